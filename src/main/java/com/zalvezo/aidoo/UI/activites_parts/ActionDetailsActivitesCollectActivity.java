/*
 * Hosts ActionDetailsActivitesCollectFragment on its own screen. It copies the ids and the
 * dual-pane flag from the intent extras into the fragment's arguments and titles the action bar
 * with the SKU's short name. It implements the fragment's listener so the fragment can close the
 * screen after saving or deleting. Its menu adds an always-visible info item that opens
 * InfoSkuDialogFragment for the same SKU.
 */
package com.zalvezo.aidoo.UI.activites_parts;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.InfoSkuDialogFragment;
import com.zalvezo.aidoo.business.ActivitesPartsManager;

public class ActionDetailsActivitesCollectActivity extends ActionBarActivity implements
		ActionDetailsActivitesCollectFragment.OnActionDetailsActivitesCollectListener  {

	@Override
	public void exitActivityCollect() {
		finish();
	}

	/**
	 * Kept as a field because the info menu listener reads it long after onCreate returns.
	 */
	private long idSKU;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_details_activity_collect);

		Bundle extras = getIntent().getExtras();
		boolean dualPane = false;
		// The -1 defaults apply only when there are no extras at all. If extras exist but a key is
		// absent, Bundle.getLong returns 0, so for example a missing EXTRA_ID_ORDERLINE gives 0,
		// not -1.
		if (extras != null)
			dualPane = extras.getBoolean(ActionDetailsActivitesCollectFragment.EXTRA_DUAL_PANE);

		// idAction
		long idAction = -1;
		if (extras != null)
			idAction = extras.getLong(ActionDetailsActivitesCollectFragment.EXTRA_ID_ACTION);

		// idShop
		long idShop = -1;
		if (extras != null)
			idShop = extras.getLong(ActionDetailsActivitesCollectFragment.EXTRA_ID_SHOP);

		// idSKU
		idSKU = -1;
		if (extras != null)
			idSKU = extras.getLong(ActionDetailsActivitesCollectFragment.EXTRA_ID_SKU);

		// idOrder
		long idOrder = -1;
		if (extras != null)
			idOrder = extras.getLong(ActionDetailsActivitesCollectFragment.EXTRA_ID_ORDER);

		// idOrderline
		long idOrderline = -1;
		if (extras != null)
			idOrderline = extras.getLong(ActionDetailsActivitesCollectFragment.EXTRA_ID_ORDERLINE);

		// idWorkorder
		long idWorkorder = -1;
		if (extras != null)
			idWorkorder = extras.getLong(ActionDetailsActivitesCollectFragment.EXTRA_ID_WORKORDER);

		String skuName = ActivitesPartsManager.getActivitesPartsShortName(this, idSKU);
		getSupportActionBar().setTitle(skuName);

		ActionDetailsActivitesCollectFragment details = (ActionDetailsActivitesCollectFragment) getSupportFragmentManager()
				.findFragmentById(R.id.details);
		// After recreation the fragment manager has already restored the fragment into
		// R.id.details, so a new one is added only on first creation.
		if (details == null) {

			details = ActionDetailsActivitesCollectFragment.newInstance(
					dualPane, idAction, idShop, idSKU, idOrder, idOrderline, idWorkorder);

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.details, details);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Up arrow is enabled here, and a tap on it reaches the android.R.id.home case, which
		// finishes the activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		MenuItem miInfo = menu.add(R.string.skuInfo);
		miInfo.setIcon(R.drawable.ic_action_infosku).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				InfoSkuDialogFragment aidooDialog = InfoSkuDialogFragment
						.newInstance(idSKU);
				aidooDialog.show(getSupportFragmentManager(), "dialog");

				return true;
			}
		});
		MenuItemCompat.setShowAsAction(miInfo, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

}
