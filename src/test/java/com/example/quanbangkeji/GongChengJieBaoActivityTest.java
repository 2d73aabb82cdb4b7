/*
 * Tests the project browsing screen for account 1001 in city 11. The list starts with five
 * projects and narrows through the type and place drop-down menus. A project found by keyword
 * search opens a detail page, whose favourite button stores a collection in the backend. names and
 * pick come from the shared test support.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.UserManager;
import com.jayfang.dropdownmenu.DropDownMenu;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GongChengJieBaoActivityTest extends AppTestSupport {

	@Before
	public void logInInHangzhou() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		UserManager.getInstance().setCityId(RuntimeEnvironment.getApplication(), "11");
	}

	@Test
	public void projectsNarrowByTypeAndAreaAndASearchedOneIsFavourited() throws Exception {
		GongChengJieBaoActivity page = Robolectric.buildActivity(GongChengJieBaoActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.sp_listview_01);
		// With a count of 5, names returns five entries, so all five projects show before any
		// filter is applied.
		assertEquals(5, names(list, 5).size());
		DropDownMenu menu = (DropDownMenu) page.findViewById(R.id.drop_menu4);

		// Picking position 1 of the type menu leaves two projects.
		pick(menu, "项目类型", 1);
		assertEquals(Arrays.asList("南京厂房配电工程", "文三路写字楼配电改造"), names(list, 2));
		// the place narrows the type's projects further: the type picked first is still sent
		pick(menu, "项目地点", 1);
		assertEquals(Arrays.asList("文三路写字楼配电改造"), names(list, 1));
		// The row is built directly from the adapter instead of being read from the list's
		// children.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("电力工程", ((TextView) row.findViewById(R.id.project_type)).getText());
		assertEquals("资金托管平台托管", ((TextView) row.findViewById(R.id.project_pingtai)).getText());

		tap(page.findViewById(R.id.center_search11));
		SearchGcActivity search = started(SearchGcActivity.class);
		ListView found = (ListView) search.findViewById(R.id.search_listview_02);
		((EditText) search.findViewById(R.id.search_ed_search_01)).setText("写字楼");
		// The search runs when the button is clicked, not when the text is entered.
		search.findViewById(R.id.search_gw_01).performClick();
		assertEquals(Arrays.asList("文三路写字楼配电改造"), names(found, 1));
		found.performItemClick(null, 0, 0);
		final GcJieBaoDetailsActivity details = started(GcJieBaoDetailsActivity.class);
		// The detail fields fill asynchronously, and a non-empty name shows the load is done.
		waitFor(() -> ((TextView) details.findViewById(R.id.mproject_name)).getText().length() > 0);
		assertEquals("资金托管平台", ((TextView) details.findViewById(R.id.mproject_ispingtai)).getText());
		assertEquals("李经理", ((TextView) details.findViewById(R.id.mproject_nickname)).getText());
		assertEquals("电力工程", ((TextView) details.findViewById(R.id.mproject_type)).getText());

		tap(details.findViewById(R.id.right_titlebar2));
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new collection is entry 1, after one seeded entry, and points at project id 1, the
		// searched project.
		assertEquals("1", backend.data.getJSONArray("projectcollections").getJSONObject(1).getString("projectid"));
	}
}
