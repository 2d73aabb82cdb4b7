package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.example.util.Bimp;
import com.example.util.UserManager;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GongChengFaBuActivityTest extends AppTestSupport {

	@Before
	public void logInInHangzhouWithAPhotoInTheAlbum() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		UserManager.getInstance().setPhone(RuntimeEnvironment.getApplication(), "13800000001");
		UserManager.getInstance().setCityId(RuntimeEnvironment.getApplication(), "11");
		UserManager.getInstance().setLatitude(RuntimeEnvironment.getApplication(), "30.2741");
		UserManager.getInstance().setLongitude(RuntimeEnvironment.getApplication(), "120.1551");
		FaTieActivityTest.twoPhotosInTheAlbum();
	}

	/** Opens the page's date-time picker on the view and confirms the date, moved by the given days. */
	private static void pickTime(Activity page, int viewId, int days) {
		tap(page.findViewById(viewId));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker date = (DatePicker) dialog.findViewById(R.id.datepicker);
		Calendar day = Calendar.getInstance();
		day.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
		day.add(Calendar.DAY_OF_MONTH, days);
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aProjectWithATypeAPlaceAndAPhotoShowsInMyProjectsUntilDeleted() throws Exception {
		final ActivityController<GongChengFaBuActivity> fabu = Robolectric.buildActivity(GongChengFaBuActivity.class).setup();
		final GongChengFaBuActivity page = fabu.get();
		((EditText) page.findViewById(R.id.gongcheng_name)).setText("滨江园区配电房扩容");
		((EditText) page.findViewById(R.id.gongcheng_price)).setText("30万");
		((EditText) page.findViewById(R.id.gongcheng_details_miaoshu)).setText("新增两台800kVA变压器。");
		((CheckBox) page.findViewById(R.id.gongcheng_is_tuoguang)).setChecked(true);

		tap(page.findViewById(R.id.gongcheng_type));
		Intent typeRequest = shadowOf(page).peekNextStartedActivityForResult().intent;
		final GongChengTypeActivity type = started(GongChengTypeActivity.class);
		final ListView types = (ListView) type.findViewById(R.id.gc_left_listview);
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
		types.performItemClick(null, 1, 1);
		shadowOf(page).receiveResult(typeRequest, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
		assertEquals("弱电智能化", ((TextView) page.findViewById(R.id.gongcheng_type)).getText());

		tap(page.findViewById(R.id.gongcheng_map));
		Intent mapRequest = shadowOf(page).peekNextStartedActivityForResult().intent;
		final NeedMapActivity map = started(NeedMapActivity.class);
		((MapView) map.findViewById(R.id.map1)).getMap().clickPoi(new Poi("星光大道", new LatLng(30.2063, 120.2101), "B0FFF1"));
		waitFor(() -> map.isFinishing());
		shadowOf(page).receiveResult(mapRequest, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertTrue(((TextView) page.findViewById(R.id.gongcheng_text_map)).getText().toString().contains("滨江区"));

		GridView grid = (GridView) page.findViewById(R.id.gongcheng_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangce1).performClick();
		TestPicActivity album = started(TestPicActivity.class);
		GridView pictures = (GridView) album.findViewById(R.id.test_pic_grid);
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		album.findViewById(R.id.right_titltbar).performClick();
		fabu.pause().resume();
		waitFor(() -> Bimp.max == 1);

		int calls = backend.calls.size();
		tap(page.findViewById(R.id.gongcheng_sure_fabu));
		assertEquals("期望完成的时间不能为空!", ShadowToast.getTextOfLatestToast());
		assertEquals(calls, backend.calls.size());

		pickTime(page, R.id.gongcheng_stat_time, 0);
		pickTime(page, R.id.gongcheng_end_time, 30);
		tap(page.findViewById(R.id.gongcheng_sure_fabu));
		waitFor(() -> page.isFinishing());
		JSONArray projects = backend.data.getJSONArray("projects");
		JSONObject project = projects.getJSONObject(projects.length() - 1);
		assertEquals("1001", project.getString("memberid"));
		assertEquals("2", project.getString("cateids"));
		assertEquals("112", project.getString("placeid"));
		assertTrue(project.getBoolean("authorize"));
		String url = project.getJSONArray("imglist").getString(0);
		assertTrue(backend.uploads.get(url.substring(url.indexOf("/upload/"))).length > 0);

		MyProjectActivity mine = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.project_listview);
		assertEquals(Arrays.asList("滨江园区配电房扩容", "海曙商场消防管网改造"), GongChengJieBaoActivityTest.names(list, 2));
		list.performItemClick(null, 0, 0);
		final ProjectDetailsActivity details = started(ProjectDetailsActivity.class);
		waitFor(() -> ((TextView) details.findViewById(R.id.project_type1)).getText().length() > 0);
		assertEquals("弱电智能化", ((TextView) details.findViewById(R.id.project_type1)).getText());
		tap(details.findViewById(R.id.right_titlebar2));
		waitFor(() -> details.isFinishing());
		assertEquals(Arrays.asList("海曙商场消防管网改造"), GongChengJieBaoActivityTest.names(list, 1));
		assertEquals(5, backend.data.getJSONArray("projects").length());
	}
}
