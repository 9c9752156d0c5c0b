/*
 * Shows the client search results screen. It reads the search filters passed in the launching
 * intent and hands them to a results fragment placed in the clientResearch container. It also
 * makes the action bar's up arrow close the screen. The fragment is built only when the container
 * is empty, so a fragment the system restores after recreation keeps its own arguments and state.
 */
package com.zalvezo.aidoo.UI.client;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;

public class ClientSearchResultsActivity extends ActionBarActivity{

	/**
	 * Intent extra keys a caller uses to pass filters: ids, distance and postcodes are read as
	 * ints and the three labels as strings.
	 */
	public static final String EXTRA_DIST = "EXTRA_DIST";
	public static final String EXTRA_POSTCODE_MIN = "EXTRA_POSTCODE_MIN";
	public static final String EXTRA_POSTCODE_MAX = "EXTRA_POSTCODE_MAX";
	public static final String EXTRA_CLIENT_TYPE_ID = "EXTRA_CLIENT_TYPE_ID";
	public static final String EXTRA_JOB_TYPE_ID = "EXTRA_JOB_TYPE_ID";
	public static final String EXTRA_REGION_ID = "EXTRA_REGION_ID";
	public static final String EXTRA_CLIENT_TYPE_LABEL = "EXTRA_CLIENT_TYPE_LABEL";
	public static final String EXTRA_JOB_TYPE_LABEL = "EXTRA_JOB_TYPE_LABEL";
	public static final String EXTRA_REGION_LABEL = "EXTRA_REGION_LABEL";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_research);

		// With no extras at all, every id, distance and postcode falls back to -1 and every label
		// to an empty string, which the fragment reads as no filter.
		Bundle extras = getIntent().getExtras();		
		
		int cliTypeId = extras != null ? extras.getInt(EXTRA_CLIENT_TYPE_ID): -1;
		int jobTypeId = extras != null ? extras.getInt(EXTRA_JOB_TYPE_ID): -1;
		int regionId = extras != null ? extras.getInt(EXTRA_REGION_ID): -1;
		String cliTypeLabel = extras != null ? extras.getString(EXTRA_CLIENT_TYPE_LABEL): "";
		String jobTypeLabel = extras != null ? extras.getString(EXTRA_JOB_TYPE_LABEL): "";
		String regionLabel = extras != null ? extras.getString(EXTRA_REGION_LABEL): "";
		int dist = extras != null ? extras.getInt(EXTRA_DIST): -1;
		int postCodeMin = extras != null ?extras.getInt(EXTRA_POSTCODE_MIN) : -1;
		int postCodeMax = extras !=null ? extras.getInt(EXTRA_POSTCODE_MAX) : -1;
		
		FragmentManager fm = getSupportFragmentManager();
		ClientSearchResultsFragment clientResearchResultsFragment = (ClientSearchResultsFragment)
		fm.findFragmentById(R.id.clientResearch);

		// A new fragment with these arguments is built only on first creation; after recreation
		// the fragment manager has already put one back in the container.
		if(clientResearchResultsFragment == null){
			
			clientResearchResultsFragment = ClientSearchResultsFragment.newInstance(cliTypeId,jobTypeId,regionId,
					cliTypeLabel, jobTypeLabel, regionLabel,dist,postCodeMin,postCodeMax);
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.clientResearch, clientResearchResultsFragment);
			ft.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
		
		getSupportActionBar().setTitle(R.string.searchPick);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow finishes this activity instead of navigating to a parent; the call still
		// falls through to the superclass.
		case android.R.id.home: 
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Turns on the up arrow that onOptionsItemSelected handles, and sets the same title again
		// once the menu exists.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.searchPick);
		return super.onCreateOptionsMenu(menu);
	}

	
}
