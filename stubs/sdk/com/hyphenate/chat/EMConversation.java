/*
 * Stand-in (stubs/sdk) for the Hyphenate chat SDK: one account's conversation with one peer, its
 * messages in order and how many of the peer's messages are still unread.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String conversationId;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadCount;

	EMConversation(String conversationId) {
		this.conversationId = conversationId;
	}

	/** The peer's chat account. */
	public String conversationId() {
		return conversationId;
	}

	void appendMessage(EMMessage message, boolean unread) {
		messages.add(message);
		if (unread) {
			unreadCount++;
		}
	}

	public List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/** The newest message, or null. */
	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getUnreadMsgCount() {
		return unreadCount;
	}

	public void markAllMessagesAsRead() {
		unreadCount = 0;
	}
}
