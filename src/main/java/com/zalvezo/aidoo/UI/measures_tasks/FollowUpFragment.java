/*
 * Shows a follow-up form for one cluster task, loads it from the ClusterTask content provider by
 * the id passed to newInstance, and, when confirmed, writes it back marked as done. onCreateDialog
 * inflates the layout in dialog mode and onCreateView does so when embedded; both cache the
 * widgets through getViewElements, and onActivityCreated then fills them from the database and
 * wires the OK button. The two dates are kept as database-format strings in currentDateBegin and
 * currentDateEnd and shown on the buttons as day/month/year. The date-picker listeners keep begin
 * no later than end. After saving, the host activity is told to move on to the next task.
 */
package com.zalvezo.aidoo.UI.measures_tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.db.MTAidoo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog letting the user enter the follow-up of a cluster task :
 * symptom, to do, priority, begin and end dates.
 */
public class FollowUpFragment extends DialogFragment{

	public static final int TRAVEL_VALID_MILEAGE=0;
	public static final int TRAVEL_INVALID_MILEAGE=1;
	public static final int TRAVEL_NEED_TO_CONFIRM_MILEAGE=2;

	private EditText etSymptom,etTodo;
	private Button beginDate,endDate;

	private Spinner spPriority;
	
	private SimpleCursorAdapter scAdapter;

	private String currentDateBegin = "";
	private String currentDateEnd = "";

	/**
	 * Host activity, set in onAttach. It stays null when the activity does not implement the
	 * interface, because the ClassCastException is swallowed there.
	 */
	private ClusterTaskViewPagerFragment.MoveToNextClusterTaskListener listener;
	
	private long currentId = -1;
	private long orderId = -1;

