/*
 * Shows an info dialog for a cluster task whose id comes from the arguments. It queries the
 * ClusterTask content provider by that id and chooses a checklist, task or generic cluster-task
 * layout from the TaskType column. The generic layout is used when no id was passed or no row
 * matches. An OK button dismisses the dialog, and once the activity exists the dialog cancels on
 * an outside touch and dismisses itself when cancelled.
 */
package com.zalvezo.aidoo.UI.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;

public class InfoClusterTaskDialogFragment extends DialogFragment {
	
	/**
	 * -1 means "no task" and selects the generic layout; it stays -1 when no arguments were set.
	 */
	private long idCurrentTask = -1;
	
	public static InfoClusterTaskDialogFragment newInstance(long idCurrentTask) {
	    Bundle args = new Bundle();
	    InfoClusterTaskDialogFragment f = new InfoClusterTaskDialogFragment();
	    args.putLong("idCurrentTask", idCurrentTask);
	    f.setArguments(args);
	    return f;
	}
	
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		setCancelable(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    Bundle extras = getArguments();

	    if (extras != null)
	    	idCurrentTask = extras.getLong("idCurrentTask");


		if (idCurrentTask == -1) {
			View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_clustertask_info, null);
			builder.setView(v);
		} else {
			
	        // The selection is built from a long, so it can contain only digits and a minus sign.
	        Cursor c = getActivity().getContentResolver().query(MTAidoo.ClusterTask.CONTENT_URI,
	        	null, "_id = " + idCurrentTask,
	               	null,
	               	null);		            
			
	        View v;
	        boolean isCheck = false;

	        // An empty result falls back to the generic cluster-task layout, the same as having no
	        // id.
	        if (c.moveToFirst()) {
	            // task type 20 is a checklist
	            isCheck = !(c.getInt(c.getColumnIndex("TaskType")) != 20);
				
				if (isCheck) {
					v = getActivity().getLayoutInflater().inflate(R.layout.fragment_checklist_info, null);
					builder.setView(v);
				} else {
					v = getActivity().getLayoutInflater().inflate(R.layout.fragment_task_info, null);
					builder.setView(v);
				}
			} else {
				v = getActivity().getLayoutInflater().inflate(R.layout.fragment_clustertask_info, null);
				builder.setView(v);
			}
			// Closed on both branches, after the row has been read.
			c.close();
		}
		
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				getDialog().dismiss();
			}
		});
		
	    return builder.create();
	} 
	     
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, after super.onActivityCreated, when the dialog created in onCreateDialog
        // already exists.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
        	@Override
        	public void onCancel(DialogInterface dialog) {
        	    getDialog().dismiss();
        	}
        });
    }
    
    public void onBackPressed() { 
    	getDialog().dismiss();
    }
    
    
	@Override  
	public void onSaveInstanceState(Bundle outState) {  
	    super.onSaveInstanceState(outState);  
	}
}
