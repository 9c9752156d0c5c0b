/*
 * Buffers edited audit values per order and per SKU in one process-wide instance, then writes them
 * into the skucollects table. Callers get the per-order maps through the two getters, which create
 * them on first use, fill values with addValuesToSkuId, and record each SKU's known skucollects
 * row id, -1 when none. saveAllValuesInDb then updates or inserts one row per SKU and remembers
 * new ids, so saving the same SKU again updates instead of inserting.
 */
package com.zalvezo.aidoo.UI.audit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;

import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.MTUtils;

import java.util.HashMap;
import java.util.Map;

public class AuditListDisplaySaver {

    /**
     * Order id to SKU id to the column values waiting to be written for that SKU.
     */
    private Map<Long, Map<Long, ContentValues>> mapOrderSkuIdValues;
    /**
     * Order id to SKU id to its skucollects row id; -1 marks a SKU with no row yet.
     */
    private Map<Long, LongSparseArray<Long>> mapOrdersparseSkuIdSkuCollectId;

    private static AuditListDisplaySaver sInstance = null;

    private AuditListDisplaySaver() {
        mapOrderSkuIdValues = new HashMap<Long, Map<Long, ContentValues>>();
        mapOrdersparseSkuIdSkuCollectId = new HashMap<Long, LongSparseArray<Long>>();
    }

    /**
     * Created on first call and kept in a static field, so buffered values survive across screens
     * for the life of the process.
     */
    public static AuditListDisplaySaver getInstance() {
        if (sInstance == null) {
            sInstance = new AuditListDisplaySaver();
        }
        return sInstance;
    }

    /**
     * Creates and stores an empty map the first time an order is requested, so callers can fill it
     * directly.
     */
    public Map<Long, ContentValues> getMapSkuIdValuesForOrder(long orderId) {
        if (!mapOrderSkuIdValues.containsKey(orderId)) {
            mapOrderSkuIdValues.put(orderId, new HashMap<Long, ContentValues>());
        }

        return mapOrderSkuIdValues.get(orderId);
    }

    public LongSparseArray<Long> getSparseSkuIdSkuCollectIdForOrder(long orderId) {
        if (!mapOrdersparseSkuIdSkuCollectId.containsKey(orderId)) {
            mapOrdersparseSkuIdSkuCollectId.put(orderId, new LongSparseArray<Long>());
        }

        return mapOrdersparseSkuIdSkuCollectId.get(orderId);
    }

    /**
     * Expects both the order's map and a ContentValues for skuId to exist already; the values are
     * merged into that existing object.
     */
    public void addValuesToSkuId(long orderId, long skuId, ContentValues values) {
        ContentValues newValues = mapOrderSkuIdValues.get(orderId).get(skuId);
        newValues.putAll(values);
        mapOrderSkuIdValues.get(orderId).put(skuId, newValues);
    }

    public void addValuesToSkuId(long orderId, long skuId, String key, String value) {
        ContentValues newValues = mapOrderSkuIdValues.get(orderId).get(skuId);
        newValues.put(key, value);
        mapOrderSkuIdValues.get(orderId).put(skuId, newValues);
    }

    public void addValuesToSkuId(long orderId, long skuId, String key, int value) {
        ContentValues newValues = mapOrderSkuIdValues.get(orderId).get(skuId);
        newValues.put(key, value);
        mapOrderSkuIdValues.get(orderId).put(skuId, newValues);
    }

    /**
     * Writes only the SKUs buffered under orderId; other orders in the buffer are left untouched.
     */
    public void saveAllValuesInDb(Context context, long orderId, long cid, long cid_action) {
        if (!mapOrderSkuIdValues.isEmpty()) {
            ContentResolver cr = context.getContentResolver();

            // These four values are shared by every row written in this call; only TargetId and
            // the per-SKU columns change per iteration.
            ContentValues newValues = new ContentValues();
            newValues.put("CollectTime",
                    MTUtils.getDateTime());
            newValues.put("OrderId", orderId);
            newValues.put("cid", cid);
            newValues.put("ShopCollectID",
                    cid_action);

            for (Long skuId: mapOrderSkuIdValues.get(orderId).keySet()) {
                if (skuId != null) {
                    // newValues is reused across SKUs, so col01 to col20 are cleared first;
                    // otherwise a column set for one SKU would carry over into the next SKU's row.
                    newValues = removeAllOtherValues(newValues);
                    newValues.put("TargetId",
                            skuId);
                    newValues.putAll(mapOrderSkuIdValues.get(orderId).get(skuId));
                    // Each buffered SKU needs an entry here; -1 sends it to insert, any other
                    // value updates that row.
                    long skucollect_id = mapOrdersparseSkuIdSkuCollectId.get(orderId).get(skuId);
                    if (skucollect_id != -1) {
                        cr.update(MTAidoo.SkuCollects.CONTENT_URI,
                                newValues, "_id" + "=?",
                                new String[] { "" + skucollect_id });
                        AidooLog.i(context, "AIDOO",
                                "skuCollect updated " + skucollect_id + " / " + newValues.toString());
                    } else {
                        // The inserted row id is read from the last path segment of the returned
                        // URI, for example ".../17" gives 17. It is stored so the next save of
                        // this SKU updates row 17 instead of inserting again.
                        Uri uriIns = cr.insert(MTAidoo.SkuCollects.CONTENT_URI, newValues);
                        skucollect_id = Integer.parseInt(uriIns.getLastPathSegment());
                        mapOrdersparseSkuIdSkuCollectId.get(orderId).put(skuId, skucollect_id);
                        AidooLog.i(context, "AIDOO",
                                "skuCollect created " + skucollect_id + " / " + newValues.toString());
                    }
                }
            }
        }
    }

    /**
     * Only the twenty data columns are removed; CollectTime, OrderId, cid, ShopCollectID and
     * TargetId stay for the next row.
     */
    private ContentValues removeAllOtherValues(ContentValues values) {
        values.remove("col01");
        values.remove("col02");
        values.remove("col03");
        values.remove("col04");
        values.remove("col05");
        values.remove("col06");
        values.remove("col07");
        values.remove("col08");
        values.remove("col09");
        values.remove("col10");
        values.remove("col11");
        values.remove("col12");
        values.remove("col13");
        values.remove("col14");
        values.remove("col15");
        values.remove("col16");
        values.remove("col17");
        values.remove("col18");
        values.remove("col19");
        values.remove("col20");
        return values;
    }

}
