package com.zalvezo.aidoo.UI.contact;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.MainNavigationTabsFragment;
import com.zalvezo.aidoo.UI.client.ClientDetailsContactListFragment;
import com.zalvezo.aidoo.UI.utils.ActionBarDefaultAction;
import com.zalvezo.aidoo.business.ConfigManager;

/**
 * Contact list screen. On landscape tablets the chosen contact is shown beside the list,
 * otherwise in ContactDetailsActivity.
 */
public class ContactActivity extends ActionBarActivity implements ClientDetailsContactListFragment.OnContactListListener {

	private boolean dualPane;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_details);

		// ContactDetailsActivity closes at once on landscape tablets, so there the details pane is
		// used.
		dualPane = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& AidooConstants.isTablet(this);
		findViewById(R.id.detailsPane).setVisibility(dualPane ? View.VISIBLE : View.GONE);

		// Fragments restored after recreation are not added again.
		if (getSupportFragmentManager().findFragmentById(R.id.listPane) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.listPane, new ContactListFragment()).commit();
		}

		// The simplified design navigates through its drawer, not the tab bar.
		if (ConfigManager.isSimplifiedDesignEnabledFromDb(this)) {
			findViewById(R.id.navigationBar).setVisibility(View.GONE);
		} else if (getSupportFragmentManager().findFragmentById(R.id.navigationBar) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.navigationBar, new MainNavigationTabsFragment()).commit();
		}

		getSupportActionBar().setTitle(R.string.contacts);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The day and sync items may have changed on another screen.
		supportInvalidateOptionsMenu();
	}

	@Override
	public void viewContactDetail(long idContact) {
		if (dualPane) {
			ContactDetailsFragment f = ContactDetailsFragment.newInstance(idContact);
			f.setDualPane();
			getSupportFragmentManager().beginTransaction().replace(R.id.details, f).commit();
		} else {
			Intent i = new Intent(this, ContactDetailsActivity.class);
			i.putExtra(ContactDetailsActivity.EXTRA_ID_CONTACT, idContact);
			startActivity(i);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBarDefaultAction.createDefaultMenu(this, menu, null, false, false);
		return super.onCreateOptionsMenu(menu);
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
