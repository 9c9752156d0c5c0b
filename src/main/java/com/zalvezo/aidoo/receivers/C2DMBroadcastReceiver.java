/*
 * Forwards push-messaging intents to C2DMReceiver's service when the platform supports it, and
 * reports the outcome as the broadcast result.
 */
package com.zalvezo.aidoo.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.c2dm.C2DMReceiver;

public class C2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AidooConstants.SUPPORTS_FROYO) {

			C2DMReceiver.runIntentInService(context, intent);
			// RESULT_OK is the result passed on to any later ordered receivers; unsupported
			// platforms set a cancelled result instead.
			setResult(Activity.RESULT_OK, null, null);
		} else {
			setResult(Activity.RESULT_CANCELED, null, null);
		}
	}

}
