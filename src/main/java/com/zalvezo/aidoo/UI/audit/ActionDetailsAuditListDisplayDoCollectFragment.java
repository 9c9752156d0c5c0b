/*
 * Builds a scrollable form with one input row per SKU for one audit list display, then records
 * each user edit into a per-order saver keyed by SKU id. onCreateView finds the title and the row
 * container, and onActivityCreated reads the arguments and runs AuditListDisplayRequest through
 * the SpiceManager. The listener turns the returned cursor into rows. Each row gets a fresh view
 * id, and that id keys the shared field maps for this position and order (column, type, combo
 * group, SKU id, ranges, mandatory). The check, combo, date and text handlers read those maps
 * back. putValueForSku lets a caller push a measured value into a matching row.
 */
package com.zalvezo.aidoo.UI.audit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.audit.AuditListDisplayQuickAccesFieldMaps.MinMaxValue;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment.SpinnerDialogFragmentListener;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment.DateDialogFragmentListener;
import com.zalvezo.aidoo.UI.measurer.MeasureValueAndSku;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.IdManager;
import com.zalvezo.aidoo.utils.OfflineSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActionDetailsAuditListDisplayDoCollectFragment extends Fragment {

	/**
	 * Started in onStart and told to stop in onStop; the single request sent in onActivityCreated
	 * goes through it.
	 */
	private SpiceManager mSpiceManager = new SpiceManager(OfflineSpiceService.class);
	/**
	 * Only read and written through getTitle/setTitle; the text shown on screen comes from the
	 * cursor's Label column instead.
	 */
	private String title = "";
	/**
	 * Copied from the arguments; mPosition and mOrderId together select the field maps, and
	 * mOrderId alone selects the saver's per-order data.
	 */
	private long mActionId, mShopId, mBrandId, mOrderId, mAtLineId;
	private int mPosition;
	private boolean mReadOnly;
	private AuditListDisplayFieldsDatas fieldsData;
	private TextView mTvTitle;
	private LinearLayout mLayoutContent;

	/**
	 * Puts every id and flag into the arguments Bundle so that onActivityCreated can read them
	 * back under the same keys, even after the fragment is re-created.
	 */
	public static ActionDetailsAuditListDisplayDoCollectFragment newInstance(long actionId, long shopId, long orderid, long atLineId, long brandId, int position, boolean readOnly) {
		ActionDetailsAuditListDisplayDoCollectFragment f = new ActionDetailsAuditListDisplayDoCollectFragment();

		Bundle args = new Bundle();
		args.putLong("actionId", actionId);
		args.putLong("shopId", shopId);
		args.putLong("orderId", orderid);
		args.putLong("atLineId", atLineId);
		args.putLong("brandId", brandId);
		args.putInt("position", position);
		args.putBoolean("readOnly", readOnly);
		f.setArguments(args);

		return f;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fieldsData = AuditListDisplayFieldsDatas.getInstance();

		// Without arguments each id falls back to -1 and readOnly to false.
		mActionId = (getArguments() != null) ? getArguments().getLong("actionId") : -1;
		mAtLineId = (getArguments() != null) ? getArguments().getLong("atLineId") : -1;
		mOrderId = (getArguments() != null) ? getArguments().getLong("orderId") : -1;
		mShopId = (getArguments() != null) ? getArguments().getLong("shopId") : -1;
		mBrandId = (getArguments() != null) ? getArguments().getLong("brandId") : -1;
		mPosition = (getArguments() != null) ? getArguments().getInt("position") : -1;
		mReadOnly = (getArguments() != null) ? getArguments().getBoolean("readOnly") : false;

		// mTvTitle is already set here, because onCreateView runs before onActivityCreated in the
		// fragment lifecycle.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-BoldCondensed.ttf");
		mTvTitle.setTypeface(tf);

		// The result arrives as a Cursor in AuditRequestListener; a failure only shows a toast and
		// adds no rows.
		AuditListDisplayRequest request = new AuditListDisplayRequest(getActivity(), mActionId, mShopId, mOrderId, mAtLineId, mBrandId, mPosition);
		mSpiceManager.execute(request, new AuditRequestListener());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_action_details_audit_listdisplay_do_collect, container, false);

		mTvTitle = (TextView) v.findViewById(R.id.tvTitre);

		mLayoutContent = (LinearLayout) v.findViewById(R.id.auditDoCollectContent);

		return v;
	}

	@Override
	public void onStart() {
		mSpiceManager.start(getActivity());
		super.onStart();
	}

	@Override
	public void onStop() {
		mSpiceManager.shouldStop();
		super.onStop();
	}

	public void onResume() {
		// Flags this page's field maps as visible while the fragment is resumed; onPause clears
		// the flag.
		fieldsData.setVisible(mPosition, mOrderId, true);
		super.onResume();
	}

	public void onPause() {
		fieldsData.setVisible(mPosition, mOrderId, false);
		super.onPause();
	}

	/**
	 * Handles the request result and holds every widget listener. Its field initializers call
	 * getActivity(), so it must be constructed while the fragment is attached, as it is in
	 * onActivityCreated.
	 */
	private final class AuditRequestListener implements RequestListener<Cursor> {
		/**
		 * Used only for the text shown on date buttons; values stored in the saver use
		 * AidooConstants.MYSQL_TIMESTAMP instead.
		 */
		private SimpleDateFormat timeStampButton = new SimpleDateFormat("dd/MM/yyyy");

		private CompoundButton.OnCheckedChangeListener mCheckOnClick = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The view id was set to the id popped for this row, so it resolves the column and
				// the SKU. The check state is stored as the string "1" or "0".
				String field = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldColumn().get(buttonView.getId());
				String value = (isChecked) ? "1" : "0";
				long skuId = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapSkuIdByViewId().get(buttonView.getId());
				AuditListDisplaySaver.getInstance().addValuesToSkuId(mOrderId, skuId, field, value);
			}
		};

		private OnClickListener mComboOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				String fieldColumn = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldColumn().get(v.getId());
				String fieldType = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldType().get(v.getId());
				final String fieldCombo = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldCombo().get(v.getId());
				final long skuId = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapSkuIdByViewId().get(v.getId());

				// Compute position
				String oldComboValue = "" + AuditListDisplaySaver.getInstance().getMapSkuIdValuesForOrder(mOrderId).get(skuId).getAsInteger(fieldColumn);
				Cursor c = null;
				if (oldComboValue == null || oldComboValue.equals("")) {
					oldComboValue = "";
					c = mContentResolver.query(MTAidoo.SkuCollects.CONTENT_URI, new String[] { fieldColumn }, "_id=?", new String[] { ""
							+ AuditListDisplaySaver.getInstance().getSparseSkuIdSkuCollectIdForOrder(mOrderId).get(skuId) }, null);
					if (c.moveToFirst())
						oldComboValue = c.getString(0);
					c.close();
				}

				// Stays -1 when the stored value matches no entry, and then the dialog opens with
				// nothing preselected.
				int position = -1;

				// Uses the same group filter and sort order as the dialog's loader below, so the
				// row index found here lines up with the dialog's item positions. HLCOMBO entries
				// are matched on ServerId and COMBO entries on Libelle_Ordre.
				if (fieldType.equals("HLCOMBO")) {
					c = mContentResolver.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "_id", "ServerId as identifier",
							"hlabel" }, "LabelGroup=?", new String[] { fieldCombo }, "LabelOrder");
				} else if (fieldType.equals("COMBO")) {
					c = mContentResolver.query(MTAidoo.Libelle.CONTENT_URI, new String[] { "_id", "Libelle_Ordre as identifier", "Libelle_intitule" }, "Libelle_Objet_intitule=? AND libelle_objet_type=?",
							new String[] { fieldCombo, "SKUCHECKCOMBO" }, "Libelle_Ordre");
				}
				// Counts rows until one's identifier equals the stored value. Example: stored "3"
				// with COMBO orders 1, 2, 3 gives position 2.
				if (c.moveToFirst()) {
					int i = 0;
					do {
						int identifier = c.getInt(c.getColumnIndex("identifier"));
						if (oldComboValue.equals("" + identifier)) {
							position = i;
							break;
						}
						i++;
					} while (c.moveToNext());
				}
				c.close();

				// Each loader renames its label column to "intitule", which is the column name
				// passed to setCursorLoader for display.
				CursorLoader loader = null;
				if (fieldType.equals("HLCOMBO")) {
					loader = new CursorLoader(getActivity(), MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "_id", "ServerId",
							"hlabel as intitule" }, "LabelGroup LIKE ?", new String[] { fieldCombo },
							"LabelOrder");
				} else if (fieldType.equals("COMBO")) {
					loader = new CursorLoader(getActivity(), MTAidoo.Libelle.CONTENT_URI, new String[] { "_id", "Libelle_Ordre",
							"Libelle_intitule as intitule" }, "Libelle_Objet_intitule=? AND libelle_objet_type=?", new String[] { fieldCombo, "SKUCHECKCOMBO" }, "Libelle_Ordre");
				}
				String prompt = mTvTitle.getText().toString();
				AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment.newInstance(1, prompt);
				spinnerDialog.setCursorLoader(loader, "intitule");
				SpinnerDialogFragmentListener listener = new SpinnerDialogFragmentListener() {

					@Override
					public void onItemClick(int id, int callerId) {
						String field = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldColumn().get(callerId);
						String fieldType = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldType().get(callerId);
						long skuId = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapSkuIdByViewId().get(callerId);
						// Runs before the value is stored; for id -1 no label row matches, so the
						// button text is cleared to an empty string.
						updateButtonSpinner(callerId, id);
						if (id == -1)
							AuditListDisplaySaver.getInstance().addValuesToSkuId(mOrderId, skuId, field, -1);
						else {
							Cursor c = null;
							if (fieldType.equals("HLCOMBO")) {
								c = mContentResolver.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "ServerId" },
										"_id=?", new String[] { "" + id }, null);
							} else if (fieldType.equals("COMBO")) {
								c = mContentResolver.query(MTAidoo.Libelle.CONTENT_URI, new String[] { "Libelle_Ordre" }, "_id=?",
										new String[] { "" + id }, null);
							}
							if (c.moveToFirst()) {
								int ordre = c.getInt(0);
								if (field != null) {
									AuditListDisplaySaver.getInstance().addValuesToSkuId(mOrderId, skuId, field, ordre);
								}
							}
							c.close();
						}
					}
				};

				// Passes the row's view id so the listener can find the column, type and SKU again
				// when an item is picked.
				spinnerDialog.setSpinnerDialogFragmentListener(listener, v.getId());
				if (position != -1)
					spinnerDialog.setSelectedItemsPositions(new int[] { position });

				spinnerDialog.show(getActivity().getSupportFragmentManager(), "spinnerPicker");

			}

		};

		/**
		 * Reads the current date from the stored SkuCollects row, found through the SKU's collect
		 * id. It writes that date, or now, into the saver and onto the button before the dialog
		 * opens. As a result, opening the picker stores a value even if the user then cancels.
		 */
		private OnClickListener mDateOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				String fieldC = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldColumn().get(v.getId());
				long skuId = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapSkuIdByViewId().get(v.getId());
				Cursor c = mContentResolver.query(MTAidoo.SkuCollects.CONTENT_URI, new String[] { fieldC }, "_id=?", new String[] { ""
						+ AuditListDisplaySaver.getInstance().getSparseSkuIdSkuCollectIdForOrder(mOrderId).get(skuId) }, null);
				String currentDate = "";
				if (c.moveToFirst())
					currentDate = c.getString(0);
				c.close();

				Calendar date = Calendar.getInstance();
				if (currentDate != null && !currentDate.equals("")) {
					// Parse currentDate
					date = AidooConstants.MYSQL_TIMESTAMP.getCalendar();
					try {
						date.setTime(AidooConstants.MYSQL_TIMESTAMP.parse(currentDate));
					} catch (ParseException e1) {
						e1.printStackTrace();
						date = Calendar.getInstance();
					}
				}
				updateDate(date.getTime(), v.getId());
				DateDialogFragment dateDialog = DateDialogFragment.newInstance(getActivity(), date);
				// The listener is bound to this button's view id, so the chosen date is written
				// back to the same row.
				dateDialog.setDateDialogFragmentListener(new AuditDateDialogListener(v.getId()));
				dateDialog.show(getActivity().getSupportFragmentManager(), "datePicker");

			}
		};

		/**
		 * Both are taken from the activity when the listener is constructed, and the click
		 * handlers above use them only later, when they run.
		 */
		private LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private ContentResolver mContentResolver = getActivity().getContentResolver();

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Toast.makeText(getActivity(), "Error: " + spiceException.getMessage(), Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onRequestSuccess(Cursor cursor) {
			// With no rows, the title keeps its layout text and the content stays empty.
			if (cursor.getCount() <= 0)
				return;
			if (cursor.moveToFirst()) {
				// The title is read from the first row only.
				mTvTitle.setText(cursor.getString(cursor.getColumnIndex("Label")));
				String oldValue;
				do {
					// Every row layout holds all five widgets. Only the one that matches FieldType
					// is made visible, given the view id and wired up.
					View view = mInflater.inflate(R.layout.list_audit_listdisplay_docollect, null);
					TextView tvSkuName = (TextView) view.findViewById(R.id.skuAuditListDisplayItemName);
					EditText edit = (EditText) view.findViewById(R.id.skuAuditListDisplayItemEdit);
					Button button = (Button) view.findViewById(R.id.skuAuditListDisplayItemBtn);
					Button spinner = (Button) view.findViewById(R.id.skuAuditListDisplayItemSpinner);
					CheckBox check = (CheckBox) view.findViewById(R.id.skuAuditListDisplayItemCheck);

					long skuId = cursor.getLong(cursor.getColumnIndex("_id"));
					long skuCollectId = cursor.getLong(cursor.getColumnIndex("skucollect_id"));
					String skuName = cursor.getString(cursor.getColumnIndex("shortname"));
					boolean fromMeasurer = false;
					String fieldColumn = cursor.getString(cursor.getColumnIndex("FieldCol"));
					String fieldType = cursor.getString(cursor.getColumnIndex("FieldType"));
					String fieldCombo = cursor.getString(cursor.getColumnIndex("FieldCombo"));
					// FieldOptional equal to "no", in any case, marks the field mandatory.
					boolean mandatory = cursor.getString(cursor.getColumnIndex("FieldOptional")).equalsIgnoreCase("no") ? true : false;
					oldValue = "";
					double minValue = cursor.getDouble(cursor.getColumnIndex("FieldMin"));
					double maxValue = cursor.getDouble(cursor.getColumnIndex("FieldMax"));
					// "yes" files the range under the optional map, which AuditTextChanged checks
					// live; any other value files it under the mandatory map.
					boolean optionalMinMax = cursor.getString(cursor.getColumnIndex("FieldMinMaxOptional")).equalsIgnoreCase("yes") ? true : false;

					String itemName = skuName;
					// The popped id replaces the widget's layout id. That way
					// mLayoutContent.findViewById(viewId) finds the widget later, and every field
					// map is keyed by it.
					final int viewId = IdManager.getInstance().popId();

					fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldColumn().put(viewId, fieldColumn);
					fieldsData.getFieldMapsFor(mPosition, mOrderId).putSkuIdByViewId(viewId, skuId);
					fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldType().put(viewId, fieldType);

					// A collect id of 0 is treated as having no stored SkuCollects row and is
					// normalized to -1, the value the checks below and the click handlers rely on.
					if (skuCollectId == 0)
						skuCollectId = -1;
					AuditListDisplaySaver.getInstance().getSparseSkuIdSkuCollectIdForOrder(mOrderId).put(skuId, skuCollectId);
					ContentValues values = new ContentValues();
					// The old value comes first from the stored row, then from values the saver
					// already holds for the SKU, and is otherwise empty. A stored value is also
					// copied into values so that the saver holds it.
					if (skuCollectId != -1) {
						oldValue = getValueForField(fieldColumn, skuCollectId);
						values.put(fieldColumn, oldValue);
						// Check if the sku has already been managed by Testo or not
						fromMeasurer = getValueForField("col20", skuCollectId).equals("FromTesto");

					} else if (AuditListDisplaySaver.getInstance().getMapSkuIdValuesForOrder(mOrderId).containsKey(skuId)) {
						ContentValues old = AuditListDisplaySaver.getInstance().getMapSkuIdValuesForOrder(mOrderId).get(skuId);
						oldValue = old.getAsString(fieldColumn);
						if (oldValue == null)
							oldValue = "";
					}
					// When the saver already has values for this SKU, the stored column overwrites
					// only that key and the other columns are kept.
					if (!AuditListDisplaySaver.getInstance().getMapSkuIdValuesForOrder(mOrderId).containsKey(skuId)) {
						AuditListDisplaySaver.getInstance().getMapSkuIdValuesForOrder(mOrderId).put(skuId, values);
					} else {
						ContentValues old = AuditListDisplaySaver.getInstance().getMapSkuIdValuesForOrder(mOrderId).get(skuId);
						old.putAll(values);
						AuditListDisplaySaver.getInstance().getMapSkuIdValuesForOrder(mOrderId).put(skuId, old);
					}
					// The " (*)" suffix is shown on the label, and the view id is registered for
					// the mandatory check.
					if (mandatory) {
						itemName += " (*)";
						fieldsData.getFieldMapsFor(mPosition, mOrderId).addMandatory(viewId);
					}
					if (fieldType.equals("CHECK")) {
						check.setVisibility(View.VISIBLE);
						check.setId(viewId);
						check.setOnCheckedChangeListener(mCheckOnClick);
						// Only the exact string "1" checks the box; any other stored value leaves
						// it unchecked.
						if (!oldValue.equals("") && oldValue.equals("1"))
							check.setChecked(true);
						else
							check.setChecked(false);
						if (mReadOnly)
							check.setEnabled(false);
					} else if (fieldType.equals("COMBO") || fieldType.equals("HLCOMBO")) {

						spinner.setVisibility(View.VISIBLE);
						spinner.setId(viewId);
						spinner.setOnClickListener(mComboOnClickListener);
						fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldCombo().put(viewId, fieldCombo);
						// The stored value is an identifier, so two lookups are needed: first find
						// the entry's _id in the combo group, then fetch its label by that _id. If
						// no entry matches, the button keeps its layout text.
						if (!oldValue.equals("")) {
							// Find the libelle id
							Cursor cLibelle = null;
							if (fieldType.equals("HLCOMBO"))
								cLibelle = mContentResolver.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "_id" },
										"LabelGroup=? AND ServerId=?", new String[] { fieldCombo, oldValue }, "LabelOrder");
							else if (fieldType.equals("COMBO"))
								cLibelle = mContentResolver.query(MTAidoo.Libelle.CONTENT_URI, new String[] { "_id" },
										"Libelle_Objet_intitule=? AND Libelle_Ordre=? AND libelle_objet_type=?", new String[] { fieldCombo, oldValue, "SKUCHECKCOMBO" }, "Libelle_Ordre");
							int libId = -1;
							if (cLibelle.moveToFirst())
								libId = cLibelle.getInt(0);
							cLibelle.close();
							if (libId != -1) {
								cLibelle = null;
								if (fieldType.equals("HLCOMBO"))
									cLibelle = mContentResolver.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "_id",
											"hlabel as intitule" }, "_id=?", new String[] { libId + "" }, "LabelOrder");
								else if (fieldType.equals("COMBO"))
									cLibelle = mContentResolver.query(MTAidoo.Libelle.CONTENT_URI,
											new String[] { "_id", "Libelle_intitule as intitule" }, "_id=?", new String[] { libId + "" },
											"Libelle_Ordre");
								String value = "";
								if (cLibelle.moveToFirst()) {
									value = cLibelle.getString(cLibelle.getColumnIndex("intitule"));
									if (value == null)
										value = "";
								}
								cLibelle.close();

								spinner.setText(value);
							}
						}
						if (mReadOnly)
							spinner.setEnabled(false);
					} else if (fieldType.equals("DATE")) {
						button.setVisibility(View.VISIBLE);
						button.setId(viewId);
						button.setOnClickListener(mDateOnClickListener);
						// Stored timestamps are shown in day/month/year form. An empty or
						// unparseable value shows today's date, but nothing is written to the
						// saver until the button is clicked.
						Date d;
						if (oldValue != null && !oldValue.equals("")) {
							try {
								d = AidooConstants.MYSQL_TIMESTAMP.parse(oldValue);
							} catch (ParseException e) {
								d = Calendar.getInstance().getTime();
							}
							oldValue = timeStampButton.format(d);
						} else
							oldValue = timeStampButton.format(new Date());
						button.setText(oldValue);
						if (mReadOnly)
							button.setEnabled(false);

					} else {
						edit.setVisibility(View.VISIBLE);
						edit.setId(viewId);
						edit.addTextChangedListener(new AuditTextChanged(viewId));
						edit.setHint(skuName);
						// Free text by default. INT switches to a numeric keypad, and DOUBLE or
						// EUROCENT to a numeric keypad that allows decimals.
						int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
						if (fieldType.equals("INT"))
							inputType = InputType.TYPE_CLASS_NUMBER;
						if (fieldType.equals("DOUBLE") || fieldType.equals("EUROCENT"))
							inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
						edit.setInputType(inputType);
						// A range is shown and registered only when max is not 0 and neither bound
						// is -1. Example: min 0 and max 100 append " (0.0 - 100.0)", because the
						// doubles are concatenated directly.
						if ((fieldType.equals("INT") || fieldType.equals("DOUBLE") || fieldType.equals("EUROCENT")) && maxValue != 0.0 && minValue != -1.0
								&& maxValue != -1.0) {
							itemName += " (" + minValue + " - " + maxValue + ")";
							if (optionalMinMax)
								fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapMinMaxOptional().put(viewId, new MinMaxValue(minValue, maxValue));
							else
								fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapMinMaxMandatory().put(viewId, new MinMaxValue(minValue, maxValue));

						}
						// The watcher was added earlier, so this setText fires afterTextChanged.
						// The old value is written to the saver again and the optional ranges are
						// rechecked.
						edit.setText(oldValue);

						// A value that came from the measurer locks the field and greys it, so the
						// measured value cannot be edited by hand.
						if (fromMeasurer && !oldValue.equals("")) {
							edit.setEnabled(false);
							edit.setInputType(InputType.TYPE_NULL);
							edit.setFocusable(false);
							edit.setBackgroundResource(R.color.backgroundGrey);

						}
						// Read-only mode disables the field the same way but keeps its normal
						// background.
						if (mReadOnly) {
							edit.setEnabled(false);
							edit.setInputType(InputType.TYPE_NULL);
							edit.setFocusable(false);
						}

					}

					tvSkuName.setText(itemName);
					// Rows are appended in cursor order.
					mLayoutContent.addView(view);
				} while (cursor.moveToNext());

			}
		}

		/**
		 * Returns one column of the SkuCollects row with this id, or "" when there is no such row
		 * or the column is null.
		 */
		private String getValueForField(String fieldColumn, long skuCollectId) {
			Cursor c = mContentResolver.query(MTAidoo.SkuCollects.CONTENT_URI, new String[] { fieldColumn }, "_id=?", new String[] { "" + skuCollectId }, null);
			String value = "";
			if (c.moveToFirst()) {
				value = c.getString(0);
				if (value == null)
					value = "";
			}
			c.close();
			return value;
		}

		/**
		 * Looks up the label of the chosen entry by _id in the table that matches the field type,
		 * and writes it on the button with this view id.
		 */
		private void updateButtonSpinner(int viewId, int id) {
			String fieldType = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldType().get(viewId);
			Cursor cLibelle = null;
			if (fieldType.equals("HLCOMBO"))
				cLibelle = mContentResolver.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { "_id", "hlabel as intitule" },
						"_id=?", new String[] { id + "" }, "LabelOrder");
			else if (fieldType.equals("COMBO"))
				cLibelle = mContentResolver.query(MTAidoo.Libelle.CONTENT_URI, new String[] { "_id", "Libelle_intitule as intitule" },
						"_id=?", new String[] { id + "" }, "Libelle_Ordre");
			String value = "";
			if (cLibelle.moveToFirst()) {
				value = cLibelle.getString(cLibelle.getColumnIndex("intitule"));
				if (value == null)
					value = "";
			}
			cLibelle.close();

			Button btn = (Button) mLayoutContent.findViewById(viewId);
			btn.setText(value);
		}

		/**
		 * The saver receives the MYSQL_TIMESTAMP form, while the button shows the day/month/year
		 * form of the same date.
		 */
		private void updateDate(Date d, int idDateReceive) {
			String field = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldColumn().get(idDateReceive);
			long skuId = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapSkuIdByViewId().get(idDateReceive);
			AuditListDisplaySaver.getInstance().addValuesToSkuId(mOrderId, skuId, field, AidooConstants.MYSQL_TIMESTAMP.format(d));

			Button btnDate = (Button) mLayoutContent.findViewById(idDateReceive);
			btnDate.setText(timeStampButton.format(d));
		}

		/**
		 * Resolves SKU, column and type once, at construction, so it must be created after the
		 * row's maps are filled, as it is in onRequestSuccess.
		 */
		private class AuditTextChanged implements TextWatcher {

			private int mIdField;
			private String mField;
			private String mFieldType;
			private long mSkuId;

			public AuditTextChanged(int id) {
				super();
				mIdField = id;
				mSkuId = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapSkuIdByViewId().get(mIdField);
				mField = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldColumn().get(mIdField);
				mFieldType = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldType().get(mIdField);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit in a numeric field rechecks every field with an optional range on the
				// page, not just this one. Each is reset to orange, then turned red when out of
				// range. Example: range 0 to 100 with text "150" turns red, while empty or
				// non-numeric text stays orange.
				if ((mFieldType.equals("INT") || mFieldType.equals("DOUBLE") || mFieldType.equals("EUROCENT"))
						&& !fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapMinMaxOptional().isEmpty()) {
					// Check all optionnal min/max fields
					for (int idMinMax : fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapMinMaxOptional().keySet()) {
						EditText etField = (EditText) mLayoutContent.findViewById(idMinMax);
						etField.setBackgroundResource(R.drawable.edittext_orange);
						double value;
						try {
							value = Double.parseDouble(etField.getText().toString());
						} catch (NumberFormatException e) {
							continue;
						}
						MinMaxValue minMax = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapMinMaxOptional().get(idMinMax);
						double min = minMax.getMin();
						double max = minMax.getMax();
						if (value < min || value > max) {
							etField.setBackgroundColor(Color.RED);
						}
					}
				}

				// Every change is stored as raw text, including an empty string, whatever the
				// range check found.
				AuditListDisplaySaver.getInstance().addValuesToSkuId(mOrderId, mSkuId, mField, s.toString());

			}

		}

		/**
		 * Carries the date button's view id from the click to the dialog callback.
		 */
		private class AuditDateDialogListener implements DateDialogFragmentListener {

			private int viewId = -1;

			public AuditDateDialogListener(int viewId) {
				this.viewId = viewId;
			}

			@Override
			public void dateDialogFragmentDateSet(Calendar date) {
				Date d = date.getTime();
				updateDate(d, viewId);
			}
		}

	}



	/**
	 * Null until onCreateView has run.
	 */
	public LinearLayout getLayoutContent() {
		return mLayoutContent;
	}
	/**
	 * Finds the row whose SKU matches the measurement and writes the value into its EditText. A
	 * non-empty value locks the field and stores "FromTesto" in col20. That is the marker
	 * onRequestSuccess reads to lock the field again on reload.
	 */
	public void putValueForSku(MeasureValueAndSku measure ){
		if (measure!=null){
			
			int viewId = 0;
			long skuId = -1;
			// Stops at the first view id mapped to the measured SKU. With no match, viewId stays
			// 0, the type lookup below returns null and the method returns.
			for(int viewIdS : fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapSkuIdByViewId().keySet()){
				skuId = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapSkuIdByViewId().get(viewIdS);
				if (skuId == measure.getSkuId()){
					viewId = viewIdS;
					AidooLog.i(this.getActivity(), "TESTO", "putValueForSku RecordedVIEWID="+viewId);
					break;
				}
			}
			
			String type = fieldsData.getFieldMapsFor(mPosition, mOrderId).getMapFieldType().get(viewId);
			if (type == null){
				AidooLog.i(this.getActivity(), "TESTO", "Type of putValueForSku is NULL");	
				return;}
			// Types are compared ignoring case here; these are the types that onRequestSuccess
			// renders as an EditText.
			if (type.equalsIgnoreCase("DOUBLE") ||
				type.equalsIgnoreCase("EUROCENT") ||
				type.equalsIgnoreCase("INT") ||
				type.equalsIgnoreCase("STRING") ||
				type.equalsIgnoreCase("TEXT"))
			{
			
					EditText et = (EditText) mLayoutContent.findViewById(viewId);
					String value  = measure.getValue();
					if (value!=null){
						// A null EditText means no widget with this id is in the container; the
						// user gets an alert and nothing is stored.
						if (et ==null){
								AidooLog.i(this.getActivity(), "TESTO", "putValueForSku EditText is NULL ViewId="+viewId);
								Crouton.makeText(this.getActivity(),"Unexpected error. Try to reboot your device.",Style.ALERT).show();
							return;
						}else{
							// This setText fires the row's AuditTextChanged, which is what writes
							// the measured value into the saver.
							et.setText(value);
							et.setBackgroundResource(R.color.backgroundGrey);
							// An empty measurement greys the field but leaves it editable and sets
							// no col20 marker.
							if(!value.equals(""))
							{
								et.setEnabled(false);
								et.setInputType(InputType.TYPE_NULL);
								et.setFocusable(false);
								AuditListDisplaySaver.getInstance().addValuesToSkuId(mOrderId, skuId, "col20", "FromTesto");
							}
						}
						
					}
				
			}
		}else{
			AidooLog.i(this.getActivity(), "TESTO", "putValueForSku measure is NULL");

		}
	
	}

	/**
	 * Returns the value last set through setTitle, or "" by default.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String newTitle) {
		title = newTitle;
	}
}
