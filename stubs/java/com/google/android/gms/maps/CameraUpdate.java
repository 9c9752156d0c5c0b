/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps): not served by any reachable
 * registry; holds only the members this app calls. No map is drawn.
 */
package com.google.android.gms.maps;

/**
 * Camera move.
 */
public class CameraUpdate {
}
