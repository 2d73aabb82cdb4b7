/*
 * Stand-in (stubs/sdk) for the sign-in part of ShareSDK, which no registry serves: the platforms'
 * sign-in services can't be had here, so they are not rebuilt (see Platform).
 */
package cn.sharesdk.framework;

public class ShareSDK {

	/** The platform of that name (QQ.NAME, Wechat.NAME, SinaWeibo.NAME). */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
