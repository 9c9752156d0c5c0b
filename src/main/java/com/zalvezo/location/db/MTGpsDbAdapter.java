/*
 * Stores recorded location fixes in a single SQLite table named "positions" on Android and reads
 * them back. Every instance shares one static open helper, which the first constructor call
 * creates. Writes turn a Position into ContentValues, one column per field. Reads either return a
 * Cursor, which the caller must close, or rebuild a Position through getPositionFromCursor and
 * close the cursor themselves. The alreadySend, nbSendRetry and isTemporary columns track each
 * row's sending state, and most queries filter on them.
 */
package com.zalvezo.location.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvezo.location.utils.LocaLibLog;
import com.zalvezo.location.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MTGpsDbAdapter {

	public static final String POSITIONS_LATITUDE = "latitude";
	public static final String POSITIONS_LONGITUDE = "longitude";
	public static final String POSITIONS_ACCURACY = "accuracy";
	public static final String POSITIONS_SPEED = "speed";
	public static final String POSITIONS_BEARING = "bearing";
	public static final String POSITIONS_ALTITUDE = "altitude";
	public static final String POSITIONS_DATE = "positionDate";
	public static final String POSITIONS_BAT_LEVEL = "batLevel";
	public static final String POSITIONS_NB_SATELLITES = "nbSatellites";
	public static final String POSITIONS_EVENT = "event";
	public static final String POSITIONS_ALREADY_SEND = "alreadySend";
	public static final String POSITIONS_ID = "_id";
	public static final String POSITIONS_VALIDITY = "validity";
	public static final String POSITIONS_PROVIDER = "provider";
	public static final String POSITIONS_IS_TEMPORARY = "isTemporary";
	public static final String POSITIONS_IS_GPS_ACTIVATED = "isGpsActivated";
	public static final String POSITIONS_NB_SEND_RETRY = "nbSendRetry";
	public static final String POSITIONS_DELAY_TIME_WITH_GPS = "delayTimeWithGps";
	

	/**
	 * Shared by every adapter instance and never replaced once set, so only the Context given to
	 * the first constructor call is used to open the database.
	 */
	private static DbOpenHelper dbHelper;

	/**
	 * When this is raised, SQLiteOpenHelper calls onUpgrade with the version stored on the device,
	 * and onUpgrade only has cases for old versions 1 through 9.
	 */
	private static final int DATABASE_VERSION = 10;
	private static final String DATABASE_NAME = "MTGps.db"; // database name
	private static final String TABLE_POSITIONS = "positions";

	public MTGpsDbAdapter(Context context) {
		if (dbHelper == null) {
			dbHelper = new DbOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
	}

	/**
	 * EXECUTE SQL QUERRY avec des arguments si besoin
	 */
	public Cursor rawQuery(String query, String[] selectionArgs) {
		// Runs any SQL on the writable database with positional arguments bound as strings; the
		// caller owns the returned cursor and must close it.
		final Cursor cursor = dbHelper.getWritableDatabase().rawQuery(query, selectionArgs);
		return cursor;
	}

	/**
	 * The set of tables that deleteAllTableContents empties; it holds only the positions table.
	 */
	private static String[] getTableNames() {
		String[] tab = { TABLE_POSITIONS };
		return tab;
	}

	/**
	 * The _id column is left out of the values, so SQLite's AUTOINCREMENT assigns it; the returned
	 * row id is what updateAlreadySendPosition, addASendRetry, removePosition and getPosition
	 * expect, and SQLiteDatabase.insert returns -1 when the row could not be inserted.
	 */
	public long insertPosition(Position position) {
		ContentValues values = new ContentValues();
		values.put(POSITIONS_LATITUDE, position.getLatitude());
		values.put(POSITIONS_LONGITUDE, position.getLongitude());
		values.put(POSITIONS_ACCURACY, position.getAccuracy());
		values.put(POSITIONS_SPEED, position.getSpeed());
		values.put(POSITIONS_BEARING, position.getBearing());
		values.put(POSITIONS_ALTITUDE, position.getAltitude());
		values.put(POSITIONS_DATE, position.getDate());
		values.put(POSITIONS_BAT_LEVEL, position.getBatLevel());
		values.put(POSITIONS_NB_SATELLITES, position.getNbSatellites());
		values.put(POSITIONS_EVENT, position.getEvent());
		values.put(POSITIONS_ALREADY_SEND, position.getAlreadySend());
		values.put(POSITIONS_VALIDITY, position.getValidity());
		values.put(POSITIONS_PROVIDER, position.getProvider());
		values.put(POSITIONS_IS_TEMPORARY, position.isTemporary());
		// Stored explicitly as 1 or 0 because getPositionFromCursor treats only the value 1 as
		// true.
		values.put(POSITIONS_IS_GPS_ACTIVATED, position.isGpsActivated()?1:0);
		values.put(POSITIONS_NB_SEND_RETRY, position.getNbSendRetry());
		values.put(POSITIONS_DELAY_TIME_WITH_GPS, position.getDelayTimeWithGps());
		
		return dbHelper.getWritableDatabase().insert(TABLE_POSITIONS, null, values);
	}

	/**
	 * met à jour uniquement l'attribut POSITIONS_ALREADY_SEND
	 */
	public boolean updateAlreadySendPosition(long rowIndex, int alreadySend) {
		ContentValues values = new ContentValues();
		values.put(POSITIONS_ALREADY_SEND, alreadySend);
		// Returns true only when exactly one row changed, so an unknown rowIndex gives false
		// rather than an error.
		return dbHelper.getWritableDatabase().update(TABLE_POSITIONS, values, POSITIONS_ID + "=?", new String[] { rowIndex + "" }) == 1;
	}

	/**
	 * incrémente uniquement l'attribut POSITIONS_NB_SEND_RETRY
	 */
	public boolean addASendRetry(long rowIndex) {
		// Reads the current count and then writes count + 1 in a separate statement; for example a
		// stored 2 becomes 3, and for a missing row the count stays 0 and the update touches no
		// row, so false is returned.
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_POSITIONS, new String[] { POSITIONS_NB_SEND_RETRY }, POSITIONS_ID + "=?", new String[] { rowIndex + "" }, null, null,
				null);
		int nbSendRetry = 0;
		if (cursor.moveToFirst()) {
			nbSendRetry = cursor.getInt(cursor.getColumnIndex(POSITIONS_NB_SEND_RETRY));
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put(POSITIONS_NB_SEND_RETRY, nbSendRetry + 1);
		return dbHelper.getWritableDatabase().update(TABLE_POSITIONS, values, POSITIONS_ID + "=?", new String[] { rowIndex + "" }) == 1;
	}

	/**
	 * Permet de changer toutes les positions temporaires en non temporaire
	 */
	public int updateTemporaryPositionsToNotTemporary() {
		ContentValues values = new ContentValues();
		values.put(POSITIONS_IS_TEMPORARY, 0);
		// Returns the number of rows changed; rows whose isTemporary is NULL match neither =1 here
		// nor =0 elsewhere, because SQL comparisons with NULL are never true.
		return dbHelper.getWritableDatabase().update(TABLE_POSITIONS, values, POSITIONS_IS_TEMPORARY+"=1",null);
	}

	/**
	 * Delete this position
	 */
	public boolean removePosition(long rowIndex) {
		// rowIndex is a long, so concatenating it only ever adds digits and an optional minus sign
		// to the clause; true means at least one row was deleted.
		return dbHelper.getWritableDatabase().delete(TABLE_POSITIONS, POSITIONS_ID + "=" + rowIndex, null) > 0;
	}


	/**
	 * Get all the positions in a cursor (preferably from the oldest to the
	 * youngest) do a cursor.close() after using your cursor
	 */
	public Cursor getAllPositionsCursor() {
		// positionDate is TEXT, so the order is by string comparison and is chronological only
		// when dates are stored in a fixed-width, year-first format.
		return dbHelper.getWritableDatabase().query(TABLE_POSITIONS, null, null, null, null, null, POSITIONS_DATE + " ASC");
	}

	/**
	 * Return true if no non-temporary position is left to send, false
	 * otherwise
	 */
	public boolean noMorePositionsToSend() {
		// Only existence matters: moveToFirst succeeds when at least one unsent, non-temporary row
		// exists, and the same filter drives getAllPositionsNotSendCursor.
		Cursor cursor = dbHelper.getWritableDatabase().query(TABLE_POSITIONS, null, POSITIONS_ALREADY_SEND + "=0 AND " + POSITIONS_IS_TEMPORARY + "=0", null, null, null, null);
		boolean returnValue = true;
		if (cursor.moveToFirst()) {
			returnValue = false;
		}
		cursor.close();
		return returnValue;
	}

	/**
	 * Get all the positions between 2 dates in a cursor (sorted by date from
	 * the oldest to the youngest)
	 * 
	 * 
	 */
	public Cursor getAllPositionsBetween(Date dateMin, Date dateMax) {
		// The bounds are compared as strings and both are inclusive, so they must use the same
		// format as the stored dates; a fresh formatter is built on each call and uses the
		// device's default time zone.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return dbHelper.getWritableDatabase().query(
				TABLE_POSITIONS,
				null,
				POSITIONS_IS_TEMPORARY + "=0 AND " + POSITIONS_VALIDITY + "='A' AND " + POSITIONS_DATE + ">=? AND " + POSITIONS_DATE + "<=?",
				new String[] { sdf.format(dateMin), sdf.format(dateMax) }, null, null, POSITIONS_DATE + " ASC");
	}
	
	/**
	 * check if this position exist in your database for today
	 * 
	 */
	public boolean isPositionAlreadyInDBForToday(String provider, double latitude, double longitude) {
		// Today's date comes from the device clock in its default time zone and is compared with
		// SQLite's date() of the stored text, which only yields a value for date formats SQLite
		// recognises.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		boolean isAlreadyInDb = false;

		// The coordinates are bound as text, and SQLite applies the columns' REAL affinity before
		// comparing them, so a match needs exactly equal double values.
		Cursor cursor = dbHelper.getWritableDatabase().query(
				TABLE_POSITIONS,
				null,
				POSITIONS_PROVIDER + "=? AND "+
				POSITIONS_LATITUDE + "=? AND " +
				POSITIONS_LONGITUDE + "=? AND " +
				"date(" + POSITIONS_DATE + ")=?",
				new String[] {
						provider,
						""+latitude,
						""+longitude,
						sdf.format(new Date()) }, null, null, POSITIONS_DATE + " ASC");
		if (cursor.moveToFirst()) {
			isAlreadyInDb = true; 
		}
		cursor.close();
		return isAlreadyInDb;
	}
	
	
	/**
	 * @param startDate
	 * @param endDate
	 * @return the max speed around the period 
	 */
	public double getMaxSpeedBetween(Calendar startDate, Calendar endDate) {
		// An aggregate without GROUP BY yields one row even when no position matches, in which
		// case MAX is NULL; the bounds are formatted with Utils.sdfDb and compared with the stored
		// text.
		String[] columns = new String[] { "MAX(" + POSITIONS_SPEED + ")" };
		Cursor cursor = dbHelper.getWritableDatabase().query(TABLE_POSITIONS, columns,
				POSITIONS_IS_TEMPORARY + "=0 AND " + POSITIONS_VALIDITY + "='A' AND " + POSITIONS_DATE + ">=? AND " + POSITIONS_DATE + "<=?",
				new String[] { Utils.sdfDb.format(startDate.getTime()), Utils.sdfDb.format(endDate.getTime()) }, null, null, POSITIONS_DATE + " ASC");
		double maxSpeed=0d;
		if (cursor.moveToFirst()) {
			maxSpeed = cursor.getDouble(0);
		}
		cursor.close();
		return maxSpeed;
	}

	

	

	/**
	 * Get all the positions not send yet in a cursor (sorted by date from
	 * the oldest to the youngest)
	 * 
	 * 
	 */
	public Cursor getAllPositionsNotSendCursor() {
		// Same filter as noMorePositionsToSend, oldest first; the caller must close the cursor.
		return dbHelper.getWritableDatabase().query(TABLE_POSITIONS, null, POSITIONS_ALREADY_SEND + "=0 AND " + POSITIONS_IS_TEMPORARY + "=0", null, null, null,
				POSITIONS_DATE + " ASC");
	}

	/**
	 * Get the maximum number of retry when we have sent positions to server
	 * 
	 * @return the max number of retry
	 */
	public int getMaxNumberOfRetryForSendingToServer() {
		int maxNbRetryToSend = 0;
		// Only unsent rows count, temporary ones included; 0 is returned when the cursor has no
		// row.
		Cursor cursor = dbHelper.getWritableDatabase().query(TABLE_POSITIONS, new String[] { "MAX(" + POSITIONS_NB_SEND_RETRY + ")" }, POSITIONS_ALREADY_SEND + "=0", null, null, null,
				null);
		if (cursor.moveToFirst()) {
			maxNbRetryToSend = cursor.getInt(0);
		}
		cursor.close();
		return maxNbRetryToSend;
	}

	/**
	 * Get the number positions we failed to send to server.
	 * 
	 * @return nb positions don't send
	 */
	public int getNumberOfPositionsFailedToSendToServer() {
		int nbPositionsNotSend = 0;
		// Counts unsent rows that have been retried at least once, so a row added by addASendRetry
		// and later marked sent drops out of the count.
		Cursor cursor = dbHelper.getWritableDatabase().query(TABLE_POSITIONS, new String[] { "COUNT(*)" }, POSITIONS_ALREADY_SEND + "=0 AND " + POSITIONS_NB_SEND_RETRY + ">0", null, null, null,
				null);
		if (cursor.moveToFirst()) {
			nbPositionsNotSend = cursor.getInt(0);
		}
		cursor.close();
		return nbPositionsNotSend;
	}

	/**
	 * Get the number of all the positions in the database
	 * 
	 * @return nb positions in the database
	 */
	public int getNumberOfPositions() {
		// COUNT(*) always gives one row, so the result is the total number of rows, including
		// temporary and already-sent ones.
		int nbPositionsNotSend = 0;
		Cursor cursor = dbHelper.getWritableDatabase().query(TABLE_POSITIONS, new String[] { "COUNT(*)" }, null, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			nbPositionsNotSend = cursor.getInt(0);
		}
		cursor.close();
		return nbPositionsNotSend;
	}

	
	/**
	 * Remove all positions already send before the variable date
	 * in db format (ex : 2011-10-28 18:29:00)
	 */
	public boolean removeAllPositionsAlreadySendBefore(String inDate) {
		// Uses a strict text comparison, so a sent row stamped one second before inDate is deleted
		// while one stamped exactly at inDate is kept; unsent rows are never touched.
		return dbHelper.getWritableDatabase().delete(TABLE_POSITIONS, POSITIONS_ALREADY_SEND + "=? AND "+POSITIONS_DATE+"<?", new String[] {"1", inDate}) > 0;
	}


	/**
	 * Delete all the temporary (invalid) position in your database
	 */
	public boolean removeAllTemporaryPositions() {
		// True when at least one temporary row was deleted.
		return dbHelper.getWritableDatabase().delete(TABLE_POSITIONS, POSITIONS_IS_TEMPORARY + "=1", null) > 0;
	}
	
	
	/**
	 * Get all the temporary (invalid) position in your database
	 */
	public Cursor getAllTemporaryPositions() {
		// Oldest first; the caller must close the cursor.
		return dbHelper.getWritableDatabase().query(TABLE_POSITIONS, null, POSITIONS_IS_TEMPORARY + "=1", null, null, null, POSITIONS_DATE + " ASC");
	}
	
	
	

	/**
	 * Empty the database table(s).
	 */
	public void deleteAllTableContents() {

		String[] tableNames = getTableNames();
		for (int i = 0; i < tableNames.length; i++) {
			// a missing table is only logged
			try {
				// Each table is emptied in its own call, so a failure on one table is logged and
				// the loop goes on to the next.
				dbHelper.getWritableDatabase().delete(tableNames[i], null, null);
			} catch (SQLiteException sqle) {
				LocaLibLog.i(("does table !exists ? : " + tableNames[i] + " / " + sqle.getMessage()));
			}

		}
	}

	/**
	 * Return a Position object corresponding to the specific rowId
	 */
	public Position getPosition(long rowId) throws SQLException {

		// The id is concatenated as a long; when no row matches, the cursor is closed before the
		// SQLException is thrown, so callers must catch it rather than test for null.
		final Cursor cursor = dbHelper.getWritableDatabase().query(true, TABLE_POSITIONS, null, POSITIONS_ID + "=" + rowId, null, null, null, null, null);
		if (cursor.getCount() != 0 && cursor.moveToFirst()) {
			final Position position = getPositionFromCursor(cursor);
			cursor.close();

			return position;

		} else {
			cursor.close();
			throw new SQLException("No Table for the row : " + rowId);
		}

	}

	/**
	 * Return the last temporary position in the DB
	 */
	public Position getLastTemporaryPosition() {
		// The limit "0,1" means offset 0 and one row, so with descending date order this picks the
		// newest temporary row, or null when there is none.
		final Cursor cursor = dbHelper.getWritableDatabase().query(true, TABLE_POSITIONS, null, POSITIONS_IS_TEMPORARY+"=1", null, null, null, POSITIONS_DATE + " DESC", "0,1");
		if (cursor.getCount() != 0 && cursor.moveToFirst()) {
			final Position position = getPositionFromCursor(cursor);
			cursor.close();
			return position;
		} 
		cursor.close();
		return null;
	}

	/**
	 * Return the last position in the DB
	 */
	public Position getLastPositionInDatabase() {
		// No filter, so the newest row is returned whether it is temporary, unsent or invalid.
		final Cursor cursor = dbHelper.getWritableDatabase().query(true, TABLE_POSITIONS, null, null, null, null, null, POSITIONS_DATE + " DESC", "0,1");
		if (cursor.getCount() != 0 && cursor.moveToFirst()) {
			final Position position = getPositionFromCursor(cursor);
			cursor.close();
			return position;
		} 
		cursor.close();
		return null;
	}

	/**
	 * Return the oldest valid, non-temporary position recorded within the
	 * last secondLimit seconds, or null
	 */
	public Position getLastValidPositionFromNowIn(int secondLimit) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Calendar date = Calendar.getInstance();
		// The cutoff is now minus secondLimit seconds; for example at 12:00:30 with 60 the cutoff
		// is 11:59:30, and with rows at 11:59:40 and 12:00:10 the ascending order and one-row
		// limit return the 11:59:40 row.
		date.add(Calendar.SECOND, -secondLimit);
		final Cursor cursor = dbHelper.getWritableDatabase().query(true, TABLE_POSITIONS, null,
				POSITIONS_IS_TEMPORARY+"=0 AND "+POSITIONS_VALIDITY+"='A' AND "+POSITIONS_DATE+">=? ", new String[] {sdf.format(date.getTime())}, null, null, POSITIONS_DATE + " ASC", "0,1");
		if (cursor.getCount() != 0 && cursor.moveToFirst()) {
			final Position position = getPositionFromCursor(cursor);
			cursor.close();
			return position;
		} 
		cursor.close();
		return null;
	}
	
	
	
	


	/**
	 * Get all the interesting datas of a position
	 */
	public Position getPositionFromCursor(Cursor cursor) {
		// The cursor must already be on a row and is neither moved nor closed here, and it must
		// hold the full column set, since the last three lookups use getColumnIndexOrThrow and
		// throw IllegalArgumentException when a column is absent.
		final Position result = new Position();
		result.setLatitude(cursor.getDouble(cursor.getColumnIndex(POSITIONS_LATITUDE)));
		result.setLongitude(cursor.getDouble(cursor.getColumnIndex(POSITIONS_LONGITUDE)));
		result.setAccuracy(cursor.getFloat(cursor.getColumnIndex(POSITIONS_ACCURACY)));
		result.setSpeed(cursor.getFloat(cursor.getColumnIndex(POSITIONS_SPEED)));
		result.setBearing(cursor.getFloat(cursor.getColumnIndex(POSITIONS_BEARING)));
		result.setAltitude(cursor.getDouble(cursor.getColumnIndex(POSITIONS_ALTITUDE)));
		result.setDate(cursor.getString(cursor.getColumnIndex(POSITIONS_DATE)));
		result.setBatLevel(cursor.getInt(cursor.getColumnIndex(POSITIONS_BAT_LEVEL)));
		result.setNbSatellites(cursor.getInt(cursor.getColumnIndex(POSITIONS_NB_SATELLITES)));
		result.setEvent(cursor.getString(cursor.getColumnIndex(POSITIONS_EVENT)));
		result.setAlreadySend(cursor.getInt(cursor.getColumnIndex(POSITIONS_ALREADY_SEND)));
		result.setValidity(cursor.getString(cursor.getColumnIndex(POSITIONS_VALIDITY)));
		result.setProvider(cursor.getString(cursor.getColumnIndex(POSITIONS_PROVIDER)));
		// Only the stored value 1 becomes true; 0 and any other value give false.
		result.setTemporary(cursor.getInt(cursor.getColumnIndex(POSITIONS_IS_TEMPORARY))==1?true:false);
		result.setGpsActivated(cursor.getInt(cursor.getColumnIndexOrThrow(POSITIONS_IS_GPS_ACTIVATED))==1?true:false);
		result.setNbSendRetry(cursor.getInt(cursor.getColumnIndexOrThrow(POSITIONS_NB_SEND_RETRY)));
		result.setDelayTimeWithGps(cursor.getLong(cursor.getColumnIndexOrThrow(POSITIONS_DELAY_TIME_WITH_GPS)));
		return result;
	}

	/**
	 * Class to create the database
	 * 
	 */
	private static class DbOpenHelper extends SQLiteOpenHelper {

		/**
		 * Fresh installs get all columns here, while upgraded databases get the last four columns
		 * from onUpgrade instead.
		 */
		private static final String DATABASE_CREATE = 
			"CREATE TABLE "+TABLE_POSITIONS+"("
			+POSITIONS_ID+		" INTEGER PRIMARY KEY AUTOINCREMENT, "
			+POSITIONS_LATITUDE+ " REAL, "
			+POSITIONS_LONGITUDE+ " REAL, "
			+POSITIONS_ACCURACY+ " REAL, "
			+POSITIONS_SPEED+ " REAL, "
			+POSITIONS_BEARING+ " REAL, "
			+POSITIONS_ALTITUDE+ " REAL, "
			+POSITIONS_DATE+" TEXT, "
			+POSITIONS_BAT_LEVEL+" INTEGER, "
			+POSITIONS_NB_SATELLITES+" INTEGER, "
			+POSITIONS_EVENT+" TEXT, "
			+POSITIONS_ALREADY_SEND+" INTEGER, "
			+POSITIONS_VALIDITY+" TEXT, "
			+POSITIONS_PROVIDER+" TEXT, "
			+POSITIONS_IS_TEMPORARY+" INTEGER, "
			+POSITIONS_IS_GPS_ACTIVATED+" INTEGER, "
			+POSITIONS_NB_SEND_RETRY+" INTEGER, "
			+POSITIONS_DELAY_TIME_WITH_GPS+" INTEGER"
			+");";


		public DbOpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, dbName, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet, and the version is then
			// recorded as DATABASE_VERSION, so onUpgrade is skipped for new installs.
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LocaLibLog.w("MTGpsDbAdapter Mise \u00e0\u00a0 jour de la version " + oldVersion + " vers la version " + newVersion);
			// every version before 10 gets the same columns added
			switch (oldVersion) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				tryExecSql(oldVersion, newVersion, db, ("ALTER TABLE " + TABLE_POSITIONS + " ADD COLUMN " + POSITIONS_IS_TEMPORARY + " INTEGER"));
				tryExecSql(oldVersion, newVersion, db, ("ALTER TABLE " + TABLE_POSITIONS + " ADD COLUMN " + POSITIONS_IS_GPS_ACTIVATED + " INTEGER"));
				tryExecSql(oldVersion, newVersion, db, ("ALTER TABLE " + TABLE_POSITIONS + " ADD COLUMN " + POSITIONS_NB_SEND_RETRY + " INTEGER"));
				tryExecSql(oldVersion, newVersion, db, ("ALTER TABLE " + TABLE_POSITIONS + " ADD COLUMN " + POSITIONS_DELAY_TIME_WITH_GPS + " INTEGER"));
			}
		}

		/**
		 * Each statement runs on its own, so an ALTER that fails, for example because the column
		 * already exists, is logged and the remaining statements still run.
		 */
		private void tryExecSql(int oldVersion, int newVersion, SQLiteDatabase db, String execString) {
			LocaLibLog.i("MTGpsDbAdapter" + execString);
			try {
				db.execSQL(execString);
			} catch (SQLException sqle) {
				LocaLibLog.e("MTGpsDbAdapter ALTER TABLE PROBLEM : " + sqle.getMessage());
			}
		}
	}

}
