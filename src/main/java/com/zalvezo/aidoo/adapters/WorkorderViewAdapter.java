package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ConfigManager;

/**
 * Adapter providing the workorder list view choices (all clients or by client)
 * 
 */
public class WorkorderViewAdapter extends ArrayAdapter<CharSequence> {
	/** First button */
	public static final int ALL_BUTTON_INDEX = 0;
	/** Second button */
	public static final int BY_CLIENT_BUTTON_INDEX = 1;
	
	public WorkorderViewAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		
		// The "all" entry is always at ALL_BUTTON_INDEX.
		super.add(context.getString(R.string.allClient));
		// When clients are hidden the list has one entry, so BY_CLIENT_BUTTON_INDEX has no item.
		if (ConfigManager.isClientVisible(context))		{ super.add(context.getString(R.string.byClient)); }
	}

}
