/*
 * Shows one action's list of activities or parts on a single-pane screen and routes the list
 * fragment's requests to other screens. onCreate reads the launching extras, adds the list
 * fragment to the content root only when none was restored, and titles the action bar. The
 * fragment then calls back through the listener methods to open a collect screen or start a
 * barcode scan. The scan type chosen in launchBarcodeScanner is kept in barcodeType and saved with
 * the instance state, so onActivityResult can still tell after the activity is recreated whether a
 * scan result goes to the fragment for decoding.
 */
package com.zalvezo.aidoo.UI.activites_parts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ShopManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * This Activity contains the List of Activities/Parts for an Action.
 */
public class ActionDetailsActivitesPartsActivity extends ActionBarActivity implements
		ActionDetailsActivitesPartsFragment.OnActionDetailsPartsListener {
	public static final String EXTRA_ACTIONID = "EXTRA_ACTIONID";
	public static final String EXTRA_ISACTIVITY = "EXTRA_ISACTIVITY";
	public static final String EXTRA_ISREADONLY = "EXTRA_ISREADONLY";
	public static final String EXTRA_SHOPID = "EXTRA_SHOPID";
	public static final String EXTRA_ORDERID = "EXTRA_ORDERID";
	public static final String EXTRA_ORDERNAME = "EXTRA_ORDERNAME";
	public static final String EXTRA_SHOW_PRODUCT = "EXTRA_SHOW_PRODUCT";
	/**
	 * Scan type requested by the last launchBarcodeScanner call, 0 until a scan is started.
	 * onActivityResult forwards scan contents to the fragment only when it is 97.
	 */
	private int barcodeType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored here because the activity can be destroyed while the scanner app is in front,
		// and the result then arrives at the new instance.
		if (savedInstanceState != null) {
			barcodeType = savedInstanceState.getInt("barcodeType", 0);
		}

		// Without extras each value falls back to -1, false or an empty name. When extras exist
		// but a key is missing, getLong returns 0 and getBoolean returns the given false.
		Bundle b = getIntent().getExtras();
		// main extras
		// extra idAction
		long idAction;
		if (b != null) {
			idAction = b.getLong(EXTRA_ACTIONID);
		} else {
			idAction = -1;
		}
		// extra isactivity
		boolean isActivity;
		if (b != null) {
			isActivity = b.getBoolean(EXTRA_ISACTIVITY, false);
		} else {
			isActivity = false;
		}

		// extra isreadonly
		boolean isReadOnly;
		if (b != null) {
			isReadOnly = b.getBoolean(EXTRA_ISREADONLY, false);
		} else {
			isReadOnly = false;
		}

		// extra Shop Id
		long idShop;
		if (b != null) {
			idShop = b.getLong(EXTRA_SHOPID);
		} else {
			idShop = -1;
		}
				
		String orderName;
		if (b != null) {
			// getString returns null for a missing key, which is why the title check below tests
			// for null as well as the empty string.
			orderName = b.getString(EXTRA_ORDERNAME);
		} else {
			orderName = "";
		}
		
		// extra to show product
		boolean showProduct;
		if (b != null) {
			showProduct = b.getBoolean(EXTRA_SHOW_PRODUCT, false);
		} else {
			showProduct = false;
		}
		
		// extra idOrder
		long idOrder;
		if (b != null) {
			idOrder = b.getLong(EXTRA_ORDERID);
		} else {
			idOrder = -1;
		}

		// the list will always be the first element/first fragment
		ActionDetailsActivitesPartsFragment activitesPartsList = (ActionDetailsActivitesPartsFragment) getSupportFragmentManager()
				.findFragmentById(android.R.id.content);

		// check if the fragment instance currently exists
		if (activitesPartsList == null) {
			// create the fragment instance
			// simple list
			activitesPartsList = ActionDetailsActivitesPartsFragment.newInstance(idAction, idShop, false, isActivity,
					isReadOnly, false, showProduct, idOrder);
			// add the fragment created to the content of the activity
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, activitesPartsList).commit();
		}

		// get the shopname corresponding to the id of the current action
		String shopName = ShopManager.getShopNameOfAction(this, idAction);
		// The shop name goes in the subtitle. The title is the order name when one was passed, and
		// otherwise the activities or parts string, chosen by the isActivity extra.
		getSupportActionBar().setSubtitle(shopName);
		if (orderName != null && !orderName.equals("")) {
			getSupportActionBar().setTitle(orderName);
		} else if (isActivity) {
			getSupportActionBar().setTitle(R.string.activity);
		} else {
			getSupportActionBar().setTitle(R.string.parts);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreateOptionsMenu closes this screen. Every item, including
		// home, is still passed on to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onResume() {
		// reload the list each time the activity comes back to the foreground
		ActionDetailsActivitesPartsFragment activitesPartsList = (ActionDetailsActivitesPartsFragment) getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		if (activitesPartsList != null) {
			// The list is reloaded with an empty string argument on each resume, so changes made
			// on a collect screen show on return. It is skipped while no fragment is in the
			// content root.
			activitesPartsList.restartCursorLoader("");
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate under the same "barcodeType" key.
		outState.putInt("barcodeType", barcodeType);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Opens the single-pane part collect screen with the ids the fragment passed, using request
	 * code 0. clearCenterList is not used on this screen.
	 */
	@Override
	public void startPartCollect(long idAction, long idShop, long idSKU, long idOrder,
			long idOrderLine, long idWorkorder, boolean clearCenterList) {
		// not dual mode
		Intent i = new Intent(this, ActionDetailsPartsCollectActivity.class);
		// The extra keys must match the ones ActionDetailsPartsCollectActivity reads. A false
		// EXTRA_DUAL_PANE tells it that it runs alone.
		i.putExtra("EXTRA_DUAL_PANE", false);
		i.putExtra("EXTRA_ID_ACTION", idAction);
		i.putExtra("EXTRA_ID_SHOP", idShop);
		i.putExtra("EXTRA_ID_SKU", idSKU);
		i.putExtra("EXTRA_ID_ORDER", idOrder);
		i.putExtra("EXTRA_ID_ORDERLINE", idOrderLine);
		i.putExtra("EXTRA_ID_WORKORDER", idWorkorder);

		startActivityForResult(i, 0);
	}

	/**
	 * Same as startPartCollect, but opens the activities collect screen with the same extra keys
	 * and request code 0.
	 */
	@Override
	public void startActivityCollect(long idAction, long idShop, long idSKU, long idOrder,
			long idOrderLine, long idWorkorder, boolean clearCenterList) {
		Intent i = new Intent(this, ActionDetailsActivitesCollectActivity.class);
		i.putExtra("EXTRA_DUAL_PANE", false);
		i.putExtra("EXTRA_ID_ACTION", idAction);
		i.putExtra("EXTRA_ID_SHOP", idShop);
		i.putExtra("EXTRA_ID_SKU", idSKU);
		i.putExtra("EXTRA_ID_ORDER", idOrder);
		i.putExtra("EXTRA_ID_ORDERLINE", idOrderLine);
		i.putExtra("EXTRA_ID_WORKORDER", idWorkorder);

		startActivityForResult(i, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A result code of 0 is Activity.RESULT_CANCELED, so cancelled scans and cancelled collect
		// screens are ignored.
		if (resultCode != 0) {
			// IntentIntegrator.parseActivityResult returns null for results that do not carry the
			// scanner's own request code, and this method then returns.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (scanResult == null) {
				return;
			}
			// Only a scan started with type 97 is handed to the list fragment, which decodes the
			// contents and opens the collect screen.
			if (barcodeType == 97) {
				String contents = scanResult.getContents();
				ActionDetailsActivitesPartsFragment details = (ActionDetailsActivitesPartsFragment) getSupportFragmentManager()
						.findFragmentById(android.R.id.content);
				if (details != null && details instanceof ActionDetailsActivitesPartsFragment) {
					// the information is encoded into the barcode and decoded by the list fragment
					details.decodeScanContentAndLaunchPartsCollect(contents);
				}
			} else if (requestCode == 0) {
				// a collect screen returned, reload the list
				ActionDetailsActivitesPartsFragment activitesPartsList = (ActionDetailsActivitesPartsFragment) getSupportFragmentManager()
						.findFragmentById(android.R.id.content);
				if (activitesPartsList != null) {
					activitesPartsList.restartCursorLoader("");
				}
			}
		}

	}

	/**
	 * Called by the list fragment. The requested type is recorded before the scanner is launched,
	 * so onActivityResult can act on it.
	 */
	@Override
	public void launchBarcodeScanner(int barcode_type) {
		launchCameraBarcodeScanner(barcode_type);
	}

	private void launchCameraBarcodeScanner(int barcode_type) {
		barcodeType = barcode_type;
		// initiateScan starts the ZXing scanner through an intent, and its result comes back
		// through onActivityResult.
		IntentIntegrator scanZxingIntegrator = new IntentIntegrator(this);
		scanZxingIntegrator.initiateScan();
	}

	/**
	 * Left empty because this single-pane screen has no collect pane to clear.
	 */
	@Override
	public void cleanCollectTab() {
	}
}
