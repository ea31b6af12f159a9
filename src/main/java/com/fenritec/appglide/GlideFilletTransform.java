/*
 * Glide bitmap transformation that redraws a loaded image into a same-sized pooled ARGB_8888
 * bitmap through a clamped shader, painting only a rectangle whose corners are rounded by the
 * radius given at construction.
 */
package com.fenritec.appglide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideFilletTransform  extends BitmapTransformation{
    private  Paint  paint;
    /**
     * Corner radius in pixels, used as both the x and y radius; it stays 0 with the one-argument
     * constructor, which draws square corners.
     */
    private   int filletRadius;

    public GlideFilletTransform(Context context) {
        super(context);
    }

    public GlideFilletTransform(Context context, int filletRadius) {
        super(context);
        this.filletRadius=filletRadius;
        paint=new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so the output keeps the source's dimensions.
        return circleCrop(pool, toTransform);
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    // Draws the source bitmap clipped to a rectangle with corners of filletRadius.
    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap bUse= Bitmap.createBitmap(source,0,0,source.getWidth(),source.getHeight());
        Bitmap result = pool.get(source.getWidth(),source.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Because the drawn shape matches the source size, the shader maps source pixels one to
        // one and CLAMP only decides what lies past the edges.
        BitmapShader bitmapShader = new BitmapShader(bUse, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        // The float-coordinate drawRoundRect overload exists only from API 21; older devices use
        // the RectF form with the same bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(0, 0, source.getWidth(), source.getHeight(), filletRadius, filletRadius, paint);
        } else {
            RectF rectF = new RectF(0, 0, result.getWidth(), result.getHeight());
            canvas.drawRoundRect(rectF, filletRadius, filletRadius, paint);
        }
        return result;
    }
}
