/*
 * Measures and empties the app's internal cache directory, and the external one when storage is
 * mounted. Both public methods walk the same directories recursively, and sizes are summed in
 * bytes before being turned into text with a unit.
 */
package com.example.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除：应用的内部缓存目录和（存储卡挂载时）外部缓存目录
 */
public class DataCleanManager {

	/** 缓存总大小，如 "1.25MB" */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/** 清除全部缓存 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/** 删除目录里的内容，目录本身留着 */
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// A directory is emptied first because File.delete removes only empty directories;
			// failed deletes are ignored.
			if (child.isDirectory()) {
				deleteDir(child);
			}
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null) {
			return 0;
		}
		// listFiles gives null for a non-directory or an unreadable one, and that counts as zero
		// bytes.
		File[] fileList = file.listFiles();
		if (fileList == null) {
			return 0;
		}
		for (File f : fileList) {
			if (f.isDirectory()) {
				size += getFolderSize(f);
			} else {
				size += f.length();
			}
		}
		return size;
	}

	/** 格式化单位 */
	private static String getFormatSize(double size) {
		// Each step divides by 1024: 1310720 bytes is 1280 KB, then 1.25 MB, giving "1.25MB".
		// Anything under 1024 bytes gives "0K".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
