/*
 * Shows one month as a header view followed by a grid of 42 day cells, of which 5 or 6 rows of 7
 * are visible. setupDate fixes the year and month, gives each cell its day number or leaves it
 * empty, and hides cells after the last row. setUserMonthPeriodEntity stores the server's period
 * data, and renderDayItem then matches each cell's "yyyy-MM-dd" string against its lists to pick a
 * state and a rate. renderDayItem depends on the year, month and day numbers from setupDate, so
 * setupDate must run first. onMeasure and onLayout derive the cell size from the width and place
 * the cells row by row below the header.
 */
package com.fenritec.plugin_menst.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenritec.lib.bean.TimeOutReference;
import com.fenritec.plugin_menst.R;
import com.fenritec.plugin_menst.bean.MenstruationOffsetBean;
import com.fenritec.plugin_menst.bean.UserMonthPeriodEntity;

import java.util.Calendar;
import java.util.List;

public class MenstCalendarlView extends ViewGroup {

    /**
     * 今天日期缓存
     * 表现形式 : 年 * 10000 + 月(从0开始) * 100 + 日
     */
    private static TimeOutReference<Integer>    todayTimeReference     = new TimeOutReference<>(10);
    /**
     * 日视图之间的间距
     * 默认 [10]
     */
    private                                 float                      drawablePadding  = 10;
    /**
     * 当前显示的年份
     */
    private                                 int                        year;
    /**
     * 当前显示的月份 (从0开始)
     */
    private                                 int                        month;
    /**
     * 当前月份的天数
     * 类似 : 28 29 30 31
     */
    private                                 int                        monthDays;
    /**
     * 月经期相关信息 缓存
     */
    private                                 TimeOutReference<UserMonthPeriodEntity> monthPeriodInfoTimeOutReference = new TimeOutReference<>(10);

    /**
     * Number of visible rows, 5 or 6. onMeasure multiplies the item height by it, and setupDate
     * hides cells beyond 7 times it.
     */
    private int weekLineCount = 5;

    /**
     * Column width, recomputed on every measure from the view width minus eight gaps, divided by
     * 7.
     */
    private float itemWidth = 0;
    /**
     * Taken from the first visible cell that is measured and kept once it is positive, so later
     * cells never change the row height.
     */
    private float itemHeight = 0;

    /**
     * Stored so that setupDate can call it with the preselected cell. clearListener leaves this
     * field as it is.
     */
    private View.OnClickListener onMonstDayClickListener;

    /**
     * Every constructor ends in init, so each instance gets the header plus 42 day cells.
     */
    public MenstCalendarlView(Context context) {
        super(context);
        init(context);
    }

    public MenstCalendarlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenstCalendarlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MenstCalendarlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * A null value is allowed; cells then get only NORM or NONE. Re-rendering happens at once,
     * using the year and month from the last setupDate.
     */
    public void setUserMonthPeriodEntity(@Nullable UserMonthPeriodEntity userMonthPeriodEntity){

        monthPeriodInfoTimeOutReference.set(userMonthPeriodEntity);
        renderDayItem();

    }

    public UserMonthPeriodEntity getMonthPeriodInfo(){
        return monthPeriodInfoTimeOutReference.get();
    }

