/*
 * Displays a summary of one route planning, either inside a layout or as a dialog with an OK
 * button. The caller passes the day state and route planning id through newInstance().
 * onActivityCreated reads them back, and updateUi uses them on every resume. updateUi reads the
 * route planning row through the content resolver and fills the route fields. When the day state
 * is not 0, it also shows the end-of-day counts for items, questionnaires and signatures.
 */
package com.zalvezo.aidoo.UI.distribution;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ItemManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class RouteSummaryFragment extends DialogFragment {

	/**
	 * Set to -1 when the fragment has no arguments, and that value then matches no row in the
	 * query.
	 */
	private long mRoutePlanningId;
	
	private TextView mTvNbPlaces;
	private TextView mTvNRouteSet;
	private TextView mTvNRoute;
	private TextView mTvDesc;
	private LinearLayout mLinEndDaySummary;
	private TextView mTvNbTasksTotal;
	private TextView mTvNbTasksNotDone;
	private TextView mTvNbQuestAnswered;
	private TextView mTvNbQuestException;
	private TextView mTvSignDone;

	/**
	 * A value of 0 hides the end-of-day section; any other value, including -1 when there are no
	 * arguments, shows it.
	 */
	private int mDayState;

	/**
	 * Create a new instance of RouteSummaryFragment for the given day state and route planning.
	 */
	public static RouteSummaryFragment newInstance(int dayState, long routePlanningId) {
		RouteSummaryFragment f = new RouteSummaryFragment();

		// Supply the inputs as arguments.
		Bundle args = new Bundle();
		args.putLong("routePlanningId", routePlanningId);
		args.putInt("dayState", dayState);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When shown as a dialog, the views were already inflated and bound in onCreateDialog, so
		// no second view is built here.
		if (getDialog() != null) {
			// case of fragment is showing as a dialog, the getView should
			// returns null
			return null;
		}
		View v = inflater.inflate(R.layout.fragment_route_summary,
				container, false);
		getViewElements(v);
		return v;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_route_summary, null);
		getViewElements(v);
		builder.setView(v);
		// The listener does nothing; AlertDialog closes itself when its positive button is
		// clicked.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return builder.create();
	}
	
	/**
	 * Has no effect when the fragment is embedded rather than shown as a dialog.
	 */
	public void onBackPressed() {
		// this method called from the activity
		cancel();
	}
	private void cancel() {
		if (getDialog() != null) {
			getDialog().dismiss();
		}
	}

	/**
	 * Must run before updateUi, which writes to all of these views; both the embedded path and the
	 * dialog path call it.
	 */
	private void getViewElements(View v) {
		mTvNbPlaces = (TextView)v.findViewById(R.id.routeSumNbPlace);
		mTvNRouteSet = (TextView)v.findViewById(R.id.routeSumNRouteSet);
		mTvNRoute = (TextView)v.findViewById(R.id.routeSumNRoute);
		mTvDesc = (TextView)v.findViewById(R.id.routeSumDesc);
		mLinEndDaySummary = (LinearLayout)v.findViewById(R.id.routeSumEndDaySummary);
		mTvNbTasksTotal = (TextView)v.findViewById(R.id.routeSumNbTasksTotal);
		mTvNbTasksNotDone = (TextView)v.findViewById(R.id.routeSumTasksNotDone);
		mTvNbQuestAnswered = (TextView)v.findViewById(R.id.routeSumNbQuestAnswered);
		mTvNbQuestException = (TextView)v.findViewById(R.id.routeSumNbQuestException);
		mTvSignDone = (TextView)v.findViewById(R.id.routeSumSignDone);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// get extra from bundle
		mRoutePlanningId = (getArguments()!=null? getArguments().getLong("routePlanningId"):-1);
		mDayState = (getArguments()!=null? getArguments().getInt("dayState"):-1);

	}
	
	@Override
	public void onResume() {
		// Runs on every resume, so the counts are current each time the fragment returns to the
		// foreground.
		updateUi();
		super.onResume();
	}

	private void updateUi() {
		// end of day summary is hidden for day state 0
		if (mDayState == 0) {
			mLinEndDaySummary.setVisibility(View.GONE);
		} else {
			mLinEndDaySummary.setVisibility(View.VISIBLE);
		}
		
		// -1 marks that no route planning row was found; the text view then shows an empty string.
		int nbPlaces = -1;
		String extRouteSetId = "";
		String extRouteId = ""; 
		String longDesc = "";
		Cursor c = getActivity().getContentResolver().query(
				MTAidoo.RoutePlanning.CONTENT_URI,
				new String[] {
						"numberofshops",
						"extroutesetid",
						"extrouteid",
						"LongDesc",
				},
				"_id=?",
				new String[] {""+mRoutePlanningId},
				null);
		if (c.moveToFirst()) {
			nbPlaces = c.getInt(c.getColumnIndex("numberofshops"));
			extRouteSetId = c.getString(c.getColumnIndex("extroutesetid"));
			// Null columns become empty strings so setText never receives null.
			if (extRouteSetId == null) extRouteSetId = "";
			extRouteId = c.getString(c.getColumnIndex("extrouteid"));
			if (extRouteId == null) extRouteId = "";
			longDesc = c.getString(c.getColumnIndex("LongDesc"));
			if (longDesc == null) longDesc = "";
		}
		c.close();
		
		mTvNbPlaces.setText((nbPlaces != -1 ? nbPlaces+"" : ""));
		mTvNRouteSet.setText(extRouteSetId);
		mTvNRoute.setText(extRouteId);
		mTvDesc.setText(longDesc);
		
		int itemsTotal = ItemManager.getNumberOfItemsForToday(getActivity());
		int itemsNotDone = ItemManager.getNumberOfItemsNotDoneForToday(getActivity());
		// to avoid divide by 0
		int percentDone = itemsTotal == 0 ? 0 : itemsNotDone*100/itemsTotal;
		final String percent = "%";
		
		mTvNbTasksTotal.setText(String.format(getString(R.string.nomTotalTasks),
				itemsTotal+""));
		// The inner format is filled with the count, the percentage and the percent sign, and the
		// result is inserted into the outer string.
		mTvNbTasksNotDone.setText(String.format(getString(R.string.numTasksNotDone),String.format(getString(R.string.tasksPercent), itemsNotDone, percentDone, percent)));
		mTvNbQuestAnswered.setText(String.format(getString(R.string.numQuestionnaire), OrderManager.getNumberOfQuestionnaireAnsweredForToday(getActivity())+""));
		mTvNbQuestException.setText(String.format(getString(R.string.numExceptionQuestionnaire), OrderManager.getNumberOfExceptionQuestionnaireAnsweredForToday(getActivity())+""));
		// The signatures done and the total signatures are formatted together as one "done of
		// total" string.
		mTvSignDone.setText(String.format(getString(R.string.signDone),
				String.format(getString(R.string.tasksDoneOfTotal),
						OrderManager.getNumberOfSignatureDoneForToday(getActivity()),
						OrderManager.getNumberOfSignatureForToday(getActivity()))));
		
		
	}
	
}
