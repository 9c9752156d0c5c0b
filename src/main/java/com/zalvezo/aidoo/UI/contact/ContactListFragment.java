package com.zalvezo.aidoo.UI.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.zalvezo.aidoo.UI.client.ClientDetailsContactListFragment;
import com.zalvezo.aidoo.adapters.ContactShopCursorAdapter;
import com.zalvezo.aidoo.db.MTAidoo;

/**
 * All contacts with their shop. A click is passed to the host, which must implement
 * ClientDetailsContactListFragment.OnContactListListener.
 */
public class ContactListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private ContactShopCursorAdapter csAdapter;
	private ClientDetailsContactListFragment.OnContactListListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (ClientDetailsContactListFragment.OnContactListListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnContactListListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		csAdapter = new ContactShopCursorAdapter(getActivity(), null, 0, this);
		setListAdapter(csAdapter);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		listener.viewContactDetail(id);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The adapter needs every one of these columns.
		return new CursorLoader(getActivity(), MTAidoo.Contacts.CONTENT_URI, new String[] { "_id", "Contact_Prenom", "Contact_Nom",
				"Societe_Id", "Contact_Email", "Contact_Mobile", "Contact_Con_Tel" }, null, null,
				"UPPER(Contact_Nom), UPPER(Contact_Prenom)");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		csAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		csAdapter.swapCursor(null);
	}

	public void onPhoneActionClick(String tel) {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	public void onMailActionClick(String mail) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });
		startActivity(i);
	}
}
