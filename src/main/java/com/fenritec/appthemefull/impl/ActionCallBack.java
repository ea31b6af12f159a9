package com.fenritec.appthemefull.impl;

/**
 * Result of an action that either succeeds or fails with a code and a reason.
 */
public interface ActionCallBack {
    void onSuccess();

    void onError(int code, String reason);
}
