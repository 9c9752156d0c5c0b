/*
 * Synchronizes local content-provider tables with a sync server over HTTP, posting form-style
 * bodies that carry XML. synchronize first checks connectivity. When no app script version or app
 * state is stored, it runs an init request plus the SyncApp, SyncTable and SyncField events to
 * fetch the sync structure. It then opens an app session, sends one request per event listed in
 * the local sync database, and closes with an end request. synchronizeTable builds each event
 * request from table rows with non-zero SRS, and executeRequest posts it, parses the reply and
 * writes session ids, device ids and versions into the SyncPrefs preferences that later requests
 * read. The fields syncStatus, before, syncStartTime and needToDoEventAgain carry state between
 * these calls, so the calls must run in this order on one instance.
 */
package com.zalvezo.sync;

import android.annotation.TargetApi;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.Xml;

import com.zalvezo.sync.entity.Connexion;
import com.zalvezo.sync.entity.Record;
import com.zalvezo.sync.entity.RecordError;
import com.zalvezo.sync.entity.SyncApp;
import com.zalvezo.sync.entity.SyncFieldLinked;
import com.zalvezo.sync.utils.SynchroLog;
import com.zalvezo.sync.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Manager that synchronize local Data base with server data.
 */
class SyncManager {

	/**
	 * Event labels handed to the progress listener: SYNCHRO_OF_SYNCHRO while the structure tables
	 * are fetched, and CREATE_TABLES once that phase succeeds.
	 */
	public static final String CREATE_TABLES = "CREATE_TABLES";
	public static final String SYNCHRO_OF_SYNCHRO = "SYNCHRO_OF_SYNCHRO";

	private static final String TAG = "MTSyncManager";

	/**
	 * Returned when the device is offline or when an init reply holds no records; synchronize
	 * treats any result other than "OK" as failure.
	 */
	public final String CONNEXION_PROB = "Connection Problem!";


	private static final int CONNECTION_TIMEOUT = 10000; // 10 secondes
	private static final int SOCKET_TIMEOUT = 5 * 60 * 1000;  // 5 minutes!

	/**
	 * Selects which device and security ids from the preferences a request uses: MTSYNC for the
	 * structure phase, APPSYNC for the application's own tables.
	 */
	private static final int MTSYNC = 1;
	private static final int APPSYNC = 2;

	private ProgressionListener synchroListener;
	private Context applicationContext;
	private Context libraryContext;

	/**
	 * Passed to the server as the syncOk parameter of the end request, through syncStatus.
	 */
	private final int SYNC_OK = 1;
	private final int SYNC_NOK = 0;

	private int syncStatus;

	/**
	 * Extra HTTP headers for the next request only; executeRequest adds them to the request and
	 * then empties the list.
	 */
	private List<NameValuePair> headers;

	// Data Base
	private SyncDbAdapter mtSyncDbAdapter;
	// Preferences stored on the device
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor prefEditor;
	private SharedPreferences syncFeedPrefs;

	/**
	 * Lowest server script version accepted; a SyncApp reply whose script version compares lower
	 * is rejected.
	 */
	private String minSyncScriptVersion = "";

	/**
	 * Holds the _id of each row written into the current request batch; it is replaced with a new
	 * empty array before each batch and again after a full pass over the events.
	 */
	public static SparseBooleanArray idsBeingSentToServer = new SparseBooleanArray();

	/**
	 * Only prepares preferences and the database adapter; the adapter is opened later, in
	 * synchronize, around the event loop. A single SyncPrefs editor is reused for all writes, so
	 * each commit also writes any puts still pending from earlier steps.
	 */
	public SyncManager(Context applicationContext, Context libraryContext, ProgressionListener synchroListener, String minSyncScriptVersion) {

		this.applicationContext = applicationContext;
		this.libraryContext = libraryContext;
		this.minSyncScriptVersion = minSyncScriptVersion;
		this.synchroListener = synchroListener;
		sharedPrefs = applicationContext.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
		prefEditor = sharedPrefs.edit();
		syncFeedPrefs = applicationContext.getSharedPreferences("SyncFeedPrefs", Context.MODE_PRIVATE);
		mtSyncDbAdapter = new SyncDbAdapter(applicationContext);
		headers = new ArrayList<NameValuePair>();
		needToDoEventAgain = false;
	}


