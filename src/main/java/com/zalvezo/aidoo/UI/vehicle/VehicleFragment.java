/*
 * Edits the vehicle and address for a record. A plate-number spinner is fed from the Vehicle
 * table, and brand and type labels are filled through VehicleManager for the chosen vehicle. The
 * address field can be typed or picked from a spinner of Libelle entries tagged Addresses.
 * onCreateView wires the views and the plate listener, and onActivityCreated loads both cursors,
 * preselects the plate and wires the address listener. Callers read the result through
 * getVehicleId and getAddress.
 */
package com.zalvezo.aidoo.UI.vehicle;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.VehicleManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class VehicleFragment extends DialogFragment
{
	public static final int	MAX_MILEAGE_VALUE		= 999999;

	private SimpleCursorAdapter scAdapter;
	private SimpleCursorAdapter scAdapter2;

	private Spinner spPlateNumber;
	private Spinner spAddress;
	private EditText etAddress;
	private TextView	tvBrand;
	private TextView	tvType;
	
	/**
	 * Last address position copied into the text field; it is kept across restarts so a restored
	 * spinner does not overwrite the field again.
	 */
	private int					oldPosition			= -1;
	private long				vehicleId = -1;
	
	public static VehicleFragment newInstance(long idVehicle, int dayState)
	{
		VehicleFragment fragment = new VehicleFragment();
		Bundle args = new Bundle();
		args.putLong("idVehicle", idVehicle);
		args.putInt("dayState", dayState);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = null;
		// When the fragment is shown as a dialog, no layout is inflated and null is returned.
		if(getDialog()!=null)
		{
			return v;
		}

		v = inflater.inflate(R.layout.fragment_vehicle, container, false);
		
		tvBrand = (TextView) v.findViewById(R.id.tvVhcBrand);
		tvType = (TextView) v.findViewById(R.id.tvVhcType);
		spPlateNumber = (Spinner) v.findViewById(R.id.spVhcPlate);
		spAddress = (Spinner) v.findViewById(R.id.spVhcAddress);
		etAddress = (EditText) v.findViewById(R.id.etVhcAddress);
		
		vehicleId = (getArguments() != null) ? getArguments().getLong("idVehicle") : -1;
		int dayState = (getArguments() != null) ? getArguments().getInt("dayState") : -1;
		// The plate can only be changed when dayState is 0; missing arguments give -1, which
		// disables it.
		spPlateNumber.setEnabled(dayState==0);		
		
		if(savedInstanceState != null)
		{
			vehicleId = savedInstanceState.getLong("vehicleId");
			oldPosition = savedInstanceState.getInt("oldPosition");
		}		
		
		spPlateNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> av, View v, int position, long id)
			{
				// The row id of the Vehicle cursor is the vehicle _id, so a selection directly
				// updates the returned vehicle.
				vehicleId = id;
				updateTypeAndBrand();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{}
		});
		
		return (v);
	}
	
	private void updateTypeAndBrand()
	{
		tvBrand.setText(VehicleManager.getBrand(getActivity(), vehicleId));
		tvType.setText(VehicleManager.getType(getActivity(), vehicleId));		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Adresses
		Cursor cursorAdress = getActivity().getContentResolver().query(MTAidoo.Libelle.CONTENT_URI, new String[]
		{ "_id", "Libelle_intitule" }, "Libelle_Objet_intitule = ?", new String[]
		{ "Addresses" }, "Libelle_Ordre ASC");
		// Both columns bind to text1; SimpleCursorAdapter sets them in order, so the label from
		// Libelle_intitule is what stays visible.
		scAdapter2 = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, cursorAdress, new String[]
		{ "_id", "Libelle_intitule" }, new int[]
		{ android.R.id.text1, android.R.id.text1 }, 0);
		scAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAddress.setAdapter(scAdapter2);
		
		// Plate Numbers
		Cursor c = getActivity().getContentResolver().query(MTAidoo.Vehicle.CONTENT_URI, new String[]
		{ "_id", "ExtId" }, null, null, "ExtId ASC");

		scAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, c, new String[]
		{ "_id", "ExtId" }, new int[]
		{ android.R.id.text1, android.R.id.text1 }, 0);
		scAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPlateNumber.setAdapter(scAdapter);
		
		// Linear search for the spinner row whose _id matches vehicleId; the resulting selection
		// fires the plate listener, which rereads brand and type.
		for (int i = 0; i < spPlateNumber.getCount(); i++)
		{
			long itemId = spPlateNumber.getItemIdAtPosition(i);
			if (itemId==vehicleId)
			{
				spPlateNumber.setSelection(i);
				break;
			}
		}
		
		spAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// view is null when no row view exists yet. The position check skips repeats of
				// the current choice; for example, oldPosition -1 on first display lets position 0
				// copy its label.
				if((etAddress != null) && (view != null) && (position != oldPosition))
				{
					oldPosition = position;
					etAddress.setText(((TextView) view).getText());
					// Moves the cursor to the end so typing appends to the copied label.
					etAddress.setSelection(etAddress.getText().length());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{}
		});

		updateTypeAndBrand();
		// The field is emptied here; an address pick from the spinner fills it.
		updateAddress();
	}

	private void updateAddress()
	{
		etAddress.setText("");
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// changeCursor(null) closes the previous cursor, releasing both queries opened in
		// onActivityCreated.
		if(scAdapter != null)
			scAdapter.changeCursor(null);
		if(scAdapter2 != null)
			scAdapter2.changeCursor(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putLong("vehicleId", vehicleId);
		outState.putInt("oldPosition", oldPosition);
	}

	/**
	 * Not a lifecycle override; the host must call it, and it only dismisses when the fragment is
	 * shown as a dialog.
	 */
	public void onBackPressed()
	{
		cancel();
	}

	private void cancel()
	{
		if(getDialog() != null)
			getDialog().dismiss();
	}

	/**
	 * @return the vehicleId
	 */
	public long getVehicleId()
	{
		return this.vehicleId;
	}

	/**
	 * @return the address
	 */
	public String getAddress()
	{
		// Returns the text as it stands, either typed or copied from the address spinner.
		return this.etAddress.getText().toString();
	}
	
	
	/**
	 * @return the address EditText
	 */
	public EditText getAddressET()
	{
		return this.etAddress;
	}
	
}
