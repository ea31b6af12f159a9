package com.fenritec.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenritec.app.bean.LoginInfoEntity;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.app.widget.FixReusedFragmentTabHost;
import com.fenritec.cim.Peer;
import com.fenritec.cim.imcore.CimClientManager;
import com.soltezo.hermes.core.SunHermes;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Opens the app's screens as the host does, against the stand-in server, and finds what they show. */
public abstract class ScreenTest {
    /**
     * The screens still alive, in order of opening; code that closes one must remove it here so
     * tearDown doesn't destroy it again.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();
    Application app;
    StubServer server;
    /** The user a test signed in as. */
    Peer user;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server for each test.
        server = StubServer.launch();
        app = RuntimeEnvironment.getApplication();
        // The login lives in a singleton, so a sign-in left by the previous test is cleared.
        AppDataManger.getInstance().applyLoginInfo(null);
        CimClientManager.getInstance().setCurrChatPlatform((short) 1);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Run after the screens are destroyed.
        CimClientManager.getInstance().logoutAll();
    }

    /** Opens the launcher through the manifest's launcher intent, as the host does. */
    MainActivity start(Intent extras) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            // The extras are merged into the launcher intent, which keeps its own action and
            // category.
            launcher.putExtras(extras);
        }
        // setup takes the screen through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        opened.add(controller);
        return controller.get();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The start, signed in as a newly registered user. */
    MainActivity signedIn(String phone) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        user = Peer.register(server, phone);
        signIn(user);
        return start(null);
    }

    /** The start, signed in as a newly registered user, on the mine tab. */
    MainActivity mineTab(String phone) throws Exception {
        MainActivity activity = signedIn(phone);
        touchTab(activity, MainActivity.Companion.getMINE_TAB_INDEX());
        Wait.until("mine tab", () -> shown(activity, R.id.tvNiceName0, user.nickname()) != null);
        return activity;
    }

    /** Opens the screen started last, which must be of the type. */
    <T extends Activity> T next(Class<T> type) {
        // Only the head of the started queue is taken, and an intent of another type there fails
        // the assertion.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The message dialog on screen that says the text. */
    static Dialog saying(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that have since closed, so only the ones still
            // showing are matched.
            TextView content = dialog.isShowing() ? dialog.findViewById(R.id.content) : null;
            if (content != null && text.contentEquals(content.getText())) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps OK on the message dialog that says the text, once it shows; it closes. */
    static void ok(String text) throws InterruptedException {
        Wait.until("dialog " + text, () -> saying(text) != null);
        saying(text).findViewById(R.id.ok).performClick();
        // Idles so the work the click queues has run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back on a screen: the screens above it close and it resumes, as when the user goes back. */
    void returnTo(Activity below, Activity... closed) {
        for (Activity activity : closed) {
            for (ActivityController<?> controller : opened) {
                if (controller.get() == activity) {
                    controller.pause().stop().destroy();
                    opened.remove(controller);
                    // Leaving the loop right after remove avoids a
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
        for (ActivityController<?> controller : opened) {
            if (controller.get() == below) {
                // Pause and then resume, so onResume runs as it does when the user comes back to
                // the screen.
                controller.pause().resume();
            }
        }
    }

    static List<TextView> texts(View root, int id) {
        List<TextView> found = new ArrayList<>();
        // Hidden views are skipped; the search covers the whole tree depth-first.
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

    static TextView shown(Activity activity, int id, String text) {
        for (TextView view : texts(activity.getWindow().getDecorView(), id)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    static View rowOf(View view) {
        // The view must sit inside a RecyclerView.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void touchTab(MainActivity activity, int index) {
        View tab = ((FixReusedFragmentTabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index);
        // a tap: the app's touch listener sees the press first; a press it does not take clicks the tab
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The up comes 10 ms after the down, at the same point.
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void signIn(Peer user) {
        // Parsed with the app's own Gson, as the app reads its stored login.
        AppDataManger.getInstance().applyLoginInfo(SunHermes.getDefault().getGson().fromJson(user.login, LoginInfoEntity.class));
    }
}
