/*
 * Lets the user start or stop the working day, optionally after entering travel mileage, running a
 * vehicle check (vehicle and address, a drawing, then a picture) and scanning a barcode. onCreate
 * reads the day state and builds the travel, vehicle, route summary and comment fragments. Button
 * clicks lead to doFirstCheck, which validates the state and then calls doVehicleCheck, startDay
 * or stopDay. startDay and stopDay either launch a scan, whose result comes back through
 * onActivityResult, or write the availability row directly, update travel, route, notification,
 * positioning and sync, and finish. The fields step, barcodeType, currentVehicle,
 * currentVehicleCheck and result are saved across rotation so onResume can redraw the current
 * screen.
 */
package com.zalvezo.aidoo.UI;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.distribution.RouteSummaryFragment;
import com.zalvezo.aidoo.UI.qrnfc.MTQRResult;
import com.zalvezo.aidoo.UI.qrnfc.QrNfcUtils;
import com.zalvezo.aidoo.UI.travel.TravelFragment;
import com.zalvezo.aidoo.UI.vehicle.VehicleCheckFragment;
import com.zalvezo.aidoo.UI.vehicle.VehicleFragment;
import com.zalvezo.aidoo.UI.vehicle.VehiclePictureFragment;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.business.VehicleManager;
import com.zalvezo.aidoo.business.entity.Travel;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.AidooNotification;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;
import com.zalvezo.aidoo.utils.SynchroManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Date;

/**
 * Show the status of the day:
 * Display time and Date
 * Allow to Start or Stop the day
 * 
 * Allow to make a vehicle check
 * 
 */
public class DayStatusActivity extends ActionBarActivity {
	
	
	/**
	 * Content resolver used for every availability, action and vehicle history query and update in
	 * this activity.
	 */
	private ContentResolver cr;
	private Button btnPositive;
	private Button btnNegative;
	
	/**
	 * True only while the drawing step is shown: doVehicleCheck sets it and
	 * doVehicleCheckTakePicture clears it. onCreateOptionsMenu adds the comment and delete items
	 * only when it is true.
	 */
	private boolean showMenu = false;
	
	/**
	 * 0 until a scan is launched, -6 when startDay launched it, -7 when stopDay did. After the
	 * scan it selects which update method runs, and it is saved so the choice survives rotation.
	 */
	private int barcodeType=0;
	
	/**
	 * Global Fragments
	 */
	private TravelFragment travelFrame;
	private CommentFragment commentFrame;
	private RouteSummaryFragment routeSummaryFragment;
	
	/** Used to manage the content of the dayStatus Action **/
	private SharedPreferences syncPrefs;
	
	/**
	 * 0 means the day has not been started, and every other value is treated as started.
	 * updateActionAndTravelStartDay sets it to 1 after inserting the row.
	 */
	private int dayState;
	/**
	 * When true, no comment fragment is created, and start and stop write an empty Action_Objet
	 * instead of reading commentFrame.
	 */
	private boolean canDisableActionCommentStartStopDay;
	
	/** Current id of the day availability action if action is started **/
	private int currentAvailId;
	
	/** Used onPause and onResume to re-paint the views after rotation */
	private int step = 0; 
	
	
	/** Vehicle Check fields and Objects **/
	/**   ---------------------------   **/
	private Button btnVehicleCheck;
	private Button btnPicture;
	
	private VehicleFragment vehicleFrame;
	private VehicleCheckFragment vehicleCheckFrame;
	private VehiclePictureFragment vehiclePictureFragment;
	
	/**
	 * Id of the vehicle history row being edited. The comment menu and VehicleManager treat -1 as
	 * "no check".
	 */
	private long currentVehicleCheck;
	private long currentVehicle;
	
	/* Steps of the vehicle check */
	private static final int VEHICLE_SELECT=	0;
	private static final int VEHICLE_DRAWING =	1;
	private static final int VEHICLE_PICTURE =	2;
	/**
	 * Last parsed scan result. It is kept in saved state so the continue-without-scan dialog can
	 * still apply it after a rotation.
	 */
	private MTQRResult result;
 	/**
 	 * Set in onActivityResult and consumed in onResumeFragments, so the dialog is shown only once
 	 * the fragment manager has resumed and its transaction is not committed before saved state is
 	 * restored.
 	 */
 	private boolean mShowContinueDialog = false;
	

