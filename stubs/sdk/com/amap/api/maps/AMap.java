/*
 * Stand-in (stubs/sdk) for AMap's map controller (com.amap.api.maps.AMap), which no registry
 * serves. It keeps the markers the map would draw and the listeners the app sets; the camera is the
 * renderer's and is not kept. The host's touches arrive through clickPoi and clickMarker, which call
 * the app's listeners as a tap on a map POI or on a marker would; getMapScreenMarkers shows the
 * markers on the map.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnPOIClickListener {
		void onPOIClick(Poi poi);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private OnPOIClickListener poiClickListener;
	private OnMapLoadedListener mapLoadedListener;
	private OnMarkerClickListener markerClickListener;

	AMap() {
	}

	public void setOnPOIClickListener(OnPOIClickListener listener) {
		poiClickListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
	}

	public void animateCamera(CameraUpdate update) {
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** A tap on a map POI (a named place of the base map). */
	public void clickPoi(Poi poi) {
		if (poiClickListener != null) {
			poiClickListener.onPOIClick(poi);
		}
	}

	/** A tap on a marker; false when no listener took it. */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	void loaded() {
		if (mapLoadedListener != null) {
			mapLoadedListener.onMapLoaded();
		}
	}
}
