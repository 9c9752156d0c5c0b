package com.zalvezo.aidoo.UI;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.db.MTAidoo;

/**
 * Shows the job status list and, when the layout has a visible details frame, the details pane
 * beside it. Both the delete callback and the edit callback from the details pane end here.
 */
public class JobStatusActivity extends ActionBarActivity
		implements
			AidooStatusDialogFragment.OnStatusDialogAction,
			JobStatusAddActivity.OnJobStatusEditListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_status);
		getSupportActionBar().setTitle(R.string.jobStatus);
	}

	@Override
	public void doAction(int typeDialog, int button) {
		// Only type 0 changes data. Any other value leaves the rows untouched.
		if (button == 0) {
			JobStatusListFragment list = (JobStatusListFragment)getSupportFragmentManager().findFragmentById(R.id.titles);
			// Mark every language variant of the status as deleted
			ContentValues values = new ContentValues();
			// SRS 3 marks a row as deleted. The list loader skips SRS 3 rows, so nothing is
			// removed from the table.
			values.put("SRS", Integer.valueOf(3));
			// currentTypeId is the Libelle_Ordre shared by the EN, FR and NL rows of one status,
			// so all three rows are flagged together.
			getContentResolver().update(MTAidoo.Libelle.CONTENT_URI, values, "Libelle_Ordre=?", new String[]{""+list.currentTypeId});
			
			// Remove the details fragment of the deleted status
		    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		    JobStatusDetailsActivity.JobStatusDetailsFragment details = (JobStatusDetailsActivity.JobStatusDetailsFragment) getSupportFragmentManager().
                    findFragmentById(R.id.details);
		    ft.remove(details);
		    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		    ft.commit();
		    // Clears the selection so a later rotation does not reopen the deleted status from the
		    // saved state.
		    list.removed();
		}
	}

	@Override
	public void edited() {
		// Remove the details fragment once the status has been edited
	    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    JobStatusDetailsActivity.JobStatusDetailsFragment details = (JobStatusDetailsActivity.JobStatusDetailsFragment) getSupportFragmentManager().
                findFragmentById(R.id.details);
	    ft.remove(details);
	    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	    ft.commit();
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// After finish() the case falls through to default, so super still sees the item.
			case android.R.id.home:
				finish();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Add the "add job status" action to the action bar.
		getSupportActionBar().setTitle(R.string.jobStatus);
		MenuItem miAdd = menu.add(R.string.addJobStatus);
		miAdd.setIcon(R.drawable.ic_action_add).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				startActivity(new Intent(getApplicationContext(),JobStatusAddActivity.class));
				return true;
			}
		});
		// Keeps the add action in the action bar instead of moving it to the overflow menu.
		MenuItemCompat.setShowAsAction(miAdd,MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	//LIST FRAGMENT
	public static class JobStatusListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{
		// The SimpleCursorAdapter that maps the job status labels
		// to the list items
		private SimpleCursorAdapter scAdapter;
		
		/**
		 * True only when the layout has a details frame and it is visible. This decides between
		 * the in-place fragment and a separate activity.
		 */
		private boolean dualPane;
		/**
		 * INVALID_POSITION means nothing is selected. It is saved across recreation together with
		 * the ids below.
		 */
		private int currentCheckPos = ListView.INVALID_POSITION;
		private static final String KeyCurrentCheckPos = "currentCheckPos";
		/**
		 * currentId is the row _id. currentTypeId is that row's Libelle_Ordre, which is used for
		 * edits and deletes.
		 */
		long currentId = -1;
		private static final String KeyCurrentId = "currentId";
		
		int currentTypeId = -1;
		private static final String KeyCurrentTypeId = "currentTypeId";

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			View detailsFrame = getActivity().findViewById(R.id.details);
			dualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
			if (savedInstanceState != null) {
				// Missing keys fall back to 0, -1 and -1.
				currentCheckPos = savedInstanceState.getInt(KeyCurrentCheckPos, 0);
				currentId = savedInstanceState.getLong(KeyCurrentId, -1);
				currentTypeId = savedInstanceState.getInt(KeyCurrentTypeId, -1);
			}
			scAdapter = new SimpleCursorAdapter
					(getActivity(), R.layout.list_jobstatus_item, null, new String[] { "Libelle_intitule" },
							new int[] { android.R.id.text1 }, 0);
			setListAdapter(scAdapter);
			getLoaderManager().initLoader(0, null, this);
			// The selection is restored only in dual pane. In single pane, restoring it would
			// launch the details activity again.
			if (dualPane) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			}
			if (dualPane && currentCheckPos != ListView.INVALID_POSITION) {
				showDetails(currentId,currentCheckPos);
			}
			
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt(KeyCurrentCheckPos, currentCheckPos);
			outState.putLong(KeyCurrentId, currentId);
			outState.putInt(KeyCurrentTypeId, currentTypeId);
		}

		@Override
		public void onListItemClick(ListView l, View v, int pos, long id) {
			showDetails(id, pos);
		}

		void showDetails(long id, int index) {
			currentCheckPos = index;
			currentId = id;
			// Looks up the order value of the clicked row. If no row matches, currentTypeId keeps
			// its previous value.
			Cursor c = getActivity().getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[]{"Libelle_Ordre"},"_id=?", new String[] { currentId+"" }, null);
			if(c.moveToFirst()) currentTypeId = c.getInt(0);
			c.close();
			if (dualPane) {
				// We can display everything in-place with fragments, so update
				// the list to highlight the selected item and show the data.
				getListView().setItemChecked(index, true);
			
				// Check what fragment is currently shown, replace if needed.
				JobStatusDetailsActivity.JobStatusDetailsFragment details = (JobStatusDetailsActivity.JobStatusDetailsFragment) getFragmentManager().
						findFragmentById(R.id.details);
				// Clicking the item already shown keeps the existing fragment instead of
				// rebuilding it.
				if (details == null || details.getShownId() != id) {
					// Make new fragment to show this selection.
					details = JobStatusDetailsActivity.JobStatusDetailsFragment.newInstance(id,currentTypeId);
			
					// Execute a transaction, replacing any existing fragment
					// with this one inside the frame.
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.details, details);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}
			} else {
				// Otherwise we need to launch a new activity to display
				// the details of the selected status.
				Intent intent = new Intent(getActivity(), JobStatusDetailsActivity.class);
				intent.putExtra(JobStatusDetailsActivity.EXTRA_JOBSTATUS_ID, id);
				intent.putExtra(JobStatusDetailsActivity.EXTRA_JOBSTATUS_TYPEID, currentTypeId);
				startActivity(intent);
			}
		}
		
		/**
		 * Called after a delete. It unchecks the row and resets every selection field to its
		 * "none" value.
		 */
		void removed() {
			getListView().setItemChecked(currentCheckPos, false);
			currentCheckPos = ListView.INVALID_POSITION;
			currentId = -1;
			currentTypeId = -1;		
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// "_id" must be in the projection for SimpleCursorAdapter. Only ACTION_STATUT rows not
			// flagged SRS 3 are listed, sorted by label.
			return new CursorLoader(getActivity(),
					MTAidoo.Libelle.CONTENT_URI, new String[] {
									"_id", "Libelle_intitule" },
									"Libelle_Objet_intitule LIKE ? AND SRS!=?", new String[] { "ACTION_STATUT", "3" },
									"Libelle_intitule ASC");
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// The loader owns the cursors, so the old one is swapped out, not closed.
			scAdapter.swapCursor(data);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// This is called when the last Cursor provided to onLoadFinished()
			// above is about to be closed. We need to make sure we are no
			// longer using it.
			scAdapter.swapCursor(null);
		}
	}
	
}
