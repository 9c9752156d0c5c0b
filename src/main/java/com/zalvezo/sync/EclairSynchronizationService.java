package com.zalvezo.sync;

/**
 * This class is a child of the SynchronizationService one.
 * It always enables the redelivery mode of the intent.
 */

public class EclairSynchronizationService extends SynchronizationService {

	@Override
	protected void setIntentRedeliveryMode(boolean mode) {
		setIntentRedelivery(true);
	}
}
