package com.example.quanbangkeji;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.example.base.BaseActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 充值、缴纳保证金、服务支付共用的支付：支付宝SDK支付及其结果，微信下单参数及其回调结果。
 */
public abstract class PayActivity extends BaseActivity {
	protected String serialnumber;
	private IWXAPI api;

	/** 支付成功后各页自己的处理 */
	protected abstract void payOk(String msg);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
	}

	/**
	 * 微信支付结果（WXPayEntryActivity 经各页的 mhandler 送来 errCode）
	 */
	protected static void wxResult(PayActivity activity, int errCode, String okMsg) {
		switch (errCode) {
			case -2 :
				Toast.makeText(activity, "取消支付", Toast.LENGTH_SHORT).show();
				break;
			case -1 :
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
				break;
			case 0 :
				activity.payOk(okMsg);
				break;
			default :
				break;
		}
	}

	protected void weixin(JSONObject json) {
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
					payOk("支付成功");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * 调用支付宝SDK支付（订单信息同提交订单页）
	 */
	protected void pay(JSONObject p) {
		String orderInfo = "partner=\"" + p.optString("partner") + "\"&seller_id=\"" + p.optString("seller_id")
				+ "\"&out_trade_no=\"" + serialnumber + "\"&subject=\"" + p.optString("subject") + "\"&body=\""
				+ p.optString("body") + "\"&total_fee=\"" + p.optString("total_fee") + "\"&notify_url=\""
				+ p.optString("notify_url") + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"";
		final String payInfo = orderInfo + "&sign=\"" + p.optString("sign") + "\"&sign_type=\"RSA\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(PayActivity.this).pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
