/*
 * Shows a user's actions, optionally merged with availabilities, for a date span chosen by a
 * numeric view type, and reports clicks and date changes to the host activity through
 * OnActionListListener. The selected day is kept in dateToSelect and persisted to "AidooPrefs".
 * updateSelect turns that day and viewType into date bounds, a where clause and a sort order, then
 * restarts loader 0, whose SQL onCreateLoader builds from those fields. onLoadFinished records
 * each row's TypeDisplay by position for onListItemClick to route clicks, while flings and
 * setDayToDisplay step the day through updateDateToSelect.
 */
package com.zalvezo.aidoo.UI;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvezo.aidoo.UI.dialog.ActionListDialogFragment;
import com.zalvezo.aidoo.adapters.ActionCursorAdapter;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActionListFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Host activity, set in onAttach; every callback below goes through it, so the fragment must
	 * be attached before clicks, flings or date changes happen.
	 */
	private OnActionListListener oall;

	private ActionCursorAdapter acAdapter;
	/**
	 * Pattern for every date held in the string fields; its Calendar is also reused by
	 * setDayToDisplay for stepping.
	 */
	SimpleDateFormat dateSelectFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat titleDateFormat = new SimpleDateFormat("dd/MM");

	/**
	 * Query state rebuilt by updateSelect and read by onCreateLoader; the two bounds are
	 * "yyyy-MM-dd" strings, with " 12:00:00" appended in night shift day views.
	 */
	private String sortOrder = "";
	private String where = "";
	private String minDateToSelect = "";
	private String maxDateToSelect = "";
	private String dateToSelect = "";
	/**
	 * Maps list position to the TypeDisplay column: 1 for rows from availabilities, 0 for actions;
	 * a position never written reads back as 0.
	 */
	private SparseIntArray sparsePositionType = new SparseIntArray();

	private SharedPreferences sharedPrefs;

	private SharedPreferences.Editor editorSharedPrefs;
	private SharedPreferences configPrefs;

	private boolean pickAction = false;

	private GestureDetector gestureDetector;
	/**
	 * Swipe thresholds in pixels, scaled from density-independent values in onActivityCreated.
	 */
	private int relSwipeMinDistance;
	private int relSwipeMaxOffPath;
	private int relSwipeThresholdVelocity;

	/**
	 * Drives the date span, filters and sort order in updateSelect; values 0 to 7 are handled,
	 * read from preferences unless in pick mode, where it is 4.
	 */
	private int viewType;

	public ActionListFragment() {

	}

	/**
	 * Pick mode forces view type 4, and a click then reports the action id to the parent dialog
	 * fragment instead of the activity.
	 */
	public ActionListFragment(boolean isPickMode) {
		pickAction = isPickMode;
		viewType = 4;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time with a clear message when the host activity lacks the
			// callbacks.
			oall = (OnActionListListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnActionListListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		sharedPrefs = getActivity().getSharedPreferences("AidooPrefs", 0);
		editorSharedPrefs = sharedPrefs.edit();

		configPrefs = getActivity().getSharedPreferences("ConfigPrefs", 0);

		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> av, View v,
							int position, long id) {
						// Long press hands the row id to the activity and returns true so no click
						// follows.
						oall.editDeletePlannedAction(id);
						return true;
					}
				});

		// Gesture detection
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts dp to px with rounding: at 320 dpi, 100 * 320 / 160 + 0.5 = 200.5, cast to 200
		// pixels.
		relSwipeMinDistance = (int) (100 * dm.densityDpi / 160f + 0.5);
		relSwipeMaxOffPath = (int) (250 * dm.densityDpi / 160f + 0.5);
		relSwipeThresholdVelocity = (int) (200 * dm.densityDpi / 160f + 0.5);

		gestureDetector = new GestureDetector(new MyGestureDetector());
		getListView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns the detector's result; onFling returns false, so the list's own
				// scrolling and clicks still receive the events.
				return gestureDetector.onTouchEvent(event);
			}
		});

		// The adapter must exist before updateDateToSelect below, because updateSelect calls
		// setViewType on it; viewType here is still the constructor's value.
		acAdapter = new ActionCursorAdapter(getActivity(), null, viewType);

		setListAdapter(acAdapter);

		// Restores the last chosen day, defaulting to today.
		dateToSelect = sharedPrefs.getString("ACTIONLIST_DATETOSELECT",
				dateSelectFormat.format(new Date()));

		if (pickAction) {

			viewType = 4;
		} else {
			viewType = sharedPrefs.getInt("ACTIONLIST_VIEWTYPE", 1);
		}

		// Saved state overrides the stored day; the bounds, where and sortOrder are then rebuilt
		// by the updateSelect call that follows the parse.
		if (savedInstanceState != null) {
			where = savedInstanceState.getString("where");
			minDateToSelect = savedInstanceState.getString("minDateToSelect");
			dateToSelect = savedInstanceState.getString("dateToSelect");
			maxDateToSelect = savedInstanceState.getString("maxDateToSelect");
			sortOrder = savedInstanceState.getString("sortOrder");

		}

		// try to parse date to select
		try {
			// A parse failure skips that first rebuild; onResume runs updateSelect anyway.
			Date d = dateSelectFormat.parse(dateToSelect);
			updateDateToSelect(d);
		} catch (ParseException e) {

		}

		// Loader 0 is the only loader; updateSelect restarts the same id so a new where and
		// sortOrder take effect.
		getLoaderManager().initLoader(0, null, this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the query each time the fragment resumes, picking up changed config
		// preferences.
		updateSelect();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("where", where);
		outState.putString("minDateToSelect", minDateToSelect);
		outState.putString("dateToSelect", dateToSelect);
		outState.putString("maxDateToSelect", maxDateToSelect);
		outState.putString("sortOrder", sortOrder);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// In pick mode the parent fragment must be an ActionListDialogFragment, or the cast
		// throws.
		if (pickAction) {
			((ActionListDialogFragment) getParentFragment()).setIdAction(id);
		} else if (sparsePositionType.get(position) != 1) {
			// A TypeDisplay other than 1 marks an action row; its order flags and the day state
			// decide whether the detail pane is cleared or shows the action.
			int actionOrdre = ActionManager.getOrderFor(getActivity(), id);

			// filter to hide new action when another action is being done /
			// interrupted...
			if (ActionManager.isActionNotStarted(AvailabilitiesManager
					.getDayState(getActivity()))
					&& ActionManager.isActionStartedAndNotStopped(actionOrdre)
					&& ActionManager.isActionInterrupted(actionOrdre)) {
				oall.clearActionDetail();
			} else {
				oall.viewActionDetail(id, false);
			}

		} else {
			oall.viewAvailabilityDetail(id);
		}
		// Keeps the clicked row highlighted under single-choice mode.
		getListView().setItemChecked(position, true);
	}

	/**
	 * Order matters: bounds for the view type, then where, the night shift override, sortOrder,
	 * view-specific filters, common exclusions, and finally the loader restart.
	 */
	protected void updateSelect() {

		Date minC = new Date();
		Date maxC = new Date();

		// Falls back to today when a bound is empty or invalid, such as the initial empty strings.
		try {
			minC = dateSelectFormat.parse(minDateToSelect);
			maxC = dateSelectFormat.parse(maxDateToSelect);

		} catch (ParseException e) {
			minC = new Date();
			maxC = new Date();
		}

		Calendar minCal = Calendar.getInstance();
		minCal.setTime(minC);

		Calendar maxCal = Calendar.getInstance();
		maxCal.setTime(maxC);

		switch (viewType) {
		case 0:
		case 1:

			minDateToSelect = dateToSelect;
			// Night shift widens a day view to the next day: a day D gives bounds D and D+1, later
			// narrowed to noon-to-noon.
			if (configPrefs.getBoolean("CONFIG_NIGHT_SHIFT", false)) {
				Date d = new Date();
				try {
					d = dateSelectFormat.parse(dateToSelect);
				} catch (ParseException e) {
					d = new Date();
				}
				maxCal.setTime(d);
				maxCal.add(Calendar.DATE, 1);

				maxC = maxCal.getTime();
				maxDateToSelect = dateSelectFormat.format(maxC);
			} else {
				maxDateToSelect = dateToSelect;
			}
			break;
		case 2: {
			Date d = new Date();
			try {
				d = dateSelectFormat.parse(dateToSelect);
			} catch (ParseException e) {
				d = new Date();
			}

			Time refDay = new Time();
			refDay.set(d.getTime());
			// week starts on Monday
			int n = refDay.weekDay - 1;
			if (n != 0) {
				if (n < 0) {
					n = n + 7;
				}
				refDay.monthDay -= n;
				// normalize carries a monthDay below 1 into the previous month.
				refDay.normalize(true /* ignore isDst */);
			}
			long startMillis = refDay.toMillis(true /* use isDst */);
			// Adds six days, so the span runs Monday through Sunday inclusive.
			long endMillis = startMillis + DateUtils.WEEK_IN_MILLIS
					- DateUtils.DAY_IN_MILLIS;

			minC = new Date(startMillis);
			maxC = new Date(endMillis);

			minDateToSelect = dateSelectFormat.format(minC);
			maxDateToSelect = dateSelectFormat.format(maxC);
		}
			break;
		case 3:

			Date d = new Date();
			try {
				d = dateSelectFormat.parse(dateToSelect);
			} catch (ParseException e) {
				d = new Date();
			}

			minCal.setTime(d);
			maxCal.setTime(d);

			// The span covers the selected day's whole month, from day 1 to its actual last day,
			// 28 to 31.
			int lastDay = minCal.getActualMaximum(Calendar.DAY_OF_MONTH);
			maxCal.set(Calendar.DAY_OF_MONTH, lastDay);
			minCal.set(Calendar.DAY_OF_MONTH, 1);
			minC = minCal.getTime();
			maxC = maxCal.getTime();

			minDateToSelect = dateSelectFormat.format(minC);
			maxDateToSelect = dateSelectFormat.format(maxC);

			break;
		case 5:
			// don't keep date...
			minDateToSelect = "2000-01-01";
			maxDateToSelect = "2000-01-01";
			break;
		}

		where = "date(fille.StartTime) >= \"" + minDateToSelect
				+ "\" AND date(fille.StartTime) <= \""
				+ maxDateToSelect + "\" " + "AND fille.Action_Par = "
				+ MTUtils.getUaid(getActivity());

		// Replaces the date()-based clause with raw timestamp bounds: D 12:00:00 to D+1 12:00:00.
		if (configPrefs.getBoolean("CONFIG_NIGHT_SHIFT", false)
				&& (viewType == 1 || viewType == 0)) {
			minDateToSelect += " 12:00:00";
			maxDateToSelect += " 12:00:00";

			where = "fille.StartTime >= \"" + minDateToSelect
					+ "\" AND fille.StartTime <= \"" + maxDateToSelect
					+ "\" " + "AND fille.Action_Par = "
					+ MTUtils.getUaid(getActivity());
		}

		sortOrder = "HourOrdre DESC, SimpleOrdre , StartTime ASC, Date ASC,AdapterSortOrder ASC";

		if (viewType == 1 || viewType == 0) {
			sortOrder = "SimpleOrdre , StartTime ASC, Date ASC,AdapterSortOrder ASC";
		}

		if (viewType == 4 || viewType == 5) {
			sortOrder = "ToDo DESC , DoToOrder ASC , DoTo ASC , "
					+ sortOrder;
		}

		// Views 4 and 7 drop the date clause entirely; 7 then keeps only category 2 rows without a
		// parent, and 6 replaces any clause with negative action types.
		if (viewType == 4 || viewType == 7) {
			where = "";
		}

		if (viewType == 7) {
			where += "fille.ActionCategory = 2 AND NOT( fille.parentId <> -1 )";
		}

		if (viewType == 6) {
			where = "fille.Action_Type < " + 0 + " ";
		}

		// Common filter hiding child rows whose Action_ordre has bit 16384 set; the AND connector
		// is only added when a clause already exists.
		if (where.equals("")) {
			where = " NOT( fille.parentId <> -1 AND fille.Action_ordre & 16384 > 0)";
		} else {
			where += " AND NOT( fille.parentId <> -1 AND fille.Action_ordre & 16384 > 0)";
		}

		where = where
				+ " AND (parent._id IS NULL OR parent.ActionCategory = 0)";

		where = where + " AND fille.Action_Par = "
				+ MTUtils.getUaid(getActivity());

		// The preference holds minutes as a string, so "5" gives 300; a non-numeric value throws
		// NumberFormatException. When non-zero, child rows with Action_ordre&3 equal to 3 and a
		// shorter ActionDuration are hidden.
		int timeDisapear = Integer.parseInt(configPrefs.getString("CONFIG_FILTER_NB_MINUTE_HIDE_ACTION", "0")) * 60;
		if (timeDisapear != 0) {
			where = where
					+ " AND NOT((fille.Action_ordre&3) = 3 AND fille.parentId!= -1 AND fille.ActionDuration < "
					+ timeDisapear + " )";
		}

		// The adapter learns the view type before the new cursor arrives.
		acAdapter.setViewType(viewType);
		getLoaderManager().restartLoader(0, null, this);
	}

	/**
	 * Changing the view type rebuilds the query at once.
	 */
	public void setViewType(int vt) {
		viewType = vt;
		updateSelect();
	}

	/**
	 * nbDay ±1 steps a day, ±7 a week, ±30 a calendar month, and 0 jumps to today; any other value
	 * keeps the date. Calendar.roll changes only the named field, so for days and months, month and
	 * year are stepped by hand at boundaries; weeks are added. On the 1st of March, -1 rolls the
	 * month to February, then day 1 wraps to its last day.
	 */
	public void setDayToDisplay(int nbDay) {

		Date d = new Date();
		try {
			d = dateSelectFormat.parse(dateToSelect);
		} catch (ParseException e) {
			d = new Date();
		}

		Calendar c;
		switch (nbDay) {
		case -1:
			// On January 1 the year rolls back too, then the month wraps to December and day 1
			// wraps to 31.
			c = dateSelectFormat.getCalendar();
			c.setTime(d);
			if (c.get(Calendar.DAY_OF_MONTH) == c
					.getActualMinimum(Calendar.DAY_OF_MONTH)) {
				if (c.get(Calendar.MONTH) == c
						.getActualMinimum(Calendar.MONTH)) {
					c.roll(Calendar.YEAR, false);
				}
				c.roll(Calendar.MONTH, false);
			}
			c.roll(Calendar.DAY_OF_MONTH, false);
			d = c.getTime();
			break;
		case 1:
			c = dateSelectFormat.getCalendar();
			c.setTime(d);
			if (c.get(Calendar.DAY_OF_MONTH) == c
					.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				if (c.get(Calendar.MONTH) == c
						.getActualMaximum(Calendar.MONTH)) {
					c.roll(Calendar.YEAR, true);
				}
				c.roll(Calendar.MONTH, true);
				// The month roll keeps the day number, so it is reset to 1; on December 31 the
				// year rolls forward first, giving January 1.
				c.set(Calendar.DAY_OF_MONTH, 1);
			} else {
				c.roll(Calendar.DAY_OF_MONTH, true);
			}
			d = c.getTime();

			break;
		case -7:
			c = dateSelectFormat.getCalendar();
			c.setTime(d);
			// add, not roll: a late-December day can lie in week 1 of the next year.
			c.add(Calendar.WEEK_OF_YEAR, -1);
			d = c.getTime();
			break;
		case 7:
			c = dateSelectFormat.getCalendar();
			c.setTime(d);
			c.add(Calendar.WEEK_OF_YEAR, 1);
			d = c.getTime();
			break;
		case -30:
			c = dateSelectFormat.getCalendar();
			c.setTime(d);
			// In January the year rolls back before the month wraps to December.
			if (c.get(Calendar.MONTH) == c.getActualMinimum(Calendar.MONTH)) {
				c.roll(Calendar.YEAR, false);
			}
			c.roll(Calendar.MONTH, false);
			d = c.getTime();
			break;
		case 30:
			c = dateSelectFormat.getCalendar();
			c.setTime(d);
			if (c.get(Calendar.MONTH) == c.getActualMaximum(Calendar.MONTH)) {
				c.roll(Calendar.YEAR, true);
			}
			c.roll(Calendar.MONTH, true);
			d = c.getTime();
			break;
		case 0:
			d = new Date();
			break;
		}

		// Every path, including an unmatched nbDay, ends by persisting the day and rebuilding the
		// query.
		updateDateToSelect(d);

	}

	/**
	 * Stores the day with a synchronous commit, sets both bounds to it, passes its epoch
	 * milliseconds to changeTime, then rebuilds the query; updateSelect widens the bounds again
	 * for week, month and night shift views.
	 */
	private void updateDateToSelect(Date d) {
		dateToSelect = dateSelectFormat.format(d);
		editorSharedPrefs.putString("ACTIONLIST_DATETOSELECT", dateToSelect);
		editorSharedPrefs.commit();
		minDateToSelect = dateToSelect;
		maxDateToSelect = dateToSelect;

		oall.changeTime(d.getTime());
		updateSelect();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		where += (where.equals("") ? " fille.SRS <> 3"
				: " AND fille.SRS <> 3");

		String filterFinished = "";

		if (!configPrefs.getBoolean("CONFIG_DISPLAY_FINISHED_JOB", true)) {
			// When CONFIG_DISPLAY_FINISHED_JOB is false, rows with bit value 2 set in Action_ordre
			// are dropped.
			filterFinished = " AND fille.Action_ordre & 2=0";
		}

		SQLiteCursorLoader retCL;
		// Without availabilities only action rows are selected, all with TypeDisplay 0.
		if (!configPrefs.getBoolean("CONFIG_DISPLAY_AVAILABILITIES", true)) {
			String sql = "SELECT fille._id AS _id, "
					+ "fille.Action_Objet AS Objet, "
					+ "fille.Action_ordre AS Ordre, "
					+ "fille.Action_Date AS Date, "
					+ "fille.Action_Date_Fin AS DateFin, "
					+ "fille.Societe_Id AS ShopId, "
					+ "fille.StartTime AS StartTime, "
					+ "fille.StopTime AS StopTime, "
					+ "fille.Action_Type AS ActionType, "
					+ "fille.ActionAddrName AS AddrName, "
					+ "strftime(\"%w\",fille.StartTime) AS DayOfWeek, "
					+ "strftime(\"%w\",fille.Action_Date) AS DayOfWeekOnActionDate, "
					+ "fille.Action_ordre&3 AS SimpleOrdre, "
					+ "substr(fille.StartTime, 1, 10) AS HourOrdre, "
					+ "0 AS TypeDisplay, "
					+ "(substr(fille.StartTime, 1, 10) = ?) AS ToDo, "
					+ "fille.SortOrder AS AdapterSortOrder , "
					+ "fille.uaidList AS uaidList , "
					+ "fille.DoFrom AS DoFrom , "
					+ "fille.DoTo AS DoTo , "
					+ "(substr(fille.DoTo, 1, 10) = ?) AS DoToOrder "
					+ "FROM actions fille "
					+ "LEFT JOIN actions parent ON fille.parentId = parent._id "
					+ "WHERE " + where + filterFinished + " " + "ORDER BY "
					+ sortOrder;

			retCL = new SQLiteCursorLoader(getActivity(), sql, new String[] {
					"2000-01-01", "2000-01-01" });
		} else {
			// Availabilities are filtered by the user id in "SyncPrefs", defaulting to "-1", while
			// actions use MTUtils.getUaid.
			SharedPreferences sp = getActivity().getSharedPreferences(
					"SyncPrefs", 0);
			String whereClause = "WHERE Action_Par = "
					+ sp.getString("PREF_USERID", "-1")
					+ " AND Action_Type<>-100 "
					+ " AND SRS <> 3 ";

			// Views 4, 6 and 7 show availabilities of every date, matching the date-free action
			// clauses built for them.
			if ((viewType != 7)
					&& (viewType != 4)
					&& (viewType != 6)) {
				// date() drops the noon suffix that night shift puts on the bounds.
				whereClause += " AND date(StartTime) >= date(\""
						+ minDateToSelect + "\") "
						+ "AND date(StartTime) <= date(\"" + maxDateToSelect + "\") ";
			}

			whereClause += " AND NOT(ParentId <> -1) AND SRS <> 3 ";

			// Both SELECTs must list the same columns in the same order for UNION; the
			// availabilities half fills action-only columns with constants and TypeDisplay 1, and
			// the trailing ORDER BY sorts the combined rows by the aliases.
			String sql = "SELECT fille._id AS _id, "
					+ "fille.Action_Objet AS Objet, "
					+ "fille.Action_ordre AS Ordre, "
					+ "fille.Action_Date AS Date, "
					+ "fille.Action_Date_Fin AS DateFin, "
					+ "fille.Societe_Id AS ShopId, "
					+ "fille.StartTime AS StartTime, "
					+ "fille.StopTime AS StopTime, "
					+ "fille.Action_Type AS ActionType, "
					+ "fille.ActionAddrName AS AddrName, "
					+ "strftime(\"%w\",fille.StartTime) AS DayOfWeek, "
					+ "strftime(\"%w\",fille.Action_Date) AS DayOfWeekOnActionDate, "
					+ "fille.Action_ordre&3 AS SimpleOrdre, "
					+ "substr(fille.StartTime, 1, 10) AS HourOrdre, "
					+ "0 AS TypeDisplay, "
					+ "(substr(fille.StartTime, 1, 10) = ?) AS ToDo, "
					+ "fille.SortOrder AS AdapterSortOrder , "
					+ "fille.uaidList AS uaidList , "
					+ "fille.DoFrom AS DoFrom , "
					+ "fille.DoTo AS DoTo , "
					+ "(substr(fille.DoTo, 1, 10) = ?) AS DoToOrder "
					+ "FROM actions fille "
					+ "LEFT JOIN actions parent ON fille.parentId = parent._id "
					+ "WHERE " + where + filterFinished + " "
					+ "UNION " + "SELECT "
					+ "_id AS _id, "
					+ "Action_Objet AS Objet, "
					+ "Action_Ordre AS Ordre, "
					+ "Action_Date AS Date, "
					+ "Action_Date_Fin AS DateFin, "
					+ "Societe_Id AS ShopId, "
					+ "StartTime AS StartTime, "
					+ "StopTime AS StopTime, "
					+ "Action_Type AS ActionType, "
					+ "Societe_Id AS AddrName, "
					+ "strftime(\"%w\",StartTime) AS DayOfWeek, "
					+ "strftime(\"%w\",Action_Date) AS DayOfWeekOnActionDate, "
					+ "Action_Ordre&3 AS SimpleOrdre, "
					+ "substr(StartTime, 1, 10) AS HourOrdre, "
					+ "1 AS TypeDisplay, "
					+ "0 AS ToDo , "
					+ "1000 AS AdapterSortOrder, "
					+ "0 AS uaidList , "
					+ "'2000-01-01 00:00:00' AS DoFrom , "
					+ "'2000-01-01 00:00:00' AS DoTo, "
					+ "1 AS DoToOrder "
					+ "FROM availabilities "
					+ whereClause + " ORDER BY " + sortOrder;

			retCL = new SQLiteCursorLoader(getActivity(), sql, new String[] {
					"2000-01-01", "2000-01-01" });
		}

		return retCL;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

		// Records TypeDisplay for every position, then rewinds the cursor before the adapter takes
		// it.
		if (data.moveToFirst()) {
			do {
				int type = data
						.getInt(data
								.getColumnIndex("TypeDisplay"));
				sparsePositionType.put(data.getPosition(), type);
			} while (data.moveToNext());
			data.moveToFirst();
		}
		// changeCursor also closes the previous cursor.
		acAdapter.changeCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

		// Drops the adapter's cursor so the loader can release it.
		acAdapter.changeCursor(null);
	}

	/**
	 * Callbacks the host activity implements; changeTime receives a date's epoch milliseconds from
	 * updateDateToSelect.
	 */
	public interface OnActionListListener {
		public void editDeletePlannedAction(long id);

		public void viewActionDetail(long id, boolean refresh);

		public void viewAvailabilityDetail(long id);

		public void clearActionDetail();

		public void changeTime(long id);
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling that drifts vertically more than relSwipeMaxOffPath is ignored as a scroll.
			if (Math.abs(e1.getY() - e2.getY()) > relSwipeMaxOffPath)
				return false;

			// right to left swipe
			if (e1.getX() - e2.getX() > relSwipeMinDistance
					&& Math.abs(velocityX) > relSwipeThresholdVelocity) {
				// A leftward swipe moves forward one unit of the current view: a day for views 0
				// and 1, a week for 2, a month for 3; other views ignore swipes.
				if (viewType == 1
						|| viewType == 0) {
					// to next day
					ActionListFragment.this
							.setDayToDisplay(1);
				} else if (viewType == 2) {
					// to next week
					ActionListFragment.this
							.setDayToDisplay(7);
				} else if (viewType == 3) {
					// to next month
					ActionListFragment.this
							.setDayToDisplay(30);
				}
			} else if (e2.getX() - e1.getX() > relSwipeMinDistance
					&& Math.abs(velocityX) > relSwipeThresholdVelocity) {
				// A rightward swipe steps back by the same unit.
				if (viewType == 1
						|| viewType == 0) {
					// to previous day
					ActionListFragment.this
							.setDayToDisplay(-1);
				} else if (viewType == 2) {
					// to previous week
					ActionListFragment.this
							.setDayToDisplay(-7);
				} else if (viewType == 3) {
					// to previous month
					ActionListFragment.this
							.setDayToDisplay(-30);
				}
			}
			// Never consumes the fling, so the list still scrolls.
			return false;
		}
	}

}
