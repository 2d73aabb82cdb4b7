/*
 * Stand-in (stubs/sdk) for the xUtils HTTP library, which no registry serves: the request method.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
