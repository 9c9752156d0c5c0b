/*
 * Shows the tasks (orders) of one action in a list, with an optional asset spinner and a
 * horizontal strip of ATLine entries that create orders for the selected asset. onActivityCreated
 * reads the action row and may switch idAction to its parent. It then derives readOnly from the
 * type argument and the Action_ordre values, and starts the loaders that fill the task adapter,
 * the ATLine adapter and the asset spinner. Task clicks, ATLine clicks and the three header
 * buttons all go through doActionFor. That method either builds fragments and passes them to the
 * host through OnActionDetailsTaskListener, or starts a dedicated activity with extras.
 * onCreateLoader reads idAction, type, readOnly and idCurrentAsset, so onActivityCreated must set
 * them before any loader starts.
 */
package com.zalvezo.aidoo.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.activites_parts.ActionDetailsActivitesPartsActivity;
import com.zalvezo.aidoo.UI.activites_parts.ActionDetailsActivitesPartsFragment;
import com.zalvezo.aidoo.UI.attachment.ActionDetailsAttachmentActivity;
import com.zalvezo.aidoo.UI.attachment.ActionDetailsAttachmentFragment;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditActivity;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditFragment;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditListDisplayActivity;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditListDisplayFragment;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditSKUListCollectedActivity;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditSKUListCollectedFragment;
import com.zalvezo.aidoo.UI.capi.ActionDetailsCapiActivity;
import com.zalvezo.aidoo.UI.capi.ActionDetailsCapiFragment;
import com.zalvezo.aidoo.UI.capi.ActionDetailsListOfAllCapiFragment;
import com.zalvezo.aidoo.UI.capi.ActionDetailsMultipleCapiFragment;
import com.zalvezo.aidoo.UI.client.ClientDetailsGeneralFragment;
import com.zalvezo.aidoo.UI.distribution.ActionDetailsDistributionActivity;
import com.zalvezo.aidoo.UI.distribution.ActionDetailsDistributionFragment;
import com.zalvezo.aidoo.UI.measures_tasks.ActionDetailsClusterTaskActivity;
import com.zalvezo.aidoo.UI.measures_tasks.ActionDetailsClusterTaskListFragment;
import com.zalvezo.aidoo.UI.measures_tasks.ActionDetailsMeasurePointActivity;
import com.zalvezo.aidoo.UI.measures_tasks.ActionDetailsMeasurePointListFragment;
import com.zalvezo.aidoo.UI.order.OrderActivity;
import com.zalvezo.aidoo.UI.order.OrderFragment;
import com.zalvezo.aidoo.UI.order.OrderSkuListFragment;
import com.zalvezo.aidoo.UI.photo.ActionDetailsPhotoActivity;
import com.zalvezo.aidoo.UI.photo.ActionDetailsPhotoFragment;
import com.zalvezo.aidoo.UI.presence.ActionDetailsPresenceActivity;
import com.zalvezo.aidoo.UI.presence.ActionDetailsPresenceFragment;
import com.zalvezo.aidoo.UI.signature.SignatureSummaryActivity;
import com.zalvezo.aidoo.UI.signature.SignatureSummaryFragment;
import com.zalvezo.aidoo.UI.signature.SignatureViewSignedActivity;
import com.zalvezo.aidoo.UI.signature.SignatureViewSignedFragment;
import com.zalvezo.aidoo.UI.travel.ActionDetailsTravelInPrestationActivity;
import com.zalvezo.aidoo.UI.travel.ActionDetailsTravelInPrestationFragment;
import com.zalvezo.aidoo.adapters.InsetDecoration;
import com.zalvezo.aidoo.adapters.MyCreateTasksAdapter;
import com.zalvezo.aidoo.adapters.TaskCursorAdapter;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ActionTypeManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.entity.ATLine;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.CreateOfflineReport;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

/**
 * Serves as the callback for its own three cursor loaders and as the click listener of the ATLine
 * recycler adapter, so both kinds of result arrive in the methods below.
 */
public class ActionDetailsTaskFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, MyCreateTasksAdapter.OnItemTaskClickListener {

    /**
     * Negative pseudo order ids sent by the header buttons; doActionFor compares idOrder with them
     * in its default branch. ACTIVITY_SUMMARY also serves as the request code for the signature
     * summary activity.
     */
    public static final int ACTIVITY_SUMMARY = -1;
    public static final int ACTIVITY_ACTION_DETAIL = -2;
    public static final int ACTIVITY_CLIENT_DETAIL = -3;
    /**
     * Request codes passed to startActivityForResult, one per kind of screen that doActionFor
     * opens in the activity path; their values only need to differ from each other.
     */
    private static final int ACTIVITY_PHOTO = 0;
    private static final int ACTIVITY_AUDIT = 1;
    private static final int ACTIVITY_WORKORDER = 2;
    private static final int ACTIVITY_CAPI = 3;
    private static final int ACTIVITY_TRANSACTION = 4;
    private static final int ACTIVITY_SIGNATURE = 5;
    private static final int ACTIVITY_ATTACHMENT = 6;
    private static final int ACTIVITY_COMMANDE = 7;
    private static final int ACTIVITY_TRAVEL = 8;
    private static final int ACTIVITY_PRESENCE = 9;
    private static final int ACTIVITY_DISTRIBUTION = 10;
    private static final int ACTIVITY_MEASUREPOINTAFFECTATION = 11;
    private static final int ACTIVITY_CLUSTERTASK = 12;

    /**
     * Alias of a constant 0 column in the asset query; AssetSpinnerViewBinder intercepts this
     * column and draws a computed status icon instead of the stored value.
     */
    private static final String COLUMN_ASSETS_LIST_ISDONE = "isdone";
    /**
     * Loader ids; onLoadFinished and onLoaderReset dispatch on them, and any id other than the
     * asset and ATLine ids is treated as the order list.
     */
    private static final int LOADER_ORDER_LIST = 0;
    private static final int LOADER_ASSET_LIST = 1;
    private static final int LOADER_ATLINE_LIST = 2;

    /**
     * Starts as the argument id, but onActivityCreated replaces it with the row's parentId when
     * that is not -1, so later queries, order creation and intents all use the parent action.
     */
    private long idAction;
    /**
     * Action_ordre of the action row as first loaded, read before any switch to the parent;
     * ActionManager helpers test it for the editable and stopped cases.
     */
    private int actionOrdre;
    /**
     * Action_ordre of the first child of idAction whose value has bit 1 set and bit 2 clear, or
     * actionOrdre when no such child exists; the started, stopped and interrupted checks use it.
     */
    private int actionOrdreChild;
    private TaskCursorAdapter tcAdapter;
    private OnActionDetailsTaskListener taskListener;
    private Button buttonSummary;
    private Button buttonClientDetails;
    private Button buttonActionDetails;
    private ImageView ivSepClientDetails;
    private ImageView ivSepActionDetails;


    /**
     * Societe_Id of the loaded action row; passed to order creation, to the client details
     * fragment and to several detail screens.
     */
    private long idShop;
    private LinearLayout taskSummariesLinearLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyCreateTasksAdapter mRecyclerAdapter;
    /**
     * True when results go to the host as fragments (dual pane) instead of separate activities;
     * type 2 also forces the fragment path in doActionFor.
     */
    private boolean displayResultInFragment;
    /**
     * Recomputed in onActivityCreated. When true it hides the ATLine recycler and the exception
     * button, selects a different order query, and is passed to the task adapter and to every
     * detail screen.
     */
    private boolean readOnly = false;
    /**
     * Mode argument read in onActivityCreated; the values 1 to 5 choose the read-only rules and
     * header buttons, and type 2 also chooses its own order query and the fragment path.
     */
    private int type = -1;
    private SimpleCursorAdapter assetsListAdapter;
    private LinearLayout layoutAssets;
    private Spinner spiAssets;
    private TextView tvAssetNbDoneNotDone;

