/*
 * Static helpers that read and write availability rows through the content resolver, most of them
 * filtered by the current user's id from MTUtils.getUaid. Action_Ordre is used as a bit field: bit
 * 1 is tested as "started" and bit 2 as "stopped", and Action_Type -100 is the type used for day
 * rows and counted as presence. Child rows point to an action through ParentId, while day-level
 * rows have ParentId -1. Vacations and recurrences are also written here, and deleteRecurrence
 * relies on createOrUpdateVacation storing Action_Ordre as 0.
 */
package com.zalvezo.aidoo.business;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.DataControlsLoader;
import com.zalvezo.aidoo.utils.MTUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AvailabilitiesManager {

    /**
     * Every member is static, so the private constructor keeps instances from being created.
     */
    private AvailabilitiesManager() {}

    /**
     * Day states read from the Action_Ordre field: 1 if the day is started, 0 if it is stopped.
     */
    public static final int DAY_STARTED = 1;
    public static final int DAY_STOPPED = 0;

    public static int getDayState(Context context) {
        int dayState = DAY_STOPPED;

        // Matches the current user's day row of type -100 that has bit 1 set and bit 2 clear,
        // meaning started and not yet stopped; if no such row exists the result stays DAY_STOPPED.
        Cursor cDay = context.getContentResolver().query(
                MTAidoo.Availabilities.CONTENT_URI,
                new String[] {"_id", "Action_Ordre" },
                "Action_Par=? AND Action_Ordre& ? > 0 AND Action_Ordre& ? = 0 AND Action_Type=? AND ParentId = -1",
                new String[] { MTUtils.getUaid(context), "1", "2", "-100" },
                null);

        if(cDay.moveToFirst()) {
            // Returns the raw Action_Ordre value, not a fixed constant, so callers comparing
            // against DAY_STARTED depend on that row holding exactly 1.
            dayState = cDay.getInt(cDay.getColumnIndex("Action_Ordre"));
        }
        cDay.close();

        AidooLog.d(context, "Aidoo", "Day State: " + (dayState==1?"Started":"Stopped"));

        return dayState;
    }

    public static boolean isFirstStartOfDay(Context context) {
        boolean firstStart = true;

        // The current date is formatted with MYSQL_TIMESTAMP and placed inside the SQL, and date()
        // on both sides compares only the day part, so any type -100 row of this user that started
        // today counts.
        Cursor cAvail = context.getContentResolver().query(
                MTAidoo.Availabilities.CONTENT_URI,
                new String[]{"_id"},
                "Action_Par=? AND date(StartTime)=date(\""+ AidooConstants.MYSQL_TIMESTAMP.format(new Date()) +"\") AND Action_Type=?",
                new String[]{MTUtils.getUaid(context), "-100"},
                null);
        // A single matching row is enough to say the day was already started once.
        if(cAvail.getCount() > 0)
            firstStart = false;
        cAvail.close();

        return firstStart;
    }

    public static int getStatusPresenceOfAPersonnel(Context context, long idAction, long uaid) {
        //A priori absent (0), present (1), present et absent (3), partant (2)
        int statusPresence = 0;

        ContentResolver cr = context.getContentResolver();

        // Mask 3 keeps child rows of this action for this person that have bit 1 or bit 2 set.
        Cursor cAvail = cr.query(
                MTAidoo.Availabilities.CONTENT_URI,
                new String[]{"_id", "Action_Type"},
                "Action_Par = ? AND ParentId = ? AND Action_Ordre & ? > 0 ",
                new String[]{uaid+"", idAction+"", "3"},
                null);
        //état de l'arrivée
        if(cAvail.moveToFirst()) {
            do {
                //is the action a presence ?
                int actionType = cAvail.getInt(cAvail.getColumnIndex("Action_Type"));
                // Each row's type is looked up in ActionTypes, one query per row; rows whose type
                // has no entry there leave the status unchanged.
                Cursor cAT = cr.query(MTAidoo.ActionTypes.CONTENT_URI, new String[]{"defaultstate"}, "typeid = ?", new String[]{""+actionType}, null);
                if(cAT.moveToFirst()) {
                    // A defaultstate of 1 counts the row as an absence and any other value as a
                    // presence. The first row sets ABSENT or PRESENT_ALL_DAY, and a later row of
                    // the opposite kind turns it into PRESENT_PARTIALLY. For example, an absence
                    // row followed by a presence row gives ABSENT, then PRESENT_PARTIALLY.
                    if(cAT.getInt(cAT.getColumnIndex("defaultstate")) == 1) {
                        if(statusPresence == 0) statusPresence = AidooConstants.ABSENT;
                        else if(statusPresence == AidooConstants.PRESENT_ALL_DAY) statusPresence = AidooConstants.PRESENT_PARTIALLY;
                    } else {
                        if(statusPresence == 0) statusPresence = AidooConstants.PRESENT_ALL_DAY;
                        else if(statusPresence == AidooConstants.ABSENT) statusPresence = AidooConstants.PRESENT_PARTIALLY;
                    }
                }
                cAT.close();
            } while(cAvail.moveToNext());
        }
        cAvail.close();

        return statusPresence;
    }

    public static boolean isDriverOnThisWorksite(Context context, long idAction, long uaid) {
        boolean driver = false;

        ContentResolver cr = context.getContentResolver();

        Cursor cAvail = cr.query(
                MTAidoo.Availabilities.CONTENT_URI,
                new String[]{"_id", "PersonnelType"},
                "Action_Par = ? AND ParentId = ?",
                new String[]{uaid+"", idAction+""},
                null);
        // The loop condition ends the scan at the first row whose PersonnelType equals
        // PERSONNEL_TYPE_DRIVER.
        if(cAvail.moveToFirst()) {
            do {
                int personnelType = cAvail.getInt(cAvail.getColumnIndex("PersonnelType"));

                if(personnelType == AidooConstants.PERSONNEL_TYPE_DRIVER)
                    driver = true;
            } while(cAvail.moveToNext() && !driver);
        }
        cAvail.close();

        return driver;
    }

    public static ContentValues duplicateAvailability(Context context, long id) {
        // The copy exclusion list comes from the data controls of the Actions form for this id.
        DataControlsLoader dcLoader = new DataControlsLoader("Actions", id, context, false, null);
        List<String> fieldDisableCopy = dcLoader.getAllFieldThatAreNotToCopy();

        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(MTAidoo.Availabilities.CONTENT_URI, null, "_id=?", new String[]{id+""}, null);
        ContentValues values = new ContentValues();
        // Each column is copied only if its upper-cased name is absent from the exclusion list, so
        // the list must hold upper-case names for a column to be excluded. If the row is not
        // found, an empty ContentValues is returned. _id, Action_Ordre and RecurrenceId are not
        // among the copied columns, so a copy inserted from these values gets whatever defaults
        // the provider applies to them.
        if(c.moveToFirst()) {
            if(!fieldDisableCopy.contains("Action_Objet".toUpperCase()))
                values.put("Action_Objet", c.getString(c.getColumnIndex("Action_Objet")));

            if(!fieldDisableCopy.contains("Action_Date".toUpperCase()))
                values.put("Action_Date", c.getString(c.getColumnIndex("Action_Date")));

            if(!fieldDisableCopy.contains("Action_Date_Fin".toUpperCase()))
                values.put("Action_Date_Fin", c.getString(c.getColumnIndex("Action_Date_Fin")));

            if(!fieldDisableCopy.contains("Societe_Id".toUpperCase()))
                values.put("Societe_Id", c.getInt(c.getColumnIndex("Societe_Id")));

            if(!fieldDisableCopy.contains("ExtId".toUpperCase()))
                values.put("ExtId", c.getString(c.getColumnIndex("ExtId")));

            if(!fieldDisableCopy.contains("Action_Type".toUpperCase()))
                values.put("Action_Type", c.getInt(c.getColumnIndex("Action_Type")));

            if(!fieldDisableCopy.contains("Action_Commentaire".toUpperCase()))
                values.put("Action_Commentaire", c.getString(c.getColumnIndex("Action_Commentaire")));

            if(!fieldDisableCopy.contains("Action_Par".toUpperCase()))
                values.put("Action_Par", c.getInt(c.getColumnIndex("Action_Par")));

            if(!fieldDisableCopy.contains("MileageIN".toUpperCase()))
                values.put("MileageIN", c.getFloat(c.getColumnIndex("MileageIN")));

            if(!fieldDisableCopy.contains("MileageOUT".toUpperCase()))
                values.put("MileageOUT", c.getFloat(c.getColumnIndex("MileageOUT")));

            if(!fieldDisableCopy.contains("ParentId".toUpperCase()))
                values.put("ParentId", c.getInt(c.getColumnIndex("ParentId")));

            if(!fieldDisableCopy.contains("StartTime".toUpperCase()))
                values.put("StartTime", c.getString(c.getColumnIndex("StartTime")));

            if(!fieldDisableCopy.contains("StopTime".toUpperCase()))
                values.put("StopTime", c.getString(c.getColumnIndex("StopTime")));

            if(!fieldDisableCopy.contains("str01".toUpperCase()))
                values.put("str01", c.getString(c.getColumnIndex("str01")));

            if(!fieldDisableCopy.contains("str02".toUpperCase()))
                values.put("str02", c.getString(c.getColumnIndex("str02")));

            if(!fieldDisableCopy.contains("str03".toUpperCase()))
                values.put("str03", c.getString(c.getColumnIndex("str03")));

            if(!fieldDisableCopy.contains("str04".toUpperCase()))
                values.put("str04", c.getString(c.getColumnIndex("str04")));

            if(!fieldDisableCopy.contains("str05".toUpperCase()))
                values.put("str05", c.getString(c.getColumnIndex("str05")));

            if(!fieldDisableCopy.contains("str06".toUpperCase()))
                values.put("str06", c.getString(c.getColumnIndex("str06")));

            if(!fieldDisableCopy.contains("str07".toUpperCase()))
                values.put("str07", c.getString(c.getColumnIndex("str07")));

            if(!fieldDisableCopy.contains("str08".toUpperCase()))
                values.put("str08", c.getString(c.getColumnIndex("str08")));

            if(!fieldDisableCopy.contains("str09".toUpperCase()))
                values.put("str09", c.getString(c.getColumnIndex("str09")));

            if(!fieldDisableCopy.contains("str10".toUpperCase()))
                values.put("str10", c.getString(c.getColumnIndex("str10")));

            if(!fieldDisableCopy.contains("str11".toUpperCase()))
                values.put("str11", c.getString(c.getColumnIndex("str11")));

            if(!fieldDisableCopy.contains("str12".toUpperCase()))
                values.put("str12", c.getString(c.getColumnIndex("str12")));

            if(!fieldDisableCopy.contains("str13".toUpperCase()))
                values.put("str13", c.getString(c.getColumnIndex("str13")));

            if(!fieldDisableCopy.contains("str14".toUpperCase()))
                values.put("str14", c.getString(c.getColumnIndex("str14")));

            if(!fieldDisableCopy.contains("str15".toUpperCase()))
                values.put("str15", c.getString(c.getColumnIndex("str15")));

            if(!fieldDisableCopy.contains("str16".toUpperCase()))
                values.put("str16", c.getString(c.getColumnIndex("str16")));

            if(!fieldDisableCopy.contains("str17".toUpperCase()))
                values.put("str17", c.getString(c.getColumnIndex("str17")));

            if(!fieldDisableCopy.contains("str18".toUpperCase()))
                values.put("str18", c.getString(c.getColumnIndex("str18")));

            if(!fieldDisableCopy.contains("str19".toUpperCase()))
                values.put("str19", c.getString(c.getColumnIndex("str19")));

            if(!fieldDisableCopy.contains("str20".toUpperCase()))
                values.put("str20", c.getString(c.getColumnIndex("str20")));

            if(!fieldDisableCopy.contains("PersonnelType".toUpperCase()))
                values.put("PersonnelType", c.getString(c.getColumnIndex("PersonnelType")));

            if(!fieldDisableCopy.contains("ActionShopRef_Debut".toUpperCase()))
                values.put("ActionShopRef_Debut", c.getString(c.getColumnIndex("ActionShopRef_Debut")));

            if(!fieldDisableCopy.contains("ActionShopRef_Fin".toUpperCase()))
                values.put("ActionShopRef_Fin", c.getString(c.getColumnIndex("ActionShopRef_Fin")));
        }
        c.close();
        return values;
    }

    public static long getActionTypeFor(Context context, long id) {
        long type = -1;

        // Returns -1 when no availability has this id.
        Cursor c = context.getContentResolver().query(MTAidoo.Availabilities.CONTENT_URI, new String[]{"_id", "Action_Type"}, "_id=?", new String[]{id+""}, null);
        if(c.moveToFirst()) {
            type = c.getLong(c.getColumnIndex("Action_Type"));
        }
        c.close();

        return type;
    }

    /**
     * When you put a availability for a availability Tab, sometimes you add
     * in the same time an action. This method helps to get the mirror action
     * of the availability id: the action of the current user with the same
     * times, dates and parent.
     * @param context
     * @param idAvailability
     * @return the id of the mirror action, -1 if none is found
     */
    public static long getMirrorActionOfThisAvailability(Context context, long idAvailability) {
        long idAction = -1; //-1 if the action is not found

        // The mirror action is matched on exact string equality of both times and both dates, on
        // the same parent and on the current user, and the first match wins.
        Cursor cAvail = context.getContentResolver().query(MTAidoo.Availabilities.CONTENT_URI, null, "_id=?", new String[]{idAvailability+""}, null);
        if(cAvail.moveToFirst()) {
            String startTime = cAvail.getString(cAvail.getColumnIndex("StartTime"));
            String stopTime = cAvail.getString(cAvail.getColumnIndex("StopTime"));
            String actionDate = cAvail.getString(cAvail.getColumnIndex("Action_Date"));
            String actionDateFin = cAvail.getString(cAvail.getColumnIndex("Action_Date_Fin"));
            int parentId = cAvail.getInt(cAvail.getColumnIndex("ParentId"));

            Cursor cAction = context.getContentResolver().query(
                    MTAidoo.Actions.CONTENT_URI,
                    new String[]{"_id"},
                    "StartTime = ? AND StopTime = ? AND Action_Date = ? AND Action_Date_Fin = ? AND parentId = ? AND Action_Par=?",
                    new String[]{startTime, stopTime, actionDate, actionDateFin, parentId+"", MTUtils.getUaid(context)},
                    null);

            if (cAction.moveToFirst()) {
                idAction = cAction.getLong(cAction.getColumnIndex("_id"));
            }
            cAction.close();
        }
        cAvail.close();

        return idAction;
    }

    public static int getNumberOfPresence(Context context, long idAction) {
        ContentResolver cr = context.getContentResolver();

        // Counts child rows of the action that have bit 1 set and type -100; getNumberOfAbsence
        // counts the same rows with any other type, so the two counts split these rows by type.
        Cursor cAvail = cr.query(
                MTAidoo.Availabilities.CONTENT_URI,
                new String[]{"_id", "Action_Type"},
                "ParentId = ? AND Action_Ordre & ? > 0 AND Action_Type = ?",
                new String[]{idAction+"", "1", "-100"},
                null);
        int nbrOfPresence = cAvail.getCount();
        cAvail.close();

        return nbrOfPresence;
    }

    public static int getNumberOfAbsence(Context context, long idAction) {
        ContentResolver cr = context.getContentResolver();

        Cursor cAvail = cr.query(
                MTAidoo.Availabilities.CONTENT_URI,
                new String[]{"_id", "Action_Type"},
                "ParentId = ? AND Action_Ordre & ? > 0 AND Action_Type <> ?",
                new String[]{idAction+"", "1", "-100"},
                null);
        int nbrOfAbsence = cAvail.getCount();
        cAvail.close();

        return nbrOfAbsence;
    }

    public static boolean isThereAlreadyAnAvailabilityAtThisMoment(Context context, String startTime, String stopTime) {

        SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);

        //TODO ne pas mettre en dur le nom des tables
        String availTN = "availabilities";
        String actTypTN = "actiontypes";

        // Two periods overlap when the existing one starts before the new stop and ends after the
        // new start. The comparisons are strict, so an existing period from 08:00 to 12:00 does
        // not clash with a new one from 12:00 to 14:00, because 12:00 > 12:00 is false. The dates
        // are compared as strings, so they only order correctly when stored in the same sortable
        // format. Only action types with defaultstate 1 are joined, and rows with SRS 3 are
        // excluded in both tables.
        String query = 	"SELECT " + availTN + "._id FROM "+availTN+" " +
                "INNER JOIN "+actTypTN+" ON "+actTypTN+".typeid="+availTN+".Action_Type " +
                "AND "+actTypTN+".SRS<>3 AND defaultstate=1 " +
                "WHERE Action_Par=? AND Action_Date < ? AND Action_Date_Fin > ? " +
                "AND "+availTN+".SRS<>3";
        // Arguments follow the placeholder order: user id, then the new stop for Action_Date, then
        // the new start for Action_Date_Fin.
        String[] args = new String[] {MTUtils.getUaid(context), stopTime+"", startTime+""};

        Cursor c = sqliteDB.rawQuery(query, args);
        boolean hasAvailability = c.getCount() > 0;
        c.close();

        return hasAvailability;
    }

    public static String getCurrentStartDay(Context context) {
        String start="";

        ContentResolver cr = context.getContentResolver();

        // Selects the first day-level row of type -100 that is started and not stopped.
        Cursor cAvail = cr.query(
                MTAidoo.Availabilities.CONTENT_URI,
                new String[]{"StartTime"},
                "ParentId = -1 AND Action_Ordre & ? > 0 AND Action_Ordre & ? = 0 AND Action_Type = ?",
                new String[]{"1", "2", "-100"},
                null);
        if(cAvail.moveToFirst()) {
            start = cAvail.getString(0);
        }
        cAvail.close();
        // The stored timestamp is reformatted as "HH:mm (dd-MM-yy)". If no row was found, parsing
        // the empty string throws, the exception is caught and "" is returned; any other
        // unparseable value is returned as it was stored.
        try {
            Date startDate = AidooConstants.MYSQL_TIMESTAMP.parse(start);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm (dd-MM-yy)");
            start = sdf.format(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return start;
    }

    public static int deleteAvailability(Context context, long availabilityId, long recurrenceId) {
        // A positive recurrence id deletes every availability of that recurrence instead of the
        // single row. The result is the number of rows deleted.
        if(recurrenceId > 0) //if there is recurrence that's mean we have to delete all availabilities of this recurrence
            return context.getContentResolver().delete(MTAidoo.Availabilities.CONTENT_URI, "RecurrenceId=?", new String[] {""+recurrenceId});

        return context.getContentResolver().delete(MTAidoo.Availabilities.CONTENT_URI, "_id=?", new String[] {""+availabilityId});
    }


    public static void createOrUpdateVacation(Context context, long availabilityId, String start, String stop, String com1, int type, long recurrenceId) {
        // The owner comes from PREF_USERID in SyncPrefs and defaults to "-1" when it is unset.
        SharedPreferences syncPrefs = context.getSharedPreferences("SyncPrefs", 0);

        ContentValues values = new ContentValues();

        values.put("Action_Date", start);
        values.put("Action_Date_Fin", stop);
        values.put("Action_Commentaire", com1);
        values.put("Action_Objet", com1);
        values.put("Action_Type", type);
        // Action_Ordre 0 means neither the started nor the stopped bit is set, which is the state
        // deleteRecurrence selects for deletion.
        values.put("Action_Ordre", 0);
        values.put("Action_Par", syncPrefs.getString("PREF_USERID", "-1"));
        values.put("StartTime", start);
        values.put("StopTime", stop);
        values.put("RecurrenceId", recurrenceId);

        // An id of zero or less inserts a new row, and any other id updates that row.
        if(availabilityId <= 0) {
            context.getContentResolver().insert(MTAidoo.Availabilities.CONTENT_URI, values);
        } else {
            context.getContentResolver().update(MTAidoo.Availabilities.CONTENT_URI, values, "_id = ?", new String[]{""+availabilityId});
        }
    }

    public static long createRecurrence(Context context, String dateStart, String dateStop, int daysChosen) {
        ContentValues values = new ContentValues();

        // Only the first ten characters of each date are stored, so the inputs must be at least
        // ten characters long or substring throws.
        values.put("DateFrom", dateStart.substring(0, 10));
        values.put("DateTo", dateStop.substring(0, 10));
        values.put("DaySelected", daysChosen);
        values.put("RecurEvery", 1);
        // Every recurrence is created with RecurEvery 1 and ReccurentType 3, and the chosen days
        // are passed through as DaySelected.
        values.put("ReccurentType", 3);

        Uri uriRec = context.getContentResolver().insert(MTAidoo.Recurrence.CONTENT_URI, values);

        // The new row id is read from the last segment of the Uri returned by insert.
        return Integer.parseInt(uriRec.getLastPathSegment());
    }

    /**
     * Rows with any Action_Ordre bit set are kept, so only the recurrence's not yet started
     * entries are deleted, and the deleted count is returned.
     */
    public static long deleteRecurrence(Context context, long recurrenceId) {
        //delete only future availability, not the past !!!

        return context.getContentResolver().delete(
                MTAidoo.Availabilities.CONTENT_URI,
                "RecurrenceId=? AND Action_Ordre = 0",
                new String[] {recurrenceId+""});
    }
}
