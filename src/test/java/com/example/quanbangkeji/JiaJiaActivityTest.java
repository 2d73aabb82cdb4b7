/*
 * Follows a fee increase on an order opened in NeedSureActivity. The order loads with a fee of
 * 200.00. The increase screen refuses 0 and accepts 50, after which the stored requirement carries
 * 250.00, status 3 and a new serial number. JiaJiaActivity's result is then delivered back to
 * NeedSureActivity, whose confirm button must pay under that new serial number.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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
public class JiaJiaActivityTest extends AppTestSupport {

	@Test
	public void aRaisedFeeIsAnnouncedAndPaidUnderItsNewSerialnumber() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		NeedSureActivity sure = Robolectric.buildActivity(NeedSureActivity.class,
				new Intent().putExtra("requireid", 1).putExtra("serialnumber", "FW2026120101")).setup().get();
		TextView price = (TextView) sure.findViewById(R.id.ser_details_price);
		waitFor(() -> price.getText().toString().equals("200.00"));
		assertEquals("空调维修", ((TextView) sure.findViewById(R.id.ser_details_type)).getText().toString());

		tap(sure.findViewById(R.id.need_sure_jiajia));
		// Keeps the request intent so that the result can later be delivered against this same
		// request. started then takes the JiaJiaActivity that this start creates.
		Intent request = shadowOf(sure).peekNextStartedActivityForResult().intent;
		final JiaJiaActivity jiajia = started(JiaJiaActivity.class);
		EditText amount = (EditText) jiajia.findViewById(R.id.ed_jiajia);
		// An amount of 0 must be rejected with a toast and must leave the screen open.
		amount.setText("0");
		tap(jiajia.findViewById(R.id.fabu_jiajia));
		waitFor(() -> "请输入正确的加价金额".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(jiajia.isFinishing());

		amount.setText("50");
		tap(jiajia.findViewById(R.id.fabu_jiajia));
		waitFor(() -> jiajia.isFinishing());
		// The last broadcast is the announcement of the increase: action jiajia with okc 98.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("jiajia", sent.get(sent.size() - 1).getAction());
		assertEquals(98, sent.get(sent.size() - 1).getIntExtra("okc", 0));
		// Row 0 of the backend's requirements is the order opened above, and 200.00 plus 50 gives
		// 250.00.
		JSONObject row = backend.data.getJSONArray("requirements").getJSONObject(0);
		assertEquals("250.00", row.getString("fee"));
		assertEquals(3, row.getInt("status"));
		String serialnumber = row.getString("serialnumber");
		assertNotEquals("FW2026120101", serialnumber);
		assertEquals(serialnumber, shadowOf(jiajia).getResultIntent().getStringExtra("serialnumber"));

		// 确定点单 pays the request under the serialnumber JiaJiaActivity returned
		shadowOf(sure).receiveResult(request, shadowOf(jiajia).getResultCode(), shadowOf(jiajia).getResultIntent());
		tap(sure.findViewById(R.id.need_sure_fabu));
		SureDingDanActivity pay = started(SureDingDanActivity.class);
		assertEquals(6, pay.getIntent().getIntExtra("fitype", 0));
		assertEquals(serialnumber, pay.getIntent().getStringExtra("serialnumber"));
	}
}
