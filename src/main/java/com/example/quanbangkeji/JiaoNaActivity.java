/*
 * Shows the deposit owed and lets the member pay it by wallet, Alipay or WeChat, using
 * PayActivity's payment helpers. volley_jine fills in the amount on open. After its flash, the
 * confirm button posts the chosen pay type. The reply either settles a wallet payment at once or
 * hands the returned parameters to pay() or weixin(). WeChat's result arrives later through the
 * static mhandler, which needs mJiaoNaActivity to still point at a live page.
 */
package com.example.quanbangkeji;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.util.MyUrl;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

import java.util.HashMap;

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
			if (mJiaoNaActivity != null) {
				// A result that arrives with no live page is dropped.
				wxResult(mJiaoNaActivity, msg.what, "缴纳成功");
			}
			return false;
		}
	});

	private TextView text_money;
	private String jiaonatype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiao_na);
		mJiaoNaActivity = this;
		jiaonatype = getIntent().getStringExtra("jiaonatype");
		initTitle("缴纳保证金");
		if (!TextUtils.isEmpty(jiaonatype)) {
			((TextView) findViewById(R.id.jiaona_type)).setText(jiaonatype);
		}
		text_money = (TextView) findViewById(R.id.jiaona_money);
		payTypes(1, (CheckBox) findViewById(R.id.jiaona_qianbao), (CheckBox) findViewById(R.id.jiaona_zhifubao),
				(CheckBox) findViewById(R.id.jiaona_weixin));
		findViewById(R.id.jiaona_sure).setOnClickListener(this);
		volley_jine();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if no newer instance has replaced it, so closing an old page does not cut
		// off the current one's WeChat result.
		if (mJiaoNaActivity == this) {
			mJiaoNaActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.jiaona_sure) {
			flash(v, new Runnable() {
				@Override
				public void run() {
					volley_jiaona();
				}
			});
		}
	}

	/** 缴纳成功：记下已缴纳，个人中心刷新 */
	@Override
	protected void payOk(String msg) {
		// Signature 2 records the deposit as paid.
		UserManager.getInstance().setSignature(this, "2");
		sendBroadcast(new Intent("flush").putExtra("Result", 2));
		ToastUtil.show(this, msg);
		finish();
	}

	/**
	 * 保证金金额
	 */
	private void volley_jine() {
		HashMap<String, String> daHashMap = new HashMap<String, String>();
		daHashMap.put("memberid", UserManager.getInstance().getAccountId(this));
		post(MyUrl.XIANSHIJINE, "jiaonajine", daHashMap, answer("保证金金额的结果", new Ok() {
			@Override
			public void ok(JSONObject object) {
				text_money.setText("\uffe5" + object.optString("money"));
			}
		}));
	}

	/**
	 * 支付保证金：钱包直接扣款，支付宝/微信返回支付参数
	 */
	private void volley_jiaona() {
		// zhifuType 0 means no method has been chosen.
		if (zhifuType == 0) {
			ToastUtil.show(this, "请先选择你的付款方式");
			return;
		}
		HashMap<String, String> daHashMap = new HashMap<String, String>();
		daHashMap.put("memberid", UserManager.getInstance().getAccountId(this));
		daHashMap.put("paytype", zhifuType + "");
		post(MyUrl.BAOZHENGJIN, "jiaona", daHashMap, answer("支付保证金的结果", new Ok() {
			@Override
			public void ok(JSONObject object) {
				// Type 1 is the wallet, already charged by this request. Type 2 keeps the serial
				// number and goes to pay(). Any other type goes to weixin().
				if (zhifuType == 1) {
					payOk(object.optString("msg"));
				} else if (zhifuType == 2) {
					serialnumber = object.optString("serialnumber");
					pay(object);
				} else {
					weixin(object);
				}
			}
		}));
	}
}
