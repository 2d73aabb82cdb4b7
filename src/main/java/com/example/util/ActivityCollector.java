/*
 * Keeps a static list of activities in the order they were added. AddActivity and RemoveActivity
 * maintain the list, and finishAll closes every one that is not already finishing.
 */
package com.example.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的Activity，按打开的先后排列
 */
public class ActivityCollector {
	public static List<Activity> activities = new ArrayList<Activity>();

	public static void AddActivity(Activity activity) {
		activities.add(activity);
	}

	public static void RemoveActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Iterates over a copy, because finish may lead to RemoveActivity changing the list during
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
