package com.zalvezo.aidoo.UI.item;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.VehicleManager;

/**
 * Picking list of today's route planning.
 */
public class PickingListActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation the fragment manager restores the list, so it is added only once. With no
		// route today the id is -1 and the list is empty.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, PickingListFragment.newInstance(VehicleManager.getRoadOfCurrentDay(this), -1)).commit();
		}

		getSupportActionBar().setTitle(R.string.pickingList);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
