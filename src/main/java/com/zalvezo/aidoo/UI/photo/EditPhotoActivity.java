/*
 * Edits one picture's description and three-level category, and can delete the picture. onCreate
 * reads the picture and order ids, loads the stored description, and adds the comment, category
 * and picture fragments into their containers unless they were already restored. The OK button
 * writes the comment fragment's text and the category fragment's three selections to the picture
 * row in one update. The up button finishes with RESULT_CANCELED. The delete menu item opens a
 * confirmation dialog whose doAction callback removes the row and then resets the owning order's
 * IsDone flag from the pictures that remain.
 */
package com.zalvezo.aidoo.UI.photo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.CommentFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.business.PictureManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class EditPhotoActivity  extends ActionBarActivity implements AidooStatusDialogFragment.OnStatusDialogAction {

	private ViewPhotoFragment pictureFrame;
    private ContentResolver cr;
	private Button btnOk;
	public static final String EXTRA_ID = "EXTRA_ID";
	public static final String EXTRA_ID_ORDER = "EXTRA_ID_ORDER";
	public static final String EXTRA_READONLY = "EXTRA_READONLY";
	
	private CommentFragment commentFrame;
	private EditPhotoCategoriesFragment categoryFrame;
	/**
	 * Row id of the edited picture, bound in the description query, the save update, the delete
	 * and the category and picture fragments.
	 */
	private long idPicture;
	/**
	 * Order that owns the picture; it is only used after a delete, to count the remaining pictures
	 * and update that order's IsDone.
	 */
	private long idOrder;
	private Context context;
	
	/**
	 * Passed to the comment and category fragments, and when true the delete item is never added
	 * to the menu.
	 */
	private boolean readonly = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo_comment);
		
		btnOk = (Button)findViewById(R.id.edCommBtnOk);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendResponse(true);
			}
		});
		
		context = getApplicationContext();
		cr = getContentResolver();
		
		// ---- Lecture des paramètres ----
		Bundle extras = getIntent().getExtras();
		// Only a missing extras bundle yields -1 here; a bundle without the key gives 0. finish()
		// only schedules the close, so onCreate still runs the steps below.
		idPicture =  extras!=null?extras.getLong(EXTRA_ID):-1;
		if (idPicture == -1)
			finish();
		
		idOrder =  extras!=null?extras.getLong(EXTRA_ID_ORDER):-1;
		if (idOrder == -1)
			finish();
		
		readonly =  extras!=null?extras.getBoolean(EXTRA_READONLY):false;
		
			
		String oldComment = "";
	    
		// Only description is read from this row; EditPhotoCategoriesFragment queries the three
		// category columns itself.
		Cursor c = cr.query(MTAidoo.Pictures.CONTENT_URI, new String[] { "description", "Category", "SubCategory", "SubSubCategory" }, "_id=?", new String[] {idPicture + ""}, null);
	    if (c.moveToFirst()){
	    	oldComment = c.getString(c.getColumnIndex("description"));
	    }
	    c.close();
	    
		// Each find-before-add keeps a fragment the manager restored after recreation instead of
		// adding a second one into the same container.
		commentFrame = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.commentFrame);

		if (commentFrame == null) {
			commentFrame = CommentFragment.newInstance(oldComment,false,readonly);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.commentFrame, commentFrame);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
		
		categoryFrame = (EditPhotoCategoriesFragment) getSupportFragmentManager().findFragmentById(R.id.categoryFrame);

		if (categoryFrame == null) {
			categoryFrame = EditPhotoCategoriesFragment.newInstance(idPicture, readonly);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.categoryFrame, categoryFrame);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
		
		pictureFrame = (ViewPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.pictureFrame);

		if (pictureFrame == null) {
			pictureFrame = ViewPhotoFragment.newInstance(idPicture,false);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.pictureFrame, pictureFrame);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
		
		getSupportActionBar().setTitle(R.string.commentPicture);
		
	}
	

	
	/**
	 * With ok, the four columns are written in a single update keyed by idPicture; otherwise
	 * RESULT_CANCELED is set. Both paths then finish.
	 */
	public void sendResponse(boolean ok){
		if (ok){
			// Save comment
			ContentValues values = new ContentValues();
			values.put("description", commentFrame.getValue());
			// The category ids come straight from the fragment's fields, so -1 is stored for any
			// level left unselected.
			values.put("Category", categoryFrame.getSelectedCategory());
			values.put("SubCategory", categoryFrame.getSelectedSubCategory());
			values.put("SubSubCategory", categoryFrame.getSelectedSubSubCategory());
		    cr.update(MTAidoo.Pictures.CONTENT_URI, values, "_id=?", new String[]{idPicture+""});
		}
		else{
			setResult(RESULT_CANCELED);
		}
		
		finish();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	sendResponse(false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Read-only screens get no delete action at all.
        if (! readonly){
	        MenuItem miDel = menu.add(R.string.delete);
	        miDel.setIcon(R.drawable.ic_action_delete).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// The user's answer comes back through doAction below, which this activity
					// implements for the dialog.
					DialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, getString(R.string.confirmDelete), 
							true, getString(R.string.ok), false, "", true, getString(R.string.cancel)); 
			    	aidooDialog.show(getSupportFragmentManager(), "dialog");
					return true;
				}
			});
	        MenuItemCompat.setShowAsAction(miDel, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
        
        return super.onCreateOptionsMenu(menu);
    }


	@Override
	public void doAction(int typeDialog, int button) {
		// Button 0 is taken as the delete confirmation; any other button leaves the activity open
		// and unchanged.
		if (button == 0){ // Delete picture
			cr.delete(MTAidoo.Pictures.CONTENT_URI, "_id=?", new String[] {idPicture +""});

        	// After the delete, this checks whether the order still has any picture row.
        	Cursor c = getContentResolver().query(MTAidoo.Pictures.CONTENT_URI, new String[] { "_id" }, "OrderId=?", new String[] { idOrder+""}, null);
        	// With no picture left, the order's IsDone is set to 0.
        	if (!c.moveToFirst()){
				// No more pictures
				ContentValues values = new ContentValues();
				values.put("IsDone", 0);
				getContentResolver().update(MTAidoo.Orders.CONTENT_URI, values, "_id=?", new String[] {idOrder +""});
				
			}
			else{
				// With pictures left, IsDone is lowered to 1 only when a positive minimum is
				// unmet, e.g. min 3 and nbPic 2; with min 0, or nbPic at or above min, the order
				// is not updated.
				int min = PictureManager.getMinNumberOfPhotoForThisOrder(context, idOrder);
				int nbPic = PictureManager.getNumberOfPictureTakenForThisOrder(context, idOrder);
				if (min > 0 && nbPic < min){
					// Pictures was taken but not enough
					ContentValues values = new ContentValues();
					values.put("IsDone", 1);
					getContentResolver().update(MTAidoo.Orders.CONTENT_URI, values, "_id=?", new String[] {idOrder +""});
				}
			}
        	c.close();
 			
			// The activity closes after the delete whichever IsDone branch ran.
			finish();
		}
	}

}
