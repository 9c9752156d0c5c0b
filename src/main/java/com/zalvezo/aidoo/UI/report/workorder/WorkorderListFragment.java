/*
 * Shows a searchable list of work orders read from the local SQLite database, each row joined to
 * its shop and optionally narrowed by type, status, action date range and a typed search text.
 * Filter values come from the "ConfigPrefs" shared preferences and are read each time the SQL is
 * built; the filter dialog is opened from here as a target fragment. Every reload goes through
 * restartCursorLoader, which rebuilds the SQL, runs it once to work out which rows start a new
 * shop group, then hands it to a SQLiteCursorLoader. The hosting activity must implement both
 * callback interfaces, which receive the selected row id and a request to clear the detail view.
 */
package com.zalvezo.aidoo.UI.report.workorder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;
import com.zalvezo.aidoo.utils.WOViewableFields;

public class WorkorderListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {


	/**
	 * Static, so once setDualPane is called the two-pane behaviour holds for every instance of
	 * this fragment in the process, not just the one it was called on.
	 */
	private static boolean dualPane = false;

	private long currentWorkorder = -1;
	private int currentPosition = -1;
	/**
	 * Holds HIDE_SEPARATOR or SHOW_SEPARATOR once set; it picks both the ORDER BY clause and
	 * whether the row binder draws shop group headers.
	 */
	private int currentType = NOT_SET;

	private SharedPreferences configPrefs;
	private ImageButton filterButton;
	private SimpleCursorAdapter scAdapter;

	private OnReportWorkorderListListener onWorkorderClick;
	private OnRestartWorkorderCursorLoader onRestartWorkorderCursorLoader;
	private AutoCompleteTextView actv;

	private static final int FILTER_DIALOG = 0;
	private static final String CONSTRAINT = "constraint";

	/**
	 * The LEFT variants keep work orders with no matching order or action; the INNER variants,
	 * used only when a date range is set, drop them so the date test can apply.
	 */
	private static final String LEFT_JOIN_ORDER = " LEFT JOIN orders o ON wo._id = o.WorkOrderId AND o.WorkOrder = 1";
	private static final String INNER_JOIN_ORDER = " INNER JOIN orders o ON wo._id = o.WorkOrderId AND o.WorkOrder = 1";
	private static final String LEFT_JOIN_ACTION = " LEFT JOIN actions a ON a._id = o.TargetId";
	private static final String INNER_JOIN_ACTION = " INNER JOIN actions a ON a._id = o.TargetId";

	private static final String BASIC_ORDER_BY = " StatusId ASC";
	private static final String ALL_ORDER_BY = " ORDER BY " + BASIC_ORDER_BY;
	/**
	 * Grouping by shop needs rows sorted by shop name first, because the separator array marks a
	 * header only where the name changes from the row before.
	 */
	private static final String BY_CLIENT_ORDER_BY = " ORDER BY s.Name COLLATE NOCASE ASC, " + BASIC_ORDER_BY;



	public final static int NOT_SET = -1;
	public final static int SHOW_SEPARATOR = 1;
	public final static int HIDE_SEPARATOR = 0;
	/**
	 * One entry per result row, SHOW_SEPARATOR where a new shop name starts and HIDE_SEPARATOR
	 * otherwise; rebuilt by createShowHideSeparatorArray before each query is handed over.
	 */
	private int[] mCellStates;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//Pour ne pas ouvrir clavier au lancement
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// The "_id" and "ShopId" columns are not shown as plain text; the view binder turns them
		// into the configured field list and the shop header.
		scAdapter = new SimpleCursorAdapter(
				getActivity(), R.layout.list_workorder_item, null,
				new String[] {"_id", "subject", "Name", "ShopId",  "workorderdate", "TypeId", "StatusId"}, 
				new int[] {R.id.listWorkorderViewableFields, R.id.listWorkorderName, R.id.listWorkorderShopName, R.id.listWOItemSeparator, R.id.listWorkorderDate, R.id.listWorkorderType, R.id.listWOItemImg}, 
				0);