    /**
     * Row id of the selected spinner entry; -1 stands for no selection yet or for the appended
     * "other" row. The order query filters on it, and ATLine clicks create orders for it.
     */
    private long idCurrentAsset = -1;
    private ImageButton btnException;
    /**
     * Spinner position of the current asset; onResume moves the selection one row further when
     * this asset has reached status 2 or more.
     */
    private int positionCurrentAsset = 0;

    /**
     * New instance action details tasks.
     *
     * @param idAction                the id action
     * @param displayResultInFragment whether results are displayed in a fragment instead of an activity
     * @param type                    the type
     * @return the action details tasks fragment
     */
    public static ActionDetailsTaskFragment newInstance(long idAction, boolean displayResultInFragment, int type) {
        // Values go into the arguments bundle so they survive a rebuild of the fragment;
        // onActivityCreated reads them back from there, not from fields.
        ActionDetailsTaskFragment f = new ActionDetailsTaskFragment();

        // Pass the parameters as arguments.
        Bundle args = new Bundle();
        args.putLong("idAction", idAction);
        args.putInt("type", type);
        args.putBoolean("displayResultInFragment", displayResultInFragment);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface leaves taskListener null; only the
            // fragment path of doActionFor calls it.
            taskListener = (OnActionDetailsTaskListener) activity;
        } catch (ClassCastException e) {
            // The calling activity does not implement the interface, the listener stays unset
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_action_details_tasks, container, false);

