/*
 * Receives the outcome of an HttpRunnable request on the main thread.
 */
package com.fenritec.appremote.network;

public interface Caller {

    void onNetSuccess(HttpRunnable httpRunnable, NetReq netReq, Object ret);

    void onNetError(HttpRunnable httpRunnable, NetReq netReq, Exception fail);
}
