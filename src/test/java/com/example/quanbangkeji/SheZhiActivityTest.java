/*
 * One test walks the settings screen, SheZhiActivity, reached from the person-centre tab as
 * account 1001 with the chat client logged in. It covers the cache size and clearing, the info
 * pages and version screen, feedback checks and submission, and logging out through a confirm
 * dialog. page maps each info screen's WebView URL back to its backend "pages" entry, so content
 * checks read the fixture text that the URL names.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.util.UserManager;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: the pages it opens, the cache, feedback and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SheZhiActivityTest extends AppTestSupport {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The backend's aboutus.aspx page that the screen's WebView loaded. */
	private static String page(Activity screen, int web) throws Exception {
		String url = shadowOf((WebView) screen.findViewById(web)).getLastLoadedUrl();
		// The URL is the assertion message, so a failure shows what was actually loaded.
		assertTrue(url, url.contains("/aboutus.aspx?catename="));
		// 9 is the length of "catename=", so the substring begins at the value. The value is
		// URL-decoded before it is used as a key into "pages".
		String catename = URLDecoder.decode(url.substring(url.indexOf("catename=") + 9), "UTF-8");
		return backend.data.getJSONObject("pages").getString(catename);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsShowThePagesClearTheCacheSendFeedbackAndLogOut() throws Exception {
		UserManager.getInstance().SetAccountId(app, "1001");
		// The chat client is logged in so that the logout at the end can be seen to clear its
		// current user.
		EMClient.getInstance().login("13800000001", "123456");
		File cached = new File(app.getCacheDir(), "img/1.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// A 1 MiB file of zeros under the cache directory makes the size label reach
			// megabytes, and clearing the cache must delete it.
			out.write(new byte[1024 * 1024]); // with what the tabs cached, about 1 MB
		}

		tap(PersonCenterFragmentTest.openTab().findViewById(R.id.linear_shezhi));
		SheZhiActivity settings = started(SheZhiActivity.class);
		assertTrue(text(settings, R.id.text_cache).endsWith("MB"));
		// The file, the label and the toast are all checked right after the click with no wait, so
		// clearing has to finish within the click.
		settings.findViewById(R.id.linear_shezhi_cache).performClick();
		assertFalse(cached.exists());
		assertEquals("", text(settings, R.id.text_cache));
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.linear_shezhi_about).performClick();
		assertTrue(page(started(AboutActivity.class), R.id.web_xieyi).contains("关于我们"));
		settings.findViewById(R.id.linear_shezhi_updata).performClick();
		assertEquals("当前版本为1.0", text(started(BanBenShengJiActivity.class), R.id.text_banben));
		settings.findViewById(R.id.linear_shezhi_jieshao).performClick();
		assertTrue(page(started(JieShaoActivity.class), R.id.web_xieyi).contains("平台介绍"));
		settings.findViewById(R.id.linear_shezhi_des).performClick();
		assertTrue(page(started(JieShaoActivity.class), R.id.web_xieyi).contains("使用说明"));

		settings.findViewById(R.id.linear_shezhi_fankui).performClick();
		FanKuiActivity feedback = started(FanKuiActivity.class);
		// The call count taken before the empty submit must not change, which shows that no
		// request goes out for empty feedback.
		int calls = backend.calls.size();
		tap(feedback.findViewById(R.id.fankui_tijiao));
		assertEquals("请填写反馈内荣", ShadowToast.getTextOfLatestToast());
		assertEquals(calls, backend.calls.size());
		EditText content = (EditText) feedback.findViewById(R.id.fankui_content);
		content.setText("希望增加夜间服务");
		tap(feedback.findViewById(R.id.fankui_tijiao));
		waitFor(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		// The content box is emptied after a successful submit.
		assertEquals("", content.getText().toString());
		JSONArray stored = backend.data.getJSONArray("feedback");
		// The newest entry, the last one in the "feedback" array, holds the member id and the
		// text.
		assertEquals("1001", stored.getJSONObject(stored.length() - 1).getString("memberid"));
		assertEquals("希望增加夜间服务", stored.getJSONObject(stored.length() - 1).getString("contents"));

		settings.findViewById(R.id.linear_shezhi_tuichu).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定退出登录吗?", ((TextView) ask.findViewById(R.id.message1)).getText().toString());
		// Confirming logs out at once. The stored account id becomes an empty string, the chat
		// user is cleared, both open screens finish, and the login screen is started.
		ask.findViewById(R.id.dia_sure1).performClick();
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", UserManager.getInstance().getAccountId(app));
		assertNull(EMClient.getInstance().getCurrentUser());
		assertTrue(settings.isFinishing());
		assertTrue(feedback.isFinishing());
		started(LoginActivity.class);
	}
}
