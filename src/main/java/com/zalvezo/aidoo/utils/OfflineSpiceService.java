package com.zalvezo.aidoo.utils;

import android.content.Context;

import com.octo.android.robospice.UncachedSpiceService;
import com.octo.android.robospice.networkstate.NetworkStateChecker;

/**
 * RoboSpice service for requests that read the local database: nothing is cached and the
 * requests run whether or not a network is available.
 */
public class OfflineSpiceService extends UncachedSpiceService {

	@Override
	protected NetworkStateChecker getNetworkStateChecker() {
		return new NetworkStateChecker() {
			@Override
			public boolean isNetworkAvailable(Context context) {
				return true;
			}

			@Override
			public void checkPermissions(Context context) {
			}
		};
	}
}
