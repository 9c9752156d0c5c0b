package com.zalvezo.aidoo.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.db.MTAidoo;

import java.util.Date;

/**
 * Static helpers over the content provider tables for vehicles, vehicle checks and route
 * plannings. Lookups return -1 or "" when no row matches, and every cursor is closed before
 * returning.
 */
public class VehicleManager {
	
	private VehicleManager() {
		// no instance of this class must be possible
	}
	
	/**
	 * Gets a vehicle brand given its id.
	 * @param context
	 * @param vehicleId
	 * @return the brand of the vehicle
	 */
	public static String getBrand(final Context context, final long vehicleId) {
		String brand = "";
		long brandId = -1;

		// The vehicle row holds only the brand's server id. The readable name is a HierarchyLabel
		// row in context VHCCHECK, group Brands.
		Cursor cVehicle = context.getContentResolver().query(MTAidoo.Vehicle.CONTENT_URI,
				new String[] { "brand" }, "_id = ?", new String[] { "" + vehicleId }, null);
		if (cVehicle.moveToFirst()) {
			brandId = cVehicle.getLong(0);
		}
		cVehicle.close();

		// If the vehicle is not found, brandId stays -1 and this query still runs with ServerId
		// -1.
		Cursor cBrand = context.getContentResolver().query(MTAidoo.HierarchyLabel.CONTENT_URI,
				new String[] { "hlabel" }, "LabelContext like ? AND LabelGroup like ? AND ServerId = ?", new String[] {"VHCCHECK", "Brands", "" + brandId  }, null);
		if (cBrand.moveToFirst()) {
			brand = cBrand.getString(0);
		}
		cBrand.close();
		return brand;
	}
	
	/**
	 * Gets a vehicle type given its id.
	 * @param context
	 * @param vehicleId
	 * @return the type of the vehicle
	 */
	public static String getType(final Context context, final long vehicleId) {
		String type = "";
		long typeId = -1;

		// Same two-step lookup as getBrand, but against the VehicleType label group.
		Cursor cVehicle = context.getContentResolver().query(MTAidoo.Vehicle.CONTENT_URI,
				new String[] { "VhcType" }, "_id = ?", new String[] { "" + vehicleId }, null);
		if (cVehicle.moveToFirst()) {
			typeId = cVehicle.getLong(0);
		}
		cVehicle.close();

		Cursor cType = context.getContentResolver().query(MTAidoo.HierarchyLabel.CONTENT_URI,
				new String[] { "hlabel" }, "LabelContext like ? AND LabelGroup like ? AND ServerId = ?", new String[] {"VHCCHECK", "VehicleType", "" + typeId  }, null);
		if (cType.moveToFirst()) {
			type = cType.getString(0);
		}
		cType.close();
		return type;
	}
	
	/**
	 * Gets the id of the current roadplanning.
	 * A roadplanning is valid if its date corresponds to the current day. 
	 * @param context
	 * @return the current roadplanning of the day
	 */
	public static long getRoadOfCurrentDay(final Context context) {
		long idRoad = -1;
		// DATE('now') is the current SQLite date in UTC. Only the first matching row is read.
		Cursor cRoad = context.getContentResolver().query(MTAidoo.RoutePlanning.CONTENT_URI,
				new String[]{ "_id" }, "DATE(RPDate) = DATE('now')", null, null);
		if (cRoad.moveToFirst()) {
			idRoad = cRoad.getLong(0);
		}
		cRoad.close();
		return idRoad;
	}
	
	/**
	 * Get a vehicle id from a road planning id
	 * @param context
	 * @param currentRoad
	 * @return the vehicle id associated to the road planning id
	 */
	public static long getVehicleIdOfRoad(final Context context, final long currentRoad) {
		long idVehicle = -1;
		Cursor cRoad = context.getContentResolver().query(MTAidoo.RoutePlanning.CONTENT_URI,
				new String[]{ "VhcId" }, "_id= ?", new String[]{""+currentRoad}, null);
		if (cRoad.moveToFirst()) {
			idVehicle = cRoad.getLong(0);
		}
		cRoad.close();
		return idVehicle;
	}
	
