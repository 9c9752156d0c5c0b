package com.zalvezo.aidoo.UI.audit;

import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.measurer.BluetoothHelper;
import com.zalvezo.aidoo.business.ConfigManager;

/**
 * Hosts the list-display audit full screen. The menu holds what the dual-pane header of the
 * fragment offers: EuroSoft, Bluetooth or measurer play/stop, and save. The fragment finishes this
 * activity once the values are saved.
 */
public class ActionDetailsAuditListDisplayActivity extends ActionBarActivity {

	private boolean measurerStarted = false;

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
			ActionDetailsAuditListDisplayFragment f = ActionDetailsAuditListDisplayFragment.newInstance(idAction, idAtLine, idOrder, false, readOnly);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		if (orderName != null && !orderName.equals(""))
			getSupportActionBar().setTitle(orderName);
		else
			getSupportActionBar().setTitle(R.string.audit);
	}

	@Override
	protected void onPause() {
		// The fragment stops listening when paused.
		measurerStarted = false;
		supportInvalidateOptionsMenu();
		super.onPause();
	}

	private ActionDetailsAuditListDisplayFragment getFragment() {
		return (ActionDetailsAuditListDisplayFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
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

		if (BluetoothHelper.isBluetoothSupported() && ConfigManager.isMeasurerEnabled(this)) {
			// Clipboard content labelled "EuroSoft" swaps the launch icon for the save icon.
			ClipData clip = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
			boolean fromEuroSoft = clip != null && clip.getDescription() != null && "EuroSoft".equals(clip.getDescription().getLabel());
			MenuItem miEuroSoft = menu.add(R.string.useEuroSoft);
			miEuroSoft.setIcon(fromEuroSoft ? R.drawable.ic_action_save : R.drawable.ic_action_eurosoft)
					.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							BluetoothHelper.lauchEuroSoft(ActionDetailsAuditListDisplayActivity.this);
							supportInvalidateOptionsMenu();
							return true;
						}
					});
			MenuItemCompat.setShowAsAction(miEuroSoft, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

			if (!BluetoothHelper.isBluetoothOn()) {
				MenuItem miBluetooth = menu.add(R.string.activate);
				miBluetooth.setIcon(R.drawable.ic_action_bluetooth_searching)
						.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
								return true;
							}
						});
				MenuItemCompat.setShowAsAction(miBluetooth, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			} else {
				MenuItem miMeasurer = menu.add(measurerStarted ? R.string.stopAction : R.string.startAction);
				miMeasurer.setIcon(measurerStarted ? R.drawable.ic_action_stop : R.drawable.ic_action_play)
						.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								if (measurerStarted)
									getFragment().stopListeningValues();
								else
									getFragment().beginBluetooth();
								measurerStarted = !measurerStarted;
								supportInvalidateOptionsMenu();
								return true;
							}
						});
				MenuItemCompat.setShowAsAction(miMeasurer, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			}
		}

		MenuItem miSave = menu.add(R.string.save);
		miSave.setIcon(R.drawable.ic_action_validate).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				getFragment().checkAndSaveValues();
				return true;
			}
		});
		MenuItemCompat.setShowAsAction(miSave, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the Bluetooth enable request: the play item replaces the Bluetooth one.
		if (requestCode == 0 && resultCode == RESULT_OK)
			supportInvalidateOptionsMenu();
	}
}
