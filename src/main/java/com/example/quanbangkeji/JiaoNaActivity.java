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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.MyApplication;
import com.example.util.LogUtils;
import com.example.util.MyUrl;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴纳保证金：显示应缴金额，用钱包、支付宝或微信缴纳。
 */
public class JiaoNaActivity extends PayActivity {
	public static JiaoNaActivity mJiaoNaActivity;

	/**
	 * 微信支付结果回调
	 */
	public static Handler mhandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			wxResult(mJiaoNaActivity, msg.what, "缴纳成功");
			return false;
		}
	});

	private TextView text_money;
	private CheckBox cb_qianbao;
	private CheckBox cb_zhifubao;
	private CheckBox cb_weixin;
	private int zhifuType;// 1 钱包 2 支付宝 3 微信
	private String jiaonatype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiao_na);
		mJiaoNaActivity = this;
		jiaonatype = getIntent().getStringExtra("jiaonatype");
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "缴纳保证金", "", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.Left_titlebar) {
					finish();
				}
			}
		});
		if (!TextUtils.isEmpty(jiaonatype)) {
			((TextView) findViewById(R.id.jiaona_type)).setText(jiaonatype);
		}
		text_money = (TextView) findViewById(R.id.jiaona_money);
		cb_qianbao = (CheckBox) findViewById(R.id.jiaona_qianbao);
		cb_zhifubao = (CheckBox) findViewById(R.id.jiaona_zhifubao);
		cb_weixin = (CheckBox) findViewById(R.id.jiaona_weixin);
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					zhifuType = buttonView == cb_qianbao ? 1 : buttonView == cb_zhifubao ? 2 : 3;
					cb_qianbao.setChecked(zhifuType == 1);
					cb_zhifubao.setChecked(zhifuType == 2);
					cb_weixin.setChecked(zhifuType == 3);
				}
			}
		};
		cb_qianbao.setOnCheckedChangeListener(listener);
		cb_zhifubao.setOnCheckedChangeListener(listener);
		cb_weixin.setOnCheckedChangeListener(listener);
		findViewById(R.id.jiaona_sure).setOnClickListener(this);
		volley_jine();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.jiaona_sure) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			animator.setDuration(200);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					volley_jiaona();
				}
			});
			animator.start();
		}
	}

	/** 缴纳成功：记下已缴纳，个人中心刷新 */
	@Override
	protected void payOk(String msg) {
		UserManager.getInstance().setSignature(this, "2");
		sendBroadcast(new Intent("flush").putExtra("Result", 2));
		ToastUtil.show(this, msg);
		finish();
	}

	/**
	 * 保证金金额
	 */
	private void volley_jine() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST, MyUrl.XIANSHIJINE,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "保证金金额的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("res") == 1) {
								text_money.setText("\uffe5" + object.optString("money"));
							} else {
								ToastUtil.show(JiaoNaActivity.this, object.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				return daHashMap;
			}
		};
		request.setTag("jiaonajine");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * 支付保证金：钱包直接扣款，支付宝/微信返回支付参数
	 */
	private void volley_jiaona() {
		if (zhifuType == 0) {
			ToastUtil.show(this, "请先选择你的付款方式");
			return;
		}
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST, MyUrl.BAOZHENGJIN,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "支付保证金的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("res") != 1) {
								ToastUtil.show(JiaoNaActivity.this, object.optString("msg"));
							} else if (zhifuType == 1) {
								payOk(object.optString("msg"));
							} else if (zhifuType == 2) {
								serialnumber = object.optString("serialnumber");
								pay(object);
							} else {
								weixin(object);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				daHashMap.put("paytype", zhifuType + "");
				return daHashMap;
			}
		};
		request.setTag("jiaona");
		MyApplication.getHttpQueue().add(request);
	}
}
