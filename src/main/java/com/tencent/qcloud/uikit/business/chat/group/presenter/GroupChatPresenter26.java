/*
 * Connects a group chat panel to the shared GroupChatManager26 singleton and routes the manager's
 * callbacks back to that panel. On construction it registers itself as the manager's group
 * notification handler, and exitChat removes it again. getGroupChatInfo records the group id,
 * which loadChatMessages later uses to refresh the read point. So getGroupChatInfo must run before
 * the first loadChatMessages(null). Join requests are counted from the local store, both before
 * and after the remote fetch.
 */
package com.tencent.qcloud.uikit.business.chat.group.presenter;

import com.fenritec.cim.entity.ImCacheData;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.imcore.CimClientManager;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager26;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatProvider;
import com.tencent.qcloud.uikit.business.chat.group.view.GroupChatPanel26;
import com.tencent.qcloud.uikit.common.BackgroundTasks;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

public class GroupChatPresenter26 implements GroupChatManager26.GroupNotifyHandler {
    private GroupChatPanel26 mChatPanel;
    private GroupChatManager26 mChatManager;
    private GroupChatProvider mGroupChatProvider;
    /**
     * Holds the id last passed to getGroupChatInfo and stays 0 until that call.
     */
    private long groupChatId;

    public GroupChatPresenter26(GroupChatPanel26 chatPanel) {
        mChatPanel = chatPanel;
        mChatManager = GroupChatManager26.getInstance();
        // From here until exitChat, the manager delivers forced exits and name changes to this
        // presenter.
        mChatManager.setGroupHandler(this);
    }

    public GroupChatManager26 getChatManager() {
        return mChatManager;
    }

    /**
     * 获取群聊信息
     */
    public void getGroupChatInfo(Long chatId) {
        groupChatId = chatId;
        mChatManager.getGroupChatInfo(chatId, new IUIKitCallBack() {

            @Override
            public void onSuccess(final Object data) {
                // The callback data is cast to ImCacheData, and the panel ignores a null value.
                mChatPanel.onGroupInfoLoaded((ImCacheData) data);
            }

            @Override
            public void onError(String module, int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * 拉取群聊记录
     * 根据当前最后一条消息拉取更多聊天记录，如果为空则刷新
     *
     * @param lastMessage 最后一条消息
     */
    public void loadChatMessages(final LztMsgBody lastMessage) {
        // The returned provider is kept so the error path can still give the panel something to
        // show.
        mGroupChatProvider = mChatManager.loadChatMessages(lastMessage, new IUIKitCallBack() {
            @Override
            public void onSuccess(final Object data) {
                // Only the initial load, with no anchor message, installs a provider on the panel;
                // paging older messages does not replace it here.
                if (lastMessage == null) {
                    if (data != null) {
                        mChatPanel.setDataProvider((GroupChatProvider) data);
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CimClientManager.getInstance().showToast("错误:50");
                mChatPanel.setDataProvider(mGroupChatProvider);
            }
        });
        // The read point is refreshed only on the initial load, using the id stored by
        // getGroupChatInfo.
        if (lastMessage == null) {
            //未读消息点更新
            mChatManager.updateReadMsgPoint(groupChatId);
        }
    }


    /**
     * 发送群聊消息
     *
     * @param message 消息内容
     */
    public void sendGroupMessage(LztMsgBody message) {
        mChatManager.sendGroupMessage(message, new IUIKitCallBack() {

            @Override
            public void onSuccess(Object data) {
                // The scroll is posted to the UI thread, because Android views must be touched
                // there and the callback thread is not guaranteed.
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChatPanel.scrollToEnd();
                    }
                });

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CimClientManager.getInstance().showToast("发送失败");
            }
        });
    }

    @Override
    public void onGroupForceExit() {
        mChatPanel.forceStopChat();
    }

    @Override
    public void onGroupNameChanged(String newName) {
        mChatPanel.onGroupNameChanged(newName);
    }


    /**
     * 删除某条消息
     *
     * @param position 消息索引
     * @param message  聊天消息
     */
    public void deleteMessage(final int position, LztMsgBody message) {
        mChatManager.deleteMessage(position, message);
    }


    /**
     * 撤回某条消息
     *
     * @param position 消息索引
     * @param message  消息
     */
    public void revokeMessage(final int position, final LztMsgBody message) {
        mChatManager.revokeMessage(position, message);
    }

    public void loadApplyInfos() {
        // The cached count is shown at once, then read again after the remote fetch succeeds, so
        // the tips reflect the fresh data.
        getLocalApplyInfos();
        mChatManager.loadRemoteApplayInfos(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                getLocalApplyInfos();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CimClientManager.getInstance().showToast("错误:95");
            }
        });
    }

    private void getLocalApplyInfos() {
        // A null apply list counts as zero.
        int newApplyCount = mChatManager.getGroupApplies(null) == null ? 0 : mChatManager.getGroupApplies(null).size();
        // A count of zero does not notify the panel, so an existing tips bar stays as it is.
        if (newApplyCount > 0) {
            mChatPanel.onChatActive(newApplyCount);
        }
    }

    /**
     * 退出聊天界面
     */
    public void exitChat() {
        mChatManager.removeGroupHandler();
    }
}
