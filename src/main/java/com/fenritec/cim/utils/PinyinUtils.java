/*
 * Turns a string into lowercase pinyin without tones using pinyin4j, keeping every other character
 * unchanged.
 */
package com.fenritec.cim.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音工具
 */

public class PinyinUtils {

    /**
     * 汉字转换为汉语拼音
     */
    public static String getPingYin(String hanzi) {
        String pinyin = "";

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);      // 不要声调
        // ü is written as v, so 绿 becomes "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Only surrounding whitespace is trimmed; inner spaces stay. A null input throws
        // NullPointerException here.
        char[] arr = hanzi.trim().toCharArray();
        try {
            for (int i = 0; i < arr.length; i++) {
                // Only characters in U+4E00–U+9FA5 are converted, one at a time. A character with
                // several readings takes the first one listed. Example: " 李a " becomes "lia".
                if (Character.toString(arr[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    pinyin += PinyinHelper.toHanyuPinyinStringArray(arr[i], format)[0];
                } else {
                    pinyin += Character.toString(arr[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        return pinyin;
    }
}
