/*
 * Shows messages through one reused Toast from any thread. Calls made off the main looper are
 * re-posted through App.getInstance().post. On the main thread the Toast is created once, and
 * later calls only replace its text before showing it.
 */
package com.fenritec.app.manger;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.fenritec.app.App;
import com.fenritec.appremote.intf.IToastManager;

/**
 * Description: Toast管理类，辅助在子线程中弹出消息
 */
public class ToastManager implements IToastManager {


    private static ToastManager toastManager;

    /**
     * The lock is taken on every call, so the instance is created at most once.
     */
    public static ToastManager getInstance() {
        synchronized (ToastManager.class) {
            if (toastManager == null) {
                toastManager = new ToastManager();
            }
        }
        return toastManager;
    }

    private Toast toast;

    @Override
    public void show(final String msg) {
        show(msg,Toast.LENGTH_LONG);
    }

    @Override
    public void show(final String msg, final int duration) {
        show(App.getInstance(),msg,duration);
    }

    public void show(final Context context , final CharSequence msg, final int duration) {
        // When the current looper is not the main looper, the same call is queued and this
        // invocation returns without touching the Toast.
        if(Looper.myLooper() != Looper.getMainLooper())
        {
            App.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    show( context,  msg,  duration);
                }
            });
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
