package com.zalvezo.location;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalvezo.location.db.MTGpsDbAdapter;
import com.zalvezo.location.utils.LocaLibLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * An {@link IntentService} that sends the positions stored in the DB
 * to the server.
 */
@SuppressWarnings("ALL")
public class SendPositionsService extends IntentService {
    private SharedPreferences locationPrefs;
    private MTGpsDbAdapter mtGpsDbAdapter;
    private ConnectivityManager connectivityManager;
    private static String TAG = "SendPositionsService";

    public SendPositionsService() {
        super(TAG);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationPrefs = getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        mtGpsDbAdapter = new MTGpsDbAdapter(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            LocaLibLog.getInstance(this).log("SendPositionService :: Start sending the positions");
            Cursor cursor = mtGpsDbAdapter.getAllPositionsNotSendCursor();
            if (cursor.moveToFirst()) {
                do {
                    StringBuffer sb = new StringBuffer();
                    sb.append("?cid=");
                    sb.append(locationPrefs.getString("PREF_CID", ""));
                    sb.append("&uaid=");
                    sb.append(locationPrefs.getString("PREF_UAID", ""));
                    sb.append("&spd=");
                    sb.append(String.valueOf(cursor.getFloat(cursor.getColumnIndex("speed"))));
                    sb.append("&lat=");
                    sb.append(String.valueOf(cursor.getDouble(cursor.getColumnIndex("latitude"))));
                    sb.append("&long=");
                    sb.append(String.valueOf(cursor.getDouble(cursor.getColumnIndex("longitude"))));
                    sb.append("&TimeDevice=");
                    try {
                        sb.append(URLEncoder.encode(cursor.getString(cursor.getColumnIndex("positionDate")), "ISO-8859-1"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    sb.append("&heading=");
                    sb.append(cursor.getFloat(cursor.getColumnIndex("bearing")));
                    sb.append("&Accu=");
                    sb.append(String.valueOf(cursor.getInt(cursor.getColumnIndex("batLevel"))));
                    sb.append("&Fix=");
                    sb.append(String.valueOf(cursor.getInt(cursor.getColumnIndex("nbSatellites"))));
                    sb.append("&event=");
                    sb.append(cursor.getString(cursor.getColumnIndex("event")));
                    sb.append("&validity=");
                    sb.append(cursor.getString(cursor.getColumnIndex("validity")));
                    sb.append("&hAccur=");
                    sb.append(cursor.getString(cursor.getColumnIndex("accuracy")));
                    sb.append("&provider=");
                    sb.append(cursor.getString(cursor.getColumnIndex("provider")));
                    sb.append("&gps=");
                    sb.append(cursor.getInt(cursor.getColumnIndex("isGpsActivated")) == 1 ? "on":"off");
                    sb.append("&delayTimeWithGps=");
                    sb.append(cursor.getLong(cursor.getColumnIndex("delayTimeWithGps")));

                    String strIpAddress = locationPrefs.getString("PREF_IP_ADDRESS_GPS", "");
                    String url = "http://" + strIpAddress + "/GSMProxy.php" + sb.toString();
                    LocaLibLog.d("Url= " + url);
                    HttpGet httpGet = new HttpGet();
                    try {
                        httpGet.setURI(new URI(url));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    HttpClient client = new DefaultHttpClient();
                    HttpResponse response = null;
                    HttpEntity entity = null;
                    String answer = "";
                    LocaLibLog.getInstance(this).log("SendPositionService :: Start");
                    try {
                        try {
                            response = client.execute(httpGet);
                        } catch (IllegalArgumentException iae) {
                            LocaLibLog.getInstance(this).log("SendPositionService :: IllegalArgumentException");
                            iae.printStackTrace();
                            mtGpsDbAdapter.addASendRetry(cursor.getInt(cursor.getColumnIndex("_id")));
                            return;
                        } catch (NullPointerException npe) {
                            LocaLibLog.getInstance(this).log("SendPositionService :: Too weak connection");
                            return;
                        } catch (HttpHostConnectException e) {
                            LocaLibLog.getInstance(this).log("SendPositionService :: HttpHostConnectException");
                            return;
                        }
                        if (response.getStatusLine().getStatusCode() == 200) {
                            entity = response.getEntity();
                            if (entity != null) {
                                InputStream instream = entity.getContent();
                                BufferedReader br = new BufferedReader(new InputStreamReader(instream));
                                try {
                                    answer = br.readLine();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        instream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if ("OK".equalsIgnoreCase(answer)) {
                                    mtGpsDbAdapter.updateAlreadySendPosition(cursor.getInt(cursor.getColumnIndex("_id")), 1);
                                }else{
                                    mtGpsDbAdapter.addASendRetry(cursor.getInt(cursor.getColumnIndex("_id")));

                                }
                            }
                        } else {
                            LocaLibLog.getInstance(this).log("SendPositionService :: Status=" + response.getStatusLine().getStatusCode());
                            mtGpsDbAdapter.addASendRetry(cursor.getInt(cursor.getColumnIndex("_id")));

                        }
                    } catch (IOException e) {
                        LocaLibLog.getInstance(this).log("SendPositionService :: IOException");
                        mtGpsDbAdapter.addASendRetry(cursor.getInt(cursor.getColumnIndex("_id")));
                        client.getConnectionManager().shutdown();
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();

            Intent intent1 = new Intent("com.zalvezo.location.ACTION_SEND_POSITIONS_PROGRESSION");
            intent1.putExtra("EXTRA_APP_PACKAGE_NAME", getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE).getString("PREF_APP_PACKAGE_NAME", getPackageName()));
            intent1.putExtra("EXTRA_SEND_POSITIONS_PROGRESSIONS_IS_COMPLETE", mtGpsDbAdapter.noMorePositionsToSend());
            sendBroadcast(intent1);
            PackageManager p = getPackageManager();
            ComponentName componentName = new ComponentName(this, ConnectivityChangedReceiver.class);
            p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            stopSelf();
        } else {
            PackageManager p = getPackageManager();
            ComponentName componentName = new ComponentName(this, ConnectivityChangedReceiver.class);
            p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Intent intent1 = new Intent("com.zalvezo.location.ACTION_SEND_POSITIONS_PROGRESSION");
            intent1.putExtra("EXTRA_APP_PACKAGE_NAME", getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE).getString("PREF_APP_PACKAGE_NAME", getPackageName()));
            intent1.putExtra("EXTRA_SEND_POSITIONS_PROGRESSIONS_IS_COMPLETE", false);
            sendBroadcast(intent1);
            LocaLibLog.getInstance(this).log("SendPositionService :: No Connection ! Sending fails");
            stopSelf();

        }
    }
}
