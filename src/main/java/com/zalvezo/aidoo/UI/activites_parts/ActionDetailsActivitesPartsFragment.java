/*
 * Shows the SKUs of one module, either parts or activities, left-joined with the order lines of
 * one order (and, for activities, of its workorder), and lets the user open a collect screen for a
 * row. The arguments built by newInstance are read in onCreate. onActivityCreated then builds the
 * adapter, the search filter, the header tabs and buttons, and a content observer on order lines.
 * Every reload goes through restartLoader and onCreateLoader into createQuery and createArgs,
 * whose placeholders must stay in step, and reads the barcode and category filters kept in the
 * "ConfigPrefs" preferences. onLoadFinished records each row's kind for onListItemClick, and
 * onResume precomputes the stock separators that the view binder draws. Clicks and scans are
 * handed to the host activity through OnActionDetailsPartsListener.
 */
package com.zalvezo.aidoo.UI.activites_parts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.UI.utils.HeaderTab;
import com.zalvezo.aidoo.business.ActivitesPartsManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ActionDetailsActivitesPartsFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{

	private boolean dualPane = false;
	private boolean isActivity = false;
	private boolean isReadOnly = false;
	private boolean signatureFragment = false;
	private boolean multiStock = false;
	private long idAction = -1L;
	private long idShop = -1L;
	private long idOrder = -1L;
	/**
	 * Resolved in onCreate from the action; when it stays -1, or in parts mode, the workorder
	 * clause and its argument are left out of the query.
	 */
	private long idWorkorder = -1L;
	/**
	 * Row to re-check after a restore or reload; it starts at 0, so a fresh dual-pane start checks
	 * the first row.
	 */
	private int selectedPosition;
	// SP
	private SharedPreferences.Editor configPrefsEditor;
	private SimpleCursorAdapter scAdapter;
	/**
	 * Keys of the argument bundle that newInstance writes and onCreate reads back; the dual-pane
	 * flag uses the literal key "dualPane".
	 */
	public final static String EXTRA_ID_ACTION = "EXTRA_ID_ACTION",
			EXTRA_IS_ACTIVITY = "EXTRA_IS_ACTIVITY",
			EXTRA_IS_READONLY = "EXTRA_IS_READONLY",
			EXTRA_DISPLAY_TITLE = "EXTRA_DISPLAY_TITLE",
			EXTRA_COME_FROM_SIGNATURE = "EXTRA_COME_FROM_SIGNATURE",
			EXTRA_SHOW_PRODUCT = "EXTRA_SHOW_PRODUCT",
			EXTRA_ID_ORDER = "EXTRA_ID_ORDER\t",
			EXTRA_ID_SHOP = "EXTRA_ID_SHOP";
	/**
	 * Tab and query modes; their values 0, 1 and 2 are also the positions of the header tabs,
	 * which are added in that order, and createQuery tests the selected mode as the literal 0.
	 */
	protected static final int SHOW_SELECTED_SKU = 0,
	SHOW_UNSELECTED_SKU = 1,
	SHOW_ALL_SKU = 2;
	private OnActionDetailsPartsListener onActionDetailsPartsListener;
	private static final int FILTER_DIALOG = 0;
	private HeaderFragment header;
	private View headerView;
	/**
	 * Per-row separator flags for the selected-only list, built in createShowHideSeparatorArray
	 * and grown with NOT_SET slots by the view binder when the cursor has more rows.
	 */
	private int[] cells = null;
	/**
	 * Values stored in cells; only SHOW_SEPARATOR makes the binder draw a stock header, so NOT_SET
	 * rows behave like hidden ones.
	 */
	public static final int NOT_SET = -1,
									HIDE_SEPARATOR = 0,
									SHOW_SEPARATOR = 1;
	/**
	 * Bundle key that carries the search text from the restart methods and the filter provider
	 * into onCreateLoader.
	 */
	private static final String CONSTRAINT = "CONSTRAINT";

	/**
	 * Computed query column that is 0 when the row has an order line and 1 when it is a bare SKU,
	 * matching QUERY_TYPE_ORDERLINE and QUERY_TYPE_SKU.
	 */
	private static final String ORDERLINE_OR_SKU_TYPE = "orderLineOrSKUType";
	/**
	 * Computed query column holding the order line's OriginId, or its DestinationId when OriginId
	 * is -1; rows are sorted by it and separators are keyed on it.
	 */
	private static final String ORDERLINE_STOCK = "orderLineStock";
	/**
	 * Maps a list position to its ORDERLINE_OR_SKU_TYPE value; entries are overwritten on each
	 * load but never removed.
	 */
	private SparseIntArray sparsePositionType = new SparseIntArray();
	private ContentObserver contentObserver;

	/**
	 * Top-level hierarchy labels (parentId -1) for a context and group; getDefaultPartsFilter
	 * appends an ExtId condition and binds one of the two parameter arrays below.
	 */
	public static final String SELECT_CATEGORY = "SELECT hierarchylabels.ServerId as _id,hierarchylabels.hlabel FROM hierarchylabels WHERE hierarchylabels.LabelContext = ? AND hierarchylabels.LabelGroup = ? AND parentId = -1";
	public static final String[] SELECT_PARAMETERS_CATEGORY_PARTS = { "SKU", "Category"};
	public static final String[] SELECT_PARAMETERS_CATEGORY_ACTIVITES = { "SKU", "WOCategory"};

	/**
	 * Row kinds read from sparsePositionType in onListItemClick; they decide whether the clicked
	 * id is an order line id or a SKU id.
	 */
	public static final int QUERY_TYPE_ORDERLINE = 0,
													QUERY_TYPE_SKU = 1;
	/**
	 * Current tab mode; it chooses the tab filter in createQuery and whether the filter button and
	 * the separators are shown.
	 */
	private int productToShow = SHOW_SELECTED_SKU;

	/**
	 * Packs the arguments for onCreate; isFromChangeOfPriority is stored under EXTRA_SHOW_PRODUCT
	 * and makes the list open on the all-SKU tab.
	 */
	public static ActionDetailsActivitesPartsFragment newInstance(long idAction, long IdShop, boolean isDualPane, boolean isActivity, boolean isReadOnly, boolean isForSignature, boolean isFromChangeOfPriority, long idOrder) {
		ActionDetailsActivitesPartsFragment f = new ActionDetailsActivitesPartsFragment();

		Bundle args = new Bundle();
		args.putBoolean("dualPane", isDualPane);
		args.putLong(EXTRA_ID_ACTION, idAction);
		args.putLong(EXTRA_ID_SHOP, IdShop);
		args.putBoolean(EXTRA_IS_ACTIVITY, isActivity);
		args.putBoolean(EXTRA_IS_READONLY, isReadOnly);
		args.putBoolean(EXTRA_COME_FROM_SIGNATURE, isForSignature);
		args.putBoolean(EXTRA_SHOW_PRODUCT, isFromChangeOfPriority);
		args.putLong(EXTRA_ID_ORDER, idOrder);
		f.setArguments(args);
		
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement the listener for clicks, tab changes and scans to work; if the
		// cast fails the exception is swallowed and the field stays null.
		try {
			onActionDetailsPartsListener = (OnActionDetailsPartsListener) activity;
		} catch (ClassCastException e) {
			
		}
	}

	/**
	 * Reads the arguments, falling back to false or -1 when there are none, then resolves the
	 * workorder and whether several stocks exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dualPane = getArguments() != null ? getArguments().getBoolean("dualPane") : false;
		isActivity = getArguments() != null ? getArguments().getBoolean(EXTRA_IS_ACTIVITY) : false;
		isReadOnly = getArguments() != null ? getArguments().getBoolean(EXTRA_IS_READONLY) : false;
		signatureFragment = getArguments() != null ? getArguments().getBoolean(EXTRA_COME_FROM_SIGNATURE) : false;
		idAction = getArguments() != null ? getArguments().getLong(EXTRA_ID_ACTION) : -1L;
		idShop = getArguments() != null ? getArguments().getLong(EXTRA_ID_SHOP) : -1L;
		idOrder = getArguments() != null ? getArguments().getLong(EXTRA_ID_ORDER) : -1L;
		idWorkorder = ActivitesPartsManager.getWorkorderId(getActivity(), idAction, isActivity);
		// Without saved state the first tab is all SKUs only when the EXTRA_SHOW_PRODUCT flag was
		// set; otherwise it is the selected SKUs.
		productToShow = getArguments() != null && getArguments().getBoolean(EXTRA_SHOW_PRODUCT) ? SHOW_ALL_SKU : SHOW_SELECTED_SKU;
		

		// A restored instance overrides the tab chosen from the arguments with the one saved in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt("selectedPosition");
			productToShow = savedInstanceState.getInt("tabSelected");
		}
		
		// Activities never use stock separators, so the stock check only runs in parts mode.
		multiStock = (isActivity) ? false : ActivitesPartsManager.isThereMoreThanOneStock(getActivity());
	}
	
	/**
	 * Runs after onActivityCreated has created header, which both the separator pass and the
	 * reload read; the separators are rebuilt here before the list reloads with the current search
	 * text.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		createShowHideSeparatorArray();

		header.setSearchFocus();
		restartCursorLoader(header.getSearchText());
		hideKeyboard();
	}
	
	/**
	 * Keeps the soft keyboard closed when the window gains focus, even though the search field was
	 * just given focus.
	 */
	private void hideKeyboard() {
		getActivity().getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Sets up the loader, database observer, adapter, filter provider, header and title; the
	 * header must exist before the final restartLoader delivers rows, because onLoadFinished uses
	 * it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Creates a new Loader to manage the Cursor that will populate the
		// adapter's ListView.
		getLoaderManager().initLoader(0, null, this);

		// Set up the notification when database changes
		contentObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				// The observer may fire before the header exists, so an empty search is used in
				// that case.
				restartCursorLoader(header == null ? "" : header.getSearchText());
			}
		};
		// Watches the order line URI and its descendants, so any order line change reloads the
		// list with the current search.
		getActivity().getContentResolver().registerContentObserver(MTAidoo.OrderLines.CONTENT_URI, true, contentObserver);
		
		// For the cursor adapter, specify which columns go into which views
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Both adapters differ only in the name column, LongName in signature mode and shortname
		// otherwise. Four columns bind to the same image view in from-array order, so the binder's
		// later columns (status, then DestinationId, then OriginId) overwrite the empty image set
		// for _id.
		if (signatureFragment)
			scAdapter = new SimpleCursorAdapter(
				getActivity(), R.layout.list_part_activites_sku_item, null,
				new String[] { "_id", "LongName", "qty", "status", "DestinationId", "OriginId", "comment", "Note", ORDERLINE_STOCK},
				new int[] { R.id.skuPartsListItemImg, R.id.skuPartsListItemName, R.id.skuPartsListItemQty, R.id.skuPartsListItemImg, R.id.skuPartsListItemImg, R.id.skuPartsListItemImg, R.id.skuPartsListItemComment, R.id.skuPartsListItemNote, R.id.listSkuItemSeparator }, 
				0);
		else
			scAdapter = new SimpleCursorAdapter(
				getActivity(), R.layout.list_part_activites_sku_item, null,
				new String[] { "_id", "shortname", "qty", "status", "DestinationId", "OriginId", "comment", "Note", ORDERLINE_STOCK},
				new int[] { R.id.skuPartsListItemImg, R.id.skuPartsListItemName, R.id.skuPartsListItemQty, R.id.skuPartsListItemImg, R.id.skuPartsListItemImg, R.id.skuPartsListItemImg, R.id.skuPartsListItemComment, R.id.skuPartsListItemNote, R.id.listSkuItemSeparator }, 
				0);

		// Text used when the adapter turns a row into a string; both query shapes select
		// shortname, so this works in signature mode too.
		scAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			@Override
			public CharSequence convertToString(Cursor cursor) {
				return cursor.getString(cursor.getColumnIndex("shortname"));
			}
		});

		// to define labels details
		scAdapter.setViewBinder(new ActivitesPartsListViewBinder());
		
		// On filtre si jamais l'opérateur tape du texte dans la recherche
		scAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				// Builds the filtered query on the filter thread and also restarts the loader with
				// the same text, so the loader's cursor later replaces the one returned here.
				final Bundle bundle = new Bundle();
				String queryString = "";
				String[] args = {};
				if (constraint != null) {
					queryString = createQuery(constraint,productToShow);
					args = createArgs(constraint,productToShow);
					bundle.putString(CONSTRAINT, constraint.toString());
				}
				else {
					queryString = createQuery("",productToShow);
					args = createArgs("",productToShow);
					bundle.putString(CONSTRAINT, "");
				}
				SQLiteDatabase mOpenHelper = MTAidooProvider.getDBHandler(getActivity());
				// The filter runs on a worker thread; the loader belongs to the main thread.
				getListView().post(new Runnable() {
					@Override
					public void run() {
						getLoaderManager().restartLoader(0,bundle, ActionDetailsActivitesPartsFragment.this);
					}
				});
				// A null constraint was replaced by an empty string above, so the query has no
				// search clause in that case.
				return mOpenHelper.rawQuery(queryString,args);
			}
		});
		
		SharedPreferences configPrefs = getActivity().getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
		configPrefsEditor = configPrefs.edit();

		// The default category is looked up only while the preference key is absent;
		// getDefaultPartsFilter always writes the key, even as -1, so this runs once per key.
		if (configPrefs.contains(isActivity ? "CONFIG_FILTER_ACTIVITES_CATEGORY" : "CONFIG_FILTER_PARTS_CATEGORY") != true)
			getDefaultPartsFilter();

		setListAdapter(scAdapter);
		
		createHeaderTitles(isReadOnly);
		
		if (dualPane)
		{
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// selectedPosition comes from saved state or its default of 0, so a row is checked
			// here whenever the value is not INVALID_POSITION.
			if (selectedPosition != ListView.INVALID_POSITION)
				getListView().setItemChecked(selectedPosition, true);
		}
		
		String orderSubject = OrderManager.getOrderSubject(getActivity(), idOrder);
		
		// In signature mode the header shows the order subject in upper case, a title line, and no
		// search field; in dual pane only the subject is set.
		if (signatureFragment)
		{
			if(orderSubject != null && !orderSubject.equals("")) {
				header.setTitle(orderSubject.toUpperCase());
			}
			
			header.setTitleLineVisible();
			header.removeSearch();
		}
		else if (dualPane)
		{
			if(orderSubject != null && !orderSubject.equals("")) {
				header.setTitle(orderSubject.toUpperCase());
			}
		}
		
		// A null bundle makes onCreateLoader use an empty search.
		getLoaderManager().restartLoader(0, null, ActionDetailsActivitesPartsFragment.this);
	}
	
	/**
	 * Builds the header; tabs exist only when the list is editable, the filter button always, and
	 * the scan button only when editable.
	 */
	private void createHeaderTitles(boolean isReadOnly) {
		header = HeaderFragment.initializeLayout(getActivity(), headerView);
		HeaderFragment.HeaderTabListener tabListenerActivitesPartsList = new HeaderFragment.HeaderTabListener() {

			@Override
			public void onTabSelected(HeaderTab tab) {
				// The tab's layout position is stored directly as the mode, which relies on the
				// add order below matching the SHOW_* values.
				productToShow = tab.getPositionInLayout();
				setShow(productToShow,header.getSearchText());
			}
		};
		
		// Read-only lists get no tabs; createQuery then limits rows to selected ones whatever
		// productToShow holds.
		if(!isReadOnly) {
			HeaderTab tabSelectedSku = new HeaderTab(null, getResources().getString(R.string.selected), tabListenerActivitesPartsList);
			HeaderTab tabAllSku = new HeaderTab(null, getResources().getString(R.string.all), tabListenerActivitesPartsList);
			HeaderTab tabUnselectedSku = new HeaderTab(null, getResources().getString(R.string.unselected), tabListenerActivitesPartsList);
	
			header.addTab(tabSelectedSku);
			header.addTab(tabUnselectedSku);
			header.addTab(tabAllSku);
	
			// Restores the tab from productToShow, which may come from saved state.
			header.setSelectedTabPosition(productToShow);
		}
		
		header.addSearch(scAdapter, getString(R.string.searchPick), null);
		header.setSearchFocus();
		
		header.addSearchImageButton(R.drawable.filter_active, getFilterListener());
        if (!isReadOnly)
        {
            header.addSearchImageButton2(R.drawable.tab_storecheck, getScanListener());
        }

	}

	/**
	 * Builds the SQL for the list; every ? added here must be matched, in the same order, by a
	 * value from createArgs under the same conditions.
	 */
	private String createQuery(CharSequence constraint,int showedProduct)
	{
		final String skusTN = "skus";
		final String orderlinesTN = "orderlines";
		final String workorderTN = "workorders";
		
		// _id is the order line id when the SKU has a line in this order, else the SKU id, so the
		// list id passed to onListItemClick changes meaning with ORDERLINE_OR_SKU_TYPE.
		String queryString = "SELECT "
				+ " CASE WHEN " + orderlinesTN + "._id IS NOT NULL THEN "+ orderlinesTN + "._id ELSE "+ skusTN + "._id END as _id, "
				+ skusTN + ".shortname, "
				+ skusTN + ".LongName, "
				+ orderlinesTN + ".qty,"
				+ orderlinesTN + ".DestinationId, "
				+ orderlinesTN + ".OriginId, "
				+ orderlinesTN + ".status, "
				+ " CASE WHEN " + orderlinesTN + "._id IS NOT NULL THEN 0"
					+ " ELSE 1 END as " + ORDERLINE_OR_SKU_TYPE + ", "
				+ orderlinesTN + ".Note, "
				+ orderlinesTN + ".comment,"
				// On regarde si il y a une Origine ou une destination
				+ "\t(CASE WHEN (" + orderlinesTN + ".OriginId = -1) THEN " + orderlinesTN + ".DestinationId ELSE  " + orderlinesTN + ".OriginId END ) as "
						+ ORDERLINE_STOCK + ", "
				+ orderlinesTN + ".isDone, "
				+ orderlinesTN + ".orderType"
				+ " FROM " + skusTN;

		// The order id condition lives in the join rather than the WHERE, so SKUs without a
		// matching line still appear with null order line columns.
		queryString += " LEFT JOIN " + orderlinesTN
				+ " ON " + orderlinesTN + ".SkuId = " + skusTN + "._id"
				+ " AND (" + orderlinesTN + ".orderId = ?";
				
		// Activities also match lines by workorder; this adds a second placeholder filled with
		// idWorkorder.
		if (isActivity && idWorkorder != -1L)
		{
			queryString += " OR " + orderlinesTN + ".WorkOrderId = ?";
		}
		queryString += ")"
						+ " AND " + orderlinesTN + ".SRS <> 3";

		queryString += " LEFT JOIN " + workorderTN 
						+ " ON " + workorderTN + "._id = " + orderlinesTN + ".WorkOrderId"
						+ " AND " + workorderTN + ".SRS <> 3";
				
		// skuType and the ModuleView bit mask are bound as 1 and 4 for activities, or 0 and 2 for
		// parts.
		queryString += " WHERE " + skusTN + ".skuType=? " 
					+ "AND " + skusTN + ".ModuleView & ? > 0 ";

		// The selected tab (0) and read-only mode keep only SKUs that have an order line or
		// workorder; the unselected tab keeps those without; the all tab adds nothing.
		if (isReadOnly || showedProduct==0)
			queryString += " AND (" + workorderTN + "._id IS NOT NULL OR " + orderlinesTN + "._id IS NOT NULL)";
		else if (showedProduct == SHOW_UNSELECTED_SKU)
			queryString += " AND " + orderlinesTN + "._id IS NULL ";
		
		// A one-character search is ignored; for "ab" three LIKE clauses on LongName, shortname
		// and barcode are added, bound to "%ab%".
		if (constraint != null && constraint.length() > 1) {
			queryString += " AND ( "
							+ skusTN + ".LongName LIKE ?"
							+ " OR " + skusTN + ".shortname LIKE ? "
							+ " OR " + skusTN + ".barcode LIKE ?"
							+ ")";
		}
		
		String configFilterBarcode = "CONFIG_FILTER_PARTS_BARCODE";
		String configFilterCategoryParts = "CONFIG_FILTER_PARTS_CATEGORY";
		
		if (isActivity) {
			configFilterBarcode = "CONFIG_FILTER_ACTIVITES_BARCODE";
			configFilterCategoryParts = "CONFIG_FILTER_ACTIVITES_CATEGORY";
		}
		
		SharedPreferences configPrefs = getActivity().getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
		String barcode = configPrefs.getString(configFilterBarcode, "");
		long categoryParts = configPrefs.getLong(configFilterCategoryParts, -1);
		
		// The saved barcode and category filters apply only outside the selected tab, which is why
		// onLoadFinished hides the filter button there.
		if (!barcode.equals("") && showedProduct!=0)
			queryString += " AND " + skusTN + ".barcode LIKE ?";
		
		if (categoryParts != -1 && showedProduct!=0)
			queryString += " AND " + skusTN + ".category2 = ?";
		
		// Sorting by stock, then destination, then status keeps rows of the same stock together,
		// which createShowHideSeparatorArray relies on to place one header per stock.
		queryString += " AND "
				+ skusTN + ".SRS <> 3"
		+ " ORDER BY "
		// On ordonne via l'emplacement d'origine ou de destination, puis via la destination, puis via le statut
		+" (CASE WHEN (" + orderlinesTN + ".OriginId = -1) THEN " + orderlinesTN + ".DestinationId ELSE  " + orderlinesTN + ".OriginId END ) DESC, "
		+ orderlinesTN + ".DestinationId DESC,"
		+ orderlinesTN + ".status DESC,"
		+ "SortOrder ASC," + "shortname COLLATE NOCASE ASC";

		return queryString;
	}

	/**
	 * Produces the positional values for createQuery in the same order: order id, optional
	 * workorder id, skuType, ModuleView mask, three search patterns, barcode, category.
	 */
	private String[] createArgs(CharSequence constr, int showedProduct)
	{
		ArrayList<String> parametersArrayList = new ArrayList<String>();
		
		parametersArrayList.add(idOrder + "");
		if (isActivity && idWorkorder != -1L)
		{
			parametersArrayList.add(idWorkorder + "");
		}
		// These two values pair with the skuType and ModuleView placeholders.
		if (isActivity)
		{
			parametersArrayList.add("1");
			parametersArrayList.add("4");
		} else
		{
			parametersArrayList.add("0");
			parametersArrayList.add("2");
		}
		// Same length rule as createQuery; if the two differ the placeholder count no longer
		// matches.
		if (constr != null && constr.length() > 1)
		{
			parametersArrayList.add("%" + constr + "%");
			parametersArrayList.add("%" + constr + "%");
			parametersArrayList.add("%" + constr + "%");
		}
		
		String configFilterBarcode = "CONFIG_FILTER_PARTS_BARCODE";
		String configFilterCategoryParts = "CONFIG_FILTER_PARTS_CATEGORY";
		
		if (isActivity) {
			configFilterBarcode = "CONFIG_FILTER_ACTIVITES_BARCODE";
			configFilterCategoryParts = "CONFIG_FILTER_ACTIVITES_CATEGORY";
		}
		
		SharedPreferences configPrefs = getActivity().getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
		String barcode = configPrefs.getString(configFilterBarcode, "");
		long categoryParts = configPrefs.getLong(configFilterCategoryParts, -1);
		
		// The stored barcode is bound as is, without added % wildcards.
		if (!barcode.equals("") && showedProduct!=0)
			parametersArrayList.add(barcode);
		
		if (categoryParts != -1 && showedProduct!=0)
			parametersArrayList.add(""+categoryParts);

		// Converts the list to the String[] rawQuery expects; its length equals the number of
		// placeholders.
		String[] args = new String[parametersArrayList.size()];
		parametersArrayList.toArray(args);
		return args;
	}

	/**
	 * Enregistre la catégorie par défaut si aucune n'est définie en configuration
	 */
	protected void getDefaultPartsFilter() {
		// Picks the top-level category whose ExtId contains the default marker for the current
		// module.
		String queryString = SELECT_CATEGORY;
		
		if(isActivity){
			queryString+= " AND ExtId LIKE '%DEFAULT_ACTIVITY_FILTER%'";
		}else{
			queryString+= " AND ExtId LIKE '%DEFAULT_PARTS_FILTER%'";
		}
		
		SQLiteDatabase mOpenHelper = MTAidooProvider.getDBHandler(getActivity());
		
		Cursor cursorHL = null;
		String [] paramatersWhereFilter;
		
		if(isActivity){
			paramatersWhereFilter = SELECT_PARAMETERS_CATEGORY_ACTIVITES;
			cursorHL = mOpenHelper.rawQuery(queryString,paramatersWhereFilter);
		}else{
			paramatersWhereFilter = SELECT_PARAMETERS_CATEGORY_PARTS;
			cursorHL = mOpenHelper.rawQuery(queryString,paramatersWhereFilter);
		}
		long idHierachyLabel = -1;
		
		// Only the first matching label is used; with no match -1 is stored, which createQuery and
		// refreshActiveFilterButton treat as no category filter.
		if(cursorHL.moveToFirst()){
			idHierachyLabel = cursorHL.getLong(cursorHL.getColumnIndex("_id"));
		}
		
		cursorHL.close();
		
		// Writes through the editor created in onActivityCreated, so this must not run before that
		// editor exists.
		configPrefsEditor.putLong(isActivity ? "CONFIG_FILTER_ACTIVITES_CATEGORY" : "CONFIG_FILTER_PARTS_CATEGORY", idHierachyLabel);
		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity()).savePreferences(configPrefsEditor, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Récupération de la vue
		View v = inflater.inflate(R.layout.fragment_action_details_activityparts, container, false);
		// Kept for createHeaderTitles, which builds the header inside this view during
		// onActivityCreated.
		headerView = v.findViewById(R.id.rootHeaderLayout);
		return v;
	}

	/**
	 * Unregisters the observer added in onActivityCreated so database changes stop reloading a
	 * list whose view is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (contentObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(contentObserver);
			contentObserver = null;
		}
	}

	/**
	 * Saves the checked row and tab that onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectedPosition", selectedPosition);
		outState.putInt("tabSelected", productToShow);
	}

	/**
	 * Read-only lists ignore clicks; otherwise the row is checked, remembered, and opened in the
	 * collect screen.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (!isReadOnly) {
			getListView().setItemChecked(position, true);

			// SparseIntArray returns 0 for a position never recorded, so such a row is treated as
			// an order line.
			int type = sparsePositionType.get(position);
			long idSKU = -1L;
			long idOrderLine = -1L;

			selectedPosition = position;

			// For an order line row the list id is the line id, so the SKU is looked up from it;
			// for a SKU row the list id is the SKU id and no line exists yet (-1).
			if (type == QUERY_TYPE_ORDERLINE) {
				idSKU = ActivitesPartsManager.getIdSkuFromOrderline(getActivity(), id);
				idOrderLine = id;
			} else if (type == QUERY_TYPE_SKU) {
				idSKU = id;
				idOrderLine = -1L;
			}

			startActivitesOrPartCollect(idOrderLine, idSKU);
		}
	}

	/**
	 * Picks the activity or part collect callback on the host, passing every context id and false
	 * for the last flag.
	 */
	private void startActivitesOrPartCollect(long idOrderline, long idSKU) {
		if (isActivity) {
			onActionDetailsPartsListener.startActivityCollect(idAction, idShop, idSKU, idOrder, idOrderline, idWorkorder, false);
		} else {
			onActionDetailsPartsListener.startPartCollect(idAction, idShop, idSKU, idOrder, idOrderline, idWorkorder, false);
		}
	}

	/**
	 * Callbacks the host activity implements: opening a collect screen, clearing the collect pane
	 * when the tab changes, and starting a barcode scan.
	 */
	public interface OnActionDetailsPartsListener {
		public void startPartCollect(long idAction, long idShop, long idSKU, long idOrder, long idOrderLine, long idWorkOrder, boolean isActivesAdded);

		public void startActivityCollect(long idAction, long idShop, long idSKU, long idOrder, long idOrderLine, long idWorkOrder, boolean isActivesAdded);

		public void cleanCollectTab();
		
		public void launchBarcodeScanner(int requestCode);
	}

	/**
	 * Rebuilds the query each time from the bundle's search text and the current tab, so tab and
	 * filter changes take effect only through a loader restart.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle data) {
		String constraint = "";
		if (data != null)
			constraint = data.getString(CONSTRAINT);

		String queryString = this.createQuery(constraint, productToShow);
		String[] args = this.createArgs(constraint, productToShow);
		return new SQLiteCursorLoader(getActivity(), queryString, args);
	}

	/**
	 * Records each row's kind by position, then rewinds the cursor before handing it to the
	 * adapter.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		if (cursor.moveToFirst()) {
			do {
				int value = cursor.getInt(cursor.getColumnIndex(ORDERLINE_OR_SKU_TYPE));
				sparsePositionType.put(cursor.getPosition(), value);
			} while (cursor.moveToNext());
			
			cursor.moveToFirst();
		}
		
		scAdapter.swapCursor(cursor);
		refreshActiveFilterButton();

		// The filter button is shown only on the unselected and all tabs, the only tabs where the
		// saved filters apply.
		header.showSearchImageButton(productToShow != SHOW_SELECTED_SKU);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		scAdapter.swapCursor(null);
	}

	/**
	 * Reloads with an empty search, regardless of the text in the header.
	 */
	public void restartCursorLoader() {
		Bundle b = new Bundle();
		b.putString(CONSTRAINT, "");
		getLoaderManager().restartLoader(0, b, this);
	}

	/**
	 * Scrolls to the top and unchecks the remembered row before reloading with the given search
	 * text.
	 */
	public void restartCursorLoader(String constraint) {
		Bundle b = new Bundle();
		b.putString(CONSTRAINT, constraint);
		// getListView throws IllegalStateException when the content view does not exist yet; in
		// that case the reload is skipped as well.
		try {
			getListView().setSelection(0);
			getListView().setItemChecked(selectedPosition, false);
			getLoaderManager().restartLoader(0, b, this);
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * Switches the tab mode, asks the host to clear its collect pane, then reloads.
	 */
	public void setShow(int skusToShow,String constraint) {
		productToShow = skusToShow;
		onActionDetailsPartsListener.cleanCollectTab();
		restartCursorLoader(constraint);
	}

	/**
	 * Shows the disabled icon only when neither a barcode nor a category filter is saved for the
	 * current module.
	 */
	private void refreshActiveFilterButton() {
		String configFilterBarcode = "CONFIG_FILTER_PARTS_BARCODE";
		String configFilterCategoryParts = "CONFIG_FILTER_PARTS_CATEGORY";

		if (isActivity) {
			configFilterBarcode = "CONFIG_FILTER_ACTIVITES_BARCODE";
			configFilterCategoryParts = "CONFIG_FILTER_ACTIVITES_CATEGORY";
		}

		if (getActivity() != null) {
			SharedPreferences configPrefs = getActivity().getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
			String barcode = configPrefs.getString(configFilterBarcode, "");
			long categoryParts = configPrefs.getLong(configFilterCategoryParts, -1);

			if (barcode.equals("") && categoryParts == -1) {
				header.editSearchImageButton(R.drawable.filter_disabled);
			} else {
				header.editSearchImageButton(R.drawable.filter_active);
			}
		}
	}

	/**
	 * Runs the selected-only query once and marks each row that starts a new ORDERLINE_STOCK run,
	 * so the binder knows where to draw a stock header.
	 */
	private void createShowHideSeparatorArray() {
		// Always uses the selected tab, whatever tab is shown, because showSeparator only draws on
		// that tab.
		String query = createQuery(header.getSearchText(), SHOW_SELECTED_SKU);
		String[] args = createArgs(header.getSearchText(), SHOW_SELECTED_SKU);
		SQLiteDatabase mOpenHelper = MTAidooProvider.getDBHandler(getActivity());
		Cursor c = mOpenHelper.rawQuery(query, args);
		
		cells = new int[c.getCount()];
		
		if (c.moveToFirst())
		{
			// Starting at -2 gives the first row a separator whenever its stock is any other
			// value.
			long stockDisplayed = -2; // val Origin or Dest id
			do
			{
				boolean planned = false;
				long current = c.getLong(c.getColumnIndex(ORDERLINE_STOCK));
				
				// Example: stocks 5, 5, 3, -1 give SHOW, HIDE, SHOW, SHOW.
				if ( current != stockDisplayed && planned == false)
				{
					stockDisplayed = current;
					cells[c.getPosition()] = SHOW_SEPARATOR;
				}
				else
				{
					cells[c.getPosition()] = HIDE_SEPARATOR;
				}
			}while(c.moveToNext());
		}
		c.close();
	}
	
    /**
     * Fills each row view; returning true tells SimpleCursorAdapter the column was handled, false
     * leaves the default binding.
     */
    private class ActivitesPartsListViewBinder implements SimpleCursorAdapter.ViewBinder
    {
        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex)
        {
            boolean wasProcessed = false;

            // LongName
            if (columnIndex == cursor.getColumnIndex("LongName"))
            {
                wasProcessed = true;

                String dataToShow = cursor.getString(columnIndex);
                ( (TextView) view ).setText(dataToShow);
            }
            // ShortName
            else if (columnIndex == cursor.getColumnIndex("shortname"))
            {
                wasProcessed = true;

                String dataToShow = cursor.getString(columnIndex);
                ( (TextView) view ).setText(dataToShow);
            }
            // Image
            else if (columnIndex == cursor.getColumnIndex("_id"))
            {
                wasProcessed = true;

                ( (ImageView) view ).setImageResource(R.drawable.empty_image_mdpi);
            }
            // Qty
            else if (columnIndex == cursor.getColumnIndex("qty"))
            {
                wasProcessed = true;

                // The quantity is read as an integer unless decimal parts are enabled, in which
                // case the fractional part is kept.
                double dataToShow = (double)cursor.getInt(cursor.getColumnIndex("qty"));
                if ( ConfigManager.isPartsInDecimalEnabled(getActivity()) )
                {
                    dataToShow = cursor.getDouble(cursor.getColumnIndex("qty"));
                }

                // Quantities of zero or below hide the view; DecimalFormat prints 2.0 as "2" and
                // 1.5 as "1.5" in a locale that uses a dot.
                if ( dataToShow >  0)
                {
                    DecimalFormat partsDecimalFormat = new DecimalFormat();
                    partsDecimalFormat.setDecimalSeparatorAlwaysShown(false);
                    
                    ( (TextView) view ).setText("" + partsDecimalFormat.format(dataToShow));
                    ( (TextView) view ).setVisibility(View.VISIBLE);
                }
                else
                {
                    ( (TextView) view ).setVisibility(View.GONE);
                }

            }
            // Destination_Id
            else if (columnIndex == cursor.getColumnIndex("DestinationId"))
            {
                wasProcessed = true;

                // Direction icons apply only to parts; for activities this column leaves the image
                // unchanged.
                if ( !isActivity )
                {
                    int dataToShow = cursor.getInt(columnIndex);
                    if (dataToShow > 0)
                    {
                        if (cursor.getInt(cursor.getColumnIndex("status")) == AidooConstants.ORDERLINE_STATUS_DONE)
                        {
                            ((ImageView) view).setImageResource(R.drawable.down_green);
                        }
                        else
                        {
                            ((ImageView) view).setImageResource(R.drawable.down_red);
                        }
                    }
                    else
                    {
                    	// Without a destination, a row whose OriginId is negative gets the empty
                    	// image when not done, or a parts-order or not-available icon when done,
                    	// depending on the parts-order setting and orderType 0.
                    	dataToShow = cursor.getInt(cursor.getColumnIndex("OriginId"));
                    	if(dataToShow < 0)
                    	{    
                            int done = cursor.getInt(cursor.getColumnIndex("status"));
                            if (done != AidooConstants.ORDERLINE_STATUS_DONE)
                            {
                                ((ImageView) view).setImageResource(R.drawable.empty_image_mdpi);
                            }
                            else
                            {
                                if (ConfigManager.isPartsOrder(getActivity())
                                		&& cursor.getInt(cursor.getColumnIndex("orderType")) == 0)
                                {
                                    ((ImageView) view).setImageResource(R.drawable.parts_order);
                                }
                                else
                                {
                                    ((ImageView) view).setImageResource(R.drawable.not_availlable);
                                }
                            }
                    	}
                    }
                }
                
            }
            // Origin_id
            else if (columnIndex == cursor.getColumnIndex("OriginId"))
            {
                wasProcessed = true;

                if ( !isActivity )
                {
                	int dataToShow = cursor.getInt(columnIndex);
                    // A positive origin overwrites whatever the destination column set, because
                    // OriginId is bound after DestinationId.
                    if (dataToShow > 0)
                    {
                        if (cursor.getInt(cursor.getColumnIndex("status")) == AidooConstants.ORDERLINE_STATUS_DONE)
                        {
                            ( (ImageView) view ).setImageResource(R.drawable.up_green);
                        }
                        else
                        {
                            ( (ImageView) view ).setImageResource(R.drawable.up_red);
                        }
                    }
                }
            }
            // Status
            else if (columnIndex == cursor.getColumnIndex("status"))
            {
                wasProcessed = true;

                if ( isActivity )
                {
                    // A null status means the SKU has no order line in this order, so the empty
                    // image from the _id column stays.
                    if (cursor.getString(columnIndex) != null)
                    {
                        int orderLineStatus = cursor.getInt(columnIndex);

                        if (orderLineStatus == AidooConstants.ORDERLINE_STATUS_DONE)
                        {
                            ( (ImageView) view ).setImageResource(R.drawable.availlable);
                        }
                        else if (orderLineStatus == AidooConstants.ORDERLINE_STATUS_NOT_DONE)
                        {
                            ( (ImageView) view ).setImageResource(R.drawable.not_availlable);
                        }
                    }
                }
            }
            // Note
            else if (columnIndex == cursor.getColumnIndex("Note"))
            {
                wasProcessed = true;

                String dataToShow = cursor.getString(columnIndex);
                ((TextView) view).setText(dataToShow);
                // Notes and comments take space only when they hold text.
                if ( dataToShow != null && !dataToShow.equals("") )
                {
                    view.setVisibility(View.VISIBLE);
                }
                else
                {
                    view.setVisibility(View.GONE);
                }
            }
            // Comment
            else if (columnIndex == cursor.getColumnIndex("comment"))
            {
                wasProcessed = true;

                String dataToShow = cursor.getString(columnIndex);
                ((TextView) view).setText(dataToShow);
                if ( dataToShow != null && !dataToShow.equals("") )
                {
                    view.setVisibility(View.VISIBLE);
                }
                else
                {
                    view.setVisibility(View.GONE);
                }
            } else if (columnIndex == cursor.getColumnIndex(ORDERLINE_STOCK)) {
                
				// Separators appear only in parts mode with more than one stock; otherwise the
				// view is always hidden.
				if (multiStock) {
					// the cursor may hold more rows than cells was built for
					int position = cursor.getPosition();
					
					// Example: cells built for 4 rows and a 10-row cursor at position 6 give a
					// 10-slot array with slots 4 to 9 set to NOT_SET, so those rows get no
					// separator.
					if (position >= cells.length) {
						int[] temp = new int[cursor.getCount()];
						// default
						for (int i = 0; i < temp.length; i++) {
							temp[i] = NOT_SET;
						}
						for (int i = 0; i < cells.length; i++) {
							temp[i] = cells[i];
						}
						cells = temp;
					}
				
					if (cells[cursor.getPosition()] == SHOW_SEPARATOR) {
						showSeparator(view, cursor.getLong(columnIndex), cursor.getInt(cursor.getColumnIndex("status")) == AidooConstants.ORDERLINE_STATUS_DONE);
					} else {
						((TextView)view).setVisibility(View.GONE);
					}
				} else {
					((TextView)view).setVisibility(View.GONE);
				}
				wasProcessed = true;
            }
            return wasProcessed;
        }


        /**
         * Draws the stock header only on the selected tab, using the stock's name, or the plan or
         * order label when no name is available.
         */
        private void showSeparator(View view, long stock, boolean isDone) {
			if (productToShow == SHOW_SELECTED_SKU) {
				((TextView) view).setVisibility(View.VISIBLE);
				// An unfinished line with no positive stock id is labelled as planned.
				if (!isDone && stock <= 0L) {
					((TextView) view).setText(R.string.plan);
				} else {
					String stockName = ActivitesPartsManager.getStockName(getActivity(), stock);
					// An empty stock name falls back to the order label when parts ordering is
					// enabled, else to the plan label.
					if (stockName.length() > 0) {
						((TextView) view).setText(stockName);
					} else {
						
						if ( ConfigManager.isPartsOrder(getActivity()) )
						{
							((TextView) view).setText(R.string.order);
						}
						else
						{
							((TextView) view).setText(R.string.plan);
						}
					} 
				}
			} else {
				((TextView) view).setVisibility(View.GONE);
			}
        }
	}
	/**
	 * Opens the search filter dialog for the current module with this fragment as its target and
	 * FILTER_DIALOG as request code.
	 */
	public View.OnClickListener getFilterListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = ActionDetailsActivitesPartsSearchFiltersDialogFragment.newInstance(isActivity);
				newFragment.setTargetFragment(ActionDetailsActivitesPartsFragment.this, FILTER_DIALOG);
				newFragment.show(getFragmentManager(), "dialogParts");
			}
		};
	}
    /**
     * Asks the host to start a scan with request code 97 and clears the search field.
     */
    public View.OnClickListener getScanListener() {
        return new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onActionDetailsPartsListener.launchBarcodeScanner(97);
                
                // On vide le champ de recherche
                header.emptySearchText();
            }
        };
    }
    
    
    /**
     * Looks up SKUs whose barcode equals the scanned text; exactly one match opens its collect
     * screen with its order line, otherwise the scan becomes the search text and a dialog is
     * shown.
     */
    public void decodeScanContentAndLaunchPartsCollect(String scanContent)
    {
        long idSKU = -1L;
        
        Cursor cursor = getActivity().getContentResolver().query(MTAidoo.Skus.CONTENT_URI,
                new String[] { "_id" },
                "barcode = ?", new String[] { scanContent },
                null);
        
        if ( cursor.moveToFirst() )
        {
            idSKU = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        // The count is read before closing, since a closed cursor can no longer be queried.
        int count = cursor.getCount();
        cursor.close();
        
        // Zero matches and several matches both take the dialog branch.
        if(count == 1){
	        if ( idSKU != -1L)
	        {
	            long idOrderline = ActivitesPartsManager.getOrderLinesOfSkuId(getActivity(), idSKU);
	            startActivitesOrPartCollect(idOrderline, idSKU);
	        }
	        else
	        {
	        	Crouton.makeText(getActivity(), "This BarCode doesn't exist", Style.ALERT).show();
	        }
        }else{
        	// Puts the scanned text in the search field before showing the skuBarCodeNotFound
        	// message; the OK button only closes the dialog.
        	header.setSearchText(scanContent);
        	AlertDialog.Builder adb = new AlertDialog.Builder(getActivity()).setMessage(String.format(getString(R.string.skuBarCodeNotFound), scanContent)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			adb.create().show();
        }
    }

}
