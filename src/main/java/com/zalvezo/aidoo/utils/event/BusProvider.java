package com.zalvezo.aidoo.utils.event;

import com.squareup.otto.Bus;

/**
 * The one event bus of the app (measurer connection and value events). Events are posted and
 * received on the main thread.
 */
public final class BusProvider {

	private static final Bus BUS = new Bus();

	private BusProvider() {
	}

	public static Bus getInstance() {
		return BUS;
	}
}
