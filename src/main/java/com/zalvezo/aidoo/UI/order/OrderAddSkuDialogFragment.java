/*
 * Adds or edits one order line for a SKU in a dialog. newInstance packs the SKU, order, line and
 * category ids, and a line id of -1 means a new line: the delete button is hidden and OK inserts
 * instead of updating. onCreateView wires the buttons and the category picker, then
 * onActivityCreated fills the title, quantity, price and VAT from the SKU row or from the existing
 * line. OK, delete and cancel each dismiss the dialog and call the listener's refreshList, so
 * setListener must be called before any of them is pressed. A category is required only while at
 * least one "Category" label exists.
 */
package com.zalvezo.aidoo.UI.order;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.db.MTAidoo;

public class OrderAddSkuDialogFragment extends DialogFragment
{
	public static final String EXTRA_ID_SKU = "EXTRA_ID_SKU";
	public static final String EXTRA_ID_ORDER = "EXTRA_ID_ORDER";
	public static final String EXTRA_ID_ORDERLINE = "EXTRA_ID_ORDERLINE";
	public static final String EXTRA_ID_SHOP = "EXTRA_ID_SHOP";
	public static final String EXTRA_ORDERLINE_CATEGORY = "EXTRA_ORDERLINE_CATEGORY";

	private View v;
	private ContentResolver cr;
	private Button okButton;
	private Button cancelButton;
	private Button deleteButton;
	private OnOrderSkuAddOkButtonClickListener listener;
	private long idSku;
	private long idOrder;
	private long idOrderline;
	private Button plusButton;
	private Button minusButton;
	private EditText quantity;
	private TextView price;
	private TextView vat;
	private TextView title;
	/**
	 * The chosen category label id (a Libelle_Ordre value). A value of -1 means none is chosen,
	 * and OK refuses it while typeMandatory is true.
	 */
	private long orderLineCategoryId;
	private Button typeSpinner;
	private TextView typeSpinnerTv;

	/**
	 * Cleared when no "Category" label exists, which lets OK save a line without a category.
	 */
	private boolean typeMandatory=true;

	// datapicker column selected
	private static final String SELECT_ORDER  = "Libelle_intitule";
	/**
	 * Together with SELECT_PARAMETERS_TYPE, this selects the "Category" rows of the label table.
	 * The projection renames Libelle_Ordre to _id, so cursor-based lists see the category id as
	 * the row id.
	 */
	private static final String SELECT_SELECTION   = "Libelle_Objet_intitule LIKE ?";
	private static final String[] SELECT_PROJECTION =
    {
        "Libelle_Ordre AS _id", "Libelle_intitule"
    };
	private static final String[] SELECT_PARAMETERS_TYPE =
    {
        "Category"
    };

	public static OrderAddSkuDialogFragment newInstance(long idSku, long idOrder, long idOrderline, long idOrderCategory)
	{
		OrderAddSkuDialogFragment f = new OrderAddSkuDialogFragment();
		Bundle args = new Bundle();
		args.putLong(EXTRA_ID_SKU, idSku);
		args.putLong(EXTRA_ID_ORDER, idOrder);
		args.putLong(EXTRA_ID_ORDERLINE, idOrderline);
		args.putLong(EXTRA_ORDERLINE_CATEGORY, idOrderCategory);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Theme_Aidoo_Dialog);

		// With no arguments every id becomes -1. With arguments present, a missing key reads as 0
		// from the Bundle.
		idSku = getArguments() != null ? getArguments().getLong(EXTRA_ID_SKU) : -1;
		idOrder = getArguments() != null ? getArguments().getLong(EXTRA_ID_ORDER) : -1;
		idOrderline = getArguments() != null ? getArguments().getLong(EXTRA_ID_ORDERLINE) : -1;
		orderLineCategoryId = getArguments() != null ? getArguments().getLong(EXTRA_ORDERLINE_CATEGORY) : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		v = inflater.inflate(R.layout.fragment_order_add_sku, container, false);
		cr = getActivity().getContentResolver();

