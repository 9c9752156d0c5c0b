/*
 * Binds rows of an action cursor into list items, choosing each row's status icon, time range,
 * background colour, date window text and an optional day separator. newView inflates the row
 * layout and stores its child views in an ActionViewHolder tag, and bindView fills them from the
 * current cursor row. Separator decisions are cached per cursor position in mCellStates, which
 * changeCursor reallocates and resets, so they are recomputed only after a new cursor is set. The
 * view type passed to the constructor or setViewType decides whether separators are computed at
 * all.
 */
package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ActionTypeManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.ShopManager;
import com.zalvezo.aidoo.utils.ActionViewableFields;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActionCursorAdapter extends CursorAdapter {
	
	/**
	 * Column names that bindView reads from the cursor; a cursor missing a column it reads gives
	 * index -1 from getColumnIndex.
	 */
	public static final String COLUMN_ID = "_id";
	
	public static final String COLUMN_SHOPID = "ShopId";
	public static final String COLUMN_ADDRNAME = "AddrName";
	public static final String COLUMN_DAY_OF_WEEK = "DayOfWeek";
	public static final String COLUMN_TYPE_DISPLAY = "TypeDisplay";
	public static final String COLUMN_DATE = "Date";
	public static final String COLUMN_SIMPLEORDRE = "SimpleOrdre";
	public static final String COLUMN_UAID_LIST = "uaidList";
	public static final String COLUMN_HOURORDER = "HourOrdre";
	public static final String COLUMN_DO_FROM = "DoFrom";
	public static final String COLUMN_SORTORDER = "AdapterSortOrder";
	
	public static final String COLUMN_OBJET = "Objet";
	public static final String COLUMN_ACTION_TYPE = "ActionType";
	public static final String COLUMN_ORDRE = "Ordre";
	public static final String COLUMN_DAY_OF_WEEK_ON_ACTION_DATE = "DayOfWeekOnActionDate";
	public static final String COLUMN_DO_TO = "DoTo";
	public static final String COLUMN_DO_TO_ORDER = "DoToOrder";
	public static final String COLUMN_DATE_FIN = "DateFin";
	public static final String COLUMN_STARTTIME = "StartTime";
	public static final String COLUMN_STOPTIME = "StopTime";
	
	/**
	 * Values compared against the TypeDisplay column and accepted by the constructor and
	 * setViewType; any other view type turns on multiDate.
	 */
	public static final int TYPE_DISPLAY_ACTION = 0 ; // Normal Action
	public static final int TYPE_DISPLAY_AVAILABILITIES = 1 ; // Availabilities

	/**
	 * Indexed by cursor position. Each entry records whether that row already showed a separator,
	 * so the previous-row comparison runs only once per position.
	 */
	private int[] mCellStates; // indicates the state of each cell
    private static final int STATE_UNKNOWN = 0;
    private static final int STATE_SECTIONED_CELL = 1;
    private static final int STATE_REGULAR_CELL = 2;
    
    /**
     * True only when the view type is neither display constant; bindView works out separators only
     * in that case.
     */
    private boolean multiDate = false;
	/**
	 * Twice the cursor's row count, at least 1 for an empty cursor, and 0 for a null one. newView
	 * reads a value of 1 or less as "no rows", and bindView grows it when a position falls outside
	 * the table.
	 */
	private int tableSize;
	
	public ActionCursorAdapter(Context context, Cursor c)  {
		super(context, c);

		if (c != null) {
			// Example: a 5-row cursor gives a 10-entry table, and an empty cursor gives one entry.
			tableSize = c.getCount()*2;
			if (tableSize == 0) tableSize = 1;
			mCellStates = new int[tableSize];
			fillTable();
		} else {
			tableSize = 0;
		}
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);

		if (cursor != null) {
			tableSize = cursor.getCount()*2;
			if (tableSize == 0) tableSize = 1;
			mCellStates = new int[tableSize];
			fillTable();
		} else {
			tableSize = 0;
		}
	}
	
	private void fillTable() {
		for (int i=0; i<mCellStates.length; i++) {
			mCellStates[i] = STATE_UNKNOWN;
		}
	}
	
	/**
	 * Date separators are only shown when viewType is neither an action nor an availabilities display.
	 */
	public ActionCursorAdapter(Context context, Cursor cursor, int viewType)  {
		this(context, cursor);
		
		if (viewType == TYPE_DISPLAY_AVAILABILITIES || viewType == TYPE_DISPLAY_ACTION) {
			multiDate = false;
		} else {
			multiDate = true;
		}
	}
	
	/**
	 * Applies the same rule as the three-argument constructor but keeps the cached cell states, so
	 * positions already decided keep their separator state.
	 */
	public void setViewType(int viewType) {
		if (viewType == TYPE_DISPLAY_AVAILABILITIES || viewType == TYPE_DISPLAY_ACTION)
			multiDate = false;
		else 
			multiDate = true;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The holder was attached in newView, so any view given here must come from this adapter.
		ActionViewHolder holder = (ActionViewHolder) view.getTag();
		
		boolean typeDisplayAction = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE_DISPLAY)) == TYPE_DISPLAY_ACTION;
		
		holder.action.setText(cursor.getString(cursor.getColumnIndex(COLUMN_OBJET)));
		
		// The line limit is stored as a string; a non-numeric value makes parseInt throw.
		SharedPreferences prefs = context.getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
		String nbLines = prefs.getString("CONFIG_FILTER_NB_LINE_LIST_VIEW", "1");
		holder.action.setMaxLines(Integer.parseInt(nbLines));
		
		String shopName = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRNAME));
		// For non-action displays, AddrName holds a shop id that is resolved to a name, and "-1"
		// or null means no shop. For action displays the column text is shown unchanged.
		if (!typeDisplayAction) {
			if (shopName == null || shopName.equals("-1")) {
				shopName = "";
			} else {
				try {
					shopName = ShopManager.getShopNameFor(context, Long.parseLong(shopName));
				} catch (NumberFormatException e) {
					shopName = "";
				}
			}
		}
		
		holder.shop.setText(shopName);
		
		String uaidList = cursor.getString(cursor.getColumnIndex(COLUMN_UAID_LIST));
		
		String doFrom = cursor.getString(cursor.getColumnIndex(COLUMN_DO_FROM));
		String doTo = cursor.getString(cursor.getColumnIndex(COLUMN_DO_TO));
		SimpleDateFormat outputTodoDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		
		Date doFromParsed = null;
		Date doToParsed = null;
		
		// A null bound becomes the default timestamp, which the checks below then skip, so it adds
		// no text.
		if (doFrom == null) doFrom = "2000-01-01 00:00:00";
		if (doTo == null) doTo = "2000-01-01 00:00:00";
		
		// If either value fails to parse, both are dropped and no date window is shown.
		try {
			if (doFrom != null) doFromParsed = AidooConstants.MYSQL_TIMESTAMP.parse(doFrom);
			if (doTo != null) doToParsed = AidooConstants.MYSQL_TIMESTAMP.parse(doTo);
		} catch (ParseException e) {
			e.printStackTrace();
			doFromParsed = null;
			doToParsed = null;
		}
		
		String fromToStr = "";
		
		// Example: with only a real DoFrom, the text is the "after" label and that date as
		// dd/MM/yyyy. With both bounds set, the "before" line follows on a second line.
		if (doFrom != null && doFromParsed != null && !doFrom.equals("2000-01-01 00:00:00")) { // Defaut value
			fromToStr = context.getString(R.string.after) + ": ";
			fromToStr += outputTodoDateFormat.format(doFromParsed);
		}
		
		if (doTo != null && doToParsed != null && !doTo.equals("2000-01-01 00:00:00")) {
			if (!fromToStr.equals(""))
				fromToStr += "\n";
			fromToStr += context.getString(R.string.before) + ": ";
			fromToStr += outputTodoDateFormat.format(doToParsed);
		}
		
		// Hidden first so that a recycled row does not keep text from an earlier binding.
		holder.doFromTo.setVisibility(View.GONE);
		
		if (!fromToStr.equals("")) {
			holder.doFromTo.setVisibility(View.VISIBLE);
			holder.doFromTo.setText(fromToStr);
		} 
		
		// Viewable fields
		holder.viewableFields.setVisibility(View.GONE);
		if (typeDisplayAction) {
			String viewableFields = ActionViewableFields.getIntitule(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)), context);
			if (!viewableFields.equals("")) {
				holder.viewableFields.setVisibility(View.VISIBLE);
				
				// Turn escaped "\n" sequences into line breaks and drop the trailing one
				String[] viewableFieldsSplit = viewableFields.split("\\\\n");
				viewableFields = "";
				for (String viewableFieldsSplit2 : viewableFieldsSplit) {
					viewableFields = viewableFields + viewableFieldsSplit2 + "\n";
				}
				if (viewableFields.length() > 1) {
					char lastchar =  viewableFields.charAt(viewableFields.length() - 1); 
					if (lastchar == '\n') {
						viewableFields = viewableFields.substring(0, viewableFields.length() - 1); 
					}
				}
				holder.viewableFields.setText(viewableFields);
			}
		}
		
		// Get type
		
		String actType = cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_TYPE));
		// The ActionType column must hold an integer; a positive id is handled as an action type
		// in the icon choice, and zero or less picks the availabilities icons.
		int actTypeId = Integer.parseInt(actType);
		int ordre = cursor.getInt(cursor.getColumnIndex(COLUMN_ORDRE));
		holder.type.setText(LabelManager.getIntituleFor(context, "ACTION_TYPE", actType));
		
		if (!typeDisplayAction) {
			try {
				// White from the type colour is applied as white so a reused row does not keep
				// an earlier background. A malformed colour string gives a transparent row.
				if (Color.parseColor(ActionTypeManager.getColorForTypeId(context, actType)) != Color.WHITE) {
					holder.background.setBackgroundColor(Color.parseColor(ActionTypeManager.getColorForTypeId(context, actType)));
				} else {
					holder.background.setBackgroundColor(Color.WHITE);
				}
			} catch (IllegalArgumentException e) {
				holder.background.setBackgroundColor(Color.TRANSPARENT);
			} catch (StringIndexOutOfBoundsException e) {
				holder.background.setBackgroundColor(Color.TRANSPARENT);
			}
		} else {
			holder.background.setBackgroundColor(Color.TRANSPARENT);
		}
		
		String dateDebut;
		String dateFin;
				
		// Test ordre
		if (ActionManager.isActionPostEncoding(ordre)) {
			if (ActionManager.isWorksiteAction(context, cursor.getLong(cursor.getColumnIndex(COLUMN_ID)))) {
				holder.img.setImageResource(R.drawable.team_started);
			} else {
				holder.img.setImageResource(R.drawable.postencoded_blue);
			}
			dateDebut = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
			dateFin = cursor.getString(cursor.getColumnIndex(COLUMN_DATE_FIN));
		} else if (ActionManager.isActionStopped(ordre)) {
			if (ActionManager.isActionPostEncoded(ordre)) {
				if (ActionManager.isWorksiteAction(context, cursor.getLong(cursor.getColumnIndex(COLUMN_ID)))) {
					holder.img.setImageResource(R.drawable.team_stopped);
				} else {
					holder.img.setImageResource(R.drawable.postencoded_green);
				}
			} else {

				// A colleague list longer than two characters switches to the team icon; the same
				// test appears in the later branches.
				if ((actTypeId > 0 && uaidList != null && uaidList.length() > 2 )) {
					holder.img.setImageResource(R.drawable.team_stopped);
				} else if (actTypeId > 0){
					holder.img.setImageResource(R.drawable.action_stopped);
				} else {
					holder.img.setImageResource(R.drawable.availabilities_accepted);
				}
			}
			dateDebut = cursor.getString(cursor.getColumnIndex(COLUMN_STARTTIME));
			dateFin = cursor.getString(cursor.getColumnIndex(COLUMN_STOPTIME));
		} else if (ActionManager.isActionStartedAndNotStopped(ordre)) {
			if (ActionManager.isActionInterrupted(ordre)) {
				holder.img.setImageResource(R.drawable.action_paused);
			} else {
				if (uaidList != null && uaidList.length() > 2 ) {
					holder.img.setImageResource(R.drawable.team_started);
				} else {
					holder.img.setImageResource(R.drawable.action_started);
				}
			}
			dateDebut = cursor.getString(cursor.getColumnIndex(COLUMN_STARTTIME));
			// A running action has no end yet, so the marker "..." is displayed as the end time in
			// place of a formatted value.
			dateFin = "...";
		} else {
			// For not started action, use the planned dates
			if (ActionManager.isActionAccepted(ordre)) {
				if (ActionManager.isWorksiteAction(context, cursor.getLong(cursor.getColumnIndex(COLUMN_ID)))) {
					holder.img.setImageResource(R.drawable.team_not_started_accepted);
				} else if (actTypeId > 0) {
					if (uaidList != null && uaidList.length() > 2 ) {
						holder.img.setImageResource(R.drawable.team_not_started_accepted);
					} else {
						holder.img.setImageResource(R.drawable.action_not_started_accepted);
					}
				} else {
					holder.img.setImageResource(R.drawable.availabilities_accepted);
				}
			} else if (ActionManager.isActionRefused(ordre)) {
				if (ActionManager.isWorksiteAction(context, cursor.getLong(cursor.getColumnIndex(COLUMN_ID)))) {
					holder.img.setImageResource(R.drawable.team_not_started_refused);
				} else if (actTypeId > 0) {
					if (uaidList != null && uaidList.length() > 2 ) { 
						holder.img.setImageResource(R.drawable.team_not_started_refused);
					} else {
						holder.img.setImageResource(R.drawable.action_not_started_refused);
					}
				} else {
					holder.img.setImageResource(R.drawable.availabilities_refused);
					// A refused availability is greyed out, which replaces any type colour set
					// earlier.
					holder.background.setBackgroundColor(Color.LTGRAY);
				}
			} else {
				if (ActionManager.isWorksiteAction(context, cursor.getLong(cursor.getColumnIndex(COLUMN_ID)))) {
					holder.img.setImageResource(R.drawable.team_not_started);
				} else if (actTypeId > 0) {
					if (uaidList != null && uaidList.length() > 2 ) { 
						holder.img.setImageResource(R.drawable.team_not_started);
					} else {
						holder.img.setImageResource(R.drawable.action_not_started);
					}
				} else {
					holder.img.setImageResource(R.drawable.availabilities_planned);
				}
			}
			dateDebut = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
			dateFin = cursor.getString(cursor.getColumnIndex(COLUMN_DATE_FIN));
		}
		
		// Normal action : white background
		if (typeDisplayAction) {
			holder.background.setBackgroundColor(Color.WHITE);
		}
	
		// HOURS part
		Date dateFinParsed;
		Date dateDebutParsed = null;
		SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
		SimpleDateFormat outputFormatDiffEndDay = new SimpleDateFormat("HH:mm (dd-MM)");
		dateFinParsed = null;
		
		// Null times become the default timestamp, so the start formats as midnight.
		if (dateDebut == null) dateDebut = "2000-01-01 00:00:00";
		if (dateFin == null) dateFin = "2000-01-01 00:00:00";
		
		try {
			if (dateDebut != null) {
				dateDebutParsed = AidooConstants.MYSQL_TIMESTAMP.parse(dateDebut);
				// The "..." marker is not a timestamp and is left unparsed.
				if (!dateFin.equals("..."))
					dateFinParsed = AidooConstants.MYSQL_TIMESTAMP.parse(dateFin);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dateFin != null && !dateFin.equals("...")) {
			// Only the day of month is compared. Example: a start on the 3rd and an end on the 4th
			// gives "HH:mm (04-MM)"; matching days give only "HH:mm".
			if (dateFinParsed != null && dateDebutParsed.getDate() != dateFinParsed.getDate()) {
				dateFin = outputFormatDiffEndDay.format(dateFinParsed);
			} else {
				dateFin = outputFormat.format(dateFinParsed);
			}
		}
		
		// Affichage heures
		String time = outputFormat.format(dateDebutParsed) + " - " +  dateFin;
		holder.hour.setText(time);
		
		// Separators 
		boolean needSeparator = false;
		int position = cursor.getPosition();

		if (multiDate) {
			// A position beyond the table grows it to position+1 entries, copying the known states
			// and marking the new ones unknown.
			if (position >= tableSize) {
				int[] temp = new int[position+1];
				for (int i=0; i<temp.length; i++) {
					temp[i] = STATE_UNKNOWN;
				}

				for (int i=0; i<mCellStates.length; i++) {
					temp[i] = mCellStates[i];
				}
				mCellStates = temp;
				tableSize = position+1;
			}

			try {
				switch(mCellStates[position]) {
				    case STATE_SECTIONED_CELL: 
				    	needSeparator = true; 
				        break; 
				    case STATE_REGULAR_CELL: 
				    	needSeparator = false; 
				    	break;
				    case STATE_UNKNOWN: 
				    // Position 0 always opens a section. Any other unknown position compares its
				    // own start with the previous row's, then stores the result.
				    default: 
				    	if (position == 0) {
				    		needSeparator = true;
				    	} else {
				    		// Compare with the previous row's start date
				    		cursor.moveToPosition(position - 1);
				    		String dateDebutOld;
				    		// The previous row's comparison date comes from the same source as the
				    		// current row's start: the planned Date if it has not started,
				    		// otherwise StartTime.
				    		if (ActionManager.isActionNotStarted(cursor.getInt(cursor.getColumnIndex(COLUMN_ORDRE)))) {
				    			dateDebutOld = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
				    		} else {
				    			dateDebutOld = cursor.getString(cursor.getColumnIndex(COLUMN_STARTTIME));
				    		}
				    		if (dateDebutOld == null) dateDebutOld = "2000-01-01 00:00:00";

				    		Date dateDebutParsedOld = null;
				    		try {
				    			// Re-parses the current row's start string, which was read before
				    			// the cursor moved.
				    			dateDebutParsed = AidooConstants.MYSQL_TIMESTAMP.parse(dateDebut);
				    			dateDebutParsedOld = AidooConstants.MYSQL_TIMESTAMP.parse(dateDebutOld);
				    		} catch (ParseException e) {
				    			e.printStackTrace();
				    		}

				    		// A separator appears when the calendar day differs from the previous
				    		// row's.
				    		if (dateDebutParsed.getDate() != dateDebutParsedOld.getDate()
				    				|| dateDebutParsed.getMonth() != dateDebutParsedOld.getMonth()
				    				|| dateDebutParsed.getYear() != dateDebutParsedOld.getYear()) {
				    			needSeparator = true;
				    		}
				    		cursor.moveToPosition(position);
				    	}

				    	// Caching the result means scrolling back to this row reuses it without
				    	// moving the cursor again.
				    	mCellStates[position] = needSeparator ? STATE_SECTIONED_CELL : STATE_REGULAR_CELL;
				    	break;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				needSeparator = false;
			}
		}

		if (needSeparator) {
			SimpleDateFormat outputFormatSeparator = new SimpleDateFormat("dd/MM/yyyy");
			String[] daysOfWeek = context.getResources().getStringArray(R.array.dayOfWeek);

			// DayOfWeek indexes the dayOfWeek string array. Rows that have not started use
			// DayOfWeekOnActionDate, which matches the planned date shown.
			int idx = cursor.getInt(cursor.getColumnIndex(COLUMN_DAY_OF_WEEK));
			if (ActionManager.isActionNotStarted(ordre)) {
				idx = cursor.getInt(cursor.getColumnIndex(COLUMN_DAY_OF_WEEK_ON_ACTION_DATE));
			}
			String dateSeparator = outputFormatSeparator.format(dateDebutParsed);
			if(!dateSeparator.equals("01/01/2000")) {
				dateSeparator = daysOfWeek[idx] + " " + outputFormatSeparator.format(dateDebutParsed);
			} else {
				dateSeparator = context.getString(R.string.todo);
			}
			
			holder.separator.setText(dateSeparator);
			holder.separator.setVisibility(View.VISIBLE);
		} else {
			holder.separator.setVisibility(View.GONE);
		}
		

		// Attachment
		if (ActionManager.isAnAttachmentForThisAction(context,cursor.getLong(cursor.getColumnIndex(COLUMN_ID)))) {
			holder.attachment.setVisibility(View.VISIBLE);
		} else {
			holder.attachment.setVisibility(View.GONE);
		}
		// End Attachment		
		
	};

	
	@Override
	public View newView(Context context, Cursor cur, ViewGroup parent) {
		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(R.layout.list_action_item, parent, false);

		ActionViewHolder holder = new ActionViewHolder();
		
		holder.separator = (TextView) view.findViewById(R.id.listActItemSeparator);
		holder.img = (ImageView) view.findViewById(R.id.listActItemImg);
		holder.shop = (TextView) view.findViewById(R.id.listActItemShop);
		holder.hour = (TextView) view.findViewById(R.id.listActItemHour);
		holder.type = (TextView) view.findViewById(R.id.listActItemType);
		holder.action = (TextView) view.findViewById(R.id.listActItemAction);
		holder.viewableFields = (TextView) view.findViewById(R.id.listActItemViewableFields);
		holder.background = (LinearLayout) view.findViewById(R.id.listActItemBackground);
		holder.attachment = (ImageView) view.findViewById(R.id.listActAttachImg);
		holder.uaidList = (TextView) view.findViewById(R.id.listActColleague);
		holder.doFromTo = (TextView) view.findViewById(R.id.listActItemTodoFromTo);
		// A size of 1 or less means the last cursor was empty or null. In that case the action
		// text starts as the no-actions label.
		if (tableSize <= 1) {
			holder.action.setText(context.getString(R.string.noActions));
		}
		view.setTag(holder);
		return view;
	}
	
	/**
	 * Holds the child views of one inflated row, stored as the row's tag by newView and read back
	 * in bindView.
	 */
	private static class ActionViewHolder {
		public TextView separator;
		public ImageView img;
		public TextView shop;
		public TextView hour;
		public TextView type;
		public TextView action;
		public ImageView attachment;
		public TextView uaidList;
		public LinearLayout background;
		public TextView viewableFields;
		public TextView doFromTo;
	}
}
