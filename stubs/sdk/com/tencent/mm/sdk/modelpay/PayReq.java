/*
 * Stand-in (stubs/sdk) for the WeChat SDK (com.tencent.mm.sdk, no registry serves it): a payment
 * request with the parameter set the merchant's server signed.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	@Override
	public int getType() {
		return 5;
	}
}
