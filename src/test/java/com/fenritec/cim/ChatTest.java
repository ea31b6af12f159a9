/*
 * Runs the chat screens against StubServer, with Peer objects acting as the other users, who send
 * and receive over their own connections. appSignsIn applies a peer's login to AppDataManger, logs
 * the chat client in and waits until each chat account is connected on both the client and the
 * server. Tests then host a conversation-list fragment or open ChatActivity26 and poll the view
 * tree for rows, unread badges and message texts. Every opened screen goes into the opened list,
 * so signOut can destroy it before logging all chat accounts out. Customer tests use platform
 * OUTSIDE and the staff test uses INSIDE.
 */
package com.fenritec.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fenritec.app.Wait;
import com.fenritec.app.bean.LoginInfoEntity;
import com.fenritec.app.chat.ChatActivity26;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.cim.intf.OnCreateGroupActionListener;
import com.fenritec.cim.widget.CreateGroupDialog;
import com.fenritec.lib.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltezo.hermes.core.SunHermes;
import com.tencent.qcloud.uikit.api.chat.IChatAdapter26;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager26;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import server.StubServer;

/** The chat screens against the stand-in chat server: conversation lists, one-to-one and group chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final AtomicInteger phones = new AtomicInteger();
    /**
     * Chat platform numbers passed to both the client and the server; setup resets the client to
     * OUTSIDE before each test.
     */
    private static final int OUTSIDE = 1;
    private static final int INSIDE = 2;
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.launch();
        // a new app starts on the customers' platform; earlier tests in this JVM may have switched it
        CimClientManager.getInstance().setCurrChatPlatform((short) OUTSIDE);
    }

    /**
     * Controllers of every screen a test opened, destroyed by signOut.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void signOut() {
        // closed screens stop listening to the chat client, as when the user leaves them
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        CimClientManager.getInstance().logoutAll();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private Peer newCustomer() throws Exception {
        // "137" plus four clock digits and four counter digits; for example, 1234 and 7 give
        // "13712340007".
        return Peer.register(server, String.format("137%04d%04d", System.nanoTime() % 10000, phones.incrementAndGet()));
    }

    /** The app signs in as this user and logs its chat accounts in. */
    private void appSignsIn(Peer user) throws Exception {
        AppDataManger.getInstance().applyLoginInfo(SunHermes.getDefault().getGson().fromJson(user.login, LoginInfoEntity.class));
        // login() is called once for all accounts, and the loop then waits for each entry in
        // chatAccountList.
        CimClientManager.getInstance().login();
        for (JsonElement account : user.login.getAsJsonArray("chatAccountList")) {
            short platform = account.getAsJsonObject().get("platform").getAsShort();
            long chatId = account.getAsJsonObject().get("id").getAsLong();
            // Both the client's connection for that platform and the server's record of that chat
            // id must be online before the test goes on, so nothing is sent before either side
            // sees the link.
            Wait.until("socket of platform " + platform, () -> CimClientManager.getInstance().isImConnect(platform) && server.online(chatId));
        }
    }

    private FragmentActivity show(Fragment tab) {
        FragmentActivity host = open(FragmentActivity.class, null);
        // commitNow attaches the fragment at once, so its views exist when the first wait runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    /**
     * Depth-first collection of every view with the id, hidden ones included; callers filter by
     * visibility where it matters.
     */
    private static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The conversation row showing name, or null. */
    private static View row(Activity host, String name) {
        // Only shown titles count, so a hidden row is treated as absent.
        for (View title : all(host.getWindow().getDecorView(), R.id.tvUserName)) {
            if (title.isShown() && name.contentEquals(((TextView) title).getText())) {
                return rowOf(title);
            }
        }
        return null;
    }

    private static View rowOf(View view) {
        // Climbs to the direct child of a RecyclerView; the view must sit inside one.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Returns null for no row, the count text for a visible badge and an empty string for a hidden
     * one, so callers can tell a missing row from a row with no unread messages.
     */
    private static String badge(Activity host, String name) {
        View row = row(host, name);
        if (row == null) {
            return null;
        }
        TextView count = row.findViewById(R.id.tvChatMsgCount);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** The texts the chat screen shows, oldest first. */
    private static List<String> texts(Activity chat) {
        List<String> texts = new ArrayList<>();
        for (View text : all(chat.getWindow().getDecorView(), R.id.tvChatContent)) {
            texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    private static LztMsgBody message(Activity chat, String text) {
        // Searches the adapter rather than the views and matches on body.data, so it finds the
        // body even for a row that is not laid out.
        IChatAdapter26 adapter = (IChatAdapter26) ((RecyclerView) chat.findViewById(R.id.chat_list)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            LztMsgBody body = adapter.getItem(i);
            if (body != null && text.equals(body.data)) {
                return body;
            }
        }
        throw new AssertionError("no message " + text);
    }

    private static View textView(Activity chat, String text) {
        for (View view : all(chat.getWindow().getDecorView(), R.id.tvChatContent)) {
            if (text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View textRow(Activity chat, String text) {
        return rowOf(textView(chat, text));
    }

    private static void send(Activity chat, String text) {
        ((TextView) chat.findViewById(R.id.chat_message_input)).setText(text);
        chat.findViewById(R.id.chat_send_btn).performClick();
    }

    /**
     * Asks the server for this user's conversation list on a platform and collects each row's id,
     * so a deletion can be checked on the server side.
     */
    private static List<Long> sessionPeers(Peer user, int platform) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("chatId", user.chatId(platform));
        body.addProperty("platform", platform);
        List<Long> peers = new ArrayList<>();
        for (JsonElement row : Peer.array(user.call("api/appChat29/getMyChatList", body))) {
            peers.add(row.getAsJsonObject().get("id").getAsLong());
        }
        return peers;
    }

    @Test
    public void customersListCountsUnreadAndDeletesAConversation() throws Exception {
        Peer me = newCustomer();
        Peer friend = newCustomer();
        // Sent before sign-in, so the first unread count comes from what the server holds.
        friend.sendText(OUTSIDE, me.chatId(OUTSIDE), "first");
        appSignsIn(me);
        FragmentActivity host = show(new Message26Fragment());
        Wait.until("row with one unread", () -> "1".equals(badge(host, friend.nickname())));

        friend.sendText(OUTSIDE, me.chatId(OUTSIDE), "second");
        Wait.until("row with two unread", () -> "2".equals(badge(host, friend.nickname())));

        row(host, friend.nickname()).performLongClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the long-press options is taken as delete, which the row and server checks
        // that follow confirm; getView supplies the row view that performItemClick receives.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        Wait.until("row deleted", () -> row(host, friend.nickname()) == null);
        assertFalse(sessionPeers(me, OUTSIDE).contains(friend.chatId(OUTSIDE)));
    }

    @Test
    public void staffSeeTheirColleaguesInTheMessageTab() throws Exception {
        // Staff accounts are signed in with the app's MD5 of the password, the form
        // Utils.getAppMD5 produces.
        Peer colleague = Peer.signIn(server.root(), "13800000004", Utils.getAppMD5("123456"));
        Peer me = Peer.signIn(server.root(), "13800000002", Utils.getAppMD5("123456"));
        colleague.sendText(INSIDE, me.chatId(INSIDE), "inside hello");
        appSignsIn(me);
        FragmentActivity host = show(new MessageTabFragment());
        // A non-empty badge means the inside message counts as unread.
        Wait.until("colleague's row", () -> badge(host, colleague.nickname()) != null && !badge(host, colleague.nickname()).isEmpty());
    }

    @Test
    public void oneToOneChatLoadsSendsReceivesRevokesAndDeletes() throws Exception {
        Peer me = newCustomer();
        Peer friend = newCustomer();
        // The friend connects first, so it can take part live.
        friend.connect(OUTSIDE);
        friend.sendText(OUTSIDE, me.chatId(OUTSIDE), "earlier");
        appSignsIn(me);
        FragmentActivity host = show(new Message26Fragment());
        Wait.until("row", () -> row(host, friend.nickname()) != null);

        // The row click only records a start of ChatActivity26; the intent is checked and then
        // opened by hand.
        row(host, friend.nickname()).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity26.class.getName(), open.getComponent().getClassName());
        Activity chat = open(ChatActivity26.class, open);
        Wait.until("history", () -> texts(chat).contains("earlier"));

        send(chat, "你好，朋友");
        Wait.until("friend receives", () -> friend.receivedTexts().contains("你好，朋友"));
        // Sent means the text is shown and neither the sending spinner nor the failure mark is
        // visible.
        Wait.until("shown as sent", () -> {
            if (!texts(chat).contains("你好，朋友")) {
                return false;
            }
            View row = textRow(chat, "你好，朋友");
            return row.findViewById(R.id.pbChatSending).getVisibility() != View.VISIBLE
                    && row.findViewById(R.id.tvChatSendFail).getVisibility() != View.VISIBLE;
        });

        friend.sendText(OUTSIDE, me.chatId(OUTSIDE), "live reply");
        Wait.until("live message", () -> texts(chat).contains("live reply"));

        // A long press on the sent text opens a popup menu; the item titled "撤销" (revoke) is
        // picked by its title, not by its position.
        textView(chat, "你好，朋友").performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem revoke = null;
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if ("撤销".contentEquals(menu.getMenu().getItem(i).getTitle())) {
                revoke = menu.getMenu().getItem(i);
            }
        }
        // Calls the listener directly with the chosen item; if no title matched, it receives null.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(revoke);
        // The revoke must both remove the text locally and deliver a message of type 79999 to the
        // friend.
        Wait.until("revoked for both", () -> !texts(chat).contains("你好，朋友") && friend.received.stream()
                .anyMatch(m -> m.get("type").getAsInt() == 79999));

        LztMsgBody reply = message(chat, "live reply");
        // Deletes through the manager, using the body taken from the adapter, rather than through
        // a menu.
        C2CChatManager26.getInstance().deleteMessage(0, reply);
        Wait.until("deleted", () -> !texts(chat).contains("live reply"));
        // The history query for this pair on OUTSIDE must no longer contain the text, so the
        // deletion also reached the server.
        JsonObject page = new JsonObject();
        page.addProperty("chatId", me.chatId(OUTSIDE));
        page.addProperty("currentChatId", friend.chatId(OUTSIDE));
        page.addProperty("platform", OUTSIDE);
        assertFalse(me.call("api/chat26/listChatMsgRecordByLastTimePoint", page).toString().contains("live reply"));
    }

    @Test
    public void groupChatSendsAndReceives() throws Exception {
        Peer me = newCustomer();
        Peer friend = newCustomer();
        friend.connect(OUTSIDE);
        appSignsIn(me);

        FragmentActivity host = open(FragmentActivity.class, null);
        AtomicLong groupId = new AtomicLong();
        // The group is created with the friend as its only chosen member; onSuccess stores the new
        // id, while errors and cancel are ignored, so a failure shows up as a timeout.
        CreateGroupDialog dialog = new CreateGroupDialog(host, Collections.singletonList(friend.chatId(OUTSIDE)), new OnCreateGroupActionListener() {
            @Override
            public void onSuccess(long id, String name) {
                groupId.set(id);
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        ((TextView) dialog.findViewById(R.id.edtInput)).setText("tea time");
        dialog.findViewById(R.id.ok).performClick();
        // A positive id means onSuccess ran.
        Wait.until("group created", () -> groupId.get() > 0);

        // Opens the group chat directly from navToChatIntent with the Group conversation type.
        Activity chat = open(ChatActivity26.class, ChatActivity26.navToChatIntent(host, groupId.get(),
                "tea time", "", "", CIMConversationType.Group.value(), ""));
        send(chat, "hello group");
        Wait.until("member receives", () -> friend.receivedTexts().contains("hello group"));
        // The first message the friend received carries this group's id, so the send went to the
        // group and not to the friend alone.
        assertEquals(groupId.get(), friend.received.get(0).get("groupId").getAsLong());

        // The friend sends to the group id on OUTSIDE; the open chat must show it live and still
        // show the message sent earlier.
        friend.sendText(OUTSIDE, groupId.get(), "hello back");
        Wait.until("group message shown", () -> texts(chat).contains("hello back"));
        assertTrue(texts(chat).contains("hello group"));
    }
}
