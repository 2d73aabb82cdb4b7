/*
 * Tests the feed on MainActivity's discovery tab with account 1001 logged in. It checks the listed
 * posts under a tile header row, a like and unlike round trip through the backend, and which rows
 * open a post. It also checks a pull-down that picks up a post added directly to the backend's
 * data. openFeed and zan are shared with other test classes.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.UserInfo;
import com.example.util.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest extends AppTestSupport {

	@Before
	public void logIn() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
	}

	/** MainActivity on its 发现 tab, with the feed loaded (the list's first child is the tile header). */
	static ListView openFeed() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_faxian).performClick();
		waitFor(() -> {
			ListView list = (ListView) main.findViewById(R.id.find_list);
			// The adapter count includes the header, so more than one item means at least one post
			// has loaded.
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
		});
		return (ListView) main.findViewById(R.id.find_list);
	}

	static TextView zan(ListView list, int row) {
		// row is a post index; adding the header count maps it to a list child, so with one header
		// row 1 is child 2.
		return (TextView) list.getChildAt(row + list.getHeaderViewsCount()).findViewById(R.id.par_show_zan1);
	}

	@Test
	public void theFeedListsPostsAndALikeAndAnUnlikeMoveTheCountOfTheTappedPost() throws Exception {
		final ListView list = openFeed();
		// Two seeded posts plus the header row.
		assertEquals(2 + 1, list.getAdapter().getCount());
		UserInfo newest = (UserInfo) list.getAdapter().getItem(1);
		assertEquals("分享一个PLC接线的小技巧。", newest.getContent());
		assertEquals("张工", newest.getName());
		assertEquals("1", zan(list, 1).getText().toString());

		// Child 1 is the newest post's row.
		list.getChildAt(1).findViewById(R.id.par_show_zan).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// zan(list, 0) is the tapped newest post and now reads 1, while the older post keeps its
		// own 1, so only the tapped row's count moved.
		assertEquals("1", zan(list, 0).getText().toString());
		assertEquals("1", zan(list, 1).getText().toString());
		// isdefault on the item holds the liked state.
		assertTrue(newest.isdefault);

		list.getChildAt(1).findViewById(R.id.par_show_zan).performClick();
		waitFor(() -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", zan(list, 0).getText().toString());
		assertFalse(newest.isdefault);
		// The backend's posts entry 1 has an empty zanby list again, so the unlike was stored and
		// not only shown.
		assertEquals(0, backend.data.getJSONArray("posts").getJSONObject(1).getJSONArray("zanby").length());
	}

	@Test
	public void aTapOnTheTileHeaderOpensNoPostAndARowOpensItsOwnPost() throws Exception {
		ListView list = openFeed();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Tapping the header row opens nothing, and null means no activity was queued.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		list.performItemClick(list.getChildAt(2), 2, 0);
		// The older post, at child 2, carries id 1 in its intent.
		assertEquals(1, started(FindDetailsActivity.class).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void aPullDownReloadsTheFeedWithAPostPublishedSince() throws Exception {
		final ListView list = openFeed();
		assertEquals(2 + 1, list.getAdapter().getCount());
		// The new post, with id 3, is put straight into the backend's data so that only a reload
		// can show it.
		backend.data.getJSONArray("posts").put(new JSONObject().put("id", 3).put("memberid", "1002")
				.put("contents", "新到一批伺服电机。").put("date", "2026-12-20 08:00")
				.put("imglist", new JSONArray()).put("zanby", new JSONArray()));

		// The pull gesture is applied to the list's parent view.
		pullDown((View) list.getParent());
		try {
			waitFor(() -> list.getAdapter().getCount() == 3 + 1);
			assertEquals("新到一批伺服电机。", ((UserInfo) list.getAdapter().getItem(1)).getContent());
		} finally {
			// The finally block removes the added post even if the wait fails, so later tests see
			// only the seeded posts.
			backend.data.getJSONArray("posts").remove(2);
		}
	}
}
