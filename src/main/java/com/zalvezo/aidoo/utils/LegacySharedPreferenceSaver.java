/*
 * Saves preference edits with commit(), which writes to disk before returning; its boolean result
 * and updateBackup are not used.
 */
package com.zalvezo.aidoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvezo.aidoo.utils.base.SharedPreferenceSaver;

public class LegacySharedPreferenceSaver extends SharedPreferenceSaver {
    public LegacySharedPreferenceSaver(Context ctxt) {
        super(ctxt);
    }

    @Override
    public void savePreferences(SharedPreferences.Editor editor, boolean updateBackup) {
        editor.commit();
    }
}
