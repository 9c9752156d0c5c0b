/*
 * Dialog that lists Bluetooth devices for the user to pick and reports the choice through
 * DeviceListDialogListener. When its activity is created it seeds the list with paired devices and
 * registers one receiver for classic discovery results. It then starts classic discovery and,
 * where EuroIndexMeasureUtils allows LE, an LE scan whose callback posts each hit to the UI
 * thread. Found devices that are not bonded are appended, keyed by address so none is listed
 * twice. The listener receives the tapped device, or null on cancel, back or a discovery that ends
 * with an empty list. onDestroy stops scanning and unregisters the receiver.
 */
package com.zalvezo.aidoo.UI.measurer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.measurer.euroindex.EuroIndexMeasureUtils;
import com.zalvezo.aidoo.utils.AidooLog;

import java.util.ArrayList;
import java.util.List;

public class DeviceListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	/**
	 * Must be set with setListener before the dialog is shown, because every exit path calls it
	 * directly.
	 */
	private DeviceListDialogListener	listener;

	private ListView					mListView;

	/**
	 * The same list object is handed to mAdapter, so edits here appear on screen after
	 * notifyDataSetChanged.
	 */
	private List<BluetoothDevice>		listDevices;

	/**
	 * Default adapter, or the one from BluetoothManager when LE measuring is available; null until
	 * onActivityCreated.
	 */
	private BluetoothAdapter			mBluetoothAdapter;
	private BluetoothDeviceAdapter		mAdapter;

	/**
	 * Built once and reused, because stopLeScan must receive the same callback object that
	 * startLeScan was given.
	 */
	private BluetoothAdapter.LeScanCallback	mLeScanCallback;

	public static DeviceListDialogFragment newInstance() {

		Bundle args = new Bundle();

		DeviceListDialogFragment f = new DeviceListDialogFragment();
		// The arguments bundle is empty; the listener is not stored in it and must be set on each
		// new instance.
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_device_list_dialog, container, false);

		mListView = (ListView) v.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);

		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getDialog().setTitle(R.string.deviceList);

		// Register broadcast receiver
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// One receiver serves both filters, and the single unregisterReceiver in onDestroy removes
		// both registrations.
		getActivity().registerReceiver(mReceiver, filter);
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		getActivity().registerReceiver(mReceiver, filter);

		// Get bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (EuroIndexMeasureUtils.canMeasureWithLE(getActivity())) {
			// Get BLE adapter when LE measuring is available
			BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
		}

		// Get paired devices
		listDevices = new ArrayList<BluetoothDevice>();
		// Paired devices seed the list; addDeviceToList skips bonded devices later, so they are
		// not added twice.
		listDevices.addAll(mBluetoothAdapter.getBondedDevices());
		// A resource id of 0 is enough because getView inflates its own row layout.
		mAdapter = new BluetoothDeviceAdapter(getActivity(), 0, listDevices);
		mListView.setAdapter(mAdapter);

		// Init
		doDiscovery();

		// Cancelling the dialog reports that no device was chosen
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(getDialog()!=null) {
					getDialog().dismiss();
				}				
				if (listDevices != null) {
					listener.onChooseDevice(null);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Scans stop before the receiver is removed, so no further results are delivered to this
		// fragment.
		stopDiscovery();
		getActivity().unregisterReceiver(mReceiver);

		super.onDestroy();
	}

	/**
	 * Not an override of any DialogFragment method; the host must call it to report null and close
	 * the dialog.
	 */
	public void onBackPressed() {
		if (listDevices != null) {
			listener.onChooseDevice(null);
		}
		getDialog().dismiss();
	}

	public void setListener(DeviceListDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		// Discovery stops before the device is handed on, since an active discovery slows a
		// connection attempt.
		stopDiscovery();
		if (listDevices != null) {
			// getItem reads from the same list, so the tapped position indexes listDevices
			// directly.
			listener.onChooseDevice(mAdapter.getItem(position));
		}
		getDialog().dismiss();

	}

	public interface DeviceListDialogListener {
		public void onChooseDevice(BluetoothDevice device);
	}

	private void doDiscovery() {
		// Stopping any running scan first keeps repeated calls from stacking scans.
		stopDiscovery();

		// Start classic discovery
		mBluetoothAdapter.startDiscovery();

		// Start BLE discovery
		if (EuroIndexMeasureUtils.canMeasureWithLE(getActivity())) {
			setupLeScanCallbackIfNeeded();
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}

	}

	private void setupLeScanCallbackIfNeeded() {
		if ((mLeScanCallback == null) && EuroIndexMeasureUtils.canMeasureWithLE(getActivity())) {
			mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

				@Override
				public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
					AidooLog.d("SCAN", "Scan found device" + device.getAddress());
					// LE results come on a binder thread; the list and its adapter belong to the UI thread.
					mListView.post(new Runnable() {
						@Override
						public void run() {
							addDeviceToList(device);
						}
					});

				}

			};
		}
	}

	private void stopDiscovery() {
		if ((mBluetoothAdapter != null)) {
			mBluetoothAdapter.cancelDiscovery();
		}
		if (EuroIndexMeasureUtils.canMeasureWithLE(getActivity())) {
			// The callback is built here as well, so stopLeScan receives a non-null callback even
			// when no LE scan was started.
			setupLeScanCallbackIfNeeded();
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private final BroadcastReceiver	mReceiver	= new BroadcastReceiver() {
													public void onReceive(Context context, Intent intent) {
														final String action = intent.getAction();

														if (BluetoothDevice.ACTION_FOUND.equals(action)) {
															BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
															// The receiver runs on the main thread, so classic
															// hits need no post, unlike LE hits, and they go
															// through the same de-duplication.
															addDeviceToList(device);
														} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
															// The dialog closes only if discovery ends with
															// nothing listed at all, neither paired devices nor
															// any hits.
															if (listDevices.size() == 0) {
																if (listDevices != null) {
																	listener.onChooseDevice(null);
																}
																getDialog().dismiss();
															}
														}
													}
												};

	private void addDeviceToList(BluetoothDevice device) {

		// Bonded devices are already present from getBondedDevices.
		if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
			// Ignore paired devices
		} else {
			// Check if we already found this device
			for (int i = 0; i < listDevices.size(); i++) {
				BluetoothDevice d = listDevices.get(i);
				if (d != null) {
					if (d.getAddress().equals(device.getAddress())) {
						// Found in the list
						listDevices.remove(d);
						break;
					}
				}
			}

			listDevices.add(device);
			// Callers run on the UI thread, either through the receiver or through the posted
			// Runnable, as list edits and adapter updates require.
			mAdapter.notifyDataSetChanged();
		}

	}

	private static class BluetoothDeviceAdapter extends ArrayAdapter<BluetoothDevice> {

		private Context					mContext;
		private List<BluetoothDevice>	mList;
		private Typeface				mTypeFace;

		public BluetoothDeviceAdapter(Context context, int textViewResourceId, List<BluetoothDevice> objects) {
			super(context, textViewResourceId, objects);
			mContext = context;
			mList = objects;
			// The font is loaded once per adapter and shared by every row.
			mTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-BoldCondensed.ttf");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			BtDeviceViewHolder holder;
			// Rows are recycled, and the holder kept in the row tag means only newly inflated rows
			// call findViewById.
			if (row == null) {
				row = LayoutInflater.from(mContext).inflate(R.layout.list_bluetooth_device_item, parent, false);
				holder = new BtDeviceViewHolder();
				holder.ivPaired = (ImageView) row.findViewById(R.id.btDevicePairedIv);
				holder.tvName = (TextView) row.findViewById(R.id.btDeviceNameTv);
				holder.tvMac = (TextView) row.findViewById(R.id.btDeviceMacTv);
				row.setTag(holder);
			} else {
				holder = (BtDeviceViewHolder) row.getTag();
			}

			BluetoothDevice currentDevice = mList.get(position);
			// The icon shows bond state: one image for bonded devices and a different one for all
			// others.
			holder.ivPaired.setBackgroundResource(currentDevice.getBondState() == BluetoothDevice.BOND_BONDED ? R.drawable.ic_action_bluetooth_searching
					: R.drawable.ic_action_help);
			holder.tvName.setText(currentDevice.getName());
			holder.tvName.setTypeface(mTypeFace);
			holder.tvMac.setText(currentDevice.getAddress());

			return row;
		}

		private static class BtDeviceViewHolder {
			public ImageView	ivPaired;
			public TextView		tvName;
			public TextView		tvMac;
		}
	}
}
