/*
 * Shows a list of action rows from the MTAidoo actions provider and opens a details screen for the
 * tapped row. onActivityCreated attaches an ActionCursorAdapter with no cursor and starts loader
 * 0. onCreateLoader builds the query, and onLoadFinished and onLoaderReset swap the adapter's
 * cursor. The loader is restarted on every resume, so the list is queried again each time the
 * fragment comes back to the foreground.
 */
package com.zalvezo.aidoo.UI.report.postencoding;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.zalvezo.aidoo.adapters.ActionCursorAdapter;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.MTUtils;

public class ReportPostEncodedListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onActivityCreated; its cursor comes only from the loader callbacks below.
     */
    private ActionCursorAdapter acAdapter;

    public ReportPostEncodedListFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts with a null cursor, so the list stays empty until onLoadFinished hands over the
        // first result.
        acAdapter = new ActionCursorAdapter(this.getActivity(), null, 4);
        setListAdapter(acAdapter);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader drops the previous result and queries again. On the first resume this
        // repeats the load just started by initLoader.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent iDetails = new Intent(getActivity(),
                ReportPostEncodedDetailsActivity.class);
        // id is the row's _id column, which is why the projection aliases "_id AS _id".
        iDetails.putExtra("EXTRA_ACTION_PARENTID", id);
        startActivity(iDetails);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Keeps top-level rows (parentId -1) whose Action_Par equals MTUtils.getUaid, and whose
        // Action_ordre has bit 1 clear or bit 16384 set. For example, 0 and 16385 pass but 1 does
        // not.
        String query = "parentId=-1"
                + " AND "
                + "Action_Par"
                + "=?"
                + ((" AND ((" + "Action_ordre" + " & ") +
                        "1" +
                        "=0) " +
                        "OR (" +
                        "Action_ordre" +
                        " & ") +
                        "16384" +
                        " > 0))";

        // The constant "0 AS ..." columns give the adapter fields it reads without storing them.
        // SQLite's strftime %w yields the weekday 0-6, with Sunday as 0. Rows come newest
        // StartTime first.
        return new CursorLoader(
                getActivity(),
                MTAidoo.Actions.CONTENT_URI,
                new String[]{
                        "_id AS _id",
                        "Action_Objet" + " AS Objet",
                        "Action_ordre" + " AS Ordre",
                        "Action_Date" + " AS Date",
                        "Action_Date_Fin" + " AS DateFin",
                        "Societe_Id AS ShopId",
                        "StartTime" + " AS StartTime",
                        "StopTime" + " AS StopTime",
                        "Action_Type" + " AS ActionType",
                        "ActionAddrName" +
                                " AS AddrName",
                        "strftime(\""
                                + "%w"
                                + "\","
                                + "StartTime"
                                + ") AS DayOfWeek",
                        "strftime(\"%w\",Action_Date) AS DayOfWeekOnActionDate",
                        "DoFrom AS DoFrom", "DoTo AS DoTo", "0" +
                        " AS TypeDisplay",
                        //add necessary columns for the showing
                        "0 AS ToDo",
                        "0 AS AdapterSortOrder",
                        "uaidList AS uaidList"
                },
                query,
                new String[]{MTUtils.getUaid(getActivity())},
                "StartTime" + " DESC, "
                        + "Action_Date" + " DESC,"
                        + "Action_ordre" + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // changeCursor also closes the previous cursor.
        acAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases the cursor.
        acAdapter.changeCursor(null);
    }
}
