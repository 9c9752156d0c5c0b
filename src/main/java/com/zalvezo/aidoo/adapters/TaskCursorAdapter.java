/*
 * Binds rows of a task cursor into list items whose layout and visible parts depend on the display
 * type given at construction. newView inflates a layout and caches its child views in a
 * TaskViewHolder stored as the view tag. bindView reads the row's columns and sets the status
 * icon, name text, name color and action icons from the work order type. Per-order flags set
 * through setErrorForOrder are kept in a sparse array and read at bind time. Action button clicks
 * carry the row's order id to the parent fragment, if one was given.
 */
package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionDetailsTaskFragment;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.PictureManager;

/**
 * Adapter displaying tasks in a ListView. The static type values indicate the display context.
 */
public class TaskCursorAdapter extends CursorAdapter {
	/** Task of current action */
	public static final int TASK_CURRENT_ACTION = 1;
	/** Tasks shown in the signature layout */
	public static final int TASK_SIGNATURE = 2;
	/** List of all tasks */
	public static final int TASK_ACTIONLIST = 3;
	/** List of tasks of client view */
	public static final int TASK_CLIENTLIST = 4;
	/** List of tasks of a report */
	public static final int TASK_REPORTLIST = 5;

	/** adapter context */
	private int type = -1;
	/** stored value of task and error linked */
	private SparseBooleanArray orderErrorArray 	= new SparseBooleanArray();
	/** indicate if the adapter is in read only mode or not */
	private boolean readOnly;
	/** parent fragment notified of action clicks */
	private ActionDetailsTaskFragment caller;
	
