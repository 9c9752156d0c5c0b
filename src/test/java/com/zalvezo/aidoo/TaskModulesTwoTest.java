package com.zalvezo.aidoo;

import static com.zalvezo.aidoo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.UI.ActionDetailsAssetListFragment;
import com.zalvezo.aidoo.UI.ActionDetailsTaskFragment;
import com.zalvezo.aidoo.UI.EditActionActivity;
import com.zalvezo.aidoo.UI.account.AccountActivity;
import com.zalvezo.aidoo.UI.activites_parts.ActionDetailsActivitesPartsActivity;
import com.zalvezo.aidoo.UI.distribution.ActionDetailsDistributionActivity;
import com.zalvezo.aidoo.UI.measures_tasks.ActionDetailsClusterTaskActivity;
import com.zalvezo.aidoo.UI.measures_tasks.ActionDetailsMeasurePointActivity;
import com.zalvezo.aidoo.UI.measures_tasks.ClusterTaskViewPagerActivity;
import com.zalvezo.aidoo.UI.measures_tasks.MeasurePointViewPagerActivity;
import com.zalvezo.aidoo.UI.photo.ActionDetailsPhotoActivity;
import com.zalvezo.aidoo.UI.presence.ActionDetailsPresenceActivity;
import com.zalvezo.aidoo.UI.presence.AddAbsencePresenceActivity;
import com.zalvezo.aidoo.UI.presence.AddPersonneToWorksiteActivity;
import com.zalvezo.aidoo.UI.presence.SummaryAbsencePresenceOfPersonnelActivity;
import com.zalvezo.aidoo.UI.signature.SignatureDoSignActivity;
import com.zalvezo.aidoo.UI.signature.SignatureEditContactActivity;
import com.zalvezo.aidoo.UI.signature.SignatureMainActivity;
import com.zalvezo.aidoo.UI.signature.SignatureSummaryActivity;
import com.zalvezo.aidoo.UI.signature.SignatureViewSignedActivity;
import com.zalvezo.aidoo.UI.travel.ActionDetailsTravelInPrestationActivity;
import com.zalvezo.aidoo.UI.travel.ActionDetailsTravelInPrestationEditActivity;
import com.zalvezo.aidoo.UI.travel.TravelMapDetailsActivity;
import com.zalvezo.aidoo.UI.utils.ReasonWhyNotDoneActivity;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.business.WorkOrderManager;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.location.db.MTGpsDbAdapter;
import com.zalvezo.location.db.Position;

/** Task modules II (J37-J44, J54): each opens from the tasks tab of a running technicians demo job. */
@RunWith(RobolectricTestRunner.class)
public class TaskModulesTwoTest {

	private long job;

	@After
	public void settle() throws Exception {
		TestSupport.settle();
	}

	/** Standalone demo, the technicians module, and today's first demo job started. */
	private void technicianJob() throws Exception {
		enterStandalone();
		AccountActivity account = start(AccountActivity.class, new Intent());
		account.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		account.findViewById(R.id.accountAdvModulesEnableTechiciansButton).performClick();
		waitFor(() -> count("atlines", "missiontype = 2") > 0 && count("actions", "Action_Objet = 'Demo service job'") == 10);
		Cursor c = ctx().getContentResolver().query(uri("actions"), new String[] { "_id" }, "Action_Objet = 'Demo service job'", null, "Action_Date");
		c.moveToFirst();
		job = c.getLong(0);
		c.close();
		ActionManager.startPlannedActionFor(ctx(), job, null, new Date());
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			; // the screens reached on the way here
	}

	/** The job's details on its tasks tab (opening it creates the job's orders from its task lines). */
	private ActionDetailsActivity details() {
		Intent i = new Intent(ctx(), ActionDetailsActivity.class).putExtra(ActionDetailsActivity.EXTRA_ID_ACTION, job);
		ActionDetailsActivity details = start(ActionDetailsActivity.class, i);
		details.getSupportActionBar().setSelectedNavigationItem(ConfigManager.isClientVisible(details) ? 2 : 1);
		idle();
		return details;
	}

	/** A click on the tasks tab's row for the job's order with that work order code: the screen it starts. */
	private Intent openTask(int workOrder) throws Exception {
		ActionDetailsActivity details = details();
		ActionDetailsTaskFragment tasks = null;
		for (Fragment f : details.getSupportFragmentManager().getFragments())
			if (f instanceof ActionDetailsTaskFragment)
				tasks = (ActionDetailsTaskFragment) f;
		final ListView list = tasks.getListView();
		waitFor(() -> list.getCount() > 0);
		long order = Long.parseLong(value("orders", "_id", "TargetId = ? AND WorkOrder = ?", "" + job, "" + workOrder));
		click(list, position(list, order));
		return nextStarted(details);
	}

	/** A button of the app's status dialog shown under that tag. */
	private static void answer(FragmentActivity activity, String tag, int button) {
		idle();
		DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		((AlertDialog) f.getDialog()).getButton(button).performClick();
		idle();
	}

	/** In the app's picker dialog now shown, a tap on the row with that text (null: the first row). */
	private static void pick(FragmentActivity activity, String text) throws Exception {
		idle();
		final ListView list = TestSupport.pickerList(activity);
		waitFor(() -> list.getCount() > 0);
		for (int p = 0; p < list.getCount(); p++) {
			Cursor row = (Cursor) list.getItemAtPosition(p);
			if (text == null || text.equals(row.getString(row.getColumnIndex("Libelle_intitule")))) {
				list.performItemClick(null, p, list.getItemIdAtPosition(p));
				break;
			}
		}
		idle();
	}

