package com.zalvezo.aidoo;

import android.app.Application;

/**
 * Installs DefaultExceptionHandler, which resets the tracking state on a crash. The handler that
 * was installed before still runs after it, so the crash is reported and the process ends.
 */
public class AidooApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		final DefaultExceptionHandler handler = new DefaultExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				handler.uncaughtException(thread, ex);
				if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
				}
			}
		});
	}
}
