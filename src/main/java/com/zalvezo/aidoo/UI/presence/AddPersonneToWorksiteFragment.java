/*
 * Lists the personnel who have no non-deleted action and no non-deleted availability under one
 * parent action, lets the user tick them one by one or all at once, and on OK asks ActionManager
 * to create duplicate actions for the ticked ones. The selection is read and written through
 * static methods of PersonneCursorAdapter, so it is shared outside this fragment; each change
 * writes it back and restarts loader 0 so the rows are rebound with their new check state. OK and
 * Cancel both reset that selection before calling the host activity's finishAddPersonne.
 */
package com.zalvezo.aidoo.UI.presence;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.adapters.PersonneCursorAdapter;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

import java.util.Locale;

public class AddPersonneToWorksiteFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private PersonneCursorAdapter scAdapter;

	private HeaderFragment header;
	private View headerView;
	private CheckBox cbCheckAll;
	/**
	 * The host activity, set in onAttach only when it implements the listener interface, otherwise
	 * left null.
	 */
	private AddPersonneToWorksiteListener adtwl;

	private boolean dualPane = false;
	/**
	 * Parent action id, read from the arguments in onActivityCreated (-1 when there are none) and
	 * concatenated straight into the SQL built by createQuery.
	 */
	private long idAction;
	private LinearLayout llButtonsOkCancel;
	private LinearLayout llCheckAll;
	private Button bOk;
	private Button bCancel;


	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	adtwl = (AddPersonneToWorksiteListener) activity;
        } catch (ClassCastException e) {
            // The hosting activity does not implement our interface
        }
    }
	
	/**
	 * The argument keys must match the ones read back in onActivityCreated.
	 */
	public static AddPersonneToWorksiteFragment newInstance(long idAction, boolean dualPane){
		AddPersonneToWorksiteFragment f = new AddPersonneToWorksiteFragment();
		Bundle args = new Bundle();
		args.putLong("EXTRA_ACTIONID", idAction);
		args.putBoolean("EXTRA_DUALPANE", dualPane);
		f.setArguments(args);
		return f;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_action_details_presence, container, false);
		headerView = v.findViewById(R.id.rootHeaderLayout);

		llButtonsOkCancel = (LinearLayout) v.findViewById(R.id.llButtonsOkCancel);
		llButtonsOkCancel.setVisibility(LinearLayout.VISIBLE);
		bOk = (Button) v.findViewById(R.id.ok);
		bCancel = (Button) v.findViewById(R.id.cancel);
		bCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonneCursorAdapter.resetCheckedPersonnel();
				adtwl.finishAddPersonne();
			}
		});
		
		bOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selection is reset after the duplicates are created, so the next screen that
				// reads it starts empty.
				ActionManager.createDuplicateActionForPersonnel(getActivity(), PersonneCursorAdapter.getAllCheckedPersonnel(), idAction);
				PersonneCursorAdapter.resetCheckedPersonnel();
				adtwl.finishAddPersonne();
			}
		});
		
		llCheckAll = (LinearLayout) v.findViewById(R.id.llCheckAll);
		llCheckAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setChecked does not fire the checkbox's OnClickListener, so a click on the
				// surrounding row flips the box here and then applies the new state itself.
				cbCheckAll.setChecked(!cbCheckAll.isChecked());
				checkAll();
			}
		});
		cbCheckAll = (CheckBox) v.findViewById(R.id.cbCheckAll);
		cbCheckAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkAll();
			}
		});
		return v;
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        header = HeaderFragment.initializeLayout(getActivity(), headerView);
        headerView.setBackgroundResource(R.color.backgroundGrey);
    	llCheckAll.setBackgroundResource(R.color.backgroundGrey);

		// The arguments are read here, before the adapter is built, because the adapter is given
		// idAction.
		idAction = getArguments() != null ? getArguments().getLong("EXTRA_ACTIONID") : -1; 
		dualPane = getArguments() != null ? getArguments().getBoolean("EXTRA_DUALPANE") : false;

		if(dualPane){
			header.setTitleLineVisible();
			header.setTitle(getString(R.string.addPersonnel).toUpperCase(Locale.ENGLISH));

			header.setTitleHeight(50);
			header.setTitleGravity(Gravity.CENTER_VERTICAL);
		}
		
		// Create an empty adapter we will use to display the loaded data.
		scAdapter = new PersonneCursorAdapter(getActivity(), null, 0, idAction, this);
		setListAdapter(scAdapter);

		// initLoader runs once per activity creation, while onResume restarts the same loader so
		// the list is queried again each time the fragment comes back to the foreground.
		getLoaderManager().initLoader(0, null, this);
    }
    
    @Override
    public void onResume() {
    	getLoaderManager().restartLoader(0, null, this);
    	super.onResume();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        SparseIntArray checkedPersonnel = PersonneCursorAdapter.getAllCheckedPersonnel();
        // A missing key reads as 0, so the first click stores 1 and a second click deletes the
        // key; the long row id is narrowed to int to serve as the SparseIntArray key.
        if(checkedPersonnel.get((int) id) != 1){
        	checkedPersonnel.put((int) id, 1);
        }
        else{
        	checkedPersonnel.delete((int) id);
        }
        PersonneCursorAdapter.setCheckedPersonnel(checkedPersonnel);
		
    	// Restarting the loader requeries and swaps in a new cursor, which makes the adapter
    	// redraw every row against the updated selection.
    	getLoaderManager().restartLoader(0, null, this);
        
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		String query = createQuery();
		
		return new SQLiteCursorLoader(getActivity(), query, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// The check-all row is only made visible here once a load returns rows; nothing in this
		// class hides it again.
		if(c.getCount() > 0){
			llCheckAll.setVisibility(LinearLayout.VISIBLE);
		}
		scAdapter.swapCursor(c);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		scAdapter.swapCursor(null);
	}
	
	public interface AddPersonneToWorksiteListener {
		public void finishAddPersonne();
	}
	
	/**
	 * Personnel having neither a non-deleted action nor a non-deleted availability under this action.
	 */
	public String createQuery(){
		String actionsTN = "actions";
		String availabilitiesTN = "availabilities";
		String personnelTN = "personnels";
		// The LEFT JOINs keep every personnel row, and the join conditions only match rows under
		// idAction whose SRS is not 3, so the IS NULL tests drop anyone with such a match; e.g. a
		// person whose only action under idAction has SRS 3 still appears, while one with any
		// other action or availability there is left out.
		String query = "SELECT DISTINCT " + personnelTN + "._id, " + personnelTN + ".uaid, " + personnelTN + ".Mobile, " + personnelTN + ".LastName, " + personnelTN + ".FirstName " +
						"FROM " + personnelTN + " " +
						"LEFT JOIN " + actionsTN + " ON " + actionsTN + ".parentId = " + idAction + " AND " + actionsTN + ".Action_Par = " + personnelTN + ".uaid AND " + actionsTN + ".SRS <> 3 " +
						"LEFT JOIN " + availabilitiesTN + " ON " + availabilitiesTN + ".parentId = " + idAction + " AND " + availabilitiesTN + ".Action_Par = " + personnelTN + ".uaid AND " + availabilitiesTN + ".SRS <> 3 " +
						"WHERE " + availabilitiesTN + "._id IS NULL AND " + actionsTN + "._id IS NULL " +
						"ORDER BY " + personnelTN + ".LastName ASC , " + personnelTN + ".FirstName ASC";
		
		return query;
	}
	
	private void checkAll() {
		// Resetting first means unticking the box clears the whole selection; when ticked, the
		// list query is rerun synchronously on the database handle and every returned _id is
		// stored as 1, so the selection matches exactly the rows shown.
		PersonneCursorAdapter.resetCheckedPersonnel();
		if(cbCheckAll.isChecked()){
			String query = createQuery();
			
			final SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());
			Cursor c = sqliteDB.rawQuery(query, null);
			SparseIntArray checkPersonnel = PersonneCursorAdapter.getAllCheckedPersonnel();
			
			if(c.moveToFirst()){
				do{
					checkPersonnel.put(c.getInt(c.getColumnIndex("_id")), 1);
				}while( c.moveToNext() );
			}
			c.close();
				
			PersonneCursorAdapter.setCheckedPersonnel(checkPersonnel);
		}
		getLoaderManager().restartLoader(0, null, this);
		
	}

}
