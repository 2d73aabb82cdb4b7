/*
 * Tests the message centre opened from the home tab's message icon, the lists of each message kind
 * that it opens, and the unread badge. A push broadcast raises the badge count. Each kind button
 * starts MessageActivity with that kind's title and the member's messages of that kind. Destroying
 * the centre clears the stored count, and the badge then hides. shown() flattens a MessageActivity
 * into its title followed by one string per row, so the assertions compare whole lists.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.UserInfo;
import com.example.util.UserManager;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class XiaoXiCenterActivityTest extends AppTestSupport {

	@Before
	public void logIn() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
	}

	/** The screen's title and its rows as "title|content|time", once they are listed. */
	private static List<String> shown(MessageActivity screen) throws Exception {
		// The adapter is set only after the load answers. The title goes first, so an empty list
		// still yields a one-element list.
		ListView list = (ListView) screen.findViewById(R.id.list_message);
		waitFor(() -> list.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		rows.add(((TextView) screen.findViewById(R.id.center_titltbar)).getText().toString());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			UserInfo row = (UserInfo) list.getAdapter().getItem(i);
			rows.add(row.getTitle() + "|" + row.getContent() + "|" + row.getTime());
		}
		return rows;
	}

	/** The badge BadgeView set on the home tab's message icon. */
	private static TextView badge(MainActivity main) {
		// The BadgeView is added next to the message icon, so the icon's parent is scanned. Null
		// means no badge has been added.
		ViewGroup parent = (ViewGroup) main.findViewById(R.id.right).getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof BadgeView) {
				return (TextView) parent.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void theHomeTabsMessageIconOpensTheCentreWhoseKindsListTheMembersMessagesAndLeavingClearsTheBadge() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// a "tc" push counts one unread message on the message icon's badge
		main.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH").setPackage(main.getPackageName())
				.putExtra("action", 10001).putExtra("payload", "tc".getBytes()));
		// The push receiver runs on the main looper, which is idled before the badge is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", badge(main).getText().toString());
		assertTrue(badge(main).isShown());

		tap(main.findViewById(R.id.right));
		// Kept as a controller so the centre's lifecycle can be ended later in the test.
		ActivityController<XiaoXiCenterActivity> centre = FaTieActivityTest.startedController(XiaoXiCenterActivity.class);
		tap(centre.get().findViewById(R.id.msg_ct));
		// Order messages are listed newest first, each row as title|content|time.
		assertEquals(Arrays.asList("订单消息", "订单已发货|您的订单20261201000002已发货，请注意查收|2026-12-03 10:00",
				"订单待付款|您的订单20261201000001尚未付款|2026-12-01 09:35"), shown(started(MessageActivity.class)));
		tap(centre.get().findViewById(R.id.msg_part));
		assertEquals(Arrays.asList("服务消息", "服务公告|全帮科技上门维修服务已覆盖杭州全市|2026-12-08 08:00",
				"工程师招募|认证工程师交保证金即可接单|2026-12-06 12:00"), shown(started(MessageActivity.class)));

		// Ending the centre's lifecycle clears the stored unread count to "". After the looper
		// runs, the badge is no longer shown.
		centre.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", UserManager.getInstance().getMsgCount(RuntimeEnvironment.getApplication()));
		assertFalse(badge(main).isShown());
	}

	@Test
	public void pullingDownTheMessagesReloadsTheFirstPageWithANewMessage() throws Exception {
		tap(Robolectric.buildActivity(XiaoXiCenterActivity.class).setup().get().findViewById(R.id.msg_met));
		MessageActivity screen = started(MessageActivity.class);
		assertEquals(Arrays.asList("帖子消息", "帖子回复|李经理回复了您的帖子|2026-12-10 09:40"), shown(screen));
		// The type-4 message is added after the first load, so it appears only if the pull
		// triggers a new request.
		backend.data.getJSONArray("messages").put(new JSONObject().put("id", 7).put("typeid", "4")
				.put("memberid", "1001").put("title", "帖子点赞").put("msg", "王师傅赞了您的帖子")
				.put("date", "2026-12-11 08:00").put("readers", new JSONArray()));

		ListView list = (ListView) screen.findViewById(R.id.list_message);
		// The pull acts on the list's parent. Two rows, not three, show that the reload replaces
		// the first page instead of appending to it.
		pullDown((View) list.getParent());
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("帖子消息", "帖子点赞|王师傅赞了您的帖子|2026-12-11 08:00",
				"帖子回复|李经理回复了您的帖子|2026-12-10 09:40"), shown(screen));
	}
}
