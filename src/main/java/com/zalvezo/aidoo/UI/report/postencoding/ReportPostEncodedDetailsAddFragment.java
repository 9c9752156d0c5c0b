package com.zalvezo.aidoo.UI.report.postencoding;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.UI.dialog.TimeDialogFragment;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.DataControlsLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Form for one post-encoded element of a parent action: a job (type 1), stored in Actions, or a
 * travel (type 0 before the job, any other value after it), stored in Travels. A new element gets
 * its row inserted as soon as the form opens and deleted on destroy unless saved.
 */
public class ReportPostEncodedDetailsAddFragment extends Fragment  
{
	private OnReportPostEncodedDetailsAddListener reportListener;
	
	private long parentId;
	private long currentId;
	private int type;
	private boolean isANewInsert=false;
	
	private boolean hasValidate=false;
	
	private TextView tvTitle;

	private Button btnDateStart;
	private Button btnDateStop;
	private Button btnHourStart;
	private Button btnHourStop;
	private TextView tvCommKm;
	private EditText etCommKm;
	private Button btnSave;
	private Button btnDelete;
	private LinearLayout linLayDataControls;

	private SharedPreferences syncPrefs, configPrefs;
	private ContentResolver contentResolver;
	
	private SimpleDateFormat tsButtonDate=new SimpleDateFormat("dd/MM/yyyy");
	private SimpleDateFormat tsDbDate=new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat tsTime=new SimpleDateFormat("HH:mm");
	private SimpleDateFormat tsDbDateTime=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Dates are held as yyyy-MM-dd and times as 24-hour HH:mm, the shapes stored and parsed
	 * everywhere; tsButtonDate is used only for display.
	 */
	private String currentDateStart="";
	private String currentDateStop="";
	private String currentStartTime="";
	private String currentStopTime="";

	/** Return a new instance of the ReportPostEncodedDetailsAddFragment class
	 * 
	 * @param parent Id de la mission parente
	 * @param typeElement Type a traiter (job / travelBefore / travelAfter)
	 * @param element Id de l'element
	 * @return Nouvelle instance
	 */
	public static ReportPostEncodedDetailsAddFragment newInstance(long parent,int typeElement,long element)
	{
		// The argument keys must match those read in onActivityCreated. An element of -1 makes the
		// fragment insert a new row.
		ReportPostEncodedDetailsAddFragment frag=new ReportPostEncodedDetailsAddFragment();
		Bundle args=new Bundle();
		args.putLong("parentId", parent);
		args.putInt("type", typeElement);
		args.putLong("id", element);
		frag.setArguments(args);
		return frag;
	}
	
    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        try 
        {
        	// The host activity must implement the listener, otherwise attaching fails at once
        	// with the activity named in the message.
        	reportListener=(OnReportPostEncodedDetailsAddListener)activity;
        }
        catch (ClassCastException e) 
        {
            throw new ClassCastException(activity.toString()
                    + " must implement OnReportPostEncodedDetailsAddListener");
        }
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
        View v=inflater.inflate(R.layout.fragment_report_postencoded_details_add, container,false);
		
        tvTitle=(TextView)v.findViewById(R.id.titleLayoutText);
        
        btnDateStart = (Button)v.findViewById(R.id.repPostEncDetAddBtnDateStart);
        btnDateStart.setOnClickListener(dateStartClickListener);
        btnDateStop = (Button)v.findViewById(R.id.repPostEncDetAddBtnDateStop);
        btnDateStop.setOnClickListener(dateStopClickListener);
        btnHourStart = (Button)v.findViewById(R.id.repPostEncDetAddBtnStartTime);
        btnHourStart.setOnClickListener(startTimeClickListener);
        btnHourStop = (Button)v.findViewById(R.id.repPostEncDetAddBtnStopTime);
        btnHourStop.setOnClickListener(stopTimeClickListener);
        
        tvCommKm=(TextView)v.findViewById(R.id.repPostEncDetAddTvCommKm);
        etCommKm=(EditText)v.findViewById(R.id.repPostEncDetAddEtCommKm);
        
        btnSave=(Button)v.findViewById(R.id.repPostEncDetAddBtnAdd);
        btnSave.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// on prend le statut de l'action parent
		        Cursor c=getActivity().getContentResolver().query(MTAidoo.Actions.CONTENT_URI, new String[]{"Action_ordre"}, "_id=?", new String[]{""+parentId},null);
		        // This stays 0 when the parent row is missing.
		        int ordreParent=0;
		        if(c.moveToFirst())
		        	ordreParent=c.getInt(c.getColumnIndex("Action_ordre"));
		        c.close();
		        
				ContentValues values=new ContentValues();
				// on update la ligne de l'action parente avec le fait que celle-ci est postencodee
				values.put("Action_ordre", ordreParent | 0x4000);
				if(!ActionManager.isActionPostEncoded(ordreParent))
					contentResolver.update(MTAidoo.Actions.CONTENT_URI, values, "_id=?", new String[]{""+parentId});
				
