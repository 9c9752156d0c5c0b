/*
 * Lets the user either edit an action's comments or stop (end) the action, depending on the
 * EXTRA_ACTION extra, and saves the result through the content provider. onCreate reads the intent
 * extras and the action row, and builds a different screen for stopping and for commenting: status
 * picker, rescheduling panel, shop warning, and the travel, start/stop and comment fragments. The
 * positive button goes through doPositive either to endAction, which runs a chain of checks and
 * confirmation dialogs, or to editComment, which leads to saveCommentAndQuit. endAction ends in
 * stopAction, which writes the child and parent actions, replans if asked, and then either opens
 * the signature screen or finishes with RESULT_OK. The chosen status, the replan date and duration
 * fields, and the fragment references are shared by onCreate, the listeners, the dialogs and
 * stopAction.
 */
package com.zalvezo.aidoo.UI;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.signature.SignatureMainActivity;
import com.zalvezo.aidoo.UI.travel.TravelFragment;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.business.WorkOrderManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Started with EXTRA_ID, optionally EXTRA_ID_CHILDREN and EXTRA_ACTION, and when stopping also
 * EXTRA_SAME_SHOP and EXTRA_TAG_KEY; the stop path reads these extras without checking for null,
 * so a stop launch must carry an extras bundle.
 */
public class EditActionActivity extends ActionBarActivity {

	/**
	 * Intent key for the action's row _id; onCreate uses -1 when the intent has no extras at all,
	 * and Bundle.getLong gives 0 when only this key is absent.
	 */
	public static final String EXTRA_ID = "EXTRA_ID";
	public static final String EXTRA_ID_CHILDREN = "EXTRA_ID_CHILDREN";
	public static final String EXTRA_ACTION = "EXTRA_ACTION";
	/**
	 * Values of EXTRA_ACTION; ACTION_END selects the stop screen and is also used as the result
	 * code of saveCommentAndQuit.
	 */
	public static final int ACTION_COMMENT = 0;
	public static final int ACTION_END = 1;
	/**
	 * Result extras filled by saveCommentAndQuit with the text that was just saved.
	 */
	public static final String EXTRA_COMMENT = "EXTRA_COMMENT";
	public static final String EXTRA_INTERNAL_COMMENT = "EXTRA_INTERNAL_COMMENT";
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog; NO_STATUS_ERROR below is 0 so it
	 * does not clash with these.
	 */
	private static final int SELECT_DATE_DIALOG = 1;
    private static final int SELECT_HOUR_DIALOG = 2;
    private static final int SELECT_DURATION_DIALOG = 3;
    private static final int CLUSTER_TASK_MANDATORY_ERROR = 4;
	private Button btnNegative, btnPositive, btnStatus,
			btnDay, btnHour, btnDuration;
	private Button btnScheduleNo, btnScheduleDate, btnScheduleTodo;
	private LinearLayout panelReschedule, panelRescheduleDate;
	/**
	 * Set in onCreate when an Orders row targets this action; it turns the positive button into
	 * "sign", keeps Action_ordre unchanged in stopAction and sends the user to
	 * SignatureMainActivity instead of finishing.
	 */
	private boolean hasOrderSignature = false;
	/**
	 * _id of that Orders row, passed to the signature screen.
	 */
	private long currentOrderId;
	private TextView tvHelpEditAction;
	private ScrollView edActDetScrollView;
	
	/**
	 * Replan start as picked by the user, month 0-based like Calendar; filled from Action_Date_Fin
	 * in onCreate, changed by the picker listeners, read by endAction and stopAction.
	 */
	private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Replan length, defaulted from the action type's Duration in minutes and changed by the
     * duration picker.
     */
    private int hourDuration;
    private int minuteDuration;
    /**
     * Labels built by updateDateDisplay for the three picker buttons.
     */
    private String dateStr;
    private String hourStr;
    private String durationStr;
    
    /**
     * Used to seed StartStopFragment with today's date and time as the proposed stop.
     */
    private SimpleDateFormat tsDbDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private SimpleDateFormat tsTime = new SimpleDateFormat("HH:mm", Locale.US);
	
	private static final int NO_STATUS_ERROR = 0;

	private CommentFragment commentFrame;
	private CommentFragment internalCommentFrame;
	private TravelFragment travelFrame;
	private StartStopFragment startStopFrame;
	private TextView tvStatus;
	private SharedPreferences syncPrefs;
	/**
	 * Read once from ConfigManager in onCreate; canDisplayInternalComment is forced to false on
	 * the stop screen.
	 */
	private boolean canDisableActionComment, canDisableActionPlanning, canDisplayInternalComment, canDisableActionCreation;
	/**
	 * currentActionChildrenId is -1 when the action has no child to stop along with it.
	 */
	private long currentActionId, currentActionChildrenId;
	private int type;
	private ContentResolver cr;
	/**
	 * Bit field of the action read in onCreate; stopAction tests it through ActionManager and
	 * writes it back with extra flags ORed in.
	 */
	private int actionOrdre = -1;

