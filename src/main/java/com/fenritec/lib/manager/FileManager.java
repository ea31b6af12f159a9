/*
 * Picks and creates storage folders and file paths for the app. getFilesDir and getFilesCacheDir
 * use app-specific external storage only when isSdCardAvaiableSpace reports more than 100 MB free
 * on mounted external storage, and internal storage otherwise. Most path helpers build on those
 * two and create missing subfolders with mkdirs. getAppFilesCacheDir always uses the internal
 * cache. The SD-card data helpers keep the root "data" folder in the static SDCARD_DATA_DIR after
 * the first call.
 */
package com.fenritec.lib.manager;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.fenritec.lib.Utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件管理类
 */

public class FileManager {

    /**
     * Subfolder name that getFilesDirImagePath appends to the files dir.
     */
    private static final String PICTURE = "picture";


    /**
     * Assigned only by getSdCardDataDir, and only while still null, so the first computed path is
     * reused for the rest of the process.
     */
    private static File SDCARD_DATA_DIR;


    /**
     * 获取应用程序可用路径，sd卡空间足够时用外部存储空间，否则用内部存储空间
     *
     * @param context 上下文
     * @return 文件夹
     */
    public static File getFilesDir(Context context) {
        File messageFolder = null;
        // The check is strict (available > 100), so exactly 100 MB free, or unmounted storage,
        // selects internal files dir.
        if (!isSdCardAvaiableSpace(100)) {
            // sd卡不存在的情况
            messageFolder = context.getFilesDir();
        } else {
            // sd卡存在的情况
            messageFolder = context.getExternalFilesDir("app");

        }

        return messageFolder;
    }

    /**
     * 获取应用程序可用路径，sd卡空间足够时用外部存储空间，否则用内部存储空间
     *
     * @param context 上下文
     * @return 文件夹
     */
    public static String getFilesDirPath(Context context) {
        return getFilesDir(context).getAbsolutePath();
    }

