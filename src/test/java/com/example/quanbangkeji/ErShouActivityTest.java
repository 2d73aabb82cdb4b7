/*
 * Tests the second-hand market for account 1001 in city 11. It filters the four seeded listings
 * with the drop-down menu, searches by keyword, and publishes a listing with a photo, which then
 * shows in the market list and in my listings until it is deleted. Menu picks combine, so a later
 * area pick keeps the type picked before it. Publishing runs through ErShouFaBuActivity, started
 * for a result, and the test hands that result back to the market screen itself.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.Bimp;
import com.example.util.UserManager;
import com.jayfang.dropdownmenu.DropDownMenu;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ErShouActivityTest extends AppTestSupport {

	@Before
	public void logInInHangzhou() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		// Both values are set before any screen is built, so the first requests already carry
		// them.
		UserManager.getInstance().setCityId(RuntimeEnvironment.getApplication(), "11");
	}

	@Test
	public void listingsNarrowByTypeAndThenByArea() throws Exception {
		ErShouActivity ershou = Robolectric.buildActivity(ErShouActivity.class).setup().get();
		ListView list = (ListView) ershou.findViewById(R.id.es_listview);
		assertEquals(4, titles(list, 4).size());
		DropDownMenu menu = (DropDownMenu) ershou.findViewById(R.id.drop_menu2);

		// Row 1 of the type column narrows the list to the two rentals.
		pick(menu, "租赁", 1);
		assertEquals(Arrays.asList("发电机组出租", "25吨汽车吊出租"), titles(list, 2));
		// the area narrows the rentals further: the type picked first is still sent
		pick(menu, "区域", 1);
		assertEquals(Arrays.asList("发电机组出租"), titles(list, 1));
		assertEquals("区域：西湖区", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.map_bean_quyu)).getText());
		// The area column is now titled by the picked area; its row 0 drops the area filter and
		// leaves only the type filter, giving both rentals again.
		pick(menu, "西湖区", 0);
		assertEquals(Arrays.asList("发电机组出租", "25吨汽车吊出租"), titles(list, 2));
	}

	@Test
	public void aKeywordFindsItsListingAndAnUnknownOneEmptiesTheList() throws Exception {
		ErShouActivity ershou = Robolectric.buildActivity(ErShouActivity.class).setup().get();
		tap(ershou.findViewById(R.id.right_titlebar2));
		SearchErShouActivity search = started(SearchErShouActivity.class);
		ListView list = (ListView) search.findViewById(R.id.search_listview_02);
		EditText keyword = (EditText) search.findViewById(R.id.search_ed_search_01);
		TextView button = (TextView) search.findViewById(R.id.search_gw_01);

		keyword.setText("空压机");
		// Once a keyword is typed, the button shows the search label.
		assertEquals("搜索", button.getText());
		button.performClick();
		assertEquals(Arrays.asList("空压机 37kW"), titles(list, 1));
		list.performItemClick(null, 0, 0);
		// The detail is opened with the listing's id, 3 for this one.
		assertEquals(3, started(ErShouDetailsActivity.class).getIntent().getIntExtra("id", 0));

		keyword.setText("挖掘机");
		button.performClick();
		// A count of 0 makes titles wait until the list is empty; the returned list is not needed.
		titles(list, 0);
	}

	@Test
	public void aPublishedListingShowsInTheListAndInMyListingsUntilDeleted() throws Exception {
		FaTieActivityTest.twoPhotosInTheAlbum();
		// Bimp keeps the picked photos in static fields, so they are cleared here; otherwise
		// photos left from another test would count too.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		ErShouActivity ershou = Robolectric.buildActivity(ErShouActivity.class).setup().get();
		ListView list = (ListView) ershou.findViewById(R.id.es_listview);
		titles(list, 4);
		tap(ershou.findViewById(R.id.ershou_img_fabu));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The request is only peeked, so startedController can still take it; it is kept so the
		// result can be handed back later.
		Intent request = shadowOf(ershou).peekNextStartedActivityForResult().intent;
		final ActivityController<ErShouFaBuActivity> fabu = FaTieActivityTest.startedController(ErShouFaBuActivity.class);
		ErShouFaBuActivity page = fabu.get();

		page.findViewById(R.id.ef_shuoming).performClick();
		assertEquals("二手说明", ((TextView) started(ErShouShuoMingActivity.class).findViewById(R.id.center_titltbar)).getText());
		FaTieActivityTest.pickPhotos(fabu, R.id.ershou_grid, 0);
		((EditText) page.findViewById(R.id.ef_name)).setText("电焊机");
		((EditText) page.findViewById(R.id.ef_price)).setText("900");
		((EditText) page.findViewById(R.id.ef_des)).setText("逆变电焊机，带焊把线。");
		((CheckBox) page.findViewById(R.id.ef_cb2)).setChecked(true);
		assertTrue(!((CheckBox) page.findViewById(R.id.ef_cb1)).isChecked());
		// The area field opens a chooser dialog; item 1 becomes the listing's place, stored as
		// placeid 112.
		page.findViewById(R.id.ef_quyu).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		page.findViewById(R.id.ef_fabu).performClick();
		waitFor(() -> page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

		JSONArray listings = backend.data.getJSONArray("secondhand");
		JSONObject listing = listings.getJSONObject(listings.length() - 1);
		assertEquals("1001", listing.getString("memberid"));
		// The second checkbox is stored as type 2.
		assertEquals("2", listing.getString("type"));
		assertEquals("112", listing.getString("placeid"));
		String url = listing.getJSONArray("imglist").getString(0);
		assertTrue(backend.uploads.get(url.substring(url.indexOf("/upload/"))).length > 0);

		// Robolectric does not pass results between separately built activities, so the form's
		// result is handed over here; the market then reloads with the new listing first of five.
		shadowOf(ershou).receiveResult(request, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		assertEquals("电焊机", titles(list, 5).get(0));

		MySecondHandActivity mine = Robolectric.buildActivity(MySecondHandActivity.class).setup().get();
		ListView mineList = (ListView) mine.findViewById(R.id.second_listview);
		// My listings shows this account's three listings, newest first.
		assertEquals(Arrays.asList("电焊机", "发电机组出租", "空压机 37kW"), titles(mineList, 3));
		mineList.performItemClick(null, 0, 0);
		assertEquals(listing.getInt("id"), started(ErShouDetailsActivity.class).getIntent().getIntExtra("id", 0));
		tap(mineList.getAdapter().getView(0, null, mineList).findViewById(R.id.shoucang_bean_delte));
		assertEquals(Arrays.asList("发电机组出租", "空压机 37kW"), titles(mineList, 2));
		// The delete reaches the backend, which is left with the four seeded listings.
		assertEquals(4, backend.data.getJSONArray("secondhand").length());
	}
}
