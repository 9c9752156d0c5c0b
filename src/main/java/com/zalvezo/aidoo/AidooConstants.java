/*
 * Central table of string keys, numeric codes and bit flags shared across the app, plus two
 * timestamp formats, SDK-level switches and two small helpers. Most values only matter when
 * matched against stored preferences, database rows or server data, so changing a value (not its
 * constant name) changes what is looked up. Numeric groups below are each a separate code space:
 * the same number often recurs in different groups, and a number is only meaningful next to the
 * field it belongs to. The helpers read the screen configuration and the AIDOO_PREF file that
 * AidooBackupAgent backs up.
 */
package com.zalvezo.aidoo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns off the lint check about SimpleDateFormat for this class; both formats further down pass
 * Locale.US explicitly.
 */
@SuppressLint("SimpleDateFormat")
public final class AidooConstants {

	/*********************** CONFIGURATION **********************/
	public static final String URL_WEBSTIE = "http://www.vendor.example";
	public static final String URL_REGISTER = "http://prod.vendor.example/register/EN/inscription.html";
    public static final String URL_PROD = "sync.vendor.example";
    /**
     * The port after the colon is the same number as GPS_DEFAULT_PORT, so changing one without the
     * other makes them disagree.
     */
    public static final String URL_PROD_GPS = "gps.vendor.example:1090";

	public static final String EMAIL_FEEDBACK = "feedback@vendor.example";

	public static final String MINIMUM_SYNC_SCRIPT_VERSION = "1.3.0.1";

	public static final String OFFLINE_REPORT_FOLDER = "AidooOfflineReport";
	public static final String OFFLINE_REPORT_PREFIX = "AidooOfflineReport_";

	public static final String HL_CONTEXT_ASSET = "ASSET";
	public static final String HL_CONTEXT_SKU = "SKU";
	public static final String HL_CONTEXT_SHOP = "Shop";
	public static final String HL_CONTEXT_VHCCHECK = "VHCCHECK";

	public static final String HL_GROUP_FAMILY = "Family";
	public static final String HL_GROUP_CATEGORY = "Category";
	public static final String HL_GROUP_CATEGORY2 = "Category2";
	public static final String HL_GROUP_CONDITIONING = "Conditioning";
	public static final String HL_GROUP_ASSET = "AssetType";
	public static final String HL_GROUP_SHOPTYPE = "ShopType";
	public static final String HL_GROUP_PICTURECATEGORY = "PictureCategory";
	public static final String HL_GROUP_PICTURESUBCATEGORY = "PictureSubCategory";
	public static final String HL_GROUP_PICTURESUBSUBCATEGORY = "PictureSubSubCategory";
	public static final String HL_GROUP_SUBCATEGORY = "SubCategory";
	public static final String HL_GROUP_WOCATEGORY = "WOCategory";

	public static final String HL_GROUP_PRODUCER = "Producer";
	public static final String HL_GROUP_SKUGROUP = "SKUGroup";
	public static final String HL_GROUP_BRAND = "Brand";

	public static final String HL_GROUP_VEHICLE_TYPE = "VehicleType";
	public static final String HL_GROUP_VEHICLE_BRAND = "Brands";
	
	public static final String HL_GROUP_REGION1 = "REGION_1";
	
	public static final String HL_TYPE_COMBO = "COMBO";
	public static final String HL_TYPE_HLCOMBO = "HLCOMBO";
	public static final String HL_TYPE_EUROCENT = "EUROCENT";
	public static final String HL_TYPE_DATE = "DATE";
	public static final String HL_TYPE_DOUBLE = "DOUBLE";
	public static final String HL_TYPE_INT = "INT";
	public static final String HL_TYPE_STRING = "STRING";
	public static final String HL_TYPE_TEXT = "TEXT";
	public static final String HL_TYPE_CHECK = "CHECK";
	public static final String HL_TYPE_MAIL = "MAIL";
	public static final String HL_TYPE_PHONE = "PHONE";
	public static final String HL_TYPE_URL = "URL";
	public static final String HL_TYPE_TIME = "TIME";
	public static final String HL_TYPE_MAP = "MAP";
	public static final String HL_TYPE_TEAM = "TEAM";

