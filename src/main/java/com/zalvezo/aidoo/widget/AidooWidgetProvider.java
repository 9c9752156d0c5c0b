/*
 * Keeps a home-screen widget showing today's availability state and up to four of the user's
 * actions for today. The constructor starts one shared worker thread, and onEnabled registers one
 * observer on the actions and availabilities providers. The observer's change callbacks are posted
 * to that thread and call updateWidgetContent, which onUpdate also calls. updateWidgetContent
 * reads the day title and icon, fills the action slots, attaches a launch intent and pushes the
 * views to the widget. The method is synchronized because both the worker thread and update
 * broadcasts can run it.
 */
package com.zalvezo.aidoo.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.RemoteViews;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.AidooMobile;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.MTUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Aidoo widget's AppWidgetProvider.
 */
public class AidooWidgetProvider extends AppWidgetProvider {

    /**
     * Static, so every provider instance shares one worker thread, one handler and one observer.
     */
    private static HandlerThread sWorkerThread;
    private static Handler sWorkerQueue;
    private static AidooDataProviderObserver sDataObserver;


    /**
     * Construct the AidooWidgetProvider
     */
    public AidooWidgetProvider() {		
        // The first construction starts the worker thread; later instances reuse these statics.
        if (sWorkerThread == null) {
            sWorkerThread = new HandlerThread("AidooWidgetProvider-worker");
            sWorkerThread.start();
            sWorkerQueue = new Handler(sWorkerThread.getLooper());
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Register for external updates to the data to trigger an update of the widget.  When using
        // content providers, the data is often updated via a background service, or in response to
        // user interaction in the main app.  To ensure that the widget always reflects the current
        // state of the data, we must listen for changes and update ourselves accordingly.
        final ContentResolver r = context.getContentResolver();
        // Registers only once, so repeated onEnabled calls don't add duplicate observers.
        if (sDataObserver == null) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            // sWorkerQueue was already set by the constructor, so onChange is posted to the worker
            // thread and not the caller's thread.
            sDataObserver = new AidooDataProviderObserver(mgr, sWorkerQueue,context);
            // Passing true also reports changes to child URIs such as single rows.
            r.registerContentObserver(MTAidoo.Actions.CONTENT_URI, true, sDataObserver);
            r.registerContentObserver(MTAidoo.Availabilities.CONTENT_URI, true, sDataObserver);
            
        }
    }	

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        updateWidgetContent(context, appWidgetManager);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Slot n uses element n of this array and of the three below, so four entries cap the number
     * of actions shown.
     */
    private static int[] actionOrdreImg = {R.id.listActItemImg1,R.id.listActItemImg2,R.id.listActItemImg3,R.id.listActItemImg4};
	
	// Actions client
	private static int[] actionClient = {R.id.listActItemClient1,R.id.listActItemClient2,
			R.id.listActItemClient3,R.id.listActItemClient4};
	// Actions subject
	private static int[] actionSubject= {R.id.listActItemSubject1,R.id.listActItemSubject2,
			R.id.listActItemSubject3,R.id.listActItemSubject4};
	// Actions hour
	private static int[] actionHour= {R.id.listActItemHour1,R.id.listActItemHour2,
			R.id.listActItemHour3, R.id.listActItemHour4};
	
	/**
	 * Shared formatters, used inside the synchronized updateWidgetContent.
	 */
	static SimpleDateFormat titleDateFormat = new SimpleDateFormat("dd/MM");
	static SimpleDateFormat dateDbFormat = new SimpleDateFormat("yyyy-MM-dd");
	
