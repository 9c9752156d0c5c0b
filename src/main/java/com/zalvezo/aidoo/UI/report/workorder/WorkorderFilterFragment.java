/*
 * Edits the workorder list filters kept in the "ConfigPrefs" shared preferences: a from/to date
 * range, plus a type and a status chosen from Libelle rows. onActivityCreated opens the
 * preferences and fills the buttons from the stored values, so every click handler relies on
 * configPrefs and its editor already being set. A type or status is written to the preferences as
 * soon as it is picked in the spinner dialog, but the dates are written only when OK is pressed.
 * OK and reset both make the target fragment restart its cursor loader and then dismiss this
 * dialog. Date picks come back through the inner listener, which moves the opposite end of the
 * range when needed.
 */
package com.zalvezo.aidoo.UI.report.workorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.db.MTAidoo.Libelle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WorkorderFilterFragment extends DialogFragment
{
	/**
	 * Null until onActivityCreated runs; the click handlers read it, so they must not fire before
	 * that.
	 */
	private SharedPreferences configPrefs;
	/**
	 * One editor is shared by every method, so each commit also writes any puts still pending from
	 * other handlers.
	 */
	private SharedPreferences.Editor configPrefsEditor;

	/**
	 * Preference keys. The type and status keys hold a Libelle_Ordre value, or -1 for no filter;
	 * the date keys hold dd/MM/yyyy text, or "" for no bound.
	 */
	public static final String FILTER_TYPE = "WORKORDER_FILTER_TYPE";
	public static final String FILTER_STATUS = "WORKORDER_FILTER_STATUS";
	public static final String DATE_FROM = "WORKORDER_DATE_FROM";
	public static final String DATE_TO = "WORKORDER_DATE_TO";
	public static final String EXTRA_ID = "EXTRA_ASSET_ID";

	private View v;

	/**
	 * Uses the same pattern as the parsers below, so text written to the buttons parses back to
	 * the same day.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	private Button pickDateFrom;
	private Button pickDateTo;

	private Button typeSpinner;
	private Button statusSpinner;

	private ImageButton resetFiltersButton;
	private Button okButton;

	public static WorkorderFilterFragment newInstance()
	{
		WorkorderFilterFragment f = new WorkorderFilterFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Setting the style of a DialogFragment */
		setStyle(STYLE_NO_TITLE, R.style.Theme_Aidoo_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		v = inflater.inflate(R.layout.fragment_workorder_filter, container, false);

		/** Reset Filter Button */
		resetFiltersButton = (ImageButton) v.findViewById(R.id.workorderSearchFilterTitleResetButton);
		resetFiltersButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetFiltersButtonClick();
			}
		});

		/** Ok Button */
		okButton = (Button) v.findViewById(R.id.workorderSearchFilterBtnPositive);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				okButtonClick();
			}
		});

		/** Picker Date From */
		pickDateFrom = (Button) v.findViewById(R.id.workorderSearchFilterPickDateFrom);
		pickDateTo = (Button) v.findViewById(R.id.workorderSearchFilterPickDateTo);

		pickDateFrom.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Calendar date = Calendar.getInstance();
				// Empty text means no date has been chosen, and the picker then opens on the
				// current date; if the text fails to parse, the current date is also kept.
				String oldDateFrom = (String) pickDateFrom.getText();
				if(oldDateFrom.length() > 0) {
					SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
					try {
						date.setTime(curFormater.parse(oldDateFrom));
					} catch (ParseException e) { }
				}
				DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(), date);
				// The parameter v shadows the field and is the clicked button, so its id tells the
				// listener which end of the range to update.
				dateDialog.setDateDialogFragmentListener(new WorkorderFilterDateDialogListener(v.getId()));
				dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
			}
		});

		/** Picker Date To */
		pickDateTo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Calendar date = Calendar.getInstance();
				String oldDateTo = (String) pickDateTo.getText();
				if(oldDateTo.length() > 0) {
					SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
					try {
						date.setTime(curFormater.parse(oldDateTo));
					} catch (ParseException e) { }
				}
				DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(), date);
				dateDialog.setDateDialogFragmentListener(new WorkorderFilterDateDialogListener(v.getId()));
				dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
			}
		});

		/** Type Spinner */
		typeSpinner = (Button) v.findViewById(R.id.workorderSearchFilterTypeSpinner);
		typeSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// -1 is the "no filter" value. The loop finds the row index of the stored id so
				// the spinner dialog can preselect it; position stays -1 when no row matches or
				// the cursor is empty.
				long oldValue = configPrefs.getLong(FILTER_TYPE, -1);
				int position = -1;
				// Matches the Libelle rows whose object name is WORKORDER_TYPE. Libelle_Ordre is
				// aliased to _id, which is what the loop compares against the stored value.
				Cursor cursorL = getActivity().getContentResolver().query(Libelle.CONTENT_URI, SELECT_PROJECTION, SELECT_SELECTION, SELECT_PARAMETERS_TYPE, SELECT_ORDER);
				if( cursorL.moveToFirst() )
				{
					int iteration = 0;
					do
					{
						long serverId = cursorL.getLong( cursorL.getColumnIndex( "_id" ) );
						if( serverId == oldValue )
						{
							position = iteration;
							break;
						}
						iteration++;
					} while( cursorL.moveToNext() );
				}
				cursorL.close();

				// Built with the same arguments and order as the query above, so the index found
				// there refers to the same row in the dialog's list.
				CursorLoader loader = new CursorLoader( getActivity(), Libelle.CONTENT_URI, SELECT_PROJECTION, SELECT_SELECTION, SELECT_PARAMETERS_TYPE, SELECT_ORDER);

				AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment.newInstance(1, getString(R.string.type));
				spinnerDialog.setCursorLoader(loader, SELECT_ORDER);

				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener()
				{
					@Override
					public void onItemClick(int id, int callerId)
					{
						// The pick takes effect at once: the label is refreshed and the value
						// committed without waiting for OK.
						updateTypeSpinner( id );
						configPrefsEditor.putLong(FILTER_TYPE, id);
						configPrefsEditor.commit();
					}
				};
				spinnerDialog.setSpinnerDialogFragmentListener(listener, v.getId());
				if( position != -1 )
				{
					int[] positions = { position };
					spinnerDialog.setSelectedItemsPositions( positions );
				}
				spinnerDialog.show( getActivity().getSupportFragmentManager(), "spinnerPicker" );
			}
		});

		/** Status Spinner */
		statusSpinner = (Button) v.findViewById(R.id.workorderSearchFilterStatusSpinner);
		statusSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Same preselection search as for type, run over the WORKORDER_STATUS rows.
				long oldValue = configPrefs.getLong(FILTER_STATUS, -1);
				int position = -1;
				Cursor cursorL = getActivity().getContentResolver().query(Libelle.CONTENT_URI, SELECT_PROJECTION, SELECT_SELECTION, SELECT_PARAMETERS_STATUS, SELECT_ORDER);
				if( cursorL.moveToFirst() )
				{
					int iteration = 0;
					do
					{
						long serverId = cursorL.getLong( cursorL.getColumnIndex( "_id" ) );
						if( serverId == oldValue )
						{
							position = iteration;
							break;
						}
						iteration++;
					} while( cursorL.moveToNext() );
				}
				cursorL.close();

				CursorLoader loader = new CursorLoader( getActivity(), Libelle.CONTENT_URI, SELECT_PROJECTION, SELECT_SELECTION, SELECT_PARAMETERS_STATUS, SELECT_ORDER);

				AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment.newInstance(1, getString(R.string.status));
				spinnerDialog.setCursorLoader(loader, SELECT_ORDER);

				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener()
				{
					@Override
					public void onItemClick(int id, int callerId)
					{
						// Like the type pick, the status is saved immediately rather than on OK.
						updateStatusSpinner(id);
						configPrefsEditor.putLong(FILTER_STATUS, id);
						configPrefsEditor.commit();
					}
				};
				spinnerDialog.setSpinnerDialogFragmentListener(listener, v.getId());
				if( position != -1 )
				{
					int[] positions = { position };
					spinnerDialog.setSelectedItemsPositions( positions );
				}
				spinnerDialog.show( getActivity().getSupportFragmentManager(), "spinnerPicker" );
			}
		});

		return v;
	}

	@Override
	public void onResume() {
		/** remove the dialog with the transaction */
		AidooSpinnerDialogFragment asdf = (AidooSpinnerDialogFragment) getFragmentManager().findFragmentByTag("spinnerPicker");
		if (asdf != null) {
			asdf.dismiss();
		}
		super.onResume();

		/** remove the dialog with the transaction */
		DateDialogFragment ddf = (DateDialogFragment) getFragmentManager().findFragmentByTag("datePicker");
		if (ddf != null) {
			ddf.dismiss();
		}
		super.onResume();
	}

	/**
	 * -1 clears the label. Any other id is looked up by Libelle_Ordre among the WORKORDER_TYPE
	 * rows, and a missing row or null label shows as empty text.
	 */
	private void updateTypeSpinner(long id)
	{
		if(id == -1)
		{
			typeSpinner.setText("");
		}
		else
		{
			Cursor c = getActivity().getContentResolver().query(Libelle.CONTENT_URI, new String[]{"Libelle_intitule"}, "Libelle_Ordre=? AND Libelle_Objet_intitule like ?", new String[]{"" + id, SELECT_PARAMETERS_TYPE[0]}, null);
			String value = "";
			if(c.moveToFirst()) {
				value = c.getString(c.getColumnIndex("Libelle_intitule"));
				if (value == null)
					value = "";
			}
			c.close();
			typeSpinner.setText(value);
		}
	}

	/**
	 * Mirrors updateTypeSpinner, using the WORKORDER_STATUS rows.
	 */
	private void updateStatusSpinner(long id)
	{
		if(id == -1)
		{
			statusSpinner.setText("");
		}
		else
		{
			Cursor c = getActivity().getContentResolver().query(Libelle.CONTENT_URI, new String[] { "Libelle_intitule" }, "Libelle_Ordre=? AND Libelle_Objet_intitule like ?", new String[] { "" + id, SELECT_PARAMETERS_STATUS[0] }, null);
			String value = "";
			if(c.moveToFirst()) {
				value = c.getString(c.getColumnIndex("Libelle_intitule"));
				if (value == null)
					value = "";
			}
			c.close();
			statusSpinner.setText(value);
		}
	}

	private void resetFiltersButtonClick()
	{
		// Writes the "no filter" value to all four keys in one commit. The date buttons are not
		// cleared, but the dialog closes right after.
		configPrefsEditor.putString(DATE_FROM, "");
		configPrefsEditor.putString(DATE_TO, "");
		configPrefsEditor.putLong(FILTER_TYPE, -1);
		configPrefsEditor.putLong(FILTER_STATUS, -1);
		configPrefsEditor.commit();

		((WorkorderListFragment) getTargetFragment()).clearAutoComplete();
		((WorkorderListFragment) getTargetFragment()).restartCursorLoader();
		dismiss();
	}

	private void okButtonClick()
	{
		// Stores the dates exactly as shown on the buttons, as dd/MM/yyyy text or "". Type and
		// status were already saved when they were picked.
		configPrefsEditor.putString(DATE_FROM, (String) pickDateFrom.getText());
		configPrefsEditor.putString(DATE_TO, (String) pickDateTo.getText());
		configPrefsEditor.commit();

		((WorkorderListFragment) getTargetFragment()).restartCursorLoader();
		dismiss();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has built the buttons, so they exist here to be filled from the
		// stored values.
		configPrefs = getActivity().getSharedPreferences( "ConfigPrefs", Context.MODE_PRIVATE );
		configPrefsEditor = configPrefs.edit();

		pickDateFrom.setText(configPrefs.getString(DATE_FROM, ""));
		pickDateTo.setText(configPrefs.getString(DATE_TO, ""));

		updateTypeSpinner(configPrefs.getLong(FILTER_TYPE, -1));
		updateStatusSpinner(configPrefs.getLong(FILTER_STATUS, -1));
	}

	/**
	 * A non-static inner class, so it can read and set this dialog's date buttons. viewId records
	 * which button opened the picker.
	 */
	class WorkorderFilterDateDialogListener implements DateDialogFragment.DateDialogFragmentListener
	{

		private int viewId = -1;
		public WorkorderFilterDateDialogListener(int viewId)
		{
			super();
			this.viewId = viewId;
		}

		@Override
		public void dateDialogFragmentDateSet(Calendar date)
		{
			updateDate(date, viewId);
		}

		private void updateDate(Calendar d, int viewId)
		{
			// cal is the same object as d, so the add calls below also change the caller's
			// Calendar.
			Calendar cal = d;
			cal.set(Calendar.MILLISECOND, 0);
			if( viewId == pickDateFrom.getId() )
			{
				pickDateFrom.setText(dateFormat.format(cal.getTime()));
				String dateTo = (String) pickDateTo.getText();
				SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
				try {
					if(dateTo.length()>0) {
						Date dateObj = curFormater.parse(dateTo);
						Calendar cal2 = Calendar.getInstance();
						cal2.setTime(dateObj);

						// The stored "to" date parses to midnight. If "to" holds day D and the
						// picked "from" time is on day D or later, "from" is not before it, so
						// "to" becomes the picked day plus one. An empty "to" is filled the same
						// way.
						if(!cal.before(cal2)) {
							cal.add(Calendar.DAY_OF_YEAR, 1);
							pickDateTo.setText(dateFormat.format(cal.getTime()));
						}
					}else
					{
						cal.add(Calendar.DAY_OF_YEAR, 1);
						pickDateTo.setText(dateFormat.format(cal.getTime()));
					}
				} catch (ParseException e) { }
			}
			else if( viewId == pickDateTo.getId() )
			{
				pickDateTo.setText(dateFormat.format(cal.getTime()));
				String dateFrom  = (String) pickDateFrom.getText();
				SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
				try {
					if(dateFrom.length()>0) {
						Date dateObj = curFormater.parse(dateFrom);
						Calendar cal2 = Calendar.getInstance();
						cal2.setTime(dateObj);

						// If "from" holds day D and the picked "to" time is not after D's
						// midnight, "from" becomes the picked day minus one. An empty "from" is
						// filled the same way. These updates change only the buttons; OK saves
						// them.
						if(!cal.after(cal2)) {
							cal.add(Calendar.DAY_OF_YEAR, -1);
							pickDateFrom.setText(dateFormat.format(cal.getTime()));
						}
					}else
					{
						cal.add(Calendar.DAY_OF_YEAR, -1);
						pickDateFrom.setText(dateFormat.format(cal.getTime()));
					}
				} catch (ParseException e) { }
			}
		}
	}

	/**
	 * The first elements of the parameter arrays are also reused as the LIKE argument in the label
	 * lookups.
	 */
	private final static String SELECT_SELECTION = "Libelle_Objet_intitule LIKE ?";
	private static final String[] SELECT_PARAMETERS_TYPE = { "WORKORDER_TYPE" };
	private final static String SELECT_ORDER = "Libelle_intitule";
	private static final String[] SELECT_PARAMETERS_STATUS = { "WORKORDER_STATUS" };

	/**
	 * Exposing Libelle_Ordre as _id means the stored filter values are Libelle_Ordre numbers, not
	 * row ids.
	 */
	private static final String[] SELECT_PROJECTION = {
		"Libelle_Ordre AS _id",
		"Libelle_intitule" };
}
