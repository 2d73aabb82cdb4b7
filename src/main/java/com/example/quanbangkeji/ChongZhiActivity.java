/*
 * Tops up the wallet: checks that an amount and a payment method are chosen, asks the server for a
 * recharge order, then starts payment through the inherited PayActivity methods, pay() for
 * zhifuType 2 and weixin() for 3. WeChat results arrive on the static mhandler, which forwards
 * them to the live instance held in mChongZhiActivity. payOk shows success, broadcasts "mchongzhi"
 * so the wallet refreshes, and closes the screen.
 */
package com.example.quanbangkeji;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.example.util.MyUrl;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 钱包充值：输入金额，用支付宝或微信支付（钱包不能给自己充值）。
 */
public class ChongZhiActivity extends PayActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
	 * older screen's teardown never wipes a newer one; the handler drops messages while it is
	 * null.
	 */
	public static ChongZhiActivity mChongZhiActivity;

	/**
	 * 微信支付结果回调
	 */
	public static Handler mhandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (mChongZhiActivity != null) {
				// msg.what is the result code, passed straight to wxResult with the success text.
				wxResult(mChongZhiActivity, msg.what, "充值成功");
			}
			return false;
		}
	});

	private EditText edit_money;
	private CheckBox cb_zhifubao;
	private CheckBox cb_weixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chong_zhi);
		mChongZhiActivity = this;
		initTitle("钱包充值");
		edit_money = (EditText) findViewById(R.id.chongzhi_money);
		cb_zhifubao = (CheckBox) findViewById(R.id.chongzhi_cb1);
		cb_weixin = (CheckBox) findViewById(R.id.chongzhi_cb2);
		payTypes(2, cb_zhifubao, cb_weixin);
		findViewById(R.id.chongzhi_cz).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (mChongZhiActivity == this) {
			mChongZhiActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chongzhi_cz) {
			flash(v, new Runnable() {
				@Override
				public void run() {
					// The request runs from flash's Runnable rather than directly in the click.
					volley_chongzhi();
				}
			});
		}
	}

	/** 充值成功（支付宝/微信都提示充值成功）：钱包刷新余额 */
	@Override
	protected void payOk(String msg) {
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
		HashMap<String, String> daHashMap = new HashMap<String, String>();
		daHashMap.put("memberid", UserManager.getInstance().getAccountId(this));
		daHashMap.put("amount", money);
		// zhifuType comes from the inherited payment-type setup; appending "" turns the int into a
		// form string.
		daHashMap.put("paytype", zhifuType + "");
		post(MyUrl.CHONGZHI, "chongzhi", daHashMap, answer("钱包充值的结果", new Ok() {
			@Override
			public void ok(JSONObject object) {
				// The order's serialnumber is stored on the inherited field before either payment
				// starts.
				serialnumber = object.optString("serialnumber");
				// Any zhifuType other than 2 or 3 starts no payment.
				if (zhifuType == 2) {
					pay(object);
				}
				if (zhifuType == 3) {
					weixin(object);
				}
			}
		}));
	}
}
