/*
 * Shared constants for the sync code, held only as public static final fields. String values serve
 * as preference file names and keys, broadcast intent action and extra names, and the content
 * authority. The int values are state and status codes. A stored key's meaning rests on its string
 * value, not its field name, so changing a value disconnects data already saved under the old
 * text.
 */
package com.zalvezo.sync;

public final class SyncConstants {
	/**
	 * Five distinct int codes from 0 to 4. Any new code needs a value not already used, so
	 * existing codes keep their meaning.
	 */
	public static final int SRS_NORMAL = 0;
	public static final int SRS_INSERT = 1;
	public static final int SRS_UPDATE = 2;
	public static final int SRS_DELETE = 3;
	public static final int SRS_RECEIVE = 4;
	
	
	/**
	 * Preference file name for the SYNCFEED keys that follow. It differs from SYNC_PREFS, so the
	 * two groups of keys are stored apart.
	 */
	public static final String SYNCFEED_PREFS = "SyncFeedPrefs";
	/**
	 * SYNCFEED
	 */
	public static final String SYNCFEED_LAST_SERV_RESP = "SYNCFEED_LAST_SERV_RESP";
	public static final String SYNCFEED_LAST_SYNC_DATE = "SYNCFEED_LAST_SYNC_DATE";
	public static final String SYNCFEED_LAST_CORRECT_SYNC_DATE = "SYNCFEED_LAST_CORRECT_SYNC_DATE";
	public static final String PREF_SYNCFEED_NB_FEED= "SYNCFEED_NB_FEED";
	/**
	 * Unlike the other keys, this one ends with an underscore, so it reads as a prefix rather than
	 * a complete key.
	 */
	public static final String PREF_SYNCFEED_FEED_ = "SYNCFEED_FEED_";
	public static final String PREF_SYNCFEED_SYNC_STATE= "PREF_SYNCFEED_SYNC_STATE";
	/**
	 * Three distinct codes, 0, 1 and 2, kept next to the key PREF_SYNCFEED_SYNC_STATE.
	 */
	public static final int SYNCFEED_SYNC_STATE_NORMAL = 0;
	public static final int SYNCFEED_SYNC_STATE_PROB = 1;
	public static final int SYNCFEED_SYNC_STATE_RUNNING = 2;
	
	/**
	 * The exact text "OK". A String.equals comparison against it is case-sensitive, so "ok" would
	 * not match.
	 */
	public static final String SYNCFEED_SERV_OK_RESPONSE = "OK";
	public static final int SYNCFEED_MAX_FEED = 500;
	
		
	/**
	 * Second preference file name, separate from SYNCFEED_PREFS.
	 */
	public static final String SYNC_PREFS = "SyncPrefs";

	// Repertorie les parametre de Synchro.
	public static final String PREF_CONTENT_PROVIDER_URI_NAME = "PREF_CONTENT_PROVIDER_URI_NAME";
	public static final String PREF_CONTENT_PROVIDER_AUTHORITY = "PREF_CONTENT_PROVIDER_AUTHORITY";
	public static final String PREF_ACCOUNTID = "PREF_ACCOUNTID";
	
	public static final String PREF_APP_VERSION = "PREF_APP_VERSION";
	public static final String PREF_APP_NAME = "PREF_APP_NAME";
	
	/**
	 * The field name and the stored text differ here: the key saved is "PREF_IP". PREF_SYNC_STATE,
	 * PREF_DEVICE_ID_APP and PREF_SYNC_SCRIPT_VERSION below work the same way.
	 */
	public static final String PREF_IP_ADDRESS = "PREF_IP";
	public static final String PREF_LOGIN = "PREF_LOGIN";
	public static final String PREF_JSESSIONID = "PREF_JSESSIONID";
	public static final String PREF_LANGUAGE = "PREF_LANGUAGE";
	/**
	 * Upper-case two-letter language codes. An equals comparison with a lower-case value would not
	 * match.
	 */
	public static final String LANGUAGE_NL = "NL";
	public static final String LANGUAGE_EN = "EN";
	public static final String LANGUAGE_FR = "FR";
	public static final String PREF_PASSWORD = "PREF_PASSWORD";
	public static final String PREF_SYNC_STATE = "PREF_APP_STATE";
	
	
	public static final String PREF_DEVICE_ID_APP = "PREF_DEVID_APP";
	public static final String PREF_SECURITY_ID_APP = "PREF_SECURITY_ID_APP";
	
	
	public static final String PREF_DEVICE_ID_MTSYNC = "PREF_DEVID_MTSYNC";
	public static final String PREF_SECURITY_ID_MTSYNC = "PREF_SECURITY_ID_MTSYNC";
	public static final String PREF_LOGIN_SETTINGS = "PREF_LOGIN_SETTINGS";
	public static final String PREF_APP_SYNC_ERROR_MESSAGE = "PREF_APP_SYNC_ERROR_MESSAGE";
	public static final String PREF_SYNC_SCRIPT_VERSION = "PREF_APP_SCRIPT_VERSION";
	public static final String PREF_MTSYNC_SCRIPT_VERSION = "PREF_MTSYNC_SCRIPT_VERSION";
	public static final String PREF_USERID = "PREF_USERID";
	public static final String PREF_SYNC_CURRENT_TABLE = "PREF_SYNC_CURRENT_TABLE";