	/**
	 * -1 means no status chosen, which endAction refuses; kept across recreation by
	 * onSaveInstanceState.
	 */
	private int currentOrderStatut = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_action);

		cr = this.getContentResolver();

		tvStatus = (TextView) findViewById(R.id.edActTvStatut);
		tvHelpEditAction = (TextView) findViewById(R.id.editActTvHelp);
		btnStatus = (Button) findViewById(R.id.edActSpiStatut);
		// Restores the status chosen before a rotation so the checks below do not overwrite it.
		if (savedInstanceState != null) {
			currentOrderStatut = savedInstanceState.getInt("currentOrderStatut");
		}

		// Opens a single-choice dialog of all ACTION_STATUT labels, preselecting the current
		// status when it can be found.
		btnStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldAnswer = "";
				Cursor c;
                // Looks up the current status label by Libelle_Ordre only, with no language
                // filter, and shows the prompt text when nothing matches.
                c = cr.query(MTAidoo.Libelle.CONTENT_URI, new String[] {
                        "Libelle_Ordre",
                        "Libelle_intitule" },
                        "Libelle_Objet_intitule LIKE ? AND Libelle_Ordre = ?", new String[] {
                        "ACTION_STATUT", "" + currentOrderStatut },
                        "Libelle_intitule");

                if (c.moveToFirst()) {
                    oldAnswer = c.getString(c
                            .getColumnIndex("Libelle_intitule"));
                    if (oldAnswer == null) {
                        oldAnswer = "";
                    }
                }
                c.close();

                if (oldAnswer.equals("")) {
                    oldAnswer = getString(R.string.promptStatut);
                }

                btnStatus.setText(oldAnswer);
                int position = -1; // init to none
				
				if (!oldAnswer.equals("")) {
					// get id from old answer
					int statId;
					// Walks the labels in the same Libelle_intitule order the dialog's loader
					// uses, so the index found is the row position in the dialog; with labels
					// A(3), B(1), C(7) sorted by label and status 1, position becomes 1.
					c = cr.query(MTAidoo.Libelle.CONTENT_URI, new String[] {
							"Libelle_Ordre",
							"Libelle_intitule" }, "Libelle_Objet_intitule LIKE ?", new String[] {
							"ACTION_STATUT" }, "Libelle_intitule");
					if (c.moveToFirst()) {
						int i = 0;
						do {
							statId = c.getInt(c.getColumnIndex("Libelle_Ordre"));
							if (currentOrderStatut == statId) {
								position = i;
								break;
							}
							i++;
						} while (c.moveToNext());
					}
					c.close();
				}
				
				// Aliasing Libelle_Ordre as _id makes the id handed to onItemClick the status
				// value itself, which is stored as is.
				CursorLoader loader = new CursorLoader(getApplicationContext(), MTAidoo.Libelle.CONTENT_URI,
						new String[]{"Libelle_Ordre AS _id", "Libelle_intitule"},
						"Libelle_Objet_intitule LIKE ?",
						new String[]{"ACTION_STATUT"},
						"Libelle_intitule");
				AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment.newInstance(
						1, EditActionActivity.this.getString(R.string.status), false);
				spinnerDialog.setCursorLoader(loader, "Libelle_intitule");
				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener() {
					@Override
					public void onItemClick(int id, int callerId) {
						// The label falls back to the prompt only when no row matches; a row with
						// a null label shows an empty button.
						currentOrderStatut = id;
						String answer = getString(R.string.promptStatut);
                        Cursor c = cr.query(MTAidoo.Libelle.CONTENT_URI, new String[] {
                                "Libelle_Ordre",
                                "Libelle_intitule" },
                                "Libelle_Objet_intitule LIKE ? AND Libelle_Ordre = ?", new String[] {
                                "ACTION_STATUT", "" + currentOrderStatut },
                                "Libelle_intitule");

                        if (c.moveToFirst()) {
                            answer = c.getString(c
                                    .getColumnIndex("Libelle_intitule"));
                            if (answer == null) {
                                answer = "";
                            }
                        }
                        c.close();
						
						btnStatus.setText(answer);
					}
				};
				spinnerDialog.setSpinnerDialogFragmentListener(listener, v.getId());
				// Without a match the dialog opens with nothing selected.
				if (position != -1) {
					int[] positions = new int[1];
					positions[0] = position;
					spinnerDialog.setSelectedItemsPositions(positions);
				}
				// This tag is what onResume looks for to dismiss a dialog left open.
				spinnerDialog.show(getSupportFragmentManager(), "spinnerPicker");
			}
		});

		btnPositive = (Button) findViewById(R.id.edActBtnPositive);
		btnPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doPositive();
			}
		});

		btnNegative = (Button) findViewById(R.id.edActBtnNegative);
		btnNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No setResult here, so the caller receives RESULT_CANCELED.
				finish();
			}
		});
		
		// SyncPrefs supplies PREF_LANGUAGE, used below to pick the status label in the user's
		// language.
		syncPrefs = getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
		canDisableActionComment = ConfigManager.isActionCommentDisabled(getApplicationContext());
		canDisplayInternalComment = ConfigManager.isDisplayInternalComment(getApplicationContext());
		canDisableActionPlanning = ConfigManager.isActionPlanningDisabled(getApplicationContext());
		canDisableActionCreation = ConfigManager.isActionCreationDisabled(getApplicationContext());
				
		currentActionId = getIntent().getExtras() != null ? getIntent().getExtras()
				.getLong(EXTRA_ID) : -1;

        // Same rule as EXTRA_ID: -1 without extras, 0 when only this key is missing.
        currentActionChildrenId = getIntent().getExtras() != null ? getIntent().getExtras()
                .getLong(EXTRA_ID_CHILDREN) : -1;
        // A job without a parent comes with its own id as its child: it has none.
        if (currentActionChildrenId == currentActionId)
            currentActionChildrenId = -1;

        // Without extras the screen defaults to comment editing.
        type = getIntent().getExtras() != null ? getIntent().getExtras().getInt(
				EXTRA_ACTION) : ACTION_COMMENT;
				
		edActDetScrollView = (ScrollView) findViewById(R.id.edActDetScrollView);
		panelReschedule = (LinearLayout) findViewById(R.id.editActRePlan);
		panelRescheduleDate = (LinearLayout) findViewById(R.id.editActRescheduleDateLayout);
		btnScheduleNo = (Button) findViewById(R.id.editActRePlanNoBtn);
		btnScheduleDate = (Button) findViewById(R.id.editActRePlanDateBtn);
		btnScheduleTodo = (Button) findViewById(R.id.editActRePlanTodoBtn);
		
		// Everything below, including the fragments, is built only when the action row exists;
		// otherwise the layout stays bare and the positive button works on the default fields.
		Cursor cursor = cr.query(MTAidoo.Actions.CONTENT_URI,
				new String[] { "Action_ordre" }, "_id=?",
				new String[] { "" + currentActionId }, null);
		if (cursor.moveToFirst()) {
			actionOrdre = cursor
					.getInt(cursor.getColumnIndex("Action_ordre"));
			cursor.close();
		
			if (type == ACTION_END) {
				btnStatus.setVisibility(View.VISIBLE);
				Cursor c;
				// When exactly one status exists it is chosen up front, so the user does not have
				// to pick it.
				c = cr.query(MTAidoo.Libelle.CONTENT_URI, new String[] {
						"Libelle_Ordre AS _id" },
						"Libelle_Objet_intitule LIKE ?", new String[] {
								"ACTION_STATUT" }, null);

				if (c.getCount() == 1) {
					if (c.moveToFirst()) {
						currentOrderStatut = c.getInt(0);
					}
				}
				c.close();
				c = cr.query(MTAidoo.Actions.CONTENT_URI, new String[] {
						"Action_Statut_Id",
						"Action_Type", "Action_Date_Fin",
						"StopTime" }, "_id=?",
						new String[] { "" + currentActionId}, null);
				int actionType = -1;
				String actionDateFin = "";
				if (c.moveToFirst()) {
					// The stored status is used only on a fresh start and when no single status
					// was auto-chosen.
					if (savedInstanceState == null && currentOrderStatut == -1) {
						currentOrderStatut = c.getInt(c
								.getColumnIndex("Action_Statut_Id"));
					}
					actionType = c.getInt(c.getColumnIndex("Action_Type"));
					actionDateFin = c.getString(c
							.getColumnIndex("Action_Date_Fin"));
					// This timestamp is used as "no date" (stopAction writes it for a replan
					// without date), so it is replaced by now to start the replan pickers at the
					// current moment.
					if (actionDateFin.equals("2000-01-01 00:00:00")) {
						actionDateFin = AidooConstants.MYSQL_TIMESTAMP.format(new Date());
					}
				}
				c.close();

				// get old answer
				String oldAnswer = getString(R.string.promptStatut);

				// Picks the label in the language from SyncPrefs, defaulting to EN; if the status
				// has no label in that language, the status is cleared to -1 and the user must
				// choose one.
				c = cr.query(MTAidoo.Libelle.CONTENT_URI, new String[] {
						"Libelle_Ordre",
						"Libelle_intitule" },
						"Libelle_Objet_intitule LIKE ? AND Libelle_Ordre = ? AND Libelle_Langue = ? ",
						new String[] { "ACTION_STATUT", "" + currentOrderStatut,
								"" + syncPrefs.getString("PREF_LANGUAGE", "EN") },
						"Libelle_intitule");

				if (c.moveToFirst()) {
					oldAnswer = c.getString(c
							.getColumnIndex("Libelle_intitule"));
					if (oldAnswer == null) {
						oldAnswer = getString(R.string.promptStatut);
					}
				}else{
					currentOrderStatut = -1;
				}
				c.close();

				btnStatus.setText(oldAnswer);
				tvStatus.setVisibility(View.VISIBLE);
				btnPositive.setText(R.string.stopAction);
			
				// Check if there is already a signature for this action
				Cursor cSign = cr.query(MTAidoo.Orders.CONTENT_URI, new String[] { "_id" },
						"TargetId=? AND WorkOrder=?",
						new String[] {""+currentActionId, "9"}, null);
				if (cSign.moveToFirst()) {
					currentOrderId = cSign.getLong(cSign.getColumnIndex("_id"));
					hasOrderSignature = true;
					btnPositive.setText(R.string.sign);
				}
				cSign.close();
				
				
				// The internal comment is never shown when stopping, so stopAction does not write
				// it.
				canDisplayInternalComment = false;

				// The listeners below are still wired, but the hidden panel keeps "no replan" as
				// the selection.
				if (canDisableActionPlanning || canDisableActionCreation) {
					panelReschedule.setVisibility(View.GONE);
				}
				
				// The three replan buttons act as a radio group: each clears all three through
				// unSelectButtons and then selects itself.
				btnScheduleDate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						unSelectButtons();
						v.setSelected(true);
						String text = updateStopButtonText();
						panelRescheduleDate.setVisibility(View.VISIBLE);
						tvHelpEditAction.setVisibility(View.VISIBLE);
						text += " " + EditActionActivity.this.getString(R.string.andReplan);
						btnPositive.setText(text);
						// Posted so the scroll runs after the date panel has become visible and
						// been laid out.
						edActDetScrollView.post(new Runnable() {
					        @Override
					        public void run() {
					        	edActDetScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					        }
					    });
					}
				});
				
				btnScheduleTodo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						unSelectButtons();
						v.setSelected(true);
						String text = updateStopButtonText();
						text += " " + EditActionActivity.this.getString(R.string.andReplan);
						btnPositive.setText(text);
						tvHelpEditAction.setVisibility(View.VISIBLE);
					}
				});
				btnScheduleNo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						unSelectButtons();
						v.setSelected(true);
						String text = updateStopButtonText();
						btnPositive.setText(text);
						tvHelpEditAction.setVisibility(View.GONE);
					}
				});

				// "No replan" is the default selection.
				unSelectButtons();
				btnScheduleNo.setSelected(true);
			
				btnDay = (Button) findViewById(R.id.editActBtnSelectDay);
			    btnDay.setOnClickListener(new View.OnClickListener() {
			
			            @Override
			            public void onClick(View v) {
			                showDialog(SELECT_DATE_DIALOG);
			            }
			        });
			
			    btnHour = (Button) findViewById(R.id.editActBtnSelectHour);
			    btnHour.setOnClickListener(new View.OnClickListener() {
			
			            @Override
			            public void onClick(View v) {
			                showDialog(SELECT_HOUR_DIALOG);
			            }
			        });
			
			    btnDuration = (Button) findViewById(R.id.editActBtnSelectDuration);
			    btnDuration.setOnClickListener(new View.OnClickListener() {
			
			            @Override
			            public void onClick(View v) {
			                showDialog(SELECT_DURATION_DIALOG);
			            }
			        });	
			
				// Action type Duration is in minutes, for example 90 gives 1 hour and 30 minutes;
				// with no matching type the duration stays 0:00.
				int duration = 0;
			    Cursor cursorDuration = cr.query(MTAidoo.ActionTypes.CONTENT_URI,
			            new String[] { "Duration" },
			            "typeid = ?", new String[] { actionType + "" },
			            null);
			
			    if (cursorDuration.moveToFirst()) {
			        duration = cursorDuration.getInt(cursorDuration
			                .getColumnIndex("Duration"));
			       
			        hourDuration = duration / 60;
			        minuteDuration = duration % 60;
			    }
			
			    cursorDuration.close();
			
			    // Date Dialog
				if (actionDateFin.length() == 19) {
					int actionYear;
					int actionMonth;
					int actionDay;
					int actionHour;
					int actionMinute;
					try {
						actionYear = Integer.parseInt(actionDateFin.substring(0, 4));
						actionMonth = Integer.parseInt(actionDateFin.substring(5, 7)) - 1;
						actionDay = Integer.parseInt(actionDateFin.substring(8, 10));
						actionHour = Integer.parseInt(actionDateFin.substring(11, 13));
						actionMinute = Integer.parseInt(actionDateFin.substring(14, 16));
					} catch (NumberFormatException e) {
						actionYear = 2000;
						actionMonth = 0;
						actionDay = 1;
						actionHour = 0;
						actionMinute = 0;
					}
					year = actionYear;
					month = actionMonth;
					day = actionDay;
					hour = actionHour;
					minute = actionMinute;
				} else {
					year = 2000;
					month = 1;
					day = 1;
					hour = 0;
					minute = 0;
				}
			    
			    // Must run after btnDay, btnHour and btnDuration are found above; those buttons
			    // exist only on this stop branch.
			    updateDateDisplay();
				
			   	// EXTRA_SAME_SHOP defaults to true, so the warning appears only when the caller
			   	// explicitly passes false.
			   	boolean isSameShopScanned = getIntent().getExtras().getBoolean("EXTRA_SAME_SHOP", true);
				
			   	if (!isSameShopScanned) {
			   		TextView tvSameShop = (TextView)findViewById(R.id.edActTvNotSameShop);
			   		tvSameShop.setVisibility(View.VISIBLE);
			   		
			   		String tagKey = getIntent().getExtras().getString("EXTRA_TAG_KEY");
			   		if (tagKey == null) {
						tagKey = "";
					}
			   		// Get original address of shop for this action
			   		String originalTagKey = "";
			   		// The warning shows the scanned tag key, the shop reference stored at the
			   		// start of the action, and the question whether to stop anyway.
			   		Cursor cAddrN = cr.query(MTAidoo.Actions.CONTENT_URI,
							new String[] { "_id", "ActionShopRef_Debut" },
							"_id=?",
							new String[] { "" + currentActionId }, null);
					if (cAddrN.moveToFirst()) {
						originalTagKey = cAddrN.getString(1);
						if (originalTagKey == null) {
							originalTagKey = "";
						}
					}
					cAddrN.close();
					
			   		tvSameShop.setText(
							String.format(getString(R.string.wrongShopScanned), 
									tagKey, originalTagKey,
									getString(R.string.youWantToStop)));
			   	}
			} else {
				// Comment editing: no rescheduling panel
				panelReschedule.setVisibility(View.GONE);
			}
			
			// The travel fragment is added only when mileage is entered per action, that is in
			// none of the three day-level or no-mileage modes; looking it up first reuses the
			// fragment restored after a rotation instead of adding a second one.
			if (ConfigManager.isTravelEnabled(getApplicationContext())) {
				travelFrame = (TravelFragment) getSupportFragmentManager().findFragmentById(R.id.travelFrame);
				if (travelFrame == null && !ConfigManager.isTravelWithoutMileage(getApplicationContext())
						&& !ConfigManager.isTravelWithOptionalMileageOnStartStopDay(getApplicationContext())
						&& !ConfigManager.isTravelWithMandatoryMileageOnStartStopDay(getApplicationContext())) {
					travelFrame = TravelFragment.newInstance();
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.travelFrame, travelFrame);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}
			}

			if (ConfigManager.isStartStopModificationEnabled(getApplicationContext())) {
				startStopFrame = (StartStopFragment) getSupportFragmentManager().findFragmentById(R.id.startStopFrame);
				if (startStopFrame == null) {
					// SQLite strftime splits StartTime into date and time strings, and the
					// proposed stop is now.
					Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI,
							new String[] { 
							"strftime(\"%Y-%m-%d\",StartTime)",
							"strftime(\"%H:%M\",StartTime)" }, "_id=?",
							new String[] { "" + currentActionId}, null);
					if (c.moveToFirst()) {
						startStopFrame = StartStopFragment.newInstance(c.getString(0), c.getString(1), tsDbDate.format(Calendar.getInstance().getTime()), tsTime.format(Calendar.getInstance().getTime()), hasOrderSignature);
					}
					c.close();
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.replace(R.id.startStopFrame, startStopFrame);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();	
				}
			}
			
			// Prefills the comment fragment with the stored comment; a fragment restored after
			// recreation keeps its own text.
			if (!canDisableActionComment) {
				commentFrame = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.commentFrame);
				if (commentFrame == null) {
					String oldComment = "";
					if (currentActionId != -1) {
						Cursor cCom = cr.query(MTAidoo.Actions.CONTENT_URI,
								new String[] { "Action_Commentaire" }, "_id=?",
								new String[] { "" + currentActionId}, null);
						if (cCom.moveToFirst()) {
							oldComment = cCom.getString(0);
						}
						cCom.close();
					}
					commentFrame = CommentFragment.newInstance(oldComment, false, false);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.commentFrame, commentFrame);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}
			}


			if (canDisplayInternalComment) {
				internalCommentFrame = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.internalCommentFrame);
				if (internalCommentFrame == null) {
					String oldComment = "";
					if (currentActionId != -1) {
						Cursor cCom = cr.query(MTAidoo.Actions.CONTENT_URI,
								new String[] { "internalComment" }, "_id=?",
								new String[] { "" + currentActionId}, null);
						if (cCom.moveToFirst()) {
							oldComment = cCom.getString(0);
						}
						cCom.close();
					}
					internalCommentFrame = CommentFragment.newInstance(oldComment, true, false);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.internalCommentFrame, internalCommentFrame);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}
			}

			getSupportActionBar();
		} else {
			cursor.close();
		}
	}

	/**
	 * Also hides the date panel, which only the date button shows again.
	 */
	private void unSelectButtons() {
		btnScheduleDate.setSelected(false);
		btnScheduleNo.setSelected(false);
		btnScheduleTodo.setSelected(false);
		panelRescheduleDate.setVisibility(View.GONE);
	}
	
	/**
	 * Base text for the positive button; the replan listeners append the "and replan" suffix to
	 * it.
	 */
	private String updateStopButtonText() {
		String text;
		if (hasOrderSignature) {
			text = getString(R.string.sign);
		} else {
			text = getString(R.string.stopAction);
		}
		return text;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// close the spinner dialog left open, e.g. after a rotation
		AidooSpinnerDialogFragment asdf = (AidooSpinnerDialogFragment) getSupportFragmentManager().findFragmentByTag("spinnerPicker");
		if(asdf != null){
			asdf.dismiss();
		}
	}
	
	/**
	 * Stop screen goes through the checks in endAction, the comment screen through editComment.
	 */
	private void doPositive() {
		if (type == ACTION_END) {
			endAction(false, false);
		} else {
			editComment();
		}
	}
	
	/**
	 * Returns true only when the work order row exists and at least one ClusterTask row
	 * referencing it still has StatusId -1; the caller treats that as blocking the stop.
	 */
	private boolean checkClusterTask(long idWorkorder) {
		Cursor c = getContentResolver().query(MTAidoo.WorkOrders.CONTENT_URI,
				new String[] { "isDone" },
				"_id = ?",
				new String[] { ""+idWorkorder }, null);
		if (c.moveToFirst()) {
				Cursor c2 = getContentResolver().query(MTAidoo.ClusterTask.CONTENT_URI,
						new String[] { "_id" },
						"ReferenceTableId = ? AND ReferenceId = ? AND (StatusId = -1)",
						new String[] { "5", ""+idWorkorder }, null);
				if (c2.moveToFirst()) {
					c2.close();
					c.close();
					return true;
				}
				c2.close();
		}
		c.close();
		return false;
	}
	
	/**
	 * Checks run in order: cluster tasks, status chosen, replan in the past, replan over another
	 * action or availability, travel mileage, and only then stopAction. Each confirmation dialog
	 * calls this method again with the force flags set, so the checks already accepted are
	 * skipped.
	 */
	private void endAction(boolean forceInPast, boolean forceNotAvailable) {
		// The setting is a semicolon list of status ids; with "3;x;7" the entry x is skipped, and
		// if the current status is 7 the work order of this action is checked for open cluster
		// tasks.
		String configStatus = ConfigManager.getStopActionStatusToManage(this);
		boolean clusterTaskMandatory = false;
		if (!configStatus.equals("")) {
			String[] statusList = configStatus.split(";");
			for (int i = 0; i < statusList.length; i++) {
				String status = statusList[i];
				try {
					int statusId = Integer.parseInt(status);
					if (statusId == currentOrderStatut) {
						clusterTaskMandatory = checkClusterTask(WorkOrderManager.getWorkOrder(this, currentActionId));
					}
				} catch (NumberFormatException e) {}
			}
		}
		// Managed dialogs built in onCreateDialog; the status button turns red to show what must
		// be changed.
		if (currentOrderStatut == -1) {
			btnStatus.setTextColor(getResources().getColor(R.color.textRed));
			showDialog(NO_STATUS_ERROR);
		} else if (clusterTaskMandatory) {
			btnStatus.setTextColor(getResources().getColor(R.color.textRed));
			showDialog(CLUSTER_TASK_MANDATORY_ERROR);
		} else {
			boolean doUpdate = false;

			// Starts from now, so seconds and milliseconds are those of the current moment; the
			// end adds the duration, so 14:45 with 1:30 gives 16:15.
			Calendar cSet = Calendar.getInstance();
	        cSet.set(Calendar.YEAR, year);
	        cSet.set(Calendar.MONTH, month);
	        cSet.set(Calendar.DAY_OF_MONTH, day);
	        cSet.set(Calendar.MINUTE, minute);
	        cSet.set(Calendar.HOUR_OF_DAY, hour);
	        Calendar cSetEnd = (Calendar) cSet.clone();
	        cSetEnd.add(Calendar.HOUR_OF_DAY, hourDuration);
	        cSetEnd.add(Calendar.MINUTE, minuteDuration);
	        
	        // Check if planning is done in the past
	        if (btnScheduleDate.isSelected() && !forceInPast) {
	        	Calendar cNow = Calendar.getInstance();
	        	if (cSet.before(cNow)) {
	            	AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
	    					1,
	    					-1, "", -1,
	                        getString(R.string.planInPastConfirm),
	                        true, getString(R.string.ok),
	    					false, "", true, getString(R.string.cancel));
	    			AidooStatusDialogFragment.OnStatusDialogAction listener = new AidooStatusDialogFragment.OnStatusDialogAction() {

	    				@Override
	    				public void doAction(int typeDialog, int button) {
	    					if (button == 0) {
	    						// If confirmed => try to save again
	    						endAction(true, false);
	    					}
	    				}
	    			};
	    			aidooDialog.setListener(listener);
	    			aidooDialog.show(getSupportFragmentManager(), "dialog");
	    			return;	// WAIT user event
	            }
	        }
	        
	        // Check if planning is done when not available
	        if (btnScheduleDate.isSelected() && !forceNotAvailable
	        		&& ActionManager.isThereAlreadyAnActionOrAnAvailabilityAtThisMoment(
	                EditActionActivity.this,
	                AidooConstants.MYSQL_TIMESTAMP.format(cSet.getTime()),
	                AidooConstants.MYSQL_TIMESTAMP.format(cSetEnd.getTime()))) {

	            AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
	                    1, -1, "", -1,
	                    getString(R.string.planActionWhenUnavailable), true,
	                    getString(R.string.ok), false, "", true,
	                    getString(R.string.cancel));
	            AidooStatusDialogFragment.OnStatusDialogAction listener = new AidooStatusDialogFragment.OnStatusDialogAction() {

	                @Override
	                public void doAction(int typeDialog, int button) {
	                	if (button == 0) {
	    					// If confirmed => try to save again
	    					endAction(true, true);
	    				}
	                }
	            };
	            aidooDialog.setListener(listener);
	            aidooDialog.show(getSupportFragmentManager(),
	                    "dialogStartActionOfAnotherDay");
	        } else {
	        
				// The day-level and no-mileage travel modes skip validation; otherwise
				// travelFrame, added in onCreate under the same conditions, decides.
				if (ConfigManager.isTravelEnabled(getApplicationContext())) {
					if (ConfigManager.isTravelWithoutMileage(getApplicationContext())
							|| ConfigManager.isTravelWithOptionalMileageOnStartStopDay(getApplicationContext())
							|| ConfigManager.isTravelWithMandatoryMileageOnStartStopDay(getApplicationContext())) {
						doUpdate = true;
					} else {
						// 0 means valid and saves at once, 2 asks for confirmation first, and any
						// other value stops here without saving.
						int validity = travelFrame.isValid(false);
						if (validity == 0) {
							doUpdate = true;
						} else if (validity == 2) {
							AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
									1,
									-1, "", -1,
									getString(R.string.confirmSameMileageMandatory),
									true, getString(R.string.ok),
			        				false, "", true, getString(R.string.cancel));
							AidooStatusDialogFragment.OnStatusDialogAction listener = new AidooStatusDialogFragment.OnStatusDialogAction() {
			        			
			        			@Override
			        			public void doAction(int typeDialog, int button) {
			        				if (button == 0) {
			        					// Confirmation goes straight to stopAction, because all
			        					// earlier checks have already passed.
			        					stopAction();
			        				}
			        			}
			        		};
			        		aidooDialog.setListener(listener);
							aidooDialog.show(getSupportFragmentManager(), "dialog");
						}						
					}
				} else {
					doUpdate = true;
				}
				
				if (doUpdate) {
					stopAction();
				}
			}
		}
	}

	/**
	 * Writes the child action first, then builds one update for the parent action, applies it,
	 * records the shop visit, replans if asked, and finally hands over to the signature screen or
	 * finishes.
	 */
	private void stopAction() {
		ContentValues values = new ContentValues();
		Date stopTimeDate = new Date();
		// A live action with a child stops the child too, with the same stop moment as the parent.
		if (!ActionManager.isActionPostEncoded(actionOrdre) && currentActionChildrenId != -1) {
			Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI,
					new String[] { "Action_ordre", "StartTime" },
					"_id = ? ", new String[] { "" + currentActionChildrenId }, null);
			int actionOrdreChildren = 0;
			String startTimeChild = "";
			if (c.moveToFirst()) {
				actionOrdreChildren = c.getInt(0);
				startTimeChild = c.getString(c.getColumnIndex("StartTime"));
			}
			c.close();
			// mark the child action as stopped
			if (!hasOrderSignature) {
				values.put("Action_ordre", actionOrdreChildren
						| 1
						| 2
						| 1
						| 0x100000);
			}
			values.put("StopTime", AidooConstants.MYSQL_TIMESTAMP.format(stopTimeDate));
			// Child duration runs from the child's own StartTime to the stop moment.
			values.put("ActionDuration", ActionManager.computeDurationInSecondsFor(startTimeChild,
					AidooConstants.MYSQL_TIMESTAMP.format(stopTimeDate)));
			cr.update(MTAidoo.Actions.CONTENT_URI, values, "_id = ? ",
                    new String[] { "" + currentActionChildrenId });
		}
		// set stop time and duration of an action that is neither post-encoded nor interrupted
		values = new ContentValues();
		if (!ActionManager.isActionPostEncoded(actionOrdre) && !ActionManager.isActionInterrupted(actionOrdre)) {
			Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI,
					new String[] { "StartTime", "StopTime" },
					"_id = ? ", new String[] { "" + currentActionId }, null);
			String startTime = "", stopTime = "";
			if (c.moveToFirst()) {
				startTime = c.getString(c.getColumnIndex("StartTime"));
				stopTime = c.getString(c.getColumnIndex("StopTime"));
			}
			c.close();
			// With a child the parent keeps its stored StopTime; the parent's duration is its own
			// span plus the total of its children.
			if (currentActionChildrenId == -1) { // master action has no child => use the current stop time
				stopTime = AidooConstants.MYSQL_TIMESTAMP.format(stopTimeDate);
			}
			values.put("StopTime", stopTime);
			values.put("ActionDuration", ActionManager.computeDurationInSecondsFor(startTime,
					stopTime) + ActionManager.computeTotalDurationOfChildrenActionsInSeconds(getApplicationContext(), currentActionId));
		}
		// Without a pending signature the action's measures and tasks are marked done and the
		// Action_ordre flags are ORed in; the complete-bit variant adds flag 8 only when
		// ActionManager reports the action complete.
		if (!hasOrderSignature) {
			OrderManager.setMeasureAndTaskDoneOnThisAction(this, currentActionId);
			if (ConfigManager.isCompleteBitEnabled(this)) {
				OrderManager.setCompleteBitOfThisAction(this, currentActionId);
				if (ActionManager.isThisActionComplete(this, currentActionId)) {
					values.put("Action_ordre", actionOrdre
							| 2
							| 1
							| 8
							| 0x100000);
				} else {
					values.put("Action_ordre", actionOrdre
							| 2
							| 1
							| 0x100000);
				}
			} else {
				values.put("Action_ordre", actionOrdre
						| 2
						| 1
						| 0x100000);
			}
	
			// if post-encoded => all of its children are stopped
			if (ActionManager.isActionPostEncoded(actionOrdre)) {
				ActionManager.setActionOrdreOfAllChildrenToStopped(getApplicationContext(), currentActionId);
			}
		}
		
		String comment = "";
		if (!canDisableActionComment && commentFrame != null) {
    		comment = commentFrame.getValue();
    	}
		// put replaces any StartTime, StopTime or ActionDuration set above, so the start/stop
		// fragment's values win.
		if (ConfigManager.isStartStopModificationEnabled(getApplicationContext()) && startStopFrame != null) {
			values.put("StartTime", startStopFrame.getStartDate());
			if (!hasOrderSignature && currentActionChildrenId <= -1) {
				values.put("StopTime", startStopFrame.getStopDate());
				values.put("ActionDuration",
						ActionManager.computeDurationInSecondsFor(
								startStopFrame.getStartDate(),
								startStopFrame.getStopDate())
								+ ActionManager.computeTotalDurationOfChildrenActionsInSeconds(
										getApplicationContext(),
										currentActionId));
			} else {
				// Signature requested or child action: keep the stop time, compute the duration up to now
				values.put("ActionDuration",
						ActionManager.computeDurationInSecondsFor(
								startStopFrame.getStartDate(),
								AidooConstants.MYSQL_TIMESTAMP
										.format(stopTimeDate))
								+ ActionManager.computeTotalDurationOfChildrenActionsInSeconds(
										getApplicationContext(),
										currentActionId));
			}
        }
		// Always written, so when comments are disabled the stored comment becomes an empty
		// string.
		values.put("Action_Commentaire", comment);

		if (canDisplayInternalComment) {
			String internalComment = internalCommentFrame.getValue();
			values.put("internalComment", internalComment);
		}

		// The same status goes on the parent here and on all its children through ActionManager.
		values.put("Action_Statut_Id", currentOrderStatut);
		int nbChildUpdated = ActionManager.setActionStatusOfAllChildren(getApplicationContext(), currentActionId, currentOrderStatut);
		Log.i("AIDOO", "Childrens status updated = "+nbChildUpdated);
		
		// The scanned tag key, when given and not empty, becomes the shop reference at the end of
		// the action.
		String tagKey = getIntent().getExtras().getString("EXTRA_TAG_KEY");
		
        // Update action shopRef
		if (tagKey != null && !tagKey.equals("")) {
        	values.put("ActionShopRef_Fin", tagKey);
        }
		
		// The end position is cleared so a previous one does not remain; the tracking call below
		// is given these columns to fill.
		values.put("lat_Fin", "");
		values.put("lon_Fin", "");
		
		cr.update(MTAidoo.Actions.CONTENT_URI, values, "_id=?", new String[] { "" + currentActionId});
		
		if (ConfigManager.isTrackingEnabled(getApplicationContext(), true)
				|| ConfigManager.isTrackingEnabled(getApplicationContext(), false)) {
			AidooLocalisationManager.getOneAccuratePositionAndUpdateMyRecord(
	        		getApplicationContext(),
	        		MTAidoo.Actions.CONTENT_URI, currentActionId, 
					"lat_Fin", "lon_Fin", true);
		}
		
		// idShop stays -1 when the action row is not found; it is also passed to the replan link
		// below.
		Cursor cursor = cr.query(MTAidoo.Actions.CONTENT_URI,
                new String[] { "Societe_Id" }, "_id=?", new String[] { "" + currentActionId }, null);
        int idShop = -1;
        if (cursor.moveToFirst()) {
            idShop = cursor.getInt(0);
        } 
        cursor.close();
        
        // Read shop metadata
        Cursor shops = cr.query(MTAidoo.Shop.CONTENT_URI,
				new String[] { "commentaire" }, "_id=?",
				new String[] { "" + idShop }, null);
        if (shops.moveToFirst()) {
        	shops.getString(0);
        }
        shops.close();
        
        // Update shop metadata
        ContentValues shopValues = new ContentValues();
        // Marks the shop as visited now.
        shopValues.put("lastVisitDt", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
        cr.update(MTAidoo.Shop.CONTENT_URI,
				shopValues,
				"_id=?",
				new String[] {"" + idShop});
        shops = cr.query(MTAidoo.Shop.CONTENT_URI,
				new String[] { "commentaire" }, "_id=?",
				new String[] { "" + idShop }, null);
        if (shops.moveToFirst()) {
        	shops.getString(0);
        }
        shops.close();
		
        // Replan if necessary
        if (isReplan()) {
			String from = "2000-01-01 00:00:00";
        	String to = "2000-01-01 00:00:00";
        	if (btnScheduleDate.isSelected()) {
        		// The Date constructor takes years since 1900 and a 0-based month; the duration is
        		// added on the Calendar owned by MYSQL_TIMESTAMP.
        		Date date = new Date(year - 1900, month, day, hour, minute);
    			Calendar cal = AidooConstants.MYSQL_TIMESTAMP.getCalendar();
                cal.setTime(date);
        		cal.add(Calendar.HOUR_OF_DAY, hourDuration);
        		cal.add(Calendar.MINUTE, minuteDuration);
        		Date dateTo = cal.getTime();
        		from = AidooConstants.MYSQL_TIMESTAMP.format(date);
        		to = AidooConstants.MYSQL_TIMESTAMP.format(dateTo);
        	}
        	long replanedAction = ActionManager.replanAction(getApplicationContext(), currentActionId, from, to);
        	OrderManager.linkWorkorderToReplanedAction(getApplicationContext(), currentActionId, replanedAction, idShop);
		}
        
        // if there is a signature for this Action
        if (hasOrderSignature) {
        	int mileage = -1;
        	if (travelFrame != null) {
        		mileage = travelFrame.getMileageValue();
        	}
        	if (mileage != -1) {
        		SharedPreferences prefs = getSharedPreferences("AidooPrefs",
    					Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = prefs.edit();
    			editor.putInt("TRAVEL_MILEAGE_ENCODED", mileage);
    			PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getApplicationContext())
    				.savePreferences(editor, false);
        	}
        	Intent intentSignature = new Intent(getApplicationContext(), SignatureMainActivity.class);
			intentSignature.putExtra("EXTRA_ID_ACTION", currentActionId);
			intentSignature.putExtra("EXTRA_ID_ORDER", currentOrderId);
			startActivity(intentSignature);
        } else {
        	// A finished stop removes planned team members who have not encoded anything and, when
        	// travel is on, starts travel from this shop at the stop moment with the entered
        	// mileage (-1 when none).
        	ActionManager.deleteAllPlannedPersonOfTheTeamNotEncoded(this, currentActionId);
        	if (ConfigManager.isTravelEnabled(getApplicationContext())) {
        		int mileage = -1;
            	if (travelFrame != null) {
            		mileage = travelFrame.getMileageValue();
            	}
        		TravelManager.startTravel(getApplicationContext(),
    					currentActionId,
    					ActionManager.getShopIdFor(getApplicationContext(), currentActionId),
    					mileage,
    					stopTimeDate);
        	}
	    	setResult(RESULT_OK);
	    	finish();
	    }
	}

	/**
	 * True for the date and to-do options; "no replan" is the only other state.
	 */
	private boolean isReplan() {
		return btnScheduleDate.isSelected()
				|| btnScheduleTodo.isSelected();
	}

	/**
	 * Mirrors the travel checks of endAction: the no-mileage mode saves at once, 0 saves the
	 * mileage and then the comment, 2 asks first, and any other value saves nothing.
	 */
	private void editComment() {
		boolean doUpdate = false;
		if (ConfigManager.isTravelEnabled(getApplicationContext())) {
			if (ConfigManager.isTravelWithoutMileage(getApplicationContext())) {
				saveCommentAndQuit();
				return;
			}
			if (travelFrame != null) {
				int validity = travelFrame.isValid(false);
				if (validity == 0) {
					doUpdate = true;
					travelFrame.saveEncodedMileage();
				} else if (validity == 2) {
					AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
							1,
							-1, "", -1,
							getString(R.string.confirmSameMileageMandatory),
							true, getString(R.string.ok),
	        				false, "", true, getString(R.string.cancel));
					AidooStatusDialogFragment.OnStatusDialogAction listener = new AidooStatusDialogFragment.OnStatusDialogAction() {
	        			
	        			@Override
	        			public void doAction(int typeDialog, int button) {
	        				if (button == 0) {
	        					saveCommentAndQuit();
	        					travelFrame.saveEncodedMileage();
	        				}
	        			}
	        		};
	        		aidooDialog.setListener(listener);
					aidooDialog.show(getSupportFragmentManager(), "dialog");
				}
			} else {
				doUpdate = true;	// Travel fragment not added!
			}
		} else {
			doUpdate = true;
		}
		
		if (doUpdate) {
			saveCommentAndQuit();
		}
	}
	
	/**
	 * Writes both comment columns together, replacing each with an empty string when its fragment
	 * is absent or disabled.
	 */
	private void saveCommentAndQuit() {
		ContentValues values = new ContentValues();
		String comment = "";
    	if (!canDisableActionComment && commentFrame != null) {
    		comment = commentFrame.getValue();
    	}
		values.put("Action_Commentaire", comment);
		
		String internalComment = "";
		if (canDisplayInternalComment && internalCommentFrame != null) {
			internalComment = internalCommentFrame.getValue();
		}
		values.put("internalComment", internalComment);

		cr.update(MTAidoo.Actions.CONTENT_URI, values, "_id=?", new String[] { "" + currentActionId });

		Intent result = new Intent();
		result.putExtra(EXTRA_COMMENT, comment);
		result.putExtra(EXTRA_INTERNAL_COMMENT, internalComment);
		// The result code is ACTION_END, that is 1 (RESULT_FIRST_USER), not RESULT_OK, so a caller
		// must test for 1 to read the extras.
		setResult(ACTION_END, result);
		finish();
	}

    /**
     * Activity caches each managed dialog by id, so the pickers are built from the fields' values
     * at first opening and then keep their own state.
     */
    @Override
    public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
        switch (id) {
			case SELECT_DATE_DIALOG:
			    dialog = new DatePickerDialog(
			        this,
			        R.style.AlertDialogTheme,
			        dateSetListener,
			        year,
			        month,
			        day
			    );
			     break;
			 case SELECT_HOUR_DIALOG:
			     dialog = new TimePickerDialog(this, R.style.AlertDialogTheme, timeSetListener, hour, minute, true);
			     break;
			 case SELECT_DURATION_DIALOG:
			     // The duration reuses a 24-hour time picker, so it ranges from 0:00 to 23:59.
			     dialog = new TimePickerDialog(this, R.style.AlertDialogTheme, durationSetListener, hourDuration, minuteDuration, true);
			     break;
            // Both error dialogs only inform: OK closes them, and the user then corrects the
            // status or the tasks and presses the button again.
            case NO_STATUS_ERROR:
                AlertDialog.Builder noStatusError = new AlertDialog.Builder(this)
                        .setMessage(getText(R.string.noStatusError))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // close
                            }
                        });
                dialog = noStatusError.create();
                break;
            case CLUSTER_TASK_MANDATORY_ERROR:
                AlertDialog.Builder clusterTaskMandatoryError = new AlertDialog.Builder(this)
                        .setMessage(getText(R.string.clusterTaskMandatoryError))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // close
                            }
                        });
                dialog = clusterTaskMandatoryError.create();
                break;
		}
        return dialog;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// dispatch to event listener to appropriate id
		switch (item.getItemId()) {
			// Up behaves like the negative button, finishing without a result.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The title follows the screen type read in onCreate.
		if (type == ACTION_END) {
			getSupportActionBar().setTitle(R.string.stopJob);
		} else {
			getSupportActionBar().setTitle(R.string.editJob);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}


    /**
     * The picker listeners only update the fields and the labels; endAction and stopAction use
     * these values only when the date replan option is selected.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int y, int monthOfYear, int dayOfMonth) {
            year = y;
            month = monthOfYear;
            day = dayOfMonth;
            updateDateDisplay();
        }
    };

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int m) {
            hour = hourOfDay;
            minute = m;
            updateDateDisplay();
        }
    };

    private TimePickerDialog.OnTimeSetListener durationSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            hourDuration = hourOfDay;
            minuteDuration = minute;
            updateDateDisplay();
        }
    };

    /**
     * Builds day-month-year with the month shifted back to 1-based, so day 5 and month index 2
     * give "5-3-" followed by the year; the trailing space is trimmed for the button.
     */
    private void updateDateDisplay() {

     	 dateStr = day + "-" + (month + 1) + "-" + year + " ";
     	 hourStr = MTUtils.pad(hour) + ":" + MTUtils.pad(minute);
     	 durationStr = MTUtils.pad(hourDuration) + ":" + MTUtils.pad(minuteDuration);
     	 btnDay.setText(dateStr.trim());
     	 btnHour.setText(hourStr);
     	 btnDuration.setText(durationStr);

    }

	/**
	 * Only the status is saved; onCreate reads it back and the check in the stop branch keeps it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentOrderStatut", currentOrderStatut);
	}
}
