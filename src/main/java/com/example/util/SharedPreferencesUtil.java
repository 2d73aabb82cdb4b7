/*
 * Stores and reads strings in one private preferences file named "user", shared by every instance.
 */
package com.example.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * UserManager存取用户信息用的SharedPreferences，没有存过的键取出来是""
 */
public class SharedPreferencesUtil {
	private static final String NAME = "user";

	public void putString(Context context, String key, String value) {
		// commit writes to disk before returning; its success result is ignored.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public String getString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
