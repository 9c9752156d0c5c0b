/*
 * Lists the travels and job actions attached to one parent action, loaded by a SQLiteCursorLoader
 * running a UNION over the travels and actions tables. Minimum-duration filters come from
 * ConfigPrefs. onLoadFinished records each row's Type by position. onListItemClick uses those
 * types to tell the host, which must implement OnReportPostEncodedDetailsListener, which row kind
 * was clicked; the three buttons send their type constant. On each resume, updateUi re-reads the
 * parent's Action_ordre. Once the action is stopped, the job and travel-before buttons and the
 * detail link are hidden, and the list turns read-only. refreshList restarts the loader and reruns
 * the same query at once to find and check the row for a given id and type.
 */
package com.zalvezo.aidoo.UI.report.postencoding;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.adapters.ActionDetailPagerAdapterSinglePane;
import com.zalvezo.aidoo.adapters.ActionsTravelsListViewBinder;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

public class ReportPostEncodedDetailsFragment extends ListFragment implements
	LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * The SQL Type column holds TYPE_TRAVEL_BEFORE for every travel row and TYPE_JOB for every
	 * action row. The host tells BEFORE from AFTER by the travel's StartActionId.
	 */
	public static final int TYPE_TRAVEL_BEFORE = 0;
	public static final int TYPE_JOB = 1;
	public static final int TYPE_TRAVEL_AFTER = 2;

    private Button btnJob;
    private Button btnTravelBefore;
    private Button btnTravelAfter;
	private SimpleCursorAdapter scAdapter;
	
	private TextView tvTitle;
	private TextView tvClientName;
	private LinearLayout linLayGoToDetail;
    private long parentId=-1;
    private OnReportPostEncodedDetailsListener orpedl;
    /**
     * Maps a list position to the Type of the last loaded cursor. A position without an entry
     * reads as 0, which equals TYPE_TRAVEL_BEFORE.
     */
    private SparseIntArray sparsePositionType=new SparseIntArray();
    /**
     * The row last checked by a click or by refreshList; unselectPosition unchecks it.
     */
    private int currentPosition;
    /**
     * Set true by updateUi once the parent is stopped and never set back to false in this class.
     */
    private boolean readOnly=false;
    /**
     * The parent's Action_ordre from the last updateUi, or 0 if the row was missing; the detail
     * link's click reads it.
     */
    private int ordreParent;
    
    // The container Activity must implement this interface so the frag can deliver messages
    public interface OnReportPostEncodedDetailsListener {
        /** Called when an item of the list is selected */
        public void onItemClick(long idAction, int type);
        public void onButtonClick(int type);
    }	
	
    /**
     * Create a new instance of this fragment
     */
    public static ReportPostEncodedDetailsFragment newInstance(long parentId, String subject) {
    	// The arguments are read back in onActivityCreated, not in onCreate.
    	ReportPostEncodedDetailsFragment f = new ReportPostEncodedDetailsFragment();

        // Supply parameter input
        Bundle args = new Bundle();
        args.putLong("parentId", parentId);
        args.putString("subject", subject);
        f.setArguments(args);

        return f;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails at once
            // with this message.
            orpedl = (OnReportPostEncodedDetailsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()	+ " must implement OnReportPostEncodedDetailsListener");
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.fragment_report_postencoded_details, container, false);
	
		tvTitle = (TextView) v.findViewById(R.id.titleLayoutText);
        tvClientName = (TextView) v.findViewById(R.id.postEncDetListClientName);
        linLayGoToDetail = (LinearLayout) v.findViewById(R.id.repPostEncDetailsLayoutDetail);
        
        linLayGoToDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Check if action has to be updated
				if (!ActionManager.isActionPostEncoding(ordreParent)) {
					//Set PostEncoding flag to action
					ContentValues values = new ContentValues();
					// OR keeps every other bit of Action_ordre and adds 0x4000; only the parent
					// row is updated.
					values.put("Action_ordre", ordreParent | 0x4000);
					Log.i("AIDOO","parentUpdated!");
					getActivity().getContentResolver().update(MTAidoo.Actions.CONTENT_URI, values, "_id=?", new String[] { ""+parentId });
				}
				
				//Go to action details with TASKS fragment on top
				Intent moreInfos = new Intent(getActivity(), ActionDetailsActivity.class);
				moreInfos.putExtra("EXTRA_ID_ACTION", parentId);
				moreInfos.putExtra("EXTRA_SHOW_TABS", ActionDetailPagerAdapterSinglePane.TASKS_POSIITON);
	            startActivity(moreInfos);
			}
        });
        
        btnTravelBefore = (Button) v.findViewById(R.id.repPostEncDetailsBtnTravelBefore);
        btnTravelBefore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orpedl.onButtonClick(TYPE_TRAVEL_BEFORE);
			}
		});
        
        btnJob = (Button) v.findViewById(R.id.repPostEncDetailsBtnJob);
        btnJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orpedl.onButtonClick(TYPE_JOB);
			}
		});
        
        btnTravelAfter = (Button) v.findViewById(R.id.repPostEncDetailsBtnTravelAfter);
        btnTravelAfter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orpedl.onButtonClick(TYPE_TRAVEL_AFTER);
			}
		});

        return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// parentId is set here before initLoader below, because onCreateLoader binds it into the
		// query.
		parentId = (getArguments()!=null)?getArguments().getLong("parentId"):-1;
		String s =  (getArguments()!=null)?getArguments().getString("subject"):"";
		tvTitle.setText(s.toUpperCase());
		
        // The view binder formats these five columns; HourStop and ActionOrdreEventStatus are in
        // the cursor but not mapped to views.
        scAdapter = new SimpleCursorAdapter(
                    getActivity(),
                    R.layout.list_postencoded_detail_item,
                    null,
                    new String[] {"Date", "HourStart", "CommKm", "Type", "TypeDisplay" },
                    new int[] {R.id.postEncDetListItemDate, R.id.postEncDetListItemHour, R.id.postEncDetListItemCommentKm, R.id.postEncDetListItemDC, R.id.postEncDetListItemTypeDisplay}, 0);
        scAdapter.setViewBinder(new ActionsTravelsListViewBinder(getActivity().getApplicationContext(), getFragmentManager()));
        setListAdapter(scAdapter);
        // Single-choice mode lets setItemChecked highlight exactly one row.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void onResume() {
		// Restarting on each resume shows edits made in other activities, and updateUi re-reads
		// the parent's state.
		getLoaderManager().restartLoader(0, null, this);
		updateUi();
		super.onResume();
	}
	
	private void updateUi() {
		//Look for information of action
		Cursor c = getActivity().getContentResolver().query(MTAidoo.Actions.CONTENT_URI, 
				new String[] { "Action_ordre", "ActionAddrName" }, 
				"_id=?", 
				new String[] {""+parentId}, 
				null);
		ordreParent=0;
		String clientName="";
		if (c.moveToFirst()) {
			ordreParent = c.getInt(c.getColumnIndex("Action_ordre"));
			clientName = c.getString(c.getColumnIndex("ActionAddrName"));
			if (clientName == null)
				clientName = "";
		}
		c.close();
		
		//Set client name
		tvClientName.setText(clientName);
		
		//Hide no needed buttons if stopped
		if (ActionManager.isActionStopped(ordreParent)) {
			btnJob.setVisibility(View.GONE);
			btnTravelBefore.setVisibility(View.GONE);
			readOnly=true;
			linLayGoToDetail.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The loader reloads asynchronously, so the position of the wanted row is found right away
	 * with a direct query on the database handler.
	 */
	public void refreshList(long idAction, int type) {
		//Reload the list and select the given item
    	getLoaderManager().restartLoader(0, null, ReportPostEncodedDetailsFragment.this);
    	
		if (idAction!=-1) {
			final SQLiteDatabase sqliteDatabase = MTAidooProvider.getDBHandler(getActivity());
			
			SharedPreferences configPrefs = getActivity().getSharedPreferences("ConfigPrefs", android.content.Context.MODE_PRIVATE);
			// Minutes are turned into seconds, so "15" gives 900; a value that is not a number
			// makes parseInt throw.
			int minPrefAction = Integer.parseInt(configPrefs.getString("CONFIG_FILTER_NB_MINUTE_HIDE_ACTION", "0")) * 60;
			int minPrefTravel = Integer.parseInt(configPrefs.getString("CONFIG_FILTER_NB_MINUTE_HIDE_TRAVEL", "0")) * 60;
			
			// This must stay identical to onCreateLoader, in both SQL and argument order, or the
			// computed position will not match the displayed list. Arguments: the CASE parent id,
			// the start and stop parent ids, the travel minimum in seconds, the Uaid for
			// Action_Par, two parent ids, and the action minimum. Actions whose parentId is -1
			// pass the duration filter whatever their length.
			Cursor cCount = sqliteDatabase
					.rawQuery("SELECT strftime(\"%d/%m/%Y\",StartDate) AS Date, StartDate AS HourStart, StopDate AS HourStop, "
							+"round(StopMileage-StartMileage) AS CommKm, _id, "+TYPE_TRAVEL_BEFORE+" AS Type, "
							+"CASE WHEN (StartActionId= ?) THEN "+TYPE_TRAVEL_AFTER+" ELSE "+TYPE_JOB+" END "
							+"AS TypeDisplay, EventStatus AS ActionOrdreEventStatus FROM travels "
							+" WHERE SRS<>3 AND (StartActionId=? OR StopActionId=?) AND (CAST((strftime(\"%s\",StopDate)-strftime(\"%s\",StartDate)) AS INTEGER) >= ?) UNION "
							+"SELECT strftime(\"%d/%m/%Y\",StartTime) AS Date, StartTime AS HourStart, StopTime AS HourStop, "
							+"Action_Commentaire AS CommKm, _id, "+TYPE_JOB+" AS Type, 0 AS TypeDisplay, Action_ordre AS ActionOrdreEventStatus"
							+" FROM actions WHERE SRS<>3 AND Action_Par=? AND (parentId=? OR _id=?) AND NOT(parentId!= -1 AND ActionDuration <  ?)"
							+" ORDER BY HourStart",
							new String[]{
									parentId+"", parentId+"", parentId+"", minPrefTravel+"", MTUtils.getUaid(getActivity()), parentId+"", parentId+"", minPrefAction+""
							});
			int nb = 0;
			int selectedPos=-1;
			// Both Type and _id must match, because a travel and an action can share an _id.
			// Example: a TYPE_JOB with id 42 in the third row gives selectedPos 2.
			if (cCount.moveToFirst()) {
				do {
					int typeOfCurrent = cCount.getInt(cCount.getColumnIndex("Type"));
					if (typeOfCurrent==type) {
						long currentId = cCount.getLong(cCount.getColumnIndex("_id"));
						if (currentId==idAction) {
							selectedPos= nb;
							break;
						}
					}
					nb++;
				} while(cCount.moveToNext());
			}
			cCount.close();
			
			// With no match, the checked row is left as it was.
			if (selectedPos!=-1) {
				currentPosition=selectedPos;
				getListView().setItemChecked(selectedPos, true);
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (!readOnly) {
			currentPosition = position;
			orpedl.onItemClick(id, sparsePositionType.get(position));
		} else if (sparsePositionType.get(position)!=TYPE_JOB) {
			//verify if travel must be clickeable
			Cursor c = getActivity().getContentResolver().query(MTAidoo.Travels.CONTENT_URI, 
					new String[] { "StartActionId", "hasBeenAddedAfterStop" }, 
					"_id=?", 
					new String[] {""+id}, 
					null);
			int startActionId=-1;
			int hasBeenAddedAfterStop=0;
			if (c.moveToFirst()) {
				startActionId = c.getInt(c.getColumnIndex("StartActionId"));
				hasBeenAddedAfterStop = c.getInt(c.getColumnIndex("hasBeenAddedAfterStop"));
			}
			c.close();
			if (hasBeenAddedAfterStop==1) {
				if (startActionId==parentId) {
					currentPosition = position;
					orpedl.onItemClick(id, sparsePositionType.get(position));
				}
			}
		}
		
		getListView().setItemChecked(position, true);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		SharedPreferences configPrefs = getActivity().getSharedPreferences("ConfigPrefs", android.content.Context.MODE_PRIVATE);
		int minPrefAction = Integer.parseInt(configPrefs.getString("CONFIG_FILTER_NB_MINUTE_HIDE_ACTION", "0")) * 60;
		int minPrefTravel = Integer.parseInt(configPrefs.getString("CONFIG_FILTER_NB_MINUTE_HIDE_TRAVEL", "0")) * 60;
		
		String[] values = new String[] {
				parentId+"", parentId+"", parentId+"", minPrefTravel+"", MTUtils.getUaid(getActivity()), parentId+"", parentId+"", minPrefAction+""
		};
	    return new SQLiteCursorLoader(getActivity(), 
	    		"SELECT strftime(\"%d/%m/%Y\",StartDate) AS Date, StartDate AS HourStart, StopDate AS HourStop, "
						+"round(StopMileage-StartMileage) AS CommKm, _id, "+TYPE_TRAVEL_BEFORE+" AS Type, "
						+"CASE WHEN (StartActionId= ?) THEN "+TYPE_TRAVEL_AFTER+" ELSE "+TYPE_JOB+" END "
						+"AS TypeDisplay, EventStatus AS ActionOrdreEventStatus FROM travels "
						+" WHERE SRS<>3 AND (StartActionId=? OR StopActionId=?) AND (CAST((strftime(\"%s\",StopDate)-strftime(\"%s\",StartDate)) AS INTEGER) >= ?) UNION "
						+"SELECT strftime(\"%d/%m/%Y\",StartTime) AS Date, StartTime AS HourStart, StopTime AS HourStop, "
						+"Action_Commentaire AS CommKm, _id, "+TYPE_JOB+" AS Type, 0 AS TypeDisplay, Action_ordre AS ActionOrdreEventStatus"
						+" FROM actions WHERE SRS<>3 AND Action_Par=? AND (parentId=? OR _id=?) AND NOT(parentId!= -1 AND ActionDuration <  ?)"
						+" ORDER BY HourStart",
	    		values);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cur, Cursor oCursor) {
		  // Types are recorded by cursor position before the adapter gets the cursor; moveToFirst
		  // then rewinds it.
		  if (oCursor.moveToFirst()) {
			  do {
				  int type = oCursor.getInt(oCursor.getColumnIndex("Type"));
				  sparsePositionType.put(oCursor.getPosition(), type);
			  } while (oCursor.moveToNext());
			  oCursor.moveToFirst();
		  }
		  // changeCursor also closes the previous cursor.
		  scAdapter.changeCursor(oCursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Dropping the cursor stops the adapter from reading a cursor the loader is releasing.
		scAdapter.changeCursor(null);
	}
	
	public void unselectPosition() {
		getListView().setItemChecked(currentPosition, false);
	}
}
