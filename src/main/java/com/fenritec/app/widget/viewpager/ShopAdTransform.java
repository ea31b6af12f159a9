/*
 * Scales pages down and shifts them by how far each page's center lies from the pager's center. It
 * works from layout and scroll positions rather than the position argument. The offset size and
 * the parent pager are looked up on the first call and kept.
 */
package com.fenritec.app.widget.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenritec.app.R;

public class ShopAdTransform implements ViewPager.PageTransformer {

    private int maxTranslateOffsetX;
    private ViewPager viewPager;

    @Override
    public void transformPage(View view, float position) {
        if (maxTranslateOffsetX <= 0) {
            maxTranslateOffsetX = view.getResources().getDimensionPixelSize(R.dimen.x30);
        }

        if (viewPager == null) {
            // Assumes each page's direct parent is the ViewPager.
            viewPager = (ViewPager) view.getParent();
        }

        float leftInScreen = view.getLeft() - viewPager.getScrollX();
        float centerXInViewPager = leftInScreen + (view.getMeasuredWidth() / 2);
        float offsetX = centerXInViewPager - (viewPager.getMeasuredWidth() / 2);
        // A 1000 px pager with a page centered 500 px right gives a rate of 0.1: scale 0.9,
        // shifted left by a tenth of the offset.
        float offsetRate = offsetX * 0.2f / viewPager.getMeasuredWidth();
        float scaleFactor = 1 - Math.abs(offsetRate);
        // Fails only when the center is five or more pager widths away.
        if (scaleFactor > 0) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setTranslationX(-maxTranslateOffsetX * offsetRate);
        }
    }
}
