/*
 * Keeps the state of the one open group chat and feeds it into a GroupChatProvider that the panel
 * shows. setChatInfo has to run before loading or sending, because both return early while there
 * is no current provider; init wipes everything through destroy and then registers for socket
 * events. History pages, sends, deletes and revokes go through CimClientManager requests, and most
 * of their callbacks write into the provider that was current when the request started. Socket
 * callbacks are filtered by isCurrentGroup. New or revoked messages go into the provider; exit and
 * rename go to the GroupNotifyHandler on the main thread. Join requests are kept in mApplies and
 * filtered by status on demand.
 */
package com.tencent.qcloud.uikit.business.chat.group.model;

import com.fenritec.appremote.bean.BaseListBean;
import com.fenritec.appremote.bean.BaseMapBean;
import com.fenritec.appremote.network.Caller;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.NetReq;
import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.cim.conf.IMGroupJoinRequestStatus;
import com.fenritec.cim.conf.LztMsgStatus;
import com.fenritec.cim.conf.LztMsgType;
import com.fenritec.cim.entity.Conversation;
import com.fenritec.cim.entity.ImCacheData;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.entity.db.CimChatMsgEntity;
import com.fenritec.cim.entity.db.IMGroupEntity;
import com.fenritec.cim.entity.db.RsUserIMGroupEntity;
import com.fenritec.cim.entity.db.RsUserIMGroupRequestBean;
import com.fenritec.cim.imcore.CIMEventManager;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.cim.imcore.CimWebSocketClient;
import com.fenritec.lib.Utils;
import com.tencent.qcloud.uikit.api.chat.IChatProvider;
import com.tencent.qcloud.uikit.business.chat.model.BaseChatManager;
import com.tencent.qcloud.uikit.common.BackgroundTasks;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton that drives the one open group chat panel, like C2CChatManager26: group info, history
 * pages, send, delete and revoke, join requests, and the socket events of the open group (new and
 * revoked messages, the group dissolved or left, its name changed).
 */
public class GroupChatManager26 extends BaseChatManager {

    /**
     * Passed as the module name to every onError of the callbacks in this class.
     */
    private static final String TAG = "tuikit/" + GroupChatManager26.class.getSimpleName();
    /**
     * Smallest page asked for; a reply with fewer messages than this ends paging for the current
     * chat.
     */
    private static final int MSG_PAGE_COUNT = 10;
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static GroupChatManager26 sInstance = new GroupChatManager26();

    /**
     * Set by setChatInfo and cleared by destroy; its chat id is the only group that isCurrentGroup
     * accepts.
     */
    private ImCacheData mCurrentChatInfo;
    private Conversation mCurrentConversation;
    /**
     * Replaced by each setChatInfo; pending load callbacks compare their captured provider with it
     * to drop results for a chat that was left.
     */
    private GroupChatProvider mCurrentProvider;
    private GroupNotifyHandler mGroupHandler;
    /**
     * Filled in place by loadRemoteApplayInfos and handed to its callback as this same list;
     * getGroupApplies copies a filtered part of it.
     */
    private final List<RsUserIMGroupRequestBean> mApplies = new ArrayList<>();
    /**
     * Pending requests are kept so that a repeated call or destroy can dispose of them.
     */
    private HttpRunnable mGroupInfoRunnable;
    private HttpRunnable mAppliesRunnable;
    /**
     * Becomes false once a page comes back short; only setChatInfo and destroy set it back, so
     * until then every load takes the no-more branch.
     */
    private boolean mIsMore = true;
    /**
     * True while a history page is in flight; another load during that time returns at once and
     * never calls its callback.
     */
    private boolean mIsLoading;

    /**
     * 群状态变化通知, always called on the main thread
     */
    public interface GroupNotifyHandler {
        /**
         * 群已解散或自己已不在群中
         */
        void onGroupForceExit();

        void onGroupNameChanged(String newName);
    }

    private GroupChatManager26() {

    }

    public static GroupChatManager26 getInstance() {
        return sInstance;
    }

    /**
     * Resets the manager and registers it for socket events (once, however often it is called).
     */
    public void init() {
        // destroy clears the previous chat, handler and pending requests first, so after init
        // there is no current chat and setChatInfo must follow.
        destroy();
        CIMEventManager.getInstance().addCIMEventListener(this);
    }

