package com.example.quanbangkeji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): runs the app in Robolectric from its launcher, LoadingActivity, with
 * the backend replacement up, goes through the guide or the splash as a person would, logs in when
 * -Dphone and -Dpassword are given, and prints the texts of the screen it reaches (once its first
 * answers have come, and of a pager only the page it shows: the main screen's 首页 tab shows the
 * provider or the customer page).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		print(screen);
		ViewPager guide = (ViewPager) screen.findViewById(R.id.pager);
		if (guide != null) {
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			screen.findViewById(R.id.text_skip).performClick();
		} else {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		}
		screen = next();
		String phone = System.getProperty("phone");
		if (screen instanceof LoginActivity && phone != null) {
			((EditText) screen.findViewById(R.id.edit_phone)).setText(phone);
			((EditText) screen.findViewById(R.id.edit_password)).setText(System.getProperty("password", ""));
			screen.findViewById(R.id.text_login).performClick();
			final Activity login = screen;
			waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
			if (login.isFinishing()) {
				screen = next();
			} else {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		final long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		print(screen);
	}

	private static Activity next() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				// a pager lays its pages side by side: the one shown starts where it has scrolled to
				if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
					print(child);
				}
			}
		}
	}
}
