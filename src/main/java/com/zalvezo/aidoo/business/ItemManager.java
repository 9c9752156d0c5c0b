/*
 * Reads and updates picking-list items and counts their pictures through the content resolver.
 * Items are keyed by item id, by TargetId (an order) or by TourId/TourLineId. Progress is kept in
 * the ItemStatus column and compared against fixed numbers: setItemDone writes 4, setItemNotDone
 * writes 6, and several checks count items below 4 or different from 4. The daily counters take
 * the route id from VehicleManager.getRoadOfCurrentDay, the same value that
 * isPickingListAvaillable tests for being above zero.
 */
package com.zalvezo.aidoo.business;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.db.MTAidoo;

public class ItemManager {
	private ItemManager() {
	}

	public static boolean isPickingListAvaillable(Context context) {
		return VehicleManager.getRoadOfCurrentDay(context) > 0;
	}

	/**
	 * Returns true as soon as one item has TargetId equal to idAction, and reads only the _id
	 * column.
	 */
	public static boolean isThereItemForThisAction(final Context context, long idAction) {
		boolean isItemPresent = false;

		Cursor c = context.getContentResolver().query(MTAidoo.Item.CONTENT_URI, new String[] { "_id" },
				"TargetId" + " = ?", new String[] { idAction + "" }, null);
		if (c.moveToFirst()) {
			isItemPresent = true;
		}
		c.close();
		return isItemPresent;
	}
	
	/**
	 * The flag written is the negation of previousValue, so the caller must pass the current value
	 * to toggle it. With idAction above 0, ActionCheck changes on every item of packageName for
	 * that action. Otherwise RoutePlanningCheck changes on every item of packageName, whatever its
	 * target.
	 */
	public static void setItemCheckedFor(Context context, long id, boolean previousValue, long idAction, long idRoutePlanning, String packageName) {

		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();

		if (idAction > 0) {
			values.put("ActionCheck", !previousValue);
			cr.update(MTAidoo.Item.CONTENT_URI, values, "PackageName" + " = ? AND " + "TargetId" + "=?", new String[] {
					"" + packageName, "" + idAction });

		} else {
			values.put("RoutePlanningCheck", !previousValue);
			cr.update(MTAidoo.Item.CONTENT_URI, values, "PackageName" + " = ?", new String[] { "" + packageName });

		}
	}

