/*
 * Stand-in (stubs/sdk) for AMap search's GeocodeSearch, which no registry serves. AMap's map data
 * is a service and is not rebuilt: queries are answered from the small table in Places. A geocode
 * query finds the places whose name or address contains the name asked for (or is contained in
 * it), within the query's city when one is given; a reverse query names the nearest place. Answers
 * come on the main thread after the call returns, with code 1000 (AMap's success code).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";
	static final int SUCCESS = 1000;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		String name = query.getLocationName() == null ? "" : query.getLocationName().trim();
		String city = query.getCity() == null ? "" : query.getCity().trim();
		final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		for (String[] row : Places.ROWS) {
			String address = formatAddress(row);
			boolean inCity = city.isEmpty() || city.equals(row[2]) || city.equals(row[1]);
			boolean named = !name.isEmpty()
					&& (row[0].contains(name) || address.contains(name) || name.contains(row[0]));
			if (inCity && named) {
				found.add(new GeocodeAddress(point(row)));
			}
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(new GeocodeResult(found), SUCCESS);
				}
			}
		});
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		for (String[] row : Places.ROWS) {
			double d = distance(query.getPoint(), point(row));
			if (d < best) {
				best = d;
				nearest = row;
			}
		}
		final RegeocodeAddress address = new RegeocodeAddress(formatAddress(nearest), nearest[1], nearest[2],
				nearest[3]);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(address), SUCCESS);
				}
			}
		});
	}

	private static String formatAddress(String[] row) {
		return row[1] + row[2] + row[3] + row[4] + row[0];
	}

	private static LatLonPoint point(String[] row) {
		return new LatLonPoint(Double.parseDouble(row[5]), Double.parseDouble(row[6]));
	}

	/** Squared degrees, with longitude shrunk by latitude: enough to rank nearby places. */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double dLat = a.getLatitude() - b.getLatitude();
		double dLng = (a.getLongitude() - b.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
		return dLat * dLat + dLng * dLng;
	}
}
