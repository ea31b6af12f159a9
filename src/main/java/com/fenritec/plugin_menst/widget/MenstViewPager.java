/*
 * Month-calendar pager that owns its MenstAdapter and forwards page lookup, the day-select
 * listener and clearing of month data to it. It starts at position Integer.MAX_VALUE / 2, so
 * paging can go far in both directions, and its height is taken from the current month page.
 */
package com.fenritec.plugin_menst.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.fenritec.plugin_menst.adapter.MenstAdapter;

/**
 * 封装的月经日历的ViewPager
 */
public class MenstViewPager extends ViewPager {

    private MenstAdapter adapter = new MenstAdapter();

    public MenstViewPager(@NonNull Context context) {
        super(context);
        init(context, null);
    }


    public MenstViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        setAdapter(adapter);
        // Keeps one page built on each side of the current one.
        setOffscreenPageLimit(1);

        // In the layout editor the jump to the middle position is skipped.
        if (isInEditMode()) {
            return;
        }

        // Integer.MAX_VALUE / 2 is 1073741823; false jumps there without animation.
        setCurrentItem(Integer.MAX_VALUE / 2, false);
    }

    public MenstCalendarlView getCurrCalendarlView() {
        return getMenstCalendarlView(getCurrentItem());
    }

    public MenstCalendarlView getMenstCalendarlView(int pos) {
        // The result can be null; onMeasure checks for that case.
        return adapter.getMenstCalendarlView(pos);
    }

    public void prePage() {
        // Uses ViewPager's default, animated scroll.
        setCurrentItem(getCurrentItem() - 1);
    }

    public void nextPage() {
        setCurrentItem(getCurrentItem() + 1);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager takes its height from the current month page; ViewPager then measures every
        // page at that height.
        MenstCalendarlView currCalendarlView = getCurrCalendarlView();
        if (currCalendarlView != null) {
            currCalendarlView.measure(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(currCalendarlView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setMenstDaySelectListener(MenstAdapter.OnMenstDaySelectListener listener) {
        adapter.setMenstDaySelectListener(listener);
    }

    public void clearMonthPeriodInfo() {
        adapter.clearMonthPeriodInfo();
    }
}
