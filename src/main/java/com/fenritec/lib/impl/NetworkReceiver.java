/*
 * Reports network gain and loss to a NetworkCallback. On API 24 and above, register adds a
 * default-network callback to ConnectivityManager. Below that, it registers this receiver for
 * CONNECTIVITY_ACTION, and onReceive asks NetworkUtils.isConnected. unRegister takes the same API
 * branch, so it undoes whatever register set up.
 */
package com.fenritec.lib.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import com.fenritec.lib.NetworkUtils;
import com.fenritec.lib.inft.NetworkCallback;

public class NetworkReceiver extends BroadcastReceiver {

    private NetworkCallback mNetworkCallback;
    /**
     * Holds the platform callback built by register on API 24+, which unRegister removes; it is
     * null until register runs there.
     */
    private ConnectivityManager.NetworkCallback callback;

    public NetworkReceiver(NetworkCallback mNetworkCallback) {
        this.mNetworkCallback = mNetworkCallback;
    }

    public void register(Activity activity) {
        // A null activity returns at once, leaving nothing registered.
        if (activity == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    mNetworkCallback.onAvailable();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    mNetworkCallback.onLost();
                }
            };
            // Each register call builds a new callback and overwrites the field, so unRegister can
            // remove only the latest one.
            cm.registerDefaultNetworkCallback(callback);
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored; each matching broadcast is mapped to onAvailable or onLost
        // from the current state, so repeated broadcasts can repeat the same call.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (NetworkUtils.isConnected(context)) {
                mNetworkCallback.onAvailable();
            } else {
                mNetworkCallback.onLost();
            }
        }

    }

    /**
     * Uses the same SDK_INT test as register, so it removes the callback or the receiver,
     * whichever register added.
     */
    public void unRegister(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(callback);
        } else {
            activity.unregisterReceiver(this);
        }
    }
}
