/*
 * Shows one contact in a ContactDetailsFragment and, when client changes are allowed, adds Edit
 * and Delete items to the action bar. onCreate reads the contact id from the intent and adds the
 * fragment only once. onCreateOptionsMenu first runs setActionBarTitle, which queries the contact
 * for its name and shop id, so idShop is filled before Edit can start ContactAddActivity with both
 * ids. Delete asks for confirmation in a dialog before it removes the row and closes the screen.
 */
package com.zalvezo.aidoo.UI.contact;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class ContactDetailsActivity extends ActionBarActivity {

	public static final String EXTRA_ID_CONTACT = "EXTRA_ID_CONTACT";
	
	private long idContact = -1;
	// only used for editing
	private long idShop = -1;
	/**
	 * True in standalone mode or when client modification is enabled in the configuration; it
	 * gates the Edit and Delete items.
	 */
	private boolean canCreateDeleteClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		canCreateDeleteClient = AidooConstants.isInStandaloneMode(this) || 
				ConfigManager.isClientModificationEnabled(this.getApplicationContext());
		int config = getResources().getConfiguration().orientation;
		// On a tablet in landscape the activity closes at once without adding the fragment.
		if (config == Configuration.ORIENTATION_LANDSCAPE
				&& AidooConstants.isTablet(this)) {
			finish();
		} else {

			Bundle extras = getIntent().getExtras();
			this.idContact = (extras != null) ? extras.getLong(EXTRA_ID_CONTACT) : -1;

			// The fragment is added only when none is present, so recreation after a configuration
			// change reuses the restored fragment instead of stacking a second one.
			if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
				ContactDetailsFragment f = ContactDetailsFragment.newInstance(this.idContact);
				getSupportFragmentManager().beginTransaction().add(android.R.id.content,f).commit();
			}
			getSupportActionBar();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setActionBarTitle();
		if(canCreateDeleteClient){
			MenuItem miEdit = menu.add(R.string.edit);
			miEdit.setIcon(R.drawable.ic_action_edit)
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							Intent i = new Intent(ContactDetailsActivity.this,ContactAddActivity.class);
							// These extra keys carry the contact and shop ids to the edit screen.
							i.putExtra("EXTRA_CONTACT_ID", idContact);
							i.putExtra("EXTRA_SHOP_ID", idShop);
							startActivity(i);
							return true;
						}
					});
			MenuItemCompat.setShowAsAction(miEdit,MenuItem.SHOW_AS_ACTION_ALWAYS);
			MenuItem miDel = menu.add(R.string.delete);
			miDel.setIcon(R.drawable.ic_action_delete)
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment
									.newInstance(
											1,
											-1, "", -1, getString(R.string.confirmDelete),
											true,
											getString(R.string.ok), 
											false, "",
											true, getString(R.string.cancel)
											);
							// To handle user delete confirmation 
							AidooStatusDialogFragment.OnStatusDialogAction listener= new AidooStatusDialogFragment.OnStatusDialogAction() {
								@Override
								public void doAction(int typeDialog, int button) {
									// Button 0 is the confirming button; any other button leaves
									// the contact in place.
									if(button == 0){
										// Yes button clicked
										getContentResolver().delete(MTAidoo.Contacts.CONTENT_URI, "_id=?", new String[]{""+idContact});
										finish();
									}
								}
							};
							aidooDialog.setListener(listener);
							aidooDialog.show(getSupportFragmentManager(),"dialog");
							return true;
						}
					});
			MenuItemCompat.setShowAsAction(miDel,MenuItem.SHOW_AS_ACTION_ALWAYS);
			
		}
		return super.onCreateOptionsMenu(menu);
	}

	private void setActionBarTitle() {
		Cursor cursorContact = getContentResolver().query(
				MTAidoo.Contacts.CONTENT_URI,
				new String[] { "Contact_Nom", "Contact_Prenom", "Societe_Id" },
				"_id =?", new String[] { "" + this.idContact }, null);
		// The title is Contact_Prenom, then a space and Contact_Nom when that is not empty: "X"
		// and "Y" give "X Y", while "X" and null give "X"; with no matching row the title stays
		// empty.
		String contName = "";
		if (cursorContact.moveToFirst()) {
			contName = cursorContact.getString(cursorContact.getColumnIndex("Contact_Prenom"));
			if (contName == null)
				contName = "";
			String contFirstName = cursorContact.getString(cursorContact.getColumnIndex("Contact_Nom"));
			if (contFirstName == null)
				contFirstName = "";
			this.idShop = cursorContact.getLong(cursorContact.getColumnIndex("Societe_Id"));
			if(!contFirstName.equals("")){
				contName += " "+	contFirstName;
			}
		}
		cursorContact.close();
		getSupportActionBar().setTitle(contName);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The Up arrow just finishes this activity.
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}	
}
