/*
 * Binds a third-party login to a phone number and password. The third-party id and platform type
 * arrive as intent extras. Tapping the bind button fades it in, and when that 200 ms animation
 * ends a login request is posted through the shared Volley queue. A successful reply stores the
 * account details through UserManager, closes the collected activities and opens MainActivity. Any
 * other result sends the user to RegisterActivity with the same id and type.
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
import com.example.util.ActivityCollector;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方授权时绑定手机号
 */
public class BangDingActivity extends BaseActivity {
	private EditText phone, pad;
	private TextView login;
	/**
	 * Both values are replaced in onCreate by the intent extras, so they become null when those
	 * extras are missing; getParams handles that through TextUtils.isEmpty.
	 */
	private String type="",ThirdId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_ding);
		ThirdId=getIntent().getStringExtra("ThirdId");
		type=getIntent().getStringExtra("type");
		LogUtils.e("ss", "ThirdId===="+ThirdId);
		LogUtils.e("ss", "type===="+type);
		initTitle();
		initView();
	}


	private void initTitle() {
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar1);
		// The back icon fades from 30% to full opacity over 200 ms, and the activity finishes only
		// when the fade ends.
		titlebar.initTitleBar(R.drawable.fanhui2, "第三方绑定", "", -1, new View.OnClickListener() {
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

	private void initView() {
		phone = (EditText) findViewById(R.id.bangding_phone);
		pad = (EditText) findViewById(R.id.bangding_password);
		login = (TextView) findViewById(R.id.bangding);
		login.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.bangding:
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			animator1.setDuration(200);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The request is sent only after the fade finishes, about 200 ms after the
					// tap.
					volley_bangding();
				}
			});
			animator1.start();
			break;
		}
	}

	/**
	 * 第三方绑定的请求
	 */
	private void volley_bangding() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.jsfwqb.com/json/user/login.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "第三方绑定的结果" + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// optInt returns 0 when res is missing or not a number, so such
							// replies take the register branch.
							if (jsonObject.optInt("res") == 1) {
								UserManager.getInstance().setPassword(BangDingActivity.this, pad.getText().toString());
								UserManager.getInstance().setPhone(BangDingActivity.this, phone.getText().toString());
								UserManager.getInstance().SetAccountId(BangDingActivity.this, jsonObject.optString("memberid"));
								// The returned status is saved through setAliPayNo, and defaults
								// to "0" when absent.
								UserManager.getInstance().setAliPayNo(BangDingActivity.this, jsonObject.optString("status", "0"));
								ToastUtil.show(BangDingActivity.this, "绑定成功");
								ActivityCollector.finishAll();
								startActivity(new Intent(BangDingActivity.this, MainActivity.class));
							} else {
								// Any result other than 1 passes the same third-party id and type
								// on to RegisterActivity, then shows the server's msg.
								Intent in = new Intent(BangDingActivity.this, RegisterActivity.class);
								in.putExtra("ThirdId", ThirdId);
								in.putExtra("type", type);
								startActivity(in);
								ToastUtil.show(BangDingActivity.this,jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not valid JSON only produces a generic retry toast.
							ToastUtil.show(BangDingActivity.this, "绑定失败，请稍后重试");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(BangDingActivity.this, "网络异常，请稍后重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> localMap = new HashMap<String, String>();
				localMap.put("loginname", phone.getText().toString());
				localMap.put("loginpwd", pad.getText().toString());
				// platform and logintoken are sent only when non-empty; for example, a missing
				// type extra leaves just loginname, loginpwd and, if present, logintoken.
				if (!TextUtils.isEmpty(type)) {
					localMap.put("platform", type);
				}
				if (!TextUtils.isEmpty(ThirdId)) {
					localMap.put("logintoken", ThirdId);
				}
				return localMap;
			}
		};
		// The tag lets pending bind requests be cancelled as a group with the queue's
		// cancelAll(tag).
		stringRequest.setTag("banding");
		MyApplication.getHttpQueue().add(stringRequest);
	}
}
