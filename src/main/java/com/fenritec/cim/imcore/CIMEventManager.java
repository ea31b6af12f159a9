/*
 * Process-wide hub that receives every CIMEventListener callback and repeats it to each registered
 * listener in registration order. onNewMessages does extra work first: it checks the message's
 * type and sender, parses the JSON data of recognised system messages with Gson into typed
 * records, fires the matching typed callback through this same hub, then forwards the raw message.
 * All other callbacks are plain fan-out and fire only when some caller invokes them on the
 * manager. Listeners sit in a copy-on-write list, so registration and removal can happen while
 * events are being dispatched.
 */
package com.fenritec.cim.imcore;

import android.support.annotation.Nullable;

import com.fenritec.cim.conf.LztMsgType;
import com.fenritec.cim.entity.Conversation;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.entity.UserEntity;
import com.fenritec.cim.entity.db.CimChatMsgEntity;
import com.fenritec.cim.entity.db.CimGroupMemberBean;
import com.fenritec.cim.entity.db.FriendEntity;
import com.fenritec.cim.entity.db.IMGroupEntity;
import com.fenritec.cim.entity.db.RsFriendRequestEntity;
import com.fenritec.cim.entity.db.RsUserIMGroupEntity;
import com.fenritec.cim.imcore.intf.CIMEventListener;
import com.fenritec.lib.AssertUtil;
import com.soltezo.hermes.core.SunHermes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CIMEventManager implements CIMEventListener{

    /**
     * Each dispatch loop iterates a snapshot of this list, so a listener added or removed during a
     * callback takes effect from the next event, and no ConcurrentModificationException arises.
     */
    private List<CIMEventListener> mIMEventListenerList = new CopyOnWriteArrayList<>();

    static CIMEventManager mInstance;

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * racing on first use do not both create one.
     */
    public static CIMEventManager getInstance(){
        if(mInstance == null){
            synchronized (CIMEventManager.class){
                if(mInstance == null)
                    mInstance = new CIMEventManager();
            }
        }
        return mInstance;
    }

    /**
     * Ignores a listener that is already registered (by equals), so each listener receives an
     * event at most once per dispatch.
     */
    public void addCIMEventListener(CIMEventListener listener){
        if(mIMEventListenerList.contains(listener))
            return;
        mIMEventListenerList.add(listener);
    }

    /**
     * 移除监听
     * @param listener
     * @return true：找到当前监听器且移除成功，false：传入的监听器为null或者没有找到传入的监听
     */
    public boolean removeCIMEventListener(@Nullable CIMEventListener listener){
        return mIMEventListenerList.remove(listener);
    }

    /**
     * Every dispatch method below loops the same way: if a listener throws, the exception leaves
     * the loop and listeners registered after it miss that event.
     */
    @Override
    public void onWebSocketConnectError(CimWebSocketClient cim, Exception e) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onWebSocketConnectError(cim, e);
        }
    }

    /**
     * cim may be null and is passed on unchanged; listeners have to handle that.
     */
    @Override
    public void onWebSocketDisconnected(@Nullable CimWebSocketClient cim) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onWebSocketDisconnected(cim);
        }
    }

    @Override
    public void onWebSocketConnected(@Nullable CimWebSocketClient cim) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onWebSocketConnected(cim);
        }
    }

    /**
     * Conversation updates are not derived from messages here; they arrive only through direct
     * calls.
     */
    @Override
    public void onConversationUpdate(@Nullable CimWebSocketClient cim, Conversation conversation) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onConversationUpdate(cim, conversation);
        }
    }

    /**
     * Typed callbacks derived from the message reach listeners before the raw message does; for a
     * revoke, listeners get onMessageRevoked and then onNewMessages with the same body.
     */
    @Override
    public void onNewMessages(@Nullable CimWebSocketClient cim, LztMsgBody messages) {
        // A null message produces no callbacks at all, typed or raw.
        if(messages == null) return;

        // Any exception from parsing, the null assertion or a listener inside a typed callback is
        // printed and dropped, so the raw message is still delivered; later type branches are
        // skipped.
        try {
            transformMessageCallback(cim, messages);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every non-null message is forwarded, including system notices already turned into typed
        // events.
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onNewMessages(cim, messages);
        }


    }

    /**
     * Called from transformMessageCallback for revoke notices, but can also be called directly.
     */
    @Override
    public void onMessageRevoked(@Nullable CimWebSocketClient cim, CimChatMsgEntity ootionMsg) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onMessageRevoked(cim, ootionMsg);
        }
    }

    /**
     * Runs each type check in turn as separate if statements; a matching branch parses
     * messages.data with the Gson instance from SunHermes into its record type and calls the
     * matching method on this manager, which fans out to listeners.
     */
    private void transformMessageCallback(@Nullable CimWebSocketClient cim , LztMsgBody messages) {
        if(messages == null)
            return;
        Integer type = messages.type;
        // A message without a type cannot be matched, so no typed event is produced; onNewMessages
        // still forwards it raw.
        if(type == null)
            return;
        if(messages.senderId == null)
            return;
        // A sender id of zero or below, such as 0 or -1, yields no typed event either.
        if(messages.senderId <= 0)
            return;

        // Example: a message whose type equals MESSAGE_REVOKED's id and whose data is the JSON of
        // a chat message is parsed to CimChatMsgEntity, and every listener gets onMessageRevoked
        // with it.
        if(type == LztMsgType.MESSAGE_REVOKED.id){
            // Gson returns null for null or empty data and throws on malformed JSON; the assertion
            // after each parse runs on the result, and anything thrown is caught in onNewMessages.
            CimChatMsgEntity cimChatMsgEntity = SunHermes.getDefault().getGson().fromJson(messages.data, CimChatMsgEntity.class);
            AssertUtil.assertNotNull(cimChatMsgEntity);
            onMessageRevoked(cim, cimChatMsgEntity); //消息撤回
        }

        // The group notices below parse to IMGroupEntity (create, profile change, dissolve) or
        // RsUserIMGroupEntity (kick-off, member profile change, member exit).
        if(type == LztMsgType.NOTI_GROUP_SYSTEM_CREATE_GROUP_TYPE.id){
            IMGroupEntity imGroupEntity = SunHermes.getDefault().getGson().fromJson(messages.data, IMGroupEntity.class);
            AssertUtil.assertNotNull(imGroupEntity);
            onSystemMsg_create_group(cim, imGroupEntity); // 创建群组
        }

        // Friend requests parse to RsFriendRequestEntity, friend removals to FriendEntity, and
        // friend profile changes to UserEntity.
        if(type == LztMsgType.NOTI_SNS_SYSTEM_ADD_FRIEND.id){
            RsFriendRequestEntity userRequestEntity = SunHermes.getDefault().getGson().fromJson(messages.data, RsFriendRequestEntity.class);
            AssertUtil.assertNotNull(userRequestEntity);
            onSnsSystemMsg_add_friend(cim, userRequestEntity); // 添加好友通知
        }

        if(type == LztMsgType.NOTI_SNS_SYSTEM_DEL_FRIEND.id){
            FriendEntity friendEntity = SunHermes.getDefault().getGson().fromJson(messages.data, FriendEntity.class);
            AssertUtil.assertNotNull(friendEntity);
            onSnsSystemMsg_del_friend(cim, friendEntity); // 删除好友通知
        }

        if(type == LztMsgType.NOTI_GROUP_SYSTEM_PROFILE_MODIFY.id){
            IMGroupEntity imGroupEntity = SunHermes.getDefault().getGson().fromJson(messages.data, IMGroupEntity.class);
            AssertUtil.assertNotNull(imGroupEntity);
            onSnsSystemMsg_group_profile_change(cim, imGroupEntity); // 修改群组信息 - 通知
        }

        if(type == LztMsgType.NOTI_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE.id){
            RsUserIMGroupEntity rsUserIMGroupEntity = SunHermes.getDefault().getGson().fromJson(messages.data, RsUserIMGroupEntity.class);
            AssertUtil.assertNotNull(rsUserIMGroupEntity);
            onSystemMsg_kick_off_group(cim, rsUserIMGroupEntity);  //被踢出群聊通知
        }

        if(type == LztMsgType.NOTI_GROUP_SYSTEM_MEMBER_PROFILE_MODIFY.id){
            RsUserIMGroupEntity rsUserIMGroupEntity = SunHermes.getDefault().getGson().fromJson(messages.data, RsUserIMGroupEntity.class);
            AssertUtil.assertNotNull(rsUserIMGroupEntity);
            onSnsSystemMsg_group_member_profile_change(cim, rsUserIMGroupEntity); //群成员信息修改
        }

        if(type == LztMsgType.NOTI_SNS_SYSTEM_FRIEND_PROFILE_MODIFY.id){
            UserEntity userEntity = SunHermes.getDefault().getGson().fromJson(messages.data, UserEntity.class);
            AssertUtil.assertNotNull(userEntity);
            onSystemMsg_friend_profile_modify(cim, userEntity); //好友信息修改
        }

        if(type == LztMsgType.NOTI_GROUP_SYSTEM_REVOKE_GROUP_TYPE.id){
            IMGroupEntity imGroupEntity = SunHermes.getDefault().getGson().fromJson(messages.data, IMGroupEntity.class);
            AssertUtil.assertNotNull(imGroupEntity);
            onSnsSystemMsg_group_revoke(cim, imGroupEntity); //群已被解散
        }

        // Member exit notices go to onSnsSystemMsg_group_mumber_exit, which takes the relation
        // record rather than a CimGroupMemberBean.
        if(type == LztMsgType.NOTI_GROUP_SYSTEM_QUIT_NOTIFY_GROUP_TYPE.id){
            RsUserIMGroupEntity rsUserIMGroupEntity = SunHermes.getDefault().getGson().fromJson(messages.data, RsUserIMGroupEntity.class);
            AssertUtil.assertNotNull(rsUserIMGroupEntity);
            onSnsSystemMsg_group_mumber_exit(cim, rsUserIMGroupEntity); //群成员退出群聊
        }

    }

    /**
     * Group tips, batch message updates and the remaining system callbacks are never produced by
     * transformMessageCallback; they only fan out when invoked directly.
     */
    @Override
    public void onGroupTipsEvent(CimWebSocketClient cim, LztMsgBody tipsEvent) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onGroupTipsEvent(cim, tipsEvent);
        }
    }

    /**
     * The list is passed to every listener as the same object, so a change made by one listener is
     * seen by the next.
     */
    @Override
    public void onMessagesUpdate(@Nullable CimWebSocketClient cim, List<LztMsgBody> messages) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onMessagesUpdate(cim, messages);
        }
    }

    @Override
    public void onSystemMsg_create_group(@Nullable CimWebSocketClient cim, IMGroupEntity group) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSystemMsg_create_group(cim, group);
        }
    }

    @Override
    public void onSystemMsg_accepted_jumpGroup(@Nullable CimWebSocketClient cim, String userCimId, String myCimId, String fromCimId) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSystemMsg_accepted_jumpGroup(cim, userCimId, myCimId, fromCimId);
        }
    }

    @Override
    public void onSystemMsg_delets_group(@Nullable CimWebSocketClient cim, String userCimId, String userName) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSystemMsg_delets_group(cim, userCimId, userName);
        }
    }

    @Override
    public void onSystemMsg_friend_profile_modify(@Nullable CimWebSocketClient cim, UserEntity userEntity) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSystemMsg_friend_profile_modify(cim, userEntity);
        }
    }

    @Override
    public void onSystemMsg_quit_group(@Nullable CimWebSocketClient cim, String userCimId, String userName) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSystemMsg_quit_group(cim, userCimId, userName);
        }
    }

    @Override
    public void onSystemMsg_kick_off_group(@Nullable CimWebSocketClient cim, RsUserIMGroupEntity rsUserIMGroupEntity) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSystemMsg_kick_off_group(cim, rsUserIMGroupEntity);
        }
    }

    @Override
    public void onSnsSystemMsg_add_friend(@Nullable CimWebSocketClient cim, RsFriendRequestEntity userRequestEntity) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSnsSystemMsg_add_friend(cim, userRequestEntity);
        }
    }

    @Override
    public void onSnsSystemMsg_del_friend(@Nullable CimWebSocketClient cim, FriendEntity friendEntity) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSnsSystemMsg_del_friend(cim, friendEntity);
        }
    }

    @Override
    public void onSnsSystemMsg_profile_change(@Nullable CimWebSocketClient cim, List<Integer> userIdList) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSnsSystemMsg_profile_change(cim, userIdList);
        }
    }

    @Override
    public void onSnsSystemMsg_group_revoke(@Nullable CimWebSocketClient cim, IMGroupEntity group) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSnsSystemMsg_group_revoke(cim, group);
        }
    }

    /**
     * Join events carry a CimGroupMemberBean, while exit events below carry an
     * RsUserIMGroupEntity.
     */
    @Override
    public void onSnsSystemMsg_group_mumber_join(@Nullable CimWebSocketClient cim, CimGroupMemberBean cimGroupMemberBean) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSnsSystemMsg_group_mumber_join(cim, cimGroupMemberBean);
        }
    }

    @Override
    public void onSnsSystemMsg_group_mumber_exit(@Nullable CimWebSocketClient cim, RsUserIMGroupEntity cimGroupMemberBean) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSnsSystemMsg_group_mumber_exit(cim, cimGroupMemberBean);
        }
    }

    @Override
    public void onSnsSystemMsg_group_profile_change(@Nullable CimWebSocketClient cim, IMGroupEntity cimGroupMemberBean) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSnsSystemMsg_group_profile_change(cim, cimGroupMemberBean);
        }
    }

    /**
     * Reached from member profile change notices in transformMessageCallback as well as by direct
     * calls.
     */
    @Override
    public void onSnsSystemMsg_group_member_profile_change(@Nullable CimWebSocketClient cim, RsUserIMGroupEntity cimGroupMemberBean) {
        for (CIMEventListener listener : mIMEventListenerList){
            listener.onSnsSystemMsg_group_member_profile_change(cim, cimGroupMemberBean);
        }
    }

}
