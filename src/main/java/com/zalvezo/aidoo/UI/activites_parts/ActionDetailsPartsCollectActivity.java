/*
 * Hosts the part collect fragment for one SKU on its own screen. onCreate reads the ids from the
 * extras the list screen sets, titles the action bar with the SKU's short name, and adds the
 * fragment only if none was restored. The SKU id is kept in a field for the info menu item, and
 * the back button runs the fragment's onBackClick before the activity closes.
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

public class ActionDetailsPartsCollectActivity extends ActionBarActivity implements
		ActionDetailsPartsCollectFragment.OnActionDetailsPartsCollectListener {
	/**
	 * Read in onCreate and used later by the info menu item.
	 */
	private long idSKU;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_details_parts_collect);

		// Without extras each id falls back to -1. With extras, a missing key gives 0 from getLong
		// and false for EXTRA_DUAL_PANE.
		Bundle b = getIntent().getExtras();
		boolean dualPane;
		long shopId, orderId, orderlineId, workOrderId;

		if (b != null) {
			dualPane = b.getBoolean("EXTRA_DUAL_PANE");
		} else {
			dualPane = false;
		}
		// extra actionid
		long idAction;
		if (b != null) {
			idAction = b.getLong("EXTRA_ID_ACTION");
		} else {
			idAction = -1;
		}
		// extra shopid
		if (b != null) {
			shopId = b.getLong("EXTRA_ID_SHOP");
		} else {
			shopId = -1;
		}
		// extra skuid
		if (b != null) {
			idSKU = b.getLong("EXTRA_ID_SKU");
		} else {
			idSKU = -1;
		}

		
		// extra orderId
		if (b != null) {
			orderId = b.getLong("EXTRA_ID_ORDER");
		} else {
			orderId = -1;
		}
		
		// extra orderlineId
		if (b != null) {
			orderlineId = b.getLong("EXTRA_ID_ORDERLINE");
		} else {
			orderlineId = -1;
		}
		
		// extra workOrderId
		if (b != null) {
			workOrderId = b.getLong("EXTRA_ID_WORKORDER");
		} else {
			workOrderId = -1;
		}

		// Get the name of the Activite selected and assign it to the title
		// of the page
		String skuName = ActivitesPartsManager.getActivitesPartsShortName(this, idSKU);
		getSupportActionBar().setTitle(skuName);

		ActionDetailsPartsCollectFragment details = (ActionDetailsPartsCollectFragment) getSupportFragmentManager()
				.findFragmentById(R.id.details);

		// The fragment is created only when the fragment manager has not restored one, for example
		// after a rotation, so it is never added twice.
		if (details == null) {
			// when this activity is called the parts collect detail
			// is displayed on its own (monoPane)
			details = ActionDetailsPartsCollectFragment.newInstance(dualPane, idAction, shopId, idSKU, orderId, orderlineId, workOrderId);

			// display the parts collect fragment in R.id.details
			FragmentTransaction ift = getSupportFragmentManager().beginTransaction();
			ift.replace(R.id.details, details);
			ift.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ift.commit();
		}
	}

	/**
	 * Called by the fragment when collection is done. Closing returns to the list screen, which
	 * restarts its list loader in onResume.
	 */
	@Override
	public void exitPartsCollect() {
		finish();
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

		// Adds an info item that opens a dialog about the SKU read in onCreate. The item is always
		// shown in the action bar.
		MenuItem miInfo = menu.add(R.string.skuInfo);
		miInfo.setIcon(R.drawable.ic_action_infosku).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				InfoSkuDialogFragment aidooDialog;
				aidooDialog = InfoSkuDialogFragment.newInstance(idSKU);
				aidooDialog.show(getSupportFragmentManager(), "dialog");
				return true;
			}
		});
		MenuItemCompat.setShowAsAction(miInfo, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * handle onBackPressed of the Android back button, the fragment's onBackClick code is executed first
	 */
	@Override
	public void onBackPressed() {
		// When no fragment is in R.id.details, the back press simply closes the activity.
		ActionDetailsPartsCollectFragment details = (ActionDetailsPartsCollectFragment) getSupportFragmentManager()
				.findFragmentById(R.id.details);
		if (details != null) {
			details.onBackClick();
		}
		super.onBackPressed();
	}
}
