package com.zalvezo.aidoo.db;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.sync.MTProvider;
import com.zalvezo.sync.SyncConstants;
import com.zalvezo.sync.SyncUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Content provider of the Aidoo database, under MTAidoo.AUTHORITY. Every table of
 * MTAidooCreateTables.CREATE_TABLES_AIDOO_DB is served at /<table> and /<table>/#. It must run in
 * the app process: many callers cast getLocalContentProvider() to reach getDBHandler().
 */
public class MTAidooProvider extends ContentProvider implements MTProvider {

	public static final String DATABASE_NAME = "MTAidoo.db";

	/**
	 * Table names in the order of CREATE_TABLES_AIDOO_DB. Table i has the URI code 2*i for
	 * /<table> and 2*i+1 for /<table>/#.
	 */
	private static final String[] TABLES = getTableNames();

	private static final UriMatcher uriMatcher = getUriMatcher();

	/**
	 * Table name -> { CONTENT_TYPE, CONTENT_ITEM_TYPE } of its MTAidoo contract class.
	 */
	private static final Map<String, String[]> mimeTypes = getMimeTypes();

	/**
	 * Selection tokens (see AidooConstants.QUERY_VIEW_*). Without them, a query on libelles sees
	 * only the rows of the current language (SyncPrefs PREF_LANGUAGE) that are not flagged
	 * deleted (SRS 3).
	 */
	private static final String QUERY_VIEW_ALL_LANGUAGE = AidooConstants.QUERY_VIEW_ALL_LANGUAGE.trim();
	private static final String QUERY_VIEW_DELETED = AidooConstants.QUERY_VIEW_DELETED.trim();

	private AidooDbOpenHelper aidooDB;

	private static String[] getTableNames() {
		String[] tables = new String[MTAidooCreateTables.CREATE_TABLES_AIDOO_DB.length];
		for (int i = 0; i < tables.length; i++) {
			// "CREATE TABLE IF NOT EXISTS shops (..." gives "shops"
			String create = MTAidooCreateTables.CREATE_TABLES_AIDOO_DB[i];
			tables[i] = create.substring("CREATE TABLE IF NOT EXISTS ".length(), create.indexOf('(')).trim();
		}
		return tables;
	}