	/**
	 * Check-type answers are kept as the strings "1" and "0", not as booleans, so comparisons must
	 * use equals on these strings.
	 */
	public static final String HL_CHECKED = "1";
	public static final String HL_NOT_CHECKED = "0";

	public static final String TRAVEL_MILEAGE = "TRAVEL_MILEAGE";
	public static final String TRAVEL_MILEAGE_ENCODED = "TRAVEL_MILEAGE_ENCODED";

	public static final String LIBELLE_OBJET_TYPE_CLUSTER_TASK = "CLUSTER_TASK";
	public static final String LIBELLE_OBJET_TYPE_MTSALES = "MTSALES";
	public static final String LIBELLE_OBJET_TYPE_DATACONTROLS = "DATACONTROLS";
	public static final String LIBELLE_OBJET_TYPE_REASON_WHY = "REASON_WHY";
	public static final String LIBELLE_OBJET_TYPE_TRAVELS = "TRAVELS";
	public static final String LIBELLE_OBJET_TYPE_SKUCHECKCOMBO = "SKUCHECKCOMBO";
	public static final String LIBELLE_OBJET_TYPE_SKU = "SKU";

	public static final String LIBELLE_OBJET_INTITULE_MISSION_NOT_AVAILLABLE = "Opdracht_Niet_Uitgevoerd";
	public static final String LIBELLE_OBJET_INTITULE_SHOP_NOT_AVAILLABLE = "Niet_Bereikbaar";
	public static final String LIBELLE_OBJET_INTITULE_PRODUCT_DISPLAY = "ProductDisplay";
	public static final String LIBELLE_OBJET_INTITULE_WORKORDER_TYPE = "WORKORDER_TYPE";
	/**
	 * Has the same text as HL_GROUP_CATEGORY, so a value read back cannot tell which of the two
	 * constants produced it.
	 */
	public static final String LIBELLE_OBJET_INTITULE_ORDER_TYPE = "Category";
	public static final String LIBELLE_OBJET_INTITULE_WORKORDER_STATUS = "WORKORDER_STATUS";
	public static final String LIBELLE_OBJET_INTITULE_REASON = "Reason";
	public static final String LIBELLE_OBJET_INTITULE_REASON_WHY = "ReasonWhy";
	public static final String LIBELLE_OBJET_INTITULE_ADDRESS = "Addresses";
	public static final String LIBELLE_OBJET_INTITULE_PRIORITY = "Priority";
	public static final String LIBELLE_OBJET_INTITULE_CONTACT_TITRE = "CONTACT_TITRE";
	public static final String LIBELLE_OBJET_INTITULE_CONTACT_FONCTION = "CONTACT_FONCTION";
	public static final String LIBELLE_OBJET_INTITULE_SIGNATURETEXT = "SignatureText";
	public static final String LIBELLE_OBJET_INTITULE_TRANSPORTATIONMEAN = "TransportationMean";

	public static final String IS_TRACKING_ACTIVE = "IS_TRACKING_ACTIVE";

	public static final String CAPI_EXCEPTION = "EXCEPTION";

	/**
	 * Preferences file name used by isInStandaloneMode below and registered for backup in
	 * AidooBackupAgent; renaming it would leave old settings and backups under the previous name.
	 */
	public static final String AIDOO_PREF = "AidooPrefs";

	public static final String PREF_SHOW_TUTORIAL = "PREF_SHOW_TUTORIAL";

	public static final String PREF_APP_AIDOOANDROID_NAME = "MTAidooAndroid";

	public static final String PREF_IP_ADDRESS_GPS = "PREF_IP_ADDRESS_GPS";
	public static final String PREF_GPS_LAST_MSG = "PREF_GPS_LAST_MSG";
	public static final String PREF_GPS_LAST_TIME = "PREF_GPS_LAST_TIME";
	public static final String PREF_GPS_LAST_POS_VALID = "PREF_GPS_LAST_POS_VALID";
	public static final String PREF_GPS_LAST_RECEIVED_DATE = "PREF_GPS_LAST_RECEIVED_DATE";
	public static final String PREF_GPS_LAST_SENT_POSITION_DATE = "PREF_GPS_LAST_SENT_POSITION_DATE";
	/**
	 * Despite the PREF_ prefix this is a URL scheme, not a key: prepending it to a bare host such
	 * as URL_PROD gives a full http address.
	 */
	public static final String PREF_PROTOCOL = "http://";

