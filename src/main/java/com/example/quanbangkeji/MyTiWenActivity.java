/*
 * Shows the signed-in member's own posts page by page and opens FindDetailsActivity with a row's
 * id when it is tapped. volley_list POSTs the member id, page and page size, then parses each
 * element and its image list into adapter rows. Pull-down replaces the adapter with a fresh one
 * and loads page 1, while pull-up advances pn; a network error steps pn back so the same page is
 * asked for again. Every response ends with handler message 100, which stops the refresh
 * indicators.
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
import com.example.adapter.MyLunTanAdapter1;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.ImageInfo;
import com.example.info.UserInfo;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTiWenActivity extends BaseActivity {
	private ListViewForScrollView listView;
	private MyLunTanAdapter1 adapter;
	private PullToRefreshView pullToRefreshView;
	private CustomProgressDialog dialog;
	/**
	 * Both values are sent on every request; pn is changed by the refresh listeners and by the
	 * error callback.
	 */
	private int pn = 1, ps = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ti_wen);
		initTitle();
		initView();
		volley_list();
	}

	private void initView() {
		dialog = new CustomProgressDialog(MyTiWenActivity.this, "加载中...",
				R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		listView = (ListViewForScrollView) findViewById(R.id.tiwen_list);
		// The adapter is not bound here; the list first gets it after a successful load or a
		// header refresh.
		adapter = new MyLunTanAdapter1(MyTiWenActivity.this, listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_tiwen);
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						pn = 1;
						// Instead of clearing rows, a new empty adapter replaces the old one and
						// is bound at once, so the list empties before page 1 reloads.
						adapter = new MyLunTanAdapter1(MyTiWenActivity.this, listView);
						listView.setAdapter(adapter);
						volley_list();
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						pn = pn + 1;
						volley_list();
					}
				});
		pullToRefreshView.setFooter(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is mapped to that row's id, which FindDetailsActivity
				// receives as "id".
				startActivity(new Intent(MyTiWenActivity.this,FindDetailsActivity.class).putExtra("id", adapter.getItem(position).getId()));
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				pullToRefreshView.onHeaderRefreshComplete();
				// The footer completion gets the last row index, which is -1 when nothing is
				// loaded.
				pullToRefreshView.onFooterRefreshComplete(adapter.getCount() - 1);
				break;
			}
		};
	};

	private void volley_list() {
		final String memberid = UserManager.getInstance().getAccountId(
				MyTiWenActivity.this);
		// memberid is captured once, while pn and ps are read in getParams when Volley builds the
		// body.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.app-backend.example/json/social/mmbdynamic/list.aspx", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// Only res 1 with a positive count is parsed; res 1 with count 0 falls
							// to the else branch and shows the server's msg.
							if (object.optInt("res") == 1
									&& object.optInt("count") > 0) {
								JSONArray array = object
										.optJSONArray("elements");
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject object2 = array
												.optJSONObject(i);
										JSONArray array3 = object2
												.optJSONArray("imglist");
										List<ImageInfo> info = new ArrayList<ImageInfo>();
										// The null test in the loop condition turns a missing
										// imglist into an empty image list.
										for (int j = 0; array3 != null && j < array3.length(); j++) {
											JSONObject object3 = array3.optJSONObject(j);
											ImageInfo info2 = new ImageInfo();
											info2.setIcon(object3.optString("iconimgurl"));
											info.add(info2);
										}
										UserInfo userInfo = new UserInfo();
										// Name and icon are set to empty strings because the
										// reply's fields are used only for the post itself.
										userInfo.setName("");
										userInfo.setIcon("");
										userInfo.setTime(object2
												.optString("date"));
										userInfo.setContent(object2
												.optString("contents"));
										userInfo.setPingluncount1(object2
												.optInt("replycount"));
										userInfo.setZancount1(object2
												.optInt("zan"));
										// optBoolean gives false when "haszan" is absent.
										userInfo.ishas = object2
												.optBoolean("haszan");
										userInfo.setId(object2.optInt("id"));
										userInfo.setDaImageInfo(info);
										adapter.addData(userInfo);
									}
									adapter.notifyDataSetChanged();
									listView.setAdapter(adapter);
								}

								dialog.dismiss();
							} else {
								dialog.dismiss();
								ToastUtil.show(MyTiWenActivity.this,
										object.optString("msg"));
							}
							// A successful reply and a server-reported failure both post 100 to
							// end refreshing.
							handler.sendEmptyMessage(100);
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							ToastUtil.show(MyTiWenActivity.this, "加载失败");
							handler.sendEmptyMessage(100);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						// This undoes the footer refresh's increment, so the next pull-up asks for
						// the same page again.
						pn--;
						handler.sendEmptyMessage(100);
						Toast toast = new Toast(MyTiWenActivity.this);
						toast.setDuration(2000);
						View view = LayoutInflater.from(MyTiWenActivity.this)
								.inflate(R.layout.shibai_layout, null);
						toast.setView(view);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("memberid", memberid);
				params.put("pn", pn + "");
				params.put("ps", ps + "");
				return params;
			}
		};
		request.setTag("myques");
		MyApplication.getHttpQueue().add(request);

	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "我的提问", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						ObjectAnimator anim = ObjectAnimator.ofFloat(v,
								"alpha", 0.3f, 1.0f);
						// The back button fades from 0.3 to full alpha over 200 ms and then
						// finishes the activity.
						anim.setDuration(200);
						anim.addListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								finish();
							}
						});
						anim.start();
					}
				});
	}

	@Override
	public void onClick(View v) {

	}

}
