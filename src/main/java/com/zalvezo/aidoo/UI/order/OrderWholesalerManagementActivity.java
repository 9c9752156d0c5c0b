package com.zalvezo.aidoo.UI.order;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;

/**
 * Manages the wholesalers of a shop. "EXTRA_COMMANDEID" carries the shop id (OrderFragment).
 */
public class OrderWholesalerManagementActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		long idShop = extras != null ? extras.getLong("EXTRA_COMMANDEID", -1) : -1;

		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			OrderWholesalerManagementFragment f = OrderWholesalerManagementFragment.newInstance(idShop);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		getSupportActionBar().setTitle(R.string.pickWholesaler);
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
