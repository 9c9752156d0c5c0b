package com.zalvezo.aidoo;

import static com.zalvezo.aidoo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvezo.aidoo.UI.ActionActivity;
import com.zalvezo.aidoo.UI.ActionAddActivity;
import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.UI.ActionListFragment;
import com.zalvezo.aidoo.UI.ActionTypeActivity;
import com.zalvezo.aidoo.UI.AidooMobile;
import com.zalvezo.aidoo.UI.EditActionActivity;
import com.zalvezo.aidoo.UI.LoginActivity;
import com.zalvezo.aidoo.UI.ParametersActivity;
import com.zalvezo.aidoo.UI.SimplifiedDesignFragment;
import com.zalvezo.aidoo.UI.account.AccountActivity;
import com.zalvezo.aidoo.UI.client.ClientActivity;
import com.zalvezo.aidoo.UI.contact.ContactActivity;
import com.zalvezo.aidoo.UI.photo.ActionDetailsPhotoActivity;
import com.zalvezo.aidoo.UI.report.ReportDashboardActivity;
import com.zalvezo.aidoo.UI.tutorial.TutorialViewPagerActivity;
import com.zalvezo.aidoo.UI.utils.ReasonWhyNotDoneActivity;
import com.zalvezo.sync.SyncUtils;

