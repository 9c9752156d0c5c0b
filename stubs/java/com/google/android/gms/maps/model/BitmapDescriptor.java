/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps): not served by any reachable
 * registry; holds only the members this app calls. No map is drawn.
 */
package com.google.android.gms.maps.model;

/**
 * A marker icon: a drawable resource id, or a hue for the default marker (resource id 0).
 */
public class BitmapDescriptor {
	public final int resourceId;
	public final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}
}
