// Stand-in for BitmapCompressor of georgeyang's image utilities (cn.georgeyang.util, not served by
// any registry): decodeSampledBitmapFromFile decodes an image file scaled down by a power-of-two
// sample size so that it fits within reqWidth x reqHeight; null when the file cannot be decoded.
// compressImageInfo writes srcPath, decoded that way to fit within maxWidth x maxHeight, as a JPEG of the
// given quality to dstPath and gives its {width, height}; null when it cannot be read or written.
// compressImage is the same with the bounds before the quality: true when dstPath was written.
package cn.georgeyang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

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

    public static int[] compressImageInfo(String srcPath, String dstPath, int quality, int maxWidth, int maxHeight) {
        if (srcPath == null || dstPath == null) {
            return null;
        }
        Bitmap bitmap = decodeSampledBitmapFromFile(new File(srcPath), maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    public static boolean compressImage(String srcPath, String dstPath, int maxWidth, int maxHeight, int quality) {
        return compressImageInfo(srcPath, dstPath, quality, maxWidth, maxHeight) != null;
    }
}
