/*
 * Stand-in (stubs/sdk) for the xUtils HTTP library, which no registry serves: what a request
 * reports, always on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	/** 上传进度：已发送current字节，共total字节 */
	public void onLoading(long total, long current, boolean isUploading) {
	}
}
