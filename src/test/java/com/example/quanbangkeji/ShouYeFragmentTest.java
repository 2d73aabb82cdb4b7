/*
 * Checks MainActivity's home tab: the located city in the title, the pager switching between the
 * provider page and the customer page, and picking another city. Before each test the certified
 * engineer account is stored. openHome builds MainActivity and polls the stored CityId. page()
 * takes a pager page's view and waits for its product grid and ticker to fill. The stored role in
 * UserManager follows the pager page, and the second-hand market later lists districts of the
 * chosen city.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.Person;
import com.example.util.UserManager;
import com.jayfang.dropdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShouYeFragmentTest extends AppTestSupport {

	@Before
	public void logInAsTheCertifiedEngineer() {
		// as LoginActivity stores account 1001 (certification status "2"); the location setting is the default, Hangzhou
		UserManager.getInstance().SetAccountId(RuntimeEnvironment.getApplication(), "1001");
		UserManager.getInstance().setAliPayNo(RuntimeEnvironment.getApplication(), "2");
	}

	/**
	 * The app stores this id once location and the city lookup finish, so callers poll it rather
	 * than read it once.
	 */
	private static String cityId() {
		return UserManager.getInstance().getCityId(RuntimeEnvironment.getApplication());
	}

	/** MainActivity on its first tab, once the located city has its CityId. */
	private static MainActivity openHome() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Location resolves asynchronously. The title is checked only after the stored CityId
		// becomes "11", the id paired here with 杭州市.
		waitFor(() -> "11".equals(cityId()));
		assertEquals("杭州市", ((TextView) main.findViewById(R.id.left)).getText().toString());
		return main;
	}

	/** The pager's page, once its product grid and its ticker have loaded. */
	private static View page(ViewPager pager, int index, final int grid, int ticker) throws Exception {
		// Reads the view of the fragment the adapter returns for this index. That view must
		// already exist for the waits below to work, and each page uses different grid and ticker
		// ids.
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
		final View view = page.getView();
		waitFor(() -> ((GridView) view.findViewById(grid)).getCount() > 0);
		// Each page's grid is expected to hold 7 products.
		assertEquals(7, ((GridView) view.findViewById(grid)).getCount());
		assertEquals(3 + 2, ((ViewPager) view.findViewById(R.id.cycle_viewpager)).getAdapter().getCount());
		// the ticker: the newest service message (type 3)
		final TextView text = (TextView) view.findViewById(ticker);
		// The ticker fills after its own request, separately from the grid, so it gets its own
		// wait.
		waitFor(() -> text.getText().length() > 0);
		assertEquals("全帮科技上门维修服务已覆盖杭州全市", text.getText().toString());
		return view;
	}

	@Test
	public void theHomeTabShowsTheLocatedCityAndSwitchesBetweenTheProviderAndCustomerPages() throws Exception {
		MainActivity main = openHome();
		ViewPager pager = (ViewPager) main.findViewById(R.id.book_viewpager);
		// The pager starts on page 0, and the role stored then is "user". Each tab tap below must
		// change both the page and the role.
		assertEquals(0, pager.getCurrentItem());
		assertEquals("user", UserManager.getInstance().getSelect(main));
		page(pager, 0, R.id.mygrid1, R.id.running_text_01);

		// book_text_ser shows page 1 and stores "person". book_text_par goes back to page 0 and
		// stores "user".
		tap(main.findViewById(R.id.book_text_ser));
		assertEquals(1, pager.getCurrentItem());
		assertEquals("person", UserManager.getInstance().getSelect(main));
		page(pager, 1, R.id.mygrid, R.id.running_text);

		tap(main.findViewById(R.id.book_text_par));
		assertEquals(0, pager.getCurrentItem());
		assertEquals("user", UserManager.getInstance().getSelect(main));

	}

	@Test
	public void anotherCityShowsOnTheTabAndLaterRequestsCarryItsCityId() throws Exception {
		MainActivity main = openHome();
		// Tapping the city title opens CitySelectActivity and passes the full located address as
		// the cityname extra.
		tap(main.findViewById(R.id.left));
		CitySelectActivity picker = started(CitySelectActivity.class);
		assertEquals("杭州市西湖区文三路90号", picker.getIntent().getStringExtra("cityname"));
		final ListView cities = (ListView) picker.findViewById(R.id.city);
		waitFor(() -> cities.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			rows.add(((Person) cities.getAdapter().getItem(i)).getName());
		}
		// Letter headers sit among the cities: H, then 杭州市, then N with 南京市 and 宁波市. So 宁波市 is at
		// position 4.
		assertEquals(Arrays.asList("H", "杭州市", "N", "南京市", "宁波市"), rows);

		// Choosing 宁波市 finishes the picker. CityId "12" is then stored and the title changes.
		cities.performItemClick(cities.getAdapter().getView(4, null, cities), 4, 4);
		assertTrue(picker.isFinishing());
		waitFor(() -> "12".equals(cityId()));
		assertEquals("宁波市", ((TextView) main.findViewById(R.id.left)).getText().toString());

		// the second-hand market's 区域 column now lists Ningbo's districts
		tap(main.findViewById(R.id.ser_ershou));
		ErShouActivity ershou = started(ErShouActivity.class);
		final DropDownMenu menu = (DropDownMenu) ershou.findViewById(R.id.drop_menu2);
		final ViewGroup titles = (ViewGroup) menu.getChildAt(0);
		waitFor(() -> titles.getChildCount() > 0);
		// The column titles are children of the menu's first child. Only the one labelled 区域 is
		// tapped, which opens its list.
		for (int i = 0; i < titles.getChildCount(); i++) {
			View cell = titles.getChildAt(i);
			if (cell instanceof TextView && ((TextView) cell).getText().toString().equals("区域")) {
				cell.performClick();
			}
		}
		// The opened list is the menu's second child. It holds two districts of the new city, with
		// 海曙区 at position 1.
		ListView districts = (ListView) menu.getChildAt(1);
		assertEquals(2, districts.getAdapter().getCount());
		assertEquals("海曙区", districts.getAdapter().getItem(1));
	}
}
