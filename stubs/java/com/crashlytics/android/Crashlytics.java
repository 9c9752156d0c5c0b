/*
 * Stand-in for Crashlytics (com.crashlytics.android): not served by any reachable registry; holds
 * only the members this app calls. Nothing is reported to a server; exceptions go to the log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
	private static final String TAG = "Crashlytics";

	public static void logException(Throwable throwable) {
		Log.e(TAG, "logException", throwable);
	}
}
