/*
 * Shows a map in one of two modes, chosen by whether the intent carries a client id array. In
 * client mode it queries the shop rows for those ids and adds a push pin for each row with nonzero
 * coordinates. Each pin's snippet holds the address, contact lines, type label and a distance from
 * the passed latitude and longitude. Tapping a pin opens a dialog that toggles its selection, and
 * the selected ids feed a planning button that starts ActionAddActivity. Without the array, the
 * stored positions of the selected day go into a ReportDetailsMapOverlay instead. Both modes widen
 * a shared latitude/longitude box, then center and zoom the map on it.
 */
package com.zalvezo.aidoo.UI.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionAddActivity;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.location.db.Position;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportDetailsMapViewActivity extends MapActivity {

	private MapView mapView;
	private MapController mapController;
	private ReportDetailsMapOverlay mapOverlay;
	private String dateSelect;
	private MyLocationOverlay myLocation;
	private double latitude, longitude;
	private long[] clientIdArray;
	public static final String EXTRA_CLIENT_ID_ARRAY = "EXTRA_CLIENT_ID_ARRAY";
	public static final String EXTRA_DATE = "EXTRA_DATE";
	public static final String EXTRA_LAT = "EXTRA_LAT";
	public static final String EXTRA_LON = "EXTRA_LON";
	public static final String EXTRA_ID_AVAIL = "EXTRA_ID_AVAIL";
	private boolean noLocationFound = true;
	private Button btnPlan;
	private CustomItemizedOverlay itemizedOverlayPushPins;
	private Context context = this;

	/**
	 * The bounds start at opposite infinities, so the first point passed to minMaxLatLon becomes
	 * both the minimum and the maximum.
	 */
	private double minLon = Double.POSITIVE_INFINITY;
	private double maxLon = Double.NEGATIVE_INFINITY;
	private double minLat = Double.POSITIVE_INFINITY;
	private double maxLat = Double.NEGATIVE_INFINITY;

	/**
	 * Each entry is {client id, flag}, where 1 means selected and 0 unselected. Index i matches
	 * the i-th pin added to itemizedOverlayPushPins, and setDrawable, onTap and the restore step
	 * in onCreate all rely on that order.
	 */
	private ArrayList<Long[]> selectedIds = new ArrayList<Long[]>();

	// For backup of the marker selection states (if the screen is turned)
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The pairs are flattened into two parallel arrays because a Bundle holds long arrays but
		// not a list of Long[]. onCreate rebuilds the pairs index by index.
		long[] ids = new long[selectedIds.size()];
		long[] colors = new long[selectedIds.size()];
		for (int i = 0; i < selectedIds.size(); i++) {
			ids[i] = selectedIds.get(i)[0];
			colors[i] = selectedIds.get(i)[1];
		}
		outState.putLongArray("ids", ids);
		outState.putLongArray("colors", colors);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_details_map_view);

		Intent in = getIntent();
		Bundle extras = in.getExtras();

		dateSelect = (extras != null) ? extras.getString(EXTRA_DATE) : "";
		latitude = extras.getDouble(EXTRA_LAT, 0);
		longitude = extras.getDouble(EXTRA_LON, 0);

		clientIdArray = extras.getLongArray(EXTRA_CLIENT_ID_ARRAY);
		mapView = (MapView) findViewById(R.id.repDetMapView);
		mapController = mapView.getController();
		if (clientIdArray != null) {
			btnPlan = (Button) findViewById(R.id.repDetMapViewButton);
			btnPlan.setVisibility(Button.VISIBLE);
			// set listener for the planning button
			btnPlan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// start the planning if we have selected clients (= push
					// pins)
					if (itemizedOverlayPushPins.getSelectedIds().length > 0) {
						Intent in = new Intent(context, ActionAddActivity.class);
						in.putExtra(EXTRA_CLIENT_ID_ARRAY, itemizedOverlayPushPins.getSelectedIds());
						startActivity(in);
					}
				}
			});
			// The button is hidden if either config flag disables planning or action creation,
			// though its listener stays attached.
			if (ConfigManager.isActionPlanningDisabled(context) || ConfigManager.isActionCreationDisabled(getApplicationContext())) {
				btnPlan.setVisibility(View.GONE);
			}
			// get my location
			myLocation = new MyLocationOverlay(this, mapView);
			mapView.getOverlays().add(myLocation);

			// Add overlays for clients from DB
			List<Overlay> mapOverlays = mapView.getOverlays();
			Drawable draw_push_pin = getResources().getDrawable(R.drawable.push_pin_selected);
			itemizedOverlayPushPins = new CustomItemizedOverlay(draw_push_pin,
					this);

			// Builds an OR clause from the ids and cuts it at the last "OR". For ids {3, 7}, "_id
			// = 3 OR _id = 7 OR " becomes "_id = 3 OR _id = 7 ".
			String selection = "";
			for (long id : clientIdArray) {
				selection += "_id = " + id + " OR ";
			}
			selection = selection
					.substring(0, selection.lastIndexOf("OR"));
			Cursor cur = getContentResolver().query(MTAidoo.Shop.CONTENT_URI, null,
					selection, null, null);
			GeoPoint clientPoint;
			if (cur.moveToFirst()) {
				do {
					clientPoint = null;
					double lat = cur
							.getDouble(cur.getColumnIndex("lat"));
					double lon = cur
							.getDouble(cur.getColumnIndex("lon"));
					// A row with either coordinate at zero gets no pin and does not widen the
					// bounds.
					if (lat != 0 && lon != 0) {
						// GeoPoint takes microdegrees, so 48.8566 becomes 48856600 after
						// truncation.
						clientPoint = new GeoPoint((int) (lat * 1E6),
								(int) (lon * 1E6));
						minMaxLatLon(lat, lon);
					}
					if (clientPoint != null) {
						noLocationFound = false;
						String title = cur.getString(cur
								.getColumnIndex("Name"));
						// Address line
						String adresse = cur.getString(cur
								.getColumnIndex("address_street"));
						adresse += "\n"
								+ cur.getString(cur
										.getColumnIndex("address_zip")) + " "
								+ cur.getString(cur
										.getColumnIndex("address_city"));
						// Resp line
						String respName = cur.getString(cur
								.getColumnIndex("respName"));
						String respEmail = cur.getString(cur
								.getColumnIndex("RespEmail"));
						String respPhone = cur.getString(cur
								.getColumnIndex("RespPhone"));
						// Each contact line is appended only when its column is a non-empty
						// string.
						String snippet = adresse + "\n";
						if (!respName.equals("")) {
							snippet += getString(R.string.respName) + " "
									+ respName + "\n";
						}
						if (!respEmail.equals("")) {
							snippet += getString(R.string.email) + " "
									+ respEmail + "\n";
						}
						if (!respPhone.equals("")) {
							snippet += getString(R.string.respPhone) + " "
									+ respPhone + "\n";
						}

						// Client type
						int type = cur.getInt(cur
								.getColumnIndex("ShopType"));
						String typeStr = "";
						// The type label is looked up in HierarchyLabel by ServerId. If no row is
						// found, typeStr stays empty and the line is left out.
						Cursor cType = getContentResolver().query(
								MTAidoo.HierarchyLabel.CONTENT_URI,
								new String[] { "hlabel" },
								"ServerId = ?",
								new String[] { type + "" }, null);
						if (cType.moveToFirst()) {
							typeStr = cType.getString(cType
									.getColumnIndex("hlabel"));
						}
						cType.close();
						if (!typeStr.equals("")) {
							snippet += getString(R.string.selectCliType) + " "
									+ typeStr + "\n";
						}

						// Distance to client (if Lat and Lon are given)
						if (latitude != 0 && longitude != 0) {
							Location a = new Location("");
							a.setLatitude(latitude);
							a.setLongitude(longitude);
							Location b = new Location("");
							b.setLatitude(lat);
							b.setLongitude(lon);
							double d = a.distanceTo(b);
							if (d > 0) {
								// distanceTo returns metres. Dividing by 100, rounding, and later
								// dividing by 10 gives kilometres to one decimal: 12345 m becomes
								// 123, shown as 12.3.
								d = Math.round(d / 100);
								snippet += getString(R.string.selectDistance)
										+ " +/- " + (d / 10);
							}
						}

						OverlayItem overlayItem = new OverlayItem(clientPoint,
								title, snippet);
						// addOverlay appends the pin together with an {id, 1} pair, so every pin
						// starts out selected.
						itemizedOverlayPushPins.addOverlay(overlayItem, cur
								.getLong(cur.getColumnIndex("_id")));
						mapOverlays.add(itemizedOverlayPushPins);
					}
				} while (cur.moveToNext());
				// Runs only when the cursor had at least one row, after every pin has widened the
				// bounds.
				zoomAndCenterMap();
			}
			cur.close();
			// Enable MyLocation functionality if we show clients only...
			myLocation.enableMyLocation();

			// Restore selection states
			if (savedInstanceState != null) {
				// The pairs just added for the pins are replaced by the saved ones. Saved entry i
				// is applied to the i-th pin re-added above.
				long[] ids = savedInstanceState.getLongArray("ids");
				long[] colors = savedInstanceState.getLongArray("colors");
				selectedIds.clear();
				for (int i = 0; i < ids.length; i++) {
					Long[] idDetails = new Long[2];
					idDetails[0] = ids[i];
					idDetails[1] = colors[i];
					selectedIds.add(idDetails);
					// draw the corresponding icon for the marker, default is
					// selected
					boolean select = true;
					// A saved flag of 0 draws the unselected icon; any other value draws the
					// selected one.
					if (colors[i] == 0)
						select = false;

					itemizedOverlayPushPins.setDrawable(i, select);
				}
			}
		} else {
			// Myself => Add overlays for me
			long idAvailability = in.getLongExtra(EXTRA_ID_AVAIL, -1);
			// Its waypoints are added once here through addAllPositionsToOverlay.
			mapOverlay = new ReportDetailsMapOverlay(ReportDetailsMapViewActivity.this,
					dateSelect);
			addAllPositionsToOverlay();
		}
		mapView.setBuiltInZoomControls(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Crouton.cancelAllCroutons();
	}

	// Called every time when a marker changes his selection state, from
	// CustomItemizeOverlay
	public void showPlanButton() {
		// No marker selected, hide button
		if (itemizedOverlayPushPins.getSelectedIds().length == 0)
			btnPlan.setVisibility(Button.GONE);
		else if (ConfigManager.isActionPlanningDisabled(context) || ConfigManager.isActionCreationDisabled(getApplicationContext())) {
			btnPlan.setVisibility(View.GONE);
		} else {
			// Set the button text depending on selected markers
			if (itemizedOverlayPushPins.getSelectedIds().length == 1)
				btnPlan.setText(R.string.startAction);
			else
				btnPlan.setText(R.string.schedule);
			// One selected pin labels the button as starting an action; two or more label it as
			// scheduling.
			btnPlan.setVisibility(Button.VISIBLE);
		}
		// Redraws the map so the marker icon changed by setDrawable appears.
		mapView.invalidate();
	}

	@Override
	public void onResume() {

		// In client mode the location updates stopped in onPause are turned back on.
		if (clientIdArray != null) {
			myLocation.enableMyLocation();
		}
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		// turn off the gps associated with myLocation Overlay when not visible
		if (myLocation != null && myLocation.isMyLocationEnabled()) {
			myLocation.disableMyLocation();
		}
	}

	/**
	 * Add all positions of the selected day to the overlay. This only done for
	 * myLocation
	 */
	private void addAllPositionsToOverlay() {
		// start date
		String dateStartStr = dateSelect + " 00:00:00";
		// dateSelect is used as a day string, so the range covers that whole day from 00:00:00 to
		// 23:59:59.
		String dateEndStr = dateSelect + " 23:59:59";
		Date dateStart = MTUtils.MTServerDateTimeFromString(dateStartStr, true);
		Date dateEnd = MTUtils.MTServerDateTimeFromString(dateEndStr, true);
		List<Position> positions = AidooLocalisationManager
				.getAllPositionsBetween(getApplicationContext(), dateStart,
						dateEnd);
		for (Position position : positions) {
			Location loc = new Location("MY_PROVIDER");
			double lat = position.getLatitude();
			double lon = position.getLongitude();
			String validity = position.getValidity();
			loc.setLatitude(lat);
			loc.setLongitude(lon);
			loc.setBearing(position.getBearing());
			// The position's validity string travels in the Location extras under the key
			// "validity".
			Bundle b = new Bundle();
			b.putString("validity", validity);
			loc.setExtras(b);
			mapOverlay.addWaypoint(loc);
			minMaxLatLon(lat, lon);
		}
		// With no positions, an info crouton is shown, the overlay is not added and the map is not
		// moved.
		if (positions.isEmpty()) {
			Crouton.makeText(ReportDetailsMapViewActivity.this,
					R.string.noPositions, Style.INFO).show();
		} else {
			noLocationFound = false;
			mapView.getOverlays().add(mapOverlay);
			zoomAndCenterMap();
		}
	}

	private void minMaxLatLon(double lat, double lon) {

		// Widens the bounding box so it includes the point. zoomAndCenterMap later reads the box
		// through getLeft, getRight, getBottom and getTop.
		if (lat < minLat)
			minLat = lat;
		if (lat > maxLat)
			maxLat = lat;
		if (lon < minLon)
			minLon = lon;
		if (lon > maxLon)
			maxLon = lon;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void zoomAndCenterMap() {
		if (mapView != null) {
			// Returns early when no coordinates were passed and no point was found, because the
			// bounds would still be infinite.
			if (latitude == 0 && longitude == 0 && noLocationFound)
				return;
			final int bottom = getBottom();
			final int left = getLeft();
			// Spans are in microdegrees. For latitudes 48.0 and 49.0, bottom is 48000000 and the
			// span is 1000000, so the center latitude is 48500000. A single point gives a span of
			// 0, which leaves the map unchanged.
			final int latSpanE6 = getTop() - bottom;
			final int lonSpanE6 = getRight() - left;
			if (latSpanE6 > 0 && latSpanE6 < 180 * 1E6 && lonSpanE6 > 0
					&& lonSpanE6 < 360 * 1E6) {
				final GeoPoint center = new GeoPoint(bottom + (latSpanE6 / 2),
						left + (lonSpanE6 / 2));
				mapController.setCenter(center);
				mapController.zoomToSpan(latSpanE6, lonSpanE6);
			}
		}
	}

	// Set the drawable for the marker and handle the selected state.
	public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

		/**
		 * The pin list, kept parallel to the outer selectedIds by index.
		 */
		private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();

		public CustomItemizedOverlay(Drawable defaultMarker) {
			super(boundCenterBottom(defaultMarker));

		}

		/**
		 * The context argument is not used; it delegates to the one-argument constructor.
		 */
		public CustomItemizedOverlay(Drawable defaultMarker, Context context) {
			this(defaultMarker);
		}

		public long[] getSelectedIds() {
			ArrayList<Long> ids = new ArrayList<Long>();
			// Removes deselected entries from a copy by descending index, so earlier removals do
			// not shift indices still to be checked. The remaining ids keep their add order.
			ArrayList<Long[]> copy = new ArrayList<Long[]>(selectedIds);
			for (int i = selectedIds.size() - 1; i >= 0; i--) {
				if (selectedIds.get(i)[1] == 0) {
					// remove the id if not selected
					copy.remove(i);
				}
			}
			long[] arraytoReturn = new long[copy.size()];
			for (int i = 0; i < arraytoReturn.length; i++) {
				arraytoReturn[i] = copy.get(i)[0];
			}

			return arraytoReturn;
		}

		/**
		 * Swaps the pin icon and writes the matching flag into selectedIds. boundCenterBottom
		 * anchors the icon's bottom center on the point.
		 */
		public void setDrawable(int index, boolean selected) {
			OverlayItem item = mapOverlays.get(index);
			Drawable push_pin;
			if (selected == true) {
				push_pin = getResources()
						.getDrawable(R.drawable.push_pin_selected);
				// mark the id as selected (= 1)
				selectedIds.get(index)[1] = (long) 1;
			} else {
				push_pin = getResources().getDrawable(
						R.drawable.push_pin_unselected);
				// mark the id as unselected (= 0)
				selectedIds.get(index)[1] = (long) 0;

			}
			item.setMarker(boundCenterBottom(push_pin));
			mapView.invalidate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			// populate() calls this, together with size(), to read the items back.
			return mapOverlays.get(i);
		}

		@Override
		public int size() {
			return mapOverlays.size();
		}

		@Override
		protected boolean onTap(final int index) {
			OverlayItem item = mapOverlays.get(index);
			// The dialog opens with the pin's current selection state, and onDismiss writes the
			// chosen state back.
			final ReportDetailsMapClientDetailDialogFragment dialog = ReportDetailsMapClientDetailDialogFragment
					.newInstance(item.getTitle(), item.getSnippet(),
							selectedIds.get(index)[1] == 1);
			ReportDetailsMapClientDetailDialogFragment.ReportDetailsMapClientDetailDialogFragmentListener listener = new ReportDetailsMapClientDetailDialogFragment.ReportDetailsMapClientDetailDialogFragmentListener() {

				@Override
				public void onDismiss(boolean selected) {
					// Set the correct drawable and call back to parent to
					// update the button visibility
					setDrawable(index, selected);
					showPlanButton();
				}
			};
			dialog.setListener(listener);
			dialog.show(getSupportFragmentManager(), "dialog");

			return true;
		}

		public void addOverlay(OverlayItem overlay, long id) {
			mapOverlays.add(overlay);
			// attach the id of the marker
			// the second entry is the selection state:
			// 0 = unselected, 1 = selected
			Long[] idDetails = new Long[2];
			idDetails[0] = id;
			idDetails[1] = (long) 1;
			selectedIds.add(idDetails);
			// populate() must run after each add so ItemizedOverlay picks up the new size and
			// items before drawing or hit testing.
			populate();
		}
	}

	public int getLeft() {
		// These four getters convert the stored degree bounds to truncated microdegrees for
		// zoomAndCenterMap.
		return (int) (minLon * 1E6);
	}

	public int getRight() {
		return (int) (maxLon * 1E6);
	}

	public int getBottom() {
		return (int) (minLat * 1E6);
	}

	public int getTop() {
		return (int) (maxLat * 1E6);
	}

}
