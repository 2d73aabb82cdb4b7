/*
 * Checks the service-request screen's invoice flow and its pull-down refresh for account 1001.
 * Rows are found by request id rather than by position, ticked to add to the total in the bar, and
 * submitted through the invoice form that apply fills for a personal electronic invoice. The
 * invoice test reaches the screen from YeWuActivity's title bar and checks three things: a total
 * under 1000 is refused on the device, two ticked requests give one receipt on the backend and
 * both rows show as applied for, and a later application that includes them is refused by the
 * server. The refresh test changes one request's receipt status on the backend and pulls down to
 * see it.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.UserInfo;
import com.example.util.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyServiceActivityTest extends AppTestSupport {

	/** The position of the request with this id in the list, or -1. */
	private static int position(ListView list, int id) {
		// Scans the adapter linearly and compares each item's id. It returns -1 when no row has
		// that id, which state turns into null.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((UserInfo) list.getAdapter().getItem(i)).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/** The invoice state shown in the row of the request with this id, or null without that row. */
	private static String state(ListView list, int id) {
		int i = position(list, id);
		return i < 0 ? null
				: ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ser_zhuangtai)).getText().toString();
	}

	/** Ticks the row of the request with this id. */
	private static void tick(ListView list, int id) {
		// The click is made on the box of a row built by the adapter. The callers read the bar's
		// total right after, so the click must reach the handler the adapter attached to that box.
		list.getAdapter().getView(position(list, id), null, list).findViewById(R.id.ser_cb).performClick();
	}

	/** Opens 开票 and fills the form for a personal electronic invoice, then submits it. */
	private static KaiPiaoActivity apply(MyServiceActivity services) {
		tap(services.findViewById(R.id.text_kaipiao));
		KaiPiaoActivity form = started(KaiPiaoActivity.class);
		((CheckBox) form.findViewById(R.id.cb_putong)).setChecked(true);
		((CheckBox) form.findViewById(R.id.cb_dianzi)).setChecked(true);
		((CheckBox) form.findViewById(R.id.cb_geren)).setChecked(true);
		// fields and values are parallel arrays: the i-th text goes into the i-th field, so both
		// arrays must keep the same length and order.
		int[] fields = { R.id.cb_youji_address, R.id.cb_youji_shibiema, R.id.cb_youji_dizhi, R.id.cb_youji_phone,
				R.id.cb_youji_yinhang, R.id.cb_youji_zhanghao };
		String[] values = { "杭州市西湖区文三路1号", "91330100MA000000X", "杭州市西湖区文三路1号", "13800000001", "工商银行文三路支行",
				"6222020200000000" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		// The title bar's right button submits the form. The form is returned so the caller can
		// check whether it finished.
		tap(form.findViewById(R.id.right_titltbar));
		return form;
	}

	@Test
	public void invoiceNeedsAtLeast1000AndEachRequestOnlyOnce() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		YeWuActivity mine = Robolectric.buildActivity(YeWuActivity.class).setup().get();
		tap(mine.findViewById(R.id.right_titltbar));
		MyServiceActivity services = started(MyServiceActivity.class);
		ListView list = (ListView) services.findViewById(R.id.ser_listview);
		TextView total = (TextView) services.findViewById(R.id.ser_allprice);
		// Three requests of account 1001 are listed once loading ends.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("未开票", state(list, 20));

		tick(list, 20);
		// Request 20 alone totals ￥650.50, which is under the 1000 minimum. The form refuses it on
		// the device with a toast and stays open.
		assertEquals("\uffe5650.50", total.getText().toString());
		KaiPiaoActivity form = apply(services);
		assertEquals("申请发票的金额必须大于或等于1000!", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		tick(list, 21);
		// Adding request 21 raises the total to ￥1130.50, so request 21 costs 480.00, and the
		// total now passes the minimum.
		assertEquals("\uffe51130.50", total.getText().toString());
		form = apply(services);
		waitFor(form::isFinishing);
		JSONObject receipt = backend.data.getJSONArray("receipts").getJSONObject(0);
		// One receipt holds both request ids and their summed total.
		assertEquals(2, receipt.getJSONArray("requireids").length());
		assertEquals("1130.50", receipt.getString("total"));
		// the list reloads on the application's broadcast and shows both as applied for
		waitFor(() -> list.getAdapter().getCount() == 3 && "开票申请中".equals(state(list, 21)));
		assertEquals("开票申请中", state(list, 20));
		assertEquals("未开票", state(list, 22));
		// The reload leaves nothing ticked, so the bar's total falls back to ￥0.00.
		assertEquals("\uffe50.00", total.getText().toString());

		// all three again: requests already applied for are refused
		// the bar's 全选 box, beside its label (the rows hold boxes of the same id)
		tap(((ViewGroup) services.findViewById(R.id.ser_quanxuan).getParent()).getChildAt(0));
		// Ticking all three adds request 22: 1130.50 plus 260.00 gives ￥1390.50.
		assertEquals("\uffe51390.50", total.getText().toString());
		form = apply(services);
		// This time the server refuses the form. Its message starts with the quoted text, and no
		// second receipt is stored.
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("申请中的发票不能重新申请"));
		assertEquals(1, backend.data.getJSONArray("receipts").length());
	}

	@Test
	public void pullingDownReloadsTheFirstPage() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		MyServiceActivity services = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
		ListView list = (ListView) services.findViewById(R.id.ser_listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		JSONObject request = null;
		// Finds request 22 in the backend's requirements by id. If ids repeated, the loop would
		// keep the last match.
		for (int i = 0; i < backend.data.getJSONArray("requirements").length(); i++) {
			if (backend.data.getJSONArray("requirements").getJSONObject(i).getInt("id") == 22) {
				request = backend.data.getJSONArray("requirements").getJSONObject(i);
			}
		}
		// Only the backend record changes, so the list shows the new state only after the
		// pull-down reload.
		request.put("receiptstatus", 3);
		pullDown((View) list.getParent());
		waitFor(() -> list.getAdapter().getCount() == 3 && "已开票".equals(state(list, 22)));
		// Writes receiptstatus 1 back after the check, so later reads of this record do not see
		// the changed value.
		request.put("receiptstatus", 1);
	}
}
