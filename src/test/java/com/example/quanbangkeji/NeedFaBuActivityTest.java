/*
 * Exercises publishing a service request. The static helpers pickTime, pickPlace and
 * pickFirstPhoto drive the date-time dialog, the map screen and the album through Robolectric, and
 * other tests can reuse them. Before each test, account 1001 is logged in with a phone, a city id
 * and a Hangzhou position, and the album setup from FaTieActivityTest runs. The first test picks a
 * category, a place and a photo, checks that an end time before the start is refused without any
 * backend call, then publishes and finds the request first in my requests. The second takes two
 * camera photos in turn and checks that both files are kept with their own bytes.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.example.info.UserInfo;
import com.example.util.Bimp;
import com.example.util.UserManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NeedFaBuActivityTest extends AppTestSupport {

	@Before
	public void logInInHangzhouWithAPhotoInTheAlbum() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		UserManager.getInstance().setPhone(RuntimeEnvironment.getApplication(), "13800000001");
		UserManager.getInstance().setCityId(RuntimeEnvironment.getApplication(), "11");
		UserManager.getInstance().setLatitude(RuntimeEnvironment.getApplication(), "30.2741");
		UserManager.getInstance().setLongitude(RuntimeEnvironment.getApplication(), "120.1551");
		FaTieActivityTest.twoPhotosInTheAlbum();
	}

	/** Opens the page's date-time picker on the view and confirms today's date moved by days, at the hour given. */
	static void pickTime(Activity page, int viewId, int days, int hour) {
		// Reads the date the picker shows and shifts it by days through Calendar, so months and
		// years roll over: 31 December plus one day becomes 1 January. It then writes the date
		// back, sets the hour and confirms. Minutes stay as the picker has them.
		tap(page.findViewById(viewId));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker date = (DatePicker) dialog.findViewById(R.id.datepicker);
		Calendar day = Calendar.getInstance();
		day.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
		day.add(Calendar.DAY_OF_MONTH, days);
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		((TimePicker) dialog.findViewById(R.id.timepicker)).setHour(hour);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Opens the map from the view, taps a place in Binjiang and hands the map's answer back to the page. */
	static void pickPlace(Activity page, int viewId) throws Exception {
		tap(page.findViewById(viewId));
		// The request intent is kept before the map activity is taken, because receiveResult needs
		// that same intent to route the answer back to the page.
		Intent mapRequest = shadowOf(page).peekNextStartedActivityForResult().intent;
		final NeedMapActivity map = started(NeedMapActivity.class);
		((MapView) map.findViewById(R.id.map1)).getMap().clickPoi(new Poi("星光大道", new LatLng(30.2063, 120.2101), "B0FFF1"));
		waitFor(() -> map.isFinishing());
		shadowOf(page).receiveResult(mapRequest, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	/** Picks the album's first photo through the page's photo grid and waits until the page holds it. */
	static void pickFirstPhoto(ActivityController<? extends Activity> fabu, int gridId) throws Exception {
		GridView grid = (GridView) fabu.get().findViewById(gridId);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Advances the main looper by 300 ms so the chooser dialog is showing before its album
		// button is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangce1).performClick();
		TestPicActivity album = started(TestPicActivity.class);
		GridView pictures = (GridView) album.findViewById(R.id.test_pic_grid);
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		// The selection is confirmed in the album screen. The publish page is then paused and
		// resumed, as when coming back from the album, before the test waits for Bimp.max to reach
		// 1.
		album.findViewById(R.id.right_titltbar).performClick();
		fabu.pause().resume();
		waitFor(() -> Bimp.max == 1);
	}

	@Test
	public void aRequestWithACategoryAPlaceAndAPhotoShowsInMyRequests() throws Exception {
		final ActivityController<NeedFaBuActivity> fabu = Robolectric.buildActivity(NeedFaBuActivity.class).setup();
		final NeedFaBuActivity page = fabu.get();
		((EditText) page.findViewById(R.id.need_fabu_name)).setText("机房服务器无法开机");
		((EditText) page.findViewById(R.id.need_fabu_ques)).setText("电源灯不亮");
		((EditText) page.findViewById(R.id.need_fabu_name1)).setText("张工");

		tap(page.findViewById(R.id.need_type));
		Intent typeRequest = shadowOf(page).peekNextStartedActivityForResult().intent;
		final NeedTypeActivity type = started(NeedTypeActivity.class);
		final ListView groups = (ListView) type.findViewById(R.id.need_left_listview);
		// Three category groups load, and the second one, at position 1, is chosen.
		waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
		groups.performItemClick(null, 1, 1);
		final ListView services = (ListView) type.findViewById(R.id.need_right_listview);
		// the list's first row is its pull-to-refresh header
		waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 3
				&& "网络维护".equals(((UserInfo) services.getAdapter().getItem(1)).getTitle()));
		// Position 2 is the second service, because position 0 is the header. Checking its box
		// ends the type screen at once with the chosen name.
		services.getAdapter().getView(2, null, services).findViewById(R.id.need_bean_cb).performClick();
		assertTrue(type.isFinishing());
		shadowOf(page).receiveResult(typeRequest, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
		assertEquals("服务器维修", ((TextView) page.findViewById(R.id.need_type)).getText().toString());

		pickPlace(page, R.id.need_map);
		// The place tapped in pickPlace lies in 滨江区, so the address shown must name that district.
		assertTrue(((TextView) page.findViewById(R.id.text_address)).getText().toString().contains("滨江区"));

		pickFirstPhoto(fabu, R.id.need_grid);

		// finishing an hour before the arrival is refused
		int calls = backend.calls.size();
		// The start is tomorrow at 10 and the end tomorrow at 9, one hour earlier.
		pickTime(page, R.id.need_fabu_start_time, 1, 10);
		pickTime(page, R.id.need_fabu_end_time, 1, 9);
		tap(page.findViewById(R.id.need_next));
		assertEquals("日期先后顺序有误!", ShadowToast.getTextOfLatestToast());
		assertEquals(calls, backend.calls.size());

		// Moving the end to 12, two hours after the start, lets the submit go through.
		pickTime(page, R.id.need_fabu_end_time, 1, 12);
		tap(page.findViewById(R.id.need_next));
		waitFor(() -> page.isFinishing());
		JSONArray requests = backend.data.getJSONArray("requirements");
		// The newly published request is the last one appended to the backend's requirements.
		JSONObject request = requests.getJSONObject(requests.length() - 1);
		assertEquals("1001", request.getString("memberid"));
		assertEquals("机房服务器无法开机", request.getString("name"));
		assertEquals("服务器维修", request.getJSONArray("cates").getString(0));
		// 300.00 and place id 112 are what the backend stored for the category and district picked
		// above.
		assertEquals("300.00", request.getString("fee"));
		assertEquals(1, request.getInt("status"));
		assertEquals("112", request.getString("placeid"));
		String url = request.getJSONArray("imglist").getString(0);
		// The part of the image URL from /upload/ onward keys the backend's upload map. A
		// non-empty entry means the photo's bytes were sent.
		assertTrue(backend.uploads.get(url.substring(url.indexOf("/upload/"))).length > 0);

		// my requests list it first, waiting for bids
		ListView mine = (ListView) Robolectric.buildActivity(YeWuActivity.class).setup().get().findViewById(R.id.es_listview);
		waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > 0);
		UserInfo first = (UserInfo) mine.getAdapter().getItem(0);
		assertEquals(request.getInt("id"), first.getId());
		// A freshly published request shows as waiting for bids.
		assertEquals("待选标", first.getZhuangtai());
	}

	/** The end of the photo file: the mark that the camera wrote after the picture. */
	private static String mark(String path) throws Exception {
		// The last two bytes are decoded as UTF-8. The camera test appends "p1" or "p2" there, so
		// each kept file can be told apart.
		byte[] file = Files.readAllBytes(Paths.get(path));
		return new String(file, file.length - 2, 2, StandardCharsets.UTF_8);
	}

	@Test
	public void twoPhotosTakenWithTheCameraAreBothKept() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(RenZhengActivityTest.Gallery.class, "media");
		final ActivityController<NeedFaBuActivity> fabu = Robolectric.buildActivity(NeedFaBuActivity.class).setup();
		NeedFaBuActivity page = fabu.get();
		GridView grid = (GridView) page.findViewById(R.id.need_grid);
		byte[] photo = Files.readAllBytes(Paths.get("stubs/backend/placeholder.png"));
		for (final String mark : new String[] { "p1", "p2" }) {
			// taken is the number of photos already held, and the grid's next cell has that index:
			// the first pass clicks cell 0 and the second clicks cell 1.
			final int taken = Bimp.drr.size();
			grid.performItemClick(grid.getChildAt(taken), taken, 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			ShadowDialog.getLatestDialog().findViewById(R.id.xiangji1).performClick();
			Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// The camera intent carries the target file's Uri in EXTRA_OUTPUT. The test writes the
			// picture there itself, as the camera app would.
			Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Copies the placeholder with two extra bytes and puts the mark in them. For "p1", the
			// file ends with the bytes of 'p' and '1'.
			byte[] marked = Arrays.copyOf(photo, photo.length + 2);
			System.arraycopy(mark.getBytes(StandardCharsets.UTF_8), 0, marked, photo.length, 2);
			Files.write(Paths.get(output.getPath()), marked);
			// Pause, deliver RESULT_OK with no data, then resume, the order the page sees when the
			// camera app returns.
			fabu.pause();
			shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
			fabu.resume();
			waitFor(() -> Bimp.max == taken + 1);
			// the next photo is taken a second or more later
			Thread.sleep(1000);
		}
		assertEquals(2, Bimp.drr.size());
		// Two different paths, with the marks read back in order, show that the second photo did
		// not overwrite the first.
		assertNotEquals(Bimp.drr.get(0), Bimp.drr.get(1));
		assertEquals(Arrays.asList("p1", "p2"), Arrays.asList(mark(Bimp.drr.get(0)), mark(Bimp.drr.get(1))));
	}
}
