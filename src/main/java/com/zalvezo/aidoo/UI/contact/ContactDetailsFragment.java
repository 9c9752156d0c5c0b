/*
 * Shows one contact record from the content provider and offers actions on it: open the contact's
 * client, dial the phone or mobile number, write an email, and expand or collapse the comment.
 * newInstance stores the contact id in the arguments, onActivityCreated reads it back and takes
 * the ContentResolver, and onResume calls updateUi on every resume to re-query and refill the
 * views. updateUi also copies the client id, phone, mobile and email into fields that the click
 * listeners read at click time, so each button acts on the values of the latest refresh.
 * setDualPane changes which activity the client button opens.
 */
package com.zalvezo.aidoo.UI.contact;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.client.ClientActivity;
import com.zalvezo.aidoo.UI.client.ClientDetailsActivity;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.db.MTAidoo;

public class ContactDetailsFragment extends Fragment {

	/**
	 * The "idContact" key must match the key read back in onActivityCreated, or the fragment falls
	 * back to -1.
	 */
	public static ContactDetailsFragment newInstance(long idContact) {

		ContactDetailsFragment f = new ContactDetailsFragment();
		Bundle args = new Bundle();
		args.putLong("idContact", idContact);
		f.setArguments(args);

		return f;
	}

	/**
	 * Holds -1 when the fragment was created without arguments.
	 */
	private long idContact = -1;
	/**
	 * Filled by updateUi from the contact's Societe_Id column and saved in onSaveInstanceState;
	 * until a contact row is loaded the client button sends -1.
	 */
	private long idClient = -1;

	private ImageButton btnClient;
	private ImageButton btnPhone;
	private ImageButton btnMobile;
	private ImageButton btnEmail;
	private ImageButton btnCommentExpander;

	private ImageView ivHSeparatorFunction;
	private ImageView ivVSeparatorFunction;
	private ImageView ivHSeparatorPhone;
	private ImageView ivHSeparatorMobile;
	private ImageView ivHSeparatorEmail;
	private ImageView ivHSeparatorFax;
	private ImageView ivHSeparatorComment;

	private LinearLayout llLayoutFunction;
	private RelativeLayout rlLayoutPhone;
	private RelativeLayout rlLayoutMobile;
	private RelativeLayout rlLayoutEmail;
	private LinearLayout llLayoutFax;
	private LinearLayout llLayoutComment;

	private TextView tvClient;
	private TextView tvFunction;
	private TextView tvLanguage;
	private TextView tvName;
	private TextView tvTitle;
	private TextView tvPhone;
	private TextView tvMobile;
	private TextView tvEmail;
	private TextView tvFax;
	private TextView tvComment;

	// for dualpane display
	private boolean dualPane = false;
	/**
	 * Copies of the last loaded values, read by the phone, mobile and email listeners when they
	 * are clicked rather than when they are built.
	 */
	private String phone = "";
	private String mobile = "";
	private String email = "";

