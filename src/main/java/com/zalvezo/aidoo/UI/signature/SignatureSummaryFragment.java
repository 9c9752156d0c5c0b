/*
 * Shows a read-only summary of one action before signing. The header shows the contact names, a
 * reference, the total worked time, an optional total travel time, a status label and a purchase
 * order, and below it is a list of the action's travels and child actions. onActivityCreated
 * builds the list adapter and calls updateUi, which fills the header through several
 * content-provider queries. Only when the action row is found does updateUi restart loader 0.
 * onCreateLoader builds the list SQL, and onLoadFinished records each row's Type by position
 * before handing the cursor to the adapter.
 */
package com.zalvezo.aidoo.UI.signature;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.adapters.ActionsTravelsListViewBinder;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

public class SignatureSummaryFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{

	private SimpleCursorAdapter scAdapter;
	private TextView tvFirstName;
	private TextView tvLastName;
	private TextView tvPurchaseOrder;
	private TextView tvExtReference;
	private TextView tvTotalDuration;
	private TextView tvTotalTravelDuration;
	private TextView tvTotalTravelDurationTv;
	private TextView tvStatusAction;
	/**
	 * Read from the "actionId" argument in onActivityCreated, or -1 when there are no arguments.
	 * It is used as the _id of the main action and as the parentId of its child actions in the
	 * queries.
	 */
	private long actionId;
	private ContentResolver cr;
	/**
	 * Maps a list row position to its Type column, 0 for a travel row and 1 for an action row,
	 * filled in onLoadFinished.
	 */
	private SparseIntArray sparsePositionType = new SparseIntArray();
	private TextView tvTabTitle;
	private SharedPreferences syncPrefs;
	private LinearLayout postEncodedActionsTabs;
	private LinearLayout linTitleLayout;


