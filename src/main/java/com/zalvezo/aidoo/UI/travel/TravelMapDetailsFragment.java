/*
 * Draws on a map the positions of a travel, an action or a whole availability day, chosen by the
 * map type and id stored in the arguments. setUpMapIfNeeded runs from both onActivityCreated and
 * onResume, but builds the map only once, the first time getMap returns a non-null map. setUpMap
 * adds start markers, then tracked positions between the start and stop dates, then stop markers,
 * and collects the points for a polyline. Each point that goes through getLatLngAndCheckMinMax
 * widens the shared min/max fields. A one-shot layout listener later reads those fields to fit the
 * camera, so initializeMinMaxLatLon must run before any point is recorded.
 */
package com.zalvezo.aidoo.UI.travel;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.business.entity.Travel;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.location.db.Position;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TravelMapDetailsFragment extends SupportMapFragment {

	/**
	 * Read back from the EXTRA_MAP_TYPE argument. Any other value, such as -1 when there are no
	 * arguments, skips every type-specific branch and leaves only the tracked positions.
	 */
	public static final int MAP_TYPE_TRAVEL = 0;
	public static final int MAP_TYPE_ACTION =1;
	public static final int MAP_TYPE_AVAILABILITY=2;
	private GoogleMap mMap;
	private int mMapType;
	/**
	 * Bounding box of every point passed through getLatLngAndCheckMinMax. The layout listener
	 * reads it after setUpMap returns.
	 */
	private double minLat;
	private double maxLat;
	private double minLon;
	private double maxLon;

	private long mId = -1;
	
	public static TravelMapDetailsFragment newInstance(int mapType, long id) {
		TravelMapDetailsFragment f = new TravelMapDetailsFragment();

		Bundle args = new Bundle();
		args.putInt("EXTRA_MAP_TYPE", mapType);
		args.putLong("EXTRA_ID", id);

		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Falls back to -1 only when there is no arguments bundle. If the bundle exists but lacks
		// a key, getInt and getLong return 0, which selects MAP_TYPE_TRAVEL.
		mMapType = getArguments()!=null?getArguments().getInt("EXTRA_MAP_TYPE"):-1;
		mId = getArguments()!=null?getArguments().getLong("EXTRA_ID"):-1;
		setUpMapIfNeeded();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeated here so a map that was not ready at onActivityCreated is still set up. The mMap
		// null guard stops the markers from being added a second time.
		setUpMapIfNeeded();
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		// Without this reset the fields would start at 0.0, and the point 0,0 would be pulled into
		// the camera bounds.
		initializeMinMaxLatLon();
		List<LatLng> positionsList = new ArrayList<LatLng>();
		// Both dates default to now, so an unknown map type queries positions over a single
		// instant.
		Date startDate = new Date();
		Date stopDate = new Date();
		if (mMapType == MAP_TYPE_TRAVEL) {
			Travel travel = TravelManager.getTravel(getActivity(), mId);
			// A latitude of 0 is taken to mean no recorded start, so the marker is skipped and
			// nothing is added to the list or the bounds.
			if (travel.getStartLat() != 0 ) {
				LatLng startTravel = getLatLngAndCheckMinMax(travel.getStartLat(), travel.getStartLon());
				mMap.addMarker(new MarkerOptions()
						.position(startTravel)
						.title(travel.getDisplayableStartTime())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.green_dot)));
				positionsList.add(startTravel);
			}
			startDate = travel.getStartDate();
			stopDate = travel.getStopDate();
		}
		else if (mMapType == MAP_TYPE_ACTION) {
			LatLng startAction = ActionManager.getStartPositionFor(getActivity(),mId);
			if ( startAction.latitude != 0 ) {
				startAction = getLatLngAndCheckMinMax(startAction.latitude,startAction.longitude);
				mMap.addMarker(new MarkerOptions()
						.position(startAction)
						.title(ActionManager.getDisplayableStartTimeFor(getActivity(),mId))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_action_start)));
				positionsList.add(startAction);
			}
			startDate = ActionManager.getStartTimeFor(getActivity(),mId);
			stopDate = ActionManager.getStopTimeFor(getActivity(),mId);
		}
		else if (mMapType == MAP_TYPE_AVAILABILITY) {
			// recupere date debut dispo
			Cursor c = getActivity().getContentResolver().query(MTAidoo.Availabilities.CONTENT_URI,
					new String[]{
					"strftime(\"%Y-%m-%d\",StartTime)"},
					"_id=?",new String[] {mId+""} , null);
			// Holds the yyyy-mm-dd day of the availability start. It stays empty when no row
			// matches or the value is null, and is then used as is in the action query and in the
			// day range below.
			String dateSelect ="";
			if (c.moveToFirst()) {
				dateSelect = c.getString(0);
				if (dateSelect == null) {
					dateSelect = "";
				}
			}
			c.close();
			// Recupere toutes les positions associees a cette journee
			c = getActivity().getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
					new String[] {"lat_Debut","lon_Debut","lat_Fin","lon_Fin",
					"strftime(\"%H:%M\",StartTime) AS StartTimeDisplay",
					"strftime(\"%H:%M\",StopTime) AS StopTimeDisplay"

					},"Action_Par=? AND "+
					"date(StartTime)=?"
					,
					new String[]{MTUtils.getUaid(getActivity()),dateSelect
					},"StartTime ASC");
			// These action markers are placed with a plain LatLng. They join neither positionsList
			// nor the bounds, so the camera fit ignores them.
			if (c.moveToFirst()) {
				do{		
					double latDebut = c.getDouble(c.getColumnIndex("lat_Debut"));
					double lonDebut = c.getDouble(c.getColumnIndex("lon_Debut"));
					String startTimeDisplay = c.getString(c.getColumnIndex("StartTimeDisplay"));
					if (startTimeDisplay == null) {
						startTimeDisplay = "";
					}
					String stopTimeDisplay = c.getString(c.getColumnIndex("StopTimeDisplay"));
					if (stopTimeDisplay == null) {
						stopTimeDisplay = "";
					}
					// Here both coordinates must be non-zero, whereas the travel and action
					// branches test only the latitude.
					if (latDebut !=0 && lonDebut !=0) {
						mMap.addMarker(new MarkerOptions()
						.position(new LatLng(latDebut,lonDebut))
						.title(startTimeDisplay)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_action_start)));
					}
					double latFin = c.getDouble(c.getColumnIndex("lat_Fin"));
					double lonFin = c.getDouble(c.getColumnIndex("lon_Fin"));
					if (latFin !=0 && lonFin !=0) {
						mMap.addMarker(new MarkerOptions()
						.position(new LatLng(latFin,lonFin))
						.title(stopTimeDisplay)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_action_stop)));
					}
				}
				while(c.moveToNext());
			}
			c.close();
			// Turns the selected day into a range from midnight to the last second, used for the
			// tracked-position query.
			String dateStartStr = dateSelect+" 00:00:00";
			String dateEndStr = dateSelect+" 23:59:59";
			startDate = MTUtils.MTServerDateTimeFromString(dateStartStr,true);
			stopDate = MTUtils.MTServerDateTimeFromString(dateEndStr,true);
		}

		if (ConfigManager.isTrackingEnabled(getActivity(), true) || ConfigManager.isTrackingEnabled(getActivity(), false)) {
			List<Position> positionDBList = AidooLocalisationManager.getAllPositionsBetween(getActivity(),startDate,stopDate);
			for (Position p : positionDBList) {
				// Markers are red by default. Only validity "A" turns them green and adds them to
				// the polyline list, yet invalid positions have already widened the bounds through
				// getLatLngAndCheckMinMax.
				float marker = BitmapDescriptorFactory.HUE_RED;
				LatLng pos = getLatLngAndCheckMinMax(p.getLatitude(), p.getLongitude());
				if(p.getValidity().equals("A")){
					Log.i("TagTracking","Map: position valide");
					if (p.getProvider().equals("network")) {
						Log.i("TagTracking","Map: position network "+p.getAccuracy());
						float accuracy = p.getAccuracy();
						// Network fixes get a circle whose radius is accuracy/1000, in the same
						// unit as R = 6371. d is the angular distance in radians; for example,
						// accuracy 500 gives 0.5/6371 ≈ 7.85e-5.
						if (accuracy > 50) {
							float radius = accuracy/1000;
							double R = 6371;
							// draw the accuracy radius as a circle around the position
							double d = radius/R;
							double lat1 = Math.toRadians(pos.latitude);
							double lon1 = Math.toRadians(pos.longitude);
							PolylineOptions options = new PolylineOptions();
							// Steps the bearing from 0 to 360 inclusive, so the 361st point
							// repeats the first and closes the ring. Each point comes from the
							// spherical destination-point formula.
							for(int x=0;x<=360;x++) { 
								double brng = Math.toRadians(x);
								double latitudeRad = Math.asin( Math.sin(lat1)*Math.cos(d) + Math.cos(lat1)*Math.sin(d)*Math.cos(brng) );
								double longitudeRad = lon1 + Math.atan2(Math.sin(brng)*Math.sin(d)*Math.cos(lat1), Math.cos(d)-Math.sin(lat1)*Math.sin(latitudeRad));
								options.add(new LatLng(Math.toDegrees(latitudeRad),Math.toDegrees(longitudeRad)));
							}
							// The ARGB colour 0x80808080 is a half-transparent grey.
							mMap.addPolyline(options.color(0x80808080).width(2));
						}
					}
					Log.i("TagTracking","Map: ajout \u00e0 la liste");
					positionsList.add(pos);
					marker = BitmapDescriptorFactory.HUE_GREEN;
				} else {
					Log.i("TagTracking","Map: position INvalide");
				}
				mMap.addMarker(new MarkerOptions()
				.position(pos)
				.title(p.getDisplayableTime())
				.icon(BitmapDescriptorFactory.defaultMarker(marker)));
			}
		}
		// Stop markers are added after the tracked positions, so the polyline runs start, track,
		// stop in that order.
		if (mMapType == MAP_TYPE_TRAVEL) {
			// The travel is loaded a second time here rather than kept from the start branch.
			Travel travel = TravelManager.getTravel(getActivity(), mId);
			if (travel.getStopLat() != 0 ) {
				LatLng stopTravel = getLatLngAndCheckMinMax(travel.getStopLat(), travel.getStopLon());
				// add marker
				mMap.addMarker(new MarkerOptions()
				.position(stopTravel)
				.title(travel.getDisplayableStopTime())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.red_dot)));
				positionsList.add(stopTravel);
			}
		}
		else if (mMapType == MAP_TYPE_ACTION) {
			LatLng stopAction = ActionManager.getStopPositionFor(getActivity(),mId);
			if ( stopAction.latitude != 0 ) {
				stopAction = getLatLngAndCheckMinMax(stopAction.latitude,stopAction.longitude);
				mMap.addMarker(new MarkerOptions()
						.position(stopAction)
						.title(ActionManager.getDisplayableStopTimeFor(getActivity(), mId))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_action_stop)));
				positionsList.add(stopAction);
			}
		}

		// The line is drawn only when tracking is on. With tracking off, the start and stop
		// markers are not joined.
		if (ConfigManager.isTrackingEnabled(getActivity(), true) || ConfigManager.isTrackingEnabled(getActivity(), false)) {
			// add polyline
			mMap.addPolyline(new PolylineOptions().addAll(positionsList).width(2));
		}
		// newLatLngBounds with padding needs the map's size, so the camera move waits for a layout
		// pass. The listener removes itself so the move happens once; below API 16 only the older
		// method name exists.
		if (!positionsList.isEmpty()) {
			final View mapView = getView();
			if (mapView.getViewTreeObserver().isAlive()) {
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					// We check which build version we are using.
					@Override
					public void onGlobalLayout() {
						LatLngBounds.Builder bounds = new LatLngBounds.Builder();
						// The box is built from the two min/max corners rather than from
						// positionsList, so it spans every point recorded through
						// getLatLngAndCheckMinMax.
						bounds.include(new LatLng(minLat,minLon));
						bounds.include(new LatLng(maxLat,maxLon));
						if (Build.VERSION.SDK_INT < 16) {
							mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
						mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
					}
				});
			}
		}
	}

	/**
	 * Widens each bound independently. For example, points at (10, 5) then (8, 7) give latitudes
	 * 8..10 and longitudes 5..7.
	 */
	private LatLng getLatLngAndCheckMinMax(double latitude, double longitude) {
		if (latitude < minLat) {
			minLat  = latitude;
		}
		if (latitude > maxLat) {
			maxLat  = latitude;
		}
		if (longitude < minLon) {
			minLon = longitude;
		}
		if (longitude > maxLon) {
			maxLon = longitude;
		}
		return new LatLng(latitude,longitude);
	}

	private void initializeMinMaxLatLon() {
		minLat = Double.POSITIVE_INFINITY;
		maxLat = Double.NEGATIVE_INFINITY;
		minLon = Double.POSITIVE_INFINITY;
		maxLon = Double.NEGATIVE_INFINITY;
	}
}