	/**
	 * Boolean key in AIDOO_PREF; isInStandaloneMode treats a missing entry as false.
	 */
	public static final String STANDALONE_MODE = "STANDALONE_MODE";

	/**************************** VIEW TYPE *********************************/
	public static final String ACTIONLIST_VIEWTYPE = "ACTIONLIST_VIEWTYPE";
	public static final String ACTIONLIST_DATETOSELECT = "ACTIONLIST_DATETOSELECT";
	public static final String ASSETLIST_VIEWTYPE = "ASSETLIST_VIEWTYPE";
	public static final String WORKORDERLIST_VIEWTYPE = "WORKORDERLIST_VIEWTYPE";

	/*********************CONFIGURATION AFTERWARD ************************/
	public static final int DATABASE_VERSION = 1301;

	public static final String CONFIG_PREF = "ConfigPrefs";
	public static final String CONFIG_FILTER_NB_DAY_CLIENT_VIEW = "CONFIG_FILTER_NB_DAY_CLIENT_VIEW";
	public static final String CONFIG_FILTER_NB_LINE_LIST_VIEW = "CONFIG_FILTER_NB_LINE_LIST_VIEW";
	public static final String CONFIG_FILTER_NB_MINUTE_HIDE_ACTION = "CONFIG_FILTER_NB_MINUTE_HIDE_ACTION";
	public static final String CONFIG_FILTER_NB_MINUTE_HIDE_TRAVEL = "CONFIG_FILTER_NB_MINUTE_HIDE_TRAVEL";
	public static final String CONFIG_FILTER_ASSETS_TYPE = "CONFIG_FILTER_ASSETS_TYPE";
	public static final String CONFIG_FILTER_PARTS_CATEGORY = "CONFIG_FILTER_PARTS_CATEGORY";
	public static final String CONFIG_FILTER_ASSETS_BARCODE = "CONFIG_FILTER_ASSETS_BARCODE";
	public static final String CONFIG_FILTER_PARTS_BARCODE = "CONFIG_FILTER_PARTS_BARCODE";
	public static final String CONFIG_FILTER_ACTIVITES_CATEGORY = "CONFIG_FILTER_ACTIVITES_CATEGORY";
	public static final String CONFIG_FILTER_ACTIVITES_BARCODE = "CONFIG_FILTER_ACTIVITES_BARCODE";
	public static final String CONFIG_VALIDATION_SHOW_WEEKEND = "CONFIG_VALIDATION_SHOW_WEEKEND";
	public static final String CONFIG_ENABLE_HELP_DIALOG = "CONFIG_ENABLE_HELP_DIALOG";
	public static final String CONFIG_ENABLE_DAY_NOTIFICATION = "CONFIG_ENABLE_DAY_NOTIFICATION";
	public static final String CONFIG_HOUR_OF_START_FOR_POSTENCODING = "CONFIG_HOUR_OF_START_FOR_POSTENCODING";
	public static final String CONFIG_HOUR_OF_START_FOR_PRESENCE = "CONFIG_HOUR_OF_START_FOR_PRESENCE";
	public static final String CONFIG_AUDIT_MAIN_CATEGORY_SERVERID = "CONFIG_AUDIT_CATEGORY_SERVERID";
	/**
	 * The stored key is the string value, not the constant name, which is why the name and value
	 * can differ here; editing the value points the code at a different key.
	 */
	public static final String CONFIG_AUDIT_SUBCATEGORY_SERVERID = "CONFIG_AUDIT_SUB_CATEGORY_SERVERID";
	/**
	 * These two are values stored under a key, not keys themselves.
	 */
	public static final String CONFIG_AUDIT_MANDATORY_ENABLED = "yes";
	public static final String CONFIG_AUDIT_MANDATORY_DISABLED = "no";
	public static final String CONFIG_TURN_OFF_BLUETOOTH = "CONFIG_TURN_OFF_BLUETOOTH";
	public static final String CONFIG_NIGHT_SHIFT = "CONFIG_NIGHT_SHIFT";
	public static final String CONFIG_DISPLAY_FINISHED_JOB = "CONFIG_DISPLAY_FINISHED_JOB";
	public static final String CONFIG_DISPLAY_AVAILABILITIES = "CONFIG_DISPLAY_AVAILABILITIES";

