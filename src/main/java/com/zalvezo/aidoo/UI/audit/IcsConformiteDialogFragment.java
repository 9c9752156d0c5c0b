/*
 * Shows, for one shop and order, whether combustion measurements collected during an audit meet
 * limits that depend on build year and burner type, as a table of conform / not conform rows
 * inside a dialog. onCreateDialog inflates the views first. Then onActivityCreated reads the shop,
 * order and action-line ids from the arguments and calls getRegionAndCombustible, which fills
 * mRegion, mCombustible, mYear and mBruleurType. Only after that does it call computeConformity,
 * which depends on those fields. computeConformity picks one of four checks by fuel and region;
 * each looks up the measurement skus by barcode and region code, reads their collected values
 * through getValueFromCollect and hands the verdicts to showResult, and the Brussels and Wallonia
 * checks also write each verdict back through saveInfo.
 */
package com.zalvezo.aidoo.UI.audit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.ShopManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IcsConformiteDialogFragment extends DialogFragment {

	/**
	 * Lower-case markers searched for in the order subject to tell liquid fuel from gas.
	 */
	private static final String LIQUIDES_NL = "vloeibare";
	private static final String LIQUIDES_FR = "liquide";

	/**
	 * Shop and sku collect column names per region: build date, burner type and conformity column,
	 * plus a global-result column for Wallonia.
	 */
	public static final String BUILD_DATE_FIELD_WAL = "str10";
	public static final String TYPE_BRULEUR_FIELD_WAL = "str16";
	public static final String CONFORMITE_FIELD_WAL = "col08";
	public static final String RESULTAT_GLOBAL_FIELD_WAL = "col09";
	/**
	 * Burner type codes as stored in the region's burner-type shop column.
	 */
	private static final int TYPE_BRULEUR_PREMIX_WAL = 5;
	private static final int TYPE_BRULEUR_GAZ_PULSE_WAL = 4;

	private static final int TYPE_BRULEUR_PREMIX_BXL = 3;
	private static final int TYPE_BRULEUR_GAZ_PULSE_BXL = 4;
	public static final String CONFORMITE_FIELD_BXL = "col13";
	public static final String BUILD_DATE_FIELD_BXL = "str18";
	public static final String TYPE_BRULEUR_FIELD_BXL = "int03";

	public static final String BUILD_DATE_FIELD_VL = "str09";
	public static final String TYPE_BRULEUR_FIELD_VL = "str04";
	private static final int TYPE_BRULEUR_UNIT_VL = 3;
	private static final int TYPE_BRULEUR_GAZ_PULSE_VL = 4;



	/**
	 * Wallonia shop columns flagging a liquid fuel; the int columns count as set when equal to 1,
	 * the text column when it is non-empty and not the text NULL.
	 */
	public final static String TYPE_COMBUSTIBLE_LIQUIDE_WL_GASOIL = "int05";
	public final static String TYPE_COMBUSTIBLE_LIQUIDE_WL_GASOIL_EXTRA = "int06";
	public final static String TYPE_COMBUSTIBLE_LIQUIDE_WL_FUEL_LOURD = "int07";
	public final static String TYPE_COMBUSTIBLE_LIQUIDE_WL_OTHER = "str02";

	/**
	 * Codes held in mCombustible.
	 */
	private static final int COMBUSTIBLES_LIQUIDES = 1;
	private static final int COMBUSTIBLES_GAZEUX =2;

	/**
	 * Codes held in mRegion.
	 */
	private static final int REGION_BXL = 1;
	private static final int REGION_WAL =2;
	private static final int REGION_VL = 3;
	private long mShopId;
	private long mAtLineId;
	private long mOrderId;
	private TextView mTvRegion;
	private TextView mTvCombustible;
	private TextView mTvAnnee;
	private TableLayout mTable;
	/**
	 * These four stay -1 until getRegionAndCombustible fills them; a region or fuel left at -1
	 * makes computeConformity add no rows.
	 */
	private int mRegion = -1;
	private int mCombustible = -1;
	private int mYear = -1;
	private int mBruleurType = -1;
	private DialogInterface.OnDismissListener onDismissListener;
	
	public static final String END_VALUES = "end";
	
	public IcsConformiteDialogFragment(){

	}
	
	/**
	 * Listener forwarded from onDismiss, so a caller can react when the dialog closes.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (onDismissListener!=null){
			onDismissListener.onDismiss(dialog);
		}
	}

	/**
	 * Packs the ids into the fragment arguments; shopId, atLineId and orderId are read back in
	 * onActivityCreated.
	 */
	public static IcsConformiteDialogFragment newInstance(long shopId, long actionId, long atLineId, long orderId, long familySelectedServerId){
		Bundle args = new Bundle();
		args.putLong("shopId", shopId);
		args.putLong("actionId", actionId);
		args.putLong("atLineId", atLineId);
		args.putLong("orderId", orderId);
		args.putLong("familySelectedServerId", familySelectedServerId);

		IcsConformiteDialogFragment f = new IcsConformiteDialogFragment();
		f.setArguments(args);
		
		return f;
		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The views are kept in fields because onActivityCreated, which runs after this method,
		// fills them with the results.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ics_conformite_dialog, null);

		mTvRegion = (TextView)v.findViewById(R.id.icsConformiteRegionTv);
		mTvCombustible = (TextView)v.findViewById(R.id.icsConformiteCombustibleTv);
		mTvAnnee = (TextView)v.findViewById(R.id.icsConformiteAnneeTv);
		mTable = (TableLayout)v.findViewById(R.id.icsConformiteTableConformite);


		return new AlertDialog.Builder(getActivity())
		.setTitle(R.string.comformity)
		.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int whichButton) {
				if (getDialog()!=null)
					getDialog().dismiss();

			}
		})
		.setCancelable(false)
		.setOnCancelListener(
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (getDialog()!=null)
							getDialog().dismiss();
					}
				})
				.setView(v)
				.create();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mShopId = getArguments()!=null ? getArguments().getLong("shopId") : -1;
		mAtLineId = getArguments()!=null ? getArguments().getLong("atLineId"):-1;
		mOrderId = getArguments()!=null ? getArguments().getLong("orderId") : -1;

		// Must run before computeConformity, which branches on the region, fuel, year and burner
		// type set here.
		getRegionAndCombustible();

		computeConformity();
	}	
	
	public void onBackPressed() {
		getDialog().dismiss();
	}
	
	/**
	 * Derives the region from the shop type label, then reads build year and burner type from that
	 * region's shop columns, and the fuel from the order subject or, for Wallonia, from the shop's
	 * fuel flags.
	 */
	private void getRegionAndCombustible(){
		String shopType = LabelManager.getHierarchyLabelText(getActivity(), ShopManager.getShopType(getActivity(), mShopId));
		mTvRegion.setText(shopType);
		// Matching is by substring of the upper-cased label, tested in this order; a label
		// matching none leaves mRegion at -1.
		if(shopType.toUpperCase().contains("BRU")){
			mRegion=REGION_BXL;
		} else if (shopType.toUpperCase().contains("WAL")){
			mRegion=REGION_WAL;
		} else if (shopType.toUpperCase().contains("AND")){
			mRegion=REGION_VL;
		}

		// All regions' columns are requested at once and the right ones are picked below; with
		// mRegion still -1 the Wallonia columns are the ones read.
		Cursor c = getActivity().getContentResolver().query(MTAidoo.Shop.CONTENT_URI, new String[]{BUILD_DATE_FIELD_BXL,BUILD_DATE_FIELD_VL,BUILD_DATE_FIELD_WAL,TYPE_BRULEUR_FIELD_BXL,TYPE_BRULEUR_FIELD_VL,TYPE_BRULEUR_FIELD_WAL,TYPE_COMBUSTIBLE_LIQUIDE_WL_FUEL_LOURD,TYPE_COMBUSTIBLE_LIQUIDE_WL_GASOIL,TYPE_COMBUSTIBLE_LIQUIDE_WL_GASOIL_EXTRA,TYPE_COMBUSTIBLE_LIQUIDE_WL_OTHER},"_id=?",new String[]{""+mShopId},null);
		String year = "";
		// With no shop row, year stays empty and mCombustible stays -1, so computeConformity adds
		// nothing to the table.
		if (c.moveToFirst()){
			year = c.getString(c.getColumnIndex(mRegion==REGION_BXL ? BUILD_DATE_FIELD_BXL :(mRegion==REGION_VL)?BUILD_DATE_FIELD_VL:BUILD_DATE_FIELD_WAL));
			
			if (year==null)
				year="";
			
			// Longer values are taken as timestamps, so "1995-03-01 00:00:00" becomes "1995"; a
			// value that does not parse becomes empty.
			if (year.length()>4){
				SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
				Date parsedDate = new Date();
				try {
					parsedDate = timestampFormat.parse(year);
					year = yearFormat.format(parsedDate);
				} catch (Exception e) {
					year = "";
				}
			}
			mBruleurType = c.getInt(c.getColumnIndex(mRegion==REGION_BXL ? TYPE_BRULEUR_FIELD_BXL :(mRegion==REGION_VL)?TYPE_BRULEUR_FIELD_VL:TYPE_BRULEUR_FIELD_WAL));

			String orderSubject = OrderManager.getOrderSubject(getActivity(), mOrderId);
			if (orderSubject.toLowerCase().contains(LIQUIDES_FR) || orderSubject.toLowerCase().contains(LIQUIDES_NL)){
				mCombustible = COMBUSTIBLES_LIQUIDES;
			} else {
				mCombustible = COMBUSTIBLES_GAZEUX;
			}


			// For Wallonia the shop's fuel flags override the order subject: any of the three int
			// flags equal to 1, or a non-empty other-fuel text that is not "NULL", means liquid.
			if(mRegion==REGION_WAL){
				boolean gasoil = c.getInt(c.getColumnIndex(TYPE_COMBUSTIBLE_LIQUIDE_WL_GASOIL)) == 1 ? true : false;
				boolean gasoilExtra = c.getInt(c.getColumnIndex(TYPE_COMBUSTIBLE_LIQUIDE_WL_GASOIL_EXTRA)) == 1 ? true : false;
				boolean fuelLourd = c.getInt(c.getColumnIndex(TYPE_COMBUSTIBLE_LIQUIDE_WL_FUEL_LOURD)) == 1 ? true : false;
				boolean other = (c.getString(c.getColumnIndex(TYPE_COMBUSTIBLE_LIQUIDE_WL_OTHER)) != null &&
						c.getString(c.getColumnIndex(TYPE_COMBUSTIBLE_LIQUIDE_WL_OTHER)).length() > 0 &&
						!c.getString(c.getColumnIndex(TYPE_COMBUSTIBLE_LIQUIDE_WL_OTHER))
						.equalsIgnoreCase("NULL")) ? true : false;
						
				if (gasoil || gasoilExtra || fuelLourd || other){
					mCombustible = COMBUSTIBLES_LIQUIDES;
				} else {
					mCombustible = COMBUSTIBLES_GAZEUX;
				}
			}


			mTvCombustible.setText(mCombustible==COMBUSTIBLES_LIQUIDES?R.string.liquid:R.string.gaz);
		}
		
		c.close();

		// An empty or non-numeric year falls back to the current year for the limits, while the
		// label still shows the raw text, which may be empty.
		try{
			mYear = Integer.parseInt(year);
		} catch (NumberFormatException nfe){
			mYear  =Calendar.getInstance().get(Calendar.YEAR);
		}
		mTvAnnee.setText(""+year);

	}

	/**
	 * Dispatches on fuel, then region; Brussels and Wallonia share one check per fuel and Flanders
	 * has its own.
	 */
	private void computeConformity(){
		if(mCombustible==COMBUSTIBLES_LIQUIDES){
			if(mRegion==REGION_BXL || mRegion==REGION_WAL){
				bxlWalLiquidesConformity();
			} else if (mRegion == REGION_VL) {
				vlLiquidesConformity(); 
			}
		} else if(mCombustible==COMBUSTIBLES_GAZEUX){//gazeux
			if(mRegion==REGION_BXL || mRegion==REGION_WAL){
				bxlWalGazeuxConformity();
			}  else if (mRegion == REGION_VL) {
				vlGazeuxConformity();
			}
		}
	}

	
	/**
	 * Gas check for Flanders: picks limits by burner type and build-year band (before 1988, 1988
	 * to 1997, 1998 on) and only shows the results, saving nothing. CO2 is judged only for
	 * pulsed-air burners; for other types its sku is passed as -1, so no CO2 row appears.
	 */
	private void vlGazeuxConformity(){
		String regionExtId;
		if(mRegion==REGION_BXL){
			regionExtId = "BXL";
		} else if (mRegion == REGION_VL) {
			regionExtId = "VL";
		}else{
			regionExtId = "WAL";
		}

		long skuIdCo = getSkuIdFor("CO2", regionExtId);
		long skuIdMgKwhCO = getSkuIdFor("CO", regionExtId);
		long skuIdRend = getSkuIdFor("Effn",regionExtId);
		long skuIdCNetteComb = getSkuIdFor("Nett", regionExtId);

		double co2 = getValueFromCollect(skuIdCo);
		double mgKwhCO = getValueFromCollect(skuIdMgKwhCO);
		double rend = getValueFromCollect(skuIdRend);
		double cNetteComb = getValueFromCollect(skuIdCNetteComb);

		boolean co2Conform = false;
		boolean mgKwhCOConform = false;
		boolean rendConform = false;
		boolean cNetteConform = false;
		boolean canShowCo = false;

		// Example: a type 3 burner built in 1990 falls in the middle band, so CO 140, efficiency
		// 89 and net value 190 are all conform.
		if (mBruleurType==TYPE_BRULEUR_UNIT_VL){

			if (mYear < 1988) {
				mgKwhCOConform = mgKwhCO<=270 ;
				rendConform = rend>=84;
				cNetteConform = cNetteComb <= 250;
			} else if (mYear >1987 && mYear < 1998) {
				mgKwhCOConform = mgKwhCO<=150;
				rendConform = rend>=88;
				cNetteConform = cNetteComb <= 200;
			} else {
				mgKwhCOConform = mgKwhCO<=100;
				rendConform = rend>=90;
				cNetteConform = cNetteComb <= 180;
			}
		} else if (mBruleurType == TYPE_BRULEUR_GAZ_PULSE_VL){
			// Also makes the CO2 row visible, since showResult gets the real CO2 sku id only when
			// this is set.
			canShowCo = true;
			if (mYear < 1988) {
				co2Conform = co2 >=6.5;
				mgKwhCOConform = mgKwhCO<=270;
				rendConform = rend>=85;
				cNetteConform = cNetteComb <= 250;
			} else if (mYear >1987 && mYear < 1998) {
				co2Conform = co2 >= 7.5;
				mgKwhCOConform = mgKwhCO<=150;
				rendConform = rend>=88;
				cNetteConform = cNetteComb <= 220;
			} else {
				co2Conform = co2 >=8.5;
				mgKwhCOConform = mgKwhCO<=110;
				rendConform = rend>=90;
				cNetteConform = cNetteComb <= 200;
			}
		} else {
			if (mYear < 1988) {
				mgKwhCOConform = mgKwhCO<=300;
				rendConform = rend>=82;
				cNetteConform = cNetteComb <= 300;
			} else if (mYear >1987 && mYear < 1998) {
				mgKwhCOConform = mgKwhCO<=200;
				rendConform = rend>=86;
				cNetteConform = cNetteComb <= 250;
			} else {
				mgKwhCOConform = mgKwhCO<=150;
				rendConform = rend>=88;
				cNetteConform = cNetteComb <= 200;
			}
		}

		showResult(skuIdCNetteComb,cNetteConform, canShowCo ?skuIdCo:-1,co2Conform,skuIdMgKwhCO, mgKwhCOConform, skuIdRend, rendConform,-1,false,-1,false);
	}

	/**
	 * Gas check for Brussels and Wallonia with five build-year bands, the last two using the same
	 * limits. Saves each verdict to the region's conformity column and, for Wallonia, a global
	 * result.
	 */
	private void bxlWalGazeuxConformity(){
		String regionExtId;
		if(mRegion==REGION_BXL){
			regionExtId = "BXL";
		} else if (mRegion == REGION_VL) {
			regionExtId = "VL";
		}else{
			regionExtId = "WAL";
		}

		long skuIdCo = getSkuIdFor("CO2", regionExtId);
		long skuIdMgKwhCO = getSkuIdFor("CO", regionExtId);
		long skuIdRend = getSkuIdFor("Effn",regionExtId);
		long skuIdCNetteComb = getSkuIdFor("Nett", regionExtId);
		long skuIdResGlob = getSkuIdFor("ResGlob",regionExtId);
		
		double co2 = getValueFromCollect(skuIdCo);
		double mgKwhCO = getValueFromCollect(skuIdMgKwhCO);
		double rend = getValueFromCollect(skuIdRend);
		double cNetteComb = getValueFromCollect(skuIdCNetteComb);
		
		boolean co2Conform = false;
		boolean mgKwhCOConform = false;
		boolean rendConform = false;
		boolean cNetteConform = false;
		boolean resGlob = false;
		boolean canShowCo = false;
		
		// Both regions' codes are tested whatever the region, and this branch is tested first, so
		// type 5 lands here although the next branch accepts 4 to 7.
		if (mBruleurType==TYPE_BRULEUR_PREMIX_BXL || mBruleurType==TYPE_BRULEUR_PREMIX_WAL){
			if (mYear < 1988) {
				mgKwhCOConform = mgKwhCO<=270;
				rendConform = rend>=84;
				cNetteConform = cNetteComb <= 250;
			} else if (mYear >1987 && mYear < 1998) {
				mgKwhCOConform = mgKwhCO<=150;
				rendConform = rend>=88;
				cNetteConform = cNetteComb <= 200;
			} else if (mYear > 1997 && mYear < 2007) {
				mgKwhCOConform = mgKwhCO<=150;
				rendConform = rend>=90;
				cNetteConform = cNetteComb <= 180;
			} else if (mYear > 2006 && mYear < 2017) {
				mgKwhCOConform = mgKwhCO<=110;
				rendConform = rend>=90;
				cNetteConform = cNetteComb <= 180;
			} else {
				mgKwhCOConform = mgKwhCO<=110;
				rendConform = rend>=90;
				cNetteConform = cNetteComb <= 180;
			}
		} else if (mBruleurType == TYPE_BRULEUR_GAZ_PULSE_BXL || mBruleurType == TYPE_BRULEUR_GAZ_PULSE_WAL || (mBruleurType >=4 && mBruleurType <= 7)){
			canShowCo = true;
			if (mYear < 1988) {
				co2Conform = co2 >=6.5;
				mgKwhCOConform = mgKwhCO<=270;
				rendConform = rend>=85;
				cNetteConform = cNetteComb <= 250;
			} else if (mYear >1987 && mYear < 1998) {
				co2Conform = co2 >= 7.5;
				mgKwhCOConform = mgKwhCO<=150;
				rendConform = rend>=88;
				cNetteConform = cNetteComb <= 220;
			} else {
				co2Conform = co2 >=8.5;
				mgKwhCOConform = mgKwhCO<=110;
				rendConform = rend>=90;
				cNetteConform = cNetteComb <= 200;
			}
		} else {
			if (mYear < 1988) {
				mgKwhCOConform = mgKwhCO<=300;
				rendConform = rend>=82;
				cNetteConform = cNetteComb <= 300;
			} else if (mYear >1987 && mYear < 1998) {
				mgKwhCOConform = mgKwhCO<=200;
				rendConform = rend>=86;
				cNetteConform = cNetteComb <= 250;
			} else if (mYear > 1997 && mYear < 2007) {
				mgKwhCOConform = mgKwhCO<=200;
				rendConform = rend>=88;
				cNetteConform = cNetteComb <= 200;
			} else if (mYear > 2006 && mYear < 2017) {
				mgKwhCOConform = mgKwhCO<=150;
				rendConform = rend>=88;
				cNetteConform = cNetteComb <= 200;
			} else {
				mgKwhCOConform = mgKwhCO<=150;
				rendConform = rend>=88;
				cNetteConform = cNetteComb <= 200;
			}

		}


		// Verdicts are stored by saveInfo as "1" or "2"; the CO2 verdict is saved only when it was
		// judged.
		saveInfo(mRegion, mRegion==REGION_BXL?CONFORMITE_FIELD_BXL:CONFORMITE_FIELD_WAL, skuIdCNetteComb, cNetteConform);
		saveInfo(mRegion, mRegion==REGION_BXL?CONFORMITE_FIELD_BXL:CONFORMITE_FIELD_WAL, skuIdMgKwhCO, mgKwhCOConform);
		saveInfo(mRegion, mRegion==REGION_BXL?CONFORMITE_FIELD_BXL:CONFORMITE_FIELD_WAL, skuIdRend, rendConform);

		// The Wallonia global result is the AND of the judged verdicts; for Brussels resGlob stays
		// false, so a Brussels ResGlob sku, if one exists, shows as not conform.
		if(mRegion==REGION_WAL){
			resGlob = cNetteConform && mgKwhCOConform && rendConform;
			if (canShowCo){
				resGlob = resGlob && co2Conform;
			}
			saveInfo(mRegion, RESULTAT_GLOBAL_FIELD_WAL, skuIdResGlob, resGlob);
		}
		if (canShowCo)
			saveInfo(mRegion, mRegion==REGION_BXL?CONFORMITE_FIELD_BXL:CONFORMITE_FIELD_WAL, skuIdCo, co2Conform);

		showResult(skuIdCNetteComb,cNetteConform, canShowCo ?skuIdCo:-1,co2Conform,skuIdMgKwhCO, mgKwhCOConform, skuIdRend, rendConform,-1,false,skuIdResGlob,resGlob);

	}



	/**
	 * Flanders liquid check: one fixed set of limits whatever the year or burner type, shown but
	 * not saved. Example: CO2 11.9 fails the minimum of 12 while O2 4.4 still passes.
	 */
	private void vlLiquidesConformity(){
		String regionExtId;
		if(mRegion==REGION_BXL){
			regionExtId = "BXL";
		} else if (mRegion == REGION_VL) {
			regionExtId = "VL";
		}else{
			regionExtId = "WAL";
		}

		long skuIdIndiceFumee = getSkuIdFor("Bacharach", regionExtId);
		long skuIdCo = getSkuIdFor("CO2", regionExtId);
		long skuIdMgKwhCO = getSkuIdFor("CO", regionExtId);
		long skuIdRend = getSkuIdFor("Effn",regionExtId);
		long skuIdO = getSkuIdFor("O2",regionExtId);


		double indiceFumee = getValueFromCollect(skuIdIndiceFumee);
		double co2 = getValueFromCollect(skuIdCo);
		double mgKwhCO = getValueFromCollect(skuIdMgKwhCO);
		double rend = getValueFromCollect(skuIdRend);
		double o2 = getValueFromCollect(skuIdO);


		showResult(skuIdIndiceFumee,indiceFumee<=1,skuIdCo,co2>=12,skuIdMgKwhCO, mgKwhCO<=155, skuIdRend, rend>=90 ,skuIdO,o2<=4.4,-1,false);
	}

	/**
	 * Liquid check for Brussels and Wallonia by build-year band; the O2 limit applies only from
	 * 1998, and the bands 1998 to 2017 and 2018 on use the same limits.
	 */
	private void bxlWalLiquidesConformity(){
		String regionExtId;
		if(mRegion==REGION_BXL){
			regionExtId = "BXL";
		} else if (mRegion == REGION_VL) {
			regionExtId = "VL";
		}else{
			regionExtId = "WAL";
		}


		long skuIdIndiceFumee = getSkuIdFor("Bacharach", regionExtId);
		long skuIdCo = getSkuIdFor("CO2", regionExtId);
		long skuIdMgKwhCO = getSkuIdFor("CO", regionExtId);
		long skuIdRend = getSkuIdFor("Effn",regionExtId);
		long skuIdO = getSkuIdFor("O2",regionExtId);
		long skuIdResGlob = getSkuIdFor("ResGlob",regionExtId);
		
		double indiceFumee = getValueFromCollect(skuIdIndiceFumee);
		double co2 = getValueFromCollect(skuIdCo);
		double mgKwhCO = getValueFromCollect(skuIdMgKwhCO);
		double rend = getValueFromCollect(skuIdRend);
		double o2 = getValueFromCollect(skuIdO);
		
		boolean indiceFumeConform = false;
		boolean co2Conform = false;
		boolean mgKwhCOConform = false;
		boolean rendConform = false;
		boolean o2Conform=false;
		boolean resGlob = false;
		
		
		
		// Example: a 1995 burner with smoke index 1, CO2 11.5, CO 100 and efficiency 89 meets
		// every middle-band limit, so for Wallonia resGlob is true.
		if (mYear < 1988) {
			indiceFumeConform = indiceFumee<=2;
			co2Conform = co2 >=10;
			mgKwhCOConform = mgKwhCO<=155;
			rendConform = rend>=85;
		} else if (mYear >1987 && mYear < 1998) {
			indiceFumeConform = indiceFumee<=1;
			co2Conform = co2 >=11;
			mgKwhCOConform = mgKwhCO<=155;
			rendConform = rend>=88;
		} else if (mYear >1997 && mYear < 2018) {
			indiceFumeConform = indiceFumee<=1;
			co2Conform = co2 >=12;
			mgKwhCOConform = mgKwhCO<=155;
			rendConform = rend>=90;
			o2Conform = o2<=4.4;
		} else {
			indiceFumeConform = indiceFumee<=1;
			co2Conform = co2 >=12;
			mgKwhCOConform = mgKwhCO<=155;
			rendConform = rend>=90;
			o2Conform = o2<=4.4;
		}
		
		saveInfo(mRegion, mRegion==REGION_BXL?CONFORMITE_FIELD_BXL:CONFORMITE_FIELD_WAL, skuIdIndiceFumee, indiceFumeConform);
		saveInfo(mRegion, mRegion==REGION_BXL?CONFORMITE_FIELD_BXL:CONFORMITE_FIELD_WAL, skuIdCo, co2Conform);
		saveInfo(mRegion, mRegion==REGION_BXL?CONFORMITE_FIELD_BXL:CONFORMITE_FIELD_WAL, skuIdMgKwhCO, mgKwhCOConform);
		saveInfo(mRegion, mRegion==REGION_BXL?CONFORMITE_FIELD_BXL:CONFORMITE_FIELD_WAL, skuIdRend, rendConform);
		// Before 1998 O2 is neither saved nor shown (its sku is passed as -1 to showResult), and
		// the global result leaves it out.
		if (mYear > 1997){
			saveInfo(mRegion, mRegion==REGION_BXL?CONFORMITE_FIELD_BXL:CONFORMITE_FIELD_WAL, skuIdO, o2Conform);
		}

		if(mRegion==REGION_WAL){

			if (mYear > 1997){
				resGlob = (indiceFumeConform && co2Conform && mgKwhCOConform && rendConform && o2Conform);
			} else {
				resGlob = (indiceFumeConform && co2Conform && mgKwhCOConform && rendConform );
			}
			saveInfo(mRegion, RESULTAT_GLOBAL_FIELD_WAL, skuIdResGlob, resGlob);
		}

		showResult(skuIdIndiceFumee,indiceFumeConform,skuIdCo,co2Conform,skuIdMgKwhCO, mgKwhCOConform, skuIdRend, rendConform,mYear > 1997 ?skuIdO:-1,o2Conform,skuIdResGlob,resGlob);
	} 

	/**
	 * Adds one table row per sku found among the given ids; -1 is passed for a result that should
	 * not be shown. Rows follow the cursor's order, not the argument order, and each row's verdict
	 * is found by comparing its id with the parameters in turn, first match winning.
	 */
	private void showResult(long skuIdIndiceFumeeOrCNettComb, boolean indiceFumeOrCNettCombConform,long skuIdCo, boolean co2Conform, long skuIdMgKwhCO,boolean mgKwhCOConform, long skuIdRend, boolean rendConform,long skuIdO, boolean o2Conform,long skuIdResGlob, boolean resGlob){

		// The ids are longs joined directly into the IN list, so no selection arguments are
		// needed.
		Cursor c = getActivity().getContentResolver().query(MTAidoo.Skus.CONTENT_URI, new String[]{"LongName","_id"}, "_id IN ("+skuIdIndiceFumeeOrCNettComb+","+skuIdCo+","+skuIdMgKwhCO+","+skuIdRend+","+skuIdO+","+skuIdResGlob+")", null, null);

		if (c.moveToFirst()){
			do{
				long skuId = c.getLong(c.getColumnIndex("_id"));
				if (skuId!=-1){
					TableRow tr = (TableRow)LayoutInflater.from(getActivity()).inflate(R.layout.list_ics_conformite_item, null);
					TextView tvName = (TextView)tr.findViewById(R.id.icsConformiteSkuNameTv);
					String skuName = c.getString(c.getColumnIndex("LongName"));
					skuName = skuName == null ? "" : skuName;
					tvName.setText(skuName);

					TextView tvValue = (TextView)tr.findViewById(R.id.icsConformiteValueTv);
					
					boolean conform = false;
					if (skuId ==skuIdIndiceFumeeOrCNettComb){
						conform = indiceFumeOrCNettCombConform;
					} else if (skuId == skuIdCo){
						conform = co2Conform;
					} else if (skuId == skuIdMgKwhCO){
						conform = mgKwhCOConform;
					} else if (skuId == skuIdRend){
						conform = rendConform;
					} else if (skuId == skuIdO){
						conform = o2Conform;
					} else if (skuId == skuIdResGlob){
						conform = resGlob;
					}

					tvValue.setText(conform ? R.string.conform : R.string.notConform);

					mTable.addView(tr);

				}
			}while(c.moveToNext());
		}

		c.close();

		mTable.invalidate();
	}

	/**
	 * Writes one verdict into the given column of the sku collect row for this sku, order and
	 * shop. Brussels and Wallonia store "1" for conform and "2" for not conform; any other region
	 * writes an empty string.
	 */
	private void saveInfo(int region, String skuCollectFieldName, long skuId, boolean conform){

		ContentValues newValues = new ContentValues();
		String conformValue = "";

		if (region == REGION_BXL || region == REGION_WAL ){
			if (conform){
				conformValue =  "1";
			} else {
				conformValue = "2";
			}
		} 

		newValues.put(skuCollectFieldName, conformValue);
		// Rows are matched on TargetId (the sku id), OrderId and cid, which receives the shop id.
		getActivity().getContentResolver().update(MTAidoo.SkuCollects.CONTENT_URI, newValues, "TargetId=? AND OrderId=? AND cid=?", new String[]{""+skuId,""+mOrderId,""+mShopId});

	}

	/**
	 * Returns the collected value of the given sku for the current order.
	 * 
	 * @param skuId
	 * @return 0 if none, else double value
	 */
	private double getValueFromCollect(long skuId){
		// A sku id of -1, as returned by getSkuIdFor when no sku exists, yields 0 without any
		// query.
		if (skuId==-1){
			return 0;
		} else {
			// Finds the sku's module through its assignment mask and the action line, takes that
			// module's value column from the sections table, then reads that column from the sku
			// collect row. Every failed step gives 0, so an absent measurement passes the
			// upper-limit checks and fails the lower-limit ones.
			String sectionsTN = "sections";
			String atlineTN = "atlines";
			String skusTN = "skus";

			// The join keeps sections whose ModuleOrder bit is set in the sku's modasg mask and
			// whose SectionOrdre is this action line's target; for example ModuleOrder 3 gives bit
			// 8, which modasg 10 (binary 1010) contains. Only the first module row is used below.
			String query = "SELECT DISTINCT " + sectionsTN + ".ModuleOrder,"
					+ sectionsTN + ".ModuleName FROM "
					+ sectionsTN + " INNER JOIN " + skusTN + " ON "
					+ skusTN + "._id= ? AND (1<< "
					+ sectionsTN + ".ModuleOrder & "
					+ skusTN + ".modasg"
					+ " ) = 1<< ModuleOrder INNER JOIN "
					+ atlineTN + " ON " + atlineTN + ".serverId = ? AND " + atlineTN
					+ ".targetid = " + sectionsTN + ".SectionOrdre ";

			SQLiteDatabase sqliteDatabase = MTAidooProvider.getDBHandler(getActivity());

			Cursor module = sqliteDatabase.rawQuery(query, new String[] {
					"" + skuId, "" + mAtLineId });

			String fieldCol = "";
			if(module.moveToFirst()){
				int moduleOrder = module.getInt(0);

				Cursor fields = getActivity()
						.getContentResolver()
						.query(MTAidoo.Sections.CONTENT_URI,
								new String[] { "FieldCol" },
								"ModuleOrder=?", new String[] { ""
										+ moduleOrder }, "ModuleOrder ASC, FieldOrder ASC");

				// Takes the second-to-last FieldCol in field order; with a single row
				// moveToPrevious leaves the cursor before it, so the cursor is moved back to that
				// row.
				if (fields.moveToFirst()) {
					fields.moveToLast();
					fields.moveToPrevious();
					if(fields.getCount()==1){
						fields.moveToFirst(); // case of only one row (see table
						// summary)
					}
					fieldCol = fields.getString(0);
					fieldCol = fieldCol == null ? "" : fieldCol;
				}

				fields.close();
			}
			module.close();

			// An empty column name means no module or field was found, so the collect table is not
			// queried.
			if("".equals(fieldCol)){
				return 0;
			} else {
				Cursor c = getActivity()
						.getContentResolver()
						.query(MTAidoo.SkuCollects.CONTENT_URI,
								new String[] { fieldCol },
								"TargetId=? AND OrderId=?",
										new String[] { skuId + "", mOrderId + "" }, null);
				// Only the first collect row for this sku and order is read.
				double toReturn = 0;
				if (c.moveToFirst()){
					toReturn = c.getDouble(0);
				}

				c.close();
				return toReturn;
			}

		}

	}

	/**
	 * Looks up a sku by barcode and region code, stored as externalId; returns the first match's
	 * id, or -1 when none matches.
	 */
	private long getSkuIdFor(String barCode, String region){
		Cursor c = getActivity().getContentResolver().query(MTAidoo.Skus.CONTENT_URI, new String[]{"_id"}, "barcode=? AND externalId=?" , new String[]{barCode,region},null);

		long skuId = -1;
		if (c.moveToFirst()){
			skuId = c.getLong(c.getColumnIndex("_id"));
		} 

		c.close();

		return skuId;
	}
}