/** The start, standalone mode and the main screen (jobs J01, J04, J08, J09, J15-J20, J62). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	private static SharedPreferences prefs(String name) {
		return ctx().getSharedPreferences(name, 0);
	}

	private static void clickDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	/** Days from today, as "yyyy-MM-dd". */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return DAY.format(c.getTime());
	}

	/** A job of the current user, as a sync or ActionAddActivity writes it. */
	private static long job(String subject, String start, int ordre) {
		ContentValues v = new ContentValues();
		v.put("Action_Objet", subject);
		v.put("Action_Date", start);
		v.put("Action_Date_Fin", start);
		v.put("StartTime", start);
		v.put("StopTime", start);
		v.put("Action_Type", 1);
		v.put("Action_ordre", ordre);
		v.put("Action_Par", prefs("SyncPrefs").getString("PREF_USERID", ""));
		v.put("Cree_Auteur", prefs("SyncPrefs").getString("PREF_USERID", ""));
		return insert("actions", v);
	}

	private static ListView jobList(ActionActivity main) {
		return ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.titles)).getListView();
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(() -> list.getAdapter().getCount() == rows);
	}

	private static String routeOf() {
		Activity a = Robolectric.buildActivity(AidooMobile.class).setup().get();
		assertTrue(a.isFinishing());
		return nextStarted(a).getComponent().getClassName();
	}

	@After
	public void settle() throws Exception {
		TestSupport.settle();
	}

	@Test
	public void j01_routesFreshInstallToLoginAndSetUpOrStandaloneToMainScreen() {
		assertEquals(LoginActivity.class.getName(), routeOf());

		prefs("SyncPrefs").edit().putInt("PREF_APP_STATE", 2).putString("PREF_APP_SCRIPT_VERSION", "1.3.0.1").commit();
		assertEquals(ActionActivity.class.getName(), routeOf());
		// a script version with a two-digit part is newer than 1.3.0.1, not older
		prefs("SyncPrefs").edit().putString("PREF_APP_SCRIPT_VERSION", "1.10.0.0").commit();
		assertEquals(ActionActivity.class.getName(), routeOf());

		prefs("SyncPrefs").edit().putInt("PREF_APP_STATE", 0).commit();
		prefs("AidooPrefs").edit().putBoolean("STANDALONE_MODE", true).commit();
		assertEquals(ActionActivity.class.getName(), routeOf());
	}

	@Test
	public void j01_oldScriptAsksForUpdateAndOldPrefsAreCopiedIntoSyncPrefs() {
		prefs("AidooPrefs").edit().putString("PREF_APP_VERSION", "1.0.5.9").putInt("PREF_APP_STATE", 2)
				.putString("PREF_APP_SCRIPT_VERSION", "1.2.0.0").putString("PREF_LOGIN", "jdoe")
				.putString("PREF_USERID", "42").commit();
		Activity a = Robolectric.buildActivity(AidooMobile.class).setup().get();
		Intent next = nextStarted(a);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("EXTRA_APPLICATION_UPDATE", false));
		SharedPreferences sync = prefs("SyncPrefs");
		assertEquals(2, sync.getInt("PREF_APP_STATE", 0));
		assertEquals("jdoe", sync.getString("PREF_LOGIN", ""));
		assertEquals("42", sync.getString("PREF_USERID", ""));
		assertEquals("null", sync.getString("PREF_IP", ""));
		assertEquals("com.zalvezo.aidoo.db.MTAidoo", sync.getString("PREF_CONTENT_PROVIDER_AUTHORITY", ""));
		// once the update login has brought the script up to date, the next start opens the job list
		// instead of copying the old settings again
		sync.edit().putString("PREF_APP_SCRIPT_VERSION", "1.3.0.1").commit();
		assertEquals(ActionActivity.class.getName(), routeOf());
	}

	@Test
	public void j04_standaloneButtonInsertsDemoDataAndOpensTheJobList() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.logBtnStandalone).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		idle();
		assertTrue(prefs("AidooPrefs").getBoolean("STANDALONE_MODE", false));
		assertEquals("1", prefs("SyncPrefs").getString("PREF_USERID", ""));
		assertTrue(count("shops", null) > 0);
		assertTrue(count("actiontypes", null) > 0);
		Intent next = nextStarted(login);
		assertEquals(ActionActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());

		ActionActivity main = start(ActionActivity.class, next);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.titles) instanceof ActionListFragment);
		// The first time, the tutorial comes over it.
		asks(main, TutorialViewPagerActivity.class);
	}

	/** A user set up by a full sync: its state, a client and the table map the sync writes into MTSync.db. */
	private static long syncedUser() {
		prefs("SyncPrefs").edit().putInt("PREF_APP_STATE", 2).putString("PREF_APP_SCRIPT_VERSION", "1.3.0.1")
				.putString("PREF_USERID", "7").putString("PREF_LOGIN", "jdoe").commit();
		ContentValues shop = new ContentValues();
		shop.put("SRS", 0);
		shop.put("Name", "Bakery");
		long id = insert("shops", shop);
		SyncUtils.toSyncTableNames(ctx());
		SQLiteDatabase sync = ctx().openOrCreateDatabase("MTSync.db", 0, null);
		String[] tables = { "shops", "actions" };
		String[] fields = { "SRS", "_id", "Name" };
		for (int t = 0; t < tables.length; t++) {
			sync.execSQL("INSERT INTO SyncTable (position, table_name, event_name, sync_type) VALUES (?, ?, ?, 1)",
					new Object[] { t, tables[t], tables[t].toUpperCase() });
			for (int i = 0; i < fields.length; i++)
				sync.execSQL("INSERT INTO SyncField (table_name, field_name, tag_name, type) VALUES (?, ?, ?, ?)",
						new Object[] { tables[t], fields[i], "F" + i, i < 2 ? 1 : 2 });
		}
		sync.close();
		return id;
	}

	@Test
	public void j08_accountShowsInfoLogAndDatabaseAndTogglesSrs() throws Exception {
		long shop = syncedUser();
		prefs("SyncFeedPrefs").edit().putInt("SYNCFEED_NB_FEED", 2).putString("SYNCFEED_FEED_0", "first sync")
				.putString("SYNCFEED_FEED_1", "second sync").commit();
		ActionActivity main = start(ActionActivity.class, new Intent());
		menu(main, R.string.menuAccount);
		AccountActivity account = start(AccountActivity.class, nextStarted(main));
		assertEquals(3, account.getSupportActionBar().getTabCount());
		assertEquals("jdoe", ((TextView) account.findViewById(R.id.tvLogin)).getText().toString());
		assertEquals("7", ((TextView) account.findViewById(R.id.uaid)).getText().toString());

		account.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals("second sync\nfirst sync\n", ((TextView) account.findViewById(R.id.tvSyncInfos)).getText().toString());

		account.getSupportActionBar().setSelectedNavigationItem(2);
		idle();
		assertEquals("shops / 1", ((Spinner) account.findViewById(R.id.spinTableName)).getSelectedItem());
		ListView records = (ListView) account.findViewById(R.id.listRecord);
		assertEquals(1, records.getAdapter().getCount());
		records.performItemClick(records.getChildAt(0), 0, 0);
		idle();
		View dialog = ((android.support.v4.app.DialogFragment) account.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		String content = ((TextView) dialog.findViewById(R.id.paramDetContent)).getText().toString();
		assertTrue(content, content.startsWith("SRS: 0\n_id: " + shop + "\nName: Bakery\n"));
		dialog.findViewById(R.id.paramDetBtnChangeSRS).performClick();
		assertEquals("1", value("shops", "SRS", "_id=?", "" + shop));
		dialog.findViewById(R.id.paramDetBtnChangeSRS).performClick();
		assertEquals("0", value("shops", "SRS", "_id=?", "" + shop));
	}

	@Test
	public void j08_resetDatabasesEmptiesTheTablesAndReturnsToLogin() {
		syncedUser();
		AccountActivity account = start(AccountActivity.class, new Intent());
		account.findViewById(R.id.btnResetDatabases).performClick();
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(count("shops", null) > 0);

		account.findViewById(R.id.btnResetDatabases).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, count("shops", null));
		assertEquals(0, prefs("SyncPrefs").getInt("PREF_APP_STATE", -1));
		assertEquals(LoginActivity.class.getName(), nextStarted(account).getComponent().getClassName());
		assertTrue(account.isFinishing());
	}

	@Test
	public void j09_demoModulesAddTheirRowsAndTechnicianJobsAreListed() throws Exception {
		enterStandalone();
		ActionActivity home = start(ActionActivity.class, new Intent());
		// In standalone mode the sync icon opens the account screen, with the demo tabs first.
		menu(home, R.string.menuSync);
		final AccountActivity account = (AccountActivity) opens(home, AccountActivity.class);
		assertEquals(4, account.getSupportActionBar().getTabCount());
		account.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		final Button technicians = (Button) account.findViewById(R.id.accountAdvModulesEnableTechiciansButton);
		assertTrue(technicians.isEnabled());
		technicians.performClick();
		waitFor(() -> !technicians.isEnabled());
		assertEquals(account.getString(R.string.activated), technicians.getText().toString());
		assertTrue(count("atlines", "missiontype=?", "2") > 0);
		assertEquals(10, count("actions", "Action_Objet=?", "Demo service job"));

		final Button marketing = (Button) account.findViewById(R.id.accountAdvModulesEnableFieldMarketingButton);
		marketing.performClick();
		waitFor(() -> !marketing.isEnabled());
		assertTrue(count("atlines", "missiontype=?", "6") > 0);
		assertTrue(count("sections", null) > 0);

		ActionActivity main = start(ActionActivity.class, new Intent());
		// One job a day from today: today's is in the day list.
		ListView list = jobList(main);
		waitForRows(list, 1);
		assertEquals("Demo service job", ((TextView) list.getChildAt(0).findViewById(R.id.listActItemAction)).getText());
	}

	@Test
	public void j09_leavingStandaloneWipesTheDemoAndReturnsToLogin() {
		enterStandalone();
		AccountActivity account = start(AccountActivity.class, new Intent());
		account.findViewById(R.id.btnGoToEnterprise).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertFalse(AidooConstants.isInStandaloneMode(ctx()));
		assertEquals(0, count("shops", null));
		assertEquals(LoginActivity.class.getName(), nextStarted(account).getComponent().getClassName());
	}

	@Test
	public void j15_jobListShowsTheChosenDaysJobsAndAvailabilitiesAndSwipesDays() throws Exception {
		enterStandalone();
		job("Morning job", day(0) + " 09:00:00", 0);
		job("Afternoon job", day(0) + " 14:00:00", 0);
		job("Next year job", day(400) + " 09:00:00", 0);
		job("To do job", "2000-01-01 00:00:00", 0);
		ContentValues off = new ContentValues();
		off.put("Action_Par", 1);
		off.put("Action_Type", -5);
		off.put("Action_Ordre", 0);
		off.put("ParentId", -1);
		off.put("StartTime", day(0) + " 12:00:00");
		off.put("StopTime", day(0) + " 13:00:00");
		off.put("Action_Date", day(0) + " 12:00:00");
		off.put("Action_Date_Fin", day(0) + " 13:00:00");
		insert("availabilities", off);

		ActionActivity main = start(ActionActivity.class, new Intent());
		ListView list = jobList(main);
		waitForRows(list, 3);
		StringBuilder texts = new StringBuilder();
		StartApp.collectTexts(list, texts);
		assertTrue(texts.toString(), texts.toString().contains("Morning job"));

		// Right to left: the next day, which has nothing.
		swipe(list, 300, 20);
		waitForRows(list, 0);
		assertEquals(day(1), prefs("AidooPrefs").getString("ACTIONLIST_DATETOSELECT", ""));
		swipe(list, 20, 300);
		waitForRows(list, 3);

		// The action bar spinner: day, week, month, to do.
		main.getSupportActionBar().setSelectedNavigationItem(1);
		waitForRows(list, 3);
		main.getSupportActionBar().setSelectedNavigationItem(2);
		waitForRows(list, 3);
		main.getSupportActionBar().setSelectedNavigationItem(3);
		waitForRows(list, 1);
		assertEquals(5, prefs("AidooPrefs").getInt("ACTIONLIST_VIEWTYPE", 0));
	}

	@Test
	public void j15_aWeekSwipeFromLateDecemberStepsOneWeek() throws Exception {
		enterStandalone();
		prefs("AidooPrefs").edit().putInt("ACTIONLIST_VIEWTYPE", 2).commit();
		ActionActivity main = start(ActionActivity.class, new Intent());
		// The home always opens on today; the week shown is put on 30 December 2024, in week 1 of 2025.
		Field shown = ActionListFragment.class.getDeclaredField("dateToSelect");
		shown.setAccessible(true);
		shown.set(main.getSupportFragmentManager().findFragmentById(R.id.titles), "2024-12-30");
		ListView list = jobList(main);
		swipe(list, 20, 300);
		assertEquals("2024-12-23", prefs("AidooPrefs").getString("ACTIONLIST_DATETOSELECT", ""));
		swipe(list, 300, 20);
		swipe(list, 300, 20);
		assertEquals("2025-01-06", prefs("AidooPrefs").getString("ACTIONLIST_DATETOSELECT", ""));
	}

	/** A quick horizontal fling across the list. */
	private static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 50, 0));
		idle();
	}

	private static ActivityController<ActionActivity> simplifiedHome() {
		syncedUser();
		ContentValues me = new ContentValues();
		me.put("SRS", 0);
		me.put("uaid", 7);
		me.put("LastName", "Doe");
		me.put("FirstName", "John");
		insert("personnels", me);
		config("EnableSimplifiedDesign", "yes", "EnableAcceptAction", "yes", "EnableRefuseAction", "yes");
		job("Fix the oven", day(0) + " 10:00:00", 0);
		return Robolectric.buildActivity(ActionActivity.class, new Intent()).setup();
	}

	@Test
	public void j16_simplifiedHomeShowsTheNextJobAndTheDrawerAndAccepts() {
		ActivityController<ActionActivity> home = simplifiedHome();
		ActionActivity main = home.get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.titles) instanceof SimplifiedDesignFragment);
		assertNull(main.findViewById(R.id.navigationBar));
		assertEquals("Doe John", ((TextView) main.findViewById(R.id.sdtvUserName)).getText().toString());
		assertEquals("Fix the oven", ((TextView) main.findViewById(R.id.simpActItemAction)).getText().toString());
		ListView drawer = (ListView) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals(main.getString(R.string.clientList), drawer.getAdapter().getItem(1));

		View accept = main.findViewById(R.id.btn_actDet_accept);
		assertEquals(View.VISIBLE, accept.getVisibility());
		accept.performClick();
		assertEquals("68", value("actions", "Action_ordre", "Action_Objet=?", "Fix the oven"));
		assertEquals(View.GONE, main.findViewById(R.id.btn_actDet_accept).getVisibility());

		// A change of type: the picked type is written to the shown job, and its card shows it.
		ContentValues label = new ContentValues();
		label.put("SRS", 0);
		label.put("Libelle_Objet_intitule", "ACTION_TYPE");
		label.put("Libelle_Ordre", 502);
		label.put("Libelle_intitule", "Repair");
		label.put("Libelle_Langue", "EN");
		insert("libelles", label);
		main.findViewById(R.id.sdbEditJobType).performClick();
		home.pause(); // the type list covers the home screen until it answers
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(ActionTypeActivity.EXTRA_ACTION_TYPEID, 502));
		home.resume();
		assertEquals("502", value("actions", "Action_Type", "Action_Objet=?", "Fix the oven"));
		assertEquals("Repair", ((TextView) main.findViewById(R.id.simpActItemType)).getText().toString());
	}

	@Test
	public void j17_refusalGoesThroughTheReasonAndMarksTheJobRefused() throws Exception {
		ActionActivity main = simplifiedHome().get();
		ContentValues reason = new ContentValues();
		reason.put("SRS", 0);
		reason.put("libelle_objet_type", "REASON_WHY");
		reason.put("Libelle_Objet_intitule", "Niet_Bereikbaar");
		reason.put("Libelle_Ordre", 3);
		reason.put("Libelle_intitule", "Nobody there");
		reason.put("Libelle_Langue", "EN");
		insert("libelles", reason);

		main.findViewById(R.id.btn_actDet_refuse).performClick();
		Intent toReason = nextStarted(main);
		assertEquals(ReasonWhyNotDoneActivity.class.getName(), toReason.getComponent().getClassName());
		ReasonWhyNotDoneActivity why = start(ReasonWhyNotDoneActivity.class, toReason);
		final ListView reasons = (ListView) why.findViewById(android.R.id.list);
		waitForRows(reasons, 1);
		reasons.performItemClick(reasons.getChildAt(0), 0, 3);
		why.findViewById(R.id.buttonPositive).performClick();
		assertEquals("3", value("actions", "reason_id", "Action_Objet=?", "Fix the oven"));
		Intent toPhoto = nextStarted(why);
		assertTrue(why.isFinishing());

		// The refusal is recorded with its photo: the camera app answers with a picture.
		shadowOf(ctx().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
		android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		shadowOf(ctx().getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
		TestSupport.installMediaStore();
		org.robolectric.android.controller.ActivityController<ActionDetailsPhotoActivity> screen = Robolectric
				.buildActivity(ActionDetailsPhotoActivity.class, toPhoto).setup();
		ActionDetailsPhotoActivity photo = screen.get();
		assertEquals(View.GONE, photo.findViewById(R.id.actDetPictBtnPositive).getVisibility());
		photo.findViewById(R.id.btn_actDetPict_take).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(photo).getNextStartedActivityForResult();
		android.net.Uri out = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		java.io.FileOutputStream file = new java.io.FileOutputStream(out.getPath());
		android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		screen.pause();
		shadowOf(photo).receiveResult(shot.intent, Activity.RESULT_OK, null);
		screen.resume();
		idle();
		assertEquals(1, count("pictures", null));
		photo.findViewById(R.id.actDetPictBtnPositive).performClick();
		int ordre = Integer.parseInt(value("actions", "Action_ordre", "Action_Objet=?", "Fix the oven"));
		assertEquals(128 | 4, ordre);
	}

	/** Picks the first row of the list another screen shows for a result, and hands the result back. */
	private static void pick(ActionBarActivity from, Class<? extends Activity> picker, int listId) throws Exception {
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
		Activity screen = start(picker, asked.intent);
		ListView list = (ListView) screen.findViewById(listId);
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	@Test
	public void j18_plansAJobForAPickedClientTypeDateAndTime() throws Exception {
		enterStandalone();
		ActionActivity main = start(ActionActivity.class, new Intent());
		menu(main, R.string.menuActionAdd);
		ActionAddActivity add = start(ActionAddActivity.class, nextStarted(main));
		add.findViewById(R.id.addActBtnPlan).performClick();
		((TextView) add.findViewById(R.id.addActEtSuj)).setText("Yearly check");

		add.findViewById(R.id.addActBtnSelectType).performClick();
		pick(add, ActionTypeActivity.class, android.R.id.list);
		// No client yet: refused.
		add.findViewById(R.id.addActBtnAdd).performClick();
		assertEquals(add.getString(R.string.pickClient), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("actions", null));

		add.findViewById(R.id.addActBtnSelect).performClick();
		pick(add, ClientActivity.class, android.R.id.list);
		String client = ((Button) add.findViewById(R.id.addActBtnSelect)).getText().toString();
		assertEquals(value("shops", "Name", "Name=?", client), client);

		Calendar today = Calendar.getInstance();
		add.findViewById(R.id.addActBtnSelectDate).performClick();
		idle();
		android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		add.findViewById(R.id.addActBtnSelectHour).performClick();
		idle();
		((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 30);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("14:30", ((Button) add.findViewById(R.id.addActBtnSelectHour)).getText().toString());

		add.findViewById(R.id.addActBtnAdd).performClick();
		assertEquals(day(0) + " 14:30:00", value("actions", "StartTime", "Action_Objet=?", "Yearly check"));
		assertEquals(value("shops", "_id", "Name=?", client), value("actions", "Societe_Id", "Action_Objet=?", "Yearly check"));
		assertEquals(client, value("actions", "ActionAddrName", "Action_Objet=?", "Yearly check"));
		assertFalse("-1".equals(value("actions", "Action_Type", "Action_Objet=?", "Yearly check")));
		Intent back = nextStarted(add);
		assertEquals("EXTRA_ACTION_ADD_RESULT", back.getAction());
		assertEquals(0, back.getIntExtra("EXTRA_DO_ACTION", -1));

		ListView list = jobList(start(ActionActivity.class, back));
		waitForRows(list, 1);
		assertEquals("Yearly check", ((TextView) list.getChildAt(0).findViewById(R.id.listActItemAction)).getText());
	}

	@Test
	public void j18_aNewJobNotPlannedStartsAtOnce() throws Exception {
		enterStandalone();
		startDay();
		ActionActivity main = start(ActionActivity.class, new Intent());
		menu(main, R.string.menuActionAdd);
		ActionAddActivity add = start(ActionAddActivity.class, nextStarted(main));
		add.findViewById(R.id.addActBtnSelectType).performClick();
		pick(add, ActionTypeActivity.class, android.R.id.list);
		add.findViewById(R.id.addActBtnSelect).performClick();
		pick(add, ClientActivity.class, android.R.id.list);
		add.findViewById(R.id.addActBtnAdd).performClick();
		Intent back = nextStarted(add);
		assertEquals(1, back.getIntExtra("EXTRA_DO_ACTION", -1));
		long id = back.getLongExtra("EXTRA_NEWID", -1);

		ActionActivity home = start(ActionActivity.class, back);
		assertEquals(id, asks(home, ActionDetailsActivity.class).getLongExtra(ActionDetailsActivity.EXTRA_ID_ACTION, -1));
		assertEquals("1", value("actions", "Action_ordre", "_id=?", "" + id));
	}

	/** The row of this job, scrolled into view. */
	private static View row(ListView list, String subject) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.database.Cursor c = (android.database.Cursor) list.getAdapter().getItem(i);
			if (subject.equals(c.getString(c.getColumnIndex("Objet")))) {
				list.setSelection(i);
				idle();
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + subject);
	}

	private static void longPress(ListView list, String subject) {
		View row = row(list, subject);
		int position = list.getPositionForView(row);
		// What AbsListView does on a long press.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
		idle();
	}

	@Test
	public void j19_longPressOnAPlannedJobEditsOrDeletesIt() throws Exception {
		enterStandalone();
		long mine = job("Planned here", day(0) + " 09:00:00", 0);
		job("Already started", day(0) + " 10:00:00", 1);
		ActionActivity main = start(ActionActivity.class, new Intent());
		ListView list = jobList(main);
		waitForRows(list, 2);

		longPress(list, "Planned here");
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		Intent edit = nextStarted(main);
		assertEquals(EditActionActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(mine, edit.getLongExtra(EditActionActivity.EXTRA_ID, -1));
		assertEquals(EditActionActivity.ACTION_COMMENT, edit.getIntExtra(EditActionActivity.EXTRA_ACTION, -1));

		longPress(list, "Planned here");
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(0, count("actions", "_id=?", "" + mine));
		waitForRows(list, 1);

		// A started job is not offered for editing.
		Object before = ShadowDialog.getLatestDialog();
		longPress(list, "Already started");
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	/** The working day, started as DayStatusActivity records it. */
	private static void startDay() {
		ContentValues v = new ContentValues();
		v.put("Action_Par", prefs("SyncPrefs").getString("PREF_USERID", ""));
		v.put("Action_Type", -100);
		v.put("Action_Ordre", 1);
		v.put("ParentId", -1);
		v.put("StartTime", day(0) + " 08:00:00");
		insert("availabilities", v);
	}

	private static Intent startFromList(ActionActivity main, ListView list, String subject) {
		View row = row(list, subject);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		return nextStarted(main);
	}

	@Test
	public void j20_startsAPlannedJobRestartsAStoppedOneAndResumesAPausedOne() throws Exception {
		enterStandalone();
		startDay();
		long planned = job("Planned", day(0) + " 09:00:00", 0);
		long stopped = job("Stopped", day(0) + " 07:00:00", 3);
		long paused = job("Paused", day(0) + " 08:00:00", 1 | 1024);
		ActionActivity main = start(ActionActivity.class, new Intent());
		ListView list = jobList(main);
		waitForRows(list, 3);

		// Resuming the paused job closes it and opens a running child.
		Intent details = startFromList(main, list, "Paused");
		long child = details.getLongExtra(ActionDetailsActivity.EXTRA_ID_ACTION, -1);
		assertEquals("" + (1 | 1024 | 2), value("actions", "Action_ordre", "_id=?", "" + paused));
		assertEquals("" + paused, value("actions", "parentId", "_id=?", "" + child));
		assertEquals("1", value("actions", "Action_ordre", "_id=?", "" + child));

		// One running job at a time: stop the resumed one (as the job screen does) before the next.
		ContentValues stop = new ContentValues();
		stop.put("Action_ordre", 3);
		ctx().getContentResolver().update(uri("actions"), stop, "_id=?", new String[] { "" + child });
		details = startFromList(main, list, "Planned");
		assertEquals(planned, details.getLongExtra(ActionDetailsActivity.EXTRA_ID_ACTION, -1));
		assertEquals("1", value("actions", "Action_ordre", "_id=?", "" + planned));
		assertTrue(value("actions", "StartTime", "_id=?", "" + planned).startsWith(day(0)));
		assertFalse(value("actions", "StartTime", "_id=?", "" + planned).endsWith("09:00:00"));

		ctx().getContentResolver().update(uri("actions"), stop, "_id=?", new String[] { "" + planned });
		details = startFromList(main, list, "Stopped");
		long again = details.getLongExtra(ActionDetailsActivity.EXTRA_ID_ACTION, -1);
		assertNotEquals(stopped, again);
		assertEquals("Stopped", value("actions", "Action_Objet", "_id=?", "" + again));
		assertEquals("1", value("actions", "Action_ordre", "_id=?", "" + again));
		assertEquals("3", value("actions", "Action_ordre", "_id=?", "" + stopped));
	}

	/** Asserts the screen asked for is the given one, and opens it. */
	private static Activity opens(Activity from, Class<? extends Activity> screen) {
		return start(screen, asks(from, screen));
	}

	private static Intent asks(Activity from, Class<? extends Activity> screen) {
		Intent next = nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void j62_tabsOpenTheirScreens() {
		syncedUser();
		config("ClientVisible", "yes");
		ActionActivity main = start(ActionActivity.class, new Intent());
		asks(main, TutorialViewPagerActivity.class);
		main.findViewById(R.id.actListBtnJob).performClick();
		assertNull(nextStarted(main));
		main.findViewById(R.id.actListBtnCli).performClick();
		Activity clients = opens(main, ClientActivity.class);
		main.findViewById(R.id.actListBtnContact).performClick();
		opens(main, ContactActivity.class);
		main.findViewById(R.id.actListBtnReport).performClick();
		asks(main, ReportDashboardActivity.class);
		clients.findViewById(R.id.actListBtnJob).performClick();
		opens(clients, ActionActivity.class);
	}

	@Test
	public void j62_drawerItemsOpenTheirScreensFeedbackAndAbout() {
		ActionActivity main = simplifiedHome().get();
		ListView drawer = (ListView) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		asks(main, TutorialViewPagerActivity.class);
		drawer.performItemClick(null, position(drawer, main.getString(R.string.main)), 0);
		opens(main, ActionActivity.class);
		drawer.performItemClick(null, position(drawer, main.getString(R.string.clientList)), 0);
		opens(main, ClientActivity.class);
		drawer.performItemClick(null, position(drawer, main.getString(R.string.report)), 0);
		asks(main, ReportDashboardActivity.class);
		drawer.performItemClick(null, position(drawer, main.getString(R.string.more)), 0);
		drawer.performItemClick(null, position(drawer, main.getString(R.string.menuParameters)), 0);
		opens(main, ParametersActivity.class);
		drawer.performItemClick(null, position(drawer, main.getString(R.string.menuAccount)), 0);
		opens(main, AccountActivity.class);

		drawer.performItemClick(null, position(drawer, main.getString(R.string.menuFeedback)), 0);
		Intent mail = nextStarted(main);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("OS: Android"));

		drawer.performItemClick(null, position(drawer, main.getString(R.string.menuAbout)), 0);
		idle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialogAbout"));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, nextStarted(main).getAction());
	}

	private static int position(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (title.equals(list.getAdapter().getItem(i)))
				return i;
		throw new AssertionError("no drawer item " + title);
	}

	@Test
	public void j62_menuOpensSettingsAccountFeedbackAndAbout() {
		enterStandalone();
		prefs("SyncPrefs").edit().putString("PREF_APP_VERSION", "3.1").commit();
		ActionActivity main = start(ActionActivity.class, new Intent());
		asks(main, TutorialViewPagerActivity.class);
		menu(main, R.string.menuParameters);
		opens(main, ParametersActivity.class);
		menu(main, R.string.menuAccount);
		opens(main, AccountActivity.class);
		menu(main, R.string.menuFeedback);
		Intent mail = nextStarted(main);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("aidoo mobile 3.1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		menu(main, R.string.menuAbout);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(about).getMessage().toString().startsWith("aidoo mobile (v3.1) "));
	}

}
