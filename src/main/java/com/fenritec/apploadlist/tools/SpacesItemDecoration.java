/*
 * Spaces RecyclerView items evenly. Every item gets the same left and right inset and a bottom
 * inset. Only the item at adapter position 0 also gets a top inset, and only while paddingForTop
 * is true.
 */
package com.fenritec.apploadlist.tools;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int leftRight, topBottom;

    private boolean paddingForTop = true;

    /**
     * Note the argument order: vertical spacing comes first, then horizontal.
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
        // Offsets are in pixels. With topBottom 10, each item gets 10 below it and the first item
        // also gets 10 above, so every gap, including the one at the top, is 10.
        outRect.left = leftRight;
        outRect.right = leftRight;
        outRect.bottom = topBottom;

        // Add top margin only for the first item to avoid double space between items
        //这里解释一下这个if判断的作用，parent.getChildAdapterPosition(view)是获取recyclerview的view下标
        //如果view下标是0，也就是第一个view，需要加上paddingTop，保证第一个与顶部的间距等于item之间的间距
        if (parent.getChildAdapterPosition(view) == 0 && paddingForTop) {
            outRect.top = topBottom;
        }
    }
}
