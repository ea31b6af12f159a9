/*
 * Process-wide event bus built on one static stack of ClassObserver objects. Observers are added
 * with addObserver and can be found or removed by instance or by class. Exact-class lookups scan
 * from the bottom, while topClass scans from the top and also accepts subclasses. postDataUpdate,
 * when given a Context, first broadcasts the event as an Intent and then hands it to observers
 * from the top down until one returns true. getInstance creates the stack, so it must run before
 * the instance methods.
 */
package com.fenritec.app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import java.util.Stack;

public class ClassConcrete {

    private static ClassConcrete instance;

    private static Stack<ClassObserver> observerStack;

    private ClassConcrete() {
    }

    public synchronized static ClassConcrete getInstance() {
        if (instance == null) {
            instance = new ClassConcrete();
        }
        if (observerStack == null) {
            observerStack = new Stack<>();
        }
        return instance;
    }

    public static Stack<ClassObserver> getObserverStack() {
        return observerStack;
    }

    /**
     * Matches the exact runtime class only, so a subclass of clss does not count.
     */
    public boolean containThisClass(Class<?> clss) {
        for (ClassObserver main : observerStack) {
            if (main.getClass().equals(clss)) {
                return true;
            }
        }
        return false;
    }

    public static int countClass(Class<?> clss) {
        int i = 0;
        if (observerStack == null || observerStack.isEmpty()) {
            return i;
        }
        for (ClassObserver main : observerStack) {
            if (main.getClass().equals(clss)) {
                i++;
            }
        }
        return i;
    }

    /**
     * Rejects an observer already present by equals and returns false, so addObserver never adds
     * the same observer twice.
     */
    public boolean addObserver(ClassObserver receiver) {
        if (!observerStack.contains(receiver)) {
            return observerStack.add(receiver);
        }
        return false;
    }

    public boolean removeObserver(ClassObserver observer) {
        return observerStack.remove(observer);
    }

    /**
     * Removes only the first exact-class match counted from the bottom of the stack; returning
     * right after the removal keeps the for-each iterator from advancing over the changed stack.
     */
    public boolean removeObserver(Class clss) {
        for (ClassObserver main : observerStack) {
            if (clss.equals(main.getClass())) {
                return removeObserver(main);
            }
        }
        return false;
    }

    public ClassObserver getObserver(Class clss) {
        for (ClassObserver main : observerStack) {
            if (clss.equals(main.getClass())) {
                return main;
            }
        }
        return null;
    }

    public boolean removeAll() {
        observerStack.clear();
        return true;
    }

    /**
     * 获取栈中最靠顶部的指定类型观察者
     */
    public <T> T topClass(Class<T> t) {
        // isAssignableFrom lets t be a superclass or interface, and null entries are skipped; when
        // several observers match, the one added last is returned.
        if (!observerStack.empty()) {
            synchronized (observerStack) {
                for (int i = observerStack.size() - 1; i >= 0; i--) {
                    ClassObserver receiver = observerStack.elementAt(i);
                    if (receiver != null && t.isAssignableFrom(receiver.getClass())) {
                        return (T) receiver;
                    }
                }
            }
        }
        return null;
    }

    private void postDataUpdate(int element, Object extra) {
        if (!observerStack.empty()) {
            // Holding the stack's lock for the whole walk keeps other threads from changing it
            // between the size read and the elementAt calls.
            synchronized (observerStack) {
                // 从栈顶开始分发，观察者返回 true 时停止
                for (int i = observerStack.size() - 1; i >= 0; i--) {
                    ClassObserver receiver = observerStack.elementAt(i);
                    boolean isBack = receiver.onDataUpdate(element, extra);
                    if (isBack) {
                        break;
                    }
                }
            }
        }
    }

    public void postDataUpdate(final Context context, final int element, final Object extra) {
        // Off the main thread the call re-posts itself to the main looper, so broadcasting and
        // observer dispatch always run on the main thread.
        if(Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    postDataUpdate(context, element, extra);
                }
            });
        }else {
            if (context != null) {
                //告诉其他进程
                Intent intent = new Intent(new StringBuilder("ClassConcretePush").append("-").append(element).toString());
                if (extra != null) {
                    if (extra instanceof String) {
                        intent.putExtra("data", String.valueOf(extra));
                    } else if (extra instanceof Integer) {
                        intent.putExtra("data", (Integer) extra);
                    } else if (extra instanceof Parcelable) {
                        intent.putExtra("data", (Parcelable) extra);
                    } else if (extra instanceof Bundle) {
                        intent.putExtra("data", (Bundle) extra);
                    }
                }
                context.sendBroadcast(intent);
            }
            postDataUpdate(element, extra);
        }
    }

}
