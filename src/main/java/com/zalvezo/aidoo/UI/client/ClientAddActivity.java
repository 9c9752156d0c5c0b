/*
 * Hosts ClientAddFragment to add a client, or to edit an existing shop when EXTRA_SHOPID is given,
 * and titles the action bar with that shop's Name from the Shop content provider. The fragment
 * reports back through buttonClick, which hands its result code and the shop id to the caller as
 * "IdShop" and closes the activity.
 */
package com.zalvezo.aidoo.UI.client;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;

public class ClientAddActivity extends ActionBarActivity
		implements ClientAddFragment.OnClientAddListener {

	public static final String EXTRA_SHOPID = "EXTRA_SHOPID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_add);

		// -1 means add mode, both when there are no extras and when the key is absent, since -1 is
		// passed as the default.
		long idToEdit = getIntent().getExtras() != null ? getIntent()
				.getExtras().getLong(EXTRA_SHOPID, -1) : -1;
		if (idToEdit != -1) {
			Cursor c = getContentResolver().query(MTAidoo.Shop.CONTENT_URI,
					new String[] { "Name" }, "_id=?",
					new String[] { "" + idToEdit }, null);
			String shopName = "";
			// If no row matches the id, the title is left empty.
			if (c.moveToFirst())
				shopName = c.getString(c
						.getColumnIndex("Name"));
			c.close();
			getSupportActionBar().setTitle(shopName);
		} else
			getSupportActionBar().setTitle(R.string.addClient);

		Fragment fragmentContainer = getSupportFragmentManager()
				.findFragmentById(R.id.content);
		ClientAddFragment client;
		// Added only on first creation; after recreation the fragment manager restores the
		// existing fragment.
		if (fragmentContainer == null) {
			client = ClientAddFragment.newInstance(idToEdit);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, client).commit();
		}
	}

	@Override
	public void buttonClick(int resultCode, long idShop) {
		Intent data = new Intent();
		// The caller reads the shop id from the "IdShop" extra together with the forwarded result
		// code.
		data.putExtra("IdShop", idShop);
		setResult(resultCode, data);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; goto parent activity.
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
