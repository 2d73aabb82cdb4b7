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
import android.widget.EditText;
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
 * 钱包充值：输入金额，用支付宝或微信支付（钱包不能给自己充值）。
 */
public class ChongZhiActivity extends BaseActivity {
	public static ChongZhiActivity mChongZhiActivity;

	/**
	 * 微信支付结果回调
	 */
	public static Handler mhandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case -2 :
					Toast.makeText(mChongZhiActivity, "取消支付", Toast.LENGTH_SHORT).show();
					break;
				case -1 :
					Toast.makeText(mChongZhiActivity, "支付失败", Toast.LENGTH_SHORT).show();
					break;
				case 0 :
					mChongZhiActivity.chongzhiOk();
					break;
				default :
					break;
			}
			return false;
		}
	});

	private EditText edit_money;
	private CheckBox cb_zhifubao;
	private CheckBox cb_weixin;
	private int zhifuType;// 2 支付宝 3 微信
	private String serialnumber;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chong_zhi);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		mChongZhiActivity = this;
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "钱包充值", "", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.Left_titlebar) {
					finish();
				}
			}
		});
		edit_money = (EditText) findViewById(R.id.chongzhi_money);
		cb_zhifubao = (CheckBox) findViewById(R.id.chongzhi_cb1);
		cb_weixin = (CheckBox) findViewById(R.id.chongzhi_cb2);
		cb_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_weixin.setChecked(false);
					zhifuType = 2;
				}
			}
		});
		cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_zhifubao.setChecked(false);
					zhifuType = 3;
				}
			}
		});
		findViewById(R.id.chongzhi_cz).setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chongzhi_cz) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			animator.setDuration(200);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					volley_chongzhi();
				}
			});
			animator.start();
		}
	}

	/** 充值成功：钱包刷新余额 */
	private void chongzhiOk() {
		Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
		sendBroadcast(new Intent("mchongzhi").putExtra("value", 11));
		finish();
	}

	/**
	 * 生成充值单，返回选中方式（支付宝/微信）的支付参数
	 */
	private void volley_chongzhi() {
		final String money = edit_money.getText().toString().trim();
		if (TextUtils.isEmpty(money)) {
			ToastUtil.show(this, "请输入充值金额");
			return;
		}
		if (!cb_zhifubao.isChecked() && !cb_weixin.isChecked()) {
			ToastUtil.show(this, "请先选择你的付款方式");
			return;
		}
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST, MyUrl.CHONGZHI,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "钱包充值的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("res") == 1) {
								serialnumber = object.optString("serialnumber");
								if (zhifuType == 2) {
									pay(object);
								}
								if (zhifuType == 3) {
									weixin(object);
								}
							} else {
								ToastUtil.show(ChongZhiActivity.this, object.optString("msg"));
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
				daHashMap.put("amount", money);
				daHashMap.put("paytype", zhifuType + "");
				return daHashMap;
			}
		};
		request.setTag("chongzhi");
		MyApplication.getHttpQueue().add(request);
	}

	private void weixin(JSONObject json) {
		try {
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
			Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private static final int SDK_PAY_FLAG = 4;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					chongzhiOk();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(ChongZhiActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ChongZhiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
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
				String result = new PayTask(ChongZhiActivity.this).pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
