package com.zalvezo.aidoo.UI.travel;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;

/**
 * Shows on a map the positions of a travel (EXTRA_MAP_TYPE 0), an action (1) or the day of an
 * availability (2); EXTRA_ID is the row id.
 */
public class TravelMapDetailsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		int mapType = extras != null ? extras.getInt("EXTRA_MAP_TYPE", TravelMapDetailsFragment.MAP_TYPE_TRAVEL) : TravelMapDetailsFragment.MAP_TYPE_TRAVEL;
		long id = extras != null ? extras.getLong("EXTRA_ID", -1) : -1;

		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			TravelMapDetailsFragment f = TravelMapDetailsFragment.newInstance(mapType, id);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		getSupportActionBar().setTitle(mapType == TravelMapDetailsFragment.MAP_TYPE_ACTION ? R.string.job : R.string.travels);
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
