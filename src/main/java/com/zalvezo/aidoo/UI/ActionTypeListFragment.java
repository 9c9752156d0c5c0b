/*
 * Shows a single-choice list of action types that are active today and labelled in the stored
 * language, loading the rows through a cursor loader into a SimpleCursorAdapter. The host activity
 * must implement OnTypeListListener. On a tap, the row's _id is looked up through the content
 * provider to find its typeid, which is passed to the activity. The checked position is kept in
 * currentPosition, saved with the instance state and re-applied both at creation and after each
 * load, because the list is empty until the loader delivers.
 */
package com.zalvezo.aidoo.UI;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActionTypeListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private OnTypeListListener otll;
	private SimpleCursorAdapter scAdapter;
	/**
	 * -1 means nothing is checked; this is a list position, not a row id, so it may point at a
	 * different row if the query result changes between loads.
	 */
	private int currentPosition = -1;
	
	public interface OnTypeListListener {
		public void viewTypeDetail(int typeid);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Fails at attach time, so a host without the callback is caught before any click; the
		// rethrow adds the activity's name to the message.
		try {
            otll = (OnTypeListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnTypeListListener");
        }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Initialize the adapter
		String fromColumns[] = {"Libelle_intitule"};
		int toViews[] = {R.id.actionTypeName};

		// The cursor starts as null and the rows arrive in onLoadFinished.
		scAdapter = new SimpleCursorAdapter(getActivity(),R.layout.actiontype_list_item_single_choice, null, fromColumns, toViews, 0);

		setListAdapter(scAdapter);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if (savedInstanceState != null) {
			// Restore last state of currentPosition
			currentPosition = savedInstanceState.getInt("currentPosition");
		}

		if (currentPosition != -1) {
			// This may run before any rows exist, which is why onLoadFinished checks the item
			// again.
			getListView().setItemChecked(currentPosition, true);
		}

		// Loader id 0 is the only loader here; initLoader reuses an existing loader after a
		// configuration change instead of querying again.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Stays -1 if no ActionTypes row has this _id, and in that case -1 is passed to the
		// listener as is.
		int typeId = -1;

		// Get type ID based on ID
		Cursor c = getActivity().getContentResolver().query(MTAidoo.ActionTypes.CONTENT_URI,
                new String[]{"_id", "typeid"},
                "_id=?", new String[]{""+id}, null);
        if (c.moveToFirst()) {
            typeId = c.getInt(c.getColumnIndex("typeid"));
        }
		
		// Change checked item
		getListView().setItemChecked(position, true);
		// Kept so that onSaveInstanceState and onLoadFinished can restore the check.
		currentPosition = position;

        // Close cursor as it is no longer used
        c.close();

		// Display details of item (ActionTypeFragment)
		otll.viewTypeDetail(typeId);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The language is read from SyncPrefs, where AidooMobile stores an uppercase code such as
		// "FR"; it is "EN" when the key is absent.
		SharedPreferences syncPrefs = getActivity().getSharedPreferences("SyncPrefs", 0);
		String language = syncPrefs.getString("PREF_LANGUAGE", "EN");

        // Flag filter example: a Flag of 13 gives 13&11=9, so the row is kept, while 11 or 15
        // gives 11, so the row is dropped. Rows whose start and stop dates are equal are listed
        // whatever today's date is.
        String query = "SELECT at._id, Libelle_intitule FROM actiontypes at, libelles l "+
                "WHERE ((date(starttime)<=? AND date(stoptime)>=?) "+ //check that date is inside an active period
                "OR date(starttime)=date(stoptime)) "+ //non-recurring activity (i.e. starttime = stoptime)
                "AND typeid=Libelle_Ordre "+ //join ACTIONTYPES to LIBELLES
                "AND typeid>0 "+
                "AND Libelle_Objet_intitule LIKE \"ACTION_TYPE\" "+
                "AND Libelle_Langue=? "+ //only get labels in the current language
                "AND (Flag&11) <> 11 "+ //exclude actiontypes having all of the flag bits 1, 2 and 8 set
                "ORDER BY Libelle_intitule ASC";

        // Locale.US keeps the digits ASCII, so the text compares as equal to the yyyy-MM-dd
        // strings produced by SQLite date().
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String selectionArgs[] = {currentDate, currentDate, language};

        return new SQLiteCursorLoader(getActivity(), query, selectionArgs);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		scAdapter.swapCursor(data);
		// Re-applies the saved check now that the rows exist.
		getListView().setItemChecked(currentPosition, true);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor that the loader is about to release.
		scAdapter.swapCursor(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("currentPosition", currentPosition);
	}
}
