package com.zalvezo.sync;

import android.database.sqlite.SQLiteDatabase;

/**
 * Gives other code access to a database handle.
 */
public interface SyncDbProvider {

	/**
	 * Gets the database handle.
	 */
	public SQLiteDatabase getDBHandler();
}
