/*
 * Shows the settings screen stored in the ConfigPrefs file. It removes preference categories that
 * do not apply to the current mode or configuration. A listener, registered in onResume and
 * removed in onPause, passes tracking frequency and accuracy changes to ConfigManager. It also
 * updates the GPS status message in AidooPrefs and resets the day notification. After every
 * change, and once in onCreate, refreshSummary rewrites the two duration summaries.
 */
package com.zalvezo.aidoo.UI;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.tutorial.TutorialViewPagerActivity;
import com.zalvezo.aidoo.business.ActionTypeManager;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.AidooNotification;

import java.util.HashMap;
import java.util.Map;

public class ParametersActivity extends PreferenceActivity {

    /**
     * Runs for every key change. Only the frequency, notification and accuracy keys trigger side
     * effects, while refreshSummary runs in every case.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	    // The day notification counts as on when the key is unset. A day state of 0 means the day
	    // has not started, so no notification is shown.
	    boolean notificationActivePref = sharedPreferences.getBoolean("CONFIG_ENABLE_DAY_NOTIFICATION", true);
	    SharedPreferences aidooPrefs = getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
	    int dayState = AvailabilitiesManager.getDayState(getApplicationContext());
	    if (key.equals("CONFIG_TRACKING_FREQUENCY")) {
		// The value is stored as a string and defaults to "120". Text that is not a number would
		// throw NumberFormatException.
		int frequency = Integer.parseInt(sharedPreferences.getString(key, "120"));
		ConfigManager.updateTrackingFrequencyForStandaloneMode(getApplicationContext(), frequency);

		SharedPreferences.Editor editor = aidooPrefs.edit();

		// With continuous tracking on, the status message becomes "no fix" and the accuracy option
		// is enabled. Otherwise position collection is stopped and the message reports tracking as
		// inactive.
		if (ConfigManager.isContinuousTrackingEnabled(getApplicationContext(), false)) {
		    editor.putString("PREF_GPS_LAST_MSG", getString(R.string.gpsStateNoFix));
		    findPreference("CONFIG_TRACKING_MIN_ACCURACY").setEnabled(true);
		} else {
		    if (!ConfigManager.isTrackingEnabled(getApplicationContext(), false)) {
			findPreference("CONFIG_TRACKING_MIN_ACCURACY").setEnabled(false);
		    }
		    editor.putString("PREF_GPS_LAST_MSG", getString(R.string.gpsStateNotActivateTracking));
		    AidooLocalisationManager.endGettingPositions(getApplicationContext(), false);
		}

		editor.commit();

		// If notifications are active we should reset them
		if (notificationActivePref && dayState != 0) {
		    // Disabling and then re-enabling rebuilds an active notification so it picks up the
		    // new frequency.
		    AidooNotification.forceDisableDayNotification(getApplicationContext());
		    AidooNotification.forceEnableDayNotification(getApplicationContext());
		}

	    }
	    // This is a separate if rather than an else-if. The keys are distinct, so at most one of
	    // the two branches matches a given change.
	    if (key.equals("CONFIG_ENABLE_DAY_NOTIFICATION")) {
		if (notificationActivePref) {
		    if (dayState != 0) {
			AidooNotification.forceEnableDayNotification(getApplicationContext());
		    }
		} else {
		    AidooNotification.forceDisableDayNotification(getApplicationContext());
		}
	    } else if (key.equals("CONFIG_TRACKING_MIN_ACCURACY")) {
		int minAccuracy = Integer.parseInt(sharedPreferences.getString(key, "250"));
		ConfigManager.updateTrackingAccuracyForStandaloneMode(getApplicationContext(), minAccuracy);
	    }
	    refreshSummary();
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Must come before addPreferencesFromResource, so that the inflated preferences read and write
	// ConfigPrefs instead of the default file.
	getPreferenceManager().setSharedPreferencesName("ConfigPrefs");
	getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
	addPreferencesFromResource(R.xml.preferences);

	PreferenceScreen prefScreen = getPreferenceScreen();

	Preference prefTuto = prefScreen.findPreference("PREF_SHOW_TUTORIAL");
	prefTuto.setIntent(new Intent(this, TutorialViewPagerActivity.class));

	// In standalone mode, the job-status, job-type and delete entries are wired to their screens.
	// Otherwise the change and GPS tracking categories are removed entirely.
	if (AidooConstants.isInStandaloneMode(this)) {
	    Preference prefJobStatus = prefScreen.findPreference("CONFIG_JOBSTATUS");
	    prefJobStatus.setIntent(new Intent(this, JobStatusActivity.class));

	    Preference prefJobType = prefScreen.findPreference("CONFIG_JOBTYPE");
	    prefJobType.setIntent(new Intent(this, JobTypeActivity.class));

	    Preference prefDeletePrestation = prefScreen.findPreference("CONFIG_DELETE_PRESTATION");
	    prefDeletePrestation.setIntent(new Intent(this, ActionDeleteActivity.class));

	    // Disable tracking minimum accuracy option when there's no tracking
	    if (ConfigManager.isTrackingEnabled(this.getApplicationContext(), false)) {
		findPreference("CONFIG_TRACKING_MIN_ACCURACY").setEnabled(true);
	    } else {
		findPreference("CONFIG_TRACKING_MIN_ACCURACY").setEnabled(false);
	    }

	    // Disable frequency option if active day
	    if (AvailabilitiesManager.getDayState(this.getApplicationContext()) != 0) {
		findPreference("CONFIG_TRACKING_FREQUENCY").setEnabled(false);
		findPreference("CONFIG_TRACKING_FREQUENCY").setSummary(R.string.dayStartedTrackingNotification);
	    }
	} else {
	    // Each category is emptied and then detached from the screen. This pattern repeats for the
	    // post-encoding and presence categories below.
	    PreferenceGroup catPrest = (PreferenceGroup) prefScreen.findPreference("CONFIG_CATEGORY_PREST_CHANGE");
	    catPrest.removeAll();
	    prefScreen.removePreference(catPrest);

	    PreferenceGroup catTracking = (PreferenceGroup) prefScreen.findPreference("CONFIG_CATEGORY_GPS_TRACKING");
	    catTracking.removeAll();
	    prefScreen.removePreference(catTracking);
	}

	if (!ConfigManager.isPostEncodingEnabled(getApplicationContext())) {
	    PreferenceGroup catPostE = (PreferenceGroup) prefScreen.findPreference("CONFIG_CATEGORY_POST_ENCODING");
	    catPostE.removeAll();
	    prefScreen.removePreference(catPostE);
	} else {
	    Preference serverHourPickPref = prefScreen.findPreference("CONFIG_HOUR_OF_START_FOR_POSTENCODING");
	    serverHourPickPref.setIntent(new Intent(this, ParametersTimePickerActivity.class));
	}

	if (!ActionTypeManager.isThereAnATLinePresence(getApplicationContext())) {

	    PreferenceGroup pregGroup = (PreferenceGroup) prefScreen.findPreference("CONFIG_CATEGORY_PRESENCE");
	    pregGroup.removeAll();
	    prefScreen.removePreference(pregGroup);
	}

	refreshSummary();

    }

    /**
     * Builds a map from stored value to label using two parallel resource arrays, then shows the
     * label for the value saved in ConfigPrefs, defaulting to "0". For example, if the saved value
     * equals values[i], the summary becomes entries[i]. A value with no match gives a null
     * summary. The labels array must be at least as long as the values array, or the loop throws.
     */
    private void refreshSummary() {
	Preference minJobDuration = findPreference("CONFIG_FILTER_NB_MINUTE_HIDE_ACTION");

	Map<String, String> entryMapping = new HashMap<String, String>();
	String[] entriesDuration = getResources().getStringArray(R.array.nbMinHideAction);
	String[] entryValuesDuration = getResources().getStringArray(R.array.nbMinHideActionValues);

	for (int i = 0; i < entryValuesDuration.length; i++) {
	    entryMapping.put(entryValuesDuration[i], entriesDuration[i]);
	}

	String summary = entryMapping.get(getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE).getString(
		"CONFIG_FILTER_NB_MINUTE_HIDE_ACTION", "0"));

