/*
 * Counts, with raw SQL on the database handle from MTAidooProvider, how many SKUs a shop can see
 * for an action-type line (optionally one family, optionally only mandatory ones) and how many SKU
 * collects a shop's action holds. Each method picks one of three query shapes. The Topsales
 * configuration matches operation bitmasks (OpAsg) and action types. When the assortment table has
 * rows, the link tables are used and a with-assortment count is added to a without-assortment
 * count. Otherwise the assortAsgBin bitmasks are compared. Visible-SKU counts also require the SKU
 * to be assigned to a section targeted by the line and to have bit 0 of ModuleView set, and every
 * mandatory count is 0 under Topsales.
 */
package com.zalvezo.aidoo.business;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;

/**
 * A wrapper manager for counting queries in the DB
 *
 */
public class AuditManager {

	/**
	 * Private so the class is never instantiated; every member is static and takes the Context it
	 * needs.
	 */
	private AuditManager() {
	}

	/**
	 * Get the number of SKUs that can be seen in (shop x partner x action type x
	 * family)
	 * 
	 * @param context
	 * @param shopId
	 * @param actionType
	 *            The action type the SKUs are counted for
	 * @param atLineId
	 * @param familyServerId
	 * @return the number of SKUs
	 */
	public static int getNumberOfSkusForFamily(Context context, long shopId, long actionType, long atLineId, long familyServerId) {
		// Stays 0 if the count cursor has no first row.
		int nbSkus = 0;
		Cursor cursorSKU = null;
		String SKUsTN = "skus";
		String actiontypesTN = "actiontypes";
		String shopsTN = "shops";
		String atlinesTN = "atlines";
		String sectionsTN = "sections";
		String assortmentTN = "assortment";
		String shopassortmentTN = "shopassortment";
		String skuassortmentTN = "skuassortment";
		// The methods close only the cursors they open; this handle is never closed here.
		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
		String queryAuditSKU;

		// Topsales matches families on skus.Family and uses actionType; the other branches match
		// familyServerId against skus.BrandId and use atLineId instead.
		if (ConfigManager.isTopsales(context)) {
			queryAuditSKU = "SELECT COUNT(*) FROM "
					+ SKUsTN
					+ " "
					+ "INNER JOIN "
					+ shopsTN
					+ " ON "
					+ shopsTN
					+ "."
					+ "_id"
					+ " = ? AND "
					+ shopsTN
					+ "."
					+ "OpAsg"
					+ " & "
					+ SKUsTN
					+ "."
					+ "OpAsg"
					+ " > 0 AND "
					+ SKUsTN
					+ "." + "ModuleView" + " & ? > 0 " + "INNER JOIN " + actiontypesTN + " ON " + actiontypesTN + "." + "typeid" + " = ? AND " + actiontypesTN + "."
					+ "OpAsg" + " & " + shopsTN + "." + "OpAsg" + " > 0 WHERE " + SKUsTN + "." + "Family" + "= ?";

			// Arguments bind by position: shop id, the ModuleView mask "1", action type, family.
			// rawQuery binds them as text, and SQLite's & converts "1" to the integer 1, so only
			// bit 0 of ModuleView is tested.
			cursorSKU = sqliteDB.rawQuery(queryAuditSKU, new String[] { shopId + "", "1", actionType + "", familyServerId + "" });

		} else {

			// This runs a content query on every call, so the choice of branch follows whether
			// assortment rows exist at that moment.
			if (isUsingNewShopAssortment(context)) {

				// count for SKUs WITH an assortment
				queryAuditSKU = "SELECT COUNT(DISTINCT " + SKUsTN + "." + "_id" + ") " + "FROM " + SKUsTN + " " + "INNER JOIN " + skuassortmentTN + " ON " + skuassortmentTN + "."
						+ "SKUId" + "= " + SKUsTN + "." + "_id" + " " + "INNER JOIN " + assortmentTN + " ON " + assortmentTN + "." + "_id" + "= "
						+ skuassortmentTN + "." + "AssortId" + " " + "INNER JOIN " + shopassortmentTN + " ON " + shopassortmentTN + "." + "AssortId" + "="
						+ assortmentTN + "." + "_id" + " " + "INNER JOIN " + shopsTN + " ON " + shopsTN + "." + "_id" + "=" + shopassortmentTN + "."
						+ "ShopId" + " AND " + shopsTN + "." + "_id" + "=? " + "INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + "." + "ModuleOrder" + " & "
						+ SKUsTN + "." + "modasg" + " ) = 1<< " + "ModuleOrder" + " " + "INNER JOIN " + atlinesTN + " ON " + atlinesTN + "." + "serverId"
						+ " = ? AND " + atlinesTN + "." + "targetid" + " = " + sectionsTN + "." + "SectionOrdre" + " " + "WHERE " + SKUsTN + "." + "BrandId" + "= ? AND "
						+ SKUsTN + "." + "ModuleView" + " & ? > 0 ";
				// A SKU counts here when one of its skuassortment rows leads through assortment
				// and shopassortment to this shop. The sections join keeps SKUs whose modasg has
				// the bit at the section's ModuleOrder: SQLite gives << and & equal precedence
				// left to right, so with ModuleOrder 2 the test is (4 & modasg) = 4, true for
				// modasg 6 and false for 3. The section must be the atlines target of atLineId.
				// DISTINCT stops a SKU in several assortments or sections from counting twice.
				cursorSKU = sqliteDB.rawQuery(queryAuditSKU, new String[] { shopId + "", atLineId + "", familyServerId + "", "1" });
				// Defaults to 0 when the cursor has no first row.
				int skuCountWithAssortment = 0;
				if (cursorSKU.moveToFirst()) {
					skuCountWithAssortment = cursorSKU.getInt(0);
				}
				// Closed before the variable is reused for the second query.
				cursorSKU.close();

				// count for SKUs WITHOUT an assortment
				queryAuditSKU = "SELECT COUNT(DISTINCT " + SKUsTN + "." + "_id" + ") " + "FROM " + SKUsTN + " " + "INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + "."
						+ "ModuleOrder" + " & " + SKUsTN + "." + "modasg" + " ) = 1<< " + "ModuleOrder" + " " + "INNER JOIN " + atlinesTN + " ON " + atlinesTN
						+ "." + "serverId" + " = ? AND " + atlinesTN + "." + "targetid" + " = " + sectionsTN + "." + "SectionOrdre" + " " + "LEFT JOIN " + skuassortmentTN
						+ " ON " + skuassortmentTN + "." + "SKUId" + "= " + SKUsTN + "." + "_id" + " " + "WHERE " + SKUsTN + "." + "BrandId" + "= ? AND " + SKUsTN + "."
						+ "ModuleView" + " & ? > 0 AND " + skuassortmentTN + "." + "SKUId" + " IS NULL";
				// The LEFT JOIN with IS NULL keeps only SKUs with no skuassortment row at all.
				// There is no shop join, so shopId is not bound, and the arguments are line id,
				// family, ModuleView mask.
				cursorSKU = sqliteDB.rawQuery(queryAuditSKU, new String[] { atLineId + "", familyServerId + "", "1" });
				int skuCountWithoutAssortment = 0;
				if (cursorSKU.moveToFirst()) {
					skuCountWithoutAssortment = cursorSKU.getInt(0);
				}
				cursorSKU.close();

				// The two sets cannot overlap because one needs a skuassortment row and the other
				// needs none, so the sum counts each SKU once, for example 7 linked plus 3
				// unlinked gives 10. The early return also skips the shared tail, which would
				// otherwise read the cursor closed above.
				return skuCountWithAssortment + skuCountWithoutAssortment;
			} else {
				// The shop matches when (skus.assortAsgBin & shops.assortAsgBin) > 0, since &
				// binds tighter than >, or when both columns hold the empty string. For example, a
				// SKU mask 5 and shop mask 4 give 4 and match, while shop mask 2 gives 0 and does
				// not. The sections and atlines joins are the same as in the assortment-table
				// branch.
				queryAuditSKU = "SELECT COUNT(DISTINCT " + SKUsTN + "." + "_id" + ") " + "FROM " + SKUsTN + " " + "INNER JOIN " + shopsTN + " ON " + shopsTN + "." + "_id" + " = ? AND (("
						+ SKUsTN + "." + "assortAsgBin" + " & " + shopsTN + "." + "assortAsgBin" + " > 0) " + "OR ( " + SKUsTN + "." + "assortAsgBin" + "='' AND " + shopsTN
						+ "." + "assortAsgBin" + " = ''))" + " " + "INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + "." + "ModuleOrder" + " & " + SKUsTN + "."
						+ "modasg" + " ) = 1<< " + "ModuleOrder" + " " + "INNER JOIN " + atlinesTN + " ON " + atlinesTN + "." + "serverId" + " = ? AND "
						+ atlinesTN + "." + "targetid" + " = " + sectionsTN + "." + "SectionOrdre" + " " + "WHERE " + SKUsTN + "." + "BrandId" + "= ? AND " + SKUsTN + "."
						+ "ModuleView" + " & ? > 0 ";
				// Arguments bind by position: shop id, line id, family (matched on BrandId),
				// ModuleView mask.
				cursorSKU = sqliteDB.rawQuery(queryAuditSKU, new String[] { shopId + "", atLineId + "", familyServerId + "", "1" });
			}
		}
		// Reached only by the Topsales and assortAsgBin branches, each of which leaves one open
		// single-row cursor.
		if (cursorSKU.moveToFirst()) {
			nbSkus = cursorSKU.getInt(0);
		}
		cursorSKU.close();

		return nbSkus;
	}

