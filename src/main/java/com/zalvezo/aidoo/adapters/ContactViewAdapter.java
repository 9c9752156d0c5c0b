/*
 * Fills a spinner-style list with client filter labels: all, not visited, already visited, and a
 * to-do entry only when the action manager reports actions to do.
 */
package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ActionManager;

public class ContactViewAdapter extends ArrayAdapter<CharSequence> {
	public final static int ALL_BUTTON_INDEX = 0;
	public final static int NOTVISITED_BUTTON_INDEX = 1;
	public final static int ALREADYVISITED_BUTTON_INDEX = 2;
	public final static int TODO_BUTTON_INDEX = 3;
	
	public ContactViewAdapter(Context context, int simpleListItem) {
		super(context, simpleListItem);
		super.add(context.getString(R.string.allClient));
		super.add(context.getString(R.string.notVisitedClient));
		super.add(context.getString(R.string.alreadyVisitedClient));
		// The to-do entry is added last so the first three positions always match the index
		// constants; position 3 exists only in this case.
		if(ActionManager.hasActionToDo(context)) {
			super.add(context.getString(R.string.todo));
		}
	}
}
