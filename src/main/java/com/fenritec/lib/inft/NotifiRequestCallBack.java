/*
 * Reports whether the app's notifications were found off or on.
 */
package com.fenritec.lib.inft;

public interface NotifiRequestCallBack {
    void onAppNotifyNoOpen();

    void onAppNotifyIsOpen();
}
