/*
 * Stand-in (stubs/sdk) for AMap's BitmapDescriptorFactory: a marker picture from a bitmap or a
 * view. The map is a renderer and is not rebuilt, so nothing is drawn.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor();
	}
}