	/**
	 * Get the number of mandatory SKUs that can be seen in (shop x partner x
	 * action type x family)
	 * 
	 * @param context
	 * @param shopId
	 * @param atLineId
	 * @param familyServerId
	 * @return the number of mandatory SKUs, 0 for Topsales
	 */
	public static int getNumberOfSkusMandatoryForFamily(Context context, long shopId, long atLineId, long familyServerId) {
		int nbSkus = 0;
		Cursor cursorSKUMandatory = null;

		// Leaves nbSkus at 0 and opens no database handle or cursor.
		if (ConfigManager.isTopsales(context)) {
			// Topsales counts no mandatory SKUs
		} else {
			SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
			String SKUsTN = "skus";
			String shopsTN = "shops";
			String atlinesTN = "atlines";
			String sectionsTN = "sections";
			String queryMandatory;
			// Uses the same three-way choice as the total count, but mandatory is also required to
			// equal the bound "1".
			if (isUsingNewShopAssortment(context)) {

				String assortmentTN = "assortment";
				String shopassortmentTN = "shopassortment";
				String skuassortmentTN = "skuassortment";
				// count for SKUs WITH an assortment
				queryMandatory = "SELECT COUNT(DISTINCT " + SKUsTN + "." + "_id" + ") " + "FROM " + SKUsTN + " " + "INNER JOIN " + skuassortmentTN + " ON " + skuassortmentTN + "."
						+ "SKUId" + "= " + SKUsTN + "." + "_id" + " " + "INNER JOIN " + assortmentTN + " ON " + assortmentTN + "." + "_id" + "= " + skuassortmentTN
						+ "." + "AssortId" + " " + "INNER JOIN " + shopassortmentTN + " ON " + shopassortmentTN + "." + "AssortId" + "=" + assortmentTN + "."
						+ "_id" + " " + "INNER JOIN " + shopsTN + " ON " + shopsTN + "." + "_id" + "=" + shopassortmentTN + "." + "ShopId" + " AND " + shopsTN
						+ "." + "_id" + "=? " + "INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + "." + "ModuleOrder" + " & " + SKUsTN + "." + "modasg"
						+ " ) = 1<< " + "ModuleOrder" + " " + "INNER JOIN " + atlinesTN + " ON " + atlinesTN + "." + "serverId" + " = ? AND " + atlinesTN + "." + "targetid"
						+ " = " + sectionsTN + "." + "SectionOrdre" + " " + "WHERE " + SKUsTN + "." + "BrandId" + "= ? AND " + SKUsTN + "." + "mandatory" + " = ? AND " + SKUsTN
						+ "." + "ModuleView" + " & ? > 0 ";

				// Arguments bind by position: shop, line id, family, mandatory flag, ModuleView
				// mask. Swapping the two "1" values would change nothing, but the other three must
				// stay in this order.
				cursorSKUMandatory = sqliteDB.rawQuery(queryMandatory, new String[] { shopId + "", atLineId + "", familyServerId + "", "1", "1" });

				int skuMandatoryCountWithAssortment = 0;
				if (cursorSKUMandatory.moveToFirst()) {
					skuMandatoryCountWithAssortment = cursorSKUMandatory.getInt(0);
				}
				cursorSKUMandatory.close();

				// count for SKUs WITHOUT an assortment
				queryMandatory = "SELECT COUNT(DISTINCT " + SKUsTN + "." + "_id" + ") " + "FROM " + SKUsTN + " " + "INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + "." + "ModuleOrder"
						+ " & " + SKUsTN + "." + "modasg" + " ) = 1<< " + "ModuleOrder" + " " + "INNER JOIN " + atlinesTN + " ON " + atlinesTN + "." + "serverId"
						+ " = ? AND " + atlinesTN + "." + "targetid" + " = " + sectionsTN + "." + "SectionOrdre" + " " + "LEFT JOIN " + skuassortmentTN + " ON " + skuassortmentTN + "."
						+ "SKUId" + "= " + SKUsTN + "." + "_id" + " " + "WHERE " + SKUsTN + "." + "BrandId" + "= ? AND " + SKUsTN + "." + "mandatory" + " = ? AND " + SKUsTN + "."
						+ "ModuleView" + " & ? > 0 AND " + skuassortmentTN + "." + "SKUId" + " IS NULL";

				// SKUs without a skuassortment row are not joined to any shop, so shopId is absent
				// and the arguments are line id, family, mandatory flag, mask.
				cursorSKUMandatory = sqliteDB.rawQuery(queryMandatory, new String[] { atLineId + "", familyServerId + "", "1", "1" });

				int skuMandatoryCountWithoutAssortment = 0;
				if (cursorSKUMandatory.moveToFirst()) {
					skuMandatoryCountWithoutAssortment = cursorSKUMandatory.getInt(0);
				}

				cursorSKUMandatory.close();
				// The two sets are disjoint because one needs a skuassortment row and the other
				// needs none, so their sum counts each mandatory SKU once.
				nbSkus = skuMandatoryCountWithAssortment + skuMandatoryCountWithoutAssortment;
			} else {
				// Uses the same assortAsgBin overlap-or-both-empty shop test and the same section
				// bit test as the total count, plus mandatory = "1".
				queryMandatory = "SELECT COUNT(DISTINCT " + SKUsTN + "." + "_id" + ") " + "FROM " + SKUsTN + " " + "INNER JOIN " + shopsTN + " ON " + shopsTN + "." + "_id" + " = ? AND (("
						+ SKUsTN + "." + "assortAsgBin" + " & " + shopsTN + "." + "assortAsgBin" + " > 0) " + "OR ( " + SKUsTN + "." + "assortAsgBin" + "='' AND " + shopsTN
						+ "." + "assortAsgBin" + " = ''))" + " " + "INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + "." + "ModuleOrder" + " & " + SKUsTN + "."
						+ "modasg" + " ) = 1<< " + "ModuleOrder" + " " + "INNER JOIN " + atlinesTN + " ON " + atlinesTN + "." + "serverId" + " = ? AND " + atlinesTN
						+ "." + "targetid" + " = " + sectionsTN + "." + "SectionOrdre" + " " + "WHERE " + SKUsTN + "." + "BrandId" + "= ? AND " + SKUsTN + "." + "mandatory"
						+ " = ? AND " + SKUsTN + "." + "ModuleView" + " & ? > 0 ";

				// Arguments bind by position: shop, line id, family, mandatory flag, ModuleView
				// mask.
				cursorSKUMandatory = sqliteDB.rawQuery(queryMandatory, new String[] { shopId + "", atLineId + "", familyServerId + "", "1", "1" });

				if (cursorSKUMandatory.moveToFirst()) {
					nbSkus = cursorSKUMandatory.getInt(0);
				}
				cursorSKUMandatory.close();
			}
		}
		return nbSkus;
	}

