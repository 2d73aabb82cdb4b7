/*
 * Sets the member's withdrawal password after verifying a phone number with an SMS code. Tapping
 * the code button checks the number against a mobile pattern, starts a 60-second countdown on a
 * main-thread Handler and requests a code. Tapping confirm posts phone, code and new password. The
 * time field and pending handler message 1 tie the countdown to the button: while message 1 is
 * queued, further code taps are ignored, and a failed code request cancels the countdown. Each
 * button acts only after a 200 ms alpha fade, and onDestroy drops any pending countdown messages.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TiXianPasswordActivity extends BaseActivity {
	private TextView huoqu,sure;
	private EditText edit_phone,code,mima;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ti_xian_password);
		initTitle();
		initView();
	}
	/**
	 * 设置体现密码
	 */
	private void volley_shezhi() {
		final String memberid=UserManager.getInstance().getAccountId(this);
		final String phone=edit_phone.getText().toString();
		final String code1=code.getText().toString();
		final String mima1=mima.getText().toString();
		
		// All three fields only need to be non-empty here; the phone is matched against isMobileNO
		// only when a code is requested.
		if (TextUtils.isEmpty(phone)||TextUtils.isEmpty(code1)||TextUtils.isEmpty(mima1)) {
			ToastUtil.show(this, "请填写完整资料");
		}else {
			StringRequest request=new StringRequest(Request.Method.POST, "http://api.example/json/user/mmbfinance/changepaypwd.aspx", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtils.e("response", "设置体现密码的结果"+response);
					try {
						JSONObject jsonObject=new JSONObject(response);
						// On success the fields are cleared but the screen stays open; in both
						// branches the server's msg is shown.
						if (jsonObject.optInt("res")==1) {
							edit_phone.setText("");
							code.setText("");
							mima.setText("");
							ToastUtil.show(TiXianPasswordActivity.this, jsonObject.optString("msg"));
						}else {
							ToastUtil.show(TiXianPasswordActivity.this, jsonObject.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(TiXianPasswordActivity.this, "设置失败，请稍后重试");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(TiXianPasswordActivity.this, "网络异常，设置失败");
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					HashMap<String, String> daHashMap=new HashMap<String, String>();
					daHashMap.put("memberid", memberid);
					daHashMap.put("mobile", phone);
					daHashMap.put("code", code1);
					daHashMap.put("newpwd", mima1);
					return daHashMap;
				}
			};
			request.setTag("next7");
			MyApplication.getHttpQueue().add(request);
		}
	}
	private void initView() {
		huoqu = (TextView) findViewById(R.id.mp_text_huoqu);
		edit_phone = (EditText) findViewById(R.id.mp_edit_phone);
		code = (EditText) findViewById(R.id.mp_edit_yanzhengma);
		mima = (EditText) findViewById(R.id.mp_edit_mima);
		sure = (TextView) findViewById(R.id.mp_sure);
		huoqu.setOnClickListener(this);
		sure.setOnClickListener(this);
	}
	private void initTitle() {
		TitleBar titleBar=(TitleBar)findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "设置提现密码","",-1, new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.Left_titlebar:
					ObjectAnimator animator=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
					animator.setDuration(200);
					animator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							TiXianPasswordActivity.this.finish();
						}
					});
					animator.start();
					break;
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mp_text_huoqu://获取验证码
			ObjectAnimator animator1=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
			animator1.setDuration(200);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// A queued message 1 means a countdown is running, including the first second
					// before the button is disabled, so repeated taps neither restart it nor send
					// another code request.
					if (handler.hasMessages(1)) {
						return;
					}
					String phone=edit_phone.getText().toString();
					// The countdown starts only for a valid number; volley_yanZhengma is still
					// called so it can show why an invalid or empty number was rejected.
					if (!TextUtils.isEmpty(phone) && isMobileNO(phone)) {
						Message message1 = handler.obtainMessage(1);
						handler.sendMessageDelayed(message1, 1000);
					}
					volley_yanZhengma();
				}
			});
			animator1.start();
			
			break;
		case R.id.mp_sure://确定
			ObjectAnimator animator11=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
			animator11.setDuration(200);
			animator11.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					volley_shezhi();
				}
			});
			animator11.start();
			
			break;

		default:
			break;
		}
	}

	// 获取验证码
	private void volley_yanZhengma() {
		final String phone = edit_phone.getText().toString();
		if (!TextUtils.isEmpty(phone) && isMobileNO(phone)) {
			StringRequest request = new StringRequest(Request.Method.POST, "http://api.example/json/user/checkuser.aspx",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtils.e("response", "验证码结果" + response);
							try {
								JSONObject object = new JSONObject(response);
								if (object.optInt("res") == 1) {
									ToastUtil.show(TiXianPasswordActivity.this, object.optString("msg"));
								} else {
									ToastUtil.show(TiXianPasswordActivity.this, object.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed request cancels the pending tick and restores time to 60
							// and the button label, so the user can ask for a code again straight
							// away.
							handler.removeMessages(1);
							time = 60;
							huoqu.setText("获取验证码");
							huoqu.setClickable(true);
							ToastUtil.show(TiXianPasswordActivity.this, "验证码获取失败，请检查网络");
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", phone);
					params.put("action", "setpaypwd");
					return params;
				}
			};
			request.setTag("yanzhengma2");
			MyApplication.getHttpQueue().add(request);
		} else {
			// isMobileNO is false for empty text, so this fires exactly when the phone is empty;
			// the next check covers non-empty text that fails the pattern.
			if (TextUtils.isEmpty(phone)&&!isMobileNO(phone)) {
				ToastUtil.show(this, "手机号码不能为空哦");
			}
			if (!isMobileNO(phone)&&!TextUtils.isEmpty(phone)) {
				ToastUtil.show(this, "手机号码不正确，请仔细输入");
			}
		}
	}

	/**
	 * Accepts exactly 11 digits: a 1, then 3, 5 or 8, then nine more digits, because matches needs
	 * the whole string to fit; 13000000000 passes, 12000000000 and 1300000000 fail.
	 */
	public static boolean isMobileNO(String mobiles) {

		String telRegex = "[1][358]\\d{9}";

		if (TextUtils.isEmpty(mobiles))
			return false;

		else

			return mobiles.matches(telRegex);

	}
	/**
	 * Seconds left in the countdown; it goes back to 60 only when the count reaches zero or the
	 * code request fails.
	 */
	int time = 60;
	// 验证码倒计时，每秒刷新一次按钮文字
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The count is decremented before display, so the first tick, one second after the
				// tap, shows 59s; after 60 ticks time is 0, the 0s text is replaced by the
				// original label and the count resets.
				time--;
				huoqu.setText(time + "s后重发");
				if (time > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
					// The button is disabled only from the first tick onward; before that, the
					// hasMessages check in onClick blocks repeat requests.
					huoqu.setClickable(false);
				} else if (time==0){
					huoqu.setText("获取验证码");
					huoqu.setClickable(true);
					time = 60;
				}
				
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Clearing all queued messages stops the countdown from touching huoqu after the activity
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
