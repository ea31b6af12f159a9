/*
 * Status-bar handler for ColorOS below API 23. It sets a ROM-specific UI visibility flag on the
 * decor view and passes the activity to the link returned by interruptToReal(). On API 23 and
 * above, or on other ROMs, it defers to the next link.
 */
package com.fenritec.apptheme.impl;

import android.app.Activity;
import android.os.Build;

import com.fenritec.lib.helper.RomHelper;
import com.fenritec.lib.inft.ISysStatusBarChain;

/**
 * OPPO系统处理
 */

public class OppoSysStatusBarChain extends ISysStatusBarChain {

    final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;

    @Override
    public Activity proceed(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            if (RomHelper.getInstance().getRomType() == RomHelper.ROM.ColorOS) {
                // setSystemUiVisibility replaces the whole value, so any other visibility flags
                // are cleared.
                activity.getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT);
                return interruptToReal().proceed(activity);
            } else {
                return mNext.proceed(activity);
            }
        } else {
            return mNext.proceed(activity);
        }
    }


}
