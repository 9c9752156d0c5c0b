package com.zalvezo.aidoo.UI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.sync.SyncUtils;

import java.util.Locale;

public class AidooMobile extends ActionBarActivity {

    private SharedPreferences aidooPrefs;
    private SharedPreferences syncPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aidooPrefs = getSharedPreferences("AidooPrefs",0);
        syncPrefs = getSharedPreferences("SyncPrefs",0);

        // Both values come from AidooPrefs, the older store; APPsyncScriptVersion is also the
        // value copied into SyncPrefs below.
        final String APPsyncScriptVersion = aidooPrefs.getString("PREF_APP_SCRIPT_VERSION","");
        final String APPVersion = aidooPrefs.getString("PREF_APP_VERSION", "");

        Log.i("AIDOO","current app version = "+APPVersion+" / script = "+APPsyncScriptVersion);

        // An absent or empty PREF_APP_VERSION skips the copy, and removing that key at the end of
        // this block puts AidooPrefs into exactly that state.
        if (!APPVersion.equals("") && SyncUtils.compareVersions(APPVersion, "1.0.6.1")<0) {
            //copy settings from AidooPrefs to SyncPrefs for older versions
            SharedPreferences.Editor syncPrefsEditor = syncPrefs.edit();

            //key/value pairs
            int appState = aidooPrefs.getInt("PREF_APP_STATE",0);
            // Missing string settings are copied as the text "null" rather than left absent,
            // except the language, which defaults to "EN", and the two script versions, which
            // default to empty.
            String MTSyncScriptVersion = aidooPrefs.getString("PREF_MTSYNC_SCRIPT_VERSION","");
            String appName = aidooPrefs.getString("PREF_APP_NAME","null");
            String appVersion = aidooPrefs.getString("PREF_APP_VERSION","null");
            String lang = aidooPrefs.getString("PREF_LANGUAGE","EN");
            String ip = aidooPrefs.getString("PREF_IP","null");
            String login = aidooPrefs.getString("PREF_LOGIN","null");
            String idMTSync = aidooPrefs.getString("PREF_SECURITY_ID_MTSYNC","null");
            String idMTApp = aidooPrefs.getString("PREF_SECURITY_ID_APP","null");
            String password = aidooPrefs.getString("PREF_PASSWORD","null");
            String userId = aidooPrefs.getString("PREF_USERID","null");
            String deidApp = aidooPrefs.getString("PREF_DEVID_APP","null");
            String deidSync = aidooPrefs.getString("PREF_DEVID_MTSYNC","null");

            //debug
            Log.i("SYNCHRO_DEBUG", "appState = "+appState);
            Log.i("SYNCHRO_DEBUG", "APPsyncScriptVersion = "+APPsyncScriptVersion);
            Log.i("SYNCHRO_DEBUG", "MTSyncScriptVersion = "+MTSyncScriptVersion);
            Log.i("SYNCHRO_DEBUG", "appName = "+appName);
            Log.i("SYNCHRO_DEBUG", "appVersion = "+appVersion);
            Log.i("SYNCHRO_DEBUG", "lang = "+lang);
            Log.i("SYNCHRO_DEBUG", "ip = "+ip);
            Log.i("SYNCHRO_DEBUG", "login = "+login);
            // The security ids and the password are masked so they do not reach the log.
            Log.i("SYNCHRO_DEBUG", "idMTSync = *******");
            Log.i("SYNCHRO_DEBUG", "idMTApp = *******");
            Log.i("SYNCHRO_DEBUG", "password = *******");
            Log.i("SYNCHRO_DEBUG", "userId = "+userId);
            Log.i("SYNCHRO_DEBUG", "deidApp"+deidApp);
            Log.i("SYNCHRO_DEBUG", "deidSync = "+deidSync);
            Log.i("SYNCHRO_DEBUG", "appVersion = "+appVersion);

            //copy settings from AidooPrefs
            syncPrefsEditor.putInt("PREF_APP_STATE", appState);
            syncPrefsEditor.putString("PREF_APP_SCRIPT_VERSION", APPsyncScriptVersion);
            syncPrefsEditor.putString("PREF_MTSYNC_SCRIPT_VERSION", MTSyncScriptVersion);
            syncPrefsEditor.putString("PREF_APP_NAME", appName);
            syncPrefsEditor.putString("PREF_APP_VERSION", appVersion);
            syncPrefsEditor.putString("PREF_LANGUAGE", lang);
            syncPrefsEditor.putString("PREF_IP", ip);
            syncPrefsEditor.putString("PREF_LOGIN", login);
            syncPrefsEditor.putString("PREF_SECURITY_ID_MTSYNC",idMTSync);
            syncPrefsEditor.putString("PREF_SECURITY_ID_APP",idMTApp);
            syncPrefsEditor.putString("PREF_PASSWORD",password);
            syncPrefsEditor.putString("PREF_USERID",userId);
            syncPrefsEditor.putString("PREF_DEVID_APP",deidApp);
            syncPrefsEditor.putString("PREF_DEVID_MTSYNC",deidSync);
            syncPrefsEditor.putString("PREF_APP_VERSION",appVersion);

            //new prefs
            syncPrefsEditor.putString("PREF_CONTENT_PROVIDER_AUTHORITY","com.zalvezo.aidoo.db.MTAidoo");
            syncPrefsEditor.putString("PREF_CONTENT_PROVIDER_URI_NAME", MTAidoo.Actions.CONTENT_URI.toString());

            // commit writes synchronously, so SyncPrefs is complete before the state checks below
            // read it.
            syncPrefsEditor.commit();

            //old version entry is removed so the copy runs only once
            aidooPrefs.edit().remove("PREF_APP_VERSION").commit();
        }

