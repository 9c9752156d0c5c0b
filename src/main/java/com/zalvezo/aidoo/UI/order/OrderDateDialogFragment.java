/*
 * Lets the user choose either a delivery date or "call the client" for an order. The text passed
 * to newInstance checks the date radio when it is a non-empty date other than the callClient
 * string; otherwise today's date is shown and the call-client radio is checked. The date button
 * opens DateDialogFragment seeded with the current button text, and the nested listener writes the
 * picked date back, rejects past days and checks the date radio. OK passes the listener either an
 * empty string for call-client or the button text.
 */
package com.zalvezo.aidoo.UI.order;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OrderDateDialogFragment extends DialogFragment
{
	/*************** CONSTANT *****************/
	public static final String ORDER_DATE = "ORDER_DATE";
	public static final String CHECKED="CHECKED";
	public static final int CALLCLIENT_CHECKED=0;
	public static final int DATE_CHECKED=1;

	/*************** ATTRIBUTES *****************/
	private View v;
	private Button okButton;
	private Button pickDate;
	private RadioButton callClientRadioButtion;
	private RadioButton dateRadioButtion;

	private OnOrderDatePickerOkButtonClickListener listener;
	public String datePicked;
	/**
	 * Format shared by the button text and the parsing: two-digit day and month and a four-digit
	 * year, separated by slashes.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");


	public static OrderDateDialogFragment newInstance(String orderDate)
	{
		OrderDateDialogFragment f = new OrderDateDialogFragment();
		Bundle args = new Bundle();
		args.putString(ORDER_DATE, orderDate);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Theme_Aidoo_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		v = inflater.inflate(R.layout.fragment_order_date_picker, container, false);

		okButton = (Button) v.findViewById(R.id.orderDatePickerBtnPositive);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				okButtonClick();
			}
		});


		pickDate = (Button) v.findViewById(R.id.orderDatePicker);
		pickDate.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Calendar date = Calendar.getInstance();
				// mise a jour lors du click
				// test si on a deja une date
				String oldDateFrom = (String) pickDate.getText();
				// Seeds the picker with the date shown on the button; empty or unparsable text
				// leaves the picker at the current date.
				if (oldDateFrom.length()>0)
				{
					SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
					try
					{
						date.setTime(curFormater.parse(oldDateFrom));

					}
					catch (ParseException e)
					{
					}
				}
				DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(), date);
				// The listener keeps the id of the clicked view, so updateDate writes only to
				// pickDate.
				OrderDateDialogListener listener = new OrderDateDialogListener(v.getId());
				dateDialog.setDateDialogFragmentListener(listener);
				dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
			}
		});

		callClientRadioButtion = (RadioButton) v.findViewById(R.id.callClientRadioButton);
		dateRadioButtion = (RadioButton) v.findViewById(R.id.dateRadioButton);

		return v;
	}

	@Override
	public void onResume()
	{
		// Suppression éventuelle du dialog
		DateDialogFragment ddf = (DateDialogFragment) getFragmentManager().findFragmentByTag("datePicker");
		if (ddf != null)
		{
			ddf.dismiss();
		}

		super.onResume();
	}

	public void setListener(OnOrderDatePickerOkButtonClickListener listener)
	{
		this.listener = listener;
	}

	private void okButtonClick()
	{
		// A listener must be set before OK is pressed. A checked call-client radio sends "", and
		// otherwise the button text is sent.
		listener.updateDateButton(callClientRadioButtion.isChecked()?"":(String)pickDate.getText());
		dismiss();
	}

	/**
	 * class pour la datePicker
	 *
	 */
	class OrderDateDialogListener implements DateDialogFragment.DateDialogFragmentListener
	{
		private int viewId = -1;

		public OrderDateDialogListener(int id)
		{
			viewId = id;
		}

		@Override
		public void dateDialogFragmentDateSet(Calendar date)
		{
			updateDate(date, viewId);
			// Picking any date switches the choice to the date radio.
			dateRadioButtion.setChecked(true);
		}

		private void updateDate(Calendar d, int viewId)
		{
			if (viewId == pickDate.getId())
			{
				// Any date earlier than today is replaced by now and the user is warned. A
				// past date can therefore never be shown on the button.
				Calendar today = Calendar.getInstance();
				// The comparison uses today at midnight, so a date picked for today, at any hour,
				// is kept, while yesterday is replaced.
				today.set(Calendar.HOUR_OF_DAY, 0);
				today.set(Calendar.MINUTE, 0);
				today.set(Calendar.SECOND, 0);
				today.set(Calendar.MILLISECOND, 0);
				if (d.before(today))
				{
					d = Calendar.getInstance();
					Toast.makeText(getActivity(), getResources().getString(R.string.deliveryInPast), Toast.LENGTH_LONG).show();
				}
				pickDate.setText(dateFormat.format(d.getTime()));
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Chargement de la date initiale
		String date = "";
		if (getArguments()!=null)
		{
			date = getArguments().getString(ORDER_DATE);
		}
		Calendar d = Calendar.getInstance();
		// Both branches put a date on the button, so it is never empty when the picker opens; the
		// callClient string is treated as no date.
		if ((date.length() > 0)&&(!date.equals(getResources().getString(R.string.callClient))))
		{
			pickDate.setText(date);
			dateRadioButtion.setChecked(true);
		}
		else
		{
			pickDate.setText(dateFormat.format(d.getTime()));
			callClientRadioButtion.setChecked(true);
		}

	}

	public interface OnOrderDatePickerOkButtonClickListener
	{
		public void updateDateButton(String date);
	}
}
