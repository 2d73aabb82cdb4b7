/*
 * Hosts the five bottom tabs and the way into chats. Checking a radio button hides every fragment
 * already made, then shows the one at that button's position, creating it through newTab() on
 * first use, so each tab keeps its state while hidden. On open it logs into chat with the stored
 * phone and password. It refreshes the unread badge at start and whenever huanxinmsg arrives.
 * Tapping a conversation goes through openChat(), which finds a nickname in the local icon table
 * or fetches it before opening ChatActivity.
 */
package com.example.quanbangkeji;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.DB.IconDataBase;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.fragment.ConversationFragment;
import com.example.fragment.FindFragment;
import com.example.fragment.PersonCenterFragment;
import com.example.fragment.ServiceFragment;
import com.example.fragment.ShouYeFragment;
import com.example.util.MyUrl;
import com.example.util.UserManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：底部的首页、商城、消息、发现、我的五个页签，切换时显示或隐藏各自的Fragment
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup group_main;
	/**
	 * Indexed by tab position; a slot stays null until its tab is first chosen.
	 */
	private Fragment[] fragments = new Fragment[5];
	private TextView text_unread;// 消息页签上的未读数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		group_main = (RadioGroup) findViewById(R.id.group_main);
		group_main.setOnCheckedChangeListener(this);
		// Checking the first tab fires onCheckedChanged, which creates and adds the home fragment.
		group_main.check(R.id.rb_shouye);
		text_unread = (TextView) findViewById(R.id.text_unread);
		// 用保存的手机号登录聊天（聊天账号即手机号）
		String phone = UserManager.getInstance().getPhone(this);
		// Skips the login when chat already has this phone signed in.
		if (!phone.equals(EMClient.getInstance().getCurrentUser())) {
			EMClient.getInstance().login(phone, UserManager.getInstance().getPassword(this));
		}
		registerReceiver(chatReceiver, new IntentFilter("huanxinmsg"));
		refreshChat();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(chatReceiver);
	}

	// 聊天页关闭时发的"huanxinmsg"
	private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshChat();
		}
	};

	/**
	 * 刷新消息页签的未读数和会话列表
	 */
	private void refreshChat() {
		int count = EMClient.getInstance().chatManager().getUnreadMsgsCount();
		text_unread.setText(String.valueOf(count));
		// The badge hides at zero.
		text_unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		// The conversation list exists only after the 消息 tab has been opened once.
		if (fragments[2] != null) {
			((ConversationFragment) fragments[2]).refresh();
		}
	}

	/**
	 * 打开与对方的聊天：昵称先查本地缓存，没有再从服务器取并存入缓存
	 */
	private void openChat(final String userid) {
		SQLiteDatabase db = new IconDataBase(this).getReadableDatabase();
		Cursor cursor = db.rawQuery("select nickname from icon where userid = ?", new String[] { userid });
		// The first matching row wins; with no row, or a null nickname, the server is asked.
		String cached = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		db.close();
		if (cached != null) {
			startChat(userid, cached);
			return;
		}
		StringRequest request = new StringRequest(Method.POST, MyUrl.HUANXIN, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String nickname = null;
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optInt("res") == 1) {
						// An empty nickname becomes null. The userid, nickname and face are then
						// cached, so later chats with a named user skip the request.
						nickname = jsonObject.optString("nickname").isEmpty() ? null : jsonObject.optString("nickname");
						ContentValues values = new ContentValues();
						values.put("userid", userid);
						values.put("nickname", nickname);
						values.put("face", jsonObject.optString("face"));
						SQLiteDatabase db = new IconDataBase(MainActivity.this).getWritableDatabase();
						db.insert("icon", null, values);
						db.close();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The chat opens whatever happens: a refused or unparsable lookup gives a null
				// nickname.
				startChat(userid, nickname);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				startChat(userid, null);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", userid);
				return params;
			}
		};
		request.setTag("getuser");
		MyApplication.getHttpQueue().add(request);
	}

	private void startChat(String userid, String nickname) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("phone", userid);
		intent.putExtra("nickname", nickname);
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tab index is the button's position among the group's children, so the children must
		// stay in the order newTab() expects.
		int index = group.indexOfChild(group.findViewById(checkedId));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			// An index newTab() doesn't know leaves all tabs hidden and adds nothing.
			if (fragments[index] != null) {
				transaction.add(R.id.main_fram, fragments[index]);
			}
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
	}

	/**
	 * 页签的Fragment，按底部的顺序：首页、商城、消息、发现、我的
	 */
	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new ShouYeFragment();
		case 1:
			return new ServiceFragment();
		case 2:
			ConversationFragment conversationFragment = new ConversationFragment();
			conversationFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
				@Override
				public void onListItemClicked(EMConversation conversation) {
					// The conversation id is passed on as the userid that openChat() looks up and
					// then opens.
					openChat(conversation.conversationId());
				}
			});
			return conversationFragment;
		case 3:
			return new FindFragment();
		case 4:
			return new PersonCenterFragment();
		default:
			return null;
		}
	}

	@Override
	public void onClick(View v) {
	}
}
