package com.zalvezo.aidoo;

import static com.zalvezo.aidoo.TestSupport.ctx;
import static com.zalvezo.aidoo.TestSupport.idle;
import static com.zalvezo.aidoo.TestSupport.menu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.app.backup.SharedPreferencesBackupHelper;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zalvezo.aidoo.UI.ActionActivity;
import com.zalvezo.aidoo.UI.AidooMobile;
import com.zalvezo.aidoo.UI.JobStatusActivity;
import com.zalvezo.aidoo.UI.JobStatusAddActivity;
import com.zalvezo.aidoo.UI.JobStatusDetailsActivity;
import com.zalvezo.aidoo.UI.JobTypeActivity;
import com.zalvezo.aidoo.UI.JobTypeAddActivity;
import com.zalvezo.aidoo.UI.JobTypeDetailsActivity;
import com.zalvezo.aidoo.UI.LoginActivity;
import com.zalvezo.aidoo.UI.ParametersActivity;
import com.zalvezo.aidoo.UI.ParametersTimePickerActivity;
import com.zalvezo.aidoo.UI.VacationActivity;
import com.zalvezo.aidoo.UI.VacationTypeActivity;
import com.zalvezo.aidoo.UI.attachment.AttachmentActionListDialogFragment;
import com.zalvezo.aidoo.UI.attachment.AttachmentAddActivity;
import com.zalvezo.aidoo.UI.client.ClientActivity;
import com.zalvezo.aidoo.UI.tutorial.TutorialViewPagerActivity;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.receivers.SyncNotificationsReceiver;
import com.zalvezo.aidoo.utils.AidooNotification;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.aidoo.widget.AidooWidgetProvider;
import com.zalvezo.location.utils.Utils;

