/*
 * Drives the second-hand listing detail screen under Robolectric. Each test builds the activity
 * from an intent carrying a listing id and waits until the price field is filled from the backend.
 * The tests then check the shown fields, the auto-cycling photo pager and the full-screen photo
 * screen it opens, and the share action. A last test checks the toast and the closed loading
 * dialog for an id with no listing. The private helpers read a TextView's text and find the pager
 * page whose left edge matches the current item's offset.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErShouDetailsActivityTest extends AppTestSupport {

	private static String text(ErShouDetailsActivity details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	/** Listing 1 (two photos, sold by 李经理), opened as the list opens it. */
	private static ErShouDetailsActivity openListing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErShouDetailsActivity.class).putExtra("id", 1);
		final ErShouDetailsActivity details = Robolectric.buildActivity(ErShouDetailsActivity.class, intent).setup().get();
		// The price text stays empty until the asynchronous load fills it, so a non-empty price is
		// the signal that the listing has arrived and the other fields can be checked.
		waitFor(() -> !text(details, R.id.esd_price).isEmpty());
		return details;
	}

	@Test
	public void aListingShowsItsPhotosPriceAndContactAndItsPhotosOpenFullScreen() throws Exception {
		ErShouDetailsActivity details = openListing();
		assertEquals("二手变频器 7.5kW", text(details, R.id.esd_name));
		assertEquals("￥1200", text(details, R.id.esd_price));
		assertEquals("李经理", text(details, R.id.esd_reilly));
		assertEquals("13800000002", text(details, R.id.esd_phone));
		assertEquals("交易地点：杭州市西湖区", text(details, R.id.esd_address));

		// 两张图排成 [b, a, b, a]；自动翻三次（a→b→a→b）后停在第二张的真实位置上
		ViewPager pager = (ViewPager) details.findViewById(R.id.cycle_viewpager);
		// Two photos give four adapter pages, laid out as the comment above describes, so the
		// pager can wrap in both directions.
		assertEquals(4, pager.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			// Each round advances the main looper clock by 2000 ms so the posted auto-scroll can
			// run; after three rounds the current item is expected to be 2.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		}
		assertEquals(2, pager.getCurrentItem());

		// The click goes to the view laid out at the current item rather than to the first child,
		// because the pager also keeps neighbouring pages as children.
		shown(pager).performClick();
		// peekNextStartedActivity reads the intent without removing it from the queue, leaving it
		// for the started call that follows.
		Intent photo = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(Arrays.asList("http://www.app-server.example/upload/sh1a.jpg", "http://www.app-server.example/upload/sh1b.jpg"),
				photo.getStringArrayListExtra("url"));
		PhotoActivity photos = started(PhotoActivity.class);
		// 2/2 shows that the viewer opened at the second photo, which matches the page that was
		// clicked.
		assertEquals("2/2", ((TextView) photos.findViewById(R.id.photo_num)).getText().toString());
	}

	@Test
	public void aListingIsSharedWithALinkToItself() throws Exception {
		ErShouDetailsActivity details = openListing();
		tap(details.findViewById(R.id.right_titlebar2));
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(0);
		// The last entry of OnekeyShare.SHARED is the share that this test's item click just
		// produced.
		Map<String, String> share = OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
		assertEquals("http://share.example/app/appDetail.aspx?id=1", share.get("url"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aListingNoLongerThereSaysSoAndClosesTheLoadingDialog() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErShouDetailsActivity.class).putExtra("id", 99);
		Robolectric.buildActivity(ErShouDetailsActivity.class, intent).setup();
		// Id 99 has no listing in the backend data, so the test waits for the not-found toast
		// instead of a filled price.
		waitFor(() -> "该二手信息不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The pager's page at its current item (its scroll to it may not have been drawn). */
	private static View shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A page's left edge equals currentItem times the pager width once it is laid out; for
			// example, item 2 in a 480-pixel pager sits at left 960. Matching on this position
			// works even when the scroll to that page has not been drawn.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		// Reached when no child sits at the current offset, for example before the pager has been
		// laid out.
		throw new AssertionError("no page shown");
	}
}
