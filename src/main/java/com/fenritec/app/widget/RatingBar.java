/*
 * onMeasure asks for a 24dp-high row of five square cells. onTouchEvent turns the position where a
 * touch lifts into a level through setStar, and onDraw colours each star by comparing its index
 * with the stored level. One Path is reused and rebuilt for each star, so drawing makes no new
 * objects.
 */
package com.fenritec.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars for a level from 0 to 5 in whole steps. A tap on star n sets the level to n
 * and reports it to the OnRatingChangeListener; setStar only shows a level and reports nothing.
 * The stars are drawn in code (filled pink up to the level, grey after it), so no resource is
 * needed; each star takes an equal share of the width, as large as the height allows.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * May hold a fraction. onDraw fills star i when i < star, so 2.5 fills three stars.
     */
    private float star;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * Shows the level, clamped to 0..5, without telling the listener.
     */
    public void setStar(float star) {
        this.star = Math.max(0f, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public float getStar() {
        return star;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or limited size from the parent win over this 24dp-per-star
        // request.
        int defaultHeight = (int) (24 * getResources().getDisplayMetrics().density);
        int height = resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize(defaultHeight * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the lift of a touch sets the level, so a drag that ends on another star picks
            // that star.
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
            if (cell > 0) {
                // ceil picks the star under the finger. With 300px of content and no padding, each
                // cell is 60px, so x=130 gives ceil(2.17)=3, while x exactly 120 gives 2.
                int level = (int) Math.ceil((event.getX() - getPaddingLeft()) / cell);
                // The clamp makes a lift left of the first star count as 1 and right of the last
                // count as 5, so a tap never sets 0.
                setStar(Math.max(1, Math.min(STAR_COUNT, level)));
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(this, star);
                }
            }
            // Runs on every lift, even when the cell width is 0 and no level was set.
            performClick();
        }
        // Returning true for every event while enabled keeps the ACTION_UP coming after
        // ACTION_DOWN.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        float size = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // 90% of half the size leaves a gap between neighbouring stars.
        float radius = size / 2f * 0.9f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            paint.setColor(i < star ? Color.rgb(254, 97, 182) : Color.rgb(221, 221, 221));
            buildStar(cx, cy, radius);
            canvas.drawPath(starPath, paint);
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        // Inner points at 40% of the radius form the star's notches.
        float inner = radius * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten points, 36 degrees apart, alternate outer and inner, starting at 90 degrees so
            // the first outer point is straight up.
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? radius : inner;
            float x = (float) (cx + r * Math.cos(angle));
            // Subtracted because canvas y grows downward.
            float y = (float) (cy - r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public interface OnRatingChangeListener {
        void onRatingChange(View ratingBar, float rating);
    }
}
