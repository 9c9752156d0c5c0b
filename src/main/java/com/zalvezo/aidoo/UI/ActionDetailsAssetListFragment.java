/*
 * Lists the assets of the shop tied to one action, each joined with its order for that action, and
 * opens a parts or questionnaire order for a chosen asset. Arguments read in onCreate fix the
 * action, layout mode and read-only state. The loader builds its SQL from createQuery and
 * createArgs using the current tab (assetToShow) and search text, then hands the cursor to
 * AssetCursorAdapter. Header tabs, search and refresh callbacks restart that loader. A clicked
 * asset opens AssetDetailsFragment, whose callbacks create or update the order and pass it to
 * doActionFor, which shows it in the host's right pane or starts an activity.
 */
package com.zalvezo.aidoo.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ListView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.activites_parts.ActionDetailsActivitesPartsActivity;
import com.zalvezo.aidoo.UI.activites_parts.ActionDetailsActivitesPartsFragment;
import com.zalvezo.aidoo.UI.assets_workorders.ActionDetailsAssetListSearchFiltersDialogFragment;
import com.zalvezo.aidoo.UI.capi.ActionDetailsCapiActivity;
import com.zalvezo.aidoo.UI.capi.ActionDetailsCapiFragment;
import com.zalvezo.aidoo.UI.capi.ActionDetailsListOfAllCapiFragment;
import com.zalvezo.aidoo.UI.report.asset.AssetDetailsFragment;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.UI.utils.HeaderTab;
import com.zalvezo.aidoo.adapters.AssetCursorAdapter;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

import java.util.ArrayList;

