/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps): not served by any reachable
 * registry; holds only the members this app calls. No map is drawn.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over a MapView.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * A tap on the map at this point; true when the overlay handled it.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
