/*
 * Reports whether any network is connected, choosing a ConnectivityManager query by API level.
 * From level 23 on it scans every network from getAllNetworks; below that it checks only the
 * legacy wifi and mobile types.
 */
package com.fenritec.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

public class NetworkUtils {
    public static boolean isConnected(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return checkState_23orNew(context);
        }
        return checkState_23(context);
    }

    public static boolean checkState_23(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        // Types 1 and 0 are the legacy wifi and mobile constants; getNetworkInfo returns null when
        // the device lacks that type, which counts as not connected here.
        Boolean wifi = Boolean.valueOf(manager.getNetworkInfo(1) != null && manager.getNetworkInfo(1).isConnected());
        Boolean mobile = Boolean.valueOf(manager.getNetworkInfo(0) != null && manager.getNetworkInfo(0).isConnected());
        if (wifi.booleanValue() || mobile.booleanValue()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true on the first network whose info reports connected, and false when none do or
     * the list is empty; the level 21 guard never fires when reached via isConnected, which calls
     * this only from 23 up.
     */
    public static boolean checkState_23orNew(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        if (Build.VERSION.SDK_INT <= 21) {
            return false;
        }
        Network[] netWorks = manager.getAllNetworks();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < netWorks.length; i++) {
            if (manager.getNetworkInfo(netWorks[i]).isConnected()) {
                return true;
            }
        }
        return false;
    }
}
