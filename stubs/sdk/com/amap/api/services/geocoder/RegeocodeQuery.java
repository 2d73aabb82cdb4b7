/*
 * Stand-in (stubs/sdk) for AMap search's RegeocodeQuery: a point to name. The radius in metres and
 * the coordinate system are taken and not used: the nearest place is named.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	private final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
