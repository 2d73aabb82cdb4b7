/*
 * Checks invitations from two entry points. YaoQingYouLiActivity shows the stored invite code and
 * shares it. The invited-friends screen, reached from the personal center tab, lists friends with
 * their commission and shares the same code. Sharing goes through a chooser dialog: the tests pick
 * its first entry and read the last recorded share from OnekeyShare.SHARED.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.util.UserManager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Invitations;

@RunWith(RobolectricTestRunner.class)
public class InviteTest extends AppTestSupport {

	@Before
	public void logIn() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Picks the first platform offered and returns what was shared. */
	private static Map<String, String> shareToFirstPlatform() {
		// Clicks item 0 of the most recent alert dialog to choose the first platform. The last
		// element of SHARED is then the share this click produced, so earlier entries in the list
		// do not matter.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
	}

	@Test
	public void theInvitationIsSharedWithTheInviteCode() throws Exception {
		// as the 我的 tab stores it from the account's info
		UserManager.getInstance().setInvitationCode(RuntimeEnvironment.getApplication(), Invitations.code("1001"));
		YaoQingYouLiActivity invite = Robolectric.buildActivity(YaoQingYouLiActivity.class).setup().get();
		// Invitations.code("1001") must come out as XQ1001 on screen, and both shares below carry
		// that same code.
		assertEquals("XQ1001", text(invite.getWindow().getDecorView(), R.id.text_code));
		tap(invite.findViewById(R.id.yaoqing_share));
		Map<String, String> share = shareToFirstPlatform();
		assertEquals("星桥服务", share.get("title"));
		assertEquals("我的邀请码XQ1001", share.get("text"));
	}

	@Test
	public void theInvitedFriendsAndTheirCommissionAreListed() throws Exception {
		tap(PersonCenterFragmentTest.openTab().findViewById(R.id.linear_share));
		ShareFriendActivity friends = started(ShareFriendActivity.class);
		ListView list = (ListView) friends.findViewById(R.id.share_listview);
		// The adapter exists only once the friends' data has arrived, so both its presence and a
		// count of two are part of the condition.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// text_all must show 2, matching the two rows, and text_jine must show 80. Row 0 is the
		// newest friend.
		assertEquals("2", text(friends.getWindow().getDecorView(), R.id.text_all));
		assertEquals("80", text(friends.getWindow().getDecorView(), R.id.text_jine));
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("赵女士", text(newest, R.id.share_name));
		assertEquals("30分", text(newest, R.id.share_danjia));
		assertEquals("2026-12-02 16:40", text(newest, R.id.share_time));

		// 分享的是邀请（带邀请码），不是示例内容
		tap(friends.findViewById(R.id.text_share));
		assertEquals("我的邀请码XQ1001", shareToFirstPlatform().get("comment"));
	}
}
