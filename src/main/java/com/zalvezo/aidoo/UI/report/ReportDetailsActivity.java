/*
 * Shows the details of one availability, whose id arrives in the EXTRA_ID_AVAIL extra, as action
 * bar tabs paged by a ViewPager: a jobs tab always, plus a map tab when travel or tracking is
 * enabled. The action bar subtitle shows the availability's start date. The activity implements
 * the listener interfaces of its fragments and turns each click into an Intent for a details, map
 * or photo screen. On a tablet in landscape it finishes at once without building any of this.
 */
package com.zalvezo.aidoo.UI.report;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.UI.photo.EditPhotoActivity;
import com.zalvezo.aidoo.UI.travel.TravelMapDetailsActivity;
import com.zalvezo.aidoo.adapters.ReportDetailPagerAdapterSinglePane;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class ReportDetailsActivity extends ActionBarActivity implements
		ReportDetailsGeneralFragment.OnReportDetailsJobListener,
		ReportDetailsPictureFragment.OnReportDetailsPictureListener,
		ReportDetailsMapFragment.OnReportDetailsTravelListener {

	public static final String EXTRA_ID_AVAIL = "EXTRA_ID_AVAIL";

	private ReportDetailPagerAdapterSinglePane tabsAdapter;
	private ViewPager pager;
	private long idAvail = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finish does not stop onCreate from continuing, so the else branch is what keeps the rest
		// of the setup from running in this case.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& AidooConstants.isTablet(this)) {
			// Do not go any further, cause it's LANDSCAPE
			finish();
		} else {
			setContentView(R.layout.activity_report_details);

			Bundle extras = getIntent().getExtras();
			// No extras gives -1; extras without this key give 0, the Bundle default for getLong.
			idAvail = extras != null ? extras.getLong(EXTRA_ID_AVAIL) : -1;

			pager = (ViewPager) findViewById(R.id.pager);

			ActionBar.Tab tabJobs = getSupportActionBar().newTab()
					.setIcon(R.drawable.tab_jobs_list);
			ActionBar.Tab tabTravel = getSupportActionBar().newTab()
					.setIcon(R.drawable.detail_map);

			tabsAdapter = new ReportDetailPagerAdapterSinglePane(this,
					getSupportActionBar(), pager, idAvail);
			// Tab order sets the indexes: jobs is 0 and the map tab, when added, is 1.
			tabsAdapter.addTab(tabJobs, ReportDetailsGeneralFragment.class);
			if (ConfigManager.isTravelEnabled(getApplicationContext()) 
			        || ConfigManager.isTrackingEnabled(getApplicationContext(), true)
			        || ConfigManager.isTrackingEnabled(getApplicationContext(), false)) {
				tabsAdapter.addTab(tabTravel, ReportDetailsMapFragment.class);
			}
			getSupportActionBar().setNavigationMode(
					ActionBar.NAVIGATION_MODE_TABS);

			// Restores the tab stored in onSaveInstanceState; 1 is used if the key is absent.
			if (savedInstanceState != null) {
				getSupportActionBar().setSelectedNavigationItem(
						savedInstanceState.getInt("tabViewed", 1));
			}

			// Selects the row by _id, with the id turned into a string argument (42 becomes "42"),
			// and formats StartTime as day/month/year for the subtitle; no subtitle is set when no
			// row matches.
			Cursor c = getContentResolver().query(
					MTAidoo.Availabilities.CONTENT_URI,
					new String[] { "strftime(\"%d/%m/%Y\",StartTime)" },
					"_id=?",
					new String[] { "" + idAvail }, null);
			if (c.moveToFirst()) {
				getSupportActionBar().setSubtitle(c.getString(0));
			}
			c.close();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tabViewed",
				getSupportActionBar().getSelectedNavigationIndex());
	}

	public void onHomeClick(View v) {
		finish();
	}

	@Override
	public void onJobClick(long id) {
		Intent moreInfos = new Intent(this, ActionDetailsActivity.class);
		moreInfos.putExtra("EXTRA_ID_ACTION", id);
		startActivity(moreInfos);
	}

	@Override
	public void onTravelClick(long id) {
		Intent i = new Intent(this, TravelMapDetailsActivity.class);
		// The two map handlers differ only in EXTRA_MAP_TYPE, 0 for a travel and 2 for a day, each
		// paired with the clicked id.
		i.putExtra("EXTRA_MAP_TYPE", 0);
		i.putExtra("EXTRA_ID", id);
		startActivity(i);
	}

	@Override
	public void onDayClick(long id) {
		Intent i = new Intent(this, TravelMapDetailsActivity.class);
		i.putExtra("EXTRA_MAP_TYPE", 2);
		i.putExtra("EXTRA_ID", id);
		startActivity(i);
	}

	@Override
	public void onPictureClick(long id) {
		Intent viewImage = new Intent(this, EditPhotoActivity.class);
		viewImage.putExtra("EXTRA_ID", id);
		viewImage.putExtra("EXTRA_READONLY", true);
		startActivity(viewImage);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home finishes the activity but still falls through to the default handling.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Up navigation and the title are set here, each time the menu is created, rather than in
		// onCreate.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.report);
		return super.onCreateOptionsMenu(menu);
	}
}
