package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.business.entity.Travel;
import com.zalvezo.aidoo.utils.DataControlsLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Controller that setup content of view of a simplecursoradapter. It is used
 * to format some item to a more readable form for the user.
 * 
 */
public class ActionsTravelsListViewBinder implements SimpleCursorAdapter.ViewBinder {

	/**
	 * The column that identify the HourStart in the cursror
	 */
	public static final String COLUMN_HOURSTART = "HourStart";

	/**
	 * The column that identify the HourStop in the cursror
	 */
	public static final String COLUMN_HOURSTOP = "HourStop";

	/**
	 * The column that identify the CommKm in the cursror
	 */
	public static final String COLUMN_COMMKM = "CommKm";

	/**
	 * The column that identify the Type in the cursror
	 */
	public static final String COLUMN_TYPE = "Type";

	/**
	 * The column that identify the TypeDisplay in the cursror
	 */
	public static final String COLUMN_TYPE_DISPLAY = "TypeDisplay";

	/**
	 * The column that identify the Date in the cursror
	 */
	public static final String COLUMN_DATE = "Date";

	/**
	 * The column that identify the ActionOrdreEventStatus in the cursror
	 */
	public static final String COLUMN_ACTION_ORDRE_EVENT_STATUS = "ActionOrdreEventStatus";

	/**
	 * The value that identify the type action in Type <br/>
	 * in <code>COLUMN_TYPE</code>
	 */
	public static final int QUERY_TYPE_ACTION = 1;

	/**
	 * The value that identify the type travel in Type <br/>
	 * in <code>COLUMN_TYPE</code>
	 */
	public static final int QUERY_TYPE_TRAVEL = 0;

	/**
	 * The value that identify the type action for drawable displayed in <br/>
	 * in <code>COLUMN_TYPE_DISPLAY</code>
	 */
	public static final int TYPE_DISPLAY_ACTION = 0;

	/**
	 * The value that identify the type travel which is before the action for
	 * drawable displayed in <br/>
	 * in <code>COLUMN_TYPE_DISPLAY</code>
	 */
	public static final int TYPE_DISPLAY_TRAVEL_BEFORE = 1;

	/**
	 * The value that identify the type travel which is after the action for
	 * drawable displayed in <br/>
	 * in <code>COLUMN_TYPE_DISPLAY</code>
	 */
	public static final int TYPE_DISPLAY_TRAVEL_AFTER = 2;

	/**
	 * The SQL query for selecting action and travel
	 */
	public static final String listTravelAndActionsQuery = "SELECT " + "strftime(\"%d/%m/%Y\",StartDate) AS Date, "
			+ "StartDate AS HourStart, " + "StopDate AS HourStop, "
			+ "round(StopMileage-StartMileage) AS CommKm, " + "_id, "
			+ "0 AS Type, " + "CASE WHEN (StartActionId= ?) THEN 2 ELSE 1 END AS TypeDisplay, "
			+ "EventStatus AS ActionOrdreEventStatus FROM travels "
			+ " WHERE SRS<>3 AND (StartActionId=? OR StopActionId=?)" + " AND (CAST((strftime(\"%s\",StopDate)-strftime(\"%s\",StartDate)) AS INTEGER) >= ?)" + " UNION " + "SELECT "
			+ "strftime(\"%d/%m/%Y\",StartTime) AS Date, " + "StartTime AS HourStart, "
			+ "StopTime AS HourStop, " + "Action_Commentaire AS CommKm, " + "_id, "
			+ "1 AS Type, " + "0 AS TypeDisplay, " + "Action_ordre AS ActionOrdreEventStatus "
			+ "FROM actions WHERE SRS<>3 AND Action_Par=? AND "
			+ "(parentId=? OR _id=?) " + "AND NOT(parentId!= -1 AND ActionDuration <  ?) "
			+ "ORDER BY HourStart";

	/**
	 * The query to use for selecting only list of action <br/>
	 */
	public static final String listActionsOnlyQuery = "SELECT " + "strftime(\"%d/%m/%Y\",StartTime) AS Date, "
			+ "StartTime AS HourStart, " + "StopTime AS HourStop, " + "Action_Commentaire AS CommKm, "
			+ "_id" + ", " + "1 AS Type, "
			+ "0 AS TypeDisplay, " + "Action_ordre AS ActionOrdreEventStatus "
			+ "FROM actions WHERE SRS<>3 AND Action_Par=? AND "
			+ "(parentId=? OR _id=?) " + "AND NOT(parentId!= -1 AND ActionDuration <  ?) "
			+ "ORDER BY HourStart";

	/**
	 * The context of the adapter
	 */
	private Context context;

	/**
	 * The fragmentManager of the Activity
	 */
	private FragmentManager fm = null;

	/**
	 * Creates a new ActionsTravelsListViewBinder
	 * 
	 * @param context
	 *            the context of the caller
	 * @param fm
	 *            the fragmentManager of the Activity
	 */
	public ActionsTravelsListViewBinder(Context context, FragmentManager fm) {
		super();
		this.context = context;
		this.fm = fm;
	}

