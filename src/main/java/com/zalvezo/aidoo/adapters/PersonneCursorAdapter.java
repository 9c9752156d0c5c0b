/*
 * Binds personnel rows from a cursor into list items with a checkbox and first and last names. It
 * tracks checked people in a static SparseIntArray keyed by the _id column. Because every instance
 * shares the map, selections outlive any one adapter until resetCheckedPersonnel or
 * setCheckedPersonnel replaces it. bindView reads the map to restore each row's checkbox and
 * background, and the checkbox listener writes the map on every click.
 */
package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;

public class PersonneCursorAdapter extends SimpleCursorAdapter {
    /**
     * A value of 1 marks a checked person; unchecked people are removed, so get returns the
     * default 0 for them.
     */
    private static SparseIntArray personnelCheckedArray = new SparseIntArray();
    
    public PersonneCursorAdapter(Context context, Cursor c, int flags, long idAction, ListFragment fragment) {
        super(context,
            R.layout.list_presence_item, c,
            new String[] {
                    "_id",
                    "uaid",
                    "Mobile", 
                    "LastName",
                    "FirstName"
            },
            new int[] { 
                    R.id.cbCheckedPersonne,
                    R.id.ivStatusPresence,
                    R.id.ivDriver,
                    R.id.tvPersonnelLastName, 
                    R.id.tvPersonnelFirstName
            }, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Make up a new view
        int layout = R.layout.list_presence_item;
        LayoutInflater inflater=LayoutInflater.from(context);
        View view=inflater.inflate(layout, parent, false);
        PresenceViewHolder viewHolder = new PresenceViewHolder();
        viewHolder.personnelChecked = (CheckBox) view.findViewById(R.id.cbCheckedPersonne);
        viewHolder.status = (ImageView) view.findViewById(R.id.ivStatusPresence);
        viewHolder.driver = (ImageView) view.findViewById(R.id.ivDriver);
        viewHolder.lastname = (TextView) view.findViewById(R.id.tvPersonnelLastName);
        viewHolder.firstname = (TextView) view.findViewById(R.id.tvPersonnelFirstName);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Fill the view with other elements
        PresenceViewHolder viewHolder = (PresenceViewHolder) view.getTag();
        int personnelId = cursor.getInt(cursor.getColumnIndex("_id"));
        // The status and driver icons of the shared presence layout are hidden on every bind in
        // this adapter.
        viewHolder.driver.setVisibility(View.GONE);
        viewHolder.status.setVisibility(View.GONE);
        // For example, after a click checks person 12, get(12) returns 1 and the row rebinds
        // checked on grey; an id that was never clicked returns 0.
        boolean checked = personnelCheckedArray.get(personnelId) != 0;
        viewHolder.personnelChecked.setChecked(checked);
        if(checked) {
        	// The background is set in both branches because a recycled view may still carry the
        	// previous row's color.
        	view.setBackgroundColor(context.getResources().getColor(R.color.backgroundGrey));
        } else {
        	view.setBackgroundColor(context.getResources().getColor(R.color.background));
        }
        
        viewHolder.lastname.setText(cursor.getString(cursor.getColumnIndex("LastName")));
        viewHolder.firstname.setText(cursor.getString(cursor.getColumnIndex("FirstName")));
        // Each bind creates a new listener that ties the checkbox to this row's id and view,
        // replacing the listener of the row the view showed before.
        viewHolder.personnelChecked.setOnClickListener(new CheckBoxClickListener(personnelId, view, context));
    }
    
    private class CheckBoxClickListener implements View.OnClickListener {
		private int currentPersonnelId = -1;
		private View view;
		private Context context;
		
		public CheckBoxClickListener(int personnelId, View view, Context context) {
			this.currentPersonnelId = personnelId;
			this.view = view;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// The checkbox has already toggled when onClick runs, so isChecked gives the new
			// state.
			boolean isChecked = ((CheckBox) v).isChecked();
			
			if(isChecked) {
				personnelCheckedArray.put(currentPersonnelId, 1);
				view.setBackgroundColor(context.getResources().getColor(R.color.backgroundGrey));
			} else {
				// Deleting the entry instead of storing 0 keeps the map's size equal to the number
				// of checked people.
				personnelCheckedArray.delete(currentPersonnelId);
				view.setBackgroundColor(context.getResources().getColor(R.color.background));
			}
		}
    }
	
    private static class PresenceViewHolder {
        public TextView lastname;
        public TextView firstname;
        public ImageView status;
        public ImageView driver;
        public CheckBox personnelChecked;
    }
    
    /**
     * Returns the live shared map, not a copy, so a caller's changes affect every instance.
     */
    public static SparseIntArray getAllCheckedPersonnel() {
    	return personnelCheckedArray;
    }
    
    /**
     * Replaces the shared map with the given instance, which later clicks then modify in place.
     */
    public static void setCheckedPersonnel(SparseIntArray checkedPersonnel) {
    	personnelCheckedArray = checkedPersonnel;
    }
    
    /**
     * A fresh empty map clears all selections for every instance.
     */
    public static void resetCheckedPersonnel() {
    	personnelCheckedArray = new SparseIntArray();
    }
}
