/*
 * Stand-in (stubs/sdk) for the xUtils HTTP library, which no registry serves: a failed request
 * (no answer, or an HTTP status other than 2xx).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
