/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps): not served by any reachable
 * registry; holds only the members this app calls. No map is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Camera move to show the bounds with a padding in pixels.
 */
public class CameraUpdate {
	public final LatLngBounds bounds;
	public final int padding;

	CameraUpdate(LatLngBounds bounds, int padding) {
		this.bounds = bounds;
		this.padding = padding;
	}
}
