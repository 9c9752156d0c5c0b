/*
 * Builds a collapsible view for one asset linked to an action. hasAsset looks for the action's
 * work order and, if that work order refers to an asset, takes the asset id from it; otherwise it
 * keeps the id given to the constructor. It then loads the asset's fields through setAsset.
 * getView inflates the layout from those fields and attaches a DataControlsLoader for the asset.
 * verifyDataControls depends on the loader created in getView, so getView has to run first.
 */
package com.zalvezo.aidoo.UI.assets_workorders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.DataControlsLoader;

public class AssetViewCreator {

	/**
	 * Used only to find the action's order row in hasAsset.
	 */
	private long idAction;
	private long assetId;

	private LayoutInflater mInflater;
	private ContentResolver mContentResolver;
	private Context mContext;
	private DataControlsLoader dcLoader;
	
	private FrameLayout linLayDataControls;
	private FragmentManager mFragmentManager;

	private String assetDescription = "";
	private String assetIdentification = "";
	private String assetBarCode = "";
	private String assetName = "";
	private String assetReference = "";
	private String assetType = "";
	/**
	 * A sort order of -1 hides the sort-order row and its separator in getView.
	 */
	private int assetSortOrder = -1;
	private long idShop = -1;
	private boolean readOnly = false;

	public AssetViewCreator(long idAction, Context context,
			FragmentManager fm, boolean readOnly, long idAsset) {
		this.mContext = context;
		this.idAction = idAction;
		this.assetId = idAsset;
		this.mFragmentManager = fm;
		this.mContentResolver = this.mContext.getContentResolver();
		this.mInflater = LayoutInflater.from(this.mContext);
		this.readOnly = readOnly;
	}

	/**
	 * The order row must have WorkOrder=1 and TargetId equal to the action. If no such row exists,
	 * wo stays -1 and the constructor's asset id is kept.
	 */
	public boolean hasAsset() {
		Cursor c = mContentResolver.query(MTAidoo.Orders.CONTENT_URI,
				new String[] { "WorkOrderId" },
				"WorkOrder=? AND TargetId=?", new String[] {
						"1", "" + idAction },
				null);

		long wo = -1;
		if (c.moveToFirst()) {
			wo = c.getLong(c.getColumnIndex("WorkOrderId"));
		}
		c.close();

		if (wo != -1) {
			// Only a work order whose referencetableid is 2 supplies an asset id; any other work
			// order leaves assetId unchanged.
			c = mContentResolver.query(
					MTAidoo.WorkOrders.CONTENT_URI,
					new String[] { "referenceid",
							"referencetableid" },
					"_id=? AND referencetableid=?",
					new String[] { "" + wo,
							"2" }, null);
			if (c.moveToFirst()) {
				assetId = c.getLong(c
						.getColumnIndex("referenceid"));
			}
			c.close();
		}

		// An asset id of -1 returns false without querying Assets.
		return assetId != -1 ? setAsset(assetId) : false;
	}

	/**
	 * Returns true only when an Assets row with this _id exists; otherwise the fields keep their
	 * earlier values. The parameter shadows the field, so calling this does not change which asset
	 * displayDataControls uses.
	 */
	public boolean setAsset(long assetId) {
		boolean hasAsset = false;
		Cursor c = mContentResolver.query(
				MTAidoo.Assets.CONTENT_URI,
				new String[] { "description",
						"identification",
						"name",
						"reference",
						"shopId", "BarCode",
						"SortOrder", "TypeId"},
				"_id=?", new String[] { "" + assetId },
				null);
		if (c.moveToFirst()) {
			hasAsset = true;
			idShop = c.getLong(c
					.getColumnIndex("shopId"));
			assetDescription = c.getString(c
					.getColumnIndex("description"));
			assetIdentification = c.getString(c
					.getColumnIndex("identification"));
			assetBarCode = c.getString(c
					.getColumnIndex("BarCode"));
			assetName = c.getString(c
					.getColumnIndex("name"));
			assetReference = c.getString(c
					.getColumnIndex("reference"));
			assetSortOrder = c.getInt(c.getColumnIndex("SortOrder"));
			long assetTypeId = c.getLong(c.getColumnIndex("TypeId"));
			// Reset first, so a type id with no label shows an empty type instead of the previous
			// asset's.
			assetType = "";
			// The numeric type id is matched with LIKE as text, and the first matching label is
			// used.
			Cursor cursorL = mContentResolver.query(MTAidoo.HierarchyLabel.CONTENT_URI, 
					new String[] {"hlabel"}, 
					"ServerId LIKE ?", 
					new String[] {"" + assetTypeId}, null);
			
			if (cursorL.moveToFirst()) {
				assetType = cursorL.getString(cursorL.getColumnIndex("hlabel"));
			}
			cursorL.close();
			
		}
		c.close();

		return hasAsset;
	}

