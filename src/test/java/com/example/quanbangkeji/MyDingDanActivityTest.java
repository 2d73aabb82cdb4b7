/*
 * Drives the order screen under Robolectric against the backend's order data. It checks which
 * orders each status tab lists, that pulling down reloads a tab, that an unpaid order can be
 * cancelled only with a reason, and that confirming receipt moves an order from the receive tab to
 * the review tab. Before each test the account is set to 1001, and the orders array read from
 * stubs/backend/data.json replaces the backend's orders. The helpers list, open and orders find a
 * tab's ListView, tap its header and poll until the list reads as expected "id status" text, so
 * the assertions compare strings rather than adapter objects.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragment.AllFragment;
import com.example.fragment.FaHuoFragment;
import com.example.fragment.FuKuanFragment;
import com.example.fragment.PingJiaFragment;
import com.example.fragment.ShouHuoFragment;
import com.example.info.UserInfo;
import com.example.util.UserManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDingDanActivityTest extends AppTestSupport {

	/** Account 1001 with the seeded orders: 1-2 to pay, 3 to ship, 4-5 to receive, 6 to review, 7 reviewed, 8 closed. */
	@Before
	public void logInWithTheSeededOrders() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		// The seed is read again for each test because the tests write into backend.data directly.
		// Putting the array back undoes those status changes before the next test starts.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
		backend.data.put("orders", seed.getJSONArray("orders"));
	}

	/**
	 * All tabs use the same list id, so the fragment class decides which tab is meant. A fragment
	 * whose view is null has not been shown and is skipped. If no fragment matches, an
	 * AssertionError names the missing tab and fails the test.
	 */
	static ListView list(MyDingDanActivity screen, Class<? extends Fragment> tab) {
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(fragment) && fragment.getView() != null) {
				return (ListView) fragment.getView().findViewById(R.id.all_listview);
			}
		}
		throw new AssertionError(tab.getSimpleName() + " not shown");
	}

	/** "id status" of each order the list shows. */
	private static String orders(ListView list) {
		List<String> orders = new ArrayList<String>();
		// The adapter null check in the loop condition makes a tab whose data has not arrived read
		// as "[]" instead of throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			UserInfo order = (UserInfo) list.getAdapter().getItem(i);
			// For example, order 2 still to pay becomes "2 待付款", and List.toString joins the
			// entries as "[2 待付款, 1 待付款]".
			orders.add(order.getId() + " " + order.getZhuangtai());
		}
		return orders.toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the tab header and then polls until the tab's list text equals shows. The fragment must
	 * exist once the header is tapped, or list throws.
	 */
	private static ListView open(MyDingDanActivity screen, int header, Class<? extends Fragment> tab, String shows)
			throws Exception {
		tap(screen.findViewById(header));
		ListView list = list(screen, tab);
		waitFor(() -> orders(list).equals(shows));
		return list;
	}

	@Test
	public void eachTabListsTheOrdersOfItsStatus() throws Exception {
		MyDingDanActivity screen = Robolectric.buildActivity(MyDingDanActivity.class).setup().get();
		// The all tab lists every seeded order, highest id first.
		open(screen, R.id.dingdan_all, AllFragment.class,
				"[8 交易关闭, 7 已评价, 6 待评价, 5 待收货, 4 待收货, 3 待发货, 2 待付款, 1 待付款]");
		ListView toPay = open(screen, R.id.dingdan_daizhifu, FuKuanFragment.class, "[2 待付款, 1 待付款]");
		// getView with no convertView builds a fresh row for position 0, here order 2, so its
		// buttons and total can be read without laying out the list.
		View row = toPay.getAdapter().getView(0, null, toPay);
		assertEquals("取消订单", text(row, R.id.text_cancle));
		assertEquals("付款", text(row, R.id.text_sure));
		assertEquals("91.0", text(row, R.id.text_all_price));
		open(screen, R.id.dingdan_fahuo, FaHuoFragment.class, "[3 待发货]");
		ListView toReceive = open(screen, R.id.dingdan_shouhuo, ShouHuoFragment.class, "[5 待收货, 4 待收货]");
		// Position 1 is order 4, because the list runs from the highest id down.
		row = toReceive.getAdapter().getView(1, null, toReceive);
		assertEquals("确认收货", text(row, R.id.text_sure));
		// Each order row holds its own nested list of goods, and the first item's name is read
		// from that list.
		ListView goods = (ListView) row.findViewById(R.id.dingdan_all_bean_list);
		assertEquals("压力表 0-1.6MPa(量程0-1.6MPa)", text(goods.getAdapter().getView(0, null, goods), R.id.text_name));
		open(screen, R.id.dingdan_pingjia, PingJiaFragment.class, "[6 待评价]");
	}

	@Test
	public void pullingDownReloadsTheTabFromItsFirstPage() throws Exception {
		MyDingDanActivity screen = Robolectric.buildActivity(MyDingDanActivity.class).setup().get();
		ListView toShip = open(screen, R.id.dingdan_fahuo, FaHuoFragment.class, "[3 待发货]");
		// the shop ships order 3 meanwhile
		backend.data.getJSONArray("orders").getJSONObject(2).put("status", 3);
		// The pull gesture goes to the list's parent container. After the reload, order 3 no
		// longer has the ship-tab status, so the list becomes empty.
		pullDown((View) toShip.getParent());
		waitFor(() -> orders(toShip).equals("[]"));
	}

	@Test
	public void cancellingAnUnpaidOrderNeedsAReasonAndClosesIt() throws Exception {
		MyDingDanActivity screen = Robolectric.buildActivity(MyDingDanActivity.class).setup().get();
		ListView toPay = open(screen, R.id.dingdan_daizhifu, FuKuanFragment.class, "[2 待付款, 1 待付款]");
		// the user pulled for more first: there is no second page
		QuanActivityTest.pullUp(toPay);
		// The footer is the third child of the container's parent. Waiting for GONE means the
		// empty second-page response has been handled.
		View footer = ((ViewGroup) toPay.getParent().getParent()).getChildAt(2);
		waitFor(() -> footer.getVisibility() == View.GONE);

		// Row 0 is order 2, and its cancel text opens the cancel screen.
		tap(toPay.getAdapter().getView(0, null, toPay).findViewById(R.id.text_cancle));
		CanCleDingDanActivity cancel = started(CanCleDingDanActivity.class);
		tap(cancel.findViewById(R.id.cancle_tijiao));
		// With the reason field empty, the screen only shows a toast. It stays open, and the
		// backend order at index 1 keeps status 1.
		waitFor(() -> "取消订单的原因不能为空哦。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cancel.isFinishing());
		assertEquals(1, backend.data.getJSONArray("orders").getJSONObject(1).getInt("status"));

		((EditText) cancel.findViewById(R.id.cancle_edit)).setText("买错了型号");
		tap(cancel.findViewById(R.id.cancle_tijiao));
		// After a valid submit the cancel screen finishes, and the pay tab reloads without order
		// 2.
		waitFor(cancel::isFinishing);
		waitFor(() -> orders(toPay).equals("[1 待付款]"));
		ListView all = list(screen, AllFragment.class);
		// The all tab also refreshes and shows order 2 as closed.
		waitFor(() -> orders(all).contains("2 交易关闭"));
		JSONObject order = backend.data.getJSONArray("orders").getJSONObject(1);
		// The cancelled order is stored with status 10 together with the typed reason.
		assertEquals(10, order.getInt("status"));
		assertEquals("买错了型号", order.getString("reason"));

		// a second cancel of the same order (a stale screen) is refused by the server
		Intent again = new Intent(RuntimeEnvironment.getApplication(), CanCleDingDanActivity.class).putExtra("id", 2);
		// This is a fresh cancel screen for id 2, built straight from an intent. The server
		// refuses it because order 2 is already closed, so its message is shown as a toast and the
		// screen stays open.
		CanCleDingDanActivity stale = Robolectric.buildActivity(CanCleDingDanActivity.class, again).setup().get();
		((EditText) stale.findViewById(R.id.cancle_edit)).setText("再取消一次");
		tap(stale.findViewById(R.id.cancle_tijiao));
		waitFor(() -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stale.isFinishing());
	}

	@Test
	public void confirmingReceiptMovesTheOrderToReview() throws Exception {
		MyDingDanActivity screen = Robolectric.buildActivity(MyDingDanActivity.class).setup().get();
		ListView toReceive = open(screen, R.id.dingdan_shouhuo, ShouHuoFragment.class, "[5 待收货, 4 待收货]");
		// The review tab is loaded up front, so its later refresh can be watched without tapping
		// its header.
		ListView toReview = list(screen, PingJiaFragment.class);
		waitFor(() -> orders(toReview).equals("[6 待评价]"));

		// Confirming receipt on row 0, which is order 5.
		tap(toReceive.getAdapter().getView(0, null, toReceive).findViewById(R.id.text_sure));
		waitFor(() -> orders(toReceive).equals("[4 待收货]"));
		waitFor(() -> orders(toReview).equals("[6 待评价, 5 待评价]"));
		// The backend order at index 4 now carries status 4.
		assertEquals(4, backend.data.getJSONArray("orders").getJSONObject(4).getInt("status"));
	}
}
