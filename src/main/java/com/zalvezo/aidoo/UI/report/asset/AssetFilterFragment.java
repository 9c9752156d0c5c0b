/*
 * Lets the user choose the asset list's filters (a "from" date, a "to" date and an asset type) and
 * stores them in the "ConfigPrefs" shared preferences. The date buttons open a DateDialogFragment
 * seeded with the button's current text, and an inner listener writes the chosen day back while
 * keeping "from" before "to". The type button opens a spinner dialog over the hierarchy labels of
 * group "AssetType" and commits the chosen id at once. OK commits both dates, and reset clears all
 * three values. Both then restart the target fragment's loader and close this dialog.
 */
package com.zalvezo.aidoo.UI.report.asset;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.db.MTAidoo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog to filter the assets depending on the date (from, to) and the type
 *
 */
public class AssetFilterFragment extends DialogFragment {

	/**
	 * Preference keys for the stored filter values; reset writes an empty string for each date and
	 * -1 for the type, and updateButtonSpinner shows -1 as a blank label.
	 */
	public static final String DATE_FROM = "ASSET_DATE_FROM";
	public static final String DATE_TO  = "ASSET_DATE_TO";
	public static final String FILTER_TYPE = "ASSET_FILTER_TYPE";
	public static final String EXTRA_ID = "EXTRA_ASSET_ID";
		
	private Button pickDateFrom;
	private Button pickDateTo;
	private ImageButton resetFiltersButton; // Reset the filters to their default values
	private Button okButton; // Validate the filters (and close the dialog)
	private Button typeSpinner;
	private View v;
	
	/**
	 * Assigned only in onActivityCreated, which runs after onCreateView has set up the click
	 * handlers, so every handler and updateButtonSpinner depend on that call having happened.
	 */
	private SharedPreferences configPrefs;
	private SharedPreferences.Editor configPrefsEditor;
	
	/**
	 * Writes the button text in the same "dd/MM/yyyy" pattern the click handlers and updateDate
	 * use to parse it back, so stored strings round-trip.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * Query over hierarchy labels in the "AssetType" group, sorted by label, with ServerId aliased
	 * to _id; the stored FILTER_TYPE is compared with that _id column and looked up again by
	 * ServerId in updateButtonSpinner.
	 */
	private static final String SELECT_ORDER = "hlabel";
	private static final String SELECT_SELECTION = "LabelGroup LIKE ?";
	private static final String[] SELECT_PROJECTION =
		{
			"ServerId AS _id",
			"hlabel"
		};
	private static final String[] SELECT_PARAMETERS = 
		{
			"AssetType"
		};
	
