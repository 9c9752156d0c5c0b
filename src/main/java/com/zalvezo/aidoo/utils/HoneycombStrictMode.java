package com.zalvezo.aidoo.utils;

import android.annotation.TargetApi;
import android.os.StrictMode;

import com.zalvezo.aidoo.utils.base.IStrictMode;

/**
 * StrictMode with every check Honeycomb offers; main-thread violations also flash the screen.
 */
@TargetApi(11)
public class HoneycombStrictMode implements IStrictMode {

	@Override
	public void enableStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().penaltyFlashScreen().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
	}
}
