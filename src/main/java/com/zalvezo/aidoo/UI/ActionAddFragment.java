/*
 * Shows a form for creating an action: client, type, subject, optional scheduling (date, hour,
 * duration) and a to-do flag. newInstance packs the initial values into the argument Bundle.
 * onAttach binds the hosting activity as the listener, and onCreateView inflates the layout and
 * routes each picker click to that listener. onActivityCreated then applies configuration and
 * arguments, and finally any saved state, which onSaveInstanceState writes under matching keys.
 * The host writes picked values back through the update methods; updateBtnDate and disableBtnAdd
 * need the views to exist, so call them only after onCreateView.
 */
package com.zalvezo.aidoo.UI;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ConfigManager;

public class ActionAddFragment extends Fragment {
	/**
	 * The host implements all picking. onAddAction receives the subject, whether the scheduling
	 * section is shown and whether to-do is checked.
	 */
	public interface OnActionAddActionListener {
		public void onClientClick();
		public void onTypeClick();
		public void onDateClick();
		public void onHourClick();
		public void onDurationClick();
		public void onAddAction(String sujet, boolean planning, boolean toDo);
		public void onCancel();
	}
	
	/**
	 * Read from the arguments; displayPlanning true with displayStart false means planning-only
	 * mode, where the scheduling section cannot be hidden.
	 */
	private boolean displayPlanning;
	private boolean displayStart;
	/**
	 * True while the scheduling section is shown; it picks the add button label and is passed to
	 * onAddAction as the planning flag.
	 */
	private boolean planVisible;
	private boolean canDisableActionPlanning;
	private boolean canDisableActionSubjectEdition;
	// Views
	private EditText etSujet;
	private Button btnCli;
	private Button btnType;
	private Button btnAdd;
	private Button btnCancel;
	private ImageButton btnPlan;
	private Button btnDate;
	private Button btnHour;
	private Button btnDuration;
	private RelativeLayout relPlan;
	private TextView tvOpCode;
	private CheckBox cbToDo;
	private TextView tvHelp, tvSubjectMandatory;

	private OnActionAddActionListener oal;
	/**
	 * Kept apart from the button text and saved with the instance state, so the selected name
	 * survives recreation.
	 */
	private String clientName;
	private String opCodeLibelle;
	
	/**
	 * Create a new instance of ActionAddFragment with the given values
	 * stored as arguments.
	 */
	public static ActionAddFragment newInstance(boolean displayDualPane, boolean displayPlanning, boolean displayStart, boolean canChangeType, 
			String clientName, String typeName, String subject, String date, String hour, String duration, String opCode, boolean todo, boolean showClientReadOnly) {
		// The key names must match those read back in onActivityCreated.
		ActionAddFragment f = new ActionAddFragment();

		// Supply the inputs as arguments.
		Bundle args = new Bundle();
		args.putBoolean("dualPane", displayDualPane);
		args.putBoolean ("displayPlanning", displayPlanning);
		args.putBoolean ("displayStart", displayStart);

		args.putBoolean("multiActionType", canChangeType);
		args.putBoolean("showClientReadOnly", showClientReadOnly);
		args.putString ("clientName", clientName);
		args.putString ("actionTypeLibelle", typeName);
		args.putString ("subject", subject);
		args.putString ("date", date);
		args.putString ("hourSt", hour);
		args.putString ("durationSt", duration);
		args.putString ("opCodeLibelle", opCode);
		args.putBoolean ("displayActionToDo", todo);
		f.setArguments(args);
		
		return f;
	}
	
