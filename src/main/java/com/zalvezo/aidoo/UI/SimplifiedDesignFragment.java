/*
 * Shows the signed-in user, whether the working day is started or stopped, and a card for a single
 * action (job), with the buttons that act on it. The shown action is held in idAction, where -1
 * means none. It is reloaded with the next action to do in onCreateView and onResume, or replaced
 * when one is picked from the list dialog. updateUI draws the header and then calls
 * updateActionUi, which rebuilds the card from the actions table and calls updateButton to choose
 * which action buttons are visible. Clicks either change the action through ActionManager and
 * redraw the card, open other activities, or hand the work to the host activity through
 * OnSimplifiedDesignListener.
 */
package com.zalvezo.aidoo.UI;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.capi.ActionDetailsCapiActivity;
import com.zalvezo.aidoo.UI.dialog.ActionListDialogFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.dialog.AidooSyncStatusDialogFragment;
import com.zalvezo.aidoo.UI.report.postencoding.ReportPostEncodedDetailsActivity;
import com.zalvezo.aidoo.UI.utils.ReasonWhyNotDoneActivity;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ActionTypeManager;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.PersonnelManager;
import com.zalvezo.aidoo.business.ShopManager;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.business.entity.PictureResultToHandle;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.ActionViewableFields;
import com.zalvezo.aidoo.utils.SynchroManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimplifiedDesignFragment extends Fragment
{
    /**
     * Bundle key used both for the fragment arguments written by newInstance and for the action id
     * extra sent to ReasonWhyNotDoneActivity.
     */
    private static final String EXTRA_ACTION_ID = "EXTRA_ACTION_ID";

    private TextView etUserName;
    private TextView etDayStatus;
    private TextView etDay;
    private ImageView ivDayStatus;
    private ImageButton bLogout;
    private Button bStartStopDay;
    private Button btnException;
    private Button btnEditJobType;

    /**
     * Id of the action shown in the card; -1 means there is no action, which hides the card
     * details and every action button.
     */
    private long idAction = -1;
    private FrameLayout flJobStatus;

    /**
     * Host activity cast in onAttach; start, selection, add and synchro requests are sent to it.
     */
    private OnSimplifiedDesignListener osdl;

    private ImageButton btnAccept;
    private ImageButton btnRefuse;
    private ImageButton btnStart;
    private ImageButton btnPostEncode;
    private Button btnDetails;
    private ImageButton btnStop;

    /**
     * Container of the accept and refuse buttons, shown or hidden together with btnAccept in
     * updateButton.
     */
    private LinearLayout llAcceptRefuse;

    /**
     * Stores the action id in the arguments. onCreateView and onResume still set idAction from
     * ActionManager.getNextActionToDo.
     */
    public static SimplifiedDesignFragment newInstance(long idAction)
    {
        SimplifiedDesignFragment f = new SimplifiedDesignFragment();

        Bundle args = new Bundle();
        args.putLong(EXTRA_ACTION_ID, idAction);
        f.setArguments(args);

        return f;
    }

    /**
     * Callbacks the host activity must provide; onAttach fails when it does not implement them.
     */
    public interface OnSimplifiedDesignListener
    {
        /**
         * Called by setIdActionAndRefresh after a new action has been chosen in the list dialog.
         */
        public void onActionSelected(long idAction);

        /**
         * Called from the start button; the host starts or resumes the shown action.
         */
        public void startActionSimplifiedDesign(long idAction);

        /**
         * Called when the list dialog's add button is pressed.
         */
        public void onSimplifiedDesignAddClick();

        /**
         * Called after this fragment has launched a synchro that was not already running.
         */
        public void showSynchro();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast is done once here so every click handler can call osdl without checking its
        // type again.
        try
        {
            osdl = (OnSimplifiedDesignListener) activity;
        }
        catch (ClassCastException e)
        {
            // Rethrown with the activity's name so the message says which interface is missing.
            throw new ClassCastException(activity.toString() + " must implement OnSimplifiedDesignListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.simplified_design, container, false);

        etUserName = (TextView) v.findViewById(R.id.sdtvUserName);
        etDayStatus = (TextView) v.findViewById(R.id.sdtvDayStatus);

        etDay = (TextView) v.findViewById(R.id.sdtvDay);
        bLogout = (ImageButton) v.findViewById(R.id.sdbLogout);
        bStartStopDay = (Button) v.findViewById(R.id.sdbSwitchDayStatus);

        // -1 when ActionManager has no next action; the click handlers below test for this before
        // opening screens.
        idAction = ActionManager.getNextActionToDo(getActivity().getApplicationContext());

        ivDayStatus = (ImageView) v.findViewById(R.id.sdivDayStatus);
        flJobStatus = (FrameLayout) v.findViewById(R.id.sdflJobStatus);

        btnException = (Button) v.findViewById(R.id.sdbException);
        btnException.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Without a shown action there is nothing to build an exception order from, so the
                // click does nothing.
                if (idAction != -1)
                {

                    // A null order means none was created, and then no screen is opened.
                    Order order = OrderManager.createOrderCAPIException(getActivity(), idAction);

                    if (order != null)
                    {
                        // launch
                        Intent i = new Intent(getActivity(), ActionDetailsCapiActivity.class);
                        i.putExtra("EXTRA_ACTIONID", idAction);
                        i.putExtra("EXTRA_ORDERNAME", order.getOrderSubject());
                        i.putExtra("EXTRA_ORDERID", order.getId());
                        startActivity(i);

                    }
                }
            }

        });

        // Visible only when updateUI finds a started day, an action that is not started and the
        // edit option enabled in ConfigManager.
        btnEditJobType = (Button) v.findViewById(R.id.sdbEditJobType);
        btnEditJobType.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (idAction != -1)
                {
                    Intent i = new Intent(getActivity(), ActionTypeActivity.class);
                    // Request code 55 is matched in onActivityResult, which saves the chosen type
                    // on the shown action.
                    startActivityForResult(i, 55);
                }
            }
        });

        // Tapping the card opens the full details of the shown action.
        flJobStatus.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (idAction != -1)
                {
                    Intent i = new Intent(getActivity().getApplicationContext(), ActionDetailsActivity.class);
                    i.putExtra("EXTRA_ID_ACTION", idAction);
                    startActivity(i);
                }
            }
        });

        // Listener
        bLogout.setOnClickListener(new View.OnClickListener()
        {

            // Despite the field name, this button runs a synchro: it turns on the toolbar progress
            // spinner and shows the sync status dialog.
            @Override
            public void onClick(View v)
            {
                // Show progress bar
                ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
                ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminate(true);

                AidooSyncStatusDialogFragment aidooDialog = new AidooSyncStatusDialogFragment();
                aidooDialog.show(getActivity().getSupportFragmentManager(), "dialogSync");

                // A synchro is started, and the host told, only when the service is not already
                // running, so repeated taps don't start a second one.
                if (!SynchroManager.isSynchroServiceRunning(getActivity().getApplicationContext()))
                {
                    SynchroManager.makeSynchro(getActivity().getApplicationContext(), false);
                    osdl.showSynchro();
                }
            }
        });

        // Listener
        bStartStopDay.setOnClickListener(new View.OnClickListener()
        {

            // Both starting and stopping the day go through DayStatusActivity; a stopped day
            // (state 0) opens it directly.
            @Override
            public void onClick(View v)
            {

                if (AvailabilitiesManager.getDayState(getActivity().getApplicationContext()) == 0)
                {
                    Intent intent = new Intent(getActivity().getApplicationContext(), DayStatusActivity.class);
                    // Started from the activity, not the fragment, so the result for request 9999
                    // reaches the activity's onActivityResult and not this fragment's.
                    getActivity().startActivityForResult(intent, 9999);
                }
                else
                {
                    // Stopping the day while the route still has undone actions first asks for
                    // confirmation.
                    if (ActionManager.isThereActionNotDoneForThisRoute(getActivity()))
                    {

                        AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1,
                                getString(R.string.stopDayWithActionNotDone), true, getString(R.string.ok), false, "",
                                true, getString(R.string.cancel));
                        // Button 0 is the confirming button; any other button, such as cancel,
                        // leaves the day as it is.
                        aidooDialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction()
                        {

                            @Override
                            public void doAction(int typeDialog, int button)
                            {
                                // Action Ok
                                if (button == 0)
                                {
                                    Intent intent = new Intent(getActivity().getApplicationContext(), DayStatusActivity.class);
                                    getActivity().startActivityForResult(intent, 9999);

                                }
                            }
                        });
                        // Shown on the fragment's own manager under a fixed tag.
                        aidooDialog.show(getFragmentManager(), "dialogStopDayWithActionNotDone");
                    }
                    else
                    {
                        // No undone actions on the route, so the stop goes ahead without a prompt.
                        Intent intent = new Intent(getActivity().getApplicationContext(), DayStatusActivity.class);
                        getActivity().startActivityForResult(intent, 9999);
                    }
                }
            }
        });

        llAcceptRefuse = (LinearLayout) v.findViewById(R.id.layout_accept_refuse);
        btnAccept = (ImageButton) v.findViewById(R.id.btn_actDet_accept);
        // This button is only visible when updateButton shows accept/refuse, so idAction is a real
        // action here.
        btnAccept.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The action is marked accepted and visited locally, then a synchro is requested
                // so the server gets the change.
                ActionManager.setAcceptAndVisitedAction(getActivity().getApplicationContext(), idAction);
                SynchroManager.makeSynchro(getActivity().getApplicationContext(), true);

                // Update UI
                updateActionUi(idAction);
            }
        });

        btnRefuse = (ImageButton) v.findViewById(R.id.btn_actDet_refuse);
        // When refusal reasons are configured, the user picks one in ReasonWhyNotDoneActivity;
        // otherwise the action is refused at once.
        btnRefuse.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (LabelManager.checkReasonAvailable(getActivity()))
                {
                    Intent iReason = new Intent(getActivity(), ReasonWhyNotDoneActivity.class);
                    iReason.putExtra(EXTRA_ACTION_ID, idAction);
                    // Sends the action id along with a PictureResultToHandle built from fixed
                    // values for ReasonWhyNotDoneActivity to handle.
                    iReason.putExtra("EXTRA_ORDER_TO_HANDLE", new PictureResultToHandle(-1L, 8, 1,
                            3, getString(R.string.picture),
                            6, idAction,
                            1,
                            1));
                    startActivity(iReason);
                }
                else
                {
                    // No reasons to choose from, so the refusal is written now and synchronised.
                    ActionManager.setRefuseAction(getActivity().getApplicationContext(), idAction);
                    SynchroManager.makeSynchro(getActivity().getApplicationContext(), true);
                }

                // Update UI
                updateActionUi(idAction);
            }
        });

        btnStart = (ImageButton) v.findViewById(R.id.btn_actDet_start);
        // The fragment does not start the action itself; the host decides how to start or resume
        // it.
        btnStart.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Ask the activity to start the action
                osdl.startActionSimplifiedDesign(idAction);
            }
        });

        btnStop = (ImageButton) v.findViewById(R.id.btn_actDet_stop);
        // Stopping goes through the details screen, opened with the stop extra set.
        btnStop.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // go action details with stop button activated
                Intent i = new Intent(getActivity().getApplicationContext(), ActionDetailsActivity.class);
                i.putExtra("EXTRA_ID_ACTION", idAction);
                i.putExtra("EXTRA_STOP_ACTION", true);
                startActivity(i);
            }
        });

        btnPostEncode = (ImageButton) v.findViewById(R.id.btn_actDet_postEncode);
        // Opens the post-encoding report for the shown action, passed as the parent id.
        btnPostEncode.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // go post-encoding details of the action
                Intent postEncoded = new Intent(getActivity().getApplicationContext(),
                        ReportPostEncodedDetailsActivity.class);
                postEncoded.putExtra("EXTRA_ACTION_PARENTID", idAction);
                startActivity(postEncoded);
            }
        });

        btnDetails = (Button) v.findViewById(R.id.btn_actDet_details);
        // Lets the user pick another action or add a new one from a list dialog.
        btnDetails.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Open a popup with the action list and an 'Add' button
                final ActionListDialogFragment actionListDialog = ActionListDialogFragment.newInstance();
                // A picked action replaces idAction through setIdActionAndRefresh; the add button
                // goes to the host.
                actionListDialog.setListener(new ActionListDialogFragment.ActionListDialogFragmentListener()
                {

                    @Override
                    public void setIdAction(long idAction)
                    {
                        setIdActionAndRefresh(idAction);
                    }

                    @Override
                    public void onAddClick()
                    {
                        osdl.onSimplifiedDesignAddClick();
                    }
                });

                // The tag dialogAction is looked up in onResume to dismiss a dialog left open.
                actionListDialog.show(getActivity().getSupportFragmentManager(), "dialogAction");
            }
        });

        // Views must all be found before this call, since updateUI and updateButton write to every
        // one of them.
        updateUI();

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Called from outside; the null check covers calls made before onCreateView has found the
     * button.
     */
    public void setSyncIcon(int resSyncIcon)
    {
        if (bLogout != null)
            bLogout.setImageResource(resSyncIcon);
    }

    /**
     * Used by the list dialog. The choice holds until onResume reloads the next action to do.
     */
    public void setIdActionAndRefresh(long idAction)
    {
        // Update the selected action
        this.idAction = idAction;

        // Update UI
        updateActionUi(idAction);

        // Warn Activity to switch on actionSelected
        osdl.onActionSelected(idAction);
    }

    /**
     * Only request 55 (the job type picker) is handled here; a missing type extra is stored as -1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The type picked in ActionTypeActivity goes to the shown job; onResume then redraws its card.
        if (requestCode == 55 && resultCode == Activity.RESULT_OK)
            ActionManager.setActionType(getActivity().getApplicationContext(), idAction,
                    data.getIntExtra(ActionTypeActivity.EXTRA_ACTION_TYPEID, -1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    /**
     * On each return to the fragment, such as after the reason, details or day screens close, the
     * card is reloaded from the database.
     */
    @Override
    public void onResume()
    {
        // Dismiss any ActionListDialogFragment still displayed, its content may be outdated
        ActionListDialogFragment aldf = (ActionListDialogFragment) getFragmentManager().findFragmentByTag(
                "dialogAction");
        // The dialog can still be open when the fragment comes back, and its list may be out of
        // date.
        if (aldf != null)
            aldf.dismiss();

        // Replaces any action chosen in the list dialog with the next action to do.
        idAction = ActionManager.getNextActionToDo(getActivity().getApplicationContext());
        updateUI();
        super.onResume();

    }

    /**
     * Redraws the header and day controls, then the action card.
     */
    public void updateUI()
    {
        // The user id comes from the SyncPrefs file; an empty string means no user is stored.
        String uaid = getActivity().getSharedPreferences("SyncPrefs", 0).getString(
                "PREF_USERID", "");
        String completeName = "";
        // A stored id must be numeric, as Long.parseLong throws NumberFormatException otherwise.
        if (uaid.equals(""))
            completeName = "Unknown !";
        else
            completeName = PersonnelManager.getCompleteNameByUAID(getActivity().getApplicationContext(), Long.parseLong(uaid));

        etUserName.setText(completeName);

        // Day state 0 is drawn as a stopped day: moon icon, no start time, and no exception or job
        // type buttons.
        if (AvailabilitiesManager.getDayState(getActivity().getApplicationContext()) == 0)
        {
            etDay.setVisibility(View.GONE);
            etDayStatus.setText(R.string.dayStopped);
            ivDayStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_moon));
            bStartStopDay.setText(R.string.startDay);
            btnException.setVisibility(View.GONE);
            btnEditJobType.setVisibility(View.GONE);
        }
        else
        {
            // Any other state is drawn as a started day with its start time.
            etDayStatus.setText(R.string.dayStarted);
            ivDayStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_sun));
            etDay.setVisibility(View.VISIBLE);
            etDay.setText(AvailabilitiesManager.getCurrentStartDay(getActivity().getApplicationContext()));
            bStartStopDay.setText(R.string.stopDay);

            // The exception button is shown only when ActionTypeManager finds a matching exception
            // line for the shown action.
            if (idAction != -1)
            {
                if (ActionTypeManager.isThereAnATLineExceptionForThisType(getActivity(), idAction, 0))
                    btnException.setVisibility(View.VISIBLE);
                else
                    btnException.setVisibility(View.GONE);

                // The edit button needs all three checks on the action's order value and config to
                // pass.
                int ordre = ActionManager.getOrderFor(getActivity(), idAction);
                if (ActionManager.showStartButton(getActivity(), ordre) && ActionManager.isActionNotStarted(ordre)
                        && ConfigManager.isEditActionTypeEnabled(getActivity()))
                    btnEditJobType.setVisibility(View.VISIBLE);
                else
                    btnEditJobType.setVisibility(View.GONE);
            }
            else
                btnException.setVisibility(View.GONE);
        }

        // Always reached, so the card and buttons are redrawn even on a stopped day.
        updateActionUi(idAction);

    }

    /**
     * A new card layout is inflated on every call and replaces the old one at the end, so no state
     * from an earlier action stays in the views.
     */
    public void updateActionUi(long idAction)
    {
        FrameLayout flSimpActItem = (FrameLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.simplified_action_item,
                null);
        ImageView img = (ImageView) flSimpActItem.findViewById(R.id.simpActItemImg);
        TextView emptyText = (TextView) flSimpActItem.findViewById(R.id.simpActItemCalendarImg);
        TextView shop = (TextView) flSimpActItem.findViewById(R.id.simpActItemShop);
        TextView date = (TextView) flSimpActItem.findViewById(R.id.simpActItemDate);
        TextView hour = (TextView) flSimpActItem.findViewById(R.id.simpActItemHour);
        TextView type = (TextView) flSimpActItem.findViewById(R.id.simpActItemType);
        TextView action = (TextView) flSimpActItem.findViewById(R.id.simpActItemAction);
        TextView viewableFields = (TextView) flSimpActItem.findViewById(R.id.simpActItemViewableFields);
        ImageView attachment = (ImageView) flSimpActItem.findViewById(R.id.simpActAttachImg);

        // Only a real action is queried; -1 goes to the empty card below.
        if (idAction != -1)
        {
            String query = "SELECT _id AS _id, Action_Objet AS Objet, "
                    + "Action_ordre AS Ordre, Action_Date AS Date, "
                    + "Action_Date_Fin AS DateFin, Societe_Id AS ShopId, "
                    + "StartTime AS StartTime, StopTime AS StopTime, "
                    + "Action_Type AS ActionType, ActionAddrName AS AddrName, "
                    + "strftime(\"%w\",StartTime) AS DayOfWeek, strftime(\"%w\","
                    + "Action_Date) AS DayOfWeekOnActionDate, Action_ordre"
                    + "&3 AS SimpleOrdre, " + "substr(StartTime, 1, 10) AS HourOrdre, "
                    + "0 AS TypeDisplay, " + "(substr(StartTime, 1, 10) = ?) AS ToDo, "
                    + "uaidList AS uaidList FROM actions WHERE _id = ?";

            SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity().getApplicationContext());

            Cursor cursor = sqliteDB.rawQuery(query, new String[]
            { "2000-01-01", idAction + "" });

            // An id with no row leaves the card fields unset and updateButton is not called.
            if (cursor.moveToFirst())
            {
                action.setText(cursor.getString(cursor.getColumnIndex("Objet")));

                // The line limit is a string setting in ConfigPrefs, default "1", and must be
                // numeric or parseInt throws.
                String nbLines = getActivity().getApplicationContext().getSharedPreferences("ConfigPrefs", 0).getString(
                        "CONFIG_FILTER_NB_LINE_LIST_VIEW", "1");
                action.setMaxLines(Integer.parseInt(nbLines));

                // When the row has no address name, the name of the shop linked to the action is
                // looked up instead.
                String shopName = cursor.getString(cursor.getColumnIndex("AddrName"));
                if (shopName == null || shopName.equals(""))
                {
                    shopName = "";
                    // A NumberFormatException from the lookup leaves the shop name empty.
                    try
                    {
                        shopName = ShopManager.getShopNameFor(getActivity().getApplicationContext(),
                                ActionManager.getShopIdFor(getActivity().getApplicationContext(), idAction));
                    }
                    catch (NumberFormatException nfe)
                    {
                    }
                }
                shop.setText(shopName);

                // Hidden unless ActionViewableFields returns some text for this action.
                viewableFields.setVisibility(View.GONE);
                String viewableField = ActionViewableFields.getIntitule(
                        cursor.getLong(cursor.getColumnIndex("_id")), getActivity().getApplicationContext());
                if (!viewableField.equals(""))
                {
                    viewableFields.setVisibility(View.VISIBLE);

                    // cr -> \n
                    String[] ts = viewableField.split("\\\\n");
                    viewableField = "";
                    for (String token : ts)
                        viewableField += token + "\n";

                    // Delete the last \n
                    if (viewableField.length() > 1)
                    {
                        // The loop adds a newline after the last token too, so it is removed: A,
                        // newline, B, newline becomes A, newline, B.
                        char lastchar = viewableField.charAt(viewableField.length() - 1);
                        if (lastchar == '\n')
                            viewableField = viewableField.substring(0, viewableField.length() - 1);
                    }

                    viewableFields.setText(viewableField);
                }

                String actType = cursor.getString(cursor.getColumnIndex("ActionType"));
                // The action type column must hold a number; a type above 0 picks action icons,
                // otherwise availability icons.
                int actTypeId = Integer.parseInt(actType);

                String dateDebut, dateFin;

                // The order value holds the action's status; the ActionManager tests on it choose
                // the icon and which time columns are shown.
                int ordre = cursor.getInt(cursor.getColumnIndex("Ordre"));

                // While in post-encoding, the card shows the planned date range.
                if (ActionManager.isActionPostEncoding(ordre))
                {
                    if (ActionManager.isWorksiteAction(getActivity().getApplicationContext(),
                            cursor.getLong(cursor.getColumnIndex("_id"))))
                        img.setImageResource(R.drawable.team_started);
                    else
                        img.setImageResource(R.drawable.postencoded_blue);

                    dateDebut = cursor.getString(cursor.getColumnIndex("Date"));
                    dateFin = cursor.getString(cursor.getColumnIndex("DateFin"));
                }
                else if (ActionManager.isActionStopped(ordre))
                {
                    if (ActionManager.isActionPostEncoded(ordre))
                    {
                        if (ActionManager.isWorksiteAction(getActivity().getApplicationContext(),
                                cursor.getLong(cursor.getColumnIndex("_id"))))
                            img.setImageResource(R.drawable.team_stopped);
                        else
                            img.setImageResource(R.drawable.postencoded_green);
                    }
                    else if (actTypeId > 0)
                        img.setImageResource(R.drawable.action_stopped);
                    else
                        img.setImageResource(R.drawable.availabilities_accepted);

                    // Once stopped, the real start and stop times are shown.
                    dateDebut = cursor.getString(cursor.getColumnIndex("StartTime"));
                    dateFin = cursor.getString(cursor.getColumnIndex("StopTime"));
                }
                else if (ActionManager.isActionStartedAndNotStopped(ordre))
                {
                    // A started action that is not stopped shows a pause icon when interrupted.
                    if (ActionManager.isActionInterrupted(ordre))
                        img.setImageResource(R.drawable.action_paused);
                    else
                        img.setImageResource(R.drawable.action_started);
                    dateDebut = cursor.getString(cursor.getColumnIndex("StartTime"));
                    // Still running, so the end is shown as ... and is never parsed.
                    dateFin = "...";
                }
                else
                {
                    // Not started: the icon depends on accepted, refused or neither, then on
                    // worksite and type.
                    if (ActionManager.isActionAccepted(ordre))
                    {
                        if (ActionManager.isWorksiteAction(getActivity().getApplicationContext(),
                                cursor.getLong(cursor.getColumnIndex("_id"))))
                            img.setImageResource(R.drawable.team_not_started_accepted);
                        else if (actTypeId > 0)
                            img.setImageResource(R.drawable.action_not_started_accepted);
                        else
                            img.setImageResource(R.drawable.availabilities_accepted);
                    }
                    else if (ActionManager.isActionRefused(ordre))
                    {
                        if (ActionManager.isWorksiteAction(getActivity().getApplicationContext(),
                                cursor.getLong(cursor.getColumnIndex("_id"))))
                            img.setImageResource(R.drawable.team_not_started_refused);
                        else if (actTypeId > 0)
                            img.setImageResource(R.drawable.action_not_started_refused);
                        else
                            img.setImageResource(R.drawable.availabilities_refused);
                    }
                    else
                    {
                        if (ActionManager.isWorksiteAction(getActivity().getApplicationContext(),
                                cursor.getLong(cursor.getColumnIndex("_id"))))
                            img.setImageResource(R.drawable.team_not_started);
                        else if (actTypeId > 0)
                            img.setImageResource(R.drawable.action_not_started);
                        else
                            img.setImageResource(R.drawable.availabilities_refused);
                    }

                    // The planned date range is shown for actions that have not started.
                    dateDebut = cursor.getString(cursor.getColumnIndex("Date"));
                    dateFin = cursor.getString(cursor.getColumnIndex("DateFin"));
                }

                // Times are HH:mm; an end on a different day of the month also shows its day and
                // month.
                SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
                SimpleDateFormat outputFormatDiffEndDay = new SimpleDateFormat("HH:mm (dd-MM)");

                Date dateDebutParsed = null;
                Date dateFinParsed = null;

                // Missing times default to this value, which later makes the date line show the
                // to-do label.
                if (dateDebut == null)
                    dateDebut = "2000-01-01 00:00:00";
                if (dateFin == null)
                    dateFin = "2000-01-01 00:00:00";

                if (dateDebut != null)
                {
                    try
                    {
                        // Times are parsed with the shared MYSQL_TIMESTAMP format; on a parse
                        // error the trace is printed and the parsed values stay null.
                        dateDebutParsed = AidooConstants.MYSQL_TIMESTAMP.parse(dateDebut);
                        if (!dateFin.equals("..."))
                            dateFinParsed = AidooConstants.MYSQL_TIMESTAMP.parse(dateFin);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Only the day of the month is compared, so an end on another day gets the (dd-MM)
                // suffix, e.g. 08:00 - 17:30 on one day, or 22:00 - 01:30 (dd-MM) past midnight.
                if (dateFin != null && !dateFin.equals("..."))
                {
                    // Get start and stop date (to display - changed if the stop
                    // date is not the same Day of the start date)
                    if (dateFinParsed != null && dateDebutParsed.getDate() != dateFinParsed.getDate())
                        dateFin = outputFormatDiffEndDay.format(dateFinParsed);
                    else
                        dateFin = outputFormat.format(dateFinParsed);
                }

                // Format the string
                String time = outputFormat.format(dateDebutParsed) + " - " + dateFin;

                // The start is always shown as HH:mm.
                hour.setText(time);

                SimpleDateFormat outputFormatSeparator = new SimpleDateFormat("dd/MM/yyyy");
                String[] dayOfWeek = getResources().getStringArray(R.array.dayOfWeek);

                // The weekday comes from the start time, or from the planned action date if the
                // action has not started; it indexes the dayOfWeek array.
                int idx = cursor.getInt(cursor.getColumnIndex("DayOfWeek"));
                if (ActionManager.isActionNotStarted(ordre))
                    idx = cursor.getInt(cursor.getColumnIndex("DayOfWeekOnActionDate"));

                // A start on the default day shows the to-do label instead of a weekday and date.
                String dateSeparator = outputFormatSeparator.format(dateDebutParsed);

                if (!dateSeparator.equals("01/01/2000"))
                    dateSeparator = dayOfWeek[idx] + " " + outputFormatSeparator.format(dateDebutParsed);
                else
                    dateSeparator = getString(R.string.todo);

                date.setText(dateSeparator);

                // The type label is looked up under the ACTION_TYPE key using the raw type value.
                type.setText(LabelManager.getIntituleFor(getActivity().getApplicationContext(), "ACTION_TYPE", actType));

                // The attachment icon appears only when ActionManager finds an attachment for this
                // action.
                if (ActionManager.isAnAttachmentForThisAction(getActivity().getApplicationContext(),
                        cursor.getLong(cursor.getColumnIndex("_id"))))
                    attachment.setVisibility(View.VISIBLE);
                else
                    attachment.setVisibility(View.GONE);

                // The placeholder text is only for the no-action case.
                emptyText.setVisibility(View.GONE);

                // The order is read again through ActionManager, not from the cursor, to choose
                // the buttons.
                updateButton(ActionManager.getOrderFor(getActivity(), idAction));
            }
            // Closed on both branches, whether or not a row was found.
            cursor.close();

        }
        else
        {
            // No action: every detail view is hidden and only the placeholder text stays.
            date.setVisibility(View.GONE);
            hour.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            viewableFields.setVisibility(View.GONE);
            attachment.setVisibility(View.GONE);
            shop.setVisibility(View.GONE);
            img.setVisibility(View.GONE);

            emptyText.setVisibility(View.VISIBLE);

            // -1 makes updateButton hide every action button.
            updateButton(-1);
        }

        // The old card is removed before the new one is added, so the frame holds a single card.
        flJobStatus.removeAllViews();

        flJobStatus.addView(flSimpActItem);

    }

    /**
     * Every button starts hidden, so only the checks below decide what is visible; -1 leaves them
     * all hidden.
     */
    private void updateButton(int actionOrdre)
    {
        btnStart.setVisibility(View.GONE);
        btnPostEncode.setVisibility(View.GONE);
        btnAccept.setVisibility(View.GONE);
        btnRefuse.setVisibility(View.GONE);
        btnStop.setVisibility(View.GONE);
        llAcceptRefuse.setVisibility(View.GONE);

        // An action is selected
        if (actionOrdre != -1)
        {
            // Set when accept/refuse is shown, so start and post-encode stay hidden until the user
            // accepts or refuses.
            boolean acceptRefuseButtonShown = false;
            // Accept/refuse depends on config and order only, so it can be shown even when the day
            // is stopped.
            if (ConfigManager.isAcceptActionEnabled(getActivity()))
            {
                if (ActionManager.showAcceptRefuseButton(actionOrdre))
                {
                    btnAccept.setVisibility(View.VISIBLE);
                    llAcceptRefuse.setVisibility(View.VISIBLE);
                    // Refuse needs its own config flag; without it only accept is offered.
                    if (ConfigManager.isRefuseActionEnabled(getActivity()))
                    {
                        btnRefuse.setVisibility(View.VISIBLE);
                    }
                    acceptRefuseButtonShown = true;
                }
            }
            else
            {
                // Accept is disabled: the pair stays hidden and the flag stays false.
                llAcceptRefuse.setVisibility(View.GONE);
                btnAccept.setVisibility(View.GONE);
                btnRefuse.setVisibility(View.GONE);
                acceptRefuseButtonShown = false;
            }

            // started day
            if (AvailabilitiesManager.getDayState(getActivity()) == 1)
            {
                // Start, stop and post-encode are only offered once the day is started (state 1).
                // A running action gets stop; an interrupted one gets start to resume.
                if (ActionManager.isActionStartedAndNotStopped(actionOrdre))
                {
                    if (ActionManager.isActionInterrupted(actionOrdre))
                        btnStart.setVisibility(View.VISIBLE);
                    else
                        btnStop.setVisibility(View.VISIBLE);
                }

                // the accept / refuse button is displayed => do not display the
                // start button
                if (!acceptRefuseButtonShown && ActionManager.showStartButton(getActivity(), actionOrdre)
                        && !ActionManager.isActionRefused(actionOrdre))
                    btnStart.setVisibility(View.VISIBLE);

                // the accept / refuse button is displayed => do not display the
                // postencode button
                if (!acceptRefuseButtonShown && ActionManager.showPostEncodingButton(getActivity(), actionOrdre))
                    btnPostEncode.setVisibility(View.VISIBLE);

            }
        }

    }

}
