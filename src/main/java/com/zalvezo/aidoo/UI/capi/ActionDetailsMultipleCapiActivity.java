/*
 * Reads the action, order, read-only flag, order name and line ids from the launching intent and,
 * on first creation only, fills the activity's content area with one of three fragments. When
 * OrderManager.getATMaxForAtLine reports at most 1 for the line, the order's questionnaire id
 * decides the fragment: -1 shows the list of all capis for the order, and any other value shows
 * the single questionnaire screen. When the line allows more than one, the multiple-capi list
 * fragment gets the action, questionnaire, line and asset ids. The action bar is titled with the
 * order name when there is one, else with the capi string.
 */
package com.zalvezo.aidoo.UI.capi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.entity.Order;

public class ActionDetailsMultipleCapiActivity extends ActionBarActivity {
	private boolean readonly = false;
	
	public static final String EXTRA_ACTIONID = "EXTRA_ACTIONID";
	public static final String EXTRA_ORDERID = "EXTRA_ORDERID";
	public static final String EXTRA_ISREADONLY = "EXTRA_ISREADONLY";
	public static final String EXTRA_ORDERNAME = "EXTRA_ORDERNAME";
	public static final String EXTRA_ATLINEID = "EXTRA_ATLINEID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		long idAction, idOrder, idAtLine;
		boolean readOnly; String orderName;
		Bundle extras = getIntent().getExtras();
		// When extras exist but a key is absent, Bundle.getLong returns 0, not -1, so -1 appears
		// only when the intent carries no extras at all.
		idAction = extras != null ? extras.getLong(EXTRA_ACTIONID) : -1;
		idOrder = extras != null ? extras.getLong(EXTRA_ORDERID) : -1;
		readOnly = extras != null ? extras.getBoolean(EXTRA_ISREADONLY, false) : false;
		orderName = extras != null ? extras.getString(EXTRA_ORDERNAME) : "";
		idAtLine = extras != null ? extras.getLong(EXTRA_ATLINEID) : -1;
		
		//if the fragment is already present in the screen, do nothing
		Fragment fragmentContainer = getSupportFragmentManager().findFragmentById(android.R.id.content);
		ActionDetailsCapiFragment actionDetailsCapiFrag;
		ActionDetailsListOfAllCapiFragment actionDetailsCapiListFrag;
		ActionDetailsMultipleCapiFragment capiListFragment;
		
		// On recreation the fragment manager restores the fragment it already holds, so adding
		// again here would stack a second one over android.R.id.content.
		if (fragmentContainer == null) {
			// The order is loaded once and both branches read it, for its questionnaire id and for
			// its asset id.
			Order orderObject = OrderManager.getOrderById(this, idOrder);
			// Example: a maximum of 1 (or 0) shows one screen directly, while a maximum of 3 shows
			// the list, whose header can offer an add button.
			if(OrderManager.getATMaxForAtLine(this, idAtLine) <= 1){
				
				if(orderObject.getQuestionnaireId() == -1){
					actionDetailsCapiListFrag = ActionDetailsListOfAllCapiFragment.newInstance(idOrder);
					getSupportFragmentManager().beginTransaction().add(android.R.id.content, actionDetailsCapiListFrag).commit();
				}
				else{					
					actionDetailsCapiFrag = ActionDetailsCapiFragment.newInstance(idOrder, false, readOnly, false);
					getSupportFragmentManager().beginTransaction().add(android.R.id.content, actionDetailsCapiFrag).commit();
				}
			}
			else{
				capiListFragment = ActionDetailsMultipleCapiFragment.newInstance(idAction, orderObject.getQuestionnaireId(), readOnly, idAtLine, orderName, orderObject.getAssetId());
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, capiListFragment).commit();
			}
		}
		// getString returns null when the order name extra is absent, so the null check must come
		// before equals.
		if(orderName != null && !orderName.equals(""))
			getSupportActionBar().setTitle(orderName);
		else
			getSupportActionBar().setTitle(R.string.capi);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity, and the item still goes on to the superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
