/*
 * Shows and edits one job type. The activity hosts a details fragment that reads the type's label,
 * its action-type row (duration, start and stop time) and its picture line from the content
 * provider, and writes them back on edit. The fragment's buttons do not open dialogs themselves;
 * they call the activity through OnJobTypeEditListener, which opens the date, duration or error
 * dialogs. The picked values flow back into the fragment through updateDateFrom, updateDateTo and
 * updateDuration. The fragment pushes its loaded values up through updateField, so both copies of
 * the dates and duration agree before a picker opens.
 */
package com.zalvezo.aidoo.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.db.MTAidoo;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class JobTypeDetailsActivity extends ActionBarActivity implements AidooStatusDialogFragment.OnStatusDialogAction, JobTypeAddActivity.OnJobTypeEditListener{
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog. Each id maps to one managed
	 * dialog that the activity creates once and then reuses.
	 */
	private static final int SELECT_DATE_FROM_DIALOG = 0, SELECT_DATE_TO_DIALOG = 1, NO_VALID_TERM_DIALOG=2, SELECT_DURATION_DIALOG=3;
	/**
	 * Row _id of the type's label in the Libelle table, read from the intent; it is -1 when the
	 * intent has no extras.
	 */
	private long id;
	public static final String EXTRA_JOBTYPE_ID = "EXTRA_JOBTYPE_ID";
	public static final String EXTRA_JOBTYPE_TYPEID = "EXTRA_JOBTYPE_TYPEID";
	/**
	 * typeId keys the ActionTypes and ATLine rows. The date and duration fields mirror the
	 * fragment's copies and seed the pickers, with months zero-based as in Calendar.
	 */
	private int typeId, dayFrom,monthFrom,yearFrom,dayTo, monthTo,yearTo,hourDuration,minuteDuration;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This activity is not used in landscape mode.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			finish();
			return;
		}
		setContentView(R.layout.activity_job_type_details);
		Bundle extras = getIntent().getExtras();
		id = extras != null ? extras.getLong(EXTRA_JOBTYPE_ID) : -1;
		typeId = extras != null ? extras.getInt(EXTRA_JOBTYPE_TYPEID) : -1;
		String title = "";
		// Looks up the label text for the subtitle by _id; if no row matches, the subtitle stays
		// empty.
		Cursor c = getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[]{"Libelle_intitule"}, "_id=?",new String[]{id+""}, null);
		if(c.moveToFirst()){
			title = c.getString(0);
		}
		c.close();
		getSupportActionBar().setSubtitle(title);
		// Display the fragment as main content.
		// During creation, if args exist, pass them to the fragment.
		if (savedInstanceState == null) {
			JobTypeDetailsFragment details = new JobTypeDetailsFragment();
			// The intent extras become the fragment's arguments, which is where getShownId and
			// getShownTypeId read the ids from.
			details.setArguments(extras);
			getSupportFragmentManager().beginTransaction().add(R.id.details, details)
					.commit();
		}
	}
	@Override
	public void doAction(int typeDialog, int button) {
		// Button 0 is taken as the confirmation of the delete dialog opened by
		// deleteStatusLibelle; any other button leaves the data as it is.
		if (button == 0) {
			int labelId = -1;
			boolean alreadyGotPicture = false;
			// The picture line (missiontype 8) is read before the type's lines are deleted,
			// because its atlinelabelid is needed afterwards to remove the picture labels.
			Cursor c = getContentResolver().query(MTAidoo.ATLine.CONTENT_URI, new String[]{"atlinelabelid"}, "typeid=? AND missiontype=?", new String[]{typeId + "", "8"}, null);
			if(c.moveToFirst())	{
				labelId = c.getInt(c.getColumnIndex("atlinelabelid"));
				alreadyGotPicture = true;
			}
			c.close();
			//delete the atlines of this type
			getContentResolver().delete(MTAidoo.ATLine.CONTENT_URI, "typeid=?", new String[]{typeId + ""});
			if(alreadyGotPicture){
				//delete the libelle of picture
				getContentResolver().delete(MTAidoo.Libelle.CONTENT_URI, "Libelle_Ordre=?", new String[]{labelId+""});
			}
			getContentResolver().delete(MTAidoo.ATLine.CONTENT_URI, "typeid = ? AND missiontype = ? ", new String[]{typeId + "", "6"});
		    getContentResolver().delete(MTAidoo.ActionTypes.CONTENT_URI, "typeid=?", new String[]{typeId+""});
		    final ContentValues values = new ContentValues();
			// The type's label rows are kept but marked with SRS 3 rather than deleted.
			values.put("SRS", 3);
		    getContentResolver().update(MTAidoo.Libelle.CONTENT_URI, values, "Libelle_Ordre=?", new String[]{""+typeId});
		    finish();
		}
	}
	/**
	 * Each listener callback only opens the matching managed dialog; the fragment's buttons reach
	 * these through OnJobTypeEditListener.
	 */
	@Override
	public void dateFrom() {
		showDialog(SELECT_DATE_FROM_DIALOG);
	}
	@Override
	public void dateTo() {
		showDialog(SELECT_DATE_TO_DIALOG);
	}
	@Override
	public void noValidTerm() {
		showDialog(NO_VALID_TERM_DIALOG);
	}
	@Override
	public void duration() {
		showDialog(SELECT_DURATION_DIALOG);
	}
	@Override
	public void updateField(int dayFrom,int monthFrom,int yearFrom,int dayTo, int monthTo,int yearTo,int hour,int minuts) {
		this.dayFrom = dayFrom;
		this.dayTo = dayTo;
		this.monthFrom = monthFrom;
		this.monthTo =monthTo;
		this.yearFrom = yearFrom;
		this.yearTo = yearTo;
		this.hourDuration = hour;
		this.minuteDuration = minuts;
		
	}
	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case SELECT_DATE_FROM_DIALOG:
			// DatePickerDialog takes year, zero-based month and day, which is the same order and
			// range the fields use.
			DatePickerDialog dpd = new DatePickerDialog (this, R.style.AlertDialogTheme, dateSetFromListener, yearFrom, monthFrom, dayFrom);
			dialog = dpd;
			break;
		case SELECT_DATE_TO_DIALOG:
			DatePickerDialog dpdTo = new DatePickerDialog (this, R.style.AlertDialogTheme, dateSetToListener, yearTo, monthTo, dayTo);
			dialog = dpdTo;
			break;
		case NO_VALID_TERM_DIALOG:
			// The OK button has an empty handler, so clicking it only dismisses the dialog.
			AlertDialog.Builder noValidTerm = new AlertDialog.Builder(this)
			.setMessage(getText(R.string.noValidTerm))
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {	}
			});
			dialog = noValidTerm.create();
			break;
		case SELECT_DURATION_DIALOG:
			// The last argument, true, gives a 24-hour picker, matching the HH:MM duration shown
			// on the button.
			TimePickerDialog tpd = new TimePickerDialog (this, R.style.AlertDialogTheme, timeSetListener, hourDuration, minuteDuration, true);
			dialog = tpd;
			break;
		}
		// An unknown id falls through the switch and returns null.
		return dialog;
	}
	
	/**
	 * Stores the picked start date and pushes both dates to the fragment; the listener below does
	 * the same for the end date.
	 */
	private DatePickerDialog.OnDateSetListener dateSetFromListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int y, int monthOfYear, int dayOfMonth) {
			yearFrom = y;
			monthFrom = monthOfYear;
			dayFrom = dayOfMonth;
			updateDateDisplay();
		}
	};
	private DatePickerDialog.OnDateSetListener dateSetToListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int y, int monthOfYear, int dayOfMonth) {
			yearTo = y;
			monthTo = monthOfYear;
			dayTo = dayOfMonth;
			updateDateDisplay();	
		}
	};
	/**
	 * Stores the picked duration hours and minutes and pushes them to the fragment's duration
	 * button.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			hourDuration = hour;
			minuteDuration = minute;
			updateTimeDisplay();
		}
	};
	private void updateDateDisplay(){
		// The fragment is found by the container id it was added to in onCreate. If it is absent,
		// the activity fields still change but nothing is shown.
		JobTypeDetailsFragment details = (JobTypeDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details);
		if (details != null) {
			// Both ranges are sent even though only one changed, so the fragment's copy of the
			// other date also matches the activity's.
			details.updateDateFrom(dayFrom, monthFrom,yearFrom);
			details.updateDateTo(dayTo, monthTo,yearTo);
			details.updateDateDisplay();
		}
	}
	private void updateTimeDisplay(){
		JobTypeDetailsFragment details = (JobTypeDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details);
		if (details != null) {
			details.updateDuration(hourDuration, minuteDuration);
			details.updateTimeDisplay();
		}
	}
	
	@Override
	public void edited() {
		// Called by the fragment after a successful save; closing the activity returns to the
		// previous screen.
		finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow, enabled in onCreateOptionsMenu, closes the activity.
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
		getSupportActionBar().setTitle(R.string.jobType); 
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Owns the form widgets and its own copy of the dates and duration. It talks to its host only
	 * through OnJobTypeEditListener, so any host must implement that interface.
	 */
	public static class JobTypeDetailsFragment extends Fragment{
		private CheckBox cbAlwaysVisible, cbPhoto;
		private EditText etLibelle;
		private Button btnDateFrom,btnDateTo,btnDuration;
		LinearLayout layoutAlwaysVisible;
		private int dayFrom,monthFrom,yearFrom,dayTo, monthTo, yearTo,hourDuration, minuteDuration;
		/**
		 * The last texts built by updateDateDisplay, saved so the date buttons can be restored
		 * after recreation.
		 */
		private String dateFrom, dateTo;
		JobTypeAddActivity.OnJobTypeEditListener ojtel;
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			try{
				// The cast is done once on attach; a host without the interface fails here with a
				// message naming the activity.
				ojtel = (JobTypeAddActivity.OnJobTypeEditListener) activity;
			}catch(ClassCastException e){
				throw new ClassCastException(activity.toString() + " must implement OnJobTypeEditListener");
			}
		}
		
		/**
		 * Builds a fragment carrying the same two argument keys that the activity's intent extras
		 * use.
		 */
		public static JobTypeDetailsFragment newInstance(long id, int typeId) {
			JobTypeDetailsFragment f = new JobTypeDetailsFragment();
            Bundle args = new Bundle();
            args.putLong(EXTRA_JOBTYPE_ID, id);
            args.putInt(EXTRA_JOBTYPE_TYPEID, typeId);
            f.setArguments(args);
			return f;
		}
		public long getShownId(){
			// Returns -1 when there are no arguments or the key is absent; the same holds for the
			// type id below.
			return getArguments()!=null ? getArguments().getLong(EXTRA_JOBTYPE_ID,-1) : -1;
		}
		public int getShownTypeId(){
			return getArguments()!=null ? getArguments().getInt(EXTRA_JOBTYPE_TYPEID,-1) : -1;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_job_type_details, container, false);
			etLibelle = (EditText) v.findViewById(R.id.etJobTypeLibelle);
			cbAlwaysVisible = (CheckBox) v.findViewById(R.id.jobTypeAlwaysVisible);
			// Flips the date layout between visible and gone on every check change without reading
			// isChecked. The layout therefore depends on its own state at the moment the box
			// changes.
			cbAlwaysVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(layoutAlwaysVisible.getVisibility() == View.VISIBLE){
						layoutAlwaysVisible.setVisibility(View.GONE);
					}else{
						layoutAlwaysVisible.setVisibility(View.VISIBLE);
					}
				}
			});
			btnDuration = (Button) v.findViewById(R.id.btnJobTypeDuration);
			btnDuration.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ojtel.duration();
				}
			});
			// The layout field is assigned after the listener above is set, which works because
			// that listener only runs on a later check change.
			layoutAlwaysVisible = (LinearLayout) v.findViewById(R.id.jobTypeDateLayout);  
			btnDateFrom = (Button) v.findViewById(R.id.jobTypeDateFrom);
			btnDateFrom.setOnClickListener(new View.OnClickListener() {	@Override public void onClick(View v) { ojtel.dateFrom();}});
			btnDateTo = (Button) v.findViewById(R.id.jobTypeDateTo);
			btnDateTo.setOnClickListener(new View.OnClickListener() {	@Override public void onClick(View v) {ojtel.dateTo();}});
			cbPhoto = (CheckBox) v.findViewById(R.id.jobTypePicture);
			Button btnEdit = (Button) v.findViewById(R.id.btnJobTypeEdit);
			btnEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editStatusLibelle();
				}
			});
			Button btnDelete = (Button) v.findViewById(R.id.btnJobTypeDelete);
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteStatusLibelle();
				}
			});
			return v;
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			//Get the data
			Cursor curs = getActivity().getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[]{"Libelle_intitule"}, "_id=?", new String[]{getShownId()+""}, null);
			if(curs.moveToFirst()){
				etLibelle.setText(curs.getString(0));
			}
			curs.close();
			int duration =0;
			String startTime="",stopTime ="";
			// Reads the duration in minutes and the start and stop timestamps. With no row, both
			// times stay empty and therefore compare equal below.
			Cursor cursAT = getActivity().getContentResolver().query(MTAidoo.ActionTypes.CONTENT_URI, new String[]{"typeid","Duration","starttime", "stoptime"}, "typeid=?", new String[]{getShownTypeId()+""}, null);
			if(cursAT.moveToFirst()){
				duration = cursAT.getInt(cursAT.getColumnIndex("Duration"));
				startTime = cursAT.getString(cursAT.getColumnIndex("starttime"));
				stopTime = cursAT.getString(cursAT.getColumnIndex("stoptime"));
			}
			cursAT.close();
			// Equal start and stop times mark an always-visible type, and the pickers then default
			// to today for both ends.
			if(startTime.equals(stopTime)){
				cbAlwaysVisible.setChecked(true);
				Calendar c = Calendar.getInstance();
				yearFrom = c.get(Calendar.YEAR);
				monthFrom = c.get(Calendar.MONTH);
				dayFrom = c.get(Calendar.DAY_OF_MONTH);
				yearTo=yearFrom;
				monthTo=monthFrom;
				dayTo=dayFrom;
			}else{
				cbAlwaysVisible.setChecked(false);
				// In the dated case the layout is made visible directly instead of relying on the
				// checkbox toggle.
				layoutAlwaysVisible.setVisibility(LinearLayout.VISIBLE);
				Date date = new Date();
				Date dateFin = new Date();
				try {
					// If parsing fails, the dates keep the current time set just above, and the
					// error is only printed.
					date = AidooConstants.MYSQL_TIMESTAMP.parse(startTime);
					dateFin = AidooConstants.MYSQL_TIMESTAMP.parse(stopTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Reuses the formatter's own Calendar, with its time zone, to split each date into
				// year, month and day.
				Calendar cal =  AidooConstants.MYSQL_TIMESTAMP.getCalendar();
				cal.setTime(date);
				yearFrom = cal.get(Calendar.YEAR);
				monthFrom = cal.get(Calendar.MONTH);
				dayFrom = cal.get(Calendar.DAY_OF_MONTH);
				cal.setTime(dateFin);
				yearTo = cal.get(Calendar.YEAR);
				monthTo = cal.get(Calendar.MONTH);
				dayTo= cal.get(Calendar.DAY_OF_MONTH);
			}
			updateDateDisplay();
			// The stored duration is in minutes: 135 gives hourDuration 2 and minuteDuration 15,
			// shown as 02:15.
			hourDuration = duration/60;
			minuteDuration = duration % 60;
			updateTimeDisplay();
			// Pushes the loaded values to the activity so its pickers open at them.
			ojtel.updateField(dayFrom, monthFrom, yearFrom, dayTo, monthTo, yearTo, hourDuration, minuteDuration);
			
			// A picture line with missiontype 8 and SRS other than 3 checks the photo box.
			Cursor cursATL = getActivity().getContentResolver().query(MTAidoo.ATLine.CONTENT_URI, null, "typeid=? AND missiontype=? AND SRS!=?", new String[] {getShownTypeId()+"","8","3"}, null);
			cbPhoto.setChecked(false);
			if(cursATL.moveToFirst()){
				cbPhoto.setChecked(true);
			}
			cursATL.close();
			// After recreation, the saved form state overrides what was just read from the
			// database, so unsaved edits are kept. Restoring cbAlwaysVisible can fire the toggle
			// listener.
			if(savedInstanceState!=null){
				etLibelle.setText(savedInstanceState.getString("etLibelle"));
				// The duration text is restored from the saved string, and updateTimeDisplay is
				// not called again here.
				btnDuration.setText(savedInstanceState.getString("duration"));
				cbAlwaysVisible.setChecked(savedInstanceState.getBoolean("cbAlwaysVisible"));
				cbPhoto.setChecked(savedInstanceState.getBoolean("cbPhoto"));
				btnDateFrom.setText(savedInstanceState.getString("dateFrom"));
				btnDateTo.setText(savedInstanceState.getString("dateTo"));
				yearFrom = savedInstanceState.getInt("yearFrom");
				yearTo = savedInstanceState.getInt("yearTo");
				monthFrom = savedInstanceState.getInt("monthFrom");
				monthTo = savedInstanceState.getInt("monthTo");
				dayFrom = savedInstanceState.getInt("dayFrom");
				dayTo = savedInstanceState.getInt("dayTo");
				hourDuration = savedInstanceState.getInt("hourDuration");
				minuteDuration = savedInstanceState.getInt("minuteDuration");
				updateDateDisplay();
				ojtel.updateField(dayFrom, monthFrom, yearFrom, dayTo, monthTo, yearTo, hourDuration, minuteDuration);
			}
		}
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putString("etLibelle", etLibelle.getText().toString());
			outState.putString("duration", btnDuration.getText().toString());
			outState.putBoolean("cbAlwaysVisible", cbAlwaysVisible.isChecked());
			outState.putBoolean("cbPhoto", cbPhoto.isChecked());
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
		public void updateDateDisplay(){
			// The month is stored zero-based, so one is added: day 5, month index 0 and year y
			// show as 5-1-y followed by a space.
			dateFrom = dayFrom +"-"+(monthFrom+1)+"-"+yearFrom+" ";
			btnDateFrom.setText(dateFrom);
			dateTo = dayTo +"-"+(monthTo+1) +"-"+yearTo+" ";
			btnDateTo.setText(dateTo);
		}
		public void updateTimeDisplay(){
			// Pads each part to two digits, so 7 hours and 5 minutes show as 07:05; values of 10
			// or more are used as they are.
			String hour = hourDuration+"";
			if(hourDuration<10)
				hour = "0"+hourDuration;
			String minute = minuteDuration +"";
			if(minuteDuration<10)
				minute = "0"+minuteDuration;
			String duration = hour+":"+minute;
			btnDuration.setText(duration);
		}
		/**
		 * Setter used by the activity's date listener; it redraws both date buttons. updateDateTo
		 * below works the same way.
		 */
		public void updateDateFrom(int dF, int mF, int yF){
			this.dayFrom = dF;
			this.monthFrom = mF;
			this.yearFrom = yF;
			updateDateDisplay();
		}
		public void updateDateTo(int dT, int mT, int yT){
			this.dayTo = dT;
			this.monthTo = mT;
			this.yearTo = yT;
			updateDateDisplay();
		}
		/**
		 * Setter used by the activity's time listener; it redraws the duration button.
		 */
		public void updateDuration(int h, int m){
			this.minuteDuration = m;
			this.hourDuration = h;
			updateTimeDisplay();
		}
		final void editStatusLibelle(){
			// The deprecated Date constructor counts years from 1900 and takes a zero-based month,
			// so the fields are used as stored apart from the 1900 offset.
			Date from = new Date(yearFrom-1900,monthFrom,dayFrom);
			Date to = new Date(yearTo-1900,monthTo,dayTo);
			// A start date after the end date is rejected with a dialog and nothing is written;
			// equal dates pass.
			if(from.after(to)){
				ojtel.noValidTerm();
			}else{
				ContentValues values = new ContentValues();
				values.put("Libelle_intitule", etLibelle.getText().toString());
				// The label text is updated by Libelle_Ordre equal to the type id, so every row
				// sharing that order value changes together.
				getActivity().getContentResolver().update(MTAidoo.Libelle.CONTENT_URI, values, "Libelle_Ordre=?", new String[]{getShownTypeId()+""});
				ContentValues actionTypeValues = new ContentValues();
				// The duration is stored back as total minutes, the inverse of the split in
				// onActivityCreated: 2 hours 15 minutes gives 135.
				actionTypeValues.put("Duration", hourDuration*60+minuteDuration);
				// Always visible is stored as identical start and stop times, which is how
				// onActivityCreated recognises it.
				if(cbAlwaysVisible.isChecked()){
					String now = AidooConstants.MYSQL_TIMESTAMP.format(new Date());
					actionTypeValues.put("starttime", now);
					actionTypeValues.put("stoptime", now);
				}else{
					// The dates are stored at midnight of the picked day and formatted with the
					// same formatter that parses them on load.
					actionTypeValues.put("starttime", AidooConstants.MYSQL_TIMESTAMP.format(new Date(yearFrom-1900,monthFrom,dayFrom)));
					actionTypeValues.put("stoptime", AidooConstants.MYSQL_TIMESTAMP.format(new Date(yearTo-1900,monthTo,dayTo)));
				}
				getActivity().getContentResolver().update(MTAidoo.ActionTypes.CONTENT_URI, actionTypeValues, "typeid=?", new String[]{getShownTypeId()+""});
				int labelId = -1;
				boolean alreadyGotPicture = false;
				// Checks whether the type already has a picture line and keeps that line's label
				// id for deletion.
				Cursor c = getActivity().getContentResolver().query(MTAidoo.ATLine.CONTENT_URI, new String[]{"atlinelabelid"}, "typeid=? AND missiontype=?", new String[]{getShownTypeId() + "", "8"}, null);
				if(c.moveToFirst())	{
					labelId = c.getInt(c.getColumnIndex("atlinelabelid"));
					alreadyGotPicture = true;
				}
				c.close();
				// Picture rows are written only when the box disagrees with what exists. An
				// existing line with the box checked, or no line with the box unchecked, leaves
				// them alone.
				if(alreadyGotPicture){
					//picture unchecked: delete the picture atline and the picture libelle
					if(!cbPhoto.isChecked()){
						// Only the picture line of the type is removed.
						getActivity().getContentResolver().delete(MTAidoo.ATLine.CONTENT_URI, "typeid=? AND missiontype=?", new String[]{getShownTypeId() + "", "8"});
						getActivity().getContentResolver().delete(MTAidoo.Libelle.CONTENT_URI, "Libelle_Ordre=?", new String[]{labelId + ""});
					}
				}else{
					if(cbPhoto.isChecked()){
						// Insert a Libelle for picture
						ContentValues valuesLibellePhoto = new ContentValues();
						valuesLibellePhoto.put("libelle_objet_type", "MTSALES");
						valuesLibellePhoto.put("Libelle_Objet_intitule", "ATLINELABEL");
						valuesLibellePhoto.put("Libelle_intitule", getString(R.string.picture));
						valuesLibellePhoto.put("Libelle_Ordre", "");
						valuesLibellePhoto.put("Libelle_Langue", "EN");
						// The new row's id comes from the last segment of the returned URI; for
						// example, a URI ending in 42 gives libId 42. That id is then written into
						// the row's own Libelle_Ordre, so the EN, FR and NL rows share one order
						// value.
						Uri uriLibPhotoInserted = getActivity().getContentResolver().insert(MTAidoo.Libelle.CONTENT_URI, valuesLibellePhoto);
						String libId = uriLibPhotoInserted.getLastPathSegment();
						ContentValues valPhotoOrdre = new ContentValues();
						valPhotoOrdre.put("Libelle_Ordre", libId);
						getActivity().getContentResolver().update(MTAidoo.Libelle.CONTENT_URI, valPhotoOrdre, "_id=?", new String[]{libId});
						//2 other libellé
						ContentValues valuesLibellePhoto1 = new ContentValues();
						valuesLibellePhoto1.put("libelle_objet_type", "MTSALES");
						valuesLibellePhoto1.put("Libelle_Objet_intitule", "ATLINELABEL");
						valuesLibellePhoto1.put("Libelle_intitule", getString(R.string.picture));
						valuesLibellePhoto1.put("Libelle_Ordre", libId);
						valuesLibellePhoto1.put("Libelle_Langue", "FR");
						getActivity().getContentResolver().insert(MTAidoo.Libelle.CONTENT_URI, valuesLibellePhoto1);
						ContentValues valuesLibellePhoto2 = new ContentValues();
						valuesLibellePhoto2.put("libelle_objet_type", "MTSALES");
						valuesLibellePhoto2.put("Libelle_Objet_intitule", "ATLINELABEL");
						valuesLibellePhoto2.put("Libelle_intitule", getString(R.string.picture));
						valuesLibellePhoto2.put("Libelle_Ordre", libId);
						valuesLibellePhoto2.put("Libelle_Langue", "NL");
						getActivity().getContentResolver().insert(MTAidoo.Libelle.CONTENT_URI, valuesLibellePhoto2);
						// Insert an ATLINE
						ContentValues atLineValues = new ContentValues();
						// The picture line points at the shared order value and uses missiontype
						// 8, the value the queries above use to find picture lines.
						atLineValues.put("atlinelabelid", libId);
						atLineValues.put("typeid",getShownTypeId());
						atLineValues.put("lineorder", 0);
						atLineValues.put("missiontype", 8);
						atLineValues.put("targetid", -1);
						getActivity().getContentResolver().insert(MTAidoo.ATLine.CONTENT_URI, atLineValues);
					}
				}
				// Runs after every save that passes the date check, and the host then closes.
				ojtel.edited();
			}
		}
		final void deleteStatusLibelle(){
			// Opens the confirmation dialog. The deletion itself happens in the host's doAction
			// when button 0 is reported.
			DialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "",-1, getString(R.string.confirmDelete),true, getString(R.string.ok),false,"",true,getString(R.string.cancel));
			aidooDialog.show(getFragmentManager(), "dialog");
		}
	}
}
