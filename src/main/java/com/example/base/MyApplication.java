/*
 * Process-wide setup. On start it creates the single Volley queue exposed through getHttpQueue and
 * configures the ImageLoader singleton with defaultOptions, then starts the push and chat SDKs.
 */
package com.example.base;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.hyphenate.easeui.controller.EaseUI;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局的Application：一个Volley请求队列，启动时初始化图片加载
 */
public class MyApplication extends Application {
	/**
	 * Static so any class can reach it. It stays null until onCreate has run.
	 */
	private static RequestQueue queue;

	@Override
	public void onCreate() {
		super.onCreate();
		queue = Volley.newRequestQueue(getApplicationContext());
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(defaultOptions()).build();
		ImageLoader.getInstance().init(configuration);
		// 推送
		PushManager.getInstance().initialize(getApplicationContext());
		// 聊天界面（新消息提示）
		EaseUI.getInstance().init(this);
	}

	public static RequestQueue getHttpQueue() {
		return queue;
	}

	/**
	 * 图片加载的默认配置
	 */
	public static DisplayImageOptions defaultOptions() {
		// Every call builds a new options object. With both caches on, a loaded image is reused
		// from memory or disk instead of being fetched again.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
