/*
 * Stand-in (stubs/sdk) for AMap's CameraUpdate: a camera change, a new target and/or a new zoom
 * (NaN when unchanged), applied by AMap.moveCamera/animateCamera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