	/**
	 * Gets the id of the current vehicle check
	 * @param context
	 * @return the id of the current vehicle check
	 */
	public static long getCurrentVehicleCheck(final Context context) {
		long idVehicleHistory = -1;
		// if vehicleCheck option is disabled, 
		// we will considerate that there's no currentVehicleCheck
		if (ConfigManager.isVehiclecheckEnabled(context)) {
			// A check counts as open while the date part of its EndDate is 2000-01-01.
			// stopVehicleCheck overwrites EndDate with the current time, which closes it.
			Cursor cVehicleHistory = context.getContentResolver().query(MTAidoo.VehicleHistory.CONTENT_URI, new String[] {
					"_id" }, "DATE(EndDate) = ?",
					new String[] { "2000-01-01" }, null);
			if (cVehicleHistory.moveToFirst()) {
				idVehicleHistory = cVehicleHistory.getLong(0);
			}
			cVehicleHistory.close();
		}
		return idVehicleHistory;
	}
	
	/**
	 * Updates the mileage, address, event, vehicle and check date of a given vehicle check.
	 * @param context
	 * @param currentVehicleCheck
	 * @param mileage
	 * @param event
	 * @param vehicleId
	 * @param address
	 */
	public static void updateVehicleCheck(final Context context, final long currentVehicleCheck, final int mileage, 
			final int event, final long vehicleId, final String address) {
		ContentValues values = new ContentValues();
		values.put("Mileage", mileage);
		values.put("address", address);
		values.put("Event", event);
		values.put("VhcId", vehicleId);
		// CheckDate is reset to now on every update, so the CheckDate ordering in
		// getVehicleIdOfCurrentVehicleCheck follows the latest update.
		values.put("CheckDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
		context.getContentResolver().update(MTAidoo.VehicleHistory.CONTENT_URI, values, "_id=?",
				new String[]{"" + currentVehicleCheck});
	}
	
	/**
	 * Create a new vehicle check.
	 * @param context
	 * @param mileage
	 * @param event
	 * @param vehicleId
	 * @param address
	 * @return the id of the new vehicle check created
	 */
	public static long createNewVehicleCheck(final Context context, final int mileage, final int event, 
			final long vehicleId, final String address) {
		ContentValues values = new ContentValues();
		values.put("Mileage", mileage);
		values.put("address", address);
		values.put("Event", event);
		values.put("CheckDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
		// Driver is the synced user id as text, or "-1" when no user id has been stored.
		values.put("Driver", context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE).getString("PREF_USERID", "-1"));
		values.put("VhcId", vehicleId);
		Uri idNewVehicleCheckUri = context.getContentResolver().insert(MTAidoo.VehicleHistory.CONTENT_URI, values);
		// The returned URI ends with the new row id; a URI ending in /42 gives 42.
		long idNewVehicleCheck = Long.parseLong(idNewVehicleCheckUri.getLastPathSegment());
		return idNewVehicleCheck;
	}
	
	/**
	 * Gets the id of the vehicle associated with the
	 * current vehicle check
	 * @param context
	 * @return the id of the vehicle associated with the
	 * current vehicle check
	 */
	public static long getVehicleIdOfCurrentVehicleCheck(final Context context) {
		long idVehicle = -1;
		// if vehicleCheck option is disabled, 
		// we will considerate that there's no currentVehicleCheck
		if (ConfigManager.isVehiclecheckEnabled(context)) {
			// Unlike getCurrentVehicleCheck, this sorts by CheckDate DESC, so among several open
			// checks the most recently checked one wins.
			Cursor cVehicleHistory = context.getContentResolver().query(MTAidoo.VehicleHistory.CONTENT_URI, new String[] {
					"VhcId" }, "DATE(EndDate) = ?",
					new String[] { "2000-01-01" }, "CheckDate DESC");
			if (cVehicleHistory.moveToFirst()) {
				idVehicle = cVehicleHistory.getLong(0);
			}
			cVehicleHistory.close();
		}
		return idVehicle;
	}
	
	/**
	 * Gets the id of the vehicle associated with the
	 * most recent vehicle check whose event is 0
	 * @param context
	 * @return the id of the vehicle associated with the
	 * previous vehicle check
	 */
	public static long getVehicleIdOfPreviousVehicleCheck(final Context context) {
		long idVehicle = -1;
		// if vehicleCheck option is disabled, 
		// we will considerate that there's no previous vehicle check
		if (ConfigManager.isVehiclecheckEnabled(context)) {
			// Considers Event 0 checks of any vehicle, open or closed, newest CheckDate first.
			Cursor cVehicleHistory = context.getContentResolver().query(MTAidoo.VehicleHistory.CONTENT_URI, new String[] {
					"VhcId" }, "Event = 0",
					null, "CheckDate DESC");
			if (cVehicleHistory.moveToFirst()) {
				idVehicle = cVehicleHistory.getLong(0);
			}
			cVehicleHistory.close();
		}
		return idVehicle;
	}
	
	/**
	 * Records the end of a given vehicle check.
	 * @param context
	 * @param currentVehicleCheck
	 */
	public static void stopVehicleCheck(final Context context, final long currentVehicleCheck) {
		ContentValues values = new ContentValues();
		// Once EndDate holds a real time, the 2000-01-01 marker no longer matches and the check
		// stops being current.
		values.put("EndDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
		context.getContentResolver().update(MTAidoo.VehicleHistory.CONTENT_URI, values, "_id=?",
				new String[]{"" + currentVehicleCheck});
	}
	
	/**
	 * Gets the current drawing of a vehicle check.
	 * @param context
	 * @param vehicleCheck
	 * @return the drawing of a vehicle check. Returns null if there's no drawing.
	 */
	public static Drawable getVehicleCheckDrawing(final Context context, final long vehicleCheck) {
		byte[] drawingByte = null;
		// if vehicleCheck option is disabled, 
		// we will considerate that there's no drawing
		if (ConfigManager.isVehiclecheckEnabled(context)) {
			Cursor cVehicleHistoryImg = context.getContentResolver().query(MTAidoo.VehicleHistImg.CONTENT_URI, new String[] {
					"Imagebin" }, "VhcHistId = ? AND IsDrawing = 1", new String[] { "" + vehicleCheck }, null);
			if (cVehicleHistoryImg.moveToFirst()) {
				drawingByte = cVehicleHistoryImg.getBlob(0);
			}
			cVehicleHistoryImg.close();
		}

		Drawable drawing = null;
		if (drawingByte != null) {
			drawing = new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(drawingByte, 0,
					drawingByte.length));
		}
		return drawing;
	}
	
	/**
	 * Gets the id of the current drawing of a vehicle check.
	 * @param context
	 * @param vehicleCheck
	 * @return the id the drawing of a vehicle check. Returns -1 if there's no drawing.
	 */
	public static long getVehicleCheckDrawingId(final Context context, final long vehicleCheck) {
		long vehicleDrawingId = -1;
		// if vehicleCheck option is disabled, 
		// we will considerate that there's no drawing
		if (ConfigManager.isVehiclecheckEnabled(context)) {
			Cursor cVehicleHistoryImg = context.getContentResolver().query(MTAidoo.VehicleHistImg.CONTENT_URI, new String[] {
					"_id" }, "VhcHistId = ? AND IsDrawing = 1", new String[] { "" + vehicleCheck }, null);
			if (cVehicleHistoryImg.moveToFirst()) {
				vehicleDrawingId = cVehicleHistoryImg.getLong(0);
			}
			cVehicleHistoryImg.close();
		}
		return vehicleDrawingId;
	}
	
	/**
	 * Gets the drawing of the previous vehicleCheck
	 * associated with the same vehicle
	 * @param context
	 * @param vehicleCheck
	 * @return the drawing of the previous vehicleCheck
	 * associated with the same vehicle
	 */
	public static Drawable getPreviousVehicleCheckInDrawing(final Context context, final long vehicleCheck) {
		// When no previous check is found, -1 is passed on as the VhcHistId to look up.
		long previousVehicleCheckIn = getPreviousVehicleCheckIn(context, vehicleCheck);
		return getVehicleCheckDrawing(context, previousVehicleCheckIn);
	}
	
	/**
	 * For the vehicle of the given check, finds the Event 0 check with the latest EndDate. The
	 * given check is not excluded and can be the result when its own Event is 0.
	 */
	private static long getPreviousVehicleCheckIn(final Context context, final long currentVehicleCheck) {
		long vehicleId = -1;
		long previous = -1;
		
		// 1. finding the vehicle used in this vehicle check 
		Cursor cVehicleHistory = context.getContentResolver().query(MTAidoo.VehicleHistory.CONTENT_URI, 
				new String[]{ "VhcId" },
				"_id= ?",
				new String[]{ "" + currentVehicleCheck },
				null);
		if (cVehicleHistory.moveToFirst()){
			vehicleId = cVehicleHistory.getLong(0);
		}
		cVehicleHistory.close();
		
		// 2. finding the latest vehicle check with event 0
		// associated with this vehicle
		if(vehicleId!=-1){
			cVehicleHistory = context.getContentResolver().query(MTAidoo.VehicleHistory.CONTENT_URI, 
					new String[]{ "_id" },
					"VhcId= ? AND Event = 0",
					new String[]{ "" + vehicleId },
					"EndDate DESC");
			if (cVehicleHistory.moveToFirst()){
				previous = cVehicleHistory.getLong(0);
			}
			cVehicleHistory.close();
		}
		return previous;
	}

	/**
	 * Record the start of a road planning.
	 * @param context
	 * @param idRoad
	 * @param startTime
	 */
	public static void startRoad(final Context context, final long idRoad, final Date startTime) {
		ContentValues values = new ContentValues();
		values.put("StartDate", AidooConstants.MYSQL_TIMESTAMP.format(startTime));
		context.getContentResolver().update(MTAidoo.RoutePlanning.CONTENT_URI, values, "_id = ?", new String[] {"" + idRoad});	
	}

	/**
	 * Record the stop of a road planning.
	 * @param context
	 * @param idRoad
	 * @param stopTime
	 */	
	public static void stopRoad(final Context context, final long idRoad, final Date stopTime) {
		ContentValues values = new ContentValues();
		values.put("StopDate", AidooConstants.MYSQL_TIMESTAMP.format(stopTime));
		context.getContentResolver().update(MTAidoo.RoutePlanning.CONTENT_URI, values, "_id = ?", new String[] {"" + idRoad});
	}
	
	/**
	 * Gets the comment of a vehicleCheck
	 * @param context
	 * @param idVehicleCheck
	 * @return the comment of a vehicleCheck
	 */
	public static String getCommentOfVehicleCheck(final Context context, final long idVehicleCheck) {
		String comment ="";
		Cursor cVehicleHistory = context.getContentResolver().query(MTAidoo.VehicleHistory.CONTENT_URI, 
				new String[]{ "Comment" },
				"_id= ?",
				new String[]{ "" + idVehicleCheck },
				null);
		if (cVehicleHistory.moveToFirst()){
			// A NULL Comment column comes back as null here, not as "".
			comment = cVehicleHistory.getString(0);
		}
		cVehicleHistory.close();
		return comment;
	}
}