	/**
	 * Get the number of mandatory SKUs that can be seen in (shop x partner x
	 * action type), all families together
	 * 
	 * @param context
	 * @param shopId
	 * @param atLineId
	 * @return the number of mandatory SKUs, 0 for Topsales
	 */
	public static int getNumberOfSkusMandatory(Context context, long shopId, long atLineId) {
		int nbSkus = 0;
		Cursor cursorSKUMandatory = null;

		// Leaves nbSkus at 0 without touching the database.
		if (ConfigManager.isTopsales(context)) {
			// Topsales counts no mandatory SKUs
		} else {
			SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
			String SKUsTN = "skus";
			String shopsTN = "shops";
			String atlinesTN = "atlines";
			String sectionsTN = "sections";
			String queryMandatory;
			// Works like the family variant, but without the BrandId filter, so every family is
			// counted for the shop and line.
			if (isUsingNewShopAssortment(context)) {

				String assortmentTN = "assortment";
				String shopassortmentTN = "shopassortment";
				String skuassortmentTN = "skuassortment";

				// count for SKUs WITH an assortment
				queryMandatory = "SELECT COUNT(DISTINCT " + SKUsTN + "." + "_id" + ") " + "FROM " + SKUsTN + " " + "INNER JOIN " + skuassortmentTN + " ON " + skuassortmentTN + "."
						+ "SKUId" + "= " + SKUsTN + "." + "_id" + " " + "INNER JOIN " + assortmentTN + " ON " + assortmentTN + "." + "_id" + "= " + skuassortmentTN
						+ "." + "AssortId" + " " + "INNER JOIN " + shopassortmentTN + " ON " + shopassortmentTN + "." + "AssortId" + "=" + assortmentTN + "."
						+ "_id" + " " + "INNER JOIN " + shopsTN + " ON " + shopsTN + "." + "_id" + "=" + shopassortmentTN + "." + "ShopId" + " AND " + shopsTN
						+ "." + "_id" + "=? " + "INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + "." + "ModuleOrder" + " & " + SKUsTN + "." + "modasg"
						+ " ) = 1<< " + "ModuleOrder" + " " + "INNER JOIN " + atlinesTN + " ON " + atlinesTN + "." + "serverId" + " = ? AND " + atlinesTN + "." + "targetid"
						+ " = " + sectionsTN + "." + "SectionOrdre" + " " + "WHERE " + SKUsTN + "." + "mandatory" + " = ? AND " + SKUsTN + "." + "ModuleView" + " & ? > 0 ";

				// Arguments bind by position: shop, line id, mandatory flag, ModuleView mask.
				cursorSKUMandatory = sqliteDB.rawQuery(queryMandatory, new String[] { shopId + "", atLineId + "", "1", "1" });

				int skuMandatoryCountWithAssortment = 0;
				if (cursorSKUMandatory.moveToFirst()) {
					skuMandatoryCountWithAssortment = cursorSKUMandatory.getInt(0);
				}
				cursorSKUMandatory.close();

				// count for SKUs WITHOUT an assortment
				queryMandatory = "SELECT COUNT(DISTINCT " + SKUsTN + "." + "_id" + ") " + "FROM " + SKUsTN + " " + "INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + "." + "ModuleOrder"
						+ " & " + SKUsTN + "." + "modasg" + " ) = 1<< " + "ModuleOrder" + " " + "INNER JOIN " + atlinesTN + " ON " + atlinesTN + "." + "serverId"
						+ " = ? AND " + atlinesTN + "." + "targetid" + " = " + sectionsTN + "." + "SectionOrdre" + " " + "LEFT JOIN " + skuassortmentTN + " ON " + skuassortmentTN + "."
						+ "SKUId" + "= " + SKUsTN + "." + "_id" + " " + "WHERE " + SKUsTN + "." + "mandatory" + " = ? AND " + SKUsTN + "." + "ModuleView" + " & ? > 0 AND "
						+ skuassortmentTN + "." + "SKUId" + " IS NULL";

				// No shop or family filter applies to SKUs without an assortment, so only the line
				// id and the two "1" flags are bound.
				cursorSKUMandatory = sqliteDB.rawQuery(queryMandatory, new String[] { atLineId + "", "1", "1" });

				int skuMandatoryCountWithoutAssortment = 0;
				if (cursorSKUMandatory.moveToFirst()) {
					skuMandatoryCountWithoutAssortment = cursorSKUMandatory.getInt(0);
				}

				cursorSKUMandatory.close();
				// Linked and unlinked SKUs are disjoint sets, so their sum counts each SKU once.
				nbSkus = skuMandatoryCountWithAssortment + skuMandatoryCountWithoutAssortment;
			} else {
				// A shop matches by assortAsgBin overlap or both empty. The SKU must have the bit
				// of a section targeted by atLineId and must be mandatory with ModuleView bit 0
				// set.
				queryMandatory = "SELECT COUNT(DISTINCT " + SKUsTN + "." + "_id" + ") " + "FROM " + SKUsTN + " " + "INNER JOIN " + shopsTN + " ON " + shopsTN + "." + "_id" + " = ? AND (("
						+ SKUsTN + "." + "assortAsgBin" + " & " + shopsTN + "." + "assortAsgBin" + " > 0) " + "OR ( " + SKUsTN + "." + "assortAsgBin" + "='' AND " + shopsTN
						+ "." + "assortAsgBin" + " = ''))" + " " + "INNER JOIN " + sectionsTN + " ON " + "(1<< " + sectionsTN + "." + "ModuleOrder" + " & " + SKUsTN + "."
						+ "modasg" + " ) = 1<< " + "ModuleOrder" + " " + "INNER JOIN " + atlinesTN + " ON " + atlinesTN + "." + "serverId" + " = ? AND " + atlinesTN
						+ "." + "targetid" + " = " + sectionsTN + "." + "SectionOrdre" + " " + "WHERE " + SKUsTN + "." + "mandatory" + " = ? AND " + SKUsTN + "." + "ModuleView"
						+ " & ? > 0 ";

				// Arguments bind by position: shop, line id, mandatory flag, ModuleView mask.
				cursorSKUMandatory = sqliteDB.rawQuery(queryMandatory, new String[] { shopId + "", atLineId + "", "1", "1" });

				if (cursorSKUMandatory.moveToFirst()) {
					nbSkus = cursorSKUMandatory.getInt(0);
				}
				cursorSKUMandatory.close();
			}
		}
		return nbSkus;
	}

