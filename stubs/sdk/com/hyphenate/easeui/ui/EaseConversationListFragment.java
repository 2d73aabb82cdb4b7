/*
 * Stand-in (stubs/sdk) for the EaseUI library's conversation list: a title bar and the logged-in
 * account's conversations, newest first, each with the peer, the last message and the unread count.
 * The host sets what a click on a conversation does.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each row shows only the peer, the last message's text and the unread count; EaseUI's row also
 * shows an avatar and the time of the last message.
 */
public class EaseConversationListFragment extends Fragment {
	protected EaseTitleBar titleBar;
	protected ListView conversationListView;
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private EaseConversationListItemClickListener listItemClickListener;

	public interface EaseConversationListItemClickListener {
		void onListItemClicked(EMConversation conversation);
	}

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ease_row_conversation, parent, false);
			}
			EMConversation conversation = getItem(position);
			((TextView) convertView.findViewById(R.id.name)).setText(conversation.conversationId());
			((TextView) convertView.findViewById(R.id.message)).setText(conversation.getLastMessage().getText());
			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
			unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
			unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
		titleBar = (EaseTitleBar) view.findViewById(R.id.title_bar);
		conversationListView = (ListView) view.findViewById(R.id.list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpView();
	}

	protected void setUpView() {
		conversationListView.setAdapter(adapter);
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listItemClickListener != null) {
					listItemClickListener.onListItemClicked(conversations.get(position));
				}
			}
		});
		refresh();
	}

	public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
		this.listItemClickListener = listener;
	}

	/** Reloads the conversations, the newest first. */
	public void refresh() {
		conversations.clear();
		// Every conversation is taken, while EaseUI skips those with no messages; here each
		// conversation has at least one message, since the chat manager creates one only when it
		// appends a message.
		conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}
}
