/*
 * Carries one call across a binder as a Parcelable: the fields are written and read in a fixed
 * order, data, processName, then mainThread. The one-argument constructor leaves processName null
 * and mainThread false.
 */
package com.soltezo.hermes.core.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What crosses the CallableAidlInterface binder: JSON data, the sender's process name and
 * whether the call must run on the main thread.
 */
public class TransferBean implements Parcelable {
    private String data;
    private String processName;
    private boolean mainThread;

    public TransferBean(String data) {
        this.data = data;
    }

    public TransferBean(String data, String processName, boolean mainThread) {
        this.data = data;
        this.processName = processName;
        this.mainThread = mainThread;
    }

    protected TransferBean(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other shifts
     * every field. It is public so an existing instance can be refilled from a Parcel in place.
     */
    public void readFromParcel(Parcel in) {
        data = in.readString();
        processName = in.readString();
        mainThread = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
        dest.writeString(processName);
        // The flag travels as an int, 1 or 0, and readFromParcel reads any non-zero value back as
        // true.
        dest.writeInt(mainThread ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransferBean> CREATOR = new Creator<TransferBean>() {
        @Override
        public TransferBean createFromParcel(Parcel in) {
            return new TransferBean(in);
        }

        @Override
        public TransferBean[] newArray(int size) {
            return new TransferBean[size];
        }
    };

    public String getData() {
        return data;
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isMainThread() {
        return mainThread;
    }
}
