/*
 * Stand-in (stubs/sdk) for the WeChat SDK (com.tencent.mm.sdk, no registry serves it): a request
 * the app hands to WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** The kind of request; 5 is a payment. */
	public abstract int getType();
}
