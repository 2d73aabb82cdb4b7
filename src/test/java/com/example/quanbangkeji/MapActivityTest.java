/*
 * Exercises MapActivity's engineer search for account 1001 with a stored city and coordinates. The
 * list loads four engineers, and the drop-down menu filters them by district and then by category.
 * The title's right text switches to a map whose district markers open a popup list of engineers.
 * List rows open a person's or a company's profile. Two tests change the backend's engineers array
 * and restore it from a saved JSON string in finally, so the added or edited rows do not stay.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.info.UserInfo;
import com.example.util.UserManager;
import com.jayfang.dropdownmenu.DropDownMenu;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends AppTestSupport {

	@Before
	public void logInInHangzhou() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		UserManager.getInstance().setCityId(RuntimeEnvironment.getApplication(), "11");
		UserManager.getInstance().setLatitude(RuntimeEnvironment.getApplication(), "30.2600");
		UserManager.getInstance().setLongitude(RuntimeEnvironment.getApplication(), "120.1500");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int count(Activity activity, int id) {
		return ((ViewGroup) activity.findViewById(id)).getChildCount();
	}

	/** Scrolls to the list's end and drags upwards on its PullToRefreshView, as a finger pulling for more does. */
	private static void pullUp(ListView list) {
		// Idles before scrolling so the list has its final height, and again after so the scroll
		// settles. The list's parent is cast to a ScrollView, and its grandparent receives the
		// drag.
		shadowOf(Looper.getMainLooper()).idle();
		((ScrollView) list.getParent()).scrollTo(0, list.getHeight());
		shadowOf(Looper.getMainLooper()).idle();
		View pull = (View) list.getParent().getParent();
		// All events share one time stamp. The finger moves from y 300 up to 100, a 200-pixel
		// upward drag at the end of the list.
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
		}
	}

	private static MapActivity open() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		// Waits for the four seeded engineers before any test acts.
		titles((ListView) map.findViewById(R.id.map_listview), 4);
		return map;
	}

	/** Switches between the list and the map with the title's right text. */
	private static AMap toggle(MapActivity map) {
		tap(map.findViewById(R.id.right_titltbar));
		// 100 ms of looper time lets the switch finish before the MapView's map is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return ((MapView) map.findViewById(R.id.map)).getMap();
	}

	/** Taps the marker of the district and returns the list of the popup it opens. */
	private static ListView popup(AMap aMap, String district) {
		// Clicks every marker whose title matches, then takes the list from the latest dialog. If
		// no marker matched, that dialog is whichever one opened last.
		for (Marker marker : aMap.getMapScreenMarkers()) {
			if (marker.getTitle().equals(district)) {
				aMap.clickMarker(marker);
			}
		}
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.map_pop_list);
	}

	@Test
	public void engineersNarrowByAreaAndByCategory() throws Exception {
		MapActivity map = open();
		ListView list = (ListView) map.findViewById(R.id.map_listview);
		DropDownMenu menu = (DropDownMenu) map.findViewById(R.id.drop_menu3);
		// Entry 2 of the district menu narrows four engineers to two.
		pick(menu, "区域", 2);
		assertEquals(Arrays.asList("张工", "王师傅"), titles(list, 2));
		// the category narrows the district's engineers further: the district picked first is still sent
		pick(menu, "类别", 2);
		assertEquals(Arrays.asList("张工"), titles(list, 1));
		// The menu is found by the label it now shows, which is the category just chosen. Entry 3
		// swaps the category, keeps the district, and leaves only 王师傅.
		pick(menu, "设备安装", 3);
		assertEquals(Arrays.asList("王师傅"), titles(list, 1));
	}

	@Test
	public void aMarkersPopupListsItsDistrictsEngineersAndOpensOne() throws Exception {
		MapActivity map = open();
		AMap aMap = toggle(map);
		List<Marker> markers = aMap.getMapScreenMarkers();
		// The two markers are titled with district ids 111 and 112 and sit at the coordinates
		// asserted below.
		assertEquals(2, markers.size());
		assertEquals("111 30.2755,120.1355", markers.get(0).getTitle() + " " + markers.get(0).getPosition().latitude
				+ "," + markers.get(0).getPosition().longitude);
		assertEquals("112 30.2425,120.1705", markers.get(1).getTitle() + " " + markers.get(1).getPosition().latitude
				+ "," + markers.get(1).getPosition().longitude);
		ListView engineers = popup(aMap, "112");
		assertEquals(Arrays.asList("张工", "王师傅"), titles(engineers, 2));
		ShadowDialog.getLatestDialog().dismiss();
		engineers = popup(aMap, "111");
		assertEquals(Arrays.asList("张工", "杭州恒安机电工程有限公司"), titles(engineers, 2));
		// Row 1 of district 111 is the company, and its click must start MapDetailsActivity1 with
		// id 3.
		engineers.performItemClick(null, 1, 1);
		waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		assertEquals(3, started(MapDetailsActivity1.class).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void theListPagesOnWhereItWasAfterTheMapPopup() throws Exception {
		String seed = backend.data.getJSONArray("engineers").toString();
		try {
			// Adds eight copies of engineer row 2 with ids 5 to 12 and new names. Each copy is
			// parsed from the row's text, so setting id and name leaves the original row
			// untouched.
			for (int i = 5; i <= 12; i++) {
				backend.data.getJSONArray("engineers").put(new JSONObject(backend.data.getJSONArray("engineers")
						.getJSONObject(2).toString()).put("id", i).put("name", "工程公司" + i));
			}
			MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
			ListView list = (ListView) map.findViewById(R.id.map_listview);
			// There are now twelve engineers, yet the first load lists 10, and the popup for 111
			// also lists 10.
			titles(list, 10);
			titles(popup(toggle(map), "111"), 10);
			ShadowDialog.getLatestDialog().dismiss();
			toggle(map);
			// Back on the list, pulling up must load the rest. Twelve distinct titles show that
			// the next page follows the rows already shown rather than repeating rows.
			pullUp(list);
			assertEquals(12, new HashSet<String>(titles(list, 12)).size());
		} finally {
			backend.data.put("engineers", new JSONArray(seed));
		}
	}

	@Test
	public void withEveryEngineerUnderReviewTheLoadingDialogCloses() throws Exception {
		String seed = backend.data.getJSONArray("engineers").toString();
		try {
			JSONArray engineers = backend.data.getJSONArray("engineers");
			for (int i = 0; i < engineers.length(); i++) {
				// Sets state 1 on every row. The list then stays empty, and the loading dialog
				// must still close once the list request has been made.
				engineers.getJSONObject(i).put("state", 1);
			}
			MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
			waitFor(() -> backend.calls.contains("/json/engineer/list.aspx") && !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(0, ((ListView) map.findViewById(R.id.map_listview)).getCount());
		} finally {
			backend.data.put("engineers", new JSONArray(seed));
		}
	}

	@Test
	public void aPersonsAndACompanysProfileWithComments() throws Exception {
		MapActivity map = open();
		ListView list = (ListView) map.findViewById(R.id.map_listview);
		// Row 0 is a person and opens MapDetailsActivity.
		list.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		final MapDetailsActivity person = started(MapDetailsActivity.class);
		final ListView comments = (ListView) person.findViewById(R.id.mapdetails_listview);
		waitFor(() -> text(person, R.id.map_details_name).equals("张工") && comments.getAdapter() != null);
		// Seven fields are joined with spaces into one assertion, so a failure shows all of them
		// together.
		assertEquals("38岁 工龄:12 个人 已交保证金 接单数：26 4.5 (2)", text(person, R.id.map_details_age) + " "
				+ text(person, R.id.map_details_gongling) + " " + text(person, R.id.map_details_renzheng) + " "
				+ text(person, R.id.map_details_baozhengjin) + " " + text(person, R.id.map_details_jiedanshu) + " "
				+ text(person, R.id.mapdetails_bean_cb6) + " " + text(person, R.id.map_details_pingluncount));
		assertEquals(2, count(person, R.id.gerenmap_zizhizhengshu));
		assertEquals(2, comments.getAdapter().getCount());
		UserInfo newest = (UserInfo) comments.getAdapter().getItem(0);
		assertEquals("李经理 4 安装规范，收费合理。", newest.getTitle() + " " + newest.getCount() + " " + newest.getContent());
		// Tapping the comment link must change its text to 暂无评论.
		tap(person.findViewById(R.id.map_details_chakan_pinglun));
		waitFor(() -> text(person, R.id.map_details_chakan_pinglun).equals("暂无评论"));

		// Row 2 is the company and opens MapDetailsActivity1 instead.
		list.performItemClick(null, 2, 2);
		waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		final MapDetailsActivity1 company = started(MapDetailsActivity1.class);
		waitFor(() -> text(company, R.id.qiyemap_details_name).equals("杭州恒安机电工程有限公司"));
		assertEquals("企业 公司成立时间：2009-06-18 4.8分 设备安装", text(company, R.id.qiyemap_details_renzheng) + " "
				+ text(company, R.id.qiyemap_details_baozhengjin) + " " + text(company, R.id.qiyemapdetails_bean_cb6) + " "
				+ text(company, R.id.qiyemap_details_leibie));
		assertEquals("服务区域:西湖区", text(company, R.id.qiyemap_details_quyu));
		// count reads how many children each container holds: one under the licence and two under
		// the qualifications.
		assertEquals(1, count(company, R.id.qiyemap_yingyezhizhao));
		assertEquals(2, count(company, R.id.qiyemap_zizhizhengshu));
	}
}
