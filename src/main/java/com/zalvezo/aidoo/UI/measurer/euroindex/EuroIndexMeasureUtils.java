/*
 * Turns text lines of the form "code;value" into MeasureItem objects, keeps only a fixed set of
 * numeric codes and drops every other line. Lines arrive either as one multi-line string handed
 * over by another app, which handleMeasurerValues splits and posts on the event bus, or from the
 * Bluetooth strategy, which calls getMeasureItemFromValue directly. getValueAndSkuIdFrom later
 * maps a posted item to a SKU row, using the regional code that getCurrentSkuExternalId derives
 * from the shop type label.
 */
package com.zalvezo.aidoo.UI.measurer.euroindex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.UI.measurer.MeasureValueAndSku;
import com.zalvezo.aidoo.UI.measurer.testo.MeasureItem;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.ShopManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.event.BusProvider;
import com.zalvezo.aidoo.utils.event.MeasurerValuesEvent;

public class EuroIndexMeasureUtils {
	
	public static final String PACKAGE_NAME = "com.systronik.EurosoftMobile";
	
	private static final String NETT = "Nett";
	private static final String DRAUGHT = "Draught";
	private static final String EFFN = "Effn";
	private static final String DELTAP = "Deltap";
	private static final String O2 = "O2";
	private static final String CO = "CO";
	private static final String CO2 = "CO2";
	private static final String HCT = "HCT";
	private static final String FT = "FT";
	private static final String AT = "AT";
	
	/**
	 * A value containing either placeholder becomes an empty string in getValueAndSkuIdFrom.
	 */
	public static final String EUROINDEX_NO_NUMBER_2 = "---";
	public static final String EUROINDEX_NO_NUMBER = "----";
	public static final String TAG = "EuroIndex";
	
	/**
	 * Returns null when the line has no ';', when the text before the first ';' is not a bare
	 * integer, or when the code is not mapped. Tabs are removed from the whole line, but spaces
	 * are only removed after the ';', so "26 ;x" fails. Example: "26;\t20. 9" gives code 26 and
	 * value "20.9", named O2.
	 */
	public static MeasureItem getMeasureItemFromValue(String originalValue) {
        MeasureItem measureItem = null;
        int intValue;
        String originalStr = originalValue.replace("\t", ""); //remove tabulations
        String valueStr;
        try {
            int idxNumberEnd = originalStr.indexOf(';');
            if (idxNumberEnd == -1) return measureItem;

            String intStr = originalStr.substring(0, idxNumberEnd);
            intValue = Integer.parseInt(intStr);
            //Remove white spaces
            valueStr = originalStr.substring(idxNumberEnd+1).replace(" ", "");

        } catch (NullPointerException e) {
            e.printStackTrace();
            return measureItem;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return measureItem;
        } catch(IndexOutOfBoundsException e){
            e.printStackTrace();
            return measureItem;
        }
		
        //Get the measure item and keep only the one we want
        String identName = getIdentNameFromNumber(intValue);
        if (identName != null) {
            measureItem = new MeasureItem();
            measureItem.IdentName = identName;
            measureItem.ValueAsString = valueStr;
        }
        return measureItem;
    }
	
	/**
	 * Codes 11 and 12 both give Draught, and codes 132 and 29 both give CO, so two codes can feed
	 * the same name. Any other code gives null, which makes the caller drop the line.
	 */
	private static String getIdentNameFromNumber(int intValue) {
		String identName = null;
		
		switch (intValue) {
	        case 9:
	        	identName = NETT;
	            break;
	        case 11:
	        case 12:
	        	identName = DRAUGHT;
	            break;
	        case 62:
	        	identName = EFFN;
	            break;
	        case 102:
	        	identName = DELTAP;
	            break;
	        case 26:
	        	identName = O2;
	            break;
	        case 132:
	        case 29:
	        	identName = CO;
	            break;
	        case 36:
	        	identName = CO2;
	            break;
	        case 81:
	        	identName = HCT;
	            break;
	        case 5:
	        	identName = FT;
	            break;
	        case 7:
	        	identName = AT;
	            break;
		}
		
		return identName;
	}
	
	/**
	 * Returns null when the event has no item. Otherwise it takes the first SKU whose barcode
	 * equals the item's IdentName and whose externalId equals skuExtId. If no SKU matches, the id
	 * is -1.
	 */
	public static MeasureValueAndSku getValueAndSkuIdFrom(Context context, MeasurerValuesEvent measureValue, String skuExtId) {
        MeasureValueAndSku valueAndSku = null;
        if (measureValue.getMeasureValue() != null) {
            Cursor c = context.getContentResolver().query(MTAidoo.Skus.CONTENT_URI,
                    new String[]{"_id"},
                    "barcode=? AND externalId=?",
                    new String[]{measureValue.getMeasureValue().IdentName, skuExtId}, null);
            long skuId = -1;
            if (c.moveToFirst()) {
                skuId = c.getLong(c.getColumnIndex("_id"));
            }

            c.close();
            String measure = measureValue.getMeasureValue().ValueAsString;

            if (measure.contains(EUROINDEX_NO_NUMBER) || measure.contains(EUROINDEX_NO_NUMBER_2)) {
                measure = "";
            }
            valueAndSku = new MeasureValueAndSku(skuId, measure);
        }
        return valueAndSku;
    }
	
	//Check that tablet can measure with low energy bluetooth
	public static boolean canMeasureWithLE(Context context) {
		// The ternary binds last, so the test is context non-null and the API-level flag set. Only
		// then is the Bluetooth LE feature queried; otherwise the result is false.
		return context != null && AidooConstants.SUPPORTS_JELLYBEAN_MR2 ? context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) : false;
	}
	
	//Handle the measures sent by another app
	public static void handleMeasurerValues(String measures) {
		 // Each newline-separated line is parsed on its own. Lines that fail to parse or carry an
		 // unmapped code are skipped; the others are marked fromOtherApp and posted.
		 if (measures != null && !measures.equals("")) {
         	String[] measuresTab = measures.split("\n");
         	MeasureItem measureItem;
         	for (String measure : measuresTab) {
         		if (measure != null && !"".equals(measure)) {
         			measureItem = EuroIndexMeasureUtils.getMeasureItemFromValue(measure);
                	//Avoid null pointer exception and unwanted values
                	//Post value
                	if (measureItem != null) {
                		measureItem.fromOtherApp = true;
                		BusProvider.getInstance().post(new MeasurerValuesEvent(measureItem));
                	}
         		}
         	}
         }
	}
	
	/**
	 * Upper-cases the shop type label and tests substrings in order: BRU gives BXL, WAL gives WAL,
	 * AND gives VL, and anything else gives an empty string. A label containing both BRU and WAL
	 * gives BXL, because BRU is tested first.
	 */
	public static String getCurrentSkuExternalId(Context context, long shopId) {
		String currentSkuExtId = "";
        String shopType = LabelManager.getHierarchyLabelText(context, ShopManager.getShopType(context, shopId));
		
		if (shopType.toUpperCase().contains("BRU")) {
			currentSkuExtId = "BXL";
		} else if (shopType.toUpperCase().contains("WAL")) {
			currentSkuExtId = "WAL";
		} else if (shopType.toUpperCase().contains("AND")) {
			currentSkuExtId = "VL";
		}
		
		return currentSkuExtId;
	}

}