/** Availability, settings, tutorial and the system's entry points: J57-J61, J63-J67, J72, J73. */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

	private static SharedPreferences prefs(String name) {
		return ctx().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@After
	public void settle() throws Exception {
		TestSupport.settle();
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
		prefs("AidooPrefs").edit().putInt("IS_TRACKING_ACTIVE", 1).commit();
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
		assertFalse(shadowOf((LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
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

	@SuppressWarnings("deprecation")
	@Test
	public void j58_settingsStoreTheirChoicesInConfigPrefs() {
		TestSupport.enterStandalone();
		ParametersActivity settings = TestSupport.start(ParametersActivity.class, null);
		Preference jobStatus = settings.findPreference("CONFIG_JOBSTATUS");
		assertEquals(JobStatusActivity.class.getName(), jobStatus.getIntent().getComponent().getClassName());

		// The user picks "Under 5 minutes" in the job filter list, then a 60 s tracking frequency.
		settings.getPreferenceScreen().onItemClick(null, null, position(settings, "CONFIG_FILTER_NB_MINUTE_HIDE_ACTION"), 0);
		pick(3);
		assertEquals("5", prefs("ConfigPrefs").getString("CONFIG_FILTER_NB_MINUTE_HIDE_ACTION", null));
		assertEquals("Under 5 minutes", settings.findPreference("CONFIG_FILTER_NB_MINUTE_HIDE_ACTION").getSummary());
		settings.getPreferenceScreen().onItemClick(null, null, position(settings, "CONFIG_TRACKING_FREQUENCY"), 0);
		pick(3);
		assertEquals("60", prefs("ConfigPrefs").getString("CONFIG_TRACKING_FREQUENCY", null));
		assertEquals(60, ConfigManager.getTrackingFrenquency(ctx(), false));
	}

	/** Taps a row of the list dialog shown last, once it is laid out as on a screen. */
	private static void pick(int row) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The preference's row in the screen's list. */
	@SuppressWarnings("deprecation")
	private static int position(ParametersActivity settings, String key) {
		ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItem(i) == settings.findPreference(key))
				return i;
		throw new AssertionError(key);
	}

	@SuppressWarnings("deprecation")
	@Test
	public void j58_serverModeHidesTheStandaloneEntriesAndPicksThePostEncodingHour() {
		ContentValues postEncoding = new ContentValues();
		postEncoding.put("name", "EnablePostEncoding");
		postEncoding.put("value", "yes");
		TestSupport.insert("configelt", postEncoding);
		ConfigManager.loadConfigsToPreferences(ctx());
		ParametersActivity settings = TestSupport.start(ParametersActivity.class, null);
		assertNull(settings.findPreference("CONFIG_JOBSTATUS"));
		assertNull(settings.findPreference("CONFIG_TRACKING_FREQUENCY"));
		Intent hour = settings.findPreference("CONFIG_HOUR_OF_START_FOR_POSTENCODING").getIntent();

		ParametersTimePickerActivity picker = TestSupport.start(ParametersTimePickerActivity.class, hour);
		Button time = (Button) picker.findViewById(R.id.paramTimePickBtnTime);
		assertEquals("07:00", time.getText().toString());
		time.performClick();
		idle();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(8, 30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("08:30", prefs("ConfigPrefs").getString("CONFIG_HOUR_OF_START_FOR_POSTENCODING", null));
		assertEquals("08:30", time.getText().toString());
	}

	@Test
	public void j61_tutorialPagesThroughAndClosingClearsItsFlag() {
		@SuppressWarnings("deprecation")
		Intent tutorial = TestSupport.start(ParametersActivity.class, null).findPreference("PREF_SHOW_TUTORIAL").getIntent();
		TutorialViewPagerActivity activity = TestSupport.start(TutorialViewPagerActivity.class, tutorial);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		idle();
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView();
		assertEquals(ctx().getString(R.string.tutorialTitleSync),
				((TextView) page.findViewById(R.id.tutorialTitle)).getText().toString());
		assertTrue(ConfigManager.isDisplayTutorialEnabled(ctx()));
		page.findViewById(R.id.tutorialCloseButton).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(ConfigManager.isDisplayTutorialEnabled(ctx()));
	}

	/** The row of the list showing this text, once its loader delivered it. */
	private static int row(final ListView list, final String text) throws Exception {
		final int[] found = { -1 };
		TestSupport.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (text.equals(((Cursor) list.getAdapter().getItem(i)).getString(1)))
					found[0] = i;
			return found[0] >= 0;
		});
		return found[0];
	}

	private static void confirm() {
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void j59_jobStatusIsAddedEditedAndDeletedInEachLanguage() throws Exception {
		TestSupport.enterStandalone();
		JobStatusActivity statuses = TestSupport.start(JobStatusActivity.class, null);
		menu(statuses, R.string.addJobStatus);
		JobStatusAddActivity add = TestSupport.start(JobStatusAddActivity.class, TestSupport.nextStarted(statuses));
		((EditText) add.findViewById(R.id.etJobStatusLibelle)).setText("Waiting for parts");
		add.findViewById(R.id.btnJobStatusInsert).performClick();
		assertTrue(add.isFinishing());
		String order = TestSupport.value("libelles", "Libelle_Ordre", "Libelle_intitule=?", "Waiting for parts");
		assertEquals(3, TestSupport.count("libelles", "Libelle_Ordre=? AND Libelle_Objet_intitule=? "
				+ AidooConstants.QUERY_VIEW_ALL_LANGUAGE, order, "ACTION_STATUT"));

		ListView list = ((ListFragment) statuses.getSupportFragmentManager().findFragmentById(R.id.titles)).getListView();
		int pos = row(list, "Waiting for parts");
		list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
		Intent details = TestSupport.nextStarted(statuses);
		JobStatusDetailsActivity edit = TestSupport.start(JobStatusDetailsActivity.class, details);
		((EditText) edit.findViewById(R.id.etJobStatusLibelle)).setText("Parts ordered");
		edit.findViewById(R.id.btnJobStatusEdit).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(3, TestSupport.count("libelles", "Libelle_Ordre=? AND Libelle_intitule=? "
				+ AidooConstants.QUERY_VIEW_ALL_LANGUAGE, order, "Parts ordered"));

		JobStatusDetailsActivity delete = TestSupport.start(JobStatusDetailsActivity.class, details);
		delete.findViewById(R.id.btnJobStatusDelete).performClick();
		confirm();
		assertTrue(delete.isFinishing());
		assertEquals(3, TestSupport.count("libelles", "Libelle_Ordre=? AND SRS=3 " + AidooConstants.QUERY_VIEW_ALL_LANGUAGE
				+ AidooConstants.QUERY_VIEW_DELETED, order));
		assertEquals(0, TestSupport.count("libelles", "Libelle_Ordre=?", order));
	}

	@Test
	public void j60_jobTypeIsAddedWithItsPhotoLineEditedAndDeleted() throws Exception {
		TestSupport.enterStandalone();
		JobTypeActivity types = TestSupport.start(JobTypeActivity.class, null);
		menu(types, R.string.addJobType);
		JobTypeAddActivity add = TestSupport.start(JobTypeAddActivity.class, TestSupport.nextStarted(types));
		((EditText) add.findViewById(R.id.etJobTypeLibelle)).setText("Boiler service");
		add.findViewById(R.id.btnJobTypeDuration).performClick();
		TimePickerDialog duration = (TimePickerDialog) ShadowDialog.getLatestDialog();
		duration.updateTime(1, 30);
		duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		((CheckBox) add.findViewById(R.id.jobTypePicture)).setChecked(true);
		add.findViewById(R.id.btnJobTypeInsert).performClick();
		assertTrue(add.isFinishing());
		String type = TestSupport.value("libelles", "Libelle_Ordre", "Libelle_intitule=?", "Boiler service");
		assertEquals(3, TestSupport.count("libelles", "Libelle_Ordre=? AND Libelle_Objet_intitule=? "
				+ AidooConstants.QUERY_VIEW_ALL_LANGUAGE, type, "ACTION_TYPE"));
		assertEquals("90", TestSupport.value("actiontypes", "Duration", "typeid=?", type));
		assertEquals(1, TestSupport.count("atlines", "typeid=? AND missiontype=8", type));

		// The type's details: renamed, without its photo line.
		ListView list = ((ListFragment) types.getSupportFragmentManager().findFragmentById(R.id.titles)).getListView();
		int pos = row(list, "Boiler service");
		list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
		Intent details = TestSupport.nextStarted(types);
		JobTypeDetailsActivity edit = TestSupport.start(JobTypeDetailsActivity.class, details);
		CheckBox photo = (CheckBox) edit.findViewById(R.id.jobTypePicture);
		assertTrue(photo.isChecked());
		photo.setChecked(false);
		((EditText) edit.findViewById(R.id.etJobTypeLibelle)).setText("Boiler check");
		edit.findViewById(R.id.btnJobTypeEdit).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(3, TestSupport.count("libelles", "Libelle_Ordre=? AND Libelle_intitule=? "
				+ AidooConstants.QUERY_VIEW_ALL_LANGUAGE, type, "Boiler check"));
		assertEquals(0, TestSupport.count("atlines", "typeid=?", type));

		JobTypeDetailsActivity delete = TestSupport.start(JobTypeDetailsActivity.class, details);
		delete.findViewById(R.id.btnJobTypeDelete).performClick();
		confirm();
		assertEquals(0, TestSupport.count("actiontypes", "typeid=?", type));
		assertEquals(0, TestSupport.count("libelles", "Libelle_Ordre=?", type));
	}

	@Test
	public void j60_aValidityEndingBeforeItStartsIsRefused() {
		TestSupport.enterStandalone();
		int types = TestSupport.count("actiontypes", null);
		JobTypeAddActivity add = TestSupport.start(JobTypeAddActivity.class, null);
		((EditText) add.findViewById(R.id.etJobTypeLibelle)).setText("Boiler service");
		add.findViewById(R.id.jobTypeDateFrom).performClick();
		DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
		from.updateDate(from.getDatePicker().getYear() + 1, 0, 1);
		from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		add.findViewById(R.id.btnJobTypeInsert).performClick();
		assertEquals(ctx().getString(R.string.noValidTerm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(add.isFinishing());
		assertEquals(types, TestSupport.count("actiontypes", null));
	}

	/** A vacation type as the sync brings it: a negative typeid flagged 32, with its label. */
	private static void vacationType() {
		TestSupport.enterStandalone();
		ContentValues type = new ContentValues();
		type.put("typeid", -7);
		type.put("Flag", 32);
		type.put("SRS", 0);
		TestSupport.insert("actiontypes", type);
		ContentValues label = new ContentValues();
		label.put("Libelle_Objet_intitule", "ACTION_TYPE");
		label.put("Libelle_Ordre", -7);
		label.put("Libelle_intitule", "Holiday");
		label.put("Libelle_Langue", "EN");
		label.put("SRS", 0);
		TestSupport.insert("libelles", label);
	}

	private static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Picks the day in the date dialog the button opens. */
	private static void pickDay(Activity activity, int button, int fromToday) {
		activity.findViewById(button).performClick();
		idle();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** A vacation screen from the menu, every weekday box checked so that any date counts. */
	private static VacationActivity vacation() {
		VacationActivity vacation = TestSupport.start(VacationActivity.class, null);
		((CheckBox) vacation.findViewById(R.id.cbSaturday)).setChecked(true);
		((CheckBox) vacation.findViewById(R.id.cbSunday)).setChecked(true);
		return vacation;
	}

	@Test
	public void j57_absenceOfAPickedTypeOverSeveralDaysWritesAvailabilitiesAndTheirRecurrence() throws Exception {
		vacationType();
		VacationActivity vacation = vacation();
		vacation.findViewById(R.id.btnType).performClick();
		Intent pick = shadowOf(vacation).getNextStartedActivityForResult().intent;
		VacationTypeActivity types = TestSupport.start(VacationTypeActivity.class, pick);
		ListView list = ((ListFragment) types.getSupportFragmentManager().findFragmentById(R.id.titles)).getListView();
		int pos = row(list, "Holiday");
		list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
		assertTrue(types.isFinishing());
		shadowOf(vacation).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		assertEquals("Holiday", ((Button) vacation.findViewById(R.id.btnType)).getText().toString());

		pickDay(vacation, R.id.btnDateBegin, 1);
		pickDay(vacation, R.id.btnDateEnd, 3);
		((EditText) vacation.findViewById(R.id.comment)).setText("Family leave");
		vacation.findViewById(R.id.btnOk).performClick();
		assertTrue(vacation.isFinishing());
		String recurrence = TestSupport.value("recurrence", "_id", "DateFrom=? AND DateTo=? AND DaySelected=127", day(1), day(3));
		assertNotNull(recurrence);
		assertEquals(3, TestSupport.count("availabilities", "RecurrenceId=? AND Action_Type=-7 AND Action_Objet=?", recurrence,
				"Family leave"));
		assertEquals(day(2) + " 08:00:00", TestSupport.value("availabilities", "StartTime", "RecurrenceId=? AND StopTime=?",
				recurrence, day(2) + " 16:00:00"));
	}

	@Test
	public void j57_theAvailabilityRowOpensItsSummaryWhichEditsOrDeletesIt() throws Exception {
		vacationType();
		ContentValues absence = new ContentValues();
		absence.put("Action_Type", -7);
		absence.put("Action_Ordre", 0);
		absence.put("Action_Par", MTUtils.getUaid(ctx()));
		absence.put("Action_Objet", "Family leave");
		for (String column : new String[] { "Action_Date", "StartTime" })
			absence.put(column, day(0) + " 08:00:00");
		for (String column : new String[] { "Action_Date_Fin", "StopTime" })
			absence.put(column, day(0) + " 12:00:00");
		absence.put("SRS", 0);
		long id = TestSupport.insert("availabilities", absence);
		ConfigManager.setDisplayTutorial(ctx(), false);

		ActionActivity home = TestSupport.start(ActionActivity.class, null);
		ListView list = ((ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.titles)).getListView();
		int pos = row(list, "Family leave");
		list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
		idle();
		AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Holiday", ((TextView) summary.findViewById(R.id.avName)).getText().toString());
		assertEquals("08:00 - 12:00", ((TextView) summary.findViewById(R.id.avDetHour)).getText().toString());
		assertEquals(View.VISIBLE, summary.findViewById(R.id.btn_avDet_edit).getVisibility());
		summary.findViewById(R.id.btn_avDet_edit).performClick();
		Intent edit = TestSupport.nextStarted(home);
		assertEquals(id, edit.getLongExtra(VacationActivity.EXTRA_AVAILABILITY_ID, -1));

		VacationActivity vacation = TestSupport.start(VacationActivity.class, edit);
		assertTrue(((CheckBox) vacation.findViewById(R.id.cbMorning)).isChecked());
		assertFalse(((CheckBox) vacation.findViewById(R.id.cbAfternoon)).isChecked());
		// The typed comment outlives a box ticked after it.
		((EditText) vacation.findViewById(R.id.comment)).setText("Family leave, whole day");
		((CheckBox) vacation.findViewById(R.id.cbAfternoon)).setChecked(true);
		vacation.findViewById(R.id.btnOk).performClick();
		assertEquals(1, TestSupport.count("availabilities", "Action_Type=-7"));
		assertEquals("Family leave, whole day", TestSupport.value("availabilities", "Action_Objet", "_id=?", "" + id));
		assertEquals(day(0) + " 16:00:00", TestSupport.value("availabilities", "StopTime", "_id=?", "" + id));

		VacationActivity delete = TestSupport.start(VacationActivity.class, edit);
		menu(delete, R.string.delete);
		confirm();
		assertTrue(delete.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
		assertEquals(0, TestSupport.count("availabilities", "_id=?", "" + id));
	}

	@Test
	public void j57_anEndBeforeTheStartNoTypeOrNoDayIsRefused() {
		vacationType();
		VacationActivity vacation = vacation();
		pickDay(vacation, R.id.btnDateBegin, 3);
		pickDay(vacation, R.id.btnDateEnd, 1);
		// The range never runs backwards: the start follows the end back.
		assertEquals(((Button) vacation.findViewById(R.id.btnDateEnd)).getText(),
				((Button) vacation.findViewById(R.id.btnDateBegin)).getText());

		vacation.findViewById(R.id.btnOk).performClick();
		idle();
		assertEquals(ctx().getString(R.string.vacationTypeNotSelected),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		for (int box : new int[] { R.id.cbMonday, R.id.cbTuesday, R.id.cbWednesday, R.id.cbThursday, R.id.cbFriday,
				R.id.cbSaturday, R.id.cbSunday })
			((CheckBox) vacation.findViewById(box)).setChecked(false);
		vacation.findViewById(R.id.btnOk).performClick();
		idle();
		assertEquals(ctx().getString(R.string.vacationDayNumberInsufficient),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(vacation.isFinishing());
		assertEquals(0, TestSupport.count("availabilities", "Action_Type=-7"));
	}

	/** Attachments allowed by the server config, as a sync loads it. */
	private static void attachmentsAllowed() {
		TestSupport.enterStandalone();
		ContentValues config = new ContentValues();
		config.put("name", "EnableAttachmentAdd");
		config.put("value", "yes");
		TestSupport.insert("configelt", config);
		ConfigManager.loadConfigsToPreferences(ctx());
	}

	/** A job of the user in the given state, with its attachment order (WorkOrder 16); returns the order id. */
	private static long jobWithAttachments(String subject, int ordre) {
		ContentValues job = new ContentValues();
		job.put("Action_Objet", subject);
		job.put("Action_ordre", ordre);
		job.put("Action_Par", MTUtils.getUaid(ctx()));
		job.put("StartTime", day(0) + " 09:00:00");
		long id = TestSupport.insert("actions", job);
		ContentValues order = new ContentValues();
		order.put("TargetId", id);
		order.put("WorkOrder", 16);
		return TestSupport.insert("orders", order);
	}

	/** What another app's share of a small PDF puts in its SEND intent. */
	private static Intent shareFile() throws Exception {
		File pdf = new File(ctx().getCacheDir(), "report.pdf");
		FileOutputStream out = new FileOutputStream(pdf);
		out.write("%PDF-1.4".getBytes());
		out.close();
		return new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
	}

	private static String attachedFile(String target, long id) {
		return TestSupport.value("files", "FileName", "_id=(SELECT FileId FROM attachments WHERE " + target + "=?)", "" + id);
	}

	@Test
	public void j63_aSharedFileIsAttachedToTheRunningJob() throws Exception {
		attachmentsAllowed();
		long order = jobWithAttachments("Boiler service", 1);
		Intent send = shareFile();
		assertEquals(AttachmentAddActivity.class.getName(),
				ctx().getPackageManager().resolveActivity(send, 0).activityInfo.name);
		AttachmentAddActivity share = TestSupport.start(AttachmentAddActivity.class, send);
		confirm();
		assertEquals("report.pdf", attachedFile("OrderId", order));
		assertEquals("8", TestSupport.value("files", "FileSize", "FileName=?", "report.pdf"));
		assertEquals(ActionActivity.class.getName(), TestSupport.nextStarted(share).getComponent().getClassName());
	}

	@Test
	public void j63_inAcceptModeTheSharedFileGoesToTheAcceptedRunningJob() throws Exception {
		attachmentsAllowed();
		ContentValues accept = new ContentValues();
		accept.put("name", "EnableAcceptAction");
		accept.put("value", "yes");
		TestSupport.insert("configelt", accept);
		ConfigManager.loadConfigsToPreferences(ctx());
		long order = jobWithAttachments("Boiler service", 64 | 1);
		TestSupport.start(AttachmentAddActivity.class, shareFile());
		confirm();
		assertEquals("report.pdf", attachedFile("OrderId", order));
	}

	@Test
	public void j63_withSeveralJobsTheSharedTextGoesToThePickedOne() throws Exception {
		attachmentsAllowed();
		jobWithAttachments("Boiler service", 1);
		long picked = jobWithAttachments("Roof repair", 16384 | 1);
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://example.com/plan");
		AttachmentAddActivity share = TestSupport.start(AttachmentAddActivity.class, text);
		AttachmentActionListDialogFragment jobs = (AttachmentActionListDialogFragment) share.getSupportFragmentManager()
				.findFragmentByTag("dialogAction");
		ListView list = (ListView) jobs.getDialog().findViewById(android.R.id.list);
		int pos = row(list, "Roof repair");
		list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
		((AlertDialog) jobs.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		confirm();
		assertEquals("http://example.com/plan", attachedFile("OrderId", picked));
	}

	@Test
	public void j63_withoutARunningJobTheFileGoesToAPickedClient() throws Exception {
		attachmentsAllowed();
		Intent send = shareFile();
		ActivityController<AttachmentAddActivity> sharing = Robolectric.buildActivity(AttachmentAddActivity.class, send).setup();
		AttachmentAddActivity share = sharing.get();
		ShadowActivity.IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
		assertEquals("ACTION_PICK", pick.intent.getAction());
		sharing.pause();
		ClientActivity clients = TestSupport.start(ClientActivity.class, pick.intent);
		final ListView list = ((ListFragment) clients.getSupportFragmentManager().findFragmentById(R.id.listPane)).getListView();
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		long client = list.getAdapter().getItemId(0);
		list.performItemClick(null, 0, client);
		shadowOf(share).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(clients).getResultIntent());
		sharing.resume();
		confirm();
		assertEquals("report.pdf", attachedFile("ShopId", client));

		// A share that carries no file is turned away.
		AttachmentAddActivity empty = TestSupport.start(AttachmentAddActivity.class, new Intent(Intent.ACTION_SEND).setType("application/pdf"));
		assertTrue(empty.isFinishing());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A home screen updates every widget of a provider named by its component; Robolectric's shadow takes ids only. */
	@Implements(AppWidgetManager.class)
	public static class ShadowHomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Config(shadows = ShadowHomeScreen.class)
	@Test
	public void j64_widgetShowsTheDayAndTodaysJobsFollowsTheirChangesAndOpensTheApp() throws Exception {
		TestSupport.enterStandalone();
		dayStarted();
		ContentValues job = new ContentValues();
		job.put("Action_Objet", "Boiler service");
		job.put("ActionAddrName", "Bakery Dupont");
		job.put("Action_ordre", 0);
		job.put("Action_Par", MTUtils.getUaid(ctx()));
		job.put("StartTime", day(0) + " 10:00:00");
		job.put("Action_Date", day(0) + " 10:00:00");
		job.put("Action_Date_Fin", day(0) + " 11:00:00");
		long id = TestSupport.insert("actions", job);

		final AppWidgetManager widgets = AppWidgetManager.getInstance(ctx());
		final int widget = shadowOf(widgets).createWidget(AidooWidgetProvider.class, R.layout.widget_layout);
		ctx().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(
				new ComponentName(ctx(), AidooWidgetProvider.class)));
		idle();
		View view = shadowOf(widgets).getViewFor(widget);
		assertEquals(R.drawable.ic_action_sun,
				shadowOf(((ImageView) view.findViewById(R.id.widgetDayStatus)).getDrawable()).getCreatedFromResId());
		assertEquals("Bakery Dupont", text(view, R.id.listActItemClient1));
		assertEquals("Boiler service", text(view, R.id.listActItemSubject1));
		assertEquals("10:00 - 11:00", text(view, R.id.listActItemHour1));

		// The job starts: the widget follows the change of the Actions row.
		ContentValues started = new ContentValues();
		started.put("Action_ordre", 1);
		ctx().getContentResolver().update(TestSupport.uri("actions"), started, "_id=?", new String[] { "" + id });
		TestSupport.waitFor(() -> text(shadowOf(widgets).getViewFor(widget), R.id.listActItemHour1).equals("10:00 - ..."));

		shadowOf(widgets).getViewFor(widget).findViewById(R.id.widgetLayout).performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AidooMobile.class.getName(), opened.getComponent().getClassName());
	}
}
