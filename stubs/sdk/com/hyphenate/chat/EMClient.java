/*
 * Stand-in (stubs/sdk) for the Hyphenate chat SDK's client, which no registry serves: the chat
 * service is a server that can't be had here. It keeps who is logged in to chat, in process, and
 * hands out the one chat manager that holds every account's conversations.
 */
package com.hyphenate.chat;

public class EMClient {
	private static final EMClient INSTANCE = new EMClient();

	private String currentUser;
	private final EMChatManager chatManager = new EMChatManager();

	public static EMClient getInstance() {
		return INSTANCE;
	}

	/** The account logged in to chat, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	/**
	 * Logs the account in to chat. There is no chat server to check the password against, so any
	 * non-empty account logs in.
	 */
	public void login(String username, String password) {
		if (username != null && !username.isEmpty()) {
			currentUser = username;
		}
	}

	/** Leaves chat; the SDK's flag unbinds the device token, which this stand-in has none of. */
	public int logout(boolean unbindToken) {
		currentUser = null;
		return 0;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}
}
