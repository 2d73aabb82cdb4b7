/*
 * Stand-in (stubs/sdk) for the EaseUI library's chat screen: a title bar, the messages with one
 * peer and an input box with a send button. Argument "userId": the peer's chat account. A subclass sets itself up in setUpView and can hook in through
 * EaseChatFragmentHelper.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageListener;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

/**
 * Only text is sent, and onSetMessageAttributes is the one helper method ever called; EaseUI's
 * chat screen also sends pictures, voice and locations, and calls the helper on avatar and bubble
 * clicks.
 */
public class EaseChatFragment extends Fragment implements EMMessageListener {
	protected EaseTitleBar titleBar;
	protected EaseChatMessageList messageList;
	protected String toChatUsername;
	private EditText inputText;
	private EaseChatFragmentHelper chatFragmentHelper;

	public interface EaseChatFragmentHelper {
		/** Called on each message before it is sent. */
		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username);

		void onAvatarLongClick(String username);

		/** True when the click was handled. */
		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ease_fragment_chat, container, false);
		titleBar = (EaseTitleBar) view.findViewById(R.id.title_bar);
		messageList = (EaseChatMessageList) view.findViewById(R.id.message_list);
		inputText = (EditText) view.findViewById(R.id.edittext);
		toChatUsername = getArguments().getString("userId");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpView();
	}

	protected void setUpView() {
		titleBar.setTitle(toChatUsername);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		messageList.init(toChatUsername);
		getView().findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = inputText.getText().toString().trim();
				if (content.length() > 0) {
					sendTextMessage(content);
					inputText.setText("");
				}
			}
		});
	}

	protected void sendTextMessage(String content) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		if (chatFragmentHelper != null) {
			chatFragmentHelper.onSetMessageAttributes(message);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		messageList.refreshSelectLast();
	}

	public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
		this.chatFragmentHelper = chatFragmentHelper;
	}

	@Override
	public void onResume() {
		super.onResume();
		EMClient.getInstance().chatManager().addMessageListener(this);
		messageList.refreshSelectLast();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(this);
	}

	/**
	 * The body is empty, so a message that arrives while this chat is open shows only at the next
	 * send or resume; EaseUI's fragment refreshes the open chat when the message arrives.
	 */
	@Override
	public void onMessageReceived(List<EMMessage> messages) {
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
	}
}
