// Stand-in for the X5 web kernel's QbSdk (not served by any registry): there is no kernel to
// load, since the X5 WebView stand-in hands on to the system WebView, so initialising reports
// the core and the view ready at once.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
