package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionDetailsAssetListFragment;

/**
 * AssetCursorAdapter, handle the display and update the asset list view
 */
public class AssetCursorAdapter extends SimpleCursorAdapter {

	// Caller
	private ActionDetailsAssetListFragment caller;
	
	/**
	 * caller may be null; button clicks are then ignored.
	 */
	public AssetCursorAdapter(Context context, Cursor c, int flags, ActionDetailsAssetListFragment actionDetailsAssetListFragment) {
		//Call super constructor
		super(context, R.layout.list_action_details_asset_item, c, new String[] {"name"}, new int[] {R.id.listAssetTvName}, flags);
		caller = actionDetailsAssetListFragment;
	}
	
	/**
	 * This is the class that hold the layout. It's views and uses this
	 * as a 'view holder' pattern. That way it saves memory and performance
	 *
	 */
	private static class TaskViewHolder {
		
		// The IV status
		public ImageView status;
		
		// The TV name
		public TextView name;

		// First action button
		public ImageButton firstActionTA;
		
		// Separator icon between 2 buttons
		public ImageView secondSeparatorTA;
		
		// Second action button
		public ImageButton secondActionTA;
	}

	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// This layout must contain every listTask id looked up below. The holder caches them so
		// bindView does no view lookups.
		int layout = R.layout.list_task_item;

		// Inflate the view
		View view = LayoutInflater.from(context).inflate(layout, parent, false);

		// make holder and set tag
		TaskViewHolder holder = new TaskViewHolder();
		holder.status = (ImageView)view.findViewById(R.id.listTaskIvStatus);
		holder.name = (TextView)view.findViewById(R.id.listTaskTvName);
	

		// First action button
		holder.firstActionTA = (ImageButton)view.findViewById(R.id.listTaskIbFirstAction);
		
		// Separator and second action button
		holder.secondSeparatorTA = (ImageView)view.findViewById(R.id.listTaskIvSeparatorSecondAction);
		holder.secondActionTA = (ImageButton)view.findViewById(R.id.listTaskIbSecondAction);
		

		// bindView casts this tag, so it only works on views created here.
		view.setTag(holder);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// Get the layout/value
		TaskViewHolder holder = (TaskViewHolder)view.getTag();

		// The cursor must provide the _id, IsDone and name columns.
		long assetId = cursor.getLong(cursor.getColumnIndex("_id"));
		int status = cursor.getInt(cursor.getColumnIndex("IsDone"));
		int statusRes = R.drawable.order_not_done;
		// 1 is in progress and 2 is done; 0 and any other value show as not done.
		switch (status) {

		case 1:
			statusRes = R.drawable.order_in_progress;
			break;
		case 2:
			statusRes = R.drawable.order_done;
			break;
		default:
			break;
		}
		
		// The status
		holder.status.setImageResource(statusRes);
		
		// Update asset's name
		holder.name.setText(cursor.getString(cursor.getColumnIndex("name")));
		holder.name.setTextColor(android.graphics.Color.BLACK);

		// Init Resource
		int firstActionRes = R.drawable.ic_action_infosku_orange;
		int secondActionRes = R.drawable.tab_parts;

		
		// Init visibilty
		holder.secondSeparatorTA.setVisibility(View.VISIBLE);
		holder.secondActionTA.setVisibility(View.VISIBLE);	
		// A new listener per bind captures this row's id, so a recycled view never acts on an
		// earlier row's asset.
		holder.secondActionTA.setOnClickListener(new SecondActionClickListener(assetId));

		
		// Set listener and res
		holder.firstActionTA.setImageResource(firstActionRes);
		holder.firstActionTA.setOnClickListener(new FirstActionClickListener(assetId));

		holder.secondActionTA.setImageResource(secondActionRes);
	}

	/**
	 * Click listener for the first action button
	 *
	 */
	private class FirstActionClickListener implements View.OnClickListener {
		
		// Current asset id
		private long currentAssetId = -1;

		// Constructor that init current asset id
		public FirstActionClickListener(long assetId) {
			currentAssetId = assetId;
		}
		
		@Override
		public void onClick(View v) {
			if (caller != null) {
				caller.onFirstActionClick(currentAssetId);
			}
		}

	}
	
	/**
	 * Click listener for the second action button
	 *
	 */
	private class SecondActionClickListener implements View.OnClickListener {
		
		// Current asset id
		private long currentAssetId = -1;

		// Constructor that init current asset id
		public SecondActionClickListener(long assetId) {
			currentAssetId = assetId;
		}
		
		@Override
		public void onClick(View v) {
			if (caller != null) {
				caller.onSecondActionClick(currentAssetId);
			}
		}

	}
}
