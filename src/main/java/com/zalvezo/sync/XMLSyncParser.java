/*
 * Parses one XML sync reply for a named event and turns it into result records or local database
 * changes. parse() chooses the handling from the event name. Login and app replies fill one record
 * object each. SyncTable and SyncField replies become metadata rows written through SyncDbAdapter.
 * Any other event is a data reply: each REC is inserted, updated, deleted or acknowledged in the
 * content-provider table mapped to that event, with inserts and deletes buffered in 1000-slot
 * arrays that are flushed when full and once more after the stream ends. Tables with blob columns
 * are read by a hand-written byte scanner instead of SAX, and both paths pass each record through
 * addResultToDB.
 */
package com.zalvezo.sync;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Base64;
import android.util.Xml;

import com.zalvezo.sync.entity.Connexion;
import com.zalvezo.sync.entity.FRecord;
import com.zalvezo.sync.entity.Record;
import com.zalvezo.sync.entity.RecordError;
import com.zalvezo.sync.entity.SyncApp;
import com.zalvezo.sync.utils.SynchroLog;
import com.zalvezo.sync.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Per-parse state lives in instance fields (buffers, counters, current table), and the stream
 * given to the constructor is consumed by a single parse() call.
 */
class XMLSyncParser {

	/**
	 * Element names expected in the reply; android.sax matches child elements by these exact
	 * names.
	 */
	public static final String JSESSIONID = "JSID";
	public static final String UAID = "UAID";
	public static final String CID = "CID";
	public static final String DEID = "NEWDEID";
	public static final String SECURITY_ID = "NewSecId";
	public static final String VERSION = "VERSION";
	public static final String STATUS = "MTstatus";
	public static final String ERROR = "ERROR";
	public static final String VAL = "VAL";
	public static final String CODE = "CODE";
	public static final String SYNCAPP = "SyncApp";
	public static final String REC = "REC";
	public static final String SYNCTABLE = "SyncTable";
	public static final String SYNCFIELD = "SyncField";
	public static final String MTSYNC = "MTSYNC";
	public static final String KEY = "KEY";
	public static final String DATE = "DT";
	public static final String SRS = "SRS";
	public static final String SERVERID = "SVID";
	public static final String NUMREC = "numRec";

	/**
	 * In the blob scanner, a blob tag's content must start with exactly these bytes right after
	 * the opening tag.
	 */
	public static final String CDATA_START = "<![CDATA[";

	/**
	 * Static map shared by every instance, keyed by local primary key as text. Case 4 of
	 * addResultToDB reads an entry, uses it as the record's SRS and removes it, so each entry is
	 * applied once.
	 */
	public static HashMap<String, Integer> recordsModifiedWhileSynced = new HashMap<String, Integer>();

	/**
	 * values and mapValues are parallel insert buffers. Slot i of mapValues is the MTmap row for
	 * the table row in slot i of values, and both are filled up to countInsert.
	 */
	private ContentValues[] values;
	private ContentValues[] mapValues;
	private ContentValues[] mapDeleteValues;
	private ContentValues[] valuesSyncTable;
	private ContentValues[] valuesSyncField;

	/**
	 * Queued delete operations, paired by index with the MTmap rows in mapDeleteValues and filled
	 * up to countDelete.
	 */
	private ContentProviderOperation[] tableToDelete;

	/**
	 * Table mapped to the current data event. It stays null for the mtinit2, SyncApp, SyncTable
	 * and SyncField events.
	 */
	String tableName;
	private String authority;

	private Uri uriMap;
	private Uri uriTable;

	private ContentResolver cr;

	/**
	 * Loaded only for data events: the tables that have blob columns, the blob tags of the current
	 * table, and its hierarchical FK columns (only when it has any).
	 */
	private List<String> tablesWithBlobs;
	private List<String> tagsBlobsForTable;
	private List<String> fieldWithHierarchicalFKForTableName;

	private ProgressionListener synchroListener;

	/**
	 * countInsert, countUpdate and countDelete count entries in the current batch;
	 * countAllInserted, countUpdated and countDeleted are totals for the whole reply and are used
	 * for the log line.
	 */
	private int countInsert;
	private int countUpdate;
	private int countDelete;
	private int countAllInserted;
	private int countUpdated;
	private int countDeleted;
	/**
	 * Predicted _id of the next row bulkInsert will add to the table. It is stored as LocalId in
	 * the MTmap row and advanced once per queued insert.
	 */
	private int clientPK;

	/**
	 * Tag count of the current table as reported by SyncDbAdapter; REC tags run from F1 to
	 * F<nbTagsForTable>.
	 */
	private int nbTagsForTable;

	/**
	 * Maps a tag such as "F3" to its column name, for F2 up to F(nbTagsForTable-1).
	 */
	Map<String, String> mapTagField;

	private InputStream inputStream;

	private SharedPreferences syncFeedPrefs;

	private String event;

	private Context mContext;

	private SyncDbAdapter mtSyncDbAdapter;

	private int countSyncFieldInsert;

	private int countSyncTableInsert;

	/****** Variables for SyncTable ********/
	int tableOrder = -1;
	/**
	 * Together with tableOrder, these fields hold the tags of the SyncTable REC being read. They
	 * are not reset between RECs, so a REC missing a tag reuses the previous REC's value.
	 */
	String insTableTableName = "";
	String eventName = "";
	int syncType = -1;

	/****** Variables for SyncField ********/
	String insTableName = "";
	/**
	 * SyncField REC tags are held the same way, and are likewise carried over when a later REC
	 * omits a tag.
	 */
	String fieldName = "";
	String tagName = "";
	int type = -1;
	boolean hierarchical = false;
	boolean linkToActions = false;
	boolean linkToOrders = false;

	/**
	 * True when the current table has hierarchical FK columns; set once per data event.
	 */
	private boolean isTableWithHierarchicalFK = false;

	/**
	 * The DT value from a SAX-parsed reply. It is written only after Xml.parse returns normally.
	 */
	private String receivedSyncDate = null;

