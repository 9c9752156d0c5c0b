/*
 * Builds the client search form: client type and job type spinners filled from the content
 * provider, a chain of up to four region buttons where each level lists the children of the level
 * above, and distance and postcode fields. The current choices live in curCliTypeSelected,
 * curJobTypeSelected and curRegionSelected, which the spinner listeners, the region picker
 * callback, the reset button and the saved-state code all write. onAttach binds the host as
 * OnSearchButtonListener, and onActivityCreated fills the label and id tables before any spinner
 * position is used as an index. searchClick turns this state into ids, labels and numbers and
 * passes them to the host's showResults.
 */
package com.zalvezo.aidoo.UI.client;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.util.Log;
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
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class ClientSearchFragment extends Fragment {

	private TextView tvCliType;
	private Spinner spCliType;

	private TextView tvJobType;
	private Spinner spJobType;

	private Button btnSpRegion1;
	private Button btnSpRegion2;
	private Button btnSpRegion3;
	private Button btnSpRegion4;
	private LinearLayout lRegion;

	private EditText etDist;
	private EditText etPostCodeMin;
	private EditText etPostCodeMax;
	
	private Button btnReset;
	private Button btnSearch;
	
	private ArrayAdapter<String> adapterCliType;
	/**
	 * Spinner labels with an empty entry at index 0 meaning no filter; same length as
	 * tabCliTypeIds so one spinner position indexes both.
	 */
	private String[] tabCliTypeLabels;
	/**
	 * Server ids parallel to tabCliTypeLabels, with -1 at index 0.
	 */
	private int[] tabCliTypeIds;

	private ArrayAdapter<String> adapterJobType;
	private String[] tabJobTypeLabels;
	/**
	 * Libelle_Ordre values parallel to tabJobTypeLabels, with -1 at index 0.
	 */
	private int[] tabJobTypeIds;

	private ContentResolver cr;
	private OnSearchButtonListener osbl;
	
	/**
	 * A spinner position, not a server id; it indexes the tab arrays.
	 */
	private int curCliTypeSelected;
	private int curJobTypeSelected;
	/**
	 * Server id chosen at each of the four region levels, -1 meaning none; whenever a level
	 * changes, every deeper level is set back to -1.
	 */
	private int[] curRegionSelected;
	/**
	 * Label of the deepest chosen region, rebuilt on each search and empty when none is chosen.
	 */
	private String curRegionLabel;
	
	public interface OnSearchButtonListener {

		public void showResults(int cliType, int jobType, int region, String cliTypeLabel,
				String jobTypeLabel, String regionLabel, int dist, int pcMin, int pcMax);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Verifies that the host activity implements the callback interface
		try {
			// Defines the communication interface
			this.osbl = (OnSearchButtonListener) activity;
		} catch (ClassCastException e) {
			// The hosting activity doesn't implement the interface, throw
			// exception
			throw new ClassCastException(
					activity.toString() + " must implement OnSearchButtonListener");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_client_research, container, false);

		tvCliType = (TextView) v.findViewById(R.id.cliResearchCliTypeTv);
		spCliType = (Spinner) v.findViewById(R.id.cliResearchCliTypeSpinner);

		tvJobType = (TextView) v.findViewById(R.id.cliResearchJobTypeTv);
		spJobType = (Spinner) v.findViewById(R.id.cliResearchJobTypeSpinner);

		btnSpRegion1 = (Button) v.findViewById(R.id.cliResearchRegionBtnSpinner1);
		btnSpRegion2 = (Button) v.findViewById(R.id.cliResearchRegionBtnSpinner2);
		btnSpRegion3 = (Button) v.findViewById(R.id.cliResearchRegionBtnSpinner3);
		btnSpRegion4 = (Button) v.findViewById(R.id.cliResearchRegionBtnSpinner4);
		// All four region buttons share one listener, which tells the levels apart by view id.
		btnSpRegion1.setOnClickListener(onClickListener);
		btnSpRegion2.setOnClickListener(onClickListener);
		btnSpRegion3.setOnClickListener(onClickListener);
		btnSpRegion4.setOnClickListener(onClickListener);

		lRegion = (LinearLayout) v.findViewById(R.id.cliResearchRegionLayout);

		etDist = (EditText) v.findViewById(R.id.cliResearchDistance);
		etPostCodeMin = (EditText) v.findViewById(R.id.cliResearchPostcodeFrom);
		etPostCodeMax = (EditText) v.findViewById(R.id.cliResearchPostcodeTo);

		btnReset = (Button) v.findViewById(R.id.cliResearchResetButton);
		btnReset.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Position 0 is the empty entry whose id is -1, so no type filter is applied after
				// reset.
				curCliTypeSelected = 0;
				spCliType.setSelection(curCliTypeSelected);
				
				curJobTypeSelected = 0;
				spJobType.setSelection(curJobTypeSelected);
				
				curRegionSelected = new int[]{-1, -1, -1, -1};
				// Child 0 of lRegion is skipped and each later child is paired with the region
				// level of the same order, so child 1 goes with curRegionSelected[0]; with every
				// id now -1, updateButtonSingle blanks each label and hides the deeper buttons.
				for (int i = 0; i < lRegion.getChildCount()-1; i++) {
					updateButtonSingle(lRegion.getChildAt(i+1).getId(), curRegionSelected[i]);
				}
				
				etDist.setText("");
				etPostCodeMin.setText("");
				etPostCodeMax.setText("");

			}
		});

		btnSearch = (Button) v.findViewById(R.id.cliResearchSearchButton);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				searchClick();
			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Defaults come first; restored values below override them.
		this.curCliTypeSelected = 0;
		this.curJobTypeSelected = 0;
		this.curRegionSelected = new int[]{-1, -1, -1, -1};
		
		// Keeps the soft keyboard closed when the form opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		this.cr = getActivity().getContentResolver();

		initSpinnerClientType();
		initSpinnerJobType();
		showLayoutRegion();
		
		// Restored positions are applied only after the spinners have adapters, so setSelection
		// has entries to select.
		if (savedInstanceState != null) {
			// Restore value of members from saved state
			this.curCliTypeSelected = savedInstanceState.getInt("curCliTypeSelected");
			this.spCliType.setSelection(curCliTypeSelected);
			
			this.curJobTypeSelected = savedInstanceState.getInt("curJobTypeSelected");
			this.spJobType.setSelection(curJobTypeSelected);
			this.curRegionSelected = savedInstanceState.getIntArray("curRegionSelected");
			
			this.etDist.setText(savedInstanceState.getString("dist"));
			this.etPostCodeMin.setText(savedInstanceState.getString("postCodeMin"));
			this.etPostCodeMax.setText(savedInstanceState.getString("postCodeMax"));	
		} else {
			// On first display only the top region level shows; deeper buttons appear once a
			// parent with children is chosen.
			btnSpRegion2.setVisibility(View.GONE);
			btnSpRegion3.setVisibility(View.GONE);
			btnSpRegion4.setVisibility(View.GONE);
		}
		
		// Redraws each level's label and visibility from curRegionSelected, so a restored chain
		// shows its labels and the right deeper buttons.
		for (int i = 0; i < lRegion.getChildCount()-1; i++) {
			updateButtonSingle(lRegion.getChildAt(i+1).getId(), curRegionSelected[i]);
		}
	}

	private void searchClick() {
		
		// -1 marks an empty or non-numeric field, since parse failures are swallowed; for example
		// "12" gives 12 while "" stays -1, meaning no filter.
		int dist = -1, postCodeMin = -1, postCodeMax = -1;
		int checkRegionIdx = 0;
		this.curRegionLabel = "";
	
		try {
			dist = Integer.valueOf(this.etDist.getText().toString());
		} catch (NumberFormatException e) {}

		try {
			postCodeMin = Integer.valueOf(this.etPostCodeMin.getText().toString());
		} catch (NumberFormatException e) {}

		try {
			postCodeMax = Integer.valueOf(this.etPostCodeMax.getText().toString());
		} catch (NumberFormatException e) {}

		// Use the deepest selected region level
		for (int i = 3; i >= 0; i--) {
			// Scanning from level 3 down, the first entry that isn't -1 is the deepest chosen; for
			// {5, 9, -1, -1} it stops at index 1 and sends region 9 with its label. If all four
			// are -1, checkRegionIdx stays 0, so region -1 goes out with an empty label.
			if (this.curRegionSelected[i] == -1) {
				continue;
			} else {
				Cursor c = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI,
						new String[] {"hlabel"}, "ServerId =? ", 
						new String[] {this.curRegionSelected[i] + ""}, null);
				
				// When no label row matches, curRegionLabel stays empty.
				if (c.moveToFirst()) {
					curRegionLabel = c.getString(c.getColumnIndex("hlabel"));
				}
				
				c.close();
				checkRegionIdx = i;
				break;
			}
		}
		
		// Spinner positions become server ids and labels through the parallel tables; position 0
		// sends -1 and an empty label.
		osbl.showResults(tabCliTypeIds[curCliTypeSelected], tabJobTypeIds[curJobTypeSelected], 
				this.curRegionSelected[checkRegionIdx], this.tabCliTypeLabels[curCliTypeSelected],
				this.tabJobTypeLabels[curJobTypeSelected], this.curRegionLabel, dist, postCodeMin, 
				postCodeMax);
	}

	/**
	 * Fills the client type tables from HierarchyLabel rows in group ShopType, sorted by label,
	 * with the empty entry placed first. The field is hidden either when showShopType finds no
	 * typed shop or when the query finds no ShopType labels.
	 */
	private void initSpinnerClientType() {

		showShopType();

		Cursor cursorCli = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { 
				"ServerId", "hlabel" }, 
				"LabelGroup LIKE ? ", 
				new String[] { "ShopType" }, "hlabel");

		// The extra slot reserves index 0; for example 3 rows give arrays of length 4 with the
		// rows at indexes 1 to 3.
		tabCliTypeLabels = new String[cursorCli.getCount() + 1];
		tabCliTypeLabels[0] = "";
		tabCliTypeIds = new int[cursorCli.getCount() + 1];
		tabCliTypeIds[0] = -1;
		if (cursorCli.moveToFirst()) {
			int posit = 1;
			do {
				tabCliTypeIds[posit] = cursorCli.getInt(cursorCli.getColumnIndex("ServerId"));
				tabCliTypeLabels[posit] = cursorCli.getString(cursorCli.getColumnIndex("hlabel"));
				posit++;
			} while (cursorCli.moveToNext());
			
		} else {
			// No shop type so hide UI
			spCliType.setVisibility(View.GONE);
			tvCliType.setVisibility(View.GONE);
		}

		cursorCli.close();
	
		adapterCliType = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, tabCliTypeLabels);
		adapterCliType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCliType.setAdapter(adapterCliType);
		spCliType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the position is kept; searchClick looks up the id and label from it.
				curCliTypeSelected = position;
				Log.i("TEST", "SHOP TYPE pos="+curCliTypeSelected+" TABLE="+tabCliTypeIds[curCliTypeSelected]);
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}
	
	/**
	 * Hides the client type controls when no Shop row has a ShopType greater than 0.
	 */
	private void showShopType() {
		
		Cursor cursor = cr.query(MTAidoo.Shop.CONTENT_URI, new String[] { "_id" }, 
				"ShopType>0", null, null);
		
		if (cursor.getCount() == 0) {
			// no shop type so hide UI
			spCliType.setVisibility(View.GONE);
			tvCliType.setVisibility(View.GONE);
		}

		cursor.close();
	}

	/**
	 * Same pattern as the client type spinner, using Libelle rows whose object type is MTSALES and
	 * ACTION_TYPE, ordered by Libelle_Ordre. The Libelle_Ordre value itself is what is sent as the
	 * job type id.
	 */
	private void initSpinnerJobType() {

		// Hides the job type controls when ActionManager.hasActionToDo returns false for the host
		// activity.
		showJobToDo();

		Cursor cursorJob = cr.query(MTAidoo.Libelle.CONTENT_URI, 
				new String[] { "Libelle_Ordre", "Libelle_intitule" },
				"libelle_objet_type LIKE ? AND Libelle_Objet_intitule LIKE ?", new String[] { 
						"MTSALES", "ACTION_TYPE" }, "Libelle_Ordre");

		tabJobTypeLabels = new String[cursorJob.getCount() + 1];
		tabJobTypeLabels[0] = "";
		tabJobTypeIds = new int[cursorJob.getCount() + 1];
		tabJobTypeIds[0] = -1;
		if (cursorJob.moveToFirst()) {
			int posit = 1;
			do {
				tabJobTypeIds[posit] = cursorJob.getInt(cursorJob.getColumnIndex("Libelle_Ordre"));
				tabJobTypeLabels[posit] = cursorJob.getString(cursorJob.getColumnIndex("Libelle_intitule"));
				posit++;
			} while (cursorJob.moveToNext());
		} else {
			// No job type so hide UI
			spJobType.setVisibility(View.GONE);
			tvJobType.setVisibility(View.GONE);
		}

		cursorJob.close();
		
		adapterJobType = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, tabJobTypeLabels);
		adapterJobType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spJobType.setAdapter(adapterJobType);
		spJobType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				curJobTypeSelected = position;
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}

	/**
	 * Hides the whole region block when no Shop row has a Region_1 greater than 0.
	 */
	private void showLayoutRegion() {
		
		int nbRegion = 0;

		Cursor cursor = cr.query(MTAidoo.Shop.CONTENT_URI, new String[] { "Region_1" }, 
				"Region_1>0", null, null);
		
		nbRegion = cursor.getCount();

		if (nbRegion == 0) {
			// No Region so hide UI
			lRegion.setVisibility(View.GONE);
		}

		cursor.close();
	}
	
	private void showJobToDo() {
		if (!ActionManager.hasActionToDo(getActivity())) {
			this.spJobType.setVisibility(View.GONE);
			this.tvJobType.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens a picker for the clicked level. Level 1 lists REGION_1 labels in the Shop context, and
	 * a deeper level lists the rows whose parentId is the id chosen one level up, both ordered by
	 * hlabel.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			
			int selectedId;
			int parentId;
			int regionServerId;
			int pos = -1;
			
			if (v.getId() == R.id.cliResearchRegionBtnSpinner1) {
				selectedId = curRegionSelected[0];
				parentId = -1;
			} else if (v.getId() == R.id.cliResearchRegionBtnSpinner2) {
				selectedId = curRegionSelected[1];
				parentId = curRegionSelected[0];
			} else if (v.getId() == R.id.cliResearchRegionBtnSpinner3) {
				selectedId = curRegionSelected[2];
				parentId = curRegionSelected[1];
			} else if (v.getId() == R.id.cliResearchRegionBtnSpinner4) {
				selectedId = curRegionSelected[3];
				parentId = curRegionSelected[2];
			} else {
				return;
			}
			
			Cursor c;
			
			// Find the position of the currently selected region in the list
			if (parentId == -1) {
				c = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] { 
						"ServerId"}, "LabelContext LIKE ? AND LabelGroup LIKE ? ", 
						new String[] { "Shop", "REGION_1" }, 
						"hlabel");
			} else {
				c = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, 
						new String[] {"ServerId"}, 
						"parentId = ?", new String[] 
						{ parentId + ""}, "hlabel");
			}
			
			// Walks the same list the dialog will show, in the same order, to find the current
			// choice's row index so the dialog can mark it; for rows with ids [7, 3, 12] and
			// selectedId 3, pos becomes 1. pos stays -1 when nothing is chosen or the id isn't in
			// the list.
			if (c.moveToFirst()) {
				int cursorPosition = 0;
				do {
					regionServerId = c.getInt(c.getColumnIndex("ServerId"));
					if (regionServerId == selectedId) {
						pos = cursorPosition;
					}
					cursorPosition++;
				} while (c.moveToNext());
			}
			
			c.close();
			
			CursorLoader cursorLoader;
			
			// ServerId is aliased as _id, the row id column that Android cursor adapters expect;
			// onItemClick stores the item it receives directly as a region server id.
			if (parentId == -1) {
				cursorLoader = new CursorLoader(getActivity(), MTAidoo.HierarchyLabel.CONTENT_URI, new String[] {
					"ServerId AS _id",
					"hlabel" }, 
					"LabelContext LIKE ?  AND LabelGroup LIKE ? ", 
					new String[] { "Shop", "REGION_1" }, 
					"hlabel");
			} else {
				cursorLoader = new CursorLoader(getActivity(), MTAidoo.HierarchyLabel.CONTENT_URI, new String[] {
					"ServerId AS _id",
					"hlabel" }, "parentId = ?", new String[]
					{ parentId + "" }, "hlabel");
			}
			
			final AidooSpinnerDialogFragment adfr = AidooSpinnerDialogFragment.newInstance(1, 
					getString(R.string.region));
			adfr.setCursorLoader(cursorLoader, "hlabel");
			AidooSpinnerDialogFragment.SpinnerDialogFragmentListener adfrListener = 
					new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener() {
				
				public void onItemClick(int item, int callerId) {
					
					// Selecting a level resets all deeper levels
					if (callerId == R.id.cliResearchRegionBtnSpinner1) {
						// Choosing 42 at level 2 turns {5, 9, 14, 20} into {5, 42, -1, -1}.
						curRegionSelected[0] = item;
						curRegionSelected[1] = -1;
						curRegionSelected[2] = -1;
						curRegionSelected[3] = -1;
					} else if (callerId == R.id.cliResearchRegionBtnSpinner2) {
						curRegionSelected[1] = item;
						curRegionSelected[2] = -1;
						curRegionSelected[3] = -1;
					} else if (callerId == R.id.cliResearchRegionBtnSpinner3) {
						curRegionSelected[2] = item;
						curRegionSelected[3] = -1;
					} else if (callerId == R.id.cliResearchRegionBtnSpinner4) {
						curRegionSelected[3] = item;
					}
					
					// Sets the clicked button's label and shows the next level only if the new
					// region has children, while blanking the deeper levels.
					updateButtonSingle(callerId, item);
				}
			};
			// Passing the button id as callerId lets the shared callback know which level was
			// picked.
			adfr.setSpinnerDialogFragmentListener(adfrListener, v.getId());
			
			// The dialog pre-marks a row only when the current choice was found in the list.
			if (pos != -1) {
				int[] checkedItems = {pos};
				adfr.setSelectedItemsPositions(checkedItems);
			}
			
			// onResume looks up this tag to find an open picker.
			adfr.show(getActivity().getSupportFragmentManager(), "spinnerPicker");
			
		}
	};
	
	/**
	 * Sets a region button's text from the HierarchyLabel row with this server id, using an empty
	 * string when there is no row or the label is null. It then shows the next level only if some
	 * row has this id as its parentId.
	 */
	private void updateButtonSingle(int layout_id, int serverId) {

		Cursor c = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] {
				"hlabel" }, "ServerId =? ", new String[] { serverId + "" },
				null);

		String label = "";
		
		if (c.moveToFirst()) {
			label = c.getString(c.getColumnIndex("hlabel"));
			if (label == null) {
				label = "";
			}
		}
		
		c.close();

		Button btn = (Button) lRegion.findViewById(layout_id);
		btn.setText(label);

		boolean hasSubregion = false;
		
		Cursor cursor = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] {
				"ServerId" }, "parentId = ?", new String[] { serverId + "" }, "hlabel");

		if (cursor.moveToFirst()) {
			hasSubregion = true;
		}

		cursor.close();

		// -1 means no choice, so an empty level never reveals a child level, even if some rows
		// have a parentId of -1.
		if (serverId == -1) {
			hasSubregion = false;
		}
		
		updateRegionButtonsVisibility(layout_id, hasSubregion);
	}

	/**
	 * Blanks the buttons below the given level; the next one follows hasSubregion and any deeper
	 * ones are hidden. Level 4 has no deeper button, so nothing changes for it.
	 */
	private void updateRegionButtonsVisibility(int layout_id, boolean hasSubregion) {

		int visibility = hasSubregion ? View.VISIBLE : View.GONE;
	
		if (layout_id == R.id.cliResearchRegionBtnSpinner1) {
			
			btnSpRegion2.setText("");
			btnSpRegion2.setVisibility(visibility);
			
			btnSpRegion3.setText("");
			btnSpRegion3.setVisibility(View.GONE);
			
			btnSpRegion4.setText("");
			btnSpRegion4.setVisibility(View.GONE);
		} else if (layout_id == R.id.cliResearchRegionBtnSpinner2) {
		
			btnSpRegion3.setText("");
			btnSpRegion3.setVisibility(visibility);
			
			btnSpRegion4.setText("");
			btnSpRegion4.setVisibility(View.GONE);
		} else if (layout_id == R.id.cliResearchRegionBtnSpinner3) {

			btnSpRegion4.setText("");
			btnSpRegion4.setVisibility(visibility);
		}
	}
	
	/**
	 * Saves the spinner positions, the region chain and the raw field text; onActivityCreated
	 * restores them after the spinners are filled again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		outState.putInt("curCliTypeSelected", this.curCliTypeSelected);
		outState.putInt("curJobTypeSelected", this.curJobTypeSelected);
		outState.putIntArray("curRegionSelected", this.curRegionSelected);
		
		outState.putString("dist", this.etDist.getText().toString());
		outState.putString("postCodeMin", this.etPostCodeMin.getText().toString());
		outState.putString("postCodeMax", this.etPostCodeMax.getText().toString());
	}

	@Override
	public void onResume() {

		super.onResume();
		
		// A region picker still open under the tag used in onClickListener is dismissed on resume,
		// so the user reopens it from its button.
		AidooSpinnerDialogFragment spi = (AidooSpinnerDialogFragment) 
				getFragmentManager().findFragmentByTag("spinnerPicker");
		if (spi != null) {
			spi.dismiss();
		}
	}

}
