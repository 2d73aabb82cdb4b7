/*
 * Covers paying a deposit from the wallet in JiaoNaActivity. One test seeds the account with
 * deposit 1 and the engineer with status 1, opens the personal deposit and waits for the amount.
 * It then pays with the wallet box checked and expects the screen to finish, the stored signature
 * and both backend rows to move to 2, and a flush broadcast with Result 2. The other test uses
 * account 1002, whose money reads 10.00, and expects a refusal that changes nothing.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JiaoNaActivityTest extends AppTestSupport {

	@Test
	public void depositPaidFromTheWalletIsStoredAsPaid() throws Exception {
		// Keeps the row object itself, so the values the backend writes into it can be read after
		// payment.
		JSONObject account = backend.data.getJSONArray("accounts").getJSONObject(0);
		account.put("deposit", "1");
		backend.data.getJSONArray("engineers").getJSONObject(0).put("status", 1);
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		// The stored signature starts at 1 so that its move to 2 after payment can be seen.
		UserManager.getInstance().setSignature(RuntimeEnvironment.getApplication(), "1");
		JiaoNaActivity deposit = Robolectric.buildActivity(JiaoNaActivity.class,
				new Intent().putExtra("jiaonatype", "个人")).setup().get();
		TextView money = (TextView) deposit.findViewById(R.id.jiaona_money);
		waitFor(() -> money.getText().toString().equals("\uffe5500.00"));

		((CheckBox) deposit.findViewById(R.id.jiaona_qianbao)).setChecked(true);
		tap(deposit.findViewById(R.id.jiaona_sure));
		waitFor(() -> deposit.isFinishing());

		assertEquals("2", UserManager.getInstance().getSignature(deposit));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("flush", sent.get(sent.size() - 1).getAction());
		assertEquals(2, sent.get(sent.size() - 1).getIntExtra("Result", 0));
		// Deposit and engineer status both go from 1 to 2, and the account's money reads 500.00
		// afterwards.
		assertEquals("2", account.getString("deposit"));
		assertEquals(2, backend.data.getJSONArray("engineers").getJSONObject(0).getInt("status"));
		assertEquals("500.00", account.getString("money"));
	}

	@Test
	public void aWalletTooSmallLeavesTheDepositUnpaid() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1002");
		UserManager.getInstance().setSignature(RuntimeEnvironment.getApplication(), "1");
		// No jiaonatype extra is passed on this path.
		JiaoNaActivity deposit = Robolectric.buildActivity(JiaoNaActivity.class).setup().get();
		((CheckBox) deposit.findViewById(R.id.jiaona_qianbao)).setChecked(true);
		tap(deposit.findViewById(R.id.jiaona_sure));
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(deposit.isFinishing());
		assertEquals("1", UserManager.getInstance().getSignature(deposit));
		// Row 1's money stays at 10.00, so nothing was deducted.
		assertEquals("10.00", backend.data.getJSONArray("accounts").getJSONObject(1).getString("money"));
	}
}
