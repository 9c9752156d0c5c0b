/*
 * Shows, as a dialog, one input per audit field configured for a product, pre-filled from its
 * existing collect row, and writes the edited values back to the skucollects table.
 * onActivityCreated reads the arguments, finds the order's ATLine and locates the current collect
 * (and, in topsales mode, the latest historic one). getAudits then builds one block per module,
 * and addFieldToLayoutContent adds each field under the next id from auditIds. Every map is keyed
 * by that view id, and the shared ContentValues newValues is keyed by column name; field listeners
 * update newValues as the user edits. The validate button runs the mandatory, format and range
 * checks, updates or inserts the row and notifies the host activity; in readonly mode it only
 * closes the dialog.
 */
package com.zalvezo.aidoo.UI.audit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.CursorLoader;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.MTUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This fragment is a dialog that appear when we have to collect an audit for a SKU
 * You can open it just to read informations or to set new ones
 * 
 */
public class ActionDetailsAuditDoCollectFragment extends DialogFragment {
	
	// Map that contains fields
	private Map<Integer,String> mapFieldColumn, mapFieldType, mapFieldCombo, mapFieldName;
	
	// Map that contains minValue / maxValue for DOUBLE, INT and EUROCENT types
	private Map<Integer,MinMaxValue> mapMinMaxMandatory;
	/**
	 * Ranges stored here only turn the field red while typing (see DCTextChanged). Ranges in
	 * mapMinMaxMandatory are checked by isAllMinMaxValueOk and block validation, but only when not
	 * in topsales mode.
	 */
	private Map<Integer,MinMaxValue> mapMinMaxOptional;
	
	// Content values to insert or update data into the db
	private ContentValues newValues;
	
	// The main layout
	private LinearLayout auditLayout;
	
	// Some buttons
	private Button outOfStockButton;
	private Button validateButton;
	
	// The context of the activity
	private Context context;
	// ContentResolver for access to the db with ContentProvider
	private ContentResolver cr;
	
	// Argument keys
	public static final String 
			EXTRA_ACTIONTYPE		= "EXTRA_ACTIONTYPE",
			EXTRA_ID_SHOP			= "EXTRA_ID_SHOP",
			EXTRA_ID_ORDER			= "EXTRA_ID_ORDER",
			EXTRA_ID_ACTION			= "EXTRA_ID_ACTION",
			EXTRA_SKU_NAME			= "EXTRA_NAME_SKU",
			EXTRA_SKU_MODASG		= "EXTRA_SKU_MODASG",
			EXTRA_FAMILY_LABEL		= "EXTRA_FAMILY_LABEL",
			EXTRA_ID_SKU			= "EXTRA_ID_SKU",
			EXTRA_READONLY			= "EXTRA_READONLY";
			
	/**
	 * -1 means no row was found. With currentSkuCollectId at -1, every default-value query matches
	 * nothing, and validateCollect inserts a new row instead of updating one.
	 */
	private long currentSkuCollectId 	= -1,		// The collect we work on
				 historicSkuCollectId 	= -1,		// The historic collect for the product
				 currentSKUId 			= -1,	
				 idShop 				= -1,
				 idOrder 				= -1,
				 idATLine 				= -1,
				 idAction				= -1;
	
	/**
	 * Read in onActivityCreated before getCurrentSKUCollect runs, because that method uses it to
	 * decide whether to look up a historic collect.
	 */
	private boolean isTopsales = false;
	
	// Inflater layout
	private LayoutInflater inflater;
	
	/**
	 * Fixed pool of view ids handed to fields in the order they are added. Because of it, at most
	 * 30 fields can be shown, and the id a field gets is also its key in every map.
	 */
	private static int[] auditIds = new int[]{
		R.id.id1, 	R.id.id2, 	R.id.id3, 	R.id.id4, 	R.id.id5, 	R.id.id6,
		R.id.id7, 	R.id.id8, 	R.id.id9, 	R.id.id10,	R.id.id11, 	R.id.id12,
		R.id.id13, 	R.id.id14,	R.id.id15, 	R.id.id16, 	R.id.id17, 	R.id.id18,
		R.id.id19, 	R.id.id20, 	R.id.id21, 	R.id.id22, 	R.id.id23, 	R.id.id24,
		R.id.id25, 	R.id.id26, 	R.id.id27, 	R.id.id28, 	R.id.id29, 	R.id.id30
	};
	/**
	 * Incremented once per field at the end of addFieldToLayoutContent, so
	 * auditIds[auditIdsPosition - 1] is the id of the field just added. The same index selects the
	 * matching entry of auditButtonIds, which setEditTextFromButton relies on to pair a history
	 * button with its EditText.
	 */
	private int auditIdsPosition = 0;
	
	// Table of audit button
	private static int[] auditButtonIds = new int[]{
		R.id.btnId1, 	R.id.btnId2, 	R.id.btnId3, 	R.id.btnId4, 	R.id.btnId5, 	R.id.btnId6,
		R.id.btnId7, 	R.id.btnId8, 	R.id.btnId9, 	R.id.btnId10,	R.id.btnId11, 	R.id.btnId12,
		R.id.btnId13, 	R.id.btnId14,	R.id.btnId15, 	R.id.btnId16, 	R.id.btnId17, 	R.id.btnId18,
		R.id.btnId19, 	R.id.btnId20, 	R.id.btnId21, 	R.id.btnId22, 	R.id.btnId23, 	R.id.btnId24,
		R.id.btnId25, 	R.id.btnId26, 	R.id.btnId27, 	R.id.btnId28, 	R.id.btnId29, 	R.id.btnId30
	};
	
	/**
	 * Ids of mandatory fields in the order they were added. Only the first nbMandatory entries are
	 * meaningful, and the 30 slots match the size of auditIds.
	 */
	private int[] tableMandatory = new int[30];
	private int nbMandatory = 0;
	
	/**
	 * View id of the field whose column is Price, or -1 when there is none. It is only filled in
	 * topsales mode, after all fields are built.
	 */
	private int topsalesIdLayoutPrice = -1;
	
	// Callback activity
	private OnActionDetailsAuditDoCollectListener oadadcl;
	
	/**
	 * Format used only for the text on date buttons; dates written to newValues use
	 * AidooConstants.MYSQL_TIMESTAMP instead.
	 */
	private SimpleDateFormat timeStampButton = new SimpleDateFormat("dd/MM/yyyy");
	
	// readonly or writable mode
	private boolean readonly = false;
	
	// The skuName if readonly mode is activated
	private String skuName = "";
	
	/**
	 * Implemented by the host activity; onAttach casts the activity to it, and its method is
	 * called after validateCollect has written the collect.
	 */
	public interface OnActionDetailsAuditDoCollectListener {
		public void finishCurrentCollect();
	}
	
	// Constructor
	public ActionDetailsAuditDoCollectFragment(){}
	
