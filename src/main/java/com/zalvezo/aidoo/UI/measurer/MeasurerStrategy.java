/*
 * Contract that BluetoothHelper drives for each kind of measuring device: connect, start or stop
 * listening for a shop, map a values event to a value and SKU, and follow pause and resume.
 */
package com.zalvezo.aidoo.UI.measurer;

import android.bluetooth.BluetoothDevice;

import com.zalvezo.aidoo.utils.event.MeasurerValuesEvent;

public interface MeasurerStrategy {
	String VALUE_FROM_MEASURER = "FromTesto";
	public boolean connectMeasurer(BluetoothDevice device);
	public boolean startListeningMeasurer(long shopId);
	public boolean stopListeningMeasurer();
	public MeasureValueAndSku getValueAndSkuIdFrom(MeasurerValuesEvent measureValue);
	public void resumed();
	public void paused();
}
