/*
 * Shows the products (SKUs) of one family for one action in one shop, with shelf, collected and
 * to-collect counts, and hands one SKU to the host activity to audit, either from a tapped row or
 * from a typed or scanned barcode. Two spinners fed by loaders pick a category and then a family,
 * and both picks are saved in shared preferences and restored when their loaders finish. The
 * start-up order is: views in onCreateView, then adapters, header and the category loader in
 * onActivityCreated, then its result triggers the family loader, whose result refreshes the counts
 * and restarts the current SKU list loader. The SQL is chosen per loader id, changes with the
 * isTopsales mode, and also depends on whether AuditManager reports the new shop assortment model.
 * The host activity receives audits and scanner requests through OnActionDetailsAuditListener.
 */
package com.zalvezo.aidoo.UI.audit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.UI.utils.ObservableListView;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.AuditManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

/**
 * Handles the callbacks for all five loader ids; the ObservableListView callback is implemented
 * only as the empty onScrollChanged.
 */
public class ActionDetailsAuditFragment extends ListFragment  implements LoaderManager.LoaderCallbacks<Cursor>, ObservableListView.Callbacks {

	/**
	 * Loader ids. The three SKU list ids also name which list is shown, because
	 * restartCursorLoader stores them in mCurrentList.
	 */
	private static final int LOADER_CATEGORY = 0;
	private static final int LOADER_SUBCATEGORY = 1;
	private static final int LOADER_SKUS_LIST = 2;
	private static final int LOADER_SKUS_LIST_TODO = 3;
	private static final int LOADER_SKUS_LIST_DONE = 4;

	// The current view of the collect page
	private int mCurrentList = LOADER_SKUS_LIST;

	/**
	 * The SKU list adapter is shared by three loaders, so the rows shown come from whichever of
	 * them delivered its cursor last.
	 */
	private SimpleCursorAdapter scAdapterCategory, scAdapterSubCategory, scAdapterSKUList;
	/**
	 * Set in onAttach; it stays null when the host activity does not implement the interface, and
	 * calls made through it then fail with a NullPointerException.
	 */
	private OnActionDetailsAuditListener onActionAuditDetailsListener;
	private HeaderFragment header;
	/**
	 * Opened in onActivityCreated; the one editor is reused for every save of the selected
	 * category and family.
	 */
	private SharedPreferences aidooPrefs;
	private SharedPreferences.Editor aidooEditor;

	/**
	 * Clickable boxes that switch the list between all SKUs, collected SKUs and SKUs still to
	 * collect.
	 */
	private LinearLayout llNbShelf, llNbCollected, llNbToCollect;

	/**
	 * The Mandatory views show bracketed counts, and only outside topsales mode when the family
	 * has at least one mandatory SKU.
	 */
	private TextView tvNbShelf, tvNbShelfMandatory, tvNbCollected,
			tvNbCollectedMandatory, tvNbToCollect, tvNbToCollectMandatory;

	private Spinner sCategory, sFamily;

	/**
	 * Looked up from actionId in onActivityCreated rather than passed in the arguments.
	 */
	private long shopId;
	private long actionId,	actionTypeId;
	/**
	 * Bound as the atlines.serverId filter in every non-topsales category, family and SKU list
	 * query.
	 */
	private long atLineId;
	private long orderId;
	/**
	 * Both are -1 until a spinner selection or a restored preference sets them, and whichever
	 * value they hold is bound as-is into the queries and counts.
	 */
	private long categorySelectedServerId = -1l,	familySelectedServerId = -1l;

	/**
	 * Used only to decide whether the header shows the order subject as its title.
	 */
	private boolean dualPane;
	/**
	 * Read from ConfigManager; it changes the queries, the box clicks, list taps, keyboard
	 * handling and which counts are shown.
	 */
	private boolean isTopsales =false;

