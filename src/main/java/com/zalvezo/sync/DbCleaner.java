/*
 * Wipes the sync module's local data. It empties all tables through SyncDbAdapter, asks the
 * content provider to delete everything under the MTmap URI, and clears the SyncPrefs and
 * SyncFeedPrefs preference files. The server address, login, password and login settings are read
 * before the clear and written back afterwards, so the device can still sync after the wipe.
 */
package com.zalvezo.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;

import com.zalvezo.sync.utils.SynchroLog;

class DbCleaner {
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor editor;
	private Context context;
	
	public DbCleaner(Context context) {
        this.context = context;
        //Set up the preference fields
        sharedPrefs = context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
        // A single editor is reused: the clear and the later restore both go through it.
        editor = sharedPrefs.edit();
    }

    //################################################################################
    //#############****** Delete the db, the pref *****############################################
    //################################################################################
	public void deleteDBAndPrefs() {
		SynchroLog.i(this.context, "SYNCHRO_DEBUG", "deleteDBAndPrefs()");
		
		//First the database
		SyncDbAdapter mDbHelperToDelete = new SyncDbAdapter(this.context);
		mDbHelperToDelete.deleteAllTableContents();
		
		try {
			// The selection string goes to the provider as a marker, with no arguments. Both
			// caught exceptions are only logged, so the preference wipe still runs.
			this.context.getContentResolver().delete(DbTables.MTmap.CONTENT_URI, "DELETE_ALL_TABLES", new String[] {});
		} catch(SQLiteException e) {
		    //The table may not exist
			SynchroLog.i(context, "AIDOO", "does table !exists in : " + DbTables.MTmap.CONTENT_URI);
		} catch(IllegalArgumentException e) {
			//The table may not exist
			SynchroLog.i(context, "AIDOO", "does table !exists in : " + DbTables.MTmap.CONTENT_URI);
		}
		
		// Database names are only logged here; no database is deleted at this step.
		String[] databases = this.context.databaseList();
		for(int i=0; i<databases.length; i++) {
			SynchroLog.i(context, "AIDOO", "databases for aidoo : " + databases[i]);
		}
		
		//Second the preferences and keep the synchronization URL/login/pass
		String mTokenURL = sharedPrefs.getString("PREF_IP", "");
		String mLogin = sharedPrefs.getString("PREF_LOGIN", "");
		String mPassword = sharedPrefs.getString("PREF_PASSWORD", "");
		String mLoginSettings = sharedPrefs.getString("PREF_LOGIN_SETTINGS", "");
		
		editor.clear();
		// This commit is separate from the one at the end, so the cleared state is saved before
		// the four values are restored.
		editor.commit();
		
		//Third, the synchfeed preference
		SharedPreferences sharedPrefsFeed = this.context.getSharedPreferences("SyncFeedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorFeed = sharedPrefsFeed.edit();
        
		editorFeed.clear();
		editorFeed.commit();
		
		SynchroLog.i(this.context, "SYNCHRO_DEBUG", "sync url/login is : " + mTokenURL + " / " + mLogin + " Correctly deleted");
        
        editor.putString("PREF_IP", mTokenURL);
        editor.putString("PREF_LOGIN", mLogin);
        editor.putString("PREF_PASSWORD", mPassword);
        editor.putString("PREF_LOGIN_SETTINGS", mLoginSettings);
		// After this commit, SyncPrefs holds only the four restored keys.
		editor.commit();
	}
}
