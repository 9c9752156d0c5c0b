package com.zalvezo.aidoo;

import static com.zalvezo.aidoo.TestSupport.*;
import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.content.ContentValues;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import android.widget.RatingBar;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.UI.EditActionActivity;
import com.zalvezo.aidoo.UI.signature.SignatureDoSignActivity;
import com.zalvezo.aidoo.UI.signature.SignatureEditContactActivity;
import com.zalvezo.aidoo.UI.signature.SignatureMainActivity;
import com.zalvezo.aidoo.UI.signature.SignatureSummaryActivity;
import com.zalvezo.aidoo.UI.signature.SignatureViewSignedActivity;
import com.zalvezo.aidoo.UI.ActionDetailsTaskFragment;
import com.zalvezo.aidoo.UI.account.AccountActivity;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;

/** Task modules II (J37-J44, J54): each opens from the tasks tab of a running technicians demo job. */
@RunWith(RobolectricTestRunner.class)
public class TaskModulesTwoTest {

	private long job;

	/** Standalone demo, the technicians module, and today's first demo job started. */
	private void technicianJob() throws Exception {
		enterStandalone();
		AccountActivity account = start(AccountActivity.class, new Intent());
		account.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		account.findViewById(R.id.accountAdvModulesEnableTechiciansButton).performClick();
		waitFor(() -> count("atlines", "missiontype = 2") > 0 && count("actions", "Action_Objet = 'Demo service job'") == 10);
		job = Long.parseLong(value("actions", "_id", "Action_Objet = 'Demo service job' ORDER BY Action_Date"));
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
		for (int p = 0; p < list.getCount(); p++)
			if (list.getItemIdAtPosition(p) == order)
				list.performItemClick(null, p, order);
		return nextStarted(details);
	}

	/** A server config row as a sync brings it, loaded into the prefs as the sync dialog does. */
	private static void config(String name, String value) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("value", value);
		insert("configelt", v);
		ConfigManager.loadConfigsToPreferences(ctx());
	}

	/** A button of the app's status dialog shown under that tag. */
	private static void answer(FragmentActivity activity, String tag, int button) {
		idle();
		DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		((AlertDialog) f.getDialog()).getButton(button).performClick();
		idle();
	}

	/** The item of the activity's action-bar menu with that title, clicked. */
	private static void menu(Activity activity, int title) {
		RoboMenu m = new RoboMenu(activity);
		activity.onCreateOptionsMenu(m);
		for (int i = 0; i < m.size(); i++)
			if (activity.getString(title).equals(m.getItem(i).getTitle().toString()))
				((RoboMenuItem) m.getItem(i)).click();
		idle();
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
		idle();
		final ListView statuses = (ListView) ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("spinnerPicker"))
				.getView().findViewById(android.R.id.list);
		waitFor(() -> statuses.getCount() > 0);
		statuses.performItemClick(null, 0, statuses.getItemIdAtPosition(0));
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

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
