/*
 * Both show overloads end in ToastManager.show. The resource overload first resolves its text
 * through the App instance, so callers need no Context.
 */
package com.fenritec.app.utils;

import android.support.annotation.StringRes;

import com.fenritec.app.App;
import com.fenritec.app.manger.ToastManager;

/**
 * Short calls for the app's one toast (ToastManager).
 */
public class ToastUtil {

    public static void show(String msg) {
        ToastManager.getInstance().show(msg);
    }

    public static void show(@StringRes int res) {
        show(App.getInstance().getString(res));
    }

    public static void hideToast() {
        ToastManager.getInstance().cancel();
    }
}
