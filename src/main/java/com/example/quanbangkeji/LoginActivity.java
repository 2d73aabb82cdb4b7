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
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	private EditText edit_phone, edit_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_phone.setText(UserManager.getInstance().getPhone(this));
		edit_password.setText(UserManager.getInstance().getPassword(this));
		findViewById(R.id.text_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_login:
			volley_login();
			break;
		}
	}

	private void volley_login() {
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
						UserManager.getInstance().SetAccountId(LoginActivity.this, jsonObject.optString("memberid"));
						UserManager.getInstance().setPhone(LoginActivity.this, phone);
						UserManager.getInstance().setPassword(LoginActivity.this, mima);
						// 认证状态：0 未认证，1 审核中，2 已认证，3 未通过
						UserManager.getInstance().setAliPayNo(LoginActivity.this, jsonObject.optString("status", "0"));
						// 登录聊天，聊天账号即手机号
						EMClient.getInstance().login(phone, mima, null);
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						finish();
					} else {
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
}
