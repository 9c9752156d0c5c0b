/*
 * Builds a display title for one action by filling in a template configured on the server.
 * getIntitule reads the template from ConfigManager and loads the action row by _id. It then walks
 * the template one character at a time, copying plain text. Each {field} or {field##type} is
 * replaced by that column's value. For uaidList the value is the matching complete names, and when
 * a type is given it is the label found through LabelManager.
 */
package com.zalvezo.aidoo.utils;

import android.content.Context;
import android.database.Cursor;

import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.PersonnelManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class ActionViewableFields {
	
	/**
	 * Field names that may appear inside template braces. getField maps each one to the cursor
	 * column of the same spelling.
	 */
	public static final String CONFIGSERV_ACTIONVIEW_EXTID = "ExtId";
	public static final String CONFIGSERV_ACTIONVIEW_STR01 = "str01";
	public static final String CONFIGSERV_ACTIONVIEW_STR02 = "str02";
	public static final String CONFIGSERV_ACTIONVIEW_STR03 = "str03";
	public static final String CONFIGSERV_ACTIONVIEW_STR04 = "str04";
	public static final String CONFIGSERV_ACTIONVIEW_STR05 = "str05";
	public static final String CONFIGSERV_ACTIONVIEW_STR06 = "str06";
	public static final String CONFIGSERV_ACTIONVIEW_STR07 = "str07";
	public static final String CONFIGSERV_ACTIONVIEW_STR08 = "str08";
	public static final String CONFIGSERV_ACTIONVIEW_STR09 = "str09";
	public static final String CONFIGSERV_ACTIONVIEW_STR10 = "str10";
	public static final String CONFIGSERV_ACTIONVIEW_STR11 = "str11";
	public static final String CONFIGSERV_ACTIONVIEW_STR12 = "str12";
	public static final String CONFIGSERV_ACTIONVIEW_STR13 = "str13";
	public static final String CONFIGSERV_ACTIONVIEW_STR14 = "str14";
	public static final String CONFIGSERV_ACTIONVIEW_STR15 = "str15";
	public static final String CONFIGSERV_ACTIONVIEW_STR16 = "str16";
	public static final String CONFIGSERV_ACTIONVIEW_STR17 = "str17";
	public static final String CONFIGSERV_ACTIONVIEW_STR18 = "str18";
	public static final String CONFIGSERV_ACTIONVIEW_STR19 = "str19";
	public static final String CONFIGSERV_ACTIONVIEW_STR20 = "str20";

	public static String getIntitule(long idAction, Context context) {
		String intitule = "";
		
		String intituleVue = ConfigManager.getActionViewableFields(context);
		
		// An empty template returns an empty title without querying the database.
		if (intituleVue.equals("")) {
			intitule = "";
		} else {
			int intituleLength = intituleVue.length();
			
			Cursor c = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI, null, "_id=?", new String[]{""+idAction}, null);
			String item = "";
			
			// When no action has this id, the title stays empty. The cursor is still closed below.
			if (c.moveToFirst()) {
				for(int i=0;i<intituleLength;i++){
					item = intituleVue.substring(i, i+1);
					
					// The character class [{] matches exactly one opening brace.
					if (item.matches("[{]")) {
						int end = intituleVue.indexOf("}", i);
						// A placeholder needs a closing brace with no other opening brace before
						// it. With "{a{b}", the first "{" is copied as text and then "{b}" is
						// replaced.
						if(end!=-1 && intituleVue.substring(i + 1, end).indexOf("{")==-1){
							String value = intituleVue.substring(i + 1, end);
							// "str01##STATUS" splits into field "str01" and label type "STATUS".
							// Any parts after the second are ignored.
							String[] part = value.split("##");
							String field_label_type ="";
							if(part.length>1){
								field_label_type=part[1];
							}
							String field = part[0];
							field = getField(field);
							
							String value_long = "";
							try{
								if(field_label_type.equals("")){
									//no label
									//check if field is the one of a field list
									if(field!=null && field.equals("uaidList")){
										//get the complete name from the user list
										value_long = PersonnelManager.getListOfCompleteNameForThisUaidList(context, c.getString(c.getColumnIndex(field)));
									}else{
										// If reading the column throws IllegalStateException, the
										// catch below emits the field name itself instead.
										value_long = c.getString(c.getColumnIndex(field));
									}
								}else{
									//get the label for this value
									value_long = c.getString(c.getColumnIndex(field));
									// The raw stored value is looked up as a code under category
									// DATACONTROLS and the given type, and its label is used.
									value_long = LabelManager.getIntituleFor(context, "DATACONTROLS", field_label_type, value_long);
								}
							}catch(IllegalStateException ex){
								//this list of fields does not exist as string
								value_long = field;
							}
							// A null column value or label adds nothing, so "null" never appears
							// in the title.
							if(value_long==null){
								value_long="";
							}
							intitule += value_long;
							// Jumps to the closing brace; the loop's i++ then resumes just after
							// it. For "A{str01}B" with str01 = "X": end = 7, i becomes 7, then i =
							// 8 copies "B", giving "AXB".
							i = end;
						}else{
							//Unclosed or embedded component: the brace is kept as plain text
							intitule += item;
						}
					}else{
						intitule += item;
					}
				}	
			}
			c.close();
		}
		
		return intitule;
	}
	
	/**
	 * Names matching no constant are returned unchanged, so they reach getColumnIndex as written.
	 */
	private static String getField(String field){
		if(field.equals(CONFIGSERV_ACTIONVIEW_EXTID)){
			field = "ExtId";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR01)){
			field = "str01";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR02)){
			field = "str02";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR03)){
			field = "str03";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR04)){
			field = "str04";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR05)){
			field = "str05";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR06)){
			field = "str06";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR07)){
			field = "str07";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR08)){
			field = "str08";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR09)){
			field = "str09";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR10)){
			field = "str10";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR11)){
			field = "str11";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR12)){
			field = "str12";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR13)){
			field = "str13";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR14)){
			field = "str14";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR15)){
			field = "str15";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR16)){
			field = "str16";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR17)){
			field = "str17";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR18)){
			field = "str18";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR19)){
			field = "str19";
		}else if(field.equals(CONFIGSERV_ACTIONVIEW_STR20)){
			field = "str20";
		}
		return field;
	}
}
