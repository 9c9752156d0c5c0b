/*
 * Edits the barcode and category filters for a parts or activities list and stores them in the
 * "ConfigPrefs" shared preferences. The isActivity argument selects which pair of preference keys
 * is used, so parts and activities keep separate filters. onActivityCreated opens the preferences
 * and fills the fields, and the click handlers that write to them can only run after that. A
 * category is saved as soon as it is picked in the spinner dialog, while the barcode is saved on
 * OK. OK and reset then tell the target list fragment to reload and close this dialog.
 */
package com.zalvezo.aidoo.UI.activites_parts;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

public class ActionDetailsActivitesPartsSearchFiltersDialogFragment extends DialogFragment {
	/**
	 * SQL fragments that each begin with AND and carry one placeholder, to be appended to an
	 * existing WHERE clause on the skus table. The LIKE ones accept wildcard patterns in their
	 * argument.
	 */
	public static final String SELECT_BARCODE_RESTRICITON = " AND skus.barcode LIKE ?";
	public static final String SELECT_CATEGORY2_RESTRICTION = " AND skus.category2 = ?";
	public static final String SELECT_EXTID_RESTRICITON = " AND skus.externalId LIKE ?";
	private EditText barcodeEditText;
	private Button okButton;
	private Button cancelButton;
	private Button categorySpinner;
	private ImageButton resetFiltersButton;

	// default values for the config
	private String filterBarCode = "CONFIG_FILTER_PARTS_BARCODE";
	private String filterCategory = "CONFIG_FILTER_PARTS_CATEGORY";

	private boolean isActivity = false;

	/**
	 * Puts isActivity in the arguments so the flag survives fragment recreation. The caller must
	 * also set the list fragment as target, since OK and reset cast getTargetFragment and call it.
	 */
	static ActionDetailsActivitesPartsSearchFiltersDialogFragment newInstance(boolean isActivity) {
		Bundle args = new Bundle();
		args.putBoolean("isActivity", isActivity);
		ActionDetailsActivitesPartsSearchFiltersDialogFragment f = new ActionDetailsActivitesPartsSearchFiltersDialogFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Do not present a title for this fragment
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Aidoo_Dialog);
		
		// Read in onCreate, before onActivityCreated and the click handlers use the keys.
		isActivity = getArguments().getBoolean("isActivity", false);
		if (isActivity) {
			// activity
			filterBarCode = "CONFIG_FILTER_ACTIVITES_BARCODE";
			filterCategory = "CONFIG_FILTER_ACTIVITES_CATEGORY";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_action_details_activityparts_search_filter_dialog, container,
				false);

