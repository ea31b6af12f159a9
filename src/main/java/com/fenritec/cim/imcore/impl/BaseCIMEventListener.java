/*
 * Gives an empty body to each CIMEventListener callback it declares, so a subclass overrides only
 * the events it handles and silently ignores the rest. Each callback receives the
 * CimWebSocketClient the event came from, so a handler can tell which client raised it.
 */
package com.fenritec.cim.imcore.impl;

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
import com.fenritec.cim.imcore.intf.CIMEventListener;

import java.util.List;

/**
 * Abstract, so it is used only through a subclass that overrides the callbacks it needs.
 */
public abstract class BaseCIMEventListener  implements CIMEventListener {
    /**
     * The connection callbacks do nothing here. Connect, disconnect and connect error arrive
     * through separate methods, so a subclass that tracks connection state must override all
     * three.
     */
    @Override
    public void onWebSocketConnected(CimWebSocketClient webSocketClient) {

    }

    @Override
    public void onWebSocketDisconnected(CimWebSocketClient webSocketClient) {

    }

    @Override
    public void onWebSocketConnectError(CimWebSocketClient webSocketClient, Exception e) {

    }

    /**
     * A new message, a revoked stored message and a list of updated messages each arrive through
     * their own method, so overriding onNewMessages alone misses updates and revocations.
     */
    @Override
    public void onNewMessages(CimWebSocketClient webSocketClient, LztMsgBody msg) {

    }

    @Override
    public void onMessageRevoked(CimWebSocketClient webSocketClient, CimChatMsgEntity cimChatMsgEntity) {

    }

    @Override
    public void onMessagesUpdate(CimWebSocketClient webSocketClient, List<LztMsgBody> msgs) {

    }

    @Override
    public void onConversationUpdate(CimWebSocketClient webSocketClient, Conversation obj) {

    }

    @Override
    public void onGroupTipsEvent(CimWebSocketClient webSocketClient, LztMsgBody msg) {

    }

    /**
     * The onSnsSystemMsg_ callbacks receive typed entities for friend and group changes. Their
     * names are kept exactly as the interface declares them, because an override must match them.
     */
    @Override
    public void onSnsSystemMsg_profile_change(CimWebSocketClient webSocketClient, List<Integer> usrAttrs) {

    }

    @Override
    public void onSnsSystemMsg_add_friend(CimWebSocketClient webSocketClient, RsFriendRequestEntity rsFriendRequestEntity) {
    }

    @Override
    public void onSnsSystemMsg_del_friend(CimWebSocketClient webSocketClient, FriendEntity friendEntity) {
    }

    @Override
    public void onSnsSystemMsg_group_revoke(CimWebSocketClient webSocketClient, IMGroupEntity imGroupEntity) {

    }

    @Override
    public void onSnsSystemMsg_group_mumber_exit(CimWebSocketClient webSocketClient, RsUserIMGroupEntity rsUserIMGroupEntity) {

    }

    @Override
    public void onSnsSystemMsg_group_mumber_join(CimWebSocketClient webSocketClient, CimGroupMemberBean cimGroupMemberBean) {

    }

    @Override
    public void onSnsSystemMsg_group_profile_change(CimWebSocketClient webSocketClient, IMGroupEntity imGroupEntity) {

    }

    @Override
    public void onSnsSystemMsg_group_member_profile_change(CimWebSocketClient webSocketClient, RsUserIMGroupEntity rsUserIMGroupEntity) {

    }

    /**
     * The onSystemMsg_ callbacks below are empty as well. Several of them receive string ids
     * rather than entities, so a subclass must resolve those itself.
     */
    @Override
    public void onSystemMsg_accepted_jumpGroup(CimWebSocketClient webSocketClient, String chat_app_id, String rs_app_id, String other_app_id) {

    }

    @Override
    public void onSystemMsg_friend_profile_modify(CimWebSocketClient webSocketClient, UserEntity user) {

    }

    @Override
    public void onSystemMsg_create_group(CimWebSocketClient webSocketClient, IMGroupEntity group) {

    }

    @Override
    public void onSystemMsg_delets_group(CimWebSocketClient webSocketClient, String chat_app_id, String app_id) {

    }

    @Override
    public void onSystemMsg_quit_group(CimWebSocketClient webSocketClient, String chat_app_id, String app_id) {

    }

    @Override
    public void onSystemMsg_kick_off_group(CimWebSocketClient webSocketClient, RsUserIMGroupEntity entity) {

    }
}
