/*
 * Runs the signature step for one action and one order. onCreate reads both ids from the intent
 * extras, titles the action bar with the action's address name from the content provider, and puts
 * the action's task list on screen. On extra-large screens it also shows a contact-edit fragment
 * and a signature-drawing fragment side by side and locks landscape. Smaller screens hand signing
 * to a separate contact activity. Sync status lives in the private preferences file
 * "SyncFeedPrefs": synchronize writes it, and the options menu and the broadcast receiver read it
 * to decide which sync controls to show.
 */
package com.zalvezo.aidoo.UI.signature;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionDetailsTaskFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.order.OrderFragment;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.SynchroManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Serves as the callback target for the task list, contact-edit and order fragments, but only
 * synchronize and doActionForOrderClicked do any work here.
 */
public class SignatureMainActivity extends ActionBarActivity implements ActionDetailsTaskFragment.OnActionDetailsTaskListener,
	SignatureEditContactFragment.OnSignatureEditContactListener, OrderFragment.OnOrderFinishedListener {
	
	/**
	 * Intent extra keys read in onCreate with getLong, so a missing key yields 0 rather than the
	 * -1 defaults below.
	 */
	public static final String EXTRA_ID_ACTION 	   = "EXTRA_ID_ACTION";
	public static final String EXTRA_ID_ORDER 	   = "EXTRA_ID_ORDER"; 
	
	/**
	 * Holds -1 only until onCreate reads the extras; every fragment and the single-pane activity
	 * launch receive these ids.
	 */
	private long	 idAction	= -1;
	private long	 idOrder	= -1;
	private ContentResolver cr; 
	/**
	 * True only for extra-large screens; it decides the layout, which menu items exist and how
	 * signing proceeds.
	 */
	private boolean	 dualPane;
	
	private ActionReceiver			 actionReceiver;
	
	/**
	 * PREF_SYNCFEED_SYNC_STATE is read as 1 for a sync that needs attention and 2 for a sync in
	 * progress, defaulting to 0. SYNCFEED_LAST_SERV_RESP holds the last server reply.
	 */
	private SharedPreferences syncFeed;
    private SharedPreferences.Editor editorFeed;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// On configure l'ActionBar
		requestWindowFeature(android.view.Window.FEATURE_INDETERMINATE_PROGRESS);
		// The progress window feature is requested before super.onCreate and setContentView
		// because Android rejects feature requests once content exists; it is what lets the menu
		// show the indeterminate spinner.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_signature);
		
		cr 	  = getContentResolver();
		Bundle extras = getIntent().getExtras();
	    
		// Without extras there are no ids to work with, so the activity closes, and the return
		// keeps the query and fragment setup from running.
		if (extras == null) {
			finish();
			return;
		}
		
		idAction   = extras.getLong(EXTRA_ID_ACTION);
		idOrder    = extras.getLong(EXTRA_ID_ORDER);

		// Only the XLARGE size bucket counts, so large but not extra-large tablets get the
		// single-pane flow.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
	    	   == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	    	dualPane = true;
	    }
		
		syncFeed    = SignatureMainActivity.this.getSharedPreferences("SyncFeedPrefs", MODE_PRIVATE);
		editorFeed  = syncFeed.edit();
		
		// On recupere le nom de l'action
		Cursor c = cr.query (MTAidoo.Actions.CONTENT_URI, new String[] {"ActionAddrName",
	    		"Societe_Id"}, "_id=?", new String[] {idAction + ""}, null);
		
		// The title stays empty when no action row matches idAction.
		String shopName = "";
		if (c.moveToFirst()) {
			shopName = c.getString(c.getColumnIndex("ActionAddrName"));
		} 
		c.close();
		getSupportActionBar().setTitle(shopName);
		
		//On affiche la liste des task en haut à gauche 
		showTaskList();
		
		//Si dualPane on affiche le formulaire d'edition et la signature
		if (dualPane) {
			// The right-hand container is made visible here only in dual pane. The two fragments
			// placed in details2 and details3 are later looked up by these container ids when
			// signing or clearing.
			LinearLayout signatureRightPart = (LinearLayout) findViewById (R.id.actSignatureRightPartLayout);
			signatureRightPart.setVisibility(View.VISIBLE);
			SignatureEditContactFragment editContactF = SignatureEditContactFragment.newInstance(idOrder, idAction, dualPane);
			FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
			ft1.replace(R.id.details2, editContactF);
			ft1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft1.commit();
			
			SignatureDoSignFragment doSignF = SignatureDoSignFragment.newInstance(idOrder, idAction);
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
			ft2.replace(R.id.details3, doSignF);
			ft2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft2.commit();
			
			// Locks landscape so the side-by-side contact form and drawing area keep their layout.
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// Rebuilds the menu now that dualPane is known, since the sign flow and the delete item
		// depend on it.
		supportInvalidateOptionsMenu();
	}

	@Override
	protected void onResume() {
		// A fresh receiver is registered on every resume and removed in onPause, so sync
		// broadcasts only update this screen while it is in the foreground.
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
		// Drops queued Crouton messages so none stay queued for a destroyed activity.
		Crouton.cancelAllCroutons();
	}
	
	/**
	 * Left empty because signing is started from this activity's own menu.
	 */
	@Override
	public void goToSignature(long orderId, long actionId, String givenName, String givenLastName, 
			String satisfaction, String function) {
		// Nothing to do here
	}

	/**
	 * Puts only leftFragment into the details container, replacing whatever was there.
	 */
	@Override
	public void doActionForOrderClicked(long idOrder, Fragment leftFragment, Fragment rightFragment) {
		// On affiche le fragment choisi par l'utilisateur
		FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
		ft1.replace(R.id.details, leftFragment);
		ft1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft1.commit();
	}

	private void showTaskList() {
		// The task list for this action fills the tab container.
		ActionDetailsTaskFragment tasksList = ActionDetailsTaskFragment.newInstance(idAction, dualPane, 2);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.tab, tasksList);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Bouton download/upload pour déclenher une synchro
		setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
		// Sync controls appear only with pre-report enabled. State 1 adds an always-visible button
		// that shows the last server reply, state 2 shows the spinner, and any other value shows
		// neither.
		if (ConfigManager.isPreReportEnabled(getApplicationContext())) {
	        if (syncFeed.getInt ("PREF_SYNCFEED_SYNC_STATE", 0) == 1) {
	        	MenuItem miSync = menu.add(R.string.menuSync);
	        	miSync.setIcon(R.drawable.ic_action_sync_prob)
	            .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							onSyncClick ();
							return true;
						}
	                
	            });
	            MenuItemCompat.setShowAsAction(miSync, MenuItemCompat.SHOW_AS_ACTION_ALWAYS); 
	            
	        } else if (syncFeed.getInt("PREF_SYNCFEED_SYNC_STATE", 0) == 2) {
	             setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);
	             setProgress(0);
	        }
		}
		
		//Bouton pour la signature
		MenuItem signMenue = menu.add(R.string.sign);
		signMenue.setIcon(R.drawable.ic_action_sign)
        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// In dual pane an empty satisfaction field triggers a warning dialog, and only
				// button 0 (yes) goes on to the drawing check. With no contact fragment present,
				// the drawing check runs directly.
				if (dualPane) {
					final SignatureEditContactFragment fContact = (SignatureEditContactFragment) getSupportFragmentManager().findFragmentById(R.id.details2);
					if (fContact != null && fContact.isAdded()) {
						if (fContact.isSatisfactionFieldOk()) { 
							checkForPainting();
						} else {
							AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, 
								getString(R.string.cancelStartTitle), -1, getString(R.string.emptySatisfactionWarning), true, 
								getString(R.string.yes), false, "", true, getString(R.string.no));
							AidooStatusDialogFragment.OnStatusDialogAction cancelListener = new AidooStatusDialogFragment.OnStatusDialogAction() {
								@Override
								public void doAction(int typeDialog, int button) {	
									// En fonction de l'action choisie par l'utilisateur on poursuit
									if (button == 0) {
										checkForPainting();
									}
								}
							};
							aidooDialog.setListener(cancelListener);
							aidooDialog.show(getSupportFragmentManager(), "dialog");
						}
					} else {
						checkForPainting();
					}
				} else {
					// In single pane the contact form and signature live in another activity,
					// which receives the ids and flag under its own extra key names.
					Intent i = new Intent (getApplicationContext(), SignatureEditContactActivity.class);
					i.putExtra ("EXTRA_ACTIONID" , idAction);
					i.putExtra ("EXTRA_DUALPANE" , dualPane);
					i.putExtra ("EXTRA_ORDERID"  , idOrder);
					SignatureMainActivity.this.startActivity (i);
				}
				return true;
			}

        });
		MenuItemCompat.setShowAsAction(signMenue, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		
		// The delete item exists only in dual pane, because only then is a drawing fragment in
		// details3 to clear.
		if (dualPane) {
			//Bouton pour effacer la signature
			MenuItem trashMenue = menu.add(R.string.delete);
			trashMenue.setIcon(R.drawable.ic_action_delete)
	            .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						SignatureDoSignFragment f = (SignatureDoSignFragment) getSupportFragmentManager().findFragmentById(R.id.details3);
						if (f != null && f.isAdded()) {
							f.clearView();
						}
						return true;
					}
	
	            });
			MenuItemCompat.setShowAsAction(trashMenue, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);  
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   // The action bar home button gets the same exit confirmation as the back key, and the item
	   // is still passed to super.
	   switch (item.getItemId()) {
	      case android.R.id.home:
	                doBackAction();
	                break;
	       default: break;
	    }
	   return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Does nothing when no drawing fragment is attached, for example in single pane. An empty
	 * drawing only gets an informational dialog, and nothing is saved.
	 */
	private void checkForPainting() {
		final SignatureDoSignFragment f = (SignatureDoSignFragment) getSupportFragmentManager().findFragmentById(R.id.details3);
		if (f != null && f.isAdded()) {
			//CHECK if the signature view is empty or not
			if (f.hasAlreadyPaintSomething()) { //NOT EMPTY => Ask for confirmation before storing it
				// The confirmation text depends on whether offline report generation is enabled.
				AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
						1, -1, "", -1,
						(ConfigManager.isOfflineReportEnabled(this)) ? 
								getString(R.string.confirmDialogSignatureAndGenerateReport) : getString(R.string.confirmDialogSignature), 
								true, getString(R.string.yes), false, "", true, getString(R.string.no));
				aidooDialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {
					
					@Override
					public void doAction(int typeDialog, int button) {
						// Button 0 is yes. The contact form is saved with saveData(false) before
						// its fields are read. If the contact fragment is absent, empty strings go
						// into the stored signature.
						if (button == 0) {
							String firstName = "", lastName = "", function = "", comment = "";
							final SignatureEditContactFragment editContactF = (SignatureEditContactFragment) getSupportFragmentManager()
									.findFragmentById(R.id.details2);
							if (editContactF != null && editContactF.isAdded()) {
								editContactF.saveData (false);
								firstName = editContactF.getFirstName();
								lastName  = editContactF.getLastName();
								function  = editContactF.getFunction();
								comment   = editContactF.getComment();
							} else {
								Log.i("AIDOO", "Fragment is not added ?? " + editContactF + " / " + (editContactF != null && editContactF.isAdded()));
							}
							//On enregistre la signature en base
							SignatureDoSignFragment doSignF = (SignatureDoSignFragment) getSupportFragmentManager().findFragmentById(R.id.details3);
							if (doSignF != null && doSignF.isAdded()) {
								doSignF.saveSignatureToDb(firstName, lastName, function, comment);
							}
						}
					}
				});
				aidooDialog.show(getSupportFragmentManager(), "SignConfirmationDialog");
			} else { //EMPTY => Nothing to save just inform the user
				AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
						1, -1, "", -1, getString(R.string.noSignatureFound), 
						true, getString(R.string.ok), false, "", false, "");
				aidooDialog.show(getSupportFragmentManager(), "NoSignatureDialog");
			}
		}
	}
	
	/**
	 * Shows the last server reply stored by the sync code, which is an empty message if none has
	 * been stored yet.
	 */
	private void onSyncClick () {
        // Pop up a dialog containing information
        String message    = syncFeed.getString("SYNCFEED_LAST_SERV_RESP", "");
        // On affiche le dernier message du serveur
		AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", 
				-1, message, true, "", false, "", true, getString(R.string.ok));
		AidooStatusDialogFragment.OnStatusDialogAction aboutListener = new AidooStatusDialogFragment.OnStatusDialogAction() {
			
			@Override
			public void doAction(int typeDialog, int button) {
				// Nothing to do here
			}
		};
		aidooDialog.setListener(aboutListener);
		aidooDialog.show(getSupportFragmentManager(), "dialog");
    }
	
	@Override
	public void onBackPressed() {
		// On affiche un dialogue pour confirmer l'annulation du rapport en cours 
		doBackAction();
	}
	
	/**
	 * Affiche une popup pour demander à l'utilisateur de quitter ou d'annuler 
	 */
	private void doBackAction() {
		// Back never closes the screen directly: finish runs only when the user presses button 0
		// (ok), and cancel leaves the signature in progress.
		AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
				1, -1, "", -1, 
				getString(R.string.backDialogSignature), true, getString(R.string.ok), 
				false, "", true, getString(R.string.cancel));
		aidooDialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {
			@Override
			public void doAction(int typeDialog, int button) {
				// En fonction de l'action choisie par l'utilisateur on poursuit
				if (button == 0) {
					finish();
				}
			}
		});
		aidooDialog.show(getSupportFragmentManager(), "backKeyDialog");

	}
	
	/**
	 * Reacts only while pre-report is enabled and the action is SYNC_STATUS. It always rebuilds
	 * the menu first. In state 1 with the dual-pane contact form attached, it re-enables that
	 * form's pre-report button. Otherwise it shows a pre-report-sent Crouton.
	 */
	public class ActionReceiver extends BroadcastReceiver {
	    @Override
		public void onReceive(Context context, Intent intent) {
	    	if (ConfigManager.isPreReportEnabled(getApplicationContext())) {
	    		if (intent.getAction().equals ("SYNC_STATUS")) {
			    	//Mettre à jour l'interface
	    			supportInvalidateOptionsMenu();
	    			final SignatureEditContactFragment editContactF = (SignatureEditContactFragment) getSupportFragmentManager().findFragmentById(R.id.details2);
			    	// On recupera l'action du fragment EditContact pour voir si l'envoi est toujours en cours
			    	if (syncFeed.getInt("PREF_SYNCFEED_SYNC_STATE", 0) == 1 &&
			    			dualPane && editContactF != null && editContactF.isAdded()) {
			    		editContactF.reEnablePreReportButton();
			    	} else if (ConfigManager.isPreReportEnabled(getApplicationContext())) { //On l'informe que le préRapport a bien été envoyé 
			    		Crouton.makeText(SignatureMainActivity.this, R.string.preReportSent, Style.INFO).show();
			    	}
				}
	    	}
	    }

	}

	@Override
	public void synchronize() {
		//On regarde si l'application fonctionne en offline
		if (!AidooConstants.isInStandaloneMode(this)) {
			// Standalone mode skips syncing entirely. Otherwise state 2 is committed synchronously
			// before the menu rebuild, so onCreateOptionsMenu reads it and shows the spinner. A
			// later SYNC_STATUS broadcast rebuilds the menu again.
			editorFeed.putInt ("PREF_SYNCFEED_SYNC_STATE", 2);
			editorFeed.commit();
			supportInvalidateOptionsMenu();
			SynchroManager.makeSynchroLight(getApplicationContext());
		}
	}
	
	/**
	 * Nothing to close, because this activity is not the order screen.
	 */
	@Override
	public void closeOrderActivity() {
		// On a rien à faire ici
	}
}
