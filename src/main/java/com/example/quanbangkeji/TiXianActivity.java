/*
 * Collects a withdrawal application (amount, Alipay account, account holder name and withdrawal
 * password) and posts it for the logged-in member, with a link to a second screen where that
 * password is set. Each button, including the title-bar back button, first plays a 200 ms fade
 * from 0.3 to full alpha and acts only when that animation ends. Submission checks the four fields
 * locally and sends a form POST through the application-wide Volley queue. On a success code it
 * clears the form, sends a broadcast and closes the screen.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initView registers the activity itself as the click listener, so the onClick override below
 * receives taps from both text buttons.
 */
public class TiXianActivity extends BaseActivity{
	private TextView text_mima,sure;
	private EditText edit_phone,jine,tixian_name,mima;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ti_xian);
		initTitle();
		initView();
	}
	private void initView() {
		text_mima = (TextView) findViewById(R.id.tixian_parssword);
		sure = (TextView) findViewById(R.id.tixian_text);
		edit_phone = (EditText) findViewById(R.id.tixian_zhifubao);
		jine = (EditText) findViewById(R.id.tixian_money);
		tixian_name = (EditText) findViewById(R.id.tixian_name);
		mima = (EditText) findViewById(R.id.tixian_parssword1);
		text_mima.setOnClickListener(this);
		sure.setOnClickListener(this);
	}
	private void initTitle() {
		TitleBar titleBar=(TitleBar)findViewById(R.id.titlebar);
		// Only the left title-bar button is handled, and the activity finishes in onAnimationEnd
		// so the fade is seen before the screen closes.
		titleBar.initTitleBar(R.drawable.fanhui2, "申请提现","",-1, new View.OnClickListener() {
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
							TiXianActivity.this.finish();
						}
					});
					animator.start();
					break;
				}
			}
		});
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tixian_parssword://设置提现密码
			ObjectAnimator animator1=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
			animator1.setDuration(200);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The password screen opens on top of this one, so going back from it returns
					// here with any typed values intact.
					startActivity(new Intent(TiXianActivity.this, TiXianPasswordActivity.class));
				}
			});
			animator1.start();
			
			break;
		case R.id.tixian_text://申请提现
			ObjectAnimator animator11=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
			animator11.setDuration(200);
			animator11.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					volley_tixian();
				}
			});
			animator11.start();
			break;

		default:
			break;
		}
	}
	//发起申请
	private void volley_tixian() {
		// Values are copied into final locals so that getParams, which Volley calls when it builds
		// the body, sends what was typed at submit time even though the success handler later
		// clears the fields.
		final String memberid=UserManager.getInstance().getAccountId(this);
		final String phone=edit_phone.getText().toString();
		final String jine1=jine.getText().toString();
		final String mima1=mima.getText().toString();
		final String tixianName=tixian_name.getText().toString();
		// The amount must parse as a number of at least 500; parseJine turns unparsable text into
		// -1, so "abc" fails just like "450", while "500" or "620.5" pass.
		if (!TextUtils.isEmpty(jine1)&&parseJine(jine1)>=500&&!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(mima1)&&!TextUtils.isEmpty(tixianName)) {
			StringRequest request=new StringRequest(Request.Method.POST, "http://api.example/json/user/withdraw/apply.aspx", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtils.e("response", "体现的结果"+response);
					try {
						JSONObject jsonObject=new JSONObject(response);
						// Only res equal to 1 counts as success; any other value, including a
						// missing key for which optInt gives 0, shows the server's msg and leaves
						// the form filled in.
						if (jsonObject.optInt("res")==1) {
							edit_phone.setText("");
							jine.setText("");
							mima.setText("");
							tixian_name.setText("");
							Intent intent=new Intent();
							// The broadcast with action mchongzhi and value 11 is sent before
							// finish, while the activity is still a valid context.
							intent.setAction("mchongzhi");
							intent.putExtra("value", 11);
							TiXianActivity.this.sendBroadcast(intent);
							TiXianActivity.this.finish();
							ToastUtil.show(TiXianActivity.this, jsonObject.optString("msg"));
						}else {
							ToastUtil.show(TiXianActivity.this, jsonObject.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(TiXianActivity.this, "服务器返回异常，请稍后查看提现结果！");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A Volley error means no usable answer came back, so the message says the
					// application was not submitted and asks for a retry.
					ToastUtil.show(TiXianActivity.this, "网络异常，提现申请未提交，请稍后重试！");
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					HashMap<String, String> daHashMap=new HashMap<String, String>();
					daHashMap.put("memberid", memberid);
					daHashMap.put("amount", jine1);
					daHashMap.put("alipayaccount", phone);
					daHashMap.put("paypwd", mima1);
					daHashMap.put("name", tixianName);
					return daHashMap;
				}
			};
			// The tag lets requests on the shared queue be cancelled by tag.
			request.setTag("next8");
			MyApplication.getHttpQueue().add(request);
		}else {
			// Each failing check shows its own toast, so several problems produce several messages
			// one after another.
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(this, "支付宝号码不能为空！");
			}
			if (!TextUtils.isEmpty(jine1)&&parseJine(jine1)<500) {
				ToastUtil.show(this, "提现金额必须大于或等于500！");
			}
			if (TextUtils.isEmpty(mima1)) {
				ToastUtil.show(this, "提现的密码不能为空！");
			}
			if (TextUtils.isEmpty(tixianName)) {
				ToastUtil.show(this, "支付宝姓名不能为空！");
			}
		}
	}
	/**
	 * Returns -1 instead of throwing for text that is not a float, which the caller then treats as
	 * below the 500 minimum.
	 */
	private float parseJine(String s) {
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
