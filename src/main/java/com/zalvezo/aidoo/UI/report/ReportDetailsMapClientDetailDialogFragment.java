/*
 * Shows a dialog with a title, a block of text and a checkbox, all preset from the arguments given
 * to newInstance, and reports the checkbox state to an optional listener when the user leaves it.
 * onCreateDialog inflates the layout and keeps the views in fields, and onActivityCreated then
 * fills them, so the views exist before they are written. OK, cancel and onBackPressed all go
 * through doDismiss.
 */
package com.zalvezo.aidoo.UI.report;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvezo.aidoo.R;

public class ReportDetailsMapClientDetailDialogFragment extends
		DialogFragment {

	private TextView tvText;
	private CheckBox cbSelect;
	/**
	 * Optional, and set through setListener. When it is null, leaving the dialog reports nothing.
	 */
	private ReportDetailsMapClientDetailDialogFragmentListener listener;

	public interface ReportDetailsMapClientDetailDialogFragmentListener {
		public void onDismiss(boolean on);
	}

	public void setListener(
			ReportDetailsMapClientDetailDialogFragmentListener listener) {
		this.listener = listener;
	}

	public static ReportDetailsMapClientDetailDialogFragment newInstance(String title, String text, boolean checked) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("text", text);
		args.putBoolean("checked", checked);

		ReportDetailsMapClientDetailDialogFragment f = new ReportDetailsMapClientDetailDialogFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
		setCancelable(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View v = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_report_details_map_dialog, null);
        
        // Kept as fields because onActivityCreated fills them and doDismiss reads the checkbox
        // after the user has changed it.
        cbSelect = (CheckBox) v.findViewById(R.id.repDetMapDiaSelectCb);
        tvText = (TextView) v.findViewById(R.id.repDetMapDiaClientTv);

		builder.setView(v);

		// Add action buttons
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doDismiss();
					}
				});

		return builder.create();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without arguments, the title stays empty, the text is "" and the checkbox is unchecked.
		String title = "";
		if (getArguments() != null)
			title = getArguments().getString("title");
		getDialog().setTitle(title);

		final String s = (getArguments() != null ? getArguments().getString(
				"text") : "");
		final boolean checked = (getArguments() != null ? getArguments().getBoolean("checked", false) : false);

		cbSelect.setChecked(checked);
		tvText.setText(s);

		getDialog().setCanceledOnTouchOutside(true);
		// Replaces any cancel listener set earlier, so a touch outside also reports the checkbox
		// state.
		getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				doDismiss();
			}
		});
	}

	/**
	 * Not a DialogFragment callback. It runs only when the hosting code calls it.
	 */
	public void onBackPressed() {
		doDismiss();
	}

	/**
	 * Only reports the checkbox state. The dialog is closed by the button or cancel path that led
	 * here.
	 */
	private void doDismiss() {
		if (listener != null)
			listener.onDismiss(cbSelect.isChecked());
	}

}
