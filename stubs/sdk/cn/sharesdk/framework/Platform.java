/*
 * Stand-in (stubs/sdk) for ShareSDK's Platform, sign-in only. The platform's sign-in service is not
 * rebuilt: authorize() answers with the user id that the setting -Dsharesdk.<name> gives (e.g.
 * -Dsharesdk.QQ=...), or with an error when it gives none.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	private static final int ACTION_AUTHORIZING = 1;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What the sign-in left: the user's id on the platform. */
	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs in and tells the listener. */
	public void authorize() {
		String userId = System.getProperty("sharesdk." + name, "");
		if (userId.isEmpty()) {
			listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException("no " + name + " account on this device"));
			return;
		}
		db.userId = userId;
		listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
	}
}
