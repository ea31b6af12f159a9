/*
 * Gives the span for one match; SpannableBuilder skips null, and groupIndex counts matches from 0.
 */
package com.fenritec.lib.inft;

public interface SpanGetter {
    Object getOneSpan(String text, int groupIndex);
}