	/**
	 * Kept as a string, so callers must parse it to get the number 5.
	 */
	public static final String DEFAULT_NB_DAY_CLIENT_VIEW = "5";
	public static final String DEFAULT_PARTS_FILTER = "DEFAULT_PARTS_FILTER";
	public static final String DEFAULT_ACTIVITES_FILTER = "DEFAULT_ACTIVITY_FILTER";

	public static final String GPS_STATUS_BC = "GPS_STATUS_BC";
	public static final String EXTRA_SEND_GPS_POSITIONS_STATUS = "EXTRA_SEND_GPS_POSITIONS_STATUS";

	/**
	 * Sentinel held as an int; assigned to a double it widens to -99999.0, so comparisons must use
	 * that exact value.
	 */
	public static final int NO_VALUE_DOUBLE = -99999;
	/**
	 * 19 characters long, matching DATE_LENGTH and the MYSQL_TIMESTAMP pattern; DATE_TODO holds
	 * the same text, so the two cannot be told apart by value.
	 */
	public static final String NO_VALUE_DATE = "2000-01-01 00:00:00";

	public static final String DC_SEPARATOR = "##";
	public static final String PICTURE_TEXT = "TEXT";
	public static final String PICTURE_DATE = "DATE";
	public static final String PICTURE_LOCATION = "LOCATION";

	/**
	 * Reference table ids are not contiguous and not listed in numeric order (WORKORDER 5 follows
	 * ACTIONS 6).
	 */
	public static final int REFERENCE_TABLE_SHOP = 1;
	public static final int REFERENCE_TABLE_ASSET = 2;
	public static final int REFERENCE_TABLE_CONTACT = 4;
	public static final int REFERENCE_TABLE_ACTIONS = 6;
	public static final int REFERENCE_TABLE_WORKORDER = 5;
	public static final int REFERENCE_TABLE_ITEM = 27;
	public static final int REFERENCE_TABLE_FOOTER = 41;
	public static final int REFERENCE_TABLE_HEADER = 48;
	public static final int REFERENCE_TABLE_CLUSTERTASK = 63;

	public static final int ACTION_CATEGORY_WORKSITE = 2;
	public static final int ACTION_CATEGORY_PERSONNE = 0;

	public static final int GPS_DEFAULT_PORT = 1090;

	public static final int MAX_NB_RETRY_FOR_SENDING_POSITION = 25;

	// Action status bit flags
	public static final int ACTION_START_BIT = 1; // 1
	public static final int ACTION_STOP_BIT = 2; // 2^1
	public static final int ACTION_VISITED_BIT = 4;
	public static final int ACTION_COMPLETED_BIT = 8;
	public static final int ACTION_REFUSED_BIT = 128;
	public static final int ACTION_ACCEPTED_BIT = 64;
	public static final int ACTION_INTERRUPTED_BIT = 1024;
	public static final int ACTION_FINISHED_BIT = 1048576;
	public static final int ACTION_POSTENCODED_BIT = 16384;
	public static final int ACTION_SIGNER_REPORT_BIT = 4096;
	public static final int ACTION_SIGNER_PREREPORT_BIT = 65536;

	/**
	 * Same numeric value as ACTION_VISITED_BIT, so the two flags cannot share one combined value
	 * without clashing.
	 */
	public static final int TRAVEL_RESTARTED_BIT = 4;

	public static final String GOOGLE_ANALYTICS_TRACKING_CODE = "UA-00000000-0";

