package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;

/**
 * Client search results: name, zip and city, and the distance in km held in the Ordre column.
 */
public class ClientSearchCursorAdapter extends SimpleCursorAdapter {

	/**
	 * Ordre given to shops without a computed distance, see ClientSearchResultsFragment.
	 */
	private static final double NO_DISTANCE = 650000;

	private final String userId;
	// A position of exactly 0,0 means no position, so no distance is shown.
	private final boolean positionKnown;

	public ClientSearchCursorAdapter(Context context, Cursor c, int flags, double latitude, double longitude) {
		super(context, R.layout.list_client_item, c, new String[] { "accountmgrid", "Name", "Ordre", "address_zip", "address_city" },
				new int[] { R.id.clientListItemImg, R.id.clientListItemName, R.id.clientListItemDate, R.id.clientListItemZip,
						R.id.clientListItemCity }, flags);
		userId = context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE).getString("PREF_USERID", "");
		positionKnown = latitude != 0 || longitude != 0;
		setViewBinder(new SearchViewBinder());
	}

	private class SearchViewBinder implements SimpleCursorAdapter.ViewBinder {
		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			if (columnIndex == cursor.getColumnIndex("Ordre")) {
				double distance = cursor.getDouble(columnIndex);
				((TextView) view).setText((positionKnown && distance != NO_DISTANCE) ? distance + " km" : "-");
				return true;
			}
			if (columnIndex == cursor.getColumnIndex("accountmgrid")) {
				// Same icons as the client list: "me" for the user's own shops, unless on tour 1.
				boolean mine = userId.equals(cursor.getString(columnIndex))
						&& cursor.getInt(cursor.getColumnIndex("tourId")) != 1;
				((ImageView) view).setImageResource(mine ? R.drawable.client_me : R.drawable.client_all);
				return true;
			}
			return false;
		}
	}
}
