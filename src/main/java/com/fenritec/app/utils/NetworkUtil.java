package com.fenritec.app.utils;

import android.content.Context;

import com.fenritec.lib.NetworkUtils;

/**
 * Network state, as the library's NetworkUtils tells it.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        // Only the library's connected state; no server is reached to check.
        return NetworkUtils.isConnected(context);
    }
}
