/*
 * Logs in as member 1001 and builds YeWuActivity before each test. Its tabs reload the es_listview
 * kept in list. open() taps a tab, waits for a request's row and starts YeWuDetailsActivity from
 * it. The details screen's bid list and its two buttons move a request through the states stored
 * in the backend's requirements and competitions rows: bids refused (3) or accepted (2), a raised
 * fee paid from the wallet, confirmation, review, appeal and cancellation (10). Assertions read
 * those stored rows by id and the status text each list row shows.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The customer's "我的服务": requests by tab, and what the order detail does with each. */
@RunWith(RobolectricTestRunner.class)
public class YeWuActivityTest extends AppTestSupport {
	/**
	 * Both fields are set anew before each test. list stays the same ListView while each tab tap
	 * gives it a new adapter.
	 */
	private YeWuActivity mine;
	private ListView list;

	@Before
	public void openMyServices() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		mine = Robolectric.buildActivity(YeWuActivity.class).setup().get();
		list = (ListView) mine.findViewById(R.id.es_listview);
	}

	/** The position of the row with this id in the list, or -1. */
	private static int position(ListView list, int id) {
		// The adapter is null-checked on every turn, so while a tab is still loading the result is
		// -1 instead of an exception.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (((UserInfo) list.getAdapter().getItem(i)).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/** The status shown for the request with this id, or null without its row. */
	private static String status(ListView list, int id) {
		int i = position(list, id);
		return i < 0 ? null : ((UserInfo) list.getAdapter().getItem(i)).getZhuangtai();
	}

	/** Shows the tab, waits for the request's row there and opens its order detail. */
	private YeWuDetailsActivity open(int tab, int id) throws Exception {
		tap(mine.findViewById(tab));
		waitFor(() -> position(list, id) >= 0);
		int i = position(list, id);
		// The item id passed is the request id, matching the row clicked.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, id);
		return started(YeWuDetailsActivity.class);
	}

	/**
	 * Returns null when no row has the id, so a caller's getInt would then throw
	 * NullPointerException.
	 */
	private static JSONObject row(String key, int id) throws Exception {
		JSONArray rows = backend.data.getJSONArray(key);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getInt("id") == id) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** Taps the button of the bid with this id in the details' engineer list. */
	private static void tapBid(YeWuDetailsActivity details, int bid, int button) throws Exception {
		ListView bids = (ListView) details.findViewById(R.id.ser_list_for_view);
		waitFor(() -> position(bids, bid) >= 0);
		// The details screen finishes only when the answer to the tap has come back, hence the
		// wait.
		bids.getAdapter().getView(position(bids, bid), null, bids).findViewById(button).performClick();
		waitFor(details::isFinishing);
	}

	@Test
	public void acceptingABidMovesTheRequestToTheNextTab() throws Exception {
		YeWuDetailsActivity details = open(R.id.map_zulin, 1);
		// a bidder's profile: the company's
		ListView bids = (ListView) details.findViewById(R.id.ser_list_for_view);
		waitFor(() -> position(bids, 3) >= 0);
		// The wait covers the lookup that happens before the profile screen starts.
		bids.performItemClick(null, position(bids, 3), 3);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		started(MapDetailsActivity1.class);

		// Refusing bid 3 stores that competition as 3, and request 1 stays at status 1, still open
		// to bids.
		tapBid(details, 3, R.id.xuanbiao_bean_refuse);
		assertEquals(3, row("competitions", 3).getInt("status"));
		assertEquals(1, row("requirements", 1).getInt("status"));

		// bid 2 refused, and its detail left before the answer: the answer still comes, with no screen to close
		tap(mine.findViewById(R.id.map_zulin));
		waitFor(() -> position(list, 1) >= 0);
		list.performItemClick(list.getAdapter().getView(position(list, 1), null, list), position(list, 1), 1);
		// Built through a controller so the details can be destroyed right after the tap, before
		// the refusal's answer arrives.
		ActivityController<YeWuDetailsActivity> left = Robolectric.buildActivity(YeWuDetailsActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ListView leftBids = (ListView) left.get().findViewById(R.id.ser_list_for_view);
		waitFor(() -> position(leftBids, 2) >= 0);
		// Counting toasts beforehand lets the wait detect the answer's toast even with no screen
		// left.
		int toasts = ShadowToast.shownToastCount();
		leftBids.getAdapter().getView(position(leftBids, 2), null, leftBids).findViewById(R.id.xuanbiao_bean_refuse).performClick();
		left.pause().stop().destroy();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(3, row("competitions", 2).getInt("status"));

		// Accepting bid 1 stores it as 2. Bid 2 keeps the refused status it got above.
		tapBid(open(R.id.map_zulin, 1), 1, R.id.xuanbiao_bean_agree);
		// the list reloads its 进行中 tab, where the request now waits for the chosen engineer
		waitFor(() -> "待完成".equals(status(list, 1)));
		assertEquals(2, row("competitions", 1).getInt("status"));
		assertEquals(3, row("competitions", 2).getInt("status"));
	}

	@Test
	public void raisedFeeIsPaidFromTheWallet() throws Exception {
		// Request 2 is listed in the map_time tab with a price of 350.00.
		YeWuDetailsActivity details = open(R.id.map_time, 2);
		TextView price = (TextView) details.findViewById(R.id.ser_details_price);
		waitFor(() -> price.getText().toString().equals("350.00"));

		// Here the ser_details_cancle button opens the raise screen. Raising by 50 makes the
		// details show 400.00.
		tap(details.findViewById(R.id.ser_details_cancle));
		JiaJiaActivity raise = started(JiaJiaActivity.class);
		((EditText) raise.findViewById(R.id.ed_jiajia)).setText("50");
		tap(raise.findViewById(R.id.fabu_jiajia));
		waitFor(() -> price.getText().toString().equals("400.00"));

		tap(details.findViewById(R.id.ser_details_sure));
		ZhiFuActivity pay = started(ZhiFuActivity.class);
		// The payment screen shows the raised fee after a full-width yen sign.
		waitFor(() -> ((TextView) pay.findViewById(R.id.zhifu_money)).getText().toString().equals("\uffe5400.00"));
		((CheckBox) pay.findViewById(R.id.zhifu_qianbao)).setChecked(true);
		tap(pay.findViewById(R.id.zhifu_sure));
		waitFor(pay::isFinishing);
		// The wallet payment moves the request to status 4 and leaves the first account at 600.00.
		assertEquals(4, row("requirements", 2).getInt("status"));
		assertEquals("600.00", backend.data.getJSONArray("accounts").getJSONObject(0).getString("money"));
	}

	@Test
	public void confirmedRequestIsReviewedAndFinished() throws Exception {
		// The engineer's name appearing shows that the request's details have loaded.
		YeWuDetailsActivity details = open(R.id.map_time, 4);
		waitFor(() -> ((TextView) details.findViewById(R.id.xuanbiao_bean_name)).getText().toString().equals("陈师傅"));
		// ser_details_cancle confirms request 4, stored as status 5, and closes the details.
		// Reopening the request then makes ser_details_sure lead to the review.
		tap(details.findViewById(R.id.ser_details_cancle));
		waitFor(details::isFinishing);
		assertEquals(5, row("requirements", 4).getInt("status"));

		tap(open(R.id.map_time, 4).findViewById(R.id.ser_details_sure));
		ServicePingJiaActivity review = started(ServicePingJiaActivity.class);
		for (int star : new int[] { R.id.ser_details_cb5, R.id.ser_details_cb9, R.id.ser_details_cb15 }) {
			((CheckBox) review.findViewById(star)).setChecked(true);
		}
		((EditText) review.findViewById(R.id.ser_details_ed)).setText("空开换好了，很快。");
		tap(review.findViewById(R.id.ser_details_tijiao));
		waitFor(review::isFinishing);
		// the list shows its 已完成 tab, and the engineer's profile lists the comment
		waitFor(() -> "已评价".equals(status(list, 4)));
		JSONArray comments = backend.data.getJSONArray("servicecomments");
		JSONObject comment = comments.getJSONObject(comments.length() - 1);
		assertEquals("4", comment.getString("engineerid"));
		assertEquals("5", comment.getString("score"));
	}

	@Test
	public void appealWhileTheEngineerHasNotFinished() throws Exception {
		// Request 5's engineer has not finished, so confirming is refused with a toast and the
		// status stays 4.
		YeWuDetailsActivity details = open(R.id.map_time, 5);
		TextView number = (TextView) details.findViewById(R.id.ser_details_dingdanhao);
		waitFor(() -> number.getText().toString().equals("FW2026121005")
				&& ((TextView) details.findViewById(R.id.xuanbiao_bean_name)).getText().length() > 0);
		tap(details.findViewById(R.id.ser_details_cancle));
		waitFor(() -> "等待工程师确认完成!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, row("requirements", 5).getInt("status"));

		tap(details.findViewById(R.id.ser_details_sure));
		// The appeal screen carries the same order number. Ticking shensu_cb3 stores a petition of
		// type "3" and sets the request's appeal field to "1".
		ShenSuActivity appeal = started(ShenSuActivity.class);
		assertEquals("FW2026121005", ((TextView) appeal.findViewById(R.id.ser_details_dingdanhao)).getText().toString());
		((CheckBox) appeal.findViewById(R.id.shensu_cb3)).setChecked(true);
		((EditText) appeal.findViewById(R.id.shensu_content)).setText("约定九点到，十一点还没来。");
		tap(appeal.findViewById(R.id.shensu_tijiao));
		waitFor(appeal::isFinishing);
		JSONObject petition = backend.data.getJSONArray("petitions").getJSONObject(0);
		assertEquals("3", petition.getString("type"));
		assertEquals("1", row("requirements", 5).getString("appeal"));
	}

	@Test
	public void requestWithoutBidsIsCancelled() throws Exception {
		// Request 6 has no bids, so the bid list's load shows 暂无数据. ser_details_sure then cancels
		// it as status 10 and stores the reason.
		YeWuDetailsActivity details = open(R.id.map_zulin, 6);
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		tap(details.findViewById(R.id.ser_details_sure));
		waitFor(details::isFinishing);
		assertEquals(10, row("requirements", 6).getInt("status"));
		assertEquals("不想搞了", row("requirements", 6).getString("reason"));

		tap(mine.findViewById(R.id.map_zulin));
		waitFor(() -> "已取消".equals(status(list, 6)));
	}

	@Test
	public void aLandlineContactIsListedMasked() throws Exception {
		// Waits for the first load so the row exists. The stored phone becomes an 8-digit
		// landline, the tab reloads, and that row shows "****". The mobile number is put back
		// afterwards.
		waitFor(() -> position(list, 6) >= 0);
		row("requirements", 6).put("contactphone", "88001234");
		tap(mine.findViewById(R.id.map_zulin));
		waitFor(() -> position(list, 6) >= 0 && "****".equals(((UserInfo) list.getAdapter().getItem(position(list, 6))).getPhone()));
		row("requirements", 6).put("contactphone", "13800000001");
	}

	@Test
	public void theReviewSendsTheStarsAndTagsLeftChecked() throws Exception {
		// The review screen is opened straight from an intent for request 3, with no list
		// involved.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicePingJiaActivity.class).putExtra("id", 3);
		ServicePingJiaActivity review = Robolectric.buildActivity(ServicePingJiaActivity.class, intent).setup().get();
		for (int box : new int[] { R.id.ser_details_cb5, R.id.ser_details_cb9, R.id.ser_details_cb15, R.id.ser_details_cb16,
				R.id.ser_details_cb17 }) {
			((CheckBox) review.findViewById(box)).setChecked(true);
		}
		// four stars for the attitude, and only one tag
		((CheckBox) review.findViewById(R.id.ser_details_cb5)).setChecked(false);
		((CheckBox) review.findViewById(R.id.ser_details_cb16)).setChecked(false);
		((EditText) review.findViewById(R.id.ser_details_ed)).setText("修得不错，来得有点晚。");
		// All five boxes were ticked and two were then unticked, so this checks that the boxes'
		// final states are what gets sent, not every tap. The comment's ascore and sscore are both
		// "4", and its only tag is 技术够强.
		tap(review.findViewById(R.id.ser_details_tijiao));
		waitFor(review::isFinishing);
		JSONArray comments = backend.data.getJSONArray("servicecomments");
		JSONObject comment = comments.getJSONObject(comments.length() - 1);
		assertEquals("4", comment.getString("ascore"));
		assertEquals("4", comment.getString("sscore"));
		assertEquals("技术够强", comment.getString("tag"));
	}
}
