// Stand-in for the Umeng push SDK's InAppMessageManager (not served by any registry): in-app
// messages are not shown here; it only keeps the debug-mode switch.
package com.umeng.message.inapp;

import android.content.Context;

public final class InAppMessageManager {

    private static InAppMessageManager sInstance;

    private boolean debugMode;

    private InAppMessageManager() {
    }

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InAppMessageManager();
        }
        return sInstance;
    }

    public void setInAppMsgDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
