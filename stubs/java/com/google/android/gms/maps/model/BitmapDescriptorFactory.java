/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps): not served by any reachable
 * registry; holds only the members this app calls. No map is drawn.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
	// Hues in degrees on the colour wheel.
	public static final float HUE_RED = 0;
	public static final float HUE_GREEN = 120;

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}
}
