/*
 * Shared base for the pay pages. Subclasses fetch an order serial number into serialnumber and
 * pick a wallet, Alipay or WeChat payment through zhifuType. The Alipay path builds a signed order
 * string in pay and runs the SDK on a worker thread. That thread hands the raw result back through
 * handler, which maps the status to payOk or a toast. The WeChat path sends a PayReq built from
 * server fields in weixin; its result comes back later and is passed into the static wxResult.
 * Both paths end success in the abstract payOk that each subclass fills in.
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
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值、缴纳保证金、服务支付共用的部分：标题栏、付款方式勾选、请求，支付宝SDK支付及其结果，微信下单参数及其回调结果。
 */
public abstract class PayActivity extends BaseActivity {
	/**
	 * Order serial number the subclass sets from its server reply; pay puts it into out_trade_no,
	 * so it must be set before pay runs.
	 */
	protected String serialnumber;
	/**
	 * Stays 0 until a box wired by payTypes is checked.
	 */
	protected int zhifuType;// 1 钱包 2 支付宝 3 微信
	/**
	 * WeChat API handle created in onCreate; weixin uses it, so weixin must not run before
	 * onCreate.
	 */
	private IWXAPI api;

	/** 支付成功后各页自己的处理 */
	protected abstract void payOk(String msg);

	/** 请求结果 res 为 1 时的处理 */
	protected interface Ok {
		/**
		 * May throw JSONException; answer catches it and shows the parse-failure toast instead.
		 */
		void ok(JSONObject object) throws JSONException;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app id is registered with the WeChat client here, before any request is sent from
		// weixin.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
	}

	protected void initTitle(String title) {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, title, "", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the left back button has an action; other title bar clicks are ignored.
				if (v.getId() == R.id.Left_titlebar) {
					finish();
				}
			}
		});
	}

	/**
	 * 付款方式的勾选框只能勾一个，勾上的定 zhifuType（first 为第一个框的方式）
	 */
	protected void payTypes(final int first, final CheckBox... boxes) {
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecks are ignored, so the second loop's setChecked(false) calls back into
				// this listener without changing zhifuType. Unchecking the chosen box by hand also
				// leaves zhifuType as it was. Example: with first=1 and three boxes, checking the
				// third sets zhifuType to 1+2=3, and the loop then keeps only index 2 checked.
				if (isChecked) {
					for (int i = 0; i < boxes.length; i++) {
						if (boxes[i] == buttonView) {
							zhifuType = first + i;
						}
					}
					for (int i = 0; i < boxes.length; i++) {
						boxes[i].setChecked(first + i == zhifuType);
					}
				}
			}
		};
		for (CheckBox box : boxes) {
			box.setOnCheckedChangeListener(listener);
		}
	}

	/** 按钮闪一下后再做 */
	@SuppressLint("NewApi")
	protected void flash(View v, final Runnable then) {
		// Fades the view from 30% to full opacity over 200 ms; then runs only after the animation
		// ends, so the action comes that much later.
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
		animator.setDuration(200);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				then.run();
			}
		});
		animator.start();
	}

	protected void post(String url, String tag, final Map<String, String> params, Response.Listener<String> listener) {
		// Any network error only shows a toast; the caller's listener is not called then.
		StringRequest request = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(PayActivity.this, "网络请求失败，请稍后重试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends this map as the POST form body.
				return params;
			}
		};
		// The tag lets Volley cancel this request by name in the shared queue.
		request.setTag(tag);
		MyApplication.getHttpQueue().add(request);
	}

	/** 记下结果，res 为 1 交给 ok，否则提示 msg */
	protected Response.Listener<String> answer(final String log, final Ok ok) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", log + response);
				try {
					JSONObject object = new JSONObject(response);
					// optInt gives 0 when res is missing or not numeric, so such a reply falls to
					// the msg toast.
					if (object.optInt("res") == 1) {
						ok.ok(object);
					} else {
						ToastUtil.show(PayActivity.this, object.optString("msg"));
					}
				} catch (JSONException e) {
					// Reached both on unparsable text and on a JSONException thrown by ok.ok.
					e.printStackTrace();
					ToastUtil.show(PayActivity.this, "数据解析失败，请稍后重试");
				}
			}
		};
	}

	/**
	 * 微信支付结果（WXPayEntryActivity 经各页的 mhandler 送来 errCode）
	 */
	protected static void wxResult(PayActivity activity, int errCode, String okMsg) {
		// 0 is success, -1 failure and -2 user cancel; any other code is ignored with no message.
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

	/**
	 * getString throws when any of the seven fields is missing; the catch then shows the exception
	 * text and no request is sent.
	 */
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

	/**
	 * Tags the Alipay result message; handler ignores any other what value.
	 */
	private static final int SDK_PAY_FLAG = 4;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				// Status 9000 counts as success and 8000 as still being confirmed; every other
				// status, including null, is reported as failure.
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
		// Builds the quoted key=value order string from the server reply, with serialnumber as
		// out_trade_no and fixed service, charset and 30-minute timeout values.
		String orderInfo = "partner=\"" + p.optString("partner") + "\"&seller_id=\"" + p.optString("seller_id")
				+ "\"&out_trade_no=\"" + serialnumber + "\"&subject=\"" + p.optString("subject") + "\"&body=\""
				+ p.optString("body") + "\"&total_fee=\"" + p.optString("total_fee") + "\"&notify_url=\""
				+ p.optString("notify_url") + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"";
		// The server's sign is appended after the order text, so the field order and quoting above
		// must match what the server signed.
		final String payInfo = orderInfo + "&sign=\"" + p.optString("sign") + "\"&sign_type=\"RSA\"";
		// PayTask.pay blocks while the SDK runs, so it runs off the main thread and posts the
		// result string back through handler.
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
