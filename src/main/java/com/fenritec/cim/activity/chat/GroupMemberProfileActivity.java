/*
 * Shows one group member's avatar, names and group name card, and offers an edit and a removal
 * action. The member and group ids come from the intent (default -1), and the member's details
 * come from the CimClientManager cache. When the viewer is that member, the name card row opens an
 * editor whose submitted text is sent as the group remark; success closes the editor. When the
 * viewer manages the group, a confirmed kick removes the member and returns isKick=true to the
 * caller. Back returns RESULT_OK with isKick=false, and profile-change events for this member
 * redraw the header.
 */
package com.fenritec.cim.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenritec.appglide.GlideImgLoader;
import com.fenritec.appremote.bean.BaseNetBean;
import com.fenritec.appremote.network.Caller;
import com.fenritec.appremote.network.HttpCreater;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.NetReq;
import com.fenritec.appthemefull.activity.EditActivity;
import com.fenritec.appthemefull.impl.ActionCallBack;
import com.fenritec.cim.R;
import com.fenritec.cim.activity.ProfileActivity261;
import com.fenritec.cim.api.ApiService;
import com.fenritec.cim.base.BaseImActivity;
import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.cim.conf.ImPlatformType;
import com.fenritec.cim.entity.ImCacheData;
import com.fenritec.cim.entity.db.RsUserIMGroupEntity;
import com.fenritec.cim.imcore.CIMEventManager;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.cim.imcore.CimWebSocketClient;
import com.fenritec.lib.Utils;
import com.fenritec.lib.inft.DialogMsgListener;
import com.tencent.qcloud.ui.LineControllerView;

@Deprecated
public class GroupMemberProfileActivity extends BaseImActivity implements Caller {
    LineControllerView nameCard;

    private Long userIdentify;
    private ImCacheData imCacheData;
    private Long groupIdentify;
    /**
     * Durations in seconds that pair by index with the quietOpt labels: 600 is ten minutes, 3600
     * one hour, 3600 * 24 = 86400 one day.
     */
    private long[] quietTimeOpt = {600, 3600, 3600 * 24};
    /**
     * Single cancel option, separate from the three duration labels built in quietOpt.
     */
    private String[] quietingOpt;
    private String[] quietOpt;

