/*
 * Lists the capi orders that match one questionnaire, action and asset, skipping rows whose SRS is
 * 3, by loading a CursorLoader on the Orders content URI into a list that shows a status icon and
 * a subject for each row. newInstance packs the arguments and onActivityCreated unpacks them
 * before it builds the adapter and starts the loader. onResume restarts that loader so the query
 * runs again each time the fragment comes back. In dual-pane layouts each finished load rebuilds
 * the header, which shows an add button or a start button depending on counts and on any capi in
 * progress. Row clicks and both header buttons reach the host activity through
 * OnOrderCapiListItemClick.
 */
package com.zalvezo.aidoo.UI.capi;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ListView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class ActionDetailsMultipleCapiFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Assigned in onAttach; it stays null when the host activity does not implement the interface,
	 * because the failed cast is caught.
	 */
	private OnOrderCapiListItemClick onCapiListItemClick;
	
	private boolean readOnly = false;
	/**
	 * These defaults apply only until onActivityCreated reads the arguments.
	 */
	private long idQuestionnaire = -1, idAction = -1, idAtLine = -1, idAsset = -1;
	private String orderName = "";
	private SimpleCursorAdapter scAdapter;
	/**
	 * Set in onCreateView, which runs before onActivityCreated and so before any load can finish
	 * and build the header.
	 */
	private View headerView;
	private HeaderFragment header;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			onCapiListItemClick = (OnOrderCapiListItemClick) activity;
		} catch (ClassCastException e) {
			// the host activity does not implement the listener
		}
	}
	
	/**
	 * The keys must match those read back in onActivityCreated; note that the read-only key here
	 * is EXTRA_READONLY, not the activity's EXTRA_ISREADONLY.
	 */
	public static ActionDetailsMultipleCapiFragment newInstance(long idAction, long idQuestionnaire, boolean readOnly, long idAtLine, String orderName, long idAsset) {
		ActionDetailsMultipleCapiFragment sp = new ActionDetailsMultipleCapiFragment();
		Bundle args = new Bundle();
		args.putLong("EXTRA_QUESTIONNAIREID", idQuestionnaire);
		args.putLong("EXTRA_ACTIONID", idAction);
		args.putBoolean("EXTRA_READONLY", readOnly);
		args.putLong("EXTRA_ATLINEID", idAtLine);
		args.putString("EXTRA_ORDERNAME", orderName);
		args.putLong("EXTRA_ASSETID", idAsset);
		sp.setArguments(args);
		
		return sp;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// As with intent extras, a missing long key yields 0; -1 is used only when there is no
		// arguments bundle at all.
		idAction = getArguments() != null ? getArguments().getLong("EXTRA_ACTIONID") : -1;
		idQuestionnaire = getArguments() != null ? getArguments().getLong("EXTRA_QUESTIONNAIREID") : -1;
		readOnly = getArguments() != null ? getArguments().getBoolean("EXTRA_READONLY") : false;
		orderName = getArguments() != null ? getArguments().getString("EXTRA_ORDERNAME") : "";
		idAtLine = getArguments() != null ? getArguments().getLong("EXTRA_ATLINEID") : -1;
		idAsset = getArguments() != null ? getArguments().getLong("EXTRA_ASSETID") : -1;
		
		// The adapter starts with no cursor and gets one from onLoadFinished; IsDone maps to the
		// status image and OrderSubject to the title text.
		scAdapter = new SimpleCursorAdapter(getActivity(), R.layout.list_capi_item, null, 
				new String[] {"IsDone", "OrderSubject"}, 
				new int[] {R.id.listCapiStatus, R.id.listCapiTitle}, 0);
		scAdapter.setViewBinder(new CapiViewBinder());
		setListAdapter(scAdapter);
		// Loader id 0 is the only loader used, and onResume restarts that same id.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onResume() {
		// Restarting re-runs the query on every resume, so orders added or changed in a capi
		// screen opened from here show when the user returns.
		getLoaderManager().restartLoader(0, null, this);
		super.onResume();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The list id is the row's _id column, so it is the order id, which is passed straight to
		// the host together with its subject.
		onCapiListItemClick.openSelectedCapi(id, OrderManager.getOrderSubject(getActivity(), id));
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {	
		// The ids are bound as strings through ""+ concatenation. Sorting puts lower IsDone values
		// first, and within the same status subjects run in descending order.
		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				MTAidoo.Orders.CONTENT_URI, new String[] { "_id", "IsDone", "OrderSubject" }, 
				"TargetId=? AND QuestionnaireId = ? AND AssetId = ? AND SRS <> 3", 
				new String[] {""+idAction, ""+idQuestionnaire, ""+idAsset}, 
				"IsDone ASC, OrderSubject desc");
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The header is rebuilt on every load, so the add and start buttons follow the current
		// counts; single-pane layouts never build it.
		if(getResources().getBoolean(R.bool.dualPane))
			createHeaderTitles(readOnly);
		// The loader owns the cursor, so swapCursor is used here: it hands back the old cursor
		// without closing it.
		scAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the adapter's reference before the loader closes the cursor.
		scAdapter.swapCursor(null);
	}
	
	/**
	 * Fills the header with the upper-cased order name and at most one button, chosen from the
	 * in-progress capi, the existing count and the line's maximum.
	 */
	private void createHeaderTitles(boolean readOnly) {
		header = HeaderFragment.initializeLayout(getActivity(), headerView);
		header.removeAllButtons();
		header.setTitleLineVisible();
		header.setTitle(orderName.toUpperCase());
		// -1 means no capi of this questionnaire is in progress or waiting to start; any other
		// value is the order the start button opens.
		final long idCapiInProgress = OrderManager.getCapiInProgressOrNotStart(getActivity(), idQuestionnaire, idAction, idAsset);
		
		boolean canAddCapi = false;
		int nbCapi = OrderManager.getNumberOfThisQuestionnaireForThisAction(getActivity(), idQuestionnaire, idAction, idAsset),
				nbMax = OrderManager.getATMaxForAtLine(getActivity(), idAtLine);
		// Example: with a maximum of 3, two existing capis allow adding and three do not; a
		// maximum of 0 or less leaves canAddCapi false.
		if(nbMax > 0)
			if(nbCapi < nbMax)
				canAddCapi = true;
			else
				canAddCapi = false;
		
		// Add is offered only when editable, under the maximum and with nothing in progress;
		// otherwise an editable screen offers to resume the capi in progress.
		if(!readOnly && canAddCapi && idCapiInProgress == -1)
			header.addButton(null, R.drawable.ic_action_add, new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// The new order is created first and then opened at once by its returned
						// id.
						long orderId = OrderManager.createCapiOrderForThisQuestionnaire(getActivity(), 
								idQuestionnaire, idAction, orderName, idAtLine, idAsset, false, -1, -1L);
						onCapiListItemClick.openSelectedCapi(orderId, OrderManager.getOrderSubject(getActivity(), orderId));
					}
				});
		else if(!readOnly && idCapiInProgress != -1){
			header.addButton(null, R.drawable.ic_action_start, new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					onCapiListItemClick.openSelectedCapi(idCapiInProgress, OrderManager.getOrderSubject(getActivity(), idCapiInProgress));							
				}
			});
		}
	}
	
	
	/**
	 * Overrides the adapter's binding for the IsDone column only, turning its value into a status
	 * icon.
	 */
	private class CapiViewBinder implements SimpleCursorAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			boolean returnValue = false;
			// Status is read for every bound column, but it is used only when IsDone is the column
			// being bound.
			int status = cursor.getInt(cursor.getColumnIndex("IsDone"));
			
			// Returning false for OrderSubject lets the adapter set the title text itself.
			if(columnIndex == cursor.getColumnIndex("IsDone")){
				// 2 shows done, 1 shows in progress, and any other value shows not done.
				if(status == 2)
					((ImageView)view.findViewById(R.id.listCapiStatus)).setImageResource(R.drawable.order_done);
				else if(status == 1)
					((ImageView)view.findViewById(R.id.listCapiStatus)).setImageResource(R.drawable.order_in_progress);
				else
					((ImageView)view.findViewById(R.id.listCapiStatus)).setImageResource(R.drawable.order_not_done);
				returnValue = true;
			}
			return returnValue;
		}		
	}
	
	/**
	 * The host activity implements this to open an order given its id and subject.
	 */
	public static interface OnOrderCapiListItemClick {
		public void openSelectedCapi(long idOrder, String orderSubject);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_action_details_capi_list, container, false);
		// Kept so createHeaderTitles can lay out the header inside this fragment's view.
		headerView = v.findViewById(R.id.rootHeaderLayout);
		return v;
	}
}
