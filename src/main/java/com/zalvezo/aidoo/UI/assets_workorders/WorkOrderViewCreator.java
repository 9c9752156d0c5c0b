/*
 * Builds a collapsible view for one work order. hasWorkOrder can replace the constructor's work
 * order id with the one on the action's order row, then reads that work order's text fields, type
 * and status. getView puts these into the layout, hides the type, status and separators that are
 * -1, and attaches a DataControlsLoader keyed by "WorkOrders". verifyDataControls uses the loader
 * made in getView, so getView must run first.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.DataControlsLoader;

public class WorkOrderViewCreator {
	
	/**
	 * A value of -1 skips the order lookup, and the constructor's work order id is used directly.
	 */
	private long idAction;
	private long workOrderId;
	
	private LayoutInflater mInflater;
	private ContentResolver mContentResolver;
	private Context mContext;
	private DataControlsLoader dcLoader;
	
	private FrameLayout linLayDataControls;
	private FragmentManager mFragmentManager;
	
	/**
	 * These stay null until hasWorkOrder finds a row; each one read from the database is then made
	 * non-null.
	 */
	private String woSubject;
	private String woComment;
	private String woExtNumber;
	private String woDate;
	private String woDeliveryDate;
	/**
	 * A value of -1 hides the matching type or status row in getView.
	 */
	private long woTypeId;
	private long woStatusId;
	
	private boolean readOnly = false;
	
	public WorkOrderViewCreator(long idAction, Context context, FragmentManager fm, boolean ro, long workorderid) {
		this.mContext = context;
		this.idAction = idAction;
		this.mFragmentManager = fm;
		this.mContentResolver = this.mContext.getContentResolver();
		this.mInflater = LayoutInflater.from(this.mContext);
		this.readOnly = ro;
		workOrderId = workorderid;
	}

	public boolean hasWorkOrder() {
		boolean hasWorkOrder = false;
		if (idAction != -1) {
			// A matching order row (WorkOrder=1, TargetId equal to the action) overrides the
			// constructor's id; with no match the constructor's id is kept.
			Cursor c = mContentResolver.query(MTAidoo.Orders.CONTENT_URI,
					new String[] { "WorkOrderId" }, "WorkOrder=? AND TargetId=?", 
							new String[] { "1", "" + idAction}, null);
			if (c.moveToFirst()) {
				workOrderId = c.getLong(c.getColumnIndex("WorkOrderId"));
			}
			c.close();
		}
		
		// With no work order id this returns false, and getView would then show null text fields
		// and ids of 0.
		if (workOrderId != -1) {
			// Get query infos
			Cursor c = mContentResolver.query(MTAidoo.WorkOrders.CONTENT_URI, 
					new String[] {
						"subject",
						"commentaire",
						"extnumber",
						"workorderdate",
						"deliverydate",
						"TypeId",
						"StatusId"
					}, "_id=?", 
					new String[] { "" + workOrderId}, null);
			
			// Returns true only when a WorkOrders row with this _id exists.
			if (c.moveToFirst()) {
				hasWorkOrder = true;
				
				woSubject = c.getString(c.getColumnIndex("subject"));
				// Null columns become empty strings so the TextViews show nothing instead of null.
				if (woSubject == null) woSubject = "";
				woComment = c.getString(c.getColumnIndex("commentaire"));
				if (woComment == null) woComment = "";
				woDate = c.getString(c.getColumnIndex("workorderdate"));
				if (woDate == null) woDate = "";
				woDeliveryDate = c.getString(c.getColumnIndex("deliverydate"));
				if (woDeliveryDate == null) woDeliveryDate = "";
				woExtNumber = c.getString(c.getColumnIndex("extnumber"));
				if (woExtNumber == null) woExtNumber = "";
				woTypeId = c.getLong(c.getColumnIndex("TypeId"));
				woStatusId = c.getLong(c.getColumnIndex("StatusId"));
				
			}
			c.close();
		}
		
		return hasWorkOrder;
	}

	public View getView() {
		View v = mInflater.inflate(R.layout.workorder, null);
		
		addShowHideAction(v);
		
		TextView tvSubject = (TextView) v.findViewById(R.id.workOrderSubject);
		TextView tvExtId = (TextView) v.findViewById(R.id.workOrderExtId);
		TextView tvDate = (TextView) v.findViewById(R.id.workOrderDate);
		TextView tvDeliveryDate = (TextView) v.findViewById(R.id.workOrderDeliveryDate);
		TextView tvComment = (TextView) v.findViewById(R.id.workOrderComment);
		linLayDataControls = (FrameLayout) v.findViewById(R.id.workOrderDc);
		
		TextView tvType = (TextView) v.findViewById(R.id.workOrderType);
		TextView tvStatus = (TextView) v.findViewById(R.id.workOrderStatus);
		
		RelativeLayout llStatus = (RelativeLayout) v.findViewById(R.id.workOrderStatusLayout);
		RelativeLayout llType = (RelativeLayout) v.findViewById(R.id.workOrderTypeLayout);
		LinearLayout llStatusAndType = (LinearLayout) v.findViewById(R.id.workOrderTypeAndStatusLayout);
		ImageView ivVerticalSeparatorStatusAndType = (ImageView) v.findViewById(R.id.workOrderVerticalStatusAndTypeSeparator);
		ImageView ivHorizontalSeparatorStatusAndType = (ImageView) v.findViewById(R.id.workOrderHorizontalStatusAndTypeSeparator);
		
		tvSubject.setText(woSubject);
		tvExtId.setText(woExtNumber);
		tvDate.setText(woDate);
		tvDeliveryDate.setText(woDeliveryDate);
		tvComment.setText(woComment);
		
		if (woTypeId == -1) {
			llType.setVisibility(View.GONE);
		} else {
			// The label is looked up by category and the id as text.
			tvType.setText(LabelManager.getIntituleFor(mContext, "WORKORDER_TYPE", "" + woTypeId));
		}
		
		if (woStatusId == -1) {
			llStatus.setVisibility(View.GONE);
		} else {
			tvStatus.setText(LabelManager.getIntituleFor(mContext, "WORKORDER_STATUS", "" + woStatusId));
		}
		
		// The vertical separator sits between type and status, so it is hidden as soon as either
		// one is missing. For example, type 5 with status -1 hides the status row and the vertical
		// separator, but keeps the horizontal separator and the combined row.
		if (woStatusId == -1 || woTypeId == -1) {
			ivVerticalSeparatorStatusAndType.setVisibility(View.GONE);
		}
		// With neither value present, the whole type-and-status block and its horizontal separator
		// are hidden.
		if (woStatusId == -1 && woTypeId == -1) {
			ivHorizontalSeparatorStatusAndType.setVisibility(View.GONE);
			llStatusAndType.setVisibility(View.GONE);
		}
		
		displayDataControls();
		
		return v;
	}
	
	// UI modifiers
	
	private void displayDataControls() {
		// Clearing the container first stops controls from piling up when getView runs again.
		linLayDataControls.removeAllViews();
		dcLoader = new DataControlsLoader("WorkOrders", workOrderId, mContext, readOnly, mFragmentManager);
		if (dcLoader.isDataControlsAvailable()) {
			linLayDataControls.addView(dcLoader.getView(true));
		} 
	}
	
	/**
	 * dcLoader is set only by displayDataControls, which getView calls.
	 */
	public boolean verifyDataControls() {
		return dcLoader.isDataControlFinished();
	}
	
	/**
	 * The content starts collapsed. The header and the arrow share one listener, and the arrow's
	 * selected state follows whether the content is shown.
	 */
	private void addShowHideAction(View v) {
		// Add custom tab actions to the view
		final ImageButton btnExpand = (ImageButton) v.findViewById(R.id.woTabsMore);
		RelativeLayout layoutMore = (RelativeLayout) v.findViewById(R.id.workorderTabsLayout); 
		final LinearLayout layoutContent = (LinearLayout) v.findViewById(R.id.workorderTabsContent);
		
		View.OnClickListener expandListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layoutContent.getVisibility() == LinearLayout.VISIBLE) {
					layoutContent.setVisibility(LinearLayout.GONE);
					btnExpand.setSelected(false); 		// go back to initial case
				} else {
					layoutContent.setVisibility(LinearLayout.VISIBLE);
					btnExpand.setSelected(true); 		// set the arrow sign to decrease the tab
				}
			}
		};

		layoutMore.setOnClickListener(expandListener);
		btnExpand.setOnClickListener(expandListener);
		
		btnExpand.setSelected(false);
		layoutContent.setVisibility(LinearLayout.GONE);
	}	
}
