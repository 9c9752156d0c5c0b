/*
 * A travel record that is held in memory and also keeps the column updates still to be written.
 * The constructor that takes a context reads one row by _id through the content provider. Each
 * setter updates its field and records the column in `values`, so getContentValues holds only the
 * columns touched by setters and data controls. Dates are stored as text in the SQLite timestamp
 * pattern. When processed is 0 the travel counts as ongoing, and the display methods measure it
 * against the current time instead of the stop date.
 */
package com.zalvezo.aidoo.business.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalvezo.aidoo.db.MTAidoo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Travel {

	/**
	 * Each instance has its own formatter. The constructor uses it to parse the StartDate and
	 * StopDate columns, and the date setters use it to format values, so both sides share the same
	 * text layout.
	 */
	private SimpleDateFormat SQLITE_TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private long id;
	private int driverId;
	private Date startDate;
	private Date stopDate;
	private long startPoi;
	private long stopPoi;
	private double startMileage;
	private double stopMileage;
	private long startActionId;
	private long stopActionId;
	private int eventStatus;
	private double startLat;
	private double startLon;
	private double stopLat;
	private double stopLon;
	private int reason;
	private int transportationMean;
	private double price;
	private long orderId;
	private int processed;
	private double encodedMileage;
	/**
	 * Holds the data controls by name (str01 to str20 when loaded). setDataControl copies every
	 * entry into values as well, so it is both read back and persisted.
	 */
	private ContentValues dataControls;
	/**
	 * Maps column names to values, filled by setters and data-control methods. Fields that the
	 * loading constructor assigns directly are not added, so a freshly loaded travel carries only
	 * its data controls here.
	 */
	private ContentValues values;

	/**
	 * Numeric fields start at -1 to mean unset, and both dates start at construction time. An id
	 * of -1 means no row was loaded.
	 */
	public Travel() {
		id = -1;
		driverId = -1;
		startDate = new Date();
		stopDate = new Date();
		startPoi = -1;
		stopPoi = -1;
		startMileage = -1;
		stopMileage = -1;
		startActionId = -1;
		stopActionId = -1;
		eventStatus = -1;
		startLat = -1;
		startLon = -1;
		stopLat = -1;
		stopLon = -1;
		reason = -1;
		transportationMean = -1;
		price = -1;
		orderId = -1;
		processed = -1;
		encodedMileage = -1;
		dataControls = new ContentValues();
		values = new ContentValues();
	}

	/**
	 * With a null context nothing is queried and id stays -1. If no row matches, id is still set,
	 * but every other field keeps the defaults from this().
	 */
	public Travel(Context context, long id) {
		this();
		if (context != null) {
			setId(id);
			// The id is passed as a string selection argument matching the _id placeholder.
			Cursor c = context.getContentResolver().query(MTAidoo.Travels.CONTENT_URI, null, "_id=?", new String[] {""+id}, null);
			if (c.moveToFirst()) {
				this.driverId = c.getInt(c.getColumnIndex("DriverId"));
				// A ParseException is swallowed, which leaves the date at the construction time
				// set by this().
				try {this.startDate = SQLITE_TIMESTAMP.parse(c.getString(c.getColumnIndex("StartDate")));} catch (ParseException e) {}
				try {this.stopDate = SQLITE_TIMESTAMP.parse(c.getString(c.getColumnIndex("StopDate")));} catch (ParseException e) {}
				this.startPoi = c.getLong(c.getColumnIndex("StartPOI"));
				this.stopPoi = c.getLong(c.getColumnIndex("StopPOI"));
				this.startMileage = c.getDouble(c.getColumnIndex("StartMileage"));
				this.stopMileage = c.getDouble(c.getColumnIndex("StopMileage"));
				this.startActionId = c.getLong(c.getColumnIndex("StartActionId"));
				this.stopActionId = c.getLong(c.getColumnIndex("StopActionId"));
				this.eventStatus = c.getInt(c.getColumnIndex("EventStatus"));
				this.startLat = c.getDouble(c.getColumnIndex("StartLat"));
				this.stopLat = c.getDouble(c.getColumnIndex("StopLat"));
				this.startLon = c.getDouble(c.getColumnIndex("StartLon"));
				this.stopLon = c.getDouble(c.getColumnIndex("StopLon"));
				this.reason = c.getInt(c.getColumnIndex("Reason"));
				this.transportationMean = c.getInt(c.getColumnIndex("TransportationMean"));
				this.price = c.getDouble(c.getColumnIndex("Price"));
				this.orderId = c.getLong(c.getColumnIndex("OrderId"));
				this.processed = c.getInt(c.getColumnIndex("Processed"));
				this.encodedMileage = c.getDouble(c.getColumnIndex("EncodedMileage"));
				// Data controls go through setDataControl, so unlike the columns above they also
				// land in values.
				setDataControl("str01", c.getString(c.getColumnIndex("str01")));
				setDataControl("str02", c.getString(c.getColumnIndex("str02")));
				setDataControl("str03", c.getString(c.getColumnIndex("str03")));
				setDataControl("str04", c.getString(c.getColumnIndex("str04")));
				setDataControl("str05", c.getString(c.getColumnIndex("str05")));
				setDataControl("str06", c.getString(c.getColumnIndex("str06")));
				setDataControl("str07", c.getString(c.getColumnIndex("str07")));
				setDataControl("str08", c.getString(c.getColumnIndex("str08")));
				setDataControl("str09", c.getString(c.getColumnIndex("str09")));
				setDataControl("str10", c.getString(c.getColumnIndex("str10")));
				setDataControl("str11", c.getString(c.getColumnIndex("str11")));
				setDataControl("str12", c.getString(c.getColumnIndex("str12")));
				setDataControl("str13", c.getString(c.getColumnIndex("str13")));
				setDataControl("str14", c.getString(c.getColumnIndex("str14")));
				setDataControl("str15", c.getString(c.getColumnIndex("str15")));
				setDataControl("str16", c.getString(c.getColumnIndex("str16")));
				setDataControl("str17", c.getString(c.getColumnIndex("str17")));
				setDataControl("str18", c.getString(c.getColumnIndex("str18")));
				setDataControl("str19", c.getString(c.getColumnIndex("str19")));
				setDataControl("str20", c.getString(c.getColumnIndex("str20")));
			}
			// The cursor is closed whether or not a row was found.
			c.close();
		}
	}

	public long getId() {
		return id;
	}

	private void setId(long id) {
		this.id = id;
	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
		values.put("DriverId", this.driverId);
	}

	public Date getStartDate() {
		// Substitutes the current time when the field is null, so callers never receive null.
		return startDate == null ? new Date() : startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
		// The column value is the formatted text, not the Date object.
		values.put("StartDate", SQLITE_TIMESTAMP.format(startDate));
	}

	public Date getStopDate() {
		return stopDate == null ? new Date() : stopDate;
	}

	public void setStopDate(Date stopDate) {
		this.stopDate = stopDate;
		values.put("StopDate", SQLITE_TIMESTAMP.format(stopDate));
	}

	public long getStartPoi() {
		return startPoi;
	}

	public void setStartPoi(long startPoi) {
		this.startPoi = startPoi;
		values.put("StartPOI", startPoi);
	}

	public long getStopPoi() {
		return stopPoi;
	}

	public void setStopPoi(long stopPoi) {
		this.stopPoi = stopPoi;
		values.put("StopPOI", stopPoi);
	}

	public double getStartMileage() {
		return startMileage;
	}

	public void setStartMileage(double startMileage) {
		this.startMileage = startMileage;
		values.put("StartMileage", startMileage);
	}

	public double getEncodedMileage() {
		return encodedMileage;
	}

	public void setEncodedMileage(double encodedMileage) {
		this.encodedMileage = encodedMileage;
		values.put("EncodedMileage", encodedMileage);
	}

	public double getStopMileage() {
		return stopMileage;
	}

	public void setStopMileage(double stopMileage) {
		this.stopMileage = stopMileage;
		values.put("StopMileage", stopMileage);
	}

	public long getStartActionId() {
		return startActionId;
	}

	public void setStartActionId(long startActionId) {
		this.startActionId = startActionId;
		values.put("StartActionId", startActionId);
	}

	public long getStopActionId() {
		return stopActionId;
	}

	public void setStopActionId(long stopActionId) {
		this.stopActionId = stopActionId;
		values.put("StopActionId", stopActionId);
	}

	public int getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(int eventStatus) {
		this.eventStatus = eventStatus;
		values.put("EventStatus", eventStatus);
	}

	public double getStartLat() {
		return startLat;
	}

	public void setStartLat(double startLat) {
		this.startLat = startLat;
		values.put("StartLat", startLat);
	}

	public double getStartLon() {
		return startLon;
	}

	public void setStartLon(double startLon) {
		this.startLon = startLon;
		values.put("StartLon", startLon);
	}

	public double getStopLat() {
		return stopLat;
	}

	public void setStopLat(double stopLat) {
		this.stopLat = stopLat;
		values.put("StopLat", stopLat);
	}

	public double getStopLon() {
		return stopLon;
	}

	public void setStopLon(double stopLon) {
		this.stopLon = stopLon;
		values.put("StopLon", stopLon);
	}

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
		values.put("Reason", reason);
	}

	public int getTransportationMean() {
		return transportationMean;
	}

	public void setTransportationMean(int transportationMean) {
		this.transportationMean = transportationMean;
		values.put("TransportationMean", transportationMean);
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
		values.put("Price", price);
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
		values.put("OrderId", orderId);
	}

	public int getProcessed() {
		return processed;
	}

	public void setProcessed(int processed) {
		this.processed = processed;
		values.put("Processed", processed);
	}

	public ContentValues getDataControls() {
		return dataControls;
	}

	/**
	 * Keeps the caller's object by reference, so later changes to it show up in getDataControl. It
	 * also merges its entries into values, and earlier keys in values stay in place.
	 */
	public void setDataControls(ContentValues dataControls) {
		this.dataControls = dataControls;
		this.values.putAll(dataControls);
	}

	/**
	 * Returns the live map, not a copy, so callers see the changes that later setters make.
	 */
	public ContentValues getContentValues() {
		return values;
	}

	public String getDisplayableStartTime() {
		return new SimpleDateFormat("HH:mm").format(this.getStartDate());
	}

	public String getDisplayableStopTime() {
		// An ongoing travel (processed 0) shows the current time as its stop time.
		return processed == 0 ? new SimpleDateFormat("HH:mm").format(new Date()) :  new SimpleDateFormat("HH:mm").format(this.getStopDate());
	}

	/**
	 * Zeroes the seconds of a copy of the start, then returns whole minutes to the stop date. For
	 * example, a start of 10:05:40 and a stop of 10:07:10 become 10:05:00 and 10:07:10, giving 130
	 * s, which is 2 minutes.
	 */
	public int getDuration() {
		Date startDate = new Date(this.getStartDate().getTime());
		startDate.setSeconds(0);
		int millis = (int) (this.getStopDate().getTime() - startDate.getTime() );
		return millis / 1000 / 60;
	}

	/**
	 * Returns milliseconds, not minutes, and leaves the start seconds as they are.
	 */
	public int getRealDuration() {
		return (int) (this.getStopDate().getTime() - this.getStartDate().getTime() );
	}

	/**
	 * Pads hours and minutes to two digits. For example, 125 minutes gives 2 and 5, shown as
	 * 02:05, and 600 minutes shows as 10:00. Ongoing travels use the minutes elapsed up to now.
	 */
	public String getDisplayableDuration() {
		int minutes = getDuration();
		if (processed == 0) {
			minutes = getDurationForOngoing();
		}
		return (minutes / 60 > 9 ? minutes / 60 : "0" + minutes / 60) + ":" + (minutes % 60 > 9 ? minutes % 60 : "0" + minutes % 60);
	}
	
	/**
	 * Works like getDuration, but measures against the current time instead of the stop date.
	 */
	private int getDurationForOngoing() {
		Date startDate = new Date(this.getStartDate().getTime());
		startDate.setSeconds(0);
		int millis = (int) (new Date().getTime() - startDate.getTime() );
		return millis / 1000 / 60;
	}

	/**
	 * Returns null when no data control has that name.
	 */
	public String getDataControl(Context context, String dataControlName) {
		return dataControls.getAsString(dataControlName);
	}

	/**
	 * Writes to both maps, so the value can be read back and is also included in the content
	 * values to persist.
	 */
	public void setDataControl(String dataControlName, String value) {
		dataControls.put(dataControlName, value);
		values.put(dataControlName, value);
	}
}