    /**
     * Only drops the cached data. Cells keep their current states until setUserMonthPeriodEntity
     * renders them again.
     */
    public void clearMonthPeriodInfo(){
        monthPeriodInfoTimeOutReference.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Order matters here. The header is inflated first so that it becomes child 0, and the padding
     * is read before initDayViews passes it to every cell.
     */
    private void init(Context context) {
        //载入标志视图
        inflate(context, R.layout.menst_celendar_top, this);
        //获取日视图间距
        drawablePadding = context.getResources().getDimension(R.dimen.x5);
        setBackgroundResource(R.color.colorF7);

        //初始化 [天] 的内容视图
        initDayViews(context);
        //不裁剪子视图的绘制区域
        setClipChildren(false);
    }

    private void initDayViews(Context context) {
        // 42 cells make 6 rows of 7, the most any month needs; setupDate hides the last row when
        // only 5 rows are used.
        for (int i = 0; i < 42; i++) {
            MenstDayView menstDayView = new MenstDayView(context);
            menstDayView.setOuterStock(drawablePadding);
            addView(menstDayView);
        }
    }

    public void clearListener() {
        // The loop starts at 1 to skip the header at index 0. The cast assumes that every other
        // child is a MenstDayView.
        for (int i = 1; i < getChildCount(); i++) {
            MenstDayView menstDayView = (MenstDayView) getChildAt(i);
            menstDayView.setOnClickListener(null);
        }
    }

    public void setOnMonstDayClickListener(OnClickListener onClickListener) {
        this.onMonstDayClickListener = onClickListener;
        // Gives every day cell the same listener, in addition to storing it for setupDate.
        for (int i = 1; i < getChildCount(); i++) {
            MenstDayView menstDayView = (MenstDayView) getChildAt(i);
            menstDayView.setOnClickListener(onClickListener);
        }
    }


    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /**
     * selectDay is compared with each cell's day number. After setup, any visible cell that
     * reports isSelected is passed to the stored listener as if it had been tapped.
     */
    public void setupDate(int year, int month, int selectDay) {

        weekLineCount = 5;
        this.year = year;
        this.month = month;
        //定义日历
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        //月份从0开始
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        /*
            开始1, 结束7
         */
        int firstDay = calendar.get(Calendar.DAY_OF_WEEK);
        monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The cells before day 1 number firstDay-1, since DAY_OF_WEEK counts Sunday as 1. For
        // example, a 31-day month starting on a Friday needs 5+31=36 cells, which gives 6 rows; a
        // 28-day month starting on a Sunday needs 28, which gives 5 rows.
        if(firstDay-1+monthDays>35){
            weekLineCount = 6;
        }else{
            weekLineCount = 5;
        }
        // Number of visible cells, either 35 or 42.
        int colWidth = 7 * weekLineCount;

        int count = getChildCount();
        for (int i = 1; i < count; i++) {
            MenstDayView child = (MenstDayView) getChildAt(i);

            if (i > colWidth) {
                child.setVisibility(GONE);
            } else {
                child.setVisibility(VISIBLE);
                // Cell index i starts at 1, so the cell in column firstDay holds day 1. For
                // example, with firstDay 4, i=4 becomes day 1 and i=34 becomes day 31.
                int day = i - firstDay + 1;
                if (day < 0) {
                    //可视区域为当月开始前的数据
                    child.setupEmpty();
                } else if (day > monthDays) {
                    //可视区域为当月结束后的数据
                    child.setupEmpty();
                } else {
                    boolean isToday = isToday(year, month, day);
                    //显示天数
                    child.setupData(MenstDayStat.NORM, day, 0, isToday, selectDay == day);

                }
                if(child.isSelected()){
                    if(null!=onMonstDayClickListener){
                        onMonstDayClickListener.onClick(child);
                    }
                }
            }
        }
    }

    /**
     * Encodes a date as year*10000 + zero-based month*100 + day, so a single int comparison is
     * enough; for example, month 11 and day 31 add 1131. The static reference is shared by all
     * instances, and today's value is recomputed only when it returns null.
     */
    private boolean isToday(int year, int month, int day) {
        Integer hostDay = todayTimeReference.get();
        if (hostDay == null) {
            Calendar calendar = Calendar.getInstance();
            hostDay = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
            todayTimeReference.set(hostDay);
        }
        return hostDay == year * 10000 + month * 100 + day;
    }

    /**
     * 根据月经期信息刷新每一天的状态
     */
    private void renderDayItem() {
        // Builds the "yyyy-MM-" prefix with the month made 1-based and padded to two digits, so
        // month 0 becomes "01". The server lists must use the same form for indexOf to find a
        // match.
        String date = year +"-"+String.format("%02d",month+1)+"-";
        UserMonthPeriodEntity userMonthPeriodEntity = monthPeriodInfoTimeOutReference.get();

        int count = getChildCount();
        for (int i = 1; i < count; i++) {
            MenstDayView child = (MenstDayView) getChildAt(i);

            // NONE, NONE and a rate of -1 are what cells outside the month, or cells with no
            // period data, receive.
            MenstDayStat dayStatus = MenstDayStat.NONE;
            MenstDayStat temperStatus = MenstDayStat.NONE;
            float statusRate = -1;

            int day = child.getDay();

            MenstruationOffsetBean menstruationOffsetBean = null;

            // Only days within 1..monthDays become NORM.
            if(day>0 && day<=monthDays){
                dayStatus = MenstDayStat.NORM;
            }
            if(null!=userMonthPeriodEntity && day>=1){

                String dateStr = date+String.format("%02d",day);

                // Each later check overwrites the one before it, so a recorded period beats a
                // forecast, which beats the ovulation period, which beats NORM.
                if(findIndex(userMonthPeriodEntity.ovipositPeriodDayList,dateStr)>=0){
                    //排卵期
                    dayStatus = MenstDayStat.OVULATION;
                }

                // The offset entry is taken at the same index as the matched date, because each
                // offset list runs alongside its date list.
                int menstruationDaysListIndex = findIndex(userMonthPeriodEntity.menstruationDaysList,dateStr);
                if(menstruationDaysListIndex>=0){
                    //每月月经期
                    dayStatus = MenstDayStat.FORECAST;
                    menstruationOffsetBean = findOffsetBean(userMonthPeriodEntity.menstruationDaysOffsetList,menstruationDaysListIndex);
                }

                int userRecordMenstruationDaysListIndex = findIndex(userMonthPeriodEntity.userRecordMenstruationDaysList,dateStr);
                if(userRecordMenstruationDaysListIndex>=0){
                    //用户确认了月经期
                    dayStatus = MenstDayStat.MENSES;
                    // A recorded period also replaces the forecast offset, so the rate follows the
                    // user's own run.
                    menstruationOffsetBean = findOffsetBean(userMonthPeriodEntity.userRecordMenstruationDaysOffsetList,userRecordMenstruationDaysListIndex);
                }

                // The ovulation day goes into temperStatus instead, so it can appear alongside any
                // dayStatus.
                int ovipositDaysIndex = findIndex(userMonthPeriodEntity.ovipositDaysList,dateStr);
                if(ovipositDaysIndex>=0){
                    //排卵日
                    temperStatus = MenstDayStat.DANGER;
                }

                // The rate is the day's position through its run scaled to 0..1, computed as
                // index/(count-1); for example, index 2 of 5 gives 0.5. The first day gives 0, or
                // 1 when the run is a single day, which also keeps count-1 from being zero.
                if(null!=menstruationOffsetBean){
                    if(menstruationOffsetBean.index==0){
                        if(menstruationOffsetBean.count==1){
                            statusRate = 1;
                        }else{
                            statusRate = 0;
                        }
                    }else{
                        statusRate = (float) menstruationOffsetBean.index/(menstruationOffsetBean.count-1);
                    }
                }

            }

            // Called for every cell, including hidden and empty ones.
            child.resetMenstDayStat(dayStatus,temperStatus,statusRate);

        }
    }

    /**
     * Returns null for a null list or an index outside it, so a shorter offset list simply yields
     * no rate.
     */
    private MenstruationOffsetBean findOffsetBean(List<MenstruationOffsetBean> menstruationOffsetBeans,int index){

        if(null==menstruationOffsetBeans){
            return null;
        }

        if(null==menstruationOffsetBeans || index<0 || index>=menstruationOffsetBeans.size()){
            return null;
        }

        return menstruationOffsetBeans.get(index);

    }

    /**
     * A null list counts as no match. Otherwise indexOf compares exact strings and returns the
     * first match.
     */
    private int findIndex(List<String> strings, String str) {

        if (null == strings) {
            return -1;
        }
        return strings.indexOf(str);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //确定自视图的宽高
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Seven columns share the width after eight gaps, one at each edge and six between
        // columns. For example, width 1080 with padding 10 gives (1080-80)/7 ≈ 142.9, which is
        // truncated to 142 in the spec.
        itemWidth = (w - drawablePadding * 8) / 7f;
        //子视图宽度的测定模式
        int spec = MeasureSpec.makeMeasureSpec((int) itemWidth, MeasureSpec.EXACTLY);

        // Child 0 is the header, and it is measured with the parent's own specs rather than the
        // cell spec.
        View header = getChildAt(0);
        measureChild(header, widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        //遍历子视图
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            // Hidden cells, those in rows beyond weekLineCount, take no part in measuring.
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            // The column-width spec is passed for both the width and the height.
            measureChild(child, spec, spec);
            if (itemHeight <= 0) {
                itemHeight = child.getMeasuredHeight();
            }
        }

        // Height is rows × item height + (rows+1) gaps + header height. For example, 5 rows of 100
        // with padding 10 give 560 plus the header.
        setMeasuredDimension(w, (int) (itemHeight * weekLineCount + drawablePadding * (weekLineCount + 1))+header.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        View header = getChildAt(0);
        // The header sits at the top-left at its measured size. Cells start one gap in from the
        // left and one gap below the header.
        header.layout(0,0,header.getMeasuredWidth(),header.getMeasuredHeight());
        int left = (int) drawablePadding;
        int top = (int) (drawablePadding + header.getMeasuredHeight());
        //遍历子视图
        for (int i = 1; i < count; i++) {
            //一行最多显示7个
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            child.layout(left, top, left + childW, top + childH);
            left += childW + drawablePadding;
            // Indices start at 1, so i%7==0 marks the 7th, 14th and later cells, each at the end
            // of a row. All hidden cells come after the last visible row, so skipping them never
            // shifts the columns.
            if (i % 7 == 0) {
                left = (int) drawablePadding;
                top += childH + drawablePadding;
            }
        }
    }
}
