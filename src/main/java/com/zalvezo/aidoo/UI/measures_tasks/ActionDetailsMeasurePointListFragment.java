/*
 * Shows the measure point assignments for one action as a list, and opens the detail pager for the
 * tapped row. onCreate reads the factory arguments and resolves the work order. onActivityCreated
 * builds the cursor adapter and starts the loader, and onResume restarts it. onCreateLoader picks
 * the query from idCt or the work order, and the load callbacks swap the resulting cursor into the
 * adapter. The inner view binder formats the collected value by measure type, looks up names, and
 * colours each row from its threshold bands, querying the measure point table once per bound view.
 */
package com.zalvezo.aidoo.UI.measures_tasks;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.WorkOrderManager;
import com.zalvezo.aidoo.db.MTAidoo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * List fragment that is also its own loader callback, so the single loader with id 0 feeds
 * scAdapter directly.
 */
public class ActionDetailsMeasurePointListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>  {

	/**
	 * Work order resolved from idAction in onCreate; the loader uses it when idCt is not positive.
	 */
	private long idWorkorder = -1;
	/**
	 * Kept across recreation through onSaveInstanceState and onCreate.
	 */
	private long idClicked = -1;
	private long idAction = -1;
	private long idOrder = -1;
	/**
	 * When positive, the list shows the assignments tied to this id instead of those of the work
	 * order.
	 */
	private long idCt = -1;

	private boolean readOnly = false;
	private boolean displayTitle = false;

	private SimpleCursorAdapter scAdapter;

	private ContentResolver cr;

	private TextView tvTitle;
	private LinearLayout linTitleLayout;