    public static synchronized void updateWidgetContent(Context context, AppWidgetManager appWidgetManager) {

    	
        final ContentResolver r = context.getContentResolver();
        
        /*
         * Day title
         */
        Cursor cDay  = r.query(MTAidoo.Availabilities.CONTENT_URI, new String[] {"_id","strftime(\"%d/%m (%W)\",StartTime)"+ " AS DayOfWeek"}, 
        		"Action_Par" +"=?"+ " AND "+ "Action_Ordre"+"& ?"+ " > 0"+ " AND "+"Action_Ordre"+ " & ?"+" = 0"+
        		" AND "+ "Action_Type"+"=?",
        		new String[]{MTUtils.getUaid(context),"1","2","-100"}, null);
        // A row counts when Action_Par is the user's uaid, Action_Ordre has bit 1 set and bit 2
        // clear, and Action_Type is -100; the first row's StartTime, formatted as day/month with
        // the week number from %W, becomes the title.
        boolean available = false;
        String dateOfDay = "";
        if (cDay != null) {
        	if (cDay.moveToFirst()) {
        		available = true;
        		dateOfDay = cDay.getString(1);
        	}
        	cDay.close();
        }
        int iconAvailabilityId =  R.drawable.ic_action_sun;
        // With no such row, the moon icon shows, and the title is today's day/month without a week
        // number.
        if (!available) {
        	iconAvailabilityId =  R.drawable.ic_action_moon;
        	//No availability for today, then we take the date of today
        	dateOfDay = titleDateFormat.format(new Date());
        }
	
        // Build the widget update for today
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
       rv.setImageViewResource(R.id.widgetDayStatus, iconAvailabilityId);
        rv.setTextViewText(R.id.widgetDayTitle, dateOfDay);
        
        // Get today's action
        // Put today on query
        String dateToSelect = dateDbFormat.format(new Date());
        // Matches actions whose StartTime text falls between today's "yyyy-MM-dd 00:00:00" and
        // "23:59:59", ordered by Action_ordre, then StartTime, then Action_Date; the time columns
        // come back as HH:MM.
        Cursor cAct  = r.query(MTAidoo.Actions.CONTENT_URI, new String[] {"_id"
        		,"Action_ordre","ActionAddrName","Action_Objet",
        		"strftime(\"%H:%M\",StartTime) AS StartTime", 
        		"strftime(\"%H:%M\",StopTime)"+ " AS StopTime",
        		"strftime(\"%H:%M\",Action_Date) AS Action_Date",
        		"strftime(\"%H:%M\",Action_Date_Fin) AS Action_Date_Fin"}, 
        		"Action_Par" +"=?"
        		+ " AND StartTime >= \""+dateToSelect+" 00:00:00\"" +
        		" AND StartTime <= \""+dateToSelect+" 23:59:59\"",
        		new String[]{MTUtils.getUaid(context)}, 
        		"Action_ordre"+" , StartTime ASC, "+"Action_Date"+" ASC");

        if (cAct.moveToFirst()) {
        	boolean next = true;
        	int position = 0;
        	while (next) {
        		rv.setTextViewText(actionClient[position], cAct.getString(cAct.getColumnIndex("ActionAddrName")));
        		rv.setTextViewText(actionSubject[position], cAct.getString(cAct.getColumnIndex("Action_Objet")));
        		int orderIndex = cAct.getInt(cAct.getColumnIndex("Action_ordre"));
        		//Work on order icon + date
        		int orderIcon = R.drawable.action_started;
        		String startedHour = "";
        		String stoppedHour = "...";
        		// Stopped actions show their actual start and stop, started ones show start and
        		// "...", and unstarted ones show their planned Action_Date to Action_Date_Fin; any
        		// other order value keeps the started icon and shows " - ...".
        		if (ActionManager.isActionStopped(orderIndex)) {
        			startedHour = cAct.getString(cAct.getColumnIndex("StartTime"));
        			stoppedHour = cAct.getString(cAct.getColumnIndex("StopTime"));
        			orderIcon = R.drawable.action_stopped;
        		} else if(ActionManager.isActionStartedAndNotStopped(orderIndex)) {
        			startedHour =  cAct.getString(cAct.getColumnIndex("StartTime"));
        		} else if(ActionManager.isActionNotStarted(orderIndex)) {
        			startedHour =  cAct.getString(cAct.getColumnIndex("Action_Date"));
        			stoppedHour = cAct.getString(cAct.getColumnIndex("Action_Date_Fin"));
        			orderIcon = R.drawable.action_not_started;
        		}
        		rv.setImageViewResource(actionOrdreImg[position],orderIcon);
        		// For example, a started action at 08:30 shows "08:30 - ...".
        		rv.setTextViewText(actionHour[position],startedHour+" - "+stoppedHour );
        		position = position+1;
    			// Checking position first stops after four rows without advancing further, so
    			// indexes stay within the slot arrays.
    			if (position < 4 && cAct.moveToNext()) {
    				next = true;
    			} else {
    				next = false;
    			}
        	}
        } else {
        	// With no actions today, only the first hour slot gets the message.
        	rv.setTextViewText(actionHour[0],context.getString(R.string.noActions));
        }
        
       cAct.close();

		Intent launchAppIntent = new Intent(context, AidooMobile.class);
        launchAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each update.
        PendingIntent launchAppPendingIntent =
                PendingIntent.getActivity(context, 0, launchAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.widgetLayout, launchAppPendingIntent); 
        
        // Updating by ComponentName applies the views to every placed instance of this widget,
        // whatever appWidgetIds onUpdate received.
        ComponentName aidooWidget = new ComponentName(context, AidooWidgetProvider.class);
        appWidgetManager.updateAppWidget(aidooWidget, rv);
    }
}
