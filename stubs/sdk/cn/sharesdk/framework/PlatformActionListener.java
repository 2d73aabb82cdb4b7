/*
 * Stand-in (stubs/sdk) for ShareSDK's PlatformActionListener, sign-in only: how Platform answers.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);
}