    /**
     * Request code for the editor, matched in onActivityResult.
     */
    private final int CARD_REQ = 100;
    private HttpRunnable changeNameCardHttpRunnable;
    private HttpRunnable kickOutGroupHttpRunnable;
    private LineControllerView setManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_member_profile;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getTitleLayout().setTitle(R.string.group_member_profile);
        Intent intent = getIntent();
        userIdentify = intent.getLongExtra("chatId", -1);
        groupIdentify = intent.getLongExtra("groupId", -1);
        // Cached C2C entry for the member; showAppUserInfo skips drawing when it is null.
        imCacheData = CimClientManager.getInstance().getImCacheData(CIMConversationType.C2C, userIdentify);
        CIMEventManager.getInstance().addCIMEventListener(this);
        quietingOpt = new String[]{getString(R.string.group_member_quiet_cancel)};
        quietOpt = new String[]{getString(R.string.group_member_quiet_ten_min),
                getString(R.string.group_member_quiet_one_hour),
                getString(R.string.group_member_quiet_one_day)};
        nameCard = (LineControllerView) findViewById(R.id.groupCard);
        // Decides whether the viewer is looking at their own membership, which controls the row
        // label and whether the card can be edited.
        boolean isMyself = Utils.equals(CimClientManager.getInstance().getCurrChatId(), userIdentify);
        nameCard.setName(isMyself ? "我的群名称" : "群名片");
        if (isMyself) {
            nameCard.setCanNav(true);
            nameCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor prefilled with the member's current remark for this group;
                    // the callback below runs when the user submits.
                    EditActivity.navToEdit(GroupMemberProfileActivity.this,
                            getResources().getString(R.string.group_member_change_card),
                            imCacheData.getRemark(groupIdentify), false, CARD_REQ,
                            new EditActivity.EditInterface() {
                        @Override
                        public void onEdit(final String content, ActionCallBack callBack) {
                            final HttpRunnable<BaseNetBean> httpRunnable;
                            // Sends the edited text as the remark of the current user in this
                            // group.
                            httpRunnable = HttpCreater.getInstance().createDefault(
                                    GroupMemberProfileActivity.this, true, true, true, ApiService.class)
                                    .editMemberRemark(ImPlatformType.OUTSIDE.id,
                                            CimClientManager.getInstance().getCurrChatId(),
                                            groupIdentify, null, content);
                            // Stored so onNetSuccess can close the editor once the server accepts
                            // the change.
                            changeNameCardHttpRunnable = httpRunnable.exec(GroupMemberProfileActivity.this);
                        }
                    }, 20);
                }
            });

        }
        TextView kick = (TextView) findViewById(R.id.kick);
        // The kick button shows only when the group's cache entry lists the current user as a
        // manager.
        kick.setVisibility(CimClientManager.getInstance().getImCacheData(CIMConversationType.Group, groupIdentify)
                .isGroupManager(CimClientManager.getInstance().getCurrChatId()) ? View.VISIBLE : View.GONE);
        kick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only confirming the dialog starts the removal; cancel and dismiss do nothing.
                showMsgDialog("确定", "取消", "确认将此人移除群?", new DialogMsgListener() {
                    @Override
                    public void onOk(View v) {
                        kickOutGroup();
                    }

                    @Override
                    public void onCancel(View v) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
        // Fills the header once at start; later updates come from profile-change events.
        showAppUserInfo(imCacheData);
        findViewById(R.id.layoutUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity261.Companion.go(GroupMemberProfileActivity.this,
                        imCacheData.getChatId());
            }
        });
    }

    /**
     * Null entries are skipped, and any exception while filling views is printed rather than
     * rethrown.
     */
    private void showAppUserInfo(ImCacheData imCacheData) {
        if (imCacheData == null) return;
        try {
            ImageView image = (ImageView) findViewById(R.id.headImage);
            GlideImgLoader.getDefault().loadCircleImage(imCacheData.getAvatarUrl(),
                    image);
            ((TextView) findViewById(R.id.name)).setText(imCacheData.getNiceName(groupIdentify));
            // The label "我的群名称"/"群名片" set in initView stays; the member's display name is shown
            // as the row's content.
            nameCard.setContent(imCacheData.getShowName(groupIdentify));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller still
        // receives RESULT_OK.
        setBackResult(false);
        super.onBackPressed();
    }

    private void setBackResult(boolean isKick) {
        Intent intent = new Intent();
        // The caller reads isKick to decide whether to remove this member's row.
        intent.putExtra("data", imCacheData);
        intent.putExtra("isKick", isKick);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor's "result" text is shown directly in the name card row.
        if (requestCode == CARD_REQ && resultCode == RESULT_OK) {
            LineControllerView nCard = (LineControllerView) findViewById(R.id.groupCard);
            nCard.setContent(data.getStringExtra("result"));
        }
    }

    private void kickOutGroup() {
        // Removes this member from the group on behalf of the current user; the outcome arrives in
        // onNetSuccess.
        kickOutGroupHttpRunnable = HttpCreater.getInstance().createDefault(this, true, true, true, ApiService.class)
                .groupOwnerRemoveMember(ImPlatformType.OUTSIDE.id, CimClientManager.getInstance().getCurrChatId(),
                        groupIdentify, userIdentify)
                .exec(GroupMemberProfileActivity.this);
    }


    @Override
    public void onNetError(HttpRunnable task, NetReq netReq, Exception e) {

    }

    @Override
    public void onNetSuccess(HttpRunnable task, NetReq netReq, Object content) {
        if (changeNameCardHttpRunnable == task) {
            // Closes the editor that is still open once the remark change succeeds.
            EditActivity.getAliveInstance().finish();
        }
        if (kickOutGroupHttpRunnable == task) {
            CimClientManager.getInstance().showToast(R.string.group_member_del_succ);
            // The result is set before finish so the member list removes the row at the index it
            // recorded.
            setBackResult(true);
            finish();
        }
    }

    @Override
    public void onSnsSystemMsg_group_member_profile_change(CimWebSocketClient client, final RsUserIMGroupEntity rs) {
        super.onSnsSystemMsg_group_member_profile_change(client, rs);
        // Both the group and the member must match before the cache entry is updated.
        if (Utils.equals(rs.getGroupCimId(), groupIdentify) && Utils.equals(rs.getUserCimId(), userIdentify)) {
            imCacheData.putRsUserIMGroupEntity(groupIdentify, rs);
            // The header is redrawn on the UI thread through the window's view.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    showAppUserInfo(imCacheData);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView.
        super.onDestroy();
        CIMEventManager.getInstance().removeCIMEventListener(this);
    }
}
