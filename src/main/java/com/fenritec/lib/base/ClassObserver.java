package com.fenritec.lib.base;

import android.content.Intent;

public interface ClassObserver {
    /**
     * Handles a data update.
     *
     * @return true to stop the update from reaching further observers
     */
    boolean onDataUpdate(int action, Object object);

    /**
     * Returns true to stop the update from reaching older observers on the stack.
     */
    void postDataUpdate(int action, Object object);

    /**
     * intent processing
     */
    boolean postDataUpdate(Intent intent);
}
