/*
 * Builds the shared action bar menu and handles its clicks. createDefaultMenu adds its items in a
 * fixed order: the day status, sync and add/current entries pinned to the bar, then the optional
 * mileage and vacation entries and the parameters, account, feedback and about entries in the
 * overflow. Icons follow the day state and the sync state stored in the SyncFeedPrefs preferences.
 * createSimplifiedMenu applies only the sync-state part. A day click starts DayStatusActivity for
 * a result, and a sync click either opens the account screen in standalone mode or shows a status
 * dialog and starts a data sync and a position upload.
 */
package com.zalvezo.aidoo.UI.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionActivity;
import com.zalvezo.aidoo.UI.DayStatusActivity;
import com.zalvezo.aidoo.UI.ParametersActivity;
import com.zalvezo.aidoo.UI.VacationActivity;
import com.zalvezo.aidoo.UI.account.AccountActivity;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.dialog.AidooSyncStatusDialogFragment;
import com.zalvezo.aidoo.UI.travel.TravelFragment;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;
import com.zalvezo.aidoo.utils.SynchroManager;
import com.zalvezo.location.ui.EmixisTrackingFragmentActivity;

public class ActionBarDefaultAction {
		
	/**
	 * Request code used when starting DayStatusActivity; the caller's onActivityResult must
	 * compare against 9999 to recognise that result.
	 */
	public final static int DAY_STATUS_ACTIVITY = 9999;

	/**
	 * Private constructor, because the class offers only static helpers.
	 */
	private ActionBarDefaultAction()
	{ }
	
