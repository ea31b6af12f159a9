/*
 * Picks a notch height from the ROM type reported by RomHelper. EMUI asks Huawei's
 * HwNotchSizeUtil, ColorOS checks a system feature and uses a fixed 80, and FuntouchOS asks vivo's
 * FtFeature and returns LibUtils.Dp2Px applied to 27. Every other case, including a matching ROM
 * without a notch, gives 0. The vendor classes are reached by reflection, so on other devices the
 * lookups fail and fall back to false or 0.
 */
package com.fenritec.lib;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenritec.lib.helper.RomHelper;

public class NotchUtils {
    public static final int VIVO_FILLET = 8;
    /**
     * Same value as the literal 32 that hasNotchAtVivo passes to FtFeature.isFeatureSupport.
     */
    public static final int VIVO_NOTCH = 32;

    public static int getNotchHeight(Context context) {
        RomHelper.ROM type = RomHelper.getInstance().getRomType();
        if (RomHelper.ROM.EMUI == type && hasNotchAtHuawei(context)) {
            return getNotchHeightAtHuawei(context);
        }
        if (RomHelper.ROM.ColorOS == type && hasNotchInScreenAtOPPO(context)) {
            return 80;
        }
        if (RomHelper.ROM.FuntouchOS != type || !hasNotchAtVivo(context)) {
            return 0;
        }
        return LibUtils.Dp2Px(context, 27.0f);
    }

    public static boolean hasNotchInScreenAtOPPO(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    // vendor API, looked up by reflection since it exists only on vivo devices
    public static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            Class ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            // The method is static, so the Class object passed as receiver is ignored; a missing
            // class or method lands in the Exception handler, while any Error is swallowed
            // silently, leaving false.
            ret = ((Boolean) ftFeature.getMethod("isFeatureSupport", new Class[]{Integer.TYPE}).invoke(ftFeature, new Object[]{Integer.valueOf(32)})).booleanValue();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Throwable th) {
        }
        return ret;
    }

    // vendor API, looked up by reflection since it exists only on Huawei devices
    public static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            ret = ((Boolean) HwNotchSizeUtil.getMethod("hasNotchInScreen", new Class[0]).invoke(HwNotchSizeUtil, new Object[0])).booleanValue();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Throwable th) {
        }
        return ret;
    }

    public static int getNotchHeightAtHuawei(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            ret = (int[]) HwNotchSizeUtil.getMethod("getNotchSize", new Class[0]).invoke(HwNotchSizeUtil, new Object[0]);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Throwable th) {
        }
        // Returns the second element of the int[] from getNotchSize; when the call fails, the
        // initial {0, 0} makes the result 0.
        return ret[1];
    }
}
