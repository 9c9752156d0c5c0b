/*
 * Collects a label, an optional date range, a duration and a photo flag, then writes a new job
 * type through the content resolver when the add button is pressed. The date and duration int
 * fields hold the picker state: each picker listener writes into them and then calls an update
 * method that redraws the matching button text. On save, an "EN" label row is inserted, its new
 * row id is written back as its own order value, and "FR" and "NL" rows with the same text and
 * order follow. That id then keys the action type row and, when the photo box is checked, a second
 * label set and a line row. All widget and picker state survives recreation through the saved
 * bundle.
 */
package com.zalvezo.aidoo.UI;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;

import java.util.Calendar;
import java.util.Date;

public class JobTypeAddActivity extends ActionBarActivity {

	private EditText etLibelle;
	private String dateFrom;
	private String dateTo;
	private CheckBox cbAlwaysVisible, cbPhoto;
	private Button btnDateFrom, btnDateTo, btnDuration;
	private LinearLayout layoutAlwaysVisible;
	
	/**
	 * Months are zero-based, as Calendar and DatePicker deliver them; the duration is kept as
	 * separate hours and minutes and only combined into minutes when saving.
	 */
	private int yearFrom, yearTo, monthFrom, monthTo, dayFrom, dayTo, hourDuration, minuteDuration;
	
