package com.zalvezo.aidoo.UI.item;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ItemManager;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

/**
 * Lists the items of a route planning, or of one action when the action id is positive, one row
 * per PackageName. Tapping a row toggles its check.
 */
public class PickingListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	private static final String EXTRA_ID_ACTION = "EXTRA_ID_ACTION";
	private static final String EXTRA_ID_ROUTEPLANNING = "EXTRA_ID_ROUTEPLANNING";

	private SimpleCursorAdapter mAdapter;
	private long mActionId, mRoutePlanningId;
	private String mCheckColumn;
	/**
	 * key is the row position in the cursor
	 */
	private SparseBooleanArray mSparceCheckStatus = new SparseBooleanArray();
	/**
	 * Keyed by row position like the check status. Both maps are refilled on each load.
	 */
	private SparseArray<String> mSparcePackageName = new SparseArray<String>();
	
	private Button mBtnPositive, mBtnNegative;
	
	private RelativeLayout mRelStandalone;
	
	public static PickingListFragment newInstance(long routePlanningId, long actionId) {
		PickingListFragment f = new PickingListFragment();
		
		// Supply the ids as arguments.
	    Bundle args = new Bundle();
	    args.putLong(EXTRA_ID_ACTION, actionId);
	    args.putLong(EXTRA_ID_ROUTEPLANNING, routePlanningId);
	    f.setArguments(args);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both ids are -1, which selects route-planning mode.
		mActionId = (getArguments()!=null? getArguments().getLong(EXTRA_ID_ACTION):-1);
		mRoutePlanningId = (getArguments()!=null? getArguments().getLong(EXTRA_ID_ROUTEPLANNING):-1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list_with_two_button,
				container, false);
		mRelStandalone = (RelativeLayout) v.findViewById(R.id.relativeButtons);
		mBtnNegative = (Button) v.findViewById(R.id.buttonNegative);
		mBtnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() == null) {
					return;
				}
				
				getActivity().finish();
			}
		});
		mBtnPositive = (Button) v.findViewById(R.id.buttonPositive);
		mBtnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() == null) {
					return;
				}
				
				// update the status of all items of this route, for both values of the first parameter
				ItemManager.updateAllItemStatusForRoute(getActivity(), 0, 
						2, mRoutePlanningId);
				ItemManager.updateAllItemStatusForRoute(getActivity(), 1, 
						2, mRoutePlanningId);
				
				getActivity().finish();
			}
		});
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (mActionId > 0) {
			// In action mode the two standalone buttons are hidden, so only route-planning mode
			// can mark all items.
			mRelStandalone.setVisibility(View.GONE);
		}
		
		// The same column is read in onLoadFinished and the view binder. All three must agree or
		// the icons and toggles go out of step.
		mCheckColumn = (mActionId > 0 ? "ActionCheck" : "RoutePlanningCheck");
		
		 // For the cursor adapter, specify which columns go into which views
        mAdapter = new SimpleCursorAdapter(getActivity(),
                R.layout.list_pick_item,
                null,
                new String[] { mCheckColumn, "thQuantity", "ExternalId", "Name" },
                new int[] { R.id.listPickingStatus, R.id.listPickingQuantity, R.id.listPickingExternal, R.id.listPickingName }, 0);
        mAdapter.setViewBinder(new PickingListViewBinder());
        setListAdapter(mAdapter);
        
        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void onResume() {
		// Re-query on every resume so checks changed elsewhere are shown.
		getLoaderManager().restartLoader(0, null, this);
		
		// The status change applies only when this action is the current one.
		if (mActionId > 0
				&& ActionManager.getCurrentActionId(getActivity()) == mActionId) {
			// the action is the current one: move its items from status 2 to status 3
			ItemManager.updateAllItemStatusForAction(getActivity(), 
					2, 
					3,
					mActionId);
		}

		super.onResume();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// A position not yet loaded reads as false.
		boolean oldValue = mSparceCheckStatus.get(position);
		
		// With GROUP BY, the row id is the _id of one item in the package group. The package name
		// is passed along with it.
		ItemManager.setItemCheckedFor(getActivity(), id, oldValue, 
				mActionId, mRoutePlanningId,
				mSparcePackageName.get(position));
		
		// Reloading redraws the icon and refreshes both position maps.
		getLoaderManager().restartLoader(0, null, this);

	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int ref, Bundle data) {

		SQLiteCursorLoader loader = null;
		// Route-planning mode filters on TourId, action mode on TargetId. Both sum quantities per
		// package and sort by that sum, then by name ignoring case.
		if (mActionId <= 0) {
			String query = "SELECT _id,ActionCheck,RoutePlanningCheck"
					+",ExternalId, SUM(thQuantity) as thQuantity,Name"
					+",SkuId,TourId,PackageName"
					+" FROM item WHERE " 
					+ "TourId=?"
					+ " GROUP BY PackageName"
					+ " ORDER BY thQuantity ASC, Name COLLATE NOCASE";
			
			loader = new SQLiteCursorLoader(getActivity(), query, new String[] {""+mRoutePlanningId});

		} else {
			String query = "SELECT _id,ActionCheck,RoutePlanningCheck"
					+",ExternalId"
					+", SUM(thQuantity) as thQuantity"
					+",Name,SkuId,TourId"
					+ ",PackageName"
					+" FROM item WHERE " 
					+ "TargetId=?"
					+ " GROUP BY PackageName"
					+ " ORDER BY thQuantity ASC, Name COLLATE NOCASE";
			
			loader = new SQLiteCursorLoader(getActivity(), query, new String[] {""+mActionId});
		}
		
        return loader;
      }

	@Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// setup the boolean status of each ROW
    	if (data.moveToFirst()) {
			do {
		        // Only the value 1 counts as checked; any other value, including null, reads as
		        // unchecked.
		        boolean state = data.getInt(data.getColumnIndex(mCheckColumn)) == 1;
				// Positions match the list rows because this same cursor is swapped into the
				// adapter.
				mSparceCheckStatus.put(data.getPosition(), state);
				mSparcePackageName.put(data.getPosition(), data.getString(data.getColumnIndex("PackageName")));
			} while (data.moveToNext());
			// sets the data back to the first position.
			data.moveToFirst();
		}
        // Swap the new cursor in.  (The framework will take care of closing the
        // old cursor once we return.)
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        mAdapter.swapCursor(null);
    }

    private class PickingListViewBinder implements SimpleCursorAdapter.ViewBinder {
    	
    	@Override
    	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

			if (columnIndex == cursor.getColumnIndex(mCheckColumn)) {
				// Same rule as onLoadFinished: 1 is checked.
				boolean status = cursor.getInt(columnIndex) == 1;
				if (status) {
					((ImageView)view).setImageResource(R.drawable.availlable);
				} else {
					((ImageView)view).setImageResource(R.drawable.not_availlable);
				}
				return true;
			} else if (columnIndex == cursor.getColumnIndex("thQuantity")) {
				int nb = cursor.getInt(columnIndex);
				// A summed quantity of zero or less hides the text instead of showing it.
				if (nb > 0) {
					((TextView)view).setText(nb+"");
					((TextView)view).setVisibility(View.VISIBLE);
				} else {
					((TextView)view).setVisibility(View.GONE);
				}
				return true;
			} else {
				// tell the cursor adapter that we did not process
				// the view managed in the viewbinder
				return false;
			}
			
		}
    	
    }
}
