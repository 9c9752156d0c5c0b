/*
 * Shows a dialog with the last sync result and GPS status, lets the user start a full
 * synchronization, and allows logout only when the sync and day state permit it. While the
 * fragment is resumed, an inner broadcast receiver listens for sync progress actions and updates
 * the event label, the progress bar and the logout hint. The event name and counters are saved in
 * the instance-state bundle, so a recreated dialog shows the same progress. Logout stops
 * notifications, positioning and the sync service on the UI thread and shows a progress dialog
 * that cannot be cancelled. It then runs this fragment as a Runnable on a worker thread that wipes
 * local data, and the worker signals a handler that opens the login screen.
 */
package com.zalvezo.aidoo.UI.dialog;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.LoginActivity;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.AidooNotification;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;
import com.zalvezo.aidoo.utils.SynchroManager;
import com.zalvezo.location.db.MTGpsDbAdapter;
import com.zalvezo.sync.MTProvider;
import com.zalvezo.sync.SyncUtils;

public class AidooSyncStatusDialogFragment extends DialogFragment implements Runnable {

	/**
	 * "SyncFeedPrefs" supplies the last sync date, the last server response and the sync state for
	 * display; "AidooPrefs" below supplies the GPS status strings.
	 */
	private SharedPreferences sharedPrefsFeed;
	private SharedPreferences sharedPrefs;

	private SynchroStatusReceiver synchroStatusReceiver;

	private TextView tvContentSync;
	private TextView tvEventNameSync;
	private TextView tvContentGPS;
	private TextView tvContentErrorSync;
	private TextView tvLogoutError;
	private Button btnPosi;
	private Button btnLogout;
	private Button btnNega;
	private ImageView imageTitle;

	/**
	 * The event name and the two counters are written by the receiver and persisted in
	 * onSaveInstanceState; errorMessage is set only by a failed SYNC_STATUS broadcast.
	 */
	private String eventName = "";
	private String errorMessage = "";
	private int nbEvent = 0;
	private int nbDoneEvent = 0;
	
	/**
	 * Created by showDialog just before the logout worker starts, and dismissed by the handler
	 * once the worker finishes.
	 */
	private ProgressDialog progressDialog;
	/** The application's context, for the logout worker, which can outlive this fragment's activity. */
	private Context appContext;

