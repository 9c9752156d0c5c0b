package com.zalvezo.aidoo.UI.contact;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ContactManager;
import com.zalvezo.aidoo.business.ShopManager;

/**
 * Adds a contact to the shop EXTRA_SHOP_ID, or edits the contact EXTRA_CONTACT_ID. Ends with
 * RESULT_OK once saved, RESULT_CANCELED on cancel.
 */
public class ContactAddActivity extends ActionBarActivity implements ContactAddFragment.OnContactAddListener {

	private long idContact = -1;
	private long idShop = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		idContact = (extras != null) ? extras.getLong("EXTRA_CONTACT_ID", -1) : -1;
		idShop = (extras != null) ? extras.getLong("EXTRA_SHOP_ID", -1) : -1;

		// On recreation the fragment manager restores the form, so it is added only once.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, ContactAddFragment.newInstance(idContact, idShop)).commit();
		}

		if (idContact == -1) {
			getSupportActionBar().setTitle(R.string.addContact);
		} else {
			getSupportActionBar().setTitle(ContactManager.getContactNameFor(this, idContact));
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The form's view exists from here on. In edit mode the form shows the shop itself.
		if (idContact == -1) {
			((ContactAddFragment) getSupportFragmentManager().findFragmentById(android.R.id.content))
					.updateClientName(ShopManager.getShopNameFor(this, idShop));
		}
	}

	/**
	 * val is -1 (RESULT_OK) when the contact was saved and 0 (RESULT_CANCELED) on cancel.
	 */
	@Override
	public void onButtonAddClick(int val) {
		setResult(val);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
