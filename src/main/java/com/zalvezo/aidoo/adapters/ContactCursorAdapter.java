package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.client.ClientDetailsContactListFragment;
import com.zalvezo.aidoo.business.LabelManager;

/**
 * Contacts of one client, in the row of ContactShopCursorAdapter but with the contact's function
 * in place of the shop name. Button clicks go to the owning ClientDetailsContactListFragment.
 */
public class ContactCursorAdapter extends SimpleCursorAdapter {
	private ClientDetailsContactListFragment caller;

	public ContactCursorAdapter(Context context, Cursor c, int flags, ClientDetailsContactListFragment clientDetailsContactListFragment) {
		// bindView below fills the whole row.
		super(context, R.layout.list_client_contact_item, c, new String[] { "Contact_Nom" },
				new int[] { R.id.listContactName }, flags);
		caller = clientDetailsContactListFragment;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String name = cursor.getString(cursor.getColumnIndex("Contact_Nom"));
		name = name + " " + cursor.getString(cursor.getColumnIndex("Contact_Prenom"));
		((TextView) view.findViewById(R.id.listContactName)).setText(name);

		// Contact_Fonction is the order of a CONTACT_FONCTION label; an unknown one shows empty.
		((TextView) view.findViewById(R.id.listContactFonction)).setText(LabelManager.getIntituleFor(context,
				"MTSALES", "CONTACT_FONCTION", cursor.getInt(cursor.getColumnIndex("Contact_Fonction"))));

		// The mobile phone is used first, then the office phone.
		String phone = cursor.getString(cursor.getColumnIndex("Contact_Mobile"));
		if (phone == null || phone.equals("")) {
			phone = cursor.getString(cursor.getColumnIndex("Contact_Con_Tel"));
		}
		final String currentPhone = phone;
		View btnPhone = view.findViewById(R.id.listContactBtnPhone);
		// Visibility is set in both branches because a recycled view may carry the other state.
		btnPhone.setVisibility((phone == null || phone.equals("")) ? View.GONE : View.VISIBLE);
		btnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				caller.onPhoneActionClick(currentPhone);
			}
		});

		final String mail = cursor.getString(cursor.getColumnIndex("Contact_Email"));
		View btnMail = view.findViewById(R.id.listContactBtnMail);
		btnMail.setVisibility((mail == null || mail.equals("")) ? View.GONE : View.VISIBLE);
		btnMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				caller.onMailActionClick(mail);
			}
		});
	}
}
