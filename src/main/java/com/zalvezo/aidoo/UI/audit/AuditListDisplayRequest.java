/*
 * Runs a local SQLite query as a RoboSpice request, listing the SKUs and per-section field
 * settings an audit list shows for one field position. The constructor captures every filter
 * value. loadDataFromNetwork opens the database through the provider's handler, builds a two-part
 * UNION query, binds those values and returns the raw cursor as the request result. The first part
 * covers SKUs reached through an assortment linked to the shop, the second SKUs in no assortment;
 * both attach any existing skucollects row for the action and order.
 */
package com.zalvezo.aidoo.UI.audit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvezo.aidoo.db.MTAidooProvider;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Request to get value for displaying All sku items in a ListView
 * result is a Cursor
 */
public class AuditListDisplayRequest extends SpiceRequest<Cursor> {

    /**
     * The context is used only to obtain the database handler; the -1 defaults below are always
     * overwritten by the constructor.
     */
    private Context mContext;
    private long mActionId = -1;
    private long mShopId = -1;
    private long mOrderId = -1;
    private long mAtLineId = -1;
    private long mBrandId = -1;
    private int mPosition = -1;

    /**
     * position is bound to sections.FieldOrder, so it selects which field section's settings come
     * back on each SKU row.
     */
    public AuditListDisplayRequest(Context context, long actionId, long shopId, long orderId, long atLineId, long brandId, int position) {
        super(Cursor.class);
        mContext = context;
        mActionId = actionId;
        mShopId = shopId;
        mOrderId = orderId;
        mAtLineId = atLineId;
        mBrandId = brandId;
        mPosition = position;
    }

