/*
 * Shows one field action and lets the user work on it, stop it, pause it or cancel its start.
 * onCreate swaps a child action for its parent, reads the action row through the content resolver,
 * decides read-only mode from Action_ordre, and builds the action bar tabs. In single pane a
 * ViewPager adapter owns the tabs; in dual pane this activity is the tab listener and swaps
 * fragments into the details, details2 and details3 containers. Fragments call back through the
 * listener interfaces to open collection screens or ask for a refresh. Stopping runs
 * VerifyMandatoryVisitContent on a worker thread, whose handler marks order errors and then either
 * shows the missing content or opens EditActionActivity, sometimes after a QR scan handled in
 * onActivityResult.
 */
package com.zalvezo.aidoo.UI;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.activites_parts.ActionDetailsActivitesCollectFragment;
import com.zalvezo.aidoo.UI.activites_parts.ActionDetailsActivitesPartsFragment;
import com.zalvezo.aidoo.UI.activites_parts.ActionDetailsPartsCollectFragment;
import com.zalvezo.aidoo.UI.attachment.ActionDetailsAttachmentFragment;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditDoCollectActivity;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditDoCollectFragment;
import com.zalvezo.aidoo.UI.audit.ActionDetailsAuditFragment;
import com.zalvezo.aidoo.UI.capi.ActionDetailsCapiFragment;
import com.zalvezo.aidoo.UI.capi.ActionDetailsListOfAllCapiFragment;
import com.zalvezo.aidoo.UI.capi.ActionDetailsMultipleCapiFragment;
import com.zalvezo.aidoo.UI.client.ClientDetailsGeneralFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment.OnStatusDialogAction;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment.OnStatusDialogActionWithObject;
import com.zalvezo.aidoo.UI.item.PickingListFragment;
import com.zalvezo.aidoo.UI.measurer.DeviceListDialogFragment;
import com.zalvezo.aidoo.UI.order.OrderFragment;
import com.zalvezo.aidoo.UI.order.OrderSkuListFragment;
import com.zalvezo.aidoo.UI.photo.ActionDetailsPhotoFragment;
import com.zalvezo.aidoo.UI.presence.ActionDetailsPresenceFragment;
import com.zalvezo.aidoo.UI.presence.AddAbsencePresenceFragment;
import com.zalvezo.aidoo.UI.presence.AddPersonneToWorksiteFragment;
import com.zalvezo.aidoo.UI.presence.SummaryAbsencePresenceOfPersonnelFragment;
import com.zalvezo.aidoo.UI.qrnfc.MTQRResult;
import com.zalvezo.aidoo.UI.qrnfc.QrNfcUtils;
import com.zalvezo.aidoo.UI.report.asset.AssetDetailsFragment;
import com.zalvezo.aidoo.UI.travel.ActionDetailsTravelInPrestationEditFragment;
import com.zalvezo.aidoo.UI.travel.ActionDetailsTravelInPrestationFragment;
import com.zalvezo.aidoo.UI.travel.TravelFragment;
import com.zalvezo.aidoo.UI.travel.TravelMapDetailsActivity;
import com.zalvezo.aidoo.adapters.ActionDetailPagerAdapterSinglePane;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.AssetManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.ItemManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.business.entity.Travel;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.CancelStartActionAndContent;
import com.zalvezo.aidoo.utils.OnActionDetailsMainInterface;
import com.zalvezo.aidoo.utils.VerifyMandatoryVisitContent;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActionDetailsActivity extends ActionBarActivity implements ActionDetailsAuditFragment.OnActionDetailsAuditListener, OnActionDetailsMainInterface,
																ActionDetailsAuditDoCollectFragment.OnActionDetailsAuditDoCollectListener, ActionDetailsActivitesPartsFragment.OnActionDetailsPartsListener, ActionDetailsPartsCollectFragment.OnActionDetailsPartsCollectListener,
																ActionDetailsActivitesCollectFragment.OnActionDetailsActivitesCollectListener, AidooStatusDialogFragment.OnStatusDialogAction, ActionBar.TabListener,
																ActionDetailsTaskFragment.OnActionDetailsTaskListener, ActionDetailsAttachmentFragment.OnActionDetailsAttachmentListener, 
																OrderFragment.OnOrderFinishedListener, ActionDetailsPhotoFragment.OnActionDetailsPhotosListener, 
																OrderSkuListFragment.OnOrderSkuListRefreshedListener, ActionDetailsAssetListFragment.OnActionDetailsAssetsListener,
																ActionDetailsListOfAllCapiFragment.OnCapiListItemClick,
																ActionDetailsTravelInPrestationFragment.OnActionDetailsTravelInPrestationListener, ActionDetailsPresenceFragment.OnActionDetailsPresenceListener,
																AddPersonneToWorksiteFragment.AddPersonneToWorksiteListener, AddAbsencePresenceFragment.AddAbsencePresenceListener,
																SummaryAbsencePresenceOfPersonnelFragment.SummaryPresenceListener, ActionDetailsMultipleCapiFragment.OnOrderCapiListItemClick {

	/**
	 * Request code for EditActionActivity. onActivityResult finishes this activity with RESULT_OK
	 * when the editor returns RESULT_OK, and refreshes the comment icon when it returns result
	 * code 1.
	 */
	public static final int EDIT_ACTION_ACTIVITY = 1;
	/**
	 * Request code handled in onActivityResult: in single pane it passes currentOrderId to the
	 * adapter, but only when an order id is set.
	 */
	private static final int ACTIVITY_AUDIT = 2;
	/**
	 * Id of the action to show. onCreate may replace it with the parent's id, and keeps the value
	 * passed in as idChildren.
	 */
	public static final String EXTRA_ID_ACTION = "EXTRA_ID_ACTION";
	/**
	 * When true, onCreate starts the stop flow at once, but only on a fresh creation and not after
	 * recreation.
	 */
	public static final String EXTRA_STOP_ACTION = "EXTRA_STOP_ACTION";
	/**
	 * When true, onCreate ends by pausing the action, which also finishes the activity.
	 */
	public static final String EXTRA_IS_START_PAUSE = "EXTRA_IS_START_PAUSE";
	public static final String EXTRA_ADDRNAME = "EXTRA_ADDRNAME";
	/**
	 * Tab position to select after the tabs are built. It takes priority over the picking tab and
	 * over the tab restored from saved state.
	 */
	public static final String EXTRA_SHOW_TABS = "EXTRA_SHOW_TABS";
	/**
	 * Compared against the intent action, not read as an extra. It triggers the stop flow in
	 * onCreate, and launchEditActionActivity then forwards the tag key and same-shop flag instead
	 * of asking for a scan.
	 */
	public static final String EXTRA_ACTION_STOP_FROM_NFC = "EXTRA_ACTION_STOP_FROM_NFC";
	/**
	 * Scanned tag key forwarded to EditActionActivity on the NFC and QR stop paths.
	 */
	public static final String EXTRA_TAG_KEY = "EXTRA_TAG_KEY";

	/**
	 * Whether the scanned tag matched this action's shop, as computed in threadNfcQrResult or
	 * carried by the NFC intent.
	 */
	public static final String EXTRA_SAME_SHOP = "EXTRA_SAME_SHOP";

	public static final int CAMERA_BARCODE_SCANNER = 999;
	/**
	 * Scan types stored in barcodeType before a scan so onActivityResult can route the result. The
	 * scan-to-stop flow uses -5, which is not among these constants.
	 */
	public static final int BARCODE_TYPE_SKU_PARTS = 97;
	public static final int BARCODE_TYPE_SKU = 99;
	public static final int BARCODE_TYPE_ASSET = 98;

	/**
	 * Order currently open in single pane, or -1 for none. It is saved and restored only when
	 * dualPane is false.
	 */
	private long currentOrderId = -1;
	/**
	 * After onCreate this holds the parent's id when the action has a parent, and the id passed in
	 * otherwise. Tabs, orders, comments and verification all use it.
	 */
	private long idAction = -1;
	/**
	 * The id from the intent, kept even when idAction is switched to the parent. The pause time
	 * stamps are written to this row, and it is passed to EditActionActivity.
	 */
	private long idChildren = -1;
	/**
	 * -1 when getParentIdFor finds no parent. The cancel-start menu item is only offered when it
	 * is negative.
	 */
	private long idParent = -1;
	/**
	 * Societe_Id of the action row, or -1 when the row is missing. The client tab is only added
	 * when this is set.
	 */
	private long idShop = -1;
	/**
	 * Status value from Action_ordre, or from the child action when there is a parent.
	 * ActionManager reads it to decide read-only mode, menu items and the empty-pane help text.
	 */
	private int actionOrdre;
	/**
	 * True when the layout has a visible details3 frame, meaning a three-pane layout where
	 * fragments are swapped directly.
	 */
	private boolean dualPane;
	// Whether onCreate added the asset tab; onTabSelected places the tabs after it accordingly.
	private boolean hasAssetTab;
	/**
	 * The details3 frame, or null in a layout without it; cleanAllTabs checks for null before
	 * drawing the placeholder.
	 */
	private FrameLayout frameDetailsEmpty;
	/**
	 * Decided once in onCreate, then restored from saved state so it does not change on rotation.
	 * When true, orders are not generated, errors are not shown and the action menu items are
	 * hidden.
	 */
	private boolean readOnly = false;

	/**
	 * Holds PREF_USERID, which the cancel-start dialog compares with the action's creator.
	 */
	private SharedPreferences syncPrefs;
	private ContentResolver cr;
	private ViewPager viewPager;
	private ActionDetailPagerAdapterSinglePane tabsAdapter;
	/**
	 * Picks the filled or empty comment icon. It is set from the row in onCreate and updated when
	 * EditActionActivity returns result code 1.
	 */
	private boolean hasComment = false;
	private boolean isStartPause = false;
	private boolean mShowContinueDialog = false;
	private boolean mShowAssignDialog = false;
	/**
	 * Together with canDisplayInternalComment, this decides whether the comment menu item appears:
	 * it is hidden only when comments are disabled and internal comments are not displayed.
	 */
	private boolean canDisableActionComment;
	private boolean canDisplayInternalComment;
	private ProgressDialog progressDialog;

	/**
	 * The latest checker started by verifyDCAndOrders. The handler reads its results, and an older
	 * run's message is ignored once this is replaced.
	 */
	private VerifyMandatoryVisitContent verifyMandatoryVisitContent; 

	/**
	 * Set just before launching the scanner and saved in the instance state, so a result that
	 * arrives after recreation is still routed to the right branch.
	 */
	private int barcodeType = 0;
	/**
	 * Set by onActivityResult for a scanned SKU and consumed in onResume, where the audit fragment
	 * in details2 receives mScanResult once it is visible.
	 */
	private boolean mHadToSKULookup = false;
	private String mScanResult = "";
	/**
	 * The last QR scan result. It is saved as a parcelable so the QR dialogs restored after
	 * recreation can still act on it.
	 */
	private MTQRResult currentResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_action_details);

		Bundle extras = getIntent().getExtras();
		// Without extras there is no action id, so the activity closes before touching the
		// database.
		if (extras == null) {
			finish();
			return;
		}
		// getLong returns 0 when the key is missing.
		idAction = extras.getLong(EXTRA_ID_ACTION);
		isStartPause = extras.getBoolean(EXTRA_IS_START_PAUSE);
		syncPrefs = getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
		canDisableActionComment = ConfigManager.isActionCommentDisabled(getApplicationContext());
		canDisplayInternalComment = ConfigManager.isDisplayInternalComment(getApplicationContext());
		cr = getContentResolver();

		// When the action has a parent, everything below works on the parent, and the original id
		// is kept in idChildren.
		idParent = ActionManager.getParentIdFor(ActionDetailsActivity.this, idAction);
		idChildren = idAction;
		if (idParent != -1) {
			idAction = idParent;
		}
		AidooLog.i(this, "Aidoo", "idChildren = " + idChildren + " / idParent = " + idParent + " / idAction = " + idAction);

		String shopRef = "";
		String addrName = "";
		// Reads the row of the action now held in idAction, which is the parent if there is one.
		Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI, new String[] { "Action_ordre", "ActionAddrName", "Action_Commentaire", "Societe_Id", "ActionShopRef_Debut" }, "_id=?",
				new String[] { "" + idAction }, null);
		// Default used when no row matches. In that case idShop stays -1 and both names stay
		// empty, so the title falls back to an empty shop ref.
		actionOrdre = 1;
		if (c.moveToFirst()) {
			idShop = c.getLong(c.getColumnIndex("Societe_Id"));
			addrName = c.getString(c.getColumnIndex("ActionAddrName"));
			shopRef = c.getString(c.getColumnIndex("ActionShopRef_Debut"));
			String actionComment = c.getString(c.getColumnIndex("Action_Commentaire"));
			actionOrdre = c.getInt(c.getColumnIndex("Action_ordre"));
			// Only a non-null, non-empty comment counts, which selects the filled comment icon.
			if (actionComment != null && !actionComment.equals("")) {
				hasComment = true;
			}
		}
		c.close();

		Log.i("CNO", "readOnly1 ? " + readOnly);

		// For a child action, the status comes from the child, not from the parent row read above.
		if (idParent != -1) {
			actionOrdre = ActionManager.getOrderFor(this, idChildren);
		}

		Log.i("CNO", "actionOrdre " + actionOrdre);
		// After recreation the earlier decision is kept, since recomputing could change it if the
		// status changed meanwhile.
		if (savedInstanceState != null) {
			readOnly = savedInstanceState.getBoolean("readOnly");
			Log.i("CNO", "readOnly2 ? " + readOnly);
		} else {
			// Started and not stopped gives editable unless interrupted; post-encoding gives
			// editable; every other status gives read-only.
			if (ActionManager.isActionStartedAndNotStopped(actionOrdre)) {
				if (ActionManager.isActionInterrupted(actionOrdre)) {
					readOnly = true;
					Log.i("CNO", "readOnly3 ? " + readOnly);
				} else {
					readOnly = false;
					Log.i("CNO", "readOnly4 ? " + readOnly);
				}
			}
			else if (ActionManager.isActionPostEncoding(actionOrdre)) {
				readOnly = false;
				Log.i("CNO", "readOnly5 ? " + readOnly);
			}
			else {
				readOnly = true;
				Log.i("CNO", "readOnly6 ? " + readOnly);
			}
		}
		Log.i("CNO", "readOnly7 ? " + readOnly);

		// The address name is preferred as title; the shop reference is used only when the address
		// name is empty.
		if (!addrName.equals("")) {
			getSupportActionBar().setTitle(addrName);
		} else {
			getSupportActionBar().setTitle(shopRef);
		}	

		frameDetailsEmpty = (FrameLayout)findViewById(R.id.details3);
		// A layout without details3, or with details3 hidden, counts as single pane.
		dualPane = (frameDetailsEmpty != null) && (frameDetailsEmpty.getVisibility() == View.VISIBLE);

		boolean addAssetTab = ConfigManager.isAssetListVisible(this);
		boolean addClientTab = ConfigManager.isClientVisible(this);

		// Tabs are always created in the order job, client, tasks, assets, picking. onTabSelected
		// relies on this order to map positions in dual pane.
		ActionBar.Tab tabJobDetails = getSupportActionBar().newTab().setIcon(R.drawable.ic_action_list_selected);
		ActionBar.Tab tabClientDetails = null;
		// This condition must stay the same as the one in onTabSelected that removes the client
		// position.
		if ((idShop != -1) && (addClientTab)) {
			tabClientDetails = getSupportActionBar().newTab().setIcon(R.drawable.ic_action_clients_selected);
		}		
		ActionBar.Tab tabTasks = getSupportActionBar().newTab().setIcon(R.drawable.tab_tasks);
		ActionBar.Tab tabAssets = null;
		// The asset tab needs the config flag, an editable action and at least one asset for the
		// shop.
		if ((addAssetTab) && (!readOnly) && (AssetManager.hasAssetsForShopId(getApplicationContext(), idShop))) {
			tabAssets = getSupportActionBar().newTab().setIcon(R.drawable.tab_asset);
		}
		// Remembered for onTabSelected, which cannot tell from the tab count alone which optional
		// tab is missing.
		hasAssetTab = tabAssets != null;
		ActionBar.Tab tabPicking = null;
		if (ItemManager.isThereItemForThisAction(getApplicationContext(), idAction)) {
			tabPicking = getSupportActionBar().newTab().setIcon(R.drawable.icon_item);
		}

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// In single pane the adapter owns both the tabs and the ViewPager pages, and receives
		// readOnly and idShop so it can build each fragment.
		if (!dualPane) {
			viewPager = (ViewPager)findViewById(R.id.pager);
			tabsAdapter = new ActionDetailPagerAdapterSinglePane(this, getSupportActionBar(), viewPager, idAction, dualPane, idShop, readOnly);

			tabsAdapter.addTab(tabJobDetails, ActionDetailsGeneralFragment.class);
			if (tabClientDetails != null) {
				tabsAdapter.addTab(tabClientDetails, ClientDetailsGeneralFragment.class);
			}
			tabsAdapter.addTab(tabTasks, ActionDetailsTaskFragment.class);
			if (tabAssets != null) {
				tabsAdapter.addTab(tabAssets, ActionDetailsAssetListFragment.class);
			}
			if (tabPicking != null) {
				tabsAdapter.addTab(tabPicking, PickingListFragment.class);
			}
			if (savedInstanceState != null) {
				currentOrderId = savedInstanceState.getLong("currentOrderId", -1);				
			}
		} else {
			// In dual pane the tabs call back to onTabSelected, which fills the details container.
			getSupportActionBar().addTab(tabJobDetails.setTabListener(this));
			if (tabClientDetails != null) {
				getSupportActionBar().addTab(tabClientDetails.setTabListener(this));
			}
			getSupportActionBar().addTab(tabTasks.setTabListener(this));
			if (tabAssets != null) {
				getSupportActionBar().addTab(tabAssets.setTabListener(this));
			}
			if (tabPicking != null) {
				getSupportActionBar().addTab(tabPicking.setTabListener(this));
			}
		}	

		// Creates the orders for this action's AT lines, measure points and cluster tasks. This
		// runs on every creation, including recreation, but only when the action is editable.
		if (!readOnly) { 
			OrderManager.findATLinesAndCreateOrders(this, idAction, idShop);
			OrderManager.createMeasurePointAffectationAndClusterTaskOrders(this, idAction, idShop);
		}
		
		if (savedInstanceState != null) {
			// Defaults to position 1 when nothing was saved.
			int selectedTabIndex = savedInstanceState.getInt("tabViewed", 1);
			// In dual pane, a saved tasks position is not restored here.
			if (!(dualPane && selectedTabIndex == ActionDetailPagerAdapterSinglePane.TASKS_POSIITON)) {
				getSupportActionBar().setSelectedNavigationItem(selectedTabIndex);				
			}
			barcodeType = savedInstanceState.getInt("barcodeType", 0);
		}

		// Rebuilds the menu now that readOnly, actionOrdre and hasComment are known.
		supportInvalidateOptionsMenu();

		// This runs even after recreation, so an explicit tab extra, or else an existing picking
		// tab, overrides the restored tab.
		int tabsToShowPosition = extras.getInt(EXTRA_SHOW_TABS, -1);
		if (tabsToShowPosition != -1) {
			getSupportActionBar().setSelectedNavigationItem(tabsToShowPosition);
		} else if (tabPicking != null) {
			getSupportActionBar().setSelectedNavigationItem(tabPicking.getPosition());
		}

		String action = getIntent().getAction();
		// Stop requests run only on a fresh creation, so a rotation does not start the stop flow
		// again.
		if (savedInstanceState == null && action != null && action.equals(EXTRA_ACTION_STOP_FROM_NFC)) {
			onStopAction();
		}
		boolean stopAction = extras.getBoolean(EXTRA_STOP_ACTION);
		if (savedInstanceState == null && stopAction) {
			onStopAction();
		}

		// The QR dialogs come back with the fragment manager, but their listeners are objects of
		// this activity, so they are set again here along with the restored currentResult.
		if (savedInstanceState != null) {
			AidooStatusDialogFragment dialog = (AidooStatusDialogFragment)getSupportFragmentManager().findFragmentByTag("dialogQrAdd");
			if (dialog != null) {
				currentResult = savedInstanceState.getParcelable("currentTagResult");
				dialog.setObject(currentResult);
				// Must behave like the assign listener built in onActivityResult: on OK it
				// prefixes the tag key with "$" and continues only if the result allows the
				// action.
				dialog.setListener(new OnStatusDialogActionWithObject() {
					@Override
					public void doAction(int typeDialog, int button) {
					}
					public void doAction(int button, Object obj) {
						if (button == 0) {
							MTQRResult result = (MTQRResult) obj;
							result.setTagKeyScanned("$" + result.getTagKeyScanned());
							if (result.isCanDoAction()) {
								threadNfcQrResult(result, ActionManager.getShopRefDebutFor(getApplicationContext(), idAction));
							}
						}
					}
				});
			}
			// Mirrors the continue-without-scan listener in onActivityResult; on OK it continues
			// with the restored scan result.
			AidooStatusDialogFragment asdf = (AidooStatusDialogFragment)getSupportFragmentManager().findFragmentByTag("dialogContinueWithoutScan");
			if (asdf != null) {
				currentResult = savedInstanceState.getParcelable("currentTagResult");
				OnStatusDialogAction osdl = new OnStatusDialogAction() {
					@Override
					public void doAction(int typeDialog, int button) {
						if (button == 0) {
							threadNfcQrResult(currentResult, ActionManager.getShopRefDebutFor(getApplicationContext(), idAction));
						}
					}
				};
				asdf.setListener(osdl);
			}
		}

		// Pausing writes the stop data and finishes, so this must stay last in onCreate.
		if (isStartPause) {
			onPauseAction();
		}
	}

	/**
	 * Saves the tab, scan type, read-only flag and last QR result. currentOrderId is saved only in
	 * single pane, matching where onCreate restores it.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putLong("idAction", idAction);
		outState.putLong("idChildren", idChildren);
		outState.putInt("tabViewed", getSupportActionBar().getSelectedNavigationIndex());
		outState.putInt("barcodeType", barcodeType);
		outState.putBoolean("readOnly", readOnly);
		outState.putParcelable("currentTagResult", currentResult);

		if (!dualPane) {
			outState.putLong("currentOrderId", currentOrderId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A silent re-check: no progress dialog is shown, so the handler only updates the error
		// marks on orders and never opens the editor.
		verifyDCAndOrders(false);

		// NFC tags are dispatched to this activity only while it is in the foreground; onPause
		// turns this off again.
		QrNfcUtils.enableNfcForegroundDispatch(this);

		// These dialogs are dismissed on every resume. Unlike dialogQrAdd and
		// dialogContinueWithoutScan, onCreate does not set their listeners again.
		AssetDetailsFragment ddf = (AssetDetailsFragment)getSupportFragmentManager().findFragmentByTag("ActionDetailsAssetDialog");
		if (ddf != null) {
			ddf.dismiss();
		}
		AidooStatusDialogFragment asdf = (AidooStatusDialogFragment)getSupportFragmentManager().findFragmentByTag("dialog");
		if (asdf != null) {
			asdf.dismiss();
		}
		DeviceListDialogFragment spi = (DeviceListDialogFragment)getSupportFragmentManager().findFragmentByTag("deviceList");
		if (spi != null) {
			spi.dismiss();
		}

		// The scan result comes in before onResume, so the SKU lookup waits until here, where the
		// audit fragment in details2 is visible.
		if (mHadToSKULookup) {
			mHadToSKULookup = false;
			//SKU was scanned. Send the SKU code to ActionDetailsAuditFragment for lookup
			ActionDetailsAuditFragment details = (ActionDetailsAuditFragment)getSupportFragmentManager().findFragmentById(R.id.details2);
			if (details != null) {
				if (details.isVisible()) {
					details.SKULookup(mScanResult);
				}
			}
		}
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onPause() {
		// Disabled before super.onPause so the dispatch never outlives the foreground state.
		QrNfcUtils.disableNfcForegroundDispatch(this);
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();

		// Bluetooth is turned off only when an adapter exists and is on, a measurer is enabled,
		// and CONFIG_TURN_OFF_BLUETOOTH is true in ConfigPrefs.
		if (BluetoothAdapter.getDefaultAdapter() != null) {
			if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				boolean isMeasurerEnable = ConfigManager.isMeasurerEnabled(getApplicationContext());
				if (isMeasurerEnable) {
					//Disable Bluetooth adapter only if a measurer is enabled and the config asks for it
					SharedPreferences prefs = getApplication().getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
					boolean mustDisableBluetooth = prefs.getBoolean("CONFIG_TURN_OFF_BLUETOOTH", false);
					if (mustDisableBluetooth) {
						BluetoothAdapter.getDefaultAdapter().disable();
					}
				}
			}
		}
		// Removes pending croutons so none is shown for this destroyed activity.
		Crouton.cancelAllCroutons();
	}

	@Override
	public void cleanAllTabs() {
		// Clears the middle and right panes, then redraws the details3 placeholder. In single pane
		// frameDetailsEmpty is null, so only the fragment removal and the refresh happen.
		showEmptyDetails2();
		showEmptyDetails3();
		if (frameDetailsEmpty != null) {
			frameDetailsEmpty.removeAllViews();
			frameDetailsEmpty.setBackgroundColor(Color.TRANSPARENT);
			LinearLayout lin = new LinearLayout(this);
			lin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// For a post-encoding action that is not a worksite, the placeholder is a help line
			// with the logo between two texts; otherwise it is the empty-job image.
			if (ActionManager.isActionPostEncoding(actionOrdre) && !ActionManager.isWorksiteAction(this, idAction)) {
				lin.setOrientation(LinearLayout.HORIZONTAL);
				lin.setGravity(Gravity.CENTER);
				TextView tv1 = new TextView(this);
				tv1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tv1.setText(R.string.helpStartDay1);
				tv1.setGravity(Gravity.CENTER_VERTICAL);
				lin.addView(tv1);
				ImageView imgBack = new ImageView(this);
				imgBack.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imgBack.setBackgroundResource(R.drawable.action_bar_logo);
				lin.addView(imgBack);
				TextView tv2 = new TextView(this);
				tv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tv2.setText(R.string.helpReturn2);
				tv2.setGravity(Gravity.CENTER_VERTICAL);
				lin.addView(tv2);
				FrameLayout frameDetail = ((FrameLayout)findViewById(R.id.details3));
				frameDetail.addView(lin);
				frameDetail.setBackgroundColor(Color.TRANSPARENT);
			} else {
				ImageView imgEmpty = new ImageView(this);
				imgEmpty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imgEmpty.setBackgroundResource(R.drawable.empty_job);
				imgEmpty.setScaleType(ScaleType.CENTER);
				lin.addView(imgEmpty);
				frameDetailsEmpty.addView(lin);
			}
		}
		// Every clean ends with a silent verification, so the task list error marks stay current.
		refreshTaskList();
	}

	/**
	 * Removes the left-pane fragment only if it is visible, using a plain commit.
	 */
	private void showEmptyDetails() {
		Fragment details = getSupportFragmentManager().findFragmentById(R.id.details);
		if (details != null) {
			if (details.isVisible()) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(details);
				ft.commit();
			}
		}
	}

	/**
	 * Uses commitAllowingStateLoss so it can run from callbacks that arrive after the state was
	 * saved.
	 */
	private void showEmptyDetails2() {
		Fragment details2 = getSupportFragmentManager().findFragmentById(R.id.details2);
		if (details2 != null) {
			if (details2.isAdded()) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(details2);
				ft.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Clears the placeholder views and restores the grey border before a fragment is put into
	 * details3. It needs the details3 frame to exist.
	 */
	private void removeEmptyDetails3() {
		FrameLayout frameDetail = ((FrameLayout)findViewById(R.id.details3));
		frameDetail.removeAllViews();
		frameDetail.setBackgroundResource(R.drawable.border_grey);
	}

	/**
	 * Draws the placeholder only when a fragment was actually removed; an empty details3 is left
	 * as it is.
	 */
	private void showEmptyDetails3() {
		Fragment details3 = getSupportFragmentManager().findFragmentById(R.id.details3);
		if (details3 != null) {
			if (details3.isAdded()) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(details3);
				ft.commitAllowingStateLoss();

				FrameLayout frameDetail = ((FrameLayout)findViewById(R.id.details3));
				if (frameDetail != null) {
					LinearLayout lin = new LinearLayout(this);
					lin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

					if (ActionManager.isActionPostEncoding(actionOrdre)  && !ActionManager.isWorksiteAction(this, idAction)) {
						lin.setOrientation(LinearLayout.HORIZONTAL);
						lin.setGravity(Gravity.CENTER);
						TextView tv1 = new TextView(this);
						tv1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						tv1.setText(R.string.helpStartDay1);
						tv1.setGravity(Gravity.CENTER_VERTICAL);
						lin.addView(tv1);
						ImageView imgBack = new ImageView(this);
						imgBack.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						imgBack.setBackgroundResource(R.drawable.action_bar_logo);
						lin.addView(imgBack);
						TextView tv2 = new TextView(this);
						tv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						tv2.setText(R.string.helpReturn2);
						tv2.setGravity(Gravity.CENTER_VERTICAL);
						lin.addView(tv2);							
						frameDetail.addView(lin);
						frameDetail.setBackgroundColor(Color.TRANSPARENT);
					} else {
						ImageView imgEmpty = new ImageView(this);
						imgEmpty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						imgEmpty.setBackgroundColor(R.color.backgroundGrey);
						imgEmpty.setBackgroundResource(R.drawable.empty_job);
						imgEmpty.setScaleType(ScaleType.CENTER);
						lin.addView(imgEmpty);
						frameDetailsEmpty.setBackgroundColor(Color.TRANSPARENT);
						frameDetailsEmpty.addView(lin);
					}
				}
			}
		}
	}



	/**
	 * Each left-pane method removes the current fragment, clears the right panes through
	 * cleanAllTabs and commits a new fragment into details.
	 */
	private void showTaskList() {
		showEmptyDetails();
		cleanAllTabs();
		// The last argument is 1, which is passed to the task fragment as given.
		ActionDetailsTaskFragment tasksList = ActionDetailsTaskFragment.newInstance(idAction, dualPane, 1);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.details, tasksList);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	private void showAssetList() {
		showEmptyDetails();
		cleanAllTabs();
		ActionDetailsAssetListFragment assetList = ActionDetailsAssetListFragment.newInstance(idAction, dualPane, readOnly);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.details, assetList);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}
	
	private void showPickingList() {
		showEmptyDetails();
		cleanAllTabs();
		PickingListFragment pickingList = PickingListFragment.newInstance(-1, idAction);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.details, pickingList);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	public void doActionForOrderClicked(long idOrder, Fragment f, Fragment f2) {
		((FrameLayout)findViewById(R.id.details2)).removeAllViews();
		if (f != null) {
			android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.details2, f);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			if (f2 != null) {
				ft.replace(R.id.details3, f2);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			}
			ft.commitAllowingStateLoss();
			cleanAllTabs();
		}

	}

	/**
	 * Here the new fragment is committed before cleanAllTabs runs, the reverse of the task, asset
	 * and picking variants.
	 */
	private void showJobDetail() {
		showEmptyDetails();
		ActionDetailsGeneralFragment det = ActionDetailsGeneralFragment.newInstance(idAction, dualPane, readOnly, false, false);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.details, det);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
		cleanAllTabs();
	}

	private void showClientDetail() {
		showEmptyDetails();
		ClientDetailsGeneralFragment det = ClientDetailsGeneralFragment.newInstance(idShop, readOnly);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.details, det);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
		cleanAllTabs();
	}

	/**
	 * Starts the same verification as a silent refresh, but with a progress dialog, which makes
	 * the handler continue to the editor or to the error dialog.
	 */
	public void onStopAction() {
		verifyDCAndOrders(true);
	}

	/**
	 * CancelStartActionAndContent does its work in its constructor. RESULT_OK tells the caller to
	 * refresh.
	 */
	public void onCancelStart() {
		new CancelStartActionAndContent(getApplicationContext(), idAction);
		setResult(RESULT_OK);
		finish();		
	}

	/**
	 * Sets bit 0x400 on the status; for example 3 becomes 3 | 0x400 = 1027. The stop time and
	 * duration are computed from the child's start time and written to the child's row.
	 */
	public void onPauseAction() {
		ContentValues values = new ContentValues();
		values.put("Action_ordre", actionOrdre | 0x400);
		Date stopTime = new Date();
		values.put("StopTime", AidooConstants.MYSQL_TIMESTAMP.format(stopTime));
		values.put("ActionDuration", ActionManager.computeDurationInSecondsFor(ActionManager.getStringStartTimeFor(getApplicationContext(), idChildren), 
				AidooConstants.MYSQL_TIMESTAMP.format(stopTime)));
		// End coordinates are cleared first. When tracking is on, the localisation manager fills
		// lat_Fin and lon_Fin later with one accurate fix.
		values.put("lat_Fin", "");
		values.put("lon_Fin", "");
		cr.update(MTAidoo.Actions.CONTENT_URI, values, "_id = ?", new String[] {"" + idChildren});

		if (ConfigManager.isTrackingEnabled(getApplicationContext(), true) || ConfigManager.isTrackingEnabled(getApplicationContext(), false)) {
			AidooLocalisationManager.getOneAccuratePositionAndUpdateMyRecord(getApplicationContext(), MTAidoo.Actions.CONTENT_URI, idChildren, "lat_Fin", "lon_Fin", true);
		}

		boolean travelEnabled = ConfigManager.isTravelEnabled(getApplicationContext());
		if (travelEnabled) {
			// A new travel starts at the pause time, with the last stored TRAVEL_MILEAGE, or 0
			// when none is stored.
			TravelManager.startTravel(getApplicationContext(), idAction, idShop, getSharedPreferences("AidooPrefs", MODE_PRIVATE).getInt("TRAVEL_MILEAGE", 0), stopTime);
		}

		setResult(RESULT_OK);
		finish();
	}

	/**
	 * EXTRA_ACTION 0 opens the editor for the comment only; the stop flow passes 1.
	 */
	public void onCommentAction() {
		Intent editAction = new Intent(this, EditActionActivity.class);
		editAction.putExtra("EXTRA_ID", idAction);
		editAction.putExtra("EXTRA_ACTION", 0);
		startActivityForResult(editAction, EDIT_ACTION_ACTIVITY);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up button closes the activity without setting a result.
		case android.R.id.home:
			this.finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// This runs again on every supportInvalidateOptionsMenu, so each item reflects the current
		// readOnly, actionOrdre and hasComment.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// A disabled text item that only shows that the action is in post-encoding.
		if (ActionManager.isActionPostEncoding(actionOrdre)) {
			MenuItem miPost = menu.add(R.string.postEncoding);
			miPost.setEnabled(false);
			MenuItemCompat.setShowAsAction(miPost, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		}

		if (!readOnly) {
			// The comment item is hidden only when comments are disabled and internal comments are
			// not displayed.
			if (!canDisableActionComment || canDisplayInternalComment) {
				int resComment = R.drawable.ic_action_comment;
				if (hasComment) {
					resComment = R.drawable.ic_action_comment_filled;
				}
				MenuItem miCom = menu.add(R.string.comment);
				miCom
				.setIcon(resComment)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						onCommentAction();
						return true;
					}
				});
				MenuItemCompat.setShowAsAction(miCom, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			}

			// Every editable action gets a stop item, whatever its status.
			MenuItem miStop = menu.add(R.string.stopAction);
			miStop
			.setIcon(R.drawable.ic_action_stop)
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					onStopAction();
					return true;
				}
			});
			MenuItemCompat.setShowAsAction(miStop, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

			// Mileage, cancel-start and pause are offered only while the action runs and is not
			// interrupted.
			if (ActionManager.isActionStartedAndNotStopped(actionOrdre)) {
				if (!ActionManager.isActionInterrupted(actionOrdre)) {

					boolean travelEnabled = ConfigManager.isTravelEnabled(this);
					// Mileage is asked here only when the travel config does not ask for it at
					// start or stop of day and does not skip it.
					boolean mileageWanted = !ConfigManager.isTravelWithoutMileage(this) 
							&& !ConfigManager.isTravelWithMandatoryMileageOnStartStopDay(this)
							&& !ConfigManager.isTravelWithOptionalMileageOnStartStopDay(this);
					if (travelEnabled && mileageWanted) {
						MenuItem miMileage = menu.add(R.string.mileage);
						miMileage.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {

								TravelFragment travelDialog = TravelFragment.newInstance();
								travelDialog.show(getSupportFragmentManager(), "travelDialog");
								return true;
							}
						});
						MenuItemCompat.setShowAsAction(miMileage, MenuItemCompat.SHOW_AS_ACTION_NEVER);
					}

					// Cancel-start is offered only for an action without a parent.
					if (idParent < 0) {
						MenuItem miCancelS = menu.add(R.string.cancelStartAction);
						miCancelS
						.setIcon(R.drawable.action_not_started)
						.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								String text = getString(R.string.cancelStartText);
								// When the current user created the action, the message gets an
								// extra sentence about it.
								Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI, new String[] {"Cree_Auteur"}, "_id = ? ", new String[] { "" + idAction }, null);
								if (c.moveToFirst()) {
									if (syncPrefs.getString("PREF_USERID", "-1").equals(c.getString(0))) {
										text +=  " " + getString(R.string.cancelStartTextActionCreatedByTech);
									}
								}
								c.close();
								AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, 
										-1, 
										getString(R.string.cancelStartTitle),
										-1,
										text, 
										true,
										getString(R.string.yes),
										false,
										"",
										true,
										getString(R.string.no));

								OnStatusDialogAction cancelListener = new OnStatusDialogAction() {
									public void doAction(int typeDialog, int button) {
										if (button == 0) {
											onCancelStart();
										}
									}
								};
								aidooDialog.setListener(cancelListener);
								aidooDialog.show(getSupportFragmentManager(), "dialog");
								return true;
							}
						});
						MenuItemCompat.setShowAsAction(miCancelS, MenuItemCompat.SHOW_AS_ACTION_NEVER);
					}
					
					// Pause is hidden when the config disables it or when the action is a
					// worksite.
					if (!ConfigManager.isPauseOptionDisabled(getApplicationContext())) {
						if (!ActionManager.isWorksiteAction(getApplicationContext(), idAction)) {
							MenuItem miPause = menu.add(R.string.pauseAction);
							miPause
							.setIcon(R.drawable.action_paused)
							.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {

									AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, 
											-1, 
											getString(R.string.pauseActionTitle),
											-1,
											getString(R.string.pauseActionText), 
											true,
											getString(R.string.yes),
											false,
											"",
											true,
											getString(R.string.no));

									OnStatusDialogAction cancelListener = new OnStatusDialogAction() {
										public void doAction(int typeDialog, int button) {
											if (button == 0) {
												onPauseAction();
											}
										}
									};
									aidooDialog.setListener(cancelListener);
									aidooDialog.show(getSupportFragmentManager(), "dialog");
									return true;
								}
							});
							MenuItemCompat.setShowAsAction(miPause, MenuItemCompat.SHOW_AS_ACTION_NEVER);
						}
					}

				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}	

	/**
	 * Looks up the work order linked to the action and its asset, then checks the mandatory
	 * content on a worker thread. With onStopAction true a progress dialog is shown, and the
	 * handler uses that to continue the stop flow.
	 */
	public void verifyDCAndOrders(boolean onStopAction) {

		if (onStopAction) {
			progressDialog = new ProgressDialog(ActionDetailsActivity.this);
			progressDialog.setMessage(getText(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		long idWorkorder = -1;
		long idAsset = -1;
		
		// Only the first order row flagged WorkOrder=1 for this action is used. idWorkorder and
		// idAsset stay -1 when nothing matches.
		Cursor c = cr.query(MTAidoo.Orders.CONTENT_URI, new String[] { "WorkOrderId" }, "WorkOrder=? AND TargetId=?", new String[] { "1", "" + idAction }, null);
		if (c.moveToFirst()) {
			idWorkorder = c.getLong(c.getColumnIndex("WorkOrderId"));
			// The asset id is taken only when the work order refers to table 2.
			Cursor cAsset = cr.query(MTAidoo.WorkOrders.CONTENT_URI, new String[] { "referenceid", "referencetableid"}, "_id=? AND referencetableid=?", new String[] { "" + idWorkorder, "2" }, null);
			if (cAsset.moveToFirst()) {
				idAsset = cAsset.getLong(cAsset.getColumnIndex("referenceid"));
			}
			cAsset.close();
		}
		c.close();

		// Each call replaces the previous checker instance. If two runs overlap, only the instance
		// assigned last passes its message on to the handler.
		final VerifyMandatoryVisitContent[] run = new VerifyMandatoryVisitContent[1];
		// The Handler is created on the UI thread, so handleMessage and the UI updates it makes
		// run there even though the check runs on the new thread.
		run[0] = new VerifyMandatoryVisitContent(getApplicationContext(), idAction, idShop, idWorkorder, idAsset, new Handler() {
			public void handleMessage(Message msg) {
				if (run[0] == verifyMandatoryVisitContent) {
					handler.handleMessage(msg);
				}
			}
		});
		verifyMandatoryVisitContent = run[0];
		Thread t = new Thread(verifyMandatoryVisitContent);
		t.start();

	}


	/**
	 * Three ways to end the stop flow: an NFC stop intent forwards its same-shop flag and tag key;
	 * scan-to-stop launches the scanner with type -5 and continues in onActivityResult; otherwise
	 * the editor opens directly with EXTRA_ACTION 1.
	 */
	private void launchEditActionActivity() {
		Intent editAction = new Intent(getApplicationContext(), EditActionActivity.class);
		editAction.putExtra("EXTRA_ID", idAction);
		editAction.putExtra("EXTRA_ID_CHILDREN", idChildren);
		editAction.putExtra("EXTRA_ACTION", 1);
		String action = getIntent().getAction();
		if (action == null) {
			action = "";
		}
		if (action.equals(EXTRA_ACTION_STOP_FROM_NFC)) {
			boolean isSameShop = getIntent().getExtras().getBoolean(EXTRA_SAME_SHOP);
			editAction.putExtra(EXTRA_SAME_SHOP, isSameShop);
			String tagKey = getIntent().getExtras().getString(EXTRA_TAG_KEY);
			editAction.putExtra(EXTRA_TAG_KEY, tagKey);
			startActivityForResult(editAction, EDIT_ACTION_ACTIVITY);
		} else if (ConfigManager.isScanToStopEnabled(getApplicationContext())) {
			launchCameraBarcodeScanner(-5);
		} else {
			startActivityForResult(editAction, EDIT_ACTION_ACTIVITY);
		}
	}

	/**
	 * Marks an order as done or in error in whichever list shows it. It does nothing when
	 * read-only.
	 */
	public void setError(long orderId, boolean isDone) {
		if (!readOnly) {
			if (dualPane) {
				ActionDetailsTaskFragment details = null;
				try {
					// The left pane may hold a different fragment type, so the cast failure leaves
					// details null and nothing is marked.
					details = (ActionDetailsTaskFragment)getSupportFragmentManager().findFragmentById(R.id.details);
				} catch (ClassCastException e) {

				}
				if (details != null) {
					if (details.isVisible()) {
						details.setErrorForOrder(orderId, isDone);
					}
				}
			} else {
				tabsAdapter.setErrorForOrder(orderId, isDone);
			}
		}
	}

	@Override
	public void startAudit(long idAction, long idShop,
			long idOrder, long idSKU, String SKUName, long modAsg, long actionTypeId, String familyLabelStr) {
		// In dual pane the collect fragment goes into details3. In single pane a separate activity
		// is started, not for a result.
		if (dualPane) {
			removeEmptyDetails3();
			Fragment details = getSupportFragmentManager().findFragmentById(R.id.details3);
			if (details != null) {
				if (details.isVisible()) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(details);
					ft.commit();
				}
			}
			ActionDetailsAuditDoCollectFragment det = ActionDetailsAuditDoCollectFragment.newInstance(actionTypeId, idAction, idShop, idOrder, familyLabelStr, idSKU, modAsg, SKUName, false);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.details3, det);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		} else {
			Intent intent = new Intent(this, ActionDetailsAuditDoCollectActivity.class);
			intent.putExtra(EXTRA_ID_ACTION, idAction);
			intent.putExtra("EXTRA_ID_SHOP", idShop);
			intent.putExtra("EXTRA_ID_SKU", idSKU);
			intent.putExtra("EXTRA_NAME_SKU", SKUName);
			intent.putExtra("EXTRA_SKU_MODASG", modAsg);
			intent.putExtra("EXTRA_ACTIONTYPE", actionTypeId);
			intent.putExtra("EXTRA_FAMILY_LABEL", familyLabelStr);
			startActivity(intent);
		}
	}


	@Override
	public void finishCurrentCollect() {
		// After a collect finishes, details3 returns to its placeholder, the audit list in
		// details2 refreshes its family info, and the error marks are checked again.
		showEmptyDetails3();
		ActionDetailsAuditFragment details2 = (ActionDetailsAuditFragment)getSupportFragmentManager().findFragmentById(R.id.details2);
		if (details2 != null) {
			if (details2.isVisible()) {
				details2.refreshFamilyCollectInfo();
			}
		}

		verifyDCAndOrders(false);
	}

	@Override
	public void launchBarcodeScanner() {
		launchCameraBarcodeScanner(BARCODE_TYPE_SKU);
	}

	@Override
	public void launchBarcodeScanner(int type) {
		launchCameraBarcodeScanner(type);
	}

	/**
	 * The type must be stored before the scan starts, because onActivityResult routes on
	 * barcodeType and not on the request code.
	 */
	private void launchCameraBarcodeScanner(int type) {
		barcodeType = type;
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.initiateScan();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// parseActivityResult returns null for request codes that are not its own, so editor and
		// audit results fall through to the else branches.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

		if (scanResult != null) {
			// Scan-to-stop. Example: the scanned key "A1" against shopRefDebut "$A1" counts as
			// this shop, so the key becomes "$A1" and the action is allowed without the assign
			// dialog.
			if (barcodeType == -5) {
				currentResult = QrNfcUtils.threatQr(this, resultCode, barcodeType, idAction, scanResult.getContents(), scanResult.getFormatName());
				String shopRefDebut = ActionManager.getShopRefDebutFor(getApplicationContext(), idAction);

				// The assign dialog appears only when the tag may be added and does not already
				// equal the shop's "$"-prefixed reference.
				if (currentResult.isCanAddTag() && !shopRefDebut.equals("$" + currentResult.getTagKeyScanned())) {
					mShowAssignDialog = true;
					AidooStatusDialogFragment dialog = AidooStatusDialogFragment.newInstance("", getString(R.string.assignQrToClient), true, getString(R.string.ok), true, getString(R.string.cancel));
					dialog.setObject(currentResult);
					dialog.setListener(new OnStatusDialogActionWithObject() {
						@Override
						public void doAction(int typeDialog, int button) {
						}
						public void doAction(int button, Object obj) {
							if (button == 0) {
								MTQRResult result = (MTQRResult) obj;
								result.setTagKeyScanned("$" + result.getTagKeyScanned());
								if (result.isCanDoAction()) {
									threadNfcQrResult(result, ActionManager.getShopRefDebutFor(getApplicationContext(), idAction));
								}
							}
						}
					});
					dialog.show(getSupportFragmentManager(), "dialogQrAdd");
				} else {
					 if (shopRefDebut.equals("$" + currentResult.getTagKeyScanned())) {
						currentResult.setTagKeyScanned("$" + currentResult.getTagKeyScanned()); //set it back to proper one
						currentResult.setCanDoAction(true);
					}

					// A result that asks for confirmation goes through the continue-without-scan
					// dialog; otherwise the flow continues only when the result allows it.
					if (currentResult.isShowDialog()) {
						AidooStatusDialogFragment dialog = AidooStatusDialogFragment.newInstance(1, 
								-1, 
								"", 
								-1, 
								getString(R.string.continueWithoutScan), 
								true, 
								getString(R.string.ok), 
								false, 
								"", 
								true, 
								getString(R.string.cancel));

						dialog.setListener(new OnStatusDialogAction() {
							@Override
							public void doAction(int typeDialog, int button) {
								if (button == 0) {
									threadNfcQrResult(currentResult, ActionManager.getShopRefDebutFor(getApplicationContext(), idAction));
								}
							}
						});
						dialog.show(getSupportFragmentManager(), "dialogContinueWithoutScan");
					} else if (currentResult.isCanDoAction()) {
						threadNfcQrResult(currentResult, shopRefDebut);
					}
				}

			} else if (barcodeType == BARCODE_TYPE_SKU) {

				// A cancelled SKU scan is ignored. A successful one is looked up in onResume.
				if (resultCode == RESULT_OK) {
					//SKU or SKU cart
					mHadToSKULookup = true;
					mScanResult = scanResult.getContents();
				}
			} else if (barcodeType == BARCODE_TYPE_ASSET) {
				if (resultCode == RESULT_CANCELED) {
					Toast.makeText(this, R.string.cancel, Toast.LENGTH_LONG).show();
				} else {
					String contents = scanResult.getContents();
					Fragment details = null;
					if (dualPane) {
						details = getSupportFragmentManager().findFragmentById(R.id.details);
					} else {
						// In single pane the asset list comes from the adapter; the type check
						// skips the scan if that pane shows something else.
						details = tabsAdapter.getAssetListFragment();
					}
					if (details != null && details instanceof ActionDetailsAssetListFragment) {
						((ActionDetailsAssetListFragment)details).decodeScanContentAndLaunchOrder(contents, idShop);
					}
				}
			} else if (barcodeType == BARCODE_TYPE_SKU_PARTS) {
				if (resultCode == RESULT_CANCELED) {
					Toast.makeText(this, R.string.cancel, Toast.LENGTH_LONG).show();
				} else {
					String contents = scanResult.getContents();
					Fragment details = null;
					// Parts scans are handled only in dual pane; in single pane details stays null
					// and the scan is dropped.
					if (dualPane) {
						details = getSupportFragmentManager().findFragmentById(R.id.details2);
					}
					if (details != null && details instanceof ActionDetailsActivitesPartsFragment) {
						((ActionDetailsActivitesPartsFragment)details).decodeScanContentAndLaunchPartsCollect(contents);
					}
				}
			}
		} else if (requestCode == EDIT_ACTION_ACTIVITY) {
			// RESULT_OK from the editor means the action was stopped, so this screen closes and
			// passes the result on.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			// Result code 1 comes back from the comment editor. Either a comment or an internal
			// comment turns the filled icon on; both empty turn it off.
			if (resultCode == 1) {
				String actionComment = intent.getStringExtra("EXTRA_COMMENT");
				if (actionComment != null && !actionComment.equals("")) {
					hasComment = true;
				} else {
					//Get internal comment
					String actionDCComment = intent.getStringExtra("EXTRA_INTERNAL_COMMENT");
					if (actionDCComment != null && !actionDCComment.equals("")) {
						hasComment = true;
					} else {
						hasComment = false;
					}

				}
				supportInvalidateOptionsMenu();
			}
		} else if (requestCode == ACTIVITY_AUDIT) {
			if (!dualPane) {
				if (currentOrderId != -1) {
					tabsAdapter.activityResultFrom(currentOrderId);
				}
			}
		}
	}

	/**
	 * Opens the stop editor for a QR or NFC result. Only a result that refers to table 1 carries
	 * shop information.
	 */
	private void threadNfcQrResult(MTQRResult result, String shopRefDebut) {
		if (result.getRefTableScanned() == 1) {
			Intent editAction = new Intent(getApplicationContext(), EditActionActivity.class);
			editAction.putExtra("EXTRA_ID", idAction);
			editAction.putExtra("EXTRA_ACTION", 1);

			boolean isSameShop = false;
			// The tag is this shop when its id matches a known idShop, when its key equals the
			// shop ref with or without a "$" prefix, or when the action has no shop ref. For
			// example key "$B7" with ref "B7" counts as the same shop.
			if (result.getIdScanned() == idShop && idShop != -1) {
				isSameShop = true;
			}
			if (!isSameShop) {
				if (result.getTagKeyScanned().equals(shopRefDebut) || shopRefDebut.equals("") || result.getTagKeyScanned().equals("$" + shopRefDebut)) {
					isSameShop = true;
				}
			}

			editAction.putExtra("EXTRA_ID_CHILDREN", idChildren);
			editAction.putExtra(ActionDetailsActivity.EXTRA_SAME_SHOP, isSameShop);
			editAction.putExtra(ActionDetailsActivity.EXTRA_TAG_KEY, result.getTagKeyScanned());
			startActivityForResult(editAction, EDIT_ACTION_ACTIVITY);
		} else {
			Intent editAction = new Intent(getApplicationContext(), EditActionActivity.class);
			editAction.putExtra("EXTRA_ID", idAction);
			editAction.putExtra("EXTRA_ACTION", 1);
			editAction.putExtra("EXTRA_ID_CHILDREN", idChildren);
			startActivityForResult(editAction, EDIT_ACTION_ACTIVITY);
		}
	}

	/**
	 * Required by the dialog listener interface; the dialogs here get their own listeners, so this
	 * does nothing.
	 */
	@Override
	public void doAction(int typeDialog, int button) {

	}

	/**
	 * Handles the result of the verification thread. Each order gets its error mark, and any
	 * pending asset line marks the assets as not done.
	 */
	final Handler handler = new Handler() {
		/**
		 * Called when the mandatory content verification thread is done.
		 */
		public void handleMessage(Message msg) {

			HashMap<Long, Boolean> returnValues = verifyMandatoryVisitContent.getReturnValues();
			boolean isAllOrdersOk = true;
			boolean isAllAssetsOk = true;
			for (long idOrder : returnValues.keySet()) {
				boolean isOrderOk = (boolean) returnValues.get(idOrder);
				if (!isOrderOk) {
					isAllOrdersOk = false;
				}
				ActionDetailsActivity.this.setError(idOrder, isOrderOk);
			}

			HashMap<Long, List<Long>> atlineNotDoneByAsset = verifyMandatoryVisitContent.getAtlineNotDoneByAsset();
			if (atlineNotDoneByAsset.keySet().size() > 0) {
				isAllAssetsOk = false;
			}
			// The editor or the error dialog follows only while the stop progress dialog is
			// showing. Silent refreshes never created or show it, so they stop after setting
			// marks.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					if (!isAllOrdersOk || !isAllAssetsOk) {
						String mandatoryError = verifyMandatoryVisitContent.getErrorMessageToDisplay();
						AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, 
								-1, 
								ActionDetailsActivity.this.getString(R.string.dcError),
								-1,
								mandatoryError, 
								false,
								"",
								false,
								"",
								true,
								ActionDetailsActivity.this.getString(R.string.ok));
						aidooDialog.show(getSupportFragmentManager(), "dialog");
						} else {
						launchEditActionActivity();
					}
				}
			}
		}
	};

	/**
	 * Dual pane only. A parts-collect fragment already in details3 has its order lines deleted
	 * before it is replaced. clearCenterList also clears details2.
	 */
	@Override
	public void startPartCollect(long idAction, long idShop,
			long idSKU, long idOrder, long idOrderline, long idWorkorder, boolean clearCenterList) {
		if (dualPane) {
			removeEmptyDetails3();
			Fragment details3 = getSupportFragmentManager().findFragmentById(R.id.details3);
			if (details3 != null) {
				if (details3 instanceof ActionDetailsPartsCollectFragment) {
					ActionDetailsPartsCollectFragment details = (ActionDetailsPartsCollectFragment)details3;
					if (details != null) {
						details.deleteOrderLines(false);
					}
				}
				if (details3.isVisible()) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(details3);
					ft.commit();
				}
			}
			removeEmptyDetails3();
			if (clearCenterList) {
				Fragment details2 = getSupportFragmentManager().findFragmentById(R.id.details2);
				if (details2 != null) {
					if (details2.isVisible()) {
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.remove(details2);
						ft.commit();
					}
				}
			}
			ActionDetailsPartsCollectFragment det = ActionDetailsPartsCollectFragment.newInstance(dualPane, idAction, idShop, idSKU, idOrder, idOrderline, idWorkorder);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.details3, det);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// commitAllowingStateLoss lets this callback run even after the state was saved.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Same pane handling as startPartCollect, but the previous fragment's order lines are not
	 * deleted and a plain commit is used.
	 */
	@Override
	public void startActivityCollect(long idAction, long idShop, long idSKU,
			long idOrder, long idOrderLine, long idWorkorder, boolean clearCenterList) {

		if (dualPane) {
			removeEmptyDetails3();
			Fragment details3 = getSupportFragmentManager().findFragmentById(R.id.details3);

			if (details3 != null) {
				if (details3.isVisible()) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(details3);
					ft.commit();
				}
			}

			if (clearCenterList) {
				Fragment details2 = getSupportFragmentManager().findFragmentById(R.id.details2);
				if (details2 != null) {
					if (details2.isVisible()) {
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.remove(details2);
						ft.commit();
					}
				}
			}
			ActionDetailsActivitesCollectFragment det = ActionDetailsActivitesCollectFragment.newInstance(dualPane, idAction, idShop, idSKU, idOrder, idOrderLine, idWorkorder);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.details3, det);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}

	}

	/**
	 * Both collect exits clear details3, reload the list in details2 and check the error marks
	 * again.
	 */
	@Override
	public void exitPartsCollect() {
		cleanCollectTab();
		verifyDCAndOrders(false);
	}

	@Override
	public void exitActivityCollect() {
		cleanCollectTab();
		verifyDCAndOrders(false);
	}

	@Override
	public void cleanCollectTab() {
		// onResume is called directly on the parts list in details2 to make it reload its data.
		if (dualPane) {
			showEmptyDetails3();
			ActionDetailsActivitesPartsFragment details = (ActionDetailsActivitesPartsFragment)getSupportFragmentManager().findFragmentById(R.id.details2);
			if (details != null) {
				if (details.isVisible()) {
					details.onResume();
				}
			}
		}
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Only used in dual pane, where the activity is the tab listener. The positions come from the
	 * adapter constants and assume the client tab exists. The condition below must match the one
	 * deciding addClientTab in onCreate. Without the client tab, tasks, assets and picking move
	 * down one position. Without the asset tab, picking moves down one more.
	 */
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {

		int clientPos = ActionDetailPagerAdapterSinglePane.CLIENT_DETAILS_POSITION;
		int taskPos = ActionDetailPagerAdapterSinglePane.TASKS_POSIITON;
		int assetPos = ActionDetailPagerAdapterSinglePane.ASSETS_LIST_POSITION;
		int pickingPos = ActionDetailPagerAdapterSinglePane.PICKING_LIST_POSITION;

		if (idShop == -1 || !ConfigManager.isClientVisible(this)) {
			clientPos = -1;
			taskPos--;
			assetPos--;
			pickingPos--;
		}
		if (!hasAssetTab) {
			assetPos = -1;
			pickingPos--;
		}

		// Example: with neither the client nor the asset tab, the picking position becomes
		// PICKING_LIST_POSITION minus 2, while the job tab keeps its constant.
		if (tab.getPosition() == ActionDetailPagerAdapterSinglePane.JOB_DETAILS_POSITION) {
			showJobDetail();
		} else if (tab.getPosition() == clientPos) {
			showClientDetail();
		} else if (tab.getPosition() == taskPos) {
			showTaskList();
		} else if (tab.getPosition() == assetPos) {
			showAssetList();
		} else if (tab.getPosition() == pickingPos) {
			showPickingList();
		}

	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void finishActivity() {
	}

	@Override
	public void finishEditCommentActivity() {
	}

	/**
	 * showTaskList already removes the left fragment itself, and it also clears the right panes.
	 */
	@Override
	public void closeOrderActivity() {
		showEmptyDetails();
		showTaskList();
	}

	@Override
	public void computeNbrOfProductAndAmout() {
		// Expects details2 to hold an OrderFragment whenever it is visible.
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.details2);
		if (f != null && f.isVisible()) {
			((OrderFragment)f).computeNbrOfProductsAndAmounts();
		}
	}

	@Override
	public void cleanCollectAndPartsTab() {
		// Clears both right panes, then reloads the left fragment by calling its onResume
		// directly.
		if (dualPane) {
			showEmptyDetails3();
			showEmptyDetails2();
			Fragment details = getSupportFragmentManager().findFragmentById(R.id.details);
			if (details != null) {
				if (details.isVisible()) {
					details.onResume();
				}
			}
		}
	}

	@Override
	public void replaceCapiListBySelectedCapi(long idOrder, String title) {
		// Chooses how a questionnaire order opens in details2. One allowed answer gives the single
		// form. Several allowed answers give the list of answers, but only when editable and at
		// least one answer exists; otherwise the single form.
		Order order = OrderManager.getOrderById(this, idOrder);
		
		Fragment f = null;

		if (OrderManager.getATMaxForAtLine(this, order.getAtLineId()) <= 1) {
			f = ActionDetailsCapiFragment.newInstance(idOrder, dualPane, readOnly, true);	
		} else {
			if (!readOnly) {
				long nbResponses = OrderManager.getNumberOfQuestionnaireDoneForThisAction(this, order.getQuestionnaireId(), idAction, order.getAssetId());
				if (nbResponses != 0) {
					// Keeps only the part before " > "; for example "Visit > 10:00" gives "Visit",
					// which becomes the title and the list header.
					String orderNameWithoutHours = order.getOrderSubject().split(" > ")[0];
					if (title != "") {
						getSupportActionBar().setTitle(orderNameWithoutHours);
					}
					f = ActionDetailsMultipleCapiFragment.newInstance(idAction, order.getQuestionnaireId(), readOnly, order.getAtLineId(), orderNameWithoutHours, order.getAssetId());
				} else {
					f = ActionDetailsCapiFragment.newInstance(idOrder, dualPane, readOnly, true);	
				}
			} else {
				f = ActionDetailsCapiFragment.newInstance(idOrder, dualPane, readOnly, true);	
			}
		}
		supportInvalidateOptionsMenu();
		getSupportFragmentManager().beginTransaction().replace(R.id.details2, f).commit();
	}

	@Override
	public void viewTravel(long travelId, long orderId, long shopId, long actionId, boolean readOnly) {
		removeEmptyDetails3();
		Fragment details3 = getSupportFragmentManager().findFragmentById(R.id.details3);
		if (details3 != null && details3.isVisible()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(details3);
			ft.commit();
		}
		Travel active = TravelManager.getActiveTravel(getApplicationContext());
		// A new travel (-1), or the one currently active, opens in the edit fragment. Any other
		// travel opens on the map screen.
		if ( travelId == -1 || (active != null && active.getId() == travelId)) {
			ActionDetailsTravelInPrestationEditFragment f = ActionDetailsTravelInPrestationEditFragment.newInstance(travelId, idAction, orderId, idShop);
			getSupportFragmentManager().beginTransaction().replace(R.id.details3, f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
		} else {
			Intent i = new Intent(this, TravelMapDetailsActivity.class);
			i.putExtra("EXTRA_MAP_TYPE", 0);
			i.putExtra("EXTRA_ID", travelId);
			startActivity(i);
		}
	}

	/**
	 * Personnel and presence screens all open in details3. Their finish callbacks restore the
	 * placeholder and refresh the presence list in details2.
	 */
	@Override
	public void addPersonnelToWorksite() {
		removeEmptyDetails3();
		AddPersonneToWorksiteFragment f = AddPersonneToWorksiteFragment.newInstance(idAction, dualPane);
		getSupportFragmentManager().beginTransaction().replace(R.id.details3, f).commit();
	}

	@Override
	public void finishAddPersonne() {
		showEmptyDetails3();
		ActionDetailsPresenceFragment details2 = (ActionDetailsPresenceFragment)getSupportFragmentManager().findFragmentById(R.id.details2);
		if (details2 != null) {
			details2.refresh();
		}
	}

	/**
	 * Opens a new presence entry of the given type, with no availability id (-1).
	 */
	@Override
	public void startPresenceFragment(int type) {
		removeEmptyDetails3();
		AddAbsencePresenceFragment f = AddAbsencePresenceFragment.newInstance(idAction, type, -1, dualPane);
		getSupportFragmentManager().beginTransaction().replace(R.id.details3, f).commit();
	}

	@Override
	public void startSummaryFragment(long idPersonnel) {
		removeEmptyDetails3();
		SummaryAbsencePresenceOfPersonnelFragment f = SummaryAbsencePresenceOfPersonnelFragment.newInstance(idAction, idPersonnel, dualPane);
		getSupportFragmentManager().beginTransaction().replace(R.id.details3, f).commit();	
	}

	@Override
	public void finishAddAbsencePresence() {
		showEmptyDetails3();
		ActionDetailsPresenceFragment details2 = (ActionDetailsPresenceFragment)getSupportFragmentManager().findFragmentById(R.id.details2);
		if (details2 != null) {
			details2.refresh();
		}
	}

	@Override
	public void finishSummaryPresence() {
		showEmptyDetails3();
		ActionDetailsPresenceFragment details2 = (ActionDetailsPresenceFragment)getSupportFragmentManager().findFragmentById(R.id.details2);
		if (details2 != null) {
			details2.refresh();
		}
	}

	/**
	 * Opens an existing availability for editing, with no type (-1).
	 */
	@Override
	public void startPresenceFragment(long idAvailability) {
		removeEmptyDetails3();
		AddAbsencePresenceFragment f = AddAbsencePresenceFragment.newInstance(idAction, -1, idAvailability, dualPane);
		getSupportFragmentManager().beginTransaction().replace(R.id.details3, f).commit();
	}

	@Override
	public void cleanDetails3() {
		showEmptyDetails3();
	}

	/**
	 * Only re-runs the silent verification, which refreshes the error marks on the task list.
	 */
	@Override
	public void refreshTaskList() {
		verifyDCAndOrders(false);
	}

	@Override
	public void openSelectedCapi(long idOrder, String title) {
		removeEmptyDetails3();
		Fragment f = ActionDetailsCapiFragment.newInstance(idOrder, true, readOnly, false);	
		getSupportFragmentManager().beginTransaction().add(R.id.details3, f).commit();
	}
}
