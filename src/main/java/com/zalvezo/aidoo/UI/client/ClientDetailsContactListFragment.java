/*
 * Shows the contacts of one client in a list, loaded in the background by a cursor loader that
 * queries the contacts provider for rows whose Societe_Id matches the client id from the
 * arguments. The host activity must implement OnContactListListener. A tap checks the row, records
 * its position and id, and passes the id to the host. The selection is kept across recreation
 * through saved instance state. The adapter is given this fragment, which offers dial and mail
 * actions for a contact.
 */
package com.zalvezo.aidoo.UI.client;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.adapters.ContactCursorAdapter;
import com.zalvezo.aidoo.db.MTAidoo;

/**
 * Contact list fragment for client details screen
 */
public class ClientDetailsContactListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	private ContactCursorAdapter ccAdapter;
	private long idClient;
	private OnContactListListener ocll;
	/**
	 * -1 means no row is selected; removed() puts both selection fields back to this value.
	 */
	private int currentPosition=-1;
	private long currentId=-1;
	SharedPreferences configPrefs;      //configuration parameters that can be edited by the user
	SharedPreferences sharedPrefs;    //parameters that can't be edited

	
	/**
	 * Implemented by the host activity; onAttach fails at once if it is missing.
	 */
	public interface OnContactListListener{
		public void viewContactDetail(long idContact);		
	}
	/**
	 * The arguments are read back in onActivityCreated; the dualPane flag only turns on
	 * single-choice mode so the tapped row stays highlighted.
	 */
	public static ClientDetailsContactListFragment newInstance(long idClient, boolean dualPane) {
		ClientDetailsContactListFragment f = new ClientDetailsContactListFragment();
		Bundle args = new Bundle();
		args.putLong("id", idClient);
		args.putBoolean("dualPane", dualPane);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // A failed cast is rethrown with the activity's name, so a wrong host shows up at attach
	    // time rather than on the first tap.
	    try {
	        ocll= (OnContactListListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()+" must implement OnContactListListener");
	    }
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);     
       
        // Without arguments the id is -1, and the loader then queries with Societe_Id "-1".
        idClient=getArguments()!=null?getArguments().getLong("id"):-1;   

        configPrefs = getActivity().getSharedPreferences("ConfigPrefs", Activity.MODE_PRIVATE);
		sharedPrefs = getActivity().getSharedPreferences("AidooPrefs", Activity.MODE_PRIVATE);
        
        // The adapter starts with no cursor, and onLoadFinished swaps one in; it must exist before
        // initLoader, whose callbacks use ccAdapter.
        ccAdapter=new ContactCursorAdapter(getActivity(), null, 0, this);
        
        setListAdapter(ccAdapter);
        
        setEmptyText(getString(R.string.noContactForClient));
        
        getLoaderManager().initLoader(0, null, this);
        
        // The restored values are only stored here; the checked state of the list is not reapplied
        // in this method.
        if(savedInstanceState!=null){
        	currentPosition = savedInstanceState.getInt("currentPosition");
        	currentId = savedInstanceState.getLong("currentId");        	
        }
        if(getArguments()!=null&&getArguments().getBoolean("dualPane", false)){
        	getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
		outState.putInt("currentPosition", currentPosition);
		outState.putLong("currentId", currentId);
	}
	
	@Override
	public void onResume() {
		// Restarting on every resume rebuilds the query, so contacts changed while the fragment
		// was paused are reloaded.
		getLoaderManager().restartLoader(0, null, this);
		super.onResume();
	}	
	
	@Override
	public void onListItemClick (ListView l, View v, int position, long id){
		// The check mark is only visible in the single-choice mode set for dual pane.
		getListView().setItemChecked(position, true);
		currentPosition=position;
		currentId=id;
		ocll.viewContactDetail(id);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// _id is included because a CursorAdapter needs it; UPPER sorts by first name without
		// regard to case, e.g. "anne" before "Bruno".
		return new CursorLoader(getActivity(), MTAidoo.Contacts.CONTENT_URI, new String[]{"_id","Contact_Prenom","Contact_Nom","Contact_Fonction","Contact_Email","Contact_Mobile","Contact_Con_Tel"}, "Societe_Id=?", new String [] {idClient+""}, "UPPER(Contact_Prenom)");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		ccAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader closes the old cursor.
		ccAdapter.swapCursor(null);
	}
	
	public void onPhoneActionClick(String tel){
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		startActivity(new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}
	
	public void onMailActionClick(String mail){
		 Intent i = new Intent(Intent.ACTION_SEND);
	      // The message/rfc822 type limits the chooser to mail apps; the body is only a short
	      // signature.
	      i.setType("message/rfc822");
	      i.putExtra(Intent.EXTRA_EMAIL  , new String[]{mail});
	     
	  
	      String text = "\n\n----\n"+"Contact from aidoo mobile"+"\n";
	  
	      i.putExtra(Intent.EXTRA_TEXT   , text);
	      startActivity(i);
	}
	
	/**
	 * Called from outside this fragment; it unchecks the stored row and clears both selection
	 * fields to -1.
	 */
	public void removed(){
		getListView().setItemChecked(currentPosition, false);
		currentPosition=-1;
		currentId=-1;
	}
}
