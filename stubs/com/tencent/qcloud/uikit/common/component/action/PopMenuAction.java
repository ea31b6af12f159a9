// Stand-in for PopMenuAction of Tencent's chat UI kit
// (com.tencent.qcloud.uikit.common.component.action, not served by any registry): one entry of a
// long-press menu, its shown name and the listener run when it is chosen.
package com.tencent.qcloud.uikit.common.component.action;

public class PopMenuAction {

    private String actionName;
    private PopActionClickListener actionClickListener;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public PopActionClickListener getActionClickListener() {
        return actionClickListener;
    }

    public void setActionClickListener(PopActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }
}
