/*
 * Keeps sync metadata in the SQLite database "MTSync.db", which has two tables. SyncTable holds
 * one row per synced table and event, with its position, sync type and last sync date. SyncField
 * holds per-field rows: field and tag names, type code, and the indexed, hierarchical and link
 * flags. The nested helper creates the schema or steps it up to DATABASE_VERSION. The adapter
 * wraps the database that helper opens. Most query methods use the db field directly, so open()
 * must run before them. rawQuery and deleteAllTableContents call open() themselves, and
 * deleteAllTableContents closes the database again at the end.
 */
package com.zalvezo.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalvezo.sync.entity.SyncFieldLinked;
import com.zalvezo.sync.utils.SynchroLog;

import java.util.ArrayList;
import java.util.List;

class SyncDbAdapter {
	
	public static final String DATABASE_NAME = "MTSync.db";
	/**
	 * Raising this number makes the helper call onUpgrade with the stored older version, so every
	 * change needs a matching case there.
	 */
	private static final int DATABASE_VERSION = 5;
	private static final String TABLE_SYNCTABLE = "SyncTable";
	private static final String TABLE_SYNCFIELD = "SyncField";
	
	public static final String SYNCFIELD_KEY_LINK_TO_ACTIONS = "link_to_actions";
	public static final String SYNCFIELD_KEY_LINK_TO_ORDERS = "link_to_orders";
	public static final String SYNCFIELD_KEY_IS_HIERARCHICAL = "is_hierarchical";
	
	public static final String SYNCTABLE_KEY_ID = "_id";
	public static final String SYNCFIELD_KEY_ID = "_id";
	
	public static final String SYNCTABLE_KEY_ORDER = "position";
	public static final String SYNCTABLE_KEY_TABLE_NAME = "table_name";
	public static final String SYNCTABLE_KEY_LAST_SYNC_DATE = "last_sync_date";
	public static final String SYNCTABLE_KEY_EVENT_NAME = "event_name";
	public static final String SYNCTABLE_KEY_SYNC_TYPE = "sync_type";
	/**
	 * Both tables name their table column "table_name". That is why SyncField queries use
	 * SYNCTABLE_KEY_TABLE_NAME and this alias interchangeably.
	 */
	public static final String SYNCFIELD_KEY_TABLE_NAME = SYNCTABLE_KEY_TABLE_NAME;

	
	public static final String SYNCFIELD_KEY_FIELD_NAME = "field_name";
	public static final String SYNCFIELD_KEY_TAG_NAME = "tag_name";
	public static final String SYNCFIELD_KEY_TYPE = "type";
	public static final String SYNCFIELD_KEY_IS_INDEXED = "is_indexed";
	
	public static final String SYNCFIELD_KEY_JOIN_TABLE_NAME = "join_table_name";
	
	/**
	 * This type code is joined straight into the WHERE text in getTableNamesWithBlobs and
	 * getTagNamesWithBlobs rather than bound as an argument.
	 */
	public static final int BLOB_TYPE = 6;
	
	
	private static class MTSyncDbOpenHelper extends SQLiteOpenHelper {
		
		private static final String DATABASE_CREATE_SYNCTABLE = "create table " 
						+ TABLE_SYNCTABLE + " (" + SYNCTABLE_KEY_ID
					    + " integer primary key autoincrement, " 
						+ SYNCTABLE_KEY_ORDER + " INTEGER, "
						+ SYNCTABLE_KEY_TABLE_NAME + " TEXT, "
						+ SYNCTABLE_KEY_EVENT_NAME + " TEXT, "
						+ SYNCTABLE_KEY_SYNC_TYPE + " INTEGER, "
						+ SYNCTABLE_KEY_LAST_SYNC_DATE + " TEXT "
						+ ");";
		
