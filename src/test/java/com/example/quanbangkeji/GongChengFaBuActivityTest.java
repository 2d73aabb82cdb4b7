/*
 * Walks through one full project publish. Setup logs in account 1001 with a phone, city 11 and a
 * location, and stocks the album. The test fills the form, picks a type from the type screen, and
 * picks a place and a photo through NeedFaBuActivityTest's helpers. It checks that a missing time
 * blocks publishing without a request, then sets start and end times and publishes. Finally it
 * checks the stored project fields and the uploaded image, finds the project first in the
 * account's list, and deletes it from its detail page.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.UserManager;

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
		// Reuses the album setup, which also resets Bimp's static photo state.
		FaTieActivityTest.twoPhotosInTheAlbum();
	}

	@Test
	public void aProjectWithATypeAPlaceAndAPhotoShowsInMyProjectsUntilDeleted() throws Exception {
		final ActivityController<GongChengFaBuActivity> fabu = Robolectric.buildActivity(GongChengFaBuActivity.class).setup();
		final GongChengFaBuActivity page = fabu.get();
		((EditText) page.findViewById(R.id.gongcheng_name)).setText("滨江园区配电房扩容");
		((EditText) page.findViewById(R.id.gongcheng_price)).setText("30万");
		((EditText) page.findViewById(R.id.gongcheng_details_miaoshu)).setText("新增两台800kVA变压器。");
		((CheckBox) page.findViewById(R.id.gongcheng_is_tuoguang)).setChecked(true);

		// The type screen is started for a result; its intent is only peeked, so it stays queued
		// for the started call that follows.
		tap(page.findViewById(R.id.gongcheng_type));
		Intent typeRequest = shadowOf(page).peekNextStartedActivityForResult().intent;
		final GongChengTypeActivity type = started(GongChengTypeActivity.class);
		final ListView types = (ListView) type.findViewById(R.id.gc_left_listview);
		// The type list loads asynchronously, and four entries show it is ready.
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
		// Position 1 is chosen; a null view is enough for performItemClick to reach the list's
		// listener.
		types.performItemClick(null, 1, 1);
		// The two activities were built separately, so the type screen's result is delivered by
		// hand.
		shadowOf(page).receiveResult(typeRequest, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
		// Position 1 in the type list maps to category id 2, which the stored project is checked
		// against below.
		assertEquals("弱电智能化", ((TextView) page.findViewById(R.id.gongcheng_type)).getText());

		NeedFaBuActivityTest.pickPlace(page, R.id.gongcheng_map);
		// The location set in setup is expected to resolve to an address in that district.
		assertTrue(((TextView) page.findViewById(R.id.gongcheng_text_map)).getText().toString().contains("滨江区"));

		NeedFaBuActivityTest.pickFirstPhoto(fabu, R.id.gongcheng_grid);

		int calls = backend.calls.size();
		tap(page.findViewById(R.id.gongcheng_sure_fabu));
		// Everything except the times is filled, so this toast comes from the missing completion
		// time, and no request is made.
		assertEquals("期望完成的时间不能为空!", ShadowToast.getTextOfLatestToast());
		assertEquals(calls, backend.calls.size());

		// Both times must be set before publishing goes through.
		NeedFaBuActivityTest.pickTime(page, R.id.gongcheng_stat_time, 0, 10);
		NeedFaBuActivityTest.pickTime(page, R.id.gongcheng_end_time, 30, 10);
		tap(page.findViewById(R.id.gongcheng_sure_fabu));
		waitFor(() -> page.isFinishing());
		JSONArray projects = backend.data.getJSONArray("projects");
		// The new project is appended, so it is the array's last entry.
		JSONObject project = projects.getJSONObject(projects.length() - 1);
		assertEquals("1001", project.getString("memberid"));
		assertEquals("2", project.getString("cateids"));
		assertEquals("112", project.getString("placeid"));
		// authorize is true because the CheckBox was ticked at the start.
		assertTrue(project.getBoolean("authorize"));
		String url = project.getJSONArray("imglist").getString(0);
		assertTrue(backend.uploads.get(url.substring(url.indexOf("/upload/"))).length > 0);

		MyProjectActivity mine = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.project_listview);
		// The new project is listed first, ahead of the account's seeded project.
		assertEquals(Arrays.asList("滨江园区配电房扩容", "海曙商场消防管网改造"), names(list, 2));
		list.performItemClick(null, 0, 0);
		final ProjectDetailsActivity details = started(ProjectDetailsActivity.class);
		waitFor(() -> ((TextView) details.findViewById(R.id.project_type1)).getText().length() > 0);
		assertEquals("弱电智能化", ((TextView) details.findViewById(R.id.project_type1)).getText());
		// On the account's own project, the title bar's second button deletes it and closes the
		// page.
		tap(details.findViewById(R.id.right_titlebar2));
		waitFor(() -> details.isFinishing());
		// The already open list shrinks to one entry without rebuilding MyProjectActivity.
		assertEquals(Arrays.asList("海曙商场消防管网改造"), names(list, 1));
		// Five projects remain after the delete, the same number as before publishing.
		assertEquals(5, backend.data.getJSONArray("projects").length());
	}
}
