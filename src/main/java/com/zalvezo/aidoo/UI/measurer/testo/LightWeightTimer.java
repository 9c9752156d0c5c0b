package com.zalvezo.aidoo.UI.measurer.testo;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task periodically on the UI thread. The rate is given in ticks per second:
 * TestoMeasurerStrategy passes 100 and counts its ticks as 10 ms each (500 ticks = 5 s timeout).
 */
public class LightWeightTimer implements Runnable {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTask;
	private final long mPeriodMs;

	public LightWeightTimer(int ticksPerSecond, Runnable task) {
		mPeriodMs = 1000 / ticksPerSecond;
		mTask = task;
	}

	public void start() {
		mHandler.postDelayed(this, mPeriodMs);
	}

	public void stop() {
		mHandler.removeCallbacks(this);
	}

	@Override
	public void run() {
		mTask.run();
		mHandler.postDelayed(this, mPeriodMs);
	}
}
