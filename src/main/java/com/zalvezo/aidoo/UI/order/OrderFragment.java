/*
 * Edits the header of one order and shows its line totals. The fragment reads the order row
 * through the content resolver and fills in the wholesaler, delivery date, paid flag, comment and
 * sale type, then sums the order lines by VAT rate each time it resumes. The OK button writes the
 * fields back, marks the order done and asks the host activity to close. Views are bound in
 * onCreateView, while `cr`, `idOrder` and `inflater` are set only in onActivityCreated, so
 * onResume and the click handlers depend on that order of calls. Dates are shown as dd/mm/yyyy and
 * stored as yyyy-mm-dd 00:00:00, and a fixed sentinel date stands for the call-client label.
 */
package com.zalvezo.aidoo.UI.order;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

import java.util.HashMap;
import java.util.Map;

public class OrderFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Argument keys read from getArguments(); newInstance also stores the order id under
	 * "EXTRA_COMMANDEID".
	 */
	public final static String READONLY = "READONLY";
	public final static String SHOW_ALL_SKU = "SHOW_ALL_SKU";
	public final static String DUALPANE = "DUALPANE";
	private ContentResolver cr;
	/**
	 * Shop of the order, read in onActivityCreated; stays -1 if no order row matches.
	 */
	private long idShop;
	/**
	 * -1 when no arguments were given, in which case saveOrder inserts a new row instead of
	 * updating.
	 */
	private long idOrder;
	private EditText comment;
	private Button relationButton;
	private Button dateButton;
	private CheckBox paid;
	private Button okButton;
	private Button productButton;
	private LayoutInflater inflater;
	private TextView saleType;
	private TextView tvNbrOfProducts;
	private TextView tvNbrOfReferences;
	private TextView amountHTVA;
	private TextView amountTVAC;
	private LinearLayout amountVATLayout;
	private OnOrderFinishedListener onOrderFinishedListener;
	private boolean dualPane = false;
	/**
	 * Stays -1 until the order row is read in onActivityCreated.
	 */
	private int isDirectSale = -1;

	// container Activity must implement this interface
	public interface OnOrderFinishedListener {
		public void closeOrderActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			Log.i("AIDOO", "onAttach");
			// A host activity that does not implement the listener fails here at attach time
			// rather than later on the OK click.
			onOrderFinishedListener = (OnOrderFinishedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnOrderFinishedListener");
		}
	}

	public static OrderFragment newInstance(long idOrder, boolean readOnly, boolean showAll, boolean isDualPane) {
		OrderFragment f = new OrderFragment();

		Bundle args = new Bundle();
		args.putLong("EXTRA_COMMANDEID", idOrder);
		args.putBoolean(READONLY, readOnly);
		args.putBoolean(SHOW_ALL_SKU, showAll);
		args.putBoolean(DUALPANE, isDualPane);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_commande, container, false);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// In dual pane the product button is hidden, unless the read-only branch of
		// onActivityCreated makes it visible again.
		dualPane = (getArguments() != null) ? getArguments().getBoolean(DUALPANE) : false;

		saleType = (TextView) v.findViewById(R.id.type);

		paid = (CheckBox) v.findViewById(R.id.paidCB);

		relationButton = (Button) v.findViewById(R.id.relation);
		relationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lists wholesalers linked to the order's shop through shoprelations, leaving out
				// relations whose SRS is 3, filtered by a LIKE pattern on the name; a pattern of
				// "%" matches every name.
				final String SELECT = "SELECT w._id, w.name FROM wholesalers w " 
						+ "INNER JOIN shoprelations sr ON sr.ShopId = ? AND sr.Shopid2 = w. _id AND sr.SRS <> 3 "
						+ "WHERE w.name LIKE ? ORDER BY w.name";

				int position = -1;
				int iteration = 0;
				// The shop id is looked up again from the order on each click rather than taken
				// from `idShop`.
				long shopId = getShopId(idOrder);
				SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());
				Cursor cursor = sqliteDB.rawQuery(SELECT, new String[] { "" + shopId, "%" });

				// Getting pre-selected index
				if (cursor.moveToFirst()) {
					do {
						String name = cursor.getString(cursor.getColumnIndex("name"));
						if (name.equals((String) relationButton.getText())) {
							position = iteration;
							break;
						}
						iteration++;
					} while (cursor.moveToNext());
				}
				cursor.close();

				// The dialog loads its list with the same query and parameters, shown through the
				// "name" column, so indexes found above line up with the dialog rows.
				SQLiteCursorLoader sqLiteCursorLoader = new SQLiteCursorLoader(getActivity(), SELECT, new String[] {
						"" + shopId, "%" });
				AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment.newInstance(1,
						getString(R.string.pickWholesaler));
				spinnerDialog.setSQLiteCursorLoader(sqLiteCursorLoader, "name");
				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener() {
					@Override
					public void onItemClick(int id, int callerId) {
						// The picked row id is turned back into a name by updateButtonSpinner,
						// which queries the wholesalers table.
						updateButtonSpinner(id);
					}
				};

				View.OnClickListener onClick = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), OrderWholesalerManagementActivity.class);
						intent.putExtra("EXTRA_COMMANDEID", idShop);
						startActivity(intent);
					}
				};
				spinnerDialog.setSpinnerDialogFragmentListener(listener, v.getId());
				spinnerDialog.setOnclickListener(onClick);

				FilterQueryProvider filterQueryProvider = new FilterQueryProvider() {
					@Override
					public Cursor runQuery(CharSequence constraint) {
						SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());
						String constraintValue = ("" + getShopId(idOrder));
				
						// The typed text is wrapped as a substring pattern, so "ab" becomes
						// "%ab%"; a null constraint falls back to the full list.
						if (constraint != null)
							return sqliteDB.rawQuery(SELECT, new String[] { constraintValue, "%" + constraint + "%" });
						return sqliteDB.rawQuery(SELECT, new String[] { constraintValue, "%" });
					}
				};

				spinnerDialog.setFilterQueryProvider(filterQueryProvider);

				// Move to pre-selected index
				if (position != -1) {
					int[] positions = { position };
					spinnerDialog.setSelectedItemsPositions(positions);
				}

				spinnerDialog.show(OrderFragment.this.getActivity().getSupportFragmentManager(), "spinnerPicker");
			}
		});

		dateButton = (Button) v.findViewById(R.id.dateButton);
		dateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dateButtonClick();
			}
		});

		okButton = (Button) v.findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When read-only, the click does nothing; the button is also hidden by
				// setAllViewToReadOnly.
				boolean readOnly = (getArguments() != null) ? getArguments().getBoolean(READONLY) : false;
				if (!readOnly) {
					// An empty wholesaler asks for confirmation first; only the positive answer
					// saves and closes.
					if (relationButton.getText().length() <= 0) {
						AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1,
								-1,
								getString(R.string.warning),
								-1,
								getString(R.string.warningWholesaler), true, getString(R.string.yes), false,
								"", true, getString(R.string.no));
						AidooStatusDialogFragment.OnStatusDialogAction Listener = new AidooStatusDialogFragment.OnStatusDialogAction() {
							public void doAction(int typeDialog, int button) {
								// 0 is the positive button
								if (button == 0) {
									saveOrder();
									onOrderFinishedListener.closeOrderActivity();
								}
							}
						};
						aidooDialog.setListener(Listener);
						aidooDialog.show(OrderFragment.this.getActivity().getSupportFragmentManager(), "dialog");

					} else {
						saveOrder();
						onOrderFinishedListener.closeOrderActivity();
					}
				}
			}
		});

		productButton = (Button) v.findViewById(R.id.productButton);
		productButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The read-only flag is forwarded so the product list opens in the same mode.
				boolean readOnly = (getArguments() != null) ? getArguments().getBoolean(READONLY) : false;

				Intent intent = new Intent(getActivity(), OrderSkuListActivity.class);
				intent.putExtra("EXTRA_COMMANDEID", idOrder);
				intent.putExtra(OrderSkuListActivity.EXTRA_READONLY, readOnly);
				startActivity(intent);

			}
		});

		if (dualPane)
			productButton.setVisibility(View.GONE);

		comment = (EditText) v.findViewById(R.id.commentCommande);
		tvNbrOfProducts = (TextView) v.findViewById(R.id.nbrProduct);
		tvNbrOfReferences = (TextView) v.findViewById(R.id.nbrReferences);
		amountVATLayout = (LinearLayout) v.findViewById(R.id.amountVATLayout);
		amountHTVA = (TextView) v.findViewById(R.id.totalHTVA);
		amountTVAC = (TextView) v.findViewById(R.id.totalTVAC);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		cr = getActivity().getContentResolver();

		// The order id must be known before any query here, and before
		// computeNbrOfProductsAndAmounts runs from onResume.
		idOrder = ((getArguments() != null) ? getArguments().getLong("EXTRA_COMMANDEID") : -1);
		Cursor c = cr.query(MTAidoo.Orders.CONTENT_URI, new String[] { "ShopId" }, "_id= ?",
				new String[] { "" + idOrder }, null);
		idShop = -1;
		if (c.moveToFirst())
			idShop = c.getLong(c.getColumnIndex("ShopId"));
		c.close();

		boolean readOnly = (getArguments() != null) ? getArguments().getBoolean(READONLY) : false;
		inflater = LayoutInflater.from(getActivity());

		c = cr.query(MTAidoo.Orders.CONTENT_URI, new String[] { "deliveryDate", "directSales",
				"paid", "wholeSalerId", "commentaire" }, "_id= ?",
				new String[] { "" + idOrder }, null);
		if (c.moveToFirst()) {

			int isPaid = c.getInt(c.getColumnIndex("paid"));
			if (isPaid > 0)
				paid.setChecked(true);
			else
				paid.setChecked(false);

			isDirectSale = c.getInt(c.getColumnIndex("directSales"));
			if (isDirectSale > 0)
				saleType.setText(getResources().getString(R.string.directSale));
			else
				saleType.setText(getResources().getString(R.string.indirectSale));

			String date = c.getString(c.getColumnIndex("deliveryDate"));
			// After recreation the button texts saved in onSaveInstanceState win over the database
			// values, so unsaved edits survive; the saved date is already in display form and is
			// not converted.
			if (savedInstanceState != null) {
				date = savedInstanceState.getString("currentDate");
				dateButton.setText(date);
			} else {
				// The sentinel date maps to the call-client label; getDateYYYYMMDD maps the label
				// back on save.
				if (date.equals("2000-01-01 00:00:00"))
					dateButton.setText(getResources().getString(R.string.callClient));
				else {
					date = convertToDDMMYYYYDate(date);
					dateButton.setText(date);
				}
			}
			comment.setText(c.getString(c.getColumnIndex("commentaire")));

			long wholeSalerId = c.getInt(c.getColumnIndex("wholeSalerId"));
			if (savedInstanceState != null)
				relationButton.setText(savedInstanceState.getString("currentWholeSalers"));
			else
				updateButtonSpinner(wholeSalerId);
		}
		c.close();

		// Read-only disables editing but forces the product button visible, even in dual pane, so
		// the lines can still be viewed.
		if (readOnly) {
			setAllViewToReadOnly();
			productButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns -1 when no order has this id.
	 */
	private long getShopId(long orderId) {
		Cursor c = cr.query(MTAidoo.Orders.CONTENT_URI, new String[] { "ShopId" }, "_id= ?",
				new String[] { "" + orderId }, null);
		long shopId = -1;
		if (c.moveToFirst())
			shopId = c.getLong(c.getColumnIndex("ShopId"));
		c.close();
		return shopId;
	}

	/**
	 * An id of -1 clears the button; an id with no wholesaler row also leaves the text empty.
	 */
	private void updateButtonSpinner(long wholeSalerId) {
		String wholeSalersName;
		if (wholeSalerId == -1) {
			relationButton.setText("");
		} else {

			Cursor c = cr.query(MTAidoo.WholeSalers.CONTENT_URI, new String[] { "name" }, "_id= ?",
					new String[] { "" + wholeSalerId }, null);
			wholeSalersName = "";
			if (c.moveToFirst())
				wholeSalersName = c.getString(c.getColumnIndex("name"));
			c.close();

			relationButton.setText(wholeSalersName);
		}
	}

	/**
	 * Groups order lines whose SRS is not 3 by VAT rate, summing qty*unitprice per rate. For
	 * example, lines (vat 0.21, price 10, qty 2), (0.21, 5, 1) and (0, 3, 4) give {0.21:25, 0:12}:
	 * net 37, VAT 5.25, gross 42.25, 3 references and 7 products.
	 */
	public void computeNbrOfProductsAndAmounts() {
		Cursor c = cr.query(MTAidoo.OrderLines.CONTENT_URI, new String[] { "_id", "vat",
				"unitprice", "qty" }, "orderId= ? AND SRS <> 3",
				new String[] { "" + idOrder }, null);

		int nbrReferences = 0;
		int nbrProduct = 0;
		HashMap<Double, Double> amountFromTVA = new HashMap<Double, Double>();
		if (c.moveToFirst()) {
			do {
				double vatTemp = c.getDouble(c.getColumnIndex("vat"));
				double priceTemp = c.getDouble(c.getColumnIndex("unitprice"));
				int qty = c.getInt(c.getColumnIndex("qty"));

				double d = (amountFromTVA.get(vatTemp) != null) ? amountFromTVA.get(vatTemp) : 0;
				amountFromTVA.put(vatTemp, (qty * priceTemp) + d);
				nbrReferences++;
				nbrProduct += qty;

			} while (c.moveToNext());
		}

		// Cleared first because this runs on every resume and would otherwise stack VAT rows.
		amountVATLayout.removeAllViews();
		double totalHTVA = 0;
		double totalTVA = 0;
		for (Map.Entry<Double, Double> entry : amountFromTVA.entrySet()) {

            totalHTVA += entry.getValue();
            // A zero rate adds to the net total but gets no VAT row; the rate is held as a
            // fraction and shown times 100.
            if (entry.getKey()!= 0){
                double tva  = (entry.getValue()*entry.getKey());
                totalTVA += tva;
                // Uses the inflater set in onActivityCreated, so this must not run before it.
                RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.order_amount_textview, null);
                TextView tv = ((TextView) ll.findViewById(R.id.textView1));
                tv.setText(getResources().getString(R.string.tva) + " " + (entry.getKey() * 100) + " %:");
                TextView tv2 = ((TextView) ll.findViewById(R.id.textView2));
                tv2.setText(String.format("%.2f", tva) + " €");
                amountVATLayout.addView(ll);
            }
		}
		amountHTVA.setText(String.format("%.2f", totalHTVA) + " €");
		amountTVAC.setText(String.format("%.2f", totalHTVA + totalTVA) + " €");
		tvNbrOfReferences.setText("" + nbrReferences);
		tvNbrOfProducts.setText("" + nbrProduct);

		c.close();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Null checks cover a save before onCreateView has bound the buttons.
		if (relationButton != null)
			outState.putString("currentWholeSalers", (String) relationButton.getText());
		if (dateButton != null)
			outState.putString("currentDate", (String) dateButton.getText());

	}

	/**
	 * Clickable flags are switched off instead of hiding the fields, so values stay visible.
	 */
	private void setAllViewToReadOnly() {
		comment.setFocusable(false);
		comment.setClickable(false);
		comment.setFocusableInTouchMode(false);
		comment.setEnabled(false);

		dateButton.setClickable(false);
		relationButton.setClickable(false);
		paid.setClickable(false);
		okButton.setVisibility(View.GONE);
	}

	/**
	 * Splits a yyyy-mm-dd hh:mm:ss value on "-" and keeps the first two characters of the third
	 * token as the day, giving dd/mm/yyyy; any other shape yields an empty string.
	 */
	private String convertToDDMMYYYYDate(String dateValue) {
		dateValue.substring(0, 10);
		String[] token = dateValue.split("-");
		String dateTemp = "";
		if (token.length != 3)
			;
		else {
			dateTemp = token[2].substring(0, 2) + "/" + token[1] + "/" + token[0];
		}
		return dateTemp;
	}

	/**
	 * The dialog opens on the current button text; an empty pick puts back the call-client label.
	 */
	private void dateButtonClick() {
		OrderDateDialogFragment filterDialog = OrderDateDialogFragment.newInstance((String) dateButton.getText());

		OrderDateDialogFragment.OnOrderDatePickerOkButtonClickListener listener = new OrderDateDialogFragment.OnOrderDatePickerOkButtonClickListener() {
			@Override
			public void updateDateButton(String dateSelected) {
				if (dateSelected.length() <= 0)
					dateButton.setText(getResources().getString(R.string.callClient));
				else
					dateButton.setText(dateSelected);
			}
		};
		filterDialog.setListener(listener);
		filterDialog.show(getFragmentManager(), "dialog");
	}

	/**
	 * Every save sets IsDone to ORDER_DONE; a new order (id -1) is inserted, otherwise the row
	 * with this id is updated.
	 */
	private void saveOrder() {
		ContentValues values = new ContentValues();
		values.put("paid", paid.isChecked());
		values.put("commentaire", comment.getText().toString());
		values.put("deliveryDate", getDateYYYYMMDD());
		values.put("IsDone", AidooConstants.ORDER_DONE);
		// The wholesaler is stored by resolving the displayed name back to an id.
		values.put("wholeSalerId", getWholeSalerId((String) relationButton.getText()));
		if (idOrder == -1) // New order
			cr.insert(MTAidoo.Orders.CONTENT_URI, values);
		else
			cr.update(MTAidoo.Orders.CONTENT_URI, values, "_id=?", new String[] { "" + idOrder });
	}

	/**
	 * Exact name match; returns the first row's id, or -1 when none matches.
	 */
	private long getWholeSalerId(String text) {

		Cursor c = cr.query(MTAidoo.WholeSalers.CONTENT_URI, new String[] { "_id", "name" }, "name= ?",
				new String[] { text }, null);
		long wholeSalerId = -1;
		if (c.moveToFirst())
			wholeSalerId = c.getLong(c.getColumnIndex("_id"));
		c.close();
		return wholeSalerId;
	}

	/**
	 * Reverses the display format, turning dd/mm/yyyy into yyyy-mm-dd 00:00:00; text without
	 * exactly two slashes gives an empty string.
	 */
	private String convertDBDate(String dateValue) {
		String[] token = dateValue.split("/");
		String dateTemp = "";
		if (token.length != 3)
			;
		else {
			dateTemp = token[2] + "-" + token[1] + "-" + token[0];
			dateTemp += " 00:00:00";
		}
		return dateTemp;
	}

	/**
	 * Turns the call-client label back into the sentinel so that onActivityCreated shows the label
	 * again on the next load.
	 */
	private String getDateYYYYMMDD() {

		String date = (String) dateButton.getText();
		if (date.equals(getResources().getString(R.string.callClient)))
			return "2000-01-01 00:00:00";
		date = convertDBDate(date);
		return date;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onResume() {

		// The status dialog shares the tag "dialog", but only a date dialog passes the instanceof
		// check and is dismissed.
		Fragment oddf = getFragmentManager().findFragmentByTag("dialog");
		if (oddf instanceof OrderDateDialogFragment)
			((OrderDateDialogFragment) oddf).dismiss();

		// Recomputed on each resume so totals reflect lines changed in the product list activity.
		computeNbrOfProductsAndAmounts();
		super.onResume();
	}

}