	/**
	 * The implementation for the SimpleCursorAdapter.ViewBinder interface.
	 * 
	 * @param view
	 *            the view
	 * @param cursor
	 *            the cursor
	 * @param columnIndex
	 *            the column index
	 * @return the boolean
	 */
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		// Returning true means this binder has set the view; false leaves the default
		// SimpleCursorAdapter binding. A column missing from the cursor gives index -1 and never
		// matches.
		if (columnIndex == cursor.getColumnIndex(COLUMN_HOURSTART)) {
			// The HourStart column shows both the start and the stop time in one text view.
			String dateHourStart = cursor.getString(cursor.getColumnIndex(COLUMN_HOURSTART));
			String dateHourStop = cursor.getString(cursor.getColumnIndex(COLUMN_HOURSTOP));

			// Set format for hour
			SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");

			// Set format for hour and day
			SimpleDateFormat outputFormatDiffEndDay = new SimpleDateFormat("HH:mm (dd-MM)");

			Date dateDebutParsed, dateFinParsed;
			try {

				dateDebutParsed = AidooConstants.MYSQL_TIMESTAMP.parse(dateHourStart);
				dateFinParsed = AidooConstants.MYSQL_TIMESTAMP.parse(dateHourStop);
			} catch (ParseException e) {
				// If either value fails to parse, both fall back to the current time and the row
				// shows the same time twice.
				dateDebutParsed = new Date();
				dateFinParsed = new Date();
				e.printStackTrace();
			}

			String displayStart = outputFormat.format(dateDebutParsed);
			String displayStop = outputFormat.format(dateFinParsed);

			// Both strings need at least 10 characters; the first 10 are taken as the day. When
			// the days differ, the stop gets its day, e.g. "23:30 - 01:15 (dd-MM)".
			if (!dateHourStart.substring(0, 10).equals(dateHourStop.substring(0, 10))) {
				displayStop = outputFormatDiffEndDay.format(dateFinParsed);
			}

			((TextView) view).setText(displayStart + " - " + displayStop);

			return true;

		} else if (columnIndex == cursor.getColumnIndex(COLUMN_COMMKM)) {

			// Travel rows carry round(StopMileage-StartMileage) in CommKm, and action rows carry
			// Action_Commentaire, which is shown as is.
			int type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
			String commKm = cursor.getString(cursor.getColumnIndex(COLUMN_COMMKM));

			if (type == QUERY_TYPE_TRAVEL) {

				// For travel, update km with special symbol for mileage decoded
				// before
				if (commKm.compareTo("0") < 0) {
					SharedPreferences sharedPrefs = this.context.getSharedPreferences("AidooPrefs",
							Context.MODE_PRIVATE);

					// Init values for preference
					long id = cursor.getLong(cursor.getColumnIndex("_id"));
					Travel travel = TravelManager.getTravel(this.context, id);
					// Stored mileage minus the travel's start mileage. 15230 stored and 15200 at
					// start gives "30". With no stored value the default 0 goes negative and shows
					// "/".
					int km = (int) (sharedPrefs.getInt("TRAVEL_MILEAGE_ENCODED", 0) - travel
							.getStartMileage());

					commKm = (km < 0) ? "/" : "" + km;

				}
				// Every travel row is formatted as a distance, then blanked if mileage is hidden.
				commKm = String.format(context.getString(R.string.reportTravelDistance), commKm);

				// If mileage is hidden
				if (ConfigManager.isTravelWithoutMileage(context)) {
					commKm = "";
				}
			}

			((TextView) view).setText(commKm);

			return true;

		} else if (columnIndex == cursor.getColumnIndex(COLUMN_TYPE)) {

			// Display the data controls of the action or travel
			int type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
			long id = cursor.getLong(cursor.getColumnIndex("_id"));

			// The table name follows the row type: "Actions" for action rows, "Travels" otherwise.
			DataControlsLoader dcLoader = new DataControlsLoader(((type == QUERY_TYPE_ACTION) ? "Actions"
					: "Travels"), id, context, true, this.fm);
			String dc = dcLoader.getDCAsString();
			((TextView) view).setText(dc);

			return true;

		} else if (columnIndex == cursor.getColumnIndex(COLUMN_TYPE_DISPLAY)) {

			// Choose the status icon for the action or the travel direction
			int typeDisplay = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE_DISPLAY));
			// This column holds Action_ordre for actions and EventStatus for travels. It is only
			// read as an action order in the action branch.
			int ordre = cursor.getInt(cursor.getColumnIndex(COLUMN_ACTION_ORDRE_EVENT_STATUS));

			// Kept for any TypeDisplay value other than 0, 1 or 2.
			int res = R.drawable.ic_action_list_selected;

			if (typeDisplay == TYPE_DISPLAY_ACTION) {
				// In the request, type order, travel status is named order
				// event status

				if (ActionManager.isActionPostEncoding(ordre)) {
					res = R.drawable.postencoded_blue;
				} else if (ActionManager.isActionStopped(ordre)) {
					res = (ActionManager.isActionPostEncoded(ordre)) ? R.drawable.postencoded_green
							: R.drawable.action_stopped;
				} else if (ActionManager.isActionStartedAndNotStopped(ordre)) {
					res = (ActionManager.isActionInterrupted(ordre)) ? R.drawable.action_paused
							: R.drawable.action_started;

				} else if (ActionManager.isActionAccepted(ordre)) {
					res = R.drawable.action_not_started_accepted;
				} else if (ActionManager.isActionRefused(ordre)) {
					res = R.drawable.action_not_started_refused;
				} else {
					res = R.drawable.action_not_started;
				}
			} else if (typeDisplay == TYPE_DISPLAY_TRAVEL_BEFORE) {
				// The query gives 2 to travels starting from the action and 1 to all others, so
				// this right arrow marks travels leading to it.
				res = R.drawable.right_green;
			} else if (typeDisplay == TYPE_DISPLAY_TRAVEL_AFTER) {
				res = R.drawable.left_green;
			}

			((ImageView) view).setImageResource(res);

			return true;

		} else {
			return false;
		}
	}

}
