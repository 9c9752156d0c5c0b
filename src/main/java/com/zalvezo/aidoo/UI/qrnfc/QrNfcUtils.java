/*
 * Connects the barcode scanner and NFC tags to the action screens. The two dispatch methods form a
 * pair: one enables foreground NFC delivery to NfcActivity on resume and the other disables it on
 * pause, each only when the device has NFC and scan-to-start or scan-to-stop is configured.
 * threatQr takes a scan result together with the calling screen's barcode type and action id. It
 * looks up that action's shop and address name through the content provider, checks the scanned
 * key against the stored account id, and applies the scan configuration to fill an MTQRResult.
 * Refusals are shown to the user as Crouton alerts on the given activity rather than thrown.
 */
package com.zalvezo.aidoo.UI.qrnfc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.google.zxing.integration.android.IntentIntegrator;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class QrNfcUtils {

	/**
	 * The key is the text after this marker. The widths below are fixed fields read in order:
	 * acronym, CID, two characters that are skipped, then the reference table.
	 */
	private static final String TAG_START = "key=";
	private static final int NBR_CHAR_FOR_CID = 5;
	private static final int NBR_CHAR_FOR_RT = 2;
	private static final int NBR_CHAR_FOR_RT_TAG = 2;
	private static final int NBR_CHAR_FOR_ACRONYM = 3;
	
	public static final String NEW_TAG_ADD = "$";
	
	/**
	 * These negative codes are passed as barcodeType to threatQr. For -1, -3 and -4 the tag must
	 * match the action's shop, while for -2, -5, -6 and -7 any tag of the account is accepted. On
	 * a cancelled scan, -6 and -7 also select the day start and day stop settings.
	 */
	public static final int BARCODE_TYPE_ACTIONACTIVITY_FROM_SUMMARY = -1;
	public static final int BARCODE_TYPE_ACTIONACTIVITY_FROM_ADD = -2;
	public static final int BARCODE_TYPE_ACTIONACTIVITY_FROM_RESTART_AFTER_PAUSE = -3;
	public static final int BARCODE_TYPE_ACTIONADDACTIVITY = -4;
	public static final int BARCODE_TYPE_ACTIONDETAILSACTIVITY = -5;
	public static final int BARCODE_TYPE_ACTIONACTIVITY_DAY_START = -6;
	public static final int BARCODE_TYPE_ACTIONACTIVITY_DAY_STOP = -7;
	
	
	/**
	 * Initialize NFC adapter for this activity when onResume is handled
	 */
	@TargetApi(10)
	public static void enableNfcForegroundDispatch(Activity activity) {
		// Foreground dispatch needs API 10, so on older platforms this does nothing.
		if (AidooConstants.SUPPORTS_GINGERBREAD_MR1) {
			final PackageManager pm = activity.getPackageManager();
			if (pm != null && pm.hasSystemFeature(PackageManager.FEATURE_NFC)) {
				// Dispatch is only claimed when one of the scan options is on; with both off, no
				// NFC intent is routed to NfcActivity from here.
				if (ConfigManager.isScanToStartEnabled(activity) || ConfigManager.isScanToStopEnabled(activity)) {
					// SINGLE_TOP lets an NfcActivity already at the top receive the tag instead of
					// stacking a new instance.
					Intent intent = new Intent(activity, NfcActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
					IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
					IntentFilter[] intentFiltersArray = new IntentFilter[] { ndef };
					// Each inner array is a separate alternative, so a tag exposing either
					// MifareUltralight or Ndef matches.
					String[][] techListsArray = new String[][] { new String[] { MifareUltralight.class.getName() }, new String[] { Ndef.class.getName() } };
					NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(activity);
					mAdapter.enableForegroundDispatch(activity, pendingIntent, intentFiltersArray, techListsArray);
				}
			}
		}
	}
	
	/**
	 * Disable NFC foreground dispatch for this activity when onPause is handled
	 */
	@TargetApi(10)
	public static void disableNfcForegroundDispatch(Activity activity) {
		if (AidooConstants.SUPPORTS_GINGERBREAD_MR1) {
			// These are the same gates as in the enable call, so disabling happens only in the
			// cases where enabling would have happened under the current settings.
			if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
				if (ConfigManager.isScanToStartEnabled(activity) || ConfigManager.isScanToStopEnabled(activity)) {
					NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(activity);
					mAdapter.disableForegroundDispatch(activity);
				}
			}
		}
	}
	
	
	/**
	 * Returns the result object on every path, including after an exception. Callers read its
	 * canDoAction, canAddTag and showDialog flags rather than a return code.
	 */
	public static MTQRResult threatQr(Activity activity, int resultCode, int barcodeType, long actionId, String content, String format) {
		Context context = activity.getApplicationContext();
		MTQRResult result = new MTQRResult(context);
		boolean checkForQrConfig = false;
		boolean canDoAction = false;
		boolean showDialog = false;
		Cursor cursor = null;
		
		// -1 means not known: no action row was loaded, or no id was resolved for the scanned tag.
		long idScanned = -1;
		long idShop = -1;
		String shopToStartAddrName = "";
		
		try {
			// With actionId -1, idShop stays -1, so the shop match below succeeds only for a tag
			// whose resolved id is also -1.
			if (actionId != -1) {
				// shop id to compare with the scanned id
				cursor = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI,
						new String[] { "Action_ordre", "Action_Type", "Societe_Id", "ActionAddrName" }, "_id=?",
						new String[] { actionId + "" }, null);
				if (cursor.moveToFirst()) {
					idShop = cursor.getLong(cursor.getColumnIndex("Societe_Id"));
					shopToStartAddrName = cursor.getString(cursor.getColumnIndex("ActionAddrName"));
					if (shopToStartAddrName == null) {
						shopToStartAddrName = "";
					}
				}
				cursor.close();
			}
			if (resultCode == Activity.RESULT_OK) {
				// A non-QR format is not parsed here; it is judged later by the checkForQrConfig
				// block.
				if (!IntentIntegrator.QR_CODE_TYPES.contains(format)) { // if not QR code but scanning is opted, basic detection
					checkForQrConfig = true;
				} else { // it is a qr code
					String tagid = null;
					String cidStr = "";
					String refTable = "";
					
					if (content != null) {
						// Takes everything after "key=". If the marker is absent, indexOf gives -1
						// and the id starts at index 3 of the content.
						tagid = content.substring(content.indexOf(TAG_START) + TAG_START.length());
					}
					
					// For a key such as ABC00042XY01, characters 3 to 7 give cidStr "00042" and
					// characters 10 to 11 give refTable "01", so the reference table parses to 1.
					if (tagid != null && tagid.length() >= (NBR_CHAR_FOR_ACRONYM + NBR_CHAR_FOR_CID)) { // could check with regex
						cidStr = tagid.substring(NBR_CHAR_FOR_ACRONYM, NBR_CHAR_FOR_ACRONYM + NBR_CHAR_FOR_CID);
					}
					if (tagid != null && tagid.length() >= (NBR_CHAR_FOR_ACRONYM + NBR_CHAR_FOR_CID + NBR_CHAR_FOR_RT + NBR_CHAR_FOR_RT_TAG)) { // could check with regex
						refTable = tagid.substring(NBR_CHAR_FOR_ACRONYM + NBR_CHAR_FOR_CID + NBR_CHAR_FOR_RT, NBR_CHAR_FOR_ACRONYM + NBR_CHAR_FOR_CID + NBR_CHAR_FOR_RT + NBR_CHAR_FOR_RT_TAG);
					}
					
					// A key shorter than 12 characters leaves refTable empty, so parseInt throws
					// and the catch block shows the bad-QR alert.
					result.setRefTableScanned(Integer.parseInt(refTable));
					result.setTagKeyScanned(tagid);
					
					SharedPreferences settings = context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
					
					String accountId = settings.getString("PREF_ACCOUNTID", "-1");
					// Keeps only the last characters of the five-character field, as many as the
					// account id has. With cidStr "00042" and account "42", substring(3) yields
					// "42", which then equals the account id.
					cidStr = cidStr.substring(NBR_CHAR_FOR_CID - accountId.length()); // could test cid from accountid using contains
					if (!cidStr.equals("")) {
						if (accountId.equals(cidStr)) {
							if (barcodeType == BARCODE_TYPE_ACTIONACTIVITY_FROM_SUMMARY || barcodeType == BARCODE_TYPE_ACTIONACTIVITY_FROM_RESTART_AFTER_PAUSE
									|| barcodeType == BARCODE_TYPE_ACTIONADDACTIVITY) { // the scanned tag must match the action's shop
								if (result.getRefTableScanned() == 1) { // shop reference table, strong assumption to compare with the idShop
									idScanned = result.getIdScanned();
									if (idScanned == idShop) {
										canDoAction = true;
										result.setCanDoAction(true);
									} else {
										// If the tag resolves to no id while the action has a
										// shop, linking the tag can be offered, provided that
										// option is enabled.
										if (idScanned == -1 && idShop != -1) {
											if (ConfigManager.isAddLinkToTagEnabled(context)) {
												result.setCanAddTag(true);
											}
										}
									}
								} else { // not a shop
									String mess = String.format(context.getString(R.string.wrongShopScanned), result.getTagKeyScanned(), shopToStartAddrName,
											context.getString(R.string.youWantToStart));
									Crouton.makeText(activity, mess, Style.ALERT).show();
								}
							} else if (barcodeType == BARCODE_TYPE_ACTIONACTIVITY_FROM_ADD || barcodeType == BARCODE_TYPE_ACTIONDETAILSACTIVITY
									|| barcodeType == BARCODE_TYPE_ACTIONACTIVITY_DAY_START || barcodeType == BARCODE_TYPE_ACTIONACTIVITY_DAY_STOP) { // any tag of the account is accepted
								idScanned = result.getIdScanned();
								if (idScanned == -1 && idShop != -1 && ConfigManager.isAddLinkToTagEnabled(context)) {
									result.setCanAddTag(true);
								}
								canDoAction = true;
								result.setCanDoAction(true);
							}
						} else {
							Crouton.makeText(activity, R.string.badQrCode, Style.ALERT).show(); // bad QR Code
						}
					} else {
						checkForQrConfig = true;
					}
				}
			}
			// A cancelled scan still allows the action with a dialog when scanning is optional,
			// and refuses it when scanning is mandatory. Day start and day stop use their own
			// settings; every other type uses the scan-to-start settings.
			if (resultCode == Activity.RESULT_CANCELED) {
				if (barcodeType == BARCODE_TYPE_ACTIONACTIVITY_DAY_START) {
					if (ConfigManager.isScanToStartDayOptional(context)) {
						showDialog = true;
						canDoAction = true;
					} else if (ConfigManager.isScanToStartDayMandatory(context)) {
						canDoAction = false;
					}
				} else if (barcodeType == BARCODE_TYPE_ACTIONACTIVITY_DAY_STOP) {
					if (ConfigManager.isScanToStopDayOptional(context)) {
						showDialog = true;
						canDoAction = true;
					} else if (ConfigManager.isScanToStopDayMandatory(context)) {
						canDoAction = false;
					}
				} else {
					if (ConfigManager.isScanToStartOptional(context)) {
						showDialog = true;
						canDoAction = true;
					} else if (ConfigManager.isScanToStartMandatory(context)) {
						Crouton.makeText(activity, R.string.scanningMandatory, Style.ALERT).show();
					}
				}
			}
			// Reached for non-QR formats. When scanning is optional, only the add screen may
			// proceed without a valid key.
			if (checkForQrConfig) {
				if (ConfigManager.isScanToStartMandatory(context)) { // if chosen, only a legitimate QR code can be read
					Crouton.makeText(activity, R.string.badQrCode, Style.ALERT).show(); // bad QR Code
				} else if (ConfigManager.isScanToStartOptional(context)) {
					if (barcodeType == BARCODE_TYPE_ACTIONACTIVITY_FROM_ADD) {
						canDoAction = true;
					} else {
						Crouton.makeText(activity, R.string.badQrCode, Style.ALERT).show(); // bad QR Code
						canDoAction = false;
					}
				}
			}
			// With showDialog set, the result carries both the dialog flag and canDoAction, so the
			// caller can still go ahead after the dialog.
			if (canDoAction) { // can -add, -start, -stop
				if (showDialog) { // can -continue as well
					result.setShowDialog(true);
				} else {
					result.setCanDoAction(true);
				}
				result.setCanDoAction(true);
			}
		} catch (Exception e) {
			Crouton.makeText(activity, R.string.badQrCode, Style.ALERT).show(); // bad QR Code
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
