package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.example.fragment.SerFragment;
import com.example.fragment.UserFragment;
import com.example.info.UserInfo;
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
	public void logIn() {
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
	}

	/** The page shown in an activity, as ShouYeFragment's pager shows it, once its ads and products have loaded. */
	private static Fragment show(Fragment page, final int grid) throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		final Fragment shown = page;
		waitFor(() -> ((GridView) shown.getView().findViewById(grid)).getCount() > 0);
		// the three seeded ads, with the last one in front and the first one behind for the wrap
		ViewPager ads = (ViewPager) page.getView().findViewById(R.id.cycle_viewpager);
		assertEquals(3 + 2, ads.getAdapter().getCount());
		GridView products = (GridView) page.getView().findViewById(grid);
		assertEquals(7, products.getCount());
		assertEquals("水泵机械密封", ((UserInfo) products.getItemAtPosition(0)).getTitle());
		products.performItemClick(products.getChildAt(0), 0, 0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShangPinDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("id", 0));
		return page;
	}

	private static void eachTileOpens(Fragment page, Object[][] tiles) {
		for (Object[] tile : tiles) {
			tap(page.getView().findViewById((Integer) tile[0]));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(((Class<?>) tile[1]).getName(), next == null ? null : next.getComponent().getClassName());
		}
	}

	@Test
	public void theProviderPageShowsAdsAndProductsAndEachTileOpensItsScreen() throws Exception {
		UserManager.getInstance().setSelect(RuntimeEnvironment.getApplication(), "user");
		eachTileOpens(show(new SerFragment(), R.id.mygrid1), new Object[][] {
				{ R.id.ser_jiebao, SerJieBaoActivity.class }, { R.id.ser_gongcheng, GongChengJieBaoActivity.class },
				{ R.id.ser_chanpin, ShangChengActivity.class }, { R.id.ser_gongchengshi, MapActivity.class },
				{ R.id.ser_beiji, PeiJianActivity.class }, { R.id.ser_yaoqing, YaoQingYouLiActivity.class },
				{ R.id.ser_ershou, ErShouActivity.class }, { R.id.ser_fanxian, SerYeWuActivity.class },
				{ R.id.rmen, RmenTuiJianActivity.class } });
	}

	@Test
	public void theCustomerPageShowsAdsAndProductsAndEachTileOpensItsScreen() throws Exception {
		UserManager.getInstance().setSelect(RuntimeEnvironment.getApplication(), "person");
		eachTileOpens(show(new UserFragment(), R.id.mygrid), new Object[][] {
				{ R.id.xuqiu, NeedFaBuActivity.class }, { R.id.gongcheng, GongChengFaBuActivity.class },
				{ R.id.chanpin, ShangChengActivity.class }, { R.id.gongchengshi, MapActivity.class },
				{ R.id.zhuangji, PeiJianActivity.class }, { R.id.yaoqing, YaoQingYouLiActivity.class },
				{ R.id.ershou, ErShouActivity.class }, { R.id.fanxian, YeWuActivity.class },
				{ R.id.rmen, RmenTuiJianActivity.class } });
	}
}
