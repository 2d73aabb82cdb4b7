/*
 * Checks LoginActivity against the backend. The seeded phone and password log in, store account
 * 1001 and the value 2, and open MainActivity with five tabs and 首页 checked. An empty phone or
 * password is refused with a toast. A wrong password shows the server's message and neither stores
 * an account nor leaves the screen.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

	/**
	 * Builds a new screen for each attempt, so input from an earlier attempt cannot carry over.
	 */
	private LoginActivity login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.text_login).performClick();
		return login;
	}

	@Test
	public void theSeededAccountLogsInAndTheMainScreenOpens() throws Exception {
		final LoginActivity login = login("13800000001", "123456");
		waitFor(() -> login.isFinishing());
		assertEquals("1001", UserManager.getInstance().getAccountId(login));
		assertEquals("2", UserManager.getInstance().getAliPayNo(login));

		MainActivity main = started(MainActivity.class);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.group_main);
		assertEquals(5, tabs.getChildCount());
		assertEquals("首页", ((RadioButton) main.findViewById(tabs.getCheckedRadioButtonId())).getText().toString());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldSendsNothing() throws Exception {
		// The call count before the attempts. Of the three attempts, only the wrong password may
		// add a call.
		int calls = backend.calls.size();
		LoginActivity login = login("", "123456");
		// Read without waiting: the empty-field toasts must already be showing once the click
		// returns.
		assertEquals("手机号码不能为空哦", ShadowToast.getTextOfLatestToast());

		login("13800000001", "");
		assertEquals("密码不能为空哦", ShadowToast.getTextOfLatestToast());

		login = login("13800000001", "000000");
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The stored account id is still empty after the failed login.
		assertTrue(UserManager.getInstance().getAccountId(login).isEmpty());
		assertEquals(calls + 1, backend.calls.size());
	}
}
