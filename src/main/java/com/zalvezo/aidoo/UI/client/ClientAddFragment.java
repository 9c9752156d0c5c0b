/*
 * Lets the user fill in a form to create a new shop row or edit an existing one in the Shop
 * content provider. onActivityCreated fills the type and country spinners, reads the shop id from
 * the arguments, restores saved state and, when editing, loads the stored regions and fields
 * through updateUi. The four region buttons form a cascade: each opens a picker listing the
 * children of the previous level's choice, and a choice clears deeper levels and shows or hides
 * the next button. The add button checks the name, then on a worker thread builds the values,
 * geocodes the address when needed, inserts or updates, and reports the shop id to the host
 * activity. cr is set in onActivityCreated, and the click handlers and helpers query through it.
 */
package com.zalvezo.aidoo.UI.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.db.MTAidoo.HierarchyLabel;
import com.zalvezo.aidoo.db.MTAidoo.Shop;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ClientAddFragment extends Fragment {

	/**
	 * -1 means a new shop; otherwise the _id of the edited row. After an insert it holds the new
	 * row's id, so a later save from the same fragment becomes an update.
	 */
	private long idShop=-1;
	
	/**
	 * Host activity callback, set in onAttach and used by both form buttons.
	 */
	private OnClientAddListener ocal;
	
	private EditText etCliName, etCliRef, etRefName, etRefPhone, etRefMail,
	etAddrStreet, etAddrZip, etAddrCity, etComment;
	private TextView tvCliType;
	private Spinner spiCliType, spiAddrCountry;
	private ArrayAdapter<String> adapterCountry, adapterType;
	private String[] cliTypes, countryCode, countryName;
	/**
	 * curTypeSelected indexes cliTypes, where 0 is the blank entry. curCountrySelected indexes the
	 * parallel countryCode/countryName arrays. curRegionSelected holds the ServerId chosen at each
	 * of four region levels, with -1 meaning none.
	 */
	private int curTypeSelected, curCountrySelected, curRegionSelected[];
	private Button btnSpRegion1,btnSpRegion2,btnSpRegion3,btnSpRegion4, btnAdd, btnCancel;
	private LinearLayout lRegion;

	private ContentResolver cr;

	private ProgressDialog mProgressDialog;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time if the host cannot receive the add/cancel callbacks.
		try {
			ocal = (OnClientAddListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnClientAddListener");
		}
	}

	/**
	 * The add button calls it with state -1 and the saved shop id; cancel calls it with state 0
	 * and id -1.
	 */
	public interface OnClientAddListener {
		public void buttonClick(int state, long id);
	}

	/**
	 * The id travels in the arguments bundle and is read back in onActivityCreated, where -1 marks
	 * a new shop.
	 */
	public static ClientAddFragment newInstance(long idToEdit) {
		ClientAddFragment f = new ClientAddFragment();

        Bundle args = new Bundle();
        args.putLong("idToEdit", idToEdit);
        f.setArguments(args);
        
        return f;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_client_add, container,
				false);
		// Selections are reset each time the view is built; saved state or the edited row may
		// override them in onActivityCreated.
		curTypeSelected = 0;
		curCountrySelected = 0;
		curRegionSelected = new int[] { -1, -1, -1, -1 };
		etCliName = (EditText) v.findViewById(R.id.etCliInt);
		etCliRef = (EditText) v.findViewById(R.id.etCliDetRef);
		tvCliType = (TextView) v.findViewById(R.id.tvCliDetType);
		spiCliType = (Spinner) v.findViewById(R.id.spCliDetType);
		etRefName = (EditText) v.findViewById(R.id.etCliDetRespName);
		etRefPhone = (EditText) v.findViewById(R.id.etCliDetRespPhone);
		etRefMail = (EditText) v.findViewById(R.id.etCliDetRespMail);
		etAddrStreet = (EditText) v.findViewById(R.id.etCliDetAdrrStreetNb);
		etAddrZip = (EditText) v.findViewById(R.id.etCliDetAdrrZip);
		etAddrCity = (EditText) v.findViewById(R.id.etCliDetAdrrCity);
		etComment = (EditText) v.findViewById(R.id.etCliComment);
		spiAddrCountry = (Spinner) v.findViewById(R.id.etCliDetAdrrCountry);

		btnSpRegion1 = (Button) v.findViewById(R.id.cliDetRegionBtnSpinner1);
		btnSpRegion2 = (Button) v.findViewById(R.id.cliDetRegionBtnSpinner2);
		btnSpRegion3 = (Button) v.findViewById(R.id.cliDetRegionBtnSpinner3);
		btnSpRegion4 = (Button) v.findViewById(R.id.cliDetRegionBtnSpinner4);
		// All four region buttons share one listener, which tells them apart by view id.
		btnSpRegion1.setOnClickListener(onClickListener);
		btnSpRegion2.setOnClickListener(onClickListener);
		btnSpRegion3.setOnClickListener(onClickListener);
		btnSpRegion4.setOnClickListener(onClickListener);
		
		lRegion = (LinearLayout) v.findViewById(R.id.cliDetRegionLayout);
		
		btnAdd = (Button) v.findViewById(R.id.btnClientAddInsert);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restores the normal background on each click, so an earlier red error mark
				// clears once a name is entered.
				etCliName.setBackgroundResource(R.drawable.edittext_orange);
				// Only a fully empty name is rejected; a name of spaces passes.
				if (etCliName.getText().toString().equals("")) {
					etCliName.requestFocus();
					etCliName.setBackgroundColor(Color.RED);
					return;
				}

				// The non-cancellable dialog blocks further input while the worker thread saves.
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setMessage(getText(R.string.loading));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();

				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						ContentValues values = new ContentValues();
						values.put("Name", etCliName.getText().toString());
						values.put("shopRef", etCliRef.getText().toString());

						// Index 0 is the blank entry, so no ShopType is written and an update
						// keeps the stored one. Otherwise the label is mapped back to its
						// ServerId; if no label row matches, an empty string is stored.
						if (curTypeSelected != 0) {
							Cursor cursor = cr.query(
									HierarchyLabel.CONTENT_URI,
									new String[] { "ServerId" },
									"hlabel LIKE ? ",
									new String[] { cliTypes[curTypeSelected] },
									null);
							String type = "";
							if (cursor.moveToFirst())
								type = cursor.getString(cursor
										.getColumnIndex("ServerId"));
							cursor.close();
							values.put("ShopType", type);
						}
						values.put("respName", etRefName.getText().toString());
						values.put("RespPhone", etRefPhone.getText().toString());
						values.put("RespEmail", etRefMail.getText().toString());
						values.put("address_street", etAddrStreet.getText()
								.toString());
						values.put("address_zip", etAddrZip.getText()
								.toString());
						values.put("address_city", etAddrCity.getText()
								.toString());
						values.put("country_code",
								countryCode[curCountrySelected]);
						values.put("Region_1", curRegionSelected[0]);
						values.put("Region_2", curRegionSelected[1]);
						values.put("Region_3", curRegionSelected[2]);
						values.put("Region_4", curRegionSelected[3]);
						values.put("commentaire", etComment.getText().toString());
						// Only new rows get tourId 0 and the account manager id from SyncPrefs,
						// which falls back to "-1" when the preference is missing.
						if(idShop==-1){
							values.put("tourId",0);
							
							SharedPreferences prefs = getActivity().getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
							values.put("accountmgrid", prefs.getString("PREF_USERID", "-1"));
						}

						// Street, zip and city are joined with single spaces, so an all-empty form
						// gives exactly two spaces, which the check below treats as blank.
						String adresseStr = etAddrStreet.getText().toString()+" "+etAddrZip.getText().toString()+" "+etAddrCity.getText().toString();
				        String adresseOld="";
				        double lat=0;
				        double lon=0;
				        // Reads the stored address and coordinates of the row being edited. When
				        // no row matches, adresseOld stays empty and lat/lon stay 0, so the
				        // geocoding condition holds.
				        Cursor cursor = cr.query(
								Shop.CONTENT_URI,
								new String[] { "address_street","address_zip","address_city","lat","lon" },
								"_id= ?",
								new String[] { idShop+"" }, null);
						if (cursor.moveToFirst()) {
							adresseOld = cursor.getString(cursor.getColumnIndex("address_street"))+" "+
										cursor.getString(cursor.getColumnIndex("address_zip"))+" "+
											cursor.getString(cursor.getColumnIndex("address_city"));
							lat = cursor.getDouble(cursor.getColumnIndex("lat"));
							lon = cursor.getDouble(cursor.getColumnIndex("lon"));
						}
						cursor.close();
						// Geocodes when the address is non-blank and differs from the stored one,
						// or when the stored coordinates are both 0. For example, an unchanged
						// address with stored coordinates 48.1/11.5 skips this block, and lat/lon
						// are left out of values.
						if(!(adresseStr.equals("  ") || adresseStr.equals(adresseOld)) || (lat==0.0 && lon==0.0)){
					        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
					    	try {
					    		 
								// Asks for at most one match. With no match, 0/0 is stored, which
								// makes the next save try geocoding again.
								List<Address> adresseResults = geocoder.getFromLocationName(adresseStr, 1);
								if (adresseResults.size() > 0) {
					                Address adresseCli = adresseResults.get(0);
					                lat = adresseCli.getLatitude();
					                lon = adresseCli.getLongitude();
								}else{
									lat=0;
									lon=0;
								}
								values.put("lat", lat);
								values.put("lon", lon);
							} catch (IOException e1) {
								// geocoding failed: coordinates are left unchanged
							}
						}
						// Every save marks the shop active.
						values.put("Active", "1");
						if (idShop == -1) {
							
							Uri uriIns = cr.insert(
									Shop.CONTENT_URI,
									values);
							// The new row id is parsed from the last path segment of the returned
							// URI and passed to the listener below.
							idShop = Integer.parseInt(uriIns.getLastPathSegment());

						} else {

							cr.update(Shop.CONTENT_URI, values,
									"_id=?",
									new String[] { idShop + "" });
						}

						// The dialog is closed before the host is told the save finished.
						mProgressDialog.dismiss();
						ocal.buttonClick(-1, idShop);
					}
				};

				// The provider writes and the geocoder lookup run off the UI thread.
				Thread thread = new Thread(runnable);
				thread.start();

			}
		});

		btnCancel = (Button) v.findViewById(R.id.btnClientAddCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel reports state 0 and no id; nothing is written.
				ocal.buttonClick(0, -1);
			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps the soft keyboard hidden when the form first appears.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		cr = getActivity().getContentResolver();

		// Shop type labels are sorted by hlabel and placed after a leading blank entry, so
		// position 0 means "no type". For example, 3 labels give an array of length 4.
		Cursor cursor = cr.query(HierarchyLabel.CONTENT_URI,
				new String[] { "hlabel" },
				"LabelContext LIKE ? AND LabelGroup LIKE ? ",
				new String[] { "Shop", "ShopType" }, "hlabel");
		cliTypes = new String[cursor.getCount() + 1];
		cliTypes[0] = "";
		if (cursor.moveToFirst()) {
			int i = 1;
			do {
				cliTypes[i++] = cursor.getString(cursor
						.getColumnIndex("hlabel"));

			} while (cursor.moveToNext());
		}else{
			// With no type labels, the spinner and its caption are hidden and cliTypes holds only
			// the blank entry.
			spiCliType.setVisibility(View.GONE);
			tvCliType.setVisibility(View.GONE);
		}
		cursor.close();

		adapterType = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, cliTypes);
		adapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spiCliType.setAdapter(adapterType);
		spiCliType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						curTypeSelected = pos;

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// The spinner shows countryName, and the same index picks the code stored in country_code.
		countryCode = getResources().getStringArray(R.array.countryCode);
		countryName = getResources().getStringArray(R.array.countryName);
		adapterCountry = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, countryName);
		adapterCountry
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spiAddrCountry.setAdapter(adapterCountry);
		spiAddrCountry
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						curCountrySelected = pos;
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		
		// Without arguments the form creates a new shop.
		idShop = getArguments()!=null?getArguments().getLong("idToEdit"):-1;
		
		// "country" is only saved when it is not the first entry. When the key is absent, nothing
		// matches and the selection stays at 0.
		if(savedInstanceState!=null){
			etCliName.setText(savedInstanceState.getString("name"));
			etCliRef.setText(savedInstanceState.getString("ref"));
			
			etRefName.setText(savedInstanceState.getString("resp"));
			etRefPhone.setText(savedInstanceState.getString("tel"));
			etRefMail.setText(savedInstanceState.getString("mail"));
			etAddrStreet.setText(savedInstanceState.getString("street"));
			etAddrZip.setText(savedInstanceState.getString("zip"));
			etAddrCity.setText(savedInstanceState.getString("city"));
			etComment.setText(savedInstanceState.getString("comment"));
			
			for(int i=0;i<countryCode.length;i++){
				if(countryCode[i].equals(savedInstanceState.getString("country"))){
					curCountrySelected = i;
					break;
				}
			}
			if(curCountrySelected!=0)
				spiAddrCountry.setSelection(curCountrySelected);
			
			curTypeSelected = savedInstanceState.getInt("curTypeSelected");
			spiCliType.setSelection(curTypeSelected);
			
			curRegionSelected = savedInstanceState.getIntArray("curRegionSelected");
			// Child positions 1 to 4 of lRegion are taken as the four region buttons in order.
			// Each one gets its label and next-level visibility from the restored selection.
			for(int i=0;i<4;i++){
				updateButtonSingle(lRegion.getChildAt(i+1).getId(), curRegionSelected[i]);
			}
		}else{
			// A fresh form shows only the first region level until a choice reveals the next.
			btnSpRegion2.setVisibility(View.GONE);
			btnSpRegion3.setVisibility(View.GONE);
			btnSpRegion4.setVisibility(View.GONE);
		}
		// When editing, the stored regions replace any restored ones, and updateUi then refills
		// the fields that it sets from the row.
		if(idShop!=-1){
			Cursor cursorRegion = cr.query(Shop.CONTENT_URI, new String[]{"Region_1","Region_2","Region_3","Region_4"}, "_id= ?", new String[]{""+idShop}, null);
			if(cursorRegion.moveToFirst()){
				curRegionSelected[0]= cursorRegion.getInt(cursorRegion.getColumnIndex("Region_1"));
				curRegionSelected[1]= cursorRegion.getInt(cursorRegion.getColumnIndex("Region_2"));
				curRegionSelected[2]= cursorRegion.getInt(cursorRegion.getColumnIndex("Region_3"));
				curRegionSelected[3]= cursorRegion.getInt(cursorRegion.getColumnIndex("Region_4"));
			}
			cursorRegion.close();

			updateUi();
			btnAdd.setText(R.string.save);
			
		}
		showLayoutRegion();
	}

	/**
	 * Hides the whole region section when no shop has Region_1 greater than 0.
	 */
	private void showLayoutRegion(){

		Cursor cursor = cr.query(
				Shop.CONTENT_URI,
				new String[] {"Region_1" },"Region_1>0",
				null, null);

		if (cursor.getCount() == 0) {
			lRegion.setVisibility(View.GONE);
		}
		cursor.close();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("name", etCliName.getText().toString());
		outState.putString("ref", etCliRef.getText().toString());
		outState.putInt("curTypeSelected", curTypeSelected);
		outState.putString("resp", etRefName.getText().toString());
		outState.putString("tel", etRefPhone.getText().toString());
		outState.putString("mail", etRefMail.getText().toString());
		outState.putString("street", etAddrStreet.getText().toString());
		outState.putString("zip", etAddrZip.getText().toString());
		outState.putString("city", etAddrCity.getText().toString());
		outState.putString("comment", etComment.getText().toString());
		
		// Index 0 is not saved, matching the restore logic, which defaults to 0 when the key is
		// missing.
		if(curCountrySelected!=0)
			outState.putString("country", countryCode[curCountrySelected]);
		
		outState.putIntArray("curRegionSelected", curRegionSelected);
	}
	
	/**
	 * For level n, this reads the current choice at that level and uses the choice at level n-1 as
	 * the parent. Level 1, or any level whose parent is -1, lists the top-level REGION_1 labels
	 * instead.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int curRegion = -1;
			int idParent = -1;
			if (v.getId() == R.id.cliDetRegionBtnSpinner1) {
				curRegion = curRegionSelected[0];
			} else if (v.getId() == R.id.cliDetRegionBtnSpinner2) {
				curRegion = curRegionSelected[1];
				idParent = curRegionSelected[0];
			} else if (v.getId() == R.id.cliDetRegionBtnSpinner3) {
				curRegion = curRegionSelected[2];
				idParent = curRegionSelected[1];
			} else if (v.getId() == R.id.cliDetRegionBtnSpinner4) {
				curRegion = curRegionSelected[3];
				idParent = curRegionSelected[2];
			} else {
				return;
			}
			Cursor cursor;
			int posToSelected = -1;

			// This first pass uses the same filter and hlabel ordering as the picker's loader. The
			// row position of the current choice therefore matches its position in the dialog; for
			// example, a match on the third row gives posToSelected 2.
			if (idParent == -1) {
				cursor = cr.query(HierarchyLabel.CONTENT_URI,
						new String[] { "ServerId" },
						"LabelContext LIKE ? AND LabelGroup LIKE ? ",
						new String[] { "Shop", "REGION_1" }, "hlabel");
			} else {
				cursor = cr.query(HierarchyLabel.CONTENT_URI,
						new String[] { "ServerId" },
						"parentId = ?", new String[] { idParent + "" },
						"hlabel");
			}

			if (cursor.moveToFirst()) {
				int i = 0;
				do {
					int cur = cursor.getInt(cursor
							.getColumnIndex("ServerId"));
					if (cur == curRegion)
						posToSelected = i;
					i++;
				} while (cursor.moveToNext());
			}

			cursor.close();

			String selectQuery;
			CursorLoader cl;

			if (idParent == -1) {
				selectQuery = "LabelContext LIKE ?  AND LabelGroup LIKE ? ";
				// ServerId is aliased to _id, the row-id column Android cursor adapters expect,
				// and hlabel is the display column.
				cl = new CursorLoader(
						getActivity(),
						HierarchyLabel.CONTENT_URI,
						new String[] { "ServerId AS _id",
								"hlabel" }, selectQuery, new String[] {
								"Shop", "REGION_1" }, "hlabel");
			} else {
				selectQuery = "parentId = ?";
				cl = new CursorLoader(
						getActivity(),
						HierarchyLabel.CONTENT_URI,
						new String[] { "ServerId AS _id",
								"hlabel" }, selectQuery, new String[] { idParent
										+ "" }, "hlabel");
			}

			AidooSpinnerDialogFragment aidooSpinner = AidooSpinnerDialogFragment
					.newInstance(1, getString(R.string.regions));
			aidooSpinner.setCursorLoader(cl, "hlabel");
			
			AidooSpinnerDialogFragment.SpinnerDialogFragmentListener sdfl = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener() {
				
				@Override
				public void onItemClick(int idServer, int spinnerId) {
					// A new choice at one level clears every deeper level, because those were
					// children of the previous choice.
					if(spinnerId==R.id.cliDetRegionBtnSpinner1){
						curRegionSelected[0]=idServer;
						curRegionSelected[1]=-1;
						curRegionSelected[2]=-1;
						curRegionSelected[3]=-1;
					}else if(spinnerId==R.id.cliDetRegionBtnSpinner2){
						curRegionSelected[1]=idServer;
						curRegionSelected[2]=-1;
						curRegionSelected[3]=-1;
					}else if(spinnerId==R.id.cliDetRegionBtnSpinner3){
						curRegionSelected[2]=idServer;
						curRegionSelected[3]=-1;
					}else if(spinnerId==R.id.cliDetRegionBtnSpinner4){
						curRegionSelected[3]=idServer;
					}
					// Refreshes the chosen button's text and the visibility of the buttons below
					// it.
					updateButtonSingle(spinnerId, idServer);
				}
			};

			// The button id is passed so that onItemClick receives it back as spinnerId.
			aidooSpinner.setSpinnerDialogFragmentListener(sdfl, v.getId());
			
			// The dialog preselects the current choice only when it was found among the listed
			// rows.
			if (posToSelected != -1) {
				int[] posArray=new int[1];
				posArray[0]=posToSelected;
				aidooSpinner.setSelectedItemsPositions(posArray);
			}

			aidooSpinner.show(getActivity().getSupportFragmentManager(),
					"spinnerPicker");
		}
	};
	
	/**
	 * Sets the button text to the label of idServer, or empty when no label is found. It then
	 * checks whether idServer has child labels, to decide whether the next level's button is
	 * shown.
	 */
	private void updateButtonSingle(int buttonId, int idServer){

		Cursor c = cr.query(HierarchyLabel.CONTENT_URI,
				new String[] { "hlabel" }, "ServerId =? ",
				new String[] { idServer+"" }, null);

		String label="";
		if(c.moveToFirst()){
			label=c.getString(c.getColumnIndex("hlabel"));
			if(label==null)
				label="";
		}
		c.close();
		Button btn = (Button)lRegion.findViewById(buttonId);
		btn.setText(label);
		
		Cursor cursor = cr.query(HierarchyLabel.CONTENT_URI,
				new String[] { "ServerId" }, "parentId = ?",
				new String[] { idServer+"" }, "hlabel");
		boolean isChildVisible=false;
		if(cursor.moveToFirst())
			isChildVisible=true;
		cursor.close();
		// An unset level (-1) never reveals the next button, whatever rows carry parentId -1.
		if(idServer==-1)
			isChildVisible=false;
		
		updateRegionButtonsVisibility(buttonId,isChildVisible);
	}
	
	/**
	 * Clears the text of every deeper button. The next level is shown only when children exist,
	 * and levels beyond it are hidden; level 4 has no next level.
	 */
	private void updateRegionButtonsVisibility(int buttonId, boolean isChildVisible){

		int visibility = isChildVisible?View.VISIBLE:View.GONE;
		
		if(buttonId==R.id.cliDetRegionBtnSpinner1){
			btnSpRegion2.setText("");
			btnSpRegion2.setVisibility(visibility);
			btnSpRegion3.setText("");
			btnSpRegion3.setVisibility(View.GONE);
			btnSpRegion4.setText("");
			btnSpRegion4.setVisibility(View.GONE);
		}else if(buttonId==R.id.cliDetRegionBtnSpinner2){
			btnSpRegion3.setText("");
			btnSpRegion3.setVisibility(visibility);
			btnSpRegion4.setText("");
			btnSpRegion4.setVisibility(View.GONE);
		}else if(buttonId==R.id.cliDetRegionBtnSpinner3){
			btnSpRegion4.setText("");
			btnSpRegion4.setVisibility(visibility);
		}
	}
	
	/**
	 * Loads the edited row into the form. Some fields are only set when the stored value is
	 * non-empty, so an empty value leaves the field as it was.
	 */
	private void updateUi(){
		
		Cursor c = cr.query(Shop.CONTENT_URI, null,
				"_id=?", new String[] { idShop + "" }, null);
		if (c.moveToFirst()) {
			String name = c.getString(c.getColumnIndex("Name"));
			etCliName.setText(name);
			String comment = c.getString(c.getColumnIndex("commentaire"));
			etComment.setText(comment);
			String ref = c.getString(c.getColumnIndex("shopRef"));
			if(ref!=null && !ref.equals(""))
				etCliRef.setText(ref);
			String shoptype = c.getString(c.getColumnIndex("ShopType"));

			// The stored ShopType ServerId is turned into its label, then into the matching
			// position in cliTypes. If no label is found, the type selection stays unchanged.
			Cursor cursorShopType = cr.query(HierarchyLabel.CONTENT_URI, new String[] { "hlabel" },
					"ServerId = ? ", new String[] { shoptype }, null);
			String typeLabel = "";
			if (cursorShopType.moveToFirst()) {
				typeLabel = cursorShopType.getString(cursorShopType.getColumnIndex("hlabel"));
			}
			cursorShopType.close();

			if (!typeLabel.equals("")) {
				for (int i = 0; i < cliTypes.length; i++) {
					if (cliTypes[i].equals(typeLabel)) {
						curTypeSelected = i;
						spiCliType.setSelection(curTypeSelected);
						break;
					}
				}
			}
			
			String addrStreetNum="";
			String street = c.getString(c.getColumnIndex("address_street"));
			String num = c.getString(c.getColumnIndex("address_num"));
			
			// Appends address_num when it is non-empty and not already in the street text. For
			// example, "Main St" with "12" becomes "Main St 12", while "12 Main St" stays
			// unchanged.
			if(!street.equals("")){
				addrStreetNum = street;
				if(!(num.equals("") || street.contains(num)))
					addrStreetNum+=" "+num;
			}
			etAddrStreet.setText(addrStreetNum);
			String zip = c.getString(c.getColumnIndex("address_zip"));
			if(!zip.equals(""))
				etAddrZip.setText(zip);
			
			String city = c.getString(c.getColumnIndex("address_city"));
			if(!city.equals(""))
				etAddrCity.setText(city);
			
			// The code is matched against countryCode to select the spinner position; an unmatched
			// code leaves the current selection.
			String country = c.getString(c.getColumnIndex("country_code"));
			if(!country.equals("")){
				for(int i=0;i<countryCode.length;i++){
					if(countryCode[i].equals(country)){
						curCountrySelected = i;
						break;
					}
				}
				if(curCountrySelected!=0)
					spiAddrCountry.setSelection(curCountrySelected);
			}
			
			// Uses the regions loaded from the row just before updateUi was called.
			for(int i=0;i<4;i++){
				updateButtonSingle(lRegion.getChildAt(i+1).getId(), curRegionSelected[i]);
			}
			
			String resp = c.getString(c.getColumnIndex("respName"));
			etRefName.setText(resp);

			String mail = c.getString(c.getColumnIndex("RespEmail"));
			if(mail!=null && !mail.equals(""))
			etRefMail.setText(mail);
			
			String tel = c.getString(c.getColumnIndex("RespPhone"));
			if(tel!=null && !tel.equals(""))
				etRefPhone.setText(tel);
		}
		c.close();
	}
	
	/**
	 * Any region picker still showing under the "spinnerPicker" tag is closed when the fragment
	 * resumes, so the user reopens it through the region buttons.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AidooSpinnerDialogFragment aidooSpinnerFragment = (AidooSpinnerDialogFragment) getFragmentManager()
				.findFragmentByTag("spinnerPicker");
		if (aidooSpinnerFragment != null) {
			aidooSpinnerFragment.dismiss();
		}
	}
	
}