    /**
     * 获取应用程序可用路径，sd卡空间足够时用外部存储空间，否则用内部存储空间, 后面拼接某个文件之后，然后检查是否存在，如果没有就创建改文件夹，
     * 然后返回路径
     *
     * @param context 上下文
     * @return 文件夹
     */
    public static String getFilesDirPath(Context context, String subdir) {
        File mFile = getFilesDir(context);
        // subdir may hold separators, e.g. "a/b"; mkdirs then creates every missing level.
        File file = new File(mFile, subdir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Passing null means no subfolder branch runs and the base cache dir is returned as is.
     */
    public static File getFilesCacheDir(Context context) {
        return getFilesCacheDir(context, null);
    }

    /**
     * 获取缓存文件夹
     *
     * @param context 上下文
     * @param subdir  文件夹名称
     * @return 文件夹
     */
    public static File getFilesCacheDir(Context context, String subdir) {
        File messageFolder = null;
        // Same 100 MB rule as getFilesDir; the external branch uses the default external cache dir
        // with no type folder.
        if (!isSdCardAvaiableSpace(100)) {
            // sd卡不存在的情况
            messageFolder = context.getCacheDir();
        } else {
            // sd卡存在的情况
            messageFolder = context.getExternalCacheDir();
        }
        // The subfolder is appended and created only when Utils.isEmpty(subdir) is false.
        if (!Utils.isEmpty(subdir)) {
            messageFolder = new File(messageFolder.getAbsolutePath(), subdir);
            if (!messageFolder.exists()) {
                messageFolder.mkdirs();
            }
        }
        // Only reached with null when no subfolder was added: getExternalCacheDir can return null
        // if shared storage is unavailable, and internal cache is used instead.
        if (messageFolder == null) {
            messageFolder = context.getCacheDir();
        }
        return messageFolder;
    }

    public static String getFilesCachePath(Context context) {
        return getFilesCacheDir(context).getAbsolutePath();
    }

    /**
     * subdir is joined here rather than passed down, e.g. "img" gives <cache>/img, created if
     * absent.
     */
    public static String getFilesCachePath(Context context, String subdir) {
        File mFile = getFilesCacheDir(context);
        File file = new File(mFile, subdir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取缓存文件路径
     *
     * @param fileNmae 文件名
     */
    public static String getCacheFilePath(Context context, String fileNmae) {
        // Only builds a string: "a.txt" gives <cache>/a.txt, and no file or folder is created.
        return getFilesCachePath(context) + File.separator + fileNmae;
    }

    /**
     * 获取临时文件夹里面的临时文件
     *
     * @param context  上下文
     * @param dir      文件夹
     * @param fileName 文件名
     * @return 临时文件
     */
    public static File getTempFile(Context context, String dir, String fileName) {
        try {
            // fileName is the prefix, so it needs at least three characters or createTempFile
            // throws IllegalArgumentException; a null suffix gives ".tmp" with a unique number
            // between.
            File file = File.createTempFile(fileName, null, getFilesCacheDir(context, dir));
            file.deleteOnExit();
            return file;
        } catch (IOException e) {
            // Callers get null when the file cannot be created.
            return null;
        }
    }

    /**
     * 获取本应用存储空间临时文件夹里面的临时文件
     * @param context    上下文
     * @param dir        文件夹
     * @param fileName   文件名
     */
    public static File getAppTempFile(Context context, String dir, String fileName) {
        try {
            // Same as getTempFile, but the folder is always under internal cache.
            File file = File.createTempFile(fileName, null, getAppFilesCacheDir(context, dir));
            file.deleteOnExit();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 获取本应用存储空间缓存路径
     */
    public static File getAppFilesCacheDir(Context context) {
        return getAppFilesCacheDir(context, null);
    }


    /**
     * 获取本应用存储空间缓存路径
     * @param context    上下文
     * @param subdir     文件夹
     */
    public static File getAppFilesCacheDir(Context context, String subdir) {
        // Ignores external storage state entirely.
        File messageFolder = context.getCacheDir();
        if (!Utils.isEmpty(subdir)) {
            messageFolder = new File(messageFolder.getAbsolutePath(), subdir);
            if (!messageFolder.exists()) {
                messageFolder.mkdirs();
            }
        }
        if (messageFolder == null) {
            messageFolder = context.getCacheDir();
        }
        return messageFolder;
    }


    /**
     * Returns the first of Movies, Video, Media under the external root that exists as a
     * directory; if none does, the Movies path is returned without creating it.
     */
    public static String getVideoFilesCachePath(Context context) {
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String[] sdDirs = {"Movies", "Video", "Media"};
        for (String dir : sdDirs) {
            File file = new File(sdDir, dir);
            if (file != null && file.isDirectory()) {
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            }
        }
        return new File(sdDir, sdDirs[0]).getAbsolutePath();
    }


    /**
     * 获取拍照图片上传的图片路径(第几张)
     */
    public static String getUploadPicTempFileMore(Context context, int more) {
        // more = 2 gives <files>/picture/upload2.jpg; the folder is ensured, the jpg is not
        // created.
        return getFilesDirImagePath(context) + File.separator + "upload" + more + ".jpg";
    }

    /**
     * 在应用程序目录下创建图片缓存文件夹位置
     */
    public static String getFilesDirImagePath(Context context) {
        // mkdirs runs only when the folder is absent; the absolute path is returned in both
        // branches.
        File mFile = new File(getFilesDirPath(context) + File.separator + PICTURE);
        if (!mFile.exists()) {
            mFile.mkdirs();
            return mFile.getAbsolutePath();
        } else {
            return mFile.getAbsolutePath();
        }
    }

    /**
     * 文件是否保存在下载文件夹中
     *
     * @param fileName 文件完整名称
     */
    public static boolean isFileSaveInPath(Context context, String fileName) {
        // Looks in the app-specific external Downloads type folder, not the public Downloads
        // folder.
        return isFileExist(context, fileName, Environment.DIRECTORY_DOWNLOADS);
    }


    /**
     * 文件是否保存在应用外部存储的指定类型文件夹中
     *
     * @param fileName  文件完整名称
     * @param direction 类型
     */
    public static boolean isFileExist(Context context, String fileName, String direction) {
        // Returns false without touching storage when external storage is not mounted.
        if (isExternalStorageWritable()) {
            File file = context.getExternalFilesDir(direction);
            if (file != null) {
                File file1 = new File(file, fileName);
                return file1.exists();
            }
        }
        return false;
    }

    /**
     * sd卡是否存在以及是否可以读写
     */
    public static boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts, so read-only mounted storage returns false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    /**
     * Targets the public Downloads folder under the external root, creating it, and throws when
     * space is short.
     */
    @Deprecated
    public static String getFileSavePath(String fileName, long size)
            throws Exception {
        File messageFolder;
        String path = Environment.getExternalStorageDirectory().getPath();
        messageFolder = new File(path, Environment.DIRECTORY_DOWNLOADS);
        messageFolder.mkdirs();
        // A 5,242,880-byte size becomes 5, needing over 5 MB free; anything under 1 MB becomes 0
        // and passes once at least 1 MB is free.
        if (size >= 0) {
            // size is in bytes but the check takes MB, so size / (1024 * 1024) converts it to MB
            // before the comparison. A negative size skips the space check entirely.
            if (!isSdCardAvaiableSpace((int) (size / (1024 * 1024)))) {
                throw new Exception("存储空间不足");
            }
        }
        return messageFolder + File.separator + fileName;
    }


    /**
     * dir "logs", fileName "a.txt" gives <external root>/data/logs/a.txt; folders are created, the
     * file is not.
     */
    public static String getSdCardDataPath(String dir, String fileName) {
        return getSdCardDataDir(dir) + File.separator + fileName;
    }

    public static String getSdCardDataDir(String dir) {
        File levelFolder;
        String path = Environment.getExternalStorageDirectory().getPath();
        // The root computed just above is used only on this first call.
        if (SDCARD_DATA_DIR == null) {
            SDCARD_DATA_DIR = new File(path + File.separator + "data");//SD卡根目录下新建文件夹 data
            if (SDCARD_DATA_DIR != null) {
                if (!SDCARD_DATA_DIR.exists()) {
                    SDCARD_DATA_DIR.mkdirs();
                }
            }
        }
        if (Utils.isEmpty(dir)) {
            levelFolder = SDCARD_DATA_DIR;
        } else {
            // A non-empty dir is created under the cached data folder on each call if missing.
            levelFolder = new File(SDCARD_DATA_DIR.getAbsolutePath(), dir);//在SD卡的 data 目录下，建 dir文件夹
            if (levelFolder != null) {
                if (!levelFolder.exists()) {
                    levelFolder.mkdirs();
                }
            }
        }
        return levelFolder.getAbsolutePath();
    }


    /**
     * 判断sd卡空间是否满足所需空间
     *
     * @param sizeMb 比较的空间（MB）
     * @return true:满足 false:不满足
     */
    public static boolean isSdCardAvaiableSpace(int sizeMb) {
        // Exceptions from StatFs are caught and reported as not enough space.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // 可用空间（MB）
                long availableSize = (long) fs.getAvailableBlocks() * (long) fs.getBlockSize() / (1024 * 1024);
                if (availableSize > sizeMb) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


}
