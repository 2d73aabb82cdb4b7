/*
 * Shows the items that points can buy and, on request, the member's exchange records. onCreate
 * registers a receiver for jifenflush and sends one POST for the item list. The reply fills
 * GridViewAdapter1 and only then attaches it to the grid, and the loading dialog shown in initView
 * is closed by either callback. The 兑换记录 button fetches the records after its fade and lists them
 * in a dialog. The receiver restamps every item with the new points total after an exchange.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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
import com.example.util.MyUrl;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城: the items that points buy, in a grid whose 兑换 opens JiFenActivity2, and the member's
 * exchange records.
 */
public class JiFenShangChengActivity extends BaseActivity {

	private GridView gridView;
	private TextView jilu;
	private GridViewAdapter1 adapter;
	/** The member's points total, from JifenActivity; every item carries it to JiFenActivity2. */
	private String jifen;
	/**
	 * Page 1 with room for 100 items; pn never changes, so only one page is asked for.
	 */
	private int pn = 1;
	private int ps = 100;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ji_fen_shang_cheng);
		jifen = getIntent().getStringExtra("jifen");
		initTitle();
		initView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("jifenflush");
		// Registered before the list request and removed in onDestroy, so a jifenflush broadcast
		// sent while the page lives updates the grid.
		registerReceiver(receiver, intentFilter);
		volley_list();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initView() {
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		// Shown before the request starts; each of volley_list's callbacks dismisses it.
		dialog.show();
		gridView = (GridView) findViewById(R.id.jifen_gridview);
		jilu = (TextView) findViewById(R.id.duihuan_jilu);
		jilu.setOnClickListener(this);
		adapter = new GridViewAdapter1(this);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "积分商城", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,
								"alpha", 0.3f, 1.0f);
						animator1.setDuration(200);
						animator1.addListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								finish();
							}
						});
						animator1.start();
					}
				});
	}

	private void volley_list() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				MyUrl.JIFENLIST, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "积分商城列表的结果" + response);
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// An empty list (res 1 but count 0) takes the else branch and shows
							// the server's msg.
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								JSONArray array = jsonObject
										.optJSONArray("elements");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.optJSONObject(i);
									UserInfo info = new UserInfo();
									// Each item is marked content "1" and carries id, name as
									// title, score as price, the icon URL and the member's current
									// points.
									info.setContent("1");
									info.setId(object.optInt("id"));
									info.setTitle(object.optString("name"));
									info.setPrice(object.optString("score"));
									info.setIcon(object.optString("iconimgurl"));
									info.setCancle(jifen);
									adapter.addData(info);
								}
								// The adapter is attached only after it is filled, so a failed or
								// empty load leaves the grid without one.
								gridView.setAdapter(adapter);
							} else {
								ToastUtil.show(JiFenShangChengActivity.this,
										jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastUtil.show(JiFenShangChengActivity.this, "网络异常，请稍后重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberid", memberid);
				map.put("pn", pn + "");
				map.put("ps", ps + "");
				return map;
			}
		};
		// The tag lets the request be cancelled from the Volley queue by name.
		request.setTag("jifenlist");
		MyApplication.getHttpQueue().add(request);
	}

	/** 兑换记录: the member's exchanges, listed in a dialog. */
	private void volley_jilu() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				MyUrl.MYJIFENLIST, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "积分兑换列表的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Same rule as the item list: res 1 with a positive count, else the
							// server's msg.
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								JSONArray array = jsonObject
										.optJSONArray("elements");
								String[] items = new String[array.length()];
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.optJSONObject(i);
									// Each record is one entry of name, two spaces, score and 积分,
									// then the date on a second line. For example, name cup and
									// score 200 give cup  200积分 above the date.
									items[i] = object.optString("name") + "  "
											+ object.optString("score") + "积分\n"
											+ object.optString("date");
								}
								new AlertDialog.Builder(JiFenShangChengActivity.this)
										.setTitle("兑换记录").setItems(items, null)
										.setPositiveButton("确定", null).show();
							} else {
								ToastUtil.show(JiFenShangChengActivity.this,
										jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(JiFenShangChengActivity.this, "网络异常，请稍后重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberid", memberid);
				// Fixed to page 1 of up to 100 records, independent of the pn and ps fields.
				map.put("pn", "1");
				map.put("ps", "100");
				return map;
			}
		};
		request.setTag("jifenjilu");
		MyApplication.getHttpQueue().add(request);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.duihuan_jilu:
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			animator1.setDuration(200);
			animator1.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The record request starts only after the 200 ms fade ends.
					volley_jilu();
				}
			});
			animator1.start();
			break;
		default:
			break;
		}
	}

	/** After an exchange, the points left become the total that the items carry. */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts carrying the jifenflush extra count. The int becomes a string, e.g.
			// 350 gives "350", and 0 is used when the extra is not an int.
			if (intent.hasExtra("jifenflush")) {
				jifen = "" + intent.getIntExtra("jifenflush", 0);
				// Every item loaded so far is restamped, then the grid redraws once.
				for (int i = 0; i < adapter.getCount(); i++) {
					adapter.getItem(i).setCancle(jifen);
				}
				adapter.notifyDataSetChanged();
			}
		}
	};
}
