/*
 * Stand-in for the BlueRadios BRSP SDK (com.blueradios): not served by any reachable registry;
 * holds only the members this app calls.
 */
package com.blueradios;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Serial link over Bluetooth LE GATT. After connecting, the first notifying characteristic found
 * carries the incoming bytes and the first writable one the outgoing bytes.
 * Connection state: 0 disconnected, 1 connecting, 2 connected, 3 disconnecting (as BluetoothProfile).
 * BRSP state: 0 not ready, 1 ready for writes.
 */
public class Brsp {
	// Standard client characteristic configuration descriptor, to turn notifications on.
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final BrspCallback callback;
	private final int inputBufferSize;
	private final ByteArrayOutputStream input = new ByteArrayOutputStream();
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic writeCharacteristic;
	private int connectionState;
	private int brspState;

	/**
	 * Incoming bytes beyond inputBufferSize that were not read yet are dropped.
	 */
	public Brsp(BrspCallback callback, int inputBufferSize, int outputBufferSize) {
		this.callback = callback;
		this.inputBufferSize = inputBufferSize;
	}

	public boolean connect(Context context, BluetoothDevice device) {
		gatt = device.connectGatt(context, false, gattCallback);
		if (gatt == null) {
			return false;
		}
		connectionState = BluetoothProfile.STATE_CONNECTING;
		callback.onConnectionStateChanged(this);
		return true;
	}

	public void disconnect() {
		if (gatt != null) {
			connectionState = BluetoothProfile.STATE_DISCONNECTING;
			callback.onConnectionStateChanged(this);
			gatt.disconnect();
		}
	}

	public int getConnectionState() {
		return connectionState;
	}

	public int getBrspState() {
		return brspState;
	}

	/**
	 * Returns the bytes received since the last call, or null if none.
	 */
	public synchronized byte[] readBytes() {
		if (input.size() == 0) {
			return null;
		}
		byte[] bytes = input.toByteArray();
		input.reset();
		return bytes;
	}

	public void readRssi() {
		if (gatt != null) {
			gatt.readRemoteRssi();
		}
	}

	public boolean writeBytes(byte[] bytes) {
		if (gatt == null || writeCharacteristic == null) {
			return false;
		}
		writeCharacteristic.setValue(bytes);
		return gatt.writeCharacteristic(writeCharacteristic);
	}

	private synchronized void received(byte[] bytes) {
		input.write(bytes, 0, Math.min(bytes.length, inputBufferSize - input.size()));
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			connectionState = newState;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				g.close();
				gatt = null;
				writeCharacteristic = null;
				brspState = 0;
			}
			callback.onConnectionStateChanged(Brsp.this);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			BluetoothGattCharacteristic notifying = null;
			for (BluetoothGattService service : g.getServices()) {
				for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
					int props = c.getProperties();
					if (notifying == null && (props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						notifying = c;
					}
					if (writeCharacteristic == null && (props & (BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						writeCharacteristic = c;
					}
				}
			}
			if (notifying != null) {
				g.setCharacteristicNotification(notifying, true);
				BluetoothGattDescriptor cccd = notifying.getDescriptor(CCCD);
				if (cccd != null) {
					cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					g.writeDescriptor(cccd);
				}
			}
			if (writeCharacteristic != null) {
				brspState = 1;
				callback.onBrspStateChanged(Brsp.this);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			received(c.getValue());
			callback.onDataReceived(Brsp.this);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			callback.onSendingStateChanged(Brsp.this);
		}
	};
}
