/*
 * Glide calls transform with the decoded bitmap. It takes the centred square of the source, paints
 * it through a shader onto a pooled square bitmap as a disc, then strokes the border on top.
 * equals, hashCode and updateDiskCacheKey all cover both border values, so results with different
 * borders are cached apart. The result size comes from the source's shorter side, not from
 * outWidth and outHeight.
 */
package com.fenritec.appglide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops an image to a circle and draws a ring of borderWidth in borderColor around it.
 */
public class GlideCircleTransform extends BitmapTransformation {
    private static final String ID = "com.fenritec.appglide.GlideCircleTransform";
    private final int borderWidth;
    private final int borderColor;

    public GlideCircleTransform(Context context, int borderWidth, @ColorInt int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300x200 source, size is 200 with x=50 and y=0: the middle square.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // A pooled bitmap may hold old pixels, so it is cleared to transparent, which also leaves
        // the corners outside the circle transparent.
        result.eraseColor(0);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        // The picture's disc is shrunk by the border width, so the ring lies outside the picture
        // instead of covering it.
        canvas.drawCircle(r, r, r - borderWidth, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so radius r - borderWidth/2 fills exactly the band
            // from r - borderWidth to the bitmap edge r.
            canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform && ((GlideCircleTransform) o).borderWidth == borderWidth
                && ((GlideCircleTransform) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        // Equal transforms give equal hashes, as the equals contract requires.
        return ID.hashCode() + 31 * borderWidth + 17 * borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // Eight bytes hold the two ints, so a different width or colour gives a different disk
        // cache entry.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(borderColor).array());
    }
}
