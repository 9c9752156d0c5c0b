package com.zalvezo.aidoo.UI.audit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalvezo.aidoo.R;

/**
 * Hosts the SKU audit of one order full screen. A chosen SKU opens
 * ActionDetailsAuditDoCollectActivity; a scanned barcode is looked up in the fragment.
 */
public class ActionDetailsAuditActivity extends ActionBarActivity implements ActionDetailsAuditFragment.OnActionDetailsAuditListener {

	// Set by a scan in onActivityResult, looked up in onResume
	private String scanResult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		long idAction = extras != null ? extras.getLong("EXTRA_ACTIONID", -1) : -1;
		long idOrder = extras != null ? extras.getLong("EXTRA_ORDERID", -1) : -1;
		long idAtLine = extras != null ? extras.getLong("EXTRA_ATLINEID", -1) : -1;
		boolean readOnly = extras != null ? extras.getBoolean("EXTRA_READONLY", false) : false;
		String orderName = extras != null ? extras.getString("EXTRA_ORDERNAME") : null;

		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			ActionDetailsAuditFragment f = ActionDetailsAuditFragment.newInstance(idAction, idAtLine, idOrder, false, readOnly);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		if (orderName != null && !orderName.equals(""))
			getSupportActionBar().setTitle(orderName);
		else
			getSupportActionBar().setTitle(R.string.audit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (scanResult != null) {
			ActionDetailsAuditFragment f = (ActionDetailsAuditFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
			if (f != null)
				f.SKULookup(scanResult);
			scanResult = null;
		}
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

	@Override
	public void startAudit(long actionId, long shopId, long orderId, long skuId, String shortName, long modAsg, long actionTypeId,
			String familyLabel) {
		Intent intent = new Intent(this, ActionDetailsAuditDoCollectActivity.class);
		intent.putExtra(ActionDetailsAuditDoCollectFragment.EXTRA_ID_ACTION, actionId);
		intent.putExtra(ActionDetailsAuditDoCollectFragment.EXTRA_ID_SHOP, shopId);
		intent.putExtra(ActionDetailsAuditDoCollectFragment.EXTRA_ID_ORDER, orderId);
		intent.putExtra(ActionDetailsAuditDoCollectFragment.EXTRA_ID_SKU, skuId);
		intent.putExtra(ActionDetailsAuditDoCollectFragment.EXTRA_SKU_NAME, shortName);
		intent.putExtra(ActionDetailsAuditDoCollectFragment.EXTRA_SKU_MODASG, modAsg);
		intent.putExtra(ActionDetailsAuditDoCollectFragment.EXTRA_ACTIONTYPE, actionTypeId);
		intent.putExtra(ActionDetailsAuditDoCollectFragment.EXTRA_FAMILY_LABEL, familyLabel);
		startActivity(intent);
	}

	@Override
	public void launchBarcodeScanner() {
		new IntentIntegrator(this).initiateScan();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (result != null && resultCode == RESULT_OK)
			scanResult = result.getContents();
	}
}
