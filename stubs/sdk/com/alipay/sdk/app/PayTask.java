/*
 * Stand-in (stubs/sdk) for the Alipay SDK's PayTask (legacy mobile.securitypay.pay, no registry
 * serves it). Alipay is a billing service that is not rebuilt, so no payment is ever made: pay()
 * answers in Alipay's result format that the user cancelled (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Runs off the main thread, as the real one must. */
	public String pay(String payInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	public String getVersion() {
		return "15.0.0";
	}
}
