/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps): not served by any reachable
 * registry; holds only the members this app calls. No map is drawn.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * Activity hosting a MapView.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
