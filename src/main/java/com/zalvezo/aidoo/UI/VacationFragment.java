/*
 * Shows a form for entering an absence over a date range, limited to chosen weekdays and to the
 * morning, the afternoon or both, and saves one entry per matching day. Initial values come from
 * the fragment arguments, then from saved state if there is any. The begin and end dates are kept
 * as yyyy-MM-dd strings. Each change to a date, a weekday box or a half-day box goes through
 * updateButtons, which recounts the days, rebuilds the dayParts and daysChosen bitmasks and
 * redraws the labels. The type is picked in VacationTypeActivity and comes back through
 * onActivityResult. OK checks the day count and the type before createVacation writes the entries
 * and the host activity finishes.
 */
package com.zalvezo.aidoo.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.business.ActionTypeManager;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.business.LabelManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class VacationFragment extends Fragment {

	private EditText comment;

	private CheckBox cbMorning;
	private CheckBox cbAfternoon;
	private CheckBox cbMonday;
	private CheckBox cbTuesday;
	private CheckBox cbWednesday;
	private CheckBox cbThursday;
	private CheckBox cbFriday;
	private CheckBox cbSaturday;
	private CheckBox cbSunday;
	private TextView tvNbrDays;
	private TextView tvTime;
	private TextView tvType;
	private Button btnType;
	private Button btnCancel;
	private Button btnOk;

	/**
	 * Both dates are held as yyyy-MM-dd strings in dbDate's format, so the day loops can compare
	 * them with String.compareTo, because that text order matches date order.
	 */
	private String currentDateBegin;
	private String currentDateEnd;
	private String type;
	private int duration;
	private String startTime;
	private String stopTime;
	private String defaultStart;
	private Button btnDateBegin;
	private Button btnDateEnd;

	/**
	 * Day count from the last computeNbrDays run; it is -1 only before the first run, and
	 * updateButtons leaves tvNbrDays untouched while it is negative.
	 */
	private int nbrDays = -1;
	private int typeId = -1;

	/**
	 * Bitmask of half-days: 1 is morning and 2 is afternoon, so 3 means both; it is rebuilt from
	 * the checkboxes on each computeNbrDays call.
	 */
	private int dayParts = 0;
	/**
	 * Bitmask of weekdays: Monday 1, Tuesday 2, Wednesday 4, and so on up to Sunday 64; Monday to
	 * Friday gives 1+2+4+8+16 = 31, the value used when there are no arguments.
	 */
	private int daysChosen = 0;
	private String commentaire = "";
	/**
	 * Passed unchanged to every createOrUpdateVacation call made by createVacation.
	 */
	private long availabilityId = -1;
	/**
	 * -1 means no recurrence; a value above -1 makes createVacation delete that recurrence before
	 * writing new entries.
	 */
	private long recurrenceId = -1;

	/**
	 * dbDate formats the stored and persisted dates, while buttonDate is the dd/MM/yyyy form shown
	 * on the date buttons and read back in onSaveInstanceState.
	 */
	private SimpleDateFormat dbDate = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat buttonDate = new SimpleDateFormat("dd/MM/yyyy");
	private SimpleDateFormat time = new SimpleDateFormat("HH:mm");

	/**
	 * Packs the initial values under the EXTRA_ keys that onActivityCreated reads back.
	 */
	public static VacationFragment newInstance(long availabilityId, String begin, String end, int typeId, String commentaire, int dayParts, int daysChosen, long recurrenceId) {
		VacationFragment f = new VacationFragment();

		Bundle args = new Bundle();
		args.putLong("EXTRA_AVAILABILITY_ID", availabilityId);
		args.putInt("EXTRA_TYPE_ID", typeId);
		args.putString("EXTRA_BEGIN", begin);
		args.putString("EXTRA_END", end);
		args.putString("EXTRA_COMMENT", commentaire);
		args.putInt("EXTRA_DAY_PARTS", dayParts);
		args.putInt("EXTRA_DAYS_CHOSEN", daysChosen);
		args.putLong("EXTRA_RECURRENCE_ID", recurrenceId);

		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Only inflates the form and keeps references to its views; values and listeners are set
		// in onActivityCreated.
		View v = inflater.inflate(R.layout.fragment_vacation_request, container, false);

		btnDateBegin = (Button) v.findViewById(R.id.btnDateBegin);
		btnDateEnd = (Button) v.findViewById(R.id.btnDateEnd);
		btnType = (Button) v.findViewById(R.id.btnType);
		btnCancel = (Button) v.findViewById(R.id.btnCancel);
		btnOk = (Button) v.findViewById(R.id.btnOk);
		comment = (EditText) v.findViewById(R.id.comment);
		cbMorning = (CheckBox) v.findViewById(R.id.cbMorning);
		cbAfternoon = (CheckBox) v.findViewById(R.id.cbAfternoon);
		cbMonday = (CheckBox) v.findViewById(R.id.cbMonday);
		cbTuesday = (CheckBox) v.findViewById(R.id.cbTuesday);
		cbWednesday = (CheckBox) v.findViewById(R.id.cbWednesday);
		cbThursday = (CheckBox) v.findViewById(R.id.cbThursday);
		cbFriday = (CheckBox) v.findViewById(R.id.cbFriday);
		cbSaturday = (CheckBox) v.findViewById(R.id.cbSaturday);
		cbSunday = (CheckBox) v.findViewById(R.id.cbSunday);
		tvNbrDays = (TextView) v.findViewById(R.id.tvNbrDays);
		tvTime = (TextView) v.findViewById(R.id.tvTime);
		tvType = (TextView) v.findViewById(R.id.tvType);

		// Keeps the soft keyboard hidden when the screen opens, even though the comment field is
		// an EditText.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Read current fragment element
		currentDateBegin = (getArguments() != null) ? getArguments().getString("EXTRA_BEGIN") : "";
		currentDateEnd = (getArguments() != null) ? getArguments().getString("EXTRA_END") : "";
		typeId = (getArguments() != null) ? getArguments().getInt("EXTRA_TYPE_ID") : -1;
		// Without arguments, both half-days (3) and Monday to Friday (31) are preselected.
		dayParts = (getArguments() != null) ? getArguments().getInt("EXTRA_DAY_PARTS") : 3;
		daysChosen = (getArguments() != null) ? getArguments().getInt("EXTRA_DAYS_CHOSEN") : 31;
		commentaire = (getArguments() != null) ? getArguments().getString("EXTRA_COMMENT") : "";
		availabilityId = (getArguments() != null) ? getArguments().getLong("EXTRA_AVAILABILITY_ID") : -1;
		recurrenceId = (getArguments() != null) ? getArguments().getLong("EXTRA_RECURRENCE_ID") : -1;

		// After a recreation, the values written by onSaveInstanceState under its own keys replace
		// those taken from the arguments.
		if (savedInstanceState != null) {
			currentDateBegin = savedInstanceState.getString("begin");
			currentDateEnd = savedInstanceState.getString("end");
			typeId = savedInstanceState.getInt("typeId");
			dayParts = savedInstanceState.getInt("dayParts");
			daysChosen = savedInstanceState.getInt("daysChosen");
			commentaire = savedInstanceState.getString("commentaire");
			availabilityId = savedInstanceState.getLong("availabilityId");
			recurrenceId = savedInstanceState.getLong("recurrenceId");
		}
		// The label, default duration and default start are looked up only when a type is known;
		// otherwise type stays null and OK refuses to save.
		if (typeId != -1) {
			type = LabelManager.getIntituleFor(getActivity(), "ACTION_TYPE", "" + typeId);
			duration = ActionTypeManager.getDefaultDurationFor(getActivity(), typeId);
			defaultStart = ActionTypeManager.getDefaultStartFor(getActivity(), typeId);
		}
		// The checkboxes are set before their listeners are attached below, so these setChecked
		// calls don't run updateButtons while the dates may still be empty.
		initCheckbox();
		// An empty date falls back to today, so a new request starts as a one-day range.
		if (currentDateBegin.equals("")) {
			currentDateBegin = dbDate.format(new Date());
		}
		if (currentDateEnd.equals("")) {
			currentDateEnd = dbDate.format(new Date());
		}

		btnDateBegin.setOnClickListener(dateBeginClickListener);
		btnDateEnd.setOnClickListener(dateEndClickListener);
		btnType.setOnClickListener(typeClickListener);
		cbMonday.setOnCheckedChangeListener(onCheckedChangeListener);
		cbTuesday.setOnCheckedChangeListener(onCheckedChangeListener);
		cbWednesday.setOnCheckedChangeListener(onCheckedChangeListener);
		cbThursday.setOnCheckedChangeListener(onCheckedChangeListener);
		cbFriday.setOnCheckedChangeListener(onCheckedChangeListener);
		cbSaturday.setOnCheckedChangeListener(onCheckedChangeListener);
		cbSunday.setOnCheckedChangeListener(onCheckedChangeListener);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Vérification nombre de jours d'absence
				if (nbrDays <= 0) {
					// Zero matching days, for example a range with no checked weekday, blocks
					// saving with an info dialog.
					AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, getString(R.string.vacationDayNumberInsufficient), true, getString(R.string.ok), false, "", false, "");
					aidooDialog.show(getActivity().getSupportFragmentManager(), "vacationNumberOfDayInsufficient");
					return;
				}
				if (type == null || type.equals("")) {
					// A missing type turns its label red until the next updateButtons call resets
					// the color.
					AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, getString(R.string.vacationTypeNotSelected), true, getString(R.string.ok), false, "", false, "");
					tvType.setTextColor(getResources().getColor(R.color.textRed));
					aidooDialog.show(getActivity().getSupportFragmentManager(), "vacationTypeNotSelected");
					return;
				}
				// createVacation relies on startTime, stopTime, nbrDays and daysChosen as computed
				// by the last updateButtons call.
				createVacation();
				getActivity().finish();
			}
		});

		// Unchecking one half-day checks the other, so the user cannot clear both; the nested
		// setChecked fires the other box's listener, so updateButtons runs once for each change.
		cbMorning.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					cbAfternoon.setChecked(true);
				}
				updateButtons();
			}
		});
		cbAfternoon.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					cbMorning.setChecked(true);
				}
				updateButtons();
			}
		});

		// The comment text is set only here; later edits are read straight from the EditText when
		// saving.
		comment.setText(commentaire);
		updateButtons();
	}

	/**
	 * Maps dayParts bits 1 and 2 to morning and afternoon, and daysChosen bits 1 to 64 to Monday
	 * through Sunday; for example, daysChosen 31 checks Monday to Friday only.
	 */
	private void initCheckbox() {
		cbMorning.setChecked((dayParts & 1) == 1);
		cbAfternoon.setChecked((dayParts & 2) == 2);
		cbMonday.setChecked((daysChosen & 1) == 1);
		cbTuesday.setChecked((daysChosen & 2) == 2);
		cbWednesday.setChecked((daysChosen & 4) == 4);
		cbThursday.setChecked((daysChosen & 8) == 8);
		cbFriday.setChecked((daysChosen & 16) == 16);
		cbSaturday.setChecked((daysChosen & 32) == 32);
		cbSunday.setChecked((daysChosen & 64) == 64);
	}

	/** Class qui gère la saisie de la date de début de l'absence */
	private class DateBeginDialogListener implements DateDialogFragment.DateDialogFragmentListener {
		/**
		 * Stores the picked begin date; if it lies after the current end, the end is moved to the
		 * same day so the range does not run backwards. If the end cannot be parsed, the
		 * comparison is made against the current time.
		 */
		public void dateDialogFragmentDateSet(Calendar date) {
			// Récupération du résultat de la dialog
			Date d = date.getTime();
			currentDateBegin = dbDate.format(d);
			// Si date de début > date de fin, alors date de fin = date de deb
			Date dateEnd = new Date();
			try {
				dateEnd = dbDate.parse(currentDateEnd);
			} catch (ParseException ex) {
			}
			if (d.after(dateEnd)) {
				currentDateEnd = currentDateBegin;
			}

			Date dateTest = new Date();
			try {
				dateTest = dbDate.parse(currentDateEnd);
			} catch (ParseException ex) {
			}

			// Mise à jour des boutons de la page
			updateButtons();
		}
	}

	/** Class qui gère la saisie de la date de fin de l'absence */
	private class DateEndDialogListener implements DateDialogFragment.DateDialogFragmentListener {
		/**
		 * Mirror rule for the end: an end picked before the begin pulls the begin to the same day.
		 */
		public void dateDialogFragmentDateSet(Calendar date) {
			// Récupération du résulat de la dialog
			Date d = date.getTime();
			currentDateEnd = dbDate.format(d);
			// Si date de début > date de fin, alors date de deb = date de fin
			Date dateBegin = new Date();
			try {
				dateBegin = dbDate.parse(currentDateBegin);
			} catch (ParseException ex) {
			}
			if (d.before(dateBegin)) {
				currentDateBegin = currentDateEnd;
			}

			Date dateTest = new Date();
			try {
				dateTest = dbDate.parse(currentDateBegin);
			} catch (ParseException ex) {
			}

			// Mise à jour des boutons de la page
			updateButtons();
		}

	}

	private OnClickListener dateBeginClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the date picker at the current begin date, or at now if that date cannot be
			// parsed; the chosen date comes back through DateBeginDialogListener.
			Calendar date = dbDate.getCalendar();
			try {
				date.setTime(dbDate.parse(currentDateBegin));
			} catch (ParseException e) {
				e.printStackTrace();
				date = Calendar.getInstance();
			}
			DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(), date, true);
			dateDialog.setDateDialogFragmentListener(new DateBeginDialogListener());
			dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
		}
	};

	private OnClickListener dateEndClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same as for the begin date, but the result is handled by DateEndDialogListener.
			Calendar date = dbDate.getCalendar();
			try {
				date.setTime(dbDate.parse(currentDateEnd));
			} catch (ParseException e) {
				e.printStackTrace();
				date = Calendar.getInstance();
			}
			DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(), date, true);
			dateDialog.setDateDialogFragmentListener(new DateEndDialogListener());
			dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
		}
	};
	/**
	 * Shared by the seven weekday boxes, so any change recounts the days and redraws the form.
	 */
	private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			updateButtons();
		}
	};

	private OnClickListener typeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Request code 1 is the one onActivityResult matches to read the chosen type.
			Intent callVacationActivity = new Intent(getActivity(), VacationTypeActivity.class);

			startActivityForResult(callVacationActivity, 1);

		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// The dates are read back from the button labels and converted from dd/MM/yyyy to the
			// yyyy-MM-dd form that onActivityCreated expects; if either label fails to parse, both
			// dates are saved as today and the other values are kept.
			outState.putString("begin", dbDate.format(buttonDate.parse(btnDateBegin.getText().toString())));
			outState.putString("end", dbDate.format(buttonDate.parse(btnDateEnd.getText().toString())));
			outState.putInt("typeId", typeId);
			outState.putInt("dayParts", dayParts);
			outState.putInt("daysChosen", daysChosen);
			// The live EditText text is saved, so a typed comment survives recreation.
			outState.putString("commentaire", comment.getText().toString());
			outState.putLong("availabilityId", availabilityId);
			outState.putLong("recurrenceId", recurrenceId);
		} catch (ParseException e) {
			outState.putString("begin", dbDate.format(new Date()));
			outState.putString("end", dbDate.format(new Date()));
			outState.putInt("typeId", typeId);
			outState.putInt("dayParts", dayParts);
			outState.putInt("daysChosen", daysChosen);
			outState.putString("commentaire", comment.getText().toString());
			outState.putLong("availabilityId", availabilityId);
			outState.putLong("recurrenceId", recurrenceId);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK reply to request 1 is handled; a cancelled type picker leaves the
		// current type unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:

			switch (requestCode) {
			case 1:
				// Falls back to -1 if the extra is missing.
				typeId = data.getIntExtra("EXTRA_VACATION_TYPE", -1);
				type = LabelManager.getIntituleFor(getActivity(), "ACTION_TYPE", "" + typeId);
				duration = ActionTypeManager.getDefaultDurationFor(getActivity(), typeId);
				defaultStart = ActionTypeManager.getDefaultStartFor(getActivity(), typeId);

				updateButtons();
				break;

			}
		}
	}

	/**
	 * Order matters: computeNbrDays refreshes nbrDays and the bitmasks, and computeStartStopTime
	 * sets the times, before any of them is displayed. The count turns red at zero, and the type
	 * label goes back to its normal color, clearing the red set by a failed OK.
	 */
	private void updateButtons() {
		computeNbrDays();
		computeStartStopTime();
		try {
			btnDateBegin.setText(buttonDate.format(dbDate.parse(currentDateBegin)));
			btnDateEnd.setText(buttonDate.format(dbDate.parse(currentDateEnd)));
		} catch (ParseException e) {
			btnDateBegin.setText(dbDate.format(new Date()));
			btnDateEnd.setText(dbDate.format(new Date()));
		}
		btnType.setText(type);
		if (nbrDays >= 0) {
			if (nbrDays == 0) {
				tvNbrDays.setTextColor(getResources().getColor(R.color.textRed));
			} else {
				tvNbrDays.setTextColor(getResources().getColor(R.color.textVacation));
			}
			tvNbrDays.setText("(" + nbrDays + ")");
		}
		tvType.setTextColor(getResources().getColor(R.color.textVacation));

		tvTime.setText(getString(R.string.defaultHourColon) + " " + startTime + " - " + stopTime);
	}

	/**
	 * Maps the half-day boxes to a time slot: morning only gives 08:00-12:00, afternoon only gives
	 * 12:00-16:00, and both or neither give the full 08:00-16:00.
	 */
	private void computeStartStopTime() {
		// Calcul start et stop time
		if (cbMorning.isChecked()) {
			if (cbAfternoon.isChecked()) {
				startTime = "08:00";
				stopTime = "16:00";
			} else {
				startTime = "08:00";
				stopTime = "12:00";
			}
		} else {
			if (cbAfternoon.isChecked()) {
				startTime = "12:00";
				stopTime = "16:00";
			} else {
				startTime = "08:00";
				stopTime = "16:00";
			}
		}
	}

	/**
	 * Walks the range one day at a time and counts the days whose weekday box is checked; a
	 * Monday-to-Sunday range with Monday to Friday checked gives 5, and a one-day range gives 1 or
	 * 0. It then rebuilds both bitmasks from the boxes, so after each call they match the form.
	 */
	private void computeNbrDays() {
		// Calcul du nbr de jour
		int cpt = 0;
		String tmp = currentDateBegin;
		while (tmp.compareTo(currentDateEnd) <= 0) {
			try {
				Date d = dbDate.parse(tmp);
				Calendar c = new GregorianCalendar();
				c.setTime(d);

				if (isChecked(c.get(Calendar.DAY_OF_WEEK))) {
					cpt++;
				}
				// Advancing through the calendar handles month and year ends, and the next date is
				// reformatted so the string comparison can continue.
				c.add(Calendar.DAY_OF_MONTH, 1);
				d.setTime(c.getTimeInMillis());

				tmp = dbDate.format(d);
			} catch (ParseException ex) {
			}
		}
		nbrDays = cpt;

		// Calcul dayParts
		dayParts = 0;
		daysChosen = 0;
		if (cbMorning.isChecked()) {
			dayParts = dayParts | 1;
		}
		if (cbAfternoon.isChecked()) {
			dayParts = dayParts | 2;
		}

		if (cbMonday.isChecked()) {
			daysChosen |= 1;
		}
		if (cbTuesday.isChecked()) {
			daysChosen |= 2;
		}
		if (cbWednesday.isChecked()) {
			daysChosen |= 4;
		}
		if (cbThursday.isChecked()) {
			daysChosen |= 8;
		}
		if (cbFriday.isChecked()) {
			daysChosen |= 16;
		}
		if (cbSaturday.isChecked()) {
			daysChosen |= 32;
		}
		if (cbSunday.isChecked()) {
			daysChosen |= 64;
		}

	}

	/**
	 * Maps a Calendar.DAY_OF_WEEK value to the matching weekday checkbox.
	 */
	private boolean isChecked(int day) {
		switch (day) {
		case Calendar.MONDAY:
			return cbMonday.isChecked();
		case Calendar.TUESDAY:
			return cbTuesday.isChecked();
		case Calendar.WEDNESDAY:
			return cbWednesday.isChecked();
		case Calendar.THURSDAY:
			return cbThursday.isChecked();
		case Calendar.FRIDAY:
			return cbFriday.isChecked();
		case Calendar.SATURDAY:
			return cbSaturday.isChecked();
		case Calendar.SUNDAY:
			return cbSunday.isChecked();

		}
		return true;

	}

	/**
	 * Deletes any recurrence the edited entry belonged to, then writes one entry per checked
	 * weekday in the range, each running from startTime to stopTime.
	 */
	private void createVacation() {
		// Création ou mise à jour
		String com = comment.getText().toString();
		String tmp = currentDateBegin;
		if (recurrenceId > -1) {
			AvailabilitiesManager.deleteRecurrence(getActivity(), recurrenceId);
			recurrenceId = -1;
		}

		while (tmp.compareTo(currentDateEnd) <= 0) {
			try {
				Date d = dbDate.parse(tmp);
				Calendar c = new GregorianCalendar();
				c.setTime(d);

				if (isChecked(c.get(Calendar.DAY_OF_WEEK))) {
					String dateStart = tmp;
					String dateStop = tmp;

					// A stop time earlier than the start time in HH:mm text order is treated as
					// ending the next day; for example, 22:00 to 06:00 stops on the following
					// date.
					if (stopTime.compareTo(startTime) < 0) {
						Date t = dbDate.parse(tmp);
						Calendar p = new GregorianCalendar();
						p.setTime(t);
						p.add(Calendar.DAY_OF_MONTH, 1);
						t.setTime(p.getTimeInMillis());

						dateStop = dbDate.format(t);
					}

					// Seconds are appended, giving yyyy-MM-dd HH:mm:ss strings.
					dateStart += " " + startTime + ":00";
					dateStop += " " + stopTime + ":00";

					// When more than one day matches, a recurrence covering the whole range with
					// the daysChosen mask is created once, on the first matching day, and its id
					// is attached to that entry and every later one; a single day gets no
					// recurrence.
					if ((nbrDays > 1) && (recurrenceId == -1)) {// Création de
																// la récurrence
						String recStartDate = currentDateBegin + " " + startTime + ":00";
						String recEndDate = currentDateEnd + " " + stopTime + ":00";
						recurrenceId = AvailabilitiesManager.createRecurrence(getActivity(), recStartDate, recEndDate, daysChosen);
					}
					AvailabilitiesManager.createOrUpdateVacation(getActivity(), availabilityId, dateStart, dateStop, com, typeId, recurrenceId);
				}
				c.add(Calendar.DAY_OF_MONTH, 1);
				d.setTime(c.getTimeInMillis());
				tmp = dbDate.format(d);
			} catch (ParseException ex) {
			}
		}

	}

}