	/**
	 * Get the number of SKUs collected in (shop x partner x action type x
	 * family)
	 * 
	 * @param context
	 * @param shopId
	 * @param actionType
	 * @param familyServerId
	 * @param actionId
	 * @param orderId
	 * @return the number of collected SKUs
	 */
	public static int getNumberOfSkusCollectedForAction(Context context, long shopId, long actionType, long familyServerId, long actionId, long orderId) {
		int nbSkus = 0;
		Cursor cursorSKUCollect = null;

		String SKUsTN = "skus";
		String actiontypesTN = "actiontypes";
		String shopsTN = "shops";
		String SKUCollectsTN = "skucollects";
		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
		String queryCollect;
		// Collect rows are tied to the shop through the unqualified cid column and to the action
		// through ShopCollectID. The Topsales query binds no orderId.
		if (ConfigManager.isTopsales(context)) {

			// The collected SKU's Family must equal the family. The shop row and the action type
			// row must share an OpAsg bit, as in the visible count. COUNT(*) counts joined rows,
			// not distinct collects.
			queryCollect = "SELECT COUNT(*) FROM "
					+ SKUCollectsTN
					+ " "
					+ "INNER JOIN "
					+ SKUsTN
					+ " ON "
					+ SKUCollectsTN
					+ "."
					+ "TargetId"
					+ " = "
					+ SKUsTN
					+ "."
					+ "_id"
					+ " AND "
					+ SKUsTN
					+ "."
					+ "Family"
					+ " = ? "
					+ "INNER JOIN "
					+ shopsTN
					+ " ON "
					+ shopsTN
					+ "."
					+ "_id"
					+ " = ? AND "
					+ shopsTN
					+ "."
					+ "OpAsg"
					+ " & "
					+ SKUsTN
					+ "."
					+ "OpAsg"
					+ " > 0 "
					+ "INNER JOIN "
					+ actiontypesTN
					+ " ON "
					+ actiontypesTN
					+ "."
					+ "typeid"
					+ " = ? AND "
					+ actiontypesTN
					+ "."
					+ "OpAsg"
					+ " & "
					+ shopsTN
					+ "."
					+ "OpAsg"
					+ " > 0 "
					+ "WHERE "
					+ "cid"
					+ " = ? AND "
					+ "ShopCollectID" + " = ?";

			// shopId is bound twice, first for shops._id and then for cid. The order is family,
			// shop, action type, shop, action id.
			cursorSKUCollect = sqliteDB.rawQuery(queryCollect, new String[] { familyServerId + "", shopId + "", actionType + "", shopId + "", actionId + "" });
		} else {
			// Collected counts in the non-Topsales branches have no sections or atlines joins;
			// they filter by shop, action, order and assortment only.
			if (isUsingNewShopAssortment(context)) {

				// count for SKUs List WITH an assortment
				String assortmentTN = "assortment";
				String shopassortmentTN = "shopassortment";
				String skuassortmentTN = "skuassortment";
				// A collect counts when its SKU, of the given BrandId, reaches this shop through
				// skuassortment, assortment and shopassortment. DISTINCT on skucollects._id keeps
				// a SKU in several assortments from counting its collect more than once.
				queryCollect = "SELECT COUNT(DISTINCT " + SKUCollectsTN + "." + "_id" + ") FROM " + SKUCollectsTN + " INNER JOIN " + SKUsTN + " ON " + SKUCollectsTN + "." + "TargetId"
						+ " = " + SKUsTN + "." + "_id" + " AND " + SKUsTN + "." + "BrandId" + " = ? " + " " + "INNER JOIN " + skuassortmentTN + " ON " + skuassortmentTN + "." + "SKUId"
						+ "= " + SKUsTN + "." + "_id" + " " + "INNER JOIN " + assortmentTN + " ON " + assortmentTN + "." + "_id" + "= " + skuassortmentTN + "."
						+ "AssortId" + " " + "INNER JOIN " + shopassortmentTN + " ON " + shopassortmentTN + "." + "AssortId" + "=" + assortmentTN + "."
						+ "_id" + " " + "INNER JOIN " + shopsTN + " ON " + shopsTN + "." + "_id" + "=" + shopassortmentTN + "." + "ShopId" + " AND " + shopsTN
						+ "." + "_id" + "=? " + "WHERE " + "cid" + " = ? AND " + "ShopCollectID" + " = ? AND " + SKUCollectsTN + "." + "OrderId" + " = ? ";

				// Arguments bind by position: family, shop (shops._id), shop (cid), action id,
				// order id.
				cursorSKUCollect = sqliteDB.rawQuery(queryCollect, new String[] { familyServerId + "", shopId + "", shopId + "", actionId + "", orderId + "" });

				int skuCollectCountWithAssortment = 0;
				if (cursorSKUCollect.moveToFirst()) {
					skuCollectCountWithAssortment = cursorSKUCollect.getInt(0);
				}
				cursorSKUCollect.close();

				// count for SKUs List WITHOUT an assortment
				queryCollect = "SELECT COUNT(DISTINCT " + SKUCollectsTN + "." + "_id" + ") " + "FROM " + SKUCollectsTN + " INNER JOIN " + SKUsTN + " ON " + SKUCollectsTN + "."
						+ "TargetId" + " = " + SKUsTN + "." + "_id" + " AND " + SKUsTN + "." + "BrandId" + " = ? " + " " + "LEFT JOIN " + skuassortmentTN + " ON " + skuassortmentTN + "."
						+ "SKUId" + "= " + SKUsTN + "." + "_id" + " " + "LEFT JOIN " + assortmentTN + " ON " + assortmentTN + "." + "_id" + "= " + skuassortmentTN + "."
						+ "AssortId" + " " + "WHERE " + "cid" + " = ? AND " + "ShopCollectID" + " = ? AND " + SKUCollectsTN + "." + "OrderId" + " = ? AND "
						+ assortmentTN + "." + "_id" + " IS NULL";
				// A collect passes when a joined row has no assortment, that is when its SKU has
				// no skuassortment row or has one whose AssortId matches no assortment row. There
				// is no shop join here, so shopId is bound only for cid.
				cursorSKUCollect = sqliteDB.rawQuery(queryCollect, new String[] { familyServerId + "", shopId + "", actionId + "", orderId + "" });

				int skuCollectCountWithoutAssortment = 0;
				if (cursorSKUCollect.moveToFirst()) {
					skuCollectCountWithoutAssortment = cursorSKUCollect.getInt(0);
				}
				cursorSKUCollect.close();

				// Returns before the shared tail, which would otherwise read the cursor closed
				// above.
				return skuCollectCountWithAssortment + skuCollectCountWithoutAssortment;

			} else {
				// The collected SKU must belong to the family (BrandId) and overlap the shop's
				// assortAsgBin, or both masks must be empty. The collect must match cid,
				// ShopCollectID and OrderId.
				queryCollect = "SELECT COUNT(DISTINCT " + SKUCollectsTN + "." + "_id" + ") " + "FROM " + SKUCollectsTN + " INNER JOIN " + SKUsTN + " ON " + SKUCollectsTN + "."
						+ "TargetId" + " = " + SKUsTN + "." + "_id" + " AND " + SKUsTN + "." + "BrandId" + " = ? " + " " + "INNER JOIN " + shopsTN + " ON " + shopsTN + "." + "_id"
						+ " = ? AND ((" + SKUsTN + "." + "assortAsgBin" + " & " + shopsTN + "." + "assortAsgBin" + " > 0) OR ( " + SKUsTN + "." + "assortAsgBin" + "='' AND "
						+ shopsTN + "." + "assortAsgBin" + " = ''))" + " " + "WHERE " + "cid" + " = ? AND " + "ShopCollectID" + " = ? AND " + SKUCollectsTN + "."
						+ "OrderId" + " = ? ";
				// Same binding order as the assortment-table query: family, shop, shop, action,
				// order.
				cursorSKUCollect = sqliteDB.rawQuery(queryCollect, new String[] { familyServerId + "", shopId + "", shopId + "", actionId + "", orderId + "" });
			}
		}

		if (cursorSKUCollect.moveToFirst()) {
			nbSkus = cursorSKUCollect.getInt(0);
		}
		cursorSKUCollect.close();

		return nbSkus;
	}

