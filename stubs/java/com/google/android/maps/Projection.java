/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps): not served by any reachable
 * registry; holds only the members this app calls. No map is drawn.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Linear mapping of the MapView's span onto its pixels (no map projection).
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		return new GeoPoint((int) (c.getLatitudeE6() - (long) (y - mapView.getHeight() / 2) * mapView.getLatitudeSpan() / mapView.getHeight()),
				(int) (c.getLongitudeE6() + (long) (x - mapView.getWidth() / 2) * mapView.getLongitudeSpan() / mapView.getWidth()));
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint c = mapView.getMapCenter();
		long dLon = (long) in.getLongitudeE6() - c.getLongitudeE6();
		long dLat = (long) c.getLatitudeE6() - in.getLatitudeE6();
		out.x = (int) (mapView.getWidth() / 2 + dLon * mapView.getWidth() / mapView.getLongitudeSpan());
		out.y = (int) (mapView.getHeight() / 2 + dLat * mapView.getHeight() / mapView.getLatitudeSpan());
		return out;
	}
}
