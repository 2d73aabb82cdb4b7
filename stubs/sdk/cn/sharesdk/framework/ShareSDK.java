/*
 * Stand-in (stubs/sdk) for the sign-in part of ShareSDK, which no registry serves: the platforms'
 * sign-in services can't be had here, so they are not rebuilt (see Platform). Sharing is in
 * onekeyshare.OnekeyShare.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** Readies the SDK before a share; with no share service to reach there is nothing to set up. */
	public static void initSDK(Context context) {
	}

	/** The platform of that name (QQ.NAME, Wechat.NAME, SinaWeibo.NAME). */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
