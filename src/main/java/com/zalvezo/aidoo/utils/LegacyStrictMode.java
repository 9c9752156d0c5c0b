package com.zalvezo.aidoo.utils;

import android.annotation.TargetApi;
import android.os.StrictMode;

import com.zalvezo.aidoo.utils.base.IStrictMode;

/**
 * StrictMode as Gingerbread offers it: disk and network access on the main thread and leaked
 * SQLite objects are logged.
 */
@TargetApi(9)
public class LegacyStrictMode implements IStrictMode {

	@Override
	public void enableStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().build());
	}
}
