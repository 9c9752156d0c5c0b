/*
 * Lists the actions recorded for one client, meaning rows of the actions content URI whose
 * Societe_Id equals the id given to newInstance, and passes row taps to the hosting activity.
 * newInstance stores the id and a dual-pane flag as arguments. onActivityCreated reads them,
 * builds a SimpleCursorAdapter with a custom binder for the icon and type columns, and starts
 * loader 0, whose query uses idClient. onResume restarts that loader, so the list is queried again
 * on every resume. The host activity must implement OnClientDetailsJobListener, or onAttach
 * throws.
 */
package com.zalvezo.aidoo.UI.client;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class ClientDetailsJobFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	
	public interface OnClientDetailsJobListener 
	{
		public void onJobClick(long id);
	}

	/**
	 * The keys "id" and "dualPane" are read back in onActivityCreated, where the shopId parameter
	 * becomes idClient.
	 */
	public static ClientDetailsJobFragment newInstance(long shopId, boolean dualPane)
	{
		ClientDetailsJobFragment f = new ClientDetailsJobFragment ();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        
        args.putLong("id", shopId);
        args.putBoolean("dualPane", dualPane);
        
        f.setArguments(args);

        return f;
	}

	private OnClientDetailsJobListener listener;
	private SimpleCursorAdapter scAdapter;
	/**
	 * Stays -1 when the fragment has no arguments, and the query then runs with the selection
	 * argument "-1".
	 */
	private long idClient = -1;
	
	
    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        try {
            // Failing early here means listener is never null when onListItemClick runs.
            listener = (OnClientDetailsJobListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnClientDetailsJobListener");
        }
    }
	
    @Override 
    public void onListItemClick (ListView l, View v, int position, long id)
    {
    	// The checked state only shows when CHOICE_MODE_SINGLE was set for dual pane below.
    	getListView().setItemChecked(position, true);
    	// For a SimpleCursorAdapter, id is the row's _id column, which is the action's _id from
    	// onCreateLoader.
    	listener.onJobClick(id);
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Must be set before initLoader, because onCreateLoader reads idClient when it builds the
		// selection argument.
		idClient = getArguments()!=null ? getArguments().getLong("id") : -1;
		
		// For the cursor adapter, specify which columns go into which views
        String[] fromColumns = {
        		"Action_ordre",
        		"StartTime",
        		"Action_Objet",
        		"Action_Type"};
        
        // Paired by position with fromColumns, so Action_ordre goes to listActItemOrdre and
        // Action_Type goes to listActItemType; both arrays must keep the same order.
        int[] toViews = {R.id.listActItemOrdre, R.id.listActItemTime, R.id.listActItemObjet, R.id.listActItemType};

        // Starts with a null cursor; rows arrive in onLoadFinished through swapCursor.
        scAdapter = new SimpleCursorAdapter(
        		getActivity(), R.layout.list_client_job_item, null, fromColumns, toViews, 0);

        	scAdapter.setViewBinder(new ActionViewBinder());

        // Set the adapter to be used by this fragment
        setListAdapter(scAdapter);
        
        setEmptyText(getString(R.string.noJobForClient));
		
		//initialisation du loader
		getLoaderManager().initLoader(0, null, this);
		

		// Only the two-pane layout keeps a checked row, showing which action is open beside the
		// list.
		if (getArguments()!=null && getArguments().getBoolean("dualPane", false))
		{
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
	}
	
	/**
	 * Runs after onActivityCreated, so even the first resume queries a second time; later resumes
	 * pick up actions changed elsewhere.
	 */
	@Override
	public void onResume()
	{
		// On recharge les infos.
		getLoaderManager().restartLoader(0, null, this);
		super.onResume();
	}
	
	/*
	 * Cursor Loader --> chargement async
	 */
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) 
	{
		// StartTime is returned as text formatted day/month/year hour:minute under its own name,
		// so the adapter binds it without a binder; the client id is passed as a bound argument,
		// not concatenated.
		return new CursorLoader (getActivity(),  
				MTAidoo.Actions.CONTENT_URI,
				new String[]
						 {"_id",
							"Action_ordre",
							"Action_Objet",
							"strftime(\"%d/%m/%Y %H:%M\",StartTime) AS StartTime",
							"Action_Type"}, 
				 "Societe_Id=?",
				 new String[] {idClient+""},
				 "julianday(StartTime) DESC");
		
	}
	

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) 
	{
		// Swap the new cursor in.  (The framework will take care of closing the
        // old cursor once we return.)
        scAdapter.swapCursor(data);
		
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) 
	{
	        // This is called when the last Cursor provided to onLoadFinished()
	        // above is about to be closed.  We need to make sure we are no
	        // longer using it.
	        scAdapter.swapCursor(null);
		
	}
    
	

	/******************************************************************************************
	* Gestionnaire d'image pour liste
	*******************************************************************************************/
	private class ActionViewBinder implements SimpleCursorAdapter.ViewBinder
	{
		@Override
		public boolean  setViewValue(View view, Cursor cursor, int columnIndex) 
		{
			boolean handled = false;
			
			// Action_ordre is bound to an ImageView, so it needs an icon from ActionManager
			// instead of the adapter's default text binding.
			if (columnIndex == cursor.getColumnIndex("Action_ordre"))
			{
				int actOrdre = cursor.getInt(cursor.getColumnIndex("Action_ordre"));
				
				((ImageView) view).setImageResource(ActionManager.getSimpleImageRessourceForOrdre(getActivity(), actOrdre));
				handled = true;
			}
			else if(columnIndex == cursor.getColumnIndex("Action_Type"))
			{
				// The stored type code is turned into a display label looked up under the
				// "ACTION_TYPE" category.
				String actType = cursor.getString(cursor.getColumnIndex("Action_Type"));
				(((TextView) view)).setText(LabelManager.getIntituleFor(getActivity(), "ACTION_TYPE", actType));
				handled = true;
			}
			// Returning false for StartTime and Action_Objet lets SimpleCursorAdapter set their
			// text itself.
			return handled;
		}
		
		
	}
	
}