    /**
     * Despite the name, nothing is fetched over the network; the result comes from the local
     * database on RoboSpice's worker.
     */
    @Override
    public Cursor loadDataFromNetwork() throws Exception {
        SQLiteDatabase sqliteDatabase = MTAidooProvider.getDBHandler(mContext);

        String skusTN = "skus";
        String shopTN = "shops";
        String assortTN = "assortment";
        String shopAssortTN = "shopassortment";
        String skuAssortTN = "skuassortment";
        String sectionTN = "sections";
        String atlinesTN = "atlines";
        String skuCollectTN = "skucollects";

        // Sections join on a bit test: a section with ModuleOrder 2 needs bit 1<<2 = 4 set in
        // modasg, so modasg 5 matches (5 & 4 = 4) and modasg 3 does not. The LEFT JOIN to
        // skucollects leaves skucollect_id NULL for SKUs not yet collected. In the second part,
        // the left joins to assortment with "assortment._id IS NULL" keep only SKUs in no
        // assortment, and its skucollects join also requires cid to equal the shop id. UNION drops
        // rows that come out identical in both parts, and results sort by SortOrder, then
        // shortname, ignoring case.
        String queryListToDo = "SELECT DISTINCT " + skusTN + "." + "_id"
                + " as _id," + "shortname" + ", " + skusTN + "." + "modasg" + ", " + skusTN + "." + "mandatory" + " as " + "mandatory"
                + ", " + skuCollectTN + "." + "_id" + " as skucollect_id"
                + ", " + "SortOrder" + ", " + "Label" + ", " + "FieldCombo"
                + ", " + "FieldCol" + ", " + "FieldOptional" + ", " + "FieldType"
                + ", " + "FieldMin" + ", " + "FieldMax" + ", " + "FieldMinMaxOptional"
                + ", " + "barcode"

                + " FROM " + skusTN
                + " INNER JOIN " + skuAssortTN + " ON " + skuAssortTN + "." + "SKUId"
                + "= " + skusTN + "." + "_id"
                + " " + "INNER JOIN " + assortTN + " ON " + assortTN + "." + "_id"
                + "= " + skuAssortTN + "." + "AssortId"
                + " " + "INNER JOIN " + shopAssortTN + " ON " + shopAssortTN + "." + "AssortId"
                + "=" + assortTN + "." + "_id"
                + " " + "INNER JOIN " + shopTN + " ON " + shopTN + "." + "_id"
                + "=" + shopAssortTN + "." + "ShopId" + " AND "
                + shopTN + "." + "_id" + "=? "

                + "INNER JOIN " + sectionTN + " ON " + sectionTN + "." + "FieldOrder" + "=? "
                + "AND (1<< " + sectionTN + "." + "ModuleOrder" +
                " & " + skusTN + "." + "modasg" + " ) = 1<< "
                + "ModuleOrder"

                + " " + "INNER JOIN " + atlinesTN + " ON " + atlinesTN + "." + "serverId"
                + " = ? AND " + atlinesTN + "." + "targetid"
                + " = " + sectionTN + "." + "SectionOrdre"

                + " " + "LEFT JOIN " + skuCollectTN + " ON " + skuCollectTN + "."
                + "TargetId" + " = " + skusTN + "." + "_id"
                + " AND " + "ShopCollectID" + " = ? AND " + skuCollectTN
                + "." + "OrderId" + " = ?"

                + " " + "WHERE " + skusTN + "." + "BrandId"
                + "=? AND " + skusTN + "." + "ModuleView"
                + " & ? > 0"

                + " UNION " + "SELECT DISTINCT " + skusTN + "." + "_id"
                + " as _id," + "shortname" + ", " + skusTN + "." +
                "modasg" + ", " + skusTN + "." +
                "mandatory" + " as " + "mandatory"
                + ", " + skuCollectTN + "." + "_id" + " as skucollect_id"
                + ", " + "SortOrder" + ", " + "Label"
                + ", " + "FieldCombo"
                + ", " + "FieldCol" + ", " +
                "FieldOptional" + ", " + "FieldType"
                + ", " + "FieldMin" + ", " +
                "FieldMax" + ", " +
                "FieldMinMaxOptional"
                + ", " + "barcode"

                + " " + "FROM " + skusTN + " INNER JOIN " + sectionTN
                + " ON " + sectionTN + "." + "FieldOrder" + "=? "
                + "AND (1<< " + sectionTN + "." + "ModuleOrder" +
                " & " + skusTN + "." + "modasg" + " ) = 1<< "
                + "ModuleOrder"

                + " " + "INNER JOIN " + atlinesTN + " ON " + atlinesTN + "." + "serverId"
                + " = ? AND " + atlinesTN + "." + "targetid"
                + " = " + sectionTN + "." + "SectionOrdre"

                + " " + "LEFT JOIN " + skuCollectTN + " ON " + skuCollectTN + "."
                + "TargetId" + " = " + skusTN + "." + "_id"
                + " AND " + "cid" + " = ? AND "
                + "ShopCollectID" + " = ? AND " + skuCollectTN
                + "." + "OrderId" + " = ?"

                + " " + "LEFT JOIN " + skuAssortTN + " ON " + skuAssortTN + "." + "SKUId"
                + "= " + skusTN + "." + "_id"
                + " " + "LEFT JOIN " + assortTN + " ON " + assortTN + "." + "_id"
                + "= " + skuAssortTN + "." + "AssortId"
                + " " + "WHERE " + skusTN + "." + "BrandId"
                + "=? AND " + skusTN + "." + "ModuleView" + " & ? > 0"
                + " AND " + assortTN + "." + "_id" + " IS NULL"

                + " ORDER BY " + "SortOrder" + " COLLATE NOCASE,"
                + "shortname" + " COLLATE NOCASE";

        // Fourteen values for fourteen placeholders, in text order. Part one takes shop, position,
        // atline, action, order, brand, mask. Part two takes position, atline, shop for cid,
        // action, order, brand, mask. Reordering a join means reordering this array.
        String[] selectionArgs = {
                mShopId + "", mPosition + "",
                mAtLineId + "",
                mActionId + "", mOrderId + "",
                mBrandId + "", "1",
                mPosition + "", mAtLineId + "",
                mShopId + "", mActionId + "",
                mOrderId + "", mBrandId + "", "1" };

        // The cursor is returned open; closing it is left to whoever receives the request result.
        return sqliteDatabase.rawQuery(queryListToDo, selectionArgs);
    }
}
