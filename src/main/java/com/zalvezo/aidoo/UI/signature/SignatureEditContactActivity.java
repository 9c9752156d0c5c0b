/*
 * An activity that hosts SignatureEditContactFragment, where signer details are entered, and
 * passes it the order id, action id and dual-pane flag from its intent. Through the fragment's
 * listener interface, goToSignature opens SignatureDoSignActivity with the entered details, and
 * synchronize starts a light synchronisation. Sync state is kept as PREF_SYNCFEED_SYNC_STATE in
 * SyncFeedPrefs: synchronize writes 2, and onCreateOptionsMenu shows a progress spinner for 2 or a
 * sync-problem item for 1. A receiver registered between onResume and onPause listens for
 * SYNC_STATUS broadcasts and refreshes the menu and the fragment.
 */
package com.zalvezo.aidoo.UI.signature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.utils.SynchroManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class SignatureEditContactActivity extends ActionBarActivity implements SignatureEditContactFragment.OnSignatureEditContactListener{
	public static final String EXTRA_ORDERID = "EXTRA_ORDERID";
	public static final String EXTRA_ACTIONID = "EXTRA_ACTIONID";
	public static final String EXTRA_DUALPANE = "EXTRA_DUALPANE";
	private ActionReceiver actionReceiver;
	private SharedPreferences sharedPrefsFeed;
	private SharedPreferences.Editor editorFeed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ask for Indeterminate progess bar
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		long orderId = -1;
		long actionId = -1;
		boolean dualPane = false;
		// Without extras, the fragment receives -1, -1 and false.
		if(extras != null){
			orderId = extras.getLong(EXTRA_ORDERID);
		}
		if(extras != null){
			actionId = extras.getLong(EXTRA_ACTIONID);
		}
		if(extras != null){
			dualPane = extras.getBoolean(EXTRA_DUALPANE);
		}
		Fragment fragAction = 	getSupportFragmentManager().findFragmentById(android.R.id.content);
		
		// After recreation the restored fragment is already in the content area, so a second one
		// is added only when none is found.
		if(fragAction == null){
			SignatureEditContactFragment f = SignatureEditContactFragment.newInstance(orderId, actionId, dualPane);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		getSupportActionBar().setTitle(getString(R.string.dataOfSigner));

		sharedPrefsFeed = getSharedPreferences("SyncFeedPrefs", Context.MODE_PRIVATE);
		editorFeed = sharedPrefsFeed.edit();
	}

	@Override
	protected void onResume() {
		// A new receiver is registered on every resume and paired with unregisterReceiver in
		// onPause, so broadcasts are handled only while the activity is in the foreground.
		IntentFilter filter = new IntentFilter("SYNC_STATUS");
		actionReceiver = new ActionReceiver();
		registerReceiver(actionReceiver, filter); 
		super.onResume();
	}

	@Override
	public void onPause() {
		unregisterReceiver(actionReceiver);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Crouton.cancelAllCroutons();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The spinner is hidden first, and the stored sync state then decides what appears. State
		// 1 adds the sync-problem item, state 2 shows the spinner, and any other value shows
		// neither. None of this applies unless pre-report is enabled.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
		if(ConfigManager.isPreReportEnabled(getApplicationContext())){
			if(sharedPrefsFeed.getInt("PREF_SYNCFEED_SYNC_STATE", 0) == 1){
				MenuItem miSync = menu.add(R.string.menuSync);
				miSync.setIcon(R.drawable.ic_action_sync_prob).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						onSyncClick();
						return true;
					}
				});
				// 2 is the value of MenuItem.SHOW_AS_ACTION_ALWAYS.
				MenuItemCompat.setShowAsAction(miSync, 2);
			}else if(sharedPrefsFeed.getInt("PREF_SYNCFEED_SYNC_STATE", 0) == 2){
				setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);
				setProgress(0);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	private void onSyncClick(){
		// Shows the last server response, which is empty if none was stored.
		String message = sharedPrefsFeed.getString("SYNCFEED_LAST_SERV_RESP", "");
		AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
				1, -1, "", -1, message, true, "", false, "", true, this.getString(R.string.ok));

		// The listener does nothing, so the dialog only informs the user.
		AidooStatusDialogFragment.OnStatusDialogAction aboutListener = new AidooStatusDialogFragment.OnStatusDialogAction() {
			@Override
			public void doAction(int typeDialog, int button) {
			}
		};

		aidooDialog.setListener(aboutListener);

		aidooDialog.show(getSupportFragmentManager(), "dialog"); 
	}

	public class ActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The menu is invalidated first, so onCreateOptionsMenu rereads the sync state.
			if(ConfigManager.isPreReportEnabled(getApplicationContext())){
				String action = intent.getAction(); 
				if(action.equals("SYNC_STATUS")) {
					supportInvalidateOptionsMenu();
					SignatureEditContactFragment editContactF = (SignatureEditContactFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
					Log.i("AIDOO", "editContactF = "+editContactF);
					Log.i("AIDOO", "test = "+intent.getIntExtra("SYNC_STATUS", 0));
					// In state 1, with the fragment attached, the pre-report button is enabled
					// again. In any other state, or when the fragment is missing, a crouton
					// reports that the report was sent.
					if(sharedPrefsFeed.getInt("PREF_SYNCFEED_SYNC_STATE", 0) == 1 && editContactF != null && editContactF.isAdded()){
						editContactF.reEnablePreReportButton();
					}else{
						// else pre/post report have been resent, show croutton to inform user
						Crouton.makeText(SignatureEditContactActivity.this, R.string.preReportSent, Style.INFO).show();
					}
				}
			}
		} 
	} 

	@Override
	public void goToSignature(long orderId, long actionId, String firstName, String lastName, String comment, String function) {
		// The extra keys are literal strings. The order and action keys match this class's
		// EXTRA_ORDERID and EXTRA_ACTIONID values.
		Intent intent = new Intent(this, SignatureDoSignActivity.class);
		intent.putExtra("EXTRA_ORDERID", orderId);
		intent.putExtra("EXTRA_ACTIONID", actionId);
		intent.putExtra("EXTRA_FIRSTNAME", firstName);
		intent.putExtra("EXTRA_LASTNAME", lastName);
		intent.putExtra("EXTRA_COMMENT", comment);
		intent.putExtra("EXTRA_FUNCTION", function);
		startActivity(intent);
	}
	@Override
	public void synchronize() {
		// Standalone mode skips synchronisation entirely. State 2 is committed before the menu is
		// invalidated, so the rebuilt menu shows the spinner.
		if(!AidooConstants.isInStandaloneMode(this)){
			editorFeed.putInt("PREF_SYNCFEED_SYNC_STATE", 2);
			editorFeed.commit();
			supportInvalidateOptionsMenu();
			SynchroManager.makeSynchroLight(getApplicationContext());
		}
	}
}
