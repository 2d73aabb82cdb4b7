/*
 * Stand-in (stubs/sdk) for AMap search's GeocodeQuery: an address or place name to find, and the
 * city to look in ("" for anywhere).
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	private final String locationName;
	private final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getCity() {
		return city;
	}
}
