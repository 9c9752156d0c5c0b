/*
 * Copies server configuration from the content provider's config table, which holds name and value
 * text rows, into the private "AidooPrefs" SharedPreferences file, and answers feature questions
 * from either store. loadConfigsToPreferences runs each private set method in turn. Each one
 * queries the table for one name, turns the first matching value into a boolean, int or string,
 * and commits it under that same name. Most is/get readers then read those preference keys, with a
 * default for a key that has never been written, so they return defaults until a load has run.
 * Other readers, such as the FromDb checks, picture quality and subject mandatory, query the table
 * on every call. The standalone methods seed or change table rows, and the two update methods
 * rerun the matching set method so the preference follows.
 */
package com.zalvezo.aidoo.business;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members and keeps no state of its own. Every method takes a Context and uses it
 * to reach the shared "AidooPrefs" file, the content resolver, string resources or assets. Any two
 * calls that use the same preference name see the same stored values.
 */
public class ConfigManager {

	/**
	 * Value texts compared against the config table's value column. "yes" and "no" mark plain
	 * flags, "optional" is a third state for the scan settings, and HIGH, MEDIUM and LOW are
	 * compared without regard to case by the picture size getters.
	 */
	private static final String	CONFIGSERV_ENABLED															= "yes";
	private static final String	CONFIGSERV_HIGH																= "HIGH";
	private static final String	CONFIGSERV_MEDIUM															= "MEDIUM";
	private static final String	CONFIGSERV_LOW																= "LOW";
	private static final String	CONFIGSERV_DISABLE															= "no";
	private static final String	CONFIGSERV_OPTIONAL															= "optional";

	/**
	 * Each key string below is used twice: as the name searched for in the config table and as the
	 * SharedPreferences key that the converted value is stored under. Changing one string
	 * therefore changes both the row that is read and the preference that readers look up.
	 */
	public static final String	CONFIGSERV_ENABLEPOSTENCODING												= "EnablePostEncoding";
	/**
	 * Post encoding is a three-state setting. Both "yes" and "only" make isPostEncodingEnabled
	 * true, and only "only" makes isPostEncodingOnlyEnabled true.
	 */
	private static final String	CONFIGSERV_ONLY																= "only";
	public static final String	CONFIGSERV_DISABLEACTIONPLANNING											= "DisableActionPlanning";
	public static final String	CONFIGSERV_DISABLEACTIONRESTART												= "DisableActionRestart";
	public static final String	CONFIGSERV_DISABLEACTIONSUBJECTEDITION									= "DisableActionSubjectEdition";
	public static final String	CONFIGSERV_DISABLEACTIONCOMMENT											= "DisableActionComment";
	public static final String	CONFIGSERV_DISABLEACTIONCOMMENT_STARTSTOPDAY								= "DisableActionCommentStartStopDay";
	public static final String	CONFIGSERV_DISABLECLIENTMAPLOCATION 										= "DisableClientMapLocation";
	public static final String	CONFIGSERV_ENABLECLIENTCREATION												= "EnableClientCreation";
	public static final String	CONFIGSERV_ENABLECLIENTMODIFICATION											= "EnableClientModification";
	public static final String	CONFIGSERV_DISABLEACTIONCREATION											= "DisableActionCreation";
	public static final String	CONFIGSERV_DISPLAYINTERNALCOMMENT											= "DisplayInternalComment";
	public static final String	CONFIGSERV_ENABLEACCEPTACTION												= "EnableAcceptAction";
	public static final String	CONFIGSERV_ENABLEREFUSEACTION												= "EnableRefuseAction";
	public static final String	CONFIGSERV_ENABLESCANTOSTART												= "EnableScanToStart";
	public static final String	CONFIGSERV_ENABLESCANTOSTOP													= "EnableScanToStop";
	public static final String	CONFIGSERV_ENABLESCANTOSTARTDAY												= "EnableScanToStartDay";
	public static final String	CONFIGSERV_ENABLESCANTOSTOPDAY												= "EnableScanToStopDay";
	/**
	 * Stored as an int. The GPS finest value 0 is also the default that the main accuracy reader
	 * and setTrackingAccuracy fall back to.
	 */
	private static final String	CONFIGSERV_TRACKINGACCURACY													= "TrackingAccuracy";
	private static final int	CONFIGSERV_TRACKINGACCURACY_GPS_FINEST										= 0;
	
	private static final String	CONFIGSERV_TRACKINGFREQUENCY												= "TrackingFrequency";
	private static final String	CONFIGSERV_TRACKINGFREQUENCYINPRESTATION									= "TrackingFrequencyInPrestation";
	/**
	 * Frequency codes: 0 is continuous, -1 is start/stop only and -2 is no tracking. The frequency
	 * readers default to -2, so a key that was never loaded reads as no tracking.
	 */
	private static final int	CONFIGSERV_TRACKINGFREQUENCY_CONTINUOUS										= 0;
	
	private static final int	CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING									= -2;
	private static final int	CONFIGSERV_TRACKINGFREQUENCY_START_STOP_ONLY								= -1;
	
	private static final String	CONFIGSERV_TRACKINGACCURACYINPRESTATION										= "TrackingAccuracyInPrestation";
	/**
	 * Travel is a single string setting with six legal values. setTravel reduces anything else to
	 * NoTravel, so after a load exactly one of the isTravelWith... checks, or none for NoTravel,
	 * can be true.
	 */
	private static final String	CONFIGSERV_TRAVEL															= "Travel";
	private static final String	CONFIGSERV_TRAVEL_NO_TRAVEL													= "NoTravel";
	private static final String	CONFIGSERV_TRAVEL_WITHOUT_MILEAGE											= "TravelWithoutMileage";
	private static final String	CONFIGSERV_TRAVEL_WITH_MANDATORY_MILEAGE									= "TravelWithMandatoryMileage";
	private static final String	CONFIGSERV_TRAVEL_WITH_OPTIONAL_MILEAGE										= "TravelWithOptionalMileage";
	private static final String	CONFIGSERV_TRAVEL_WITH_OPTIONAL_MILEAGE_ON_START_STOP_DAY					= "TravelWithOptionalMileageOnStartStopDay";
	private static final String	CONFIGSERV_TRAVEL_WITH_MANDATORY_MILEAGE_ON_START_STOP_DAY					= "TravelWithMandatoryMileageOnStartStopDay";
	/**
	 * Stored as an int bit mask built from the CONFIGSERV_PARTS_BIT_ values, not as a yes/no flag.
	 */
	public static final String 	CONFIGSERV_PARTS_IN_OUT														= "PartsInOut";
	public static final String	CONFIGSERV_ENABLESIGNATUREACTIONDETAILSTAB									= "EnableSignatureActionDetailsTab";
	public static final String	CONFIGSERV_ENABLESIGNATURECLIENTDETAILSTAB									= "EnableSignatureClientDetailsTab";
	public static final String	CONFIGSERV_ENABLE_ATTACHEMENT_ADD											= "EnableAttachmentAdd";
	public static final String	CONFIGSERV_DISPLAYTRAVELINSIGNATURE											= "DisplayTravelInSignature";
	public static final String	CONFIGSERV_ASSET_LIST_VISIBLE												= "AssetListVisible";
	public static final String	CONFIGSERV_CLIENT_VISIBLE													= "ClientVisible";
	public static final String	CONFIGSERV_ASSET_LIST_ON_TASKS_VISIBLE										= "AssetListOnTasksVisible";
	/**
	 * Only isTopsales reads this name, straight from the table and without case, so "topsales"
	 * also matches.
	 */
	public static final String	CONFIGSERV_CLIENT															= "ClientName";
	public static final String	CONFIGSERV_CLIENT_TOPSALES													= "TOPSALES";
	public static final String	CONFIGSERV_WOVIEWABLEFIELDS													= "WOViewableFields";
	public static final String	CONFIGSERV_ACTIONVIEWABLEFIELDS												= "ActionViewableFields";
	public static final String	CONFIGSERV_PICTUREVIEWABLEFIELD												= "PictureViewableField";
	public static final String	CONFIGSERV_ASSETVIEWABLEFIELDS												= "AssetViewableFields";
	private static final String CONFIGSERV_ENABLE_REPORT													= "EnableReport";
	private static final String CONFIGSERV_ENABLE_PRE_REPORT													= "EnablePreReport";
	public static final String  CONFIGSERV_ENABLE_LINK_TO_TAG												 	= "EnableLinkToTag";
	public static final String CONFIGSERV_ENABLEACTIONCREATIONFROMWO											= "EnableActionCreationFromWo";
	public static final String CONFIGSERV_ENABLE_LOGOUT														    = "EnableLogout";
	public static final String CONFIGSERV_ENABLE_SIMPLIFIEDDESIGN 												= "EnableSimplifiedDesign";
	/**
	 * The constant's name says viewable fields, but the key text is SignatureViewableSatisfaction.
	 * The table row and the preference both use that key text.
	 */
	public static final String CONFIGSERV_SIGNATUREVIEWABLEFIELDS 											 	= "SignatureViewableSatisfaction";
	public static final String SIGNATURE_SATISFACTION_DEFAULT_VALUE  											= "Satisfaction:{Score}";
	public static final String CONFIGSERV_DISABLE_PAUSE_OPTION 													= "DisablePauseOption";
	public static final String CONFIGSERV_ENABLE_MEASURER														= "EnableMeasurer";
	public static final String CONFIGSERV_ENABLE_EDIT_ACTION_TYPE											    = "EnableEditActionType";
	public static final String CONFIGSERV_ENABLE_START_STOP_MODIFICATION 										= "EnableStartStopModification";
	public static final String CONFIGSERV_SKIP_EDIT_COMMENT_PICTURE												= "SkipEditCommentPicture";
	/**
	 * The names from here to EndStatusToManage have no set method and are not copied by
	 * loadConfigsToPreferences. Their readers query the config table directly on each call.
	 */
	public static final String CONFIGSERV_ENABLE_START_ONLY_IF_SYNCHRONIZED_TODAY								= "EnableStartOnlyIfSynchronizedToday";
	public static final String CONFIGSERV_ENABLE_VEHICLE_CHECK                                                  = "EnableVehicleCheck";
	public static final String CONFIGSERV_ENABLE_COMPLETE_BIT													= "EnableCompleteBit";
	public static final String CONFIGSERV_ENABLE_OFFLINE_REPORT													= "EnableOfflineReport";
	public static final String CONFIGSERV_ENABLE_PARTS_DECIMAL													= "EnablePartsInDecimal";
	public static final String CONFIGSERV_ENABLE_VACATION_REQUEST												= "EnableVacationRequest";
	public static final String CONFIGSERV_SUBJECT_MANDATORY													    = "SubjectMandatory";
	public static final String CONFIGSERV_PICTURE_QUALITY														= "PictureQuality";
	public static final String CONFIGSERV_END_STATUS_TO_MANAGE												= "EndStatusToManage";
	
