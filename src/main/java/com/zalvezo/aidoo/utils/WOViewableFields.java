/*
 * Builds a display title for a work order by expanding a configured template. getIntitule reads
 * the template from ConfigManager, loads the work-order row by id, and copies the template one
 * character at a time. Each well-formed "{tag}" or "{tag##list}" placeholder is replaced by that
 * row's column value, which can be translated through a LabelManager list. getField turns a
 * template tag into a column name and passes unknown tags through unchanged.
 */
package com.zalvezo.aidoo.utils;

import android.content.Context;
import android.database.Cursor;

import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class WOViewableFields {

	/**
	 * Tag names accepted inside placeholders; getField maps each to the same column name, except
	 * extNumber, which becomes "extnumber".
	 */
	public static final String CONFIGSERV_WOVIEW_EXTNUMBER = "extNumber";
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
	
	/**
	 * Returns "" when the template is empty or no row has this id, because the copy loop runs only
	 * after moveToFirst succeeds; for example "WO {extNumber} {str01##TYPE}" with extnumber 42
	 * gives "WO 42 " plus the DATACONTROLS label of str01 in list TYPE.
	 */
	public static String getIntitule(long idWO, Context context) {
		
		String viewableFields = ConfigManager.getWOViewableFields(context);
		String content="?";
		String chaineRet="";
		int champsSize = viewableFields.length();
		int i = 0;
		char carLu;
		
		// Returning here avoids opening a cursor at all.
		if (viewableFields.equals("")) {
			return "";
		}
		
		// A null projection loads every column, so any tag naming a real column can be read.
		Cursor c = context.getContentResolver().query(MTAidoo.WorkOrders.CONTENT_URI, null, "_id=?", new String[]{idWO+""}, null);
		if (c.moveToFirst()) {
			for (i=0;i < champsSize;i++) {
				carLu = viewableFields.charAt(i);
				if (String.valueOf(carLu).matches("[{]")) {
					// A '{' with no later '}' is copied as plain text.
					int searchCloseBrace = viewableFields.indexOf("}", i+1);
					if (searchCloseBrace == -1) {//On ne trouve pas d'accolade fermante
		        		chaineRet = chaineRet + carLu;
					} else {// on va voir si il y a une accolade ouvrante avant
						// If another '{' comes before the '}', this brace is copied as text and
						// the scan goes on, so "{a{str01}" gives "{a" followed by the str01 value.
						int searchOpenBrace = viewableFields.indexOf("{", i+1);
						if (searchOpenBrace == -1 || searchOpenBrace > searchCloseBrace) {//tout va bien
							String chaineSub = viewableFields.substring(i+1, searchCloseBrace);
							// The text before "##" is the tag, and the text after it names the
							// data-control list used to translate the value.
							String[] tab = chaineSub.split("##");
							String effectivTag = getField(tab[0]);
							String dataControl = "";
							if (tab.length > 1)
								dataControl = tab[1];
							try {
								if (dataControl.equals(""))
									content = c.getString(c.getColumnIndex(effectivTag));
								else {
									content = c.getString(c.getColumnIndex(effectivTag));
									content = LabelManager.getIntituleFor(context, "DATACONTROLS", tab[1], content);
								}
							} catch (IllegalStateException e) {
								content = effectivTag;
							}
							// A null column value adds nothing to the title.
							if (content == null)
								content = "";
							chaineRet = chaineRet + content;
							// Jumps to the closing brace; the loop's i++ then resumes just after
							// it.
							i= searchCloseBrace;
						}
						else {
			        		chaineRet = chaineRet + carLu;
							
						}
					}
				}
					
				else
	        		chaineRet = chaineRet + carLu;
			}
		}
		c.close();
		return chaineRet;
	}

	private static String getField(String tag) {
		String ret = tag;
		if (tag.equals(CONFIGSERV_WOVIEW_EXTNUMBER))
			ret = "extnumber";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR01))
			ret = "str01";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR02))
			ret = "str02";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR03))
			ret = "str03";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR04))
			ret = "str04";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR05))
			ret = "str05";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR06))
			ret = "str06";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR07))
			ret = "str07";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR08))
			ret = "str08";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR09))
			ret = "str09";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR10))
			ret = "str10";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR11))
			ret = "str11";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR12))
			ret = "str12";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR13))
			ret = "str13";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR14))
			ret = "str14";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR15))
			ret = "str15";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR16))
			ret = "str16";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR17))
			ret = "str17";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR18))
			ret = "str18";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR19))
			ret = "str19";
		else if (tag.equals(CONFIGSERV_WOVIEW_STR20))
			ret = "str20";
		return ret;
	}
}
