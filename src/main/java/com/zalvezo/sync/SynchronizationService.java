/*
 * Runs one data synchronization per received intent on the IntentService worker thread: it reads
 * options from the intent extras, calls SyncManager.synchronize, then reports the outcome through
 * broadcasts and the "SyncFeedPrefs" preferences. onCreate acquires a provider client from a URI
 * stored in "SyncPrefs" and keeps its local provider as an MTProvider for the life of the service;
 * onDestroy releases the client. The service passes itself to SyncManager, and its refresh*
 * methods implement ProgressionListener by turning each callback into a broadcast. PREF_APP_STATE
 * decides the follow-up: a failed sync can wipe the database and preferences, and state 3 cleans
 * the database and then runs a second full sync.
 */
package com.zalvezo.sync;

import android.app.IntentService;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zalvezo.sync.utils.SynchroLog;
import com.zalvezo.sync.utils.Utils;

import java.util.Date;

/**
 * The goal of this class is to provide a service that will manage the data
 * synchronization
 *
 */
public class SynchronizationService extends IntentService implements
		ProgressionListener {
	/** Define the type to use for synchronization */
	public static final String EXTRA_SYNC_TYPE = "EXTRA_SYNC_TYPE";
	/** Full synchronization type */
	public static final int SYNC_TYPE_FULL = 2;
	/** Light synchronization type */
	public static final int SYNC_TYPE_LIGHT = 1;
	/** Does the synchronization by checking record modified after a certain date */
	public static final String EXTRA_SYNC_CHECK_MODIFY_AFTER = "EXTRA_SYNC_CHECK_MODIFY_AFTER";
	/** Define the minimum version the script must have in order to validate the synchro */
	public static final String EXTRA_MIN_SCRIPT_VERSION = "EXTRA_MIN_SCRIPT_VERSION";

	private static String TAG = "AidooSynchroService";

	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor editorFeed;

	private MTProvider mtProvider;
	private ContentProviderClient mtProviderClient;

	public SynchronizationService() {
		super(TAG);
		// Calls the no-op method below, not IntentService.setIntentRedelivery, so the
		// IntentService redelivery setting is left as it is.
		setIntentRedeliveryMode(false);
	}

	/** Intentionally does nothing */
	protected void setIntentRedeliveryMode(boolean b) {
		// Nothing to do
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// One editor is kept for the whole service; its puts from onHandleIntent and
		// showSynchroErrorNotification are stored only when commit runs at the end of
		// onHandleIntent.
		editorFeed = getSharedPreferences("SyncFeedPrefs",
				MODE_PRIVATE).edit();

		sharedPrefs = getSharedPreferences("SyncPrefs",
				android.content.Context.MODE_PRIVATE);

		SynchroLog.i(
				getApplicationContext(),
				"Pref content provider uri name = "
						+ sharedPrefs.getString(
								"PREF_CONTENT_PROVIDER_URI_NAME", ""));

		// getLocalContentProvider returns a provider only when it runs in this process, and the
		// cast needs that provider to be an MTProvider.
		mtProviderClient = getContentResolver()
				.acquireContentProviderClient(
						Uri.parse(sharedPrefs.getString(
								"PREF_CONTENT_PROVIDER_URI_NAME", "")));
		mtProvider = (MTProvider) mtProviderClient.getLocalContentProvider();

	}

	@Override
	public void onDestroy() {
		mtProviderClient.release();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		String currentUserID = sharedPrefs.getString("PREF_USERID", "");

		boolean syncLight = false;
		String minSyncScriptVersionRequired = "";
		boolean checkModifiedAfter = false;

		// With no extras the defaults hold: a full sync, no minimum script version and no
		// modified-after check. Any sync type other than SYNC_TYPE_LIGHT, including an absent one
		// (read as 0), gives a full sync.
		if (intent.getExtras() != null) {
			if (intent.getIntExtra(EXTRA_SYNC_TYPE, 0) == SYNC_TYPE_LIGHT) {
				syncLight = true;
			} else {
				syncLight = false;
			}

			if (intent.getStringExtra(EXTRA_MIN_SCRIPT_VERSION) != null) {
				minSyncScriptVersionRequired = intent
						.getStringExtra(EXTRA_MIN_SCRIPT_VERSION);
			} else {
				minSyncScriptVersionRequired = "";
			}

			checkModifiedAfter = intent.getBooleanExtra(
					EXTRA_SYNC_CHECK_MODIFY_AFTER, false);
		}

		SyncManager sm = new SyncManager(getApplicationContext(), this, this,
				minSyncScriptVersionRequired);
		String retCode;


		// Get the number of actions pending
		// if the app state is 2
		int nbPendingActionsBeforeSync = -1;
		// The count is read only in state 2; otherwise it stays -1 and is not used by the
		// end-of-run check, which also requires state 2.
		if (sharedPrefs.getInt("PREF_APP_STATE", 0) == 2) {
			nbPendingActionsBeforeSync = mtProvider
					.getModificationsForSync(currentUserID);
		}

		// we get the time needed to do the synchro (ie to enter in the sm.synchronize method)
		long time = System.currentTimeMillis();
		retCode = sm.synchronize(syncLight, checkModifiedAfter);
		// if the synchronize method is a success, the retCode equals "OK"
		long timeNow = System.currentTimeMillis() - time;

		SynchroLog.i(getApplicationContext(), "retcode = " + retCode);

		Intent broadcastIntent = new Intent("SYNC_STATUS");
		broadcastIntent.putExtra("EXTRA_SYNC_DURATION",
				"(" + timeNow + "ms)");
		broadcastIntent.putExtra("EXTRA_APP_NAME",
				sharedPrefs.getString("PREF_APP_NAME", ""));

		// Any return code other than "OK" counts as a failure; EXTRA_SYNC_STATUS is 2 for failure
		// and 1 for success.
		if (!retCode.equals("OK")) {
			broadcastIntent.putExtra("EXTRA_SYNC_STATUS", 2);
			broadcastIntent.putExtra("SYNCFEED_LAST_SERV_RESP", retCode);
			showSynchroErrorNotification(retCode);

			// if there was an error while the app state is at most 1,
			// the DB is cleaned
			if (sharedPrefs.getInt("PREF_APP_STATE", 0) <= 1) {
				this.refreshtEventName(getText(R.string.synchroErrorFirstSync)
						.toString());
				cleanDatabase();
			}
		} else {
			// Clears the error sync state that showSynchroErrorNotification may have set on an
			// earlier run.
			editorFeed.putInt("PREF_SYNCFEED_SYNC_STATE", 0);
			
			// State 3: clean the database, then run a second, always full, sync. Its duration is
			// measured from the first start, so it covers both passes, and its return code
			// replaces retCode for everything stored and broadcast afterwards.
			if (sharedPrefs.getInt("PREF_APP_STATE", 0) == 3) {
				this.refreshtEventName(getText(R.string.loading_app_update)
						.toString()
						+ " "
						+ getText(R.string.synchroCleanDB).toString());
				cleanDatabase();

				this.refreshtEventName("Restart initial synchro v "
						+ sharedPrefs
								.getString("PREF_APP_VERSION", ""));
				retCode = sm.synchronize(false, checkModifiedAfter);
				long timeNow2 = System.currentTimeMillis() - time;
				broadcastIntent.putExtra("EXTRA_SYNC_DURATION",
						"(" + timeNow2 + "ms)");
				if (!retCode.equals("OK")) {
					broadcastIntent.putExtra("EXTRA_SYNC_STATUS", 2);
					broadcastIntent.putExtra("SYNCFEED_LAST_SERV_RESP",
							retCode);
					showSynchroErrorNotification(retCode);
					// PREF_APP_STATE is read again here, after cleanDatabase, and not reused from
					// before the clean.
					if (sharedPrefs.getInt("PREF_APP_STATE", 0) == 0) {
						this.refreshtEventName(getText(
								R.string.synchroErrorFirstSync).toString());
						cleanDatabase();
					}
				} else {
					broadcastIntent
							.putExtra("EXTRA_SYNC_STATUS", 1);
				}
			} else {
				broadcastIntent.putExtra("EXTRA_SYNC_STATUS", 1);
			}
			// hide error notification if needed
			Intent cancelErrorNotifBrdIntent = new Intent(
					"com.zalvezo.aidoo.SYNC_NOTIFICATION");
			// Sent whenever the first synchronize returned "OK", whatever the outcome of a second
			// pass.
			cancelErrorNotifBrdIntent
					.putExtra("notification_type", "cancel_error");
			cancelErrorNotifBrdIntent.putExtra("EXTRA_APP_NAME",
					sharedPrefs.getString("PREF_APP_NAME", ""));
			sendBroadcast(cancelErrorNotifBrdIntent);
		}

		// The last response and sync date are stored for every outcome; the last correct date only
		// when the final retCode is "OK".
		editorFeed.putString("SYNCFEED_LAST_SERV_RESP", retCode);
		// We update the last synchro date attributes
		editorFeed.putString("SYNCFEED_LAST_SYNC_DATE",
				Utils.APPLICATION_SIMPLE_DATE_FORMAT.format(new Date()));
		if (retCode.equals("OK")) {
			editorFeed
					.putString(
							"SYNCFEED_LAST_CORRECT_SYNC_DATE",
							Utils.APPLICATION_SIMPLE_DATE_FORMAT
									.format(new Date()));
		}

		// commit writes synchronously, so receivers of the status broadcast sent next already see
		// the updated feed preferences.
		editorFeed.commit();

		sendBroadcast(broadcastIntent);

		// Handle notifications
		// if the app state is 2
		if (sharedPrefs.getInt("PREF_APP_STATE", 0) == 2) {
			int nbPendingActionsAfterSync = mtProvider
					.getModificationsForSync(currentUserID);
			// Example: 3 pending actions before and 5 after sends a "new" notification. If the
			// state turned to 2 only during this run, the before value is -1, so any count of 0 or
			// more triggers it.
			if (nbPendingActionsAfterSync > nbPendingActionsBeforeSync) {
				Intent newTaskNotifBrdIntent = new Intent(
						"com.zalvezo.aidoo.SYNC_NOTIFICATION");
				newTaskNotifBrdIntent.putExtra("notification_type", "new");
				newTaskNotifBrdIntent.putExtra("EXTRA_APP_NAME",
						sharedPrefs.getString("PREF_APP_NAME", ""));
				sendBroadcast(newTaskNotifBrdIntent);
			}
		}
	}

	/**
	 * Order matters: the provider clears its tables and preferences, DbCleaner deletes the
	 * database and preferences, and the preferences are initialized again last so they exist after
	 * the wipe.
	 */
	private void cleanDatabase() {
		mtProvider.deleteTables();

		mtProvider.cleanPrefs();

		DbCleaner dbc = new DbCleaner(this);

		dbc.deleteDBAndPrefs();

		// Then, initialize the prefs again
		mtProvider.initializePrefs();

	}

	/**
	 * Show the synchronization error notification
	 */
	private void showSynchroErrorNotification(String errorMessage) {
		// The error message goes to "SyncPrefs" and is committed at once, while the error sync
		// state is put on the shared feed editor and is stored only by the later commit in
		// onHandleIntent.
		SharedPreferences.Editor editorPrefs = sharedPrefs.edit();
		editorPrefs.putString("PREF_APP_SYNC_ERROR_MESSAGE",
				errorMessage);
		editorPrefs.commit();

		editorFeed.putInt("PREF_SYNCFEED_SYNC_STATE", 1);

		Intent errorNotifBrdIntent = new Intent(
				"com.zalvezo.aidoo.SYNC_NOTIFICATION");
		errorNotifBrdIntent.putExtra("notification_type", "error");
		errorNotifBrdIntent.putExtra("error_code", errorMessage);
		errorNotifBrdIntent.putExtra("EXTRA_APP_NAME",
				sharedPrefs.getString("PREF_APP_NAME", ""));
		sendBroadcast(errorNotifBrdIntent);
	}

	@Override
	public void refreshtEventName(String event) {
		Intent broadcastIntent = new Intent(
				"SYNC_PROGRESSION_EVENT_NAME");

		// event must not be null. Two keys are replaced by localized strings; any other text is
		// cut to what follows its first "android", e.g. "com.app.android.Tables" becomes
		// ".Tables", and text without "android" is sent unchanged.
		if (event.equals("CREATE_TABLES")) {
			event = getString(R.string.createtables);
		} else if (event.equals("SYNCHRO_OF_SYNCHRO")) {
			event = getString(R.string.synchroInit);
		} else {
			// Limit the sent string to elements after "android"
			int beginIdx = event.indexOf("android");
			if (beginIdx != -1) {
				event = event.substring(beginIdx + "android".length());
			}
		}

		broadcastIntent.putExtra(
				"EXTRA_SYNC_PROGRESSION_EVENT_NAME", event);

		sendBroadcast(broadcastIntent);
	}

	@Override
	public void refreshNbOfReceivedRecords(int nb) {
		// Each count callback here and below forwards its value as one extra on its own broadcast
		// action.
		Intent broadcastIntent = new Intent(
				"SYNC_PROGRESSION_NB_RECORDS");
		broadcastIntent.putExtra(
				"EXTRA_SYNC_PROGRESSION_NB_RECORDS", nb);

		sendBroadcast(broadcastIntent);
	}

	@Override
	public void refreshNbOfTables(int nb) {
		Intent broadcastIntent = new Intent(
				"SYNC_PROGRESSION_NB_EVENT");
		broadcastIntent.putExtra(
				"EXTRA_SYNC_PROGRESSION_NB_EVENT", nb);

		sendBroadcast(broadcastIntent);
	}

	@Override
	public void refreshNbOfDoneTables(int nb) {
		Intent broadcastIntent = new Intent(
				"SYNC_PROGRESSION_NB_DONE_EVENT");
		broadcastIntent.putExtra(
				"EXTRA_SYNC_PROGRESSION_NB_DONE_EVENT", nb);

		sendBroadcast(broadcastIntent);
	}

	@Override
	public void refreshUnhandledException(String errorMsg) {
		Intent broadcastIntent = new Intent(
				"SYNC_PROGRESSION_UNHANDLEDEXCEPTION");
		broadcastIntent.putExtra(
				"EXTRA_SYNC_UNHANDLEDEXECPTION",
				errorMsg);

		sendBroadcast(broadcastIntent);
	}
}
