package com.zalvezo.aidoo.UI.audit;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;

/**
 * Shows the SKUs already collected for one order of an action, read-only.
 */
public class ActionDetailsAuditSKUListCollectedActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		long idAction = extras != null ? extras.getLong(ActionDetailsAuditSKUListCollectedFragment.EXTRA_ID_ACTION, -1) : -1;
		long idOrder = extras != null ? extras.getLong(ActionDetailsAuditSKUListCollectedFragment.EXTRA_ID_ORDER, -1) : -1;

		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			ActionDetailsAuditSKUListCollectedFragment f = ActionDetailsAuditSKUListCollectedFragment.newInstance(idAction, idOrder);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		getSupportActionBar().setTitle(R.string.audit);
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
}
