/*
 * Hosts ActionDetailsTravelInPrestationEditFragment, building it from the travel, action, order
 * and shop ids in the launching intent. A travel id of -1 comes from the caller when a new travel
 * is wanted. The title is always the travels label, and Up simply finishes.
 */
package com.zalvezo.aidoo.UI.travel;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;

public class ActionDetailsTravelInPrestationEditActivity extends ActionBarActivity {
	public final static String EXTRA_ACTIONID = "EXTRA_ACTIONID";
	public final static String EXTRA_ORDERID = "EXTRA_ORDERID";
	public final static String EXTRA_SHOPID = "EXTRA_SHOPID";
	public final static String EXTRA_TRAVELID = "EXTRA_TRAVELID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without extras every id is -1; with extras, an absent key yields 0.
		long idAction = extras != null ? extras.getLong(EXTRA_ACTIONID) : -1;
		long idShop = extras != null ? extras.getLong(EXTRA_SHOPID) : -1;

		long idOrder = extras != null ? extras.getLong(EXTRA_ORDERID) : -1;
		long idTravelEdit = extras != null ? extras.getLong(EXTRA_TRAVELID) : -1;

		// The fragment is added only on first creation, so a restored fragment is not duplicated.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			ActionDetailsTravelInPrestationEditFragment actionDetailsFragment = ActionDetailsTravelInPrestationEditFragment
					.newInstance(idTravelEdit, idAction, idOrder, idShop);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, actionDetailsFragment)
					.commit();
		}

		getSupportActionBar().setTitle(R.string.travels);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Respond to the action bar's Up/Home button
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
