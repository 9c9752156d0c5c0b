/*
 * Lets the user pick an action type: hosts ActionTypeListFragment in R.id.titles and, when it
 * reports a type id through viewTypeDetail, returns that id to the caller under
 * EXTRA_ACTION_TYPEID with RESULT_OK and finishes.
 */
package com.zalvezo.aidoo.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;

/******************************
 * Activity to pick an action type from a list
 ******************************/
public class ActionTypeActivity extends ActionBarActivity implements
ActionTypeListFragment.OnTypeListListener {

	public static final String EXTRA_ACTION_TYPEID = "EXTRA_ACTION_TYPEID";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_actiontype);


		 ActionTypeListFragment details =
		 (ActionTypeListFragment) getSupportFragmentManager()
		 .findFragmentById(R.id.titles);
		 // Adds the fragment only when absent, since after recreation the fragment manager
		 // restores it.
		 if (details == null) {
		 ActionTypeListFragment details2 = new ActionTypeListFragment();
		 FragmentTransaction ft = getSupportFragmentManager()
		 .beginTransaction();
		 ft.replace(R.id.titles, details2);
		 ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		 ft.commit();
		 }
		 

		getSupportActionBar().setTitle(R.string.jobType);

	}

	@Override
	public void viewTypeDetail(int typeId) {

		Intent result = new Intent();
		result.putExtra(EXTRA_ACTION_TYPEID, typeId);

		setResult(Activity.RESULT_OK, result);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Up closes without calling setResult, so the caller gets RESULT_CANCELED.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportActionBar().setTitle(R.string.jobType);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		return super.onCreateOptionsMenu(menu);
	}

}