	public static AssetFilterFragment newInstance() {
		AssetFilterFragment f = new AssetFilterFragment();		
		return f;
	}		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Aidoo_Dialog);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_asset_filter, container, false);
		
		resetFiltersButton = (ImageButton) v.findViewById(R.id.assetSearchFilterTitleResetButton);
        resetFiltersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetFiltersButtonClick();
			}
		});
        okButton = (Button) v.findViewById(R.id.assetSearchFilterBtnPositive);
        okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okButtonClick();
			}
        });
		
        pickDateFrom = (Button) v.findViewById(R.id.assetSearchFilterPickDateFrom);
        pickDateTo = (Button) v.findViewById(R.id.assetSearchFilterPickDateTo);

        pickDateFrom.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Calendar date = Calendar.getInstance();
				// Seeds the picker with the date already shown; an empty button, or text that
				// fails to parse, leaves the picker on the current date.
				String oldDateFrom = (String)(AssetFilterFragment.this.pickDateFrom.getText());
				if(oldDateFrom.length() > 0){
					SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
					Date dateObj;
					try {
						dateObj = curFormater.parse(oldDateFrom);
						date.setTime(dateObj);
					} catch (ParseException e) {}
				}
				DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(), date);
				// The listener keeps the clicked button's view id, which tells updateDate whether
				// the "from" or the "to" date was picked.
				dateDialog.setDateDialogFragmentListener(new AssetFilterDateDialogListener(v.getId()));				
				dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
			}
		});
        
        pickDateTo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Calendar date = Calendar.getInstance();
				String oldDateTo = (String)(AssetFilterFragment.this.pickDateTo.getText());
				if(oldDateTo.length() > 0){
					SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
					Date dateObj;
					try {
						dateObj = curFormater.parse(oldDateTo);
						date.setTime(dateObj);
					} catch (ParseException e) {}
				}
				DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(), date);
				dateDialog.setDateDialogFragmentListener(new AssetFilterDateDialogListener(v.getId()));
				dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
			}
		});
        
        typeSpinner = (Button) v.findViewById(R.id.assetSearchFilterTypeSpinner);
        typeSpinner.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// -1 means no type filter; it matches no _id, so position stays -1 and the dialog
				// opens with nothing preselected.
				long oldValue = configPrefs.getLong(FILTER_TYPE, -1);
				Cursor cursorL = getActivity().getContentResolver().query(	
						MTAidoo.HierarchyLabel.CONTENT_URI,
						SELECT_PROJECTION,
						SELECT_SELECTION,
						SELECT_PARAMETERS,
						SELECT_ORDER
					);
				// The index follows the cursor's hlabel order. With labels A, B, C and C stored,
				// position ends at 2, which lines up with the loader below because it runs the
				// same query.
				int iteration = 0;
				int position = -1;
				// Find the position of the currently selected type to preselect it
				if(cursorL.moveToFirst()) {
					do {
						long serverId = cursorL.getLong(cursorL.getColumnIndex("_id"));
						if(serverId == oldValue){
							position = iteration;
							break;
						}
						iteration++;
					} while (cursorL.moveToNext());
				}
				cursorL.close();
				CursorLoader loader = new CursorLoader(
						getActivity(),
						MTAidoo.HierarchyLabel.CONTENT_URI,
						SELECT_PROJECTION,
						SELECT_SELECTION,
						SELECT_PARAMETERS,
						SELECT_ORDER
					);
				AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment.newInstance(
						1, 
						getString(R.string.type) 
					);
				spinnerDialog.setCursorLoader(loader, "hlabel");
				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener() {
					
					@Override
					public void onItemClick(int id, int callerId) {
						updateButtonSpinner(id);
						// The type is committed as soon as it is picked, which is why
						// okButtonClick saves only the two dates.
						configPrefsEditor.putLong(FILTER_TYPE, id);
						configPrefsEditor.commit();
					}
				};
				spinnerDialog.setSpinnerDialogFragmentListener(listener, v.getId());
				if(position != -1){
					int[] positions = { position };
					spinnerDialog.setSelectedItemsPositions(positions);
				}
				spinnerDialog.show(getActivity().getSupportFragmentManager(), "spinnerPicker");
			}
		});
		
		return v;
	}
	
	@Override
	public void onResume() {
		// Closes any type or date picker still registered under these tags when the dialog
		// resumes, so a picker is only ever opened afresh by a click here.
		AidooSpinnerDialogFragment asdf = (AidooSpinnerDialogFragment)getFragmentManager().findFragmentByTag("spinnerPicker");
		if(asdf != null) {
			asdf.dismiss();
		}
		super.onResume();
		
		DateDialogFragment ddf = (DateDialogFragment)getFragmentManager().findFragmentByTag("datePicker");
		if(ddf != null) {
			ddf.dismiss();
		}
		super.onResume();
	}


	/**
	 * Reset the filters to their default values and validate them (close the dialog)
	 */
	private void resetFiltersButtonClick() {
		// Clears both dates and the type and commits them. The target fragment must be an
		// AssetListFragment, or the casts below throw.
		configPrefsEditor.putString(DATE_FROM, "");
		configPrefsEditor.putString(DATE_TO, "");
		configPrefsEditor.putLong(FILTER_TYPE, -1);
		configPrefsEditor.commit();				
		((AssetListFragment)(getTargetFragment())).restartCursorLoader();
		((AssetListFragment)(getTargetFragment())).clearAutoComplete();
		dismiss();
	}
	
	/**
	 * Validate the filters (close the dialog)
	 */
	private void okButtonClick() {
		// Saves whatever text the date buttons show, empty included, then asks the target
		// AssetListFragment to reload and closes the dialog.
		configPrefsEditor.putString(DATE_FROM, (String)(pickDateFrom.getText()));
		configPrefsEditor.putString(DATE_TO, (String)(pickDateTo.getText()));
		configPrefsEditor.commit();
		((AssetListFragment)(getTargetFragment())).restartCursorLoader();
		dismiss();
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Loads the stored filters into the buttons every time the activity is created, so the
		// dialog reopens showing the last committed values.
		configPrefs = getActivity().getSharedPreferences("ConfigPrefs", 0);
        configPrefsEditor = configPrefs.edit();
        pickDateFrom.setText(configPrefs.getString(DATE_FROM, ""));
        pickDateTo.setText(configPrefs.getString(DATE_TO, ""));
        updateButtonSpinner(configPrefs.getLong(FILTER_TYPE, -1));
	}
	
	/**
	 * Shows the label for a stored type id by querying its ServerId. -1 blanks the button, and an
	 * id with no row or a null label also shows an empty string.
	 */
	private void updateButtonSpinner(long id){
		if(id == -1){
			typeSpinner.setText("");
		} else {
	        Cursor c = getActivity().getContentResolver().query(
	        			MTAidoo.HierarchyLabel.CONTENT_URI,
	                	new String[] {"hlabel"},
	                	"ServerId=?",
	                	new String[] {""+id},
	                	null
	                );
	        String value = "";
	        if(c.moveToFirst()){
	        	value = c.getString(c.getColumnIndex("hlabel"));
	        	if(value == null){
	        		value = "";
	        	}
	        }
	        c.close();
	        typeSpinner.setText(value);
		}
	}
	
	/*
	 * Date picker listener keeping the "from" date before the "to" date
	 */
	class AssetFilterDateDialogListener implements DateDialogFragment.DateDialogFragmentListener {
		
		/**
		 * View id of the button that opened the picker, compared against the two date buttons' ids
		 * in updateDate.
		 */
		private int viewId = -1;
		
		public AssetFilterDateDialogListener(int viewId){
			this.viewId = viewId;
		}

		@Override
		public void dateDialogFragmentDateSet(Calendar date) {
			updateDate(date, viewId);
		}
		
		private void updateDate(Calendar d, int viewId) {
			Calendar cal = d;
			// The passed Calendar itself is changed here and shifted by a day below, so the
			// caller's instance does not keep the picked value.
			cal.set(Calendar.MILLISECOND, 0);
			if( viewId == pickDateFrom.getId() ){
				pickDateFrom.setText(dateFormat.format(cal.getTime()));
				String dateTo = (String)(pickDateTo.getText());
				SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
				Date dateObj;
				try {
					if(dateTo.length() > 0){
						dateObj = curFormater.parse(dateTo);
						Calendar cal2 = Calendar.getInstance();
						cal2.setTime(dateObj);
						// When the new "from" is not strictly before the parsed "to" (parsed at
						// midnight), "to" becomes "from" plus one day: picking day 12 while "to"
						// shows day 10 sets "to" to day 13. An empty "to" is always set to the day
						// after. Unparsable "to" text is left as it is.
						if(!cal.before(cal2)){
							cal.add(Calendar.DAY_OF_YEAR, 1);
							pickDateTo.setText(dateFormat.format(cal.getTime()));
						}
					} else {
						cal.add(Calendar.DAY_OF_YEAR, 1);
						pickDateTo.setText(dateFormat.format(cal.getTime()));
					}
				} catch (ParseException e) { }
			} else if( viewId == pickDateTo.getId() ){
				pickDateTo.setText(dateFormat.format(cal.getTime()));
				String dateFrom = (String)(pickDateFrom.getText());
				SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
				Date dateObj;
				try {
					if(dateFrom.length() > 0){
						dateObj = curFormater.parse(dateFrom);
						Calendar cal2 = Calendar.getInstance();
						cal2.setTime(dateObj);
						// Mirror rule for "to": if it is not strictly after the parsed "from", or
						// "from" is empty, "from" becomes one day earlier, so picking day 5 with
						// "from" on day 8 sets "from" to day 4.
						if(!cal.after(cal2)){
							cal.add(Calendar.DAY_OF_YEAR, -1);
							pickDateFrom.setText(dateFormat.format(cal.getTime()));
						}
					} else {
						cal.add(Calendar.DAY_OF_YEAR, -1);
						pickDateFrom.setText(dateFormat.format(cal.getTime()));
					}
				} catch (ParseException e) { }
			}
		}
	}
}
