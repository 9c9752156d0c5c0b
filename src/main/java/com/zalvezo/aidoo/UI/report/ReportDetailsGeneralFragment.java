/*
 * Lists the jobs of one availability's day and summarises that day's working time. The
 * availability id comes in as the "id" argument; onCreate turns it into the day's date as
 * yyyy-mm-dd, the format SQLite's date() returns, so later queries can match date(StartTime)
 * against it. onActivityCreated then fills the start, stop and total work fields from
 * availabilities of type -100 for the id from MTUtils.getUaid, and starts a CursorLoader over
 * actions whose Action_ordre has bit 2 set. A custom ViewBinder formats each row, and clicks go to
 * the host through OnReportDetailsJobListener, which onAttach enforces.
 */
package com.zalvezo.aidoo.UI.report;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.MTUtils;

public class ReportDetailsGeneralFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	public interface OnReportDetailsJobListener {
		public void onJobClick(long id);
	}

	private SimpleCursorAdapter scAdapter;
	private OnReportDetailsJobListener ordjb;
	private ContentResolver cr;

	// Properties
	private boolean dualPane = false;
	private String dateSelect = "";

	// Layout
	TextView startTime; // <??:??>
	TextView stopTime; // <??:??>
	TextView workTime; // <??:??:??>

	/**
	 * Create a new instance of ReportDetailsGeneralFragment, providing the
	 * availability "id" as an argument.
	 */
	public static ReportDetailsGeneralFragment newInstance(long id) {
		ReportDetailsGeneralFragment f = new ReportDetailsGeneralFragment();

		// Supply id input as an argument.
		Bundle args = new Bundle();
		args.putLong("id", id);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast with a message naming the host when it does not implement the listener.
			ordjb = (OnReportDetailsJobListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnReportDetailsJobListener");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments the id is -1; arguments lacking "id" give 0.
		long id = getArguments() != null ? getArguments().getLong("id") : -1;

		// Query to extract the good date
		Cursor c = getActivity()
				.getContentResolver()
				.query(MTAidoo.Availabilities.CONTENT_URI,
						new String[] { "strftime(\"%Y-%m-%d\",StartTime)" },
						"_id=?",
						new String[] { id + "" }, null);
		// Only the first row is read; if none matches, dateSelect keeps its initial value.
		if (c.moveToFirst()) {
			dateSelect = c.getString(0);
		}
		c.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_report_details_general,
				container, false);

		startTime = (TextView) v.findViewById(R.id.repDetGenStartTime);
		stopTime = (TextView) v.findViewById(R.id.repDetGenStopTime);
		workTime = (TextView) v.findViewById(R.id.repDetGenWorkTime);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// cr must be set before updateUi and before any row is bound, since both query through it.
		cr = getActivity().getContentResolver();

		updateUi();

		// Create an empty adapter we will use to display the loaded data.
		scAdapter = new SimpleCursorAdapter(getActivity(),
				R.layout.list_report_general_item, null, new String[] {
						"StartTime",
						"StopTime",
						"ActionAddrName",
						"Societe_Id" }, new int[] {
						R.id.repDetGentvTime, R.id.repDetGentvDuration,
						R.id.repDetGentvClient, R.id.repDetGentvMileage }, 0);
		// The binder formats three of the four columns: the StopTime view shows the action's
		// duration and the Societe_Id view shows mileage; ActionAddrName is left to the adapter's
		// default text binding.
		scAdapter.setViewBinder(new ActionReportViewBinder());
		setListAdapter(scAdapter);

		// Prepare the loader. Either re-connect with an existing one,
		// or start a new one.
		getLoaderManager().initLoader(0, null, this);

		// Takes effect only if setDualPane was called before this point.
		if (dualPane) { // In dual-pane mode, list view highlights selected
						// item.
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
	}

	private void updateUi() {
		int hours = 0;
		int minutes = 0;
		int seconds = 0;

		String secTxt = "00";
		String minTxt = "00";
		String houTxt = "00";

		int secondOfWork = 0;

		// Use a SELECT MIN - MAX on day to have Start working/Stop Working time
		// and a SUM for work time

		Cursor c = cr.query(
				MTAidoo.Availabilities.CONTENT_URI,
				new String[] {
						"min(strftime(\"%H:%M:%S\",StartTime))",
						"max(strftime(\"%H:%M:%S\",StopTime))",
						"strftime(\"%s\", StopTime) - strftime(\"%s\", StartTime) AS Duration",
						"max(strftime(\"%H:%M:%S\",StartTime))" },
				"Action_Par=?" + " AND date("
						+ "StartTime" + ")=?" + " AND "
						+ "Action_Type" + "=?",
				new String[] { MTUtils.getUaid(getActivity()),
						this.dateSelect,
						"-100" }, null);

		// The aggregate query returns one row with the day's earliest start and latest stop; the
		// stop shows "..." when the latest stop is null or equals the latest start time.
		if (c.moveToFirst()) {
			startTime.setText(c.getString(0));
			if (c.getString(1) != null && !c.getString(1).equals(c.getString(3))) {
				stopTime.setText(c.getString(1));
			} else { // Usefull for day that is currently in progress
				stopTime.setText("...");
			}
		}
		c.close();

		// Compute WorkTime
		c = cr.query(
				MTAidoo.Availabilities.CONTENT_URI,
				new String[] { "strftime(\"%s\", StopTime) - strftime(\"%s\", StartTime)" },
				"Action_Par=?" + " AND date("
						+ "StartTime" + ")=?" + " AND "
						+ "Action_Type" + "=?",
				new String[] { MTUtils.getUaid(getActivity()),
						this.dateSelect,
						"-100" }, null);
		// Sums each availability's StopTime minus StartTime in seconds, one row per availability.
		if (c.moveToFirst()) {
			do {
				secondOfWork += c.getInt(0);
			} while (c.moveToNext());
		}
		c.close();

		// Now convert secondOfWork in time
		hours = secondOfWork / 3600;
		// Example: 3725 s gives 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 3725 % 60 = 5
		// seconds, displayed as 01:02:05.
		minutes = (secondOfWork % 3600) / 60;
		seconds = secondOfWork % 60;

		secTxt = seconds < 10 ? ":0" + seconds : ":" + seconds;
		minTxt = minutes < 10 ? ":0" + minutes : ":" + minutes;
		// Hours are padded to two digits only; 123 hours print as 123:00:00.
		houTxt = hours < 10 ? "0" + hours : "" + hours;

		workTime.setText(houTxt + minTxt + secTxt);
	}

	@Override
	public void onResume() {
		// Re-Start loader to refresh the content
		getLoaderManager().restartLoader(0, null, this);
		// Restarting discards the previous results so returning from a job's details shows current
		// data; on the first resume it restarts the loader just initialised in onActivityCreated.
		super.onResume();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The checked state is only visible when dual-pane mode has set single choice.
		getListView().setItemChecked(position, true);

		// id is the row's _id, which the adapter takes from the first column of the loader's
		// projection.
		ordjb.onJobClick(id);
	}

	/*
	 * Callbacks for LoaderManager
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects actions for the same user id and day where Action_ordre & 2 is non-zero, newest
		// _id first. Duration is the difference of the two times as Unix seconds, and its position
		// 3, with StartTime at 1, is what the binder reads.
		return new CursorLoader(getActivity(), MTAidoo.Actions.CONTENT_URI,
		// Columns
		// _id has to be the 1st column for the cursor adapter
				new String[] { "_id",
						"strftime(\"%H:%M\",StartTime) AS StartTime",
						"strftime(\"%H:%M\",StopTime) AS StopTime",
						"strftime(\"%s\", StopTime) - strftime(\"%s\", StartTime) AS Duration",
						"ActionAddrName",
						"Societe_Id" },
				// Filter
				"Action_Par=?" + " AND date("
						+ "StartTime" + ")==?" + " AND "
						+ "Action_ordre" + " & ? > 0",
				new String[] { MTUtils.getUaid(getActivity()), this.dateSelect,
						"2" }, "_id DESC" // Order
				);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor leaves closing the previous cursor to the loader, which owns it.
		scAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader closes its cursor.
		scAdapter.swapCursor(null);
	}

	public void setDualPane() {
		dualPane = true;
	}

	private class ActionReportViewBinder implements
			SimpleCursorAdapter.ViewBinder {
		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			// Returning false for any other column lets the adapter bind it as plain text.
			boolean result = false;

			// Format time (1 = start time, 3 = duration)
			if (columnIndex == cursor
					.getColumnIndex("StartTime")) {
				((TextView) view).setText(cursor.getString(1));
				result = true;
			} else if (columnIndex == cursor
					.getColumnIndex("StopTime")) {

				// Convert second to time.
				int duration = cursor.getInt(3);
				// Seconds are dropped: 5430 s gives 1 hour and 30 minutes, shown as 01:30.
				int hours = duration / 3600;
				int minutes = (duration % 3600) / 60;

				String minTxt = minutes < 10 ? ":0" + minutes : ":" + minutes;
				String houTxt = hours < 10 ? "0" + hours : "" + hours;

				((TextView) view).setText(houTxt + minTxt);
				result = true;
			} else if (columnIndex == cursor
					.getColumnIndex("Societe_Id")) {
				// Get TravelInfo Mileage
				int actionId = cursor.getInt(cursor
						.getColumnIndex("_id"));
				// "/" is shown when travel is disabled.
				String dist = "/";
				if (ConfigManager.isTravelEnabled(getActivity())) {
					Cursor c = cr.query(MTAidoo.Travels.CONTENT_URI,
							new String[] {
									"StartMileage",
									"StopMileage" },
							"StopActionId=?",
							new String[] { actionId + "" }, null);
					// Mileage comes from the first travel whose StopActionId is this action. A
					// negative difference or any -1 reading gives 0, except a start of -1 with a
					// positive stop, which shows the stop reading. Examples: 100 to 130 gives 30,
					// 100 to 90 gives 0, -1 to 120 gives 120.
					int distance = 0;
					if (c.moveToFirst()) {
						int startMileage = c.getInt(c
								.getColumnIndex("StartMileage"));
						int stopMileage = c.getInt(c
								.getColumnIndex("StopMileage"));
						distance = stopMileage - startMileage;
						if (distance < 0 || startMileage == -1
								|| stopMileage == -1) {
							distance = 0;
						}
						if (startMileage == -1 && stopMileage > 0) {
							distance = stopMileage;
						}
					}
					c.close();
					dist = distance + "";
				}

				((TextView) view).setText(dist);
				result = true;
			}

			return result;
		}
	}
}
