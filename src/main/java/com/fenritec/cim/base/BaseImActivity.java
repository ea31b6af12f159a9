/*
 * An abstract activity base for the IM screens. It gives an empty body to each chat and
 * system-event callback shown here, so a subclass overrides only the events it needs and ignores
 * the rest. It also answers the header layout's finish request by closing the activity. Each
 * callback receives the CimWebSocketClient as its first argument, even where the parameter is
 * named activity or imBaseActivity.
 */
package com.fenritec.cim.base;

import com.fenritec.apptheme.intf.HeaderLayoutEvent;
import com.fenritec.appthemefull.BasePluginCompatActivity2;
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

public abstract class BaseImActivity extends BasePluginCompatActivity2 implements CIMEventListener, HeaderLayoutEvent {

    /**
     * Answers the header layout's finish request. It calls finish() on this activity, so the whole
     * screen closes through the normal Android lifecycle.
     */
    @Override
    public void requestFinish() {
        finish();
    }

    /**
     * Connection-state callbacks. The default does nothing, so a subclass that shows connection
     * status must override all three, including the one that receives the Exception.
     */
    @Override
    public void onWebSocketConnected(CimWebSocketClient activity) {

    }

    @Override
    public void onWebSocketConnectError(CimWebSocketClient activity, Exception e) {

    }

    @Override
    public void onWebSocketDisconnected(CimWebSocketClient activity) {

    }

    /**
     * Message callbacks. Without an override, new messages, batch updates, revoked messages and
     * conversation changes reach this screen and are silently dropped.
     */
    @Override
    public void onNewMessages(CimWebSocketClient activity, LztMsgBody msg) {

    }

    @Override
    public void onMessagesUpdate(CimWebSocketClient activity, List<LztMsgBody> chatMsgEntities) {

    }

    @Override
    public void onMessageRevoked(CimWebSocketClient activity, CimChatMsgEntity chatMsgEntity) {

    }

    @Override
    public void onConversationUpdate(CimWebSocketClient activity, Conversation conversation) {

    }

    @Override
    public void onGroupTipsEvent(CimWebSocketClient activity, LztMsgBody msg) {

    }

    /**
     * System callbacks for group and friend changes. Each gets either the operator strings or an
     * entity already built by the caller. The defaults ignore them, so any list or cache shown by
     * a subclass stays stale unless it overrides the matching method.
     */
    @Override
    public void onSystemMsg_delets_group(CimWebSocketClient imBaseActivity, String operator, String operatorUserId) {

    }

    @Override
    public void onSystemMsg_quit_group(CimWebSocketClient imBaseActivity, String operator, String operatorUserId) {

    }

    @Override
    public void onSystemMsg_kick_off_group(CimWebSocketClient imBaseActivity, RsUserIMGroupEntity imGroupJoin) {

    }

    @Override
    public void onSystemMsg_create_group(CimWebSocketClient imBaseActivity, IMGroupEntity imGroup) {

    }

    @Override
    public void onSystemMsg_friend_profile_modify(CimWebSocketClient imBaseActivity, UserEntity userEntity) {

    }

    @Override
    public void onSnsSystemMsg_add_friend(CimWebSocketClient activity, RsFriendRequestEntity entity) {

    }

    @Override
    public void onSnsSystemMsg_del_friend(CimWebSocketClient activity, FriendEntity entity) {

    }

    @Override
    public void onSnsSystemMsg_profile_change(CimWebSocketClient activity, List<Integer> users) {

    }

    @Override
    public void onSnsSystemMsg_group_mumber_join(CimWebSocketClient activity, CimGroupMemberBean memberBean) {

    }

    @Override
    public void onSnsSystemMsg_group_mumber_exit(CimWebSocketClient activity, RsUserIMGroupEntity userIMGroupEntity) {

    }

    @Override
    public void onSnsSystemMsg_group_profile_change(CimWebSocketClient activity, IMGroupEntity imGroupEntity) {

    }

    @Override
    public void onSnsSystemMsg_group_member_profile_change(CimWebSocketClient activity, RsUserIMGroupEntity userIMGroupEntity) {

    }

    @Override
    public void onSnsSystemMsg_group_revoke(CimWebSocketClient activity, IMGroupEntity imGroupEntity) {

    }

    /**
     * This callback gets three ids as plain strings rather than an entity, so an override must
     * parse or look them up itself.
     */
    @Override
    public void onSystemMsg_accepted_jumpGroup(CimWebSocketClient imBaseActivity, String connId, String userId, String groupId) {

    }

}
