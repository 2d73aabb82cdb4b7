/*
 * Checks that the map screen, opened at a Hangzhou position, answers a tapped place with its
 * district id, address and coordinates. It also checks that a place in a district missing from the
 * server's area list is ignored. The end of the area lookup is observed through a listener on the
 * app's Volley request queue, so the test knows the response was handled before asserting that the
 * screen stayed open.
 */
package com.example.quanbangkeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.example.base.MyApplication;
import com.example.util.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NeedMapActivityTest extends AppTestSupport {

	@Test
	public void tappingAPlaceReturnsItsDistrictIdAndAddressButNotInADistrictTheServerLacks() throws Exception {
		UserManager.getInstance().setLatitude(RuntimeEnvironment.getApplication(), "30.2741");
		UserManager.getInstance().setLongitude(RuntimeEnvironment.getApplication(), "120.1551");
		NeedMapActivity screen = Robolectric.buildActivity(NeedMapActivity.class).setup().get();
		AMap map = ((MapView) screen.findViewById(R.id.map1)).getMap();

		// 河坊街 lies in 杭州市上城区, a district the server's area list lacks: nothing comes back
		List<String> answered = new ArrayList<String>();
		// Records the URL of each finished request. The wait below then sees the area response
		// handled, not just its arrival at the backend.
		MyApplication.getHttpQueue().addRequestFinishedListener(request -> answered.add(request.getUrl()));
		map.clickPoi(new Poi("河坊街", new LatLng(30.2421, 120.1702), "B0001"));
		waitFor(() -> backend.calls.contains("/json/area/list.aspx")
				&& answered.contains("http://www.service-platform.example/json/area/list.aspx"));
		assertFalse(screen.isFinishing());

		// The second tap lies in 西湖区, which the list has. One marker is placed, and the screen
		// finishes with a result.
		map.clickPoi(new Poi("西湖", new LatLng(30.2425, 120.1490), "B0002"));
		assertEquals(1, map.getMapScreenMarkers().size());
		waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("111", result.getStringExtra("CityCode"));
		assertEquals("浙江省杭州市西湖区龙井路1号西湖", result.getStringExtra("Address"));
		// Coordinates come back as strings of the double values, so 120.1490 reads as "120.149".
		assertEquals("30.2425", result.getStringExtra("Latitude"));
		assertEquals("120.149", result.getStringExtra("Longitude"));
	}
}
