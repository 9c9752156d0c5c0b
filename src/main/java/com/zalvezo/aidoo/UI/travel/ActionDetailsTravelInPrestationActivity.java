/*
 * Hosts ActionDetailsTravelInPrestationFragment for the action, order and shop passed in the
 * launching intent, and acts as that fragment's listener. While no travel is active and the screen
 * is editable, the action bar offers an Add item. onResume invalidates the menu so that item is
 * recomputed whenever the screen returns to the front. viewTravel routes a request either to the
 * travel editor or to the map screen.
 */
package com.zalvezo.aidoo.UI.travel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.business.entity.Travel;

public class ActionDetailsTravelInPrestationActivity extends ActionBarActivity
		implements
			ActionDetailsTravelInPrestationFragment.OnActionDetailsTravelInPrestationListener {
	/**
	 * Intent extra keys read in onCreate; callers must use these names.
	 */
	public final static String EXTRA_ACTIONID = "EXTRA_ACTIONID";
	public final static String EXTRA_ORDERID = "EXTRA_ORDERID";
	public final static String EXTRA_SHOPID = "EXTRA_SHOPID";
	public final static String EXTRA_ISREADONLY = "EXTRA_ISREADONLY";
	public final static String EXTRA_ORDERNAME = "EXTRA_ORDERNAME";

	private long idShop;
	private long idOrder;
	private long idAction;

	private boolean readOnly = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without extras every id is -1 and the screen is editable; with extras, an absent long
		// key yields 0 instead.
		idAction = extras != null ? extras.getLong(EXTRA_ACTIONID) : -1;
		idShop = extras != null ? extras.getLong(EXTRA_SHOPID) : -1;
		idOrder = extras != null ? extras.getLong(EXTRA_ORDERID) : -1;
		readOnly = extras != null ? extras.getBoolean(EXTRA_ISREADONLY, false)
				: false;

		String orderName = extras != null ? extras.getString(EXTRA_ORDERNAME)
				: "";

		// The fragment is added only when none is present, so after recreation the restored
		// fragment is reused rather than stacked twice.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			ActionDetailsTravelInPrestationFragment actionDetailsFragment = ActionDetailsTravelInPrestationFragment
					.newInstance(idAction, idOrder, idShop, readOnly);
			getSupportFragmentManager()
					.beginTransaction()
					.add(android.R.id.content, actionDetailsFragment).commit();
		}

		// The order name becomes the title when given; otherwise the generic travels label is
		// used.
		if (orderName != null && !orderName.equals("")) {
			getSupportActionBar().setTitle(orderName);
		} else {
			getSupportActionBar().setTitle(R.string.travels);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home :
				// Respond to the action bar's Up/Home button
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Forces onCreateOptionsMenu to run again, so the Add item matches the current active
		// travel after another screen has run.
		invalidateOptionsMenu();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Enables the Up arrow that onOptionsItemSelected handles by finishing.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Travel activeTravel = TravelManager
				.getActiveTravelInPrestation(ActionDetailsTravelInPrestationActivity.this);

		// Add appears only while no travel is active and the screen is not read-only; -1 asks the
		// editor for a new travel.
		if (activeTravel == null && !readOnly) {
			MenuItem miAdd = menu.add(R.string.menuActionAdd);

			miAdd.setIcon(R.drawable.ic_action_add).setOnMenuItemClickListener(
					new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {

							viewTravel(-1, idOrder, idShop, idAction, readOnly);

							return true;
						}
					});

			MenuItemCompat.setShowAsAction(miAdd,
					MenuItem.SHOW_AS_ACTION_ALWAYS);

		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void viewTravel(long idTravel, long idOrder, long idShop,
			long idAction, boolean readOnlyMode) {

		// Looked up on every call, so the routing below reflects the current active travel.
		Travel activeTravel = TravelManager
				.getActiveTravelInPrestation(getApplicationContext());

		// New travel or the active one: open the editor, otherwise show the map
		if (idTravel == -1 || (activeTravel != null && activeTravel.getId() == idTravel)) {
			// The editor receives action, order, shop and travel ids; readOnlyMode is not
			// forwarded.
			Intent i = new Intent(this,
					ActionDetailsTravelInPrestationEditActivity.class);

			i.putExtra(ActionDetailsTravelInPrestationEditActivity.EXTRA_ACTIONID,
					idAction);
			i.putExtra(ActionDetailsTravelInPrestationEditActivity.EXTRA_ORDERID,
					idOrder);
			i.putExtra(ActionDetailsTravelInPrestationEditActivity.EXTRA_SHOPID,
					idShop);
			i.putExtra(ActionDetailsTravelInPrestationEditActivity.EXTRA_TRAVELID,
					idTravel);

			startActivity(i);
		} else {
			// Any travel other than the active one opens the map screen, keyed by the travel id
			// under "EXTRA_ID".
			Intent i1 = new Intent(this, TravelMapDetailsActivity.class);
			i1.putExtra("EXTRA_MAP_TYPE", 0);
			i1.putExtra("EXTRA_ID", idTravel);
			startActivity(i1);

		}
	}

}
