/*
 * Turns a configured template into a display label for one asset row. Placeholders in braces are
 * replaced with that row's column values, optionally translated through LabelManager, and every
 * other character is copied as it is. getIntitule reads the template from ConfigManager, queries
 * the asset by id and walks the template one character at a time. getField maps a placeholder name
 * to a column name. The STR constants list the twenty str columns, each of which maps onto itself.
 */
package com.zalvezo.aidoo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class AssetViewableFields {
	public static final String CONFIGSERV_WOVIEW_STR01 = "str01";
	public static final String CONFIGSERV_WOVIEW_STR02 = "str02";
	public static final String CONFIGSERV_WOVIEW_STR03 = "str03";
	public static final String CONFIGSERV_WOVIEW_STR04 = "str04";
	public static final String CONFIGSERV_WOVIEW_STR05 = "str05";
	public static final String CONFIGSERV_WOVIEW_STR06 = "str06";
	public static final String CONFIGSERV_WOVIEW_STR07 = "str07";
	public static final String CONFIGSERV_WOVIEW_STR08 = "str08";
	public static final String CONFIGSERV_WOVIEW_STR09 = "str09";
	public static final String CONFIGSERV_WOVIEW_STR10 = "str10";
	public static final String CONFIGSERV_WOVIEW_STR11 = "str11";
	public static final String CONFIGSERV_WOVIEW_STR12 = "str12";
	public static final String CONFIGSERV_WOVIEW_STR13 = "str13";
	public static final String CONFIGSERV_WOVIEW_STR14 = "str14";
	public static final String CONFIGSERV_WOVIEW_STR15 = "str15";
	public static final String CONFIGSERV_WOVIEW_STR16 = "str16";
	public static final String CONFIGSERV_WOVIEW_STR17 = "str17";
	public static final String CONFIGSERV_WOVIEW_STR18 = "str18";
	public static final String CONFIGSERV_WOVIEW_STR19 = "str19";
	public static final String CONFIGSERV_WOVIEW_STR20 = "str20";

	// Builds the asset label from the configured asset viewable fields template.
	// format is { '{' field ['##' TDRef] '}' | other char }*
	// field = asset column whose value is inserted
	// ## = Prefix indicating that the DATACONTROLS label for the value will be inserted
	// TDRef = reference used to find the corresponding label
	// Characters outside of a {...} pair are copied as they are.
	public static String getIntitule(long assetId, Context context) {
		String assetViewField = ConfigManager.getAssetViewableFields(context);
		String label = "";

		// An empty template returns before any query is made.
		if (assetViewField.equals(""))
			return "";

		int lAssetViewFieldLength = assetViewField.length();
		ContentResolver cr = context.getContentResolver();

		// The cursor is closed at the end whether or not the asset exists; when no row is found,
		// the label stays empty.
		Cursor c = cr.query(MTAidoo.Assets.CONTENT_URI, null, "_id=?", new String[] { assetId + "" }, null);

		if (c.moveToFirst()) {
			for (int i = 0; i < lAssetViewFieldLength; i++) {
				String car = assetViewField.substring(i, i + 1);
				// 0x7B(={)
				if (car.matches("[{]")) {
					// 0x7D(})
					int posClose = assetViewField.indexOf("}", i);
					// When no closing brace follows, the brace is copied as text, so "a{b" stays
					// "a{b".
					if (posClose != -1) {
						int posAster = assetViewField.substring(i + 1, posClose).indexOf("{");
						// When another opening brace lies before the closing one, only this brace
						// is copied and scanning resumes at the next character: "{x{str01}" gives
						// "{x" followed by the str01 value.
						if (posAster == -1) {
							String id = assetViewField.substring(i + 1, posClose);

							String tempId;
							String tableRef = "";
							// voir s'il y a une ref a DESCRIPTIF
							String[] tabid = id.split("##");

							tempId = tabid[0];

							// split drops trailing empty strings, so "str01##" yields a single
							// element and no label lookup.
							if (tabid.length > 1) {
								tableRef = tabid[1];
							}

							tempId = getField(tempId);
							String answer;
							try {
								if (tableRef.equals("")) {
									answer = c.getString(c.getColumnIndex(tempId));
								} else {
									// For "{str02##REF}" with str02 = "7", the raw value "7" is
									// passed to LabelManager with DATACONTROLS and REF, and the
									// label it returns is inserted.
									answer = c.getString(c.getColumnIndex(tempId));
									
									// Récupération de l'intitulé de la bonne table
									answer=LabelManager.getIntituleFor(context, "DATACONTROLS", tabid[1], answer);
								}
							}catch (IllegalStateException e) {
								// When reading the column throws IllegalStateException, the field
								// name itself is inserted in place of a value.
								answer=tempId;
							}

							 // A null column value or null label adds nothing, rather than the
							 // text null.
							 if (answer == null) {
								 answer = "";
							 }
							label += answer;

							// Jumping to the closing brace lets the loop's increment step past it;
							// with "{str01}-x", the next character read is '-'.
							i = posClose;
						} else {
							label += car;// car = "{"
						}
					} else {
						label += car;// car = "{"
					}
				} else {
					label += car;
				}
			}
		}
		
		c.close();
		
		return label;
	}

	/**
	 * Returns id unchanged in every case, because each STR constant equals the name it maps to;
	 * unknown names also pass through as given.
	 */
	private static String getField(String id) {
		if (id.equals(CONFIGSERV_WOVIEW_STR01))
			id = "str01";
		else if (id.equals(CONFIGSERV_WOVIEW_STR02))
			id = "str02";
		else if (id.equals(CONFIGSERV_WOVIEW_STR03))
			id = "str03";
		else if (id.equals(CONFIGSERV_WOVIEW_STR04))
			id = "str04";
		else if (id.equals(CONFIGSERV_WOVIEW_STR05))
			id = "str05";
		else if (id.equals(CONFIGSERV_WOVIEW_STR06))
			id = "str06";
		else if (id.equals(CONFIGSERV_WOVIEW_STR07))
			id = "str07";
		else if (id.equals(CONFIGSERV_WOVIEW_STR08))
			id = "str08";
		else if (id.equals(CONFIGSERV_WOVIEW_STR09))
			id = "str09";
		else if (id.equals(CONFIGSERV_WOVIEW_STR10))
			id = "str10";
		else if (id.equals(CONFIGSERV_WOVIEW_STR11))
			id = "str11";
		else if (id.equals(CONFIGSERV_WOVIEW_STR12))
			id = "str12";
		else if (id.equals(CONFIGSERV_WOVIEW_STR13))
			id = "str13";
		else if (id.equals(CONFIGSERV_WOVIEW_STR14))
			id = "str14";
		else if (id.equals(CONFIGSERV_WOVIEW_STR15))
			id = "str15";
		else if (id.equals(CONFIGSERV_WOVIEW_STR16))
			id = "str16";
		else if (id.equals(CONFIGSERV_WOVIEW_STR17))
			id = "str17";
		else if (id.equals(CONFIGSERV_WOVIEW_STR18))
			id = "str18";
		else if (id.equals(CONFIGSERV_WOVIEW_STR19))
			id = "str19";
		else if (id.equals(CONFIGSERV_WOVIEW_STR20))
			id = "str20";

		return id;
	}
}
