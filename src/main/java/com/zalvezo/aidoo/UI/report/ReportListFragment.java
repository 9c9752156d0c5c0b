/*
 * Lists the current user's availability days, one row per calendar day, and reports the picked row
 * to the host activity. onAttach captures the host as OnReportListListener, then onActivityCreated
 * queries the availabilities table grouped by date(StartTime) and binds it through
 * AvailabilitiesViewBinder. For each row, the binder runs further content-provider queries to fill
 * in the first-to-last time span and the number of interventions. The selected position and row id
 * survive recreation through onSaveInstanceState, and on restore the listener is called again so
 * the host can show that detail anew. setDualPane must be called before onActivityCreated for
 * single-choice highlighting to be enabled.
 */
package com.zalvezo.aidoo.UI.report;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.MTUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportListFragment extends ListFragment {

	private ContentResolver cr;
	private SQLiteDatabase sqliteDB;

	private Cursor cAvail;	// Cursor on availabilities table

	private SimpleCursorAdapter scAdapter;

	private OnReportListListener orll;

	/**
	 * Matches the yyyy-MM-dd text that SQLite's date() returns, so a stop timestamp's day can be
	 * compared with the row's day as plain strings.
	 */
	SimpleDateFormat dateComparFormat		= new SimpleDateFormat ("yyyy-MM-dd");
	SimpleDateFormat dateDayEndFormat		= new SimpleDateFormat ("(dd/MM)");
	SimpleDateFormat hourDisplayFormat		= new SimpleDateFormat ("HH:mm");

	private boolean dualPane = false;
	/**
	 * -1 means nothing is selected; onActivityCreated re-checks a row and calls the listener only
	 * when a real position was saved.
	 */
	private int currentPosition = -1;
	private long currentId = -1;

	// The container Activity must implement this interface so the frag can deliver messages
	public interface OnReportListListener {

		void viewReportDetail(long idAvailability);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String whereCondition;
		cr = getActivity().getContentResolver();
		sqliteDB = MTAidooProvider.getDBHandler(getActivity());

		whereCondition = "Action_Par=? AND Action_Type=?";
		// Rows must belong to the current user (Action_Par) and have Action_Type -100; the
		// binder's per-row queries repeat this same filter.
		String[] wherePrm={MTUtils.getUaid(this.getActivity()), "-100"};
		// Grouping by date(StartTime) collapses each day to one row, newest first. Column 1 is the
		// date(StartTime) text, which the binder reads by index, and DayOfWeek is SQLite's %w, 0
		// for Sunday through 6 for Saturday.
		cAvail = sqliteDB.query("availabilities", new String[]{"_id", "date(StartTime)" ,"strftime(\"%d/%m/%Y\",StartTime) AS StartTimeDate", "StopTime", "Action_Type","strftime(\"%w\",StartTime) AS DayOfWeek"}, whereCondition, wherePrm, "date(StartTime)", null, "StartTime DESC");

		// Only these three columns are bound, and the view binder recomputes or reformats each of
		// them rather than showing the raw value.
		scAdapter=new SimpleCursorAdapter(this.getActivity(),
				R.layout.list_report_item, cAvail,
				new String[]{"StartTimeDate", "StopTime","Action_Type"},
				new int[]{R.id.listReportItemDate, R.id.listReportItemBeginEnd, R.id.listReportItemNbPrest}, 0);

		scAdapter.setViewBinder(new AvailabilitiesViewBinder());

		setListAdapter(scAdapter);

		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("currentPosition");
			currentId = savedInstanceState.getLong("currentId");
		}

		if (dualPane) getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Re-checks the row and re-sends the saved id so the host can show the same detail again
		// after the fragment is recreated.
		if (currentPosition != -1) {
			getListView().setItemChecked(currentPosition, true);

			orll.viewReportDetail(currentId);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// orll is set here, before onActivityCreated or any click can use it.
			orll = (OnReportListListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implement OnReportListListener");
		}
	}
	@Override
	public void onDestroyView() {

		if (cAvail!=null) {
			cAvail.close();
		}
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("currentPosition", currentPosition);
		outState.putLong("currentId", currentId);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Highlights the row, records position and _id for onSaveInstanceState, then hands the _id
		// to the host.
		getListView().setItemChecked(position, true);

		currentPosition = position;
		currentId = id;

		orll.viewReportDetail(id);

	}

	public void setDualPane() {
		dualPane = true;
	}

	private class AvailabilitiesViewBinder implements SimpleCursorAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			// Returning false would make the adapter bind the raw column value; every mapped
			// column is handled below, so each of them returns true.
			boolean isSetDone = false;

			// Day of week and date
			if (columnIndex==cursor.getColumnIndex("StartTimeDate")) {

				Resources res = getResources();
				String daysOfWeek[] = res.getStringArray(R.array.dayOfWeek);
				// The strftime %w value 0..6 indexes the dayOfWeek string array directly, so that
				// array's first entry is taken as Sunday.
				int dayOfWeek = cursor.getInt(cursor.getColumnIndex("DayOfWeek"));
				
				((TextView)view).setText(daysOfWeek[dayOfWeek]+" "+cursor.getString(cursor.getColumnIndex("StartTimeDate")));

				isSetDone = true;

			/*
			 * First available and last available
			 * MIN(StartTime), MAX(StopTime)	WHERE date(StartTime)==date(cursor.current StartTime)
			 */
			} else if (columnIndex==cursor.getColumnIndex("StopTime")) {

				//MIN(StartTime), MAX(StopTime)
				Cursor c = null;
				Date dtParse;
				String strBegin = "";
				String strMaxbegin = "";
				String strEnd = "";
				String strMaxEnd = "";
				String comparDate = "";
				String dayEndDiff = "";
				// Column 1 is this row's date(StartTime) in yyyy-MM-dd form; it restricts the
				// follow-up queries to the same day and is compared with comparDate below.
				String dateToDisplay = cursor.getString(1);
				
				
				// Earliest and latest start on this day; the latest start is kept raw only for the
				// single-availability check further down.
				c = cr.query(
						MTAidoo.Availabilities.CONTENT_URI,
						new String[] {"MIN(StartTime)", "MAX(StartTime)"},
						"Action_Par=?"
								+" AND date(StartTime)== \""+dateToDisplay + "\""
								+" AND Action_Type=?",
								new String[] { MTUtils.getUaid(getActivity()), "-100" },
								"StartTime ASC");

				if (c.moveToFirst()) {
					strBegin=c.getString(0);
					// MIN over no rows gives null; the empty string then fails to parse, and the
					// begin time is shown as "...".
					if (strBegin==null) strBegin="";
					
					strMaxbegin=c.getString(1);
				}
				c.close();

				try {
					dtParse = AidooConstants.MYSQL_TIMESTAMP.parse(strBegin);
					strBegin = hourDisplayFormat.format(dtParse);
				} catch (ParseException e) {
					e.printStackTrace();
					strBegin="...";
				}


				// Latest stop among availabilities that start on this day; that stop may fall on a
				// later day.
				c = cr.query(MTAidoo.Availabilities.CONTENT_URI,
						new String[] { "MAX(StopTime)" },
						"Action_Par=?"
								+" AND date(StartTime)== \""+dateToDisplay+"\""
								+" AND Action_Type=?",
								new String[] { MTUtils.getUaid(getActivity()), "-100" },
								null);

				if (c.moveToFirst()) {
					strEnd=c.getString(0);
					if (strEnd==null) strEnd= "";
					
					strMaxEnd=strEnd;
				}
				c.close();

				try {
					dtParse = AidooConstants.MYSQL_TIMESTAMP.parse(strEnd);
					strEnd = hourDisplayFormat.format(dtParse);
					comparDate = dateComparFormat.format(dtParse);
					dayEndDiff = dateDayEndFormat.format(dtParse);
				} catch (ParseException e) {
					e.printStackTrace();
					strEnd="...";
					comparDate = dateToDisplay;
					dayEndDiff = "";
				}

				// Example: begin 08:00 and last stop 02:00 the next day makes comparDate differ
				// from the row's day, giving "08:00-02:00 (dd/MM)" with the stop's day and month;
				// a stop of 17:30 on the same day gives "08:00-17:30".
				if (!comparDate.equals(dateToDisplay)) {
					// End date is different to begin date
					strEnd+=" "+dayEndDiff;
				} else {
					// Compares raw timestamp strings: when the latest stop is textually identical
					// to the latest start, the end is shown as "...".
					if (strMaxEnd.equals(strMaxbegin)) {
						// Only one availability time
						strEnd="...";
					}
				}


				((TextView)view).setText(strBegin+"-"+strEnd);

				isSetDone = true;

			// Number of interventions during the day
			} else if (columnIndex==cursor.getColumnIndex("Action_Type")) {
				int nbPrestations = 0;

				Cursor c = null;
				String dateToDisplay = cursor.getString(1);

				// Counts this user's actions that start after 00:00:00 and stop before 23:59:59 of
				// the row's day (compared as text) and whose Action_ordre has the bit with value 2
				// set.
				c = cr.query(
						MTAidoo.Actions.CONTENT_URI,
						new String[] {"_id"},
						"Action_Par=? AND StartTime>\""+dateToDisplay+" 00:00:00\" AND StopTime<\""+dateToDisplay+" 23:59:59\" AND Action_ordre& ? > 0",
						new String[] { MTUtils.getUaid(getActivity()), "2" },
						null);

				// An empty result leaves the count at 0.
				if (c.moveToFirst()) {
					nbPrestations=c.getCount();
				}
				c.close();

				((TextView)view).setText(nbPrestations+" "+getText(R.string.description_action));

				isSetDone = true;

			}

			return isSetDone;
		}

	}
}
