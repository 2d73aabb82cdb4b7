/*
 * Stand-in (stubs/sdk) for AMap's Poi: a named place of the base map, handed to
 * AMap.OnPOIClickListener when it is tapped.
 */
package com.amap.api.maps.model;

public class Poi {
	private final String name;
	private final LatLng coordinate;

	public Poi(String name, LatLng coordinate, String poiId) {
		this.name = name;
		this.coordinate = coordinate;
	}

	public String getName() {
		return name;
	}

	public LatLng getCoordinate() {
		return coordinate;
	}
}
