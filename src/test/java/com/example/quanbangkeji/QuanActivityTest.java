/*
 * Tests the coupon screen's two tabs: usable coupons in KeYongFragment and used or expired ones in
 * LiShiFragment. It covers the first page of ten, paging by pulling up, refreshing by pulling
 * down, and picking a coupon for an order with a price. Each test logs in as 1001 in the @Before
 * step and builds QuanActivity. It finds a tab's list through the fragment manager and reaches the
 * second tab by tapping dingdan_daizhifu. pullUp is package-visible so that other tests can page
 * lists that sit in the same ScrollView and pull-to-refresh layout.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragment.KeYongFragment;
import com.example.fragment.LiShiFragment;
import com.example.info.UserInfo;
import com.example.util.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuanActivityTest extends AppTestSupport {

	@Before
	public void logIn() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
	}

	/**
	 * Searches the fragments attached right now for an instance of the wanted tab; a tab that is
	 * not attached fails the test with its class name instead of returning null.
	 */
	private static ListView list(QuanActivity screen, Class<? extends Fragment> tab) {
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(fragment)) {
				return (ListView) fragment.getView().findViewById(R.id.all_listview);
			}
		}
		throw new AssertionError(tab.getSimpleName() + " not shown");
	}

	/**
	 * Reads getName of each row in adapter order; calling this before an adapter is set would
	 * throw a NullPointerException.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((UserInfo) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void myUsableAndUsedCoupons() throws Exception {
		QuanActivity screen = Robolectric.buildActivity(QuanActivity.class).setup().get();
		ListView usable = list(screen, KeYongFragment.class);
		waitFor(() -> usable.getAdapter() != null);
		assertEquals(10, usable.getAdapter().getCount());
		// Building row 0 through the adapter's getView checks the bound text without needing the
		// list to lay itself out.
		View first = usable.getAdapter().getView(0, null, usable);
		assertEquals("10元优惠券", ((TextView) first.findViewById(R.id.quan_price1)).getText().toString());
		assertEquals("(满100减10)", ((TextView) first.findViewById(R.id.quan_remak)).getText().toString());
		assertEquals("未使用", ((TextView) first.findViewById(R.id.quan_zhuangtai)).getText().toString());

		tap(screen.findViewById(R.id.dingdan_daizhifu));
		ListView used = list(screen, LiShiFragment.class);
		waitFor(() -> used.getAdapter() != null);
		assertEquals(10, used.getAdapter().getCount());
		View row = used.getAdapter().getView(1, null, used);
		assertEquals("20元优惠券", ((TextView) row.findViewById(R.id.quan_price1)).getText().toString());
		assertEquals("已过期", ((TextView) row.findViewById(R.id.quan_zhuangtai)).getText().toString());
	}

	@Test
	public void pullingUpLoadsTheNextPageBelowTheFirst() throws Exception {
		QuanActivity screen = Robolectric.buildActivity(QuanActivity.class).setup().get();
		ListView usable = list(screen, KeYongFragment.class);
		waitFor(() -> usable.getAdapter() != null);
		pullUp(usable);
		// The first page holds 10 coupons and the next page adds 2, giving 12; the first row stays
		// the first page's first coupon, so the new page was appended below rather than replacing
		// it.
		waitFor(() -> usable.getAdapter().getCount() != 10);
		assertEquals(12, usable.getAdapter().getCount());
		assertEquals("满100减10", names(usable).get(0));

		tap(screen.findViewById(R.id.dingdan_daizhifu));
		ListView used = list(screen, LiShiFragment.class);
		waitFor(() -> used.getAdapter() != null);
		pullUp(used);
		waitFor(() -> used.getAdapter().getCount() != 10);
		// The used tab's second page adds a single coupon: 10 + 1 = 11.
		assertEquals(11, used.getAdapter().getCount());
	}

	@Test
	public void pullingDownReloadsTheFirstPage() throws Exception {
		QuanActivity screen = Robolectric.buildActivity(QuanActivity.class).setup().get();
		ListView usable = list(screen, KeYongFragment.class);
		waitFor(() -> usable.getAdapter() != null);
		View header = pullDown(usable);
		// A refresh is over once the header hides again; the count stays at 10 because only the
		// first page is reloaded.
		waitFor(() -> header.getVisibility() == View.GONE);
		assertEquals(10, usable.getAdapter().getCount());
		assertEquals("满100减10", names(usable).get(0));

		tap(screen.findViewById(R.id.dingdan_daizhifu));
		ListView used = list(screen, LiShiFragment.class);
		waitFor(() -> used.getAdapter() != null);
		View usedHeader = pullDown(used);
		waitFor(() -> usedHeader.getVisibility() == View.GONE);
		assertEquals(10, used.getAdapter().getCount());
	}

	/** Drags downwards on the PullToRefreshView around the list's ScrollView, scrolled to its top; returns its header. */
	private static View pullDown(ListView list) {
		// The list's parent is the ScrollView and that view's parent is the pull view, whose child
		// 0 is the header; the drag starts from the top so that it counts as a pull-down.
		View scroll = (View) list.getParent();
		scroll.scrollTo(0, 0);
		pullDown(scroll);
		ViewGroup pull = (ViewGroup) scroll.getParent();
		// The header must be visible right after the drag, which shows that the refresh began.
		assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
		return pull.getChildAt(0);
	}

	/**
	 * Scrolls the list's ScrollView to its end and drags upwards on the PullToRefreshView around it, as
	 * a finger pulling for more does.
	 */
	static void pullUp(ListView list) {
		View scroll = (View) list.getParent();
		// Scrolling by the list's full height puts the ScrollView at its end, so the upward drag
		// starts from the bottom; idle lets the scroll settle before the touches.
		scroll.scrollTo(0, list.getHeight());
		shadowOf(Looper.getMainLooper()).idle();
		View pull = (View) scroll.getParent();
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp and x = 100; y goes 300, 200, 100, a 200-pixel upward
		// drag that is released at 100.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
		}
	}

	@Test
	public void pickingACouponForAnOrderOffersOnlyThoseItsPriceReaches() throws Exception {
		// With a type extra and a price of 350, the screen acts as a coupon picker for that order:
		// only the coupons whose thresholds of 100 and 300 the price reaches are listed.
		Intent order = new Intent(RuntimeEnvironment.getApplication(), QuanActivity.class)
				.putExtra("type", 10).putExtra("price", "350");
		QuanActivity screen = Robolectric.buildActivity(QuanActivity.class, order).setup().get();
		ListView usable = list(screen, KeYongFragment.class);
		waitFor(() -> usable.getAdapter() != null);
		List<String> offered = names(usable);
		assertEquals("[满100减10, 满300减40]", offered.toString());

		// Clicking position 1 (满300减40) finishes the screen and broadcasts the choice with the
		// action youhuiquan and that coupon's id, 2, in commounid.
		usable.performItemClick(null, 1, 1);
		assertTrue(screen.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent answer = sent.get(sent.size() - 1);
		assertEquals("youhuiquan", answer.getAction());
		assertEquals(2, answer.getIntExtra("commounid", 0));
	}
}
