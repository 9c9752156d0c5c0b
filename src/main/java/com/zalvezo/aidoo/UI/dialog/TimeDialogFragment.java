package com.zalvezo.aidoo.UI.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import com.zalvezo.aidoo.R;

import java.util.Calendar;

/**
 * Show a timer picker to set date
 * 
 */
public class TimeDialogFragment extends DialogFragment {

	/**
	 * Shared across instances. newInstance and the listener setter must run before the dialog is
	 * shown.
	 */
	static TimeDialogFragmentListener sListener;
	static Context sContext;
	static Calendar sDate;

	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Starts from a copy of sDate, and only hour and minute are replaced. The date,
			// seconds and milliseconds are those of sDate.
			Calendar newDate = (Calendar) sDate.clone();
			newDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
			newDate.set(Calendar.MINUTE, minute);
			sListener.timeDialogFragmentDateSet(newDate);
		}
	};

	// Listener for specified datetime
	public interface TimeDialogFragmentListener {
		public void timeDialogFragmentDateSet(Calendar date);
	}

	/**
	 * Create a new structure for the dialog fragment
	 * 
	 * @param context
	 *            the context
	 * @param date
	 *            initial date
	 * @return the datetime picker from the input
	 */
	public static TimeDialogFragment newInstance(Context context,
			Calendar date) {
		TimeDialogFragment dialog = new TimeDialogFragment();

		sContext = context.getApplicationContext();

		sDate = Calendar.getInstance();
		// Holds the caller's Calendar itself; only its hour and minute are read.
		sDate = date;
		Bundle args = new Bundle();
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The final true selects the 24-hour view.
		return new TimePickerDialog(getActivity(), R.style.AlertDialogTheme,
				timeSetListener, sDate.get(Calendar.HOUR_OF_DAY),
				sDate.get(Calendar.MINUTE), true);
	}

	public void setTimeDialogFragmentListener(TimeDialogFragmentListener listener) {
		sListener = listener;
	}
}