	/**
	 * Bits of the PartsInOut mask: order is 4, in is 2 and out is 1. ALL is 7. IN_AND_OUT is 3,
	 * the default used when the key or the row is missing, so ordering is off unless the server
	 * sends a value with bit 4 set.
	 */
	public static final int CONFIGSERV_PARTS_BIT_ORDER 															= 4;
	public static final int CONFIGSERV_PARTS_BIT_IN 															= 2;
	public static final int CONFIGSERV_PARTS_BIT_OUT															= 1;
	public static final int CONFIGSERV_PARTS_ALL								=	CONFIGSERV_PARTS_BIT_IN | CONFIGSERV_PARTS_BIT_OUT | CONFIGSERV_PARTS_BIT_ORDER;
	public static final int CONFIGSERV_PARTS_IN_AND_OUT = CONFIGSERV_PARTS_BIT_IN | CONFIGSERV_PARTS_BIT_OUT;

	/**
	 * The stored string is read twice, once for each comparison. The value set before the if is
	 * replaced on both branches, so an unset key, which reads as "no", gives false.
	 */
	public static boolean isPostEncodingEnabled(Context currentContext) {
		boolean			enableEncoding 			= true;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		
		if (p.getString(CONFIGSERV_ENABLEPOSTENCODING, CONFIGSERV_DISABLE).equals(CONFIGSERV_ENABLED) 
				|| p.getString(CONFIGSERV_ENABLEPOSTENCODING, CONFIGSERV_DISABLE).equals(CONFIGSERV_ONLY)) {
			enableEncoding = true;
		} else {
			enableEncoding = false;
		}
		
		return enableEncoding;
	}
	
	/**
	 * True only for "only". For example, "yes" gives false here while isPostEncodingEnabled gives
	 * true.
	 */
	public static boolean isPostEncodingOnlyEnabled(Context currentContext) {
		boolean			enableEncodingOnly 			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		
		if (p.getString(CONFIGSERV_ENABLEPOSTENCODING, CONFIGSERV_DISABLE).equals(CONFIGSERV_ONLY)) {
			enableEncodingOnly = true;
		} else {
			enableEncodingOnly = false;
		}
		
		return enableEncodingOnly;
	}
	
	/**
	 * The local is named canPlan but holds the DisableActionPlanning flag itself, so true means
	 * planning is disabled. The default is false when nothing has been loaded.
	 * setDisableActionCreation can also force this flag to true.
	 */
	public static boolean isActionPlanningDisabled(Context currentContext) {
		boolean			canPlan 				= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		canPlan = p.getBoolean(CONFIGSERV_DISABLEACTIONPLANNING, false);
		
		return canPlan;
	}
	
	/**
	 * Returns the stored DisableActionRestart flag, so true means restart is disabled. The default
	 * is false when nothing has been loaded.
	 */
	public static boolean isActionRestartDisabled(Context currentContext) {
		boolean			canRestart 				= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		canRestart = p.getBoolean(CONFIGSERV_DISABLEACTIONRESTART, false);
		
		return canRestart;
	}
	
	/**
	 * Returns the raw stored text. It is "" both before any load and when the config row is
	 * missing or null, so callers cannot tell those cases apart.
	 */
	public static String getActionViewableFields(Context currentContext) {
		SharedPreferences p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		return p.getString(CONFIGSERV_ACTIONVIEWABLEFIELDS, "");	
	}
	
	public static String getWOViewableFields(Context currentContext) {
		SharedPreferences p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		return p.getString(CONFIGSERV_WOVIEWABLEFIELDS, "");	
	}
	
	public static String getAssetViewableFields(Context currentContext) {
		SharedPreferences p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		return p.getString(CONFIGSERV_ASSETVIEWABLEFIELDS, "");
	}

	public static String getSignatureViewableSatisfaction(Context currentContext) {
		SharedPreferences p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		return p.getString(CONFIGSERV_SIGNATUREVIEWABLEFIELDS, "");
	}

	/**
	 * Splits the stored text on commas without trimming, so "a, b" yields "a" and " b". An unset
	 * or empty value returns null rather than an empty array, so callers must check for null
	 * before iterating.
	 */
	public static String[] getPictureViewableField(Context currentContext) {
		SharedPreferences p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		String pictureViewableFields = p.getString(CONFIGSERV_PICTUREVIEWABLEFIELD, "");
		String[] pictureViewableCustomFields = null;
		if(pictureViewableFields!=null && !pictureViewableFields.equals("")){
			pictureViewableCustomFields = pictureViewableFields.split(",");
		}
		return pictureViewableCustomFields;
	}

	/**
	 * The "disabled" flags below default to false, which means the feature stays available until a
	 * load stores true from a "yes" row.
	 */
	public static boolean isClientMapLocationDisabled(Context currentContext) {
		boolean			disableClientMapLocation 			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		disableClientMapLocation = p.getBoolean(CONFIGSERV_DISABLECLIENTMAPLOCATION, false);
		
		return disableClientMapLocation;
	}

	public static boolean isActionCommentDisabled(Context currentContext) {
		boolean			disableActionComment 			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		disableActionComment = p.getBoolean(CONFIGSERV_DISABLEACTIONCOMMENT, false);
		
		return disableActionComment;
	}
	
	public static boolean isActionCommentDisabledForStartStopDay(Context currentContext) {
		boolean			disableActionComment 			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		disableActionComment = p.getBoolean(CONFIGSERV_DISABLEACTIONCOMMENT_STARTSTOPDAY, false);
		
		return disableActionComment;
	}
	
	public static boolean isActionSubjectEditionDisabled(Context currentContext) {
		boolean			disableActionSubjectEdition 			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		disableActionSubjectEdition = p.getBoolean(CONFIGSERV_DISABLEACTIONSUBJECTEDITION, false);
		
		return disableActionSubjectEdition;
	}
	
	/**
	 * Reads only DisableActionCreation. setDisableActionCreation also sets DisableActionPlanning,
	 * so a true result here is paired with isActionPlanningDisabled returning true after a load.
	 */
	public static boolean isActionCreationDisabled(Context currentContext) {
		boolean			disableActionCreation 			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		disableActionCreation = p.getBoolean(CONFIGSERV_DISABLEACTIONCREATION, false);
		
		return disableActionCreation;
	}
	
	public static boolean isDisplayInternalComment(Context currentContext) {
		boolean			displayInternalComment 			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		displayInternalComment = p.getBoolean(CONFIGSERV_DISPLAYINTERNALCOMMENT, false);
		
		return displayInternalComment;
	}
	
	public static boolean isClientCreationEnabled(Context currentContext) {
		boolean			enableClientCreation 			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		enableClientCreation = p.getBoolean(CONFIGSERV_ENABLECLIENTCREATION, false);
		
		return enableClientCreation;
	}
	
	public static boolean isClientModificationEnabled(Context currentContext) {
		boolean			enableClientModification 			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		enableClientModification = p.getBoolean(CONFIGSERV_ENABLECLIENTMODIFICATION, false);
		
		return enableClientModification;
	}
	
	public static boolean isAcceptActionEnabled(Context currentContext) {
		boolean			enableAcceptAction 			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		enableAcceptAction = p.getBoolean(CONFIGSERV_ENABLEACCEPTACTION, false);
		
		return enableAcceptAction;
	}
	
	public static boolean isRefuseActionEnabled(Context currentContext) {
		boolean			enableRefuseAction 			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		enableRefuseAction = p.getBoolean(CONFIGSERV_ENABLEREFUSEACTION, false);
		
		return enableRefuseAction;
	}
	
	/**
	 * setPreReport stores the raw server text, and this method compares it to "yes" exactly, so
	 * "YES" or "optional" give false.
	 */
	public static boolean isPreReportEnabled(Context currentContext) {
		SharedPreferences p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		String enablePreReport = p.getString(CONFIGSERV_ENABLE_PRE_REPORT, CONFIGSERV_DISABLE);
		return enablePreReport.equals(CONFIGSERV_ENABLED);
	}
	
	/**
	 * Same rule as the pre-report check: only the exact text "yes" enables it, and an unset key
	 * reads as "no".
	 */
	public static boolean isReportEnabled(Context currentContext) {
		SharedPreferences p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		String enableReport = p.getString(CONFIGSERV_ENABLE_REPORT, CONFIGSERV_DISABLE);
		return enableReport.equals(CONFIGSERV_ENABLED);
	}
	
	/**
	 * True only when the chosen frequency is exactly -1. An unset key reads as -2, and 0 or any
	 * positive value also give false. isInPrestation selects the InPrestation key instead of the
	 * general one.
	 */
	public static boolean isStartStopOnlyTrackingEnabled(Context currentContext, boolean isInPrestation){
		boolean startStopOnlyTracking = true;
		SharedPreferences p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		if(isInPrestation){
			int trackingFrequencyInPrestation = p.getInt(CONFIGSERV_TRACKINGFREQUENCYINPRESTATION, CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING);
			if(trackingFrequencyInPrestation != CONFIGSERV_TRACKINGFREQUENCY_START_STOP_ONLY){
				startStopOnlyTracking = false;
			}
		}else{
			int trackingFrequency = p.getInt(CONFIGSERV_TRACKINGFREQUENCY, CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING);
			if(trackingFrequency != CONFIGSERV_TRACKINGFREQUENCY_START_STOP_ONLY){
				startStopOnlyTracking = false;
			}
		}
		return startStopOnlyTracking;
	}
	