	/**** TABS ****/
	public static final String TAB_GENERAL = "general";
	public static final String TAB_JOB = "job";
	public static final String TAB_MAP = "map";
	public static final String TAB_PHOTO = "photo";

	/**** ACTION INTITULE *** */
	public static final String ACTION_INTITULE_TYPE = "ACTION_TYPE";
	public static final String ACTION_INTITULE_STATUT = "ACTION_STATUT";
	public static final String ACTION_INTITULE_ATLINE = "ATLINELABEL";

	public static final long DEFAULT_MILLISECONDS = 946681200000L; // 31 dec 1999 23:00 UTC
	/**
	 * Every resolution level keeps a 3:4 width-to-height ratio: 1536/2048, 960/1280 and 480/640
	 * all equal 0.75.
	 */
	public static final int DEFAULT_PICTURE_WIDTH_HIGH = 1536;
	public static final int DEFAULT_PICTURE_HEIGHT_HIGH = 2048;

	public static final int DEFAULT_PICTURE_WIDTH_MEDIUM = 960;
	public static final int DEFAULT_PICTURE_HEIGHT_MEDIUM = 1280;

	public static final int DEFAULT_PICTURE_WIDTH_LOW = 480;
	public static final int DEFAULT_PICTURE_HEIGHT_LOW = 640;

	/**
	 * Limits halve at each level: 800 * 1000 = 800,000, then 400,000, then 200,000.
	 */
	public static final int MAX_FILE_SIZE_HIGH = 800 * 1000;
	public static final int MAX_FILE_SIZE_MEDIUM = 400 * 1000;
	public static final int MAX_FILE_SIZE_LOW = 200 * 1000;

	/**
	 * 100 is the top of the 0–100 quality range that JPEG compression takes.
	 */
	public static final int JPEG_COMPRESS_PERCENT = 100;

	public static final String TAG_TRACKING = "AidooTracking";

	public static final String PASS_VERIF_CHANGE_CONNEXION = "PASSCODE_PLACEHOLDER";

	public static final String DATE_TODO = "2000-01-01 00:00:00";
	public static final String ACTION_TODO_DATE = "2000-01-01";

	public static final String MEASURER_TESTO_MAC_ADRESS = "MEASURER_TESTO_MAC_ADRESS";

	/**
	 * Length of a full "yyyy-MM-dd HH:mm:ss" timestamp: 10 date characters, one space and 8 time
	 * characters give 19.
	 */
	public static final int DATE_LENGTH = 19;

	/**
	 * Both values begin with a space, so appending them to text that ends in a word still leaves a
	 * gap between the two.
	 */
	public static final String QUERY_VIEW_ALL_LANGUAGE = " QUERYVIEWALLLANGUAGE";
	public static final String QUERY_VIEW_DELETED = " QUERYVIEWDELETED";

	public static final int SKU_IS_MANDATORY = 1;

	public static final int PERSONNEL_TYPE_PASSENGER = 0;
	public static final int PERSONNEL_TYPE_DRIVER = 1;

	public static final String OPERATION_TYPE = "Operation_Type";

	// PARTS order in/out
	public static final int PARTS_BIT_IN = 2;
	public static final int PARTS_BIT_OUT = 1;
	public static final int PARTS_BIT_ORDER = 4;
	/**
	 * Because the bits are distinct, adding them equals OR-ing them: 2 + 1 = 3, and PARTS_ALL is 3
	 * + 4 = 7, with all three bits set.
	 */
	public static final int PARTS_IN_AND_OUT = PARTS_BIT_IN + PARTS_BIT_OUT;
	public static final int PARTS_ALL = PARTS_IN_AND_OUT + PARTS_BIT_ORDER;

	// SKU Type
	public static final int SKU_SKUTYPE_PRODUCT = 0;
	public static final int SKU_SKUTYPE_ACTIVITY = 1;

	// Module view
	public static final int SKU_MODULEVIEW_AUDITS = 1; // 2^0
	public static final int SKU_MODULEVIEW_PARTS = 2; // 2^1
	public static final int SKU_MODULEVIEW_ACTIVITES = 4; // 2^2
	public static final int SKU_MODULEVIEW_ORDERS = 8; // 2^3

