package com.fenritec.lib.helper;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Which vendor system the device runs, told by the vendors' system properties.
 */
public class RomHelper {
    public enum ROM {MIUI, EMUI, Flyme, ColorOS, FuntouchOS, Other}

    private static final RomHelper INSTANCE = new RomHelper();
    private ROM romType;

    public static RomHelper getInstance() {
        return INSTANCE;
    }

    public ROM getRomType() {
        if (romType == null) {
            if (!prop("ro.miui.ui.version.name").isEmpty()) {
                romType = ROM.MIUI;
            } else if (!prop("ro.build.version.emui").isEmpty()) {
                romType = ROM.EMUI;
            } else if (!prop("ro.build.version.opporom").isEmpty()) {
                romType = ROM.ColorOS;
            } else if (!prop("ro.vivo.os.version").isEmpty()) {
                romType = ROM.FuntouchOS;
            } else if (String.valueOf(Build.DISPLAY).toLowerCase().contains("flyme")) {
                romType = ROM.Flyme;
            } else {
                romType = ROM.Other;
            }
        }
        return romType;
    }

    private static String prop(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            return String.valueOf(get.invoke(null, key, ""));
        } catch (Exception e) {
            return "";
        }
    }
}
