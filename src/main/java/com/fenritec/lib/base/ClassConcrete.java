/*
 * Keeps one process-wide stack of ClassObserver objects and delivers action/data updates to them
 * on the main thread, newest first, until one returns true. getInstance must run before any
 * instance method, since it also creates the stack they share. An update posted where
 * LibUtils.isMainProcess is false is instead broadcast to the app's own package. The receiver set
 * up by init turns such broadcasts back into updates marked local, so they are not sent out again.
 */
package com.fenritec.lib.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.fenritec.lib.LibUtils;

import java.io.Serializable;
import java.util.Stack;

/**
 * Dispatches data updates to registered observers, across processes via broadcast.
 */

public class ClassConcrete {
    private static ClassConcrete instance = null;
    /**
     * Index size()-1 holds the newest observer, which is notified first.
     */
    private static Stack<ClassObserver> observerStack = null;//class observer

    private ClassConcrete() {

    }

    public synchronized static ClassConcrete getInstance() {
        if (instance == null) {
            instance = new ClassConcrete();
        }
        if (observerStack == null) {
            observerStack = new Stack<ClassObserver>();
        }
        return instance;
    }

    private final static String INTENT_ACTION = "com.fenritec.app.ClassConcrete";

    public void init(Application application) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_ACTION);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int action = getAsInt(intent, "action");
                if (action <= -1) return;
                Bundle extras = intent.getExtras();
                Object raw = extras == null ? null : extras.get("data");
                // String and Parcelable payloads, Bundle included, pass through unchanged;
                // anything else, such as an Integer extra, is reread as an int, and a missing
                // payload becomes -1.
                Object data = raw instanceof String || raw instanceof Parcelable ? raw : getAsInt(intent, "data");
                // local=true stops a non-main process from broadcasting this update again.
                postDataUpdate(context, action, data, true);
            }
        };
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, intentFilter);
        }
    }

    public static Stack<ClassObserver> getObserverStack() {
        return observerStack;
    }

    /**
     * Exact runtime class only; subclasses don't match, unlike topClass.
     */
    public boolean containThisClass(Class<?> clazz) {
        for (ClassObserver observer : observerStack) {
            if (observer.getClass().equals(clazz))
                return true;
        }
        return false;
    }

    public static int countClass(Class<?> clazz) {
        if (observerStack == null || observerStack.isEmpty()) return 0;
        int num = 0;
        for (ClassObserver observer : observerStack) {
            if (observer.getClass().equals(clazz))
                ++num;
        }
        return num;
    }

    public boolean addObserver(ClassObserver classObserver) {
        // Duplicates are found with equals; a new observer goes on top and is notified before all
        // earlier ones.
        if (!observerStack.contains(classObserver))
            return observerStack.add(classObserver);
        return false;
    }

    public boolean removeObserver(ClassObserver classObserver) {
        return observerStack.remove(classObserver);
    }

    public boolean removeObserver(Class clazz) {
        // Scans from the oldest entry and removes only the first observer of exactly this class;
        // returning right after the removal means the iterator is never advanced over the changed
        // stack.
        for (ClassObserver classObserver : observerStack) {
            if (clazz.equals(classObserver.getClass()))
                return removeObserver(classObserver);
        }
        return false;
    }

    public boolean removeAll() {
        observerStack.clear();
        return true;
    }

    public <T> T topClass(Class<T> clazz) {
        if (!observerStack.empty()) {
            synchronized (observerStack) {
                // Newest to oldest, so with observers [A1, X, A2] where A1 and A2 are Activities,
                // topClass(Activity.class) returns A2.
                for (int i = observerStack.size() - 1; i >= 0; i--) {
                    ClassObserver classObserver = observerStack.elementAt(i);
                    if (classObserver != null && clazz.isAssignableFrom(classObserver.getClass()))
                        return (T) classObserver;
                }
            }
        }
        return null;
    }

    public void postDataUpdate(final int action, final Object data) {
        // Calls from other threads are re-posted to the main looper, so observers run only on the
        // main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    postDataUpdate(action, data);
                }
            });
        } else {
            if (!observerStack.empty()) {
                synchronized (observerStack) {
                    for (int i = observerStack.size() - 1; i >= 0; i--) {
                        try {
                            ClassObserver classObserver = observerStack.elementAt(i);
                            // Returning true halts delivery to the older observers below.
                            if (classObserver.onDataUpdate(action, data)) {
                                break;
                            }
                        } catch (Exception e) {
                            // A throwing observer is logged and skipped; the rest still get the
                            // update.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public static Intent getDataUpdateIntent(int action, Serializable data) {
        Intent intent = new Intent(INTENT_ACTION);
        intent.putExtra("action", action);
        intent.putExtra("data", data);
        return intent;
    }

    public int getAsInt(Intent intent, String key) {
        // A value stored as another type also yields the default -1, so the double read below
        // recovers numbers such as 3.7, which the cast turns into 3; a stored -1 and an absent key
        // look the same.
        int i = intent.getIntExtra(key, -1);
        if (i == -1) {
            try {
                i = (int) intent.getDoubleExtra(key, -1);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return i;
    }

    public boolean postDataUpdate(Context context, Intent intent) {
        int action = getAsInt(intent, "action");
        if (action <= -1) return false;
        postDataUpdate(context, action, getAsInt(intent, "data"));
        return true;
    }

    public void postDataUpdate(Context context, int action, Object data) {
        postDataUpdate(context, action, data, false);
    }

    public void postDataUpdate(final Context context, final int action, final Object data, boolean local) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    postDataUpdate(context, action, data);
                }
            });
        } else {
            // With no context, the newest Activity observer stands in; it may be null.
            Context topActivity = context == null ? topClass(Activity.class) : context;
            if (LibUtils.isMainProcess(topActivity)) {
                postDataUpdate(action, data);
            } else if (topActivity != null && !local) {
                Intent updateIntent = new Intent(INTENT_ACTION);
                updateIntent.setPackage(topActivity.getPackageName());
                updateIntent.putExtra("action", action);
                // Payloads other than String, Integer, Parcelable or Bundle are left off, so a
                // receiving process reads data as -1.
                if (data != null) {
                    if (data instanceof String)
                        updateIntent.putExtra("data", String.valueOf(data));
                    else if (data instanceof Integer) {
                        updateIntent.putExtra("data", (Integer) data);
                    } else if (data instanceof Parcelable) {
                        updateIntent.putExtra("data", (Parcelable) data);
                    } else if (data instanceof Bundle) {
                        updateIntent.putExtra("data", (Bundle) data);
                    }

                }
                topActivity.sendBroadcast(updateIntent);
            }
        }
    }
}
