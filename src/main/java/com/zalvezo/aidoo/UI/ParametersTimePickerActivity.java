/*
 * Shows and edits the work start time, kept in "ConfigPrefs" as an "HH:mm" string that defaults to
 * "07:00". onCreate reads the stored value into currentStartTime and the button label. Tapping the
 * button parses that string into a Calendar and opens a TimeDialogFragment. When a time is picked,
 * StartTimeDialogListener formats it back, commits it through the editor created in onCreate and
 * refreshes the button.
 */
package com.zalvezo.aidoo.UI;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.TimeDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ParametersTimePickerActivity extends ActionBarActivity {
	/**
	 * Obtained once in onCreate and reused for every commit.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * 24-hour pattern used both to parse the stored string for the dialog and to format the picked
	 * time.
	 */
	private SimpleDateFormat tsTime = new SimpleDateFormat("HH:mm");
	private Button btnTime;
	/**
	 * Last value shown on the button; empty until onCreate reads the preferences.
	 */
	private String currentStartTime = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parameters_timepicker);

		SharedPreferences configPrefs = this.getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
		editor = configPrefs.edit();

		btnTime = (Button) findViewById(R.id.paramTimePickBtnTime);

		btnTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar date = tsTime.getCalendar();
				try {
					// Only hour and minute are read, e.g. "07:00" opens the picker at 07:00; text
					// that fails to parse opens it at the current time instead.
					date.setTime(tsTime.parse(currentStartTime));
				}
				catch (ParseException e) {
					e.printStackTrace();
					date = Calendar.getInstance();
				}

				TimeDialogFragment timeDialog = TimeDialogFragment.newInstance(ParametersTimePickerActivity.this, date);
				// A new listener is attached each time the dialog opens.
				timeDialog.setTimeDialogFragmentListener(new StartTimeDialogListener());
				timeDialog.show(getSupportFragmentManager(), "timePicker");
			}

		});

		// Initialise les valeurs des boutons de temps de début travail à partir
		// des préférences.
		currentStartTime = configPrefs.getString("CONFIG_HOUR_OF_START_FOR_POSTENCODING", "07:00");
		// Shows the stored string as is, e.g. "07:00" when nothing has been saved yet.
		btnTime.setText(currentStartTime);

		getSupportActionBar().setTitle(R.string.workStartTime);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setTitle(R.string.workStartTime);
		// Shows the up arrow that onOptionsItemSelected handles as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Listener pour la sélection des heures de travail.
	 */
	private class StartTimeDialogListener implements TimeDialogFragment.TimeDialogFragmentListener {
		@Override
		public void timeDialogFragmentDateSet(Calendar date) {
			Date d = date.getTime();

			// A pick of 14:05 becomes "14:05", which is the same form the click listener parses
			// next time.
			currentStartTime = tsTime.format(d);

			editor.putString("CONFIG_HOUR_OF_START_FOR_POSTENCODING", currentStartTime);
			// commit writes synchronously, so the new value is stored before the button text
			// changes.
			editor.commit();

			btnTime.setText(currentStartTime);
		}
	}
}
