/*
 * Drives chats between the seeded accounts 13800000001 and 13800000002 through the chat client
 * library. Messages are sent from ChatActivity and checked both in the chat's message list and in
 * the conversation list on MainActivity's message tab. The second test logs in twice through
 * LoginActivity, so messages sent by one account arrive unread for the other. It then checks that
 * opening the conversation clears both badges, and that a second open takes the nickname from a
 * local cache without a backend call. Each test starts with a chat logout.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.UserManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestSupport {

	/** A fresh start: nobody is logged in to chat (the stand-in keeps its state in process). */
	@Before
	public void noChatLogin() {
		EMClient.getInstance().logout(true);
	}

	/** Opens the chat as the service screens do and sends the texts. */
	private ActivityController<ChatActivity> chat(String phone, String nickname, String... texts) {
		// These are the phone and nickname extras the service screens pass; the nickname may be
		// null, as in the last test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("phone", phone).putExtra("nickname", nickname);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		// Each text goes through the edit box and send button in turn, so the messages are sent in
		// argument order and the last text is the newest row.
		for (String text : texts) {
			((EditText) chat.get().findViewById(R.id.edittext)).setText(text);
			chat.get().findViewById(R.id.btn_send).performClick();
		}
		return chat;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The last row of the list. */
	private static View lastRow(ListView list) {
		// getView with no recycled view builds the row from the adapter, so this works whether or
		// not the list has been laid out.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static ListView conversations(MainActivity main) {
		// Clicking the tab button shows the conversation fragment; idling the main looper lets its
		// transaction commit before the list is looked up.
		main.findViewById(R.id.rb_xiaoxi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) main.findViewById(R.id.list);
	}

	@Test
	public void sentMessagesShowInTheChatAndTheConversationInTheMessageTab() {
		Context app = RuntimeEnvironment.getApplication();
		// The identity is written straight into UserManager rather than through LoginActivity; the
		// nickname set here is what outgoing messages carry in their name attribute.
		UserManager.getInstance().SetAccountId(app, "1002");
		UserManager.getInstance().setPhone(app, "13800000002");
		UserManager.getInstance().setPassword(app, "654321");
		UserManager.getInstance().setNickName(app, "李经理");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		ChatActivity chat = chat("13800000001", "张工", "你好", "明天来看现场").get();
		assertEquals("张工", text(chat.findViewById(R.id.title_bar), R.id.title));
		ListView messages = (ListView) chat.findViewById(R.id.message_list);
		int count = messages.getAdapter().getCount();
		// Rows count - 2 and count - 1 are the two texts just sent, in order.
		assertEquals("你好", text(messages.getAdapter().getView(count - 2, null, messages), R.id.tv_chatcontent));
		assertEquals("明天来看现场", text(lastRow(messages), R.id.tv_chatcontent));
		EMMessage sent = (EMMessage) messages.getAdapter().getItem(count - 1);
		assertEquals("李经理", sent.getStringAttribute("name", ""));

		ListView list = conversations(main);
		// The conversation row shows the other side's phone as its name and the newest text as its
		// preview; messages this account sent leave the unread counter hidden.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("13800000001", text(lastRow(list), R.id.name));
		assertEquals("明天来看现场", text(lastRow(list), R.id.message));
		assertEquals(View.GONE, lastRow(list).findViewById(R.id.unread_msg_number).getVisibility());
	}

	@Test
	public void messagesToAnotherAccountShowUnreadAfterItLogsInAndOpeningTheChatClearsThem() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.text_login).performClick();
		// Login finishes only after the backend answers, so the wait covers that round trip;
		// started then consumes the MainActivity intent, so later calls see the next one.
		waitFor(() -> login.isFinishing());
		started(MainActivity.class);
		// The chat is destroyed once both messages are sent, and the two messages now wait for
		// 13800000002.
		chat("13800000002", "李经理", "报价单发你了", "请查收").destroy();

		LoginActivity login2 = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login2.findViewById(R.id.edit_phone)).setText("13800000002");
		((EditText) login2.findViewById(R.id.edit_password)).setText("654321");
		login2.findViewById(R.id.text_login).performClick();
		waitFor(() -> login2.isFinishing());
		MainActivity main = started(MainActivity.class);
		TextView badge = (TextView) main.findViewById(R.id.text_unread);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The main badge counts both unread messages.
		assertEquals("2", badge.getText().toString());
		ListView list = conversations(main);
		assertEquals("请查收", text(lastRow(list), R.id.message));
		assertEquals("2", text(lastRow(list), R.id.unread_msg_number));

		// The first open looks the nickname up on the backend before starting ChatActivity, so the
		// test waits for the intent and then builds the chat from it.
		list.performItemClick(lastRow(list), list.getAdapter().getCount() - 1, 0);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		assertEquals("张工", text(chat.get().findViewById(R.id.title_bar), R.id.title));
		assertEquals("请查收", text(lastRow((ListView) chat.get().findViewById(R.id.message_list)), R.id.tv_chatcontent));
		// Taking the chat through pause, stop and destroy and then idling lets the main screen
		// refresh; after that, both the tab badge and the row counter must be gone.
		chat.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(View.GONE, lastRow(list).findViewById(R.id.unread_msg_number).getVisibility());

		// 再次打开：昵称取自本地缓存，不再请求服务器
		int calls = backend.calls.size();
		list.performItemClick(lastRow(list), list.getAdapter().getCount() - 1, 0);
		assertEquals("张工", shadowOf(main).getNextStartedActivity().getStringExtra("nickname"));
		assertEquals(calls, backend.calls.size());
	}

	@Test
	public void aMemberWithNoNicknameShowsAsThePhone() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		UserManager.getInstance().SetAccountId(app, "1001");
		UserManager.getInstance().setPhone(app, "13800000001");
		// a member made by register.aspx has an empty nickname
		backend.data.getJSONArray("accounts").put(new JSONObject().put("memberid", "1003").put("mobile", "13800000003").put("nickname", ""));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		chat("13800000003", null, "在吗").destroy();

		ListView list = conversations(main);
		// The row for 13800000003 is found by its shown name, so its position in the list does not
		// matter.
		int row = 0;
		while (!text(list.getAdapter().getView(row, null, list), R.id.name).equals("13800000003")) {
			row++;
		}
		// Only the position is passed; the click needs no row view.
		list.performItemClick(null, row, 0);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// With an empty nickname, the title falls back to the phone number.
		assertEquals("13800000003", text(chat.findViewById(R.id.title_bar), R.id.title));
	}
}
