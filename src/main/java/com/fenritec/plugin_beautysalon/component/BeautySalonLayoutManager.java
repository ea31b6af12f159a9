/*
 * Lays out every adapter item at once: item 0 takes a full-width row, then items go in pairs, odd
 * positions in the left column and even ones in the right, stacked downward. onLayoutChildren
 * reads margins from item 0 and calls layoutItem, which sums row heights into offsetH.
 * scrollVerticallyBy shifts all children and keeps verticalScrollOffset between 0 and offsetH
 * minus the visible height. Views are not recycled on scroll, so all items stay attached.
 */
package com.fenritec.plugin_beautysalon.component;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class BeautySalonLayoutManager extends RecyclerView.LayoutManager {

    // 垂直方向上的偏移总量
    private int verticalScrollOffset = 0;
    // 所有条目的高度的和
    private int offsetH = 0;
    // 左留白
    private int leftMargin;
    // 右留白
    private int rightMargin;

    /**
     * The size given here is irrelevant to placement, since layoutItem sets every child's bounds.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // 设置宽高，这里采用的自适应方式
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return layoutParams;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        //没有item需要显示或者正在预布局，不作处理
        if (getItemCount() == 0) {
            // With no items, attached views are scrapped so none linger.
            detachAndScrapAttachedViews(recycler);
            return;
        }

        // A pre-layout pass with nothing attached has nothing to animate and is skipped.
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }

        //获取左右留白值
        View view = recycler.getViewForPosition(0);
        // Item 0's margins are used for every column; they must be read before views are scrapped
        // below.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        leftMargin = params.leftMargin;
        rightMargin = params.rightMargin;

        // 先detach掉所有 item，测量后再 attach
        detachAndScrapAttachedViews(recycler);

        // -----------------------正式开始布局了--------------
        layoutItem(recycler);
    }

    private void layoutItem(RecyclerView.Recycler recycler) {
        //初始化
        offsetH = getPaddingTop();
        // Column width is half the screen width, not the RecyclerView's, less item 0's side
        // decorations and margins: 1080 px screen, margins 20 each, no decorations gives (1080 -
        // 40) / 2 = 520.
        int width = 0;
        //获取每个宽度
        View dView = recycler.getViewForPosition(0);
        width = (Resources.getSystem().getDisplayMetrics().widthPixels
                - getRightDecorationWidth(dView) - getLeftDecorationWidth(dView) - leftMargin - rightMargin) / 2;

        // All items are added, not just the visible ones.
        for (int i = 0, count = getItemCount(); i < count; i++) {
            //通过方法获取的view实际上内部是有缓存机制的，所以此处不影响性能
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // 得到view的高度，加上底部分割的高度
            int heightWithDecoration = getDecoratedMeasuredHeight(view) + getBottomDecorationHeight(view);

            //获取decoration信息
            Rect rect = new Rect();
            calculateItemDecorationsForChild(view, rect);

            //开始布局
            if (i == 0) {
                layoutDecoratedWithMargins(view, 0, offsetH,
                        width * 2, offsetH + heightWithDecoration);
                offsetH += heightWithDecoration;
            } else {
                // Odd items share the row with the following even item but do not advance offsetH;
                // the even item sets the row height. The odd item takes the left column and the
                // even item the right column.
                if (i % 2 == 1) {
                    layoutDecoratedWithMargins(view, 0, offsetH,
                            width, offsetH + heightWithDecoration);
                    // With 4 items: item 0 (100) ends at 100, items 1 and 2 share the row at 100
                    // and item 2 (80) moves it to 180, and the last item 3 adds its own height.
                    if (i == count - 1) {
                        offsetH += heightWithDecoration;
                    }
                } else if (i % 2 == 0) {
                    layoutDecoratedWithMargins(view, width, offsetH,
                            width * 2, offsetH + heightWithDecoration);
                    // A trailing odd item with no partner adds its own height above, so the scroll
                    // range includes it.
                    offsetH += heightWithDecoration;
                }
            }
        }
        // Rebuilt children sit at unscrolled positions; the old offset is clamped to the new range
        // (offsetH 1500, visible 1000, old 700 gives 500) and reapplied.
        verticalScrollOffset = Math.min(verticalScrollOffset, Math.max(0, offsetH - getVerticalSpace()));
        offsetChildrenVertical(-verticalScrollOffset);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 大于0是上滑，小于0是下滑
        int value = dy;

        // 限制滚动范围在顶部和底部之间
        if (verticalScrollOffset + dy < 0) {//上边
            // Offset 30 with dy -50 scrolls only -30, stopping at the top.
            value = -verticalScrollOffset;
        } else if (verticalScrollOffset + dy > Math.max(0, offsetH - getVerticalSpace())) {//下边
            // offsetH 1500, space 1000 caps the offset at 500; offset 480 with dy 50 scrolls 20.
            value = Math.max(0, offsetH - getVerticalSpace()) - verticalScrollOffset;
        } else {
            value = dy;
        }
        verticalScrollOffset += value;

        // Returning less than dy tells RecyclerView the rest of the scroll was not consumed.
        offsetChildrenVertical(-value);
        // -------------------完成滚动---------------------
        return value;
    }

    /**
     * recycleView垂直方向上的可用区域
     */
    private int getVerticalSpace() {
        // Visible height inside vertical padding, used as the page size for the scroll limit.
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }


}
