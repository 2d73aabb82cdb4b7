/*
 * Tops up 100 for account 1001 twice. The first payment option fails in place; the second hands
 * off to WXPayEntryActivity and is cancelled there. Both attempts must leave a backend charge of
 * 100.00 with status 1, while the balance stays 1000.00. The screen must stay open, and no
 * mchongzhi broadcast may be sent.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.quanbangkeji.wxapi.WXPayEntryActivity;
import com.example.util.UserManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChongZhiActivityTest extends AppTestSupport {

	@Test
	public void topUpByAlipayOrWeChatStaysUnpaidAndLeavesTheBalance() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		ChongZhiActivity topUp = Robolectric.buildActivity(ChongZhiActivity.class).setup().get();
		((EditText) topUp.findViewById(R.id.chongzhi_money)).setText("100");
		((CheckBox) topUp.findViewById(R.id.chongzhi_cb1)).setChecked(true);
		tap(topUp.findViewById(R.id.chongzhi_cz));

		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		((CheckBox) topUp.findViewById(R.id.chongzhi_cb2)).setChecked(true);
		tap(topUp.findViewById(R.id.chongzhi_cz));
		// The charge request goes to the backend first, so the WeChat screen starts only after its
		// answer arrives.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		started(WXPayEntryActivity.class);
		waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));

		JSONArray charges = backend.data.getJSONArray("charges");
		// Both the failed and the cancelled attempt are recorded as charges.
		assertEquals(2, charges.length());
		for (int i = 0; i < charges.length(); i++) {
			assertEquals("100.00", charges.getJSONObject(i).getString("amount"));
			assertEquals(1, charges.getJSONObject(i).getInt("status"));
		}
		assertEquals("1000.00", backend.data.getJSONArray("accounts").getJSONObject(0).getString("money"));
		assertFalse(topUp.isFinishing());
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse("mchongzhi".equals(sent.getAction()));
		}
	}
}
