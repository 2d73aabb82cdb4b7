/*
 * Receives WeChat SDK callbacks for this app and relays a payment result to the page that lies
 * just below it. onCreate and onNewIntent both pass the launching intent to IWXAPI.handleIntent,
 * which then calls back onReq or onResp on this activity. onResp looks at the second-to-last entry
 * of ActivityCollector.activities. When that entry's class matches one of four pages, it posts
 * errCode to that page's static mhandler and then finishes.
 */
package com.example.quanbangkeji.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.example.base.BaseActivity;
import com.example.quanbangkeji.ChongZhiActivity;
import com.example.quanbangkeji.JiaoNaActivity;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.SureDingDanActivity;
import com.example.quanbangkeji.ZhiFuActivity;
import com.example.util.ActivityCollector;
import com.example.util.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);

		// onNewIntent reuses this same api instance, so it has to exist before any intent is
		// handled.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() matched to the newest delivery when the activity is reused
		// instead of recreated.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(TAG, "onPayFinish, 充值的结果码errCode = " + resp.errCode);
		// 支付结果：转发给发起支付的上一个页面
		if (resp.getType() == 5) {
			// The entry at size() - 2 is treated as the page that started the payment. errCode is
			// sent as the message's what value.
			if (ActivityCollector.activities
					.get(ActivityCollector.activities.size() - 2).getClass()
					.equals(ChongZhiActivity.class)) {
				ChongZhiActivity.mhandler.sendEmptyMessage(resp.errCode);
				LogUtils.e("ss", "我在栈顶22222222" + ChongZhiActivity.class.getName());

			}
			if (ActivityCollector.activities
					.get(ActivityCollector.activities.size() - 2).getClass()
					.equals(JiaoNaActivity.class)) {
				JiaoNaActivity.mhandler.sendEmptyMessage(resp.errCode);
			}
			if (ActivityCollector.activities
					.get(ActivityCollector.activities.size() - 2).getClass()
					.equals(ZhiFuActivity.class)) {
				ZhiFuActivity.mhandler.sendEmptyMessage(resp.errCode);
			}
			if (ActivityCollector.activities
					.get(ActivityCollector.activities.size() - 2).getClass()
					.equals(SureDingDanActivity.class)) {
				SureDingDanActivity.mhandler.sendEmptyMessage(resp.errCode);
			}
			this.finish();
		}
	}

}
