/*
 * Records each onDataUpdate as "name:action:data:onMainThread" into a list the caller owns and
 * returns the fixed consume flag; as the bus tests show, true stops delivery to older observers.
 * Its two postDataUpdate methods do nothing.
 */
package com.fenritec.lib.base;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** An event-bus observer for tests: writes down "name:action:data:onMainThread" for each update. */
public class RecordingObserver implements ClassObserver {
    public final List<String> log;
    private final String name;
    private final boolean consume;

    public RecordingObserver(List<String> log, String name, boolean consume) {
        this.log = log;
        this.name = name;
        this.consume = consume;
    }

    @Override
    public boolean onDataUpdate(int action, Object object) {
        // The thread flag compares loopers, and null data prints as "null", giving for example
        // "new:7:null:true".
        log.add(name + ":" + action + ":" + object + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        return consume;
    }

    @Override
    public void postDataUpdate(int action, Object object) {
    }

    @Override
    public boolean postDataUpdate(Intent intent) {
        return false;
    }
}