	public View getView() {
		View v = mInflater.inflate(R.layout.asset, null);

		addShowHideAction(v);

		TextView tvDescription = (TextView) v
				.findViewById(R.id.assetDescription);
		TextView tvIdentification = (TextView) v
				.findViewById(R.id.assetIdentification);
		TextView tvBarCode = (TextView) v.findViewById(R.id.assetBarCode);
		TextView tvName = (TextView) v.findViewById(R.id.assetName);
		TextView tvReference = (TextView) v.findViewById(R.id.assetReference);
		TextView tvSortOrder = (TextView) v.findViewById(R.id.assetSortOrder);
		TextView tvType = (TextView) v.findViewById(R.id.assetType);

		linLayDataControls = (FrameLayout) v
				.findViewById(R.id.assetDc);
		
		tvDescription.setText(assetDescription);
		tvIdentification.setText(assetIdentification);
		tvName.setText(assetName);
		tvReference.setText(assetReference);
		tvBarCode.setText(assetBarCode);
		tvSortOrder.setText(assetSortOrder + ""); 
		// The number is set first; the whole row and its separator are then hidden when it is -1.
		if (assetSortOrder == -1) {
			v.findViewById(R.id.assetLayoutSortOrder).setVisibility(View.GONE);
			v.findViewById(R.id.assetSeparatorSortOrder).setVisibility(View.GONE);
		} 
		tvType.setText(assetType);
		
		displayDataControls();

		return v;
	}

	// UI modifiers

	private void displayDataControls() {
		// Clearing the container first keeps controls from stacking when the view is built again.
		linLayDataControls
				.removeAllViews();
		// A new loader, keyed by "Asset" and the asset id, replaces the old one on each getView.
		dcLoader = new DataControlsLoader("Asset", assetId, mContext,
				readOnly, mFragmentManager);
		if (dcLoader.isDataControlsAvailable()) {
			linLayDataControls.addView(dcLoader.getView(true));
		}
	}

	/**
	 * dcLoader exists only after getView has called displayDataControls.
	 */
	public boolean verifyDataControls() {
		return dcLoader.isDataControlFinished();
	}

	/**
	 * The content starts collapsed. Both the header and the arrow toggle it, and the arrow's
	 * selected state follows the expanded state.
	 */
	private void addShowHideAction(View v) {
		// Add custom tab actions to the view
		final ImageButton btnExpand = (ImageButton) v
				.findViewById(R.id.assetTabsMore);
		RelativeLayout layoutMore = (RelativeLayout) v
				.findViewById(R.id.assetTabsLayout);
		final LinearLayout layoutContent = (LinearLayout) v
				.findViewById(R.id.assetTabsContent);

		View.OnClickListener expandListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layoutContent.getVisibility() == LinearLayout.VISIBLE) {
					layoutContent.setVisibility(LinearLayout.GONE);
					btnExpand.setSelected(false); // go back to initial case
				} else {
					layoutContent.setVisibility(LinearLayout.VISIBLE);
					btnExpand.setSelected(true); // set the arrow sign to
					// decrease the tab
				}
			}
		};

		layoutMore.setOnClickListener(expandListener);
		btnExpand.setOnClickListener(expandListener);

		btnExpand.setSelected(false);
		layoutContent.setVisibility(LinearLayout.GONE);
	}
	
	public String getAssetName() {
		return assetName;
	}
}
