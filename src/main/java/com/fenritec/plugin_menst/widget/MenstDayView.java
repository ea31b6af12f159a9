/*
 * Draws one calendar day cell: a background tinted by the day's cycle state, an optional selection
 * frame, the day number in the upper-left quarter, a bottom icon for a period start or end or for
 * ovulation, and a "今天" label on today's cell. Callers set state through setupData,
 * resetMenstDayStat and setSelected; the last two skip unchanged input and post a redraw, while
 * setupData only stores values and sets clickability. onDraw runs resetPaint first so text color
 * and baseline offset match the state, then draws background, number, icon and label, passing the
 * icon's width on so the label is centered in the space to its right. Scaled icon bitmaps are
 * shared by all instances through a static weak-reference cache keyed by resource id.
 */
package com.fenritec.plugin_menst.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.fenritec.plugin_menst.R;

import java.lang.ref.WeakReference;

/**
 * 自定义日期的View
 */
public class MenstDayView extends View {

    /**
     * Chooses the text color, the background drawable and whether period start or end icons are
     * drawn.
     */
    private MenstDayStat mMenstDayStat = MenstDayStat.NORM;

    /**
     * Kept apart from mMenstDayStat; when it is DANGER the ovulation icon is drawn over any period
     * icon and getMenstDayStat reports DANGER.
     */
    private MenstDayStat mMenstDangerStat = MenstDayStat.NONE;

    private Paint textPaint = new Paint();
    /**
     * Recomputed by resetPaint on each draw; added to a vertical center to get the text baseline.
     */
    private float baselineYOffset = 0.0f;

    /**
     * Exactly 0 draws the start icon and exactly 1 the end icon; for MENSES and FORECAST it also
     * fades the background.
     */
    private float mMensesProgress = 1.0f;
    private int mDay = 7;
    private boolean mIsToday = true;
    private boolean mIsSelect = true;


    /**
     * Pixels by which the selection frame reaches past the view's bounds on each side.
     */
    private float outerStock = 10;

    private float textSize = 1f;


    public MenstDayView(Context context) {
        super(context);
        init(context);

    }

