/*
 * A square drawing surface for a vehicle check: finger strokes are drawn as smooth green or red
 * curves on top of a background picture. Touch events collect points into the current stroke, and
 * after each point drawPath rebuilds the whole stroke as cubic curves on an off-screen canvas;
 * onDraw only copies that bitmap to the screen. onSizeChanged makes the view square and builds the
 * off-screen bitmap: paint fill, then background, then any earlier strokes. dayState picks the
 * stroke colour (0 green, otherwise red) and, in setBackgroundDrawing, which stored drawing is
 * used as the background. The check id must be set before setBackgroundDrawing or clear is called.
 */
package com.zalvezo.aidoo.UI.vehicle;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.VehicleManager;

import java.util.ArrayList;
import java.util.List;

public class VehiclePaintView extends View{

	/**
	 * One touch sample; dx and dy hold one third of the local direction of the stroke and are used
	 * as the offsets for the Bézier control points.
	 */
	class Point {
		float x, y,dx, dy;
		public String toString() {
			return x + ", " + y;
		}
	}

	private static final float LINE_WIDTH = 6;

	private VehicleCheckFragment parent;
	/**
	 * Points of the stroke in progress only; it is replaced with an empty list when the finger
	 * lifts, while the finished stroke stays in mBitmap.
	 */
	private List<Point> listPoint = new ArrayList<Point>();
	private long vehicleCheckId;

	public VehicleCheckFragment parent() {
		return parent;
	}

	public void setParent(VehicleCheckFragment parent) {
		this.parent = parent;
	}

