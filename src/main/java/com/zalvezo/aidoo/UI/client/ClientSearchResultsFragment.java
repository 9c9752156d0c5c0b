/*
 * Lists shops matching the search filters, lets the user select several of them, and opens
 * planning or map screens for the selection. Filters arrive as fragment arguments and are turned
 * into a header text in onActivityCreated. They also drive onCreateLoader, which builds a raw SQL
 * query; when a device position is known, it first fills a shopByDistance table with distances
 * from that position, used both to filter by radius and to order results nearest first. The loader
 * is started in onActivityCreated and restarted on every onResume, and onLoadFinished records all
 * result ids. selectedIds follows the rows the user checks and feeds the results counter and the
 * plan button.
 */
package com.zalvezo.aidoo.UI.client;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionAddActivity;
import com.zalvezo.aidoo.UI.report.ReportDetailsMapViewActivity;
import com.zalvezo.aidoo.adapters.ClientSearchCursorAdapter;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;
import com.zalvezo.location.NextPositionFoundListener;
import com.zalvezo.location.db.Position;

import java.util.ArrayList;
import java.util.List;

public class ClientSearchResultsFragment extends ListFragment  implements LoaderManager.LoaderCallbacks<Cursor>{

	private static final String COLUMN_ID = "id";
	/**
	 * Helper table, created if missing and emptied on each load, holding one row per located shop
	 * within the radius with its distance in kilometres.
	 */
	private static final String SHOPDISTANCE_TABLE = "shopByDistance";
	private static final String COLUMN_DISTANCE = "distance";
	private ClientSearchCursorAdapter cscAdapter;

	private int cliTypeId, jobTypeId,regionId;
	private String cliTypeLabel, jobTypeLabel, regionLabel;
	private Button btnPlan, btnMap;
	private CheckBox cbSelectAll;
	/**
	 * Ids of checked rows in the order they were clicked; kept in step with row checks by the item
	 * and select-all handlers and saved across recreation.
	 */
	private ArrayList<Long> selectedIds = new ArrayList<Long>();

	/**
	 * clientIdArray is the working id array passed to other screens and is overwritten by several
	 * methods; saveClientIdArray keeps every id of the last non-empty load for the map button when
	 * nothing is selected.
	 */
	private long[] clientIdArray, saveClientIdArray;

	private LinearLayout lHeader;
	private TextView tvHeader, tvNotFound, tvResultsCount;
	private String header;

	private int dist;
	private int postCodeMin;
	private int postCodeMax;
	/**
	 * Device position used for distances; both zero means unknown, which turns off distance
	 * computation and ordering in onCreateLoader.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Row count of the last non-empty load, shown as the denominator of the results counter.
	 */
	private int nbResults;
	private ContentResolver cr;
	private LinearLayout layoutBottom;
	
