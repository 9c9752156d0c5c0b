/*
 * Answers questions about assets stored in the content provider: name, shop, type, whether a shop
 * has any, and whether an asset is the one a work order refers to. hasAssetsForShopIdOrActionId
 * combines a shop lookup with WorkOrderManager.getWorkOrder and isThisTheAssetBindToTheWorkOrder.
 * Lookups by id return the first matching row's value, or -1 or "" when none matches, and close
 * their cursor.
 */
package com.zalvezo.aidoo.business;

import android.content.Context;
import android.database.Cursor;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;

public class AssetManager {
	
	
	
	private AssetManager(){
	}
	
	
	public static boolean isThisTheAssetBindToTheWorkOrder(Context context, long workOrderId, long idAsset){
		boolean isTheAssetBindToTheWorkOrder = false;
		
		// A workOrderId of -1 means no work order, and the answer is false without a query.
		if (workOrderId != -1) {
			long idAssetTemp = -1;
			// Only work orders whose referencetableid is 2 are read; for any other work order
			// idAssetTemp stays -1.
			Cursor c = context.getContentResolver().query(MTAidoo.WorkOrders.CONTENT_URI,
					new String[] { "referenceid", "referencetableid" },
					"_id=? AND referencetableid=?",
					new String[] { workOrderId + "", "2" }, null);
			if (c.moveToFirst()) {
				idAssetTemp = c.getLong(c.getColumnIndex("referenceid"));
			}
			c.close();
			if(idAsset == idAssetTemp ){
				isTheAssetBindToTheWorkOrder = true;
			}
			
		}
		return isTheAssetBindToTheWorkOrder;
	}

	public static boolean hasAssetsForShopId(Context context, long shopId) {
		boolean hasAssetForShopId = false;
		Cursor c = context.getContentResolver().query(MTAidoo.Assets.CONTENT_URI, new String[] { "_id" },
				"shopId=?", new String[] { shopId + "" }, null);
		if (c.moveToFirst()) {
			hasAssetForShopId = true;
		}
				
		c.close();

		return hasAssetForShopId ;
	}

	public static boolean hasAssetsForShopIdOrActionId(Context context, long idShop, long idAction) {
		boolean show = false;
		Cursor c = context.getContentResolver().query(MTAidoo.Assets.CONTENT_URI, 
				new String[] {"_id"}, 
				"shopId = ?",
				new String[] { idShop + "" }, null);
		
		// With two or more assets at the shop the answer is true; with exactly one it is true only
		// when that asset is not the one the action's work order refers to; with none it is false.
		if(c.getCount() > 1){
			show = true;
		}else if(c.getCount() == 1){
			if(c.moveToFirst()){
				long idAsset = c.getLong(c.getColumnIndex("_id"));
				long idWorderOrder = WorkOrderManager.getWorkOrder(context, idAction);
				show = !isThisTheAssetBindToTheWorkOrder(context, idWorderOrder, idAsset);
			}
		}
		c.close();
		return show;
	}

	public static String getAssetName(Context context, long idAsset) {
		Cursor c = context.getContentResolver().query(MTAidoo.Assets.CONTENT_URI, new String[] { "name" },
				"_id = ?", new String[] { idAsset + "" }, null);
		String assetName = "";
		if (c.moveToFirst()) {
			assetName = c.getString(0);
		}
		c.close();
		return assetName;
	}
	
	public static int getAssetActionStatus(Context context, long idAsset){
		int icon = R.drawable.asset_stopped;
		
		
		
		return icon;
	}
	
	/**
	 * Returns -1 when the asset is not found; getTypeIdFor follows the same rule.
	 */
	public static long getShopIdFor(Context context, long idAsset) {
		long shopId = -1;
		Cursor c = context.getContentResolver().query(MTAidoo.Assets.CONTENT_URI, new String[] { "shopId" },
				"_id = ?", new String[] { idAsset + "" }, null);
		if (c.moveToFirst()) {
			shopId = c.getLong(c.getColumnIndex("shopId"));
		}
		c.close();
		return shopId;
	}
	
	public static long getTypeIdFor(Context context, long idAsset) {
		long typeId = -1;
		Cursor c = context.getContentResolver().query(MTAidoo.Assets.CONTENT_URI, new String[] { "TypeId" },
				"_id = ?", new String[] { idAsset + "" }, null);
		if (c.moveToFirst()) {
			typeId = c.getLong(c.getColumnIndex("TypeId"));
		}
		c.close();
		return typeId;
	}
	
	public static boolean isThereAtLeastOneAsset(Context context){
		boolean assetSynchronized = false;
		// The full asset table is queried and only its row count is used.
		Cursor c = context.getContentResolver().query(
				MTAidoo.Assets.CONTENT_URI,
				null,null,null,null);
		
		if (c.getCount() > 0){
			assetSynchronized = true;
		}
		c.close();
		
		return assetSynchronized;
	}
}
