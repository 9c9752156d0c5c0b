package com.zalvezo.aidoo;

import static com.zalvezo.aidoo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import com.zalvezo.aidoo.UI.ActionActivity;
import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.UI.ActionDetailsTaskFragment;
import com.zalvezo.aidoo.UI.EditActionActivity;
import com.zalvezo.aidoo.UI.ActionDeleteActivity;
import com.zalvezo.aidoo.UI.ParametersActivity;
import android.app.DatePickerDialog;
import android.preference.PreferenceActivity;
import com.zalvezo.aidoo.UI.ActionAddActivity;
import com.zalvezo.aidoo.UI.qrnfc.NfcActivity;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.UI.signature.SignatureMainActivity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.support.v4.app.DialogFragment;
import com.zalvezo.aidoo.UI.capi.ActionDetailsCapiActivity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Arrays;
import com.zalvezo.aidoo.UI.photo.ActionDetailsPhotoActivity;
import java.util.List;
import com.zalvezo.aidoo.UI.account.AccountActivity;
import com.zalvezo.aidoo.UI.item.PickingListActivity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import com.zalvezo.aidoo.UI.vehicle.EditPhotoVehicleActivity;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.CheckBox;

import com.zalvezo.aidoo.UI.DayStatusActivity;

/** The working day and the job's own screens: J10-J14, J21-J25, J27. */
@RunWith(RobolectricTestRunner.class)
public class WorkingDayJobsTest {

	@Before
	public void setUp() {
		enterStandalone();
	}

	@After
	public void settle() throws Exception {
		TestSupport.settle();
	}

	@Test
	public void j10StartAndStopTheDay() throws Exception {
		config("Travel", "TravelWithOptionalMileage");
		config("TrackingFrequency", "0");
		Activity day = start(DayStatusActivity.class, new Intent(ctx(), DayStatusActivity.class));
		((EditText) day.findViewById(R.id.edCommEtComment)).setText("Early start");
		((EditText) day.findViewById(R.id.mileAgeNewValue)).setText("1200");
		day.findViewById(R.id.dayStatusBtnPositive).performClick();
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
		assertTrue(day.isFinishing());
		assertEquals("1", value("availabilities", "Action_Ordre", "Action_Type=-100 AND Action_Objet=?", "Early start"));
		assertEquals("1200", value("availabilities", "MileageIN", "Action_Type=-100"));
		assertEquals("1200", value("travels", "StartMileage", "EventStatus=1"));
		NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		assertEquals(1, ctx().getSharedPreferences("AidooPrefs", 0).getInt("IS_TRACKING_ACTIVE", 0));

		day = start(DayStatusActivity.class, new Intent(ctx(), DayStatusActivity.class));
		assertEquals("Early start", ((EditText) day.findViewById(R.id.edCommEtComment)).getText().toString());
		((EditText) day.findViewById(R.id.mileAgeNewValue)).setText("1350");
		day.findViewById(R.id.dayStatusBtnPositive).performClick();
		idle();
		assertEquals(1, shadowOf(day).getResultCode());
		assertEquals("3", value("availabilities", "Action_Ordre", "Action_Type=-100"));
		assertEquals("1350", value("availabilities", "MileageOUT", "Action_Type=-100"));
		assertEquals("Start Day - Stop Day", value("availabilities", "Action_Commentaire", "Action_Type=-100"));
		assertEquals("1350", value("travels", "StopMileage", "EventStatus=3"));
		assertEquals(0, shadowOf(nm).size());
		assertEquals(0, ctx().getSharedPreferences("AidooPrefs", 0).getInt("IS_TRACKING_ACTIVE", 0));
	}

