/*
 * Shows the post-encoding list screen: it adds a ReportPostEncodedListFragment to the content
 * container when none exists yet, sets the action bar title, and closes when Up is pressed.
 */
package com.zalvezo.aidoo.UI.report.postencoding;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;

public class ReportPostEncodedListActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report_postencoded_list);
		
		// Check existence of fragment
		if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
	        // Create an instance of ReportPostEncodedListFragment
			ReportPostEncodedListFragment f = new ReportPostEncodedListFragment();
	        // Add the fragment to the 'content' container
			getSupportFragmentManager().beginTransaction().add(R.id.content, f).commit();
	    }
		
		getSupportActionBar().setTitle(R.string.postEncoding);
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
		// The title is set again along with enabling the Up arrow when the menu is created.
		getSupportActionBar().setTitle(R.string.postEncoding);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}
}
