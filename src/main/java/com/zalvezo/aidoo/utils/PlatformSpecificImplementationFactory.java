/*
 * Chooses implementations by platform level from AidooConstants flags. Preference savers are tried
 * in order: ICS MR1, then Gingerbread, then legacy. Strict mode gets the Honeycomb or legacy
 * version, and null below Gingerbread, so callers of getStrictMode must check for null.
 */
package com.zalvezo.aidoo.utils;

import android.content.Context;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.utils.base.IStrictMode;
import com.zalvezo.aidoo.utils.base.SharedPreferenceSaver;

public class PlatformSpecificImplementationFactory {

    public static IStrictMode getStrictMode() {

        return AidooConstants.SUPPORTS_HONEYCOMB ? new HoneycombStrictMode() : (AidooConstants.SUPPORTS_GINGERBREAD ? new LegacyStrictMode() : null);
    }

    public static SharedPreferenceSaver getSharedPreferenceSaver(Context c) {
        return AidooConstants.SUPPORTS_ICECREAMSANDWICH_MR1 ? new ICSSharedPreferenceSaver(c) : (AidooConstants.SUPPORTS_GINGERBREAD ? new GingerbreadSharedPreferenceSaver(c) : new LegacySharedPreferenceSaver(c));
    }
}
