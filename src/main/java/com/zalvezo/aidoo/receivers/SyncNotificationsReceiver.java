/*
 * Shows or clears status-bar notifications for sync events meant for this app. onReceive ignores
 * intents whose EXTRA_APP_NAME differs from PREF_APP_NAME in SyncPrefs. It then stores the context
 * and NotificationManager in fields and dispatches on notification_type to notifyNew, notifyError
 * or cancelError. Those helpers read the fields, so they can only run after onReceive has set
 * them.
 */
package com.zalvezo.aidoo.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionActivity;
import com.zalvezo.aidoo.UI.LoginActivity;

/**
 * Class that receive notification informations. It will display a notification
 * in the status bar
 */
public class SyncNotificationsReceiver extends BroadcastReceiver {

	/**
	 * Each kind of notification has its own ID. Posting again with the same ID replaces the
	 * earlier notification, and cancelling the error ID leaves the new-action one in place.
	 */
	public static final int NOTIFICATION_ID = 1;
	public static final int NOTIFICATION_SYNCHRO_ERROR_ID = 10;

	private NotificationManager notificationManager;
	private Context context;

	private void notifyNew() {
		String tickerText = context.getString(R.string.newActionNotification);

		// Create PendingIntent
		Intent i = new Intent(context, ActionActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingI = PendingIntent.getActivity(context, 0, i, 0);

		Notification notification = new Notification(R.drawable.ic_stat_aidoo, tickerText,
				System.currentTimeMillis());

		// Ongoing plus no-clear keeps the new-action notice in the bar until code cancels it. The
		// user cannot swipe it away.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Set title and message in the bar
		notification.setLatestEventInfo(context, context.getText(R.string.app_name),
				context.getText(R.string.newActionNotification), pendingI);

		notification.when = System.currentTimeMillis();

		// Notify
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	private void notifyError(String errorCode) {
		String tickerText = context.getString(R.string.synchroError);

		Notification notification = new Notification(R.drawable.ic_stat_aidoo, tickerText,
				System.currentTimeMillis());

		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// Repeated errors reuse ID 10, so a repost updates the text without vibrating or sounding
		// again.
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

		// Create PendingIntent
		Intent i = new Intent(context, LoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingI = PendingIntent.getActivity(context, 0, i, 0);

		// Set title and message in the bar
		notification.setLatestEventInfo(context, context.getText(R.string.app_name),
				context.getText(R.string.synchroError) + " : " + errorCode, pendingI);

		notification.when = System.currentTimeMillis();

		// Notify
		notificationManager.notify(NOTIFICATION_SYNCHRO_ERROR_ID, notification);
	}

	private void cancelError() {
		// Removes only the error notice. An ongoing new-action notification stays.
		notificationManager.cancel(NOTIFICATION_SYNCHRO_ERROR_ID);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Multi apps : check if this notification is for our app
		if (intent.getExtras() != null
				&& intent.getExtras().getString("EXTRA_APP_NAME") != null
				&& intent
						.getExtras()
						.getString("EXTRA_APP_NAME")
						.equals(context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE)
								.getString("PREF_APP_NAME", ""))) {

			// We are the intended application
			this.context = context;

			String ns = Context.NOTIFICATION_SERVICE;
			notificationManager = (NotificationManager) context.getSystemService(ns);

			// Types other than new, error or cancel_error match no branch, and nothing happens.
			if (intent.getExtras().get("notification_type").equals("new")) {
				notifyNew();
			} else if (intent.getExtras().get("notification_type").equals("error")) {
				notifyError((String) intent.getExtras().get("error_code"));
			} else if (intent.getExtras().get("notification_type").equals("cancel_error")) {
				cancelError();
			}
		}
	}
}