	/**
	 * Create a new instance of ActionDetailsAuditDoCollectFragment
	 * @param actionTypeId
	 * @param idAction
	 * @param idShop
	 * @param idOrder
	 * @param familyLabel
	 * @param idSku
	 * @param skuModAsg
	 * @param skuName
	 * @param readonly
	 * @return ActionDetailsAuditDoCollectFragment
	 */
	public static ActionDetailsAuditDoCollectFragment newInstance(
			long actionTypeId, 
			long idAction,
			long idShop, 
			long idOrder, 
			String familyLabel, 
			long idSku, 
			long skuModAsg, 
			String skuName, 
			boolean readonly){
		ActionDetailsAuditDoCollectFragment f = new ActionDetailsAuditDoCollectFragment();
		
		// All inputs travel in the argument bundle rather than in fields, so the framework
		// restores them when it recreates the fragment.
		Bundle args = new Bundle();
		args.putLong(EXTRA_ACTIONTYPE, actionTypeId);
		args.putLong(EXTRA_ID_SHOP, idShop);
		args.putLong(EXTRA_ID_ORDER, idOrder);
		args.putLong(EXTRA_ID_ACTION, idAction);
		args.putString(EXTRA_FAMILY_LABEL, familyLabel);
		args.putLong(EXTRA_ID_SKU, idSku);
		args.putLong(EXTRA_SKU_MODASG, skuModAsg);
		args.putString(EXTRA_SKU_NAME, skuName);
		args.putBoolean(EXTRA_READONLY, readonly);
		f.setArguments(args);
		
		return f;
	}
	
