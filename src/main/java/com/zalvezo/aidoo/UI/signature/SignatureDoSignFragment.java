/*
 * A fragment that captures a finger-drawn signature on an inner PaintView and, on request, stores
 * it as a JPEG picture row. It then closes the related action rows and order in the content
 * provider, and returns to ActionActivity. newInstance stores the two ids in the arguments.
 * onActivityCreated reads them back, creates the PaintView and fetches the ContentResolver, so
 * clearView and saveSignatureToDb only work after it. Touches on PaintView append points to the
 * current stroke and redraw a smoothed path onto an offscreen bitmap. saveSignatureToDb renders
 * that bitmap, shrinks the JPEG until it fits the configured size, and then runs the database
 * updates in a fixed order. The hasAlreadyPaintSomething flag is shared between the fragment and
 * PaintView: touches set it and clear resets it.
 */
package com.zalvezo.aidoo.UI.signature;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionActivity;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.CreateOfflineReport;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignatureDoSignFragment extends Fragment {
	private ContentResolver cr;
	/**
	 * Stays -1 until onActivityCreated copies it from the arguments.
	 */
	private long orderId = -1;
	private long actionId = -1;
	/**
	 * Set by every touch event on PaintView, even one that draws nothing, and reset only by clear.
	 */
	private boolean hasAlreadyPaintSomething = false;
	private SharedPreferences sharedPrefs;
	private FrameLayout frame;
	private TextView signatureText;
	PaintView mView;

	/**
	 * The ids go into the arguments bundle rather than fields, so they survive the fragment being
	 * recreated by the system.
	 */
	public static SignatureDoSignFragment newInstance(long orderId, long actionId) {
		SignatureDoSignFragment f = new SignatureDoSignFragment();
		Bundle args = new Bundle();
		args.putLong("orderId", orderId);
		args.putLong("actionId", actionId);
		f.setArguments(args);
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_signature_do_sign, container, false);
		frame = (FrameLayout) v.findViewById(R.id.signDoSignFrame);
		signatureText = (TextView) v.findViewById(R.id.signatureText);
		String text = LabelManager.getSignatureText(getActivity());
		// Keeps the layout's default text when the label is null or empty.
		if(text != null && !text.equals("")){
			signatureText.setText(text);
		}
		return v;
	}

	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With arguments present but a key missing, Bundle.getLong yields 0, not -1.
		orderId = (getArguments() != null) ? getArguments().getLong("orderId"): -1;
		actionId = (getArguments() != null) ? getArguments().getLong("actionId"): -1;
		sharedPrefs = getActivity().getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE);
		// The PaintView is built here rather than in onCreateView, so mView and cr are null until
		// this method has run.
		mView = new PaintView(getActivity());
		frame.addView(mView); 
		mView.requestFocus();
		cr = getActivity().getContentResolver();
	}

	public void clearView(){
		mView.clear();
	}

	public boolean hasAlreadyPaintSomething(){
		return hasAlreadyPaintSomething;
	}

	public void saveSignatureToDb(String firstName, String lastName, String function, String comment){
		// Rendering needs PaintView.mCanvas, which only exists after the view has received a size
		// in onSizeChanged.
		Bitmap bitmap = getBitmap();
		try {
			if(bitmap != null){
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				Bitmap bm = getBitmap();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				byte[] bitmapdata = bos.toByteArray();
				// Each pass lowers JPEG quality by 10: 90, 80, … down to 0 on the tenth retry. On
				// the eleventh pass toResize is 110, so the method shows a toast and returns
				// before anything is written.
				int nbResize = 1;
				while(bitmapdata.length > ConfigManager.getMaxFileSize(getActivity()))
				{
					ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
					int toResize = nbResize*10;
					if(toResize > 100){
						Toast.makeText(getActivity(), "Picture is too big.", Toast.LENGTH_SHORT).show();
						return;
					}else{
						try {
							bm.compress(Bitmap.CompressFormat.JPEG, 100-toResize, bos2);
						} catch (OutOfMemoryError e) {
							Toast.makeText(getActivity(), "Picture is too big.", Toast.LENGTH_SHORT).show();
							return;
						}
						bitmapdata = bos2.toByteArray();
						nbResize++;
					}
				}
				// Only the compressed bytes are needed from here on.
				bm.recycle();

				//save into the database
				ContentValues newValues = new ContentValues();
				newValues.put("imagebin", bitmapdata);
				newValues.put("CaptureDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
				String endDescription = "";
				// The description is first name, a space and last name, with " - " and the comment
				// appended only when the comment is non-empty.
				if(!comment.equals("")){
					endDescription = " - "+comment;
				}
				newValues.put("description", firstName+" "+lastName+endDescription);
				newValues.put("str01", function);
				newValues.put("ReferenceTableId", 4);
				newValues.put("ReferenceId", 0); 
				newValues.put("OrderId", orderId); 
				newValues.put("typeid", 1); 

				cr.insert(MTAidoo.Pictures.CONTENT_URI, newValues);

				// -1 means the action has no child. In that case no child values are built and no
				// child row is touched.
				long idActionChildren = ActionManager.getLastChildActionId(getActivity(), actionId);
				ContentValues valuesChildrenActions = new ContentValues();
				if(idActionChildren != -1){
					int oldActionOrdreChildren = 0;
					Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI, new String[]{"Action_ordre"}, BaseColumns._ID + "=?", new String[]{""+idActionChildren}, null);

					if(c.moveToFirst()){
						oldActionOrdreChildren = c.getInt(c.getColumnIndex("Action_ordre"));
					}

					c.close();
					// The bits are ORed into the existing value so earlier bits survive. These
					// values are only written inside the not-post-encoded branch below.
					valuesChildrenActions.put("Action_ordre", oldActionOrdreChildren | 2 | 1 | 0x100000);
				}


				// update the action ordre field
				ContentValues valuesMotherAction = new ContentValues();

				// Defaults to 0 when no row matches actionId. This value, read before any update,
				// decides the post-encoded and post-encoding branches below.
				int oldActionOrdre = 0;
				Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI, new String[]{"Action_ordre"}, BaseColumns._ID + "=?", new String[]{actionId+""}, null);

				if(c.moveToFirst()){
					oldActionOrdre = c.getInt(c.getColumnIndex("Action_ordre"));
				}

				c.close();

				OrderManager.setMeasureAndTaskDoneOnThisAction(getActivity(), actionId);

				// setCompleteBitOfThisAction runs before isThisActionComplete, so the check sees
				// its effect. Bit 8 is added only when both the feature is on and the action
				// reports complete.
				if(ConfigManager.isCompleteBitEnabled(getActivity())){
					OrderManager.setCompleteBitOfThisAction(getActivity(), actionId);
					if(ActionManager.isThisActionComplete(getActivity(), actionId)){
						valuesMotherAction.put("Action_ordre", oldActionOrdre | 2 | 1 | 8 | 0x100000);
					}else{
						valuesMotherAction.put("Action_ordre", oldActionOrdre | 2 | 1 | 0x100000);
					}
				}else{
					valuesMotherAction.put("Action_ordre", oldActionOrdre | 2 | 1 | 0x100000);
				}


				// One timestamp is shared by the child StopTime, the mother StopTime and the
				// travel start, so all three agree.
				Date stopTimeDate = new Date();
				String stopTimeStr = AidooConstants.MYSQL_TIMESTAMP.format(stopTimeDate);

				if(!ActionManager.isActionPostEncoded(oldActionOrdre)){
					String startTime="";
					// When a child exists, the child gets StopTime = now and a duration from its
					// own StartTime. The mother keeps its stored StopTime instead of now.
					if(idActionChildren != -1){
						c = cr.query(MTAidoo.Actions.CONTENT_URI, new String[]{"StartTime"}, "_id = ? ", new String[]{idActionChildren+""}, null);

						if(c.moveToFirst()){
							startTime = c.getString(c.getColumnIndex("StartTime"));
						}
						c.close();

						// update the StopTime and compute the duration
						valuesChildrenActions.put("StopTime", stopTimeStr);
						valuesChildrenActions.put("ActionDuration", ActionManager.computeDurationInSecondsFor(startTime, stopTimeStr));

						cr.update(MTAidoo.Actions.CONTENT_URI, valuesChildrenActions, BaseColumns._ID + "=?", new String[]{""+idActionChildren});
					}

					c = cr.query(MTAidoo.Actions.CONTENT_URI, new String[]{"StartTime","StopTime"}, "_id = ? ", new String[]{actionId+""}, null);

					if(c.moveToFirst()){
						startTime = c.getString(c.getColumnIndex("StartTime"));
						if(idActionChildren != -1){
							stopTimeStr = c.getString(c.getColumnIndex("StopTime"));
						}
					}
					c.close();
					// The mother's StopTime is written only when it has no child. Otherwise its
					// stored value was already used for the duration.
					if(idActionChildren == -1){
						valuesMotherAction.put("StopTime", AidooConstants.MYSQL_TIMESTAMP.format(stopTimeDate));
					}
					// The mother's duration is its own StartTime-to-StopTime span plus the
					// children's total. The children's total is computed after the child row
					// update above.
					valuesMotherAction.put("ActionDuration", ActionManager.computeDurationInSecondsFor(startTime, stopTimeStr)
							+ ActionManager.computeTotalDurationOfChildrenActionsInSeconds(getActivity(), actionId));
				}
				// This runs in both branches, so Action_ordre is always written even for a
				// post-encoded action.
				cr.update(MTAidoo.Actions.CONTENT_URI, valuesMotherAction, BaseColumns._ID + "=?", new String[]{actionId+""});


				int nbChildUpdated = ActionManager.setActionOrdreOfAllChildrenToStopped(getActivity().getApplicationContext(), actionId);
				Log.i("AIDOO", "Childrens updated = "+nbChildUpdated);

				ActionManager.deleteAllPlannedPersonOfTheTeamNotEncoded(getActivity(), actionId);

				if(ConfigManager.isTravelEnabled(getActivity())){
					// Travel restarts only when travel is enabled and the action is not
					// post-encoding. Mileage stays -1 unless neither mileage-on-start/stop-day
					// option is set, in which case the stored value is used, defaulting to 0.
					if(!ActionManager.isActionPostEncoding(oldActionOrdre)){
						// start travel again
						int mileage = -1;
						if(!ConfigManager.isTravelWithMandatoryMileageOnStartStopDay(getActivity()) && !ConfigManager.isTravelWithOptionalMileageOnStartStopDay(getActivity())){
							mileage = sharedPrefs.getInt("TRAVEL_MILEAGE_ENCODED", 0);
						}

						TravelManager.startTravel(getActivity(), actionId, ActionManager.getShopIdFor(getActivity(), actionId), mileage, stopTimeDate);
					}
				}

				ContentValues valuesOrders = new ContentValues();
				valuesOrders.put("IsDone", AidooConstants.ORDER_DONE);

				cr.update(MTAidoo.Orders.CONTENT_URI, valuesOrders, BaseColumns._ID + "=?", new String[]{orderId + ""});

				if(ConfigManager.isOfflineReportEnabled(getActivity())){
					new CreateOfflineReport(actionId, getActivity()).createOfflineReport();
				}


				// CLEAR_TOP returns to an existing ActionActivity below this one, with the
				// synchronize action string. Finishing the host activity then removes the
				// signature screen.
				Intent i1 = new Intent(getActivity(), ActionActivity.class);
				i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i1.setAction("EXTRA_ACTION_SYNCHRONIZE");
				startActivity(i1); 
				getActivity().finish();
			}
		} catch (OutOfMemoryError e) { // picture is too big to be processed
			Toast.makeText(getActivity(), "Picture is too big.", Toast.LENGTH_SHORT).show();
		}
	}

	private Bitmap getBitmap(){
		return mView.getBitmap();
	}

	/**
	 * Strokes are drawn onto the private mBitmap through mCanvas, and onDraw just copies that
	 * bitmap. The drawing therefore persists across redraws, and getBitmap can snapshot it.
	 */
	class PaintView extends View {
		private Bitmap mBitmap;
		private Canvas mCanvas;
		private final Paint mBackPaint;
		private final Paint mPointPaint;
		/**
		 * Holds only the points of the stroke in progress. It is replaced on finger-up, so
		 * separate strokes are never joined.
		 */
		private List<Point> listPoint = new ArrayList<Point>();

		private static final float LINE_WIDTH = 6f;
		private static final int BACKGROUND_COLOR = Color.WHITE;
		private static final int LINE_COLOR = Color.BLACK;

		/**
		 * dx and dy are Bezier handle offsets that drawPath computes for each point.
		 */
		class Point{
			float x, y, dx, dy;

			@Override
			public String toString(){
				return x+", "+y;
			}
		}

		public PaintView(Context c) {
			super(c);
			setFocusable(true);

			/** back paint */
			mBackPaint = new Paint();
			mBackPaint.setAntiAlias(true);
			mBackPaint.setStrokeWidth(LINE_WIDTH);
			mBackPaint.setStyle(Paint.Style.STROKE);
			mBackPaint.setColor(BACKGROUND_COLOR);

			/** line paint */
			mPointPaint = new Paint();
			mPointPaint.setAntiAlias(true);
			mPointPaint.setStrokeWidth(LINE_WIDTH);
			mPointPaint.setStyle(Paint.Style.STROKE);
			mPointPaint.setColor(LINE_COLOR);
		}

		/**
		 * drawPaint fills the whole canvas regardless of the paint's STROKE style, so this wipes
		 * every stroke to white. It does nothing before the view has been sized.
		 */
		public void clear(){
			hasAlreadyPaintSomething = false;
			if (mCanvas != null) {
				mBackPaint.setColor(BACKGROUND_COLOR);
				mCanvas.drawPaint(mBackPaint);
				invalidate();
			}
		}

		/**
		 * The snapshot has the canvas size, which can exceed the view size because the backing
		 * bitmap only grows. draw() calls onDraw, so the white background is included.
		 */
		public Bitmap getBitmap(){
			Bitmap bitmap = Bitmap.createBitmap(mCanvas.getWidth(),
					mCanvas.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			draw(canvas);
			return bitmap;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			int curW = mBitmap != null ? mBitmap.getWidth() : 0;
			int curH = mBitmap != null ? mBitmap.getHeight() : 0;

			if (curW >= w && curH >= h) {
				return;
			}

			if (curW < w)
				curW = w;
			if (curH < h)
				curH = h;

			if (curW >= 0 && curH >= 0) {
				Bitmap newBitmap = Bitmap
						.createBitmap(curW, curH, Bitmap.Config.ARGB_8888);

				Canvas newCanvas = new Canvas();
				newCanvas.setBitmap(newBitmap);

				// The new bitmap is first filled white, so any area not covered by the old bitmap
				// stays white.
				newCanvas.drawPaint(mBackPaint);
				if (mBitmap != null)
					newCanvas.drawBitmap(mBitmap, 0, 0, null);

				mBitmap = newBitmap;
				mCanvas = newCanvas;
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (mBitmap != null)
				canvas.drawBitmap(mBitmap, 0, 0, null);
		}

		/**
		 * draw line in fonction of all points
		 */
		private void drawPath(){
			// Each call rebuilds and redraws the whole current stroke. Only the handles of the
			// last two points are recomputed, since adding a point changes just those.
			Path path = new Path();
			path.incReserve(listPoint.size());
			if(listPoint.size() > 1){
				for(int i = listPoint.size() - 2; i < listPoint.size(); i++)
				{
					if(i >= 0){
						Point point = listPoint.get(i);

						// A handle is one third of the neighbour difference. For points (0,0) and
						// (30,0), each handle has dx 10, so the segment's control points are
						// (10,0) and (20,0).
						if(i == 0){
							Point next = listPoint.get(i + 1);
							point.dx = ((next.x - point.x) / 3);
							point.dy = ((next.y - point.y) / 3);
						}
						else if(i == listPoint.size() - 1){
							Point prev = listPoint.get(i - 1);
							point.dx = ((point.x - prev.x) / 3);
							point.dy = ((point.y - prev.y) / 3);
						}
						else{
							Point next = listPoint.get(i + 1);
							Point prev = listPoint.get(i - 1);								
							point.dx = ((next.x - prev.x) / 3);
							point.dy = ((next.y - prev.y) / 3);
						}
					}
				}
			}

			// The first point starts the path. Each later point adds a cubic curve from the
			// previous point through prev+handle and point−handle.
			boolean first = true;
			for(int i = 0; i < listPoint.size(); i++){
				Point point = listPoint.get(i);

				if(first){
					first = false;
					path.moveTo(point.x, point.y);
				}
				else{
					Point prev = listPoint.get(i - 1);
					path.cubicTo(prev.x + prev.dx, prev.y + prev.dy, point.x - point.dx, point.y - point.dy, point.x, point.y);
				}
			}

			if (path != null) {
				// save the matrix, draw the stroke, then restore
				mCanvas.save(Canvas.MATRIX_SAVE_FLAG);
				mCanvas.drawPath(path, mPointPaint);
				mCanvas.restore();
			}

			// A single tap draws no visible path, so a filled dot of radius 3 marks it.
			if(listPoint.size() == 1){
				Point p = listPoint.get(0);

				mCanvas.save(Canvas.MATRIX_SAVE_FLAG);

				Paint backPaint = new Paint();
				backPaint.setColor(Color.BLACK);
				backPaint.setStrokeWidth(10);
				backPaint.setAntiAlias(true);
				backPaint.setStyle(Paint.Style.FILL);

				RectF oval = new RectF(p.x-3, p.y-3, p.x+3, p.y+3);

				mCanvas.drawOval(oval, backPaint );

				mCanvas.restore();
			}

			// Strokes longer than one point also get a dot at their latest point.
			if(listPoint.size() > 1){
				Point p = listPoint.get(listPoint.size()-1);

				mCanvas.save(Canvas.MATRIX_SAVE_FLAG);

				Paint backPaint = new Paint();
				backPaint.setColor(Color.BLACK);
				backPaint.setStrokeWidth(10);
				backPaint.setAntiAlias(true);
				backPaint.setStyle(Paint.Style.FILL);

				RectF oval = new RectF(p.x-3, p.y-3, p.x+3, p.y+3);

				mCanvas.drawOval(oval, backPaint );

				mCanvas.restore();
			}			
			// Schedules onDraw so the updated bitmap reaches the screen.
			invalidate();
		}


		@Override
		@TargetApi(Build.VERSION_CODES.FROYO)
		public boolean onTouchEvent(MotionEvent event) {	
			int action = event.getAction();

			// getActionMasked strips the pointer index from the action code, so pointer events
			// compare equal to the constants below.
			if (AidooConstants.SUPPORTS_FROYO)
				action = event.getActionMasked();

			hasAlreadyPaintSomething = true;
			// Each down, move, hover move or extra-pointer-down adds the event position and
			// redraws immediately.
			if (action == MotionEvent.ACTION_DOWN 
					|| action == MotionEvent.ACTION_MOVE
					|| action == MotionEvent.ACTION_HOVER_MOVE
					|| action == MotionEvent.ACTION_POINTER_1_DOWN) {
				Point point = new Point();
				point.x = event.getX();
				point.y = event.getY();
				listPoint.add(point);
				drawPath();
			}
			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_POINTER_UP) {
				if (!listPoint.isEmpty()) {
					drawPath();
					listPoint = new ArrayList<Point>();
				}
			}
			return true;
		}
	}
}
