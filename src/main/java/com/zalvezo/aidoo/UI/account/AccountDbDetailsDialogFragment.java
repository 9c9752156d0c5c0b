/*
 * Shows one database row as text in a borderless dialog and lets the user flip that row's SRS
 * column. newInstance packs the row id and table name into the fragment arguments, onCreateView
 * inflates the layout and wires the two buttons, and onActivityCreated reads the arguments, picks
 * the provider URI, queries the single row and renders each field using the sync field maps. The
 * change-SRS button depends on cr, uriTable, id and srsValue, which are only filled in
 * onActivityCreated, so a click before then updates nothing.
 */
package com.zalvezo.aidoo.UI.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.sync.SyncUtils;

import java.util.Arrays;
import java.util.Map;

public class AccountDbDetailsDialogFragment extends DialogFragment {
	
	 private TextView tvTableName;
	 private TextView tvContent;
	 private Button btnOk;
	 private Button btnChangeSrs;
	 
	 ContentResolver cr;
	 Uri uriTable;
	 /**
	  * Last SRS value read from the row; it stays -1 when the row is not found.
	  */
	 int srsValue = -1;
	 /**
	  * Row _id taken from the arguments, or -1 when the fragment was created without arguments.
	  */
	 int id;
		 
	 /**
     * Create a new instance of AccountDbDetailsDialogFragment with arguments id and tableName
     */
    public static AccountDbDetailsDialogFragment newInstance(int id, String tableName) {
    	// transfer argument
    	Bundle args = new Bundle();
    	
    	args.putInt("id", id);
    	args.putString("tableName", tableName);
    	
    	AccountDbDetailsDialogFragment f = new AccountDbDetailsDialogFragment();
    	// insert argument into a Bundle and set it as an argument of the dialog fragment
    	f.setArguments(args);
    	
    	
    	return f;
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Aidoo_Dialog);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         View v = inflater.inflate(R.layout.fragment_account_db_details_dialog, container, false);
         
         tvTableName = (TextView)v.findViewById(R.id.paramDetTable);
         tvContent = (TextView)v.findViewById(R.id.paramDetContent);
         btnOk = (Button)v.findViewById(R.id.paramDetBtnOk);
         btnOk.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
         
         btnChangeSrs = (Button)v.findViewById(R.id.paramDetBtnChangeSRS);
         btnChangeSrs.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				
 				// invert srs value
 				if(srsValue != 0) srsValue = 0;
 					else if(srsValue == 0) srsValue = 1;
 				
 				// The toggle maps 0 to 1 and any other value, including the initial -1, to 0. The
 				// new value is written only to the row whose _id equals id, and the text already
 				// shown in the dialog is not refreshed.
 				if(cr != null) {
 					ContentValues values = new ContentValues();
 					values.put("SRS", srsValue);
 					cr.update(uriTable, values, "_id="+id, null);
 				}
		    }
		});
         // Special test for Debug menu - to meddle with data
         btnChangeSrs.setVisibility(View.VISIBLE);
         
         return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	String tableName = "";
    	if(getArguments()!= null)
    	 tableName = getArguments().getString("tableName");
    	
    	if(getArguments() != null)
    		id = getArguments().getInt("id");
    	else
    		id = -1;
    	 
    	tvTableName.setText(tableName);
    	String content = "";
    	
    	cr = getActivity().getContentResolver();
    	String selection;
    	// Depending on the table to query on, the queryview might differ, in order to avoid empty columns
		if(tableName.equals("MTmap")) {
			// MTmap is read through the sync provider with a plain _id selection; every other
			// table goes through the application provider with marker words appended after the _id
			// test.
			uriTable = Uri.parse("content://com.zalvezo.sync.db.Sync/"+tableName);
			selection = "_id=?";
		}
		else {
			uriTable = Uri.parse("content://com.zalvezo.aidoo.db.MTAidoo/"+tableName);
			// Apply query views
			selection = "_id=?" 
					+ " QUERYVIEWALLLANGUAGE" 
					+ " QUERYVIEWDELETED";
		}
		
		// Both maps come from the sync layer: tag names such as F2 map to column names, and column
		// names map to the numeric type code that the switch below relies on.
		Map<String,String> mapTagField = SyncUtils.mapTagToFieldName(getActivity(),tableName);
		Map<String,Integer> mapFieldType = SyncUtils.mapFieldNameToFieldType(getActivity(),tableName);
		int nbTagsForTable = mapTagField.size();
    	
		Cursor c  = cr.query(uriTable, null,
				selection, new String[]{""+id}, null);
		
		// Columns 0 and 1 are read by position as SRS and _id, so the provider's column order must
		// put those two first.
		if(c.moveToFirst()) {
			content += "SRS: "+c.getInt(0)+"\n";
			srsValue = c.getInt(0);
			content += "_id: "+c.getInt(1)+"\n";
			
			// Tags are numbered from F2, so with three tags the loop visits F2, F3 and F4; each
			// field is then located by column name rather than by position.
			for(int i = 2; i < nbTagsForTable + 2; i++) {
				String fn = mapTagField.get("F"+i);
				int fType = mapFieldType.get(fn);
				int colIdx = c.getColumnIndex(fn);
				Log.i("AIDOO", "i = "+i+" fn = "+fn+" fType = "+fType+" colIdx = "+colIdx);
				// A type code outside 1 to 7 matches no case, so that field adds no line to the
				// text.
				switch(fType) {
				// Integer
				case 1:
					content+= fn+": "+c.getInt(colIdx)+"\n";
					
					break;
				// String
				case 2:
				case 3:
				case 4:
					String val = c.getString(colIdx);
					if(val == null) val = "";
					content+= fn+": "+val+"\n";
					break;
				// Float
				case 5:
					content+= fn+": "+c.getFloat(colIdx)+"\n";
					
					break;
				// Blob
				case 6:
					// Blob bytes are shown as a bracketed, comma-separated list of signed byte
					// values.
					content+= fn+": "+Arrays.toString(c.getBlob(colIdx))+"\n";
					
					break;
				// Timestamp
				case 7:
					content+= fn+": "+c.getLong(colIdx)+"\n";
					
					break;
				}
			}
			
			// display LuDt for all tables except when "MTmap"
			if(!tableName.equals("MTmap")) {
				// LuDt is shown as a numeric date followed by the time; a value of 0 or less
				// leaves the label with nothing after it.
				long ludt = c.getLong(c.getColumnIndex("LuDt"));
				content += "LuDt: ";
				if(ludt > 0)
					content += DateUtils.formatDateTime(getActivity(), ludt, 
					           DateUtils.FORMAT_NUMERIC_DATE) + " "
					           + DateUtils.formatDateTime(getActivity(), ludt, 
					           DateUtils.FORMAT_SHOW_TIME);
				content += "\n";
			}
			
			
		}
		
		c.close();
				
    	tvContent.setText(content);
    }
}