		/**
		 * The last three columns must match the ones onUpgrade adds, so that a fresh install and
		 * an upgraded database end up with the same SyncField columns.
		 */
		private static final String DATABASE_CREATE_SYNCFIELD = "create table " 
							+ TABLE_SYNCFIELD + " (" + SYNCFIELD_KEY_ID
							+ " integer primary key autoincrement, " 
							+ SYNCTABLE_KEY_TABLE_NAME + " TEXT REFERENCES "+ TABLE_SYNCTABLE+"("+SYNCTABLE_KEY_TABLE_NAME+"), "
							+ SYNCFIELD_KEY_FIELD_NAME + " TEXT, "
							+ SYNCFIELD_KEY_TAG_NAME + " TEXT, "
							+ SYNCFIELD_KEY_TYPE + " INTEGER, "
							+ SYNCFIELD_KEY_IS_INDEXED + " INTEGER, "
							+ SYNCFIELD_KEY_JOIN_TABLE_NAME + " INTEGER REFERENCES "+ TABLE_SYNCTABLE+"("+SYNCTABLE_KEY_TABLE_NAME+") "
							+ ","+SYNCFIELD_KEY_IS_HIERARCHICAL +" INTEGER "
							+ ","+SYNCFIELD_KEY_LINK_TO_ACTIONS +" INTEGER "
							+ ","+SYNCFIELD_KEY_LINK_TO_ORDERS +" INTEGER "+");";


		
		public MTSyncDbOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// SyncTable is created first, so the table named in SyncField's REFERENCES clauses
			// already exists.
			db.execSQL(DATABASE_CREATE_SYNCTABLE);
			db.execSQL(DATABASE_CREATE_SYNCFIELD);
		}
	

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("MTSyncDbAdapter",
					"Mise à jour de la version " + oldVersion + " vers la version "	+ newVersion);

