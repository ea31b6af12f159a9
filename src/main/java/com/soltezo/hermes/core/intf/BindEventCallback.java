/*
 * Receives binding events: connection passes the component and binder, disconnection only the
 * package, service and process names.
 */
package com.soltezo.hermes.core.intf;

import android.content.ComponentName;
import android.os.IBinder;

public interface BindEventCallback {

    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(String packageName, String serviceName, String processName);
}
