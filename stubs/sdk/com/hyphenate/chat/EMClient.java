/*
 * Stand-in (stubs/sdk) for the Hyphenate chat SDK's client, which no registry serves: the chat
 * service is a server that can't be had here. It keeps who is logged in to chat, in process.
 */
package com.hyphenate.chat;

public class EMClient {
	private static final EMClient INSTANCE = new EMClient();

	private String currentUser;

	public static EMClient getInstance() {
		return INSTANCE;
	}

	/** The account logged in to chat, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	/** Leaves chat; the SDK's flag unbinds the device token, which this stand-in has none of. */
	public int logout(boolean unbindToken) {
		currentUser = null;
		return 0;
	}
}
