/*
 * Browser for the synced tables: a spinner lists each table with its row count, a list shows the
 * _id of every row in the selected table, and tapping a row opens AccountDbDetailsDialogFragment
 * for it. onCreateView wires the widgets, onActivityCreated fills the table names, counts and
 * adapters, and displayListFor reloads the row list when the table or the filter changes. The
 * filter text is appended as-is to the query selection; when a filtered row query throws
 * SQLException, displayListFor reruns it without the filter and turns the edit box text red until
 * the next edit.
 */
package com.zalvezo.aidoo.UI.account;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalvezo.aidoo.R;
import com.zalvezo.sync.SyncUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountDbFragment extends Fragment {
	private Spinner spinTableName;
	private ArrayAdapter<String> tAdapter;
	private LinearLayout editTextLayout;
	private EditText editText;
	private Button okButton;
	private Button whereButton;
	
	private ListView lvRecord;
	private ArrayAdapter<String> listRecordAdapter;
	
	private ContentResolver cr;
	/**
	 * Table names in the order returned by SyncUtils; displayListFor indexes this array with the
	 * spinner position, so both must keep the same order.
	 */
	private String[] tableNames = {""};
	/**
	 * Spinner labels of the form "name / count"; listTableNames holds the bare name at the same
	 * position for opening the detail dialog.
	 */
	private List<String> listTable;
	private List<String> listTableNames;
    
	/**
	 * Displayed "ID: n" labels and the matching _id values, kept at the same positions so a tapped
	 * row maps to its id.
	 */
	private List<String> listRecord;
	private List<Integer> listRecordId;
	
	/**
	 * Raw selection text typed by the user; an empty string means no filter.
	 */
	private String whereCondition = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_account_db, container, false);
		
		editTextLayout = (LinearLayout)v.findViewById(R.id.editTextLayout);
		
		spinTableName = (Spinner)v.findViewById(R.id.spinTableName);
		spinTableName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The reload runs before the filter is cleared, so it still applies whatever
				// whereCondition held at that moment.
				displayListFor(spinTableName.getSelectedItemPosition());
				// reinitialize where condition too
				editTextLayout.setVisibility(View.GONE);
				editText.setText("");
				whereCondition = "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		
		lvRecord = (ListView)v.findViewById(R.id.listRecord);
		lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The dialog receives the tapped row's id and the table name at the current
				// spinner position, both read from the parallel lists.
				DialogFragment aidooDialog = AccountDbDetailsDialogFragment.newInstance(listRecordId.get(position),
						listTableNames.get(spinTableName.getSelectedItemPosition()));
			    aidooDialog.show(getFragmentManager(), "dialog");
			}
		});
		
		
		whereButton = (Button)v.findViewById(R.id.whereButton);
		whereButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the box clears the filter text and whereCondition but does not reload the
				// list.
				if(editTextLayout.getVisibility() == View.GONE) {
					editTextLayout.setVisibility(View.VISIBLE);
				} else {
					editTextLayout.setVisibility(View.GONE);
					// Reinit when hidding edittext box
					editText.setText("");
					whereCondition = "";
				}
			}
		});
		editText = (EditText)v.findViewById(R.id.editText);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {			
				// Any edit restores the normal text color, undoing the red set after a failed
				// query.
				editText.setTextColor(getResources().getColor(R.color.text));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		
		okButton = (Button)v.findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The filter only takes effect when OK is pressed, not while typing.
				whereCondition = editText.getText().toString();
				// Hide the soft keyboard
				getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						);
				// This is needed in order to force hiding the keyboard, in addition of setSoftInputMode
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				// After each validation, update the list
				displayListFor(spinTableName.getSelectedItemPosition());
			}
		});		
		
		return v;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        cr = getActivity().getContentResolver();
        
        listTable = new ArrayList<String>();
        listTableNames = new ArrayList<String>();
        
        tableNames = SyncUtils.toSyncTableNames(getActivity());
        
        Uri uri;
        Cursor c;
        String selection;
        for(int i = 0; i < tableNames.length; i++) {
			// Depending on the table to query on, the queryview might differ, in order to avoid empty columns
			if(tableNames[i].equals("MTmap")) {
				// MTmap lives in the sync provider and gets no marker prefix; every other table
				// gets both marker words before the filter.
				uri = Uri.parse("content://com.zalvezo.sync.db.Sync/"+tableNames[i]);
				selection = "";
			}
			else {
				uri = Uri.parse("content://com.zalvezo.aidoo.db.MTAidoo/"+tableNames[i]);
				selection = " QUERYVIEWALLLANGUAGE"
					+ " QUERYVIEWDELETED";
			}
			try {
				// Counts rows through a count(*) projection; whereCondition is empty unless OK was
				// already pressed, so the counts are normally unfiltered.
				c = cr.query(uri, new String[] { "count(*)" }, 
						selection+whereCondition, null, null);
			} catch (SQLException sqle) {
				c = cr.query(uri, new String[] { "count(*)" }, 
						selection+whereCondition, null, null);
				editText.setTextColor(Color.rgb(250, 0, 0));
			}
				
			// Each cursor row adds one entry to both lists, so listTable and listTableNames always
			// grow together.
			if(c.moveToFirst()) {
				do {
					listTable.add(tableNames[i]+" / "+c.getInt(0));
					listTableNames.add(tableNames[i]);
				} while(c.moveToNext());
			}
			c.close();
        	
        }
        
        // Table names spinner design
        tAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listTable);
        tAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinTableName.setAdapter(tAdapter);
        
        listRecord = new ArrayList<String>();
        listRecordId = new ArrayList<Integer>();
        listRecordAdapter = new ArrayAdapter<String>(getActivity(), R.layout.list_db_name_item, listRecord);
        lvRecord.setAdapter(listRecordAdapter);
        
        // Initial fill of the row list for whatever the spinner reports as selected.
        displayListFor(spinTableName.getSelectedItemPosition());
    }
	
	/**
	 * Rebuilds the row list for one table by querying all columns sorted by _id and collecting
	 * each _id. libelles gets both marker words, MTmap uses the filter alone on the sync provider,
	 * and every other table gets only the deleted marker.
	 */
	private void displayListFor(int selectedItemPosition) {
		listRecord.clear();
		listRecordId.clear();
		
		Cursor c;
		
		Log.i("AIDOO", "selectedItemPosition = "+selectedItemPosition);
		
		String tableName = tableNames[selectedItemPosition];
		
		if(tableName.equals("libelles")) {
			try {
				c = cr.query(Uri.parse("content://com.zalvezo.aidoo.db.MTAidoo/"+tableName),
						null, " QUERYVIEWALLLANGUAGE"  
						+ " QUERYVIEWDELETED" 
						+ whereCondition, null, "_id");
			} catch (SQLException sqle) {
				c = cr.query(Uri.parse("content://com.zalvezo.aidoo.db.MTAidoo/"+tableName),
						null, " QUERYVIEWALLLANGUAGE"  
						+ " QUERYVIEWDELETED"  
						, null, "_id");
				editText.setTextColor(Color.rgb(250, 0, 0));
			}
		}
		
		else if(tableName.equals("MTmap")) {
			try {
				c = cr.query(Uri.parse("content://com.zalvezo.sync.db.Sync/"+tableName),
						null, 
						whereCondition, null, "_id");
			} catch (SQLException sqle) {
				c = cr.query(Uri.parse("content://com.zalvezo.sync.db.Sync/"+tableName),
						null, 
						null, null, "_id");
				editText.setTextColor(Color.rgb(250, 0, 0));
			}
		}
		else {
			try {
				c = cr.query(Uri.parse("content://com.zalvezo.aidoo.db.MTAidoo/"+tableName),
						null, " QUERYVIEWDELETED" 
						+ whereCondition, null, "_id");
			} catch (SQLException sqle) {
				c = cr.query(Uri.parse("content://com.zalvezo.aidoo.db.MTAidoo/"+tableName),
						null, " QUERYVIEWDELETED"  
						, null, "_id");
				editText.setTextColor(Color.rgb(250, 0, 0));
			}
		}
			
		// The _id column is looked up by name, so its position in the projection does not matter.
		if(c.moveToFirst()) {
			do {
				listRecord.add("ID: "+c.getInt(c.getColumnIndex("_id")));
				listRecordId.add(c.getInt(c.getColumnIndex("_id")));
			} while(c.moveToNext());
		}
		
		c.close();
		// The adapter wraps listRecord itself, so the in-place clear and adds show up only after
		// this notification.
		listRecordAdapter.notifyDataSetChanged();
	}
}
