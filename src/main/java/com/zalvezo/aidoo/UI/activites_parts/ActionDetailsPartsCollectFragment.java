/*
 * Edits one parts order line: its quantity, comment, note, transaction type, stock and data
 * controls. onCreate reads the ids from the arguments. When no line id is given, it writes a line
 * at once and marks it as new. onActivityCreated loads that row, resolves the stock and type,
 * builds the header and takes a snapshot of the data-control values. Confirming writes the final
 * values and sets hasValidate. Cancel, back, delete and onDestroy either remove a new line or put
 * the snapshot back on an existing one. The hosting activity must implement
 * OnActionDetailsPartsCollectListener, which every exit path calls.
 */
package com.zalvezo.aidoo.UI.activites_parts;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment.OnStatusDialogAction;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.UI.dialog.InfoSkuDialogFragment;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.business.ActivitesPartsManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.DataControlsLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment behind the parts-collect screen, shown alone or in a dual-pane layout.
 */
public class ActionDetailsPartsCollectFragment extends Fragment {
	public static final String EXTRA_DUAL_PANE = "EXTRA_DUAL_PANE";
	public static final String EXTRA_ID_ACTION = "EXTRA_ID_ACTION";
	public static final String EXTRA_ID_SHOP = "EXTRA_ID_SHOP";
	public static final String EXTRA_ID_SKU = "EXTRA_ID_SKU";
	public static final String EXTRA_ID_ORDER = "EXTRA_ID_ORDER";
	public static final String EXTRA_ID_ORDERLINE = "EXTRA_ID_ORDERLINE";
	public static final String EXTRA_ID_WORKORDER = "EXTRA_ID_WORKORDER";
	
	/**
	 * Set in onAttach from the host activity and called by every path that leaves the screen.
	 */
	private OnActionDetailsPartsCollectListener onActionDetailsPartsCollectListener;
	
	private Button confirmButton;
	private Button cancelButton;
	private Button plusButton;
	private Button minusButton;
	private Button inOutButton;
	private Button deleteButton;
	private EditText quantityEditText;
	private EditText commentEditText;
	private EditText noteEditText;
	private LinearLayout linLayDataControls;
	private View headerView;
	private HeaderFragment header;
	
	// Data Controls
	private DataControlsLoader dcLoader;
	
	/**
	 * Data-control values taken in onActivityCreated before any edit; deleteWithoutConfirm writes
	 * them back when an existing line is left without confirming.
	 */
	private Map<String, String> oldDCValues;
	
	private boolean dualPane = false;
	/**
	 * Filled from the arguments in onCreate; each falls back to -1 when there are no arguments.
	 */
	private long idSKU, idShop, idOrder, idOrderline, idWorkorder;
	/**
	 * True when onCreate wrote the line itself; confirm clears it, and cancel, back and onDestroy
	 * delete the line while it is still set.
	 */
	private boolean isANewOrderLines = false;
	/**
	 * Set only by a successful confirm; it stops deleteWithoutConfirm from deleting or rolling
	 * back anything.
	 */
	private boolean hasValidate = false;
	
	// Variables for transaction types
	private HashMap<Integer, String> transactionTypes = null;
	/**
	 * Stays -1 until setInOutButton resolves a type or a saved state restores one.
	 */
	private int currentType = -1; /* 1 = Part Out  2 = Part In  4 = Order */ 
	
	private Button btnStock;
	private long selectedServerStockId = -1; // current items ServerId in Stocks DB

	/**
	 * Read from the row by getOrderline; -1 means no origin or destination stock. An orderType of
	 * 0 makes setInOutButton pick the order type.
	 */
	private int orderLineOriginId = -1;
	private int orderLineDestinationId = -1;
	private int orderType = 2;
	
