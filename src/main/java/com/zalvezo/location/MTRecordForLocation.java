package com.zalvezo.location;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zalvezo.location.db.Position;
import com.zalvezo.location.utils.LocaLibLog;

public class MTRecordForLocation {
    private long id;
    private Uri uri;
    private String latFieldName;
    private String lonFieldName;
    private boolean updateWithLastValid = false;
    private int delayOfLastValidInSec = 0;

    private Position tempPostition;

    public MTRecordForLocation(Uri uri, long id, String latFieldName, String lonFieldName) {
        this.uri = uri;
        this.id = id;
        this.latFieldName = latFieldName;
        this.lonFieldName = lonFieldName;
    }

    public MTRecordForLocation(Uri uri, long id, String latFieldName, String lonFieldName, boolean updateWithLastValid, int delayOfLastValidInSec) {
        this.uri = uri;
        this.id = id;
        this.latFieldName = latFieldName;
        this.lonFieldName = lonFieldName;
        this.updateWithLastValid = updateWithLastValid;
        this.delayOfLastValidInSec = delayOfLastValidInSec;
    }

    public void update(Context context, Position p) {
        this.tempPostition = p;
        ContentValues values = new ContentValues();
        if (p.getLongitude() != -1 && p.getLatitude() != -1) {

            double lon = p.getLongitude();
            double lat = p.getLatitude();
            LocaLibLog.getInstance(context).log("update MTRecord" + p.getValidity() + " updateWithValid?" + updateWithLastValid + " :" + p.getLatitude() + "/" + p.getLongitude() + " acc:" + p.getAccuracy());

            // For a non-valid position, try to use a recent valid one instead
            if (p.getValidity().equals("V")) {
                if (this.updateWithLastValid && this.delayOfLastValidInSec > 1) {
                    Position bestPos = LocalisationManager.getLastValidPositionInDelay(context, this.delayOfLastValidInSec);
                    if (bestPos != null && bestPos.getLongitude() != -1 && bestPos.getLatitude() != -1 && bestPos.getValidity().equals("A")) {
                        LocaLibLog.getInstance(context).log("update MTRecord Better position found! delay:" + this.delayOfLastValidInSec + " :" + bestPos.getLatitude() + "/" + bestPos.getLongitude() + " acc:" + bestPos.getAccuracy() + " date:" + bestPos.getDisplayableTime());
                        lon = bestPos.getLongitude();
                        lat = bestPos.getLatitude();
                    }
                }
            }

            values.put(lonFieldName, lon);
            values.put(latFieldName, lat);
            context.getContentResolver().update(uri, values, "_id = ?", new String[]{id + ""});
        }
        LocaLibLog.i("LAT/LON of " + p.getLatitude() + "/" + p.getLongitude() + "/" + uri.toString() + "/" + id + " has been updated");
    }

    public Uri getUri() {
        return uri;
    }

    public long getId() {
        return id;
    }

    public String getLatFieldName() {
        return latFieldName;
    }

    public String getLonFieldName() {
        return lonFieldName;
    }

    public Position getTempPosition() {
        return tempPostition;
    }

}