	/**
	 * Leaves type at -1, readOnly false and caller null, so rows get the default layout, no status
	 * icon is set, and button clicks do nothing.
	 */
	public TaskCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}
	
	/** 
	 * Instantiates a new TaskCursorAdapter.
	 * 	
	 * @param context	Current application context
	 * @param c 		Cursor for all action
	 * @param flags		Flag
	 * @param readOnly	Indicate if the adapter is in read only mode or not
	 * @param fragment	Parent fragment notified of action clicks
	 * @param type		Indicate type of context used, Adapter can occur within different context
	 */
	public TaskCursorAdapter(Context context, Cursor c, int flags, boolean readOnly, ActionDetailsTaskFragment fragment, int type) {
		// Delegates to the base constructor first so the cursor and flags are in place before the
		// display fields are set.
		this(context, c, flags);
		this.readOnly = readOnly;
		this.caller = fragment;
		this.type = type;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		int layout = R.layout.list_task_item;
		// The default item layout covers the current action, action list, client list and any
		// unknown type; only the signature and report types swap in their own layouts.
		if (this.type == this.TASK_SIGNATURE) {
			layout = R.layout.list_task_item_signature;
		}
		
		if (this.type == this.TASK_REPORTLIST) {
			layout = R.layout.list_task_item_one_action;
		}
		
		View view = LayoutInflater.from(context).inflate(layout, parent, false);
		TaskCursorAdapter.TaskViewHolder holder = new TaskCursorAdapter.TaskViewHolder();
		
		// Only these types look up the status image, so for TASK_SIGNATURE and type -1
		// holder.status stays null; bindView checks the same set of types before touching it.
		if (this.type == this.TASK_CURRENT_ACTION || this.type == this.TASK_ACTIONLIST || this.type == this.TASK_CLIENTLIST || this.type == this.TASK_REPORTLIST) {
			holder.status = (ImageView) view.findViewById(R.id.listTaskIvStatus);
		}
		
		holder.name = (TextView) view.findViewById(R.id.listTaskTvName);

		// Report and signature rows show one type icon and smaller text instead of the two action
		// buttons, so the fields of the branch not taken stay null; bindView picks the same branch
		// by type.
		if (this.type == this.TASK_REPORTLIST || this.type == this.TASK_SIGNATURE) {
			holder.typeOA = (ImageView) view.findViewById(R.id.listTaskIvType);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		} else {
			holder.firstActionTA = (ImageButton) view.findViewById(R.id.listTaskIbFirstAction);
			holder.secondSeparatorTA = (ImageView) view.findViewById(R.id.listTaskIvSeparatorSecondAction);
			holder.secondActionTA = (ImageButton) view.findViewById(R.id.listTaskIbSecondAction);
		}
		
		// Storing the holder as the tag lets bindView reuse the lookups when the list recycles
		// this view.
		view.setTag(holder);
		return view;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TaskViewHolder holder = (TaskViewHolder) view.getTag();
		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		int currentStatus = cursor.getInt(cursor.getColumnIndex("IsDone"));
		int currentWorkOrder = cursor.getInt(cursor.getColumnIndex("WorkOrder"));
		
		if (this.type == this.TASK_CURRENT_ACTION || this.type == this.TASK_ACTIONLIST || this.type == this.TASK_CLIENTLIST || this.type == this.TASK_REPORTLIST) {
			// DONE and COMPLETED share the done icon; any other IsDone value shows not done.
			int statusDrawable = R.drawable.order_not_done;
			switch (currentStatus) {
				case AidooConstants.ORDER_IN_PROGRESS: 	statusDrawable = R.drawable.order_in_progress; break;
				case AidooConstants.ORDER_DONE: 	statusDrawable = R.drawable.order_done; break;
				case AidooConstants.ORDER_COMPLETED: 	statusDrawable = R.drawable.order_done; break;
				default: 	statusDrawable = R.drawable.order_not_done; break;
			}
			
			// Item status drawable for item status (if exists)
			if (currentWorkOrder == AidooConstants.ORDER_DISTRIBUTION_TYPE || (currentWorkOrder == AidooConstants.ORDER_LOSOPDRACHT_TYPE && ConfigManager.isAssetListOnTasksVisible(this.mContext))) {
				int itemStatus = cursor.getInt(cursor.getColumnIndex("ItemStatus"));
				if (itemStatus < 4) {
					statusDrawable = R.drawable.order_not_done;
				} else if (itemStatus > 4) {
					statusDrawable = R.drawable.order_done_but_item_not;
				} else {
					statusDrawable = R.drawable.order_done;
				}
			}
			
			holder.status.setImageResource(statusDrawable);
		}
		
		// Maximum number of actions for the action template line
		int maxActions = OrderManager.getATMaxForAtLine(context, cursor.getLong(cursor.getColumnIndex("ATLineId")));
		
		// Displayed name in list
		String name = cursor.getString(cursor.getColumnIndex("OrderSubject"));
		// Name falls back from OrderSubject to commentaire to a localized label for the work order
		// type; types without a case here, such as exception, distribution and losopdracht, show
		// the literal "Unknown".
		if ( (name == null) || (name.length()<=0) ) {
			name = cursor.getString(cursor.getColumnIndex("commentaire"));
		}
		if ( (name == null) || (name.length()<=0) ) {
			switch (currentWorkOrder) {
			case AidooConstants.ORDER_COMMANDE_TYPE: name = context.getString(R.string.order); break;
			case AidooConstants.ORDER_WORKORDER_TYPE: name = context.getString(R.string.activity); break;
			case AidooConstants.ORDER_TRANSACTION_TYPE: name = context.getString(R.string.parts); break;
			case AidooConstants.ORDER_PHOTO_TYPE: name = context.getString(R.string.picture); break;
			case AidooConstants.ORDER_SIGNATURE_TYPE: name = context.getString(R.string.signature); break;
			case AidooConstants.ORDER_AUDIT_TYPE: name = context.getString(R.string.audit); break;
			case AidooConstants.ORDER_PRESENCE_TYPE: name = context.getString(R.string.presence); break;
			case AidooConstants.ORDER_CAPI_TYPE: name = context.getString(R.string.capi); break;
			case AidooConstants.ORDER_CLUSTERTASK_TYPE: name = context.getString(R.string.clustertask); break;
			case AidooConstants.ORDER_TRAVEL_TYPE: name = context.getString(R.string.travels); break;
			case AidooConstants.ORDER_MEASUREPOINTAFFECTATION_TYPE: name = context.getString(R.string.measurepoint); break;
			case AidooConstants.ORDER_ATTACHMENT_TYPE: name = context.getString(R.string.attachment); break;
			default: name = "Unknown"; break;
			}
		}
		
		// Number of actions done
		if ( ( (currentWorkOrder == AidooConstants.ORDER_CAPI_TYPE) || (currentWorkOrder == AidooConstants.ORDER_EXCEPTION_TYPE) ) && (this.type == this.TASK_CURRENT_ACTION) && (!this.readOnly) && (maxActions>1) ) {
			name = name.split(" > ")[0];
			int minActions = OrderManager.getATMinForAtLine(context, cursor.getLong(cursor.getColumnIndex("ATLineId")));
			
			long qId = cursor.getLong(cursor.getColumnIndex("QuestionnaireId"));
			long storeId = cursor.getLong(cursor.getColumnIndex("TargetId"));
			long assetId = cursor.getLong(cursor.getColumnIndex("AssetId"));
			// Both counts use the same questionnaire, target and asset key, so they describe the
			// same action.
			int nbqOnGoing 	= OrderManager.getNumberOfQuestionnaireInProgressForThisAction(context, qId, storeId, assetId);
			int nbqDone 	= OrderManager.getNumberOfQuestionnaireDoneForThisAction(context, qId, storeId, assetId);

			// Set Status with current minimal actions
			if (nbqOnGoing>0) {
				holder.status.setImageResource(R.drawable.order_in_progress);
			} else if (nbqDone<=0) {
				holder.status.setImageResource(R.drawable.order_not_done);
			} else if (nbqDone<minActions) {
				holder.status.setImageResource(R.drawable.order_in_progress);
			} else {
				holder.status.setImageResource(R.drawable.order_done);
			}
			
			// A maximum above 99 is shown as a bare count, e.g. "Survey (3)"; otherwise as done
			// over maximum, e.g. "Survey (3/5)".
			if (maxActions>99) {
				holder.name.setText(name + " (" + nbqDone + ")");
			} else {
				holder.name.setText(name + " (" + nbqDone + "/" + maxActions + ")");
			}
			
		} else if ( (currentWorkOrder == AidooConstants.ORDER_PHOTO_TYPE) && (this.type == this.TASK_CURRENT_ACTION) && (!this.readOnly) && (maxActions>1) ) {
			// Photo rows count pictures taken for this order id and use the same two formats.
			int nbPictures = PictureManager.getNumberOfPictureTakenForThisOrder(context, id);
			
			if (maxActions>99) {
				holder.name.setText(name + " (" + nbPictures + ")");
			} else {
				holder.name.setText(name + " (" + nbPictures + "/" + maxActions + ")");
			}
			
		} else {
			holder.name.setText(name);
		}
		
		// Color is reset on every bind because views are recycled; missing entries default to
		// true, so only ids explicitly flagged false get the planned color.
		holder.name.setTextColor(Color.BLACK);
		if (! this.orderErrorArray.get((int)id, true)) {
			holder.name.setTextColor(this.mContext.getResources().getColor(R.color.actionPlanned));
		}
		
		// Set first and second action icons according to work order type
		int firstActionDrawable = R.drawable.tab_task_list;
		int secondActionDrawable = R.drawable.tab_photo;
		boolean secondActionVisible = false;
		boolean alwaysDisplayActionTwo = false;
		switch (currentWorkOrder) {
		case AidooConstants.ORDER_COMMANDE_TYPE: firstActionDrawable = R.drawable.tab_task_list; secondActionDrawable = R.drawable.tab_order; secondActionVisible = true; break;
		case AidooConstants.ORDER_PHOTO_TYPE: firstActionDrawable = R.drawable.tab_task_list; secondActionDrawable = R.drawable.tab_photo;
											// The photo action appears only while PictureManager
											// allows another picture for this order.
											if (PictureManager.canTakePicture(context, id)) { secondActionVisible = true; } else { secondActionVisible = false; } break;
		case AidooConstants.ORDER_AUDIT_TYPE:	firstActionDrawable = R.drawable.tab_storecheck; break;
		case AidooConstants.ORDER_CAPI_TYPE: firstActionDrawable = R.drawable.tab_questionnaire; break;
		case AidooConstants.ORDER_EXCEPTION_TYPE: firstActionDrawable = R.drawable.tab_exception; break;
		case AidooConstants.ORDER_WORKORDER_TYPE:	firstActionDrawable = R.drawable.tab_task_list; secondActionDrawable = R.drawable.tab_activity; secondActionVisible = true; break;
		case AidooConstants.ORDER_TRANSACTION_TYPE: firstActionDrawable = R.drawable.tab_task_list; secondActionDrawable = R.drawable.tab_parts; secondActionVisible = true; break;
		case AidooConstants.ORDER_PRESENCE_TYPE: firstActionDrawable = R.drawable.tab_task_list; break;
		case AidooConstants.ORDER_TRAVEL_TYPE: firstActionDrawable = R.drawable.tab_trip; break;
		case AidooConstants.ORDER_DISTRIBUTION_TYPE: firstActionDrawable = R.drawable.icon_item; break;
		case AidooConstants.ORDER_CLUSTERTASK_TYPE: firstActionDrawable = R.drawable.tab_task_list; break;
		case AidooConstants.ORDER_SIGNATURE_TYPE: firstActionDrawable = R.drawable.tab_signature; break;
		// The attachment action follows the offline report setting, and alwaysDisplayActionTwo
		// makes it appear even in read-only mode.
		case AidooConstants.ORDER_ATTACHMENT_TYPE: firstActionDrawable = R.drawable.tab_attachment; secondActionDrawable = R.drawable.ic_action_list_selected; secondActionVisible = ConfigManager.isOfflineReportEnabled(context); alwaysDisplayActionTwo = secondActionVisible; break;
		case AidooConstants.ORDER_LOSOPDRACHT_TYPE: firstActionDrawable = R.drawable.icon_item; break;
		case AidooConstants.ORDER_MEASUREPOINTAFFECTATION_TYPE: firstActionDrawable = R.drawable.tab_task_list; break;
		default: break;
		}
		
		// Read-only mode hides the second action unless alwaysDisplayActionTwo is set, while the
		// first action stays visible and clickable. Listeners are rebuilt on each bind so the id
		// they carry matches the row now shown.
		if ( (this.type != this.TASK_REPORTLIST) && (this.type != this.TASK_SIGNATURE) ) {
			if ( (!this.readOnly) && (secondActionVisible) ) {
				holder.secondSeparatorTA.setVisibility(View.VISIBLE);
				holder.secondActionTA.setVisibility(View.VISIBLE);
				holder.secondActionTA.setOnClickListener(new SecondActionClickListener(id));
			} else if (alwaysDisplayActionTwo) {
				holder.secondSeparatorTA.setVisibility(View.VISIBLE);
				holder.secondActionTA.setVisibility(View.VISIBLE);
				holder.secondActionTA.setOnClickListener(new SecondActionClickListener(id));
			} else {
				holder.secondSeparatorTA.setVisibility(View.GONE);
				holder.secondActionTA.setVisibility(View.GONE);
			}
			holder.firstActionTA.setImageResource(firstActionDrawable);
			holder.firstActionTA.setOnClickListener(new FirstActionClickListener(id));
			// The drawable is set even when the button is hidden, so it is ready if a later bind
			// shows it.
			holder.secondActionTA.setImageResource(secondActionDrawable);
		} else {
			// The single type icon uses the second drawable when that action would be visible,
			// else the first: a commande row shows tab_order, an audit row tab_storecheck.
			// Read-only mode has no effect here.
			int typeDrawable = (secondActionVisible)?secondActionDrawable:firstActionDrawable;
			holder.typeOA.setImageResource(typeDrawable);
		}
	}
	
	/**
	 * set status flag according to order id
	 * @param orderId	ID of mission to set
	 * @param isDone	When false, the order name is shown in the planned color
	 */
	public void setErrorForOrder(long orderId, boolean isDone) {
		// Keyed by the id cast to int, the same key bindView reads; a flag set after a row was
		// bound shows only when that row is bound again.
		this.orderErrorArray.put((int) orderId, isDone);
	}
	
	/** Implementation of click listener on first action */
	private class FirstActionClickListener implements View.OnClickListener {
		/**
		 * Order id captured at bind time and passed to the fragment on click.
		 */
		private long currentOrderId = -1;
		
		public FirstActionClickListener(long orderId) {
			this.currentOrderId = orderId;
		}
		
		@Override
		public void onClick(View v) {
			// caller is null when the three-argument constructor was used.
			if (caller != null) {
				caller.onFirstActionClick(currentOrderId);
			}
		}
	}
	
	/** Implementation of click listener on second action */
	private class SecondActionClickListener implements View.OnClickListener {
		private long currentOrderId = -1;
		public SecondActionClickListener(long orderId) {
			this.currentOrderId = orderId;
		}
		
		@Override
		public void onClick(View v) {
			if (caller != null) {
				caller.onSecondActionClick(currentOrderId);
			}
		}
	}
	
	/** 
	 * Holder contain resources of list item.
	 */
	private static class TaskViewHolder {
		/**
		 * Only some fields are filled, depending on the display type: status for list types,
		 * buttons for non-report types, typeOA for report and signature.
		 */
		public ImageView status;
		public TextView name;
		
		public ImageButton firstActionTA;
		public ImageView secondSeparatorTA;
		public ImageButton secondActionTA;
		
		public ImageView typeOA;
	}
}
