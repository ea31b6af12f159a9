/*
 * A blank view that, outside edit mode, is measured to exactly the status bar height from
 * LibUtils, so it reserves that space in a layout; width is measured normally.
 */
package com.fenritec.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenritec.lib.LibUtils;

/**
 * 空白的View，用于填充状态栏的空间
 */

public class StatBarEmptyView extends View {


    public StatBarEmptyView(Context context) {
        super(context);
    }

    public StatBarEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatBarEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout editor preview skips LibUtils and measures normally.
        if(isInEditMode()){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int statusBarHeight = LibUtils.getStatusBarHeight(getContext());
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(statusBarHeight,MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
