/*
 * Hosts one chat screen for either a one-to-one or a group conversation. The static navToChat
 * helpers pack the chat id, display name, avatar URLs and optional auto-send text into intent
 * extras. initView and onNewIntent both hand those extras to doInit. doInit resolves platform,
 * conversation type and chat id through ImPageTypeUtils, records the platform as current and
 * ensures a cached Conversation exists. It then attaches the matching fragment and registers
 * mImEventListener, which closes the screen when server events show the group or friendship is
 * gone. onDestroy cancels pending auto-sends, destroys the chat manager, stops audio playback and
 * removes the listener.
 */
package com.fenritec.app.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.fenritec.appthemefull.BasePluginCompatActivity2;
import com.fenritec.cim.R;
import com.fenritec.cim.activity.GroupProfileActivity265;
import com.fenritec.cim.activity.ProfileActivity261;
import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.cim.conf.ImPlatformType;
import com.fenritec.cim.entity.Conversation;
import com.fenritec.cim.entity.ImCacheData;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.entity.db.FriendEntity;
import com.fenritec.cim.entity.db.IMGroupEntity;
import com.fenritec.cim.entity.db.RsUserIMGroupEntity;
import com.fenritec.cim.imcore.CIMEventManager;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.cim.imcore.CimMessageBuilder;
import com.fenritec.cim.imcore.CimWebSocketClient;
import com.fenritec.cim.imcore.impl.BaseCIMEventListener;
import com.fenritec.lib.Utils;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager26;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager26;
import com.tencent.qcloud.uikit.common.BaseChatFragment;
import com.tencent.qcloud.uikit.common.component.audio.UIKitAudioArmMachine26;
import com.tencent.qcloud.uipojo.chat.GroupChatFragment26;
import com.tencent.qcloud.uipojo.chat.PersonalChatFragment26;

import java.util.Collections;
import java.util.List;