	/**
	 * Presence codes start at 1; 0 is not one of them.
	 */
	public static final int PRESENT_ALL_DAY = 1;
	public static final int ABSENT = 2;
	public static final int PRESENT_PARTIALLY = 3;

	public static final int AVAILABILITIES_DEFAULT_WORKING = -100;

	public static final int MEASURE_POINT_TYPE_DELTA = 70;
	public static final int MEASURE_POINT_TYPE_DOUBLE = 10;
	public static final int MEASURE_POINT_TYPE_YES_NO = 20;

	/**
	 * Ordered by scope: 0 off, 1 for the day, 2 for a service.
	 */
	public static final int TRACKING_PRESTATION_ACTIVE = 2;
	public static final int TRACKING_DAY_ACTIVE = 1;
	public static final int TRACKING_NOT_ACTIVE = 0;

	public static final int TRAVEL_KM_PROCESSED = 2;
	public static final int NOT_ENCODED_YET = 0;

	// prestation
	public static final int ORDER_WORKORDER_TYPE = 1;
	public static final int ORDER_TRANSACTION_TYPE = 2;
	public static final int ORDER_AUDIT_TYPE = 6;
	public static final int ORDER_CAPI_TYPE = 7;
	public static final int ORDER_PHOTO_TYPE = 8;
	public static final int ORDER_SIGNATURE_TYPE = 9;
	public static final int ORDER_EXCEPTION_TYPE = 25;
	public static final int ORDER_LOSOPDRACHT_TYPE = 11;
	public static final int ORDER_PRESENCE_TYPE = 24;
	public static final int ORDER_TRAVEL_TYPE = 23;
	public static final int ORDER_COMMANDE_TYPE = 0;
	public static final int ORDER_ATTACHMENT_TYPE = 16;
	public static final int ORDER_CLUSTERTASK_TYPE = 28;

	public static final int ORDER_DISTRIBUTION_TYPE = 10;
	public static final int ORDER_MEASUREPOINTAFFECTATION_TYPE = 27;

	// order
	public static final int ORDER_NOT_DONE = 0;
	public static final int ORDER_DONE = 2;
	public static final int ORDER_COMPLETED = 3;
	public static final int ORDER_IN_PROGRESS = 1;

	// order line
	public static final int ORDERLINE_STATUS_NOT_DONE = 0;
	public static final int ORDERLINE_STATUS_DONE = 1;

	/**
	 * Three-state result rather than a boolean: 2 means the check has not been made, distinct from
	 * the failing 0.
	 */
	public static final int TASK_OK = 1;
	public static final int TASK_NOK = 0;
	public static final int TASK_CHECK_NOT_DONE = 2;

	public static final int SHOP_ISACTIVE_ACTIVE = 1;
	public static final int SHOP_ISACTIVE_INACTIVE = 0;

	/** WorkOrder Status */
	public static final int WO_ASSIGNED = 0;
	public static final int WO_UNASSIGNED = 1;
	public static final int WO_ASSIGNED_FINISHED = 2;
	public static final int WO_COMPLETED = 3;

	// A4 DP definition
	public static final int A4_DP_WIDTH = 1318;
	public static final int A4_DP_HEIGHT = 1845;

	// A4 PT definition
	public static final int A4_PT_WIDTH = 593;
	public static final int A4_PT_HEIGHT = 830;

	// CAPI
	public static final int CAPI_ANSWER_TYPE_YES_NO = 1;
	public static final int CAPI_ANSWER_TYPE_FREE_TEXTE = 2;
	public static final int CAPI_ANSWER_TYPE_MULTIPLE_CHOICE_SINGLE = 3;
	public static final int CAPI_ANSWER_TYPE_MULTIPLE_CHOICE_MULTI = 4;
	public static final int CAPI_ANSWER_TYPE_SLIDER = 5;
	public static final int CAPI_ANSWER_TYPE_DATE = 6;
	public static final int CAPI_ANSWER_TYPE_TIME = 7;
	public static final int CAPI_ANSWER_TYPE_URL = 8;
	public static final int CAPI_ANSWER_TYPE_DISPLAY = 9;
	public static final int CAPI_ANSWER_TYPE_GO_TO_NEXT_QUESTION = 10;
	public static final int CAPI_ANSWER_TYPE_INT = 11;
	public static final int CAPI_ANSWER_TYPE_FLOAT = 12;

