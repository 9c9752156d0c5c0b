/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps): not served by any reachable
 * registry; holds only the members this app calls. No map is drawn.
 */
package com.google.android.gms.maps.model;

/**
 * Box the camera is to show.
 */
public class LatLngBounds {

	public static final class Builder {

		public Builder include(LatLng point) {
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds();
		}
	}
}
