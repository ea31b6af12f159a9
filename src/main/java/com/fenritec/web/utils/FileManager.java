/*
 * Picks a cache directory for files: the app's external cache when external storage is mounted
 * with more than 100 MB free, otherwise the internal cache. It can then create a named
 * subdirectory beneath it.
 */
package com.fenritec.web.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class FileManager {

	/**
	 * 获取储存文件的缓存地址
	 */
	public static File getFilesCacheDir(Context context) {
		return getFilesCacheDir(context, null);
	}

	/**
	 * 获取储存文件的缓存地址，并且新建一个目录 备注:如果有sd卡并且有100M以上空间，则获取SD卡目录。
	 */
	public static File getFilesCacheDir(Context context, String dir) {
		File cacheDir = null;
		// The check is strict, so exactly 100 MB free still selects the internal cache.
		if (!isSdCardAvaiableSpace(100)) {
			cacheDir = context.getCacheDir();
		} else {
			cacheDir = context.getExternalCacheDir();
		}
		if (!TextUtils.isEmpty(dir)) {
			cacheDir = new File(cacheDir.getAbsolutePath(), dir);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		}
		// If the chosen directory is null, the internal cache is returned instead.
		return cacheDir == null ? context.getCacheDir() : cacheDir;
	}

	/**
	 * 获取缓存目录下的子目录路径，不存在则创建
	 */
	public static String getFilesCachePath(Context context, String dir) {
		// Resolves against the root chosen by the one-argument overload, then creates the
		// subdirectory if it is missing.
		File dirFile = new File(getFilesCacheDir(context), dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return dirFile.getAbsolutePath();
	}

	/***
	 * 判断此SD卡是否有剩余空间
	 * 
	 * @param needSizeMb
	 *            需要的剩余空间 int M为单位，如需要10M剩余空间，则int传入参数为10
	 * @return boolean 返回值为真如果SD卡有剩余空间；返回值为假如果没有剩余空间或SD卡不存在
	 * 
	 */
	public static boolean isSdCardAvaiableSpace(int needSizeMb) {
		boolean result = false;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getPath();
				StatFs statFs = new StatFs(path);
				long size = statFs.getBlockSize();
				// Multiplying by the long block size keeps the product in long arithmetic. For
				// example, 30000 blocks of 4096 bytes give 122880000 / 1048576 = 117 MB.
				long l = statFs.getAvailableBlocks() * size / 1048576L;
				if (l > needSizeMb)
					result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
