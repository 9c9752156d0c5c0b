/*
 * Lists job types (label rows tagged ACTION_TYPE) in a list fragment, and shows the selected one
 * in a details pane when the layout has one or in a separate details activity when it does not.
 * The activity holds the date range and duration that updateField stores, opens managed date, time
 * and alert dialogs for them, and pushes the picked values back into the details fragment.
 * Deleting the selected type reads currentTypeId from the list fragment, removes its ATLine rows,
 * image label and action type row, flags its labels, drops the details fragment and then clears
 * the list selection.
 */
package com.zalvezo.aidoo.UI;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.JobTypeDetailsActivity.JobTypeDetailsFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.db.MTAidoo;

public class JobTypeActivity extends ActionBarActivity implements AidooStatusDialogFragment.OnStatusDialogAction,
		JobTypeAddActivity.OnJobTypeEditListener {

	/**
	 * Months follow the DatePicker convention of 0 to 11, since these values go into and come back
	 * from DatePickerDialog; all fields stay 0 until updateField or a picker sets them.
	 */
	private int dayFrom ,dayTo;
	private int monthFrom ,monthTo;
	private int yearFrom ,yearTo;
	/**
	 * Hours and minutes of a 24-hour picker, because the TimePickerDialog is created with
	 * is24HourView true.
	 */
	private int hourDuration, minuteDuration;

	/**
	 * Ids passed to showDialog. onCreateDialog and onPrepareDialog switch on the same values, so
	 * each must stay distinct.
	 */
	private static final int SELECT_DATE_FROM_DIALOG = 0;
	private static final int SELECT_DATE_TO_DIALOG = 1;
	private static final int NO_VALID_TERM_DIALOG = 2;
	private static final int SELECT_DURATION_DIALOG = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_type);

		getSupportActionBar().setTitle(R.string.jobType);
	}

	@Override
	public void doAction(int typeDialog, int button) {
		// Only button 0 deletes; any other button leaves the data and the screens unchanged.
		if (button == 0) {
			// Suppression : 
			// 1. supprimer le type d'action, les AtLine et les libellé
			// 2. enlever l'item de la liste
			// 3. supprimer le fragment

			// 1
			// Chercher le libellé d'image
			JobTypeListFragment list = (JobTypeListFragment) getSupportFragmentManager().findFragmentById(R.id.titles);
			// Runs before the ATLine delete below, because those rows hold the image label id;
			// only the first matching row's label id is kept.
			Cursor c = getContentResolver().query(MTAidoo.ATLine.CONTENT_URI, new String[] {"atlinelabelid"}, 
					"typeid=? AND missiontype=?", new String[] {list.currentTypeId +"", "8"}, null);

			// labelIdImage stays -1 and imageExist false when the type has no matching ATLine row,
			// so no label delete is attempted.
			int labelIdImage = -1;
			boolean imageExist = false;
			if (c.moveToFirst()) {
				labelIdImage = c.getInt(c.getColumnIndex("atlinelabelid"));
				imageExist =true;
			}
			c.close();

			// Removes every ATLine row of the type, whatever its missiontype.
			getContentResolver().delete(MTAidoo.ATLine.CONTENT_URI, "typeid=?", new String[] {list.currentTypeId + ""});
			// Supprimer label image si existe
			if (imageExist) {
				// 1.C1 - pour le label
				getContentResolver().delete(MTAidoo.Libelle.CONTENT_URI, "Libelle_Ordre=?", new String[] {labelIdImage +""});
			}
			// 1.C2 - pour le type d'action
			getContentResolver().delete(MTAidoo.ActionTypes.CONTENT_URI, "typeid=?", new String[] {list.currentTypeId + ""});

			// Labels whose Libelle_Ordre equals the type id are updated with SRS set to 3 rather
			// than deleted.
			ContentValues values = new ContentValues();
			values.put("SRS", 3);
			// 1.C3 - pour la suppression du label
			getContentResolver()
			.update(MTAidoo.Libelle.CONTENT_URI,
					values, 
					"Libelle_Ordre=?", 
					new String[] {list.currentTypeId +""});

			// 3
			android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			JobTypeDetailsFragment details = (JobTypeDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details);
			ft.remove(details);
			ft.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// commit is asynchronous, so the fragment is removed only after this method returns.
			ft.commit();

			// 2
			list.removed();
		}
	}

	@Override
	public void dateFrom() {
		// With managed dialogs, onCreateDialog builds each id once and onPrepareDialog runs before
		// every showing.
		showDialog(SELECT_DATE_FROM_DIALOG);

	}

	@Override
	public void dateTo() {
		showDialog(SELECT_DATE_TO_DIALOG);
	}

	@Override
	public void noValidTerm() {
		showDialog(NO_VALID_TERM_DIALOG);
	}

	@Override
	public void duration() {
		showDialog(SELECT_DURATION_DIALOG);
	}

	/**
	 * Stores the values without checking them, so the next picker opens on them; for example, 5,
	 * 2, 2024 opens the from-picker on 5 March.
	 */
	@Override
	public void updateField(int dayFrom, int monthFrom, int yearFrom, int dayTo,
			int monthTo, int yearTo, int hour, int minute) {
		this.dayFrom = dayFrom;
		this.dayTo = dayTo;
		this.monthFrom = monthFrom;
		this.monthTo = monthTo;
		this.yearFrom= yearFrom;
		this.yearTo = yearTo;
		this.hourDuration = hour;
		this.minuteDuration = minute;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// An unknown id returns null.
		Dialog dialog = null;
		// Managed dialogs are built once per id; onPrepareDialog resets each picker to the
		// current field values every time it is shown.
		switch (id) {
		case SELECT_DATE_FROM_DIALOG:
			// The initial date here is overwritten by onPrepareDialog, so a picker reopened after
			// updateField shows the new values, not those it was built with.
			dialog = new DatePickerDialog(this, R.style.AlertDialogTheme,
					dateSetFromListener, yearFrom, monthFrom, dayFrom);
			break;
		case SELECT_DATE_TO_DIALOG:
			dialog = new DatePickerDialog(this, R.style.AlertDialogTheme,
					dateSetToListener, yearTo, monthTo, dayTo);
			break;
		case SELECT_DURATION_DIALOG:
			dialog = new TimePickerDialog(this, R.style.AlertDialogTheme,
					timeSetListener, hourDuration, minuteDuration, true);
			break;
		case NO_VALID_TERM_DIALOG:
			// The OK handler is empty; pressing it only dismisses the alert.
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setMessage(getText(R.string.noValidTerm))
			.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int id) {
				}
			});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case SELECT_DATE_FROM_DIALOG:
			((DatePickerDialog) dialog).updateDate(yearFrom, monthFrom, dayFrom);
			break;
		case SELECT_DATE_TO_DIALOG:
			((DatePickerDialog) dialog).updateDate(yearTo, monthTo, dayTo);
			break;
		case SELECT_DURATION_DIALOG:
			((TimePickerDialog) dialog).updateTime(hourDuration, minuteDuration);
			break;
		}
	}

	/**
	 * Kept as fields so onCreateDialog can pass them to the pickers; each one stores the picked
	 * values and then refreshes the details fragment.
	 */
	private OnDateSetListener dateSetFromListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			yearFrom = year;
			monthFrom = monthOfYear;
			dayFrom = dayOfMonth;
			updateDateDisplay();

		}
	};

	private OnDateSetListener dateSetToListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			yearTo = year;
			monthTo = monthOfYear;
			dayTo = dayOfMonth;
			updateDateDisplay();
		}
	};

	private OnTimeSetListener timeSetListener = new OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			hourDuration = hour;
			minuteDuration = minute;
			updateTimeDisplay();
		}
	};

	/**
	 * Pushes both the from and the to date even when only one changed. Without a details fragment,
	 * for example in single-pane mode, the values stay only in this activity.
	 */
	private void updateDateDisplay() {
		JobTypeDetailsFragment details = (JobTypeDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details);

		if (details != null) {
			details.updateDateFrom(dayFrom, monthFrom, yearFrom);
			details.updateDateTo(dayTo, monthTo, yearTo);
			details.updateDateDisplay();
		}
	}

	private void updateTimeDisplay() {
		JobTypeDetailsFragment details = (JobTypeDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details);
		if (details != null) {
			details.updateDuration(hourDuration, minuteDuration);
			details.updateTimeDisplay();
		}
	}

	@Override
	public void edited() {
		// Removes the details pane after an edit. If no details fragment is attached, null is
		// passed to remove.
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		JobTypeDetailsFragment details = (JobTypeDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details);
		ft.remove(details);
		ft.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The home button finishes this activity, and the item still goes on to the superclass.
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportActionBar().setTitle(R.string.jobType);

		// The listener returns true, which consumes the click, so onOptionsItemSelected is not
		// reached for this item.
		MenuItem miAdd = menu.add(R.string.addJobType);

		miAdd.setIcon(R.drawable.ic_action_add).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				startActivity(new Intent(getApplicationContext(), JobTypeAddActivity.class));
				return true;
			}
		});
		

		MenuItemCompat.setShowAsAction(miAdd, MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Shows the label list, tracks the selection across restarts and opens the details for a
	 * tapped item.
	 */
	public static class JobTypeListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>  {

		private SimpleCursorAdapter scAdapter;

		/**
		 * True only when the layout has a visible details container; this chooses between the
		 * inline pane and launching the details activity.
		 */
		private boolean dualPane;
		/**
		 * -1 means nothing is selected. currentId is the label row _id; currentTypeId is that
		 * row's Libelle_Ordre, which doAction uses as the action type id.
		 */
		private int currentCheckPos = -1;
		long currentId = -1;
		int currentTypeId = -1;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {

			super.onActivityCreated(savedInstanceState);

			View detailsFrame = getActivity().findViewById(R.id.details);
			dualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;


			if (savedInstanceState != null) {
				// The default of 0 applies only when the key is absent; onSaveInstanceState always
				// writes it, so a saved -1 comes back as -1.
				currentCheckPos = savedInstanceState.getInt("currentCheckPos", 0);
				currentId = savedInstanceState.getLong("currentId", -1);
				currentTypeId = savedInstanceState.getInt("currentTypeId", -1);
			}

			scAdapter = new SimpleCursorAdapter(getActivity(), R.layout.list_jobstatus_item, null,
					new String[] {"Libelle_intitule"}, new int[] {android.R.id.text1}, 0);
			setListAdapter(scAdapter);

			// Loader 0 fills the adapter asynchronously through the callbacks below.
			getLoaderManager().initLoader(0, null, this);

			if (dualPane) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			}
			// Restores the details pane after recreation, but only when an item was selected.
			if (dualPane && currentCheckPos != -1) {
				showDetails(currentId, currentCheckPos);
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("currentCheckPos", currentCheckPos);
			outState.putLong("currentId", currentId);
			outState.putInt("currentTypeId", currentTypeId);
		}

		@Override
		public void onListItemClick(ListView l, View v, int pos, long id) {
			showDetails(id, pos);
		}

		/**
		 * Resolves the type id by querying the label row. If no row matches, currentTypeId keeps
		 * its previous value; for example, after removed() it stays -1.
		 */
		void showDetails(final long id, int index) {
			currentCheckPos = index;
			currentId = id;
			Cursor c = getActivity().getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[] {"Libelle_Ordre"}, 
					"_id=?", new String[] {currentId +""}, null);
			if (c.moveToFirst()) {
				currentTypeId = c.getInt(0);
			}
			c.close();
			if (dualPane) {
				getListView().setItemChecked(index, true);

				JobTypeDetailsFragment details = (JobTypeDetailsFragment) getFragmentManager().findFragmentById(R.id.details);

				// Replaces the fragment only when another id is shown, so tapping the same item
				// again does not reload it.
				if (details == null ||
						details.getShownId() != id) {
					details = JobTypeDetailsFragment.newInstance(id, currentTypeId);

					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.details, details);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}
			} else {
				// In single pane, both ids travel as extras to the details activity.
				Intent intent = new Intent(getActivity(), JobTypeDetailsActivity.class);
				intent.putExtra("EXTRA_JOBTYPE_ID", id);
				intent.putExtra("EXTRA_JOBTYPE_TYPEID", currentTypeId);
				startActivity(intent);
			}
		}

		/**
		 * Unchecks the deleted row and resets all three fields to -1, so a later restart does not
		 * reopen the deleted type.
		 */
		void removed() {
			getListView().setItemChecked(currentCheckPos, false);
			currentCheckPos = -1;
			currentId = -1;
			currentTypeId = -1;
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// The _id column is required by the cursor adapter. LIKE with no wildcard matches the
			// whole ACTION_TYPE value, and rows come sorted by label text.
			return new CursorLoader(getActivity(), 
					MTAidoo.Libelle.CONTENT_URI, 
					new String[] {"_id", "Libelle_intitule"}, 
					"Libelle_Objet_intitule LIKE ?", 
					new String[] {"ACTION_TYPE"}, 
					"Libelle_intitule ASC");
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// swapCursor does not close the old cursor; the loader owns it.
			scAdapter.swapCursor(cursor);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Drops the adapter's reference before the loader closes its cursor.
			scAdapter.swapCursor(null);
		}
	}
}