public class ActionDetailsAssetListFragment extends ListFragment
		implements LoaderManager.LoaderCallbacks<Cursor>,
		HeaderFragment.HeaderAdapterForSearch,
		AssetDetailsFragment.AssetAddPartsListener {

	/**
	 * Bundle key carrying the search text from restartCursorLoader into onCreateLoader.
	 */
	private static final String CONSTRAINT = "CONSTRAINT";
	public static final String EXTRA_ID_ACTION = "EXTRA_ID_ACTION";
	public static final String EXTRA_IS_READONLY = "EXTRA_IS_READONLY";
	/**
	 * Read-only mode hides the tabs and the scan button and limits the query to assets that
	 * already have an order for this action.
	 */
	private boolean isReadOnly = false;
	private long idAction = -1;

	/**
	 * Request code passed with setTargetFragment when the filter dialog is shown.
	 */
	protected static final int FILTER_DIALOG = 0;

	/**
	 * These values equal the tab positions set up in createHeaderTitles, because onTabSelected
	 * stores getPositionInLayout directly in assetToShow.
	 */
	protected static final int SHOW_SELECTED_ASSET = 0;
	protected static final int SHOW_UNSELECTED_ASSET = 1;
	protected static final int SHOW_ALL_ASSET = 2;

	private int assetToShow = SHOW_SELECTED_ASSET;

	/**
	 * Selects top-level hierarchy labels (parentId = -1) as _id and label;
	 * SELECT_PARAMETERS_ASSET_TYPE binds in order to its context and group placeholders.
	 */
	public static final String SELECT_TYPE = "SELECT hierarchylabels.ServerId as _id,"
			+ "hierarchylabels.hlabel FROM hierarchylabels WHERE hierarchylabels.LabelContext = ? AND hierarchylabels.LabelGroup = ? AND parentId = -1";
	public static final String[] SELECT_PARAMETERS_ASSET_TYPE = { "ASSET",
			"AssetType" };

	private boolean dualPane;

	// This is the Adapter being used to display the list's data.
	private AssetCursorAdapter scAdapter;

	/**
	 * Starts at 0 unless restored; saved in onSaveInstanceState under "selectedPosition" and
	 * re-checked in dual-pane mode.
	 */
	private int selectedPosition;

	private View headerView;
	private HeaderFragment header;

	private OnActionDetailsAssetsListener onActionDetailsAssetsListener;

	/**
	 * Must be implemented by the host activity, which onAttach casts to this type; the fragment
	 * calls it to show an order, start a barcode scan and clear the collect/parts tab.
	 */
	public interface OnActionDetailsAssetsListener {
		void doActionForOrderClicked(long orderId, Fragment leftFragment,
				Fragment rightFragment);

		void launchBarcodeScanner(int requestCode);

		void cleanCollectAndPartsTab();
	}

	/**
	 * Create a new instance of ActionDetailsAssetListFragment for the given
	 * action.
	 */
	public static ActionDetailsAssetListFragment newInstance(long idAction,
			boolean dualPane, boolean isReadOnly) {
		// Values are stored as arguments so they survive re-creation and are read back in
		// onCreate.
		ActionDetailsAssetListFragment f = new ActionDetailsAssetListFragment();
		Bundle args = new Bundle();
		args.putBoolean("dualPane", dualPane);
		args.putLong(EXTRA_ID_ACTION, idAction);
		args.putBoolean(EXTRA_IS_READONLY, isReadOnly);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast only succeeds if the activity implements the listener; otherwise the field
			// stays null.
			onActionDetailsAssetsListener = (OnActionDetailsAssetsListener) activity;
		} catch (ClassCastException e) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments the fragment falls back to single-pane, editable mode with idAction
		// -1.
		dualPane = getArguments() != null ? getArguments()
				.getBoolean("dualPane") : false;
		isReadOnly = getArguments() != null ? getArguments().getBoolean(
				EXTRA_IS_READONLY) : false;
		idAction = getArguments() != null ? getArguments().getLong(
				EXTRA_ID_ACTION) : -1;
		// Restores the highlighted row and the selected tab under the same keys written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt("selectedPosition");
			assetToShow = savedInstanceState.getInt("tabSelected");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-queries with the current search text on every resume, so orders or filter preferences
		// changed while the fragment was paused show up in the list.
		if (header != null)
			restartCursorLoader(header.getSearchText());
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize the loader to load the list of assets
        getLoaderManager().initLoader(0, null, this);

        // Hide keyboard on start
        getActivity().getWindow().setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Create the CursorAdapter with a query provider used for filtering
        scAdapter = new AssetCursorAdapter(getActivity(), null, 0, this);
        // This provider runs the same SQL and arguments as the loader, but synchronously against
        // the provider's database, for whenever the adapter's filter is used.
        scAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence constraint) {
                String query = createQuery(constraint, assetToShow);
                // get the db instance of the provider
                SQLiteDatabase dbh = MTAidooProvider.getDBHandler(getActivity());

                String[] selectionArgs = createArgs(constraint, assetToShow);

                // run the query
                return dbh.rawQuery(query, selectionArgs);
            }
        });

        // Make the CursorAdapter responsible for populating the list
        setListAdapter(scAdapter);

        // Header must exist before the final restartLoader, since onLoadFinished updates the
        // header's buttons.
        createHeaderTitles(isReadOnly);

        // Only the dual-pane layout keeps a row checked, to mark the asset whose order is shown
        // beside the list.
        if (dualPane) {
            // In dual-pane mode, the list view highlights the selected item.
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Make sure our UI is in the correct state.
            if (selectedPosition != -1)
                getListView().setItemChecked(selectedPosition, true);
        }

        // Restart the loader with the filter and update the CursorAdapter
        getLoaderManager().restartLoader(0, null, this);
    }

	private void createHeaderTitles(boolean isReadOnly) {
		// Builds the header inside the view found in onCreateView, so this must run after
		// onCreateView.
		header = HeaderFragment.initializeLayout(getActivity(), headerView);

		HeaderFragment.HeaderTabListener tabListenerActivitesPartsList = new HeaderFragment.HeaderTabListener() {
			public void onTabSelected(HeaderTab tab) {
				// The tab's layout position becomes the list mode: 0 Selected, 1 Unselected, 2
				// All.
				assetToShow = tab.getPositionInLayout();
				setShow(assetToShow, header.getSearchText());
			}
		};

		if (!isReadOnly) {
			HeaderTab tabSelectedSku = new HeaderTab(null, getResources()
					.getString(R.string.selected),
					tabListenerActivitesPartsList);
			HeaderTab tabAllSku = new HeaderTab(null, getResources().getString(
					R.string.all), tabListenerActivitesPartsList);
			HeaderTab tabUnselectedSku = new HeaderTab(null, getResources()
					.getString(R.string.unselected),
					tabListenerActivitesPartsList);
			// Tabs are added as Selected, Unselected, All so their positions match
			// SHOW_SELECTED_ASSET, SHOW_UNSELECTED_ASSET and SHOW_ALL_ASSET.
			header.addTab(tabSelectedSku);
			header.addTab(tabUnselectedSku);
			header.addTab(tabAllSku);
			header.setSelectedTabPosition(assetToShow);
		}

		header.addSearch(this, getString(R.string.searchPick), null);
		header.setSearchFocus();

		// Filter button opens the filter dialog; its icon is switched later by
		// refreshActiveFilterButton.
		header.addSearchImageButton(R.drawable.filter_active, getFilterListener());
		if (!isReadOnly)
			header.addSearchImageButton2(R.drawable.tab_storecheck,
					getScanListener());
	}

	/**
	 * Creates or updates the asset's parts order for this action in the action's shop, then opens
	 * it.
	 */
	public void onSecondActionClick(long idAsset) {

		long idOrder = OrderManager.updateOrCreateAssetPartsOrder(getActivity(),
				idAction, idAsset,
				ActionManager.getShopIdFor(getActivity(), idAction));
		doActionFor(idOrder, false, dualPane);

	}

	/**
	 * Looks up the asset's existing order for this action, passing -1L as the fallback, and shows
	 * the asset details dialog, which reports back through the AssetAddPartsListener methods.
	 */
	public void onFirstActionClick(long idAsset) {

		// find the order of the asset for this action, if any
		long idOrder = OrderManager.getOrderByAssetIdAndActionId(getActivity(),
				idAsset, idAction, -1L);
		AssetDetailsFragment dialog = AssetDetailsFragment.newInstance(idAsset,
				idOrder,isReadOnly);
		dialog.setListener(this);
		dialog.show(getActivity().getSupportFragmentManager(),
				"ActionDetailsAssetDialog");

	}

	/**
	 * Chooses the screen from the order's work-order type: 2 opens activities/parts, 7 opens the
	 * questionnaire screen, and any other type does nothing.
	 */
	public void doActionFor(long idOrder, boolean firstAction, boolean dualPane) {

		Order order = OrderManager.getOrderById(getActivity(), idOrder);
		long idShop = order.getShopId();
		String orderName = order.getOrderSubject();

		switch (order.getWorkOrder()) {

		// activities / parts order
		case 2:
			if (dualPane) {
				Fragment rightFragment = ActionDetailsActivitesPartsFragment
						.newInstance(idAction, idShop, dualPane, false,
								isReadOnly, false, false, idOrder);
				// Unselected lists only assets with no matching order, so the view moves to
				// Selected to keep the asset that now has an order visible.
				if (assetToShow == SHOW_UNSELECTED_ASSET) {
					assetToShow = SHOW_SELECTED_ASSET;
					header.setSelectedTabPosition(assetToShow);
				}

				refreshList();
				onActionDetailsAssetsListener.doActionForOrderClicked(idOrder,
						rightFragment, null);
			} else {
				// Single-pane mode passes the order details as intent extras to a separate
				// activity instead of replacing a pane.
				Intent i = new Intent(getActivity(),
						ActionDetailsActivitesPartsActivity.class);

				i.putExtra("EXTRA_ACTIONID",
						idAction);
				i.putExtra("EXTRA_ORDERNAME",
						orderName);
				i.putExtra("EXTRA_SHOPID",
						idShop);
				i.putExtra("EXTRA_ISACTIVITY",
						false);
				i.putExtra("EXTRA_ISREADONLY",
						isReadOnly);
				i.putExtra("EXTRA_ORDERID",
						idOrder);
				i.putExtra(
						"EXTRA_SHOW_PRODUCT",
						false);
				startActivity(i);
			}
			break;

		// capi order
		case 7:
			if (dualPane) {
				Fragment rightFragment;

				// With a questionnaire id set the questionnaire itself is shown; with -1 the list
				// of all questionnaires is shown instead.
				if (order.getQuestionnaireId() != -1) {
					rightFragment = ActionDetailsCapiFragment.newInstance(
							idOrder, true, isReadOnly, true);
				} else {
					rightFragment = ActionDetailsListOfAllCapiFragment
							.newInstance(idOrder);
				}
				if (assetToShow == SHOW_UNSELECTED_ASSET) {
					assetToShow = SHOW_SELECTED_ASSET;
					header.setSelectedTabPosition(assetToShow);
				}
				refreshList();
				onActionDetailsAssetsListener.doActionForOrderClicked(idOrder,
						rightFragment, null);
			} else {
				Intent i = new Intent(getActivity(),
						ActionDetailsCapiActivity.class);

				i.putExtra("EXTRA_ACTIONID",
						idAction);
				i.putExtra("EXTRA_ORDERID",
						idOrder);
				i.putExtra("EXTRA_ORDERNAME",
						orderName);
				i.putExtra("EXTRA_READONLY",
						isReadOnly);
				startActivity(i);
			}
			break;

		default:
			break;
		}
	}

	public View.OnClickListener getFilterListener() {
		// The dialog is targeted at this fragment with FILTER_DIALOG so it can report back to it.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// create dialog
				DialogFragment filterDialog = ActionDetailsAssetListSearchFiltersDialogFragment
						.newInstance();
				filterDialog.setTargetFragment(
						ActionDetailsAssetListFragment.this, FILTER_DIALOG);
				// show dialog
				filterDialog.show(getFragmentManager(), "dialog");
			}
		};
	}

	private View.OnClickListener getScanListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// request code of the barcode scan
				onActionDetailsAssetsListener
						.launchBarcodeScanner(98);
				header.emptySearchText();
				onActionDetailsAssetsListener.cleanCollectAndPartsTab();

			}
		};
	}

	/**
	 * Builds the list SQL; its ? placeholders must match the order and conditions used in
	 * createArgs: shop id, barcode, type, then the search text twice.
	 */
	private String createQuery(CharSequence constraint, int showedProduct) {

		// create table names as query variables
		final String assetsTN = "assets";
		final String orderTN = "orders";
		final String shopTN = "shops";

		// create query used to select the list values
		String query = "SELECT " + assetsTN + "." + "_id"
				+ " as _id, " + orderTN + "." + "_id"
				+ " as AssetOrderId, min(" + orderTN + "."
				+ "IsDone" + ") as IsDone," + assetsTN + "."
				+ "name" + "," + orderTN + "."
				+ "OrderSubject"
				+ ", CASE WHEN "
				+ orderTN + "." + "_id" + " IS NOT NULL THEN 1 ELSE 0 END as isOrder" + " FROM "
				+ assetsTN;

		// LEFT JOIN keeps assets without an order for this action; only orders targeting idAction
		// with SRS other than 3 are joined.
		query += " LEFT JOIN " + orderTN + " ON " + orderTN + "."
				+ "AssetId" + " = " + assetsTN + "."
				+ "_id" + " AND " + orderTN + "."
				+ "SRS" + " <> "
				+ "3" + " AND " + orderTN + "."
				+ "TargetId" + " = " + idAction;

		// INNER JOIN against the shop bound by the first argument restricts the list to assets of
		// the action's shop.
		query += " INNER JOIN " + shopTN + " ON " + shopTN + "."
				+ "_id" + " = " + assetsTN + "."
				+ "shopId" + " AND " + shopTN + "."
				+ "_id" + "= ?";

		query += " WHERE " + assetsTN + "." + "SRS" + " <> "
				+ "3" + " ";

		final String filterBarCode = "CONFIG_FILTER_ASSETS_BARCODE";
		final String filterCategory = "CONFIG_FILTER_ASSETS_TYPE";
		SharedPreferences configPrefs = getActivity().getSharedPreferences(
				"ConfigPrefs", Context.MODE_PRIVATE);

		String barcode = configPrefs.getString(filterBarCode, "");
		long category = configPrefs.getLong(filterCategory, -1L);

		// Barcode and type filters from the "ConfigPrefs" preferences apply only to Unselected and
		// All; the Selected tab (0) ignores them.
		if (!"".equals(barcode) && showedProduct != 0) {
			query += " AND " + assetsTN + "." + "BarCode" + 
					" LIKE ?";
		}

		if (category != -1 && showedProduct != 0) {
			query += " AND " + assetsTN + "." + "TypeId" + 
					" = ?";
		}

		// Editable Unselected adds AssetOrderId IS NULL and editable All adds nothing; Selected,
		// or any tab in read-only mode, adds AssetOrderId IS NOT NULL.
		if (!isReadOnly && showedProduct != 0) {
			if (showedProduct == SHOW_UNSELECTED_ASSET)
				query += " AND AssetOrderId IS NULL ";
		} else {
			query += " AND AssetOrderId IS NOT NULL ";
		}

		// add constraint if any
		if (constraint != null && constraint.length() > 1) {
			query += " AND (" + assetsTN + "." + "name"
					+ " LIKE ?" + " OR " + assetsTN + "."
					+ "BarCode" + " LIKE ?)";
		}

		// include group by
		query += "group by " + assetsTN + "." + "name";

		// include order by
		query += " ORDER BY isOrder DESC , IsDone ASC ,SortOrder ASC,"
				+ assetsTN + "." + "name" + " ASC " ;

		return query;
	}

	/**
	 * Builds the bind values in exactly the order and under the same conditions as createQuery's
	 * placeholders, or the arguments would shift onto the wrong placeholders.
	 */
	private String[] createArgs(CharSequence constr, int showedProduct) {
		// create list to keep track of parameters
		ArrayList<String> parametersArrayList = new ArrayList<String>();

		// add shopId;
		parametersArrayList
				.add(""
						+ ActionManager.getShopIdFor(getActivity(), idAction));

		final String filterBarCode = "CONFIG_FILTER_ASSETS_BARCODE";
		final String filterType = "CONFIG_FILTER_ASSETS_TYPE";

		SharedPreferences configPrefs = getActivity().getSharedPreferences(
				"ConfigPrefs", Context.MODE_PRIVATE);

		String barcode = configPrefs.getString(filterBarCode, "");
		long type = configPrefs.getLong(filterType, -1L);

		// Barcode is bound exactly as stored, while the search text below is wrapped in % for a
		// contains match.
		if (!barcode.equals("") && showedProduct != 0) {
			parametersArrayList.add(barcode);
		}
		if (type != -1 && showedProduct != 0) {
			parametersArrayList.add(type + "");
		}
		// add constraint if any, with % at both ends
		if (constr != null && constr.length() > 1) {
			// Added twice because the search condition tests both name and barcode.
			parametersArrayList.add("%" + constr + "%");
			parametersArrayList.add("%" + constr + "%");
		}

		// Convert to array
		String[] parameters = new String[parametersArrayList.size()];
		parametersArrayList.toArray(parameters);

		return parameters;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_action_details_assetlist,
				container, false);

		// Kept so createHeaderTitles can build the header into this view later, in
		// onActivityCreated.
		headerView = v.findViewById(R.id.rootHeaderLayout);

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectedPosition", selectedPosition);
		outState.putInt("tabSelected", assetToShow);
	}

	public void decodeScanContentAndLaunchOrder(String content, long idShop) {

		// Finds assets in the given shop whose barcode equals the scanned content.
		Cursor c = getActivity().getContentResolver().query(MTAidoo.Assets.CONTENT_URI,
				new String[] { "_id" },
				"BarCode" + " = ? AND "
						+ "shopId" + " = ?",
				new String[] { content, idShop + "" }, null);

		long assetId = -1L;

		if (c.moveToFirst())
			assetId = c.getLong(c.getColumnIndex("_id"));

		// Exactly one match opens its parts order through onAddPartsClick; zero or several matches
		// put the code into the search field and show an alert.
		if (c.getCount() == 1) {
			// open an order activity
			if (assetId != -1)
				onAddPartsClick(assetId);
		} else {
			// display search text
			header.setSearchText(content);
			// Show an error if there is not exactly one asset for the code
			AlertDialog.Builder noStatusError = new AlertDialog.Builder(
					getActivity());
			noStatusError.setMessage(
					String.format(getString(R.string.assetBarCodeNotFound),
							content)).setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// User clicked OK
						}
					});
			AlertDialog alert = noStatusError.create();
			alert.show();

		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long idAsset) {

		// The previous position is checked before selectedPosition is updated to the clicked row.
		getListView().setItemChecked(selectedPosition, true);
		// Get the item that was clicked
		selectedPosition = position;
		onFirstActionClick(idAsset);

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle data) {
		// The first load from onActivityCreated passes a null Bundle, so it runs with an empty
		// constraint.
		String constraint = "";
		if (data != null) {
			constraint = data.getString(CONSTRAINT);
		}

		String query = createQuery(constraint, assetToShow);

		// create array of args used in string query
		String[] selectionArgs = createArgs(constraint, assetToShow);

		SQLiteCursorLoader cursorLoader = new SQLiteCursorLoader(getActivity(),
				query, selectionArgs);

		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Swap the new cursor in. (The framework will take care of closing the
		// old cursor once OnLoadFinished returns.)
		scAdapter.swapCursor(data);
		// Scan button appears only in editable mode; the filter button is hidden on the Selected
		// tab because createQuery ignores the filters there.
		if (!isReadOnly)
			header.showSearchImageButton2(true);

		refreshActiveFilterButton();
		header.showSearchImageButton(assetToShow==SHOW_SELECTED_ASSET ? false:true);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This is called when the last Cursor provided to onLoadFinished() is
		// about to be closed. We need to make sure we are no longer using it.
		scAdapter.swapCursor(null);
	}

	public void restartCursorLoader() {
		Bundle b = new Bundle();
		// Restarting loader 0 replaces any running load with one using an empty constraint.
		b.putString(CONSTRAINT, "");
		getLoaderManager().restartLoader(0, b, this);
	}

	public void restartCursorLoader(String constraint) {
		Bundle b = new Bundle();
		b.putString(CONSTRAINT, constraint);
		// Empty constraint also clears the header's search field; the list then scrolls to the top
		// and the old selection is unchecked before reloading.
		if (constraint.equals(""))
			header.emptySearchText();
		getListView().setSelection(0);
		getListView().setItemChecked(selectedPosition, false);
		getLoaderManager().restartLoader(0, b, this);
	}

	public void setShow(int assetsToShow, String constraint) {
		// Changing the mode clears the host's collect/parts tab before reloading the list.
		assetToShow = assetsToShow;
		onActionDetailsAssetsListener.cleanCollectAndPartsTab();
		restartCursorLoader(constraint);

	}

	@Override
	public SimpleCursorAdapter getAdapter() {

		return scAdapter;
	}

	@Override
	public void onAddPartsClick(long idAsset) {
		// Same as onSecondActionClick: creates or updates the asset's parts order and opens it.
		long idOrder = OrderManager.updateOrCreateAssetPartsOrder(getActivity(),
				idAction, idAsset,
				ActionManager.getShopIdFor(getActivity(), idAction));
		doActionFor(idOrder, true, dualPane);

	}

	@Override
	public void onAddCapiClick(long idAsset, long idQuestionnaire) {
		// Creates or updates a questionnaire order for the asset with the chosen questionnaire,
		// then opens it through doActionFor.
		long idOrder = OrderManager.updateOrCreateAssetCapiOrder(getActivity(),
				idAction, idAsset,
				ActionManager.getShopIdFor(getActivity(), idAction),
				idQuestionnaire);
		doActionFor(idOrder, true, dualPane);
	}

	@Override
	public void refreshList() {
		restartCursorLoader(header.getSearchText());
	}

	@Override
	public void cleanCollectTab() {
		onActionDetailsAssetsListener.cleanCollectAndPartsTab();
	}
	
	/**
	 * The filter icon shows as disabled when neither a barcode nor an asset type filter is stored
	 * in "ConfigPrefs", and as active otherwise.
	 */
	private void refreshActiveFilterButton(){
		
		final String filterBarCode = "CONFIG_FILTER_ASSETS_BARCODE";
		final String filterType = "CONFIG_FILTER_ASSETS_TYPE";

		SharedPreferences configPrefs = getActivity().getSharedPreferences(
				"ConfigPrefs", Context.MODE_PRIVATE);

		String barcode = configPrefs.getString(filterBarCode, "");
		long type = configPrefs.getLong(filterType, -1L);
		
		if(barcode.equals("") && type==-1)
			header.editSearchImageButton(R.drawable.filter_disabled);
		else
			header.editSearchImageButton(R.drawable.filter_active);
	}

}
