/*
 * Shows a non-cancelable picker of one shop's actions and starts the chosen one by stamping its
 * start and stop times. newInstance stores the tag key and shop id as arguments. onActivityCreated
 * reads them, runs a one-off query to decide whether to cancel with a toast or open
 * ActionAddActivity, and starts a CursorLoader whose rows fill the list. A row click only records
 * the id; OK calls startAction, which updates that Actions row and reports the id (or -1) through
 * the listener, which the host must set before showing the dialog. A single loaded row is started
 * without waiting for OK.
 */
package com.zalvezo.aidoo.UI.qrnfc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionAddActivity;
import com.zalvezo.aidoo.adapters.ActionCursorAdapter;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.MTUtils;

import java.util.Date;

public class QrNfcActionListDialogFragment extends DialogFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
	private ListView listV;
	private TextView tvEmpty;
	private ActionCursorAdapter acAdapter;
	private String tagKey="";
	private QrNfcActionListDialogFragmentListener listener;
	private ImageButton btnCreate;
	private long idShop;
	/**
	 * -1 means no row is chosen; set by a row click or by the single-row auto-select, and reset
	 * when the loader resets.
	 */
	private long currentClickedId=-1;

	public interface QrNfcActionListDialogFragmentListener {
		public void onCancel();
		public void onStartAction(long idStarted);
	}
	
	public static QrNfcActionListDialogFragment newInstance(String tagkey,long idShop) {
		Bundle args = new Bundle();
		args.putString("tagKey", tagkey);
		args.putLong("idShop", idShop);

		QrNfcActionListDialogFragment f = new QrNfcActionListDialogFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, getTheme());
		// With cancel disabled, back and outside touches do not dismiss; the buttons are what
		// notify the listener.
		setCancelable(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_qrnfc_actionlist_dialog, null);
		btnCreate=(ImageButton) v.findViewById(R.id.btnCreate);		
		btnCreate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent planAction;
					planAction = new Intent(
							QrNfcActionListDialogFragment.this.getActivity(),
							ActionAddActivity.class);
					// The creation screen gets the shop id and tag key; the dialog itself stays
					// open behind it.
					planAction.putExtra("EXTRA_CLIENT_ID", idShop);
					planAction.putExtra("EXTRA_TAG_KEY",tagKey);
					planAction.putExtra("EXTRA_DO_ACTION", 2);
					QrNfcActionListDialogFragment.this.startActivity(planAction);
			}
		});
		listV = (ListView) v.findViewById(android.R.id.list);
		listV.setOnItemClickListener(this);
		tvEmpty=(TextView) v.findViewById(R.id.emptyAction);
		builder.setView(v);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startAction();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listener.onCancel();
			}
		});
		return builder.create();
	}
	
	public void onBackPressed() {
		listener.onCancel();
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setTitle(getString(R.string.pickAction));
		// Without arguments the key falls back to "" and the shop to -1.
		tagKey = getArguments() != null ? getArguments().getString("tagKey") : "";
		idShop = getArguments() != null ? getArguments().getLong("idShop") : -1;
		String configAccepted="";
		if(ConfigManager.isAcceptActionEnabled(getActivity())){
			// Rows must have Action_ordre bits 1, 128 and 16384 clear; with the accept setting on,
			// bit 64 must also be set.
			configAccepted=" AND Action_ordre & 64 = 64";
		}
		Cursor c=getActivity().getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", "Action_Objet", "Action_ordre", "Action_Date", "Action_Date_Fin", "Societe_Id",
				"StartTime", "StopTime", "Action_Type", "ActionAddrName", "strftime(\"%w\",StartTime) AS DayOfWeek"}, 
				"Action_Par=? "+
				"AND Societe_Id=? "+
				"AND Action_ordre & 1 = 0 " +
				"AND Action_ordre & 16384 = 0 " +
				"AND Action_ordre & 128 = 0"+configAccepted, 
				new String[]{MTUtils.getUaid(getActivity()),""+idShop}, "StartTime DESC, Action_Date DESC,Action_ordre");
		int count=0;
		// This query only counts rows; with none, the toast shows and the listener's onCancel
		// runs.
		if (c.moveToFirst()) {
			count=c.getCount();
		}else{
			c.close();
			Toast.makeText(getActivity(), R.string.noActions, Toast.LENGTH_SHORT)
			.show();
			listener.onCancel();
		}
		c.close();
		
		if(!ConfigManager.isActionCreationDisabled(getActivity())){
			btnCreate.setVisibility(View.VISIBLE);
			// When creation is allowed and no action matches, performClick opens ActionAddActivity
			// straight away.
			if(count==0){
				btnCreate.performClick();
			}
		}
		// The adapter starts with no cursor; onLoadFinished supplies the loader's cursor.
		acAdapter = new ActionCursorAdapter(getActivity(), null,
				4);
		listV.setAdapter(acAdapter);
		getLoaderManager().initLoader(0, null, this);
		
	}
	
	private void startAction(){
		if (currentClickedId==-1){
			Toast.makeText(getActivity(), R.string.pickAction, Toast.LENGTH_SHORT).show();
		}else{
			ContentValues values=new ContentValues();
			// StartTime is now and StopTime is now plus getDurationOf in milliseconds, e.g. a
			// duration of 3600000 puts the stop one hour later.
			values.put("StartTime", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
			Date stopDate=new Date();
			stopDate.setTime(stopDate.getTime()+ActionManager.getDurationOf(getActivity(),currentClickedId));
			values.put("StopTime", AidooConstants.MYSQL_TIMESTAMP.format(stopDate));
			
			// Action_ordre becomes exactly 1, replacing its other bits; with bit 1 set the row no
			// longer passes the list filter.
			values.put("Action_ordre", 1);
			values.put("lat_Debut", "");
			values.put("lon_Debut", "");
			values.put("ActionShopRef_Debut", tagKey);
			getActivity().getContentResolver().update(MTAidoo.Actions.CONTENT_URI, values, "_id=?", new String[]{""+currentClickedId});
			// Either tracking mode requests one accurate fix for this row, written into lat_Debut
			// and lon_Debut, which were just cleared.
			if (ConfigManager.isTrackingEnabled(getActivity(), true)||ConfigManager.isTrackingEnabled(getActivity(), false)){
				// gps on
				AidooLocalisationManager.getOneAccuratePositionAndUpdateMyRecord(getActivity(), MTAidoo.Actions.CONTENT_URI, currentClickedId, "lat_Debut","lon_Debut",true);
			}
		}
		
		// Runs in both branches, so the host gets -1 when nothing was picked.
		listener.onStartAction(currentClickedId);
	}

	public void setQrNfcActionListDialogFragmentListener(
			QrNfcActionListDialogFragmentListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
			final long id) {
		// For a cursor adapter the id passed here is the row's _id.
		currentClickedId=id;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String configAccepted="";
		if(ConfigManager.isAcceptActionEnabled(getActivity())){
			configAccepted=" AND Action_ordre & 64 = 64";
		}
		return new CursorLoader(getActivity(), MTAidoo.Actions.CONTENT_URI,
				new String[]{"_id", "Action_Objet AS Objet", "Action_ordre AS Ordre", "Action_Date AS Date", "Action_Date_Fin AS DateFin", "Societe_Id AS ShopId",
				"StartTime", "StopTime", "Action_Type AS ActionType", "ActionAddrName AS AddrName", "strftime(\"%w\",StartTime) AS DayOfWeek",
				"strftime(\"%w\",Action_Date) AS DayOfWeekOnActionDate",
				"0 AS TypeDisplay", "(substr(StartTime, 1, 10) = ?) AS ToDo", "SortOrder AS AdapterSortOrder",
				"uaidList AS uaidList", "DoFrom", "DoTo"}, 
				"Action_Par=? "+
				"AND Societe_Id=? "+
				"AND Action_ordre & 1 = 0 " +
				"AND Action_ordre & 16384 = 0 " +
				"AND Action_ordre & 128 = 0"+configAccepted, 
				new String[]{"2000-01-01", MTUtils.getUaid(getActivity()),""+idShop}, 
				"StartTime DESC, Action_Date DESC,Action_ordre");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {	
		acAdapter.changeCursor(data);
		
		// An empty result shows the empty-list text instead of rows.
		if (data.getCount() == 0) {
			tvEmpty.setVisibility(View.VISIBLE);
		}else if(data.getCount()==1){
			// if there is only one action, select it
			if(data.moveToFirst()){
				// With exactly one row, its _id is picked and started as if the user had chosen it
				// and pressed OK.
				currentClickedId=data.getLong(data.getColumnIndex("_id"));
				//...start it
				startAction();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the old cursor and the chosen id so no stale row can be started.
		acAdapter.changeCursor(null);
		tvEmpty.setVisibility(View.GONE);
		currentClickedId=-1;
	}
}
