/*
 * Edits one collect orderline for an SKU: its quantity, its comment and whether it was done. The
 * ids come from the arguments packed by newInstance. onActivityCreated loads the existing
 * orderline into the fields, colours the done buttons by its status and builds the header. Done
 * and not-done save through ActivitesPartsManager.updateActivitesCollect. Delete first asks for
 * confirmation through AidooStatusDialogFragment and then calls deleteOrderlines. After a save or
 * a confirmed delete, the host's exitActivityCollect is called, which is why onAttach insists that
 * the host implements the listener.
 */
package com.zalvezo.aidoo.UI.activites_parts;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.dialog.InfoSkuDialogFragment;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.business.ActivitesPartsManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLog;

public class ActionDetailsActivitesCollectFragment extends Fragment {

	/**
	 * Written to and read from instance state under the key "isINStock".
	 */
	private boolean isOUTStock = false;
	private boolean dualPane = false;

	private Button doneButton;
	private Button notDoneButton;

	private Button plusButton;
	private Button minusButton;
	private OnActionDetailsActivitesCollectListener onActionDetailsActivityCollectListener;

	private HeaderFragment header;
	private View headerView;

	private Button deleteButton;

	private EditText quantityEditText;
	private EditText commentEditText;

	/**
	 * Reset by getOrderline to -1 and "" before each load, then replaced by the stored row when
	 * one is found.
	 */
	private int orderLineQuantity = -1;
	private String orderLineComment = "";

	private long idAction;
	private long idShop;
	private long idSKU;
	private long idOrder;
	private long idOrderline;
	/**
	 * Each id is -1 when the fragment has no arguments. idOrderline is replaced by the id that
	 * updateActivitesCollect returns.
	 */
	private long idWorkorder;

	// Container Activity must implement this interface
	public interface OnActionDetailsActivitesCollectListener {
		public void exitActivityCollect();
	}

	/**
	 * These keys serve both as intent extras in the host activity and as fragment argument keys,
	 * so the two must stay the same.
	 */
	public static final String EXTRA_DUAL_PANE = "EXTRA_DUAL_PANE";

	public static final String EXTRA_ID_ACTION = "EXTRA_ID_ACTION";
	public static final String EXTRA_ID_SHOP = "EXTRA_ID_SHOP";
	public static final String EXTRA_ID_SKU = "EXTRA_ID_SKU";
	public static final String EXTRA_ID_ORDER = "EXTRA_ID_ORDER";
	public static final String EXTRA_ID_ORDERLINE = "EXTRA_ID_ORDERLINE";
	public static final String EXTRA_ID_WORKORDER = "EXTRA_ID_WORKORDER";

