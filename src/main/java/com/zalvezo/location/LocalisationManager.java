package com.zalvezo.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zalvezo.location.alarms.PositionNotFoundAlarmReceiver;
import com.zalvezo.location.db.MTGpsDbAdapter;
import com.zalvezo.location.db.Position;
import com.zalvezo.location.utils.Constants;
import com.zalvezo.location.utils.LocaLibLog;
import com.zalvezo.location.utils.LocationConstants;
import com.zalvezo.location.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Gets the positions from Android's {@link LocationManager}.
 * While tracking, every position accurate enough (PREF_ACCURACY) is stored through
 * {@link MTGpsDbAdapter} and sent when PREF_SEND_MODE is automatic; the
 * {@link PositionNotFoundAlarmReceiver} alarm stores a "V" position when none came in a
 * refresh period. A one-shot request is answered by the next accurate position, or after
 * ONE_SHOT_TIMEOUT by the last known one marked "V".
 */
public class LocalisationManager {
    private static final long ONE_SHOT_TIMEOUT = 60 * 1000;
    /** The system does not repeat an alarm more often than once a minute */
    private static final long MIN_ALARM_INTERVAL = 60 * 1000;

    private static LocalisationManager instance;

    private final Context context;
    private final SharedPreferences locationPrefs;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<NextPositionFoundListener> listeners = new ArrayList<NextPositionFoundListener>();
    private final List<MTRecordForLocation> records = new ArrayList<MTRecordForLocation>();
    private final LocationListener trackingListener = new PositionListener(true);
    private final LocationListener oneShotListener = new PositionListener(false);
    private long lastGpsFixTime = 0;

    private final Runnable oneShotTimeout = new Runnable() {
        @Override
        public void run() {
            Position p = getLastKnownPosition();
            p.setValidity(Constants.GPS_POSITION_INVALID);
            deliver(p, false);
        }
    };

