/*
 * Restarts day tracking after the device boots. It first clears the stored tracking flag. If the
 * synced app state is 2 or the app runs standalone, and the day state is non-zero, it starts
 * gathering positions again and shows the day notification.
 */
package com.zalvezo.aidoo.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.AidooNotification;

/**
 * Begin tracking on boot
 */
public class BootReceiver extends BroadcastReceiver {
	protected AlarmManager alarms;
	protected PendingIntent alarmIntent;

	@Override
	public void onReceive(Context context, Intent intent) {

		AidooLog.i(context, "Aidoo", "BootReceiver :: onReceive");
		// No tracking survives a boot: the flag left from before it would keep tracking off.
		context.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE).edit().putInt(AidooConstants.IS_TRACKING_ACTIVE, 0).commit();
		// A state other than 2 outside standalone mode leaves tracking off after boot. The flag
		// was already cleared above.
		if ((context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE).getInt("PREF_APP_STATE", 0) == 2)
				|| (AidooConstants.isInStandaloneMode(context))) {
			if (AvailabilitiesManager.getDayState(context) != 0) {
				// commit() writes synchronously, so the cleared flag is stored before tracking is
				// asked to start here.
				AidooLocalisationManager.beginGettingPositions(context);
				AidooNotification.enableDayNotification(context);
			}
		}
	}
}
