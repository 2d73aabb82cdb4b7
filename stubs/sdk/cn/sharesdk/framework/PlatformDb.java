/*
 * Stand-in (stubs/sdk) for ShareSDK's PlatformDb, sign-in only: what Platform.authorize() left.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	String userId;

	public String getUserId() {
		return userId;
	}
}
