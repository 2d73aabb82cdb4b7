/*
 * Covers the address book for account 1001 against the backend's receivers array. The first test
 * adds an address through the add screen and the province, city and district pickers, edits only
 * its street, deletes it and adds another. Each step is compared with the stored row. The second
 * test opens the book in pick mode (extra ss) and checks the address handed back on a tap for ss
 * 12 and automatically for ss 13.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.UserInfo;
import com.example.util.UserManager;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiZhiActivityTest extends AppTestSupport {

	@Before
	public void logIn() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
	}

	/** Waits for the screen's list and taps the row whose title is given. */
	static void pick(Activity screen, String title) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.dizhi_listview);
		waitFor(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((UserInfo) list.getAdapter().getItem(i)).getTitle().equals(title)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(title + " not listed");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns a copy of the row with that street, so a snapshot the test keeps is not changed by
	 * later backend edits; it returns null when no row matches, which the waits read as not yet
	 * stored.
	 */
	private static JSONObject stored(String street) throws Exception {
		JSONArray rows = backend.data.getJSONArray("receivers");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("address").equals(street)) {
				return new JSONObject(rows.getJSONObject(i).toString());
			}
		}
		return null;
	}

	@Test
	public void addAnAddressThroughTheAreaChainEditItsStreetAndDeleteIt() throws Exception {
		DiZhiActivity book = Robolectric.buildActivity(DiZhiActivity.class).setup().get();
		ListView list = (ListView) book.findViewById(R.id.dizhi_listview);
		// One seeded address exists before anything is added.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		add(book, "文三路9号");
		waitFor(() -> list.getAdapter().getCount() == 2);

		View row = list.getAdapter().getView(1, null, list);
		assertEquals("王工", text(row, R.id.dizhi_name));
		// The row joins the area chain directly to the street; only the default address shows the
		// label, so the seeded first row hides it.
		assertEquals("浙江省杭州市西湖区文三路9号", text(row, R.id.dizhi_address));
		assertEquals("常用地址", text(row, R.id.dizhi_moren));
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.dizhi_moren).getVisibility());
		// Snapshot taken before the edit and compared after it.
		JSONObject before = stored("文三路9号");

		// 编辑：只改街道，其余（区域、默认）不变
		tap(row.findViewById(R.id.dizhi_bianji));
		TianJiaDiZhiActivity edit = started(TianJiaDiZhiActivity.class);
		EditText street = (EditText) edit.findViewById(R.id.sd_dizhi);
		assertEquals("文三路9号", street.getText().toString());
		// The edit screen is prefilled from the row, including the default checkbox.
		assertTrue(((CheckBox) edit.findViewById(R.id.sd_cb)).isChecked());
		street.setText("文三路10号");
		tap(edit.findViewById(R.id.sd_baoxun));
		// Both the finish and the backend update must happen; the list refreshes separately, hence
		// the second wait.
		waitFor(() -> edit.isFinishing() && stored("文三路10号") != null);
		waitFor(() -> text(list.getAdapter().getView(1, null, list), R.id.dizhi_address).equals("浙江省杭州市西湖区文三路10号"));
		// Apart from the street, the stored row must be unchanged: the snapshot with only its
		// address replaced must equal the new row exactly.
		assertEquals(before.put("address", "文三路10号").toString(), stored("文三路10号").toString());

		tap(list.getAdapter().getView(1, null, list).findViewById(R.id.dizhi_delte));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(null, stored("文三路10号"));

		// 删除后再添加：新地址不沿用被删地址的编号
		add(book, "文三路11号");
		// Ids keep counting after a delete: if the deleted address had id 3, the new one must get
		// 4 and not 3 again.
		assertEquals(before.getInt("id") + 1, stored("文三路11号").getInt("id"));
	}

	/** Adds a default address in 浙江省杭州市西湖区 through the add screen. */
	private static void add(DiZhiActivity book, String street) throws Exception {
		// The title bar's right button opens the add screen.
		tap(book.findViewById(R.id.right_titltbar));
		TianJiaDiZhiActivity add = started(TianJiaDiZhiActivity.class);
		((EditText) add.findViewById(R.id.sd_name)).setText("王工");
		((EditText) add.findViewById(R.id.sd_phone)).setText("13900000003");
		((EditText) add.findViewById(R.id.sd_dizhi)).setText(street);
		((CheckBox) add.findViewById(R.id.sd_cb)).setChecked(true);
		// The area field starts the province picker, and each pick starts the next level; the
		// district pick writes the whole chain back into the field.
		tap(add.findViewById(R.id.sd_quyu));
		pick(started(ProvinceActivity.class), "浙江省");
		pick(started(CityActivity.class), "杭州市");
		pick(started(DistrictActivity.class), "西湖区");
		assertEquals("浙江省杭州市西湖区", ((TextView) add.findViewById(R.id.sd_quyu)).getText().toString());
		tap(add.findViewById(R.id.sd_baoxun));
		waitFor(() -> add.isFinishing() && stored(street) != null);
	}

	@Test
	public void aCallerGetsThePickedAddressBack() throws Exception {
		// ss 12 puts the book in pick mode, where a tap returns that address to the caller.
		Intent pickOne = new Intent(RuntimeEnvironment.getApplication(), DiZhiActivity.class).putExtra("ss", 12);
		DiZhiActivity book = Robolectric.buildActivity(DiZhiActivity.class, pickOne).setup().get();
		ListView list = (ListView) book.findViewById(R.id.dizhi_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// For ss 12, loading the list must not end the screen by itself.
		assertFalse(book.isFinishing());
		list.performItemClick(null, 0, 0);

		assertTrue(book.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
		Intent result = shadowOf(book).getResultIntent();
		assertEquals("江苏省南京市玄武区中山路1号", result.getStringExtra("dizhi"));
		// dizhipos carries the tapped position, 0 here; the default of -1 would show it was
		// missing.
		assertEquals(0, result.getIntExtra("dizhipos", -1));
		assertEquals("张工", result.getStringExtra("name"));
		assertEquals("13800000001", result.getStringExtra("mobile"));

		// ss 13（调用方还没有地址时）：列表一有地址就自动带回第一条
		Intent firstOne = new Intent(RuntimeEnvironment.getApplication(), DiZhiActivity.class).putExtra("ss", 13);
		DiZhiActivity auto = Robolectric.buildActivity(DiZhiActivity.class, firstOne).setup().get();
		waitFor(() -> auto.isFinishing());
		assertEquals("江苏省南京市玄武区中山路1号", shadowOf(auto).getResultIntent().getStringExtra("dizhi"));
	}
}
