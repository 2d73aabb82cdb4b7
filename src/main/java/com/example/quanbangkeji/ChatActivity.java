/*
 * Hosts a chat screen built on EaseUI's chat fragment. onCreate takes the partner's nickname and
 * id from the intent and hands the id to a ChatFragment. The fragment reads both values back from
 * its host activity to set the screen's title. While the activity is open it is published through
 * a static field; on destroy it clears that field and broadcasts a huanxinmsg action.
 */
package com.example.quanbangkeji;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.example.base.BaseActivity;
import com.example.util.LogUtils;
import com.example.util.UserManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

@SuppressLint("ValidFragment")
public class ChatActivity extends BaseActivity {

	/**
	 * Set in onCreate and reset to null in onDestroy.
	 */
	public static ChatActivity activityInstance;
	protected String NickName; // 昵称
	String AccountName; // 唯一标示id
	String icon; // 头像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		// 昵称
		NickName = getIntent().getStringExtra("nickname");
		// The phone extra serves as the chat partner's user id.
		AccountName = getIntent().getStringExtra("phone");
		Log.e("main", "昵称：" + NickName + "===ID：" + AccountName);
		EaseChatFragment chatFragment = new ChatFragment();
		// 传入参数
		Bundle args = new Bundle();
		args.putInt("chatType", 1);
		args.putString("userId", AccountName);
		chatFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
		Intent msgIntent = new Intent();
		msgIntent.setAction("huanxinmsg");
		// Listeners of huanxinmsg receive the extra value 1 once the chat screen is destroyed.
		msgIntent.putExtra("huanxinmsg", 1);
		sendBroadcast(msgIntent);
	}

	@Override
	public void onClick(View view) {

	}

	public static class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

		@Override
		protected void setUpView() {
			// support库只接受静态的Fragment类：昵称和ID从所在的ChatActivity取
			String NickName = ((ChatActivity) getActivity()).NickName;
			// Both values are read by casting the host to ChatActivity, so this fragment must be
			// attached to one.
			String AccountName = ((ChatActivity) getActivity()).AccountName;
			setChatFragmentListener(this);
			super.setUpView();
			titleBar.setRightLayoutVisibility(View.INVISIBLE);
			titleBar.setLeftImageResource(R.drawable.fanhui2);
			// A null nickname falls back to the account id as the title.
			if (NickName != null) {
				titleBar.setTitle(NickName);
			} else {
				titleBar.setTitle(AccountName);
			}
			titleBar.setBackgroundColor(getResources().getColor(R.color.btn_gray_pressed2));

		}

		// 发消息
		@Override
		public void onSetMessageAttributes(EMMessage message) {
			// Each outgoing message carries the sender's own nickname and head URL as the name and
			// picturl attributes.
			message.setAttribute("name", UserManager.getInstance().getNickName(getActivity()));// nickname
			message.setAttribute("picturl", UserManager.getInstance().getHeadUrl(getActivity()));// 头像

		}

		// 收到消息
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			for (EMMessage message : messages) {
				String names = message.getStringAttribute("name", "");
				String urls = message.getStringAttribute("picturl", "");
				String username = message.getFrom(); // 消息发送方
				// Both branches refresh the list through refreshSelectLast. A message from the
				// open conversation's partner only vibrates and plays a tone, while one from
				// anyone else raises a new-message notification.
				if (username.equals(toChatUsername)) {
					messageList.refreshSelectLast();
					LogUtils.e("ss", username + "新消息来了");
					EaseUI.getInstance().getNotifier().vibrateAndPlayTone(message);
				} else {
					LogUtils.e("ss", username + "新消息走了");
					messageList.refreshSelectLast();
					EaseUI.getInstance().getNotifier().onNewMsg(message);
				}
			}
		}

		// 收到透传消息
		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			super.onCmdMessageReceived(messages);
		}

		@Override
		public void onEnterToChatDetails() {
		}

		@Override
		public void onAvatarClick(String username) {
		}

		@Override
		public void onAvatarLongClick(String username) {
		}

		@Override
		public boolean onMessageBubbleClick(EMMessage message) {
			return false;
		}

		@Override
		public void onMessageBubbleLongClick(EMMessage message) {
		}

		@Override
		public boolean onExtendMenuItemClick(int itemId, View view) {
			return false;
		}

		@Override
		public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
			// Returning null supplies no custom chat row provider.
			return null;
		}

	}

}
