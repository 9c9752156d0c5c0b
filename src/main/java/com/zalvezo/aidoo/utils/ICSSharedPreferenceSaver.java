/*
 * Saves preference edits asynchronously with apply(), then tells BackupManager that the app's data
 * changed, on every save whatever updateBackup holds.
 */
package com.zalvezo.aidoo.utils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

public class ICSSharedPreferenceSaver extends GingerbreadSharedPreferenceSaver {

    protected BackupManager backupManager;

    public ICSSharedPreferenceSaver(Context ctxt) {
        super(ctxt);
        backupManager = new BackupManager(ctxt);
    }

    @Override
    public void savePreferences(SharedPreferences.Editor editor, boolean updateBackup) {
        editor.apply();

        backupManager.dataChanged();
    }
}
