package com.zalvezo.aidoo.UI.utils;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.photo.ActionDetailsPhotoActivity;
import com.zalvezo.aidoo.business.AssetManager;
import com.zalvezo.aidoo.business.ItemManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.entity.PictureResultToHandle;
import com.zalvezo.aidoo.db.MTAidoo;

/**
 * Lets the user pick the reason why an action or item was not done.
 */
public class ReasonWhyNotDoneFragment extends ListFragment implements
    LoaderManager.LoaderCallbacks<Cursor> {

	private Button mBtnNegative;
	private Button mBtnPositive;
	
	private SimpleCursorAdapter mAdapter;
	
	private long mActionId;
	private long mItemId;
	private long mCurrentId;
	private PictureResultToHandle mResultToHandle;
	
	private boolean noTypeFound=false;
	
	/**
	 * @return  A new instance of fragment ReasonWhyNotDoneFragment.
	 */
	public static ReasonWhyNotDoneFragment newInstance(long idAction, long idItem, PictureResultToHandle resultToHandle) {
		ReasonWhyNotDoneFragment f = new ReasonWhyNotDoneFragment();
	
		Bundle args = new Bundle();
		args.putLong("EXTRA_ACTION_ID", idAction);
		args.putLong("EXTRA_ITEM_ID", idItem);
		args.putParcelable("EXTRA_ORDER_TO_HANDLE", resultToHandle);
		f.setArguments(args);
		
	    return f;
	}
	
   
	/**
     * Empty constructor required for fragment subclasses
     */
    public ReasonWhyNotDoneFragment() 
    { 
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	// Without arguments, both ids fall back to -1 and the result becomes null. An mItemId of
    	// -1 puts the fragment in action mode.
    	mActionId = getArguments() != null ? getArguments().getLong("EXTRA_ACTION_ID") : -1;
    	mItemId = getArguments() != null ? getArguments().getLong("EXTRA_ITEM_ID") : -1;
    	mResultToHandle = getArguments() != null ? (PictureResultToHandle)getArguments().getParcelable("EXTRA_ORDER_TO_HANDLE") : null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {    
    	View v = inflater.inflate(R.layout.fragment_list_with_two_button, container, false);
    	
    	mBtnNegative = (Button)v.findViewById(R.id.buttonNegative);
    	mBtnNegative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getActivity()!=null)
					getActivity().finish();
			}
		});
    	
    	mBtnPositive = (Button)v.findViewById(R.id.buttonPositive);
    	// mCurrentId starts at 0, so the confirm button stays hidden until a reason row is picked.
    	mBtnPositive.setVisibility(mCurrentId<=0 ? View.GONE : View.VISIBLE);
    	mBtnPositive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(getActivity()!=null)
	    		{
	    			// In item mode, the reason is only stored in mResultToHandle and passed on to
	    			// the photo screen, so mResultToHandle must be non-null here. In action mode,
	    			// the reason is written directly to the action row's reason_id.
	    			if (mItemId>0){
	    				mResultToHandle.setReferenceId(mItemId);
	    				mResultToHandle.setReferenceTableId(27);
	    				mResultToHandle.setReasonWhy(mCurrentId);
	    			} else {
	    				ContentValues valuesAction = new ContentValues();
	    				valuesAction.put("reason_id",  mCurrentId);
	    				getActivity().getContentResolver().update(
	    		    			MTAidoo.Actions.CONTENT_URI,
	    		    			valuesAction,
	    		    			"_id=?", 
	    		    			new String[] { "" + mActionId});
	    			}

	    			Intent iPicture = new Intent(getActivity(), ActionDetailsPhotoActivity.class);
	    			iPicture.putExtra("EXTRA_ACTIONID", mActionId);
	    			iPicture.putExtra("EXTRA_RESULT_TO_HANDLE", mResultToHandle);
	    			iPicture.putExtra("EXTRA_STANDALONE", true);
	    			iPicture.putExtra("EXTRA_ORDERNAME", getString(R.string.reasonWhy));
		    		startActivity(iPicture);
		    		
		    		// The photo activity is started first and this screen is then closed, so back
		    		// navigation skips the reason list.
		    		getActivity().finish();

	    		}
			}
		});
    	
    	return v;
    }
    
    // ListView needs an adapter, native or 3rd party.    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
      super.onActivityCreated(savedInstanceState);
      
      // Every projection aliases Libelle_Ordre as _id. The id that onListItemClick receives is
      // therefore that order value, and it becomes the stored reason.
      mAdapter = new SimpleCursorAdapter(getActivity(),
          R.layout.simple_list_item_single_choice_mt, null,
          new String[] {"Libelle_intitule" },
          new int[] { android.R.id.text1 }, 0);
      setListAdapter(mAdapter);
      getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

      // Prepare the loader.  Either re-connect with an existing one,
      // or start a new one.
      getLoaderManager().initLoader(0, null, this); 
      
    }
    
    
    @Override
	public void onResume() {
		// The list reloads on every resume, after the initLoader call made in onActivityCreated.
		getLoaderManager().restartLoader(0, null, this); 
		super.onResume();
	}

    public void onListItemClick(ListView l, View v, int position, long id) 
    {
    	// The row is checked explicitly so the single-choice mark follows the selection.
    	getListView().setItemChecked(position, true);
    	mCurrentId = id;
    	mBtnPositive.setVisibility(mCurrentId==-1 ? View.GONE : View.VISIBLE);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) 
    {
    	CursorLoader loader;
    	// Items and actions share the REASON_WHY type but use different Libelle_Objet_intitule
    	// values.
    	if (mItemId>0){
    		String[] selectionArgs = { "REASON_WHY", "Opdracht_Niet_Uitgevoerd" };
    		// noTypeFound only ever flips from false to true. Once it is set, later reloads in
    		// this fragment skip the asset-type filter.
    		if (noTypeFound) {
    			// CASE : there is no reason defined for the current COMMAND WHY OBJ TYPE
    			loader = new CursorLoader(getActivity(),
    					MTAidoo.Libelle.CONTENT_URI,
    					new String[] {
    							"Libelle_Ordre AS _id",
    							"Libelle_intitule",
    							"Str01" },
    							"libelle_objet_type=?"
    							+ " AND "
    							+ "Libelle_Objet_intitule=?",
    							selectionArgs,
    							"Libelle_intitule COLLATE NOCASE");
    		} else {
    			// restrict the reasons to those allowed for the item's asset type
    	    	String assetStr01TypeId = LabelManager.getStr01(getActivity(), AssetManager.getTypeIdFor(getActivity(), ItemManager.getAssetId(getActivity(), mItemId)));
    	    	// assetStr01TypeId is inserted as text into the IN list, so it must read as a
    	    	// comma-separated list of order values. Only the first two values go through
    	    	// selectionArgs.
    	    	loader = new CursorLoader(getActivity(),
					MTAidoo.Libelle.CONTENT_URI,
	    	        new String[] {
						"Libelle_Ordre AS _id",
	    	            "Libelle_intitule",
	    	            "Str01"
	    	            },
					"(libelle_objet_type=?"
					+ " AND "
	    	        + "Libelle_Objet_intitule=?)"
					+ "  AND "
	    	        + "Libelle_Ordre"
	    	        + " IN (" + assetStr01TypeId + ")",
					selectionArgs,
					"Libelle_intitule"
					+ " COLLATE NOCASE");    	    	
    		}
    	} else {
    		String[] selectionArgs = { "REASON_WHY", "Niet_Bereikbaar" };
	    	// Now create and return a CursorLoader that will take care of
	    	// creating a Cursor for the data being displayed.
	    	loader = new CursorLoader(getActivity(),
				MTAidoo.Libelle.CONTENT_URI,
	            new String[] {
    				"Libelle_Ordre AS _id",
    	            "Libelle_intitule",
    	            "Str01"
            	},
           		"libelle_objet_type=?"
           		+ " AND "
                + "Libelle_Objet_intitule=?",
           		selectionArgs,
           		"Libelle_intitule"
           		+ " COLLATE NOCASE");
    	}
    	return loader;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) 
    {
    	data.moveToFirst();
    	// An empty filtered result triggers exactly one reload without the filter. An empty
    	// unfiltered result is shown as an empty list.
    	if ((data.getCount()==0) && !noTypeFound) {
    		// no reason for this type: reload without the type restriction
    		noTypeFound = true;
    		getLoaderManager().restartLoader(0, null, this); 
    	} else {
    		// Swap the new cursor in. (The framework will take care of closing the
    		// old cursor once we return.)
    		mAdapter.swapCursor(data);
    	}
    }

    public void onLoaderReset(Loader<Cursor> loader) 
    {
    	// This is called when the last Cursor provided to onLoadFinished()
    	// above is about to be closed.  We need to make sure we are no
    	// longer using it.
    	mAdapter.swapCursor(null);
    }

}