	/**
	 * Its max tracks nbEvent and its progress tracks nbDoneEvent.
	 */
	private ProgressBar bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Aidoo_Dialog);
		sharedPrefsFeed = getActivity().getSharedPreferences("SyncFeedPrefs", Context.MODE_PRIVATE);
		sharedPrefs = getActivity().getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);

		// Restored here, before onCreateView reads these fields; on a first creation they keep
		// their defaults of "", 0 and 0.
		if (savedInstanceState != null) {
			eventName = savedInstanceState.getString("eventName");
			nbEvent = savedInstanceState.getInt("nbEvent");
			nbDoneEvent = savedInstanceState.getInt("nbDoneEvent");
			Log.i("SYNCHRO_DEBUG", "Instance state is OK");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume and unregistered in onPause, so the dialog's views are
		// updated only while visible; the pairing matters because unregistering a receiver that
		// isn't registered throws.
		final IntentFilter syncIntentFilter = new IntentFilter("SYNC_PROGRESSION_EVENT_NAME");
		syncIntentFilter.addAction("SYNC_STATUS");
		syncIntentFilter.addAction("SYNC_PROGRESSION_NB_RECORDS");
		syncIntentFilter.addAction("SYNC_PROGRESSION_NB_DONE_EVENT");
		syncIntentFilter.addAction("SYNC_PROGRESSION_NB_EVENT");
		syncIntentFilter.addAction("SYNC_PROGRESSION_UNHANDLEDEXCEPTION");
		synchroStatusReceiver = new SynchroStatusReceiver();
		getActivity().registerReceiver(synchroStatusReceiver, syncIntentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(synchroStatusReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sync_status_dialog, container, false);
		imageTitle = (ImageView) v.findViewById(R.id.dialSyncImageViewTitle);
		tvContentSync = (TextView) v.findViewById(R.id.dialSyncTvContent);
		tvContentErrorSync = (TextView) v.findViewById(R.id.dialSyncErrorTvContent);
		tvLogoutError = (TextView) v.findViewById(R.id.dialSyncLogoutErrorTvContent);

		tvEventNameSync = (TextView) v.findViewById(R.id.dialSyncEventNameTvContent);
		// Shows the restored event name right away instead of waiting for the next broadcast.
		tvEventNameSync.setText(eventName);

		tvContentGPS = (TextView) v.findViewById(R.id.dialGPSTvContent);

		bar = (ProgressBar) v.findViewById(R.id.dialSyncProgressBar);
		// Restores the saved progress; for example, nbEvent 5 and nbDoneEvent 2 show the bar two
		// fifths full.
		bar.setMax(nbEvent);
		bar.setProgress(nbDoneEvent);

		btnPosi = (Button) v.findViewById(R.id.dialSyncBtnPositive);
		// The "synchronizing" hint is shown and logout is disabled even when launchFullSynchro
		// does nothing because a sync is already running.
		btnPosi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnLogout.setEnabled(false);
				tvLogoutError.setVisibility(View.VISIBLE);
				tvLogoutError.setTextColor(Color.RED);
				tvLogoutError.setText(getActivity().getString(R.string.synchronizing));
				launchFullSynchro();

			}
		});

		btnLogout = (Button) v.findViewById(R.id.dialSyncBtnLogout);
		// Repeats the checks of updateUILogout, because the state may have changed since the view
		// was built; logout() runs only when no sync is running, the day state is 0 and no records
		// are waiting to be synchronized.
		btnLogout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SynchroManager.isSynchroServiceRunning(getActivity())) {
					btnLogout.setEnabled(false);
					tvLogoutError.setVisibility(View.VISIBLE);
					tvLogoutError.setTextColor(Color.RED);
					tvLogoutError.setText(getActivity().getString(R.string.synchronizing));
				} else {
					if (AvailabilitiesManager.getDayState(getActivity()) != 0) {
						btnLogout.setEnabled(false);
						tvLogoutError.setVisibility(View.VISIBLE);
						tvLogoutError.setTextColor(Color.RED);
						tvLogoutError.setText(getActivity().getString(R.string.dayNotStopped));
					} else {
						if (!SyncUtils.isThereRecordsNotSynchronizedYet(getActivity())) {
							btnLogout.setEnabled(true);
							btnLogout.setVisibility(View.VISIBLE);
							tvLogoutError.setVisibility(View.VISIBLE);
							tvLogoutError.setTextColor(Color.GREEN);
							logout();
						} else {
							btnLogout.setEnabled(false);
							tvLogoutError.setVisibility(View.VISIBLE);
							tvLogoutError.setTextColor(Color.RED);
							tvLogoutError.setText(getActivity().getString(R.string.dataNotSynchronizedYet));
						}
					}
				}
			}
		});

		btnNega = (Button) v.findViewById(R.id.dialSyncBtnNegative);
		btnNega.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doNegative();
			}
		});

		// the logout button is only shown when enabled in the config
		if (ConfigManager.isLogoutEnabled(getActivity())) {
			// Sets the initial enabled state and hint text of the logout button.
			updateUILogout();
		} else {
			btnLogout.setVisibility(View.GONE);
		}

		return (v);
	}
	
	/**
	 * Notifications, positioning and the sync service are stopped before the worker thread clears
	 * the tables. progressDialog and appContext are both assigned before thread.start(), so the
	 * worker and the handler see them set.
	 */
	private void logout() {				
		AidooNotification.disableDayNotification(getActivity());
		AidooNotification.disableSyncNotification(getActivity());
		
		
		AidooLocalisationManager.endGettingPositions(getActivity(), false);
		SynchroManager.stopSynchroService(getActivity());

		
		showDialog();
		appContext = getActivity().getApplicationContext();
		Thread thread = new Thread(this);
		thread.start();    
	}
	
	private void showDialog(){
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Log out…");  
		// Not cancelable, so the user cannot dismiss it while the worker is clearing data.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	private void startLoginActivity(){
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// CLEAR_TOP removes the activities above an existing LoginActivity in this task, and the
		// host activity is then finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();		
	}



	/**
	 * Does nothing while the sync service runs. Otherwise it shows the title-bar spinner, starts a
	 * full sync, and sends stored positions only when continuous tracking is on (given whether an
	 * action is running) and the app isn't in standalone mode. It then reloads configs into
	 * preferences.
	 */
	private void launchFullSynchro() {
		if (!SynchroManager.isSynchroServiceRunning(getActivity())) {
			getActivity().setProgressBarIndeterminateVisibility(Boolean.TRUE);
			SynchroManager.makeSynchroFull(getActivity());
			// send positions:
			if (ConfigManager.isContinuousTrackingEnabled(getActivity(),
					ActionManager.isAnActionRunning(getActivity()))
					&& !AidooConstants.isInStandaloneMode(getActivity())) {
				AidooLocalisationManager.sendAllPositionsToServer(getActivity(), false);
			}
            ConfigManager.loadConfigsToPreferences(getActivity());
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		int ico = 0;

		// A sync state of 0 (also the default when the key is absent) or 2 gives the normal icon;
		// any other value gives the problem icon.
		if (sharedPrefsFeed.getInt("PREF_SYNCFEED_SYNC_STATE", 0) == 0) {
			ico = R.drawable.ic_action_sync;
		} else if (sharedPrefsFeed.getInt("PREF_SYNCFEED_SYNC_STATE", 0) == 2) {
			ico = R.drawable.ic_action_sync;
		} else {
			ico = R.drawable.ic_action_sync_prob;
		}

		imageTitle.setImageResource(ico);

		tvContentSync.setText(updateTextLastSync());

		// Each of the three GPS values falls back to an empty string when the key is missing; the
		// leading newline separates this block from the text above it.
		String textGps = "\n" + String.format(
			getString(R.string.gpsStatusMsg),
			sharedPrefs.getString("PREF_GPS_LAST_MSG", ""), 
			sharedPrefs.getString("PREF_GPS_LAST_SENT_POSITION_DATE", ""), 
			sharedPrefs.getString("PREF_GPS_LAST_RECEIVED_DATE", ""));

		tvContentGPS.setText(textGps);
	}

	/**
	 * Returns the formatted last-sync text. As a side effect it shows the red contact message
	 * whenever the stored response isn't exactly "OK", including the empty default before any
	 * sync.
	 */
	private String updateTextLastSync() {

		String lastSyncDate = sharedPrefsFeed.getString("SYNCFEED_LAST_SYNC_DATE", "");
		String lastServResp = sharedPrefsFeed.getString("SYNCFEED_LAST_SERV_RESP", "");

		String text = String.format(getString(R.string.syncStatus), lastSyncDate, lastServResp);

		if (!lastServResp.equals("OK")) {
			tvContentErrorSync.setVisibility(View.VISIBLE);
			tvContentErrorSync.setText(getString(R.string.syncContact));
			tvContentErrorSync.setTextColor((getResources().getColor(R.color.textRed)));
		} else {
			tvContentErrorSync.setVisibility(View.GONE);
		}

		return text;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("eventName", eventName);
		outState.putInt("nbEvent", nbEvent);
		outState.putInt("nbDoneEvent", nbDoneEvent);
	}

	private void doNegative() {
		dismiss();
	}

	private void updateUILogout() {
		// Checks run in priority order: a running sync, then a nonzero day state, then
		// unsynchronized records. Only when all three pass is logout enabled with the logoutOK
		// hint. It is called when the view is built and after each successful SYNC_STATUS.
		if (SynchroManager.isSynchroServiceRunning(getActivity())) {
			btnLogout.setEnabled(false);
			tvLogoutError.setVisibility(View.VISIBLE);
			tvLogoutError.setTextColor(Color.RED);
			tvLogoutError.setText(getActivity().getString(R.string.synchronizing));
		} else {
			if (AvailabilitiesManager.getDayState(getActivity()) != 0) {
				btnLogout.setEnabled(false);
				tvLogoutError.setVisibility(View.VISIBLE);
				tvLogoutError.setTextColor(Color.RED);
				tvLogoutError.setText(getActivity().getString(R.string.dayNotStopped));
			} else {
				if (!SyncUtils.isThereRecordsNotSynchronizedYet(getActivity())) {
					btnLogout.setEnabled(true);
					btnLogout.setVisibility(View.VISIBLE);
					tvLogoutError.setVisibility(View.VISIBLE);
					tvLogoutError.setTextColor(Color.GREEN);
					tvLogoutError.setText(getActivity().getString(R.string.logoutOK));
				} else {
					btnLogout.setEnabled(false);
					tvLogoutError.setVisibility(View.VISIBLE);
					tvLogoutError.setTextColor(Color.RED);
					tvLogoutError.setText(getActivity().getString(R.string.dataNotSynchronizedYet));
				}
			}
		}
	}

	/**
	 * Non-static inner class, so it writes directly into the fragment's fields and views; a new
	 * instance is made on each resume.
	 */
	public class SynchroStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each SYNC_STATUS first refreshes the last-sync text from preferences. A status of 1
			// takes the success path and 2 the error path; a missing extra reads as 0 and changes
			// nothing else.
			if (intent.getAction().equals("SYNC_STATUS")) {

				tvContentSync.setText(updateTextLastSync());

				String st = intent.getStringExtra("EXTRA_SYNC_DURATION");

				if (intent.getIntExtra("EXTRA_SYNC_STATUS", 0) == 1) {
					tvEventNameSync.setText("Sync OK " + st);

					// Advances the bar one step past the last reported done count; for example, a
					// done count of 4 out of 5 fills the bar.
					bar.setProgress(nbDoneEvent + 1);

					if (ConfigManager.isLogoutEnabled(getActivity())) {
						updateUILogout();
					}

				} else if (intent.getIntExtra("EXTRA_SYNC_STATUS", 0) == 2) {

					// Disables logout with previousSyncError; only a later successful status,
					// through updateUILogout, can enable it again.
					errorMessage = intent.getStringExtra("SYNCFEED_LAST_SERV_RESP");
					tvEventNameSync.setText(eventName + " / " + errorMessage + " " + st);
					tvEventNameSync.setTextColor(Color.RED);

					if (ConfigManager.isLogoutEnabled(getActivity())) {
						btnLogout.setEnabled(false);
						tvLogoutError.setText(getActivity().getString(R.string.previousSyncError));
						tvLogoutError.setTextColor(Color.RED);
					}
				}
			} else if (intent.getAction().equals("SYNC_PROGRESSION_EVENT_NAME")) {

				eventName = intent.getExtras().getString("EXTRA_SYNC_PROGRESSION_EVENT_NAME");
				// Uses the counts from the latest NB_DONE_EVENT and NB_EVENT broadcasts; for
				// example, an event "X" with 2 done out of 5 shows "X (2/5)".
				tvEventNameSync.setText(eventName + " (" + nbDoneEvent + "/" + nbEvent + ")");
				tvEventNameSync.setTextColor(Color.GREEN);

			} else if (intent.getAction().equals("SYNC_PROGRESSION_NB_EVENT")) {

				nbEvent = intent.getExtras().getInt("EXTRA_SYNC_PROGRESSION_NB_EVENT");
				bar.setMax(nbEvent);
			} else if (intent.getAction().equals("SYNC_PROGRESSION_NB_RECORDS")) {

				int nbRec = intent.getExtras().getInt("EXTRA_SYNC_PROGRESSION_NB_RECORDS");

			} else if (intent.getAction().equals("SYNC_PROGRESSION_NB_DONE_EVENT")) {

				nbDoneEvent = intent.getExtras().getInt("EXTRA_SYNC_PROGRESSION_NB_DONE_EVENT");
				bar.setProgress(nbDoneEvent);
			} else if (intent.getAction().equals("SYNC_PROGRESSION_UNHANDLEDEXCEPTION")) {

				 // The extra key is read as it is spelled, and the text is wrapped in an Exception
				 // so that Crashlytics records it as a non-fatal report.
				 final String unhandledException = intent.getExtras().getString(
					 "EXTRA_SYNC_UNHANDLEDEXECPTION");
				 Crashlytics.logException(new Exception(unhandledException));

			} else {
				Log.i("SYNCHRO_DEBUG",
					"Unknown bcast received intent = " + intent.getAction());
			}
		}
	}

	@Override
	public void run() {
		// Clear the local database tables
		ContentProviderClient providerClient = appContext.getContentResolver()
			.acquireContentProviderClient(MTAidoo.Actions.CONTENT_URI);
		MTProvider mtProvider = (MTProvider) providerClient
			.getLocalContentProvider();
		mtProvider.deleteTables();
		// Clear the GPS tables
		MTGpsDbAdapter gpsDbAdapter = new MTGpsDbAdapter(appContext);
		gpsDbAdapter.deleteAllTableContents();
		
		mtProvider.cleanPrefs();
		
		SharedPreferences locationPrefs = appContext.getSharedPreferences("LOCATION_PREFS",
			Context.MODE_PRIVATE);
		SharedPreferences.Editor locationPrefsEditor = locationPrefs.edit();
		
		// keep the GPS server address across the reset
		String urlGps = locationPrefs.getString("PREF_IP_ADDRESS_GPS", "");
		// Clears and commits through a separate editor. The editor created earlier then writes
		// back only the GPS address, leaving that address as the only key it adds.
		appContext.getSharedPreferences("LOCATION_PREFS",
			Context.MODE_PRIVATE).edit().clear().commit();
		
		locationPrefsEditor.putString("PREF_IP_ADDRESS_GPS", urlGps);
		
		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(appContext)
			.savePreferences(locationPrefsEditor, false);
		
		
		SharedPreferences syncPrefs = appContext.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor syncPrefsEditor = syncPrefs.edit();
		
		// Blanks the stored login and password; PREF_LOGIN_SETTINGS is written back with its own
		// value, so it is unchanged. Other SyncPrefs keys are not touched.
		syncPrefsEditor.putString("PREF_LOGIN", "");
		syncPrefsEditor.putString("PREF_PASSWORD", "");
		String parameter = syncPrefs.getString("PREF_LOGIN_SETTINGS", "");
		syncPrefsEditor.putString("PREF_LOGIN_SETTINGS", parameter);
		
		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(appContext)
			.savePreferences(syncPrefsEditor, false); 
		
		SyncUtils.reinitializeApp(appContext);
		mtProvider.initializePrefs();
		// Released only after the last provider call, initializePrefs.
		providerClient.release();
    	// Hands completion over to the handler, which works with the UI off this worker thread.
    	handler.sendEmptyMessage(0);
	}
	
	/**
	 * Created with no looper argument, so it uses the looper of the thread that constructs the
	 * fragment.
	 */
	final Handler handler = new Handler() {
        @Override 
        public void handleMessage(Message msg) {  
            // progressDialog is always set here, because showDialog() runs before the worker
            // thread starts. If the activity was recreated meanwhile, its windows are gone and the
            // login screen replaces the whole task.
            if (!isAdded()) {
                appContext.startActivity(new Intent(appContext, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                return;
            }
            // Dismisses the progress dialog before starting the login screen, which also finishes
            // the host activity.
            progressDialog.dismiss();
            startLoginActivity();
        }
    };  
	
}
