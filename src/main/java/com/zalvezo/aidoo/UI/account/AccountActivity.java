package com.zalvezo.aidoo.UI.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.LoginActivity;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.AidooNotification;
import com.zalvezo.aidoo.utils.SynchroManager;
import com.zalvezo.location.db.MTGpsDbAdapter;
import com.zalvezo.sync.MTProvider;
import com.zalvezo.sync.SyncUtils;

/**
 * Account screen: one tab per fragment (infos, sync logs, database browser), preceded in
 * standalone mode by the standalone and demo-modules tabs, with no database browser. The
 * fragments ask for dialog 1 (reset the databases) and dialog 2 (leave standalone mode), built
 * here.
 */
public class AccountActivity extends ActionBarActivity implements ActionBar.TabListener {

	private boolean standalone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		standalone = AidooConstants.isInStandaloneMode(this);
		ActionBar bar = getSupportActionBar();
		bar.setTitle(R.string.menuAccount);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		if (standalone) {
			bar.addTab(bar.newTab().setText(R.string.accountStandalone).setTabListener(this));
			bar.addTab(bar.newTab().setText(R.string.accountModules).setTabListener(this));
		}
		bar.addTab(bar.newTab().setText(R.string.accountInfos).setTabListener(this));
		bar.addTab(bar.newTab().setText(R.string.accountLogs).setTabListener(this));
		// The database browser lists the tables of the sync's table map, which standalone mode
		// never gets.
		if (!standalone) {
			bar.addTab(bar.newTab().setText(R.string.accountDb).setTabListener(this));
		}
		if (savedInstanceState != null) {
			bar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Fragment f;
		// The standalone tabs come first when present.
		switch (standalone ? tab.getPosition() : tab.getPosition() + 2) {
		case 0:
			f = new AccountStandaloneFragment();
			break;
		case 1:
			f = new AccountStandaloneAdvancedModulesFragment();
			break;
		case 2:
			f = new AccountInfoFragment();
			break;
		case 3:
			f = new AccountLogsFragment();
			break;
		default:
			f = new AccountDbFragment();
			break;
		}
		ft.replace(android.R.id.content, f);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 1: AccountInfoFragment's reset button. 2: AccountStandaloneFragment's button, leaving the
	 * demo data for a company account. Both wipe the data and go back to the login screen.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 1 && id != 2) {
			return super.onCreateDialog(id);
		}
		final boolean leaveStandalone = id == 2;
		return new AlertDialog.Builder(this)
				.setMessage(leaveStandalone ? R.string.confirmLeaveStandalone : R.string.confirmResetDatabases)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (leaveStandalone) {
							getSharedPreferences(AidooConstants.AIDOO_PREF, MODE_PRIVATE).edit()
									.putBoolean(AidooConstants.STANDALONE_MODE, false).commit();
						}
						resetAndLogin();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}

	/**
	 * Same clean-up as the logout of AidooSyncStatusDialogFragment, keeping the login: nothing may
	 * write to the tables while they are cleared.
	 */
	private void resetAndLogin() {
		AidooNotification.disableDayNotification(this);
		AidooNotification.disableSyncNotification(this);
		AidooLocalisationManager.endGettingPositions(this, false);
		SynchroManager.stopSynchroService(this);

		ContentProviderClient client = getContentResolver()
				.acquireContentProviderClient(MTAidoo.Actions.CONTENT_URI);
		MTProvider mtProvider = (MTProvider) client.getLocalContentProvider();
		mtProvider.deleteTables();
		new MTGpsDbAdapter(this).deleteAllTableContents();
		mtProvider.cleanPrefs();
		SyncUtils.reinitializeApp(this);
		mtProvider.initializePrefs();
		client.release();

		// A new task, so no screen showing the wiped data stays behind the login.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
