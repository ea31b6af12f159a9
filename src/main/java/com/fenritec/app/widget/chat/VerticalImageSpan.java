/*
 * Sizes a line around an inline drawable and draws the drawable centered between the line's top
 * and bottom. getSize returns the drawable's width and rewrites the font metrics, so the line
 * reserves the image's height. draw then translates the canvas to center the drawable. Both read
 * the drawable's bounds, which must be set beforehand.
 */
package com.fenritec.app.widget.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * @Description: TextView里在同一行显示文字和图片, 使得图片相对于文字垂直居中
 */
public class VerticalImageSpan extends ImageSpan {
    public VerticalImageSpan(Drawable d) {
        super(d);
    }

    public VerticalImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    /**
     * 更改父类方法, 重新设定drawable大小和位置
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // With text height 40 and drawable height 30: half is 15 and quarter is 10, giving
            // ascent -25 and descent 5. That reserves 30 px, raised above the baseline. An odd
            // height loses one pixel to the integer division.
            int textHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int halfDrHeight = drHeight / 2;
            int quarterTextHeight = textHeight/4; // 微调量
            int top = halfDrHeight + quarterTextHeight;
            int bottom = halfDrHeight - quarterTextHeight;
            fm.ascent = -top; // baseline以上高度
            fm.descent = bottom;  // baseline以下高度
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // Equals the width only when the bounds start at left 0.
        return rect.right;
    }

    /**
     * 更改父类方法, 重新设定drawable在文字中的位置
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        int textHeight = (bottom - top);
        // Uses the bottom as the height, which assumes the bounds' top is 0.
        int drHeight = d.getBounds().bottom;
        // For a line from 100 to 140 and a 30 px drawable, transY is 5, so drawing starts at 105;
        // the baseline y is not used.
        int transY = (textHeight - drHeight) / 2;
        canvas.translate(x, transY + top);
        d.draw(canvas);
        canvas.restore();
    }
}
