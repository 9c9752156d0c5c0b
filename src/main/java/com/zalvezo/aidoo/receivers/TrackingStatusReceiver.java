/*
 * Stores GPS status broadcasts from the location library into AidooPrefs, but only those addressed
 * to this package. It records the last status message, when positions were last fully sent and
 * when a status last arrived. All of these go through one editor and are committed at the end.
 * Outside standalone mode, status 3 with GMS status -1000 also clears the tracking-active flag.
 */
package com.zalvezo.aidoo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.utils.MTUtils;

/**
 * Receive status about GPS from the library
 * 
 */
public class TrackingStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String packName = "";

		// Without the extra, packName stays empty. It can never equal a package name, so the
		// broadcast is ignored.
		if (null != intent.getStringExtra("EXTRA_APP_PACKAGE_NAME")) {
			packName = intent.getExtras().getString("EXTRA_APP_PACKAGE_NAME");
		}

		// Multi apps : check if this notification is for our app
		if (packName.equals(context.getPackageName())) {

			SharedPreferences aidooPrefs = context.getSharedPreferences(
					"AidooPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = aidooPrefs.edit();
			// -1 marks a missing status. It matches no case and skips the received-date stamp
			// below.
			int gpsState = intent.getIntExtra("EXTRA_TRACKING_STATUS", -1);
			boolean sendingStateOK = intent.getBooleanExtra(
					"EXTRA_SEND_POSITIONS_PROGRESSIONS_IS_COMPLETE", false);

			// This switch has no case 3, so in standalone mode a GMS error never changes the
			// tracking flag.
			if (AidooConstants.isInStandaloneMode(context)) {
				switch (gpsState) {
				case 0:
					editor.putString("PREF_GPS_LAST_MSG",
							context.getString(R.string.gpsStateAllOk));
					break;
				case 1:
					editor.putString("PREF_GPS_LAST_MSG",
							context.getString(R.string.gpsStateNotAccurate));
					break;
				case 2:
					editor.putString("PREF_GPS_LAST_MSG",
							context.getString(R.string.gpsStateNoFix));
					break;
				}

			} else {
				switch (gpsState) {
				case 0:
					// GPS is back!
					editor.putString("PREF_GPS_LAST_MSG",
							context.getString(R.string.gpsStateAllOk));
					break;

				case 1:
					// GPS data not accurate
					editor.putString("PREF_GPS_LAST_MSG",
							context.getString(R.string.gpsStateNotAccurate));
					break;

				case 2:
					// No fix
					editor.putString("PREF_GPS_LAST_MSG",
							context.getString(R.string.gpsStateNoFix));
					break;

				case 3:
					// GMS error: mark the tracking as inactive for this specific GMS status
					if (intent.getIntExtra("EXTRA_TRACKING_STATUS_GMS", -1) == -1000) {
						// This write uses its own editor and apply(), separate from the batched
						// editor committed at the end.
						context.getSharedPreferences("AidooPrefs",
								Context.MODE_PRIVATE).edit()
								.putInt("IS_TRACKING_ACTIVE", 0).apply();
					}
					break;
				}
			}

			// Remember when positions were last sent
			if (sendingStateOK) {
				editor.putString("PREF_GPS_LAST_SENT_POSITION_DATE",
						MTUtils.getDateTime());
			}

			// Any non-negative status stamps the received date, including codes with no message,
			// such as 3.
			if (gpsState >= 0) {
				editor.putString("PREF_GPS_LAST_RECEIVED_DATE", MTUtils.getDateTime());
			}
			editor.commit();

		}
	}
}