	public void setDualPane () {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Re-throws with a message naming the activity, so a host lacking the interface fails at
		// attach time rather than on the first click.
		try {
			oal = (OnActionAddActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implement OnActionAddActionListener");
		}
	}

	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_action_add, container, false);
        btnCli = (Button)v.findViewById(R.id.addActBtnSelect);
        btnCli.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				oal.onClientClick();
			}
		
        });
        btnType = (Button)v.findViewById(R.id.addActBtnSelectType);
        btnType.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				oal.onTypeClick();
			}
		});
        
        etSujet = (EditText) v.findViewById(R.id.addActEtSuj);
        btnDate = (Button)v.findViewById(R.id.addActBtnSelectDate);
        tvOpCode = (TextView)v.findViewById(R.id.addActTvOpAsg);
        btnDate.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				oal.onDateClick();
			}
		});
        btnHour = (Button)v.findViewById(R.id.addActBtnSelectHour);
        btnHour.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				oal.onHourClick();
			}
		});
        btnDuration = (Button)v.findViewById(R.id.addActBtnSelectDuration);
        btnDuration.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				oal.onDurationClick();
			}
		});
        btnAdd = (Button)v.findViewById(R.id.addActBtnAdd);
        btnCancel = (Button)v.findViewById(R.id.addActBtnCancel);
        btnPlan = (ImageButton)v.findViewById(R.id.addActBtnPlan);
        relPlan = (RelativeLayout)v.findViewById(R.id.addActRelLayPlan);
        
        tvSubjectMandatory = (TextView)v.findViewById(R.id.subjectMandatory);
        
        // Add
        btnAdd.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the configuration requires a subject and it is empty, the warning is shown
				// and the listener is not called.
				if (  ConfigManager.isSubjectMandatory(getActivity())  && (etSujet.getText().length() == 0) ) {
					tvSubjectMandatory.setVisibility(View.VISIBLE);
					return;
				}
				// cbToDo is assigned further down in this method, but clicks only arrive after the
				// view is returned, so it is set by then.
				oal.onAddAction(etSujet.getText().toString(), planVisible, cbToDo.isChecked() );
				
			}
        });
        
        // Plan
        btnPlan.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the scheduling section; hiding it resets the label to the start wording,
				// and showing it goes through displayPlan.
				if (planVisible) {
					relPlan.setVisibility(View.GONE);
					planVisible = false;
					btnAdd.setText(R.string.startAction);
				} else {
					displayPlan();
				}
			}
        });
        cbToDo = (CheckBox) v.findViewById(R.id.addActCbToDo);
        cbToDo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A checked to-do locks every scheduling control and forces the schedule label,
				// whether or not the section is shown.
				if(isChecked) {
					btnPlan.setClickable(false);
					btnPlan.setEnabled(false);
					
					btnDate.setClickable(false);
					btnDate.setEnabled(false);
					
					btnHour.setClickable(false);
					btnHour.setEnabled(false);
					
					btnDuration.setClickable(false);
					btnDuration.setEnabled(false);
					
					btnAdd.setText(R.string.schedule);
					
				} else {
					
					// On uncheck, the plan button comes back except in planning-only mode, where
					// onActivityCreated keeps it disabled.
					if(!(displayPlanning && !displayStart)){
						btnPlan.setClickable(true);
						btnPlan.setEnabled(true);
					} else {
						btnPlan.setEnabled(false);
						btnPlan.setClickable(false);							
					}
					
					
					btnDate.setClickable(true);
					btnDate.setEnabled(true);
					
					btnHour.setClickable(true);
					btnHour.setEnabled(true);
					
					btnDuration.setClickable(true);
					btnDuration.setEnabled(true);
					
					// Restores the label that matches the section's visibility, since the checked
					// state had forced the schedule label.
					if(planVisible){
						displayPlan();
					} else {
						btnAdd.setText(R.string.startAction);
					}

				}		
			}
		});
        
        // Cancel
        btnCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				oal.onCancel();
			}
		});
        tvHelp = (TextView) v.findViewById(R.id.addActTvHelp);
        
        return v;
		
        
    }
	
	/**
	 * Shows the section, sets the flag and label together so they stay in step, and moves focus to
	 * the date button.
	 */
	private void displayPlan() {
		relPlan.setVisibility(View.VISIBLE);
		planVisible = true;
		btnAdd.setText(R.string.schedule);
		btnDate.requestFocusFromTouch();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	
		   super.onActivityCreated(savedInstanceState);
		   canDisableActionPlanning = ConfigManager.isActionPlanningDisabled(getActivity());
		   canDisableActionSubjectEdition = ConfigManager.isActionSubjectEditionDisabled(getActivity());

			getActivity().getSharedPreferences("ConfigPrefs",
							 Context.MODE_PRIVATE);
			
		   
	        boolean multiActionType = false;
	        // Arguments are null when the fragment is built without newInstance; the defaults (no
	        // planning, start shown, no to-do) then give a start-only form.
	        if (getArguments() != null){
	        	multiActionType = this.getArguments().getBoolean("multiActionType");
	        }
	        // The type button is only ever enabled here; otherwise it keeps whatever state the
	        // layout gives it.
	        if (multiActionType == true) {
	        	btnType.setClickable(true);
	        	btnType.setEnabled(true);
	        }
		   
		   
		   displayPlanning = (getArguments() != null)?this.getArguments().getBoolean("displayPlanning"):false;
		   displayStart = (getArguments() != null)?this.getArguments().getBoolean("displayStart"):true;
		   boolean displayActionToDo = ((getArguments() != null)?this.getArguments().getBoolean("displayActionToDo"):false);
		   

		   
		    // Planning-only mode: the section is forced open and its toggle disabled.
		    if(displayPlanning && !displayStart) {
		    	btnPlan.setEnabled(false);
		    	btnPlan.setClickable(false);
		    	relPlan.setVisibility(View.VISIBLE);
		    	planVisible = true;
		    	relPlan.setFocusableInTouchMode(true);
		    	btnAdd.setText(R.string.schedule);
		    }
		    
		    // Runs for any displayPlanning. With displayStart also true, the section opens but the
		    // plan button can still hide it.
		    if(displayPlanning) {
		    	displayPlan();
		    }
		    
		    // Hide plan button if enabled by pref
		    if (this.canDisableActionPlanning) {
		    	btnPlan.setVisibility(View.GONE); 
		    	cbToDo.setVisibility(View.GONE);
		    }
		    
		    // Edition suject
		    if (this.canDisableActionSubjectEdition) {
		    	etSujet.setEnabled(false);
		    	etSujet.setClickable(false);
		    	etSujet.setFocusableInTouchMode(false);
		    	etSujet.setFocusable(false);
		    	etSujet.setInputType(InputType.TYPE_NULL);
		    	
		    }
		   
		   
		   // A null or empty value leaves the client button with its layout text.
		   clientName = ((getArguments() != null)?this.getArguments().getString("clientName"):"");
		   String actionTypeLibelle = ((getArguments() != null)?this.getArguments().getString("actionTypeLibelle"):"");
		   String subject = ((getArguments() != null)?this.getArguments().getString("subject"):"");		   
		   if (clientName!=null && !clientName.equals("")) {
			   btnCli.setText(clientName);
		   }
		   
			boolean showClientReadOnly = (getArguments() != null) ? this
					.getArguments().getBoolean("showClientReadOnly") : false;
			btnCli.setEnabled(!showClientReadOnly);
		   
		   
		   if (actionTypeLibelle!=null && !actionTypeLibelle.equals("")) {
			   btnType.setText(actionTypeLibelle);
		   }
		   if (subject!=null && !subject.equals("")) {
			   etSujet.setText(subject);
		   }
		   
		   String date = ((getArguments() != null)?this.getArguments().getString("date"):"");
		   String hourSt = ((getArguments() != null)?this.getArguments().getString("hourSt"):"");
		   String durationSt = ((getArguments() != null)?this.getArguments().getString("durationSt"):"");
		   // Only a non-empty date triggers the update, which then writes hour and duration as
		   // given, even null.
		   if (date!=null && !date.equals("")) {
			   updateBtnDate(date, hourSt, durationSt);
		   }
		   opCodeLibelle = ((getArguments() != null)?this.getArguments().getString("opCodeLibelle"):"");
		   if (opCodeLibelle!=null && !opCodeLibelle.equals("")) {
			   updateOperationCode(opCodeLibelle);
		   }
		   // setChecked fires the listener registered in onCreateView, which disables the
		   // scheduling buttons and sets the schedule label.
		   if (displayActionToDo) {
			   cbToDo.setChecked(true);
		   }

			   // Runs after the argument setup, so saved values override the arguments. Button
			   // texts come back exactly as they were displayed.
			   if (null != savedInstanceState) {
				   planVisible = savedInstanceState.getBoolean("planVisible");
				   if (planVisible) displayPlan();
				   else {
					   relPlan.setVisibility(View.GONE);
					   // The start label is restored only when to-do is unchecked, because a
					   // checked to-do keeps the schedule label.
					   if (!cbToDo.isChecked()) btnAdd.setText(R.string.startAction);
				   }
				   etSujet.setText(savedInstanceState.getString("sujet"));
				   btnDate.setText(savedInstanceState.getString("date"));
				   btnHour.setText(savedInstanceState.getString("btnHour"));
				   btnDuration.setText(savedInstanceState.getString("btnDuration"));
				   btnCli.setText(savedInstanceState.getString("cliName"));
				   btnType.setText(savedInstanceState.getString("typeName"));
				   clientName = savedInstanceState.getString("clientName");
				   opCodeLibelle = savedInstanceState.getString("opCodeLibelle");
				   if (opCodeLibelle!=null && !opCodeLibelle.equals("")) {
					   updateOperationCode(opCodeLibelle);
				   }
				   // Restored last, so its change listener reapplies the locking or unlocking. For
				   // example, arguments with to-do true and a saved false re-enable the scheduling
				   // buttons.
				   cbToDo.setChecked(savedInstanceState.getBoolean("cbToDo"));
			   }
		   
	   }

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // Each key here pairs with a read in onActivityCreated; renaming one side loses that value
	    // on recreation.
	    super.onSaveInstanceState(outState);
	    outState.putBoolean("planVisible", planVisible);
	    outState.putString("sujet", etSujet.getText().toString());
		outState.putString("date", (String) btnDate.getText());
		outState.putString("btnHour", (String) btnHour.getText());
		outState.putString("btnDuration", (String) btnDuration.getText());
	    outState.putString("cliName", (String) btnCli.getText());
	    outState.putString("typeName", (String) btnType.getText());
	    outState.putString("clientName", clientName);
	    outState.putString("opCodeLibelle", opCodeLibelle);
	    outState.putBoolean("cbToDo", cbToDo.isChecked());
	}

	/**
	 * No null check: btnDate must already exist.
	 */
	public void updateBtnDate(String date, String hour, String duration) {
		btnDate.setText(date);
		btnHour.setText(hour);
		btnDuration.setText(duration);
	}

	/**
	 * The name is stored even before the view exists; the button is updated only once it has been
	 * created.
	 */
	public void updateClientName(String cliName) {
		clientName = cliName;
		if (btnCli!=null)
			btnCli.setText(cliName);
	}

	public void updateActionTypeName(String actionType) {
		if (btnType!=null)
		btnType.setText(actionType);
	}
	
	/**
	 * Besides storing the label, reveals the operation code text view, which stays hidden until a
	 * code is set.
	 */
	public void updateOperationCode(String opCodeLibelle) {
		this.opCodeLibelle = opCodeLibelle;
		if (tvOpCode!=null) {
			tvOpCode.setText(opCodeLibelle);
			tvOpCode.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requires the view to have been created.
	 */
	public void disableBtnAdd() {
		btnAdd.setEnabled(false);
	}

	/**
	 * A change of state fires the checkbox listener, so the scheduling controls are locked or
	 * unlocked as well.
	 */
	public void updateActionToDo(boolean displayActionToDo) {
		if (cbToDo!=null) {
			cbToDo.setChecked(displayActionToDo);
		}
	}

}
