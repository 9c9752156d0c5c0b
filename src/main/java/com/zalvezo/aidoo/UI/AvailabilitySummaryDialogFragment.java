/*
 * Shows a read-only summary of one availability record and lets the user open VacationActivity to
 * edit it. The record's id comes in through the fragment arguments and is read back in
 * onActivityCreated. onCreateDialog inflates and binds the views first, and updateUIFromDB fills
 * them from the Availabilities and Libelle content providers. The edit button checks whether the
 * record belongs to a recurrence. If it does, a second dialog asks whether to edit the whole
 * recurrence or only this occurrence; if not, it goes straight to launchVacationActivity, which
 * builds the intent extras from the same rows.
 */
package com.zalvezo.aidoo.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ActionTypeManager;
import com.zalvezo.aidoo.db.MTAidoo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AvailabilitySummaryDialogFragment extends DialogFragment{
	
	private AvailabilitySummaryDialogListener listener;
	private long availabilityId;
	private RelativeLayout rlColor;
	private ImageView imgStatus;
	private TextView tvSubject;
	private TextView tvSubjectInt;
	private TextView tvDate;
	private TextView tvType;
	private Button btnOk;
	private Button btnEdit;
	
	/**
	 * The id is stored under "availabilityId", the key onActivityCreated reads, so it survives
	 * fragment recreation with the arguments.
	 */
	public static AvailabilitySummaryDialogFragment newInstance(long availabilityID){
		Bundle args = new Bundle();
		args.putLong("availabilityId", availabilityID);
		
		AvailabilitySummaryDialogFragment  f = new AvailabilitySummaryDialogFragment();
		f.setArguments(args);
		return f;
	}
	
	public interface AvailabilitySummaryDialogListener {
		public void refreshActionsList();
	}

	/**
	 * The host activity must implement AvailabilitySummaryDialogListener; any other host fails
	 * here with a ClassCastException naming it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
		   listener = (AvailabilitySummaryDialogListener) activity;
		   
		} catch (ClassCastException e) {
		    // The host activity does not implement the listener interface, throw exception
		    throw new ClassCastException(activity.toString() + " must implement AvailabilitySummaryDialogListener");
		}
	}

    /**
     * The views bound here are filled later by updateUIFromDB, which runs from onActivityCreated
     * after this method.
     */
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, getTheme());
        setCancelable(false);
		// Use the Builder Class for convenient builds and here we use alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Pass null as the parent view because its going in the dialog layout
        View v = inflater.inflate(R.layout.fragment_availability_details_summary, null);
        
        rlColor = (RelativeLayout) v.findViewById(R.id.avDetLayout);
        imgStatus = (ImageView) v.findViewById(R.id.avDetImg);
        tvSubject = (TextView) v.findViewById(R.id.avDetSuj);
        tvSubjectInt = (TextView) v.findViewById(R.id.avDetSujInt);
        tvDate = (TextView) v.findViewById(R.id.avDetHour);
        tvType = (TextView) v.findViewById(R.id.avName);
        
        btnOk = (Button) v.findViewById(R.id.btn_avDet_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if(getDialog()!=null)
                	getDialog().dismiss();
				
			}
		});
        
        btnEdit = (Button) v.findViewById(R.id.btn_avDet_edit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// If no row matches, recurrenceId stays -1 and the click falls through to editing
				// this availability alone.
				long recurrenceId = -1;
				String startDate = "", startDateRec = "", stopDateRec = "";
				SimpleDateFormat sdfInit = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdfFormat = new SimpleDateFormat("dd-MM-yyyy");
				// date() in the projection cuts StartTime to its yyyy-MM-dd part, the pattern
				// sdfInit parses.
				Cursor c = getActivity().getContentResolver().query(MTAidoo.Availabilities.CONTENT_URI,
						new String[]{"RecurrenceId", "date(StartTime) as StartTime"},
						"_id=?", new String[]{""+availabilityId}, null);
				if(c.moveToFirst()){
					recurrenceId = c.getLong(c.getColumnIndex("RecurrenceId"));
					startDate = c.getString(c.getColumnIndex("StartTime"));
				}
				c.close();
				
				// Only a positive RecurrenceId counts as a series here; launchVacationActivity
				// uses the looser test recurrenceId > -1.
				if(recurrenceId > 0){
					c = getActivity().getContentResolver().query(MTAidoo.Recurrence.CONTENT_URI,
							new String[]{"DateFrom", "DateTo"},
							"_id=?", new String[]{""+recurrenceId}, null);
					if(c.moveToFirst()){
						startDateRec = c.getString(c.getColumnIndex("DateFrom"));
						stopDateRec = c.getString(c.getColumnIndex("DateTo"));
					}
					c.close();
					
					// Each value is rewritten from yyyy-MM-dd to dd-MM-yyyy in turn. If one parse
					// fails, that value and the ones after it keep their raw text in the message.
					try{
						Date tmp = sdfInit.parse(startDate);
						startDate = sdfFormat.format(tmp);
						
						tmp = sdfInit.parse(startDateRec);
						startDateRec = sdfFormat.format(tmp);
					
						tmp = sdfInit.parse(stopDateRec);
						stopDateRec = sdfFormat.format(tmp);
					}catch(ParseException e){}
					
					String message = String.format(getString(R.string.updateOccurenceOrRecurrence), startDate, startDateRec, stopDateRec);
					// This local listener is separate from the host-activity listener field it
					// shadows.
					AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
							1,
							-1, "",
							-1, message,
							true, getString(R.string.theRecurrence),
							false, "",
							true, getString(R.string.thisAvailability));
					
					AidooStatusDialogFragment.OnStatusDialogAction listener = new AidooStatusDialogFragment.OnStatusDialogAction() {
						
						@Override
						public void doAction(int typeDialog, int button) {
							// Button index 0 edits the whole recurrence and index 2 only this
							// availability; any other index just closes this summary without
							// opening the editor.
							if(button == 0){
								launchVacationActivity(true);
								if(getDialog() != null)
									getDialog().dismiss();
							}
							else if(button == 2){
								launchVacationActivity(false);
								if(getDialog() != null)
									getDialog().dismiss();
							}
							else{
								if(getDialog() != null)
									getDialog().dismiss();
							}
						}
					};
					aidooDialog.setListener(listener);
					aidooDialog.show(getActivity().getSupportFragmentManager(), "updateOccurenceOrRecurrence");
				}
				else{
					launchVacationActivity(false);
				}
			}
		});
        
        builder.setView(v);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();

        return dialog;
    }
    
    /**
     * Takes HH:mm from StartTime and StopTime at characters 11 to 16. The row must therefore hold
     * "yyyy-MM-dd HH:mm..." strings; a shorter or empty value, as when no row is found, throws
     * StringIndexOutOfBoundsException at the substring calls.
     */
    private void launchVacationActivity(boolean recurrence){
    	int typeId = -1;
    	String begin = "", end = "";
    	int daysChosen = 31;
    	String comment = "";
    	long recurrenceId = -1;
    	String beginDate = "", endDate = "";
    	
    	Cursor c = getActivity().getContentResolver().query(MTAidoo.Availabilities.CONTENT_URI,
    			new String[]{"Action_Objet",
    			"Action_Type",
    			"StartTime",
    			"StopTime",
    			"RecurrenceId"},
    			"_id=?", new String[]{""+availabilityId}, null);
    	if(c.moveToFirst()){
    		begin = c.getString(c.getColumnIndex("StartTime"));
    		end = c.getString(c.getColumnIndex("StopTime"));
    		comment = c.getString(c.getColumnIndex("Action_Objet"));
    		typeId = c.getInt(c.getColumnIndex("Action_Type"));
    		recurrenceId = c.getLong(c.getColumnIndex("RecurrenceId"));
    	}
    	c.close();
    	String beginTime = begin.substring(11, 16);
    	String endTime = end.substring(11, 16);
    	
    	// For a series edit, the dates come from the recurrence's DateFrom and DateTo but keep
    	// this occurrence's times. For example, DateFrom "yyyy-MM-dd" and time "08:00" give begin
    	// "yyyy-MM-dd 08:00". daysChosen keeps its default of 31 when this branch is skipped or
    	// the recurrence row is missing.
    	if(recurrenceId > -1 && recurrence){
    		c = getActivity().getContentResolver().query(MTAidoo.Recurrence.CONTENT_URI,
    				new String[]{"DaySelected", "DateFrom", "DateTo"},
    				"_id=?", new String[]{""+recurrenceId}, null);
    		if(c.moveToFirst()){
    			daysChosen = c.getInt(c.getColumnIndex("DaySelected"));
    			beginDate = c.getString(c.getColumnIndex("DateFrom"));
    			endDate = c.getString(c.getColumnIndex("DateTo"));
    		}
    		c.close();
    		
    		begin = beginDate + " " + beginTime;
        	end = endDate + " " + endTime;
    	}
    	else{
    		// A single-occurrence edit sends -1 as the recurrence id even when the record belongs
    		// to a series, so the activity does not treat it as a series edit.
    		recurrenceId = -1;
    	}
    	
    	// bit 0x01: starts in the morning, bit 0x02: ends in the afternoon
    	boolean morning = beginTime.equals("08:00");
    	// With a start of 08:00 and an end of 16:00 both bits are set, giving dayParts 3; 08:00 to
    	// 12:00 gives 1, and 09:00 to 16:00 gives 2.
    	boolean afternoon = endTime.equals("16:00");
    	int dayParts = 0;
    	if(morning)
    		dayParts |= 0x01;
    	if(afternoon)
    		dayParts |= 0x02;
    	
    	Intent i = new Intent(getActivity(), VacationActivity.class);
    	i.putExtra("EXTRA_TYPE_ID", typeId);
    	// The first ten characters are the yyyy-MM-dd date part; the times travel only through
    	// EXTRA_DAY_PARTS.
    	i.putExtra("EXTRA_BEGIN", begin.substring(0, 10));
    	i.putExtra("EXTRA_END", end.substring(0, 10));
    	i.putExtra("EXTRA_DAY_PARTS", dayParts);
    	i.putExtra("EXTRA_DAYS_CHOSEN", daysChosen);
    	i.putExtra("EXTRA_COMMENT", comment);
    	// The availability id is sent only for a single-occurrence edit; a series edit is
    	// identified by EXTRA_RECURRENCE_ID alone.
    	if(!recurrence){
    		i.putExtra("EXTRA_AVAILABILITY_ID", availabilityId);
    	}
    	i.putExtra("EXTRA_RECURRENCE_ID", recurrenceId);
    	
    	startActivity(i);
    	if(getDialog() != null)
    		getDialog().dismiss();
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	// Without arguments the id is -1, and the queries below then match no row.
    	availabilityId = (getArguments() != null ? getArguments().getLong("availabilityId") : -1L);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
		        if(getDialog()!=null)
		        	getDialog().dismiss();
			}
		});
        
        // This runs last because it needs both availabilityId, set above, and the views bound in
        // onCreateDialog.
        updateUIFromDB();
        
    }
    
    public void onBackPressed(){
    	getDialog().dismiss();
	}
    
    private void updateUIFromDB(){
    	// A null projection returns every column, which includes Action_Objet, Action_Ordre,
    	// StartTime, StopTime and Action_Type used below.
    	Cursor c = getActivity().getContentResolver().query(
				MTAidoo.Availabilities.CONTENT_URI,
				null,
				"_id=?",
				new String[] {""+availabilityId},
				null);
		if (c.moveToFirst()) {
			final String subject = c.getString(c.getColumnIndex("Action_Objet"));
			tvSubject.setText(subject);
			// An empty subject hides both the value and its label view.
			if(subject.equals("")){
				tvSubject.setVisibility(View.GONE);
				tvSubjectInt.setVisibility(View.GONE);
			}
			int ordre = c.getInt(c.getColumnIndex("Action_Ordre"));
			String dateDebut = c.getString(c.getColumnIndex("StartTime"));
		    String dateFin = c.getString(c.getColumnIndex("StopTime"));
		    /*gerer couleur*/
		    final String actType = c.getString(c.getColumnIndex("Action_Type"));
		    
		    // Looks up the display label of the action type: the Libelle row whose object name is
		    // ACTION_TYPE and whose order equals the stored type.
		    Cursor cType = getActivity().getContentResolver().query(MTAidoo.Libelle.CONTENT_URI,
                    new String[]{
                    "Libelle_intitule",
                    },
					"Libelle_Objet_intitule LIKE ? AND Libelle_Ordre=? QUERYVIEWDELETED",
                    new String[]{"ACTION_TYPE",actType},
                    null);
			if(cType.moveToFirst()){
				tvType.setText(cType.getString(cType.getColumnIndex("Libelle_intitule")));
			}
			cType.close();
			
			try{
				// A white type color leaves the layout's own background. A color string that
				// Color.parseColor rejects, or that is too short, gives a transparent background.
				if(Color.parseColor(ActionTypeManager.getColorForTypeId(getActivity(), actType)) != Color.WHITE)
					rlColor.setBackgroundColor(Color.parseColor(ActionTypeManager.getColorForTypeId(getActivity(), actType)));
			}catch(IllegalArgumentException|StringIndexOutOfBoundsException e){rlColor.setBackgroundColor(Color.TRANSPARENT);}
		    
		    // Stopped and accepted actions get the same icon and type color. Refused ones are
		    // grey. Only the remaining, planned state makes the edit button visible.
		    if(ActionManager.isActionStopped(ordre)){
		    	imgStatus.setImageResource(R.drawable.availabilities_accepted);
		    	try{
					if(Color.parseColor(ActionTypeManager.getColorForTypeId(getActivity(), actType)) != Color.WHITE)
						rlColor.setBackgroundColor(Color.parseColor(ActionTypeManager.getColorForTypeId(getActivity(), actType)));
				}catch(IllegalArgumentException|StringIndexOutOfBoundsException e){rlColor.setBackgroundColor(Color.TRANSPARENT);}
		    }
		    else if(ActionManager.isActionAccepted(ordre)){
		    	imgStatus.setImageResource(R.drawable.availabilities_accepted);
		    	imgStatus.setImageResource(R.drawable.availabilities_accepted);
		    	try{
					if(Color.parseColor(ActionTypeManager.getColorForTypeId(getActivity(), actType)) != Color.WHITE)
						rlColor.setBackgroundColor(Color.parseColor(ActionTypeManager.getColorForTypeId(getActivity(), actType)));
				}catch(IllegalArgumentException|StringIndexOutOfBoundsException e){rlColor.setBackgroundColor(Color.TRANSPARENT);}
		    }
		    else if(ActionManager.isActionRefused(ordre)){
		    	imgStatus.setImageResource(R.drawable.availabilities_refused);
		    	rlColor.setBackgroundColor(Color.LTGRAY);
		    }
		    else{
		    	btnEdit.setVisibility(View.VISIBLE);
		    	imgStatus.setImageResource(R.drawable.availabilities_planned);
		    }
		    
		    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
			// If either parse fails, the catch replaces both times with the current time.
			Date dateDebutParsed, dateFinParsed = null;
			try {
				dateDebutParsed = inputFormat.parse(dateDebut);
			    if(!dateFin.equals("..."))
			    	dateFinParsed = inputFormat.parse(dateFin);
			} catch (ParseException e) {
				dateDebutParsed = new Date();
			    dateFinParsed = new Date();
				e.printStackTrace();
			}
			
			// A StopTime of "..." is shown literally, so a start of "... 08:00:00" with no end
			// displays "08:00 - ...".
			String finOutput = dateFin;
			if(!dateFin.equals("..."))
				finOutput = outputFormat.format(dateFinParsed);
			String time = outputFormat.format(dateDebutParsed) + " - " + finOutput;
			tvDate.setText(time);
			
		}
		c.close();
    }
}