	/**
	 * Packs the filters under the keys onActivityCreated reads back; -1 or an empty label means
	 * the filter is unused.
	 */
	public static ClientSearchResultsFragment newInstance(int cliType, int jobType, int region, String cliTypeLabel, 
			String jobTypeLabel, String regionLabel, int dist, int pcMin, int pcMax){

		ClientSearchResultsFragment fragment = new ClientSearchResultsFragment();
		Bundle args = new Bundle();

		args.putInt("cliTypeId", cliType);
		args.putInt("jobTypeId", jobType);
		args.putInt("regionId", region);
		args.putString("cliTypeLabel", cliTypeLabel);
		args.putString("jobTypeLabel", jobTypeLabel);
		args.putString("regionLabel", regionLabel);
		args.putInt("dist", dist);
		args.putInt("postCodeMin", pcMin);
		args.putInt("postCodeMax", pcMax);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onResume() {
		// Restarting here rebuilds the query on each return to the screen, so a position updated
		// by the location callback is used in the next build.
		getLoaderManager().restartLoader(0, null, this);
		
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_research_list, container,false);

		lHeader = (LinearLayout)v.findViewById(R.id.clientResearchLayoutTop);
		tvHeader = (TextView) v.findViewById(R.id.clientResearchHeaderTV);
		tvNotFound = (TextView) v.findViewById(R.id.clientResearchNotFoundTV);
		tvResultsCount = (TextView) v.findViewById(R.id.clientResearchResultsTV);
		
		btnPlan = (Button)v.findViewById(R.id.clientResearchPlanButton);
		btnPlan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps with no selection do nothing. One selected shop opens the action screen
				// with only the id array; more than one also adds EXTRA_DO_ACTION 0.
				if(selectedIds.size() > 0) {
					Intent intent = new Intent(getActivity(), ActionAddActivity.class);
					intent.putExtra("EXTRA_CLIENT_ID_ARRAY", getCheckedItemIds());
					if(selectedIds.size() != 1) {
						intent.putExtra("EXTRA_DO_ACTION", 0);
					}
					startActivity(intent);
				}							  										
			}
		});
		btnMap = (Button)v.findViewById(R.id.clientResearchMapButton);
		btnMap.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
			
				// With a selection, the map gets the list view's checked ids; otherwise it gets
				// every id from the last load, so an empty selection maps all results.
				if(selectedIds.size() > 0)
					clientIdArray = getListView().getCheckItemIds();
				else
					clientIdArray = saveClientIdArray;
				
				Intent intent = new Intent(getActivity(), ReportDetailsMapViewActivity.class);
				intent.putExtra("EXTRA_LAT", latitude);
				intent.putExtra("EXTRA_LON", longitude);
				intent.putExtra("EXTRA_CLIENT_ID_ARRAY", clientIdArray);
				startActivity(intent);
			}
		});
		cbSelectAll = (CheckBox)v.findViewById(R.id.clientResearchSelectAllCB);
		cbSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Rebuilds the selection from scratch: every row id is added and each row is
				// checked or unchecked to match the box. When the box is off, the list is cleared
				// again, so selectedIds ends up holding either all rows or none.
				selectedIds.clear();

				for(int i=0; i< getListView().getCount(); i++){

					selectedIds.add(getListView().getItemIdAtPosition(i));
					boolean checked=cbSelectAll.isChecked();
					getListView().setItemChecked(i, checked);
				}

				if(cbSelectAll.isChecked()){

					clientIdArray = getCheckedItemIds();
				}else{
					selectedIds.clear();
				}

				showStartButton();
			}
		});


		layoutBottom = (LinearLayout)v.findViewById(R.id.clientResearchLayoutBottom);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Parts are joined with commas; e.g. client type A, region B and dist 5 give "A, B, " +
		// distTo text + " 5Km", later prefixed with the filters text and " : ".
		header = "";
		cr = getActivity().getContentResolver();
		cliTypeId = (getArguments()!=null)?getArguments().getInt("cliTypeId"):-1;
		jobTypeId = (getArguments()!=null)?getArguments().getInt("jobTypeId"):-1;
		regionId = (getArguments()!=null)?getArguments().getInt("regionId"):-1;
		cliTypeLabel = (getArguments()!=null)?getArguments().getString("cliTypeLabel"):"";
		jobTypeLabel = (getArguments()!=null)?getArguments().getString("jobTypeLabel"):"";
		regionLabel = (getArguments()!=null)?getArguments().getString("regionLabel"):"";
		dist = (getArguments()!=null)?getArguments().getInt("dist"):-1;
		postCodeMin = (getArguments()!=null)?getArguments().getInt("postCodeMin"):-1;
		postCodeMax = (getArguments()!=null)?getArguments().getInt("postCodeMax"):-1;

		if(!cliTypeLabel.equals("")) 
			header += cliTypeLabel;
		if(!jobTypeLabel.equals("")) {
			if(!header.equals(""))
				header += ", ";
			header += jobTypeLabel.toString();
		}
		if(!regionLabel.equals("")) {
			if(!header.equals(""))
				header += ", ";
			header += regionLabel.toString();
		}
		// Get the last accurate position
		Position lastPos = AidooLocalisationManager.getOneAccuratePosition(getActivity(), new NextPositionFoundListener() {

			@Override
			public void onNextLocationNotFound() {
				
			}
			
			@Override
			public void onNextLocationFound(Position futurePosition) {
				// Update the last known position with a new one
				latitude = futurePosition.getLatitude();
				longitude = futurePosition.getLongitude();
			}
		});		

		latitude = lastPos.getLatitude();
		longitude = lastPos.getLongitude();

		if(dist != -1) {
			if(!header.equals(""))
				header += ", ";
			header += getString(R.string.distTo) + " " + dist + "Km";
		}

		if(postCodeMin != -1 && postCodeMax != -1) {
			if(!header.equals(""))
				header += ", ";
			header += postCodeMin + " " + getString(R.string.distTo) + " " + postCodeMax;
		}
		else if(postCodeMin != -1 || postCodeMax != -1) {
			if(!header.equals(""))
				header += ", ";
			// With only one bound set, e.g. min 75000 and max -1, the header shows the zip text +
			// " = 75000".
			int i = postCodeMin != -1 ? postCodeMin : postCodeMax;
			header += getString(R.string.zip)+ " = " + i;
		}
		if(!(header.equals(""))){
			header = getString(R.string.filters) + " : " + header;
			tvHeader.setText(header);
		}else lHeader.setVisibility(View.GONE);

		// The adapter starts with no cursor and the current position; onLoadFinished swaps in the
		// results.
		cscAdapter = new ClientSearchCursorAdapter(getActivity(), null, 0,latitude,longitude);
		setListAdapter(cscAdapter);
		getLoaderManager().initLoader(0, null, this);
		// Multiple choice lets setItemChecked keep several rows checked at once.
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Puts back the ids saved in onSaveInstanceState, so the counter and plan button reflect
		// the earlier selection.
		if (savedInstanceState !=null){
			long[] ids = savedInstanceState.getLongArray("selectedIds");
			for(int i=0; i< ids.length; i++){
				selectedIds.add(ids[i]);
			}
		}
		showStartButton();
	}

	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Saves selectedIds in click order; getCheckedItemIds also overwrites clientIdArray.
		outState.putLongArray("selectedIds", getCheckedItemIds());

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// selectionArgs must be filled in the same order as the ? placeholders appended to where:
		// shop type, then four region copies, then zip bounds. The job-type and distance id lists
		// are written into the SQL as literals instead.
		List<String> selectionArgs = new ArrayList<String>();
		String where = "";
		List<Long> listShopId = new ArrayList<Long>();
		
		if(cliTypeId!=-1){
			
			Log.i("TEST", "SHOP TYPE RESULT="+cliTypeId);
			
			where += " AND (ShopType = ?)";
			selectionArgs.add(""+cliTypeId);
		}

		if(jobTypeId!=-1){

			// Collects shops with an action of the chosen type whose start and stop dates both
			// equal the fixed date in the query.
			Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI,new String [] {"Societe_Id"}, 
					"Action_Type = ? AND date(StartTime) = \"2000-01-01\" AND date(StopTime) = \"2000-01-01\"", 
					new String[]{""+jobTypeId}, null);
			
			if(c.moveToFirst()){
				
				do{
					long shopId = c.getLong(c.getColumnIndex("Societe_Id"));
					listShopId.add(shopId);
				}while(c.moveToNext());
			}
			c.close();
		}

		if(regionId!=-1){

			where += " AND (Region_1 = ? OR Region_2 = ? OR Region_3 = ? OR Region_4 = ?)";
			
			// One copy for each of the Region_1 to Region_4 placeholders.
			for(int i=1; i<=4;i++ ){

				selectionArgs.add(""+regionId);
			}
		}
		
		// A proper range, e.g. 75000 to 75999, compares the zip cast to an integer against both
		// bounds.
		if(postCodeMin >= 0 && postCodeMax > 0 && postCodeMin < postCodeMax) {

			where +=" AND (? <= CAST(address_zip AS INTEGER) AND CAST(address_zip AS INTEGER) <= ?)";
			selectionArgs.add(""+postCodeMin);
			selectionArgs.add(""+postCodeMax);
		}
		
		else if(postCodeMin != -1 && postCodeMax > postCodeMin) {
			where += " AND (_id=-1)";
		}
		
		else if(postCodeMin > 0 || postCodeMax > 0) {
			// Only one positive bound: the zip text must match exactly, e.g. min -1 and max 13000
			// fail both earlier tests and give address_zip = 13000.
			int i = postCodeMin > 0 ? postCodeMin : postCodeMax;
			where +=" AND (address_zip = ?)";
			selectionArgs.add(""+i);
		}
		List<Long> listShopIdDistance = new ArrayList<Long>();
		// Distances are computed only when a position is known.
		if(latitude != 0 || longitude != 0) {
		
			SQLiteDatabase db = MTAidooProvider.getDBHandler(getActivity());
			db.execSQL("CREATE TABLE IF NOT EXISTS " + SHOPDISTANCE_TABLE + " (" +
					COLUMN_ID + " INTEGER, " + COLUMN_DISTANCE + " DOUBLE)");

			// Emptied on each load, so rows from a previous position or radius do not remain.
			db.delete(SHOPDISTANCE_TABLE, null, null);

			Cursor cursor = cr.query(MTAidoo.Shop.CONTENT_URI, new String[] {"_id", "lat", "lon"}, null, null, null);
			if(cursor.moveToFirst()) {
				// All inserts run in one transaction; an exception in the loop skips
				// setTransactionSuccessful, so endTransaction rolls back the whole batch.
				db.beginTransaction();

				try{
					SQLiteStatement insert = db.compileStatement("INSERT INTO " +
							SHOPDISTANCE_TABLE + "(" +COLUMN_ID + ", " +
							COLUMN_DISTANCE + ") VALUES (?,?)");
					do {
						Location from = new Location("");
						from.setLatitude(latitude);
						from.setLongitude(longitude);
						Location to = new Location("");
						double latTo = cursor.getDouble(cursor.getColumnIndex("lat"));
						double lonTo = cursor.getDouble(cursor.getColumnIndex("lon"));
						// Shops at 0,0 are treated as having no coordinates and get no distance
						// row.
						if((latTo != 0 || lonTo != 0) && (latitude != 0 || longitude != 0)) {			
							to.setLatitude(latTo);
							to.setLongitude(lonTo);
							// Metres to kilometres rounded to one decimal: 12345 m / 100 = 123.45,
							// which rounds to 123, then / 10 = 12.3 km.
							double distance = Math.round(from.distanceTo(to) / 100.0) / 10.0;

							// dist -1 means no radius, so every located shop is kept.
							if(distance <= dist || dist == -1) {
								long shopId = cursor.getLong(cursor.getColumnIndex("_id"));
								listShopIdDistance.add(shopId);
								insert.bindLong(1, shopId);
								insert.bindDouble(2, distance);
								insert.execute();
							}
						}
					}while(cursor.moveToNext());
					db.setTransactionSuccessful();
				}catch(Exception e) {
					
				}finally{
					db.endTransaction();
				}
			}
			cursor.close();
		}
						
			// Restricts results to shops found by the action query; ids are joined with commas,
			// e.g. 4,9,12.
			if(jobTypeId!=-1){

				String shopIdIn="";
				for(Long shopId : listShopId){ shopIdIn += shopId+",";}
				if(!listShopId.isEmpty())
					shopIdIn = shopIdIn.substring(0,shopIdIn.length()-1);
				
				where += " AND (_id IN("+shopIdIn+"))";
			}
					
			String shopIdInForDistance="";
			if(!listShopIdDistance.isEmpty()) {

				for(Long shopId : listShopIdDistance){ shopIdInForDistance += shopId+",";}
				shopIdInForDistance = shopIdInForDistance.substring(0,shopIdInForDistance.length()-1);	
			}
			
			String query = "";
			// The join attaches distances only for the ids collected above. The WHERE clause keeps
			// shops with a distance row or with no coordinates, so located shops outside the
			// radius drop out.
			if(latitude != 0 || longitude != 0) {
				// shops without a computed distance are sorted last
				query = "SELECT _id,Name,accountmgrid,tourId,address_zip,address_city"
						+ ",lat,lon, CASE WHEN shopByDistance.id IS NULL THEN 650000 ELSE shopByDistance.distance END AS Ordre"
						+ " FROM shops LEFT JOIN " + SHOPDISTANCE_TABLE + " ON _id = " + SHOPDISTANCE_TABLE + ".id AND (_id IN("
						+ shopIdInForDistance + "))"
						+ " WHERE Active!=0 AND (" + SHOPDISTANCE_TABLE + ".id IS NOT NULL OR (lat=0.0 AND lon=0.0))" + where
						+ " ORDER BY Ordre, UPPER(Name)";
			} else {
				// Without a position every row gets the same Ordre, so results are sorted by name
				// alone.
				query = "SELECT _id,Name,accountmgrid,tourId,address_zip,address_city"
						+ ",lat,lon, 650000 AS Ordre"
						+ " FROM shops" 
						+ " WHERE Active!=0 " + where
						+ " ORDER BY Ordre, UPPER(Name)";
			}
			// The loader runs the raw query with the arguments, which are in placeholder order.
			return new SQLiteCursorLoader(getActivity(), query, 
					selectionArgs.toArray(new String[selectionArgs.size()]));
		}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		
		cscAdapter.swapCursor(data);

		if(data.moveToFirst()) {
			// Records every result id in cursor order; saveClientIdArray keeps this full set after
			// clientIdArray is later overwritten by selections.
			clientIdArray = new long[data.getCount()];
			
			int i = 0;
			do {
				clientIdArray[i] = data.getInt(data.getColumnIndex("_id"));
				i++;
			} while(data.moveToNext());
			
			saveClientIdArray = clientIdArray;
		}
		// An empty result shows the not-found text and hides the bottom bar with its buttons.
		if(data.getCount() == 0) {
			tvNotFound.setVisibility(View.VISIBLE);
			layoutBottom.setVisibility(View.GONE);
		}
		else {
			nbResults = data.getCount();
			showStartButton();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		cscAdapter.swapCursor(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// The long id is boxed, so contains and remove act on the Long value rather than on an
		// index; each click toggles the id's membership.
		if(selectedIds.contains(id)){
			selectedIds.remove(id);
		}else{
			selectedIds.add(id);
		}
		// checked is the inverse of the row's current state, so the call writes that current state
		// back unchanged.
		boolean checked=(getListView().isItemChecked(position)) ? false : true;
		getListView().setItemChecked(position, !checked);
		
		showStartButton();
	}

	private void showStartButton(){

		// The counter reads selected/total, e.g. 2/15 followed by the results label.
		tvResultsCount.setText(selectedIds.size() + "/" + nbResults + " " + getString(R.string.results));
		
		if(!selectedIds.isEmpty()){
			btnPlan.setVisibility(View.VISIBLE);

			// One selection labels the plan button "start action" and several label it "schedule",
			// matching the extra the plan click handler adds.
			if(selectedIds.size()==1){
				
				btnPlan.setText(R.string.startAction);

			}else{
				
				btnPlan.setText(R.string.schedule);
			}
			
		}else{
			btnPlan.setVisibility(View.GONE);
		}
	}

	private long[] getCheckedItemIds() {
			
		// Copies selectedIds in order into a fresh array and also stores it in clientIdArray as a
		// side effect.
		clientIdArray = new long[selectedIds.size()];
		for(int i = 0; i < selectedIds.size(); i++)
			clientIdArray[i] = selectedIds.get(i);
		return clientIdArray;
	}
}
