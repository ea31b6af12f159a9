/*
 * newInstance always returns the same object, so every caller submits to one shared cached pool,
 * which starts threads on demand and reuses idle ones.
 */
package com.fenritec.appremote;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pool the parts' network calls run on.
 */
public class RemoteManager {
    private static final RemoteManager INSTANCE = new RemoteManager();
    private final ExecutorService netPoolExecutor = Executors.newCachedThreadPool();

    public static RemoteManager newInstance() {
        return INSTANCE;
    }

    public ExecutorService getNetPoolExecutor() {
        return netPoolExecutor;
    }
}
