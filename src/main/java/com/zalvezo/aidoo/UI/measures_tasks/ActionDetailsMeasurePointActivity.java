package com.zalvezo.aidoo.UI.measures_tasks;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;

/**
 * Hosts the measure point list for one action in the content view.
 */
public class ActionDetailsMeasurePointActivity extends ActionBarActivity {

	public static final String EXTRA_ACTIONID = "EXTRA_ACTIONID";
	public static final String EXTRA_READONLY = "EXTRA_READONLY";
	public static final String EXTRA_ORDERID = "EXTRA_ORDERID";
	public static final String EXTRA_ORDERNAME = "EXTRA_ORDERNAME";
	public static final String EXTRA_DISPLAY_TITLE = "EXTRA_DISPLAY_TITLE";
	public static final String EXTRA_CTID = "EXTRA_CTID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get the value from bundle	
		Bundle bundle = getIntent().getExtras();
		// -1 only when the intent has no extras at all. A missing key with extras present gives 0.
		long idAction = bundle != null ? bundle.getLong(EXTRA_ACTIONID) : -1;
		long idCt = bundle != null ? bundle.getLong(EXTRA_CTID) : -1;
		long idOrder = bundle != null ? bundle.getLong(EXTRA_ORDERID) : -1;
		String orderName = bundle != null ? bundle.getString(EXTRA_ORDERNAME) : "";
		boolean readonly = bundle != null ? bundle.getBoolean(EXTRA_READONLY, false) : false;
		
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(android.R.id.content);
		
		// After recreation the restored fragment is already attached, so adding again would
		// duplicate it.
		if(fragment == null) {
			// create a new fragment
			Fragment f = ActionDetailsMeasurePointListFragment.newInstance(idAction, readonly, false, idOrder, idCt);
			fm.beginTransaction().add(android.R.id.content, f).commit();

		}
		
		// A null or empty order name falls back to the measurepoint string.
		if(orderName!=null && !orderName.equals("")) { 
			getSupportActionBar().setTitle(orderName);
		} else {
			getSupportActionBar().setTitle(R.string.measurepoint);
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
			case android.R.id.home: {
				// Up closes this screen instead of navigating to a parent activity.
				finish();
				break;
			}
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		return super.onCreateOptionsMenu(menu);
	}
}
