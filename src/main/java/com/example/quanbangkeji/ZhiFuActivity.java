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
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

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
 * 服务支付：按服务需求的订单号用钱包、支付宝或微信支付。
 */
public class ZhiFuActivity extends PayActivity {
	public static ZhiFuActivity mZhiFuActivity;

	/**
	 * 微信支付结果回调
	 */
	public static Handler mhandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			wxResult(mZhiFuActivity, msg.what, "支付成功");
			return false;
		}
	});

	private TextView text_dingdanhao;
	private TextView text_money;
	private CheckBox cb_qianbao;
	private CheckBox cb_zhifubao;
	private CheckBox cb_weixin;
	private int zhifuType;// 1 钱包 2 支付宝 3 微信
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhi_fu);
		mZhiFuActivity = this;
		id = getIntent().getIntExtra("id", 0);
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "确认支付", "", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.Left_titlebar) {
					finish();
				}
			}
		});
		text_dingdanhao = (TextView) findViewById(R.id.zhifu_dingdanhao);
		text_money = (TextView) findViewById(R.id.zhifu_money);
		cb_qianbao = (CheckBox) findViewById(R.id.zhifu_qianbao);
		cb_zhifubao = (CheckBox) findViewById(R.id.zhifu_zhifubao);
		cb_weixin = (CheckBox) findViewById(R.id.zhifu_weixin);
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
		findViewById(R.id.zhifu_sure).setOnClickListener(this);
		volley_details();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zhifu_sure) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			animator.setDuration(200);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (TextUtils.isEmpty(serialnumber)) {
						return;
					}
					if (zhifuType == 1) {
						volley_qianbao();
					} else if (zhifuType == 2) {
						volley_zhifubao();
					} else if (zhifuType == 3) {
						volley_weixin();
					} else {
						ToastUtil.show(ZhiFuActivity.this, "请先选择你的付款方式");
					}
				}
			});
			animator.start();
		}
	}

	/** 支付成功：我的服务刷新 */
	@Override
	protected void payOk(String msg) {
		sendBroadcast(new Intent("zhifufinish").putExtra("zhifufinish", 902));
		ToastUtil.show(this, msg);
		finish();
	}

	/**
	 * 服务需求详情：订单号和金额
	 */
	private void volley_details() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST, MyUrl.SERDETAILS,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "服务支付详情的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("res") == 1) {
								serialnumber = object.optString("serialnumber");
								text_dingdanhao.setText(serialnumber);
								text_money.setText("\uffe5" + object.optString("fee"));
							} else {
								ToastUtil.show(ZhiFuActivity.this, object.optString("msg"));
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
				daHashMap.put("id", id + "");
				return daHashMap;
			}
		};
		request.setTag("zhifudetails");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * 钱包支付
	 */
	private void volley_qianbao() {
		StringRequest request = new StringRequest(Request.Method.POST, MyUrl.QIANBAOPAY,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "钱包支付的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("res") == 1) {
								payOk(object.optString("msg"));
							} else {
								ToastUtil.show(ZhiFuActivity.this, object.optString("msg"));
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
				daHashMap.put("serialnumber", serialnumber);
				return daHashMap;
			}
		};
		request.setTag("zhifuqianbao");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * 微信下单
	 */
	private void volley_weixin() {
		StringRequest request = new StringRequest(Request.Method.POST, MyUrl.WEIXIN,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "微信下订单的结果" + response);
						try {
							weixin(new JSONObject(response));
						} catch (JSONException e) {
							Log.e("PAY_GET", "异常：" + e.getMessage());
							Toast.makeText(ZhiFuActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("serialnumber", serialnumber);
				return params;
			}
		};
		request.setTag("zhifuweixin");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * 支付宝下单
	 */
	private void volley_zhifubao() {
		StringRequest request = new StringRequest(Request.Method.POST, MyUrl.ZHIFUBAO,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "支付宝下订单的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("res") == 1) {
								pay(object);
							} else {
								ToastUtil.show(ZhiFuActivity.this, object.optString("msg"));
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
				Map<String, String> params = new HashMap<String, String>();
				params.put("serialnumber", serialnumber);
				return params;
			}
		};
		request.setTag("zhifuzhifubao");
		MyApplication.getHttpQueue().add(request);
	}
}
