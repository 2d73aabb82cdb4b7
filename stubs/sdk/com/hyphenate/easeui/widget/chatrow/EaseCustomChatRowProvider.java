/*
 * Stand-in (stubs/sdk) for the EaseUI library: the hook a chat screen uses to supply its own
 * message rows. This stand-in draws text rows only, so the hook has nothing to ask.
 */
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
