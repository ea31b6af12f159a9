/*
 * Told when the network becomes available or is lost, with no details passed.
 */
package com.fenritec.lib.inft;

public interface NetworkCallback {

    void onAvailable();

    void onLost();
}