	/**
	 * Stores the values under the keys that onCreate reads back, so the two must stay in sync.
	 */
	public static ActionDetailsMeasurePointListFragment newInstance(long actionId, boolean readOnly, boolean displayTitle, long idOrder, long idCt) {
		ActionDetailsMeasurePointListFragment f = new ActionDetailsMeasurePointListFragment();

		Bundle args = new Bundle();

		args.putLong("EXTRA_ACTIONID", actionId);

		args.putLong("EXTRA_CTID", idCt);

		args.putLong("EXTRA_ORDERID", idOrder);

		args.putBoolean("EXTRA_READONLY", readOnly);

		args.putBoolean("EXTRA_DISPLAY_TITLE", displayTitle);

		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments each id falls back to -1 and each flag to false.
		idAction  = (getArguments() != null) ? getArguments().getLong("EXTRA_ACTIONID") : -1;

		idCt  = (getArguments() != null) ? getArguments().getLong("EXTRA_CTID") : -1;

		idOrder  = (getArguments() != null) ? getArguments().getLong("EXTRA_ORDERID") : -1;

		// Needs idAction to be set first, which is why this comes after the argument reads.
		idWorkorder = WorkOrderManager.getWorkOrder(getActivity(), idAction);

		readOnly = (getArguments() != null) ? getArguments().getBoolean("EXTRA_READONLY") : false;

		displayTitle = (getArguments() != null) ? getArguments().getBoolean("EXTRA_DISPLAY_TITLE") : false;

		cr = getActivity().getContentResolver();

		// Only a recreated fragment has a saved idClicked; a new one keeps -1.
		if (savedInstanceState != null) {

			idClicked = savedInstanceState.getLong("idClicked");

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putLong("idClicked", idClicked);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// The id is the row's _id column from the loader cursor, which becomes the assignment id
		// passed to the pager.
		openDetails(id);
	}

	private void openDetails(long id) {
		Intent openDetail = new Intent(getActivity(), MeasurePointViewPagerActivity.class);

		openDetail.putExtra("EXTRA_MPA_ID", id);

		openDetail.putExtra("EXTRA_READ_ONLY", readOnly);

		openDetail.putExtra("EXTRA_ORDER_ID", idOrder);

		openDetail.putExtra("EXTRA_CTID", idCt);

		// Uses request code 0; on return, onResume restarts the loader so edits made in the pager
		// show up.
		startActivityForResult(openDetail, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_action_details_measure_point, container, false);

		linTitleLayout =(LinearLayout) v.findViewById(R.id.titleLayout);

		// Hidden until onActivityCreated finds displayTitle set and a non-empty title string.
		linTitleLayout.setVisibility(View.GONE);

		tvTitle = (TextView) v.findViewById(R.id.titleLayoutText);

		return v;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Six cursor columns map to six views, and the binder overrides four of them
		// (LowThreshold1, CollectedValue, MeasurePointId and IsDone); ObjectCode and ObjectName
		// use the adapter's default text binding.
		scAdapter = new SimpleCursorAdapter(
				getActivity(),
				R.layout.list_measure_point_item,
				null,
                new String[]{"LowThreshold1", "CollectedValue", "ObjectCode", "ObjectName", "MeasurePointId", "IsDone"},
				new int[]{R.id.listMeasurePointCollectedValueBackground, R.id.listMeasurePointCollectedValue, R.id.listMeasurePointCode, R.id.listMeasurePointName, R.id.listMeasurePointType, R.id.listMeasurePointBackground},
				0);

		// Set before the adapter is attached so every row goes through the binder.
		scAdapter.setViewBinder(new MeasurePointsViewBinder());

		//Injection du cursor adapter dans la liste
		setListAdapter(scAdapter);

		//Utilisation du loader
		getLoaderManager().initLoader(0, null, this);

		// The title text comes from a string resource and is upper-cased before display.
		String orderSubject = getResources().getString(R.string.measurepoint);

		if (displayTitle) {
			if (orderSubject != null && !orderSubject.equals("")) {

				linTitleLayout.setVisibility(View.VISIBLE);

				tvTitle.setText(orderSubject.toUpperCase());
			}
			else {
				linTitleLayout.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onResume() {
		// Restarting rather than just initialising reloads the list each time the fragment comes
		// back, for example after the detail pager closes.
		getLoaderManager().restartLoader(0, null, this);
		super.onResume();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// A positive idCt selects rows with ReferenceTableId 63 and ReferenceId equal to idCt;
		// otherwise rows with ReferenceTableId 5 and the work order id. Both branches sort by
		// SortOrder, then ExtId.
		if(idCt > 0) {
			Loader<Cursor> loader = new CursorLoader(
					getActivity(),
					MTAidoo.MeasurePointAffectation.CONTENT_URI,
					new String[]{"_id", "CollectedValue", "ObjectCode", "ObjectName", "IsDone", "HighThreshold1", "HighThreshold2", "HighThreshold3", "LowThreshold1", "LowThreshold2", "LowThreshold3", "MeasurePointId", "DefaultValue", "IsDone"},
					"ReferenceTableId= ? AND ReferenceId = ?",
					new String[]{"63", idCt + ""},
					"SortOrder ASC, ExtId ASC"
			);
			return loader;
		}
		else {
			Loader<Cursor> loader = new CursorLoader(
					getActivity(),
					MTAidoo.MeasurePointAffectation.CONTENT_URI,
					new String[]{"_id", "CollectedValue", "ObjectCode", "ObjectName", "IsDone", "HighThreshold1", "HighThreshold2", "HighThreshold3", "LowThreshold1", "LowThreshold2", "LowThreshold3", "MeasurePointId", "DefaultValue", "IsDone"},
					"ReferenceTableId= ? AND ReferenceId = ?",
					new String[]{"5", idWorkorder + ""},
					"SortOrder ASC, ExtId ASC"
			);
			return loader;
		}



	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The adapter takes the new cursor, and the loader keeps ownership of closing it.
		scAdapter.swapCursor(data);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor reference before the loader closes it.
		scAdapter.swapCursor(null);

	}

	private class MeasurePointsViewBinder implements SimpleCursorAdapter.ViewBinder {

		/**
		 * Returns true when it has filled the view itself and false to let the adapter bind the
		 * column as plain text.
		 */
		public boolean setViewValue(View view, Cursor cursor, int i) {


			//////////////COLLECTED VALUE/////////

			if (i == cursor.getColumnIndex("CollectedValue")) {

				double value = cursor.getDouble(i);

				double defaultValue = cursor.getDouble(cursor.getColumnIndex("DefaultValue"));

				long measureId = cursor.getLong(cursor.getColumnIndex("MeasurePointId"));

				String unit = "";

				int measureType = AidooConstants.MEASURE_POINT_TYPE_DOUBLE;

				// When no measure point row matches, the type stays MEASURE_POINT_TYPE_DOUBLE and
				// the unit stays empty.
				Cursor cursorMeasure = cr.query(MTAidoo.MeasurePoint.CONTENT_URI,new String[]{
						"MeasureType", "MeasureUnit"},
						"_id = ?", new String[]{ measureId+"" },
						null);

				if(cursorMeasure.moveToFirst()) {

					measureType = cursorMeasure.getInt(cursorMeasure.getColumnIndex("MeasureType"));

					unit = cursorMeasure.getString(cursorMeasure.getColumnIndex("MeasureUnit"));
				}

				cursorMeasure.close();

				// Up to four decimals, a dot separator and no grouping, so 1234.56789 becomes
				// "1234.5679" and 12.0 becomes "12".
				DecimalFormat f = new DecimalFormat();

				f.setDecimalSeparatorAlwaysShown(false);

				DecimalFormatSymbols custom=new DecimalFormatSymbols();

				custom.setDecimalSeparator('.');

				f.setGroupingUsed(false);

				f.setDecimalFormatSymbols(custom);

				f.setMaximumFractionDigits(4);

				// An empty reading shows blank whatever the measure type.
				if (value == AidooConstants.NO_VALUE_DOUBLE) {

					((TextView) view).setText("");

				} else {

					if (measureType == AidooConstants.MEASURE_POINT_TYPE_DOUBLE) {

						((TextView) view).setText((f.format(value) + " " + unit));
					}

					// BigDecimal subtraction avoids binary rounding noise: a reading of 15.5 with
					// default 10.0 shows "5.5" followed by the unit. Without a default, the raw
					// reading is shown instead.
					if (measureType == AidooConstants.MEASURE_POINT_TYPE_DELTA) {

						if (defaultValue != AidooConstants.NO_VALUE_DOUBLE) {

							try {

								BigDecimal defVal = BigDecimal.valueOf(defaultValue);
								BigDecimal bigVal = BigDecimal.valueOf(value);
								((TextView) view).setText((bigVal.subtract(defVal) + (" " + unit)));
							} catch (Exception e) {
								((TextView) view).setText((""));
							}


						} else {
							((TextView) view).setText((f.format(value) + (" " + unit)));
						}

					}

					if (measureType == AidooConstants.MEASURE_POINT_TYPE_YES_NO) {

						// Only 0 and 1 have a label. Any other value shows a blank text.
						if (value == 0) {
							((TextView) view).setText(ActionDetailsMeasurePointListFragment.this.getResources().getString(R.string.no)); }
						else {
							if (value == 1) {
								((TextView) view).setText(ActionDetailsMeasurePointListFragment.this.getResources().getString(R.string.yes));
							}
							else
								((TextView) view).setText("");
						}

					}

				}

				return true;
			}

			//////////MEASUREPOINTID  = NAME
			if (i == cursor.getColumnIndex("MeasurePointId")) {

				// Shows the measure point's Name_FR in the view mapped to MeasurePointId, or blank
				// when no row matches.
				String name = "";

				Cursor cursorMeasure = cr.query(MTAidoo.MeasurePoint.CONTENT_URI,new String[]{
						"Name_FR"},
						"_id = ?", new String[]{cursor.getLong(i)+""},
						null);

				if(cursorMeasure.moveToFirst()) {

					name = cursorMeasure.getString(cursorMeasure.getColumnIndex("Name_FR"));
				}

				cursorMeasure.close();

				((TextView)view).setText(name);

				return true;
			}


			if (i == cursor.getColumnIndex("IsDone")) {

				int isDone = cursor.getInt(i);


				// Only state 2 sets a grey background. Other states clear the background.
				if(isDone == 2)
					((LinearLayout)view).setBackgroundColor(ActionDetailsMeasurePointListFragment.this.getResources().getColor(R.color.backgroundGrey));
				else
					((LinearLayout)view).setBackgroundColor(0);


				return true;
			}

			// Background colour of the collected value, from the threshold ranges
			if (i == cursor.getColumnIndex("LowThreshold1")) {

				// Reads every threshold and the reading from the same row, because only the
				// LowThreshold1 column triggers this branch.
				double value = cursor.getDouble(cursor.getColumnIndex("CollectedValue"));

				double lowTh1 = cursor.getDouble(cursor.getColumnIndex("LowThreshold1"));

				double lowTh2 = cursor.getDouble(cursor.getColumnIndex("LowThreshold2"));

				double lowTh3 = cursor.getDouble(cursor.getColumnIndex("LowThreshold3"));

				double highTh1 = cursor.getDouble(cursor.getColumnIndex("HighThreshold1"));

				double highTh2 = cursor.getDouble(cursor.getColumnIndex("HighThreshold2"));

				double highTh3 = cursor.getDouble(cursor.getColumnIndex("HighThreshold3"));

				int measureType = AidooConstants.MEASURE_POINT_TYPE_DOUBLE;

				double defaultValue = cursor.getDouble(cursor.getColumnIndex("DefaultValue"));

				long measureId = cursor.getLong(cursor.getColumnIndex("MeasurePointId"));

				// Only the measure type is used here, and it defaults to MEASURE_POINT_TYPE_DOUBLE
				// when no row is found.
				Cursor cursorMeasure = cr.query(MTAidoo.MeasurePoint.CONTENT_URI,new String[]{
						"MeasureType", "MeasureUnit"},
						"_id = ?", new String[]{ measureId+"" },
						null);

				if(cursorMeasure.moveToFirst()) {

					measureType = cursorMeasure.getInt(cursorMeasure.getColumnIndex("MeasureType"));


				}

				cursorMeasure.close();

				// For type 70 the thresholds apply to the difference collected value minus
				// defaultValue, as shown, not to the raw reading. An empty reading stays -99999.
				if(measureType == AidooConstants.MEASURE_POINT_TYPE_DELTA && value != AidooConstants.NO_VALUE_DOUBLE)
					value = value - defaultValue;

				// Bands are tested from narrowest to widest: inside band 1 is green, band 2 yellow
				// and band 3 orange, with red only for readings at or beyond band 3.
				if ((measureType == AidooConstants.MEASURE_POINT_TYPE_DELTA) || (measureType == AidooConstants.MEASURE_POINT_TYPE_DOUBLE)) {

					if(value == AidooConstants.NO_VALUE_DOUBLE) {
						((LinearLayout)view).setBackgroundColor(0);
					}
					else {
					Log.i("CNO", "CNO1 value " + value + " lowTh1 " + lowTh1 + " highTh1 " + highTh1 + " lowTh2 " + lowTh2 + " highTh2 " + highTh2 + " lowTh3 " + lowTh3 + " highTh3 " + highTh3);


					// A reading equal to the default is green before any band is checked.
					if (value == defaultValue) {
						((LinearLayout) view).setBackgroundColor(ActionDetailsMeasurePointListFragment.this.getResources().getColor(R.color.green));
						return true;
					}

					// A missing band 1 bound becomes the int range limit, so that side of band 1
					// is open.
					if(lowTh1 == AidooConstants.NO_VALUE_DOUBLE)
						lowTh1 = -2147483648;

					if(highTh1 == AidooConstants.NO_VALUE_DOUBLE)
						highTh1 = 2147483647;

					Log.i("CNO", "CNO2 value " + value + " lowTh1 " + lowTh1 + " highTh1 " + highTh1 + " lowTh2 " + lowTh2 + " highTh2 " + highTh2 + " lowTh3 " + lowTh3 + " highTh3 " + highTh3);


					// Bounds are exclusive: with lowTh1 10 and highTh1 20, a reading of 12 is
					// green while 20 falls through to band 2.
					if ((value > lowTh1) && (value < highTh1)) {

								((LinearLayout) view).setBackgroundColor(ActionDetailsMeasurePointListFragment.this.getResources().getColor(R.color.green));
								return true;

						}

					// A missing band 2 bound inherits band 1, so the band 2 test then repeats a
					// test that already failed and falls through.
					if(lowTh2 == AidooConstants.NO_VALUE_DOUBLE)
						lowTh2 = lowTh1;

					if(highTh2 == AidooConstants.NO_VALUE_DOUBLE)
						highTh2 = highTh1;

						Log.i("CNO", "CNO3 value " + value + " lowTh1 " + lowTh1 + " highTh1 " + highTh1 + " lowTh2 " + lowTh2 + " highTh2 " + highTh2 + " lowTh3 " + lowTh3 + " highTh3 " + highTh3);


						// Example: with band 1 of 10 to 20 and band 2 of 5 to 30, a reading of 25
						// fails band 1 and is yellow.
						if ((value > lowTh2) && (value < highTh2)) {

							((LinearLayout) view).setBackgroundColor(ActionDetailsMeasurePointListFragment.this.getResources().getColor(R.color.yellow));
							return true;

						}

					// Same inheritance as band 2: a missing band 3 bound takes the band 2 value.
					if(lowTh3 == AidooConstants.NO_VALUE_DOUBLE)
						lowTh3 = lowTh2;

					if(highTh3 == AidooConstants.NO_VALUE_DOUBLE)
						highTh3 = highTh2;

						Log.i("CNO", "CNO4 value " + value + " lowTh1 " + lowTh1 + " highTh1 " + highTh1 + " lowTh2 " + lowTh2 + " highTh2 " + highTh2 + " lowTh3 " + lowTh3 + " highTh3 " + highTh3);


						if ((value > lowTh3) && (value < highTh3)) {

							((LinearLayout) view).setBackgroundColor(ActionDetailsMeasurePointListFragment.this.getResources().getColor(R.color.orange));
							return true;

						}


					Log.i("CNO", "CNO5 value " + value + " lowTh1 " + lowTh1 + " highTh1 " + highTh1 + " lowTh2 " + lowTh2 + " highTh2 " + highTh2 + " lowTh3 " + lowTh3 + " highTh3 " + highTh3);

						// Red is applied only when neither band 3 bound equals the default value.
						if((lowTh3 != defaultValue) && (highTh3 != defaultValue))
						{
							
						if((value <= lowTh3) || (value >= highTh3)) {

							((LinearLayout) view).setBackgroundColor(ActionDetailsMeasurePointListFragment.this.getResources().getColor(R.color.red));
							return true;

						}
						}

					if((lowTh1 == AidooConstants.NO_VALUE_DOUBLE) && (highTh1 == AidooConstants.NO_VALUE_DOUBLE)
					&& (lowTh2 == AidooConstants.NO_VALUE_DOUBLE) && (highTh2 == AidooConstants.NO_VALUE_DOUBLE)
					&& (lowTh3 == AidooConstants.NO_VALUE_DOUBLE) && (highTh3 == AidooConstants.NO_VALUE_DOUBLE)) {
						((LinearLayout) view).setBackgroundColor(ActionDetailsMeasurePointListFragment.this.getResources().getColor(R.color.green));
						return true;
					}
				}

				}

				// For yes/no points, green means the reading matches the default or the default is
				// -1; any other reading is red, and an empty one clears the colour.
				if (measureType == AidooConstants.MEASURE_POINT_TYPE_YES_NO) {


					if (value != AidooConstants.NO_VALUE_DOUBLE) {
						if ((defaultValue == value)
								|| defaultValue == -1
								) {
							((LinearLayout) view).setBackgroundColor(ActionDetailsMeasurePointListFragment.this.getResources().getColor(R.color.green));

						}
						else
							((LinearLayout) view).setBackgroundColor(ActionDetailsMeasurePointListFragment.this.getResources().getColor(R.color.red));
					}
					else
						((LinearLayout)view).setBackgroundColor(0);

				}

				// The threshold column is always reported as handled, even when no colour was set
				// above.
				return true;
			}

			// Columns not handled above, here ObjectCode and ObjectName, get the adapter's default
			// binding.
			return false;
		}

	}

}