	/**
	 * The steps below depend on their order: cr comes from onCreate, getCurrentSKUCollect needs
	 * isTopsales and the ids, getAudits needs currentSkuCollectId and historicSkuCollectId for
	 * defaults, and getIdLayoutPrice needs the maps that getAudits fills.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Get arguments
		this.idAction 			= (getArguments() != null) 		? getArguments().getLong(EXTRA_ID_ACTION) : -1;
		// With no bundle the ids fall back to -1; if a bundle exists but lacks a key,
		// Bundle.getLong returns 0 instead.
		this.idShop 			= (getArguments() != null)		? getArguments().getLong(EXTRA_ID_SHOP) : -1;
		this.idOrder 			= (getArguments() != null)		? getArguments().getLong(EXTRA_ID_ORDER) : -1;
		this.currentSKUId 		= (getArguments() != null)		? getArguments().getLong(EXTRA_ID_SKU) : -1;
		this.readonly 			= (getArguments() != null) 		? getArguments().getBoolean(EXTRA_READONLY) : false;
		this.skuName			= (getArguments() != null)		? getArguments().getString(EXTRA_SKU_NAME) : "";
		
		// Retrieve the idAtline from the order
		Cursor c = cr.query(	MTAidoo.Orders.CONTENT_URI, new String[] { "ATLineId" }, 
						"_id = ?", new String[] { this.idOrder + "" }, null);
        // The order's ATLineId decides which sections apply in getAudits. If the order has no row,
        // idATLine stays -1 and is passed as is to that join.
        if (c.moveToFirst()) {
            this.idATLine = c.getLong(0);
        } else {
        	AidooLog.i(getActivity(), "AIDOO", "noAtline found on order " + this.idOrder);
        }
        c.close();
		
        // Init maps
		this.mapFieldColumn = new HashMap< Integer,String >();
		this.mapFieldType = new HashMap< Integer,String >();
		this.mapFieldCombo = new HashMap< Integer,String >();
		this.mapFieldName = new HashMap< Integer,String >();
		this.mapMinMaxMandatory = new HashMap< Integer,MinMaxValue >();
		this.mapMinMaxOptional = new HashMap< Integer,MinMaxValue >();
		
		// Set only here, after the ATLine query, which needs cr alone; the inflater below is
		// needed before getAudits inflates field rows.
		this.context = getActivity();
		this.cr = context.getContentResolver();
		this.inflater = (LayoutInflater) 
	              context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.isTopsales = ConfigManager.isTopsales(getActivity());
		
		// Created before any field is added because addFieldToLayoutContent seeds it with the
		// values already stored in the collect row.
		this.newValues = new ContentValues();
		
		// Get current SKUCollect 
		getCurrentSKUCollect();
		
		// Get informations for the current SKUCollect
		getAudits();
		
		// If readonly
		if(readonly){
			// In readonly mode the same button acts as a plain close button.
			this.validateButton.setText(getString(R.string.ok));
		}
		// Validate button
		this.validateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Readonly dismisses without saving, so no checks or writes happen in that mode.
				if(readonly){
					dismiss();
				}else{
					validateCollect();
				}
			}
		});
		
		// OutOfStock button
		this.outOfStockButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOutOfStock();
			}
		});
		
		// Out of stock is only offered when the collect is editable and in topsales mode.
		if(!isTopsales || readonly){
			outOfStockButton.setVisibility(View.GONE);
		}
		// Set title to the dialog
		if(readonly && !skuName.equals("")){
			getDialog().setTitle(skuName);
		}
		
		// Remember the price field for topsales checks
		if(this.isTopsales){
			// Must run after getAudits, since the lookup scans mapFieldColumn for the Price
			// column.
			this.topsalesIdLayoutPrice = getIdLayoutPrice();
		}
	}
	
	/**
	 * set the activity that owns the fragment
	 */
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	    	// If the activity does not implement the interface, the failure is only logged and
	    	// oadadcl stays null.
	    	oadadcl = (OnActionDetailsAuditDoCollectListener) activity;
	    } catch (ClassCastException e) {
	        AidooLog.i(getActivity(), "AIDOO", activity.toString() + " must implement OnActionDetailsAuditDoCollectListener");
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onActivityCreated, whose first query already needs cr.
		this.cr = getActivity().getContentResolver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AidooLog.i(getActivity(), "AIDOO", "onResume");
		FragmentManager fm = getFragmentManager();
		// Any spinner picker shown under the "spinnerPicker" tag is closed each time this dialog
		// resumes.
		AidooSpinnerDialogFragment asdf = (AidooSpinnerDialogFragment) fm.findFragmentByTag("spinnerPicker");
		if(asdf != null){
			asdf.dismiss();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views looked up here are used in onActivityCreated, which the framework calls after
		// onCreateView.
		View v = inflater.inflate(R.layout.fragment_action_details_audit_do_collect, container, false);
		
		this.outOfStockButton = (Button) v.findViewById(R.id.btn_outOfStock_skucollect);
		this.validateButton = (Button) v.findViewById(R.id.btn_validate_skucollect);
		this.auditLayout = (LinearLayout) v.findViewById(R.id.actDetAuditDoCollectAuditContentLayout);

		return v;
	}
	
	/**
	 * Get id layout for price field, for topsales
	 * @return idLayoutPrice
	 */
	private int getIdLayoutPrice(){
		int idLayoutPrice = -1;
		
		// Case-insensitive linear scan; if no column is named Price the result is -1, and if
		// several match, HashMap iteration order decides which one is returned.
		for(Integer idLayout : this.mapFieldColumn.keySet()){
			if(this.mapFieldColumn.get(idLayout).equalsIgnoreCase("Price")){
				idLayoutPrice = idLayout;
				break;
			}
		}
		
		return idLayoutPrice;
	}
	
	/**
	 * Add a field to the layoutContent for the audit, differently if it's a checkbox, a combo, edittext
	 * @param layoutContent
	 * @param fieldName
	 * @param fieldColumn, the column affected in the db (sales for example)
	 * @param fieldType, the type affected to the field (CHECK, INT, DOUBLE, DATE) 
	 * @param fieldCombo, if the field is a combo, this is the label defined in the Sections tables
	 * @param defaultValue
	 * @param mandatory
	 * @param minValue
	 * @param maxValue
	 * @param optionalMinMaxValue
	 */
	private void addFieldToLayoutContent(	LinearLayout layoutContent, 
											String fieldName, 
											String fieldColumn, 
											String fieldType, 
											String fieldCombo, 
											String defaultValue, 
											boolean mandatory,
											double minValue,
											double maxValue,
											boolean optionalMinMaxValue){
		
		// Column and type are recorded for every kind of field, keyed by the id its view will
		// receive. Listeners and validators later turn a view id back into a column through these
		// maps.
		this.mapFieldColumn.put(ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition], fieldColumn);
		this.mapFieldType.put(ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition], fieldType);
		
		LinearLayout linLayout;
		
		if(fieldType.equals("CHECK")){
			// If it's a checkbox field
			// We add an inflater layout to add a Checkbox and a TextView
			linLayout = (LinearLayout) this.inflater.inflate(R.layout.audit_field_checkbox, null);
			
			CheckBox cbField = (CheckBox) linLayout.findViewById(R.id.auditFieldCheck);
			TextView tvField = (TextView) linLayout.findViewById(R.id.auditFieldText);
			
			// The checkbox takes the pool id so its change listener can look up its column through
			// mapFieldColumn.
			cbField.setId(ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition]);
			tvField.setText(fieldName +":");
			if(mandatory){
				cbField.setText(fieldName + " (*):");
				// Mandatory ids are appended in display order; validation reports the first
				// failing one in that order.
				this.tableMandatory[this.nbMandatory] = ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition];
				this.nbMandatory++;
			}
			
			// We set the default value if there is one
			Cursor c = this.cr.query(MTAidoo.SkuCollects.CONTENT_URI, new String[] { fieldColumn }, 
					"_id=?", new String[] { currentSkuCollectId + "" }, null);
			
			// Copies the stored value into newValues so an untouched field is written back
			// unchanged on validate. With no current collect nothing matches, and the field starts
			// from the empty default.
			if (c.moveToFirst()) {
				defaultValue = c.getString(0);
				this.newValues.put(fieldColumn, defaultValue);
			}
			c.close();
			
	        // Registered before the initial state is set, so if setChecked below changes the box's
	        // state, the listener also stores the matching "1" or "0".
	        cbField.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        	
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String field = mapFieldColumn.get(buttonView.getId());
					String value = (isChecked) ? "1" : "0";
					newValues.put(field, value);
				}
			});
	        // Only the exact string "1" counts as checked; null, "0" or any other value leaves the
	        // box unchecked.
	        if(defaultValue != null && defaultValue.equals("1")){
	        	cbField.setChecked(true);
	        }else{
	        	cbField.setChecked(false);
	        }
	        
	        if(this.readonly){
	        	cbField.setEnabled(false);
	        }
	        
		}else if(fieldType.equals("COMBO") || fieldType.equals("HLCOMBO")){
			// If it's a combo field
			// We add an inflater layout to add a TextView and a button opening a spinner dialog
			linLayout = (LinearLayout) this.inflater.inflate(R.layout.audit_field_spinner, null);
			
			TextView tvField = (TextView) linLayout.findViewById(R.id.auditFieldText);
			tvField.setText(fieldName +":");
			if(mandatory){
				tvField.setText(fieldName + " (*):");
				this.tableMandatory[this.nbMandatory] = ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition];
				this.nbMandatory++;
			}
			// Group label and display name are kept only for combo fields; comboOnClickListener
			// reads them to build and title the picker.
			this.mapFieldCombo.put(ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition], fieldCombo);
			this.mapFieldName.put(ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition], fieldName);

			Button spiBtnField = (Button) linLayout.findViewById(R.id.auditFieldSpinner);
			spiBtnField.setOnClickListener(this.comboOnClickListener);
			// The click listener reads v.getId() when the button is clicked, so giving the button
			// its pool id after attaching the listener still works.
			spiBtnField.setId(ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition]);
			
			// We set the default value if there is one
			Cursor c = this.cr.query(MTAidoo.SkuCollects.CONTENT_URI, new String[] { fieldColumn }, 
					"_id=?", new String[] { currentSkuCollectId + "" }, null);
			
			if (c.moveToFirst()) {
				defaultValue = c.getString(0);
				this.newValues.put(fieldColumn, defaultValue);
			}
			c.close();
			
			// Set the default value in the spinner if the field isn't empty
			if(defaultValue != null && !defaultValue.equals("")){
				Cursor cLibelle = null;
				
				if(fieldType.equals("HLCOMBO")){
					cLibelle = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, 
							new String[]{"_id"},
							"LabelGroup=? AND ServerId=?",
							new String[]{ fieldCombo, defaultValue},
							"LabelOrder");
				}else if(fieldType.equals("COMBO")){
					cLibelle = cr.query(MTAidoo.Libelle.CONTENT_URI, 
							new String[]{"_id"},
							"Libelle_Objet_intitule=? AND Libelle_Ordre=? AND libelle_objet_type=?",
							new String[]{ fieldCombo, defaultValue, "SKUCHECKCOMBO"},
							"Libelle_Ordre");
				}
				// Stays -1 when no label row matches the stored identifier; the button text is
				// then left unchanged.
				int libId = -1;
				if(cLibelle.moveToFirst()){
					libId = cLibelle.getInt(0);
				}
				cLibelle.close();
				
				if(libId != -1){
					cLibelle = null;
					if(fieldType.equals("HLCOMBO")){
						cLibelle = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, 
								new String[]{"_id", "hlabel as intitule"},
								"_id=?",
								new String[]{libId + ""},
								"LabelOrder");
					}else if(fieldType.equals("COMBO")){
						cLibelle = cr.query(MTAidoo.Libelle.CONTENT_URI, 
								new String[]{"_id", "Libelle_intitule as intitule"},
								"_id=?",
								new String[]{libId + ""},
								"Libelle_Ordre");
					}
					
					// A missing or null label shows as an empty button.
					String value = "";
					if(cLibelle.moveToFirst()){
						value = cLibelle.getString(cLibelle.getColumnIndex("intitule"));
						if(value == null) value = "";
					}
					cLibelle.close();
					spiBtnField.setText(value);
				}
			}
			if(this.readonly){
	        	spiBtnField.setEnabled(false);
	        }
		}else if(fieldType.equals("DATE")){
			// To add something to write date 
			linLayout = (LinearLayout) this.inflater.inflate(R.layout.audit_field_button, null);
			
			// Date fields use a button showing day/month/year, and a picker to change it.
			TextView tvField = (TextView) linLayout.findViewById(R.id.auditFieldText);
			tvField.setText(fieldName +":");
			if(mandatory){
				tvField.setText(fieldName + " (*):");
				this.tableMandatory[this.nbMandatory] = ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition];
				this.nbMandatory++;
			}
			
			Button btnField = (Button) linLayout.findViewById(R.id.auditFieldDate);
			// The pool id lets the click listener and updateDate find this button's column.
			btnField.setId(ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition]);
			// We set the default value if there is one
			Cursor c = this.cr.query(MTAidoo.SkuCollects.CONTENT_URI, new String[] { fieldColumn }, 
					"_id=?", new String[] { currentSkuCollectId + "" }, null);
			
			if (c.moveToFirst()) {
				defaultValue = c.getString(0);
				this.newValues.put(fieldColumn, defaultValue);
			}
			c.close();
			// OnClickListener to launch one date picker
			btnField.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					AidooLog.i(getActivity(), "AIDOO", "ON CLICK DATE !");
					
					// Get date if there are one
					int id = v.getId();
					// The opening date comes from the stored row, not from newValues; the picker
					// therefore starts on the saved date, or on today when the row has none.
					String fieldC = mapFieldColumn.get(id);
					Cursor c = cr.query(MTAidoo.SkuCollects.CONTENT_URI, new String[] { fieldC }, 
							"_id=?", new String[] { currentSkuCollectId + "" }, null);
					
					String currentDate = "";
					if (c.moveToFirst()) {
						currentDate = c.getString(0);
					}
					c.close();
					
					// Set the calendar for the dialog
					Calendar date = Calendar.getInstance();
					if(currentDate != null && !currentDate.equals("")){
						// A value that does not parse falls back to the current time, so the
						// picker always gets a valid calendar.
						date = AidooConstants.MYSQL_TIMESTAMP.getCalendar();
						try {
							date.setTime(AidooConstants.MYSQL_TIMESTAMP.parse(currentDate));
						} catch (ParseException e) {
							e.printStackTrace();
							date = Calendar.getInstance();
						}
					}
					// Writes the opening date into newValues and onto the button before the picker
					// appears, so the field holds that date even before a pick is made.
					updateDate(date.getTime(), id);
					
					DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(), date);
					// The listener carries the button id, so the picked date returns to this
					// button and its column through updateDate.
					dateDialog.setDateDialogFragmentListener(new AuditDateDialogListener(id));
					dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
				}
			});
			// The stored timestamp is reformatted for display; an empty or unparseable value shows
			// today's date, but newValues is not changed here.
			if(defaultValue != null && !defaultValue.equals("")){
				Date d;
				try {
					d = AidooConstants.MYSQL_TIMESTAMP.parse(defaultValue);
				} catch (ParseException e) {
					d = Calendar.getInstance().getTime();
				}
				defaultValue = timeStampButton.format(d);
			}else{
				defaultValue = timeStampButton.format(new Date());
			}
			btnField.setText(defaultValue);
			if(readonly){
				btnField.setEnabled(false);
			}
		}else{
			// We add an inflater layout to add a TextView and an EditText
			linLayout = (LinearLayout) this.inflater.inflate(R.layout.audit_field_edittext, null);
			
			// Every other field type (INT, DOUBLE, EUROCENT, STRING, TEXT and unknown types) gets
			// a label, an optional history button and an EditText.
			TextView tvField = (TextView) linLayout.findViewById(R.id.auditFieldText);
			String textField = fieldName +":";
			
			// We get the mandatory attribut and the min / max value defined in the Sections table
			if(mandatory){
				textField = fieldName + " (*):";
				this.tableMandatory[this.nbMandatory] = ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition];
				this.nbMandatory++;
			}
			// A range is registered only when max is nonzero and neither bound is -1. For example,
			// min 0 and max 50 append " (0.0 - 50.0)" to the label, because doubles are
			// concatenated, and register the range as optional or mandatory.
			if(fieldType.equals("INT") || fieldType.equals("DOUBLE") || fieldType.equals("EUROCENT")){
				if(maxValue != 0 && minValue != -1 && maxValue != -1){
					textField += " (" + minValue + " - " + maxValue + ")";
					if(optionalMinMaxValue){
						this.mapMinMaxOptional.put(ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition], new MinMaxValue(minValue, maxValue));
					}else{
						this.mapMinMaxMandatory.put(ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition], new MinMaxValue(minValue, maxValue));
					}
				}
			}
			tvField.setText(textField);
			
			// Button showing the historic value, a click copies it into the EditText
			Button buttonField = (Button) linLayout.findViewById(R.id.auditFieldButton);
			// The history button takes the auditButtonIds entry at the same position as the
			// EditText's auditIds entry, which is how a click finds the EditText to fill.
			buttonField.setId(ActionDetailsAuditDoCollectFragment.auditButtonIds[this.auditIdsPosition]);
			// Reads the same column from the historic collect; when historicSkuCollectId is -1 no
			// row matches and the button's visibility is left as the layout set it.
			Cursor c = this.cr.query(MTAidoo.SkuCollects.CONTENT_URI, new String[] { fieldColumn }, 
					"_id=?", new String[] { historicSkuCollectId + "" }, null);
			
			if(c.moveToFirst()){
				String value = c.getString(0);
				value = (value == null) ? "" : value.trim();
				if(value.equals("")){
					buttonField.setVisibility(Button.GONE);
				}else{
					buttonField.setText(value);
					buttonField.setVisibility(Button.VISIBLE);
					buttonField.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int id = v.getId();
							setEditTextFromButton(id);
						}
					});
				}
			}
			
			c.close();
			
			EditText etField = (EditText) linLayout.findViewById(R.id.auditFieldEdit);
			etField.setId(ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition]);
			etField.setHint(fieldName);
			// Chooses the keyboard from the field type: INT and DOUBLE/EUROCENT get their own
			// numeric input types, and other types keep the value set first.
			int inputType = 139265;
			if(fieldType.equals("INT"))inputType = 2;
			if(fieldType.equals("DOUBLE") || fieldType.equals("EUROCENT"))inputType = 8194;
			etField.setInputType(inputType);
			
			// We set the default value if there is one
			c = this.cr.query(MTAidoo.SkuCollects.CONTENT_URI, new String[] { fieldColumn }, 
					"_id=?", new String[] { currentSkuCollectId + "" }, null);
			
			// "-1" is treated as no value. After setOutOfStock stores a quantity of -1, reopening
			// the collect shows that field empty and leaves newValues without it.
			if (c.moveToFirst()) {
				String value = c.getString(0);
				if(value != null) value = value.trim();
				if(value != null && !value.equals("-1")){
					defaultValue = value;
					this.newValues.put(fieldColumn, defaultValue);
				}
			}
			c.close();
			etField.setText(defaultValue);
			// Added after setText so filling in the default does not run the watcher; from then on
			// every edit is copied into newValues.
			etField.addTextChangedListener(new DCTextChanged(etField.getId()));
			// Readonly fields are disabled and get no keyboard or focus.
			if(this.readonly){
				etField.setEnabled(false);
				etField.setInputType(InputType.TYPE_NULL);
				etField.setFocusable(false);
			}
		}
		
		// The position advances only after the field is complete, so every map entry above used
		// the same id.
		layoutContent.addView(linLayout);
		this.auditIdsPosition++;
	}
	
	/**
	 * Get the audits informations for the current SKUCollect
	 * Add a title and several field associated to this title for each type of audit
	 */
	private void getAudits(){
		
		SQLiteDatabase sqliteDatabase;
		
		// Columns read from the sections table for each field of a module.
		String[] selection = { "Label", "FieldCombo", "FieldCol", "FieldOptional", "FieldType", 
				"FieldMin", "FieldMax", "FieldMinMaxOptional"};
		
		String sectionsTN = "sections";
		String atlineTN = "atlines";
		String skusTN = "skus";
		
		// Modules assigned to the sku (bit mask) and linked to the atline of the order
		String query2 = "SELECT DISTINCT "+sectionsTN+".ModuleOrder,"+sectionsTN+".ModuleName"+
				" FROM "+sectionsTN+" " +
				"INNER JOIN "+skusTN+" " +
				"ON "+skusTN+"._id = ? " +
						" AND (1<< "+sectionsTN+".ModuleOrder & "+skusTN+".modasg ) = 1<< ModuleOrder " +
				"INNER JOIN "+atlineTN+" " +
				"ON "+atlineTN+".serverId = ? " +
						"AND "+atlineTN+".targetid = "+sectionsTN+".SectionOrdre";

		// The query keeps a module only if its bit is set in the sku's modasg mask and its
		// SectionOrdre is the order's ATLine target. For example, modasg 5 (binary 101) passes
		// ModuleOrder 2, since 4 & 5 = 4, but not ModuleOrder 1, since 2 & 5 = 0.
		sqliteDatabase = MTAidooProvider.getDBHandler(getActivity());
		
		// The two placeholders are bound in order: the sku id, then the ATLine server id.
		Cursor tabs = sqliteDatabase.rawQuery(query2, new String[]{String.valueOf(currentSKUId), String.valueOf(idATLine)});
		// Tabs represent the several modules, we begin to retrieve their names to display one tab for each
		if (tabs.moveToFirst()) {
			do {
				
				// Get name of the current tab
				String tabName = tabs.getString(tabs.getColumnIndex("ModuleName"));
				
				// Get information for the current tab
				int tabOrder = tabs.getInt(tabs.getColumnIndex("ModuleOrder"));
				
				LinearLayout tableContent = (LinearLayout) this.inflater.inflate(R.layout.audit_tabs, null);
				TextView tvTabName = (TextView) tableContent.findViewById(R.id.auditTabsText);
				LinearLayout layoutContent = (LinearLayout) tableContent.findViewById(R.id.auditTabsContent);
				
				// Module titles appear only when there are several modules; a single module hides
				// its title, and its background is cleared to transparent (color 0).
				if(tabs.getCount() > 1){
					tvTabName.setText(tabName);
				}else{
					tvTabName.setVisibility(View.GONE);
					layoutContent.setBackgroundColor(0);
				}
				
				// We retrieve detailed information for the current tab
				Cursor cContent = this.cr.query(MTAidoo.Sections.CONTENT_URI, selection, "ModuleOrder=?", 
						new String[] { tabOrder + "" }, "ModuleOrder ASC, FieldOrder ASC");
				
				if (cContent.moveToFirst()) {
					do {
						String fieldName = cContent.getString(cContent.getColumnIndex("Label"));
						String fieldColumn = cContent.getString(cContent.getColumnIndex("FieldCol"));
						String fieldType = cContent.getString(cContent.getColumnIndex("FieldType"));
						String fieldCombo = cContent.getString(cContent.getColumnIndex("FieldCombo"));
						// Fields are mandatory when FieldOptional is "no", compared
						// case-insensitively; any other value makes them optional.
						boolean mandatory = cContent.getString(cContent.getColumnIndex("FieldOptional")).equalsIgnoreCase("no");
						String defaultValue = "";
						double minValue = cContent.getDouble(cContent.getColumnIndex("FieldMin"));
						double maxValue = cContent.getDouble(cContent.getColumnIndex("FieldMax"));
						// Decides whether the field's range goes into the optional map or the
						// mandatory one.
						boolean optionalMinMax = cContent.getString(cContent.getColumnIndex("FieldMinMaxOptional")).equalsIgnoreCase("yes");
						addFieldToLayoutContent(layoutContent, fieldName , fieldColumn, fieldType, fieldCombo, defaultValue, mandatory, minValue, maxValue, optionalMinMax);
						
						// Get reference to the first editText
						if(this.editTextForFocus == null && cContent.isFirst() && 
								(fieldType.equals("DOUBLE") || 
								fieldType.equals("INT") || 
								fieldType.equals("EUROCENT") ||
								fieldType.equals("STRING") ||
								fieldType.equals("TEXT"))){
							// Set from the first section whose first field is a text or numeric
							// input. auditIds[auditIdsPosition - 1] is the id of the field just added.
							this.editTextForFocus = (EditText) layoutContent.findViewById(ActionDetailsAuditDoCollectFragment.auditIds[this.auditIdsPosition - 1]);
						}
					} while (cContent.moveToNext());
				}
				// Each module block is added to the dialog even if no section row matched it.
				cContent.close();
				auditLayout.addView(tableContent);
			} while (tabs.moveToNext());
		} else {
			AidooLog.i(getActivity(), "AIDOO", "no audit founds for this product : " + currentSKUId + "/" + idShop +"/"+idATLine);
		}
		tabs.close();
		sqliteDatabase.close();
		// The keyboard is only raised for editable collects.
		if (!this.readonly) {
			requestFocusForEditText();
		}
	}
	
	/**
	 * The first text or numeric field that opens a module, or null if no module starts with one;
	 * used to focus it and to find a window token for hiding the keyboard.
	 */
	private EditText editTextForFocus;
	
	/**
	 * Focus the first edittext and show keyboard
	 */
	private void requestFocusForEditText(){
		
		AidooLog.i(getActivity(), "AIDOO","requestFocusForEditText()");
		
		// Without a suitable field nothing is focused and the keyboard is not forced open.
		if ( this.editTextForFocus != null ) {
			this.editTextForFocus.requestFocus();
			
			InputMethodManager imm;
			// Forces the soft keyboard visible for the activity window, then asks for it on the
			// focused field.
			getActivity()
				.getWindow()
				.setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput( this.editTextForFocus, 0 );
		}
	}
	
	/**
	 * Hide the keyboard when the activity is minimized
	 */
	private void hideKeyboard(){
		AidooLog.i(getActivity(), "AIDOO","hideKeyboard()");
		getActivity()
			.getWindow()
			.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		InputMethodManager imm;
		imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft input mode is set even when there is no field to take a window token from.
		if ( this.editTextForFocus != null ) {
			imm.hideSoftInputFromWindow( this.editTextForFocus.getWindowToken(), 0 );
		}
	}
	
	/**
	 * Finds the collect row for this sku, action and order and keeps its id in
	 * currentSkuCollectId, or -1 if none exists. In topsales mode, it also finds the newest
	 * collect of the same sku in the same shop under another action and keeps it in
	 * historicSkuCollectId.
	 */
	public void getCurrentSKUCollect() {

		// SKU COLLECT

		Cursor cursorSKUCollect = this.cr
				.query(  	MTAidoo.SkuCollects.CONTENT_URI,
							null, 
							"TargetId = ? AND ShopCollectID = ? AND OrderId = ?",
							new String[] {
									this.currentSKUId + "", 
									this.idAction + "", 
									idOrder + "" }, 
							null);

		// With several matching rows, only the first one returned is used.
		if (cursorSKUCollect.moveToFirst()) {
			this.currentSkuCollectId = cursorSKUCollect.getInt(cursorSKUCollect.getColumnIndex("_id"));
		}
		cursorSKUCollect.close();
		
		// The historic collect is only needed in topsales mode, where it supplies the history
		// buttons and the reference price for the price checks.
		if(isTopsales){
			// HISTORIC SKUCOLLECT
			String query2 = 
					"SELECT _id FROM skucollects " +
							"WHERE cid = ? " +
									"AND ShopCollectID <> ? " +
									"AND TargetId = ? ORDER BY skucollects.CollectTime DESC";
			SQLiteDatabase sqliteDatabase;
			sqliteDatabase = MTAidooProvider.getDBHandler(getActivity());
			// Bound in order: shop id to cid, action id to the excluded ShopCollectID, sku id to
			// TargetId; ordering by CollectTime descending makes the first row the most recent.
			Cursor cursorHistoricSKUCollect = sqliteDatabase.rawQuery(query2,
					new String[] { this.idShop+"", this.idAction + "", this.currentSKUId+""});
			if (cursorHistoricSKUCollect.moveToFirst()) {
				this.historicSkuCollectId = cursorHistoricSKUCollect.getLong(0);
				AidooLog.i(getActivity(), "aidoo", "found an historicSkuCollectId = " + this.historicSkuCollectId);
			}
			cursorHistoricSKUCollect.close();
			sqliteDatabase.close();
		}
		

	}
	
	/* **********************************************************************************************
	 * 															CALLBACK METHODS
	 * *********************************************************************************************/
	/**
	 * Listener for combo buttons, opens a spinner dialog to pick a value
	 */
	private View.OnClickListener comboOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			
			// We retrieve information about the button clicked
			String fieldColumn = mapFieldColumn.get(v.getId());
			final String fieldType = mapFieldType.get(v.getId());
			String fieldCombo = mapFieldCombo.get(v.getId());
			
			// We get the current value set for this button
			// We are looking if there's a new value, if not we get the old one 
			String oldComboValue = "" + newValues.getAsInteger(fieldColumn);
			
			Cursor c = null;
			// Check if there is an old value to set the spinner
			if(oldComboValue == null || oldComboValue.equals("")){
				oldComboValue = "";
				// If there isn't any new values, we look for them in skucollect table
				c = cr.query(MTAidoo.SkuCollects.CONTENT_URI, new String[]{ fieldColumn }, 
						"_id=?", new String[]{ currentSkuCollectId + "" }, null );
				
				if(c.moveToFirst()){
					oldComboValue = c.getString(0);
				}
				c.close();
			}
		
			CursorLoader cursorLoader = null;
			int position = -1;
			
			// Lists the group's entries with their identifier aliased as identifier, so both combo
			// types can be searched the same way.
			if(fieldType.equals("HLCOMBO")){
				c = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, 
						new String[]{"_id", "ServerId as identifier", "hlabel"},
						"LabelGroup=?", 
						new String[]{fieldCombo}, 
						"LabelOrder");
			}else if(fieldType.equals("COMBO")){
				c = cr.query(MTAidoo.Libelle.CONTENT_URI, 
						new String[]{"_id", "Libelle_Ordre as identifier", "Libelle_intitule"},
						"Libelle_Objet_intitule=? AND libelle_objet_type=?", 
						new String[]{ fieldCombo, "SKUCHECKCOMBO"}, 
						"Libelle_Ordre");
			}

			// Find the position of the current value in the list
			if(c.moveToFirst()){
				int i = 0;
				do{
					int identifier = c.getInt(c.getColumnIndex("identifier"));
					if(oldComboValue.equals(identifier + ""))position = i;
					i++;
				}while(c.moveToNext() && position == -1);
			}
			c.close();
			
			// The loader aliases the label column as intitule, which is the display column passed
			// to the spinner dialog.
			if(fieldType.equals("HLCOMBO")){
				cursorLoader = new CursorLoader(
						getActivity(), 
						MTAidoo.HierarchyLabel.CONTENT_URI, 
						new String[]{"_id", "ServerId", "hlabel as intitule"}, 
						"LabelGroup LIKE ?", 
						new String[]{fieldCombo}, 
						"LabelOrder");
			}else if(fieldType.equals("COMBO")){
				cursorLoader = new CursorLoader(
						getActivity(), 
						MTAidoo.Libelle.CONTENT_URI, 
						new String[]{"_id", "Libelle_Ordre", "Libelle_intitule as intitule"}, 
						"Libelle_Objet_intitule=?", 
						new String[]{fieldCombo}, 
						"Libelle_Ordre");
			}
			
			String prompt = mapFieldName.get(v.getId());
			AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment.newInstance(1, prompt);
			spinnerDialog.setCursorLoader(cursorLoader, "intitule");

			// The picker reports the chosen row _id and the calling button id; the listener maps
			// the _id back to the stored identifier.
			AidooSpinnerDialogFragment.SpinnerDialogFragmentListener asdfl = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener() {
				
				@Override
				public void onItemClick(int id, int callerId) {
					String fieldType = mapFieldType.get(callerId);
					String field = mapFieldColumn.get(callerId);
					updateButtonSpinner(callerId, id);
					// A cleared choice is stored as -1, which isMandatoryFieldOk treats as empty
					// for combo fields.
					if(id == -1){
						newValues.put(field , -1);
					}else{
						Cursor c = null;
						if(fieldType.equals("HLCOMBO")){
							c = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, 
								new String[]{"ServerId"}, 
								"_id=?",
								new String[]{ id + "" }, null);
						}else if(fieldType.equals("COMBO")){
							c = cr.query(MTAidoo.Libelle.CONTENT_URI, 
									new String[]{"Libelle_Ordre"}, 
									"_id=?",
									new String[]{ id + "" }, null);
						}
						// If the row is not found or the column is unknown, newValues keeps its
						// previous value.
						if(c.moveToFirst()){
							int ordre = c.getInt(0);
							if(field != null){
								newValues.put(field , ordre);
							}
						}
						c.close();
					}
				}
			};
			
			// Passing the button id lets one listener serve any combo button.
			spinnerDialog.setSpinnerDialogFragmentListener(asdfl, v.getId());
			// Preselects the current value when it was found in the list.
			if(position != -1){
				int[] positions = new int[1];
				positions[0] = position;
				spinnerDialog.setSelectedItemsPositions(positions);
			}
			spinnerDialog.show(getActivity().getSupportFragmentManager(), "spinnerPicker");
		}
	};
	
	/**
	 * Remembers which date button opened the picker, because one picker listener class serves
	 * every date field.
	 */
	private class AuditDateDialogListener implements DateDialogFragment.DateDialogFragmentListener {
		
		private int viewId = -1;
		
		public AuditDateDialogListener(int viewId){
			this.viewId = viewId;
		}
		
		@Override
		public void dateDialogFragmentDateSet(Calendar date) {
			Date d = date.getTime();
			updateDate(d, this.viewId);
		}
	}
	
	/**
	 * Interface to work with date events
	 * 
	 */
	public interface DCDateListener {
		/**
		 * Receives a chosen date together with the id of the view it belongs to.
		 */
		public void onDateButtonClicked(Calendar date, int viewId);
	}
	
	/**
	 * Update the date informations
	 * @param d
	 * @param idDateReceive
	 */
	private void updateDate(Date d, int idDateReceive) {
		// Stores the date in MYSQL_TIMESTAMP format under the button's column and shows it as
		// day/month/year on the button with the given id.
		String field = mapFieldColumn.get(idDateReceive);
		newValues.put(field, AidooConstants.MYSQL_TIMESTAMP.format(d));
		Button btnDate = (Button) this.auditLayout.findViewById(idDateReceive);
		btnDate.setText(timeStampButton.format(d));
	}
	
	/**
	 * Methods to known if a field is ok or not
	 * An mandatory field is ok if there is a filling value
	 * @return the id of the first invalid field, 0 if all fields are ok
	 */
	private int isMandatoryFieldOk(){
		
		// First pass, over every field and not only mandatory ones: a EUROCENT value must be 1 to
		// 4 digits with an optional dot and 1 or 2 decimals.
		for(Integer idMand : this.mapFieldColumn.keySet()){
			String field = this.mapFieldColumn.get(idMand);
			String value = this.newValues.getAsString(field);
			
			if(this.mapFieldType.get(idMand).equals("EUROCENT")){
				
				AidooLog.i(getActivity(), "AIDOO", "value = " + value + " / " + this.mapFieldType.get(idMand));
				// For example "12.5" and "1234.56" pass, while "12345", "1,5" and "3." fail. A
				// field with no value at all skips this check.
				if(value != null && !value.toString().matches("(\\d){1,4}(\\.(\\d){1,2})?")){
					return idMand;
				}
			}
		}
		
		// Second pass, over mandatory fields in display order; it stops at the first failing one.
		for(int i = 0; i < this.nbMandatory; i++){
			int idMand = this.tableMandatory[i];
			String field = this.mapFieldColumn.get(idMand);
			String value = this.newValues.getAsString(field);
			String type = this.mapFieldType.get(idMand);
			
			// Each visited field first gets its default background back, clearing any red left by
			// an earlier attempt; fields after the first failing one keep their old background.
			if(	type.equals("DOUBLE") ||
				type.equals("INT") || 
				type.equals("EUROCENT") || 
				type.equals("STRING") || 
				type.equals("TEXT")){
				((EditText)this.auditLayout.findViewById(idMand)).setBackgroundResource(android.R.drawable.edit_text);
			}else if(type.equals("DATE")){
				((Button)this.auditLayout.findViewById(idMand)).setBackgroundResource(android.R.drawable.btn_default);
			}else if(type.equals("HLCOMBO") || type.equals("COMBO")){
				((Button)this.auditLayout.findViewById(idMand)).setBackgroundResource(android.R.drawable.btn_default);
			}else{
				AidooLog.i(getActivity(), "AIDOO", "what type it was ? " + type);
			}
			
			// A mandatory field with no value in newValues, or an empty one, fails.
			if(value == null || value.equals("")){
				return idMand;
			}
			// -1 marks a cleared combo choice, so it fails as well.
			if((type.equals("HLCOMBO") || type.equals("COMBO")) &&	value.equals("-1")){
				return idMand;
			}
			
			// For a Price field whose historic value parses to a nonzero number, the new value
			// must also parse as a number; otherwise this block does not reject it.
			if(field.equalsIgnoreCase("Price")){
				Cursor c = cr.query(MTAidoo.SkuCollects.CONTENT_URI, new String[]{ field }, "_id=?", new String[]{ this.historicSkuCollectId + "" }, null);
				if(c.moveToFirst()){
					double oldPrice = 0.0;
					try{
						String oldValue = c.getString(0);
						oldPrice = Double.parseDouble(oldValue);
					}catch(NumberFormatException nfe){}
					
					if(oldPrice != 0.0){
						double newPrice;
						try{
							newPrice = Double.parseDouble(value);
						}catch(NumberFormatException nfe){
							c.close();
							return idMand;
						}
						AidooLog.i(getActivity(), "aidoo", "old price = " + oldPrice + " new price = " + newPrice);
					}
				}
				c.close();
			}
			
			// A facing count must parse as a number, and a nonzero count must lie in [0, 1000):
			// 999 passes, while 1000 and -5 fail.
			if(field.equalsIgnoreCase("NbrFacing")){
				Double oldnbrFacing = 0.0;
				Double newnbrFacing;
				try{
					newnbrFacing = Double.parseDouble(value);
				}catch(NumberFormatException nfe){
					return idMand;
				}
				if(newnbrFacing != 0.0 && (newnbrFacing < 0 || newnbrFacing >= 1000)){
					return idMand;
				}
			}
		}
		// 0 means every check passed; view ids from R are never 0, so it cannot be confused with a
		// field id.
		return 0;
	}
	
	/**
	 * Set text from button to the matching EditText
	 * @param id
	 */
	private void setEditTextFromButton(int id){
		// Finds the index of the clicked history button; the EditText at the same index in
		// auditIds receives its text.
		for(int i = 0; i < ActionDetailsAuditDoCollectFragment.auditButtonIds.length; i++){
			if(id == ActionDetailsAuditDoCollectFragment.auditButtonIds[i]){
				Button b = (Button) this.auditLayout.findViewById(id);
				EditText e = (EditText) this.auditLayout.findViewById(ActionDetailsAuditDoCollectFragment.auditIds[i]);
				
				// Setting the text runs the EditText's DCTextChanged watcher, which copies the
				// value into newValues.
				e.setText(b.getText());
				break;
			}
		}
	}
	
	/**
	 * Set product out of stock
	 * Set quantity to -1 and clear the promo field
	 */
	private void setOutOfStock(){
		// Marks the product out of stock without saving; the values reach the database only when
		// the collect is validated.
		this.outOfStockButton.setSelected(true);
		
		for(int i : this.mapFieldColumn.keySet()){
			String s = this.mapFieldColumn.get(i);
			// Setting "-1" goes through the quantity field's watcher into newValues.
			if(s.equalsIgnoreCase("quantity")){
				((EditText) this.auditLayout.findViewById(i)).setText("-1");
			}
			// The promo combo is cleared, disabled so it cannot be picked again, and set to -1
			// directly because a button has no text watcher.
			if(s.equalsIgnoreCase("promo")){
				Button spinner = (Button) this.auditLayout.findViewById(i);
				
				spinner.setText("");
				spinner.setEnabled(false);
				newValues.put(s, -1);
			}
		}
	}
	
	/**
	 * Min / max bounds of a numeric field
	 * 
	 */
	private class MinMaxValue {
		
		private double min;
		private double max;
		
		public MinMaxValue(double min, double max) {
			this.min = min;
			this.max = max;
		}
		
		public double getMin(){
			return this.min;
		}
		
		public double getMax(){
			return this.max;
		}
	}
	
	/**
	 * Test min / max value
	 * @return true if all min max value in the tab are OK
	 */
	private boolean isAllMinMaxValueOk(){
		
		// Checks the fields' current text, not newValues, and returns false at the first field
		// outside its range.
		if(!this.mapMinMaxMandatory.isEmpty()){
			for(Integer idMinMax : this.mapMinMaxMandatory.keySet()){
				EditText etField = (EditText) this.auditLayout.findViewById(idMinMax);
				// Resets to a transparent background before checking, so a field corrected since
				// the last attempt loses its red.
				etField.setBackgroundColor(0);
				double value;
				try{
					value = Double.parseDouble(etField.getText().toString());
				}catch(NumberFormatException nfe){
					// Text that does not parse, including an empty field, is not range-checked.
					continue;
				}
				
				MinMaxValue minMax = this.mapMinMaxMandatory.get(idMinMax);
				double min = minMax.getMin();
				double max = minMax.getMax();
				
				// Bounds are inclusive: with min 0 and max 50, the values 0 and 50 pass and 50.5
				// fails.
				if(value < min || value > max){
					etField.setBackgroundColor(Color.RED);
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Validate the collect for the current SKU
	 * Check if the mandatory fields are ok, if there is a value for mandatory ones
	 * For topsales, the price is compared with the historic collect
	 */
	private void validateCollect() {
		
		// We check that mandatory fields are ok, for topsales the price must stay within x100 / /100 of the historic price
		int returnValue = this.isMandatoryFieldOk();
		// A failing field is turned red according to its type, and the method returns without
		// saving.
		if (returnValue != 0) {
			String type = this.mapFieldType.get(returnValue);
			if(	type.equals("DOUBLE") ||
				type.equals("INT") || 
				type.equals("EUROCENT") || 
				type.equals("STRING") || 
				type.equals("TEXT")){
				((EditText)this.auditLayout.findViewById(returnValue)).setBackgroundColor(Color.RED);
			}else if(type.equals("DATE")){
				((Button)this.auditLayout.findViewById(returnValue)).setBackgroundColor(Color.RED);
			}else if(type.equals("HLCOMBO") || type.equals("COMBO")){
				((Button)this.auditLayout.findViewById(returnValue)).setBackgroundColor(Color.RED);
			}else{
				AidooLog.i(getActivity(), "AIDOO", "what type it was ? " + type);
			}

			Vibrator v = (Vibrator) getActivity()
					.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibration pattern of alternating off and on durations in milliseconds; -1 means it
			// plays once.
			v.vibrate(new long[] { 0, 200, 100, 200, 100, 200, 100 }, -1);
			return;
		}else{
			// In topsales mode, the range check is replaced by a check of the price against the
			// historic one.
			if(this.isTopsales){
				String asString = this.newValues.getAsString("Price");
				double encodedPrice = 0.0;
				try{
					encodedPrice = Double.parseDouble(asString);
				}catch(NumberFormatException nfe){}
				
				// If topsales & if we want to change the price
				if(encodedPrice != 0.0){
					// Get price from last collect 
					Cursor c  = cr.query(MTAidoo.SkuCollects.CONTENT_URI, new String[]{ "Price" }, "_id=?", new String[]{ this.historicSkuCollectId + "" }, null);
					if(c.moveToFirst()){
						double oldCollectPrice = c.getDouble(c.getColumnIndex("Price"));

						// The new price must stay strictly between one hundredth and a hundred
						// times the old one; with an old price of 2.0, any value from 200 upward
						// or at most 0.02 is refused. An empty or zero new price, or an old price
						// of 0, skips the check.
						if(oldCollectPrice != 0){
							if(encodedPrice >= (oldCollectPrice*100) || encodedPrice <= (oldCollectPrice/100)){
								if(this.topsalesIdLayoutPrice != -1){
									((EditText) this.auditLayout.findViewById(this.topsalesIdLayoutPrice)).setBackgroundColor(Color.RED);
								}
								Vibrator v = (Vibrator) getActivity()
										.getSystemService(Context.VIBRATOR_SERVICE);
								v.vibrate(new long[] { 0, 200, 100, 200, 100, 200, 100 }, -1);
								c.close();
								return;
							}
						}
					}
					c.close();
				}
			}else if(!isAllMinMaxValueOk()){
				Vibrator v = (Vibrator) getActivity()
						.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(new long[] { 0, 200, 100, 200, 100, 200, 100 }, -1);
				return;
			}
		}
		
		// The key columns are written on every save, on top of the field values gathered in
		// newValues.
		this.newValues.put("TargetId", this.currentSKUId);
		this.newValues.put("CollectTime", MTUtils.getDateTime());
		this.newValues.put("OrderId", this.idOrder);
		this.newValues.put("cid",this.idShop );
		this.newValues.put("ShopCollectID", this.idAction);
		
		// An existing row is updated in place; otherwise a row is inserted and its id, taken from
		// the returned URI, is kept so a later save updates it.
		if(this.currentSkuCollectId != -1){
			this.cr.update(MTAidoo.SkuCollects.CONTENT_URI, this.newValues, "_id=?", new String[]{ this.currentSkuCollectId + "" });
			AidooLog.i(getActivity(), "AIDOO", "skuCollect updated " + this.currentSkuCollectId + " / " + this.newValues.toString());
		}else{
			Uri uriIns = cr.insert(MTAidoo.SkuCollects.CONTENT_URI, this.newValues);
			this.currentSkuCollectId = Integer.parseInt(uriIns.getLastPathSegment());
		}
		
		// Reached only after the row has been written.
		finishCurrentCollect();
	}
	
	/**
	 * Notify the owning activity that the current collect is finished
	 */
	private void finishCurrentCollect(){
		oadadcl.finishCurrentCollect();
	}
	
	/**
	 * Hide the keyboard when the fragment is on stop
	 */
	@Override
	public void onStop() {
		// The keyboard is only hidden for editable collects, matching where it was raised.
		if(!this.readonly){
			hideKeyboard();
		}
		super.onStop();
	}
	
	/**
	 * Update the button spinner to the right value
	 * Get value from the db for the id passed
	 * @param viewId
	 * @param id
	 */
	private void updateButtonSpinner(int viewId, int id){
		// Looks up the label of the row with the given _id in the table that matches the field's
		// type and shows it on the button.
		String fieldType = this.mapFieldType.get(viewId);
		Cursor cLibelle = null;
		if(fieldType.equals("HLCOMBO")){
			cLibelle = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, 
				new String[]{"_id", "hlabel as intitule"}, 
				"_id=?",
				new String[]{ id + "" }, "LabelOrder");
		}else if(fieldType.equals("COMBO")){
			cLibelle = cr.query(MTAidoo.Libelle.CONTENT_URI, 
					new String[]{"_id", "Libelle_intitule as intitule"}, 
					"_id=?",
					new String[]{ id + "" }, "Libelle_Ordre");
		}
		String value = "";
		// An id with no row, such as -1 from a cleared choice, leaves the button with empty text.
		if(cLibelle.moveToFirst()){
			value = cLibelle.getString(cLibelle.getColumnIndex("intitule"));
			if(value == null) value = "";
		}
		cLibelle.close();
		
		Button btn = (Button) this.auditLayout.findViewById(viewId);
		btn.setText(value);
	}
	
	/**
	 * TextWatcher storing the typed value and highlighting values out of range
	 *
	 */
	private class DCTextChanged implements TextWatcher{
		
		/**
		 * Pool id of the EditText being watched, used to look up its column and type.
		 */
		private int idField;
		
		public DCTextChanged(int id){
			this.idField = id;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String field = mapFieldColumn.get(this.idField);
			String fieldType = mapFieldType.get(this.idField);
			// In topsales mode only the Price field is checked, and it is checked against the
			// historic price, not against configured ranges.
			if(isTopsales){
				if((fieldType.equals("INT") || fieldType.equals("DOUBLE") || fieldType.equals("EUROCENT")) && field.equals("Price")){
					if(topsalesIdLayoutPrice != -1){
						EditText et = (EditText) auditLayout.findViewById(topsalesIdLayoutPrice);
						et.setBackgroundResource(R.drawable.edittext_orange);
						String s1 = s.toString();
						double encodedPrice = 0.0;

						try{
							encodedPrice = Double.parseDouble(s1);
						}catch(NumberFormatException nfe){}

						if(encodedPrice != 0.0){
							Cursor c = cr.query(MTAidoo.SkuCollects.CONTENT_URI, new String[]{"Price"}, "_id=?", new String[]{ historicSkuCollectId + "" }, null);
							if(c.moveToFirst()){
								double oldCollectPrice = c.getDouble(c.getColumnIndex("Price"));
								if(oldCollectPrice != 0){
									// Uses a factor of 90 while typing. With an old price of 2.0,
									// a value from 180 upward or at most about 0.022 turns red;
									// other values keep the orange background set above.
									if(encodedPrice >= (oldCollectPrice*90) || encodedPrice <= (oldCollectPrice/90)){
										et.setBackgroundColor(Color.RED);
									}
								}
							}
							c.close();
						}
					}
				}
			}else if((fieldType.equals("INT") || fieldType.equals("DOUBLE") || fieldType.equals("EUROCENT"))){
				// Outside topsales mode, any edit of a numeric field rechecks every optional
				// range, not only the edited field; red here never blocks saving.
				if(!mapMinMaxOptional.isEmpty()){
					for(Integer idMinMax : mapMinMaxOptional.keySet()){
						EditText etField = (EditText) auditLayout.findViewById(idMinMax);
						etField.setBackgroundResource(R.drawable.edittext_orange);
						double value;
						try{
							value = Double.parseDouble(etField.getText().toString());
						}catch(NumberFormatException nfe){
							continue;
						}
						
						MinMaxValue minMax = mapMinMaxOptional.get(idMinMax);
						double min = minMax.getMin();
						double max = minMax.getMax();
						
						if(value < min || value > max){
							etField.setBackgroundColor(Color.RED);
						}
					}
				}
			}
			
			// The raw text is stored in newValues on every edit, whatever the checks above found.
			newValues.put(field, s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}
	
}
