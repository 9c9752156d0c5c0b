/*
 * Shows one work order on a tabbed screen for phones and for tablets in portrait. It reads the
 * work order id from the launching intent and looks up the subject and shop id in the work orders
 * content provider. It then hands both ids and the tabs to a pager adapter: work order details,
 * the client when configuration allows it, and the job list. On a landscape tablet the activity
 * finishes at once. The options menu can add a schedule item that opens ActionAddActivity, and job
 * clicks open ActionDetailsActivity.
 */
package com.zalvezo.aidoo.UI.report.workorder;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionAddActivity;
import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.UI.client.ClientDetailsGeneralFragment;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.WorkOrderManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class WorkorderDetailsActivity extends ActionBarActivity implements WorkorderJobListFragment.OnWorkorderDetailsJobListener {

    public static final String EXTRA_WORKORDERID = "EXTRA_WORKORDERID";

    public static final String EXTRA_SHOPID = "EXTRA_SHOPID";

    private ViewPager pager;
    private WorkorderDetailPagerAdapterSinglePane tabsAdapter;

    /**
     * idShop keeps its default of 0 when no work order row is found, and that 0 is what the
     * adapter and the schedule item receive.
     */
    private long idWorkorder, idShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a landscape tablet nothing else in onCreate runs, so no content view, subtitle or
        // tabs are set up before the activity closes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && AidooConstants.isTablet(this)){
            finish();
        }
        else {
            Bundle b = getIntent().getExtras();
            // getLong returns 0, not -1, when extras exist but lack this key, so -1 only results
            // from an intent with no extras at all.
            idWorkorder = b != null ? b.getLong(EXTRA_WORKORDERID) : -1;

            Cursor c = null;
            if (idWorkorder != -1) {
                // The query matches the primary key, so at most one row is expected and only the
                // first is read.
                c = getContentResolver().query(MTAidoo.WorkOrders.CONTENT_URI, new String[]{"subject", "ShopId"}, "_id=?", new String[]{"" + idWorkorder}, null);

                if (c.moveToFirst()) {
                    String workorderName = c.getString(c.getColumnIndex("subject"));
                    // A null subject becomes an empty subtitle instead of passing null to the
                    // action bar.
                    if (workorderName == null) {
                        workorderName = "";
                    }

                    idShop = c.getLong(c.getColumnIndex("ShopId"));

                    getSupportActionBar().setSubtitle(workorderName);
                }
            }
            // c stays null when the id is -1, because no query ran.
            if (c != null) {
                c.close();
            }

            setContentView(R.layout.activity_workorder_details);

            getSupportActionBar().setTitle(R.string.workorders);


            pager = (ViewPager) findViewById(R.id.pager);

            ActionBar.Tab tabWorkorderDetails = getSupportActionBar().newTab().setIcon(R.drawable.tab_workorder);

            ActionBar.Tab tabClientDetails = null;
            // Without the client tab there are two tabs instead of three, which moves the job list
            // from index 2 to index 1.
            if (ConfigManager.isClientVisible(this))
                tabClientDetails = getSupportActionBar().newTab().setIcon(R.drawable.ic_action_clients_selected);

            ActionBar.Tab tabJobList = getSupportActionBar().newTab().setIcon(R.drawable.tab_jobs_list);

            tabsAdapter = new WorkorderDetailPagerAdapterSinglePane(this, getSupportActionBar(), pager, idWorkorder, idShop);

            tabsAdapter.addTab(tabWorkorderDetails, WorkorderDetailsFragment.class);
            if (tabClientDetails != null)
                tabsAdapter.addTab(tabClientDetails, ClientDetailsGeneralFragment.class);
            tabsAdapter.addTab(tabJobList, WorkorderJobListFragment.class);

            getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            // The index comes from onSaveInstanceState; the default of 1 applies only if the key
            // is absent. Index 1 is the client tab when it is shown and the job list otherwise.
            if (savedInstanceState != null) {
                getSupportActionBar().setSelectedNavigationItem(savedInstanceState.getInt("tabViewed", 1));
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After finishing, the call still falls through to super, and its return value is
                // passed back.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The item is added only if at least one of the three action settings allows it and the
        // work order is assigned to the current user or creation from work orders is enabled. For
        // example, with planning and creation disabled and creation from work orders off, no item
        // appears even for an assigned work order.
        if ((!ConfigManager.isActionPlanningDisabled(getApplicationContext()) ||
                !ConfigManager.isActionCreationDisabled(getApplicationContext()) || 
                ConfigManager.isActionCreationFromWoEnabled(this)) &&
                (WorkOrderManager.isWorkorderAssignedToTheCurrentUser(this, idWorkorder) || ConfigManager.isActionCreationFromWoEnabled(this))) {

            MenuItem miSche = menu.add(R.string.schedule);
            miSche.setIcon(R.drawable.ic_action_plan).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
                public boolean onMenuItemClick(MenuItem item) {

                // pass parameters to planAction
                Intent planAction = new Intent(getApplicationContext(), ActionAddActivity.class);
                planAction.putExtra("EXTRA_CLIENT_ID", idShop);
                planAction.putExtra("EXTRA_DO_ACTION", 3);
                planAction.putExtra("EXTRA_FROM_WORKORDER", idWorkorder);
                startActivity(planAction);
                    return true;
                }
            });
            MenuItemCompat.setShowAsAction(miSche, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("idWorkorder", idWorkorder);
        // Stores the current tab index under the key that onCreate reads back.
        outState.putInt("tabViewed", getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    public void onJobClick(long actionId) {
        Intent moreInfos = new Intent(this, ActionDetailsActivity.class);
        moreInfos.putExtra("EXTRA_ID_ACTION", actionId);
        startActivity(moreInfos);
    }
}
