/*
 * Signs the member in with phone and password, or through QQ, WeChat or Weibo via ShareSDK. The
 * password path posts loginname and loginpwd. The third-party path authorizes first, and
 * onComplete posts the platform name and its user id to the same login URL. Both end in denglu(),
 * which stores the account and opens MainActivity. A third-party account the server refuses goes
 * to BangDingActivity to bind a phone.
 */
package com.example.quanbangkeji;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.util.LogUtils;
import com.example.util.MyUrl;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {
	private EditText edit_phone, edit_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_password = (EditText) findViewById(R.id.edit_password);
		// The stored phone and password are also what MainActivity uses for the chat login.
		edit_phone.setText(UserManager.getInstance().getPhone(this));
		edit_password.setText(UserManager.getInstance().getPassword(this));
		findViewById(R.id.text_login).setOnClickListener(this);
		findViewById(R.id.text_register).setOnClickListener(this);
		findViewById(R.id.text_wangji).setOnClickListener(this);
		findViewById(R.id.login_qq).setOnClickListener(this);
		findViewById(R.id.login_weixin).setOnClickListener(this);
		findViewById(R.id.login_weibo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_login:
			volley_login();
			break;
		case R.id.text_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.text_wangji:
			startActivity(new Intent(this, MissPasswordActivity.class));
			break;
		case R.id.login_qq:
			authorize(QQ.NAME);
			break;
		case R.id.login_weixin:
			authorize(Wechat.NAME);
			break;
		case R.id.login_weibo:
			authorize(SinaWeibo.NAME);
			break;
		}
	}

	/**
	 * 第三方授权，授权后用平台的用户id登录
	 */
	private void authorize(String name) {
		Platform platform = ShareSDK.getPlatform(name);
		// This activity receives onComplete or onError when the user finishes with the platform.
		platform.setPlatformActionListener(this);
		platform.authorize();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// The platform's user id, read from its local record after authorization, is the token
		// sent for login.
		volley_third(platform.getName(), platform.getDb().getUserId());
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		ToastUtil.show(this, "授权失败");
	}

	/**
	 * 登录成功：保存账号，进入主页
	 */
	private void denglu(JSONObject jsonObject) {
		UserManager.getInstance().SetAccountId(this, jsonObject.optString("memberid"));
		// The server's mobile replaces whatever phone was stored, including the one volley_login
		// just saved.
		UserManager.getInstance().setPhone(this, jsonObject.optString("mobile"));
		// 认证状态：0 未认证，1 审核中，2 已认证，3 未通过
		UserManager.getInstance().setAliPayNo(this, jsonObject.optString("status", "0"));
		startActivity(new Intent(this, MainActivity.class));
		// Finished so Back from the main page does not return here.
		finish();
	}

	private void volley_login() {
		// Neither field is trimmed; only empty input is refused, so a lone space is sent.
		final String phone = edit_phone.getText().toString();
		final String mima = edit_password.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(this, "手机号码不能为空哦");
			return;
		}
		if (TextUtils.isEmpty(mima)) {
			ToastUtil.show(this, "密码不能为空哦");
			return;
		}
		StringRequest request = new StringRequest(Method.POST, MyUrl.LOGIN, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "登录的结果" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optInt("res") == 1) {
						// Saved only on success, because MainActivity logs into chat with this
						// phone and password.
						UserManager.getInstance().setPhone(LoginActivity.this, phone);
						UserManager.getInstance().setPassword(LoginActivity.this, mima);
						denglu(jsonObject);
					} else {
						// A refused login shows the server's msg; a reply that is not JSON shows
						// nothing.
						ToastUtil.show(LoginActivity.this, jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(LoginActivity.this, "网络请求失败");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("loginname", phone);
				params.put("loginpwd", mima);
				return params;
			}
		};
		request.setTag("login");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * 第三方登录：已绑定的直接登录，没绑定的去绑定手机号
	 */
	private void volley_third(final String type, final String ThirdId) {
		// Uses the same URL as the password login but different fields, platform and logintoken.
		StringRequest request = new StringRequest(Method.POST, MyUrl.LOGIN, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "第三方登录的结果" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optInt("res") == 1) {
						denglu(jsonObject);
					} else {
						Intent intent = new Intent(LoginActivity.this, BangDingActivity.class);
						intent.putExtra("ThirdId", ThirdId);
						intent.putExtra("type", type);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(LoginActivity.this, "网络请求失败");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("platform", type);
				params.put("logintoken", ThirdId);
				return params;
			}
		};
		request.setTag("login");
		MyApplication.getHttpQueue().add(request);
	}
}
