/*
 * Draws a centered horizontal row of square dots and highlights one as the current page. initViews
 * rebuilds the row with dot 0 selected, and changePosition moves the highlight by swapping the
 * background drawables of the old and new child.
 */
package com.fenritec.plugin_beautysalon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenritec.plugin_beautysalon.R;

public class CircleIndicatorLineLayout extends LinearLayout {
    /**
     * Child index of the dot that currently has the selected background.
     */
    private int currentPosition;
    private int itemCount;
    private int itemDefaultBgResId;
    private int itemHeight;
    private int itemMargin;
    private int itemSelectedBgResId;

    public CircleIndicatorLineLayout(Context context) {
        this(context, null);
    }

    public CircleIndicatorLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicatorLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.itemDefaultBgResId = R.drawable.indicator_unselect;
        this.itemSelectedBgResId = R.drawable.indicator_select;
        this.itemHeight = 50;
        this.itemMargin = 5;
        this.itemCount = 2;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The initial 50 is replaced here by the x16 dimension in pixels before any dot is built.
        this.itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.x16);
        initViews(this.itemCount, this.itemHeight, this.itemMargin);
    }

    /**
     * The width argument sets both sides of each dot. A zero count or zero width leaves the row
     * empty; otherwise the first dot gets the selected drawable and the rest the default one.
     */
    public void initViews(int totalCount, int width, int margin) {
        this.itemHeight = width;
        this.itemMargin = margin;
        // Selection is reset to dot 0, both visually and in currentPosition.
        this.currentPosition = 0;
        removeAllViews();
        if (totalCount != 0 && width != 0) {
            View itemView = createView(width, margin);
            itemView.setBackgroundResource(this.itemSelectedBgResId);
            addView(itemView);
            if (totalCount != 1) {
                for (int position = 1; position < totalCount; position++) {
                    View defaultView = createView(width, margin);
                    defaultView.setBackgroundResource(this.itemDefaultBgResId);
                    addView(defaultView);
                }
            }
        }
    }

    public View createView(int width, int margin) {
        View view = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        // Margins go on the left and right only, so neighbouring dots sit 2 × margin apart: 10 px
        // with the default margin of 5.
        if (margin > 0) {
            layoutParams.setMargins(margin, 0, margin, 0);
        }
        view.setLayoutParams(layoutParams);
        return view;
    }

    public void changePosition(int position) {
        // With one dot or none there is nothing to move. The position wraps by the dot count, so
        // page 3 with 2 dots highlights dot 1.
        if (getChildCount() > 1) {
            getChildAt(this.currentPosition).setBackgroundResource(this.itemDefaultBgResId);
            this.currentPosition = position % getChildCount();
            getChildAt(this.currentPosition).setBackgroundResource(this.itemSelectedBgResId);
        }
    }
}
