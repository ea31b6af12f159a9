/*
 * Status-bar handler for Flyme ROMs. When the ROM helper reports Flyme, it turns the status bar
 * icons dark through Flyme's hidden window fields and hands the activity to the link returned by
 * interruptToReal(). On other ROMs it passes the activity to the next link. The static helper
 * edits the window attributes by reflection.
 */
package com.fenritec.apptheme.impl;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenritec.lib.helper.RomHelper;
import com.fenritec.lib.inft.ISysStatusBarChain;

import java.lang.reflect.Field;

/**
 * 魅族系统处理
 */

public class FlymeSysStatusBarChain extends ISysStatusBarChain {

    @Override
    public Activity proceed(Activity activity) {
        if (RomHelper.getInstance().getRomType() == RomHelper.ROM.Flyme) {
            FlymeSetStatusBarLightMode(activity.getWindow(), true);
            return interruptToReal().proceed(activity);
        } else {
            return mNext.proceed(activity);
        }
    }

    @Override
    public View getStatusBarTintView() {
        // Reports the next link's overlay view.
        return mNext.getStatusBarTintView();
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are looked up by name on the platform class; on a system without
                // them the lookup throws and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static field, hence the null receiver, while the current flags are
                // read from this window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Only this bit is set or cleared, so other flags survive; for example, flags
                // 0b0100 with bit 0b0001 become 0b0101 when dark.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The modified attributes take effect only once they are written back to the
                // window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }


}
