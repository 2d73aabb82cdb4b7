/*
 * Builds one slide for CycleViewPager: a center-cropped ImageView whose picture ImageLoader fills
 * in later.
 */
package com.example.lunbo;

import android.content.Context;
import android.widget.ImageView;

import com.example.base.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播用的图片：一个铺满的ImageView，图片由ImageLoader从网络加载。
 */
public class ViewFactory {

	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Loading is asynchronous and uses the shared cached options, so the view is returned
		// before its image arrives.
		ImageLoader.getInstance().displayImage(url, imageView, MyApplication.defaultOptions());
		return imageView;
	}
}
