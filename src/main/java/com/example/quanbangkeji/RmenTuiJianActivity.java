/*
 * Shows a paged grid of recommended products, fetched by POST from the product list endpoint with
 * isrecommend set to true. onCreate builds the title bar and views, shows a loading dialog and
 * sends the first request. Each response adds the parsed items to the adapter and attaches that
 * adapter to the grid again. Header and footer pulls change pn (a header pull also swaps in a new
 * adapter) and then call the same request method. Every outcome posts message 100 to the handler,
 * which ends both pull indicators, and tapping a cell opens the detail screen with that item's id.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.GridViewAdapter1;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.view.CustomProgressDialog;
import com.example.view.MyGridView;
import com.example.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RmenTuiJianActivity extends BaseActivity {

	private TitleBar titleBar;
	private PullToRefreshView pullToRefreshView;
	private CustomProgressDialog dialog;
	private MyGridView myGridView;
	private GridViewAdapter1 adapter;
	/**
	 * Starts at 1. A header pull reloads page 1; a footer pull adds one and asks for the next
	 * page.
	 */
	private int pn = 1;
	/**
	 * Page size sent as ps on every request; nothing here changes it.
	 */
	private int ps = 10;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				pullToRefreshView.onHeaderRefreshComplete();
				// Passes the last item's position, so with 10 items loaded the value is 9, and
				// with an empty adapter it is -1.
				pullToRefreshView
						.onFooterRefreshComplete(adapter.getCount() - 1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rmen_tui_jian);

		initTitle();
		initView();

		volley_tuijian();
	}

	private void volley_tuijian() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.shop.example/json/product/list.aspx", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "首页推荐的结果" + response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							// optInt yields 0 for a missing key, so a reply without res matches
							// neither branch and only the handler message below follows.
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								JSONArray jsonArray = jsonObject
										.optJSONArray("elements");
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = jsonArray
												.optJSONObject(i);
										UserInfo userInfo = new UserInfo();
										userInfo.setIcon(jsonObject2
												.optString("iconimgurl"));
										userInfo.setTitle(jsonObject2
												.optString("name"));
										userInfo.setPrice(jsonObject2
												.optString("currentprice"));
										userInfo.setId(jsonObject2
												.optInt("id"));
										// Items are appended, never replaced, so footer pages pile
										// up; a header pull relies on onHeaderRefresh having
										// swapped in an empty adapter first.
										adapter.addData(userInfo);
									}
									adapter.notifyDataSetChanged();
									// Attaching the adapter again after each page makes the grid
									// show whichever adapter instance is current, which after a
									// header pull is the new one.
									myGridView.setAdapter(adapter);
									dialog.dismiss();
								}
							} else if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") == 0) {
								dialog.dismiss();
								ToastUtil.show(RmenTuiJianActivity.this,
										jsonObject.optString("msg"));
							}
							// Sent after any response that parses, so the pull indicators stop
							// even when no items came back. A JSONException sends it below.
							handler.sendEmptyMessage(100);
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							handler.sendEmptyMessage(100);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or server error, stops the dialog and both pull indicators
						// and shows a load-failure toast.
						dialog.dismiss();
						handler.sendEmptyMessage(100);
						ToastUtil.show(RmenTuiJianActivity.this, "加载失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Numbers go as decimal strings; two footer pulls after opening send pn=3, ps=10.
				Map<String, String> map = new HashMap<String, String>();
				map.put("isrecommend", "true");
				map.put("pn", pn + "");
				map.put("ps", ps + "");
				return map;
			}
		};
		// The tag groups this request so the shared queue can cancel it by tag.
		request.setTag("shouyetuijian");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_rmen);
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		// Shown only once here; later pulls do not show it again, and the response handlers
		// dismiss it.
		dialog.show();
		myGridView = (MyGridView) findViewById(R.id.mygrid);
		adapter = new GridViewAdapter1(RmenTuiJianActivity.this);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(RmenTuiJianActivity.this,
						ShangPinDetailsActivity.class);
				intent.putExtra("id", adapter.getItem(arg2).getId());
				startActivity(intent);
			}
		});
		// 下来刷新加上拉加载
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// With pn reset and an empty adapter, the next response rebuilds the grid
						// from page 1 only.
						pn = 1;
						adapter = new GridViewAdapter1(RmenTuiJianActivity.this);
						volley_tuijian();
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// No upper bound is kept here; the server's count decides when a page
						// comes back empty.
						pn = pn + 1;
						volley_tuijian();
					}
				});
		pullToRefreshView.setFooter(true);
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "推荐商品", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View arg0) {

						// The back button fades from 0.3 to full alpha over 200 ms, and finish
						// runs in onAnimationEnd so the fade plays before the screen closes.
						ObjectAnimator alpha = ObjectAnimator.ofFloat(arg0,
								"alpha", 0.3f, 1f);
						alpha.setDuration(200);
						alpha.addListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								finish();

							}

						});
						alpha.start();
					}
				});
	}

	/**
	 * No view in this screen registers the activity itself as its click listener; clicks go to the
	 * listeners set in initTitle and initView.
	 */
	@Override
	public void onClick(View arg0) {

	}
}
