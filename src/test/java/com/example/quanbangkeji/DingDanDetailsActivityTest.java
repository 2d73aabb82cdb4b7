/*
 * Follows seeded orders of account 1001 through their detail screen. It pays an unpaid order with
 * the wallet, confirms receipt of a shipped one, and reviews products from the detail screen or
 * straight from the review tab of my orders. Before each test the orders are reset from the seed
 * file and the comments emptied, because the tests change order statuses in the backend shared by
 * the class. Assertions read order status, balance and comments from the backend data; an order
 * moves from status 1 to 2 when paid and to 5 once reviewed.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragment.FuKuanFragment;
import com.example.fragment.PingJiaFragment;
import com.example.fragment.ShouHuoFragment;
import com.example.info.UserInfo;
import com.example.util.UserManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DingDanDetailsActivityTest extends AppTestSupport {

	/** Account 1001 with the seeded orders (6 waits for review) and no comments yet. */
	@Before
	public void logIn() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		// Paths.get with a relative path resolves against the working directory, so the seed file
		// is found only when the tests run from the project root.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
		backend.data.put("orders", seed.getJSONArray("orders"));
		backend.data.put("comments", new JSONArray());
	}

	/**
	 * Matches with optString, so numeric ids compare as text; it returns the backend's own row
	 * object, not a copy.
	 */
	private static JSONObject row(String key, String field, String value) throws Exception {
		JSONArray rows = backend.data.getJSONArray(key);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(field).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		throw new AssertionError("no " + key + " with " + field + " " + value);
	}

	/** The detail of a seeded order, opened from its row in my orders' tab (type 1 to pay, 3 to receive, 4 to review). */
	private static DingDanDetailsActivity detail(int id, int type) throws Exception {
		MyDingDanActivity orders = Robolectric.buildActivity(MyDingDanActivity.class).setup().get();
		// Both arrays are indexed by type; slots 0 and 2 are unused, while 1, 3 and 4 give the tab
		// header and fragment for to pay, to receive and to review.
		int[] headers = { 0, R.id.dingdan_daizhifu, 0, R.id.dingdan_shouhuo, R.id.dingdan_pingjia };
		Class<?>[] tabs = { null, FuKuanFragment.class, null, ShouHuoFragment.class, PingJiaFragment.class };
		tap(orders.findViewById(headers[type]));
		@SuppressWarnings("unchecked")
		ListView list = MyDingDanActivityTest.list(orders, (Class<? extends Fragment>) tabs[type]);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Walks the rows until the order id matches, so the order must be listed in that tab.
		int row = 0;
		while (((UserInfo) list.getAdapter().getItem(row)).getId() != id) {
			row++;
		}
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		DingDanDetailsActivity screen = started(DingDanDetailsActivity.class);
		ListView goods = (ListView) screen.findViewById(R.id.dingdan_details_listview);
		// The detail loads its goods from the backend, so the screen is returned only once they
		// are listed.
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
		return screen;
	}

	@Test
	public void receiveAnOrderAndReviewItFromItsDetail() throws Exception {
		// Order 5, opened from the to-receive tab (type 3).
		DingDanDetailsActivity shipped = detail(5, 3);
		assertEquals("订单号:20261205000005", ((TextView) shipped.findViewById(R.id.dd_dingdanhao)).getText().toString());
		assertEquals("快递单号:SF100000005", ((TextView) shipped.findViewById(R.id.dd_kuaidi)).getText().toString());
		assertEquals(2, ((ListView) shipped.findViewById(R.id.dingdan_details_listview)).getAdapter().getCount());
		tap(shipped.findViewById(R.id.dd_sure));
		waitFor(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()));

		// After confirmation the same order shows in the to-review tab (type 4), and its button
		// now leads to the review.
		DingDanDetailsActivity received = detail(5, 4);
		assertEquals("去评价", ((TextView) received.findViewById(R.id.dd_sure)).getText().toString());
		tap(received.findViewById(R.id.dd_sure));
		PingJiaActivity review = started(PingJiaActivity.class);
		ListView products = (ListView) review.findViewById(R.id.pingjia_list);
		// getChildCount counts the laid-out rows that the test then edits in place; this order has
		// two products. Row 0 gets the fourth star (pc4) and a text, row 1 only a text.
		waitFor(() -> products.getChildCount() == 2);
		// four stars and a text for the seal; only a text for the gauge
		products.getChildAt(0).findViewById(R.id.pc4).performClick();
		((EditText) products.getChildAt(0).findViewById(R.id.ed_pingjia)).setText("密封很好");
		((EditText) products.getChildAt(1).findViewById(R.id.ed_pingjia)).setText("表盘清楚");
		// the rows are bound again (as any change of the list's data does): the ticked star stays
		((BaseAdapter) products.getAdapter()).notifyDataSetChanged();
		// Rebinding would clear the stars if their state lived only in the views, so a checked pc4
		// afterwards shows the adapter keeps it.
		waitFor(() -> ((CheckBox) products.getChildAt(0).findViewById(R.id.pc4)).isChecked());
		tap(review.findViewById(R.id.text_pingjia1));
		waitFor(review::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		JSONArray comments = backend.data.getJSONArray("comments");
		assertEquals(2, comments.length());
		JSONObject seal = row("comments", "productid", "1");
		// Scores are stored as text, and the product given no star is stored with score 0.
		assertEquals("4", seal.getString("score"));
		assertEquals("密封很好", seal.getString("contents"));
		assertEquals("张工", seal.getString("nickname"));
		JSONObject gauge = row("comments", "productid", "2");
		assertEquals("0", gauge.getString("score"));
		assertEquals("表盘清楚", gauge.getString("contents"));
		// Reviewing moves the order to status 5.
		assertEquals(5, row("orders", "id", "5").getInt("status"));

		// a reviewed order can't be reviewed again
		PingJiaActivity again = Robolectric.buildActivity(PingJiaActivity.class,
				new Intent().putExtra("serialnumber", "20261205000005")).setup().get();
		// Built straight from the order number, bypassing the tabs, so the backend's status check
		// refuses the second review and the comment count stays 2.
		ListView listed = (ListView) again.findViewById(R.id.pingjia_list);
		waitFor(() -> listed.getChildCount() == 2);
		tap(again.findViewById(R.id.text_pingjia1));
		waitFor(() -> "该订单不是待评价状态".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, comments.length());
	}

	@Test
	public void reviewAnOrderFromMyOrders() throws Exception {
		MyDingDanActivity screen = Robolectric.buildActivity(MyDingDanActivity.class).setup().get();
		tap(screen.findViewById(R.id.dingdan_pingjia));
		// The review tab is found among the attached fragments by class and created view; it is
		// copied to the effectively final orders so the lambdas below can use it.
		ListView toReview = null;
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PingJiaFragment && fragment.getView() != null) {
				toReview = (ListView) fragment.getView().findViewById(R.id.all_listview);
			}
		}
		ListView orders = toReview;
		// Only order 6 waits for review in the seed.
		waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
		tap(orders.getAdapter().getView(0, null, orders).findViewById(R.id.text_sure));
		PingJiaActivity review = started(PingJiaActivity.class);
		ListView products = (ListView) review.findViewById(R.id.pingjia_list);
		waitFor(() -> products.getChildCount() == 1);
		// Clicking the fifth star ticks every star up to it, so the first one is checked as well.
		products.getChildAt(0).findViewById(R.id.pc5).performClick();
		// the five stars show ticked
		assertTrue(((CheckBox) products.getChildAt(0).findViewById(R.id.pc1)).isChecked());
		((EditText) products.getChildAt(0).findViewById(R.id.ed_pingjia)).setText("读数准确");
		tap(review.findViewById(R.id.text_pingjia1));
		waitFor(review::isFinishing);
		// Once reviewed, the order leaves the tab and the tab is empty.
		waitFor(() -> orders.getAdapter().getCount() == 0);

		JSONObject comment = row("comments", "productid", "2");
		assertEquals("5", comment.getString("score"));
		assertEquals("读数准确", comment.getString("contents"));
		assertEquals(5, row("orders", "id", "6").getInt("status"));
	}

	@Test
	public void payAnUnpaidOrderFromItsDetailWithTheWallet() throws Exception {
		// Order 1, opened from the to-pay tab (type 1).
		DingDanDetailsActivity unpaid = detail(1, 1);
		// The order number fills in after the detail's own request, so the test waits for it.
		waitFor(() -> ((TextView) unpaid.findViewById(R.id.dd_dingdanhao)).getText().toString().endsWith("20261201000001"));
		tap(unpaid.findViewById(R.id.dd_sure));
		SureDingDanActivity pay = started(SureDingDanActivity.class);
		ListView goods = (ListView) pay.findViewById(R.id.sure_list_view);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
		// with no method ticked it asks for one and the order stays unpaid
		tap(pay.findViewById(R.id.sure_tijiao));
		// There is no wait here: the missing payment method is caught on the screen before any
		// request is made.
		assertEquals("请先选择你的付款方式", ShadowToast.getTextOfLatestToast());
		assertEquals(1, row("orders", "id", "1").getInt("status"));
		((CheckBox) pay.findViewById(R.id.sure_qianbao)).setChecked(true);
		tap(pay.findViewById(R.id.sure_tijiao));
		waitFor(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, row("orders", "id", "1").getInt("status"));
		// The wallet payment is charged to the account's balance on the backend, and a pay date is
		// recorded.
		assertEquals("880.00", row("accounts", "memberid", "1001").getString("money"));
		assertTrue(!row("orders", "id", "1").getString("paydate").isEmpty());
	}
}
