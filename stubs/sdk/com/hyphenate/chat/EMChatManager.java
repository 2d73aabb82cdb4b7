/*
 * Stand-in (stubs/sdk) for the Hyphenate chat SDK's chat manager. In place of the chat server it
 * keeps, in process, every account's conversations: a sent message goes into the sender's
 * conversation (read) and the receiver's (unread), and the listeners hear of it when the receiver
 * is the account logged in to chat.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	/** account -> (peer -> conversation) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();

	EMChatManager() {
	}

	public void addMessageListener(EMMessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/** Sends the message; without a chat login it goes nowhere. */
	public void sendMessage(EMMessage message) {
		if (message.getFrom() == null) {
			return;
		}
		conversationOf(message.getFrom(), message.getTo()).appendMessage(message, false);
		if (!message.getTo().equals(message.getFrom())) {
			conversationOf(message.getTo(), message.getFrom()).appendMessage(message, true);
		}
		if (message.getTo().equals(EMClient.getInstance().getCurrentUser())) {
			for (EMMessageListener listener : new ArrayList<EMMessageListener>(listeners)) {
				listener.onMessageReceived(Collections.singletonList(message));
			}
		}
	}

	/** The logged-in account's conversation with the peer, or null if they have none. */
	public EMConversation getConversation(String username) {
		return getAllConversations().get(username);
	}

	/** The logged-in account's conversations by peer. */
	public Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> own = conversations.get(EMClient.getInstance().getCurrentUser());
		return own == null ? new HashMap<String, EMConversation>() : new HashMap<String, EMConversation>(own);
	}

	/** Unread messages over all the logged-in account's conversations. */
	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	private EMConversation conversationOf(String owner, String peer) {
		Map<String, EMConversation> own = conversations.get(owner);
		if (own == null) {
			own = new HashMap<String, EMConversation>();
			conversations.put(owner, own);
		}
		EMConversation conversation = own.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			own.put(peer, conversation);
		}
		return conversation;
	}
}
