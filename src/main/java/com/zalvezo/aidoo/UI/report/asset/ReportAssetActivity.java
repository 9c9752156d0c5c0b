/*
 * Shows an asset list and, on large screens, a two-level detail area beside it: a tabbed asset
 * pane and a tabbed job pane. Selecting an asset either fills the asset pane with a tab header
 * (asset details, optionally client, jobs) or, in single-pane layouts, starts a separate details
 * activity. Choosing a job from the jobs tab fills the third pane with job details and tasks. The
 * selected asset and job ids live in fields that the tab listeners read when they build fragments,
 * so each id is set before its header selects a tab. The action bar's list navigation stores a
 * view type in shared preferences and forwards it to the list fragment.
 */
package com.zalvezo.aidoo.UI.report.asset;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.UI.ActionDetailsGeneralFragment;
import com.zalvezo.aidoo.UI.ActionDetailsTaskFragment;
import com.zalvezo.aidoo.UI.client.ClientDetailsGeneralFragment;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.UI.utils.HeaderTab;
import com.zalvezo.aidoo.adapters.WorkorderViewAdapter;
import com.zalvezo.aidoo.business.AssetManager;
import com.zalvezo.aidoo.business.ConfigManager;

public class ReportAssetActivity extends ActionBarActivity implements AssetListFragment.OnReportAssetListListener, AssetJobListFragment.OnAssetDetailsJobListener,
        ActionDetailsTaskFragment.OnActionDetailsTaskListener, AssetListFragment.OnRestartAssetCursorLoader, ActionBar.OnNavigationListener {
    /**
     * Decided once in onCreate from the layout; when false, selecting an asset starts
     * AssetDetailsActivity instead of filling panes in place.
     */
    private boolean dualPane;

    /**
     * Selected asset id, or -1 when none; saved in onSaveInstanceState and read by the asset tab
     * handlers each time they build a fragment.
     */
    private long currentId = -1;
    /**
     * Job picked in the jobs tab, -1 until onJobClick; unlike currentId it is not saved, and it is
     * read by the job tab handlers and the header's list button.
     */
    private long currentJobId = -1;

    private WorkorderViewAdapter actionBarMenuSpinnerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_asset);

        // The layout only shows the details-of-details pane on large screens
        FrameLayout frameDetailsEmpty = (FrameLayout) findViewById(R.id.detailsOfDetails);
        dualPane = frameDetailsEmpty != null && frameDetailsEmpty.getVisibility() == View.VISIBLE;

        // After recreation the fragment manager may already hold the list fragment, so a new one
        // is only added when none is found, avoiding two lists in the same container.
        AssetListFragment details = (AssetListFragment) getSupportFragmentManager().findFragmentById(R.id.assetResearch);

        if (details == null) {
            details = new AssetListFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.assetResearch, details);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        }

        // Restored detail fragments are removed and the pane borders reset, then
        // executePendingTransactions applies the queued list and removal transactions at once, so
        // later fragment lookups see the result instead of pending changes.
        if (dualPane) {
            destroyAssetDetail();
            getSupportFragmentManager().executePendingTransactions();
        }

        getTitleBar();

        // Restores the asset chosen before recreation; it stays -1 on a fresh start.
        if (savedInstanceState != null)
            currentId = savedInstanceState.getLong("currentId", -1);

        // -1 means no asset is selected. Otherwise the saved asset is reopened in two-pane mode;
        // in single-pane mode the details activity is not started again.
        if (dualPane && currentId != -1) {
            viewReportAssetDetail(currentId);
        }

        if (dualPane) {
            // Only two-pane layouts notify the list fragment, which otherwise keeps its
            // single-pane behaviour.
            details.setDualPane();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored so onCreate can reopen the same asset after a rotation or process restore.
        outState.putLong("currentId", currentId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void viewReportAssetDetail(long currentId) {
        this.currentId = currentId;
        if (dualPane) {

            createAssetDetail();
        } else {
            Intent moreDetail = new Intent(this, AssetDetailsActivity.class);
            moreDetail.putExtra("EXTRA_ASSETID", currentId);
            startActivity(moreDetail);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation just closes this activity; the call to super below still runs
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shows the up arrow whose press is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the header and its tabs only the first time; later selections reuse it and reselect
     * the first tab, which makes the listener rebuild the asset details fragment for the new
     * currentId. The grey borders set here are reset to transparent by destroyAssetDetail.
     */
    private void createAssetDetail() {
        HeaderFragment header = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.headerDetails);


        if (header == null) {
            FrameLayout frameDetail = (FrameLayout) findViewById(R.id.details);
            frameDetail.setBackgroundResource(R.drawable.border_grey);
            FrameLayout frameHeaderDetail = (FrameLayout) findViewById(R.id.headerDetails);
            frameHeaderDetail.setBackgroundResource(R.drawable.border_grey);

            header = HeaderFragment.newInstance();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.headerDetails, header);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Unlike commit, commitAllowingStateLoss does not throw when called after the state
            // has been saved, but such a change is then not kept in the saved state.
            ft.commitAllowingStateLoss();

            HeaderFragment.HeaderTabListener tabListenerDetailsOfAsset = new HeaderFragment.HeaderTabListener() {
                @Override
                public void onTabSelected(HeaderTab tab) {
                    // Positions follow the order tabs are added below. Example: with clients
                    // hidden the tabs are [details, jobs], so position 1 is the jobs tab and case
                    // 1 shows jobs; case 2 is only reached when all three tabs exist.
                    switch (tab.getPositionInLayout()) {
                        case 0:
                            showDetailsOfAsset();
                            break;
                        case 1:
                            // The client tab is only present when clients are visible
                            if (ConfigManager.isClientVisible(ReportAssetActivity.this))
                                showClientsOfAsset();
                            else showJobsOfAsset();
                            break;
                        case 2:
                            showJobsOfAsset();
                            break;
                    }
                }
            };

            // All three tabs share one listener and have empty labels, so they are told apart only
            // by their position.
            HeaderTab tabAssetDetails = new HeaderTab(
                    getResources().getDrawable(R.drawable.tab_asset_det),
                    "",
                    tabListenerDetailsOfAsset);

            HeaderTab tabClientDetails = new HeaderTab(
                    getResources().getDrawable(R.drawable.ic_action_clients_selected),
                    "",
                    tabListenerDetailsOfAsset);

            HeaderTab tabJobList = new HeaderTab(
                    getResources().getDrawable(R.drawable.tab_jobs_list),
                    "",
                    tabListenerDetailsOfAsset);

            header.addTab(tabAssetDetails);
            // The client tab is added conditionally, and the same config check in the listener
            // keeps positions and actions in step.
            if (ConfigManager.isClientVisible(this))
                header.addTab(tabClientDetails);
            header.addTab(tabJobList);
        } else {
            header.setFirstTabSelected();
        }
    }

    /**
     * Clears the job pane first, then removes the detail and header fragments, but only when both
     * are present. Null checks on the frames let it run on layouts that lack these containers.
     */
    private void destroyAssetDetail() {
        destroyDetailsOfDetails();
        FrameLayout frameDetail = (FrameLayout) findViewById(R.id.details);

        if (frameDetail != null)
            frameDetail.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout frameHeaderDetail = (FrameLayout) findViewById(R.id.headerDetails);

        if (frameHeaderDetail != null)
            frameHeaderDetail.setBackgroundColor(Color.TRANSPARENT);

        Fragment details = getSupportFragmentManager().findFragmentById(R.id.details);
        Fragment header = getSupportFragmentManager().findFragmentById(R.id.headerDetails);

        if (details != null && header != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.remove(details);
            ft.remove(header);

            ft.commit();
        }
    }



    private void showJobsOfAsset() {
        // Any job pane belongs to the previous tab's job list, so switching asset tabs always
        // clears it back to the placeholder.
        destroyDetailsOfDetails();

        AssetJobListFragment detJob = AssetJobListFragment.newInstance(currentId);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.details, detJob);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        ft.commitAllowingStateLoss();
    }

    private void showClientsOfAsset() {
        destroyDetailsOfDetails();

        // The client pane is keyed by the shop id that AssetManager finds for the asset, not by
        // the asset id itself.
        ClientDetailsGeneralFragment detJob = ClientDetailsGeneralFragment.newInstance(AssetManager.getShopIdFor(getApplicationContext(), currentId), true);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.details, detJob);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        ft.commitAllowingStateLoss();
    }

    private void showDetailsOfAsset() {
        destroyDetailsOfDetails();

        AssetDetailsFragment detJob = AssetDetailsFragment.newInstance(currentId, true);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.details, detJob);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        ft.commitAllowingStateLoss();
    }



    /**
     * Removes the job header and job details only when both exist, then always swaps the frame's
     * views for a placeholder image.
     */
    private void destroyDetailsOfDetails() {
        Fragment details = getSupportFragmentManager().findFragmentById(R.id.detailsOfDetails);
        Fragment header = getSupportFragmentManager().findFragmentById(R.id.headerDetailsOfDetails);

        if (details != null && header != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.remove(details);
            ft.remove(header);

            ft.commit();
        }

        // Show the empty placeholder image in the details-of-details pane
        FrameLayout frameDet = (FrameLayout) findViewById(R.id.detailsOfDetails);

        if (frameDet != null) {
            // Clearing first keeps repeated calls from stacking several placeholder images.
            frameDet.removeAllViews();

            ImageView imgEmpty = new ImageView(this);
            imgEmpty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imgEmpty.setBackgroundResource(R.drawable.empty_job_squares);
            imgEmpty.setScaleType(ImageView.ScaleType.CENTER);

            LinearLayout lin = new LinearLayout(this);
            lin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            lin.addView(imgEmpty);

            frameDet.addView(lin);
        }
    }

    @Override
    public void onJobClick(long id) {
        // Stored before building the pane because the job tab handlers and the list button read
        // currentJobId.
        currentJobId = id;
        createDetailsOfDetailForJobs();
    }

    /**
     * Drops the placeholder views, builds the job header once with two tabs and a list button, and
     * always reselects the first tab so the details shown follow the newly clicked job.
     */
    private void createDetailsOfDetailForJobs() {
        FrameLayout frameDets = (FrameLayout) findViewById(R.id.detailsOfDetails);
        frameDets.removeAllViews();

        HeaderFragment header = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.headerDetailsOfDetails);

        if (header == null) {
            header = HeaderFragment.newInstance();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.headerDetailsOfDetails, header);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();

            HeaderFragment.HeaderTabListener tabListenerDetailsOfDetailForJobs = new HeaderFragment.HeaderTabListener() {
                @Override
                public void onTabSelected(HeaderTab tab) {
                    switch (tab.getPositionInLayout()) {
                        case 0:
                            showDetailsOfJobs();
                            break;
                        case 1:
                            showTasksOfJobs();
                            break;
                    }
                }
            };

            HeaderTab tabJobDetails = new HeaderTab(
                    getResources().getDrawable(R.drawable.tab_job_details),
                    "",
                    tabListenerDetailsOfDetailForJobs);

            HeaderTab tabTasksList = new HeaderTab(
                    getResources().getDrawable(R.drawable.tab_tasks),
                    "",
                    tabListenerDetailsOfDetailForJobs);

            header.addTab(tabJobDetails);
            header.addTab(tabTasksList);

            // The click reads currentJobId at click time, so the button opens the job chosen last
            // rather than the one current when the header was built.
            header.addButton(null,
                    R.drawable.ic_action_list,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent moreInfos = new Intent(getApplicationContext(), ActionDetailsActivity.class);

                            moreInfos.putExtra("EXTRA_ID_ACTION", currentJobId);
                            startActivity(moreInfos);
                        }
                    });
        }

        header.setFirstTabSelected();
    }

    private void showDetailsOfJobs() {
        // Replaces the third pane's content with the general details of the current job.
        ActionDetailsGeneralFragment detGen = ActionDetailsGeneralFragment.newInstance(currentJobId, dualPane, true, false, false);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.detailsOfDetails, detGen);

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        ft.commit();
    }

    private void showTasksOfJobs() {
        // Replaces the third pane's content with the task list of the current job.
        ActionDetailsTaskFragment detTask = ActionDetailsTaskFragment.newInstance(currentJobId, true, 4);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.detailsOfDetails, detTask);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        ft.commit();
    }

    @Override
    public void doActionForOrderClicked(long orderId, Fragment fragmentToDisplay, Fragment secondFragment) {
    }

    /**
     * Its single View parameter matches the signature Android needs for an onClick handler
     * declared in a layout; it simply closes the activity.
     */
    public void onHomeClick(View v) {
        finish();
    }

    @Override
    public void clearView() {
        currentId = -1;
        destroyAssetDetail();
        destroyDetailsOfDetails();
    }

    /**
     * Replaces the title with a dropdown list and preselects the view type stored in preferences,
     * defaulting to position 0.
     */
    private void getTitleBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        SharedPreferences aidooPrefs = getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
        int viewType = aidooPrefs.getInt("ASSETLIST_VIEWTYPE", 0);

        actionBarMenuSpinnerAdapter = new WorkorderViewAdapter(this, R.layout.actionbar_item);

        actionBar.setListNavigationCallbacks(actionBarMenuSpinnerAdapter, this);
        actionBar.setSelectedNavigationItem(viewType);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        SharedPreferences aidooPrefs = getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor aidooEditor = aidooPrefs.edit();
        aidooEditor.putInt("ASSETLIST_VIEWTYPE", itemPosition);
        aidooEditor.commit();

        AssetListFragment list = (AssetListFragment) getSupportFragmentManager().findFragmentById(R.id.assetResearch);
        list.updateList(itemPosition);

        return true;
    }
}