	/**
	 * True when the chosen accuracy is 0, which includes a key that was never written. After a
	 * load, setTrackingAccuracyInPrestation stores 250 when its row is missing, so the
	 * in-prestation case then returns false unless the server sent 0.
	 */
	public static boolean isTrackingAccuracyGPSFinest(Context currentContext, boolean isInPrestation){
		boolean trackingAccuracyIsGPSFinest = true;
		SharedPreferences p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		if(isInPrestation){
			int trackingAccuracyInPrestation = p.getInt(CONFIGSERV_TRACKINGACCURACYINPRESTATION, CONFIGSERV_TRACKINGACCURACY_GPS_FINEST);
			if(trackingAccuracyInPrestation != CONFIGSERV_TRACKINGACCURACY_GPS_FINEST){
				trackingAccuracyIsGPSFinest = false;
			}
		}else{
			int trackingAccuracy = p.getInt(CONFIGSERV_TRACKINGACCURACY, CONFIGSERV_TRACKINGACCURACY_GPS_FINEST);
			if(trackingAccuracy != CONFIGSERV_TRACKINGACCURACY_GPS_FINEST){
				trackingAccuracyIsGPSFinest = false;
			}
		}
		return trackingAccuracyIsGPSFinest;
	}
	
	/**
	 * Returns the raw int without checking it. The fallback 0 applies only if the key was never
	 * written, because the set methods always store some value.
	 */
	public static int getTrackingAccuracy(Context currentContext, boolean isInPrestation){
		SharedPreferences p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		int trackingAccuracy;
		if(isInPrestation){
			trackingAccuracy = p.getInt(CONFIGSERV_TRACKINGACCURACYINPRESTATION, CONFIGSERV_TRACKINGACCURACY_GPS_FINEST);
		}else{
			trackingAccuracy = p.getInt(CONFIGSERV_TRACKINGACCURACY, CONFIGSERV_TRACKINGACCURACY_GPS_FINEST);
		}
		return trackingAccuracy;
	}
	/**
	 * Returns the raw code, for example -1, -2, 0 or a positive value. If the key was never
	 * written it returns -2, which isTrackingEnabled reads as no tracking.
	 */
	public static int getTrackingFrenquency(Context currentContext, boolean isInPrestation){
		SharedPreferences p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		int trackingFrequency;
		if(isInPrestation){
			trackingFrequency = p.getInt(CONFIGSERV_TRACKINGFREQUENCYINPRESTATION, CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING);
		}else{
			trackingFrequency = p.getInt(CONFIGSERV_TRACKINGFREQUENCY, CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING);
		}
		return trackingFrequency;
	}
	/**
	 * 0 (continuous) or a positive refresh time in seconds counts as continuous tracking; -1
	 * (start/stop only) and -2 (no tracking, also when unset) do not.
	 */
	public static boolean isContinuousTrackingEnabled(Context currentContext, boolean isInPrestation){
		boolean continuousTracking = true;
		SharedPreferences p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		// Picks the same key as the other tracking readers. The check uses a strict less-than
		// against 0, so 0 itself still counts as continuous.
		if(isInPrestation){
			int trackingFrequencyInPrestation = p.getInt(CONFIGSERV_TRACKINGFREQUENCYINPRESTATION, CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING);
			if(trackingFrequencyInPrestation < CONFIGSERV_TRACKINGFREQUENCY_CONTINUOUS){
				continuousTracking = false;
			}
		}else{
			int trackingFrequency = p.getInt(CONFIGSERV_TRACKINGFREQUENCY, CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING);
			if(trackingFrequency < CONFIGSERV_TRACKINGFREQUENCY_CONTINUOUS){
				continuousTracking = false;
			}
		}
		return continuousTracking;
	}
	/**
	 * Only -2 turns tracking off. For example, -1 (start/stop only) returns true here, and
	 * isStartStopOnlyTrackingEnabled then tells the two modes apart.
	 */
	public static boolean isTrackingEnabled(Context currentContext, boolean isInPrestation){
		boolean trackingEnabled = true;
		SharedPreferences p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		if(isInPrestation){
			int trackingFrequencyInPrestation = p.getInt(CONFIGSERV_TRACKINGFREQUENCYINPRESTATION, CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING);
			if(trackingFrequencyInPrestation == CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING){
				trackingEnabled = false;
			}
		}else{
			int trackingFrequency = p.getInt(CONFIGSERV_TRACKINGFREQUENCY, CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING);
			if(trackingFrequency == CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING){
				trackingEnabled = false;
			}
		}
		return trackingEnabled;
	}
	
	/**
	 * Anything other than the exact NoTravel text counts as enabled. Before a load the default is
	 * NoTravel, so this returns false.
	 */
	public static boolean isTravelEnabled(Context currentContext) {
		SharedPreferences p 	= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		String travel = p.getString(CONFIGSERV_TRAVEL, CONFIGSERV_TRAVEL_NO_TRAVEL);
		return !travel.equals(CONFIGSERV_TRAVEL_NO_TRAVEL);
	}
	
	/**
	 * Each of the following checks matches one travel mode exactly. Since setTravel stores a
	 * single value, at most one of them is true at a time.
	 */
	public static boolean isTravelWithMandatoryMileage(Context currentContext) {
		SharedPreferences p 	= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		String travel = p.getString(CONFIGSERV_TRAVEL, CONFIGSERV_TRAVEL_NO_TRAVEL);
		return travel.equals(CONFIGSERV_TRAVEL_WITH_MANDATORY_MILEAGE);
	}
	
	public static boolean isTravelWithOptionalMileage(Context currentContext) {
		SharedPreferences p 	= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		String travel = p.getString(CONFIGSERV_TRAVEL, CONFIGSERV_TRAVEL_NO_TRAVEL);
		return travel.equals(CONFIGSERV_TRAVEL_WITH_OPTIONAL_MILEAGE);
	}
	
	public static boolean isTravelWithOptionalMileageOnStartStopDay(Context currentContext) {
		SharedPreferences p 	= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		String travel = p.getString(CONFIGSERV_TRAVEL, CONFIGSERV_TRAVEL_NO_TRAVEL);
		return travel.equals(CONFIGSERV_TRAVEL_WITH_OPTIONAL_MILEAGE_ON_START_STOP_DAY);
	}
	
	public static boolean isTravelWithMandatoryMileageOnStartStopDay(Context currentContext) {
		SharedPreferences p 	= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		String travel = p.getString(CONFIGSERV_TRAVEL, CONFIGSERV_TRAVEL_NO_TRAVEL);
		return travel.equals(CONFIGSERV_TRAVEL_WITH_MANDATORY_MILEAGE_ON_START_STOP_DAY);
	}
	
	public static boolean isTravelWithoutMileage(Context currentContext) {
		SharedPreferences p 	= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		String travel = p.getString(CONFIGSERV_TRAVEL, CONFIGSERV_TRAVEL_NO_TRAVEL);
		return travel.equals(CONFIGSERV_TRAVEL_WITHOUT_MILEAGE);
	}

	public static boolean isSignatureActionDetails(Context currentContext) {
		boolean			signatureAction			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		signatureAction = p.getBoolean(CONFIGSERV_ENABLESIGNATUREACTIONDETAILSTAB, false);
		
		return signatureAction;
	}

	public static boolean isSignatureClientDetails(Context currentContext) {
		boolean			signatureClient			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		signatureClient = p.getBoolean(CONFIGSERV_ENABLESIGNATURECLIENTDETAILSTAB, false);
		
		return signatureClient;
	}
	
	public static boolean isAttachmentAdd(Context currentContext) {
		boolean			attachmentAdd			= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		attachmentAdd = p.getBoolean(CONFIGSERV_ENABLE_ATTACHEMENT_ADD, false);
		
		return attachmentAdd;
	}
	
	/**
	 * Defaults to true when the key has never been written. setDisplayTravelInSignature stores
	 * false when the config row is missing, so after a load the true default no longer applies.
	 */
	public static boolean isDisplayTravelInSignature(Context currentContext) {
		boolean			displayTraveInSignature;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		displayTraveInSignature = p.getBoolean(CONFIGSERV_DISPLAYTRAVELINSIGNATURE, true);
		
		return displayTraveInSignature;
	}

	public static boolean isAssetListVisible(Context currentContext) {
		boolean			isAssetListVisible;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		isAssetListVisible = p.getBoolean(CONFIGSERV_ASSET_LIST_VISIBLE, false);
		
		return isAssetListVisible;
	}
	
	public static boolean isAssetListOnTasksVisible(Context currentContext) {
		boolean			isAssetListOnTasksVisible;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		isAssetListOnTasksVisible = p.getBoolean(CONFIGSERV_ASSET_LIST_ON_TASKS_VISIBLE, false);
		
		return isAssetListOnTasksVisible;
	}
	/**
	 * Reads false before any load. After a load, setClientVisible stores true when the
	 * ClientVisible row is missing, so visibility is on unless the server sends a value other than
	 * "yes".
	 */
	public static boolean isClientVisible(Context currentContext) {
		boolean			isClientVisible;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		isClientVisible 						= p.getBoolean(CONFIGSERV_CLIENT_VISIBLE, false);
		
		return isClientVisible;
	}

	/**
	 * Stored by setEnableMeasurer as true only when the row's value is "yes". The default is
	 * false.
	 */
	public static boolean isMeasurerEnabled(Context currentContext) {
		SharedPreferences	p 			= 	currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		boolean				isEnabled 	= 	p.getBoolean(CONFIGSERV_ENABLE_MEASURER, false);
		
		return isEnabled;
	}
	
	/**
	 * Check if actions creation from Wo are enabled
	 * @param currentContext
	 * @return
	 */
	public static boolean isActionCreationFromWoEnabled(Context currentContext) {
		boolean			actionCreationFromWo	= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);

