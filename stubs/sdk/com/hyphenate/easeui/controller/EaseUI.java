/*
 * Stand-in (stubs/sdk) for the EaseUI library's entry point, which no registry serves: it holds
 * the notifier that tells the user of new chat messages.
 */
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
	private static final EaseUI INSTANCE = new EaseUI();

	private EaseNotifier notifier;

	public static EaseUI getInstance() {
		return INSTANCE;
	}

	/** Called once from the application's onCreate. */
	public void init(Context context) {
		notifier = new EaseNotifier(context.getApplicationContext());
	}

	public EaseNotifier getNotifier() {
		return notifier;
	}
}
