/*
 * Writes and reads order lines for parts and activities, and answers questions about SKUs, orders
 * and stocks. It uses the content provider, or raw SQL on the provider's database handle for joins
 * and counts. updatePartsCollect and updateActivitesCollect put the type-specific columns into a
 * ContentValues and pass it to updatePartsActivitesCollect, which adds the shared columns and
 * either inserts a new order line or updates an existing one. Lookups return the first matching
 * row's value, or -1 or "" when none matches, and close their cursor before returning.
 */
package com.zalvezo.aidoo.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;

import java.util.Map;

public class ActivitesPartsManager {

	
	private ActivitesPartsManager(){
		
	}


	
	public static long updatePartsCollect(Context context, long idOrderline,long idSKU, long idOrder, long idShop, long idWorkorder, double quantity, String comment, String note, long originId, long destinationId, int currentType){
		ContentValues  values = new ContentValues();
		// These stay -1 when the SKU row is missing; when it exists, a negative price or vat is
		// stored as 0, so a SKU priced -5 gives unitprice 0.
		double priceTemp = -1;
		double vatTemp = -1;
		
		values.put("Note", note);
		values.put("OriginId", originId);
		values.put("DestinationId", destinationId);
		
		// Parts lines get orderType 0 when currentType is the order bit and 2 otherwise; activity
		// lines use 1, set in updateActivitesCollect.
		if(currentType == ConfigManager.CONFIGSERV_PARTS_BIT_ORDER){
			values.put("orderType", 0);
		}else{
			values.put("orderType", 2);
		}
		values.put("status", 1);
		Cursor c = context.getContentResolver().query(
				MTAidoo.Skus.CONTENT_URI,
				new String[] {
						"price", "vat"
				},
				"_id=?",
				new String[] {
						idSKU+""
				}, null);
		if (c.moveToFirst()) {
			
			if(c.getDouble(c.getColumnIndex("price")) >= 0){
				priceTemp  = c.getDouble(c.getColumnIndex("price"));
			}else{
				priceTemp = 0;
			}
			if(c.getDouble(c.getColumnIndex("vat")) >= 0){
				vatTemp  = c.getDouble(c.getColumnIndex("vat"));
			}else{
				vatTemp = 0;
			}
		}
		c.close();
		values.put("unitprice",  priceTemp);
		values.put("vat",  vatTemp);
		long temp = updatePartsActivitesCollect(context, values, idOrderline, idSKU, idOrder, idShop, idWorkorder, quantity, comment);
		return temp;
	}
	
	public static long updateActivitesCollect(Context context, long idOrderline,long idSKU, long idOrder, long idShop, long idWorkorder,  int quantity, String comment, int done){
		ContentValues  values = new ContentValues();
		
		values.put("orderType", 1);
		// The done argument is stored as the line's status, whereas parts lines are always written
		// with status 1.
		values.put("status", done);
		
		return updatePartsActivitesCollect(context, values, idOrderline,idSKU, idOrder, idShop, idWorkorder, quantity, comment);
	}
	
	
	
	
	/**
	 * Adds the shared columns to the caller's values, so the type-specific columns put in by
	 * either caller go into the same insert or update.
	 */
	private static long updatePartsActivitesCollect(Context context, ContentValues  values, long idOrderline,long idSKU, long idOrder, long idShop, long idWorkorder, double quantity, String comment){
		values.put("SkuId", idSKU);
		values.put("orderId", idOrder);
		values.put("ShopId", idShop);
		values.put("WorkOrderId", idWorkorder);
		values.put("qty", quantity);
		values.put("comment", comment);
		// An idOrderline of -1 means a new line: the URI returned by the provider ends with the
		// new row id, which is parsed and returned so the caller can pass it to later updates.
		if(idOrderline == -1){
			Uri uriIns = context.getContentResolver().insert(MTAidoo.OrderLines.CONTENT_URI,
					values);
			idOrderline = Integer.parseInt(uriIns.getLastPathSegment());
		}else{
			
			
			// For an existing line the same id is returned whether or not a row was actually
			// updated.
			context.getContentResolver().update(MTAidoo.OrderLines.CONTENT_URI, values,
					"_id=?", new String[] {
				idOrderline + ""
			});
		}
		
		return idOrderline;
	}
	
	
	
