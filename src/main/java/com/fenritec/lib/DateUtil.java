/*
 * Formats millisecond timestamps as short date strings, using the device's default time zone and
 * locale. getTimeStr picks a relative label by comparing the time with midnight today and the two
 * days before.
 */
package com.fenritec.lib;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    private static DateUtil mInstance;

    public static DateUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DateUtil();
        }
        return mInstance;
    }

    /**
     * A null time fails when unboxed inside the try, so the method returns "".
     */
    public static String formatToMMDD(Long time) {
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            Date date = new Date(time);
            result = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatToYYYYMM(Long time) {
        String result = "";
        // Null, zero and negative times return "" without formatting.
        if (time == null || time <= 0) {
            return result;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            Date date = new Date(time);
            result = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTimeStr(Long time) {
        SimpleDateFormat sformat = null;
        try {
            Date date = new Date(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Date now = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            // Hour and minute are zeroed, but seconds and milliseconds keep their current values,
            // so the boundary is only approximately midnight.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);

            boolean isSameYear = calendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR);
            // Worked example at 15:00: a time of 09:30 today shows "09:30"; 22:00 yesterday fails
            // here, passes the next test once cal moves back a day, and shows "昨天".
            if (calendar.after(cal)) {
                sformat = new SimpleDateFormat("HH:mm");
                return sformat.format(date);
            }
            cal.add(Calendar.DATE, -1);
            if (calendar.after(cal)) {
                return "昨天";
            }
            cal.add(Calendar.DATE, -1);
            if (calendar.after(cal)) {
                return "前天";
            }
            // Times older than the day before yesterday show "MM-dd" if they fall in the current
            // year and "yyyy-MM-dd" if they do not.
            if (isSameYear) {
                sformat = new SimpleDateFormat("MM-dd");
            } else {
                sformat = new SimpleDateFormat("yyyy-MM-dd");
            }
            return sformat.format(date);
        } catch (Exception e) {
        }
        // Reached only when an exception such as unboxing a null time is caught above.
        return "";
    }
}
