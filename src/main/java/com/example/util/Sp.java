/*
 * Reads and writes single strings in any private preferences file, chosen by name on each call.
 */
package com.example.util;

import android.content.Context;

/**
 * 按文件名存取的SharedPreferences，没有存过的键取出来是""
 */
public class Sp {

	public static void putString(Context context, String file, String key, String value) {
		// A file name of "user" reaches the same store as SharedPreferencesUtil.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}
}
