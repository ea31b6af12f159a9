package com.fenritec.appglide;

import android.graphics.Bitmap;

import com.fenritec.app.base.ActivityToolBase;
import com.fenritec.lib.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The image loader's helpers: whether a context can still take UI work (ActivityToolBase) and
 * writing bitmaps to files.
 */
public class Tools extends ActivityToolBase {
    private static final Tools INSTANCE = new Tools();

    public static Tools getInstance() {
        return INSTANCE;
    }

    /** Writes the bitmap to file, PNG for a .png name, else JPEG, and returns the file. */
    public File saveBitmap(File file, Bitmap bitmap) {
        // Case-insensitive; any other name, even .webp, is written as JPEG.
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100; PNG ignores it.
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            // Only logged: the file is returned even if missing or partly written.
            LogUtil.e(e);
        }
        return file;
    }
}
