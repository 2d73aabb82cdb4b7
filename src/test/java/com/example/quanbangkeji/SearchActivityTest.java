/*
 * Tests a keyword search limited to one category, then the same search rerun from the history.
 * From the shop tab it types 离心泵, picks the third category from a popup, searches, and checks that
 * only the spare part shows and opens product 6. A second SearchActivity then lists the keyword
 * once in its history, and clicking it restores both the keyword and the category.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestSupport {

	/** The one result must be 离心泵叶轮 (product 6, under 备机备件), not the 离心泵 under 机电设备. */
	private static void showsOnlyTheSparePart(SearchActivity screen) throws Exception {
		ListView results = (ListView) screen.findViewById(R.id.search_listview_01);
		// Waits for exactly one result, which rules out the pump of the same name listed under
		// another category.
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
		assertEquals("离心泵叶轮", ((UserInfo) results.getAdapter().getItem(0)).getName());
		results.performItemClick(null, 0, 0);
		// Clicking the result must start ShangPinDetailsActivity with the product id 6 in its
		// intent.
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShangPinDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(6, detail.getIntExtra("id", 0));
	}

	@Test
	public void searchesAKeywordInACategoryAndRerunsItFromTheHistory() throws Exception {
		MainActivity main = ShopBrowsingTest.shopTab();
		tap(main.findViewById(R.id.center_search));
		SearchActivity screen = started(SearchActivity.class);
		((EditText) screen.findViewById(R.id.search_ed_search)).setText("离心泵");
		TextView type = (TextView) screen.findViewById(R.id.search_text_type);
		tap(type);
		// The category list lives in the latest PopupWindow, not in the activity's own view tree.
		ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_type_list);
		waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
		// Three categories are loaded, and position 2 is 备机备件, which the type label then shows.
		categories.performItemClick(null, 2, 2);
		assertEquals("备机备件", type.getText().toString());
		tap(screen.findViewById(R.id.search_gw));
		showsOnlyTheSparePart(screen);

		tap(main.findViewById(R.id.center_search));
		SearchActivity again = started(SearchActivity.class);
		ListView history = (ListView) again.findViewById(R.id.search_listview_history);
		// The earlier search left exactly one history row, holding the keyword.
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("离心泵", ((UserInfo) history.getAdapter().getItem(0)).getContent());
		history.performItemClick(null, 0, 0);
		assertEquals("备机备件", ((TextView) again.findViewById(R.id.search_text_type)).getText().toString());
		showsOnlyTheSparePart(again);
	}
}
