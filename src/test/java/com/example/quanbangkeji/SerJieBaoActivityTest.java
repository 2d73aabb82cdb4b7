/*
 * Tests the list of open service requests for engineers. It covers the category and district
 * filters, pull-to-refresh, asking again for a page that failed to load, the prompt for users who
 * are not certified, and bidding with a deposit. The @Before step logs in as a certified
 * individual engineer in Hangzhou with the first-run flag set. The tests change backend.data in
 * place and put back any change that would outlast them.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.UserInfo;
import com.example.util.UserManager;
import com.jayfang.dropdownmenu.DropDownMenu;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 服务接包: an engineer browses the open service requests and bids on one. */
@RunWith(RobolectricTestRunner.class)
public class SerJieBaoActivityTest extends AppTestSupport {

	@Before
	public void logInAsACertifiedEngineerInHangzhou() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		UserManager.getInstance().setMsex(RuntimeEnvironment.getApplication(), "个人");
		UserManager.getInstance().setAliPayNo(RuntimeEnvironment.getApplication(), "2");
		UserManager.getInstance().setIsFrist(RuntimeEnvironment.getApplication(), "NoFrist");
		UserManager.getInstance().setCityId(RuntimeEnvironment.getApplication(), "11");
		UserManager.getInstance().setLatitude(RuntimeEnvironment.getApplication(), "30.2741");
		UserManager.getInstance().setLongitude(RuntimeEnvironment.getApplication(), "120.1551");
	}

	@Test
	public void aCertifiedEngineerNarrowsTheOpenRequestsByCategoryAndOpensOne() throws Exception {
		SerJieBaoActivity page = Robolectric.buildActivity(SerJieBaoActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.jiebao_listview);
		assertEquals(Arrays.asList("仓库货架安装", "卷帘门维修", "空调移机", "门禁安装", "空调不制冷"), names(list, 5));
		// a pull reloads the first page: a request taken meanwhile leaves the list
		JSONObject taken = backend.data.getJSONArray("requirements").getJSONObject(16);
		assertEquals("仓库货架安装", taken.getString("name"));
		taken.put("status", 2);
		pullDown((View) list.getParent());
		assertEquals(Arrays.asList("卷帘门维修", "空调移机", "门禁安装", "空调不制冷"), names(list, 4));
		taken.put("status", 1);

		// 电气维修 holds 空调维修
		pick((DropDownMenu) page.findViewById(R.id.drop_menu1), "分类", 1);
		// Category 1 narrows the list to its two air-conditioner requests.
		assertEquals(Arrays.asList("空调移机", "空调不制冷"), names(list, 2));
		View row = list.getAdapter().getView(1, null, list);
		// The poster's phone number is shown masked, with its middle four digits hidden.
		assertEquals("138****0001", ((TextView) row.findViewById(R.id.ser_phone)).getText().toString());
		list.performItemClick(row, 1, 1);
		// The details screen receives the id of the clicked request, 1, in its intent.
		assertEquals(1, started(SerJiebaoDetailsActivity.class).getIntent().getIntExtra("id", 0));

		// the district keeps the category picked first: of its two requests, the one in 滨江区
		pick((DropDownMenu) page.findViewById(R.id.drop_menu1), "区域", 2);
		// Picking a district keeps the category filter, so only the one request in both remains.
		assertEquals(Arrays.asList("空调移机"), names(list, 1));
	}

	@Test
	public void aNextPageThatFailedToLoadIsAskedForAgainByTheNextPull() throws Exception {
		JSONArray requests = backend.data.getJSONArray("requirements");
		int seeded = requests.length();
		// Six copies of entry 16, with ids 101 to 106, push the open list past one page of ten;
		// after paging it shows 11.
		for (int id = 101; id <= 106; id++) {
			requests.put(new JSONObject(requests.getJSONObject(16).toString()).put("id", id));
		}
		// The proxy port and the seeded request count are restored in finally, so that a failing
		// test does not leave the added rows or the dead port behind.
		String port = System.getProperty("http.proxyPort");
		try {
			SerJieBaoActivity page = Robolectric.buildActivity(SerJieBaoActivity.class).setup().get();
			ListView list = (ListView) page.findViewById(R.id.jiebao_listview);
			names(list, 10);
			// Child 2 of the list's grandparent is the footer; once it hides again, the failed
			// load is over.
			View footer = ((ViewGroup) list.getParent().getParent()).getChildAt(2);
			// nothing listens on port 1, so the second page fails to load
			System.setProperty("http.proxyPort", "1");
			QuanActivityTest.pullUp(list);
			waitFor(() -> footer.getVisibility() == View.GONE);
			// With the port restored, the second pull must request that same page again; the 11th
			// row appears only if the failed page was not counted as loaded.
			System.setProperty("http.proxyPort", port);
			QuanActivityTest.pullUp(list);
			assertEquals(11, names(list, 11).size());
		} finally {
			System.setProperty("http.proxyPort", port);
			while (requests.length() > seeded) {
				requests.remove(seeded);
			}
		}
	}

	@Test
	public void anUncertifiedUserIsSentToCertifyAndTheListReloadsAfterwards() throws Exception {
		// "0" makes the member uncertified: once the list loads a dialog appears whose jixu_sure1
		// button opens RenZhengActivity, and tapping any row asks again.
		UserManager.getInstance().setAliPayNo(RuntimeEnvironment.getApplication(), "0");
		SerJieBaoActivity page = Robolectric.buildActivity(SerJieBaoActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.jiebao_listview);
		names(list, 5);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.jixu_sure1));
		started(RenZhengActivity.class);

		list.performItemClick(null, 0, 0);
		assertEquals("您还未通过工程师认证，是否去认证？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message1)).getText().toString());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dia_sure1));
		started(RenZhengActivity.class);
	}

	@Test
	public void aBidNeedsThePaidDepositAndIsStoredOnce() throws Exception {
		backend.data.getJSONArray("accounts").getJSONObject(0).put("deposit", "1");
		SerJieBaoActivity page = Robolectric.buildActivity(SerJieBaoActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.jiebao_listview);
		assertEquals("仓库货架安装", names(list, 5).get(0));
		// The row's own bid button opens the details of that request, request 29.
		list.getAdapter().getView(0, null, list).findViewById(R.id.jiebao_bean_jingbiao).performClick();
		SerJiebaoDetailsActivity details = started(SerJiebaoDetailsActivity.class);
		final ViewGroup form = (ViewGroup) details.findViewById(R.id.jiebao_details_framelayout);
		waitFor(() -> form.getChildCount() == 1);
		assertEquals("设备安装", ((TextView) details.findViewById(R.id.ser_details_type)).getText().toString());
		// a pull reloads the request, with a new bid form in place of the old one
		View first = form.getChildAt(0);
		pullDown((View) details.findViewById(R.id.ser_details_type).getParent().getParent());
		waitFor(() -> form.getChildAt(0) != first);
		assertEquals(1, form.getChildCount());

		((EditText) details.findViewById(R.id.edd_price)).setText("280");
		((EditText) details.findViewById(R.id.edd_liuyan)).setText("明早到");
		tap(details.findViewById(R.id.edd_time));
		// Accepts the date dialog's preset value; only the format of the stored time is checked
		// below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		tap(details.findViewById(R.id.jiebao_details_sure));
		// The first bid is refused until the deposit is paid, and the deposit screen opens for the
		// individual type.
		waitFor(() -> "未交保证金".equals(ShadowToast.getTextOfLatestToast()));
		JiaoNaActivity deposit = started(JiaoNaActivity.class);
		assertEquals("个人", deposit.getIntent().getStringExtra("jiaonatype"));
		// Waits until the amount has loaded before choosing to pay from the wallet.
		waitFor(() -> ((TextView) deposit.findViewById(R.id.jiaona_money)).getText().length() > 0);
		((CheckBox) deposit.findViewById(R.id.jiaona_qianbao)).setChecked(true);
		tap(deposit.findViewById(R.id.jiaona_sure));
		waitFor(deposit::isFinishing);

		tap(details.findViewById(R.id.jiebao_details_sure));
		waitFor(details::isFinishing);
		assertEquals("竞标成功", ShadowToast.getTextOfLatestToast());
		JSONArray bids = backend.data.getJSONArray("competitions");
		JSONObject bid = bids.getJSONObject(bids.length() - 1);
		// The new bid's id is the previous last id plus one, and its fee of 280 is stored as
		// 280.00.
		assertEquals(bids.getJSONObject(bids.length() - 2).getInt("id") + 1, bid.getInt("id"));
		assertEquals(29, bid.getInt("requireid"));
		assertEquals(1, bid.getInt("eid"));
		assertEquals("280.00", bid.getString("repairfee"));
		assertEquals("明早到", bid.getString("remark"));
		assertEquals(1, bid.getInt("status"));
		assertTrue(bid.getString("arrivetime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// in my bids, first tab
		ListView mine = (ListView) Robolectric.buildActivity(SerYeWuActivity.class).setup().get().findViewById(R.id.es_listview);
		waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > 0);
		UserInfo mineFirst = (UserInfo) mine.getAdapter().getItem(0);
		assertEquals(29, mineFirst.getId());
		assertEquals("竞标中", mineFirst.getZhuangtai());

		// one bid per engineer and request
		SerJiebaoDetailsActivity again = Robolectric.buildActivity(SerJiebaoDetailsActivity.class,
				new Intent().putExtra("id", 29)).setup().get();
		waitFor(() -> ((ViewGroup) again.findViewById(R.id.jiebao_details_framelayout)).getChildCount() == 1);
		((EditText) again.findViewById(R.id.edd_price)).setText("260");
		((TextView) again.findViewById(R.id.edd_time)).setText("2026-12-20 09:00");
		tap(again.findViewById(R.id.jiebao_details_sure));
		waitFor(() -> "您已竞标过该服务".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(bids.length(), backend.data.getJSONArray("competitions").length());
	}
}
