/*
 * Hosts the capi screens of one action and swaps among three fragments: a single capi, the list of
 * all AT lines, or the list of capis for one questionnaire. onCreate reads the intent extras,
 * loads the starting order and derives the questionnaire, asset, in-progress capi, and whether
 * another capi may be added. These fields, plus showOptionMenu and comeFromAssetList, decide which
 * add or resume item onCreateOptionsMenu shows. The fragment callbacks and the back key recompute
 * or reuse that state, replace the fragment and invalidate the menu.
 */
package com.zalvezo.aidoo.UI.capi;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.db.MTAidoo;

public class ActionDetailsCapiActivity extends ActionBarActivity implements ActionDetailsListOfAllCapiFragment.OnCapiListItemClick, ActionDetailsMultipleCapiFragment.OnOrderCapiListItemClick{
	
	public static final String EXTRA_ACTIONID 	= "EXTRA_ACTIONID";
	public static final String EXTRA_ORDERID = "EXTRA_ORDERID";
	public static final String EXTRA_ORDERNAME = "EXTRA_ORDERNAME";
	public static final String EXTRA_QUESTIONNAIREID = "EXTRA_QUESTIONNAIREID";
	public static final String EXTRA_READONLY = "EXTRA_READONLY";
	public static final String EXTRA_ATLINEID = "EXTRA_ATLINEID";
	public static final String EXTRA_ASSETID = "EXTRA_ASSETID";
	
	/**
	 * Both flags are saved in onSaveInstanceState; the other fields are rebuilt from the extras
	 * and the database.
	 */
	private boolean readonly = false;
	private boolean canAddCapi = false;
	private boolean showOptionMenu = false;
	private boolean comeFromAssetList = false;
	private static final String STATE_SHOW_OPTION_MENU = "STATE_SHOW_OPTION_MENU";
	private static final String STATE_COME_FROM_ASSET_LIST = "STATE_COME_FROM_ASSET_LIST";
	private int nbMax =-1;
	long idAction = -1;
	long idAsset;
	long orderId = -1;
	long idQuestionnaire = -1;
	long idCapiInProgress = -1;
	long idAtLine = -1;
	String orderName = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle b = getIntent().getExtras();
		// Without extras every id falls back to -1; with extras but a missing key, Bundle.getLong
		// returns 0 instead.
		idAction = b != null ? b.getLong(EXTRA_ACTIONID) : -1;
		orderId = b != null ? b.getLong(EXTRA_ORDERID) : -1;
		orderName = b != null ? b.getString(EXTRA_ORDERNAME) : "";
		readonly = b != null ? b.getBoolean(EXTRA_READONLY) : false;
		idAtLine = b != null ? b.getLong(EXTRA_ATLINEID) : -1;
		
		Order firstOrder = OrderManager.getOrderById(this, orderId);
		idQuestionnaire = firstOrder.getQuestionnaireId();
		idAsset = firstOrder.getAssetId();
		idCapiInProgress = OrderManager.getCapiInProgressOrNotStart(this, idQuestionnaire, idAction,idAsset);
		int nbCapi = OrderManager.getNumberOfThisQuestionnaireForThisAction(this, idQuestionnaire, idAction,idAsset);
		nbMax = OrderManager.getATMaxForAtLine(this, idAtLine);
		// canAddCapi changes only when a positive max exists and the work order value is not 25;
		// otherwise it keeps its value, false at first. Example: 2 capis with max 3 gives true,
		// and 3 with max 3 gives false.
		if( nbMax > 0 && !(firstOrder.getWorkOrder() == 25)){
			canAddCapi = nbCapi < nbMax;
		}
		