	public static void updateItemStatus(Context context, long id, int newStatus) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("ItemStatus", newStatus);
		cr.update(MTAidoo.Item.CONTENT_URI, values, "_id" + " = ?", new String[] { "" + id });
	}

	/**
	 * Moves the items of one action from oldStatus to newStatus and leaves items with any other
	 * status untouched. For example, calling it with 4 and 6 changes only the items currently at
	 * 4.
	 */
	public static void updateAllItemStatusForAction(Context context, int oldStatus, int newStatus, long idAction) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("ItemStatus", newStatus);
		cr.update(MTAidoo.Item.CONTENT_URI, values, "ItemStatus" + " = ? AND " + "TargetId" + "=?",
				new String[] { "" + oldStatus, "" + idAction });
	}

	public static void updateAllItemStatusForRoute(Context context, int oldStatus, int newStatus, long idTour) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("ItemStatus", newStatus);
		cr.update(MTAidoo.Item.CONTENT_URI, values, "ItemStatus" + " = ? AND " + "TourId" + "=?",
				new String[] { "" + oldStatus, "" + idTour });
	}
	
	/**
	 * Marking an item done resets MissingReason to -1 while setting status 4, so a reason left by
	 * setItemNotDone does not remain.
	 */
	public static void setItemDone(final Context context, long id) {

		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("MissingReason", -1);
		values.put("ItemStatus", 4);
		cr.update(MTAidoo.Item.CONTENT_URI, values, "_id" + " = ?", new String[] { "" + id });
	}

	public static void setItemNotDone(final Context context, long id, long taskReasonWhy) {

		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("MissingReason", taskReasonWhy);
		values.put("ItemStatus", 6);
		cr.update(MTAidoo.Item.CONTENT_URI, values, "_id" + " = ?", new String[] { "" + id });
	}

	public static void saveQuantity(Context context, long id, int quantity) {
		ContentValues values = new ContentValues();
		values.put("Quantity", quantity);
		context.getContentResolver().update(MTAidoo.Item.CONTENT_URI, values, "_id" + " = ?", new String[] { "" + id });
	}

	/**
	 * An item that is not found counts as status 2 and therefore as not treated. Any status above
	 * 3, such as the 4 and 6 written by the setters above, counts as treated.
	 */
	public static boolean isItemAlreadyTreated(final Context context, long id) {
		Cursor c = context.getContentResolver().query(MTAidoo.Item.CONTENT_URI, new String[] { "ItemStatus" },
				"_id" + " = ?", new String[] { "" + id }, null);

		int itemStatus = 2;
		if (c.moveToFirst()) {
			itemStatus = c.getInt(c.getColumnIndex("ItemStatus"));
		}
		c.close();

		return itemStatus > 3;
	}

	/**
	 * idTour is matched against TourLineId, not TourId. The result is true only when two or more
	 * items share that tour line and target.
	 */
	public static boolean isThereMultiItemForThisOrder(final Context context, long idTour, long idOrder) {
		boolean isNbOrderMoreThat1 = false;
		Cursor c = context.getContentResolver().query(MTAidoo.Item.CONTENT_URI, new String[] { "_id",
				"TourLineId", "TargetId", "assetid" },
				"TourLineId" + " = ? AND " + "TargetId" + " = ?", new String[] { "" + idTour, "" + idOrder },
				null);
		isNbOrderMoreThat1 = c.getCount() > 1;
		c.close();

		return isNbOrderMoreThat1;
	}

	/**
	 * The status starts as ORDER_IN_PROGRESS. The first query sets ORDER_DONE when no item of the
	 * order's mission and target is below 4. The second query overrides it with ORDER_COMPLETED
	 * when every item is exactly 4. For statuses {4, 6} the result is ORDER_DONE, for {4, 4} it is
	 * ORDER_COMPLETED, and for {2, 4} it is ORDER_IN_PROGRESS. With no items at all, both queries
	 * are empty and ORDER_COMPLETED wins.
	 */
	public static int getStatusOfOrderForThisDistribution(final Context context, long idOrder) {
		int status = AidooConstants.ORDER_IN_PROGRESS;

		Order order = OrderManager.getOrderById(context, idOrder);
		Cursor c = context.getContentResolver().query(MTAidoo.Item.CONTENT_URI, new String[] { "_id", "ItemStatus" },
				"TourLineId" + " = ? AND " + "TargetId" + " = ? AND " + "ItemStatus"
						+ " < " + 4, new String[] { "" + order.getMissionId(), "" + order.getTargetId() }, null);
		if (c.getCount() == 0) {
			status = AidooConstants.ORDER_DONE;

		}
		c.close();
		c = context.getContentResolver().query(MTAidoo.Item.CONTENT_URI, new String[] { "_id" },
				"TourLineId" + " = ? AND " + "TargetId" + " = ? AND " + "ItemStatus" + " != "
						+ 4, new String[] { "" + order.getMissionId(), "" + order.getTargetId() }, null);
		if (c.getCount() == 0) {
			status = AidooConstants.ORDER_COMPLETED;

		}
		c.close();

		return status;
	}

	public static int getNumberOfItemsForToday(final Context context) {
		long idRoute = VehicleManager.getRoadOfCurrentDay(context);

		Cursor c = context.getContentResolver().query(MTAidoo.Item.CONTENT_URI, new String[] { "_id" }, "TourId" + " = ?",
				new String[] { idRoute + "" }, null);

		int numberItem = c.getCount();

		c.close();

		return numberItem;
	}

	/**
	 * Counts the items of today's route whose status is anything other than 4, which includes
	 * items at 6.
	 */
	public static int getNumberOfItemsNotDoneForToday(final Context context) {
		long idRoute = VehicleManager.getRoadOfCurrentDay(context);

		Cursor c = context.getContentResolver().query(MTAidoo.Item.CONTENT_URI, new String[] { "_id" },
				"TourId" + " = ? AND " + "ItemStatus" + " != " + 4,
				new String[] { idRoute + "" }, null);

		int numberItem = c.getCount();

		c.close();

		return numberItem;
	}

	public static int getNbPictureToDoForThisItem(Context context, long currentItem) {
		Cursor c = context.getContentResolver().query(MTAidoo.Item.CONTENT_URI, new String[] { "AmountPicture" }, "_id" + " = ?",
				new String[] { "" + currentItem }, null);

		int nbPicture = 0;
		if (c.moveToFirst()) {
			nbPicture = c.getInt(c.getColumnIndex("AmountPicture"));
		}
		c.close();

		return nbPicture;
	}

	/**
	 * Pictures are matched on reference id, reference table and order id, and zero rows give 0.
	 */
	public static int getNbPictureDoneForThisReference(Context context, int referenceTableId, long referenceId, long idOrder) {
		Cursor c = context.getContentResolver().query(MTAidoo.Pictures.CONTENT_URI, new String[] { "_id" }, "ReferenceId" + " = ? AND "
				+ "ReferenceTableId" + " = ? AND " + "OrderId" + " = ?", new String[] { referenceId + "",
				referenceTableId + "", idOrder + "" }, null);

		int nbPicture = 0;
		if (c.moveToFirst()) {
			nbPicture = c.getCount();
		}
		c.close();

		return nbPicture;
	}

	/**
	 * Returns -1 when no item row has that id.
	 */
	public static long getAssetId(Context context, long idItem) {
		Cursor c = context.getContentResolver().query(MTAidoo.Item.CONTENT_URI, new String[] { "assetid" }, "_id" + " = ?",
				new String[] { "" + idItem }, null);

		long idAsset = -1;
		if (c.moveToFirst()) {
			idAsset = c.getLong(0);
		}
		c.close();

		return idAsset;
	}
}
