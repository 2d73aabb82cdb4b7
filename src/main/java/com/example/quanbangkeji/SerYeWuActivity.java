/*
 * Shows the signed-in member's service competition list in three tabs, each tied to a server
 * status code (3, 4 or 5), with pull-to-refresh paging. Select cancels pending requests, resets
 * the page, clears the adapter and calls volley_jingbiao. That call's listener parses the returned
 * elements into UserInfo rows, appends them, then posts message 100 to stop the refresh
 * indicators. The fields pn, status and type are shared by the tab switcher, the refresh listeners
 * and the request parameters. A broadcast receiver forwards integer extras to the handler, where
 * some codes re-select a tab. onDestroy cancels requests, unregisters the receiver and broadcasts
 * "msgcountks".
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.SerYeWuAdapter;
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

public class SerYeWuActivity extends BaseActivity {
	private PullToRefreshView pullToRefreshView;
	private ListViewForScrollView listView;
	private SerYeWuAdapter adapter;
	private TextView zulin, time, quyu;
	private CustomProgressDialog dialog;
	/**
	 * One-based page number sent as "pn". Select and header refresh reset it to 1, and footer
	 * refresh adds one.
	 */
	private int pn = 1;
	private int ps = 10;
	/**
	 * Server filter for the current tab: 3 for tab 0, 4 for tab 1, 5 for tab 2, set only by
	 * Select.
	 */
	private int status = 3;
	/**
	 * Index of the current tab (0, 1 or 2). The refresh listeners use it to reload the same tab,
	 * and volley_jingbiao uses it for phone masking.
	 */
	private int type = 0;
	private SerJiaBrocastReceiver receiver;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// Message 100 means a load finished. The footer position passed is adapter.getCount()
			// - 1, which is -1 when the list is empty.
			if (what == 100) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete(adapter.getCount() - 1);
			}
			// Codes 90, 91 and 93 come from the broadcast receiver and re-select tabs 0, 1 and 2.
			// Any other code is ignored.
			if (what == 90) {
				Select(0);
			}
			if (what == 91) {
				Select(1);
			}
			if (what == 93) {
				Select(2);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ser_ye_wu);
		// All three actions carry an int extra under the same key as the action name, and it is
		// forwarded to the handler as a message code.
		receiver = new SerJiaBrocastReceiver();
		IntentFilter intent = new IntentFilter();
		intent.addAction("sdelte");
		intent.addAction("sdelteto");
		intent.addAction("sdeltethree");
		registerReceiver(receiver, intent);
		initTitle();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling by the "seryewu" tag stops Volley from delivering pending responses whose
		// listeners would touch this activity's views.
		MyApplication.getHttpQueue().cancelAll("seryewu");
		dialog.dismiss();
		unregisterReceiver(receiver);
		Intent intent = new Intent();
		intent.setAction("msgcountks");
		sendBroadcast(intent);
		super.onDestroy();
	}

	/**
	 * The argument only affects phone masking. The status filter and page come from the fields
	 * when getParams runs.
	 */
	private void volley_jingbiao(final int type) {
		String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.service-platform.example/json/service/competition/list.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						LogUtils.e("ddddddd", "我的服务竞标的结果" + str);
						try {
							JSONObject json = new JSONObject(str);
							// Rows are added only when res is 1 and count is above 0. If res is 1
							// and count is 0, an empty-data toast is shown. With any other res
							// nothing is added and no toast appears, but the dialog is still
							// dismissed.
							if (json.optInt("res") == 1
									&& json.optInt("count") > 0) {
								JSONArray jarr = json.optJSONArray("elements");
								if (jarr != null && jarr.length() > 0) {
									for (int i = 0; i < jarr.length(); i++) {
										JSONObject ob = jarr.optJSONObject(i);
										UserInfo ser = new UserInfo();
										ser.setId(ob.optInt("requireid"));
										ser.setSockid(ob.optInt("id"));
										ser.setName(ob.optString("name"));
										ser.setPrice(ob.optString("fee"));
										ser.setDingdanhao(ob.optString("serialnumber"));
										ser.setTime(ob.optString("arrivetime"));
										ser.setAddress(ob.optString("address"));
										ser.setLianxiren(ob
												.optString("contactname"));
										// Mask the middle digits of the phone number
										if (!TextUtils.isEmpty(ob
												.optString("contactphone"))
												&& ob.optString("contactphone").length() >= 11
												&& (type == 0
														|| type == 2 || ob
														.optString("status")
														.equals("竞标中"))) {
											// Masking applies to numbers of 11 or more characters
											// on tabs 0 and 2, or on tab 1 when the row status is
											// "竞标中". For example, "13812345678" keeps characters
											// 0–2 and 7–10, giving "138****5678", and anything
											// past the eleventh character is dropped.
											ser.setPhone(ob.optString(
													"contactphone").substring(
													0, 3)
													+ "****"
													+ ob.optString(
															"contactphone")
															.substring(7, 11));
										} else {
											// Empty or short numbers, and tab 1 rows with any
											// other status, keep the raw value.
											ser.setPhone(ob
													.optString("contactphone"));
										}
										ser.setZhuangtai(ob
												.optString("status"));
										ser.setStatusVaule(ob
												.optInt("statusvalue"));
										adapter.addData(ser);
									}
									// The adapter is set on the list again after each page is
									// appended.
									adapter.notifyDataSetChanged();
									listView.setAdapter(adapter);
								}
							} else if (json.optInt("res") == 1
									&& json.optInt("count") == 0) {
								adapter.notifyDataSetChanged();
								ToastUtil.show(SerYeWuActivity.this, "暂无数据");
							}
							// Both the parsed path and the JSON failure path dismiss the dialog
							// and post 100, so the refresh indicators always stop.
							dialog.dismiss();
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
						// A network or server error gets the same cleanup plus a failure toast.
						// Rows already shown stay.
						dialog.dismiss();
						handler.sendEmptyMessage(100);
						ToastUtil.show(SerYeWuActivity.this, "加载失败，请稍后重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberid", memberid);
				LogUtils.e("ss", "======" + memberid);
				map.put("pn", pn + "");
				map.put("ps", ps + "");
				map.put("status", status + "");
				return map;
			}
		};
		// The shared tag lets Select, header refresh and onDestroy cancel every outstanding list
		// request at once.
		request.setTag("seryewu");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView() {
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh1);
		zulin = (TextView) findViewById(R.id.map_zulin);
		time = (TextView) findViewById(R.id.map_time);
		quyu = (TextView) findViewById(R.id.map_quyu);
		listView = (ListViewForScrollView) findViewById(R.id.es_listview);
		adapter = new SerYeWuAdapter(this, listView);
		zulin.setOnClickListener(this);
		time.setOnClickListener(this);
		quyu.setOnClickListener(this);
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Header refresh cancels pending loads, goes back to page 1 and clears the
						// rows before reloading. Any type other than 0 or 1 reloads as tab 2.
						MyApplication.getHttpQueue().cancelAll("seryewu");
						pn = 1;
						adapter.clear();
						if (type == 0) {
							volley_jingbiao(0);
						} else if (type == 1) {
							volley_jingbiao(1);
						} else {
							volley_jingbiao(2);
						}
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Footer refresh moves to the next page without clearing, so the new rows
						// are appended below the existing ones.
						pn = pn + 1;
						if (type == 0) {
							volley_jingbiao(0);
						} else if (type == 1) {
							volley_jingbiao(1);
						} else {
							volley_jingbiao(2);
						}
					}
				});
		pullToRefreshView.setFooter(true);
		// The first load shows tab 0 with status 3, using the dialog already shown above.
		Select(0);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "我的服务", "",
				-1, new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.Left_titlebar:
							// The back button fades from 0.3 to full opacity over 200 ms, and
							// finish runs only after the fade ends.
							ObjectAnimator anim2 = ObjectAnimator.ofFloat(v,
									"alpha", 0.3f, 1f);
							anim2.setDuration(200);
							anim2.addListener(new AnimatorListenerAdapter() {
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									// 改变属性并添加动画，动画结束后调用
									finish();
								}
							});
							anim2.start();
							break;

						default:
							break;
						}
					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// All three tab labels are reset first. The chosen one turns red only when Select runs
		// after its 200 ms fade.
		resback();
		switch (v.getId()) {
		// The ids map to tabs as follows: map_zulin to 0, map_time to 1, map_quyu to 2.
		case R.id.map_quyu:
			ObjectAnimator anim2 = ObjectAnimator
					.ofFloat(v, "alpha", 0.3f, 1f);
			anim2.setDuration(200);
			anim2.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// 改变属性并添加动画，动画结束后调用
					Select(2);
				}
			});
			anim2.start();
			break;
		case R.id.map_zulin:
			ObjectAnimator anim5 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			anim5.setDuration(200);
			anim5.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// 改变属性并添加动画，动画结束后调用
					Select(0);
				}
			});
			anim5.start();
			break;
		case R.id.map_time:
			ObjectAnimator anim51 = ObjectAnimator
					.ofFloat(v, "alpha", 0.3f, 1f);
			anim51.setDuration(200);
			anim51.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// 改变属性并添加动画，动画结束后调用
					Select(1);
				}
			});
			anim51.start();
			break;
		default:
			break;
		}
	}

	private void resback() {
		zulin.setTextColor(getResources().getColor(R.color.text_person_center));
		time.setTextColor(getResources().getColor(R.color.text_person_center));
		quyu.setTextColor(getResources().getColor(R.color.text_person_center));
	}

	private void Select(int i) {
		// Cancelling first keeps a late response from the previous tab from appending rows to the
		// newly cleared list. A value outside 0–2 does only this cancel.
		MyApplication.getHttpQueue().cancelAll("seryewu");
		switch (i) {
		case 0:
			type = 0;
			dialog.show();
			// Setting 0 and then incrementing leaves pn at 1, the same first page that header
			// refresh uses.
			pn = 0;
			pn++;
			status = 3;
			adapter.clear();
			volley_jingbiao(type);
			zulin.setTextColor(getResources().getColor(R.color.red));
			break;
		case 1:
			type = 1;
			dialog.show();
			pn = 0;
			pn++;
			status = 4;
			adapter.clear();
			volley_jingbiao(type);
			time.setTextColor(getResources().getColor(R.color.red));
			break;
		case 2:
			type = 2;
			dialog.show();
			pn = 0;
			pn++;
			status = 5;
			adapter.clear();
			volley_jingbiao(type);
			quyu.setTextColor(getResources().getColor(R.color.red));
			break;
		default:
			break;
		}
	}

	private class SerJiaBrocastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 0, which the handler ignores, so such a broadcast does
			// nothing.
			if (intent.getAction().equals("sdelte")) {
				int okc = intent.getIntExtra("sdelte", 0);
				handler.sendEmptyMessage(okc);
			}
			if (intent.getAction().equals("sdelteto")) {
				int okc = intent.getIntExtra("sdelteto", 0);
				handler.sendEmptyMessage(okc);
			}
			if (intent.getAction().equals("sdeltethree")) {
				int okc = intent.getIntExtra("sdeltethree", 0);
				handler.sendEmptyMessage(okc);
			}
		}

	}
}
