package com.zalvezo.sync;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * Generic content provider for synchro apps, backed by the MTmap table.
 */
public class SyncDbProviderImpl extends ContentProvider implements SyncDbProvider {

	// Tables
	/**
	 * URI codes of the MTmap table
	 */
	private static final int MAPS			= 11;
	/**
	 * MAP_ID matches only "MTmap/" followed by a numeric id. query() reads that id from path
	 * segment 1.
	 */
	private static final int MAP_ID			= 12;

	private final static UriMatcher		uriMatcher	=getUriMatcher();

	private static UriMatcher getUriMatcher()
	{
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.zalvezo.sync.db.Sync", "MTmap", MAPS );
		uriMatcher.addURI("com.zalvezo.sync.db.Sync", "MTmap/#", MAP_ID);
		
		return uriMatcher;
	}

	/**
	 * Static, so every provider instance in the process shares one open helper. It is set in
	 * onCreate().
	 */
	private static SyncDbOpenHelper syncDB;
	public static final String INT_DEFAULT = " INTEGER DEFAULT -1";
	public static final String TEXT_DEFAULT = " TEXT DEFAULT ''";
	public static final String PRIMARY_KEY_DEFAULT = " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT -1";
	
	public static final String DATABASE_NAME = "Sync.db";

	/**
	 * When contained in the selection given to delete(), all tables are cleared.
	 */
	public static final String DELETE_ALL_TABLES = "DELETE_ALL_TABLES";

	// Classe qui crée ou met à jour la base de données
	public static class SyncDbOpenHelper extends SQLiteOpenHelper
	{
		private static final String		DATABASE_CREATE_MTMAP	="CREATE TABLE IF NOT EXISTS MTmap ( SRS" + INT_DEFAULT + ",_id" + PRIMARY_KEY_DEFAULT + ","
																		+ "GlobalId" + INT_DEFAULT + ",LocalId" + INT_DEFAULT + ","
																		+ "EventName" + TEXT_DEFAULT + ");";

		// constructeur pour la classe DataBaseHelper
		public SyncDbOpenHelper(Context context)
		{
			// Schema version 1. Raising it runs onUpgrade(), which only re-runs CREATE TABLE IF
			// NOT EXISTS, so existing rows and columns are kept as they are.
			super(context, DATABASE_NAME, null, 1);
		}

		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(DATABASE_CREATE_MTMAP);
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// le code ici est exécuté lorsque l'on incrémente le numéro de
			// version de la base
			Log.w("SyncProvider", "Mise à jour de la version " + oldVersion + " vers la version " + newVersion);

