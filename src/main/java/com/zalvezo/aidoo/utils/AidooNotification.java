/*
 * Posts and cancels the app's status-bar notifications: an ongoing day-in-progress notification
 * under DAY_NOTIFICATION_ID and a GPS IP warning under GPS_IP_NOTIFICATION_ID. The enable and
 * disable methods read the CONFIG_ENABLE_DAY_NOTIFICATION flag from ConfigPrefs, which defaults to
 * true, and then delegate to the force variants. The force variants act without checking that
 * flag. Posting again under the same id replaces the shown notification instead of adding another.
 * Each posted notification opens an activity through a PendingIntent when tapped.
 */
package com.zalvezo.aidoo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionActivity;
import com.zalvezo.aidoo.UI.LoginActivity;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.business.ConfigManager;

public class AidooNotification {

    public static final int DAY_NOTIFICATION_ID = 99;
    public static final int GPS_IP_NOTIFICATION_ID = 98;

    private AidooNotification() {}

    /**
     * Displays the tray notification for day start if the option is enabled
     * and the day is started
     */
    public static void enableDayNotification(Context context) {

        // get prefs
        SharedPreferences configPrefs = context.getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
        // Defaults to true, so a preference that was never set counts as enabled.
        boolean bEnabledStart = configPrefs.getBoolean("CONFIG_ENABLE_DAY_NOTIFICATION", true);

        // create notify icon in tray if option is activated and current state = day in progress :
        if (bEnabledStart && (AvailabilitiesManager.getDayState(context) != 0)) {
            forceEnableDayNotification(context);
        }
    }

    public static void forceEnableDayNotification(Context context) {

        String textNotif = context.getString(R.string.dayStartedNotification);
        // Whether an action is running is passed to the tracking check, so the body text can
        // differ inside and outside an action.
        boolean isInPrestation = ActionManager.isAnActionRunning(context);
        if (ConfigManager.isContinuousTrackingEnabled(context, isInPrestation)) {
            textNotif = context.getString(R.string.dayStartedTrackingNotification);
        }

        // The ticker text always uses the plain day-started string; only the body set below
        // switches to the tracking variant.
        final Notification notification = new Notification(R.drawable.ic_stat_aidoo,
                context.getText(R.string.app_name) + " - " + context.getString(R.string.dayStartedNotification),
                System.currentTimeMillis());

        // FLAG_ONGOING_EVENT keeps the notification in the ongoing section until it is cancelled
        // through forceDisableDayNotification.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= 0x20;

        // Le PendingIntent pour lancer ActionActivity lorsque la notification
        // est cliqué
        final Intent notificationIntent = new Intent(context, ActionActivity.class);
        PendingIntent launchIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        notification.setLatestEventInfo(context, context.getText(R.string.app_name), textNotif, launchIntent);
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing DAY_NOTIFICATION_ID makes a second call update the shown notification, for
        // example after tracking is switched on.
        manager.notify(DAY_NOTIFICATION_ID, notification);
    }

    public static void disableDayNotification(Context context) {

        // get prefs
        SharedPreferences configPrefs = context.getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
        boolean bEnabledEnd = configPrefs.getBoolean("CONFIG_ENABLE_DAY_NOTIFICATION", true);

        // When the preference is off, nothing is cancelled here; forceDisableDayNotification
        // clears the notification regardless of the preference.
        if (bEnabledEnd){
            forceDisableDayNotification(context);
        }

    }
    
    public static void forceDisableDayNotification(Context context) {
        
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(DAY_NOTIFICATION_ID);
    }
    
    /**
     * Cancels id 1, which is neither of this class's id constants, so it does not clear the day or
     * GPS notifications.
     */
    public static void disableSyncNotification(Context context) {

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // annule la notification qui peut être affichée pour une erreur de synchro
        manager.cancel(1);
    }
    
    public static void enableBadGpsPositionNotification(Context context) {
        
        
    	// The stored GPS IP address is inserted into the message; when no address is stored, an
    	// empty string is inserted.
    	String error = String.format(context.getString(R.string.gpsIpMayBeWrong),context.getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE).getString("PREF_IP_ADDRESS_GPS",""));
        final Notification synchroErrorNotification = new Notification(R.drawable.ic_stat_aidoo,
        		error, System.currentTimeMillis());
        synchroErrorNotification.defaults |= Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;

        // With FLAG_ONLY_ALERT_ONCE, reposting under the same id while the notification is shown
        // does not replay the sound and vibration requested above.
        synchroErrorNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        // Le PendingIntent pour lancer LoginActivity lorsque la notification
        // est cliqué
        final Intent notificationIntent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing LoginActivity in the
        // task, instead of stacking a new copy on top.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent launchIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        synchroErrorNotification.setLatestEventInfo(context, context.getText(R.string.app_name),
        		error, launchIntent);
        synchroErrorNotification.when = System.currentTimeMillis();
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(GPS_IP_NOTIFICATION_ID, synchroErrorNotification);
    }
}
