/*
 * Lists the personnel linked to one action and lets the user mark them present or absent. The list
 * comes from a raw SQL query run by an SQLiteCursorLoader, which is restarted after every change
 * so the checkboxes redraw. The selection lives behind PresenceCursorAdapter's static methods: the
 * row taps, the select-all box and the presence and absence buttons read or replace it, and
 * AddAbsencePresenceActivity reads it later. In dual pane the next screens are requested from the
 * host through OnActionDetailsPresenceListener; otherwise the fragment starts those activities
 * itself. Each resume or refresh first updates the order's IsDone flag, then reloads the list.
 */
package com.zalvezo.aidoo.UI.presence;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.adapters.PresenceCursorAdapter;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

import java.util.Locale;

public class ActionDetailsPresenceFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {


    private View headerView;
    private HeaderFragment header;

    private long idAction;
    private long idOrder;

    private Button bPresence;
    private Button bAbsence;
    private LinearLayout llButtonsPresence;
    private LinearLayout llCheckAll;
    private CheckBox cbCheckAll;

    private PresenceCursorAdapter scAdapter;

    /**
     * Host callbacks; null when the host does not implement the interface, a case that only
     * checkPresenceStatus and cleanDetails3 test for.
     */
    private OnActionDetailsPresenceListener oadpl;
    private boolean readOnly = false;
    private boolean dualPane = false;