			onCreate(db);
		}
	}

	@Override
	public boolean onCreate()
	{
		syncDB = new SyncDbOpenHelper(getContext());

		return (true);
	}

	public SQLiteDatabase getDBHandler()
	{
		return syncDB.getWritableDatabase();
	}

	@Override
	public String getType(Uri uri)
	{
		String mimeType = "";
		switch (uriMatcher.match(uri))
		{
			case MAPS:
				// Both URI codes point at the same MTmap table. The code only selects the
				// directory or item MIME type.
				mimeType = "vnd.android.cursor.dir/vnd.mobiletoken.mtmap";
				break;
			case MAP_ID:
				mimeType = "vnd.android.cursor.item/vnd.mobiletokens.mtmap";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI : " + uri);
		}

		return (mimeType);
	}

	@Override
	/**
	 * To insert a new part in the MTmap table  
	 */
	public Uri insert(Uri uri, ContentValues initialValues)
	{
		Uri uriRes = uri;
		long rowID;

		switch (uriMatcher.match(uri))
		{
			case MAPS:
			case MAP_ID:
				Uri insertUri = DbTables.MTmap.CONTENT_URI;
				String tableName = "MTmap";

				ContentValues values;
				if (initialValues != null)
				{
					// Works on a copy so the caller's ContentValues is never modified.
					values = new ContentValues(initialValues);
				}
				else
				{
					values = new ContentValues();
				}

				// Rows inserted without an SRS value get SRS = 1 rather than the column default of
				// -1.
				if (values.containsKey("SRS") == false)
				{
					values.remove("SRS");
					values.put("SRS", SyncConstants.SRS_INSERT);
				}
				
				
				SQLiteDatabase db = syncDB.getWritableDatabase();

				rowID = db.insert(tableName, null, values);

				// db.insert() returns -1 on failure. That is turned into an SQLException here, so
				// callers never get back a URI without a row id.
				if (rowID > 0)
				{
					uriRes = ContentUris.withAppendedId(insertUri, rowID);
					getContext().getContentResolver().notifyChange(uriRes, null);
				}
				else
				{
					throw (new SQLException("Failed to insert row into " + uri));
				}

				break;

			default:
				throw (new IllegalArgumentException("Unknown URI :" + uri));

		}

		return (uriRes);
	}

	@Override
	/**
	 * To update a part of MTmap table, row by row among the rows matching the selection
	 */
	public int update(Uri uri, ContentValues values, String selectedProfiles, String[] selectedProfilesArgs)
	{
		// Compteur d'éléments modifiés
		int count = 0;

		SQLiteDatabase db = syncDB.getWritableDatabase();

		// Matching rows are found first, and then each one is updated on its own by _id. The
		// returned count is the sum of the per-row updates.
		Cursor selectedElements = query(uri, new String[] { "_id", "SRS" }, selectedProfiles, selectedProfilesArgs, null);
		try
		{
		
		if (selectedElements.moveToFirst())
		{
			do
			{
				String rowSelection;
				if (!TextUtils.isEmpty(selectedProfiles))
				{
					// Example: selection "SRS=1" with a current row of _id 7 becomes "(SRS=1) AND
					// _id=7".
					rowSelection = "(" + selectedProfiles + ")" + " AND " + "_id" + "=" + selectedElements.getInt(0);
				}
				else
				{
					rowSelection = "_id" + "=" + selectedElements.getInt(0);
				}

				switch (uriMatcher.match(uri))
				{
					case MAPS:
						// update de chaque ligne sélectionnée
						count += db.update("MTmap", values, rowSelection, selectedProfilesArgs);
						break;

					case MAP_ID:
						// contient l'identifiant de la ligne à modifier
						String contactID = uri.getPathSegments().get(1);
	
						count += db.update("MTmap", values, "_id" + "=" + contactID + " AND (" + rowSelection + ")", selectedProfilesArgs);
						break;
	
					default:
						throw new IllegalArgumentException("Unknown URI :" + uri);
				}

				// envoi d'un message à ceux qui surveillent
				getContext().getContentResolver().notifyChange(uri, null);
			} while (selectedElements.moveToNext());
		}

		}
		finally
		{
			selectedElements.close();
		}

		return (count);
	}

	@Override
	/**
	 * To delete something in database :
	 * - in MTmap if selection does not contain SyncDbProviderImpl.DELETE_ALL_TABLES
	 * - in all tables if selection contains SyncDbProviderImpl.DELETE_ALL_TABLES
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// Compteur d'éléments modifiés
		int count = 0;

		// The marker can appear anywhere in the selection. When it does, the rest of the selection
		// and the URI are ignored and every row is removed.
		if (selection != null && selection.indexOf(SyncDbProviderImpl.DELETE_ALL_TABLES) > -1)
		{
			count = deleteAllTables();
		}
		else
		{
			// the selection may end with a "DELETE_FROM_SERVER" marker,
			// which is not part of the SQL and is cut off here
			if (selection != null)
			{
				// Everything from the marker onward is dropped. For example, "GlobalId=5
				// DELETE_FROM_SERVER" becomes "GlobalId=5 ". A marker at index 0 is left in place.
				int idx = selection.indexOf("DELETE_FROM_SERVER");
				if (idx > 0)
				{
					selection = selection.substring(0, idx);
				}
			}
			SQLiteDatabase db = syncDB.getWritableDatabase();

			switch (uriMatcher.match(uri))
			{
				case MAPS:
					count += db.delete("MTmap", selection, selectionArgs);
					break;

				case MAP_ID:

					count += db.delete("MTmap", "_id" + "=" + uri.getPathSegments().get(1) + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"), selectionArgs);

					break;

				default:
					throw new IllegalArgumentException("Unknown URI :" + uri);
			}

			// envoi d'un message à ceux qui surveillent
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return (count);
	}

	private int deleteAllTables()
	{

		Log.i("DEBUGGG", "Start of delete database");
		int count = 0;
	
		SQLiteDatabase db = syncDB.getWritableDatabase();

		// Clearing sqlite_sequence resets the AUTOINCREMENT counter, so _id numbering starts again
		// at 1. The returned count covers MTmap rows only.
		db.delete("sqlite_sequence", null, null);
		count += db.delete("MTmap", null, null);

		getContext().getContentResolver().notifyChange(DbTables.MTmap.CONTENT_URI, null);
		
		return (count);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy = sortOrder;

		switch (uriMatcher.match(uri))
		{
			// si l'URI sollicité est relatif à une ligne précise
			case MAP_ID:
				// appendWhere ajoute automatiquement le AND pour relier les
				// instructions
				qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));

				// pas de break !! on applique le même traitement que pour
				// MAPS
			case MAPS:
				qb.setTables("MTmap");

				break;

			default:

				throw new IllegalArgumentException("Unknown URI :" + uri);
		}

		SQLiteDatabase db = syncDB.getWritableDatabase();
		Cursor c = null;

		db.beginTransaction();
		try
		{
			// Rows come only from the selection and projection. Callers must quote their own
			// values or pass them through selectionArgs.
			c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}

		// Observers of this exact URI are notified when insert, update or delete signal a change
		// on it.
		c.setNotificationUri(((getContext().getContentResolver())), uri);

		return (c);
	}

	/**
	 * Insère en une seule transaction une liste de lignes dans la table MTmap.
	 */
	public int bulkInsert(Uri uri, ContentValues[] values)
	{
		int count = 0;

		SQLiteDatabase db = syncDB.getWritableDatabase();

		db.beginTransaction();
		try
		{
			switch (uriMatcher.match(uri))
			{
				case MAPS:
				case MAP_ID:
					// on crée une requête précompilée
					
					String INSERT_SQL = "INSERT INTO MTmap(SRS,GlobalId,LocalId,EventName) VALUES (?,?,?,?)";
					
					SQLiteStatement stmt = db.compileStatement(INSERT_SQL);
					try
					{
						
						// All rows share one precompiled statement inside one transaction. Every
						// value is bound as text, and the four keys must be present in each entry.
						for (ContentValues contentValues : values)
						{
							int idx = 1;
	
							stmt.bindString(idx++, contentValues.getAsString("SRS"));
							stmt.bindString(idx++, contentValues.getAsString("GlobalId"));
							stmt.bindString(idx++, contentValues.getAsString("LocalId"));
							stmt.bindString(idx++, contentValues.getAsString("EventName"));
							stmt.execute();
						}
					}
					finally
					{
						stmt.close();
					}
						// Only reached if every row executed. If an SQLiteException occurs, the
						// transaction rolls back and the method returns 0.
						db.setTransactionSuccessful();
						count = values.length;
						break;

				default:
					throw new IllegalArgumentException("Unknown URI :" + uri);
			}
		}
		catch (SQLiteException ex)
		{
		}
		finally
		{
			db.endTransaction();
		}
		
		return (count);
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException
	{
		SQLiteDatabase db = syncDB.getWritableDatabase();
		db.beginTransaction();
		try
		{
			// All operations run in one transaction on the shared database. If any operation
			// throws, none of the batch is kept.
			int numOperations = operations.size();
			ContentProviderResult[] results = new ContentProviderResult[numOperations];
			int i = 0;
			for (ContentProviderOperation operation : operations)
			{
				// The results array is passed in so later operations can back-reference ids
				// produced by earlier ones.
				results[i] = operation.apply(this, results, i);
				i++;
			}
			db.setTransactionSuccessful();
			return results;
		}
		finally
		{
			db.endTransaction();
		}
	}
}