		// Gives the autocomplete field the subject text to place in the box when a suggestion is
		// picked.
		scAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			public CharSequence convertToString(android.database.Cursor cursor) {
				return cursor.getString(cursor.getColumnIndex("subject"));
			}
		});

		scAdapter.setViewBinder(new WorkorderViewBinder());

		// Used when the autocomplete field filters; it builds the same SQL as the loader,
		// refreshes the separator states for it and returns the cursor directly from the database.
		scAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				String query = createQuery(constraint);
				SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());

				String strConstraint [] = null;
				if(constraint != null){
					strConstraint = new String [] {"%"+constraint.toString()+"%","%"+constraint.toString()+"%", "%"+constraint.toString()+"%"};
				}
				createShowHideSeparatorArray(null, query, strConstraint);
				return sqliteDB.rawQuery(query, strConstraint);
			}
		});

		setListAdapter(scAdapter);
		// actv is only set in onCreateView, which runs before this method, so the field exists
		// here.
		actv.setAdapter(scAdapter);

		// With no saved state the list starts ungrouped, sorted by status only.
		if (savedInstanceState != null) {
			currentWorkorder = savedInstanceState.getLong("currentWorkorder");
			currentPosition = savedInstanceState.getInt("currentPosition");
			currentType = savedInstanceState.getInt("currentType");
		}else{
			currentType = HIDE_SEPARATOR;
		}

		if (dualPane) {

			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			if (currentPosition != -1) {
				getListView().setItemChecked(currentPosition, true);
			}
		}

		// Prepare the loader.
		restartCursorLoader();
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		View v = inflater.inflate(R.layout.fragment_workorder_list, container, false);

		// Must be loaded before any query is built, since createQuery and filterActive read the
		// filters from it.
		configPrefs = getActivity().getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);


		// autocomplete
		actv = (AutoCompleteTextView) v.findViewById(R.id.workorderListAutoComple);

		//pour forcer la taille de la liste déroulante à 0 comme ça elle est tjs cachée tant qu'il n'y a pas fleche vers le bas
		actv.setDropDownHeight(0);

		// The id passed here is the work order _id of the chosen suggestion.
		actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onWorkorderClick.viewReportWorkorderDetail(id);
			}
		});


		//FILTER BUTTON
		filterButton = (ImageButton) v.findViewById(R.id.workorderFilterImg);
		// Sets the filter icon to match the saved filters as soon as the view exists.
		filterActive();
		filterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				filterButtonClick();
			}
		});



		return v;
	}

	/**
	 * Shows the active icon if any one of status, type, start date or end date is set; checked in
	 * that order, the first match wins. A single date turns the icon on even though createQuery
	 * only filters when both dates are set.
	 */
	private void filterActive(){
		long statusid = configPrefs.getLong("WORKORDER_FILTER_STATUS", -1);
		if(statusid != -1){
			filterButton.setImageResource(R.drawable.filter_active);
		}else {
			long typeid = configPrefs.getLong("WORKORDER_FILTER_TYPE", -1);
			if(typeid != -1){
				filterButton.setImageResource(R.drawable.filter_active);
			}else {
				String dateFrom = convertDBDate(configPrefs.getString("WORKORDER_DATE_FROM", ""));
				if(dateFrom.length() > 0){
					filterButton.setImageResource(R.drawable.filter_active);
				}else{
					String dateTo = convertDBDate(configPrefs.getString("WORKORDER_DATE_TO", ""));
					if(dateTo.length() > 0){
						filterButton.setImageResource(R.drawable.filter_active);
					}else {
						filterButton.setImageResource(R.drawable.filter_disabled);
					}
				}
			}
		}
	}






	/**
	 * The dialog gets this fragment as its target with request code FILTER_DIALOG, so results can
	 * be routed back here.
	 */
	private void filterButtonClick(){
		DialogFragment filterDialog = WorkorderFilterFragment.newInstance();
		filterDialog.setTargetFragment(this, FILTER_DIALOG);

		filterDialog.show(getFragmentManager(),"dialog");
	}

	/**
	 * Stores the activity as both callback listeners; an activity lacking either interface fails
	 * here at attach time rather than later on a click.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interfaces. If not, it throws an exception
		try {
			onWorkorderClick = (OnReportWorkorderListListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnReportWorkorderListListener");
		}
		try {
			onRestartWorkorderCursorLoader = (OnRestartWorkorderCursorLoader) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnRestartWorkorderCursorLoader");
		}
	}



	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong("currentWorkorder", currentWorkorder);
		outState.putInt("currentPosition", currentPosition);
		outState.putInt("currentType", currentType);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Position and id are kept so they survive onSaveInstanceState and the row can be checked
	 * again in dual-pane mode.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Indicate that the item is activated
		getListView().setItemChecked(position, true);
		currentPosition = position;
		currentWorkorder = id;
		onWorkorderClick.viewReportWorkorderDetail(id);
	}

	/**
	 * Switches the list to two-pane mode (single choice, detail view cleared on reload).
	 */
	public void setDualPane(){
		dualPane = true;
	}



	/**
	 * The bundle comes from restartCursorLoader with the current search text; a null bundle means
	 * no search text.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

		String constraint ="";
		if(bundle != null){
			constraint = bundle.getString(CONSTRAINT);
		}

		String query = createQuery(constraint);

		String strConstraint [] = null;
		// Matches the length test in createQuery, so the three LIKE placeholders and the three
		// arguments are added together. A one-letter search adds neither.
		if(constraint != null && constraint.length() > 1){
			strConstraint = new String [] {"%"+constraint+"%","%"+constraint+"%", "%"+constraint+"%"};
		}

		createShowHideSeparatorArray(bundle, query, strConstraint);

		return new SQLiteCursorLoader(getActivity(), query, strConstraint);
	}



	/**
	 * Appends to a fixed SELECT in order: joins with the optional date test, type, status, search
	 * text, then ORDER BY. whereCondition tracks whether a WHERE has been written so each later
	 * test starts with WHERE or AND.
	 */
	private String createQuery(CharSequence constraint) {

		String workorderTN = "workorders";
		String shopTN = "shops";
		String query =		"SELECT DISTINCT wo._id, wo.subject, wo.extnumber, s.Name, wo.ShopId, strftime(\"%d/%m/%Y\", wo.workorderdate) AS workorderdate, wo.TypeId, wo.StatusId FROM "+workorderTN +" wo"
				+" INNER JOIN "+shopTN+" s ON s._id = wo.ShopId";

		String datefrom = convertDBDate(configPrefs.getString("WORKORDER_DATE_FROM", ""));
		String dateto = convertDBDate(configPrefs.getString("WORKORDER_DATE_TO", ""));

		boolean whereCondition = false;
		// Both dates must be set; convertDBDate turns each into "year-month-day" so the text
		// compares correctly against date() in SQLite. The start is inclusive and the end
		// exclusive.
		if((datefrom.length() > 0) && (dateto.length() > 0)){
			query += INNER_JOIN_ORDER + INNER_JOIN_ACTION;

			query += " WHERE date(a.Action_Date)>= '"+datefrom+"'";
			query += " AND date(a.Action_Date_Fin) < '"+dateto+"'";

			whereCondition = true;
		}else{
			// DISTINCT in the SELECT collapses the extra rows these joins give when a work order
			// has several matching orders or actions.
			query += LEFT_JOIN_ORDER + LEFT_JOIN_ACTION;
		}		
		long typeid = configPrefs.getLong("WORKORDER_FILTER_TYPE", -1);
		if(typeid != -1){
			if(whereCondition){
				query += " AND ";
			}else{
				query += " WHERE ";
				whereCondition = true;
			}
			query += "wo.TypeId = "+typeid;
		}
		long statusid = configPrefs.getLong("WORKORDER_FILTER_STATUS", -1);
		if(statusid != -1){
			if(whereCondition){
				query += " AND ";
			}else{
				query += " WHERE ";
				whereCondition = true;
			}
			query += "wo.StatusId = "+statusid;
		}

		// The same search text is matched against subject, external number and shop name, which is
		// why three arguments are bound.
		if(constraint != null && constraint.length() > 1){
			if(whereCondition){
				query += " AND ";
			}else{
				query += " WHERE ";
			}
			query += "( wo.subject LIKE ? OR wo.extnumber LIKE ? OR s.Name LIKE ? )";
		}
		// Any value other than HIDE_SEPARATOR sorts by shop name first, the order the separator
		// array assumes.
		if(currentType == HIDE_SEPARATOR){
			query += ALL_ORDER_BY;
		}else{
			query += BY_CLIENT_ORDER_BY;
		}
		return query;
	}

	/**
	 * Runs the query once more on its own to fill mCellStates. Example: shop names A, A, B in
	 * result order give SHOW, HIDE, SHOW. The bundle argument is not read.
	 */
	private void createShowHideSeparatorArray(Bundle bundle, String query,
			String[] selectionArgs) {

		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());
		Cursor c = sqliteDB.rawQuery(query, selectionArgs);

		mCellStates = new int[c.getCount()];

		String shopDisplayed = "";
		String currentShop;

		if(c.moveToFirst()){
			do {
				currentShop = c.getString(c.getColumnIndex("Name"));
				if(!currentShop.equals(shopDisplayed)){
					shopDisplayed = currentShop;
					mCellStates[c.getPosition()] = SHOW_SEPARATOR;
				}else{
					mCellStates[c.getPosition()] = HIDE_SEPARATOR;
				}
			}while (c.moveToNext());
		}
		c.close();
	}




	/**
	 * Expects "day/month/year"; "a/b/c" becomes "c-b-a". Any text without exactly three parts,
	 * including an empty string, returns an empty string, which callers treat as "not set".
	 */
	private String convertDBDate(String date) {
		String dateTemp = "";
		String[] token = date.split("/");
		if (token.length != 3) {
		} else {
			dateTemp = token[2] + "-" + token[1] + "-" + token[0];
		}
		return dateTemp;
	}

	/**
	 * The loader owns the cursor, so the adapter's swapCursor is used, which does not close the
	 * old one.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		scAdapter.swapCursor(data);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		scAdapter.swapCursor(null);
	}
	
	

	/**
	 * Clears the detail pane first in dual-pane mode, since the selected row may drop out of the
	 * new result. The loader is restarted with id 0 so the old query is replaced, not reused.
	 */
	public void restartCursorLoader(){
		if(dualPane){
			onRestartWorkorderCursorLoader.clearView();
		}
		filterActive();
		Bundle bundle = new Bundle();
		String constraint = "";
		if(actv != null){
			constraint = actv.getText().toString();
		}
		bundle.putString(CONSTRAINT, constraint);
		getLoaderManager().restartLoader(0, bundle, WorkorderListFragment.this);
	}





	/**
	 * Returning true tells the adapter the view is fully set; returning false lets the adapter
	 * still bind the column text itself.
	 */
	private class WorkorderViewBinder implements SimpleCursorAdapter.ViewBinder{




		@Override
		public boolean setViewValue(View view, Cursor cursor,
				int columnIndex) {
			int resImg;
			boolean handled = false;


			// The configured field text uses a literal backslash followed by n as a line break; it
			// is split on that pair and rejoined with real newlines. "x\ny" written that way ends
			// as two lines.
			if(columnIndex == cursor.getColumnIndex("_id")){
				long idWOrder = cursor.getLong(columnIndex);
				StringBuilder temp = new StringBuilder();
				for(String token : WOViewableFields.getIntitule(idWOrder, getActivity()).split("\\\\n")) {
					temp.append(token + "\n");
				}
				String subject = "";
				// Removes the one trailing newline the loop always adds; 10 is the newline
				// character.
				if(temp.length() > 1 &&  temp.charAt(temp.length() - 1) == 10){
					subject = temp.substring(0, temp.length() - 1);
				} else{
					subject = temp.toString();
				}
				((TextView) view).setText(subject);
				handled = true;
			}else if(columnIndex == cursor.getColumnIndex("ShopId")){
				// The separator view is bound through the ShopId column, and the group header text
				// is the shop name from the same row.
				if(currentType == SHOW_SEPARATOR){
					int currentPosition = cursor.getPosition();
					// The array comes from a separate query, so the cursor can have more rows.
					// The array is then grown, and the new slots are NOT_SET, which shows no
					// separator.
					if(currentPosition >= mCellStates.length) {
						// populate with the default state
						int[] temp = new int[cursor.getCount()];
						for(int i = 0; i < temp.length; i++) {
							temp[i] = NOT_SET;
						}
						// copy the real data
						for(int i = 0; i < mCellStates.length; i++) {
							temp[i] = mCellStates[i];
						}
						mCellStates = temp;
					}

					// Slots added by growing the array hold NOT_SET, so such rows show no header.
					final boolean showSeparator = (mCellStates[cursor.getPosition()] == SHOW_SEPARATOR);



					if(showSeparator){
						((TextView) view.findViewById(R.id.listWOItemSeparator)).setVisibility(View.VISIBLE);
						((TextView) view.findViewById(R.id.listWOItemSeparator)).setText(""+cursor.getString(cursor.getColumnIndex("Name")));

					}else{
						((TextView) view).setVisibility(View.GONE);
					}        	        


				}else{
					((TextView) view.findViewById(R.id.listWOItemSeparator)).setVisibility(View.GONE);
				}
				handled = true;
			} else if(columnIndex == cursor.getColumnIndex("Name")){
				// When grouped, the shop name is already shown in the header, so the per-row name
				// is hidden.
				if(currentType == SHOW_SEPARATOR){
					view.setVisibility(View.GONE);
					handled = true;
				}else{
					// Returning false here lets the adapter still write the shop name into the
					// visible view.
					if(ConfigManager.isClientVisible(getActivity())){
						view.setVisibility(View.VISIBLE);
					}else{
						view.setVisibility(View.GONE);
					}
				}
			} else if (columnIndex == cursor.getColumnIndex("extnumber")) {
				String extNumber = cursor.getString(columnIndex);
				if(extNumber.length() > 0 ){
					view.setVisibility(View.VISIBLE);
				}else{
					view.setVisibility(View.GONE);
					handled = true;
				}

			}else if(columnIndex == cursor.getColumnIndex("TypeId")){
				long typeId = cursor.getLong(columnIndex);
				if(typeId == -1){
					((TextView) view).setVisibility(View.GONE);
					handled = true;
				}else{
					((TextView) view).setVisibility(View.VISIBLE);
					((TextView) view).setText(LabelManager.getIntituleFor(getActivity(), "WORKORDER_TYPE", typeId+""));
					handled = true;
				} 
			}
			else if(columnIndex == cursor.getColumnIndex("StatusId"))
			{
				// Status 0 shows started, 2 shows stopped; 1 and any other value show not started.
				int status = cursor.getInt(cursor.getColumnIndex("StatusId"));	        	
				resImg = R.drawable.wo_not_started;
				switch (status) {
				case 0:
					resImg = R.drawable.wo_started;
					break;
				case 1:
					resImg = R.drawable.wo_not_started;
					break;
				case 2:
					resImg = R.drawable.wo_stopped;
					break;
				default:
					break;
				}
				((ImageView) view).setImageResource(resImg);	        	 
				handled = true;
			}else if(columnIndex == cursor.getColumnIndex("subject")){
				// The line count is stored as text, so a non-number value there makes parseInt
				// throw while binding.
				String nbLines = configPrefs.getString("CONFIG_FILTER_NB_LINE_LIST_VIEW", "1");
				((TextView) view).setMaxLines(Integer.parseInt(nbLines));
			}
			// Columns not matched above, such as the date, fall through with false and are bound
			// as plain text.
			return handled;
		}

	}


	/**
	 * Implemented by the hosting activity; receives the work order _id from both list clicks and
	 * autocomplete picks.
	 */
	public interface OnReportWorkorderListListener {
		/**
		 * Callback for when an item has been selected.
		 */
		public void viewReportWorkorderDetail(long id);
	}
	
	/**
	 * Implemented by the hosting activity; called only in dual-pane mode before each reload.
	 */
	public interface OnRestartWorkorderCursorLoader {
		/**
		 * Callback for clean window when restart cursor loader.
		 */
		public void clearView();

	}

	/**
	 * Safe to call before onCreateView; does nothing then.
	 */
	public void clearAutoComplete() {
		if(actv != null){
			actv.setText("");
		}

	}

	/**
	 * The item position is taken directly as the grouping mode, so 0 means ungrouped and 1 means
	 * grouped by shop.
	 */
	public void updateList(int itemPosition) {
		currentType = itemPosition;
		restartCursorLoader();
	}



}
