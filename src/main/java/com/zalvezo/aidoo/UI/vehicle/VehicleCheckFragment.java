/*
 * Hosts a VehiclePaintView for marking damage on a vehicle check and stores the drawing in the
 * VehicleHistImg table. newInstance packs the check id, vehicle id and day state into the
 * arguments, and onCreateView hands them to the paint view. The saved-state bundle carries these
 * values plus the painted flag across restarts. saveDrawingToDb turns the view's bitmap into JPEG
 * bytes, writes or replaces the check's single drawing row and records on the VehicleHistory row
 * whether anything was painted. clearView deletes that row and wipes the view.
 */
package com.zalvezo.aidoo.UI.vehicle;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.VehicleManager;
import com.zalvezo.aidoo.db.MTAidoo;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class VehicleCheckFragment extends Fragment
{	
	private long vehicleCheckId = -1;
	private long vehicleId = -1;
	private int dayState;
    /**
     * Cached copy of the view's painted flag, used when the view is gone;
     * hasAlreadyPaintSomething() refreshes it from the view.
     */
    private boolean hasAlreadyPaintSomething = false;

    VehiclePaintView	mView;

	public static VehicleCheckFragment newInstance(long vehicleCheckId, long vehicleId, int dayState)
	{
		VehicleCheckFragment fragment = new VehicleCheckFragment();
		Bundle args = new Bundle();
		args.putLong("vehicleCheckId", vehicleCheckId);
		args.putLong("vehicleId", vehicleId);
		args.putInt("dayState", dayState);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_vehicle_check, container, false);
		
		// Missing arguments give -1 ids and day state 0.
		this.vehicleCheckId = (getArguments() != null) ? getArguments().getLong("vehicleCheckId") : -1;
		this.vehicleId = (getArguments() != null) ? getArguments().getLong("vehicleId") : -1;
		this.dayState = (getArguments() != null) ? getArguments().getInt("dayState") : 0;
		
		if (savedInstanceState != null)
		{
			this.hasAlreadyPaintSomething = savedInstanceState.getBoolean("hasAlreadyPaintSomething");
		}
		mView = (VehiclePaintView) v.findViewById(R.id.vehicleCheckDrawing);
	    mView.setDayState(dayState);
	    mView.setVehicleCheckId(vehicleCheckId);
	    // The restored flag is passed to the view so a recreated view still knows a drawing
	    // existed.
	    mView.setHasAlreadyPaintSomething(hasAlreadyPaintSomething);
	    mView.setBackgroundDrawing();
	    mView.setParent(this);
		mView.requestFocus();

	    return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null)
		{
			// This runs after onCreateView, so saved values overwrite the argument values read
			// there; the paint view has already received the argument values by then.
			this.vehicleCheckId = savedInstanceState.getLong("vehicleCheckId");
			this.vehicleId = savedInstanceState.getLong("vehicleId");
			this.dayState = savedInstanceState.getInt("dayState");
			this.hasAlreadyPaintSomething = savedInstanceState.getBoolean("hasAlreadyPaintSomething");
		}
	}
	
	public void clearView()
	{
		// A result of -1 means the check has no stored drawing yet.
		long currentVehicleHistDrawing = VehicleManager.getVehicleCheckDrawingId(getActivity(), vehicleCheckId);
		if (currentVehicleHistDrawing!=-1)
		{
			getActivity().getContentResolver().delete(MTAidoo.VehicleHistImg.CONTENT_URI, "_id = ? ", new String[]
			{ currentVehicleHistDrawing + "" });
		}
		mView.clear();
	}
	
	public boolean hasAlreadyPaintSomething() {
		if (mView != null)
		{
			this.hasAlreadyPaintSomething = mView.isHasAlreadyPaintSomething();
		}
		return this.hasAlreadyPaintSomething;
	}
	
	public void saveDrawingToDb(Context context)
	{
		Bitmap bitmap = getBitmap();
		try
		{
			if (bitmap!=null)
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				Bitmap bm = getBitmap();
				// The first attempt uses full quality; the loop below only runs if the result is
				// over the configured limit.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				byte[] bitmapdata = bos.toByteArray();
				int nbResize = 1;
				// Lower the JPEG quality step by step until the data fits the configured maximum size
				while (bitmapdata.length > ConfigManager.getMaxFileSize(context))
				{
					ByteArrayOutputStream resizedStream = new ByteArrayOutputStream();
					// Quality drops by 10 per pass: 90, 80, ... down to 0 on the tenth retry. On
					// the eleventh pass toResize is 110, so saving is abandoned with a toast and
					// the database is left untouched.
					int toResize = nbResize*10;
					if (toResize>100)
					{
						Toast.makeText(context, "Picture is too big.", Toast.LENGTH_SHORT).show();
						return;
					}
					try{
						bm.compress(Bitmap.CompressFormat.JPEG, 100-toResize, resizedStream);
						bitmapdata = resizedStream.toByteArray();
						nbResize++;
					} catch(OutOfMemoryError oome) {
						Toast.makeText(context, "Picture is too big.", Toast.LENGTH_SHORT).show();
						return;
					}

				}
				// The bitmap is released once its bytes are final, so it must not be drawn or
				// compressed again after this point.
				bm.recycle();
				ContentValues vehicleHistImgValues = new ContentValues();
				vehicleHistImgValues.put("Imagebin", bitmapdata);
				vehicleHistImgValues.put("IsDrawing", 1);
				vehicleHistImgValues.put("VhcHistId", vehicleCheckId);
				vehicleHistImgValues.put("VhcId", vehicleId);
				vehicleHistImgValues.put("ImageDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
				// There is one drawing row per check: an existing row is updated in place,
				// otherwise a new one is inserted.
				long currentVehicleHistDrawing = VehicleManager.getVehicleCheckDrawingId(context, vehicleCheckId);
				if (currentVehicleHistDrawing!=-1)
				{
					context.getContentResolver().update(MTAidoo.VehicleHistImg.CONTENT_URI, vehicleHistImgValues, "_id = ? ", new String[]
							{ currentVehicleHistDrawing + "" });
				}
				else
				{
					context.getContentResolver().insert(MTAidoo.VehicleHistImg.CONTENT_URI, vehicleHistImgValues);
				}
				
				ContentValues vehicleHistoryValues = new ContentValues();
				// The Damage flag mirrors whether the user painted anything and is stored on the
				// check's own history row.
				vehicleHistoryValues.put("Damage", mView.isHasAlreadyPaintSomething());
				context.getContentResolver().update(MTAidoo.VehicleHistory.CONTENT_URI, vehicleHistoryValues, "_id=?", new String[] { "" + vehicleCheckId });
			}

		} catch(OutOfMemoryError oome) {
			// An out-of-memory error during the first compression or the database steps is
			// reported the same way, and nothing further is written.
			Toast.makeText(context, "Picture is too big.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putLong("vehicleCheckId", this.vehicleCheckId);
		outState.putLong("vehicleId", this.vehicleId);
		outState.putInt("dayState", this.dayState);
		// Uses the method rather than the field so the latest state of the view is saved.
		outState.putBoolean("hasAlreadyPaintSomething", this.hasAlreadyPaintSomething());
	}

	/**
	 * @return the bitmap drawn in the paint view
	 */
	private Bitmap getBitmap()
	{
		return this.mView.getBitmap();
	}

	
}