				// si c'est une feuille de travail on update l'action fille
				if(type==ReportPostEncodedDetailsFragment.TYPE_JOB)
				{
					values.clear();
					// Appending ":00" gives "yyyy-MM-dd HH:mm:ss"; for example, a stored date with
					// "08:30" becomes "<date> 08:30:00".
					String startTime=currentDateStart+" "+currentStartTime+":00";
					String stopTime=currentDateStop+" "+currentStopTime+":00";
					// The child takes the parent's Action_ordre with the 0x4000 bit added,
					// replacing the value it was inserted with.
					values.put("Action_ordre", ordreParent | 0x4000);
					values.put("StartTime", startTime);
					// StartTime and Action_Date hold the same value, as do StopTime and
					// Action_Date_Fin.
					values.put("Action_Date", startTime);
					values.put("StopTime", stopTime);
					values.put("Action_Date_Fin", stopTime);
					values.put("Action_Commentaire", etCommKm.getText().toString());
					// on passe le flag indiquant que la fille est postencodee
					values.put("hasBeenPostEncoded", 1);
					// calcul de temps
					values.put("ActionDuration", ActionManager.computeDurationInSecondsFor(startTime, stopTime));
					contentResolver.update(MTAidoo.Actions.CONTENT_URI, values, "_id=?", new String[]{""+currentId});
				}
				// si c'est un deplacement on update la ligne que l'on visualise
				else
				{
					values.clear();
					values.put("StartDate", currentDateStart+" "+currentStartTime+":00");
					values.put("StopDate", currentDateStop+" "+currentStopTime+":00");
					values.put("StopMileage", etCommKm.getText().toString());
					// StartMileage is always 0 after saving; the field holds only the stop
					// mileage.
					values.put("StartMileage", 0);
					// si le job est en statut stoppe on recupere le status / passage en commentee
					if(ActionManager.isActionStopped(ordreParent))
					{
						// These are written only when isActionStopped reports the parent stopped.
						// Otherwise EventStatus keeps its stored value.
						values.put("EventStatus", 3);
						//on previent le process en background
						values.put("hasBeenAddedAfterStop", 1);
					}
					contentResolver.update(MTAidoo.Travels.CONTENT_URI, values, "_id=?", new String[]{""+currentId});
				}
				
				// This is set before onValidate so that deleteWithoutConfirm in onDestroy keeps
				// the row.
				hasValidate=true;
				// The keyboard is hidden both through the window mode and through the
				// comment/mileage field's token.
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(etCommKm.getWindowToken(),0);
	            