		// Reads the boolean that setEnableActionCreationFromWo stores. It is false until a load
		// finds a "yes" row.
		actionCreationFromWo = p.getBoolean(CONFIGSERV_ENABLEACTIONCREATIONFROMWO, false);
		
		return actionCreationFromWo;
	}
	
	/**
	 * Check if pause option must be disabled
	 * @param currentContext
	 * @return
	 */
	public static boolean isPauseOptionDisabled(Context currentContext) {
		// Pause is treated as disabled unless a loaded row says otherwise: both the initial local
		// and the getBoolean default are true. Standalone seeding also inserts "yes" for this
		// name.
		boolean			disablePause	= true;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);

		disablePause = p.getBoolean(CONFIGSERV_DISABLE_PAUSE_OPTION, true);
		
		return disablePause;
	}
	
	
	public static boolean isEditActionTypeEnabled(Context currentContext) {
		boolean			enableEditActionType	= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);

		enableEditActionType = p.getBoolean(CONFIGSERV_ENABLE_EDIT_ACTION_TYPE, false);
		
		return enableEditActionType;
	}
	
	/**
	 * True only after a load found the EnableStartStopModification row with value "yes".
	 */
	public static boolean isStartStopModificationEnabled(Context currentContext) {
		boolean			enableStartStopModification	= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		enableStartStopModification = p.getBoolean(CONFIGSERV_ENABLE_START_STOP_MODIFICATION, false);
		return enableStartStopModification;
	}
	
	/**
	 * Unlike most methods here, the name has no is/get prefix, but it still just reads the stored
	 * flag, which defaults to false.
	 */
	public static boolean skipEditCommentPicture(Context currentContext) {
		boolean			skip	= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);

		skip = p.getBoolean(CONFIGSERV_SKIP_EDIT_COMMENT_PICTURE, false);
		
		return skip;
	}
	
	/**
	 * Reads the flag stored by setEnableStartOnlyIfSynchronizedToday. It is false unless a "yes"
	 * row was loaded.
	 */
	public static boolean isStartOnlyIfSynchronizedTodayEnabled(Context currentContext) {
		boolean			startOnlyIfSynchronizedToday	= false;
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		startOnlyIfSynchronizedToday = p.getBoolean(CONFIGSERV_ENABLE_START_ONLY_IF_SYNCHRONIZED_TODAY, false);
		
		return startOnlyIfSynchronizedToday;
	}
	
	/**
	 * Shows the pattern most flag setters follow: query the config table by name, read the first
	 * row's value, store true only for "yes", then close the cursor and commit. A missing row
	 * leaves the initial false.
	 */
	private static void setEnableStartStopModification(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLE_START_STOP_MODIFICATION}, 
				null);
		
		// moveToFirst is false for an empty result. If several rows share the name, only the first
		// one the provider returns is used.
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			boolValue = sValue.equals(CONFIGSERV_ENABLED);
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLE_START_STOP_MODIFICATION, boolValue);
		// commit writes the preference file synchronously before returning, so a reader called
		// right after loadConfigsToPreferences sees the new value.
		editor.commit();
	}
	
	/**
	 * Stores a flag under a key that the config table does not use, so loadConfigsToPreferences
	 * never overwrites it.
	 */
	public static void setDisplayTutorial(Context context, boolean tutorialDisplayed){
		SharedPreferences p = context.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p.edit();
		editor.putBoolean("CONFIG_ENABLE_HELP_DIALOG", tutorialDisplayed);
		editor.commit();
	}
	
	/**
	 * Defaults to true, so the help dialog counts as enabled until setDisplayTutorial stores
	 * false.
	 */
	public static boolean isDisplayTutorialEnabled(Context context){
		SharedPreferences p = context.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return p.getBoolean("CONFIG_ENABLE_HELP_DIALOG", true);
	}
	
	/**
	 * Stores true only when the row value is "yes". A missing row leaves sValue as "", which
	 * stores false.
	 */
	private static void setAssetListVisible(Context currentContext) {
		String sValue 			= "";
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_ASSET_LIST_VISIBLE}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				sValue = CONFIGSERV_DISABLE;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ASSET_LIST_VISIBLE, sValue.equals(CONFIGSERV_ENABLED));
		// Unlike the setters that call commit, this hands the editor to the saver returned by
		// PlatformSpecificImplementationFactory, and that saver decides how the edit is written.
		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(currentContext).savePreferences(editor,false);
	}
	
	private static void setAssetListOnTasksVisible(Context currentContext) {
		String sValue 			= "";
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_ASSET_LIST_ON_TASKS_VISIBLE}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				sValue = CONFIGSERV_DISABLE;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ASSET_LIST_ON_TASKS_VISIBLE, sValue.equals(CONFIGSERV_ENABLED));
		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(currentContext).savePreferences(editor,false);
	}
	
	/**
	 * Starts from true, so a missing row keeps pause disabled. A row that is present stores true
	 * only for "yes", and false for null or any other text.
	 */
	private static void setDisablePauseOption(Context currentContext) {
		boolean			boolValue			= true;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_DISABLE_PAUSE_OPTION}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_DISABLE_PAUSE_OPTION, boolValue);
		editor.commit();
	}
	
	/**
	 * Flag setter for EnableEditActionType: "yes" stores true, while a null value, other text or a
	 * missing row stores false.
	 */
	private static void setEnableEditActionType(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLE_EDIT_ACTION_TYPE}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLE_EDIT_ACTION_TYPE, boolValue);
		editor.commit();
	}

	/**
	 * Same conversion for SkipEditCommentPicture: true only for a first row with value "yes".
	 */
	private static void setSkipEditCommentPicture(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_SKIP_EDIT_COMMENT_PICTURE}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_SKIP_EDIT_COMMENT_PICTURE, boolValue);
		editor.commit();
	}

	/**
	 * Same conversion for EnableStartOnlyIfSynchronizedToday, committed under the same name.
	 */
	private static void setEnableStartOnlyIfSynchronizedToday(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLE_START_ONLY_IF_SYNCHRONIZED_TODAY}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLE_START_ONLY_IF_SYNCHRONIZED_TODAY, boolValue);
		editor.commit();
	}
	
	/**
	 * Keeps the server text as it is rather than converting it to a boolean, and uses "no" when
	 * the row is missing. isPreReportEnabled does the "yes" comparison at read time.
	 */
	private static void setPreReport(Context currentContext) {
		String sValue 			= CONFIGSERV_DISABLE;
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_ENABLE_PRE_REPORT}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				sValue = CONFIGSERV_DISABLE;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putString(CONFIGSERV_ENABLE_PRE_REPORT, sValue);
		editor.commit();
	}
	
	/**
	 * Same raw-string copy for EnableReport, with "no" when the row is absent.
	 */
	private static void setReport(Context currentContext) {
		String sValue 			= CONFIGSERV_DISABLE;
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_ENABLE_REPORT}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				sValue = CONFIGSERV_DISABLE;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putString(CONFIGSERV_ENABLE_REPORT, sValue);
		editor.commit();
	}
	
	/**
	 * Parses the value as an int. A missing row stores 0, and text that does not parse also stores
	 * 0, the GPS finest code. For example, "100" stores 100 and "abc" stores 0. The chosen value
	 * is logged before it is committed.
	 */
	private static void setTrackingAccuracy(Context currentContext) {
		int nValue 				= 0;
		String sValue 			= "";
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_TRACKINGACCURACY}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
				nValue = Integer.parseInt(sValue);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				nValue = CONFIGSERV_TRACKINGACCURACY_GPS_FINEST;
			}
		}
		c.close();
		AidooLog.i(currentContext, "Aidoo", "setTrackingAccuracy() value is "+nValue);
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putInt(CONFIGSERV_TRACKINGACCURACY, nValue);
		editor.commit();
	}

	/**
	 * Like setTrackingAccuracy, but the fallback for a missing row or unparsable text is 250
	 * instead of 0. That makes the in-prestation finest check false after a load unless the server
	 * sends 0.
	 */
	private static void setTrackingAccuracyInPrestation(Context currentContext) {
		int nValue 				= 250;
		String sValue 			= "";
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_TRACKINGACCURACYINPRESTATION}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
				nValue = Integer.parseInt(sValue);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				nValue = 250;
			}
		}
		c.close();
		AidooLog.i(currentContext, "Aidoo", "setTrackingAccuracyInPrestation() value is "+nValue);
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putInt(CONFIGSERV_TRACKINGACCURACYINPRESTATION, nValue);
		editor.commit();
	}
	
	/**
	 * The missing-row fallback is -2 (no tracking). On a parse failure, parseInt throws before
	 * nValue is assigned, so nValue keeps -2 without an explicit reset. For example, "x" stores -2
	 * and "30" stores 30.
	 */
	private static void setTrackingFrequency(Context currentContext) {
		int nValue 				= CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING;
		String sValue 			= "";
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_TRACKINGFREQUENCY}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
				nValue = Integer.parseInt(sValue);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		c.close();
		AidooLog.i(currentContext, "Aidoo", "setTrackingFrequency() value is "+nValue);
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putInt(CONFIGSERV_TRACKINGFREQUENCY, nValue);
		editor.commit();
	}
	
	/**
	 * Starts from "yes", so a missing row stores true. Only a row with value text other than "yes"
	 * stores false.
	 */
	private static void setClientVisible(Context currentContext) {
		String sValue 			= CONFIGSERV_ENABLED;
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_CLIENT_VISIBLE}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				sValue = CONFIGSERV_ENABLED;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_CLIENT_VISIBLE, sValue.equals(CONFIGSERV_ENABLED));
		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(currentContext).savePreferences(editor,false);
	}
	
	/**
	 * Starts from "no", so a missing row stores false. The catch branch would set "yes", but
	 * getString is the only call inside the try.
	 */
	private static void setEnableMeasurer(Context currentContext) {
		String sValue 			= "no";
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_ENABLE_MEASURER}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				sValue = CONFIGSERV_ENABLED;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLE_MEASURER, sValue.equals(CONFIGSERV_ENABLED));
		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(currentContext).savePreferences(editor,false);
	}
	
	/**
	 * Same conversion for EnableActionCreationFromWo: false for a missing row, true only for
	 * "yes".
	 */
	private static void setEnableActionCreationFromWo(Context currentContext) {
		String sValue 			= "no";
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_ENABLEACTIONCREATIONFROMWO}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				sValue = CONFIGSERV_ENABLED;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLEACTIONCREATIONFROMWO, sValue.equals(CONFIGSERV_ENABLED));
		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(currentContext).savePreferences(editor,false);
	}
	
	/**
	 * Same conversion for EnableLogout. isLogoutEnabled reads this stored flag, while
	 * isLogoutEnabledFromDb reads the row directly.
	 */
	private static void setEnableLogout(Context currentContext) {
		String sValue 			= "no";
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_ENABLE_LOGOUT}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				sValue = CONFIGSERV_ENABLED;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLE_LOGOUT, sValue.equals(CONFIGSERV_ENABLED));
		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(currentContext).savePreferences(editor,false);
	}
	
	/**
	 * Same conversion for EnableSimplifiedDesign. isSimplifiedDesignEnabledFromDb gives the same
	 * answer without needing a load first.
	 */
	private static void setEnableSimplifiedDesign(Context currentContext) {
		String sValue 			= "no";
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_ENABLE_SIMPLIFIEDDESIGN}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				sValue = CONFIGSERV_ENABLED;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs",  Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLE_SIMPLIFIEDDESIGN, sValue.equals(CONFIGSERV_ENABLED));
		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(currentContext).savePreferences(editor,false);
	}
	
	/**
	 * Parses the in-prestation frequency, with -2 for a missing row and also, explicitly, for
	 * unparsable text.
	 */
	private static void setTrackingFrequencyInPrestation(Context currentContext) {
		int nValue 				= CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING;
		String sValue 			= "";
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_TRACKINGFREQUENCYINPRESTATION}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
				nValue = Integer.parseInt(sValue);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				nValue = CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING;
			}
		}
		c.close();
		AidooLog.i(currentContext, "Aidoo", "setTrackingFrequencyInPrestation() value is "+nValue);
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putInt(CONFIGSERV_TRACKINGFREQUENCYINPRESTATION, nValue);
		editor.commit();
	}
	
	/**
	 * Public, so callers can refresh travel alone. The value is trimmed first and then compared
	 * with case, so " TravelWithoutMileage " is kept while "travelwithoutmileage", null or a
	 * missing row become NoTravel.
	 */
	public static void setTravel(Context currentContext) {
		String 			sValue 					= "";
		String 			travelValue 			= "";
		SharedPreferences p 					= null;
		SharedPreferences.Editor editor 		= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_TRAVEL}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			// Trimming before the comparisons accepts values with stray spaces around them, which
			// would otherwise fall through to NoTravel.
			sValue = (sValue != null) ? sValue.trim() : null;
			if (sValue != null) {
				if (sValue.equals(CONFIGSERV_TRAVEL_WITH_MANDATORY_MILEAGE)) {
					travelValue = CONFIGSERV_TRAVEL_WITH_MANDATORY_MILEAGE;
				}
				else if (sValue.equals(CONFIGSERV_TRAVEL_WITH_OPTIONAL_MILEAGE)){
					travelValue = CONFIGSERV_TRAVEL_WITH_OPTIONAL_MILEAGE;
				}
				else if (sValue.equals(CONFIGSERV_TRAVEL_WITHOUT_MILEAGE)){
					travelValue = CONFIGSERV_TRAVEL_WITHOUT_MILEAGE;
				}
				else if (sValue.equals(CONFIGSERV_TRAVEL_WITH_MANDATORY_MILEAGE_ON_START_STOP_DAY)){
					travelValue = CONFIGSERV_TRAVEL_WITH_MANDATORY_MILEAGE_ON_START_STOP_DAY;
				}
				else if (sValue.equals(CONFIGSERV_TRAVEL_WITH_OPTIONAL_MILEAGE_ON_START_STOP_DAY)){
					travelValue = CONFIGSERV_TRAVEL_WITH_OPTIONAL_MILEAGE_ON_START_STOP_DAY;
				}
				else {
					travelValue = CONFIGSERV_TRAVEL_NO_TRAVEL;
				}
			}
			else {
				travelValue = CONFIGSERV_TRAVEL_NO_TRAVEL;
			}
		}
		else {
			travelValue = CONFIGSERV_TRAVEL_NO_TRAVEL;
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		// Stores the normalised mode, never the raw text, which is what lets the isTravelWith...
		// readers use exact equals.
		editor.putString(CONFIGSERV_TRAVEL, travelValue);
		editor.commit();
	}
	
	/**
	 * The scan settings are three-state strings. "Enabled" means anything other than "no",
	 * "mandatory" means exactly "yes" and "optional" means exactly "optional". For example,
	 * "optional" gives enabled true, mandatory false and optional true, and an unknown text gives
	 * enabled true with neither of the other two.
	 */
	public static boolean isScanToStopEnabled(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return !p.getString(CONFIGSERV_ENABLESCANTOSTOP, CONFIGSERV_DISABLE).equals(CONFIGSERV_DISABLE);
	}
	
	public static boolean isScanToStopMandatory(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return p.getString(CONFIGSERV_ENABLESCANTOSTOP, CONFIGSERV_DISABLE).equals(CONFIGSERV_ENABLED);
	}
	
	public static boolean isScanToStopOptional(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return p.getString(CONFIGSERV_ENABLESCANTOSTOP, CONFIGSERV_DISABLE).equals(CONFIGSERV_OPTIONAL);
	}
	
	public static boolean isScanToStartEnabled(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return !p.getString(CONFIGSERV_ENABLESCANTOSTART, CONFIGSERV_DISABLE).equals(CONFIGSERV_DISABLE);
	}
	
	public static boolean isScanToStartMandatory(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return p.getString(CONFIGSERV_ENABLESCANTOSTART, CONFIGSERV_DISABLE).equals(CONFIGSERV_ENABLED);
	}
	
	public static boolean isScanToStartOptional(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return p.getString(CONFIGSERV_ENABLESCANTOSTART, CONFIGSERV_DISABLE).equals(CONFIGSERV_OPTIONAL);
	}
	
	public static boolean isScanToStopDayEnabled(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return !p.getString(CONFIGSERV_ENABLESCANTOSTOPDAY, CONFIGSERV_DISABLE).equals(CONFIGSERV_DISABLE);
	}
	
	/**
	 * Reads the stored boolean, which is false before a load. The FromDb variant below does not
	 * depend on loading.
	 */
	public static boolean isSimplifiedDesignEnabled(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return p.getBoolean(CONFIGSERV_ENABLE_SIMPLIFIEDDESIGN, false);
	}
	
	public static boolean isScanToStopDayMandatory(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return p.getString(CONFIGSERV_ENABLESCANTOSTOPDAY, CONFIGSERV_DISABLE).equals(CONFIGSERV_ENABLED);
	}
	public static boolean isScanToStopDayOptional(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return p.getString(CONFIGSERV_ENABLESCANTOSTOPDAY, CONFIGSERV_DISABLE).equals(CONFIGSERV_OPTIONAL);
	}	
	/**
	 * Any stored text other than "no" counts as enabled, including values other than "yes" and
	 * "optional".
	 */
	public static boolean isAddLinkToTagEnabled(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return !p.getString(CONFIGSERV_ENABLE_LINK_TO_TAG, CONFIGSERV_DISABLE).equals(CONFIGSERV_DISABLE);
	}	
	public static boolean isScanToStartDayEnabled(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return !p.getString(CONFIGSERV_ENABLESCANTOSTARTDAY, CONFIGSERV_DISABLE).equals(CONFIGSERV_DISABLE);
	}
	
	public static boolean isScanToStartDayMandatory(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return p.getString(CONFIGSERV_ENABLESCANTOSTARTDAY, CONFIGSERV_DISABLE).equals(CONFIGSERV_ENABLED);
	}
	
	public static boolean isScanToStartDayOptional(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return p.getString(CONFIGSERV_ENABLESCANTOSTARTDAY, CONFIGSERV_DISABLE).equals(CONFIGSERV_OPTIONAL);
	}
	
	/**
	 * Masks the stored int with one bit. The default 3 sets in and out but not order. For example,
	 * a stored 5 (4 plus 1) gives in false, out true and order true.
	 */
	public static boolean isPartsIn(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return 	(p.getInt(CONFIGSERV_PARTS_IN_OUT, CONFIGSERV_PARTS_IN_AND_OUT) & CONFIGSERV_PARTS_BIT_IN ) >0;
	}
	
	public static boolean isPartsOut(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return 	(p.getInt(CONFIGSERV_PARTS_IN_OUT, CONFIGSERV_PARTS_IN_AND_OUT) & CONFIGSERV_PARTS_BIT_OUT ) >0;
	}
	
	public static boolean isPartsOrder(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return 	(p.getInt(CONFIGSERV_PARTS_IN_OUT, CONFIGSERV_PARTS_IN_AND_OUT) & CONFIGSERV_PARTS_BIT_ORDER ) >0;
	}
	
	/**
	 * Needs both bits, so a mask of 3 or 7 gives true and 2 gives false.
	 */
	public static boolean isPartsInAndOut(Context currentContext) {
		return isPartsOut(currentContext) && isPartsIn(currentContext);
	}
	
	public static boolean isLogoutEnabled(Context currentContext) {
		SharedPreferences p 					= currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return 	p.getBoolean(CONFIGSERV_ENABLE_LOGOUT,false);
	}
	
	/**
	 * Builds a map from each enabled bit value to its localised label, with up to three entries.
	 * Because it is a HashMap, iteration order does not follow the bit order. The mask is read
	 * again for each bit.
	 */
	public static Map<Integer,String> getPartsConfigAsString(Context c) {
		Map<Integer, String> transactionType = new HashMap<Integer, String>();
		SharedPreferences sharedPrefs = c.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		if((sharedPrefs.getInt(CONFIGSERV_PARTS_IN_OUT, CONFIGSERV_PARTS_IN_AND_OUT) & CONFIGSERV_PARTS_BIT_ORDER) > 0 )
			transactionType.put(CONFIGSERV_PARTS_BIT_ORDER, (String)c.getText(R.string.orders));
		if((sharedPrefs.getInt(CONFIGSERV_PARTS_IN_OUT, CONFIGSERV_PARTS_IN_AND_OUT) & CONFIGSERV_PARTS_BIT_IN) > 0 )
				transactionType.put(CONFIGSERV_PARTS_BIT_IN, (String)c.getText(R.string.part_in));
		if((sharedPrefs.getInt(CONFIGSERV_PARTS_IN_OUT, CONFIGSERV_PARTS_IN_AND_OUT) & CONFIGSERV_PARTS_BIT_OUT) > 0 )
				transactionType.put(CONFIGSERV_PARTS_BIT_OUT, (String)c.getText(R.string.part_out));
				
		return transactionType;
	}
	
	/**
	 * Returns the whole mask, so callers can test bits themselves. It is 3 if the mask was never
	 * loaded.
	 */
	public static int getPartsConfig (Context c) {
		SharedPreferences p = c.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		return p.getInt(CONFIGSERV_PARTS_IN_OUT, CONFIGSERV_PARTS_IN_AND_OUT);
	}
	
	/**
	 * The only setter here that checks for a null cursor. In that case false is stored as if the
	 * row were missing.
	 */
	private static void setDisableActionPlanning(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_DISABLEACTIONPLANNING}, 
				null);
		
		if (c != null) {
			if (c.moveToFirst()) {
				sValue = c.getString(c.getColumnIndex("value"));
				if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
					boolValue = true;
				}
				else {
					boolValue = false;
				}
			}
			c.close();
		}
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_DISABLEACTIONPLANNING, boolValue);
		editor.commit();
	}
	
	/**
	 * Flag setter for DisableActionRestart: true only for a "yes" first row.
	 */
	private static void setDisableActionRestart(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_DISABLEACTIONRESTART}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_DISABLEACTIONRESTART, boolValue);
		editor.commit();
	}
	
	/**
	 * Flag setter for DisableActionSubjectEdition with the same yes-only conversion.
	 */
	private static void setDisableActionSubjectEdition(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_DISABLEACTIONSUBJECTEDITION}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_DISABLEACTIONSUBJECTEDITION, boolValue);
		editor.commit();
	}
	
	/**
	 * Flag setter for DisableActionComment with the same yes-only conversion.
	 */
	private static void setDisableActionComment(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_DISABLEACTIONCOMMENT}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_DISABLEACTIONCOMMENT, boolValue);
		editor.commit();
	}
	
	/**
	 * Flag setter for the start/stop day comment switch, stored under its own key apart from the
	 * general comment flag.
	 */
	private static void setDisableActionCommentStartStopDay(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_DISABLEACTIONCOMMENT_STARTSTOPDAY}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_DISABLEACTIONCOMMENT_STARTSTOPDAY, boolValue);
		editor.commit();
	}
	
	/**
	 * Flag setter for DisableClientMapLocation: "yes" means the map location is disabled.
	 */
	private static void setDisableClientMapLocation(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_DISABLECLIENTMAPLOCATION}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_DISABLECLIENTMAPLOCATION, boolValue);
		editor.commit();
	}
	
	/**
	 * Flag setter for EnableClientCreation. Standalone seeding inserts "yes" for this name, so
	 * after a load creation is on in that mode.
	 */
	private static void setEnableClientCreation(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLECLIENTCREATION}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLECLIENTCREATION, boolValue);
		editor.commit();
	}
	
	/**
	 * Flag setter for EnableClientModification, also seeded with "yes" in standalone mode.
	 */
	private static void setEnableClientModification(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLECLIENTMODIFICATION}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLECLIENTMODIFICATION, boolValue);
		editor.commit();
	}
	
	/**
	 * Disabling action creation also disables planning in the same commit.
	 * loadConfigsToPreferences runs this after setDisableActionPlanning, so this forced true wins;
	 * run in the other order, the planning setter would overwrite it. A false value leaves the
	 * planning key as its own setter stored it.
	 */
	private static void setDisableActionCreation(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_DISABLEACTIONCREATION}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_DISABLEACTIONCREATION, boolValue);
		
		if (boolValue) {
			editor.putBoolean(CONFIGSERV_DISABLEACTIONPLANNING, true);
		}
		
		editor.commit();
	}
	
	/**
	 * Flag setter for DisplayInternalComment with the yes-only conversion.
	 */
	private static void setDisplayInternalComment(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_DISPLAYINTERNALCOMMENT}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_DISPLAYINTERNALCOMMENT, boolValue);
		editor.commit();
	}

	/**
	 * The local is named boolValue but holds a string. The raw text is kept so that the readers
	 * can tell "yes", "only" and other values apart, and "no" is used for a null value or a
	 * missing row.
	 */
	private static void setEnablePostEncoding(Context currentContext) {
		String 			boolValue			= CONFIGSERV_DISABLE;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLEPOSTENCODING}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null) {
				boolValue = sValue;
			}
			else {
				boolValue = CONFIGSERV_DISABLE;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putString(CONFIGSERV_ENABLEPOSTENCODING, boolValue);
		editor.commit();
	}

	/**
	 * Flag setter for EnableAcceptAction with the yes-only conversion.
	 */
	private static void setEnableAcceptAction(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLEACCEPTACTION}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLEACCEPTACTION, boolValue);
		editor.commit();
	}

	/**
	 * Flag setter for EnableRefuseAction with the yes-only conversion.
	 */
	private static void setEnableRefuseAction(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLEREFUSEACTION}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null && sValue.equals(CONFIGSERV_ENABLED)) {
				boolValue = true;
			}
			else {
				boolValue = false;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLEREFUSEACTION, boolValue);
		editor.commit();
	}

	/**
	 * Keeps the raw three-state text and uses "no" for null or a missing row. The isScanToStart...
	 * readers interpret it later.
	 */
	private static void setEnableScanToStart(Context currentContext) {
		String 			sValue 				= "";
		String 			config 				= CONFIGSERV_DISABLE;
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLESCANTOSTART}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null) {
				config = sValue;
			}
			else {
				config = CONFIGSERV_DISABLE;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putString(CONFIGSERV_ENABLESCANTOSTART, config);
		editor.commit();
	}

	/**
	 * Raw text copy for EnableScanToStop with the same "no" fallback.
	 */
	private static void setEnableScanToStop(Context currentContext) {
		String 			sValue 				= "";
		String 			config 				= CONFIGSERV_DISABLE;
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLESCANTOSTOP}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null) {
				config = sValue;
			}
			else {
				config = CONFIGSERV_DISABLE;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putString(CONFIGSERV_ENABLESCANTOSTOP, config);
		editor.commit();
		
	}

	/**
	 * Raw text copy for EnableScanToStartDay. Its readers check "no", "yes" and "optional".
	 */
	private static void setEnableScanToStartDay(Context currentContext) {
		String 			sValue 				= "";
		String 			config 				= CONFIGSERV_DISABLE;
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLESCANTOSTARTDAY}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null) {
				config = sValue;
			}
			else {
				config = CONFIGSERV_DISABLE;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putString(CONFIGSERV_ENABLESCANTOSTARTDAY, config);
		editor.commit();
	}

	/**
	 * Raw text copy for EnableScanToStopDay with the same fallback.
	 */
	private static void setEnableScanToStopDay(Context currentContext) {
		String 			sValue 				= "";
		String 			config 				= CONFIGSERV_DISABLE;
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLESCANTOSTOPDAY}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null) {
				config = sValue;
			}
			else {
				config = CONFIGSERV_DISABLE;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putString(CONFIGSERV_ENABLESCANTOSTOPDAY, config);
		editor.commit();
	}
	
	/**
	 * Raw text copy for EnableLinkToTag. isAddLinkToTagEnabled treats any text other than "no" as
	 * on.
	 */
	private static void setAddLinkToTag (Context currentContext) {
		String 			sValue 				= "";
		String 			config 				= CONFIGSERV_DISABLE;
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLE_LINK_TO_TAG}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null) {
				config = sValue;
			}
			else {
				config = CONFIGSERV_DISABLE;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putString(CONFIGSERV_ENABLE_LINK_TO_TAG, config);
		editor.commit();
	}
	
	/**
	 * Here true is stored only when the value equals "yes". There is no separate null branch as in
	 * the other flag setters.
	 */
	private static void setEnableSignatureActionDetails(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLESIGNATUREACTIONDETAILSTAB}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			boolValue = sValue.equals(CONFIGSERV_ENABLED);
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLESIGNATUREACTIONDETAILSTAB, boolValue);
		editor.commit();
	}

	private static void setEnableSignatureClientDetails(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLESIGNATURECLIENTDETAILSTAB}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			boolValue = sValue.equals(CONFIGSERV_ENABLED);
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLESIGNATURECLIENTDETAILSTAB, boolValue);
		editor.commit();
	}

	private static void setEnableAttachementAdd(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLE_ATTACHEMENT_ADD}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			boolValue = sValue.equals(CONFIGSERV_ENABLED);
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_ENABLE_ATTACHEMENT_ADD, boolValue);
		editor.commit();
	}
	
	/**
	 * Starts from false, so a missing row stores false even though isDisplayTravelInSignature
	 * defaults to true before a load.
	 */
	private static void setDisplayTravelInSignature(Context currentContext) {
		boolean			boolValue			= false;
		String 			sValue 				= "";
		SharedPreferences p 				= null;
		SharedPreferences.Editor editor 	= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_DISPLAYTRAVELINSIGNATURE}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			boolValue = sValue.equals(CONFIGSERV_ENABLED);
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putBoolean(CONFIGSERV_DISPLAYTRAVELINSIGNATURE, boolValue);
		editor.commit();
	}

	/**
	 * Parses the parts mask as an int. A missing row or unparsable text stores 3 (in and out). A
	 * value such as "7" enables order as well.
	 */
	private static void setPartsInOut(Context currentContext) {
		int nValue 				= CONFIGSERV_PARTS_IN_AND_OUT;
		String sValue 			= "";
		SharedPreferences p 	= null;
		SharedPreferences.Editor editor = null;
		Cursor c 				= currentContext.getContentResolver().query(
									MTAidoo.Config.CONTENT_URI, 
									new String[] {"name", "value"}, 
									"name" + "=?", 
									new String[] {CONFIGSERV_PARTS_IN_OUT}, 
									null);
		if (c.moveToFirst()) {
			try {
				sValue = c.getString(c.getColumnIndex("value"));
				nValue = Integer.parseInt(sValue);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				nValue = CONFIGSERV_PARTS_IN_AND_OUT;
			}
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putInt(CONFIGSERV_PARTS_IN_OUT, nValue);
		editor.commit();
	}
	
	/**
	 * Queries the table on every call and does not touch preferences, so it works before any load.
	 * It returns true for "TOPSALES" in any case, and false for null, other text or a missing row.
	 */
	public static boolean isTopsales(Context currentContext) {
		
		boolean			isTopsalesClient 		= false;
		String 			sValue 					= "";
		
		Cursor c = currentContext.getContentResolver().query(
						MTAidoo.Config.CONTENT_URI, 
						new String[] {"name", "value"}, 
						"name" + "=?", 
						new String[] {CONFIGSERV_CLIENT}, 
						null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			isTopsalesClient = (sValue != null && sValue.equalsIgnoreCase(CONFIGSERV_CLIENT_TOPSALES));
		}
		
		c.close();
		return isTopsalesClient;
	}
	/**
	 * Copies the raw comma-separated text, or "" when the value is null or the row is missing, so
	 * getActionViewableFields never returns null.
	 */
	private static void setActionViewableFields(Context currentContext) {
		String 			sValue 					= "";
		String 			viewableFields 			= "";
		SharedPreferences p 					= null;
		SharedPreferences.Editor editor 		= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ACTIONVIEWABLEFIELDS}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null) {
				viewableFields = sValue;
			}
			else {
				viewableFields = "";
			}
		}
		else {
			viewableFields = "";
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putString(CONFIGSERV_ACTIONVIEWABLEFIELDS, viewableFields);
		editor.commit();
	}

	/**
	 * Same raw copy for WOViewableFields, with "" as the fallback.
	 */
	private static void setWOViewableFields(Context currentContext) {
		String 			sValue 					= "";
		String 			viewableFields 			= "";
		SharedPreferences p 					= null;
		SharedPreferences.Editor editor 		= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_WOVIEWABLEFIELDS}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null) {
				viewableFields = sValue;
			}
			else {
				viewableFields = "";
			}
		}
		else {
			viewableFields =  "";
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putString(CONFIGSERV_WOVIEWABLEFIELDS, viewableFields);
		editor.commit();
	}
	
	/**
	 * Same raw copy for AssetViewableFields.
	 */
	private static void setAssetViewableFields(Context currentContext) {
		String 			sValue 					= "";
		String 			viewableFields 			= "";
		SharedPreferences p 					= null;
		SharedPreferences.Editor editor 		= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ASSETVIEWABLEFIELDS}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null) {
				viewableFields = sValue;
			}
			else {
				viewableFields = "";
			}
		}
		else {
			viewableFields =  "";
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putString(CONFIGSERV_ASSETVIEWABLEFIELDS, viewableFields);
		editor.commit();
	}
	
	/**
	 * Same raw copy for PictureViewableField. getPictureViewableField later turns "" into null and
	 * other text into a split array.
	 */
	private static void setPictureViewableFields(Context currentContext) {
		String 			sValue 					= "";
		String 			viewableFields 			= "";
		SharedPreferences p 					= null;
		SharedPreferences.Editor editor 		= null;
		
		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_PICTUREVIEWABLEFIELD}, 
				null);
		
		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null) {
				viewableFields = sValue;
			}
			else {
				viewableFields = "";
			}
		}
		else {
			viewableFields =  "";
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putString(CONFIGSERV_PICTUREVIEWABLEFIELD, viewableFields);
		editor.commit();
	}

	/**
	 * Same raw copy under the SignatureViewableSatisfaction key. A missing row stores "", not
	 * SIGNATURE_SATISFACTION_DEFAULT_VALUE.
	 */
	private static void setSignatureViewableSatisfaction(Context currentContext) {
		String 			sValue 					= "";
		String 			viewableFields 			= "";
		SharedPreferences p 					= null;
		SharedPreferences.Editor editor 		= null;

		Cursor c = currentContext.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI,
				new String[] {"name", "value"},
				"name" + "=?",
				new String[] {CONFIGSERV_SIGNATUREVIEWABLEFIELDS},
				null);

		if (c.moveToFirst()) {
			sValue = c.getString(c.getColumnIndex("value"));
			if (sValue != null) {
				viewableFields = sValue;
			}
			else {
				viewableFields = "";
			}
		}
		else {
			viewableFields =  "";
		}
		c.close();
		p = currentContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		editor = p.edit();
		editor.putString(CONFIGSERV_SIGNATUREVIEWABLEFIELDS, viewableFields);
		editor.commit();
	}

	/**
	 * Seeds six config rows for standalone use but does not refresh preferences.
	 * loadConfigsToPreferences has to run afterwards for the readers to see them. Accuracy and
	 * frequency are inserted as integers, and the set methods later read them back through
	 * getString and parseInt. Because this inserts rather than updates, running it twice may leave
	 * duplicate names, and the readers use only the first row.
	 */
	public static void initializeForStandaloneMode(Context context){
		ContentValues cv = new ContentValues();
		cv.put("name", CONFIGSERV_TRAVEL);
		cv.put("value", CONFIGSERV_TRAVEL_WITH_OPTIONAL_MILEAGE);
		context.getContentResolver().insert(MTAidoo.Config.CONTENT_URI, cv);
		
		ContentValues cv2 = new ContentValues();
		cv2.put("name", CONFIGSERV_TRACKINGACCURACY);
		cv2.put("value", 250);
		context.getContentResolver().insert(MTAidoo.Config.CONTENT_URI, cv2);
		
		ContentValues cv3 = new ContentValues();
		cv3.put("name", CONFIGSERV_TRACKINGFREQUENCY);
		cv3.put("value", CONFIGSERV_TRACKINGFREQUENCY_NO_TRACKING); //default = NO TRACKING
		context.getContentResolver().insert(MTAidoo.Config.CONTENT_URI, cv3);
		
		ContentValues cv4 = new ContentValues();
		cv4.put("name", CONFIGSERV_ENABLECLIENTCREATION);
		cv4.put("value", CONFIGSERV_ENABLED); //default = ENABLED
		context.getContentResolver().insert(MTAidoo.Config.CONTENT_URI, cv4);
		
		ContentValues cv5 = new ContentValues();
		cv5.put("name", CONFIGSERV_ENABLECLIENTMODIFICATION);
		cv5.put("value", CONFIGSERV_ENABLED); //default = ENABLED
		context.getContentResolver().insert(MTAidoo.Config.CONTENT_URI, cv5);
		
		ContentValues cv6 = new ContentValues();
		cv6.put("name", CONFIGSERV_DISABLE_PAUSE_OPTION);
		cv6.put("value", CONFIGSERV_ENABLED); //default = ENABLED
		context.getContentResolver().insert(MTAidoo.Config.CONTENT_URI, cv6);
	}
	
	/**
	 * Updates every row named TrackingAccuracy and then reruns setTrackingAccuracy, so the
	 * preference matches the table without a full reload. The in-prestation accuracy is not
	 * changed.
	 */
	public static void updateTrackingAccuracyForStandaloneMode(Context context, int accuracyValue){
		ContentValues values = new ContentValues();
		values.put("value", accuracyValue);
		context.getContentResolver().update(MTAidoo.Config.CONTENT_URI, values, "name"+"=?", new String[]{CONFIGSERV_TRACKINGACCURACY});
		setTrackingAccuracy(context);
	}
	
	/**
	 * Same update and refresh for TrackingFrequency only. TrackingFrequencyInPrestation keeps its
	 * stored value.
	 */
	public static void updateTrackingFrequencyForStandaloneMode(Context context, int frequency){
		ContentValues values = new ContentValues();
		values.put("value", frequency);
		context.getContentResolver().update(MTAidoo.Config.CONTENT_URI, values, "name"+"=?", new String[]{CONFIGSERV_TRACKINGFREQUENCY});
		setTrackingFrequency(context);
	}
	
	/**
	 * Runs each private set method once, each with its own query and commit, so a failure part way
	 * leaves earlier keys updated and later ones stale. setDisableActionPlanning must come before
	 * setDisableActionCreation. The total time is logged in milliseconds from the two Calendar
	 * readings.
	 */
	public static void loadConfigsToPreferences(Context currentContext) {
		long timeStart = Calendar.getInstance().getTime().getTime();
		setDisableActionPlanning(currentContext);
		setDisableActionComment(currentContext);
		setDisableActionCommentStartStopDay(currentContext);
		setDisableActionSubjectEdition(currentContext);
		setDisableClientMapLocation(currentContext);
		setEnableClientCreation(currentContext);
		setEnableClientModification(currentContext);
		setDisableActionCreation(currentContext);
		setDisplayInternalComment(currentContext);
		setEnablePostEncoding(currentContext);
		setEnableAcceptAction(currentContext);
		setEnableRefuseAction(currentContext);
		setActionViewableFields(currentContext);
		setWOViewableFields(currentContext);
		setAssetViewableFields(currentContext);
		setEnableScanToStart(currentContext);
		setEnableScanToStop(currentContext);
		setEnableScanToStartDay(currentContext);
		setEnableScanToStopDay(currentContext);
		setTrackingAccuracy(currentContext);
		setTrackingAccuracyInPrestation(currentContext);
		setTrackingFrequency(currentContext);
		setTrackingFrequencyInPrestation(currentContext);
		setReport(currentContext);
		setPreReport(currentContext);
		
		// setTravel and the setters after it have no ordering dependency on each other, since each
		// writes only its own key.
		setTravel(currentContext);
		setPartsInOut(currentContext);
		setEnableSignatureActionDetails(currentContext);
		setEnableSignatureClientDetails(currentContext);
		setAssetListVisible(currentContext);
		setAssetListOnTasksVisible(currentContext);
		setDisablePauseOption(currentContext);
		setEnableAttachementAdd(currentContext);
		setDisplayTravelInSignature(currentContext);
		setEnableStartStopModification(currentContext);
		setClientVisible(currentContext);
		setSignatureViewableSatisfaction(currentContext);
		setPictureViewableFields(currentContext);
		setEnableMeasurer(currentContext);
		setAddLinkToTag(currentContext);
		setDisableActionRestart(currentContext);
		setEnableActionCreationFromWo(currentContext);
		setEnableLogout(currentContext);
		setEnableSimplifiedDesign(currentContext);
		setEnableEditActionType(currentContext);
		setSkipEditCommentPicture(currentContext);
		setEnableStartOnlyIfSynchronizedToday(currentContext);
		// The difference of the two epoch millisecond readings gives the duration, for example
		// 1500 minus 1200 gives 300 ms.
		long timeEnd = Calendar.getInstance().getTime().getTime();
		AidooLog.i(currentContext, "Aidoo", "time to load config = "+(timeEnd-timeStart)+" ms");
	}
	
	/**
	 * Reads the asset as SQL text, joins its lines with no separator and runs each ';'-separated
	 * piece against the database handle from MTAidooProvider. The file must therefore keep a space
	 * or punctuation where a line ends inside a statement, and must not use ';' inside string
	 * literals.
	 */
	public static void initializeForStandalone(Context context) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
					new InputStreamReader(context.getAssets().open("DBStandalone.db")));
			String mLine = "";
			String wholeInserts = "";
			while ((mLine = reader.readLine()) != null) {
				wholeInserts += mLine;
			}
			// Writes through the raw SQLiteDatabase from MTAidooProvider rather than the content
			// resolver that the other methods use.
			SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
			sqliteDB.beginTransaction();
			try {
				// The file is split into statements on ';' and run inside one transaction, so its
				// statements are kept together or dropped together.
				for (String statement : wholeInserts.split(";")) {
					// Pieces that are empty or only whitespace, such as the text after the final
					// ';', are skipped rather than passed to execSQL.
					if (statement.trim().length() > 0) {
						sqliteDB.execSQL(statement);
					}
				}
				// Reached only when every statement succeeded. A SQLiteException or
				// IllegalArgumentException skips it, so endTransaction in the finally block rolls
				// everything back. Those errors are printed and not rethrown, so the caller gets
				// no signal.
				sqliteDB.setTransactionSuccessful();
			} catch (SQLiteException se) {
				se.printStackTrace();
			} catch (IllegalArgumentException ile){
				ile.printStackTrace();
			} finally {
				sqliteDB.endTransaction();
			}
		} catch (IOException e) {
			// A missing or unreadable asset is rethrown as an unchecked RuntimeException, unlike
			// the SQL errors, which are swallowed.
			throw new RuntimeException(e);
		} finally {
			//clean up
			if (reader != null) {
				 // Errors while closing the reader are ignored, so they cannot hide an earlier
				 // exception.
				 try {
					 reader.close();
				 } catch (IOException e) {
				 }
			}
		}
	}
	
	/**
	 * Checks the table directly, without needing a load: the first row's value must equal "yes"
	 * exactly, and a missing row counts as "no".
	 */
	public static boolean isSimplifiedDesignEnabledFromDb(Context context){
		Cursor c = context.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLE_SIMPLIFIEDDESIGN}, 
				null);
		String result = "no";
		if(c.moveToFirst()){
			result = c.getString(c.getColumnIndex("value"));
		}
		c.close();
		return result.equals("yes");
	}
	
	/**
	 * Direct table check for EnableLogout with the same exact "yes" rule and "no" fallback.
	 */
	public static boolean isLogoutEnabledFromDb(Context context){
		Cursor c = context.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI, 
				new String[] {"name", "value"}, 
				"name" + "=?", 
				new String[] {CONFIGSERV_ENABLE_LOGOUT}, 
				null);
		String result = "no";
		if(c.moveToFirst()){
			result = c.getString(c.getColumnIndex("value"));
		}
		c.close();
		return result.equals("yes");
	}

	/**
	 * Direct table check for EnableVehicleCheck. This key is never copied to preferences, so this
	 * is its only reader here.
	 */
	public static boolean isVehiclecheckEnabled(Context context){
		Cursor c = context.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI,
				new String[] {"name", "value"},
				"name" + "=?",
				new String[] {CONFIGSERV_ENABLE_VEHICLE_CHECK},
				null);
		String result = "no";
		if(c.moveToFirst()){
			result = c.getString(c.getColumnIndex("value"));
		}

		c.close();
		return result.equals("yes");
	}

	/**
	 * Direct table check for EnableCompleteBit, exact "yes" only.
	 */
	public static boolean isCompleteBitEnabled(Context context){
		Cursor c = context.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI,
				new String[] {"name", "value"},
				"name" + "=?",
				new String[] {CONFIGSERV_ENABLE_COMPLETE_BIT},
				null);
		String result = "no";
		if(c.moveToFirst()){
			result = c.getString(c.getColumnIndex("value"));
		}

		c.close();
		return result.equals("yes");
	}

	/**
	 * Direct table check for EnableOfflineReport, exact "yes" only.
	 */
	public static boolean isOfflineReportEnabled(Context context){
		Cursor c = context.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI,
				new String[] {"name", "value"},
				"name" + "=?",
				new String[] {CONFIGSERV_ENABLE_OFFLINE_REPORT},
				null);
		String result = "no";
		if(c.moveToFirst()){
			result = c.getString(c.getColumnIndex("value"));
		}

		c.close();
		return result.equals("yes");
	}

	public static boolean isPartsInDecimalEnabled(Context context){
		Cursor c = context.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI,
				new String[] {"name", "value"},
				"name" + "=?",
				new String[] {CONFIGSERV_ENABLE_PARTS_DECIMAL},
				null);
		// Unlike the other direct checks, the fallback here is "yes", so decimal parts are enabled
		// when the row is missing and disabled only by a row with text other than "yes".
		String result = "yes";
		if(c.moveToFirst()){
			result = c.getString(c.getColumnIndex("value"));
		}

		c.close();
		return result.equals("yes");
	}

	public static boolean isVacationRequestEnabled(Context context){
		Cursor c = context.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI,
				new String[] {"name", "value"},
				"name" + "=?",
				new String[] {CONFIGSERV_ENABLE_VACATION_REQUEST},
				null);
		String result = "no";
		if(c.moveToFirst()){
			result = c.getString(c.getColumnIndex("value"));
		}

		c.close();
		return result.equals("yes");
	}

	/**
	 * Returns the raw stored text, or "LOW" when the row is missing. The size getters compare it
	 * without regard to case, and any unknown text is handled the same way as LOW.
	 */
	public static String getPictureQuality(Context context){
		Cursor c = context.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI,
				new String[] {"name", "value"},
				"name" + "=?",
				new String[] {CONFIGSERV_PICTURE_QUALITY},
				null);
		String result = "LOW";

		if(c.moveToFirst()){
			result = c.getString(c.getColumnIndex("value"));
		}

		c.close();
		return result;
	}

	/**
	 * Maps the quality level to a byte limit. For example, "medium" or "MEDIUM" gives 400000,
	 * "HIGH" gives 800000, and "LOW" or any other text gives 200000. Each call queries the table
	 * again through getPictureQuality.
	 */
	public static int getMaxFileSize(Context context){
		String quality =  getPictureQuality(context);
		if(quality.equalsIgnoreCase(CONFIGSERV_MEDIUM))
			return 400000;
		if(quality.equalsIgnoreCase(CONFIGSERV_HIGH))
			return 800000;
		return 200000;
	}
	/**
	 * Width for each level: 480 for LOW or unknown text, 960 for MEDIUM, 1536 for HIGH. These pair
	 * with the heights from getFileHeight.
	 */
	public static int getFileWidth(Context context){
		String quality =  getPictureQuality(context);
		if(quality.equalsIgnoreCase(CONFIGSERV_MEDIUM))
			return 960;
		if(quality.equalsIgnoreCase(CONFIGSERV_HIGH))
			return 1536;
		return 480;
	}
	/**
	 * Height for each level: 640, 1280 or 2048, matching the widths 480, 960 and 1536.
	 */
	public static int getFileHeight(Context context){
		String quality =  getPictureQuality(context);
		if(quality.equalsIgnoreCase(CONFIGSERV_MEDIUM))
			return 1280;
		if(quality.equalsIgnoreCase(CONFIGSERV_HIGH))
			return 2048;
		return 640;
	}

	/**
	 * Returns the raw EndStatusToManage text, or "" when the row is missing. Any parsing is left
	 * to the caller.
	 */
	public static String getStopActionStatusToManage(Context context){
		String result = "";
		Cursor c = context.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI,
				new String[] {"name", "value"},
				"name" + "=?",
				new String[] {CONFIGSERV_END_STATUS_TO_MANAGE},
				null);
		if(c.moveToFirst()){
			result = c.getString(c.getColumnIndex("value"));
		}

		c.close();
		return result;
	}

	/**
	 * Direct table check for SubjectMandatory: true only when the first row's value is exactly
	 * "yes".
	 */
	public static boolean isSubjectMandatory(Context context){
		Cursor c = context.getContentResolver().query(
				MTAidoo.Config.CONTENT_URI,
				new String[] {"name", "value"},
				"name" + "=?",
				new String[] {CONFIGSERV_SUBJECT_MANDATORY},
				null);
		String result = "no";
		if(c.moveToFirst()){
			result = c.getString(c.getColumnIndex("value"));
		}

		c.close();
		return result.equals("yes");
	}
}
