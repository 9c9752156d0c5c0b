/*
 * Hosts a cluster task list fragment for one action and order, reading its settings from intent
 * extras, and offers an info dialog from the action bar.
 */
package com.zalvezo.aidoo.UI.measures_tasks;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.InfoClusterTaskDialogFragment;

public class ActionDetailsClusterTaskActivity extends ActionBarActivity
{
    public static final String EXTRA_ACTIONID = "EXTRA_ACTIONID";
    public static final String EXTRA_ORDERID = "EXTRA_ORDERID";
    public static final String EXTRA_DISPLAY_TITLE = "EXTRA_DISPLAY_TITLE";
    public static final String EXTRA_ORDERNAME = "EXTRA_ORDERNAME";
    public static final String EXTRA_READONLY = "EXTRA_READONLY";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // These defaults apply only when the intent has no extras. If extras exist but a key is
        // absent, getLong yields 0 and getString yields null, which the title check handles.
        long actionId = -1;
        long orderId = -1;
        String orderName = "";
        boolean readOnly = false;

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            actionId = extras.getLong(EXTRA_ACTIONID);
        }
        if (extras != null)
        {
            orderId = extras.getLong(EXTRA_ORDERID);
        }
        if (extras != null)
        {
            orderName = extras.getString(EXTRA_ORDERNAME);
        }
        if (extras != null)
        {
            readOnly = extras.getBoolean(EXTRA_READONLY, false);
        }


        // Adding the fragment only when the content container is empty stops a recreated activity,
        // whose fragment the manager restores, from stacking a second copy.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null)
        {
            ActionDetailsClusterTaskListFragment f = ActionDetailsClusterTaskListFragment.newInstance(actionId, readOnly, false, orderId);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        }

        // A null or empty order name falls back to the generic cluster task title.
        if (orderName != null && !orderName.equals("")) getSupportActionBar().setTitle(orderName);
        else getSupportActionBar().setTitle(R.string.clustertask);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Up/home closes the activity; the super call still runs and its result is returned.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The up arrow is enabled here, so it appears once the menu is built.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MenuItem miInfo = menu.add(R.string.skuInfo);

        miInfo.setIcon(R.drawable.ic_action_infosku).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {

                // dialog
                InfoClusterTaskDialogFragment aidooDialog = InfoClusterTaskDialogFragment.newInstance(-1L);
                // The "dialogInfo" tag identifies this dialog in the fragment manager.
                aidooDialog.show(getSupportFragmentManager(), "dialogInfo");

                return true;
            }
        });

        MenuItemCompat.setShowAsAction(miInfo, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

}
