/*
 * Looks up label rows in the Libelle table, which are keyed by object type, object intitule,
 * Libelle_Ordre and, for some lookups, Libelle_Langue; it also looks up hierarchy labels by
 * ServerId. Most queries match type and intitule with LIKE, so SQLite's case-insensitive ASCII
 * matching applies and a % or _ in an argument acts as a wildcard. Those queries also append the
 * QUERYVIEWDELETED token to the selection text unchanged. Single-row lookups take the cursor's
 * first row and fall back to "", 0 or -1 when nothing matches. Language-specific lookups read
 * PREF_LANGUAGE from SyncPrefs, with EN as the default.
 */
package com.zalvezo.aidoo.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.zalvezo.aidoo.db.MTAidoo;

import java.util.ArrayList;
import java.util.List;

public class LabelManager {

	private LabelManager() {

	}

	/**
	 * Null arguments become empty strings before the query, and a null Libelle_intitule is
	 * returned as "".
	 */
	public static String getIntituleFor(Context context, String objetIntitule, String ordre) {
		objetIntitule = (objetIntitule == null) ? "" : objetIntitule;
		ordre = (ordre == null) ? "" : ordre;
		String intitule = "";
		Cursor c = context.getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[] { "Libelle_intitule" },
				"Libelle_Objet_intitule" + " LIKE ? AND " + "Libelle_Ordre" + "=? " + "QUERYVIEWDELETED",
				new String[] { objetIntitule, ordre }, null);
		if (c.moveToFirst()) {
			intitule = c.getString(c.getColumnIndex("Libelle_intitule"));
			if(intitule== null) {
				intitule = "";
			}
		}
		c.close();

