/*
 * Shared constants for building the sync server URL, checking its success reply, an alarm action
 * name, a package-name preference key, and position-validity and GPS-activation flags.
 */
package com.zalvezo.location.utils;

import android.os.Build;

public class Constants {
    public static final String SERVER_PROTOCOL = "http://";
    public static final String SERVER_SYNC_WEBSERVICE = "/GSMProxy.php";
    public static final String SERVER_OK_RESPONSE = "OK";
    public static final String ALARM_ACTION_POSITION_NOT_FOUND = "com.emixis.location.ALARM_ACTION_POSITION_NOT_FOUND";

    public static final String PREF_APP_PACKAGE_NAME = "PREF_APP_PACKAGE_NAME";

    public static final String GPS_POSITION_VALID = "A";
    public static final String GPS_POSITION_INVALID = "V";

    public static final String GPS_ACTIVATED = "on";
    public static final String GPS_NOT_ACTIVATED = "off";

    /**
     * Computed once when the class loads: true when the running API level is 14 or higher. The
     * field is not final, so code can reassign it.
     */
    public static boolean SUPPORTS_ICS = Build.VERSION.SDK_INT >= 14; //ICE_CREAM_SANDWICH is API 14
}
