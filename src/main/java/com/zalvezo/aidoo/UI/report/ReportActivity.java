/*
 * Hosts the report history screen: a ReportListFragment in R.id.titles plus, when the layout shows
 * the detailsOfDetails frame, a dual-pane area driven by action-bar tabs. Picking a report sets
 * currentId. In dual pane this rebuilds the tabs (general, photos, and a map tab only when travel
 * or tracking is enabled), and each tab swaps its fragment into R.id.details; otherwise
 * ReportDetailsActivity is started. Clicks coming back from those fragments open a task list in
 * R.id.tab and a photo or add form in detailsOfDetails, while travel and day clicks open
 * TravelMapDetailsActivity. Each show method first clears the deeper panes and puts the empty
 * placeholder back.
 */
package com.zalvezo.aidoo.UI.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionDetailsGeneralFragment;
import com.zalvezo.aidoo.UI.ActionDetailsTaskFragment;
import com.zalvezo.aidoo.UI.photo.ViewPhotoFragment;
import com.zalvezo.aidoo.UI.travel.TravelMapDetailsActivity;
import com.zalvezo.aidoo.business.ConfigManager;

public class ReportActivity extends ActionBarActivity implements ReportListFragment.OnReportListListener, ReportDetailsGeneralFragment.OnReportDetailsJobListener,
		ActionDetailsTaskFragment.OnActionDetailsTaskListener, ReportDetailsPictureFragment.OnReportDetailsPictureListener, ActionBar.TabListener,
		ReportDetailsMapFragment.OnReportDetailsTravelListener {

	/**
	 * True only when the layout has a visible detailsOfDetails frame. It decides between showing
	 * tabs in place and launching ReportDetailsActivity.
	 */
	private boolean dualPane;
	private FrameLayout frameDetailsEmpty;
	private boolean tabsPagerCreated = false;
	/**
	 * The report being viewed; -1 means none. It is kept across recreation through
	 * onSaveInstanceState.
	 */
	private long currentId = -1;
	/**
	 * The job last clicked in the details pane, passed to the task list and to the add form.
	 */
	private long currentJobId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report);

		frameDetailsEmpty = (FrameLayout) findViewById(R.id.detailsOfDetails);
		dualPane = frameDetailsEmpty != null && frameDetailsEmpty.getVisibility() == View.VISIBLE;

		ReportListFragment details = (ReportListFragment) getSupportFragmentManager().findFragmentById(R.id.titles);
		// Create the list fragment if it is not already there.
		if (details == null) {
			details = new ReportListFragment();

			// Execute a transaction, replacing any existing fragment
			// with this one inside the frame.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.titles, details);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
		if (savedInstanceState != null) {
			// Restore last state for checked position.
			currentId = savedInstanceState.getLong("curChoiceId");
		}
		// After recreation in dual pane, the chosen report is shown again; viewReportDetail then
		// clears and rebuilds the tabs itself.
		if (dualPane && currentId != -1) {
			createTabsPager();
			viewReportDetail(currentId);
		}
		if (dualPane) {
			details.setDualPane();
		}
	}

	private void createTabsPager() {
		ActionBar.Tab tabJobs = getSupportActionBar().newTab().setIcon(R.drawable.tab_jobs_list);
		ActionBar.Tab tabPhoto = getSupportActionBar().newTab().setIcon(R.drawable.tab_photo);
		ActionBar.Tab tabTravel = getSupportActionBar().newTab().setIcon(R.drawable.detail_map);
		getSupportActionBar().addTab(tabJobs.setTabListener(this));
		getSupportActionBar().addTab(tabPhoto.setTabListener(this));
		// The map tab exists only with travel or tracking enabled, so position 2 in onTabSelected
		// can only be reached then.
		if (ConfigManager.isTravelEnabled(getApplicationContext()) || ConfigManager.isTrackingEnabled(getApplicationContext(), true)
				|| ConfigManager.isTrackingEnabled(getApplicationContext(), false)) {
			getSupportActionBar().addTab(tabTravel.setTabListener(this));
		}
		// Tab mode is switched on after the tabs are added; clearTabs switches back to standard
		// mode.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		FrameLayout frameDetail = (FrameLayout) findViewById(R.id.details);
		frameDetail.setBackgroundResource(R.drawable.border_grey);
		tabsPagerCreated = true;
	}

	/**
	 * Resets the details area: placeholder back, tabs removed, border cleared, and the current
	 * details fragment removed, so createTabsPager can start from fresh tabs.
	 */
	private void clearTabs() {
		showEmpty();
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSupportActionBar().removeAllTabs();

		FrameLayout frameDetail = (FrameLayout) findViewById(R.id.details);
		frameDetail.setBackgroundColor(0);
		tabsPagerCreated = false;

		Fragment details = getSupportFragmentManager().findFragmentById(R.id.details);
		if (details != null && details.isVisible()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(details);
			ft.commit();
		}
	}

	private void showDetails() {
		showEmptyDetails();
		// The previous tab's fragment is removed before the replace; showPhotos and showTravels
		// follow the same pattern.
		Fragment details = getSupportFragmentManager().findFragmentById(R.id.details);
		if (details != null && details.isVisible()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(details);
			ft.commit();
		}
		// Each tab fragment is built from currentId, so currentId must be set before a tab is
		// selected.
		ReportDetailsGeneralFragment detGen = ReportDetailsGeneralFragment.newInstance(currentId);
		detGen.setDualPane();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.details, detGen);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	private void showTravels() {
		showEmptyDetails();
		Fragment details = getSupportFragmentManager().findFragmentById(R.id.details);
		if (details != null && details.isVisible()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(details);
			ft.commit();
		}
		ReportDetailsMapFragment detMap = ReportDetailsMapFragment.newInstance(currentId);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.details, detMap);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	private void showPhotos() {
		showEmptyDetails();
		Fragment details = getSupportFragmentManager().findFragmentById(R.id.details);
		if (details != null && details.isVisible()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(details);
			ft.commit();
		}
		ReportDetailsPictureFragment detPhoto = ReportDetailsPictureFragment.newInstance(currentId);
		detPhoto.setDualPane();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.details, detPhoto);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	/**
	 * Clears the placeholder, then puts the clicked job's task list into R.id.tab with a grey
	 * border.
	 */
	private void showTaskList() {
		if (frameDetailsEmpty != null) {
			frameDetailsEmpty.removeAllViews();
		}
		FrameLayout frameTabs = (FrameLayout) findViewById(R.id.tab);
		if (frameTabs != null) {
			frameTabs.setBackgroundResource(R.drawable.border_grey);
		}
		ActionDetailsTaskFragment tasksList = ActionDetailsTaskFragment.newInstance(currentJobId, dualPane, 3);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.tab, tasksList);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	/**
	 * Removes the task list and resets its border only when a list is attached; otherwise it does
	 * nothing.
	 */
	private void showEmptyTaskList() {
		Fragment taskList = getSupportFragmentManager().findFragmentById(R.id.tab);

		if (taskList != null && taskList.isAdded()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(taskList);
			ft.commit();

			FrameLayout frameTabs = (FrameLayout) findViewById(R.id.tab);
			if (frameTabs != null) {
				frameTabs.setBackgroundColor(0);
			}

		}
	}

	/**
	 * Clears from the deepest pane outward: the task list, then the detailsOfDetails fragment,
	 * then shows the placeholder.
	 */
	private void showEmptyDetails() {
		showEmptyTaskList();
		Fragment details = getSupportFragmentManager().findFragmentById(R.id.detailsOfDetails);
		if (details != null && details.isVisible()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(details);
			ft.commit();
		}
		showEmpty();
	}

	@Override
	public void doActionForOrderClicked(long idOrder, Fragment fragmentToDisplay, Fragment secondFragment) {
		if (idOrder == -2) { // add button
			// The add form is built for currentJobId, the job last clicked.
			ActionDetailsGeneralFragment fragmentDetails = ActionDetailsGeneralFragment.newInstance(currentJobId, dualPane, true, true, false);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.detailsOfDetails, fragmentDetails);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		} else {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Any other id shows the fragment the caller has already built.
			ft.replace(R.id.detailsOfDetails, fragmentToDisplay);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("curChoiceId", currentId);
	}

	public void onHomeClick(View v) {
		finish();
	}

	/**
	 * Adds a new centred placeholder image to detailsOfDetails. Callers reach this through the tab
	 * flow, which runs only in dual pane, where frameDetailsEmpty is set.
	 */
	private void showEmpty() {
		ImageView imgEmpty = new ImageView(this);
		imgEmpty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		imgEmpty.setBackgroundResource(R.drawable.empty_job_squares);
		imgEmpty.setScaleType(ImageView.ScaleType.CENTER);

		LinearLayout lin = new LinearLayout(this);
		lin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		lin.addView(imgEmpty);

		frameDetailsEmpty.addView(lin);
	}

	/**
	 * Set the currentId of the item to view and display its details.
	 * 
	 * @param id db id of the item
	 **/
	@Override
	public void viewReportDetail(long id) {
		currentId = id;
		if (dualPane) {
			// clearTabs always resets tabsPagerCreated, so the tabs are rebuilt for every report
			// chosen.
			clearTabs();
			if (!tabsPagerCreated) {
				createTabsPager();
			}
			// Selects the first tab, whose branch in onTabSelected shows the general details of
			// the new report.
			getSupportActionBar().setSelectedNavigationItem(0);
		} else {
			Intent moreDetail = new Intent(this, ReportDetailsActivity.class);
			// In single pane, the id is handed to a separate activity under EXTRA_ID_AVAIL.
			moreDetail.putExtra("EXTRA_ID_AVAIL", currentId);
			startActivity(moreDetail);
		}
	}

	@Override
	public void onJobClick(long id) {
		currentJobId = id;
		showTaskList();
	}

	@Override
	public void onPictureClick(long id) {
		// Drops the placeholder before the photo fragment replaces the deepest pane.
		frameDetailsEmpty.removeAllViews();

		Fragment details = getSupportFragmentManager().findFragmentById(R.id.detailsOfDetails);
		if (details != null && details.isVisible()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(details);
			ft.commit();
		}
		ViewPhotoFragment det = ViewPhotoFragment.newInstance(id, false);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.detailsOfDetails, det);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Up in the action bar and onHomeClick both just finish this activity.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setTitle(R.string.historyReport);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Positions follow the order in which createTabsPager adds the tabs.
		if (tab.getPosition() == 0) {
			showDetails();
		} else if (tab.getPosition() == 1) {
			showPhotos();
		} else if (tab.getPosition() == 2) {
			showTravels();
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTravelClick(long id) {
		Intent i = new Intent(this, TravelMapDetailsActivity.class);
		// The two map entries differ only in the map type extra: 0 here and 2 for a day.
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

}
