/*
 * Drives the account screens under Robolectric against the backend of the shared test support. It
 * covers registering with an SMS code, resetting a password, binding a third-party identity and
 * being logged out by a push message. Tests compare backend call counts to show a rejected form
 * sends nothing, and read the stored account id to show who is logged in.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.UserManager;
import com.hyphenate.chat.EMClient;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, password reset, third-party login and bind, forced logout by push. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {
	/**
	 * The application context that UserManager reads the logged-in account id from.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The SMS code the backend issued for the phone, after waiting for it. */
	private static String code(final String phone) throws Exception {
		// The backend records each issued code under the phone number in its smscodes object, so
		// the test waits until that entry appears.
		waitFor(() -> backend.data.getJSONObject("smscodes").has(phone));
		return backend.data.getJSONObject("smscodes").getString(phone);
	}

	private static void waitForToast(final String text) throws Exception {
		// Only the latest toast counts, so the expected text must be the most recent message.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewPhoneRegistersWithTheIssuedCodeAndLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.text_register).performClick();
		RegisterActivity register = started(RegisterActivity.class);
		tap(register.findViewById(R.id.rg_xieyi));
		WebView page = (WebView) started(ZhuCeXieYiActivity.class).findViewById(R.id.web_xieyi);
		// The rg_xieyi link must open a WebView loaded with the aboutus.aspx page for that
		// category.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/aboutus.aspx?catename=注册协议"));

		type(register, R.id.rg_edit_phone, "13800000001");
		tap(register.findViewById(R.id.rg_text_huoqu));
		// 13800000001 is already an account, so the request for a code is refused with a toast.
		waitForToast("该手机号已注册");

		type(register, R.id.rg_edit_phone, "13900000009");
		type(register, R.id.rg_edit_mima, "abc123");
		type(register, R.id.rg_edit_yaoqingma, "XQ1001");
		tap(register.findViewById(R.id.rg_text_huoqu));
		String code = code("13900000009");
		// Appending a digit makes the code wrong, so the rejection can be checked later.
		type(register, R.id.rg_edit_yanzhengma, code + "0");
		int calls = backend.calls.size();
		tap(register.findViewById(R.id.rg_register));
		// Without rg_cb clicked, the register tap must not reach the backend at all.
		assertEquals(calls, backend.calls.size());

		register.findViewById(R.id.rg_cb).performClick();
		tap(register.findViewById(R.id.rg_register));
		// With rg_cb clicked, the backend answers the wrong code with an error toast.
		waitForToast("验证码错误");
		type(register, R.id.rg_edit_yanzhengma, code);
		tap(register.findViewById(R.id.rg_register));
		waitForToast("注册成功");

		final LoginActivity again = started(LoginActivity.class);
		// Tapping login without typing must finish this screen and open the main one as account
		// 1003.
		again.findViewById(R.id.text_login).performClick();
		waitFor(() -> again.isFinishing());
		started(MainActivity.class);
		assertEquals("1003", UserManager.getInstance().getAccountId(app));

		// the inviter lists the friend with the date of registering
		UserManager.getInstance().SetAccountId(app, "1001");
		tap(PersonCenterFragmentTest.openTab().findViewById(R.id.linear_share));
		ListView friends = (ListView) started(ShareFriendActivity.class).findViewById(R.id.share_listview);
		// Waits for the friend list to load with three entries; the new friend is read from
		// position 0.
		waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 3);
		View newest = friends.getAdapter().getView(0, null, friends);
		assertEquals("13900000009", ((TextView) newest.findViewById(R.id.share_name)).getText().toString());
		// The registration time is shown to the minute, in the dashed year-month-day form.
		assertTrue(((TextView) newest.findViewById(R.id.share_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void aResetPasswordLogsInAndTwoDifferentPasswordsSendNothing() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.text_wangji).performClick();
		MissPasswordActivity miss = started(MissPasswordActivity.class);
		type(miss, R.id.mp_edit_phone, "13800000002");
		tap(miss.findViewById(R.id.mp_text_huoqu));
		type(miss, R.id.mp_edit_yanzhengma, code("13800000002"));
		type(miss, R.id.mp_edit_mima, "new111");
		type(miss, R.id.mp_edit_chongzhimima, "new222");
		int calls = backend.calls.size();
		tap(miss.findViewById(R.id.mp_sure));
		// Mismatched passwords are caught before any request: the toast appears at once and the
		// call count stays the same.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals(calls, backend.calls.size());

		type(miss, R.id.mp_edit_chongzhimima, "new111");
		tap(miss.findViewById(R.id.mp_sure));
		waitForToast("登录成功");
		started(MainActivity.class);
		assertEquals("1002", UserManager.getInstance().getAccountId(app));
		// The second stored account must now hold the new password.
		assertEquals("new111", backend.data.getJSONArray("accounts").getJSONObject(1).getString("password"));
	}

	@Test
	public void anUnboundIdentityIsBoundToAnAccountAndThenLogsStraightIn() throws Exception {
		// The property supplies the identity the third-party login returns, as the ThirdId extra
		// shows. The finally block clears it so other tests are unaffected.
		System.setProperty("sharesdk.QQ", "qq-user-7");
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(R.id.login_qq).performClick();
			// Waits until the login screen has queued a new activity start.
			waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			final BangDingActivity bind = started(BangDingActivity.class);
			assertEquals("qq-user-7", bind.getIntent().getStringExtra("ThirdId"));
			type(bind, R.id.bangding_phone, "13800000001");
			type(bind, R.id.bangding_password, "123456");
			tap(bind.findViewById(R.id.bangding));
			waitFor(() -> bind.isFinishing());
			// Binding finishes both the bind and login screens and logs in as the account that
			// owns that phone.
			assertTrue(login.isFinishing());
			started(MainActivity.class);
			assertEquals("1001", UserManager.getInstance().getAccountId(app));

			// After the stored user is cleared, the same identity logs straight in with no bind
			// screen, and the chat client is signed in under the phone number.
			UserManager.getInstance().clearInfo(app);
			final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
			again.findViewById(R.id.login_qq).performClick();
			waitFor(() -> again.isFinishing());
			started(MainActivity.class);
			assertEquals("1001", UserManager.getInstance().getAccountId(app));
			assertEquals("13800000001", EMClient.getInstance().getCurrentUser());
		} finally {
			System.clearProperty("sharesdk.QQ");
		}
	}

	@Test
	public void aLoginoutPushClearsTheAccountAndShowsLogin() {
		UserManager.getInstance().SetAccountId(app, "1001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Sends the push broadcast to this app only, with action 10001 and the payload text
		// loginout.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH").setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", "loginout".getBytes())
				.putExtra("taskid", "t1").putExtra("messageid", "m1"));
		// Idling the main looper delivers the broadcast before the id is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", UserManager.getInstance().getAccountId(app));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog through view_sure4 must finish the main screen and start login.
		dialog.findViewById(R.id.view_sure4).performClick();
		assertTrue(main.isFinishing());
		started(LoginActivity.class);
	}
}
