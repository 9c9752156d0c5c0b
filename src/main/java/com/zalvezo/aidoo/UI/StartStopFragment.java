/*
 * Edits a start and a stop moment through four buttons. Two buttons open a date picker and two
 * open a time picker, each seeded from the current value, or from now when that value does not
 * parse. State lives in four strings, with dates as yyyy-MM-dd and times as HH:mm, plus a
 * signature flag. Each picker listener rewrites those strings, checks the start against the stop,
 * may move one of them, may warn the user with a status dialog, and then calls updateButtons to
 * redraw. Values come from the newInstance arguments and are overridden by saved instance state
 * after recreation, and getStartDate and getStopDate read the buttons back as yyyy-MM-dd HH:mm:ss
 * strings.
 */
package com.zalvezo.aidoo.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.UI.dialog.TimeDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StartStopFragment extends Fragment {
    /**
     * Views found in onCreateView; the click listeners, updateButtons and the getters all read
     * them, so they must exist before any of those run.
     */
    private Button btnDateStart, btnDateStop, btnHourStart, btnHourStop;
    private TextView tvStopHour;
    /**
     * Dates are kept in the yyyy-MM-dd form that tsDbDate parses and formats; a value that fails
     * to parse makes updateButtons show a blank date button.
     */
    private String currentDateStart = "";
    private String currentDateStop = "";
    /**
     * Times are kept as HH:mm and copied to the time buttons unchanged.
     */
    private String currentStartTime = "";
    private String currentStopTime = "";
    /**
     * When true, updateButtons hides the stop controls, and the start listeners skip their stop
     * warning or stop adjustment.
     */
    private boolean signature = false;
    /**
     * Form of the text shown on the date buttons; the getters and onSaveInstanceState parse button
     * text with it and convert it to the tsDbDate form.
     */
    private SimpleDateFormat tsButtonDate = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat tsDbDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Parsing HH:mm yields a Date on the epoch day, so two parsed times compare by time of day
     * alone.
     */
    private SimpleDateFormat tsTime = new SimpleDateFormat("HH:mm", Locale.US);

    private View.OnClickListener dateStartClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Seeds the picker with the current start date; when it does not parse, the picker
            // opens on the present moment instead.
            Calendar date = tsDbDate.getCalendar();
            try {
                date.setTime(tsDbDate.parse(currentDateStart));
            } catch (ParseException e) {
                e.printStackTrace();
                date = Calendar.getInstance();
            }
            DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(), date);
            // The attached listener decides which field the chosen date updates; the stop-date
            // click uses the same steps with DateStopDialogListener.
            dateDialog.setDateDialogFragmentListener(new DateStartDialogListener());
            dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
        }
    };

    private View.OnClickListener dateStopClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Calendar date = tsDbDate.getCalendar();
            try {
                date.setTime(tsDbDate.parse(currentDateStop));
            } catch (ParseException e) {
                e.printStackTrace();
                date = Calendar.getInstance();
            }
            DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(), date);
            dateDialog.setDateDialogFragmentListener(new DateStopDialogListener());
            dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
        }
    };

    private View.OnClickListener startTimeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Only hours and minutes matter here; an unparsable start time opens the picker on the
            // current time.
            Calendar date = tsTime.getCalendar();
            try {
                date.setTime(tsTime.parse(currentStartTime));
            } catch (ParseException e) {
                e.printStackTrace();
                date = Calendar.getInstance();
            }
            TimeDialogFragment timeDialog = TimeDialogFragment.newInstance(getActivity(), date);
            timeDialog.setTimeDialogFragmentListener(new StartTimeDialogListener());
            timeDialog.show(getActivity().getSupportFragmentManager(), "timePicker");
        }
    };

    private View.OnClickListener stopTimeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Calendar date = tsTime.getCalendar();
            try {
                date.setTime(tsTime.parse(currentStopTime));
            } catch (ParseException e) {
                e.printStackTrace();
                date = Calendar.getInstance();
            }
            TimeDialogFragment timeDialog = TimeDialogFragment.newInstance(getActivity(), date);
            timeDialog.setTimeDialogFragmentListener(new StopTimeDialogListener());
            timeDialog.show(getActivity().getSupportFragmentManager(), "timePicker");
        }
    };

    /**
     * Stores the initial values as arguments so the framework can rebuild the fragment with them;
     * dates should be yyyy-MM-dd and times HH:mm, the forms updateButtons reads.
     */
    public static StartStopFragment newInstance(String startDate, String startTime, String stopDate, String stopTime,
            boolean signature) {
        StartStopFragment f = new StartStopFragment();
        Bundle args = new Bundle();
        args.putString("startDate", startDate);
        args.putString("startTime", startTime);
        args.putString("stopDate", stopDate);
        args.putString("stopTime", stopTime);
        args.putBoolean("signature", signature);
        f.setArguments(args);
        return f;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds and wires the views; their texts are filled later, in onActivityCreated, once
        // the state has been loaded.
        View v = inflater.inflate(R.layout.fragment_start_stop, container, false);

        btnDateStart = (Button)v.findViewById(R.id.btnDateStart);
        btnDateStart.setOnClickListener(dateStartClickListener);

        btnDateStop = (Button)v.findViewById(R.id.btnDateStop);
        btnDateStop.setOnClickListener(dateStopClickListener);

        btnHourStart = (Button)v.findViewById(R.id.btnStartTime);
        btnHourStart.setOnClickListener(startTimeClickListener);

        btnHourStop = (Button)v.findViewById(R.id.btnStopTime);
        // This label is hidden together with the stop buttons when signature is set.
        tvStopHour = (TextView)v.findViewById(R.id.tvStopHour);

        btnHourStop.setOnClickListener(stopTimeClickListener);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentDateStart = getArguments() != null ? getArguments().getString("startDate") : "";
        currentDateStop = getArguments() != null ? getArguments().getString("stopDate") : "";
        currentStartTime = getArguments() != null ? getArguments().getString("startTime") : "";
        currentStopTime = getArguments() != null ? getArguments().getString("stopTime") : "";
        signature = getArguments() != null ? getArguments().getBoolean("signature") : false;
        // Saved state wins over the arguments, so edits made before a recreation survive; it holds
        // dates in yyyy-MM-dd form because onSaveInstanceState converts them.
        if (savedInstanceState != null) {
            currentDateStart = savedInstanceState.getString("startDate");
            currentDateStop = savedInstanceState.getString("stopDate");
            currentStartTime = savedInstanceState.getString("startTime");
            currentStopTime = savedInstanceState.getString("stopTime");
            signature = savedInstanceState.getBoolean("signature");
        }
        // Runs here because it needs both the loaded strings and the views built in onCreateView.
        updateButtons();
    }

    /**
     * Converts the start buttons back to a yyyy-MM-dd HH:mm:ss string, so a time of 14:30 ends as
     * 14:30:00; if the date text does not parse, the empty string is returned because the
     * assignment never happens.
     */
    public String getStartDate() {
        String startDate = "";
        try {
            startDate = tsDbDate.format(tsButtonDate.parse(btnDateStart.getText().toString()));
            startDate += " " + btnHourStart.getText().toString() + ":00";
        } catch (ParseException e) {}
        return startDate;
    }

    /**
     * Same conversion for the stop buttons, and it still reads them while they are hidden for a
     * signature.
     */
    public String getStopDate() {
        String stopDate = "";
        try {
            stopDate = tsDbDate.format(tsButtonDate.parse(btnDateStop.getText().toString()));
            stopDate += " " + btnHourStop.getText().toString() + ":00";
        } catch (ParseException e) {}
        return stopDate;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both dates sit in one try, so if either fails to parse, both are saved as empty,
        // including one already written.
        try {
            outState.putString("startDate", tsDbDate.format(tsButtonDate.parse(btnDateStart.getText().toString())));
            outState.putString("stopDate", tsDbDate.format(tsButtonDate.parse(btnDateStop.getText().toString())));
        } catch (ParseException e) {
            outState.putString("startDate", "");
            outState.putString("stopDate", "");
        }
        // Times are saved as the button text, which is already HH:mm.
        outState.putString("startTime", btnHourStart.getText().toString());
        outState.putString("stopTime", btnHourStop.getText().toString());
        outState.putBoolean("signature", this.signature);
    }

    /**
     * Puts the stop one hour after the start time on the given day. add carries into the date:
     * start 14:30 gives stop 15:30, and start 23:15 gives 00:15 the next day.
     */
    private void moveStopOneHourAfterStart(Date day, Date hourStart) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        // Only hours and minutes come from hourStart; the calendar keeps the day taken from the
        // first argument.
        cal.set(Calendar.HOUR_OF_DAY, hourStart.getHours());
        cal.set(Calendar.MINUTE, hourStart.getMinutes());
        cal.add(Calendar.HOUR_OF_DAY, 1);
        currentDateStop = tsDbDate.format(cal.getTime());
        currentStopTime = tsTime.format(cal.getTime());
    }

    /**
     * Pushes the model strings to the views; a date that does not parse shows as a blank button.
     * Hiding is one-way, and nothing here makes the stop controls visible again.
     */
    private void updateButtons() {
        try {
            btnDateStart.setText(tsButtonDate.format(tsDbDate.parse(currentDateStart)));
        } catch (ParseException e) {
            btnDateStart.setText("");
        }
        try {
            btnDateStop.setText(tsButtonDate.format(tsDbDate.parse(currentDateStop)));
        } catch (ParseException e) {
            btnDateStop.setText("");
        }
        btnHourStart.setText(currentStartTime);
        btnHourStop.setText(currentStopTime);

        if (signature) {
            btnDateStop.setVisibility(View.GONE);
            btnHourStop.setVisibility(View.GONE);
            tvStopHour.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a new start date: if it lies after the stop date, the stop date follows it; on a
     * shared day, a stop time before the start time is moved to an hour past the start.
     */
    private class DateStartDialogListener implements DateDialogFragment.DateDialogFragmentListener {
        public DateStartDialogListener() {}

        public void dateDialogFragmentDateSet(Calendar date) {
            boolean stopTimeChanged = false;
            Date d = date.getTime();
            currentDateStart = tsDbDate.format(d);

            // The present moment stands in when the stored stop date does not parse.
            Date dateStop = new Date();
            try {
                dateStop = tsDbDate.parse(currentDateStop);
            } catch (ParseException e) {}

            // Example: a stop date on the 10th and a start picked on the 12th sets the stop date
            // to the 12th.
            if (d.after(dateStop)) {
                stopTimeChanged = true;
                currentDateStop = tsDbDate.format(d);
            }
            // A pick on the same calendar day as the previous stop date owes no date warning, so
            // the flag is reset; the time check below may set it again.
            if (d.getYear() == dateStop.getYear() && d.getMonth() == dateStop.getMonth() && d.getDate() == dateStop.getDate())
                stopTimeChanged = false;

            // Re-read because the stop date may just have changed.
            try {
                dateStop = tsDbDate.parse(currentDateStop);
            } catch (ParseException e) {}
            // compareTo gives 0 only for identical instants; the stop date was parsed to midnight,
            // so this branch runs only when d is that same midnight.
            if (d.compareTo(dateStop) == 0) {
                Date hourStart = new Date();
                Date hourStop = new Date();
                try {
                    hourStart = tsTime.parse(currentStartTime);
                    hourStop = tsTime.parse(currentStopTime);
                } catch (ParseException e) {}
                // Both times sit on the epoch day, so this compares time of day: start 14:30 and
                // stop 09:00 moves the stop to 15:30. A value whose parse fails stays at the
                // present moment.
                if (hourStop.before(hourStart)) {
                    moveStopOneHourAfterStart(dateStop, hourStart);
                    stopTimeChanged = true;
                }
            }

            updateButtons();
            // No warning is shown when signature is set, even if the stop changed.
            if (stopTimeChanged && !signature) {
                AidooStatusDialogFragment dateChange = AidooStatusDialogFragment.newInstance(
                        1,
                        -1, "",
                        -1, getString(R.string.warningChangingTimeStop),
                        true, getString(R.string.ok), false, "",
                        false, "");
                dateChange.show(getActivity().getSupportFragmentManager(), "dateChange");
            }
        }
    }

    /**
     * Handles a new stop date: a stop before the start pulls the start date back to it, then on a
     * shared day a stop time before the start time moves to an hour past the start. Each change
     * shows its own warning, so two dialogs can appear.
     */
    private class DateStopDialogListener implements DateDialogFragment.DateDialogFragmentListener {
        public DateStopDialogListener() {};

        public void dateDialogFragmentDateSet(Calendar date) {
            Date d = date.getTime();
            currentDateStop = tsDbDate.format(d);

            Date dateStart = new Date();
            try {
                dateStart = tsDbDate.parse(currentDateStart);
            } catch (ParseException e) {}
            // Example: a start on the 12th and a stop picked on the 10th sets the start date to
            // the 10th; both times are left as they were.
            if (d.before(dateStart)) {
                currentDateStart = tsDbDate.format(d);
                AidooStatusDialogFragment dateChange = AidooStatusDialogFragment.newInstance(
                        1,
                        -1, "",
                        -1, getString(R.string.warningChangingTimeStart),
                        true, getString(R.string.ok), false, "",
                        false, "");
                dateChange.show(getActivity().getSupportFragmentManager(), "dateChange");
            }

            // Both dates are re-read as parsed midnights, so the equality test below compares
            // whole days.
            try {
                dateStart = tsDbDate.parse(currentDateStart);
            } catch (ParseException e) {}
            try {
                d = tsDbDate.parse(currentDateStop);
            } catch (ParseException e) {}
            if (d.compareTo(dateStart) == 0) {
                Date hourStart = new Date();
                Date hourStop = new Date();
                try {
                    hourStart = tsTime.parse(currentStartTime);
                    hourStop = tsTime.parse(currentStopTime);
                } catch (ParseException e) {}
                if (hourStop.before(hourStart)) {
                    // Passes the stop day, so a start of 23:15 gives a stop of 00:15 on the
                    // following day.
                    moveStopOneHourAfterStart(d, hourStart);
                    AidooStatusDialogFragment dateChange = AidooStatusDialogFragment.newInstance(
                            1,
                            -1, "",
                            -1, getString(R.string.warningChangingTimeStop),
                            true, getString(R.string.ok), false, "",
                            false, "");
                    dateChange.show(getActivity().getSupportFragmentManager(), "dateChange");
                }
            }
            updateButtons();
        }
    }

    /**
     * Handles a new start time: start and stop are rebuilt as full date-times, and when the start
     * now lies after the stop, the stop is set equal to the start unless signature is set.
     */
    private class StartTimeDialogListener implements TimeDialogFragment.TimeDialogFragmentListener {
        public void timeDialogFragmentDateSet(Calendar date) {
            Date d = date.getTime();
            currentStartTime = tsTime.format(d);

            Date dateStart = new Date();
            Date dateStop = new Date();
            Date hourStop = new Date();
            try {
                dateStart = tsDbDate.parse(currentDateStart);
                dateStop = tsDbDate.parse(currentDateStop);
                hourStop = tsTime.parse(currentStopTime);
            } catch (ParseException e) {}
            // The Date setters work in local time: the start day, parsed at midnight, gets the
            // picked hour and minute, and the stop day gets the stored stop time.
            dateStart.setHours(d.getHours());
            dateStart.setMinutes(d.getMinutes());
            dateStop.setHours(hourStop.getHours());
            dateStop.setMinutes(hourStop.getMinutes());
            // Example: both on one day with the stop at 10:00 and a new start of 11:00 gives a
            // stop of 11:00 that day, a zero-length span rather than one an hour long.
            if (dateStart.after(dateStop) && !signature) {
                dateStop = dateStart;
                currentDateStop = tsDbDate.format(dateStop);
                currentStopTime = tsTime.format(dateStop);
                AidooStatusDialogFragment dateChange = AidooStatusDialogFragment.newInstance(
                        1,
                        -1, "",
                        -1, getString(R.string.warningChangingTimeStop),
                        true, getString(R.string.ok), false, "",
                        false, "");
                dateChange.show(getActivity().getSupportFragmentManager(), "dateChange");
            }

            updateButtons();
        }
    }

    /**
     * Mirrors the start-time case: a stop earlier than the start pulls the start back to the same
     * moment, and there is no signature check here.
     */
    private class StopTimeDialogListener implements TimeDialogFragment.TimeDialogFragmentListener {
        public void timeDialogFragmentDateSet(Calendar date) {
            Date d = date.getTime();
            currentStopTime = tsTime.format(d);

            Date dateStart = new Date();
            Date dateStop = new Date();
            Date hourStart = new Date();
            try {
                dateStart = tsDbDate.parse(currentDateStart);
                dateStop = tsDbDate.parse(currentDateStop);
                hourStart = tsTime.parse(currentStartTime);
            } catch (ParseException e) {}
            dateStop.setHours(d.getHours());
            dateStop.setMinutes(d.getMinutes());
            dateStart.setHours(hourStart.getHours());
            dateStart.setMinutes(hourStart.getMinutes());

            // Example: a start of 11:00 and a stop of 10:00 on the same day sets the start to
            // 10:00 and shows the start warning.
            if (dateStop.before(dateStart)) {
                dateStart = dateStop;
                currentDateStart = tsDbDate.format(dateStart);
                currentStartTime = tsTime.format(dateStart);
                AidooStatusDialogFragment dateChange = AidooStatusDialogFragment.newInstance(
                        1,
                        -1, "",
                        -1, getString(R.string.warningChangingTimeStart),
                        true, getString(R.string.ok), false, "",
                        false, "");
                dateChange.show(getActivity().getSupportFragmentManager(), "dateChange");
            }
            updateButtons();
        }
    }
}
