package com.zalvezo.aidoo.UI.presence;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;

/**
 * Picks the personnel to add to the worksite of an action; closes on OK or cancel.
 */
public class AddPersonneToWorksiteActivity extends ActionBarActivity implements AddPersonneToWorksiteFragment.AddPersonneToWorksiteListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		long idAction = extras != null ? extras.getLong(ActionDetailsPresenceActivity.EXTRA_ACTIONID, -1) : -1;
		boolean dualPane = extras != null ? extras.getBoolean(ActionDetailsPresenceActivity.EXTRA_DUALPANE, false) : false;

		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			AddPersonneToWorksiteFragment f = AddPersonneToWorksiteFragment.newInstance(idAction, dualPane);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		getSupportActionBar().setTitle(R.string.addPersonnel);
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
	public void finishAddPersonne() {
		finish();
	}
}