		okButton = (Button) v.findViewById(R.id.orderAddSkuBtnPositive);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				okButtonClick();
			}
		});

		cancelButton = (Button) v.findViewById(R.id.orderAddSkuBtnNegative);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				OrderAddSkuDialogFragment.this.dismiss();
				listener.refreshList();
			}
		});
		deleteButton = (Button) v.findViewById(R.id.orderAddSkuBtnDelete);
		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				deleteOrderLine();
			}
		});
		// Only a line that already exists can be deleted, so the delete button is hidden for a new
		// line.
		if (idOrderline == -1) deleteButton.setVisibility(View.GONE);

		quantity = (EditText) v.findViewById(R.id.orderAddSkuQuantity);
		price = (TextView) v.findViewById(R.id.orderAddSkuPrice);
		vat = (TextView) v.findViewById(R.id.orderAddSkuTVA);
		title = (TextView) v.findViewById(R.id.title);

		plusButton = (Button) v.findViewById(R.id.orderAddSkuPlusButton);
		plusButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				addQuantity(1);
			}
		});

		minusButton = (Button) v.findViewById(R.id.orderAddSkuMinusButton);
		minusButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				addQuantity(-1);
			}
		});

		// ajout de la cellule Type
		typeSpinner = (Button) v.findViewById(R.id.orderAddSkuCategoryButton);
		typeSpinnerTv = (TextView) v.findViewById(R.id.orderAddSkuCategoryTV);
		// si la liste est vide
		// on masque la cellule ainsi que son title
		Cursor cursorL = getActivity().getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, SELECT_PROJECTION, SELECT_SELECTION, SELECT_PARAMETERS_TYPE,SELECT_ORDER);
		// Counts the category labels; only whether the count is zero matters below.
		int iteration = 0;
		if (cursorL.moveToFirst())
		{
			do
			{
				iteration++;
			}
			while (cursorL.moveToNext());
		}
		cursorL.close();
		// With no categories, the picker and its caption are hidden and okButtonClick no longer
		// requires a category.
		if (iteration == 0)
		{
			typeSpinner.setVisibility(View.GONE);
			typeSpinnerTv.setVisibility(View.GONE);
			typeMandatory=false;

		}
		cursorL.close();

		typeSpinner.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

				// récupère la position de la liste a initialiser
				long oldValue=orderLineCategoryId;
				Cursor cursorL = getActivity().getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, SELECT_PROJECTION, SELECT_SELECTION, SELECT_PARAMETERS_TYPE,SELECT_ORDER);
				// iteration stays -1 only when the query returns no rows. position stays -1 when
				// the current id is not in the list, for example -1 on a new line, and then
				// nothing is preselected.
				int iteration=-1;
				int position=-1;
				if (cursorL.moveToFirst())
				{
					iteration=0;
					do
					{
						long serverId = cursorL.getLong(cursorL.getColumnIndex("_id"));
						if (serverId==oldValue)
						{
							position=iteration;
							break;
						}
						iteration++;
					}
					while (cursorL.moveToNext());
				}
				cursorL.close();
				// A list that is empty at click time also drops the category requirement.
				if (iteration<0)typeMandatory=false;

				// Affichage de la liste
				CursorLoader loader = new CursorLoader(getActivity(), MTAidoo.Libelle.CONTENT_URI, SELECT_PROJECTION, SELECT_SELECTION, SELECT_PARAMETERS_TYPE, SELECT_ORDER);
				AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment.newInstance(1, getString(R.string.type));
				spinnerDialog.setCursorLoader(loader, "Libelle_intitule");
				// The id the picker sends back goes through updateTypeSpinner, which stores it as
				// the category and shows its label.
				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener()
				{
					@Override
					public void onItemClick(int id, int callerId)
					{
						// Position cliquee. Il faut la positionner dans la bonne colonne de la base
						updateTypeSpinner(id);
					}
				};
				spinnerDialog.setSpinnerDialogFragmentListener(listener, v.getId());
				if (position!=-1)
				{
					int[] positions = {position};
					spinnerDialog.setSelectedItemsPositions(positions);
				}
				spinnerDialog.show(getActivity().getSupportFragmentManager(), "spinnerPicker");
			}
		});
		// Shows the label of the category passed to newInstance, or clears the text when it is -1.
		updateTypeSpinner(orderLineCategoryId);

		return v;
	}

	/**
	 * Any id other than -1 is stored in orderLineCategoryId before its label is looked up. An id
	 * with no matching "Category" row is still stored, but the button shows empty text.
	 */
	private void updateTypeSpinner(long id)
	{
		if (id==-1)
		{
			typeSpinner.setText("");
		}
		else
		{
			orderLineCategoryId=id;
			Cursor c = getActivity().getContentResolver().query(MTAidoo.Libelle.CONTENT_URI,
					new String[]{"Libelle_intitule"},
					"Libelle_Ordre=? AND Libelle_Objet_intitule= ?",
					new String[]{id+"","Category"},
					null);

			String value="";
			// recuperation du libelle de la categorie
			if (c.moveToFirst())
			{
				value = c.getString(c.getColumnIndex("Libelle_intitule"));
				if (value==null) value="";
			}
			c.close();
			typeSpinner.setText(value);
		}
	}


	/**
	 * Ajoute (valeur>0) ou retire (valeur<0) la valeur saisie en paramètre
	 * si valeur<0 et quantity = 1 pas de modification
	 * @param value valeur à ajouter à la quantité
	 */
	private void addQuantity(int value)
	{
		// Starting at 1 means text that is not a number counts as 1; for example, "abc" with +1
		// gives 2.
		int qty = 1;
		try
		{
			qty = Integer.parseInt(quantity.getText().toString());
		}
		catch (NumberFormatException e)
		{
			// Fail silently
		}

		qty += value;
		// Keeps the quantity at 1 or more: text "1" with -1 gives 0, which is reset to 1.
		if (qty <= 0)
		{
			qty = 1;
		}

		quantity.setText("" + qty);
	}

	/**
	 * Suppression d'un Orderline
	 */
	private void deleteOrderLine()
	{
		if (idOrderline != -1)
		{
			ContentValues values = new ContentValues();
			// The row is kept, and only its SRS column is set to 3; nothing is removed from the
			// provider here.
			values.put("SRS", 3);
    		cr.update(MTAidoo.OrderLines.CONTENT_URI,
    				values,
    				"_id=?",
    				new String[] {""+idOrderline});

    		dismiss();
    		listener.refreshList();
		}
	}

	public void setListener(OnOrderSkuAddOkButtonClickListener listener)
	{
		this.listener = listener;
	}

	private void okButtonClick()
	{

		// A negative category id, while categories exist, shows an error dialog and leaves this
		// dialog open without saving anything.
		if ((orderLineCategoryId<0) && typeMandatory)
		{
			DialogFragment aidooDialog =  AidooStatusDialogFragment.newInstance(DialogFragment.STYLE_NO_TITLE,
					-1,
					getString(R.string.dcError),
					-1,
					getString(R.string.categoryMandatoryError),
					false,"",
					false,"",
					true,getString(R.string.ok));
			aidooDialog.show(getActivity().getSupportFragmentManager(), "dialog");
		}
		else
		{

			// RECUPERATION DU PRIX ETC... DU PRODUIT
			Cursor c;

			double priceTemp = 0;
			// Price and VAT are copied from the SKU at save time. Negative values are stored as 0,
			// and an unknown SKU id leaves both at 0.
			c = cr.query(MTAidoo.Skus.CONTENT_URI,
					new String[] { "shortname", "price", "vat" },
					"_id=?",
					new String[] { "" + idSku },
					null);

			double vatRate = 0;
			if (c.moveToFirst())
			{
				if (c.getDouble(c.getColumnIndex("price")) >=0 )priceTemp = c.getDouble(c.getColumnIndex("price"));
				else priceTemp= 0;

				if (c.getDouble(c.getColumnIndex("vat")) >=0)vatRate = c.getDouble(c.getColumnIndex("vat"));
				else vatRate = 0;
			}
			c.close();
			// The new line takes its shop id from the parent order.
			Order order = OrderManager.getOrderById(getActivity(), idOrder);

			ContentValues values = new ContentValues();

			values.put("SkuId", idSku);
			values.put("orderId", idOrder);
			values.put("ShopId", order.getShopId());
			values.put("orderType", 0);
			values.put("unitprice", priceTemp);
			values.put("vat", vatRate);

			values.put("CategoryId", orderLineCategoryId);


			String s = quantity.getText().toString();
			// Text that is not an integer saves a quantity of 1; numeric text is stored as typed.
			int qty = 1;
			try
			{
				qty = Integer.parseInt(s);
			}
			catch (NumberFormatException e)
			{
				// Fail silently
			}
			values.put("qty", qty);

			if (idOrderline == -1)
			{
				Uri uriIns = cr.insert(MTAidoo.OrderLines.CONTENT_URI, values);
				// The new row id comes from the last segment of the URI returned by insert and is
				// kept in idOrderline, so the fragment now refers to the saved line.
				idOrderline = Integer.parseInt(uriIns.getLastPathSegment());
				Log.i("AIDOO", "orderLine inserted " + idOrderline);
			}
			else
			{
				cr.update(MTAidoo.OrderLines.CONTENT_URI, values, "_id=?", new String[] { "" + idOrderline });
				Log.i("AIDOO", "orderLine updated " + idOrderline + " / " + values.toString());
			}

			dismiss();
			listener.refreshList();
		}
	}


	/**
	 * Runs after onCreateView, so the views used here are already bound. An existing line shows
	 * its own stored quantity, unit price and VAT, while a new line shows quantity 1 with the
	 * SKU's current price and VAT. Negative stored values are shown as 0.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// VALEURS PAR DEFAUT
		Cursor c;
		int qty = 1;
		double priceTemp = 0;
		double vatRate = 0;

		// RECUPERATION DU PRIX ETC... DU PRODUIT
		c = cr.query(MTAidoo.Skus.CONTENT_URI,
			new String[] { "shortname", "price", "vat" },
			"_id=?",
			new String[] { "" + idSku },
			null);
		// If the SKU row is missing, nothing is read, even for an existing line: the defaults 1, 0
		// and 0 are shown and the title keeps its layout text.
		if (c.moveToFirst())
		{
			title.setText(c.getString(c.getColumnIndex("shortname")));

			if (idOrderline != -1)
			{
				// The SKU cursor is closed before c is reused for the line query, and the close
				// after the block then closes whichever cursor c holds.
				c.close();
				c = cr.query(MTAidoo.OrderLines.CONTENT_URI,
					new String[] { "qty","vat","unitprice" },
					"_id=?",
					new String[] { "" + idOrderline },
					null);

				if (c.moveToFirst())
				{
					if (c.getInt(c.getColumnIndex("qty")) >=0)qty = c.getInt(c.getColumnIndex("qty"));
					else qty= 0;

					if (c.getDouble(c.getColumnIndex("unitprice")) >=0 )priceTemp = c.getDouble(c.getColumnIndex("unitprice"));
					else priceTemp= 0;

					if (c.getDouble(c.getColumnIndex("vat")) >=0)vatRate = c.getDouble(c.getColumnIndex("vat"));
					else vatRate = 0;

				}
			}
			else
			{
				qty=1;

				if (c.getDouble(c.getColumnIndex("price")) >=0 )priceTemp = c.getDouble(c.getColumnIndex("price"));
				else priceTemp= 0;

				if (c.getDouble(c.getColumnIndex("vat")) >=0)vatRate = c.getDouble(c.getColumnIndex("vat"));
				else vatRate = 0;
			}
		}
		c.close();

		quantity.setText("" + qty);
		price.setText(priceTemp + " €");
		// VAT is held as a fraction, so a rate of 0.5 is shown as "50.0 %".
		vat.setText(vatRate * 100 + " %");
	}

	/**
	 * Implemented by the host so that it can reload its list after a line is saved or deleted, or
	 * after the dialog is cancelled.
	 */
	public interface OnOrderSkuAddOkButtonClickListener
	{
		public void refreshList();
	}
}
