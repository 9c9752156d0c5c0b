package com.zalvezo.aidoo.UI.measurer.euroindex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.zalvezo.aidoo.UI.measurer.MeasureValueAndSku;
import com.zalvezo.aidoo.UI.measurer.MeasurerStrategy;
import com.zalvezo.aidoo.UI.measurer.testo.MeasureItem;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.event.BusProvider;
import com.zalvezo.aidoo.utils.event.MeasurerConnectedEvent;
import com.zalvezo.aidoo.utils.event.MeasurerValuesEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * Measurer strategy over classic Bluetooth (RFCOMM, serial port profile), the twin of
 * MultilyzerSTeLEMeasurerStrategy. The device sends one "<code>;<value>" line per value. Every bus
 * event is posted on the UI thread of the given activity.
 */
public class EurolyzerSTeMeasurerStrategy implements MeasurerStrategy {
	// Serial Port Profile
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private FragmentActivity mActivity;
	private Context mContext;
	private long mShopId;
	// Set while a link is being opened or is open
	private volatile BluetoothSocket mSocket;
	//Contain the current sku external id (after translating the shop type if necessary)
	private String currentSkuExtId = "";

	public EurolyzerSTeMeasurerStrategy(FragmentActivity activity, long shopId) {
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mShopId = shopId;
		// Registers on the bus at construction, so paused() must be called to unregister.
		resumed();
	}

	/**
	 * Connects only when no link is open; otherwise it returns false and leaves the current link
	 * alone. Connecting and reading run on their own thread.
	 */
	@Override
	public boolean connectMeasurer(BluetoothDevice device) {
		if (mSocket != null)
			return false;
		try {
			mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		} catch (IOException e) {
			AidooLog.e(EuroIndexMeasureUtils.TAG, "socket not created: " + e);
			return false;
		}
		final BluetoothSocket socket = mSocket;
		new Thread() {
			@Override
			public void run() {
				readLines(socket);
			}
		}.start();
		return true;
	}

	private void readLines(BluetoothSocket socket) {
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		try {
			socket.connect();
			AidooLog.i(EuroIndexMeasureUtils.TAG, "state=STATE_CONNECTED");
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getCurrentSkuExternalId();
					BusProvider.getInstance().post(new MeasurerConnectedEvent(4));
				}
			});
			sendData("DATA1\1");

			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String value;
			while ((value = reader.readLine()) != null) {
				AidooLog.i(EuroIndexMeasureUtils.TAG, value);
				if (!"".equals(value)) {
					// May be null for unknown codes; posted anyway, as over LE.
					final MeasureItem measureItem = EuroIndexMeasureUtils.getMeasureItemFromValue(value);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BusProvider.getInstance().post(new MeasurerValuesEvent(measureItem));
						}
					});
				}
			}
		} catch (IOException e) {
			AidooLog.i(EuroIndexMeasureUtils.TAG, "link closed: " + e);
		}
		try {
			socket.close();
		} catch (IOException e) {
			AidooLog.e(EuroIndexMeasureUtils.TAG, "close failed: " + e);
		}
		mSocket = null;
		AidooLog.i(EuroIndexMeasureUtils.TAG, "state=STATE_DISCONNECTED");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BusProvider.getInstance().post(new MeasurerConnectedEvent(0));
			}
		});
	}

	@Override
	public boolean startListeningMeasurer(long shopId) {
		AidooLog.i(EuroIndexMeasureUtils.TAG, "start Listening");
		sendData("DATA1\1");
		return true;
	}

	/**
	 * Closing the socket ends the reading thread, which posts the disconnected state.
	 */
	@Override
	public boolean stopListeningMeasurer() {
		AidooLog.i(EuroIndexMeasureUtils.TAG, "stop Listening");
		BluetoothSocket socket = mSocket;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				AidooLog.e(EuroIndexMeasureUtils.TAG, "close failed: " + e);
			}
		}
		return true;
	}

	// Writes are dropped silently unless connected.
	private void sendData(String toSend) {
		BluetoothSocket socket = mSocket;
		if (socket == null || !socket.isConnected())
			return;
		try {
			socket.getOutputStream().write(toSend.getBytes());
		} catch (IOException e) {
			AidooLog.e(EuroIndexMeasureUtils.TAG, "write failed: " + e);
		}
	}

	@Override
	public MeasureValueAndSku getValueAndSkuIdFrom(MeasurerValuesEvent measureValue) {
		return EuroIndexMeasureUtils.getValueAndSkuIdFrom(mContext, measureValue, currentSkuExtId);
	}

	/**
	 * Stores the region code used by getValueAndSkuIdFrom; it stays "" until the first connect.
	 */
	private void getCurrentSkuExternalId() {
		currentSkuExtId = EuroIndexMeasureUtils.getCurrentSkuExternalId(mContext, mShopId);
	}

	@Override
	public void resumed() {
		BusProvider.getInstance().register(this);
	}

	@Override
	public void paused() {
		BusProvider.getInstance().unregister(this);
	}
}
