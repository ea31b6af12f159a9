/*
 * Formats millisecond or second timestamps into short date text. It offers fixed month-day and
 * year-month patterns, plus a relative form that picks a clock time, a label for one of the two
 * previous days, or a dated pattern by comparing with the current day. formatToMMDD,
 * formatToYYYYMM and getTimeStr catch exceptions and return an empty string.
 */
package com.fenritec.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@Deprecated
public class DateUtil {

    private static DateUtil mInstance;

    public DateUtil() {
    }

    public static DateUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DateUtil();
        }
        return mInstance;
    }


    public static String formatToMMDD(Long timeStemp) {
        String result = "";
        try {
            // 格式日期文本
            SimpleDateFormat format = new SimpleDateFormat("MM-dd");
            // A null timestamp fails on unboxing inside the try and yields "".
            result = format.format(new Date(timeStemp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatToYYYYMM(Long timeStemp) {
        // Null, zero and negative timestamps all return "" before any formatting.
        if (timeStemp == null || timeStemp <= 0)
            return "";
        String result = "";
        try {
            // 格式日期文本
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            // 得到目标时间的年月
            result = format.format(new Date(timeStemp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取时间的描写叙述
     *
     * @param time 精确到秒
     * @return
     */
    public static String getTimeSStr(Long time) {
        // Converts seconds to milliseconds, so 1500 becomes 1500000; a null argument fails on
        // unboxing here, outside getTimeStr's try.
        return getTimeStr(time * 1000);
    }

    /**
     * 获取时间的描写叙述
     *
     * @param time 精确到毫秒
     * @return HH:mm
     * MM-dd
     * yyyy-MM-dd
     * 昨天
     * 前天
     */
    public static String getTimeStr(Long time) {
        try {
            // 获取目标时间
            Date targetDate = new Date(time);
            // 获取目标时间的 年 月 日
            Calendar targetC = Calendar.getInstance();
            targetC.setTime(targetDate);

            // 获取当前时间
            Date nowDate = new Date();// 当前时间
            // 获取当前时间的 年 月 日
            Calendar nowC = Calendar.getInstance();
            nowC.setTime(nowDate);
            nowC.set(Calendar.HOUR_OF_DAY, 0);//清时
            nowC.set(Calendar.MINUTE, 0);//清分

            // The year is compared before nowC is moved back, so isSameYear always means the same
            // calendar year as the current date.
            boolean isSameYear = targetC.get(Calendar.YEAR) == nowC.get(Calendar.YEAR);

            //如果在今日 0 点之后
            if (targetC.after(nowC)) {
                // 返回具体时间
                return new SimpleDateFormat("HH:mm").format(targetDate);
            }
            //如果是昨天
            nowC.add(Calendar.DAY_OF_MONTH, -1);
            // Each step moves the threshold back one day. A target after today's start gives
            // HH:mm, one after the previous day's start gives the first fixed label, and one after
            // the day before that gives the second label. Anything older gives MM-dd within the
            // current year and yyyy-MM-dd otherwise; for example, a target five days back in the
            // same year returns MM-dd.
            if (targetC.after(nowC)) {
                return "\u6628\u5929";
            }
            //如果是前天
            nowC.add(Calendar.DAY_OF_MONTH, -1);
            if (targetC.after(nowC)) {
                return "\u524d\u5929";
            }
            //如果在 今年
            else if (isSameYear) {
                // 返回具体时间 月 日
                return new SimpleDateFormat("MM-dd").format(targetDate);
            } else {
                // 返回 年 月 日
                return new SimpleDateFormat("yyyy-MM-dd").format(targetDate);
            }
        } catch (Exception e) {
            return "";
        }
    }
}
