/*
 * Lets the user pick a cutoff date, defaulting to today, and deletes all actions before it. The
 * picker writes year, month and day back into fields; updateDateDisplay rebuilds the date string
 * from them, and that string is what the delete button passes on.
 */
package com.zalvezo.aidoo.UI;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.utils.MTUtils;

import java.util.Calendar;

public class ActionDeleteActivity extends ActionBarActivity {
	private int day;
	private int month;
	private int year;
	private String date="";
	private Button btnDate, btnCancel, btnDelete;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private final static int SELECT_DATE_DIALOG = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_delete);
		btnDate = (Button)this.findViewById(R.id.actDelBtnDate);
		btnDate.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDialog calls onCreateDialog only the first time and reuses that dialog
				// afterwards.
				showDialog(SELECT_DATE_DIALOG);
			}
		});
		btnCancel = (Button)this.findViewById(R.id.actDelBtnCancel);
		btnCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnDelete = (Button)this.findViewById(R.id.actDelBtnDelete);
		btnDelete.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the date string from the last updateDateDisplay, which is today's date
				// until the user picks another.
				ActionManager.deleteAllActionsBefore(ActionDeleteActivity.this, date);
				finish();
			}
		});
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
		getSupportActionBar().setTitle(R.string.deletePrestation);
	}

	protected void updateDateDisplay() {
		// Calendar months count from 0, hence the +1. SQLite's date() reads only zero-padded
		// dates: month 0 and day 5 give "01" and "05".
		date = year + "-" + MTUtils.pad(month + 1) + "-" + MTUtils.pad(day);
		btnDate.setText(date);
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = 
			new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			// The picker's parameters shadow the fields, hence the qualified names; monthOfYear is
			// zero-based like Calendar.MONTH.
			ActionDeleteActivity.this.year = year;
			ActionDeleteActivity.this.month = monthOfYear;
			ActionDeleteActivity.this.day = dayOfMonth;
			updateDateDisplay();
		}
	};	

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case SELECT_DATE_DIALOG:
			// The picker opens on the currently held date.
			dialog = new DatePickerDialog(this, R.style.AlertDialogTheme,
					dateSetListener,
					year, month, day);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button closes the screen the same way cancel does.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setTitle(R.string.deletePrestation);
		return super.onCreateOptionsMenu(menu);
	}
}
