/*
 * Exercises the account screens against StubServer: registration, sign-in by password and by SMS
 * code, password reset and password change. Each outcome is observed through toasts, finishing
 * activities and the login state in AppDataManger. Every test registers its own fresh phone
 * through the real RegisterActivity flow, and setup clears any stored login first, so tests share
 * no account. SMS codes are read back from the server, and Wait.until pumps the main looper until
 * the asynchronous replies land.
 */
package com.fenritec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenritec.app.R;
import com.fenritec.app.Wait;
import com.fenritec.app.bean.LoginInfoEntity;
import com.fenritec.app.fragment.login.CodeLoginFragment;
import com.fenritec.app.fragment.login.PwdLoginFragment;
import com.fenritec.app.manger.AppDataManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer;

/** The account screens against the stand-in server: register, sign in, reset and change the password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Counter that keeps the generated phones distinct within one JVM run.
     */
    private static final AtomicInteger phones = new AtomicInteger();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.launch();
        // Clears any login an earlier test left, so isLogin starts false.
        AppDataManger.getInstance().applyLoginInfo(null);
    }

    private static String newPhone() {
        // "139" plus four digits from the nanosecond clock mod 10000 and four from the counter;
        // for example, clock remainder 1234 and counter 5 give "13912340005".
        return String.format("139%04d%04d", System.nanoTime() % 10000, phones.incrementAndGet());
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void toastShows(String text) throws InterruptedException {
        Wait.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks a code for the phone on the screen and waits for the SMS to arrive. */
    private String requestCode(View root, String phone) throws InterruptedException {
        type(root, R.id.edtPhone, phone);
        // Remembered so that the wait can tell a newly sent code from an older one.
        String before = server.lastSmsCode(phone);
        root.findViewById(R.id.tvGetCode).performClick();
        // each code is a new string, so a new SMS is told by identity; the screen then counts down
        Wait.until("sms to " + phone, () -> server.lastSmsCode(phone) != before
                && !root.findViewById(R.id.tvGetCode).isEnabled());
        return server.lastSmsCode(phone);
    }

    private String register(String pwd) throws InterruptedException {
        // Built with no intent, so the form starts empty.
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        String phone = newPhone();
        String code = requestCode(root, phone);
        type(root, R.id.edtCode, code);
        type(root, R.id.edtPwd, pwd);
        type(root, R.id.edtPwd2, pwd);
        root.findViewById(R.id.btnRegister).performClick();
        // The register screen finishes only on success, which marks the account as created and, as
        // the first test checks, signed in.
        Wait.until("registered", activity::isFinishing);
        return phone;
    }

    private <T extends Fragment> View page(LoginActivity activity, Class<T> type) {
        // Looks the fragment up by class, because the login screen hosts both a password page and
        // a code page.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    /**
     * Returns without waiting; callers wait either for the error toast or for isFinishing.
     */
    private LoginActivity signInWithPassword(String phone, String pwd) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = page(activity, PwdLoginFragment.class);
        type(page, R.id.edtPhone, phone);
        type(page, R.id.edtPwd, pwd);
        page.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void registerStoresAndSignsInTheUser() throws Exception {
        String phone = register("secret1");
        LoginInfoEntity info = AppDataManger.getInstance().getLoginInfo();
        assertTrue(AppDataManger.getInstance().isLogin());
        assertEquals(phone, info.phonenumber);
        assertNotNull(info.token);
    }

    @Test
    public void registerRefusesAnEmptyFieldAndAWrongCode() throws Exception {
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // A code is requested but not typed, so the first click must stop at the empty-code check
        // with "请输入验证码" (please enter the code).
        requestCode(root, newPhone());
        root.findViewById(R.id.btnRegister).performClick();
        // Read without waiting, so this validation is expected to toast during the click itself.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // With every field filled but a wrong code, the server must refuse with "验证码错误" (wrong
        // code), the screen must stay open and no login may be stored.
        type(root, R.id.edtCode, "wrong");
        type(root, R.id.edtPwd, "secret1");
        type(root, R.id.edtPwd2, "secret1");
        root.findViewById(R.id.btnRegister).performClick();
        toastShows("验证码错误");
        assertFalse(activity.isFinishing());
        assertFalse(AppDataManger.getInstance().isLogin());
    }

    @Test
    public void signInWithPasswordSendsTheHashRegisterStored() throws Exception {
        String phone = register("secret2");
        // Signs out, so any later login state comes only from the password sign-in.
        AppDataManger.getInstance().applyLoginInfo(null);

        // A wrong password must give "账号或密码错误" (wrong account or password) and keep the screen
        // open; the right one then passes only if both screens send the password in the same form.
        LoginActivity wrong = signInWithPassword(phone, "secret3");
        toastShows("账号或密码错误");
        assertFalse(wrong.isFinishing());

        LoginActivity right = signInWithPassword(phone, "secret2");
        Wait.until("signed in", right::isFinishing);
        assertEquals(phone, AppDataManger.getInstance().getLoginInfo().phonenumber);
    }

    @Test
    public void signInWithSmsCode() throws Exception {
        String phone = register("secret4");
        AppDataManger.getInstance().applyLoginInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Code login lives on CodeLoginFragment, so requestCode searches that page's own phone and
        // code fields.
        View page = page(activity, CodeLoginFragment.class);
        String code = requestCode(page, phone);
        type(page, R.id.edtCode, code);
        page.findViewById(R.id.btnLogin).performClick();
        Wait.until("signed in", activity::isFinishing);
        assertTrue(AppDataManger.getInstance().isLogin());
    }

    @Test
    public void resetForgottenPasswordThenSignInWithTheNewOne() throws Exception {
        String phone = register("secret5");
        Activity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The reset form uses the same edtPhone, tvGetCode and edtCode ids, so requestCode works
        // on it unchanged.
        type(root, R.id.edtCode, requestCode(root, phone));
        type(root, R.id.edtPwd, "secret6");
        type(root, R.id.edtPwd2, "secret6");
        root.findViewById(R.id.btnConfirm).performClick();
        Wait.until("reset", activity::isFinishing);
        // After a reset, the screen must send the user on to LoginActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = signInWithPassword(phone, "secret6");
        Wait.until("signed in", login::isFinishing);
    }

    @Test
    public void changePasswordWithTheOldOne() throws Exception {
        String phone = register("secret7");
        // Relies on the signed-in user that register left, since no sign-in happens in between.
        Activity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(activity.getWindow().getDecorView(), R.id.edtOrgPwd, "secret7");
        type(activity.getWindow().getDecorView(), R.id.edtPwd, "secret8");
        type(activity.getWindow().getDecorView(), R.id.edtPwd2, "secret8");
        activity.findViewById(R.id.btnConfirm).performClick();
        Wait.until("changed", activity::isFinishing);

        // After the change, the old password must fail and the new one must succeed.
        LoginActivity old = signInWithPassword(phone, "secret7");
        toastShows("账号或密码错误");
        assertFalse(old.isFinishing());
        LoginActivity fresh = signInWithPassword(phone, "secret8");
        Wait.until("signed in", fresh::isFinishing);
    }

    @Test
    public void loginStateSurvivesARestartAndLoginScreenClearsIt() throws Exception {
        String phone = register("secret9");
        // a new manager reads what the app stored, as after a restart
        assertEquals(phone, new AppDataManger().getLoginInfo().phonenumber);

        // Merely opening the login screen must sign out, both in memory and in the stored state
        // that a new manager reads.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(AppDataManger.getInstance().isLogin());
        assertFalse(new AppDataManger().isLogin());
    }
}