	public static int deleteOrderlines(Context context, long idOrderline){
		int nbDelete = 0;
		
		// Returns the number of rows the provider deleted, 0 when the id does not exist.
		nbDelete = context.getContentResolver().delete(MTAidoo.OrderLines.CONTENT_URI, "_id = ? "
				, new String[] { idOrderline + ""});
		
		return nbDelete;
	}

	public static int getStockCatAsg(Context context, long idSKU){
		
		Cursor cursor = context.getContentResolver().query(MTAidoo.Skus.CONTENT_URI,
				new String[] { "StockCatAsg" }, "_id = ? ",
				new String[] { idSKU + "" }, null);
		// Remains -1 when the SKU is not found.
		int SKUStockCatAsg = -1;
		if (cursor.moveToFirst()) {
			SKUStockCatAsg = cursor.getInt(0);
			
		}
		cursor.close();
		
		return SKUStockCatAsg;
		
	}
	
	public static String getActivitesPartsShortName(Context context, long idSKU){
		String skuName = "";
		Cursor c = context.getContentResolver().query(
				MTAidoo.Skus.CONTENT_URI,
				new String[] {
						"shortname"
				},"_id=? ",
				new String[] {
						idSKU+""
				}, null);
		
		
		if (c.moveToFirst()) {
			skuName = c.getString(0);
			if (skuName == null)
				skuName = "";	
		}
		c.close();
		
		
		
		return skuName;
	}
	
	
	
	public static long getIdSkuFromOrderline(Context context,long id){
		long idSKU = -1;
		Cursor cursor = context.getContentResolver().query(MTAidoo.OrderLines.CONTENT_URI,
				new String[] { "SkuId" }, "_id = ?",
				new String[] { id + "" }, null);
		if (cursor.moveToFirst()) {
			idSKU = cursor.getLong(cursor.getColumnIndex("SkuId"));
		}
		cursor.close();
		return idSKU;
		
	}
	
	public static long getOrderId(Context context, long idAction, boolean isActivity){
		long idOrder = -1;
		// Orders are matched on TargetId plus WorkOrder, which is "1" for activities and "2"
		// otherwise; getWorkorderId uses the same selection to read WorkOrderId instead of _id.
		String[] params = new String[] {idAction +"", "2"};
		if(isActivity){
			params = new String[] { idAction+"", "1"};
		}
		Cursor cursor = context.getContentResolver().query(MTAidoo.Orders.CONTENT_URI,
				new String[] { "_id" }, 
				"TargetId = ? AND WorkOrder = ?",
				params, null);
		if (cursor.moveToFirst()) {
			idOrder = cursor.getLong(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return idOrder;
	}
	
	
	public static long getWorkorderId(Context context, long idAction, boolean isActivity){
		long idWorkorder = -1;
		String[] params = new String[] {idAction +"", "2"};
		if(isActivity){
			params = new String[] { idAction+"", "1"};
		}
		Cursor cursor = context.getContentResolver().query(MTAidoo.Orders.CONTENT_URI,
				new String[] { "WorkOrderId" }, 
				"TargetId = ? AND WorkOrder = ?",
				params, null);
		if (cursor.moveToFirst()) {
			idWorkorder = cursor.getLong(cursor.getColumnIndex("WorkOrderId"));
		}
		cursor.close();
		return idWorkorder;
		
	}
	
	public static boolean isThereMoreThanOneStock(Context context){
		boolean manyStock = false;
		
		String stocksTN= "stocks";
        String skuTN= "skus";
    	
    	// Counts distinct stocks whose StockCatAsg, ANDed bitwise with that of at least one SKU
    	// whose SRS is not 3, gives a value above 1; the answer is true only when that count
    	// exceeds 1.
    	String query = "SELECT count(DISTINCT st._id ) FROM "+stocksTN+" st INNER JOIN "+skuTN+" sk ON " +
    			"((st.StockCatAsg & sk.StockCatAsg > 1) AND sk.SRS<> 3 )" ;
		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
		Cursor cursor = sqliteDB.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			if(cursor.getInt(0) >1){
				manyStock = true;
			}else{
				manyStock = false;
			}
			
		}
		cursor.close();
		
		return manyStock;
		
	}
	
	public static int getNumberOfStocks(Context context){
		
		
		
		String stocksTN= "stocks";
        String skuTN= "skus";
    	int nbStocks = 0;
    	// Same join as isThereMoreThanOneStock, but a stock counts when the AND is above 0, that
    	// is, when it shares any bit with such a SKU.
    	String query = "SELECT count(DISTINCT st._id ) FROM "+stocksTN+" st INNER JOIN "+skuTN+" sk ON " +
    			"((st.StockCatAsg & sk.StockCatAsg > 0) AND sk.SRS<> 3 )" ;
		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
		Cursor cursor = sqliteDB.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			nbStocks = cursor.getInt(0);
		}
		cursor.close();
		
		return nbStocks;
		
	}
	
