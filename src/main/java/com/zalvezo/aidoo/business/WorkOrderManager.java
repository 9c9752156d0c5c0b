/*
 * Static lookups and updates over the content-provider tables for work orders, orders, cluster
 * tasks and measure point affectations. Cluster tasks and affectations are tied to a parent
 * through a ReferenceTableId/ReferenceId pair: these queries pair 5 with a work order id and 63
 * with a cluster task id. Most methods open a cursor, read the first row or the row count, and
 * close it, returning -1, "", an empty array or false when nothing matches. No state is held
 * between calls, so the methods can be called in any order. The current-user check reads
 * PREF_USERID from the "SyncPrefs" preferences.
 */
package com.zalvezo.aidoo.business;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.db.MTAidoo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Only static methods, with a private constructor; every call goes straight to the content
 * resolver.
 */
public class WorkOrderManager {

	private WorkOrderManager() {
		// no instance of this class must be possible
	}

	/**
	 * Gets the name of a workorder given its id
	 * @param context
	 * @param idWorkorder
	 * @return the name of the workorder
	 */
	public static String getWorkOrderName(final Context context, final long idWorkorder) {
		// Starts empty so an unknown id also yields "" rather than null.
		String workorderName = "";
		Cursor c = context.getContentResolver().query(MTAidoo.WorkOrders.CONTENT_URI,
				new String[]{"subject", "ShopId"},
				"_id=?",
				new String[]{"" + idWorkorder},
				null);

		if (c.moveToFirst()){
			// The column is looked up by name, so its position in the projection does not matter.
			workorderName = c.getString(c.getColumnIndex("subject"));
			// A NULL subject makes getString return null; it is turned into "" so callers always
			// get a non-null name.
			if (workorderName==null){
				workorderName = "";
			}
		}
		c.close();

		return workorderName;
	}

	/**
	 * Gets the id of the workorder for a given action
	 * @param context
	 * @param idAction
	 * @return the id of the workorder for a given action
	 */
	public static long getWorkOrder(final Context context, final long idAction) {
		long workOrderId = -1;
		// -1 is the "no action" value: no query runs and -1 is returned.
		if(idAction!=-1) {
			// Only Orders rows flagged WorkOrder=1 whose TargetId is the action count; if several
			// match, the first row's WorkOrderId wins.
			Cursor c = context.getContentResolver().query(MTAidoo.Orders.CONTENT_URI,
					new String[] { "WorkOrderId" }, "WorkOrder=? AND TargetId=?", new String[] { "1", "" + idAction }, null);
			if (c.moveToFirst()) {
				workOrderId = c.getLong(c.getColumnIndex("WorkOrderId"));
			}
			c.close();
		}

		return workOrderId;
	}

	/**
	 * Gets the id of the shop associated with a workorder.
	 * @param context
	 * @param idWorkorder
	 * @return the id of the shop associated with a workorder.
	 */
	public static long getShopIdFor(final Context context, final long idWorkorder) {
		long shopId = -1;
		Cursor c = context.getContentResolver().query(MTAidoo.WorkOrders.CONTENT_URI,
				new String[] { "ShopId" },
				"_id = ?",
				new String[] { "" + idWorkorder }, null);
		if (c.moveToFirst()) {
			shopId = c.getLong(c.getColumnIndex("ShopId"));
		}
		c.close();
		return shopId;
	}

	/**
	 * Gets the id of the user associated with a workorder.
	 * @param context
	 * @param idWorkorder
	 * @return the id of the user associated with a workorder.
	 */
	public static long getUserIdAsLong(final Context context, final long idWorkorder) {
		long uaid = -1;
		Cursor c = context.getContentResolver().query(MTAidoo.WorkOrders.CONTENT_URI,
				new String[] { "UserId" },
				"_id = ?",
				new String[] { "" + idWorkorder }, null);
		if (c.moveToFirst()) {
			uaid = c.getLong(c.getColumnIndex("UserId"));
		}
		c.close();
		return uaid;
	}

	/**
	 * Tells whether at least one workorder is stored.
	 * @param context
	 * @return true if there is at least one workorder.
	 */
	public static boolean isThereAtLeastOneWorkorder(final Context context){
		boolean woSynchronized;
		// A null projection returns every column, but only the row count is used.
		Cursor c = context.getContentResolver().query(MTAidoo.WorkOrders.CONTENT_URI, null, null, null, null);
		if (c.getCount() > 0) {
			woSynchronized = true;
		}else{
			woSynchronized = false;
		}
		c.close();
		return woSynchronized;
	}

	/**
	 * Gets the id of the user associated with a workorder as a String.
	 * @param context
	 * @param idWorkorder
	 * @return the id of the user associated with a workorder.
	 */
	public static String getUserIdForAsString(final Context context, final long idWorkorder) {
		// String concatenation of the long, so a missing work order gives "-1".
		return "" + getUserIdAsLong(context, idWorkorder);
	}

