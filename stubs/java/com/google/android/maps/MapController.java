/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps): not served by any reachable
 * registry; holds only the members this app calls. No map is drawn.
 */
package com.google.android.maps;

/**
 * Moves the centre and span of its MapView.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.latitudeSpan = latSpanE6;
		mapView.longitudeSpan = lonSpanE6;
		mapView.invalidate();
	}
}
