/*
 * Drives the news screens from the feed that FindFragmentTest.openFeed returns. Clicking the
 * second child of the feed's first row opens ZiXunActivity, a category grid over an article list;
 * the third child opens LastActivity, which lists one category. openArticle taps a list row, takes
 * the ZiXunDetailsActivity that starts and waits for its title, and both tests then check the
 * article's fields.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.UserInfo;
import com.example.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZiXunActivityTest extends AppTestSupport {

	/**
	 * Runs before each test, so both tests start with account 1001 stored.
	 */
	@Before
	public void logIn() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the article in the given row of a news list, and waits for it. */
	private static ZiXunDetailsActivity openArticle(ListView list, int row) throws Exception {
		// The row number is passed as both position and id, and getChildAt needs that row to be
		// laid out on screen.
		list.performItemClick(list.getChildAt(row), row, row);
		final ZiXunDetailsActivity article = started(ZiXunDetailsActivity.class);
		// The title stays empty until the details load, so a non-empty title marks the article as
		// ready.
		waitFor(() -> !text(article, R.id.zixun_details_title).isEmpty());
		return article;
	}

	@Test
	public void theNewsShowCategoriesACategorysArticlesAndAnArticle() throws Exception {
		ListView feed = FindFragmentTest.openFeed();
		((ViewGroup) feed.getChildAt(0)).getChildAt(1).performClick();
		final ZiXunActivity news = started(ZiXunActivity.class);
		final AdapterView<?> categories = (AdapterView<?>) news.findViewById(R.id.zixun_listview);
		final ListView list = (ListView) news.findViewById(R.id.zixun_listview2);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(5, categories.getAdapter().getCount());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("工业机器人产量继续增长", ((UserInfo) list.getAdapter().getItem(0)).getTitle());

		// The second tile is tapped with a real down/up touch pair at its centre, in the grid's
		// own coordinates, so the grid's touch handling picks that category.
		View tile = categories.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
		categories.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down, well within the long-press timeout, so it
		// counts as a tap.
		categories.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Picking that category reloads the list, which then holds one article.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("安全生产新规实施", ((UserInfo) list.getAdapter().getItem(0)).getTitle());

		ZiXunDetailsActivity article = openArticle(list, 0);
		assertEquals("安全生产新规实施", text(article, R.id.zixun_details_title));
		assertEquals("2026-11-20", text(article, R.id.zixun_details_time));
		assertEquals("新", text(article, R.id.zixun_details_content1));
		assertEquals("修订的安全生产规定自下月起施行。", text(article, R.id.zixun_details_content));
	}

	@Test
	public void aCategoryTileListsItsArticlesAndAnArticleWithoutTextStillOpens() throws Exception {
		ListView feed = FindFragmentTest.openFeed();
		((ViewGroup) feed.getChildAt(0)).getChildAt(2).performClick();
		final LastActivity last = started(LastActivity.class);
		final ListView list = (ListView) last.findViewById(R.id.zixun_listview3);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());

		ZiXunDetailsActivity article = openArticle(list, 0);
		assertEquals("招聘电气工程师两名", text(article, R.id.zixun_details_title));
		assertEquals("", text(article, R.id.zixun_details_content));
		// The article with no content must leave no dialog showing, so the latest dialog has to be
		// closed once it has loaded.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog.isShowing());
	}
}
