package com.tencent.qcloud.uikit.business.chat.c2c.presenter;

import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.imcore.CimClientManager;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatInfo;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager26;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatProvider26;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel26;
import com.tencent.qcloud.uikit.common.BackgroundTasks;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

/**
 * Links one C2CChatPanel26 to the C2CChatManager26 singleton.
 */
public class C2CChatPresenter26 {
    private C2CChatPanel26 mChatPanel;
    private C2CChatManager26 mChatManager;
    private C2CChatProvider26 mChatProvider;
    private Long peer;

    public C2CChatPresenter26(C2CChatPanel26 chatPanel) {
        mChatPanel = chatPanel;
        mChatManager = C2CChatManager26.getInstance();
    }

    /**
     * 获取聊天信息, and make it the manager's current chat (a new, empty provider for this peer).
     *
     * @param peer 会话对方ID; null gives null and leaves the manager as it was
     */
    public C2CChatInfo getC2CChatInfo(Long peer) {
        if (peer == null) {
            return null;
        }
        // Kept for the read-point update in loadChatMessages. A null peer leaves the one before.
        this.peer = peer;
        C2CChatInfo chatInfo = mChatManager.getC2CChatInfo(peer);
        mChatManager.setCurrentChatInfo(chatInfo);
        return chatInfo;
    }

    /**
     * 拉取聊天记录
     * 根据当前最早的一条消息拉取更早的记录, 为空则加载首屏
     *
     * @param lastMessage 当前最早的一条消息
     */
    public void loadChatMessages(final LztMsgBody lastMessage) {
        mChatProvider = mChatManager.loadChatMessages(lastMessage, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Only the first page hands the panel a provider. Older pages go into the provider
                // it already has.
                if (lastMessage == null && data != null) {
                    mChatPanel.setDataProvider((C2CChatProvider26) data);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CimClientManager.getInstance().showToast(errMsg);
                // the panel still shows what the provider holds (e.g. messages being sent)
                mChatPanel.setDataProvider(mChatProvider);
            }
        });
        // The read point is updated only when the first page is asked for, and only after
        // getC2CChatInfo has set a peer.
        if (lastMessage == null && peer != null) {
            //未读消息点更新
            mChatManager.updateReadMsgPoint(peer);
        }
    }

    /**
     * 发送消息
     *
     * @param message  消息
     * @param isResend 是否为重发
     */
    public void sendC2CMessage(LztMsgBody message, boolean isResend) {
        mChatManager.sendC2CMessage(message, isResend, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // scrollToEnd touches views, so it is posted to the main thread.
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChatPanel.scrollToEnd();
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CimClientManager.getInstance().showToast(errMsg);
            }
        });
    }

    /**
     * 撤回消息
     */
    public void revokeC2CMessage(int position, LztMsgBody message) {
        mChatManager.revokeMessage(position, message);
    }
}
