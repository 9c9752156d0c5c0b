/*
 * When a thread dies from an uncaught exception, clears the tracking flags kept in two private
 * preference stores, so that both read as inactive on the next launch.
 */
package com.zalvezo.aidoo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Application app;

	public DefaultExceptionHandler(Application application) {
		app = application;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// Reset the tracking state so it is not left active after a crash
		Log.i("AIDOO", "cleaning pref = ");
		SharedPreferences sharedPref = app.getApplicationContext()
				.getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE);
		// commit() writes synchronously, unlike apply(), so the value reaches storage before the
		// crashing process ends.
		sharedPref.edit().putBoolean("PREF_IS_TRACKING_ACTIVE", false)
				.commit();
		
		
		// A second store keeps the same state as an int, where 0 means not tracking.
		sharedPref=app.getApplicationContext()
				.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		sharedPref.edit().putInt("IS_TRACKING_ACTIVE", 0).commit();

	}
}
