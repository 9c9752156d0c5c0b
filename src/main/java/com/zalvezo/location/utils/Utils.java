/*
 * Helpers for the location code. setApplicationPackageName stores the host package name in
 * LOCATION_PREFS. setTrackingStatus broadcasts a status carrying that stored name, then saves the
 * status. MTServerDateTimeFromString turns a fixed-layout server timestamp into a Date.
 */
package com.zalvezo.location.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utils {
	
    /**
     * Its pattern is the same yyyy-MM-dd HH:mm:ss layout that MTServerDateTimeFromString expects.
     */
    public static SimpleDateFormat sdfDb = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void setTrackingStatus(Context context, int trackingStatus, int gmsStatus) {
    	
        SharedPreferences sharedPrefs = context.getSharedPreferences(LocationConstants.LOCATION_PREFS, Context.MODE_PRIVATE);
    	
    	Intent i = new Intent(LocationConstants.ACTION_TRACKING_STATUS);
    	i.putExtra(LocationConstants.EXTRA_TRACKING_STATUS, trackingStatus);
    	i.putExtra(LocationConstants.EXTRA_TRACKING_STATUS_GMS, gmsStatus);
        // If setApplicationPackageName has never run, the broadcast falls back to this context's
        // own package name.
        String packageName = sharedPrefs.getString(Constants.PREF_APP_PACKAGE_NAME, context.getPackageName());
    	i.putExtra(LocationConstants.EXTRA_APP_PACKAGE_NAME, packageName);
    	context.sendBroadcast(i);

        // The broadcast goes out before the status is stored. commit() writes synchronously.
        sharedPrefs.edit().putInt(LocationConstants.PREF_TRACKING_STATUS, trackingStatus).commit();
    }

    public static void setApplicationPackageName(Context context) {
    	
        SharedPreferences sharedPrefs = context.getSharedPreferences(LocationConstants.LOCATION_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(Constants.PREF_APP_PACKAGE_NAME, context.getPackageName());
        editor.commit();
    }

    /**Convert the server date into a Date object.
     * @param myDateTime : Date in String (yyyy-MM-dd HH:mm:ss)
     **/
    public static Date MTServerDateTimeFromString(String myDateTime) {
        // Fields are read from fixed character positions, so the input must match yyyy-MM-dd
        // HH:mm:ss exactly. A shorter string throws StringIndexOutOfBoundsException, and
        // non-digits throw NumberFormatException.
        Calendar myCal = Calendar.getInstance();

        /**Set the proper timezone**/
        TimeZone myTimezone = TimeZone.getTimeZone("Europe/Brussels");

        /**Storing year date**/
        myCal.set(Calendar.YEAR, Integer.parseInt(myDateTime.substring(0, 4)));

        /**Storing month date**/
        myCal.set(Calendar.MONTH, Integer.parseInt(myDateTime.substring(5, 7)) - 1);

        /**Storing date **/
        myCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(myDateTime.substring(8, 10)));

        /**Storing hours**/
        myCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(myDateTime.substring(11, 13)));

        /**storing minutes**/
        myCal.set(Calendar.MINUTE, Integer.parseInt(myDateTime.substring(14, 16)));

        /**Storing seconds**/
        myCal.set(Calendar.SECOND, Integer.parseInt(myDateTime.substring(17, 19)));
        // Zeroing milliseconds makes equal strings give equal Dates.
        myCal.set(Calendar.MILLISECOND, 0);

        /**apply the time zone for the current date**/
        myCal.setTimeZone(myTimezone);

        // When Brussels is in daylight saving time at the computed instant, getDSTSavings()
        // milliseconds are subtracted. For example, 3,600,000 turns a 12:00:00 value into
        // 11:00:00.
        if (myTimezone.inDaylightTime(myCal.getTime())) {
            //Change date
            myCal.add(Calendar.MILLISECOND, -(myTimezone.getDSTSavings()));
            Log.i("AIDOO", "LocationLib :: Position :: inDaylightTime");
        }

        return myCal.getTime(); 
    }
}
