/*
 * Exercises the certificate grid of the profile edit screen for account 1001. The grid first loads
 * the two stored certificates, then a picked album photo is uploaded and appended as a third. A
 * long press and confirmation remove it again, and a tap opens the remaining ones full size. After
 * each step the assertions read the backend's certlist and uploads directly, so the grid and the
 * server must agree.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.example.info.UserInfo;
import com.example.util.UserManager;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BianJiActivityTest extends AppTestSupport {

	@Test
	public void aCertificateIsAddedAndThenRemoved() throws Exception {
		// The account is set before the screen is built, so the screen's first requests already
		// carry it.
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		// Puts two photos in the album so the picker has something to offer; photo 0 is the one
		// picked below.
		FaTieActivityTest.twoPhotosInTheAlbum();
		ActivityController<BianJiActivity> page = Robolectric.buildActivity(BianJiActivity.class).setup();
		final GridView certs = (GridView) page.get().findViewById(R.id.bianji_gridview);
		waitFor(() -> certs.getAdapter().getCount() == 2);

		FaTieActivityTest.pickPhotos(page, R.id.bianji_photos, 0);
		page.get().findViewById(R.id.bianji_tijiao).performClick();
		waitFor(() -> certs.getAdapter().getCount() == 3);
		JSONArray stored = backend.data.getJSONArray("engineers").getJSONObject(0).getJSONArray("certlist");
		// The new certificate is the third stored entry (index 2), matching the grid's third row.
		String url = stored.getString(2);
		assertEquals(url, ((UserInfo) certs.getAdapter().getItem(2)).getIcon());
		// The backend keys uploaded bytes by the path from /upload/ onwards, so a non-empty entry
		// shows the photo itself was sent and not just its URL.
		assertTrue(backend.uploads.get(url.substring(url.indexOf("/upload/"))).length > 0);
		// Each flush broadcast overwrites flushed, so only the last one's Result extra is checked;
		// if none was sent, 0 stays and the assertion fails.
		int flushed = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("flush".equals(sent.getAction())) {
				flushed = sent.getIntExtra("Result", 0);
			}
		}
		assertEquals(2, flushed);

		certs.getAdapter().getView(2, null, certs).findViewById(R.id.msg_img).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dia_sure1).performClick();
		waitFor(() -> certs.getAdapter().getCount() == 2);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// stored is the backend's own array, so its length drops back to 2 once the delete reaches
		// the server.
		assertEquals(2, stored.length());
		assertFalse(stored.toString().contains(url));
		// a tap on a certificate shows the ones left, large
		certs.performItemClick(certs.getAdapter().getView(1, null, certs), 1, 1);
		// The viewer gets only the two remaining URLs, and pos carries the tapped index 1.
		Intent large = started(PhotoActivity.class).getIntent();
		assertEquals(1, large.getIntExtra("pos", 0));
		assertEquals(Arrays.asList(stored.getString(0), stored.getString(1)), large.getStringArrayListExtra("url"));
	}
}
