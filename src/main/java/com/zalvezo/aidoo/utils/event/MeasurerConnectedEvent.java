/*
 * Event carrying one integer connection state fixed at construction, readable via getState or the
 * public final field.
 */
package com.zalvezo.aidoo.utils.event;

public class MeasurerConnectedEvent {

	public MeasurerConnectedEvent(int stateOfConnection) {
		this.state = stateOfConnection;
	}

	public final int state;

	public int getState() {
		return state;
	}

}
