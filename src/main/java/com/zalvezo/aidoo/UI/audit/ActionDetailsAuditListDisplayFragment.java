/*
 * Shows an audit data-entry screen where a category spinner and a family spinner narrow the SKUs
 * of one shop and action line, and a ViewPager of collect pages shows the fields to fill. Two
 * SQLite cursor loaders fill the spinners. Choosing a category restarts the family loader, and
 * choosing a family counts field rows per matching module to size the pager. Launch arguments are
 * copied into static fields so the nested static pager adapter and its pages can read them. In
 * dual-pane mode a header carries measurer, Bluetooth and validate buttons and is rebuilt after
 * each state change, while measurer values arrive through an Otto bus subscription that is active
 * only while the fragment is resumed. Validation checks mandatory and min/max values on every page
 * before all values are saved and the screen is closed or its tabs cleared.
 */
package com.zalvezo.aidoo.UI.audit;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.UI.measurer.BluetoothHelper;
import com.zalvezo.aidoo.UI.measurer.MeasureValueAndSku;
import com.zalvezo.aidoo.UI.measurer.euroindex.EuroIndexMeasureUtils;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.AuditManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;
import com.zalvezo.aidoo.utils.event.BusProvider;
import com.zalvezo.aidoo.utils.event.MeasurerConnectedEvent;
import com.zalvezo.aidoo.utils.event.MeasurerValuesEvent;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Serves as the loader callbacks for both spinner loaders; the loader id decides which query is
 * built and which spinner adapter receives the cursor.
 */
public class ActionDetailsAuditListDisplayFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Only sFamilySelectedServerId starts at -1; sActionId and sOrderId start at 0 until
     * onActivityCreated copies the arguments in. Because they are static, every instance shares
     * them, AuditListPagerAdapter reads them directly, and the last fragment to run
     * onActivityCreated sets the values all pages see.
     */
    private static long sActionId, sOrderId,sFamilySelectedServerId = -1;

    private Spinner sCategory;
    private Spinner sFamily;
    private LinearLayout llCategoryChooser;

    private SimpleCursorAdapter scAdapterCategory;
    private SimpleCursorAdapter scAdapterSubCategory;
    /**
     * Server id of the chosen category, or -1 before one is picked. It is bound as the parentId
     * argument of the family query, so it must be set before LOADER_SUBCATEGORY restarts.
     */
    private long categorySelectedServerId = -1;

    /**
     * Loader ids used by onCreateLoader, onLoadFinished and onLoaderReset to pick a query and an
     * adapter.
     */
    private static final int LOADER_CATEGORY = 0;
    private static final int LOADER_SUBCATEGORY = 1;

    /**
     * Holds the last chosen category and family under CONFIG_AUDIT_CATEGORY_SERVERID and
     * CONFIG_AUDIT_SUB_CATEGORY_SERVERID; onLoadFinished reads them back to restore the spinners.
     */
    private SharedPreferences aidooPrefs;
    private SharedPreferences.Editor aidooEditor;

    /**
     * Searched by getItemPosition. A page's title is the family server id as text, and a title not
     * found in this list yields POSITION_NONE.
     */
    static final ArrayList<String> titles = new ArrayList<String>();


    AuditListPagerAdapter mAdapter;
    ViewPager mPager;
    PageIndicator mIndicator;

    /**
     * Decides whether the dual-pane header shows the play or the save icon. It is saved in the
     * instance state, set by measurer connection events and cleared on pause.
     */
    private boolean mMeasurerStarted = false;
    private boolean mDualPane;
    private static long sAtLineId;
    private static long sShopId;
    /**
     * Singleton field metadata assigned in onActivityCreated; the adapter's validation reads it
     * through the static reference.
     */
    private static AuditListDisplayFieldsDatas fieldsDatas;
    private static boolean sReadOnly;
    /**
     * Static activity reference used where the adapter or the save path needs a Context: the order
     * subject lookup and the measurer error Crouton.
     */
    private static FragmentActivity sActivity;

    /**
     * Packs the launch values into the arguments bundle, which survives re-creation;
     * onActivityCreated reads them back and falls back to -1 or false when no bundle is set.
     */
    public static ActionDetailsAuditListDisplayFragment newInstance(long actionId, long atlineId, long orderId, boolean dualPane, boolean readOnly) {
        ActionDetailsAuditListDisplayFragment f = new ActionDetailsAuditListDisplayFragment();

        Bundle args = new Bundle();
        args.putLong("actionId", actionId);
        args.putLong("atLineId", atlineId);
        args.putLong("orderId", orderId);
        args.putBoolean("readOnly", readOnly);
        args.putBoolean("dualPane", dualPane);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.fragment_action_details_audit_listdisplay, container, false);
        sCategory = (Spinner) v.findViewById(R.id.actDetAuditSKUGroupSpinner);
        sCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> paramAdapterView,
                                       View paramView, int paramInt, long lID) {
                // lID is the row's _id column, which the category query aliases from the hierarchy
                // label ServerId, so the stored value is a server id and not a spinner position.
                categorySelectedServerId = lID;
                aidooEditor.putLong("CONFIG_AUDIT_CATEGORY_SERVERID",categorySelectedServerId);
                // The editor is created in onActivityCreated, so this listener assumes the adapter
                // has been attached there before any selection is made.
                PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity()).savePreferences(aidooEditor,false);

                //Reset Subc
                sFamilySelectedServerId = -1;
                // The family loader has to rerun because its parentId argument is the category
                // just stored; its result then restores or auto-selects a family, which rebuilds
                // the pager.
                getLoaderManager().restartLoader(LOADER_SUBCATEGORY, null, ActionDetailsAuditListDisplayFragment.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> paramAdapterView) {

            }
        });
        sFamily = (Spinner) v.findViewById(R.id.actDetAuditFamilySpinner);
        sFamily.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> paramAdapterView,
                                       View paramView, int paramInt, long lID ) {

                //get actual families modules to retrigger creating fragments
                sFamilySelectedServerId = lID;
                // Stores the family so that a later family load can reselect it through
                // onLoadFinished.
                aidooEditor.putLong("CONFIG_AUDIT_SUB_CATEGORY_SERVERID",sFamilySelectedServerId);
                PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity()).savePreferences(aidooEditor,false);

                // Becomes the largest number of Sections rows found for any matching module. If no
                // module matches it stays 0, and the pager is left empty.
                int nbFragments = 0;

                // Columns requested from Sections; only the number of rows returned is used below.
                String[] fieldsAll = new String[]{
                        "Label",
                        "FieldCombo",
                        "FieldCol",
                        "FieldOptional",
                        "FieldType",
                        "FieldMin",
                        "FieldMax",
                        "FieldMinMaxOptional"
                };


                String groupOrder;
                String sectionsTN = "sections";
                String skusTN = "skus";
                String atlineTN = "atlines";
                String shopTN = "shops";
                String assortTN = "assortment";
                String shopAssortTN = "shopassortment";
                String skuAssortTN = "skuassortment";
                
                // Lists distinct modules whose SKUs belong to the chosen family (BrandId), have
                // bit 1 of ModuleView set, are assigned to the module, and whose section is the
                // action line's target. SQLite applies << and & left to right, so the test checks
                // bit ModuleOrder of modasg: ModuleOrder 3 gives 8, and modasg 10 (binary 1010)
                // gives 10 & 8 = 8, a match. The first branch keeps SKUs reached through the
                // shop's assortment, and the UNION branch adds SKUs that are linked to no
                // assortment.
                String c =  "SELECT DISTINCT {sectionsTN}.ModuleOrder,{sectionsTN}.ModuleName "+
                        "FROM {sectionsTN} "+
                        "INNER JOIN {skusTN} ON {skusTN}.BrandId= ? AND {skusTN}.ModuleView & ? > 0 AND "+
                        "(1<< {sectionsTN}.ModuleOrder & {skusTN}.modasg ) = 1<< ModuleOrder "+
                        
                        /**use shop assortment**/
                        "INNER JOIN {skuAssortTN} ON {skuAssortTN}.SKUId= {skusTN}._id "+
                        "INNER JOIN {assortTN} ON {assortTN}._id= {skuAssortTN}.AssortId "+
                        "INNER JOIN {shopAssortTN} ON {shopAssortTN}.AssortId={assortTN}._id "+
                        "INNER JOIN {shopTN} ON {shopTN}._id={shopAssortTN}.ShopId AND {shopTN}._id=? "+
                        
                        "INNER JOIN {atlineTN} ON {atlineTN}.serverId = ? AND {atlineTN}.targetid = {sectionsTN}.SectionOrdre " +

                        //ADD SECTION WITHOUT SKU
                        "UNION "+
                        "SELECT DISTINCT {sectionsTN}.ModuleOrder,{sectionsTN}.ModuleName "+
                        "FROM {sectionsTN} "+
                        "INNER JOIN {skusTN} ON {skusTN}.BrandId= ? AND {skusTN}.ModuleView & ? > 0 AND "+
                        "(1<< {sectionsTN}.ModuleOrder & {skusTN}.modasg ) = 1<< ModuleOrder "+

                        "INNER JOIN {atlineTN} ON {atlineTN}.serverId = ? AND {atlineTN}.targetid = {sectionsTN}.SectionOrdre "+

                        "LEFT JOIN {skuAssortTN} ON {skuAssortTN}.SKUId= {skusTN}._id "+
                        "WHERE {skuAssortTN}.SKUId IS NULL";


                // The {…} markers are not SQL, so every marker used in the string has to be
                // replaced before rawQuery; the ? markers stay as bound arguments.
                c = c.replace("{skusTN}", skusTN);
                c = c.replace("{shopTN}", shopTN);
                c = c.replace("{shopAssortTN}", shopAssortTN);
                c = c.replace("{atlineTN}", atlineTN);
                c = c.replace("{sectionsTN}", sectionsTN);
                c = c.replace("{assortTN}", assortTN);
                c = c.replace("{skuAssortTN}", skuAssortTN);



                // Must follow the order of the ? markers: four for the first branch (family,
                // ModuleView bit, shop, action line) and three for the UNION branch, which has no
                // shop test.
                String[] selectionArgs = new String[]{
                        sFamilySelectedServerId+"",
                        "1",
                        sShopId+"",
                        sAtLineId+"",

                        sFamilySelectedServerId+"",
                        "1",
                        sAtLineId+""
                };

                // This query runs synchronously inside the selection callback and does not go
                // through a loader.
                SQLiteDatabase database = MTAidooProvider.getDBHandler(getActivity());

                Cursor module = database.rawQuery(c,selectionArgs);

                if (module.moveToFirst()) {
                    do {
                        int moduleOrder = module.getInt(0);

                        // Sorts a module's rows by field order; the counting below does not depend
                        // on the order.
                        groupOrder = "ModuleOrder ASC, FieldOrder ASC";

                        // Reads every Sections row of one module through the content provider,
                        // using the ModuleOrder taken from column 0 of the module query.
                        Cursor c1 = getActivity().getContentResolver().query(
                                MTAidoo.Sections.CONTENT_URI,
                                fieldsAll,
                                "ModuleOrder=?",
                                (new String[]{
                                        moduleOrder + "",

                                }), groupOrder);

                        //fetch ALL fields/formula of a module
                        if (c1.moveToFirst()) {
                            int currentOrdre = 0;

                            do {
                                currentOrdre++;

                            } while (c1.moveToNext());


                            // Keeps the maximum: modules with 5 and 8 rows give 8 pages, so the
                            // module with the most rows sets the page count.
                            if (nbFragments < currentOrdre)
                                nbFragments = currentOrdre;

                        }

                        // Each per-module cursor is closed inside the loop, so only one is open at
                        // a time.
                        c1.close();
                    } while (module.moveToNext());

                }

                module.close();

                // setCount already notifies the adapter, which then re-asks getItemPosition for
                // existing pages. The indicator is notified separately so that it reflects the new
                // count.
                mAdapter.setCount(nbFragments);
                mAdapter.notifyDataSetChanged();
                mIndicator.notifyDataSetChanged();
                // The header is rebuilt after a family change so that its buttons match the
                // current measurer and Bluetooth state.
                if (mDualPane)
                    createHeaderForDualPane();

            }

            @Override
            public void onNothingSelected(AdapterView<?> paramAdapterView) {
            }
        });

        llCategoryChooser = (LinearLayout) v.findViewById(R.id.actDetAuditCategoryChooser);

        // The child fragment manager makes the collect pages belong to this fragment; validation
        // later searches that same manager for them.
        mAdapter = new AuditListPagerAdapter(
                getChildFragmentManager(),
                getActivity());

        mPager = (ViewPager) v.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        // The adapter keeps the pager so that checkAndSaveValues can jump to the first page with
        // an error.
        mAdapter.setViewPager(mPager);

        LinePageIndicator indicator = (LinePageIndicator) v
                .findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        mIndicator = indicator;

        // The listener is set on the indicator, which is bound to the pager. Any page change stops
        // measurer listening, and mMeasurerStarted is left as it is here.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                stopListeningValues();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned before anything can trigger validation, because the static adapter methods read
        // fieldsDatas.
        fieldsDatas = AuditListDisplayFieldsDatas.getInstance();
        aidooPrefs = getActivity().getApplication().getSharedPreferences(
                "AidooPrefs", Context.MODE_PRIVATE);
        aidooEditor = aidooPrefs.edit();
        // Each value falls back to -1 or false when the fragment was created without arguments.
        sActionId = getArguments() != null ? getArguments().getLong("actionId")
                : -1;
        sAtLineId = getArguments() != null ? getArguments().getLong("atLineId")
                : -1;
        sOrderId = getArguments() != null ? getArguments().getLong("orderId")
                : -1;
        sReadOnly = getArguments() != null ? getArguments().getBoolean("readOnly")
                : false;
        // Runs after sActionId is set, because the shop is looked up from the action.
        sShopId = ActionManager.getShopIdFor(getActivity(),sActionId);
        
        mDualPane = getArguments() != null ? getArguments().getBoolean("dualPane") : false;
        // Kept statically so that the adapter, which has no fragment reference, can reach a
        // Context.
        sActivity = getActivity();

        // Starts with no cursor; onLoadFinished swaps in the loaded one. CursorAdapter needs an
        // _id column, which is why the queries alias ServerId as _id, and that id is also what the
        // spinner hands to onItemSelected.
        scAdapterCategory = new SimpleCursorAdapter(getActivity(),
                android.R.layout.simple_spinner_item,
                null, // Cursor Null ...
                new String[] { "_id", "hlabel" },
                new int[] { android.R.id.text1, android.R.id.text1 }, 0);

        scAdapterCategory // Use a template that displays a text view
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sCategory.setAdapter(scAdapterCategory);

        scAdapterSubCategory = new SimpleCursorAdapter(getActivity(),
                android.R.layout.simple_spinner_item,
                null, // Cursor Null ...
                new String[] { "_id", "hlabel" },
                new int[] { android.R.id.text1, android.R.id.text1 }, 0);

        scAdapterSubCategory // Use a template that displays a text view
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The family spinner gets its adapter in the same way; its cursor comes from
        // LOADER_SUBCATEGORY.
        sFamily.setAdapter(scAdapterSubCategory);

        // Started only after both adapters are attached, because onLoadFinished swaps cursors into
        // them and then restarts the family loader.
        getLoaderManager().restartLoader(LOADER_CATEGORY, null, this);

        // On re-creation the measurer flag is restored, and in dual-pane mode the header is
        // rebuilt so its play/save icon matches.
        if (savedInstanceState!=null) {
            // force restore
            mMeasurerStarted = savedInstanceState.getBoolean("mMeasurerStarted");

            if (mDualPane)
                createHeaderForDualPane();

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the measurer flag is saved; spinner choices come back from the shared preferences.
        outState.putBoolean("mMeasurerStarted", mMeasurerStarted);
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds the header buttons from scratch on each call, so it can be called after any change.
     * The buttons depend on Bluetooth support, the measurer setting, Bluetooth state,
     * mMeasurerStarted and the clipboard label. It does nothing outside dual-pane mode.
     */
    private void createHeaderForDualPane() {
        if (mDualPane) {


            // Reuses a header already placed in the child manager under the container id, and
            // creates one only when none is found.
            HeaderFragment header = (HeaderFragment) getChildFragmentManager()
                    .findFragmentById(R.id.actDetAuditDualPaneHeader);
            if (header== null) {
                //instanciate header if not done
                header = HeaderFragment.newInstance();

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.actDetAuditDualPaneHeader, header);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // commitAllowingStateLoss allows the header to be added even when this runs after
                // the state was saved, as can happen from a bus event or the restore path.
                ft.commitAllowingStateLoss();
                getFragmentManager().executePendingTransactions();
                // The title is set only when the header is created; later calls keep it.
                header.setTitle(OrderManager.getOrderSubject(getActivity(),sOrderId));
            }
            // Clearing first keeps repeated calls from adding the same buttons again.
            header.removeAllButtons();

            if (BluetoothHelper.isBluetoothSupported() && ConfigManager.isMeasurerEnabled(getActivity())) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                int ico = R.drawable.ic_action_eurosoft;
                // When the clipboard's primary clip carries the label EuroSoft, the launcher
                // button shows the save icon instead of the EuroSoft icon.
                if (clip != null && clip.getDescription()!=null && clip.getDescription().getLabel() !=null
                        && clip.getDescription().getLabel().equals("EuroSoft")) {
                    ico = R.drawable.ic_action_save;
                }


                header.addButton(null,ico,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After launching, the header is rebuilt so that the icon reflects the
                        // clipboard at that moment.
                        BluetoothHelper.lauchEuroSoft(getActivity());
                        createHeaderForDualPane();
                    }
                });

                if (!BluetoothHelper.isBluetoothOn()) {
                    header.addButton(null,R.drawable.ic_action_bluetooth_searching,new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses request code 0, which onActivityResult checks before
                                    // rebuilding the header.
                                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableIntent, 0);
                                }
                            });

                }
                else {
                    // The play icon starts the measurer through beginBluetooth; the save icon
                    // stops listening, clears the flag and rebuilds the header.
                    int iconRes = R.drawable.ic_action_play;
                    if (mMeasurerStarted)
                        iconRes = R.drawable.ic_action_save;

                    header.addButton(null, iconRes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (mMeasurerStarted) {
                                        stopListeningValues();

                                        mMeasurerStarted = false;
                                        createHeaderForDualPane();

                                    } else
                                        beginBluetooth();
                                }

                            });
                }

            }

            //always available for save action
            header.addButton(null,R.drawable.ic_action_validate,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The validate button is added outside the Bluetooth branch, so it appears
                    // whether or not a measurer is available.
                    checkAndSaveValues();
                }

            });

        }
    }
    @Override
    public void onResume() {
        // The @Subscribe methods receive events only between this registration and the unregister
        // in onPause.
        BusProvider.getInstance().register(this);
        BluetoothHelper.getInstance().resumed();
        super.onResume();
    }

    @Override
    public void onPause() {
        //remove callback
        BusProvider.getInstance().unregister(this);
        BluetoothHelper.getInstance().paused();
        // Pausing stops the measurer and clears the flag, so after resume the header offers play
        // again.
        stopListeningValues();
        mMeasurerStarted = false;

        super.onPause();
    }

    /**
     * Asks the adapter to validate every page and save. On success it may show the conformity
     * dialog, and it then closes the screen or clears the host's tabs. On failure it only shows an
     * alert, and the adapter has already moved the pager to the first failing page.
     */
    public void checkAndSaveValues() {


        if (mAdapter.checkAndSaveValues()) {
            Crouton.makeText(getActivity(), R.string.valuesSaved,
                    Style.CONFIRM).show();


            // a subject ending with "end" asks for a conformity check
            String currentStatus = OrderManager.getOrderSubject(sActivity, sOrderId);

            // Example: subject "Visit END" has last three characters "END", which match ignoring
            // case, so the dialog opens when the measurer is enabled and the screen is not
            // read-only. A subject like "en" is shorter than 3 characters and skips the dialog.
            if (ConfigManager.isMeasurerEnabled(sActivity) && currentStatus.length() >= 3 && currentStatus.substring(currentStatus.length()-3).equalsIgnoreCase("end") && ! sReadOnly) {
                IcsConformiteDialogFragment conformiteDialog = IcsConformiteDialogFragment.newInstance(
                        sShopId,
                        sActionId,
                        sAtLineId,
                        sOrderId, sFamilySelectedServerId
                        );
                conformiteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The host is expected to be one of the two activities: the list activity
                        // is finished, and any other host is cast to ActionDetailsActivity to
                        // clear its tabs.
                        if (getActivity() instanceof ActionDetailsAuditListDisplayActivity) {
                            getActivity().finish();
                        }
                        else
                            ((ActionDetailsActivity)getActivity()).cleanAllTabs();

                    }
                });

                conformiteDialog.show(getChildFragmentManager(), "conformiteDialog");
            } else {
                if (getActivity() instanceof ActionDetailsAuditListDisplayActivity) {
                    getActivity().finish();
                }
                else
                    ((ActionDetailsActivity)getActivity()).cleanAllTabs();
            }

        } else {
            // Nothing is saved on this path; the failing fields were highlighted by the adapter's
            // checks.
            Crouton.makeText(getActivity(), R.string.valuesMissing,
                    Style.ALERT).show();
        }

    }

    public void beginBluetooth() {

        // The header is refreshed before the measurer starts. mMeasurerStarted is not set here; it
        // becomes true when a MeasurerConnectedEvent with state 4 arrives.
        if (mDualPane)
            createHeaderForDualPane();

        // The measurer is set up for the current action before beginMeasurer is called.
        BluetoothHelper.getInstance().initUsingMeasurer(getActivity(), sActionId);
        BluetoothHelper.getInstance().beginMeasurer();

    }

    public void stopListeningValues() {
        BluetoothHelper.getInstance().stopListeningMeasurer();
    }

    @Subscribe
    public void onMeasurerConnected(MeasurerConnectedEvent event) {

        // State is tracked only in dual-pane mode. Any state other than 4, 0 or 1 leaves the flag
        // unchanged, but the header is still rebuilt.
        if (mDualPane) {
            // state 4: measurer started; states 0 and 1: measurer stopped
            if (event.getState() == 4) {
                mMeasurerStarted = true;
            }

            else if (event.getState() == 0
                    || event.getState() == 1) {
                mMeasurerStarted = false;
            }

            createHeaderForDualPane();
        }
    }

    @Subscribe
    public void onMeasurerValues(MeasurerValuesEvent event) {

        // Each measurer value goes to the adapter, which routes it to the page currently shown.
        mAdapter.addMeasureValue(event);

    }

    // -------------------- LOADER FOR SPINNER (CATEGORY) ------------

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle extras) {

        // Stays null for any id other than the two loader ids.
        SQLiteCursorLoader loader = null;


        if (id == LOADER_CATEGORY) {

            String skusTN = "skus";
            String shopTN = "shops";
            String atlineTN = "atlines";
            String sectionsTN = "sections";

            String assortTN = "assortment";
            String shopAssortTN = "shopassortment";
            String skuAssortTN = "skuassortment";
            String hlTN = "hierarchylabels";

            String[] selectionArgs = null;

            // Two assortment models are supported: the new one links SKUs to shops through
            // assortment tables, and the old one compares assortAsgBin bitmasks on SKUs and shops.
            boolean isSkuAssortment = AuditManager.isUsingNewShopAssortment(getActivity());
            if (isSkuAssortment) {

                // Lists distinct category labels (LabelGroup Category, LabelContext SKU) of SKUs
                // with skuType 0 and ModuleView bit 1, whose module bit is set and whose section
                // is the action line's target. The first branch requires the SKU to reach this
                // shop through assortment tables, and the UNION branch adds SKUs with no
                // assortment row.
                String sql =
                        "SELECT DISTINCT {hlTN}.ServerId as _id,hlabel "+
                        "FROM {hlTN} "+
                        "INNER JOIN {skusTN} ON {skusTN}.category2 = {hlTN}.ServerId AND {skusTN}.skuType = ? AND {skusTN}.ModuleView & ? > 0 "+
                        
                        /**use shop assortment**/
                        "INNER JOIN {skuAssortTN} ON {skuAssortTN}.SKUId= {skusTN}._id "+
                        "INNER JOIN {assortTN} ON {assortTN}._id= {skuAssortTN}.AssortId "+
                        "INNER JOIN {shopAssortTN} ON {shopAssortTN}.AssortId={assortTN}._id "+
                        "INNER JOIN {shopTN} ON {shopTN}._id={shopAssortTN}.ShopId AND {shopTN}._id=? "+

                        "INNER JOIN {sectionsTN} ON (1<< {sectionsTN}.ModuleOrder & {skusTN}.modasg ) = 1<< ModuleOrder "+
                        "INNER JOIN {atlineTN} ON {atlineTN}.serverId = ? AND {atlineTN}.targetid = {sectionsTN}.SectionOrdre "+
                        "WHERE LabelGroup = ? AND LabelContext = ? "+
                        "UNION "+
                        "SELECT DISTINCT {hlTN}.ServerId as _id,hlabel "+
                        "FROM {hlTN} "+
                        "INNER JOIN {skusTN} ON {skusTN}.category2 = {hlTN}.ServerId AND {skusTN}.skuType = ? AND {skusTN}.ModuleView & ? > 0 "+
                        "LEFT JOIN {skuAssortTN} ON {skuAssortTN}.SKUId= {skusTN}._id "+
                        "INNER JOIN {sectionsTN} ON (1<< {sectionsTN}.ModuleOrder & {skusTN}.modasg ) = 1<< ModuleOrder " +
                        "INNER JOIN {atlineTN} ON {atlineTN}.serverId = ? AND {atlineTN}.targetid = {sectionsTN}.SectionOrdre "+
                        "WHERE LabelGroup = ? AND LabelContext = ? AND "+skuAssortTN+".SKUId IS NULL ";

                sql = sql.replace("{skusTN}", skusTN);
                sql = sql.replace("{shopTN}", shopTN);
                sql = sql.replace("{shopAssortTN}", shopAssortTN);
                sql = sql.replace("{atlineTN}", atlineTN);
                sql = sql.replace("{sectionsTN}", sectionsTN);
                sql = sql.replace("{hlTN}", hlTN);
                sql = sql.replace("{assortTN}", assortTN);
                sql = sql.replace("{skuAssortTN}", skuAssortTN);

                // Eleven arguments in ? order: six for the first branch, including the shop, and
                // five for the UNION branch, which has no shop test.
                selectionArgs = new String[]{"0", "1", sShopId + "", sAtLineId + "", "Category", "SKU","0","1", sAtLineId+"", "Category","SKU"};
                loader = new SQLiteCursorLoader(getActivity(), sql, selectionArgs);

            } else {

                // In the old model a SKU fits the shop when the two assortAsgBin masks share a
                // bit, or when both are empty strings. Example: SKU 6 (110) and shop 4 (100) give
                // 4 > 0, a match; SKU 1 and shop 4 give 0, no match.
                String sql =
                        "SELECT DISTINCT {hlTN}.ServerId as _id,{hlTN}.hlabel "+
                        "FROM {hlTN} "+
                        "INNER JOIN {skusTN} ON {skusTN}.category2 = {hlTN}.ServerId AND {skusTN}.skuType = ? AND {skusTN}.ModuleView & ? > 0 "+
                        "INNER JOIN {shopTN} ON {shopTN}._id = ? AND "+
                        "(({skusTN}.assortAsgBin & {shopTN}.assortAsgBin > 0) OR ( {skusTN}.assortAsgBin='' AND {shopTN}.assortAsgBin = '')) "+
                        "INNER JOIN {sectionsTN} ON (1<< {sectionsTN}.ModuleOrder & {skusTN}.modasg ) = 1<< ModuleOrder "+
                        "INNER JOIN {atlineTN} ON {atlineTN}.serverId = ? AND {atlineTN}.targetid = {sectionsTN}.SectionOrdre "+
                        "WHERE LabelGroup = ? AND LabelContext = ?";


                sql = sql.replace("{skusTN}", skusTN);
                sql = sql.replace("{shopTN}", shopTN);
                sql = sql.replace("{atlineTN}", atlineTN);
                sql = sql.replace("{sectionsTN}", sectionsTN);
                sql = sql.replace("{hlTN}", hlTN);

                // Six arguments: skuType 0, ModuleView bit 1, shop, action line, label group and
                // label context.
                selectionArgs = new String[]{"0", "1", sShopId + "", sAtLineId + "", "Category", "SKU"};
                loader = new SQLiteCursorLoader(getActivity(), sql, selectionArgs);
            }

        } else if (id == LOADER_SUBCATEGORY) {

            String[] selectionArgs = null;

            String atlineTN = "atlines";
            String assortTN = "assortment";
            String shopAssortTN = "shopassortment";
            String skuAssortTN = "skuassortment";

            String sectionsTN = "sections";
            String skusTN = "skus";
            String shopTN = "shops";
            String hlTN = "hierarchylabels";

            boolean isSkuAssortment = AuditManager.isUsingNewShopAssortment(getActivity());
            if (isSkuAssortment) {

                // Lists the family labels (LabelGroup SubCategory) whose ServerId is the BrandId
                // of matching SKUs and whose parentId is the chosen category, using the same shop
                // assortment and no-assortment UNION as the category query. The trailing ORDER BY
                // sorts the whole UNION by label, ignoring case.
                String sql =
                        "SELECT DISTINCT {hlTN}.ServerId as _id,parentId,hlabel "+
                        "FROM {hlTN} "+
                        "INNER JOIN {skusTN} ON {skusTN}.BrandId = {hlTN}.ServerId AND {skusTN}.ModuleView & ? > 0 "+
                        
                        /**use shop assortment**/
                        "INNER JOIN {skuAssortTN} ON {skuAssortTN}.SKUId= {skusTN}._id "+
                        "INNER JOIN {assortTN} ON {assortTN}._id= {skuAssortTN}.AssortId "+
                        "INNER JOIN {shopAssortTN} ON {shopAssortTN}.AssortId={assortTN}._id "+
                        "INNER JOIN {shopTN} ON {shopTN}._id={shopAssortTN}.ShopId AND {shopTN}._id=? "+

                        "INNER JOIN {sectionsTN} ON (1<< {sectionsTN}.ModuleOrder & {skusTN}.modasg ) = 1<< ModuleOrder "+
                        "INNER JOIN {atlineTN} ON {atlineTN}.serverId = ? AND {atlineTN}.targetid = {sectionsTN}.SectionOrdre "+
                        "WHERE {hlTN}.LabelGroup = ? AND {hlTN}.LabelContext = ? AND {hlTN}.parentId = ? "+

                        " UNION "+
                        "SELECT DISTINCT {hlTN}.ServerId as _id,parentId,hlabel "+
                        "FROM {hlTN} "+
                        "INNER JOIN {skusTN} ON {skusTN}.BrandId = {hlTN}.ServerId AND {skusTN}.ModuleView & ? > 0 "+
                        "LEFT JOIN {skuAssortTN} ON {skuAssortTN}.SKUId= {skusTN}._id "+
                        "INNER JOIN {sectionsTN} ON (1<< {sectionsTN}.ModuleOrder & {skusTN}.modasg ) = 1<< ModuleOrder "+
                        "INNER JOIN {atlineTN} ON {atlineTN}.serverId = ? AND {atlineTN}.targetid = {sectionsTN}.SectionOrdre "+
                        "WHERE {hlTN}.LabelGroup = ? AND {hlTN}.LabelContext = ? AND {hlTN}.parentId = ? AND "+skuAssortTN+".SKUId IS NULL "+
                                " ORDER BY hlabel COLLATE NOCASE ASC ";

                // Six arguments for the first branch (ModuleView bit, shop, action line, group,
                // context, parent category) and five for the second, which has no shop. With no
                // category chosen, -1 is bound as the parent.
                selectionArgs = new String[]{"1",sShopId+"",sAtLineId+"","SubCategory","SKU",(categorySelectedServerId + ""),

                                "1",sAtLineId+"", "SubCategory", "SKU",(categorySelectedServerId + "")
                };

                sql = sql.replace("{skusTN}", skusTN);
                sql = sql.replace("{shopTN}", shopTN);
                sql = sql.replace("{atlineTN}", atlineTN);
                sql = sql.replace("{sectionsTN}", sectionsTN);
                sql = sql.replace("{hlTN}", hlTN);
                sql = sql.replace("{assortTN}", assortTN);
                sql = sql.replace("{shopAssortTN}", shopAssortTN);
                sql = sql.replace("{skuAssortTN}", skuAssortTN);

                loader = new SQLiteCursorLoader(getActivity(), sql, selectionArgs);

            } else {

                // Old-model family query: same mask test as the category query, filtered by
                // parentId and sorted by label ignoring case.
                String sql =
                        "SELECT DISTINCT {hlTN}.ServerId as _id,parentId,hlabel "+
                        "FROM {hlTN} "+
                        "INNER JOIN {skusTN} ON {skusTN}.BrandId = {hlTN}.ServerId AND {skusTN}.ModuleView & ? > 0 "+
                        "INNER JOIN {shopTN} ON {shopTN}._id = ? AND (({skusTN}.assortAsgBin & {shopTN}.assortAsgBin > 0) OR ( {skusTN}.assortAsgBin='' AND {shopTN}.assortAsgBin = '')) "+
                        "INNER JOIN {sectionsTN} ON (1<< {sectionsTN}.ModuleOrder & {skusTN}.modasg ) = 1<< ModuleOrder "+
                        "INNER JOIN {atlineTN} ON {atlineTN}.serverId = ? AND {atlineTN}.targetid = {sectionsTN}.SectionOrdre "+
                        "WHERE {hlTN}.LabelGroup = ? AND {hlTN}.LabelContext = ? AND {hlTN}.parentId = ? "+
                        "ORDER BY hlabel COLLATE NOCASE ASC";

                selectionArgs = new String[]{"1",""+sShopId,sAtLineId+"","SubCategory","SKU",(categorySelectedServerId + "")};

                sql = sql.replace("{skusTN}", skusTN);
                sql = sql.replace("{shopTN}", shopTN);
                sql = sql.replace("{atlineTN}", atlineTN);
                sql = sql.replace("{sectionsTN}", sectionsTN);
                sql = sql.replace("{hlTN}", hlTN);

                loader = new SQLiteCursorLoader(getActivity(), sql, selectionArgs);
            }


        }

        // Returned to the LoaderManager, which runs the query off the main thread and calls
        // onLoadFinished with the cursor.
        return loader;

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // This is called when the last Cursor provided to onLoadFinished() is
        // about to be closed.

        if (loader.getId() == LOADER_CATEGORY) {
            // swapCursor does not close the old cursor; the loader owns and closes it.
            scAdapterCategory.swapCursor(null);
        } else if (loader.getId() == LOADER_SUBCATEGORY) {
            scAdapterSubCategory.swapCursor(null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_CATEGORY) {
            scAdapterCategory.swapCursor(data);
            // With zero or one category the choice is made here without user input, and the family
            // loader is restarted directly.
            if (data.getCount() == 0 || data.getCount() == 1) {

                // a single category is selected directly and its spinner hidden
                if (data.getCount() == 1 && data.moveToFirst()) {
                    // Column 0 is the _id alias, so the single category's server id becomes the
                    // parent for the family query.
                    categorySelectedServerId = data.getLong(0);
                    sCategory.setVisibility(View.GONE);
                }

                // Stops if the fragment is no longer attached, since getLoaderManager needs an
                // attached fragment.
                if (isDetached() || getActivity() == null) {
                    return;
                }

                getLoaderManager().restartLoader(LOADER_SUBCATEGORY, null,
                        ActionDetailsAuditListDisplayFragment.this);

            } else {

                // With several categories, the last saved category is restored when it still
                // appears in the list; -1 means none was saved.
                categorySelectedServerId = aidooPrefs.getLong(
                        "CONFIG_AUDIT_CATEGORY_SERVERID", -1);
                if (categorySelectedServerId != -1) {
                    for (int i = 0; i < sCategory.getCount(); i++) {

                        Cursor value = (Cursor) sCategory.getItemAtPosition(i);
                        // getItemAtPosition returns the adapter's cursor moved to row i, so its
                        // _id column is read directly.
                        long id = value.getLong(value
                                .getColumnIndex("_id"));


                        // Selecting the saved row normally fires the category listener, which
                        // stores it again and restarts the family loader.
                        if (id == categorySelectedServerId)
                            sCategory.setSelection(i);
                    }
                }
            }

        } else if (loader.getId() == LOADER_SUBCATEGORY) {

            scAdapterSubCategory.swapCursor(data);
            // The saved family is read first; a single-row result below replaces it.
            sFamilySelectedServerId = aidooPrefs .getLong("CONFIG_AUDIT_SUB_CATEGORY_SERVERID", -1);


            // Zero or one family: a single family is applied directly, while with zero rows the
            // saved id stays and the pager is not rebuilt.
            if (data.getCount() <= 1) {
                // a single family is selected directly and its spinner hidden
                if (data.getCount() == 1 && data.moveToFirst()) {
                    sFamilySelectedServerId = data.getLong(0);
                    // The listener is called directly with null views and position -1, since it
                    // only uses the id. This builds the pager for the single family.
                    sFamily.getOnItemSelectedListener().onItemSelected(null, null, -1,
                            sFamilySelectedServerId);
                    sFamily.setVisibility(View.GONE);
                }

                // When both spinners are hidden the whole chooser row is hidden.
                if (sCategory.getVisibility() == View.GONE)
                    llCategoryChooser.setVisibility(View.GONE);
            } else {
                // With several families, the saved one is selected when present, and selecting it
                // fires the family listener, which resizes the pager.
                for (int i = 0; i < sFamily.getCount(); i++) {

                    Cursor value = (Cursor) sFamily.getItemAtPosition(i);
                    long id = value.getLong(value
                            .getColumnIndex("_id"));

                    if (id == sFamilySelectedServerId)
                             sFamily.setSelection(i);
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the Bluetooth enable request uses code 0. When Bluetooth was turned on, the header
        // is rebuilt and now offers the play button.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                createHeaderForDualPane();
            }
        }
    }

    /**
     * Supplies the collect pages, validates their values and routes measurer values. It is static
     * and reads the outer fragment's static fields for ids, read-only state and field metadata.
     */
    public static class AuditListPagerAdapter extends FragmentStatePagerAdapter {

        private ViewPager mViewPager;
        private FragmentManager mFragmentManager;
        private Context mContext;
        /**
         * Index i holds the page created for pager position i, or null when that position was
         * never created.
         */
        private List<ActionDetailsAuditListDisplayDoCollectFragment> listFragments;

        /**
         * Page count set by the family listener; getCount reports it to the pager.
         */
        private int mCount = 0;
        /**
         * Zero-based pager index of the first failing page, or -1 when every page passes.
         */
        private int mPositionWithError = -1;

        public AuditListPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mFragmentManager = fm;
            mContext = context;
            listFragments = new ArrayList<ActionDetailsAuditListDisplayDoCollectFragment>();
        }

        public void setViewPager(ViewPager pager) {
            this.mViewPager = pager;
        }

        public boolean checkAndSaveValues() {

            boolean canContinue = true;
            // Pages are numbered 1..mCount here, matching the position+1 passed to each page in
            // getItem, while the stored error index is zero-based for setCurrentItem.
            mPositionWithError = -1;
            // check if all mandatory for every SKU are ok
            for (int i = 1; i <= mCount; i++) {

                // Every page is checked even after a failure, so all visible failing fields get
                // highlighted.
                if (!isMandatoryFieldOk(i)) {
                    if (mPositionWithError == -1)
                        mPositionWithError = i - 1;
                    canContinue = false;
                }
            }

            // check min max
            for (int i = 1; i <= mCount; i++) {
                if (!isAllMinMaxValueOk(i)) {
                    if (mPositionWithError == -1)
                        mPositionWithError = i - 1;

                    canContinue = false;
                }
            }

            if (!canContinue) {
                Vibrator v = (Vibrator) mContext
                        .getSystemService(Context.VIBRATOR_SERVICE);

                // No delay, then three 200 ms buzzes separated by 100 ms pauses; -1 plays the
                // pattern once.
                long[] pattern = { 0, 200, 100, 200, 100, 200, 100 }; // OFF/ON/OFF/ON...
                v.vibrate(pattern, -1);
                // Scrolls to the first failing page so the user sees its highlighted fields.
                mViewPager.setCurrentItem(mPositionWithError, true); // true for
                // smooth


            }
            else
            {
                // Only reached when every page passed both checks; values are saved for the
                // current order, shop and action.
                AuditListDisplaySaver.getInstance().saveAllValuesInDb(mContext,sOrderId,sShopId,sActionId);
            }

            return canContinue;
        }

        /**
         * Returns false on the first field whose stored numeric value lies outside its min/max.
         * Missing or non-numeric values are skipped, and fields checked after a failure are
         * neither validated nor recoloured.
         */
        private boolean isAllMinMaxValueOk(int position) {

            // A page with no min/max rules passes at once.
            if (fieldsDatas.getFieldMapsFor(position, sOrderId).getMapMinMaxMandatory().isEmpty())
                return true;

            //Check all Min Max value
            Set<Integer> setViewId = fieldsDatas.getFieldMapsFor(position, sOrderId).getMapMinMaxMandatory().keySet();
            for(int viewId :setViewId) {
                Set<Long> setSkuId = AuditListDisplaySaver.getInstance().getMapSkuIdValuesForOrder(sOrderId).keySet();
                // Values are stored per SKU for the order. A field is checked only for the SKU its
                // view is mapped to in getMapSkuIdByViewId.
                for(long skuId: setSkuId) {
                    if (fieldsDatas.getFieldMapsFor(position, sOrderId).getMapSkuIdByViewId().containsKey(viewId)
                            && skuId == fieldsDatas.getFieldMapsFor(position, sOrderId).getMapSkuIdByViewId().get(viewId))
                    {
                        // The view id maps to a column name, which keys the SKU's stored values.
                        String field = fieldsDatas.getFieldMapsFor(position, sOrderId).getMapFieldColumn().get(viewId);
                        String valueSt = AuditListDisplaySaver.getInstance().getMapSkuIdValuesForOrder(sOrderId).get(skuId).getAsString(field);
                        // A missing value is left to the mandatory check, and a non-numeric one is
                        // skipped here.
                        if (valueSt == null)
                            continue;
                        double value = 0;
                        try {
                            value = Double.parseDouble(valueSt);
                        }
                        catch(NumberFormatException ex) {
                            continue;
                        }
                        AuditListDisplayQuickAccesFieldMaps.MinMaxValue minMax =fieldsDatas.getFieldMapsFor(position, sOrderId).getMapMinMaxMandatory().get(viewId);
                        double min = minMax.getMin();
                        double max = minMax.getMax();
                        EditText etField = null;
                        // Highlighting needs the page's view, so the page fragment is looked up
                        // only when the page is marked visible; otherwise validation still runs
                        // without colouring.
                        if (fieldsDatas.isVisible(position, sOrderId)) {
                            // The tag is built from the pager id and the zero-based index,
                            // position - 1.
                            ActionDetailsAuditListDisplayDoCollectFragment fAudit = (ActionDetailsAuditListDisplayDoCollectFragment) mFragmentManager
                                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + (position - 1));

                            if (fAudit != null) {
                                LinearLayout layoutContent = fAudit.getLayoutContent();
                                if (layoutContent != null) {
                                    etField = (EditText) layoutContent
                                            .findViewById(viewId);
                                }
                            }

                        }
                        // Bounds are inclusive: with min 0 and max 10, the value 10 passes and
                        // 12.5 turns the field red and fails the page.
                        if (value < min || value > max)
                        {
                            if (etField != null) {
                                etField.setBackgroundColor(Color.RED);
                            }
                            return false;
                        }
                        else
                        {
                            if (etField != null) {
                                etField.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }

                    }


                }
            }
            return true;

        }

        /**
         * Checks every mandatory field of a page against the stored values of the SKU its view
         * belongs to. Failures accumulate in isOk instead of returning early, so every visible
         * empty field gets highlighted.
         */
        private boolean isMandatoryFieldOk(int position) {

            boolean isOk = true;

            //check if any is missing
            for (int i = 0; i<fieldsDatas.getFieldMapsFor(position, sOrderId).getNbMandatory(); i++) {
                // getTableMandatory holds the view ids of the mandatory fields, and getNbMandatory
                // how many of them to read.
                int idMand = fieldsDatas.getFieldMapsFor(position, sOrderId).getTableMandatory()[i];
                String field = fieldsDatas.getFieldMapsFor(position, sOrderId).getMapFieldColumn().get(idMand);

                Set<Long> setSkuId = AuditListDisplaySaver.getInstance().getMapSkuIdValuesForOrder(sOrderId).keySet();
                for(long skuId: setSkuId) {
                    // Only SKUs that own some view on this page are considered, and of those only
                    // the SKU that owns this mandatory view.
                    if (fieldsDatas.getFieldMapsFor(position, sOrderId).getMapSkuIdByViewId().containsValue(skuId)) {

                        if (skuId == fieldsDatas.getFieldMapsFor(position, sOrderId).getMapSkuIdByViewId().get(idMand)) {
                            String value = AuditListDisplaySaver.getInstance().getMapSkuIdValuesForOrder(sOrderId).get(skuId).getAsString(field);
                            String type = fieldsDatas.getFieldMapsFor(position, sOrderId).getMapFieldType().get(idMand);

                            if (fieldsDatas.isVisible(position,sOrderId)) {
                                ActionDetailsAuditListDisplayDoCollectFragment fAudit = (ActionDetailsAuditListDisplayDoCollectFragment) mFragmentManager
                                        .findFragmentByTag("android:switcher:" + R.id.pager + ":" + (position - 1));
                                if (fAudit != null) {
                                    LinearLayout layoutContent = fAudit.getLayoutContent();

                                    if (layoutContent != null) {
                                        // Text-like types use EditText views: empty turns them
                                        // red, and filled restores the standard edit_text
                                        // background.
                                        if (type.equals("DOUBLE") || type.equals("INT") || type.equals("EUROCENT") || type.equals("STRING") || type.equals("TEXT")) {
                                            EditText et = (EditText) layoutContent.findViewById(idMand);
                                            if (value == null || value.equals("")) {
                                                if (et != null) {
                                                    et.setBackgroundColor(Color.RED);
                                                }
                                            } else {
                                                if (et != null) {
                                                    et.setBackgroundResource(android.R.drawable.edit_text);
                                                }
                                            }
                                        } else if (type.equals("DATE") || type.equals("HLCOMBO") || type.equals("COMBO")) {
                                            // DATE and combo types use Buttons and are coloured in
                                            // the same way, with btn_default as the normal
                                            // background.
                                            Button button = (Button) layoutContent.findViewById(idMand);

                                            if (value == null || value.equals("")) {
                                                if (button != null) {
                                                    button.setBackgroundColor(Color.RED);
                                                }
                                            } else {
                                                if (button != null) {
                                                    button.setBackgroundResource(android.R.drawable.btn_default);
                                                }
                                            }
                                        } else {
                                            AidooLog.i(mContext, "AIDOO", "what type it was ? " + type);
                                        }

                                        // For combos, -1 is the value for "nothing chosen", so it
                                        // is marked red even though it is not empty.
                                        if (type.equals("HLCOMBO") || type.equals("COMBO")) {
                                            if (value == null || value.equals("-1")) {

                                                Button button = (Button) layoutContent.findViewById(idMand);
                                                if (button != null) {
                                                    button.setBackgroundColor(Color.RED);
                                                }
                                            }
                                        }

                                    }
                                }
                            }

                            // The result before this field is kept so that the FromTesto exemption
                            // below can undo only this field's failure.
                            boolean okBeforeField = isOk;
                            // A value fails when it is null, empty, or -1 for a combo type.
                            if (value == null
                                    || value.equals("")
                                    || ((type.equals("HLCOMBO") || type.equals("COMBO")) && value.equals("-1"))) {
                                isOk = false;
                            }

                            //need to have euro format
                            else if (type.equals("EUROCENT")) {
                                // EUROCENT needs 1 to 4 digits with an optional dot and 1 or 2
                                // decimals: "12.5" and "1234.99" pass, while "12345", "3.999" and
                                // ".5" fail.
                                if (!value.toString().matches("(\\d){1,4}(\\.(\\d){1,2})?"))
                                {
                                    isOk = false;
                                }
                            }


                            // A field of a SKU whose col20 holds "FromTesto" is excused: isOk goes
                            // back to what the earlier fields of this page returned.
                            String fromMeasurer = AuditListDisplaySaver.getInstance().getMapSkuIdValuesForOrder(sOrderId).get(skuId).getAsString("col20");

                            // The exemption only restores isOk; any red background set above
                            // stays.
                            if (fromMeasurer!=null && !fromMeasurer.equals("") && fromMeasurer.equals("FromTesto")) {
                                isOk = okBeforeField;
                            }

                        }
                    }

                }
            }
            return isOk;


        }

        @Override
        public int getCount() {
            return mCount;
        }

        /**
         * Setting the count also notifies the pager, so pages are requested again for the new
         * size.
         */
        public void setCount(int count) {
            mCount = count;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the outer static ids, the selected family, its one-based number and
            // the read-only flag.
            ActionDetailsAuditListDisplayDoCollectFragment fragment =
                    ActionDetailsAuditListDisplayDoCollectFragment.newInstance(
                            ActionDetailsAuditListDisplayFragment.sActionId,
                            ActionDetailsAuditListDisplayFragment.sShopId,
                            ActionDetailsAuditListDisplayFragment.sOrderId,
                            ActionDetailsAuditListDisplayFragment.sAtLineId,
                            ActionDetailsAuditListDisplayFragment.sFamilySelectedServerId,
                            position + 1,
                            ActionDetailsAuditListDisplayFragment.sReadOnly);
            // The family id serves as the page title, which getItemPosition looks up in titles.
            fragment.setTitle(sFamilySelectedServerId + "");

            // Pads with nulls so set() can work: getItem(3) on an empty list adds four entries and
            // fills index 3.
            while (listFragments.size() <= position)
                listFragments.add(null);
            listFragments.set(position, fragment);

            return fragment;
        }

        public ActionDetailsAuditListDisplayDoCollectFragment getFragmentAtPosition(int position) {
            // Returns null for a position never created, so callers must check.
            return position < listFragments.size() ? listFragments.get(position) : null;
        }

        @Override
        public int getItemPosition(Object item) {
            ActionDetailsAuditListDisplayDoCollectFragment fragment = (ActionDetailsAuditListDisplayDoCollectFragment) item;
            String title = fragment.getTitle();

            // Any page whose title is not in titles gets POSITION_NONE, and the pager then removes
            // it and creates a new one through getItem on the next data change.
            int position = titles.indexOf(title);

            if (position >= 0) {
                return position;
            } else {
                return POSITION_NONE;
            }
        }


        /**
         * Turns a measurer event into a value tied to a SKU and gives it to the page currently
         * shown. Events without a measure value are ignored.
         */
        public void addMeasureValue(MeasurerValuesEvent measureValue) {

            if (measureValue.getMeasureValue()!= null) {
                MeasureValueAndSku measure =null;
                if (measureValue.getMeasureValue() != null
                        && measureValue.getMeasureValue().fromOtherApp) {
                    // Values coming from the other app are matched using the current SKU's
                    // external id for this shop; Bluetooth values are matched by BluetoothHelper.
                    measure = EuroIndexMeasureUtils.getValueAndSkuIdFrom(mContext, measureValue,
                            EuroIndexMeasureUtils.getCurrentSkuExternalId(mContext, ActionDetailsAuditListDisplayFragment.sShopId));
                } else {
                    measure = BluetoothHelper.getInstance().getValueAndSkuIdFrom(measureValue);
                }

                // A null result means no SKU mapping was found, and the user is alerted instead.
                if (measure == null) {
                    Crouton.makeText(sActivity, "Client no well configured for Testo/EuroIndex, please add a type...", Style.ALERT).show();
                } else {
                    // The page is taken from listFragments by the pager's current index; if it was
                    // never created, the value is dropped.
                    ActionDetailsAuditListDisplayDoCollectFragment fAudit = getFragmentAtPosition(mViewPager.getCurrentItem());

                    if (fAudit != null) {
                        fAudit.putValueForSku(measure);
                    }

                }
            }
        }

    }


}