	/**
	 * Stores the id in the arguments bundle so it survives fragment recreation; onActivityCreated
	 * reads it back under the same "actionId" key.
	 */
	public static SignatureSummaryFragment newInstance(long actionId){

		SignatureSummaryFragment f = new SignatureSummaryFragment();
		Bundle args = new Bundle();

		args.putLong("actionId", actionId);

		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.fragment_signature_summary, container, false);
		this.tvFirstName = (TextView) v.findViewById(R.id.signatureSummaryFirstName);
		this.tvLastName = (TextView) v.findViewById(R.id.signatureSummaryLastName);
		this.tvPurchaseOrder = (TextView) v.findViewById(R.id.signatureSummaryPurchaseOrder);
		this.tvExtReference = (TextView) v.findViewById(R.id.signatureSummaryExternalRef);
		this.tvTotalDuration = (TextView) v.findViewById(R.id.signatureSummaryTotalTime);
		this.tvTotalTravelDuration = (TextView)v.findViewById(R.id.signatureSummaryTotalTravelTime);
		this.tvTotalTravelDurationTv = (TextView) v.findViewById(R.id.signatureSummaryTotalTravelTimeTV);
		this.tvStatusAction = (TextView) v.findViewById(R.id.signatureSummaryStatus);
		postEncodedActionsTabs = (LinearLayout) v.findViewById(R.id.dcTabs);
		linTitleLayout = (LinearLayout) v.findViewById(R.id.titleLayout);
		linTitleLayout.setVisibility(View.GONE);
		this.tvTabTitle = (TextView) v.findViewById(R.id.dcTabsText);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		actionId = getArguments() != null ? getArguments().getLong("actionId") : -1;
		syncPrefs = getActivity().getApplicationContext().getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);

		// Maps the five SQL aliases from onCreateLoader to five row views in order; "CommKm"
		// carries the mileage difference for a travel row and the comment for an action row. The
		// cursor starts as null and arrives through onLoadFinished.
		scAdapter = new SimpleCursorAdapter(
				getActivity(), 
				R.layout.list_postencoded_detail_item,
				null, 
				new String[]{"Date", "HourStart", "CommKm", "Type", "TypeDisplay"}, 
				new int[]{R.id.postEncDetListItemDate, R.id.postEncDetListItemHour, R.id.postEncDetListItemCommentKm, R.id.postEncDetListItemDC, R.id.postEncDetListItemTypeDisplay}, 
				0);

		scAdapter.setViewBinder(new ActionsTravelsListViewBinder(getActivity().getApplicationContext(), getFragmentManager()));

		setListAdapter(scAdapter);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		this.tvTabTitle.setText(getText(R.string.jobs));
		cr = getActivity().getContentResolver();
		// cr must be assigned before updateUi, which runs every query through it.
		updateUi();
	}

	private void updateUi(){
		// Only the first row with this _id is used; if none matches, no header view is filled and
		// the list loader is never started.
		Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI, new String[]{"ExtId",
				"Contact_Nom",
				"Contact_Prenom",
				"Action_Statut_Id",
				"Action_ordre",
				"ProjectName",
				"Action_Commentaire"
		}, BaseColumns._ID+"=?", new String[]{actionId+""}, null);

		if(c.moveToFirst()){

			String firstName = c.getString(c.getColumnIndex("Contact_Prenom"));
			if(firstName==null) firstName = "";
			tvFirstName.setText(firstName);
			String lastName = c.getString(c.getColumnIndex("Contact_Nom"));
			if(lastName==null) lastName = "";
			tvLastName.setText(lastName);
			String extId =  c.getString(c.getColumnIndex("ExtId"));
			if(extId==null) extId = "";
			tvExtReference.setText(extId);	

			String projectName = c.getString(c.getColumnIndex("ProjectName"));
			if(projectName==null) projectName = "";			

			// Sums StopTime minus StartTime in seconds over the action and its children. For
			// example, 09:00–10:30 on the parent and 11:00–11:15 on a child give 5400 + 900 = 6300
			// seconds, which secondsToHoursMinutes formats.
			Cursor cTotalTime = cr.query(MTAidoo.Actions.CONTENT_URI,  new String[]{"SUM(strftime(\"%s\", StopTime) - strftime(\"%s\", StartTime))" },
					BaseColumns._ID+" = ? OR parentId = ?", new String[]{actionId+"",actionId+""}, null);
			if(cTotalTime.moveToFirst()){
				int duration =  cTotalTime.getInt(0);
				tvTotalDuration.setText(MTUtils.secondsToHoursMinutes(duration));
			}
			cTotalTime.close();

			if(ConfigManager.isDisplayTravelInSignature(getActivity())){
				// The travel total is computed when travel is enabled or the action's Action_ordre
				// counts as post-encoded; otherwise the travel time label view is hidden.
				if(!ConfigManager.isTravelEnabled(getActivity()) && !ActionManager.isActionPostEncoded(c.getInt(c.getColumnIndex("Action_ordre")))){
					tvTotalTravelDurationTv.setVisibility(View.GONE);
				}else{
					Cursor cTotalTimeTravel = cr.query(MTAidoo.Actions.CONTENT_URI, new String[]{BaseColumns._ID},
							BaseColumns._ID+"=? OR parentId=?",
							new String[]{actionId+"",actionId+""}, null);

					// Builds a comma-separated id list of the action and its children for the IN
					// clauses below; ids 5 and 8 give "5,8,", and then the trailing comma is cut
					// off.
					String actionIdIn = "";
					if(cTotalTimeTravel.moveToFirst()){
						do{
							actionIdIn = actionIdIn + cTotalTimeTravel.getLong(cTotalTimeTravel.getColumnIndex(BaseColumns._ID)) + ",";
						}while(cTotalTimeTravel.moveToNext());
					}
					cTotalTimeTravel.close();

					actionIdIn = actionIdIn.substring(0, actionIdIn.length() - 1);

					// Sums StopDate minus StartDate in seconds over travels that start or stop at
					// one of these actions; the sum is read from column 1.
					cTotalTimeTravel = cr.query(MTAidoo.Travels.CONTENT_URI, new String[]{"DISTINCT "+BaseColumns._ID,"SUM(strftime(\"%s\", StopDate) - strftime(\"%s\", StartDate))" },
							"StopActionId IN ("+actionIdIn+") OR StartActionId IN("+actionIdIn+")", null, null);
					if(cTotalTimeTravel.moveToFirst()){
						int duration =  cTotalTimeTravel.getInt(1);
						tvTotalTravelDuration.setText(MTUtils.secondsToHoursMinutes(duration));
					}					
					cTotalTimeTravel.close();
				}
			}else{
				tvTotalTravelDurationTv.setVisibility(View.GONE);
			}

			int statusId = c.getInt(c.getColumnIndex("Action_Statut_Id"));
			// Picks the label whose Libelle_Ordre equals the action's status id for object
			// ACTION_STATUT, in the SyncPrefs language or "EN" by default. If no label matches,
			// the status view is left unchanged.
			Cursor cStatus = cr.query(MTAidoo.Libelle.CONTENT_URI, new String[]{"Libelle_intitule"},
					"Libelle_Ordre= ? AND Libelle_Objet_intitule LIKE ? AND Libelle_Langue = ?  QUERYVIEWDELETED", 
					new String[]{statusId + "", "ACTION_STATUT" , syncPrefs.getString("PREF_LANGUAGE", "EN") + ""}, null);
			if(cStatus.moveToFirst()){				
				tvStatusAction.setText(cStatus.getString(cStatus.getColumnIndex("Libelle_intitule")));				
			}
			cStatus.close();

			// The first order targeting this action with WorkOrder = 1 leads through its
			// WorkOrderId to a work order whose str01 is shown as the purchase order. With no such
			// order or work order, the project name is shown instead, or "" if it is null.
			Cursor cOrder = cr.query(MTAidoo.Orders.CONTENT_URI, new String[] { "WorkOrderId"}, "TargetId=? AND WorkOrder = ? ",
					new String[]{actionId+"",1+""} ,null);				
			if(cOrder.moveToFirst()){

				long woId = cOrder.getLong(cOrder.getColumnIndex("WorkOrderId"));
				Cursor cWorkorder = cr.query(MTAidoo.WorkOrders.CONTENT_URI, new String[] {"str01"}, BaseColumns._ID+"=?",
						new String[]{woId+""} ,null);
				if(cWorkorder.moveToFirst()){
					String purchaseOrder = cWorkorder.getString(0);
					tvPurchaseOrder.setText(purchaseOrder);
				}else{
					tvPurchaseOrder.setText(projectName);
				}
				cWorkorder.close();
			}else{
				tvPurchaseOrder.setText(projectName);
			}
			cOrder.close();
			
			linTitleLayout.setVisibility(View.GONE);

			// restartLoader discards any existing loader 0, so the list query runs again with the
			// current actionId; rows arrive in onLoadFinished.
			getLoaderManager().restartLoader(0, null, this);

			postEncodedActionsTabs.setVisibility(View.VISIBLE);

		}
		c.close();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {		
		SQLiteCursorLoader loader;
		SharedPreferences configPrefs = getActivity().getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
		// Both settings are stored as strings and multiplied by 60, so "15" becomes 900; an absent
		// key gives 0.
		int minPrefAction = Integer.parseInt(configPrefs.getString("CONFIG_FILTER_NB_MINUTE_HIDE_ACTION", "0")) * 60;
		int minPrefTravel = Integer.parseInt(configPrefs.getString("CONFIG_FILTER_NB_MINUTE_HIDE_TRAVEL", "0")) * 60;

		if(ConfigManager.isDisplayTravelInSignature(getActivity())){
			// Values bind to the placeholders strictly in order. The first actionId feeds the
			// TypeDisplay CASE and the next two feed the StartActionId/StopActionId match. Then
			// come the travel minimum, the user id from getUaid for Action_Par, actionId twice for
			// parentId and _id, and last the action minimum.
			String[] values = { actionId + "", 
					actionId + "", 
					actionId + "",
					minPrefTravel + "",
					MTUtils.getUaid(getActivity()), 
					actionId + "", 
					actionId + "",
					minPrefAction + ""
			};			
			// Travel rows get Type 0, with TypeDisplay 2 when they start at this action and 1
			// otherwise; action rows get Type 1 and TypeDisplay 0. Rows with SRS 3 are excluded,
			// travels shorter than the travel minimum are dropped, and UNION removes exact
			// duplicate rows before the whole result is sorted by HourStart. Actions with parentId
			// -1 always pass the duration test, while other actions need ActionDuration of at
			// least the action minimum.
			loader = new SQLiteCursorLoader(getActivity(), 
					//Case Travel
					"SELECT strftime(\"%d/%m/%Y\",StartDate) AS Date, StartDate AS HourStart, StopDate AS HourStop, round(StopMileage-StartMileage) AS CommKm, "
					+"_id, 0 AS Type, CASE WHEN (StartActionId= ?) THEN 2 ELSE 1 END AS TypeDisplay, EventStatus AS ActionOrdreEventStatus"
					+" FROM travels "
					+" WHERE SRS<>3 AND "
					+"(StartActionId=? OR StopActionId=?)"
					+" AND (CAST((strftime(\"%s\",StopDate)-strftime(\"%s\",StartDate)) AS INTEGER) >= ?)"
					+" UNION "
					//Case Action
					+"SELECT strftime(\"%d/%m/%Y\",StartTime) AS Date, StartTime AS HourStart, StopTime AS HourStop, Action_Commentaire AS CommKm, "
					+"_id, 1 AS Type, 0 AS TypeDisplay, Action_ordre AS ActionOrdreEventStatus"
					+" FROM actions"
					+" WHERE SRS<>3 AND "
					+"Action_Par=? AND ("
					+"parentId=? OR "
					+"_id=?)"
					+" AND NOT(parentId!= -1 AND ActionDuration <  ?)"
					+" ORDER BY HourStart",
					values);
		}else{
			// The same action query as the second half of the union, with four placeholders, so
			// the array starts with the user id.
			String[] values = { MTUtils.getUaid(getActivity()), 
					actionId + "", 
					actionId + "",
					minPrefAction + ""
			};
			loader = new SQLiteCursorLoader(getActivity(),
					//Case Action
					"SELECT strftime(\"%d/%m/%Y\",StartTime) AS Date, StartTime AS HourStart, StopTime AS HourStop, Action_Commentaire AS CommKm, "
					+"_id, 1 AS Type, 0 AS TypeDisplay, Action_ordre AS ActionOrdreEventStatus"
					+" FROM actions"
					+" WHERE SRS<>3 AND "
					+"Action_Par=? AND ("
					+"parentId=? OR "
					+"_id=?)"
					+" AND NOT(parentId!= -1 AND ActionDuration <  ?)"
					+" ORDER BY HourStart",
					values);
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Walks every row once to store its Type under its position, then rewinds the cursor
		// before passing it on.
		if(data.moveToFirst()){
			do{
				int value = data.getInt(data.getColumnIndex("Type"));
				sparsePositionType.put(data.getPosition(), value);
			}while(data.moveToNext());
			data.moveToFirst();
		}		
		// changeCursor also closes the adapter's previous cursor, if any.
		scAdapter.changeCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Detaches the cursor so the adapter no longer reads data the loader is releasing.
		scAdapter.changeCursor(null);
	}
}
