/*
 * Exercises publishing a forum post with photos. Setup logs in account 1001, copies two PNG files
 * into the Camera folder under DCIM, and empties the static Bimp photo state. The tests pick album
 * photos through the add cell, the album screen and a resume, then publish. They check the
 * backend's stored post and upload, the feed refresh through the returned result, and the
 * account's own post list. Bimp's drr, bmp and max are static state shared by the publish screen,
 * the album and the preview, so they are cleared before every test; the static helpers are reused
 * by other test classes.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.info.UserInfo;
import com.example.util.Bimp;
import com.example.util.UserManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaTieActivityTest extends AppTestSupport {

	@Before
	public void logInWithTwoPhotosInTheAlbum() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		twoPhotosInTheAlbum();
	}

	static void twoPhotosInTheAlbum() throws Exception {
		// The two files go into the Camera folder under the public DCIM directory, where the album
		// grid then lists them.
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		camera.mkdirs();
		for (String name : new String[] { "a.png", "b.png" }) {
			// REPLACE_EXISTING lets the copy run again in a later test without failing on files
			// left by an earlier one.
			Files.copy(Paths.get("stubs/backend/placeholder.png"), new File(camera, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Bimp's lists and counter are static, so without this reset the photos picked in one test
		// would still be present in the next.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
	}

	/** The activity the app started last, kept under its controller so that it can be resumed again. */
	static <T extends Activity> ActivityController<T> startedController(Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each started activity is
		// taken once; the assertion fails if the app started a different class.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the app's own intent keeps its extras, and returning the controller lets
		// callers pause and resume the screen later.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Picks album photos (by their place in the album grid) from the publish screen's add cell. */
	static void pickPhotos(ActivityController<? extends Activity> page, int gridId, int... places) throws Exception {
		GridView grid = (GridView) page.get().findViewById(gridId);
		// The add cell sits after the photos already chosen, so its position equals
		// Bimp.bmp.size(): 0 on an empty post, 2 after two photos.
		grid.performItemClick(grid.getChildAt(Bimp.bmp.size()), Bimp.bmp.size(), 0);
		// Taps the album option in the dialog that the add cell opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangce1).performClick();
		TestPicActivity album = started(TestPicActivity.class);
		GridView pictures = (GridView) album.findViewById(R.id.test_pic_grid);
		for (int place : places) {
			pictures.performItemClick(pictures.getChildAt(place), place, place);
		}
		// The album screen's title-bar button ends the pick.
		album.findViewById(R.id.right_titltbar).performClick();
		// Pausing and resuming is what makes the publish screen take up the newly picked paths;
		// Bimp.max then climbs toward the number of paths in drr.
		page.pause().resume();
		// count is copied into a final local so the lambda can use it; loading is done when max
		// reaches it, for example 1 after picking one place.
		final int count = Bimp.drr.size();
		waitFor(() -> Bimp.max == count);
	}

	@Test
	public void aPostWithAPhotoIsPublishedAndShowsInTheFeedAndInMyPosts() throws Exception {
		final ListView feed = FindFragmentTest.openFeed();
		MainActivity main = (MainActivity) feed.getContext();
		main.findViewById(R.id.right_titlebar2).performClick();
		// Advances the looper 300 ms so that the activity start triggered by the title-bar button
		// has happened before the request is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The request intent is kept so that the post screen's result can later be delivered back
		// to MainActivity.
		Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
		final ActivityController<FaTieActivity> fatie = startedController(FaTieActivity.class);

		pickPhotos(fatie, R.id.fatie_gridview, 0);
		assertEquals(1, Bimp.bmp.size());
		((EditText) fatie.get().findViewById(R.id.fatie_eds)).setText("新装的配电柜");
		fatie.get().findViewById(R.id.fatie_text).performClick();
		// Publishing is asynchronous, and the screen finishing marks its end.
		waitFor(() -> fatie.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fatie.get()).getResultCode());
		// An empty drr after publishing shows that the screen cleared the shared photo paths.
		assertEquals(0, Bimp.drr.size());

		// Index 2 is the third post: the two seeded posts come first and the new post is appended
		// after them.
		JSONObject post = backend.data.getJSONArray("posts").getJSONObject(2);
		assertEquals("新装的配电柜", post.getString("contents"));
		String url = post.getJSONArray("imglist").getJSONObject(0).getString("iconimgurl");
		// The stored image URL is cut at /upload/ to get the key under which the backend recorded
		// the uploaded bytes; a non-empty array shows the photo was actually sent.
		assertTrue(backend.uploads.get(url.substring(url.indexOf("/upload/"))).length > 0);

		// The two activities were built separately, so the result is handed to MainActivity
		// explicitly, using the request captured earlier and the post screen's result intent.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(fatie.get()).getResultIntent());
		// 3 + 1 counts the three posts plus the tile header row, which the feed's adapter also
		// counts.
		waitFor(() -> feed.getAdapter().getCount() == 3 + 1);
		// Item 1 is the first post after the header, so the newest post is expected there.
		UserInfo newest = (UserInfo) feed.getAdapter().getItem(1);
		assertEquals("新装的配电柜", newest.getContent());
		assertEquals(url, newest.getDaImageInfo().get(0).getIcon());

		final MyTiWenActivity mine = Robolectric.buildActivity(MyTiWenActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.tiwen_list);
		waitFor(() -> list.getAdapter() != null);
		// Account 1001 has two posts: the one just published and one seeded post.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新装的配电柜", ((UserInfo) list.getAdapter().getItem(0)).getContent());
	}

	@Test
	public void aPhotoDeletedInThePreviewLeavesThePostAndAnEmptyTextIsRefused() throws Exception {
		// Here the publish screen is built directly, with no MainActivity to return a result to.
		ActivityController<FaTieActivity> fatie = Robolectric.buildActivity(FaTieActivity.class).setup();
		pickPhotos(fatie, R.id.fatie_gridview, 0, 1);
		assertEquals(2, Bimp.bmp.size());
		// The second path is saved so the test can check that deleting the first photo shifts it
		// to index 0.
		String second = Bimp.drr.get(1);

		GridView grid = (GridView) fatie.get().findViewById(R.id.fatie_gridview);
		// Position 0 is a photo cell rather than the add cell, so the click opens the preview
		// instead of the album dialog.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Photo1Activity preview = started(Photo1Activity.class);
		// The preview's title-bar button removes the shown photo from Bimp at once, before the
		// publish screen resumes.
		preview.findViewById(R.id.right_titltbar).performClick();
		assertEquals(1, Bimp.max);
		assertEquals(1, Bimp.bmp.size());
		assertEquals(second, Bimp.drr.get(0));
		fatie.pause().resume();
		// One photo plus the add cell makes two grid items.
		waitFor(() -> grid.getAdapter().getCount() == 1 + 1);
		assertEquals(1, Bimp.max);

		// The call count is recorded before the tap to prove that the refused empty post sends no
		// request.
		int calls = backend.calls.size();
		fatie.get().findViewById(R.id.fatie_text).performClick();
		assertEquals("请输入帖子的内容", ShadowToast.getTextOfLatestToast());
		assertEquals(calls, backend.calls.size());
	}

	@Test
	public void myPostsWithNoneSayThereIsNoData() throws Exception {
		// Account 1003 has no posts in the seeded data, so loading its list ends in the no-data
		// toast.
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1003");
		Robolectric.buildActivity(MyTiWenActivity.class).setup();
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
