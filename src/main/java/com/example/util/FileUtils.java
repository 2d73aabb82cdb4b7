/*
 * Writes bitmaps as JPEG files into one shared folder on external storage, and empties that folder
 * of its files.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 上传前的图片（发布页面缩小后的图、裁剪后的头像）存在SDPATH下，名字加.JPEG；发布成功后删掉。 */
public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	public static void saveBitmap(Bitmap bm, String picName) {
		File dir = new File(SDPATH);
		dir.mkdirs();
		try {
			// The file name gets a ".JPEG" suffix and quality 90 is used; an IOException is only
			// printed.
			FileOutputStream out = new FileOutputStream(new File(dir, picName + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void deleteDir() {
		File[] files = new File(SDPATH).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