	/**
	 * Methode de creation et d'implementation de la default actionbar
	 * @param activity
	 * @param menu
	 * @param listenerAdd
	 * @param canAdd : indique si l'on peut ajouter une nouvelle activite
	 * @param displayPlay : les activite ont deja ete commencees et donc on affiche play (qui seront les actions courantes)
	 */
	public static void createDefaultMenu(final ActionBarActivity activity, final Menu menu, MenuItem.OnMenuItemClickListener listenerAdd, boolean canAdd, boolean displayPlay)
	{
		// The listeners below capture both this context and activity; activity is still needed to
		// start screens for a result and to reach the support fragment manager for dialogs.
		final Context context = activity.getApplicationContext();
		
		//Definition du menuitem pour le statut de la journee
		int icoResDay = R.drawable.ic_action_moon;
		int strResDay = R.string.menuDayStop;
		// Any non-zero day state shows the sun icon with the menuDayStart label, while state 0
		// shows the moon icon with menuDayStop.
		if (AvailabilitiesManager.getDayState(context) != 0)
		{
			icoResDay = R.drawable.ic_action_sun;
			strResDay = R.string.menuDayStart;
		}
		// Items are added with no explicit order, so their position in the bar and the overflow
		// follows the order of the add calls below.
		final MenuItem miDay = menu.add(strResDay);
		miDay.setIcon(icoResDay).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ActionBarDefaultAction.onDayClick(activity);
				return true;
			}
		});
		//on ajuste l'action bar
		MenuItemCompat.setShowAsAction(miDay, MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		
		//Sync		
		int icoResSync = R.drawable.ic_action_sync;
		// The indicator is hidden first so that it shows only when the stored sync state is 2; a
		// menu rebuilt after the state changes therefore clears it.
		activity.setSupportProgressBarIndeterminateVisibility(false);//Gestion du mode Chargement
		
		SharedPreferences sharedPrefsFeed = context.getSharedPreferences("SyncFeedPrefs", Context.MODE_PRIVATE);
		final SharedPreferences syncPrefs= context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
		// State 1 selects the alternate sync icon. State 2 keeps the normal icon but turns the
		// indeterminate progress on. State 0, which is the default when nothing is stored, and any
		// other value leave both unchanged.
		if (sharedPrefsFeed.getInt("PREF_SYNCFEED_SYNC_STATE", 0) == 1)
		{
			icoResSync = R.drawable.ic_action_sync_prob;
		}
		else if (sharedPrefsFeed.getInt("PREF_SYNCFEED_SYNC_STATE", 0) == 2)
		{
			//Gestion du mode Chargement
			activity.setSupportProgressBarIndeterminateVisibility(true);
			activity.setProgress(0);
		}
		
		final MenuItem miSync = menu.add(R.string.menuSync);
		miSync.setIcon(icoResSync).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ActionBarDefaultAction.onSyncClick(activity);
				return true;
			}
		});
		//on ajuste l'action bar
		MenuItemCompat.setShowAsAction(miSync, MenuItem.SHOW_AS_ACTION_ALWAYS);

		//addAction
		int icoResAct = R.drawable.ic_action_add;
		int strResAct = R.string.menuActionAdd;
		// displayPlay wins over canAdd for the label and icon: with displayPlay true the item
		// shows menuActionCurrent even if canAdd is false, and with both false no item is added
		// and listenerAdd is never attached.
		if (displayPlay)
		{
			strResAct = R.string.menuActionCurrent;
			icoResAct = R.drawable.ic_action_start;
		}
		if (displayPlay || canAdd)
		{
			final MenuItem miAct = menu.add(strResAct);
			miAct.setIcon(icoResAct).setOnMenuItemClickListener(listenerAdd);
			MenuItemCompat.setShowAsAction(miAct, MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		//Frais de kilometrage
		if (ConfigManager.isTravelEnabled(context) && !ConfigManager.isTravelWithoutMileage(context))
		{
			MenuItem miMile = menu.add(R.string.mileage);
			miMile.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					//Ecran d'ajout dans un alertDialog
					TravelFragment travelDialog = TravelFragment.newInstance();
					travelDialog.show(activity.getSupportFragmentManager(), "travelDialog");
					return true;
				}
			});
			MenuItemCompat.setShowAsAction(miMile, MenuItem.SHOW_AS_ACTION_NEVER);
		}
		
		if (ConfigManager.isVacationRequestEnabled(context))
		{
			MenuItem miVacation = menu.add(R.string.menuVacation);
			miVacation.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					activity.startActivity(new Intent(context, VacationActivity.class));
					return true;
				}
			});
			MenuItemCompat.setShowAsAction(miVacation, MenuItem.SHOW_AS_ACTION_NEVER);
		}
		//Parametres
		MenuItem miParam = menu.add(R.string.menuParameters);
		miParam.setIcon(R.drawable.ic_menu_parameters).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.startActivity(new Intent(context, ParametersActivity.class));
				return true;
			}
		});
		MenuItemCompat.setShowAsAction(miParam, MenuItem.SHOW_AS_ACTION_NEVER);
		
		//Compte
		MenuItem miAcc = menu.add(R.string.menuAccount);
		miAcc.setIcon(R.drawable.ic_menu_logs).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.startActivity(new Intent(context, AccountActivity.class));
				return true;
			}
		});
		MenuItemCompat.setShowAsAction(miAcc, MenuItem.SHOW_AS_ACTION_NEVER);
		
		//Feedback
		MenuItem miFeed = menu.add(R.string.menuFeedback);
		miFeed.setIcon(R.drawable.ic_menu_send).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				//Envoi d'un email, s'il y a un client email
				Intent i = new Intent(Intent.ACTION_SEND);
				// This type and recipient steer the chooser toward mail apps. The subject carries
				// the stored PREF_APP_VERSION, which is empty if it was never saved. The body
				// starts with two blank lines, then a separator and device details from Build, so
				// the user writes above them.
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"feedback@support.example"});
				//On ajout le nom et la version de l'app dans le header
				i.putExtra(Intent.EXTRA_SUBJECT, "aidoo mobile " + syncPrefs.getString("PREF_APP_VERSION", ""));
				//Recuperation info systeme
				String text = "\n" +"\n----";
				text += "\nManufacturer: " + Build.MANUFACTURER;
				text += "\nDevice: " + Build.DEVICE;
				text += "\nBrand: " + Build.BRAND;
				text += "\nOS: Android " + android.os.Build.VERSION.RELEASE;
				text += "\nBuild: " + android.os.Build.ID + "." + android.os.Build.VERSION.INCREMENTAL + "\n";

				i.putExtra(Intent.EXTRA_TEXT   , text);
				// Without a mail app startActivity throws ActivityNotFoundException, which is
				// swallowed, so the click still returns true and nothing visible happens.
				try {
					activity.startActivity(i);
				} catch (ActivityNotFoundException e) {
					// Aucun client email
				}
				return true;
			}
		});
		MenuItemCompat.setShowAsAction(miFeed, MenuItem.SHOW_AS_ACTION_NEVER);
		
		//A Propos
		MenuItem miAbout = menu.add(R.string.menuAbout);
		miAbout.setIcon(R.drawable.ic_menu_about).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				//Dialog
				String about = "aidoo mobile (v" + syncPrefs.getString("PREF_APP_VERSION", "") + ") " +activity.getString(R.string.about);
				// The listener is attached before show; doAction receives the pressed button, and
				// only button 0 opens the website.
				AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, R.drawable.action_bar_logo, activity.getString(R.string.menuAbout),-1, about, true, activity.getString(R.string.visitOurWebsite), false, "", true, activity.getString(R.string.ok));
				AidooStatusDialogFragment.OnStatusDialogAction aboutListener = new AidooStatusDialogFragment.OnStatusDialogAction() {
					
					@Override
					public void doAction(int typeDialog, int button) {
						if (button == 0)
						{
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.product.example"));

							// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET marks the browser activity so
							// that it is removed from the task when the task is reset, for example
							// on a relaunch from the launcher.
							browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

							activity.startActivity(browserIntent);

						}
					}
				};
				aidooDialog.setListener(aboutListener);
				aidooDialog.show(activity.getSupportFragmentManager(), "dialogAbout");
				
				return true;
			}
		});
		MenuItemCompat.setShowAsAction(miAbout, MenuItem.SHOW_AS_ACTION_NEVER);
		
	}
	
	/**
	 * Refreshes only the sync state, with the same rules as createDefaultMenu, but the icon goes
	 * to ActionActivity.setSynchroIcon instead of a menu item; for other activity types only the
	 * progress indicator changes.
	 */
	public static void createSimplifiedMenu(EmixisTrackingFragmentActivity activity)
	{
		SharedPreferences sharedPrefsFeed = activity.getApplicationContext().getSharedPreferences("SyncFeedPrefs", Context.MODE_PRIVATE);
		
		//Sync		
		int icoResSync = R.drawable.ic_action_sync;
		activity.setSupportProgressBarIndeterminateVisibility(false);//Gestion du mode Chargement
		if (sharedPrefsFeed.getInt("PREF_SYNCFEED_SYNC_STATE", 0) == 1)
		{
			icoResSync = R.drawable.ic_action_sync_prob;
		}
		else if (sharedPrefsFeed.getInt("PREF_SYNCFEED_SYNC_STATE", 0) == 2)
		{
			//Gestion du mode Chargement
			activity.setSupportProgressBarIndeterminateVisibility(true);
			activity.setProgress(0);
		}
		
		if (activity instanceof ActionActivity)
		{
			((ActionActivity)activity).setSynchroIcon(icoResSync);
		}
	}
	
	/**
	 * Methode pour l'action click
	 * @param activity
	 */
	private static void onDayClick(Activity activity)
	{
		//Demarrage de l'activite
		activity.startActivityForResult(new Intent(activity, DayStatusActivity.class), DAY_STATUS_ACTIVITY);
	}
	
	/**
	 * Methode pour l'action click
	 * @param activity
	 */
	private static void onSyncClick(ActionBarActivity activity)
	{
		Context context = activity.getApplicationContext();
		// In standalone mode a sync click only opens AccountActivity, and no dialog, sync or
		// position upload follows.
		if (AidooConstants.isInStandaloneMode(context))
		{
			activity.startActivity(new Intent(activity, AccountActivity.class));
		}
		else
		{
			//Utilisation de l'animation en icone horaire
			activity.setSupportProgressBarIndeterminateVisibility(true);
			
			//Si le gps n'est pas active
			if (!ConfigManager.isTrackingEnabled(context, true) && !ConfigManager.isTrackingEnabled(context, false))
			{
				//On met le message par defaut du gps
				SharedPreferences.Editor editor = context.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE).edit();
				// When neither tracking mode is enabled, the not-activated text is stored as
				// PREF_GPS_LAST_MSG in AidooPrefs, replacing any earlier GPS message, before the
				// sync dialog is shown.
				editor.putString("PREF_GPS_LAST_MSG", context.getString(R.string.gpsStateNotActivate));

				// The edit is saved through the saver returned by
				// PlatformSpecificImplementationFactory instead of calling commit or apply on the
				// editor directly.
				PlatformSpecificImplementationFactory.getSharedPreferenceSaver(context).savePreferences(editor, false);
			}
			
			//Pour verifier si la synchro ou la sync du gps se passe bien
			AidooSyncStatusDialogFragment aidooDialog = new AidooSyncStatusDialogFragment();
			// The dialog opens before any work starts; the position upload that follows runs only
			// when at least one tracking mode is enabled.
			aidooDialog.show(activity.getSupportFragmentManager(), "dialogSync");
			
			//Lancement d'une synchro
			if (!SynchroManager.isSynchroServiceRunning(context))
			{
				// A new sync starts only when isSynchroServiceRunning returns false, so repeated
				// clicks during a sync just show the dialog again.
				SynchroManager.makeSynchro(activity, false);
			}
			
			//Pareil pour la sync du gps
			if ((ConfigManager.isTrackingEnabled(activity, true) || ConfigManager.isTrackingEnabled(activity, false)) && !AidooConstants.isInStandaloneMode(activity))
			{
				//Lancement d'un envoie immediat des positions
				AidooLocalisationManager.sendAllPositionsToServer(context, false);
			}
		}
	}
}