	/**
	 * Everything goes into the arguments Bundle, which the framework restores with the fragment,
	 * so onCreate can re-read the ids after recreation.
	 */
	public static ActionDetailsActivitesCollectFragment newInstance(
			boolean dualPane, long idAction, long idShop, long idSKU,
			long idOrder, long idOrderline, long idWorkorder) {
		ActionDetailsActivitesCollectFragment f = new ActionDetailsActivitesCollectFragment();

		Bundle args = new Bundle();
		args.putBoolean(EXTRA_DUAL_PANE, dualPane);
		args.putLong(EXTRA_ID_ACTION, idAction);
		args.putLong(EXTRA_ID_SHOP, idShop);
		args.putLong(EXTRA_ID_SKU, idSKU);
		args.putLong(EXTRA_ID_ORDER, idOrder);
		args.putLong(EXTRA_ID_ORDERLINE, idOrderline);
		args.putLong(EXTRA_ID_WORKORDER, idWorkorder);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			onActionDetailsActivityCollectListener = (OnActionDetailsActivitesCollectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnActionDetailsPartsCollectListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// As in the host activity, -1 is used only when there are no arguments; a Bundle lacking a
		// key yields 0.
		idAction = (getArguments() != null ? getArguments().getLong(
				EXTRA_ID_ACTION) : -1);
		idShop = (getArguments() != null ? getArguments().getLong(
				EXTRA_ID_SHOP) : -1);
		idSKU = (getArguments() != null ? getArguments().getLong(
				EXTRA_ID_SKU) : -1);
		idOrder = (getArguments() != null ? getArguments().getLong(
				EXTRA_ID_ORDER) : -1);
		idOrderline = (getArguments() != null ? getArguments().getLong(
				EXTRA_ID_ORDERLINE) : -1);
		idWorkorder = (getArguments() != null ? getArguments().getLong(
				EXTRA_ID_WORKORDER) : -1);
		dualPane = (getArguments() != null ? getArguments().getBoolean(
				EXTRA_DUAL_PANE) : false);

		AidooLog.i(getActivity(), "AIDOO", "idAction = " + idAction
				+ " idShop = " + idShop + " idSKU = " + idSKU + " idOrder = "
				+ idOrder + "idOrderline = " + idOrderline + " idWorkorder = "
				+ idWorkorder);		
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_action_details_activity_collect, container,
				false);

		headerView = v.findViewById(R.id.rootHeaderLayout);

		quantityEditText = (EditText) v
				.findViewById(R.id.actDetActivitesCollectQuantity);
		commentEditText = (EditText) v
				.findViewById(R.id.actDetActivitesCollectComment);

		/* DONE - NO DONE */
		doneButton = (Button) v.findViewById(R.id.actDetActivitesDoneButton);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 means done and 0 means not done, the same values getOrderline maps to green
				// and red.
				confirmCollectClick(1);
			}
		});
		notDoneButton = (Button) v
				.findViewById(R.id.actDetActivitesNotDoneButton);
		notDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCollectClick(0);
			}
		});

		if (savedInstanceState != null) {
			isOUTStock = savedInstanceState.getBoolean("isINStock");
		}

		/* Quantity */
		plusButton = (Button) v
				.findViewById(R.id.actDetActivitesCollectPlusButton);
		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addQuantity(1);
			}
		});

		minusButton = (Button) v
				.findViewById(R.id.actDetActivitesCollectMinusButton);
		minusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addQuantity(-1);
			}
		});

		/* Delete */
		deleteButton = (Button) v
				.findViewById(R.id.actDetActivitesDeleteButton);
		// In dual pane this button is hidden and createHeaderTitles offers a header delete
		// instead, but only when idOrderline is not -1. In single pane this button shows even for
		// a new line.
		if (dualPane) {
			deleteButton.setVisibility(Button.GONE);
		}

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment
						.newInstance(
								1,
								R.drawable.action_bar_logo, (getString(R.string.delete)
										+ " ?"),
								-1,
								getString(R.string.confirmDelete), true,
								getString(R.string.ok), false, "", true,
								getString(R.string.cancel));

				AidooStatusDialogFragment.OnStatusDialogAction aboutListener = new AidooStatusDialogFragment.OnStatusDialogAction() {
					@Override
					public void doAction(int typeDialog, int button) {
						// Only button index 0 deletes the orderline and leaves the screen; any
						// other index does nothing here.
						if (button == 0) {
							ActivitesPartsManager.deleteOrderlines(getActivity(),
									idOrderline);
							onActionDetailsActivityCollectListener
									.exitActivityCollect();
						}
					}
				};

				aidooDialog.setListener(aboutListener);
				aidooDialog.show(getActivity().getSupportFragmentManager(),
						"dialog");
			}
		});

		return v;
	}

	private void createHeaderTitles() {

		// Needs headerView from onCreateView, so it is called from onActivityCreated.
		header = HeaderFragment.initializeLayout(getActivity(), headerView);

		if (dualPane) {
			header.addButton(null, R.drawable.ic_action_infosku,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InfoSkuDialogFragment aidooDialog = InfoSkuDialogFragment
									.newInstance(idSKU);
							aidooDialog.show(getFragmentManager(), "dialog");
						}
					});
		}

		if (idOrderline != -1 && dualPane) {
			header.addButton(null, R.drawable.ic_action_delete,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment
									.newInstance(
											1,
											R.drawable.tab_parts,
											(getString(R.string.delete) + " ?"),
											-1,
											getString(R.string.confirmDelete),
											true, getString(R.string.ok),
											false, "", true,
											getString(R.string.cancel));
							aidooDialog.setStyle(
									DialogFragment.STYLE_NORMAL,
									R.style.Theme_Aidoo_Dialog);

							AidooStatusDialogFragment.OnStatusDialogAction aboutListener = new AidooStatusDialogFragment.OnStatusDialogAction() {
								@Override
								public void doAction(int typeDialog, int button) {
									if (button == 0) {
										ActivitesPartsManager.deleteOrderlines(
												getActivity(), idOrderline);
										onActionDetailsActivityCollectListener
												.exitActivityCollect();
									}
								}
							};

							aidooDialog.setListener(aboutListener);
							aidooDialog.show(getActivity()
									.getSupportFragmentManager(), "dialog");
						}
					});
		}
	}

	/**
	 * Text that does not parse, such as an empty field, counts as 0, and results below 0 are
	 * clamped. For example, empty plus -1 gives -1, which is shown as 0, and "3" plus 1 shows "4".
	 * "2147483647" plus 1 overflows to a negative number and also becomes 0.
	 */
	private void addQuantity(int increment) {
		int qty = 0;
		try {
			qty = Integer.parseInt(quantityEditText.getText().toString());
		} catch (NumberFormatException nfe) {
		}
		int setValue = qty + increment;
		if (setValue < 0)
			setValue = 0;
		quantityEditText.setText("" + setValue);
	}

	private void confirmCollectClick(int done) {
		
		String s = quantityEditText.getText().toString();
		// Unlike addQuantity, text that does not parse saves as quantity 1, so an empty field
		// stores 1, not 0.
		int quantity = 1;
		try {
			quantity = Integer.parseInt(s);
		} catch (NumberFormatException e) {}
		
		// The returned id is kept, so later work in this fragment refers to the row just saved.
		idOrderline = ActivitesPartsManager.updateActivitesCollect(getActivity(),
				idOrderline, idSKU, idOrder, idShop, idWorkorder, quantity, commentEditText
						.getText().toString(), done);
		onActionDetailsActivityCollectListener.exitActivityCollect();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so the edit fields and buttons it fills already exist.
		getOrderline();

		createHeaderTitles();
		String skuName = ActivitesPartsManager.getActivitesPartsShortName(getActivity(), idSKU);
		// The title is set only in dual pane; in single pane the host activity puts the same name
		// in the action bar.
		if (dualPane && skuName != null && !skuName.equals(""))
			header.setTitle(skuName.toUpperCase());

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// The key must match the one read in onCreateView.
			outState.putBoolean("isINStock", isOUTStock);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void getOrderline() {

		Cursor c = getActivity()
				.getContentResolver()
				.query(MTAidoo.OrderLines.CONTENT_URI,
						new String[] { "_id",
								"qty",
								"OriginId",
								"DestinationId",
								"comment",
								"status" },
						"_id=?",
						new String[] { idOrderline + "" }, null);

		// With idOrderline -1 this selects _id "-1", and if no row matches, the fields keep their
		// layout values.
		Log.i("AIDOO", "idorder= " + this.idOrder);

		orderLineQuantity = -1;
		orderLineComment = "";
		if (c.moveToFirst()) {
			
			orderLineComment = c
					.getString(c
							.getColumnIndex("comment"));
			orderLineQuantity = c
					.getInt(c
							.getColumnIndex("qty"));
			
			int orderLineStatus = c.getInt(c.getColumnIndex("status"));

			commentEditText.setText(orderLineComment);
			quantityEditText.setText("" + orderLineQuantity);
			
			// A status other than 0 or 1 leaves both button colours unchanged.
			if (orderLineStatus == 1) {
				doneButton.setTextColor(Color.GREEN);
				notDoneButton.setTextColor(Color.WHITE);
			} else if (orderLineStatus == 0){
				doneButton.setTextColor(Color.WHITE);
				notDoneButton.setTextColor(Color.RED);
			}
		}
		c.close();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	

}
