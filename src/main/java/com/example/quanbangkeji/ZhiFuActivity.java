/*
 * Service payment page. onCreate wires the three pay boxes as types 1 to 3 and fetches the
 * service's serial number and fee. After the flash, the confirm button calls the wallet, Alipay or
 * WeChat endpoint with that serial number. Wallet success and a 9000 Alipay status both end in
 * payOk, which broadcasts zhifufinish and closes. WeChat results come back through the static
 * mhandler, which forwards msg.what to wxResult on the instance held in mZhiFuActivity.
 */
package com.example.quanbangkeji;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.util.LogUtils;
import com.example.util.MyUrl;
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
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so a
	 * newer page is not cleared when an older one closes.
	 */
	public static ZhiFuActivity mZhiFuActivity;

	/**
	 * 微信支付结果回调
	 */
	public static Handler mhandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (mZhiFuActivity != null) {
				wxResult(mZhiFuActivity, msg.what, "支付成功");
			}
			return false;
		}
	});

	private TextView text_dingdanhao;
	private TextView text_money;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhi_fu);
		mZhiFuActivity = this;
		// 0 when the intent has no id; it is sent as is to the details request.
		id = getIntent().getIntExtra("id", 0);
		initTitle("确认支付");
		text_dingdanhao = (TextView) findViewById(R.id.zhifu_dingdanhao);
		text_money = (TextView) findViewById(R.id.zhifu_money);
		// The boxes in this order map to 1 wallet, 2 Alipay and 3 WeChat, matching the branches in
		// onClick.
		payTypes(1, (CheckBox) findViewById(R.id.zhifu_qianbao), (CheckBox) findViewById(R.id.zhifu_zhifubao),
				(CheckBox) findViewById(R.id.zhifu_weixin));
		findViewById(R.id.zhifu_sure).setOnClickListener(this);
		volley_details();
	}

	@Override
	protected void onDestroy() {
		if (mZhiFuActivity == this) {
			mZhiFuActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zhifu_sure) {
			flash(v, new Runnable() {
				@Override
				public void run() {
					// Until volley_details has filled serialnumber, a tap does nothing and shows
					// no message.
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
		}
	}

	/** 支付成功：我的服务刷新 */
	@Override
	protected void payOk(String msg) {
		// Receivers get 902 under the extra key zhifufinish, which is also the action name.
		sendBroadcast(new Intent("zhifufinish").putExtra("zhifufinish", 902));
		ToastUtil.show(this, msg);
		finish();
	}

	/**
	 * 服务需求详情：订单号和金额
	 */
	private void volley_details() {
		HashMap<String, String> daHashMap = new HashMap<String, String>();
		daHashMap.put("memberid", UserManager.getInstance().getAccountId(this));
		daHashMap.put("id", id + "");
		post(MyUrl.SERDETAILS, "zhifudetails", daHashMap, answer("服务支付详情的结果", new Ok() {
			@Override
			public void ok(JSONObject object) {
				serialnumber = object.optString("serialnumber");
				text_dingdanhao.setText(serialnumber);
				text_money.setText("\uffe5" + object.optString("fee"));
			}
		}));
	}

	/** 订单号为参数 */
	private Map<String, String> order() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("serialnumber", serialnumber);
		return params;
	}

	/**
	 * 钱包支付
	 */
	private void volley_qianbao() {
		post(MyUrl.QIANBAOPAY, "zhifuqianbao", order(), answer("钱包支付的结果", new Ok() {
			@Override
			public void ok(JSONObject object) {
				payOk(object.optString("msg"));
			}
		}));
	}

	/**
	 * 微信下单
	 */
	private void volley_weixin() {
		// Uses a plain listener instead of answer: the reply is read straight as the PayReq
		// fields, with no res check, and a parse failure shows the exception text.
		post(MyUrl.WEIXIN, "zhifuweixin", order(), new Response.Listener<String>() {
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
		});
	}

	/**
	 * 支付宝下单
	 */
	private void volley_zhifubao() {
		post(MyUrl.ZHIFUBAO, "zhifuzhifubao", order(), answer("支付宝下订单的结果", new Ok() {
			@Override
			public void ok(JSONObject object) {
				// The reply object itself carries the order fields and sign that pay reads.
				pay(object);
			}
		}));
	}
}
