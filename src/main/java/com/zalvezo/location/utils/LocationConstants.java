package com.zalvezo.location.utils;

public class LocationConstants {
    public static final String LOCATION_PREFS = "LOCATION_PREFS";

    public static final String PREF_CID ="PREF_CID";

    public static final String PREF_UAID = "PREF_UAID";

    /** The accuracy treshold to make a new position valid **/
    public static final String PREF_ACCURACY = "PREF_ACCURACY";
    public static final int DEFAULT_ACCURACY = 250;

    /** The frequency to get positions **/
    public static final String PREF_REFRESH_TIME = "PREF_REFRESH_TIME";
    public static final int DEFAULT_REFRESH_TIME = 120;

    /** The frequency to send positions **/
    public static final String PREF_SEND_FREQUENCY = "PREF_SEND_FREQUENCY";
    public static final int DEFAULT_SEND_FREQUENCY = 60*2;

    /** The sending mode **/
    public static final String PREF_SEND_MODE = "PREF_SEND_MODE";
    public static final int SEND_MODE_AUTO = 1;
    public static final int SEND_MODE_FREQUENCY = 2;
    public static final int SEND_MODE_MANUAL = 3;

    /** The IP address of the gps **/
    public static final String PREF_IP_ADDRESS_GPS = "PREF_IP_ADDRESS_GPS";

    /** In the case of "SEND_MODE_MANUAL", this key is used to know if
     * the user has stopped the sending session
     */
    public static final String PREF_TRACKING_STOP_REQUESTED = "PREF_TRACKING_STOP_REQUESTED";

    /** This flag stores if the session is paused **/
    public static final String PREF_TRAVEL_PAUSED = "PREF_TRAVEL_PAUSED";

    /** Tracking status **/
    public static final String PREF_TRACKING_STATUS = "PREF_TRACKING_STATUS";

    public static final String PREF_TRACKING_REQUESTED = "PREF_TRACKING_REQUESTED";

    public static final String PREF_IS_TRACKING_ACTIVE = "PREF_IS_TRACKING_ACTIVE";

    public static final String PREF_ALREADY_CONNECTED_TO_GMS = "PREF_ALREADY_CONNECTED_TO_GMS";

    public static final int GMS_ERROR_CODE_NOT_CONNECTED = -1000;

    public static final int TRACKING_STATUS_NOT_ACCURATE_ENOUGH = 1;
    public static final int TRACKING_STATUS_NO_POSITION = 2;
    public static final int TRACKING_STATUS_PROBLEM_WITH_GMS = 3;
    public static final int TRACKING_STATUS_OK = 0;

    public static final String ACTION_TRACKING_STATUS = "com.zalvezo.location.ACTION_TRACKING_STATUS";
    public static final String EXTRA_TRACKING_STATUS = "EXTRA_TRACKING_STATUS";
    public static final String EXTRA_TRACKING_STATUS_GMS = "EXTRA_TRACKING_STATUS_GMS";

    public static final String EXTRA_APP_PACKAGE_NAME = "EXTRA_APP_PACKAGE_NAME";

    public static final String ACTION_SEND_POSITIONS_PROGRESSION = "com.zalvezo.location.ACTION_SEND_POSITIONS_PROGRESSION";
    public static final String EXTRA_SEND_POSITIONS_PROGRESSIONS_IS_COMPLETE = "EXTRA_SEND_POSITIONS_PROGRESSIONS_IS_COMPLETE";
}
