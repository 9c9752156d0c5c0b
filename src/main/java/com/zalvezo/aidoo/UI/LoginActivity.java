/*
 * Login screen that stores the entered credentials in the SyncPrefs preferences, starts a full
 * synchronisation through SynchroManager and follows its progress through broadcasts. Each resume
 * starts two background tasks: one compares the server clock with the device clock, and the other
 * fetches the user list for the account id held in PREF_LOGIN_SETTINGS to fill a spinner that
 * replaces the login field. SynchroLoginReceiver updates the progress dialog. On a final status it
 * either opens ActionActivity through goToList or shows the error dialog. The PREF_APP_STATE
 * preference ties these paths together: onCreate resets the database when it is unset, and
 * onResume reacts to states 1 and 2 left by a sync that ended while the screen was away. A
 * standalone button skips the server, loads template data and opens ActionActivity directly.
 */
package com.zalvezo.aidoo.UI;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.ActionBarActivity;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooDBStandaloneTemplate;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;
import com.zalvezo.aidoo.utils.SynchroManager;
import com.zalvezo.sync.MTProvider;
import com.zalvezo.sync.SyncUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ActionBarActivity {

	static final int BAD_LOGIN_DIALOG = 0;
	static final int CONNECTION_PROB_DIALOG = 1;
	static final int STANDALONE_DIALOG = 2;
	static final int BAD_LOGIN_DIALOG_EMAIL = 3;
	static final int INCORRECT_HOUR_DIALOG = 5;
	/**
	 * Largest accepted gap between server and device clocks, in milliseconds: 15 * 60 * 1000 =
	 * 900000. Because the check uses >=, a gap of exactly 900000 already triggers the warning.
	 */
	private static final long MAX_TIME_DIFFERENCE_WITH_SERVER = 15 * 60 * 1000;

	private SharedPreferences syncPrefs;
	private SharedPreferences.Editor editorSync;
	private SharedPreferences locationPrefs;
	private SharedPreferences.Editor editorLoc;
	public static final int CHANGE_IP_ACTIVITY = 0;
	private Bundle extras;
	public static final String EXTRA_APPLICATION_UPDATE = "EXTRA_APPLICATION_UPDATE";
	public static final String EXTRA_RESET_APPLICATION = "EXTRA_RESET_APPLICATION";

	private SynchroLoginReceiver synchroLoginReceiver;

	private ProgressDialog bar;

	/**
	 * Text shown in the connection error dialog. It is filled from a sync broadcast or from
	 * PREF_APP_SYNC_ERROR_MESSAGE and kept across recreation through onSaveInstanceState.
	 */
	private String errorMessage = "unknown";

	/**
	 * Progress of the running sync as last broadcast, saved with the instance state so that a
	 * recreated progress dialog gets the same maximum.
	 */
	private String eventName = "";
	private int nbDoneEvent = 0;
	private int nbEvent = 0;

	/**
	 * Written by CheckServerVersusDeviceDateTime on its background thread.
	 */
	private String deviceTime = "";
	private String serverTime = "";

	private Spinner spLogin;

	private EditText etLogin, etPassword;

	private TextView tvMobileId;

	private LinearLayout persoEdition;

	private Button btnStandalone, btnOk;

	private ImageButton imgButLogin;

	/**
	 * Account id read from PREF_LOGIN_SETTINGS. When it is non-empty, the spinner replaces the
	 * login field and the id is sent as cid in the user-list request.
	 */
	private String loginSettings = "";

	/**
	 * Spinner labels, where index i matches key i in listLogin; checkLoginAndStartSynchro relies
	 * on this to map the selected position back to a user object. The array starts with one empty
	 * entry and is emptied by reinitLoginUI.
	 */
	private String login[] = { "" };
	private Map<Integer, JSONObject> listLogin = new ArrayMap<Integer, JSONObject>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		Log.i("AIDOO", "LoginActivity::onCreate()");

		syncPrefs = getSharedPreferences("SyncPrefs", MODE_PRIVATE);
		editorSync = syncPrefs.edit();

		locationPrefs = getSharedPreferences("LOCATION_PREFS", MODE_PRIVATE);
		editorLoc = locationPrefs.edit();

		extras = getIntent().getExtras();
		spLogin = (Spinner) findViewById(R.id.logSpinnerLogin);
		etLogin = (EditText) findViewById(R.id.logEditLogin);
		// Prefilled with the credentials committed by the last checkLoginAndStartSynchro call.
		etLogin.setText(syncPrefs.getString("PREF_LOGIN", ""));
		etPassword = (EditText) findViewById(R.id.logEditPass);
		etPassword.setText(syncPrefs.getString("PREF_PASSWORD", ""));

		imgButLogin = (ImageButton) findViewById(R.id.logImgButLogin);
		imgButLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the current list and shows the waiting icon before the new request, so
				// stale entries can't be picked while it runs.
				reinitLoginUI();
				new GetLoginFromAccountId().execute((Void) null);
			}
		});
		persoEdition = (LinearLayout) findViewById(R.id.personalEdition);

		tvMobileId = (TextView) findViewById(R.id.tvLoginInt);

		// Runs only after every view it touches has been looked up above; calling it earlier would
		// dereference null views.
		updateUi();

		btnOk = (Button) findViewById(R.id.logBtnOk);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLoginAndStartSynchro();
			}
		});

		String version = "";
		try {
			// Appends the version name in parentheses to the action bar title; on lookup failure
			// the title stays plain.
			version = " ("
					+ getPackageManager().getPackageInfo(
							getApplicationInfo().packageName, 0).versionName
					+ ")";
		} catch (PackageManager.NameNotFoundException e1) {
			// the title is shown without version
		}
		getSupportActionBar().setTitle(getString(R.string.app_name) + version);

		btnStandalone = (Button) findViewById(R.id.logBtnStandalone);
		btnStandalone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(STANDALONE_DIALOG);
			}
		});
		TextView tv = (TextView) findViewById(R.id.logRegisterTv);
		tv.setAutoLinkMask(Linkify.WEB_URLS);

		// Typed text and sync progress from a previous instance override the stored preferences.
		if (savedInstanceState != null) {
			etLogin.setText(savedInstanceState.getString("etLogin"));
			etPassword.setText(savedInstanceState.getString("etPassword"));
			eventName = savedInstanceState.getString("eventName");
			nbEvent = savedInstanceState.getInt("nbEvent");
			nbDoneEvent = savedInstanceState.getInt("nbDoneEvent");
			errorMessage = savedInstanceState.getString("errorMessage");
		}

		// Built after the restore so that setMax uses the restored nbEvent.
		initProgressBar();

		// check whether this activity should be started for performing an app
		// update OR the database should be reset, and if not, launch sync.
		if (savedInstanceState == null) {
			// On an app update, stored hosts are first moved to their current values and a sync is
			// started without waiting for the OK button.
			if (extras != null
					&& extras.getBoolean(LoginActivity.EXTRA_APPLICATION_UPDATE)) {
				Log.i("AIDOO", "EXTRA_APPLICATION_UPDATE is true");
				// on update, move the sync host and the IP address of the
				// location module to their current values.
				if (syncPrefs.getString("PREF_IP", "").equals(
						"prod.appvendor.example")) {
					editorSync.putString("PREF_IP",
							"sync.appvendor.example");
					PlatformSpecificImplementationFactory.getSharedPreferenceSaver(
							LoginActivity.this).savePreferences(editorSync,
							false);
					editorLoc.putString(
							"PREF_IP_ADDRESS_GPS",
							"gps.appvendor.example:1090");
					PlatformSpecificImplementationFactory.getSharedPreferenceSaver(
							LoginActivity.this).savePreferences(editorLoc,
							false);
				} else if (syncPrefs.getString("PREF_IP", "").equals(
						"sync.appvendor.example")
						&& !locationPrefs.getString(
								"PREF_IP_ADDRESS_GPS", "")
								.equals("gps.appvendor.example:1090")) {
					editorLoc.putString(
							"PREF_IP_ADDRESS_GPS",
							"gps.appvendor.example:1090");
					PlatformSpecificImplementationFactory.getSharedPreferenceSaver(
							LoginActivity.this).savePreferences(editorLoc,
							false);
				}
				// Not committed here; the commit inside checkLoginAndStartSynchro writes it
				// together with the credentials.
				editorSync.putInt("PREF_APP_STATE", 3);
				checkLoginAndStartSynchro();
			} else {
				// -1 is returned only when PREF_APP_STATE was never stored. In that case the
				// provider tables are dropped and the preferences are reset before any sync.
				if (syncPrefs.getInt("PREF_APP_STATE", -1) == -1) {
					// tries to delete all tables and recreate them
					ContentProviderClient providerClient = getContentResolver()
							.acquireContentProviderClient(
									MTAidoo.Actions.CONTENT_URI);
					MTProvider mtProvider = (MTProvider) providerClient
							.getLocalContentProvider();
					mtProvider.deleteTables();
					// reset some pref keys (flags)
					mtProvider.cleanPrefs();
					SyncUtils.reinitializeApp(getApplicationContext());
					mtProvider.initializePrefs();
					// Released only after the provider calls, since mtProvider is reached through
					// this client.
					providerClient.release();
				}
			}
		}
	}

	/**
	 * Chooses between the free-text login and the user spinner based on PREF_LOGIN_SETTINGS. The
	 * spinner is rebound to the current login array on every call, so this must run again whenever
	 * login is replaced.
	 */
	private void updateUi() {
		loginSettings = syncPrefs.getString("PREF_LOGIN_SETTINGS",
				"");
		if (!loginSettings.equals("")) {
			etLogin.setVisibility(View.GONE);

			spLogin.setVisibility(View.VISIBLE);
			imgButLogin.setVisibility(View.VISIBLE);

			spLogin.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, login));

			tvMobileId.setVisibility(View.GONE);
			persoEdition.setVisibility(View.GONE);

		} else {
			etLogin.setVisibility(View.VISIBLE);
			tvMobileId.setVisibility(View.VISIBLE);

			spLogin.setVisibility(View.GONE);
			imgButLogin.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the progress dialog once; later calls do nothing while bar is set. It can't be
	 * cancelled, so it stays up until goToList or the error path dismisses it.
	 */
	private void initProgressBar() {
		if (bar == null) {
			bar = new ProgressDialog(this);
			bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			bar.setCancelable(false);
			if (extras != null
					&& extras.getBoolean(LoginActivity.EXTRA_APPLICATION_UPDATE)) {
				bar.setMessage(getText(R.string.loading_app_update));
			} else {
				bar.setMessage(getText(R.string.loading));
			}
			bar.setMax(nbEvent);
			bar.dismiss();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps typed credentials and sync progress across recreation; onCreate reads the same
		// keys back.
		super.onSaveInstanceState(outState);
		outState.putString("etLogin", etLogin.getText().toString());
		outState.putString("etPassword", etPassword.getText().toString());
		outState.putString("eventName", eventName);
		outState.putString("errorMessage", errorMessage);
		outState.putInt("nbEvent", nbEvent);
		outState.putInt("nbDoneEvent", nbDoneEvent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume. Broadcasts sent while paused are not received,
		// so onResume rereads PREF_APP_STATE to catch a sync that ended meanwhile.
		unregisterReceiver(synchroLoginReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("AIDOO", "loginactivity :: onResume()");
		boolean isSynchroServiceRunning = SynchroManager
				.isSynchroServiceRunning(getApplicationContext());
		Log.i("AIDOO", "loginactivity :: isSynchroServiceRunning()"
				+ isSynchroServiceRunning);
		// Reopens the progress dialog when a sync is still running, for example after a rotation
		// recreated the activity.
		if (isSynchroServiceRunning) {
			bar.show();
		}

		// enlève la notification
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification with id 1.
		nm.cancel(1);

		// Covers the five actions that SynchroLoginReceiver handles; any other action only reaches
		// its logging branch.
		IntentFilter filter = new IntentFilter(
				"SYNC_PROGRESSION_EVENT_NAME");
		filter.addAction("SYNC_STATUS");
		filter.addAction("SYNC_PROGRESSION_NB_RECORDS");
		filter.addAction("SYNC_PROGRESSION_NB_DONE_EVENT");
		filter.addAction("SYNC_PROGRESSION_NB_EVENT");
		synchroLoginReceiver = new SynchroLoginReceiver();
		registerReceiver(synchroLoginReceiver, filter);

		// State 2 leads straight to the next screen. State 1 shows the stored error once, because
		// closeProgressBarAndDisplayErrorDialog clears that preference.
		if (syncPrefs.getInt("PREF_APP_STATE", 0) == 2) {
			goToList();
		} else if (syncPrefs.getInt("PREF_APP_STATE", 0) == 1) {
			errorMessage = syncPrefs.getString(
					"PREF_APP_SYNC_ERROR_MESSAGE", "");
			if (!errorMessage.equals("")) {
				closeProgressBarAndDisplayErrorDialog();
			}
		}

		updateUi();
		// The task runs on every resume, so the clock warning can reappear each time the screen
		// returns.
		new CheckServerVersusDeviceDateTime().execute((Void) null);

		reinitLoginUI();
		new GetLoginFromAccountId().execute((Void) null);
	}

	/**
	 * Drops the loaded users and empties the spinner; GetLoginFromAccountId refills both in
	 * onPostExecute.
	 */
	private void reinitLoginUI() {
		listLogin = new ArrayMap<Integer, JSONObject>();
		login = new String[0];
		this.imgButLogin.setImageDrawable(getResources().getDrawable(
					R.drawable.waiting));
		updateUi();
	}

	public void loginAvailable() {
		this.imgButLogin.setImageDrawable(getResources().getDrawable(
				R.drawable.availlable));
	}

	public void loginNotAvailable() {
		this.imgButLogin.setImageDrawable(getResources().getDrawable(
				R.drawable.not_availlable));
	}

	/**
	 * Back is consumed, so the user can't leave the login screen with it.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case BAD_LOGIN_DIALOG:
			AlertDialog.Builder badLoginPas = new AlertDialog.Builder(this)
					.setMessage(R.string.synchroErrorIdentificationError)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			dialog = badLoginPas.create();
			break;
		case BAD_LOGIN_DIALOG_EMAIL:
			AlertDialog.Builder badLoginPasEmail = new AlertDialog.Builder(this)
					.setMessage(R.string.synchroErrorIdentificationErrorEmail)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			dialog = badLoginPasEmail.create();
			break;
		case CONNECTION_PROB_DIALOG:
			AlertDialog.Builder connProb = new AlertDialog.Builder(this)
					.setMessage("2131230778 : "
							+ errorMessage)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			dialog = connProb.create();
			break;
		// Offers the system date settings on OK; cancel only closes the dialog.
		case INCORRECT_HOUR_DIALOG:
			AlertDialog.Builder dialog2 = new AlertDialog.Builder(this)
					.setMessage(getText(R.string.incorrectHour))
					.setPositiveButton(getText(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent dateIntent = new Intent(
											android.provider.Settings.ACTION_DATE_SETTINGS);
									LoginActivity.this
											.startActivity(dateIntent);
								}
							})
					.setNegativeButton(getText(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			dialog = dialog2.create();
			break;
		case STANDALONE_DIALOG:
			AlertDialog.Builder standalone = new AlertDialog.Builder(this)
					.setMessage(R.string.confirmPersonal)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// add preference pointing to standalone
									// mode...
									SharedPreferences prefs = getSharedPreferences(
											"AidooPrefs",
											Context.MODE_PRIVATE);
									SharedPreferences.Editor prefsEditor = prefs
											.edit();
									prefsEditor.putBoolean(
											"STANDALONE_MODE",
											true);
									prefsEditor.commit();
									// Insert User

									editorSync.putString(
											"PREF_USERID", "1");
									editorSync.commit();
									// Insert preloaded datas
									MTAidooDBStandaloneTemplate MTAidooDBStandaloneTemplate = new MTAidooDBStandaloneTemplate(
											getApplicationContext());
									MTAidooDBStandaloneTemplate
											.insertStandardDatas();
									setLocationsPrefs();
									startActivity(new Intent(
											LoginActivity.this,
											ActionActivity.class));
									// Finishing removes the login screen from the back stack once
									// ActionActivity is started.
									LoginActivity.this.finish();
								}
							})
					.setNegativeButton(getText(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			dialog = standalone.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Fills the location preferences before leaving the login screen. A blank location host gets
	 * the default host, or an empty host and PREF_SEND_MODE 3 in standalone mode. A non-blank one
	 * is replaced only while the sync host is still the old one. The account and user ids are then
	 * copied in, with "-1" when absent.
	 */
	protected void setLocationsPrefs() {
		if (locationPrefs.getString("PREF_IP_ADDRESS_GPS",
				"").trim().equals("")) {
			Log.i("DEBUGGG", "initialize location prefs !");
			String urlPositionSending = "gps.appvendor.example:1090";
			// check whether standalone mode or not; if standalone mode, then
			// choose NOT send
			// locations !
			if (AidooConstants.isInStandaloneMode(getApplicationContext())) {
				urlPositionSending = "";
				editorLoc.putInt(
						"PREF_SEND_MODE",
						3);
			}
			editorLoc.putString("PREF_IP_ADDRESS_GPS",
					urlPositionSending);
		} else if (syncPrefs.getString("PREF_IP", "").equals(
				"prod.appvendor.example")) {
			editorLoc.putString("PREF_IP_ADDRESS_GPS",
					"gps.appvendor.example:1090");
			PlatformSpecificImplementationFactory.getSharedPreferenceSaver(
					LoginActivity.this).savePreferences(editorLoc, false);
		}
		// Runs in every branch, so PREF_CID and PREF_UAID always follow the current SyncPrefs
		// values.
		editorLoc.putString("PREF_CID",
				syncPrefs.getString("PREF_ACCOUNTID", "-1"));
		editorLoc.putString("PREF_UAID",
				syncPrefs.getString("PREF_USERID", "-1"));
		PlatformSpecificImplementationFactory.getSharedPreferenceSaver(
				LoginActivity.this).savePreferences(editorLoc, false);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case CONNECTION_PROB_DIALOG:
			AlertDialog errDial = ((AlertDialog) dialog);
			errDial.setMessage(getString(R.string.synchroError) + " : "
					+ errorMessage);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false for any item other than changeIp without passing it to super.
		boolean processed = false;
		switch (item.getItemId()) {

		case R.id.changeIp:
			startActivity(new Intent(this, ParametersConnexionActivity.class));
			processed = true;
			break;
		default:
			break;
		}
		return processed;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void checkLoginAndStartSynchro() {
		Log.i("AIDOO", "checkLoginAndStartSynchro");

		String login = etLogin.getText().toString().trim();
		if (!loginSettings.equals("")) {
			// Example: position 2 with three loaded users gives
			// listLogin.get(2).getString("mtuid"). A missing mtuid leaves login empty, which then
			// fails the empty check below.
			if (spLogin.getSelectedItemPosition() >= 0 && listLogin.size() > 0) {
				login = "";
				try {
					login = listLogin.get(spLogin.getSelectedItemPosition())
							.getString("mtuid");
				} catch (JSONException e) {

				}
			}
		}

		String password = etPassword.getText().toString().trim();

		// si le login et le mot de passe changent, il faut réinitialiser la
		// sync de ce périphérique...
		if (!login.equals(syncPrefs.getString("PREF_LOGIN", ""))
				&& !password.equals(syncPrefs.getString(
						"PREF_PASSWORD", ""))) {
			editorSync.putString("PREF_DEVID_APP", "");
			editorSync.putString("PREF_DEVID_MTSYNC", "");
		}
		editorSync.putString("PREF_LOGIN", login);
		editorSync.putString("PREF_PASSWORD", password);
		// Committed before the check below, which reads the values back from syncPrefs, so the
		// check sees the trimmed values just entered.
		editorSync.commit();

		if (!syncPrefs.getString("PREF_LOGIN", "").equals("")
				&& !syncPrefs.getString("PREF_PASSWORD", "")
						.equals("")) {
			// Where SUPPORTS_FROYO holds, a login shaped like an email address is refused with its
			// own dialog and no sync starts.
			if (AidooConstants.SUPPORTS_FROYO) {
				if (Patterns.EMAIL_ADDRESS.matcher(login)
						.matches()) {
					showDialog(BAD_LOGIN_DIALOG_EMAIL);
				} else {
					// start the synchro service
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					SynchroManager.makeSynchroFull(getApplicationContext());
					Log.i("AIDOO", "service Started!");
					bar.show();
				}
			}
			else {

				// start the synchro service
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				SynchroManager.makeSynchroFull(getApplicationContext());
				Log.i("AIDOO", "service Started!");
				bar.show();
			}

		} else {
			showDialog(BAD_LOGIN_DIALOG);
		}
	}

	/**
	 * Success path, shared by the sync broadcast and onResume: dismiss the progress, fill the
	 * location preferences, release the screen-on flag, vibrate, then replace this activity with
	 * ActionActivity.
	 */
	private void goToList() {
		if (bar.isShowing()) {
			bar.dismiss();
		}
		setLocationsPrefs();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// 0 ms delay, then three 200 ms pulses, each followed by a 100 ms pause.
		long[] pattern = { 0, // Start immediately
				200, 100, 200, 100, 200, 100

		};
		// The '-1' here means to vibrate once, as '-1' is out of bounds in the
		// pattern array
		v.vibrate(pattern, -1);
		startActivity(new Intent(this, ActionActivity.class));
		finish();
	}


	private void closeProgressBarAndDisplayErrorDialog() {
		// Clears the stored message first so that later resumes in state 1 find it empty and don't
		// show the dialog again.
		editorSync.putString("PREF_APP_SYNC_ERROR_MESSAGE", "");
		// need to commit to avoid displaying error message on each resume...
		editorSync.commit();
		bar.dismiss();
		initProgressBar();
		Log.i("SYNCHRO_DEBUG", "LoginActivity :: error message rcvd = "
				+ errorMessage);
		showDialog(CONNECTION_PROB_DIALOG);
	}

	/**
	 * Fetches the server time and measures its distance from the device clock. Any failure returns
	 * early with deltaTime still 0, so onPostExecute shows nothing.
	 */
	private class CheckServerVersusDeviceDateTime extends
			AsyncTask<Void, Void, Void> {

		private long deltaTime = 0;

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(
					"http://" + syncPrefs.getString("PREF_IP", "www.tokenvendor.example") + "/mtug/actions/GetServerTime");
			int responseCode = 200;
			BufferedReader in = null;
			try {
				HttpResponse response = httpClient.execute(httpGet);
				in = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				responseCode = response.getStatusLine().getStatusCode();
				// Any status other than 200 ends the task with no comparison.
				if (responseCode == 200) {
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					in.close();
				} else {
					return null;
				}
				serverTime = sb.toString();
				Log.i("Aidoo", "serverTime" + serverTime);
				// compute device timestamp in GMT+1
				if (serverTime.length() != 19)
					return null;
				Date serverDate, deviceDate;
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The device clock is rendered in GMT+1 and reparsed with the SQL format, so both
				// times go through the same string form before MTServerDateTimeFromString.
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+1"));

				// sql format
				SimpleDateFormat sdf2 = MTUtils.SQL_SIMPLE_DATE_FORMAT;
				try {
					String generatedTimeStamp = sdf.format(new Date());
					deviceDate = sdf2.parse(generatedTimeStamp);
				} catch (ParseException e) {
					return null;

				}
				// get device time
				deviceTime = MTUtils.SQL_SIMPLE_DATE_FORMAT.format(deviceDate);
				// parse both dates with the same method before computing delta
				// time...
				serverDate = MTUtils
						.MTServerDateTimeFromString(serverTime, true);
				deviceDate = MTUtils.MTServerDateTimeFromString(deviceTime,
						false);
				long serverLong = serverDate.getTime();
				long deviceLong = deviceDate.getTime();
				// Absolute difference, so a device that is early or late is treated the same.
				// Example: a 16 minute gap gives 960000 ms, which is at least 900000 and shows the
				// warning.
				deltaTime = Math.abs(serverLong - deviceLong);

				Log.i("AIDOO",
						deviceDate.toGMTString() + " "
								+ serverDate.toGMTString());
			} catch (ClientProtocolException e) {
				return null;
			} catch (IOException e) {
				return null;

			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			// Runs on the UI thread, so the dialog fragment can be shown here.
			if (deltaTime >= MAX_TIME_DIFFERENCE_WITH_SERVER) {
				AidooStatusDialogFragment dialog = AidooStatusDialogFragment
						.newInstance(1, -1, "", -1, getString(R.string.incorrectHour), true,
								getString(R.string.ok), false, "", true,
								getString(R.string.cancel));
				dialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {
					@Override
					public void doAction(int typeDialog, int button) {
						// Only button 0 opens the date settings; any other button just closes the
						// dialog.
						if (button == 0) {
							Intent dateIntent = new Intent(
									android.provider.Settings.ACTION_DATE_SETTINGS);
							startActivity(dateIntent);
						}
					}
				});
				dialog.show(getSupportFragmentManager(), "time");
			}
		}

	}

	/**
	 * Downloads the users of account loginSettings into a local map off the UI thread. The map
	 * replaces listLogin only in onPostExecute, so the spinner and checkLoginAndStartSynchro read
	 * it on the UI thread alone.
	 */
	private class GetLoginFromAccountId extends AsyncTask<Void, Void, Void> {

		private final Map<Integer, JSONObject> loadedLogin = new ArrayMap<Integer, JSONObject>();

		@Override
		protected Void doInBackground(Void... params) {
			HttpGet httpGet = new HttpGet(
					"http://" + syncPrefs.getString("PREF_IP", "sync.appvendor.example") + "/mtug/actions/getUserList?cid="
					+ loginSettings);

			HttpParams httpParameters = new BasicHttpParams();
			// 30 second connect and read timeouts; a timeout raises an IOException and ends the
			// task with an empty map.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			BufferedReader in = null;
			try {
				HttpResponse response = httpClient.execute(httpGet);
				in = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				int responseCode = response.getStatusLine().getStatusCode();
				if (responseCode == 200) {
					while ((line = in.readLine()) != null) {
						try {
							// Each body line is parsed as a JSON array and entries are keyed by
							// their index. A second array line would overwrite keys from 0 upward,
							// and a line that isn't an array is logged and skipped.
							JSONArray tableauPersonnes = new JSONArray(line);
							for (int i = 0; i < tableauPersonnes.length(); i++) {
								JSONObject personne = tableauPersonnes
										.getJSONObject(i);
								loadedLogin.put(i, personne);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						sb.append(line);
					}
					in.close();
				} else {
					return null;
				}
			} catch (ClientProtocolException e) {
				return null;
			} catch (IOException e) {
				return null;
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			// An empty result still replaces the list, so a failed request leaves no users and
			// shows the unavailable icon.
			listLogin = loadedLogin;
			if (listLogin.size() > 0) {
				login = new String[listLogin.size()];

				for (int i = 0; i < listLogin.size(); i++) {
					JSONObject obj = listLogin.get(i);
					try {
						String firstname = obj.getString("firstname");
						// Example: firstname "Ab", lastname "Cd", mtuid "42" gives "Cd A. (42)". A
						// one-letter firstname is kept whole without the period and space.
						if (firstname.length() > 1)
							firstname = firstname.substring(0, 1) + ". ";
						login[i] = listLogin.get(i).getString("lastname") + " "
								+ firstname + "("
								+ listLogin.get(i).getString("mtuid") + ")";
					} catch (JSONException e) {
						e.printStackTrace();
						// Falls back to the bare mtuid, or "" when that is missing too, so every
						// spinner slot gets a label.
						login[i] = obj.optString("mtuid");
					}
				}
				loginAvailable();
			} else {
				loginNotAvailable();
			}
			// Rebinds the spinner to the new login array.
			updateUi();

		}

	}

	/**
	 * BroadCast receiver for synchronisation progression
	 */
	public class SynchroLoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// SYNC_STATUS carries the final outcome: 1 ends in goToList, 2 shows the server
			// response, and any other value shows "???".
			if (intent.getAction().equals("SYNC_STATUS")) {
				Log.i("SYNCHRO_DEBUG",
						"received sync status intent = "
								+ intent.getAction()
								+ " "
								+ intent.getIntExtra(
										"EXTRA_SYNC_STATUS", 0));
				if (intent.getIntExtra(
						"EXTRA_SYNC_STATUS", 0) == 1) {
					goToList();
				} else if (intent.getIntExtra(
						"EXTRA_SYNC_STATUS", 0) == 2) {
					// SYNCFEED_LAST_SERV_RESP may be absent; errorMessage is then null and shows
					// as "null" in the dialog text.
					errorMessage = intent.getStringExtra("SYNCFEED_LAST_SERV_RESP");
					closeProgressBarAndDisplayErrorDialog();
				} else {
					Log.i("AIDOO", "intent = " + intent.getExtras());
					errorMessage = "???";
					closeProgressBarAndDisplayErrorDialog();
				}
			} else if (intent.getAction().equals(
					"SYNC_PROGRESSION_EVENT_NAME")) {
				eventName = intent.getExtras().getString(
						"EXTRA_SYNC_PROGRESSION_EVENT_NAME");
				Log.i("SYNCHRO_DEBUG", "received sync status intent = "
						+ intent.getAction() + " / " + eventName);
				// Remembered in eventName so that record counts can be appended to it below.
				bar.setMessage(eventName);
			} else if (intent.getAction().equals(
					"SYNC_PROGRESSION_NB_EVENT")) {
				nbEvent = intent.getExtras().getInt(
						"EXTRA_SYNC_PROGRESSION_NB_EVENT");
				Log.i("SYNCHRO_DEBUG", "received sync status intent = "
						+ intent.getAction() + " / " + nbEvent);
				// Each new total resets the bar maximum; progress arrives separately through
				// SYNC_PROGRESSION_NB_DONE_EVENT.
				bar.setMax(nbEvent);
			} else if (intent.getAction().equals(
					"SYNC_PROGRESSION_NB_RECORDS")) {
				int nbOfRecords = intent.getExtras().getInt(
						"EXTRA_SYNC_PROGRESSION_NB_RECORDS");
				Log.i("SYNCHRO_DEBUG", "received sync status intent = "
						+ intent.getAction() + " / " + nbOfRecords);
				// Zero records leaves the current message unchanged; for example, 5 records on
				// event "X" shows "X (5)".
				if (nbOfRecords > 0) {
					bar.setMessage(eventName + " " + "(" + nbOfRecords + ")");
				}
			} else if (intent.getAction().equals(
					"SYNC_PROGRESSION_NB_DONE_EVENT")) {
				nbDoneEvent = intent.getExtras().getInt(
						"EXTRA_SYNC_PROGRESSION_NB_DONE_EVENT");
				Log.i("SYNCHRO_DEBUG", "received syncq status intent = "
						+ intent.getAction() + " / " + nbDoneEvent);
				// Progress counts finished events against the maximum set from
				// SYNC_PROGRESSION_NB_EVENT.
				bar.setProgress(nbDoneEvent);
			} else {
				Log.i("SYNCHRO_DEBUG",
						"Unknown bcast received intent = " + intent.getAction());
			}

		}
	}

}