	/** A label row as a sync brings it. */
	private static void label(String type, String object, int ordre, String text) {
		ContentValues v = new ContentValues();
		v.put("libelle_objet_type", type);
		v.put("Libelle_Objet_intitule", object);
		v.put("Libelle_Ordre", ordre);
		v.put("Libelle_intitule", text);
		v.put("Libelle_Langue", "EN");
		insert("libelles", v);
	}

	/** A task line of that mission type on the job's type, as a sync brings it. */
	private void taskLine(int missionType, int serverId) {
		ContentValues v = new ContentValues();
		v.put("serverId", serverId);
		v.put("typeid", ActionManager.getActionTypeFor(ctx(), job));
		v.put("missiontype", missionType);
		v.put("lineorder", 9);
		v.put("atmax", 5);
		insert("atlines", v);
	}

	/** A GPS fix stored as the tracking stores it. */
	private static void position(String date, double lat, double lon, String validity) {
		Position p = new Position();
		p.setLatitude(lat);
		p.setLongitude(lon);
		p.setDate(date);
		p.setValidity(validity);
		p.setProvider("gps");
		new MTGpsDbAdapter(ctx()).insertPosition(p);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the signature pad draws paths
	public void j37SignatureAfterStop() throws Exception {
		technicianJob();
		config("SignatureViewableSatisfaction", "Satisfaction{Score}");
		details();
		long sign = Long.parseLong(value("orders", "_id", "TargetId = ? AND WorkOrder = 9", "" + job));
		// Stop: EditActionActivity in stop mode sees the signature task and hands on to the signature screens.
		EditActionActivity edit = start(EditActionActivity.class, new Intent().putExtra("EXTRA_ID", job)
				.putExtra("EXTRA_ID_CHILDREN", job).putExtra("EXTRA_ACTION", 1));
		edit.findViewById(R.id.edActSpiStatut).performClick();
		pick(edit, null);
		edit.findViewById(R.id.edActBtnPositive).performClick();
		Intent main = nextStarted(edit);
		assertEquals(SignatureMainActivity.class.getName(), main.getComponent().getClassName());
		SignatureMainActivity signMain = Robolectric.buildActivity(SignatureMainActivity.class, main).setup().get();
		menu(signMain, R.string.sign);
		Intent contact = nextStarted(signMain);
		SignatureEditContactActivity editContact = Robolectric.buildActivity(SignatureEditContactActivity.class, contact).setup().get();
		idle();
		((EditText) editContact.findViewById(R.id.signEdContactFirstName)).setText("Ann");
		((EditText) editContact.findViewById(R.id.signEdContactLastName)).setText("Lee");
		((EditText) editContact.findViewById(R.id.signEdContactFunction)).setText("Manager");
		// Satisfaction: the rating bar opens the dialog, which writes the order's Score.
		RatingBar bar = (RatingBar) editContact.findViewById(R.id.btnRatingBar);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.signatureSatisfactionDialogRbSatisfaction)).setRating(4);
		dialog.findViewById(R.id.signatureSatisfactionDialogBtnPositive).performClick();
		idle();
		assertEquals("4", value("orders", "Score", "_id = ?", "" + sign));
		editContact.findViewById(R.id.signEdContactGoToSign).performClick();
		assertEquals("Lee", value("actions", "Contact_Nom", "_id = ?", "" + job));
		Intent doSign = nextStarted(editContact);
		SignatureDoSignActivity signPad = Robolectric.buildActivity(SignatureDoSignActivity.class, doSign).setup().get();
		idle();
		View pad = ((ViewGroup) signPad.findViewById(R.id.signDoSignFrame)).getChildAt(0);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 40, 30, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 40, 30, 0));
		menu(signPad, R.string.sign);
		idle();
		answer(signPad, "SignConfirmationDialog", AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, count("pictures", "OrderId = ? AND description = 'Ann Lee' AND str01 = 'Manager'", "" + sign));
		assertEquals("2", value("orders", "IsDone", "_id = ?", "" + sign));
		int ordre = Integer.parseInt(value("actions", "Action_ordre", "_id = ?", "" + job));
		assertEquals(0x100003, ordre & 0x100003);
		assertTrue(signPad.isFinishing());
	}

	@Test
	public void j38SummaryAndSignedResult() throws Exception {
		technicianJob();
		details();
		// The job as a sync brings it back once signed: contact, reference, times, status, signature.
		String status = value("libelles", "Libelle_Ordre", "Libelle_Objet_intitule = 'ACTION_STATUT' AND Libelle_Langue = 'EN'");
		ContentValues a = new ContentValues();
		a.put("Contact_Prenom", "Ann");
		a.put("Contact_Nom", "Lee");
		a.put("ExtId", "EXT-7");
		a.put("Action_Statut_Id", status);
		a.put("StartTime", "2024-03-04 09:00:00");
		a.put("StopTime", "2024-03-04 10:30:00");
		a.put("Action_ordre", 0x100003);
		ctx().getContentResolver().update(uri("actions"), a, "_id = ?", new String[] { "" + job });
		long sign = Long.parseLong(value("orders", "_id", "TargetId = ? AND WorkOrder = 9", "" + job));
		ContentValues o = new ContentValues();
		o.put("IsDone", 2);
		o.put("commentaire", "All fine");
		ctx().getContentResolver().update(uri("orders"), o, "_id = ?", new String[] { "" + sign });
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		ContentValues p = new ContentValues();
		p.put("imagebin", jpeg.toByteArray());
		p.put("OrderId", sign);
		p.put("ReferenceTableId", 4);
		insert("pictures", p);

		ActionDetailsActivity details = details();
		details.findViewById(R.id.idButtonSignatureTaskSummary).performClick();
		SignatureSummaryActivity summary = start(SignatureSummaryActivity.class, nextStarted(details));
		assertEquals("Ann", text(summary, R.id.signatureSummaryFirstName));
		assertEquals("Lee", text(summary, R.id.signatureSummaryLastName));
		assertEquals("EXT-7", text(summary, R.id.signatureSummaryExternalRef));
		assertEquals("01:30", text(summary, R.id.signatureSummaryTotalTime));
		assertEquals(value("libelles", "Libelle_intitule", "Libelle_Objet_intitule = 'ACTION_STATUT' AND Libelle_Ordre = ?", status),
				text(summary, R.id.signatureSummaryStatus));

		SignatureViewSignedActivity signed = start(SignatureViewSignedActivity.class, openTask(9));
		assertEquals("Ann", text(signed, R.id.signatureViewSignedTvContactFirstName));
		assertEquals("All fine", text(signed, R.id.signatureViewSignedTvComment));
		assertNotNull(((ImageView) signed.findViewById(R.id.signatureViewSignedIvSign)).getDrawable());
	}

	@Test
	public void j39TravelInJob() throws Exception {
		technicianJob();
		taskLine(23, 9023);
		label("TRAVELS", "Reason", 1, "Client visit");
		label("TRAVELS", "Reason", 2, "Pick up parts");
		label("TRAVELS", "TransportationMean", 1, "Car");
		label("TRAVELS", "TransportationMean", 2, "Van");
		ConfigManager.updateTrackingFrequencyForStandaloneMode(ctx(), 60);
		Intent open = openTask(23);
		long order = open.getLongExtra("EXTRA_ORDERID", -1);
		ActionDetailsTravelInPrestationActivity travels = start(ActionDetailsTravelInPrestationActivity.class, open);
		menu(travels, R.string.menuActionAdd);
		FragmentActivity edit = start(ActionDetailsTravelInPrestationEditActivity.class, nextStarted(travels));
		edit.findViewById(R.id.travelInPrestEditSpiReason).performClick();
		pick(edit, "Pick up parts");
		edit.findViewById(R.id.travelInPrestEditSpiTransport).performClick();
		pick(edit, "Van");
		edit.findViewById(R.id.travelInPrestEditBtnStart).performClick();
		idle();
		String travel = value("travels", "_id", "OrderId = ? AND Reason = 2 AND TransportationMean = 2 AND EventStatus = 1", "" + order);
		assertNotNull(travel);
		assertEquals("1", value("orders", "IsDone", "_id = ?", "" + order));

		edit.findViewById(R.id.travelInPrestEditBtnPause).performClick();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.travelInPrestEditBtnResume).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.travelInPrestEditBtnStop).getVisibility());
		edit.findViewById(R.id.travelInPrestEditBtnResume).performClick();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		position(now, 50.85, 4.35, "A");
		position(now, 50.86, 4.36, "A");
		edit.findViewById(R.id.travelInPrestEditBtnStop).performClick();
		idle();
		Dialog stop = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("dialogStop")).getDialog();
		((EditText) stop.findViewById(R.id.editTextKm)).setText("12");
		stop.findViewById(R.id.btnStopTravelDialogPositive).performClick();
		idle();
		assertEquals(1, count("travels", "_id = ? AND EventStatus = 3 AND Processed = 2", travel));
		assertEquals("2", value("orders", "IsDone", "_id = ?", "" + order));

		// Back on the list: the stopped travel opens on its map, the positions drawn as one line.
		travels = start(ActionDetailsTravelInPrestationActivity.class, open);
		click(list(travels, 1), 0);
		TravelMapDetailsActivity map = start(TravelMapDetailsActivity.class, nextStarted(travels));
		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(android.R.id.content)).getMap();
		List<PolylineOptions> lines = googleMap.getPolylines();
		List<LatLng> points = lines.get(lines.size() - 1).getPoints();
		assertEquals(2, points.size());
		assertEquals(50.86, points.get(1).latitude, 1e-9);
	}

	/** A list fragment's list in the activity, once its loader delivered that many rows. */
	private static ListView list(FragmentActivity activity, final int rows) throws Exception {
		final ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
		waitFor(() -> list.getCount() == rows);
		return list;
	}

	private static void click(ListView list, int position) {
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		idle();
	}

	@Test
	public void j40WorksitePresence() throws Exception {
		technicianJob();
		taskLine(24, 9024);
		ContentValues v = new ContentValues();
		v.put("uaid", 501);
		v.put("LastName", "Stone");
		v.put("FirstName", "Bob");
		long bob = insert("personnels", v);
		v.put("uaid", 502);
		v.put("LastName", "Moss");
		v.put("FirstName", "Eva");
		insert("personnels", v);
		Intent open = openTask(24);
		long order = open.getLongExtra("EXTRA_ORDER_ID", -1);
		ActionDetailsPresenceActivity presence = start(ActionDetailsPresenceActivity.class, open);
		// Add Bob (second by last name) to the worksite: the job is copied for him.
		menu(presence, R.string.menuActionAdd);
		AddPersonneToWorksiteActivity add = start(AddPersonneToWorksiteActivity.class, nextStarted(presence));
		click(list(add, 2), 1);
		add.findViewById(R.id.ok).performClick();
		assertEquals(1, count("actions", "parentId = ? AND Action_Par = 501 AND Action_Type = ?", "" + job,
				"" + ActionManager.getActionTypeFor(ctx(), job)));
		assertTrue(add.isFinishing());

		// His presence for the job's day, with a comment.
		presence = start(ActionDetailsPresenceActivity.class, open);
		list(presence, 1);
		presence.findViewById(R.id.llCheckAll).performClick();
		presence.findViewById(R.id.presence).performClick();
		AddAbsencePresenceActivity form = start(AddAbsencePresenceActivity.class, nextStarted(presence));
		((EditText) form.findViewById(R.id.presenceEtComm)).setText("On site");
		form.findViewById(R.id.presenceBtnAdd).performClick();
		assertEquals(1, count("availabilities", "Action_Par = 501 AND ParentId = ? AND Action_Type = -100 AND Action_Commentaire = 'On site'", "" + job));
		assertTrue(form.isFinishing());

		// Back on the list the task is done; Bob's row opens his summary.
		presence = start(ActionDetailsPresenceActivity.class, open);
		assertEquals("2", value("orders", "IsDone", "_id = ?", "" + order));
		click(list(presence, 1), 0);
		Intent summaryIntent = nextStarted(presence);
		assertEquals(bob, summaryIntent.getLongExtra("EXTRA_PERSONNELID", -1));
		SummaryAbsencePresenceOfPersonnelActivity summary = start(SummaryAbsencePresenceOfPersonnelActivity.class, summaryIntent);
		ListView rows = list(summary, 1);
		assertEquals("Stone Bob", summary.getSupportActionBar().getTitle().toString());
		assertEquals("On site", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvSummaryPresenceComment)).getText().toString());
	}

	/** A delivery item of mission 77 on the job, as a sync brings it. */
	private long item(String name, int quantity) {
		ContentValues v = new ContentValues();
		v.put("TargetId", job);
		v.put("TourLineId", 77);
		v.put("Name", name);
		v.put("ExternalId", "EXT-" + name);
		v.put("thQuantity", quantity);
		v.put("Quantity", quantity);
		v.put("ItemStatus", 2);
		return insert("item", v);
	}

	@Test
	public void j41Distribution() throws Exception {
		technicianJob();
		ContentValues o = new ContentValues();
		o.put("TargetId", job);
		o.put("WorkOrder", 10);
		o.put("MissionId", 77);
		o.put("OrderSubject", "Deliver toner");
		o.put("ShopId", ActionManager.getShopIdFor(ctx(), job));
		long order = insert("orders", o);
		long toner = item("Toner", 3);
		long paper = item("Paper", 5);
		label("REASON_WHY", "Opdracht_Niet_Uitgevoerd", 1, "Client absent");
		label("REASON_WHY", "Opdracht_Niet_Uitgevoerd", 2, "Wrong address");
		Intent open = openTask(10);
		ActionDetailsDistributionActivity delivery = start(ActionDetailsDistributionActivity.class, open);
		assertEquals("Toner", text(delivery, R.id.distributionTvItemName));
		// Toner: one more than planned, done (the photo step confirms it).
		delivery.findViewById(R.id.distributionQuantityIntPlusBtn).performClick();
		delivery.findViewById(R.id.distributionDoneButton).performClick();
		assertEquals("4", value("item", "Quantity", "_id = ?", "" + toner));
		FragmentActivity photo = start(ActionDetailsPhotoActivity.class, nextStarted(delivery));
		photo.findViewById(R.id.actDetPictBtnPositive).performClick();
		assertEquals("4", value("item", "ItemStatus", "_id = ?", "" + toner));
		assertEquals("1", value("orders", "IsDone", "_id = ?", "" + order));

		// Paper: not done, for a reason.
		delivery = start(ActionDetailsDistributionActivity.class, open);
		((Spinner) delivery.findViewById(R.id.distributionAssetSP)).setSelection(1);
		idle();
		assertEquals("Paper", text(delivery, R.id.distributionTvItemName));
		delivery.findViewById(R.id.distributionNotDoneButton).performClick();
		ReasonWhyNotDoneActivity reason = start(ReasonWhyNotDoneActivity.class, nextStarted(delivery));
		ListView reasons = list(reason, 2);
		assertEquals(View.GONE, reason.findViewById(R.id.buttonPositive).getVisibility());
		click(reasons, 1);
		reason.findViewById(R.id.buttonPositive).performClick();
		photo = start(ActionDetailsPhotoActivity.class, nextStarted(reason));
		photo.findViewById(R.id.actDetPictBtnPositive).performClick();
		assertEquals(1, count("item", "_id = ? AND ItemStatus = 6 AND MissingReason = 2", "" + paper));
		assertEquals("2", value("orders", "IsDone", "_id = ?", "" + order));
	}

	/** A measure point of the job's work order, as a sync brings it (-99999: no value, no threshold). */
	private long measurePoint(String object, String measure, int sortOrder) {
		ContentValues m = new ContentValues();
		m.put("Name_FR", measure);
		m.put("MeasureType", "10");
		m.put("MeasureUnit", "bar");
		ContentValues v = new ContentValues();
		v.put("MeasurePointId", insert("measurepoint", m));
		v.put("ReferenceTableId", 5);
		v.put("ReferenceId", WorkOrderManager.getWorkOrder(ctx(), job));
		v.put("ObjectName", object);
		v.put("ObjectCode", object.substring(0, 1) + "-" + sortOrder);
		v.put("SortOrder", sortOrder);
		v.put("IsDone", 0);
		for (String c : new String[] { "CollectedValue", "DefaultValue", "LowThreshold1", "LowThreshold2", "LowThreshold3",
				"HighThreshold1", "HighThreshold2", "HighThreshold3" })
			v.put(c, -99999);
		return insert("measurepointaffectation", v);
	}

	/** A finger moving quickly from right to left across the view. */
	private static void swipeLeft(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 250, 102, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 50, 104, 0));
		idle();
	}

	@Test
	public void j42MeasurePoints() throws Exception {
		technicianJob();
		long boiler = measurePoint("Boiler", "Pressure", 1);
		long pump = measurePoint("Pump", "Pressure", 2);
		Intent open = openTask(27);
		long order = open.getLongExtra("EXTRA_ORDERID", -1);
		assertEquals("1", value("orders", "IsDone", "_id = ?", "" + order));
		ContentValues earlier = new ContentValues();
		earlier.put("CollectedValue", 1234.5);
		ctx().getContentResolver().update(uri("measurepointaffectation"), earlier, "_id = ?", new String[] { "" + boiler });
		ActionDetailsMeasurePointActivity points = start(ActionDetailsMeasurePointActivity.class, open);
		click(list(points, 2), 0);
		MeasurePointViewPagerActivity pager = start(MeasurePointViewPagerActivity.class, nextStarted(points));
		assertEquals("Boiler", text(pager, R.id.mpaName));
		// A digit typed after the boiler's earlier value (1234.5) is saved with it.
		((EditText) pager.findViewById(R.id.mpaNewValue)).append("6");
		assertEquals(1, count("measurepointaffectation", "_id = ? AND CollectedValue = 1234.56 AND IsDone = 1", "" + boiler));
		assertEquals("" + order, value("measurepointaffectation", "OrderId", "_id = ?", "" + boiler));
		assertEquals("1", value("orders", "IsDone", "_id = ?", "" + order));
		// A swipe to the next point, whose value completes the task.
		swipeLeft(pager.findViewById(R.id.scrollView));
		assertEquals("Pump", text(pager, R.id.mpaName));
		((EditText) pager.findViewById(R.id.mpaNewValue)).setText("7");
		assertEquals(1, count("measurepointaffectation", "_id = ? AND CollectedValue = 7 AND IsDone = 1", "" + pump));
		assertEquals("2", value("orders", "IsDone", "_id = ?", "" + order));
	}

	@Test
	public void j42_aDeltaPointIsColouredOnItsValueLessTheDefaultAsShown() throws Exception {
		technicianJob();
		long tank = measurePoint("Tank", "Level", 1);
		ContentValues delta = new ContentValues();
		delta.put("MeasureType", AidooConstants.MEASURE_POINT_TYPE_DELTA);
		ctx().getContentResolver().update(uri("measurepoint"), delta, "_id = ?", new String[] { value("measurepointaffectation", "MeasurePointId", "_id = ?", "" + tank) });
		ContentValues read = new ContentValues();
		read.put("CollectedValue", 12);
		read.put("DefaultValue", 10);
		read.put("LowThreshold1", 0);
		read.put("HighThreshold1", 5);
		ctx().getContentResolver().update(uri("measurepointaffectation"), read, "_id = ?", new String[] { "" + tank });
		ActionDetailsMeasurePointActivity points = start(ActionDetailsMeasurePointActivity.class, openTask(27));
		ListView list = list(points, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2.0 bar", ((TextView) row.findViewById(R.id.listMeasurePointCollectedValue)).getText().toString());
		// 12 - 10 = 2 lies inside the first band (0, 5).
		assertEquals(ctx().getResources().getColor(R.color.green),
				((ColorDrawable) row.findViewById(R.id.listMeasurePointCollectedValueBackground).getBackground()).getColor());
	}

	/** A cluster task of the job's work order, as a sync brings it, still unanswered. */
	private long clusterTask(String name, int taskType, int sortOrder) {
		ContentValues v = new ContentValues();
		v.put("ReferenceTableId", 5);
		v.put("ReferenceId", WorkOrderManager.getWorkOrder(ctx(), job));
		v.put("Name", name);
		v.put("ExtId", "CT-" + sortOrder);
		v.put("TaskType", taskType);
		v.put("SortOrder", sortOrder);
		v.put("StatusId", -1);
		v.put("IsDone", 0);
		return insert("clustertask", v);
	}

	/** The stop screen with the job's first status picked, its positive button pressed. */
	private EditActionActivity stop() throws Exception {
		EditActionActivity edit = start(EditActionActivity.class, new Intent().putExtra("EXTRA_ID", job)
				.putExtra("EXTRA_ID_CHILDREN", job).putExtra("EXTRA_ACTION", 1));
		edit.findViewById(R.id.edActSpiStatut).performClick();
		pick(edit, null);
		edit.findViewById(R.id.edActBtnPositive).performClick();
		idle();
		return edit;
	}

	@Test
	public void j43ClusterTasks() throws Exception {
		technicianJob();
		long check = clusterTask("Check valves", 20, 1);
		long pipe = clusterTask("Pipe", 10, 2);
		long filter = clusterTask("Filter", 10, 3);
		label("CLUSTER_TASK", "Priority", 1, "Low");
		label("CLUSTER_TASK", "Priority", 2, "High");
		label("CLUSTER_TASK", "ReasonWhy", 5, "No access");
		ContentValues v = new ContentValues();
		v.put("name", "EndStatusToManage");
		String statuses = "";
		Cursor c = ctx().getContentResolver().query(uri("libelles"), new String[] { "Libelle_Ordre" }, "Libelle_Objet_intitule = 'ACTION_STATUT'", null, null);
		while (c.moveToNext())
			statuses += c.getString(0) + ";";
		c.close();
		v.put("value", statuses);
		insert("configelt", v);
		Intent open = openTask(28);
		long order = open.getLongExtra("EXTRA_ORDERID", -1);
		// Open cluster tasks keep the job from being stopped with a managed status.
		EditActionActivity edit = stop();
		assertEquals(ctx().getString(R.string.clusterTaskMandatoryError), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(nextStarted(edit));

		ActionDetailsClusterTaskActivity tasks = start(ActionDetailsClusterTaskActivity.class, open);
		click(list(tasks, 3), 0);
		ClusterTaskViewPagerActivity pager = start(ClusterTaskViewPagerActivity.class, nextStarted(tasks));
		assertNull(menuItem(pager, R.string.delete)); // nothing to delete on an untouched task
		// The checklist: positive, with a comment and a follow-up.
		((EditText) pager.findViewById(R.id.etComment)).setText("Replaced one valve");
		((CheckBox) pager.findViewById(R.id.cbFup)).setChecked(true);
		((EditText) pager.findViewById(R.id.etSymptom)).setText("Drip");
		((EditText) pager.findViewById(R.id.etTodo)).setText("Order a seal");
		((Spinner) pager.findViewById(R.id.spPriority)).setSelection(1);
		pager.findViewById(R.id.btnPositive).performClick();
		idle();
		assertEquals(1, count("clustertask", "_id = ? AND StatusId = 1 AND IsDone = 1 AND FollowUp = 1 AND Symptom = 'Drip'"
				+ " AND Todo = 'Order a seal' AND PriorityId = 2 AND Commentaire = 'Replaced one valve'", "" + check));
		// It moves on to the next task: negative needs a comment.
		assertEquals("Pipe", text(pager, R.id.ctTaskName));
		pager.findViewById(R.id.btnNegative).performClick();
		assertEquals(ctx().getString(R.string.commentMandatory), ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("clustertask", "_id = ? AND StatusId = -1", "" + pipe));
		((EditText) pager.findViewById(R.id.etComment)).setText("Leak");
		pager.findViewById(R.id.btnNegative).performClick();
		idle();
		assertEquals(1, count("clustertask", "_id = ? AND StatusId = 0 AND Commentaire = 'Leak'", "" + pipe));
		// Neutral asks for a reason first.
		assertEquals("Filter", text(pager, R.id.ctTaskName));
		pager.findViewById(R.id.btnNeutral).performClick();
		assertEquals(View.VISIBLE, pager.findViewById(R.id.skipLayout).getVisibility());
		pager.findViewById(R.id.skipBtn).performClick();
		idle();
		assertEquals(1, count("clustertask", "_id = ? AND StatusId = 2 AND ReasonId = 5", "" + filter));
		assertEquals("2", value("orders", "IsDone", "_id = ?", "" + order));
		// Back on the answered checklist, its answer can be deleted.
		assertEquals("Check valves", text(pager, R.id.ctTaskName));
		assertNotNull(menuItem(pager, R.string.delete));

		// Answered, the job stops (here on to its signature).
		edit = stop();
		assertEquals(SignatureMainActivity.class.getName(), nextStarted(edit).getComponent().getClassName());
	}

	private static int position(ListView list, long id) {
		for (int p = 0; p < list.getCount(); p++)
			if (list.getItemIdAtPosition(p) == id)
				return p;
		return -1;
	}

	private long asset(String name, String barCode) {
		ContentValues v = new ContentValues();
		v.put("shopId", ActionManager.getShopIdFor(ctx(), job));
		v.put("name", name);
		v.put("BarCode", barCode);
		return insert("assets", v);
	}

	@Test
	public void j44JobAssets() throws Exception {
		technicianJob();
		config("AssetListVisible", "yes");
		long printer = asset("Printer", "HP-100");
		long scanner = asset("Scanner", "SC-200");
		TestSupport.installScanner();
		ActionDetailsActivity details = details();
		details.getSupportActionBar().setSelectedNavigationItem(details.getSupportActionBar().getSelectedNavigationIndex() + 1);
		idle();
		ActionDetailsAssetListFragment assets = null;
		for (Fragment f : details.getSupportFragmentManager().getFragments())
			if (f instanceof ActionDetailsAssetListFragment)
				assets = (ActionDetailsAssetListFragment) f;
		final ListView list = assets.getListView();
		// The "all" tab lists the client's three assets; a barcode filter keeps one.
		TaskModulesOneTest.withText(assets.getView(), ctx().getString(R.string.all)).performClick();
		waitFor(() -> list.getCount() == 3);
		settle();
		assets.getView().findViewById(R.id.headerSearchImBtn).performClick();
		idle();
		Dialog filter = ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		((EditText) filter.findViewById(R.id.actDetAssetListSearchFilterBarcodeEditText)).setText("HP-100");
		filter.findViewById(R.id.actDetAssetListSearchFilterBtnPositive).performClick();
		waitFor(() -> list.getCount() == 1);
		assertEquals(printer, list.getItemIdAtPosition(0));

		// The scanner's answer finds the scanner and opens its parts order.
		assets.getView().findViewById(R.id.headerSearchImBtn2).performClick();
		Intent scan = nextStarted(details);
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(details).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SC-200").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
		Intent parts = nextStarted(details);
		assertEquals(ActionDetailsActivitesPartsActivity.class.getName(), parts.getComponent().getClassName());
		assertEquals(1, count("orders", "TargetId = ? AND AssetId = ? AND WorkOrder = 2", "" + job, "" + scanner));

		// Added from its details, then removed again.
		assets.getView().findViewById(R.id.headerSearchImBtn).performClick();
		idle();
		((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
				.findViewById(R.id.actDetAssetListSearchFilterTitleResetFilterButton).performClick();
		waitFor(() -> list.getCount() == 3);
		click(list, position(list, printer));
		DialogFragment asset = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("ActionDetailsAssetDialog");
		asset.getDialog().findViewById(R.id.assetDetailsAddRemoveParts).performClick();
		idle();
		assertEquals(1, count("orders", "TargetId = ? AND AssetId = ? AND WorkOrder = 2", "" + job, "" + printer));
		click(list, position(list, printer));
		asset = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("ActionDetailsAssetDialog");
		asset.getDialog().findViewById(R.id.assetDetailsRemoveAsset).performClick();
		answer(details, "dialog", AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, count("orders", "TargetId = ? AND AssetId = ?", "" + job, "" + printer));
	}

	private static String message(FragmentActivity activity, String tag) {
		idle();
		DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		return shadowOf((AlertDialog) f.getDialog()).getMessage().toString();
	}

	@Test
	public void j37SignatureRules() throws Exception {
		technicianJob();
		details();
		config("SignatureViewableSatisfaction", "Satisfaction{Score}");
		long sign = Long.parseLong(value("orders", "_id", "TargetId = ? AND WorkOrder = 9", "" + job));
		SignatureEditContactActivity contact = start(SignatureEditContactActivity.class,
				new Intent().putExtra("EXTRA_ACTIONID", job).putExtra("EXTRA_ORDERID", sign));
		// No satisfaction given: a warning, "no" stays on the form, "yes" goes on to sign.
		contact.findViewById(R.id.signEdContactGoToSign).performClick();
		assertEquals(ctx().getString(R.string.emptySatisfactionWarning), message(contact, "dialog"));
		answer(contact, "dialog", AlertDialog.BUTTON_NEGATIVE);
		assertNull(nextStarted(contact));
		contact.findViewById(R.id.signEdContactGoToSign).performClick();
		answer(contact, "dialog", AlertDialog.BUTTON_POSITIVE);
		SignatureDoSignActivity pad = start(SignatureDoSignActivity.class, nextStarted(contact));
		// Nothing drawn: the user is told, nothing is stored.
		menu(pad, R.string.sign);
		assertEquals(ctx().getString(R.string.noSignatureFound), message(pad, "NoSignatureDialog"));
		assertEquals(0, count("pictures", "OrderId = ?", "" + sign));
	}

	@Test
	public void j39TravelRules() throws Exception {
		technicianJob();
		taskLine(23, 9023);
		label("TRAVELS", "Reason", 1, "Client visit");
		label("TRAVELS", "TransportationMean", 1, "Car");
		Intent open = openTask(23);
		ActionDetailsTravelInPrestationActivity travels = start(ActionDetailsTravelInPrestationActivity.class, open);
		menu(travels, R.string.menuActionAdd);
		FragmentActivity edit = start(ActionDetailsTravelInPrestationEditActivity.class, nextStarted(travels));
		// A single purpose and a single means are chosen for the user.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.travelInPrestEditBtnStart).getVisibility());
		edit.findViewById(R.id.travelInPrestEditBtnStart).performClick();
		long travel = TravelManager.getActiveTravelInPrestation(ctx()).getId();
		// While it runs, the list offers no new travel and reopens the running one.
		travels = start(ActionDetailsTravelInPrestationActivity.class, open);
		RoboMenu m = new RoboMenu(travels);
		travels.onCreateOptionsMenu(m);
		assertEquals(0, m.size());
		Intent running = nextStarted(travels);
		assertEquals(ActionDetailsTravelInPrestationEditActivity.class.getName(), running.getComponent().getClassName());
		assertEquals(travel, running.getLongExtra("EXTRA_TRAVELID", -1));
	}

	@Test
	public void j40AbsenceRules() throws Exception {
		technicianJob();
		taskLine(24, 9024);
		ContentValues v = new ContentValues();
		v.put("uaid", 501);
		v.put("LastName", "Stone");
		v.put("FirstName", "Bob");
		insert("personnels", v);
		label("MTSALES", "ACTION_TYPE", 900, "Sick leave");
		ContentValues leave = new ContentValues();
		leave.put("typeid", 900);
		leave.put("defaultstate", 1);
		insert("actiontypes", leave);
		ActionDetailsPresenceActivity presence = start(ActionDetailsPresenceActivity.class, openTask(24));
		menu(presence, R.string.menuActionAdd);
		AddPersonneToWorksiteActivity add = start(AddPersonneToWorksiteActivity.class, nextStarted(presence));
		click(list(add, 1), 0);
		add.findViewById(R.id.ok).performClick();
		presence = start(ActionDetailsPresenceActivity.class, presence.getIntent());
		list(presence, 1);
		presence.findViewById(R.id.llCheckAll).performClick();
		presence.findViewById(R.id.absence).performClick();
		AddAbsencePresenceActivity form = start(AddAbsencePresenceActivity.class, nextStarted(presence));
		// An absence needs its type.
		form.findViewById(R.id.presenceBtnAdd).performClick();
		assertEquals(ctx().getString(R.string.noActionTypeError), message(form, "dialog"));
		assertEquals(0, count("availabilities", "Action_Par = 501 AND Action_Ordre = 1048579"));
		form.findViewById(R.id.presenceBtnAbsenceType).performClick();
		pick(form, "Sick leave");
		form.findViewById(R.id.presenceBtnAdd).performClick();
		assertEquals(1, count("availabilities", "Action_Par = 501 AND ParentId = ? AND Action_Type = 900 AND Action_Ordre = 1048579", "" + job));
	}

	@Test
	public void j42MeasurePointRules() throws Exception {
		technicianJob();
		long boiler = measurePoint("Boiler", "Pressure", 1);
		long valve = measurePoint("Valve", "Closed", 2);
		ContentValues yesNo = new ContentValues();
		yesNo.put("MeasureType", "20");
		ctx().getContentResolver().update(uri("measurepoint"), yesNo, "_id = ?",
				new String[] { value("measurepointaffectation", "MeasurePointId", "_id = ?", "" + valve) });
		Intent open = openTask(27);
		long order = open.getLongExtra("EXTRA_ORDERID", -1);
		ActionDetailsMeasurePointActivity points = start(ActionDetailsMeasurePointActivity.class, open);
		click(list(points, 2), 0);
		MeasurePointViewPagerActivity pager = start(MeasurePointViewPagerActivity.class, nextStarted(points));
		EditText value = (EditText) pager.findViewById(R.id.mpaNewValue);
		value.setText("3");
		// A yes/no point answers through its choice list; then every point is in progress.
		swipeLeft(pager.findViewById(R.id.scrollView));
		assertEquals(View.GONE, pager.findViewById(R.id.mpaNewValue).getVisibility());
		((Spinner) pager.findViewById(R.id.mpaNewValueSp)).setSelection(1);
		idle();
		assertEquals(1, count("measurepointaffectation", "_id = ? AND CollectedValue = 1 AND IsDone = 1", "" + valve));
		assertEquals("2", value("orders", "IsDone", "_id = ?", "" + order));
		// Emptying a value resets its point and takes the task back to in progress.
		swipeLeft(pager.findViewById(R.id.scrollView));
		((EditText) pager.findViewById(R.id.mpaNewValue)).setText("");
		assertEquals(1, count("measurepointaffectation", "_id = ? AND CollectedValue = -99999 AND IsDone = 0", "" + boiler));
		assertEquals("1", value("orders", "IsDone", "_id = ?", "" + order));
	}

	@Test
	public void j44ScanRules() throws Exception {
		technicianJob();
		config("AssetListVisible", "yes");
		asset("Scanner", "SC-200");
		TestSupport.installScanner();
		ActionDetailsActivity details = details();
		details.getSupportActionBar().setSelectedNavigationItem(details.getSupportActionBar().getSelectedNavigationIndex() + 1);
		idle();
		View header = details.findViewById(R.id.headerSearchImBtn2);
		// An unknown code: it goes into the search box and the user is told.
		header.performClick();
		shadowOf(details).receiveResult(nextStarted(details), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "XX-1"));
		assertEquals(String.format(ctx().getString(R.string.assetBarCodeNotFound), "XX-1"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("XX-1", ((TextView) details.findViewById(R.id.headerSearchActv)).getText().toString());
		// A cancelled scan changes nothing.
		header.performClick();
		shadowOf(details).receiveResult(nextStarted(details), Activity.RESULT_CANCELED, new Intent());
		assertEquals(ctx().getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(details));
		assertEquals(0, count("orders", "TargetId = ? AND AssetId <> -1", "" + job));
	}

	/** The map screen opened as its callers open it, and the map it drew on. */
	private static GoogleMap map(int type, long id) {
		TravelMapDetailsActivity map = start(TravelMapDetailsActivity.class,
				new Intent().putExtra("EXTRA_MAP_TYPE", type).putExtra("EXTRA_ID", id));
		return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(android.R.id.content)).getMap();
	}

	@Test
	public void j54MapOfTravelJobAndDay() throws Exception {
		enterStandalone();
		ConfigManager.updateTrackingFrequencyForStandaloneMode(ctx(), 60);
		position("2024-03-04 09:10:00", 50.80, 4.30, "A");
		position("2024-03-04 09:20:00", 50.81, 4.31, "V");
		position("2024-03-04 09:30:00", 50.82, 4.32, "A");
		position("2024-03-05 09:30:00", 51.00, 5.00, "A");
		ContentValues t = new ContentValues();
		t.put("StartDate", "2024-03-04 09:00:00");
		t.put("StopDate", "2024-03-04 09:45:00");
		t.put("StartLat", 50.79);
		t.put("StartLon", 4.29);
		t.put("StopLat", 50.83);
		t.put("StopLon", 4.33);
		long travel = insert("travels", t);
		ContentValues a = new ContentValues();
		a.put("Action_Par", MTUtils.getUaid(ctx()));
		a.put("StartTime", "2024-03-04 09:05:00");
		a.put("StopTime", "2024-03-04 09:40:00");
		a.put("lat_Debut", 50.70);
		a.put("lon_Debut", 4.20);
		a.put("lat_Fin", 50.90);
		a.put("lon_Fin", 4.40);
		long action = insert("actions", a);
		ContentValues d = new ContentValues();
		d.put("StartTime", "2024-03-04 08:00:00");
		long day = insert("availabilities", d);

		// A travel: its start, the valid positions of its span, its stop, joined in that order.
		GoogleMap m = map(0, travel);
		assertEquals(4, m.getMarkers().size());
		List<LatLng> line = m.getPolylines().get(0).getPoints();
		assertEquals(Arrays.asList(50.79, 50.80, 50.82, 50.83), latitudes(line));
		assertNotNull(m.getCamera());
		// A job: its start and stop positions around the positions of its time.
		m = map(1, action);
		assertEquals(Arrays.asList(50.70, 50.80, 50.82, 50.90), latitudes(m.getPolylines().get(0).getPoints()));
		// A day: the day's jobs as markers only, the day's positions as the line.
		m = map(2, day);
		assertEquals(4, m.getMarkers().size());
		assertEquals(Arrays.asList(50.80, 50.82), latitudes(m.getPolylines().get(0).getPoints()));

		// Without tracking the start and stop are shown, but nothing joins them.
		ConfigManager.updateTrackingFrequencyForStandaloneMode(ctx(), -2);
		m = map(0, travel);
		assertEquals(2, m.getMarkers().size());
		assertTrue(m.getPolylines().isEmpty());
	}

	private static List<Double> latitudes(List<LatLng> points) {
		List<Double> l = new ArrayList<Double>();
		for (LatLng p : points)
			l.add(p.latitude);
		return l;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