	// Content resolver used as a handle to the content provider database.
	private ContentResolver cr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_client_contact_details, container, false);

		// Prise des références graphiques
		tvClient = (TextView) v.findViewById(R.id.contCliName);
		tvName = (TextView) v.findViewById(R.id.contName);
		tvTitle = (TextView) v.findViewById(R.id.contTitle);
		tvFunction = (TextView) v.findViewById(R.id.contFunc);
		tvPhone = (TextView) v.findViewById(R.id.contPhone);
		tvMobile = (TextView) v.findViewById(R.id.contMobile);
		tvEmail = (TextView) v.findViewById(R.id.contEmail);
		tvFax = (TextView) v.findViewById(R.id.contFax);
		tvComment = (TextView) v.findViewById(R.id.contComment);
		tvLanguage = (TextView) v.findViewById(R.id.contLang);

		ivVSeparatorFunction = (ImageView) v.findViewById(R.id.contFuncVSeparator);
		ivHSeparatorFunction = (ImageView) v.findViewById(R.id.contFuncHSeparator);
		ivHSeparatorPhone = (ImageView) v.findViewById(R.id.contPhoneHSeparator);
		ivHSeparatorMobile = (ImageView) v.findViewById(R.id.contMobileHSeparator);
		ivHSeparatorEmail = (ImageView) v.findViewById(R.id.contEmailHSeparator);
		ivHSeparatorFax = (ImageView) v.findViewById(R.id.contFaxHSeparator);
		ivHSeparatorComment = (ImageView) v.findViewById(R.id.contCommentHSeparator);

		llLayoutFunction = (LinearLayout) v.findViewById(R.id.contFuncLayout);
		rlLayoutPhone = (RelativeLayout) v.findViewById(R.id.contPhoneRLayout);
		rlLayoutMobile = (RelativeLayout) v.findViewById(R.id.contMobileRLayout);
		rlLayoutEmail = (RelativeLayout) v.findViewById(R.id.contEmailRLayout);
		llLayoutFax = (LinearLayout) v.findViewById(R.id.contFaxLayout);
		llLayoutComment = (LinearLayout) v.findViewById(R.id.contCommentLayout);

		btnClient = (ImageButton) v.findViewById(R.id.contCliBtn);
		// In dual pane mode the button opens ClientActivity, otherwise ClientDetailsActivity; both
		// receive idClient under EXTRA_ID_CLIENT.
		btnClient.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// open client in other activity
				if (dualPane) {
					// start client activity
					Intent client = new Intent(getActivity(), ClientActivity.class);
					client.putExtra("EXTRA_ID_CLIENT", idClient);
					startActivity(client);
				} else { // open client details activity
					Intent clientDetails = new Intent(getActivity(), ClientDetailsActivity.class);
					clientDetails.putExtra("EXTRA_ID_CLIENT", idClient);
					startActivity(clientDetails);
				}
			}
		});

		btnPhone = (ImageButton) v.findViewById(R.id.contPhoneBtn);
		btnPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				startActivity(i);
			}
		});

		btnMobile = (ImageButton) v.findViewById(R.id.contMobileBtn);
		btnMobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
				startActivity(i);
			}
		});

		btnEmail = (ImageButton) v.findViewById(R.id.contEmailBtn);
		btnEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message/rfc822 type narrows the chooser to apps that handle email, and
				// EXTRA_EMAIL expects a String array even for one recipient.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
				String text = "\n\n----\nContact from aidoo mobile\n";
				i.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(i);
			}
		});

		// comment expander button
		btnCommentExpander = (ImageButton) v.findViewById(R.id.contCommentExpander);
		// comment expander button listener
		View.OnClickListener commentExpListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The expanded state is kept in the layout params: a WRAP_CONTENT height means
				// expanded. If the XML height is anything else, the first tap expands. Collapsing
				// converts 45dp to pixels, e.g. 90 px at a display density of 2.0, and fixes the
				// height to that value. The button's selected state follows the expanded state.
				if (llLayoutComment.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) { // reduce

					int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, getResources().getDisplayMetrics());
					llLayoutComment.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, value));
					btnCommentExpander.setSelected(false);

				} else { // expand

					llLayoutComment.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					btnCommentExpander.setSelected(true);

				}
			}
		};

		// set listener on comment layout
		btnCommentExpander.setOnClickListener(commentExpListener);
		// The same listener is set on the button, the layout and the text, so a tap anywhere on
		// the comment row toggles it.
		llLayoutComment.setOnClickListener(commentExpListener);
		tvComment.setOnClickListener(commentExpListener);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// cr must be set here, before onResume runs updateUi, because updateUi queries through it.
		cr = getActivity().getContentResolver();

		idContact = getArguments() != null ? getArguments().getLong("idContact") : -1;

		// Restores the client id after recreation; updateUi overwrites it on resume whenever the
		// contact row is found.
		if (savedInstanceState != null) {
			idClient = savedInstanceState.getLong("idClient");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putLong("idClient", idClient);
	}

	@Override
	public void onResume() {
		super.onResume();

		// dismiss datePicker if visible
		DateDialogFragment ddf = (DateDialogFragment) getFragmentManager().findFragmentByTag("datePicker");
		// Dismisses a date picker left under the "datePicker" tag in this fragment manager.
		if (ddf != null) {
			ddf.dismiss();
		}

		// get information from the content provider
		updateUi();
	}

	private void updateUi() {

		String where;

		// get data from contacts table
		Cursor cContacts = cr.query(MTAidoo.Contacts.CONTENT_URI, null, "_id=?", new String[] { "" + idContact }, null);

		// if contact found
		if (cContacts.moveToFirst()) {

			// get client id
			idClient = cContacts.getLong(cContacts.getColumnIndex("Societe_Id"));

			// get client data
			Cursor cShop = cr.query(MTAidoo.Shop.CONTENT_URI, new String[] { "Name" }, "_id =?", new String[] { "" + idClient }, null);

			// If no shop row matches, tvClient keeps whatever text it already had.
			if (cShop.moveToFirst()) {

				String shopName = cShop.getString(cShop.getColumnIndex("Name"));
				if (shopName == null) {
					shopName = "";
				}

				tvClient.setText(shopName);
			}
			cShop.close();

			// full name creation : "Prenom Nom"
			String lastName = cContacts.getString(cContacts.getColumnIndex("Contact_Prenom"));
			if (lastName == null) {
				lastName = "";
			}

			String firstName = cContacts.getString(cContacts.getColumnIndex("Contact_Nom"));
			if (firstName == null) {
				firstName = "";
			}

			String name = "";

			if (!lastName.equals("")) {
				name += lastName;
			}

			if (!firstName.equals("")) {
				if (!name.equals("")) {
					name += " " + firstName;
				} else {
					name += firstName;
				}
			}
			tvName.setText(name);

			// get title long text from libelle
			int title = cContacts.getInt(cContacts.getColumnIndex("Contact_Titre"));
			String t = "";

			where = "libelle_objet_type LIKE ? AND Libelle_Objet_intitule LIKE ? AND Libelle_Ordre = ? ";

			Cursor cTitle = cr.query(MTAidoo.Libelle.CONTENT_URI, new String[] { "Libelle_Ordre", "Libelle_intitule" }, where, new String[] { "MTSALES", "CONTACT_TITRE", title + "" }, null);

			if (cTitle.moveToFirst()) {

				// found ends the do-while after the first matching row, so later duplicates are
				// ignored.
				boolean found = false;
				do {
					int order = cTitle.getInt(cTitle.getColumnIndex("Libelle_Ordre"));

					if (order == title) {
						t = cTitle.getString(cTitle.getColumnIndex("Libelle_intitule"));

						if (t == null) {
							t = "";
						}
						found = true;
					}

				} while (cTitle.moveToNext() && !found);

			}

			cTitle.close();

			tvTitle.setText(t);

			// get function long text from libelle
			int function = cContacts.getInt(cContacts.getColumnIndex("Contact_Fonction"));
			// The lookup runs only for a positive function code; otherwise tvFunction is not
			// written and keeps its earlier text.
			boolean functionFound = function > 0;
			if (functionFound) {
				// get function title
				String f = "";

				where = "libelle_objet_type LIKE ? AND Libelle_Objet_intitule LIKE ? AND Libelle_Ordre = ?";

				// Same lookup pattern as for the title, but with the CONTACT_FONCTION label.
				Cursor cFunction = cr.query(MTAidoo.Libelle.CONTENT_URI, new String[] { "Libelle_Ordre", "Libelle_intitule" }, where, new String[] { "MTSALES", "CONTACT_FONCTION", function + "" }, null);

				if (cFunction.moveToFirst()) {

					boolean found = false;
					do {
						int order = cFunction.getInt(cFunction.getColumnIndex("Libelle_Ordre"));

						if (order == function) {
							f = cFunction.getString(cFunction.getColumnIndex("Libelle_intitule"));

							if (f == null) {
								f = "";
							}

							found = true;
						}

					} while (cFunction.moveToNext() && !found);

				}

				cFunction.close();

				tvFunction.setText(f);
			}

			// get language
			String language = cContacts.getString(cContacts.getColumnIndex("Contact_Langue"));
			if (language == null) {
				language = "";
			}

			tvLanguage.setText(language);

			// The function/language row and both of its separators are shown when either a
			// function code or a language is present. For example, function 0 with language "FR"
			// still shows the row.
			if ((function > 0) || !language.equals("")) {
				// set visible function layout
				llLayoutFunction.setVisibility(View.VISIBLE);
				ivVSeparatorFunction.setVisibility(View.VISIBLE);
				ivHSeparatorFunction.setVisibility(View.VISIBLE);
			} else {
				// hide function layout
				llLayoutFunction.setVisibility(View.GONE);
				ivVSeparatorFunction.setVisibility(View.GONE);
				ivHSeparatorFunction.setVisibility(View.GONE);
			}

			// get phone
			phone = cContacts.getString(cContacts.getColumnIndex("Contact_Con_Tel"));
			if ((phone == null) || phone.equals("")) {
				// hide phone layout
				rlLayoutPhone.setVisibility(View.GONE);
				ivHSeparatorPhone.setVisibility(View.GONE);
				btnPhone.setVisibility(View.GONE);
				tvPhone.setVisibility(View.GONE);
			} else { // phone not null nor empty
				// set visible phone layout
				rlLayoutPhone.setVisibility(View.VISIBLE);
				ivHSeparatorPhone.setVisibility(View.VISIBLE);
				btnPhone.setVisibility(View.VISIBLE);
				tvPhone.setVisibility(View.VISIBLE);

				tvPhone.setText(phone);
			}

			// get mobile
			mobile = cContacts.getString(cContacts.getColumnIndex("Contact_Mobile"));
			if ((mobile == null) || mobile.equals("")) {
				// hide mobile layout
				rlLayoutMobile.setVisibility(View.GONE);
				ivHSeparatorMobile.setVisibility(View.GONE);
				btnMobile.setVisibility(View.GONE);
				tvMobile.setVisibility(View.GONE);
			} else { // mobile not null nor empty
				// set visible mobile layout
				rlLayoutMobile.setVisibility(View.VISIBLE);
				ivHSeparatorMobile.setVisibility(View.VISIBLE);
				btnMobile.setVisibility(View.VISIBLE);
				tvMobile.setVisibility(View.VISIBLE);

				tvMobile.setText(mobile);
			}

			// get email
			email = cContacts.getString(cContacts.getColumnIndex("Contact_Email"));
			if ((email == null) || email.equals("")) {
				// hide email layout
				rlLayoutEmail.setVisibility(View.GONE);
				ivHSeparatorEmail.setVisibility(View.GONE);
				btnEmail.setVisibility(View.GONE);
				tvEmail.setVisibility(View.GONE);
			} else { // email not null nor empty
				// set visible email layout
				rlLayoutEmail.setVisibility(View.VISIBLE);
				ivHSeparatorEmail.setVisibility(View.VISIBLE);
				btnEmail.setVisibility(View.VISIBLE);
				tvEmail.setVisibility(View.VISIBLE);

				tvEmail.setText(email);
			}

			// get fax
			String fax = cContacts.getString(cContacts.getColumnIndex("Contact_Con_Fax"));
			if ((fax == null) || fax.equals("")) {
				// not visible fax layout
				llLayoutFax.setVisibility(View.GONE);
				ivHSeparatorFax.setVisibility(View.GONE);
				tvFax.setVisibility(View.GONE);
			} else { // fax not null nor empty
				// visible fax layout
				llLayoutFax.setVisibility(View.VISIBLE);
				ivHSeparatorFax.setVisibility(View.VISIBLE);
				tvFax.setVisibility(View.VISIBLE);

				tvFax.setText(fax);
			}

			// get comment
			String comment = cContacts.getString(cContacts.getColumnIndex("Contact_Commentaire"));
			if ((comment == null) || comment.equals("")) {
				// hide comment layout
				llLayoutComment.setVisibility(View.GONE);
				ivHSeparatorComment.setVisibility(View.GONE);
				btnCommentExpander.setVisibility(View.GONE);
				tvComment.setVisibility(View.GONE);
			} else { // comment not null nor empty
				// set visible comment layout
				llLayoutComment.setVisibility(View.VISIBLE);
				ivHSeparatorComment.setVisibility(View.VISIBLE);
				btnCommentExpander.setVisibility(View.VISIBLE);
				tvComment.setVisibility(View.VISIBLE);

				tvComment.setText(comment);
			}

		}
		// The contact cursor is closed on both paths, whether or not a row was found.
		cContacts.close();
	}

	/**
	 * call when the instance of this fragment is running on a dual pane layout
	 */
	public void setDualPane() {
		// Nothing resets this flag to false; it only affects client button clicks made after it is
		// set.
		dualPane = true;
	}
}
