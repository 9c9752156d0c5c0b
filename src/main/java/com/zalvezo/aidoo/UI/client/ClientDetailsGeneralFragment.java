/*
 * Shows the general details of one client shop: name, reference, address, region, contact person,
 * website, shop type, comment, and a block of data controls. Views and click handlers are bound in
 * onCreateView, and the arguments and map setting are read in onActivityCreated. Each onResume
 * runs updateUi, which queries the shop row through the content resolver, fills the views and
 * hides each section whose data is empty, together with its separator. The map, call, mail and
 * website handlers read the addrForMap, tel, mail and website fields that updateUi last filled, so
 * they act on the most recently loaded row. Region and shop type labels come from separate lookups
 * in the hierarchy label table.
 */
package com.zalvezo.aidoo.UI.client;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.DataControlsLoader;

import java.util.List;

public class ClientDetailsGeneralFragment extends Fragment{
	private ContentResolver cr;
	/**
	 * Stays -1 until onActivityCreated reads the arguments; updateUi then queries with "-1".
	 */
	private long idClient=-1;
	private TextView tvCliName, tvReference, tvAddrStreetNum, tvAddrCpCityCountry, tvRegion, tvComment, tvRespName, tvMail, tvRespPhone, tvWebsite, tvShopType;
	private ImageButton btnMap, btnCall, btnMail, btnWebsite, ibCommentExpander;
	private LinearLayout llLayoutComment, llLayoutRegion,llLayoutShopType, linLayDataControls;
	private RelativeLayout rlLayoutContact, rlLayoutMap, rlLayoutWebsite;
	private boolean readOnly=false;
	/**
	 * Written by updateUi and read by the click listeners; they stay empty until the first resume.
	 */
	private String addrForMap="",tel="", mail="", website="";
	private DataControlsLoader dcLoader;
	private ImageView ivSeparatorMap, ivSeparatorRegion, ivSeparatorContact, ivSeparatorWebsite, ivSeparatorShopType, ivSeparatorComment;
	/**
	 * When true, only the map button is hidden; the address block is still shown.
	 */
	private boolean canDisableClientMapLocation = false;
	
