/*
 * Shows the signed-in account's second-hand listings in a pull-to-refresh list, fetched page by
 * page from a POST endpoint with memberid, pn and ps. A loading dialog opens in initView, and each
 * response path dismisses it. Footer pulls advance pn and append the next page, while header pulls
 * reset pn to 1 and swap in a fresh adapter before reloading. Results reach the list through the
 * adapter field, and message 100 on the handler stops both refresh indicators. Tapping a row opens
 * ErShouDetailsActivity with that row's id.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.SecondHandAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySecondHandActivity extends BaseActivity {
	private CustomProgressDialog dialog;
	private PullToRefreshView pullToRefreshView;
	private ListViewForScrollView listView;
	private SecondHandAdapter adapter;
	/**
	 * pn is the 1-based page to request and ps the page size. The error listener lowers pn, so
	 * after a failure it points back at the last page that loaded.
	 */
	private int pn = 1, ps = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_second_hand);
		initTitle();
		initView();
		// initView must run first because it creates the dialog and adapter that the response
		// listener uses.
		volley_erhsou();
	}

	private void volley_erhsou() {
		final String memberid = UserManager.getInstance().getAccountId(MySecondHandActivity.this);

		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://www.service.example/json/user/secondhand/list.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						LogUtils.e("response", "我的二手列表的结果"+ s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							// Every outcome dismisses the loading dialog. A count
							// above 0 appends rows to what the adapter already holds, and a count
							// of 0 leaves the list unchanged.
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								JSONArray array = jsonObject
										.optJSONArray("elements");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject2 = array
											.optJSONObject(i);
									UserInfo info = new UserInfo();
									// The server's name, region and rawimgurl fields map onto the
									// row's title, address and icon.
									info.setTitle(jsonObject2.optString("name"));
									info.setPrice(jsonObject2.optString("price"));
									info.setAddress(jsonObject2.optString("region"));
									info.setIcon(jsonObject2.optString("rawimgurl"));
									info.setId(jsonObject2.optInt("id"));
									adapter.addData(info);
								}
								dialog.dismiss(); 
								adapter.notifyDataSetChanged();
								// The adapter is attached again after every page that returned
								// rows.
								listView.setAdapter(adapter);
							} else if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") == 0) {
								dialog.dismiss();
							} else {
								dialog.dismiss();
								ToastUtil.show(MySecondHandActivity.this,
										jsonObject.optString("msg"));
							}
							// Sent for every parsed reply so the pull-to-refresh indicators stop,
							// and for a failed request. It is not sent when parsing throws.
							handler.sendEmptyMessage(100);
						} catch (JSONException e) {
							// A parse failure dismisses the dialog but shows no toast.
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dialog.dismiss();
						// Undoes the increment a footer pull made, so the next footer pull asks
						// for the same page again. For example, a failed request for page 3 leaves
						// pn at 2.
						pn--;
						handler.sendEmptyMessage(100);
						// The failure notice is a centred toast built from the shibai_layout view
						// rather than ToastUtil text.
						Toast toast = new Toast(MySecondHandActivity.this);
						toast.setDuration(2000);
						View view = LayoutInflater.from(MySecondHandActivity.this)
						.inflate(R.layout.shibai_layout, null);
						toast.setView(view);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("memberid", memberid); // 帐号id
				hashMap.put("pn", pn + ""); // 第几页
				hashMap.put("ps", ps + ""); // 单页记录
				return hashMap;
			}
		};
		stringRequest.setTag("ershou");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				pullToRefreshView.onHeaderRefreshComplete();
				// With ps 10, the value passed equals the row count before the current page, so pn
				// 2 gives 10.
				pullToRefreshView.onFooterRefreshComplete(pn * ps - 10);
			}
		};
	};

	private void initView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_second);
		dialog = new CustomProgressDialog(MySecondHandActivity.this,
				"正在加载...", R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		listView = (ListViewForScrollView) findViewById(R.id.second_listview);
		adapter = new SecondHandAdapter(MySecondHandActivity.this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the current adapter, which a header pull may have replaced.
				startActivity(new Intent(MySecondHandActivity.this,
						ErShouDetailsActivity.class).putExtra("id",
						adapter.getItem(position).getId()));
			}
		});
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header pull reloads from page one, replacing the list.
						pn = 1;
						adapter = new SecondHandAdapter(MySecondHandActivity.this);
						listView.setAdapter(adapter);
						volley_erhsou();
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// pn advances before the request, and the error listener decrements it
						// again if the request fails.
						pn++;
						volley_erhsou();
					}
				});
		pullToRefreshView.setFooter(true);
	}

	@Override
	public void onClick(View view) {

	}

	private void initTitle() {
		TitleBar titleBar_home = (TitleBar) findViewById(R.id.titlebar);
		titleBar_home.initTitleBar(R.drawable.fanhui2,
				"我的二手物品", "", -1,new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View view) {
						// The back button fades from 30% to full opacity over 200 ms, and finish
						// runs only after the animation ends.
						ObjectAnimator obm = ObjectAnimator
								.ofFloat(view, "alpha", 0.3F,1.0f);
						obm.setDuration(200);
							obm.addListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								finish();
							}

						});
						obm.start();
					}
				});
	}
}
