/*
 * Shows one distribution item of an order with its quantity, status, missing reason and linked
 * asset, and lets the user mark it done or not done. onActivityCreated reads the arguments stored
 * by newInstance, sets up the spinner adapter, picks a starting item, starts loader 0 and calls
 * updateUi. updateUi re-reads the order, item and asset through the ContentResolver and restarts
 * the loader so the spinner rows stay current. The spinner listener, updateUi and the click
 * handlers all share currentItem and idAsset. The Done and Not Done handlers launch activities
 * under ACTIVITY_TREAT_ITEM, and onActivityResult closes the host once the item counts as treated.
 */
package com.zalvezo.aidoo.UI.distribution;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.capi.ActionDetailsCapiActivity;
import com.zalvezo.aidoo.UI.photo.ActionDetailsPhotoActivity;
import com.zalvezo.aidoo.UI.utils.MileageManagerInitializer;
import com.zalvezo.aidoo.UI.utils.ReasonWhyNotDoneActivity;
import com.zalvezo.aidoo.business.ActionTypeManager;
import com.zalvezo.aidoo.business.ItemManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.business.entity.PictureResultToHandle;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

/**
 * Also serves as the LoaderCallbacks for loader id 0, whose cursor feeds the item spinner.
 */
public class ActionDetailsDistributionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	// Request
	private static final int ACTIVITY_TREAT_ITEM = 50;

	// Intent data
	private long idAction, idOrder, idMission, idAsset;
	/**
	 * When true, updateUi hides the Done, Not Done and exception buttons and disables the quantity
	 * controls.
	 */
	private boolean readOnly = false;
	
	/**
	 * Filled by updateUi from the order subject, or from its comment when the subject is empty.
	 * The Done handler reuses it as the photo screen title.
	 */
	private String task = "";
	/**
	 * -1L means no item is chosen. updateUi then queries every item of the mission and action pair
	 * and keeps the first row it gets.
	 */
	private long currentItem = -1L;

	private TextView tvTask;
	private EditText etQuantity;
	private ImageView ivStatus;

	private TextView tvExtId;
	private TextView tvName;
	private Button btnPlus, btnMoins;
	private Button ibDone, ibNotDone;

	private Spinner spDisplay;

	private Button bException;

	private LinearLayout llDisplay;

	// asset
	private LinearLayout assetLayout;
	private TextView tvSortOrder;
	private TextView tvDisplay;
	private TextView tvDisplayNum;
	private TextView tvComment;
	private TextView tvSituation;
	private TextView tvMissingReason;
	private TextView tvAssetType;

	/**
	 * Its cursor comes only from loader 0, through onLoadFinished.
	 */
	private SimpleCursorAdapter scAdapter;

	// External persistence
	private ContentResolver cr;

	/**
	 * Creates a new instance with the given arguments.
	 * 
	 * @param actionId
	 * @param orderId
	 * @param missionId
	 * @param ro
	 *            true for readOnly mode, false otherwise.
	 * @param assetId
	 * @return a new instance with the arguments set
	 */
	public static ActionDetailsDistributionFragment newInstance(long actionId, long orderId, long missionId,
															 boolean ro, long assetId) {
		// The argument keys must match the ones read in onActivityCreated. Any key that is missing
		// is read there as -1 or false.
		final ActionDetailsDistributionFragment f = new ActionDetailsDistributionFragment();

		final Bundle args = new Bundle();
		args.putLong("EXTRA_ACTIONID", actionId);
		args.putLong("EXTRA_ORDERID", orderId);
		args.putLong("EXTRA_MISSIONID", missionId);
		args.putBoolean("EXTRA_READONLY", ro);
        args.putLong("EXTRA_ASSETID", assetId);
		f.setArguments(args);

		return f;
	}

	/**
	 * Maps the _id and ItemStatus columns, which both target the same status image view. Returning
	 * true for _id stops the adapter from writing the id into that image. Returning false for the
	 * other columns leaves them to the adapter's default text binding.
	 */
	private class ItemSpinnerViewBinder implements SimpleCursorAdapter.ViewBinder {
		@Override
		public boolean setViewValue(View view, Cursor cursor, int index) {

			boolean handled = false;
			// no rule for IDs
			if (index == cursor.getColumnIndex("_id")) {
				handled = true;
			} else if (index == cursor.getColumnIndex("ItemStatus")) {
				// Done shows the available icon and missing shows the not-available icon. Any
				// other status keeps an image but makes it INVISIBLE, so the row layout keeps its
				// space.
				final int status = cursor.getInt(index);
				if (status == AidooConstants.ITEM_STATUS_UNLOADING_DONE) {
					((ImageView) view).setImageResource(R.drawable.availlable);
					((ImageView) view).setVisibility(View.VISIBLE);
				} else if (status == AidooConstants.ITEM_STATUS_UNLOADING_MISSING) {
					((ImageView) view).setImageResource(R.drawable.not_availlable);
					((ImageView) view).setVisibility(View.VISIBLE);
				} else {
					((ImageView) view).setImageResource(R.drawable.not_availlable);
					((ImageView) view).setVisibility(View.INVISIBLE);
				}
				handled = true;
			}

			return handled;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		final View v = inflater.inflate(R.layout.fragment_distribution_view, container, false);

		bException = (Button) v.findViewById(R.id.distributionException);
		
		tvExtId = (TextView) v.findViewById(R.id.distributionTvItemExtId);
		tvName = (TextView) v.findViewById(R.id.distributionTvItemName);
		etQuantity = (EditText) v.findViewById(R.id.distributionQuantity);
		btnMoins = (Button) v.findViewById(R.id.distributionQuantityIntMinBtn);
		btnPlus = (Button) v.findViewById(R.id.distributionQuantityIntPlusBtn);
		
		tvTask = (TextView) v.findViewById(R.id.distributionTacheTV);
		tvSituation = (TextView) v.findViewById(R.id.distributionSituationTV);
		tvSortOrder = (TextView) v.findViewById(R.id.distributionSortOrderTV);
		tvDisplay = (TextView) v.findViewById(R.id.distributionDisplayTV);
		tvDisplayNum = (TextView) v.findViewById(R.id.distributionDisplayNumTV);
		tvComment = (TextView) v.findViewById(R.id.distributionCommentTV);
		tvMissingReason = (TextView) v.findViewById(R.id.distributionMissingReasonTV);
		tvAssetType = (TextView) v.findViewById(R.id.distributionTypeTV);
		assetLayout = (LinearLayout) v.findViewById(R.id.assetLayout);
		
		llDisplay = (LinearLayout) v.findViewById(R.id.distributionAssetLayout);
		spDisplay = (Spinner) v.findViewById(R.id.distributionAssetSP);
		
		ivStatus = (ImageView) v.findViewById(R.id.distributionIVStatus);
		ibDone = (Button) v.findViewById(R.id.distributionDoneButton);
		ibNotDone = (Button) v.findViewById(R.id.distributionNotDoneButton);
		
		// Does nothing when there is no action id. It also stops quietly when no exception order
		// is created for the current asset and item.
		bException.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (idAction != -1) {
					final Order order = OrderManager.createOrderCAPIExceptionForAssetAndItem(getActivity(),
																							 idAction, idAsset,
																							 currentItem);
					if (order != null) {
						final Intent i = new Intent(getActivity(), ActionDetailsCapiActivity.class);
						i.putExtra("EXTRA_ACTIONID", idAction);
						i.putExtra("EXTRA_ORDERNAME", order.getOrderSubject());
						i.putExtra("EXTRA_ORDERID", order.getId());
						startActivity(i);
					}
				}

			}
		});
		
		ibDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent i = new Intent(getActivity(), ActionDetailsPhotoActivity.class);
				// The quantity is saved only when an item is chosen. Empty or non-numeric text is
				// saved as 0, so "abc" gives qty 0. The photo activity starts either way.
				if (currentItem != -1L) {
					int qty = 0;
					try {
						qty = Integer.parseInt(etQuantity.getText().toString());
					} catch (final NumberFormatException nfe) {
						// nothing to do
						qty = 0;
					}
					ItemManager.saveQuantity(getActivity(), currentItem, qty);
				}
				// The last argument is the number of pictures ItemManager expects for currentItem.
				// The other values are passed as written.
				final PictureResultToHandle resultToHandle = new PictureResultToHandle(
						-1,
						idOrder,
						1,
						27,
						currentItem,
						ItemManager.getNbPictureToDoForThisItem(getActivity(), currentItem));
				i.putExtra("EXTRA_ACTIONID", idAction);
				i.putExtra("EXTRA_RESULT_TO_HANDLE", resultToHandle);
				i.putExtra("EXTRA_STANDALONE", true);
				i.putExtra("EXTRA_DISPLAY_TITLE", task);
				
				// The shared request code lets onActivityResult check whether this item is now
				// treated.
				startActivityForResult(i, ACTIVITY_TREAT_ITEM);
				
				
			}
		});
		
		ibNotDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				
				// Unlike Done, this saves the quantity without checking currentItem first.
				int qty = 0;
				try {
					qty = Integer.parseInt(etQuantity.getText().toString());
				} catch (final NumberFormatException nfe) {
					// nothing to do
					qty = 0;
				}
				ItemManager.saveQuantity(getActivity(), currentItem, qty);
				
				// The reason screen opens only when the reason labels are available. Otherwise
				// only the quantity is saved.
				final boolean reasonOpdrachtExists = LabelManager.checkReasonOpdrachtAvailable(getActivity());
				if (reasonOpdrachtExists) {

					final Intent iReason = new Intent(getActivity(), ReasonWhyNotDoneActivity.class);
					iReason.putExtra("EXTRA_ITEM_ID", currentItem);
					
					// Same shape as in the Done handler, but with a fixed picture count of 1.
					iReason.putExtra("EXTRA_ORDER_TO_HANDLE", new PictureResultToHandle(	-1, idOrder,
																								1,
																								27,
																								currentItem, 1));

					startActivityForResult(iReason, ACTIVITY_TREAT_ITEM);
				}
				
			}
		});
			
		spDisplay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> av, final View v, final int position, final long id) {
				// The id is the adapter's _id column, that is, the item row id. updateUi then
				// reloads every view for that item.
				currentItem = id;
				updateUi();
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
				// Nothing to do
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Init from intent data
		this.idAction = getArguments() != null?getArguments().getLong("EXTRA_ACTIONID"):-1;
		this.idOrder = getArguments() != null?getArguments().getLong("EXTRA_ORDERID"):-1;
		this.idMission = getArguments() != null?getArguments().getLong("EXTRA_MISSIONID"):-1;
		this.readOnly = getArguments() != null?getArguments().getBoolean("EXTRA_READONLY"):false;
		this.idAsset = getArguments() != null?getArguments().getLong("EXTRA_ASSETID"):-1;

		// Persistence
		cr = getActivity().getContentResolver();
		// The adapter starts with a null cursor and stays empty until loader 0 delivers one.
		scAdapter = new SimpleCursorAdapter(getActivity(), R.layout.simple_spinner_item, null,
				// fields from the database
				new String[] {"_id", "ItemStatus", "SortOrder", "name" },
				// layout views fields to use those from the database
				new int[] { R.id.spinnerIVStatus, R.id.spinnerIVStatus, R.id.spinnerItemExtId,
						R.id.spinnerItemName }, 0);
		// Binder for the logic of displaying different fields
		scAdapter.setViewBinder(new ItemSpinnerViewBinder());
		spDisplay.setAdapter(scAdapter);

		// init data
		// In asset mode, fetch the item
		if (idAsset != -1) {
			// In asset mode the item is the one that matches this asset, mission (TourLineId) and
			// action (TargetId). If no row matches, currentItem stays -1. The spinner is hidden
			// because the item is fixed.
			final Cursor c = cr.query(MTAidoo.Item.CONTENT_URI, new String[] { "_id" },
									  "assetid=? AND TourLineId=? AND TargetId=?",
									  new String[] { "" + idAsset, "" + idMission, "" + idAction },
									  null);
			if (c.moveToFirst()) {
				currentItem = c.getLong(c.getColumnIndex("_id"));
			}
			c.close();

			spDisplay.setVisibility(View.GONE);
		}
		// in order mode, pick the first item among all available ones.
		if(currentItem == -1L && spDisplay.getCount() > 0) {
			currentItem = spDisplay.getItemIdAtPosition(0);
		}
		
		final LoaderManager sourceFilterLoaderManager = getLoaderManager();
		// initLoader runs here, and each later updateUi call restarts the same loader id 0.
		sourceFilterLoaderManager.initLoader(0, null, this);
		// Init views
		updateUi();
	}

	@Override
	public void onResume() {
		// Refreshes every view on return from the photo, reason or exception screens, so saved
		// status and quantity show up.
		updateUi();
		super.onResume();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) {

		// Finishes the host activity whenever the item is treated, whatever the resultCode. The
		// null check covers a detached fragment.
		if (requestCode == ACTIVITY_TREAT_ITEM && getActivity() != null) {
			if (ItemManager.isItemAlreadyTreated(getActivity(), currentItem)) {
				getActivity().finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateUi() {

		// The toolbar title and tvTask both come from this order lookup.
		final Order order = OrderManager.getOrderById(getActivity(), idOrder);
		task = order.getOrderSubject();
		if (task == null || task.length() <= 0) {
			task = order.getComment();
		}
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(task+"");
		tvTask.setText(task);

		// The item picker row is shown only when the mission and action pair has several items.
		llDisplay.setVisibility(ItemManager.isThereMultiItemForThisOrder(getActivity(), idMission, idAction)?View.VISIBLE:View.GONE);
		cr = getActivity().getContentResolver();
		Cursor c = null;
		// Picks by item id when one is chosen. Otherwise it queries all items of the pair and uses
		// the first row.
		if(currentItem != -1L) {
			c = cr.query(MTAidoo.Item.CONTENT_URI, new String[] {
									"_id",
									"ExternalId",
									"Name",
									"thQuantity",
                                    "Quantity",
									"assetid",
									"Commentaire",
									"PackageName",
									"ItemStatus",
									"MissingReason"},
								  "_id = ?",
								  new String[] { "" + currentItem }, null);
		}
		else {
			c = cr.query(MTAidoo.Item.CONTENT_URI, new String[] {
							"_id",
							"ExternalId",
							"Name",
							"thQuantity",
                            "Quantity",
							"assetid",
							"Commentaire",
							"PackageName",
							"ItemStatus",
							"MissingReason"},
						  "TourLineId = ? AND " +
						  "TargetId = ? ",
						  new String[] { "" + idMission, "" + idAction }, null);
		}
		// Reset so that the asset section follows the item actually loaded. If no item row is
		// found, it stays -1 and the asset layout is hidden.
		idAsset = -1;
		if (c.moveToFirst()) {
			int itemStatus = c.getInt(c.getColumnIndex("ItemStatus"));
			if (itemStatus == AidooConstants.ITEM_STATUS_UNLOADING_DONE) {
				ivStatus.setImageResource(R.drawable.availlable);
				ivStatus.setVisibility(View.VISIBLE);
				tvMissingReason.setVisibility(View.GONE);
			} else if (itemStatus == AidooConstants.ITEM_STATUS_UNLOADING_MISSING) {
				ivStatus.setImageResource(R.drawable.not_availlable);
				ivStatus.setVisibility(View.VISIBLE);
				String missingReason = LabelManager.getIntituleFor(getActivity(), "Opdracht_Niet_Uitgevoerd",
																   "" +
																   c.getInt(c.getColumnIndex("MissingReason")));
				tvMissingReason.setText(missingReason);
				tvMissingReason.setVisibility(View.VISIBLE);
			} else {
				ivStatus.setVisibility(View.GONE);
				tvMissingReason.setVisibility(View.GONE);
			}

			tvName.setText(c.getString(c.getColumnIndex("Name")));
			tvExtId.setText(c.getString(c.getColumnIndex("ExternalId")));
			etQuantity.setText(c.getString(c.getColumnIndex("Quantity")));

			// In the fallback query this fixes currentItem to the first returned item, so later
			// clicks act on that row.
			currentItem = c.getLong(c.getColumnIndex("_id"));
			idAsset = c.getLong(c.getColumnIndex("assetid"));
		}
		c.close();

		if (readOnly) {
			ibDone.setVisibility(View.GONE);
			ibNotDone.setVisibility(View.GONE);
			btnMoins.setEnabled(false);
			btnPlus.setEnabled(false);
			etQuantity.setEnabled(false);
			etQuantity.setFocusable(false);
		} else {
			ibDone.setVisibility(View.VISIBLE);
			ibNotDone.setVisibility(View.VISIBLE);
			btnMoins.setEnabled(true);
			btnPlus.setEnabled(true);
			// Runs only in edit mode, handing the plus and minus buttons and the quantity field to
			// MileageManagerInitializer.
			MileageManagerInitializer.initialize(btnPlus, btnMoins, etQuantity);
			etQuantity.setEnabled(true);
			// The field is made non-focusable in both modes. Only its enabled state differs
			// between read-only and edit.
			etQuantity.setFocusable(false);
		}

		// Loads the asset linked to the current item, as found by the item query above.
		if (idAsset != -1) {
			c = cr.query(MTAidoo.Assets.CONTENT_URI, new String[] {
					"name",
					"description",
					"DisplayPlace",
					"identification",
					"SortOrder",
					"TypeId" },
					"_id = ?",
					new String[] { "" + idAsset }, null);
			if (c.moveToFirst()) {
				if (idAsset != -1) {
					assetLayout.setVisibility(View.VISIBLE);
					tvComment.setText(c.getString(c.getColumnIndex("description")));						
					tvSituation.setText(c.getString(c.getColumnIndex("DisplayPlace")));
					tvDisplayNum.setText(c.getString(c.getColumnIndex("identification")));

					final int sortOrder = c.getInt(c.getColumnIndex("SortOrder"));
					// A negative sort order is shown blank: 3 shows "3" and -1 shows "".
					tvSortOrder.setText(sortOrder >= 0 ? "" + sortOrder : "");
					tvDisplay.setText(c.getString(c.getColumnIndex("name")));
					int assetType = c.getInt(c.getColumnIndex("TypeId"));
					tvAssetType.setText(LabelManager.getIntituleFor(getActivity(), "SKU", "ProductDisplay", assetType));
				}
			}
			c.close();
		} else {
			assetLayout.setVisibility(View.GONE);
		}
		
		if(!readOnly) {
			
			// The exception button appears only when the action type has an exception line of type
			// 4. With no action id, its visibility is left as it was.
			if(idAction != -1) {
				boolean hasException = ActionTypeManager.isThereAnATLineExceptionForThisType(getActivity(), idAction,
																							 4);
				if (hasException) {
					bException.setVisibility(View.VISIBLE);
				} else {
					bException.setVisibility(View.GONE);
				}
			}
		} 
		else {
			bException.setVisibility(View.GONE);
		}

		final LoaderManager sourceFilterLoaderManager = getLoaderManager();
		// Restarting the loader refreshes the spinner rows, so status icons reflect changes saved
		// since the last load.
		sourceFilterLoaderManager.restartLoader(0, null, this);

	}
	
	@Override
	public Loader<Cursor> onCreateLoader(final int arg0, final Bundle arg1) {
		// Init db data for combo spinner
		final String assetTN = "assets";
		final String itemTN = "item";

		final String[] args = { idMission + "", "" + idAction };
		// Builds two display columns. SortOrder becomes "<SortOrder> - <identification>", so 3 and
		// A12 give "3 - A12". name becomes "<thQuantity> <Name>", so 2 and Cola give "2 Cola". The
		// LEFT JOIN keeps items with no asset, and in SQLite concatenating a NULL asset field
		// yields NULL. Rows are sorted by the asset sort order.
		final String query = "SELECT " +
							 itemTN + "._id," +
							 itemTN + ".ItemStatus," +
							 " (" + assetTN + ".SortOrder" +
							 " || \" - \" || " + assetTN + ".identification" +
							 ") as SortOrder, " +
							 " (" + itemTN + ".thQuantity" +
							 " || \" \" ||" + itemTN + ".Name) as name " +
							 " FROM item" +
							 " LEFT JOIN " + assetTN + " ON " +
							 itemTN + ".assetid = " +
							 assetTN + "._id" +
							 " WHERE " +
							 "TourLineId = ? AND " +
							 "TargetId = ? " +
							 " ORDER BY " +
							 assetTN + ".SortOrder";
		// The raw query uses the mission and action ids as bound arguments, in the same order as
		// the two placeholders.
		return new SQLiteCursorLoader(getActivity(), query, args);
	}
	
	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
		// swapCursor hands back the old cursor without closing it, leaving its lifetime to the
		// loader.
		scAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		// Drops the adapter's reference when the loader's data is reset, so the adapter holds no
		// cursor the loader is releasing.
		scAdapter.swapCursor(null);
	}

}