        // Standalone mode skips every state and script-version check and goes straight to
        // ActionActivity.
        if (aidooPrefs.getBoolean("STANDALONE_MODE", false)) {
            updatePrefs();
            startActivity(new Intent(this, ActionActivity.class));
            finish();
        } else {
            Log.i("SYNCHRO_DEBUG", "pref app state = " + syncPrefs.getInt("PREF_APP_STATE", 0));
            Log.i("SYNCHRO_DEBUG", "pref sync script version = " + syncPrefs.getString("PREF_APP_SCRIPT_VERSION", "") + " min v. = "+"1.3.0.1");

			/*
			 * launch the first activity depending on the app state:
			 * LoginActivity while not set up or when the sync script is too old,
			 * ActionActivity otherwise
			 */
            if (syncPrefs.getInt("PREF_APP_STATE", 0) == 0) {
                //LoginActivity
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else if (syncPrefs.getInt("PREF_APP_STATE", 0) == 1) {
                //LoginActivity
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else if (SyncUtils.compareVersions(syncPrefs.getString("PREF_APP_SCRIPT_VERSION", ""), "1.3.0.1")<0) {
                //LoginActivity (update required)
                Intent intent = new Intent (this, LoginActivity.class);
                // This extra tells LoginActivity that it was opened because the stored sync script
                // version is below the minimum.
                intent.putExtra("EXTRA_APPLICATION_UPDATE", true);
                startActivity(intent);
                finish();
            } else {
                // Prefs are refreshed only on the two paths that open ActionActivity; the
                // LoginActivity paths leave them as they are.
                updatePrefs();
                startActivity(new Intent(this, ActionActivity.class));
                finish();
            }
        }
    }

    /**
     * Updates the app version number and language prefs key-values
     * (called at startup before going directly to ActionActivity)
     */
    private void updatePrefs() {
        SharedPreferences.Editor editor = syncPrefs.edit();

        //App version
        try {
            // If the package lookup fails, the version key keeps its old value and the language
            // below is still written.
            editor.putString("PREF_APP_VERSION", getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //Language (FR, EN, NL & DE are allowed)
        String lang = Locale.getDefault().getLanguage();
        // Locale language codes are lowercase, so a device in "de" stores "DE", while "es" or any
        // other code stores "EN".
        if (lang.equals("en") || lang.equals("fr") || lang.equals("nl") || lang.equals("de"))
            editor.putString("PREF_LANGUAGE", lang.toUpperCase());
        else //fall back to English
            editor.putString("PREF_LANGUAGE", "EN");

        // Committed before this method returns, so ActionActivity reads the new values on start.
        editor.commit();
    }
}
