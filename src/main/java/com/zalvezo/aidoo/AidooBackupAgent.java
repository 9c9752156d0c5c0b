/*
 * Registers the AidooPrefs shared-preferences file, named by AidooConstants.AIDOO_PREF, with
 * Android's key-value backup, so that file's settings (such as STANDALONE_MODE) are saved and
 * restored by the platform.
 */
package com.zalvezo.aidoo;

import android.annotation.TargetApi;
import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

@TargetApi(8)
public class AidooBackupAgent extends BackupAgentHelper {

	public static final String SP_KEY_FOLLOW_LOCATION_CHANGES_AIDOO = "SP_KEY_FOLLOW_LOCATION_CHANGES_AIDOO";

	public void onCreate() {
		SharedPreferencesBackupHelper prefs = new SharedPreferencesBackupHelper(this, AidooConstants.AIDOO_PREF);
		addHelper(SP_KEY_FOLLOW_LOCATION_CHANGES_AIDOO, prefs);
	}
}
