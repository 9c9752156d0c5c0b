/*
 * Hosts SignatureViewSignedFragment full-screen for the action and order ids passed as extras. It
 * titles the action bar with the order name, or with the signature string when the name is missing
 * or empty.
 */
package com.zalvezo.aidoo.UI.signature;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;

public class SignatureViewSignedActivity extends ActionBarActivity{

	public static final String EXTRA_ACTIONID = "EXTRA_ACTIONID";
	public static final String EXTRA_ORDERID = "EXTRA_ORDERID";	
	public static final String EXTRA_ORDERNAME = "EXTRA_ORDERNAME";
	public static final String EXTRA_DISPLAY_TITLE = "EXTRA_DISPLAY_TITLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		Bundle extra = getIntent().getExtras();
		// Without extras, both ids fall back to -1; an absent key inside existing extras gives 0.
		long idAction = extra != null ? extra.getLong(EXTRA_ACTIONID) : -1;
		long idOrder = extra != null ? extra.getLong(EXTRA_ORDERID) : -1;
		String orderName = extra != null ? extra.getString(EXTRA_ORDERNAME) : "";

		// After a configuration change, the fragment manager restores the existing fragment, so a
		// new one is added only when the content view holds none.
		if(getSupportFragmentManager().findFragmentById(android.R.id.content) == null){

			// Passing false keeps the fragment's own title bar hidden, since the action bar
			// already carries the title.
			SignatureViewSignedFragment f = SignatureViewSignedFragment.newInstance(idAction, idOrder, false);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();	


		}

		if(orderName != null && !orderName.equals("")){
			getSupportActionBar().setTitle(orderName);
		}else{
			getSupportActionBar().setTitle(R.string.signature);
		}

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item){

		switch (item.getItemId()) {
		// The Up arrow, enabled in onCreateOptionsMenu, simply closes this activity.
		case android.R.id.home:
			finish();
			break;
		default:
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