	public static boolean isWorkorderAssignedToTheCurrentUser(final Context context, final long idWorkorder){
		SharedPreferences syncPrefs = context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
		
		// The preference default "" never equals a number string, so a missing user id gives
		// false; a missing work order gives "-1", which matches only if "-1" is the stored user
		// id.
		return getUserIdForAsString(context, idWorkorder).equals(syncPrefs.getString("PREF_USERID", ""));
	}

	public static boolean isThereClusterTasksForThisWo(final Context context, final long idWorkorder){
		boolean hasClusterTasks;

		// The long id is concatenated straight into the selection, so the clause holds only its
		// digits and possible minus sign.
		Cursor c = context.getContentResolver().query(MTAidoo.ClusterTask.CONTENT_URI, null,
				"ReferenceTableId = 5 AND ReferenceId = " + idWorkorder, null, null);
		if (c.getCount() > 0) {
			hasClusterTasks = true;
		}else{
			hasClusterTasks = false;
		}
		c.close();
		return hasClusterTasks;
	}

	public static boolean isThereMeasurePointAffectationsForThisWo(final Context context, final long idWorkorder){
		boolean hasMeasurePointAffectations;

		Cursor c = context.getContentResolver().query(MTAidoo.MeasurePointAffectation.CONTENT_URI, null,
				"ReferenceTableId = 5 AND ReferenceId = " + idWorkorder, null, null);
		if (c.getCount() > 0) {
			hasMeasurePointAffectations = true;
		}else{
			hasMeasurePointAffectations = false;
		}
		c.close();
		return hasMeasurePointAffectations;
	}

	public static long[] getAllMeasurePointAffectationsForThisWorkorder(final Context context, final long idWo, final long idCt){
		List<Long> ids = new ArrayList<Long>();
		long[] idsArray;
		
		String selection = "ReferenceTableId = 5 AND ReferenceId = " + idWo;
		
		// a cluster task id takes precedence over the workorder id
		if (idCt>0){
			// Only ids above 0 switch the filter: idCt=0 with idWo=7 selects ReferenceTableId 5 /
			// ReferenceId 7, while idCt=12 selects table 63 / id 12 and ignores idWo.
			selection = "ReferenceTableId = 63 AND ReferenceId = " + idCt;
		}

		Cursor c = context.getContentResolver().query(MTAidoo.MeasurePointAffectation.CONTENT_URI, 
				new String[]{ "_id" }, selection, null, "SortOrder ASC");
		// moveToFirst guards the do-while, so an empty cursor leaves the list empty and a
		// zero-length array is returned.
		if (c.moveToFirst()){
			do {
				ids.add(c.getLong(c.getColumnIndex("_id")));
			} while (c.moveToNext());
		}
		c.close();
		// Copies the boxed list into a primitive array sized to the number of rows read.
		idsArray = new long[ids.size()];
		for (int i=0;i<ids.size();i++){
			idsArray[i] = ids.get(i);
		}
		return idsArray;
	}

	public static long[] getAllClusterTasksForThisWorkorder(final Context context, final long idWo){
		List<Long> ids = new ArrayList<Long>();
		long[] idsArray;

		// Only tasks attached directly to the work order (table 5) are returned, sorted by
		// SortOrder.
		String selection = "ReferenceTableId = 5 AND ReferenceId = " + idWo;


		Cursor c = context.getContentResolver().query(MTAidoo.ClusterTask.CONTENT_URI, 
				new String[]{ "_id" }, selection, null, "SortOrder ASC");
		if (c.moveToFirst()){
			do {
				ids.add(c.getLong(c.getColumnIndex("_id")));
			} while (c.moveToNext());
		}
		c.close();
		idsArray = new long[ids.size()];
		for (int i=0;i<ids.size();i++){
			idsArray[i] = ids.get(i);
		}
		return idsArray;
	}

	public static long getWorkorderIdOfMeasurePointAffectations(final Context context, final long id){
		Cursor c = context.getContentResolver().query(MTAidoo.MeasurePointAffectation.CONTENT_URI, 
				new String[]{ "ReferenceId" }, 
				"ReferenceTableId = 5 AND _id = " + id, null, null);
		long idWorkorder = -1;
		// Matches only an affectation attached to a work order (table 5); one attached to a
		// cluster task gives -1.
		if (c.moveToFirst()){
			idWorkorder = c.getLong(c.getColumnIndex("ReferenceId"));
		}
		c.close();
		return idWorkorder;
	}
	
	public static long getWorkorderIdOfClusterTask(final Context context, final long id){
		Cursor c = context.getContentResolver().query(MTAidoo.ClusterTask.CONTENT_URI, 
				new String[]{ "ReferenceId" }, 
				"ReferenceTableId = 5 AND _id = " + id, null, null);
		long idWorkorder = -1;
		if (c.moveToFirst()){
			idWorkorder = c.getLong(c.getColumnIndex("ReferenceId"));
		}
		c.close();
		return idWorkorder;
	}
	