		return intitule;
	}

	/**
	 * Converts ordre to its decimal text and delegates to the String overload, so ordre 3 is
	 * matched as "3".
	 */
	public static String getIntituleFor(Context context, String objetType, String objetIntitule, int ordre) {
		return getIntituleFor(context, objetType, objetIntitule, "" + ordre);
	}

	public static String getIntituleFor(Context context, String objetType, String objetIntitule, String ordre) {
		objetType = (objetType == null) ? "" : objetType;
		objetIntitule = (objetIntitule == null) ? "" : objetIntitule;
		ordre = (ordre == null) ? "" : ordre;
		String intitule = "";
		Cursor c = context.getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[] { "Libelle_intitule" },
				"libelle_objet_type" + " LIKE ? AND " + "Libelle_Objet_intitule" + " LIKE ? AND "
						+ "Libelle_Ordre" + "=? " + "QUERYVIEWDELETED", new String[] { objetType, objetIntitule, ordre }, null);
		if (c.moveToFirst()) {
			intitule = c.getString(c.getColumnIndex("Libelle_intitule"));
			if(intitule== null) {
				intitule = "";
			}
		}
		c.close();

		return intitule;
	}

	/**
	 * Returns the zero-based index, in cursor order, of the first row whose Libelle_Ordre equals
	 * ordre, or -1 if there is none. With rows ordered 5, 7, 9 and ordre 7, the result is 1. No
	 * sort order is passed, so the index follows the provider's default order.
	 */
	public static int getIntitulePositionFor(Context context, String objetType, String objetIntitule, int ordre) {
		objetType = (objetType == null) ? "" : objetType;
		objetIntitule = (objetIntitule == null) ? "" : objetIntitule;
		int return_position = -1;
		Cursor c = context.getContentResolver().query(MTAidoo.Libelle.CONTENT_URI,
				new String[] { "Libelle_intitule", "Libelle_Ordre" },
				"libelle_objet_type" + " LIKE ? AND " + "Libelle_Objet_intitule" + " LIKE ? " + "QUERYVIEWDELETED",
				new String[] { objetType, objetIntitule }, null);
		if (c.moveToFirst()) {

			int i = 0;
			do {
				int temp = c.getInt(c.getColumnIndex("Libelle_Ordre"));
				if (temp == ordre) {
					return_position = i;
					break;
				}
				i++;
			} while (c.moveToNext());


		}
		c.close();

		return return_position;
	}

	/**
	 * A job type's name is the MTSALES/ACTION_TYPE label whose ordre is the job type id.
	 */
	public static String getJobTypeNameFor(Context context, long idJobType) {
		return LabelManager.getIntituleFor(context, "MTSALES", "ACTION_TYPE", "" + idJobType);

	}

	/**
	 * Counts the rows for the type and intitule without filtering on ordre or language, and
	 * returns 0 when none exist.
	 */
	public static int getNbIntituleFor(Context context, String objetType, String objetIntitule) {
		objetType = (objetType == null) ? "" : objetType;
		objetIntitule = (objetIntitule == null) ? "" : objetIntitule;
		Cursor c = context.getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[] { "Libelle_intitule" },
				"libelle_objet_type" + " LIKE ? AND " + "Libelle_Objet_intitule" + " LIKE ? " + "QUERYVIEWDELETED",
				new String[] { objetType, objetIntitule }, null);
		int nbIntitule = 0;
		if (c.moveToFirst()) {
			nbIntitule = c.getCount();
		}
		c.close();

		return nbIntitule;
	}

	/**
	 * Returns the ordre of the first row in the provider's order. The fallback is 0, so a missing
	 * label cannot be told apart from a label whose ordre is 0.
	 */
	public static int getFirstOrdreFor(Context context, String objetType, String objetIntitule) {
		objetType = (objetType == null) ? "" : objetType;
		objetIntitule = (objetIntitule == null) ? "" : objetIntitule;
		Cursor c = context.getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[] { "Libelle_Ordre" },
				"libelle_objet_type" + " LIKE ? AND " + "Libelle_Objet_intitule" + " LIKE ? " + "QUERYVIEWDELETED",
				new String[] { objetType, objetIntitule }, null);
		int ordre = 0;
		if (c.moveToFirst()) {
			ordre = c.getInt(c.getColumnIndex("Libelle_Ordre"));
		}
		c.close();

		return ordre;
	}

	public static String getHierarchyLabelText(Context context, long idHierarchyLabel) {

		Cursor c = context.getContentResolver().query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "hlabel" },
				"ServerId" + "=?", new String[] { idHierarchyLabel + "" }, null);

		String label = "";
		if (c.moveToFirst()) {
			label = c.getString(c.getColumnIndex("hlabel"));

			if(label== null) {
				label = "";
			}
		}
		c.close();

		return label;
	}

	/**
	 * Unlike getIntituleFor, this returns a null Libelle_intitule as null.
	 */
	public static String getSignatureText(Context context) {

		String signatureText = "";
		Cursor c = context.getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[] { "Libelle_intitule" },
				"libelle_objet_type" + " LIKE ? AND " + "Libelle_Objet_intitule" + " LIKE ? " + "QUERYVIEWDELETED",
				new String[] { "MTSALES", "SignatureText" }, null);
		if (c.moveToFirst()) {
			signatureText = c.getString(c.getColumnIndex("Libelle_intitule"));
		}
		c.close();

		return signatureText;
	}
	
	/**
	 * True when at least one REASON_WHY label named Niet_Bereikbaar exists.
	 */
	public static boolean checkReasonAvailable(Context context) {

		return getNbIntituleFor(context, "REASON_WHY", "Niet_Bereikbaar") > 0;
	}

	public static boolean checkReasonOpdrachtAvailable(Context context) {

		return getNbIntituleFor(context, "REASON_WHY", "Opdracht_Niet_Uitgevoerd") > 0;
	}
	
	/**
	 * Reads Str01 from the SKU/ProductDisplay label whose ordre is typeIdFor, in the stored
	 * language, and returns "" when no row matches.
	 */
	public static String getStr01(Context context, long typeIdFor) {
		SharedPreferences prefs = context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
		String str01 = "";

		Cursor c = context.getContentResolver().query(
				MTAidoo.Libelle.CONTENT_URI,
				new String[] { "Str01" },
				"libelle_objet_type" + " LIKE ? AND " + "Libelle_Objet_intitule" + " LIKE ? AND " + "Libelle_Ordre"
						+ " =? AND " + "Libelle_Langue" + "=? "
						+ "QUERYVIEWDELETED",
				new String[] { "SKU", "ProductDisplay", typeIdFor + "", prefs.getString("PREF_LANGUAGE", "EN") }, null);

		if (c.moveToFirst()) {
			str01 = c.getString(0);
		}
		c.close();

		return str01;
	}

	/**
	 * Returns the CLUSTER_TASK ReasonWhy labels in the stored language sorted by Libelle_Ordre, so
	 * element i has the i-th smallest ordre. The array is empty when no labels exist.
	 */
	public static String[] getTaskReasonWhy(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);

		Cursor c = context.getContentResolver().query(
				MTAidoo.Libelle.CONTENT_URI,
				new String[] { "Libelle_intitule" },
				"libelle_objet_type" + " LIKE ? AND " + "Libelle_Objet_intitule" + " LIKE ? AND " + "Libelle_Langue"
						+ "=? " + "QUERYVIEWDELETED",
				new String[] { "CLUSTER_TASK", "ReasonWhy", prefs.getString("PREF_LANGUAGE", "EN") }, "Libelle_Ordre" + " ASC");
		List<String> lReason = new ArrayList<String>();
		if (c.moveToFirst()) {
			do {
				lReason.add(c.getString(0));
			} while (c.moveToNext());

		}
		c.close();
		String[] reasonWhy = new String[lReason.size()];
		for (int i = 0; i < lReason.size(); i++) {
			reasonWhy[i] = lReason.get(i);

		}
		return reasonWhy;
	}
	
	/**
	 * The id is written directly into the selection text, and the method returns -1 when no row
	 * has that _id.
	 */
	public static long getLibelleOrdreOfLabelId (Context context , long id) {
		long libelleIdOrdre=-1 ;
		Cursor c = context.getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[] { "Libelle_Ordre" },
				"_id" + " = "+id, null, "Libelle_Ordre ASC");

		if (c.moveToFirst()) {
			libelleIdOrdre = c.getLong(0);
		}

		c.close();
		
		return libelleIdOrdre;
	}
	
	/**
	 * Type and intitule are compared with = instead of LIKE, so % and _ have no wildcard effect
	 * here. When several rows match, the ascending sort returns the smallest _id, and -1 means no
	 * match.
	 */
	public static long getIdForLibelleOrdre(Context context, long id , String objectType, String objectIntitule) {

	
		long libelleId = -1;
		Cursor c = context.getContentResolver().query(
				MTAidoo.Libelle.CONTENT_URI,
				new String[] { "_id"},
				"Libelle_Ordre" + " = "+ id +
				" AND "+"libelle_objet_type" + " = ?" + 
				" AND "+"Libelle_Objet_intitule" + " = ?",
				new String[] { objectType,objectIntitule },
				"_id" + " ASC");
		
		if (c.moveToFirst()) {
			libelleId = c.getLong(0);
		}

		c.close();
		
		return libelleId;
	}
}
