/*
 * Stand-in (stubs/sdk) for AMap's Marker: a marker on the map, made from MarkerOptions.
 */
package com.amap.api.maps.model;

public final class Marker {
	private final MarkerOptions options;

	/** Made by AMap.addMarker. */
	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public LatLng getPosition() {
		return options.getPosition();
	}
}
