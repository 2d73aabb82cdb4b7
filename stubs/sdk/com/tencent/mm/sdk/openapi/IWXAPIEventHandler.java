/*
 * Stand-in (stubs/sdk) for the WeChat SDK (com.tencent.mm.sdk, no registry serves it): receives
 * what IWXAPI.handleIntent finds in the intent WeChat started.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
