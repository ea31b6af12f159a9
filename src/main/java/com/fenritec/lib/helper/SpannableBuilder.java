/*
 * Attaches a caller-chosen span to each regex match in a string and returns the resulting
 * SpannableStringBuilder. For each match, the SpanGetter decides whether to attach a span and
 * which one.
 */
package com.fenritec.lib.helper;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.fenritec.lib.inft.SpanGetter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableBuilder {
    public static CharSequence buildRegularText(String text, Pattern pattern, SpanGetter getter) {
        // Null or empty text returns an empty builder without using pattern or getter.
        if (TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher m = pattern.matcher(text);
        // i counts every match, including those for which the getter returns null, so the matches
        // "a" and "b" get indexes 0 and 1.
        int i = 0;
        while (m.find()) {
            int start = m.start(0);
            int end = m.end(0);
            Object span = getter.getOneSpan(m.group(), i);
            if (span != null) {
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted later at either edge of a match is
                // not covered by the span.
                builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i++;
        }
        return builder;
    }

}
