package com.zalvezo.aidoo.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the C2DM registration id the server accepted, and the last registration error.
 */
public class C2DMessaging {

	private static final String PREFS_NAME = "C2DMPrefs";
	private static final String PREF_REGISTRATION_ID = "PREF_REGISTRATION_ID";
	private static final String PREF_LAST_ERROR = "PREF_LAST_ERROR";

	private C2DMessaging() {}

	/**
	 * @return "" when the device is not registered
	 */
	public static String getRegistrationId(Context context) {
		return getPrefs(context).getString(PREF_REGISTRATION_ID, "");
	}

	public static void setRegistrationId(Context context, String registrationId) {
		getPrefs(context).edit().putString(PREF_REGISTRATION_ID, registrationId).commit();
	}

	public static void clearRegistrationId(Context context) {
		getPrefs(context).edit().remove(PREF_REGISTRATION_ID).commit();
	}

	public static void setLastError(Context context, String lastError) {
		getPrefs(context).edit().putString(PREF_LAST_ERROR, lastError).commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
