// Stand-in for ImageUtil of Tencent's chat UI kit (com.tencent.qcloud.uikit.common.utils, not
// served by any registry): getImageSize reads the width and height of the image behind a URI
// without decoding its pixels; {0, 0} when it cannot be read.
package com.tencent.qcloud.uikit.common.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class ImageUtil {

    private ImageUtil() {
    }

    public static int[] getImageSize(Context context, Uri uri) {
        int[] size = new int[2];
        if (context == null || uri == null) {
            return size;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return size;
        }
        size[0] = Math.max(options.outWidth, 0);
        size[1] = Math.max(options.outHeight, 0);
        return size;
    }
}
