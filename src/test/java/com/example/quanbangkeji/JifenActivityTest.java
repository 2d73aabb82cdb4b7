/*
 * Exercises points end to end for account 1001. JifenActivity, opened from the personal center
 * tab, shows a total of 500 and three history rows. The mall lists three items, and each exchange
 * goes through JiFenActivity2, which has to show the address before it is submitted. Exchanging
 * 200 leaves 300 and adds a history row on the first screen. An item costing 450 is refused, the
 * record dialog lists the one exchange, and a second submit leaves 100. The first screen's list
 * and total are reread after the exchange, so they must update while other screens are on top.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.UserInfo;
import com.example.util.UserManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JifenActivityTest extends AppTestSupport {

	@Before
	public void logIn() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The total once its count-up animation has run. */
	private static String total(JifenActivity points) {
		// Advances the main looper 1100 ms so the count-up has finished. Reading the total at once
		// could give an intermediate number.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return text(points.getWindow().getDecorView(), R.id.jifen_all_jine);
	}

	/** Taps 兑换 on the mall's item of that name and sends the exchange from JiFenActivity2. */
	private static JiFenActivity2 exchange(GridView grid, String name) throws Exception {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((UserInfo) grid.getAdapter().getItem(i)).getTitle().equals(name)) {
				tap(grid.getAdapter().getView(i, null, grid).findViewById(R.id.sp_duihuan));
				JiFenActivity2 confirm = started(JiFenActivity2.class);
				waitFor(() -> text(confirm.getWindow().getDecorView(), R.id.sure_text_dizhi).equals("江苏省南京市玄武区中山路1号"));
				tap(confirm.findViewById(R.id.sure_tijiao));
				return confirm;
			}
		}
		throw new AssertionError(name + " not in the mall");
	}

	@Test
	public void totalAndHistoryThenExchangeInTheMallAndAnItemCostingMoreIsRefused() throws Exception {
		tap(PersonCenterFragmentTest.openTab().findViewById(R.id.center_jifen));
		JifenActivity points = started(JifenActivity.class);
		ListView history = (ListView) points.findViewById(R.id.jifen_listview);
		// The adapter is null until the data arrives, so the null check is part of the condition.
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 3);
		assertEquals("500", total(points));
		View newest = history.getAdapter().getView(0, null, history);
		assertEquals("评价赠送积分", text(newest, R.id.mingxi_bean_shangpin));
		assertEquals("+50", text(newest, R.id.mingxi_bean_count));

		tap(points.findViewById(R.id.jifen_duihuan));
		JiFenShangChengActivity mall = started(JiFenShangChengActivity.class);
		GridView grid = (GridView) mall.findViewById(R.id.jifen_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals("积分:200", text(grid.getAdapter().getView(0, null, grid), R.id.grid_bean_price));

		// Exchanging the 200-point cup: 500 minus 200 leaves 300 on the confirmation screen.
		JiFenActivity2 confirm = exchange(grid, "不锈钢保温杯");
		waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("300积分", text(confirm.getWindow().getDecorView(), R.id.sure_sp_jifen));
		// History grows from 3 to 4 rows, and its newest row is this exchange at -200.
		waitFor(() -> history.getAdapter().getCount() == 4);
		assertEquals("300", total(points));
		newest = history.getAdapter().getView(0, null, history);
		assertEquals("兑换不锈钢保温杯", text(newest, R.id.mingxi_bean_shangpin));
		assertEquals("-200", text(newest, R.id.mingxi_bean_count));

		// 家用工具箱 costs 450, more than the 300 left: refused, nothing deducted
		JiFenActivity2 refused = exchange(grid, "家用工具箱");
		// The points are checked both before and after the toast, because the refusal must not
		// change them.
		assertEquals("300积分", text(refused.getWindow().getDecorView(), R.id.sure_sp_jifen));
		waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("300积分", text(refused.getWindow().getDecorView(), R.id.sure_sp_jifen));
		// Only the first exchange reached the backend's exchanges array.
		assertEquals(1, backend.data.getJSONArray("exchanges").length());

		tap(mall.findViewById(R.id.duihuan_jilu));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog records = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, records.getListView().getAdapter().getCount());
		// The record line starts with the item name and its cost.
		assertTrue(records.getListView().getAdapter().getItem(0).toString().startsWith("不锈钢保温杯  200积分"));

		// a second exchange from the first screen shows the points left after both
		tap(confirm.findViewById(R.id.sure_tijiao));
		waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		// 300 minus a second 200 gives 100.
		assertEquals("100积分", text(confirm.getWindow().getDecorView(), R.id.sure_sp_jifen));
	}
}
