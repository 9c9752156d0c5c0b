package com.zalvezo.aidoo.UI.client;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionAddActivity;
import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.UI.MainNavigationTabsFragment;
import com.zalvezo.aidoo.UI.attachment.ActionDetailsAttachmentFragment;
import com.zalvezo.aidoo.UI.contact.ContactAddActivity;
import com.zalvezo.aidoo.UI.contact.ContactDetailsFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.utils.ActionBarDefaultAction;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.UI.utils.HeaderTab;
import com.zalvezo.aidoo.adapters.ClientDetailPagerAdapterSinglePane;
import com.zalvezo.aidoo.adapters.ContactViewAdapter;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.ShopManager;

/**
 * Client list screen, with the filters of ContactViewAdapter in the action bar. On landscape
 * tablets the chosen client is shown beside the list, otherwise in ClientDetailsActivity. Started
 * with the action "ACTION_PICK" it returns the chosen client as EXTRA_ID_CLIENT with RESULT_OK.
 */
public class ClientActivity extends ActionBarActivity implements ClientListFragment.OnClientListListener,
		ClientDetailsContactListFragment.OnContactListListener, ClientDetailsJobFragment.OnClientDetailsJobListener,
		ActionDetailsAttachmentFragment.OnActionDetailsAttachmentListener, ActionBar.OnNavigationListener {

	public static final String EXTRA_ID_CLIENT = "EXTRA_ID_CLIENT";
	public static final String EXTRA_ACTIONTYPEID = "EXTRA_ACTIONTYPEID";
	public static final String ACTION_PICK = "ACTION_PICK";

	private static final int CLIENT_DETAILS_ACTIVITY = 1;
	private static final int CLIENT_ADD_ACTIVITY = 2;

	private boolean pickMode;
	private boolean dualPane;
	// Client shown in the details pane
	private long currentId = -1;
	// Selected filter of the action bar list
	private int filter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_details);

		pickMode = ACTION_PICK.equals(getIntent().getAction());
		// ClientDetailsActivity closes at once on landscape tablets, so there the details pane is
		// used. A pick only needs the list.
		dualPane = !pickMode && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& AidooConstants.isTablet(this);
		findViewById(R.id.detailsPane).setVisibility(dualPane ? View.VISIBLE : View.GONE);

		Bundle extras = getIntent().getExtras();
		if (savedInstanceState != null) {
			filter = savedInstanceState.getInt("filter", 0);
		}

		// After recreation the list is restored with its selection. In dual pane it shows the
		// selected client again through viewClientDetail.
		if (getSupportFragmentManager().findFragmentById(R.id.listPane) == null) {
			ClientListFragment list = ClientListFragment.newInstance(
					extras != null ? extras.getInt(EXTRA_ACTIONTYPEID, -1) : -1, dualPane,
					extras != null ? extras.getLong(EXTRA_ID_CLIENT, -1) : -1, false);
			getSupportFragmentManager().beginTransaction().add(R.id.listPane, list).commit();
		}

		// The simplified design navigates through its drawer, not the tab bar.
		if (pickMode || ConfigManager.isSimplifiedDesignEnabledFromDb(this)) {
			findViewById(R.id.navigationBar).setVisibility(View.GONE);
		} else if (getSupportFragmentManager().findFragmentById(R.id.navigationBar) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.navigationBar, new MainNavigationTabsFragment()).commit();
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(new ContactViewAdapter(this, R.layout.actionbar_item), this);
		actionBar.setSelectedNavigationItem(filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The day and sync items may have changed on another screen.
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("filter", filter);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		filter = itemPosition;
		ClientListFragment list = (ClientListFragment) getSupportFragmentManager().findFragmentById(R.id.listPane);
		if (list != null) {
			list.updateList(itemPosition);
		}
		return true;
	}

	@Override
	public void viewClientDetail(long idClient) {
		currentId = idClient;
		if (pickMode) {
			Intent data = new Intent();
			data.putExtra(EXTRA_ID_CLIENT, idClient);
			setResult(RESULT_OK, data);
			finish();
		} else if (dualPane) {
			createClientDetail();
		} else {
			Intent i = new Intent(this, ClientDetailsActivity.class);
			i.putExtra(ClientDetailsActivity.EXTRA_ID_CLIENT, idClient);
			startActivityForResult(i, CLIENT_DETAILS_ACTIVITY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ClientListFragment list = (ClientListFragment) getSupportFragmentManager().findFragmentById(R.id.listPane);
		if (resultCode != RESULT_OK || list == null) {
			return;
		}
		if (requestCode == CLIENT_DETAILS_ACTIVITY) {
			// The client was deleted.
			list.removed();
		} else if (requestCode == CLIENT_ADD_ACTIVITY) {
			// A new or edited client is shown, or returned when picking.
			list.restartCursorLoader();
			viewClientDetail(data.getLongExtra("IdShop", -1));
		}
	}

	/**
	 * Puts a new header with the client tabs and buttons above the details pane. Its first tab
	 * shows the client details.
	 */
	private void createClientDetail() {
		HeaderFragment header = HeaderFragment.newInstance();
		// This may run after state was saved, from the list's restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.headerDetails, header).commitAllowingStateLoss();

		HeaderFragment.HeaderTabListener tabListener = new HeaderFragment.HeaderTabListener() {
			@Override
			public void onTabSelected(HeaderTab tab) {
				Fragment page = ClientDetailPagerAdapterSinglePane.newClientPage(ClientActivity.this, currentId,
						tab.getPositionInLayout(), true);
				// Drops a contact shown from the contact tab. This runs before the replace below.
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				getSupportFragmentManager().beginTransaction().replace(R.id.details, page).commitAllowingStateLoss();
			}
		};
		header.addTab(new HeaderTab(getResources().getDrawable(R.drawable.ic_action_clients_selected), "", tabListener));
		header.addTab(new HeaderTab(getResources().getDrawable(R.drawable.tab_contacts), "", tabListener));
		header.addTab(new HeaderTab(getResources().getDrawable(R.drawable.tab_jobs_list), "", tabListener));
		if (ShopManager.isThereAnyAttachmentsForThisShop(this, currentId)) {
			header.addTab(new HeaderTab(getResources().getDrawable(R.drawable.tab_attachment), "", tabListener));
		}
		header.setTitle(ShopManager.getShopNameFor(this, currentId));

		// The same actions, and rules, as the menu of ClientDetailsActivity
		boolean canEdit = AidooConstants.isInStandaloneMode(this) || ConfigManager.isClientModificationEnabled(this);
		if (canEdit) {
			Intent edit = new Intent(this, ClientAddActivity.class);
			edit.putExtra(ClientAddActivity.EXTRA_SHOPID, currentId);
			addHeaderButton(header, R.drawable.ic_action_edit, edit, CLIENT_ADD_ACTIVITY);
			header.addButton(null, R.drawable.ic_action_delete, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDeleteClient();
				}
			});
		}
		if (AidooConstants.isInStandaloneMode(this) || ConfigManager.isClientCreationEnabled(this)) {
			Intent addContact = new Intent(this, ContactAddActivity.class);
			addContact.putExtra("EXTRA_SHOP_ID", currentId);
			addHeaderButton(header, R.drawable.ic_action_add, addContact, -1);
		}
		if (!ConfigManager.isActionPlanningDisabled(this) && !ConfigManager.isActionCreationDisabled(this)) {
			Intent plan = new Intent(this, ActionAddActivity.class);
			plan.putExtra("EXTRA_CLIENT_ID", currentId);
			plan.putExtra("EXTRA_DO_ACTION", 0);
			addHeaderButton(header, R.drawable.ic_action_plan, plan, -1);
		}
	}

	private void addHeaderButton(HeaderFragment header, int icon, final Intent intent, final int requestCode) {
		header.addButton(null, icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(intent, requestCode);
			}
		});
	}

	private void confirmDeleteClient() {
		AidooStatusDialogFragment dialog = AidooStatusDialogFragment.newInstance(1, -1, getString(R.string.client), -1,
				getString(R.string.confirmDelete), true, getString(R.string.ok), false, "", true, getString(R.string.cancel));
		dialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {
			@Override
			public void doAction(int typeDialog, int button) {
				// Type 0 is the confirm button.
				if (button == 0) {
					ShopManager.setInactiveShop(getApplicationContext(), currentId);
					currentId = -1;
					FragmentManager fm = getSupportFragmentManager();
					// A contact shown over the contact list is dropped first, so that list is removed.
					fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					Fragment details = fm.findFragmentById(R.id.details);
					Fragment header = fm.findFragmentById(R.id.headerDetails);
					if (details != null && header != null) {
						fm.beginTransaction().remove(details).remove(header).commit();
					}
					((ClientListFragment) fm.findFragmentById(R.id.listPane)).removed();
				}
			}
		});
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void viewContactDetail(long idContact) {
		// Shown in place of the contact list; Back returns to it.
		ContactDetailsFragment f = ContactDetailsFragment.newInstance(idContact);
		f.setDualPane();
		getSupportFragmentManager().beginTransaction().replace(R.id.details, f).addToBackStack(null).commit();
	}

	@Override
	public void onJobClick(long id) {
		Intent moreInfos = new Intent(this, ActionDetailsActivity.class);
		moreInfos.putExtra(ActionDetailsActivity.EXTRA_ID_ACTION, id);
		startActivity(moreInfos);
	}

	/**
	 * Intentionally empty: the list stays open after an attachment was viewed.
	 */
	@Override
	public void finishActivity() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!pickMode) {
			ActionBarDefaultAction.createDefaultMenu(this, menu, null, false, false);
		}
		if (AidooConstants.isInStandaloneMode(this) || ConfigManager.isClientCreationEnabled(this)) {
			MenuItem miAdd = menu.add(R.string.addClient);
			miAdd.setIcon(R.drawable.ic_action_add).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					startActivityForResult(new Intent(ClientActivity.this, ClientAddActivity.class), CLIENT_ADD_ACTIVITY);
					return true;
				}
			});
			MenuItemCompat.setShowAsAction(miAdd, MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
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
