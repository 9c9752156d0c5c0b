package com.zalvezo.aidoo;

import static com.zalvezo.aidoo.TestSupport.ctx;
import static com.zalvezo.aidoo.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.app.backup.SharedPreferencesBackupHelper;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalvezo.aidoo.UI.ActionActivity;
import com.zalvezo.aidoo.UI.LoginActivity;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.receivers.SyncNotificationsReceiver;
import com.zalvezo.aidoo.utils.AidooNotification;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.location.utils.Utils;

import static org.robolectric.Shadows.shadowOf;

/** Availability, settings, tutorial and the system's entry points: J57-J61, J63-J67, J72, J73. */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

	private static SharedPreferences prefs(String name) {
		return ctx().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void j67_trackingStatusBroadcastWritesTheGpsPrefs() {
		Utils.setTrackingStatus(ctx(), 2, 0);
		idle();
		assertEquals(ctx().getString(R.string.gpsStateNoFix), prefs("AidooPrefs").getString("PREF_GPS_LAST_MSG", null));
		assertNotNull(prefs("AidooPrefs").getString("PREF_GPS_LAST_RECEIVED_DATE", null));
	}

	@Test
	public void j72_backupAgentBacksUpAidooPrefs() {
		AidooBackupAgent agent = Robolectric.setupBackupAgent(AidooBackupAgent.class);
		Object helper = ReflectionHelpers.<Map<String, Object>> getField(agent.getDispatcher(), "mHelpers")
				.get(AidooBackupAgent.SP_KEY_FOLLOW_LOCATION_CHANGES_AIDOO);
		assertTrue(helper instanceof SharedPreferencesBackupHelper);
		assertArrayEquals(new String[] { "AidooPrefs" }, ReflectionHelpers.<String[]> getField(helper, "mPrefGroups"));
	}

	@Test
	public void j73_uncaughtExceptionLeavesTrackingInactive() throws Exception {
		prefs("LOCATION_PREFS").edit().putBoolean("PREF_IS_TRACKING_ACTIVE", true).commit();
		Thread crashing = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("crash");
			}
		});
		crashing.start();
		crashing.join();
		assertFalse(prefs("LOCATION_PREFS").getBoolean("PREF_IS_TRACKING_ACTIVE", true));
	}

	/** Issue 4: the getters read what loadConfigsToPreferences's setters write from the Config rows. */
	@Test
	public void configGettersReadWhatTheSettersWrite() {
		String[][] rows = { { "EnableAcceptAction", "yes" }, { "EnableRefuseAction", "no" },
				{ "EnableClientCreation", "yes" }, { "EnableClientModification", "Yes" }, { "TrackingFrequency", "60" },
				{ "TrackingFrequencyInPrestation", "-1" } };
		for (String[] row : rows) {
			android.content.ContentValues v = new android.content.ContentValues();
			v.put("name", row[0]);
			v.put("value", row[1]);
			TestSupport.insert("configelt", v);
		}
		ConfigManager.loadConfigsToPreferences(ctx());
		assertTrue(ConfigManager.isAcceptActionEnabled(ctx()));
		assertFalse(ConfigManager.isRefuseActionEnabled(ctx()));
		assertTrue(ConfigManager.isClientCreationEnabled(ctx()));
		assertFalse(ConfigManager.isClientModificationEnabled(ctx()));
		assertTrue(ConfigManager.isContinuousTrackingEnabled(ctx(), false));
		assertFalse(ConfigManager.isContinuousTrackingEnabled(ctx(), true));
	}

	/** A started day as DayStatusActivity leaves it: the open type -100 availability of the user. */
	private static void dayStarted() {
		ContentValues day = new ContentValues();
		day.put("Action_Type", -100);
		day.put("Action_Ordre", 1);
		day.put("ParentId", -1);
		day.put("Action_Par", MTUtils.getUaid(ctx()));
		day.put("StartTime", MTUtils.getDateTime());
		TestSupport.insert("availabilities", day);
	}

	private static void reboot() {
		// Tracking had been connected before the reboot; its prefs outlive it.
		prefs("LOCATION_PREFS").edit().putBoolean("PREF_ALREADY_CONNECTED_TO_GMS", true).commit();
		ctx().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
	}

	@Test
	public void j65_bootOnAStartedDayRestartsTrackingAndTheDayNotification() {
		TestSupport.enterStandalone();
		ConfigManager.updateTrackingFrequencyForStandaloneMode(ctx(), 60);
		dayStarted();
		reboot();
		assertNotNull(shadowOf(notifications()).getNotification(AidooNotification.DAY_NOTIFICATION_ID));
		assertEquals(1, prefs("AidooPrefs").getInt("IS_TRACKING_ACTIVE", 0));
	}

	@Test
	public void j65_bootOnADayNotStartedDoesNothing() {
		TestSupport.enterStandalone();
		ConfigManager.updateTrackingFrequencyForStandaloneMode(ctx(), 60);
		reboot();
		assertNull(shadowOf(notifications()).getNotification(AidooNotification.DAY_NOTIFICATION_ID));
		assertEquals(0, prefs("AidooPrefs").getInt("IS_TRACKING_ACTIVE", 0));
	}

	private static NotificationManager notifications() {
		return (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void j66_syncBroadcastsBecomeNotificationsThatOpenTheirScreen() {
		String app = prefs("SyncPrefs").getString("PREF_APP_NAME", "");
		ctx().sendBroadcast(new Intent("com.zalvezo.aidoo.SYNC_NOTIFICATION").putExtra("notification_type", "new")
				.putExtra("EXTRA_APP_NAME", app));
		ctx().sendBroadcast(new Intent("com.zalvezo.aidoo.SYNC_NOTIFICATION").putExtra("notification_type", "error")
				.putExtra("error_code", "106").putExtra("EXTRA_APP_NAME", app));
		idle();
		Notification fresh = shadowOf(notifications()).getNotification(SyncNotificationsReceiver.NOTIFICATION_ID);
		assertEquals(ActionActivity.class.getName(),
				shadowOf(fresh.contentIntent).getSavedIntent().getComponent().getClassName());
		Notification error = shadowOf(notifications()).getNotification(SyncNotificationsReceiver.NOTIFICATION_SYNCHRO_ERROR_ID);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(error.contentIntent).getSavedIntent().getComponent().getClassName());

		// A successful sync takes the error away; a broadcast for another app is ignored.
		ctx().sendBroadcast(new Intent("com.zalvezo.aidoo.SYNC_NOTIFICATION").putExtra("notification_type", "cancel_error")
				.putExtra("EXTRA_APP_NAME", app));
		ctx().sendBroadcast(new Intent("com.zalvezo.aidoo.SYNC_NOTIFICATION").putExtra("notification_type", "error")
				.putExtra("error_code", "106").putExtra("EXTRA_APP_NAME", "other"));
		idle();
		assertNull(shadowOf(notifications()).getNotification(SyncNotificationsReceiver.NOTIFICATION_SYNCHRO_ERROR_ID));
	}
}
