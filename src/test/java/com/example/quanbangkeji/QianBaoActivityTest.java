/*
 * Drives the wallet end to end for account 1001. It opens the wallet from the personal-centre tab
 * and sets a pay password using the SMS code the backend recorded. It then tries withdrawals below
 * and at the 500 minimum and reads the account-details list. The wallet activity stays open the
 * whole time, so its balance view shows the refreshed value after the withdrawal.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.UserInfo;
import com.example.util.UserManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wallet: balance, pay password by SMS code, withdrawals of at least 500, account details. */
@RunWith(RobolectricTestRunner.class)
public class QianBaoActivityTest extends AppTestSupport {

	@Test
	public void setThePayPasswordThenWithdraw500ButNot499() throws Exception {
		// The starting balance of 1000.00 and the three detail rows come from the backend data for
		// this account id; the test reads accounts entry 0 as this account.
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		tap(PersonCenterFragmentTest.openTab().findViewById(R.id.center_qianbao));
		QianBaoActivity wallet = started(QianBaoActivity.class);
		final TextView balance = (TextView) wallet.findViewById(R.id.qianbao_price);
		waitForText(balance, "1000.00");

		tap(wallet.findViewById(R.id.qianbao_tixian));
		TiXianActivity withdraw = started(TiXianActivity.class);
		tap(withdraw.findViewById(R.id.tixian_parssword));
		TiXianPasswordActivity password = started(TiXianPasswordActivity.class);
		type(password, R.id.mp_edit_phone, "13800000001");
		tap(password.findViewById(R.id.mp_text_huoqu));
		// The SMS code never appears on screen, so the test waits until the backend has stored a
		// code for the phone number and types that same code.
		waitFor(() -> backend.data.getJSONObject("smscodes").has("13800000001"));
		type(password, R.id.mp_edit_yanzhengma, backend.data.getJSONObject("smscodes").getString("13800000001"));
		type(password, R.id.mp_edit_mima, "246810");
		tap(password.findViewById(R.id.mp_sure));
		waitFor(() -> "提现密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// This is the live backend JSON object, so later reads such as money see the changes made
		// by the withdrawal request.
		JSONObject account = backend.data.getJSONArray("accounts").getJSONObject(0);
		assertEquals("246810", account.getString("paypwd"));

		type(withdraw, R.id.tixian_zhifubao, "zhang@alipay.example");
		type(withdraw, R.id.tixian_name, "张工");
		type(withdraw, R.id.tixian_money, "499");
		type(withdraw, R.id.tixian_parssword1, "246810");
		tap(withdraw.findViewById(R.id.tixian_text));
		assertEquals("提现金额必须大于或等于500！", ShadowToast.getTextOfLatestToast());
		// The 499 attempt must be stopped on the client, before any apply request reaches the
		// backend.
		assertFalse(backend.calls.contains("/json/user/withdraw/apply.aspx"));
		// a lone decimal point is no amount either
		int toasts = ShadowToast.shownToastCount();
		// Counting toasts shows that a new toast was raised for ".", rather than the 499 message
		// simply still being the latest one.
		type(withdraw, R.id.tixian_money, ".");
		tap(withdraw.findViewById(R.id.tixian_text));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("提现金额必须大于或等于500！", ShadowToast.getTextOfLatestToast());
		assertFalse(backend.calls.contains("/json/user/withdraw/apply.aspx"));

		type(withdraw, R.id.tixian_money, "500");
		tap(withdraw.findViewById(R.id.tixian_text));
		waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(withdraw.isFinishing());
		// 1000.00 minus the 500 withdrawn leaves 500.00, both on screen and in the backend
		// account.
		waitForText(balance, "500.00");
		assertEquals("500.00", account.getString("money"));

		tap(wallet.findViewById(R.id.zhanghu_linear));
		JiFenMingXiActivity details = started(JiFenMingXiActivity.class);
		assertEquals("账户明细", ((TextView) details.findViewById(R.id.center_titltbar)).getText().toString());
		final ListView rows = (ListView) details.findViewById(R.id.jifen_mingxi_listview);
		// The rows are newest first, and they add up to the balance: a top-up of 1240.00, minus an
		// order of 240.00, minus the withdrawal of 500.00, leaves 500.00.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		String[][] expected = { { "提现至支付宝 zhang@alipay.example (张工)", "-500.00" },
				{ "支付订单 20261203000003", "-240.00" }, { "钱包充值", "+1240.00" } };
		for (int i = 0; i < expected.length; i++) {
			UserInfo row = (UserInfo) rows.getAdapter().getItem(i);
			assertEquals(expected[i][0], row.getTitle());
			assertEquals(expected[i][1], row.getCount());
		}
	}

	/**
	 * Replaces the whole text of the field, so retyping the amount overwrites the earlier value
	 * instead of appending to it.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Waits for the answer and lets the balance's count-up animation finish. */
	private static void waitForText(final TextView view, final String text) throws Exception {
		waitFor(() -> {
			// Each poll moves the main looper 100 ms forward in fake time, so the animation
			// advances between checks; without this the text would never reach its final value.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return text.equals(view.getText().toString());
		});
	}
}
