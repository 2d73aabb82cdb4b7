/*
 * Shows a server page in a WebView with a progress bar. initTitle takes both the title and the
 * page to load from page(), so a subclass that overrides page() changes both. The back button
 * fades before finishing. The bar is shown while progress is below 100 and hidden at 100 or when
 * the page finishes.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.base.BaseActivity;
import com.example.util.MyUrl;
import com.example.util.TitleBar;

/**
 * 注册协议：用WebView显示后台的注册协议页；平台介绍、使用说明、关于我们（JieShaoActivity、AboutActivity）同此，只换页名
 */
public class ZhuCeXieYiActivity extends BaseActivity {
	private WebView webView;
	private ProgressBar mBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhu_ce_xie_yi);
		webView = (WebView) findViewById(R.id.web_xieyi);
		mBar = (ProgressBar) findViewById(R.id.pb_xieyi);
		// Must run after webView and mBar are found, since it sets their clients and starts the
		// load.
		initTitle();
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, page(), "", -1, new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.Left_titlebar:
					// Same 200 ms fade from 30% opacity as elsewhere, with finish only after it
					// ends.
					ObjectAnimator oa1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
					oa1.setDuration(200);
					oa1.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							finish();
						}
					});
					oa1.start();
					break;
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Below 100 shows and updates the bar; 100 hides it, and onPageFinished hides it
				// as well.
				if (newProgress < 100) {
					mBar.setVisibility(View.VISIBLE);
					mBar.setProgress(newProgress);
				} else {
					mBar.setVisibility(View.GONE);
				}
			}
		});
		// page() is appended as the catename query value.
		webView.loadUrl(MyUrl.ABOUT + "?catename=" + page());
	}

	/** 后台页的名字，也是标题 */
	protected String page() {
		return "注册协议";
	}

	@Override
	public void onClick(View v) {

	}
}
