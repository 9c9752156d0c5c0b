/*
 * Reads and updates shop rows, and reads the related action and attachment rows, through the
 * application's ContentResolver. Each read queries one table, looks at most at the first matching
 * row, closes the cursor, and falls back to an empty string, -1 or false when nothing matches.
 * setInactiveShop and isShopActive share the Active column: writing 0 there makes the later check
 * return false, since any nonzero value counts as active.
 */
package com.zalvezo.aidoo.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalvezo.aidoo.db.MTAidoo;

public class ShopManager
{
	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private ShopManager()
	{

	}

	public static String getShopNameFor(Context context, long id) 
	{
		// A missing row and a null Name both yield "", so callers can concatenate the result
		// without a null check.
		String refMag = "";
		Cursor cursor = context.getContentResolver().query(MTAidoo.Shop.CONTENT_URI, new String[] {"_id", "Name"},
														       "_id=?",
														       new String[] {"" + id}, null);					      
		if (cursor.moveToFirst())
		{
			refMag = cursor.getString(cursor.getColumnIndex("Name"));
			if (refMag == null)
			{
				refMag = "";
			}
		}
		// Close cursor
		cursor.close();
		
		return refMag;
	}
	
	public static void setInactiveShop(Context context, long shopId)
	{
		ContentValues values = new ContentValues();
		values.put("Active", 0);
		context.getContentResolver().update(MTAidoo.Shop.CONTENT_URI, values, "_id=?",new String[] {""+shopId});
	}
	
	public static boolean isShopActive(Context context, long shopId)
	{
		boolean isShopActive = false;
		// The filter already requires the row to exist with Active different from 0, so counting
		// rows is enough and no column value is read.
		Cursor cursor = context.getContentResolver().query(MTAidoo.Shop.CONTENT_URI, 
				new String[] {"_id"},
				"_id= ? AND Active!= ?",
				new String[] {""+ shopId,"0"}, null);	
		
		if (cursor.getCount() != 0)
		{
			isShopActive = true;
		}
		cursor.close();
		return isShopActive;
	}

	public static long getShopType(Context context,long shopId)
	{
		// Stays -1 when no shop has this _id.
		long shopType = -1;
		Cursor cursor = context.getContentResolver().query(MTAidoo.Shop.CONTENT_URI, new String[] {"ShopType"},
														       "_id= ?", new String[] {"" + shopId}, null);					      
		if (cursor.moveToFirst())
		{
			shopType = cursor.getLong(cursor.getColumnIndex("ShopType"));
		}
		cursor.close();
		return shopType;
	
	}

	public static long getShopIdFor(Context context, String shopNumber) 
	{
		long id = -1;
		// Matched on shopRef rather than _id; if several shops share the reference, the first row
		// returned wins.
		Cursor cursor = context.getContentResolver().query(MTAidoo.Shop.CONTENT_URI,
														       new String[] {"_id"},
														       "shopRef=?", new String[] {shopNumber}, null);

		if (cursor.moveToFirst())
		{
			id = cursor.getLong(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return id;
	}
	
	public static String getShopNameOfAction(Context context,long actionId)
	{
		String actionName = "";
		// The name comes from the ActionAddrName column of the action row, not from the Shop
		// table.
		Cursor cursor = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI, new String[] {"ActionAddrName"},
				   "_id=?",
				   new String[] {"" + actionId}, null);					      
		if (cursor.moveToFirst())
		{
			actionName = cursor.getString(cursor.getColumnIndex("ActionAddrName"));
			if (actionName == null)
			{
				actionName = "";
			}
		}
		cursor.close();
		return actionName;
	}

	/**
	 * Checks if there is at least one attachment for this shop
	 * @param context
	 * @param shopId
	 * @return true if at least one attachment exists for this shop
	 */
	public static boolean isThereAnyAttachmentsForThisShop(Context context, long shopId)
	{
		boolean bTrouve;
		Cursor cursor;
		bTrouve = false;
		cursor = context.getContentResolver().query(MTAidoo.Attachments.CONTENT_URI, new String[] {"_id"},
   				  "ShopId=?", new String[] { ""+shopId },null);
		// Counts every attachment row of the shop, whatever its FileId holds.
		bTrouve = (cursor.getCount() != 0);				
		
		//Close cursor
		cursor.close();
		
		return bTrouve;
	}
	
	public static boolean isAnAttachmentForThisShop(Context context, long idShop)
	{
		boolean bTrouve = false;		
		Cursor cursor;
		
		cursor = context.getContentResolver().query(MTAidoo.Attachments.CONTENT_URI, new String[] {"FileId"}, "ShopId = ? ",
				   new String[] { ""+idShop },null);	
		// Unlike isThereAnyAttachmentsForThisShop, only the first attachment row is inspected, and
		// it counts only when its FileId differs from -1.
		if ((cursor.moveToFirst()) && (cursor.getLong(cursor.getColumnIndex("FileId")) != -1L))//Seek the associated file id and check if it is <> -1
		{
			bTrouve = true;
		}
		cursor.close();
		return bTrouve;
	}
}
