package com.zalvezo.aidoo.utils.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves a preference editor in the way the platform supports best (see
 * PlatformSpecificImplementationFactory.getSharedPreferenceSaver).
 */
public abstract class SharedPreferenceSaver {

	public SharedPreferenceSaver(Context context) {
	}

	/**
	 * Writes the editor's changes; updateBackup asks for a backup of the preferences.
	 */
	public abstract void savePreferences(SharedPreferences.Editor editor, boolean updateBackup);
}