//im session
public class ChatActivity26 extends BasePluginCompatActivity2 {
    /**
     * Peer user id or group id of the open chat, taken from slot 2 of the parsed params and
     * compared against incoming event ids to decide whether this screen must close.
     */
    private Long chatId;
    private CIMConversationType conversationType = null;
    private ImPlatformType platformType = null;


    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doInit(intent.getExtras());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        doInit(getIntent().getExtras());
    }

    /**
     * Runs from both initView and onNewIntent, so it can run more than once on the same instance;
     * each run replaces the fragment and calls addCIMEventListener again.
     */
    public void doInit(Bundle bundle) {

        //id到底是什么群id? 用户id? 商户id? 先解释出来,

        Object [] chatParams = ImPageTypeUtils.getChatParamsByPageTypeParams(bundle);


        // chatParams is [platform id, conversation type, chat id] with null in any slot the bundle
        // did not supply; a launch built by navToChatIntent fills only slots 1 and 2.
        Integer platformTypeId = (Integer)chatParams[0];
        Integer chatCvsTypeId = (Integer)chatParams[1];
        this.chatId = (Long)chatParams[2];

        // Launches made through navToChatIntent carry no platform id, so the client manager's
        // currently selected platform is used instead.
        if (platformTypeId == null) {
            //应该已经有了
            platformTypeId = (int) CimClientManager.getInstance().getCurrChatPlatform();
        }

        platformType = ImPlatformType.idOf(platformTypeId);

        // An unknown platform id leaves nothing to build a conversation for, so the screen shows a
        // toast and closes before any cache entry or fragment is created.
        if (platformType == null) {
            CimClientManager.getInstance().showToast("平台信息错误");
            finish();
            return;
        } else {
            CimClientManager.getInstance().setCurrChatPlatform(platformType.id);
        }

        // Reached only when neither an IS_GROUP flag nor a valid type segment in the id string was
        // present, so the type is read from the cache entry for chatId.
        if (chatCvsTypeId == null) {
            //应该已有了,
            ImCacheData po = CimClientManager.getInstance().getImCacheData(chatId);
            chatCvsTypeId = po.getConversationType();
        }

        conversationType = CIMConversationType.valueOf(chatCvsTypeId);
        // Invalid and System conversations, or a code that maps to no type, end the activity with
        // a toast.
        if (conversationType == null || conversationType == CIMConversationType.Invalid || conversationType == CIMConversationType.System) {
            CimClientManager.getInstance().showToast("会话类型错误");
            finish();
            return;
        }

        boolean isGroup = conversationType == CIMConversationType.Group;


        //创建会话,不要再加了,内部有了
        ImCacheData imCacheData = CimClientManager.getInstance().getImCacheData(conversationType, chatId);

        // The cache entry keeps one Conversation per platform id; a new one is added only when
        // this platform has none, so reopening the chat reuses the existing object.
        if (!imCacheData.getConversationMap().containsKey(platformType.id)) {
            imCacheData.getConversationMap().put(platformType.id, new Conversation(platformType.id, conversationType, chatId));
        }


        //资料缺失时自己去拉数据
        if (conversationType == CIMConversationType.C2C) {
            // A missing peer profile starts a profile load task for just this id; the title poll
            // below picks up the result once it is cached.
            if (imCacheData.getUserInfoEntity() == null) {
                CimClientManager.getInstance().startLoadImProfileTask(platformTypeId.shortValue(), Collections.singletonList(chatId));
            }
        }

        if (conversationType == CIMConversationType.Group) {
            if (imCacheData.getGroupEntity() == null) {
                CimClientManager.getInstance().startLoadImProfileTask(platformTypeId.shortValue(), Collections.singletonList(chatId));
            }
        }

        // Without a passed-in name the title starts as the numeric chat id, e.g. "10086", and
        // loopUnitShowName replaces it with the show name once the profile is cached.
        String title = bundle.getString("CHAT_NICE_NAME", "");
        if (Utils.isEmpty(title)) {
            //暂时用chatId作为title
            CimClientManager.getInstance().startLoadImProfileTask(platformTypeId.shortValue(), Collections.singletonList(chatId));
            loopUnitShowName();
            title = chatId +"";
        }


        // The title bar's right button opens the group or user profile for chatId, matching the
        // fragment type chosen here.
        if (isGroup) {
            mCurrentFragment = new GroupChatFragment26();
            getTitleLayout().enableMoreBtn(R.mipmap.img_right_group, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupProfileActivity265.Companion.go(ChatActivity26.this, chatId);
                }
            });
        } else {
            mCurrentFragment = new PersonalChatFragment26();
            getTitleLayout().enableMoreBtn(R.mipmap.img_right_user, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity261.Companion.go(ChatActivity26.this, chatId);
                }
            });
        }
        if (mCurrentFragment != null) {
            // The fragment gets the same extras bundle; commitAllowingStateLoss lets the
            // replacement go through even when onNewIntent arrives after state has been saved.
            mCurrentFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.empty_view, mCurrentFragment).commitAllowingStateLoss();
        }

        // Non-empty CHAT_AUTO_SEND text is sent as a text message about one second later through
        // the fragment's chat panel.
        autoSendContent = bundle.getString("CHAT_AUTO_SEND", "");
        if(!TextUtils.isEmpty(autoSendContent)){
            doAutoSendContent();
        }
        //初始化显示
        getTitleLayout().setTitle(title);
        CIMEventManager.getInstance().addCIMEventListener(mImEventListener);
    }

    /**
     * For C2C either the user info or the co-user employee record is enough; for Group the group
     * entity must be cached; any other type always counts as complete.
     */
    private boolean isImDataProfileFull(ImCacheData imCacheData){
        if(conversationType == CIMConversationType.C2C && imCacheData.getUserInfoEntity()==null && imCacheData.getCoUserEmployeeEntity() ==null){
            return false;
        }
        if(conversationType == CIMConversationType.Group && imCacheData.getGroupEntity() ==null){
            return false;
        }
        return true;
    }
    /**
     * Polls the cache once per second on the decor view's queue; each miss schedules another poll,
     * and a hit sets the title to the entry's show name.
     */
    private void loopUnitShowName() {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImCacheData imCacheData = CimClientManager.getInstance().getImCacheData(conversationType, chatId);
                if (!isImDataProfileFull(imCacheData)) {
                    loopUnitShowName();
                } else {
                    setHeaderTitle(imCacheData.getShowName());
                }
            }
        }, 1000L);
    }

    /**
     * Server event callbacks; most handlers compare the event's ids with chatId and finish this
     * screen on a match, while group profile changes update the title instead.
     */
    private BaseCIMEventListener mImEventListener = new BaseCIMEventListener() {
        @Override
        public void onSnsSystemMsg_group_revoke(CimWebSocketClient cxt, IMGroupEntity po) {
            super.onSnsSystemMsg_group_revoke(cxt,po);
            if(Utils.equals(chatId,po.getId())){
                CimClientManager.getInstance().showToast("您所在的群聊已解散");
                finish();
            }
        }
        @Override
        public void onSnsSystemMsg_group_mumber_exit(CimWebSocketClient cxt, RsUserIMGroupEntity po) {
            super.onSnsSystemMsg_group_mumber_exit(cxt, po);
            if(Utils.equals(chatId, po.getGroupCimId())){
                // Closes only when the exiting member's user id equals getCurrChatId, so
                // departures of other members leave the chat open.
                if(Utils.equals(CimClientManager.getInstance().getCurrChatId(), po.getUserCimId())){
                    finish();
                    return;
                }
            }
        }

        @Override
        public void onNewMessages(CimWebSocketClient cxt, LztMsgBody msg) {
            super.onNewMessages(cxt, msg);
            if (msg == null) {
                return;
            }
            if (msg.isSystem()) {
                return;
            }
            if (msg.getPeer().equals(chatId)) {
                return;
            }

        }

        @Override
        public void onSnsSystemMsg_del_friend(CimWebSocketClient websocketT, FriendEntity po) {
            // A friend record names both sides; whichever side is not the current user is the peer
            // whose chat should close, however the record is stored.
            if (Utils.isEmpty(po)) {
                return;
            }
            if (CimClientManager.getInstance().isSelf(po.getMyUserId())) {
                checkAndExitChat2(Collections.singletonList(po.getMyFriendUserId()));
            } else {
                checkAndExitChat2(Collections.singletonList(po.getMyUserId()));
            }
        }

        @Override
        public void onSystemMsg_delets_group(CimWebSocketClient websocketT, String groupChatId, String operateId) {
            // Group ids arrive here as strings, so checkAndExitChat compares them with the text
            // form of chatId.
            checkAndExitChat(Collections.singletonList(groupChatId));
        }

        @Override
        public void onSystemMsg_quit_group(CimWebSocketClient websocketT, String groupChatId, String operateId) {
            checkAndExitChat(Collections.singletonList(groupChatId));
        }

        @Override
        public void onSystemMsg_kick_off_group(CimWebSocketClient websocketT, RsUserIMGroupEntity po) {
            checkAndExitChat2(Collections.singletonList(po.getGroupCimId()));
        }
        //群信息更新了
        @Override
        public void onSnsSystemMsg_group_profile_change(CimWebSocketClient cxt, final IMGroupEntity cimGroupEntity) {
            if (Utils.equals(cimGroupEntity.getId(), chatId)) {
                // Posting to the title view makes the title change run on the main thread's queue
                // instead of inside the callback.
                getTitleLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        getTitleLayout().setTitle(cimGroupEntity.getName());
                    }
                });
            }
        }
    };

    private void doAutoSendContent(){
        // The handler and runnable are created once and reused; the runnable reads autoSendContent
        // when it runs, so it always sends the latest value.
        if(this.mHandler == null){
            this.mHandler = new Handler(Looper.getMainLooper());
        }
        if(this.autoSendRunnable==null){
            this.autoSendRunnable = new Runnable(){
                @Override
                public void run() {
                    // If the fragment or its chat panel is not ready after the delay, the text is
                    // dropped silently and not retried.
                    if(mCurrentFragment ==null) return;
                    if(mCurrentFragment.getChatPanel() == null) return;

                    LztMsgBody msgBody = CimMessageBuilder.buildTextMessage(autoSendContent);
                    mCurrentFragment.getChatPanel().sendMessage(msgBody);
                }
            };
        }
        this.mHandler.postDelayed(this.autoSendRunnable,1000);
    }
    private String autoSendContent;
    private Handler mHandler;
    private Runnable autoSendRunnable;



    public static void navToChat(Context context,ImCacheData imCacheData){
        // The sender's own avatar comes from the self cache for the currently selected platform,
        // not from the peer's entry.
        ChatActivity26.navToChat(context,imCacheData.getChatId(),imCacheData.getShowName(),CimClientManager.getInstance().getSelfImCacheData(CimClientManager.getInstance().getCurrChatPlatform()).getAvatarUrl(),imCacheData.getAvatarUrl(),imCacheData.getConversationType());
    }

    public static void navToChat(Context context, Long chatId, String chatNiceName, String myHeadImages, String headImages, int conversationType) {
        // An empty auto-send string means the opened chat sends nothing automatically.
        navToChat(context, chatId, chatNiceName, myHeadImages, headImages, conversationType,"");
    }

    public static Intent navToChatIntent(Context context, Long chatId, String chatNiceName, String myHeadImages, String headImages, int conversationType, String autoSend){
        Intent intent = null;
        // Returns null after a toast when chatId equals the client's current chat id, so callers
        // must check for null before starting it.
        if (Utils.equals(chatId, CimClientManager.getInstance().getCurrChatId())) {
            CimClientManager.getInstance().showToast("不能和自己聊天哦");
            return intent;
        }

        intent = new Intent(context, ChatActivity26.class);

        // The conversation type is reduced to a group flag, so ImPageTypeUtils later maps it back
        // to Group or C2C; any non-group value becomes C2C.
        intent.putExtra("IS_GROUP", conversationType == CIMConversationType.Group.value());
        //会话id
        intent.putExtra("INTENT_DATA", chatId);
        intent.putExtra("CHAT_NICE_NAME", chatNiceName);
        intent.putExtra("CHAT_My_HEAD_IMAGE", myHeadImages);
        intent.putExtra("CHAT_HEAD_IMAGE", headImages);
        intent.putExtra("CHAT_AUTO_SEND", autoSend);
        return intent;
    }

    public static void navToChat(Context context, Long chatId, String chatNiceName, String myHeadImages, String headImages, int conversationType, String autoSend) {
        // A null chatId stops navigation with a toast before any intent is built.
        if (chatId == null) {
            CimClientManager.getInstance().showToast("用户聊天信息不存在");
            return;
        }
        Intent intent = navToChatIntent(context,chatId,chatNiceName,myHeadImages,headImages,conversationType,autoSend);
        if(intent==null ){
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void checkAndExitChat(List<String> chatIds){
        for(String chatId:chatIds){
            // Compares as text, e.g. a chatId of 42 matches the string "42".
            if(TextUtils.equals(chatId,this.chatId+"")){
                //在当前聊天窗口
                finish();
            }
        }
    }
    private void checkAndExitChat2(List<Long> chatIds){
        // Checks every id and calls finish on each match; the singleton lists passed here allow at
        // most one.
        for(Long chatId:chatIds){
            if(Utils.equals(chatId,this.chatId)){
                //在当前聊天窗口
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {

        // removeCallbacksAndMessages(null) clears every pending post on this handler, so no
        // auto-send fires after destruction.
        if(mHandler!=null && this.autoSendRunnable!=null){
            this.mHandler.removeCallbacks(this.autoSendRunnable);
            this.mHandler.removeCallbacksAndMessages(null);
        }

        //关闭当前类型的会话管理
        if (mCurrentFragment instanceof GroupChatFragment26) {
            // Only the chat manager matching the fragment type chosen in doInit is destroyed.
            GroupChatManager26.getInstance().destroy();
        }
        if (mCurrentFragment instanceof PersonalChatFragment26) {
            C2CChatManager26.getInstance().destroy();
        }
        //停止播放
        if (UIKitAudioArmMachine26.getInstance().isPlayingRecord()) {
            UIKitAudioArmMachine26.getInstance().stopPlayRecord();
        }

        // Drops the listener added in doInit so the finished activity stops receiving server
        // events.
        CimClientManager.getInstance().getCIMEventManager().removeCIMEventListener(mImEventListener);
        super.onDestroy();
    }

    public Long getChatId() {
        return chatId;
    }

    /**
     * Fragment attached in doInit and null before that; its type decides which chat manager
     * onDestroy tears down.
     */
    BaseChatFragment mCurrentFragment = null;
}
