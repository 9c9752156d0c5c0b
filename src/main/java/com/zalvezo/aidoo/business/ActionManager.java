/*
 * Static helpers read and change rows of the actions table through the app's content provider,
 * plus the orders, pictures, attachments, availabilities and travels linked to them. An action's
 * lifecycle is packed into the Action_ordre integer as bit flags: queries filter it with SQL
 * bitwise AND, and the update methods read the current value, OR extra bits into it and write it
 * back, so a bit once set is not cleared here. Most lookups are limited to the current user
 * through MTUtils.getUaid. Team work is modelled as a mother action whose children point back to
 * it through parentId, one child per person. Restart, resume and replan build new rows from
 * duplicateAction's copy and then override the fields they need.
 */
package com.zalvezo.aidoo.business;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.SparseIntArray;

import com.google.android.gms.maps.model.LatLng;
import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.DataControlsLoader;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.location.db.MTGpsDbAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActionManager {

	/**
	 * The private constructor keeps the class from being instantiated; every member is static and
	 * takes the Context it needs as a parameter.
	 */
	private ActionManager() {
		
	}


	/**
	 * Returns the current user's running action, or -1 if there is none. The three bitwise tests
	 * require bit 1 set and bits 2 and 1024 clear. For example, an ordre of 1 or 65 matches, while
	 * 3 (bit 2 set) and 1025 (bit 1024 set) do not. If several rows match, the first one the
	 * provider returns is used.
	 */
	public static long getCurrentActionId(Context context) {
		long currentActionId =-1;
		Cursor cAction = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id"},//projection
				"Action_ordre& ? = 1 "//selection
					+"AND Action_ordre& ? = 0 "
					+"AND Action_ordre & ? = 0 "
					+"AND Action_Par=?",
				new String[] {"1","2","1024",MTUtils.getUaid(context)}, //selectionArg
				null);
		
		if (cAction.moveToFirst()){
			currentActionId = cAction.getLong(0);
		}
		
		cAction.close();
		return currentActionId;
	}
	
	/**
	 * Finds the current user's action that has bit 16384 set and bit 1 clear, which is the
	 * post-encoding case. It is looked up separately from the running action so that
	 * getCurrentRunningOrPostEncodingActionId can fall back to it. Returns -1 when there is no
	 * match.
	 */
	public static long getCurrentPostEncodedActionId(Context context) {
		long currentPostEncodedActionId =-1;
		Cursor cAction = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id"},//projection
				"Action_ordre& ? = 0 "//selection
					+"AND Action_ordre& ? > 0 "
					+"AND Action_Par=?",
				new String[] {"1","16384",MTUtils.getUaid(context)}, //selectionArg
				null);
		
		if (cAction.moveToFirst()){
			currentPostEncodedActionId = cAction.getLong(0);
		}
		
		cAction.close();
		return currentPostEncodedActionId;
	}
	
	/**
	 * Returns an id only when the combined count of running and post-encoding actions is exactly
	 * 1. A count of 0, -1 or 2 or more leaves the result at -1. When there is exactly one, the
	 * running lookup is tried first and the post-encoding lookup is the fallback, so the single
	 * matching row is always found by one of the two queries.
	 */
	public static long getCurrentRunningOrPostEncodingActionId(Context context){
		long actionStartedId =-1;
		if(getNumberOfActionsRunningOrBeeingPostEncoded(context)!=1){
			//aucune action en cours ou plusieurs actions en cours
		}else{
			//une seule action en cours
			actionStartedId = getCurrentActionId(context);
			if(actionStartedId==-1){
				actionStartedId = getCurrentPostEncodedActionId(context);
			}
		}
		return actionStartedId;
	}

	/**
	 * Works like getCurrentRunningOrPostEncodingActionId, but only actions with an attachment
	 * order (WorkOrder 16, the value createAttachmentOrderFor writes) are counted and returned. It
	 * uses a raw SQL join on the provider's database handle, because the join across actions and
	 * orders cannot be written as a single-table provider query.
	 */
	public static long getCurrentRunningOrPostEncodingActionIdWithAttachments(Context context){
		long actionId =-1;
		if(getNumberOfActionsRunningOrBeeingPostEncodedWithAttachment(context)!=1){
			//aucune action en cours ou plusieurs actions en cours
		}else{
			//une seule action en cours
			SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
			
			// The join keeps only actions that have an order with WorkOrder 16 targeting them. The
			// WHERE clause accepts either a running action (bit 1 set, bits 2 and 1024 clear) or
			// one with bit 16384 set. The placeholders are bound in order by selectionArgs below,
			// so any change to the text must keep the same order of arguments.
			String querySql = "SELECT actions._id"
					+" FROM actions"
					+" INNER JOIN orders ON TargetId=actions._id AND WorkOrder=?"
					+" WHERE Action_Par=? AND (("
					+" Action_ordre & ? > 0 AND Action_ordre & ? = 0 AND Action_ordre & ? = 0"
					+" ) OR (Action_ordre & ? > 0))";
			// In accept mode the extra condition is appended after the bracketed OR groups, so it
			// applies to both, and only actions with bit 64 set (the bit setAcceptAction adds) are
			// returned.
			if(ConfigManager.isAcceptActionEnabled(context)){
			querySql+= " AND Action_ordre & 64 > 0";
		}
			String[] selectionArgs = new String[]{"16",
												MTUtils.getUaid(context), 
												"1", "2" ,"1024",
												"16384"};
			Cursor c = sqliteDB.rawQuery(querySql, selectionArgs);

			if(c.moveToFirst()){
				actionId = c.getLong(0);
			}
			c.close();
		}
		return actionId;
	}
	
	

	
	/**
	 * Returns the Action_Objet text for one action. It returns an empty string both when no row
	 * has that id and when the column is null, so callers never receive null.
	 */
	public static String getSubjectFor(Context context, long id) {
		String subject ="";
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", "Action_Objet"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			subject= c.getString(c.getColumnIndex("Action_Objet"));
			if(subject==null){
				subject = "";
			}
		}
		c.close();
		return subject;
	}


	/**
	 * Returns the ActionAddrName of one action. As with getSubjectFor, a missing row or a null
	 * column both give an empty string.
	 */
	public static String getAddressNameFor(Context context, long id) {
		String addr ="";
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", "ActionAddrName"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			addr= c.getString(c.getColumnIndex("ActionAddrName"));
			if(addr==null){
				addr = "";
			}
		}
		c.close();
		return addr;
	}


	/**
	 * Returns Societe_Id, or -1 when no row has that id. A row whose column is empty still gives
	 * whatever the cursor yields for it, not -1.
	 */
	public static long getShopIdFor(Context context, long id) {
		long shopId =-1;
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", "Societe_Id"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			shopId= c.getLong(c.getColumnIndex("Societe_Id"));
		}
		c.close();
		return shopId;
	}

	/**
	 * Reads parentId, which links a child action to its mother action. Returns -1 when the row is
	 * missing. resumeAPausedAction treats a stored value of -1 as "this action is itself the
	 * root".
	 */
	public static long getParentIdFor(Context context, long id) {
		long parentId =-1;
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", "parentId"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			parentId= c.getLong(c.getColumnIndex("parentId"));
		}
		c.close();
		return parentId;
	}


	/**
	 * Returns Action_Type as a long, or -1 when the action does not exist.
	 */
	public static long getActionTypeFor(Context context, long id) {
		long type =-1;
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", "Action_Type"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			type = c.getLong(c.getColumnIndex("Action_Type"));
		}
		c.close();
		return type;
	}


	/**
	 * Builds a display string of the form "HH:mm - HH:mm". The columns depend on the state:
	 * post-encoding and not-yet-started actions use the planned Action_Date/Action_Date_Fin;
	 * stopped actions use the actual StartTime/StopTime; running actions use StartTime and the
	 * text "..." as the end. Returns an empty string if the row is missing or a timestamp fails to
	 * parse.
	 */
	public static String getDisplayableStartAndStopTimeFor(Context context, long id) {
		String time ="";
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", "Action_ordre", 
						"Action_Date", "Action_Date_Fin",
						"StartTime", "StopTime"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			String dateDebut;
			String dateFin;
			int ordre = c.getInt(c.getColumnIndex("Action_ordre"));
			// The post-encoding test comes first because a post-encoding action also has its start
			// bit clear. Without this test first, the action would still reach the planned-date
			// branch, but only by falling through the other tests.
			if(isActionPostEncoding(ordre)){
				dateDebut = c.getString(c.getColumnIndex("Action_Date"));
				dateFin = c.getString(c.getColumnIndex("Action_Date_Fin"));
			}
			else if(isActionStopped(ordre)){
				dateDebut = c.getString(c.getColumnIndex("StartTime"));
				dateFin = c.getString(c.getColumnIndex("StopTime"));
			}else if(isActionStartedAndNotStopped(ordre)) {
				dateDebut = c.getString(c.getColumnIndex("StartTime"));
				dateFin = "...";
			}else{
				dateDebut = c.getString(c.getColumnIndex("Action_Date"));
				dateFin = c.getString(c.getColumnIndex("Action_Date_Fin"));
			}
			// A new formatter is built on each call. The second pattern appends "(dd-MM)" so that
			// an end time on a different day of the month can be told apart, for example "23:00 -
			// 01:30" followed by the day and month in parentheses.
			SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
			SimpleDateFormat outputFormatDiffEndDay= new SimpleDateFormat("HH:mm (dd-MM)");
			Date  dateDebutParsed = null;
			Date dateFinParsed = null;
			// Null timestamps are replaced by the placeholder date used across this class for
			// "unset", so parsing still succeeds and shows 00:00 instead of failing.
			if(dateDebut==null){
				dateDebut="2000-01-01 00:00:00";
			}
			if(dateFin==null){
				dateFin="2000-01-01 00:00:00";
			}
			if(dateDebut!=null){
				try {
					dateDebutParsed = AidooConstants.MYSQL_TIMESTAMP.parse(dateDebut);
					if(!dateFin.equals("...")){
						dateFinParsed = AidooConstants.MYSQL_TIMESTAMP.parse(dateFin);
					}
				} catch (ParseException e) {
					// On a parse failure the cursor is closed here, because the method returns
					// early and skips the close at the end.
					e.printStackTrace();
					c.close();
					return time;
				}
			}
			// The "..." marker of a running action is kept as it is. Otherwise the end time is
			// reformatted, and the day-in-parentheses pattern is chosen only when the start and
			// end fall on different days of the month.
			if(dateFin!=null && !dateFin.equals("...")){
				Calendar cDebut = Calendar.getInstance();
				cDebut.setTime(dateDebutParsed);
				Calendar cFin = Calendar.getInstance();
				cFin.setTime(dateFinParsed);
				if(dateFinParsed==null || cDebut.get(Calendar.DAY_OF_MONTH)==cFin.get(Calendar.DAY_OF_MONTH)){
					dateFin = outputFormat.format(dateFinParsed);
				}else{
					dateFin = outputFormatDiffEndDay.format(dateFinParsed);
				}
			}
			time = outputFormat.format(dateDebutParsed)
					+" - "
					+dateFin;
		}
		c.close();
		return time;
	}


	/**
	 * Maps an ordre value to one of three drawables. A value that matches none of the three
	 * predicates, such as one with the stop bit set and the start bit clear, falls through to the
	 * stopped icon set by the default.
	 */
	public static int getSimpleImageRessourceForOrdre(Context context, int actionOrdre) {
		int ressource = R.drawable.action_stopped;
		if(ActionManager.isActionStopped(actionOrdre)){
			ressource = R.drawable.action_stopped;
		}else if(ActionManager.isActionStartedAndNotStopped(actionOrdre)){
			ressource = R.drawable.action_started;
		}else if(ActionManager.isActionNotStarted(actionOrdre)){
			ressource = R.drawable.action_not_started;
		}
		return ressource;
	}


	/**
	 * Returns the raw Action_ordre bit field. It returns 0 when the action does not exist, and 0
	 * also reads as "not started" under the predicates below.
	 */
	public static int getOrderFor(Context context, long id) {
		int order =0;
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", "Action_ordre"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			order= c.getInt(c.getColumnIndex("Action_ordre"));
		}
		c.close();
		return order;
	}
	
	
	/**
	 * Collects the orders targeting one action, sorted by _id. The first query only provides ids,
	 * and each full Order is then loaded through OrderManager.getOrderById, so one provider call
	 * is made per order.
	 */
	public static List<Order> getListOfOrdersFor(Context context, long id) {
		List<Order> listOrders = new ArrayList<Order>();
		Cursor c = context.getContentResolver().query(MTAidoo.Orders.CONTENT_URI,
				new String[]{"_id"},//projection
				"TargetId=?",//selection
				new String[] {id+""}, //selectionArg
				"_id");
		if(c.moveToFirst()){
			do{
				listOrders.add(OrderManager.getOrderById(
						context,
						c.getLong(c.getColumnIndex("_id"))));
			}while(c.moveToNext());
		}
		c.close();
		return listOrders;
	}

	/**
	 * Returns the first order with WorkOrder 16 (the attachment order created by
	 * createAttachmentOrderFor) for the action, or null when there is none. The sort on _id makes
	 * the oldest one win if several exist.
	 */
	public static Order getAttachmentOrderFor(Context context, long id){
		Order attachment =null;
		Cursor c = context.getContentResolver().query(MTAidoo.Orders.CONTENT_URI,
				new String[]{"_id"},//projection
				"TargetId=? AND WorkOrder=?",//selection
				new String[] {id+"", "16"}, //selectionArg
				"_id");
		if(c.moveToFirst()){
			//will never run if there isn't an attachment per action
			attachment = OrderManager.getOrderById(
										context,
										c.getLong(c.getColumnIndex("_id")));
		}
		c.close();
		return attachment;
	}


	/**
	 * Asks OrderManager for the action's order of mission type 23. The method reports true only
	 * when such an order exists and its IsDone value is neither 2 nor 0; a null result or either
	 * of those values gives false.
	 */
	public static boolean isActionHavingTravelInPrestationOrderOngoing(Context context, long id) {
		//has a travel in progress
		Order oTravel =OrderManager.hasMissionTypeForAction(context, id,23);
		if(oTravel!=null
				&&oTravel.getIsDone()!=2 
				&&oTravel.getIsDone()!=0){
			return true;
		}else{
			return false;
		}
	}



	/**
	 * Builds a LatLng from lat_Debut/lon_Debut. Returns null only when the action row is missing,
	 * so callers must check for null.
	 */
	public static LatLng getStartPositionFor(Context context, long id) {
		LatLng startPosition=null;
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", 
						"lat_Debut",
						"lon_Debut"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			double lat = c.getDouble(c.getColumnIndex("lat_Debut"));
			double lon = c.getDouble(c.getColumnIndex("lon_Debut"));
			startPosition = new LatLng(lat, lon);
		}
		c.close();
		return startPosition;
	}


	/**
	 * Same as getStartPositionFor, but reads the lat_Fin/lon_Fin columns.
	 */
	public static LatLng getStopPositionFor(Context context, long id) {
		LatLng stopPosition=null;
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", 
						"lat_Fin",
						"lon_Fin"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			double lat = c.getDouble(c.getColumnIndex("lat_Fin"));
			double lon = c.getDouble(c.getColumnIndex("lon_Fin"));
			stopPosition = new LatLng(lat, lon);
		}
		c.close();
		return stopPosition;
	}


	/**
	 * Formatting is done in SQLite: strftime turns StartTime into "HH:MM", and the alias keeps the
	 * column name StartTime so getColumnIndex finds it. Returns an empty string when the row is
	 * missing.
	 */
	public static String getDisplayableStartTimeFor(Context context, long id) {
		String  date ="";
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", 
				"strftime(\"%H:%M\",StartTime) AS StartTime"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			date = c.getString(c.getColumnIndex("StartTime"));
		}
		c.close();
		return date;
	}
	
	/**
	 * The StopTime counterpart of getDisplayableStartTimeFor, formatted by SQLite in the same way.
	 */
	public static String getDisplayableStopTimeFor(Context context, long id) {
		String  date ="";
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", 
				"strftime(\"%H:%M\",StopTime) AS StopTime"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			date = c.getString(c.getColumnIndex("StopTime"));
		}
		c.close();
		return date;
	}
	
	
	/**
	 * Parses StartTime with the "yyyy-MM-dd HH:mm:ss" pattern. On a parse failure, including the
	 * empty string left when the row is missing, the exception is swallowed and the current time
	 * is returned instead.
	 */
	public static Date getStartTimeFor(Context context, long id) {
		String  date ="";
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", "StartTime"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			date = c.getString(c.getColumnIndex("StartTime"));
		}
		c.close();
		SimpleDateFormat SQLiteTimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dateToReturn=new Date();
		try {
			dateToReturn = SQLiteTimestamp.parse(date);
		} catch (ParseException e) {}
		return dateToReturn;
	}
	
	/**
	 * Returns StartTime exactly as stored, without parsing. The result is an empty string when the
	 * row is missing, and may be null if the column itself is null.
	 */
	public static String getStringStartTimeFor(Context context, long id) {
		String  date ="";
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", "StartTime"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			date = c.getString(c.getColumnIndex("StartTime"));
		}
		c.close();
		
		return date;
	}
	
	
	/**
	 * The StopTime counterpart of getStartTimeFor. A missing or unparseable value also falls back
	 * to the current time.
	 */
	public static Date getStopTimeFor(Context context, long id) {
		String  date ="";
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", "StopTime"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			date = c.getString(c.getColumnIndex("StopTime"));
		}
		c.close();
		SimpleDateFormat SQLiteTimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dateToReturn=new Date();
		try {
			dateToReturn = SQLiteTimestamp.parse(date);
		} catch (ParseException e) {}
		return dateToReturn;
	}
	
	/**
	 * @param context
	 * @param id
	 * @return can be empty if no qr code was scanned
	 */
	public static String getShopRefDebutFor(Context context, long id) {
		// A null column is turned into an empty string, which matches the javadoc contract that an
		// empty value means no QR code was scanned.
		String qr ="";
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", "ActionShopRef_Debut"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){
			qr = c.getString(c.getColumnIndex("ActionShopRef_Debut"));
			if(qr==null){
				qr = "";
			}
		}
		c.close();
		
		return qr;
	}
	
	
	//	=================================== PART ACTION COUNT ==========================
	

	public static boolean hasActionToDo(Context context) {
		// Counts the current user's actions whose StartTime equals StopTime and whose start is on
		// the placeholder "unset" date, which is how a planned but never-timed action looks. Any
		// such row makes the result true.
		Cursor cursor = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[] { "_id" },//projection
				"StartTime=StopTime AND date(StartTime)=? AND "
						+"Action_Par=?",//selection
				new String[] {"2000-01-01", MTUtils.getUaid(context)},
				null);
		int count = cursor.getCount();
		cursor.close();
		return count == 0?false:true;
	}
	
	public static boolean hasActionTeam(Context context) {
		// True when the current user has at least one action with ActionCategory 2, the category
		// that isWorksiteAction and startPlannedActionFor treat as a worksite or team action.
		Cursor cursor = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[] { "_id" },//projection
				"ActionCategory=? AND "
						+"Action_Par=?",//selection
				new String[] {"2", MTUtils.getUaid(context)},
				null);
		int count = cursor.getCount();
		cursor.close();
		return count == 0?false:true;
	}
	
	
	/**
	 * Check if the action was not started by someone else and if the action has not
	 * started yet
	 * @param context
	 * @param id the action you want to delete
	 * @return true if the action can be deleted
	 */
	public static boolean canEditDeleteActionInPlanning(Context context, long id) {
		// Both conditions default to false, so a missing row makes the action non-editable.
		boolean isMine = false;
		boolean isNotStarted=false;
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"Cree_Auteur", "Action_ordre"},//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		if(c.moveToFirst()){

			// PREF_USERID is stored as a string, so the integer author id is turned into a string
			// before comparing. An absent preference gives an empty string, which never equals a
			// number, so nobody counts as the author in that case.
			isMine  = context.getSharedPreferences("SyncPrefs", 0).
			   		getString("PREF_USERID", "")
			   		.equals(""+c.getInt(c.getColumnIndex("Cree_Auteur")));
			
			int actionOrdre = c.getInt(c.getColumnIndex("Action_ordre"));
			isNotStarted = ActionManager.isActionNotStarted(actionOrdre);

		}
		c.close();
		return isMine && isNotStarted;
	}
	
	public static boolean canStartANewAction(Context context){
		ContentResolver cr= context.getContentResolver();
		
		
		// Uses the same "running" bit test as getCurrentActionId (bit 1 set, bits 2 and 1024
		// clear; "& 1 > 0" is the same as "& 1 = 1"). A new action can be started only when the
		// current user has no such row. isAnActionRunning is defined as the negation of this
		// method.
		Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI,
							new String[]{"_id"},//projection
						"Action_ordre & ? > 0 "//selection
								+"AND Action_ordre & ? = 0 "
								+"AND Action_ordre & ? = 0 "
								+"AND Action_Par=?",
						new String[] {"1","2","1024",MTUtils.getUaid(context)}, //selectionArg
						null);
		boolean result;
		if(c.moveToFirst()){
			result = false;
		}else{
			result = true;
		}
		c.close();
		return result;
	}
	
	/**
	 * Counts the current user's actions that are running or have bit 16384 set. It returns -1
	 * rather than 0 when nothing matches, because the count is only read after moveToFirst
	 * succeeds. Callers compare the result to 1, so "none" and "many" both mean that no single
	 * current action can be chosen.
	 */
	public static int getNumberOfActionsRunningOrBeeingPostEncoded(Context context){
		ContentResolver cr = context.getContentResolver();
		int nbrOfAction=-1;
		
		String configAccepted="";
		// When accept mode is enabled, this text is appended after the bracketed OR groups of the
		// selection, so it applies to both.
		if(ConfigManager.isAcceptActionEnabled(context)){
			configAccepted =" AND Action_ordre & 64 > 0";
		}
		
		Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id"},//projection
				"Action_Par=? "//selection
						+"AND ((Action_ordre & ? > 0 "
						+"AND Action_ordre & ? = 0 "
						+"AND Action_ordre & ? = 0) "
						+"OR (Action_ordre & ? > 0))"
						+configAccepted,

				new String[] {MTUtils.getUaid(context),
						"1","2",
						"1024","16384"}, //selectionArg
				null);
		
		if(c.moveToFirst()){
			nbrOfAction = c.getCount();
		}
		c.close();
		return nbrOfAction;
	}

	
	/**
	 * Attachment-aware version of the count above, using the same join on WorkOrder 16 as
	 * getCurrentRunningOrPostEncodingActionIdWithAttachments. In its second branch the
	 * post-encoding test additionally requires bit 2 to be clear, which is why it binds seven
	 * arguments instead of six. It also returns -1 when nothing matches.
	 */
	public static int getNumberOfActionsRunningOrBeeingPostEncodedWithAttachment(Context context){
		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
		
		int nbrOfAction=-1;

		String querySql = "SELECT actions._id"
				+" FROM actions"
				+" INNER JOIN orders ON TargetId=actions._id AND WorkOrder=?"
				+" WHERE Action_Par=? AND (("
				+" Action_ordre & ? > 0 AND Action_ordre & ? = 0 AND Action_ordre & ? = 0"
				+" ) OR (Action_ordre & ? > 0 AND Action_ordre & ? = 0))";
		if(ConfigManager.isAcceptActionEnabled(context)){
			querySql+= " AND Action_ordre & 64 > 0";
		}
		String[] selectionArgs = new String[]{"16",
											MTUtils.getUaid(context), 
											"1", "2" , "1024",
											"16384", "2"};
		Cursor c = sqliteDB.rawQuery(querySql, selectionArgs);

		if(c.moveToFirst()){
			nbrOfAction = c.getCount();
		}
		c.close();
		return nbrOfAction;
	}




	/**
	 * Defined as the inverse of canStartANewAction, so the two can never disagree.
	 */
	public static boolean isAnActionRunning(Context context) {
		return !canStartANewAction(context);
	}
	
	
	public static boolean isFirstActionOfTheDay(Context context){
		// The current date is formatted from the device clock and inlined into the SQL as a
		// literal, and SQLite's date() then drops the time part. The result is true when the user
		// has no action whose StartTime falls on today.
		Cursor cAct = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id"},//projection
				"Action_Par=? AND "
						+"date(StartTime)" //selection
						+"=date(\""
						+AidooConstants.MYSQL_TIMESTAMP.format(new Date())
						+"\")",
				new String[] {MTUtils.getUaid(context)}, //selectionArg
				null);

		boolean firstStart = true;
		if(cAct.moveToFirst()){
			firstStart = false;
		}
		cAct.close();

		return firstStart;
	}

	/**
	 * Return the time spent working in the childrens actions
	 * @param context
	 * @param idMother
	 * @return the time in seconds
	 */
	public static int computeTotalDurationOfChildrenActionsInSeconds(Context context,long idMother){
		// SQLite computes the total in one query: strftime("%s") turns each timestamp into epoch
		// seconds, and SUM adds each child's StopTime minus StartTime. For example, children
		// running 10:00–10:30 and 11:00–11:15 give 1800 + 900 = 2700 seconds. Children whose two
		// times are equal add 0.
		Cursor cTotalTime = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"SUM(strftime(\"%s\", StopTime) - strftime(\"%s\", StartTime))"},//projection
				"parentId = ?",//selection
				new String[] {""+idMother}, //selectionArg
				null);

		int duration =0;
		if(cTotalTime.moveToFirst()){
			duration= cTotalTime.getInt(0);
		}
		cTotalTime.close();
		return duration;
	}


	/**
	 * Parses both MYSQL_TIMESTAMP strings and returns the difference in whole seconds; 10:00:00 to
	 * 10:01:30 gives 90. If either string fails to parse, both dates become the current time, so
	 * the integer division returns 0 (the two clock reads are less than a second apart).
	 */
	public static int computeDurationInSecondsFor(String startTime,
			String stopTime) {
		Date start, stop;
		try {
			start = AidooConstants.MYSQL_TIMESTAMP.parse(startTime);
			stop = AidooConstants.MYSQL_TIMESTAMP.parse(stopTime);
		} catch (ParseException e) {
			start= new Date();
			stop = new Date();
		}
		
		return  (int) ((stop.getTime()-start.getTime())/1000);
		
	}
	
	/**
	 * Deletes only the action row and returns the number of rows the provider removed, normally 0
	 * or 1. Orders and pictures linked to it are left in place, unlike deleteAllActionsBefore.
	 */
	public static int deleteAction(Context context, long id){
		return context.getContentResolver().delete(
				MTAidoo.Actions.CONTENT_URI,
				"_id=?",
				new String[] {id+""});
	}


	/**
	 * @param context
	 * @param dayToEraseUntil all record before this date will be erased
	 */
	public static void deleteAllActionsBefore(Context context, String dayToEraseUntil) {

		// Rows are removed from the bottom up: pictures, then orders, then actions. Pictures are
		// found only through their order ids, and orders only through their action ids, so
		// deleting actions first would make their pictures and orders impossible to find.
		AidooLog.i(context, "Aidoo","Delete all jobs and availlabilities before "+dayToEraseUntil);
		
		ContentResolver cr = context.getContentResolver();
		Cursor c;
		//Retrieve all action ids that must be removed
		c = cr.query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id"},
				"date(StartTime)<date(?)",
				new String[] {""+dayToEraseUntil},
				null);
		List<Integer> listActionId = new ArrayList<Integer>();
		if(c.moveToFirst()){
			do{
				listActionId.add(c.getInt(0));
			}while(c.moveToNext());
		}
		c.close();
		
		//delete all pictures associated to an action
		int countDelete ;
		if(listActionId.size()>0){
			String actionIds="";
			for(Integer actionId : listActionId){
				actionIds+=actionId +",";
			}
			// Every id is followed by a comma, so a final -1 closes the list without trimming, for
			// example "5,9,-1". Action ids are never negative, so the extra -1 matches nothing.
			// The ids are built into the SQL text directly, because IN cannot take a single bound
			// list.
			actionIds+="-1";
			c = cr.query(MTAidoo.Orders.CONTENT_URI,
					new String[]{"_id"},
					"TargetId IN("+actionIds+")",
					null,
					null);
			
			List<Integer> listOrderId = new ArrayList<Integer>();
			if(c.moveToFirst()){
				do{
					listOrderId.add(c.getInt(0));
				}while(c.moveToNext());
			}
			c.close();
			if(listOrderId.size()>0){
				String orderIds="";
				for(Integer orderId : listOrderId){
					orderIds+=orderId +",";
				}
				// The same trailing -1 trick is used for the order-id list fed to the pictures
				// delete.
				orderIds+="-1";
				countDelete = cr.delete(MTAidoo.Pictures.CONTENT_URI,
						"OrderId IN("+orderIds+")",
						null);
				AidooLog.i(context, "Aidoo","# of Pictures deleted: "+countDelete);
			}
			//delete all orders associated to an action
			countDelete = cr.delete(MTAidoo.Orders.CONTENT_URI,
					"TargetId IN("+actionIds+")",
					null);
			AidooLog.i(context, "Aidoo","# of Orders deleted: "+countDelete);
		}
		//delete all actions
		countDelete =cr.delete(MTAidoo.Actions.CONTENT_URI,
				"date(StartTime)<date(?)",
						new String[] {""+dayToEraseUntil});
		AidooLog.i(context, "Aidoo","# of Actions deleted: "+countDelete);

		//remove old availabilities
		countDelete = cr.delete(MTAidoo.Availabilities.CONTENT_URI,
				"date(StartTime)<date(?)",
						new String[] {""+dayToEraseUntil});
		AidooLog.i(context, "Aidoo","# of Availabilities deleted: "+countDelete);
		
		//remove obsolete travel
		countDelete = cr.delete(MTAidoo.Travels.CONTENT_URI,
				"date(StartDate)<date(?)",
						new String[] {""+dayToEraseUntil});
		AidooLog.i(context, "Aidoo","# of Travels deleted: "+countDelete);
		
		// Stored GPS positions are pruned through the location module's own database adapter
		// rather than the content provider, using the same cut-off day string.
		MTGpsDbAdapter mtGpsDbAdapter = new MTGpsDbAdapter(context);
		mtGpsDbAdapter.removeAllPositionsAlreadySendBefore(dayToEraseUntil);
		AidooLog.i(context, "Aidoo","All positions collected before "+dayToEraseUntil+" were deleted");
	}
	
	
	//============================== ACTION PART =======================================
	

	public static long startPlannedActionFor(Context context, long id, String qrCode,
			Date startTime) {
		
		// StopTime is set to StartTime plus the planned length from getDurationOf, in
		// milliseconds. For example, a plan of 09:00–10:30 gives 5,400,000 ms, so a start at 14:00
		// sets StopTime to 15:30. The ordre is read again and the start bit is ORed into it, so
		// all existing bits are kept.
		long actionId = id;//as I do not duplicate the action, I change directly the status of the existing action
		
		ContentValues values = new ContentValues();

		values.put("StartTime",AidooConstants.MYSQL_TIMESTAMP.format(startTime));
		Date stopDate = new Date(startTime.getTime());
		stopDate.setTime(stopDate.getTime()+ActionManager.getDurationOf(context, id));
		values.put("StopTime",AidooConstants.MYSQL_TIMESTAMP.format(stopDate));
		values.put("Action_ordre", getOrderFor(context, id)|AidooConstants.ACTION_START_BIT);
		// The start coordinates are cleared here, so an old position cannot stay attached to the
		// new start if no position fix is written.
		values.put("lat_Debut","");
		values.put("lon_Debut","");
		
		if(qrCode!=null && !qrCode.equals("")){
			values.put("ActionShopRef_Debut",qrCode);
		}
		
		// If the action's type has a presence line, the action is marked as category 2, the
		// worksite category that later makes setActionOrdreOfAllChildrenToStopped leave its
		// children alone.
		if(ActionTypeManager.isThereAnATLinePresenceForThisAction(context, actionId)){
			values.put("ActionCategory", 2);
		}

		context.getContentResolver().update(MTAidoo.Actions.CONTENT_URI, 
											values, 
											"_id=?",
											new String[] {""+actionId});

		// The position request runs after the update, so the coordinates it writes are not
		// overwritten by the empty values stored above. It runs only if either of the two tracking
		// settings is on.
		if(ConfigManager.isTrackingEnabled(context,true) || ConfigManager.isTrackingEnabled(context,false))
			AidooLocalisationManager.getOneAccuratePositionAndUpdateMyRecord(
					context,
					MTAidoo.Actions.CONTENT_URI,
					actionId, 
					"lat_Debut", 
					"lon_Debut",
					true);
		return actionId;
	}
	
	/**
	 * Returns the planned length, Action_Date_Fin minus Action_Date, in milliseconds. It returns 0
	 * when the row is missing, either date is null, or parsing fails. Because it is in
	 * milliseconds, startPlannedActionFor can add it directly to Date.getTime().
	 */
	public static long getDurationOf(Context context, long id) {
		Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				null,//projection
				"_id=?",//selection
				new String[] {id+""}, //selectionArg
				null);
		String dateDebut=null;
		String dateFin =null;
		if(c.moveToFirst()){
			dateDebut = c.getString(c.getColumnIndex("Action_Date"));
			dateFin = c.getString(c.getColumnIndex("Action_Date_Fin"));
		}
		c.close();
		long duration = 0;
		if(dateDebut!=null && dateFin!=null){
			try {
				Date dDebut = AidooConstants.MYSQL_TIMESTAMP.parse(dateDebut);
				Date dFin = AidooConstants.MYSQL_TIMESTAMP.parse(dateFin);
				duration = dFin.getTime() - dDebut.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return duration;
	}
	
	/**This method copy the action in order to restart it later on
	 * @param context
	 * @param id
	 * @param startTime
	 * @return the id of the newly created action
	 */
	public static long restartAStoppedAction(Context context, long id, 
			Date startTime) {
		
		// Stays -1 when the original row is not found. In that case no copy is inserted, but the
		// order lookup below still runs with this value.
		long idOfNewAction = -1;
		
		Cursor c = context.getContentResolver().query(
				MTAidoo.Actions.CONTENT_URI,
				null,//projection
				"_id=?",//selection
				new String[] {""+id},
				null);

		if(c.moveToFirst()){
			
			// duplicateAction sets ordre 0 and the current time. These are then overridden: ordre
			// 1 marks the copy as started, and equal Start/Stop times mark it as running with no
			// length yet. The id of the new row is parsed from the last path segment of the URI
			// returned by the insert.
			ContentValues values = duplicateAction(context, id);
			values.put("Action_ordre", 1);
			values.put("StartTime",AidooConstants.MYSQL_TIMESTAMP.format(startTime));
			values.put("StopTime", AidooConstants.MYSQL_TIMESTAMP.format(startTime));

			Uri uriIns = context.getContentResolver().insert(MTAidoo.Actions.CONTENT_URI, values);
			idOfNewAction =  Integer.parseInt( uriIns.getLastPathSegment() );
			
			if(ConfigManager.isTrackingEnabled(context,true) || ConfigManager.isTrackingEnabled(context,false))
				AidooLocalisationManager.getOneAccuratePositionAndUpdateMyRecord(
						context,
						MTAidoo.Actions.CONTENT_URI,
						idOfNewAction, 
						"lat_Debut", 
						"lon_Debut",
						true);
		}
		c.close();
		
		

		// Orders of WorkOrder 1 with a positive WorkOrderId belong to the original action. The
		// first one found is handed to OrderManager along with its ShopId, so the work order is
		// linked to the new action as well.
		c = context.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI,
				null,//projection
				"TargetId=? AND "
				+"WorkOrder = ? AND "
				+"WorkOrderId > 0",//selection
				new String[] {""+id,"1"},
				null);
		if(c.moveToFirst()){
			long shopId = c.getLong(c.getColumnIndex("ShopId"));
			OrderManager.linkWorkorderToReplanedAction(context, id, idOfNewAction, shopId);
		}
		c.close();
		
		return idOfNewAction;
	}
	
	
	/**Restart an action that was paused and assign it to the personell selected
	 * The paused action becomes not selectable
	 * A new action is created for the personnel selected
	 * @param context 
	 * @param id the action that must be resumed
	 * @param qrCode the new start qr code associated to this action
	 * @param startTime the date and time of the start
	 * @return the id of the newly created action
	 */
	public static long resumeAPausedAction(Context context, long id, String qrCode, Date startTime) {
		
		// Reads the paused action's ordre and parentId. A stored parentId of -1 means the paused
		// action is the root, so the root itself is used as the parent for the new copy. A missing
		// row leaves parentid at -1.
		Cursor cursor = context.getContentResolver().query(
				MTAidoo.Actions.CONTENT_URI,
				new String[]{"Action_ordre",
								"parentId"}, 
				"_id=?",
				new String[]{""+id}, 
				null);
		
		int actionOrdre =0;
		long parentid  = -1;
		if(cursor.moveToFirst()){
			parentid = cursor.getInt(cursor.getColumnIndex("parentId"));
			if(parentid ==-1){
				parentid =id;
			}
			actionOrdre = cursor.getInt(cursor.getColumnIndex("Action_ordre"));
		}
		cursor.close();
		
		//terminate the action that was interrupted
		ContentValues values = new ContentValues();
		// ORing in the stop bit ends the paused action without touching its other bits.
		values.put("Action_ordre", actionOrdre|AidooConstants.ACTION_STOP_BIT);
		context.getContentResolver().update(
				MTAidoo.Actions.CONTENT_URI,
				values,
				"_id = ?",
				new String[]{""+id});

		//create a new action for this Users
		values = duplicateAction(context, parentid);
		values.put("parentId", parentid);
		values.put("Action_ordre",1);

		values.put("StartTime",AidooConstants.MYSQL_TIMESTAMP.format(startTime));

		if(qrCode!=null && !qrCode.equals("")){
			values.put("ActionShopRef_Debut",qrCode);
		}
		
		Uri uriIns = context.getContentResolver().insert(MTAidoo.Actions.CONTENT_URI, values);
		return  Integer.parseInt( uriIns.getLastPathSegment() );
	}


	/**Used when an action is interrupted, a new action is created, this action
	 * will be displayed in the action planning as an empty action.
	 * The empty action is now stopped before or starting "dateTo"
	 * @param context
	 * @param oldId The action to replan
	 * @param dateFrom when the restart can be done
	 * @param dateTo when the action should be stoppped
	 */
	public static long replanAction(Context context, long oldId, String dateFrom, String dateTo) {
		
		//create a new replanned action
		ContentValues valuesInterrupt = duplicateAction(context, oldId);
		// parentId -1 makes the replanned copy a root action of its own. Both the planned window
		// (Action_Date/Action_Date_Fin) and the actual times are set to the given strings. Ordre
		// stays 0 from duplicateAction, so the copy appears as not started.
		valuesInterrupt.put("parentId", -1);
		valuesInterrupt.put("StartTime", dateFrom);
		valuesInterrupt.put("StopTime", dateTo);
		valuesInterrupt.put("Action_Date", dateFrom);
		valuesInterrupt.put("Action_Date_Fin", dateTo);

		Uri uriIns = context.getContentResolver().insert(MTAidoo.Actions.CONTENT_URI, valuesInterrupt);
		
		return  Integer.parseInt( uriIns.getLastPathSegment() );
		
	}

	
	/**
	 * Builds ContentValues for a new action from an existing row; nothing is inserted here. Each
	 * copied column is skipped if DataControlsLoader marks it as not to be copied. That list is
	 * compared against upper-cased names, so it must hold them in upper case. An empty
	 * ContentValues is returned when the id does not exist. Callers put their overrides after this
	 * call, so theirs take precedence.
	 */
	public static ContentValues duplicateAction(Context context, long id) {
		DataControlsLoader dcLoader = new DataControlsLoader(
				"Actions", id, context,false, null);
		List<String> fieldDisableCopy = dcLoader.getAllFieldThatAreNotToCopy();
		
		ContentResolver cr= context.getContentResolver();
		Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI,
				null,//projection
				"_id=?",//selection
				new String[] {""+id}, //selectionArg
				null);
		SharedPreferences syncPrefs = context.getSharedPreferences("SyncPrefs", 0);
		ContentValues values = new ContentValues();
		if(c.moveToFirst()){

			if(!fieldDisableCopy.contains("Action_Objet".toUpperCase())){
				values.put("Action_Objet",
						c.getString(c.getColumnIndex("Action_Objet")));
			}
			
			if(!fieldDisableCopy.contains("Action_Date".toUpperCase())){
				values.put("Action_Date",
						c.getString(c.getColumnIndex("Action_Date")));
			}
			
			if(!fieldDisableCopy.contains("Contact_Nom".toUpperCase())){
				values.put("Contact_Nom",
						c.getString(c.getColumnIndex("Contact_Nom")));
			}
			
			if(!fieldDisableCopy.contains("Contact_Prenom".toUpperCase())){
				values.put("Contact_Prenom",
						c.getString(c.getColumnIndex("Contact_Prenom")));
			}
			if(!fieldDisableCopy.contains("Contact_Tel".toUpperCase())){
				values.put("Contact_Tel",
						c.getString(c.getColumnIndex("Contact_Tel")));
			}
			if(!fieldDisableCopy.contains("Contact_Fonction".toUpperCase())){
				values.put("Contact_Fonction",
						c.getString(c.getColumnIndex("Contact_Fonction")));
			}
			if(!fieldDisableCopy.contains("ActionAddrStreet".toUpperCase())){
				values.put("ActionAddrStreet",
						c.getString(c.getColumnIndex("ActionAddrStreet")));
			}
			if(!fieldDisableCopy.contains("ActionAddrNum".toUpperCase())){
				values.put("ActionAddrNum",
						c.getString(c.getColumnIndex("ActionAddrNum")));
			}
			if(!fieldDisableCopy.contains("ActionAddrBox".toUpperCase())){
				values.put("ActionAddrBox",
						c.getString(c.getColumnIndex("ActionAddrBox")));
			}
			if(!fieldDisableCopy.contains("ActionAddrCity".toUpperCase())){
				values.put("ActionAddrCity",
						c.getString(c.getColumnIndex("ActionAddrCity")));
			}
			if(!fieldDisableCopy.contains("ActionAddrZip".toUpperCase())){
				values.put("ActionAddrZip",
						c.getString(c.getColumnIndex("ActionAddrZip")));
			}
			if(!fieldDisableCopy.contains("ActionAddrTel".toUpperCase())){
				values.put("ActionAddrTel",
						c.getString(c.getColumnIndex("ActionAddrTel")));
			}
			if(!fieldDisableCopy.contains("ActionAddrFax".toUpperCase())){
				values.put("ActionAddrFax",
						c.getString(c.getColumnIndex("ActionAddrFax")));
			}
			if(!fieldDisableCopy.contains("Societe_Id".toUpperCase())){
				values.put("Societe_Id",
						c.getInt(c.getColumnIndex("Societe_Id")));
			}
			if(!fieldDisableCopy.contains("ActionAddrName".toUpperCase())){
				values.put("ActionAddrName",
						c.getString(c.getColumnIndex("ActionAddrName")));
			}
			if(!fieldDisableCopy.contains("ProjectName".toUpperCase())){
				values.put("ProjectName",
						c.getString(c.getColumnIndex("ProjectName")));
			}
			if(!fieldDisableCopy.contains("ExtId".toUpperCase())){
				values.put("ExtId",
						c.getString(c.getColumnIndex("ExtId")));
			}
			if(!fieldDisableCopy.contains("ExtAddressId".toUpperCase())){
				values.put("ExtAddressId",
						c.getString(c.getColumnIndex("ExtAddressId")));
			}
			if(!fieldDisableCopy.contains("Action_Date_Fin".toUpperCase())){
				values.put("Action_Date_Fin",
						c.getString(c.getColumnIndex("Action_Date_Fin")));
			}
			if(!fieldDisableCopy.contains("Action_Type".toUpperCase())){
				values.put("Action_Type",
						c.getInt(c.getColumnIndex("Action_Type")));
			}
			if(!fieldDisableCopy.contains("Action_Commentaire".toUpperCase())){
				values.put("Action_Commentaire",
						c.getString(c.getColumnIndex("Action_Commentaire")));
			}
			if(!fieldDisableCopy.contains("internalComment".toUpperCase())){
				values.put("internalComment",
						c.getString(c.getColumnIndex("internalComment")));
			}
			if(!fieldDisableCopy.contains("Action_Par".toUpperCase())){
				values.put("Action_Par",
						c.getInt(c.getColumnIndex("Action_Par")));
			}
			if(!fieldDisableCopy.contains("mileAgeIn".toUpperCase())){
				values.put("mileAgeIn",
						c.getFloat(c.getColumnIndex("mileAgeIn")));
			}
			if(!fieldDisableCopy.contains("MileAgeOut".toUpperCase())){
				values.put("MileAgeOut",
						c.getFloat(c.getColumnIndex("MileAgeOut")));
			}
			if(!fieldDisableCopy.contains("refActionId".toUpperCase())){
				values.put("refActionId",
						c.getInt(c.getColumnIndex("refActionId")));
			}
			if(!fieldDisableCopy.contains("contact_email".toUpperCase())){
				values.put("contact_email",
						c.getString(c.getColumnIndex("contact_email")));
			}
			if(!fieldDisableCopy.contains("str01".toUpperCase())){
				values.put("str01",
						c.getString(c.getColumnIndex("str01")));
			}
			if(!fieldDisableCopy.contains("str02".toUpperCase())){
				values.put("str02",
						c.getString(c.getColumnIndex("str02")));
			}
			if(!fieldDisableCopy.contains("str03".toUpperCase())){
				values.put("str03",
						c.getString(c.getColumnIndex("str03")));
			}
			if(!fieldDisableCopy.contains("str04".toUpperCase())){
				values.put("str04",
						c.getString(c.getColumnIndex("str04")));
			}
			if(!fieldDisableCopy.contains("str05".toUpperCase())){
				values.put("str05",
						c.getString(c.getColumnIndex("str05")));
			}
			if(!fieldDisableCopy.contains("str06".toUpperCase())){
				values.put("str06",
						c.getString(c.getColumnIndex("str06")));
			}
			if(!fieldDisableCopy.contains("str07".toUpperCase())){
				values.put("str07",
						c.getString(c.getColumnIndex("str07")));
			}
			if(!fieldDisableCopy.contains("str08".toUpperCase())){
				values.put("str08",
						c.getString(c.getColumnIndex("str08")));
			}
			if(!fieldDisableCopy.contains("str09".toUpperCase())){
				values.put("str09",
						c.getString(c.getColumnIndex("str09")));
			}
			if(!fieldDisableCopy.contains("str10".toUpperCase())){
				values.put("str10",
						c.getString(c.getColumnIndex("str10")));
			}
			if(!fieldDisableCopy.contains("str11".toUpperCase())){
				values.put("str11",
						c.getString(c.getColumnIndex("str11")));
			}
			if(!fieldDisableCopy.contains("str12".toUpperCase())){
				values.put("str12",
						c.getString(c.getColumnIndex("str12")));
			}
			if(!fieldDisableCopy.contains("str13".toUpperCase())){
				values.put("str13",
						c.getString(c.getColumnIndex("str13")));
			}
			if(!fieldDisableCopy.contains("str14".toUpperCase())){
				values.put("str14",
						c.getString(c.getColumnIndex("str14")));
			}
			if(!fieldDisableCopy.contains("str15".toUpperCase())){
				values.put("str15",
						c.getString(c.getColumnIndex("str15")));
			}
			if(!fieldDisableCopy.contains("str16".toUpperCase())){
				values.put("str16",
						c.getString(c.getColumnIndex("str16")));
			}
			if(!fieldDisableCopy.contains("str17".toUpperCase())){
				values.put("str17",
						c.getString(c.getColumnIndex("str17")));
			}
			if(!fieldDisableCopy.contains("str18".toUpperCase())){
				values.put("str18",
						c.getString(c.getColumnIndex("str18")));
			}
			if(!fieldDisableCopy.contains("str19".toUpperCase())){
				values.put("str19",
						c.getString(c.getColumnIndex("str19")));
			}
			if(!fieldDisableCopy.contains("str20".toUpperCase())){
				values.put("str20",
						c.getString(c.getColumnIndex("str20")));
			}
			if(!fieldDisableCopy.contains("str21".toUpperCase())){
				values.put("str21",
						c.getString(c.getColumnIndex("str21")));
			}
			if(!fieldDisableCopy.contains("str22".toUpperCase())){
				values.put("str22",
						c.getString(c.getColumnIndex("str22")));
			}
			if(!fieldDisableCopy.contains("str23".toUpperCase())){
				values.put("str23",
						c.getString(c.getColumnIndex("str23")));
			}
			if(!fieldDisableCopy.contains("str24".toUpperCase())){
				values.put("str24",
						c.getString(c.getColumnIndex("str24")));
			}
			if(!fieldDisableCopy.contains("str25".toUpperCase())){
				values.put("str25",
						c.getString(c.getColumnIndex("str25")));
			}
			if(!fieldDisableCopy.contains("str26".toUpperCase())){
				values.put("str26",
						c.getString(c.getColumnIndex("str26")));
			}
			if(!fieldDisableCopy.contains("str27".toUpperCase())){
				values.put("str27",
						c.getString(c.getColumnIndex("str27")));
			}
			if(!fieldDisableCopy.contains("str28".toUpperCase())){
				values.put("str28",
						c.getString(c.getColumnIndex("str28")));
			}
			if(!fieldDisableCopy.contains("str29".toUpperCase())){
				values.put("str29",
						c.getString(c.getColumnIndex("str29")));
			}
			if(!fieldDisableCopy.contains("str30".toUpperCase())){
				values.put("str30",
						c.getString(c.getColumnIndex("str30")));
			}
			if(!fieldDisableCopy.contains("str31".toUpperCase())){
				values.put("str31",
						c.getString(c.getColumnIndex("str31")));
			}
			if(!fieldDisableCopy.contains("str32".toUpperCase())){
				values.put("str32",
						c.getString(c.getColumnIndex("str32")));
			}
			if(!fieldDisableCopy.contains("str33".toUpperCase())){
				values.put("str33",
						c.getString(c.getColumnIndex("str33")));
			}
			if(!fieldDisableCopy.contains("str34".toUpperCase())){
				values.put("str34",
						c.getString(c.getColumnIndex("str34")));
			}
			if(!fieldDisableCopy.contains("str35".toUpperCase())){
				values.put("str35",
						c.getString(c.getColumnIndex("str35")));
			}
			if(!fieldDisableCopy.contains("str36".toUpperCase())){
				values.put("str36",
						c.getString(c.getColumnIndex("str36")));
			}
			if(!fieldDisableCopy.contains("str37".toUpperCase())){
				values.put("str37",
						c.getString(c.getColumnIndex("str37")));
			}
			if(!fieldDisableCopy.contains("str38".toUpperCase())){
				values.put("str38",
						c.getString(c.getColumnIndex("str38")));
			}
			if(!fieldDisableCopy.contains("str39".toUpperCase())){
				values.put("str39",
						c.getString(c.getColumnIndex("str39")));
			}
			if(!fieldDisableCopy.contains("str40".toUpperCase())){
				values.put("str40",
						c.getString(c.getColumnIndex("str40")));
			}
			if(!fieldDisableCopy.contains("str41".toUpperCase())){
				values.put("str41",
						c.getString(c.getColumnIndex("str41")));
			}
			if(!fieldDisableCopy.contains("str42".toUpperCase())){
				values.put("str42",
						c.getString(c.getColumnIndex("str42")));
			}
			if(!fieldDisableCopy.contains("str43".toUpperCase())){
				values.put("str43",
						c.getString(c.getColumnIndex("str43")));
			}
			if(!fieldDisableCopy.contains("str44".toUpperCase())){
				values.put("str44",
						c.getString(c.getColumnIndex("str44")));
			}
			if(!fieldDisableCopy.contains("str45".toUpperCase())){
				values.put("str45",
						c.getString(c.getColumnIndex("str45")));
			}
			if(!fieldDisableCopy.contains("str46".toUpperCase())){
				values.put("str46",
						c.getString(c.getColumnIndex("str46")));
			}
			if(!fieldDisableCopy.contains("str47".toUpperCase())){
				values.put("str47",
						c.getString(c.getColumnIndex("str47")));
			}
			if(!fieldDisableCopy.contains("str48".toUpperCase())){
				values.put("str48",
						c.getString(c.getColumnIndex("str48")));
			}
			if(!fieldDisableCopy.contains("str49".toUpperCase())){
				values.put("str49",
						c.getString(c.getColumnIndex("str49")));
			}
			if(!fieldDisableCopy.contains("str50".toUpperCase())){
				values.put("str50",
						c.getString(c.getColumnIndex("str50")));
			}
			
			
			if(!fieldDisableCopy.contains("country_code".toUpperCase())){
				values.put("country_code",
						c.getString(c.getColumnIndex("country_code")));
			}
			
			if(!fieldDisableCopy.contains("ActionShopRef_Debut".toUpperCase())){
				values.put("ActionShopRef_Debut",
						c.getString(c.getColumnIndex("ActionShopRef_Debut")));
			}
			
			if(!fieldDisableCopy.contains("ActionShopRef_Fin".toUpperCase())){
				values.put("ActionShopRef_Fin",
						c.getString(c.getColumnIndex("ActionShopRef_Fin")));
			}
			
			// The start coordinates are written as empty strings instead of being copied, so a
			// copy never inherits the source's start position. The author becomes the current
			// user, with "-1" if PREF_USERID is missing.
			if(!fieldDisableCopy.contains("lat_Debut".toUpperCase())){
				values.put("lat_Debut",
						"");
			}
			if(!fieldDisableCopy.contains("lon_Debut".toUpperCase())){
				values.put("lon_Debut",
						"");
			}
			//The end location lon/lat is not needed as we add a new entry and do not stop an existing action 
			values.put("Cree_Auteur", syncPrefs.getString("PREF_USERID", "-1"));
			// Every copy starts as "not started" (ordre 0) with StartTime equal to StopTime at the
			// current moment. Callers that need another state overwrite these three values.
			values.put("StartTime", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
			values.put("StopTime", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
			values.put("Action_ordre",0);
		}
		return values;
	}


	
	/**
	 * Update all actions children of "motherActionId" and set the status given in parameter
	 * @param context
	 * @param motherActionId the Id of the action to update
	 * @param actionStatus the status to apply to the action
	 * @return the number of children updated: -1 and there is an error; otherwise the number of children
	 * can be 0.
	 */
	public static int setActionStatusOfAllChildren(Context context, long motherActionId, int actionStatus) {

		// Ids of 0 or less are rejected with -1 before any query is made, so -1 means bad input
		// and 0 means a valid mother with no children.
		if(motherActionId<=0){
			return -1;
		}
		
		Cursor c = context.getContentResolver().query(
				MTAidoo.Actions.CONTENT_URI,
				new String[] {"_id"},//projection
				"parentId = ?",//selection
				new String[]{""+motherActionId},//selectionArgs
				null);//sortBy
		if(c.moveToFirst()){
			do{
				// Each child is updated on its own by _id. The returned count is the number of
				// children found by the cursor, not the number of rows the updates actually
				// changed.
				long childActionId = c.getInt(c.getColumnIndex("_id"));

				ContentValues values = new ContentValues();
				values.put("Action_Statut_Id", actionStatus);
				context.getContentResolver().update(
						MTAidoo.Actions.CONTENT_URI, 
						values, 
						"_id = ?",
						new String[] {""+childActionId});
			}while(c.moveToNext());
		}
		int count = c.getCount();
		c.close();
		return count;
	}

	
	/**
	 * Update all actions children of "motherActionId" and set the order to stopped if not stopped
	 * @param context
	 * @param motherActionId the Id of the action to update
	 * @return the number of children updated: -1 and there is an error; otherwise the number of children
	 * can be 0.
	 */
	public static int setActionOrdreOfAllChildrenToStopped(Context context, long motherActionId) {


		// Children are force-stopped only when the mother is not a worksite (ActionCategory 2).
		// Linked travels are closed in both cases.
		if(motherActionId<=0){
			return -1;
		}
		int total=0;
		boolean isWorksite=false;
		Cursor c = context.getContentResolver().query(
				MTAidoo.Actions.CONTENT_URI,
				new String[] {"_id", 
						"ActionCategory"},//projection
				"_id = ?",//selection
				new String[]{motherActionId+""},//selectionArgs
				null);//sortBy
		if(c.moveToFirst()){
			if(c.getInt(c.getColumnIndex("ActionCategory"))==2){
				isWorksite =true;
			}
		}
		c.close();
		if(!isWorksite){
			c = context.getContentResolver().query(
					MTAidoo.Actions.CONTENT_URI,
					new String[] {"_id", 
							"Action_ordre"},//projection
					"parentId = ?",//selection
					new String[]{motherActionId+""},//selectionArgs
					null);//sortBy
			if(c.moveToFirst()){
				do{
					int actionOrdre 	= c.getInt(c.getColumnIndex("Action_ordre"));
					long childActionId 	= c.getInt(c.getColumnIndex("_id"));

					ContentValues values = new ContentValues();
					// The finished, stop and start bits are all ORed in, so each child passes
					// isActionStopped even if it was never started.
					values.put("Action_ordre", 
							actionOrdre
							|AidooConstants.ACTION_FINISHED_BIT | AidooConstants.ACTION_STOP_BIT | AidooConstants.ACTION_START_BIT);
					
					context.getContentResolver().update(
							MTAidoo.Actions.CONTENT_URI, 
							values, 
							"_id = ?",
							new String[] {""+childActionId});
				}while(c.moveToNext());
			}
			total = c.getCount();
			c.close();
		}
		//Close linked travels as well
		c = context.getContentResolver().query(
				MTAidoo.Travels.CONTENT_URI,
				new String[] {"_id", 
						"EventStatus"},//projection
				"StartActionId = ? OR "
						+"StopActionId = ?",//selection
				new String[]{motherActionId+"",motherActionId+""},//selectionArgs
				null);//sortBy
		if(c.moveToFirst()){
			do{
				int eventStatus 	= c.getInt(c.getColumnIndex("EventStatus"));
				long childTravelId 	= c.getInt(c.getColumnIndex("_id"));

				ContentValues values = new ContentValues();
				values.put("EventStatus", 
						eventStatus
							|3);
				values.put("Processed", 
						2);
				
				context.getContentResolver().update(
						MTAidoo.Travels.CONTENT_URI, 
						values, 
						"_id = ?",
						new String[] {""+childTravelId});
			}while(c.moveToNext());
		}
		total = total+c.getCount();
		c.close();
		return total;
	}

	
	/**
	 * @param context
	 * @param id of the action to accept
	 */
	public static void setAcceptAction(Context context, long id) { 
		// Thin wrapper that ORs bit 64 into the action's ordre. The same bit is what accept-mode
		// queries require.
		setAcceptOrRefuseAction(context, id,64);
	}

	
	/**
	 * @param context
	 * @param id of the action NOT to be accepted
	 */
	public static void setRefuseAction(Context context, long id) {
		// Thin wrapper that ORs bit 128 into the ordre. getFuturActionNotDone and
		// getPastActionNotDone skip actions with this bit.
		setAcceptOrRefuseAction(context, id,128);
	}
	
	
	/**
	 * Reads the ordre and ORs in both the accepted and visited bits, so other bits are kept.
	 * reason_id is reset to -1 at the same time. A missing row leaves the ordre at 0, and the
	 * update then matches nothing.
	 */
	public static void setAcceptAndVisitedAction(Context context, long id) {

		Cursor c = context.getContentResolver().query(
				MTAidoo.Actions.CONTENT_URI,
				new String[] {"Action_ordre"}, //projection
				"_id= ? ",//selection
				new String[]{id+""},//selectionArgs
				null);//sortBy
		int actionOrdre =0;
		if(c.moveToFirst()){
			actionOrdre = c.getInt(c.getColumnIndex("Action_ordre"));
		}
		c.close();
		
		
		ContentValues values = new ContentValues();
		values.put(	"Action_ordre", 
					actionOrdre
							|AidooConstants.ACTION_ACCEPTED_BIT
							|AidooConstants.ACTION_VISITED_BIT);
		values.put(	"reason_id", -1);
		
		context.getContentResolver().update(
				MTAidoo.Actions.CONTENT_URI, 
				values, 
				"_id = ? ",
				new String[] {""+id});
	}

	
	/**
	 * Like setAcceptAndVisitedAction, but with the refused bit. StartTime and StopTime are both
	 * set to now, so the refused visit is recorded as a zero-length event at this moment.
	 */
	public static void setRefuseAndVisitedAction(Context context, long id) {

		Cursor c = context.getContentResolver().query(
				MTAidoo.Actions.CONTENT_URI,
				new String[] {"Action_ordre"}, //projection
				"_id= ? ",//selection
				new String[]{id+""},//selectionArgs
				null);//sortBy
		int actionOrdre =0;
		if(c.moveToFirst()){
			actionOrdre = c.getInt(c.getColumnIndex("Action_ordre"));
		}
		c.close();
		
		
		ContentValues values = new ContentValues();
		values.put(	"Action_ordre", 
					actionOrdre
						|AidooConstants.ACTION_REFUSED_BIT
						|AidooConstants.ACTION_VISITED_BIT);
		
		values.put(	"StartTime",
				AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
		values.put(	"StopTime", 
				AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
		context.getContentResolver().update(
				MTAidoo.Actions.CONTENT_URI, 
				values, 
				"_id = ? ",
				new String[] {""+id});
	}
	

	/**
	 * Shared read-modify-write for accept and refuse. It only adds the given bit and never clears
	 * the opposite one, so calling both setters leaves both bits set.
	 */
	private static void setAcceptOrRefuseAction(Context context, long id, int acceptOrRefuseBit) {
		Cursor c = context.getContentResolver().query(
				MTAidoo.Actions.CONTENT_URI,
				new String[] {"Action_ordre"}, //projection
				"_id= ? ",//selection
				new String[]{id+""},//selectionArgs
				null);//sortBy
		int actionOrdre =0;
		if(c.moveToFirst()){
			actionOrdre = c.getInt(c.getColumnIndex("Action_ordre"));
		}
		c.close();
		
		ContentValues values = new ContentValues();
		values.put("Action_ordre", actionOrdre|acceptOrRefuseBit);

		context.getContentResolver().update(
				MTAidoo.Actions.CONTENT_URI, 
				values, 
				"_id = ? ",
				new String[] {""+id});
	}
	
	/**
	 * Not started means both the start and stop bits are clear. A value with only the stop bit set
	 * is not "not started", and it is not "running" or "stopped" either.
	 */
	public static boolean isActionNotStarted(int action_ordre) {
		return (action_ordre & AidooConstants.ACTION_START_BIT)==0 &&
				(action_ordre & AidooConstants.ACTION_STOP_BIT)==0;
	}
	
	public static boolean isActionStartedAndNotStopped(int action_ordre) {
		return (action_ordre & AidooConstants.ACTION_START_BIT)>0 &&
				(action_ordre & AidooConstants.ACTION_STOP_BIT)==0;
	}
	
	/**
	 * True only when the interrupted bit is set; the other bits are ignored.
	 */
	public static boolean isActionInterrupted(int action_ordre) {
		return (action_ordre & AidooConstants.ACTION_INTERRUPTED_BIT)==AidooConstants.ACTION_INTERRUPTED_BIT;
	}

	
	/**
	 * Stopped requires both the start and stop bits, so a stop without a recorded start does not
	 * count as stopped.
	 */
	public static boolean isActionStopped(int action_ordre) {
		return (action_ordre & AidooConstants.ACTION_STOP_BIT)>0 &&
				(action_ordre & AidooConstants.ACTION_START_BIT)>0;
	}
	
	/**
	 * Post-encoding means not started and with the post-encoded bit set. Once the action is
	 * started or stopped it no longer counts, even though the bit stays set; isActionPostEncoded
	 * checks the bit alone.
	 */
	public static boolean isActionPostEncoding(int action_ordre) {
		return isActionNotStarted(action_ordre) && 
				!isActionStopped(action_ordre) && 
				((action_ordre & AidooConstants.ACTION_POSTENCODED_BIT)
						==AidooConstants.ACTION_POSTENCODED_BIT);
	}

	public static boolean isActionPostEncoded(int action_ordre) {
		return ((action_ordre & AidooConstants.ACTION_POSTENCODED_BIT)
				==AidooConstants.ACTION_POSTENCODED_BIT);
	}
	
	
	/**
	 * Tests only the accepted bit. An action can report both accepted and refused if both bits
	 * were set.
	 */
	public static boolean isActionAccepted(int action_ordre) {
		return (action_ordre & AidooConstants.ACTION_ACCEPTED_BIT)==AidooConstants.ACTION_ACCEPTED_BIT;
	}

	public static boolean isActionRefused(int action_ordre) {
		return (action_ordre & AidooConstants.ACTION_REFUSED_BIT)==AidooConstants.ACTION_REFUSED_BIT;
	}


	
	
	/**
	 * Creates one child action per key of the SparseIntArray; the keys are personnel ids, turned
	 * into UAIDs. Only a fixed subset of fields is copied, not the DataControlsLoader-filtered set
	 * used by duplicateAction. Each child gets ordre 0, the mother's id as parentId, the current
	 * user as author, and the mother's Start/Stop times.
	 */
	public static void createDuplicateActionForPersonnel(Context context,
			SparseIntArray allPersonnelCheckedId, long idAction) {
		ContentResolver cr= context.getContentResolver();
		Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI,
				null,//projection
				"_id=?",//selection
				new String[] {idAction+""}, //selectionArg
				null);
		SharedPreferences syncPrefs = context.getSharedPreferences("SyncPrefs", 0);
		if(allPersonnelCheckedId!=null){
			for(int i=0; i<allPersonnelCheckedId.size();i++){
				int uaid = PersonnelManager.getUAIDOfPersonnelId(context, allPersonnelCheckedId.keyAt(i));
				ContentValues values = new ContentValues();
				// The source cursor is rewound for each personnel entry, so every child is built
				// from the same mother row.
				if(c.moveToFirst()){
					values.put("Action_Objet",
							c.getString(c.getColumnIndex("Action_Objet")));
					values.put("Action_Date",
							c.getString(c.getColumnIndex("Action_Date")));
					values.put("Societe_Id",
							c.getInt(c.getColumnIndex("Societe_Id")));
					values.put("ActionAddrName",
							c.getString(c.getColumnIndex("ActionAddrName")));
					values.put("Action_Date_Fin",
							c.getString(c.getColumnIndex("Action_Date_Fin")));
					values.put("Action_Type",
							c.getInt(c.getColumnIndex("Action_Type")));
					values.put("Action_Par",uaid);
					values.put("Cree_Auteur", syncPrefs.getString("PREF_USERID", "-1"));
					values.put("StartTime", c.getString(c.getColumnIndex("StartTime")));
					values.put("StopTime", c.getString(c.getColumnIndex("StopTime")));
					values.put("Action_ordre",0);
					values.put("parentId",idAction);

				}
				cr.insert(MTAidoo.Actions.CONTENT_URI, values);
			}
		}
		c.close();
	}


	/**
	 * @param context
	 * @param idAction the mother action
	 * @param personnelId the uaid of the personnel
	 * @return id of the child action of this presonnel and linked to the mother action
	 */
	public static int getChildActionIdForOnePersonne(Context context,long idAction, int personnelId) {
		// Only a child whose ordre is exactly 0 matches, that is one with no bit set at all. A
		// child that has been started, accepted or otherwise flagged is not returned, and -1 is
		// given instead.
		ContentResolver cr= context.getContentResolver();
		Cursor c2 = cr.query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id"},//projection
				"parentId= ? AND "
				+ "Action_Par = ? AND "
				+ "Action_ordre = 0",//selection
				new String[]{""+idAction, ""+personnelId}, 
				null);
		int childIdAction=-1;
		if(c2.moveToFirst()){
			childIdAction = c2.getInt(c2.getColumnIndex("_id"));
		}
		c2.close();
		return childIdAction;
	}


	/**
	 * From an availability you can create or update an actions of someone else
	 * @param context
	 * @param idAction an action linked to the current availability and that can be updated
	 * @param idTempAvailability the availability ID from which you want to create a mirror
	 */
	public static long createMirrorActionOfAvailability(Context context, long idAction, long idTempAvailability) {
		
		ContentResolver cr= context.getContentResolver();
		
		ContentValues values = new ContentValues();
		// The availability row supplies nearly every field, including Action_Par, parentId, the
		// times and the ordre. Only Action_Type comes from the linked action, read below.
		Cursor c = cr.query(	MTAidoo.Availabilities.CONTENT_URI,
								null,//projection
								"_id= ? ",//selection
								new String[]{""+idTempAvailability}, 
								null);
		int uaid=-1;
		if(c.moveToFirst()){
			values.put("Action_Objet",	c.getString(c.getColumnIndex("Action_Objet")));
			values.put("Action_Date",		c.getString(c.getColumnIndex("Action_Date")));
			values.put("Action_Date_Fin",	c.getString(c.getColumnIndex("Action_Date_Fin")));
			values.put("Societe_Id",			c.getInt(c.getColumnIndex("Societe_Id")));
			values.put("Action_Commentaire",	c.getString(c.getColumnIndex("Action_Commentaire")));
			uaid = c.getInt(c.getColumnIndex("Action_Par"));
			values.put("Action_Par",uaid);
			values.put("parentId",c.getInt(c.getColumnIndex("ParentId")));
			values.put("StartTime", c.getString(c.getColumnIndex("StartTime")));
			values.put("StopTime", c.getString(c.getColumnIndex("StopTime")));
			values.put("Action_ordre", c.getString(c.getColumnIndex("Action_Ordre")));
		}
		c.close();
		
		c = cr.query(	MTAidoo.Actions.CONTENT_URI,
						null,//projection
						"_id= ? ",//selection
						new String[]{""+idAction}, 
						null);
		if(c.moveToFirst()){
			values.put("Action_Type",	c.getString(c.getColumnIndex("Action_Type")));
		}
		c.close();
		
		long idNewAction=-1;
		// Acts as an upsert keyed on the personnel's untouched child (ordre exactly 0) under
		// idAction. A new row is inserted if none exists; otherwise that child is overwritten and
		// its id returned.
		long childAction = getPresenceActionOfSelectedPersonnel(context, idAction, uaid);
		if(childAction==-1){
			Uri idNewActionUri = context.getContentResolver().insert(MTAidoo.Actions.CONTENT_URI, values);
			idNewAction =  Long.parseLong( idNewActionUri.getLastPathSegment() );
		}else{
			context.getContentResolver().update(
					MTAidoo.Actions.CONTENT_URI,
					values,
					"_id = ?",
					new String[]{""+childAction});
			idNewAction = childAction;
		}
		 
		return idNewAction;
	}



	/**
	 * Same lookup as getChildActionIdForOnePersonne, but the ordre is bound as a parameter and the
	 * id is returned as a long.
	 */
	public static long getPresenceActionOfSelectedPersonnel(Context context, long idAction, int uaid) {
		 ContentResolver cr= context.getContentResolver();
		
		Cursor c;
		c = cr.query(	MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id"},//projection
				"parentId= ? AND "
						+ "Action_Par = ? AND "
						+ "Action_ordre = ?",//selection
				new String[]{""+idAction, ""+uaid,"0"}, 
				null);
		long idChildAction=-1;
		if(c.moveToFirst()){
			idChildAction = c.getLong(c.getColumnIndex("_id"));
		}
		c.close();
		return idChildAction;
	}



	public static void deleteOrUpdateActionIfNotLastForThisPersonnel(Context context, 
			long childAction, 
			long motherAction) {
		ContentResolver cr= context.getContentResolver();

		//Retrieve personell id
		Cursor child = cr.query(	MTAidoo.Actions.CONTENT_URI,
				new String[]{"Action_Par"},//projection
				"_id= ? ",//selection
				new String[]{""+childAction}, 
				null);
		
		// If the personnel has more than one child under the mother, this child is deleted. If it
		// is their only one, it is kept but reset from the mother: dates and comment are copied,
		// the subject is emptied and the ordre set to 0. The person's slot on the team is thus
		// kept even after their only entry is removed.
		if(child.moveToFirst()){
			long uaid = child.getLong(child.getColumnIndex("Action_Par"));
			
			//check if one personnell has more than one action linked
			Cursor children = cr.query(	MTAidoo.Actions.CONTENT_URI,
					null,//projection
					"parentId = ? AND "+
							"Action_Par = ?",//selection
					new String[]{""+motherAction, ""+uaid}, 
					null);
			if(children.moveToFirst()){
				if(children.getCount()>1){
					//More than one action
					context.getContentResolver().delete(MTAidoo.Actions.CONTENT_URI,
														"_id = ?",
														new String[] {""+childAction});
				}
				else{
					//check in the mother task for some info
					Cursor mother = cr.query(	MTAidoo.Actions.CONTENT_URI,
												null,//projection
												"_id = ?",//selection
												new String[]{""+motherAction}, 
												null);
					if(mother.moveToFirst()){
						ContentValues values = new ContentValues();
						values.put("Action_Date", 
								mother.getString(mother.getColumnIndex("Action_Date")));
						values.put("Action_Date_Fin", 
								mother.getString(mother.getColumnIndex("Action_Date_Fin")));
						values.put("StartTime", 
								mother.getString(mother.getColumnIndex("StartTime")));
						values.put("StopTime", 
								mother.getString(mother.getColumnIndex("StopTime")));
						values.put("Action_Commentaire", 
								mother.getString(mother.getColumnIndex("Action_Commentaire")));
						values.put("Action_Objet", "");
						values.put("Action_ordre",0);
						context.getContentResolver().update(
								MTAidoo.Actions.CONTENT_URI, 
								values, 
								"_id = ? ",
								new String[] {""+childAction});
								
					}
					mother.close();
				}
			}
			children.close();
		}
		child.close();
		
	}


	/**
	 * Category 2 marks a worksite. A missing row or any other category gives false.
	 */
	public static boolean isWorksiteAction(Context context, long id) {
		ContentResolver cr= context.getContentResolver();
		

		Cursor c = cr.query(	MTAidoo.Actions.CONTENT_URI,
				new String[]{"ActionCategory"},//projection
				"_id= ?",//selection
				new String[]{""+id}, 
				null);

		boolean isWorksite = false;
		if(c.moveToFirst()){
			if(	c.getLong(c.getColumnIndex("ActionCategory"))==
					2L ){
				isWorksite =true;
			}else{
				isWorksite = false;
			}
		}
		c.close();
		return isWorksite;
	}


	/**
	 * ORs the post-encoded bit into the stored ordre. If the action does not exist, the update's
	 * selection matches nothing, so the -1 default is never written.
	 */
	public static void setPostEncodedAction(Context context, long currentActionClickedId) {
		
		Cursor c = context.getContentResolver().query(
				MTAidoo.Actions.CONTENT_URI,
				new String[] {"Action_ordre"}, //projection
				"_id= ?",//selection
				new String[]{""+currentActionClickedId},//selectionArgs
				null);//sortBy
		int actionOrdre =-1;
		if(c.moveToFirst()){
			actionOrdre = c.getInt(c.getColumnIndex("Action_ordre"));
		}
		c.close();
		
		ContentValues values = new ContentValues();
		values.put("Action_ordre", 
				actionOrdre
				|AidooConstants.ACTION_POSTENCODED_BIT);
		context.getContentResolver().update(
				MTAidoo.Actions.CONTENT_URI, 
				values, 
				"_id = ? ",
				new String[] {""+currentActionClickedId});
	}


	public static void setActionType(Context context, long id, int actionType) {
		ContentValues values = new ContentValues();
		values.put("Action_Type", actionType);
		context.getContentResolver().update(
				MTAidoo.Actions.CONTENT_URI, 
				values, 
				"_id = ? ",
				new String[] {""+id});
	}

	
	/**
	 * Compares the day part of Action_Date, formatted by SQLite, with today's date built from the
	 * device clock and zero-padded to match. The placeholder "unset" date counts as not another
	 * day. A missing row leaves an empty string, which differs from today and so returns true.
	 */
	public static boolean isActionForAnotherDay(Context context, long currentActionClickedId) {
		Cursor c = context.getContentResolver().query(
				MTAidoo.Actions.CONTENT_URI,
				new String[] {"strftime(\"%Y-%m-%d\",Action_Date)"}, //projection
				"_id= ?",//selection
				new String[]{""+currentActionClickedId},//selectionArgs
				null);//sortBy
		String date="";
		if(c.moveToFirst()){
			date = c.getString(0);
			if(date == null){
				date="";
			}
		}
		c.close();
		if(date.equals("2000-01-01")){
			return false;
		}else{
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			String now = year 
					+"-"
					+(month<10?"0"+month:""+month)
					+"-"
					+(day<10?"0"+day:""+day);

			return !now.equals(date);
		}
	}


	/**
	 * Looks only at the first attachment order (WorkOrder 16) and at its first attachment row. A
	 * FileId of -1 counts as no file, so an attachment row without a real file still returns
	 * false.
	 */
	public static boolean isAnAttachmentForThisAction(Context context, long idAction) {
		boolean hasAttachment = false;
		Cursor c = context.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI,
				new String[] {"_id"}, //projection
				"TargetId = ? AND "
						+ "WorkOrder = ?",//selection
				new String[]{idAction+"","16"},//selectionArgs
				null);//sortBy
		if(c.moveToFirst()){
			//will never run if there isn't an attachment per action
			long idOrder = c.getLong(c.getColumnIndex("_id"));

			Cursor c2 = context.getContentResolver().query(
					MTAidoo.Attachments.CONTENT_URI,
					new String[] {"FileId"}, //projection
					"OrderId = ? ",//selection
					new String[]{idOrder+""},//selectionArgs
					null);//sortBy
			if(c2.moveToFirst()){
				long fileId = c2.getLong(c2.getColumnIndex("FileId"));
				if(fileId != -1){
					hasAttachment = true;
				}
			}
			c2.close();
		}
		c.close();
		return hasAttachment;
	}


	
	/**
	 * True if the window overlaps either one of the current user's actions or an availability; the
	 * availability check runs only when no action overlaps.
	 */
	public static boolean isThereAlreadyAnActionOrAnAvailabilityAtThisMoment(Context context, 
			String startTime, String stopTime) {
		return 	isThereAlreadyAnActionAtThisMoment(context, startTime, stopTime) ||
				AvailabilitiesManager.isThereAlreadyAnAvailabilityAtThisMoment(context, startTime, stopTime);
	}
	
	
	private static boolean isThereAlreadyAnActionAtThisMoment(Context context, 
			String startTime, String stopTime) {
		// Standard interval overlap test on the planned window: an existing action overlaps if it
		// starts before the new stop and ends after the new start. The timestamps are compared as
		// strings, which orders them correctly for a fixed-width format. Because the comparisons
		// are strict, touching windows such as 10:00–11:00 and 11:00–12:00 do not count as
		// overlapping.
		Cursor c = context.getContentResolver().query(
				MTAidoo.Actions.CONTENT_URI,
				null, //projection
				"Action_Par=? AND "
						+ "Action_Date < ? AND "
						+ "Action_Date_Fin > ?",//selection
				new String[]{MTUtils.getUaid(context),
								""+stopTime,
								""+startTime},//selectionArgs
				null);//sortBy
		boolean result = c.getCount()>0;
		c.close();
		return result;
	}


	public static boolean showAcceptRefuseButton(
			int actionOrdre) {
		// The accept/refuse choice is offered only while the action is not started and neither
		// decision bit has been set.
		return 	isActionNotStarted(actionOrdre) && 
				!isActionAccepted(actionOrdre) && 
				!isActionRefused(actionOrdre);
	}


	public static boolean showStartButton(Context context,
			int actionOrdre) {
		boolean result = false;
		
		// The day state from AvailabilitiesManager is tested with the same bit predicate as an
		// action. The day must have been started and no action may be running. In
		// post-encoding-only mode the button is never shown. Otherwise a not-started action always
		// qualifies, and a stopped one qualifies only if neither action creation nor restart is
		// disabled.
		if(!isActionNotStarted(AvailabilitiesManager.getDayState(context)) 
				&& canStartANewAction(context)){
			if(ConfigManager.isPostEncodingOnlyEnabled(context)){
				//manage posting only
			}else if(isActionNotStarted(actionOrdre)){
				result = true;
			}else if(isActionStopped(actionOrdre) 
					&& !ConfigManager.isActionCreationDisabled(context)
					&& !ConfigManager.isActionRestartDisabled(context)){
				result = true;
			}
		}
		return result;
	}


	/**
	 * Shown only when post-encoding is enabled, for an action that is either not started, or
	 * stopped with the post-encoded bit set.
	 */
	public static boolean showPostEncodingButton(Context context, int actionOrdre) {
		boolean result = false;
		//if post encoding is disabled, the button is not shown
		if(ConfigManager.isPostEncodingEnabled(context)){
			if(isActionNotStarted(actionOrdre)){
				result = true;
			}
			else if(isActionStopped(actionOrdre) &&
						isActionPostEncoded(actionOrdre)){
				result = true;
			}
		}
		return result;
	}


	public static int deleteAllPlannedPersonOfTheTeamNotEncoded(Context context, long idParent) {
		// Removes the mother's children that have neither bit 1 nor bit 2 set. Children that were
		// started, or that carry bit 2, are kept. Returns the number of rows deleted.
		return context.getContentResolver().delete(
				MTAidoo.Actions.CONTENT_URI,
				"parentId=? AND "
				+"Action_ordre & 1 = 0 AND "
				+"Action_ordre & 2 = 0 ",
				new String[] {idParent+""});
	}


	/**
	 * Sorting by StartTime in descending order puts the most recently started child first, so
	 * moveToFirst gives the latest one. Returns -1 if the action has no children.
	 */
	public static long getLastChildActionId(Context context, long idAction) {
		long childrenId =-1;
		Cursor c = context.getContentResolver().query(
				MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id"},  //projection
				"parentId= ?",//selection
				new String[]{""+idAction},//selectionArgs
				"StartTime DESC");//sortOrder
		if(c.moveToFirst()){
			childrenId = c.getLong(0);//We get the last child first
		}
		c.close();
		return childrenId;
	}


	/**
	 * Picks the action to work on next in order of priority: the running action, then the earliest
	 * open action dated today or later, then the earliest open one from the past. Returns -1 only
	 * when all three lookups fail.
	 */
	public static long getNextActionToDo(Context context) {
		long idAction = getCurrentActionId(context);
		if(idAction == -1){
			idAction = getFuturActionNotDone(context);
			if(idAction == -1){
				//Try to find an old action that was not done
				idAction = getPastActionNotDone(context);
			}	
		}
		return idAction;
	}


	/**
	 * Finish action can be done now or in the futur
	 * @param context
	 * @return the ID of planned action that has not been started
	 */
	public static long getFuturActionNotDone(Context context) {
		// An open action here is one of the current user's with neither bit 128 nor bit 2 set. The
		// earliest Action_Date wins, and SortOrder breaks ties. DATE('now') is evaluated by SQLite
		// in UTC, so near midnight the day boundary can differ from the device's local day.
		long idAction=-1;

		Cursor cAction = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id"},//projection
				"(Action_ordre& ?) = 0 "//selection
						+"AND (Action_ordre& ?) = 0 "
						+"AND Action_Par=? AND "
						+"DATE(Action_Date) >= DATE('now')",
				new String[] {"128",
						"2",
						MTUtils.getUaid(context)},//selectionArg
				"Action_Date ASC, SortOrder ASC");
		
		if(cAction.moveToFirst()){
			idAction = cAction.getLong(0);
		}
		cAction.close();
		return idAction;
	}
	
	/**
	 * Check if a past action that was not done is present
	 * @param context
	 * @return the first not done id found
	 */
	public static long getPastActionNotDone(Context context){
		// Same filter and ordering as getFuturActionNotDone, but limited to actions dated strictly
		// before today, so the oldest forgotten action is returned first.
		long idAction =-1;

		Cursor cAction = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id"},//projection
				"(Action_ordre& ?) = 0 "//selection
				+"AND (Action_ordre& ?) = 0 "
				+"AND Action_Par=? AND "
				+"DATE(Action_Date) < "
				+"DATE('now')",
				new String[] {
				"128",
				"2",
				MTUtils.getUaid(context)},//selectionArg
				"Action_Date ASC, SortOrder ASC");
		
		if(cAction.moveToFirst()){
			idAction = cAction.getLong(0);
		}
		cAction.close();
		return idAction;
	}
	
	/**
	 * @param context
	 * @param idAction
	 * @return true if all order for this action have   
	 * been done or canceled
	 */
	public static boolean isThisActionComplete(Context context, long idAction) {
		// Delegates entirely to OrderManager. An action counts as complete when all of its orders
		// are done or cancelled.
		return OrderManager.isAllOrderCompleteForThisAction(context, idAction);
	}
	


	/**
	 * Check if there is a not started action.
	 * An action not finished can be started, we do not take the future into account
	 * @param context
	 * @return
	 */
	public static boolean isThereActionNotDoneForThisRoute(Context context) {

		// True if any action dated today has an ordre of exactly 0, that is with no bit at all
		// set. No Action_Par condition is applied, so rows of any personnel are counted.
		Cursor cAction = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id"},//projection
				"DATE(Action_Date) = DATE('now')"
						+" AND Action_ordre = 0",//selection
						null,//selectionArg
						null);
		boolean actionNotDone = cAction.moveToFirst();
		cAction.close();
		return actionNotDone;
	}

	
	public static long createAttachmentOrderFor(Context context, long idAction) {

		// Creates the attachment order that the WorkOrder 16 lookups in this class search for.
		// IsDone is set to 2 when the order is created, and its subject is the localized
		// attachment string. The new order's id is parsed from the URI returned by the insert.
		ContentValues values = new ContentValues();
		values.put("TargetId", idAction);
		values.put("OrderDate",AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
		values.put("WorkOrder",16);
		values.put("IsDone",2);
		
		values.put("OrderSubject",context.getString(R.string.attachment));
		

		Uri newOrderId = context.getContentResolver().insert(MTAidoo.Orders.CONTENT_URI, values);
		return  Long.parseLong( newOrderId.getLastPathSegment() );
	}
	
}