        // The summary row holds three buttons that act as one selection. Each click clears the
        // checked list row and the other buttons, selects itself, and sends its negative pseudo id
        // through doActionFor with firstAction false.
        this.taskSummariesLinearLayout = ((LinearLayout) v.findViewById(R.id.actDetTasksSummaries));
        this.buttonSummary = ((Button) v.findViewById(R.id.idButtonSignatureTaskSummary));
        this.buttonSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectButtons();
                v.setSelected(true);
                doActionFor(ACTIVITY_SUMMARY, false);
            }
        });

        this.buttonActionDetails = ((Button) v.findViewById(R.id.idButtonSignatureTaskActionDetails));
        this.buttonActionDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectButtons();
                v.setSelected(true);
                doActionFor(ACTIVITY_ACTION_DETAIL, false);
            }
        });
        this.ivSepActionDetails = ((ImageView) v.findViewById(R.id.idSepSignatureTaskActionDetails));

        this.buttonClientDetails = ((Button) v.findViewById(R.id.idButtonSignatureTaskClientDetails));
        this.buttonClientDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectButtons();
                v.setSelected(true);
                doActionFor(ACTIVITY_CLIENT_DETAIL, false);
            }
        });
        this.ivSepClientDetails = ((ImageView) v.findViewById(R.id.idSepSignatureTaskClientDetails));

        layoutAssets = ((LinearLayout) v.findViewById(R.id.actDetTasksAssets));
        spiAssets = ((Spinner) v.findViewById(R.id.actDetTasksAssetsSpinner));
        // Picking a spinner row stores its id (-1 for the "other" row) and position, then restarts
        // the order loader, because onCreateLoader filters the task list by idCurrentAsset.
        spiAssets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, View v, int position, long id) {
                idCurrentAsset = id;
                positionCurrentAsset = position;
                getLoaderManager().restartLoader(LOADER_ORDER_LIST, null, ActionDetailsTaskFragment.this);


                // The ATLine strip and the exception button appear only for a real asset in
                // editable mode. The button also needs isThereAnATLineExceptionForThisType to
                // report true for line type 2 on this action.
                if (idCurrentAsset != -1 && !readOnly) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    btnException.setVisibility(ActionTypeManager.isThereAnATLineExceptionForThisType(getActivity(), idAction, 2) ? View.VISIBLE : View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    btnException.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tvAssetNbDoneNotDone = ((TextView) v.findViewById(R.id.actDetTasksAssetsNumbers));

        btnException = ((ImageButton) v.findViewById(R.id.distributionException));
        btnException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an exception order for the current asset; a null result opens nothing.
                // The CAPI activity is started without a request code, so no result comes back
                // here.
                Order order = OrderManager.createOrderCAPIExceptionForAsset(getActivity(), idAction, idCurrentAsset);
                if (order != null) {
                    Intent i = new Intent(getActivity(), ActionDetailsCapiActivity.class);
                    i.putExtra("EXTRA_ACTIONID", idAction);
                    i.putExtra("EXTRA_ORDERNAME", order.getOrderSubject());
                    i.putExtra("EXTRA_ORDERID", order.getId());
                    startActivity(i);
                }
            }
        });


        // The recycler is configured in onActivityCreated, where readOnly is known and the adapter
        // and click listener get attached.
        mRecyclerView = (RecyclerView) v.findViewById(R.id.actDetRecyclerView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no arguments the id is -1. If the query returns no row, idShop and actionOrdre keep
        // their defaults of 0 and idAction is not changed.
        this.idAction = (getArguments() != null) ? getArguments().getLong("idAction", -1) : -1;
        Cursor c = getActivity().getContentResolver().query(MTAidoo.Actions.CONTENT_URI, new String[]{"_id", "Societe_Id", "Action_ordre", "parentId"}, "_id = ?", new String[]{"" + idAction}, null);
        if (c.moveToFirst()) {
            idShop = c.getLong(c.getColumnIndex("Societe_Id"));
            actionOrdre = c.getInt(c.getColumnIndex("Action_ordre"));
            long idActionTmp = c.getLong(c.getColumnIndex("parentId"));
            // A parentId of -1 means the action has no parent. Otherwise the fragment works on the
            // parent from here on, while actionOrdre keeps the value of the row that was first
            // loaded.
            if (idActionTmp != -1) {
                idAction = idActionTmp;
            }
        }

        c.close();

        // Looks among the children of the (possibly parent) action for one whose Action_ordre has
        // bit 1 set and bit 2 clear, and takes the first such value. Example: a child with 5
        // (binary 101) matches; one with 7 (111) does not, since 7 & 2 is 2.
        actionOrdreChild = actionOrdre;
        c = getActivity().getContentResolver().query(MTAidoo.Actions.CONTENT_URI, new String[]{"Action_ordre"}, "parentId = ? AND Action_ordre & ? > 0  AND Action_ordre & ? = 0", new String[]{"" + idAction, "1", "2"}, null);
        if (c.moveToFirst()) {
            actionOrdreChild = c.getInt(c.getColumnIndex("Action_ordre"));
        }
        c.close();

        // getInt("type") has no default here, so a bundle without the key gives 0, which matches
        // none of the type branches and leaves readOnly false.
        displayResultInFragment = (getArguments() != null) ? getArguments().getBoolean("displayResultInFragment", false) : false;
        type = (getArguments() != null) ? getArguments().getInt("type") : -1;

        // Type 2 and 5 are read-only and show the header buttons with the summary preselected.
        // Type 4 is read-only. Type 3 is read-only and shows only the summary button once the
        // child action is stopped. Type 1 stays editable while the child is started, not stopped
        // and not interrupted, or while the action itself is not started but in post-encoding.
        readOnly = false;
        if (type == 2 || type == 5) {
            readOnly = true;
            taskSummariesLinearLayout.setVisibility(View.VISIBLE);
            // displayResultInFragment and type are already assigned above, so for type 2 this
            // first doActionFor takes the fragment path and opens the summary at once; for type 5
            // the path depends on displayResultInFragment.
            if (buttonSummary != null) {
                buttonSummary.setSelected(true);
                doActionFor(ACTIVITY_SUMMARY, false);
            }
            if (!ConfigManager.isSignatureActionDetails(getActivity())) {
                buttonActionDetails.setVisibility(View.GONE);
                ivSepActionDetails.setVisibility(View.GONE);
            }
            if (!ConfigManager.isSignatureClientDetails(getActivity())) {
                buttonClientDetails.setVisibility(View.GONE);
                ivSepClientDetails.setVisibility(View.GONE);
            }
        } else if (type == 4) {
            readOnly = true;
        } else if (type == 3) {
            readOnly = true;
            // The check uses the child's Action_ordre; when it is not stopped, the summary row
            // keeps its layout visibility.
            if (ActionManager.isActionStopped(actionOrdreChild)) {
                taskSummariesLinearLayout.setVisibility(View.VISIBLE);
                buttonActionDetails.setVisibility(View.GONE);
                ivSepActionDetails.setVisibility(View.GONE);
                buttonClientDetails.setVisibility(View.GONE);
                ivSepClientDetails.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            if (ActionManager.isActionStartedAndNotStopped(actionOrdreChild) && !ActionManager.isActionInterrupted(actionOrdreChild)) {
                readOnly = false;
            } else if (ActionManager.isActionNotStarted(actionOrdre) && ActionManager.isActionPostEncoding(actionOrdre)) {
                readOnly = false;
            } else {
                readOnly = true;
            }
        }

        // The asset spinner is used only for types 3 and 1 with the config flag on. The adapter
        // starts without a cursor, and LOADER_ASSET_LIST fills it in onLoadFinished.
        if ((type == 3 || type == 1) && ConfigManager.isAssetListOnTasksVisible(getActivity())) {
            layoutAssets.setVisibility(View.VISIBLE);
            assetsListAdapter = new SimpleCursorAdapter(getActivity(), R.layout.list_tasks_on_asset_item, null,

                    new String[]{COLUMN_ASSETS_LIST_ISDONE, "name", "Libelle_intitule", "description"},
                    new int[]{R.id.spiTasksOnAssetStatus, R.id.spiTasksOnAssetRefName, R.id.spiTasksOnAssetType, R.id.spiTasksOnAssetDescription}, 0);
            // The custom binder handles the status, label and description columns; the name column
            // falls through to default text binding.
            assetsListAdapter.setViewBinder(new AssetSpinnerViewBinder());

            spiAssets.setAdapter(assetsListAdapter);
            getLoaderManager().initLoader(LOADER_ASSET_LIST, null, this);
            // The same rule the spinner listener applies, repeated here because no asset is
            // selected yet when the screen first opens.
            if (readOnly || !ActionTypeManager.isThereAnATLineExceptionForThisType(getActivity(), idAction, 2)) {
                btnException.setVisibility(View.GONE);
            }
        }

        mRecyclerView.setHasFixedSize(true);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView


        final int orientation = LinearLayoutManager.HORIZONTAL;
        // A reversed horizontal layout places the first ATLine item at the end of the strip rather
        // than at its start.
        final boolean reverseLayout = true;
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity(), orientation, reverseLayout);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new InsetDecoration(getActivity()));
        // specify an adapter
        mRecyclerAdapter = new MyCreateTasksAdapter(getActivity());
        // ATLine clicks come back to onItemClick, which finds or creates the order for the current
        // asset.
        mRecyclerAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Loads the ATLine entries for the action's type; onLoadFinished hides the strip when the
        // result is empty or the screen is read-only.
        getLoaderManager().restartLoader(LOADER_ATLINE_LIST, null, this);
        // Hides the strip before any data arrives; onLoadFinished applies the same rule again once
        // the ATLine cursor is loaded.
        if (readOnly) {
            mRecyclerView.setVisibility(View.GONE);
        }
        AidooLog.i(getActivity(), "TEST", "READONLY = " + readOnly + " S&S=" + ActionManager.isActionStartedAndNotStopped(actionOrdreChild) + " I=" + ActionManager.isActionInterrupted(actionOrdreChild) + " NS=" + ActionManager.isActionNotStarted(actionOrdre) + " PE=" + ActionManager.isActionPostEncoding(actionOrdre));
        // The task adapter receives readOnly, type and this fragment as collaborator; it must
        // exist before the order loader is started, because onLoadFinished swaps its cursor.
        tcAdapter = new TaskCursorAdapter(getActivity(), null, 0, readOnly, this, type);
        // Single choice keeps the clicked task checked; unselectButtons clears it when a header
        // button is used.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setListAdapter(tcAdapter);
        // initLoader keeps any existing order loader; onResume, the spinner, and setErrorForOrder
        // restart it whenever the filter or the data changes.
        getLoaderManager().initLoader(LOADER_ORDER_LIST, null, this);
    }

    @Override
    public void onResume() {
        // Reloads the task list on every resume so that changes made in a launched screen show in
        // the rows.
        getLoaderManager().restartLoader(LOADER_ORDER_LIST, null, this);
        if ((type == 3 || type == 1) && ConfigManager.isAssetListOnTasksVisible(getActivity())) {
            getLoaderManager().restartLoader(LOADER_ASSET_LIST, null, this);
            // Once the current asset has status 2 or more, the spinner moves to the next row,
            // which triggers onItemSelected and a reload. Example: with 4 rows the move happens
            // from positions 0 to 2, but not from 3. The count comes from the cursor of the
            // previous load, since the restart above runs asynchronously.
            if (OrderManager.getStatusOfAssetBasedOnOrdersAndItem(getActivity(), idAction, idCurrentAsset) >= 2 && (spiAssets.getAdapter().getCount() - 1) > positionCurrentAsset) {
                spiAssets.setSelection(positionCurrentAsset + 1);
            }
        }
        super.onResume();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Opens the task's first action, then clears the other selections and checks the clicked
        // row; unselectButtons unchecks the current position, so the check must come after it.
        onFirstActionClick(id);
        unselectButtons();
        getListView().setItemChecked(position, true);
    }

    @Override
    public void onItemClick(int position, long id, ATLine atLine) {
        // Reuses the order that matches the current asset, this action and the ATLine's mission
        // type; -1 means none exists, so one is created with the shop id. The id then opens like a
        // first-action click.
        long orderId = OrderManager.getOrderByAssetIdAndActionId(getActivity(), idCurrentAsset, idAction, atLine.getMissionType());
        if (orderId == -1) {
            orderId = OrderManager.createOrderForAssetAndAction(getActivity(), idAction, idShop, idCurrentAsset, atLine.getMissionType());
        }
        doActionFor(orderId, true);
    }


    private void unselectButtons() {
        getListView().setItemChecked(getListView().getCheckedItemPosition(), false);
        buttonSummary.setSelected(false);
        buttonActionDetails.setSelected(false);
        buttonClientDetails.setSelected(false);
    }

    /**
     * Entry points for the task rows: the second action passes firstAction false, which the
     * targets receive as a second-view flag such as EXTRA_SHOW_PRODUCT or EXTRA_TAKEPICTURE.
     */
    public void onSecondActionClick(long id) {
        doActionFor(id, false);
    }

    public void onFirstActionClick(long id) {
        doActionFor(id, true);
    }

    /**
     * Loads the order and dispatches on its WorkOrder. idOrder is either a real order id or one of
     * the negative header pseudo-ids, which are checked only when the work order matches no case.
     */
    private void doActionFor(long idOrder, boolean firstAction) {

        Order order = OrderManager.getOrderById(getActivity(), idOrder);
        long atlineId = order.getAtLineId();
        int workOrder = order.getWorkOrder();

        String orderName = order.getOrderSubject();
        // Falls back to the comment when the subject is null or empty. The CAPI branches keep only
        // the text before the first " > ": "Survey > 10:00" becomes "Survey".
        if (orderName == null || orderName.length() == 0) {
            orderName = order.getComment();
        }

        // Type 2 takes the fragment path even without dual pane. Every branch ends by handing
        // idOrder and the two fragments to the host; either fragment may stay null, for example
        // after the attachment second action.
        if (displayResultInFragment || type == 2) {
            Fragment fragment = null, secondFragment = null;
            switch (workOrder) {
                case AidooConstants.ORDER_COMMANDE_TYPE:
                    // Only order screens fill both slots: the order itself and its SKU list, each
                    // given !firstAction as its second-view flag.
                    fragment = OrderFragment.newInstance(idOrder, readOnly, !firstAction, displayResultInFragment);
                    secondFragment = OrderSkuListFragment.newInstance(idOrder, readOnly, !firstAction);
                    break;
                case AidooConstants.ORDER_PHOTO_TYPE:
                    fragment = ActionDetailsPhotoFragment.newInstance(idAction, !firstAction, readOnly, true, order.getAssetId());
                    break;
                case AidooConstants.ORDER_AUDIT_TYPE:

                    // In type 2 or read-only mode the collected-SKU view is shown. Otherwise bit 1
                    // of the ATLine's line type chooses the audit layout: line type 3 opens the
                    // list display, line type 2 the regular audit fragment.
                    if (type == 2 || readOnly) {
                        fragment = ActionDetailsAuditSKUListCollectedFragment.newInstance(idAction, idOrder);
                    } else {
                        int lineType = OrderManager.getLineTypeForAtLine(getActivity(), atlineId);
                        if ((lineType & 1) > 0) {
                            fragment = ActionDetailsAuditListDisplayFragment.newInstance(idAction, atlineId, idOrder, true, readOnly);
                        } else {
                            fragment = ActionDetailsAuditFragment.newInstance(idAction, atlineId, idOrder, true, readOnly);
                        }
                    }
                    break;
                case AidooConstants.ORDER_WORKORDER_TYPE:
                    fragment = ActionDetailsActivitesPartsFragment.newInstance(idAction, idShop, displayResultInFragment, true, readOnly, (type == 2), !firstAction, idOrder);
                    break;
                case AidooConstants.ORDER_TRANSACTION_TYPE:
                    fragment = ActionDetailsActivitesPartsFragment.newInstance(idAction, idShop, displayResultInFragment, false, readOnly, (type == 2), !firstAction, idOrder);
                    break;
                case AidooConstants.ORDER_CAPI_TYPE:
                case AidooConstants.ORDER_EXCEPTION_TYPE:

                    // The ATLine's atmax decides. With at most one instance, a questionnaire id
                    // other than -1 opens that questionnaire, otherwise the list of all CAPI.
                    // Above one, types other than 1 still open the single order. Type 1 in
                    // editable mode with at least one questionnaire already done for this action
                    // and asset opens the multiple-CAPI view instead.
                    int nbMax = OrderManager.getATMaxForAtLine(getActivity(), atlineId);
                    if (nbMax <= 1) {
                        if (order.getQuestionnaireId() != -1) {
                            fragment = ActionDetailsCapiFragment.newInstance(idOrder, displayResultInFragment, readOnly, true);
                        } else {
                            fragment = ActionDetailsListOfAllCapiFragment.newInstance(idOrder);
                        }
                    } else {
                        if (type != 1) {
                            fragment = ActionDetailsCapiFragment.newInstance(idOrder, displayResultInFragment, readOnly, true);
                        } else {
                            if (!readOnly && OrderManager.getNumberOfQuestionnaireDoneForThisAction(getActivity(), order.getQuestionnaireId(), idAction, order.getAssetId()) != 0) {
                                String orderNameWithoutHours = orderName.split(" > ")[0];
                                fragment = ActionDetailsMultipleCapiFragment.newInstance(idAction, order.getQuestionnaireId(), readOnly, atlineId, orderNameWithoutHours, order.getAssetId());
                            } else {
                                fragment = ActionDetailsCapiFragment.newInstance(idOrder, displayResultInFragment, readOnly, true);
                            }
                        }
                    }
                    break;
                case AidooConstants.ORDER_ATTACHMENT_TYPE:
                    // The first action opens the attachments and marks the order done. The second
                    // action only builds the offline report for the action and leaves both
                    // fragments null.
                    if (firstAction) {
                        fragment = ActionDetailsAttachmentFragment.newInstance(idAction, true, -1, idOrder);
                        OrderManager.updateOrderIsDone(getActivity(), idOrder, AidooConstants.ORDER_DONE);
                    } else {
                        CreateOfflineReport cor = new CreateOfflineReport(idAction, getActivity());
                        cor.createOfflineReport();

                    }
                    break;
                case AidooConstants.ORDER_DISTRIBUTION_TYPE:
                case AidooConstants.ORDER_LOSOPDRACHT_TYPE:
                    // Distribution orders are opened with the mission id looked up from the order,
                    // and with the current asset so the screen works on the selected asset.
                    long idMission = OrderManager.getMissionId(getActivity(), idOrder);
                    fragment = ActionDetailsDistributionFragment.newInstance(idAction, idOrder, idMission, readOnly, idCurrentAsset);
                    break;
                case AidooConstants.ORDER_SIGNATURE_TYPE:
                    fragment = SignatureViewSignedFragment.newInstance(idAction, idOrder, true);
                    break;
                case AidooConstants.ORDER_TRAVEL_TYPE:
                    fragment = ActionDetailsTravelInPrestationFragment.newInstance(idAction, idOrder, idShop, readOnly);
                    break;
                case AidooConstants.ORDER_PRESENCE_TYPE:
                    fragment = ActionDetailsPresenceFragment.newInstance(idAction, idOrder, readOnly, displayResultInFragment);
                    break;
                case AidooConstants.ORDER_MEASUREPOINTAFFECTATION_TYPE:
                    fragment = ActionDetailsMeasurePointListFragment.newInstance(idAction, readOnly, false, idOrder, -1);
                    // Opening a not-done order in editable mode moves it to in-progress; orders
                    // already in progress or done keep their state.
                    if (!readOnly && order.getIsDone() == AidooConstants.ORDER_NOT_DONE) {
                        OrderManager.updateOrderIsDone(getActivity(), idOrder, AidooConstants.ORDER_IN_PROGRESS);
                    }
                    break;
                case AidooConstants.ORDER_CLUSTERTASK_TYPE:
                    fragment = ActionDetailsClusterTaskListFragment.newInstance(idAction, readOnly, false, idOrder);
                    if (!readOnly && order.getIsDone() == AidooConstants.ORDER_NOT_DONE) {
                        OrderManager.updateOrderIsDone(getActivity(), idOrder, AidooConstants.ORDER_IN_PROGRESS);
                    }
                    break;
                default:
                    // Reached for the header pseudo-ids, which are compared against idOrder; any
                    // other work order that no case matches leaves the fragment null.
                    if (idOrder == ACTIVITY_SUMMARY) {
                        fragment = SignatureSummaryFragment.newInstance(idAction);
                    } else if (idOrder == ACTIVITY_ACTION_DETAIL) {
                        fragment = ActionDetailsGeneralFragment.newInstance(idAction, displayResultInFragment, true, false, (type == 2));
                    } else if (idOrder == ACTIVITY_CLIENT_DETAIL) {
                        fragment = ClientDetailsGeneralFragment.newInstance(idShop, false);
                    }
                    break;
            }
            // The host decides where the fragments go; it receives idOrder as well, so it can tell
            // the header pseudo-ids apart from real orders.
            taskListener.doActionForOrderClicked(idOrder, fragment, secondFragment);
        } else {
            // Activity path: each screen gets the ids it needs under its own extra keys, and a
            // request code taken from the ACTIVITY_ constants.
            Intent i = null;
            switch (workOrder) {

                case AidooConstants.ORDER_WORKORDER_TYPE:
                    i = new Intent(getActivity(), ActionDetailsActivitesPartsActivity.class);
                    i.putExtra("EXTRA_ACTIONID", idAction);
                    i.putExtra("EXTRA_ORDERID", idOrder);
                    i.putExtra("EXTRA_ORDERNAME", orderName);
                    i.putExtra("EXTRA_SHOPID", idShop);
                    i.putExtra("EXTRA_ISACTIVITY", true);
                    i.putExtra("EXTRA_ISREADONLY", readOnly);
                    // The second action opens the same screen with EXTRA_SHOW_PRODUCT set; the
                    // first action leaves the extra absent.
                    if (!firstAction) {
                        i.putExtra("EXTRA_SHOW_PRODUCT", true);
                    }
                    startActivityForResult(i, ACTIVITY_WORKORDER);
                    break;
                case AidooConstants.ORDER_TRANSACTION_TYPE:
                    i = new Intent(getActivity(), ActionDetailsActivitesPartsActivity.class);
                    i.putExtra("EXTRA_ACTIONID", idAction);
                    i.putExtra("EXTRA_ORDERNAME", orderName);
                    i.putExtra("EXTRA_SHOPID", idShop);
                    i.putExtra("EXTRA_ISACTIVITY", false);
                    i.putExtra("EXTRA_ISREADONLY", readOnly);
                    i.putExtra("EXTRA_ORDERID", idOrder);
                    if (!firstAction) {
                        i.putExtra("EXTRA_SHOW_PRODUCT", true);
                    }
                    startActivityForResult(i, ACTIVITY_TRANSACTION);
                    break;
                case AidooConstants.ORDER_CAPI_TYPE:
                case AidooConstants.ORDER_EXCEPTION_TYPE:
                    i = new Intent(getActivity(), ActionDetailsCapiActivity.class);
                    i.putExtra("EXTRA_ACTIONID", idAction);
                    // The activity receives the shortened name, the order, its ATLine and the
                    // read-only flag; unlike the fragment path, no atmax check is made here.
                    String orderNameWithoutHours = orderName.split(" > ")[0];
                    i.putExtra("EXTRA_ORDERNAME", orderNameWithoutHours);
                    i.putExtra("EXTRA_ORDERID", idOrder);
                    i.putExtra("EXTRA_ATLINEID", atlineId);
                    i.putExtra("EXTRA_READONLY", readOnly);
                    startActivityForResult(i, ACTIVITY_CAPI);
                    break;
                case AidooConstants.ORDER_ATTACHMENT_TYPE:
                    if (firstAction) {
                        // In this path the attachment order is marked done only when editable,
                        // before its screen opens; the second action again builds the offline
                        // report without starting an activity.
                        if (!readOnly) {
                            OrderManager.updateOrderIsDone(getActivity(), idOrder, AidooConstants.ORDER_DONE);
                        }
                        i = new Intent(getActivity(), ActionDetailsAttachmentActivity.class);
                        i.putExtra("EXTRA_ACTIONID", idAction);
                        i.putExtra("EXTRA_ORDERNAME", orderName);
                        i.putExtra("EXTRA_SHOPID", idShop);
                        i.putExtra("EXTRA_ORDERID", idOrder);
                        startActivityForResult(i, ACTIVITY_ATTACHMENT);
                    } else {
                        CreateOfflineReport cor = new CreateOfflineReport(idAction, getActivity());
                        cor.createOfflineReport();
                    }
                    break;
                case AidooConstants.ORDER_DISTRIBUTION_TYPE:
                case AidooConstants.ORDER_LOSOPDRACHT_TYPE:
                    i = new Intent(getActivity(), ActionDetailsDistributionActivity.class);
                    i.putExtra("EXTRA_ACTIONID", idAction);
                    i.putExtra("EXTRA_ORDERID", idOrder);
                    i.putExtra("EXTRA_READONLY", readOnly);
                    i.putExtra("EXTRA_ASSETID", idCurrentAsset);
                    startActivityForResult(i, ACTIVITY_DISTRIBUTION);
                    break;
                case AidooConstants.ORDER_AUDIT_TYPE:
                    // Read-only opens the collected-SKU activity with its own extra keys. Editable
                    // mode uses bit 1 of the line type to choose between the list display and the
                    // regular audit.
                    if (readOnly) {
                        i = new Intent(this.getActivity(), ActionDetailsAuditSKUListCollectedActivity.class);
                        i.putExtra("EXTRA_ID_DETAIL", idAction);
                        i.putExtra("EXTRA_ID_ORDER", idOrder);
                    } else {

                        int lineType = OrderManager.getLineTypeForAtLine(getActivity(), atlineId);
                        if ((lineType & 1) > 0) {
                            i = new Intent(getActivity(), ActionDetailsAuditListDisplayActivity.class);
                            i.putExtra("EXTRA_ACTIONID", idAction);
                            i.putExtra("EXTRA_ORDERNAME", orderName);
                            i.putExtra("EXTRA_ORDERID", idOrder);
                            i.putExtra("EXTRA_ATLINEID", atlineId);
                            i.putExtra("EXTRA_READONLY", readOnly);
                        } else {
                            i = new Intent(getActivity(), ActionDetailsAuditActivity.class);
                            i.putExtra("EXTRA_ACTIONID", idAction);
                            i.putExtra("EXTRA_ORDERNAME", orderName);
                            i.putExtra("EXTRA_ORDERID", idOrder);
                            i.putExtra("EXTRA_ATLINEID", atlineId);
                            i.putExtra("EXTRA_READONLY", readOnly);
                        }
                    }
                    startActivityForResult(i, ACTIVITY_AUDIT);
                    break;
                case AidooConstants.ORDER_PHOTO_TYPE:
                    i = new Intent(getActivity(), ActionDetailsPhotoActivity.class);
                    i.putExtra("EXTRA_ACTIONID", idAction);
                    i.putExtra("EXTRA_ASSETID", order.getAssetId());
                    i.putExtra("EXTRA_ORDERNAME", orderName);
                    i.putExtra("EXTRA_READONLY", readOnly);

                    // For photos the second action adds EXTRA_TAKEPICTURE; the asset comes from
                    // the order, not from the spinner.
                    if (!firstAction) {
                        i.putExtra("EXTRA_TAKEPICTURE", true);
                    }
                    startActivityForResult(i, ACTIVITY_PHOTO);
                    break;
                case AidooConstants.ORDER_SIGNATURE_TYPE:
                    i = new Intent(getActivity(), SignatureViewSignedActivity.class);
                    i.putExtra("EXTRA_ACTIONID", idAction);
                    i.putExtra("EXTRA_ORDERNAME", orderName);
                    i.putExtra("EXTRA_ORDERID", idOrder);
                    startActivityForResult(i, ACTIVITY_SIGNATURE);
                    break;
                case AidooConstants.ORDER_TRAVEL_TYPE:
                    i = new Intent(getActivity(), ActionDetailsTravelInPrestationActivity.class);
                    i.putExtra("EXTRA_ACTIONID", idAction);
                    i.putExtra("EXTRA_ISREADONLY", readOnly);
                    i.putExtra("EXTRA_ORDERID", idOrder);
                    i.putExtra("EXTRA_SHOPID", idShop);
                    i.putExtra("EXTRA_ORDERNAME", orderName);
                    startActivityForResult(i, ACTIVITY_TRAVEL);
                    break;
                case AidooConstants.ORDER_PRESENCE_TYPE:
                    i = new Intent(getActivity(), ActionDetailsPresenceActivity.class);
                    i.putExtra("EXTRA_ACTIONID", idAction);
                    i.putExtra("EXTRA_ISREADONLY", readOnly);
                    i.putExtra("EXTRA_ORDERNAME", orderName);
                    i.putExtra("EXTRA_ORDER_ID", idOrder);
                    i.putExtra("EXTRA_DUALPANE", displayResultInFragment);
                    startActivityForResult(i, ACTIVITY_PRESENCE);
                    break;
                case AidooConstants.ORDER_COMMANDE_TYPE:
                    i = new Intent(getActivity(), OrderActivity.class);
                    i.putExtra("EXTRA_COMMANDEID", idOrder);
                    i.putExtra("EXTRA_READONLY", readOnly);
                    if (!firstAction) {
                        i.putExtra("EXTRA_SHOW_PRODUCT", true);
                    }
                    startActivityForResult(i, ACTIVITY_COMMANDE);
                    break;
                case AidooConstants.ORDER_MEASUREPOINTAFFECTATION_TYPE:
                    // Same not-done to in-progress rule as in the fragment path, applied before
                    // the measure point activity starts.
                    if (!readOnly && order.getIsDone() == AidooConstants.ORDER_NOT_DONE) {
                        OrderManager.updateOrderIsDone(getActivity(), idOrder, AidooConstants.ORDER_IN_PROGRESS);
                    }
                    i = new Intent(this.getActivity(), ActionDetailsMeasurePointActivity.class);
                    i.putExtra("EXTRA_ACTIONID", idAction);
                    i.putExtra("EXTRA_ORDERID", idOrder);
                    i.putExtra("EXTRA_ORDERNAME", orderName);
                    i.putExtra("EXTRA_READONLY", readOnly);
                    startActivityForResult(i, ACTIVITY_MEASUREPOINTAFFECTATION);
                    break;
                case AidooConstants.ORDER_CLUSTERTASK_TYPE:
                    if (!readOnly && order.getIsDone() == AidooConstants.ORDER_NOT_DONE) {
                        OrderManager.updateOrderIsDone(getActivity(), idOrder, AidooConstants.ORDER_IN_PROGRESS);
                    }
                    i = new Intent(this.getActivity(), ActionDetailsClusterTaskActivity.class);
                    i.putExtra("EXTRA_ACTIONID", idAction);
                    i.putExtra("EXTRA_ORDERID", idOrder);
                    i.putExtra("EXTRA_ORDERNAME", orderName);
                    i.putExtra("EXTRA_READONLY", readOnly);
                    startActivityForResult(i, ACTIVITY_CLUSTERTASK);
                    break;
                // Work orders that match no case, the header pseudo-ids included, open the
                // signature summary for the action with request code ACTIVITY_SUMMARY.
                default:
                    i = new Intent(getActivity(), SignatureSummaryActivity.class);
                    i.putExtra("EXTRA_ACTIONID", idAction);
                    startActivityForResult(i, ACTIVITY_SUMMARY);
                    break;
            }
        }
    }

    /**
     * Marks the order in the task adapter, then restarts the order loader so the rows are bound
     * again with the flag.
     */
    public void setErrorForOrder(long orderId, boolean isDone) {
        tcAdapter.setErrorForOrder(orderId, isDone);
        getLoaderManager().restartLoader(LOADER_ORDER_LIST, null, this);
    }

    /**
     * Reopens the given order as a first-action click, choosing the fragment or activity path
     * again with the current flags.
     */
    public void activityResultFrom(long orderId) {
        doActionFor(orderId, true);
    }

    /**
     * Builds one of three loaders: the asset list from raw SQL, the ATLine list through the
     * content provider, or the task list from raw SQL. The shape of the task query depends on
     * type, the asset config flag, idCurrentAsset and readOnly.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String ordersTN = "orders";
        String skusTN = "skus";
        String assetsTN = "assets";
        String itemTN = "item";
        AsyncTaskLoader loader;
        if (id == LOADER_ASSET_LIST) {
            // The label language comes from the SyncPrefs key PREF_LANGUAGE and falls back to
            // "EN".
            SharedPreferences syncPrefs = getActivity().getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
            String libelleTN = "libelles";
            // Lists assets that have an order for this action with SRS other than 3, or an item
            // with this TargetId. DISTINCT folds the duplicates the two left joins produce. The
            // label is joined from libelles in the chosen language, and the display name is
            // "reference - name".
            String query = "SELECT DISTINCT " + assetsTN + "._id as _id, "
                    + assetsTN + ".reference || ' - ' || " + assetsTN + ".name AS name, "
                    + libelleTN + ".Libelle_intitule as Libelle_intitule, "
                    + assetsTN + ".identification as identification, "
                    + assetsTN + ".description as description, "
                    + "0 AS " + COLUMN_ASSETS_LIST_ISDONE + ", "
                    + assetsTN + ".SortOrder"
                    + " FROM " + assetsTN
                    + " LEFT JOIN " + ordersTN + " ON " + ordersTN + ".AssetId=" + assetsTN + "._id AND " + ordersTN + ".TargetId=? AND " + ordersTN + ".SRS <> 3"
                    + " LEFT JOIN " + itemTN + " ON " + itemTN + ".assetid=" + assetsTN + "._id AND " + itemTN + ".TargetId=?"
                    + " LEFT JOIN " + libelleTN + " ON " + libelleTN + ".Libelle_Ordre=" + assetsTN + ".TypeId AND " + libelleTN + ".libelle_objet_type=? AND " + libelleTN + ".Libelle_Objet_intitule=? AND " + libelleTN + ".Libelle_Langue=? "
                    + " WHERE " + ordersTN + ".AssetId IS NOT NULL"
                    + " OR " + itemTN + ".assetid IS NOT NULL"
                    + " ORDER BY " + assetsTN + ".SortOrder"
                    + ", " + assetsTN + ".name COLLATE NOCASE ASC"
                    + ", " + assetsTN + ".reference COLLATE NOCASE ASC";
            // Values follow the placeholders in order: the orders TargetId, the item TargetId, the
            // libelle object type, the object title and the language.
            String[] parameters
                    = new String[]{"" + idAction, "" + idAction, "SKU", "ProductDisplay", syncPrefs.getString("PREF_LANGUAGE", "EN")};
            loader = new SQLiteCursorLoader(getActivity(), query, parameters);
        } else if (id == LOADER_ATLINE_LIST) {
            // ATLine rows for the action's type, with LineType 2 and a mission type other than 25,
            // sorted by lineorder so the strip follows the configured order.
            loader = new CursorLoader(getActivity(), MTAidoo.ATLine.CONTENT_URI, new String[]{"_id",
                    "serverId",
                    "missiontype",
                    "targetid",
                    "atmax",
                    "atmin",
                    "lineorder",
                    "LineType",
                    "typeid",
                    "atlinelabelid"
            }, "typeid = ? AND LineType= ? AND missiontype!=?",
                    new String[]{"" + ActionManager.getActionTypeFor(getActivity(), idAction), "2", "25"}
                    , "lineorder");
        } else {
            String query;
            String[] parameters;
            // Orders
            if (type == 2) {
                // Type 2 lists orders of this action with IsDone 2 or more, plus those with IsDone
                // 1 whose WorkOrder is 27 or 28. There is no GROUP BY or SRS filter in this
                // variant.
                query = "SELECT DISTINCT " + ordersTN + "._id"
                        + ", " + ordersTN + ".TypeId"
                        + ", " + ordersTN + ".ATLineId"
                        + ", " + ordersTN + ".IsDone"
                        + ", " + ordersTN + ".OrderDate"
                        + ", " + ordersTN + ".QuestionnaireId"
                        + ", " + ordersTN + ".TargetId"
                        + ", " + ordersTN + ".WorkOrder"
                        + ", " + ordersTN + ".OrderSubject"
                        + ", " + ordersTN + ".AssetId"
                        + ", commentaire"
                        + " FROM " + ordersTN
                        + " WHERE " + ordersTN + ".TargetId=?"
                        + " AND (" + ordersTN + ".IsDone >= ?"
                        + " OR ("
                        + ordersTN + ".IsDone = ? AND " + ordersTN + ".WorkOrder IN (?,?)"
                        + "))";
                parameters = new String[]{"" + idAction, "2", "1", "27", "28"};
            } else if (ConfigManager.isAssetListOnTasksVisible(getActivity())) {
                // The "other" bucket: orders with AssetId -1 and no item on their mission,
                // excluding WorkOrder 9 and SRS 3. GROUP BY keeps one row per work order, asset,
                // questionnaire, ATLine and mission.
                if (idCurrentAsset == -1) {
                    query = "SELECT DISTINCT " + ordersTN + "._id as _id"
                            + ", " + ordersTN + ".TypeId as TypeId"
                            + ", " + ordersTN + ".ATLineId as ATLineId"
                            + ", " + ordersTN + ".IsDone as IsDone"
                            + ", " + ordersTN + ".OrderDate as OrderDate"
                            + ", " + ordersTN + ".QuestionnaireId as QuestionnaireId"
                            + ", " + ordersTN + ".TargetId as TargetId"
                            + ", " + ordersTN + ".WorkOrder as WorkOrder"
                            + ", " + ordersTN + ".OrderSubject as OrderSubject"
                            + ", " + ordersTN + ".AssetId as AssetId"
                            + ", " + ordersTN + ".commentaire as commentaire"
                            + ", " + itemTN + ".ItemStatus as ItemStatus"
                            + " FROM " + ordersTN
                            + " LEFT JOIN " + itemTN + " ON " + itemTN + ".TourLineId=" + ordersTN + ".MissionId"
                            + " WHERE " + ordersTN + ".TargetId=?"
                            + " AND " + ordersTN + ".WorkOrder <> ?"
                            + " AND " + ordersTN + ".SRS <> 3"
                            + " AND (" + ordersTN + ".AssetId=-1"
                            + " AND " + itemTN + "._id IS NULL"
                            + " )"
                            + " GROUP BY " + ordersTN + ".WorkOrder"
                            + ", " + ordersTN + ".AssetId"
                            + ", " + ordersTN + ".QuestionnaireId"
                            + ", " + ordersTN + ".ATLineId"
                            + "," + ordersTN + ".MissionId"
                            + " ORDER BY " + ordersTN + "._id";
                    parameters = new String[]{"" + idAction, "9"};
                } else {
                    // For a chosen asset, the item join is limited to that asset. A row is kept
                    // when the order targets the asset, or when its mission has an item of that
                    // asset.
                    query = "SELECT DISTINCT " + ordersTN + "._id as _id"
                            + ", " + ordersTN + ".TypeId as TypeId"
                            + ", " + ordersTN + ".ATLineId as ATLineId"
                            + ", " + ordersTN + ".IsDone as IsDone"
                            + ", " + ordersTN + ".OrderDate as OrderDate"
                            + ", " + ordersTN + ".QuestionnaireId as QuestionnaireId"
                            + ", " + ordersTN + ".TargetId as TargetId"
                            + ", " + ordersTN + ".WorkOrder as WorkOrder"
                            + ", " + ordersTN + ".OrderSubject as OrderSubject"
                            + ", " + ordersTN + ".AssetId as AssetId"
                            + ", " + ordersTN + ".commentaire as commentaire"
                            + ", " + itemTN + ".ItemStatus as ItemStatus"
                            + " FROM " + ordersTN
                            + " LEFT JOIN " + assetsTN + " ON " + assetsTN + "._id=" + ordersTN + ".AssetId"
                            + " LEFT JOIN " + itemTN + " ON " + itemTN + ".TourLineId=" + ordersTN + ".MissionId"
                            + " AND " + itemTN + ".assetid= ?"
                            + " WHERE " + ordersTN + ".TargetId=?"
                            + " AND " + ordersTN + ".WorkOrder <> ?"
                            + " AND " + ordersTN + ".SRS <> 3"
                            + " AND (" + ordersTN + ".AssetId=?"
                            + " OR " + itemTN + "._id IS NOT NULL"
                            + " )"
                            + " GROUP BY " + ordersTN + ".WorkOrder"
                            + ", " + ordersTN + ".AssetId"
                            + ", " + ordersTN + ".QuestionnaireId"
                            + ", " + ordersTN + ".ATLineId"
                            + "," + ordersTN + ".MissionId"
                            + " ORDER BY " + ordersTN + "._id";
                    // Values follow the placeholders in order: the asset in the join, the action,
                    // the excluded work order 9, and the asset in the WHERE clause.
                    parameters = new String[]{"" + idCurrentAsset, "" + idAction, "9", "" + idCurrentAsset};
                }
            } else {
                if (readOnly) {
                    // Calls createMeasurePointAffectationAndClusterTaskOrders before building the
                    // query, so anything it writes is part of this load.
                    OrderManager.createMeasurePointAffectationAndClusterTaskOrders(getActivity(), idAction, idShop);
                    // Orders with WorkOrder 1 are kept only when some SKU of skuType 1 exists;
                    // other work orders pass. The left join without a row link repeats each order
                    // per SKU, and DISTINCT folds the copies.
                    query = "SELECT DISTINCT " + ordersTN + "._id, " + ordersTN + ".TypeId, " + ordersTN + ".ATLineId, " + ordersTN + ".IsDone"
                            + ", " + ordersTN + ".OrderDate, " + ordersTN + ".QuestionnaireId, " + ordersTN + ".TargetId, " + ordersTN + ".WorkOrder, " + ordersTN + ".OrderSubject, " + ordersTN + ".AssetId, commentaire"
                            + " FROM " + ordersTN
                            + " LEFT JOIN " + skusTN + " ON " + skusTN + ".skuType = ? "
                            + " WHERE " + ordersTN + ".TargetId=?"
                            + " AND " + ordersTN + ".SRS<> 3"
                            + " AND ((" + ordersTN + ".WorkOrder = ? AND " + skusTN + "._id IS NOT NULL ) OR (" + ordersTN + ".WorkOrder <> ?)) ";

                    // Once the action is stopped, only orders with IsDone 2 or more, or with
                    // WorkOrder 16, stay in the list.
                    if (ActionManager.isActionStopped(actionOrdre)) {
                        query += " AND (IsDone >= 2 OR" +
                                " (" + ordersTN + ".WorkOrder =" + 16 + "))";
                    }
                    parameters = new String[]{"1", "" + idAction, "" + 1, "" + 1};
                } else {
                    // Editable variant: excludes WorkOrder 9, applies the same SKU rule for
                    // WorkOrder 1 and the SRS filter, and groups like the asset queries.
                    query = "SELECT DISTINCT " + ordersTN + "._id, " + ordersTN + ".TypeId, " + ordersTN + ".ATLineId, " + ordersTN + ".IsDone"
                            + ", " + ordersTN + ".OrderDate, " + ordersTN + ".QuestionnaireId, " + ordersTN + ".TargetId, " + ordersTN + ".WorkOrder, " + ordersTN + ".OrderSubject, " + ordersTN + ".AssetId, commentaire"
                            + " FROM " + ordersTN
                            + " LEFT JOIN " + skusTN + " ON " + skusTN + ".skuType = ? "
                            + " WHERE " + ordersTN + ".TargetId=?"
                            + " AND " + ordersTN + ".WorkOrder <> ?"
                            + " AND ((" + ordersTN + ".WorkOrder = ? AND " + skusTN + "._id IS NOT NULL ) OR (" + ordersTN + ".WorkOrder <> ?))"
                            + " AND " + ordersTN + ".SRS <> 3"
                            + " GROUP BY WorkOrder, AssetId, QuestionnaireId, ATLineId,MissionId ORDER BY " + ordersTN + "._id";
                    parameters = new String[]{"1", "" + idAction, "9", "" + 1, "" + 1};
                }
            }
            loader = new SQLiteCursorLoader(getActivity(), query, parameters);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The counter shows assets done over assets listed, for example "2 / 5"; the total comes
        // from the loaded rows, so the "other" row appended below is not counted.
        if (loader.getId() == LOADER_ASSET_LIST) {
            int nbTotalAssets = data.getCount();
            int nbTotalAssetsDone = OrderManager.getNumberOfAssetsDone(getActivity(), idAction);

            tvAssetNbDoneNotDone.setText(nbTotalAssetsDone + " / " + nbTotalAssets);

            // Runs the "other" bucket query again, synchronously on the main thread, only to learn
            // whether any such order exists.
            String ordersTN = "orders";
            String itemTN = "item";
            String query = "SELECT DISTINCT " + ordersTN + "._id as _id"
                    + ", " + ordersTN + ".TypeId as TypeId"
                    + ", " + ordersTN + ".ATLineId as ATLineId"
                    + ", " + ordersTN + ".IsDone as IsDone"
                    + ", " + ordersTN + ".OrderDate as OrderDate"
                    + ", " + ordersTN + ".QuestionnaireId as QuestionnaireId"
                    + ", " + ordersTN + ".TargetId as TargetId"
                    + ", " + ordersTN + ".WorkOrder as WorkOrder"
                    + ", " + ordersTN + ".OrderSubject as OrderSubject"
                    + ", " + ordersTN + ".AssetId as AssetId"
                    + ", " + ordersTN + ".commentaire as commentaire"
                    + ", " + itemTN + ".ItemStatus as ItemStatus"
                    + " FROM " + ordersTN
                    + " LEFT JOIN " + itemTN + " ON " + itemTN + ".TourLineId=" + ordersTN + ".MissionId"
                    + " WHERE " + ordersTN + ".TargetId=?"
                    + " AND " + ordersTN + ".WorkOrder <> ?"
                    + " AND " + ordersTN + ".SRS <> 3"
                    + " AND (" + ordersTN + ".AssetId=-1"
                    + " AND " + itemTN + "._id IS NULL"
                    + " )"
                    + " GROUP BY " + ordersTN + ".WorkOrder"
                    + ", " + ordersTN + ".AssetId"
                    + ", " + ordersTN + ".QuestionnaireId"
                    + ", " + ordersTN + ".ATLineId"
                    + "," + ordersTN + ".MissionId"
                    + " ORDER BY " + ordersTN + "._id";
            String[] parameters = new String[]{"" + idAction, "9"};

            SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());
            Cursor c = sqliteDB.rawQuery(query, parameters);
            boolean isThereOtherOrder = c.moveToFirst();
            c.close();

            // Extra "other" entry for orders that are not bound to any asset
            MatrixCursor emptyRow = new MatrixCursor(new String[]{"_id", "name", "reference", "identification", "description", COLUMN_ASSETS_LIST_ISDONE, "SortOrder"});
            if (isThereOtherOrder) {
                emptyRow.addRow(new String[]{"-1", getString(R.string.other), "", "", "", "-1", "-1"});
            }

            // Asset rows come first and the optional "other" row last, so the last row onResume
            // can advance to is "other" when it is present.
            Cursor[] cursors = {data, emptyRow};
            Cursor mergedData = new MergeCursor(cursors);
            assetsListAdapter.swapCursor(mergedData);
        } else if (loader.getId() == LOADER_ATLINE_LIST) {
            // The strip appears only with at least one ATLine and in editable mode; the spinner
            // listener can hide it again for the "other" row.
            mRecyclerAdapter.swapCursor(data);
            // Visibility here depends on the row count and the read-only mode.
            if (data.getCount() == 0 || readOnly) {
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            tcAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops each adapter's reference to the cursor the loader is about to release.
        if (loader.getId() == LOADER_ASSET_LIST) {
            assetsListAdapter.swapCursor(null);
        } else if (loader.getId() == LOADER_ATLINE_LIST) {
            mRecyclerAdapter.swapCursor(null);
        } else {
            tcAdapter.swapCursor(null);
        }
    }

    /**
     * The Interface OnActionDetailsTaskListener.
     */
    public interface OnActionDetailsTaskListener {

        /**
         * Do action for order clicked.
         *
         * @param idOrder        the id order
         * @param fragment       the fragment
         * @param secondFragment the second fragment
         */
        public void doActionForOrderClicked(long idOrder, Fragment fragment, Fragment secondFragment);
    }

    /**
     * Binds three columns itself and returns false for the rest, so SimpleCursorAdapter binds
     * those as plain text.
     */
    private class AssetSpinnerViewBinder implements SimpleCursorAdapter.ViewBinder {
        @Override
        public boolean setViewValue(View view, Cursor cursor, int index) {
            boolean hasAlreadyBeenBound = true;
            // Takes the asset status from OrderManager for the row's _id. The values 1, 0 and 2
            // select order_in_progress, order_not_done and order_done_but_item_not; any other
            // value keeps order_done.
            if (index == cursor.getColumnIndex(COLUMN_ASSETS_LIST_ISDONE)) {
                long assetId = cursor.getLong(cursor.getColumnIndex("_id"));
                int statusDrawable = R.drawable.order_done;
                int status = OrderManager.getStatusOfAssetBasedOnOrdersAndItem(getActivity(), idAction, assetId);
                if (status == 1) {
                    statusDrawable = R.drawable.order_in_progress;
                } else if (status == 0) {
                    statusDrawable = R.drawable.order_not_done;
                } else if (status == 2) {
                    statusDrawable = R.drawable.order_done_but_item_not;
                }
                ((ImageView) view).setImageResource(statusDrawable);
            } else if (index == cursor.getColumnIndex("Libelle_intitule")) {
                // The view passed in is bound to this column, and findViewById on a view returns
                // the view itself when its id matches. A null or empty label hides the field
                // instead of leaving a blank line.
                final TextView tasksOnAssetType = (TextView) view.findViewById(R.id.spiTasksOnAssetType);
                final String name = cursor.getString(index);
                if (tasksOnAssetType != null) {
                    if (name != null && !name.equals("")) {
                        tasksOnAssetType.setText(name);
                        tasksOnAssetType.setVisibility(View.VISIBLE);
                    } else {
                        tasksOnAssetType.setVisibility(View.GONE);
                    }
                }
            } else if (index == cursor.getColumnIndex("description")) {
                // Same rule for the description: it is shown only when it is not empty, otherwise
                // hidden.
                final TextView tasksOnAssetDesc = (TextView) view.findViewById(R.id.spiTasksOnAssetDescription);
                final String desc = cursor.getString(index);
                if (tasksOnAssetDesc != null) {
                    if (desc != null && !desc.equals("")) {
                        tasksOnAssetDesc.setText(desc);
                        tasksOnAssetDesc.setVisibility(View.VISIBLE);
                    } else {
                        tasksOnAssetDesc.setVisibility(View.GONE);
                    }
                }
            } else {
                // Columns not handled above return false and get the default text binding.
                hasAlreadyBeenBound = false;
            }
            return hasAlreadyBeenBound;
        }
    }
}