	/**
	 * Get the number of SKUs collected in (shop x partner x action type), all
	 * families together
	 * 
	 * @param context
	 * @param shopId
	 * @param actionType
	 * @param actionId
	 * @param orderId
	 * @return the number of collected SKUs
	 */
	public static int getNumberOfSkusCollectedForAction(Context context, long shopId, long actionType, long actionId, long orderId) {
		int nbSkus = 0;
		Cursor cursorSKUCollect = null;

		String SKUsTN = "skus";
		String actiontypesTN = "actiontypes";
		String shopsTN = "shops";
		String SKUCollectsTN = "skucollects";
		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
		String queryCollect;
		if (ConfigManager.isTopsales(context)) {
			// Same as the family overload's Topsales query without the Family condition: shop and
			// action type must share OpAsg bits with the SKU, and collects are matched by cid and
			// ShopCollectID.
			queryCollect = "SELECT COUNT(*) FROM "
					+ SKUCollectsTN
					+ " "
					+ "INNER JOIN "
					+ SKUsTN
					+ " ON "
					+ SKUCollectsTN
					+ "."
					+ "TargetId"
					+ " = "
					+ SKUsTN
					+ "."
					+ "_id"
					+ " "
					+ "INNER JOIN "
					+ shopsTN
					+ " ON "
					+ shopsTN
					+ "."
					+ "_id"
					+ " = ? AND "
					+ shopsTN
					+ "."
					+ "OpAsg"
					+ " & "
					+ SKUsTN
					+ "."
					+ "OpAsg"
					+ " > 0 "
					+ "INNER JOIN "
					+ actiontypesTN
					+ " ON "
					+ actiontypesTN
					+ "."
					+ "typeid"
					+ " = ? AND "
					+ actiontypesTN
					+ "."
					+ "OpAsg"
					+ " & "
					+ shopsTN
					+ "."
					+ "OpAsg"
					+ " > 0 " + "WHERE " + "cid" + " = ? AND " + "ShopCollectID" + " = ?";

			// Shop is bound twice, once for shops._id and once for cid, with the action type in
			// between.
			cursorSKUCollect = sqliteDB.rawQuery(queryCollect, new String[] { shopId + "", actionType + "", shopId + "", actionId + "" });

		} else {

			if (isUsingNewShopAssortment(context)) {

				// count for SKUs List WITH an assortment
				String assortmentTN = "assortment";
				String shopassortmentTN = "shopassortment";
				String skuassortmentTN = "skuassortment";
				// A collect counts when its SKU reaches this shop through the assortment link
				// tables, with any family. DISTINCT on the collect id stops one collect from
				// counting once per assortment.
				queryCollect = "SELECT COUNT(DISTINCT " + SKUCollectsTN + "." + "_id" + ") FROM " + SKUCollectsTN + " INNER JOIN " + SKUsTN + " ON " + SKUCollectsTN + "." + "TargetId"
						+ " = " + SKUsTN + "." + "_id" + " " + "INNER JOIN " + skuassortmentTN + " ON " + skuassortmentTN + "." + "SKUId" + "= " + SKUsTN + "." + "_id" + " "
						+ "INNER JOIN " + assortmentTN + " ON " + assortmentTN + "." + "_id" + "= " + skuassortmentTN + "." + "AssortId" + " " + "INNER JOIN "
						+ shopassortmentTN + " ON " + shopassortmentTN + "." + "AssortId" + "=" + assortmentTN + "." + "_id" + " " + "INNER JOIN " + shopsTN
						+ " ON " + shopsTN + "." + "_id" + "=" + shopassortmentTN + "." + "ShopId" + " AND " + shopsTN + "." + "_id" + "=? " + "WHERE " + "cid"
						+ " = ? AND " + "ShopCollectID" + " = ? AND " + SKUCollectsTN + "." + "OrderId" + " = ? ";

				// Arguments bind by position: shop for shops._id, shop for cid, action id, order
				// id.
				cursorSKUCollect = sqliteDB.rawQuery(queryCollect, new String[] { shopId + "", shopId + "", actionId + "", orderId + "" });

				int skuCollectCountWithAssortment = 0;
				if (cursorSKUCollect.moveToFirst()) {
					skuCollectCountWithAssortment = cursorSKUCollect.getInt(0);
				}
				cursorSKUCollect.close();

				// count for SKUs List WITHOUT an assortment
				queryCollect = "SELECT COUNT(DISTINCT " + SKUCollectsTN + "." + "_id" + ") " + "FROM " + SKUCollectsTN + " " + "INNER JOIN " + SKUsTN + " ON " + SKUCollectsTN + "."
						+ "TargetId" + " = " + SKUsTN + "." + "_id" + " " + "LEFT JOIN " + skuassortmentTN + " ON " + skuassortmentTN + "." + "SKUId" + "= " + SKUsTN + "."
						+ "_id" + " " + "LEFT JOIN " + assortmentTN + " ON " + assortmentTN + "." + "_id" + "= " + skuassortmentTN + "." + "AssortId" + " "
						+ "WHERE " + "cid" + " = ? AND " + "ShopCollectID" + " = ? AND " + SKUCollectsTN + "." + "OrderId" + " = ? AND " + assortmentTN + "."
						+ "_id" + " IS NULL";
				// Collects whose joined rows lack an assortment row are counted without any shop
				// join, so the arguments are cid, action and order only.
				cursorSKUCollect = sqliteDB.rawQuery(queryCollect, new String[] { shopId + "", actionId + "", orderId + "" });

				int skuCollectCountWithoutAssortment = 0;
				if (cursorSKUCollect.moveToFirst()) {
					skuCollectCountWithoutAssortment = cursorSKUCollect.getInt(0);
				}
				cursorSKUCollect.close();

				// Returns before the shared tail, which would otherwise read the cursor closed
				// above.
				return skuCollectCountWithAssortment + skuCollectCountWithoutAssortment;

			} else {
				// The shop test is the assortAsgBin overlap, or both masks empty, with no family
				// filter. Collects match by cid, ShopCollectID and OrderId.
				queryCollect = "SELECT COUNT(DISTINCT " + SKUCollectsTN + "." + "_id" + ") " + "FROM " + SKUCollectsTN + " " + "INNER JOIN " + SKUsTN + " ON " + SKUCollectsTN + "."
						+ "TargetId" + " = " + SKUsTN + "." + "_id" + " " + "INNER JOIN " + shopsTN + " ON " + shopsTN + "." + "_id" + " = ? AND ((" + SKUsTN + "."
						+ "assortAsgBin" + " & " + shopsTN + "." + "assortAsgBin" + " > 0) OR ( " + SKUsTN + "." + "assortAsgBin" + "='' AND " + shopsTN + "."
						+ "assortAsgBin" + " = ''))" + " " + "WHERE " + "cid" + " = ? AND " + "ShopCollectID" + " = ? AND " + SKUCollectsTN + "." + "OrderId"
						+ " = ? ";
				// Arguments bind by position: shop for shops._id, shop for cid, action id, order
				// id.
				cursorSKUCollect = sqliteDB.rawQuery(queryCollect, new String[] { shopId + "", shopId + "", actionId + "", orderId + "" });
			}
		}

		if (cursorSKUCollect.moveToFirst()) {
			nbSkus = cursorSKUCollect.getInt(0);
		}
		cursorSKUCollect.close();

		return nbSkus;
	}

