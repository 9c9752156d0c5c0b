/*
 * Creates, closes, reopens and looks up travel rows in the Travels table, and keeps the last
 * entered mileage in the AidooPrefs preferences. A static futureTravel buffer gathers the fields
 * of the next travel; startTravel and startTravelInPrestation insert it and then replace it with a
 * fresh Travel, so setupNewTravelInPrestation must run before startTravelInPrestation. A travel
 * counts as active while EventStatus has the 1 bit set and the 2 bit clear: starting writes 1 and
 * stopping writes 3. When a travel is closed, its estimated mileage is summed from the positions
 * recorded between its start and stop dates.
 */
package com.zalvezo.aidoo.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.business.entity.Travel;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;
import com.zalvezo.location.db.Position;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TravelManager
{
	/**
	 * Shared by every caller in the process; created lazily by getFutureTravel and replaced after
	 * each insertion.
	 */
	private static Travel futureTravel;

	private TravelManager()
	{

	}

	public static Travel getTravelForActionWithNoMileageEntered(Context context, long stopActionId)
	{
		// The travel awaiting its stop mileage stopped at this action, has no order (OrderId
		// -1) and has bit 2 of Processed clear; the newest by StartDate is taken.
		Cursor cursor = context.getContentResolver().query(MTAidoo.Travels.CONTENT_URI, new String[] {"_id"},
						                               "StopActionId=? AND OrderId = ? AND Processed & ? = 0", new String[]{""+ stopActionId ,""+-1, "2"}, "StartDate DESC");	

		// -1 marks "no row found" and turns into a null return.
		long travelId = -1;
		
		if ( cursor.moveToFirst()) {
			travelId = cursor.getLong(cursor.getColumnIndex("_id"));
		}
		cursor.close();

		return (travelId == -1) ? null : new Travel(context,travelId);
	}

	public static Travel getActiveTravel(Context context)
	{

		// Status 1 matches (1 & 1 > 0, 1 & 2 = 0), status 3 does not (3 & 2 = 2); with several
		// matches the newest StartDate wins.
		Cursor cursor = context.getContentResolver().query(MTAidoo.Travels.CONTENT_URI, new String[] {"_id"},
				"EventStatus& ? > 0 AND EventStatus & ? = 0", new String[]{"1" ,"2"}, "StartDate DESC");

		long travelId = -1;

		if ( cursor.moveToFirst()) {
			travelId = cursor.getLong(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return (travelId == -1) ? null : new Travel(context,travelId);
	}

	public static Travel getActiveTravelInPrestation(Context context)
	{

		// Same test as getActiveTravel, narrowed to travels attached to an order.
		Cursor cursor = context.getContentResolver().query(MTAidoo.Travels.CONTENT_URI, new String[] {"_id"},
				"EventStatus& ? > 0 AND EventStatus & ? = 0 AND OrderId != -1", new String[]{"1" ,"2"}, "StartDate DESC");

		long travelId = -1;

		if ( cursor.moveToFirst()) {
			travelId = cursor.getLong(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return (travelId == -1) ? null : new Travel(context,travelId);
	}

	public static List<Travel> getTravels(Context context,Calendar cal)
	{
		List<Travel> travels = new ArrayList<Travel>();

		// Clones so the caller's Calendar is not shifted; c2 is the following day, so for a day D
		// the filter keeps travels whose StartDate date part is D.
		Calendar c1 = (Calendar) cal.clone();
		Calendar c2 = (Calendar) c1.clone();
		c2.add(Calendar.DAY_OF_MONTH, 1);
		final SimpleDateFormat sdfDb = new SimpleDateFormat("yyyy-MM-dd");
		final Cursor cursor = context.getContentResolver().query(MTAidoo.Travels.CONTENT_URI, new String[] {"_id"},
				"date(StartDate) >=? AND date(StartDate) <?", new String[]{sdfDb.format(c1.getTime()) ,sdfDb.format(c2.getTime())}, "StartDate ASC");

		// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
		// an empty list is returned.
		cursor.moveToFirst();

		while(!cursor.isAfterLast())
		{
			travels.add(new Travel(context,cursor.getLong(cursor.getColumnIndex("_id"))));
			cursor.moveToNext();

		}
		cursor.close();
		return travels;
	}


	public static Travel getLastTravel(Context context)
	{
		// Only travels without an order; the LIMIT added to the sort clause keeps just the newest
		// row.
		Cursor cursor = context.getContentResolver().query(MTAidoo.Travels.CONTENT_URI, null,"OrderId=-1", null,"StartDate DESC LIMIT 0,1");
		long travelId = -1;
		Travel t = null;

		if(cursor.moveToFirst()) {
			travelId = cursor.getLong(cursor.getColumnIndex("_id"));
		}

		cursor.close();

		return (travelId == -1) ? t : new Travel(context,travelId);
	}

	public static Travel getFirstTravel(Context context)
	{
		// Same as getLastTravel but in ascending order, so the earliest order-less travel is
		// returned.
		Cursor cursor = context.getContentResolver().query(MTAidoo.Travels.CONTENT_URI, null,"OrderId=-1", null,"StartDate ASC LIMIT 0,1");

		long travelId = -1;
		Travel t = null;

		if(cursor.moveToFirst()) {
			travelId = cursor.getLong(cursor.getColumnIndex("_id"));
		}

		cursor.close();

		return (travelId == -1) ? t : new Travel(context,travelId);
	}
	
	public static Travel getTravel(Context context,long travelId)
	{
		// No existence check here; loading by id is left to the Travel constructor.
		return new Travel(context,travelId);
	}

	public static Travel getFutureTravel(Context context)
	{
		if (futureTravel == null)
		{
			reinitializeFutureTravel(context);
		}
		return futureTravel;
	}

	public static void reinitializeFutureTravel(Context context)
	{
		// Any fields set earlier, for example by setupNewTravelInPrestation, are discarded; the
		// driver id stays -1 when PREF_USERID is missing or not numeric.
		futureTravel = new Travel();
		int driverId = -1;
		try
		{
			driverId = Integer.parseInt(context.getSharedPreferences("SyncPrefs",0).getString("PREF_USERID", "-1"));
		}
		catch(NumberFormatException e)
		{    	
		}
		futureTravel.setDriverId(driverId);
	}

	public static void restartTravel(Context context,long stopActionId,int kmsInsered)
	{
		// Picks the newest order-less travel that was stopped at this action.
		Cursor cursor = context.getContentResolver().query(MTAidoo.Travels.CONTENT_URI, null,"OrderId=-1 AND StopActionId = ?", new String[] {""+stopActionId} ,"StartDate DESC LIMIT 0,1");

		long travelId = -1;

		if(cursor.moveToFirst()) {
			travelId = cursor.getLong(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		
		if(travelId != -1)
		{
			// Reopens it: stop action, stop mileage and stop POI go back to -1, the stop date to
			// the start date, Processed to 0, and status 5 keeps the 1 bit and clears the 2 bit,
			// so getActiveTravel and isTraveling match it again.
			Travel t = getTravel(context,travelId);
			t.setStopActionId(-1);

			t.setStopDate(t.getStartDate());
			t.setEventStatus(5);
			t.setProcessed(0);
			
			t.setStopMileage(-1);
			t.setStopPoi(-1);
			
			context.getContentResolver().update(MTAidoo.Travels.CONTENT_URI, t.getContentValues(),"_id=?",new String[]{""+t.getId()});
		}

	}

	public static void startTravel(Context context,long startAction,long startPoi,int startMileage,Date startDate)
	{
		// -1 means no start action, so no previous travel is completed.
		if (startAction != -1) 
		{
			
			
			// Mapped to the parent the same way stopTravel maps its stop action, so the lookup
			// finds the travel stopped at that action.
			long idAction = ActionManager.getParentIdFor(context, startAction);
			
			if (idAction != -1) 
			{
				startAction = idAction;
			}
			Travel t = getTravelForActionWithNoMileageEntered(context,startAction);

			if (t != null)
			{
				// The previous travel stopped at this action: its stop mileage is the new start mileage
				t.setStopMileage(startMileage);

				t.setProcessed(t.getProcessed() | AidooConstants.TRAVEL_KM_PROCESSED);
				// The estimate covers the previous travel's own start and stop dates and is stored
				// as a DeviceEstimatedMileage data-control entry before the row is written back.
				String estimatedMileage = ""+computeEstimatedMileage(context, t);
				t.setDataControl("DeviceEstimatedMileage", estimatedMileage);
				AidooLocalisationManager.logToLocaLib(context, "Estimated mileage="+estimatedMileage);

				context.getContentResolver().update(MTAidoo.Travels.CONTENT_URI, t.getContentValues(),"_id=?",new String[]{""+t.getId()});
			}
		}

		// This local is the same object as the static field, filled in place.
		Travel futureTravel = getFutureTravel(context);

		futureTravel.setStartActionId(startAction);

		int driverId = -1;
		try
		{
			driverId = Integer.parseInt(context.getSharedPreferences("SyncPrefs",0).getString("PREF_USERID", "-1"));
		}
		catch(NumberFormatException e)
		{    	
		}
		futureTravel.setDriverId(driverId);

		futureTravel.setStartDate(startDate);
		// The stop date starts equal to the start date until stopTravel sets it.
		futureTravel.setStopDate(startDate);
		futureTravel.setStartPoi(startPoi);
		futureTravel.setEventStatus(1);
		futureTravel.setProcessed(0);

		futureTravel.setStartMileage(startMileage);

		if(startMileage != -1) 
		{
			//If kms != -1, save the value for next orders
			SharedPreferences.Editor editor = context.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE).edit();
			editor.putInt("TRAVEL_MILEAGE",startMileage);

			// TRAVEL_MILEAGE always takes the new value, while TRAVEL_MILEAGE_ENCODED only rises
			// here: with 12000 stored, a start mileage of 11950 leaves it at 12000.
			if (startMileage > context.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE).getInt("TRAVEL_MILEAGE_ENCODED", 0)) 
			{
				editor.putInt("TRAVEL_MILEAGE_ENCODED",startMileage);
			}

			PlatformSpecificImplementationFactory.getSharedPreferenceSaver(context).savePreferences(editor, false);				
		}

		// Stop mileage stays -1 until the travel is closed.
		futureTravel.setStopMileage(-1);

		context.getContentResolver().insert(MTAidoo.Travels.CONTENT_URI, futureTravel.getContentValues());

		// The position is written to the row returned by getActiveTravel; the row just inserted
		// carries EventStatus 1, so it meets that query's test.
		if(ConfigManager.isTrackingEnabled(context, true) || ConfigManager.isTrackingEnabled(context, false))
			AidooLocalisationManager.getOneAccuratePositionAndUpdateMyRecord(context, MTAidoo.Travels.CONTENT_URI, getActiveTravel(context).getId() , "StartLat", "StartLon", false);
		// Clears the buffer so the next travel does not inherit these fields.
		reinitializeFutureTravel(context);
	}

	/**
	 * Sums the straight-line distances between consecutive positions and converts metres to
	 * kilometres: three points 400 m and 600 m apart give 1.0. With zero or one position the
	 * result is 0.
	 */
	private static float computeEstimatedMileage(Context context,Travel t)
	{
		double dPreviousLat = 0.0;
		double dPreviousLon = 0.0;
		double dCurrentLat = 0.0;
		double dCurrentLon = 0.0;
		boolean bFirstIteration;
		float fSegmentDist;
		float aResults[] = new float[2];

		List<Position> thisTravelPositions = AidooLocalisationManager.getAllPositionsBetween(context, t.getStartDate(), t.getStopDate());
		// Process each point

		// Initialize the loop
		bFirstIteration = true;
		float fDist=0;
		// For each point
		for (Position currentPosition : thisTravelPositions)
		{
			// Use current point coordinates
			dCurrentLat = currentPosition.getLatitude();
			dCurrentLon = currentPosition.getLongitude();
			// The first point only seeds the previous coordinates; each later point adds the
			// segment from its predecessor.
			if (!bFirstIteration)
			{
				// The computation will take place starting from the second point
				Location.distanceBetween(dPreviousLat, 
						dPreviousLon, 
						dCurrentLat, 
						dCurrentLon, 
						aResults);
				fSegmentDist = aResults[0];
				fDist += fSegmentDist;
			}
			else
			{
				// Do not compute the distance at the first iteration
				bFirstIteration = false;
			}
			// Backup current point coordinates 
			dPreviousLon = dCurrentLon;
			dPreviousLat = dCurrentLat;
		}

		// Meters to kilometers
		fDist /= 1000;
		return fDist;
	}

	public static void stopTravel(Context context,Travel t,long stopAction,long stopPoi,int stopMileage,Date stopDate)
	{
		//
		// If an action has been selected, get the parent id
		//
		long idAction = ActionManager.getParentIdFor(context,stopAction);
		if (idAction != -1)
		{
			//
			// If this action has a parent, use the parent id
			//
			stopAction = idAction;
		}

		// A null travel or one with id -1 is left untouched, preferences included.
		if (t != null && t.getId() != -1)
		{			
			t.setStopDate(stopDate);
			t.setStopPoi(stopPoi);	
			t.setStopActionId(stopAction);

			// Status 3 sets the 2 bit, so the travel no longer counts as active.
			t.setEventStatus(3);
			t.setStopMileage(stopMileage);

			if(stopMileage != -1) 
			{
				//If kms != -1, save the value for next orders
				SharedPreferences.Editor editor = context.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE).edit();
				editor.putInt("TRAVEL_MILEAGE",stopMileage);
				// Unlike startTravel, the encoded mileage is overwritten here even when lower.
				editor.putInt("TRAVEL_MILEAGE_ENCODED", stopMileage);

				
				PlatformSpecificImplementationFactory.getSharedPreferenceSaver(context).savePreferences(editor, false);
			}
			
			// With no stop action no later startTravel can complete this travel, so the estimate
			// is made now; otherwise startTravel makes it when the next travel leaves from that
			// action.
			if (stopAction == -1) 
			{
				t.setProcessed(t.getProcessed() | AidooConstants.TRAVEL_KM_PROCESSED);
				String estimatedMileage = ""+computeEstimatedMileage(context, t);
				t.setDataControl("DeviceEstimatedMileage", estimatedMileage);
				AidooLocalisationManager.logToLocaLib(context, "Estimated mileage="+estimatedMileage);
			}

			context.getContentResolver().update(MTAidoo.Travels.CONTENT_URI, t.getContentValues(),"_id=?",new String[]{""+t.getId()});
			if(ConfigManager.isTrackingEnabled(context, true) || ConfigManager.isTrackingEnabled(context, false))
				AidooLocalisationManager.getOneAccuratePositionAndUpdateMyRecord(context, MTAidoo.Travels.CONTENT_URI, t.getId() , "StopLat", "StopLon", false);
		}
	}

	/**
	 * Only fills the shared buffer, nothing is saved; startTravelInPrestation must follow, and a
	 * reinitializeFutureTravel call in between discards these values.
	 */
	public static Travel setupNewTravelInPrestation(Context context,long startAction,long startPoi,long orderId,int reason,int transporation)
	{		
		Travel futureTravel = getFutureTravel(context);

		futureTravel.setStartActionId(startAction);

		int driverId = -1;
		try
		{
			driverId = Integer.parseInt(context.getSharedPreferences("SyncPrefs",0).getString("PREF_USERID", "-1"));
		}
		catch(NumberFormatException e)
		{    	
		}
		futureTravel.setDriverId(driverId);

		// Uses the current time as both start and stop date.
		Date startDate = new Date();
		futureTravel.setStartDate(startDate);
		futureTravel.setStopDate(startDate);
		futureTravel.setOrderId(orderId);
		futureTravel.setStartPoi(startPoi);
		futureTravel.setReason(reason);
		futureTravel.setTransportationMean(transporation);
		futureTravel.setEventStatus(1);
		futureTravel.setProcessed(0);

		return futureTravel;	
	}

	public static Travel startTravelInPrestation(Context context,int startMileage)
	{
		// Expects the buffer filled by setupNewTravelInPrestation; otherwise it holds only a
		// driver id.
		Travel createSync = getFutureTravel(context);
		if(startMileage != -1) 
		{
			//If kms != -1, save the value for next orders
			SharedPreferences.Editor editor = context.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE).edit();
			// Only TRAVEL_MILEAGE is updated here, not TRAVEL_MILEAGE_ENCODED.
			editor.putInt("TRAVEL_MILEAGE",startMileage);

			PlatformSpecificImplementationFactory.getSharedPreferenceSaver(context).savePreferences(editor, false);								
		}
		createSync.setStartMileage(startMileage);

		Uri uri = context.getContentResolver().insert(MTAidoo.Travels.CONTENT_URI, createSync.getContentValues());

		int id = -1;
		try
		{
			// The new row id is the last segment of the returned URI; it stays -1 when that
			// segment is not numeric.
			id = Integer.parseInt(uri.getLastPathSegment());
		}
		catch(NumberFormatException e)
		{    	
		}

		if(ConfigManager.isTrackingEnabled(context, true) || ConfigManager.isTrackingEnabled(context, false))
			AidooLocalisationManager.getOneAccuratePositionAndUpdateMyRecord(context, MTAidoo.Travels.CONTENT_URI, getActiveTravelInPrestation(context).getId(), "StartLat", "StartLon", false);

		reinitializeFutureTravel(context);

		// The returned travel is reloaded from the database by that id.
		return getTravel(context,id);

	}

	public static void stopTravelInPrestation(Context context,Travel travel,double price,double encodedMileage)
	{
		if (travel != null && travel.getId() != -1)
		{			
			travel.setStopDate(new Date());
			// Stop POI and stop action are copied from the start values.
			travel.setStopPoi(travel.getStartPoi());
			travel.setStopActionId(travel.getStartActionId());
			travel.setPrice(price);

			travel.setEventStatus(3);
			// Processed is set to 2 outright, so the 2 bit is set and
			// getTravelForActionWithNoMileageEntered never selects this travel.
			travel.setProcessed(2);

			String estimatedMileage = ""+computeEstimatedMileage(context, travel);
			travel.setEncodedMileage(encodedMileage);
			travel.setDataControl("DeviceEstimatedMileage", estimatedMileage);
			AidooLocalisationManager.logToLocaLib(context, "Estimated mileage="+estimatedMileage);

			context.getContentResolver().update(MTAidoo.Travels.CONTENT_URI, travel.getContentValues(),"_id=?",new String[]{""+travel.getId()});
			if(ConfigManager.isTrackingEnabled(context, true) || ConfigManager.isTrackingEnabled(context, false))
				AidooLocalisationManager.getOneAccuratePositionAndUpdateMyRecord(context, MTAidoo.Travels.CONTENT_URI, travel.getId(), "StopLat", "StopLon", false);
		}
	}

	public static boolean isTraveling(Context context)
	{
		// Counts active travels with the same EventStatus test as getActiveTravel.
		Cursor cursor = context.getContentResolver().query(MTAidoo.Travels.CONTENT_URI, new String[] {"count(*)"},
				"EventStatus& ? > 0 AND EventStatus & ? = 0", new String[]{"1" ,"2"}, null);

		if ( cursor.moveToFirst()) {
			int count = cursor.getInt(0);
			cursor.close();
			// True only when exactly one travel is active; none or several give false.
			return count == 1;
		}
		return false;
	}
}
