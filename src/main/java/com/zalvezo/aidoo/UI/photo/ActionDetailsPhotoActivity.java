/*
 * Shows an ActionDetailsPhotoFragment full-screen and labels the action bar for it. onCreate reads
 * the intent extras and adds the fragment to the content view only when none is there yet. It then
 * queries the action's address name for the subtitle and uses the order name, or a default string,
 * as the title. The up button and the fragment's finishEditCommentActivity callback both close the
 * activity.
 */
package com.zalvezo.aidoo.UI.photo;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.entity.PictureResultToHandle;
import com.zalvezo.aidoo.db.MTAidoo;

public class ActionDetailsPhotoActivity extends ActionBarActivity implements ActionDetailsPhotoFragment.OnActionDetailsPhotosListener {

    public static final String EXTRA_ACTIONID = "EXTRA_ACTIONID";
    public static final String EXTRA_TAKEPICTURE = "EXTRA_TAKEPICTURE";
    public static final String EXTRA_READONLY = "EXTRA_READONLY";
    public static final String EXTRA_ORDERNAME = "EXTRA_ORDERNAME";
    public static final String EXTRA_RESULT_TO_HANDLE = "EXTRA_RESULT_TO_HANDLE";
    public static final String EXTRA_STANDALONE = "EXTRA_STANDALONE";
    public final static String EXTRA_ASSETID = "EXTRA_ASSETID";
    public final static String EXTRA_DISPLAY_TITLE = "EXTRA_DISPLAY_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // ---- Lecture des paramètres ----
        Bundle extras = getIntent().getExtras();
        // With no extras at all the id is -1, but with extras that lack EXTRA_ACTIONID,
        // Bundle.getLong returns 0.
        long idAction =  extras!=null?extras.getLong(EXTRA_ACTIONID):-1;
        boolean takePicture = extras!=null?extras.getBoolean(EXTRA_TAKEPICTURE,false):false;
        boolean readonly = extras!=null?extras.getBoolean(EXTRA_READONLY,false):false;
        String orderName = extras!=null?extras.getString(EXTRA_ORDERNAME):"";

        // A non-null result selects the newInstance overload that takes standalone, and
        // takePicture, readonly and idAsset are then not passed.
        PictureResultToHandle resultToHandle = extras!=null?(PictureResultToHandle)extras.getParcelable(EXTRA_RESULT_TO_HANDLE):null;
        boolean standalone = extras!=null?extras.getBoolean(EXTRA_STANDALONE,false):false;
        long idAsset = extras!=null?extras.getLong(EXTRA_ASSETID):-1;

        // After recreation the fragment manager restores the earlier fragment, so skipping the add
        // here avoids a second copy stacked on top.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
        	ActionDetailsPhotoFragment f;
        	 if (resultToHandle != null)
        		  f = ActionDetailsPhotoFragment.newInstance(idAction, resultToHandle,standalone);
        	 else
        		  f = ActionDetailsPhotoFragment.newInstance(idAction, takePicture,readonly,false,idAsset);
        	 getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        }
        
        // idAction is bound as text; when no action row matches, moveToFirst is false and the
        // subtitle is left unset.
        Cursor c = getContentResolver().query(MTAidoo.Actions.CONTENT_URI, new String[] {"ActionAddrName"}, "_id=?", new String[] {idAction + ""}, null);
        if (c.moveToFirst()){
            String shopName = c.getString(c.getColumnIndex("ActionAddrName"));
            if (shopName == null) shopName = "";
            getSupportActionBar().setSubtitle(shopName);
        }

        c.close();

        // A null or empty order name falls back to the generic picture title.
        if (orderName != null && ! orderName.equals(""))
        	getSupportActionBar().setTitle(orderName);
        else
        	getSupportActionBar().setTitle(R.string.picture);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Turning on the up arrow makes taps arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public void finishEditCommentActivity() {
		finish();
	}
	

}
