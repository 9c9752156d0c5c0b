/*
 * Lists the jobs (rows of the actions table) that belong to one asset, loading them with a raw SQL
 * query through an SQLiteCursorLoader into an ActionCursorAdapter. The asset id comes from the
 * arguments set by newInstance and is read before the loader starts. Tapping a row hands the row's
 * _id to the host activity, which must implement OnAssetDetailsJobListener. The loader is
 * restarted on every resume, so the list reflects changes made while away.
 */
package com.zalvezo.aidoo.UI.report.asset;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.zalvezo.aidoo.adapters.ActionCursorAdapter;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

public class AssetJobListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{

	private ActionCursorAdapter scAdapter;
	
	/**
	 * Host activity, cast in onAttach; the cast fails at attach time if the activity does not
	 * implement the interface.
	 */
	private OnAssetDetailsJobListener oadjl;

	/**
	 * Asset whose jobs this instance lists, read from the fragment arguments set by newInstance.
	 */
	private long assetId;
    
    public interface OnAssetDetailsJobListener {
		public void onJobClick(long jobId);
    }

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
        try {
            oadjl = (OnAssetDetailsJobListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnReportDetailsJobListener");
        }
    }
	
	public static AssetJobListFragment newInstance(long assetId) {
		AssetJobListFragment f = new AssetJobListFragment();
		Bundle args = new Bundle();
		args.putLong("assetId", assetId);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}	
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long actionId) {
        getListView().setItemChecked(position, true);
        oadjl.onJobClick(actionId);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (getArguments() != null) {
			// Read before initLoader below, because onCreateLoader binds this value into the
			// query; without arguments it stays 0.
			assetId = getArguments().getLong("assetId");
		}
		
		scAdapter = new ActionCursorAdapter(getActivity(), null, 4);
		
		setListAdapter(scAdapter);
		getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void onResume() {
		// Re-runs the query on each resume, including right after initLoader on first display.
		getLoaderManager().restartLoader(0, null, this);
		super.onResume();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String actionTN = "actions";
		String workorderTN = "workorders";
		String orderTN = "orders";
		// Jobs linked to the asset directly or through one of its work orders
		String query = "" +
			"SELECT " +
				"a._id AS _id, " +
				"Action_Objet AS Objet, " +
				"Action_ordre AS Ordre, " +
				"Action_Date AS Date, " +
				"Action_Date_Fin AS DateFin, " +
				"Societe_Id AS ShopId, " +
				"StartTime AS StartTime, " +
				"StopTime AS StopTime, " +
				"Action_Type AS ActionType, " +
				"ActionAddrName AS AddrName, " +
				"strftime(\"%w\",StartTime) AS DayOfWeek, " +
				"strftime(\"%w\",Action_Date) AS DayOfWeekOnActionDate, " +
				"a.DoFrom AS DoFrom, a.DoTo AS DoTo, " +
				"Action_ordre&3 AS SimpleOrdre, " +
				"substr(StartTime, 1, 10) AS HourOrdre, " +
				"0 AS TypeDisplay, " +
				"0 AS ToDo, " +
				"0 AS AdapterSortOrder, " +
				"uaidList AS uaidList " +
				" FROM "+actionTN+" a " +
				"INNER JOIN "+orderTN+" o ON o.TargetId= a._id " +
				"LEFT JOIN "+workorderTN+" wo ON wo._id = o.WorkOrderId " +
				"AND wo.referencetableid= 2 AND wo.referenceid = ? " +
				"WHERE " +
				"(o.WorkOrder= 1 AND (wo._id IS NOT NULL)) OR " +
				"( o.AssetId = ? )" +
			"";
		
		// The first placeholder sits in the LEFT JOIN condition, so a work order only matches if
		// it references this asset. An order flagged WorkOrder=1 with no such match has a NULL
		// wo._id and is dropped unless its own AssetId equals the second placeholder. Actions with
		// no row in orders never appear because of the INNER JOIN.
		return new SQLiteCursorLoader(getActivity(), query, new String[] {""+assetId, ""+assetId});
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// changeCursor replaces the adapter's cursor and closes the old one; onLoaderReset passes
		// null so the adapter stops using a cursor the loader is about to release.
		scAdapter.changeCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		scAdapter.changeCursor(null);
	}
}
