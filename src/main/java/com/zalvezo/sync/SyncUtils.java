package com.zalvezo.sync;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;

import com.zalvezo.sync.utils.SynchroLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers giving information about the synchronized tables and
 * records.
 */
public class SyncUtils {
  /**
   * Get the list of the table to sync
   * @return the table list (array of String)
   */
  public static String[] toSyncTableNames(Context context) {
    // The adapter is opened and closed inside each call, so these helpers hold no connection
    // between calls.
    SyncDbAdapter dbAdapter = new SyncDbAdapter(context);

    dbAdapter.open();
    Cursor tableNameResultCursor = dbAdapter.getAllTableNameCursor();
    // The array is sized to the cursor count, so an empty cursor gives an empty array, not null.
    String[] tableNames = new String[tableNameResultCursor.getCount()];

    int i=0;
    if (tableNameResultCursor.moveToFirst()) {
      do {
        tableNames[i] = tableNameResultCursor.getString(tableNameResultCursor.getColumnIndex("table_name"));
        i++;
      }
      while (tableNameResultCursor.moveToNext());
    }
    tableNameResultCursor.close();
    dbAdapter.close();

    return tableNames;
  }

  /**
   * Return a Map<String, String> that contains, for the given table,
   * the couple tag name and field name
   */
  public static Map<String, String> mapTagToFieldName(Context context,
      String tableName) {
    Map<String, String> tagToFieldName = new HashMap<String, String>();

    SyncDbAdapter dbAdapter = new SyncDbAdapter(context);

    dbAdapter.open();
    int cptField = dbAdapter.getTagNameCount(tableName);
    // Tags start at F2. A count of 5 yields F2, F3 and F4, and a count of 2 or less yields an
    // empty map.
    for (int i = 2; i < cptField; i++) {
        String curTag = "F" + i;
        String fn = dbAdapter.getFieldNameForTag(curTag, tableName);
        tagToFieldName.put(curTag, fn);
    }

    dbAdapter.close();

    return tagToFieldName;
  }

  public static Map<String, Integer> mapFieldNameToFieldType(Context context, String tableName) {
    Map<String, Integer> fieldNameToFieldType = new HashMap<String, Integer>();

    SyncDbAdapter dbAdapter = new SyncDbAdapter(context);
    dbAdapter.open();
    int cptField = dbAdapter.getTagNameCount(tableName);
    // Same tag range as mapTagToFieldName(). The keys are field names, so duplicate field names
    // keep only the last type read.
    for (int i = 2; i < cptField; i++) {
        String curTag = "F" + i;
        String fn = dbAdapter.getFieldNameForTag(curTag, tableName);
        int fType = dbAdapter.getTypeForField(fn, tableName);
        fieldNameToFieldType.put(fn, fType);
        SynchroLog.i(context, "i = " + i
            + "fn = " + fn
            + " fType = " + fType);
    }
    dbAdapter.close();

    return fieldNameToFieldType;
  }

  /**
   * Reinitialize the application data.
   */
  public static void reinitializeApp(Context context) {
    DbCleaner cleaner = new DbCleaner(context);
    cleaner.deleteDBAndPrefs();
  }

  /**
   * Add a record in the hashmap of the records that are
   * modified during the synchronization process
   * @param tableAndAttName The key identifying the record attribute
   * @param attValue The attribute value to set
   */
  public static void addRecordModifiedWhileSynced( String tableAndAttName, Integer attValue) {
    // Writes into a static map shared with the parser. Putting a key that already exists replaces
    // its value.
    XMLSyncParser.recordsModifiedWhileSynced.put(tableAndAttName, attValue);
  }

  /**
   * Get the Sparse array of ID that are currently being sent to the server
   */
  public static SparseBooleanArray getIdsBeingSentToServer() {
    // Returns the shared instance, not a copy. Changes made through it are seen by SyncManager.
    return SyncManager.idsBeingSentToServer;
  }

  /**
   * Returns true if there are records that are not yet synced, false otherwise.
   * @return true if there are records not yet synced, false otherwise
   */
  public static boolean isThereRecordsNotSynchronizedYet(Context ctx) {
    return SyncManager.isThereRecordsNotSynchronizedYet(ctx);
  }

  /**
   * Compares dotted version strings part by part as numbers; missing or empty parts count as 0.
   * A non-numeric part falls back to comparing the strings as text.
   */
  public static int compareVersions(String v1, String v2) {
    String[] a = v1.split("\\.");
    String[] b = v2.split("\\.");
    try {
      for (int i = 0; i < Math.max(a.length, b.length); i++) {
        long x = (i < a.length && a[i].length() > 0) ? Long.parseLong(a[i]) : 0;
        long y = (i < b.length && b[i].length() > 0) ? Long.parseLong(b[i]) : 0;
        if (x != y) {
          return x < y ? -1 : 1;
        }
      }
      return 0;
    } catch (NumberFormatException e) {
      return v1.compareTo(v2);
    }
  }

}
