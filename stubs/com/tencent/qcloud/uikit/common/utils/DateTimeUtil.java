// Stand-in for DateTimeUtil of Tencent's chat UI kit (com.tencent.qcloud.uikit.common.utils, not
// served by any registry): the time shown above chat messages. Today gives "HH:mm", yesterday
// "昨天 HH:mm", an earlier day of this year "M月d日 HH:mm", another year "yyyy年M月d日 HH:mm".
// formatTime: a span of milliseconds as the time still left ("1天2小时3分", "2小时3分", "3分",
// under a minute "45秒"; a null or negative span is "0秒").
package com.tencent.qcloud.uikit.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        Calendar msg = Calendar.getInstance();
        msg.setTime(date);
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (now.get(Calendar.YEAR) == msg.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - msg.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return time;
            }
            if (days == 1) {
                return "昨天 " + time;
            }
            return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(date);
    }

    public static String formatTime(Long millis) {
        long seconds = millis == null || millis < 0 ? 0 : millis / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        if (days > 0) {
            return days + "天" + hours + "小时" + minutes + "分";
        }
        if (hours > 0) {
            return hours + "小时" + minutes + "分";
        }
        if (minutes > 0) {
            return minutes + "分";
        }
        return seconds + "秒";
    }
}
