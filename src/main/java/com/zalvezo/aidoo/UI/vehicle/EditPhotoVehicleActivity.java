/*
 * Shows one stored vehicle photo in a ViewPhotoFragment and lets the user delete it. onCreate
 * reads the picture and vehicle-check ids from the intent and attaches the photo fragment. The
 * action bar offers up-navigation and, unless readonly is set, a delete item. Delete opens a
 * confirmation dialog whose answer comes back through doAction, which removes the image row and
 * closes the screen.
 */
package com.zalvezo.aidoo.UI.vehicle;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.photo.ViewPhotoFragment;
import com.zalvezo.aidoo.db.MTAidoo;

public class EditPhotoVehicleActivity extends ActionBarActivity implements AidooStatusDialogFragment.OnStatusDialogAction
{
	/**
	 * Intent extra keys; the caller must supply both ids, otherwise onCreate finishes the
	 * activity.
	 */
	public static final String	EXTRA_ID			= "EXTRA_ID";
	public static final String	EXTRA_ID_VEHICLECHECK			= "EXTRA_ID_VEHICLECHECK";
	private Button btnOk;
	
	private boolean readonly = false;
	private long idPicture;
	private long idVehicleCheck;
	private ViewPhotoFragment pictureFrame;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo_comment);
		
		btnOk = (Button)findViewById(R.id.edCommBtnOk); 
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendResponse(true);
			}
		});
			
		Bundle extras = getIntent().getExtras();
		// Bundle.getLong yields 0 for an absent key, so -1 only results when the intent carries no
		// extras at all.
		idPicture = extras != null ? extras.getLong(EXTRA_ID) : -1;
		if (idPicture==-1)
			this.finish();
		idVehicleCheck = extras != null ? extras.getLong(EXTRA_ID_VEHICLECHECK) : -1;
		if (idVehicleCheck==-1)
			this.finish();
		
		pictureFrame = (ViewPhotoFragment)this.getSupportFragmentManager().findFragmentById(R.id.pictureFrame);
		// After a configuration change the fragment manager restores the previous fragment, so a
		// new one is added only when none is found; this avoids a second copy in the container.
		if(pictureFrame == null)
		{
			pictureFrame = ViewPhotoFragment.newInstance(idPicture,true);
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			ft.add(R.id.pictureFrame, pictureFrame);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
		
	}
	
	public void sendResponse(boolean ok)
	{
		// Only the cancel path sets a result explicitly; both paths close the screen.
		if (!ok)
			setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			// The up arrow counts as cancel.
			case android.R.id.home:
				sendResponse(false);
				break;
		}
		return (super.onOptionsItemSelected(item));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		
		if(!readonly)
		{
			MenuItem miDel = menu.add(R.string.delete);
			miDel.setIcon(R.drawable.ic_action_delete).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					// Builds a confirmation dialog with the confirmDelete message and ok/cancel
					// labels; the user's choice returns to this activity through doAction.
					DialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1,-1,"",-1,getString(R.string.confirmDelete), true, getString(R.string.ok), false,"", true,  getString(R.string.cancel));
					aidooDialog.show(getSupportFragmentManager(), "dialog");
					return true;
				}
			});
			MenuItemCompat.setShowAsAction(miDel, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void doAction(int typeDialog, int button)
	{
		// Button index 0 is treated as the confirm button and deletes the image row by its _id;
		// any other index leaves the screen open.
		if(button==0)
		{
			this.getContentResolver().delete(MTAidoo.VehicleHistImg.CONTENT_URI, "_id=?", new String[] { "" + idPicture });
			finish();
		}		
	}


}