	public static long getClusterTaskIdOfMeasurePointAffectations(final Context context, final long id){
		Cursor c = context.getContentResolver().query(MTAidoo.MeasurePointAffectation.CONTENT_URI, 
				new String[]{ "ReferenceId" }, 
				"ReferenceTableId = 63 AND _id = " + id, null, null);
		long idClusterTask = -1;
		// Mirror of the work order lookup: only an affectation attached to a cluster task (table
		// 63) yields its ReferenceId, otherwise -1.
		if (c.moveToFirst()){
			idClusterTask = c.getLong(c.getColumnIndex("ReferenceId"));
		}
		c.close();
		return idClusterTask;
	}

	public static void skipAllClusterTaskNotDoneYet(Context context, long idWorkorder, long currentReason, long idOrder){
		// Every cluster task of the work order still at IsDone 0 is set to done with StatusId 2
		// and the given reason and order id; tasks already done keep their values.
		ContentValues values = new ContentValues();
		values.put("IsDone", 1);
		values.put("StatusId", 2);
		values.put("ReasonId", currentReason);
		values.put("OrderId", idOrder);
		// The current time is formatted as a timestamp and stored as the collection date of every
		// skipped task.
		values.put("CollectedDate", AidooConstants.MYSQL_TIMESTAMP.format(Long.valueOf(new Date().getTime())));
		context.getContentResolver().update(MTAidoo.ClusterTask.CONTENT_URI, values, 
				"IsDone = ? AND ReferenceId = " + idWorkorder + " AND ReferenceTableId = ?",
						new String[]{ "0", "5" });
	}
	
	public static boolean isAllMeasurePointAffectationDoneForThisClusterTask(Context context, long currentId) {
		boolean found = true;
		
		Cursor c = context.getContentResolver().query(
				MTAidoo.MeasurePointAffectation.CONTENT_URI, 
				new String[]{ "ReferenceId" },
				"ReferenceTableId = 63 AND ReferenceId = " + currentId
						+ " AND IsDone < 1", null, null);
		// Any affectation of the cluster task with IsDone below 1 makes the result false; a
		// cluster task with no affectations at all gives true.
		if (c.getCount() != 0) {
			found &= false;
		}
		c.close();
		return found;
	}
	
	public static boolean isAllMeasurePointAffectationInProgressForThisWorkorder(Context context, long idWo) {
		boolean found = true;
		
		Cursor c = context.getContentResolver().query(
				MTAidoo.MeasurePointAffectation.CONTENT_URI, 
				new String[]{ "ReferenceId" }, 
				"ReferenceTableId = 5 AND ReferenceId = " + idWo
						+ " AND IsDone < 1", null, null);
		// True when no affectation of the work order has IsDone below 1, which includes the case
		// of no affectations.
		found = c.getCount() == 0;					
		c.close();
		return found;
	}
	
	public static boolean isAllClusterTaskInProgressForThisWorkorder(Context context, long idWo) {
		boolean found = true;
		
		Cursor c = context.getContentResolver().query(MTAidoo.ClusterTask.CONTENT_URI,
				new String[]{ "ReferenceId" },
				"ReferenceTableId = 5 AND ReferenceId = " + idWo
						+ " AND IsDone < 1", null, null);
		// Same rule for cluster tasks: true if none of the work order's tasks has IsDone below 1,
		// also when it has none.
		found = c.getCount() == 0;					
		c.close();
		return found;
	}
	
	public static boolean isThereAMeasurePointAffectationForThisClusterTask(Context context, long currentId) {
		boolean found = false;
		
		Cursor measurePointaffectation = context.getContentResolver().query(
				MTAidoo.MeasurePointAffectation.CONTENT_URI, 
				new String[]{ "ReferenceId" },
				"ReferenceTableId = 63 AND ReferenceId = " + currentId, null, null);
		// Counts affectations of the cluster task whatever their IsDone value.
		found = measurePointaffectation.getCount() > 0;
		measurePointaffectation.close();
		return found;
	}
	
	public static boolean isThereAMeasurePointAffectationForThisClusterTaskStillNotDone(Context context, long currentId) {
		boolean found = false;
		
		Cursor measurePointaffectation = context.getContentResolver().query(
				MTAidoo.MeasurePointAffectation.CONTENT_URI, 
				new String[]{ "ReferenceId" },
				"ReferenceTableId = 63 AND ReferenceId = " + currentId
						+ " AND IsDone = 0", null, null);
		// Only IsDone exactly 0 counts here, unlike the "IsDone < 1" checks above, which also
		// count negative values.
		found = measurePointaffectation.getCount() > 0;
		measurePointaffectation.close();
		return found;
	}
	
	public static boolean isThisClusterTaskDone(Context context, long idCt) {
		boolean found = true;

		Cursor c = context.getContentResolver().query(MTAidoo.ClusterTask.CONTENT_URI,
				new String[]{ "IsDone" },
				"_id = " + idCt + " AND IsDone == ?",
				new String[]{"1"}, null);
		// True only if a row with this id has IsDone 1; an unknown id gives false.
		found = c.getCount() > 0;					
		c.close();
		return found;
	}

}
