/*
 * Edits two asset-list filters, a barcode text and an asset type id, kept in the "ConfigPrefs"
 * shared preferences. onActivityCreated loads those preferences and fills the fields, and every
 * click handler relies on the configPrefs and configPrefsEditor set there. The type button lists
 * top-level hierarchy labels in a spinner dialog, and a pick is written to preferences at once. OK
 * saves the barcode, and reset clears both filters; either one then restarts the target list
 * fragment's cursor loader and closes the dialog.
 */
package com.zalvezo.aidoo.UI.assets_workorders;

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
import com.zalvezo.aidoo.UI.ActionDetailsAssetListFragment;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

public class ActionDetailsAssetListSearchFiltersDialogFragment extends
		DialogFragment {

	private EditText barcodeEditText;
	private Button typeSpinner;
	private ImageButton resetFiltersButton;
	private Button okButton;
	private Button cancelButton;
	private SharedPreferences configPrefs;
	private SharedPreferences.Editor configPrefsEditor;
	
	/**
	 * Preference keys: the barcode is stored as a string, and the type as a long where -1 means no
	 * type filter.
	 */
	private String filterBarCode = "CONFIG_FILTER_ASSETS_BARCODE";
	private String filterType = "CONFIG_FILTER_ASSETS_TYPE";
	
	/**
	 * SQL fragments that each append one AND condition with a single ? placeholder to a query on
	 * skus; the LIKE forms match the bound value as a pattern.
	 */
	public static final String SELECT_EXTID_RESTRICITON = " AND skus.externalId LIKE ?";
	public static final String SELECT_CATEGORY2_RESTRICTION = " AND skus.category2 = ?";
	public static final String SELECT_BARCODE_RESTRICITON = " AND skus.barcode LIKE ?";

    /**
     * The arguments bundle is empty. OK and reset cast getTargetFragment() to
     * ActionDetailsAssetListFragment, so the caller has to set a target of that type before
     * showing the dialog.
     */
    public static ActionDetailsAssetListSearchFiltersDialogFragment newInstance() {
    	ActionDetailsAssetListSearchFiltersDialogFragment f = new ActionDetailsAssetListSearchFiltersDialogFragment();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title bar, and the app's dialog theme.
        int style = DialogFragment.STYLE_NO_TITLE, theme = R.style.Theme_Aidoo_Dialog;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_action_details_asset_list_search_filter_dialog, container, false);

        barcodeEditText = (EditText)v.findViewById(R.id.actDetAssetListSearchFilterBarcodeEditText);
        
        resetFiltersButton = (ImageButton) v.findViewById(R.id.actDetAssetListSearchFilterTitleResetFilterButton);
        resetFiltersButton
        	.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					resetFiltersButtonClick();
				}
			});
        
        okButton = (Button) v.findViewById(R.id.actDetAssetListSearchFilterBtnPositive);
        okButton
        	.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					okButtonClick();
				}
			});
        
        cancelButton = (Button) v.findViewById(R.id.actDetAssetListSearchFilterBtnNegative);
        cancelButton
        	.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelButtonClick();
				}
			});

        
        typeSpinner = (Button)v.findViewById(R.id.actDetAssetListSearchFilterTypeSpinner);
        typeSpinner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// configPrefs is assigned in onActivityCreated, which runs before the view can
				// receive clicks.
				long oldValue = configPrefs.getLong(filterType, -1);
				
				int position = -1;
				SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());
				// The same SQL and parameters feed the spinner's loader below, so a row's index
				// here is taken as its position in the spinner. For example, if the stored id
				// matches the third row's _id, position is 2; with no match it stays -1 and
				// nothing is preselected.
				Cursor cursorHL = sqliteDB.rawQuery("SELECT hierarchylabels.ServerId as _id,hierarchylabels.hlabel FROM hierarchylabels WHERE hierarchylabels.LabelContext = ? AND hierarchylabels.LabelGroup = ? AND parentId = -1", ActionDetailsAssetListFragment.SELECT_PARAMETERS_ASSET_TYPE);
				int iteration = 0;
				// Find the position of the currently selected type
				if (cursorHL.moveToFirst()) {
					do {
						long serverId = cursorHL.getLong(cursorHL.getColumnIndex("_id"));
						String hLabel = cursorHL.getString(cursorHL.getColumnIndex("hlabel"));
						Log.i("aidoo", "serverId = " + serverId + " / " + hLabel + " iteration = " + iteration);
						if (serverId == oldValue) {
							position = iteration;
							break;
						}
						iteration++;
					} while (cursorHL.moveToNext());
				}
				
				cursorHL.close();
						
				String[] parameters = ActionDetailsAssetListFragment.SELECT_PARAMETERS_ASSET_TYPE;
				SQLiteCursorLoader loader = new SQLiteCursorLoader(getActivity(), "SELECT hierarchylabels.ServerId as _id,hierarchylabels.hlabel FROM hierarchylabels WHERE hierarchylabels.LabelContext = ? AND hierarchylabels.LabelGroup = ? AND parentId = -1", parameters);
		        AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment.newInstance(1, getString(R.string.type));
		        spinnerDialog.setSQLiteCursorLoader(loader, "hlabel");
		        
		        // The picked id is used as a ServerId: it relabels the type button and is saved as
		        // the type filter.
		        AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener() {
					
					@Override
					public void onItemClick(int id, int callerId) {
						updateButtonSpinner(id);
						configPrefsEditor.putLong(filterType, id);
						// The type is saved right away but the list is not reloaded, so a picked
						// type stays saved even if the dialog is then cancelled.
						PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity()).savePreferences(configPrefsEditor, false);
					}
				};
		        // The type button's id is passed as the caller id.
		        spinnerDialog.setSpinnerDialogFragmentListener(listener, v.getId());
		        
		        if (position != -1) {
		        	int[] positions = new int[1];
		        	positions[0] = position;
		        	spinnerDialog.setSelectedItemsPositions(positions);
		        }
		        
		        // This tag is what onResume looks up.
		        spinnerDialog
				.show(getActivity().getSupportFragmentManager(),
						"spinnerPicker");
			}
		});
        return v;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// A picker left over from before is closed, so one can only appear through a fresh click,
    	// which is where its loader and listener are set.
    	AidooSpinnerDialogFragment asdf = (AidooSpinnerDialogFragment) getFragmentManager().findFragmentByTag("spinnerPicker");
    	if (asdf != null) {
    		asdf.dismiss();
    	}
    }
    
    /* UI Handlers */
    private void resetFiltersButtonClick() {
    	// These are the same defaults that onActivityCreated falls back to when a key is missing.
    	configPrefsEditor.putString(filterBarCode, "");
    	configPrefsEditor.putLong(filterType, -1);
    	PlatformSpecificImplementationFactory.getSharedPreferenceSaver(
				getActivity()).savePreferences(configPrefsEditor, false);
    	
    	ActionDetailsAssetListFragment targetFragment = ((ActionDetailsAssetListFragment) getTargetFragment());
    	// Reset calls the one-argument overload with an empty string, while OK uses the
    	// no-argument form.
    	targetFragment.restartCursorLoader("");
    	
    	dismiss();
    }
    
    private void okButtonClick() {
    	// Only the barcode is written here, because the type was already saved when it was picked.
    	configPrefsEditor.putString(filterBarCode, barcodeEditText.getText().toString());
    	PlatformSpecificImplementationFactory.getSharedPreferenceSaver(
				getActivity()).savePreferences(configPrefsEditor, false);
    	
    	ActionDetailsAssetListFragment targetFragment = ((ActionDetailsAssetListFragment) getTargetFragment());
    	targetFragment.restartCursorLoader();
    	
    	dismiss();
    }
    
    private void cancelButtonClick() {
    	dismiss();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Mode 0 is MODE_PRIVATE. The single editor is kept and reused for all writes from this
		// dialog.
		configPrefs = getActivity().getSharedPreferences("ConfigPrefs", 0);
		configPrefsEditor = configPrefs.edit();

		barcodeEditText.setText(configPrefs.getString(filterBarCode, ""));
		long category_id = configPrefs.getLong(filterType, -1);
		// A stored -1 leaves the type button blank.
		updateButtonSpinner(category_id);
	}
	
	private void updateButtonSpinner(long serverid) {
		if(serverid == -1){
			typeSpinner.setText("");
		}
		else{
			typeSpinner.setText(LabelManager.getHierarchyLabelText(getActivity(), serverid));
		}
	}
}