	            reportListener.onValidate();
			}
		});
        
        btnDelete=(Button)v.findViewById(R.id.repPostEncDetAddBtnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				delete();
			}
		});
        
        linLayDataControls=(LinearLayout)v.findViewById(R.id.layoutDc);

        return v;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// arguments
        parentId=getArguments()!=null?getArguments().getLong("parentId"):-1;
        currentId=getArguments()!=null?getArguments().getLong("id"):-1;
        type=getArguments()!=null?getArguments().getInt("type"):-1;
        
        // preferences
        syncPrefs=((Activity)(getActivity())).getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
        configPrefs=((Activity)(getActivity())).getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
        // contentResolver and configPrefs must be set before setDateAndHour, which queries through
        // them.
        contentResolver=getActivity().getContentResolver();
        
        // restoration rotation ecran
        if(savedInstanceState!=null)
        {
             isANewInsert=savedInstanceState.getBoolean("isANewInsert");
             // After a rotation, the saved currentId replaces the -1 argument, so the insert below
             // is skipped. isANewInsert is restored so the unsaved-row handling in
             // deleteWithoutConfirm still applies.
             currentId=savedInstanceState.getLong("currentId");
             
             // ajout du commentaire / kilometrage
             etCommKm.setText(savedInstanceState.getString("etCommKm"));
        }
        
		///////////////////////////////
		// intialisation des champs  //
		///////////////////////////////
        // initialisation des dates et heures
        setDateAndHour();
        
        /* insertion */
        // si pas d'id voir si on n'a pas a faire une insertion
        if(currentId==-1)
        {
        	// A row is created at once, before the user saves, so data controls have an id to
        	// attach to. It is removed on destroy unless saved.
        	isANewInsert=true;
        	Cursor c;
    		ContentValues valuesAction=new ContentValues();
    		int societeId=-1;

            // on recupere le parent
            c=contentResolver.query
                    (
                    		MTAidoo.Actions.CONTENT_URI, 
                    		new String[]
                    		{"Action_Objet","ActionAddrBox","ActionAddrCity",
                    		"ActionAddrFax","ActionAddrName","ActionAddrNum",
                    		"ActionAddrStreet","ActionAddrTel","ActionAddrZip",
                    		"contact_email","Contact_Fonction","Contact_Nom",
                    		"Contact_Prenom","Contact_Tel","country_code", 
                    		"Action_Par", "Societe_Id","Action_Type"}, 
                    		"_id=?", 
                    		new String[]{""+parentId},  
                    		null
                    );
            // If the parent row is missing, societeId stays -1 and no job row is inserted, so for
            // a job currentId stays -1.
            if(c.moveToFirst())
            {
            	societeId=c.getInt(c.getColumnIndex("Societe_Id"));
            	
            	// on ajoute une action avec les donnees minimales afin de pouvoir stocker des data controls
            	if(type==ReportPostEncodedDetailsFragment.TYPE_JOB)
            	{
            		// concatenation date et heure
            		String startTime=currentDateStart+" "+currentStartTime+":00";
            		String stopTime=currentDateStop+" "+currentStopTime+":00";
            		
            		valuesAction.put("Action_Objet", c.getString(c.getColumnIndex("Action_Objet")));
            		valuesAction.put("ActionAddrBox", c.getString(c.getColumnIndex("ActionAddrBox")));
            		valuesAction.put("ActionAddrCity", c.getString(c.getColumnIndex("ActionAddrCity")));
            		valuesAction.put("ActionAddrFax", c.getString(c.getColumnIndex("ActionAddrFax")));
            		valuesAction.put("ActionAddrName", c.getString(c.getColumnIndex("ActionAddrName")));
            		valuesAction.put("ActionAddrNum", c.getString(c.getColumnIndex("ActionAddrNum")));
            		valuesAction.put("ActionAddrStreet", c.getString(c.getColumnIndex("ActionAddrStreet")));
            		valuesAction.put("ActionAddrTel", c.getString(c.getColumnIndex("ActionAddrTel")));
            		valuesAction.put("ActionAddrZip", c.getString(c.getColumnIndex("ActionAddrZip")));
            		valuesAction.put("contact_email", c.getString(c.getColumnIndex("contact_email")));
            		valuesAction.put("Contact_Fonction", c.getString(c.getColumnIndex("Contact_Fonction")));
            		valuesAction.put("Contact_Nom", c.getString(c.getColumnIndex("Contact_Nom")));
            		valuesAction.put("Contact_Prenom", c.getString(c.getColumnIndex("Contact_Prenom")));
            		valuesAction.put("Contact_Tel", c.getString(c.getColumnIndex("Contact_Tel")));
            		valuesAction.put("country_code", c.getString(c.getColumnIndex("country_code")));
            		valuesAction.put("Action_Par", c.getInt(c.getColumnIndex("Action_Par")));
            		valuesAction.put("Societe_Id", societeId);
            		valuesAction.put("Action_Type", c.getInt(c.getColumnIndex("Action_Type")));
            		
            		// This links the new job row to its parent, and setDateAndHour selects
            		// children by this parentId.
            		valuesAction.put("parentId", parentId);
            		valuesAction.put("StartTime", startTime);
            		valuesAction.put("Action_Date", startTime);
            		valuesAction.put("StopTime", stopTime);
            		valuesAction.put("Action_Date_Fin", stopTime);
            		valuesAction.put("ActionDuration", ActionManager.computeDurationInSecondsFor(startTime, stopTime));
            		// The new row carries only the 0x4000 bit in Action_ordre. Saving later copies
            		// in the parent's other bits.
            		valuesAction.put("Action_ordre", 0x4000);
            		
            		Uri uriInserted=contentResolver.insert(MTAidoo.Actions.CONTENT_URI, valuesAction);
            		// on recupere l'id
            		try
            		{
            			// A non-numeric last segment leaves currentId at -1.
            			currentId=Long.parseLong(uriInserted.getLastPathSegment());
            		}
            		catch (NumberFormatException e){}
            	}
            }
            c.close();
            
            // on ajoute un travel avec les donnees minimales afin de pouvoir stocker des data controls
            if(type!=ReportPostEncodedDetailsFragment.TYPE_JOB)
            {
            	// Type 0 is a travel before the job, so the job is its stop end. Any other non-job
            	// type is a travel after, starting at the job. The open end gets -1, and societeId
            	// goes on the job's side.
            	if(type==ReportPostEncodedDetailsFragment.TYPE_TRAVEL_BEFORE)
            	{
            		valuesAction.put("StartActionId", -1);
            		valuesAction.put("StopActionId", parentId);
            		valuesAction.put("StopPOI", societeId);
            	}
            	else
            	{
            		valuesAction.put("StartActionId", parentId);
            		valuesAction.put("StopActionId", -1);
            		valuesAction.put("StartPOI", societeId);
            	}
            	valuesAction.put("DriverId", syncPrefs.getString("PREF_USERID", "-1"));
            	// Both mileages start at -1. Saving writes 0 and the typed value.
            	valuesAction.put("StartMileage", -1);
            	valuesAction.put("StopMileage", -1);
            	valuesAction.put("StartDate", currentDateStart+" "+currentStartTime+":00");
            	valuesAction.put("StopDate", currentDateStop+" "+currentStopTime+":00");
            	valuesAction.put("EventStatus", 0);
            	
            	Uri uriInserted=contentResolver.insert(MTAidoo.Travels.CONTENT_URI, valuesAction);
        		// on recupere l'id
        		try
        		{
        			currentId=Long.parseLong(uriInserted.getLastPathSegment());
        		}
        		catch (NumberFormatException e){}
            }
            // on notifie l'ajout
            reportListener.refreshList(currentId,type);
        }
        
        // si ce n'est pas une feuille de travail
		if(type!=ReportPostEncodedDetailsFragment.TYPE_JOB)
		{
			// on donne un titre
			tvCommKm.setText(R.string.promptMileage);
			// on introduit un champ de saisie plus adapte
			etCommKm.setInputType(InputType.TYPE_CLASS_NUMBER);
			// For travels the field takes a whole-number mileage, while a job uses it for free
			// comment text.
			etCommKm.setSelectAllOnFocus(true);
			etCommKm.setSingleLine();
			
			// on met l'action demande en titre
			if(type==ReportPostEncodedDetailsFragment.TYPE_TRAVEL_BEFORE)
	    		tvTitle.setText(getString(R.string.travelBefore).toUpperCase());
	    	else
	    		tvTitle.setText(getString(R.string.travelAfter).toUpperCase());
		}
		// si c'est une feuille de travail
		else
		{
			tvTitle.setText(getString(R.string.job).toUpperCase());
			// When the job being edited is the parent action itself, deletion is not offered.
			if(parentId==currentId)
				btnDelete.setVisibility(View.GONE);
		}
			
		/* modification */
		// si ce n'est pas une insertion on fait un update
		if(!isANewInsert)
		{
			Cursor c;
			// si c'est une feuille de travail
			if(type==ReportPostEncodedDetailsFragment.TYPE_JOB)
			{
	            // date globale de l'action sous le format demande
	            c=contentResolver.query
	                    (
	                    		MTAidoo.Actions.CONTENT_URI, 
	                    		new String[]
	                    		{"strftime(\"%Y-%m-%d\",StartTime)","strftime(\"%Y-%m-%d\",StopTime)",
	                    			"strftime(\"%H:%M\",StartTime)","strftime(\"%H:%M\",StopTime)",
	                    			"Action_Commentaire"
	                    		}, 
	                    		"_id=?", 
	                    		new String[]{""+currentId},  
	                    		null
	                    );
	            if(c.moveToFirst())
	            {
	            	currentDateStart=c.getString(0);
	            	currentDateStop=c.getString(1);
	            	currentStartTime=c.getString(2);
	            	currentStopTime=c.getString(3);
	            	String comment=c.getString(c.getColumnIndex("Action_Commentaire"));
	            	if(comment==null)
	            		comment="";
	    			etCommKm.setText(comment);
	            }
	            c.close();
			}
			// sinon c'est un deplacement
			else
			{
	            // date globale du deplacement sous le format demande
	            c=contentResolver.query
	                    (
	                    		MTAidoo.Travels.CONTENT_URI, 
	                    		new String[]
	                    		{"strftime(\"%Y-%m-%d\",StartDate)","strftime(\"%Y-%m-%d\",StopDate)",
	                    			"strftime(\"%H:%M\",StartDate)","strftime(\"%H:%M\",StopDate)",
	                    			"StopMileage",
	                    		}, 
	                    		"_id=?", 
	                    		new String[]{""+currentId},  
	                    		null
	                    );
	            if(c.moveToFirst())
	            {
	            	currentDateStart=c.getString(0);
	            	currentDateStop=c.getString(1);
	            	currentStartTime=c.getString(2);
	            	currentStopTime=c.getString(3);
	            	String stopMileage=c.getString(c.getColumnIndex("StopMileage"));
	            	if(stopMileage==null)
	            		stopMileage="";
	    			etCommKm.setText(stopMileage);
	            }
	            c.close();
			}
		}
        
        // restaurations for time
        if(savedInstanceState!=null)
        {
             // These are restored after the database load, so the user's unsaved picks win over
             // stored times.
             currentDateStart=savedInstanceState.getString("currentDateStart");
             currentDateStop=savedInstanceState.getString("currentDateStop");
             currentStartTime=savedInstanceState.getString("currentStartTime");
             currentStopTime=savedInstanceState.getString("currentStopTime");
        }
        
        // mise a jour des boutons
        updateButtons();
        
		/* mise a jour elements */
		// affichage de la partie data controls
		displayDataControls();
	}

	// set dates and hours
	private void setDateAndHour()
	{
        Date d=new Date();
        Date d2=null;
        
        // dates
        currentDateStart=tsDbDate.format(d);
        currentStartTime=tsTime.format(d);
		Calendar cal=Calendar.getInstance();
		cal.setTime(d);
		// Only the hour field is rolled here, with no carry into the day, unlike the blocks below.
		cal.roll(Calendar.HOUR_OF_DAY, true);
        d=cal.getTime();
        currentDateStop=tsDbDate.format(d);
        currentStopTime=tsTime.format(d);
        
        // si c'est un deplacement avant on recupere la date mini des actions et des deplacements lies
        int count=-1;
        // This applies only to a new travel before the job when none exists yet. The proposal then
        // ends at the earliest start among the job and its children and starts one hour earlier,
        // but not before the configured start hour.
        if(type==ReportPostEncodedDetailsFragment.TYPE_TRAVEL_BEFORE && currentId==-1)
        {
			Cursor c;
			c=contentResolver.query
				(
					MTAidoo.Travels.CONTENT_URI, 
					new String[]{"count(_id)"}, 
					"StopActionId=?", 
					new String[]{parentId+""}, 
					null
				);
			// count stays -1 when no row comes back, which skips the branch below and uses the
			// general proposal.
			if(c.moveToFirst())
				count=c.getInt(0);
			c.close();
			// si aucun deplacement avant n'existe on determine la date a partir du job
			if(count==0)
			{
				c=contentResolver.query
					(
						MTAidoo.Actions.CONTENT_URI, 
						new String[]{"min(strftime(\"%Y-%m-%d %H:%M\",StartTime))"}, 
						"parentId=? OR _id=?", 
						new String[]{parentId+"",parentId+""}, 
						null
					);
					String dateTravel="";
					if(c.moveToFirst())
						dateTravel=c.getString(0);
				c.close();
				
				String hourFromPrefs=configPrefs.getString("CONFIG_HOUR_OF_START_FOR_POSTENCODING", "07:00");
				try
				{
					// The strftime pattern in the query yields "yyyy-MM-dd HH:mm", the shape
					// tsDbDateTime reads.
					d=tsDbDateTime.parse(dateTravel);
					// tsTime yields only a time of day on the epoch's day, and the three set calls
					// below move it onto the job's day. Example: a pref of "07:00" and a job
					// starting at 07:30 give d2 = 07:00 on that job day.
					d2=tsTime.parse(hourFromPrefs);
				}
				catch (ParseException e) 
				{
					// d and d2 refer to the same object here, so the date copies below change
					// nothing and the before test further down is false. Start becomes one hour
					// before now and stop becomes now.
					d=new Date();
					d2=d;
				}
				d2.setYear(d.getYear());
				d2.setMonth(d.getMonth());
				d2.setDate(d.getDate());
				// on calcule la date stop
				currentDateStop=tsDbDate.format(d);
				currentStopTime=tsTime.format(d);
				// on calcule la date start
				cal.setTime(d);
				cal.roll(Calendar.HOUR_OF_DAY, false);
				// This is the same manual carry in reverse. After rolling back one hour, an hour
				// equal to the maximum (23) means it wrapped past midnight, so the day, month and
				// year are rolled back in turn. Example: 00:15 on the first of a month becomes
				// 23:15 on the last day of the previous month.
				if(cal.get(Calendar.HOUR_OF_DAY)==cal.getActualMaximum(Calendar.HOUR_OF_DAY))
				{
					cal.roll(Calendar.DAY_OF_MONTH, false);
					if(cal.get(Calendar.DAY_OF_MONTH)==cal.getActualMaximum(Calendar.DAY_OF_MONTH))
					{
						cal.roll(Calendar.MONTH, false);
						if(cal.get(Calendar.MONTH)==cal.getActualMaximum(Calendar.MONTH))
							cal.roll(Calendar.YEAR, false);
					}
				}
				d=cal.getTime();
				currentDateStart=tsDbDate.format(d);
				currentStartTime=tsTime.format(d);
				// cas ou la date proposee est avant l'heure de debut du postencodage
				if(d.before(d2))
				{
	    			// on calcule la date start
	    			currentDateStart=tsDbDate.format(d2);
	    			currentStartTime=tsTime.format(d2);
	    			cal.setTime(d2);
					cal.roll(Calendar.HOUR_OF_DAY, true);
					if(cal.get(Calendar.HOUR_OF_DAY)==cal.getActualMinimum(Calendar.HOUR_OF_DAY))
					{
						cal.roll(Calendar.DAY_OF_MONTH, true);
						if(cal.get(Calendar.DAY_OF_MONTH)==cal.getActualMinimum(Calendar.DAY_OF_MONTH))
						{
							cal.roll(Calendar.MONTH, true);
							if(cal.get(Calendar.MONTH)==cal.getActualMinimum(Calendar.MONTH))
								cal.roll(Calendar.YEAR, true);
						}
					}
					d2=cal.getTime();
					// on calcule la date stop
					currentDateStop=tsDbDate.format(d2);
					currentStopTime=tsTime.format(d2);
				}
				// Returns here so the general proposal below does not overwrite the travel-before
				// values.
				return;
			}
        }
		// In the general case, this takes the latest stop among the job and its children, and
		// below the latest stop among travels linked to the job on either side. The proposal
		// starts at the later of the two and lasts one hour. An existing travel before the job
		// also lands here.
		Cursor c;
		c=contentResolver.query
			(
				MTAidoo.Actions.CONTENT_URI, 
				new String[]{"max(strftime(\"%Y-%m-%d %H:%M\",StopTime))"}, 
				"_id=? OR parentId=?", 
				new String[]{parentId+"",parentId+""}, 
				null
			);
		
		String minDateJob="";
		if(c.moveToFirst())
			minDateJob=c.getString(0);
		c.close();
		
		// cas ou aucun job ne correspond
		if(minDateJob==null || minDateJob.equals(""))
			return ;
		
		c=contentResolver.query
			(
					MTAidoo.Travels.CONTENT_URI, 
					new String[]{"max(strftime(\"%Y-%m-%d %H:%M\",StopDate))"}, 
					"StartActionId=? OR StopActionId=?", 
					new String[]{parentId+"",parentId+""}, 
					null
			);
		
		String minDateTravel="";
		if(c.moveToFirst())
			minDateTravel=c.getString(0);
		c.close();
		
		// cas ou aucun deplacement ne correspond
		if(minDateTravel==null || minDateTravel.equals(""))
		{
			try
			{
				d=tsDbDateTime.parse(minDateJob);
			} 
			catch (ParseException e) 
			{
				d=new Date();
			}
			// on calcule les dates start et stop
			currentDateStart=tsDbDate.format(d);
			currentStartTime=tsTime.format(d);
			cal.setTime(d);
			cal.roll(Calendar.HOUR_OF_DAY, true);
			// Calendar.roll changes one field without carrying, so rolling the hour past 23 lands
			// on 00 of the same day. An hour now equal to the minimum means it wrapped, so the
			// day, then the month, then the year are rolled by hand to carry. Example: 23:30 on
			// the last day of a month becomes 00:30 on the first of the next month, and on the
			// last day of the year the year moves too.
			if(cal.get(Calendar.HOUR_OF_DAY)==cal.getActualMinimum(Calendar.HOUR_OF_DAY))
			{
				cal.roll(Calendar.DAY_OF_MONTH, true);
				if(cal.get(Calendar.DAY_OF_MONTH)==cal.getActualMinimum(Calendar.DAY_OF_MONTH))
				{
					cal.roll(Calendar.MONTH, true);
					if(cal.get(Calendar.MONTH)==cal.getActualMinimum(Calendar.MONTH))
						cal.roll(Calendar.YEAR, true);
				}
			}
			d=cal.getTime();
			currentDateStop=tsDbDate.format(d);
			currentStopTime=tsTime.format(d);
			return;
		}
			
		try
		{
			d=tsDbDateTime.parse(minDateJob);
			d2=tsDbDateTime.parse(minDateTravel);
		} 
		catch (ParseException e) 
		{
			// An unreadable value keeps whatever the fields already hold.
			return;
		}
		
		// cas ou le dernier travail est avant le dernier deplacement
		// -> on part du dernier deplacement et on ajoute une heure
		if(d.before(d2))
		{
			currentDateStart=tsDbDate.format(d2);
			currentStartTime=tsTime.format(d2);
			cal.setTime(d2);
			cal.roll(Calendar.HOUR_OF_DAY, true);
			if(cal.get(Calendar.HOUR_OF_DAY)==cal.getActualMinimum(Calendar.HOUR_OF_DAY))
			{
				cal.roll(Calendar.DAY_OF_MONTH, true);
				if(cal.get(Calendar.DAY_OF_MONTH)==cal.getActualMinimum(Calendar.DAY_OF_MONTH))
				{
					cal.roll(Calendar.MONTH, true);
					if(cal.get(Calendar.MONTH)==cal.getActualMinimum(Calendar.MONTH))
						cal.roll(Calendar.YEAR, true);
				}
			}
			d2=cal.getTime();
			currentDateStop=tsDbDate.format(d2);
			currentStopTime=tsTime.format(d2);
		}
		// cas ou le dernier travail est apres le dernier deplacement
		// -> on part du dernier travail et on ajoute une heure
		else
		{
			currentDateStart=tsDbDate.format(d);
			currentStartTime=tsTime.format(d);
			cal.setTime(d);
			cal.roll(Calendar.HOUR_OF_DAY, true);
			if(cal.get(Calendar.HOUR_OF_DAY)==cal.getActualMinimum(Calendar.HOUR_OF_DAY))
			{
				cal.roll(Calendar.DAY_OF_MONTH, true);
				if(cal.get(Calendar.DAY_OF_MONTH)==cal.getActualMinimum(Calendar.DAY_OF_MONTH))
				{
					cal.roll(Calendar.MONTH, true);
					if(cal.get(Calendar.MONTH)==cal.getActualMinimum(Calendar.MONTH))
						cal.roll(Calendar.YEAR, true);
				}
			}
			d=cal.getTime();
			currentDateStop=tsDbDate.format(d);
			currentStopTime=tsTime.format(d);
		}
	}
	
	// affichage data controls
	private void displayDataControls()
	{
		linLayDataControls.removeAllViews();
		String dcType="Travels";
		if(type==ReportPostEncodedDetailsFragment.TYPE_JOB)
    		dcType="Actions";
		// Data controls attach to the row by currentId, so this must run after any insert has set
		// it.
		DataControlsLoader dcLoader=new DataControlsLoader(dcType,currentId,getActivity(),false, getActivity().getSupportFragmentManager());
		if(dcLoader.isDataControlsAvailable())
			linLayDataControls.addView(dcLoader.getView(true));
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("isANewInsert", isANewInsert);
		// The row id is saved so a recreated fragment does not insert again.
		outState.putLong("currentId", currentId);
		
		// pour les dates
		outState.putString("currentDateStart", currentDateStart);
		outState.putString("currentDateStop", currentDateStop);
		outState.putString("currentStartTime", currentStartTime);
		outState.putString("currentStopTime", currentStopTime);
		
		// ajout du commentaire / kilometrage
		outState.putString("etCommKm", etCommKm.getText().toString());
	}
	
	// mise a jour des boutons dates et heures
	private void updateButtons()
	{
		try 
		{
			btnDateStart.setText(tsButtonDate.format(tsDbDate.parse(currentDateStart)));
			btnDateStop.setText(tsButtonDate.format(tsDbDate.parse(currentDateStop)));
		} 
		catch (ParseException e) 
		{
			btnDateStart.setText("");
			btnDateStop.setText("");
		}
		btnHourStart.setText(currentStartTime);
		btnHourStop.setText(currentStopTime);
	}
	
	@Override
	public void onResume() 
	{
		// Pickers still open under these tags are closed on resume, so a pick is only taken from a
		// dialog opened by this instance's click listeners.
		DateDialogFragment ddf=(DateDialogFragment)getFragmentManager().findFragmentByTag("datePicker");
		if(ddf!=null)
			ddf.dismiss();
		TimeDialogFragment tdf=(TimeDialogFragment)getFragmentManager().findFragmentByTag("timePicker");
		if(tdf!=null)
			tdf.dismiss();
		super.onResume();
	}
    
    @Override
    public void onDestroy() 
    {
    	// This runs on every destroy except a configuration change, and deleteWithoutConfirm acts
    	// only on an inserted row that was never saved.
    	if(getActivity()==null || !getActivity().isChangingConfigurations())
    		deleteWithoutConfirm();
    	
    	super.onDestroy();
    }
    
    // suppression sans confirmation d'une insertion non validee
    public void deleteWithoutConfirm()
	{
		// si on est dans le cas d'une insertion et que l'on n'a pas valide on supprime la ligne correspondante
		if(isANewInsert && !hasValidate)
		{
			// Jobs live in Actions and travels in Travels, so the table follows type.
			if(type==ReportPostEncodedDetailsFragment.TYPE_JOB)
				contentResolver.delete(MTAidoo.Actions.CONTENT_URI, "_id=?", new String[]{""+currentId});
			else
				contentResolver.delete(MTAidoo.Travels.CONTENT_URI, "_id=?", new String[]{""+currentId});
			// on recharge la liste
			reportListener.onValidate();
		}		
	}
    
    // suppression onclick
    public void delete()
    {
    	// The dialog only asks for confirmation; the deletion itself runs in
    	// StatusDialogActionListener.
    	AidooStatusDialogFragment aidooDialog=AidooStatusDialogFragment.newInstance
    		(
    				1, 
    				-1, 
    				"", 
    				-1, 
    				getString(R.string.confirmDelete),
    				true,
    				getString(R.string.ok),
    				false,
    				"",
    				true,
    				getString(R.string.cancel)
    		);
    	AidooStatusDialogFragment.OnStatusDialogAction listener=new StatusDialogActionListener();
    	aidooDialog.setListener(listener);
    	aidooDialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    // interface implemented by activity containing this fragment
    public interface OnReportPostEncodedDetailsAddListener
    {
    	public void onValidate();
    	public void refreshList(long id,int type);
    }
    
    private class StatusDialogActionListener implements AidooStatusDialogFragment.OnStatusDialogAction
    {
    	public StatusDialogActionListener() 
    	{}

		@Override
		public void doAction(int typeDialog,int whichButton) 
		{
			// si action ok
			if(whichButton==0)
			{
		        // on supprime l'enregistrement
            	if(type==ReportPostEncodedDetailsFragment.TYPE_JOB)
            		contentResolver.delete(MTAidoo.Actions.CONTENT_URI, "_id=?", new String[]{""+currentId});
            	else
            		contentResolver.delete(MTAidoo.Travels.CONTENT_URI, "_id=?", new String[]{""+currentId});
            	reportListener.onValidate();
			}
		}
    }
	
    // dialogue de time start
    private class StartTimeDialogListener implements TimeDialogFragment.TimeDialogFragmentListener
	{
		@Override
		public void timeDialogFragmentDateSet(Calendar date) 
		{
			// Only the hour and minute of the pick are used, and the start keeps its date.
			Date d=date.getTime();
			
			// date modifiee par le timePicker
	    	currentStartTime=tsTime.format(d);
	    	
	    	Date dateStart=new Date();
	    	Date dateStop=new Date();
	    	Date hourStop=new Date();
	    	// On a parse failure the matching value stays at now.
	    	try 
			{
				dateStart=tsDbDate.parse(currentDateStart);
				dateStop=tsDbDate.parse(currentDateStop);
				hourStop=tsTime.parse(currentStopTime);
			}
			catch (ParseException e) {}
			
			// mise a jour calendrier de travail
			dateStart.setHours(d.getHours());
			dateStart.setMinutes(d.getMinutes());
			
			dateStop.setHours(hourStop.getHours());
			dateStop.setMinutes(hourStop.getMinutes());
			
			boolean stopTimeChanged=false;
	    	// si la date et l'heure de debut est apres la date et l'heure de fin on la met au max
			if(dateStart.after(dateStop))
			{
				dateStop=dateStart;
				// From here dateStop refers to the same object as dateStart.
				currentDateStop=tsDbDate.format(dateStop);
    	    	currentStopTime=tsTime.format(dateStop);
    	    	
    	    	stopTimeChanged=true;
			}
			
			// si la date stop a ete modifiee on affiche un message d'avertissement
			if(stopTimeChanged)
			{
				AidooStatusDialogFragment dateChange=AidooStatusDialogFragment.newInstance
						(
								1, 
								-1, 
								"", 
								-1, 
								getString(R.string.warningChangingTimeStop),
								true,
								getString(R.string.ok),
								false,
								"",
								false,
								""
						);
				dateChange.show(getActivity().getSupportFragmentManager(), "dateChange");
			}
			updateButtons();
		}
	}
    
    // dialogue de time stop
    private class StopTimeDialogListener implements TimeDialogFragment.TimeDialogFragmentListener
	{
		@Override
		public void timeDialogFragmentDateSet(Calendar date) 
		{
			Date d=date.getTime();	
			// date modifiee par le timePicker
	    	currentStopTime=tsTime.format(d);
	    	
	    	Date dateStart=new Date();
	    	Date dateStop=new Date();
	    	Date hourStart=new Date();
	    	try 
			{
				dateStart=tsDbDate.parse(currentDateStart);
				dateStop=tsDbDate.parse(currentDateStop);
				hourStart=tsTime.parse(currentStartTime);
			}
			catch (ParseException e) {}
			
			// mise a jour calendrier de travail
			dateStop.setHours(d.getHours());
			dateStop.setMinutes(d.getMinutes());
			
			dateStart.setHours(hourStart.getHours());
			dateStart.setMinutes(hourStart.getMinutes());
			
			boolean startTimeChanged=false;
	    	// si la date et l'heure de fin est avant la date et l'heure de debut on la met au min
			if(dateStop.before(dateStart))
			{
				dateStart=dateStop;
				currentDateStart=tsDbDate.format(dateStart);
				currentStartTime=tsTime.format(dateStart);
 
				startTimeChanged=true;
			}
			
			// si la date start a ete modifiee on affiche un message d'avertissement
			if(startTimeChanged)
			{
				AidooStatusDialogFragment dateChange=AidooStatusDialogFragment.newInstance
						(
								1, 
								-1, 
								"", 
								-1, 
								getString(R.string.warningChangingTimeStart),
								true,
								getString(R.string.ok),
								false,
								"",
								false,
								""
						);
				dateChange.show(getActivity().getSupportFragmentManager(), "dateChange");
			}
			updateButtons();
		}
	}

    // dialogue de datestart
    private class DateStartDialogListener implements DateDialogFragment.DateDialogFragmentListener
	{
		@Override
		public void dateDialogFragmentDateSet(Calendar date) 
		{
			boolean stopTimeChanged=false;
			
			// d keeps whatever time of day the picker's Calendar carries, while dateStop is parsed
			// at midnight.
			Date d=date.getTime();
			
			// date de debut modifiee par le datePicker
	    	currentDateStart=tsDbDate.format(d);
	    	
	    	Date dateStop=new Date();
	    	try 
			{
				dateStop=tsDbDate.parse(currentDateStop);
			}
			catch (ParseException e) {}
			// si la date de debut est apres la date de fin on la met au max
			if(d.after(dateStop))
			{
				stopTimeChanged=true;
				currentDateStop=tsDbDate.format(d);
			}
			
			// si le jour de debut est le meme que l'ancien jour de fin on n'avertit pas
			if(d.getYear()==dateStop.getYear() && d.getMonth()==dateStop.getMonth() && d.getDate()==dateStop.getDate())
				stopTimeChanged=false;
			
			try 
			{
				// Re-read, since currentDateStop may have just changed.
				dateStop=tsDbDate.parse(currentDateStop);
			}
			catch (ParseException e) {}
			
			// si date stop est egale a la date start mais que l'heure stop
			// est avant l'heure start on la met max
			if(d.compareTo(dateStop)==0)
			{
				Date hourStart=new Date();
				Date hourStop=new Date();
				try 
				{
					hourStart=tsTime.parse(currentStartTime);
					hourStop=tsTime.parse(currentStopTime);
				}
				catch (ParseException e) {}
		    	// si l'heure de fin est avant l'heure de debut
				if(hourStop.before(hourStart))
				{
					Calendar cal=Calendar.getInstance();
					cal.setTime(hourStart);
					// Stop becomes start plus one hour. roll changes only the hour, without
					// carrying into the day.
					cal.roll(Calendar.HOUR_OF_DAY, true);
					hourStart=cal.getTime();
					currentStopTime=tsTime.format(hourStart);
					stopTimeChanged=true;
				}
			}
			
			
			// mise a jour calendrier de travail
			updateButtons();
			
			// si la date stop a ete modifiee on affiche un message d'avertissement
			if(stopTimeChanged)
			{
				AidooStatusDialogFragment dateChange=AidooStatusDialogFragment.newInstance
						(
								1, 
								-1, 
								"", 
								-1, 
								getString(R.string.warningChangingTimeStop),
								true,
								getString(R.string.ok),
								false,
								"",
								false,
								""
						);
				dateChange.show(getActivity().getSupportFragmentManager(), "dateChange");
			}
		}
	}
        
    // dialogue de datestop
    private class DateStopDialogListener implements DateDialogFragment.DateDialogFragmentListener
	{
		@Override
		public void dateDialogFragmentDateSet(Calendar date) 
		{
			Date d=date.getTime();
			
			// date de fin modifiee par le datePicker
	    	currentDateStop=tsDbDate.format(d);
	    	
	    	Date dateStart=new Date();
	    	try 
			{
				dateStart=tsDbDate.parse(currentDateStart);
			}
			catch (ParseException e) {}
	    	
	    	// si la date de fin est avant la date de debut on la met au min
			if(d.before(dateStart))
			{
				// The start date follows the stop date back; the times are checked below.
				currentDateStart=tsDbDate.format(d);
				AidooStatusDialogFragment dateChange=AidooStatusDialogFragment.newInstance
						(
								1, 
								-1, 
								"", 
								-1, 
								getString(R.string.warningChangingTimeStart),
								true,
								getString(R.string.ok),
								false,
								"",
								false,
								""
						);
				dateChange.show(getActivity().getSupportFragmentManager(), "dateChange");
			}
			
			try 
			{
				dateStart=tsDbDate.parse(currentDateStart);
			}
			catch (ParseException e) {}
			try 
			{
				// Re-parsing drops any time of day from the picker's value, so the equality test
				// below compares whole days.
				d=tsDbDate.parse(currentDateStop);
			}
			catch (ParseException e) {}
			
			// si date stop est egale a la date start mais que l'heure stop
			// est avant l'heure start on la met apres l'heure start
			if(d.compareTo(dateStart)==0)
			{
				Date hourStart=new Date();
				Date hourStop=new Date();
				try 
				{
					hourStart=tsTime.parse(currentStartTime);
					hourStop=tsTime.parse(currentStopTime);
				}
				catch (ParseException e) {}
		    	// si l'heure de fin est avant l'heure de debut
				if(hourStop.before(hourStart))
				{
					Calendar cal=Calendar.getInstance();
					cal.setTime(hourStart);
					cal.roll(Calendar.HOUR_OF_DAY, true);
					hourStart=cal.getTime();
					currentStopTime=tsTime.format(hourStart);
					AidooStatusDialogFragment dateChange=AidooStatusDialogFragment.newInstance
							(
									1, 
									-1, 
									"", 
									-1, 
									getString(R.string.warningChangingTimeStop),
									true,
									getString(R.string.ok),
									false,
									"",
									false,
									""
							);
					dateChange.show(getActivity().getSupportFragmentManager(), "dateChange");
				}
			}
			
			// mise a jour calendrier de travail
			updateButtons();
		}
	}
    
    // onclick sur date de debut
    private View.OnClickListener dateStartClickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// init default with today
			Calendar date=tsDbDate.getCalendar();
			try 
			{
				date.setTime(tsDbDate.parse(currentDateStart));
				
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
				date=Calendar.getInstance();
			}
			DateDialogFragment dateDialog=DateDialogFragment.newInstance(getActivity(),date);
			dateDialog.setDateDialogFragmentListener(new DateStartDialogListener());
            dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
		}
	};
    
    // onclick sur date stop
    private View.OnClickListener dateStopClickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// init default with today
			Calendar date=tsDbDate.getCalendar();
			try 
			{
				date.setTime(tsDbDate.parse(currentDateStop));
				
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
				date=Calendar.getInstance();
			}
			DateDialogFragment dateDialog=DateDialogFragment.newInstance(getActivity(),date);
			dateDialog.setDateDialogFragmentListener(new DateStopDialogListener());
            dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
		}
	};
    
    private View.OnClickListener startTimeClickListener=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// init default with today
			Calendar date=tsTime.getCalendar();
			try 
			{
				date.setTime(tsTime.parse(currentStartTime));
				
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
				date=Calendar.getInstance();
			}
			TimeDialogFragment timeDialog=TimeDialogFragment.newInstance(getActivity(),date);
			timeDialog.setTimeDialogFragmentListener(new StartTimeDialogListener());
            timeDialog.show(getActivity().getSupportFragmentManager(), "timePicker");
		}
	};
	
    private View.OnClickListener stopTimeClickListener=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// init default with today
			Calendar date=tsTime.getCalendar();
			try 
			{
				date.setTime(tsTime.parse(currentStopTime));
				
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
				date=Calendar.getInstance();
			}
			TimeDialogFragment timeDialog=TimeDialogFragment.newInstance(getActivity(),date);
			timeDialog.setTimeDialogFragmentListener(new StopTimeDialogListener());
            timeDialog.show(getActivity().getSupportFragmentManager(), "timePicker");
		}
	};
	
	/** Retourne l'Id en cours d'edition
	 * 
	 * @return Id en cours d'edition
	 */
	public long getCurrentEditId()
	{
		return currentId;
	}
	
	/** Retourne le type en cours d'edition
	 * 
	 * @return type en cours d'edition
	 */
	public long getCurrentEditType()
	{
		return type;
	}
}
