package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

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

	/**
	 * The page shown in an activity, as ShouYeFragment's pager shows it, once its ads and products have loaded;
	 * its ticker shows the newest 服务 message.
	 */
	private static Fragment show(final Fragment page, final int grid, final int ticker) throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		waitFor(() -> ((GridView) page.getView().findViewById(grid)).getCount() > 0
				&& ((TextView) page.getView().findViewById(ticker)).length() > 0);
		// the three seeded ads, with the last one in front and the first one behind for the wrap
		ViewPager ads = (ViewPager) page.getView().findViewById(R.id.cycle_viewpager);
		assertEquals(3 + 2, ads.getAdapter().getCount());
		assertEquals("全帮科技上门维修服务已覆盖杭州全市", ((TextView) page.getView().findViewById(ticker)).getText().toString());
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
		eachTileOpens(show(new SerFragment(), R.id.mygrid1, R.id.running_text_01), new Object[][] {
				{ R.id.ser_jiebao, SerJieBaoActivity.class }, { R.id.ser_gongcheng, GongChengJieBaoActivity.class },
				{ R.id.ser_chanpin, ShangChengActivity.class }, { R.id.ser_gongchengshi, MapActivity.class },
				{ R.id.ser_beiji, PeiJianActivity.class }, { R.id.ser_yaoqing, YaoQingYouLiActivity.class },
				{ R.id.ser_ershou, ErShouActivity.class }, { R.id.ser_fanxian, SerYeWuActivity.class },
				{ R.id.rmen, RmenTuiJianActivity.class } });
	}

	@Test
	public void theCustomerPageShowsAdsAndProductsAndEachTileOpensItsScreen() throws Exception {
		UserManager.getInstance().setSelect(RuntimeEnvironment.getApplication(), "person");
		eachTileOpens(show(new UserFragment(), R.id.mygrid, R.id.running_text), new Object[][] {
				{ R.id.xuqiu, NeedFaBuActivity.class }, { R.id.gongcheng, GongChengFaBuActivity.class },
				{ R.id.chanpin, ShangChengActivity.class }, { R.id.gongchengshi, MapActivity.class },
				{ R.id.zhuangji, PeiJianActivity.class }, { R.id.yaoqing, YaoQingYouLiActivity.class },
				{ R.id.ershou, ErShouActivity.class }, { R.id.fanxian, YeWuActivity.class },
				{ R.id.rmen, RmenTuiJianActivity.class } });
	}
}