	/**
	 * Get the number of mandatory SKUs collected in (shop x partner x action
	 * type x family)
	 * 
	 * @param context
	 * @param shopId
	 * @param familyServerId
	 * @param actionId
	 * @param orderId
	 * @return the number of collected mandatory SKUs, 0 for Topsales
	 */
	public static int getNumberOfSkusMandatoryCollectedForAction(Context context, long shopId, long familyServerId, long actionId, long orderId) {
		int nbSkusMandatory = 0;
		Cursor cursorSKUCollectMandatory = null;

		// Leaves the count at 0 and opens nothing.
		if (ConfigManager.isTopsales(context)) {
			// Topsales counts no mandatory SKUs
		} else {
			SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
			String SKUsTN = "skus";
			String SKUCollectsTN = "skucollects";
			// No assortment or shop join is used. The SKU only has to match BrandId, be mandatory
			// and have ModuleView bit 0 set, and the shop comes in only through cid. COUNT(*)
			// counts collect rows.
			String queryCollectMandatory = "SELECT COUNT(*) FROM " + SKUCollectsTN + " " + "INNER JOIN " + SKUsTN + " ON " + SKUCollectsTN + "." + "TargetId" + " = " + SKUsTN + "." + "_id"
					+ " AND " + SKUsTN + "." + "BrandId" + " = ? AND " + SKUsTN + "." + "mandatory" + " = ? AND " + SKUsTN + "." + "ModuleView" + " & ? > 0 " + "WHERE "
					+ "cid" + " = ? AND " + "ShopCollectID" + " = ? AND " + "OrderId" + " = ?";
			// Arguments bind by position: family, mandatory flag, ModuleView mask, shop (cid),
			// action id, order id.
			cursorSKUCollectMandatory = sqliteDB.rawQuery(queryCollectMandatory, new String[] { familyServerId + "", "1", "1", shopId + "", actionId + "", orderId + "" });
			if (cursorSKUCollectMandatory.moveToFirst()) {
				nbSkusMandatory = cursorSKUCollectMandatory.getInt(0);
			}
			cursorSKUCollectMandatory.close();
		}
		return nbSkusMandatory;
	}

