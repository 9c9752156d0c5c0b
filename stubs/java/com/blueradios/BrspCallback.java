/*
 * Stand-in for the BlueRadios BRSP SDK (com.blueradios): not served by any reachable registry;
 * holds only the members this app calls.
 */
package com.blueradios;

/**
 * Events of a Brsp link; each is called on the Bluetooth thread.
 */
public abstract class BrspCallback {

	public void onSendingStateChanged(Brsp brsp) {
	}

	public void onConnectionStateChanged(Brsp brsp) {
	}

	public void onDataReceived(Brsp brsp) {
	}

	public void onBrspStateChanged(Brsp brsp) {
	}
}
