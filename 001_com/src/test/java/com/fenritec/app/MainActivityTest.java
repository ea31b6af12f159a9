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
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenritec.app.activity.CategoryGoodListActivity;
import com.fenritec.app.bean.LoginInfoEntity;
import com.fenritec.app.conf.PushAction;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.app.widget.FixReusedFragmentTabHost;
import com.fenritec.cim.MessageTabFragment;
import com.fenritec.cim.Peer;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.lib.Utils;
import com.fenritec.lib.base.ClassConcrete;
import com.fenritec.web.X5WebActivity;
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

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The start screen and its tabs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.launch();
        app = RuntimeEnvironment.getApplication();
        AppDataManger.getInstance().applyLoginInfo(null);
        CimClientManager.getInstance().setCurrChatPlatform((short) 1);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        CimClientManager.getInstance().logoutAll();
    }

    /** Opens the launcher through the manifest's launcher intent, as the host does. */
    private MainActivity start(Intent extras) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            launcher.putExtras(extras);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        opened.add(controller);
        return controller.get();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static List<TextView> texts(View root, int id) {
        List<TextView> found = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView && root.isShown()) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static TextView shown(Activity activity, int id, String text) {
        for (TextView view : texts(activity.getWindow().getDecorView(), id)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void touchTab(MainActivity activity, int index) {
        View tab = ((FixReusedFragmentTabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index);
        // a tap: the app's touch listener sees the press first; a press it does not take clicks the tab
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void signIn(Peer user) {
        AppDataManger.getInstance().applyLoginInfo(SunHermes.getDefault().getGson().fromJson(user.login, LoginInfoEntity.class));
    }

    @Test
    public void startShowsTheFiveTabsAndAsksWhatItNeeds() throws Exception {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity activity = start(null);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        TabWidget tabs = ((FixReusedFragmentTabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget();
        assertEquals(5, tabs.getTabCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString());
            assertNotNull(((android.widget.ImageView) tabs.getChildTabViewAt(i).findViewById(R.id.icon)).getDrawable());
        }
        assertEquals("[" + app.getString(R.string.tab_home) + ", " + app.getString(R.string.tab_salon) + ", "
                + app.getString(R.string.tab_message) + ", " + app.getString(R.string.tab_shop) + ", "
                + app.getString(R.string.tab_mine) + "]", titles.toString());

        // the user grants the permission; on the first run the app asks to turn notifications on
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(197, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Wait.until("start-up calls", () -> server.servedPaths().contains("/api/pushSel/getSysNotificationSwitch")
                && server.servedPaths().contains("/api/common/postDeviceInfo"));
    }

    @Test
    public void homeTabListsArticlesByPagesAndOpensOne() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(null);
        Wait.until("first page", () -> shown(activity, R.id.tvTitle, "护肤小课堂 第12期") != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until("second page", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shown(activity, R.id.tvTitle, "护肤小课堂 第1期") != null;
        });

        rowOf(shown(activity, R.id.tvTitle, "护肤小课堂 第1期")).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("articleId=1"));
    }

    @Test
    public void shopTabOpensACategoryAndAGood() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(null);
        touchTab(activity, 3);
        Wait.until("categories", () -> shown(activity, R.id.tvTitle, "护肤") != null && shown(activity, R.id.titleLeft, "护肤商品12") != null);

        rowOf(shown(activity, R.id.tvTitle, "护肤")).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryGoodListActivity.class.getName(), category.getComponent().getClassName());
        Activity goods = open(CategoryGoodListActivity.class, category);
        Wait.until("goods of the category", () -> shown(goods, R.id.tvName, "护肤商品12") != null);

        rowOf(shown(activity, R.id.titleLeft, "护肤商品12")).findViewById(R.id.leftLayout).performClick();
        Intent good = shadowOf(activity).getNextStartedActivity();
        assertTrue(good.getStringExtra("url").contains("commodityDetails.html?id=12"));
    }

    @Test
    public void tabsAskToSignInAndFollowSignInOnTheBus() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(null);
        touchTab(activity, MainActivity.Companion.getCHAT_TAB_INDEX());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // a staff member signs in: the message tab becomes the staff one
        Peer staff = Peer.signIn(server.root(), "13800000002", Utils.getAppMD5("123456"));
        signIn(staff);
        ClassConcrete.getInstance().postDataUpdate(PushAction.LOGIN, AppDataManger.getInstance().getUserInfo());
        Wait.until("IM logged in", () -> CimClientManager.getInstance().isImConnect((short) 2));
        touchTab(activity, MainActivity.Companion.getCHAT_TAB_INDEX());
        Wait.until("staff message tab", () -> activity.getSupportFragmentManager().findFragmentByTag("message") instanceof MessageTabFragment);
    }

    @Test
    public void mineTabAsksToSignInThenShowsTheUserAndCounters() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(null);
        touchTab(activity, MainActivity.Companion.getMINE_TAB_INDEX());
        Wait.until("mine tab", () -> shown(activity, R.id.tvNiceName0, "马上登录") != null);
        shown(activity, R.id.tvNiceName0, "马上登录").performClick();
        assertEquals(com.fenritec.app.activity.LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Peer user = Peer.signIn(server.root(), "13800000001", Utils.getAppMD5("123456"));
        signIn(user);
        ClassConcrete.getInstance().postDataUpdate(PushAction.LOGIN, AppDataManger.getInstance().getUserInfo());
        Wait.until("user and counters", () -> shown(activity, R.id.tvNiceName0, "演示用户") != null
                && shown(activity, R.id.tvCollectNum, "0") != null);
        activity.findViewById(R.id.layoutSuggest).performClick();
        assertEquals(com.fenritec.app.activity.SuggestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
