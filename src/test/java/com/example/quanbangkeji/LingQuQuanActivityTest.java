/*
 * Checks claiming coupons in LingQuQuanActivity, reached from the message center. The first coupon
 * changes from 领取 to 已领取 once claimed. It stays that way after a pull-to-refresh that adds a third
 * coupon, a second claim on it is refused, and it still shows as claimed on a newly built screen.
 * Adapter counts include header rows, so the helpers add getHeaderViewsCount to positions and
 * totals.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LingQuQuanActivityTest extends AppTestSupport {

	@Before
	public void logIn() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
	}

	/** The claim button of the coupon row at the position, as the list shows it now. */
	private static TextView state(ListView list, int position) {
		// Idles the looper first so the rows show the latest data. The index turns a coupon
		// position into a visible child: with one header and first visible position 0, coupon 1 is
		// child 2.
		shadowOf(Looper.getMainLooper()).idle();
		return (TextView) list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition())
				.findViewById(R.id.quan_zhuangtai);
	}

	/** The list, once it holds the given number of coupons. */
	private static ListView coupons(LingQuQuanActivity screen, int count) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.lingqu_listview);
		// The adapter count includes headers, so with one header, two coupons means a count of 3.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + count);
		return list;
	}

	/** Drags down from the top of the list far enough to release its header, as a finger does. */
	private static void pullDown(ListView list) {
		// All four events share one time stamp. The finger goes down at y 10 and moves to 800
		// before release, a 790-pixel drag.
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_MOVE, 800 }, { MotionEvent.ACTION_UP, 800 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
		}
	}

	@Test
	public void aClaimedCouponStaysClaimedAndASecondClaimIsRefused() throws Exception {
		tap(Robolectric.buildActivity(XiaoXiCenterActivity.class).setup().get().findViewById(R.id.msg_pt));
		LingQuQuanActivity screen = started(LingQuQuanActivity.class);
		ListView list = coupons(screen, 2);
		assertEquals("领取", state(list, 0).getText().toString());

		tap(state(list, 0));
		waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已领取", state(list, 0).getText().toString());

		pullDown(list);
		coupons(screen, 3);
		// After the refresh there are three coupons. The claimed one is still row 0, and the new
		// row 1 can still be claimed.
		assertEquals("已领取", state(list, 0).getText().toString());
		assertEquals("领取", state(list, 1).getText().toString());

		tap(state(list, 0));
		waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));

		// A new screen loads its own list, so the claimed state must come from stored data rather
		// than from the first screen.
		ListView again = coupons(Robolectric.buildActivity(LingQuQuanActivity.class).setup().get(), 2);
		assertEquals("已领取", state(again, 0).getText().toString());
	}
}