	/*************************/
	/** LIFE CYCLE METHODS **/
	/*************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_status);
		
		// Keeps the soft keyboard closed when the screen opens, even though the fragments contain
		// edit texts.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Holds PREF_USERID, which is written as Action_Par when the day starts.
		syncPrefs = getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
		cr = getContentResolver();
		
		btnVehicleCheck = (Button) findViewById(R.id.dayStatusBtnVehicleCheck);
		btnVehicleCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFirstCheck();
			}
		});
		
	
		/**
		 * Handle VehicleCheck picture
		 */
		btnPicture = (Button) findViewById(R.id.dayStatusBtnPicture);
		btnPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				doVehicleCheckTakePicture();
			}
		});		
		
		/**
		 * Handle Start/Stop Day or ValidateVehicleCheck once the dialog with all controls is filled
		 */
		btnPositive =(Button) findViewById(R.id.dayStatusBtnPositive);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// With vehicle check enabled, this button is made visible only on the picture
				// step, so a click closes the check and then starts or stops the day. Otherwise
				// showFirstScreen shows it, and it starts the validation in doFirstCheck.
				if (ConfigManager.isVehiclecheckEnabled(getApplicationContext())) {
					
					/* Close the current vehicle check */
					VehicleManager.stopVehicleCheck(getApplicationContext(), currentVehicleCheck);
					
					if (dayState != 0) {
						stopDay();
					} else {
						startDay();
					}
					
	
				} else {
					
					doFirstCheck();
					
				}
				
				
			}
		});
		
	
		
		/** 
		 * Handle Cancel/back
		 */
		btnNegative = (Button) findViewById(R.id.dayStatusBtnNegative);
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				doNegative();
			}
		});
		
		// The day state decides the title, the button label, the vehicle preselected, the comment
		// prefill and every later branch between start and stop.
		dayState = AvailabilitiesManager.getDayState(getApplicationContext());
		canDisableActionCommentStartStopDay = ConfigManager.isActionCommentDisabledForStartStopDay(getApplicationContext());
		
		
		// Stays -1 unless the query below finds an open availability row, so the comment prefill
		// and stop updates target no row when none is open.
		currentAvailId = -1;
		
		String date = "";
		String title = "";
		
		if (dayState == 0) {
			
			/* The day has not been started yet, warn if GPS is needed but disabled */
			title = String.format(getString(R.string.dayStatus), getString(R.string.dayStatusStop), "");
			btnPositive.setText(R.string.startAction);
			LocationManager lm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
			// The boolean argument selects between two tracking settings. If either is on while
			// GPS is off, a 5-second alert is shown, and tapping it opens the location settings
			// screen.
			if ( (ConfigManager.isTrackingEnabled(getApplicationContext(), true) || ConfigManager.isTrackingEnabled(getApplicationContext(), false) )
					&& !lm.isProviderEnabled( LocationManager.GPS_PROVIDER)) {
				int text = R.string.gpsDisableError;
				if (AidooConstants.isInStandaloneMode(this)) {
					text = R.string.gpsDisableErrorPersonal;
				}
				Configuration conf = new Configuration.Builder()
				.setDuration(5000)
				.build();
				Crouton.makeText(this, text, Style.ALERT).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(myIntent);
					}
				}).setConfiguration(conf).show();
			}
			

		} else {
			
			/* The day has been started, display the start time */
			Cursor c = cr.query(MTAidoo.Availabilities.CONTENT_URI, 
					new String[]{"strftime(\"%H:%M\",Action_Date)", "_id"}, 			
					"Action_Par=? AND Action_Ordre& ? > 0 AND Action_Ordre& ? = 0 AND Action_Type=?", 
					new String[]{MTUtils.getUaid(getApplicationContext()), "1", "2", "-100"}, 
					null);
			
			// The query matches this user's rows of type -100 whose Action_Ordre has bit 1 set and
			// bit 2 clear. A started row (Action_Ordre 1) gives 1&1=1 and 1&2=0, so it matches; a
			// stopped row (3) gives 3&2=2, so it is excluded. Only the first row is used, and
			// column 0 is the HH:MM of Action_Date.
			if (c.moveToFirst()) {
				date = c.getString(0);
				currentAvailId=c.getInt(c.getColumnIndex("_id"));
			}
			c.close();
			
			// The same format string is used for both states, with the stop or start label in its
			// first slot and an empty second argument.
			title = String.format(getString(R.string.dayStatus), getString(R.string.dayStatusStart), "");
			btnPositive.setText(R.string.stopAction);
		}
		
		
				
		/**
		 * Handle travel mileage
		 */
		if (ConfigManager.isTravelEnabled(getApplicationContext())) {
			
			// After a rotation the fragment manager restores the fragment, so a new one is built
			// only when none exists. When travel is recorded without mileage, travelFrame stays
			// null, and the later code checks for that or takes the without-mileage path first.
			travelFrame = (TravelFragment) getSupportFragmentManager().findFragmentById(R.id.travelFrame);
			if (travelFrame == null) {
				
				if (!ConfigManager.isTravelWithoutMileage(getApplicationContext())) {
					
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					travelFrame = TravelFragment.newInstance();
					ft.replace(R.id.travelFrame, travelFrame);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commitAllowingStateLoss();
				}
			}
		}
		

		
		/**
		 * Handle vehicleCheck
		 */
		if (ConfigManager.isVehiclecheckEnabled(this)) {
			vehicleFrame = (VehicleFragment) getSupportFragmentManager().findFragmentById(R.id.vehicleFrame);
			if (vehicleFrame == null) {
				
				// Prefers the vehicle of the check already open. Otherwise, before the day starts
				// it takes the vehicle of today's road, and after the start it takes the vehicle
				// of the previous check.
				long vehicleId = VehicleManager.getVehicleIdOfCurrentVehicleCheck(this);
				
				/* No current vehicle check: use the vehicle of the road or of the previous check */
				if (vehicleId == -1) {
					
					if (dayState == 0) {
						vehicleId = VehicleManager.getVehicleIdOfRoad(this, VehicleManager.getRoadOfCurrentDay(this));
					} else {
						vehicleId = VehicleManager.getVehicleIdOfPreviousVehicleCheck(this);
					}
				} 	
				
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				vehicleFrame = VehicleFragment.newInstance(vehicleId, dayState);
				ft.replace(R.id.vehicleFrame, vehicleFrame);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commitAllowingStateLoss();
			}
			
			// With vehicle check on, the first screen offers the vehicle check button in place of
			// the start/stop button.
			btnPositive.setVisibility(View.GONE);
			btnVehicleCheck.setVisibility(View.VISIBLE);
		}
		
		
		/* Route summary if we have a route */
		long routeId = VehicleManager.getRoadOfCurrentDay(this);
		// The summary is shown only for a positive route id, while start and stop act on any id
		// other than -1.
		if (routeId > 0) {
			routeSummaryFragment = (RouteSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.summaryFrame);
			if (routeSummaryFragment == null) {
				
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				routeSummaryFragment = RouteSummaryFragment.newInstance(dayState, routeId);
				ft.replace(R.id.summaryFrame, routeSummaryFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commitAllowingStateLoss();
			}
		}
		
		
		/* Handled comment */
		if (!canDisableActionCommentStartStopDay) {
			commentFrame = (CommentFragment)getSupportFragmentManager().findFragmentById(R.id.commentFrame);
			// When the day is started, the comment editor is prefilled with the Action_Objet of
			// the open availability row, so the user edits the comment stored at start.
			if (commentFrame == null) {
				String comment ="";
				if (currentAvailId != -1) {
					Cursor c = cr.query(MTAidoo.Availabilities.CONTENT_URI, new String[]{"Action_Objet"}, 
							"_id=?", 
							new String[]{""+currentAvailId}, 
							null);
					if (c.moveToFirst()) {
						comment = c.getString(0);
					}
					c.close();
				}
				commentFrame = CommentFragment.newInstance(comment, false, false);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.commentFrame, commentFrame);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commitAllowingStateLoss();
			}
		}
		
		getSupportActionBar().setTitle(title);
		// date is non-empty only when the open row was found, giving a subtitle such as "08:15 -
		// ...".
		if (!date.equals("")) {
			getSupportActionBar().setSubtitle(date + " - ...");
		}
		
		
		/** If orientation change, retrieve the previous content of the underlying forms **/
		if (savedInstanceState != null) {
			// Restores the scan type, screen step and vehicle ids that onSaveInstanceState wrote,
			// so onResume redraws the same step.
			barcodeType= savedInstanceState.getInt("barcodeType", 0);
			step = savedInstanceState.getInt("step", 0);
			currentVehicle = savedInstanceState.getLong("currentVehicle");
			currentVehicleCheck = savedInstanceState.getLong("currentVehicleCheck");
		}
		// A dialog restored by the fragment manager after rotation has lost its anonymous
		// listener. This reattaches one that applies the saved scan result to the start or stop
		// update chosen by barcodeType.
		AidooStatusDialogFragment asdf=(AidooStatusDialogFragment) getSupportFragmentManager().findFragmentByTag("dialogContinueWithoutScan");
		if(asdf!=null){
			result=(MTQRResult)savedInstanceState.getParcelable("currentTagResult");
			AidooStatusDialogFragment.OnStatusDialogAction osdl=new AidooStatusDialogFragment.OnStatusDialogAction() {
				
				@Override
				public void doAction(int typeDialog,int button) {
						// Button 0 is the positive choice, and any other button leaves the day
						// unchanged.
						if(button==0){
							if(barcodeType== -6){
								updateActionAndTravelStartDay(result);
							}else if(barcodeType==-7){
								updateActionAndTravelStopDay(result);
							}
						}	
				}
			};
			asdf.setListener(osdl);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//Remove VehicleCheckFrag + Picture frag if in rotation ONLY
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The drawing fragment is always removed here, and the picture fragment only on rotation.
		// onResume rebuilds them from step by calling doVehicleCheck or doVehicleCheckTakePicture
		// again.
		if (vehicleCheckFrame != null) {
			ft.remove(vehicleCheckFrame);
		}
		if (vehiclePictureFragment != null) {
			if (vehiclePictureFragment.isARotation()) {
				ft.remove(vehiclePictureFragment);
			}
		}
		ft.commitAllowingStateLoss();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Everything is hidden first, then only the screen recorded in step is shown. Step 1
		// re-runs doVehicleCheck, which writes the vehicle check again before recreating the
		// drawing fragment.
		hideAll();
		
        switch (step) {
        case 0:
            showFirstScreen();
            break;
        case 1:
        	doVehicleCheck();
            break;
        case 2:
        	doVehicleCheckTakePicture();
        	break;
        default:
        	break;
        }
	}
	
	
	@Override
    protected void onResumeFragments() {
		super.onResumeFragments();
		if (mShowContinueDialog) {
			mShowContinueDialog = false;
			// A confirmation dialog with OK and Cancel, asking whether to continue without a valid
			// scan. Its tag is what onCreate searches for after a rotation.
			AidooStatusDialogFragment dialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, getString(R.string.continueWithoutScan), true, getString(R.string.ok), false, "", true, getString(R.string.cancel)) ;

			dialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {
				@Override
				public void doAction(int typeDialog, int button) {
					if (button == 0) {// POSITIVE 
						if(barcodeType== -6){
							updateActionAndTravelStartDay(result);
						}else if(barcodeType== -7){
							updateActionAndTravelStopDay(result);
						}
					}
				}
			});
			dialog.show(this.getSupportFragmentManager(), "dialogContinueWithoutScan");
		}
	}

	/**
	 * Show the first screen of the view
	 */
	private void showFirstScreen() {
		// Restores the step-0 layout that hideAll cleared: one of the two entry buttons plus every
		// global fragment that exists.
		if (ConfigManager.isVehiclecheckEnabled(this)) {
			btnVehicleCheck.setVisibility(View.VISIBLE);
		} else {
			btnPositive.setVisibility(View.VISIBLE);
		}
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (travelFrame != null) {
			ft.show(travelFrame);
		}
		if (commentFrame != null) {
			ft.show(commentFrame);
		}
		if (routeSummaryFragment != null) {
			ft.show(routeSummaryFragment);
		}
		if (vehicleFrame != null) {
			ft.show(vehicleFrame);
		}
		
		ft.commitAllowingStateLoss();	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancels pending alerts, such as the GPS warning, so they are not shown after the
		// activity is gone.
		Crouton.cancelAllCroutons();
	}

	/**
	 * Hides all three buttons and every fragment in one transaction, and closes the keyboard from
	 * each fragment's edit text. Each step's show method calls it first so only that step's views
	 * remain visible.
	 */
	private void hideAll() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		btnVehicleCheck.setVisibility(View.GONE);
		btnPositive.setVisibility(View.GONE);
		btnPicture.setVisibility(View.GONE);
		
		if (travelFrame != null) {
			imm.hideSoftInputFromWindow(travelFrame.getMileageET().getWindowToken(), 0);
			ft.hide(travelFrame);
		}
		if (commentFrame != null) {
			imm.hideSoftInputFromWindow(commentFrame.getCommentET().getWindowToken(), 0);
			ft.hide(commentFrame);
		}
		if (vehicleCheckFrame != null) {
			ft.hide(vehicleCheckFrame);
		}
		if (vehiclePictureFragment != null) {
			ft.hide(vehiclePictureFragment);
		}
		if (routeSummaryFragment != null) {
			ft.hide(routeSummaryFragment);
		}
		if (vehicleFrame != null) {
			imm.hideSoftInputFromWindow(vehicleFrame.getAddressET().getWindowToken(), 0);
			ft.hide(vehicleFrame);
		}
		ft.commitAllowingStateLoss();	
	}
	
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate, and result must be Parcelable for
		// the continue dialog to survive rotation.
		outState.putInt("barcodeType", barcodeType);
		outState.putInt("step", step);
		outState.putLong("currentVehicleCheck", currentVehicleCheck);
		outState.putLong("currentVehicle", currentVehicle);
		outState.putParcelable("currentTagResult", result);
	}

	
	/**************************/
	/** VEHICLE CHECK METHOD **/
	/**************************/
	
	/**
	 * Save the CURRENT vehicleCheck and draw the next step
	 * (Add the number of vehicles --> and take a picture)
	 */
	private void doVehicleCheck() {
		//will be used when saving data
		if (vehicleFrame != null) {
			// The vehicle chosen on the first screen is kept for the later fragments and database
			// writes.
			currentVehicle = vehicleFrame.getVehicleId();
		}
		currentVehicleCheck = VehicleManager.getCurrentVehicleCheck(this);

		// -1 marks that no mileage was entered, because there is no travel fragment.
		int mileage = -1;
		if (travelFrame != null) {
			mileage = travelFrame.getMileageValue();
		}
		
		// 0 records a check made before starting the day and 1 a check made before stopping it.
		int event = 0;
		if (dayState != 0) {
			event = 1;
		} 
		// Reuses the open check when there is one, so repeated visits to this step, such as after
		// rotation, update one row instead of adding rows.
		if (currentVehicleCheck != -1) {
			/* Update the existing vehicle check in database */
			VehicleManager.updateVehicleCheck(this, currentVehicleCheck, mileage, event, currentVehicle, vehicleFrame.getAddress());
		} else {
			currentVehicleCheck = VehicleManager.createNewVehicleCheck(this, mileage, event, currentVehicle, vehicleFrame.getAddress());

		}
		
		// Rebuilding the options menu adds the comment and delete actions for the drawing step.
		showMenu = true;
		invalidateOptionsMenu();
		showVehicleCheckFrame();
	}

	
	private void showVehicleCheckFrame() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// hideAll commits its own transaction before this one adds the new drawing fragment.
		hideAll();

		vehicleCheckFrame = VehicleCheckFragment.newInstance(currentVehicleCheck, currentVehicle, dayState);

		ft.replace(R.id.vehicleCheckFrame, vehicleCheckFrame);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commitAllowingStateLoss();
		// Recording step 1 makes onResume return to the drawing after a rotation. The picture
		// button is the only way forward from here.
		step = 1;
		btnPicture.setVisibility(View.VISIBLE);
		
	}
	
	
	/**
	 * Take a photo
	 */
	private void doVehicleCheckTakePicture() {
		
		/* Hide all views */
		hideAll();

		/* show the VehiclePicture Fragment */
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (ft != null) {
			if (vehicleCheckFrame != null) {
				// The drawing is saved before the drawing fragment is replaced, so it is not lost
				// when the picture step takes over.
				vehicleCheckFrame.saveDrawingToDb(this);
			}
			vehiclePictureFragment = VehiclePictureFragment.newInstance(currentVehicleCheck, false, currentVehicle);
			ft.replace(R.id.vehiclePictureFrame, vehiclePictureFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commitAllowingStateLoss();
			// Step 2 hides the drawing menu and shows the positive button. Its click closes the
			// vehicle check and then starts or stops the day.
			step = 2;
			showMenu = false;
			invalidateOptionsMenu();
			btnPositive.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**************************/
	/** GENERAL CHECK        **/
	/**************************/
	
	/* Method called to look if we can Start or Stop the Day AND Save currently specific vehicle check parameters */
	private void doFirstCheck() {
		
		// Stop Day
		if (dayState != 0) {
			
			/* Check if we have an open Action */
			int actionState = 3;
			
			/* Try to find the Actions that is started or Not */
			Cursor cAction = cr.query(MTAidoo.Actions.CONTENT_URI, 
					new String[]{"_id", "Action_ordre"}, 			
					"Action_Par=? AND Action_ordre& ? >0 AND Action_ordre & ? = 0 AND (Action_ordre & ?) = 0", 
					new String[]{MTUtils.getUaid(getApplicationContext()), 
					"1", 
					"2",
					"1024"}, 
					null);
			
			// If no running action matches, actionState keeps its default 3, a value with bit 2
			// set that the query itself excludes. The bit 1024 filter also drops actions with that
			// flag.
			if (cAction.moveToFirst()) {
				
				actionState = cAction.getInt(cAction.getColumnIndex("Action_ordre"));
			} 
			cAction.close();
			
			/* If there is a current action, just display an error */
			if (ActionManager.isActionStartedAndNotStopped(actionState) && !ActionManager.isActionInterrupted(actionState)) {
				
				AidooStatusDialogFragment dialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, getString(R.string.actionRunningError), true, getString(R.string.ok), false, "", false, "");
				dialog.show(this.getSupportFragmentManager(), "dialogActionRunning");
				
			} else {

				boolean doUpdate = false;
				if (ConfigManager.isTravelEnabled(getApplicationContext())) {
					
					// When travel is recorded without mileage there is nothing to validate, so the
					// flow goes straight to the vehicle check or to stopping the day.
					if (ConfigManager.isTravelWithoutMileage(getApplicationContext())) {
						
						if (ConfigManager.isVehiclecheckEnabled(getApplicationContext())) {
							
							doVehicleCheck();
							return;
							
						} else {
							
							stopDay();
							return;
							
						}
					}

					// 0 means the mileage is valid, and 2 means it equals the previous value and
					// needs confirmation. Any other result leaves doUpdate false, so nothing
					// further happens on this click.
					int validity = travelFrame.isValid(true);

					if (validity == 0) {

						/* Update data in database */
						doUpdate = true;
						
					} else if (validity == 2) {

						/* Ask to confirm the same mileage */
						AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, getString(R.string.confirmSameMileageMandatory), true, getString(R.string.ok), false, "", true, getString(R.string.cancel));
						// Only the positive button proceeds. The same vehicle-check-or-stop choice
						// as for a valid mileage then runs from the dialog callback.
						aidooDialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {
							@Override
							public void doAction(int typeDialog, int button) {
								if (button == 0) {
									if (ConfigManager.isVehiclecheckEnabled(getApplicationContext())) {
										doVehicleCheck();
										
									} else {
										stopDay();
									}
								}
							}
						});
						aidooDialog.show(getSupportFragmentManager(), "dialog");
						
					}
					
				} else {
					
					doUpdate = true;
					
				}
				if (doUpdate) {
					
					if (ConfigManager.isVehiclecheckEnabled(getApplicationContext())) {
						doVehicleCheck();
						
					} else {
						stopDay();
					}
					
				}
			}

			
			/* Start Day */
		} else {
			boolean doUpdate = false;
			if (ConfigManager.isTravelEnabled(getApplicationContext())) {
				
				
				// Start mirrors the stop branch above, without the running-action check, and ends
				// in startDay instead of stopDay.
				if (ConfigManager.isTravelWithoutMileage(getApplicationContext())) {
					if (ConfigManager.isVehiclecheckEnabled(getApplicationContext())) {
						doVehicleCheck();
					} else {
						startDay();
					}
					
					return;
				}
				
				// Validation codes are read as in the stop branch: 0 proceeds, 2 asks for
				// confirmation, and anything else stops here.
				int validity = travelFrame.isValid(true);

				if (validity == 0) {

					/* Update data in database */
					doUpdate = true;
					
				} else if (validity == 2) {

					/* Ask to confirm the same mileage */
					AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, getString(R.string.confirmSameMileageMandatory), true, getString(R.string.ok), false, "", true, getString(R.string.cancel));
					aidooDialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {
						@Override
						public void doAction(int typeDialog, int button) {
							if (button == 0) {
								if (ConfigManager.isVehiclecheckEnabled(getApplicationContext())) {
									doVehicleCheck();
									
								} else {
									startDay();
								}
							}
						}
					});
					aidooDialog.show(getSupportFragmentManager(), "dialog");
					
				}
				
				
			} else {
				
				doUpdate = true;
				
			}
			if (doUpdate) {
				
				if (ConfigManager.isVehiclecheckEnabled(getApplicationContext())) {
					doVehicleCheck();
					
				} else {
					startDay();
				}
				
			}

		}
	}
	
	
	/***********************************/
	/** STOP THE DAY RELATED METHODS  **/
	/***********************************/
	/**
	 * Called when the negative button is clicked, and finish activity
	 */
	private void doNegative() {
		// On cancel after the day has started, the edited comment is still written to the open
		// availability row. Before the start there is no row, so nothing is saved.
		if (dayState != 0) {
			if (!canDisableActionCommentStartStopDay) {
				String comment = commentFrame.getValue();
				ContentValues values = new ContentValues();
				values.put("Action_Objet", comment);
				cr.update(MTAidoo.Availabilities.CONTENT_URI, values, "_id=?", new String[]{""+currentAvailId});
			}
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);	
		
		// zxing returns null when the request code is not its own, so other activity results are
		// ignored here.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			
			// The scan is interpreted with the type set by startDay or stopDay. The result either
			// asks for the continue dialog or states whether the start or stop may go ahead.
			result = QrNfcUtils.threatQr(this, resultCode, barcodeType, -1, scanResult.getContents(), scanResult.getFormatName());
			
			if (result.isShowDialog()) {
				
				// The dialog is shown later, in onResumeFragments.
				mShowContinueDialog = true;

			} else {
			
				if (result.isCanDoAction()) {
					
					if(barcodeType==-6){
						updateActionAndTravelStartDay(result);
					}else if(barcodeType==-7){
						updateActionAndTravelStopDay(result);
					}
				} 	
			}	
		} 
	}
	
	private void stopDay() {
		// With scanning required, the scan app is launched and the stop continues in
		// onActivityResult. Otherwise the stop is recorded at once with no scan result.
		if (ConfigManager.isScanToStopDayEnabled(getApplicationContext())) {
			barcodeType=-7;
			IntentIntegrator integrator = new IntentIntegrator(this);
			integrator.initiateScan();
		}else{
			updateActionAndTravelStopDay(null);
		}
	}
	
	private void updateActionAndTravelStopDay(MTQRResult result) {
		
		
			// The existing Action_Commentaire is read so the stop can append to it. For example,
			// "Start Day" becomes "Start Day - Stop Day".
			Cursor c = cr.query(MTAidoo.Availabilities.CONTENT_URI, new String[]{"Action_Commentaire"}, "_id=?", 
					new String[]{""+currentAvailId}, 
					null);
			String oldObjet = "";
			if (c.moveToFirst()) {
				oldObjet=c.getString(c.getColumnIndex("Action_Commentaire"));
			}
			c.close();
			
			ContentValues values = new  ContentValues();
			String comment = "";
			if (!canDisableActionCommentStartStopDay) {
				comment = commentFrame.getValue();
			}
			
			// One timestamp is shared by the availability row, the travel and the road, so all of
			// them record the same end time.
			Date stopTime = new Date();
			
			values.put("Action_Objet", comment);
			values.put("Action_Date_Fin",AidooConstants.MYSQL_TIMESTAMP.format( stopTime));
			values.put("StopTime", AidooConstants.MYSQL_TIMESTAMP.format(stopTime));
			// Value 3 sets the stopped bit, so the open-day query in onCreate no longer matches
			// this row.
			values.put("Action_Ordre", 3);
			values.put("Action_Commentaire", oldObjet + " - Stop Day");
			if(result!=null){
				values.put("ActionShopRef_Fin", result.getTagKeyScanned());
			}
			
			int mileage = -1;
			if (ConfigManager.isTravelEnabled(getApplicationContext())) {
				if (travelFrame != null) {
					
					// Mileage is stored only when validation returns 0 or 2. Otherwise -1 is
					// passed on to stopTravel.
					if (travelFrame.isValid(true) == 0
							|| travelFrame.isValid(true) == 2) {
						mileage = travelFrame.getMileageValue();
						values.put("MileageOUT", mileage);
					}
				}
			}
			cr.update(MTAidoo.Availabilities.CONTENT_URI, values, "_id=?", new String[]{""+currentAvailId});
			
			if (ConfigManager.isTrackingEnabled(this, true) || ConfigManager.isTrackingEnabled(this, false)) {
				// Requests one accurate position and writes it into the end coordinates of this
				// availability row.
				AidooLocalisationManager.getOneAccuratePositionAndUpdateMyRecord(getApplicationContext(),MTAidoo.Availabilities.CONTENT_URI, currentAvailId, "lat_Fin", "lon_Fin", false);
			}
			
			
			if (ConfigManager.isTravelEnabled(getApplicationContext())) {
				Travel travel = TravelManager.getActiveTravel(getApplicationContext());
				TravelManager.stopTravel(getApplicationContext(), travel, -1, -1, mileage, stopTime);
			}
			
			long routeId = VehicleManager.getRoadOfCurrentDay(getApplicationContext());
			if (routeId != -1) {
				VehicleManager.stopRoad(getApplicationContext(), routeId, stopTime);
			}

			/* Deactivate notification */
			AidooNotification.disableDayNotification(getApplicationContext());
			
			/* Stop to get position */
			AidooLocalisationManager.endGettingPositions(getApplicationContext(), false);
			
			// Runs after every local update, so the end-of-day sync sends the stopped day.
			SynchroManager.makeEndOfDaySynchro(getApplicationContext());
			
			// 1 equals Activity.RESULT_FIRST_USER while start uses -1 (RESULT_OK), which lets the
			// caller tell a stop from a start.
			setResult(1);
			finish();
		
	}
	
	
	/************************/
	/** START A DAY METHOD **/
	/************************/
	
	private void startDay() {
		// Works like stopDay: either launch a scan with type -6 or record the start now.
		if (ConfigManager.isScanToStartDayEnabled(getApplicationContext())) {
			barcodeType=-6;
			IntentIntegrator integrator = new IntentIntegrator(this);
			integrator.initiateScan();
		} else {
			updateActionAndTravelStartDay(null);
		}
	}
   
	private void updateActionAndTravelStartDay(MTQRResult result) {
		
			/* Insert start day in the availability Table */
			ContentValues values = new  ContentValues();
			String comment = "";
			if (!canDisableActionCommentStartStopDay) {
				comment = commentFrame.getValue();
			}
			Date startTime = new Date();
			values.put("Action_Objet", comment);
			// Start and end fields all get the same timestamp, and the stop later overwrites the
			// end fields.
			values.put("Action_Date", AidooConstants.MYSQL_TIMESTAMP.format(startTime));
			values.put("Action_Date_Fin",AidooConstants.MYSQL_TIMESTAMP.format( startTime));
			values.put("StartTime", AidooConstants.MYSQL_TIMESTAMP.format(startTime));
			values.put("StopTime", AidooConstants.MYSQL_TIMESTAMP.format(startTime));
			// Action_Ordre 1 (started bit only) and type -100 are the values the open-day query in
			// onCreate looks for.
			values.put("Action_Ordre", 1);
			values.put("Action_Commentaire", "Start Day");
			values.put("Action_Type", -100);
			// Falls back to "-1" when no user id has been stored in SyncPrefs.
			values.put("Action_Par", syncPrefs.getString("PREF_USERID", "-1"));

			if(result!=null){
				// insert secondaryId and scanKey
				values.put("Societe_Id", result.getIdScanned());
				values.put("ActionShopRef_Debut", result.getTagKeyScanned());
			}
			
			int mileage = -1;
			if (ConfigManager.isTravelEnabled(getApplicationContext())) {
				if (travelFrame != null) {
					if (travelFrame.isValid(true) == 0
							|| travelFrame.isValid(true) == 2) {
						mileage = travelFrame.getMileageValue();
						// Both mileage fields start with the same value. The value is also saved
						// to AidooPrefs under both keys for later use.
						values.put("MileageIN", mileage);
						values.put("MileageOUT", mileage);
						SharedPreferences prefs = getSharedPreferences("AidooPrefs",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("TRAVEL_MILEAGE", mileage);
						editor.putInt("TRAVEL_MILEAGE_ENCODED", mileage);
						PlatformSpecificImplementationFactory.getSharedPreferenceSaver(this).savePreferences(editor, false);
					}
				}
			}
			Uri availInsertUri = cr.insert(MTAidoo.Availabilities.CONTENT_URI, values);

			// The new row id is parsed from the end of the returned Uri, so a Uri ending in /42
			// gives currentAvailId 42. The position update below needs that id.
			String idAvailStr = availInsertUri.getLastPathSegment();
			currentAvailId = Integer.parseInt(idAvailStr);
			// dayState is updated before finishing, keeping this instance consistent with the
			// inserted row.
			dayState = 1;
	
			if (ConfigManager.isTrackingEnabled(this, true) || ConfigManager.isTrackingEnabled(this, false)) {
				AidooLocalisationManager.getOneAccuratePositionAndUpdateMyRecord(getApplicationContext(),MTAidoo.Availabilities.CONTENT_URI, currentAvailId, "lat_Debut", "lon_Debut", false);
			}
			
			if (ConfigManager.isTravelEnabled(getApplicationContext())) {
				// -1 is passed as the mileage when none was entered or validation failed.
				TravelManager.startTravel(getApplicationContext(), -1, -1, mileage, startTime);
			}
			long routeId = VehicleManager.getRoadOfCurrentDay(getApplicationContext());
			if (routeId != -1) {
				VehicleManager.startRoad(getApplicationContext(), routeId, startTime);
			}
			
			AidooNotification.enableDayNotification(getApplicationContext());
			AidooLocalisationManager.beginGettingPositions(getApplicationContext());

			/* Start synchro */
			SynchroManager.makeSynchroFull(getApplicationContext());
			
			// All stored positions are sent only when tracking is on and the app is not in
			// standalone mode.
			if ( (ConfigManager.isTrackingEnabled(getApplicationContext(), true) || ConfigManager.isTrackingEnabled(getApplicationContext(), false))
					&& !AidooConstants.isInStandaloneMode(this)) {
				AidooLocalisationManager.sendAllPositionsToServer(getApplicationContext(), false);
			}
			
			setResult(-1);
			finish();
	}
	
	
	/*****************************/
	/** ACTION BAR OPTION MENU  **/
	/*****************************/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    // The up arrow acts like the negative button: it saves the comment and finishes.
	    switch (item.getItemId()) {

   		case android.R.id.home:
   			doNegative();
   			break;
	    }
	    
	    return super.onOptionsItemSelected(item) ;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		// The up arrow is enabled on every menu build. The extra items depend on showMenu.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (showMenu) {
			
			MenuItem miComment = menu.add(R.string.comment);
			miComment.setIcon(R.drawable.ic_action_comment);
			// The filled icon signals that the current vehicle check already has a comment.
			if (currentVehicleCheck != -1) {
				if (!VehicleManager.getCommentOfVehicleCheck(this, currentVehicleCheck).equals("")) {
					miComment.setIcon(R.drawable.ic_action_comment_filled);
				}
			}
			miComment.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {

					// The dialog opens with the stored comment. Saving writes it to the vehicle
					// history row and rebuilds the menu, which refreshes the icon.
					String oldComment = VehicleManager.getCommentOfVehicleCheck(getApplicationContext(), currentVehicleCheck);
					CommentFragment dialogComment = CommentFragment.newInstance(oldComment, false, false);
					dialogComment.setListener(new CommentFragment.CommentListener() {
						@Override
						public void setComment(String comment) {
						
							ContentValues vehicleHistoryValues = new ContentValues();
							vehicleHistoryValues.put("Comment", comment);
							cr.update(MTAidoo.VehicleHistory.CONTENT_URI, vehicleHistoryValues, "_id=?", new String[]{"" + currentVehicleCheck});
							
							invalidateOptionsMenu();
						}
					});
					dialogComment.show(getSupportFragmentManager(), "commentDialog");
					return true;
				}
			});
			MenuItemCompat.setShowAsAction(miComment, MenuItem.SHOW_AS_ACTION_ALWAYS);
			
			MenuItem miDel = menu.add(R.string.delete);
			miDel.setIcon(R.drawable.ic_action_delete).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Delete clears only the drawing on screen. What is stored changes only
						// when the drawing is saved on the way to the picture step.
						if (vehicleCheckFrame != null) {

							vehicleCheckFrame.clearView();
						}
						return true;
					}
			});
			MenuItemCompat.setShowAsAction(miDel, MenuItem.SHOW_AS_ACTION_ALWAYS);
			
		}
		return super.onCreateOptionsMenu(menu);
	}

}
