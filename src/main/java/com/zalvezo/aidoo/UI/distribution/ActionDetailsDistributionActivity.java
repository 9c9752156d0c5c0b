package com.zalvezo.aidoo.UI.distribution;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.business.OrderManager;

/**
 * Hosts the distribution of one order full screen. The fragment finishes this activity once the
 * current item is treated.
 */
public class ActionDetailsDistributionActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		long idAction = extras != null ? extras.getLong("EXTRA_ACTIONID", -1) : -1;
		long idOrder = extras != null ? extras.getLong("EXTRA_ORDERID", -1) : -1;
		long idAsset = extras != null ? extras.getLong("EXTRA_ASSETID", -1) : -1;
		boolean readOnly = extras != null ? extras.getBoolean("EXTRA_READONLY", false) : false;

		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			ActionDetailsDistributionFragment f = ActionDetailsDistributionFragment.newInstance(idAction, idOrder,
					OrderManager.getMissionId(this, idOrder), readOnly, idAsset);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		getSupportActionBar().setTitle("" + OrderManager.getOrderSubject(this, idOrder));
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
