/*
 * Pays for service request id 2 from the wallet with account 1001 stored. ZhiFuActivity must show
 * the amount, and on confirm it must finish, broadcast "zhifufinish" and leave the backend's data
 * changed.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.util.UserManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZhiFuActivityTest extends AppTestSupport {

	@Test
	public void serviceRequestPaidFromTheWalletMovesOn() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		ZhiFuActivity pay = Robolectric.buildActivity(ZhiFuActivity.class, new Intent().putExtra("id", 2)).setup().get();
		TextView money = (TextView) pay.findViewById(R.id.zhifu_money);
		// The amount arrives asynchronously, so the test waits for ￥350.00 before it chooses a
		// payment method.
		waitFor(() -> money.getText().toString().equals("\uffe5350.00"));

		((CheckBox) pay.findViewById(R.id.zhifu_qianbao)).setChecked(true);
		tap(pay.findViewById(R.id.zhifu_sure));
		// Confirming is asynchronous too, and the activity finishing marks that the payment answer
		// has come back.
		waitFor(() -> pay.isFinishing());

		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked, so broadcasts sent earlier in the run do not matter.
		assertEquals("zhifufinish", sent.get(sent.size() - 1).getAction());
		assertEquals(902, sent.get(sent.size() - 1).getIntExtra("zhifufinish", 0));
		JSONObject request = backend.data.getJSONArray("requirements").getJSONObject(1);
		assertEquals(4, request.getInt("status"));
		assertEquals("650.00", backend.data.getJSONArray("accounts").getJSONObject(0).getString("money"));
	}
}
