/*
 * Robolectric tests that drive the app's contacts screens from the message tab against a test
 * server, while other accounts act through Peer objects over HTTP and over their own sockets. Each
 * test signs a user in with messageTab, moves through screens by clicking views found with view,
 * shown and rowOf, and uses Wait.until to wait for server results, socket notices checked by
 * noticed, or activities finishing. The helpers create friend requests, groups and request bodies
 * directly on the server, so each test starts from known data. Chats opened through chatHeader are
 * collected in chats in the order they open.
 */
package com.fenritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenritec.app.chat.ChatActivity26;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.appremote.network.Caller;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.NetReq;
import com.fenritec.cim.Peer;
import com.fenritec.cim.activity.ChatUserProfileActivity265;
import com.fenritec.cim.activity.ChooseFriendActivity;
import com.fenritec.cim.activity.CompEmpChoiceActivity;
import com.fenritec.cim.activity.CompStructureActivity;
import com.fenritec.cim.activity.CreateGroupActivity26;
import com.fenritec.cim.activity.FriendApplyActivity;
import com.fenritec.cim.activity.GroupProfileActivity265;
import com.fenritec.cim.activity.SearchFriendActivity26;
import com.fenritec.cim.activity.SearchGroupActivity26;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.cim.widget.CreateGroupDialog;
import com.fenritec.cim.widget.SetAdviorDialog26;
import com.fenritec.lib.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The chat's contacts from the message tab: friends, groups, the company, the advisor and profiles. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends ScreenTest {
    /**
     * These are the platform numbers passed as platform and to chatId and connect. Registered
     * users work on OUTSIDE; the staff accounts from staff work on INSIDE.
     */
    private static final int OUTSIDE = 1;
    private static final int INSIDE = 2;
    /** The chats opened from the message tab, in order. */
    private final java.util.List<ChatActivity26> chats = new java.util.ArrayList<>();

    /** The start, signed in, on the message tab with its conversation list loaded. */
    private MainActivity messageTab(Peer user) throws Exception {
        // The storage permission is granted up front, so screens that request it go on without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(user);
        MainActivity activity = start(null);
        // This wait checks the IM connection on the OUTSIDE platform and the server seeing the
        // user's OUTSIDE chat id online; it does so for staff accounts too.
        Wait.until("IM logged in", () -> CimClientManager.getInstance().isImConnect((short) OUTSIDE) && server.online(user.chatId(OUTSIDE)));
        // Counting the list requests served before the tab is touched makes the next wait require
        // a request made after the touch. For example, with 1 served before, it waits until 2 have
        // been served.
        int lists = java.util.Collections.frequency(server.servedPaths(), "/api/appChat29/getMyChatList");
        touchTab(activity, MainActivity.Companion.getCHAT_TAB_INDEX());
        Wait.until("conversation list", () -> java.util.Collections.frequency(server.servedPaths(), "/api/appChat29/getMyChatList") > lists);
        return activity;
    }

    /** The shown view with this id, in the activity or in a popup window over it. */
    private static View view(Activity activity, int id) {
        // Popup windows are registered with the window manager, not in the activity's view tree,
        // so they are searched first and the decor view last.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View root : windows.getViews()) {
            View found = shownIn(root, id);
            if (found != null) {
                return found;
            }
        }
        return shownIn(activity.getWindow().getDecorView(), id);
    }

    private static View shownIn(View root, int id) {
        // isShown is false when the view or any ancestor is hidden, so hidden views with the id
        // are passed over. The search is depth first and returns the first match.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownIn(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the title bar's menu and picks an entry. */
    private static void menu(Activity activity, int button, int entry) {
        view(activity, button).performClick();
        view(activity, entry).performClick();
        // Idling the main looper runs the work the clicks posted, so the chosen screen or dialog
        // exists when the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Types the text into a search box and presses Enter. */
    private static void search(Activity activity, String text) {
        EditText input = activity.findViewById(R.id.inputSearch);
        input.setText(text);
        // Both halves of the Enter key press are sent, so the box gets a complete press whichever
        // half its listener reacts to.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static JsonObject body(Object... pairs) {
        JsonObject body = new JsonObject();
        // Arguments alternate name and value, and each value goes through String.valueOf, so
        // numbers are sent as strings: body("platform", 1) gives {"platform":"1"}. An odd count of
        // arguments throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            body.addProperty((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return body;
    }

    private static JsonObject friendRequest(Peer from, Peer to) throws Exception {
        return from.call("api/friend/addFriendRequest", body("platform", OUTSIDE, "chatId", from.chatId(OUTSIDE),
                "myFrienCimId", to.chatId(OUTSIDE), "msg", "hi"));
    }

    /** The status of the friend request between the two, as the sender's request list says. */
    private static int requestStatus(Peer from, Peer to) throws Exception {
        // Reads the sender's own application list and picks the request whose acceptUserId is the
        // receiver; -1 means no such request was listed.
        for (JsonElement row : Peer.array(from.call("api/appfriend/getFriendApplyList", body("chatId", from.chatId(OUTSIDE), "platform", OUTSIDE)))) {
            JsonObject request = row.getAsJsonObject().getAsJsonObject("friendRequestInfo");
            if (request != null && request.get("acceptUserId").getAsLong() == to.chatId(OUTSIDE)) {
                return request.get("status").getAsInt();
            }
        }
        return -1;
    }

    /** A group the owner creates over HTTP, with these members; its id. */
    private static long group(Peer owner, int platform, String name, Peer... members) throws Exception {
        // The ids start with the owner's, followed by the members', separated by commas: owner 7
        // with members 8 and 9 gives "7,8,9".
        StringBuilder ids = new StringBuilder(String.valueOf(owner.chatId(platform)));
        for (Peer member : members) {
            ids.append(',').append(member.chatId(platform));
        }
        return owner.call("api/imGroup/createGroup", body("platform", platform, "chatId", owner.chatId(platform), "groupName", name,
                "memberIds", ids)).getAsJsonObject("data").get("id").getAsLong();
    }

    private Peer staff(String phone) throws Exception {
        // Signs in an existing account by phone, with the fixed test password hashed through
        // Utils.getAppMD5, instead of registering a new one.
        return Peer.signIn(server.root(), phone, Utils.getAppMD5("123456"));
    }

    /** How many views with this id the activity shows. */
    private static int count(Activity activity, int id) {
        // Only the activity's own decor view is searched, so views in popup windows are not
        // counted.
        return texts(activity.getWindow().getDecorView(), id).size();
    }

    /** Opens a conversation row of the message tab, and the chat's title bar button. */
    private <T extends Activity> T chatHeader(MainActivity activity, String row, Class<T> type) throws Exception {
        Wait.until("row " + row, () -> shown(activity, R.id.tvUserName, row) != null);
        rowOf(shown(activity, R.id.tvUserName, row)).performClick();
        ChatActivity26 chat = next(ChatActivity26.class);
        // Each opened chat is recorded, so a later step can check by its index in chats that it
        // finishes.
        chats.add(chat);
        chat.findViewById(R.id.layoutRightBtnMore).performClick();
        return next(type);
    }

    /** Confirms the open dialog. */
    private static void confirm() {
        // Acts on the most recently shown dialog, so the dialog meant must be the last one opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    /** The employee's row in the company tree, the departments on the way opened. */
    private static View employee(Activity company, String employee, String... departments) throws Exception {
        for (String department : departments) {
            // Departments are opened in the given order, each only after its row appears.
            // Employees are shown under the same tvDepartmentName id as departments.
            Wait.until("department " + department, () -> shown(company, R.id.tvDepartmentName, department) != null);
            rowOf(shown(company, R.id.tvDepartmentName, department)).performClick();
        }
        Wait.until("employee " + employee, () -> shown(company, R.id.tvDepartmentName, employee) != null);
        return rowOf(shown(company, R.id.tvDepartmentName, employee));
    }

    /** Whether the peer's socket got a system notice of this type (about this group, when one is named). */
    private static boolean noticed(Peer peer, int type, long... group) {
        // Reads peer.received while holding its lock. With no group given, any notice of the type
        // matches; otherwise its groupId must also equal group[0].
        synchronized (peer.received) {
            return peer.received.stream().anyMatch(m -> m.get("type").getAsInt() == type
                    && (group.length == 0 || m.get("groupId").getAsLong() == group[0]));
        }
    }

    @Test
    public void friendsAreSearchedRequestedAcceptedOrIgnoredAndChattedWith() throws Exception {
        Peer me = Peer.register(server, "13900001401");
        Peer friend = Peer.register(server, "13900001402");
        Peer stranger = Peer.register(server, "13900001403");
        me.call("api/friend/setFriendRequestVerification", body("platform", OUTSIDE, "chatId", me.chatId(OUTSIDE), "verification", 1));
        // The friend's socket is connected, so the friend receives notices and chat messages
        // during the test and its profile shows it as online later.
        friend.connect(OUTSIDE);
        MainActivity activity = messageTab(me);

        // add friend: an empty search is refused as coded; a name lists the user, whose profile opens
        menu(activity, R.id.layoutRightBtnMore, R.id.layoutAddFriend);
        SearchFriendActivity26 search = next(SearchFriendActivity26.class);
        // The count of searches served before searching lets the assertion below show that the
        // empty search sent no request: two searches were made, and only one more was served.
        long searches = server.servedPaths().stream().filter("/api/friend/searchFriendList"::equals).count();
        search(search, "");
        search(search, friend.nickname());
        Wait.until("the user found", () -> shown(search, R.id.name, friend.nickname()) != null);
        assertEquals(searches + 1, server.servedPaths().stream().filter("/api/friend/searchFriendList"::equals).count());
        rowOf(shown(search, R.id.name, friend.nickname())).performClick();
        Activity profile = next(ChatUserProfileActivity265.class);
        Wait.until("the user's profile", () -> shown(profile, R.id.tvAccount, "账号:13900001402") != null);
        assertNotNull(shown(profile, R.id.tvName, "昵称:" + friend.nickname()));

        // two requests arrive; one is accepted, the other ignored. Someone unknown applies to my group: shown by chat id
        friendRequest(friend, me);
        friendRequest(stranger, me);
        // The applicant is not my friend, so its group application is listed by its chat id rather
        // than by a nickname.
        Peer applicant = Peer.register(server, "13900001400");
        long club = group(me, OUTSIDE, "读书会1401");
        applicant.call("api/imGroup/joinGroup", body("platform", OUTSIDE, "chatId", applicant.chatId(OUTSIDE), "groupCimId", club, "joinText", "我想加入"));
        menu(activity, R.id.layoutRightBtnMore, R.id.layoutFriendApply);
        FriendApplyActivity requests = next(FriendApplyActivity.class);
        Wait.until("both requests", () -> shown(requests, R.id.tvNiceName, friend.nickname()) != null
                && shown(requests, R.id.tvNiceName, stranger.nickname()) != null);
        assertNotNull(shown(requests, R.id.tvApplyInfo, applicant.chatId(OUTSIDE) + " 申请加入群：读书会1401"));
        rowOf(shown(requests, R.id.tvNiceName, friend.nickname())).findViewById(R.id.btnAccept).performClick();
        // Waits for both the label on the row and the friend's socket notice of type 70000.
        Wait.until("accepted", () -> shown(requests, R.id.tvPadding, "通过") != null && noticed(friend, 70000));
        rowOf(shown(requests, R.id.tvNiceName, stranger.nickname())).findViewById(R.id.btnReject).performClick();
        Wait.until("ignored", () -> shown(requests, R.id.tvPadding, "忽略") != null);
        // These checks read the server's data, so they confirm that the accept and ignore clicks
        // were stored and not only shown.
        assertEquals(2, requestStatus(friend, me));
        assertEquals(1, requestStatus(stranger, me));

        // the new friend's profile opens its chat
        rowOf(shown(requests, R.id.tvNiceName, friend.nickname())).performClick();
        Activity friendProfile = next(ChatUserProfileActivity265.class);
        Wait.until("online friend", () -> shown(friendProfile, R.id.tvOnline, "在线") != null);
        friendProfile.findViewById(R.id.btnChat).performClick();
        Activity chat = next(ChatActivity26.class);
        ((TextView) chat.findViewById(R.id.chat_message_input)).setText("你好，新朋友");
        chat.findViewById(R.id.chat_send_btn).performClick();
        Wait.until("friend receives", () -> friend.receivedTexts().contains("你好，新朋友"));

        // the friend deletes me: the row leaves my conversation list
        Wait.until("the friend's row", () -> shown(activity, R.id.tvUserName, friend.nickname()) != null);
        // The deletion comes from the friend's side over HTTP; my list must update without any
        // action in the app.
        friend.call("api/friend/delFriend", body("platform", OUTSIDE, "chatId", friend.chatId(OUTSIDE), "currentChatId", me.chatId(OUTSIDE)));
        Wait.until("row removed", () -> shown(activity, R.id.tvUserName, friend.nickname()) == null);
    }

    @Test
    public void aGroupOfFriendsIsCreatedAndAFoundGroupIsAppliedTo() throws Exception {
        Peer me = Peer.register(server, "13900001404");
        Peer friend = Peer.register(server, "13900001405");
        Peer owner = Peer.register(server, "13900001406");
        friendRequest(friend, me);
        friend.connect(OUTSIDE);
        long teaParty = group(owner, OUTSIDE, "茶话会1406");
        MainActivity activity = messageTab(me);
        Wait.until("the friend's row", () -> shown(activity, R.id.tvUserName, friend.nickname()) != null);

        // create group: a name, then friends to choose; the group's row opens its chat
        menu(activity, R.id.layoutRightBtnMore, R.id.layoutCreateGroup);
        CreateGroupActivity26 create = next(CreateGroupActivity26.class);
        ((EditText) create.findViewById(R.id.input_group_name)).setText("周末小组");
        create.findViewById(R.id.btn_add_group_member).performClick();
        // The create screen asks for a result. Robolectric neither opens the chooser nor delivers
        // its result by itself, so the intent is opened with open and the result is handed back
        // with receiveResult.
        Intent choose = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(ChooseFriendActivity.class.getName(), choose.getComponent().getClassName());
        Activity friends = open(ChooseFriendActivity.class, choose);
        rowOf(shown(friends, R.id.name, friend.nickname())).findViewById(R.id.chooseTag).performClick();
        shown(friends, R.id.tvTitleRight, "确定").performClick();
        shadowOf(create).receiveResult(choose, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        Wait.until("group created", () -> create.isFinishing() && shown(activity, R.id.tvUserName, "周末小组") != null);
        assertTrue(noticed(friend, 70103));
        rowOf(shown(activity, R.id.tvUserName, "周末小组")).performClick();
        Activity chat = next(ChatActivity26.class);
        ((TextView) chat.findViewById(R.id.chat_message_input)).setText("周末去哪");
        chat.findViewById(R.id.chat_send_btn).performClick();
        Wait.until("member receives", () -> friend.receivedTexts().contains("周末去哪"));

        // join group: the search finds the group, whose profile shows its members; the owner sees the application
        menu(activity, R.id.layoutRightBtnMore, R.id.layoutJumpGroup);
        SearchGroupActivity26 search = next(SearchGroupActivity26.class);
        search(search, "茶话会");
        Wait.until("the group found", () -> shown(search, R.id.name, "茶话会1406") != null);
        ListView found = search.findViewById(R.id.list);
        // Clicks the first result row through the list, so the list's item click listener gets the
        // call.
        found.performItemClick(found.getChildAt(0), 0, 0);
        GroupProfileActivity265 profile = next(GroupProfileActivity265.class);
        Wait.until("its members", () -> shown(profile, R.id.tvEmpName, String.valueOf(owner.chatId(OUTSIDE))) != null);
        // A one-element array lets the anonymous Caller set a flag that the wait below reads.
        boolean[] applied = new boolean[1];
        // The application is sent through CimClientManager directly, not through the profile
        // screen.
        CimClientManager.getInstance().applyJoinGroup(teaParty, "我想加入", new Caller() {
            @Override
            public void onNetSuccess(HttpRunnable runnable, NetReq request, Object result) {
                applied[0] = true;
            }

            @Override
            public void onNetError(HttpRunnable runnable, NetReq request, Exception e) {
            }
        });
        Wait.until("applied", () -> applied[0]);
        // The first application in the owner's list for the group must be this user's, with the
        // text that was sent.
        JsonObject application = Peer.array(owner.call("api/imGroup/getAllApplyGroupInfo", body("platform", OUTSIDE,
                "chatId", owner.chatId(OUTSIDE), "groupCimId", teaParty))).get(0).getAsJsonObject();
        assertEquals(me.chatId(OUTSIDE), application.get("userCimId").getAsLong());
        assertEquals("我想加入", application.get("joinText").getAsString());
        assertTrue(owner.call("api/appfriend/getFriendApplyList", body("chatId", owner.chatId(OUTSIDE), "platform", OUTSIDE))
                .toString().contains("\"userCimId\":" + me.chatId(OUTSIDE)));
    }

    @Test
    public void aChosenFriendStaysChosenWhileItsRowScrollsAwayAndBack() throws Exception {
        Peer me = Peer.register(server, "13900014500");
        // Phone suffixes 10 through 20 give eleven distinct accounts, and each sends me a friend
        // request.
        for (int i = 0; i < 11; i++) {
            // more friends than the chooser's screen holds
            friendRequest(Peer.register(server, "139000145" + (10 + i)), me);
        }
        MainActivity activity = messageTab(me);
        menu(activity, R.id.layoutRightBtnMore, R.id.layoutCreateGroup);
        CreateGroupActivity26 create = next(CreateGroupActivity26.class);
        create.findViewById(R.id.btn_add_group_member).performClick();
        Activity friends = open(ChooseFriendActivity.class, shadowOf(create).getNextStartedActivityForResult().intent);
        RecyclerView rows = friends.findViewById(R.id.recyclerView);
        Wait.until("the friends", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.chooseTag).performClick();
        // Scrolling ten heights down and back moves the first row off screen and then rebinds it;
        // the result must still hold exactly one choice.
        rows.scrollBy(0, 10 * rows.getHeight());
        rows.scrollBy(0, -10 * rows.getHeight());
        shown(friends, R.id.tvTitleRight, "确定").performClick();
        assertTrue(friends.isFinishing());
        assertEquals(1, shadowOf(friends).getResultIntent().getStringArrayListExtra("select").size());
    }

    @Test
    public void theGroupProfileInvitesRemovesDissolvesAndQuitsAndTheChatCloses() throws Exception {
        Peer me = staff("13800000002");
        Peer colleague = staff("13800000004");
        colleague.connect(INSIDE);
        // Three groups are made: one owned by me, and two owned by the colleague with me as a
        // member. Each gets a message, so each has a row on the message tab.
        long mine = group(me, INSIDE, "项目组1407");
        long quit = group(colleague, INSIDE, "午餐群1407", me);
        long removed = group(colleague, INSIDE, "值班群1407", me);
        me.sendText(INSIDE, mine, "开工");
        colleague.sendText(INSIDE, quit, "吃什么");
        colleague.sendText(INSIDE, removed, "谁值班");
        MainActivity activity = messageTab(me);

        // the owner invites a colleague from the company, removes him again, and dissolves the group
        GroupProfileActivity265 profile = chatHeader(activity, "项目组1407", GroupProfileActivity265.class);
        // chats fills in the order chatHeader is called, so index 0 is this group's chat, 1 the
        // chat of quit and 2 the chat of removed.
        ChatActivity26 mineChat = chats.get(0);
        Wait.until("one member", () -> count(profile, R.id.tvEmpName) == 1);
        profile.findViewById(R.id.tvAddMember).performClick();
        CompEmpChoiceActivity choice = next(CompEmpChoiceActivity.class);
        employee(choice, "演示员工二", "客服部", "前台").findViewById(R.id.imgRightIcon).performClick();
        shown(choice, R.id.tvTitleRight, "确定").performClick();
        // Waits for the chooser to close, the member count to rise from one to two, and the
        // colleague's notice of type 70103 for this group.
        Wait.until("two members", () -> choice.isFinishing() && count(profile, R.id.tvEmpName) == 2 && noticed(colleague, 70103, mine));
        // ivRemove is looked up with view, so it is found whether a popup or the profile itself
        // shows it.
        view(profile, R.id.ivRemove).performClick();
        confirm();
        Wait.until("one member again", () -> count(profile, R.id.tvEmpName) == 1 && noticed(colleague, 70109, mine));
        profile.findViewById(R.id.tvDissolved).performClick();
        confirm();
        Wait.until("dissolved, its chat closed", () -> profile.isFinishing() && mineChat.isFinishing());

        // a member quits: the chat closes
        GroupProfileActivity265 member = chatHeader(activity, "午餐群1407", GroupProfileActivity265.class);
        member.findViewById(R.id.tvExit).performClick();
        confirm();
        Wait.until("quit, its chat closed", () -> member.isFinishing() && chats.get(1).isFinishing());

        // the owner removes me: the chat closes
        chatHeader(activity, "值班群1407", GroupProfileActivity265.class);
        // The removal is done by the owner over HTTP; the app's open chat must close without any
        // action in the app.
        colleague.call("api/imGroup/groupOwnerRemoveMember", body("platform", INSIDE, "chatId", colleague.chatId(INSIDE),
                "groupCimId", removed, "memberCimId", me.chatId(INSIDE)));
        Wait.until("removed, its chat closed", () -> chats.get(2).isFinishing());
        assertFalse(colleague.call("api/imGroup/loadGroupMembers", body("platform", INSIDE, "chatId", colleague.chatId(INSIDE),
                "groupCimId", quit)).toString().contains(String.valueOf(me.chatId(INSIDE))));
    }

    @Test
    public void theStaffTabCreatesAGroupFromTheCompanyAndOpensAColleaguesChat() throws Exception {
        Peer me = staff("13800000002");
        Peer colleague = staff("13800000004");
        colleague.connect(INSIDE);
        MainActivity activity = messageTab(me);

        view(activity, R.id.imgRightAdd).performClick();
        view(activity, R.id.layoutCreateGroup).performClick();
        next(CompEmpChoiceActivity.class);
        // the screen is turned while choosing: the new one still hands the choice on
        ActivityController<?> turned = opened.get(opened.size() - 1);
        turned.recreate();
        CompEmpChoiceActivity choice = (CompEmpChoiceActivity) turned.get();
        employee(choice, "演示员工二", "客服部", "前台").findViewById(R.id.imgRightIcon).performClick();
        shown(choice, R.id.tvTitleRight, "确定").performClick();
        // Confirming the choice shows a dialog that asks for the group's name.
        CreateGroupDialog dialog = (CreateGroupDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtInput)).setText("新项目1409");
        dialog.findViewById(R.id.ok).performClick();
        Wait.until("the group's chat", () -> choice.isFinishing());
        ChatActivity26 chat = next(ChatActivity26.class);
        ((TextView) chat.findViewById(R.id.chat_message_input)).setText("欢迎");
        chat.findViewById(R.id.chat_send_btn).performClick();
        Wait.until("the colleague receives", () -> colleague.receivedTexts().contains("欢迎"));

        view(activity, R.id.imgCompStructure).performClick();
        CompStructureActivity company = next(CompStructureActivity.class);
        employee(company, "演示员工二", "客服部", "前台");
        // 客服部 closed and opened again: 前台 opens with one tap
        rowOf(shown(company, R.id.tvDepartmentName, "客服部")).performClick();
        Wait.until("closed", () -> shown(company, R.id.tvDepartmentName, "前台") == null);
        employee(company, "演示员工二", "客服部", "前台").performClick();
        ChatActivity26 direct = next(ChatActivity26.class);
        ((TextView) direct.findViewById(R.id.chat_message_input)).setText("在吗");
        direct.findViewById(R.id.chat_send_btn).performClick();
        Wait.until("the colleague receives", () -> colleague.receivedTexts().contains("在吗"));
    }

    @Test
    public void theAdvisorRowSetsAnAdvisorAndTheListReloads() throws Exception {
        Peer me = Peer.register(server, "13900001408");
        MainActivity activity = messageTab(me);
        Wait.until("the advisor prompt", () -> shown(activity, R.id.tvUserName, "点击设置顾问") != null);
        rowOf(shown(activity, R.id.tvUserName, "点击设置顾问")).performClick();
        SetAdviorDialog26 dialog = (SetAdviorDialog26) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnGet).performClick();
        Wait.until("advisor kept", () -> AppDataManger.getInstance().getUserInfo().getAdvisorChatUserId() != null);
        long advisor = AppDataManger.getInstance().getUserInfo().getAdvisorChatUserId();
        // The server assigns one of two staff advisors: id 20002 maps to job number E0002, and any
        // other id to E0004.
        String jobNumber = advisor == 20002 ? "E0002" : "E0004";
        Wait.until("the advisor's row", () -> shown(activity, R.id.tvUserName, "顾问" + jobNumber) != null
                && shown(activity, R.id.tvUserName, "点击设置顾问") == null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aOneToOneChatOpensThePeersProfile() throws Exception {
        Peer me = staff("13800000002");
        Peer colleague = staff("13800000004");
        colleague.connect(INSIDE);
        // The colleague messages first, so a conversation row with the colleague exists on the
        // message tab.
        colleague.sendText(INSIDE, me.chatId(INSIDE), "看下资料1410");
        MainActivity activity = messageTab(me);
        ChatUserProfileActivity265 profile = chatHeader(activity, "演示员工二", ChatUserProfileActivity265.class);
        Wait.until("the profile", () -> shown(profile, R.id.tvAccount, "部门:前台") != null);
        assertNotNull(shown(profile, R.id.tvName, "姓名:演示员工二"));
        assertNotNull(shown(profile, R.id.tvArea, "工号:E0004"));
        assertNotNull(shown(profile, R.id.tvOnline, "在线"));
        profile.findViewById(R.id.btnChat).performClick();
        // Only the started intent is checked; the chat screen itself is not opened.
        assertEquals(ChatActivity26.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types an advisor account into the dialog's input. */
    private static void typeAdvisor(SetAdviorDialog26 dialog, String account) {
        // btnSet opens a second dialog for the account, so the latest dialog is that input.
        dialog.findViewById(R.id.btnSet).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edtInput)).setText(account);
        input.findViewById(R.id.ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aTypedAdvisorMustBeAStaffMembersCustomerAccount() throws Exception {
        Peer me = Peer.register(server, "13900001411");
        Peer customer = Peer.register(server, "13900001412");
        MainActivity activity = messageTab(me);
        Wait.until("the advisor prompt", () -> shown(activity, R.id.tvUserName, "点击设置顾问") != null);
        rowOf(shown(activity, R.id.tvUserName, "点击设置顾问")).performClick();
        SetAdviorDialog26 dialog = (SetAdviorDialog26) ShadowDialog.getLatestDialog();

        typeAdvisor(dialog, "顾问");
        // Non-numeric input is refused with a toast right away, so no wait is needed.
        assertEquals("账号必须为数值", ShadowToast.getTextOfLatestToast());
        // A customer's chat id is numeric, but it is refused once the server answers, and the
        // dialog stays open.
        typeAdvisor(dialog, String.valueOf(customer.chatId(OUTSIDE)));
        Wait.until("refused", () -> "顾问账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // This is a staff advisor account number. Once it is accepted, the dialog closes and the
        // user info keeps it as the advisor id.
        typeAdvisor(dialog, "20004");
        Wait.until("set", () -> !dialog.isShowing() && Long.valueOf(20004).equals(AppDataManger.getInstance().getUserInfo().getAdvisorChatUserId()));
        Wait.until("the advisor's row", () -> shown(activity, R.id.tvUserName, "顾问E0004") != null);
    }
}
