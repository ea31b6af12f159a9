package com.fenritec.apptheme.widget;

import android.content.Context;
import android.graphics.Rect;
import android.widget.LinearLayout;

/**
 * Vertical wrapper of the content in a resizing window: keeps the top system-window inset as
 * padding and lets the rest of the insets resize the content.
 */
public class FixSysWinTopPaddingLinearLayout extends LinearLayout {

    public FixSysWinTopPaddingLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setFitsSystemWindows(true);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        int top = insets.top;
        insets.top = 0;
        boolean result = super.fitSystemWindows(insets);
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
        return result;
    }
}
