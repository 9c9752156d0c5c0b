/*
 * Lists the AT lines that match the current order's action type, each joined to any existing order
 * for the same asset and action. Clicking a line rebinds the fragment's order to that line's
 * questionnaire, reusing an existing order for it if one exists, and hands the order and title to
 * the activity. onFirstActionClick does the opposite: it deletes every order and its answers for a
 * questionnaire and reloads the list. idOrder is read from the arguments in onActivityCreated and
 * can change in updateOrderQuestionnaireId.
 */
package com.zalvezo.aidoo.UI.capi;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.adapters.CapiCursorAdapter;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.AssetManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

public class ActionDetailsListOfAllCapiFragment extends ListFragment implements  
LoaderManager.LoaderCallbacks<Cursor>{
	
	/**
	 * Column alias for the joined order id, kept apart from _id, which holds the AT line id.
	 */
	public static final String ORDER_ID = "OrderId";
	public static final String EXTRA_ID_ORDER = "EXTRA_ID_ORDER";
	public static final String EXTRA_ASSET_NAME = "EXTRA_ASSET_NAME";
	private SimpleCursorAdapter scAdapter;
	private long idOrder;
	private OnCapiListItemClick onCapiListItemClick;
	
	public static ActionDetailsListOfAllCapiFragment newInstance(long id) {
		ActionDetailsListOfAllCapiFragment f = new ActionDetailsListOfAllCapiFragment();
		Bundle args = new Bundle();
		args.putLong(EXTRA_ID_ORDER, id);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		idOrder = getArguments() != null ? getArguments().getLong(EXTRA_ID_ORDER) : -1;
		// CursorAdapter
		scAdapter = new CapiCursorAdapter(getActivity(), null, 0,this);
		setListAdapter(scAdapter);

		getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);

		// Make sure that we are supporting aware an outside controller
		try {
			// If the activity does not implement the callback, the listener stays null.
			onCapiListItemClick = (OnCapiListItemClick) a;
		} catch (ClassCastException e) {
		}
	}	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long idAtline) {
		Cursor questionnaireCursor = getActivity().getContentResolver().query(MTAidoo.ATLine.CONTENT_URI,
				new String[] { "targetid" },"serverId = ?",
				new String[] { "" + idAtline }, null);
		
		long idQuestionnaire = -1;
		if (questionnaireCursor.moveToFirst()) {
			idQuestionnaire = questionnaireCursor.getLong(questionnaireCursor.getColumnIndex("targetid"));
		}
		questionnaireCursor.close();
		String name = "";
		//Je recupere le nom du questionnaire
		questionnaireCursor = getActivity().getContentResolver().query(MTAidoo.Questionnaires.CONTENT_URI,
				new String[] { "QuestionnaireId","Title" },"QuestionnaireId = ?",
				new String[] { "" + idQuestionnaire }, null);
		// Column 1 is Title in the projection; name stays empty when the questionnaire is not
		// found.
		if (questionnaireCursor.moveToFirst()) {
			name = questionnaireCursor.getString(1);
		}
		questionnaireCursor.close();
		
		//Dans cette fonction je modifie l'order sur lequel j'ai clicker
		//Je met dans cette order le nom du questionnaire associer ainsi que l'asset sélectionner
		//Je vais utiliser cette idOrder pour proposer de creer une nouvel order pour le nouveau questionnaire que je vais selectioner
		//Je verifie que j'as pas deja travaillé cette order correspondant au même questionnaire et je supprime celui que j'avais ajouter par default
		name = updateOrderQuestionnaireId(idQuestionnaire,name,idAtline);
		onCapiListItemClick.replaceCapiListBySelectedCapi(idOrder,name);
	}

	/**
	 * If an order already exists for the same action, questionnaire and asset, the default order
	 * is deleted and idOrder switches to the existing one. The order is then updated unless it is
	 * already done, and the returned name becomes the title. isDone stays -1 when nothing matched,
	 * so a fresh order is always updated.
	 */
	private String updateOrderQuestionnaireId(long idQuestionnaire,String name, long serveridAtline) {
		long orderIdTemp = -1;
		int isDone = -1;
		Order order = OrderManager.getOrderById(getActivity(), idOrder);
		Cursor c = getActivity().getContentResolver().query(MTAidoo.Orders.CONTENT_URI,
				new String[] {"_id","IsDone"},
				"TargetId = ? AND QuestionnaireId= ? AND AssetId = ?",
				new String[] { "" + order.getTargetId(),"" + idQuestionnaire,"" + order.getAssetId() }, null);
		if (c.moveToFirst()) {
			orderIdTemp = c.getLong(0);	
			isDone = c.getInt(1);
		}
		c.close();
		if(orderIdTemp != -1){
			getActivity().getContentResolver().delete(MTAidoo.Orders.CONTENT_URI,"_id = ?", new String[]{""+idOrder});
			idOrder = orderIdTemp;
		}
		
		// 2 marks an order that is already done
		if(idOrder != -1 && isDone != AidooConstants.ORDER_DONE){
			ContentValues values = new ContentValues();
			values.put("QuestionnaireId", idQuestionnaire);
			values.put("ATLineId", serveridAtline);
			if(!"".equals(name)){
				// The subject becomes questionnaire title, " - ", asset name, for example "Hygiene
				// - Fridge".
				name+=" - "+AssetManager.getAssetName(getActivity(),order.getAssetId());
				values.put("OrderSubject", name);
			}
			getActivity().getContentResolver().update(MTAidoo.Orders.CONTENT_URI, values,
					"_id = ?", new String[] { "" + idOrder });
		}
		return name;
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {

		String atlineTN = "atlines";
		String ordersTN = "orders";

		// The action and asset of the current order scope the join, so each line shows only this
		// asset's order.
		Order o = OrderManager.getOrderById(getActivity(), idOrder);
		long idAction = o.getTargetId();
		long actionType = ActionManager.getActionTypeFor(getActivity(), idAction);

		// SRS 3 orders are excluded from the join, and GROUP BY targetid keeps one row per
		// questionnaire. The bound values are the LineType bit, the action type and the mission
		// type.
		String query = "Select o.IsDone" + 
				", o._id as "+ORDER_ID+", " +
				"at.serverId as _id, "+
				"at.atmin, at.atmax"+
				" FROM " + atlineTN + " at" +
				" LEFT JOIN "+ ordersTN + " o ON o.ATLineId = at.serverId"+
				" AND o.AssetId = " +o.getAssetId()+ 
				" AND o.TargetId = " +o.getTargetId()+ 
				" AND o.SRS<> 3" +
				" WHERE LineType & ? > 0 AND at.typeid = ? AND at.missiontype = ? " +
				" GROUP BY at.targetid";
				 
		return new SQLiteCursorLoader(getActivity(), query, new String[] {"2", actionType + "",
			"7"});
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		scAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		scAdapter.swapCursor(null);
	}
	
	/**
	 * Implemented by the host activity to receive the chosen order and its display name.
	 */
	public static interface OnCapiListItemClick{
		public void replaceCapiListBySelectedCapi(long orderId,String name);
	}
	
	/**
	 * Treats the argument as a questionnaire id; if no questionnaire matches, idQuestionnaire
	 * stays -1 and the order query uses -1.
	 */
	public void onFirstActionClick(long currentCapiId){
		long idQuestionnaire = -1;
		Cursor questionnaireCursor = getActivity().getContentResolver().query(MTAidoo.Questionnaires.CONTENT_URI,
				new String[] { "QuestionnaireId","Title" },"QuestionnaireId = ?",
				new String[] { "" + currentCapiId }, null);
		if (questionnaireCursor.moveToFirst()) {
			idQuestionnaire = questionnaireCursor.getLong(0);
		}
		questionnaireCursor.close();
		Order order = OrderManager.getOrderById(getActivity(), idOrder);
		
		//Je suprime les questionnaires associer a cette order
		Cursor c = getActivity().getContentResolver().query(MTAidoo.Orders.CONTENT_URI,
				new String[] {"_id"},
				"TargetId = ? AND QuestionnaireId= ? AND AssetId = ?",
				new String[] { "" + order.getTargetId(),"" + idQuestionnaire,"" + order.getAssetId() }, null);
		if (c.moveToFirst()) {
			do{
				long orderId = c.getLong(0);
				// Answers are deleted before their order row, matched on the order id.
				getActivity().getContentResolver().delete(MTAidoo.UserAnswers.CONTENT_URI,
						"UserQuestionnaireId = ? ", new String[] {orderId+""});
				getActivity().getContentResolver().delete(MTAidoo.Orders.CONTENT_URI,"_id = ?", new String[]{""+orderId});
			}while(c.moveToNext());
		}
		c.close();
		// Restarting the loader re-runs the join, so the list shows the deleted orders as absent.
		getLoaderManager().restartLoader(0, null, this);
	}
	
}
