/*
 * Shows one asset in tabbed pages, except that it finishes at once on a tablet in landscape.
 * onCreate reads the asset id from the intent and looks up the asset's name and shop id. It then
 * hands both ids to AssetDetailPagerAdapterSinglePane, which gets an asset-details tab, a client
 * tab only when ConfigManager.isClientVisible allows it, and a job-list tab. Job clicks from
 * AssetJobListFragment come back through onJobClick and open ActionDetailsActivity. The selected
 * tab index is saved and restored across recreation.
 */
package com.zalvezo.aidoo.UI.report.asset;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.UI.client.ClientDetailsGeneralFragment;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class AssetDetailsActivity extends ActionBarActivity implements AssetJobListFragment.OnAssetDetailsJobListener {

    public static final String  EXTRA_ASSETID   = "EXTRA_ASSETID";
    public static final String  EXTRA_SHOPID   = "EXTRA_SHOPID";

    private ViewPager pager;
    private AssetDetailPagerAdapterSinglePane tabsAdapter;
    private long idAsset;
    private long idShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && AidooConstants.isTablet(this)==true ) {
            finish();
        } else {

            Bundle extras = getIntent().getExtras();
            // Missing extras give -1, which skips the lookup; idShop then keeps its default 0.
            idAsset = extras != null ? extras.getLong(EXTRA_ASSETID) : -1;

            Cursor c = null;

            if (idAsset!=-1) {
                c = getContentResolver().query(MTAidoo.Assets.CONTENT_URI, new String[]{"name", "shopId"}, "_id=?",new String[]{ idAsset+""}, null);

                // With no matching asset row, the subtitle stays unset and idShop stays 0.
                if (c.moveToFirst()) {

                    String assetName = c.getString(c.getColumnIndex("name"));
                    if (assetName == null) assetName = "";

                    idShop = c.getLong(c.getColumnIndex("shopId"));

                    getSupportActionBar().setSubtitle(assetName);
                }

            }
            if (c != null) c.close();

            setContentView(R.layout.activity_asset_details);

            getSupportActionBar().setTitle(R.string.assets);

            pager = (ViewPager)findViewById(R.id.pager);

            ActionBar.Tab tabAssetDetails = getSupportActionBar().newTab().setIcon(R.drawable.tab_asset);
            ActionBar.Tab tabClientDetails = null;
            if (ConfigManager.isClientVisible(this)==true) {
                tabClientDetails = getSupportActionBar().newTab().setIcon(R.drawable.ic_action_clients_selected);
            }
            ActionBar.Tab tabJobList = getSupportActionBar().newTab().setIcon(R.drawable.tab_jobs_list);

            tabsAdapter = new AssetDetailPagerAdapterSinglePane(this, getSupportActionBar(),pager, idAsset, idShop);
            tabsAdapter.addTab(tabAssetDetails, AssetDetailsFragment.class);
            // Tab order decides the indexes: with the client tab hidden, the job list sits at
            // index 1 instead of 2, so a restored index selects whichever tab occupies that slot.
            if (tabClientDetails != null) tabsAdapter.addTab(tabClientDetails, ClientDetailsGeneralFragment.class);
            tabsAdapter.addTab(tabJobList, AssetJobListFragment.class);

            getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            if (savedInstanceState!=null) {
                // Falls back to index 1 when the saved state has no tabViewed key.
                getSupportActionBar().setSelectedNavigationItem(savedInstanceState.getInt("tabViewed", 1));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ( item.getItemId()) {
            case android.R.id.home:
                // Up simply finishes, returning to whichever activity started this one.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Show the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putLong("idAsset",idAsset);
        // tabViewed is read back in onCreate to reselect the same tab.
        savedInstanceState.putInt("tabViewed", getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    public void onJobClick(long idAction) {

        // Each job click opens a separate action-details screen for the clicked action id.
        Intent moreInfos = new Intent(this, ActionDetailsActivity.class);
        moreInfos.putExtra("EXTRA_ID_ACTION", idAction);
        startActivity(moreInfos);
    }

}
