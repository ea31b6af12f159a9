// Stand-in for the Umeng common SDK's UMConfigure (not served by any registry): init only marks the
// SDK as configured and logs the app key, channel and device type; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean sInitialized;

    private UMConfigure() {
    }

    public static synchronized void init(Context context, String appKey, String channel,
                                         int deviceType, String pushSecret) {
        sInitialized = true;
        Log.d("UMConfigure", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
