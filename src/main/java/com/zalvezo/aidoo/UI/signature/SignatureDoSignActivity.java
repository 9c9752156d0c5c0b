/*
 * Hosts the signature fragment full-screen and adds action bar items to confirm or clear the
 * drawing. The order and action ids from the launching intent go to the fragment when it is
 * created. The signer's name, function and comment stay in this activity until the user confirms.
 * Sign checks that something has been drawn. If so, it asks for confirmation, and a yes makes the
 * fragment store the signature with those details; if not, it shows a notice. Delete tells the
 * fragment to erase the drawing.
 */
package com.zalvezo.aidoo.UI.signature;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;

/**
 * 
 * SignatureDoSignActivity is a activity that can be call to add signature.
 *
 */
public class SignatureDoSignActivity extends ActionBarActivity {
	
	public static final String EXTRA_ORDERID = "EXTRA_ORDERID";
	public static final String EXTRA_ACTIONID = "EXTRA_ACTIONID";
	public static final String EXTRA_FIRSTNAME = "EXTRA_FIRSTNAME";
	public static final String EXTRA_LASTNAME = "EXTRA_LASTNAME";
	public static final String EXTRA_COMMENT = "EXTRA_COMMENT";
	public static final String EXTRA_FUNCTION = "EXTRA_FUNCTION";
	
	/**
	 * Copied from the intent extras so the confirmation callback can pass them to the fragment
	 * when saving.
	 */
	private String firstName = "", lastName = "", comment = "", function = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		// The -1 defaults apply only when the intent has no extras at all; if extras exist but
		// lack the key, getLong returns 0.
		long idOrder = extras!=null?extras.getLong(EXTRA_ORDERID):-1;
		long idAction = extras!=null?extras.getLong(EXTRA_ACTIONID):-1;
		firstName = extras!=null?extras.getString(EXTRA_FIRSTNAME):"";
		lastName = extras!=null?extras.getString(EXTRA_LASTNAME):"";
		comment = extras!=null?extras.getString(EXTRA_COMMENT):"";
		function = extras!=null?extras.getString(EXTRA_FUNCTION):"";
		
		// After recreation the fragment manager already holds the restored fragment, so adding
		// another would stack a second one.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			SignatureDoSignFragment fragment = SignatureDoSignFragment.newInstance(idOrder, idAction);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
		
		getSupportActionBar().setTitle(getString(R.string.signature));
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case android.R.id.home:
                // Up in the action bar simply ends the activity; nothing drawn is saved.
                finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        //sign menu item
        MenuItem miSign = menu.add(R.string.sign);
        miSign.setIcon(R.drawable.ic_action_sign)
            .setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() { 
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                    	
                    	// Both menu handlers look the fragment up again rather than keeping a
                    	// reference, so they act on whichever instance is attached now.
                    	SignatureDoSignFragment f =  (SignatureDoSignFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
                    	if (f!=null && f.isAdded()) {
                    		// An empty canvas leads to the notice dialog instead of a save, so a
                    		// blank signature cannot be confirmed.
                    		if (f.hasAlreadyPaintSomething()) {
                    			showConfirmSignature();
                    		}
                    		else {
                    			showNoSignature();
                    		}
                    	}
                        
                        return true;
                    }
                }
            );
        MenuItemCompat.setShowAsAction(miSign, MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        //delete menu item
        MenuItem miDel = menu.add(R.string.delete);
        miDel.setIcon(R.drawable.ic_action_delete)
            .setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() { 
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                    	
                    	SignatureDoSignFragment f =  (SignatureDoSignFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
                    	if (f!=null && f.isAdded()) {
                    		// Clears the drawing only; nothing is removed from the database here.
                    		f.clearView();
                    	}
                    
                        return true;
                    }
                }
            );
        MenuItemCompat.setShowAsAction(miDel, MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        return super.onCreateOptionsMenu(menu);
    }
	
    private void showConfirmSignature() {
    	
    	AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, getString(R.string.confirmDialogSignature), true, getString(R.string.yes), false, "", true, getString(R.string.no));
    	aidooDialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {
			
			@Override
			public void doAction(int typeDialog, int button) {
				// 0: positive button
				if(button==0) {
					SignatureDoSignFragment f =  (SignatureDoSignFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
                	if (f!=null && f.isAdded()) {
                		// Saving happens only on the positive button of the confirmation, using
                		// the details copied from the intent in onCreate.
                		f.saveSignatureToDb(firstName, lastName, function, comment);
                	}
				}
			}
		});
    	aidooDialog.show(getSupportFragmentManager(), "SignConfirmationDialog");
    }

    private void showNoSignature() {
    	
    	// This dialog has no listener, so its button only dismisses it.
    	AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1, getString(R.string.noSignatureFound), true, getString(R.string.yes), false, "", false, "");
    	aidooDialog.show(getSupportFragmentManager(), "NoSignatureDialog");
	}

}