    /**
     * Ids passed to showDialog and matched in onCreateDialog, so each one must stay distinct.
     */
    private static final int SELECT_DATE_FROM_DIALOG = 0;
	private static final int SELECT_DATE_TO_DIALOG = 1;
	private static final int NO_VALID_TERM_DIALOG = 2;
	private static final int SELECT_DURATION_DIALOG = 3;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_type_add);
        
		etLibelle = (EditText) findViewById(R.id.etJobTypeLibelle);
		
		btnDuration = (Button) findViewById(R.id.btnJobTypeDuration);
		btnDuration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(SELECT_DURATION_DIALOG);

			}
		});

		cbAlwaysVisible = (CheckBox) findViewById(R.id.jobTypeAlwaysVisible);
		cbAlwaysVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggles visibility instead of reading isChecked, so the layout follows the box
				// only while its initial visibility matches the box's initial state.
				// layoutAlwaysVisible is assigned below, but before any check change can fire this
				// listener, including the restore in onCreate.
				if(layoutAlwaysVisible.getVisibility() == View.VISIBLE)
					layoutAlwaysVisible.setVisibility(View.GONE);
				else
					layoutAlwaysVisible.setVisibility(View.VISIBLE);
			}
		});
		
		layoutAlwaysVisible = (LinearLayout) findViewById(R.id.jobTypeDateLayout);
		
		btnDateFrom = (Button) findViewById(R.id.jobTypeDateFrom);
		btnDateFrom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(SELECT_DATE_FROM_DIALOG);
			}
		});
		
		btnDateTo = (Button) findViewById(R.id.jobTypeDateTo);
		btnDateTo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(SELECT_DATE_TO_DIALOG);
			}
		});
		
		cbPhoto = (CheckBox) findViewById(R.id.jobTypePicture);
		
		Button btnAdd = (Button) findViewById(R.id.btnJobTypeInsert);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The deprecated Date constructor counts years from 1900 and months from zero,
				// matching the stored fields. after() is strict, so equal from and to days pass.
				// The check runs even when the always-visible box is ticked.
				Date dateF = new Date((yearFrom-1900), monthFrom, dayFrom);
				Date dateT = new Date((yearTo-1900), monthTo, dayTo);
				if(dateF.after(dateT)){
					showDialog(NO_VALID_TERM_DIALOG);
				} else {
					ContentValues values = new ContentValues();
					values.put("libelle_objet_type", "MTSALES");
					values.put("Libelle_Objet_intitule", "ACTION_TYPE");
					values.put("Libelle_intitule", etLibelle.getText().toString());
					values.put("Libelle_Ordre" , "");
					values.put("Libelle_Langue", "EN");
					// The returned Uri ends with the new row id. That id groups the three language
					// rows and becomes the action type's typeid.
					Uri uriInserted = getContentResolver().insert(MTAidoo.Libelle.CONTENT_URI, values);
					String id = uriInserted.getLastPathSegment();
					ContentValues valOrdre = new ContentValues();
					valOrdre.put("Libelle_Ordre", id);
					// Sets the just-inserted row's order to its own id. The order could not be
					// known before the insert, so the "EN" row is inserted with an empty order and
					// patched here.
					getContentResolver().update(MTAidoo.Libelle.CONTENT_URI, valOrdre, "_id=?", new String[] {id});
					
					ContentValues values1 = new ContentValues();
					values1.put("libelle_objet_type", "MTSALES");
					values1.put("Libelle_Objet_intitule", "ACTION_TYPE");
					values1.put("Libelle_intitule", etLibelle.getText().toString());
					values1.put("Libelle_Ordre" , id);
					values1.put("Libelle_Langue", "FR");
					getContentResolver().insert(MTAidoo.Libelle.CONTENT_URI, values1);
					
					ContentValues values2 = new ContentValues();
					values2.put("libelle_objet_type", "MTSALES");
					values2.put("Libelle_Objet_intitule", "ACTION_TYPE");
					values2.put("Libelle_intitule", etLibelle.getText().toString());
					values2.put("Libelle_Ordre" , id);
					values2.put("Libelle_Langue", "NL");
					getContentResolver().insert(MTAidoo.Libelle.CONTENT_URI, values2);
					
					ContentValues actionTypeValues = new ContentValues();
					actionTypeValues.put("typeid", id);
					actionTypeValues.put("defaultstate", 0);
					actionTypeValues.put("OpAsg", 0);
					actionTypeValues.put("Flag", 0);
					// Stored as total minutes: the default 1:00 gives 60, and a picked 2:30 gives
					// 150.
					actionTypeValues.put("Duration", hourDuration*60 + minuteDuration);
					// When checked, start and stop both get the current timestamp and the picked
					// dates are ignored. Otherwise each picked day is formatted at local midnight
					// with MYSQL_TIMESTAMP.
					if(cbAlwaysVisible.isChecked()){
						String now = AidooConstants.MYSQL_TIMESTAMP.format(new Date());
						actionTypeValues.put("starttime", now);
						actionTypeValues.put("stoptime", now);
					} else {
						actionTypeValues.put("starttime", AidooConstants.MYSQL_TIMESTAMP.format(new Date(yearFrom-1900, monthFrom, dayFrom)));
						actionTypeValues.put("stoptime", AidooConstants.MYSQL_TIMESTAMP.format(new Date(yearTo-1900, monthTo, dayTo)));
					}
					
					getContentResolver().insert(MTAidoo.ActionTypes.CONTENT_URI, actionTypeValues);
					
					// Repeats the three-language label pattern with "ATLINELABEL" and the picture
					// string resource. Its own id, libId, is both the order and the line's label
					// reference.
					if(cbPhoto.isChecked()){
						//libelle
						ContentValues valuesLibellePhoto = new ContentValues();
						valuesLibellePhoto.put("libelle_objet_type", "MTSALES");
						valuesLibellePhoto.put("Libelle_Objet_intitule", "ATLINELABEL");
						valuesLibellePhoto.put("Libelle_intitule", getString(R.string.picture));
						valuesLibellePhoto.put("Libelle_Ordre" , "");
						valuesLibellePhoto.put("Libelle_Langue", "EN");
						Uri uriLibPhotoInserted = getContentResolver().insert(MTAidoo.Libelle.CONTENT_URI, valuesLibellePhoto);
						String libId = uriLibPhotoInserted.getLastPathSegment();
						ContentValues valPhotoOrdre = new ContentValues();
						valPhotoOrdre.put("Libelle_Ordre", libId);
						getContentResolver().update(MTAidoo.Libelle.CONTENT_URI, valPhotoOrdre, "_id=?", new String[] {libId});					
						
						ContentValues valuesLibellePhoto1 = new ContentValues();
						valuesLibellePhoto1.put("libelle_objet_type", "MTSALES");
						valuesLibellePhoto1.put("Libelle_Objet_intitule", "ATLINELABEL");
						valuesLibellePhoto1.put("Libelle_intitule", getString(R.string.picture));
						valuesLibellePhoto1.put("Libelle_Ordre" , libId);
						valuesLibellePhoto1.put("Libelle_Langue", "FR");
						getContentResolver().insert(MTAidoo.Libelle.CONTENT_URI, valuesLibellePhoto1);
						
						ContentValues valuesLibellePhoto2 = new ContentValues();
						valuesLibellePhoto2.put("libelle_objet_type", "MTSALES");
						valuesLibellePhoto2.put("Libelle_Objet_intitule", "ATLINELABEL");
						valuesLibellePhoto2.put("Libelle_intitule", getString(R.string.picture));
						valuesLibellePhoto2.put("Libelle_Ordre" , libId);
						valuesLibellePhoto2.put("Libelle_Langue", "NL");
						getContentResolver().insert(MTAidoo.Libelle.CONTENT_URI, valuesLibellePhoto2);
						
						//ATLine
						ContentValues atLineValues = new ContentValues();
						// Ties the photo label (libId) to the new job type (id) in one line row.
						atLineValues.put("atlinelabelid", libId);
						atLineValues.put("typeid", id);
						atLineValues.put("lineorder", 0);
						atLineValues.put("missiontype", 8);
						atLineValues.put("targetid", -1);
						getContentResolver().insert(MTAidoo.ATLine.CONTENT_URI, atLineValues);

					}
					
					// Reached only on the valid-dates branch. After the invalid-term dialog the
					// screen stays open so the dates can be corrected.
					finish();
				}
			
			}
		});
		
		Button btnCancel = (Button) findViewById(R.id.btnJobTypeCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both ends of the range default to today.
		Calendar c = Calendar.getInstance();
		yearFrom = c.get(Calendar.YEAR);
		monthFrom = c.get(Calendar.MONTH);
		dayFrom = c.get(Calendar.DAY_OF_MONTH);
		yearTo = c.get(Calendar.YEAR);
		monthTo = c.get(Calendar.MONTH);
		dayTo = c.get(Calendar.DAY_OF_MONTH);
		
		updateDateDisplay();
		
		// The default duration is one hour, shown as "01:00".
		hourDuration = 1;
		minuteDuration = 0;
		
		updateTimeDisplay();
		
		// Runs after the defaults so saved values overwrite them. Button texts are restored from
		// the saved strings directly rather than rebuilt by the update methods. setChecked on the
		// always-visible box fires its listener only if the value changes, which keeps the layout
		// toggle in step.
		if(savedInstanceState != null){
			etLibelle.setText(savedInstanceState.getString("etLibelle"));
			cbAlwaysVisible.setChecked(savedInstanceState.getBoolean("cbAlwaysVisible"));
			cbPhoto.setChecked(savedInstanceState.getBoolean("cbPhoto"));
			btnDateFrom.setText(dateFrom = savedInstanceState.getString("dateFrom"));
			btnDateTo.setText(dateTo = savedInstanceState.getString("dateTo"));
			btnDuration.setText(savedInstanceState.getString("duration"));
			yearFrom = savedInstanceState.getInt("yearFrom");
			yearTo = savedInstanceState.getInt("yearTo");
			monthFrom = savedInstanceState.getInt("monthFrom");
			monthTo = savedInstanceState.getInt("monthTo");
			dayFrom = savedInstanceState.getInt("dayFrom");
			dayTo = savedInstanceState.getInt("dayTo");
			hourDuration = savedInstanceState.getInt("hourDuration");
			minuteDuration = savedInstanceState.getInt("minuteDuration");
		}
        
        getSupportActionBar().setTitle(R.string.addJobType);
		
    }
	/**
	 * Callback contract whose methods mirror this screen's three pickers, the invalid-term notice,
	 * an edit signal, and one update carrying both dates and the duration as separate ints.
	 */
	public interface OnJobTypeEditListener{
		void dateFrom();
		void dateTo();
		void noValidTerm();
		void duration();
		void updateField(int yFrom, int mFrom, int dFrom, int yTo, int mTo, int dTo, int hDuration, int mDuration);
		void edited();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putString("etLibelle", etLibelle.getText().toString());
    	outState.putBoolean("cbAlwaysVisible", cbAlwaysVisible.isChecked());
    	outState.putBoolean("cbPhoto", cbPhoto.isChecked());
    	outState.putString("duration", btnDuration.getText().toString());
    	outState.putString("dateFrom", dateFrom);
    	outState.putString("dateTo", dateTo);
    	outState.putInt("yearFrom", yearFrom);
    	outState.putInt("yearTo", yearTo);
    	outState.putInt("monthFrom", monthFrom);
    	outState.putInt("monthTo", monthTo);
    	outState.putInt("dayFrom", dayFrom);
    	outState.putInt("dayTo", dayTo);
    	outState.putInt("minuteDuration", minuteDuration);
    	outState.putInt("hourDuration", hourDuration);
    }
    
	@Override
	public Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    AlertDialog.Builder builder;
	    switch(id) {
		case SELECT_DATE_FROM_DIALOG:
			dialog = new DatePickerDialog(this, R.style.AlertDialogTheme, dateSetFromListener, yearFrom, monthFrom, dayFrom);
			break;
		case SELECT_DATE_TO_DIALOG:
			dialog = new DatePickerDialog(this, R.style.AlertDialogTheme, dateSetToListener, yearTo, monthTo, dayTo);
			break;
		case NO_VALID_TERM_DIALOG:
			builder = new AlertDialog.Builder(this)
			.setMessage(getText(R.string.noValidTerm))
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				// Only dismisses the dialog. Nothing is saved and the dates stay as entered.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			dialog = builder.create();
			break;
		case SELECT_DURATION_DIALOG:
			// The final true selects a 24-hour view, so hours 0 to 23 can be chosen as a duration.
			dialog = new TimePickerDialog(this, R.style.AlertDialogTheme, timeSetListener, hourDuration, minuteDuration, true);
			break;
		// Unknown ids yield null, which the activity treats as no dialog.
		default:
            dialog = null;
	    }
	    return dialog;
	}
	private void updateDateDisplay() {
		// Converts the zero-based month for display without zero padding, and adds a trailing
		// space. Day 5 of month index 2 in year Y shows "5-3-Y ".
		dateFrom = (dayFrom) + "-" + (monthFrom+1) + "-" +  yearFrom + " ";
		btnDateFrom.setText(dateFrom);
		dateTo = (dayTo) + "-" + (monthTo+1) + "-" + yearTo + " ";
		btnDateTo.setText(dateTo);
	}
	
	/**
	 * Pads both parts to two digits, so 1 hour 5 minutes becomes "01:05" and 12 hours 30 minutes
	 * stays "12:30".
	 */
	private void updateTimeDisplay(){
		String hour = "" + hourDuration;
		if(hourDuration < 10)
			hour = "0" + hourDuration;
		String minute = "" + minuteDuration;
		if(minuteDuration<10)
			minute = "0" + minuteDuration;
		String duration = hour + ":" + minute;
		btnDuration.setText(duration);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreateOptionsMenu closes the screen without saving, like
		// cancel.
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Repeats the title set in onCreate and enables the up arrow handled in
        // onOptionsItemSelected.
        getSupportActionBar().setTitle(R.string.addJobType);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Stores the chosen start day, then redraws both date buttons from the fields.
	 */
	private DatePickerDialog.OnDateSetListener dateSetFromListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int y, int monthOfYear, int dayOfMonth) {
			yearFrom = y;
			monthFrom = monthOfYear;
			dayFrom = dayOfMonth;
			updateDateDisplay();
		}
	};
	/**
	 * Same as the start listener, but for the end of the range.
	 */
	private DatePickerDialog.OnDateSetListener dateSetToListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int y, int monthOfYear, int dayOfMonth) {
			yearTo = y;
			monthTo = monthOfYear;
			dayTo = dayOfMonth;
			updateDateDisplay();
		}
		
	};
	
	/**
	 * Reuses the time picker's hour and minute as the duration.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			hourDuration = hourOfDay;
			minuteDuration = minute;
			updateTimeDisplay();
		}
	};

}
