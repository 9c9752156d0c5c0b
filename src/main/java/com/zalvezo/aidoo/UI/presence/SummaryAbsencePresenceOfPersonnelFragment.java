/*
 * Lists the availabilities of one personnel under one parent action whose Action_Ordre has its
 * lowest bit set, with SQLite strftime turning the stored times into hour:minute and day-month
 * strings. A custom ViewBinder replaces the numeric Action_Type with its label, looked up through
 * the Libelle provider for each bound row, and hides empty comments. Tapping a row either asks the
 * host activity to show that availability in the other pane or starts AddAbsencePresenceActivity
 * with the action and availability ids, depending on the dual-pane flag; OK only calls
 * finishSummaryPresence on the host.
 */
package com.zalvezo.aidoo.UI.presence;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter.ViewBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.business.PersonnelManager;
import com.zalvezo.aidoo.db.MTAidoo;

import java.util.Locale;

public class SummaryAbsencePresenceOfPersonnelFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	// This is the Adapter being used to display the list's data.
	private SimpleCursorAdapter scAdapter;
	
	private long idAction;
	private long idPersonnel;
	private HeaderFragment header;
	private View headerView;
	/**
	 * Set in onAttach only when the host activity implements SummaryPresenceListener, otherwise
	 * null.
	 */
	private SummaryPresenceListener spl;
	private LinearLayout llButtonsOkCancel;
	private LinearLayout llHeader;
	private Button bOk;
	private boolean dualPane = false;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	spl = (SummaryPresenceListener) activity;
        } catch (ClassCastException e) {
            // The hosting activity does not implement our interface
        }
    }
	
	public interface SummaryPresenceListener {
		public void finishSummaryPresence();
		public void startPresenceFragment(long idAvailability);
	}
	
	/**
	 * The keys stored here are the ones read back in onActivityCreated.
	 */
	public static SummaryAbsencePresenceOfPersonnelFragment newInstance(long idAction, long idPersonnel, boolean dualPane) {
		SummaryAbsencePresenceOfPersonnelFragment f = new SummaryAbsencePresenceOfPersonnelFragment();
		Bundle args = new Bundle();
		args.putLong("EXTRA_ACTIONID", idAction);
		args.putLong("EXTRA_PERSONNELID", idPersonnel);
		args.putBoolean("EXTRA_DUALPANE", dualPane);
		f.setArguments(args);
		return f;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_summary_absence_presence, container, false);
		headerView = v.findViewById(R.id.rootHeaderLayout);

		llButtonsOkCancel = (LinearLayout) v.findViewById(R.id.llButtonsOkCancel);
		llHeader = (LinearLayout) v.findViewById(R.id.llHeader);
		llButtonsOkCancel.setVisibility(LinearLayout.VISIBLE);
		bOk = (Button) v.findViewById(R.id.ok);
		bOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				spl.finishSummaryPresence();
				
			}
		});
		return v;
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        header = HeaderFragment.initializeLayout(getActivity(), headerView);
        headerView.setBackgroundResource(R.color.backgroundGrey);

		// Missing arguments leave both ids at -1, which the loader's selection then matches
		// against ParentId and the looked-up uaid.
		idAction = getArguments() != null ? getArguments().getLong("EXTRA_ACTIONID") : -1;
		idPersonnel = getArguments() != null ? getArguments().getLong("EXTRA_PERSONNELID") : -1;
		dualPane = getArguments() != null ? getArguments().getBoolean("EXTRA_DUALPANE") : false;
		
		// Create an empty adapter we will use to display the loaded data.
		scAdapter = new SimpleCursorAdapter(getActivity(), 
				R.layout.list_presence_summary_item, 
				null, 
				new String[] {
					"Action_Type", 
					"StartTime",
					"StopTime",
					"Action_Date",
					"Action_Date_Fin",
					"Action_Commentaire"
			},
				new int[] {
					R.id.tvSummaryPresenceType, 
					R.id.tvSummaryPresenceFrom,
					R.id.tvSummaryPresenceTo,
					R.id.tvSummaryPresenceDateFrom,
					R.id.tvSummaryPresenceDateTo,
					R.id.tvSummaryPresenceComment}, 0);
		
		// The from and to arrays pair up by position, and for StartTime and StopTime the binder
		// returns false, so SimpleCursorAdapter writes those strings into their TextViews itself.
		scAdapter.setViewBinder(new PresenceViewBinder() );

		if(dualPane){
			header.setTitleLineVisible();
			// In dual pane the header shows the person's full name in upper case, since the list
			// itself carries no name.
			header.setTitle(PersonnelManager.getCompleteNameOfPersonnelId(getActivity(), idPersonnel).toUpperCase(Locale.ENGLISH));
			
			header.setTitleHeight(50);
			header.setTitleGravity(Gravity.CENTER_VERTICAL);
		}
		setListAdapter(scAdapter);

		getLoaderManager().initLoader(0, null, this);
    }
    
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Availabilities point to personnel through Action_Par holding the uaid, not the row id,
		// so the id passed in is converted first.
		int uaid = PersonnelManager.getUAIDOfPersonnelId(getActivity(), idPersonnel);
		// In SQLite & binds tighter than >, so the last condition reads (Action_Ordre & 1) > 0: a
		// value of 3 is kept, 2 is not.
		return new CursorLoader(getActivity(), 
        		MTAidoo.Availabilities.CONTENT_URI, 
        		new String[]{
        			"_id",
        			"strftime(\"%H:%M\",StartTime) AS StartTime",
        			"strftime(\"%H:%M\",StopTime) AS StopTime",
        			"strftime(\"%d-%m\",StartTime) AS Action_Date",
        			"strftime(\"%d-%m\",StopTime) AS Action_Date_Fin",
        			"Action_Type",
        			"Action_Commentaire"},
        		"Action_Par = ? AND " +
        		"ParentId = ? AND " +
        		"Action_Ordre & ? > 0 ", 
        		new String[]{"" + uaid, "" + idAction, "1"}, 
        		"StartTime ASC, " + 
        		"StopTime ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// The header is hidden while a load returns no rows.
		if(c.getCount() == 0){
			llHeader.setVisibility(LinearLayout.GONE);
		}else{
			llHeader.setVisibility(LinearLayout.VISIBLE);
		}
			// The cursor is swapped in whether or not it has rows, so an empty result clears the
			// list.
			scAdapter.swapCursor(c);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		scAdapter.swapCursor(null);
	}
	
	/**
	 * Binds the availability columns, showing the label of the action type
	 * and hiding the comment when it is empty.
	 */
	private class PresenceViewBinder implements ViewBinder{

		/**
		 * Returning true tells SimpleCursorAdapter the view is already bound; false leaves the
		 * default text binding in place.
		 */
		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			boolean result = false;
			
			if(columnIndex == cursor.getColumnIndex("Action_Type")){
				// The LIKE pattern holds no wildcard, so it matches the ACTION_TYPE category, and
				// Libelle_Ordre is compared with the row's type number passed as a string; if no
				// label is found, the view's text is left as it was.
				Cursor c = getActivity().getContentResolver().query(
						MTAidoo.Libelle.CONTENT_URI, 
						new String[]{"Libelle_intitule"}, 
						"Libelle_Objet_intitule LIKE ? AND Libelle_Ordre = ?", 
						new String[]{"ACTION_TYPE", "" + cursor.getInt(columnIndex)}, null);
				if(c.moveToFirst()){
					// Action type
					((TextView)view).setText("" + c.getString(c.getColumnIndex("Libelle_intitule")));
				}
				c.close();
				result = true;
			}else if(columnIndex == cursor.getColumnIndex("Action_Date")){
				((TextView)view).setText(cursor.getString(columnIndex));
				result = true;
			}else if(columnIndex == cursor.getColumnIndex("Action_Date_Fin")){
				((TextView)view).setText(cursor.getString(columnIndex));
				result = true;
			}else if(columnIndex == cursor.getColumnIndex("Action_Commentaire")){
				String comment = cursor.getString(columnIndex);
				// A null or empty comment hides the view, and a non-empty one sets it visible
				// again, because list rows are reused for other records.
				if(comment != null && comment.length() > 0){
					((TextView)view).setText(comment);
					((TextView)view).setVisibility(View.VISIBLE);
				}
				else{
					((TextView)view).setVisibility(View.GONE);
				}
				result = true;
			}
			
			return result;
		}
	}
	
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // In dual pane the host receives the availability row id; otherwise a new activity gets
        // both the action and availability ids as extras.
        if(dualPane){
    		spl.startPresenceFragment(id);
    	}
    	else{
    		Intent showAvailability = new Intent(getActivity(), AddAbsencePresenceActivity.class);
    		showAvailability.putExtra("EXTRA_ACTIONID", idAction);
			showAvailability.putExtra("EXTRA_AVAILABILITYID", id);
			startActivity(showAvailability);
    	}
        
    }

}
