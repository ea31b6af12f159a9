/*
 * Checks the ClassConcrete event bus singleton using RecordingObserver instances that write into
 * one shared log, each entry holding observer name, action, data and whether it ran on the main
 * thread. The After step removes every observer, so the singleton starts empty in the next test.
 */
package com.fenritec.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The event bus: updates reach the registered observers on the main thread, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ClassConcreteTest {
    private final List<String> log = new ArrayList<>();

    private ClassObserver observer(String name, boolean consume) {
        return new RecordingObserver(log, name, consume);
    }

    @After
    public void clear() {
        ClassConcrete.getInstance().removeAll();
    }

    @Test
    public void updatePostedOffTheMainThreadReachesObserversOnIt() throws Exception {
        ClassConcrete.getInstance().addObserver(observer("old", false));
        ClassConcrete.getInstance().addObserver(observer("new", false));
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ClassConcrete.getInstance().postDataUpdate(null, 101, "data");
            }
        });
        // join ensures the post has fully returned before the log is checked.
        worker.start();
        worker.join();
        // Nothing was delivered on the worker, so the update waits queued on the paused main
        // looper.
        assertTrue(log.isEmpty());
        // Running the main looper delivers it, and "new" coming before "old" shows the newest
        // observer is called first.
        shadowOf(Looper.getMainLooper()).idle();
        // only this update: an earlier test's chat may still be posting its own
        log.removeIf(entry -> !entry.contains(":101:"));
        assertEquals("[new:101:data:true, old:101:data:true]", log.toString());
    }

    @Test
    public void observerReturningTrueStopsOlderOnes() {
        ClassConcrete.getInstance().addObserver(observer("old", false));
        ClassConcrete.getInstance().addObserver(observer("new", true));
        // This form delivers at once when called on the main thread, so no idle is needed, and
        // "new" returning true keeps "old" out of the log.
        ClassConcrete.getInstance().postDataUpdate(7, null);
        assertEquals("[new:7:null:true]", log.toString());
    }
}
