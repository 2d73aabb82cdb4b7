/*
 * Runs phone-number registration: a verification-code request with a 60-second resend countdown,
 * then a register request that also carries any third-party login id. Each button acts only after
 * a 200 ms fade from 0.3 to full opacity has ended. Tapping get-code starts the countdown through
 * handler and posts the phone number. Tapping register validates the form and posts it; on success
 * it stores the phone, password and returned member id through UserManager and opens the login
 * screen. onStop cancels both requests by tag, so their replies are not delivered to a stopped
 * screen.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.util.CheckPhone;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{
	private EditText edit_phone,edit_yangzhengma,edit_mima,edit_yaoqingma;
	private TextView text_xieyi,text_register,text_huoqu;
	private CheckBox cb;
	private TitleBar titleBar;
	/**
	 * Third-party login id and platform. Both stay empty unless both extras are present, and they
	 * are sent only when non-empty.
	 */
	private String type="",ThirdId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Both extras must be non-empty. If only one is present, neither is used, so a platform is
		// never sent without its token.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("ThirdId")) && !TextUtils.isEmpty(getIntent().getStringExtra("type"))){
			ThirdId = getIntent().getStringExtra("ThirdId");
			type = getIntent().getStringExtra("type");
		}
		initTitle();
		initView();
	}
	
	private void initView() {
		edit_phone = (EditText) findViewById(R.id.rg_edit_phone);
		edit_yangzhengma = (EditText) findViewById(R.id.rg_edit_yanzhengma);
		edit_mima = (EditText) findViewById(R.id.rg_edit_mima);
		edit_yaoqingma = (EditText) findViewById(R.id.rg_edit_yaoqingma);
		text_xieyi = (TextView) findViewById(R.id.rg_xieyi);
		text_register = (TextView) findViewById(R.id.rg_register);
		text_huoqu = (TextView) findViewById(R.id.rg_text_huoqu);
		cb = (CheckBox) findViewById(R.id.rg_cb);
		text_huoqu.setOnClickListener(this);
		text_register.setOnClickListener(this);
		text_xieyi.setOnClickListener(this);
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "注册", "登录", -1, new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				// Back button: fade, then close this screen.
				case R.id.Left_titlebar:
					ObjectAnimator animator1=ObjectAnimator.ofFloat(v,"alpha", 0.3f,1f);
					animator1.setDuration(200);
					animator1.addListener(new AnimatorListenerAdapter() {
						
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							finish();
						}
					});
					animator1.start();
					break;
				// Login link: opens the login screen without finishing this one, so pressing back
				// returns here.
				case R.id.right_titltbar:
					ObjectAnimator animator2=ObjectAnimator.ofFloat(v,"alpha", 0.3f,1f);
					animator2.setDuration(200);
					animator2.addListener(new AnimatorListenerAdapter() {
						
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
						}
					});
					animator2.start();
					break;
				}
			}
		});
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling by tag stops replies from reaching this activity while it is stopped. The
		// countdown handler is not touched and keeps ticking.
		MyApplication.getHttpQueue().cancelAll("zhuce");
		MyApplication.getHttpQueue().cancelAll("yanzhengma");
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.rg_text_huoqu:
			ObjectAnimator animator4=ObjectAnimator.ofFloat(v,"alpha", 0.3f,1f);
			animator4.setDuration(200);
			animator4.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					String phone = edit_phone.getText().toString();
					// The hasMessages(1) check stops a second tap from starting a parallel chain.
					// Two chains would each post a tick, and time would drop by 2 every second.
					if(!TextUtils.isEmpty(phone)&&!handler.hasMessages(1)){
						Message message=handler.obtainMessage(1);
						handler.sendMessageDelayed(message, 1000);
					}
					// Runs even when a countdown is already going or the phone field is empty.
					// volley_yanZhengma itself reports an empty number.
					volley_yanZhengma();
				}
			});
			animator4.start();
			break;
		case R.id.rg_xieyi:
			ObjectAnimator animator3=ObjectAnimator.ofFloat(v,"alpha", 0.3f,1f);
			animator3.setDuration(200);
			animator3.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivity(new Intent(RegisterActivity.this, ZhuCeXieYiActivity.class));
				}
			});
			animator3.start();
			break;
		case R.id.rg_register:
			ObjectAnimator animator5=ObjectAnimator.ofFloat(v,"alpha", 0.3f,1f);
			animator5.setDuration(200);
			animator5.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					volley_zhuce();
				}
			});
			animator5.start();
			break;
		}
	}
	private void volley_yanZhengma() {
		final String phone = edit_phone.getText().toString();
		if(!TextUtils.isEmpty(phone)){
			StringRequest request = new StringRequest(Method.POST, "http://www.service-host.example/json/user/checkuser.aspx",new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					LogUtils.e("response", "验证码结果"+arg0);
					try {
						JSONObject object = new JSONObject(arg0);
						// A successful reply needs no action here. Any other res shows the
						// server's msg as a toast.
						if(object.optInt("res")==1){
							
						}else{
							ToastUtil.show(RegisterActivity.this, object.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", phone);
					params.put("action", "register");
					return params;
				}
			};
			request.setTag("yanzhengma");
			MyApplication.getHttpQueue().add(request);
		}else{
			ToastUtil.show(getApplicationContext(), "手机号码不能为空哦");
		}
	}
	private void volley_zhuce() {
		final String phone = edit_phone.getText().toString();
		final String mima = edit_mima.getText().toString();
		final String yanzhengma = edit_yangzhengma.getText().toString();
		final String yaoqingma = edit_yaoqingma.getText().toString();
		// All five checks must pass: phone, password and code are non-empty, the agreement box is
		// ticked, and the phone passes CheckPhone.isPhone. The invite code is optional.
		if(!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(mima)&&!TextUtils.isEmpty(yanzhengma)&&cb.isChecked()&&CheckPhone.isPhone(phone)){
			StringRequest request = new StringRequest(Method.POST, "http://www.service-host.example/json/user/register.aspx" ,new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					LogUtils.e("response", "注册的结果"+arg0);
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						if(jsonObject.optInt("res")==1){
							// On success the phone, password and returned memberid are stored
							// through UserManager before the login screen opens. This screen stays
							// on the back stack.
							UserManager.getInstance().setPhone(RegisterActivity.this, phone);
							UserManager.getInstance().setPassword(RegisterActivity.this, mima);
							UserManager.getInstance().SetAccountId(RegisterActivity.this, jsonObject.optString("memberid"));
							startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
							ToastUtil.show(RegisterActivity.this, "注册成功");
						}else{
							ToastUtil.show(RegisterActivity.this, jsonObject.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtil.show(RegisterActivity.this, "网络连接失败，请稍后重试");
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("loginname", phone);
					params.put("loginpwd", mima);
					params.put("code", yanzhengma);
					// Optional fields are left out entirely when empty rather than sent as blank
					// values.
					if(!TextUtils.isEmpty(ThirdId)){
						params.put("logintoken", ThirdId);
					}
					if(!TextUtils.isEmpty(type)){
						params.put("platform", type);
					}
					if(!TextUtils.isEmpty(yaoqingma)){
						params.put("invitecode", yaoqingma);
					}
					return params;
				}
			};
			request.setTag("zhuce");
			MyApplication.getHttpQueue().add(request);
		}else{
			// Each failed check shows its own toast, so one tap can produce several toasts in a
			// row.
			if(TextUtils.isEmpty(phone)){
				ToastUtil.show(getApplicationContext(), "手机号码不能为空哦");
			}
			if(TextUtils.isEmpty(yanzhengma)){
				ToastUtil.show(getApplicationContext(), "验证码不能为空哦");
			}
			if(TextUtils.isEmpty(mima)){
				ToastUtil.show(getApplicationContext(), "密码不能为空哦");
			}
			if(!CheckPhone.isPhone(phone)){
				ToastUtil.show(getApplicationContext(), "手机号码不正确哦");
			}
			if(!cb.isChecked()){
				ToastUtil.show(getApplicationContext(), "请先同意注册协议哦");
			}
		}
	}
	/**
	 * Seconds left on the resend countdown. Shared by the handler ticks and reset to 60 when it
	 * reaches 0.
	 */
	int time = 60;
	// counts down the resend button once per second, then re-enables it
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Decrements before display. The first tick, 1 s after the tap, shows 59; the 60th
				// tick brings time to 0 and restores the label.
				time--;
				text_huoqu.setText(time+"s"+"后重发");
				if(time>0){
					Message message=handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
					// The button is disabled on each tick while time is above 0. During the first
					// second it can still be tapped, and only the hasMessages check blocks a
					// second chain.
					text_huoqu.setClickable(false);
				}else if(time==0){
					text_huoqu.setText("获取验证码");
					text_huoqu.setClickable(true);
					// Reset so the next countdown again runs 60 ticks.
					time=60;
				}
				break;
			}
		}
	};
}
