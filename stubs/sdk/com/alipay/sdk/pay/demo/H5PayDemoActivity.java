/*
 * Outside code (stubs/sdk): the Alipay SDK demo's H5 pay page, a WebView of the url it is given
 * (Bundle extra "url"); without one it closes.
 */
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class H5PayDemoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String url = extras == null ? null : extras.getString("url");
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(url);
	}
}
