/*
 * Tests the product detail screen, ShangPinDetailsActivity: its spec popup with a price and stock
 * for each chosen value, adding to the cart, buying straight away and favouriting. open starts the
 * page directly with an "id" extra as account 1001 and waits until the product name is filled in.
 * popup taps a bottom button and returns the dialog it showed. The cart test instead reaches the
 * page through the shop tab's pump grid and keeps a cart screen running beside it, to check that
 * the cart reloads after the add.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.UserManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShangPinDetailsActivityTest extends AppTestSupport {

	private static String text(TextView view) {
		return view.getText().toString();
	}

	/** The product page as the lists open it, for member 1001, once the product has loaded. */
	private static ShangPinDetailsActivity open(int id) throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangPinDetailsActivity.class).putExtra("id", id);
		ShangPinDetailsActivity page = Robolectric.buildActivity(ShangPinDetailsActivity.class, intent).setup().get();
		TextView name = (TextView) page.findViewById(R.id.chanpin_details_name);
		// The name stays empty until the product has loaded, so a non-empty name is the readiness
		// signal.
		waitFor(() -> !text(name).isEmpty());
		return page;
	}

	/** Taps a bottom button of the page and answers the spec popup it opens. */
	private static Dialog popup(ShangPinDetailsActivity page, int button) throws Exception {
		tap(page.findViewById(button));
		// The latest dialog shown is taken to be the spec popup that the tap just opened.
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void aChosenSpecAndQuantityGoIntoTheCart() throws Exception {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		MainActivity main = ShopBrowsingTest.shopTab();
		tap(main.findViewById(R.id.gw));
		// The cart screen is built from the intent that the tab's cart button started. It is set
		// up so it stays alive through the test until destroy is called at the end.
		ActivityController<GwActivity> cartScreen = Robolectric.buildActivity(GwActivity.class,
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ListView cartLines = (ListView) cartScreen.get().findViewById(R.id.gw_listview1);
		// Two lines are in the cart before this test adds a third.
		waitFor(() -> cartLines.getChildCount() == 2);
		GridView grid = (GridView) ShopBrowsingTest.pumps(main).findViewById(R.id.sp_gridview_01);
		// Position 1 of the pump grid in its default order is the centrifugal pump, as the
		// trailing comment names.
		grid.performItemClick(grid.getChildAt(1), 1, 1); // 离心泵 IS50-32-125
		ShangPinDetailsActivity page = started(ShangPinDetailsActivity.class);
		waitFor(() -> !text((TextView) page.findViewById(R.id.chanpin_details_name)).isEmpty());
		assertEquals("离心泵 IS50-32-125", text((TextView) page.findViewById(R.id.chanpin_details_name)));
		assertEquals("￥1680.00", text((TextView) page.findViewById(R.id.chanpin_details_price)));
		assertEquals("库存：5", text((TextView) page.findViewById(R.id.chanpin_details_kucun)));
		// Tapping the parameters tab puts the product's parameters, one per line, into sp_jieshi.
		tap(page.findViewById(R.id.sp_text_canshu1));
		assertEquals("流量12.5m³/h\n扬程20m", text((TextView) page.findViewById(R.id.sp_jieshi)));

		Dialog popup = popup(page, R.id.sp_at_gwc);
		TextView price = (TextView) popup.findViewById(R.id.pop_price);
		TextView stock = (TextView) popup.findViewById(R.id.pop_kucun);
		ListView specs = (ListView) popup.findViewById(R.id.pop_item_listview);
		// The product has a single spec, so the popup lists one row.
		waitFor(() -> specs.getChildCount() == 1);
		assertEquals("￥1680.00", text(price)); // the first value of each spec is chosen
		LinearLayout values = (LinearLayout) specs.getChildAt(0).findViewById(R.id.bookdetail_hor_ll);
		// Child 1 of the row's horizontal layout is the spec's second value, 3kW. Choosing it
		// raises the price from 1680.00 to 1860.00 and shows that value's own stock of 2. The
		// popup's stock label uses an ASCII colon, where the page's label uses a fullwidth one.
		CheckBox kw3 = (CheckBox) values.getChildAt(1).findViewById(R.id.pop_bean_cb);
		assertEquals("3kW", text(kw3));
		kw3.performClick();
		assertEquals("￥1860.00", text(price));
		assertEquals("库存:2", text(stock));
		// the spec list lays its rows out again; the chosen value stays
		specs.requestLayout();
		// Idling the main looper for 100 ms lets the relayout run, so the checks below look at
		// rebound rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("￥1860.00", text(price));
		// The second value must still be selected in the row view after the relayout, not only
		// reflected in the shown price.
		assertTrue(((CheckBox) ((LinearLayout) specs.getChildAt(0).findViewById(R.id.bookdetail_hor_ll)).getChildAt(1)
				.findViewById(R.id.pop_bean_cb)).isSelected());
		// The plus button raises the quantity from 1 to 2.
		popup.findViewById(R.id.pop_jia).performClick();
		assertEquals("2", text((TextView) popup.findViewById(R.id.pop_count)));

		tap(popup.findViewById(R.id.pop_sure));
		waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful add closes the popup.
		assertTrue(!popup.isShowing());
		// the open cart reloads on the page's FristEvent("flushkk") and shows the new line
		waitFor(() -> cartLines.getChildCount() == 3);
		// The cart line appends the chosen spec in brackets after the product name, and shows the
		// spec's price and the quantity of 2.
		assertEquals("离心泵 IS50-32-125(功率3kW)", text((TextView) cartLines.getChildAt(2).findViewById(R.id.gw_bean_title)));
		assertEquals("￥ 1860.00", text((TextView) cartLines.getChildAt(2).findViewById(R.id.gw_bean_price)));
		assertEquals("X 2", text((TextView) cartLines.getChildAt(2).findViewById(R.id.gw_bean_count1)));
		// Destroys the cart screen that has been kept open since the start of the test.
		cartScreen.destroy();
	}

	@Test
	public void buyingAProductWithoutSpecsChecksOutAtItsPrice() throws Exception {
		// Product 2 has no specs, so the popup opened by the buy button shows the product's own
		// price. Confirming goes to checkout instead of the cart.
		ShangPinDetailsActivity page = open(2);
		Dialog popup = popup(page, R.id.sp_at_goumai);
		assertEquals("￥45.50", text((TextView) popup.findViewById(R.id.pop_price)));
		tap(popup.findViewById(R.id.pop_sure));

		SureDingDanActivity checkout = started(SureDingDanActivity.class);
		assertEquals("压力表 0-1.6MPa", text((TextView) checkout.findViewById(R.id.sure_sp_name)));
		assertEquals("￥45.50", text((TextView) checkout.findViewById(R.id.sure_sp_price)));
		// The total is shown unformatted, 45.5 for one item at 45.50, unlike the ￥-prefixed
		// two-decimal price above it.
		assertEquals("45.5", text((TextView) checkout.findViewById(R.id.sure_all_price1)));
	}

	@Test
	public void aProductIsFavouritedOnce() throws Exception {
		// The first star tap on product 6 stores it and swaps the star to the sc1 drawable. A
		// second tap is turned away with a toast.
		ShangPinDetailsActivity page = open(6);
		ImageView star = (ImageView) page.findViewById(R.id.right_titlebar2);
		tap(star);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.sc1, Shadows.shadowOf(star.getDrawable()).getCreatedFromResId());

		tap(star);
		waitFor(() -> "您已收藏过该商品".equals(ShadowToast.getTextOfLatestToast()));
	}
}
