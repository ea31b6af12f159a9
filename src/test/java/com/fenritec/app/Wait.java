package com.fenritec.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the main looper run, its clock keeping pace, while network answers arrive, until a condition holds. */
public final class Wait {
    private Wait() {
    }

    public static void until(String what, BooleanSupplier done) throws InterruptedException {
        // A 30-second wall-clock limit, checked between steps, so a condition that never holds
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Idling moves the main looper's clock 10 ms and runs what is due; sleeping gives
            // network threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
