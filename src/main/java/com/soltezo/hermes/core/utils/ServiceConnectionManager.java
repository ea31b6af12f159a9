/*
 * Binds services by explicit package and class name and keeps one HermesServiceConnection per
 * package/service key in connections. connect adds a callback to an existing connection or starts
 * a bind, storing the connection only when bindService accepts it. Each connection records its
 * binder and connected flag and passes connect and disconnect events to every callback it holds. A
 * callback added after the connection is up is told at once.
 */
package com.soltezo.hermes.core.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soltezo.hermes.core.intf.BindEventCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds CallableServices, one connection per package and service, and tells their callbacks.
 */
public class ServiceConnectionManager {
    private static final ServiceConnectionManager INSTANCE = new ServiceConnectionManager();
    private final Map<String, HermesServiceConnection> connections = new ConcurrentHashMap<>();

    public static ServiceConnectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void connect(Context context, String packageName, String serviceName, BindEventCallback callback) {
        // Example: package com.a and service com.a.S give the key com.a/com.a.S, which isConnected
        // builds the same way.
        String key = packageName + "/" + serviceName;
        HermesServiceConnection connection = connections.get(key);
        if (connection != null) {
            connection.addCallback(callback);
            return;
        }
        connection = new HermesServiceConnection(packageName, serviceName);
        connection.addCallback(callback);
        Intent intent = new Intent();
        intent.setClassName(packageName, serviceName);
        // BIND_AUTO_CREATE starts the service if it is not running. If the bind is refused nothing
        // is stored, so a later connect tries again, and only this call's callback hears of the
        // failure.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connections.put(key, connection);
        } else if (callback != null) {
            callback.onServiceDisconnected(packageName, serviceName, null);
        }
    }

    public boolean isConnected(String packageName, String serviceName) {
        HermesServiceConnection connection = connections.get(packageName + "/" + serviceName);
        return connection != null && connection.connected;
    }

    public static class HermesServiceConnection implements ServiceConnection {
        private final String packageName;
        private final String serviceName;
        private final List<BindEventCallback> callbacks = new CopyOnWriteArrayList<>();
        private volatile boolean connected;
        private volatile ComponentName name;
        private volatile IBinder binder;

        HermesServiceConnection(String packageName, String serviceName) {
            this.packageName = packageName;
            this.serviceName = serviceName;
        }

        synchronized void addCallback(BindEventCallback callback) {
            if (callback == null) {
                return;
            }
            callbacks.add(callback);
            // Replays the connected event for a late callback. This method and onServiceConnected
            // share the connection's lock, so a callback added while the binder is being set is
            // told once, not twice or never.
            if (connected) {
                callback.onServiceConnected(name, binder);
            }
        }

        public IBinder getBinder() {
            return binder;
        }

        @Override
        public synchronized void onServiceConnected(ComponentName componentName, IBinder service) {
            // Falls back to a name built from the stored package and service when the system
            // passes null.
            name = componentName != null ? componentName : new ComponentName(packageName, serviceName);
            binder = service;
            connected = true;
            for (BindEventCallback callback : callbacks) {
                callback.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The connection stays in the map and stays bound, so a reconnect from the system
            // arrives through onServiceConnected on this same object.
            connected = false;
            binder = null;
            for (BindEventCallback callback : callbacks) {
                callback.onServiceDisconnected(packageName, serviceName, null);
            }
        }
    }
}
