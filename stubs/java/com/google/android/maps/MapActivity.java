/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps): not served by any reachable
 * registry; holds only the members this app calls. No map is drawn.
 */
package com.google.android.maps;

import android.support.v4.app.FragmentActivity;

/**
 * Activity hosting a MapView. A support FragmentActivity here, so that the dialogs shown over the
 * map have a fragment manager.
 */
public abstract class MapActivity extends FragmentActivity {

	protected abstract boolean isRouteDisplayed();
}
