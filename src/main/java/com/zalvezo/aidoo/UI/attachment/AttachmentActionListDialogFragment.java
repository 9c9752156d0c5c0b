/*
 * Shows a dialog listing actions joined with orders so the user can pick one to start. A raw SQL
 * loader fills the list. A row tap records its id, and OK hands that id to the listener set
 * through setListener. Cancel, a tap outside and onBackPressed all dismiss and call onCancel. When
 * the query returns exactly one row, that action is chosen and started without a tap.
 */
package com.zalvezo.aidoo.UI.attachment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.adapters.ActionCursorAdapter;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

public class AttachmentActionListDialogFragment extends DialogFragment
		implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	private AttachmentActionListDialogFragmentListener listener;
	private ActionCursorAdapter acAdapter;
	private ListView listV;
	private TextView tvEmpty;

	/**
	 * -1 means no action picked; startAction then only shows a hint.
	 */
	private long currentClickedId = -1;

	public static AttachmentActionListDialogFragment newInstance() {
		Bundle args = new Bundle();

		AttachmentActionListDialogFragment f = new AttachmentActionListDialogFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());

		setCancelable(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		View v = inflater.inflate(
				R.layout.fragment_attachment_actionlist_dialog, null);

		listV = (ListView) v.findViewById(android.R.id.list);
		listV.setOnItemClickListener(this);

		tvEmpty = (TextView) v.findViewById(R.id.emptyAction);

		builder.setView(v);
		// Replaced in onStart, so that OK does not dismiss automatically.
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startAction();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						cancel();
					}
				});

		return builder.create();

	}

	/**
	 * The buttons exist only once the dialog is shown, which super.onStart does. The listener is
	 * called before dismissing, and the dialog closes only when an id was set.
	 */
	@Override
	public void onStart() {
		super.onStart();
		AlertDialog d = (AlertDialog) getDialog();
		if (d != null) {
			// Keeps the dialog open when OK is pressed with no row selected.
			d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startAction();
					if (currentClickedId != -1) {
						dismiss();
					}
				}
			});
		}
	}

	/**
	 * Not a DialogFragment callback; the host must call it to route Back to cancel.
	 */
	public void onBackPressed() {
		cancel();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getDialog().setTitle(getString(R.string.pickAction));

		// Starts empty; onLoadFinished supplies the cursor.
		acAdapter = new ActionCursorAdapter(getActivity(), null,
				4);

		listV.setAdapter(acAdapter);

		getLoaderManager().initLoader(0, null, this);

		getDialog().setCanceledOnTouchOutside(true);
		// Routes outside taps through cancel so the listener is notified.
		getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel();
			}
		});

	}

	/**
	 * A null listener makes a valid pick do nothing.
	 */
	private void startAction() {
		if (currentClickedId == -1) {
			Toast.makeText(getActivity(), R.string.pickAction,
					Toast.LENGTH_SHORT).show();
		} else {
			if (listener != null) {
				listener.onStartAction(currentClickedId);
			}
		}
	}

	/**
	 * Dismisses first, then notifies.
	 */
	private void cancel() {
		if (getDialog() != null) {
			getDialog().dismiss();
		}
		if (listener != null) {
			listener.onCancel();
		}
	}

	public void setListener(AttachmentActionListDialogFragmentListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// id is the row's _id, which the query aliases from actions._id.
		currentClickedId = id;
	}

	public interface AttachmentActionListDialogFragmentListener {
		public void onStartAction(long idAction);

		public void onCancel();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Keeps actions joined to an order with WorkOrder equal to the first argument, owned by
		// the uaid, whose Action_ordre has bit 1 set without bits 2 and 1024, or has bit 16384
		// set. For example, 1 passes, 3 fails, and 16386 passes.
		String query = "SELECT actions._id AS _id, Action_Objet AS Objet, "
				+ "Action_ordre AS Ordre, Action_Date AS Date, "
				+ "Action_Date_Fin AS DateFin, Societe_Id AS ShopId, "
				+ "StartTime AS StartTime, StopTime AS StopTime, "
				+ "Action_Type AS ActionType, ActionAddrName AS AddrName, "
				+ "strftime(\"%w\",StartTime) AS DayOfWeek, "
				+ "Action_ordre&3 AS SimpleOrdre, substr(StartTime, 1, 10) AS HourOrdre, "
				+ "0 AS TypeDisplay, "
				+ "0 AS ToDo, " + "0 AS AdapterSortOrder, "
				+ "uaidList AS uaidList, DoFrom AS DoFrom, DoTo AS DoTo FROM "
				+ "actions INNER JOIN orders ON TargetId=actions._id AND WorkOrder=? "
				+ "WHERE Action_Par=? AND "
				+ "((Action_ordre & ? > 0 AND Action_ordre & ? = 0 AND Action_ordre & ? = 0) OR (Action_ordre & ? > 0)) ";

		// if accept action is enabled, then display only accepted actions
		if (ConfigManager
				.isAcceptActionEnabled(getActivity())) {
			// Appended before ORDER BY so that the clause stays valid.
			query += "AND Action_ordre & 64 = 64 ";
		}

		// Newest start time first, then newest date, with Action_ordre breaking ties.
		query += "ORDER BY StartTime DESC, "
				+ "Action_Date DESC," + "Action_ordre";

		// Order must match the placeholders: WorkOrder, Action_Par, then the four bit masks.
		String[] selectionArgs = {
				"16",
				MTUtils.getUaid(getActivity()),
				"1",
				"2",
				"1024",
				"16384" };

		SQLiteCursorLoader loader = new SQLiteCursorLoader(getActivity(),
				query, selectionArgs);

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		acAdapter.changeCursor(data);

		// The empty label appears but is not hidden again here when later loads return rows.
		if (data.getCount() == 0) {
			tvEmpty.setVisibility(View.VISIBLE);
		} else if (data.getCount() == 1) {
			// A single result is selected and passed to the listener, but the dialog is not
			// dismissed here.
			if (data.moveToFirst()) {
				currentClickedId = data.getLong(data
						.getColumnIndex("_id"));
				// directly start action
				startAction();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clears the selection, because its row may no longer exist.
		acAdapter.changeCursor(null);
		tvEmpty.setVisibility(View.GONE);
		currentClickedId = -1;
	}
}
