/*
 * A fragment base for the IM screens with the same empty IM callbacks as the activity base. It
 * also ties itself to the ClassConcrete singleton for the lifetime of its view. When the view is
 * created it registers as an observer; when the view is destroyed it unregisters and drops its
 * cached header. Its postDataUpdate calls forward to the singleton with the fragment's context,
 * and onDataUpdate is the hook where a subclass receives those updates. The header is looked up
 * lazily by getTitleLayout and bound to this fragment as its HeaderLayoutEvent.
 */
package com.fenritec.cim.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenritec.apptheme.base.BasePluginThemeActivity;
import com.fenritec.apptheme.base.FixReusedFragment;
import com.fenritec.apptheme.intf.HeaderLayoutEvent;
import com.fenritec.apptheme.widget.HeaderLayout;
import com.fenritec.cim.R;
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
import com.fenritec.lib.base.ClassConcrete;
import com.fenritec.lib.base.ClassObserver;

import java.util.List;

public abstract class BaseImFragment extends FixReusedFragment implements CIMEventListener, HeaderLayoutEvent, ClassObserver {
    /**
     * Cached header view for the current fragment view. It is reset to null in onDestroyView, so
     * after the view is recreated the next lookup finds and initialises the new header, not a
     * stale one.
     */
    private HeaderLayout headerLayout;

    /**
     * Finds the header view on first call for each view and caches it until the view goes, so
     * init(this) runs once per view. Returns null when the layout has no header with that id; a
     * later call then searches again.
     */
    @Nullable
    public HeaderLayout getTitleLayout() {
        // Precondition: call only while the fragment has a view. Before onCreateView or after
        // onDestroyView, getView() returns null and this lookup would throw.
        if (headerLayout == null) {
            headerLayout = (HeaderLayout) getView().findViewById(R.id.layoutHeader0100);
            if (headerLayout != null) {
                headerLayout.init(this);
            }
        }
        return headerLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The observer is registered before the parent's onViewCreated runs, so updates are
        // received from the moment the view exists. This is paired with the removal in
        // onDestroyView; without that removal the singleton would keep calling a fragment that has
        // no view.
        ClassConcrete.getInstance().addObserver(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        ClassConcrete.getInstance().removeObserver(this);
        // Clearing the cache here is what makes init(this) run again for each new view. Fragments
        // kept on the back stack lose and regain their view several times.
        headerLayout = null;
        super.onDestroyView();
    }

    @Override
    public void postDataUpdate(int eventId, Object data) {
        // Forwards the event to the ClassConcrete singleton with this fragment's context, so
        // observers registered there, including this one, can be notified.
        ClassConcrete.getInstance().postDataUpdate(getContext(), eventId, data);
    }

    @Override
    public boolean postDataUpdate(Intent intent) {
        return ClassConcrete.getInstance().postDataUpdate(getContext(), intent);
    }

    /**
     * The default handles no event and returns false. A subclass overrides it to react to updates
     * it registered for in onViewCreated.
     */
    @Override
    public boolean onDataUpdate(int eventId, Object data) {

        return false;
    }

    /**
     * Returns the host activity only when it is a BasePluginThemeActivity. It returns null both
     * when the fragment is detached and when it is hosted by any other activity type, so callers
     * must check for null.
     */
    public BasePluginThemeActivity getLogicActivity(){
        Activity activity =  getActivity();
        if( activity == null){
            return null;
        }else if( activity instanceof  BasePluginThemeActivity ){
            return (BasePluginThemeActivity)activity;
        }
        return null;
    }
    @Override
    public void requestFinish() {
        // This closes the entire host activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * Empty defaults mirroring the activity base. Override only the events this fragment displays;
     * all others are ignored.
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
    public void onSnsSystemMsg_profile_change(CimWebSocketClient activity, List<Integer> userIds) {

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

    @Override
    public void onSystemMsg_accepted_jumpGroup(CimWebSocketClient imBaseActivity, String connId, String userId, String groupId) {

    }
}
