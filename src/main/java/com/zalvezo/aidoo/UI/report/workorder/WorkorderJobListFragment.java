/*
 * Lists the actions linked to one workorder through the orders table, loading them with a raw SQL
 * query into an ActionCursorAdapter. The host activity must implement
 * OnWorkorderDetailsJobListener, and each click passes the row's action id to it. The workorder id
 * comes from the arguments that newInstance sets. The loader is restarted on every resume, so the
 * list re-queries each time the fragment returns.
 */
package com.zalvezo.aidoo.UI.report.workorder;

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

public class WorkorderJobListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private OnWorkorderDetailsJobListener owdjl;
	private ActionCursorAdapter scAdapter;
	/**
	 * Read from the fragment arguments, so each instance keeps its own id, also after recreation.
	 */
	private long workorderId;


	public interface OnWorkorderDetailsJobListener {
		public void onJobClick(long actionId);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Attaching to an activity that does not implement the interface throws at once
			// instead of failing later on a click.
			owdjl = (OnWorkorderDetailsJobListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnReportDetailsJobListener");
		}
	}

	public static WorkorderJobListFragment newInstance(long idWorkorder)
	{
		WorkorderJobListFragment f = new WorkorderJobListFragment();
		Bundle args = new Bundle();
		// This key must match the one read in onActivityCreated.
		args.putLong( "workorderId", idWorkorder );
		f.setArguments( args );
		return f;
	}

	@Override public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
	}

	@Override public void onListItemClick( ListView l, View v, int position, long actionId )
	{
		/** Sets the item checked for the selection list */
		getListView().setItemChecked( position, true );
		// actionId is the adapter's row id, taken from the _id column, which the query fills with
		// actions._id.
		owdjl.onJobClick( actionId );
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		// Read before initLoader because onCreateLoader binds workorderId into the query.
		workorderId = getArguments().getLong( "workorderId" );
		scAdapter = new ActionCursorAdapter( getActivity(), null, 4 );
		setListAdapter( scAdapter );
		getLoaderManager().initLoader( 0, null, this );
	}

	@Override public void onResume() {
		// Also runs right after the initLoader call on the first resume, so the query runs again
		// there.
		getLoaderManager().restartLoader( 0, null, this );
		super.onResume();
	}

	@Override public Loader<Cursor> onCreateLoader( int id, Bundle args )
	{
		final String actionTN = "actions";
		final String orderTN = "orders";
		// Keeps actions whose _id is an order's TargetId for an order with WorkOrder = 1 and the
		// bound WorkOrderId, newest StartTime first. strftime with %w yields the weekday as 0 to
		// 6, counting from Sunday, and Action_ordre&3 keeps only its two lowest bits.
		String query =
				"SELECT a._id AS _id, Action_Objet AS Objet, Action_ordre AS Ordre, Action_Date AS Date, Action_Date_Fin AS DateFin, Societe_Id AS ShopId, StartTime AS StartTime, StopTime AS StopTime, Action_Type AS ActionType, ActionAddrName AS AddrName, strftime(\"%w\",StartTime) AS DayOfWeek, strftime(\"%w\",Action_Date) AS DayOfWeekOnActionDate, a.DoFrom AS DoFrom, a.DoTo AS DoTo, Action_ordre&3 AS SimpleOrdre, substr(StartTime, 1, 10) AS HourOrdre, 0 AS TypeDisplay, 0 AS ToDo, 0 AS AdapterSortOrder, uaidList AS uaidList"
				 + " FROM " + actionTN + " a INNER JOIN " + orderTN + " o ON o.TargetId= a._id WHERE o.WorkOrder= 1 AND o.WorkOrderId = ? "
				 + "ORDER BY StartTime DESC, Action_Date DESC,Action_ordre DESC";
		// The id is bound as a string parameter for the single ? in the query.
		return new SQLiteCursorLoader( getActivity(), query, new String[] { workorderId+"" } );
	}

	@Override public void onLoadFinished( Loader<Cursor> loader, Cursor data )
	{
		// changeCursor closes the previous cursor when it swaps in the new one.
		scAdapter.changeCursor( data );
	}

	@Override public void onLoaderReset( Loader<Cursor> loader )
	{
		scAdapter.changeCursor( null );
	}

}
