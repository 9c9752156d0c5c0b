/*
 * Wraps android.util.Log in static methods named after log levels, each guarded by isLoggable. As
 * written, both isLoggable overloads return false. The verbose, debug, info and warning methods
 * therefore log nothing and return -1. e always writes, and wtf always writes too, using Log.wtf
 * when AidooConstants.SUPPORTS_FROYO is set and Log.e otherwise.
 */
package com.zalvezo.aidoo.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;

import com.zalvezo.aidoo.AidooConstants;

public final class AidooLog {
	
	public static final String DEFAULT_TAG = "Aidoo";
	
	private AidooLog() {}
	
	public static int v(Context c, String tag, String msg) {
		// Returns the number of bytes Log wrote, or -1 when logging is off, so a skipped call can
		// be told apart from a written one.
		return isLoggable(c) ? Log.v(tag, msg) : -1;
	}
	
	public static int d(Context c, String tag, String msg) {
		return isLoggable(c) ? Log.d(tag, msg) : -1;
	}
	
	public static int i(Context c, String tag, String msg) {
		return isLoggable(c)? Log.i(tag, msg) : -1;
	}
	
	public static int w(Context c, String tag, String msg) {
		return isLoggable(c)? Log.w(tag, msg) : -1;
	}
	
	/**
	 * Log erreurs, on loggue toujours.
	 */
	public static int e(Context c, String tag, String msg) {
		return Log.e(tag, msg);
	}
	
	public static int e(String tag, String msg) {
		return Log.e(tag, msg);
	}
	
	@TargetApi(8)
	public static int wtf(Context c, String tag, String msg) {
		return AidooConstants.SUPPORTS_FROYO ? Log.wtf(tag, msg) : Log.e(tag, msg);
	}
	
	public static boolean isLoggable(Context c) {
		return false;
	}
	
	public static boolean isLoggable() {
		return false;
	}

	/**
	 * Info level log
	 * 
	 * @param tag - log tag
	 * @param msg - log message
	 */
    public static int i(String tag, String msg) {

    	return isLoggable() ? Log.i(tag, msg) : -1;
    }
    
    /**
     * Info log with classic Aidoo tag
     */
    public static int i(String message) {
    	
    	return isLoggable() ? Log.i(DEFAULT_TAG, message) : -1;
    }
    
    /**
     * Debug log in Aidoo
     */
    public static int d(String TAG, String message) {

    	return isLoggable() ? Log.d(TAG, message) : -1;
    }
}
