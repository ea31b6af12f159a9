/*
 * A CardView that measures its height with a very large AT_MOST limit, so it takes the full height
 * of its content whatever the parent offers.
 */
package com.fenritec.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class NoLimitCardView extends CardView {
    public NoLimitCardView(@NonNull Context context) {
        super(context);
    }

    public NoLimitCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoLimitCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with an unbounded height so the content is never clipped
        int measureHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift keeps the size within the 30 bits a MeasureSpec can hold. The width spec is
        // passed on as given.
        super.onMeasure(widthMeasureSpec, measureHeight);
    }
}
