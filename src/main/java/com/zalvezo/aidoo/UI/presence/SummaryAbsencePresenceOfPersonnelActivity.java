package com.zalvezo.aidoo.UI.presence;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.business.PersonnelManager;

/**
 * Lists the presences and absences of one person on a worksite. A row opens
 * AddAbsencePresenceActivity; OK closes.
 */
public class SummaryAbsencePresenceOfPersonnelActivity extends ActionBarActivity implements SummaryAbsencePresenceOfPersonnelFragment.SummaryPresenceListener {

	private long idAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		idAction = extras != null ? extras.getLong(ActionDetailsPresenceActivity.EXTRA_ACTIONID, -1) : -1;
		long idPersonnel = extras != null ? extras.getLong("EXTRA_PERSONNELID", -1) : -1;
		boolean dualPane = extras != null ? extras.getBoolean(ActionDetailsPresenceActivity.EXTRA_DUALPANE, false) : false;

		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			SummaryAbsencePresenceOfPersonnelFragment f = SummaryAbsencePresenceOfPersonnelFragment.newInstance(idAction, idPersonnel, dualPane);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		getSupportActionBar().setTitle(PersonnelManager.getCompleteNameOfPersonnelId(this, idPersonnel));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void finishSummaryPresence() {
		finish();
	}

	@Override
	public void startPresenceFragment(long idAvailability) {
		Intent i = new Intent(this, AddAbsencePresenceActivity.class);
		i.putExtra(AddAbsencePresenceActivity.EXTRA_ACTIONID, idAction);
		i.putExtra(AddAbsencePresenceActivity.EXTRA_AVAILABILITYID, idAvailability);
		startActivity(i);
	}
}
