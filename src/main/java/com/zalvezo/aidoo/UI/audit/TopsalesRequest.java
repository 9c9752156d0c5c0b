/*
 * Turns the shop's SKUs that have no collect yet in the current action into new sku-collect rows,
 * copying price and facing count from each SKU's latest earlier collect for that shop. One raw
 * SQLite query picks the rows, one insert is built per row from a shared ContentValues, and all
 * inserts go to the content resolver in a single batch. The result is the number of batch results,
 * or 0 when nothing matched or the batch threw.
 */
package com.zalvezo.aidoo.UI.audit;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.MTUtils;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopsalesRequest extends SpiceRequest<Integer>{

	private Context mContext;
	private long mActionId = -1;
	private long mShopId = -1;
	private long mOrderId = -1;
	private long mActionTypeId = -1;

	public TopsalesRequest(Context context,long actionId,long shopId, long orderId, long actionTypeId) {
		super(Integer.class);
		mContext = context;
		mActionId = actionId;
		mShopId = shopId;
		mOrderId = orderId;
		mActionTypeId = actionTypeId;
	}

	@Override
	public Integer loadDataFromNetwork() throws Exception {
		
		// Bitwise OpAsg overlaps keep SKUs assigned to the shop and require the action type to
		// share a bit with the shop; for example shop 6 (110) and SKU 3 (011) give 6 & 3 = 2 > 0.
		// The LEFT JOIN plus "currentCollect._id IS NULL" drops SKUs already collected in this
		// action. The subquery takes MAX(_id) per SKU and shop as the latest collect.
		String query = "SELECT DISTINCT skus._id, historyCollect.ServerId, historyCollect.Price, historyCollect.NbrFacing"+" "+
				 "FROM skus "+" "+
				 "INNER JOIN shops ON shops._id = ? AND shops.OpAsg & skus.OpAsg > 0 "+" "+
				 "INNER JOIN actiontypes ON actiontypes.typeid = ? AND actiontypes.OpAsg & shops.OpAsg > 0 "+" "+
				 "LEFT JOIN skucollects currentCollect ON currentCollect.ShopCollectID = ? AND currentCollect.TargetId = skus._id "+" "+ 
				 "INNER JOIN (SELECT MAX(skucollects._id) AS maxCollect, skucollects.TargetId AS tmptableskuid, skucollects.cid AS tmptableshopid FROM skucollects GROUP BY skucollects.TargetId,skucollects.cid) AS tmptable ON tmptable.tmptableskuid=skus._id AND tmptable.tmptableshopid=? "+" "+
				 "INNER JOIN skucollects historyCollect ON tmptable.maxCollect = historyCollect._id AND historyCollect.TargetId=skus._id "+" "+ 
				 "WHERE skus.ModuleView & ? > 0 AND currentCollect._id IS NULL "+" "+
				 "ORDER BY skus.shortname COLLATE NOCASE";
		
		// Order must match the placeholders: shop, action type, action (current collect), shop
		// again (history), then the ModuleView bit.
		String[] args = new String[]{mShopId+"", mActionTypeId+"",mActionId+"",mShopId+"", "1"}; 
		
		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(mContext);
		
		int nbInsert = 0;
		int count = 0;
		ContentProviderOperation[] opsOOS = null;
		Cursor cursor = sqliteDB.rawQuery(query,args);
		if (cursor.moveToFirst()) {
			nbInsert = cursor.getCount();
			opsOOS = new ContentProviderOperation[nbInsert];
			// Columns common to every insert are set once; only the four per-row columns below are
			// overwritten inside the loop.
			ContentValues values = new ContentValues();
			values.put("SRS", 1);
			values.put("CollectTime",MTUtils.getDateTime());
			values.put("OrderId", mOrderId);
			values.put("cid",mShopId);
			values.put("ShopCollectID",mActionId);
			values.put("Quantity",-1);
			values.put("Promo",-1);
			do{
				// The history collect's server id is stored with an "OOS" prefix.
				values.put("col20","OOS"+cursor.getLong(1));
				values.put("TargetId",cursor.getLong(0));
				values.put("Price", cursor.getString(2));
				values.put("NbrFacing", cursor.getString(3));
				
				AidooLog.i(mContext, "Aidoo", "HCOL.SERVID="+cursor.getLong(1)+" SKUid="+cursor.getLong(0) + " Price="+cursor.getString(2)+ " NBFacing="+cursor.getString(3));
				opsOOS[count] = ContentProviderOperation.newInsert(MTAidoo.SkuCollects.CONTENT_URI).withValues(values).build();
				++count;
			}while (cursor.moveToNext());
		}
		cursor.close();
		
		AidooLog.i(mContext, "Aidoo", "++++++++++ COUNT = "+count+" ++++++++++");
		
		int nb = 0;
		if(opsOOS != null){
			// Trims the array to the number of operations actually built before the batch.
			if(count != nbInsert){
				ContentProviderOperation[] opstemp = new ContentProviderOperation[count];
				for(int i=0;i<count;i++)opstemp[i]=opsOOS[i];
				opsOOS = opstemp;
			}
			
			// applyBatch takes an ArrayList, so the array is wrapped and copied.
			List<ContentProviderOperation> listOps = Arrays.asList(opsOOS);
			ArrayList<ContentProviderOperation> listArrayOps = new ArrayList<ContentProviderOperation>(listOps);
			try {
				ContentProviderResult[] res = mContext.getContentResolver().applyBatch("com.zalvezo.aidoo.db.MTAidoo", listArrayOps);
				nb = res.length;
				if(nb == count){
					AidooLog.i(mContext, "TOPSALES", "INSERT OOS OK");
				}
				else{
					AidooLog.i(mContext, "TOPSALES", "INSERT OOS PAS OK");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return nb;
	}
	
	
}
