/*
 * Tests shop browsing. It covers MainActivity's shop tab, with a left list of top categories and a
 * right list of subcategories, plus a subcategory's product grid with price sorting, failure
 * toasts when no server can be reached, and the spare-parts screen. shopTab and pumps are static
 * so other tests can reach the same screens; they assume the account is already set, which logIn
 * does here before each test. The row helpers index the right list past its header views.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopBrowsingTest extends AppTestSupport {

	@Before
	public void logIn() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
	}

	/** The product names the grid shows, in order. */
	static List<String> shown(GridView grid) {
		List<String> names = new ArrayList<String>();
		// A null adapter, before the first load, gives an empty list.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			names.add(((UserInfo) grid.getAdapter().getItem(i)).getTitle());
		}
		return names;
	}

	/** The subcategory rows of the right list, under its pull header. */
	static int rows(ListView right) {
		// The pull header counts as an adapter item, so it is subtracted. A null adapter counts as
		// zero rows.
		return right.getAdapter() == null ? 0 : right.getAdapter().getCount() - right.getHeaderViewsCount();
	}

	static View row(ListView right, int row) {
		// getChildAt only covers rows on screen, so the index is offset by the headers and by the
		// first visible position. For example, with one header and first visible position 0, row 0
		// is child 1.
		return right.getChildAt(right.getHeaderViewsCount() + row - right.getFirstVisiblePosition());
	}

	static String title(ListView right, int row) {
		return ((TextView) row(right, row).findViewById(R.id.sp_title)).getText().toString();
	}

	/** MainActivity on its 商城 tab (ServiceFragment), once the tab has loaded its categories. */
	static MainActivity shopTab() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking the 商城 radio button switches to the shop tab.
		main.findViewById(R.id.rb_shangcheng).performClick();
		waitFor(() -> {
			ListView left = (ListView) main.findViewById(R.id.sp_listview);
			ListView right = (ListView) main.findViewById(R.id.right_listview);
			// The fixture has three top categories and two subcategories under the first, which is
			// the one shown by default.
			return left != null && left.getAdapter() != null && left.getAdapter().getCount() == 3
					&& rows(right) == 2;
		});
		return main;
	}

	/** The 水泵 subcategory (11) opened from the tab's right list, once its grid shows its three products. */
	static ShangChengListActivity pumps(MainActivity main) throws Exception {
		ListView right = (ListView) main.findViewById(R.id.right_listview);
		assertEquals("水泵", title(right, 0));
		// The click goes to the row's title view, which is what opens the product list.
		row(right, 0).findViewById(R.id.sp_title).performClick();
		ShangChengListActivity list = started(ShangChengListActivity.class);
		// The product list learns its subcategory through the "fatherid" extra.
		assertEquals(11, list.getIntent().getIntExtra("fatherid", 0));
		final GridView grid = (GridView) list.findViewById(R.id.sp_gridview_01);
		waitFor(() -> shown(grid).size() == 3);
		return list;
	}

	@Test
	public void theShopTabListsASubcategorysProductsAndSortsThemByPriceBothWays() throws Exception {
		final MainActivity main = shopTab();
		final ListView left = (ListView) main.findViewById(R.id.sp_listview);
		final ListView right = (ListView) main.findViewById(R.id.right_listview);
		// Top category 1 has one subcategory, and switching back to 0 restores the two rows. Each
		// wait checks the count and the first title together, so a stale list cannot satisfy it.
		left.performItemClick(left.getChildAt(1), 1, 1);
		waitFor(() -> rows(right) == 1 && "配电".equals(title(right, 0)));
		left.performItemClick(left.getChildAt(0), 0, 0);
		waitFor(() -> rows(right) == 2 && "水泵".equals(title(right, 0)));

		ShangChengListActivity list = pumps(main);
		final GridView grid = (GridView) list.findViewById(R.id.sp_gridview_01);
		// This is the default order, before any sort.
		assertEquals(Arrays.asList("水泵机械密封", "离心泵 IS50-32-125", "水泵密封垫"), shown(grid));

		View price = list.findViewById(R.id.gw_price);
		// The first tap on the price header puts the 1680.00 pump first; the second tap gives the
		// exact reverse order.
		tap(price);
		waitFor(() -> shown(grid).equals(Arrays.asList("离心泵 IS50-32-125", "水泵机械密封", "水泵密封垫")));
		assertEquals("￥1680.00",
				((TextView) grid.getChildAt(0).findViewById(R.id.grid_bean_price)).getText().toString());
		tap(price);
		waitFor(() -> shown(grid).equals(Arrays.asList("水泵密封垫", "水泵机械密封", "离心泵 IS50-32-125")));
	}

	@Test
	public void withTheServerOutOfReachBothCategoryPanesSaySo() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the home tab's own requests are dropped, so that only the shop's can fail below
		MyApplication.getHttpQueue().cancelAll(request -> true);
		final int shown = ShadowToast.shownToastCount();
		// The old proxy port is kept so the finally block can put it back for the tests that
		// follow.
		String port = System.getProperty("http.proxyPort");
		// nothing listens on port 1, so each request fails to connect
		System.setProperty("http.proxyPort", "1");
		try {
			Robolectric.buildActivity(ShangChengActivity.class).setup();
			// Building ShangChengActivity alone fails twice, one toast per category pane, and
			// opening the tab adds two more.
			waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
			main.findViewById(R.id.rb_shangcheng).performClick();
			waitFor(() -> ShadowToast.shownToastCount() == shown + 4);
			assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void theSparePartsScreenListsItsCategorysProductsAndOpensItsNotice() throws Exception {
		PeiJianActivity activity = Robolectric.buildActivity(PeiJianActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.mygrid);
		// The spare-parts grid holds one product.
		waitFor(() -> shown(grid).equals(Arrays.asList("离心泵叶轮")));
		tap(activity.findViewById(R.id.gw11));
		// The notice button opens ErShouShuoMingActivity with type 10.
		assertEquals(10, started(ErShouShuoMingActivity.class).getIntent().getIntExtra("type", 0));
	}
}
