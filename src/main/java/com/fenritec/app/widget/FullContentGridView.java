/*
 * A GridView that measures with a very large AT_MOST height, so it reports the full height of all
 * its rows instead of a bounded, scrolling height.
 */
package com.fenritec.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FullContentGridView extends GridView {

    public FullContentGridView(Context context) {
        super(context);
    }

    public FullContentGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullContentGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FullContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with an unbounded height so every row is laid out
        int measureHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec, since the top two bits hold
        // the mode. The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, measureHeight);
    }
}
