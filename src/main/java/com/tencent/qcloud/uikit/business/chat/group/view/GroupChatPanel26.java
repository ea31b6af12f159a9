/*
 * Group chat view built on ChatPanel26 and driven through GroupChatPresenter26. setBaseChatId
 * creates the presenter, requests group info, hands the cached chat info to the manager and starts
 * the initial message load. When the group info arrives, the join-request tips are checked.
 * Long-press menus depend on the message type, on whether the user sent it, and on its send
 * status. Detaching from the window calls exitChat, which unregisters the presenter, stops audio
 * recording and destroys the manager singleton. Every method that uses mPresenter needs
 * setBaseChatId to have run first.
 */
package com.tencent.qcloud.uikit.business.chat.group.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenritec.cim.R;
import com.fenritec.cim.conf.LztMsgStatus;
import com.fenritec.cim.conf.LztMsgType;
import com.fenritec.cim.entity.ImCacheData;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.imcore.CimClientManager;
import com.tencent.qcloud.uikit.api.chat.IChatPanel;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager26;
import com.tencent.qcloud.uikit.business.chat.group.presenter.GroupChatPresenter26;
import com.tencent.qcloud.uikit.business.chat.view.ChatAdapter26;
import com.tencent.qcloud.uikit.business.chat.view.ChatPanel26;
import com.tencent.qcloud.uikit.common.component.action.PopActionClickListener;
import com.tencent.qcloud.uikit.common.component.action.PopMenuAction;
import com.tencent.qcloud.uikit.common.component.audio.UIKitAudioArmMachine26;

import java.util.ArrayList;
import java.util.List;

public class GroupChatPanel26 extends ChatPanel26 implements IChatPanel {
    private final static int DELAY_GONE_TIME = 500;
    private GroupChatPresenter26 mPresenter;
    /**
     * Set by onGroupInfoLoaded; it stays null until non-null group info arrives.
     */
    private ImCacheData mBaseInfo;

    public GroupChatPanel26(Context context) {
        super(context);
        init();
    }

    public GroupChatPanel26(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupChatPanel26(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTipsGroup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 设置聊天对象ID
     *
     * @param chatId 聊天对象ID
     */
    @Override
    public void setBaseChatId(Long chatId) {
        // Each call builds a fresh presenter, and that presenter registers itself as the manager's
        // handler.
        mPresenter = new GroupChatPresenter26(this);
        mPresenter.getGroupChatInfo(chatId);

        // The cached chat info reaches the manager before the initial load is requested.
        ImCacheData data = CimClientManager.getInstance().getImCacheData(chatId);
        mPresenter.getChatManager().setChatInfo(data);
        mPresenter.loadChatMessages(null);
    }


    public void onGroupInfoLoaded(ImCacheData baseInfo) {
        // With null info, loadApplyInfos never runs, so no join-request tips appear.
        if (baseInfo == null) {
            return;
        }
        mBaseInfo = baseInfo;
        mPresenter.loadApplyInfos();
    }

    /**
     * 当有新成员申请时，会回调该接口
     */
    public void onChatActive(Object applySize) {
        // A count of 3 shows "3" followed by the group_apply_tips string, and the bar becomes
        // visible.
        mTipsContent.setText(applySize + getResources().getString(R.string.group_apply_tips));
        mTipsGroup.setVisibility(VISIBLE);
    }

    /**
     * 退出聊天面板时需要执行的操作
     */
    @Override
    public void exitChat() {
        mPresenter.exitChat();
        UIKitAudioArmMachine26.getInstance().stopRecord();
        GroupChatManager26.getInstance().destroy();
    }

    @Override
    public void sendMessage(LztMsgBody message) {
        mPresenter.sendGroupMessage(message);
    }

    /**
     * 消息刷新
     * 初始化加载消息
     */
    @Override
    public void loadMessages() {
        // The anchor for older messages is the item at index 1. An empty adapter passes null,
        // which takes the initial-load path and also refreshes the read point.
        LztMsgBody msg = mAdapter.getItemCount() > 0 ? mAdapter.getItem(1) : null;
        mPresenter.loadChatMessages(msg);
    }

    @Override
    public void initDefault() {
        super.initDefault();
        // The manager singleton is initialised before the adapter and events are set up.
        GroupChatManager26.getInstance().init();
        setChatAdapter(new ChatAdapter26());
        initDefaultEvent();
    }

    @Override
    protected void initPopActions(final LztMsgBody msg) {
        List<PopMenuAction> actions = new ArrayList<>();
        // Copy is offered only for text messages, and string concatenation turns msg.data into the
        // clipboard text.
        if (msg.getMsgType() == LztMsgType.TEXT.id) {
            PopMenuAction copyAction = new  PopMenuAction();
            copyAction.setActionName("复制");
            copyAction.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(int position, Object data) {
                    ClipboardManager clipboard = (ClipboardManager) GroupChatPanel26.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText("" + msg.data);
                    CimClientManager.getInstance().showToast("复制成功");
                }
            });
            actions.add(copyAction);
        }
        // Only the user's own messages can be revoked. Revoke uses the position and data from the
        // click, while resend reuses the captured msg.
        if (msg.isSelf()){
            PopMenuAction revokeAction = new  PopMenuAction();
            revokeAction.setActionName("撤销");
            revokeAction.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(int position, Object data) {
                    mPresenter.revokeMessage(position,(LztMsgBody)data);
                }
            });
            actions.add(revokeAction);
            // Resend is added only when the message is marked as failed to send.
            if (msg.getStatus() == LztMsgStatus.STATUS_SEND_FAIL.id){
                PopMenuAction resendAction = new  PopMenuAction();
                resendAction.setActionName("重发");
                resendAction.setActionClickListener(new PopActionClickListener() {
                    @Override
                    public void onActionClick(int position, Object data) {
                        sendMessage(msg);
                    }
                });
                actions.add(resendAction);
            }
        }


        setMessagePopActions(actions,false);
    }

    public void forceStopChat() {
        // The panel can close its screen only when hosted directly in an Activity; with any other
        // context this does nothing.
        if (GroupChatPanel26.this.getContext() instanceof Activity){
            ((Activity) GroupChatPanel26.this.getContext()).finish();
        }
    }

    public void onGroupNameChanged(String groupName) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window tears down the presenter, the recording and the manager, so a
        // re-attached panel needs setBaseChatId again.
        exitChat();
    }

}
