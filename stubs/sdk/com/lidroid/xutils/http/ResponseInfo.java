/*
 * Stand-in (stubs/sdk) for the xUtils HTTP library, which no registry serves: a server's answer.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/** 服务器返回的内容 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