	/**
	 * The database adapter is created here but not opened; parse() opens it for SyncTable,
	 * SyncField and data events.
	 */
	public XMLSyncParser(InputStream inputStream, SharedPreferences sharedPrefs, Context mContext, ProgressionListener progressionListener) {
		this.inputStream = inputStream;
		this.synchroListener = progressionListener;
		this.mContext = mContext;
		// Log lines from Utils.addToLog are written into these private preferences.
		syncFeedPrefs = mContext.getSharedPreferences("SyncFeedPrefs", Context.MODE_PRIVATE);
		mtSyncDbAdapter = new SyncDbAdapter(this.mContext);
		// The content-provider authority is read from preferences and defaults to an empty string
		// when unset.
		authority = sharedPrefs.getString("PREF_CONTENT_PROVIDER_AUTHORITY", "");
	}

	/**
	 * Registers SAX listeners for the event, parses the stream, then flushes the pending buffers.
	 * It returns the records collected by the listeners: a Connexion, a SyncApp, or RecordErrors
	 * for data events; for a SyncTable reply with no rows it returns null.
	 */
	public List<Record> parse(String event) throws IOException, SAXException {
		this.event = event;
		List<Record> records = new ArrayList<Record>();
		boolean otherEvent = false;
		final List<Record> list = records;

		/**************************/
		/* Elements definitions */
		/**************************/

		RootElement MTSync = new RootElement(MTSYNC);

		// Event names are compared ignoring case, so "MTINIT2" and "mtinit2" take the same branch.
		if (event.equalsIgnoreCase("mtinit2")) {
			final Connexion currentRecord = new Connexion();
			Element mtStatus = MTSync.getChild(STATUS);
			// The ERROR element is a child of the MTstatus element, not of the root.
			Element error = mtStatus.getChild(ERROR);

			MTSync.getChild(JSESSIONID).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					currentRecord.setJsessionId(body);
				}
			});
			MTSync.getChild(UAID).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					currentRecord.setUserAId(body);
				}
			});
			MTSync.getChild(CID).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					currentRecord.setAccountId(body);
				}
			});
			MTSync.getChild(DEID).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					currentRecord.setDevideId(body);
				}
			});

			MTSync.getChild(SECURITY_ID).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					currentRecord.setSecurityId(body);
				}
			});

			MTSync.getChild(VERSION).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					currentRecord.setMtSyncScriptVersion(body);
				}
			});

			error.getChild(VAL).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					currentRecord.setErrorValue(body);
				}
			});
			error.getChild(CODE).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					currentRecord.setErrorCode(body);
				}
			});

			// The Connexion is added to the list only when an MTstatus element closes, so a reply
			// without one returns an empty list.
			mtStatus.setEndElementListener(new EndElementListener() {
				@Override
				public void end() {
					list.add(currentRecord);
				}
			});

		} else if (event.equalsIgnoreCase(SYNCAPP)) {
			// Only the F5, F10 and F11 tags of each REC are read; other tags are ignored.
			final SyncApp currentRecord = new SyncApp();

			Element syncApp = MTSync.getChild(event);
			Element syncAppREC = syncApp.getChild(REC);

			syncAppREC.getChild("F5").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					currentRecord.setAppDeid(body);
				}
			});
			syncAppREC.getChild("F10").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					currentRecord.setAppName(body);
				}
			});
			syncAppREC.getChild("F11").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					currentRecord.setScriptVersion(body);
				}
			});
			syncAppREC.setEndElementListener(new EndElementListener() {
				@Override
				public void end() {
					list.add(currentRecord);
				}
			});
		} else if (event.equalsIgnoreCase(SYNCTABLE)) {
			// Rows are buffered and written with insertTable in batches of up to 1000.
			mtSyncDbAdapter.open();
			countSyncTableInsert = 0;
			valuesSyncTable = new ContentValues[1000];

			Element syncTable = MTSync.getChild(event);

			Element syncTableREC = syncTable.getChild(REC);

			syncTableREC.getChild("F3").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					// A non-numeric F3 leaves the order at Integer.MAX_VALUE instead of failing.
					int tmpOrder = Integer.MAX_VALUE;
					try{
						tmpOrder = Integer.parseInt(body);
					}catch(NumberFormatException nu){

					}
					tableOrder = tmpOrder;
				}
			});

			syncTableREC.getChild("F4").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					insTableTableName = body;
				}
			});

			syncTableREC.getChild("F5").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					eventName = body;
				}
			});

			syncTableREC.getChild("F11").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					int tmpType = 0;
					try{
						tmpType = Integer.parseInt(body);
					}catch(NumberFormatException nu){

					}
					// Only bit 0 of F11 counts: "3" gives 1, "2" gives 0, and a non-numeric value
					// gives 0.
					if ((tmpType & 1) == 1) {
						tmpType = 1;
					} else {
						tmpType = 0;
					}
					syncType = tmpType;
				}
			});

			// Each closing REC queues one row built from the current field values.
			syncTableREC.setEndElementListener(new EndElementListener() {
				@Override
				public void end() {
					addSyncTable(tableOrder, insTableTableName, eventName, syncType);
				}
			});
		} else if (event.equalsIgnoreCase(SYNCFIELD)) {
			// Same batching as SyncTable, but the rows go to insertField.
			mtSyncDbAdapter.open();
			countSyncFieldInsert = 0;
			valuesSyncField = new ContentValues[1000];

			Element syncField = MTSync.getChild(event);
			Element syncFieldREC = syncField.getChild(REC);

			syncFieldREC.getChild("F2").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					insTableName = body;
				}
			});
			syncFieldREC.getChild("F3").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					fieldName = body;
				}
			});
			syncFieldREC.getChild("F4").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					tagName = body;
				}
			});
			syncFieldREC.getChild("F5").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					// A non-numeric F5 gives type 1.
					int tmpType = 1;
					try{
						tmpType = Integer.parseInt(body);
					}catch(NumberFormatException nu){

					}
					type = tmpType;
				}
			});

			syncFieldREC.getChild("F7").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					// Exact, case-sensitive matches: "*" sets hierarchical, "actions" sets
					// linkToActions, "orders" sets linkToOrders. At most one flag can be true, and
					// any other value clears all three.
					hierarchical = false;
					if (body.equals("*")) {
						hierarchical = true;
					}
					linkToActions = false;
					if (body.equals("actions")) {
						linkToActions = true;
					}
					linkToOrders = false;
					if (body.equals("orders")) {
						linkToOrders = true;
					}
				}
			});

			syncFieldREC.setEndElementListener(new EndElementListener() {
				@Override
				public void end() {
					addSyncField(insTableName, fieldName, tagName, type, hierarchical, linkToActions, linkToOrders);
				}
			});
		} else {

			// Data event: the table and its tag-to-column layout are looked up in the sync
			// metadata before any REC is read.
			mtSyncDbAdapter.open();

			/***************************************************************************************************/
			/************************************ OTHER THAN MTINIT2, SYNCAPP, SYNCTABLE, SYNCFIELD ************/
			/***************************************************************************************************/

			tablesWithBlobs = mtSyncDbAdapter.getTableNamesWithBlobs();
			// Every later lookup and URI uses this name, so the event must already be known to the
			// SyncTable metadata.
			tableName = mtSyncDbAdapter.getTableNameForEvent(event);
			tagsBlobsForTable = mtSyncDbAdapter.getTagNamesWithBlobs(tableName);

			isTableWithHierarchicalFK = mtSyncDbAdapter.isTableWithHierarchicalFK(tableName);

			// The hierarchical field list is loaded only when needed; postProcessHierarchicalFK
			// reads it only under the same flag.
			if (isTableWithHierarchicalFK) {
				fieldWithHierarchicalFKForTableName = mtSyncDbAdapter.getFieldNamesWithHierarchicalFKForTable(tableName);
			}

			final FRecord currentRecord = new FRecord();
			final RecordError recordError = new RecordError();
			Element mtSync = MTSync.getChild(event);
			Element mtSyncREC = mtSync.getChild(REC);
			otherEvent = true;
			cr = mContext.getContentResolver();
			nbTagsForTable = mtSyncDbAdapter.getTagNameCount(tableName);
			mapTagField = new HashMap<String, String>();
			// Starts at F2 and stops before the last tag. With nbTagsForTable = 5, only F2, F3 and
			// F4 get columns, while F1 is handled separately as a key or id.
			for (int i = 2; i < nbTagsForTable; i++) {
				String fieldName = mtSyncDbAdapter.getFieldNameForTag("F" + i, tableName);
				mapTagField.put("F" + i, fieldName);
			}
			// MTmap rows go through the library's own provider authority; every other table uses
			// the authority from preferences.
			if (tableName.equals("MTmap")) {
				uriTable = Uri.parse("content://" + "com.zalvezo.sync.db.Sync" + "/" + tableName);
			} else {
				uriTable = Uri.parse("content://" + authority + "/" + tableName);
				// The next local _id is predicted only for non-MTmap tables; after this parse it
				// is refreshed after each insert flush.
				clientPK = getNextPK();
			}
			// MTmap bookkeeping rows always go to the library's MTmap URI, whatever table the
			// event targets.
			uriMap = DbTables.MTmap.CONTENT_URI;
			// Fresh 1000-slot buffers and zeroed counters, so nothing from an earlier parse on
			// this instance is reused.
			values = new ContentValues[1000];
			mapValues = new ContentValues[1000];
			countInsert = 0;
			countUpdate = 0;
			countDelete = 0;
			countAllInserted = 0;
			countUpdated = 0;
			countDeleted = 0;
			tableToDelete = new ContentProviderOperation[1000];
			mapDeleteValues = new ContentValues[1000];

			/**** If there is no blobs in the table, we use SAX ****/
			if (!tablesWithBlobs.contains(tableName)) {
				// SAX listeners are registered only for tables without blobs. Blob tables leave
				// MTSync unconfigured because parseWithBlobs reads the stream itself.
				Element mtStatus = MTSync.getChild(STATUS);
				Element mtDate = MTSync.getChild(DATE);
				Element numRec = MTSync.getChild(NUMREC);
				mtDate.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						// Saved once the whole reply is read, so that a reply cut short is asked again.
						receivedSyncDate = body;
					}
				});
				// Reports the announced record count to the listener, or 0 when the value is not a
				// number.
				numRec.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						int nbOfRecords = 0;
						try{
							nbOfRecords = Integer.parseInt(body);
						}catch(NumberFormatException nu){

						}
						synchroListener.refreshNbOfReceivedRecords(nbOfRecords);
					}
				});
				Element error = mtStatus.getChild(ERROR);
				error.getChild(VAL).setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						recordError.setErrorValue(body);
					}
				});
				error.getChild(CODE).setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						recordError.setErrorCode(body);
					}
				});
				// One RecordError is returned per closing MTstatus, even when VAL and CODE were
				// absent and its fields were never set.
				mtStatus.setEndElementListener(new EndElementListener() {
					@Override
					public void end() {
						list.add(recordError);
					}
				});

				// Registers the per-REC listeners, which write into the database as each REC
				// closes.
				setRecordEndTextListeners(mtSyncREC, currentRecord);
			}
		}

		/*************************/
		/* Lets parse the XML */
		/*************************/

		if (tablesWithBlobs != null && tablesWithBlobs.contains(tableName)) {
			/********************** If there is blobs in the table. Cannot use SAX Parser ***********************/
			/************************************ The XML is being parsed manually **********************************/
			if (!parseWithBlobs()) {
				// The adapter is closed before throwing because the flush and close steps below
				// are skipped.
				mtSyncDbAdapter.close();
				throw new IOException("Blob parsing failed for " + tableName);
			}
			/****************************************************************************************************/
		} else {
			boolean parsed = false;
			try {
				// The reply is decoded as ISO-8859-1 whatever encoding its XML declaration names.
				Xml.parse(inputStream, Xml.Encoding.ISO_8859_1, MTSync.getContentHandler());
				parsed = true;
				// The last-sync date is stored only after a complete parse, so an interrupted
				// reply leaves the previous date in place.
				if (receivedSyncDate != null) {
					mtSyncDbAdapter.setLastSyncDate(event, receivedSyncDate);
				}
			} catch (SocketTimeoutException se) {
				SynchroLog.i(mContext,"SocketTimeoutException catched! " + se.toString());
				throw se;
			} catch (AssertionError err) {
				SynchroLog.i(mContext,"AssertionError catched!");
				throw new IOException(err.getMessage());
			} finally {
				// On failure the adapter is closed here for events that opened it. On success it
				// stays open for the flushes below, which close it afterwards.
				if (!parsed && (otherEvent || event.equalsIgnoreCase(SYNCTABLE) || event.equalsIgnoreCase(SYNCFIELD))) {
					mtSyncDbAdapter.close();
				}
			}
		}

		// Remaining inserts are written first, so postProcessHierarchicalFK can find every row
		// from this reply when it resolves parent ServerIds.
		if (countInsert != 0) {
			flushInsertValues();
		}
		if (countAllInserted != 0) {
			postProcessHierarchicalFK();
		}
		// Deletes run last, after inserts and FK fixes.
		if (countDelete != 0) {
			flushDeleteValues();
		}
		// This branch also closes the adapter for data events on the blob path.
		if (otherEvent) {
			Utils.addToLog("\t(I: " + countAllInserted + " - U: " + countUpdated + " - D: " + countDeleted + ")", syncFeedPrefs);

			mtSyncDbAdapter.close();
		}
		
		if (event.equalsIgnoreCase(SYNCFIELD)) {
			if (countSyncFieldInsert != 0) {
				flushInsertSyncField();
			}
			mtSyncDbAdapter.close();
		}

		// An empty SyncTable reply returns null instead of an empty list, which lets callers tell
		// "no tables" apart from success.
		if (event.equalsIgnoreCase(SYNCTABLE)) {
			if (countSyncTableInsert != 0) {
				flushInsertSyncTable();
				mtSyncDbAdapter.close();
			} else {
				mtSyncDbAdapter.close();
				records = null;
			}
		}

		return records;
	}

	/**
	 * Queues one SyncField metadata row. The 1000th row triggers a flush, which resets the count
	 * so the buffer is reused.
	 */
	private void addSyncField(String tableName, String fieldName, String tagName, int type, boolean isHierarchical, boolean linkToActions, boolean linkToOrders) {
		ContentValues values = new ContentValues();
		values.put("table_name", tableName);
		values.put("field_name", fieldName);
		values.put("tag_name", tagName);
		values.put("type", type);
		values.put("is_hierarchical", isHierarchical);
		values.put("link_to_actions", linkToActions);
		values.put("link_to_orders", linkToOrders);
		// Slots 0 to countSyncFieldInsert-1 hold pending rows; the buffer holds at most 1000 of
		// them.
		valuesSyncField[countSyncFieldInsert] = values;
		countSyncFieldInsert++;
		if (countSyncFieldInsert == 1000) {
			flushInsertSyncField();
		}
	}
	
	/**
	 * Copies the pending rows into an exactly sized array so insertField receives no null slots.
	 * With 1000 pending rows the new array is still 1000 long, so later adds keep working.
	 */
	private void flushInsertSyncField() {
		ContentValues[] v = new ContentValues[countSyncFieldInsert];
		for (int i = 0; i < countSyncFieldInsert; i++) {
			v[i] = valuesSyncField[i];
		}
		valuesSyncField = v;
		
		mtSyncDbAdapter.insertField(valuesSyncField);
		
		countSyncFieldInsert = 0;
	}
	
	/**
	 * Rewrites hierarchical FK columns that hold an encoded server id into the matching local _id,
	 * using one batch of updates applied after all inserts.
	 */
	private void postProcessHierarchicalFK() {
		if (isTableWithHierarchicalFK) {
			SynchroLog.i(mContext,tableName + " got hierarchical FK");
			// Starting capacity assumes at most one update per inserted row per hierarchical
			// field; the array grows further below if more rows match.
			ContentProviderOperation[] tmp = new ContentProviderOperation[countAllInserted * fieldWithHierarchicalFKForTableName.size()];

			int countUpdated = 0;
			boolean doUpdate = false;
			for (String fieldName : fieldWithHierarchicalFKForTableName) {
				SynchroLog.i(mContext,"This field is hierarchical " + fieldName);
				// Only values below -1 are treated as encoded server ids. Plain local ids are
				// non-negative, so they are left alone.
				Cursor c = cr.query(uriTable, new String[] { "_id", fieldName }, fieldName + "<-1", null, null);
				if (c.moveToFirst()) {
					SynchroLog.i(mContext,"We got hierarchical records");
					doUpdate = true;
					do {
						ContentValues values = new ContentValues();
						long localId = c.getLong(c.getColumnIndex("_id"));
						long wrongServerId = c.getLong(c.getColumnIndex(fieldName));

						SynchroLog.i(mContext,"Localid=" + localId + " wrong serverId=" + wrongServerId);
						// Decodes the server id: a stored -43 becomes 42, which is then looked up
						// in the ServerId column.
						wrongServerId = (-1 * wrongServerId) - 1;

						// Rows whose parent ServerId is not yet present locally get no update and
						// keep their encoded value.
						Cursor c2 = cr.query(uriTable, new String[] { "_id" }, "ServerId=?", new String[] { wrongServerId + "" }, null);
						if (c2.moveToFirst()) {
							long localIdRespondingToServerId = c2.getLong(c2.getColumnIndex("_id"));

							SynchroLog.i(mContext,"LocalidRespondingToserver=" + localIdRespondingToServerId + " good serverId=" + wrongServerId);
							values.put(fieldName, localIdRespondingToServerId);
							// SRS is reset to normal at the same time, so the update is not
							// treated as a local change.
							values.put("SRS", SyncConstants.SRS_NORMAL);

							c2.close();

							// Grows to twice the length plus one; the plus one still adds room
							// when the starting size was 0.
							if (countUpdated == tmp.length) {
								ContentProviderOperation[] grown = new ContentProviderOperation[tmp.length * 2 + 1];
								System.arraycopy(tmp, 0, grown, 0, countUpdated);
								tmp = grown;
							}
							tmp[countUpdated] = ContentProviderOperation.newUpdate(uriTable).withValues(values)
									.withSelection("_id" + "=?", new String[] { localId + "" }).build();

							countUpdated++;
						} else {
							c2.close();
						}

					} while (c.moveToNext());
				}
				c.close();
			}

			if (doUpdate) {
				SynchroLog.i(mContext,"We can update, we got records");

				// Trims the array to countUpdated so the batch has no null operations.
				ContentProviderOperation[] hierarchicalFK = new ContentProviderOperation[countUpdated];
				for (int i = 0; i < countUpdated; i++) {
					hierarchicalFK[i] = tmp[i];
				}
				tmp = hierarchicalFK;

				List<ContentProviderOperation> ops = Arrays.asList(tmp);
				ArrayList<ContentProviderOperation> arrayListOps = new ArrayList<ContentProviderOperation>(ops);

				try {
					SynchroLog.i(mContext,"Authority=" + authority + " hierarchicalFKSize" + tmp.length + " arrayListSize" + arrayListOps.size() + " REALSIZE="
							+ countUpdated);
					// The batch goes to the preference authority. A RemoteException or
					// OperationApplicationException is only printed, and parse() continues.
					ContentProviderResult[] results = cr.applyBatch(authority, arrayListOps);
					if (results.length == countUpdated) {
						SynchroLog.i(mContext,"(Updated : " + results.length + " with hierarchical FK for table : " + tableName + ")");
						Utils.addToLog("\t(Updated : " + results.length + " with hierarchical FK for table : " + tableName + ")", syncFeedPrefs);
					} else {
						SynchroLog.i(mContext,"(Tried to update : " + countUpdated + " but only : " + results.length + " results founds)");
						Utils.addToLog("\t(Tried to update : " + countUpdated + " but only : " + results.length + " results founds)",
								syncFeedPrefs);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Queues one SyncTable metadata row with an empty last-sync date; a flush happens at 1000
	 * rows.
	 */
	private void addSyncTable(int position, String tableName, String eventName, int syncType) {
		ContentValues values = new ContentValues();
		values.put("position", position);
		values.put("table_name", tableName);
		values.put("event_name", eventName);
		values.put("sync_type", syncType);
		// The sync date starts empty and is filled later by setLastSyncDate once a data reply for
		// the event completes.
		values.put("last_sync_date", "");
		valuesSyncTable[countSyncTableInsert] = values;
		countSyncTableInsert++;
		if (countSyncTableInsert == 1000) {
			flushInsertSyncTable();
		}
	}

	/**
	 * Same trim-and-insert as flushInsertSyncField, but written through insertTable.
	 */
	private void flushInsertSyncTable() {
		ContentValues[] v = new ContentValues[countSyncTableInsert];
		for (int i = 0; i < countSyncTableInsert; i++) {
			v[i] = valuesSyncTable[i];
		}
		valuesSyncTable = v;
		
		mtSyncDbAdapter.insertTable(valuesSyncTable);

		countSyncTableInsert = 0;
	}

	/****************** <REC> *********************/
	/************ Reading in the XML **************/
	/****************** </REC> ********************/

	private void setRecordEndTextListeners(Element mtSyncREC, final FRecord curRec) {
		// Wires the REC child tags into one shared FRecord. The record is stored and cleared when
		// REC closes, so tags absent from a REC stay empty rather than keeping values from the
		// previous REC.
		final FRecord currentRecord = curRec;

		mtSyncREC.getChild(SRS).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// A missing or non-numeric SRS counts as 1, which queues an insert.
				int srs = 1;
				try{
					srs = Integer.parseInt(body);	
				}catch(NumberFormatException nu){
					
				}
				currentRecord.setSRS(srs);
			}
		});

		// Listeners cover F1 up to the last tag, including tags that have no column in
		// mapTagField.
		for (int i = 1; i <= nbTagsForTable; i++) {
			final int j = i;
			mtSyncREC.getChild("F" + i).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					currentRecord.setF(j, body);
				}
			});
		}

		mtSyncREC.getChild(SERVERID).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// An unparsable SVID leaves -1, which case 4 treats as "no server id" and does not
				// write.
				long serverId = -1;
				try{
					serverId = Long.parseLong(body);
				}catch(NumberFormatException nu){
					
				}
				currentRecord.setServerId(serverId);
			}
		});

		mtSyncREC.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// The record is stored before clear(), so clearing only prepares the object for
				// the next REC.
				addResultToDB(currentRecord);
				currentRecord.clear();
			}
		});
	}

	/**
	 * Predicts the _id of the next AUTOINCREMENT row by reading SQLite's sqlite_sequence through
	 * the provider's database. It requires the provider for uriTable to run in this process as an
	 * MTProvider.
	 */
	private int getNextPK() {
		ContentProviderClient client = cr.acquireContentProviderClient(uriTable);
		int maxPK = 0;
		try {
			// getLocalContentProvider is cast directly; a remote provider would make this cast
			// fail.
			SQLiteDatabase sqliteDatabase = ((MTProvider) client.getLocalContentProvider()).getDBHandler();
			Cursor c = sqliteDatabase.rawQuery("SELECT seq FROM SQLITE_SEQUENCE WHERE name=?", new String[] { tableName + "" });

			if (c.moveToFirst()) {
				maxPK = c.getInt(0);
			}

			c.close();
		} finally {
			client.release();
		}

		// With seq 41 the result is 42. A table with no sequence row gives 1.
		maxPK++;

		return maxPK;
	}

	/**
	 * Writes the queued table rows, then their MTmap rows. The LocalIds already stored in the map
	 * rows assume bulkInsert assigns consecutive _ids starting at the value predicted by
	 * getNextPK.
	 */
	private void flushInsertValues() {
		// A full batch is sent as is; a partial batch is trimmed first so no null ContentValues
		// reach bulkInsert.
		if (countInsert != 1000) {
			ContentValues[] v = new ContentValues[countInsert];
			ContentValues[] m = new ContentValues[countInsert];
			for (int i = 0; i < countInsert; i++) {
				v[i] = values[i];
				m[i] = mapValues[i];
			}
			values = v;
			mapValues = m;
		}

		int nbOfInsertedValues = 0;

		nbOfInsertedValues = cr.bulkInsert(uriTable, values);

		// Map rows are written only when at least one table row was inserted.
		if (nbOfInsertedValues > 0) {
			cr.bulkInsert(uriMap, mapValues);
		}

		countInsert = 0;
		// The prediction is re-read after each flush rather than trusting the running count.
		clientPK = getNextPK();
	}

	/**
	 * Applies the queued delete operations as one batch, then records them in MTmap.
	 */
	private void flushDeleteValues() {
		try {
			ContentProviderOperation[] d = new ContentProviderOperation[countDelete];
			for (int i = 0; i < countDelete; i++) {
				d[i] = tableToDelete[i];
			}
			tableToDelete = d;
			List<ContentProviderOperation> ops = Arrays.asList(tableToDelete);
			ArrayList<ContentProviderOperation> arrayListOps = new ArrayList<ContentProviderOperation>(ops);
			String authority2 = authority;

			// Deletes on MTmap go through the library's own authority, just as its URI does.
			if (tableName.equals("MTmap")) {
				authority2 = "com.zalvezo.sync.db.Sync";
			}
			ContentProviderResult[] results = cr.applyBatch(authority2, arrayListOps);
			if (results.length == countDelete) {
				// Case-sensitive check against "mtmap", the same test case 3 uses before filling
				// mapDeleteValues.
				if (!event.equals("mtmap")) {
					ContentValues[] m = new ContentValues[countDelete];
					for (int i = 0; i < countDelete; i++) {
						m[i] = mapDeleteValues[i];
					}
					mapDeleteValues = m;
					cr.bulkInsert(uriMap, mapDeleteValues);
				}
			} else {
				Utils.addToLog("\t(Tried to delete : " + countDelete + " but only : " + results.length + " results founds)", syncFeedPrefs);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		// The counter is reset even after an exception, so a failed batch is dropped, not retried.
		countDelete = 0;
	}

	/**
	 * Applies one record according to its SRS. 1 queues an insert, 2 updates at once by _id, 3
	 * queues a delete, and 4 acknowledges a record this client sent. Any other SRS value is
	 * ignored.
	 */
	private void addResultToDB(FRecord f) {
		ContentValues newValues = new ContentValues();
		switch (f.getSRS()) {

		case 1:

			// Rows received from the server are stored with normal status so they are not sent
			// back.
			newValues.put("SRS", SyncConstants.SRS_NORMAL);
			String serverPK;
			// Blob tags are cast to byte[] and all other tags to String, matching what readTag
			// produced for each.
			if (tableName != null && tablesWithBlobs.contains(tableName)) {
				for (int i = 2; i < nbTagsForTable; i++) {
					if (tagsBlobsForTable.contains("F" + i)) {
						byte[] tmp = (byte[]) f.getF(i);
						if (tmp == null) {
							SynchroLog.i(mContext,"EMPTY BLOB");
						}
						newValues.put(mapTagField.get("F" + i), tmp);
					} else {
						newValues.put(mapTagField.get("F" + i), (String) f.getF(i));
					}
				}
			} else {
				for (int i = 2; i < nbTagsForTable; i++) {
					newValues.put(mapTagField.get("F" + i), (String) f.getF(i));
				}
			}
			// F1 carries the server key; it goes only into the MTmap row as GlobalId, not into the
			// table row.
			serverPK = (String) f.getF(1);
			ContentValues newMapValues = new ContentValues();
			newMapValues.put("SRS", f.getSRS());
			newMapValues.put("GlobalId", serverPK);
			newMapValues.put("EventName", event);
			values[countInsert] = newValues;
			// The local id is predicted here, before the row exists, and becomes true only when
			// flushInsertValues inserts rows in this order.
			newMapValues.put("LocalId", clientPK + "");
			clientPK++;
			mapValues[countInsert] = newMapValues;
			countInsert++;
			// At 1000 queued rows the batch is flushed before countAllInserted is increased; the
			// flush also refreshes clientPK.
			if (countInsert == 1000) {
				SynchroLog.i(mContext,"insert request :  uriTable " + countAllInserted + " / " + values + countInsert);
				flushInsertValues();
			}
			countAllInserted++;
			break;

		case 2:
			newValues.put("SRS", SyncConstants.SRS_NORMAL);
			// This local String shadows the values field and only builds the text for the log
			// line.
			String values = "";
			if (tableName != null && tablesWithBlobs.contains(tableName)) {
				for (int i = 2; i < nbTagsForTable; i++) {
					if (tagsBlobsForTable.contains("F" + i)) {
						newValues.put(mapTagField.get("F" + i), (byte[]) f.getF(i));
					} else {
						newValues.put(mapTagField.get("F" + i), (String) f.getF(i));
					}
					values += f.getF(i) + " / ";
				}
			} else {
				for (int i = 2; i < nbTagsForTable; i++) {
					newValues.put(mapTagField.get("F" + i), (String) f.getF(i));
					values += f.getF(i) + " / ";
				}
			}
			// For updates, ID is stored in F1 because there is no globalId
			// available.
			String where = "_id" + "=?";
			// F1 holds the local _id for updates, so the row is matched by primary key.
			String[] whereArgs = { String.valueOf(f.getF(1)) };

			SynchroLog.i(mContext,"update newValues" + newValues.toString() + " / " + where + " autorithy = " + authority);
			SynchroLog.i(mContext,"update newValues" + newValues.toString() + " / " + where + " autorithy = " + authority);

			// Updates are applied one at a time, without batching.
			cr.update(uriTable, newValues, where, whereArgs);

			countUpdate++;
			countUpdated++;

			SynchroLog.i(mContext,"update request : " + where + " / " + values + countUpdate);
			break;

		case 3:
			// For deletes, ID is stored in F1 because there is no globalId
			// available.
			String fieldNameTag = "_id" + "=? DELETE_FROM_SERVER";
			// F1 is the local _id of the row to remove.
			String[] ids = { (String) f.getF(1) };
			tableToDelete[countDelete] = ContentProviderOperation.newDelete(uriTable).withSelection(fieldNameTag, ids).build();
			// For mtmap events no map row is queued, and flushDeleteValues skips the map insert
			// under the same test.
			if (!event.equals("mtmap")) {
				ContentValues newMapDelValues = new ContentValues();
				newMapDelValues.put("SRS", "3");
				newMapDelValues.put("LocalId", (String) f.getF(1));
				newMapDelValues.put("GlobalId", "-1");
				newMapDelValues.put("EventName", event);
				mapDeleteValues[countDelete] = newMapDelValues;
			}
			countDelete++;
			// Flushes at 1000 queued deletes, like the insert buffer.
			if (countDelete == 1000) {
				flushDeleteValues();
			}
			countDeleted++;
			break;

		case 4:

			// The local ID is stored in F1 because there is no globalId
			// available.
			String primaryKey = (String) f.getF(1);
			// F1 holds the local _id of the record this client sent to the server.
			String whereRec = "_id" + "=?";
			String[] whereRecArgs = { primaryKey };

			// A record edited locally while it was in flight keeps its stored SRS instead of being
			// marked normal, so the later change is still sent.
			if (recordsModifiedWhileSynced.containsKey(primaryKey)) {
				newValues.put("SRS", recordsModifiedWhileSynced.get(primaryKey));
				recordsModifiedWhileSynced.remove(primaryKey);
				SynchroLog.i(mContext,"XMLSYNCPARSER FOUND A MODIFIED RECORD BEFORE HAVING IT BACK FROM SERVER !!");
			} else {
				newValues.put("SRS", SyncConstants.SRS_NORMAL);
			}

			long serverId = f.getServerId();

			// A ServerId is written only when the reply gave a parseable SVID.
			if (serverId != -1) {
				SynchroLog.i(mContext,"ServerId=" + serverId + " LocalId=" + primaryKey + " Table=" + tableName);
				newValues.put("ServerId", serverId);
			}

			// The URI is rebuilt from the preference authority, so MTmap does not get its own
			// authority here.
			cr.update(Uri.parse("content://" + authority + "/" + tableName), newValues, whereRec, whereRecArgs);

			break;
		}
	}

	/*****************************************************************************************************************************************************/
	/*****************************************************************************************************************************************************/
	/*****************************************************************************************************************************************************/
	/*****************************************************************************************************************************************************/
	/******************************************************************** PARSING WITH BLOB **************************************************************/
	/*****************************************************************************************************************************************************/
	/*****************************************************************************************************************************************************/
	/*****************************************************************************************************************************************************/
	/*****************************************************************************************************************************************************/

	/**
	 * Returns false when an exception ended the parse.
	 */
	private boolean parseWithBlobs() {

		// Reads the reply header in a fixed order (root, DT, TP, UAID, KEY, then either MTstatus
		// or numRec) and then every REC up to the end of the stream. It returns false when an
		// exception escapes.
		String date;
		try {
			SynchroLog.i(mContext,("start parsing with blob"));
			BufferedInputStream input = new BufferedInputStream(inputStream);

			// Consumes the first opening tag, taken to be the root element.
			skipToNextStartTag(input);
			date = (String) readTag(input, DATE);
			if (date != null) {
				SynchroLog.i(mContext,"DATE= " + date);
			} else {
				SynchroLog.i(mContext,"DATE WAS NULL H4H4H4H4H4H4H");
			}

			// skipTag never throws: when a header tag is absent it logs, resets and leaves the
			// stream where it was.
			skipTag(input, "TP");
			skipTag(input, UAID);
			skipTag(input, KEY);
			// The mark lets the stream rewind when no MTstatus follows; readTag reads only the 10
			// bytes of "<MTstatus>" before it gives up.
			input.mark(50);
			String errorCpA = (String) readTag(input, STATUS);

			// A status element means the reply rejected the upload. The first id in
			// SyncManager.idsBeingSentToServer is passed on as a receive acknowledgement with no
			// server id.
			if (errorCpA != null) {
				SynchroLog.i(mContext,"" + errorCpA);
				long id = SyncManager.idsBeingSentToServer.keyAt(0);

				FRecord currentRecord = new FRecord();
				currentRecord.setSRS(SyncConstants.SRS_RECEIVE);
				currentRecord.setF(1, id + "");
				currentRecord.setServerId(-1);

				addResultToDB(currentRecord);
			} else {

				// With no status present, the stream rewinds to before the failed status read so
				// numRec can be read from there.
				input.reset();
				try{
					// A missing numRec gives null, which parseInt rejects, so 0 is reported
					// instead.
					synchroListener.refreshNbOfReceivedRecords(Integer.parseInt((String) readTag(input, NUMREC)));
				}catch(NumberFormatException nu){
					synchroListener.refreshNbOfReceivedRecords(0);
				}

				// Skips the opening tag of the event's wrapper element.
				skipToNextStartTag(input);

				// Each iteration searches forward for the next "<REC>". End of stream ends the
				// loop, so trailing data after the last REC is ignored.
				while (goToStartTag(input, REC)) {
					FRecord currentRecord = new FRecord();
					// A missing SRS tag gives null, so parseInt throws and the outer catch ends
					// the whole parse. Records still queued are not flushed, since parse() then
					// fails.
					currentRecord.setSRS(Integer.parseInt((String) readTag(input, SRS)));

					boolean error = false;
					// Inserts and updates carry every tag F1 to Fn, in order. Deletes and receive
					// acknowledgements carry only F1, with an optional SVID before it for
					// receives.
					if (currentRecord.getSRS() != SyncConstants.SRS_DELETE && currentRecord.getSRS() != SyncConstants.SRS_RECEIVE) {
						Object o;
						for (int i = 1; i <= nbTagsForTable; i++) {
							o = readTag(input, "F" + i);
							if (o == null) {
								error = true;
								break;
							} else {
								currentRecord.setF(i, o);
							}
						}
						// A REC with a missing or out-of-order tag is dropped. The next search
						// starts where reading stopped.
						if (error) {
							continue;
						}
					} else {
						if (currentRecord.getSRS() == SyncConstants.SRS_RECEIVE) {
							// The mark lets the stream rewind when SVID is absent, so F1 can still
							// be read.
							input.mark(50);
							String serverId = (String) readTag(input, SERVERID);
							if (serverId != null) {
								try {
									currentRecord.setServerId(Long.parseLong(serverId));
								} catch (NumberFormatException e) {

								}
							} else {
								input.reset();
							}
						}
						// readTag has its own recovery for F1: it scans forward to "<F1>" when F1
						// is not next.
						currentRecord.setF(1, readTag(input, "F1"));
					}

					addResultToDB(currentRecord);
				}
			}
			// As in the SAX path, the date is stored only after the whole reply is read.
			if (date != null) {
				mtSyncDbAdapter.setLastSyncDate(event, date);
			}
			return true;
		} catch (Exception e) {
			// Any exception ends blob parsing and is logged. parse() then reports the failure
			// instead of flushing whatever was queued.
			SynchroLog.i(mContext,"parseWithBlob Exception 1 !!!!   " + e.getMessage());
			return false;
		}
	}

	/**
	 * Reads one element that must come next, either "<tag>" or for F1 possibly later, and returns
	 * its content as a String, or as decoded bytes for blob tags. Any mismatch or end of stream is
	 * logged and returns null.
	 */
	private Object readTag(BufferedInputStream input, String tag) {
		Object result = null;

		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[50];

			// Only F1 gets a mark before the opening tag, so only F1 can rewind and search
			// forward.
			if (tag.equals("F1")) {
				SynchroLog.i(mContext,"Tag is F1 so we MARK");
				input.mark(50);
			}

			// readFully's count is not checked. On a short read the stale bytes in buffer make the
			// comparison fail and the tag counts as not found.
			readFully(input, buffer, tag.length() + 2);
			SynchroLog.i(mContext,"tag : " + tag + " / " + new String(buffer, 0, tag.length() + 2));

			if (!new String(buffer, 0, tag.length() + 2).equals("<" + tag + ">")) {
				SynchroLog.i(mContext,"Tag receive is not F1....");
				if (!tag.equals("F1")) {
					throw new Exception("Error : <" + tag + ">");
				} else {
					// Rewinds to before the failed read, then scans byte by byte for "<F1>". End
					// of stream during the scan returns null.
					input.reset();
					SynchroLog.i(mContext,"F1... We reset");
					int value;
					do {
						value = input.read();

						if (value == '<') {
							SynchroLog.i(mContext,"We got <");
							readFully(input, buffer, tag.length() + 1);
							if (new String(buffer, 0, tag.length() + 1).equals(tag + ">")) {
								SynchroLog.i(mContext,"We got the <" + tag + ">");
								break;
							}
						}
					} while (value != -1);

					if (value == -1) {
						SynchroLog.i(mContext,"We got EOF");
						throw new Exception("Error Cannot find: <" + tag + ">");
					}
				}
			}
			SynchroLog.i(mContext,"Continue with the right tag");

			// Blob content must start with the CDATA opener exactly; other tags are read as plain
			// text.
			if (tagsBlobsForTable.contains(tag)) {
				readFully(input, buffer, CDATA_START.length());
				if (!new String(buffer, 0, CDATA_START.length()).equals(CDATA_START)) {
					throw new Exception("Error : " + CDATA_START);
				}
			}

			int tmp;
			while (true) {
				tmp = input.read();
				if (tmp == '<') {
					// After each '<' the next tag.length()+2 bytes are checked for "/tag>".
					// Otherwise the '<' is kept as content and the stream rewinds to just after
					// it, so no bytes are lost.
					input.mark(50);
					readFully(input, buffer, tag.length() + 2);
					if (new String(buffer, 0, tag.length() + 2).equals("/" + tag + ">")) {
						break;
					} else {
						data.write(tmp);
						input.reset();
					}
				} else if (tmp == -1) {
					throw new Exception("Error Cannot find: </" + tag + ">");
				} else {
					data.write(tmp);
				}
			}

			// Blob bytes are Base64-decoded with the URL-safe alphabet on API level 8 and above;
			// below that the raw bytes are returned.
			if (tagsBlobsForTable.contains(tag)) {
				byte[] bs = data.toByteArray();
				result = bs;
				data.close();

				if (Build.VERSION.SDK_INT >= 8) {
					result = Base64.decode(bs, Base64.URL_SAFE);
				}

			} else {
				result = data.toString();
				data.close();
			}

		} catch (Exception e) {
			// Every failure in this method ends here and returns null, which callers treat as a
			// missing tag.
			SynchroLog.i(mContext,"readTag Exception 2 !!!! (tableWithBlob) " + e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * Reads until length bytes are read or the stream ends, and returns the count, which can be
	 * less than length at end of stream.
	 */
	private int readFully(BufferedInputStream input, byte[] buffer, int length) throws IOException {
		int total = 0;
		while (total < length) {
			int n = input.read(buffer, total, length - total);
			if (n == -1) {
				break;
			}
			total += n;
		}
		return total;
	}

	/**
	 * Skips a whole element that must come next. When the opening tag does not match, the stream
	 * is reset to where it was and the call returns without skipping.
	 */
	private void skipTag(BufferedInputStream input, String tag) {
		try {
			byte[] buffer = new byte[50];
			input.mark(50);
			readFully(input, buffer, tag.length() + 2);
			String tmp = new String(buffer, 0, tag.length() + 2);

			if (!tmp.equals("<" + tag + ">")) {
				// Resets before the error is raised, so the caller's position is unchanged when
				// the tag is absent.
				input.reset();
				throw new Exception("Error : " + tmp + " instead of <" + tag + ">");
			}

			if (tagsBlobsForTable.contains(tag)) {
				readFully(input, buffer, CDATA_START.length());
				if (!new String(buffer, 0, CDATA_START.length()).equals(CDATA_START)) {
					throw new Exception("Error : " + CDATA_START);
				}
			}

			// Content is discarded byte by byte until "</tag>". With no closing tag the stream is
			// left at its end.
			while (true) {
				int value = input.read();
				if (value == -1) {
					throw new Exception("Error Cannot find: </" + tag + ">");
				}
				if (value == '<') {
					input.mark(50);
					readFully(input, buffer, tag.length() + 2);
					if (new String(buffer, 0, tag.length() + 2).equals("/" + tag + ">")) {
						break;
					} else {
						input.reset();
					}
				}
			}

		} catch (Exception e) {
			SynchroLog.i(mContext,"skipTag Exception 3 !!!! (tableWithBlob)  " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Consumes bytes up to and including the first '>' after the next '<', or up to end of stream.
	 */
	private void skipToNextStartTag(BufferedInputStream input) {
		try {
			int tmp;
			while (true) {
				tmp = input.read();
				if (tmp == '<') {
					while (tmp != '>' && tmp != -1) {
						tmp = input.read();
					}
					break;
				} else if (tmp == -1) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SynchroLog.i(mContext,"goToNextStartTag");
		}
	}

	/**
	 * Moves past the next exact "<tag>" and returns true. It returns false at end of stream. An
	 * opening tag with attributes or spaces does not match.
	 */
	private boolean goToStartTag(BufferedInputStream input, String tag) {
		boolean result = false;
		byte[] buffer = new byte[50];
		try {
			int tmp;
			while (true) {
				tmp = input.read();
				if (tmp == '<') {
					input.mark(50);
					readFully(input, buffer, tag.length() + 1);
					// On a mismatch the stream rewinds to just after the '<', so a tag that starts
					// inside the bytes just compared is still found.
					if (new String(buffer, 0, tag.length() + 1).equals(tag + ">")) {
						result = true;
						break;
					}
					input.reset();
				} else if (tmp == -1) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SynchroLog.i(mContext,"goToStartTag " + tag);
		}

		return result;
	}
}