	/**
	 * readOnly is passed on to DataControlsLoader in displayDataControls.
	 */
	public static ClientDetailsGeneralFragment newInstance(long id, boolean readOnly){
		ClientDetailsGeneralFragment f = new ClientDetailsGeneralFragment();
		Bundle args = new Bundle();
		args.putLong("id", id);
		args.putBoolean("readOnly", readOnly);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{		
		View v=inflater.inflate(R.layout.fragment_client_details_general,container, false);
		tvCliName=(TextView)v.findViewById(R.id.cliInt);
		tvReference=(TextView)v.findViewById(R.id.cliDetReference);

		tvAddrStreetNum=(TextView)v.findViewById(R.id.cliDetTvAddressStreetNum);
		tvAddrCpCityCountry=(TextView)v.findViewById(R.id.cliDetTvAddressCpCityCountry);		
		btnMap=(ImageButton)v.findViewById(R.id.cliDetBtnMap);
		btnMap.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {			
				// Uri.encode leaves spaces and commas as they are. The geo:0,0?q= form asks a map
				// app to search for the address text rather than go to coordinates, e.g. "Main St
				// 5, 1000 City, BE".
				Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("geo:0,0?q="+Uri.encode(addrForMap, " ,")));
				PackageManager packageManager = getActivity().getPackageManager();
				// Checking for a handler first means a device without a map app shows a toast
				// instead of failing in startActivity.
				List<ResolveInfo> listActivities = packageManager.queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
				if(listActivities.size() > 0)
					startActivity(mIntent);
				else
					Toast.makeText(getActivity(), getString(R.string.noApplicationMatch), Toast.LENGTH_LONG).show();
			}
		});
		rlLayoutMap=(RelativeLayout)v.findViewById(R.id.cliDetLayoutMap);
		ivSeparatorMap=(ImageView)v.findViewById(R.id.cliDetSeparatorMap);
		
		tvRegion=(TextView)v.findViewById(R.id.cliDetTvRegion);
		llLayoutRegion=(LinearLayout)v.findViewById(R.id.cliDetLayoutRegion);
		ivSeparatorRegion=(ImageView)v.findViewById(R.id.cliDetSeparatorRegion);
		
		rlLayoutContact=(RelativeLayout)v.findViewById(R.id.cliDetLayoutContact);
		tvRespName=(TextView)v.findViewById(R.id.cliDetRespName);
		tvRespPhone=(TextView)v.findViewById(R.id.cliDetRespPhone);
		tvMail=(TextView)v.findViewById(R.id.cliDetRespMail);
		btnCall=(ImageButton)v.findViewById(R.id.cliDetBtnPhone);
		btnCall.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			}
		});
		btnMail=(ImageButton)v.findViewById(R.id.cliDetBtnMail);
		btnMail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
		        i.setType("message/rfc822");
		        i.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});		     
		        String text = "\n\n----\n"+"Contact from aidoo mobile"+"\n";		        
		        i.putExtra(Intent.EXTRA_TEXT, text);
		        startActivity(i);
			}
		});
		ivSeparatorContact=(ImageView)v.findViewById(R.id.cliDetSeparatorContact);
		
		tvWebsite=(TextView)v.findViewById(R.id.cliDetWeb);
		btnWebsite=(ImageButton)v.findViewById(R.id.cliDetBtnWebSite);
		btnWebsite.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!website.startsWith("http://") && !website.startsWith("https://"))
				          website = "http://" + website;

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
				startActivity(browserIntent);
			}
		});		
		rlLayoutWebsite=(RelativeLayout)v.findViewById(R.id.cliDetLayoutWebsite);
		ivSeparatorWebsite=(ImageView)v.findViewById(R.id.cliDetSeparatorWebsite);
		
		tvShopType=(TextView)v.findViewById(R.id.cliDetTvShopType);
		llLayoutShopType=(LinearLayout)v.findViewById(R.id.cliDetLayoutShopType);
		ivSeparatorShopType=(ImageView)v.findViewById(R.id.cliDetSeparatorShopType);
		
		tvComment=(TextView)v.findViewById(R.id.cliDetTvComment);
		llLayoutComment=(LinearLayout)v.findViewById(R.id.cliDetLayoutComment);
		ibCommentExpander=(ImageButton)v.findViewById(R.id.cliDetCommentExpander);
		ivSeparatorComment=(ImageView)v.findViewById(R.id.cliDetSeparatorComment);
		
		//Toggle the comment block between collapsed (45dp) and full height
		View.OnClickListener commentExpListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// WRAP_CONTENT height means the block is expanded. Collapsing converts 45dp to
				// pixels with the display density, e.g. 90 px at density 2.0. The expander's
				// selected state shows whether the block is expanded.
				if(llLayoutComment.getLayoutParams().height==LinearLayout.LayoutParams.WRAP_CONTENT){
					int value=(int)android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
						    getResources().getDisplayMetrics());
				
					llLayoutComment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,value));
					ibCommentExpander.setSelected(false);
				}else{
					llLayoutComment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));	
					ibCommentExpander.setSelected(true);
				}
			}
		};
		// The same listener is set on the button, the block and the text, so a tap anywhere on the
		// comment toggles it.
		ibCommentExpander.setOnClickListener(commentExpListener);
		llLayoutComment.setOnClickListener(commentExpListener);
		tvComment.setOnClickListener(commentExpListener);
		
		linLayDataControls=(LinearLayout)v.findViewById(R.id.cliDetGenDc);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The map setting is read once each time the activity is created, not on every resume.
		canDisableClientMapLocation = ConfigManager.isClientMapLocationDisabled(getActivity());
		
		cr=getActivity().getContentResolver();
		idClient=getArguments()!=null?getArguments().getLong("id"):-1;
		// Without arguments the fragment is editable (readOnly false).
		readOnly=getArguments()!=null?getArguments().getBoolean("readOnly"):false;
	}	
	
	@Override
    public void onResume() {    
		super.onResume();
		
		//Dismiss Data Controls Dialog Fragment
		 DateDialogFragment ddf=(DateDialogFragment)getFragmentManager().findFragmentByTag("datePicker");
		 if(ddf!=null)
			 ddf.dismiss();
		 AidooSpinnerDialogFragment spi=(AidooSpinnerDialogFragment)getFragmentManager().findFragmentByTag("spinnerPicker");
		 if(spi!=null)
			 spi.dismiss();
		// Querying again on every resume shows edits made elsewhere while this fragment was
		// paused.
		updateUi();
	}
	
	@Override
    public void onPause() {    
		super.onPause();
	}
	
	private void updateUi(){
		// The row is selected by _id. If no row matches, the views keep their earlier content and
		// only the data controls are rebuilt.
		Cursor c=cr.query(MTAidoo.Shop.CONTENT_URI, null, "_id=?", new String[] {idClient+""}, null);
		if(c.moveToFirst()){
			String name=c.getString(c.getColumnIndex("Name"));
			tvCliName.setText(name);
			
			String ref=c.getString(c.getColumnIndex("shopRef"));
			// A null or empty reference leaves the reference view as it was.
			if(ref!=null && !ref.equals(""))
				tvReference.setText(ref);
			
			String addrStreetNum="";
			String street=c.getString(c.getColumnIndex("address_street"));
			String num=c.getString(c.getColumnIndex("address_num"));
			// The number is added only if the street text does not already contain it: street
			// "High St" with num "12" gives "High St 12", and "High St 12" with "12" stays the
			// same. With an empty street the number is dropped.
			if(!street.equals("")){
				addrStreetNum=street;
				if(!num.equals("")&&!street.contains(num)){
					addrStreetNum+=" "+num;
				}
			}
			tvAddrStreetNum.setText(addrStreetNum);
			
			String zip=c.getString(c.getColumnIndex("address_zip"));
			String city=c.getString(c.getColumnIndex("address_city"));
			String country=c.getString(c.getColumnIndex("country_code"));
			String addrCpCityCountry="";
			// Non-empty parts are joined, zip and city with a space and the country after a comma:
			// "1000", "City", "BE" gives "1000 City, BE"; with no zip it gives "City, BE".
			if(!zip.equals("")){
				addrCpCityCountry+=zip;
			}
			if(!city.equals("")){
				if(!addrCpCityCountry.equals(""))
					addrCpCityCountry+=" ";
				addrCpCityCountry+=city;
			}
			if(!country.equals("")){
				if(!addrCpCityCountry.equals(""))
					addrCpCityCountry+=", ";
				addrCpCityCountry+=country;
			}
			tvAddrCpCityCountry.setText(addrCpCityCountry);
			
			//create String which will be used for the map query
			addrForMap="";
			// The map query joins the street part and the zip, city and country part, whichever
			// are non-empty.
			addrForMap=addrStreetNum;
			if(!addrCpCityCountry.equals("")){
				if(!addrForMap.equals(""))
					addrForMap+=", ";
				addrForMap+=addrCpCityCountry;
			}			
			
			double lat = c.getDouble(c.getColumnIndex("lat"));
			double lon = c.getDouble(c.getColumnIndex("lon"));
			// A coordinate of exactly 0 picks the disabled icon only. The button can still be
			// clicked, because the map intent searches by address text.
			if(lat == 0 || lon == 0)
				btnMap.setImageResource(R.drawable.detail_map_disabled);
			else
				btnMap.setImageResource(R.drawable.detail_map);
			
			//Hide if no address or clientMapLocationDisable configuration
			if(addrStreetNum.equals("")&&addrCpCityCountry.equals("") || canDisableClientMapLocation)
				btnMap.setVisibility(View.GONE);	
			else
				btnMap.setVisibility(View.VISIBLE);
			//Hide compound (title, button and separator) if no address
			if(addrStreetNum.equals("")&&addrCpCityCountry.equals("")){
				rlLayoutMap.setVisibility(View.GONE);
				ivSeparatorMap.setVisibility(View.GONE);				
			}else{
				rlLayoutMap.setVisibility(View.VISIBLE);
				ivSeparatorMap.setVisibility(View.VISIBLE);
			}
			
			//Region
			//Get last "notMinusOne" region Id (REGION_1, REGION_2, REGION_3, REGION_4)
			int regionId=-1; 
			// Each later level overwrites the earlier ones, so the last value that is not -1 wins:
			// levels 10, 25, -1, -1 give 25. If all are -1, regionId stays -1 and "-1" is looked
			// up.
			if(c.getInt(c.getColumnIndex("Region_1"))!=-1)
				regionId=c.getInt(c.getColumnIndex("Region_1"));
			if(c.getInt(c.getColumnIndex("Region_2"))!=-1)
				regionId=c.getInt(c.getColumnIndex("Region_2"));
			if(c.getInt(c.getColumnIndex("Region_3"))!=-1)
				regionId=c.getInt(c.getColumnIndex("Region_3"));
			if(c.getInt(c.getColumnIndex("Region_4"))!=-1)
				regionId=c.getInt(c.getColumnIndex("Region_4"));
			
			//Query HierarchyLabel database to retrieve the label which match with the 'regionId' reference
			String regionLabel="";
			// The id string has no wildcards, so LIKE matches ServerId as text equal to it.
			Cursor cursorRegion=cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[]{"hlabel"}, "ServerId LIKE ?", new String[] {regionId+""}, null);
			//A region id is linked to only one label
			if(cursorRegion.moveToFirst()){
				regionLabel=cursorRegion.getString(cursorRegion.getColumnIndex("hlabel"));
			}
			cursorRegion.close();	
						
			//Hide compound (title, button and separator) if no region
			if(regionLabel==null || regionLabel.equals("")){
				llLayoutRegion.setVisibility(View.GONE);
				ivSeparatorRegion.setVisibility(View.GONE);
			}else{
				tvRegion.setText(regionLabel);
				llLayoutRegion.setVisibility(View.VISIBLE);
				ivSeparatorRegion.setVisibility(View.VISIBLE);
			}
			
			
			// The name is set even when null or empty; the contact section is hidden below only
			// when name, mail and phone are all missing.
			String resp=c.getString(c.getColumnIndex("respName"));
			tvRespName.setText(resp);
		
			//Hide if no mail
			mail=c.getString(c.getColumnIndex("RespEmail"));
			if(mail==null ||mail.equals("")){
				btnMail.setVisibility(View.GONE);
			}else{
				tvMail.setText(mail);
				btnMail.setVisibility(View.VISIBLE);
			}
				
			
			//Hide if no tel
			tel=c.getString(c.getColumnIndex("RespPhone"));
			if(tel==null ||tel.equals("")){
				btnCall.setVisibility(View.GONE);
			}else{
				tvRespPhone.setText(tel);
				btnCall.setVisibility(View.VISIBLE);
			}
			
			//Hide compound (title, button and separator) if no contact
			if((resp==null||resp.equals(""))&&(mail==null||mail.equals(""))&&(tel==null||tel.equals(""))){
				ivSeparatorContact.setVisibility(View.GONE);
				rlLayoutContact.setVisibility(View.GONE);
			}else{
				ivSeparatorContact.setVisibility(View.VISIBLE);
				rlLayoutContact.setVisibility(View.VISIBLE);
				}
			
			//Hide compound (title, button and separator) if no website
			website=c.getString(c.getColumnIndex("website"));
			if(website==null || website.equals("")){
				rlLayoutWebsite.setVisibility(View.GONE);
				ivSeparatorWebsite.setVisibility(View.GONE);
			}else{
				tvWebsite.setText(website);
				rlLayoutWebsite.setVisibility(View.VISIBLE);
				ivSeparatorWebsite.setVisibility(View.VISIBLE);
			}	
			
			
			//ShopType			
			//Get SHOPTYPE id
			int shopTypeId=c.getInt(c.getColumnIndex("ShopType"));
			//Query HierarchyLabel database to retrieve the label which match with the 'shopTypeId' reference
			String shopTypeLabel="";
			// This is the same lookup as for the region; a label of "-1" is treated as absent,
			// like null or empty.
			Cursor cursor=cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[]{"hlabel"}, "ServerId LIKE ? ", new String[] {shopTypeId+""}, null);
			//A shoptype id is linked to only one label
			if(cursor.moveToFirst()){
				shopTypeLabel=cursor.getString(cursor.getColumnIndex("hlabel"));
			}
			cursor.close();					
			
			//Hide compound (title, button and separator) if no shoptype
			if(shopTypeLabel==null ||shopTypeLabel.equals("") ||shopTypeLabel.equals("-1")){
				llLayoutShopType.setVisibility(View.GONE);
				ivSeparatorShopType.setVisibility(View.GONE);
			}else{
				tvShopType.setText(shopTypeLabel);
				llLayoutShopType.setVisibility(View.VISIBLE);
				ivSeparatorShopType.setVisibility(View.VISIBLE);
			}			
			
			String comment=c.getString(c.getColumnIndex("commentaire"));
			// The container, expander and separator are shown or hidden together. The collapsed or
			// expanded height is not reset here, so it is kept across resumes.
			if(!comment.equals("")){
				llLayoutComment.setVisibility(View.VISIBLE);
				ibCommentExpander.setVisibility(View.VISIBLE);
				ivSeparatorComment.setVisibility(View.VISIBLE);
				tvComment.setText(comment);
			}else{
				llLayoutComment.setVisibility(View.GONE);
				ibCommentExpander.setVisibility(View.GONE);
				ivSeparatorComment.setVisibility(View.GONE);
			}
		}
		c.close();
		
		// Runs even when no shop row was found, so the data controls are rebuilt on every resume.
		displayDataControls();
	}
	
	private void displayDataControls(){
		// Clearing first keeps repeated resumes from stacking copies of the controls.
		linLayDataControls.removeAllViews();
		// The controls are chosen by the "Shop" entity and this client id. The view is added only
		// when the loader reports that controls are available.
		dcLoader=new DataControlsLoader("Shop", idClient, getActivity(), readOnly, getActivity().getSupportFragmentManager());
		if(dcLoader.isDataControlsAvailable())
		linLayDataControls.addView(dcLoader.getView(true));		
	}
}
