/*
 * Shows the members of one group in a list and lets the user open a member's profile or invite
 * friends into the group. On start it registers for IM events, reads the group id from the intent
 * and requests the member list. The response fills the shared list from per-user cache entries and
 * refreshes the adapter. Tapping a row records its position in memIndex and opens the profile
 * screen; its result removes that row only when it reports a kick. Invites send the chosen ids as
 * one JSON string and, on success, reload the whole list.
 */
package com.fenritec.cim.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenritec.appremote.bean.BaseListBean;
import com.fenritec.appremote.network.Caller;
import com.fenritec.appremote.network.HttpCreater;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.NetReq;
import com.fenritec.cim.R;
import com.fenritec.cim.activity.ChooseFriendActivity;
import com.fenritec.cim.api.ApiService;
import com.fenritec.cim.base.BaseImActivity;
import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.cim.conf.ImPlatformType;
import com.fenritec.cim.entity.ImCacheData;
import com.fenritec.cim.entity.db.CimGroupMemberBean;
import com.fenritec.cim.entity.db.RsUserIMGroupEntity;
import com.fenritec.cim.imcore.CIMEventManager;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.cim.imcore.CimWebSocketClient;
import com.fenritec.lib.Utils;
import com.soltezo.hermes.core.SunHermes;
import com.tencent.qcloud.timchat.adapters.ProfileSummaryAdapter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GroupMemberActivity extends BaseImActivity implements Caller {
    /**
     * Backing list shared with the adapter, so changes to it or to its cached entries show only
     * after notifyDataSetChanged.
     */
    List<ImCacheData> list = new ArrayList<>();

    ListView listView;
    ProfileSummaryAdapter adapter;

    Long groupId;
    /**
     * Position of the last tapped row, used in onActivityResult to drop that row after a kick; it
     * only points at the right member if the list has not been rebuilt in between.
     */
    private int memIndex;
    private final int MEM_REQ = 100;
    private final int CHOOSE_MEM_CODE = 200;
    /**
     * Kept so onNetSuccess can tell the two responses apart by reference.
     */
    private HttpRunnable memberListRunnable;
    private HttpRunnable inviteGroupMemberRunnable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_member;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getTitleLayout().setTitle(R.string.chat_setting_group_member);
        CIMEventManager.getInstance().addCIMEventListener(this);
        // Falls back to 0 when the intent carries no "id" extra.
        groupId = getIntent().getLongExtra("id", 0);
        listView = (ListView) findViewById(R.id.list);
        adapter = new ProfileSummaryAdapter(this, R.layout.item_profile_summary, list);
        adapter.setGroupId(groupId);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                memIndex = position;
                Intent intent = new Intent(GroupMemberActivity.this, GroupMemberProfileActivity.class);
                intent.putExtra("chatId", list.get(position).getChatId());
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, MEM_REQ);
            }
        });
        getTitleLayout().enableRightImageBtnW53(R.drawable.ic_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupMemberActivity.this, ChooseFriendActivity.class);
                // Ids of current members as strings, for example chat id 42 becomes "42", passed
                // to the picker under "selected".
                ArrayList<String> exist = new ArrayList<>();
                for (ImCacheData data : list) {
                    exist.add("" + data.getChatId());
                }
                intent.putStringArrayListExtra("selected", exist);
                startActivityForResult(intent, CHOOSE_MEM_CODE);
            }
        });
        loadMemberList();
    }

    private void loadMemberList() {
        // The response arrives in onNetSuccess with this same runnable as the task.
        memberListRunnable = HttpCreater.getInstance().createDefault(this, true, true, true, ApiService.class).
                loadGroupMembers(ImPlatformType.OUTSIDE.id, CimClientManager.getInstance().getCurrChatId(), groupId)
                .exec(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (MEM_REQ == requestCode) {
            // -1 is Activity.RESULT_OK, which the profile screen sets both on back and after a
            // kick.
            if (resultCode == -1) {
                if (data.getBooleanExtra("isKick", false)) {
                    list.remove(memIndex);
                    adapter.notifyDataSetChanged();
                } else {
                    // Redraws even without a kick, since the profile screen may have changed
                    // cached entries that rows read from.
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (CHOOSE_MEM_CODE == requestCode) {
            if (resultCode == -1) {
                // Chat ids picked in the friend chooser, read from the "select" extra.
                ArrayList<String> chatIds = data.getStringArrayListExtra("select");
                ApiService apiService = HttpCreater.getInstance().createDefault(this, true, true, true, ApiService.class);
                // Gson turns the id list into one JSON array string, for example ["12","34"], sent
                // as a single parameter.
                String idsStr = SunHermes.getDefault().getGson().toJson(chatIds);
                inviteGroupMemberRunnable = apiService.inviteGroupMember(ImPlatformType.OUTSIDE.id,
                        CimClientManager.getInstance().getCurrChatId(), groupId, idsStr).exec(GroupMemberActivity.this);
            }
        }
    }


    @Override
    public void onNetError(HttpRunnable task, NetReq netReq, Exception e) {

    }

    @Override
    public void onNetSuccess(HttpRunnable task, NetReq netReq, Object content) {
        if (memberListRunnable == task) {
            BaseListBean<CimGroupMemberBean> result = (BaseListBean<CimGroupMemberBean>) content;
            // The list is cleared and rebuilt, so repeated loads do not duplicate rows.
            list.clear();
            // The group's member info is cached first, then each member's C2C cache entry gets
            // that member's group data attached before it is added.
            CimClientManager.getInstance().putCIMGroupMemberInfoList(groupId, result.data);
            for (CimGroupMemberBean data : result.data) {
                ImCacheData cacheData = CimClientManager.getInstance()
                        .getImCacheData(CIMConversationType.C2C, data.getChatId());
                cacheData.putCimGroupMemberInfo(groupId, data);
                list.add(cacheData);
            }
            adapter.notifyDataSetChanged();
        }
        if (inviteGroupMemberRunnable == task) {
            // A successful invite reloads the full member list instead of appending the new ids.
            loadMemberList();
        }
    }

    @Override
    public void onSnsSystemMsg_group_member_profile_change(CimWebSocketClient client, final RsUserIMGroupEntity rs) {
        super.onSnsSystemMsg_group_member_profile_change(client, rs);
        // Only events for this group are handled, and only the first matching member is updated
        // before the loop breaks.
        if (Utils.equals(rs.getGroupCimId(), groupId)) {
            for (ImCacheData data : list) {
                if (Utils.equals(data.getChatId(), rs.getUserCimId())) {
                    data.putRsUserIMGroupEntity(groupId, rs);
                    // The refresh is posted to the window's view so the adapter is notified on the
                    // UI thread.
                    getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView.
        CIMEventManager.getInstance().removeCIMEventListener(this);
        super.onDestroy();
    }
}
