/*
 * Shows the signed-in member's history as a list, fetched from one of two endpoints chosen by the
 * "type" extra. Type 10 calls volley_jifen, which posts to moneydetail; any other value calls
 * volley_jilu, which posts to scoredetail. Both send memberid, pn and ps and read the same element
 * shape ("date", "des", "amount") into UserInfo rows added to MingXiAdapter, then attach the
 * adapter to the ListView. The progress dialog shown in initView is dismissed on every response,
 * parse failure and network error. A failed request shows a centred Toast built from the
 * shibai_layout view.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.MingXiAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiFenMingXiActivity extends BaseActivity {
	// 加载圈
	CustomProgressDialog dialog;
	private ListView listView;
	private MingXiAdapter adapter;
	/**
	 * type defaults to 0 when the extra is missing, so only 10 selects volley_jifen. pn and ps are
	 * fixed at 1 and 1000000 and sent unchanged with either request.
	 */
	private int type, pn = 1, ps = 1000000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ji_fen_ming_xi);
		// type must be read before initTitle, which picks the title text from it, and initView
		// must run before the request, whose listeners use adapter and dialog.
		type = getIntent().getIntExtra("type", 0);
		initTitle();
		initView();
		if (type == 10) {
			volley_jifen();
		} else {
			volley_jilu();
		}
	}

	/**
	 * 积分明细
	 */
	private void volley_jilu() {
		final String memberid = UserManager.getInstance().getAccountId(this);

		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://www.points-shop.example/json/user/mmbfinance/scoredetail.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						LogUtils.e("response", "我的积分的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// res 1 with count 0 falls into the else branch and shows "msg" even
							// when it is empty; volley_jifen skips an empty message instead.
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {

								// 数据返回正确
								JSONArray jsonArray = jsonObject
										.optJSONArray("elements");
								// Rows are added one by one through addData and the adapter is
								// attached only after the loop, so the list appears once fully
								// filled.
								for (int i = 0; i < jsonArray.length(); i++) {
									// 时间 标题 数额
									JSONObject object = jsonArray
											.optJSONObject(i);
									UserInfo userInfo = new UserInfo();
									userInfo.setTime(object.optString("date"));
									userInfo.setTitle(object.optString("des"));
									userInfo.setCount(object
											.optString("amount"));
									adapter.addData(userInfo);
								}
								listView.setAdapter(adapter);
							} else {
								ToastUtil.show(JiFenMingXiActivity.this,
										jsonObject.optString("msg"));
							}
							// Placed after the if/else so the dialog closes for both server
							// outcomes.
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();

						// Builds a Toast with a custom view rather than a text Toast, centred on
						// screen with zero offsets.
						Toast toast = new Toast(JiFenMingXiActivity.this);
						toast.setDuration(1000);
						View view = LayoutInflater.from(
								JiFenMingXiActivity.this).inflate(
								R.layout.shibai_layout, null);
						toast.setView(view);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				// pn and ps are sent as strings, e.g. "1" and "1000000".
				daHashMap.put("pn", "" + pn);
				daHashMap.put("ps", "" + ps);
				return daHashMap;
			}

		};
		stringRequest.setTag("next9");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	/**
	 * 账户明细
	 */
	private void volley_jifen() {

		final String memberid = UserManager.getInstance().getAccountId(this);

		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://www.points-shop.example/json/user/mmbfinance/moneydetail.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						LogUtils.e("response", "我的账户明细的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {

								// 数据返回正确
								JSONArray jsonArray = jsonObject
										.optJSONArray("elements");
								for (int i = 0; i < jsonArray.length(); i++) {
									// 时间 标题 数额
									JSONObject object = jsonArray
											.optJSONObject(i);
									UserInfo userInfo = new UserInfo();
									userInfo.setTime(object.optString("date"));
									userInfo.setTitle(object.optString("des"));
									userInfo.setCount(object
											.optString("amount"));
									adapter.addData(userInfo);
								}
								listView.setAdapter(adapter);
								dialog.dismiss();
							} else {
								dialog.dismiss();
								// The empty-string default makes a missing "msg" count as empty,
								// so no blank toast appears.
								if (!TextUtils.isEmpty(jsonObject.optString(
										"msg", ""))) {
									ToastUtil.show(JiFenMingXiActivity.this,
											jsonObject.optString("msg"));
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();

						Toast toast = new Toast(JiFenMingXiActivity.this);
						toast.setDuration(1000);
						View view = LayoutInflater.from(
								JiFenMingXiActivity.this).inflate(
								R.layout.shibai_layout, null);
						toast.setView(view);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				daHashMap.put("pn", "" + pn);
				daHashMap.put("ps", "" + ps);
				return daHashMap;
			}

		};
		stringRequest.setTag("next10");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	private void initView() {
		// 初始化 菊花圈
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		// 初始化listview
		listView = (ListView) findViewById(R.id.jifen_mingxi_listview);
		// The adapter is created empty here and set on the ListView only when a response with
		// entries arrives.
		adapter = new MingXiAdapter(this);

	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);

		// The centre title view is looked up so its text can be replaced after initTitleBar,
		// depending on type.
		TextView textView = (TextView) titleBar
				.findViewById(R.id.center_titltbar);

		titleBar.initTitleBar(R.drawable.fanhui2, "账户明细", "", -1,
				new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						switch (v.getId()) {
						case R.id.Left_titlebar:
							ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,
									"alpha", 0.3f, 1f);
							// Back-button fade lasts 200 ms; the activity finishes once it ends.
							animator1.setDuration(200);
							animator1.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);

									JiFenMingXiActivity.this.finish();
								}
							});
							animator1.start();
							break;
						}

					}
				});
		// Replaces the title passed to initTitleBar: type 10 keeps the first label, any other type
		// shows the second.
		if (type == 10) {
			textView.setText("账户明细");
		} else {
			textView.setText("积分明细");
		}
	}

	@Override
	public void onClick(View v) {

	}
}
