package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.jayfang.dropdownmenu.DropDownMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/**
 * Runs the app's screens against the backend replacement (stubs/backend), started fresh on a free
 * port for each test class and reached through the JVM's proxy setting.
 */
public abstract class AppTestSupport {
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = new Backend(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@After
	public void stopRequestQueue() {
		MyApplication.getHttpQueue().stop();
	}

	/** Runs the main looper until the condition holds, giving the network threads time to answer. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Pulls down from its top the PullToRefreshView that holds content, which reloads it. */
	protected static void pullDown(View content) {
		shadowOf(Looper.getMainLooper()).idle();
		View pull = (View) content.getParent();
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
		}
	}

	/** Clicks a view whose click runs after its 200 ms press animation. */
	protected static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The activity that the app started last, which must be of the given class, created and shown. */
	protected static <T extends Activity> T started(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The names in the list, once it holds the given number of rows. */
	protected static List<String> names(ListView list, int count) throws Exception {
		return listed(list, count, false);
	}

	/** The titles in the list, once it holds the given number of rows. */
	protected static List<String> titles(ListView list, int count) throws Exception {
		return listed(list, count, true);
	}

	private static List<String> listed(ListView list, int count, boolean titles) throws Exception {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			UserInfo row = (UserInfo) list.getAdapter().getItem(i);
			names.add(titles ? row.getTitle() : row.getName());
		}
		return names;
	}

	/** Opens the menu column under the given title and picks one of its rows. */
	protected static void pick(DropDownMenu menu, String title, int row) {
		ViewGroup titles = (ViewGroup) menu.getChildAt(0);
		for (int i = 0; i < titles.getChildCount(); i++) {
			View cell = titles.getChildAt(i);
			if (cell instanceof TextView && ((TextView) cell).getText().toString().equals(title)) {
				cell.performClick();
			}
		}
		ListView rows = (ListView) menu.getChildAt(1);
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
	}
}
