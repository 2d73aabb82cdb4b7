/*
 * Stand-in (stubs/sdk) for AMap's location SDK (com.amap.api.location), which no registry serves:
 * the listener that AMapLocationClient calls with each fix.
 */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
