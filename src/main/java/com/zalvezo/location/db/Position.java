package com.zalvezo.location.db;

/**
 * One location fix as stored in the positions table of MTGpsDbAdapter.
 */
public class Position {

	private double latitude;
	private double longitude;
	private double altitude;
	private float accuracy;
	private float speed;
	private float bearing;
	/** "yyyy-MM-dd HH:mm:ss" */
	private String date;
	private int batLevel;
	private int nbSatellites;
	private String event;
	private int alreadySend;
	/** "A" valid, "V" not valid */
	private String validity;
	private String provider;
	private boolean temporary;
	private boolean gpsActivated;
	private int nbSendRetry;
	private long delayTimeWithGps;

	/**
	 * The time part of the date, "HH:mm:ss".
	 */
	public String getDisplayableTime() {
		return date.length() > 11 ? date.substring(11) : date;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getBatLevel() {
		return batLevel;
	}

	public void setBatLevel(int batLevel) {
		this.batLevel = batLevel;
	}

	public int getNbSatellites() {
		return nbSatellites;
	}

	public void setNbSatellites(int nbSatellites) {
		this.nbSatellites = nbSatellites;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public int getAlreadySend() {
		return alreadySend;
	}

	public void setAlreadySend(int alreadySend) {
		this.alreadySend = alreadySend;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public boolean isTemporary() {
		return temporary;
	}

	public void setTemporary(boolean temporary) {
		this.temporary = temporary;
	}

	public boolean isGpsActivated() {
		return gpsActivated;
	}

	public void setGpsActivated(boolean gpsActivated) {
		this.gpsActivated = gpsActivated;
	}

	public int getNbSendRetry() {
		return nbSendRetry;
	}

	public void setNbSendRetry(int nbSendRetry) {
		this.nbSendRetry = nbSendRetry;
	}

	public long getDelayTimeWithGps() {
		return delayTimeWithGps;
	}

	public void setDelayTimeWithGps(long delayTimeWithGps) {
		this.delayTimeWithGps = delayTimeWithGps;
	}
}
