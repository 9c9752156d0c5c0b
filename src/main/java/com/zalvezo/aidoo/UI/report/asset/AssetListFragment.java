/*
 * Shows a searchable list of assets joined to their shops. The list can be narrowed by a date
 * range and an asset type read from the "ConfigPrefs" shared preferences, and can be grouped under
 * one header per shop. onCreateView wires the autocomplete field, the filter button and the
 * preferences. onActivityCreated then builds the cursor adapter and starts loader 0. Both the
 * loader and the adapter's filter provider build SQL through createQuery and run it once first to
 * fill mCellStates, which AssetViewBinder reads to decide which rows show a shop header. Clicks go
 * to the host activity, which must implement both nested interfaces.
 */
package com.zalvezo.aidoo.UI.report.asset;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.AssetManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.AssetViewableFields;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

/**
 * Serves as its own loader callbacks: restartCursorLoader passes the typed text to loader 0, and
 * onLoadFinished and onLoaderReset swap the result into the one adapter shared by the list and the
 * autocomplete field.
 */
public class AssetListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	

	/**
	 * NOT_SET marks an unset id, position or type filter. HIDE_SEPARATOR and SHOW_SEPARATOR serve
	 * both as currentType modes and as per-row flags in mCellStates.
	 */
	public static final int NOT_SET = -1;
    public static final int HIDE_SEPARATOR = 0;
    public static final int SHOW_SEPARATOR = 1;
    private static final String CONSTRAINT = "constraint";
    /**
     * Alias of a constant column of 1 selected by createQuery, so the adapter has a column to bind
     * to the status image.
     */
    private static final String ACTION_LINKED_TO_ASSET = "ACTION_LINKED_TO_ASSET";
    /**
     * These three joins are appended only when both dates are set, keeping only assets that reach
     * an action through a work order with referencetableid 2. An asset with several matching
     * actions yields one row per action.
     */
    private static final String JOIN_WORKORDER = " INNER JOIN workorders wo ON wo.referencetableid = 2 AND wo.referenceid = ass._id";
    private static final String JOIN_ORDER = " INNER JOIN orders o ON wo._id = o.WorkOrderId AND o.WorkOrder = 1";
    private static final String JOIN_ACTION = " INNER JOIN actions a ON a._id = o.TargetId";
    private static final String ALL_ORDER_BY = " ORDER BY ass.name COLLATE NOCASE ASC";
    /**
     * Sorting by shop name first keeps each shop's rows adjacent, which
     * createShowHideSeparatorArray needs to mark one header per shop.
     */
    private static final String BY_CLIENT_ORDER_BY = " ORDER BY s.Name ASC, ass.name COLLATE NOCASE ASC";
    
    
    private SimpleCursorAdapter scAdapter;
    private SharedPreferences configPrefs;
    private ImageButton filterButton;
    private OnReportAssetListListener onAssetClick;
    
  	private AutoCompleteTextView actv;
  	private OnRestartAssetCursorLoader onRestartLoader;

  	//Dual panes
    private boolean dualPane = false;
    /**
     * Last clicked asset id and row, kept across rotation by onSaveInstanceState and used for the
     * dual-pane highlight.
     */
    private long currentAsset = NOT_SET;
    private int currentPosition = NOT_SET;
    
    
    private static final int FILTER_DIALOG = 0;
    /**
     * Selects both the ORDER BY and whether shop headers are drawn; updateList sets it, and a
     * fresh start sets HIDE_SEPARATOR.
     */
    private int currentType = NOT_SET;
    /**
     * One flag per row of the last query, indexed by cursor position.
     */
    private int[] mCellStates;
    
    
	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);

	        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	        
	        //Création de l'adapter SimpleCursorAdapter
	        scAdapter = new SimpleCursorAdapter(getActivity(), 
	                    R.layout.list_asset_item, 
	                    null, 
	                    new String[] { "_id", "name" 
	                    	, "Name", "shopId", "reference", "TypeId", ACTION_LINKED_TO_ASSET}, 
	                    new int[] {R.id.listAssetViewableFields, R.id.listAssetName, 
	        						R.id.listAssetShopName, R.id.listAssetItemSeparator, R.id.listAssetReference, 
	        						R.id.listAssetType, R.id.listAssetItemImg}, 0);
	        // When a suggestion is picked, the field shows the row's asset name instead of the
	        // cursor's default string.
	        scAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter(){
           		@Override
           		public CharSequence convertToString(Cursor cursor) {
       				final int articleColumn = cursor.getColumnIndex("name");
           			return cursor.getString(articleColumn);
           		}
           		
           	});

        	scAdapter.setViewBinder(new AssetViewBinder());

        	// Runs when the autocomplete text changes, replacing the shared adapter's cursor with
        	// one filtered by the typed text.
        	scAdapter.setFilterQueryProvider(new FilterQueryProvider() {
        		public Cursor runQuery(CharSequence constraint) {
        			String query = createQuery(constraint);
        			SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());
        			
        			String[] selectionArgs = null; 
        			if(constraint != null){
        				// Three copies wrapped in % fill the three LIKE placeholders, so the text
        				// may match anywhere in the name, reference or shop name.
        				selectionArgs = new String[]{ "%"+constraint.toString()+"%",
								"%"+constraint.toString()+"%", 
								"%"+constraint.toString()+"%"};
        			}
        			// Header flags are recomputed from the same query before the cursor is
        			// returned, so they line up with the new rows.
        			createShowHideSeparatorArray(null, query, selectionArgs);
        			Cursor res = sqliteDB.rawQuery(query, selectionArgs);
        			return res;		
        		}
        	});
       
        	// With the dropdown height set to 0 in onCreateView, typing filters the list itself
        	// rather than opening a popup.
        	setListAdapter(scAdapter);
        	actv.setAdapter(scAdapter);
        	
        	//Get previous saved id (for tablet display)
        	if(savedInstanceState != null){
    			currentAsset = savedInstanceState.getLong("currentAsset");
    			currentPosition = savedInstanceState.getInt("currentPosition");
    			currentType = savedInstanceState.getInt("currentType");
    		}
    		else {
    			currentType = HIDE_SEPARATOR;
    		}
    		
    		//Highlight current selection with tablet panes
    		if(dualPane){
    			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        		if(currentPosition != NOT_SET){
        			getListView().setItemChecked(currentPosition, true);
        		}
    		}
    		
    		
    		restartCursorLoader();
	 }
	 
	 /**
	  * Builds the asset query. For example, with both dates set, type 5 and text "ab", it yields
	  * the three joins, WHERE on the date range, AND ass.TypeId = 5, AND the three LIKE tests,
	  * then the ORDER BY.
	  */
	 private String createQuery(CharSequence constraint){
		String assetTN = "assets";
		String shopTN = "shops";
		String query = "SELECT ass._id"
				+", ass.name, ass.reference, ass. shopId, s.Name"
				+", ass. TypeId, 1 as "+ACTION_LINKED_TO_ASSET
				+" FROM "+assetTN+" ass"
				+" INNER JOIN "+shopTN+" s ON s._id = ass.shopId";
		
		
		
		//Récupére les dates
		String dateFrom = convertDBDate(configPrefs.getString("ASSET_DATE_FROM", ""));
		String dateTo = convertDBDate(configPrefs.getString("ASSET_DATE_TO", ""));

		boolean whereCondition = false;
		// The range applies only when both dates convert. The start date is compared inclusively
		// against dateFrom, and the end date exclusively against dateTo.
		if(dateFrom.length() > 0 && dateTo.length() > 0){
			query += JOIN_WORKORDER;
			query += JOIN_ORDER;
			query += JOIN_ACTION;
				
			query += " WHERE date(a.Action_Date)>= '"+dateFrom+"'"+
					" AND date(a.Action_Date_Fin) < '"+dateTo+"'";
			whereCondition = true;
		}
	
		
		long typeid = configPrefs.getLong("ASSET_FILTER_TYPE", NOT_SET);
		// If the date branch already opened a WHERE, the type test is joined with AND; otherwise
		// this opens the WHERE.
		if(typeid != NOT_SET){
			if(dateFrom.length() > 0 && dateTo.length() > 0){
				query += " AND ";
			}
			else {
				query += " WHERE ";
				whereCondition = true;
			}
			query += "ass.TypeId = "+typeid;
		}
		
		//Dans l'autocomplete saisie
		if(constraint != null && constraint.length() > 1){
			if(whereCondition){
				query += " AND ";
			}
			else {
				query += " WHERE ";
			}
			query += "( ass.name LIKE ?"
				+" OR ass.reference LIKE ?"
				+" OR s.Name LIKE ?) ";
		}
		
		
		//ORDER BY
		if(currentType == HIDE_SEPARATOR){
			query += ALL_ORDER_BY;
		}
		else {
			query += BY_CLIENT_ORDER_BY;		
		}

		return query;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_asset_list, container, false);
		
		actv = (AutoCompleteTextView) v.findViewById(R.id.assetListAutoComple);
	    actv.setDropDownHeight(0);
	    // Picking a suggestion opens that asset's detail through the host, like a list click.
	    actv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    	public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//Open the asset detail
				onAssetClick.viewReportAssetDetail(id);
	    	}
	    });
		// Must load before filterActive here and before createQuery runs in onActivityCreated.
		configPrefs = getActivity().getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
		filterButton = (ImageButton) v.findViewById(R.id.assetFilterImg);
		filterActive();
		
		filterButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				filterButtonClick();
			}
		});

		return v;
	}
	
	/**
	 * Shows the active icon if a type is set or either date alone converts to a non-empty value.
	 */
	private void filterActive(){
		long typeid = configPrefs.getLong("ASSET_FILTER_TYPE", NOT_SET);
		if(typeid != NOT_SET){
			filterButton.setImageResource(R.drawable.filter_active);
		}
		else {
			//Récupére les dates
			String dateFrom = convertDBDate(configPrefs.getString("ASSET_DATE_FROM", ""));
			if(dateFrom.length() > 0){
				filterButton.setImageResource(R.drawable.filter_active);
			}
			else {
				String dateTo = convertDBDate(configPrefs.getString("ASSET_DATE_TO", ""));
				if(dateTo.length() > 0){
					filterButton.setImageResource(R.drawable.filter_active);
				}
				else {
					filterButton.setImageResource(R.drawable.filter_disabled);
				}
			}
		}
	}

	/**
	 * Passing this fragment as target with FILTER_DIALOG lets the dialog reach back to it.
	 */
	private void filterButtonClick(){
		//Show filter dialog
		DialogFragment filterDialog = AssetFilterFragment.newInstance();
		filterDialog.setTargetFragment(this, FILTER_DIALOG);
		filterDialog.show(getFragmentManager(), "dialog");
	}
	 
	/**
	 * Casts the host once to each interface; a host missing either one fails here with a message
	 * naming it.
	 */
	@Override
	public void onAttach(Activity activity) {
	
		super.onAttach(activity);
        try {
            onAssetClick = (OnReportAssetListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnReportAssetListListener");
        }
       
        try {
        	onRestartLoader = (OnRestartAssetCursorLoader) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRestartLoader");
        }
	}
    
	 /**
     * save the current position for rotation display (and tablet panes)
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("currentAsset", currentAsset);
        outState.putInt("currentPosition", currentPosition);
        outState.putInt("currentType", currentType);
        
        super.onSaveInstanceState(outState);
    }
    
 
    /**
     * Records row and id before notifying the host, so the selection survives rotation and stays
     * highlighted in dual pane.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	//Display result
    	getListView().setItemChecked(position, true);
    	currentPosition = position;
    	currentAsset = id;
    	
    	onAssetClick.viewReportAssetDetail(id);
    }
    
    //Set Tablet displays
    public void setDualPane(){
    	dualPane = true;
    }

	/**
	 * A missing bundle gives an empty constraint. Placeholders are added only for text of two or
	 * more characters, matching createQuery's rule.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		String constraint = (bundle != null) ? bundle.getString(CONSTRAINT): "";
		String query = createQuery(constraint);
		String[] selectionArgs = null;
		
		//Make query for getting cursor in separator array
		if(constraint != null && constraint.length() > 1){	
			selectionArgs = new String[]{ "%"+constraint+"%",
					  "%"+constraint+"%",
					  "%"+constraint+"%"};	
		}

		// Runs the same query once, synchronously, to build header flags before the loader is
		// returned.
		createShowHideSeparatorArray(bundle, query, selectionArgs);

		return new SQLiteCursorLoader(getActivity(), query, selectionArgs);

	}

	
	/**
	 * Walks rows in order, flagging a row SHOW_SEPARATOR when its shop name differs from the last
	 * one seen. Shops A, A, B give SHOW, HIDE, SHOW. An empty result gives a zero-length array.
	 */
	private void createShowHideSeparatorArray(Bundle bundle, String query, String[] selectionArgs){

		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());
		
		Cursor c = sqliteDB.rawQuery(query, selectionArgs);
		mCellStates = new int[c.getCount()];
		
		if (c.moveToFirst()) {
			String shopDisplayed = "";
			String currentShop = "";
			
			do {
			
				currentShop = c.getString(c.getColumnIndex("Name"));
				
				//If the shop has changed
				if (!currentShop.equals(shopDisplayed)){
					//Show separator
					shopDisplayed = currentShop;
					mCellStates[c.getPosition()] = SHOW_SEPARATOR;
			
				} 
				else {
					//Hide separator
					mCellStates[c.getPosition()] = HIDE_SEPARATOR;
				}

			} 
			while (c.moveToNext());
		}

		c.close();

	}
	
	/**
	 * Turns "dd/mm/yyyy" into "yyyy-mm-dd". Any input without exactly three slash-separated parts,
	 * including an empty string, gives "".
	 */
	private String convertDBDate(String date){
		String[] token = date.split("/");
		String dateTemp = "";
		if(token.length != 3){
			//empty
		}
		else {
			dateTemp = token[2]+"-"+token[1]+"-"+token[0];
		}
		return dateTemp;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		scAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference when the loader's data is no longer valid.
		scAdapter.swapCursor(null);
	}
	
	/**
     * Force cursor loading
     */
    public void restartCursorLoader(){
    	if(dualPane){
    		onRestartLoader.clearView();
    	}
    	filterActive();
    	
    	Bundle bundle = new Bundle();
        bundle.putString(CONSTRAINT, (actv != null)?actv.getText().toString():"");
       	getLoaderManager().restartLoader(0, bundle, this);
    }
    

    public void clearAutoComplete(){
    	if(actv != null){
    		actv.setText("");
    	}
    }

	/**
	 * The position becomes currentType, so 0 gives name order without headers and 1 gives grouping
	 * by shop.
	 */
	public void updateList(int itemPosition) {
		currentType = itemPosition;
		restartCursorLoader();
	}

	public interface OnReportAssetListListener {
		public void viewReportAssetDetail(long assetId);
	}
	
	public interface OnRestartAssetCursorLoader{
		public void clearView();
	}

	/**
	 * Each branch returns true when it bound the view itself, or false to let SimpleCursorAdapter
	 * also set the column's text.
	 */
	private class AssetViewBinder implements SimpleCursorAdapter.ViewBinder {

		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			 boolean isSet = false;
			 
			 if (columnIndex == cursor.getColumnIndex("_id")) {
		        	
				 // The pattern matches a literal backslash followed by n, turning such sequences
				 // into real line breaks. "a\nb" becomes "a", newline, "b" once the trailing break
				 // is removed.
				 String[] ts = AssetViewableFields.getIntitule(cursor.getLong(columnIndex), getActivity()).split("\\\\n");
				 String viewableFields = "";
				 
				 for(String token : ts){
					 viewableFields += token + "\n";
				 }
				 
				 
				 if(viewableFields.length() > 1 && viewableFields.charAt(viewableFields.length()-1) == '\n'){
					 viewableFields = viewableFields.substring(0, viewableFields.length()-1);
				 }
				 
	        		((TextView) view).setText(viewableFields);
		        		
		        	 isSet = true;
			 }
			 
			 else if(columnIndex == cursor.getColumnIndex("shopId")){

					// Columns map in order to views, so shopId binds to the separator view, and it
					// is shown only in grouped mode.
					if(currentType == SHOW_SEPARATOR){
			     		int position = cursor.getPosition();
			     		
			     		// If the cursor has more rows than flags, the array grows. New slots hold
			     		// -1, which is not SHOW_SEPARATOR, so those rows get no header.
			     		if(position >= mCellStates.length){
			     			int[] temp = new int[cursor.getCount()];
			     			
			     			for(int i = 0 ; i < temp.length; i++){
			     				temp[i] = -1;
			     			}
			     			
			     			for(int i = 0 ; i < mCellStates.length; i++){
			     				temp[i] = mCellStates[i];
			     			}
			     			
			     			mCellStates = temp;
			     			
			     		}
			     		
			     		if (mCellStates[cursor.getPosition()] == SHOW_SEPARATOR) {
			     			
				     		((TextView) view.findViewById(R.id.listAssetItemSeparator)).setVisibility(View.VISIBLE);
			     			String separatorText = cursor.getString(cursor.getColumnIndex("Name"));
				     		((TextView) view.findViewById(R.id.listAssetItemSeparator)).setText(""+separatorText);	
				     		
			     		} 
			     		else {
			     			((TextView) view).setVisibility(View.GONE);
			     		}
				     		
				     }
				     else {
				     	((TextView) view.findViewById(R.id.listAssetItemSeparator)).setVisibility(View.GONE);
				     }
				    
		        	 isSet = true;
				 
			 }
			 else if(columnIndex == cursor.getColumnIndex("Name")){
				// In grouped mode the shop name already sits in the header, so the row hides it.
				// Otherwise ConfigManager decides, and returning false lets the adapter set the
				// text.
				if(currentType == SHOW_SEPARATOR){
					view.setVisibility(View.GONE);
					isSet = true;
				}
				else {
					//Show name if per client is set
					if(ConfigManager.isClientVisible(getActivity())){
						view.setVisibility(View.VISIBLE);
						isSet = false;
					}
					else { 
						view.setVisibility(View.GONE);
					}
				}
			}
			else if(columnIndex == cursor.getColumnIndex("reference")){
				// An empty reference hides its view and skips binding; otherwise the adapter
				// writes the text.
				String reference = cursor.getString(columnIndex);
				if(reference.length() > 0){
					view.setVisibility(View.VISIBLE);
					isSet = false;
				}
				else {
					view.setVisibility(View.GONE);
					isSet = true;
				}
			}
			 else if(columnIndex == cursor.getColumnIndex("TypeId")){
				long type = cursor.getLong(columnIndex);
				// A type of -1 hides the view; any other value shows the label from LabelManager.
				if(type == -1){
					((TextView) view).setVisibility(View.GONE);
		        	isSet = true;
				}
				else {
					((TextView) view).setVisibility(View.VISIBLE);
					((TextView) view).setText(
			    				LabelManager.getHierarchyLabelText(getActivity(), type));		
		        	isSet = true;
				}
		        	 
			 }
			 else if(columnIndex == cursor.getColumnIndex(ACTION_LINKED_TO_ASSET)){
				//Asset linked to action, show its status logo
				 long assetId = cursor.getLong(cursor.getColumnIndex("_id"));
				 // Any status other than started or stopped keeps the not-started image.
				 int status = AssetManager.getAssetActionStatus(getActivity(), assetId);
				 int resImg = R.drawable.asset_not_started;
				 if(status == AidooConstants.ASSET_STARTED){
					 resImg = R.drawable.asset_started;
				 }
				 else if(status == AidooConstants.ASSET_STOPPED){
					 resImg = R.drawable.asset_stopped;
				 }

				((ImageView) view).setImageResource(resImg);
				isSet = true;
			 }
			 else if(columnIndex == cursor.getColumnIndex("name")){
					//Get number of lines for title
				 String nbLines = configPrefs.getString("CONFIG_FILTER_NB_LINE_LIST_VIEW", "1");
		       	 ((TextView)view).setMaxLines(Integer.parseInt(nbLines));
		       	 isSet = false;
			 }
			 return isSet;
		}

		
	}
}
