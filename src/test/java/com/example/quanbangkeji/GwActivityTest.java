/*
 * Follows the shopping cart from the shop tab through checkout. A third cart line is added to the
 * backend before the cart opens. The test ticks lines and checks the running total, then raises a
 * quantity and deletes a line, both of which reach the backend. It reloads the cart through an
 * EventBus event, pays the ticked lines from the wallet, and checks the stored order and balance.
 * Last, it follows the empty cart's link to the recommendations. row looks up a backend record by
 * a field's string value.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.FristEvent;
import com.example.util.UserManager;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GwActivityTest extends AppTestSupport {

	private static JSONObject row(String key, String field, String value) throws Exception {
		JSONArray rows = backend.data.getJSONArray(key);
		for (int i = 0; i < rows.length(); i++) {
			// The first row whose field equals the value is returned; null means none matched,
			// which the delete check relies on.
			if (rows.getJSONObject(i).optString(field).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void changesAQuantityDeletesALineAndPaysTheTickedLinesFromTheWallet() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		// the seeded lines (水泵机械密封 120.00 x1, 压力表 45.50 x2) and a third, 水泵机械密封 of stock 2 (45mm,
		// 135.00 where the product says 120.00) x1
		backend.data.getJSONArray("cart").put(new JSONObject().put("id", 3).put("memberid", "1001").put("productid", 1)
				.put("stockid", 2).put("buycount", 1).put("name", "水泵机械密封").put("currentprice", "135.00")
				.put("spec", new JSONArray().put(new JSONObject().put("name", "轴径").put("value", "45mm"))));
		// cartid is set to 3 to match the line just added.
		backend.data.put("cartid", 3);
		MainActivity main = ShopBrowsingTest.shopTab();
		tap(main.findViewById(R.id.gw));
		GwActivity cart = started(GwActivity.class);
		ListView lines = (ListView) cart.findViewById(R.id.gw_listview1);
		TextView total = (TextView) cart.findViewById(R.id.allprice);
		// Three list children mean all three lines are shown.
		waitFor(() -> lines.getChildCount() == 3);

		tap(lines.getChildAt(1).findViewById(R.id.gw_cb_bean));
		tap(lines.getChildAt(2).findViewById(R.id.gw_cb_bean));
		// Ticking children 1 and 2 (45.50 x2 and 135.00 x1) gives 91.00 + 135.00 = 226.00.
		assertEquals("226.00", total.getText().toString());
		tap(lines.getChildAt(1).findViewById(R.id.jia));
		// One more of child 1 adds 45.50, giving 136.50 + 135.00 = 271.50.
		assertEquals("271.50", total.getText().toString());
		// The quantity change is saved to the backend asynchronously, and line id 2 reaching 3
		// confirms it.
		waitFor(() -> row("cart", "id", "2").getInt("buycount") == 3);

		tap(lines.getChildAt(0).findViewById(R.id.gw_del));
		waitFor(() -> lines.getAdapter().getCount() == 2 && row("cart", "id", "1") == null);
		// Deleting the unticked first line (id 1) leaves the total unchanged.
		assertEquals("271.50", total.getText().toString());

		// a product added from its page reloads the lines unticked: nothing is counted or checked out
		EventBus.getDefault().post(new FristEvent("flushkk"));
		waitFor(() -> total.getText().toString().equals("0.00"));
		tap(cart.findViewById(R.id.sure));
		assertEquals("请选择你要购买的商品，先!", ShadowToast.getTextOfLatestToast());
		// No checkout screen is queued when nothing is ticked.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		tap(cart.findViewById(R.id.gw_all_cb));
		// The select-all box ticks both remaining lines, bringing the total back to 271.50.
		assertEquals("271.50", total.getText().toString());

		tap(cart.findViewById(R.id.sure));
		SureDingDanActivity checkout = started(SureDingDanActivity.class);
		ListView goods = (ListView) checkout.findViewById(R.id.sure_list_view);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
		// The address loads separately from the goods, so the test waits for its full text before
		// submitting.
		waitFor(() -> ((TextView) checkout.findViewById(R.id.sure_text_dizhi)).getText().toString().endsWith("号"));
		((CheckBox) checkout.findViewById(R.id.sure_qianbao)).setChecked(true);
		tap(checkout.findViewById(R.id.sure_tijiao));
		waitFor(checkout::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		JSONObject order = backend.data.getJSONArray("orders").getJSONObject(backend.data.getJSONArray("orders").length() - 1);
		assertEquals("271.50", order.getString("payprice"));
		// Status 2 is the value the order is stored with after the wallet payment.
		assertEquals(2, order.getInt("status"));
		// A balance of 728.50 after paying 271.50 means the account held 1000.00 before.
		assertEquals("728.50", row("accounts", "memberid", "1001").getString("money"));

		// The paid lines are gone, so a fresh cart screen shows its empty-state link once it has
		// loaded.
		tap(main.findViewById(R.id.gw));
		GwActivity empty = started(GwActivity.class);
		View link = empty.findViewById(R.id.start_gw);
		waitFor(link::isShown);
		tap(link);
		GridView recommended = (GridView) started(RmenTuiJianActivity.class).findViewById(R.id.mygrid);
		// The recommended grid lists three products, in this order.
		waitFor(() -> ShopBrowsingTest.shown(recommended).equals(Arrays.asList("水泵机械密封", "压力表 0-1.6MPa", "配电柜 GGD")));
	}
}
