/*
 * Hosts the vacation editor. It reads the availability fields from the launching intent, places a
 * VacationFragment built from them in the R.id.titles container unless one is already there, and
 * sets the action bar title. When editing an existing availability or recurrence, it adds a delete
 * menu item that asks for confirmation, deletes through AvailabilitiesManager, starts a
 * synchronisation and finishes with RESULT_OK. The public constants give callers bit flags for
 * days and day parts, default times and the extra keys.
 */
package com.zalvezo.aidoo.UI;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.utils.SynchroManager;

public class VacationActivity extends AppCompatActivity {
    /* Constants */
    public static final int MONDAY = 1;
    /**
     * Each weekday is its own bit, so a set of days fits in one int and is combined with OR.
     */
    public static final int TUESDAY = 2;
    public static final int WEDNESDAY = 4;
    public static final int THURSDAY = 8;
    public static final int FRIDAY = 16;
    public static final int SATURDAY = 32;
    public static final int SUNDAY = 64;
    /**
     * Day parts are separate bits as well, so a whole day is MORNING|AFTERNOON, which is 1|2 = 3.
     */
    public static final int MORNING = 1;
    public static final int AFTERNOON = 2;
    public static final int DEFAULT_WHOLE_DAY = MORNING|AFTERNOON;
    /**
     * Monday to Friday ORs to 1+2+4+8+16 = 31.
     */
    public static final int DEFAULT_MONDAY_FRIDAY = MONDAY|TUESDAY|WEDNESDAY|THURSDAY|FRIDAY;
    /**
     * Default start and stop times in HH:mm form; the whole-day pair spans the morning and
     * afternoon pairs, from 08:00 to 16:00.
     */
    public static final String DEFAULT_WHOLEDAY_STARTTIME = "08:00";
    public static final String DEFAULT_WHOLEDAY_STOPTIME = "16:00";
    public static final String DEFAULT_MORNING_STARTTIME = "08:00";
    public static final String DEFAULT_MORNING_STOPTIME = "12:00";
    public static final String DEFAULT_AFTERNOON_STARTTIME = "12:00";
    public static final String DEFAULT_AFTERNOON_STOPTIME = "16:00";
    /* Intent Extras */
    public static final String EXTRA_AVAILABILITY_ID = "EXTRA_AVAILABILITY_ID";
    public static final String EXTRA_TYPE_ID = "EXTRA_TYPE_ID";
    public static final String EXTRA_BEGIN = "EXTRA_BEGIN";
    public static final String EXTRA_END = "EXTRA_END";
    public static final String EXTRA_COMMENT = "EXTRA_COMMENT";
    public static final String EXTRA_DAY_PARTS = "EXTRA_DAY_PARTS";
    public static final String EXTRA_DAYS_CHOSEN = "EXTRA_DAYS_CHOSEN";
    public static final String EXTRA_RECURRENCE_ID = "EXTRA_RECURRENCE_ID";

    /* Return Constants */
    public static final int PICK_TYPE_ACTIVITY = 1;

    /**
     * -1 means no stored record; onCreateOptionsMenu offers delete only when this or recurrenceId
     * is positive.
     */
    private long availabilityId = -1;
    private long recurrenceId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation);
        String begin;
        String end;
        String comment;
        int typeId;
        int dayParts;
        int daysChosen;

        Bundle extras = getIntent().getExtras();
        // These fallbacks apply only when the intent carries no extras at all; with extras
        // present, a missing key reads as 0 for numbers and null for strings, as Bundle defines.
        availabilityId = extras != null ? extras.getLong(EXTRA_AVAILABILITY_ID) : -1;
        typeId = extras != null ? extras.getInt(EXTRA_TYPE_ID) : -1;
        begin = extras != null ? extras.getString(EXTRA_BEGIN) : "";
        end = extras != null ? extras.getString(EXTRA_END) : "";
        comment = extras != null ? extras.getString(EXTRA_COMMENT) : "";
        dayParts = extras != null ? extras.getInt(EXTRA_DAY_PARTS) : DEFAULT_WHOLE_DAY;
        daysChosen = extras != null ? extras.getInt(EXTRA_DAYS_CHOSEN) : DEFAULT_MONDAY_FRIDAY;
        recurrenceId = extras != null ? extras.getLong(EXTRA_RECURRENCE_ID) : -1;

        // After recreation, the fragment manager restores the fragment already in R.id.titles, so
        // a new one is created only when none is found, which avoids a second copy.
        VacationFragment details = (VacationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.titles);
        if (details == null) {
            details = VacationFragment.newInstance(availabilityId, begin, end, typeId, comment, dayParts, daysChosen, recurrenceId);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.titles, details);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        }
        getSupportActionBar().setTitle(R.string.menuVacation);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the activity, and the call still falls through to super
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setTitle(R.string.menuVacation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Add the menu item for delete
        if (availabilityId > 0 || recurrenceId > 0) {
            MenuItem miDel = menu.add(R.string.delete);
            miDel.setIcon(R.drawable.ic_action_delete).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
                            1,
                            -1, null,
                            -1, getString(R.string.confirmDelete),
                            true, getString(R.string.ok), false, "",
                            true, getString(R.string.cancel));
                    AidooStatusDialogFragment.OnStatusDialogAction listener = new AidooStatusDialogFragment.OnStatusDialogAction() {
                        @Override
                        public void doAction(int typeDialog, int button) {
                            // Only button index 0 deletes; any other index leaves the record alone
                            // and the activity open.
                            switch (button) {
                                case 0:
                                    AvailabilitiesManager.deleteAvailability(getApplicationContext(), availabilityId, recurrenceId);
                                    // Starts a synchronisation with true after the local delete,
                                    // then reports RESULT_OK to the caller before closing.
                                    SynchroManager.makeSynchro(getApplicationContext(), true);
                                    // RESULT = OK
                                    setResult(RESULT_OK);
                                    finish();
                            }
                        }
                    };
                    aidooDialog.setListener(listener);
                    aidooDialog.show(getSupportFragmentManager(), "dialog");
                    return true;
                }
            });
            // Shown in the action bar when space allows, otherwise in the overflow menu.
            MenuItemCompat.setShowAsAction(miDel, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
