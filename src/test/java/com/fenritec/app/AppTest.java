/*
 * Starts the Robolectric application and checks what App.onCreate leaves behind. The app is
 * registered as the singleton instance and as the context of both the cross-process service and
 * the IM client, and it reaches CallableService. The broadcast update bus is running, both thread
 * executors run tasks, and Gson is configured for dates.
 */
package com.fenritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenritec.appcallable.CallableService;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.lib.base.ClassConcrete;
import com.fenritec.lib.base.ClassObserver;
import com.fenritec.lib.base.RecordingObserver;
import com.soltezo.hermes.core.SunHermes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What App.onCreate sets up for the rest of the app. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void onCreateSetsUpHermesBusImPoolsAndGson() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertSame(app, SunHermes.getDefault().getContext());
        assertSame(app, CimClientManager.getInstance().getContext());
        // The connection check below is made only after the queued main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SunHermes.getDefault().isConnected(app.getPackageName(), CallableService.class.getName()));

        // the bus's receiver takes updates broadcast by the app
        List<String> log = new ArrayList<>();
        ClassObserver observer = new RecordingObserver(log, "bus", false);
        ClassConcrete.getInstance().addObserver(observer);
        // The broadcast is limited to the app's own package, and idling the looper delivers it
        // before the observer is removed.
        app.sendBroadcast(ClassConcrete.getDataUpdateIntent(120, 1).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The observer is removed before the assertion, so the shared bus never keeps a test
        // observer, even when the check fails.
        ClassConcrete.getInstance().removeObserver(observer);
        assertEquals("[bus:120:1:true]", log.toString());

        // One count comes from each executor, so await returns false after five seconds if either
        // task never runs.
        final CountDownLatch ran = new CountDownLatch(2);
        app.executeThread(ran::countDown);
        app.executeQueueThread(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // A bare number is read as a Date with that many epoch milliseconds.
        assertEquals(new Date(1700000000000L), app.getGson().fromJson("1700000000000", Date.class));
    }
}
