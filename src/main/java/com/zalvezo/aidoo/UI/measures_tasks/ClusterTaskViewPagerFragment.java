/*
 * Shows one cluster task row from the MTAidoo.ClusterTask provider as a page and lets the user
 * record its outcome. onCreate takes the ids from the arguments or the saved state. onCreateView
 * queries the row, fills each section and hides the empty ones, then wires the status buttons
 * unless the page is read-only. The positive, negative and skip actions go through doPositive,
 * doNegative and doNeutral. Each writes status, comment and optional follow-up fields back to the
 * same row, recolours through setButtonSelected, may update the order, then calls the host's
 * swipeLeft. The follow-up dates are kept as database-format strings in currentDateBegin and
 * currentDateEnd, which fillFollowUp, the date dialog listeners and updateButtons share.
 */
package com.zalvezo.aidoo.UI.measures_tasks;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.WorkOrderManager;
import com.zalvezo.aidoo.db.MTAidoo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClusterTaskViewPagerFragment extends Fragment {
	
	/**
	 * Receives the swipe touch listener, so a horizontal swipe anywhere on the page is forwarded
	 * to the host activity.
	 */
	private ScrollView mainView;
	
	/**
	 * The _id of the cluster task row that every query and update in this fragment targets. It
	 * stays -1 when no arguments were given.
	 */
	private long currentId = -1;
	/**
	 * Written into the row's OrderId column on every status change and passed to OrderManager when
	 * the work order's tasks are all in progress.
	 */
	private long orderId = -1;
	private long workorderId = -1;
	/**
	 * Read only from the arguments, not from the saved state, and used only as an extra for the
	 * measure point activity.
	 */
	private long actionId = -1;
	/**
	 * ReasonId read from the row in onCreateView. A value above zero makes the reason line
	 * visible.
	 */
	private long reasonId = -1;
	/**
	 * Starts from the arguments and is then OR-ed with the row's IsDone check. The merged value is
	 * what onSaveInstanceState stores and getReadOnly returns.
	 */
	private boolean readOnly = false;
	/**
	 * True when the row's TaskType is 20. It decides whether the follow-up block is shown and
	 * whether the negative action also requires symptom and priority.
	 */
	private boolean isCheck = false;
	
	/**
	 * Outer follow-up block. setButtonSelected shows it only for checklists.
	 */
	private LinearLayout llFollowup;
	/**
	 * Inner follow-up fields, visible only while cbFup is checked.
	 */
	private LinearLayout llFollowupContent;
	
	/**
	 * Holds the measure point button. It is shown only when the task has a measure point
	 * affectation.
	 */
	private LinearLayout llMeasurePoint;
	
	private ImageButton btnPositive;
	private ImageButton btnNegative;
	private ImageButton btnNeutral;
	
	/**
	 * Opens the measure point activity. Its background is green when all measure points of the
	 * task are done and light grey otherwise.
	 */
	private ImageButton btnMpa;
	
	/**
	 * Confirmation button inside skipLayout. The neutral button only reveals it, and this button
	 * is the one that actually saves through doNeutral.
	 */
	ImageButton skipBtn;
		
	TextView tvSymptom;
	
	TextView tvTodo;
	
	TextView tvPriority;
	
	TextView tvReason;
	
	TextView tvBeginDate;
	
	TextView tvComment;
	
	TextView tvEndDate;
	
	TextView tvType;
		
	Button beginDate;
	
	Button endDate;
	
	/**
	 * Label above the symptom editor. The negative handler appends "*" and turns it red when the
	 * symptom is missing, and the other actions restore it.
	 */
	TextView etSymptomInt;
	EditText etSymptom;
	
	EditText etTodo;
	
	EditText etComment;
	
	/**
	 * Label above the priority spinner, marked and recoloured by the same validation as the
	 * symptom label.
	 */
	TextView ctPriorityInt;	
	Spinner spPriority;	
	/**
	 * Adapter over the Libelle priority rows. Its cursor is closed by fillFollowUp when a new
	 * adapter replaces it, because fillFollowUp can run more than once.
	 */
	private SimpleCursorAdapter scAdapterPrio;
	
	Spinner spReason;	
	/**
	 * Adapter over the Libelle ReasonWhy rows. Its cursor is replaced and closed the same way as
	 * the priority cursor.
	 */
	private SimpleCursorAdapter scAdapterReason;
	
	/**
	 * Label above the comment editor. It turns red when the negative action is attempted with an
	 * empty comment.
	 */
	TextView ctCommentInt;
	
	CheckBox cbFup;
	
	/**
	 * Day/month/year text shown on the date buttons. Parsing it yields midnight, so saved
	 * follow-up dates carry a 00:00:00 time part.
	 */
	private SimpleDateFormat buttonDate = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Storage format of BeginDate, EndDate and the currentDate strings. The date click listeners
	 * also reuse its internal Calendar through getCalendar.
	 */
	private SimpleDateFormat dbDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Begin date in dbDate format. fillFollowUp loads it from the row and DateBeginDialogListener
	 * replaces it; it is shown only on the button, not saved directly.
	 */
	private String currentDateBegin = "";
	/**
	 * End date in dbDate format, kept no earlier than the begin date by the two dialog listeners.
	 */
	private String currentDateEnd = "";
	
	ImageView sepReason;
	/**
	 * Also serves as the signal that the row was found: it stays null otherwise, and onCreateView
	 * then returns before touching the other views.
	 */
	private RelativeLayout layoutReason;
	/**
	 * Holds skipBtn. The neutral button shows it, and each save or the negative button hides it
	 * again.
	 */
	private RelativeLayout skipLayout;
	
	/**
	 * Host activity set in onAttach. It is called on every swipe and after each saved status, so
	 * the host has to implement the interface.
	 */
	private MoveToNextClusterTaskListener listener;
	
    /**
     * Contract the host activity fulfils so the pager can move between tasks. swipeLeft is also
     * how a saved status advances to the next task.
     */
    public interface MoveToNextClusterTaskListener {        
        public void swipeRight();
        public void swipeLeft();
        
        public void setStatusButton(int status);
    }
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		try {
		    listener = (MoveToNextClusterTaskListener) activity;
		} catch (ClassCastException e) {
		}
	}
	
	
	/**
	 * Packs the ids and the read-only flag under the keys that onCreate reads back, so the key
	 * strings must match in both places.
	 */
	public static ClusterTaskViewPagerFragment newInstance(long clusterTaskId, long orderId, boolean readOnly, long workOrderId, long actionId) {
		ClusterTaskViewPagerFragment fragment = new ClusterTaskViewPagerFragment();
		
        Bundle args = new Bundle();
        args.putLong("currentId", clusterTaskId);
        args.putLong("orderId", orderId);
        args.putLong("actionId", actionId);
        args.putLong("workorderId", workOrderId);
        args.putBoolean("readOnly", readOnly);
        fragment.setArguments(args);
        
        return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        // -- get id of ct
        currentId = getArguments() != null ? getArguments().getLong("currentId") : -1;
        orderId = getArguments() != null ? getArguments().getLong("orderId") : -1;
        actionId = getArguments() != null ? getArguments().getLong("actionId") : -1;
        workorderId = getArguments() != null ? getArguments().getLong("workorderId") : -1;
        readOnly = getArguments() != null ? getArguments().getBoolean("readOnly") : false;
        
        // -- or from saved state 
        if (savedInstanceState != null) {
        	if (savedInstanceState.containsKey("currentId"))
        		currentId = savedInstanceState.getLong("currentId");
        	if (savedInstanceState.containsKey("orderId"))
        		orderId = savedInstanceState.getLong("orderId");
        	if (savedInstanceState.containsKey("workorderId"))
        		workorderId = savedInstanceState.getLong("workorderId");
        	if (savedInstanceState.containsKey("readOnly"))
        		readOnly = savedInstanceState.getBoolean("readOnly");
        }

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_cluster_task, container, false);

		Cursor c = getActivity().getContentResolver().query(MTAidoo.ClusterTask.CONTENT_URI, null, "_id = " + currentId, null, null);
		
		mainView = (ScrollView) v.findViewById(R.id.scrollView);
		// Swipes are handled even when the row is missing. The host's swipe runs before the base
		// handler.
		mainView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onSwipeRight() {                
                listener.swipeRight();
                super.onSwipeRight();
            }
            public void onSwipeLeft() {
                listener.swipeLeft();
                super.onSwipeLeft();
            }

        });
		
		// If no row matches, none of the status views are bound, and the layoutReason check after
		// c.close() ends the method.
		if (c.moveToFirst()) {
			// -- -- -- -- -- -- -- -- -- -- -- -- -- 
			// -- WO section
			
			// -- an IsDone value of 2 forces readonly
			this.readOnly |= c.getInt(c.getColumnIndex("IsDone")) == 2;
			
			// Type 20 marks a checklist; the type label below shows "Checklist" for it and
			// "Clustertask" otherwise.
			isCheck = c.getInt(c.getColumnIndex("TaskType")) == 20;
			
			LinearLayout woLayout = (LinearLayout) v.findViewById(R.id.woLayout);
			RelativeLayout woLocationLayout = (RelativeLayout) v.findViewById(R.id.woLocalisationLayout);
			TextView tvWoLocation = (TextView) v.findViewById(R.id.ctWOLocation);
			ImageView woHSeparator = (ImageView) v.findViewById(R.id.woHSeparator);
			
			// The work order query only decides whether this section may appear. The location text
			// is read from the cluster task cursor c.
			Cursor c2 = getActivity().getContentResolver().query(MTAidoo.WorkOrders.CONTENT_URI, null, "_id = " + workorderId, null, null);
			if (c2.moveToFirst()) {
				
				String woLocalisation = c.getString(c.getColumnIndex("Location"));
				// Hides only the location row here. The next statement hides the whole section and
				// its separator when the location is empty.
				if (woLocalisation != null && !woLocalisation.equals("")) { tvWoLocation.setText(woLocalisation); } else { woLocationLayout.setVisibility(View.GONE); }
				
				// -- if the whole section is gone, hide corresponding horizontal separator
				if (woLocalisation == null || woLocalisation.equals("")) { woLayout.setVisibility(View.GONE); woHSeparator.setVisibility(View.GONE); }
				
			} else {
				woLayout.setVisibility(View.GONE);
				woHSeparator.setVisibility(View.GONE);
			}
			c2.close();
			
			// -- -- -- -- -- -- -- -- -- -- -- -- -- 
			// -- Task section
			
			String ref = c.getString(c.getColumnIndex("ExtId"));
			String name = c.getString(c.getColumnIndex("Name"));

			LinearLayout taskLayout = (LinearLayout) v.findViewById(R.id.taskLayout);
			RelativeLayout taskNrLayout = (RelativeLayout) v.findViewById(R.id.taskNrLayout);
			RelativeLayout taskNameLayout = (RelativeLayout) v.findViewById(R.id.taskNameLayout);
			TextView tvTaskNr = (TextView) v.findViewById(R.id.ctTaskNr);
			TextView tvTaskName = (TextView) v.findViewById(R.id.ctTaskName);
			ImageView taskVSeparator = (ImageView) v.findViewById(R.id.taskVSeparator);
			ImageView taskHSeparator = (ImageView) v.findViewById(R.id.taskHSeparator);
			
			// -- if empty, hide the field
			if (ref == null || ref.equals("")) { taskNrLayout.setVisibility(View.GONE); taskVSeparator.setVisibility(View.GONE); } else { tvTaskNr.setText(ref); }
			if (name == null || name.equals("")) { taskNameLayout.setVisibility(View.GONE); taskVSeparator.setVisibility(View.GONE); } else { tvTaskName.setText(name); }
			
			if ((ref == null || ref.equals("")) && (name == null || name.equals(""))) { taskLayout.setVisibility(View.GONE); taskHSeparator.setVisibility(View.GONE); }
			
			// -- -- -- -- -- -- -- -- -- -- -- -- -- 
			// -- Object section
			
			String objectCode = c.getString(c.getColumnIndex("ObjectCode"));
			String objectName = c.getString(c.getColumnIndex("ObjectName"));

			LinearLayout objectLayout = (LinearLayout) v.findViewById(R.id.objLayout);
			RelativeLayout objectNrLayout = (RelativeLayout) v.findViewById(R.id.objCodeLayout);
			RelativeLayout objectNameLayout = (RelativeLayout) v.findViewById(R.id.objNameLayout);
			TextView tvObjectCode = (TextView) v.findViewById(R.id.ctObjectCode);
			TextView tvObjectName = (TextView) v.findViewById(R.id.ctObjectName);
			ImageView objectVSeparator = (ImageView) v.findViewById(R.id.objVSeparator);
			ImageView objectHSeparator = (ImageView) v.findViewById(R.id.objHSeparator);
			
			// -- if empty, hide the field
			if (objectCode == null || objectCode.equals("")) { objectNrLayout.setVisibility(View.GONE); objectVSeparator.setVisibility(View.GONE); } else { tvObjectCode.setText(objectCode); }
			if (objectName == null || objectName.equals("")) { objectNameLayout.setVisibility(View.GONE); objectVSeparator.setVisibility(View.GONE); } else { tvObjectName.setText(objectName); }
		
			if ((objectCode == null || objectCode.equals("")) && (objectName == null || objectName.equals(""))) { objectLayout.setVisibility(View.GONE); objectHSeparator.setVisibility(View.GONE); }
			
			// -- -- -- -- -- -- -- -- -- -- -- -- -- 
			// -- Description section
			String desc = c.getString(c.getColumnIndex("Description"));
			
			RelativeLayout descLayout = (RelativeLayout) v.findViewById(R.id.descLayout);
			ImageView descSeparator = (ImageView) v.findViewById(R.id.descSeparator);
			TextView tvDescription = (TextView) v.findViewById(R.id.ctDesc);
			
			// -- if empty, hide the section
			if (desc == null || desc.equals("")) { descLayout.setVisibility(View.GONE); descSeparator.setVisibility(View.GONE); } else { tvDescription.setText(desc); }
			
			// -- -- -- -- -- -- -- -- -- -- -- -- -- 
			// -- Material section
			String material = c.getString(c.getColumnIndex("MaterialInfo"));
			
			RelativeLayout matLayout = (RelativeLayout) v.findViewById(R.id.matLayout);
			ImageView matSeparator = (ImageView) v.findViewById(R.id.matSeparator);
			TextView tvMaterialInfo = (TextView) v.findViewById(R.id.ctMaterial);
			
			// -- if empty, hide the section
			if (material == null || material.equals("")) { matLayout.setVisibility(View.GONE); matSeparator.setVisibility(View.GONE);} else { tvMaterialInfo.setText(material); }
			
			// -- -- -- -- -- -- -- -- -- -- -- -- -- 
			// -- Comment section
			String com = c.getString(c.getColumnIndex("Commentaire"));
			// The comment goes into both a TextView and an EditText. The read-only block at the
			// end of the method decides which of the two stays visible.
			tvComment = (TextView) v.findViewById(R.id.ctComment);
		 	tvComment.setText(com);
		 	
		 	etComment = (EditText) v.findViewById(R.id.etComment);
		 	etComment.setText(com);
            etComment.clearFocus();
			
			TextView tvRegistrationDate = (TextView) v.findViewById(R.id.ctRegistrationDate);
			// The fixed timestamp "2000-01-01 00:00:00" is the value these saves write when
			// nothing is set. It is shown as a blank registration date.
			String collectedDate = c.getString(c.getColumnIndex("CollectedDate"));
			if (!collectedDate.equals("2000-01-01 00:00:00")) {
				tvRegistrationDate.setText("" + collectedDate);
			} else {
				tvRegistrationDate.setText("");
			}
			
			// -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- 
			// -- status & follow Up
			layoutReason = (RelativeLayout) v.findViewById(R.id.layoutReason);
			skipLayout = (RelativeLayout) v.findViewById(R.id.skipLayout);
			skipBtn = (ImageButton) v.findViewById(R.id.skipBtn);
			
			tvType = (TextView) v.findViewById(R.id.ctType);			
			tvType.setText(isCheck ? "Checklist" : "Clustertask");
			
			tvReason = (TextView) v.findViewById(R.id.ctReason);
			spReason = (Spinner) v.findViewById(R.id.spReason);
			
			sepReason = (ImageView) v.findViewById(R.id.sepReason);
			
			// Kept in a field because it is still needed after the cursor is closed, to show or
			// hide the reason line.
			reasonId = c.getLong(c.getColumnIndex("ReasonId"));
			
			tvSymptom = (TextView) v.findViewById(R.id.ctSymptom);
			
			tvTodo = (TextView) v.findViewById(R.id.ctTodo);
			
			tvPriority = (TextView) v.findViewById(R.id.ctPriority);
			
			tvBeginDate = (TextView) v.findViewById(R.id.ctBeginDate);
			
			tvEndDate = (TextView) v.findViewById(R.id.ctEndDate);

			cbFup = (CheckBox) v.findViewById(R.id.cbFup);
			
			ctPriorityInt = (TextView) v.findViewById(R.id.ctPriorityInt);
			
			etSymptomInt = (TextView) v.findViewById(R.id.ctSymptomInt);
			
			ctCommentInt = (TextView) v.findViewById(R.id.ctCommentInt);
		 	
			etSymptom = (EditText) v.findViewById(R.id.etSymptom);
			
			etTodo = (EditText) v.findViewById(R.id.etTodo);
			
			spPriority = (Spinner) v.findViewById(R.id.spPriority);
			
			beginDate = (Button) v.findViewById(R.id.btnBeginDate);
			
			endDate = (Button) v.findViewById(R.id.btnEndDate);
			
			llFollowup = (LinearLayout) v.findViewById(R.id.llFollowUp);
			llFollowupContent = (LinearLayout) v.findViewById(R.id.llFollowUpContent);
			llMeasurePoint = (LinearLayout) v.findViewById(R.id.layoutBtnMeasurePoint);
			
			btnPositive = (ImageButton) v.findViewById(R.id.btnPositive);
			btnNegative = (ImageButton) v.findViewById(R.id.btnNegative);
			btnNeutral = (ImageButton) v.findViewById(R.id.btnNeutral);
			
			// Must run after all follow-up views above are bound, since it writes into the text
			// views, editors, spinners and date buttons.
			fillFollowUp();
			
			// In read-only mode the status, date and skip buttons get no listeners, so tapping
			// them does nothing. The measure point button below is wired in both modes.
			if (!readOnly) {			

				beginDate.setOnClickListener(dateBeginClickListener);
						
				endDate.setOnClickListener(dateEndClickListener);
						
				cbFup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) llFollowupContent.setVisibility(View.VISIBLE);
						else llFollowupContent.setVisibility(View.GONE);
					}
				});
				
				skipBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doNeutral();
					}
				});
				
				// When measure points are assigned and some are not done yet, the user must
				// confirm first; only dialog button index 0 proceeds. Both paths clear the "*"
				// marks on the symptom and priority labels before saving.
				btnPositive.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
		 
						// -- check if there is measure point remaining
						if (WorkOrderManager.isThereAMeasurePointAffectationForThisClusterTask(getActivity(), currentId)
								&& WorkOrderManager.isThereAMeasurePointAffectationForThisClusterTaskStillNotDone(getActivity(), currentId)) {
		
							AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
									1,
									-1, 
									"Warning",
									-1,
									"There is still measure point that are not finished yet, are you sure you want to close this?",
									true, getString(R.string.yes), false, "", true, getString(R.string.no));
		
							AidooStatusDialogFragment.OnStatusDialogAction cancelListener = new AidooStatusDialogFragment.OnStatusDialogAction() {

								@Override
								public void doAction(int typeDialog, int button) {
									if (button == 0) {
				
										etSymptomInt.setText(getResources().getString(R.string.symptom));
										etSymptomInt.setTextColor(getResources().getColor(R.color.textGrey));								
										
										ctPriorityInt.setText(getResources().getString(R.string.priority));
										ctPriorityInt.setTextColor(getResources().getColor(R.color.textGrey));
										
										doPositive();
										
									}
									
								}
								
							};
							aidooDialog.setListener(cancelListener);
							aidooDialog.show(getActivity().getSupportFragmentManager(), "dialog");
						} else {
							etSymptomInt.setText(getResources().getString(R.string.symptom));
							etSymptomInt.setTextColor(getResources().getColor(R.color.textGrey));								
							
							ctPriorityInt.setText(getResources().getString(R.string.priority));
							ctPriorityInt.setTextColor(getResources().getColor(R.color.textGrey));
							
							doPositive();
						}
					}
				});
				
				// Checks the mandatory fields before saving a negative status. A comment is always
				// required. For a checklist with follow-up checked, a symptom and a priority are
				// also required, where spinner position 0 counts as no priority. Example:
				// checklist, follow-up checked, comment "x", empty symptom: the toast uses
				// commentAndFupMandatory, the comment label turns grey and the symptom label red.
				btnNegative.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				
						getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						// Uses the comment editor's window token, which is enough to hide the
						// keyboard for the whole page.
						imm.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
						
						skipLayout.setVisibility(View.GONE);
						
						if (etComment.getText().toString().equals("") || ((isCheck && cbFup.isChecked() && etSymptom.getText().toString().equals("")) || (isCheck && cbFup.isChecked() && spPriority.getSelectedItemPosition() == 0))) {
							Toast.makeText(getActivity(), isCheck && cbFup.isChecked() ? getString(R.string.commentAndFupMandatory) : getString(R.string.commentMandatory), Toast.LENGTH_SHORT).show();
							
							ctCommentInt.setText(getResources().getString(R.string.comment) + "*");
							if (etComment.getText().toString().equals("")) {
								ctCommentInt.setTextColor(getResources().getColor(R.color.red));								
							} else {
								ctCommentInt.setTextColor(getResources().getColor(R.color.textGrey));								
							}
							
							etSymptomInt.setText(getResources().getString(R.string.symptom) + "*");
							if (etSymptom.getText().toString().equals("")) {
								etSymptomInt.setTextColor(getResources().getColor(R.color.red));								
							} else {
								etSymptomInt.setTextColor(getResources().getColor(R.color.textGrey));								
							}
							
							// The priority label is turned red when position 0 is selected but is
							// not greyed otherwise here. The success branch greys it.
							ctPriorityInt.setText(getResources().getString(R.string.priority) + "*");
							if (spPriority.getSelectedItemPosition() == 0) {
								ctPriorityInt.setTextColor(getResources().getColor(R.color.red));								
							}
							
						}else {
						
							etSymptomInt.setTextColor(getResources().getColor(R.color.textGrey));								
							
							ctCommentInt.setTextColor(getResources().getColor(R.color.textGrey));								
							
							
							ctPriorityInt.setTextColor(getResources().getColor(R.color.textGrey));								
							
							doNegative();
							
						} 
						 
					}
				});
				
				// Saves nothing. It only resets the labels and reveals skipLayout, so the reason
				// chosen in spReason is stored when skipBtn is pressed.
				btnNeutral.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				
						getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
						
						etSymptomInt.setText(getResources().getString(R.string.symptom));
						etSymptomInt.setTextColor(getResources().getColor(R.color.textGrey));								
											
						ctPriorityInt.setText(getResources().getString(R.string.priority));
						ctPriorityInt.setTextColor(getResources().getColor(R.color.textGrey));
						
						skipLayout.setVisibility(View.VISIBLE);
						
					}
				});
				
			}
			
			btnMpa = (ImageButton) v.findViewById(R.id.btnMeasurePoint);
			// Opens the measure point list with this task's ids and read-only flag. Its colour is
			// refreshed in onResume when the page returns.
			btnMpa.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				
					Intent i = new Intent(getActivity(), ActionDetailsMeasurePointActivity.class);
					i.putExtra("EXTRA_ACTIONID", actionId);
					i.putExtra("EXTRA_CTID", currentId);
					i.putExtra("EXTRA_ORDERID", orderId);
					i.putExtra("EXTRA_ORDERNAME", getResources().getString(R.string.measurepoint));
					i.putExtra("EXTRA_READONLY", readOnly);
					
					startActivityForResult(i, 0);
					
				}
			
			});
			
			// The measure point row is shown only when affectations exist, although the colour is
			// set again below in either case.
			if (WorkOrderManager.isThereAMeasurePointAffectationForThisClusterTask(getActivity(), currentId)) {
				
				llMeasurePoint.setVisibility(View.VISIBLE);
				setMpaButtonColor();
				
			} else {
				llMeasurePoint.setVisibility(View.GONE);
			}
	 
			// Colours the buttons from the stored StatusId. For checklists this also refills and
			// shows the follow-up block, so fillFollowUp runs twice here.
			setButtonSelected(c.getInt(c.getColumnIndex("StatusId")));
			
			setMpaButtonColor();
			
		}
		c.close();
		
		// Null means the task row was not found, so the views used below were never bound.
		if (layoutReason == null) return v;
		if (reasonId > 0) {
			// ReasonId is turned back into a display text through the ReasonWhy labels, the same
			// mapping doNeutral uses after saving.
			tvReason.setText(LabelManager.getIntituleFor(getActivity(), "ReasonWhy", "" + reasonId));
			layoutReason.setVisibility(View.VISIBLE);
			sepReason.setVisibility(View.VISIBLE);
		} else {
			layoutReason.setVisibility(View.GONE);
			sepReason.setVisibility(View.GONE);
		}
		
		// Swaps each editor for its TextView twin and disables the follow-up toggle, so stored
		// values are shown but cannot be changed.
		if (readOnly) {
			tvSymptom.setVisibility(View.VISIBLE);
			tvTodo.setVisibility(View.VISIBLE);
			tvPriority.setVisibility(View.VISIBLE);
			tvBeginDate.setVisibility(View.VISIBLE);
			tvEndDate.setVisibility(View.VISIBLE);
			
			tvComment.setVisibility(View.VISIBLE);
			
			cbFup.setEnabled(false);
			
			etSymptom.setVisibility(View.GONE);
			etTodo.setVisibility(View.GONE);
			spPriority.setVisibility(View.GONE);
			beginDate.setVisibility(View.GONE);
			endDate.setVisibility(View.GONE);
			
			etComment.setVisibility(View.GONE);
			
			spReason.setVisibility(View.GONE);
			
		}
		
		return v;
	}
	
	/**
	 * Saves a positive status (IsDone 1, StatusId 1) and clears any reason. Follow-up fields first
	 * get their empty defaults (blank texts, priority -1, placeholder dates, FollowUp 0). They are
	 * overwritten only when cbFup is checked. After the update it recolours, may mark the order,
	 * hides the keyboard, skip and reason lines, and moves to the next task.
	 */
	private void doPositive() {
		
		ContentValues cv = new ContentValues();
		cv.put("IsDone", 1);
		cv.put("StatusId", 1);
		cv.put("ReasonId", -1);
		
		cv.put("OrderId", orderId);		
		
		cv.put("Symptom", "");
		cv.put("Todo", "");
		cv.put("Commentaire", etComment.getText().toString());
		cv.put("PriorityId", -1);
        cv.put("BeginDate", "2000-01-01 00:00:00");
        cv.put("EndDate", "2000-01-01 00:00:00");
        cv.put("FollowUp", 0);
        cv.put("PriorityId", -1);
		// Registration time of this save, taken from the device clock at the moment of the click.
		cv.put("CollectedDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date().getTime()));
		
		if (cbFup.isChecked()) {
			
			cv.put("Symptom", etSymptom.getText().toString());
			cv.put("Todo", etTodo.getText().toString());
			
	        try {
	        	// Converts the button text back to storage form: day D of month M in year Y
	        	// becomes Y-M-D 00:00:00. If either date fails to parse, both fall back to the
	        	// placeholder.
	        	cv.put("BeginDate", dbDate.format(buttonDate.parse(beginDate.getText().toString())));
				cv.put("EndDate", dbDate.format(buttonDate.parse(endDate.getText().toString())));
			} catch (ParseException e) {
				cv.put("BeginDate", "2000-01-01 00:00:00");
				cv.put("EndDate", "2000-01-01 00:00:00");
			}
	        
	        // Stores the value LabelManager derives from the selected Libelle row _id.
	        // fillFollowUp turns it back into a row _id with getIdForLibelleOrdre to restore the
	        // selection.
	        cv.put("PriorityId", LabelManager.getLibelleOrdreOfLabelId(getActivity(), spPriority.getSelectedItemId()));
			
			cv.put("FollowUp", 1);
			
		}
		
		// Single-row update keyed on _id. The ContentValues hold every follow-up column, so stale
		// follow-up data is overwritten even when the box is unchecked.
		getActivity().getContentResolver().update(MTAidoo.ClusterTask.CONTENT_URI, cv, "_id = ?", new String[] { "" + currentId });
		
		// For a checklist this reloads the just-saved row into the follow-up views through
		// fillFollowUp.
		setButtonSelected(AidooConstants.TASK_OK);
		
		// -- if all CT of the workorder are in progress, update the order state
		if (WorkOrderManager.isAllClusterTaskInProgressForThisWorkorder(getActivity(), workorderId)) {
			OrderManager.updateOrderIsDone(getActivity(), orderId, 2);
		}
		
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
		
		skipLayout.setVisibility(View.GONE);
		
		layoutReason.setVisibility(View.GONE);
		sepReason.setVisibility(View.GONE);
		
		etSymptomInt.setTextColor(getResources().getColor(R.color.textGrey));								
		
		ctCommentInt.setTextColor(getResources().getColor(R.color.textGrey));								
		
		
		ctPriorityInt.setTextColor(getResources().getColor(R.color.textGrey));								
		
		// Advances the pager to the next task once the save is done.
		listener.swipeLeft();
		
	}

	/**
	 * Saves a negative status (IsDone 1, StatusId 0) with the same follow-up rules as doPositive.
	 * The label colours are left to the calling click handler, which greys them before calling
	 * this.
	 */
	private void doNegative() {
		
		ContentValues cv = new ContentValues();
		cv.put("IsDone", 1);
		cv.put("StatusId", 0);
		
		cv.put("OrderId", orderId);		
		
		cv.put("ReasonId", -1);
		
		cv.put("Symptom", "");
		cv.put("Todo", "");
		cv.put("Commentaire", etComment.getText().toString());
		cv.put("PriorityId", -1);
        cv.put("BeginDate", "2000-01-01 00:00:00");
        cv.put("EndDate", "2000-01-01 00:00:00");
        cv.put("FollowUp", 0);
		cv.put("ReasonId", -1);
		cv.put("CollectedDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date().getTime()));
		
		if (cbFup.isChecked()) {
			
			cv.put("Symptom", etSymptom.getText().toString());
			cv.put("Todo", etTodo.getText().toString());
			
	        try {
	        	cv.put("BeginDate", dbDate.format(buttonDate.parse(beginDate.getText().toString())));
				cv.put("EndDate", dbDate.format(buttonDate.parse(endDate.getText().toString())));
			} catch (ParseException e) {
				cv.put("BeginDate", "2000-01-01 00:00:00");
				cv.put("EndDate", "2000-01-01 00:00:00");
			}
	        
	        cv.put("PriorityId", LabelManager.getLibelleOrdreOfLabelId(getActivity(), spPriority.getSelectedItemId()));
			
			cv.put("FollowUp", 1);
			
		}
		
		getActivity().getContentResolver().update(MTAidoo.ClusterTask.CONTENT_URI, cv, "_id = ?", new String[] { "" + currentId });
		
		setButtonSelected(AidooConstants.TASK_NOK);
		
		// -- if all CT of the workorder are in progress, update the order state
		if (WorkOrderManager.isAllClusterTaskInProgressForThisWorkorder(getActivity(), workorderId)) {
			OrderManager.updateOrderIsDone(getActivity(), orderId, 2);
		}
		
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
		
		layoutReason.setVisibility(View.GONE);
		skipLayout.setVisibility(View.GONE);	
		sepReason.setVisibility(View.GONE);
		
		listener.swipeLeft();
		
	}
	
	/**
	 * Saves the skip status (IsDone 1, StatusId 2). ReasonId comes from the reason spinner, and
	 * the reason line is then shown with that reason's text. Follow-up fields follow the same
	 * checked or unchecked rules as the other two saves.
	 */
	private void doNeutral() {
		
		ContentValues cv = new ContentValues();
		cv.put("IsDone", 1);
		cv.put("StatusId", 2);
		
		cv.put("OrderId", orderId);		
		
		cv.put("Symptom", "");
		cv.put("Todo", "");
		cv.put("Commentaire", etComment.getText().toString());
		cv.put("PriorityId", -1);

        cv.put("BeginDate", "2000-01-01 00:00:00");
        cv.put("EndDate", "2000-01-01 00:00:00");
        cv.put("FollowUp", 0);
		// Same label mapping as the priority: the spinner row _id is turned into the stored value,
		// which fillFollowUp maps back with the ReasonWhy type.
		cv.put("ReasonId", LabelManager.getLibelleOrdreOfLabelId(getActivity(), spReason.getSelectedItemId()));
		cv.put("CollectedDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date().getTime()));
		
		if (cbFup.isChecked()) {
			
			cv.put("Symptom", etSymptom.getText().toString());
			cv.put("Todo", etTodo.getText().toString());
			
	        try {
	        	cv.put("BeginDate", dbDate.format(buttonDate.parse(beginDate.getText().toString())));
				cv.put("EndDate", dbDate.format(buttonDate.parse(endDate.getText().toString())));
			} catch (ParseException e) {
				cv.put("BeginDate", "2000-01-01 00:00:00");
				cv.put("EndDate", "2000-01-01 00:00:00");
			}
	        
	        cv.put("PriorityId", LabelManager.getLibelleOrdreOfLabelId(getActivity(), spPriority.getSelectedItemId()));

			cv.put("FollowUp", 1);
			
		}
		
		getActivity().getContentResolver().update(MTAidoo.ClusterTask.CONTENT_URI, cv, "_id = ?", new String[] { "" + currentId });
		
		setButtonSelected(AidooConstants.TASK_CHECK_NOT_DONE);
		
		// -- if all CT of the workorder are in progress, update the order state
		if (WorkOrderManager.isAllClusterTaskInProgressForThisWorkorder(getActivity(), workorderId)) {
			OrderManager.updateOrderIsDone(getActivity(), orderId, 2);
		}
		
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
		
		if (tvReason != null) {
			// Recomputes the display text from the spinner selection instead of re-reading the
			// row, so it matches what was just written.
			tvReason.setText(LabelManager.getIntituleFor(getActivity(), "ReasonWhy", "" + LabelManager.getLibelleOrdreOfLabelId(getActivity(), spReason.getSelectedItemId())));
		}
		
		skipLayout.setVisibility(View.GONE);

		layoutReason.setVisibility(View.VISIBLE);
		sepReason.setVisibility(View.VISIBLE);

		etSymptomInt.setTextColor(getResources().getColor(R.color.textGrey));								
		
		ctCommentInt.setTextColor(getResources().getColor(R.color.textGrey));								
		
		
		ctPriorityInt.setTextColor(getResources().getColor(R.color.textGrey));								
		
		listener.swipeLeft();
		
	}
	/**
	 * The comment editor, whose window token the save and button handlers use to hide the soft
	 * keyboard.
	 */
	public EditText getEditText() {
		return etComment;
	}


	/**
	 * Receives the date picked for the begin date and keeps the range ordered. If the new begin is
	 * after the stored end, the end is moved to the begin. Example: end on day 10 and begin picked
	 * on day 12 sets both to day 12. An unparseable end counts as now.
	 */
	private class DateBeginDialogListener implements DateDialogFragment.DateDialogFragmentListener {	

	    public DateBeginDialogListener() {}
	    
	    @Override 
	    public void dateDialogFragmentDateSet(Calendar date) {
	        Date d = date.getTime();
	        currentDateBegin = dbDate.format(d);
	        
	        // -- si la date begin dépasse la date end, remplacement de la date end
	        Date dateEnd = new Date();
			try {
				dateEnd = dbDate.parse(currentDateEnd);
			} catch (ParseException e) { }
			
	        if (d.after(dateEnd)) {
	        	currentDateEnd = currentDateBegin;
	        }
	        
	        try {
				dbDate.parse(currentDateEnd);
			} catch (ParseException e) { }
			
	        updateButtons();
	    }
	}
	
	/**
	 * Mirror of the begin listener: an end picked before the stored begin pulls the begin back to
	 * the end, and an unparseable begin counts as now.
	 */
	private class DateEndDialogListener implements DateDialogFragment.DateDialogFragmentListener {	

	    public DateEndDialogListener() {}
	    
	    @Override 
	    public void dateDialogFragmentDateSet(Calendar date) {
	        Date d = date.getTime();
	        currentDateEnd = dbDate.format(d);
	        
	        Date dateBegin = new Date();
			try {
				dateBegin = dbDate.parse(currentDateBegin);
			} catch (ParseException e) {
				
			}
			
	        if (d.before(dateBegin)) {
	        	currentDateBegin = currentDateEnd;
	        }
	        
	        try {
				dbDate.parse(currentDateBegin);
			} catch (ParseException e) {
				
			}
			
	        updateButtons();
	    }
	}
	
	/**
	 * Seeds the picker with the current begin date. It reuses dbDate's own Calendar and falls back
	 * to a fresh Calendar for now when the stored string does not parse.
	 */
	private View.OnClickListener dateBeginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	
        	Calendar date = dbDate.getCalendar();
			try {
				date.setTime(dbDate.parse(currentDateBegin));
			} catch (ParseException e) {
				e.printStackTrace();
				date = Calendar.getInstance();
			}
			
			DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(), date, true);
			dateDialog.setDateDialogFragmentListener(new DateBeginDialogListener());

			dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
        	
        }
    };
    
    /**
     * Same as the begin listener but for currentDateEnd. The two listeners reuse the same dbDate
     * Calendar object.
     */
    private View.OnClickListener dateEndClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
        	 
         	Calendar date = dbDate.getCalendar();
 			try {
 				date.setTime(dbDate.parse(currentDateEnd));
 			} catch (ParseException e) {
 				e.printStackTrace();
 				date = Calendar.getInstance();
 			}
 			
 			DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(), date, true);
 			dateDialog.setDateDialogFragmentListener(new DateEndDialogListener());

 			dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
         	
         }
     };	
    
     
    /**
     * Re-reads the task row and loads its follow-up values into both the read-only text views and
     * the editors. It rebuilds both spinner adapters, restores their selections and loads the
     * dates. It runs from onCreateView and again from setButtonSelected for checklists.
     */
    private void fillFollowUp() {
    	
    	Cursor c = getActivity().getContentResolver().query(MTAidoo.ClusterTask.CONTENT_URI, null, "_id = " + currentId, null, null);
    	
    	if(c.moveToFirst()) {
    		
    		tvSymptom.setText(c.getString(c.getColumnIndex("Symptom")));

    		etSymptom.setText(c.getString(c.getColumnIndex("Symptom")));
    		
    		tvTodo.setText(c.getString(c.getColumnIndex("Todo")));
    		
    		etTodo.setText(c.getString(c.getColumnIndex("Todo")));
    		
    		// The priority text is looked up from the stored PriorityId through the Priority
    		// labels.
    		tvPriority.setText(LabelManager.getIntituleFor(getActivity(), "Priority", c.getString(c.getColumnIndex("PriorityId"))));
    		
    		int fupValue = c.getInt(c.getColumnIndex("FollowUp"));
    		// Checking the box here also fires its change listener on later calls, which sets the
    		// same visibility again.
    		cbFup.setChecked(fupValue == 1);
    		llFollowupContent.setVisibility(fupValue == 1 ? View.VISIBLE : View.GONE);
    		
			// Priority choices sorted by Libelle_Ordre, so position 0 is the first label in that
			// order, the one the negative check treats as unset.
			Cursor c2 = getActivity().getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[] { "_id", "Libelle_intitule" },
					"Libelle_Objet_intitule = 'Priority' AND libelle_objet_type = 'CLUSTER_TASK'",
					null, "Libelle_Ordre ASC");

			Cursor oldPrio = scAdapterPrio != null ? scAdapterPrio.getCursor() : null;
			scAdapterPrio = new SimpleCursorAdapter(getActivity(), 
			                     android.R.layout.simple_spinner_item, 
			                     c2, 
			                     new String[] { "_id", "Libelle_intitule" }, 
			                     new int[] { android.R.id.text1, android.R.id.text1 }, 
			                     0);
			scAdapterPrio.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spPriority.setAdapter(scAdapterPrio);
			// The old cursor is closed only after the spinner holds the new adapter, so the
			// spinner is never left reading a closed cursor.
			if (oldPrio != null) oldPrio.close();
			
			long prio = c.getLong(c.getColumnIndex("PriorityId"));
			
			// Maps the stored PriorityId to a Libelle row _id and scans the spinner rows for it.
			// With no match the spinner keeps its default position 0.
			long rowid = LabelManager.getIdForLibelleOrdre(getActivity(), prio, "CLUSTER_TASK", "Priority");
			for (int i = 0; i < spPriority.getCount(); i++) {
				Cursor value = (Cursor)spPriority.getItemAtPosition(i);
				long id = value.getLong(value.getColumnIndex("_id"));
				if (id == rowid) {
					spPriority.setSelection(i);
				}
			}
    		
			Cursor oldReason = scAdapterReason != null ? scAdapterReason.getCursor() : null;
			// Reason choices are sorted alphabetically by Libelle_intitule, unlike the priorities.
			c2= getActivity().getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[] { "_id", "Libelle_intitule" },
					"Libelle_Objet_intitule = 'ReasonWhy' AND libelle_objet_type = 'CLUSTER_TASK'",
					null, "Libelle_intitule ASC");

			scAdapterReason = new SimpleCursorAdapter(getActivity(), 
			                     android.R.layout.simple_spinner_item, 
			                     c2, 
			                     new String[] { "_id", "Libelle_intitule" }, 
			                     new int[] { android.R.id.text1, android.R.id.text1 }, 
			                     0);
			scAdapterReason.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spReason.setAdapter(scAdapterReason);
			if (oldReason != null) oldReason.close();
			
			long reason = c.getLong(c.getColumnIndex("ReasonId"));
			
			// A reason of zero or below leaves the reason spinner at its default position.
			if (reason > 0) {
				
				long rowId = LabelManager.getIdForLibelleOrdre(getActivity(), reason, "CLUSTER_TASK", "ReasonWhy");
				for (int i = 0; i < spReason.getCount(); i++) {
					Cursor value = (Cursor)spReason.getItemAtPosition(i);
					long id = value.getLong(value.getColumnIndex("_id"));
					if (id == rowId) {
						spReason.setSelection(i);
					}
				}
				
			}
			
			try {
				currentDateBegin = c.getString(c.getColumnIndex("BeginDate"));
				currentDateEnd = c.getString(c.getColumnIndex("EndDate"));
				
				// The placeholder date means no date is set. Today is shown instead, and it is
				// saved only if the follow-up is saved.
				if (currentDateBegin.equals("2000-01-01 00:00:00")) {
					currentDateBegin = dbDate.format(new Date().getTime());
				}
				if (currentDateEnd.equals("2000-01-01 00:00:00")) {
					currentDateEnd = dbDate.format(new Date().getTime());
				}
				
				// The text views and buttons use the date-only reading of the stored value. If
				// parsing fails, the text views show the raw placeholder and the buttons keep
				// their previous text.
				tvBeginDate.setText(buttonDate.format(AidooConstants.MYSQL_TIMESTAMP_DATE.parse(currentDateBegin)));
				beginDate.setText(buttonDate.format(AidooConstants.MYSQL_TIMESTAMP_DATE.parse(currentDateBegin)));
				tvEndDate.setText(buttonDate.format(AidooConstants.MYSQL_TIMESTAMP_DATE.parse(currentDateEnd)));
				endDate.setText(buttonDate.format(AidooConstants.MYSQL_TIMESTAMP_DATE.parse(currentDateEnd)));
			} catch (ParseException e) {
				tvBeginDate.setText("2000-01-01 00:00:00");
				tvEndDate.setText("2000-01-01 00:00:00");
			}
			
    	}
    	
    	c.close();
    	
    }

	/**
	 * Queries the measure point state each time it runs, so the colour follows changes made in the
	 * measure point activity. It does nothing until the button is bound.
	 */
	private void setMpaButtonColor() {
		if (btnMpa != null) {
			if (WorkOrderManager.isAllMeasurePointAffectationDoneForThisClusterTask(getActivity(), currentId))
				btnMpa.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
			else
				btnMpa.setBackgroundColor(getActivity().getResources().getColor(R.color.greyLight));					
		}
		
	}
	
	@Override
	public void onResume() {
		
		setMpaButtonColor();
		
		super.onResume();
		
	}
    
	/**
	 * Renders the two stored dates on the buttons. If either fails to parse, both buttons show
	 * today. The read-only text views are not touched here.
	 */
	private void updateButtons() {
		
		try {
			beginDate.setText(buttonDate.format(dbDate.parse(currentDateBegin)));
			endDate.setText(buttonDate.format(dbDate.parse(currentDateEnd)));
		} catch (ParseException e) {
			beginDate.setText(buttonDate.format(new Date()));
			endDate.setText(buttonDate.format(new Date()));
		}
		
	}
	
	/**
	 * Colours the three status buttons for TASK_OK, TASK_NOK or TASK_CHECK_NOT_DONE; any other
	 * value leaves them unchanged. For checklists it then reloads and shows the follow-up block,
	 * and otherwise it hides it. It needs the buttons to be bound, so it is only usable after
	 * onCreateView found the row.
	 */
	public void setButtonSelected(int status) {
		
		if (status == AidooConstants.TASK_OK) {
			btnPositive.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
			btnNegative.setBackgroundColor(getActivity().getResources().getColor(R.color.greyLight));
			btnNeutral.setBackgroundColor(getActivity().getResources().getColor(R.color.greyLight));
		}else if (status == AidooConstants.TASK_NOK) {
			btnPositive.setBackgroundColor(getActivity().getResources().getColor(R.color.greyLight));
			btnNeutral.setBackgroundColor(getActivity().getResources().getColor(R.color.greyLight));
			btnNegative.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
		} else if (status == AidooConstants.TASK_CHECK_NOT_DONE) {
			btnPositive.setBackgroundColor(getActivity().getResources().getColor(R.color.greyLight));
			btnNeutral.setBackgroundColor(getActivity().getResources().getColor(R.color.yellow));
			btnNegative.setBackgroundColor(getActivity().getResources().getColor(R.color.greyLight));
		}
		
		if (isCheck) {
			fillFollowUp();
			
			llFollowup.setVisibility(View.VISIBLE);

		}else {
			llFollowup.setVisibility(View.GONE);
			
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putLong("currentId", currentId);
		outState.putLong("orderId", orderId);
        outState.putLong("workorderId", workorderId);
        outState.putBoolean("readOnly", readOnly);
        
	}
     
	/**
	 * Returns the merged flag, which also counts the row's IsDone value once onCreateView has run.
	 */
	public boolean getReadOnly() {
		return readOnly;
	}
	
}
