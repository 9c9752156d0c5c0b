/*
 * Opens the form that records a presence, absence or pause for the personnel selected in the
 * presence list. It takes the action id, type code, an optional existing availability id and the
 * dual-pane flag from the intent. When an availability id is given, the type comes from that
 * stored availability instead. The values go to AddAbsencePresenceFragment in the content area,
 * and the action bar shows the type as title and, when exactly one person is selected, that
 * person's full name as subtitle.
 */
package com.zalvezo.aidoo.UI.presence;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.adapters.PresenceCursorAdapter;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.business.PersonnelManager;

public class AddAbsencePresenceActivity extends ActionBarActivity implements AddAbsencePresenceFragment.AddAbsencePresenceListener {
    /**
     * Keys that match the intents built by ActionDetailsPresenceFragment.
     */
    public static final String EXTRA_ACTIONID = "EXTRA_ACTIONID";
    public static final String EXTRA_AVAILABILITYID = "EXTRA_AVAILABILITYID";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_DUALPANE = "EXTRA_DUALPANE";

    /**
     * Type codes carried in EXTRA_TYPE and passed on to the fragment.
     */
    public static final int EXTRA_TYPE_ABSENCE = 2;
    public static final int EXTRA_TYPE_PRESENCE = 1;
    public static final int EXTRA_TYPE_PAUSE = 3;


    private long idAction;
    private long idAvailability;
    private int typeOfAvailabilities;
    private boolean dualPane = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras the ids become -1 and the type -1, a code no title case matches.
        idAction = extras != null ? extras.getLong(EXTRA_ACTIONID) : -1;
        idAvailability = extras != null ? extras.getLong(EXTRA_AVAILABILITYID) : -1;
        typeOfAvailabilities = extras != null ? extras.getInt(EXTRA_TYPE) : -1;
        dualPane = extras != null ? extras.getBoolean(EXTRA_DUALPANE) : false;

        // An existing availability of action type -100 is a presence, anything else an absence
        if (idAvailability != -1)
            typeOfAvailabilities = AvailabilitiesManager.getActionTypeFor(this, idAvailability) == -100L ? EXTRA_TYPE_PRESENCE : EXTRA_TYPE_ABSENCE;


        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // On recreation the restored fragment is kept rather than adding a second one.
        if (fragment == null) {
            fragment = AddAbsencePresenceFragment.newInstance(idAction, typeOfAvailabilities, idAvailability, dualPane);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }

        // A type other than the three codes leaves the action-bar title unchanged.
        switch (typeOfAvailabilities) {
            case EXTRA_TYPE_PRESENCE:
                getSupportActionBar().setTitle(R.string.presence);
                break;
            case EXTRA_TYPE_ABSENCE:
                getSupportActionBar().setTitle(R.string.absence);
                break;
            case EXTRA_TYPE_PAUSE:
                getSupportActionBar().setTitle(R.string.pause);
                break;

        }

        // Reads the selection left by the presence list. With 3 people selected no subtitle is
        // set; with 1, that person's name is looked up by the personnel id key.
        SparseIntArray checkedPersonnel = PresenceCursorAdapter.getAllCheckedPresence();

        if (checkedPersonnel.size() == 1) {
            getSupportActionBar().setSubtitle(PersonnelManager.getCompleteNameOfPersonnelId(this, checkedPersonnel.keyAt(0)));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void finishAddAbsencePresence() {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A status dialog tagged "dialog" that is still showing when the activity comes back to
        // the foreground gets dismissed here.
        AidooStatusDialogFragment asdf = (AidooStatusDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
        if (asdf != null) {
            asdf.dismiss();
        }
    }

}
