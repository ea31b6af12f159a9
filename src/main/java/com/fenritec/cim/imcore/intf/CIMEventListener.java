package com.fenritec.cim.imcore.intf;

import android.support.annotation.Nullable;

import com.fenritec.cim.entity.Conversation;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.entity.UserEntity;
import com.fenritec.cim.entity.db.CimChatMsgEntity;
import com.fenritec.cim.entity.db.CimGroupMemberBean;
import com.fenritec.cim.entity.db.FriendEntity;
import com.fenritec.cim.entity.db.IMGroupEntity;
import com.fenritec.cim.entity.db.RsFriendRequestEntity;
import com.fenritec.cim.entity.db.RsUserIMGroupEntity;
import com.fenritec.cim.imcore.CimWebSocketClient;

import java.util.List;

/**
 * 当web服务补获到指定的消息的时候 回调
 */

public interface CIMEventListener {
    /**
     * 新来的消息
     */
    void onNewMessages(@Nullable CimWebSocketClient client, LztMsgBody msgBody);

    /**
     * 撤消一条消息
     */
    void onMessageRevoked(@Nullable CimWebSocketClient client, CimChatMsgEntity groupEntity);

    /**
     * 会话刷新
     */
    void onConversationUpdate(@Nullable CimWebSocketClient client, Conversation conversation);

    /**
     * 部分整体会话 下部分整体会话的消息刷新合并处理
     */
    void onMessagesUpdate(@Nullable CimWebSocketClient client, List<LztMsgBody> msgBodies);

    /**
     * 收到群通知
     */
    void onGroupTipsEvent(@Nullable CimWebSocketClient client, LztMsgBody msgBody);

    /**
     * 当webscoket 链接出现错误时回调
     */
    void onWebSocketConnectError(@Nullable CimWebSocketClient client, Exception exception);

    /**
     * 当websocket 链接成功时回调次方法
     */
    void onWebSocketConnected(@Nullable CimWebSocketClient client);

    /**
     * 当websocket 链接关闭时回调
     */
    void onWebSocketDisconnected(@Nullable CimWebSocketClient client);

    //==以下为社交系统类型的消息回调==
    /**
     * 收到加好友的申请,以及对方的同意等系统消息
     */
    void onSnsSystemMsg_add_friend(@Nullable CimWebSocketClient client, RsFriendRequestEntity requestEntity);

    /**
     * 删除好友
     */
    void onSnsSystemMsg_del_friend(@Nullable CimWebSocketClient client, FriendEntity friendEntity);

    /**
     * 会话资料修改的通知(有人加入)
     */
    void onSnsSystemMsg_group_mumber_join(@Nullable CimWebSocketClient client, CimGroupMemberBean memberBean);

    /**
     * 退出了群聊
     */
    void onSnsSystemMsg_group_mumber_exit(@Nullable CimWebSocketClient client, RsUserIMGroupEntity userGroupEntity);

    /**
     * 在群里面的身份等群成员的系统设置发生改变后
     */
    void onSnsSystemMsg_group_member_profile_change(@Nullable CimWebSocketClient client, RsUserIMGroupEntity userGroupEntity);

    /**
     * 资料修改的通知
     */
    void onSnsSystemMsg_profile_change(@Nullable CimWebSocketClient client, List<Integer> group_ids);


    /**
     * 群撤消了
     */
    void onSnsSystemMsg_group_revoke(@Nullable CimWebSocketClient client, IMGroupEntity groupEntity);

    /**
     * 群资料发生改变
     */
    void onSnsSystemMsg_group_profile_change(@Nullable CimWebSocketClient client, IMGroupEntity groupEntity);

    /**
     * 我方被人加入到指定群了
     */
    void onSystemMsg_create_group(@Nullable CimWebSocketClient client, IMGroupEntity group);

    /**
     * 我方从群内退出
     */
    void onSystemMsg_quit_group(@Nullable CimWebSocketClient client, String fromUserId, String fromDeviceId);

    /**
     * 被踢出群
     */
    void onSystemMsg_kick_off_group(@Nullable CimWebSocketClient client, RsUserIMGroupEntity userGroupEntity);

    /**
     * 入群申请被接受,发起申请方收到此系统消息
     */
    void onSystemMsg_accepted_jumpGroup(@Nullable CimWebSocketClient client, String fromUserId, String fromDeviceId, String groupId);

    /**
     * 被群主删除群
     */
    void onSystemMsg_delets_group(@Nullable CimWebSocketClient client, String fromUserId, String fromDeviceId);

    /**
     * 好友信息修改通知
     */
    void onSystemMsg_friend_profile_modify(@Nullable CimWebSocketClient client, UserEntity userEntity);


}
