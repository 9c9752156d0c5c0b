package com.zalvezo.location;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalvezo.location.utils.LocaLibLog;

/**
 * Disabled in the manifest. {@link SendPositionsService} enables it when it finds no connection;
 * when the connection is back it sends the positions and disables itself again.
 */
public class ConnectivityChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            LocaLibLog.getInstance(context).log("ConnectivityChangedReceiver :: Connection is back, sending the positions");
            ComponentName componentName = new ComponentName(context, ConnectivityChangedReceiver.class);
            context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            LocalisationManager.sendPositionsToServer(context);
        }
    }
}
