/*
 * Contract for an instrument whose online reading is started, updated and checked for completion.
 * Raw responses go through HandleResponse, and results come back as MeasureItem lists with device
 * details.
 */
package com.zalvezo.aidoo.UI.measurer.testo;

import java.util.ArrayList;

public interface ITestoInstrument {
	void InitOnlineReader();

	void UpdateOnlineReader();

	boolean IsOnlineReadingComplete();

	boolean IsPumpRunning();

	ArrayList<MeasureItem> GetMeasureItems();

	boolean IsDirty();

	String getSerialNumber();

	String getDeviceType();

	String getFuel();

	String getDeviceName();

	CommunicationError getErrorState();

	String getMeasureType();

	void StartPump();

	void StopPump();

	void HandleResponse(int[] u_ResponseReverse);

}
