/*
 * Darkens an image while a finger presses it, and removes the tint when the touch lifts, is
 * cancelled or slides off the view. onTouchEvent turns touch actions into setShowFade calls.
 * setShowFade posts each change to the view's queue. The overridden setColorFilter then applies it
 * to the image drawable or to the background, as chosen by setOnImageDrawable.
 */
package com.fenritec.app.widget.chat;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorFilterImageView extends TouchImageView {

    /**
     * Alpha 0x1b (27 of 255, about 11%) over black, so a press only slightly darkens the image.
     */
    protected static final int MASK_COLOR = 0x1b000000;
    /**
     * Shared by every instance; SRC_ATOP tints only the non-transparent pixels of the drawable.
     */
    protected static final PorterDuffColorFilter sColorFilter = new PorterDuffColorFilter(MASK_COLOR, PorterDuff.Mode.SRC_ATOP);
    /**
     * true时为setImageDrawable(Drawable drawable),
     * false时为setBackgroundDrawable(Drawable drawable)
     */
    private boolean mSetOnImageDrawable = true;

    /**
     * Gates all tinting in onTouchEvent, and setShowFade never changes it.
     */
    protected boolean mShowFade;

    public ColorFilterImageView(Context context) {
        this(context, null);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShowFade = true; // 默认为true
        // Subclass hook that runs after mShowFade is set, so an override can turn tinting off.
        init(context);
    }

    protected void init(Context context) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mShowFade) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    setShowFade(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setShowFade(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw coordinates are screen-based, so the bounds are also measured on screen;
                    // sliding out drops the tint while the gesture goes on.
                    RectF rectArea = calcViewScreenLocation(ColorFilterImageView.this);
                    if (!rectArea.contains(event.getRawX(), event.getRawY())) {
                        setShowFade(false);
                    }
                    break;
            }
        }
        // Runs after the tint update, so TouchImageView's slop check still applies.
        return super.onTouchEvent(event);
    }

    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A 100×40 view with its top-left at (20, 300) on screen gives (20, 300, 120, 340).
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    protected void setShowFade(boolean isFade) {
        if (!isEnabled()) return;

        // A quick DOWN then UP queues two runnables that run in order and end with no filter.
        if (isFade) {
            post(new Runnable() {
                @Override
                public void run() {
                    setColorFilter(sColorFilter);
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setColorFilter(null);
                }
            });
        }
    }


    /**
     * @param isImg true时为setImageDrawable(Drawable drawable),
     *              false时为setBackgroundDrawable(Drawable drawable)
     */
    public void setOnImageDrawable(boolean isImg) {
        mSetOnImageDrawable = isImg;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (mSetOnImageDrawable) {
            super.setColorFilter(cf);
        } else {
            // With no background, the call does nothing.
            Drawable drawable = getBackground();
            //假如本身图片为按压背景加边框 那么点击图片时设置变灰 就需要在此设置
            if (drawable != null) {
                drawable.setColorFilter(cf);
            }
        }
    }
}
