/*
 * Pulls a numeric id out of a URL, first from an "id=" match and otherwise from the first slash
 * followed by digits, returning an empty string when neither is found.
 */
package com.fenritec.web.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil
{



    public static String checkUrlId(String url)
    {
        String id = "";
        // Case-insensitive, so "ID=42" yields "42"; a bare "id=" splits to just ["id"], leaving id
        // empty so the path fallback runs.
        Pattern pattern = Pattern.compile("id=\\d*", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        boolean isMatched = matcher.find();
        if (isMatched) {
            String str = matcher.group();
            String[] temp = str.split("=");
            if (temp != null && temp.length >= 2)
            {
                id = temp[1];
            }
        }

        if (TextUtils.isEmpty(id))
        {
            // For "/news/456/page" the first match is "/456", stripped to "456".
            Pattern jsTypeIdPattern = Pattern.compile("/\\d{1,}", Pattern.CASE_INSENSITIVE);
            Matcher jsTypeIdMatcher = jsTypeIdPattern.matcher(url);
            boolean isJsIdMatcher = jsTypeIdMatcher.find();
            if (isJsIdMatcher)
            {
                id = jsTypeIdMatcher.group();
                id = id.replace("\\", "").replace("/", "");
            }
        }
        if (!TextUtils.isEmpty(id))
        {
            id = id.replace("/", "");
        }
        return id;
    }
}
