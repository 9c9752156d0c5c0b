/*
 * Shows and edits one job status, identified by its row _id and by the Libelle_Ordre value that
 * its language rows share. In portrait the activity hosts the details fragment; in landscape it
 * closes at once, because the list screen shows the fragment beside the list. The fragment loads
 * the label by _id, writes edits to every row with the same Libelle_Ordre, then calls its host
 * through OnJobStatusEditListener. Delete only opens a confirmation dialog; the host's doAction
 * sets SRS to 3 on all variants when button 0 is reported.
 */
package com.zalvezo.aidoo.UI;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.db.MTAidoo;

public class JobStatusDetailsActivity extends ActionBarActivity
		implements
			AidooStatusDialogFragment.OnStatusDialogAction,
			JobStatusAddActivity.OnJobStatusEditListener {
	public static final String EXTRA_JOBSTATUS_ID = "EXTRA_JOBSTATUS_ID";
	public static final String EXTRA_JOBSTATUS_TYPEID = "EXTRA_JOBSTATUS_TYPEID";

	/**
	 * Row _id of the shown status, -1 when started without extras; here it only drives the
	 * subtitle query.
	 */
	private long id;
	/**
	 * Libelle_Ordre shared by the status's language rows; doAction uses it to update every variant
	 * at once.
	 */
	private int typeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// In landscape the details are shown next to the list,
		// so this Activity is not needed
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			finish();
			return;
		}

		setContentView(R.layout.activity_job_status_details);

		Bundle extras = getIntent().getExtras();
		id = extras != null
				? extras.getLong(JobStatusDetailsActivity.EXTRA_JOBSTATUS_ID)
				: -1;
		typeId = extras!=null ? extras.getInt(JobStatusDetailsActivity.EXTRA_JOBSTATUS_TYPEID) : -1;

		String title = "";
		// If no row matches the id, the subtitle stays empty.
		Cursor c = getContentResolver().query(MTAidoo.Libelle.CONTENT_URI,
				new String[] { "Libelle_intitule" }, "_id=?", new String[] { ""+id }, null);
		if (c.moveToFirst()) {
			title = c.getString(0);
		}
		c.close();
		getSupportActionBar().setSubtitle(title);

		// Check if activity has been previously stopped
		if (savedInstanceState == null) {
			// Create an instance of JobStatusDetailsFragment
			JobStatusDetailsFragment details = new JobStatusDetailsFragment();

			// Pass the Intent's extras to the fragment as arguments
			details.setArguments(extras);

			// Only added on a fresh start; after recreation the fragment manager restores the
			// existing fragment, and adding again would put a second one in the frame.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.details, details).commit();
		}
	}

	@Override
	public void doAction(int typeDialog, int button) {
		if (button == 0) {
			ContentValues values = new ContentValues();
			values.put("SRS", Integer.valueOf(3));
			// The list loader in JobStatusActivity leaves out rows whose SRS is 3, so after this
			// update the status no longer appears in the list, which finishing returns to.
			getContentResolver().update(MTAidoo.Libelle.CONTENT_URI, values, "Libelle_Ordre=?", new String[]{""+typeId});
			finish();
		}
	}

	@Override
	public void edited() {
		// The fragment has already saved the label, so closing simply returns to the list.
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setTitle(R.string.jobStatus);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	//DETAILS FRAGMENT
	public static class JobStatusDetailsFragment extends Fragment {
		// Libelle
		private EditText etLibelle;
		private JobStatusAddActivity.OnJobStatusEditListener ojtel;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			try {
				// Both host activities implement the listener; any other host fails here with a
				// message naming the missing interface.
				ojtel = (JobStatusAddActivity.OnJobStatusEditListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement OnJobStatusEditListener");
			}
		}

		/**
		 * Used by the dual-pane list; the standalone activity passes its intent extras as
		 * arguments instead, using the same keys.
		 */
		public static JobStatusDetailsFragment newInstance(long id, int typeId) {
			JobStatusDetailsFragment f = new JobStatusDetailsFragment();

			// Supply index input as an argument
			Bundle args = new Bundle();
			args.putLong(EXTRA_JOBSTATUS_ID, id);
			args.putInt(EXTRA_JOBSTATUS_TYPEID, typeId);
			f.setArguments(args);

			return f;
		}

		/**
		 * Compared by the list with the clicked id to decide whether this fragment must be
		 * replaced.
		 */
		public long getShownId() {
			return getArguments().getLong(JobStatusDetailsActivity.EXTRA_JOBSTATUS_ID, -1);
		}
		
		public int getShownTypeId() {
			return getArguments().getInt(JobStatusDetailsActivity.EXTRA_JOBSTATUS_TYPEID, -1);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_job_status_details,
					container, false);

			etLibelle = (EditText) v.findViewById(R.id.etJobStatusLibelle);
			Button btnEdit = (Button) v.findViewById(R.id.btnJobStatusEdit);
			btnEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					editStatusLibelle();
				}
			});

			Button btnDelete = (Button) v.findViewById(R.id.btnJobStatusDelete);
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					deleteStatusLibelle();
				}
			});
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Load the label of the shown status.
			Cursor c = getActivity().getContentResolver().query(
					MTAidoo.Libelle.CONTENT_URI, new String[]{"Libelle_intitule"},
					"_id=?",
					new String[] { "" + getShownId() }, null);

			if (c.moveToFirst()) {
				etLibelle.setText(c.getString(0));
			}
			c.close();
			// Runs after the database load so that text typed but not yet saved survives
			// recreation instead of being overwritten by the stored label.
			if (savedInstanceState != null) {
				etLibelle
						.setText(savedInstanceState
								.getString("etLibelle"));
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putString("etLibelle",
					etLibelle.getText().toString());
		}

		final void editStatusLibelle() {
			ContentValues values = new ContentValues();
			values.put("Libelle_intitule", etLibelle.getText()
					.toString());
			// Matches on Libelle_Ordre, not _id, so every language row takes the new label; for
			// example, with type id 42 the EN, FR and NL rows ordered 42 are all updated.
			getActivity().getContentResolver().update(
					MTAidoo.Libelle.CONTENT_URI, values,
					"Libelle_Ordre=?",
					new String[] { "" + getShownTypeId() });
			ojtel.edited();
		}

		final void deleteStatusLibelle() {
			// Only asks for confirmation; the rows are changed in the host activity's doAction,
			// which acts when the button value is 0.
			DialogFragment aidooDialog =
					AidooStatusDialogFragment.newInstance(1, -1,
							"",
							-1, getString(R.string.confirmDelete),
							true, getString(R.string.ok),
							false, "",
							true, getString(R.string.cancel));
			aidooDialog.show(getFragmentManager(), "dialog");
		}
	}
}
