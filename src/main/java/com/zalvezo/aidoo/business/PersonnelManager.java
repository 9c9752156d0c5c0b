package com.zalvezo.aidoo.business;

import android.content.Context;
import android.database.Cursor;

import com.zalvezo.aidoo.db.MTAidoo;

/**
 * Static lookups in the Personnels table through the content resolver; the private constructor
 * prevents instances.
 */
public class PersonnelManager
{
	private PersonnelManager()
	{
		
	}
	/**
	 * Get the complete name (lastname firstname) of the personnel specified by its id from the personnel db.
	 * In case of any problem, return an empty string
	 * @param context application's context
	 * @param idPersonnel the personnel id in the db
	 * @return complete name (lastname firstname) of the personnel specified by its id from the personnel db or an empty string in case of any problem
	 */
	public static String getCompleteNameOfPersonnelId(Context context, long idPersonnel)
	{
		// Stays "" when no row matches, so callers test for an empty string rather than for null.
		String completeName = "";
		Cursor cursor = null;
		
		//Get the LastName and the FirstName
		cursor = context.getContentResolver().query(MTAidoo.Personnels.CONTENT_URI, new String[] {"LastName", "FirstName"},
				   "_id=?", new String[] {""+idPersonnel}, null);						
		if (cursor.moveToFirst())
		{
			completeName = cursor.getString(cursor.getColumnIndex("LastName"));
			completeName = completeName + " ";
			// Gives "LastName FirstName" with one space, e.g. "A" and "B" give "A B"; a null
			// column is concatenated as the text "null".
			completeName = completeName + cursor.getString(cursor.getColumnIndex("FirstName"));
		}
		
		// Close cursor
		cursor.close();
		
		return completeName;
	}
	
	/**
	 * Get the complete name (lastname firstname) of the personnel specified by its uaid from the personnel db.
	 * In case of any problem, return an empty string
	 * @param context application's context
	 * @param uaid uaid of the personnel in the db
	 * @return complete name (lastname firstname) of the personnel specified by its uaid from the personnel db or an empty string in case of any problem
	 */
	public static String getCompleteNameByUAID(Context context, long uaid)
	{
		String completeName = "";
		Cursor cursor = null;
		
		//Get the LastName and the FirstName
		cursor = context.getContentResolver().query(MTAidoo.Personnels.CONTENT_URI, new String[] {"LastName", "FirstName"},
				   "uaid=?", new String[] {""+uaid}, null);						
		if (cursor.moveToFirst())
		{
			completeName = cursor.getString(cursor.getColumnIndex("LastName"));
			completeName = completeName + " ";
			completeName = completeName + cursor.getString(cursor.getColumnIndex("FirstName"));
		}
		
		// Close cursor
		cursor.close();
		
		return completeName;
	}
	
	/**
	 * Get the uaid of the personnel specified by its id from the personnel db.
	 * In case of any problem, return -1
	 * @param context application's context
	 * @param idPersonnel the personnel id in the db
	 * @return uaid of the personnel specified by its id from the personnel db or -1 in case of any problem
	 */
	public static int getUAIDOfPersonnelId(Context context, long idPersonnel)
	{
		// The cast selects the int overload. Without it this call would resolve to itself and
		// recurse forever.
		return PersonnelManager.getUAIDOfPersonnelId(context, (int)idPersonnel);
	}
	
	/**
	 * Get the uaid of the personnel specified by its id from the personnel db.
	 * In case of any problem, return -1
	 * @param context application's context
	 * @param idPersonnel the personnel id in the db
	 * @return uaid of the personnel specified by its id from the personnel db or -1 in case of any problem
	 */
	public static int getUAIDOfPersonnelId(Context context, int idPersonnel)
	{
		// Remains -1 when no row has this _id.
		int uaid = -1;
		Cursor cursor = null;
		
		//Get the uaid
		cursor = context.getContentResolver().query(MTAidoo.Personnels.CONTENT_URI, new String[] {"uaid"},
				   "_id=?", new String[] {""+idPersonnel}, null);						
		if (cursor.moveToFirst())
		{
			uaid = cursor.getInt(cursor.getColumnIndex("uaid"));
		}
		
		// Close cursor
		cursor.close();
		
		return uaid;
	}
	
	/**
	 * Get the list of the complete names (lastname firstname) of the persons specified by their uaids from the personnel db.
	 * In case of any problem, return a possibly empty string
	 * @param context application's context
	 * @param personnelUaids the personnel uaids separated by a ","
	 * @return list of the complete names (lastname firstname) of the persons specified by their uaids from the personnel db separated by ",".
	 * It can possibly return an empty string
	 */
	public static String getListOfCompleteNameForThisUaidList(Context context, String personnelUaids)
	{
		// Input "4,9" yields the names for uaids 4 and 9 joined by ", "; uaids with no name are
		// skipped.
		String[] aInterimName = null;
		String listeNomCompletIntervenant = "";
		// Split the list
		aInterimName = personnelUaids.split(",");					
		// A non-numeric entry throws in parseLong, and the names gathered so far are returned.
		// This includes the single "" that an empty input splits into.
		try
		{
			String str = "";
			for(int i=0;i<aInterimName.length;++i)
			{
				// for each id seek for the related name
				str = getCompleteNameByUAID(context, Long.parseLong(aInterimName[i]));
				// If no name found => do nothing
				if ((str != null) && (!str.equals("")))
				{
					// append the , (comma) character only if a name is already in the list
					if (!listeNomCompletIntervenant.equals(""))
					{
						listeNomCompletIntervenant += ", ";
					}
					// append the name
					listeNomCompletIntervenant += str;
				}
			}
		}
		catch(Exception e)
		{}
		return listeNomCompletIntervenant;
	}
}
