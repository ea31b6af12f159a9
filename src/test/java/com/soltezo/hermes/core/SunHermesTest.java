/*
 * Exercises SunHermes calls inside one Robolectric process: a proxy from getInstance for
 * IToastManager, a dynamic IBaseActivity proxy that follows the last registered screen, and a
 * bound RemoteCallableService driven through its AIDL stub with a JSON RequestBean. Effects posted
 * to the main looper are checked only after idle() runs it.
 */
package com.soltezo.hermes.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.fenritec.app.App;
import com.fenritec.app.activity.LoginActivity;
import com.fenritec.app.activity.RegisterActivity;
import com.fenritec.appcallable.CallableAidlInterface;
import com.fenritec.appcallable.RemoteCallableService;
import com.fenritec.appremote.intf.IBaseActivity;
import com.fenritec.appremote.intf.IToastManager;
import com.fenritec.lib.base.ClassConcrete;
import com.fenritec.lib.base.ClassObserver;
import com.fenritec.lib.base.RecordingObserver;
import com.soltezo.hermes.core.intf.BindEventCallback;
import com.soltezo.hermes.core.request.RequestBean;
import com.soltezo.hermes.core.request.RequestParameter;
import com.soltezo.hermes.core.response.ResponseBean;
import com.soltezo.hermes.core.service.TransferBean;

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

/** Calls between the app's parts through SunHermes, in the one process. */
@RunWith(RobolectricTestRunner.class)
public class SunHermesTest {

    @Test
    public void getInstanceReachesTheCallableClassTarget() {
        SunHermes.getDefault().getInstance(IToastManager.class).show("hello");
        // The toast is posted to the main looper, so it exists only after idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dynamicCallsReachTheScreenRegisteredLastOnTheMainThread() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // RegisterActivity is set up last, so it is the screen the dynamic proxy should reach
        // first.
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        final IBaseActivity current = SunHermes.getDefault().getInstanceDynamic(true, IBaseActivity.class);

        // Calling from another thread shows the proxy moves the call to the main thread, since
        // nothing appears until the looper is run.
        Thread pool = new Thread(new Runnable() {
            @Override
            public void run() {
                current.showProgressDialog();
            }
        });
        pool.start();
        pool.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's base context proves which activity showed it.
        assertSame(register.get(), ownerOf(ShadowDialog.getLatestDialog()));

        // Once RegisterActivity is destroyed, the same proxy object reaches LoginActivity instead.
        register.pause().stop().destroy();
        current.showProgressDialog();
        // No idle here, because this call runs on the main test thread and the dialog is already
        // the latest.
        assertSame(login.get(), ownerOf(ShadowDialog.getLatestDialog()));
    }

    private static Context ownerOf(Dialog dialog) {
        // Dialog wraps its context in a ContextThemeWrapper, so unwrapping once gives the activity
        // that created it.
        return ((ContextWrapper) dialog.getContext()).getBaseContext();
    }

    @Test
    public void declaredServiceIsBoundAndAnswersThroughResponseMake() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app.getPackageName(), RemoteCallableService.class.getName());
        IBinder binder = Robolectric.setupService(RemoteCallableService.class).onBind(new Intent());
        // The shadow is told which binder to hand back for this component, taken from a service
        // set up directly, since bindService does not start the real one.
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);

        final List<IBinder> connected = new ArrayList<>();
        SunHermes.getDefault().connectService(app, app.getPackageName(), RemoteCallableService.class.getName(), new BindEventCallback() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                connected.add(service);
            }

            @Override
            public void onServiceDisconnected(String packageName, String serviceName, String processName) {
            }
        });
        // The connection callback is posted, so connected stays empty until the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, connected.size());
        assertTrue(SunHermes.getDefault().isConnected(app.getPackageName(), RemoteCallableService.class.getName()));

        // The service adds an observer, passed as a callable object, to the event bus.
        List<String> log = new ArrayList<>();
        ClassObserver observer = new RecordingObserver(log, "remote", false);
        // The returned key is how the service side refers to this local observer; the request
        // passes it as the parameter value, with ClassObserver as its type.
        String key = SunHermes.getDefault().registerCallableObject(observer);
        RequestBean request = new RequestBean(ClassConcrete.class.getName(), "addObserver", false, false,
                new RequestParameter[]{new RequestParameter(ClassObserver.class.getName(), ClassObserver.class.getName(), key)});
        // The JSON request goes in a TransferBean through the binder's AIDL interface, and the
        // reply comes back in one as well.
        TransferBean answer = CallableAidlInterface.Stub.asInterface(connected.get(0))
                .send(new TransferBean(SunHermes.getDefault().getGson().toJson(request), "test", true));

        ResponseBean response = SunHermes.getDefault().getGson().fromJson(answer.getData(), ResponseBean.class);
        assertEquals(Boolean.TRUE, response.getResult());
        // Posting on the main thread now reaches the observer the service added, logging
        // synchronously with the main-thread flag true.
        ClassConcrete.getInstance().postDataUpdate(9, "through the proxy");
        assertEquals("[remote:9:through the proxy:true]", log.toString());
        // Cleared so this observer does not stay on the singleton bus for later tests.
        ClassConcrete.getInstance().removeAll();
        assertNotNull(answer.getData());
    }
}
