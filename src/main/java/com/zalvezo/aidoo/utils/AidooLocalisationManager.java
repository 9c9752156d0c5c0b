package com.zalvezo.aidoo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.location.LocalisationManager;
import com.zalvezo.location.MTRecordForLocation;
import com.zalvezo.location.NextPositionFoundListener;
import com.zalvezo.location.db.Position;
import com.zalvezo.location.utils.LocaLibLog;

import java.util.Date;
import java.util.List;

/**
 * Class to call/get current position
 * 
 */
public class AidooLocalisationManager {

	// Number of tracking periods the library goes back in history when looking for a position.
	private static final int NUMBER_OF_POSITION_TO_GO_BACK = 3;

	/* Constructors */
	private AidooLocalisationManager() {}

	/**
	 * Until the library has recorded a GMS connection, begin and end only log and change nothing.
	 */
	private static boolean canConnectToGms(Context c) {
		return c.getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE).getBoolean("PREF_ALREADY_CONNECTED_TO_GMS", false);
	}

	/**
	 * Call this to start tracking. It will automatically check if we must use config of day or call the instance of LocalisationManager
	 * 
	 * @param c : Context of your app. As this method could be called anywhere, we need a correct Context to access resources/services
	 */
	public static void beginGettingPositions(Context c) {
		boolean takeConfigOfDay = false;
		logToLocaLib(c, "beginGettingPositions()");
		AidooLog.i(c, "TagTracking", "AidooLocalisationManager::beginGettingPositions()");
		if (!canConnectToGms(c)) {
			AidooLog.i(c, "TagTracking", "AidooLocalisationManager:: Cannot connect to Gms right now.");
			logToLocaLib(c, "beginGettingPositions Cannot connect to Gms right now.");
		} else {
			// Check first if tracking must be done
			if (AvailabilitiesManager.getDayState(c) != 0) {

				takeConfigOfDay = true;
				boolean travelInPause = c.getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE).getBoolean("PREF_TRAVEL_PAUSED", false);

				// Day config applies when no action is current (-1) or when the current action's
				// travel is ongoing. A paused travel forces prestation config below.
				long idAction = ActionManager.getCurrentActionId(c);
				// No action for the moment >> use config of day
				// There is an action: use config of day only if its travel is ongoing
				if (idAction != -1) {
					takeConfigOfDay = ActionManager.isActionHavingTravelInPrestationOrderOngoing(c, idAction);
				}

				// We are paused on a travel
				if (travelInPause) {
					takeConfigOfDay = false;
				}

				logToLocaLib(c, "start tracking... Take config of day=" + takeConfigOfDay);

				AidooLog.i(c, "Aidoo", "start tracking... Take config of day=" + takeConfigOfDay);

				// Check if we can tracking (depending on config from server)
				if (ConfigManager.isContinuousTrackingEnabled(c, !takeConfigOfDay)) {

					// Check if we are in a right context to send the position
					checkForSendingPositions(c);

					// We retrieve the shared preferences to know if the tracking
					// is already active so we avoid to restart it
					SharedPreferences prefs = c.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					// IS_TRACKING_ACTIVE is 0 when not tracking, 1 when tracking with day config,
					// and 2 when tracking with prestation config.
					int isTrackingActive = prefs.getInt("IS_TRACKING_ACTIVE", 0);
					// We need to know if the tracking is at the good level
					// (day or prestation)
					boolean startTheTracking = false;

					// Tracking restarts only when off or at the wrong level. endGettingPositions
					// resets the state to 0 first. Any other stored value leaves tracking
					// untouched.
					switch (isTrackingActive) {
					case 0:
						// tracking is not active
						startTheTracking = true;
						break;
					case 1:
						// tracking was at DAY level but now we need it at
						// PRESTATION level
						if (!takeConfigOfDay) {
							endGettingPositions(c, false);
							startTheTracking = true;
						}
						break;
					case 2:
						// tracking was at PRESTATION level but now we need it
						// at DAY level
						if (takeConfigOfDay) {
							endGettingPositions(c, false);
							startTheTracking = true;
						}
						break;
					}

					if (startTheTracking) {
						// Update for library SharedPreferences
						setTrackingPrefsForLibrary(c, !takeConfigOfDay);

						if (LocalisationManager.getInstance(c).startTracking()) {
							// The level is stored only after a successful start. A failed start
							// leaves 0, so the next call tries again.
							editor.putInt("IS_TRACKING_ACTIVE", takeConfigOfDay ? 1 : 2).apply();
							logToLocaLib(c, "StartTracking()");
							AidooLog.i(c, "TagTracking", "AidooLocalisationManager::StartTracking()");
						} else {
							logToLocaLib(c, " CannotStartTracking()");
							AidooLog.i(c, "TagTracking", "AidooLocalisationManager::Cannot StartTracking()");
						}
					} else {
						logToLocaLib(c, "Tracking was already active!!");
						AidooLog.i(c, "TagTracking", "AidooLocalisationManager::Tracking was already active!!");
					}
				} else {
					// We just need to stop a getting a position in this case
					endGettingPositions(c, false);
				}
			} else {
				// We just need to stop a getting a position in this case
				endGettingPositions(c, false);
			}
		}
	}

	/**
	 * goingInPrestation selects the prestation settings instead of the day settings.
	 */
	private static void setTrackingPrefsForLibrary(Context c, boolean goingInPrestation) {

		SharedPreferences libPrefs = c.getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorLibPrefs = libPrefs.edit();

		editorLibPrefs.putInt("PREF_ACCURACY", ConfigManager.getTrackingAccuracy(c, goingInPrestation));
		editorLibPrefs.putInt("PREF_REFRESH_TIME", ConfigManager.getTrackingFrenquency(c, goingInPrestation));

		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(c).savePreferences(editorLibPrefs, false);
	}

	/*
	 * This method defines the way the library sends the positions (automatic or manual). If an action is
	 * running, positions are sent manually. In standalone mode, positions are always sent manually.
	 */
	public static void checkForSendingPositions(Context c) {
		SharedPreferences.Editor editor = c.getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE).edit();
		// && binds before ||, so this branch runs in standalone mode or when tracking is off at
		// both levels. When both are off outside standalone mode, the send mode is left as it was.
		if (!ConfigManager.isTrackingEnabled(c, true) && !ConfigManager.isTrackingEnabled(c, false) || AidooConstants.isInStandaloneMode(c)) {
			if (AidooConstants.isInStandaloneMode(c)) {
				editor.putInt("PREF_SEND_MODE", 3).commit();
				PlatformSpecificImplementationFactory.getSharedPreferenceSaver(c).savePreferences(editor, false);
				AidooLog.i(c, "Aidoo", "checkForSendingPositions :: standalone mode, manual position sending mode activated");
			}
		} else {
			// Send mode 3 is manual and 1 is automatic, as the log messages state.
			if (ActionManager.isAnActionRunning(c)) {
				// Send the position manually
				editor.putInt("PREF_SEND_MODE", 3);
				// Apply
				PlatformSpecificImplementationFactory.getSharedPreferenceSaver(c).savePreferences(editor, false);
				AidooLog.i(c, "Aidoo", "checkForSendingPositions :: manual position sending mode activated");
			} else {
				// Send the position automatically
				editor.putInt("PREF_SEND_MODE", 1).commit();
				PlatformSpecificImplementationFactory.getSharedPreferenceSaver(c).savePreferences(editor, false);
				AidooLog.i(c, "Aidoo", "checkForSendingPositions :: automatic position sending mode activated");
			}
		}
	}

	/**
	 * Call this to stop the tracking
	 * 
	 * @param c : Context of your app. As this method could be called anywhere, we need a correct Context to access resources/services
	 * @param needToStartTrackingAgain : true if you want to realize the switch to another config.
	 */
	public static void endGettingPositions(Context c, boolean needToStartTrackingAgain) {
		// Without a recorded GMS connection, IS_TRACKING_ACTIVE is left as it is and tracking is
		// not stopped.
		if (!canConnectToGms(c)) {
			AidooLog.i(c, "TagTracking", "AidooLocalisationManager::endGettingPositions Cannot connect to Gms right now.");
			logToLocaLib(c, "endGettingPositions Cannot connect to Gms right now.");
		} else {
			// Cleared before stopping, so a restart through beginGettingPositions sees tracking as
			// off and starts it again.
			c.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE).edit().putInt("IS_TRACKING_ACTIVE", 0).apply();
			logToLocaLib(c, "endGettingPositions()");
			AidooLog.i(c, "TagTracking", "AidooLocalisationManager::endGettingPositions()");
			LocalisationManager.getInstance(c).stopTracking();
			if (needToStartTrackingAgain) {
				// Restarts only if day-level continuous tracking is enabled.
				// beginGettingPositions then chooses the level itself.
				if (ConfigManager.isContinuousTrackingEnabled(c, false)) {
					AidooLocalisationManager.beginGettingPositions(c);
				}
			}
		}

	}

	/**
	 * Ask the library to find an accurate position and update a record in the database with it. The position must be in the
	 * period of time going back NUMBER_OF_POSITION_TO_GO_BACK * frequence of the tracking config of day/prestation
	 * 
	 * @param c : context
	 * @param uri : Uri of your database table
	 * @param idRecord : id of your record
	 * @param latitudeFieldName : name of your latitude field (String)
	 * @param longitudeFieldName : name of your longitude field (String)
	 */
	public static void getOneAccuratePositionAndUpdateMyRecord(Context c, Uri uri, long idRecord, String latitudeFieldName, String longitudeFieldName, boolean needToCallSyncIfPositionAlreadySent) {

		SharedPreferences prefs = c.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		// The prestation frequency is used only while tracking runs at prestation level (2).
		// Otherwise the day frequency is used.
		boolean inPrestation = (prefs.getInt("IS_TRACKING_ACTIVE", 0) == 2);
		int frequence = ConfigManager.getTrackingFrenquency(c, inPrestation);

		logToLocaLib(c, "getOneAccuratePositionAndUpdateMyRecord." + idRecord + " " + latitudeFieldName + " " + longitudeFieldName + ". Presta:" + inPrestation + " SecBack="
				+ (frequence * NUMBER_OF_POSITION_TO_GO_BACK));

		// The look-back is the frequency times 3. For example, a frequency of 60 gives 180, which
		// is logged as SecBack.
		MTRecordForLocation mtRecordForLocation = new MTRecordForLocation(uri, idRecord, latitudeFieldName, longitudeFieldName, needToCallSyncIfPositionAlreadySent, (frequence
				* NUMBER_OF_POSITION_TO_GO_BACK));

		LocalisationManager.getInstance(c).getOneAccuratePositionAndUpdateMyRecord(mtRecordForLocation);
	}

	/**
	 * Call this method to get the next latest accurate position found.
	 * 
	 * @param c : context
	 */
	public static Position getOneAccuratePosition(Context c) {
		return getOneAccuratePosition(c, null);
	}

	/**
	 * @param c : context
	 * @param npfl : This listener will be call asynchronously when the next position is found.
	 * @return Returns the next latest accurate position found
	 */
	public static Position getOneAccuratePosition(Context c, NextPositionFoundListener npfl) {

		// A null listener is replaced by one that ignores both callbacks, so the library always
		// receives a listener.
		if (npfl == null) {
			NextPositionFoundListener npflGhost = new NextPositionFoundListener() {

				@Override
				public void onNextLocationNotFound() {}

				@Override
				public void onNextLocationFound(Position p) {}
			};

			npfl = npflGhost;
		}
		return LocalisationManager.getInstance(c).getOneAccuratePosition(npfl);
	}

	/**
	 * Send all the positions to the server
	 * 
	 * @param c : context
	 */
	public static void sendAllPositionsToServer(final Context c, boolean launchBadPositionNotification) {

		// Sending is requested only while some positions are still unsent.
		if (!LocalisationManager.isAllPositionsSent(c)) {
			LocalisationManager.sendPositionsToServer(c);
		}

		// Notifies when the retry maximum is at least 25 and at least half the positions are
		// unsent. The half uses integer division, so 7 positions need 3 unsent.
		if (launchBadPositionNotification) {
			// Specific case, if it is the 25 time and more than half of number
			// of positions are not sent => NOTIFY
			if (LocalisationManager.getMaxNumberOfRetryForSendingAPosition(c) >= 25
					&& (LocalisationManager.getNumberOfPositionNotSent(c) >= (LocalisationManager.getNumberOfPositions(c) / 2))) {
				// Enable notification in the app
				AidooNotification.enableBadGpsPositionNotification(c);
			}
		}
	}

	/**
	 * Call this method to get all the positions between the given limits
	 * 
	 * @param c : context
	 * @param start : begin date
	 * @param end : end date
	 * @return List of positions
	 */
	public static List<Position> getAllPositionsBetween(Context c, Date start, Date end) {
		return LocalisationManager.getAllPositionsBetween(c, start, end);
	}

	/**
	 * Call this if you watn to know the number of position which have not been sent to the server
	 * 
	 * @param c : context
	 * @return int number of positions still not sent
	 */
	public static int getNumberOfPositionNotSent(Context c) {
		return LocalisationManager.getNumberOfPositionNotSent(c);
	}

	/**
	 * Call this to get the max number of try for sending a position to the server
	 * 
	 * @param c : context
	 * @return int : max number of try for sending a position to the server
	 */
	public static int getMaxNumberOfRetryForSendingAPosition(Context c) {
		return LocalisationManager.getMaxNumberOfRetryForSendingAPosition(c);
	}

	/**
	 * Write a trace to the location library log
	 * 
	 * @param c : context
	 * @param str : String to write to the log
	 */
	public static void logToLocaLib(Context c, String str) {
		LocaLibLog.getInstance(c).log("AidooLocalisationManager::" + str);
	}

}
