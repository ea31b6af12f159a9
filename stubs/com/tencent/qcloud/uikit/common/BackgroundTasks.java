// Stand-in for BackgroundTasks of Tencent's chat UI kit (com.tencent.qcloud.uikit.common, not
// served by any registry): runs tasks on the main thread, e.g. UI updates from socket or pool
// threads. Unlike the real one it makes itself on first use, so no init call is needed first.
package com.tencent.qcloud.uikit.common;

import android.os.Handler;
import android.os.Looper;

public class BackgroundTasks {

    private static BackgroundTasks sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized BackgroundTasks getInstance() {
        if (sInstance == null) {
            sInstance = new BackgroundTasks();
        }
        return sInstance;
    }

    public boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    /**
     * As in the kit, the task is always posted, also when called on the main thread.
     */
    public void runOnUiThread(Runnable r) {
        mHandler.post(r);
    }
}
