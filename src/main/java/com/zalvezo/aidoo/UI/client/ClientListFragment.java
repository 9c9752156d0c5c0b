/*
 * Shows the active shops (clients) that match an action type, under one of four filter modes, with
 * a text search, and reports selections to the host activity. onCreate computes a date cutoff from
 * a config preference and builds the adapter. onActivityCreated reads the arguments, looks up the
 * action type's OpAsg bitmask to build the base filter, installs the binder and search query
 * provider, restores saved state, starts the loader for the current mode, and restores the
 * selection. Modes 0–2 use loader 0, a CursorLoader on the Shop URI filtered by where; mode 3 uses
 * loader 1, a raw SQL join against actions. The fields where, selected, currentPosition and
 * currentId are shared by the loaders, the search and the selection logic.
 */
package com.zalvezo.aidoo.UI.client;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.business.ShopManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClientListFragment extends ListFragment  implements LoaderManager.LoaderCallbacks<Cursor>, HeaderFragment.HeaderAdapterForSearch
{
	
	SharedPreferences configPrefs;
	SharedPreferences syncPrefs;
	/**
	 * Holds "yyyy-MM-dd 00:00:00" for the day that is the configured number of days before today;
	 * modes 1 and 2 compare lastVisitDt against it as a string.
	 */
	private String dayMax;
	private ContentResolver cr;
	private OnClientListListener listener;
	private SimpleCursorAdapter scAdapter;
	/**
	 * Row index and shop _id of the selection; -1 means nothing is selected.
	 */
	private int currentPosition = -1; 					// selected element
	private long currentId = -1;
	/**
	 * Set from the ActionTypes row in onActivityCreated. While it is -1, whereClause keeps every
	 * active shop: OpAsg & -1 is OpAsg, which is true when nonzero, and the second branch keeps
	 * OpAsg <= 0.
	 */
	private int currentActionTypeOpAsg = -1;
	/**
	 * Keeps active shops whose OpAsg shares a bit with the action type's, or where both are
	 * non-positive; e.g. type 4 with shop 6 gives 6&4=4 and is kept, while shop 2 gives 0 and is
	 * dropped.
	 */
	private String whereClause = "(OpAsg & "+currentActionTypeOpAsg+" OR (OpAsg <= 0 AND "+currentActionTypeOpAsg+" <= 0)) AND Active!=" + 0 ; 
	/**
	 * The active filter, whereClause plus any date condition from updateList; loader 0, the search
	 * provider and setCurrentPosition all read it.
	 */
	private String where = whereClause;
	private String orderBy = "Name COLLATE NOCASE "; 
	/**
	 * Its Calendar is also used in onCreate to step back the days for dayMax.
	 */
	SimpleDateFormat  dateSelectFormat  = new SimpleDateFormat ("yyyy-MM-dd");
	/**
	 * Filter mode 0–3 as handled in updateList; saved under "select" and used to choose between
	 * loader 0 and loader 1.
	 */
	private int selected = 0;
	private boolean dualPane = false;
	private boolean readOnly = false;
	
	/*CONSTRUCT DE CLASS*/
	public static ClientListFragment newInstance(int actiontypeid, boolean dualPane, long shopId, boolean readOnly)
	{
		ClientListFragment f = new ClientListFragment ();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        
        args.putInt("EXTRA_ACTIONTYPEID", actiontypeid);
        args.putBoolean("DUALPANE", dualPane);
        args.putLong("SHOPID", shopId);
        args.putBoolean("READONLY", readOnly);
        
        f.setArguments(args);

        return f;
	}
	
	public int getActionTypeId() 
	{
		// Gives -1 when there are no arguments or the key is missing; it is used as the typeid
		// query argument.
		return getArguments()!=null ? getArguments().getInt("EXTRA_ACTIONTYPEID", -1) : -1;
	}

	public interface OnClientListListener 
	{
		public void viewClientDetail(long idClient);
	}
	
    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        try {
            listener = (OnClientListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnClientListListener");
        }
    }
    
/***************************************************************************************************************************
 * LES VIEWS
 ***************************************************************************************************************************/
    
    @Override
    public View  onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View view = inflater.inflate(R.layout.fragment_client_list, container, false);
    	
        return view;
    }
    
    @Override
	public void  onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		configPrefs  = getActivity().getSharedPreferences("ConfigPrefs", Context.MODE_PRIVATE);
		syncPrefs = getActivity().getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE); 
		cr = getActivity().getContentResolver();
		
		// Date "aujourd'hui"
		Date date = new Date();
		// Moves the formatter's own calendar to now; format below then renders the shifted date.
		Calendar calendar = dateSelectFormat .getCalendar(); 
		calendar.setTime(date);
		
		// Defaults to 5 days; Integer.parseInt throws if the stored preference is not a whole
		// number.
		String nbDay = configPrefs.getString("CONFIG_FILTER_NB_DAY_CLIENT_VIEW", "5");
		int dayToRoll = Integer.parseInt(nbDay);		
		calendar.add(Calendar.DATE, -dayToRoll);
		date = calendar.getTime();
		//dayMax s'utilise dans les filtres de recherche
		dayMax = dateSelectFormat.format(date);	
		// For 5 days, the cutoff is the day five days before today at midnight, written as
		// "yyyy-MM-dd 00:00:00".
		dayMax = dayMax + " 00:00:00";
		
		
		// For the cursor adapter, specify which columns go into which views
        String[] fromColumns = 
        	{
        		"accountmgrid",
        		"Name",
        		"lastVisitDt",
        		"address_street",
        		"address_zip",
        		"address_city",
        		"_id",
        		"shopRef"
        		
        	};
        
        // Paired by position with fromColumns: accountmgrid drives the client icon, and _id drives
        // the attachment icon through ClientViewBinder.
        int[] toViews = {R.id.clientListItemImg, R.id.clientListItemName, R.id.clientListItemDate, R.id.clientListItemStreet, R.id.clientListItemZip, R.id.clientListItemCity, R.id.clientListAttachImg, R.id.clientListShopRef};

        scAdapter = new SimpleCursorAdapter(
        		getActivity(), R.layout.list_client_item, null, fromColumns, toViews, 0);
        
        
	}    
	
	@Override
	public void  onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		dualPane = getArguments()!=null ? getArguments().getBoolean("DUALPANE", false) : false;
		
		readOnly = getArguments()!=null ? getArguments().getBoolean("READONLY", false) : false;
		
		// The initial selection comes from SHOPID, and saved state can replace it further down.
		currentId = getArguments()!=null ? getArguments().getLong("SHOPID", -1) : -1;
		
		Cursor c;
		// Only OpAsg is used, and the loop keeps the last matching row's value; with no matching
		// row the value stays -1, which lets every active shop through.
		c = cr.query(MTAidoo.ActionTypes.CONTENT_URI,
				new String[] {"_id", "OpAsg"},
				"typeid = ?",
				new String[] {getActionTypeId()+""}, 
				null);
		
		if (c.moveToFirst())
		{
			do
			{
				currentActionTypeOpAsg = c.getInt(c.getColumnIndex("OpAsg"));
			}while(c.moveToNext());
		}
		
		c.close();
		
		// Rebuilt because the field initializer ran while currentActionTypeOpAsg was still -1.
		whereClause = "(OpAsg & "+currentActionTypeOpAsg+" OR (OpAsg <= 0 AND "+currentActionTypeOpAsg+" <= 0)) AND Active!=" + 0 ;
		where = whereClause;
		
		scAdapter.setViewBinder(new ClientViewBinder());
		
		// Gives the shop Name as the row's text form when the adapter converts a cursor row to a
		// string.
		scAdapter.setCursorToStringConverter   (new SimpleCursorAdapter.CursorToStringConverter() {
			
			@Override
			public CharSequence convertToString(Cursor cursor) {
				
				return cursor.getString(cursor.getColumnIndex("Name"));
			}
		});
        scAdapter.setFilterQueryProvider(new FilterQueryProvider()
        {        	
			@Override
			public Cursor runQuery(CharSequence constraint) 
			{
					// Called with the search text when the adapter filters; the cursor it returns
					// replaces the list's cursor.
					StringBuilder buffer = null;
		    		String[] args = null;
		    		String actionTable  = "actions";
		    		String shopTable = "shops";
		    		String shopQuery = null;
		    		
							 
		    		// In modes 0–2 the text is matched anywhere in five columns and combined with
		    		// the current where; e.g. "par" is bound five times as "%par%".
		    		if (constraint != null && selected != 3)
		    		{
		                buffer = new StringBuilder();
		                buffer.append("(Name");
		                buffer.append(" LIKE ? ");
		                buffer.append(" OR shopRef");
		                buffer.append(" LIKE ? ");
		                buffer.append(" OR address_street");
		                buffer.append(" LIKE ? ");
		                buffer.append(" OR address_zip");
		                buffer.append(" LIKE ? ");
		                buffer.append(" OR address_city");
		                buffer.append(" LIKE ? )");
		                buffer.append(" AND "+where);
		                args = new String[]{  "%" + constraint.toString() + "%", "%" + constraint.toString() + "%", "%" + constraint.toString() + "%", "%" + constraint.toString() + "%",  "%" + constraint.toString() + "%" };
		    		}
		    		else
		    		{
		    		
		    			// Reached in mode 3, or in modes 0–2 when constraint is null; in that
		    			// second case shopQuery is unused and the query below uses where with null
		    			// args.
		    			String cndActive = " WHERE Active!=0";
		    			
		    			if (constraint != null)
		    			{
		    				 // Mode 3 searches only Name and address_street, so two arguments are
		    				 // bound.
		    				 cndActive = " WHERE (" + shopTable+".Name"+  " "  + " LIKE ?" + " OR "
		    						+ shopTable+".address_street LIKE ?) AND Active!=0" ;
		    				 args = new String[]{ "%" + constraint.toString() + "%", "%" + constraint.toString() + "%" };
		    			}
		    			
		    			shopQuery ="SELECT "+shopTable+"._id,"
			    			+shopTable+".Name,"
			    			+shopTable+".tourId,"
			    			+shopTable+".accountmgrid,"
			    			+shopTable+".address_zip,"
			    			+shopTable+".address_city,"
			    			+ " strftime(\"%d/%m/%Y\",lastVisitDt) AS lastVisitDt,"
			    			+" shopRef,"
			    			+" address_street"
			    			+" FROM "+shopTable+" INNER JOIN "+actionTable 
		    				+" ON "+shopTable+"._id = "+actionTable+"."
		    				+"Societe_Id"
		    				+" AND date(StartTime) = \"2000-01-01\""
		    				+" AND date(StopTime) = \"2000-01-01\""
		    				+cndActive; 
		    		}
					
		    		if (selected == 3)
		    		{
		    			// Mode 3 sends raw SQL straight to the database handler instead of the
		    			// content provider; unlike loader 1, this query has no ORDER BY.
		    			return MTAidooProvider.getDBHandler(getActivity()).rawQuery(shopQuery, args);
		    		}
					
					return cr.query(MTAidoo.Shop.CONTENT_URI,
							new String[] 
							{"_id", 
								"Name",
								"tourId",
								"accountmgrid",
								"address_zip",
								"address_city",
								"strftime(\"%d/%m/%Y\",lastVisitDt) AS lastVisitDt", "shopRef",
								"address_street"},
								(buffer == null) ? where : buffer.toString(), args, 
								"Name COLLATE NOCASE" );
			}
		});
        
        // Set the adapter to be used by this fragment
        setListAdapter(scAdapter);
        
        // Saved values take precedence over the SHOPID argument, so rotation keeps the user's own
        // choice.
        if (savedInstanceState != null)
		{
			currentPosition = savedInstanceState.getInt("currentPosition");
			currentId =  savedInstanceState.getLong("currentId");
			selected =  savedInstanceState.getInt("select");
			
		}

        // The loader is picked by the restored mode, so mode 3 starts with the join query and not
        // the Shop URI query.
        if (selected == 3)
        	getLoaderManager().initLoader(1, null, this);
        else
        	getLoaderManager().initLoader(0, null, this);
        
        // Rebuilds where for the restored mode and restarts its loader; modes 1 and 2 need this
        // because where was reset to whereClause above.
        updateList(selected);
        
        if (dualPane)
		{
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
        
        // Turns the shop id into a row index using the same filter and order as loader 0.
        if (currentId != -1)
        {
        	setCurrentPosition(currentId);
        }
        
        if (currentPosition != -1)
    	{
    		getListView().setItemChecked(currentPosition, true);
    	}
        
  		// In two panes the detail pane is opened at once, but only if the shop still exists and is
  		// active.
  		if ((currentId != -1) && dualPane)
  		{
  			Cursor cCli = cr.query(
  					MTAidoo.Shop.CONTENT_URI,
  					new String[] {"_id"}, 
  					"_id= ? AND Active!= ?",
  					new String[] {currentId+"", "0"}, null);
  			
  			if (cCli.getCount()!= 0)
  			{
  				listener.viewClientDetail(currentId);
  			}
  			cCli.close();
  		}
        createHeaderTitles();
	}
    
    /**
     * Replaces the header child fragment with a new instance on each call; commit runs
     * asynchronously, so the search setup below works on the new instance before it is attached.
     */
    private void createHeaderTitles()
    {
    	//Header
    	HeaderFragment fTTT = (HeaderFragment) this.getChildFragmentManager().findFragmentById(R.id.headerTitles);
		HeaderFragment header = HeaderFragment.newInstance(); 
		FragmentTransaction  ft = this.getChildFragmentManager().beginTransaction();
		ft.replace(R.id.headerTitles, header);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
		//////////////////////////////////////////////////////////////
		header.addSearch(this, this.getString(R.string.searchPick), null);
		// The filter button opens ClientSearchActivity; results from it are not read here.
		header.addSearchImageButton(R.drawable.filter_disabled, new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Intent researchClient = new Intent(getActivity(), ClientSearchActivity.class);
		         startActivity(researchClient);
				
			}
		});

    }

	/**
	 * Walks the rows in loader 0's order and counts until the _id matches; e.g. ids 7, 3, 9 with
	 * currentId 9 give position 2. With no match, currentPosition keeps its value.
	 */
	private void  setCurrentPosition(long id)
	{
		Cursor cCli = cr.query(
				MTAidoo.Shop.CONTENT_URI, 
				new String[] {"_id"},
				where, null, orderBy);
		if (cCli.moveToFirst())
		{
			int position = 0;
			do
			{
				long cliId = cCli.getLong(cCli.getColumnIndex("_id"));
				if (cliId == currentId)
				{
					currentPosition = position;
				}
				position ++;
			}
			while(cCli.moveToNext() && currentPosition == -1);
		}
		
		cCli.close();
	} 
	
	@Override
	public void  onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Paired with the restore block in onActivityCreated; the keys must match.
		outState.putInt("select", selected);
		outState.putInt("currentPosition", currentPosition);
		outState.putLong("currentId", currentId);
	}
	
	/**
	 * Met à jour la liste selon le filtre choisi.
	 * 
	 * @param select
	 */
	public void updateList(int select)
    {
    	// Modes 0–2 only change where and restart loader 0; mode 3 keeps where and switches to
    	// loader 1.
    	switch(select)
    	{
    		case 0: //Tous clients
    		{
    			where = whereClause;
    			selected = 0;
    			
    			getLoaderManager().restartLoader(0, null, this);
    			break;
    		}
    		case 1: //Clients non vus depuis dayMax
    		{
    			where = "lastVisitDt<=\"" + dayMax + "\" AND " + whereClause;
    			Log.i("AIDOO_", "where = " + where);
    			selected = 1;
    			
    			getLoaderManager().restartLoader(0, null, this);
    			break;
    		}
    		case 2: //Clients vus depuis dayMax
    		{    			
    			where = "lastVisitDt>\"" + dayMax + "\" AND " + whereClause;
    			Log.i("AIDOO_", "where = " + where);
    			selected = 2;
    			
    			getLoaderManager().restartLoader(0, null, this);
    			break;
    		}
    		case 3: //Clients avec une action sur toute la journée
    		{
    			selected = 3;
    			getLoaderManager().restartLoader(1, null, this);
    			break;
    		}
    		default:
    			break;

    	}
    }
	
	 /*
     * On définit l'action a tenir sur la sélection d'un element de la liste.
     */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{
		// In read-only mode a tap changes nothing; the earlier selection is checked again so the
		// tapped row does not stay highlighted.
		if (!readOnly)
		{
			getListView().setItemChecked(position, true);
			currentPosition = position;
			currentId = id;
			listener.viewClientDetail(id);
		}
		else
		{
			getListView().setItemChecked(currentPosition, true);
		}
	}
	

	
	/*
	 * Cursor Loader --> chargement async
	 */
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) 
	{
		// Loader ids must stay in step with restartLoader calls elsewhere, where 0 is used for
		// modes 0–2 and 1 for mode 3.
		switch (id)
		{
			case 0: //TOUS LES CLIENTS
				return new CursorLoader (getActivity(),  
						MTAidoo.Shop.CONTENT_URI,
						new String[] 
								 {"_id", 
									"Name",
									"tourId",
									"accountmgrid",
									"address_zip",
									"address_city",
									"strftime(\"%d/%m/%Y\",lastVisitDt) AS lastVisitDt", "shopRef",
									"address_street"},
									where,
									null,
									orderBy);
										
			case 1: //Clients avec une action sur toute la journée
				
				String actionTable  = "actions";
	    		String shopTable = "shops";
	    		String shopQuery = null;
	    		
	    		// Inner join with actions whose StartTime and StopTime dates are both 2000-01-01;
	    		// there is no DISTINCT, so a shop with several such actions appears once per
	    		// action.
	    		shopQuery ="SELECT "+shopTable+"._id,"
		    			+shopTable+".Name,"
		    			+shopTable+".tourId,"
		    			+shopTable+".accountmgrid,"
		    			+shopTable+".address_zip,"
		    			+shopTable+".address_city,"
		    			+ " strftime(\"%d/%m/%Y\",lastVisitDt) AS lastVisitDt,"
		    			+" shopRef,"
		    			+"address_street"
		    			+" FROM "+shopTable+" INNER JOIN "+actionTable 
	    				+" ON "+shopTable+"._id = "+actionTable+"."
	    				+"Societe_Id"
	    				+" AND date(StartTime) = \"2000-01-01\""
	    				+" AND date(StopTime) = \"2000-01-01\""
	    				+" WHERE Active!=0" 
	    				+ " ORDER BY "+shopTable+"."+orderBy+" ";
				
	    		// SQLiteCursorLoader runs the raw SQL, because the join cannot be expressed as a
	    		// single content URI query.
	    		return new SQLiteCursorLoader(getActivity(), shopQuery, null);
							
			default:
				throw new IllegalArgumentException("No loader for ID=" + id);
		}
	} 
		
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) 
	{
		// Swap the new cursor in.  (The framework will take care of closing the
        // old cursor once we return.)
        scAdapter.swapCursor(data);
        // Checks the selected row again after each reload, since swapping the cursor rebuilds the
        // list.
        getListView().setItemChecked(currentPosition, true);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) 
	{
		// This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        scAdapter.swapCursor(null);
	}
	
	public void setDualPane() 
	{
		// onActivityCreated later sets dualPane from the DUALPANE argument, and the choice mode is
		// only set there.
		dualPane = true;
		
	}
	
	/**
	 * Clears the selection, reloads the loader for the current mode and empties the header search
	 * box; whereClause and where are not rebuilt here.
	 */
	public void removed()
	{
		getListView().setItemChecked(currentPosition, false);
        currentPosition = -1;
        currentId = -1;
				currentActionTypeOpAsg = -1;
		
		if (selected == 3)
			getLoaderManager().restartLoader(1, null, this);
		else
			getLoaderManager().restartLoader(0, null, this);
		
		HeaderFragment  header = (HeaderFragment) this.getChildFragmentManager().findFragmentById(R.id.headerTitles);
		if (header != null)
		{
			header.emptySearchText();
		}
	}
	
	
	/*******************************************************************************************
	 * Gestionnaire d'image pour liste
	 *******************************************************************************************/
	private class ClientViewBinder implements SimpleCursorAdapter.ViewBinder
	{
		@Override
		public boolean  setViewValue(View view, Cursor cursor, int columnIndex) 
		{
			boolean handled = false;
			
			// The icon is client_me when accountmgrid equals the stored PREF_USERID, but tourId 1
			// forces client_all either way; both loaders' projections include tourId.
			if (columnIndex == cursor.getColumnIndex("accountmgrid"))
			{
				int	resImg =  R.drawable.client_all;
				int ac = cursor.getInt(cursor.getColumnIndex("accountmgrid"));
				if (syncPrefs.getString("PREF_USERID", "").equals(""+ac) )
				{				
					resImg =  R.drawable.client_me;
				}
				int tId = cursor.getInt(cursor.getColumnIndex("tourId"));
				if (tId == 1)
				{
					resImg =  R.drawable.client_all;
				}
				
				((ImageView) view).setImageResource(resImg);
				handled = true;
			}
			else if(columnIndex == cursor.getColumnIndex("lastVisitDt"))
			{
				// Shows "-" when the date is null or contains "01/01/2000" or "1970", and shows
				// the formatted date otherwise.
				String dvisite = cursor.getString(cursor.getColumnIndex("lastVisitDt"));
				(((TextView) view)).setText("-");
				if (dvisite != null)
				{
					int idx = dvisite.indexOf("01/01/2000");
					if (idx == -1)
					{
						idx = dvisite.indexOf("1970");
						if (idx == -1)
						{
							(((TextView) view)).setText(dvisite);
						}
					}
				}
				
				handled = true;
			}
			else if(columnIndex == cursor.getColumnIndex("_id"))
			{
				// Checks for attachments once per row each time the row is bound; the ImageView is
				// hidden when the shop has none.
				if (ShopManager.isAnAttachmentForThisShop(getActivity(), cursor.getLong(columnIndex)))									
				{				
					((ImageView) view).setVisibility(View.VISIBLE);
				}
				else
				{
					((ImageView) view).setVisibility(View.GONE);
				}

				
				handled = true;
			}
			// Returning false lets the adapter set plain text for Name, street, zip, city and
			// shopRef.
			return handled;
		}
		
		
	}

	/**
	 * Required by HeaderFragment.HeaderAdapterForSearch, so the header can filter this adapter.
	 */
	@Override
	public SimpleCursorAdapter getAdapter()
	{
		return scAdapter;
	}

	/**
	 * Restarts the loader for the current mode so that the list is queried again from outside the
	 * fragment.
	 */
	public void restartCursorLoader()
	{
		if (selected == 3)
			getLoaderManager().restartLoader(1, null, this);
		else
			getLoaderManager().restartLoader(0, null, this);
		
	}

	
}
