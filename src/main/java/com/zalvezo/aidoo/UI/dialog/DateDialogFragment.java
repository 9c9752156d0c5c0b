/*
 * Shows a date picker seeded from a Calendar passed to newInstance, optionally limited to dates
 * from today on, and reports the picked date at midnight to a listener. The initial date and the
 * minimum flag are read back from the arguments bundle in onCreateDialog, so a recreated dialog
 * keeps them. The listener is static and shared by every instance, so it must be set before the
 * user picks a date.
 */
package com.zalvezo.aidoo.UI.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.zalvezo.aidoo.R;

import java.util.Calendar;

public class DateDialogFragment extends DialogFragment {

	/**
	 * State is held in static fields shared by every instance. The latest newInstance call wins,
	 * and the date and minimum flag are also stored in the arguments bundle for restoring later.
	 */
	static Context sContext;
	static Calendar sDate;
	static DateDialogFragmentListener sListener;
	static boolean todayMinimum;
	
	static DatePickerDialog dialogDate;
	
	public static DateDialogFragment newInstance(Context context, Calendar date) {
		// Same as the three-argument form with no minimum date.
		return DateDialogFragment.newInstance(context, date, false);
	}
	
	public static DateDialogFragment newInstance(Context context, Calendar date, boolean todayMinimumBoolean) {
		
		DateDialogFragment dialog = new DateDialogFragment();
		sContext = context.getApplicationContext();
		sDate = Calendar.getInstance();
		sDate = date;
		todayMinimum = todayMinimumBoolean;
		
		Bundle args = new Bundle();
		// Calendar is Serializable, so the date can travel in the arguments across recreation.
		args.putSerializable("date", date);
		args.putBoolean("todayMinimum", todayMinimumBoolean);
		dialog.setArguments(args);

		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle args = getArguments();
		Calendar date = (Calendar) args.getSerializable("date");
		boolean minimum = args.getBoolean("todayMinimum");

		dialogDate = new DatePickerDialog(
			getActivity(), R.style.AlertDialogTheme, dateSetListener, date.get(Calendar.YEAR),
			date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		
		
		if (minimum) {
			// The minimum is one second before now, so today itself stays selectable.
			dialogDate.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		}
		
		return dialogDate;
	}

	@Override
	public void onDestroyView() {
		// Clears the shared static only when it still holds this fragment's dialog, so a newer
		// instance's dialog is left alone.
		if (dialogDate == getDialog()) {
			dialogDate = null;
		}
		super.onDestroyView();
	}
	
	public void setDateDialogFragmentListener(DateDialogFragmentListener listener) {
		sListener = listener;
	}
	  
	public interface DateDialogFragmentListener {
		public void dateDialogFragmentDateSet(Calendar date);
	}
	
	private android.app.DatePickerDialog.OnDateSetListener dateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			Calendar newDate = Calendar.getInstance();
			// The month is zero-based as DatePicker delivers it; the time fields below are set to
			// midnight.
			newDate.set(year, monthOfYear, dayOfMonth);
			newDate.set(Calendar.HOUR_OF_DAY, 0);
			newDate.set(Calendar.MINUTE, 0);
			newDate.set(Calendar.SECOND, 0);
			// Reads the static listener, so the listener set most recently by any instance
			// receives the date.
			sListener.dateDialogFragmentDateSet(newDate);
		};
	};
	
}
