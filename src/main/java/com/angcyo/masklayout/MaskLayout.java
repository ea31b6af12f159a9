/*
 * Wraps the children of a FrameLayout so they show only where a mask drawable is opaque, or clips
 * them to a rounded rectangle. Both options are read once from XML attributes in the constructor.
 * draw() then picks one path: the drawable mask if one was given, otherwise the rounded clip if
 * the radius is positive, otherwise a plain draw. The rounded path is rebuilt lazily, only when
 * the view size changes.
 */
package com.angcyo.masklayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenritec.apptheme.R;

/**
 * 遮罩
 * setWillNotDraw(false);
 */
public class MaskLayout extends FrameLayout {

    /**
     * Defines where children stay visible; null turns masking off, and when set it takes
     * precedence over roundRadius.
     */
    Drawable maskDrawable;
    /**
     * Created only alongside maskDrawable; its SRC_IN mode keeps content only where the mask layer
     * already has alpha.
     */
    Paint maskPaint;

    /**
     * Corner radius in pixels; 0 disables rounding.
     */
    int roundRadius;
    /**
     * 圆角蒙层
     */
    Path mPath;
    /**
     * Size the path was last built for; both start at 0, so the first non-empty size triggers a
     * rebuild.
     */
    private int mWidth;
    private int mHeight;

    public MaskLayout(Context context) {
        this(context, null);
    }

    public MaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.maskLayout);
        maskDrawable = typedArray.getDrawable(R.styleable.maskLayout_xhg_mask_drawable);
        if (maskDrawable != null) {
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setFilterBitmap(true);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        roundRadius = typedArray.getDimensionPixelSize(R.styleable.maskLayout_roundRadius, 0);
        if (roundRadius > 0) {
            mPath = new Path();
            mPath.setFillType(Path.FillType.EVEN_ODD);
        }
        typedArray.recycle();

        // A ViewGroup that will not draw skips draw() and goes straight to dispatchDraw, so this
        // is needed for the override below to run.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {

        if (maskDrawable != null) {
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The first layer receives only the mask drawable.
                canvas.saveLayer(0, 0, width, height, null);
            } else {
                canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            }
            // Insetting by the padding means children drawn in the padding area fall outside the
            // mask and are removed.
            maskDrawable.setBounds(
                    getPaddingLeft(),
                    getPaddingTop(),
                    width - getPaddingRight(),
                    height - getPaddingBottom());
            maskDrawable.draw(canvas);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Children drawn into this second layer are merged down through maskPaint when it
                // is restored.
                canvas.saveLayer(0, 0, width, height, maskPaint);
            } else {
                canvas.saveLayer(0, 0, width, height, maskPaint, Canvas.ALL_SAVE_FLAG);
            }
            super.draw(canvas);
            // The first restore applies SRC_IN against the mask, and the second composites the
            // result onto the real canvas; swapping them would lose the masking.
            canvas.restore();
            canvas.restore();
        } else if (roundRadius > 0) {
            // Restoring to this count removes the clip afterwards so it cannot leak to later
            // drawing.
            int count = canvas.save();
            checkPathChanged();
            canvas.clipPath(mPath);
            super.draw(canvas);
            canvas.restoreToCount(count);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * 判断尺寸是否发生过改变
     */
    private void checkPathChanged() {
        // Skips the rebuild when the size is unchanged; e.g. at 200x100 with radius 16, the path
        // becomes rect 0,0,200,100 with 16px corners.
        if (getWidth() == mWidth && getHeight() == mHeight) {
            return;
        }
        mWidth = getWidth();
        mHeight = getHeight();

        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, mWidth, mHeight), roundRadius, roundRadius, Path.Direction.CW);
    }

}
