/*
 * A TabLayout that draws its own filled indicator path instead of the built-in one and keeps that
 * path in step with a ViewPager. setupWithViewPager registers this view both as the tab-selection
 * listener and as a page-change listener. onPageScrolled rebuilds the path between the current and
 * next tab by the scroll fraction and invalidates, and onDraw paints the path. A tab click moves
 * the pager, and a page change selects the matching tab. The indicator width is, in order of
 * preference, the tab text width plus an extra amount, a fixed width, or the full tab width. Until
 * setupWithViewPager runs, mTabLayout is null, so no tab views are found and nothing is drawn.
 */
package com.fenritec.app.widget;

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

import com.fenritec.app.R;

import java.lang.reflect.Field;

public class AppScrollTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    /**
     * The initial values below are overwritten in initViews from the styled attributes.
     */
    private int mIndicatorColor = 0xFF00FF00;//指示器颜色
    private float mIndicatorHeight = 10;//指示器高度
    private float mIndicatorWidth = 0;//指示器宽度
    private float mIndicatorWidthAddByText = 0;//根据text增加宽度


    public AppScrollTabLayout(Context context) {
        this(context, null);
    }

    public AppScrollTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor reads attributes; the shorter ones chain into it.
     */
    public AppScrollTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }

    private TabLayout mTabLayout;
    private ViewPager mViewPager;


    //指示器
    private Paint mShapePaint;
    private Path mShapePath;

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppScrollTabLayout, defStyleRes, 0);
        // Attributes are read by index 0 to 3, so their order must match their declaration order
        // in the AppScrollTabLayout styleable.
        mIndicatorColor = a.getColor(0, 0xFFFF668C);
        mIndicatorHeight = a.getDimension(1, getResources().getDimension(R.dimen.x4));
        mIndicatorWidth = a.getDimension(2, 0);
        mIndicatorWidthAddByText = a.getDimension(3, 0);
        a.recycle();
        //设置画笔样式
        mShapePaint = new Paint();
        mShapePaint.setAntiAlias(true);
        mShapePaint.setDither(true);
        mShapePaint.setColor(mIndicatorColor);
        mShapePaint.setStyle(Paint.Style.FILL);
        // A corner radius of half the height rounds the rectangle's ends into a pill shape.
        mShapePaint.setPathEffect(new CornerPathEffect(mIndicatorHeight / 2));
        mShapePaint.setStrokeCap(Paint.Cap.ROUND);
    }


    private void setTabItemStyle(final TabLayout tableLayout) {
        // Posted so it runs after layout, once the tab strip (the TabLayout's first child) holds
        // the tab views.
        tableLayout.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout mTabStrip = (LinearLayout) tableLayout.getChildAt(0);
                if (mTabStrip != null) {
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        // Foreground drawables exist only from API 23, so older devices get the
                        // effect as a background instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tabView.setForeground(getResources().getDrawable(R.drawable.selector_effect_foreground));
                        } else {
                            tabView.setBackground(getResources().getDrawable(R.drawable.selector_effect_background));
                        }
                    }
                }
            }
        });
    }


    /**
     * Called with this view itself, so mTabLayout and the listeners all refer to this instance.
     */
    private void setupWithTabLayout(TabLayout tabLayout) {
        this.mTabLayout = tabLayout;
        //设置tab点击时的item背景效果
        setTabItemStyle(mTabLayout);
        //设置TabLayout默认指示器透明
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        //设置监听
        tabLayout.setOnTabSelectedListener(this);
        //ScrollView的滚动监听转发给TabBar进行滚动视图绘制
        tabLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (mTabLayout.getScrollX() != AppScrollTabLayout.this.getScrollX()) {
                    AppScrollTabLayout.this.scrollTo(mTabLayout.getScrollX(), mTabLayout.getScrollY());
                }
            }
        });
        //将TabBar的Elevation同步给ScrollView，如果没设置默认为0
        ViewCompat.setElevation(AppScrollTabLayout.this, ViewCompat.getElevation(mTabLayout));
        //取消所有页面的tab的背景
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Runs immediately, before the posted styling, so on pre-M devices the background set
            // later by setTabItemStyle still applies.
            View tabView = getTabViewByPosition(i);
            tabView.setBackgroundResource(0);
        }
    }


    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        // The superclass builds the tabs from the pager's adapter first, so the tab views exist
        // for the setup below.
        super.setupWithViewPager(viewPager);
        this.mViewPager = viewPager;
        setupWithTabLayout(this);
        // With a null pager no page-change listener is added, and tab selection then draws the
        // indicator directly.
        if (viewPager != null) mViewPager.addOnPageChangeListener(this);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制tabbar指示器。
        drawPath(canvas);
    }

    /**
     * 绘制指示器
     *
     * @param canvas
     */
    private void drawPath(Canvas canvas) {
        // Nothing is drawn before the first page scroll or tab selection has built a path.
        if (mShapePath == null || mShapePath.isEmpty()) {
            return;
        }
        final int saveCount = canvas.save();
        //绘制指示器
        canvas.drawPath(mShapePath, mShapePaint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * 根据位置偏移生成绘制指示器的path
     *
     * @param position
     * @param positionOffset
     * @return
     */
    private Path generatePath(int position, float positionOffset) {
        // One Path instance is reused and reset on each call instead of allocating a new one per
        // scroll frame.
        if (mShapePath == null) {
            mShapePath = new Path();
        }
        View currentTab = getTabViewByPosition(position);
        //getChildAt() may return null
        if (currentTab == null) {
            return mShapePath;
        }

        final int currentWidth = currentTab.getMeasuredWidth();
        float indicatorWidth;
        if (mIndicatorWidthAddByText > 0) {

            indicatorWidth = mIndicatorWidthAddByText + getTabTextWidth(currentTab);
        } else if (mIndicatorWidth > 0) {
            indicatorWidth = mIndicatorWidth;
        } else {
            indicatorWidth = currentWidth;
        }

        //距离
        float distinceWidth = (currentWidth - indicatorWidth) / 2f;
        float lIndicatorLeft = currentTab.getLeft() + distinceWidth;
        float lIndicatorRight = lIndicatorLeft + indicatorWidth;
        float lIndicatorTop;
        float lIndicatorBottom;
        //判断是否需要滚动偏移
        if (positionOffset > 0f && position < mTabLayout.getTabCount() - 1) {
            //下一个tab
            View nextTab = getTabViewByPosition(position + 1);
            final int nextWidth = nextTab.getMeasuredWidth();
            float nextIndicatorWidth;
            if (mIndicatorWidthAddByText > 0) {
                nextIndicatorWidth = mIndicatorWidthAddByText + getTabTextWidth(nextTab);
            } else if (mIndicatorWidth > 0) {
                nextIndicatorWidth = mIndicatorWidth;
            } else {
                nextIndicatorWidth = nextWidth;
            }

            float nextDistinceWidth = (nextWidth - nextIndicatorWidth) / 2f;
            //计算两个坐标之间渐变值
            float nextLIndicatorLeft = nextTab.getLeft() + nextDistinceWidth;
            // Linear blend of the two tabs' edges; continuing the example with a next tab at left
            // 200, width 100 and an 80-wide indicator (left 210, right 290), an offset of 0.5
            // gives left 135 and right 215.
            lIndicatorLeft = 0 + (lIndicatorLeft * (1 - positionOffset) + positionOffset * nextLIndicatorLeft);
            lIndicatorRight = 0 + (lIndicatorRight * (1 - positionOffset) + positionOffset * (nextLIndicatorLeft + nextIndicatorWidth));
            lIndicatorBottom = currentTab.getBottom();
            lIndicatorTop = currentTab.getTop();

            lIndicatorBottom = lIndicatorBottom - getPaddingBottom();
            lIndicatorTop = lIndicatorTop + getPaddingTop();
        } else {
            //顶端
            lIndicatorTop = currentTab.getTop();
            lIndicatorBottom = currentTab.getBottom();
            //去除padding
            lIndicatorTop = lIndicatorTop + getPaddingTop();
            lIndicatorBottom = lIndicatorBottom - getPaddingBottom();
        }

        // The rectangle is mIndicatorHeight tall and rests on the tab's bottom minus this view's
        // bottom padding.
        mShapePath.reset();
        mShapePath.moveTo(lIndicatorLeft, lIndicatorBottom);
        mShapePath.lineTo(lIndicatorLeft, lIndicatorBottom - mIndicatorHeight);
        mShapePath.lineTo(lIndicatorRight, lIndicatorBottom - mIndicatorHeight);
        mShapePath.lineTo(lIndicatorRight, lIndicatorBottom);
        mShapePath.close();
        return mShapePath;
    }

    /**
     * 根据位置获取tab item
     *
     * @param position
     * @return
     */
    private View getTabViewByPosition(int position) {
        // Returns null until mTabLayout is set or while there are no tabs, which makes
        // generatePath return the path unchanged.
        if (mTabLayout == null || mTabLayout.getTabCount() <= 0) {
            return null;
        }
        ViewGroup mTabStrip = (ViewGroup) mTabLayout.getChildAt(0);
        if (mTabStrip != null) {
            return mTabStrip.getChildAt(position);
        }
        return null;
    }

    /**
     * 获取文字宽度
     *
     * @param tab
     * @return
     */
    private float getTabTextWidth(View tab) {

        try {
            // Reads the tab view's private mTextView field by reflection; any failure yields 0, so
            // the width becomes just the added extra.
            Field textViewField = tab.getClass().getDeclaredField("mTextView");
            textViewField.setAccessible(true);
            TextView textView = (TextView) textViewField.get(tab);
            return textView.getPaint().measureText(textView.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //生成新的indicator的Path
        generatePath(position, positionOffset);
        //重绘
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        //页面切换 选中tab标签
        if (mTabLayout.getSelectedTabPosition() != position) {
            TabLayout.Tab tab = mTabLayout.getTabAt(position);
            tab.select();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(Tab tab) {
        //点击tab标签切换
        if (mViewPager != null) {
            // The guard avoids re-setting the current pager item when the tab change came from the
            // pager itself.
            if (tab.getPosition() != mViewPager.getCurrentItem()) {
                mViewPager.setCurrentItem(tab.getPosition());
            }
        } else {
            // Without a pager there are no scroll callbacks, so the path is placed fully under the
            // chosen tab at offset 0.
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

}
