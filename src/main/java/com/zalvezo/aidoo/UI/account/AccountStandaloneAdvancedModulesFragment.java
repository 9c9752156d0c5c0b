/*
 * Lets the user load demo data for the field-marketing or technicians module into the local
 * database, and shows whether each module is already loaded. Each button's state comes from
 * checking for ATLine rows of its mission type. The field-marketing check also records in
 * hasAlreadyAudit whether any Sections row exists. A click shows a progress dialog, sets one mode
 * flag and starts a thread on this Runnable. run() calls the matching MTAidooDBStandaloneTemplate
 * insert, then messages the handler, which clears the flags, dismisses the dialog and re-queries
 * both buttons.
 */
package com.zalvezo.aidoo.UI.account;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooDBStandaloneTemplate;

public class AccountStandaloneAdvancedModulesFragment extends Fragment implements Runnable {

	private Button btnEnableFieldMarketingDemoDatas;
	private Button btnEnableTechniciansDemoDatas;

	private ProgressDialog progressDialog;
	
	
	private ContentResolver cr;

	/**
	 * True when the Sections table has at least one row; it is passed to the template's
	 * field-marketing insert.
	 */
	private boolean hasAlreadyAudit = false;
	private boolean hasAlreadyTechnicians = false;
	
	/**
	 * Set on the worker thread while the insert runs. Because the instance is retained,
	 * onActivityCreated can read it after the activity is recreated and bring the progress dialog
	 * back.
	 */
	private boolean isRunning = false;
	
	/**
	 * These two flags pick the branch run() takes. technicians is tested first, so if both are set
	 * only technician data is inserted. The handler resets both to false.
	 */
	private boolean technicians;
	private boolean fieldmarketing;
	
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_account_standalone_advanced_modules, container, false);
		
	    
	    btnEnableFieldMarketingDemoDatas = (Button) v.findViewById(R.id.accountAdvModulesEnableFieldMarketingButton);
	    btnEnableFieldMarketingDemoDatas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
				insertFieldMarketingDatas();
			}
		});
	    
	    btnEnableTechniciansDemoDatas = (Button) v.findViewById(R.id.accountAdvModulesEnableTechiciansButton);
	    btnEnableTechniciansDemoDatas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
				insertTechniciansDatas();
			}
		});

		return v;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The resolver must be set before the two visibility methods, since both query through it.
		cr = getActivity().getContentResolver();
		setAuditButtonVisibility();
		setTechniciansButtonVisibility();
		
		Log.i("AIDOO","onResume :: isRunning "+isRunning);
		// showDialog builds a fresh dialog on the current activity, so an insert still running
		// across recreation keeps a dialog on screen.
		if (isRunning)
			showDialog();

		setRetainInstance(true);
		
	}
	

	
	/**
	 * Created when the fragment is constructed, so handleMessage runs on that thread's looper,
	 * where the dialog and buttons can be touched after the worker finishes.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		 	 Log.i("AIDOO","isRunning2 ="+isRunning);
			 isRunning = false;
			 fieldmarketing = false;
			 technicians = false;
			 // This dismisses whichever dialog showDialog created last.
			 progressDialog.dismiss();
			 
			 setTechniciansButtonVisibility();
			 setAuditButtonVisibility();
			 
		 };
	};
	
	
	private void showDialog() {
		 progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getText(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	
	private void setAuditButtonVisibility() {
		
		Cursor c = cr.query(
				MTAidoo.Sections.CONTENT_URI, new String[] { "_id" }, null, null, null);
		if (c.moveToFirst()) {
			// Any single row is enough; only the _id column is fetched.
			hasAlreadyAudit = true;
		} else {
			hasAlreadyAudit = false;
		}
		c.close();
		
		// mission type 6: field marketing (audit)
		c = cr.query(
				MTAidoo.ATLine.CONTENT_URI, new String[] { "_id" }, "missiontype = ?", new String[]{"6"}, null);
		// At least one mission-type-6 line means the data is present, so the button is disabled
		// and labelled as activated; otherwise it stays clickable.
		if (c.moveToFirst()) {
			btnEnableFieldMarketingDemoDatas.setEnabled(false);
			btnEnableFieldMarketingDemoDatas.setText(getString(R.string.activated));
		} else {
			btnEnableFieldMarketingDemoDatas.setEnabled(true);
			btnEnableFieldMarketingDemoDatas.setText(getString(R.string.activate));
		}		
		c.close();
	}
	
	
	
	private void insertFieldMarketingDatas() {
		// The flag must be set before the thread starts, because run() reads it on the new thread.
		fieldmarketing = true;
		Thread thread = new Thread(this);
		thread.start();
	}


	private void setTechniciansButtonVisibility() {
		
		// mission type 2: technicians
		Cursor c = cr.query(
				MTAidoo.ATLine.CONTENT_URI, new String[] { "_id" }, "missiontype = ?", new String[]{"2"}, null);
		if (c.moveToFirst()) {
			btnEnableTechniciansDemoDatas.setEnabled(false);
			btnEnableTechniciansDemoDatas.setText(getString(R.string.activated));
		} else {
			btnEnableTechniciansDemoDatas.setEnabled(true);
			btnEnableTechniciansDemoDatas.setText(getString(R.string.activate));
		}		
		c.close();
	}




	private void insertTechniciansDatas() {
		technicians = true;
		Thread thread = new Thread(this);
		thread.start();
	}
	
	
	@Override
	public void run() {
	 
		 isRunning = true;
		
		 if (technicians) {
			MTAidooDBStandaloneTemplate template = new MTAidooDBStandaloneTemplate(getActivity().getApplicationContext());
			template.insertFieldTechniciansDatas(hasAlreadyTechnicians);
		}
		else if (fieldmarketing) {
			MTAidooDBStandaloneTemplate template = new MTAidooDBStandaloneTemplate(getActivity().getApplicationContext());
			template.insertFieldMarketingDatas(hasAlreadyAudit);
		}
	 
		 // Sent after whichever branch ran, including when neither flag was set, so the dialog is
		 // dismissed and the buttons refreshed.
		 handler.sendEmptyMessage(0);
	 
	}


}
