/*
 * Status-bar handler for MIUI. When the ROM helper reports MIUI, it sets the dark status bar mode
 * through MIUI's window extension by reflection and passes the activity to the link returned by
 * interruptToReal(). On other ROMs it defers to the next link.
 */
package com.fenritec.apptheme.impl;

import android.app.Activity;
import android.view.Window;

import com.fenritec.lib.helper.RomHelper;
import com.fenritec.lib.inft.ISysStatusBarChain;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 小米系统处理
 */

public class MiSysStatusBarChain extends ISysStatusBarChain {

    @Override
    public Activity proceed(Activity activity) {
        if (RomHelper.getInstance().getRomType() == RomHelper.ROM.MIUI) {
            // The dark mode is applied only when the next link reports no overlay view.
            if (mNext.getStatusBarTintView() == null) {
                setStatusBarDarkMode(true, activity);
            }
            return interruptToReal().proceed(activity);
        } else {
            return mNext.proceed(activity);
        }
    }

    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the argument passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

            // darkModeFlag is always the second argument; the first argument is that flag to set
            // it, or 0 to clear it.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            // Any reflection failure, such as the class being absent, is printed and otherwise
            // ignored.
            e.printStackTrace();
        }

    }


    @Override
    public int getStatusBarRes() {
        return mNext.getStatusBarRes();
    }

}