	/**
	 * Packs every id into the arguments bundle, so onCreate can read them back after the fragment
	 * is recreated.
	 */
	public static ActionDetailsPartsCollectFragment newInstance(boolean dualPane, long idAction, long idShop, long idSKU, long idOrder, long idOrderline, long workorderId) {
		ActionDetailsPartsCollectFragment f = new ActionDetailsPartsCollectFragment();
		
	    Bundle args = new Bundle();
	   	args.putBoolean(EXTRA_DUAL_PANE, dualPane);
	   	args.putLong(EXTRA_ID_ACTION, idAction);
	   	args.putLong(EXTRA_ID_SHOP, idShop);
	   	args.putLong(EXTRA_ID_SKU, idSKU);
	   	args.putLong(EXTRA_ID_ORDER, idOrder);
	   	args.putLong(EXTRA_ID_ORDERLINE, idOrderline);
	   	args.putLong(EXTRA_ID_WORKORDER, workorderId);
	   	
	   	f.setArguments(args);
	    
	    return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails with a message naming the activity when it does not implement the
			// listener.
			onActionDetailsPartsCollectListener = (OnActionDetailsPartsCollectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnActionDetailsPartsCollectListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dualPane = getArguments() != null ? getArguments().getBoolean(EXTRA_DUAL_PANE) : false;
		idShop = getArguments() != null ? getArguments().getLong(EXTRA_ID_SHOP) : -1;
		idSKU = getArguments() != null ? getArguments().getLong(EXTRA_ID_SKU) : -1;
		idOrder = getArguments() != null ? getArguments().getLong(EXTRA_ID_ORDER) : -1;
		idOrderline = getArguments() != null ? getArguments().getLong(EXTRA_ID_ORDERLINE) : -1;
		idWorkorder = getArguments() != null ? getArguments().getLong(EXTRA_ID_WORKORDER) : -1;
		
		// No line yet: write one now with quantity 1, an empty comment and note, no stocks, and
		// currentType still -1. Its returned id replaces -1, so getOrderline and the data controls
		// work on a real row, and isANewOrderLines makes the exit paths delete it unless it is
		// confirmed.
		if(idOrderline==-1){
			isANewOrderLines = true;
			idOrderline = ActivitesPartsManager.updatePartsCollect(getActivity(), idOrderline, idSKU, idOrder, idShop, idWorkorder, 1, "", "", -1, -1, currentType);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_action_details_parts_collect, container, false);
        
		quantityEditText = (EditText) v.findViewById(R.id.actDetPartsCollectQuantity);
		// Lets the keyboard type a decimal point only when decimal quantities are enabled in
		// configuration.
		if(ConfigManager.isPartsInDecimalEnabled(getActivity())){
			quantityEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		commentEditText = (EditText) v.findViewById(R.id.actDetPartsCollectComment);
		noteEditText = (EditText) v.findViewById(R.id.actDetPartsCollectNote);
		
		inOutButton = (Button) v.findViewById(R.id.actDetPartsInOutButton);
		
		headerView = v.findViewById(R.id.rootHeaderLayout);
		
		inOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inOutOrderClick();
			}
		});
		transactionTypes = (HashMap<Integer, String>) ConfigManager.getPartsConfigAsString(getActivity());
		
		// Button to select a stock || ServerId from table|| position in the table 
		btnStock = (Button) v.findViewById(R.id.actDetPartsCollectStockSpinner);
		btnStock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the name of the stock chosen so far, so the button shows it before the
				// picker opens; a missing or null name leaves an empty string.
				String oldAnswer = "";
				Cursor c;
				
				c = getActivity().getContentResolver().query(MTAidoo.Stocks.CONTENT_URI, new String[] { "Name" }, "ServerId = ? ", new String[] { "" + selectedServerStockId }, "Name COLLATE NOCASE");
				if (c.moveToFirst()) {
					oldAnswer = c.getString(c.getColumnIndex("Name"));
					if (oldAnswer == null) {
						oldAnswer = "";
					}
				}
				c.close();
				
				btnStock.setText(oldAnswer);
				
				// Finds where the current stock sits in the same filtered, name-sorted list the
				// picker will show, so the picker can preselect it. The filter keeps stocks
				// sharing a category bit with the SKU: with an SKU mask of 6, a stock with 4
				// matches (6 & 4 = 4) and one with 1 does not. The position stays -1 when no name
				// was found.
				int position = -1;
				if (!oldAnswer.equals("")) {
					c = getActivity().getContentResolver().query(MTAidoo.Stocks.CONTENT_URI, new String[] { "ServerId", "Name" }, "StockCatAsg & ? > 0 ", new String[] {""+ActivitesPartsManager.getStockCatAsg(getActivity(), idSKU)}, "Name COLLATE NOCASE");
					if(c.moveToFirst()){
						int i=0;
						do{
							long serverId = c.getLong(c.getColumnIndex("ServerId"));
							if(selectedServerStockId == serverId){
								position = i;
								break;
							}
							i++;
						}while(c.moveToNext());			
					}
					c.close();
				}
				