	private final Paint mBackPaint;
	private final Paint mPointPaint;
	private Drawable background;
	int dayState;
	boolean hasAlreadyPaintSomething;
	/**
	 * dayState still has its default 0 here, so both paints start green; drawPath sets the stroke
	 * colour again from dayState before each draw.
	 */
	public VehiclePaintView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		int color;
		if (dayState == 0) color = Color.GREEN;
		else color = Color.RED;
		mBackPaint = new Paint();
		mBackPaint.setAntiAlias(true);
		mBackPaint.setStrokeWidth(LINE_WIDTH);
		mBackPaint.setStyle(Paint.Style.STROKE);
		mBackPaint.setColor(color);
		mPointPaint = new Paint();
		mPointPaint.setAntiAlias(true);
		mPointPaint.setStrokeWidth(LINE_WIDTH);
		mPointPaint.setStyle(Paint.Style.STROKE);
		mPointPaint.setColor(color);
	}

	public VehiclePaintView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VehiclePaintView(final Context context) {
		this(context, null, 0);
	}

	public int getDayState() {
		return dayState;
	}

	public void setDayState(int dayState) {
		this.dayState = dayState;
	}

	public boolean isHasAlreadyPaintSomething() {
		return hasAlreadyPaintSomething;
	}

	public void setHasAlreadyPaintSomething(boolean hasAlreadyPaintSomething) {
		this.hasAlreadyPaintSomething = hasAlreadyPaintSomething;
	}

	public void setBackgroundDrawing(){
		
		// Uses the drawing saved for this check id first; only if there is none does it fall back
		// to the previous check-in drawing when dayState is 1, or to the default line picture
		// otherwise.
		background = VehicleManager.getVehicleCheckDrawing(getContext(), vehicleCheckId);
		if( background == null ){
			if (dayState == 1 ) {
				background = VehicleManager.getPreviousVehicleCheckInDrawing(getContext(), vehicleCheckId);
			}else{
				background = getResources().getDrawable(R.drawable.drawlinesvehicle3);
			}
		}
	}
	
	public void setVehicleCheckId(long id){
		this.vehicleCheckId = id;
	}
	
	public void clear(){
		hasAlreadyPaintSomething = false;
		setBackgroundDrawing();
		// Wiping mCanvas first means the rebuild in onSizeChanged copies a transparent old bitmap,
		// so only the fill and background remain; the 1 values are ignored because the size is
		// read from getWidth and getHeight.
		if (mCanvas != null) {
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			onSizeChanged(1, 1, 1, 1);
		}
	}

	public Bitmap getBitmap(){
		// Needs onSizeChanged to have run first, since the size is taken from mCanvas.
		Bitmap bitmap = Bitmap.createBitmap(mCanvas.getWidth(), mCanvas.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		return bitmap;
	}
	
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		int length;
		LinearLayout.LayoutParams mParams;
		mParams = (LinearLayout.LayoutParams) getLayoutParams();

		// The side of the square is the larger dimension, e.g. a 300 x 500 view is set to 500 x
		// 500.
		length = getWidth() > getHeight() ? getWidth() : getHeight();

		if (mParams == null) {
			mParams = new LinearLayout.LayoutParams(length, length);
		} else {
			mParams.width = length;
			mParams.height = length;
		}
		setLayoutParams(mParams);
		setMeasuredDimension(length, length);

		if( background == null ){
			background = getResources().getDrawable(R.drawable.drawlinesvehicle3);
		}
		// Load drawable (back of the paint) as canvas
		Bitmap bitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		background.setBounds(0,0, length, length);
		background.draw(canvas);
		
		// New drawing bitmap, keeping what was already drawn
		final Bitmap newBitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
		final Canvas newCanvas = new Canvas();
		newCanvas.setBitmap(newBitmap);
		// The paint fill and the background are drawn first, then the old drawing is copied in
		// on top of them.
		newCanvas.drawPaint(mBackPaint);
		newCanvas.drawBitmap(bitmap, 0, 0, null);
		if (mBitmap != null) {
			newCanvas.drawBitmap(mBitmap, 0, 0, null);
		}
		mBitmap = newBitmap;
		mCanvas = newCanvas;
		
		// Request a new layout once the size change is done
		final Handler handler = new Handler();
		// Posting defers requestLayout to a later message on this thread's looper instead of
		// calling it from inside the size change.
		handler.post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	private void drawPath() {
		Path path = new Path();
		path.incReserve(listPoint.size());
		if (listPoint.size() > 1) {
			// Only the last two points get new tangents: the newest point has just arrived, and
			// the one before it now has a next neighbour; older points keep their values.
			for (int i = listPoint.size() - 2; i < listPoint.size(); i++) {
				if (i >= 0) {
					Point point = listPoint.get(i);       

					if (i == 0) {
						Point next = listPoint.get(i + 1);
						// With points (0,0) then (30,60), point 0 gets dx 10, dy 20 and point 1
						// gets the same, so the curve's control points are (10,20) and (20,40) and
						// the segment is straight.
						point.dx = ((next.x - point.x) / 3);
						point.dy = ((next.y - point.y) / 3);
					} else if (i == listPoint.size() - 1) {
						Point prev = listPoint.get(i - 1);
						point.dx = ((point.x - prev.x) / 3);
						point.dy = ((point.y - prev.y) / 3);
					} else {
						Point next = listPoint.get(i + 1);
						Point prev = listPoint.get(i - 1);
						point.dx = ((next.x - prev.x) / 3);
						point.dy = ((next.y - prev.y) / 3);
					}
				}
			}
		}
		boolean first = true;
		// The full path is rebuilt from every point on each call and drawn over the earlier pass,
		// so the curve's older segments are simply painted again.
		for (int i = 0; i < listPoint.size(); i++) {
			Point point = listPoint.get(i);       
			if (first) {
				first = false;
				path.moveTo(point.x, point.y);
			} else {
				Point prev = listPoint.get(i - 1);
				path.cubicTo(prev.x + prev.dx, prev.y + prev.dy, point.x - point.dx, 
						point.y - point.dy, point.x, point.y);
			}
		}

		if (path != null) {
			mCanvas.save(Canvas.MATRIX_SAVE_FLAG);
			int color;
			if (dayState == 0) color = Color.GREEN; else color = Color.RED;
			mPointPaint.setColor(color);
			mCanvas.drawPath(path, mPointPaint);
			mCanvas.restore();
		}
		// Draw a dot on the single point, or on the last point of the line
		int color;
		if (dayState == 0) color = Color.GREEN; else color = Color.RED;
		if (listPoint.size() == 1) {
			Point p = listPoint.get(0);
			mCanvas.save(Canvas.MATRIX_SAVE_FLAG);
			Paint backPaint = new Paint();
			backPaint.setColor(color);
			backPaint.setStrokeWidth(10);
			backPaint.setAntiAlias(true);
			backPaint.setStyle(Paint.Style.FILL);
			// A filled dot of radius 3 around the point, so a single tap leaves a mark and the
			// stroke's end is shown.
			final RectF oval = new RectF(p.x - 3, p.y - 3, p.x + 3, p.y + 3);
			mCanvas.drawOval(oval, backPaint);
			mCanvas.restore();
		}

		if (listPoint.size() > 1) {
			Point p = listPoint.get(listPoint.size() - 1);
			mCanvas.save(Canvas.MATRIX_SAVE_FLAG);
			Paint backPaint = new Paint();
			backPaint.setColor(color);
			backPaint.setStrokeWidth(10);
			backPaint.setAntiAlias(true);
			backPaint.setStyle(Paint.Style.FILL);
			final RectF oval = new RectF(p.x - 3, p.y - 3, p.x + 3, p.y + 3);
			mCanvas.drawOval(oval, backPaint);
			mCanvas.restore();
		}
		invalidate();
	}

	private Bitmap mBitmap;
	private Canvas mCanvas;

	@Override
	@TargetApi(Build.VERSION_CODES.FROYO)
	public boolean onTouchEvent(final MotionEvent event) {      
		int action = event.getAction();

		// Without the masked action, pointer events carry the pointer index in their value and
		// would not match the constants below.
		if (AidooConstants.SUPPORTS_FROYO) {
			action = event.getActionMasked();
		}
		// mark that we already have paint something
		hasAlreadyPaintSomething = true;
		if( parent != null ){

			// Keeps the soft keyboard hidden while the user draws.
			parent.getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// down, move, hoverMove, pointerDown
			if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_HOVER_MOVE 
					|| action == MotionEvent.ACTION_POINTER_DOWN  ) {
				Point point = new Point();
				point.x = event.getX();
				point.y = event.getY();
				listPoint.add(point);
				drawPath();
			}

			// up, pointerUp
			if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && !listPoint.isEmpty()) {
				drawPath();
				listPoint = new ArrayList<Point>();
			}
			if( action == MotionEvent.ACTION_UP ){
				requestFocus();
			}
		}
		// Returning true for every event keeps the whole gesture coming to this view.
		return true;
	}
}
