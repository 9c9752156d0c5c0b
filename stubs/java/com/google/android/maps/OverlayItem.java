/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps): not served by any reachable
 * registry; holds only the members this app calls. No map is drawn.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * One marker of an ItemizedOverlay.
 */
public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	/**
	 * The marker set on this item, or null for the overlay's default one.
	 */
	public Drawable getMarker(int stateBitset) {
		return marker;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
