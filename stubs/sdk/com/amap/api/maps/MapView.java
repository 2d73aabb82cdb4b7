/*
 * Stand-in (stubs/sdk) for AMap's 3D map view (com.amap.api.maps.MapView), which no registry
 * serves. The map is a renderer and is not rebuilt: this is a plain FrameLayout that takes the
 * activity's lifecycle calls and holds one AMap (markers, camera, listeners). The map counts as
 * loaded the first time the view is laid out on screen (so a map kept GONE loads when first shown),
 * and the AMap's map-loaded listener is then called on the main thread.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final AMap map = new AMap();
	private boolean loaded;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!loaded && isShown()) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					map.loaded();
				}
			});
		}
	}
}
