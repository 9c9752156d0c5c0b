package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zalvezo.aidoo.R;

/**
 * The asset view adapter that handle different kind of view for asset's list : by Client or All
 */
public class AssetViewAdapter extends ArrayAdapter<CharSequence>  {

	// The index of the button used to display all asset
	public static final int ALL_BUTTON_INDEX = 0;
	
	// The index of the button to display only asset related to the current client
	public static final int BY_CLIENT_BUTTON_INDEX = 1;
	
	
	public AssetViewAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		
		// The order of these adds sets the indices ALL_BUTTON_INDEX (0) and BY_CLIENT_BUTTON_INDEX
		// (1); changing it means changing those constants.
		super.add(context.getString(R.string.allClient));
		super.add(context.getString(R.string.byClient));
	}
	

}