			// Cases fall through so that each step up to the current version is applied.
			switch(oldVersion){
			// Example: with oldVersion 3, control enters case 3 and adds is_hierarchical, then
			// falls into case 4 and adds both link columns. With oldVersion 2, all three steps
			// run. An oldVersion that matches no case runs nothing.
			case (2) : 
						// Date dernière synchro
						db.execSQL("ALTER TABLE " + TABLE_SYNCTABLE + " ADD COLUMN " + SYNCTABLE_KEY_LAST_SYNC_DATE + " TEXT");
						// Every existing row gets the value 1 as its date, so getLastSyncDate then
						// returns "1" instead of an empty string.
						ContentValues defaultDate = new ContentValues();
						defaultDate.put(SYNCTABLE_KEY_LAST_SYNC_DATE, 1);
						db.update(TABLE_SYNCTABLE, defaultDate, null, null);
				
			case (3) :
						db.execSQL("ALTER TABLE " + TABLE_SYNCFIELD + " ADD COLUMN "+ SYNCFIELD_KEY_IS_HIERARCHICAL + " INTEGER");
					
			case (4) :
						db.execSQL("ALTER TABLE " + TABLE_SYNCFIELD + " ADD COLUMN "+ SYNCFIELD_KEY_LINK_TO_ACTIONS + " INTEGER");
						db.execSQL("ALTER TABLE " + TABLE_SYNCFIELD + " ADD COLUMN "+ SYNCFIELD_KEY_LINK_TO_ORDERS + " INTEGER");
						// The last step ends the fall-through. A new version adds its case above
						// this break and moves the break after it.
						break;
			}
		}
	}
	
	private SQLiteDatabase db;
	private final Context context;

	private MTSyncDbOpenHelper dbHelper;
	
	/**
	 * Only builds the helper. No database is opened until open() or a method that calls it.
	 */
	public SyncDbAdapter(Context _context) {
		this.context = _context;
		dbHelper = new MTSyncDbOpenHelper(context, DATABASE_NAME, null,DATABASE_VERSION);
	}

	/**
	 * If opening for writing fails, it falls back to a read-only handle, and later inserts,
	 * updates and deletes then fail. A failure of the read-only open propagates to the caller.
	 */
	public void open() throws SQLiteException {
		try {
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = dbHelper.getReadableDatabase();
		}
	}

	/**
	 * Requires a prior open(). Before that, db is still null.
	 */
	public void close() {
		db.close();
	}
	
	/**
	 * Ouvre la base et execute la requete brute.
	 */
	public Cursor rawQuery(String query, String[] selectionArgs) {
		// Reopens on every call, replacing db. The caller owns the returned cursor and must close
		// it.
		open(); 
		return db.rawQuery(query, selectionArgs);
	}
	
	/**
	 * All rows go in one transaction. SQLiteDatabase.insert returns -1 instead of throwing on a
	 * failed row, so that row is skipped and the rest still commit.
	 */
	public void insertField(ContentValues[] values){
		db.beginTransaction();
		for (int i = 0; i < values.length; i++) {
			db.insert(TABLE_SYNCFIELD, null, values[i]);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Same pattern as insertField, but for SyncTable rows.
	 */
	public void insertTable(ContentValues[] values){
		db.beginTransaction();
		for (int i = 0; i < values.length; i++) {
			db.insert(TABLE_SYNCTABLE, null, values[i]);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Set last synchronization date for an event.
	 * 
	 * @param eventname : event name
	 * @param date : new date
	 * @return Number of updated items
	 */
	public int setLastSyncDate(final String eventname, final String date) {

		// Updates every row with this event name and returns how many changed, which is 0 when the
		// event is unknown.
		ContentValues value = new ContentValues();
		value.put(SYNCTABLE_KEY_LAST_SYNC_DATE, date);

		String where = SYNCTABLE_KEY_EVENT_NAME + "=?";
		
		return db.update(TABLE_SYNCTABLE, value, where,	new String[] { eventname });
	}
	
	public String getLastSyncDate(final String eventname) {
		
		String where = SyncDbAdapter.SYNCTABLE_KEY_EVENT_NAME;

		// If several rows share the event name, ordering by _id makes the oldest row the one read.
		// The method returns an empty string when no row exists or the stored date is NULL.
		Cursor cursor = db.query(SyncDbAdapter.TABLE_SYNCTABLE, 
						new String[] { SyncDbAdapter.SYNCTABLE_KEY_LAST_SYNC_DATE }, 
						where + "=?", 
						new String[] {eventname}, 
						null, 
						null,
						SyncDbAdapter.SYNCTABLE_KEY_ID + " ASC");

		String res = "";

		if (cursor.moveToFirst()) {
			res = cursor.getString(0);
			if (res == null)
				res = "";
		}
		cursor.close();
		
		return res;
	}
	
	/**
	 * Obtient la liste des tables nécessaires pour la Synchro.
	 */
	public static String[] getTableNames(){
		// deleteAllTableContents clears exactly these two tables.
		String[] tables = {TABLE_SYNCTABLE, TABLE_SYNCFIELD};
		return tables; 
	}
	
	/**
	 * Obtient le nom des tables controlees par synchro, triees par position.
	 */
	public Cursor getAllTableNameCursor(){
		// The caller must close the cursor. Rows come back in ascending position order.
		return db.query(TABLE_SYNCTABLE, new String[] {SYNCTABLE_KEY_TABLE_NAME}, null, null, null, null, SYNCTABLE_KEY_ORDER + " ASC");
	}
	
	/**
	 * Obtient le nom des events controles par synchro, tries par position.
	 */
	public Cursor getAllEventName(){
		return db.query(TABLE_SYNCTABLE, new String[] {SYNCTABLE_KEY_EVENT_NAME}, null, null, null, null, SYNCTABLE_KEY_ORDER + " ASC");
	}
	
	/**
	 * Obtient le nom des events de type de synchro 1, tries par position.
	 */
	public Cursor getAllEventNameLight(){
		// The filter binds the text "1" against the INTEGER column sync_type. Events with any
		// other type, or a NULL type, are left out.
		return db.query(TABLE_SYNCTABLE, new String[] {SYNCTABLE_KEY_EVENT_NAME}, SYNCTABLE_KEY_SYNC_TYPE+"=?", new String[]{"1"}, null, null, SYNCTABLE_KEY_ORDER + " ASC");
	}

	/**
	 * Retrieve table name for the given event name if found. Null otherwise.
	 */
	public String getTableNameForEvent(final String eventName) {
		// Without an ORDER BY, if two rows share the event name, whichever row SQLite returns
		// first supplies the result. It returns null when there is no row.
		Cursor cursor = db.query(TABLE_SYNCTABLE, 
						new String[] { SYNCTABLE_KEY_TABLE_NAME }, 
						SYNCTABLE_KEY_EVENT_NAME + " = ?", 
						new String[] { String.valueOf(eventName) }, 
						null, 
						null, 
						null);
		 
		String tableName = null;
		if (cursor.moveToFirst()) {
			tableName =  cursor.getString(0);
		}

		cursor.close();
		
		return tableName;
	}

	/**
	 * Obtient le nom des tables comportant des blobs.
	 */
	public List<String> getTableNamesWithBlobs(){
		List<String> res = new ArrayList<String>();
		
		// There is no DISTINCT here, so a table with two blob fields appears twice in the list.
		Cursor c = db.query(TABLE_SYNCFIELD, new String[]{SYNCTABLE_KEY_TABLE_NAME}, SYNCFIELD_KEY_TYPE + "="+ BLOB_TYPE, null, null, null, null);
		if(c.moveToFirst()){
			do{
				res.add(c.getString(0));	
			}while(c.moveToNext());};
				
		c.close();
		
		return res;
	}


	public List<SyncFieldLinked> getFieldsLinkedForTable(String tableName) {
		// The list stays null, not empty, when no row matches, so callers must check for null.
		// DISTINCT covers all three columns. A row whose is_hierarchical is NULL, as in rows that
		// existed before that column was added, fails "=0" and is left out.
		List<SyncFieldLinked> list = null;
				
		// Récupère les champs à lier
		Cursor c = db.query(TABLE_SYNCFIELD, new String[]{"DISTINCT "+SYNCFIELD_KEY_FIELD_NAME, SYNCFIELD_KEY_LINK_TO_ACTIONS, SYNCFIELD_KEY_LINK_TO_ORDERS}, 
				SYNCTABLE_KEY_TABLE_NAME+"=? AND ("+SYNCFIELD_KEY_LINK_TO_ACTIONS+"=1 OR "+SYNCFIELD_KEY_LINK_TO_ORDERS+"=1) AND "+SYNCFIELD_KEY_IS_HIERARCHICAL+"=0 ", new String[]{tableName}, null, null, null);
		if(c.moveToFirst()){
			do{
				if ( list == null )
				{
					list = new ArrayList<SyncFieldLinked>();
				}
				
				SyncFieldLinked sfl = new SyncFieldLinked();
				
				sfl.setFieldName(c.getString(0));
				// A NULL flag reads as 0 through getInt, so it becomes false.
				sfl.setLinkedToActions(c.getInt(1) == 1 );
				sfl.setLinkedToOrders(  c.getInt(2) == 1  );
				
				list.add( sfl );
				
			}while(c.moveToNext());};
				
		c.close();
		
		
		return list;
	}

	public List<String> getTableNamesWithHierarchicalFK(){
		List<String> res = new ArrayList<String>();
		// DISTINCT lists each table once, however many of its fields are flagged hierarchical.
		Cursor c = db.query(TABLE_SYNCFIELD, new String[]{"DISTINCT "+SYNCTABLE_KEY_TABLE_NAME}, SYNCFIELD_KEY_IS_HIERARCHICAL + "=1", null, null, null, null);
		if(c.moveToFirst()){
			do{
				res.add(c.getString(0)); 
			}while(c.moveToNext());};
				
		c.close();
		
		return res;
	}
	
	public boolean isTableWithHierarchicalFK( String tableName ){
		boolean res = false;
		// True as soon as the first row exists, which means at least one field of this table has
		// is_hierarchical = 1.
		Cursor c = db.query(TABLE_SYNCFIELD, new String[]{"DISTINCT "+SYNCFIELD_KEY_FIELD_NAME}, SYNCTABLE_KEY_TABLE_NAME+"=? AND "+SYNCFIELD_KEY_IS_HIERARCHICAL + "=1", new String[]{tableName}, null, null, null);
		if(c.moveToFirst()){
			res = true;
		};
		c.close();
		
		return res;
	
	}
	
	public List<String> getFieldNamesWithHierarchicalFKForTable( String tableName){
		List<String> res = new ArrayList<String>();
		Cursor c = db.query(TABLE_SYNCFIELD, new String[]{"DISTINCT "+SYNCFIELD_KEY_FIELD_NAME}, SYNCTABLE_KEY_TABLE_NAME+"=? AND "+SYNCFIELD_KEY_IS_HIERARCHICAL + "=1", new String[]{tableName}, null, null, null);
		if(c.moveToFirst()){
			do{
				res.add(c.getString(0));	
			}while(c.moveToNext());};
				
		c.close();
		
		return res;
	}
	
	/**
	 * Obtient le nom des tags de type blob pour une table.
	 */
	public List<String> getTagNamesWithBlobs(String tableName){
		List<String> res = new ArrayList<String>();
		
		// Same blob filter as getTableNamesWithBlobs, narrowed to one table, and it returns tag
		// names instead.
		Cursor c = db.query(TABLE_SYNCFIELD, new String[]{SYNCFIELD_KEY_TAG_NAME}, SYNCFIELD_KEY_TYPE + "="+ BLOB_TYPE+" AND "+SYNCTABLE_KEY_TABLE_NAME+"=?", new String[]{String.valueOf(tableName)}, null, null, null);
		if(c.moveToFirst()){
			do{
				res.add(c.getString(0));	
			}while(c.moveToNext());};
				
		c.close();
		
		return res;
	}
	
	/**
	 * Retrieve field name for a given tag name. Null otherwise.
	 */
	public String getFieldNameForTag(String tagName, String tableName) {
		// The search needs both table and tag to match. It returns the first row's field name, or
		// null when nothing matches.
		Cursor cursor = db.query(TABLE_SYNCFIELD, 
						new String[] { SYNCFIELD_KEY_FIELD_NAME }, 
						SYNCTABLE_KEY_TABLE_NAME+"=? AND "+SYNCFIELD_KEY_TAG_NAME + " = ?", 
						new String[] { String.valueOf(tableName), String.valueOf(tagName) }, 
						null, 
						null, 
						null);
		 
		String tableName2 = null;
		if (cursor.moveToFirst()) {
			tableName2 =  cursor.getString(0);
		}

		cursor.close();
		
		return tableName2;
	}
	
	/**
	 * Retrieves field count for a given table name.
	 * @param tableName table name
	 * @return field count, -1 if none
	 */
	public int getTagNameCount(String tableName) {
		// An aggregate query returns one row even when nothing matches. count(field_name) skips
		// rows whose field_name is NULL.
		Cursor cursor = db.query(TABLE_SYNCFIELD, 
						new String[] { "count(" + SYNCFIELD_KEY_FIELD_NAME + ")" }, 
						SYNCTABLE_KEY_TABLE_NAME + "=?", 
						new String[] { String.valueOf(tableName) },
						null, 
						null, 
						null);
		 
		int count = -1;
		if (cursor.moveToFirst()) {
			count =  cursor.getInt(0);
		}

		cursor.close();
		
		return count;
	}
	
	/**
	 * Gets the field type of a table.
	 */
	public int getTypeForField(String fieldName, String tableName) {
		// Returns -1 only when no row matches. A NULL type reads as 0 through getInt.
		Cursor cursor = db.query(TABLE_SYNCFIELD, 
						new String[] { SYNCFIELD_KEY_TYPE}, 
						SYNCTABLE_KEY_TABLE_NAME+"=? AND "+SYNCFIELD_KEY_FIELD_NAME + "=?", 
						new String[] { String.valueOf(tableName), String.valueOf(fieldName) }, 
						null, 
						null, 
						null);
		 
		int type = -1;
		if (cursor.moveToFirst()) {
			type =  cursor.getInt(0);
		}

		cursor.close();
		
		return type;
	}
	
	/**
	 * Deletes the rows but keeps both tables and their schema. A failure on one table is logged
	 * and the loop goes on to the next. The final close() leaves db closed, so open() must run
	 * again before further queries.
	 */
	public void deleteAllTableContents(){
		open();
		String[] tables = SyncDbAdapter.getTableNames();
		for(int i = 0 ; i<tables.length ; i++)
		{
			try{
				db.delete(tables[i], null, null);
			}catch(SQLiteException sqle){
				SynchroLog.i(context, "does table !exists ? : "+tables[i]+" / "+sqle.getMessage());
			}
		}
			
		close();
	}
}
