/*
 * Shows one day of a report: it finds the date of an availability row by id, fills a header with
 * that day's first start hour, last stop hour and total distance, and lists that day's travels
 * through a cursor loader. onAttach binds the host activity as listener, onCreate resolves
 * dateSelect, onCreateView binds the views, and onActivityCreated runs updateUi and starts the
 * loader. All queries depend on dateSelect, so onCreate must run before them. Clicks on the map
 * button and on list rows are passed to the host.
 */
package com.zalvezo.aidoo.UI.report;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.MTUtils;

public class ReportDetailsMapFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private OnReportDetailsTravelListener listener;
	/**
	 * Availability row id from the arguments, or -1 when none were given.
	 */
	private long id;
	private SimpleCursorAdapter scAdapter;
	/**
	 * Day of the availability as "YYYY-MM-DD". It stays empty when no row matches the id.
	 */
	private String dateSelect = "";
	TextView tvStartTravel, tvStopTravel, tvTotalTravel, emptyTxt;
	View headerTravel;
	Button btnShowMap;

	public interface OnReportDetailsTravelListener {
		public void onTravelClick(long id);

		public void onDayClick(long id);
	}

	public static ReportDetailsMapFragment newInstance(long id) {
		ReportDetailsMapFragment f = new ReportDetailsMapFragment();

		Bundle args = new Bundle();
		args.putLong("id", id);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The host activity must implement the listener. Otherwise attaching fails with a
			// clearer ClassCastException.
			listener = (OnReportDetailsTravelListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnReportDetailsTravelListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		id = getArguments() != null ? getArguments().getLong("id") : -1;
		Cursor c = getActivity().getContentResolver()
				.query(MTAidoo.Availabilities.CONTENT_URI,
						new String[] { "strftime(\"%Y-%m-%d\",StartTime)" },
						"_id=?", new String[] { "" + id }, null);
		// Only the first row is read; the query filters on a single _id.
		if (c.moveToFirst()) {
			dateSelect = c.getString(0);
		}
		c.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_report_details_maps,
				container, false);

		tvStartTravel = (TextView) v.findViewById(R.id.repDetMapStartTravel);
		tvStopTravel = (TextView) v.findViewById(R.id.repDetMapStopTravel);
		tvTotalTravel = (TextView) v.findViewById(R.id.repDetMapTotalTravel);
		btnShowMap = (Button) v.findViewById(R.id.repDetMapBtnMap);
		btnShowMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the availability id from the arguments, not a travel id.
				listener.onDayClick(id);
			}
		});

		headerTravel = v.findViewById(R.id.repDetMapRel1);
		emptyTxt = (TextView) v.findViewById(android.R.id.empty);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs first because it needs only the views from onCreateView and dateSelect from
		// onCreate, not the adapter.
		updateUi();

		// With travel disabled, no adapter or loader is created, and the list, its header and the
		// empty text are hidden.
		if (ConfigManager.isTravelEnabled(getActivity())) {
			// Create an empty adapter we will use to display the loaded data.
			scAdapter = new SimpleCursorAdapter(getActivity(),
					R.layout.list_report_map_travel_item, null, new String[] {
							"StartDate", "StopDate", "StartMileage",
							"StopActionId" }, new int[] {
							R.id.listReportMapTravelItemHour,
							R.id.listReportMapTravelItemDuration,
							R.id.listReportMapTravelItemDistance,
							R.id.listReportMapTravelItemClient }, 0);
			scAdapter.setViewBinder(new TravelViewBinder());

			setListAdapter(scAdapter);

			// Prepare the loader. Either re-connect with an existing one, or
			// start a new one.
			getLoaderManager().initLoader(0, null, this);
		} else {
			// Clear view
			emptyTxt.setVisibility(View.GONE);
			headerTravel.setVisibility(View.GONE);
			getListView().setVisibility(View.GONE);
		}

		// The map button is hidden only when tracking is off for both the true and the false
		// setting.
		if (!ConfigManager.isTrackingEnabled(getActivity(), true)
				&& !ConfigManager.isTrackingEnabled(getActivity(), false)) {
			btnShowMap.setVisibility(View.GONE);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Here `id` is the clicked row's _id from the travel cursor, which shadows the
		// availability id field.
		if (ConfigManager.isTrackingEnabled(getActivity(), true)
				|| ConfigManager.isTrackingEnabled(getActivity(), false)) {
			listener.onTravelClick(id);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Reads rows with Action_Type "-100" for the current user on dateSelect. Column 0 is the
	 * earliest start time, 1 the latest stop time and 2 the latest start time. The total then sums
	 * the distance of every travel dated that day. Unlike the list, the total does not filter on
	 * Processed.
	 */
	private void updateUi() {
		// Hours
		Cursor c = getActivity()
				.getContentResolver()
				.query(MTAidoo.Availabilities.CONTENT_URI,
						new String[] {
								"min(strftime(\"%H:%M:%S\",StartTime))",
								"max(strftime(\"%H:%M:%S\",StopTime))",
								"max(strftime(\"%H:%M:%S\",StartTime))" },
						"Action_Par=? AND date(StartTime)=? AND Action_Type=?",
						new String[] { MTUtils.getUaid(getActivity()),
								dateSelect, "-100" },
						null);
		if (c.moveToFirst()) {
			tvStartTravel.setText(c.getString(0));
			// When there is no StopTime, or the greatest StopTime equals the greatest StartTime,
			// "..." is shown instead of a stop hour.
			if (c.getString(1) == null || c.getString(1).equals(c.getString(2))) {
				tvStopTravel.setText("...");
			} else {
				tvStopTravel.setText(c.getString(1));
			}
		}
		c.close();

		// Total distances
		int distanceTotal = 0;
		if (ConfigManager.isTravelEnabled(getActivity())) {
			c = getActivity()
					.getContentResolver()
					.query(MTAidoo.Travels.CONTENT_URI,
							new String[] { "StartMileage", "StopMileage" },
							"date(StartDate)=?", new String[] { dateSelect },
							null);
			int startMileage;
			int stopMileage;
			if (c.moveToFirst()) {
				do {
					startMileage = c.getInt(c
							.getColumnIndex("StartMileage"));
					stopMileage = c.getInt(c
							.getColumnIndex("StopMileage"));

					// -1 marks an unknown mileage. Start 1200 and stop 1250 give 50. Start 1300
					// and stop 1250 give 0. Start 1200 and stop -1 give 0. Start -1 and stop 80
					// are first set to 0 and then taken as 80.
					int distance = stopMileage - startMileage;
					if (distance < 0 || startMileage == -1
							|| stopMileage == -1) {
						distance = 0;
					}

					if (startMileage == -1 && stopMileage > 0) {
						distance = stopMileage;
					}

					distanceTotal += distance;
				} while (c.moveToNext());
			}
			c.close();
		}
		// distanceTotal stays 0 when travel is disabled or no travel rows match.
		tvTotalTravel.setText(String.format(
				getString(R.string.totalTravelValue), distanceTotal));
	}

	@Override
	public void onResume() {
		if (ConfigManager.isTravelEnabled(getActivity())) {
			// Re-runs the travel query every time the fragment resumes, so changes made while it
			// was hidden show up.
			getLoaderManager().restartLoader(0, null, this);
		}
		super.onResume();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Column order matters: TravelViewBinder reads index 1 (start HH:MM), 2 (stop HH:MM) and 3
		// (duration in seconds) by position. It keeps only travels whose Processed value has bit 2
		// set, newest _id first.
		return new CursorLoader(getActivity(), MTAidoo.Travels.CONTENT_URI,
				new String[] { BaseColumns._ID,
						"strftime(\"%H:%M\",StartDate) AS StartDate",
						"strftime(\"%H:%M\",StopDate) AS StopDate",
						"strftime(\"%s\", StopDate) - strftime(\"%s\", StartDate) AS Duration",
						"StartMileage", "StopMileage", "StopActionId" },
				"date(StartDate)==? AND Processed& ? > 0", new String[] {
						dateSelect,
						"2" },
				BaseColumns._ID + " DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The loader owns the cursors, so swapCursor is used instead of changeCursor, which would
		// close the old one.
		scAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		scAdapter.swapCursor(null);
	}

	/**
	 * Returns true for the four columns it formats itself. The adapter maps only those four, so
	 * every bind call is handled here.
	 */
	private class TravelViewBinder implements SimpleCursorAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			boolean val = false;

			if (columnIndex == cursor.getColumnIndex("StartDate")) {
				// Shows start and stop in one view, for example "08:15 - 09:40". The StopDate
				// column is bound to the duration view instead.
				String startStop = cursor.getString(1) + " - "
						+ cursor.getString(2);
				((TextView) view).setText(String.format(
						getString(R.string.reportTravelHour), startStop));
				val = true;
			} else if (columnIndex == cursor.getColumnIndex("StopDate")) {
				// Seconds are dropped. 5430 s gives 1 hour and 30 minutes, shown as "01:30", and
				// 65 s gives "00:01".
				int duration = cursor.getInt(3);
				int hours = duration / 3600;
				int minutes = (duration % 3600) / 60;

				String minTxt = (minutes < 10 ? ":0" + minutes : ":" + minutes);
				String houTxt = (hours < 10 ? "0" + hours : hours + "");

				String dur = houTxt + minTxt;
				((TextView) view).setText(String.format(
						getString(R.string.reportTravelDuration), dur));

				val = true;
			} else if (columnIndex == cursor.getColumnIndex("StartMileage")) {
				int startMileage = cursor.getInt(cursor
						.getColumnIndex("StartMileage"));
				int stopMileage = cursor.getInt(cursor
						.getColumnIndex("StopMileage"));

				// Same mileage rules as in updateUi, applied to a single travel.
				int distance = stopMileage - startMileage;
				if (distance < 0 || startMileage == -1 || stopMileage == -1) {
					distance = 0;
				}

				if (startMileage == -1 && stopMileage > 0) {
					distance = stopMileage;
				}

				((TextView) view).setText(String.format(
						getString(R.string.reportTravelDistance), distance));
				val = true;
			} else if (columnIndex == cursor.getColumnIndex("StopActionId")) {
				int actionId = cursor.getInt(cursor
						.getColumnIndex("StopActionId"));
				String cliName = "";
				// -1 means no stop action. For any other id, the client name is queried once for
				// each bound row.
				if (actionId != -1) {
					Cursor c = getActivity()
							.getContentResolver()
							.query(MTAidoo.Actions.CONTENT_URI,
									new String[] { "ActionAddrName" }, "_id=?",
									new String[] { actionId + "" }, null);

					if (c.moveToFirst()) {
						cliName = c.getString(0);
					}
					c.close();
				}
				((TextView) view)
						.setText(cliName);
				val = true;
			}

			return val;
		}
	}

}
