/*
 * Stand-in (stubs/sdk) for the Hyphenate chat SDK: told of messages that reach the account
 * logged in to chat.
 */
package com.hyphenate.chat;

import java.util.List;

public interface EMMessageListener {
	void onMessageReceived(List<EMMessage> messages);

	/** Command (invisible) messages; this stand-in sends none. */
	void onCmdMessageReceived(List<EMMessage> messages);
}
