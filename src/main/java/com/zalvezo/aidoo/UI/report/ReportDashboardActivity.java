/*
 * Hosts the report dashboard fragment and picks one of two navigation styles from a database
 * setting read once in onCreate: a navigation drawer when the simplified design is on, or a tab
 * bar fragment otherwise. Every drawer-related callback checks simplifiedDesign first, because
 * dlDrawer is only assigned in that case. While resumed, the activity listens for SYNC_STATUS
 * broadcasts and rebuilds its options menu on each one, and it also rebuilds the menu on every
 * resume.
 */
package com.zalvezo.aidoo.UI.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.MainNavigationTabsFragment;
import com.zalvezo.aidoo.UI.NavigationDrawerFragment;
import com.zalvezo.aidoo.UI.utils.ActionBarDefaultAction;
import com.zalvezo.aidoo.business.ConfigManager;

public class ReportDashboardActivity extends ActionBarActivity {

	private NavigationDrawerFragment dlDrawer;
	private boolean simplifiedDesign = false;
	private BroadcastReceiver reportReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report_dashboard);

		simplifiedDesign = ConfigManager.isSimplifiedDesignEnabledFromDb(this);

		if (simplifiedDesign) {
			dlDrawer = (NavigationDrawerFragment) findViewById(R.id.drawer_layout);
			dlDrawer.setupDrawerConfiguration(
					(ListView) findViewById(R.id.lvDrawer),
					R.layout.drawer_nav_item);
			dlDrawer.createDefaultNavItem();
		}

		// On recreation the fragment manager restores the earlier dashboard fragment, so a new one
		// is added only when the container is empty; otherwise two would stack.
		if (getSupportFragmentManager().findFragmentById(R.id.reportDashboard) == null) {
			ReportDashboardFragment f = new ReportDashboardFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.reportDashboard, f).commit();
		}

		// Add Navigation panel
		if (!simplifiedDesign) {
			MainNavigationTabsFragment fragment = (MainNavigationTabsFragment) getSupportFragmentManager()
					.findFragmentById(R.id.navigationBar);
			// replace swaps out any navigation bar restored after recreation instead of adding a
			// second one on top of it.
			MainNavigationTabsFragment navigationBar = new MainNavigationTabsFragment();
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.navigationBar, navigationBar);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		} else {
			findViewById(R.id.navigationBar).setVisibility(View.GONE);
		}

		// The cast below requires the root view of actionbar_item to be a TextView.
		getSupportActionBar().setCustomView(R.layout.actionbar_item);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		((TextView) getSupportActionBar().getCustomView())
				.setText(R.string.report);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean handled = false;

		// In the simplified design the hardware menu key toggles the drawer and is reported as
		// handled; every other key, and any key in the tab design, goes to the default handling.
		if (simplifiedDesign && keyCode == KeyEvent.KEYCODE_MENU) {
			if (dlDrawer.isDrawerOpen()) {
				dlDrawer.closeDrawer();
			} else {
				dlDrawer.openDrawer();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, e);
		}

		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (simplifiedDesign) {
			// The drawer toggle gets the first chance at the item; when it consumes it, the
			// default handling is skipped.
			if (dlDrawer.getDrawerToggle().onOptionsItemSelected(item)) {
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (simplifiedDesign) {
			// Sync the toggle state after onRestoreInstanceState has occurred.
			dlDrawer.getDrawerToggle().syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (simplifiedDesign) {
			dlDrawer.getDrawerToggle().onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Inner class so it can invalidate the enclosing activity's menu; onResume creates a fresh
	 * instance each time.
	 */
	public class ReportReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("SYNC_STATUS")) {
				// Refresh the title bar.
				supportInvalidateOptionsMenu();
			}
		}
	}

	@Override
	protected void onResume() {
		// Registering here and unregistering in onPause limits broadcasts to the foreground
		// period; the field holds the instance registered last, which is the one onPause removes.
		IntentFilter filter = new IntentFilter("SYNC_STATUS");
		reportReceiver = new ReportReceiver();
		registerReceiver(reportReceiver, filter);
		// Refresh the title bar.
		supportInvalidateOptionsMenu();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(reportReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		ActionBarDefaultAction.createDefaultMenu(this, menu, null, false,
				false);
		return super.onCreateOptionsMenu(menu);
	}
}
