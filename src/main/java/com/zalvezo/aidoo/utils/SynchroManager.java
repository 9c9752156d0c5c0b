/*
 * Schedules and controls the synchronization service and reads the values it keeps in shared
 * preferences. Every makeSynchro variant ends in the three-argument form, which returns early in
 * standalone mode. Otherwise it posts a Runnable that writes a sync state into "SyncFeedPrefs" and
 * starts the service class chosen by getServiceClass, with extras describing the run. The
 * remaining getters read account and device settings from the separate "SyncPrefs" file.
 */
package com.zalvezo.aidoo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.sync.EclairSynchronizationService;
import com.zalvezo.sync.SynchronizationService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SynchroManager {

	/**
	 * In seconds; multiplied by 1000 below, so a light synchro waits 5000 ms.
	 */
	private static final int DELAY_BEFORE_LIGHT_SYNC = 5;

	public static void makeSynchro(Context context, boolean light) {
		makeSynchro(context, light, false);
	}

	/**
	 * Starts the synchronization service, unless the app runs in standalone mode.
	 * A light synchro is started after a short delay, a full synchro immediately.
	 *
	 * @param checkModifyRecordAfter passed to the service as EXTRA_SYNC_CHECK_MODIFY_AFTER
	 */
	public static void makeSynchro(final Context context, final boolean light, final boolean checkModifyRecordAfter) {
		// In standalone mode nothing is scheduled and the sync state preference is left unchanged.
		if (AidooConstants.isInStandaloneMode(context))
			return;

		long timeBeforeSync = 0;
		if (light) {
			timeBeforeSync = DELAY_BEFORE_LIGHT_SYNC * 1000;
		}
		// The no-argument Handler binds to the calling thread's Looper, so callers must be on a
		// thread that has one. A full synchro is posted with delay 0, so it still runs
		// asynchronously on that thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The state is written and committed synchronously before the service starts, so
				// the value is in place when the service runs.
				SharedPreferences.Editor editorFeed = context.getSharedPreferences("SyncFeedPrefs", 0).edit();
				editorFeed.putInt("PREF_SYNCFEED_SYNC_STATE", 2);
				editorFeed.commit();

				Intent synchroServiceIntent = new Intent(context, getServiceClass());

				// add extras
				if (light) {
					// A full synchro sends no EXTRA_SYNC_TYPE at all; only a light one carries the
					// value 1.
					synchroServiceIntent.putExtra("EXTRA_SYNC_TYPE", 1);
				}
				if (checkModifyRecordAfter) {
					// Added only when true, so the extra is absent rather than false for ordinary
					// synchros.
					synchroServiceIntent.putExtra("EXTRA_SYNC_CHECK_MODIFY_AFTER", checkModifyRecordAfter);
				}
				// hard coded minimum script version
				synchroServiceIntent.putExtra("EXTRA_MIN_SCRIPT_VERSION", "1.3.0.1");
				context.startService(synchroServiceIntent);
			}
		}, timeBeforeSync);


	}

	/**
	 * Call SynchroManager.makeSynchro(context, true)
	 * Launch light synchro after a short delay
	 */
	public static void makeSynchroLight(Context context) {
		makeSynchro(context, true);
	}

	public static void makeSynchroFull(Context context) {
		makeSynchro(context, false);
	}

	/**
	 * Runs immediately as a full synchro, with the check-modify flag set.
	 */
	public static void makeEndOfDaySynchro(Context context) {
		makeSynchro(context, false, true);
	}

	/**
	 * Determine if the synchro service is running
	 */
	public static boolean isSynchroServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager != null) {
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				// Matches any running service whose class name starts with the package prefix, not
				// only the class that getServiceClass returns.
				if (service.service.getClassName().startsWith("com.zalvezo.sync")) {
					Log.i("AIDOO", "Synchroservice is running !");
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasSynchronizedCorrectlyToday(Context context) {
		String syncFeedPrefsFileName = "SyncFeedPrefs";
		SharedPreferences prefs = context.getSharedPreferences(syncFeedPrefsFileName, 0);
		// The default "2000-01-01 00:00:00" can never start with a dd/MM/yyyy date, so a missing
		// value gives false.
		String lastCorrectSyncDate = prefs.getString("SYNCFEED_LAST_CORRECT_SYNC_DATE", "2000-01-01 00:00:00");
		if (lastCorrectSyncDate != null) {
			SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
			String today = inputFormat.format(new Date());
			// True only if the stored string begins with today's date in the device's default time
			// zone, for example "05/03/2024 ...".
			return lastCorrectSyncDate.startsWith(today);
		}
		return false;
	}

	public static void stopSynchroService(final Context context) {
		// The stop intent targets getServiceClass, so the class detected as running is not the one
		// passed to stopService. The log line below is written even when nothing was running.
		if (isSynchroServiceRunning(context)) {
			Intent synchroServiceIntent = new Intent(context, getServiceClass());
			context.stopService(synchroServiceIntent);
		}
		Log.i("AIDOO", "Synchro service stopped !");
	}

	private static Class getServiceClass() {
		// Start and stop both use this choice, so the flag decides which service class is
		// addressed.
		return (AidooConstants.SUPPORTS_ECLAIR) ? EclairSynchronizationService.class : SynchronizationService.class;
	}

	/**
	 * These getters all read from "SyncPrefs" and return "-" when the key has never been stored.
	 */
	public static String getUserId(Context context) {
		String userId = context.getSharedPreferences("SyncPrefs", 0).getString("PREF_USERID", "-");
		return userId;
	}

	public static String getLogin(Context context) {
		String login = context.getSharedPreferences("SyncPrefs", 0).getString("PREF_LOGIN", "-");
		return login;
	}

	public static String getDeidApp(Context context) {
		String deidApp = context.getSharedPreferences("SyncPrefs", 0).getString("PREF_DEVID_APP", "-");
		return deidApp;
	}

	public static String getAccountId(Context context) {
		String accountId = context.getSharedPreferences("SyncPrefs", 0).getString("PREF_ACCOUNTID", "-");
		return accountId;
	}

	public static String getDeidSync(Context context) {
		String deidSync = context.getSharedPreferences("SyncPrefs", 0).getString("PREF_DEVID_MTSYNC", "-");
		return deidSync;
	}

	public static String getLang(Context context) {
		String lang = context.getSharedPreferences("SyncPrefs", 0).getString("PREF_LANGUAGE", "-");
		return lang;
	}

	public static String getIp(Context context) {
		String ip = context.getSharedPreferences("SyncPrefs", 0).getString("PREF_IP", "-");
		return ip;
	}

	public static String getSyncScriptVersion(Context context) {
		String scriptVersion = context.getSharedPreferences("SyncPrefs", 0).getString("PREF_APP_SCRIPT_VERSION", "-");
		return scriptVersion;
	}
}
