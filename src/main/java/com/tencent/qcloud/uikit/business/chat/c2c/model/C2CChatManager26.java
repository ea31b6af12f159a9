/*
 * Runs the one-to-one chat screen that is open at the moment, using a single shared instance. It
 * holds the current chat info, its conversation and a new C2CChatProvider26, loads pages of
 * history into that provider, sends, deletes and revokes messages, and applies incoming C2C events
 * while registered as a CIM event listener. Callers use init to register, setCurrentChatInfo to
 * pick the peer, then loadChatMessages to fill the provider; destroy unregisters and clears that
 * state. mIsMore and mIsLoading control paging and are reset for each chat. mC2CChatMap caches
 * chat info per peer id, separately from the current chat.
 */
package com.tencent.qcloud.uikit.business.chat.c2c.model;

import com.fenritec.appremote.bean.BaseListBean;
import com.fenritec.appremote.network.Caller;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.NetReq;
import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.cim.conf.LztMsgStatus;
import com.fenritec.cim.conf.LztMsgType;
import com.fenritec.cim.entity.Conversation;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.entity.UserEntity;
import com.fenritec.cim.entity.db.CimChatMsgEntity;
import com.fenritec.cim.entity.db.RsUserIMGroupEntity;
import com.fenritec.cim.imcore.CIMEventManager;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.cim.imcore.CimWebSocketClient;
import com.fenritec.lib.Utils;
import com.tencent.qcloud.uikit.api.chat.IChatProvider;
import com.tencent.qcloud.uikit.business.chat.model.BaseChatManager;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class C2CChatManager26 extends BaseChatManager {

    private static final String TAG = "tuikit/" + C2CChatManager26.class.getSimpleName();
    private static final int REVOKE_TIME_OUT = 6223;
    /**
     * Smallest page requested; a reply shorter than this ends paging.
     */
    private static final int MSG_PAGE_COUNT = 10;
    private static C2CChatManager26 sInstance = new C2CChatManager26();
    private Map<Long, C2CChatInfo> mC2CChatMap = new HashMap<>();
    private C2CChatInfo mCurrentChatInfo;
    private Conversation mCurrentConversation;
    private C2CChatProvider26 mCurrentProvider;
    private boolean mIsMore;
    /**
     * mIsLoading blocks overlapping loads; mIsMore turns false once a short page has arrived.
     */
    private boolean mIsLoading;

    private C2CChatManager26() {

    }

    public static C2CChatManager26 getInstance() {
        return sInstance;
    }

    /**
     * First runs destroy, which drops the current chat state and unregisters through the client
     * manager's event manager, then registers this object.
     */
    public void init() {
        destroy();
        CIMEventManager.getInstance().addCIMEventListener(this);
    }


    /**
     * 设置当前聊天面板聊天信息
     *
     * @param chatInfo 聊天信息
     */
    public void setCurrentChatInfo(C2CChatInfo chatInfo) {
        // A null argument leaves the previous chat state as it was.
        if (chatInfo == null) {
            return;
        }
        mCurrentChatInfo = chatInfo;
        mCurrentConversation = CimClientManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getPeer());
        // A fresh provider per chat means the old chat's messages are not carried over; the two
        // flags re-arm paging for it.
        mCurrentProvider = new C2CChatProvider26();
        mIsMore = true;
        mIsLoading = false;
    }

    /**
     * 将聊天面板信息添加到缓存中
     *
     * @param chatInfo 聊天信息
     * @return true 表示添加成功，false表示缓存中已存在
     */
    public boolean addChatInfo(C2CChatInfo chatInfo) {
        // put replaces an existing entry even when false is returned, so the newest info for a
        // peer always ends up stored.
        if (mC2CChatMap.put(chatInfo.getPeer(), chatInfo) == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取聊天面板信息
     *
     * @param peer 会话对方ID
     * @return 当前会话信息实体
     */
    public C2CChatInfo getC2CChatInfo(Long peer) {
        C2CChatInfo chatInfo = mC2CChatMap.get(peer);
        // On a miss a default entry is created and cached, so this never returns null; for peer 42
        // the chat name becomes "42".
        if (chatInfo == null) {
            chatInfo = new C2CChatInfo();
            chatInfo.setPeer(peer);
            chatInfo.setChatName(peer + "");
            mC2CChatMap.put(peer, chatInfo);
        }
        return chatInfo;
    }

    /**
     * 加载聊天面板数据
     *
     * @param lastMessage 最后一条消息
     * @param callBack    加载回调
     * @return 第一次加载结果
     */
    public synchronized C2CChatProvider26 loadChatMessages(final LztMsgBody lastMessage, final IUIKitCallBack callBack) {
        if (mIsLoading) {
            return mCurrentProvider;
        }
        mIsLoading = true;
        if (mCurrentConversation == null) {
            return mCurrentProvider;
        }
        // With no more history, addMessageInfo(null) only sends a type-1 refresh notice, and the
        // callback receives null instead of the provider.
        if (!mIsMore) {
            mCurrentProvider.addMessageInfo(null);
            callBack.onSuccess(null);
            mIsLoading = false;
            return mCurrentProvider;
        }
        // A null lastMessage marks the first page, so earlier content is dropped.
        if (lastMessage == null) {//首次加载情况，清空数据
            mCurrentProvider.clear();
        }
        final int unread = mCurrentConversation.getUnreadMsgNum();
        final Conversation conversation = mCurrentConversation;
        int count;
        // All unread messages are fetched at once if they exceed one page: 25 unread gives count
        // 25, while 3 unread gives count 10.
        if (unread > MSG_PAGE_COUNT) {
            count = unread;
        } else {
            count = MSG_PAGE_COUNT;
        }
        mCurrentConversation.getMessages(count, lastMessage, new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable runnable, NetReq req, Object obj) {
                mIsLoading = false;
                if (mCurrentProvider == null) {
                    return;
                }
                //加载到消息后，设置消息已读
                if (unread > 0) {
                    //设置消息已读
                    CimClientManager.getInstance().setReadMessage(mCurrentConversation, lastMessage, new Caller() {
                        @Override
                        public void onNetSuccess(HttpRunnable runnable, NetReq req, Object obj) {
                            // Only on the first page is the conversation's last message marked
                            // read and broadcast through onMessagesUpdate.
                            if(lastMessage==null) {
                                LztMsgBody lastMsg = conversation.getLastMsg();
                                if(lastMsg!=null) {
                                    lastMsg.setRead(true);
                                    CimWebSocketClient client = CimClientManager.getInstance().getCurrWebSocketClient();
                                    CIMEventManager.getInstance().onMessagesUpdate(client, Collections.singletonList(lastMsg));
                                }
                            }
                        }

                        @Override
                        public void onNetError(HttpRunnable runnable, NetReq req, Exception e) {

                        }
                    });
                }

                BaseListBean<LztMsgBody> baseBean = (BaseListBean<LztMsgBody>) obj;
                List<LztMsgBody> msgBodyList = baseBean.data;
                // A short or missing list ends paging; for example, 7 messages returned against a
                // minimum of 10 sets mIsMore false.
                if (msgBodyList == null || msgBodyList.size() < MSG_PAGE_COUNT) {
                    mIsMore = false;
                }
                // The received list is copied before reversing, and the reversed copy is prepended
                // at index 0, so the provider holds it in the opposite order to the reply.
                List<LztMsgBody> dataSource = msgBodyList == null ? new ArrayList<LztMsgBody>() : new ArrayList<>(msgBodyList);
                Collections.reverse(dataSource);
                mCurrentProvider.addMessageInfos(dataSource, true);
                //为了未发送成功的消息能重新发送
                for (int i = 0; i < dataSource.size(); i++) {
                    LztMsgBody msg = dataSource.get(i);
                    if (msg.getStatus() == LztMsgStatus.STATUS_SENDING.id) {
                        sendC2CMessage(msg, true, null);
                    }
                }
                callBack.onSuccess(mCurrentProvider);
            }

            @Override
            public void onNetError(HttpRunnable runnable, NetReq req, Exception e) {
                mIsLoading = false;
                callBack.onError(TAG, 400, "加载聊天数据出错");
            }
        });
        return mCurrentProvider;
    }

    /**
     * 发送消息
     *
     * @param message   消息体
     * @param isResend  是否是重新发送，true是，false否
     * @param callBack  发送消息回调
     */
    public synchronized void sendC2CMessage(final LztMsgBody message, final boolean isResend, final IUIKitCallBack callBack) {
        // Nothing is sent without an open chat. The message is stamped as the user's own, read,
        // from the current chat id and to the current peer.
        if (mCurrentChatInfo == null || mCurrentConversation == null) {
            return;
        }
        message.setSelf(true);
        message.setRead(true);
        message.senderId = CimClientManager.getInstance().getCurrChatId();
        message.receiverId = mCurrentChatInfo.getPeer();
        if (mCurrentProvider == null) {
            return;
        }
        // Only types below SYSTEM are shown before the server replies: marked sending, appended
        // unless this is a resend, then updated in place. The callback can therefore fire twice,
        // once here and once on the reply.
        if (message.getMsgType()< LztMsgType.SYSTEM.id) {
            message.setStatus(LztMsgStatus.STATUS_SENDING.id);
            if (!isResend) {
                mCurrentProvider.addMessageInfo(message);
            }
            mCurrentProvider.updateMessageInfo(message);
            if(callBack!=null) {
                callBack.onSuccess(mCurrentProvider);
            }
        }
        // The network call runs on a new thread; its callbacks change the provider list on the
        // callback's own thread, while the provider handles moving adapter notices to the main
        // looper.
        new Thread(){
            @Override
            public void run() {
                System.currentTimeMillis();
                CimClientManager.getInstance().sendMessage(message.getPeer(), message, new Caller() {
                    @Override
                    public void onNetSuccess(HttpRunnable runnable, NetReq req, Object obj) {
                        if (mCurrentProvider == null) {
                            return;
                        }
                        // The status is changed on the same object that was added, so
                        // updateMessageInfo finds it by msg id and replaces its row.
                        message.setStatus(LztMsgStatus.MSG_STATUS_SEND_SUCCESS.id);
                        mCurrentProvider.updateMessageInfo(message);
                        if (callBack != null) {
                            callBack.onSuccess(mCurrentProvider);
                        }
                    }

                    @Override
                    public void onNetError(HttpRunnable runnable, NetReq req, Exception e) {
                        if (mCurrentProvider == null) {
                            return;
                        }
                        message.setStatus(LztMsgStatus.STATUS_SEND_FAIL.id);
                        mCurrentProvider.updateMessageInfo(message);
                        if (callBack != null) {
                            callBack.onError(TAG, 500, "发送失败");
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 删除消息
     * @param position    删除消息位置
     * @param messageInfo 删除的消息
     */
    public void deleteMessage(int position, final LztMsgBody messageInfo) {
        // The entry is removed locally only after the server confirms; position is not used.
        CimClientManager.getInstance().deleteMessage(messageInfo, new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable runnable, NetReq req, Object obj) {
                if (mCurrentProvider == null) {
                    return;
                }
                mCurrentProvider.deleteMessageInfo(messageInfo);
            }

            @Override
            public void onNetError(HttpRunnable runnable, NetReq req, Exception e) {
                CimClientManager.getInstance().showToast("撤销失败");
            }
        });
    }

    /**
     * 撤回消息
     * @param position    撤销消息位置
     * @param messageInfo 撤销消息实体
     */
    public void revokeMessage(int position, final LztMsgBody messageInfo) {
        // After confirmation the provider marks the matching msg id as revoked instead of removing
        // it.
        CimClientManager.getInstance().revokeMessage(messageInfo, new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable runnable, NetReq req, Object obj) {
                if (mCurrentProvider == null) {
                    return;
                }
                mCurrentProvider.updateMessageRevoked(messageInfo.getMsgId());
            }

            @Override
            public void onNetError(HttpRunnable runnable, NetReq req, Exception e) {
                CimClientManager.getInstance().showToast("撤销失败");
            }
        });
    }

    @Override
    public void onNewMessages(CimWebSocketClient client, LztMsgBody message) {
        if (message == null) {
            return;
        }
        Conversation conversation = message.getConversation();
        // Only C2C conversations go on; messages without a conversation are dropped.
        if (conversation != null && conversation.getType() == CIMConversationType.C2C.value()) {
            onReceiveMessage(conversation, message);
        }
    }

    /**
     * 收到消息
     *
     * @param message   收到的消息实体
     * @param conversation 会话
     */
    private void onReceiveMessage(Conversation conversation, LztMsgBody message) {
        if (conversation == null||conversation.getPeer()==null) {
            return;
        }
        // Incoming messages are ignored when no chat screen is set.
        if (mCurrentChatInfo != null) {
            //当前存在聊天界面时处理收到的消息
            executeMessage(conversation, message);
        }
    }

    /**
     * 处理消息
     *
     * @param message 收到的消息实体
     * @param conversation 会话
     */
    private void executeMessage(Conversation conversation, LztMsgBody message) {
        if (message == null || mCurrentConversation == null) {
            return;
        }
        // Messages for any peer other than the open one are skipped.
        if (!mCurrentConversation.getPeer().equals(conversation.getPeer())) {
            return;
        }
        // The provider ignores a msg id it already holds. The message is marked read locally
        // before the server is told.
        mCurrentProvider.addMessageInfo(message);
        //当前界面为此会话界面，则设置消息已读
        message.setRead(true);
        // The chat info is captured so the callback refreshes the unread marker only if the same
        // chat is still open when the reply arrives.
        final C2CChatInfo chatInfo = mCurrentChatInfo;
        CimClientManager.getInstance().setReadMessage(mCurrentConversation, message, new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable runnable, NetReq req, Object obj) {
                //更新未读消息气泡
                if (chatInfo != null && chatInfo == mCurrentChatInfo)
                    updateReadMsgPoint(chatInfo.getPeer());
            }

            @Override
            public void onNetError(HttpRunnable runnable, NetReq req, Exception e) {

            }
        });
    }

    @Override
    public void onMessageRevoked(CimWebSocketClient client, CimChatMsgEntity msg) {
        if (mCurrentProvider==null&&mCurrentChatInfo==null) {
            return;
        }
        // A revoke pushed from the server is applied by id only when it belongs to the open peer.
        if(Utils.equals(msg.getPeer(), mCurrentChatInfo.getPeer())) {
            mCurrentProvider.updateMessageRevoked(msg.getId());
        }
    }

    @Override
    public void onSystemMsg_friend_profile_modify(CimWebSocketClient client, UserEntity entity) {
        if (mCurrentProvider==null&&mCurrentChatInfo==null) {
            return;
        }
        // Profile changes refresh rows whose sender matches the changed user.
        mCurrentProvider.updateUserProfile(entity);
    }

    @Override
    public void onSnsSystemMsg_group_member_profile_change(CimWebSocketClient client, RsUserIMGroupEntity groupEntity) {

    }

    @Override
    protected IChatProvider getIChatProvider() {
        // Gives the base class the current provider, which is null after destroy.
        return mCurrentProvider;
    }

    @Override
    public void destroy() {
        // Clears the chat state and sets the flags back to the values a new chat starts with.
        super.destroy();
        CimClientManager.getInstance().getCIMEventManager().removeCIMEventListener(this);
        mCurrentChatInfo = null;
        mCurrentConversation = null;
        mCurrentProvider = null;
        mIsMore = true;
        mIsLoading = false;
    }
}
