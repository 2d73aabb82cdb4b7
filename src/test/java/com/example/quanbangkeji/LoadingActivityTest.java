/*
 * Checks how LoadingActivity routes the user. With the isFirst preference set to false, the splash
 * shows its animation and, after 3000 ms of looper time, opens LoginActivity, or MainActivity when
 * an account id is stored. On a first run the six-page guide shows its skip only on the last page.
 * Skipping leads to login, and logging in with the seeded account lands on the home tab with the
 * located city and the provider grid.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.util.UserManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest extends AppTestSupport {

	@Test
	public void laterRunsGoFromTheSplashToLoginOrToMainWithAStoredAccount() {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the preference is in place before the activity reads it.
		app.getSharedPreferences("loading", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();

		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(loading.findViewById(R.id.image_amition).isShown());
		// Advancing the main looper 3000 ms runs the splash delay without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		started(LoginActivity.class);
		assertTrue(loading.isFinishing());

		// An account id is now stored, so the second splash must go to MainActivity instead of
		// login.
		UserManager.getInstance().SetAccountId(app, "1001");
		Robolectric.buildActivity(LoadingActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		started(MainActivity.class);
	}

	@Test
	public void theStartCommandsPathThroughLoginLandsOnTheHomeTab() throws Exception {
		// the first run shows the six-page guide, whose skip shows on its last page and opens login
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ViewPager pager = (ViewPager) loading.findViewById(R.id.pager);
		View skip = loading.findViewById(R.id.text_skip);
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(View.GONE, skip.getVisibility());
		// Pages are numbered from 0, so 5 is the last of six.
		pager.setCurrentItem(5);
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		final LoginActivity login = started(LoginActivity.class);
		assertTrue(loading.isFinishing());
		((EditText) login.findViewById(R.id.edit_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.text_login).performClick();
		waitFor(() -> login.isFinishing());

		final MainActivity main = started(MainActivity.class);
		// the 首页 tab: the located city, and the certified engineer's provider page with its products
		waitFor(() -> ((GridView) main.findViewById(R.id.mygrid1)).getCount() > 0);
		assertEquals("杭州市", ((TextView) main.findViewById(R.id.left)).getText().toString());
		// Current item 0 is the first pager page, the one holding mygrid1.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.book_viewpager)).getCurrentItem());
		assertTrue(main.findViewById(R.id.mygrid1).isShown());
	}
}
