/*
 * Binds personnel rows for one action into list items with a presence status icon, a driver icon,
 * names and a selection checkbox. For each row, bindView asks AvailabilitiesManager for the
 * person's presence status and driver flag, using the action id and the uaid. It then restores the
 * checkbox and background from a static SparseIntArray keyed by _id and shared by every instance.
 * In read-only mode the checkbox is hidden and clicks never add entries. Once more than one person
 * is checked, each click tells the calling fragment to clear its details.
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
import com.zalvezo.aidoo.UI.presence.ActionDetailsPresenceFragment;
import com.zalvezo.aidoo.business.AvailabilitiesManager;

public class PresenceCursorAdapter extends SimpleCursorAdapter {
    private static SparseIntArray presenceCheckedArray = new SparseIntArray();
    /**
     * The action whose availability data decides each row's status and driver icons.
     */
    private long idAction;
    /**
     * When true, the checkbox is hidden and clicks never add to the checked map.
     */
    private boolean readOnly;
    /**
     * This fragment is told to clear its details once more than one person is checked.
     */
    private ActionDetailsPresenceFragment caller;
    
    public PresenceCursorAdapter(Context context, Cursor c, int flags, long idAction, ListFragment fragment, boolean readOnly, ActionDetailsPresenceFragment caller) {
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
        
        this.idAction = idAction;
        this.readOnly = readOnly;
        this.caller = caller;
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
        // _id is the key for the checked map, while the availability lookups use uaid.
        int personnelId = cursor.getInt(cursor.getColumnIndex("_id"));
        int uaid = cursor.getInt(cursor.getColumnIndex("uaid"));
        
        // Each bind of a row makes two availability lookups, and each rebind repeats them.
        int status = AvailabilitiesManager.getStatusPresenceOfAPersonnel(context, idAction, uaid);
        int statusImg = R.drawable.not_availlable;
        // Status 1, 2 and 3 select the available, absent and partially available icons; any other
        // value keeps the not-available icon.
        switch(status) {
        case 1: 
        	statusImg = R.drawable.availlable;
        	break;
        case 2: 
        	statusImg = R.drawable.absent;
        	break;
        case 3: 
        	statusImg = R.drawable.availlable_partially;
        	break;
        default:
        	break;
        }
        viewHolder.status.setImageResource(statusImg);
        
        // An empty image is set instead of hiding the view, so a recycled row that showed a driver
        // icon is cleared.
        int driverImg = R.drawable.empty_image_mdpi;
        boolean isDriver = AvailabilitiesManager.isDriverOnThisWorksite(context, idAction, uaid);
        if(isDriver) {
        	driverImg = R.drawable.driver;
        }
        viewHolder.driver.setImageResource(driverImg);
        
        boolean checked = presenceCheckedArray.get(personnelId) != 0;
        
    	// In read-only mode the checkbox is only hidden and its checked state isn't updated, but
    	// the background still follows the map below.
    	if(readOnly) {
    		viewHolder.personnelChecked.setVisibility(View.GONE);
    	} else {
    		viewHolder.personnelChecked.setVisibility(View.VISIBLE);
            viewHolder.personnelChecked.setChecked(checked);
    	}
        
        // The background is set in both branches so that recycled rows don't keep the previous
        // row's color.
        if(checked) {
        	view.setBackgroundColor(context.getResources().getColor(R.color.backgroundGrey));
        } else {
        	view.setBackgroundColor(context.getResources().getColor(R.color.background));
        }
        
        viewHolder.lastname.setText(cursor.getString(cursor.getColumnIndex("LastName")));
        viewHolder.firstname.setText(cursor.getString(cursor.getColumnIndex("FirstName")));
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
			// The checkbox has already toggled, so this is its new state.
			boolean isChecked = ((CheckBox) v).isChecked();
			
			// In read-only mode this branch never runs, so any click removes the entry and
			// restores the normal background.
			if(isChecked && !readOnly) {
				presenceCheckedArray.put(currentPersonnelId, 1);
				view.setBackgroundColor(context.getResources().getColor(R.color.backgroundGrey));
			} else {
				presenceCheckedArray.delete(currentPersonnelId);
				view.setBackgroundColor(context.getResources().getColor(R.color.background));
			}
			
			// For example, checking a second person raises the size to 2 and calls cleanDetails3;
			// unchecking back down to one person skips the call.
			if(presenceCheckedArray.size() > 1) {
				caller.cleanDetails3();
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
     * Returns the live shared map, not a copy.
     */
    public static SparseIntArray getAllCheckedPresence() {
    	return presenceCheckedArray;
    }
    
    /**
     * Replaces the shared map with the given instance, which later clicks modify in place.
     */
    public static void setCheckedPresence(SparseIntArray checkedPersonnel) {
    	presenceCheckedArray = checkedPersonnel;
    }
    
    /**
     * A fresh empty map clears all selections for every instance.
     */
    public static void resetCheckedPresence() {
    	presenceCheckedArray = new SparseIntArray();
    }
}
