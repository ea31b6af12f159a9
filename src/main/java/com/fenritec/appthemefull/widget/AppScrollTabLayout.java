/*
 * Draws its own rounded indicator bar under the tabs and slides it smoothly as the linked
 * ViewPager scrolls. setupWithViewPager links the pager and then calls setupWithTabLayout on this
 * same layout, which hides the built-in indicator, restyles the tab views and listens for tab
 * taps. Each onPageScrolled call rebuilds the shared mShapePath through generatePath and
 * invalidates, and onDraw paints that path. Tab selection and page selection drive each other, and
 * each side checks the current position first so they do not loop.
 */
package com.fenritec.appthemefull.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenritec.appthemefull.R;

import java.lang.reflect.Field;

/**
 * TabLayout，自己绘制圆角指示器，指示器随ViewPager的滑动而平滑移动
 */
public class AppScrollTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    private Paint mShapePaint;
    private Path mShapePath;

    private int mIndicatorColor = Color.GREEN;
    private float mIndicatorHeight = 10;
    private float mIndicatorWidth = 0;
    /**
     * Extra width added to the measured tab text width; when above 0 it takes priority over
     * mIndicatorWidth.
     */
    private float mIndicatorWidthAddByText = 0;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    public AppScrollTabLayout(Context context) {
        this(context, null);
    }

    public AppScrollTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppScrollTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Unset attributes fall back to the defaults below; a width of 0 means the indicator spans
        // the whole tab.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppScrollTabLayout, defStyleRes, 0);
        mIndicatorColor = typedArray.getColor(R.styleable.AppScrollTabLayout_indicatorColor, 0xFFFF668C);
        mIndicatorHeight = typedArray.getDimension(R.styleable.AppScrollTabLayout_indicatorHeight, getResources().getDimension(R.dimen.x4));
        mIndicatorWidth = typedArray.getDimension(R.styleable.AppScrollTabLayout_indicatorWidth, 0);
        mIndicatorWidthAddByText = typedArray.getDimension(R.styleable.AppScrollTabLayout_indicatorWidthAddByText, 0);
        typedArray.recycle();

        mShapePaint = new Paint();
        mShapePaint.setAntiAlias(true);
        mShapePaint.setDither(true);
        mShapePaint.setColor(mIndicatorColor);
        mShapePaint.setStyle(Paint.Style.FILL);

        // A corner radius of half the bar height rounds its short ends fully; for example, a
        // height of 8 gives a radius of 4.
        mShapePaint.setPathEffect(new CornerPathEffect(mIndicatorHeight / 2));
        mShapePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void setTabItemStyle(final TabLayout tableLayout) {
        tableLayout.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout linearLayout = (LinearLayout) tableLayout.getChildAt(0);
                if (linearLayout != null) {
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View child = linearLayout.getChildAt(i);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // From Android M a foreground effect is set, leaving the background
                            // cleared in setupWithTabLayout; older versions get a background
                            // instead.
                            child.setForeground(getResources().getDrawable(R.drawable.selector_effect_foreground));
                        } else {
                            child.setBackground(getResources().getDrawable(R.drawable.selector_effect_background));
                        }
                    }
                }
            }
        });
    }

    private void setupWithTabLayout(TabLayout tabLayout) {
        mTabLayout = tabLayout;
        // The styling is posted, so it runs after the loop below has cleared the tab backgrounds.
        setTabItemStyle(mTabLayout);
        // A transparent built-in indicator leaves only the path drawn in onDraw visible.
        mTabLayout.setSelectedTabIndicatorColor(0);
        mTabLayout.setOnTabSelectedListener(this);
        mTabLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (mTabLayout.getScrollX() != getScrollX()) {
                    scrollTo(mTabLayout.getScrollX(), mTabLayout.getScrollY());
                }
            }
        });
        ViewCompat.setElevation(this, ViewCompat.getElevation(mTabLayout));

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = getTabViewByPosition(i);
            // getTabViewByPosition cannot return null here because mTabLayout is already set and
            // the loop only runs while tabs exist.
            tabView.setBackgroundResource(0);
        }
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        mViewPager = viewPager;
        // Runs after super so that the pager's tabs already exist when they are restyled.
        setupWithTabLayout(this);
        // Without a pager onPageScrolled never fires, and the indicator moves only through
        // onTabSelected.
        if (viewPager != null) mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPath(canvas);
    }

    private void drawPath(Canvas canvas) {
        // Nothing is drawn until generatePath has built a path, that is, before the first page
        // scroll or tab selection.
        if (mShapePath == null || mShapePath.isEmpty()) return;
        int save = canvas.save();
        canvas.drawPath(mShapePath, mShapePaint);
        canvas.restoreToCount(save);
    }

    private Path generatePath(int position, float positionOffset) {
        if (mShapePath == null) mShapePath = new Path();

        View curView = getTabViewByPosition(position);
        // With no tab view the previous path is kept, so the old indicator stays on screen.
        if (curView == null) return mShapePath;
        float curTabWidth = curView.getMeasuredWidth();
        // The width is the text width plus the extra amount if that extra is set, otherwise the
        // fixed width, otherwise the full tab width; for example, a 200px tab with 80px text and
        // an extra of 20 gives 100, centred at tab left plus 50.
        float curWidth = mIndicatorWidthAddByText > 0 ? (getTabTextWidth(curView) + mIndicatorWidthAddByText) : (mIndicatorWidth > 0 ? mIndicatorWidth : curTabWidth);
        float left = curView.getLeft() + (curTabWidth - curWidth) / 2 + 0;
        float right = left + curWidth + 0;
        float bottom;
        // The bar only moves toward a next tab; on the last tab, or at offset 0, it sits under the
        // current tab.
        if (positionOffset > 0 && position < mTabLayout.getTabCount() - 1) {
            View nextView = getTabViewByPosition(position + 1);

            float nextTabWidth = nextView.getMeasuredWidth();
            float nextWidth = mIndicatorWidthAddByText > 0 ? (getTabTextWidth(nextView) + mIndicatorWidthAddByText) : (mIndicatorWidth > 0 ? mIndicatorWidth : nextTabWidth);
            float left2 = nextView.getLeft() + (nextTabWidth - nextWidth) / 2;
            float right2 = left2 + nextWidth;

            // 按滑动比例在当前Tab与下一个Tab之间插值
            left = 0 + left * (1 - positionOffset) + left2 * positionOffset;
            // For an offset of 0.25 with a left edge of 50 and a next left edge of 250, the left
            // edge is 50*0.75 + 250*0.25 = 100.
            right = 0 + right * (1 - positionOffset) + right2 * positionOffset;
            bottom = curView.getBottom() - getPaddingBottom();
        } else {
            bottom = curView.getBottom() - getPaddingBottom();
        }
        // One Path object is reused and rebuilt as a rectangle of mIndicatorHeight resting on the
        // tab bottom minus the bottom padding.
        mShapePath.reset();
        mShapePath.moveTo(left, bottom);
        mShapePath.lineTo(left, bottom - mIndicatorHeight);
        mShapePath.lineTo(right, bottom - mIndicatorHeight);
        mShapePath.lineTo(right, bottom);
        mShapePath.close();
        return mShapePath;
    }

    private View getTabViewByPosition(int position) {
        // Returns null when no layout is linked or no tabs exist, which callers treat as nothing
        // to draw.
        if (mTabLayout == null || mTabLayout.getTabCount() <= 0) return null;
        ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
        return tabStrip != null ? tabStrip.getChildAt(position) : null;
    }

    private float getTabTextWidth(View view) {
        try {
            // Reads the tab view's private field named mTextView by reflection; any failure prints
            // the error and returns 0, so the width falls back to the extra amount alone.
            Field mTextViewField = view.getClass().getDeclaredField("mTextView");
            mTextViewField.setAccessible(true);
            TextView mTextView = (TextView) mTextViewField.get(view);
            Paint textPaint = mTextView.getPaint();
            return textPaint.measureText(mTextView.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onTabSelected(Tab tab) {
        if (mViewPager != null) {
            // Changing the pager item triggers the page callbacks, which move the indicator, so no
            // path is built here.
            if (tab.getPosition() != mViewPager.getCurrentItem()) {
                mViewPager.setCurrentItem(tab.getPosition());
            }
        } else {
            // Without a pager the indicator jumps straight to the tapped tab with offset 0.
            generatePath(tab.getPosition(), 0);
            invalidate();
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {

    }

    @Override
    public void onTabReselected(Tab tab) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        generatePath(position, positionOffset);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // tabAt.select() calls onTabSelected, which sees the pager already on this position and
        // does not set it again.
        if (mTabLayout.getSelectedTabPosition() != position) {
            Tab tabAt = mTabLayout.getTabAt(position);
            tabAt.select();
        }
    }
}
