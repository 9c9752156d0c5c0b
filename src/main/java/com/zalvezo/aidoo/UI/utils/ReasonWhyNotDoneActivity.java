package com.zalvezo.aidoo.UI.utils;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.entity.PictureResultToHandle;

/**
 * Asks why an action or an item was not done. Without EXTRA_ITEM_ID the reason is kept on the
 * action.
 */
public class ReasonWhyNotDoneActivity extends ActionBarActivity {

	public static final String EXTRA_ACTION_ID = "EXTRA_ACTION_ID";
	public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
	public static final String EXTRA_ORDER_TO_HANDLE = "EXTRA_ORDER_TO_HANDLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		long idAction = extras != null ? extras.getLong(EXTRA_ACTION_ID, -1) : -1;
		long idItem = extras != null ? extras.getLong(EXTRA_ITEM_ID, -1) : -1;
		PictureResultToHandle resultToHandle = extras != null ? (PictureResultToHandle) extras.getParcelable(EXTRA_ORDER_TO_HANDLE) : null;

		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			ReasonWhyNotDoneFragment f = ReasonWhyNotDoneFragment.newInstance(idAction, idItem, resultToHandle);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		getSupportActionBar().setTitle(R.string.reasonWhy);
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
