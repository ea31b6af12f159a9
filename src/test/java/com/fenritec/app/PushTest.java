/*
 * Drives push behaviour end to end through MainActivity and the sign-in, register, profile and
 * reminders screens, checking the PushAgent's registration id, "account" alias and tags against
 * what StubServer records. Most tests set ANDROID_ID to "device-" plus the phone before starting,
 * because server.pushToken looks tokens up by that device string and the phone. Every screen
 * opened through ScreenTest joins the shared opened list. tapNewest walks that list to hand a
 * notification's intent to the running MainActivity. Wait.until pumps the main looper while
 * network replies and push callbacks arrive, so each check polls rather than asserting at once.
 */
package com.fenritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.fenritec.app.activity.CategoryGoodListActivity;
import com.fenritec.app.activity.LoginActivity;
import com.fenritec.app.activity.MyProfileActivity;
import com.fenritec.app.activity.RegisterActivity;
import com.fenritec.app.conf.SharePreferenceKey;
import com.fenritec.app.fragment.login.PwdLoginFragment;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.app.manger.AppPushManager;
import com.fenritec.app.plugin.notifiy.NotifiActivity;
import com.fenritec.app.utils.PreferencesUtil;
import com.fenritec.cim.Peer;
import com.fenritec.cim.imcore.CimClientManager;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

