package com.fenritec.app.utils;

/**
 * The app's helpers: those of the library's Utils, and the weekday names.
 */
public class Utils extends com.fenritec.lib.Utils {

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * The Chinese name of a weekday index as the reminders send it, 0 Sunday to 6 Saturday
     * ("周" + toWeekStr(1) is "周一"); "" for any other index.
     */
    public static String toWeekStr(int index) {
        return index >= 0 && index < WEEK_NAMES.length ? WEEK_NAMES[index] : "";
    }
}
