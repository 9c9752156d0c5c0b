/*
 * Hosts the client search form and sends its criteria either to a results pane in the same layout
 * or to a separate results activity. onCreate adds the search fragment only when none is already
 * present, then sets dualPane from whether the results frame exists in the inflated layout and is
 * visible. The fragment calls showResults, which reads that flag, so onCreate must have run before
 * any search is sent.
 */
package com.zalvezo.aidoo.UI.client;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvezo.aidoo.R;

public class ClientSearchActivity extends ActionBarActivity implements
		ClientSearchFragment.OnSearchButtonListener {

	private FrameLayout frameClientResearchResults;
	private boolean dualPane;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_research);

		ClientSearchFragment clientResearchFragment = (ClientSearchFragment) 
				getSupportFragmentManager().findFragmentById(R.id.clientResearch);
		// After recreation the fragment manager restores the form fragment itself, so a new one is
		// created only when none is found; replacing it anyway would discard the restored fragment
		// and its saved selections.
		if (clientResearchFragment == null) {

			clientResearchFragment = new ClientSearchFragment();

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.clientResearch, clientResearchFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}

		this.frameClientResearchResults = (FrameLayout) this
				.findViewById(R.id.clientResearchResults);
		// Layouts without the results frame, or with it hidden, are treated as single-pane.
		this.dualPane = this.frameClientResearchResults != null
				&& this.frameClientResearchResults.getVisibility() == View.VISIBLE;

		getSupportActionBar().setTitle(R.string.searchPick);
	}

	@Override
	public void showResults(int cliType, int jobType, int region, String cliTypeLabel,
			String jobTypeLabel, String regionLabel, int dist, int pcMin, int pcMax) {
		
		if (this.dualPane) {
			// Views placed directly in the frame are cleared and the background set before the
			// results fragment replaces any earlier one.
			frameClientResearchResults.removeAllViews();
			frameClientResearchResults.setBackgroundColor(Color.WHITE);
			ClientSearchResultsFragment clientResearchResultsFragment = 
					ClientSearchResultsFragment.newInstance(cliType, jobType, region, 
							cliTypeLabel, jobTypeLabel, regionLabel, dist, pcMin, pcMax);

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.clientResearchResults,
					clientResearchResultsFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		} else {
			// In single-pane mode the same nine values travel as extras under fixed keys, which
			// the results activity must read with identical names.
			Intent results = new Intent(this, ClientSearchResultsActivity.class);
			
			results.putExtra("EXTRA_CLIENT_TYPE_ID", cliType);
			results.putExtra("EXTRA_JOB_TYPE_ID", jobType);
			results.putExtra("EXTRA_REGION_ID", region);
			results.putExtra("EXTRA_CLIENT_TYPE_LABEL", cliTypeLabel);
			results.putExtra("EXTRA_JOB_TYPE_LABEL", jobTypeLabel);
			results.putExtra("EXTRA_REGION_LABEL", regionLabel);
			results.putExtra("EXTRA_DIST", dist);
			results.putExtra("EXTRA_POSTCODE_MIN", pcMin);
			results.putExtra("EXTRA_POSTCODE_MAX", pcMax);

			startActivity(results);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		// The Up/home button simply closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

}
