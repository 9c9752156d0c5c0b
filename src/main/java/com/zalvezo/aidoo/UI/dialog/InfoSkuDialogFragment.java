/*
 * Shows one SKU's details in an alert dialog. onCreateDialog reads the SKU's short name for the
 * title, inflates the info layout and keeps references to its text views. onActivityCreated, which
 * runs afterwards, fills those views from a second SKU query, then resolves the category and brand
 * ids to labels through HierarchyLabel rows matched on ServerId. The text views must therefore be
 * bound before onActivityCreated runs.
 */
package com.zalvezo.aidoo.UI.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;

public class InfoSkuDialogFragment extends DialogFragment {

	public static final String EXTRA_ID_SKU = "EXTRA_ID_SKU";
	public static final String EXTRA_DUAL_PANE = "EXTRA_DUAL_PANE";

	private TextView longName;
	private TextView extId;
	private TextView barCode;
	private TextView price;
	private TextView tva;
	private TextView category;
	private TextView brand;

	private long skuId;
	private long idCategory;
	private long idBrand;

	/**
	 * The id goes into the arguments bundle, so it is still available when the fragment is
	 * re-created.
	 */
	public static InfoSkuDialogFragment newInstance(long idSku) {
		Bundle args = new Bundle();
		args.putLong(EXTRA_ID_SKU, idSku);
		
		InfoSkuDialogFragment f = new InfoSkuDialogFragment();
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		setCancelable(false);

		// Without arguments the id falls back to -1.
		skuId = getArguments() != null ? getArguments().getLong(EXTRA_ID_SKU)
				: -1;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// Get the short name of object
		Cursor c = getActivity().getContentResolver().query(MTAidoo.Skus.CONTENT_URI,
				new String[] { "_id", "shortname" }, "_id= ?",
				new String[] { ("" + skuId) }, null);
		// If no row matches the id, the dialog is shown without a title.
		if (c.moveToFirst())
			builder.setTitle(c.getString(c
					.getColumnIndex("shortname")));
		c.close();

		// Get a layout instead of creating each textview by programing
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_sku_info, null);
		longName = (TextView) v.findViewById(R.id.longName);
		extId = (TextView) v.findViewById(R.id.extId);
		barCode = (TextView) v.findViewById(R.id.barCode);
		price = (TextView) v.findViewById(R.id.price);
		tva = (TextView) v.findViewById(R.id.TVA);
		category = (TextView) v.findViewById(R.id.category);
		brand = (TextView) v.findViewById(R.id.brand);

		builder.setView(v);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				getDialog().dismiss();
			}
		});

		return builder.create();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The id is read again from the arguments instead of reusing the value from
		// onCreateDialog.
		skuId = getArguments() != null ? getArguments().getLong(EXTRA_ID_SKU)
				: -1;

		Cursor c = getActivity().getContentResolver().query(MTAidoo.Skus.CONTENT_URI,
				new String[] { "_id", "LongName", "externalId", "barcode", "price", "vat", "category2", "BrandId"},
				"_id= ?", new String[] { ("" + skuId) }, null);
		// If no row matches, every field stays empty and idCategory and idBrand keep their
		// previous values, which are 0 on a new fragment. The label lookups below then search for
		// ServerId "0".
		if (c.moveToFirst()){
			longName.setText(c.getString(c.getColumnIndex("LongName")));
			extId.setText(c.getString(c.getColumnIndex("externalId")));
			barCode.setText(c.getString(c.getColumnIndex("barcode")));
			price.setText(c.getString(c.getColumnIndex("price")));
			tva.setText(c.getString(c.getColumnIndex("vat")));
			// These ids are server ids, not local _id values, so the lookups below match them
			// against ServerId.
			idCategory = c.getLong(c.getColumnIndex("category2"));
			idBrand = c.getLong(c.getColumnIndex("BrandId"));
		}
		c.close();
		
		//get the categorie label
		c = getActivity().getContentResolver().query(MTAidoo.HierarchyLabel.CONTENT_URI,
				new String[]{ "_id", "hlabel"},
				"ServerId= ?", new String[] { ("" + idCategory) }, null);
		// An id with no matching label leaves the category text empty.
		if (c.moveToFirst()){
			category.setText(c.getString(c.getColumnIndex("hlabel")));
		}
		c.close();
		
		//get the brand label
		c = getActivity().getContentResolver().query(MTAidoo.HierarchyLabel.CONTENT_URI,
				new String[]{ "_id", "hlabel"},
				"ServerId= ?", new String[] { ("" + idBrand) }, null);
		if (c.moveToFirst()){
			brand.setText(c.getString(c.getColumnIndex("hlabel")));
		}
		c.close();

		// Set dismiss on touch outside
		getDialog().setCanceledOnTouchOutside(true);

		// Canceling, for example by a touch outside, only closes the dialog and notifies no one.
		getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				getDialog().dismiss();
			}
		});
	}

	public void onBackPressed() {

		getDialog().dismiss();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The id is saved under the same key as the argument, but onCreateDialog reads it only
		// from the arguments.
		if (outState != null)
			outState.putLong(EXTRA_ID_SKU, skuId);
	}
}