		if (savedInstanceState != null) {
			showOptionMenu = savedInstanceState.getBoolean(STATE_SHOW_OPTION_MENU);
			comeFromAssetList = savedInstanceState.getBoolean(STATE_COME_FROM_ASSET_LIST);
		}
		// After recreation the FragmentManager restores the old fragment, so a new one is added
		// only on a first start.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			// A max of 1 or less, including -1 when none is found, means one capi per action.
			if(nbMax<=1){
				//Si capi 1 par action
				if(firstOrder.getQuestionnaireId() == -1){
					ActionDetailsListOfAllCapiFragment capiList = ActionDetailsListOfAllCapiFragment.newInstance(orderId);
					showOptionMenu =false;
					getSupportFragmentManager().beginTransaction().add(android.R.id.content, capiList).commit();
				}else{
					ActionDetailsCapiFragment capi = ActionDetailsCapiFragment.newInstance(orderId,false,readonly,false);
					showOptionMenu =false;
					getSupportFragmentManager().beginTransaction().add(android.R.id.content, capi).commit();
				}
			}else{
				// Equivalent to readonly, or no questionnaire done yet for this action and asset.
				if(readonly ||( !readonly && OrderManager.getNumberOfQuestionnaireDoneForThisAction(this, 
						firstOrder.getQuestionnaireId(), idAction,firstOrder.getAssetId()) == 0)){
					//Arrivé de l'action lorsque la capi n'est pas commencer ou si je suis en readonly
					ActionDetailsCapiFragment capi = ActionDetailsCapiFragment.newInstance(orderId,false,readonly,false);
					showOptionMenu =false;
					getSupportFragmentManager().beginTransaction().add(android.R.id.content, capi).commit();
				}else{
					//Sinon peux afficher le choix des capis
					ActionDetailsMultipleCapiFragment capi = ActionDetailsMultipleCapiFragment.newInstance(idAction, 
							firstOrder.getQuestionnaireId(),readonly,idAtLine,orderName,idAsset);
					showOptionMenu = true;
					getSupportFragmentManager().beginTransaction().add(android.R.id.content, capi).commit();
				}
			}
		}
		
		// The action's address becomes the subtitle; a null address shows as empty.
		Cursor actionCursor = getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
				new String[] {"ActionAddrName"}, "_id=?",
				new String[] {"" + idAction}, null);
		if (actionCursor.moveToFirst()) {
			String addr = actionCursor.getString(actionCursor.getColumnIndex("ActionAddrName"));
			if (addr == null) {
				addr = "";
			}
			getSupportActionBar().setSubtitle(addr);
		}
		actionCursor.close();
		
		// orderName may be null when the extra is missing, so both null and empty fall back to the
		// generic capi title.
		if(orderName != null && !orderName.equals("")){
			getSupportActionBar().setTitle(orderName);
		}else{
			getSupportActionBar().setTitle(R.string.capi);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_SHOW_OPTION_MENU, showOptionMenu);
		outState.putBoolean(STATE_COME_FROM_ASSET_LIST, comeFromAssetList);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
		// Up navigation just closes the activity.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// "Add" appears only when editing is allowed, the max is not reached, there is no capi in
		// progress or the user came from the asset list, and the capi list is shown.
		if(!readonly && canAddCapi && (idCapiInProgress == -1 ||comeFromAssetList) && showOptionMenu){
			MenuItem addMenu = menu.add(R.string.menuActionAdd);
			addMenu.setIcon(R.drawable.ic_action_add).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	            @Override
	            public boolean onMenuItemClick(MenuItem item) {
	            	//Ajout d'un order pour un nouveau questionnaire
	            	//Puis je passe sur la page de ce questionnaire
	            	long orderId = OrderManager.createCapiOrderForThisQuestionnaire(ActionDetailsCapiActivity.this, idQuestionnaire, idAction, orderName,idAtLine,idAsset,false,-1,-1L);
	    			ActionDetailsCapiFragment capi = ActionDetailsCapiFragment.newInstance(orderId,false,readonly,false);
	    			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, capi).commit();
	    			// Hiding the menu flag and invalidating removes the item once a single capi is
	    			// displayed.
	    			showOptionMenu = false;
	    			supportInvalidateOptionsMenu();
	                return true;
	            }
	        });
			MenuItemCompat.setShowAsAction(addMenu,MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}else if(!readonly && idCapiInProgress != -1 && showOptionMenu && !comeFromAssetList){
			MenuItem addMenu = menu.add(R.string.menuActionCurrent);
			addMenu.setIcon(R.drawable.ic_action_start).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	            @Override
	            public boolean onMenuItemClick(MenuItem item) {
	    			ActionDetailsCapiFragment capi = ActionDetailsCapiFragment.newInstance(idCapiInProgress,false, readonly, false);
	    			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, capi).commit();
	    			showOptionMenu = false;
	    			supportInvalidateOptionsMenu();
	                return true;
	            }
	        });
			MenuItemCompat.setShowAsAction(addMenu,MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
/**
 * Callback fragment
 * */
	
	@Override
	public void replaceCapiListBySelectedCapi(long orderId, String name){
		// Called when an AT line is picked in the list fragment; all derived fields are reloaded
		// from the chosen order, because it may differ from the one in the intent.
		if(!"".equals(name)){
			getSupportActionBar().setTitle(name);
		}
		Order firstOrder = OrderManager.getOrderById(this, orderId);
		idQuestionnaire = firstOrder.getQuestionnaireId();
		idAtLine = firstOrder.getAtLineId();
		orderName = firstOrder.getOrderSubject();
		int nbCapi = OrderManager.getNumberOfThisQuestionnaireForThisAction(this, idQuestionnaire, idAction,idAsset);
		nbMax = OrderManager.getATMaxForAtLine(this, idAtLine);
		if( nbMax > 0 && !(firstOrder.getWorkOrder() == 25)){
			canAddCapi = nbCapi < nbMax;
		}
		
		Fragment f = null;
		// Same one-per-action test as in onCreate, based on the chosen order's AT line.
		if (OrderManager.getATMaxForAtLine(this, firstOrder.getAtLineId()) <= 1) {
			// Si capi 1 par action
			showOptionMenu = false;
			comeFromAssetList = false;
			f = ActionDetailsCapiFragment.newInstance(orderId, false, readonly, false);
		} else {
			if (readonly || (!readonly && OrderManager.getNumberOfQuestionnaireDoneForThisAction(this, firstOrder.getQuestionnaireId(), idAction,
					firstOrder.getAssetId()) == 0)) {

				// Arrivé de l'action lorsque la capi n'est pas commencer ou si
				// je suis en readonly
				showOptionMenu = false;
				comeFromAssetList = false;
				f = ActionDetailsCapiFragment.newInstance(orderId, false, readonly, false);
			} else {
				// Sinon peux afficher le choix des capis
				//On doit enlever l'heure du titre car elle est ajouter par defau
				String[] splitOrderName = orderName.split(" > ");
				String orderNameWithoutHours = splitOrderName[0];
				if (!"".equals(name)) {
					getSupportActionBar().setTitle(orderNameWithoutHours);
				}
				showOptionMenu = true;
				// Marks that the list was opened from the asset list, which enables "Add" even
				// with a capi in progress.
				comeFromAssetList = true;
				f = ActionDetailsMultipleCapiFragment.newInstance(idAction, firstOrder.getQuestionnaireId(), readonly, firstOrder.getAtLineId(),
						orderNameWithoutHours,firstOrder.getAssetId());
			}
		}

		// The menu is invalidated so the flags set above take effect for the new fragment.
		supportInvalidateOptionsMenu();
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commit();
	}

	@Override
	public void onBackPressed() {
		//Si on clique sur back, depuis la capi, on doit afficher la liste avec le systeme un asset une capi
		Fragment detailsFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		// From any single capi, back returns to the capi list of the current questionnaire instead
		// of closing the activity.
		if( detailsFragment != null && detailsFragment instanceof ActionDetailsCapiFragment){
			ActionDetailsMultipleCapiFragment capi = ActionDetailsMultipleCapiFragment.newInstance(idAction, idQuestionnaire,readonly,idAtLine,orderName,idAsset);			
			showOptionMenu = true;
			supportInvalidateOptionsMenu();
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, capi).commit();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void openSelectedCapi(long idOrder,String name) {
		// An empty name keeps the current title.
		if(!"".equals(name)){
			getSupportActionBar().setTitle(name);
		}
		ActionDetailsCapiFragment capi = ActionDetailsCapiFragment.newInstance(idOrder,false, readonly,false);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, capi).commit();		
	}	
}
