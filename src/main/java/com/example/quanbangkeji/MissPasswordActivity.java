/*
 * Runs a two-step password recovery screen. The get-code control posts the phone number to request
 * a verification code and starts a 60-second countdown driven by delayed handler messages. The
 * confirm control checks the four inputs before posting the phone, new password and code. Both
 * controls fade from 0.3 to full alpha over 200 ms and act only when the fade ends. The countdown
 * field time and the queue of what==1 messages are shared by the click path, the handler and the
 * code request's error listener, which resets all three.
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
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

public class MissPasswordActivity extends BaseActivity{
	
	private TitleBar titleBar;
	private EditText edit_phone;
	private EditText edit_yangzhengma;
	private EditText edit_mima;
	private EditText edit_chongzhimima;
	private TextView text_sure;
	private TextView text_huoqu;
	/**
	 * Seconds left in the resend countdown. It ticks down from 60 and is put back to 60 when it
	 * reaches zero or the code request fails.
	 */
	private int time = 60;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				time--;
				text_huoqu.setText(time+"s后重发");
				if(time>0){
					Message msg0 = handler.obtainMessage(1);
					handler.sendMessageDelayed(msg0, 1000);
					text_huoqu.setClickable(false);
				}else if(time == 0){
					text_huoqu.setText("获取验证码");
					text_huoqu.setClickable(true);
					// Restoring 60 here lets the next tap start a fresh countdown.
					time = 60;
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miss_password);
		initTitle();
		initView();
	}
	@Override
	protected void onDestroy() {
		// Dropping every pending message stops the countdown from updating views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void initView() {
		edit_phone = (EditText) findViewById(R.id.mp_edit_phone);
		edit_yangzhengma = (EditText) findViewById(R.id.mp_edit_yanzhengma);
		edit_mima = (EditText) findViewById(R.id.mp_edit_mima);
		edit_chongzhimima = (EditText) findViewById(R.id.mp_edit_chongzhimima);
		text_sure = (TextView) findViewById(R.id.mp_sure);
		text_huoqu = (TextView) findViewById(R.id.mp_text_huoqu);
		
		// Passing this as the listener means BaseActivity must implement View.OnClickListener;
		// both controls are dispatched by id in onClick below.
		text_huoqu.setOnClickListener(this);
		text_sure.setOnClickListener(this);
		
	}
	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		// Only the left title control is handled: it fades back in over 200 ms and then finishes
		// the activity.
		titleBar.initTitleBar(R.drawable.fanhui2, "密码找回", "", -1, new View.OnClickListener() {
			@SuppressLint("NewApi") 
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.Left_titlebar:
					ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f);
					animator.setDuration(200);
					animator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							finish();
						}
					});
					animator.start();
					break;

				default:
					break;
				}
				
			}
		});
	}
	@Override
	@SuppressLint("NewApi")
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.mp_text_huoqu:
			//获取动画
			ObjectAnimator animator5 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f);
			animator5.setDuration(200);
			animator5.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					//获取
					if(handler.hasMessages(1)){
						return;
					}
					String phone = edit_phone.getText().toString();
					if(!TextUtils.isEmpty(phone)){
						// The first tick is queued before the request is sent, so the countdown
						// runs while the request is in flight. An empty phone field shows a hint
						// toast and starts neither the countdown nor the request.
						Message msg = handler.obtainMessage(1);
						handler.sendMessageDelayed(msg, 1000);
						volley_yanzhengma();
					}else{
						ToastUtil.show(MissPasswordActivity.this, "请输入你的手机号码");
					}
					
				}
			});
			animator5.start();
			break;
		case R.id.mp_sure:
			//得到动画
			ObjectAnimator animator51 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f);
			animator51.setDuration(200);
			animator51.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// All input checks happen inside volley_xiugai, after the fade has finished.
					volley_xiugai();
				}
			});
			animator51.start();
			break;
		default:
			break;
		}	
	}
	//请求获取验证码
			private void volley_yanzhengma() {
				// Posts the phone number with action findpwd. The server's msg is shown only when
				// res is not 1, so a successful send produces no toast.
				final String phone = edit_phone.getText().toString();
				final StringRequest request = new StringRequest(Request.Method.POST, "http://www.api-host.example/json/user/checkuser.aspx", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "验证码结果"+response);
						try {
							JSONObject object = new JSONObject(response);
							if(object.optInt("res")!=1){
								ToastUtil.show(MissPasswordActivity.this,object.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure stops the running countdown and restores time, label
						// and clickability, so the user can retry at once.
						handler.removeMessages(1);
						time = 60;
						text_huoqu.setText("获取验证码");
						text_huoqu.setClickable(true);
						ToastUtil.show(MissPasswordActivity.this, "验证码获取失败，请稍后重试");
					}
				}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						params.put("mobile", phone);
						params.put("action", "findpwd");
						return params;
					}
				};
				request.setTag("yanzhengma");
				MyApplication.getHttpQueue().add(request);
			}
	//请求找回密码
			private void volley_xiugai() {
				
				final String phone = edit_phone.getText().toString();
				final String mima = edit_mima.getText().toString();
				final String code = edit_yangzhengma.getText().toString();
				final String Chmima = edit_chongzhimima.getText().toString();
				// The request is sent only when the phone, new password and code are non-empty,
				// the two password fields match, and CheckPhone accepts the phone.
				if(!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(mima)&&!TextUtils.isEmpty(code)&&mima.equals(Chmima)&&CheckPhone.isPhone(phone)){
					StringRequest request = new StringRequest(Request.Method.POST, "http://www.api-host.example/json/user/changepwd.aspx", new Response.Listener<String>() {
						@SuppressWarnings("deprecation")
						@Override
						public void onResponse(String response) {
							LogUtils.e("response", "找回密码的结果"+response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// When res equals 1, the phone, new password and the memberid from
								// the response are stored through UserManager, and then
								// MainActivity opens. Any other res shows the server's msg.
								if(jsonObject.optInt("res")==1){
									UserManager.getInstance().setPhone(MissPasswordActivity.this, phone);
									UserManager.getInstance().setPassword(MissPasswordActivity.this, mima);
									UserManager.getInstance().SetAccountId(MissPasswordActivity.this, jsonObject.optString("memberid"));
									startActivity(new Intent(MissPasswordActivity.this,MainActivity.class));
									ToastUtil.show(MissPasswordActivity.this, "登录成功");
								}else{
									ToastUtil.show(MissPasswordActivity.this, jsonObject.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(MissPasswordActivity.this, "找回密码失败，请稍后重试");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(MissPasswordActivity.this, "网络异常，找回密码失败");
						}
					}){
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> params = new HashMap<String, String>();
							params.put("mobile", phone);
							params.put("newpwd", mima);
							params.put("code", code);
							return params;
						}
					};
					request.setTag("zhaohui");
					MyApplication.getHttpQueue().add(request);
				}else{
					// Each check is a separate if rather than else-if, so one tap can raise
					// several toasts, one for every rule that fails.
					if(TextUtils.isEmpty(phone)){
						ToastUtil.show(getApplicationContext(), "手机号码不能为空哦");
					}if(TextUtils.isEmpty(code)){
						ToastUtil.show(getApplicationContext(), "验证码不能为空哦");
					}if(TextUtils.isEmpty(mima)){
						ToastUtil.show(getApplicationContext(), "密码不能为空哦");
					}if(!mima.equals(Chmima)){
						ToastUtil.show(getApplicationContext(), "两次输入的密码不一致");
					}if(!CheckPhone.isPhone(phone)){
						ToastUtil.show(getApplicationContext(), "手机号码不正确哦");
					}
				}
				
				
			}
}
