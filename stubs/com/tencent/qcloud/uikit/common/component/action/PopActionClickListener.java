// Stand-in for PopActionClickListener of Tencent's chat UI kit
// (com.tencent.qcloud.uikit.common.component.action, not served by any registry): called when an
// entry of a long-press menu is chosen, with the list position and the item it was opened on.
package com.tencent.qcloud.uikit.common.component.action;

public interface PopActionClickListener {

    void onActionClick(int position, Object data);
}