    public MenstDayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);


    }

    public MenstDayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);


    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MenstDayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }

    private void init(Context context) {
        // Dimension resources resolve to pixels, so the paint gets a pixel text size.
        textSize = context.getResources().getDimension(R.dimen.f28);

        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the width is not EXACTLY, the height spec becomes 88% of the width with the width's
        // mode, e.g. AT_MOST 100 gives a height spec of AT_MOST 88.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * 0.88f), mode));
        }
    }

    public void setOuterStock(float stock) {
        this.outerStock = stock;
    }

    public void setupEmpty() {
        // Day 0 is outside 1..31, so the number, the label and the period icons are skipped and
        // the view is not clickable.
        setupData(MenstDayStat.NONE, 0, -1, false, false);
    }

    public void setupData(MenstDayStat stat, int day, float mensesProgress, boolean isToday, boolean isSelect) {

        mDay = day;
        mMensesProgress = mensesProgress;
        mIsToday = isToday;
        mIsSelect = isSelect;
        mMenstDayStat = stat;
        // Only days 1..31 are clickable; this method neither redraws nor touches mMenstDangerStat.
        setClickable(!isDayInvalid(mDay));

    }

    /**
     * 刷新状态，主要用于调整大姨妈天和安全期排卵日重叠问题
     *
     * @param mensDayStat    正常的大姨妈期
     * @param dangerDayStat  不安全日期
     * @param mensesProgress 大姨妈进度
     */
    public void resetMenstDayStat(MenstDayStat mensDayStat, MenstDayStat dangerDayStat, float mensesProgress) {
        // Floats are compared exactly, so only an identical progress counts as unchanged.
        if (mMenstDayStat == mensDayStat &&
                mMenstDangerStat == dangerDayStat &&
                mMensesProgress == mensesProgress) {
            //拦截重复设置
            return;
        }

        this.mMenstDayStat = mensDayStat;
        this.mMenstDangerStat = dangerDayStat;
        this.mMensesProgress = mensesProgress;
        postInvalidate();

    }

    public boolean isToday() {
        return mIsToday;
    }

    @Override
    public boolean isSelected() {
        return mIsSelect;
    }

    @Override
    public void setSelected(boolean select) {
        if (mIsSelect == select) {
            //拦截重复设置
            return;
        }

        mIsSelect = select;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Must come first: the number and the label both use the color and baseline set here.
        resetPaint();
        drawOuterCircle(canvas);
        drawDayBg(canvas);
        drawDayNumber(canvas);

        //绘制左下角区域的提示icon
        float leftIconWidth = 0f;

        // Only MENSES draws an icon here; its returned width keeps the label clear of it.
        switch (mMenstDayStat) {
            case MENSES:
                leftIconWidth = drawMensesDay(canvas);
                break;
            case FORECAST:
                break;
            case DANGER:
                break;
            case NORM:
                break;
        }

        //排卵日盖住大姨妈区域
        if (mMenstDangerStat == MenstDayStat.DANGER) leftIconWidth = drawOvulationDay(canvas);
        // On days other than today the ovulation branch returns 0, but the label is not drawn on
        // those days anyway.
        drawToday(leftIconWidth, canvas);

    }

    private void resetPaint() {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Half the text height minus the descent, e.g. ascent -30 and descent 8 give 38/2 - 8 =
        // 11, which centers the glyphs on the y it is added to.
        baselineYOffset = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        switch (mMenstDayStat) {
            // NONE leaves whatever color the paint last had.
            case NONE:
                break;
            case NORM:
                int norm = Color.argb(255, 63, 227, 163);
                textPaint.setColor(norm);
                break;
            case MENSES:
                textPaint.setColor(Color.WHITE);
                break;
            case FORECAST:
                textPaint.setColor(Color.WHITE);
                break;
            case DANGER:
                int danger = Color.argb(255, 255, 106, 147);
                textPaint.setColor(danger);
                break;
            case OVULATION:
                int ovulation = Color.argb(255, 255, 106, 147);
                textPaint.setColor(ovulation);
                break;
        }
    }

    /**
     * 绘制外框，表示被选中
     */
    private void drawOuterCircle(Canvas canvas) {
        if (!mIsSelect) return;
        Drawable drawable = getResources().getDrawable(R.drawable.bg_select_outter);
        // With a 100x88 view and a stock of 10 the frame spans (-10,-10) to (110,98).
        drawable.setBounds((int) -outerStock, (int) -outerStock, (int) (getMeasuredWidth() + outerStock), (int) (getMeasuredHeight() + outerStock));
        drawable.draw(canvas);
    }

    /**
     * 绘制日期数字
     */
    private void drawDayNumber(Canvas canvas) {
        if (isDayInvalid(mDay)) return;

        // The number is centered horizontally on a quarter of the width and vertically on a
        // quarter of the height.
        float textX = getMeasuredWidth() / 4.0f;
        float textY = getMeasuredHeight() / 4.0f;
        String text = mDay + "";
        canvas.drawText(text, textX - textPaint.measureText(text) / 2f, textY + baselineYOffset, textPaint);
    }

    private float drawBottomLeftStartIcon(Canvas canvas) {
        // Start and end icons are requested as an x20 square; the cache keeps whatever size an id
        // was first made at.
        float width = getResources().getDimension(R.dimen.x20);
        float height = getResources().getDimension(R.dimen.x20);
        Bitmap bitmap = getBitmap(R.drawable.ic_play_arrow_black_24dp, width, height);
        return drawBottomLeftIcon(bitmap, canvas);
    }


    private float drawBottomLeftEndIcon(Canvas canvas) {

        float width = getResources().getDimension(R.dimen.x20);
        float height = getResources().getDimension(R.dimen.x20);
        Bitmap bitmap = getBitmap(R.drawable.icon_menst_pause, width, height);

        return drawBottomLeftIcon(bitmap, canvas);
    }

    /**
     * Static, so it is shared by every instance; a hit returns the bitmap at the size it was first
     * built with, and a collected entry is rebuilt on the next request.
     */
    private static SparseArray<WeakReference<Bitmap>> cacheWeakReference;

    private Bitmap getBitmap(int resId, float width, float height) {
        if (cacheWeakReference == null) {
            cacheWeakReference = new SparseArray<>();
        }
        Bitmap sourceBmp = null;
        WeakReference<Bitmap> reference = cacheWeakReference.get(resId);
        if (reference != null) {
            sourceBmp = reference.get();
        }
        if (reference == null || sourceBmp == null) {

            Bitmap vectorBmp = getBitmapFromVectorDrawable(getContext(), resId);

            //缩放到合适的值
            Matrix matrix = new Matrix();
            float origenWidth = vectorBmp.getWidth();
            float origenHeight = vectorBmp.getHeight();
            // Scale factors map the source onto the requested size, e.g. 48 px to 20 px gives
            // 0.4167 on that axis.
            matrix.postScale(width * 1.0f / origenWidth, height * 1.0f / origenHeight);
            sourceBmp = Bitmap.createBitmap(vectorBmp, 0, 0, vectorBmp.getWidth(), vectorBmp.getHeight(),
                    matrix, false);

            // createBitmap may hand back the source itself when no scaling is needed
            if (vectorBmp != sourceBmp) {
                vectorBmp.recycle();
            }

            reference = new WeakReference<>(sourceBmp);
            cacheWeakReference.put(resId, reference);
        }
        return sourceBmp;
    }

    private float drawBottomLeftIcon(Bitmap bitmap, Canvas canvas) {
        if (bitmap == null) {
            return 0f;
        }

        // The icon's top-left sits at the x12 and x55 pixel offsets.
        float left = getContext().getResources().getDimensionPixelOffset(R.dimen.x12);
        float top = getContext().getResources().getDimensionPixelOffset(R.dimen.x55);

        canvas.drawBitmap(bitmap, left, top, null);

        // Equals left plus half the width, with the half taken by integer division, e.g. left 12
        // and width 21 give 12 - 10 + 21 = 23; drawToday centers the label to the right of this
        // value.
        return left - bitmap.getWidth() / 2 + bitmap.getWidth();
    }

    private float drawOvulationDay(Canvas canvas) {
        int iconSize = getContext().getResources().getDimensionPixelOffset(R.dimen.x24);
        int iconId = R.drawable.menst_stat_point_5_0;
        Bitmap bitmap = getBitmap(iconId, iconSize, iconSize);

        // Today's cell needs room for the label, so the icon moves to the left and its width is
        // returned.
        if (mIsToday)
            return drawBottomLeftIcon(bitmap, canvas);//当日，显示到左下

        drawBottomCenterIcon(bitmap, canvas);//其他天，显示为中间
        return 0f;
    }

    private void drawBottomCenterIcon(Bitmap bitmap, Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        float left = getMeasuredWidth() / 2.0f;
        float top = getContext().getResources().getDimensionPixelOffset(R.dimen.x55);
        // Centered on half the width; the half width of the bitmap uses integer division.
        canvas.drawBitmap(bitmap, left - bitmap.getWidth() / 2, top, null);
    }

    /**
     * 绘制大姨妈天，左下角自带开始和结束两个节点图标
     */
    private float drawMensesDay(Canvas canvas) {
        if (isDayInvalid(mDay)) return 0f;

        // Progress outside [0,1] draws nothing, and so does any value strictly between 0 and 1.
        if (mMensesProgress < 0 || mMensesProgress > 1) return 0f;

        if (mMensesProgress == 0.0f) {
            return drawBottomLeftStartIcon(canvas);
        }
        if (mMensesProgress == 1.0f) {
            return drawBottomLeftEndIcon(canvas);
        }

        return 0f;
    }

    private void drawDayBg(Canvas canvas) {
        Drawable drawable;
        int maxAlpha = 255;
        int alpha = maxAlpha;
        switch (mMenstDayStat) {
            case MENSES:
                drawable = getResources().getDrawable(R.drawable.bg_day_menst);
                // Progress 0 gives alpha 255, 0.5 gives 191 and 1 gives 127, the fraction being
                // cut off by the int cast.
                alpha = (int) (maxAlpha - mMensesProgress * maxAlpha / 2f);//调整透明度
                break;
            case NONE:
            case NORM:
            case OVULATION:
            case DANGER:
                drawable = getResources().getDrawable(R.drawable.bg_day_norm);
                break;
            case FORECAST:
                drawable = getResources().getDrawable(R.drawable.bg_day_forecast);

                alpha = (int) (maxAlpha - mMensesProgress * maxAlpha / 2f);//调整透明度
                break;
            default:
                drawable = getResources().getDrawable(R.drawable.bg_day_norm);
                break;
        }

        drawable.setAlpha(alpha);
        drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        drawable.draw(canvas);

    }

    private void drawToday(float rightContentWidth, Canvas canvas) {
        if (!mIsToday) return;
        if (isDayInvalid(mDay)) return;

        // Height is an int, so height/4 truncates before the multiply, e.g. 90 gives 22 * 3 = 66.
        float todayY = getMeasuredHeight() / 4 * 3 + baselineYOffset;//"今天"绘制在3/4高度处

        float textWidth = textPaint.measureText("今天");
        // Centers the label between rightContentWidth and the right edge, e.g. width 100, offset
        // 23 and text 40 give 23 + 37/2 = 41.5.
        float todayX = rightContentWidth + (getMeasuredWidth() - rightContentWidth - textWidth) / 2f;

        canvas.drawText("今天", todayX, todayY, textPaint);
    }


    /**
     * 将VectorDrawable转为bitmap，如果版本较低，则正常转
     */
    private static Bitmap getBitmapFromVectorDrawable(Context context, int vectorDrawableId) {
        Bitmap bitmap = null;
        // Only above API 21, and only for a VectorDrawable, is the drawable rasterized at its
        // intrinsic size; every other case falls back to decodeResource.
        if (Build.VERSION.SDK_INT > 21) {
            Drawable vectorDrawable = context.getDrawable(vectorDrawableId);
            if (vectorDrawable instanceof VectorDrawable) {
                bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                        vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                vectorDrawable.draw(canvas);
            }
        }

        if (null == bitmap) {
            //版本较低或不是VectorDrawable，没能转为bitmap，我们就用对应的图片
            bitmap = BitmapFactory.decodeResource(context.getResources(), vectorDrawableId);
        }

        return bitmap;
    }

    public MenstDayStat getMenstDayStat() {
        // A DANGER overlay takes precedence over the base state.
        if (mMenstDangerStat == MenstDayStat.DANGER) return MenstDayStat.DANGER;
        return mMenstDayStat;
    }

    public int getDay() {
        return mDay;
    }

    private boolean isDayInvalid(int day) {
        // Valid days are 1 through 31.
        return day <= 0 || day >= 32;
    }
}