    /**
     * Implemented by the hosting activity. startPresenceFragment, startSummaryFragment and
     * addPersonnelToWorksite are called only in dual pane; refreshTaskList and cleanDetails3 are
     * called in either mode.
     */
    public interface OnActionDetailsPresenceListener {
        public void refreshTaskList();
        public void cleanDetails3();
        public void startSummaryFragment(long idPersonnel);
        public void startPresenceFragment(int type);
        public void addPersonnelToWorksite();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is caught and leaves oadpl null instead of stopping the attach.
            oadpl = (OnActionDetailsPresenceListener) activity;
        } catch (ClassCastException e) {
        }
    }

    public static ActionDetailsPresenceFragment newInstance(long idAction, long idOrder, boolean readOnly, boolean dualPane) {
        ActionDetailsPresenceFragment f = new ActionDetailsPresenceFragment();
        // Clears the selection left by an earlier list, so each new fragment starts with nobody
        // checked.
        PresenceCursorAdapter.resetCheckedPresence();
        Bundle args = new Bundle();
        args.putLong(ActionDetailsPresenceActivity.EXTRA_ACTIONID, idAction);
        args.putLong(ActionDetailsPresenceActivity.EXTRA_ORDER_ID, idOrder);
        args.putBoolean(ActionDetailsPresenceActivity.EXTRA_ISREADONLY, readOnly);
        args.putBoolean(ActionDetailsPresenceActivity.EXTRA_DUALPANE, dualPane);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_action_details_presence, container, false);

        headerView = v.findViewById(R.id.rootHeaderLayout);
        header = HeaderFragment.initializeLayout(getActivity(), headerView);
        headerView.setBackgroundResource(R.color.backgroundGrey);
        header.setTitleGravity(Gravity.CENTER_VERTICAL);


        llButtonsPresence = (LinearLayout) v.findViewById(R.id.llButtonsPresence);

        bPresence = (Button) v.findViewById(R.id.presence);
        bAbsence = (Button) v.findViewById(R.id.absence);

        bPresence.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SparseIntArray checkedPersonnel = PresenceCursorAdapter.getAllCheckedPresence();

                // Nothing happens unless at least one person is selected. In dual pane the host
                // opens the presence form. Otherwise AddAbsencePresenceActivity starts with
                // availability id -1, which it reads as a new entry, so it keeps the presence type
                // passed here.
                if (checkedPersonnel != null && checkedPersonnel.size() > 0) {
                    if (dualPane)
                        oadpl.startPresenceFragment(AddAbsencePresenceActivity.EXTRA_TYPE_PRESENCE);
                    else {
                        Intent addPresence = new Intent(getActivity(), AddAbsencePresenceActivity.class);
                        addPresence.putExtra(ActionDetailsPresenceActivity.EXTRA_ACTIONID, idAction);
                        addPresence.putExtra(AddAbsencePresenceActivity.EXTRA_TYPE, AddAbsencePresenceActivity.EXTRA_TYPE_PRESENCE);
                        addPresence.putExtra(AddAbsencePresenceActivity.EXTRA_AVAILABILITYID, -1L);
                        startActivity(addPresence);
                    }
                }
            }
        });

        bAbsence.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SparseIntArray checkPresence = PresenceCursorAdapter.getAllCheckedPresence();

                // Same flow as the presence button, with the absence type code.
                if (checkPresence != null && checkPresence.size() > 0) {
                    if (dualPane)
                        oadpl.startPresenceFragment(AddAbsencePresenceActivity.EXTRA_TYPE_ABSENCE);
                    else {
                        Intent addAbsence = new Intent(getActivity(), AddAbsencePresenceActivity.class);
                        addAbsence.putExtra(ActionDetailsPresenceActivity.EXTRA_ACTIONID, idAction);
                        addAbsence.putExtra(AddAbsencePresenceActivity.EXTRA_TYPE, AddAbsencePresenceActivity.EXTRA_TYPE_ABSENCE);
                        addAbsence.putExtra(AddAbsencePresenceActivity.EXTRA_AVAILABILITYID, -1L);
                        startActivity(addAbsence);
                    }
                }
            }
        });

        llCheckAll = (LinearLayout) v.findViewById(R.id.llCheckAll);
        // A tap on the surrounding row flips the box in code before applying it; a tap on the box
        // flips it natively, so the box's own listener only applies the state. cbCheckAll is
        // assigned below, before any click can reach these listeners.
        llCheckAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cbCheckAll.setChecked(!cbCheckAll.isChecked());
                checkAll();
            }
        });
        llCheckAll.setBackgroundResource(R.color.backgroundGrey);

        cbCheckAll = (CheckBox) v.findViewById(R.id.cbCheckAll);

        cbCheckAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAll();
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments are read here, after onCreateView, and the click listeners above read the
        // fields only when clicked.
        idAction = getArguments() != null ? getArguments().getLong(ActionDetailsPresenceActivity.EXTRA_ACTIONID) : -1;
        idOrder = getArguments() != null ? getArguments().getLong(ActionDetailsPresenceActivity.EXTRA_ORDER_ID) : -1;
        readOnly = getArguments() != null ? getArguments().getBoolean(ActionDetailsPresenceActivity.EXTRA_ISREADONLY) : false;
        dualPane = getArguments() != null ? getArguments().getBoolean(ActionDetailsPresenceActivity.EXTRA_DUALPANE) : false;

        // The adapter starts without a cursor; onLoadFinished supplies it.
        scAdapter = new PresenceCursorAdapter(getActivity(), null, 0, idAction, this, readOnly, this);
        setListAdapter(scAdapter);

        // idAction is already set above, so the query built in onCreateLoader targets the right
        // action.
        getLoaderManager().initLoader(0, null, this);
        if (dualPane) {
            createHeaderButton();
            header.setTitleLineVisible();
            header.setTitle(getString(R.string.plannedPersonnel).toUpperCase(Locale.ENGLISH));
        }
    }

    @Override
    public void onResume() {
        // The order status is updated before the list is reloaded.
        checkPresenceStatus();
        getLoaderManager().restartLoader(0, null, this);
        super.onResume();
    }

    /**
     * Check if the task status can pass from to be done to process
     */
    private void checkPresenceStatus() {
        // Reads the order's IsDone flag. When it is 0 and the action has at least one recorded
        // presence or absence, the flag is set to ORDER_DONE. For example, 0 presences and 2
        // absences give 2 > 0, so the order is updated; an order id with no row changes nothing.
        Cursor c = getActivity().getContentResolver().query(MTAidoo.Orders.CONTENT_URI, new String[]{"IsDone"}, "_id=?", new String[]{idOrder + ""}, null);

        if (c.moveToFirst() && c.getInt(c.getColumnIndex("IsDone")) == 0) {
            int numberOfPresence = AvailabilitiesManager.getNumberOfPresence(getActivity(), idAction) + AvailabilitiesManager.getNumberOfAbsence(getActivity(), idAction);

            if (numberOfPresence > 0) {
                ContentValues values = new ContentValues();
                values.put("IsDone", AidooConstants.ORDER_DONE);

                getActivity().getContentResolver().update(MTAidoo.Orders.CONTENT_URI, values, "_id=?", new String[]{idOrder + ""});
            }
        }

        c.close();

        // The host's task list is refreshed whether or not the flag changed.
        if (oadpl != null)
            oadpl.refreshTaskList();
    }

    private void createHeaderButton() {
        // Header buttons are cleared before the add button is put back, because this runs again
        // after every dual-pane load.
        header.removeAllButtons();
        if (!readOnly) {
            header.addButton(null, R.drawable.ic_action_add, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    oadpl.addPersonnelToWorksite();
                }
            });
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Read-only lists ignore taps. Otherwise the selection is replaced by the tapped row
        // alone, keyed by its _id cast to int, and the reload redraws the checkboxes. The summary
        // for that person then opens in the host pane or in its own activity.
        if (!readOnly) {
            PresenceCursorAdapter.resetCheckedPresence();
            SparseIntArray checkPresence = PresenceCursorAdapter.getAllCheckedPresence();
            checkPresence.put((int) id, ActionDetailsPresenceActivity.CHECK);
            PresenceCursorAdapter.setCheckedPresence(checkPresence);

            getLoaderManager().restartLoader(0, null, this);
            if (dualPane)
                oadpl.startSummaryFragment(id);
            else {
                Intent showSummary = new Intent(getActivity(), SummaryAbsencePresenceOfPersonnelActivity.class);
                showSummary.putExtra(ActionDetailsPresenceActivity.EXTRA_ACTIONID, idAction);
                showSummary.putExtra("EXTRA_PERSONNELID", id);
                showSummary.putExtra(ActionDetailsPresenceActivity.EXTRA_DUALPANE, dualPane);
                startActivity(showSummary);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String query = createQuery();

        return new SQLiteCursorLoader(getActivity(), query, null);
    }

    public String createQuery() {
        String actionsTN = "actions";
        String availabilitiesTN = "availabilities";
        String personnelTN = "personnels";

        // Keeps each person who has an action row or an availability row whose parentId is
        // idAction and whose Action_Par is the person's uaid, skipping rows with SRS 3. The two
        // LEFT JOINs and the WHERE on either positive _id act as an either-or match. DISTINCT
        // folds the repeated rows a person gets from several matches: two availabilities give two
        // joined rows but one listed person. Results are sorted by last name, then first name.
        String query = "SELECT DISTINCT " + personnelTN + "._id, " + personnelTN + ".uaid"
                + ", " + personnelTN + ".Mobile, " + personnelTN + ".LastName"
                + ", " + personnelTN + ".FirstName"
                + " FROM " + personnelTN
                + " LEFT JOIN " + actionsTN + " ON " + actionsTN + ".parentId = " + idAction + " AND " + actionsTN
                + ".Action_Par = " + personnelTN + ".uaid AND " + actionsTN
                + ".SRS <> 3"
                + " LEFT JOIN " + availabilitiesTN + " ON " + availabilitiesTN + ".parentId = " + idAction + " AND " + availabilitiesTN
                + ".Action_Par = " + personnelTN + ".uaid AND " + availabilitiesTN
                + ".SRS <> 3"
                + " WHERE " + availabilitiesTN + "._id > 0 OR " + actionsTN + "._id > 0"
                + " ORDER BY " + personnelTN + ".LastName"
                + " ASC , " + personnelTN + ".FirstName ASC";

        return query;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The header's add button exists only in dual pane, and it is rebuilt only while the
        // fragment is attached.
        if (!isDetached() && dualPane)
            createHeaderButton();
        // The select-all row and the presence and absence buttons show only when there is at least
        // one person and editing is allowed; an empty result or a read-only list hides both.
        if (data.getCount() > 0 && !readOnly) {
            llCheckAll.setVisibility(View.VISIBLE);
            llButtonsPresence.setVisibility(View.VISIBLE);
        } else {
            llCheckAll.setVisibility(View.GONE);
            llButtonsPresence.setVisibility(View.GONE);
        }
        scAdapter.swapCursor(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Drops the cursor the loader is about to release, so the adapter stops reading it.
        scAdapter.swapCursor(null);

    }

    private void checkAll() {

        // The selection is always cleared first, so unchecking the box leaves nobody selected.
        PresenceCursorAdapter.resetCheckedPresence();

        if (cbCheckAll.isChecked()) {
            // When checked, the list's own query runs directly on the database and every returned
            // _id is marked CHECK, so the selection matches exactly the rows shown.
            String query = createQuery();

            SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());

            Cursor c = sqliteDB.rawQuery(query, null);

            SparseIntArray checkPresence = PresenceCursorAdapter.getAllCheckedPresence();

            if (c.moveToFirst()) {
                do {
                    checkPresence.put(c.getInt(c.getColumnIndex("_id")), ActionDetailsPresenceActivity.CHECK);
                } while (c.moveToNext());
            }
            c.close();

            PresenceCursorAdapter.setCheckedPresence(checkPresence);
        }
        // Restarting the loader redraws the rows with their new checkbox state.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Lets the host reload after changes made elsewhere, in the same order as onResume.
     */
    public void refresh() {
        checkPresenceStatus();
        getLoaderManager().restartLoader(0, null, this);
    }

    public void cleanDetails3() {
        // Forwarded only when a host listener is attached.
        if (oadpl != null)
            oadpl.cleanDetails3();
    }
}