    public void setGroupHandler(GroupNotifyHandler handler) {
        mGroupHandler = handler;
    }

    public void removeGroupHandler() {
        mGroupHandler = null;
    }

    /**
     * 设置当前群聊; a new, empty provider is made for it. null keeps the present chat.
     */
    public void setChatInfo(ImCacheData chatInfo) {
        if (chatInfo == null) {
            return;
        }
        mCurrentChatInfo = chatInfo;
        // Looked up once here; if no conversation is found, loadChatMessages returns without
        // making a request.
        mCurrentConversation = CimClientManager.getInstance().getConversation(CIMConversationType.Group, chatInfo.getChatId());
        mCurrentProvider = new GroupChatProvider();
        // The join requests and paging state belong to the previous group, so they are reset along
        // with the provider.
        mApplies.clear();
        mIsMore = true;
        mIsLoading = false;
    }

    /**
     * 获取群资料; onSuccess gets the group's ImCacheData with the loaded group entity.
     */
    public void getGroupChatInfo(final Long groupId, final IUIKitCallBack callBack) {
        // A pending request for an earlier call is disposed of before the new one starts.
        if (mGroupInfoRunnable != null) {
            mGroupInfoRunnable.dispose();
        }
        mGroupInfoRunnable = CimClientManager.getInstance().getGroupPublicInfo(groupId, new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable httpRunnable, NetReq netReq, Object ret) {
                BaseMapBean<IMGroupEntity> bean = (BaseMapBean<IMGroupEntity>) ret;
                // A null reply or body is passed to putCIMGroupEntity as null, and whatever it
                // returns is what the callback receives.
                ImCacheData data = CimClientManager.getInstance().putCIMGroupEntity(groupId, bean == null ? null : bean.data);
                callBack.onSuccess(data);
            }

            @Override
            public void onNetError(HttpRunnable httpRunnable, NetReq netReq, Exception fail) {
                callBack.onError(TAG, 400, "获取群资料失败");
            }
        });
    }

    /**
     * 加载聊天消息
     *
     * @param lastMessage 当前最早的一条消息, null 为首屏(清空后加载)
     * @param callBack    onSuccess gets the provider, or null when there is no more history
     * @return the current provider
     */
    public synchronized GroupChatProvider loadChatMessages(final LztMsgBody lastMessage, final IUIKitCallBack callBack) {
        // No chat set, or a page already loading: the caller gets the current provider, which may
        // be null, and the callback is not called.
        if (mCurrentProvider == null || mCurrentConversation == null || mIsLoading) {
            return mCurrentProvider;
        }
        if (!mIsMore) {
            // Paging has ended: the provider gets null and the callback gets null, and no request
            // is made.
            mCurrentProvider.addMessageInfo(null);
            callBack.onSuccess(null);
            return mCurrentProvider;
        }
        mIsLoading = true;
        if (lastMessage == null) {
            // The first page starts from an empty list.
            mCurrentProvider.clear();
        }
        // Captured so the reply can be checked against the chat that asked for it, and the unread
        // count is read before the request.
        final GroupChatProvider provider = mCurrentProvider;
        final Conversation conversation = mCurrentConversation;
        final int unread = conversation.getUnreadMsgNum();
        // 未读消息多于一页时一次加载全部未读
        int count = Math.max(unread, MSG_PAGE_COUNT);
        // count is the larger of unread and the page size. Example: 25 unread asks for 25
        // messages; 3 unread still asks for 10.
        conversation.getMessages(count, lastMessage, new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable httpRunnable, NetReq netReq, Object ret) {
                mIsLoading = false;
                // another group was opened meanwhile
                if (provider != mCurrentProvider) {
                    return;
                }
                // The read point is sent to the server only when the conversation had unread
                // messages before this request.
                if (unread > 0) {
                    setReadMessage(conversation, lastMessage);
                }
                BaseListBean<LztMsgBody> bean = (BaseListBean<LztMsgBody>) ret;
                List<LztMsgBody> msgBodyList = bean == null ? null : bean.data;
                // Example: 10 asked and 7 returned sets mIsMore false; 25 asked and 25 returned
                // leaves it true.
                if (msgBodyList == null || msgBodyList.size() < MSG_PAGE_COUNT) {
                    mIsMore = false;
                }
                // The list is copied, so reversing it leaves the reply's own list untouched.
                List<LztMsgBody> dataSource = msgBodyList == null ? new ArrayList<LztMsgBody>() : new ArrayList<>(msgBodyList);
                // the server sends newest first
                Collections.reverse(dataSource);
                // true puts the page before the messages the provider already holds.
                provider.addMessageInfos(dataSource, true);
                //未发送成功的消息重新发送
                for (LztMsgBody msg : dataSource) {
                    // Messages still marked as sending are sent again with no callback;
                    // sendGroupMessage finds them already in the list and updates them in place.
                    if (msg.getStatus() == LztMsgStatus.STATUS_SENDING.id) {
                        sendGroupMessage(msg, null);
                    }
                }
                callBack.onSuccess(provider);
            }

            @Override
            public void onNetError(HttpRunnable httpRunnable, NetReq netReq, Exception fail) {
                // The flag is cleared so that a later scroll can try again.
                mIsLoading = false;
                callBack.onError(TAG, 400, "加载聊天数据出错");
            }
        });
        return mCurrentProvider;
    }

    /**
     * 设置消息已读; for the first page the conversation's last message is marked read too, so the
     * conversation lists update.
     */
    private void setReadMessage(final Conversation conversation, final LztMsgBody lastMessage) {
        CimClientManager.getInstance().setReadMessage(conversation, lastMessage, new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable httpRunnable, NetReq netReq, Object ret) {
                // Only the first page (no lastMessage) touches the conversation's last message.
                if (lastMessage == null) {
                    LztMsgBody lastMsg = conversation.getLastMsg();
                    if (lastMsg != null) {
                        lastMsg.setRead(true);
                        CimWebSocketClient client = CimClientManager.getInstance().getCurrWebSocketClient();
                        // Sent through the event manager as an update so that its listeners see
                        // the read flag.
                        CIMEventManager.getInstance().onMessagesUpdate(client, Collections.singletonList(lastMsg));
                    }
                }
            }

            @Override
            public void onNetError(HttpRunnable httpRunnable, NetReq netReq, Exception fail) {

            }
        });
    }

    /**
     * 发送群消息: the message is marked as the current user's to the open group and shown at once
     * as being sent; a message that cannot be sent (no open group socket) is marked failed.
     *
     * @param callBack may be null
     */
    public synchronized void sendGroupMessage(final LztMsgBody message, final IUIKitCallBack callBack) {
        // With no open group nothing is sent and the callback is not called.
        if (mCurrentChatInfo == null || mCurrentProvider == null) {
            return;
        }
        final Long groupId = mCurrentChatInfo.getChatId();
        final GroupChatProvider provider = mCurrentProvider;
        // The fields are set before the message is shown, so the row already renders as the
        // current user's message in this group.
        message.setSelf(true);
        message.setRead(true);
        message.groupId = groupId;
        message.receiverId = groupId;
        // Types below SYSTEM are shown and reported at once; system types go to the server without
        // a row or an early callback.
        if (message.getMsgType() < LztMsgType.SYSTEM.id) {
            message.setStatus(LztMsgStatus.STATUS_SENDING.id);
            // a resent message is already in the list: only its state changes
            if (!provider.updateMessageInfo(message)) {
                provider.addMessageInfo(message);
            }
            if (callBack != null) {
                callBack.onSuccess(provider);
            }
        }
        // callBack can get onSuccess twice: once when the message is shown and again when the
        // server confirms it.
        HttpRunnable runnable = CimClientManager.getInstance().sendMessage(groupId, message, new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable httpRunnable, NetReq netReq, Object ret) {
                message.setStatus(LztMsgStatus.MSG_STATUS_SEND_SUCCESS.id);
                provider.updateMessageInfo(message);
                if (callBack != null) {
                    callBack.onSuccess(provider);
                }
            }

            @Override
            public void onNetError(HttpRunnable httpRunnable, NetReq netReq, Exception fail) {
                onSendFailed(provider, message, callBack);
            }
        });
        // A request that could not be started is handled like a network failure.
        if (runnable == null) {
            onSendFailed(provider, message, callBack);
        }
    }

    /**
     * Marks the message failed in the provider it was sent from, which is not always the one
     * current now.
     */
    private void onSendFailed(GroupChatProvider provider, LztMsgBody message, IUIKitCallBack callBack) {
        message.setStatus(LztMsgStatus.STATUS_SEND_FAIL.id);
        provider.updateMessageInfo(message);
        if (callBack != null) {
            callBack.onError(TAG, 500, "发送失败");
        }
    }

    /**
     * 删除消息
     *
     * @param position    消息位置 (not used: the message is found by its id)
     * @param messageInfo 删除的消息
     */
    public void deleteMessage(int position, final LztMsgBody messageInfo) {
        // The row is removed only after the server confirms the delete; a failure just shows a
        // toast.
        CimClientManager.getInstance().deleteMessage(messageInfo, new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable httpRunnable, NetReq netReq, Object ret) {
                if (mCurrentProvider != null) {
                    mCurrentProvider.deleteMessageInfo(messageInfo);
                }
            }

            @Override
            public void onNetError(HttpRunnable httpRunnable, NetReq netReq, Exception fail) {
                CimClientManager.getInstance().showToast("删除失败");
            }
        });
    }

    /**
     * 撤回消息
     *
     * @param position    消息位置 (not used: the message is found by its id)
     * @param messageInfo 撤回的消息
     */
    public void revokeMessage(int position, final LztMsgBody messageInfo) {
        // The row stays in the list and is marked revoked by its message id once the server
        // confirms.
        CimClientManager.getInstance().revokeMessage(messageInfo, new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable httpRunnable, NetReq netReq, Object ret) {
                if (mCurrentProvider != null) {
                    mCurrentProvider.updateMessageRevoked(messageInfo.getMsgId());
                }
            }

            @Override
            public void onNetError(HttpRunnable httpRunnable, NetReq netReq, Exception fail) {
                CimClientManager.getInstance().showToast("撤销失败");
            }
        });
    }

    /**
     * 加载入群申请; only the group owner handles them, so for anyone else nothing is loaded and the
     * callback is not called.
     */
    public void loadRemoteApplayInfos(final IUIKitCallBack callBack) {
        if (mCurrentChatInfo == null) {
            return;
        }
        // Anyone the cached group data does not report as manager gets no request and no callback.
        if (!mCurrentChatInfo.isGroupManager(CimClientManager.getInstance().getCurrChatId())) {
            return;
        }
        // Captured so that a reply arriving after another group was opened is dropped.
        final ImCacheData chatInfo = mCurrentChatInfo;
        if (mAppliesRunnable != null) {
            mAppliesRunnable.dispose();
        }
        mAppliesRunnable = CimClientManager.getInstance().loadAllApplyGroupInfo(chatInfo.getChatId(), new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable httpRunnable, NetReq netReq, Object ret) {
                if (chatInfo != mCurrentChatInfo) {
                    return;
                }
                BaseListBean<RsUserIMGroupRequestBean> bean = (BaseListBean<RsUserIMGroupRequestBean>) ret;
                // Each reply replaces the whole list, so it never holds duplicates from earlier
                // loads.
                mApplies.clear();
                if (bean != null && bean.data != null) {
                    mApplies.addAll(bean.data);
                }
                callBack.onSuccess(mApplies);
            }

            @Override
            public void onNetError(HttpRunnable httpRunnable, NetReq netReq, Exception fail) {
                callBack.onError(TAG, 400, "获取入群申请失败");
            }
        });
    }

    /**
     * 当前群已加载的入群申请
     *
     * @param status 申请状态 (IMGroupJoinRequestStatus id); null gives the ones not yet handled (申请中)
     */
    public List<RsUserIMGroupRequestBean> getGroupApplies(Short status) {
        // Example: null selects IMGroupJoinRequestStatus.APPLYING.id; a given status is compared
        // with Utils.equals, and null entries are skipped.
        short wanted = status == null ? IMGroupJoinRequestStatus.APPLYING.id : status;
        List<RsUserIMGroupRequestBean> applies = new ArrayList<>();
        for (RsUserIMGroupRequestBean apply : mApplies) {
            if (apply != null && Utils.equals(apply.getStatus(), wanted)) {
                applies.add(apply);
            }
        }
        return applies;
    }

    /**
     * False when no chat is open or the id is null.
     */
    private boolean isCurrentGroup(Long groupId) {
        return mCurrentChatInfo != null && groupId != null && groupId.equals(mCurrentChatInfo.getChatId());
    }

    @Override
    public void onNewMessages(CimWebSocketClient client, final LztMsgBody message) {
        // Only group messages, not system ones, that belong to the open group get further than
        // this.
        if (message == null || message.isSystem() || !message.isGroup() || !isCurrentGroup(message.getPeer())) {
            return;
        }
        // socket thread: the list is changed on the main thread only
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because the chat may have changed or been
                // destroyed after the post.
                if (mCurrentProvider == null || !isCurrentGroup(message.getPeer())) {
                    return;
                }
                mCurrentProvider.addMessageInfo(message);
                //当前界面为此会话界面，则设置消息已读
                message.setRead(true);
                // Captured so the read callback updates the bubble only while the same group is
                // still open.
                final Long groupId = mCurrentChatInfo.getChatId();
                if (mCurrentConversation == null) {
                    return;
                }
                CimClientManager.getInstance().setReadMessage(mCurrentConversation, message, new Caller() {
                    @Override
                    public void onNetSuccess(HttpRunnable httpRunnable, NetReq netReq, Object ret) {
                        //更新未读消息气泡
                        if (isCurrentGroup(groupId)) {
                            updateReadMsgPoint(groupId);
                        }
                    }

                    @Override
                    public void onNetError(HttpRunnable httpRunnable, NetReq netReq, Exception fail) {

                    }
                });
            }
        });
    }

    @Override
    public void onMessageRevoked(CimWebSocketClient client, CimChatMsgEntity msg) {
        // Applied on the calling thread, not posted like new messages, and only to the current
        // group's provider.
        if (msg == null || mCurrentProvider == null || !isCurrentGroup(msg.getPeer())) {
            return;
        }
        mCurrentProvider.updateMessageRevoked(msg.getId());
    }

    /**
     * 群解散
     */
    @Override
    public void onSnsSystemMsg_group_revoke(CimWebSocketClient client, IMGroupEntity group) {
        if (group != null && isCurrentGroup(group.getId())) {
            notifyForceExit();
        }
    }

    /**
     * 被踢出群
     */
    @Override
    public void onSystemMsg_kick_off_group(CimWebSocketClient client, RsUserIMGroupEntity entity) {
        // A notice without a user id is treated as removing the current user.
        if (entity != null && isCurrentGroup(entity.getGroupCimId())
                && (entity.getUserCimId() == null || CimClientManager.getInstance().isSelf(entity.getUserCimId()))) {
            notifyForceExit();
        }
    }

    /**
     * 成员退群: only the current user leaving closes the chat
     */
    @Override
    public void onSnsSystemMsg_group_mumber_exit(CimWebSocketClient client, RsUserIMGroupEntity entity) {
        // Another member leaving does not close the chat.
        if (entity != null && isCurrentGroup(entity.getGroupCimId()) && CimClientManager.getInstance().isSelf(entity.getUserCimId())) {
            notifyForceExit();
        }
    }

    @Override
    public void onSnsSystemMsg_group_profile_change(CimWebSocketClient client, final IMGroupEntity group) {
        if (group == null || !isCurrentGroup(group.getId())) {
            return;
        }
        // Posted because the handler's contract promises the main thread.
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGroupHandler != null) {
                    mGroupHandler.onGroupNameChanged(group.getName());
                }
            }
        });
    }

    /**
     * Every forced exit goes through this post; with no handler set, nothing happens.
     */
    private void notifyForceExit() {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGroupHandler != null) {
                    mGroupHandler.onGroupForceExit();
                }
            }
        });
    }

    @Override
    protected IChatProvider getIChatProvider() {
        return mCurrentProvider;
    }

    @Override
    public void destroy() {
        // The base class's destroy runs first, then this class's own state is cleared.
        super.destroy();
        CimClientManager.getInstance().getCIMEventManager().removeCIMEventListener(this);
        if (mGroupInfoRunnable != null) {
            mGroupInfoRunnable.dispose();
            mGroupInfoRunnable = null;
        }
        if (mAppliesRunnable != null) {
            mAppliesRunnable.dispose();
            mAppliesRunnable = null;
        }
        mCurrentChatInfo = null;
        mCurrentConversation = null;
        mCurrentProvider = null;
        // The handler is dropped as well, so the panel has to set it again after init.
        mGroupHandler = null;
        mApplies.clear();
        mIsMore = true;
        mIsLoading = false;
    }
}