	minJobDuration.setSummary(summary);

	Preference minTravelDuration = findPreference("CONFIG_FILTER_NB_MINUTE_HIDE_TRAVEL");

	new HashMap<String, String>();
	entriesDuration = getResources().getStringArray(R.array.nbMinHideTravel);
	entryValuesDuration = getResources().getStringArray(R.array.nbMinHideTravelValues);

	for (int i = 0; i < entryValuesDuration.length; i++) {
	    entryMapping.put(entryValuesDuration[i], entriesDuration[i]);
	}

	summary = entryMapping.get(getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE).getString(
		"CONFIG_FILTER_NB_MINUTE_HIDE_TRAVEL", "0"));

	minTravelDuration.setSummary(summary);

    }

    @Override
    protected void onResume() {
	super.onResume();
	// The listener is active only while the screen is in the foreground. onPause removes it, so
	// changes saved while paused trigger nothing here.
	getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    protected void onPause() {
	super.onPause();
	getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case android.R.id.home:
	    // The home button closes the screen, and the event is still passed to super.
	    finish();
	}
	return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// getActionBar exists only from Honeycomb on and may return null, so both are checked before
	// setting the title.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getActionBar() != null) {
	    getActionBar().setTitle(R.string.configuration);
	}
	return super.onCreateOptionsMenu(menu);
    }

}
