/*
 * Lets the user pick an absence type from VacationTypeListFragment and hands it back to the caller
 * as an activity result. The list fragment calls viewTypeDetail, which returns the type id under
 * EXTRA_VACATION_TYPE with RESULT_OK and closes the activity; VacationFragment reads the id in
 * onActivityResult.
 */
package com.zalvezo.aidoo.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;

public class VacationTypeActivity extends AppCompatActivity implements VacationTypeListFragment.OnTypeListListener {
	/**
	 * VacationFragment reads this key as a literal string, so the two must stay equal.
	 */
	public static final String EXTRA_VACATION_TYPE = "EXTRA_VACATION_TYPE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_actiontype);

		// After a recreation the fragment manager already holds the list fragment, so a new one is
		// added only when none is found, which avoids a second copy.
		VacationTypeListFragment details = (VacationTypeListFragment) getSupportFragmentManager().findFragmentById(R.id.titles);
		// Add the type list fragment if it is not already present.

		if (details == null) {
			// Make new fragment to show the type list.
			VacationTypeListFragment newDetails = new VacationTypeListFragment();

			// Execute a transaction, replacing any existing fragment
			// with this one inside the frame.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.titles, newDetails);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
		getSupportActionBar().setTitle(R.string.menuVacation);

	}

	@Override
	public void viewTypeDetail(int typeId) {
		Intent result = new Intent();
		result.putExtra(VacationTypeActivity.EXTRA_VACATION_TYPE, typeId);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up closes without setting a result, so the caller gets a cancelled result and keeps its
		// current type.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Enables the Up arrow that onOptionsItemSelected handles.
		getSupportActionBar().setTitle(R.string.menuVacation);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		return super.onCreateOptionsMenu(menu);
	}

}
