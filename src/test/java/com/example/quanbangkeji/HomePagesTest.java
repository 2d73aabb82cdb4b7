/*
 * Drives MainActivity's home pager as a logged-in certified engineer and checks both pages in
 * turn. For each page it first waits for products in the page's grid and checks that the first
 * product opens its detail screen with id 1. It then checks that every service tile on that page
 * starts its own screen. Started intents are read from one shared queue, so each check consumes
 * one start, in the order the taps were made.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.example.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest extends AppTestSupport {

	@Before
	public void logInAsTheCertifiedEngineer() {
		// as LoginActivity stores account 1001 (certification status "2"), so the 首页 tab opens on the provider page
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		UserManager.getInstance().setAliPayNo(RuntimeEnvironment.getApplication(), "2");
	}

	/** The pager's page once its products show; its first product opens that product's page. */
	private static View page(ViewPager pager, int index, final int grid) throws Exception {
		final View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
		waitFor(() -> ((GridView) page.findViewById(grid)).getCount() > 0);
		GridView products = (GridView) page.findViewById(grid);
		products.performItemClick(products.getChildAt(0), 0, 0);
		assertEquals(1, next(ShangPinDetailsActivity.class).getIntExtra("id", 0));
		return page;
	}

	private static Intent next(Class<?> screen) {
		// Pops the oldest unchecked start. Allowing null in the comparison turns "nothing started"
		// into an assertion failure that names the expected screen, not a NullPointerException.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	/**
	 * Each row pairs a view id with the activity class its tap must start. Rows are checked in
	 * order, one start per tap, so a tile that starts nothing, or two screens, shifts every later
	 * check.
	 */
	private static void eachTileOpens(View page, Object[][] tiles) {
		for (Object[] tile : tiles) {
			tap(page.findViewById((Integer) tile[0]));
			next((Class<?>) tile[1]);
		}
	}

	@Test
	public void eachTileOfBothPagesOpensItsScreenAndMyServicesGoesByTheStoredRole() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.book_viewpager);
		eachTileOpens(page(pager, 0, R.id.mygrid1), new Object[][] {
				{ R.id.ser_jiebao, SerJieBaoActivity.class }, { R.id.ser_gongcheng, GongChengJieBaoActivity.class },
				{ R.id.ser_chanpin, ShangChengActivity.class }, { R.id.ser_gongchengshi, MapActivity.class },
				{ R.id.ser_beiji, PeiJianActivity.class }, { R.id.ser_yaoqing, YaoQingYouLiActivity.class },
				{ R.id.ser_ershou, ErShouActivity.class }, { R.id.ser_fanxian, SerYeWuActivity.class },
				{ R.id.rmen, RmenTuiJianActivity.class } });

		// The tap on book_text_ser must store the role "person". On the second page the fanxian
		// tile then opens YeWuActivity, where the first page's fanxian tile opened
		// SerYeWuActivity.
		tap(main.findViewById(R.id.book_text_ser));
		assertEquals("person", UserManager.getInstance().getSelect(main));
		eachTileOpens(page(pager, 1, R.id.mygrid), new Object[][] {
				{ R.id.xuqiu, NeedFaBuActivity.class }, { R.id.gongcheng, GongChengFaBuActivity.class },
				{ R.id.chanpin, ShangChengActivity.class }, { R.id.gongchengshi, MapActivity.class },
				{ R.id.zhuangji, PeiJianActivity.class }, { R.id.yaoqing, YaoQingYouLiActivity.class },
				{ R.id.ershou, ErShouActivity.class }, { R.id.fanxian, YeWuActivity.class },
				{ R.id.rmen, RmenTuiJianActivity.class } });
	}
}
