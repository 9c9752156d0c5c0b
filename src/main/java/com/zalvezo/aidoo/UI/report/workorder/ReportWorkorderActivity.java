/*
 * Hosts a workorder list and, when the layout has a visible detailsOfDetails frame, two more
 * panes. One pane shows the selected workorder in the details frame under a tabbed header, and the
 * other shows a selected job under its own header. viewReportWorkorderDetail stores currentId,
 * then either builds the workorder pane or launches WorkorderDetailsActivity. Header tabs replace
 * the details fragment, and onJobClick stores currentJobId and builds the job pane. currentId (-1
 * meaning none) survives recreation through the saved-state bundle. The action bar list navigation
 * saves the chosen view type in the "AidooPrefs" preferences and passes it to the list fragment.
 */
package com.zalvezo.aidoo.UI.report.workorder;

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
import com.zalvezo.aidoo.UI.ActionAddActivity;
import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.UI.ActionDetailsGeneralFragment;
import com.zalvezo.aidoo.UI.ActionDetailsTaskFragment;
import com.zalvezo.aidoo.UI.client.ClientDetailsGeneralFragment;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.UI.utils.HeaderTab;
import com.zalvezo.aidoo.adapters.WorkorderViewAdapter;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.WorkOrderManager;

public class ReportWorkorderActivity extends ActionBarActivity implements
        WorkorderListFragment.OnReportWorkorderListListener, WorkorderJobListFragment.OnWorkorderDetailsJobListener,
        ActionDetailsTaskFragment.OnActionDetailsTaskListener,
        WorkorderListFragment.OnRestartWorkorderCursorLoader, ActionBar.OnNavigationListener {

    /**
     * Backs the action bar list navigation set up in getTitleBar.
     */
    private WorkorderViewAdapter actionBarMenuSpinnerAdapter;
    /**
     * Set once in onCreate. It decides whether picking a workorder fills side panes or starts a
     * separate activity.
     */
    private boolean dualPane;
    /**
     * -1 means no workorder is selected. This value is saved and restored under "currentId".
     */
    private long currentId = -1;
    /**
     * Job shown in the third pane. Set by onJobClick and read later by the job tabs and by the
     * list button's click handler.
     */
    private long currentJobId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_workorder);

        FrameLayout frameDetailsEmpty = (FrameLayout) findViewById(R.id.detailsOfDetails);
        // A layout without the detailsOfDetails frame makes findViewById return null, which means
        // single pane.
        dualPane = (frameDetailsEmpty != null && frameDetailsEmpty
                .getVisibility() == View.VISIBLE);
        WorkorderListFragment details = (WorkorderListFragment) getSupportFragmentManager().findFragmentById(R.id.workorderResearch);

        // After recreation the fragment manager restores the list fragment itself. Creating one
        // only when it is missing avoids stacking a second copy.
        if (details == null) {
            details = new WorkorderListFragment();
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.replace(R.id.workorderResearch, details);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        }

        if (dualPane) {
            // Removes any restored detail fragments and draws the placeholder.
            // executePendingTransactions applies those removals now, so the rebuild below does not
            // find the old header in headerDetails and reuse it.
            destroyWorkorderDetail();
            getSupportFragmentManager().executePendingTransactions();
        }

        // Selecting the saved navigation item can call onNavigationItemSelected, which looks up
        // the list fragment in workorderResearch.
        getTitleBar();

        if (savedInstanceState != null) {
            // Restore last state
            currentId = savedInstanceState.getLong("currentId", -1);
        }

        // -1 means no workorder is selected. Only the side panes are rebuilt; the single-pane
        // detail activity is not launched again.
        if (dualPane && currentId != -1) {
            viewReportWorkorderDetail(currentId);
        }

        if (dualPane) {
            // Runs after the panes are rebuilt, so the list fragment learns it shares the screen.
            details.setDualPane();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores -1 when nothing is selected, which matches the default read back in onCreate.
        outState.putLong("currentId", currentId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void viewReportWorkorderDetail(long currentId) {
        // Stored before branching, so the header title, tab fragments and plan button all use the
        // new id.
        this.currentId = currentId;

        if (dualPane) {
            createWorkorderDetail();
        } else {
            Intent moreDetail = new Intent(this, WorkorderDetailsActivity.class);
            // In single pane the id goes to the new activity as an extra. currentId is still kept
            // and saved.
            moreDetail.putExtra("EXTRA_WORKORDERID", currentId);

            startActivity(moreDetail);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up/home closes the screen, then the item still falls through to the superclass
                // handler.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Enables the up arrow each time the menu is built; the arrow is handled as
        // android.R.id.home above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    private void createWorkorderDetail() {
        HeaderFragment header = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.headerDetails);

        // On the first selection the header is missing, so the frames get grey borders and the
        // header and tabs are created. Later selections reuse the header and only reselect its
        // first tab.
        if (header == null) {
            FrameLayout frameDetail = (FrameLayout) findViewById(R.id.details);
            frameDetail.setBackgroundResource(R.drawable.border_grey);
            FrameLayout frameHeaderDetail = (FrameLayout) findViewById(R.id.headerDetails);
            frameHeaderDetail.setBackgroundResource(R.drawable.border_grey);

            header = HeaderFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.headerDetails, header);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commitAllowingStateLoss does not throw if state was already saved; in that case the
            // header is simply not kept.
            ft.commitAllowingStateLoss();

            HeaderFragment.HeaderTabListener tabListenerDetailsOfAsset = new HeaderFragment.HeaderTabListener() {

                // Called when a tab enters the selected state.
                @Override
                public void onTabSelected(HeaderTab tab) {
                    // Positions depend on whether the client tab was added. With it, the order is
                    // 0 details, 1 client and 2 jobs. Without it there are only two tabs, so
                    // position 1 is jobs and case 2 cannot occur.
                    switch (tab.getPositionInLayout()) {
                        case 0:
                            showDetailsOfWorkorder();
                            break;
                        case 1:
                            // Checked again on each tab change, so it must agree with the check
                            // made when the tabs were added below.
                            if (ConfigManager.isClientVisible(ReportWorkorderActivity.this)) {
                                showClientsOfWorkorder();
                            } else {
                                showJobsOfWorkorder();
                            }
                            break;
                        case 2:
                            showJobsOfWorkorder();
                            break;
                        default:
                            break;
                    }
                }
            };

            HeaderTab tabWorkorderDetails = new HeaderTab(this.getResources().getDrawable(R.drawable.tab_workorder_det), "", tabListenerDetailsOfAsset);
            HeaderTab tabClientDetails = new HeaderTab(this.getResources().getDrawable(R.drawable.ic_action_clients_selected), "", tabListenerDetailsOfAsset);
            HeaderTab tabJobList = new HeaderTab(this.getResources().getDrawable(R.drawable.tab_jobs_list), "", tabListenerDetailsOfAsset);

            // The order of addTab calls fixes the positions matched in the switch above.
            header.addTab(tabWorkorderDetails);
            if (ConfigManager.isClientVisible(this)) {
                header.addTab(tabClientDetails);
            }
            header.addTab(tabJobList);
        } else {
            header.setFirstTabSelected();
        }

        // Refreshed on every selection, including when the header is reused.
        header.setTitle(WorkOrderManager.getWorkOrderName(this, currentId));

        // Add supplementary buttons
        header.removeAllButtons();

        // The plan button needs both groups to hold. For example, if planning and creation are
        // disabled and creation from a workorder is off, no button appears even when the workorder
        // is assigned to the user. Buttons are cleared first, so repeated selections do not pile
        // up buttons.
        if ((!ConfigManager
                .isActionPlanningDisabled(getApplicationContext())
                || !ConfigManager
                .isActionCreationDisabled(getApplicationContext()) || ConfigManager
                .isActionCreationFromWoEnabled(ReportWorkorderActivity.this))
                && (WorkOrderManager.isWorkorderAssignedToTheCurrentUser(
                ReportWorkorderActivity.this, currentId) || ConfigManager
                .isActionCreationFromWoEnabled(ReportWorkorderActivity.this))) {
            header.addButton(null, R.drawable.ic_action_plan,
                    new View.OnClickListener() {
                        // Handler for the plan button click.
                        @Override
                        public void onClick(View v) {
                            Intent planAction = new Intent(
                                    getApplicationContext(),
                                    ActionAddActivity.class);

                            // Read from currentId when clicked, so the shop follows the workorder
                            // shown at that moment.
                            long idShop = WorkOrderManager.getShopIdFor(ReportWorkorderActivity.this, currentId);
                            planAction.putExtra("EXTRA_CLIENT_ID",
                                    idShop);
                            planAction.putExtra("EXTRA_DO_ACTION",
                                    3);
                            planAction.putExtra(
                                    "EXTRA_FROM_WORKORDER",
                                    currentId);

                            startActivity(planAction);
                        }
                    }
            );
        }
    }

    private void destroyWorkorderDetail() {
        // The job pane depends on the workorder, so it is cleared first.
        destroyDetailsOfDetails();

        FrameLayout frameDetail = (FrameLayout) findViewById(R.id.details);
        if (frameDetail != null) {
            // Removes the grey border that createWorkorderDetail sets.
            frameDetail.setBackgroundColor(Color.TRANSPARENT);
        }

        FrameLayout frameHeaderDetail = (FrameLayout) findViewById(R.id.headerDetails);
        if (frameHeaderDetail != null) {
            frameHeaderDetail.setBackgroundColor(Color.TRANSPARENT);
        }

        Fragment details = (Fragment) getSupportFragmentManager().findFragmentById(R.id.details);
        Fragment header = (Fragment) getSupportFragmentManager().findFragmentById(R.id.headerDetails);

        // Removes the pair only when both fragments are present.
        if (details != null && header != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(details);
            ft.remove(header);
            ft.commit();
        }
    }

    private void showJobsOfWorkorder() {
        // A job chosen under the previous tab no longer applies, so the job pane is reset first.
        destroyDetailsOfDetails();

        WorkorderJobListFragment detJob = WorkorderJobListFragment
                .newInstance(currentId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.details, detJob);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commitAllowingStateLoss();
    }

    private void showClientsOfWorkorder() {
        destroyDetailsOfDetails();

        ClientDetailsGeneralFragment detJob = ClientDetailsGeneralFragment
                .newInstance(WorkOrderManager.getShopIdFor(getApplicationContext(), currentId), true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.details, detJob);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commitAllowingStateLoss();
    }

    private void showDetailsOfWorkorder() {
        destroyDetailsOfDetails();
        WorkorderDetailsFragment detJob = WorkorderDetailsFragment
                .newInstance(currentId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.details, detJob);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commitAllowingStateLoss();
    }

    /**
     * Called by every details tab and by destroyWorkorderDetail. It removes the job header and
     * content, then fills the frame with a placeholder image.
     */
    private void destroyDetailsOfDetails() {
        Fragment details = (Fragment) getSupportFragmentManager().findFragmentById(R.id.detailsOfDetails);
        Fragment header = (Fragment) getSupportFragmentManager().findFragmentById(R.id.headerDetailsOfDetails);

        if (details != null && header != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(details);
            ft.remove(header);
            ft.commit();
        }

        FrameLayout frameDet = (FrameLayout) findViewById(R.id.detailsOfDetails);
        // The frame is absent in single-pane layouts, so the placeholder is skipped there.
        if (frameDet != null) {
            frameDet.removeAllViews();
            ImageView imgEmpty = new ImageView(ReportWorkorderActivity.this);
            imgEmpty.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imgEmpty.setBackgroundResource(R.drawable.empty_job_squares);
            imgEmpty.setScaleType(ImageView.ScaleType.CENTER);
            LinearLayout lin = new LinearLayout(ReportWorkorderActivity.this);
            lin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            lin.addView(imgEmpty);
            frameDet.addView(lin);
        }
    }

    @Override
    public void onJobClick(long id) {
        // Stored before the pane is built, so its tabs and button act on this job.
        currentJobId = id;
        createDetailsOfDetailForJobs();
    }

    private void createDetailsOfDetailForJobs() {
        FrameLayout frameDet = (FrameLayout) findViewById(R.id.detailsOfDetails);
        // Clears the placeholder views that destroyDetailsOfDetails added.
        frameDet.removeAllViews();
        HeaderFragment header = (HeaderFragment) getSupportFragmentManager()
                .findFragmentById(R.id.headerDetailsOfDetails);

        // The header persists across job clicks, so its tabs and button are added once. The button
        // still opens the latest job because it reads currentJobId when clicked.
        if (header == null) {
            header = HeaderFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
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
                        default:
                            break;
                    }
                }
            };

            HeaderTab tabJobDetails = new HeaderTab(this.getResources().getDrawable(R.drawable.tab_job_details), "", tabListenerDetailsOfDetailForJobs);
            HeaderTab tabTasksList = new HeaderTab(this.getResources().getDrawable(R.drawable.tab_tasks), "", tabListenerDetailsOfDetailForJobs);
            header.addTab(tabJobDetails);
            header.addTab(tabTasksList);

            // Add supplementary buttons
            header.addButton(null, R.drawable.ic_action_list, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent moreInfos = new Intent(getApplicationContext(), ActionDetailsActivity.class);

                    moreInfos.putExtra("EXTRA_ID_ACTION", currentJobId);

                    startActivity(moreInfos);
                }
            });
        }
        // Runs for both a new and a reused header, so each job click starts on the details tab.
        header.setFirstTabSelected();
    }

    private void showDetailsOfJobs() {
        // Passes dualPane through to the action details fragment.
        ActionDetailsGeneralFragment detGen = ActionDetailsGeneralFragment.newInstance(currentJobId, dualPane, true, false, false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.detailsOfDetails, detGen);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    private void showTasksOfJobs() {
        ActionDetailsTaskFragment detTask = ActionDetailsTaskFragment.newInstance(currentJobId, true, 4);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.detailsOfDetails, detTask);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    @Override
    public void doActionForOrderClicked(long idOrder, Fragment fragmentToDisplay, Fragment secondFragment) {
    }

    public void onHomeClick(View v) {
        finish();
    }

    @Override
    public void clearView() {
        // Reset before the panes are removed, so a later save does not restore the cleared
        // workorder.
        currentId = -1;
        destroyWorkorderDetail();
    }

    /**
     * Menu bar with spinner to choose the display
     */

    private void getTitleBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // Defaults to item 0 when nothing is saved. It uses the same key that
        // onNavigationItemSelected writes.
        int viewType = getSharedPreferences("AidooPrefs", 0).getInt("WORKORDERLIST_VIEWTYPE", 0);

        actionBarMenuSpinnerAdapter = new WorkorderViewAdapter(this, R.layout.actionbar_item);
        // Passing this makes navigation changes arrive in onNavigationItemSelected.
        actionBar.setListNavigationCallbacks(actionBarMenuSpinnerAdapter, this);

        // Set current display state in the menu bar.
        actionBar.setSelectedNavigationItem(viewType);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        SharedPreferences aidooPrefs = getSharedPreferences("AidooPrefs", 0);

        SharedPreferences.Editor aidooEditor = aidooPrefs.edit();
        aidooEditor.putInt("WORKORDERLIST_VIEWTYPE", itemPosition);
        // commit writes synchronously, so the choice is stored before the list is updated.
        aidooEditor.commit();
        // Assumes the list fragment is attached to workorderResearch; the cast and the call depend
        // on that.
        WorkorderListFragment list = (WorkorderListFragment) getSupportFragmentManager().findFragmentById(R.id.workorderResearch);
        list.updateList(itemPosition);

        // Returning true marks the navigation event as handled.
        return true;
    }

}