				// ServerId is aliased to _id, the column name cursor-backed lists use for row ids;
				// onItemClick stores the id it receives as the selected stock.
				CursorLoader loader = new CursorLoader(getActivity(), MTAidoo.Stocks.CONTENT_URI, new String[] { "ServerId AS _id", "Name" }, "StockCatAsg & ? > 0 ", new String[] {""+ActivitesPartsManager.getStockCatAsg(getActivity(), idSKU)}, "Name COLLATE NOCASE");	

				AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment.newInstance(1, "Stock");
				spinnerDialog.setCursorLoader(loader, "Name");
				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener() {
					@Override
					public void onItemClick(int id, int callerId) {
						selectedServerStockId = id;
						
						String stock = "";
						
						Cursor c = getActivity().getContentResolver().query(MTAidoo.Stocks.CONTENT_URI, new String[] { "Name" }, "ServerId = ? ", new String[] { "" + selectedServerStockId }, "Name COLLATE NOCASE");
						if (c.moveToFirst()) {
							stock = c.getString(c.getColumnIndex("Name"));
							if (stock == null) {
								stock = "";
							}
						}
						c.close();
						
						// An unknown or unnamed stock shows the "no stock selected" text instead
						// of a blank button.
						if (stock.equals("")) {
							stock = getActivity().getString(R.string.noStockSelected);
						}
						
						btnStock.setText(stock);
						
						// Re-applies the current type, which sets the stock button's visibility
						// again for that type.
						setInOutButton(currentType);
					}
				};
				spinnerDialog.setSpinnerDialogFragmentListener(listener, v.getId());
				if(position!=-1){
					spinnerDialog.setSelectedItemsPositions(new int[] { position });
				}
				spinnerDialog.show(getActivity().getSupportFragmentManager(), "spinnerPicker");
			}
		});
		
		// With a single enabled type there is nothing to cycle through, so the toggle is disabled.
		if (transactionTypes.size() == 1) {
			inOutButton.setEnabled(false);
		}
		
		// Restored here so that setInOutButton in onActivityCreated keeps the type chosen before
		// recreation instead of deriving it again.
		if (savedInstanceState != null) {
			currentType = savedInstanceState.getInt("currentType");
		}
		
		confirmButton = (Button) v.findViewById(R.id.actDetPartsCollectConfirmButton);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkPartsAndActivites runs after every click, including when
				// confirmCollectClick only showed an error dialog and saved nothing.
				confirmCollectClick();
				ActivitesPartsManager.checkPartsAndActivites(getActivity(), idOrder);
			}
		});
		cancelButton = (Button) v.findViewById(R.id.actDetPartsCollectCancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing false removes the line only if this screen created it, then leaves.
				deleteOrderLines(false);
			}
		});
		plusButton = (Button) v.findViewById(R.id.actDetPartsCollectPlusButton);
		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addQuantity(1);
			}
		});
		minusButton = (Button) v.findViewById(R.id.actDetPartsCollectMinusButton);
		minusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addQuantity(-1);
			}
		});
		
		deleteButton = (Button) v.findViewById(R.id.actDetPartsDeleteButton);
		// In dual pane the header gets its own delete button from createHeaderTitles, so this one
		// is hidden.
		if(dualPane){
			deleteButton.setVisibility(View.GONE);
		}
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, R.drawable.tab_parts, getString(R.string.delete)+" ?", -1, getString(R.string.confirmDelete),
						true, getString(R.string.ok), false, "", true, getString(R.string.cancel));
				aidooDialog.setStyle(0, R.style.Theme_Aidoo_Dialog);
				
				OnStatusDialogAction deleteListener = new OnStatusDialogAction() {
					@Override
					public void doAction(int typeDialog, int button) {
						// Button index 0 deletes the line whether or not it is new, then rechecks
						// the order.
						if (button == 0) {
							deleteOrderLines(true);
							ActivitesPartsManager.checkPartsAndActivites(getActivity(), idOrder);
						}
					}
				};
				aidooDialog.setListener(deleteListener);
				aidooDialog.show(getActivity().getSupportFragmentManager(), "dialog");	
			}
		});
		
		linLayDataControls = (LinearLayout) v.findViewById(R.id.actDetPartsCollectGenDc);

		return v;
	}
	
	/**
	 * With delete set to true the line is removed in every case; with false only a line created by
	 * this screen is removed. The listener is notified either way.
	 */
	public void deleteOrderLines(boolean delete){
		if(delete || isANewOrderLines){
			ActivitesPartsManager.deleteOrderlines(getActivity(), idOrderline);
		}
		onActionDetailsPartsCollectListener.exitPartsCollect();	
	}
	
	/**
	 * This method sets the type of the item and sets the button associated to the correct type. It also shows the stock choice button
	 * @param type type this parts collect option is associated to 1 = Part Out  2 = Part In  4 = Order, -1 to derive it from the order line
	 */
	private void setInOutButton(int type) {
		// With -1 the type comes from the stored line. An orderType of 0 gives ORDER; otherwise a
		// destination gives IN, an origin gives OUT, and with neither the first enabled type
		// starting at OUT is used. Example: DestinationId 12, OriginId -1, orderType 2 gives IN.
		if (type == -1) {
			if(idOrderline == -1){
				type = getNextAvailableType(type);
			}else{
				if(orderType == 0){ // Order type
					type = AidooConstants.PARTS_BIT_ORDER;
				} else {
					if(orderLineDestinationId != -1){
						type = AidooConstants.PARTS_BIT_IN;
					} else {
						if(orderLineOriginId != -1){
							type = AidooConstants.PARTS_BIT_OUT;
						} else {
							type = getNextAvailableType(type);
						}
					}
				}
			}
		}

		// The stock button is shown for OUT and IN only when there is more than one stock; ORDER
		// never uses a stock, so it is hidden. Any other value leaves the button as it is.
		switch(type){
			case AidooConstants.PARTS_BIT_OUT:
				inOutButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.up_green, 0, 0);
				inOutButton.setText(getText(R.string.part_out));
				if (ActivitesPartsManager.getNumberOfStocks(getActivity()) > 1) {
					btnStock.setVisibility(View.VISIBLE);
				}
				break;
			case AidooConstants.PARTS_BIT_IN:
				inOutButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.down_green, 0, 0);
				inOutButton.setText(getText(R.string.part_in));
				if (ActivitesPartsManager.getNumberOfStocks(getActivity()) > 1) {
					btnStock.setVisibility(View.VISIBLE);
				}
				break;
			case AidooConstants.PARTS_BIT_ORDER:
				inOutButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.parts_order, 0, 0);
				inOutButton.setText(getText(R.string.order));
				btnStock.setVisibility(View.GONE);
				break;
		}
		
		currentType = type;
	}
	
	/**
	 * Finds the next type available based on the current type
	 * @param type current type
	 * @return the next type after the current type, order is : OUT->ORDER->IN->OUT
	 */
	private int getNextAvailableType(int type){
		// Cycles IN to OUT, OUT to ORDER and ORDER to IN; -1 or any other value starts at OUT.
		switch(type){
			case AidooConstants.PARTS_BIT_IN:
				type = AidooConstants.PARTS_BIT_OUT;
				break;
			case AidooConstants.PARTS_BIT_OUT:
				type = AidooConstants.PARTS_BIT_ORDER;
				break;
			case AidooConstants.PARTS_BIT_ORDER:
				type = AidooConstants.PARTS_BIT_IN;
				break;
			default:
				type = AidooConstants.PARTS_BIT_OUT;
				break;
		}
		
		// Recurses past types the configuration does not enable. Example: with only IN and ORDER
		// enabled, starting from IN skips OUT and returns ORDER.
		if(!transactionTypes.containsKey(type)){
			type = getNextAvailableType(type);
		}
		
		return type;
	}
	
	/**
	 * OnClickListener for the current type button, it changes the type for the next type and changes the icon
	 */
	private void inOutOrderClick(){
		setInOutButton(getNextAvailableType(currentType));
	}

	/**
	 * Adds the given amount to the quantity, does not go under 0 and adapts the amount based on the shop configuration (decimal or not);
	 * @param qty amount to add/remove to the quantity
	 */
	private void addQuantity(int qty) {
		// Commas are turned into dots, so "2,5" parses. Text that does not parse counts as 0, and
		// decimals are truncated when they are disabled. Example with decimals off: "2,7" minus 1
		// gives 2 - 1 = 1, shown as "1".
		double setValue;

		try {
			double parsedQuantity = Double.parseDouble(quantityEditText.getText().toString().replaceAll(",", "."));
			if (ConfigManager.isPartsInDecimalEnabled(getActivity())) {
				setValue = parsedQuantity;
			} else {
				setValue = (int) parsedQuantity;
			}
		} catch (NumberFormatException e) {
			setValue = 0;
		}

		setValue += qty;
		
		// Clamps at zero: with decimals on, "0,4" minus 1 gives -0.6, which becomes 0.
		if (setValue < 0) {
			setValue = 0;
		}

		// Shows up to five decimals and drops the separator for whole numbers, so 3.0 is shown as
		// "3".
		DecimalFormat format = new DecimalFormat("##########.#####");
		format.setDecimalSeparatorAlwaysShown(false);
		quantityEditText.setText("" + format.format(setValue));
	}

	/**
	 * Confirms the parts collect action or displays message box if field data check fails.
	 */
	private void confirmCollectClick() {
		
		// A stock must be chosen unless the type is ORDER or no stocks exist at all.
		if(selectedServerStockId==-1 && currentType!=AidooConstants.PARTS_BIT_ORDER 
				&& ActivitesPartsManager.getNumberOfStocks(getActivity())!=0){
			AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, getString(R.string.noStockSelected), 
					true, getString(R.string.ok), false, "", false, "");
			aidooDialog.show(getActivity().getSupportFragmentManager(), "dialog");
		} else {
			// dcLoader is the loader last built by onResume; it reports whether mandatory data
			// controls are filled.
			if(!dcLoader.isDataControlFinished()) {
				// Display dialog of error, if it can't be saved
				AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, getString(R.string.dcMandatoryError),
					true, getString(R.string.ok), false, "", false, "");
				aidooDialog.show(getActivity().getSupportFragmentManager(), "dialog");
			} else {
				// Both flags are set before the write, so the later onDestroy neither deletes the
				// line nor rolls back its data controls.
				isANewOrderLines = false;
				hasValidate = true;
				String s = quantityEditText.getText().toString().replaceAll(",", ".");
				
				// Text that does not parse keeps the default of 1; this path does not clamp the
				// value.
				double quantity = 1;
				try {
					quantity = Double.parseDouble(s);
				} catch (NumberFormatException e) {
				}
				
				long originId = -1;
				long destinationId = -1;
				
				// The chosen stock becomes the origin for OUT and the destination for every other
				// non-order type; with no stocks both stay -1.
				if (ActivitesPartsManager.getNumberOfStocks(getActivity()) > 0 && currentType != AidooConstants.PARTS_BIT_ORDER) {
					if (currentType == AidooConstants.PARTS_BIT_OUT) {
						originId = selectedServerStockId;
					} else {
						destinationId = selectedServerStockId;
					}
				}
				
				// Whole-number mode truncates, so 2.9 is saved as 2.
				if(!ConfigManager.isPartsInDecimalEnabled(getActivity())) {
					quantity = (int) quantity;
				}
				idOrderline = ActivitesPartsManager.updatePartsCollect(getActivity(), idOrderline, idSKU, idOrder, idShop, idWorkorder, quantity, commentEditText.getText().toString(), noteEditText.getText().toString(), originId, destinationId, currentType);
				onActionDetailsPartsCollectListener.exitPartsCollect();
			}
		}
	}

	/**
	 * Notifies the listener first and then deletes the line if this screen created it.
	 */
	public void onBackClick() {
		onActionDetailsPartsCollectListener.exitPartsCollect();
		if(isANewOrderLines){
			ActivitesPartsManager.deleteOrderlines(getActivity(), idOrderline);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Clears any data-control views before the row and loader are set up again.
		linLayDataControls.removeAllViews();
		
		super.onActivityCreated(savedInstanceState);
		
		// Fills the fields from the row and may pick the stock stored on it; a saved state read
		// next takes precedence.
		getOrderline();
		
		if (savedInstanceState != null) {
			selectedServerStockId = savedInstanceState.getLong("selectedServerStockId", -1);
		}
		
		String oldAnswer = getActivity().getString(R.string.noStockSelected);
		
		Cursor c = getActivity().getContentResolver().query(MTAidoo.Stocks.CONTENT_URI, new String[] { "Name" }, "ServerId = ? ", new String[] { "" + selectedServerStockId }, "Name COLLATE NOCASE");
		if (c.moveToFirst()) {
			oldAnswer = c.getString(c.getColumnIndex("Name"));
			if (oldAnswer == null) {
				oldAnswer = "";
			}
		}
		c.close();
		
		btnStock.setText(oldAnswer);
		
		// Select by default the stock if there is only 1
		int nbStocks = ActivitesPartsManager.getNumberOfStocks(getActivity());
		// A single stock is chosen automatically and its button hidden. With no stocks, the stock
		// and type buttons are both hidden, and confirm then skips the stock check.
		if (nbStocks == 1) {
			c = getActivity().getContentResolver().query(MTAidoo.Stocks.CONTENT_URI, new String[] { "ServerId" }, null, null, null);
			if (c.moveToFirst()) {
				selectedServerStockId = c.getLong(c.getColumnIndex("ServerId"));
			}
			c.close();
			btnStock.setVisibility(View.GONE);
		} else if (nbStocks == 0) {
			btnStock.setVisibility(View.GONE);
			inOutButton.setVisibility(View.GONE);
		}
		
		// Passes the restored type, or -1 so the type is derived from the loaded row.
		setInOutButton(currentType);
		
		createHeaderTitles();
		
		// Display the SKU short name.
		String skuName = ActivitesPartsManager.getActivitesPartsShortName(getActivity(), idSKU);
		// The SKU name becomes the header title only in dual pane and only when it is not empty.
		if (dualPane && skuName!=null && !skuName.equals("")) {
			header.setTitle(skuName.toUpperCase());
		}
		
		// Set the Data Controls
		dcLoader = new DataControlsLoader("OrderLines", idOrderline, getActivity(), false, getActivity().getSupportFragmentManager());
		oldDCValues = dcLoader.getAllFieldColAndValues();
	}
	
	/**
	 * In dual pane the header gets an SKU info button, plus a delete button when the line id is
	 * known; single pane uses the layout's own delete button.
	 */
	private void createHeaderTitles() {
		
		header = HeaderFragment.initializeLayout(getActivity(), headerView);
		
		if(dualPane){
			header.addButton(null, R.drawable.ic_action_infosku, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InfoSkuDialogFragment aidooDialog = InfoSkuDialogFragment.newInstance(idSKU);
					aidooDialog.show(getFragmentManager(), "dialog");
				}
			});
		}
		if(idOrderline != -1 && dualPane){
			header.addButton(null, R.drawable.ic_action_delete, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, R.drawable.tab_parts, getString(R.string.delete)+" ?", -1, getString(R.string.confirmDelete),
							true, getString(R.string.ok), false, "", true, getString(R.string.cancel));
					aidooDialog.setStyle(0, R.style.Theme_Aidoo_Dialog);
					
					OnStatusDialogAction aboutListener = new OnStatusDialogAction() {
						@Override
						public void doAction(int typeDialog, int button) {
							if (button == 0) {
								deleteOrderLines(true);
							}
						}
					};
					aidooDialog.setListener(aboutListener);
					aidooDialog.show(getActivity().getSupportFragmentManager(), "dialog");
				}
			});
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the type and stock across recreation; onCreateView and onActivityCreated read them
		// back.
		if (outState != null) {
			outState.putInt("currentType", currentType);	
			outState.putLong("selectedServerStockId", selectedServerStockId);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Dismisses any date or stock picker still shown, then rebuilds the data controls.
		DateDialogFragment ddf = (DateDialogFragment) getFragmentManager().findFragmentByTag("datePicker");
		if (ddf != null) {
			ddf.dismiss();
		}
		
		AidooSpinnerDialogFragment spi = (AidooSpinnerDialogFragment) getFragmentManager().findFragmentByTag("spinnerPicker");
		if (spi != null) {
			spi.dismiss();
		}
		
		displayDataControls();
	}
	
	@Override
	public void onPause() {
		super.onPause();	
		// Data-control views are dropped on pause and rebuilt with a new loader in onResume.
		linLayDataControls.removeAllViews();
	}
	
	private void getOrderline(){
		Cursor c = getActivity().getContentResolver().query(MTAidoo.OrderLines.CONTENT_URI, new String[] { 
				"_id", "qty", "OriginId", "DestinationId", "comment", "Note", "orderType"},
				"_id=?", new String[] { ""+idOrderline}, null);
		double quantity;
		// Defaults are reset first, so a missing row gives no stocks, orderType 2 and quantity 1.
		orderLineDestinationId = -1;
		orderLineOriginId = -1;
		orderType = 2;
		if (c.moveToFirst()) {
			orderLineDestinationId = c.getInt(c.getColumnIndex("DestinationId"));
			orderLineOriginId = c.getInt(c.getColumnIndex("OriginId"));
			commentEditText.setText(c.getString(c.getColumnIndex("comment")));
			noteEditText.setText(c.getString(c.getColumnIndex("Note")));
			if (ConfigManager.isPartsInDecimalEnabled(getActivity())) {
				quantity = c.getDouble(c.getColumnIndex("qty"));
			} else {
				quantity = c.getInt(c.getColumnIndex("qty"));
			}
			orderType = c.getInt(c.getColumnIndex("orderType"));
			
			// A stored destination forces orderType 2 and an origin forces 1; only a row with
			// neither keeps its stored orderType, such as 0 for an order.
			if(orderLineDestinationId != -1){
				orderType = 2;
			}else if(orderLineOriginId != -1){
				orderType = 1;
			}
			
			// A negative stored quantity is shown as 1.
			if(quantity < 0) {
				quantity = 1;
			}
		} else {
			quantity = 1;
		}
		// Grouping is off, so 1200 is shown as "1200" rather than with separators.
		DecimalFormat format = new DecimalFormat();
		format.setGroupingUsed(false);
		format.setDecimalSeparatorAlwaysShown(false);
		quantityEditText.setText("" + format.format(quantity));
		
		c.close();
		// Selects the first stock, in name order, that is eligible for the SKU and matches the
		// row's destination or origin. If none match, the previous selection stays.
		c = getActivity().getContentResolver().query(MTAidoo.Stocks.CONTENT_URI, new String[] { "ServerId", "Name" }, "StockCatAsg & ? > 0 ", new String[] {""+ActivitesPartsManager.getStockCatAsg(getActivity(), idSKU)}, "Name COLLATE NOCASE");
		if(c.moveToFirst()){
			do{
				long serverId = c.getLong(c.getColumnIndex("ServerId"));
				if(serverId == orderLineDestinationId || serverId == orderLineOriginId){
					selectedServerStockId = serverId;
					break;
				}
			}while(c.moveToNext());			
		} 	
		c.close();
		
	}
	
	@Override
	public void onDestroy() {
		// Any exit that was not confirmed either removes the line this screen created or restores
		// its data controls.
		deleteWithoutConfirm();
		super.onDestroy();	
	}

	/* ############### DATA CONTROLS ############### */
	
	private void displayDataControls() {
		// Each call builds a new loader and replaces the one confirmCollectClick checks; a view is
		// added only when data controls exist for this line.
		linLayDataControls.removeAllViews();
		
		dcLoader = new DataControlsLoader("OrderLines", idOrderline, getActivity(), false, getActivity().getSupportFragmentManager());
		if (dcLoader.isDataControlsAvailable()) {
			linLayDataControls.addView(dcLoader.getView(false));
		}
	}
	
	/* ############### END OF DATA CONTROLS ############### */
	
	public void deleteWithoutConfirm(){
		// Skipped after a successful confirm. Otherwise a new line is deleted, and an existing one
		// gets back the data-control values from the snapshot.
		if(!hasValidate){
			if(isANewOrderLines){
				ActivitesPartsManager.deleteOrderlines(getActivity(), idOrderline);
			}else{
				ActivitesPartsManager.updatePartsDataControls(getActivity(), idOrderline, oldDCValues);
			}
		}
	}
	
	// Container Activity must implement this interface
	public interface OnActionDetailsPartsCollectListener {
		public void exitPartsCollect();
	}
}
