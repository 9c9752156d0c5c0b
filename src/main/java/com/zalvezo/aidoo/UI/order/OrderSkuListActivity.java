/*
 * Full-screen host for the product lines of one order. It reads the order id and the read-only and
 * show-product flags from the intent, adds an OrderSkuListFragment unless one already exists, and
 * titles the action bar with the order subject from OrderManager. The Up button finishes the
 * activity.
 */
package com.zalvezo.aidoo.UI.order;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.business.OrderManager;

public class OrderSkuListActivity extends ActionBarActivity implements OrderSkuListFragment.OnOrderSkuListRefreshedListener {

	public static final String EXTRA_COMMANDEID = "EXTRA_COMMANDEID";
	public static final String EXTRA_READONLY = "EXTRA_READONLY";
	public static final String EXTRA_SHOWPRODUCT = "EXTRA_SHOWPRODUCT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing extras fall back to order -1 and both flags off.
		long idOrder = -1;
		boolean showProduct = false;
		boolean readOnly = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			idOrder = extras.getLong(EXTRA_COMMANDEID, -1);

		showProduct = (extras != null) ? extras.getBoolean(EXTRA_SHOWPRODUCT, false) : false;
		readOnly = (extras != null) ? extras.getBoolean(EXTRA_READONLY, false) : false;

		// After recreation the fragment manager restores the existing fragment, so a second one is
		// added only when none is found.
		OrderSkuListFragment orderSkuListFragment = (OrderSkuListFragment) getSupportFragmentManager().findFragmentById(
				android.R.id.content);
		if (orderSkuListFragment == null) {
			orderSkuListFragment = OrderSkuListFragment.newInstance(idOrder, readOnly, showProduct);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, orderSkuListFragment).commit();
		}

		String orderName = OrderManager.getOrderSubject(this, idOrder);
		getSupportActionBar().setTitle("" + orderName);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void computeNbrOfProductAndAmout() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Up navigation is enabled here so that android.R.id.home reaches onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

}