    public static synchronized LocalisationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalisationManager(context.getApplicationContext());
        }
        // AidooLocalisationManager starts and stops the tracking only once this flag is set. Here the
        // location service is the connection it stands for; it is set again after a prefs reset.
        if (!instance.locationPrefs.getBoolean(LocationConstants.PREF_ALREADY_CONNECTED_TO_GMS, false)) {
            instance.locationPrefs.edit().putBoolean(LocationConstants.PREF_ALREADY_CONNECTED_TO_GMS, true).commit();
        }
        return instance;
    }

    private LocalisationManager(Context context) {
        this.context = context;
        locationPrefs = context.getSharedPreferences(LocationConstants.LOCATION_PREFS, Context.MODE_PRIVATE);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Asks for positions every PREF_REFRESH_TIME seconds: from the GPS only when PREF_ACCURACY is 0
     * (finest), else from the GPS and the network.
     *
     * @return false when no provider could be asked
     */
    public synchronized boolean startTracking() {
        long refreshTime = locationPrefs.getInt(LocationConstants.PREF_REFRESH_TIME, LocationConstants.DEFAULT_REFRESH_TIME) * 1000L;
        locationManager.removeUpdates(trackingListener);
        boolean started = requestUpdates(LocationManager.GPS_PROVIDER, refreshTime, trackingListener);
        if (getAccuracy() != 0) {
            started = requestUpdates(LocationManager.NETWORK_PROVIDER, refreshTime, trackingListener) || started;
        }
        if (!started) {
            LocaLibLog.getInstance(context).log("LocalisationManager :: startTracking - no provider");
            return false;
        }
        locationPrefs.edit().putBoolean(LocationConstants.PREF_IS_TRACKING_ACTIVE, true).commit();
        Utils.setTrackingStatus(context, LocationConstants.TRACKING_STATUS_NO_POSITION, 0);
        long interval = Math.max(refreshTime, MIN_ALARM_INTERVAL);
        getAlarmManager().setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, getAlarmIntent());
        LocaLibLog.getInstance(context).log("LocalisationManager :: startTracking - refresh=" + refreshTime + " accuracy=" + getAccuracy());
        return true;
    }

    public synchronized void stopTracking() {
        locationManager.removeUpdates(trackingListener);
        getAlarmManager().cancel(getAlarmIntent());
        locationPrefs.edit().putBoolean(LocationConstants.PREF_IS_TRACKING_ACTIVE, false).commit();
        LocaLibLog.getInstance(context).log("LocalisationManager :: stopTracking");
    }

    /**
     * @return the last known position now; the listener is called back with the next accurate one
     */
    public Position getOneAccuratePosition(NextPositionFoundListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
        requestOneShot();
        return getLastKnownPosition();
    }

    /**
     * Updates the record with the next accurate position (or the last known one, marked "V").
     */
    public void getOneAccuratePositionAndUpdateMyRecord(MTRecordForLocation record) {
        synchronized (this) {
            records.add(record);
        }
        requestOneShot();
    }

    /**
     * @return the newest position the system knows; latitude and longitude are -1 when there is none
     */
    public Position getLastKnownPosition() {
        Location best = null;
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            try {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (IllegalArgumentException e) {
                LocaLibLog.i("LocalisationManager :: getLastKnownPosition " + provider + " " + e.getMessage());
            }
        }
        if (best == null) {
            // without accuracy, this position is made "V"
            best = new Location("");
            best.setLatitude(-1);
            best.setLongitude(-1);
        }
        return toPosition(best);
    }

    /**
     * Gives the position to the listeners and records waiting for one.
     */
    public void notifyListeners(Position p) {
        deliver(p, true);
    }

    public static boolean isAllPositionsSent(Context context) {
        return new MTGpsDbAdapter(context).noMorePositionsToSend();
    }

    public static void sendPositionsToServer(Context context) {
        context.startService(new Intent(context, SendPositionsService.class));
    }

    public static int getMaxNumberOfRetryForSendingAPosition(Context context) {
        return new MTGpsDbAdapter(context).getMaxNumberOfRetryForSendingToServer();
    }

    public static int getNumberOfPositionNotSent(Context context) {
        return new MTGpsDbAdapter(context).getNumberOfPositionsFailedToSendToServer();
    }

    public static int getNumberOfPositions(Context context) {
        return new MTGpsDbAdapter(context).getNumberOfPositions();
    }

    public static List<Position> getAllPositionsBetween(Context context, Date start, Date end) {
        MTGpsDbAdapter mtGpsDbAdapter = new MTGpsDbAdapter(context);
        List<Position> positions = new ArrayList<Position>();
        Cursor cursor = mtGpsDbAdapter.getAllPositionsBetween(start, end);
        while (cursor.moveToNext()) {
            positions.add(mtGpsDbAdapter.getPositionFromCursor(cursor));
        }
        cursor.close();
        return positions;
    }

    public static Position getLastValidPositionInDelay(Context context, int seconds) {
        return new MTGpsDbAdapter(context).getLastValidPositionFromNowIn(seconds);
    }

    private int getAccuracy() {
        return locationPrefs.getInt(LocationConstants.PREF_ACCURACY, LocationConstants.DEFAULT_ACCURACY);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getAlarmIntent() {
        Intent intent = new Intent(context, PositionNotFoundAlarmReceiver.class);
        intent.setAction(Constants.ALARM_ACTION_POSITION_NOT_FOUND);
        intent.putExtra(LocationConstants.EXTRA_APP_PACKAGE_NAME, context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private boolean requestUpdates(String provider, long minTime, LocationListener listener) {
        try {
            locationManager.requestLocationUpdates(provider, minTime, 0, listener, Looper.getMainLooper());
            return true;
        } catch (IllegalArgumentException e) {
            LocaLibLog.getInstance(context).log("LocalisationManager :: " + provider + " not available: " + e.getMessage());
            return false;
        }
    }

    private void requestOneShot() {
        boolean requested;
        synchronized (this) {
            handler.removeCallbacks(oneShotTimeout);
            requested = requestUpdates(LocationManager.GPS_PROVIDER, 0, oneShotListener);
            requested = requestUpdates(LocationManager.NETWORK_PROVIDER, 0, oneShotListener) || requested;
            if (requested) {
                handler.postDelayed(oneShotTimeout, ONE_SHOT_TIMEOUT);
            }
        }
        if (!requested) {
            oneShotTimeout.run();
        }
    }

    /**
     * Calls back (outside the lock) everything waiting for a position and ends the one-shot request.
     */
    private void deliver(Position p, boolean found) {
        NextPositionFoundListener[] waitingListeners;
        MTRecordForLocation[] waitingRecords;
        synchronized (this) {
            waitingListeners = listeners.toArray(new NextPositionFoundListener[listeners.size()]);
            waitingRecords = records.toArray(new MTRecordForLocation[records.size()]);
            listeners.clear();
            records.clear();
            handler.removeCallbacks(oneShotTimeout);
            locationManager.removeUpdates(oneShotListener);
        }
        for (NextPositionFoundListener listener : waitingListeners) {
            if (found) {
                listener.onNextLocationFound(p);
            } else {
                listener.onNextLocationNotFound();
            }
        }
        for (MTRecordForLocation record : waitingRecords) {
            record.update(context, p);
        }
    }

    /**
     * "A" when the accuracy is within PREF_ACCURACY, or for a GPS fix when PREF_ACCURACY is 0.
     * delayTimeWithGps is the time (ms) since the last GPS fix, 0 when there was none.
     */
    private Position toPosition(Location l) {
        int accuracy = getAccuracy();
        boolean valid = l.hasAccuracy() && (accuracy == 0 ? LocationManager.GPS_PROVIDER.equals(l.getProvider()) : l.getAccuracy() <= accuracy);
        Position p = new Position();
        p.setLatitude(l.getLatitude());
        p.setLongitude(l.getLongitude());
        p.setAltitude(l.getAltitude());
        p.setAccuracy(l.getAccuracy());
        p.setSpeed(l.getSpeed());
        p.setBearing(l.getBearing());
        p.setDate(Utils.sdfDb.format(new Date()));
        p.setBatLevel(getBatteryLevel());
        p.setNbSatellites(l.getExtras() != null ? l.getExtras().getInt("satellites") : 0);
        p.setEvent("");
        p.setValidity(valid ? Constants.GPS_POSITION_VALID : Constants.GPS_POSITION_INVALID);
        p.setProvider(l.getProvider());
        p.setGpsActivated(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        p.setDelayTimeWithGps(lastGpsFixTime == 0 ? 0 : System.currentTimeMillis() - lastGpsFixTime);
        return p;
    }

    private int getBatteryLevel() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    private class PositionListener implements LocationListener {
        private final boolean tracking;

        PositionListener(boolean tracking) {
            this.tracking = tracking;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                lastGpsFixTime = System.currentTimeMillis();
            }
            Position p = toPosition(location);
            boolean valid = Constants.GPS_POSITION_VALID.equals(p.getValidity());
            LocaLibLog.getInstance(context).log("LocalisationManager :: " + (tracking ? "tracking " : "one shot ") + p.getProvider() + " " + p.getValidity() + " acc:" + p.getAccuracy());
            if (!tracking) {
                if (valid) {
                    notifyListeners(p);
                }
                return;
            }
            if (!valid) {
                Utils.setTrackingStatus(context, LocationConstants.TRACKING_STATUS_NOT_ACCURATE_ENOUGH, 0);
                return;
            }
            new MTGpsDbAdapter(context).insertPosition(p);
            Utils.setTrackingStatus(context, LocationConstants.TRACKING_STATUS_OK, 0);
            notifyListeners(p);
            if (locationPrefs.getInt(LocationConstants.PREF_SEND_MODE, LocationConstants.SEND_MODE_AUTO) == LocationConstants.SEND_MODE_AUTO) {
                sendPositionsToServer(context);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
