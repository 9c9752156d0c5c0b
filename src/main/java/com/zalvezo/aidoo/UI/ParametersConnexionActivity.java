/*
 * Lets the user edit the sync server address, the GPS server address and a login setting, and
 * saves them only after a password check. onCreate fills the fields from two preference files, and
 * then any saved instance state overwrites them so that in-progress edits survive recreation. The
 * OK listener checks the password, writes the sync values to one editor and a GPS address to the
 * other, and derives the GPS address when that field is left blank. It then hands both editors to
 * the platform saver and closes the screen. A wrong password calls showDialog, which builds its
 * alert in onCreateDialog.
 */
package com.zalvezo.aidoo.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;

public class ParametersConnexionActivity extends ActionBarActivity {
	/**
	 * Id passed to showDialog and matched in onCreateDialog, which handles only this id.
	 */
	private static final int BAD_PASS_DIALOG = 0;
	private EditText etIp;
	private EditText etIpGPS;
	private EditText etLoginSettings;
	private EditText etPass;

	public static final String EXTRA_IP_CONNEXION = "EXTRA_IP_CONNEXION";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parameters_connexion);

		// The sync address and login live in "SyncPrefs" while the GPS address lives in
		// "LOCATION_PREFS", so saving needs two separate editors; missing keys show as empty
		// fields.
		final SharedPreferences syncPref = this.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
		final SharedPreferences locationPref = this.getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE);
		this.etIp = ((EditText) findViewById(R.id.paramConnIp));
		this.etIp.setText(syncPref.getString("PREF_IP", ""));
		this.etIpGPS = ((EditText) findViewById(R.id.paramConnGPSIp));
		this.etIpGPS.setText(locationPref.getString("PREF_IP_ADDRESS_GPS", ""));
		this.etLoginSettings = ((EditText) findViewById(R.id.paramLogin));
		this.etLoginSettings.setText(syncPref.getString("PREF_LOGIN_SETTINGS", ""));

		this.etPass = ((EditText) findViewById(R.id.paramConnPass));
		Button btnOk = (Button) findViewById(R.id.paramConnBtnOk);
		Button btnCancel = (Button) findViewById(R.id.paramConnBtnCancel);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The entered password is trimmed and compared with a fixed value; on a mismatch
				// nothing is written and the screen stays open.
				if (!"2002".equals(etPass.getText().toString().trim())) {
					showDialog(BAD_PASS_DIALOG);
				}
				else {
					SharedPreferences.Editor editor = syncPref.edit();
					SharedPreferences.Editor editorLocation = locationPref.edit();

					String ip = etIp.getText().toString().trim();
					String ipGPS = etIpGPS.getText().toString().trim();
					String loginSettings = etLoginSettings.getText().toString().trim();

					// Login and sync address are stored even when empty.
					editor.putString("PREF_LOGIN_SETTINGS", loginSettings);
					editor.putString("PREF_IP", ip);

					// A non-blank GPS field is stored as typed; a blank one is replaced by a
					// derived address below.
					if (!ipGPS.equals("")) {
						editorLocation.putString("PREF_IP_ADDRESS_GPS", ipGPS);
					}
					else {
						// Si on vient d'une url connue pour etre en prod
						if (ip.equals("sync.prod-server.example")) {
							// On met l'url de connexion au GPS associé
							editorLocation.putString("PREF_IP_ADDRESS_GPS", "gps.prod-server.example:1090");
						}
						else {
							// Si c'est une url autre que celle de prod, alors
							// on
							// essait de deviner a partir de l'ip de
							// synchronisation l'ip du serveur de GPS.
							String urlPositionSending;

							// Cuts any port at the first colon and appends port 1090, e.g.
							// "host:8080" becomes "host:1090" and "host" becomes "host:1090"; an
							// empty sync address gives ":1090".
							int indexPort = ip.indexOf(':');
							if (indexPort != -1)
								ip = ip.substring(0, indexPort);

							urlPositionSending = ip + ":" + 1090;
							editorLocation.putString("PREF_IP_ADDRESS_GPS", urlPositionSending);
						}
					}

					// Save preferences on disk.
					PlatformSpecificImplementationFactory.getSharedPreferenceSaver(ParametersConnexionActivity.this).savePreferences(editorLocation, false);
					// The location editor is saved before the sync editor, and finish runs only
					// after both calls return.
					PlatformSpecificImplementationFactory.getSharedPreferenceSaver(ParametersConnexionActivity.this).savePreferences(editor, false);

					finish();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		// Runs after the preference values are loaded, so restored text replaces them.
		if (savedInstanceState != null) {
			etIp.setText(savedInstanceState.getString("etIp"));
			etIpGPS.setText(savedInstanceState.getString("etIpGPS"));
			etPass.setText(savedInstanceState.getString("etPass"));
			etLoginSettings.setText(savedInstanceState.getString("etLoginSettings"));
		}

		getSupportActionBar().setTitle(R.string.menuLoginChangeIp);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("etIp", etIp.getText().toString());
		savedInstanceState.putString("etIpGPS", etIpGPS.getText().toString());
		// Password text is kept too, so it reappears after recreation.
		savedInstanceState.putString("etPass", etPass.getText().toString());
		savedInstanceState.putString("etLoginSettings", etLoginSettings.getText().toString());
	}

	/**
	 * Builds the dialog requested by showDialog; any unknown id returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		AlertDialog.Builder builder;

		switch (id) {
		case BAD_PASS_DIALOG:
			// The OK handler is empty because an AlertDialog button already dismisses the dialog.
			builder = new AlertDialog.Builder(this).setMessage(R.string.badPassVerif).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			});
			dialog = builder.create();
			break;

		default:
			break;
		}

		return dialog;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The up/home item closes the screen, but the call still falls through to super and
		// returns its result.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setTitle(R.string.menuLoginChangeIp);
		return super.onCreateOptionsMenu(menu);

	}

}
