/*
 * Drives the favourites screen in Robolectric against the shared backend data, as account 1001.
 * The personal-centre tab's favourites entry opens a different screen for each stored role:
 * "person" opens ShouCangActivity with favourite products, and "user" opens ShouCangActivity1 with
 * favourite projects. Each test waits for the list to load, builds row views from the adapter to
 * read their texts, then taps controls and checks the screen and the stored data.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.ProjectAdapter1;
import com.example.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShouCangActivityTest extends AppTestSupport {

	@Before
	public void logIn() {
		// Runs before each test so the screens' requests are made as member 1001.
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
	}

	/**
	 * The cast assumes the id names a TextView in this row; a wrong id fails with
	 * ClassCastException or NullPointerException.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheFavouriteProductsAndRemovesOne() throws Exception {
		MainActivity main = PersonCenterFragmentTest.openTab();
		// the role the 首页 tab set, changed as its page switch does
		UserManager.getInstance().setSelect(RuntimeEnvironment.getApplication(), "person");
		// With the role set to "person", this entry leads to the product favourites.
		tap(main.findViewById(R.id.center_shoucang));
		ShouCangActivity favourites = started(ShouCangActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.shoucang_listview);
		// The list loads asynchronously, so the adapter can still be null just after start. Two
		// rows are expected.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("配电柜 GGD", text(first, R.id.shoucang_bean_name));
		assertEquals("￥5600.00", text(first, R.id.shoucang_bean_price));
		assertEquals("离心泵 IS50-32-125", text(list.getAdapter().getView(1, null, list), R.id.shoucang_bean_name));

		// Deleting the first favourite removes its row, so the second product moves to position 0.
		// It also removes the stored collection with productid 5.
		tap(first.findViewById(R.id.shoucang_bean_delte));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("离心泵 IS50-32-125", text(list.getAdapter().getView(0, null, list), R.id.shoucang_bean_name));
		assertFalse(backend.data.getJSONArray("collections").toString().contains("\"productid\":5"));

		// A null view is enough for performItemClick. Position 0 is now the remaining product,
		// whose details open with id 3.
		list.performItemClick(null, 0, 0);
		assertEquals(3, started(ShangPinDetailsActivity.class).getIntent().getIntExtra("id", -1));
	}

	@Test
	public void anEngineerSeesTheFavouriteProjects() throws Exception {
		MainActivity main = PersonCenterFragmentTest.openTab();
		// the role the 首页 tab set, changed as its page switch does
		UserManager.getInstance().setSelect(RuntimeEnvironment.getApplication(), "user");
		// The escrow flag set here is what the details screen shows as 资金托管平台 at the end.
		backend.data.getJSONArray("projects").getJSONObject(1).put("authorize", true); // escrowed
		tap(main.findViewById(R.id.center_shoucang));
		ShouCangActivity1 favourites = started(ShouCangActivity1.class);
		ListView list = (ListView) favourites.findViewById(R.id.second_listview);
		// The first wait only covers the default tab's load. The wait after the tap tests for a
		// ProjectAdapter1, so the earlier adapter cannot satisfy it.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		tap(favourites.findViewById(R.id.map_liebie));
		waitFor(() -> list.getAdapter() instanceof ProjectAdapter1 && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("滨江园区监控系统安装", text(row, R.id.project_name));
		assertEquals("杭州市滨江区江南大道588号", text(row, R.id.project_address));
		assertTrue(row.findViewById(R.id.project_delte).getVisibility() == View.VISIBLE);

		list.performItemClick(null, 0, 0);
		GcJieBaoDetailsActivity details = started(GcJieBaoDetailsActivity.class);
		// The row's project has id 2, the one whose authorize flag was set above.
		assertEquals(2, details.getIntent().getIntExtra("id", -1));
		assertEquals("资金托管平台", ((TextView) details.findViewById(R.id.mproject_ispingtai)).getText().toString());
	}
}
