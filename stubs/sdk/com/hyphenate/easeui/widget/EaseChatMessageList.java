/*
 * Stand-in (stubs/sdk) for the EaseUI library's message list: the logged-in account's messages with
 * one peer, oldest first, own messages on the right. Showing them marks the conversation read.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each refresh loads the messages and scrolls at once, and only text rows are drawn; EaseUI's list
 * also draws picture and voice rows and takes a chat type and a row provider in init.
 */
public class EaseChatMessageList extends ListView {
	private String toChatUsername;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_message, parent, false);
			}
			EMMessage message = getItem(position);
			boolean own = message.getFrom().equals(EMClient.getInstance().getCurrentUser());
			TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			content.setText(message.getText());
			content.setBackgroundResource(own ? R.color.ease_bubble_me : R.color.ease_bubble_other);
			((LinearLayout) convertView).setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
			return convertView;
		}
	};

	public EaseChatMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the conversation with the given peer. */
	public void init(String toChatUsername) {
		this.toChatUsername = toChatUsername;
		setAdapter(adapter);
		refreshSelectLast();
	}

	/** Reloads the messages and scrolls to the newest. */
	public void refreshSelectLast() {
		messages.clear();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		if (conversation != null) {
			messages.addAll(conversation.getAllMessages());
			conversation.markAllMessagesAsRead();
		}
		adapter.notifyDataSetChanged();
		setSelection(messages.size() - 1);
	}
}