	public static String getStockName(Context context, long stockToShow){
		// Looks the stock up by its ServerId, whereas getStockServerId takes the local _id and
		// returns the ServerId.
		String stockName = "";
		Cursor c= context.getContentResolver().query(
				MTAidoo.Stocks.CONTENT_URI,
				new String[] {"Name"},
				"ServerId = ?", new String[] { stockToShow + "" },
				null);
		if (c.moveToFirst()){
			stockName =  c.getString(c.getColumnIndex("Name"));
			if (stockName == null){ stockName = "";} 
		}
		c.close();
		return stockName;
	}
	
	
	public static long getStockServerId(Context context, long stockId){
		long serverId = -1;
		Cursor c= context.getContentResolver().query(
				MTAidoo.Stocks.CONTENT_URI,
				new String[] {"ServerId"},
				"_id = ?", new String[] { stockId + "" },
				null);
		if (c.moveToFirst()){
			serverId =  c.getLong(c.getColumnIndex("ServerId"));
		}
		c.close();
		return serverId;
	}
	
	
	public static void updatePartsDataControls(Context context, long idOrderline, Map<String, String> oldDCValues){
		ContentValues  values = new ContentValues();
		
		// Each map key is used as a column name and its string as the new value.
		for(String fieldCol : oldDCValues.keySet()){
			values.put(fieldCol, oldDCValues.get(fieldCol));
		}
		if(values.size() > 0){ // Just to Avoid a content provider exception if there is no values to update
			context.getContentResolver().update(MTAidoo.OrderLines.CONTENT_URI, values,
					"_id=?", new String[] {
				idOrderline + ""
			});
		}
	}

	public static long getOrderLinesOfSkuId(Context context, long idSku){
		long orderLinesId = -1;
		Cursor c = context.getContentResolver().query(
				MTAidoo.OrderLines.CONTENT_URI,
				new String[] {"_id"},
				"SkuId = ?", new String[] {
					idSku+""
				}, null);
		// When several order lines use the SKU, only the first one the provider returns is given
		// back.
		if (c.moveToFirst()){
			orderLinesId = c.getLong(c.getColumnIndex("_id"));
		}
		c.close();
		return orderLinesId;
	}


	public static boolean checkPartsAndActivites(Context context, long idOrder){
		String orderlinesTN= "orderlines";
    	
    	String query = "SELECT "+orderlinesTN+".status FROM "+orderlinesTN+" WHERE " +
    			"orderId = ? AND "+orderlinesTN+".status = 1" ;
    	
		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
		Cursor cursorCountSKUCollect = sqliteDB.rawQuery(query, new String[]{idOrder+""});
		// Counts the order's lines whose status is 1; one such line is enough to set the order's
		// IsDone to 2.
		int nbCollect = cursorCountSKUCollect.getCount();
		cursorCountSKUCollect.close();
		if(nbCollect > 0){
			//Close part and activities 
			ContentValues values = new ContentValues();
			values.put("IsDone", 2);
			context.getContentResolver().update(MTAidoo.Orders.CONTENT_URI, values,
					"_id=?", new String[] {
						idOrder+""
			});
		}
		// Returns true whether or not the order was updated.
		return true;
		
	}

}
