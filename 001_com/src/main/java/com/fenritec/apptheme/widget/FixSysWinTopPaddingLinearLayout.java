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
        setPadding(0, insets.top, 0, 0);
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }
}
