/*
 * Hosts the presence list for one action in single-pane mode. It reads the action, order,
 * read-only and dual-pane extras and places ActionDetailsPresenceFragment, built from the same
 * four values, in the content area. Unless the list is read-only, it adds an action-bar item that
 * opens AddPersonneToWorksiteActivity for the same action. The fragment reports back through
 * OnActionDetailsPresenceListener, which this activity implements with empty bodies.
 */
package com.zalvezo.aidoo.UI.presence;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;

public class ActionDetailsPresenceActivity extends ActionBarActivity implements ActionDetailsPresenceFragment.OnActionDetailsPresenceListener {

    /**
     * Values stored per personnel id in the selection kept by PresenceCursorAdapter; CHECK marks a
     * selected person.
     */
    public static final int NO_CHECK = 0;
    public static final int CHECK = 1;
    /**
     * Extra keys shared with the fragment's arguments and with the intents the fragment builds.
     */
    public static final String EXTRA_ACTIONID = "EXTRA_ACTIONID";
    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
    public static final String EXTRA_ORDERNAME = "EXTRA_ORDERNAME";
    public static final String EXTRA_ISREADONLY = "EXTRA_ISREADONLY";
    public static final String EXTRA_DUALPANE = "EXTRA_DUALPANE";

    private long idAction;
    private long idOrder;
    private boolean readOnly = false;
    private boolean dualPane = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras both ids become -1 and both flags false.
        idAction = extras != null ? extras.getLong(EXTRA_ACTIONID) : -1;
        idOrder = extras != null ? extras.getLong(EXTRA_ORDER_ID) : -1;
        readOnly = extras != null ? extras.getBoolean(EXTRA_ISREADONLY, false) : false;
        dualPane = extras != null ? extras.getBoolean(EXTRA_DUALPANE, false) : false;

        // After a configuration change the fragment restored into the content area is reused, so a
        // fragment is added only on first creation; without this check a second list would be
        // added on top.
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = ActionDetailsPresenceFragment.newInstance(idAction, idOrder, readOnly, dualPane);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }


        getSupportActionBar().setTitle(R.string.listOfPresence);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up closes this screen and returns to whatever started it.
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The add item exists only when editing is allowed, and it passes the action id and the
        // dual-pane flag so the next screen works on the same action.
        if (!readOnly) {
            MenuItem miAdd = menu.add(R.string.menuActionAdd);
            miAdd.setIcon(R.drawable.ic_action_add)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Intent addPersonne = new Intent(ActionDetailsPresenceActivity.this, AddPersonneToWorksiteActivity.class);
                            addPersonne.putExtra(ActionDetailsPresenceActivity.EXTRA_ACTIONID, idAction);
                            addPersonne.putExtra(ActionDetailsPresenceActivity.EXTRA_DUALPANE, dualPane);
                            startActivity(addPersonne);
                            return true;
                        }
                    });
            MenuItemCompat.setShowAsAction(miAdd, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The fragment calls refreshTaskList and cleanDetails3 in either mode, and the other three
     * only in dual pane; this host takes no action for any of them.
     */
    @Override
    public void addPersonnelToWorksite() {

    }

    @Override
    public void startPresenceFragment(int type) {

    }

    @Override
    public void startSummaryFragment(long idPersonnel) {

    }

    @Override
    public void cleanDetails3() {

    }

    @Override
    public void refreshTaskList() {

    }

}
