/*
 * Adds fixed spacing around each RecyclerView item: left and right gaps, a bottom gap under each
 * item, and a top gap only above adapter position 0 when paddingForTop is set.
 */
package com.fenritec.apploadlist.tools;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private boolean paddingForTop = true;//默认给第一项提供顶部间距
    private int topBottom;
    private int leftRight;

    /**
     * paddingForTop stays true with this constructor.
     */
    public SpacesItemDecoration(int topBottom, int leftRight) {
        this.topBottom = topBottom;
        this.leftRight = leftRight;
    }

    public SpacesItemDecoration(boolean paddingForTop, int topBottom, int leftRight) {
        this.paddingForTop = paddingForTop;
        this.topBottom = topBottom;
        this.leftRight = leftRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect offsets are in pixels.
        outRect.left = leftRight;
        outRect.right = leftRight;
        outRect.bottom = topBottom;

        // Add top margin only for the first item to avoid double space between items
        if(parent.getChildAdapterPosition(view) == 0&&paddingForTop) {
            outRect.top = topBottom;
        }
    }
}
