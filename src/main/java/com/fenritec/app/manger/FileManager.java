/*
 * Static helpers that choose and create storage directories and file paths for the app. Persistent
 * files and cache go to external storage only when it is mounted with more than 100 MB free;
 * otherwise they go to internal storage. The getApp* variants always use the internal cache.
 * Directory-returning methods create missing subdirectories with mkdirs, and isSdCardAvaiableSpace
 * supplies the free-space test used both for this choice and for download paths.
 */
package com.fenritec.app.manger;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;

import com.fenritec.app.App;
import com.fenritec.app.utils.Utils;

import java.io.File;
import java.io.IOException;

public class FileManager {

    private static final String PICTURE = "picture";

    public static File getFilesDir(Context context) {
        // Falls back to internal files when external storage is unmounted or has 100 MB or less
        // free.
        if(!isSdCardAvaiableSpace(100)) {
            return context.getFilesDir();
        }
        return context.getExternalFilesDir("app");
    }

    public static String getFilesDirPath(Context context) {
        File file = getFilesDir(context);
        return file.getAbsolutePath();
    }

    public static String getFilesDirPath(Context context, String fileName) {
        File file = new File(getFilesDir(context), fileName);
        if(!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static File getFilesCacheDir(Context context) {
        return getFilesCacheDir(context, null);
    }

    public static File getFilesCacheDir(Context context, @Nullable String type) {
        File cacheFile = null;
        if(!isSdCardAvaiableSpace(100)) {
            cacheFile = context.getCacheDir();
        }else{
            cacheFile = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when the space test passed, so the internal
        // cache is used in that case.
        if (cacheFile == null) {
            cacheFile = context.getCacheDir();
        }

        if (!Utils.isEmpty(type)) {
            File file = new File(cacheFile.getAbsolutePath(), type);
            if (!file.exists()) {
                file.mkdirs();
            }
            cacheFile = file;
        }
        return cacheFile;
    }

    public static String getFilesCachePath(Context context) {
        File file = getFilesCacheDir(context);
        return file.getAbsolutePath();
    }

    public static String getFilesCachePath(Context context, String type) {
        File file = new File(getFilesCacheDir(context), type);
        if(!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Only builds the path string; neither the file nor any directory is created.
     */
    public static String getCacheFilePath(Context context, String fileName) {
        return getFilesCachePath(context) + File.separator + fileName;
    }

    public static File getTempFile(Context context, String dirType, String pre) {
        try {
            // A null suffix makes createTempFile use ".tmp". pre needs at least three characters,
            // or createTempFile throws IllegalArgumentException, which is not caught here; an
            // IOException yields null.
            File file = File.createTempFile(pre, null, getFilesCacheDir(context, dirType));
            // The file is marked for deletion when the VM exits normally.
            file.deleteOnExit();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static File getAppTempFile(Context context, String dirType, String pre) {
        try {
            File file = File.createTempFile(pre, null, getAppFilesCacheDir(context, dirType));
            file.deleteOnExit();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static File getAppFilesCacheDir(Context context, @Nullable String type) {
        File cacheFile = context.getCacheDir();
        if (!Utils.isEmpty(type)) {
            File file = new File(cacheFile.getAbsolutePath(), type);
            if (!file.exists()) {
                file.mkdirs();
            }
            cacheFile = file;
        }
        if (cacheFile == null) {
            cacheFile = context.getCacheDir();
        }
        return cacheFile;
    }

    public static String getVideoFilesCachePath(Context context) {
        String legacyPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Tries Movies, Video and Media under the storage root in that order and returns the first
        // existing directory; if none exists it returns the Movies path without creating it.
        String[] dirs = new String[]{Environment.DIRECTORY_MOVIES, "Video", "Media"};
        File videoFiles;
        for (String dir : dirs) {
            videoFiles = new File(legacyPath, dir);
            if (videoFiles != null && videoFiles.isDirectory() && videoFiles.exists()) {
                return videoFiles.getAbsolutePath();
            }
        }
        return new File(legacyPath, dirs[0]).getAbsolutePath();
    }

    public static String getUploadPicTempFileMore(Context context, int num) {
        // For example num 2 gives <files dir>/picture/upload2.jpg; the picture directory is
        // created, the file is not.
        return getFilesDirImagePath(context) + File.separator + "upload" + num + ".jpg";
    }

    public static String getFilesDirImagePath(Context context) {
        String path = getFilesDirPath(context) + File.separator + PICTURE;
        File file = new File(path);
        if(!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static boolean isFileSaveInPath(String fileName) {
        return isFileExist(fileName, Environment.DIRECTORY_DOWNLOADS);
    }

    public static boolean isFileExist(String fileName, String dir) {
        if (!isExternalStorageWritable())
            return false;
        // The app-specific external directory for dir can be null, in which case the file counts
        // as missing.
        File fileFolder = App.getInstance().getExternalFilesDir(dir);
        if (fileFolder != null) {
            File file = new File(fileFolder, fileName);
            return file.exists();
        }
        return false;
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static String getFileSavePath(String fileName,long fileSize) throws Exception{
        // Targets the public Download directory under the storage root; a negative fileSize skips
        // the space check, and a shortfall throws.
        String path = Environment.getExternalStorageDirectory().getPath();
        File file = new File(path, Environment.DIRECTORY_DOWNLOADS);
        file.mkdirs();
        // Bytes are converted to MB here to match the check, so for example 5,242,880
        // bytes becomes 5 and needs more than 5 MB free.
        if(fileSize>=0&&!isSdCardAvaiableSpace((int)(fileSize/(1024*1024L)))){
            throw new Exception("存储空间不足");
        }
        return new StringBuilder(file.toString()).append(File.separator).append(fileName).toString();
    }

    public static boolean isSdCardAvaiableSpace(int maxNumOfMB){
        // Starts false, so an unmounted card or any exception from StatFs reports no space.
        boolean isSave = false;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getPath();
                StatFs statFs = new StatFs(path);
                long blockSize = statFs.getBlockSize();
                long blocks = statFs.getAvailableBlocks();
                // Free bytes are available blocks times block size, cut to whole MB. For example,
                // 51,200 blocks of 4,096 bytes is 209,715,200 bytes, or 200 MB, which passes a 100
                // MB test because the check is strictly greater.
                long availableBytes = blocks * blockSize;
                long a = (availableBytes / (1024 * 1024L));
                if(a>maxNumOfMB){
                    isSave = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isSave;
    }

}
