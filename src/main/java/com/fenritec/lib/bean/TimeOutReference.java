/*
 * Holds a value that get reports as null once effectTimeS seconds have passed since the last set;
 * clear drops the value but keeps the deadline.
 */
package com.fenritec.lib.bean;

/**
 * Holds a value that expires after a number of seconds.
 */
public class TimeOutReference<T> {
    private T data;
    private int effectTimeS;//Effective time
    private long timeOutTime;//timeout

    /**
     * Built this way, get returns null until set is called.
     */
    public TimeOutReference(int effectTimeS) {
        this.effectTimeS = effectTimeS;
    }

    public TimeOutReference(T t, int effectTimeS) {
        this.effectTimeS = effectTimeS;
        set(t);
    }

    public T get() {
        return data == null ? null : System.currentTimeMillis() > timeOutTime ? null : data;
    }

    public void set(T t) {
        this.data = t;
        this.timeOutTime = System.currentTimeMillis() + effectTimeS * 1000;
    }

    public void clear() {
        data = null;
    }
}
