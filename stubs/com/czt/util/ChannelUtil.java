// Stand-in for the czt ChannelUtil library (not served by any registry): getChannel reads the
// channel from the app manifest's meta-data (key UMENG_CHANNEL) and falls back to "default".
package com.czt.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ChannelUtil {

    private static final String META_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "default";

    private static String sChannel;

    private ChannelUtil() {
    }

    public static synchronized String getChannel(Context context) {
        if (sChannel == null) {
            sChannel = readChannel(context);
        }
        return sChannel;
    }

    private static String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(META_KEY);
            if (value != null && value.toString().length() > 0) {
                return value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no manifest entry for this package: use the default channel
        }
        return DEFAULT_CHANNEL;
    }
}
