/*
 * Sets up, once per process in onCreate, the SunHermes bridge, ClassConcrete, push and the CIM
 * client, and offers shared helpers through the static instance: a main-thread Handler, a cached
 * thread pool, a single-thread queue, a network pool, an OkHttp ConnectionPool, Gson and the list
 * of live Disposables. getInstance returns null until onCreate has run, so code that runs earlier
 * finds no instance. stopNetRequest walks disposableList and disposes the NetObserver entries
 * whose tag matches the one given.
 */
package com.fenritec.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fenritec.app.conf.Constant;
import com.fenritec.app.manger.AppPushManager;
import com.fenritec.app.network.NetObserver;
import com.fenritec.appcallable.CallableService;
import com.fenritec.appcallable.Utils;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.lib.base.ClassConcrete;
import com.google.gson.Gson;
import com.soltezo.hermes.core.SunHermes;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.disposables.Disposable;
import okhttp3.ConnectionPool;

/**
 * The application: sets up the calls between the app's parts, the event bus and push, and holds
 * the thread pools, the main-thread handler, Gson and the running network requests.
 */
public class App extends Application {
    /**
     * Set first in onCreate, before the init calls, so code those calls start can already reach
     * getInstance.
     */
    private static App instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService threadExecutor = Executors.newCachedThreadPool();
    /**
     * One thread, so runnables passed to executeQueueThread run one at a time in the order they
     * were queued.
     */
    private final ExecutorService queueExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService netPoolExecutor = Executors.newCachedThreadPool();
    private final ConnectionPool connectionPool = new ConnectionPool();
    /**
     * Copy-on-write, so stopNetRequest can remove entries while iterating and other threads can
     * add at the same time without a ConcurrentModificationException.
     */
    private final List<Disposable> disposableList = new CopyOnWriteArrayList<>();
    private Gson gson;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SunHermes.getDefault().init(this);
        // Read only after SunHermes init; getGson returns null until this line has run.
        gson = SunHermes.getDefault().getGson();
        SunHermes.getDefault().connectService(this, getPackageName(), CallableService.class.getName());
        ClassConcrete.getInstance().init(this);
        String processName = Utils.getProcessName(this);
        // A null process name falls back to the package name.
        AppPushManager.getInstance().init(this, Constant.debug, processName == null ? getPackageName() : processName);
        CimClientManager.init(this);
    }

    public Gson getGson() {
        return gson;
    }

    public List<Disposable> getDisposableList() {
        return disposableList;
    }

    /** Disposes and forgets every request started for tag. */
    public void stopNetRequest(Object tag) {
        Iterator<Disposable> it = disposableList.iterator();
        while (it.hasNext()) {
            Disposable d = it.next();
            // Tags compare by identity (==), so the caller must pass the very object the request
            // was tagged with; an equal but different object matches nothing.
            if (d instanceof NetObserver && ((NetObserver) d).getRequestTag() == tag) {
                if (!d.isDisposed()) {
                    d.dispose();
                }
                // The iterator reads a snapshot, so removing here does not disturb the loop; an
                // entry that was already disposed is still removed.
                disposableList.remove(d);
            }
        }
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void post(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void removeRunnable(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public void executeThread(Runnable runnable) {
        threadExecutor.execute(runnable);
    }

    public void executeQueueThread(Runnable runnable) {
        queueExecutor.execute(runnable);
    }

    public ExecutorService getNetPoolExecutor() {
        return netPoolExecutor;
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }
}
