/*
 * Cancels an order with a typed reason. The screen reads an integer type and an order id from the
 * intent, both defaulting to 0. After the submit button's 200 ms fade, type 10 routes to the
 * bidding cancellation request and every other type routes to the order update request. Both
 * requests are posted with status 10 through the shared Volley queue. Only the order path shows
 * the progress dialog, and on success it broadcasts a dingdan action before closing.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单
 */
public class CanCleDingDanActivity extends BaseActivity {
	private EditText edit_reason;
	private TextView text_tijiao;
	/**
	 * orderid is sent as cid or as orderid depending on the path; type only selects the path.
	 */
	private int orderid, type;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_can_cle_ding_dan);
		type = this.getIntent().getIntExtra("type", 0);// 获取触发打开该页面的type
		orderid = this.getIntent().getIntExtra("id", 0);// 获取订单的id
		initTitle();
		initView();
	}

	private void initView() {
		// The dialog is built once here and reused by every order-update submission.
		dialog = new CustomProgressDialog(this, "正在提交...", R.anim.frame, R.style.CustomProgressDialog);
		edit_reason = (EditText) findViewById(R.id.cancle_edit);
		text_tijiao = (TextView) findViewById(R.id.cancle_tijiao);
		text_tijiao.setOnClickListener(this);
	}

	private void initTitle() {
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.initTitleBar(R.drawable.fanhui2, "订单取消", "", -1, new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_tijiao:
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			animator1.setDuration(200);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Example: opened with type 10 this calls volley_cancle; opened without a type
					// extra, type is 0 and volley_tijiao runs.
					if (type == 10) {
						volley_cancle();
					} else {
						volley_tijiao();
					}
				}
			});
			animator1.start();

			break;
		}
	}

	// 通过竞标接口取消订单的请求
	private void volley_cancle() {
		// memberid and reason are captured when the request is built, so getParams sends the text
		// as it was at submit time even if the field changes before sending.
		final String memberid = UserManager.getInstance().getAccountId(this);// 获得用户自己的id
		final String reason = edit_reason.getText().toString();
		// An empty reason stops here with a toast, and no request is queued.
		if (!TextUtils.isEmpty(reason)) {
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					"http://www.jsfwqb.com/json/service/competition/update.aspx", new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtils.e("ddddddd", "处理竞标的结果" + response);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								// Success shows the server message and closes the screen. Any
								// other res, including a missing one read as 0, shows the message
								// and keeps the screen open.
								if (jsonObject.optInt("res") == 1) {
									ToastUtil.show(CanCleDingDanActivity.this, jsonObject.optString("msg"));// 提示弹窗划出来
									finish();
								} else {
									ToastUtil.show(CanCleDingDanActivity.this, jsonObject.optString("msg"));// 提示弹窗划出来
								}
							} catch (JSONException e) {
								// A malformed reply is only logged, with no toast.
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(CanCleDingDanActivity.this, "提交失败，请检查网络后重试");
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> localMap = new HashMap<String, String>();
					localMap.put("memberid", memberid);
					localMap.put("cid", orderid + "");
					localMap.put("status", "10");// 取消订单
					localMap.put("reason", reason);
					return localMap;
				}
			};
			// Distinct tags keep the two request kinds apart for cancelAll(tag) on the queue.
			stringRequest.setTag("canclecid");
			MyApplication.getHttpQueue().add(stringRequest);
		} else {
			ToastUtil.show(this, "取消订单的原因不能为空哦。");
		}
	}

	// 取消订单的请求
	private void volley_tijiao() {
		// The dialog is shown before the request and dismissed on every outcome: success, a res
		// other than 1, unparseable JSON and a network error.
		dialog.show();
		final String memberid = UserManager.getInstance().getAccountId(this);// 获得用户自己的id
		final String reason = edit_reason.getText().toString();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.jsfwqb.com/json/order/update.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "取消订单的结果" + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.optInt("res") == 1) {
								dialog.dismiss();
								// 成功
								ToastUtil.show(CanCleDingDanActivity.this, jsonObject.optString("msg"));// 提示弹窗划出来
								// On success the field is cleared and a dingdan broadcast carrying
								// ff=99 is sent before the screen finishes.
								edit_reason.setText("");
								Intent mIntent = new Intent();
								mIntent.setAction("dingdan");
								mIntent.putExtra("ff", 99);
								sendBroadcast(mIntent);
								finish();
							} else {
								dialog.dismiss();
								ToastUtil.show(CanCleDingDanActivity.this, jsonObject.optString("msg"));// 提示弹窗划出来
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
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Uses the same status value 10 as the bidding path, but keyed by orderid instead
				// of cid.
				Map<String, String> localHashMap = new HashMap<String, String>();
				localHashMap.put("memberid", memberid);
				localHashMap.put("orderid", orderid + "");
				localHashMap.put("status", "10");// 订单的状态值
				localHashMap.put("reason", reason);
				return localHashMap;
			}
		};
		stringRequest.setTag("cancledingdan");
		MyApplication.getHttpQueue().add(stringRequest);
	}
}
