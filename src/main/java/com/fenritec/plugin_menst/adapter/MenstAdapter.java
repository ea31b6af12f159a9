/*
 * Feeds a ViewPager with month calendar pages over a near-endless range and keeps one selected day
 * across all months. Each pager position maps to a month index, year × 12 + zero-based month,
 * offset so that position Integer.MAX_VALUE / 2 is the month current at construction. Built pages
 * are cached in viewMap, and every page shares one click listener that moves the selection and
 * reports it.
 */
package com.fenritec.plugin_menst.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.fenritec.plugin_menst.widget.MenstCalendarlView;
import com.fenritec.plugin_menst.widget.MenstDayView;

import java.util.Calendar;

public class MenstAdapter extends PagerAdapter {
    private int selectYear;
    private int selectMonth;
    private int selectDay;
    /**
     * Maps a month index to its page while the page is instantiated; entries are added in
     * instantiateItem and removed in destroyItem.
     */
    private SparseArray<MenstCalendarlView> viewMap = new SparseArray<>();
    private int zeroIndex;
    private OnMenstDaySelectListener onMenstDaySelectListener;
    /**
     * Day view holding the single selection across all pages; null until the first click.
     */
    private MenstDayView selectMenstDayView;

    /**
     * The initial selection and the zero month both come from today's date.
     */
    public MenstAdapter() {
        Calendar instance = Calendar.getInstance();
        selectYear = instance.get(Calendar.YEAR);
        selectMonth = instance.get(Calendar.MONTH);
        selectDay = instance.get(Calendar.DAY_OF_MONTH);
        zeroIndex = selectYear * 12 + selectMonth;

    }

    public void clearMonthPeriodInfo() {
        int size = viewMap.size();
        for (int i = 0; i < size; i++) {
            MenstCalendarlView view = viewMap.valueAt(i);
            if (view != null) {
                view.clearMonthPeriodInfo();
            }
        }
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
    }

    /**
     * Returns null for a month whose page is not currently instantiated.
     */
    public MenstCalendarlView getMenstCalendarlView(int position) {
        int realPosition = position + zeroIndex - Integer.MAX_VALUE / 2;
        return viewMap.get(realPosition);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int realPosition = position + zeroIndex - Integer.MAX_VALUE / 2;
        MenstCalendarlView menstCalendarlView = viewMap.get(realPosition);
        if (menstCalendarlView == null) {
            menstCalendarlView = new MenstCalendarlView(container.getContext());
            viewMap.put(realPosition, menstCalendarlView);
        }
        // The month index splits back with / and %; for example, 25 gives year 2, month 1 in
        // Calendar's zero-based months.
        int year = realPosition / 12;
        int month = realPosition % 12;
        menstCalendarlView.setOnMonstDayClickListener(onMonstDayClickListener);
        // Only the month holding the stored selection receives selectDay, and every other month
        // receives -1, so a page rebuilt after being destroyed still gets the selection.
        if (year == selectYear && month == selectMonth) {
            menstCalendarlView.setupDate(year, month, selectDay);
        } else {
            menstCalendarlView.setupDate(year, month, -1);
        }
        container.addView(menstCalendarlView);
        return menstCalendarlView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        int realPosition = position + zeroIndex - Integer.MAX_VALUE / 2;
        MenstCalendarlView menstCalendarlView = viewMap.get(realPosition);
        if (menstCalendarlView == null) {
            return;
        }
        // The listener is cleared before the page leaves the container and the cache.
        menstCalendarlView.clearListener();
        container.removeView(menstCalendarlView);
        viewMap.remove(realPosition);
    }

    @Override
    public int getCount() {
        // A count of Integer.MAX_VALUE makes the range effectively endless on both sides of the
        // middle position.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    public void setMenstDaySelectListener(OnMenstDaySelectListener onMenstDaySelectListener) {
        this.onMenstDaySelectListener = onMenstDaySelectListener;

    }


    private View.OnClickListener onMonstDayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The previous day is deselected and reported first, and then the clicked one is
            // selected and reported. The casts require the clicked view to be a MenstDayView whose
            // parent is a MenstCalendarlView.
            if (selectMenstDayView != null) {
                MenstCalendarlView selectCalendarView = (MenstCalendarlView) selectMenstDayView.getParent();
                selectMenstDayView.setSelected(false);
                if (onMenstDaySelectListener != null) {
                    onMenstDaySelectListener.onMenstDayUnSelect(selectCalendarView, selectMenstDayView);
                }
            }
            MenstCalendarlView calendarView = (MenstCalendarlView) v.getParent();
            selectMenstDayView = (MenstDayView) v;
            selectMenstDayView.setSelected(true);
            if (onMenstDaySelectListener != null) {
                onMenstDaySelectListener.onMenstDaySelect(calendarView, selectMenstDayView);
            }
            // The selection is stored as numbers so instantiateItem can pass it to the page again.
            selectDay = selectMenstDayView.getDay();
            selectMonth = calendarView.getMonth();
            selectYear = calendarView.getYear();
        }
    };

    /**
     * Within one click, unselect for the old day comes before select for the new one.
     */
    public interface OnMenstDaySelectListener {
        void onMenstDaySelect(MenstCalendarlView menstCalendarlView, MenstDayView menstDayView);

        void onMenstDayUnSelect(MenstCalendarlView menstCalendarlView, MenstDayView menstDayView);
    }
}
