/*
 * Shows the post-encoding details of one parent action, whose id arrives as the
 * EXTRA_ACTION_PARENTID extra. onCreate reads the action's subject, client name and type label for
 * the action bar, and adds the list fragment to the titles container. The activity uses two panes
 * when the layout has a visible details frame. In that case list clicks and button clicks place a
 * ReportPostEncodedDetailsAddFragment in that frame; otherwise they start
 * ReportPostEncodedDetailsAddActivity with the same id, parent id and type extras. Validation,
 * resuming and clearing the details pane all end in refreshList(-1, -1), which reloads the list
 * and unchecks its row.
 */
package com.zalvezo.aidoo.UI.report.postencoding;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;

public class ReportPostEncodedDetailsActivity extends ActionBarActivity implements
        ReportPostEncodedDetailsFragment.OnReportPostEncodedDetailsListener,
        ReportPostEncodedDetailsAddFragment.OnReportPostEncodedDetailsAddListener {
	
	/**
	 * Set once in onCreate; every callback uses it to choose between the details pane and a
	 * separate activity.
	 */
	private boolean dualPane = false;
	/**
	 * Stays -1 when the extra is absent; it is the _id filter of every query here and is passed on
	 * to each child screen.
	 */
	private long parentId = -1;
	
	public static final String EXTRA_ACTION_PARENTID = "EXTRA_ACTION_PARENTID";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_postencoded_details);
        
		Bundle extras = getIntent().getExtras();
        // The -1 default also covers an intent without extras, so parentId is always defined.
        parentId = (extras != null)?extras.getLong(EXTRA_ACTION_PARENTID, -1):-1;
        
        Cursor c = getContentResolver().query(MTAidoo.Actions.CONTENT_URI, 
				new String[] { "Action_Objet", "ActionAddrName", "Action_Type", "Action_ordre" },
				"_id=?", 
				new String[] {""+parentId}, 
				null);
		String subject = "";
		String clientName = "";
		int actType = -1;
		// With no matching row, subject and clientName stay "" and actType stays -1, so the
		// Libelle lookup below normally finds nothing.
		if (c.moveToFirst()) {
			subject = c.getString(c.getColumnIndex("Action_Objet"));
			if (subject == null)
				subject = "";
			clientName = c.getString(c.getColumnIndex("ActionAddrName"));
			if (clientName == null)
				clientName = "";
			actType = c.getInt(c.getColumnIndex("Action_Type"));
		}
		c.close();
		
		// The action type number is matched against Libelle_Ordre within the ACTION_TYPE labels,
		// and the first match becomes the subtitle; with no match the subtitle is empty.
		Cursor cType = getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, 
				new String[] { "Libelle_intitule" },
				"Libelle_Objet_intitule LIKE ? AND Libelle_Ordre=? QUERYVIEWDELETED", 
				new String[] {"ACTION_TYPE", actType+""}, 
				null);
        String type = "";
		if (cType.moveToFirst()) {
        	type = cType.getString(cType.getColumnIndex("Libelle_intitule"));
        }
		cType.close();
        
        getSupportActionBar().setSubtitle(type);
        getSupportActionBar().setTitle(getString(R.string.postEncoding)+" - "+clientName);
		
		// After recreation the fragment manager restores the existing list, so adding it again
		// would stack a second one in the same container.
		if (getSupportFragmentManager().findFragmentById(R.id.titles) == null) {
            // Create an instance of ReportPostEncodedDetailsFragment
            ReportPostEncodedDetailsFragment f = ReportPostEncodedDetailsFragment.newInstance(parentId, subject);
            // Add the fragment to the 'titles' container
            getSupportFragmentManager().beginTransaction().add(R.id.titles, f).commit();
        }

        FrameLayout detailsFrame = (FrameLayout) findViewById(R.id.details);
        dualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
        if (dualPane) {
            // Removes any detail fragment restored with the activity, so the pane starts empty.
            showEmptyDetails();
        }
    }
    
    @Override
    public void onResume() {
    	// Runs on every return, for example after the add activity, so new entries appear and no
    	// stale row stays checked.
    	refreshList(-1, -1);
        super.onResume();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // Up navigation just closes this screen; the event still goes on to super.
	            finish();
	            break;
	    }

	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * For TYPE_JOB the add screen gets the parent's id only while hasBeenPostEncoded is not 1;
	 * otherwise, and for both travel types, it gets -1.
	 */
	@Override
	public void onButtonClick(int type) {
		long id=-1;
		if (type==ReportPostEncodedDetailsFragment.TYPE_JOB) {
			//Look for information of action
			Cursor c = getContentResolver().query(MTAidoo.Actions.CONTENT_URI, 
					new String[] { "hasBeenPostEncoded", "Action_ordre" }, 
					"_id=?", 
					new String[] {""+parentId}, 
					null);
			if (c.moveToFirst()) {
				boolean hasBeenPostEncoded = c.getInt(c.getColumnIndex("hasBeenPostEncoded"))==1;
				if (!hasBeenPostEncoded) {
					id = parentId;
				}
			}
			c.close();
		}
		if (dualPane) {
			// The old detail fragment is removed first so that only one add fragment occupies the
			// details container.
			showEmptyDetails();
			// Create the detail fragment for the selected type
			ReportPostEncodedDetailsAddFragment rpedaf = ReportPostEncodedDetailsAddFragment.newInstance(parentId, type, id);
	        // Add the fragment to the 'details' container
			getSupportFragmentManager().beginTransaction().add(R.id.details, rpedaf).commit();
		} else {
			Intent i;
	        i = new Intent(this, ReportPostEncodedDetailsAddActivity.class);
	        i.putExtra("EXTRA_ACTION_ID", id);
	        i.putExtra(EXTRA_ACTION_PARENTID, parentId);
	        i.putExtra("EXTRA_ACTION_TYPE", type);
	        
            startActivity(i);
        }
	}
	
	@Override
	public void onItemClick(long id, int type) {
		//We need the type that has been clicked
		int typeToSend = ReportPostEncodedDetailsFragment.TYPE_TRAVEL_BEFORE;
		if (type==ReportPostEncodedDetailsFragment.TYPE_JOB) {
			typeToSend = ReportPostEncodedDetailsFragment.TYPE_JOB;
		} else {
			//Travel case
			//Look for start action id of this travel
			Cursor c = getContentResolver().query(MTAidoo.Travels.CONTENT_URI, 
					new String[] { "StartActionId" }, 
					"_id=?", 
					new String[] {""+id}, 
					null);
			int startActionId = -1;
			if (c.moveToFirst()) {
				startActionId = c.getInt(c.getColumnIndex("StartActionId"));
			}
			c.close();
			if (startActionId==parentId) {
				typeToSend = ReportPostEncodedDetailsFragment.TYPE_TRAVEL_AFTER;
			} else {
				typeToSend = ReportPostEncodedDetailsFragment.TYPE_TRAVEL_BEFORE;
			}
		}
		if (dualPane) {
			ReportPostEncodedDetailsAddFragment rpedaf = (ReportPostEncodedDetailsAddFragment) getSupportFragmentManager().findFragmentById(R.id.details);
	        // The pane is rebuilt only when it holds no attached fragment, or one editing a
	        // different type or id, so clicking the row being edited keeps its form.
	        if (rpedaf == null || !rpedaf.isAdded() || typeToSend!=rpedaf.getCurrentEditType() || id!=rpedaf.getCurrentEditId()) {
	            // Remove detail fragment
	            showEmptyDetails();
	            // Create the detail fragment for the selected item
	            ReportPostEncodedDetailsAddFragment f = ReportPostEncodedDetailsAddFragment.newInstance(parentId, typeToSend, id);
	            // Add the fragment to the 'details' container
	            getSupportFragmentManager().beginTransaction().add(R.id.details, f).commit();
	        }
		} else {
            // Otherwise, we're in the one-pane layout and open the detail activity
            Intent i;
            i = new Intent(this, ReportPostEncodedDetailsAddActivity.class);
            i.putExtra("EXTRA_ACTION_ID", id);
            i.putExtra(EXTRA_ACTION_PARENTID, parentId);
            i.putExtra("EXTRA_ACTION_TYPE", typeToSend);
            
            startActivity(i);
        }
	}

	@Override
	public void onValidate() {
		//Hide fragment
		showEmptyDetails();
		//Refresh list
		refreshList(-1, -1);
	}
	
	@Override
	public void refreshList(long id, int type) {
		ReportPostEncodedDetailsFragment rpedf = (ReportPostEncodedDetailsFragment) 
				getSupportFragmentManager().findFragmentById(R.id.titles);
		if (rpedf != null && rpedf.isVisible()) {
	    	rpedf.refreshList(id, type);
	    	if (id==-1) {
	    		rpedf.unselectPosition();
	    	}
	    }
	}
	
	private void showEmptyDetails() {
		Fragment oldDetail = getSupportFragmentManager().findFragmentById(R.id.details);
        // A detail fragment is removed only if it is visible, but the list is refreshed in every
        // case.
        if (oldDetail != null && oldDetail.isVisible()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(oldDetail);
            ft.commit();
        }
        refreshList(-1, -1);
    }
}