	/**
	 * Four ordered codes from 0 to 3, separate from the SYNCFEED state codes above, which reuse
	 * some of the same numbers.
	 */
	public static final int SYNC_STATE_NEVER_SYNC = 0;
	public static final int SYNC_STATE_NO_FIRST_SYNC = 1;
	public static final int SYNC_STATE_NORMAL = 2;
	public static final int SYNC_STATE_UPDATE = 3;
	public static final String DELETE_FROM_SERVER = "DELETE_FROM_SERVER";
	
	
	/**
	 * Broadcast action string. The EXTRA_ names that follow are the keys read from, or put into,
	 * its extras.
	 */
	public static final String SYNC_NOTIFICATION_BROADCAST_INTENT = "com.zalvezo.aidoo.SYNC_NOTIFICATION";
	public static final String EXTRA_SYNC_NOTIFICATION_TYPE = "notification_type";	
	public static final String EXTRA_SYNC_ERROR_CODE = "error_code";
	public static final String SYNC_NOTIFICATION_TYPE_NEW = "new";
	public static final String SYNC_NOTIFICATION_TYPE_ERROR = "error";
	public static final String SYNC_NOTIFICATION_TYPE_CANCEL_ERROR = "cancel_error";	
	
	public static final String EXTRA_APP_NAME = "EXTRA_APP_NAME";
	public static final String SYNC_AUTHORITY = "com.zalvezo.sync.db.Sync";
	public static final int DATABASE_VERSION = 1;
	
	
	public static final String EXTRA_SYNC_STATUS = "EXTRA_SYNC_STATUS";
	public static final String SYNC_STATUS = "SYNC_STATUS";
	public static final String EXTRA_SYNC_DURATION = "EXTRA_SYNC_DURATION";
	
	/**
	 * There is no status 0. An int that was never set, which defaults to 0, therefore matches
	 * neither SYNC_STATUS_OK nor SYNC_STATUS_PROB.
	 */
	public static final int SYNC_STATUS_OK = 1;
	public static final int SYNC_STATUS_PROB = 2;

	
	
	/**
	 * Sender and receiver match this key only if the text is identical character for character,
	 * spelling included.
	 */
	public static final String EXTRA_SYNC_UNHANDLEDEXECPTION = "EXTRA_SYNC_UNHANDLEDEXECPTION";
	public static final String SYNC_PROGRESSION_UNHANDLEDEXCEPTION = "SYNC_PROGRESSION_UNHANDLEDEXCEPTION";
	
	
	// event demande avec le nombre d'event et le nom.
	public static final String EXTRA_SYNC_PROGRESSION_NB_EVENT = "EXTRA_SYNC_PROGRESSION_NB_EVENT";
	public static final String EXTRA_SYNC_PROGRESSION_EVENT_NAME = "EXTRA_SYNC_PROGRESSION_EVENT_NAME";
	public static final String SYNC_PROGRESSION_NB_EVENT = "SYNC_PROGRESSION_NB_EVENT";
	public static final String SYNC_PROGRESSION_EVENT_NAME = "SYNC_PROGRESSION_EVENT_NAME"; 
	
	public static final String EXTRA_SYNC_PROGRESSION_NB_DONE_EVENT = "EXTRA_SYNC_PROGRESSION_NB_DONE_EVENT";
	public static final String SYNC_PROGRESSION_NB_DONE_EVENT = "SYNC_PROGRESSION_NB_DONE_EVENT";		
	public static final String EXTRA_SYNC_PROGRESSION_NB_RECORDS = "EXTRA_SYNC_PROGRESSION_NB_RECORDS";
	public static final String SYNC_PROGRESSION_NB_RECORDS = "SYNC_PROGRESSION_NB_RECORDS";	
	
	
}
