/*
 * Hosts the attachment list fragment as the whole screen for one action. It reads the action id,
 * order id and order name from the intent extras and adds the fragment once. It then sets the
 * action bar subtitle from the action's address name and the title from the order name, falling
 * back to a string resource. The fragment closes the screen through finishActivity.
 */
package com.zalvezo.aidoo.UI.attachment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;

public class ActionDetailsAttachmentActivity extends ActionBarActivity implements
		ActionDetailsAttachmentFragment.OnActionDetailsAttachmentListener {


	public static final String EXTRA_ACTIONID = "EXTRA_ACTIONID";
	public static final String EXTRA_SHOPID = "EXTRA_SHOPID";
	public static final String EXTRA_ORDERID = "EXTRA_ORDERID";
	public static final String EXTRA_ORDERNAME = "EXTRA_ORDERNAME";
	public static final String EXTRA_DISPLAY_TITLE = "EXTRA_DISPLAY_TITLE";
	public static final String EXTRA_READONLY = "EXTRA_READONLY";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -1 stays only when the intent has no extras; a present bundle without a key yields 0
		// from getLong, or null from getString.
		long idAction = -1;
		Bundle b = getIntent().getExtras();
		String orderName = "";
		long idOrder = -1;

		if (b != null) {
			idAction = b.getLong(EXTRA_ACTIONID);
		}

		if (b != null) {
			orderName = b.getString(EXTRA_ORDERNAME);
		}

		if (b != null) {
			idOrder = b.getLong(EXTRA_ORDERID);
		}

		// After recreation the restored fragment is found here, so the null check keeps a second
		// copy from being stacked on the content view.
		Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (fragment == null) {
			// Shop id -1 makes the fragment list the order's attachments, and false keeps its
			// title bar hidden.
			fragment = ActionDetailsAttachmentFragment.newInstance(idAction, false, -1, idOrder);

			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit(); 
		}

		Cursor c = null;
		// Setting action bar title
		if (idAction != -1) { 
			// Only the first matching row is read; no row leaves the subtitle unset.
			c = getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
					new String[] { "ActionAddrName" },
					"_id=?",
					new String[] { idAction + ""}, null);

			if (c.moveToFirst()) {
				String shopName =  c.getString(c.getColumnIndex("ActionAddrName"));
				if (shopName == null) {
					shopName = "";
				}
				this.getSupportActionBar().setSubtitle(shopName);
			}

		}
		if (c != null) {
			c.close();
		}
		
		// orderName is null when the extras lack the key, so both null and empty fall back to the
		// generic title.
		if (orderName != null && !orderName.equals("")) {
			this.getSupportActionBar().setTitle(orderName);
		} else {
			this.getSupportActionBar().setTitle(R.string.attachment);
		}

	}


	/**
	 * Home closes the screen, and the item is still passed to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		return super.onCreateOptionsMenu(menu);
	}


	/**
	 * Called by the fragment when a viewer it auto-opened for a single file returns.
	 */
	@Override
	public void finishActivity() {
		finish();
	}




}