	/**
	 * Get the number of mandatory SKUs collected in (shop x partner x action
	 * type), all families together
	 * 
	 * @param context
	 * @param shopId
	 * @param actionId
	 * @param orderId
	 * @return the number of collected mandatory SKUs, 0 for Topsales
	 */
	public static int getNumberOfSkusMandatoryCollectedForAction(Context context, long shopId, long actionId, long orderId) {
		int nbSkusMandatory = 0;
		Cursor cursorSKUCollectMandatory = null;

		if (ConfigManager.isTopsales(context)) {
			// Topsales counts no mandatory SKUs
		} else {
			SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
			String SKUsTN = "skus";
			String SKUCollectsTN = "skucollects";
			// Like the family variant without BrandId: any mandatory SKU with ModuleView bit 0
			// that the shop, action and order collected.
			String queryCollectMandatory = "SELECT COUNT(*) FROM " + SKUCollectsTN + " " + "INNER JOIN " + SKUsTN + " ON " + SKUCollectsTN + "." + "TargetId" + " = " + SKUsTN + "." + "_id"
					+ " AND " + SKUsTN + "." + "mandatory" + " = ? AND " + SKUsTN + "." + "ModuleView" + " & ? > 0 " + "WHERE " + "cid" + " = ? AND "
					+ "ShopCollectID" + " = ? AND " + "OrderId" + " = ?";
			// Arguments bind by position: mandatory flag, ModuleView mask, shop (cid), action id,
			// order id.
			cursorSKUCollectMandatory = sqliteDB.rawQuery(queryCollectMandatory, new String[] { "1", "1", shopId + "", actionId + "", orderId + "" });
			if (cursorSKUCollectMandatory.moveToFirst()) {
				nbSkusMandatory = cursorSKUCollectMandatory.getInt(0);
			}
			cursorSKUCollectMandatory.close();
		}
		return nbSkusMandatory;
	}

	/**
	 * Tells whether the assortment table holds any row, in which case the
	 * shop/SKU assortment tables are used instead of the assortment binaries
	 * 
	 * @param context
	 * @return true if at least one assortment exists
	 */
	public static boolean isUsingNewShopAssortment(Context context) {
		// Goes through the ContentResolver rather than the raw handle and reads every assortment
		// row's _id with no selection, so its cost grows with the assortment table.
		Cursor c = context.getContentResolver().query(MTAidoo.Assortment.CONTENT_URI, new String[] { "_id" }, null, null, null);
		boolean newShopAssortment = false;
		// moveToFirst succeeds only when a row exists, so a table with one row already gives true;
		// an empty table gives false and selects the assortAsgBin queries.
		if (c.moveToFirst() && c.getCount() >= 1) {
			newShopAssortment = true;
		}
		c.close();
		return newShopAssortment;
	}

}
