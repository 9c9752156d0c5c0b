/*
 * Shows one client (shop) in single pane as action-bar tabs over a ViewPager: general details,
 * contacts, jobs, and an attachments tab only when the shop has attachments. The tab listener
 * records which of the first three tabs is showing and invalidates the options menu.
 * onCreateOptionsMenu then builds its items from those flags and from configuration: edit and
 * delete on the details tab, add contact on the contacts tab, and schedule on the details or jobs
 * tab. Job and contact callbacks from the fragments start the matching detail screens with the
 * chosen id.
 */
package com.zalvezo.aidoo.UI.client;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionAddActivity;
import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.UI.attachment.ActionDetailsAttachmentFragment;
import com.zalvezo.aidoo.UI.contact.ContactAddActivity;
import com.zalvezo.aidoo.UI.contact.ContactDetailsActivity;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.adapters.ClientDetailPagerAdapterSinglePane;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.ShopManager;

public class ClientDetailsActivity extends ActionBarActivity implements
		ClientDetailsContactListFragment.OnContactListListener,
		ClientDetailsJobFragment.OnClientDetailsJobListener,
		ActionDetailsAttachmentFragment.OnActionDetailsAttachmentListener {
	
	public static final String EXTRA_ID_CLIENT = "EXTRA_ID_CLIENT";
	private long idClient = -1;

	// Those boolean are for the create options menu because in Single pane we
	// display one fragment at a time.
	private boolean displayClientDetail = true;
	/**
	 * At most one of these flags is true after a tab is selected; details is the initial state.
	 */
	private boolean displayContactList = false;
	private boolean displayJobList = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// In landscape on a tablet the activity closes before inflating anything, so none of the
		// setup below runs.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& AidooConstants.isTablet(this)) {
			finish();
			return;
		}

		setContentView(R.layout.activity_client_details);

		Bundle extras = getIntent().getExtras();
		// A missing key yields 0; -1 is used only when the intent has no extras.
		idClient = extras != null ? extras
				.getLong(ClientDetailsActivity.EXTRA_ID_CLIENT) : -1;

		ViewPager pager = (ViewPager) findViewById(R.id.pager);

		// Create the tabs
		ActionBar.Tab tabClientDetails, tabContactsList, tabJobList, tabAttachmentList;
		ClientDetailPagerAdapterSinglePane tabsAdapter;

		// Create the Tab
		tabClientDetails = getSupportActionBar().newTab().setIcon(
				R.drawable.ic_action_clients_selected);
		tabContactsList = getSupportActionBar().newTab().setIcon(
				R.drawable.tab_contacts);
		tabJobList = getSupportActionBar().newTab().setIcon(
				R.drawable.tab_jobs_list);
		tabAttachmentList = getSupportActionBar().newTab().setIcon(
				R.drawable.tab_attachment);

		// On the attachments tab (position 3) all three flags stay false, so the menu shows no
		// items beyond the up arrow.
		ClientDetailPagerAdapterSinglePane.ClientTabListenerSinglePane tabListener = new ClientDetailPagerAdapterSinglePane.ClientTabListenerSinglePane() {
			@Override
			public void onTabSelected(ActionBar.Tab tab) {
				// reset all display values before flagging the selected tab
				displayClientDetail = false;
				displayContactList = false;
				displayJobList = false;
				switch (tab.getPosition()) {
				case 0:
					displayClientDetail = true;
					break;
				case 1:
					displayContactList = true;
					break;
				case 2:
					displayJobList = true;
					break;
				}

				// Makes onCreateOptionsMenu run again with the updated flags.
				supportInvalidateOptionsMenu();
			}

		};

		// Set up the ViewPager with the sections adapter.
		tabsAdapter = new ClientDetailPagerAdapterSinglePane(this,
				getSupportActionBar(), pager, idClient, tabListener);

		// Add all tabs
		tabsAdapter.addTab(tabClientDetails, ClientDetailsGeneralFragment.class);
		tabsAdapter.addTab(tabContactsList,
				ClientDetailsContactListFragment.class);
		tabsAdapter.addTab(tabJobList, ClientDetailsJobFragment.class);
		// The attachment tab is conditional, so the pager may hold three or four tabs.
		if (ShopManager.isThereAnyAttachmentsForThisShop(this, idClient))
			tabsAdapter.addTab(tabAttachmentList,
					ActionDetailsAttachmentFragment.class);

		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_TABS);

		// Restores the tab saved in onSaveInstanceState; 1 is used only if the key is missing.
		if (savedInstanceState != null)
			getSupportActionBar().setSelectedNavigationItem(
					savedInstanceState.getInt("tabViewed", 1));

		// set activity title
		getSupportActionBar().setTitle(
				ShopManager.getShopNameFor(this, idClient));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tabViewed", getSupportActionBar()
				.getSelectedNavigationIndex());
	}

	

	@Override
	public void finishActivity() {
		// do nothing for this activity.
	}

	@Override
	public void onJobClick(long id) {
		Intent moreInfos = new Intent(ClientDetailsActivity.this,
				ActionDetailsActivity.class);
		moreInfos.putExtra("EXTRA_ID_ACTION", id);
		startActivity(moreInfos);
	}

	@Override
	public void viewContactDetail(long id) {
		Intent contactDetails = new Intent(this, ContactDetailsActivity.class);
		contactDetails.putExtra("EXTRA_ID_CONTACT", id);
		startActivity(contactDetails);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; goto parent activity.
			finish();
			// Returning true here keeps the superclass from handling home after finishing.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Edit and delete need the details tab plus either standalone mode or enabled client
		// modification.
		if (displayClientDetail
				&& (AidooConstants.isInStandaloneMode(this) || ConfigManager
						.isClientModificationEnabled(getApplicationContext()))) {
			// ====================MENU EDIT
			// CLIENT====================//
			MenuItem miEdit = menu.add(R.string.edit);
			miEdit.setIcon(R.drawable.ic_action_edit)
					.setOnMenuItemClickListener(
							new MenuItem.OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(MenuItem item) {
									Intent i = new Intent(
											ClientDetailsActivity.this,
											ClientAddActivity.class);
									// Passing the shop id makes ClientAddActivity open in edit
									// mode with the shop's name as its title.
									i.putExtra(ClientAddActivity.EXTRA_SHOPID,
											idClient);
									startActivity(i);
									return true;
								}
							});
			MenuItemCompat.setShowAsAction(miEdit,
					MenuItem.SHOW_AS_ACTION_ALWAYS);

			// ====================MENU DEL
			// CLIENT====================//
			MenuItem miDel = menu.add(R.string.delete);
			miDel.setIcon(R.drawable.ic_action_delete)
					.setOnMenuItemClickListener(
							new MenuItem.OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(MenuItem item) {
									AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment
											.newInstance(
													1,
													-1,
													getString(R.string.client),
													-1,
													getString(R.string.confirmDelete),
													true,
													getString(R.string.ok),
													false,
													"",
													true,
													getString(R.string.cancel));

									AidooStatusDialogFragment.OnStatusDialogAction listener = new AidooStatusDialogFragment.OnStatusDialogAction() {
										@Override
										public void doAction(int typeDialog,
												int button) {
											// Only button 0 acts: the shop is marked inactive, the
											// caller gets RESULT_OK and the activity closes.
											if (button == 0) {
												ShopManager
														.setInactiveShop(
																getApplicationContext(),
																idClient);

												setResult(RESULT_OK);
												finish();
											}
										}
									};

									aidooDialog.setListener(listener);
									aidooDialog
											.show(getSupportFragmentManager(),
													"dialog");

									return true;
								}
							});
			MenuItemCompat.setShowAsAction(miDel,
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		// Add contact needs the contacts tab plus either standalone mode or enabled client
		// creation.
		if (displayContactList
				&& (AidooConstants.isInStandaloneMode(this) || ConfigManager
						.isClientCreationEnabled(getApplicationContext()))) {

			// ====================MENU ADD
			// CONTACT====================//
			MenuItem miaddC = menu.add(R.string.addContact);
			miaddC.setIcon(R.drawable.ic_action_add)
					.setOnMenuItemClickListener(
							new MenuItem.OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(MenuItem item) {
									Intent i = new Intent(
											ClientDetailsActivity.this,
											ContactAddActivity.class);
									// The contact screen takes the shop id under EXTRA_SHOP_ID, a
									// different key from ClientAddActivity's EXTRA_SHOPID.
									i.putExtra("EXTRA_SHOP_ID",
											idClient);
									startActivity(i);

									return true;
								}
							});
			MenuItemCompat.setShowAsAction(miaddC,
					MenuItem.SHOW_AS_ACTION_ALWAYS);

		}

		// Scheduling shows on the jobs or details tab unless planning or action creation is
		// disabled; standalone mode does not change this check.
		if ((displayJobList || displayClientDetail)
				&& !ConfigManager
						.isActionPlanningDisabled(getApplicationContext())
				&& !ConfigManager
						.isActionCreationDisabled(getApplicationContext())) {

			// ====================MENU SCHEDULE
			// ACTION====================//
			MenuItem miSch = menu.add(R.string.schedule);
			miSch.setIcon(R.drawable.ic_action_plan).setOnMenuItemClickListener(
					new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							Intent planAction = new Intent(
									getApplicationContext(),
									ActionAddActivity.class);
							planAction.putExtra("EXTRA_CLIENT_ID", idClient);
							planAction.putExtra("EXTRA_DO_ACTION",
									0);
							startActivity(planAction);
							return true;
						}
					});
			MenuItemCompat.setShowAsAction(miSch, MenuItem.SHOW_AS_ACTION_ALWAYS);

		}
		// The up arrow is enabled each time the menu is built; selecting it finishes the activity
		// in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

}
