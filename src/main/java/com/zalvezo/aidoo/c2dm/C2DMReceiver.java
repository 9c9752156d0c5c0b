package com.zalvezo.aidoo.c2dm;

import android.content.Context;
import android.content.Intent;

import com.zalvezo.aidoo.utils.SynchroManager;

/**
 * Handles the C2DM intents that C2DMBroadcastReceiver passes on. It runs on the main thread:
 * DeviceRegistrar does its requests on its own threads and SynchroManager needs a Looper.
 */
public class C2DMReceiver {

	private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String EXTRA_UNREGISTERED = "unregistered";
	private static final String EXTRA_ERROR = "error";

	private C2DMReceiver() {}

	/**
	 * REGISTRATION: registers the new id with the server, or unregisters it, or keeps the error.
	 * RECEIVE: the server has news for the device, so a synchro is started.
	 */
	public static void runIntentInService(Context context, Intent intent) {
		Context appContext = context.getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra(EXTRA_ERROR);
			if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
				DeviceRegistrar.unregisterWithServer(appContext);
			} else if (error != null) {
				C2DMessaging.setLastError(appContext, error);
			} else if (registrationId != null) {
				DeviceRegistrar.registerWithServer(appContext, registrationId);
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			SynchroManager.makeSynchroFull(appContext);
		}
	}
}