	private static UriMatcher getUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		for (int i = 0; i < TABLES.length; i++) {
			matcher.addURI(MTAidoo.AUTHORITY, TABLES[i], 2 * i);
			matcher.addURI(MTAidoo.AUTHORITY, TABLES[i] + "/#", 2 * i + 1);
		}
		return matcher;
	}

	private static Map<String, String[]> getMimeTypes() {
		Map<String, String[]> types = new HashMap<String, String[]>();
		for (Class<?> contract : MTAidoo.class.getDeclaredClasses()) {
			try {
				types.put(((Uri) contract.getField("CONTENT_URI").get(null)).getLastPathSegment(),
						new String[] { (String) contract.getDeclaredField("CONTENT_TYPE").get(null),
								(String) contract.getDeclaredField("CONTENT_ITEM_TYPE").get(null) });
			} catch (Exception e) {
				// a nested class without these fields describes no table
			}
		}
		return types;
	}

	// Creates the tables of CREATE_TABLES_AIDOO_DB
	private static class AidooDbOpenHelper extends SQLiteOpenHelper {

		public AidooDbOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, AidooConstants.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String create : MTAidooCreateTables.CREATE_TABLES_AIDOO_DB) {
				db.execSQL(create);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// CREATE TABLE IF NOT EXISTS only adds the tables that are new
			Log.w("MTAidooProvider", "Upgrade from version " + oldVersion + " to " + newVersion);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		aidooDB = new AidooDbOpenHelper(getContext());
		return true;
	}

	public SQLiteDatabase getDBHandler() {
		return aidooDB.getWritableDatabase();
	}

	/**
	 * The database of this provider, reached from a context in the app process. The client taken
	 * to reach the provider is released at once; the database stays open with the provider.
	 */
	public static SQLiteDatabase getDBHandler(Context context) {
		ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(MTAidoo.AUTHORITY);
		try {
			return ((MTAidooProvider) client.getLocalContentProvider()).getDBHandler();
		} finally {
			client.release();
		}
	}

	private static int match(Uri uri) {
		int code = uriMatcher.match(uri);
		if (code == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI : " + uri);
		}
		return code;
	}

	private static Uri tableUri(String table) {
		return Uri.parse("content://" + MTAidoo.AUTHORITY + "/" + table);
	}

	/**
	 * For a /<table>/# URI the row id is added to the selection as "_id=?", and as the last
	 * argument by rowArgs().
	 */
	private static String rowSelection(int code, String selection) {
		return code % 2 == 1 ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
	}

	private static String[] rowArgs(int code, Uri uri, String[] selectionArgs) {
		return code % 2 == 1 ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }) : selectionArgs;
	}

	@Override
	public String getType(Uri uri) {
		int code = match(uri);
		String[] types = mimeTypes.get(TABLES[code / 2]);
		return types == null ? null : types[code % 2];
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int code = match(uri);
		String table = TABLES[code / 2];

		boolean allLanguages = false;
		boolean deleted = false;
		if (selection != null) {
			allLanguages = selection.contains(QUERY_VIEW_ALL_LANGUAGE);
			deleted = selection.contains(QUERY_VIEW_DELETED);
			selection = selection.replace(QUERY_VIEW_ALL_LANGUAGE, "").replace(QUERY_VIEW_DELETED, "").trim();
		}
		selection = rowSelection(code, selection);
		selectionArgs = rowArgs(code, uri, selectionArgs);

		if (table.equals("libelles")) {
			if (!allLanguages) {
				selection = DatabaseUtils.concatenateWhere(selection, "Libelle_Langue=?");
				selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
						getContext().getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE).getString("PREF_LANGUAGE", "EN") });
			}
			if (!deleted) {
				selection = DatabaseUtils.concatenateWhere(selection, "SRS<>3");
			}
		}

		// The projection is passed as it is, so expressions such as "count(*)" or "x as y" work
		Cursor c = getDBHandler().query(table, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Rows inserted without SRS are local creations: SRS 1 (to send) and LuDt now. Rows with SRS
	 * (from the sync parser) are written as given.
	 */
	private long insertRow(String table, ContentValues initialValues) {
		ContentValues values = initialValues == null ? new ContentValues() : new ContentValues(initialValues);
		if (!values.containsKey("SRS")) {
			values.put("SRS", SyncConstants.SRS_INSERT);
			values.put("LuDt", System.currentTimeMillis());
		}
		return getDBHandler().insertOrThrow(table, null, values);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = TABLES[match(uri) / 2];
		long rowId = insertRow(table, values);
		getContext().getContentResolver().notifyChange(tableUri(table), null);
		return ContentUris.withAppendedId(tableUri(table), rowId);
	}

	/**
	 * Inserts all rows in one transaction, in order: either all are kept or none (returns 0).
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		String table = TABLES[match(uri) / 2];
		SQLiteDatabase db = getDBHandler();
		int count = 0;
		db.beginTransaction();
		try {
			for (ContentValues v : values) {
				insertRow(table, v);
			}
			db.setTransactionSuccessful();
			count = values.length;
		} catch (SQLException e) {
			Log.e("MTAidooProvider", "bulkInsert into " + table + " failed", e);
		} finally {
			db.endTransaction();
		}
		if (count > 0) {
			getContext().getContentResolver().notifyChange(tableUri(table), null);
		}
		return count;
	}

	/**
	 * Values with SRS (sync parser, explicit flags) are written as given. Otherwise each row is a
	 * local change: SRS 2 (to send as an update) unless it is 1 (insert not sent yet) or 3
	 * (flagged deleted), and LuDt now. A row being sent to the server right now is recorded with
	 * SyncUtils, so its acknowledgement keeps SRS 2 instead of marking it in sync.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = match(uri);
		String table = TABLES[code / 2];
		selection = rowSelection(code, selection);
		selectionArgs = rowArgs(code, uri, selectionArgs);

		SQLiteDatabase db = getDBHandler();
		int count = 0;
		if (values.containsKey("SRS")) {
			count = db.update(table, values, selection, selectionArgs);
		} else {
			ContentValues stamped = new ContentValues(values);
			stamped.put("LuDt", System.currentTimeMillis());
			boolean tableBeingSynced = table.equals(getContext().getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE)
					.getString("PREF_SYNC_CURRENT_TABLE", ""));

			Cursor rows = db.query(table, new String[] { "_id", "SRS" }, selection, selectionArgs, null, null, null);
			db.beginTransaction();
			try {
				while (rows.moveToNext()) {
					long id = rows.getLong(0);
					int srs = rows.getInt(1);
					stamped.put("SRS", srs == SyncConstants.SRS_INSERT || srs == SyncConstants.SRS_DELETE ? srs : SyncConstants.SRS_UPDATE);
					count += db.update(table, stamped, "_id=?", new String[] { String.valueOf(id) });
					if (tableBeingSynced && SyncUtils.getIdsBeingSentToServer().get((int) id)) {
						SyncUtils.addRecordModifiedWhileSynced(String.valueOf(id), SyncConstants.SRS_UPDATE);
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				rows.close();
			}
		}
		if (count > 0) {
			getContext().getContentResolver().notifyChange(tableUri(table), null);
		}
		return count;
	}

	/**
	 * Deletes the rows. The sync parser ends its selection with a DELETE_FROM_SERVER marker, which
	 * is not SQL and is cut off here as SyncDbProviderImpl does.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = match(uri);
		String table = TABLES[code / 2];
		if (selection != null) {
			int idx = selection.indexOf(SyncConstants.DELETE_FROM_SERVER);
			if (idx > 0) {
				selection = selection.substring(0, idx);
			}
		}
		int count = getDBHandler().delete(table, rowSelection(code, selection), rowArgs(code, uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(tableUri(table), null);
		}
		return count;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		SQLiteDatabase db = getDBHandler();
		db.beginTransaction();
		try {
			// One transaction: if any operation throws, none of the batch is kept
			ContentProviderResult[] results = new ContentProviderResult[operations.size()];
			for (int i = 0; i < results.length; i++) {
				results[i] = operations.get(i).apply(this, results, i);
			}
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the selection tokens the upload query needs to see every row: all languages and
	 * rows flagged deleted.
	 */
	public String addStuffToQuerry(boolean allLanguages, boolean deleted) {
		return (allLanguages ? AidooConstants.QUERY_VIEW_ALL_LANGUAGE : "") + (deleted ? AidooConstants.QUERY_VIEW_DELETED : "");
	}

	/**
	 * Number of the user's actions not started yet. A rise across a sync means new tasks arrived.
	 */
	public int getModificationsForSync(String userId) {
		return (int) DatabaseUtils.queryNumEntries(getDBHandler(), "actions", "Action_Par=? AND Action_ordre&1=0", new String[] { userId });
	}

	/**
	 * Drops and recreates every table, so a wiped database also gets the current schema.
	 */
	public void deleteTables() {
		SQLiteDatabase db = getDBHandler();
		db.beginTransaction();
		try {
			for (String table : TABLES) {
				db.execSQL("DROP TABLE IF EXISTS " + table);
			}
			aidooDB.onCreate(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(Uri.parse("content://" + MTAidoo.AUTHORITY), null);
	}

	/**
	 * Puts the SyncPrefs the sync library reads from the app: this provider, the app name,
	 * version and language, and the app state "never synchronized".
	 */
	public void initializePrefs() {
		Context context = getContext();
		SharedPreferences.Editor editor = context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE).edit();
		editor.putString("PREF_CONTENT_PROVIDER_AUTHORITY", MTAidoo.AUTHORITY);
		editor.putString("PREF_CONTENT_PROVIDER_URI_NAME", MTAidoo.Actions.CONTENT_URI.toString());
		editor.putString("PREF_APP_NAME", AidooConstants.PREF_APP_AIDOOANDROID_NAME);
		try {
			editor.putString("PREF_APP_VERSION", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// FR, EN, NL & DE are allowed, as in AidooMobile
		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("en") || lang.equals("fr") || lang.equals("nl") || lang.equals("de")) {
			editor.putString("PREF_LANGUAGE", lang.toUpperCase());
		} else {
			editor.putString("PREF_LANGUAGE", "EN");
		}
		editor.putInt("PREF_APP_STATE", 0);
		editor.commit();
	}

	/**
	 * Clears the app's own preferences (AidooPrefs, ConfigPrefs), which describe the wiped data.
	 */
	public void cleanPrefs() {
		getContext().getSharedPreferences(AidooConstants.AIDOO_PREF, Context.MODE_PRIVATE).edit().clear().commit();
		getContext().getSharedPreferences(AidooConstants.CONFIG_PREF, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