		// recovery of UI component and setting onClickListeners
		barcodeEditText = (EditText) v.findViewById(R.id.actDetPartsSearchFilterBarcodeEditText);
		resetFiltersButton = (ImageButton) v.findViewById(R.id.actDetPartsSearchFilterTitleResetFilterButton);
		resetFiltersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetFiltersButtonClick();
			}
		});
		okButton = (Button) v.findViewById(R.id.actDetPartsSearchFilterBtnPositive);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okButtonClick();
			}
		});
		cancelButton = (Button) v.findViewById(R.id.actDetPartsSearchFilterBtnNegative);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelButtonClick();
			}
		});
		
		categorySpinner = (Button) v.findViewById(R.id.actDetPartsSearchFilterCategorySpinner);
		
		// Opens a single-choice picker of top-level categories (parentId -1) for the current
		// context, with the stored category preselected.
		categorySpinner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// -1 is the no-category value. Reset also writes it, and the button shows blank
				// for it.
				long oldValue = configPrefs.getLong(filterCategory, -1);

				int position=-1;
				SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());
				Cursor cursorHL;
				if(isActivity==true){
					cursorHL = sqliteDB.rawQuery(
							"SELECT hierarchylabels.ServerId as _id,hierarchylabels.hlabel FROM hierarchylabels WHERE hierarchylabels.LabelContext = ? AND hierarchylabels.LabelGroup = ? AND parentId = -1",
							ActionDetailsActivitesPartsFragment.SELECT_PARAMETERS_CATEGORY_ACTIVITES);
				}
				else{
					cursorHL = sqliteDB.rawQuery(
							"SELECT hierarchylabels.ServerId as _id,hierarchylabels.hlabel FROM hierarchylabels WHERE hierarchylabels.LabelContext = ? AND hierarchylabels.LabelGroup = ? AND parentId = -1",
							ActionDetailsActivitesPartsFragment.SELECT_PARAMETERS_CATEGORY_PARTS);			
				}
				// Finds the row index of the stored category. For example, with rows of ids 10, 42
				// and 57 and a stored 42, the loop stops with position 1. position stays -1 when
				// nothing is stored or the id is not among the rows.
				int i=0;
				if (cursorHL.moveToFirst()) {
					do {
						long serverId = cursorHL.getLong(cursorHL.getColumnIndex("_id"));
						String hLabel = cursorHL.getString(cursorHL.getColumnIndex("hlabel"));
						Log.i("aidoo","serverId = "+serverId+" / "+hLabel+" iteration = "+i);
						if(serverId==oldValue){
							position=i;
							break;
						}
						i++;
					} while (cursorHL.moveToNext());
				}
				cursorHL.close();
				
				String[] selectParameters;
				if(isActivity==true){
					selectParameters = ActionDetailsActivitesPartsFragment.SELECT_PARAMETERS_CATEGORY_ACTIVITES;			
				}
				else{
					selectParameters = ActionDetailsActivitesPartsFragment.SELECT_PARAMETERS_CATEGORY_PARTS;
				}
				
				// The picker loads the same query with the same arguments, so its row order
				// matches the index computed above.
				SQLiteCursorLoader sqlcoder = new SQLiteCursorLoader(getActivity(), "SELECT hierarchylabels.ServerId as _id,hierarchylabels.hlabel FROM hierarchylabels WHERE hierarchylabels.LabelContext = ? AND hierarchylabels.LabelGroup = ? AND parentId = -1", selectParameters);
				AidooSpinnerDialogFragment orderStatusDialog = AidooSpinnerDialogFragment.newInstance(1,getString(R.string.category1));
				orderStatusDialog.setSQLiteCursorLoader(sqlcoder, "hlabel");
				// The chosen id is stored and shown at once, so cancelling this filter dialog
				// afterwards keeps the category.
				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener() {
					@Override 
					public void onItemClick(int id, int callerId) {											
						updateButtonSpinner(id);
						configPrefsEditor.putLong(filterCategory, id);
						PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity()).savePreferences(configPrefsEditor, false);
					}
				};		
				// v here is the category button, so its id is passed as the caller id.
				orderStatusDialog.setSpinnerDialogFragmentListener(listener, v.getId());
				if(position!=-1){
					// preselect the stored category in the list
					int[] orderStatusSelectedIndex = new int[1];
					orderStatusSelectedIndex[0] = position;
					
					orderStatusDialog.setSelectedItemsPositions(orderStatusSelectedIndex);
				}
				orderStatusDialog.show(getActivity().getSupportFragmentManager(), "spinnerPicker");
			
			}
		});
		return v;
	}
	
	/**
	 * On resume, any picker left open under the "spinnerPicker" tag is dismissed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AidooSpinnerDialogFragment df = (AidooSpinnerDialogFragment) getFragmentManager().findFragmentByTag("spinnerPicker");
		if (df != null) {
			df.dismiss();
		}
	}

	/**
	 * Resets the barcode to empty and the category to -1, then reloads the target list with an
	 * empty string argument.
	 */
	private void resetFiltersButtonClick() {
		configPrefsEditor.putString(filterBarCode, "");

		configPrefsEditor.putLong(filterCategory, -1L);
		// do not apply as the save is done just after
		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity()).savePreferences(configPrefsEditor,
				false);

		ActionDetailsActivitesPartsFragment frag = (ActionDetailsActivitesPartsFragment) getTargetFragment();
		frag.restartCursorLoader("");
		dismiss();
	}

	/**
	 * Saves only the barcode text, since the category was already saved when it was picked. The
	 * list is then reloaded through the no-argument restartCursorLoader.
	 */
	private void okButtonClick() {
		configPrefsEditor.putString(filterBarCode, barcodeEditText.getText().toString());

		// do not apply as the save is done just after
		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity()).savePreferences(configPrefsEditor,
				false);

		ActionDetailsActivitesPartsFragment frag = (ActionDetailsActivitesPartsFragment) getTargetFragment();
		frag.restartCursorLoader();
		dismiss();
	}

	private void cancelButtonClick() {
		dismiss();
	}

	/**
	 * Both are set in onActivityCreated, and this one editor is kept for every later write from
	 * this dialog.
	 */
	private SharedPreferences configPrefs;
	private SharedPreferences.Editor configPrefsEditor;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// retrieve the config Prefs
		configPrefs = getActivity().getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
		configPrefsEditor = configPrefs.edit();
		// Fills the fields from stored values. barcodeEditText and categorySpinner already exist
		// here because onCreateView runs before onActivityCreated.
		barcodeEditText.setText(configPrefs.getString(filterBarCode, ""));
		
		long category_id = configPrefs.getLong(filterCategory, -1);
		updateButtonSpinner(category_id);
	}

	/**
	 * Shows a blank button for -1, and otherwise the label text LabelManager gives for that server
	 * id.
	 */
	private void updateButtonSpinner(long serverid) {
		if(serverid==-1){
			categorySpinner.setText("");
		}
		else{
			String categoryText = LabelManager.getHierarchyLabelText(getActivity(),serverid);
			categorySpinner.setText(categoryText);		
		}
	}
}