	/**
	 * Line types skip 3, running 0, 1, 2 and 4.
	 */
	public static final int ATLINE_LINETYPE_ACTION = 0;
	public static final int ATLINE_LINETYPE_AUDIT_LIST_DISPLAY = 1;
	public static final int ATLINE_LINETYPE_ASSET = 2;
	public static final int ATLINE_LINETYPE_DISTRIBUTION = 4;

	public static final int ASSET_NOT_STARTED = 0;
	public static final int ASSET_STARTED = 1;
	public static final int ASSET_STOPPED = 2;

	/**
	 * Item status codes skip 0, 1 and 5.
	 */
	public static final int ITEM_STATUS_LOADING_DONE = 2;
	public static final int ITEM_STATUS_UNLOADING_TODO = 3;
	public static final int ITEM_STATUS_UNLOADING_DONE = 4;
	public static final int ITEM_STATUS_UNLOADING_MISSING = 6;

	/**
	 * 16 and 32 are single bits, but 11 is binary 1011, so a test with & against it matches a
	 * value that has any one of the bits 1, 2 or 8.
	 */
	public static final int ACTION_TYPE_FLAG_START_PAUSE = 16;
	public static final int ACTION_TYPE_FLAG_VACATION = 32;
	public static final int ACTION_TYPE_FLAG_NOT_VISIBLE_IN_LIST = 11;
	/**
	 * 6 hours × 3,600,000 ms per hour = 21,600,000 ms.
	 */
	public static final long DEFAULT_START_TIME_PRESENCE = 21600000L; // mls hours 06:00
	public static final int DEFAULT_JOBTYPE_DURATION = 60; // min

	/**
	 * Locale.US keeps the digits ASCII whatever the device language; no time zone is set, so both
	 * formats use the default zone in force when they are created, and MYSQL_TIMESTAMP output is
	 * DATE_LENGTH (19) characters.
	 */
	public static final SimpleDateFormat MYSQL_TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	public static final SimpleDateFormat MYSQL_TIMESTAMP_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	/**
	 * These switches are computed once, when the class loads, from the running device's SDK_INT;
	 * on an API 19 device, for example, SUPPORTS_JELLYBEAN_MR2 is true (19 >= 18) and
	 * SUPPORTS_LOLLIPOP is false.
	 */
	public static boolean SUPPORTS_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
	public static boolean SUPPORTS_JELLYBEAN_MR2 = Build.VERSION.SDK_INT >= 18;
	public static boolean SUPPORTS_JELLYBEAN = Build.VERSION.SDK_INT >= 16;
	public static boolean SUPPORTS_ICECREAMSANDWICH_MR1 = Build.VERSION.SDK_INT >= 15;
	public static boolean SUPPORTS_GINGERBREAD = Build.VERSION.SDK_INT >= 9;
	public static boolean SUPPORTS_GINGERBREAD_MR1 = Build.VERSION.SDK_INT >= 10;
	public static boolean SUPPORTS_HONEYCOMB = Build.VERSION.SDK_INT >= 11;
	public static boolean SUPPORTS_FROYO = Build.VERSION.SDK_INT >= 8;
	public static boolean SUPPORTS_ECLAIR = Build.VERSION.SDK_INT >= 5;

	/**
	 * Masks screenLayout down to its size bits and compares them with the XLARGE code, the largest
	 * of Android's size values, so only extra-large screens count; a "large" screen (3) returns
	 * false.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Opens AIDOO_PREF in private mode and reads STANDALONE_MODE, returning false when the key has
	 * never been written; because AidooBackupAgent backs this file up, a restored install can come
	 * back with the flag already set.
	 */
	public static boolean isInStandaloneMode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(AidooConstants.AIDOO_PREF, Context.MODE_PRIVATE);
		return sp.getBoolean(STANDALONE_MODE, false);
	}
}