	/** The scanner's answer to the scan it was asked for. */
	static void scanAnswer(Activity activity, String contents) {
		Intent scan;
		do
			scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		while (!"com.google.zxing.client.android.SCAN".equals(scan.getAction()));
		Intent answer = new Intent();
		if (contents != null)
			answer.putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		shadowOf(activity).receiveResult(scan, contents != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
		idle();
	}

	@Test
	public void j10ScanTheTagToStartTheDay() {
		TestSupport.installScanner();
		config("EnableScanToStartDay", "yes");
		ctx().getSharedPreferences("SyncPrefs", 0).edit().putString("PREF_ACCOUNTID", "42").commit();
		ContentValues tag = new ContentValues();
		tag.put("TagKey", "DEP00042XX01");
		tag.put("ReferenceId", 7);
		tag.put("ReferenceTableId", 1);
		insert("tag", tag);
		Activity day = start(DayStatusActivity.class, new Intent(ctx(), DayStatusActivity.class));
		day.findViewById(R.id.dayStatusBtnPositive).performClick();
		scanAnswer(day, "http://tag.example/?key=DEP00042XX01");
		assertEquals("DEP00042XX01", value("availabilities", "ActionShopRef_Debut", "Action_Type=-100 AND Action_Ordre=1"));
		assertEquals("7", value("availabilities", "Societe_Id", "Action_Type=-100"));
	}

	@Test
	public void j10CancelledScanGoesOnOnlyWhenOptional() {
		TestSupport.installScanner();
		config("EnableScanToStartDay", "optional");
		ActivityController<DayStatusActivity> day = Robolectric.buildActivity(DayStatusActivity.class, new Intent(ctx(), DayStatusActivity.class)).setup();
		day.get().findViewById(R.id.dayStatusBtnPositive).performClick();
		day.pause();
		scanAnswer(day.get(), null);
		day.resume();
		idle();
		assertEquals(day.get().getString(R.string.continueWithoutScan), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		yes();
		assertEquals("", value("availabilities", "ActionShopRef_Debut", "Action_Type=-100 AND Action_Ordre=1"));

		config("EnableScanToStartDay", "no");
		config("EnableScanToStopDay", "yes");
		day = Robolectric.buildActivity(DayStatusActivity.class, new Intent(ctx(), DayStatusActivity.class)).setup();
		day.get().findViewById(R.id.dayStatusBtnPositive).performClick();
		scanAnswer(day.get(), null);
		assertFalse(day.get().isFinishing());
		assertEquals("1", value("availabilities", "Action_Ordre", "Action_Type=-100"));
	}

	@Test
	public void j10DayStaysAsItIsOnAMissingMileageOrARunningJob() {
		config("Travel", "TravelWithMandatoryMileage");
		Activity day = start(DayStatusActivity.class, new Intent(ctx(), DayStatusActivity.class));
		((EditText) day.findViewById(R.id.mileAgeNewValue)).setText("");
		day.findViewById(R.id.dayStatusBtnPositive).performClick();
		idle();
		assertEquals(Color.RED, ((TextView) day.findViewById(R.id.promptMileage)).getCurrentTextColor());
		assertEquals(0, count("availabilities", null));

		((EditText) day.findViewById(R.id.mileAgeNewValue)).setText("800");
		day.findViewById(R.id.dayStatusBtnPositive).performClick();
		ContentValues running = new ContentValues();
		running.put("Action_Par", "1");
		running.put("Action_ordre", 1);
		insert("actions", running);
		day = start(DayStatusActivity.class, new Intent(ctx(), DayStatusActivity.class));
		((EditText) day.findViewById(R.id.mileAgeNewValue)).setText("900");
		day.findViewById(R.id.dayStatusBtnPositive).performClick();
		idle();
		assertEquals(day.getString(R.string.actionRunningError), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals("1", value("availabilities", "Action_Ordre", "Action_Type=-100"));
	}

	/** The camera app on the device, which writes its picture to the file the app asks for. */
	static void installCamera() {
		shadowOf(ctx().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.camera";
		info.activityInfo.name = "com.example.camera.Capture";
		shadowOf(ctx().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
		TestSupport.installMediaStore();
	}

	/** The camera's answer: a picture in the EXTRA_OUTPUT file, then RESULT_OK. */
	static void cameraAnswer(Activity activity) throws Exception {
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		FileOutputStream file = new FileOutputStream(out.getPath());
		picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
		idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void j11VehicleCheckWhenStartingTheDay() throws Exception {
		installCamera();
		config("EnableVehicleCheck", "yes");
		ContentValues vehicle = new ContentValues();
		vehicle.put("ExtId", "1-ABC-123");
		insert("vehicle", vehicle);
		vehicle.put("ExtId", "2-XYZ-987");
		long van = insert("vehicle", vehicle);
		DayStatusActivity day = (DayStatusActivity) start(DayStatusActivity.class, new Intent(ctx(), DayStatusActivity.class));
		assertEquals(View.GONE, day.findViewById(R.id.dayStatusBtnPositive).getVisibility());
		((Spinner) day.findViewById(R.id.spVhcPlate)).setSelection(1);
		idle();
		day.findViewById(R.id.dayStatusBtnVehicleCheck).performClick();
		idle();
		assertEquals(String.valueOf(van), value("vehiclehistory", "VhcId", "Event=0"));
		String check = value("vehiclehistory", "_id", "Event=0");

		View drawing = day.findViewById(R.id.vehicleCheckDrawing);
		long t = SystemClock.uptimeMillis();
		drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
		drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 30, 0));
		day.findViewById(R.id.dayStatusBtnPicture).performClick();
		idle();
		assertEquals("1", value("vehiclehistory", "Damage", "_id=?", check));
		assertEquals(1, count("vehiclehistimg", "IsDrawing=1 AND VhcHistId=?", check));

		day.findViewById(R.id.btn_actDetPict_take).performClick();
		cameraAnswer(day);
		String picture = value("vehiclehistimg", "_id", "IsDrawing=0 AND VhcHistId=? AND VhcId=?", check, String.valueOf(van));
		assertNotNull(picture);
		Intent edit = shadowOf(day).getNextStartedActivityForResult().intent;
		EditPhotoVehicleActivity photo = (EditPhotoVehicleActivity) start(EditPhotoVehicleActivity.class, edit);
		assertNotNull(((ImageView) ((ViewGroup) photo.findViewById(R.id.pictureFrame)).getChildAt(0)).getDrawable());
		menu(photo, R.string.delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, count("vehiclehistimg", "_id=?", picture));
		assertTrue(photo.isFinishing());

		day.findViewById(R.id.dayStatusBtnPositive).performClick();
		idle();
		assertEquals("1", value("availabilities", "Action_Ordre", "Action_Type=-100"));
		assertFalse("2000-01-01 00:00:00".equals(value("vehiclehistory", "EndDate", "_id=?", check)));
	}

	/** Today's route as a sync brings it, with two packages to load: returns its id. */
	static long route() {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd 06:00:00", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		ContentValues v = new ContentValues();
		v.put("RPDate", utc.format(new Date()));
		v.put("numberofshops", 12);
		v.put("extroutesetid", "RS-7");
		v.put("extrouteid", "R-3");
		v.put("LongDesc", "North loop");
		long route = insert("routeplanning", v);
		String[][] items = { { "Crate A", "4" }, { "Crate B", "1" } };
		for (String[] item : items) {
			ContentValues i = new ContentValues();
			i.put("TourId", route);
			i.put("PackageName", item[0]);
			i.put("Name", item[0]);
			i.put("thQuantity", Integer.parseInt(item[1]));
			i.put("ItemStatus", Integer.parseInt(item[1]));
			insert("item", i);
		}
		return route;
	}

	/** The home screen with the drawer (server config "simplified design"). */
	static Activity drawerHome() {
		config("EnableSimplifiedDesign", "yes");
		return start(ActionActivity.class, new Intent(ctx(), ActionActivity.class));
	}

	/** Taps the drawer row with this title. */
	static void clickDrawer(Activity activity, int title) {
		ListView drawer = (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		for (int i = 0; i < drawer.getCount(); i++)
			if (activity.getString(title).equals(drawer.getItemAtPosition(i))) {
				drawer.performItemClick(null, i, i);
				idle();
				return;
			}
		fail("no drawer row " + activity.getString(title));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void j12RouteSummaryFromTheDrawer() {
		route();
		Activity home = drawerHome();
		clickDrawer(home, R.string.summary);
		View summary = ShadowDialog.getLatestDialog().findViewById(R.id.routeSumDesc).getRootView();
		assertEquals("12", text(summary, R.id.routeSumNbPlace));
		assertEquals("RS-7", text(summary, R.id.routeSumNRouteSet));
		assertEquals("R-3", text(summary, R.id.routeSumNRoute));
		assertEquals("North loop", text(summary, R.id.routeSumDesc));
		assertEquals(String.format(home.getString(R.string.nomTotalTasks), "2"), text(summary, R.id.routeSumNbTasksTotal));
		assertEquals(View.GONE, summary.findViewById(R.id.routeSumEndDaySummary).getVisibility());
	}

	@Test
	public void j13PickingListTicksAPackage() throws Exception {
		long route = route();
		Activity home = drawerHome();
		clickDrawer(home, R.string.pickingList);
		Intent picking = nextStarted(home);
		assertEquals(PickingListActivity.class.getName(), picking.getComponent().getClassName());
		Activity list = start(PickingListActivity.class, picking);
		final ListView rows = (ListView) list.findViewById(android.R.id.list);
		waitFor(() -> rows.getCount() == 2);
		assertEquals("Crate B", ((Cursor) rows.getItemAtPosition(0)).getString(5));
		rows.performItemClick(null, 1, rows.getItemIdAtPosition(1));
		waitFor(() -> "1".equals(value("item", "RoutePlanningCheck", "PackageName='Crate A'")));
		assertEquals("0", value("item", "RoutePlanningCheck", "PackageName='Crate B'"));
		list.findViewById(R.id.buttonPositive).performClick();
		assertEquals(2, count("item", "TourId=? AND ItemStatus IN (2, 4)", String.valueOf(route)));
	}

	@Test
	public void j14MileageFromTheMenuOpensTheNextTravel() {
		config("Travel", "TravelWithOptionalMileage");
		Activity home = start(ActionActivity.class, new Intent(ctx(), ActionActivity.class));
		menu(home, R.string.mileage);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.mileAgeNewValue)).setText("1500");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(1500, ctx().getSharedPreferences("AidooPrefs", 0).getInt("TRAVEL_MILEAGE_ENCODED", 0));

		Activity day = start(DayStatusActivity.class, new Intent(ctx(), DayStatusActivity.class));
		assertEquals("1500", ((EditText) day.findViewById(R.id.mileAgeNewValue)).getText().toString());
		day.findViewById(R.id.dayStatusBtnPositive).performClick();
		idle();
		assertEquals("1500", value("travels", "StartMileage", "EventStatus=1"));
	}

	@Test
	public void j14MandatoryMileageRefusesEmptyOrLowerValues() {
		config("Travel", "TravelWithMandatoryMileage");
		Activity day = start(DayStatusActivity.class, new Intent(ctx(), DayStatusActivity.class));
		((EditText) day.findViewById(R.id.mileAgeNewValue)).setText("1500");
		day.findViewById(R.id.dayStatusBtnPositive).performClick();
		Activity home = start(ActionActivity.class, new Intent(ctx(), ActionActivity.class));
		menu(home, R.string.mileage);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText mileage = (EditText) dialog.findViewById(R.id.mileAgeNewValue);
		for (String refused : new String[] { "", "1400" }) {
			mileage.setText(refused);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(dialog.isShowing());
		}
		assertEquals(1500, ctx().getSharedPreferences("AidooPrefs", 0).getInt("TRAVEL_MILEAGE_ENCODED", 0));
		mileage.setText("1620");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(1620, ctx().getSharedPreferences("AidooPrefs", 0).getInt("TRAVEL_MILEAGE_ENCODED", 0));

		// The same mileage as the stored one is kept once the user confirms it.
		menu(home, R.string.mileage);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.mileAgeNewValue)).setText("1500");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(home.getString(R.string.confirmSameMileageMandatory), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		yes();
		assertFalse(dialog.isShowing());
		assertEquals(1500, ctx().getSharedPreferences("AidooPrefs", 0).getInt("TRAVEL_MILEAGE_ENCODED", 0));
	}

	/** The technicians demo data, through the account screen's modules tab. */
	static void technicians() throws Exception {
		AccountActivity account = start(AccountActivity.class, new Intent(ctx(), AccountActivity.class));
		account.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		account.findViewById(R.id.accountAdvModulesEnableTechiciansButton).performClick();
		waitFor(() -> count("actions", null) == 10);
	}

	/** Starts the day through its screen with no comment or mileage. */
	static void startDay() {
		start(DayStatusActivity.class, new Intent(ctx(), DayStatusActivity.class)).findViewById(R.id.dayStatusBtnPositive).performClick();
		idle();
	}

	/** Taps today's demo job on the home screen, then "start" in the dialog it offers: returns the job screen it opens. */
	static ActionDetailsActivity startTodaysJob() throws Exception {
		startDay();
		return startJob(todaysJob());
	}

	static ActionDetailsActivity startJob(long job) {
		ActionActivity home = start(ActionActivity.class, new Intent(ctx(), ActionActivity.class));
		home.viewActionDetail(job, false);
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent details = nextStarted(home);
		while (nextStarted(home) != null)
			; // the tutorial the home screen opened first
		return (ActionDetailsActivity) start(ActionDetailsActivity.class, details);
	}

	static long todaysJob() {
		return Long.parseLong(value("actions", "_id", "date(Action_Date)=date('now','localtime')"));
	}

	/** The rows a list shows, through its adapter's views. */
	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			texts.add(text(list.getAdapter().getView(i, null, list), textId));
		return texts;
	}

	@Test
	public void j21JobDetailsTasksTabOpensTheModule() throws Exception {
		technicians();
		String job = String.valueOf(todaysJob());
		ContentValues line = new ContentValues();
		line.put("typeid", value("actions", "Action_Type", "_id=?", job));
		line.put("missiontype", 8);
		line.put("LineType", "2");
		line.put("lineorder", 9);
		insert("atlines", line);
		ActionDetailsActivity details = startTodaysJob();
		assertEquals(3, details.getSupportActionBar().getTabCount());
		assertEquals(3, count("orders", "TargetId=? AND ATLineId<>-1", job));
		details.getSupportActionBar().setSelectedNavigationItem(2);
		idle();
		ActionDetailsTaskFragment tab = null;
		for (Fragment f : details.getSupportFragmentManager().getFragments())
			if (f instanceof ActionDetailsTaskFragment)
				tab = (ActionDetailsTaskFragment) f;
		final ListView tasks = tab.getListView();
		final RecyclerView newTasks = (RecyclerView) tab.getView().findViewById(R.id.actDetRecyclerView);
		waitFor(() -> tasks.getCount() == 4 && newTasks.getAdapter().getItemCount() == 1);
		assertEquals(Arrays.asList("Activities", "Parts", "Pictures", "Survey (0/5)"), rows(tasks, R.id.listTaskTvName));
		int survey = rows(tasks, R.id.listTaskTvName).indexOf("Survey (0/5)");
		tasks.performItemClick(null, survey, tasks.getItemIdAtPosition(survey));
		Intent module = nextStarted(details);
		assertEquals(ActionDetailsCapiActivity.class.getName(), module.getComponent().getClassName());
		assertEquals(value("orders", "_id", "TargetId=? AND WorkOrder=7", job), String.valueOf(module.getLongExtra("EXTRA_ORDERID", -1)));

		newTasks.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent photos = nextStarted(details);
		assertEquals(ActionDetailsPhotoActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(job, String.valueOf(photos.getLongExtra("EXTRA_ACTIONID", -1)));
	}

	@Test
	public void j21TeamFieldOfTheJobStoresTheTickedMember() throws Exception {
		technicians();
		String job = String.valueOf(todaysJob());
		ContentValues field = new ContentValues();
		field.put("ModuleTypeName", "Actions");
		field.put("FieldCol", "str06");
		field.put("FieldType", "TEAM");
		field.put("fieldName", "Team");
		insert("datacontrols", field);
		ContentValues member = new ContentValues();
		member.put("uaid", 7);
		member.put("LastName", "Doe");
		member.put("FirstName", "Ann");
		insert("personnels", member);
		ContentValues team = new ContentValues();
		team.put("uaidList", "1,7");
		team.put("str06", "1");
		ctx().getContentResolver().update(uri("actions"), team, "_id=?", new String[] { job });
		ActionDetailsActivity details = startTodaysJob();
		TextView label = first(details.getWindow().getDecorView(), TextView.class, t -> "Team".equals(t.getText().toString()));
		((ViewGroup) label.getParent()).getChildAt(1).performClick();
		idle();
		first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class, c -> "Doe Ann".equals(c.getText().toString())).performClick();
		yes();
		assertEquals("1,7", value("actions", "str06", "_id=?", job));
	}

	/** Types into the comment box inside one frame of a screen. */
	static void typeComment(Activity activity, int frame, String text) {
		((EditText) activity.findViewById(frame).findViewById(R.id.edCommEtComment)).setText(text);
	}

	/** Hands an activity's result back to the one that started it. */
	static void returnResult(Activity from, Activity to, Intent started) {
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	@Test
	public void j22CommentAJob() throws Exception {
		config("DisplayInternalComment", "yes");
		technicians();
		ActionDetailsActivity details = startTodaysJob();
		menu(details, R.string.comment);
		Intent editing = nextStarted(details);
		assertEquals(0, editing.getIntExtra("EXTRA_ACTION", -1));
		EditActionActivity edit = (EditActionActivity) start(EditActionActivity.class, editing);
		typeComment(edit, R.id.commentFrame, "Gate code 1234");
		typeComment(edit, R.id.internalCommentFrame, "Customer late payer");
		edit.findViewById(R.id.edActBtnPositive).performClick();
		assertTrue(edit.isFinishing());
		String job = String.valueOf(todaysJob());
		assertEquals("Gate code 1234", value("actions", "Action_Commentaire", "_id=?", job));
		assertEquals("Customer late payer", value("actions", "internalComment", "_id=?", job));
		returnResult(edit, details, editing);
		assertFalse(details.isFinishing());
		EditActionActivity again = (EditActionActivity) start(EditActionActivity.class, editing);
		assertEquals("Gate code 1234", ((EditText) again.findViewById(R.id.commentFrame).findViewById(R.id.edCommEtComment)).getText().toString());
	}

	static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void j23CancelTheStartThenPauseAJob() throws Exception {
		config("DisablePauseOption", "no");
		technicians();
		ActionDetailsActivity details = startTodaysJob();
		String job = String.valueOf(todaysJob());
		String planned = value("actions", "Action_Date", "_id=?", job);
		String travel = value("travels", "_id", "StopActionId=? AND EventStatus=3", job);
		menu(details, R.string.cancelStartAction);
		yes();
		assertTrue(details.isFinishing());
		assertEquals("0", value("actions", "Action_ordre & 1", "_id=?", job));
		assertEquals(planned, value("actions", "StartTime", "_id=?", job));
		assertEquals(5, count("orders", "TargetId=?", job));
		assertEquals("5", value("travels", "EventStatus", "_id=? AND StopActionId=-1", travel));

		details = startJob(todaysJob());
		String plannedStop = value("actions", "StopTime", "_id=?", job);
		menu(details, R.string.pauseAction);
		yes();
		assertTrue(details.isFinishing());
		assertEquals("1025", value("actions", "Action_ordre & 0x401", "_id=?", job));
		assertNotEquals(plannedStop, value("actions", "StopTime", "_id=?", job));
	}

	@Test
	public void j23CancellingItsOwnJobRemovesTheTasksAndComment() throws Exception {
		technicians();
		String job = String.valueOf(todaysJob());
		ContentValues mine = new ContentValues();
		mine.put("Cree_Auteur", "1");
		mine.put("Action_Commentaire", "Call first");
		ctx().getContentResolver().update(uri("actions"), mine, "_id=?", new String[] { job });
		ActionDetailsActivity details = startTodaysJob();
		menu(details, R.string.cancelStartAction);
		yes();
		assertEquals(0, count("orders", "TargetId=?", job));
		assertEquals("", value("actions", "Action_Commentaire", "_id=?", job));
	}

	/** Taps "stop" on the job screen and waits for the mandatory-content check to answer. */
	static void stopJob(final ActionDetailsActivity details) throws Exception {
		menu(details, R.string.stopAction);
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void j24StopAndFinishAJob() throws Exception {
		config("EnableStartStopModification", "yes");
		technicians();
		ActionDetailsActivity details = startTodaysJob();
		String job = String.valueOf(todaysJob());
		stopJob(details);
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("Survey (min. 1)"));
		assertNull(shadowOf(details).peekNextStartedActivity());

		// The questionnaire module marks its order done once answered (J33).
		OrderManager.updateOrderIsDone(ctx(), Long.parseLong(value("orders", "_id", "TargetId=? AND WorkOrder=7", job)), 2);
		stopJob(details);
		Intent stopping = nextStarted(details);
		assertEquals(1, stopping.getIntExtra("EXTRA_ACTION", -1));
		EditActionActivity edit = (EditActionActivity) start(EditActionActivity.class, stopping);
		edit.findViewById(R.id.edActSpiStatut).performClick();
		idle();
		final ListView statuses = TestSupport.pickerList(edit);
		waitFor(() -> statuses.getCount() > 0);
		for (int i = 0; i < statuses.getCount(); i++)
			if ("1.Finished".equals(((Cursor) statuses.getItemAtPosition(i)).getString(1)))
				statuses.performItemClick(null, i, statuses.getItemIdAtPosition(i));
		typeComment(edit, R.id.commentFrame, "Toner replaced");
		pickTime(edit, R.id.btnStartTime, 0, 1);
		edit.findViewById(R.id.editActRePlanTodoBtn).performClick();
		int jobs = count("actions", null);
		edit.findViewById(R.id.edActBtnPositive).performClick();
		idle();

		// The job type has a signature line: the stop goes on to the customer's signature (J37).
		Intent signature = nextStarted(edit);
		assertEquals(SignatureMainActivity.class.getName(), signature.getComponent().getClassName());
		assertEquals(job, String.valueOf(signature.getLongExtra("EXTRA_ID_ACTION", -1)));
		assertEquals(value("libelles", "Libelle_Ordre", "Libelle_intitule='1.Finished'"), value("actions", "Action_Statut_Id", "_id=?", job));
		assertEquals("Toner replaced", value("actions", "Action_Commentaire", "_id=?", job));
		assertEquals("00:01", value("actions", "strftime('%H:%M', StartTime)", "_id=?", job));
		assertEquals(jobs + 1, count("actions", null));
		assertEquals(1, count("actions", "Action_Date='2000-01-01 00:00:00' AND Action_ordre=0 AND Action_Objet='Demo service job'"));
		assertFalse("2000-01-01 00:00:00".equals(value("shops", "lastVisitDt", "_id=(SELECT Societe_Id FROM actions WHERE _id=?)", job)));
	}

	/** Sets a date through the picker that this button opens. */
	static void pickDate(Activity edit, int button, Calendar date) {
		edit.findViewById(button).performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Sets a time through the picker that this button opens. */
	static void pickTime(Activity edit, int button, int hour, int minute) {
		edit.findViewById(button).performClick();
		idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void j24WithoutSignatureTheStopNeedsAStatusThenEndsTheJob() throws Exception {
		config("EnableStartStopModification", "yes");
		technicians();
		ctx().getContentResolver().delete(uri("atlines"), "missiontype=9", null);
		ActionDetailsActivity details = startTodaysJob();
		String job = String.valueOf(todaysJob());
		OrderManager.updateOrderIsDone(ctx(), Long.parseLong(value("orders", "_id", "TargetId=? AND WorkOrder=7", job)), 2);
		stopJob(details);
		Intent stopping = nextStarted(details);
		EditActionActivity edit = (EditActionActivity) start(EditActionActivity.class, stopping);
		edit.findViewById(R.id.edActBtnPositive).performClick();
		assertEquals(edit.getString(R.string.noStatusError), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(edit.isFinishing());

		edit.findViewById(R.id.edActSpiStatut).performClick();
		idle();
		final ListView statuses = TestSupport.pickerList(edit);
		waitFor(() -> statuses.getCount() > 0);
		statuses.performItemClick(null, 0, statuses.getItemIdAtPosition(0));
		// Start 23:15 and a stop earlier the same day: the stop moves to 00:15 of the next day.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		pickDate(edit, R.id.btnDateStop, day);
		pickTime(edit, R.id.btnStopTime, 22, 0);
		pickTime(edit, R.id.btnStartTime, 23, 15);
		pickDate(edit, R.id.btnDateStop, Calendar.getInstance());
		assertEquals("00:15", text(edit.findViewById(R.id.startStopFrame), R.id.btnStopTime));
		pickTime(edit, R.id.btnStopTime, 23, 47);
		edit.findViewById(R.id.edActBtnPositive).performClick();
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("23:47", value("actions", "strftime('%H:%M', StopTime)", "_id=?", job));
		assertEquals("1", value("actions", "date(StopTime)=date(StartTime,'+1 day')", "_id=?", job));
		assertEquals(String.valueOf(0x100003), value("actions", "Action_ordre & 0x100003", "_id=?", job));
		returnResult(edit, details, stopping);
		assertTrue(details.isFinishing());
	}

	/** The intent the system hands to NfcActivity when a tag with one NDEF record touches the device. */
	static Intent nfcTag(String id, String payload) {
		NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, new byte[0], id.getBytes(), payload.getBytes());
		return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).setClass(ctx(), NfcActivity.class)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { new NdefMessage(new NdefRecord[] { record }) });
	}

	/** The shop of today's job gets the reference "CLI-0042" that the tag carries; returns the shop's id. */
	static String tagTodaysShop() {
		String shop = value("actions", "Societe_Id", "_id=?", "" + todaysJob());
		ContentValues ref = new ContentValues();
		ref.put("shopRef", "CLI-0042");
		ctx().getContentResolver().update(uri("shops"), ref, "_id=?", new String[] { shop });
		return shop;
	}

	@Test
	public void j25NfcTagStartsThenStopsTheClientsJob() throws Exception {
		config("EnableScanToStart", "yes");
		config("EnableScanToStop", "yes");
		technicians();
		startDay();
		String job = String.valueOf(todaysJob());
		String shop = tagTodaysShop();

		NfcActivity nfc = start(NfcActivity.class, nfcTag("TAG-9", "CLI-0042"));
		final DialogFragment picker = (DialogFragment) nfc.getSupportFragmentManager().findFragmentByTag("actionListPicker");
		final ListView jobs = (ListView) picker.getDialog().findViewById(android.R.id.list);
		waitFor(() -> jobs.getCount() == 10);
		picker.getDialog().findViewById(R.id.btnCreate).performClick();
		Intent create = nextStarted(nfc);
		assertEquals(ActionAddActivity.class.getName(), create.getComponent().getClassName());
		assertEquals(shop, String.valueOf(create.getLongExtra("EXTRA_CLIENT_ID", -1)));
		assertEquals("TAG-9", create.getStringExtra("EXTRA_TAG_KEY"));
		for (int i = 0; i < jobs.getCount(); i++)
			if (jobs.getItemIdAtPosition(i) == todaysJob())
				jobs.performItemClick(null, i, todaysJob());
		((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1", value("actions", "Action_ordre", "_id=?", job));
		assertEquals("TAG-9", value("actions", "ActionShopRef_Debut", "_id=?", job));
		Intent shown = nextStarted(nfc);
		assertEquals(ActionActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(todaysJob(), shown.getLongExtra("EXTRA_NEWID", -1));
		assertTrue(nfc.isFinishing());
		ActionActivity home = start(ActionActivity.class, shown);
		Intent opened = nextStarted(home);
		while (nextStarted(home) != null)
			; // the tutorial
		start(ActionDetailsActivity.class, opened);

		OrderManager.updateOrderIsDone(ctx(), Long.parseLong(value("orders", "_id", "TargetId=? AND WorkOrder=7", job)), 2);
		nfc = start(NfcActivity.class, nfcTag("TAG-9", "CLI-0042"));
		Intent stop = nextStarted(nfc);
		assertEquals(ActionDetailsActivity.EXTRA_ACTION_STOP_FROM_NFC, stop.getAction());
		assertTrue(stop.getBooleanExtra(ActionDetailsActivity.EXTRA_SAME_SHOP, false));
		final ActionDetailsActivity details = (ActionDetailsActivity) start(ActionDetailsActivity.class, stop);
		waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		Intent stopping = nextStarted(details);
		assertEquals(EditActionActivity.class.getName(), stopping.getComponent().getClassName());
		assertEquals(1, stopping.getIntExtra("EXTRA_ACTION", -1));
		assertEquals("TAG-9", stopping.getStringExtra(ActionDetailsActivity.EXTRA_TAG_KEY));
	}

	@Test
	public void j25ATurnedPickerStillAnswersItsButtons() throws Exception {
		config("EnableScanToStart", "yes");
		technicians();
		startDay();
		tagTodaysShop();
		ActivityController<NfcActivity> nfc = Robolectric.buildActivity(NfcActivity.class, nfcTag("TAG-9", "CLI-0042")).setup();
		nfc.recreate();
		idle();
		// Cancel on every picker the screen holds.
		for (Fragment f : nfc.get().getSupportFragmentManager().getFragments())
			if ("actionListPicker".equals(f.getTag()))
				((AlertDialog) ((DialogFragment) f).getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(nfc.get().isFinishing());
	}

	@Test
	public void j25UnreadableTagOrScanOffClosesTheScreen() {
		NfcActivity nfc = start(NfcActivity.class, new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).setClass(ctx(), NfcActivity.class));
		assertTrue(nfc.isFinishing());
		assertEquals(nfc.getString(R.string.badNfcTag), ShadowToast.getTextOfLatestToast());

		nfc = start(NfcActivity.class, nfcTag("TAG-9", "CLI-0042"));
		assertTrue(nfc.isFinishing());
		assertNull(nfc.getSupportFragmentManager().findFragmentByTag("actionListPicker"));
	}

	/** A job with one order and one picture, an availability and a travel on that day, as a sync brings them. */
	static void dayOfWork(String day) {
		ContentValues job = new ContentValues();
		job.put("StartTime", day + " 09:00:00");
		job.put("Action_Date", day + " 09:00:00");
		job.put("Action_Objet", "Visit " + day);
		long jobId = insert("actions", job);
		ContentValues order = new ContentValues();
		order.put("TargetId", jobId);
		order.put("WorkOrder", 8);
		long orderId = insert("orders", order);
		ContentValues picture = new ContentValues();
		picture.put("OrderId", orderId);
		insert("pictures", picture);
		ContentValues availability = new ContentValues();
		availability.put("StartTime", day + " 08:00:00");
		availability.put("Action_Type", -100);
		insert("availabilities", availability);
		ContentValues travel = new ContentValues();
		travel.put("StartDate", day + " 08:10:00");
		insert("travels", travel);
	}

	@Test
	public void j27DeleteOldJobsFromTheSettings() throws Exception {
		dayOfWork("2020-03-04");
		dayOfWork("2021-01-05");
		Activity settings = start(ParametersActivity.class, new Intent(ctx(), ParametersActivity.class));
		Intent deleting = ((PreferenceActivity) settings).findPreference("CONFIG_DELETE_PRESTATION").getIntent();
		Activity delete = start(ActionDeleteActivity.class, deleting);
		Calendar day = Calendar.getInstance();
		day.set(2021, 0, 5);
		pickDate(delete, R.id.actDelBtnDate, day);
		assertEquals("2021-01-05", ((TextView) delete.findViewById(R.id.actDelBtnDate)).getText().toString());
		delete.findViewById(R.id.actDelBtnDelete).performClick();
		assertTrue(delete.isFinishing());
		assertEquals(0, count("actions", "Action_Objet='Visit 2020-03-04'"));
		assertEquals(1, count("actions", "Action_Objet='Visit 2021-01-05'"));
		assertEquals(1, count("orders", null));
		assertEquals(1, count("pictures", null));
		assertEquals(1, count("availabilities", null));
		assertEquals("2021-01-05 08:10:00", value("travels", "StartDate", null));
		assertEquals(1, count("travels", null));
	}
}
