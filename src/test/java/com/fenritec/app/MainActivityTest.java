/*
 * Drives MainActivity under Robolectric against the test server held in server, whose servedPaths
 * records each API path it has answered. Each test grants or checks the storage permission, starts
 * the activity and works one area: the tabs and first-run prompts, article paging, shop
 * categories, the sign-in-gated message and mine tabs, the beauty salon tiles, the unread badge
 * and the push jump. Sign-in state passes between steps through shared singletons: AppDataManger
 * holds the user, ClassConcrete carries the LOGIN update and CimClientManager holds the IM
 * connection. Server answers arrive asynchronously, so each step polls with Wait.until instead of
 * asserting right away.
 */
package com.fenritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenritec.app.activity.CategoryGoodListActivity;
import com.fenritec.app.activity.MyProfileActivity;
import com.fenritec.app.bean.LoginInfoEntity;
import com.fenritec.app.conf.PushAction;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.app.widget.FixReusedFragmentTabHost;
import com.fenritec.cim.ClientMessageFragment;
import com.fenritec.cim.MessageTabFragment;
import com.fenritec.cim.Peer;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.lib.Utils;
import com.fenritec.lib.base.ClassConcrete;
import com.fenritec.plugin_beautysalon.dialog.BeautySalonAboutDialog;
import com.fenritec.plugin_beautysalon.dialog.BeautySalonAboutUsDialog;
import com.fenritec.plugin_beautysalon.dialog.BeautySalonHonrDialog;
import com.fenritec.plugin_beautysalon.dialog.BeautySalonInfoDialog;
import com.fenritec.plugin_beautysalon.dialog.BeautySalonVipDialog;
import com.fenritec.plugin_beautysalon.fragment.Honr2Fragment;
import com.fenritec.web.X5WebActivity;
import com.youth.banner.Banner;
import com.soltezo.hermes.core.SunHermes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The start screen and its tabs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTest {
    @Test
    public void startShowsTheFiveTabsAndAsksWhatItNeeds() throws Exception {
        // Notifications are reported as disabled before start, and the first-run notification
        // dialog is checked after the permission result.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity activity = start(null);
        // Only the first permission of the last request is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        TabWidget tabs = ((FixReusedFragmentTabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget();
        assertEquals(5, tabs.getTabCount());
        List<String> titles = new ArrayList<>();
        // The loop bound of 5 relies on the tab count asserted just above.
        for (int i = 0; i < 5; i++) {
            titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString());
            assertNotNull(((android.widget.ImageView) tabs.getChildTabViewAt(i).findViewById(R.id.icon)).getDrawable());
        }
        // Titles are built from string resources, which fixes the tab order as home, salon,
        // message, shop, mine; the shop is therefore index 3.
        assertEquals("[" + app.getString(R.string.tab_home) + ", " + app.getString(R.string.tab_salon) + ", "
                + app.getString(R.string.tab_message) + ", " + app.getString(R.string.tab_shop) + ", "
                + app.getString(R.string.tab_mine) + "]", titles.toString());

        // the user grants the permission; on the first run the app asks to turn notifications on
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is delivered directly instead of through the system dialog; 0 in
        // the results is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(197, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Both start-up requests must appear among the served paths; their order does not matter.
        Wait.until("start-up calls", () -> server.servedPaths().contains("/api/pushSel/getSysNotificationSwitch")
                && server.servedPaths().contains("/api/common/postDeviceInfo"));
    }

    @Test
    public void homeTabListsArticlesByPagesAndOpensOne() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(null);
        // The title numbered 12 is on the first page, while the one numbered 1 appears only after
        // further pages have loaded.
        Wait.until("first page", () -> shown(activity, R.id.tvTitle, "护肤小课堂 第12期") != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until("second page", () -> {
            // The scroll is repeated on each poll because every loaded page adds rows and moves
            // the end of the list, until the page with the title numbered 1 is bound.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shown(activity, R.id.tvTitle, "护肤小课堂 第1期") != null;
        });

        // The click goes to the row that holds the title, not to the TextView itself.
        rowOf(shown(activity, R.id.tvTitle, "护肤小课堂 第1期")).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        // The article id travels as a query parameter inside the url extra.
        assertTrue(page.getStringExtra("url").contains("articleId=1"));
    }

    @Test
    public void shopTabOpensACategoryAndAGood() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(null);
        touchTab(activity, 3);
        // Both the category list and the goods rows must have loaded before either is clicked.
        Wait.until("categories", () -> shown(activity, R.id.tvTitle, "护肤") != null && shown(activity, R.id.titleLeft, "护肤商品12") != null);

        rowOf(shown(activity, R.id.tvTitle, "护肤")).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryGoodListActivity.class.getName(), category.getComponent().getClassName());
        // The captured intent is replayed to start the category screen, whose goods list is then
        // checked on its own.
        Activity goods = open(CategoryGoodListActivity.class, category);
        Wait.until("goods of the category", () -> shown(goods, R.id.tvName, "护肤商品12") != null);

        // Goods sit two to a row, and this good is in the left half, so its leftLayout gets the
        // click.
        rowOf(shown(activity, R.id.titleLeft, "护肤商品12")).findViewById(R.id.leftLayout).performClick();
        Intent good = shadowOf(activity).getNextStartedActivity();
        assertTrue(good.getStringExtra("url").contains("commodityDetails.html?id=12"));
    }

    @Test
    public void tabsAskToSignInAndFollowSignInOnTheBus() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(null);
        // While nobody is signed in, the message tab shows a toast.
        touchTab(activity, MainActivity.Companion.getCHAT_TAB_INDEX());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // a staff member signs in: with the chat not connected yet, the tab connects first, then opens
        Peer staff = Peer.signIn(server.root(), "13800000002", Utils.getAppMD5("123456"));
        // Signing in a staff account changes the stored user only; the IM connection is not made
        // here.
        signIn(staff);
        FixReusedFragmentTabHost host = activity.findViewById(android.R.id.tabhost);
        // Going to tab 0 first makes the next touch a real switch to the message tab.
        touchTab(activity, 0);
        touchTab(activity, MainActivity.Companion.getCHAT_TAB_INDEX());
        // Right after the touch the host is still on tab 0, because the tab connects the chat
        // first and switches only once connected.
        assertEquals(0, host.getCurrentTab());
        Wait.until("message tab after connecting", () -> host.getCurrentTab() == MainActivity.Companion.getCHAT_TAB_INDEX());
        touchTab(activity, 0);
        // the LOGIN on the bus makes the message tab the staff one
        ClassConcrete.getInstance().postDataUpdate(PushAction.LOGIN, AppDataManger.getInstance().getUserInfo());
        // The IM connection checked here is requested with 2 after the staff LOGIN, whereas the
        // tests for ordinary users wait on 1.
        Wait.until("IM logged in", () -> CimClientManager.getInstance().isImConnect((short) 2));
        touchTab(activity, MainActivity.Companion.getCHAT_TAB_INDEX());
        // The fragment tagged "message" has to be the staff MessageTabFragment after the LOGIN
        // update.
        Wait.until("staff message tab", () -> activity.getSupportFragmentManager().findFragmentByTag("message") instanceof MessageTabFragment);
    }

    @Test
    public void mineTabAsksToSignInThenShowsTheUserAndCounters() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(null);
        touchTab(activity, MainActivity.Companion.getMINE_TAB_INDEX());
        // Signed out, the mine tab shows the sign-in prompt in the nickname field, and clicking it
        // opens LoginActivity.
        Wait.until("mine tab", () -> shown(activity, R.id.tvNiceName0, "马上登录") != null);
        shown(activity, R.id.tvNiceName0, "马上登录").performClick();
        assertEquals(com.fenritec.app.activity.LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Peer user = Peer.signIn(server.root(), "13800000001", Utils.getAppMD5("123456"));
        signIn(user);
        // The mine tab refreshes only when the LOGIN update is posted on the bus; signIn alone
        // does not refresh it.
        ClassConcrete.getInstance().postDataUpdate(PushAction.LOGIN, AppDataManger.getInstance().getUserInfo());
        // The new user's nickname and a collect counter of 0 must both be shown.
        Wait.until("user and counters", () -> shown(activity, R.id.tvNiceName0, "演示用户") != null
                && shown(activity, R.id.tvCollectNum, "0") != null);
        activity.findViewById(R.id.layoutSuggest).performClick();
        assertEquals(com.fenritec.app.activity.SuggestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks the half of a menu row that shows the title. */
    private static void tile(Activity activity, String title) {
        // The title is looked for in the left half first; only when it is not there is the right
        // half used.
        TextView left = shown(activity, R.id.titleLeft, title);
        if (left != null) {
            rowOf(left).findViewById(R.id.leftLayout).performClick();
        } else {
            rowOf(shown(activity, R.id.titleRight, title)).findViewById(R.id.rightLayout).performClick();
        }
        // Idling runs the work posted by the click, so the dialog or started activity it produces
        // is there when tile returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void beautySalonTabShowsItsBannersAndEachTileOpensItsPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(null);
        // The salon tab index comes from MainActivity's companion, not a literal.
        touchTab(activity, MainActivity.Companion.getSOLF_TAB_INDEX());
        // the three banners of type 9, and the six tiles
        Wait.until("banners", () -> activity.findViewById(R.id.banner) != null
                && ((Banner) activity.findViewById(R.id.banner)).getViewPager().getAdapter().getCount() == 3);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows near the end are created only once the list is scrolled there, so the last tiles
        // are bound only after this scroll.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Wait.until("last tiles", () -> shown(activity, R.id.titleRight, "联系我们") != null);
        // Scrolling back rebinds the first rows, where the first four tiles are.
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        tile(activity, "基础信息");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BeautySalonInfoDialog);
        tile(activity, "关于美容院");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BeautySalonAboutDialog);
        tile(activity, "尊享服务");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BeautySalonVipDialog);
        // Only the VIP dialog is dismissed before the next tile is clicked.
        ShadowDialog.getLatestDialog().dismiss();
        tile(activity, "服务项目");
        // The services page is read from the application's queue of started activities, not the
        // activity's.
        Intent services = shadowOf(app).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), services.getComponent().getClassName());
        assertTrue(services.getStringExtra("url").contains("managed/#/ServicesAvailable"));

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tile(activity, "品牌荣誉");
        // Honours are a DialogFragment, found by the tag "honr" in the fragment manager, unlike
        // the plain dialogs checked before.
        BeautySalonHonrDialog honours = (BeautySalonHonrDialog) activity.getSupportFragmentManager().findFragmentByTag("honr");
        ViewPager pages = honours.getView().findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getCount());
        // Moving to the second page creates that page's child fragment, which must be a
        // Honr2Fragment.
        pages.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(honours.getChildFragmentManager().getFragments().stream().anyMatch(page -> page instanceof Honr2Fragment));
        honours.dismiss();

        // contact: dial, map guidance in the installed map app, the QR code saved to the gallery
        tile(activity, "联系我们");
        BeautySalonAboutUsDialog contact = (BeautySalonAboutUsDialog) ShadowDialog.getLatestDialog();
        contact.findViewById(R.id.layoutPhone).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-0000000", dial.getDataString());
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(maps);
        contact.findViewById(R.id.layoutAddr).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("androidamap://navi?"));
        File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The count before saving is 0 when the gallery directory does not exist yet.
        int saved = gallery.isDirectory() ? gallery.list().length : 0;
        contact.findViewById(R.id.qrCode).performLongClick();
        // The long press must add exactly one file to the gallery.
        assertEquals(saved + 1, gallery.list().length);
    }

    @Test
    public void unreadBadgeCountsNewMessagesAndSignOutClearsTheTabs() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two fresh accounts are registered: one signs in on this device and the other sends it
        // messages.
        Peer me = Peer.register(server, "13900000101");
        Peer friend = Peer.register(server, "13900000102");
        signIn(me);
        MainActivity activity = start(null);
        // Both the local IM connection and the server's view of the account's chat id must be
        // online before messages are sent.
        Wait.until("IM logged in at start", () -> CimClientManager.getInstance().isImConnect((short) 1) && server.online(me.chatId(1)));
        TextView badge = ((FixReusedFragmentTabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget()
                .getChildTabViewAt(MainActivity.Companion.getCHAT_TAB_INDEX()).findViewById(R.id.tab_msg_num);
        // The number of chat list requests is taken before the touch, so the wait below sees only
        // a request made after it.
        int lists = java.util.Collections.frequency(server.servedPaths(), "/api/appChat29/getMyChatList");
        touchTab(activity, MainActivity.Companion.getCHAT_TAB_INDEX());
        Wait.until("chat list", () -> java.util.Collections.frequency(server.servedPaths(), "/api/appChat29/getMyChatList") > lists);
        friend.sendText(1, me.chatId(1), "hello");
        friend.sendText(1, me.chatId(1), "are you there");
        // Two texts must give a visible badge reading "2".
        Wait.until("badge of two", () -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()));

        // signing out on the profile screen clears the badge, and the mine tab asks to sign in again
        Activity profile = open(MyProfileActivity.class, new Intent(app, MyProfileActivity.class));
        profile.findViewById(R.id.layoutLogout).performClick();
        // Sign-out needs the confirmation dialog's ok button, and idling runs its effects before
        // the badge is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());
        touchTab(activity, MainActivity.Companion.getMINE_TAB_INDEX());
        Wait.until("mine tab signed out", () -> shown(activity, R.id.tvNiceName0, "马上登录") != null);
    }

    @Test
    public void messageTabSignsInReconnectsTheChatAndKeepsItsTitle() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(null);
        touchTab(activity, MainActivity.Companion.getCHAT_TAB_INDEX());
        // Signed out, the message tab shows a sign-in button that opens LoginActivity.
        activity.findViewById(R.id.btnToLogin).performClick();
        assertEquals(com.fenritec.app.activity.LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // signed in, the list shows once the chat has connected, not the connection-failed overlay
        signIn(Peer.register(server, "13900000111"));
        ClassConcrete.getInstance().postDataUpdate(PushAction.LOGIN, AppDataManger.getInstance().getUserInfo());
        // Once connected, the empty/failure overlay layoutEmptyRoot must be gone from the view
        // tree.
        Wait.until("chat connected, overlay gone", () -> CimClientManager.getInstance().isImConnect((short) 1)
                && activity.findViewById(R.id.layoutEmptyRoot) == null);

        // the chat drops: the overlay offers to reconnect, and its button does
        CimClientManager.getInstance().logoutAll();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView reconnect = shown(activity, R.id.btnEmptyMsgToGo, "重新连接");
        reconnect.performClick();
        // The reconnect click shows a progress dialog with the connecting text in tvTip.
        assertEquals("正在连接聊天服务器", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTip)).getText().toString());
        // Reconnection counts as done only when the link is up, the overlay is gone and the
        // progress dialog is closed.
        Wait.until("reconnected", () -> CimClientManager.getInstance().isImConnect((short) 1)
                && activity.findViewById(R.id.layoutEmptyRoot) == null && !ShadowDialog.getLatestDialog().isShowing());

        touchTab(activity, 0);
        touchTab(activity, MainActivity.Companion.getCHAT_TAB_INDEX());
        // The header title must still read the message title after leaving the tab and coming
        // back.
        assertNotNull(shown(activity, R.id.tvHeaderTitle, "消息"));
    }

    @Test
    public void leavingTheMessageTabWhileItsListLoadsDropsTheAnswer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(Peer.register(server, "13900000112"));
        MainActivity activity = start(null);
        Wait.until("chat connected", () -> CimClientManager.getInstance().isImConnect((short) 1));
        FixReusedFragmentTabHost host = activity.findViewById(android.R.id.tabhost);
        // the tab opens and is left before the main thread has taken the list's answer
        host.setCurrentTab(MainActivity.Companion.getCHAT_TAB_INDEX());
        activity.getSupportFragmentManager().executePendingTransactions();
        // The list fragment is a child of the tab fragment, inside clientMessageFragment.
        ClientMessageFragment list = (ClientMessageFragment) activity.getSupportFragmentManager().findFragmentByTag("message")
                .getChildFragmentManager().findFragmentById(R.id.clientMessageFragment);
        host.setCurrentTab(0);
        activity.getSupportFragmentManager().executePendingTransactions();
        // Apart from this wait, nothing is asserted: the list request has to finish after the tab
        // has been left, without its answer breaking the test.
        Wait.until("the answer", () -> list.getGetSeesionListRunnable() != null && list.getGetSeesionListRunnable().isRequestDone());
    }

    @Test
    public void pushJumpOpensTheNamedPageOnceSignedIn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(Peer.signIn(server.root(), "13800000001", Utils.getAppMD5("123456")));
        // The IM login is made before the push intent, so the jump can run as soon as the activity
        // starts.
        CimClientManager.getInstance().login();
        Wait.until("IM logged in", () -> CimClientManager.getInstance().isImLogin());

        Intent push = new Intent();
        // androidPath names the page class to open, and pageTypeParam "2" reaches it as the "id"
        // extra checked below.
        push.putExtra("jumpJson", "{\"pageTypeInfo\":{\"androidPath\":\"" + CategoryGoodListActivity.class.getName() + "\"},\"pageTypeParam\":\"2\"}");
        start(push);
        Wait.until("the pushed page", () -> {
            // peek leaves the intent queued, so getNextStartedActivity below reads the same
            // intent.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && CategoryGoodListActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("2", shadowOf(app).getNextStartedActivity().getStringExtra("id"));
    }
}
