/*
 * Centers a short row of children by giving it equal left and right padding when their summed
 * measured widths are less than the view's width, then runs the layout again so the children
 * shift.
 */
package com.fenritec.appthemefull.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class HorCenterRecyclerView extends RecyclerView {
    public HorCenterRecyclerView(Context context) {
        super(context);
    }

    public HorCenterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorCenterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The last summed child width, starting at 0, so padding is recomputed only when that sum
     * changes.
     */
    private int lastWidth;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0) {
            int width = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                width += childAt.getMeasuredWidth();
            }
            if (lastWidth != width) {
                lastWidth = width;
                // Only visible children are summed, so with recycling this is exact only when
                // every item is laid out. If the children are at least as wide as the view, the
                // side padding is cleared.
                int leftRightPadding = getMeasuredWidth() - width;
                if (leftRightPadding > 0) {
                    // If the padding already matches, no second layout pass is needed.
                    if (getPaddingLeft() == leftRightPadding / 2) {
                        return;
                    }
                    // For a 1000px view with three 200px children the padding is 400, so 200 goes
                    // on each side; an odd remainder loses one pixel to integer division. This
                    // branch also sets the top and bottom padding to 0.
                    setPadding(leftRightPadding / 2, 0, leftRightPadding / 2, 0);
                    // Lays the children out again so they move to the new padding.
                    super.onLayout(changed, left, top, right, bottom);
                } else if (getPaddingLeft() != 0 || getPaddingRight() != 0) {
                    setPadding(0, getPaddingTop(), 0, getPaddingBottom());
                    super.onLayout(changed, left, top, right, bottom);
                }
            }
        }
    }
}