	/**
	 * Check connection of device.
	 */
	public boolean isOnline() {
		// Gives true only when an active network exists and reports itself connected; with no
		// active network the info is null and the result is false.
		ConnectivityManager cm = (ConnectivityManager) applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isConnected());
	}

	/**
	 * Set by initializeSync and read by endSync to log the duration of a whole phase, init
	 * included.
	 */
	private long before;
	/**
	 * Time the event loop started. Rows changed at or after it are left out of the batches and
	 * later found by isThereRecordsNotSynchronizedYet; before any loop has run it is 0.
	 */
	private long syncStartTime;

	/**
	 * Opens a session with an mtinit2 request whose body names the language, the security id and
	 * the app or apps. executeRequest parses the reply into session and device ids. The result is
	 * "OK" or an error text.
	 */
	private String initializeSync(int task) {

		before = new Date().getTime();

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try {

			// The body is raw XML written byte by byte. Attribute equals signs are written as %3D
			// because executeRequest appends the whole body after "&MT=" in a form-style payload.
			bout.write("<MTSYNC>".getBytes());

			bout.write("<AppUserID>-1</AppUserID>".getBytes());
			bout.write("<APPLANG>".getBytes());
			bout.write(sharedPrefs.getString("PREF_LANGUAGE", "").getBytes());
			bout.write("</APPLANG>".getBytes());

			bout.write("<OSVER></OSVER>".getBytes());
			bout.write("<BATLVL></BATLVL>".getBytes());

			bout.write("<SecDevId>".getBytes());
			// An unknown task writes an empty SecDevId. The id is also empty on the very first
			// init, before executeRequest has stored one from a reply.
			switch (task) {
			case MTSYNC:
				bout.write(sharedPrefs.getString("PREF_SECURITY_ID_MTSYNC", "").getBytes());
				break;
			case APPSYNC:
				bout.write(sharedPrefs.getString("PREF_SECURITY_ID_APP", "").getBytes());
				break;
			default:
				break;
			}
			bout.write("</SecDevId>".getBytes());

			switch (task) {
			case MTSYNC:
				bout.write("<MTapp appName%3D\"mtsync\" appVersion%3D\"4.0.0.1\"></MTapp>".getBytes());
				// No break: the first init names the app too, as SyncApp then answers for it.
			case APPSYNC:
				bout.write(("<MTapp appName%3D\"" + sharedPrefs.getString("PREF_APP_NAME", "") + "\" appVersion%3D\""
						+ sharedPrefs.getString("PREF_APP_VERSION", "") + "\"></MTapp>").getBytes());
				break;
			default:
				break;
			}

			bout.write("</MTSYNC>".getBytes());

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		String event = "mtinit2";
		// No jsessionid goes on this URL, since the session id is only known once this reply is
		// parsed.
		String url = "http://" + sharedPrefs.getString("PREF_IP", "") + "/mtug/actions/synchro9.SyncGen";

		return this.executeRequest(url, event, bout.toByteArray(), task, "");
	}

	/**
	 * Closes a session with an mtend request whose body is an empty MTSYNC element. executeRequest
	 * adds syncOk from syncStatus, so syncStatus must be set before this call. The request's
	 * result is not checked.
	 */
	private void endSync(int sync)  {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		String mtXml;

		try {
			serializer.setOutput(writer);
			serializer.startTag("", "MTSYNC");
			serializer.endTag("", "MTSYNC");
			// endDocument flushes any pending serializer output into the writer before the writer
			// is read.
			serializer.endDocument();

			mtXml = writer.toString();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		String event = "mtend";
		// The session id stored from the init reply is appended as a path parameter, tying this
		// end request to the same session; executeRequest clears it once the end reply arrives.
		String url = "http://" + sharedPrefs.getString("PREF_IP", "") + "/mtug/actions/synchro9.SyncGen;jsessionid=" + sharedPrefs.getString("PREF_JSESSIONID", "");

		this.executeRequest(url, event, mtXml.getBytes(), sync, "");

		long after = new Date().getTime();
		// Example: an init started at 1000 ms and an end reply at 4500 ms give "Duration =
		// 3500ms".
		String duration = "Duration = " + (after - before) + "ms";
		SynchroLog.i(applicationContext, TAG, duration);

		Utils.addToLog(duration, syncFeedPrefs);

	}


	/**
	 * Fetches the sync structure by requesting SyncApp, SyncTable and SyncField in that order
	 * under the MTSYNC ids, and stops at the first result that is not "OK". Progress is reported
	 * as 1, 2 and 3 of 3 tables. Only when all three succeed does it close the session with
	 * SYNC_OK and set PREF_APP_STATE to 1.
	 */
	private String synchronizationOfSynchronization() {
		synchroListener.refreshtEventName(SYNCHRO_OF_SYNCHRO);
		synchroListener.refreshNbOfTables(3);
		synchroListener.refreshNbOfDoneTables(1);
		String res = this.synchronizeTable("SyncApp", MTSYNC);
		// executeRequest can return null when a caught exception has no message. The null is
		// replaced by a fixed text so that synchronize can call equals on the result.
		if (res == null) {
			res = "MTSynchroException :: NullPointer On SyncOfSync";
		} else if (res.equals("OK")) {

			synchroListener.refreshtEventName(SYNCHRO_OF_SYNCHRO);
			synchroListener.refreshNbOfDoneTables(2);
			res = this.synchronizeTable("SyncTable", MTSYNC);
			if (res == null) {
				res = "MTSynchroException :: NullPointer On SyncOfSync";
			} else if (res.equals("OK")) {

				synchroListener.refreshtEventName(SYNCHRO_OF_SYNCHRO);
				synchroListener.refreshNbOfDoneTables(3);
				res = this.synchronizeTable("SyncField", MTSYNC);

				if (res == null) {
					res = "MTSynchroException :: NullPointer On SyncOfSync";
				} else {
					if (res.equals("OK")) {
						syncStatus = SYNC_OK;
						endSync(MTSYNC);
						synchroListener.refreshtEventName(CREATE_TABLES);
						prefEditor.putInt("PREF_APP_STATE", 1);		
						prefEditor.commit();
					}
				} 
			}

		}
		return res;

	}


	/**
	 * Synchronize all event (tables) of current application.
	 * 
	 * @return string
	 */
	public String synchronize(boolean light, boolean checkModifyAfter) {

		// Runs the whole sync and returns "OK" or the first error text. light selects the shorter
		// event list from the database. checkModifyAfter allows one follow-up run when rows
		// changed during the loop; the follow-up passes false, so at most two runs chain, and the
		// follow-up's own result is not returned.
		String retCode = "OK";
		Cursor listEventCursor;

		if (!isOnline()) {
			retCode = CONNEXION_PROB;
			return retCode;
		}

		SynchroLog.i(applicationContext, "SYNCHRO_DEBUG", "[PREFERENCES] app script version = " + sharedPrefs.getString("PREF_APP_SCRIPT_VERSION", "null!"));
		SynchroLog.i(applicationContext, "SYNCHRO_DEBUG", "[PREFERENCES] app state = " + sharedPrefs.getInt("PREF_APP_STATE", -1));

		// The structure phase is skipped only when a script version and a non-zero app state are
		// both stored. If either is missing, as with state 0 on a fresh install, the MTSYNC init
		// and synchronizationOfSynchronization run first.
		if (!sharedPrefs.getString("PREF_APP_SCRIPT_VERSION", "").equals("") && sharedPrefs.getInt("PREF_APP_STATE", 0) != 0) {
			SynchroLog.i(applicationContext, "AIDOO", "Standard synchro");
		} else {
			// First initialization to get the table structure
			// from the MTSync application which hold the structure.
			retCode = this.initializeSync(MTSYNC);
			if (retCode == null) {
				retCode = "unknown error!";
				return retCode;
			}
			else if (!retCode.equals("OK")) {
				return retCode;
			} else {
				Utils.addToLog("Synchro of Synchro", syncFeedPrefs);
				SynchroLog.i(applicationContext, TAG, "SYNCHRO OF SYNCHRO");
				retCode = this.synchronizationOfSynchronization();
				if (!retCode.equals("OK")) {
					return retCode;
				}
			}
		}


		Utils.addToLog("*******", syncFeedPrefs);
		Utils.addToLog("Synchro", syncFeedPrefs);
		// The app phase always opens its own session with the APPSYNC ids, even right after the
		// structure phase has closed its session.
		retCode = this.initializeSync(APPSYNC);
		if (retCode == null) {
			retCode = "unknown error!";
		}

		else if (retCode.equals("OK")) {

			// The adapter stays open for the whole loop because synchronizeTable reads table
			// names, tags, field types and last sync dates from it; the finally block closes it.
			mtSyncDbAdapter.open();

			// Synchronize all events (tables);
			if(light) {
				SynchroLog.i(applicationContext, TAG, "SYNCHRO LIGHT");
				listEventCursor = mtSyncDbAdapter.getAllEventNameLight();
			} else {
				SynchroLog.i(applicationContext, TAG, "SYNCHRO FULL");
				listEventCursor = mtSyncDbAdapter.getAllEventName();
			}

			try {

				// With no events, the loop, the state update and endSync are all skipped, and "OK"
				// is returned.
				if (listEventCursor.moveToFirst()) {
					int nbOfDoneEvent = 0;
					syncStartTime = System.currentTimeMillis();
					
					SynchroLog.i(libraryContext, "---- Sync Start Time: " + syncStartTime);

					do {
						synchroListener.refreshNbOfTables(listEventCursor.getCount());
						String event = listEventCursor.getString(0);
						// The value reported is the number of events finished before this one, so
						// the first event reports 0.
						synchroListener.refreshNbOfDoneTables(nbOfDoneEvent++);
						synchroListener.refreshtEventName(event);

						Utils.addToLog("Synchro event: " + event, syncFeedPrefs);

						SynchroLog.i(applicationContext, TAG,"EVENT : " + event);

						retCode = this.synchronizeTable(event, APPSYNC);
						if (!retCode.equals("OK")) {
							SynchroLog.i(applicationContext, "SYNCHRO_DEBUG", "retCode = " + retCode);
							return retCode;
						} else if(needToDoEventAgain) {
							// needToDoEventAgain is set by synchronizeTable when a batch was
							// capped. Stepping back one row makes the loop's moveToNext land on
							// the same event again; this works on row 0 too, through the
							// before-first position. Undoing the counter keeps the progress figure
							// steady. Example: with events A and B and a capped batch on A, the
							// requests go A, A, B if the second A batch is not capped.
							nbOfDoneEvent--;
							listEventCursor.moveToPrevious();
							needToDoEventAgain = false;
						}

					} while (listEventCursor.moveToNext());
					
					// Clear the table whose records are currently being sent to the server
					prefEditor.putString("PREF_SYNC_CURRENT_TABLE", "");
					prefEditor.commit();
					idsBeingSentToServer = new SparseBooleanArray();
					
					// State 1, structure fetched, becomes 2 only after a complete app pass without
					// error.
					if(sharedPrefs.getInt("PREF_APP_STATE", 0) == 1) {
						prefEditor.putInt("PREF_APP_STATE", 2);
						prefEditor.commit();
					}
					syncStatus = SYNC_OK;
					endSync(APPSYNC);

				}

			} catch (Exception e) {
				// Any exception from the loop, including one from the listener or the database,
				// ends the session with SYNC_NOK and is returned as text instead of propagating.
				if(this.synchroListener !=null) {
					this.synchroListener.refreshUnhandledException(e.getMessage());
				}
				e.printStackTrace();
				syncStatus = SYNC_NOK;
				endSync(APPSYNC);
				retCode = "Exception while synchro : " + e.getMessage();
				return retCode;
			} finally {
				// Runs on every exit, including the early return on an event error, so the cursor
				// and database are closed and the current-table preference is cleared in every
				// case.
				listEventCursor.close();
				mtSyncDbAdapter.close();
				XMLSyncParser.recordsModifiedWhileSynced = new HashMap<>();
				prefEditor.putString("PREF_SYNC_CURRENT_TABLE", "");
				prefEditor.commit();
			}

			if(checkModifyAfter) {
				// Rows changed since syncStartTime were kept out of the batches by the LuDt filter
				// in synchronizeTable, so a second run picks them up under a new start time.
				boolean relaunchSynchro = this.isThereRecordsNotSynchronizedYet();
				if(relaunchSynchro) {
					this.synchronize(light, false);
				}
			}
		}

		return retCode;
	}



	/**
	 * Returns true as soon as the actions, travels or availabilities table, checked in that order,
	 * has a row whose LuDt is at least syncStartTime. Such rows were filtered out of the batches,
	 * so true means a change made during the loop was not sent. Before any loop has run the
	 * threshold is 0, so any row with a non-negative LuDt counts.
	 */
	public boolean isThereRecordsNotSynchronizedYet() {
		Uri uri = Uri.parse("content://" + sharedPrefs.getString("PREF_CONTENT_PROVIDER_AUTHORITY", "") + "/actions");
		ContentResolver cr = applicationContext.getContentResolver();
		Cursor c = cr.query(uri, null, "LuDt>="+syncStartTime, null, null);
		if(c.moveToFirst()) {
			c.close();
			return true;
		} else {
			c.close();
			uri = Uri.parse("content://" + sharedPrefs.getString("PREF_CONTENT_PROVIDER_AUTHORITY", "") + "/travels");
			cr = applicationContext.getContentResolver();
			c = cr.query(uri, null, "LuDt>="+syncStartTime, null, null);
			if(c.moveToFirst()) {
				c.close();
				return true;
			} else {
				c.close();
				uri = Uri.parse("content://" + sharedPrefs.getString("PREF_CONTENT_PROVIDER_AUTHORITY", "") + "/availabilities");
				cr = applicationContext.getContentResolver();
				c = cr.query(uri, null, "LuDt>="+syncStartTime, null, null);
				if(c.moveToFirst()) {
					c.close();
					return true;
				} else {
					c.close();
				}
			}

		}
		return false;
	}
	
	/**
	 * Usable without an instance: walks the events in the sync database and, for each event other
	 * than "mtmap", queries the actions table for rows with non-zero SRS. The query does not
	 * depend on the event, so the result is true once the actions table holds such a row and the
	 * list contains any event besides "mtmap". The loop stops at the first hit, and the method
	 * opens and closes its own adapter.
	 */
	public static boolean isThereRecordsNotSynchronizedYet(Context context) {
		SyncDbAdapter tmpMtSyncDbAdapter = new SyncDbAdapter(context);
		tmpMtSyncDbAdapter.open();
		//Contains the name of the event we are synchronizing
		String event;
		Cursor listEventCursor = tmpMtSyncDbAdapter.getAllEventName();
		SharedPreferences tmpSharedPrefs;

		boolean needToSynchronize = false;
		//For each event, check whether records are not synced yet
		if (listEventCursor.moveToFirst()) {
			do {
				event = listEventCursor.getString(0);
				tmpSharedPrefs = context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);

				if(!event.equals("mtmap")){
					Uri uri = Uri.parse("content://" + tmpSharedPrefs.getString("PREF_CONTENT_PROVIDER_AUTHORITY", "") + "/actions");
					ContentResolver cr = context.getContentResolver();
					Cursor c = cr.query(uri, null, "SRS!= 0", null, null);
					if(c.moveToFirst()) {
						needToSynchronize = true;
					}
					c.close();
				}
			} while (listEventCursor.moveToNext() && !needToSynchronize);
		}
		listEventCursor.close();
		tmpMtSyncDbAdapter.close();

		return needToSynchronize;
	}

	/**
	 * Set by synchronizeTable when more rows were pending than one batch may carry; synchronize
	 * reads it after an "OK" result, repeats the event and resets it.
	 */
	private boolean needToDoEventAgain = false;

	/**
	 * Builds and posts the request for one event. With PREF_APP_STATE 0 the body is only an empty
	 * PARAM element and DT is sent as 0. Otherwise the body holds up to one batch of the event's
	 * table rows with non-zero SRS, each as a REC element, and DT is the event's last sync date.
	 * TargetApi covers the Base64 call.
	 */
	@TargetApi(8)
	private String synchronizeTable(String event, int task) {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		String lastSyncDate = "";
		int nbTagsForTable;

		try {

			bout.write("<MTSYNC>".getBytes());
			bout.write("<PARAM></PARAM>".getBytes());

			// With state 0 nothing is read from the local tables or the sync database.
			if (sharedPrefs.getInt("PREF_APP_STATE", 0) != 0) {
				String tableName = mtSyncDbAdapter.getTableNameForEvent(event);

				// Reset for each event; synchronize resets it again when the loop ends.
				XMLSyncParser.recordsModifiedWhileSynced = new HashMap<>();

				// The table being sent is committed to preferences at once, so anything reading
				// PREF_SYNC_CURRENT_TABLE during the request sees it; synchronize clears it
				// afterwards.
				prefEditor.putString("PREF_SYNC_CURRENT_TABLE", tableName);
				prefEditor.commit();

				Uri contentProviderURIName = Uri.parse(sharedPrefs.getString("PREF_CONTENT_PROVIDER_URI_NAME", ""));
				// The provider is fetched only to append its extra filter text to the where
				// clause, and the client is released before the query runs.
				ContentProviderClient providerClient = applicationContext.getContentResolver().acquireContentProviderClient(contentProviderURIName);
				MTProvider mtProvider = (MTProvider) providerClient.getLocalContentProvider();

				String where;
				// Example: with syncStartTime 1700, the clause for other tables is "SRS<>0 AND
				// LuDt<1700" followed by whatever addStuffToQuerry returns. MTmap rows are
				// filtered on SRS alone.
				if (tableName.equals("MTmap")) {
					where = "SRS<>" + 0;
				} else {
					where = "SRS<>" + 0 + " AND " + "LuDt<" + syncStartTime + mtProvider.addStuffToQuerry(true, true);
				}
				providerClient.release();

				Cursor c;
				if (tableName.equals("MTmap")) {
					// MTmap sits behind the library's own provider URI and is queried through
					// libraryContext; other tables go through the app's authority, with the table
					// name as the path.
					c = libraryContext.getContentResolver().query(DbTables.MTmap.CONTENT_URI, null, where, null, null);
				} else {
					Uri uri = Uri.parse("content://" + sharedPrefs.getString("PREF_CONTENT_PROVIDER_AUTHORITY", "") + "/" + tableName);
					ContentResolver cr = applicationContext.getContentResolver();
					c = cr.query(uri, null, where, null, null);
				}
				if (c.moveToFirst()) {

					// Maximum number of records sent in one request; the event is done again for the rest
					int nbMaxRecord = 1000;
					// Example: with 2500 matching rows, this request carries at most 1000 and the
					// flag makes synchronize request the same event again.
					if(c.getCount() > 1000) {
						needToDoEventAgain = true;
					}
					// Pictures and files go one row per request whenever more than one is pending,
					// with the event repeated for the rest.
					if((tableName.equals("pictures") || tableName.equals("files")) && c.getCount() > 1) {
						needToDoEventAgain = true;
						nbMaxRecord = 1;
					}

					// A new array for each batch, so it only names rows of the request now being
					// built.
					idsBeingSentToServer = new SparseBooleanArray(nbMaxRecord);

					// Tags F2 up to the count minus one are mapped once per batch, and F1 is
					// always the row _id. Example: a count of 5 maps F2, F3 and F4.
					nbTagsForTable = mtSyncDbAdapter.getTagNameCount(tableName);

					Map<String, String> mapTagField = new HashMap<String, String>();
					Map<String, Integer> mapFieldType = new HashMap<String, Integer>();
					for (int i = 2; i < nbTagsForTable; i++) {
						String fn = mtSyncDbAdapter.getFieldNameForTag("F" + i, tableName);
						mapTagField.put("F" + i, fn);
						int fType = mtSyncDbAdapter.getTypeForField(fn, tableName);
						mapFieldType.put(fn, fType);
					}

					String fieldName;
					int fieldType;
					int cursPos = 0;

					do {
						try {

							// A row is held back when a field linked to actions or orders points
							// to an action or order whose SRS is 1. Example: a row whose linked
							// action 42 has SRS 1 is skipped in this batch.
							List<SyncFieldLinked> fieldLinkeds = mtSyncDbAdapter.getFieldsLinkedForTable(tableName);
							if (fieldLinkeds != null && !fieldLinkeds.isEmpty()) {
								boolean insertThisRecord = true;
								for (SyncFieldLinked sfl : fieldLinkeds) {
									Log.d(TAG, "Table: " + tableName + "Field: " + sfl.getFieldName() + " IsLinkedToActions?" + sfl.isLinkedToActions() + " IsLinkedToOrders?" + sfl.isLinkedToOrders());

									long actionId = -1;
									if (sfl.isLinkedToActions()) {
										// A linked id of 0 or less skips the lookup.
										actionId = c.getLong(c.getColumnIndex(sfl.getFieldName()));
										Log.i(TAG, "ActionId = " + actionId);
									}

									if (actionId > 0) {
										Uri uri = Uri.parse("content://" + sharedPrefs.getString("PREF_CONTENT_PROVIDER_AUTHORITY", "") + "/actions");
										Cursor cActions = applicationContext.getContentResolver().query(uri, new String[] { "SRS" }, "_id=?", new String[] { actionId+"" }, null);
										if (cActions != null) {
											int srs = 0;
											if (cActions.moveToFirst()) {
												srs = cActions.getInt(0);
											}
											cActions.close();

											Log.i(TAG, "ActionId = " + actionId + " SRS=" + srs);

											if (srs == 1) {
												Log.i(TAG, "--- NOT SENDING THIS RECORD --- tableName=" + tableName + " id=" + c.getInt(c.getColumnIndex("_id")));
												insertThisRecord = false;
											}
										}
									}


									long orderId = -1;
									if (sfl.isLinkedToOrders()) {
										orderId = c.getLong(c.getColumnIndex(sfl.getFieldName()));
										Log.i(TAG, "OrderId = " + orderId);
									}

									if (orderId > 0) {
										Uri uri = Uri.parse("content://" + sharedPrefs.getString("PREF_CONTENT_PROVIDER_AUTHORITY", "") + "/orders");
										Cursor cOrders = applicationContext.getContentResolver().query(uri, new String[] { "SRS" }, "_id=?", new String[] { orderId+"" }, null);
										if (cOrders != null) {
											int srs = 0;
											if (cOrders.moveToFirst()) {
												srs = cOrders.getInt(0);
											}
											cOrders.close();

											Log.i(TAG, "OrderId = " + orderId + " SRS=" + srs);

											if (srs == 1) {
												Log.i(TAG, "--- NOT SENDING THIS RECORD --- tableName=" + tableName + " id=" + c.getInt(c.getColumnIndex("_id")));
												insertThisRecord = false;
											}
										}
									}
								}

								// continue inside a do-while jumps to the loop condition, so a
								// skipped row neither advances cursPos nor counts toward
								// nbMaxRecord.
								if (!insertThisRecord) {
									continue;
								}
							}
						} catch (Exception e) {
							// An error while checking links is only printed, and the row is still
							// sent.
							e.printStackTrace();
						}

						bout.write("<REC>".getBytes());

						// Marks this row's _id as part of the current batch.
						idsBeingSentToServer.append(c.getInt(c.getColumnIndex("_id")), true);

						bout.write("<SRS>".getBytes());
						bout.write(("" + c.getInt(c.getColumnIndex("SRS"))).getBytes());
						bout.write("</SRS>".getBytes());

						bout.write("<F1>".getBytes());
						bout.write(("" + c.getInt(c.getColumnIndex("_id"))).getBytes());
						bout.write("</F1>".getBytes());
						// Each tag's value is written according to the field type read from the
						// sync database: 1 as int, 2 to 4 as URL-encoded text, 5 as float, 7 as
						// long, and 6 as a blob inside CDATA. Any other type leaves the tag empty.
						for (int i = 2; i < nbTagsForTable; i++) {
							bout.write(("<F" + i + ">").getBytes());

							fieldName = mapTagField.get("F" + i);
							fieldType = mapFieldType.get(fieldName);

							int colIdx = c.getColumnIndex(fieldName);

							switch (fieldType) {
							case 1:
								bout.write(Integer.valueOf(c.getInt(colIdx)).toString().getBytes());
								break;
							case 2:
							case 3:
							case 4:
								String val = c.getString(colIdx);
								if (val == null) {
									val = "";
								}
								// URL-encoding in ISO-8859-1 keeps reserved characters of a text
								// value from breaking the XML or the form-style payload. Example:
								// "a&b" becomes "a%26b", and a null value is sent as empty.
								bout.write(URLEncoder.encode(val, "ISO-8859-1").getBytes());
								break;
							case 5:
								bout.write((c.getFloat(colIdx) + "").getBytes());
								break;
							case 7:
								bout.write(new Long(c.getLong(colIdx)).toString().getBytes());
								break;
							case 6:
								byte[] data = c.getBlob(colIdx);
								bout.write("<![CDATA[".getBytes());
								// From API 8 the blob is Base64-encoded, matching the
								// cdata-encoding header that executeRequest adds from the same API
								// level. Earlier devices send the raw bytes with a different
								// closing marker.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
									bout.write(data);
									bout.write("CDATA]]>".getBytes());
								} else {
									bout.write(new String(Base64.encode(data, Base64.DEFAULT), "ISO-8859-1").getBytes());
									bout.write("]]>".getBytes());
								}
								break;
							default:
								break;
							}

							bout.write(("</F" + i + ">").getBytes());
						}
						bout.write("</REC>".getBytes());

						// Counts only rows actually written into the body.
						cursPos++;

					} while (cursPos < nbMaxRecord && c.moveToNext());
				}

				c.close();

				// Becomes DT in executeRequest; an empty date is sent as 0.
				lastSyncDate = mtSyncDbAdapter.getLastSyncDate(event);
			}

			bout.write("</MTSYNC>".getBytes());

		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure no request is sent.
			return "Please check your connection: " + e.getMessage();
		}

		// Falls back to a fixed host when no IP is stored, unlike the init and end requests, which
		// use an empty host in that case.
		String url = "http://" + sharedPrefs.getString("PREF_IP", "sync-server.example:8080") + "/mtug/actions/synchro9.SyncGen;jsessionid=" + sharedPrefs.getString("PREF_JSESSIONID", "");

		return this.executeRequest(url, event, bout.toByteArray(), task, lastSyncDate);
	}

	/**
	 * Sends one POST and interprets the reply according to the event. The body is form-style text:
	 * "?TN=" with the event, then DT, uid, DEID, TP, devType, version, pwd, syncOk for mtend only,
	 * and finally "&MT=" followed by the XML bytes. Returns "OK", an explained server error, or a
	 * message built from the caught exception.
	 */
	private String executeRequest(String url, String event, byte[] bout, int task, String lastSyncDate) {
		String retCode = "OK";

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			baos.write(("?TN=" + event).getBytes());

			baos.write("&DT=".getBytes());
			if (lastSyncDate != null && !lastSyncDate.equals("")) {
				baos.write(lastSyncDate.getBytes());
			} else {
				baos.write("0".getBytes());
			}

			baos.write(("&uid=" + sharedPrefs.getString("PREF_LOGIN", "")).getBytes());      

			String deid = "";
			// TP example: APPSYNC gives "r", MTSYNC gives "t" and any other task gives "f"; the
			// mtmap event overrides all of these with "d".
			String type = "f";
			switch (task) {
			case MTSYNC:
				deid = sharedPrefs.getString("PREF_DEVID_MTSYNC", "");
				type = "t";
				break;
			case APPSYNC:
				deid = sharedPrefs.getString("PREF_DEVID_APP", "");
				type = "r";
				break;
			default:
				break;
			}

			if(event.equals("mtmap")) {
				type = "d";
			}


			baos.write(("&DEID=" + deid).getBytes());

			baos.write(("&TP=" + type).getBytes());
			baos.write("&devType=9".getBytes());
			baos.write(("&version=" + sharedPrefs.getString("PREF_APP_VERSION", "")).getBytes());
			baos.write(("&pwd=" + sharedPrefs.getString("PREF_PASSWORD", "")).getBytes());

			if (event.equals("mtend")) {
				// syncOk carries syncStatus at the time of the call: 1 after a clean pass, 0 after
				// a server error or an exception.
				baos.write(("&syncOk=" + syncStatus).getBytes());
			}

			baos.write("&MT=".getBytes());
			baos.write(bout);

		} catch (IOException e1) {
			e1.printStackTrace();
			return "Connection Problem! " + e1.getMessage();
		}

		// Performs the HTTP Post request
		HttpPost request;
		try {
			// An invalid URL, for instance one built from a malformed stored IP, returns an error
			// before any connection is made.
			request = new HttpPost(url);
		} catch (IllegalArgumentException ile) {
			return "Connection Problem! " + ile.getLocalizedMessage();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			headers.add(new BasicNameValuePair("cdata-encoding", "base64-full"));
		}

		for (NameValuePair h : headers) {
			request.addHeader(h.getName(), h.getValue());
		}
		// Clearing here keeps headers from one call out of the next, including the cdata header
		// added above.
		headers.clear();

		request.setEntity(new ByteArrayEntity(baos.toByteArray()));

		HttpParams httpParameters = new BasicHttpParams();

		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);

		// A new client is built for each call with a 10 second connect timeout and a 5 minute read
		// timeout; its connection manager is shut down in finally.
		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		try {
			HttpResponse httpResponse = httpClient.execute(request);

			int responseCode = httpResponse.getStatusLine().getStatusCode();
			String message = httpResponse.getStatusLine().getReasonPhrase();

			// Any status other than 200 returns early, without parsing or touching preferences.
			// Example: "Code: 500 Internal Server Error !".
			if (responseCode != HttpStatus.SC_OK) {
				return "Code: " + responseCode + " " + message + " !";
			}

			headers.clear();

			HttpEntity entity = httpResponse.getEntity();
			// Every event except mtend has its reply parsed into records, which are then handled
			// by event: mtinit2, SyncApp, SyncTable, SyncField, and finally any other event.
			if (entity != null && !event.equals("mtend")) {
				InputStream instream = entity.getContent();
				//Parse XML response
				XMLSyncParser xmlSyncParser = new XMLSyncParser(instream, sharedPrefs, applicationContext, synchroListener);

				List<Record> records = xmlSyncParser.parse(event);

				SynchroLog.i(applicationContext, "stop Request() "+event);


				if (event.equals("mtinit2")) {
					// An init reply with no record is treated as a connection problem.
					if (records.size() == 0) {
						instream.close();
						return CONNEXION_PROB;
					}
					// The first record of an init reply is read as a Connexion carrying the error
					// value and the ids.
					Connexion connexionPreferences = (Connexion)records.get(0);

					// Check for error returned by sync
					retCode = connexionPreferences.getErrorValue();
					if (!retCode.equalsIgnoreCase("OK")) {

						String errorCode = connexionPreferences.getErrorCode();

						Utils.addToLog("Synchro error: " + retCode + " " + errorCode, syncFeedPrefs);
						syncStatus = SYNC_NOK;

						retCode = this.getErrorCodeExplained(errorCode, retCode);
						instream.close();
						return retCode;
					}
					//Else continue
					if(!TextUtils.isEmpty(connexionPreferences.getJsessionId())) {
						// A new session id is stored only when the reply carries one; otherwise
						// the earlier one remains.
						prefEditor.putString("PREF_JSESSIONID", connexionPreferences.getJsessionId());
					}

					// Init here with MT sync value if not already set
					if (sharedPrefs.getString("PREF_DEVID_MTSYNC", "").equals("")) {
						// The MTSYNC device and security ids are stored once, from the first init
						// reply, and kept afterwards.
						prefEditor.putString("PREF_DEVID_MTSYNC", connexionPreferences.getDevideId());
						prefEditor.putString("PREF_SECURITY_ID_MTSYNC", connexionPreferences.getSecurityId());
					}
					// Init here with APP value by default, if APP synchro succeed it's status wil be set to 2
					if(sharedPrefs.getInt("PREF_APP_STATE", 0) == 1 && sharedPrefs.getString("PREF_SECURITY_ID_APP", "").equals("")) {
						// While the app state is 1 and no app security id exists yet, the reply's
						// security id is stored for the app too.
						prefEditor.putString("PREF_SECURITY_ID_APP", connexionPreferences.getSecurityId());
					}


					// User id, account id and script version are filled only while the app state
					// is below 2, and only where still empty. A missing state reads as 2 here, so
					// nothing is filled in that case.
					if (sharedPrefs.getInt("PREF_APP_STATE", 2) < 2) {
						if (sharedPrefs.getString("PREF_USERID", "").equals("")) {
							prefEditor.putString("PREF_USERID", connexionPreferences.getUserAId());
						}
						if (sharedPrefs.getString("PREF_ACCOUNTID", "").equals("")) {
							prefEditor.putString("PREF_ACCOUNTID", connexionPreferences.getAccountId());
						}
						if (sharedPrefs.getString("PREF_MTSYNC_SCRIPT_VERSION", "").equals("")) {
							prefEditor.putString("PREF_MTSYNC_SCRIPT_VERSION", connexionPreferences.getMtSyncScriptVersion());
						}

					}
					// One commit writes all the puts above together.
					prefEditor.commit();
				} else if (event.equals("SyncApp")) {

					if (records == null || records.size() == 0) {
						throw new SynchroException("Application version not configured !! Contact Acme Software");
					}

					SyncApp syncApp = (SyncApp)records.get(0);

					// Example: a server script version lower than minSyncScriptVersion throws, and
					// the message, with both versions in brackets, becomes the result through the
					// SynchroException catch.
					if (SyncUtils.compareVersions(syncApp.getScriptVersion(), minSyncScriptVersion) < 0) {
						throw new SynchroException("Synchro version wrongly configured !! Contact Acme Software " + "(" + syncApp.getScriptVersion() + "/" + minSyncScriptVersion + ")");
					}

					// These values drive the app phase: the app device id fills DEID, the app name
					// goes into the init body, and the script version is checked by synchronize.
					prefEditor.putString("PREF_DEVID_APP", syncApp.getAppDeid());
					prefEditor.putString("PREF_APP_NAME", syncApp.getAppName());
					prefEditor.putString("PREF_APP_SCRIPT_VERSION", syncApp.getScriptVersion());
					prefEditor.commit();

				} else if (event.equals("SyncTable")) {

					// SyncTable replies only need to be non-null; SyncField replies are not
					// checked at all.
					if (records == null) {
						throw new SynchroException("Application version not configured !! Contact Acme Software");
					}

				} else if (event.equals("SyncField")) {

				} else if (records.size() > 0) {
					// Check for error returned by sync
					RecordError recordError = (RecordError)records.get(0);
					// For a table event, any returned record means failure: the first record is
					// read as a RecordError, and its value and code become the result. An empty
					// list means the batch was accepted.
					retCode = recordError.getErrorValue();
					String errorCode = recordError.getErrorCode();

					Utils.addToLog("Synchro error: " + retCode, syncFeedPrefs);
					syncStatus = SYNC_NOK;

					retCode = this.getErrorCodeExplained(errorCode, retCode);
					instream.close();
					return retCode;
				}

				instream.close();
			} else {
				// End Sync
				InputStream instream = entity.getContent();
				// The end reply is only logged as text; the session id is then cleared so that the
				// next init starts a new session.
				String rp = this.convertStreamToString(instream);
				Utils.addToLog("End Synchro: " + rp, syncFeedPrefs);
				SynchroLog.i(applicationContext, "SYNCHRO_DEBUG", "End Synchro: " + rp);
				//Reset JSESSIONID
				prefEditor.putString("PREF_JSESSIONID", "");
				prefEditor.commit();
			}

		} catch (SAXException e) { 
			// Each exception becomes the result string instead of propagating. Several use the
			// exception message alone, which can be null.
			SynchroLog.i(applicationContext, "SAXException");
			retCode = e.getMessage();
		} catch (SocketTimeoutException e) { 
			SynchroLog.i(applicationContext, "SocketTimeoutException " + e.getMessage());
			retCode = e.getMessage();
		} catch (ClientProtocolException e) {
			SynchroLog.i(applicationContext, "ClientProtocolException");
			retCode = e.getMessage();
		} catch (IOException e) { 
			SynchroLog.i(applicationContext, "IOException " + e.getMessage() + " " + e.getLocalizedMessage());
			e.printStackTrace();
			retCode = "Unable to connect " + e.getMessage();
		} catch (SynchroException e) {
			SynchroLog.i(applicationContext, "MTSynchroException");
			retCode = e.getMessage();
		} catch (IllegalArgumentException iae) {
			SynchroLog.i(applicationContext, "IllegalArgumentException " + iae.getMessage() + " " + iae.getLocalizedMessage());
			iae.printStackTrace();
			retCode = "IllegalArgumentException::Verify server ip " + iae.getMessage();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return retCode;
	}

	/**
	 * Turns a server error code into "#" plus the code, a space and a text. Known codes use a
	 * localized string resource, 199 also appends the server's value, and any other or non-numeric
	 * code keeps the server's value. Example: code "105" gives "#105 " plus the no-sync-script
	 * text, and code "abc" with value "KO" gives "#abc KO".
	 */
	private String getErrorCodeExplained(String errorCode, String initialErrorValue) {
		String explanation = initialErrorValue;
		int errorCodeInt = -1;

		try {
			// A code that is not a number, or is null, leaves -1, which falls to the default case.
			errorCodeInt = Integer.parseInt(errorCode);
		} catch (NumberFormatException e) { }

		SynchroLog.i(applicationContext, "errorCodeInt =" + errorCodeInt);

		switch (errorCodeInt) {
		case 101:
			explanation = applicationContext.getText(R.string.synchroErrorNoMoreLicence).toString();
			break;
		case 102:
			explanation = applicationContext.getText(R.string.synchroErrorDeviceNotActivated).toString();
			break;
		case 104:
			explanation = applicationContext.getText(R.string.synchroErrorAccountExpired).toString();
			break;
		case 105:
			explanation = applicationContext.getText(R.string.synchroErrorNoSyncScript).toString();
			break;
		case 106:
			explanation = applicationContext.getText(R.string.synchroErrorIdentificationError).toString();
			break;
		case 107:
			explanation = applicationContext.getText(R.string.synchroErrorSessionLost).toString();
			break;
		case 108:
			explanation = applicationContext.getText(R.string.synchroErrorNoSyncServiceOrBadPool).toString();
			break;
		case 110:
			explanation = applicationContext.getText(R.string.synchroErrorUserNotActivated).toString();
			break;
		case 111:
			explanation = applicationContext.getText(R.string.synchroErrorSQLError).toString();
			break;
		case 199:
			explanation = applicationContext.getText(R.string.synchroErrorUnknownError).toString() + initialErrorValue;
			break;
		default:
			break;
		}

		return "#" + errorCode + " " + explanation;
	}

	/**
	 * Reads the stream line by line with the platform default charset and appends "\n" after each
	 * line, so the result ends with a newline even when the reply did not. An IO error returns
	 * what was read so far, and the stream is closed in every case.
	 */
	private String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
}
