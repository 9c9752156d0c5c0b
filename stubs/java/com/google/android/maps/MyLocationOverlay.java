/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps): not served by any reachable
 * registry; holds only the members this app calls. No map is drawn.
 */
package com.google.android.maps;

import android.content.Context;

/**
 * Keeps only the enabled state; no location is shown.
 */
public class MyLocationOverlay extends Overlay {
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		enabled = true;
		return true;
	}

	public void disableMyLocation() {
		enabled = false;
	}

	public boolean isMyLocationEnabled() {
		return enabled;
	}
}