	/**
	 * Kept from onCreateView because the header is only built later, in createHeaderTitles.
	 */
	private View headerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The cast fails for a host that does not implement the interface; the exception is
			// swallowed and the listener stays null.
			onActionAuditDetailsListener = (OnActionDetailsAuditListener) activity;
		} catch (ClassCastException e) {
		}
	}

	/**
	 * The arguments are read back in onActivityCreated, where a missing bundle gives -1 ids and
	 * single-pane mode.
	 */
	public static ActionDetailsAuditFragment newInstance(long actionId, long atLineId,long orderId, boolean dualPane, boolean readOnly) {
		ActionDetailsAuditFragment f = new ActionDetailsAuditFragment();

		Bundle args = new Bundle();
		args.putLong("actionId", actionId);
		args.putLong("atLineId", atLineId);
		args.putLong("orderId", orderId);
		args.putBoolean("readOnly", readOnly);
		args.putBoolean("dualPane", dualPane);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, as the fragment manager adds the view to the container
		// itself.
		View v = inflater.inflate(R.layout.fragment_action_details_audit,	container, false);

		sCategory = (Spinner)v.findViewById(R.id.actDetAuditSKUGroupSpinner);
		// Picking a category resets the family, clears the search and reloads the family spinner,
		// because the family query binds the category id as parentId.
		sCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The row id is the cursor _id column, which the category queries alias from
				// hierarchylabels.ServerId.
				categorySelectedServerId = id;

				
				//storing selected category
				aidooEditor.putLong("CONFIG_AUDIT_CATEGORY_SERVERID", categorySelectedServerId);
				
				//editPreferences
	        	PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity()).savePreferences(aidooEditor, false);
			
				// Reset so the counts below use -1 until the family loader restores or picks a
				// family.
				familySelectedServerId = -1l;

				header.emptySearchText();
				
				getListView().setSelection(0);

				// Restart rather than init, so the query is rebuilt with the new
				// categorySelectedServerId.
				getLoaderManager().restartLoader(LOADER_SUBCATEGORY, null,ActionDetailsAuditFragment.this);

				refreshFamilyCollectInfo();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		sFamily = (Spinner)v.findViewById(R.id.actDetAuditFamilySpinner);
		// Picking a family saves it and refreshes the counts; refreshFamilyCollectInfo also
		// restarts the current SKU list loader outside topsales mode.
		sFamily.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				familySelectedServerId = id;
				//storing selected SubCategory
				aidooEditor.putLong("CONFIG_AUDIT_SUB_CATEGORY_SERVERID", familySelectedServerId);
				
				//editPreferences
	        	PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity()).savePreferences(aidooEditor, false);
				
				header.emptySearchText();

				getListView().setSelection(0);

				refreshFamilyCollectInfo();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


		llNbShelf = (LinearLayout)v.findViewById(R.id.actDetAuditNbShelfLayout);
		// In topsales mode the full shelf list is not loaded; the list is emptied and only the
		// shelf label is made bold (style 1 is bold, 0 normal).
		llNbShelf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(isTopsales){
					scAdapterSKUList.swapCursor(null);
					tvNbShelf.setTypeface(null, 1);
					tvNbCollected.setTypeface(null, 0);
					tvNbToCollect.setTypeface(null, 0);
				}else{
					// Also records the list in mCurrentList, so later refreshes and search changes
					// reload this same list.
					restartCursorLoader(LOADER_SKUS_LIST);
				}
			}
		});
		tvNbShelf = (TextView)v.findViewById(R.id.actDetAuditNbShelf);
		tvNbShelfMandatory = (TextView)v.findViewById(R.id.actDetAuditNbShelfMandatory);

		llNbCollected = (LinearLayout)v.findViewById(R.id.actDetAuditNbCollectedLayout);
		// Same pattern as the shelf box, but for the list of collected SKUs.
		llNbCollected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				if(isTopsales){
					scAdapterSKUList.swapCursor(null);
					tvNbShelf.setTypeface(null, 0);
					tvNbCollected.setTypeface(null, 1);
					tvNbToCollect.setTypeface(null, 0);
				}else{
					restartCursorLoader(LOADER_SKUS_LIST_DONE);
				}
				
			}
		});
		tvNbCollected = (TextView)v.findViewById(R.id.actDetAuditNbCollected);
		tvNbCollectedMandatory = (TextView)v.findViewById(R.id.actDetAuditNbCollectedMandatory);

		llNbToCollect = (LinearLayout)v.findViewById(R.id.actDetAuditNbToCollectLayout);
		// Restarts the to-collect loader in both modes; onCreateLoader gives this id its own query
		// in topsales mode.
		llNbToCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				restartCursorLoader(LOADER_SKUS_LIST_TODO);
			}
		});
		tvNbToCollect = (TextView)v.findViewById(R.id.actDetAuditNbToCollect);
		tvNbToCollectMandatory = (TextView)v.findViewById(R.id.actDetAuditNbToCollectMandatory);

		headerView = v.findViewById(R.id.rootHeaderLayout);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Mode 0 is Context.MODE_PRIVATE; the application context's preferences are shared with
		// other screens that open the same name.
		aidooPrefs = getActivity().getApplication().getSharedPreferences("AidooPrefs", 0);
		aidooEditor = aidooPrefs.edit();
		
		// Each value falls back separately when no arguments were set, though all four use the
		// same bundle.
		actionId = getArguments() != null ? getArguments().getLong("actionId") : -1;
		atLineId = getArguments() != null ? getArguments().getLong("atLineId") : -1;
		orderId = getArguments() != null ? getArguments().getLong("orderId") : -1;
		dualPane = getArguments() != null ? getArguments().getBoolean("dualPane") : false;

		shopId = ActionManager.getShopIdFor(getActivity(), actionId);
		actionTypeId = ActionManager.getActionTypeFor(getActivity(), actionId);
		isTopsales = ConfigManager.isTopsales(getActivity());
		
		// Both columns are bound to text1 and bound in order, so hlabel is written last and is
		// what the spinner shows.
		scAdapterCategory = new SimpleCursorAdapter(getActivity(),
				android.R.layout.simple_spinner_item,
				null,
				new String[] { "_id", "hlabel"},
				new int[] { android.R.id.text1, android.R.id.text1 }, 0);
		scAdapterCategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sCategory.setAdapter(scAdapterCategory);

		scAdapterSubCategory = new SimpleCursorAdapter(getActivity(),
				android.R.layout.simple_spinner_item,
				null,
				new String[] { "_id", "hlabel" },
				new int[] { android.R.id.text1, android.R.id.text1 }, 0);
		scAdapterSubCategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sFamily.setAdapter(scAdapterSubCategory);

		// The mandatory and shortname columns both go to the name view: the binder sets its colour
		// from mandatory and the default binding then sets its text from shortname.
		scAdapterSKUList = new SimpleCursorAdapter(getActivity(),
				R.layout.list_audit_sku_item,
				null,
				new String[] {  "skucollect_id", "mandatory" , "shortname"},
				new int[] { R.id.skuAuditListItemImg, R.id.skuAuditListItemName, R.id.skuAuditListItemName }, 0);

		scAdapterSKUList.setViewBinder(new SKUListViewBinder());

		setListAdapter(scAdapterSKUList);

		// Must run before any SKU list loader starts, since those queries read
		// header.getSearchText().
		createHeaderTitles();

		// Starts the category, family, counts and list chain described in onLoadFinished.
		getLoaderManager().restartLoader(LOADER_CATEGORY, null,this);

	}



	@Override
	public void onResume() {

		super.onResume();
		
		// Counts are recomputed on every resume so they reflect audits saved while another screen
		// was in front.
		refreshFamilyCollectInfo();

		// Outside topsales mode the soft keyboard stays hidden; in topsales mode the numeric
		// search field is used for typing codes.
		if(!isTopsales)hideKeyboard();
	}

	



	private void hideKeyboard(){
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}




	private void createHeaderTitles() {

		// Builds the header inside the layout kept from onCreateView; every later header call
		// depends on this field.
		header = HeaderFragment.initializeLayout(getActivity(), headerView);
		if(dualPane)header.setTitle(OrderManager.getOrderSubject(getActivity(), orderId));

		// The watcher reloads the list as the user types, and it runs SKULookup when a code ends
		// with '.' or a newline.
		header.addSearch(new BarcodeTextWatcher(), getString(R.string.searchPick));
		header.addSearchImageButton(R.drawable.tab_storecheck, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The scan result is not handled here; the host activity is expected to feed it
				// back, for example through SKULookup or the search text.
				onActionAuditDetailsListener.launchBarcodeScanner();
				
			}
		});
		
		if (isTopsales) {
			// An explicit search button is needed in topsales mode, since typing alone does not
			// filter the list there.
			header.addSearchImageButton2(R.drawable.ic_title_search_default, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SKULookup(header.getSearchText());
				}
			});
			
			// The decimal flag lets the keypad type '.', which BarcodeTextWatcher treats as the
			// end of a code.
			header.editSearchInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		
		header.emptySearchText();

	}

	
	
	/**
	 * Gets the four counts for the selected family from AuditManager and derives the to-collect
	 * values as differences. For example, total 12 and collected 5 give "to collect 7", and
	 * mandatory 4 with 3 collected give (4), (3) and (1).
	 */
	public void refreshFamilyCollectInfo(){
		int total = AuditManager.getNumberOfSkusForFamily(getActivity(), shopId, actionTypeId, atLineId, familySelectedServerId);
		int totalMandatory = AuditManager.getNumberOfSkusMandatoryForFamily(getActivity(), shopId, atLineId, familySelectedServerId);

		int collected = AuditManager.getNumberOfSkusCollectedForAction(getActivity(), shopId, actionTypeId,familySelectedServerId, actionId, orderId);
		int collectedMandatory = AuditManager.getNumberOfSkusMandatoryCollectedForAction(getActivity(),shopId, familySelectedServerId, actionId, orderId);

		int toCollect = total - collected;
		int toCollectMandatory = totalMandatory - collectedMandatory;

		tvNbShelf.setText(String.format(getString(R.string.shelf), total));
		tvNbCollected.setText(String.format(getString(R.string.collected), collected));
		tvNbToCollect.setText(String.format(getString(R.string.toCollect), toCollect));

		
		// Mandatory counts are shown only outside topsales mode, and hidden when the family has no
		// mandatory SKU.
		if(!isTopsales){
		
		if(totalMandatory >0){

			tvNbShelfMandatory.setVisibility(View.VISIBLE);
			tvNbCollectedMandatory.setVisibility(View.VISIBLE);
			tvNbToCollectMandatory.setVisibility(View.VISIBLE);

			tvNbShelfMandatory.setText("("+totalMandatory+")");
			tvNbCollectedMandatory.setText("("+collectedMandatory+")");
			tvNbToCollectMandatory.setText("("+toCollectMandatory+")");
		}else{
			tvNbShelfMandatory.setVisibility(View.GONE);
			tvNbCollectedMandatory.setVisibility(View.GONE);
			tvNbToCollectMandatory.setVisibility(View.GONE);
		}
		
		}
		
		// Reloads the list last chosen, so its rows match the new family and search text.
		if(!isTopsales) restartCursorLoader(mCurrentList);
	}
	
	
	
	/**
	 * Looks up the SKU by barcode with LIKE '%input%', so any barcode containing the input
	 * matches, and only the first matching row is checked. A match in the selected family starts
	 * the audit, after a confirmation when several rows match. Otherwise a status dialog explains
	 * the wrong family, the missing shop or action assignment, or the missing SKU.
	 */
	public void SKULookup(String input) {
		
		AidooLog.i(getActivity(), "AIDOO", "input for SKULookup = "+ input);
		
		 final String actionTypeTN = "actiontypes";
		 final String shopTN = "shops";
		 final String skuTN = "skus";
		 
		 Cursor cursorSKU;
		
		
		 // Raw queries go straight to the provider's database, without the content resolver.
		 SQLiteDatabase sqliteDatabase = MTAidooProvider.getDBHandler(getActivity());
		
		if(isTopsales){
			
			// The OpAsg joins keep SKUs sharing at least one OpAsg bit with the shop, and the shop
			// sharing one with the action type. "ModuleView & 1 > 0" keeps SKUs whose lowest
			// ModuleView bit is set.
			String query = "SELECT " + skuTN + "._id," + skuTN + ".Family,"
					+ shopTN + "._id," + actionTypeTN + "._id"
					+ " FROM " + skuTN
					+ " INNER JOIN " + shopTN + " ON " + shopTN + "._id = ? AND " + shopTN + ".OpAsg & " + skuTN + ".OpAsg"
					+ " INNER JOIN " + actionTypeTN + " ON " + actionTypeTN + ".typeid = ? AND " + actionTypeTN + ".OpAsg & " +  shopTN + ".OpAsg"
					+ " WHERE " + skuTN + ".ModuleView & ? > 0"
					+ " AND " + skuTN + ".barcode LIKE ? ";
			 
			 // Bind order: shop id, action type id, ModuleView mask, then the barcode pattern.
			 cursorSKU = sqliteDatabase.rawQuery(query, new String[]{shopId + "", actionTypeId + "", "1" ,"%"+input+"%"});
			
			if(cursorSKU.moveToFirst()){
				// In topsales mode the family of a SKU is its Family column.
				if(cursorSKU.getInt(cursorSKU.getColumnIndex("Family")) == familySelectedServerId){
					// Column 0 is skus._id.
					long SKUid = cursorSKU.getLong(0);
					cursorSKU.close();
					
					// Several barcodes contain the input, so the user confirms before the first
					// one is audited.
					if (cursorSKU.getCount() > 1) {
						confirmThenStartAudit(SKUid);
											} else {
						startAudit(SKUid);
					}
					
					
				}else{
					AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
							1, 
							R.drawable.action_bar_logo, 
							getString(R.string.skuFoundBadFamily), -1 , 
							getString(R.string.skuFoundBadFamily),
							true, getString(R.string.ok),
							false, "", false, "");
					aidooDialog.show(getActivity().getSupportFragmentManager(),"dialog");
				}
				
				
			}else{
				
			 // Fallback without the shop and action-type checks, used to tell a SKU of another
			 // family apart from one not assigned to this shop or action type.
			 String query3 = "SELECT " + skuTN + "._id," + skuTN + ".Family"
						+ " FROM " + skuTN   
						+ " WHERE " + skuTN + ".ModuleView & ? > 0"
						+ " AND " + skuTN + ".barcode LIKE ? ";
				Cursor cursorSKU3 = sqliteDatabase.rawQuery(query3, new String[]{"1" ,"%"+input+"%"});
				if(cursorSKU3.moveToFirst()){
					int family = cursorSKU3.getInt(cursorSKU3.getColumnIndex("Family"));
					cursorSKU3.close();
					// Found, but the SKU belongs to another family than the one selected.
					if(family != familySelectedServerId){
						
						AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
								1, 
								R.drawable.action_bar_logo, 
								getString(R.string.skuFoundBadFamily), -1 , 
								getString(R.string.skuFoundBadFamily),
								true, getString(R.string.ok),
								false, "", false, "");
						aidooDialog.show(getActivity().getSupportFragmentManager(),"dialog");
					}else{
						
						
						// Same family, so the first query rejected it on the OpAsg assignment.
						AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
								1, 
								R.drawable.action_bar_logo, 
								getString(R.string.skuFoundBadOpAsg), -1 , 
								getString(R.string.skuFoundBadOpAsg),
								true, getString(R.string.ok),
								false, "", false, "");
						aidooDialog.show(getActivity().getSupportFragmentManager(),"dialog");
					}
				}else{
					// No SKU has this barcode at all; this dialog also offers cancelling, and its
					// listener can open the SKU creator.
					AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
							1, 
							R.drawable.action_bar_logo, 
							getString(R.string.skuNotFound), -1 , 
							getString(R.string.skuNotFound),
							true, getString(R.string.ok),
							false, "", true,  getString(R.string.cancel));
					AidooStatusDialogFragment.OnStatusDialogAction listener = new AidooStatusDialogFragment.OnStatusDialogAction() {
						
						@Override
						public void doAction(int typeDialog, int button) {
							// As in confirmThenStartAudit, button 0 is the confirming choice.
							if(button == 0){
								// The creator receives the barcode as read plus the current
								// category, family, action type and shop.
								Intent intent = new Intent(getActivity(), ActionDetailsAuditSKUCreatorActivity.class);
						        intent.putExtra("EXTRA_ID_FAMILY_SERVERID", familySelectedServerId);
						        intent.putExtra("EXTRA_ID_READ_BARCODE", input);
						        intent.putExtra("EXTRA_ID_SKUGROUP_SERVERID", categorySelectedServerId);
						        intent.putExtra("EXTRA_ACTIONTYPE", actionTypeId);
						    	intent.putExtra("EXTRA_ID_CURRENT_SHOP", shopId);											
						    	startActivity(intent);	
							}
						}
					};
					aidooDialog.setListener(listener);
					aidooDialog.show(getActivity().getSupportFragmentManager(),"dialog");
					// This cursor is closed here and in the found branch; the outer cursorSKU is
					// closed at the end of the method.
					cursorSKU3.close();
				}

			
			
			
		}
			
		}else{
			
			// Outside topsales mode there are no shop or action-type checks, and the family is
			// compared with BrandId, the column the non-topsales family queries join on.
			String query = "SELECT " + skuTN + "._id," + skuTN + ".BrandId"
					+ " FROM " + skuTN
					+ " WHERE " + skuTN + ".ModuleView & ? > 0"
					+ " AND " + skuTN + ".barcode LIKE ? ";

			 cursorSKU = sqliteDatabase.rawQuery(query, new String[]{"1" ,"%"+input+"%"});

			if(cursorSKU.moveToFirst()){
				if(cursorSKU.getInt(cursorSKU.getColumnIndex("BrandId")) == familySelectedServerId){
					long SKUid = cursorSKU.getLong(0);
					cursorSKU.close();
					if(cursorSKU.getCount() >1){
						confirmThenStartAudit(SKUid);

					}else{
						startAudit(SKUid);
					}

				}else{

					AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
							1, 
							R.drawable.action_bar_logo, 
							getString(R.string.skuFoundBadFamily), -1 , 
							getString(R.string.skuFoundBadFamily),
							true, getString(R.string.ok),
							false, "", false, "");
					aidooDialog.show(getActivity().getSupportFragmentManager(),"dialog");
				}


			}else{
				// Outside topsales mode an unknown barcode only gets a message and no offer to
				// create the SKU.
				AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
						1, 
						R.drawable.action_bar_logo, 
						getString(R.string.skuNotFoundDontCreate), -1 , 
						getString(R.string.skuNotFoundDontCreate),
						true, getString(R.string.ok),
						false, "", false, "");
				aidooDialog.show(getActivity().getSupportFragmentManager(),"dialog");
				
			}

		}
	
					
			//	close the cursor
			if(!cursorSKU.isClosed())cursorSKU.close();

	}


	
	/*
	 * Several SKUs match the scanned code: asks first, and only the collect button (dialog result
	 * type 0) starts the audit of the given SKU.
	 */
	private void confirmThenStartAudit(final long SKUid) {
		AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
				1, 
				R.drawable.action_bar_logo, 
				getString(R.string.skuFoundMulti), -1 , 
				getString(R.string.skuFoundMulti),
				true, getString(R.string.collect),
				false, "", true, getString(R.string.cancel));
		aidooDialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {

			@Override
			public void doAction(int typeDialog, int button) {
				if(button == 0){
					startAudit(SKUid);
				}
			}
		});
		// Shown with the same "dialog" tag as the other status dialogs in this class.
		aidooDialog.show(getActivity().getSupportFragmentManager(),"dialog");
	}

	/*
	 * Starts the audit of the given SKU through the listener
	 */
	public void startAudit(long skuid){
		// These defaults are what the listener receives when the SKU row is not found.
		String shortName = "";
		String familyLabelStr = "";
    	long modAsg = -1;
		
    	Cursor cursorSKU = getActivity().getContentResolver().query(MTAidoo.Skus.CONTENT_URI, new String[]{"shortname","modasg"} , "_id=?", new String[]{skuid + ""}, null);
    	// Any count other than one is logged, and the defaults are passed on.
    	if(cursorSKU.getCount() == 1){
    		if(cursorSKU.moveToFirst()){
    			shortName = cursorSKU.getString(0);
    			modAsg = cursorSKU.getLong(cursorSKU.getColumnIndex("modasg"));
    			
    			//get the label for the audit family
    			Cursor familyLabelCursor = getActivity().getContentResolver().query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[]{"hlabel"}, "ServerId = ?", new String[]{familySelectedServerId +""}, null);
    			if(familyLabelCursor.moveToFirst()) familyLabelStr = familyLabelCursor.getString(familyLabelCursor.getColumnIndex("hlabel"));
    			familyLabelCursor.close();
    		
    		
    		}
    	}else{
    		AidooLog.e(getActivity(), "AIDOO", "More than one SKU with this id ??? id = "+skuid + " / count = "+cursorSKU.getCount());
    	}
    	cursorSKU.close();
		
		// Clears the search before handing over, so the list is no longer filtered by the code
		// that was used.
		header.setSearchText("");
	

		onActionAuditDetailsListener.startAudit(
				actionId, shopId, orderId, skuid, shortName, modAsg, actionTypeId, familyLabelStr);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle extras) {

		SQLiteCursorLoader loader;
		final String hlTN = "hierarchylabels";
		final String actionTypeTN = "actiontypes";
		final String skusTN = "skus";
		final String shopTN = "shops";
		final String atlineTN = "atlines";
		final String sectionsTN = "sections";
		final String assortTN = "assortment";
		final String shopAssortTN = "shopassortment";
		final String skuAssortTN = "skuassortment";
		final String skuCollectTN = "skucollects";
		
		if (id == LOADER_CATEGORY) {
			if(isTopsales){
				// In topsales mode the categories are all SKUGroup labels, with no check that any
				// SKU uses them.
				String query = "SELECT " + hlTN + ".ServerId as _id,"
						+ hlTN + ".hlabel"
						+ " FROM " + hlTN
						+ " WHERE LabelGroup = ? AND LabelContext = ?";


				loader = new SQLiteCursorLoader(getActivity(), query,
						new String[]{
					"SKUGroup",
					"SKU"
				});
			}else{
				
				
				// The union keeps categories of SKUs linked to this shop through skuassortment,
				// assortment and shopassortment, plus those of SKUs with no skuassortment row,
				// which count for every shop.
				if(AuditManager.isUsingNewShopAssortment(getActivity())){
					
					// The sections join keeps SKUs whose modasg has bit ModuleOrder set. For
					// example, ModuleOrder 3 and modasg 10 (binary 1010) give (8 & 10) = 8, which
					// equals 1<<3, so the SKU matches. The atlines join then ties that section to
					// this atline.
					String query = "SELECT DISTINCT " + hlTN + ".ServerId as _id,"
							+ "hlabel"
							+ " FROM " + hlTN
							+ " INNER JOIN " + skusTN + " ON " + skusTN + ".category2 = " + hlTN + ".ServerId AND " + skusTN + ".skuType = ? AND " + skusTN + ".ModuleView & ? > 0 "
							+ " INNER JOIN " + skuAssortTN + " ON " + skuAssortTN + ".SKUId= " + skusTN + "._id"
							+ " INNER JOIN " + assortTN + " ON " + assortTN + "._id= " + skuAssortTN + ".AssortId"
							+ " INNER JOIN " + shopAssortTN + " ON " + shopAssortTN + ".AssortId=" + assortTN + "._id"
							+ " INNER JOIN " + shopTN + " ON " + shopTN + "._id=" + shopAssortTN + ".ShopId AND " + shopTN + "._id=? "
							+ "INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + ".ModuleOrder & " + skusTN + ".modasg ) = 1<< ModuleOrder"
							+ " INNER JOIN " + atlineTN + " ON " + atlineTN + ".serverId = ? AND " + atlineTN + ".targetid = " + sectionsTN + ".SectionOrdre"
							+ " WHERE LabelGroup = ? AND LabelContext = ? "
							+ "UNION "
							+ "SELECT DISTINCT " + hlTN + ".ServerId as _id,"
							+ "hlabel"
							+ " FROM " + hlTN
							+ " INNER JOIN " + skusTN + " ON " + skusTN + ".category2 = " + hlTN + ".ServerId AND " + skusTN + ".skuType = ? AND " + skusTN + ".ModuleView & ? > 0 "
							+ "LEFT JOIN " + skuAssortTN + " ON " + skuAssortTN + ".SKUId= " + skusTN + "._id"
							+ " INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + ".ModuleOrder & " + skusTN + ".modasg ) = 1<< ModuleOrder"
							+ " INNER JOIN " + atlineTN + " ON " + atlineTN + ".serverId = ? AND " + atlineTN + ".targetid = " + sectionsTN + ".SectionOrdre"
							+ " WHERE LabelGroup = ? AND LabelContext = ?" 
							+ " AND " + skuAssortTN + ".SKUId IS NULL ";
							
					// Eleven arguments: six for the first half of the union (skuType, ModuleView
					// mask, shop, atline, label group, label context), then five for the second
					// half, which has no shop filter.
					loader = new SQLiteCursorLoader(getActivity(), query,
							new String[]{
							"0",
							"1",
							shopId +"",
							atLineId +"",
							"Category",
							"SKU",
							"0",
							"1",							
							atLineId +"",
							"Category",
							"SKU",
					});
					
				}else{
				
				// Older assortment rule: the shop matches when the assortAsgBin bitmasks overlap,
				// for example 6 & 4 = 4 > 0, or when both values are empty strings.
				String query = "SELECT DISTINCT " + hlTN + ".ServerId as _id,"
						+ hlTN + ".hlabel"
						+ " FROM " + hlTN
						+ " INNER JOIN " + skusTN + " ON " + skusTN + ".category2 = " + hlTN + ".ServerId AND " + skusTN + ".skuType = ? AND " + skusTN + ".ModuleView & ? > 0 "
						+ "INNER JOIN " + shopTN + " ON " + shopTN + "._id = ? AND ((" + skusTN + ".assortAsgBin & " + shopTN + ".assortAsgBin > 0) OR ( " + skusTN + ".assortAsgBin='' AND " + shopTN + ".assortAsgBin = ''))"
						+ " INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + ".ModuleOrder & " + skusTN + ".modasg ) = 1<< ModuleOrder"
						+ " INNER JOIN " + atlineTN + " ON " + atlineTN + ".serverId = ? AND " + atlineTN + ".targetid = " + sectionsTN + ".SectionOrdre"
						+ " WHERE LabelGroup = ? AND LabelContext = ?";


				loader = new SQLiteCursorLoader(getActivity(), query,
						new String[]{
					"0",
					"1",
					shopId +"",
					atLineId +"",
					"Category",
					"SKU"
				});
				}
			}

		}
		else if (id == LOADER_SUBCATEGORY) {
			if(isTopsales){

			// Topsales families are labels whose parentId is the selected category and that have
			// at least one SKU, found through skus.Family, passing the same OpAsg checks as
			// SKULookup.
			String query = "SELECT DISTINCT " + hlTN + ".ServerId as _id,"
					+ "parentId,hlabel"
					+ " FROM " + hlTN
					+ " INNER JOIN " + skusTN + " ON " + skusTN + ".Family=" + hlTN + ".ServerId AND " + skusTN + ".ModuleView & ? > 0 "
					+ "INNER JOIN " + shopTN + " ON " + shopTN + "._id = ? AND " + shopTN + ".OpAsg & " + skusTN + ".OpAsg"
					+ " INNER JOIN " + actionTypeTN + " ON " + actionTypeTN + ".typeid = ? AND " + actionTypeTN + ".OpAsg & " +  shopTN + ".OpAsg"
				    + " WHERE parentId = ? AND " + hlTN + ".LabelGroup = ? AND " + hlTN + ".LabelContext = ?"
					+ " ORDER BY " + hlTN + ".LabelOrder COLLATE NOCASE ASC";
			 
			// With no category selected, -1 is bound as parentId.
			loader = new SQLiteCursorLoader(getActivity(), query,
					new String[]{"1", shopId +"" , actionTypeId +"", categorySelectedServerId+"", "Family", "SKU"});
			}else{
				
				if(AuditManager.isUsingNewShopAssortment(getActivity())){
					
					// The ORDER BY at the end applies to the whole union, so families from both
					// halves are sorted together by label, ignoring case.
					String query = "SELECT DISTINCT " + hlTN + ".ServerId as _id,"
					+ "parentId,hlabel"
					+ " FROM " + hlTN
					+ " INNER JOIN " + skusTN + " ON " + skusTN + ".BrandId = " + hlTN + ".ServerId AND " + skusTN + ".ModuleView & ? > 0 "
					+ "INNER JOIN " + skuAssortTN + " ON " + skuAssortTN + ".SKUId= " + skusTN + "._id"
					+ " INNER JOIN " + assortTN + " ON " + assortTN + "._id= " + skuAssortTN + ".AssortId"
					+ " INNER JOIN " + shopAssortTN + " ON " + shopAssortTN + ".AssortId=" + assortTN + "._id"
					+ " INNER JOIN " + shopTN + " ON " + shopTN + "._id=" + shopAssortTN + ".ShopId AND " + shopTN + "._id=? "
					+ "INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + ".ModuleOrder & " + skusTN + ".modasg ) = 1<< ModuleOrder"
					+ " INNER JOIN " + atlineTN + " ON " + atlineTN + ".serverId = ? AND " + atlineTN + ".targetid = " + sectionsTN + ".SectionOrdre"
				    + " WHERE " + hlTN + ".LabelGroup = ? AND " + hlTN + ".LabelContext = ? AND " + hlTN + ".parentId = ? "
				    + " UNION "
				    + "SELECT DISTINCT " + hlTN + ".ServerId as _id,"
					+ "parentId,hlabel"
					+ " FROM " + hlTN
					+ " INNER JOIN " + skusTN + " ON " + skusTN + ".BrandId = " + hlTN + ".ServerId AND " + skusTN + ".ModuleView & ? > 0 "
					+ "LEFT JOIN " + skuAssortTN + " ON " + skuAssortTN + ".SKUId= " + skusTN + "._id"
					+ " INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + ".ModuleOrder & " + skusTN + ".modasg ) = 1<< ModuleOrder"
					+ " INNER JOIN " + atlineTN + " ON " + atlineTN + ".serverId = ? AND " + atlineTN + ".targetid = " + sectionsTN + ".SectionOrdre"
				    + " WHERE " + hlTN + ".LabelGroup = ? AND " + hlTN + ".LabelContext = ? AND " + hlTN + ".parentId = ?"
					+ " AND " + skuAssortTN + ".SKUId IS NULL "
					+ " ORDER BY hlabel COLLATE NOCASE ASC ";

					// Six arguments for the first half and five for the second, where the shop is
					// not bound.
					loader = new SQLiteCursorLoader(getActivity(), query,
							new String[]{"1", 
								shopId +"" , 
								atLineId +"" , 
								"SubCategory", 
								"SKU", 
								categorySelectedServerId+"",
								"1",
								atLineId+"",
								"SubCategory", 
								"SKU", 
								categorySelectedServerId+""						
								
					});
				}else{
					
				
			 // The same family query using the older assortAsgBin overlap in place of the
			 // assortment tables.
			 String query = "SELECT DISTINCT " + hlTN + ".ServerId as _id,"
					+ "parentId,hlabel"
					+ " FROM " + hlTN
					+ " INNER JOIN " + skusTN + " ON " + skusTN + ".BrandId = " + hlTN + ".ServerId AND " + skusTN + ".ModuleView & ? > 0 "
					+ "INNER JOIN " + shopTN + " ON " + shopTN + "._id = ? AND " + "((" + skusTN + ".assortAsgBin" 
					+ " & " + shopTN + ".assortAsgBin > 0) OR ( " + skusTN + ".assortAsgBin='' AND " + shopTN + ".assortAsgBin = ''))"
					+ " INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + ".ModuleOrder & " + skusTN + ".modasg ) = 1<< ModuleOrder"
					+ " INNER JOIN " + atlineTN + " ON " + atlineTN + ".serverId = ? AND " + atlineTN + ".targetid = " + sectionsTN + ".SectionOrdre"
				    + " WHERE " + hlTN + ".LabelGroup = ? AND " + hlTN + ".LabelContext = ? AND " + hlTN + ".parentId = ? "
					+ "ORDER BY hlabel COLLATE NOCASE ASC";

			loader = new SQLiteCursorLoader(getActivity(), query,
					new String[]{"1", shopId +"" , atLineId +"" , "SubCategory", "SKU", categorySelectedServerId+""});
			}
			}

		}
		else if (id == LOADER_SKUS_LIST) {

			if(AuditManager.isUsingNewShopAssortment(getActivity())){
					
				 
				 // The LEFT JOIN on skucollects, bound to this action and order, leaves
				 // skucollect_id null for SKUs not yet collected; the binder turns that into the
				 // icon. The search text filters on short name, barcode or long name.
				 String querySkusList = "SELECT DISTINCT skus._id as _id,shortname, skus.modasg, skus.mandatory as mandatory, skucollects._id as skucollect_id, SortOrder"
					+ " FROM skus"			
					+ " INNER JOIN " + skuAssortTN + " ON " + skuAssortTN + ".SKUId= " + skusTN + "._id"
					+ " INNER JOIN " + assortTN + " ON " + assortTN + "._id= " + skuAssortTN + ".AssortId"
					+ " INNER JOIN " + shopAssortTN + " ON " + shopAssortTN + ".AssortId=" + assortTN + "._id"
					+ " INNER JOIN " + shopTN + " ON " + shopTN + "._id=" + shopAssortTN + ".ShopId AND " + shopTN + "._id=? "
					+ "INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + ".ModuleOrder & " + skusTN + ".modasg ) = 1<< ModuleOrder"
					+ " INNER JOIN " + atlineTN + " ON " + atlineTN + ".serverId = ? AND " + atlineTN + ".targetid = " + sectionsTN + ".SectionOrdre"
					+ " LEFT JOIN " + skuCollectTN + " ON " + skuCollectTN + ".TargetId = " + skusTN + "._id"		
					 + " AND " + skuCollectTN + ".ShopCollectID = ? AND " + skuCollectTN + ".OrderId = ? " 
					+ " WHERE " + skusTN + ".BrandId=? AND " + skusTN + ".ModuleView & ? > 0 AND (shortname LIKE ? OR barcode LIKE ? OR LongName LIKE ?)"
					+ " UNION "
					+ "SELECT DISTINCT " + skusTN + "._id as _id,shortname, " + skusTN + ".modasg, " + skusTN + ".mandatory as mandatory, " + skuCollectTN + "._id as skucollect_id, SortOrder"
					+ " FROM " + skusTN	
					+ " INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + ".ModuleOrder & " + skusTN + ".modasg ) = 1<< ModuleOrder"
					+ " INNER JOIN " + atlineTN + " ON " + atlineTN + ".serverId = ? AND " + atlineTN + ".targetid = " + sectionsTN + ".SectionOrdre"
					+ " LEFT JOIN " + skuAssortTN + " ON " + skuAssortTN + ".SKUId= " + skusTN + "._id"
					+ " LEFT JOIN " + skuCollectTN + " ON " + skuCollectTN + ".TargetId = " + skusTN + "._id"		
					+ " AND " + skuCollectTN + ".ShopCollectID = ? AND " + skuCollectTN + ".OrderId = ? " 
					+ " WHERE " + skusTN + ".BrandId=? AND " + skusTN + ".ModuleView & ? > 0 AND (shortname LIKE ? OR barcode LIKE ? OR LongName LIKE ?)"
					+ " AND " + skuAssortTN + ".SKUId IS NULL ";
				 
				 // Appended after the union, so it sorts the combined rows.
				 String orderby = " ORDER BY SortOrder COLLATE NOCASE,shortname COLLATE NOCASE";
				 
				//add the order by at the end of the query
				 querySkusList += orderby;
				
					String searchText = header.getSearchText();

					// Seventeen arguments: nine for the first half and eight for the second, which
					// has no shop. An empty search gives "%%", which matches every non-null value.
					loader = new SQLiteCursorLoader(getActivity(), querySkusList,
							new String[] {
							shopId +"",
							atLineId +"",
							actionId +"",
							orderId +"",
							familySelectedServerId +"",
							"1",
							"%"+searchText +"%",
							"%"+searchText +"%",
							"%"+searchText +"%",
							atLineId +"",
							actionId +"",
							orderId +"" ,
							familySelectedServerId +"",
							"1",
							"%"+searchText +"%",
							"%"+searchText +"%",
							"%"+searchText +"%",
					} );
				
			}else{
			
				 // Same SKU list with the older assortAsgBin rule in place of the assortment
				 // tables.
				 String querySkusList = "SELECT DISTINCT " + skusTN + "._id,shortname, " + skusTN + ".modasg, " + skusTN + ".mandatory, " + skuCollectTN + "._id as skucollect_id"
					+ " FROM " + skusTN			
					+ " INNER JOIN " + shopTN + " ON " + shopTN + "._id = ? AND ((" + skusTN + ".assortAsgBin"
					+ " & " + shopTN + ".assortAsgBin > 0) OR ( " + skusTN + ".assortAsgBin='' AND " + shopTN + ".assortAsgBin = ''))"
					+ " INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + ".ModuleOrder & " + skusTN + ".modasg ) = 1<< ModuleOrder"
					+ " INNER JOIN " + atlineTN + " ON " + atlineTN + ".serverId = ? AND " + atlineTN + ".targetid = " + sectionsTN + ".SectionOrdre"
					+ " LEFT JOIN " + skuCollectTN + " ON " + skuCollectTN + ".TargetId = " + skusTN + "._id"		
					 + " AND " + skuCollectTN + ".ShopCollectID = ? AND " + skuCollectTN + ".OrderId = ? " 
					+ " WHERE " + skusTN + ".BrandId=? AND " + skusTN + ".ModuleView & ? > 0 AND (shortname LIKE ? OR barcode LIKE ? OR LongName LIKE ?)";
					
				String orderby = " ORDER BY SortOrder COLLATE NOCASE,shortname COLLATE NOCASE";

				//add the order by at the end of the query
				querySkusList += orderby;
				String searchText = header.getSearchText();
				loader = new SQLiteCursorLoader(getActivity(), querySkusList,
						new String[] {
						shopId +"",
						atLineId +"",
						actionId +"",
						orderId +"",
						familySelectedServerId +"",
						"1",
						"%"+searchText +"%",
						"%"+searchText +"%",
						"%"+searchText +"%"
				} );
			}

		}
		else if (isTopsales && id == LOADER_SKUS_LIST_TODO) {

			// Topsales to-collect list: SKUs of the family, passing the OpAsg checks, with no
			// skucollects row for this action (ShopCollectID is bound to actionId). The order id
			// and the search text are not used here.
			String querySkusListToDo = "SELECT " + skusTN + "._id, " + skusTN + ".shortname, " + skusTN + ".modasg, " + skusTN + ".mandatory, " + skuCollectTN + "._id as skucollect_id"
					+ " FROM " + skusTN
					+ " INNER JOIN " + shopTN + " ON " + shopTN + "._id = ? AND " + shopTN + ".OpAsg & " + skusTN + ".OpAsg > 0"
					+ " INNER JOIN " + actionTypeTN + " ON " + actionTypeTN + ".typeid = ? AND " + actionTypeTN + ".OpAsg & " +  shopTN + ".OpAsg > 0"
					+ " LEFT JOIN " + skuCollectTN + " ON " + skuCollectTN + ".ShopCollectID = ?"
					+ " AND " + skuCollectTN + ".TargetId = " + skusTN + "._id" 
					+ " WHERE " + skusTN + ".ModuleView & ? > 0 AND " + skusTN + ".Family = ?"
					+ " AND " + skuCollectTN + "._id IS NULL"
					+ " ORDER BY " + skusTN + ".shortname COLLATE NOCASE";

			loader = new SQLiteCursorLoader(getActivity().getApplicationContext(), querySkusListToDo,
					new String[] {shopId +"",
						actionTypeId +"",
					actionId +"",
					"1",
					familySelectedServerId+""

			});

		}
			
		
		else if (id == LOADER_SKUS_LIST_TODO || id == LOADER_SKUS_LIST_DONE) {
			
			
			// The join type sets the list: INNER keeps only SKUs with a matching skucollects row
			// (collected), while LEFT plus "skucollects._id IS NULL" keeps only those without one
			// (to collect).
			String jointure = "INNER",
					whereClose="";
		
				
			 if (id == LOADER_SKUS_LIST_TODO){
				 jointure ="LEFT";
				 whereClose = " AND " + skuCollectTN + "._id IS NULL";
			 }
			
			//using new shopassortment-level concept
			if(AuditManager.isUsingNewShopAssortment(getActivity())){
				
					// The second half of the union takes SKUs with no assortment (assortment._id
					// IS NULL after the LEFT JOINs). Its skucollects join also binds cid to the
					// shop id.
					String queryListToDo = "SELECT DISTINCT skus._id as _id,shortname, skus.modasg, skus.mandatory as mandatory, skucollects._id as skucollect_id, SortOrder"
						+ " FROM skus"			
						+ " INNER JOIN " + skuAssortTN + " ON " + skuAssortTN + ".SKUId= " + skusTN + "._id"
						+ " INNER JOIN " + assortTN + " ON " + assortTN + "._id= " + skuAssortTN + ".AssortId"
						+ " INNER JOIN " + shopAssortTN + " ON " + shopAssortTN + ".AssortId=" + assortTN + "._id"
						+ " INNER JOIN " + shopTN + " ON " + shopTN + "._id=" + shopAssortTN + ".ShopId AND " + shopTN + "._id=? "
						+ "INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + ".ModuleOrder & " + skusTN + ".modasg ) = 1<< ModuleOrder"
						+ " INNER JOIN " + atlineTN + " ON " + atlineTN + ".serverId = ? AND " + atlineTN + ".targetid = " + sectionsTN + ".SectionOrdre"	
						+ " " + jointure + " JOIN " + skuCollectTN + " ON " + skuCollectTN + ".TargetId = " + skusTN + "._id"		
						 + " AND ShopCollectID = ? AND " + skuCollectTN + ".OrderId = ?" 
						+ " WHERE " + skusTN + ".BrandId=? AND " + skusTN + ".ModuleView & ? > 0 AND (shortname LIKE ? OR barcode LIKE ? OR LongName LIKE ?)" + whereClose
						+ " UNION "
						+ "SELECT DISTINCT " + skusTN + "._id as _id,shortname, " + skusTN + ".modasg, " + skusTN + ".mandatory as mandatory, " + skuCollectTN + "._id as skucollect_id, SortOrder"
						+ " FROM " + skusTN	
						+ " INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + ".ModuleOrder & " + skusTN + ".modasg ) = 1<< ModuleOrder"
						+ " INNER JOIN " + atlineTN + " ON " + atlineTN + ".serverId = ? AND " + atlineTN + ".targetid = " + sectionsTN + ".SectionOrdre"	
						+ " " + jointure + " JOIN " + skuCollectTN + " ON " + skuCollectTN + ".TargetId = " + skusTN + "._id"		
						+ " AND cid = ? AND ShopCollectID = ?"
						+" AND " + skuCollectTN + ".OrderId = ?" 
						+ " LEFT JOIN " + skuAssortTN + " ON " + skuAssortTN + ".SKUId= " + skusTN + "._id"
						+ " LEFT JOIN " + assortTN + " ON " + assortTN + "._id= " + skuAssortTN + ".AssortId"
						+ " WHERE " + skusTN + ".BrandId=? AND " + skusTN + ".ModuleView & ? > 0 AND (shortname LIKE ? OR barcode LIKE ? OR LongName LIKE ?)"
						+ " AND " + assortTN + "._id IS NULL" + whereClose;
	            
				 String orderby = " ORDER BY SortOrder COLLATE NOCASE,shortname COLLATE NOCASE";
				 
				//add the order by at the end of the query
				 queryListToDo += orderby;
				
					String searchText = header.getSearchText();

					// The bind order follows the markers: the first half starts shop, atline,
					// action, order; the second starts atline, shop (cid), action, order.
					loader = new SQLiteCursorLoader(getActivity().getApplicationContext(), queryListToDo,
							new String[] {
							shopId +"",
							atLineId +"",
							actionId +"",
							orderId +"",
							familySelectedServerId +"",
							"1",
							"%"+searchText +"%",
							"%"+searchText +"%",
							"%"+searchText +"%",
							atLineId +"",
							shopId +"",
							actionId +"",
							orderId +"" ,
							familySelectedServerId +"",
							"1",
							"%"+searchText +"%",
							"%"+searchText +"%",
							"%"+searchText +"%",
					} );
					
				}else{
			

				// Without the new assortment model this query has no shop filter; cid is bound to
				// the shop id and ShopCollectID to the action id.
				String queryListToDo = "SELECT DISTINCT skus._id as _id,shortname, skus.modasg, skus.mandatory as mandatory, skucollects._id as skucollect_id, SortOrder" 
						+ " FROM skus" 
						+ " INNER JOIN sections ON (1<< sections.ModuleOrder & skus.modasg ) = 1<< ModuleOrder"
						+ " INNER JOIN atlines ON atlines.serverId = ? AND atlines.targetid = sections.SectionOrdre"
						+ " " + jointure + " JOIN " + skuCollectTN + " ON " + skuCollectTN + ".TargetId = " + skusTN + "._id"
						+ " AND cid = ? AND ShopCollectID = ?"
						+ " AND " + skuCollectTN + ".OrderId = ?"
						+ " WHERE " + skusTN + ".BrandId=? AND " + skusTN + ".ModuleView & ? > 0 AND (shortname LIKE ? OR barcode LIKE ? OR LongName LIKE ?)" + whereClose;			
				
				
				String orderby = " ORDER BY SortOrder COLLATE NOCASE,shortname COLLATE NOCASE";

				//add the order by at the end of the query
				queryListToDo += orderby;

				String searchText = header.getSearchText();
				loader = new SQLiteCursorLoader(getActivity().getApplicationContext(), queryListToDo,
						new String[] {atLineId +"", 
						shopId +"",
						actionId +"",
						orderId +"",
						familySelectedServerId +"",
						"1",
						"%"+searchText +"%",
						"%"+searchText +"%",
						"%"+searchText +"%"
				} );
			}			
		}
		
	       else {
	    	   // Reached only by ids other than the five constants.
	    	   loader = null;
		}

		return loader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

		if (loader.getId() == LOADER_CATEGORY) {
			scAdapterCategory.swapCursor(null);
		}
		else if (loader.getId() == LOADER_SUBCATEGORY) {
			scAdapterSubCategory.swapCursor(null);
		}

		else if (loader.getId() == LOADER_SKUS_LIST) {
			scAdapterSKUList.swapCursor(null);
		}
		else if (loader.getId() == LOADER_SKUS_LIST_TODO) {
			scAdapterSKUList.swapCursor(null);
		}
		else if (loader.getId() == LOADER_SKUS_LIST_DONE) {
			scAdapterSKUList.swapCursor(null);
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

		if (loader.getId() == LOADER_CATEGORY) {
			if (scAdapterCategory != null) {
				scAdapterCategory.swapCursor(data);
				
				// With no categories the spinner is hidden and families load at once, using the
				// current categorySelectedServerId as parentId.
				if(data.getCount() == 0){
					
					sCategory.setVisibility(View.GONE);
					if(!isDetached()) getLoaderManager().restartLoader(LOADER_SUBCATEGORY, null,this);

				}else{
					//get the previous category if there is one saved
					categorySelectedServerId = aidooPrefs.getLong("CONFIG_AUDIT_CATEGORY_SERVERID", -1);
					if(categorySelectedServerId != -1l){
					for(int i = 0 ; i < sCategory.getCount() ; i++){
						Cursor value = (Cursor) sCategory.getItemAtPosition(i);
						long id = value.getLong(value.getColumnIndex("_id"));
						if(id == categorySelectedServerId){
							sCategory.setSelection(i);
						}
					}
				}
				}

			}
		}

		else if (loader.getId() == LOADER_SUBCATEGORY) {
			if (scAdapterSubCategory != null) {

				scAdapterSubCategory.swapCursor(data);
				// The family is restored from preferences before the matching below, so the counts
				// use the saved id even when no row matches it.
				familySelectedServerId  = aidooPrefs.getLong("CONFIG_AUDIT_SUB_CATEGORY_SERVERID", -1);
				// A single family is selected directly, whatever id was saved.
				if(data.getCount() == 1){
					sFamily.setSelection(0);
				}else{
					for(int i = 0 ; i < sFamily.getCount() ; i++){
						Cursor value = (Cursor) sFamily.getItemAtPosition(i);
						long id = value.getLong(value.getColumnIndex("_id"));
						if(id == familySelectedServerId){
							sFamily.setSelection(i);
						}
					}
				}

				
				// Counts and the current list are refreshed with the restored family id.
				refreshFamilyCollectInfo();
			}
		}

		else if (loader.getId() == LOADER_SKUS_LIST) {
			scAdapterSKUList.swapCursor(data);
		

			
			// Typeface style 1 is bold and 0 is normal, so the bold label shows which list is on
			// screen.
			tvNbShelf.setTypeface(null, 1);
			tvNbCollected.setTypeface(null, 0);
			tvNbToCollect.setTypeface(null, 0);

		}
		else if (loader.getId() == LOADER_SKUS_LIST_TODO) {
			scAdapterSKUList.swapCursor(data);
		
			
			tvNbShelf.setTypeface(null, 0);
			tvNbCollected.setTypeface(null, 0);
			tvNbToCollect.setTypeface(null, 1);


		}
		else if (loader.getId() == LOADER_SKUS_LIST_DONE) {


			scAdapterSKUList.swapCursor(data);


			
			tvNbShelf.setTypeface(null, 0);
			tvNbCollected.setTypeface(null, 1);
			tvNbToCollect.setTypeface(null, 0);
		}
	}

	private void restartCursorLoader(int id){
		// Remembered so refreshFamilyCollectInfo and the search watcher reload this same list.
		mCurrentList = id;

		getLoaderManager().restartLoader(id, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		
		if(!isTopsales){
			getListView().setItemChecked(position, true);
			startAudit(id);
		}		
	}

	/**
	 * Handles the icon and name colour itself and leaves the remaining columns, such as shortname,
	 * to SimpleCursorAdapter's default text binding.
	 */
	private class SKUListViewBinder implements SimpleCursorAdapter.ViewBinder{


		@Override
		public boolean setViewValue(View view, Cursor cursor, int index) {

			if(index == cursor.getColumnIndex("skucollect_id")){

				int resImg = R.drawable.not_availlable;
				// A null skucollect_id, as the LEFT JOIN gives for an uncollected SKU, reads as 0
				// here and shows the not-available icon.
				int skucollect_id = cursor.getInt(cursor.getColumnIndex("skucollect_id"));

				if(skucollect_id != 0){
					resImg = R.drawable.availlable;
				}

				((ImageView)view).setImageResource(resImg);
				// Returning true stops the default binding, which would try to set text on an
				// ImageView.
				return true;

			}else if(index == cursor.getColumnIndex("mandatory")){


				int mandatory = cursor.getInt(cursor.getColumnIndex("mandatory"));

				// Mandatory SKUs are shown in red; any other value shows black.
				if(mandatory == 1){
					((TextView)view).setTextColor(Color.RED);
				}else{

					((TextView)view).setTextColor(Color.BLACK);
				}

				return true;

			}

			// False lets SimpleCursorAdapter bind shortname as the item text.
			return false;
		}

	}


	@Override
	public void onScrollChanged() {}

	/**
	 * Implemented by the host activity, which receives the audit request and opens the barcode
	 * scanner.
	 */
	public interface OnActionDetailsAuditListener {
		public void startAudit(long actionId, long shopId, long orderId, long skuId, String shortName, long modAsg, long actionTypeId, String familyLabel);
		public void launchBarcodeScanner();
	}

	/**
	 * Handles typed and scanned input: it filters the list live and treats '.' or a newline as the
	 * end of a barcode.
	 */
	private class BarcodeTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Outside topsales mode every keystroke reloads the current list with the new search
			// text.
			if(!isTopsales) restartCursorLoader(mCurrentList);
			
			
			String input = s.toString();

			// A '.' takes priority over a newline, even one that comes earlier. For example,
			// "12\n3.4" is cut at index 4 to "12\n3", and "12345\n" is cut at index 5 to "12345".
			final int inputIdx = input.indexOf(".");
			final int inputIdx2 = input.indexOf("\n");
			int index = -1;
			if(inputIdx >-1) index = inputIdx ;
			else if(inputIdx2 >-1) index = inputIdx2;

			
			AidooLog.i(getActivity(), "AIDOO", "input = " + input);

				
			if(index >-1){
				AidooLog.i(getActivity(),"AIDOO", "got a . OR \\n");
				input = input.substring(0, index);
				
			// Runs the barcode lookup on the text before the terminator.
			SKULookup(input);
			
			// Puts back the cut text. If this fires the watcher again, the text has no terminator,
			// so no second lookup runs.
			header.setSearchText(input);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	}
}