	/**
	 * dbDate matches the stored text of BeginDate, EndDate and CollectedDate, and buttonDate is
	 * the display form. Every conversion parses with one and formats with the other.
	 */
	private SimpleDateFormat dbDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat buttonDate = new SimpleDateFormat("dd/MM/yyyy");

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (ClusterTaskViewPagerFragment.MoveToNextClusterTaskListener) activity;
		} catch (ClassCastException e) {}

	}

	/**
	 * Create an instance of the fragment with the parameters provided
	 * @param clusterTaskId : current cluster Task we are in
	 * @param orderId : current orderId we are in
	 * @return a new fragment 
	 */
	public static FollowUpFragment newInstance(long clusterTaskId,long orderId) {
		FollowUpFragment f = new FollowUpFragment();

		// Supply parameters as an argument.
		Bundle args = new Bundle();
		args.putLong("currentId", clusterTaskId);
		args.putLong("orderId", orderId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		// In dialog mode onCreateDialog has already inflated the layout into the AlertDialog, so
		// returning null avoids building a second copy. The layout is inflated here only when the
		// fragment is embedded.
		if(getDialog() != null) return v;

		// if called normally
		v = inflater.inflate(R.layout.fragment_follow_up, container, false);
		this.getViewElements(v);

		return v;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// dialog without title
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());

		// Sets whether canceling is enabled. 
		setCancelable(false);

		// build a simple dialog with layout always inflated and OK button
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_follow_up, null);
		getViewElements(v);

		builder.setView(v);
		// The empty handler only makes the builder create the positive button. Its real click
		// handler is installed in onShow so that a press does not dismiss the dialog by itself.
		builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancel();
			}
		});
		return builder.create();

	}

	/**
	 * Retrieve all widgets of the view and store the reference in a private attribute
	 * @param v
	 */
	private void getViewElements(View v){
		this.etSymptom = (EditText)v.findViewById(R.id.etSymptom);
		this.etTodo = (EditText)v.findViewById(R.id.etTodo);
		this.spPriority = (Spinner)v.findViewById(R.id.spPriority);
		this.beginDate = (Button)v.findViewById(R.id.btnBeginDate);	
		this.endDate = (Button)v.findViewById(R.id.btnEndDate);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.currentId = (getArguments() != null) ? getArguments().getLong("currentId") : -1;
		this.orderId  = (getArguments() != null) ? getArguments().getLong("orderId") : -1;

		// A saved id takes precedence over the one from the arguments.
		if(savedInstanceState != null && savedInstanceState.containsKey("currentId")){
			this.currentId =  savedInstanceState.getLong("currentId");
		}
		
		// The selection concatenates the numeric id. If no row matches, moveToFirst fails and the
		// widgets keep their layout defaults, with no date click listeners attached.
		Cursor c = null;	
		// create the array to get the measurement of current cluster task 
		c = getActivity().getContentResolver().query(
				MTAidoo.ClusterTask.CONTENT_URI, 
				null, 
				"_id = "+this.currentId, 
				null, 
				null);

		if(c.moveToFirst()){
			this.etSymptom.setText(c.getString(c.getColumnIndex("Symptom")));
			this.etTodo.setText(c.getString(c.getColumnIndex("Todo")));
			
			// Priority labels of cluster tasks feed the spinner, sorted by label text. Both
			// columns map to text1, and the label is bound after the id, so the label is what each
			// row shows.
			Cursor c2 = getActivity().getContentResolver().query(
					MTAidoo.Libelle.CONTENT_URI, 
					new String[]{"_id","Libelle_intitule"}, 
					"Libelle_Objet_intitule = 'Priority' AND libelle_objet_type = 'CLUSTER_TASK'", 
					null, 
					"Libelle_intitule ASC");
			
			this.scAdapter = new SimpleCursorAdapter(
					getActivity(),
					android.R.layout.simple_spinner_item, 
					c2,
					 new String[] {"_id", "Libelle_intitule"},
					 new int[] {android.R.id.text1, android.R.id.text1}, 
					 0);

			scAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.spPriority.setAdapter(scAdapter);
			
			// update priority spinner
			long prio = c.getLong(c.getColumnIndex("PriorityId"));
			// PriorityId stores a label order value, not a row id. LabelManager converts it to the
			// Libelle _id so it can be matched against the spinner rows. Saving converts it back
			// again.
			long rowid = LabelManager.getIdForLibelleOrdre(getActivity(),prio,"CLUSTER_TASK","Priority");
			// Every row is checked and each match calls setSelection, so the last match wins. For
			// example, if rowid equals the _id at index 2, index 2 is selected. With no match the
			// spinner stays at its first item.
			for(int i = 0; i < this.spPriority.getCount(); i++) {
				Cursor value = (Cursor) this.spPriority.getItemAtPosition(i);

				long id = value.getLong(value.getColumnIndex("_id"));
     			if(id == rowid) this.spPriority.setSelection(i);
			}
			
			
			String dateDebutStr,dateFinStr;
			try{

				dateDebutStr = c.getString(c.getColumnIndex("BeginDate"));
				dateFinStr = c.getString(c.getColumnIndex("EndDate"));
				

				// The placeholder written when a task is reset counts as unset, so both buttons
				// start at the current moment.
				if(dateDebutStr.equals("2000-01-01 00:00:00")){
					dateDebutStr = this.dbDate.format(new Date().getTime());
				}
				
				if(dateFinStr.equals("2000-01-01 00:00:00")){
					dateFinStr = this.dbDate.format(new Date().getTime());
				}				

				this.currentDateBegin = dateDebutStr;
				this.currentDateEnd = dateFinStr;
				
				this.beginDate.setText(this.buttonDate.format(dbDate.parse(dateDebutStr)));

				this.endDate.setText(this.buttonDate.format(dbDate.parse(dateFinStr)));

			}catch(ParseException e){
				this.beginDate.setText("01/01/2000");
				this.endDate.setText("01/01/2000");
			}

			this.beginDate.setOnClickListener(this.dateBeginClickListener);
			this.endDate.setOnClickListener(this.dateEndClickListener);

		}
		c.close();


		// set listeners of dialog in order to set behavior
		if(getDialog() != null){
			getDialog().setCanceledOnTouchOutside(true);

			// Utilisation du backbutton
			getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {        	
					cancel();
				}
			});

			// Redefine OK button to avoid instant close on validation			
			getDialog().setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {

					Button btnOk = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE);
					btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							ContentValues cv = new ContentValues();

							// specific values for OK button
							cv.put("IsDone", 1);
							// IsDone=1 with FollowUp=1 marks the task completed through a
							// follow-up. StatusId 0 and ReasonId -1 go with that state, and
							// CollectedDate records the moment of saving.
							cv.put("StatusId", 0);
							cv.put("OrderId", orderId);
							cv.put("ReasonId", -1);		
							cv.put("CollectedDate", 
									dbDate.format(new Date().getTime()));
							
							try{
								// Button texts are parsed back from day/month/year, so any time of
								// day is lost and each date is stored at 00:00:00 of the chosen
								// day.
								cv.put("BeginDate",dbDate.format(buttonDate.parse(beginDate.getText().toString())));
								cv.put("EndDate",dbDate.format(buttonDate.parse(endDate.getText().toString())));
							}catch(ParseException e){
								cv.put("BeginDate","2000-01-01 00:00:00");
								cv.put("EndDate","2000-01-01 00:00:00");
							}
							
							cv.put("Todo",etTodo.getText().toString());
							cv.put("Symptom",etSymptom.getText().toString());
							// The selected item id of a cursor-backed spinner is the Libelle _id.
							// It is mapped back to the order value that PriorityId holds.
							cv.put("PriorityId",
									LabelManager.getLibelleOrdreOfLabelId(
											getActivity(), 
											spPriority.getSelectedItemId()));
							
							cv.put("FollowUp", 1);
							
							getActivity().getContentResolver().update(
									MTAidoo.ClusterTask.CONTENT_URI, 
									cv, 
									"_id = ?", 
									new String[]{""+currentId});		
							
							// In ClusterTaskViewPagerActivity, swipeLeft moves to the next task,
							// wrapping from the last to the first, and replaces the fragment
							// tagged currentFragment. It does nothing when there is only one task.
							// setStatusButton then forwards status 0 to whatever fragment holds
							// that tag.
							listener.swipeLeft();
							listener.setStatusButton(0);
							getDialog().dismiss();

						}
					});      			
				}
			});
		}



	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the priority label cursor held by the adapter
		if(this.scAdapter != null) this.scAdapter.changeCursor(null);
	}

	/**
	 * Re-renders both buttons from the stored database-format strings after a picker changes them.
	 */
	private void updateButtons(){
		try{
			this.beginDate.setText(this.buttonDate.format(dbDate.parse(this.currentDateBegin)));
			this.endDate.setText(this.buttonDate.format(dbDate.parse(this.currentDateEnd)));

		}catch(ParseException e){
			this.beginDate.setText(this.dbDate.format(new Date()));
			this.endDate.setText(this.dbDate.format(new Date()));
		}	
	}

	/**
	 * Save the current instance state
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The saved currentId is read back in onActivityCreated.
		outState.putLong("currentId", this.currentId);
		outState.putLong("orderId", this.orderId);
	}

	/**
	 * Manage the 'back' button pressed by user
	 */
	public void onBackPressed() {
		cancel();
	}


	/**
	 * Dismisses without writing anything, whether reached through Cancel, back or an outside
	 * touch.
	 */
	private void cancel(){
		if(getDialog() != null) getDialog().dismiss();
	}

	/**
	 * Stores the picked begin date. If it falls after the current end, the end is moved to match,
	 * so the range never inverts. An unparsable end is compared as the current moment.
	 */
	private class DateBeginDialogListener implements DateDialogFragment.DateDialogFragmentListener{

		public DateBeginDialogListener(){		
		}

		@Override
		public void dateDialogFragmentDateSet(Calendar calendar) {

			Date d = calendar.getTime();
			
			currentDateBegin = dbDate.format(d);
			
			Date dateEnd = new Date();
			try{
				dateEnd = dbDate.parse(currentDateEnd);
			}catch(ParseException e){}
		
			if(d.after(dateEnd)){
				currentDateEnd=currentDateBegin;
			}
			try{
				dateEnd = dbDate.parse(currentDateEnd);
			}catch(ParseException e){}
			
			updateButtons();
		}    
	}

	/**
	 * Mirror of the begin listener: an end picked before the current begin pulls begin back to it.
	 */
	private class DateEndDialogListener implements DateDialogFragment.DateDialogFragmentListener{


		public DateEndDialogListener(){		
		}

		@Override
		public void dateDialogFragmentDateSet(Calendar calendar) {

			Date d = calendar.getTime();		

			currentDateEnd = dbDate.format(d);
			
			Date dateBegin = new Date();
			try{
				dateBegin = dbDate.parse(currentDateBegin);
			}catch(ParseException e){}
		
			if(d.before(dateBegin)){
				currentDateBegin=currentDateEnd;
			}
			try{
				dateBegin = dbDate.parse(currentDateBegin);
			}catch(ParseException e){}

			updateButtons();

		}   
	}

	/**
	 * The picker starts from the Calendar held by dbDate, set to the current begin. If that string
	 * cannot be parsed, it starts from now.
	 */
	private View.OnClickListener dateBeginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Calendar date = dbDate.getCalendar();

			try {
				date.setTime(dbDate.parse(currentDateBegin));
			} catch (ParseException e) {
				e.printStackTrace();
				date = Calendar.getInstance();
			}
			DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(),date, true);
			dateDialog.setDateDialogFragmentListener(new DateBeginDialogListener());
			dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");

		}
	};


	/**
	 * Same as the begin picker but for currentDateEnd, paired with the listener that clamps begin.
	 */
	private View.OnClickListener dateEndClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Calendar date = dbDate.getCalendar();

			try {
				date.setTime(dbDate.parse(currentDateEnd));
			} catch (ParseException e) {
				e.printStackTrace();
				date = Calendar.getInstance();
			}

			DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(),date, true);
			dateDialog.setDateDialogFragmentListener(new DateEndDialogListener());
			dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");

		}
	};

}
