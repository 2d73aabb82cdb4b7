/*
 * Tests the forum post detail screen opened from the feed with account 1001 logged in. It checks
 * the post's text, its author, and its two replies with their floor labels. It checks the reply
 * box, which refuses empty input without a backend call and appends a new reply by the logged-in
 * user. It also checks full-screen photos, opened at the tapped index from both the feed row and
 * the detail grid. openPost reuses FindFragmentTest.openFeed and waits for the reply list's
 * adapter before returning.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindDetailsActivityTest extends AppTestSupport {

	@Before
	public void logIn() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
	}

	/** The older seeded post (two photos, two replies), opened from the feed. */
	private static FindDetailsActivity openPost() throws Exception {
		ListView feed = FindFragmentTest.openFeed();
		// Child 2 is the older post's row, since child 0 is the tile header and child 1 is the
		// newest post.
		feed.performItemClick(feed.getChildAt(2), 2, 0);
		final FindDetailsActivity details = started(FindDetailsActivity.class);
		// The reply list's adapter is set only once the replies load, so its presence shows the
		// screen is ready.
		waitFor(() -> ((ListView) details.findViewById(R.id.find_show_listview)).getAdapter() != null);
		return details;
	}

	private static String text(FindDetailsActivity details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void aPostShowsItsRepliesAndTakesANewOneButNotAnEmptyOne() throws Exception {
		final FindDetailsActivity details = openPost();
		assertEquals("变频器报过流故障，有没有师傅遇到过？", text(details, R.id.find_show_des));
		assertEquals("李经理", text(details, R.id.find_show_name1));
		final ListView replies = (ListView) details.findViewById(R.id.find_show_listview);
		assertEquals(2, replies.getAdapter().getCount());
		// Replies are numbered from one, so the second child's floor label carries 2.
		assertEquals("(2楼)", ((TextView) replies.getChildAt(1).findViewById(R.id.find_details_louceng)).getText().toString());

		int calls = backend.calls.size();
		details.findViewById(R.id.text_party_show_fubupinglun).performClick();
		assertEquals("请输入评论的内容", ShadowToast.getTextOfLatestToast());
		// An unchanged call count shows that the empty comment was refused before any request was
		// sent.
		assertEquals(calls, backend.calls.size());

		((EditText) details.findViewById(R.id.ed_party_show_pinglun)).setText("换了电缆就好了");
		details.findViewById(R.id.text_party_show_fubupinglun).performClick();
		// The new reply arrives asynchronously, and a third adapter item shows it has loaded.
		waitFor(() -> replies.getAdapter().getCount() == 3);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The input box is emptied after a successful reply.
		assertEquals("", text(details, R.id.ed_party_show_pinglun));
		assertEquals("换了电缆就好了", ((TextView) replies.getChildAt(2).findViewById(R.id.find_details_des)).getText().toString());
		// The new reply is credited to the logged-in account's name, not to the post's author.
		assertEquals("张工", ((TextView) replies.getChildAt(2).findViewById(R.id.find_details_name1)).getText().toString());
	}

	@Test
	public void aPhotoOfAPostOpensFullScreenFromTheFeedAndFromThePost() throws Exception {
		ListView feed = FindFragmentTest.openFeed();
		GridView photos = (GridView) feed.getChildAt(2).findViewById(R.id.par_show_gridview);
		// Tapping position 1 in the feed row's photo grid should open the viewer at page 1, shown
		// as 2/2.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		PhotoActivity photo = started(PhotoActivity.class);
		assertEquals(1, ((ViewPager) photo.findViewById(R.id.photo_pager)).getCurrentItem());
		assertEquals("2/2", ((TextView) photo.findViewById(R.id.photo_num)).getText().toString());

		FindDetailsActivity details = openPost();
		photos = (GridView) details.findViewById(R.id.find_show_gridview);
		// From the detail grid, position 0 opens the same two-photo viewer at its first page.
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		photo = started(PhotoActivity.class);
		ViewPager pager = (ViewPager) photo.findViewById(R.id.photo_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals("1/2", ((TextView) photo.findViewById(R.id.photo_num)).getText().toString());
	}
}
