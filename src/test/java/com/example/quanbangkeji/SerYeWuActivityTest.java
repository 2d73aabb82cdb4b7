/*
 * Exercises the engineer's own-bids screen, SerYeWuActivity, as account 1001. Each test taps one
 * of its tabs, finds a request's row by id in the list adapter, clicks it to open
 * YeWuDetailsActivity1 and presses the detail's single action button, whose effect depends on the
 * bid's state. Results are checked in two places: the backend's JSON arrays, read through row, and
 * the status text that status reads from the same adapter the list shows. The fields mine and list
 * are rebuilt before every test, so the helpers always look at the current test's screen.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.UserInfo;
import com.example.util.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The engineer's "我的服务": my bids by tab (engineer 1 = account 1001 on requests of 1002), and what the detail does. */
@RunWith(RobolectricTestRunner.class)
public class SerYeWuActivityTest extends AppTestSupport {
	private SerYeWuActivity mine;
	private ListView list;

	@Before
	public void openMyBids() {
		// The account id is stored before the activity is built, so the screen's setup already
		// runs as engineer account 1001.
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		mine = Robolectric.buildActivity(SerYeWuActivity.class).setup().get();
		list = (ListView) mine.findViewById(R.id.es_listview);
	}

	/** The position of the row of the request with this id, or -1. */
	private int position(int requireid) {
		// The adapter is checked on every pass, so before the list has loaded the method returns
		// -1 instead of failing. Rows are matched by request id rather than position because
		// reloads may drop or reorder them.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (((UserInfo) list.getAdapter().getItem(i)).getId() == requireid) {
				return i;
			}
		}
		return -1;
	}

	private String status(int requireid) {
		int i = position(requireid);
		// Returns null for an absent row, which keeps the string comparisons inside waitFor false
		// instead of throwing.
		return i < 0 ? null : ((UserInfo) list.getAdapter().getItem(i)).getZhuangtai();
	}

	/** Shows the tab, waits for the bid's row there and opens its detail, loaded. */
	private YeWuDetailsActivity1 open(int tab, int requireid) throws Exception {
		tap(mine.findViewById(tab));
		// The row may not be in the list right after the tab is tapped, so the test waits for it
		// by id before clicking.
		waitFor(() -> position(requireid) >= 0);
		int i = position(requireid);
		// The click passes a freshly built row view, its position and the request id as the item
		// id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, requireid);
		YeWuDetailsActivity1 details = started(YeWuDetailsActivity1.class);
		// The contact field holding the expected name is the sign used here that the detail's data
		// has arrived; the button taps that follow depend on it.
		waitFor(() -> ((TextView) details.findViewById(R.id.ser_details_person)).getText().toString().equals("李经理"));
		return details;
	}

	private static JSONObject row(String key, int id) throws Exception {
		// Reads the backend's stored JSON directly, so assertions see what the screen's requests
		// wrote. It scans linearly for a matching "id" and returns null when no row has it.
		JSONArray rows = backend.data.getJSONArray(key);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getInt("id") == id) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void confirmingTheOrderMakesMyQuoteTheFeeToPay() throws Exception {
		YeWuDetailsActivity1 details = open(R.id.map_time, 23);
		// my quote, the customer's message and a chat with the customer
		ListView thread = (ListView) details.findViewById(R.id.queren_listview1);
		// Exactly one entry is expected in the thread before the quote is checked.
		waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getCount() == 1);
		assertEquals("\uffe5180.00元", ((TextView) details.findViewById(R.id.my_baojia1)).getText().toString());
		tap(details.findViewById(R.id.gc_user_huifu));
		// The chat screen opens with the customer's phone number as its "phone" extra.
		assertEquals("13800000002", started(ChatActivity.class).getIntent().getStringExtra("phone"));

		// On a bid in this state the button confirms the order and closes the detail.
		tap(details.findViewById(R.id.ser_details_sure));
		waitFor(details::isFinishing);
		// Confirming moves requirement 23 to status 3 and copies the engineer's quote, 180.00,
		// into its fee field.
		assertEquals(3, row("requirements", 23).getInt("status"));
		assertEquals("180.00", row("requirements", 23).getString("fee"));
		waitFor(() -> "已确认订单".equals(status(23)));

		// the task is not done before the customer has paid
		tap(open(R.id.map_time, 23).findViewById(R.id.ser_details_sure));
		waitFor(() -> "等待用户付款".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, row("competitions", 9).getInt("status"));
	}

	@Test
	public void reportingThePaidTaskDoneLeavesItToTheCustomer() throws Exception {
		// On paid request 24 the button reports the work done. Competition 10 goes to status 6,
		// requirement 24 goes to status 4, and the list row reads as finished.
		tap(open(R.id.map_time, 24).findViewById(R.id.ser_details_sure));
		waitFor(() -> "已完成".equals(status(24)));
		assertEquals(6, row("competitions", 10).getInt("status"));
		assertEquals(4, row("requirements", 24).getInt("status"));
	}

	@Test
	public void reviewingTheCustomer() throws Exception {
		// On the map_quyu tab, the button on request 25 opens the review screen for the customer
		// instead of changing any state.
		tap(open(R.id.map_quyu, 25).findViewById(R.id.ser_details_sure));
		PingJiaActivity2 review = started(PingJiaActivity2.class);
		// The order number filling in marks the review screen as loaded.
		waitFor(() -> ((TextView) review.findViewById(R.id.ser_details_dingdanhao)).getText().toString().equals("FW2026120325"));
		((EditText) review.findViewById(R.id.ser_details_ed)).setText("现场配合很好，结款爽快。");
		tap(review.findViewById(R.id.ser_details_tijiao));
		// Submitting with text but no star checked is refused with a toast asking for a score, and
		// the screen stays open.
		waitFor(() -> "请为用户打分".equals(ShadowToast.getTextOfLatestToast()));

		((CheckBox) review.findViewById(R.id.ser_details_cb4)).setChecked(true);
		// five stars tried, then the fifth taken back: four stars
		((CheckBox) review.findViewById(R.id.ser_details_cb5)).setChecked(true);
		((CheckBox) review.findViewById(R.id.ser_details_cb5)).setChecked(false);
		// The stored score follows the boxes' final state: once box 5 is unchecked again, the
		// highest checked box is 4, giving "4".
		tap(review.findViewById(R.id.ser_details_tijiao));
		waitFor(review::isFinishing);
		waitFor(() -> "已评价".equals(status(25)));
		// Entry 0 is taken as the new comment, which holds only if the customercomments array had
		// no entries before this test. Memberid 1002 is the customer account that owns the
		// requests.
		JSONObject comment = backend.data.getJSONArray("customercomments").getJSONObject(0);
		assertEquals("1002", comment.getString("memberid"));
		assertEquals("4", comment.getString("score"));
	}

	@Test
	public void deletingARefusedBid() throws Exception {
		// Request 26's bid was refused, so the button deletes it. Also waiting for request 27 to
		// be present keeps a still-empty list from passing as a deletion.
		tap(open(R.id.map_zulin, 26).findViewById(R.id.ser_details_sure));
		waitFor(() -> position(27) >= 0 && position(26) < 0);
		// Competition 12 is gone from the backend's array, so row returns null.
		assertNull(row("competitions", 12));
	}

	@Test
	public void withdrawingABidWhileBiddingWithAReason() throws Exception {
		// While bidding is still open, the button on request 27 leads to QuXiaoFuWuActivity, where
		// the reason is entered.
		tap(open(R.id.map_zulin, 27).findViewById(R.id.ser_details_sure));
		QuXiaoFuWuActivity cancel = started(QuXiaoFuWuActivity.class);
		((EditText) cancel.findViewById(R.id.editText_quxiao)).setText("时间排不开");
		tap(cancel.findViewById(R.id.qrquxiao));
		waitFor(cancel::isFinishing);
		assertEquals("时间排不开", row("competitions", 13).getString("reason"));
		// Withdrawing stores the reason on competition 13 and sets requirement 27 back to status
		// 1.
		assertEquals(1, row("requirements", 27).getInt("status"));
		// The tab is tapped again so the list reloads and shows the withdrawn bid's new status.
		tap(mine.findViewById(R.id.map_zulin));
		waitFor(() -> "已取消".equals(status(27)));
	}

	@Test
	public void cancellingAChosenBidWithAReasonReopensTheRequest() throws Exception {
		// a bid refused when this one was chosen
		int refused = backend.data.getInt("competitionid") + 1;
		backend.data.put("competitionid", refused);
		// A status-3 bid from another member, 1101, on request 28 models a rival bid turned down
		// when bid 14 was chosen.
		backend.data.getJSONArray("competitions").put(new JSONObject().put("id", refused).put("requireid", 28).put("eid", 2)
				.put("memberid", "1101").put("repairfee", "210.00").put("arrivetime", "2026-12-17 10:00").put("remark", "").put("status", 3));
		// The cancel screen is started directly with bid 14 and type 10, not through the list. The
		// same intent is reused for the second attempt.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CanCleDingDanActivity.class).putExtra("id", 14)
				.putExtra("type", 10);
		CanCleDingDanActivity cancel = Robolectric.buildActivity(CanCleDingDanActivity.class, intent).setup().get();
		((EditText) cancel.findViewById(R.id.cancle_edit)).setText("材料缺货");
		tap(cancel.findViewById(R.id.cancle_tijiao));
		waitFor(cancel::isFinishing);
		// Cancelling sets bid 14 to status 10, the same number as the type extra, and stores the
		// reason. It also returns request 28 to status 1 and revives the refused bid at status 1.
		assertEquals(10, row("competitions", 14).getInt("status"));
		assertEquals("材料缺货", row("competitions", 14).getString("reason"));
		assertEquals(1, row("requirements", 28).getInt("status"));
		assertEquals(1, row("competitions", refused).getInt("status"));

		// A second cancel of the same bid, now at status 10, is refused with a toast.
		CanCleDingDanActivity again = Robolectric.buildActivity(CanCleDingDanActivity.class, intent).setup().get();
		((EditText) again.findViewById(R.id.cancle_edit)).setText("材料缺货");
		tap(again.findViewById(R.id.cancle_tijiao));
		waitFor(() -> "当前状态的订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
	}
}
