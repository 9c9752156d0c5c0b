/*
 * Draws one day's recorded route on a Google Maps MapView. The caller feeds Location waypoints
 * through addWaypoint, and each must carry an extras Bundle holding a "validity" string. In the
 * non-shadow pass, draw projects points to pixels and paints the track line with start and end
 * markers, then a dot for each waypoint coloured by validity. It then queries the user's actions
 * on dateSelect and draws their start and stop icons. Later steps paint over earlier ones.
 * drawTrack reads the first and last waypoint, so at least one must be added before drawing.
 */
package com.zalvezo.aidoo.UI.report;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.MTUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailsMapOverlay extends Overlay {
	private final Paint trackPaint;
	private final List<Location> waypoints;
	private final Context context;
	private final int markerWidth;
	private final int markerHeight;
	private final Drawable endMarker;
	private final Drawable startMarker;
	/**
	 * Dot radius in pixels, which gives dots 10 pixels across.
	 */
	private final int mRadius = 5;

	// Action
	private final Drawable actionStartMarker, actionStopMarker;
	private final String dateSelect;
	private final int actionWidth;
	private final int actionHeight;

	// Direction / heading
	private int lastHeading = 0;

	public ReportDetailsMapOverlay(Context context, String dateSelect) {
		this.context = context;
		this.dateSelect = dateSelect;

		waypoints = new ArrayList<Location>();

		Resources res = context.getResources();
		endMarker = res.getDrawable(R.drawable.red_dot);
		markerWidth = endMarker.getIntrinsicWidth();
		markerHeight = endMarker.getIntrinsicHeight();
		// Bounds start at the origin because drawElement moves the canvas to each point. The
		// offsets used there put the marker's bottom centre on the location.
		endMarker.setBounds(0, 0, markerWidth, markerHeight);
		startMarker = res.getDrawable(R.drawable.green_dot);
		startMarker.setBounds(0, 0, markerWidth, markerHeight);

		// Actions icons
		actionStartMarker = res.getDrawable(R.drawable.map_action_start);
		actionWidth = actionStartMarker.getIntrinsicWidth();
		actionHeight = actionStartMarker.getIntrinsicHeight();
		actionStartMarker.setBounds(0, 0, actionWidth, actionHeight);
		actionStopMarker = res.getDrawable(R.drawable.map_action_stop);
		// The stop icon reuses the start icon's size.
		actionStopMarker.setBounds(0, 0, actionWidth, actionHeight);

		trackPaint = new Paint();
		trackPaint.setColor(res.getColor(R.color.backgroundBlue));
		trackPaint.setStrokeWidth(7);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setAntiAlias(true);
	}

	public void addWaypoint(Location loc) {
		if (loc != null) {
			waypoints.add(loc);
		}
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing.
		if (!shadow) {
			Projection projection = getMapProjection(mapView);
			if (projection == null) {
				return;
			}
			Rect viewRect = getMapViewRect(mapView);
			drawTrack(canvas, projection, viewRect);
			drawWaypoints(canvas, projection);
			drawActions(canvas, projection);
		}
	}

	private void drawActions(Canvas canvas, Projection projection) {
		Cursor c = context
				.getContentResolver()
				.query(MTAidoo.Actions.CONTENT_URI, new String[] { "lat_Debut",
						"lon_Debut", "lat_Fin", "lon_Fin" },
						"Action_Par=? AND date(StartTime)=?",
						new String[] { MTUtils.getUaid(context), dateSelect },
						"StartTime ASC");

		if (c.moveToFirst()) {
			double latDebut, lonDebut, latFin, lonFin;
			do {
				// Departure action
				if ((latDebut = c
						.getDouble(c.getColumnIndex("lat_Debut"))) != 0
						&& (lonDebut = c.getDouble(c.getColumnIndex("lon_Debut"))) != 0) {
					drawElement(canvas, projection,
							getGeoPoint(latDebut, lonDebut), actionStartMarker,
							-(actionWidth / 2), -actionHeight);
				}
				// Finish action
				if ((latFin = c.getDouble(c.getColumnIndex("lat_Fin"))) != 0
						&& (lonFin = c.getDouble(c.getColumnIndex("lon_Fin"))) != 0) {
					drawElement(canvas, projection,
							getGeoPoint(latFin, lonFin), actionStopMarker,
							-(actionWidth / 2), -actionHeight);
				}
			} while (c.moveToNext());
		}
		c.close();
	}

	Projection getMapProjection(MapView mapView) {
		return mapView.getProjection();
	}

	Rect getMapViewRect(MapView mapView) {
		int w = mapView.getLongitudeSpan();
		int h = mapView.getLatitudeSpan();
		int cx = mapView.getMapCenter().getLongitudeE6();
		int cy = mapView.getMapCenter().getLatitudeE6();
		// Bounds are in microdegrees, the centre plus or minus half of each span.
		return new Rect(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
	}

	private void drawWaypoints(Canvas canvas, Projection projection) {
		Point pt;
		// Stops one before the end, so the last waypoint gets no dot; the end marker marks it
		// instead.
		for (int i = 0; i < waypoints.size() - 1; i++) {
			Location loc = waypoints.get(i);

			// The result is ignored; this only updates lastHeading.
			setHeading(loc.getBearing());

			pt = new Point();
			projection.toPixels(
					getGeoPoint(loc.getLatitude(), loc.getLongitude()), pt);
			canvas.save();

			final Paint backPaint = new Paint();
			backPaint.setAntiAlias(true);
			// "V" points use the actionPlanned colour. All others are dark grey with an alpha of
			// 175.
			if (loc.getExtras().getString("validity")
					.equals("V")) {
				backPaint.setColor(context.getResources().getColor(
						R.color.actionPlanned));
			} else {
				backPaint.setARGB(175, 50, 50, 50);
			}
			RectF oval = new RectF(pt.x - mRadius, pt.y - mRadius, pt.x
					+ mRadius, pt.y + mRadius);
			canvas.drawOval(oval, backPaint);
			canvas.restore();
		}
	}

	Point drawElement(Canvas canvas, Projection projection, GeoPoint geoPoint,
			Drawable element, int offsetX, int offsetY) {
		Point pt = new Point();
		projection.toPixels(geoPoint, pt);
		canvas.save();
		// The drawable's bounds start at 0,0, so the translation alone decides where it lands.
		canvas.translate(pt.x + offsetX, pt.y + offsetY);
		element.draw(canvas);
		canvas.restore();
		return pt;
	}

	/*
	 * Computes a heading index from 0 to 7 from the bearing in degrees and
	 * returns whether it differs from the last one
	 */
	public boolean setHeading(float bearing) {
		// Multiplying by 8/360 turns degrees into eighths, and +80 keeps the value positive for
		// bearings below 3600. A bearing of 90 gives -2 + 80 = 78, which the loops below reduce to
		// 6. A bearing of 0 gives 80, which becomes 0.
		int newhdg = Math.round((-bearing / 360 * 8) + 80);

		// bring the index into the range 0..7
		while (newhdg < 0) {
			newhdg += 8;
		}
		while (newhdg > 7) {
			newhdg -= 8;
		}

		if (newhdg != lastHeading) {
			lastHeading = newhdg;
			return true;
		} else {
			return false;
		}
	}

	private void drawTrack(Canvas canvas, Projection projection, Rect viewRect) {
		String validity;
		Location loc;
		GeoPoint geoPoint;
		Path path = new Path();
		path.incReserve(waypoints.size());
		Point pt = new Point();
		boolean alreadyMoveTo = false;
		for (int i = 0; i < waypoints.size(); i++) {
			loc = waypoints.get(i);
			validity = loc.getExtras().getString(
					"validity");

			// The line covers only the waypoints before the first "V" point; that point and all
			// later ones are left out.
			if (validity.equals("V"))
				break;

			geoPoint = getGeoPoint(loc.getLatitude(), loc.getLongitude());

			projection.toPixels(geoPoint, pt);

			// The first projected point starts the path. Each point, this one included, then
			// extends it.
			if (!alreadyMoveTo) {
				alreadyMoveTo = true;
				path.moveTo(pt.x, pt.y);
			}
			path.lineTo(pt.x, pt.y);
		}

		if (path != null) {
			canvas.drawPath(path, trackPaint);
		}
		// Start marker
		Location startLoc = waypoints.get(0);
		drawElement(canvas, projection,
				getGeoPoint(startLoc.getLatitude(), startLoc.getLongitude()),
				startMarker, -markerWidth / 2, -markerHeight);

		// End marker
		Location stopLoc = waypoints.get(waypoints.size() - 1);
		drawElement(canvas, projection,
				getGeoPoint(stopLoc.getLatitude(), stopLoc.getLongitude()),
				endMarker, -markerWidth / 2, -markerHeight);
	}

	public static GeoPoint getGeoPoint(double latitude, double longitude) {
		// Converts degrees to the microdegree integers GeoPoint needs, cutting toward zero:
		// 48.8566 becomes 48856600.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}
}
