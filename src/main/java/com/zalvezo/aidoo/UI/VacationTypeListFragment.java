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

/**
 * Lists action types with a negative typeid, labelled in the language stored in SyncPrefs. A click
 * passes the row's typeid, not its list _id, to the host activity.
 */
public class VacationTypeListFragment extends ListFragment implements 
														LoaderManager.LoaderCallbacks<Cursor> {
	
	// For communication with containing activity
	public interface OnTypeListListener {
		public void viewTypeDetail(int iOrdre);
	}
	
	private OnTypeListListener otll;
	
	private SimpleCursorAdapter scAdapter;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Make sure that container activity implement the callback interface
		try {
			// The host activity must implement OnTypeListListener. If it does not, attaching fails
			// here with a ClassCastException naming the activity.
			otll = (OnTypeListListener)activity;
		} catch(ClassCastException cce) {
			throw new ClassCastException(activity.toString()+ " must implement OnTypeListListener");
		}
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The adapter starts with no cursor; the loader supplies one later through swapCursor in
        // onLoadFinished.
        scAdapter = new SimpleCursorAdapter(getActivity(), 
				R.layout.actiontype_list_item_single_choice, null, 
				new String[] {"Libelle_intitule"}, 
				new int[] { R.id.actionTypeName }, 0);

        setListAdapter(scAdapter);
        // Be sure that the listview will manage single selection
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        getLoaderManager().initLoader(0, null, this);
    }
	
	/** When the user is choosing 1 action type on the list, we can get the "typeid" value via _id (unique id); then
	 * we can query the "libelles" table via the "typeid" value, in order to get all the informations that linked to
	 * the "_id" (wanted "typeid" in fact)
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// get the "typeid" linked to the unique _id
		Cursor c = getActivity().getContentResolver().query(MTAidoo.ActionTypes.CONTENT_URI,
				new String[] {"_id", "typeid"}, 
				"_id=?", new String[]{""+id}, null);
		// Stays -1 when no actiontypes row matches the clicked _id, and that -1 is still passed to
		// viewTypeDetail.
		int typeid = -1;
		if(c.moveToFirst()) 
			typeid = c.getInt(c.getColumnIndex("typeid"));
		
		getListView().setItemChecked(position, true);
		c.close();
		otll.viewTypeDetail(typeid);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		SharedPreferences syncPrefs = getActivity().getSharedPreferences("SyncPrefs", Activity.MODE_PRIVATE);
		
		// Labels join on typeid=Libelle_Ordre. A row is kept only if bit 32 of Flag is set and
		// bits 1, 2 and 8 are not all set. For example, Flag 34 is kept, but Flag 43 (32+11) is
		// dropped. The language falls back to "EN" when PREF_LANGUAGE is missing.
		String selectionStatement = "SELECT "
				+"at._id, "
				+"Libelle_intitule FROM "
				+"actiontypes at, "
				+"libelles l "
				+"WHERE "
				+"typeid=Libelle_Ordre "
				+"AND typeid < 0 "
				+"AND Libelle_Objet_intitule LIKE \"ACTION_TYPE\" "
				+"AND Libelle_Langue=\""
				+syncPrefs.getString("PREF_LANGUAGE", "EN")
				+"\" AND (Flag&11) <> 11"
				+" AND (Flag&32) = 32"
				+" ORDER BY Libelle_intitule ASC";			
		
        return new SQLiteCursorLoader(getActivity(), 
	            selectionStatement, new String[] {});
    }

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		scAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drop the old cursor so the adapter stops reading it once the loader releases it.
		scAdapter.swapCursor(null);
	}

}
