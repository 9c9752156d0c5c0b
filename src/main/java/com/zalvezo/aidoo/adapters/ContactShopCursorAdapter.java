/*
 * Binds a cursor of contact rows into list items that show the contact's name, the name of the
 * contact's shop, and call and mail buttons. newView inflates the item layout once and caches its
 * child views in a holder stored as the view tag. bindView reads that holder back on every bind,
 * queries the shop table for the row's shop id, and wires the buttons. Button clicks are passed to
 * the contact list fragment with the chosen phone number or mail address.
 */
package com.zalvezo.aidoo.adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.contact.ContactListFragment;
import com.zalvezo.aidoo.db.MTAidoo;

public class ContactShopCursorAdapter extends SimpleCursorAdapter {
	/**
	 * Receives the phone and mail button clicks; it is set only by the four-argument constructor.
	 */
	private ContactListFragment caller;
	/**
	 * Used by bindView to look up each row's shop name; it is set only by the four-argument
	 * constructor.
	 */
	private ContentResolver cr;

	public ContactShopCursorAdapter(Context context, Cursor c, int flags) {
		super(context, R.layout.list_client_contact_item_lite, c, new String[] {
				"_id", "Contact_Prenom", "Contact_Nom",
				"Societe_Id", "Contact_Email", 
				"Contact_Mobile", "Contact_Con_Tel"
		}, new int[] { R.id.listContactLiteLastName, R.id.listContactLiteFirstName,
				R.id.listContactLiteFirstName, R.id.listContactLiteFirstName,
				R.id.listContactLiteFirstName, R.id.listContactLiteFirstName,
				R.id.listContactLiteFirstName }, flags);
	}
	
	/**
	 * Chains to the three-argument constructor for the column mapping, then keeps the fragment for
	 * click callbacks and the resolver for shop lookups.
	 */
	public ContactShopCursorAdapter(Context context, Cursor c, int flags, ContactListFragment contactListFragment) {
	    this(context, c, flags);
	    this.caller = contactListFragment;
	    cr = context.getContentResolver();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Make up a new view
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_client_contact_item, parent, false);
		// The holder caches the four child views so that recycled rows skip findViewById in
		// bindView.
		ContactViewHolder viewHolder = new ContactViewHolder();
		viewHolder.name = (TextView) view.findViewById(R.id.listContactName);
		viewHolder.shop = (TextView) view.findViewById(R.id.listContactFonction);
		viewHolder.btnMail = (ImageButton) view.findViewById(R.id.listContactBtnMail);
		viewHolder.btnPhone = (ImageButton) view.findViewById(R.id.listContactBtnPhone);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Find fields to populate in inflated template
		ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
		
		// Set name
		String name = cursor.getString(cursor.getColumnIndex("Contact_Nom"));
		// The name is shown last name first, so Nom "Dupont" and Prenom "Marie" display as "Dupont
		// Marie".
		name = name + " " + cursor.getString(cursor.getColumnIndex("Contact_Prenom"));
		viewHolder.name.setText(name);
		
		String idShop = cursor.getString(cursor.getColumnIndex("Societe_Id"));
		String colShop [] = {"Name"};
		String where = "_id=?";
		// Runs one query per bound row, selecting the shop's Name where _id equals the contact's
		// Societe_Id.
		Cursor cShop = cr.query(MTAidoo.Shop.CONTENT_URI, colShop, where, new String[] {idShop}, null);
		String shop = "";
		// With no matching shop the label stays empty, so a recycled row doesn't keep the previous
		// shop name.
		if(cShop.moveToFirst()) {
			shop = cShop.getString(cShop.getColumnIndex("Name"));
		}
		cShop.close();
		viewHolder.shop.setText(shop);

		// Set phone action click action
		String phone = cursor.getString(cursor.getColumnIndex("Contact_Mobile"));
		// The mobile number takes priority; a null or empty mobile falls back to the office phone
		// column.
		if(phone == null || phone.equals("")) { // The mobile phone is not defined, try with office phone
			phone = cursor.getString(cursor.getColumnIndex("Contact_Con_Tel"));
		}
		
		// Visibility is set in both branches because views are recycled, and a row with no number
		// must hide a button that an earlier row showed.
		if(phone == null || phone.equals("")) { // No phone number defined, not display call button
			viewHolder.btnPhone.setVisibility(View.GONE);
		} else {
			// Each bind creates a new listener that captures this row's number and replaces the
			// listener from the view's previous row.
			viewHolder.btnPhone.setOnClickListener(new PhoneActionClickListener(phone));
			viewHolder.btnPhone.setVisibility(View.VISIBLE);
		}

		// Set mail action click action
		String mail = cursor.getString(cursor.getColumnIndex("Contact_Email"));
		// Follows the same show-or-hide rule as the phone button, but uses the mail column alone
		// with no fallback.
		if(mail == null || mail.equals("")) { // No mail defined, not display mail button
			viewHolder.btnMail.setVisibility(View.GONE);
		} else {
			viewHolder.btnMail.setOnClickListener(new MailActionClickListener(mail));
			viewHolder.btnMail.setVisibility(View.VISIBLE);
		}
	}

	private class PhoneActionClickListener implements View.OnClickListener {
		private String currentPhone = "";

		public PhoneActionClickListener(String phone) {
			currentPhone = phone;
		}

		@Override
		public void onClick(View v) {
			caller.onPhoneActionClick(currentPhone);
		}
	}

	private class MailActionClickListener implements View.OnClickListener {
		private String currentMail = "";

		public MailActionClickListener(String mail) {
			currentMail = mail;
		}

		@Override
		public void onClick(View v) {
			caller.onMailActionClick(currentMail);
		}
	}

	private static class ContactViewHolder {
		public TextView name;
		public TextView shop;
		public ImageButton btnMail;
		public ImageButton btnPhone;
	}
}
