// Stand-in for BitmapCompressor of georgeyang's image utilities (cn.georgeyang.util, not served by
// any registry): decodeSampledBitmapFromFile decodes an image file scaled down by a power-of-two
// sample size so that it fits within reqWidth x reqHeight; null when the file cannot be decoded.
package cn.georgeyang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public final class BitmapCompressor {

    private BitmapCompressor() {
    }

    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        if (file == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > reqWidth || options.outHeight / sampleSize > reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
