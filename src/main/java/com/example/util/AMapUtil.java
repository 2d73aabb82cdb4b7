/*
 * Turns an AMap search-service point into the maps-module LatLng by copying its latitude and
 * longitude.
 */
package com.example.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图工具：搜索坐标转地图坐标
 */
public class AMapUtil {

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}
