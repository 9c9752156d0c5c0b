/*
 * Saves preference edits with apply(), which updates memory at once and writes to disk in the
 * background; updateBackup is not read.
 */
package com.zalvezo.aidoo.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

@TargetApi(9)
public class GingerbreadSharedPreferenceSaver extends LegacySharedPreferenceSaver {

    public GingerbreadSharedPreferenceSaver(Context ctxt) {
        super(ctxt);
    }

    @Override
    public void savePreferences(SharedPreferences.Editor editor, boolean updateBackup) {
        editor.apply();
    }
}
