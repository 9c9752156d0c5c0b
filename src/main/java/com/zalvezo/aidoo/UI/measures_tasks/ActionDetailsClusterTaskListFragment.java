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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.WorkOrderManager;
import com.zalvezo.aidoo.db.MTAidoo;

/**
 * Lists the cluster tasks of the work order behind one action, with a reason spinner and a button
 * that skips every task not done yet.
 */
public class ActionDetailsClusterTaskListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	
	// data objects on which we work
	private long idAction;
	/**
	 * Starts from the arguments but is replaced in onActivityCreated when an order is found for
	 * this action.
	 */
	private long idOrder;
	private long idWorkorder;

	// contentResolver useful to databases actions (query, update...)
	private ContentResolver cr;
	
	// SimpleCursorAdapter to fill the listView with databases values
	private SimpleCursorAdapter scAdapter;
	

	/**
	 * Kept across recreation under the key "idClicked".
	 */
	private long idClicked = -1;
	
	// flag to know if the fields are readOnly or not.
    private boolean readOnly = false;
    
    private boolean displayTitle = false;
	
	// code for the reason selected on the spinner
	private long currentReason = -1;

	// our field object (spinner, button, list...)
	
	private ImageButton bSkipAll;
	private Spinner spReason;
	private LinearLayout linTitleLayout;
	private TextView tvTitle;
	private RelativeLayout skipAllLayout;
	
	/**
	 * The argument keys are the constants of ActionDetailsMeasurePointActivity. onCreate reads the
	 * same keys, so both sides must change together.
	 */
	public static ActionDetailsClusterTaskListFragment newInstance(long id, boolean readOnly, boolean displayTitle, long idOrder) {
		ActionDetailsClusterTaskListFragment f = new ActionDetailsClusterTaskListFragment();
		
		Bundle args = new Bundle();
		args.putLong(ActionDetailsMeasurePointActivity.EXTRA_ACTIONID, id);
		args.putLong(ActionDetailsMeasurePointActivity.EXTRA_ORDERID, idOrder);


		args.putBoolean(ActionDetailsMeasurePointActivity.EXTRA_READONLY, readOnly);
		args.putBoolean(ActionDetailsMeasurePointActivity.EXTRA_DISPLAY_TITLE, displayTitle);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// get the information on the activity, and saved (if detail) the id Clicked
		idAction = getArguments() != null ? getArguments().getLong(ActionDetailsMeasurePointActivity.EXTRA_ACTIONID) : -1;
		// With arguments present but a key absent, Bundle.getLong gives 0, not -1.
		idOrder = getArguments() != null ? getArguments().getLong(ActionDetailsMeasurePointActivity.EXTRA_ORDERID) : -1;

        // Derived from idAction. The loader selection and the skip-all action both depend on it.
        idWorkorder = WorkOrderManager.getWorkOrder(getActivity(), idAction);
        
        readOnly = getArguments() != null ? getArguments().getBoolean(ActionDetailsMeasurePointActivity.EXTRA_READONLY) : false;
		
		displayTitle = getArguments() != null ? getArguments().getBoolean(ActionDetailsMeasurePointActivity.EXTRA_DISPLAY_TITLE) : false;
		
		this.cr = getActivity().getContentResolver();
		if(savedInstanceState != null) {
			// recover the id clicked (to know on which detail view we are)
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

		openDetails(id);
	}
	
	private void openDetails(long id) {
		Intent openDetail = new Intent(getActivity(), ClusterTaskViewPagerActivity.class);
		
		// These keys are plain literals, not the EXTRA_ constants, and must match what the detail
		// activity reads.
		openDetail.putExtra("EXTRA_MPA_ID", id);
		openDetail.putExtra("EXTRA_ORDER_ID", idOrder);
		openDetail.putExtra("EXTRA_ACTION_ID", idAction);
		openDetail.putExtra("EXTRA_READ_ONLY", readOnly);
		startActivityForResult(openDetail, 0);
	}
	// UI update when it's displayed
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_action_details_cluster_task, container, false);
		
		
		linTitleLayout = (LinearLayout) v.findViewById(R.id.titleLayout);
		// Stays hidden unless onActivityCreated finds a non-empty order subject and displayTitle
		// is set.
		linTitleLayout.setVisibility(View.GONE);
		tvTitle = (TextView) v.findViewById(R.id.titleLayoutText);
		
		bSkipAll = (ImageButton) v.findViewById(R.id.skipAll);
		
		spReason = (Spinner) v.findViewById(R.id.spinnerReason);
		
		skipAllLayout = (RelativeLayout) v.findViewById(R.id.skipAllLayout);
		
		if(readOnly) {
			skipAllLayout.setVisibility(View.GONE);
		}
		
		// This only ever enables the button, and only once a reason has been chosen.
		refreshButton();
		
		// button to skip all tools
		
		bSkipAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skip the pending tasks with the chosen reason first, then update the order, then
				// reload so the rows show their new state.
				WorkOrderManager.skipAllClusterTaskNotDoneYet(getActivity(), idWorkorder, currentReason, idOrder);
				
				OrderManager.updateOrderIsDone(getActivity(), idOrder, 2);

				// update the list
				refreshList();
			}
		});
		
		// spinner to place a reason if tools not done
		Cursor c = getActivity().getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, 
													new String[] {"_id", "Libelle_intitule"}, 
													"Libelle_Objet_intitule = 'ReasonWhy' AND libelle_objet_type = 'CLUSTER_TASK'", 
													null, 
													"Libelle_intitule ASC");
		// The field is reused for the list adapter in onActivityCreated. After that, only the
		// spinner holds this adapter.
		scAdapter = new SimpleCursorAdapter(getActivity(), 
													android.R.layout.simple_spinner_item, 
													c, 
													new String[] {"_id", "Libelle_intitule"}, 
													new int[]{android.R.id.text1, android.R.id.text1}, 
													0);
		scAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spReason.setAdapter(scAdapter);
		
		
		spReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// id is the label row _id. currentReason stores the value LabelManager returns for
				// it, not the _id.
				currentReason = LabelManager.getLibelleOrdreOfLabelId(getActivity(), id);

				refreshList();
				refreshButton();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		return v;
	}
	
	@Override
	public void onDestroyView() {
		// release the reason cursor, onCreateView queries a new one
		((SimpleCursorAdapter) spReason.getAdapter()).changeCursor(null);
		super.onDestroyView();
	}

	private void refreshButton() {
		// -1 means no reason selected yet.
		if(currentReason!=-1) {
			bSkipAll.setEnabled(true);
		}
	}

	
	private void refreshList() {
		// Uses loader id 0, the same as initLoader, so the query runs again with the current
		// idWorkorder.
		getLoaderManager().restartLoader(0, null, this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		
		// create the adapter and fill data from the cursor
		scAdapter = new SimpleCursorAdapter(getActivity(), 
											R.layout.list_cluster_task_item, 	
											null, 
											new String[] {
												"StatusId", 
												"ExtId", 
												"Name", 
												"TaskType", 
												"IsDone", 
												"ReasonId",
												"ObjectCode",
												"ObjectName"}, 
											new int[] { 
												R.id.listClusterTaskStatus, 
												R.id.listClusterTaskNr, 
												R.id.listClusterTaskName, 
												R.id.listClusterTaskDescription, 
												R.id.listClusterTaskBackground,
												R.id.listClusterTaskReason,
												R.id.listClusterTaskObjectCode,
												R.id.listClusterTaskObjectName}, 
											0);
		scAdapter.setViewBinder(new ClusterTasksViewBinder());
		setListAdapter(scAdapter);	
		getLoaderManager().initLoader(0, null, this);
		
		String orderSubject = "";
		// Only the first matching row is used. With no match, idOrder keeps its argument value and
		// the subject stays empty.
		Cursor c = cr.query(MTAidoo.Orders.CONTENT_URI, new String[] {"_id", "OrderSubject"}, "TargetId = ? AND WorkOrder = ?", new String[] {idAction+"", "28"}, null);
		if(c.moveToFirst()) {
			idOrder = c.getLong(c.getColumnIndex("_id"));
			orderSubject = c.getString(c.getColumnIndex("OrderSubject"));
		}
		
		c.close();
		
		if(displayTitle) {
			// getString may return null, so null and empty both hide the title.
			if(orderSubject!=null && !orderSubject.equals("")) { 
				linTitleLayout.setVisibility(View.VISIBLE);
				tvTitle.setText(orderSubject.toUpperCase());
			} else {
				linTitleLayout.setVisibility(View.GONE);
			}
		}

	}
	
	@Override
	public void onResume() {
		// reload the list
		refreshList();
		
		super.onResume();
	}

	/**
	 * Tasks whose ReferenceTableId is 5 and whose ReferenceId is this work order, ordered by
	 * SortOrder, then ExtId.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		// selects the tools of this WorkOrder
		return new CursorLoader(getActivity(), 
								MTAidoo.ClusterTask.CONTENT_URI, 
								new String[] {
									"_id", 
									"StatusId", 
									"ExtId", 
									"Name", 
									"IsDone", 
									"TaskType", 
									"IsDone", 
									"ReasonId",
									"ObjectCode",
									"ObjectName"}, 
								"ReferenceTableId= ? AND ReferenceId = ?", 
								new String[]{"5" ,""+idWorkorder}, 
								"SortOrder ASC, ExtId ASC");
	}


	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The loader owns the cursor. swapCursor does not close the old one.
		scAdapter.swapCursor(data);
	}


	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drop the adapter's reference before the loader closes the cursor.
		scAdapter.swapCursor(null);
	}
	
	
	/**
	 * Returns false for columns it does not handle, so the adapter binds ExtId, Name, ObjectCode
	 * and ObjectName as plain text.
	 */
	private class ClusterTasksViewBinder implements SimpleCursorAdapter.ViewBinder {
		
		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			
			boolean binded = false;
			
			if(columnIndex == cursor.getColumnIndex("StatusId")) {
					
				int value = cursor.getInt(columnIndex);
				 // Every branch sets an image, even the transparent fallback, so a recycled row
				 // never keeps the previous row's icon.
				 if(value==1) {
					 ((ImageView) view).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.availlable));
				 } else if(value==0) {
					 ((ImageView) view).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.not_availlable));
				 } else if(value==2) {
					 ((ImageView) view).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.not_done));
				 } else {
					 ((ImageView) view).setImageResource(android.R.color.transparent);
				 }
				 binded = true;
			} else if(columnIndex == cursor.getColumnIndex("IsDone")) {
				 int isDone = cursor.getInt(columnIndex);
				 // Both branches set a colour because rows are recycled.
				 if(isDone==2) {
					 ((LinearLayout) view).setBackgroundColor(getActivity().getResources().getColor(R.color.backgroundGrey));

				 } else {
					 ((LinearLayout) view).setBackgroundColor(getActivity().getResources().getColor(R.color.background));
	
				 }
				 binded = true;
			} else if(columnIndex == cursor.getColumnIndex("ReasonId")) {
				 String value = LabelManager.getIntituleFor(getActivity(), "CLUSTER_TASK", "ReasonWhy", cursor.getLong(columnIndex)+"");
				 // A reason with no label text hides the view rather than showing an empty line.
				 if(value.equals("")) {
					 ((TextView) view).setVisibility(View.GONE);
				 } else {
					 ((TextView) view).setVisibility(View.VISIBLE);
					 ((TextView) view).setText(value);
				 }
				 binded = true;
			} else if(columnIndex == cursor.getColumnIndex("TaskType")) {
				 int value = cursor.getInt(columnIndex);
				 // 20 marks a checklist
				 if(value==20) {
					 ((TextView) view).setText("Checklist");
				 } else {
					 ((TextView) view).setText("Clustertask");
				 }
				 binded = true;
			} 
			
			return binded;
		}
	}
		
}
