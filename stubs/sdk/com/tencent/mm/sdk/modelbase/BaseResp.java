/*
 * Stand-in (stubs/sdk) for the WeChat SDK (com.tencent.mm.sdk, no registry serves it): WeChat's
 * answer to a request, delivered by IWXAPI.handleIntent. errCode 0 = done, -1 = failed, -2 = the
 * user cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	/** The kind of request answered; 5 is a payment. */
	public abstract int getType();
}
