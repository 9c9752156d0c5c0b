package com.zalvezo.aidoo.UI.audit;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Hosts the collect of one SKU full screen; it closes once the collect is saved.
 */
public class ActionDetailsAuditDoCollectActivity extends ActionBarActivity implements ActionDetailsAuditDoCollectFragment.OnActionDetailsAuditDoCollectListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		long idAction = extras != null ? extras.getLong(ActionDetailsAuditDoCollectFragment.EXTRA_ID_ACTION, -1) : -1;
		long idShop = extras != null ? extras.getLong(ActionDetailsAuditDoCollectFragment.EXTRA_ID_SHOP, -1) : -1;
		long idOrder = extras != null ? extras.getLong(ActionDetailsAuditDoCollectFragment.EXTRA_ID_ORDER, -1) : -1;
		long idSku = extras != null ? extras.getLong(ActionDetailsAuditDoCollectFragment.EXTRA_ID_SKU, -1) : -1;
		long modAsg = extras != null ? extras.getLong(ActionDetailsAuditDoCollectFragment.EXTRA_SKU_MODASG, -1) : -1;
		long actionTypeId = extras != null ? extras.getLong(ActionDetailsAuditDoCollectFragment.EXTRA_ACTIONTYPE, -1) : -1;
		String skuName = extras != null ? extras.getString(ActionDetailsAuditDoCollectFragment.EXTRA_SKU_NAME) : null;
		String familyLabel = extras != null ? extras.getString(ActionDetailsAuditDoCollectFragment.EXTRA_FAMILY_LABEL) : null;

		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			ActionDetailsAuditDoCollectFragment f = ActionDetailsAuditDoCollectFragment.newInstance(actionTypeId, idAction, idShop, idOrder,
					familyLabel, idSku, modAsg, skuName, false);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		getSupportActionBar().setTitle(skuName != null ? skuName : "");
		if (familyLabel != null)
			getSupportActionBar().setSubtitle(familyLabel);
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
	public void finishCurrentCollect() {
		finish();
	}
}
