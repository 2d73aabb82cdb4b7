/*
 * Base screen for activities that host fragments. onCreate hides the title bar, applies the
 * translucent status setting and creates one progress dialog for the activity. It shows a toast
 * when no network is available and registers the activity with ActivityCollector. onDestroy
 * dismisses the dialog and unregisters the activity. Subclasses must implement click handling, and
 * they call showProgressDialog and DissProgressDialog around their own work.
 */
package com.example.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.example.util.ActivityCollector;
import com.example.util.SetState;
import com.example.util.ToastUtil;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	public ProgressDialog progressDialog = null;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so subclasses should call
		// setContentView only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		SetState.setTranslucentStatus(this, 0);
		progressDialog = new ProgressDialog(this);
		if(!isNetworkConnected()){
			ToastUtil.show(getApplicationContext(), "当前网络不可用喵!");
		}
		// The activity stays registered until onDestroy removes it.
		ActivityCollector.AddActivity(this);
	}
	@Override
	protected void onDestroy() {
		DissProgressDialog();
		super.onDestroy();
		ActivityCollector.RemoveActivity(this);
	}

	@Override
	public abstract void onClick(View v);
	
	/**
	 * 用来初始化show进度条
	 */
	public void showProgressDialog() {
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage("正在获取中...");
		// Without window focus the dialog is only configured and not shown, so a call made early
		// in onCreate shows nothing.
		if (hasWindowFocus()&&progressDialog!=null) {
			progressDialog.show();
		}
	}

	/**
	 * 用来dismisss进度条
	 */
	public void DissProgressDialog() {
		if (progressDialog != null) {

			progressDialog.dismiss();
		}
	}

	@Override
	public boolean hasWindowFocus() {
		return super.hasWindowFocus();
	}
	/**
	 * 用来检测网络工具类
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, and that case counts
		// as offline.
		return mNetworkInfo != null && mNetworkInfo.isAvailable();
	}

}