/** Push: registration with the push service the ROM selects, alias and tags, messages, the switch. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ScreenTest {
    /**
     * Jump payload that names CategoryGoodListActivity by class name, with pageTypeParam "2".
     * tapNewest asserts that the started list screen carries "2" as its id extra, so the two
     * values must stay in step.
     */
    private static final String PAGE = "{\"pageTypeInfo\":{\"androidPath\":\"" + CategoryGoodListActivity.class.getName() + "\"},\"pageTypeParam\":\"2\"}";

    /** Signed in as a new user on this device, as the sign-in screen leaves it, then the start. */
    private MainActivity signedIn(Peer peer) throws Exception {
        // The phone is read from the login JSON the server returned, so the device id, the alias
        // and LOGIN_ACCOUNT all use the same string.
        String phone = peer.login.get("phonenumber").getAsString();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set before start so the token the server stores is keyed on "device-" plus the phone,
        // the same key the tests pass to server.pushToken.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + phone);
        // Shared with ScreenTest, so chatTag and the mine-tab waits read this user.
        user = peer;
        signIn(user);
        // Stores the account under LOGIN_ACCOUNT the way the sign-in screen would, since signIn
        // only applies the login info.
        PreferencesUtil.applyString(app, SharePreferenceKey.LOGIN_ACCOUNT, phone);
        return start(null);
    }

    private PushAgent agent() {
        return PushAgent.getInstance(app);
    }

    private Set<String> tags() {
        return agent().getTagManager().getTags();
    }

    /**
     * user.chatId(1) is the chat id on platform 1, the platform ScreenTest.setUp selects; the tag
     * is "chatId-" followed by that id.
     */
    private String chatTag() {
        return "chatId-" + user.chatId(1);
    }

    /**
     * Everything the shadow NotificationManager has recorded; tapNewest and the tests treat the
     * last entry as the newest.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the newest notification; what it starts, MainActivity (singleTask) gets as a new intent. */
    private void tapNewest(MainActivity main) throws Exception {
        List<Notification> all = notifications();
        // Under Robolectric, firing the contentIntent only records the start, so the next line can
        // read it back.
        all.get(all.size() - 1).contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Resolves through the package manager rather than reading the component, so the check
        // still holds for an intent that names no component.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // The recorded start is not routed anywhere by itself, so it is handed by hand to the
        // controller that owns the running main screen.
        for (ActivityController<?> controller : opened) {
            if (controller.get() == main) {
                controller.newIntent(started);
            }
        }
        // MainActivity is expected to parse the jump URL and start the list screen later on the
        // looper, so this peeks without consuming until that start shows up.
        Wait.until("the pushed page", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && CategoryGoodListActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Consumes that start and checks that PAGE's pageTypeParam arrived as the id extra.
        assertEquals("2", shadowOf(app).getNextStartedActivity().getStringExtra("id"));
    }

    /** The sign-in screen the mine tab opens when signed out. */
    private LoginActivity signInScreen(MainActivity activity) throws Exception {
        // While signed out, the mine tab shows "马上登录" (log in now) in tvNiceName0, and tapping it
        // starts LoginActivity.
        touchTab(activity, MainActivity.Companion.getMINE_TAB_INDEX());
        Wait.until("mine tab", () -> shown(activity, R.id.tvNiceName0, "马上登录") != null);
        shown(activity, R.id.tvNiceName0, "马上登录").performClick();
        // Opening the started intent through open adds it to the opened list, so tearDown destroys
        // it.
        return open(LoginActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    private static View page(LoginActivity login) {
        // The password page is found by type, because LoginActivity can hold other login
        // fragments, such as the CodeLoginFragment SignInTest uses.
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PwdLoginFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no password page");
    }

    /**
     * Custom payload with the given title, fixed content and a pageTypeParam app-scheme URL whose
     * jumpJson query is PAGE, URL-encoded in UTF-8. The title is inserted without escaping, so it
     * must not contain quotes.
     */
    private static String message(String title) throws Exception {
        return "{\"title\":\"" + title + "\",\"content\":\"新品上架\",\"pageTypeParam\":\"lztapp://home?jumpJson=" + URLEncoder.encode(PAGE, "UTF-8") + "\"}";
    }

    @Test
    public void startRegistersWithUmengAndReportsItsToken() throws Exception {
        signedIn(Peer.register(server, "13900001501"));
        // The wait holds until the agent's registration id equals the token the server stored for
        // this device and phone; AppPushManager must then report that same token.
        Wait.until("the token on the server", () -> agent().getRegistrationId() != null
                && agent().getRegistrationId().equals(server.pushToken("device-13900001501", "13900001501")));
        assertEquals(agent().getRegistrationId(), AppPushManager.getInstance().getRegToken());
    }

    @Test
    public void signInSetsAliasAndTagsProfileUpdatesThemSignOutRemovesThem() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-13900001502");
        // The user is registered but not signed in, unlike signedIn, so the alias and tags come
        // from the app's own login flow.
        user = Peer.register(server, "13900001502");
        MainActivity activity = start(null);
        View page = page(signInScreen(activity));
        ((TextView) page.findViewById(R.id.edtPhone)).setText("13900001502");
        ((TextView) page.findViewById(R.id.edtPwd)).setText("secret");
        // After a real login, the app must set the "account" alias to the phone and the tags for
        // the chat id, "sex-null" and "signIn", which the wait polls together.
        page.findViewById(R.id.btnLogin).performClick();
        Wait.until("alias and tags", () -> agent().getAliases("account").contains("13900001502")
                && tags().contains(chatTag()) && tags().contains("sex-null") && tags().contains("signIn"));
        // The token is checked again after sign-in because the server keys it on device and phone.
        Wait.until("the token for the user", () -> agent().getRegistrationId().equals(server.pushToken("device-13900001502", "13900001502")));

        touchTab(activity, MainActivity.Companion.getMINE_TAB_INDEX());
        Wait.until("mine tab signed in", () -> shown(activity, R.id.tvNiceName0, user.nickname()) != null);
        activity.findViewById(R.id.tvNiceName0).performClick();
        MyProfileActivity profile = open(MyProfileActivity.class, shadowOf(activity).getNextStartedActivity());
        Wait.until("the profile", () -> shown(profile, R.id.tvNiceName, user.nickname()) != null);
        profile.findViewById(R.id.layoutSex).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Wait.until("the sex tag", () -> tags().contains("sex-female") && !tags().contains("sex-null"));

        profile.findViewById(R.id.layoutLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Only the alias and "signIn" are polled; the chat and sex tags are asserted afterwards,
        // so their removal must be done by the time "signIn" is gone.
        Wait.until("alias and tags gone", () -> !agent().getAliases("account").contains("13900001502")
                && !tags().contains("signIn"));
        assertFalse(tags().contains(chatTag()));
        assertFalse(tags().contains("sex-female"));
    }

    @Test
    public void aUserWhoRegistersGetsTheAliasAndTagsToo() throws Exception {
        // No ANDROID_ID or user is set here, since this test checks only the alias and tags, not
        // the server token.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(null);
        LoginActivity login = signInScreen(activity);
        page(login).findViewById(R.id.btnRegister).performClick();
        // RegisterActivity is started from the login screen, so its intent is read from the login
        // shadow, not the main one.
        RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        View form = register.getWindow().getDecorView();
        ((TextView) form.findViewById(R.id.edtPhone)).setText("13900001505");
        form.findViewById(R.id.tvGetCode).performClick();
        // StubServer records the SMS code per phone; the code is read back and typed in the way a
        // user would.
        Wait.until("the code", () -> server.lastSmsCode("13900001505") != null);
        ((TextView) form.findViewById(R.id.edtCode)).setText(server.lastSmsCode("13900001505"));
        ((TextView) form.findViewById(R.id.edtPwd)).setText("secret");
        ((TextView) form.findViewById(R.id.edtPwd2)).setText("secret");
        form.findViewById(R.id.btnRegister).performClick();
        // The register screen finishing is the sign that the account was created.
        Wait.until("registered", register::isFinishing);
        // No Peer exists for this user, so the chat tag is built from the first chat account in
        // the app's stored user info.
        String chatTag = "chatId-" + AppDataManger.getInstance().getUserInfo().getChatAccountList().get(0).id;
        Wait.until("alias and tags", () -> agent().getAliases("account").contains("13900001505")
                && tags().contains(chatTag) && tags().contains("signIn"));
    }

    @Test
    public void pushedMessagesShowNotificationsThatOpenTheirPage() throws Exception {
        MainActivity activity = signedIn(Peer.register(server, "13900001503"));
        Wait.until("IM logged in", () -> CimClientManager.getInstance().isImLogin());
        // Counts the notifications already present, so each push must add exactly one.
        int before = notifications().size();

        UMessage umeng = new UMessage();
        umeng.custom = message("友盟");
        // Delivers the custom JSON through the agent, the route a received push takes.
        agent().receive(app, umeng);
        Wait.until("the Umeng notification", () -> notifications().size() == before + 1);
        tapNewest(activity);

        // The mipush receive broadcast is limited to the app's package; a pass_through message
        // with the same kind of JSON must give the second notification.
        Intent xiaomi = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName());
        xiaomi.putExtra("mipush_message_type", "pass_through").putExtra("mipush_content", message("小米"));
        app.sendBroadcast(xiaomi);
        Wait.until("the Xiaomi notification", () -> notifications().size() == before + 2);
        // Index before + 1 is the second new notification; its title shows the payload's title was
        // used.
        assertEquals("小米", shadowOf(notifications().get(before + 1)).getContentTitle());
        tapNewest(activity);
    }

    @Test
    public void theServersSwitchAndTheRemindersSwitchTurnPushOnAndOff() throws Exception {
        // The agent is enabled and the looper drained first, so the later wait for "off" shows
        // that the server's switch turned it off.
        agent().enable(null);
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject off = new JsonObject();
        off.addProperty("switch", false);
        Peer peer = Peer.register(server, "13900001504");
        // The switch is set off on the server, through the same API family the reminders screen
        // reads, before the app starts.
        peer.call("api/pushSel/switchSysNotification", off);
        MainActivity activity = signedIn(peer);
        Wait.until("push off at start", () -> !agent().isEnabled());

        touchTab(activity, MainActivity.Companion.getMINE_TAB_INDEX());
        Wait.until("mine tab", () -> shown(activity, R.id.tvNiceName0, user.nickname()) != null);
        activity.findViewById(R.id.layoutNotic).performClick();
        NotifiActivity reminders = open(NotifiActivity.class, shadowOf(activity).getNextStartedActivity());
        Switch all = reminders.findViewById(R.id.imgSwitch);
        // The count of at least two expects one read of getSysNotificationSwitch at start and
        // another by this screen, after which the switch reflects the server.
        Wait.until("the switch read", () -> server.servedPaths().stream().filter("/api/pushSel/getSysNotificationSwitch"::equals).count() >= 2);
        assertFalse(all.isChecked());
        all.performClick();
        // Turning the switch on must both show the toast "设置成功" (set successfully) and re-enable
        // the agent; the assertion that follows confirms the server stored true.
        Wait.until("push on", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()) && agent().isEnabled());
        assertTrue(user.call("api/pushSel/getSysNotificationSwitch", new JsonObject()).get("data").getAsBoolean());
    }
}
