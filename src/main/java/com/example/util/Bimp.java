/*
 * Holds the images picked on the publishing pages in static lists that every caller shares. It
 * also decodes one picture file into a bitmap small enough to keep in memory.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布页面（发帖、需求、工程）选中的图片：drr是选中图片的路径，bmp是已经缩小好的图，
 * max是drr里已经转成bmp的张数。
 */
public class Bimp {
	public static int max = 0;
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/** 读入图片并按2的倍数缩小，使宽高都不超过1000像素 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0) {
			throw new IOException("不是图片: " + path);
		}
		int scale = 1;
		// Doubles the sample size until both sides fit. For example, 3000x2000 gives 1500x1000 at
		// 2, which is still over, then 750x500 at 4.
		while (options.outWidth / scale > 1000 || options.outHeight / scale > 1000) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("不是图片: " + path);
		}
		return bitmap;
	}
}
