/*
 * Looks up per-type settings of actions (color, default duration, default start time, flag bits)
 * in the action-types table of the content provider, and tests whether matching rows exist in the
 * ATLine table for a given type. Methods that take an action id first resolve its type with
 * ActionManager.getActionTypeFor and then call the type-based variant. Each lookup opens its own
 * cursor, reads only the first matching row, closes the cursor and falls back to a fixed default
 * (empty string, 0, "00:00", -1 or false) when no row matches. No state is kept between calls.
 */
package com.zalvezo.aidoo.business;

import android.content.Context;
import android.database.Cursor;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.db.MTAidoo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActionTypeManager {

	
	/**
	 * Private so that this holder of static helpers is never instantiated.
	 */
	private ActionTypeManager(){
	}
	
	
	/**
	 * Allows to get the color defined for an type of action
	 * @param context : The context of the appli
	 * @param type : The type of action
	 * @return The color defined for this type of action
	 */
	static public String getColorForTypeId(Context context, String type){

		// Stays empty when no type row matches or its Color column is null, so callers get ""
		// rather than null.
		String color = "";
		
		
		Cursor c = context.getContentResolver().query(
				MTAidoo.ActionTypes.CONTENT_URI,
				new String[] {
						"_id", "Color"
				},
				"typeid=?",
				new String[] {
						type
				}, null);
		
		if (c.moveToFirst()) {
			color =  c.getString(c.getColumnIndex("Color"));
			if (color == null){ color = "";} 
		}
		c.close();
		
		
		return color;
	}
	

	/**
	 * Retrieve the default duration set for a specific type of action. If it not present, return 0.
	 * @param context The context of the application.
	 * @param typeID The ID of the type.
	 * @return The default duration for the type..
	 */
	static public int getDefaultDurationFor(Context context, long typeID) {

		// Returned unchanged when no row matches the type id.
		int duration = 0;
		
		Cursor c = context.getContentResolver().query(MTAidoo.ActionTypes.CONTENT_URI, new String[] { "_id", 
				"Duration" }, "typeid=?", new String[] { typeID + "" }, null);
		
		if (c.moveToFirst()) {
			duration = c.getInt(c.getColumnIndex("Duration"));
		}
		
		c.close();
		
		return duration;
	}
	
	

	/**
	 * Retrieve the start time defined for a specific type of action. If not present, return "00:00".
	 * @param context The context of the application.
	 * @param typeID The ID of the type.
	 * @return The start time Set for this type 
	 */
	static public String getDefaultStartFor(Context context, long typeID) {

		String start = "00:00";
		// The stored starttime is parsed with the full date-time pattern and only its hour and
		// minute are written back out; a value whose time part is 08:30:45 yields "08:30".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat timeFormat =  new SimpleDateFormat("HH:mm");
		Cursor c = context.getContentResolver().query(MTAidoo.ActionTypes.CONTENT_URI, new String[] { "_id", 
				"starttime" }, "typeid=?", new String[] { typeID + "" }, null);
		
		// The null check keeps a type with a NULL starttime at the "00:00" default instead of
		// passing null to the parser.
		if (c.moveToFirst() && !c.isNull(c.getColumnIndex("starttime"))) {
			String startTime = c.getString(c.getColumnIndex("starttime"));
		
			// A value that does not match the date-time pattern is ignored and the default "00:00"
			// is kept.
			try {
				Date d = dateFormat.parse(startTime);
				start = timeFormat.format(d);
			} catch (ParseException e) {
				
			}
			
		}
		
		c.close();
		return start;
	}
	



	
	static public boolean isThereAnATLinePresence(Context context) {
		boolean isATnLinePresence = false;
		
		
		Cursor atLineCursor =  context.getContentResolver().query(
				MTAidoo.ATLine.CONTENT_URI,
				new String[] {"_id"}, 
				"missiontype=?", 
				new String[] { "24" }, 
				null);
		
		// A null cursor counts as presence, so the method answers true when the provider returns
		// none; otherwise any row with missiontype 24 makes it true.
		isATnLinePresence = atLineCursor == null || atLineCursor.getCount() > 0;
		if (atLineCursor != null) {
			atLineCursor.close();
		}
		
		return  isATnLinePresence;
	}

	static public boolean isThereAnATLinePresenceForThisAction(Context context, long idAction) {
		boolean isATnLinePresence = false;
		
		// The result depends only on ATLine rows for the action's type, not on the action itself.
		long typeId = ActionManager.getActionTypeFor(context, idAction);
		isATnLinePresence = isThereAnATLinePresenceForThisActionType(context, typeId);
		return isATnLinePresence;
		
	}
	static public boolean isThereAnATLinePresenceForThisActionType(Context context, long idActionType) {
		boolean isATnLinePresence = false;
		
		
		Cursor atLineCursor =  context.getContentResolver().query(
				MTAidoo.ATLine.CONTENT_URI,
				new String[] {"_id"}, 
				"missiontype=? AND typeid = ?" ,
				new String[] { "24",idActionType +"" }, 
				null);
		
		// Same rule as the unfiltered check: true on a null cursor or when at least one row has
		// missiontype 24 and this type id.
		isATnLinePresence = atLineCursor == null || atLineCursor.getCount() > 0;
		if (atLineCursor != null) {
			atLineCursor.close();
		}
		
		return  isATnLinePresence;
	}

	static public boolean isThereAnATLineExceptionForThisType(Context context, long idAction, int lineType){
		long typeId = ActionManager.getActionTypeFor(context, idAction);
		return isThereAnATLineExceptionForThisActionType(context, typeId, lineType);
	}
	
	static public boolean isThereAnATLineExceptionForThisActionType(Context context, long idActionType, int lineType){
		boolean isATnLinePresence = false;
		
		
		Cursor atLineCursor =  context.getContentResolver().query(
				MTAidoo.ATLine.CONTENT_URI,
				new String[] {"_id"}, 
				"missiontype=? AND typeid = ? AND LineType=?",
				new String[] { "25",idActionType +"", lineType + "" }, 
				null);
		
		// Here LineType must equal lineType exactly, unlike the bitwise match used by the two id
		// getters below.
		isATnLinePresence = atLineCursor == null || atLineCursor.getCount() > 0;
		if (atLineCursor != null) {
			atLineCursor.close();
		}
		
		return isATnLinePresence;
	}
	
	static public long getQuestionnaireExceptionId(Context context, long idActionType, int lineType){
		
		// The LineType filter is a bitwise subset test built into the SQL text: with lineType 6, a
		// row with LineType 7 or 6 matches and one with 4 does not, while lineType 0 matches any
		// row. Only the first match's targetid is returned, or -1 when none matches.
		Cursor atLineCursor =  context.getContentResolver().query(
				MTAidoo.ATLine.CONTENT_URI,
				new String[] {"targetid"}, 
				"missiontype=? AND typeid = ? AND (LineType&"+lineType+")="+lineType,
				new String[] { "25",idActionType +"" },
				null);
		long idQuestionnaire =-1;
		if(atLineCursor.moveToFirst()){
			idQuestionnaire = atLineCursor.getLong(0);
		}
		
		atLineCursor.close();
		
		return idQuestionnaire;
	}
	
	static public long getAtlineExceptionId(Context context, long idActionType, int lineType){
		
		// Same selection as getQuestionnaireExceptionId, but returns the serverId of the first
		// matching row, or -1.
		Cursor atLineCursor =  context.getContentResolver().query(
				MTAidoo.ATLine.CONTENT_URI,
				new String[] {"serverId"}, 
				"missiontype=? AND typeid = ? AND (LineType&"+lineType+")="+lineType,
				new String[] { "25",idActionType +"" },
				null);
		long idQuestionnaire =-1;
		if(atLineCursor.moveToFirst()){
			idQuestionnaire = atLineCursor.getLong(0);
		}
		
		atLineCursor.close();
		
		return idQuestionnaire;
	}
	

	public static boolean isThisAStartPauseActionType(Context context, long idAction){
		long typeId = ActionManager.getActionTypeFor(context, idAction);
		int  flag = 0;
		
		Cursor c = context.getContentResolver().query(
				MTAidoo.ActionTypes.CONTENT_URI,
				new String[] {
						"_id", "Flag"
				},
				"typeid=?",
				new String[] {
						typeId+""
				}, null);
		
		// A missing type row leaves flag at 0, which makes the method return false.
		if (c.moveToFirst()) {
			flag =  c.getInt(c.getColumnIndex("Flag"));
		}
		c.close();
		
		// 0x10 is the start/pause bit of the type flags
		return (flag&AidooConstants.ACTION_TYPE_FLAG_START_PAUSE) == AidooConstants.ACTION_TYPE_FLAG_START_PAUSE;
	}
}
