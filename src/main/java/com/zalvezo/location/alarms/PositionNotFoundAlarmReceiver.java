package com.zalvezo.location.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalvezo.location.LocalisationManager;
import com.zalvezo.location.db.MTGpsDbAdapter;
import com.zalvezo.location.db.Position;
import com.zalvezo.location.utils.LocaLibLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This {@link android.content.BroadcastReceiver} is launched to keep the tracker always alive when none of
 * the location providers could expect a new location position
 */
@SuppressWarnings("ALL")
public class PositionNotFoundAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE);
        String packageName = "";
        if(intent.getStringExtra("EXTRA_APP_PACKAGE_NAME") != null){
            packageName = intent.getExtras().getString("EXTRA_APP_PACKAGE_NAME");
        }
        if(packageName.contains(prefs.getString("PREF_APP_PACKAGE_NAME",""))){
            LocaLibLog.getInstance(context).log("PositionNotFoundAlarmReceiver :: Keep alive");
        }else {
            LocaLibLog.i("PositionNotFoundAlarmReceiver :: onReceive - Wrong package - Receive: " + packageName + " Mine is:" + prefs.getString("PREF_APP_PACKAGE_NAME",""));
            return;
        }

        MTGpsDbAdapter mtGpsDbAdapter = new MTGpsDbAdapter(context);
        Position position = mtGpsDbAdapter.getLastPositionInDatabase();
        if (position != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d;
            try {
                d = simpleDateFormat.parse(position.getDate());
            } catch (ParseException e) {
                d = new Date();
                e.printStackTrace();
            }
            long lastTime = d.getTime();
            int pendingTime = prefs.getInt("PREF_REFRESH_TIME", 120);
            pendingTime *= 1000;
            LocaLibLog.getInstance(context).log("LastTime=" + lastTime + " Ref=" + pendingTime);
            if (lastTime + pendingTime < System.currentTimeMillis()) {
                LocaLibLog.getInstance(context).log("keepAlive()");
                Position p = LocalisationManager.getInstance(context).getLastKnownPosition();
                p.setTemporary(false);
                p.setValidity("V");
                //Save Position to the database
                mtGpsDbAdapter.insertPosition(p);
                LocalisationManager.getInstance(context).notifyListeners(p);
                if (prefs.getInt("PREF_SEND_MODE", 1) == 1) {
                    LocalisationManager.sendPositionsToServer(context);
                }
            }
        }


    }
}
