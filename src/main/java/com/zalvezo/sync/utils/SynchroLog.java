/*
 * Static wrappers over android.util.Log, with a tagged form and a TAG_SYNCHRO form for each level.
 * Levels v, d, i and w first ask isLoggable, which returns false only if the switch changes, and
 * return -1 when it is false. Otherwise they return the Log result, the number of bytes written.
 * Level e always logs.
 */
package com.zalvezo.sync.utils;

import android.content.Context;

/** Class de logs spécifiques au sync service. */
public class SynchroLog
{
	public static final String TAG_SYNCHRO = "TagSynchro";

	/** utilisé pour diagnostiquer la class */
	private static final boolean WANT_TO_SEE_LOG = true;

	/**
	 * A private constructor means the class is used only through its static methods.
	 */
	private SynchroLog()
	{
	}

	public static int v(Context context, String tag, String msg)
	{
		return isLoggable(context) ? android.util.Log.v(tag, msg) : -1;
	}

	public static int v(Context context, String msg)
	{
		return v(context, TAG_SYNCHRO, msg);
	}

	public static int d(Context context, String tag, String msg)
	{
		return isLoggable(context) ? android.util.Log.d(tag, msg) : -1;
	}

	public static int d(Context context, String msg)
	{
		return d(context, TAG_SYNCHRO, msg);
	}

	public static int i(Context context, String tag, String msg)
	{
		return isLoggable(context) ? android.util.Log.i(tag, msg) : -1;
	}

	public static int i(Context context, String msg)
	{
		return i(context, TAG_SYNCHRO, msg);
	}

	public static int w(Context context, String tag, String msg)
	{
		return isLoggable(context) ? android.util.Log.w(tag, msg) : -1;
	}

	public static int w(Context context, String msg)
	{
		return w(context, TAG_SYNCHRO, msg);
	}

	public static int e(Context context, String tag, String msg)
	{
		// Skips isLoggable, so errors are logged whatever the switch says.
		return android.util.Log.e(tag, msg);
	}

	public static int e(Context context, String msg)
	{
		return e(context, TAG_SYNCHRO, msg);
	}

	/** Indique si les logs v, d, i et w sont affichés. */
	public static boolean isLoggable(Context context)
	{
		// The Context is ignored; the answer comes only from the constant, so every level logs at
		// present.
		return WANT_TO_SEE_LOG;
	}
}
