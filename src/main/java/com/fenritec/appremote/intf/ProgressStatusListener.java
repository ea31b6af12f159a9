/*
 * Callback given to IBaseActivity.setProgressStatusListener, told when progress is dismissed.
 */
package com.fenritec.appremote.intf;

/**
 * Description: 进度状态监听<br>
 */
public interface ProgressStatusListener{
    void onDismiss();
}
