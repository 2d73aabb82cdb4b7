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

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.util.LogUtils;
import com.example.util.MyUrl;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务支付：按服务需求的订单号用钱包、支付宝或微信支付。
 */
public class ZhiFuActivity extends BaseActivity {
	public static ZhiFuActivity mZhiFuActivity;

	/**
	 * 微信支付结果回调
	 */
	public static Handler mhandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case -2 :
					Toast.makeText(mZhiFuActivity, "取消支付", Toast.LENGTH_SHORT).show();
					break;
				case -1 :
					Toast.makeText(mZhiFuActivity, "支付失败", Toast.LENGTH_SHORT).show();
					break;
				case 0 :
					mZhiFuActivity.zhifuOk("支付成功");
					break;
				default :
					break;
			}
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
	private String serialnumber;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhi_fu);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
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
	private void zhifuOk(String msg) {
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
								zhifuOk(object.optString("msg"));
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
							JSONObject json = new JSONObject(response);
							PayReq req = new PayReq();
							req.appId = json.getString("appid");
							req.partnerId = json.getString("partnerid");
							req.prepayId = json.getString("prepayid");
							req.nonceStr = json.getString("noncestr");
							req.timeStamp = json.getString("timestamp");
							req.packageValue = json.getString("package");
							req.sign = json.getString("sign");
							api.sendReq(req);
						} catch (Exception e) {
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

	private static final int SDK_PAY_FLAG = 4;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					zhifuOk("支付成功");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(ZhiFuActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ZhiFuActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * 调用支付宝SDK支付（订单信息同提交订单页）
	 */
	private void pay(JSONObject p) {
		String orderInfo = "partner=\"" + p.optString("partner") + "\"&seller_id=\"" + p.optString("seller_id")
				+ "\"&out_trade_no=\"" + serialnumber + "\"&subject=\"" + p.optString("subject") + "\"&body=\""
				+ p.optString("body") + "\"&total_fee=\"" + p.optString("total_fee") + "\"&notify_url=\""
				+ p.optString("notify_url") + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"";
		final String payInfo = orderInfo + "&sign=\"" + p.optString("sign") + "\"&sign_type=\"RSA\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(ZhiFuActivity.this).pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
