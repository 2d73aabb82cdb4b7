/*
 * Stand-in (stubs/sdk) for AMap's map controller (com.amap.api.maps.AMap), which no registry
 * serves. It keeps what the map would draw: the markers and the camera (target and zoom), and the
 * listeners the app sets. The host's touches arrive through clickPoi and clickMarker, which call the
 * app's listeners as a tap on a map POI or on a marker would; getMapScreenMarkers and
 * getCameraPosition show what is on the map.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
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
	private LatLng target = new LatLng(39.90923, 116.397428);
	private float zoom = 10;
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
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
	}

	/** The camera is a position, not a picture: it gets there at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom, 0, 0);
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
