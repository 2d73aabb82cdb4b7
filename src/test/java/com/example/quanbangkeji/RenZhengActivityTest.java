/*
 * Tests engineer certification for a person and for a company. Each test opens the form from
 * RenZhengActivity and fills its text fields. It picks the area, the categories and a map place
 * through server-backed dialogs and NeedMapActivity, supplies photos from the camera or the album,
 * and submits. It then checks the backend's engineers entry and the pages that show the
 * certification. Photos are told apart by a two-byte mark appended to a PNG, which mark reads back
 * from the backend's uploads. The @Before step sets a Hangzhou location, an uncertified member and
 * mounted storage with album photos, and registers Gallery so media uris resolve.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.example.info.UserInfo;
import com.example.util.UserManager;
import com.example.view.HorizontalListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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

@RunWith(RobolectricTestRunner.class)
public class RenZhengActivityTest extends AppTestSupport {

	/** The phone's media store: the path of the album photo a picked uri names; a scanned file keeps its uri. */
	public static class Gallery extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns a single row whatever the projection, selection or order; for example, the
			// uri EXTERNAL_CONTENT_URI/a.png gives DCIM/Camera/a.png, because only the last path
			// segment is used.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
			cursor.addRow(new Object[] { new File(album, uri.getLastPathSegment()).getPath() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void inHangzhouWithAnAlbumAndACamera() throws Exception {
		UserManager.getInstance().setLatitude(RuntimeEnvironment.getApplication(), "30.2741");
		UserManager.getInstance().setLongitude(RuntimeEnvironment.getApplication(), "120.1551");
		// "0" starts the member uncertified; submit later expects "1" once the form has been sent.
		UserManager.getInstance().setAliPayNo(RuntimeEnvironment.getApplication(), "0");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FaTieActivityTest.twoPhotosInTheAlbum();
		// The provider is registered under the authority "media", the one MediaStore uris use, so
		// the app's look-ups of picked photos reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** Taps 去认证 on RenZhengActivity and shows the page (0 person, 1 company) of the form it opens. */
	private static ActivityController<RenZhengActivity1> openForm(int page) {
		// The controller of RenZhengActivity1 is kept, not just the activity, so tests can hand
		// activity results back to it; page 0 taps book_text_par and any other value taps
		// book_text_ser.
		RenZhengActivity entry = Robolectric.buildActivity(RenZhengActivity.class).setup().get();
		tap(entry.findViewById(R.id.text_qurenzheng));
		ActivityController<RenZhengActivity1> host = FaTieActivityTest.startedController(RenZhengActivity1.class);
		tap(host.get().findViewById(page == 0 ? R.id.book_text_par : R.id.book_text_ser));
		return host;
	}

	/**
	 * Returns the root view of the first attached fragment of the given type, and fails the test
	 * if none is attached.
	 */
	private static View form(ActivityController<RenZhengActivity1> host, Class<? extends Fragment> type) {
		for (Fragment fragment : host.get().getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** Taps the view and waits for the dialog that it opens once the server has answered. */
	private static AlertDialog dialogFrom(View view) throws Exception {
		// Remembering the previous dialog lets the wait tell a new dialog apart from one left over
		// by an earlier pick; it must also be showing, because it opens only after the server
		// answers.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void clickItem(AlertDialog dialog, String name) {
		// Items are matched by toString and the first exact match is clicked through the shadow; a
		// missing name fails the test.
		ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (name.equals(items.getItem(i).toString())) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}

	private static void pickArea(View form, String province, String city, String district) throws Exception {
		// Picks in order province, city, district, each through its own dialog that waits for the
		// server.
		clickItem(dialogFrom(form.findViewById(R.id.pop_prov)), province);
		clickItem(dialogFrom(form.findViewById(R.id.pop_city)), city);
		clickItem(dialogFrom(form.findViewById(R.id.pop_quyu)), district);
	}

	/** Ticks the named categories in the category dialog and confirms. */
	private static void pickCategories(View form, int id, String... names) throws Exception {
		AlertDialog dialog = dialogFrom(form.findViewById(id));
		for (String name : names) {
			clickItem(dialog, name);
		}
		// Confirming with the positive button and then idling the main looper lets the chosen text
		// show before the next step runs.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickPlace(Activity host, View map, String name, double lat, double lng) throws Exception {
		tap(map);
		// The request intent is peeked before the map activity is taken, because it goes back with
		// the result so the host can match its request code.
		Intent request = shadowOf(host).peekNextStartedActivityForResult().intent;
		final NeedMapActivity screen = started(NeedMapActivity.class);
		((MapView) screen.findViewById(R.id.map1)).getMap().clickPoi(new Poi(name, new LatLng(lat, lng), "B0" + name.length()));
		waitFor(() -> screen.isFinishing());
		// Passes the map screen's result code and intent back to the host, as if the map screen
		// had returned.
		shadowOf(host).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Takes a photo into the slot: the camera writes the album photo followed by the mark where it is told. */
	private static void camera(Activity host, View slot, String mark) throws Exception {
		// The slot opens a dialog whose xiangji1 button starts a capture intent; the test then
		// writes the photo itself to the EXTRA_OUTPUT path and returns RESULT_OK with no data, as
		// a camera app does.
		tap(slot);
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangji1).performClick();
		Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] photo = Files.readAllBytes(Paths.get("stubs/backend/placeholder.png"));
		// copyOf grows the array by mark.length(), and arraycopy fills the tail; this works only
		// when the mark's UTF-8 byte count equals its char count, so marks must be two ASCII
		// characters, which is what mark reads back.
		byte[] marked = Arrays.copyOf(photo, photo.length + mark.length());
		System.arraycopy(mark.getBytes(StandardCharsets.UTF_8), 0, marked, photo.length, mark.length());
		Files.write(Paths.get(output.getPath()), marked);
		shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
	}

	private static void album(Activity host, View slot, String photo) {
		// xiangce1 starts the picker; the answer carries a media uri ending in the photo's name,
		// which Gallery resolves to DCIM/Camera/<photo>.
		tap(slot);
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangce1).performClick();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo)));
	}

	/** The mark at the end of the uploaded photo that the URL serves. */
	private static String mark(String url) {
		// Uploads are keyed by the URL's path from /upload/ on; the last two bytes of the stored
		// file are decoded as the mark.
		byte[] file = backend.uploads.get(url.substring(url.indexOf("/upload/")));
		return new String(file, file.length - 2, 2, StandardCharsets.UTF_8);
	}

	private static List<String> marks(JSONArray urls) throws Exception {
		List<String> marks = new ArrayList<String>();
		// Keeps the order of the JSON array, so the slot order of the certificates can be
		// asserted.
		for (int i = 0; i < urls.length(); i++) {
			marks.add(mark(urls.getString(i)));
		}
		return marks;
	}

	private static JSONObject engineer(String memberid) throws Exception {
		// A linear scan by memberid as a string; a member without an entry fails the test.
		JSONArray engineers = backend.data.getJSONArray("engineers");
		for (int i = 0; i < engineers.length(); i++) {
			if (engineers.getJSONObject(i).getString("memberid").equals(memberid)) {
				return engineers.getJSONObject(i);
			}
		}
		throw new AssertionError("no engineer entry for " + memberid);
	}

	private static void submit(ActivityController<RenZhengActivity1> host, View button) throws Exception {
		// The activity is taken before the tap; the submission counts as done once the form
		// finishes, and the member is then stored locally as certified ("1").
		final Activity page = host.get();
		tap(button);
		waitFor(() -> page.isFinishing());
		assertEquals("1", UserManager.getInstance().getAliPayNo(page));
	}

	@Test
	public void aPersonWithPhotosAndAPlaceIsUnderReviewAndTheIdCardShowsInMyCertificationInformation() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1002");
		ActivityController<RenZhengActivity1> host = openForm(0);
		View form = form(host, com.example.fragment.GeRenFragment.class);
		((EditText) form.findViewById(R.id.geren_name)).setText("李经理");
		((EditText) form.findViewById(R.id.geren_age)).setText("41");
		((EditText) form.findViewById(R.id.geren_gongling)).setText("15");
		pickArea(form, "浙江省", "杭州市", "滨江区");
		// the city picker opened again still offers the province's cities
		clickItem(dialogFrom(form.findViewById(R.id.pop_city)), "杭州市");
		pickCategories(form, R.id.geren_duoxuan, "电气维修");
		// A second pick replaces the first: the field shows only 管道维修 and cateids below holds a
		// single id.
		pickCategories(form, R.id.geren_duoxuan, "管道维修");
		assertEquals("管道维修", ((TextView) form.findViewById(R.id.geren_duoxuan)).getText());
		pickPlace(host.get(), form.findViewById(R.id.geren_map), "星光大道", 30.2063, 120.2101);
		camera(host.get(), form.findViewById(R.id.geren_card1), "F1");
		camera(host.get(), form.findViewById(R.id.geren_card2), "B2");
		// the face photo is cropped, and the 48x48 crop is what is sent
		camera(host.get(), form.findViewById(R.id.geren_touxiang), "P1");
		// The crop activity is started after the camera result; answering it with a 48x48 bitmap
		// and then finding width 48 in the uploaded face shows that the crop, not the marked
		// camera file, is sent.
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(host.get()).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		album(host.get(), form.findViewById(R.id.geren_zhengshu1), "a.png");
		// the open requests' page (服务接包) reloads once the certification is sent
		Robolectric.buildActivity(SerJieBaoActivity.class).setup();
		waitFor(() -> backend.calls.contains("/json/service/basic/list.aspx"));
		// The number of list loads is taken once the page has loaded once; after submit exactly
		// one more load shows that the page reloaded.
		final int loads = Collections.frequency(backend.calls, "/json/service/basic/list.aspx");
		submit(host, form.findViewById(R.id.geren_tijiao));
		waitFor(() -> Collections.frequency(backend.calls, "/json/service/basic/list.aspx") == loads + 1);

		JSONObject entry = engineer("1002");
		assertEquals(5, entry.getInt("id"));
		assertEquals(1, entry.getInt("type"));
		// State 1 is what the details page below shows as 审核中.
		assertEquals(1, entry.getInt("state"));
		assertEquals("112", entry.getJSONArray("areas").getString(0));
		assertEquals("[3]", entry.getJSONArray("cateids").toString());
		assertEquals(41, entry.getInt("age"));
		assertEquals("F1", mark(entry.getString("idfront")));
		assertEquals("B2", mark(entry.getString("idback")));
		String face = entry.getString("face");
		byte[] sent = backend.uploads.get(face.substring(face.indexOf("/upload/")));
		assertEquals(48, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
		// The only certificate is the album photo put into the zhengshu1 slot.
		assertEquals(1, entry.getJSONArray("certlist").length());

		// With the person type set, RZMsgActivity lists the ID card back first and the front
		// second.
		UserManager.getInstance().setMsex(RuntimeEnvironment.getApplication(), "个人");
		RZMsgActivity mine = Robolectric.buildActivity(RZMsgActivity.class).setup().get();
		final HorizontalListView documents = (HorizontalListView) mine.findViewById(R.id.recycle_view1);
		waitFor(() -> documents.getAdapter() != null && documents.getAdapter().getCount() == 2);
		assertEquals(entry.getString("idback"), ((UserInfo) documents.getAdapter().getItem(0)).getIcon());
		assertEquals(entry.getString("idfront"), ((UserInfo) documents.getAdapter().getItem(1)).getIcon());

		// 认证详情 from the certification entry: under review, with both ID card sides
		tap(Robolectric.buildActivity(RenZhengActivity.class).setup().get().findViewById(R.id.text_hulue));
		RenZhengDetailsActivity details = started(RenZhengDetailsActivity.class);
		assertEquals("认证状态：审核中", ((TextView) details.findViewById(R.id.renzheng_details_state)).getText().toString());
		final LinearLayout images = (LinearLayout) details.findViewById(R.id.renzheng_details_imgs);
		// Three images are added; the first two carry the front and back URLs as their tags, in
		// that order.
		waitFor(() -> images.getChildCount() == 3);
		assertEquals(entry.getString("idfront"), images.getChildAt(0).getTag());
		assertEquals(entry.getString("idback"), images.getChildAt(1).getTag());
	}

	@Test
	public void aCompanyReplacesTheMembersDocumentsWithItsLicenceAndQualificationsInTheirSlots() throws Exception {
		// Member 1001 already has engineer entry 1, which the company submission replaces, so no
		// idfront is left.
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		ActivityController<RenZhengActivity1> host = openForm(1);
		View form = form(host, com.example.fragment.QiYeFragment.class);
		((EditText) form.findViewById(R.id.qiye_name)).setText("杭州滨江机电安装有限公司");
		((EditText) form.findViewById(R.id.qiye_text_phone)).setText("13912345678");
		tap(form.findViewById(R.id.qiye_time));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(2015, 2, 9);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pickArea(form, "浙江省", "杭州市", "西湖区");
		pickCategories(form, R.id.qiye_duoxuan, "电气维修");
		pickCategories(form, R.id.qiye_duoxuan, "设备安装");
		pickPlace(host.get(), form.findViewById(R.id.qiye_map), "黄龙体育中心", 30.2688, 120.1286);
		camera(host.get(), form.findViewById(R.id.qiye_icon1), "L1");
		camera(host.get(), form.findViewById(R.id.qiye_zizhi_icon2), "Q2");
		// Certificate slots 2 and 5 fill certlist in slot order, and the licence slot fills
		// licenselist on its own.
		camera(host.get(), form.findViewById(R.id.qiye_zizhi_icon5), "Q5");
		submit(host, form.findViewById(R.id.qiye_tijiao));

		JSONObject entry = engineer("1001");
		assertEquals(1, entry.getInt("id"));
		assertEquals(2, entry.getInt("type"));
		assertEquals(1, entry.getInt("state"));
		assertEquals("2015年03月09日", entry.getString("founddate"));
		assertEquals("111", entry.getJSONArray("areas").getString(0));
		assertEquals("[2]", entry.getJSONArray("cateids").toString());
		assertEquals(Arrays.asList("L1"), marks(entry.getJSONArray("licenselist")));
		assertEquals(Arrays.asList("Q2", "Q5"), marks(entry.getJSONArray("certlist")));
		// Company documents take the place of the member's ID card sides, which are gone from the
		// entry.
		assertFalse(entry.has("idfront"));

		// the business licence shows in my certification information
		UserManager.getInstance().setMsex(RuntimeEnvironment.getApplication(), "企业");
		RZMsgActivity company = Robolectric.buildActivity(RZMsgActivity.class).setup().get();
		final HorizontalListView licences = (HorizontalListView) company.findViewById(R.id.recycle_view1);
		waitFor(() -> licences.getAdapter() != null && licences.getAdapter().getCount() == 1);
		// With the company type set, the same page shows the licence heading and the single
		// licence URL.
		assertEquals("企业营业执照信息展示:", ((TextView) company.findViewById(R.id.shenfen_type)).getText().toString());
		assertEquals(entry.getJSONArray("licenselist").getString(0), ((UserInfo) licences.getAdapter().getItem(0)).getIcon());
	}
}
