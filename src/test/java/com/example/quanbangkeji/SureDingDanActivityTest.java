/*
 * Tests order confirmation in SureDingDanActivity, reached by a product's buy-now intent or by
 * cart check-out, and paid by wallet, Alipay or WeChat against the backend data. The helpers do
 * four things: find stored rows by field, read a member's wallet money and newest order, build the
 * screen and wait for its delivery address, and submit with one payment box ticked. After each
 * payment the tests check the stored money, order status and coupon use. A wallet payment leaves
 * the order at status 2, and a failed or cancelled one leaves it at 1.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragment.KeYongFragment;
import com.example.quanbangkeji.wxapi.WXPayEntryActivity;
import com.example.util.UserManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SureDingDanActivityTest extends AppTestSupport {

	private static void logIn(String memberid) {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), memberid);
	}

	/** The row of the data key whose field has this value. */
	private static JSONObject row(String key, String field, String value) throws Exception {
		// optString turns numeric fields into strings, so ids stored as numbers still match a
		// string value. The first match is returned, and throwing AssertionError instead of
		// returning null makes a missing row fail the test at once.
		JSONArray rows = backend.data.getJSONArray(key);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(field).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		throw new AssertionError("no " + key + " with " + field + " " + value);
	}

	private static String money(String memberid) throws Exception {
		// Money is stored and compared as a string with two decimals, such as "680.00".
		return row("accounts", "memberid", memberid).getString("money");
	}

	/** The member's newest order as stored. */
	private static JSONObject lastOrder(String memberid) throws Exception {
		JSONArray orders = backend.data.getJSONArray("orders");
		// Scans from the end, so the last stored order of the member counts as the newest.
		for (int i = orders.length() - 1; i >= 0; i--) {
			if (orders.getJSONObject(i).getString("memberid").equals(memberid)) {
				return orders.getJSONObject(i);
			}
		}
		throw new AssertionError("no order of " + memberid);
	}

	/** The product page's buy-now: some 水泵机械密封 at 120.00. */
	private static SureDingDanActivity buyNow(int count) throws Exception {
		// The intent carries the unit price as the string "120.00", the count, stock index 0 and
		// product id 1.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureDingDanActivity.class)
				.putExtra("name", "水泵机械密封").putExtra("price", "120.00").putExtra("icon", "http://www.shop.example/upload/p1.jpg")
				.putExtra("count", count).putExtra("stockid", 0).putExtra("id", 1);
		SureDingDanActivity screen = Robolectric.buildActivity(SureDingDanActivity.class, intent).setup().get();
		TextView address = (TextView) screen.findViewById(R.id.sure_text_dizhi);
		// The default delivery address arrives asynchronously. The seeded one ends in 号, so this
		// wait ends once it has replaced the placeholder.
		waitFor(() -> address.getText().toString().endsWith("号"));
		return screen;
	}

	/** The cart's check-out with both seeded lines ticked (the seed is put back: ordering empties them). */
	private static SureDingDanActivity checkOutTheCart() throws Exception {
		// The seed path is relative to the working directory of the test run.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
		backend.data.put("cart", seed.getJSONArray("cart"));
		// fitype 5 with distance [0, 1] checks out the first two cart lines. Their total is shown
		// as 211.0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureDingDanActivity.class)
				.putExtra("fitype", 5).putIntegerArrayListExtra("distance", new ArrayList<Integer>(Arrays.asList(0, 1)));
		SureDingDanActivity screen = Robolectric.buildActivity(SureDingDanActivity.class, intent).setup().get();
		ListView goods = (ListView) screen.findViewById(R.id.sure_list_view);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
		assertEquals("211.0", ((TextView) screen.findViewById(R.id.sure_all_price1)).getText().toString());
		return screen;
	}

	private static void submit(SureDingDanActivity screen, int method) throws Exception {
		// Waits until the address no longer reads 收货地址, so the order is placed with an address.
		waitFor(() -> !((TextView) screen.findViewById(R.id.sure_text_dizhi)).getText().toString().equals("收货地址"));
		((CheckBox) screen.findViewById(method)).setChecked(true);
		tap(screen.findViewById(R.id.sure_tijiao));
	}

	@Test
	public void buyNowWithACouponFromTheWallet() throws Exception {
		logIn("1001");
		// Three units at 120.00 make a total of 360.0.
		SureDingDanActivity screen = buyNow(3);
		TextView coupons = (TextView) screen.findViewById(R.id.text_is_youhui);
		waitFor(() -> coupons.getText().toString().equals("有可用的优惠券"));
		tap(coupons);
		QuanActivity quan = started(QuanActivity.class);
		ListView usable = null;
		// The coupon screen holds several fragments, and the usable coupons are the list inside
		// the KeYongFragment.
		for (Fragment fragment : quan.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof KeYongFragment) {
				usable = (ListView) fragment.getView().findViewById(R.id.all_listview);
			}
		}
		ListView offered = usable;
		// 满300减40 is reached by the total 360.0 alone, not by the unit price
		assertEquals(Arrays.asList("满100减10", "满300减40"), names(offered, 2));
		// Position 1 is 满300减40. The coupon row with id 2 is later checked as used.
		offered.performItemClick(null, 1, 1);
		((EditText) screen.findViewById(R.id.sure_liuyan)).setText("工作日送货");

		submit(screen, R.id.sure_qianbao);
		waitFor(screen::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("680.00", money("1001"));
		JSONObject order = lastOrder("1001");
		// 360.0 less the 40 off gives a payprice of 320.00. Status 2 is what a completed wallet
		// payment stores.
		assertEquals("320.00", order.getString("payprice"));
		assertEquals(2, order.getInt("status"));
		assertEquals("工作日送货", order.getString("remark"));
		assertTrue(row("membercoupons", "id", "2").getBoolean("used"));
	}

	@Test
	public void aWalletTooSmallIsRefusedAndNothingIsPaid() throws Exception {
		// Member 1002 holds 10.00, less than one unit at 120.00, so the wallet payment is refused.
		logIn("1002");
		SureDingDanActivity screen = buyNow(1);
		submit(screen, R.id.sure_qianbao);
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertEquals("10.00", money("1002"));
		// The order is still stored before the payment fails, and it stays at status 1.
		assertEquals(1, lastOrder("1002").getInt("status"));

		// trying again by Alipay pays the order placed, and places no second one
		String placed = lastOrder("1002").getString("serialnumber");
		// Counting the orders before the retry shows that the Alipay attempt pays the existing
		// order instead of adding one.
		int orders = backend.data.getJSONArray("orders").length();
		submit(screen, R.id.sure_zhifubao_01);
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(orders, backend.data.getJSONArray("orders").length());
		assertEquals(placed, lastOrder("1002").getString("serialnumber"));
	}

	@Test
	public void payingTheCartByAlipayOrWeChatLeavesTheOrderUnpaid() throws Exception {
		logIn("1001");
		String before = money("1001");
		SureDingDanActivity screen = checkOutTheCart();
		submit(screen, R.id.sure_zhifubao_01);
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		JSONObject byAlipay = lastOrder("1001");
		// Both cart lines go into one order's details, and its payprice is 211.00, the check-out
		// total.
		assertEquals(2, byAlipay.getJSONArray("details").length());
		assertEquals("211.00", byAlipay.getString("payprice"));

		screen = checkOutTheCart();
		submit(screen, R.id.sure_weixin);
		// The order is placed first and WXPayEntryActivity starts later, so the wait covers that
		// step. That screen then shows 取消支付 and finishes, while the order screen stays open.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		WXPayEntryActivity wechat = started(WXPayEntryActivity.class);
		waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(wechat.isFinishing());
		assertFalse(screen.isFinishing());
		JSONObject byWeChat = lastOrder("1001");
		// Each fresh check-out screen places its own order, so the two serial numbers differ.
		assertFalse(byWeChat.getString("serialnumber").equals(byAlipay.getString("serialnumber")));

		assertEquals(1, byAlipay.getInt("status"));
		assertEquals(1, byWeChat.getInt("status"));
		// Neither Alipay nor WeChat touched the wallet, and both orders stay at status 1.
		assertEquals(before, money("1001"));
	}
}
