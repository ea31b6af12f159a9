/*
 * Static helpers with no shared state apart from one Random: number parsing with defaults,
 * emptiness and boolean checks, display-width truncation, Base64 and MD5 encoding, and format
 * checks for email and mobile numbers. The parsers catch failures and return a default or false
 * instead of throwing.
 */
package com.fenritec.lib;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

public class Utils {
    private static Random random = new Random();

    /**
     * Yields a count-digit number: for count 4, nextDouble scaled by 10^4 * 0.9 lies in [0, 9000),
     * and adding 1000 gives 1000 to 9999. From count 10 up the double can exceed int range, and
     * the cast then clamps to Integer.MAX_VALUE.
     */
    public static int randomNum(int count) {
        return (int) (random.nextDouble() * Math.pow(10.0d, (double) count) * 0.9d + Math.pow(10.0d, (double) (count - 1)));
    }

    public static int obj2int(Object obj) {
        return obj2int(obj, -1);
    }

    /**
     * Parses obj.toString() as a decimal int; null, decimals like "12.5" and out-of-range values
     * all return defaultvalue.
     */
    public static int obj2int(Object obj, int defaultvalue) {
        try {
            return Integer.valueOf(obj.toString()).intValue();
        } catch (Exception e) {
            return defaultvalue;
        }
    }

    public static long obj2long(Object obj, long defaultvalue) {
        try {
            return Long.valueOf(obj.toString()).longValue();
        } catch (Exception e) {
            return defaultvalue;
        }
    }

    public static boolean isEmpty(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    // characters from U+0100 upwards count as two units of width
    public static String cutOut(String title, int maxLen, String pointString) {
        // Example: "abcdef" with maxLen 4 and pointString "..": the scan stops at i = 5 with width
        // 5, then characters before the suffix are removed until "ab.." fits width 4. A null or
        // blank title is returned unchanged.
        if (isEmpty(title)) {
            return title;
        }
        int cnum = 0;
        int i = 0;
        while (i < title.length() && cnum <= maxLen) {
            if (title.charAt(i) >= '\u0100') {
                cnum += 2;
            } else {
                cnum++;
            }
            i++;
        }
        if (cnum <= maxLen) {
            return title;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(title.substring(0, i));
        sb.append(pointString);
        // Deleting at the decremented i trims the kept title from its end while the suffix stays
        // attached.
        while (getRealLength(sb.toString()) > maxLen) {
            i--;
            sb.deleteCharAt(i);
        }
        return sb.toString();
    }

    public static int getRealLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) >= '\u0100') {
                length += 2;
            } else {
                length++;
            }
        }
        return length;
    }

    public static String encodeBase64(String password) {
        return Base64.encodeToString(password.getBytes(), 0);
    }

    public static String decodeBase64(String password) {
        return new String(Base64.decode(password, 0));
    }

    /**
     * Hashes a fixed constant followed by url, so the same url always gives the same 32-character
     * hex.
     */
    public static String getAppMD5(String url) {
        return getMD5(String.format("API_SALT_PLACEHOLDER%s", new Object[]{url}));
    }

    public static String getMD5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes("UTF-8"));
            byte[] temp = md5.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < temp.length; i++) {
                // Pads single-digit bytes with a leading zero, e.g. 0x05 gives "05", keeping two
                // characters per byte; any failure returns an empty string.
                if (Integer.toHexString(temp[i] & 255).length() == 1) {
                    sb.append("0");
                    sb.append(Integer.toHexString(temp[i] & 255));
                } else {
                    sb.append(Integer.toHexString(temp[i] & 255));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkMail(String userMail) {
        return userMail.matches("[a-zA-Z0-9_]{2,30}+@[a-zA-Z0-9]+(\\.[a-zA-Z]+){1,3}");
    }

    public static String parseFansNum(String fans) {
        int num = obj2int(fans);
        // Unparsable input becomes -1 and is shown as "-1"; from 10000 up, integer division keeps
        // whole ten-thousands, e.g. 25000 gives "2万+".
        if (num <= 9999) {
            return num + "";
        }
        return (num / 10000) + "万+";
    }

    public static boolean checkPhoneNumber(String userMobile) {
        // Exactly 11 digits with a leading 1.
        return Pattern.compile("^1\\d{10}$").matcher(userMobile).matches();
    }

    public static String numTOmonth(String str) {
        // Values outside 1 to 12, including unparsable text, fall to the default and get the
        // numeral for 1.
        switch (obj2int(str)) {
            case 1:
                return "一";
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
            case 6:
                return "六";
            case 7:
                return "七";
            case 8:
                return "八";
            case 9:
                return "九";
            case 10:
                return "十";
            case 11:
                return "十一";
            case 12:
                return "十二";
            default:
                return "一";
        }
    }

    public static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Unlike isEmpty(String), a whitespace-only String is not empty here, and which overload runs
     * depends on the argument's static type. Types other than String, List, Map, String[], int[]
     * and Set are never empty.
     */
    public static boolean isEmpty(Object obj) {
        boolean empty = false;
        if (obj == null) {
            return true;
        }
        if (obj instanceof String) {
            return "".equals(obj);
        }
        if (obj instanceof List) {
            if (((List) obj).size() == 0) {
                empty = true;
            }
            return empty;
        } else if (obj instanceof Map) {
            if (((Map) obj).size() == 0) {
                empty = true;
            }
            return empty;
        } else if (obj instanceof String[]) {
            if (((String[]) obj).length == 0) {
                empty = true;
            }
            return empty;
        } else if (obj instanceof int[]) {
            if (((int[]) obj).length == 0) {
                empty = true;
            }
            return empty;
        } else if (!(obj instanceof Set)) {
            return false;
        } else {
            if (((Set) obj).size() == 0) {
                empty = true;
            }
            return empty;
        }
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static boolean isInt(String str) {
        try {
            new Integer(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isTrue(Boolean result) {
        return result != null && result.booleanValue();
    }

    public static boolean isTrue(String result) {
        // Only the exact strings "1", "yes", "true" and "True" count; the comparison is
        // case-sensitive, so "TRUE" gives false.
        return !TextUtils.isEmpty(result) && (TextUtils.equals("1", result) || TextUtils.equals("yes", result) || TextUtils.equals("true", result) || TextUtils.equals("True", result));
    }

    /**
     * Two nulls count as equal and one null as unequal; values are compared with equals rather
     * than ==, which for boxed numbers compares identity.
     */
    public static boolean equals(Integer a, Integer b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    public static boolean equals(Short a, Short b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    public static boolean equals(Long a, Long b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    public static boolean checkEmail(String email) {
        if (isEmpty(email) || isEmpty(email.trim())) {
            return false;
        }
        // find() accepts a match anywhere in the string, so surrounding text is allowed, and \w
        // also admits underscores.
        if (!Pattern.compile("\\w+@(\\w+\\.){1,3}\\w+").matcher(email).find()) {
            return false;
        }
        return true;
    }
}
