/*
 * Handles an NFC tag discovery: it reads the first record of the first NDEF message, takes its id
 * bytes as the tag key and its payload as a shop reference, then either offers actions to start or
 * hands the running action to the stop screen. ActionManager's current action id picks the path.
 * With none running (-1) and scan-to-start on, it shows QrNfcActionListDialogFragment and reacts
 * through its listener. With one running and scan-to-stop on, it opens ActionDetailsActivity. Bad
 * tags and disabled settings finish the activity at once.
 */
package com.zalvezo.aidoo.UI.qrnfc;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionActivity;
import com.zalvezo.aidoo.UI.ActionDetailsActivity;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class NfcActivity extends ActionBarActivity	{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A picker restored after recreation has lost its listener; the tag below shows a new one.
		Fragment restored = getSupportFragmentManager().findFragmentByTag("actionListPicker");
		if (restored != null)
			getSupportFragmentManager().beginTransaction().remove(restored).commit();
		resolveIntent(getIntent());
	}

	@Override
	public void onNewIntent(final Intent intent) {
		// Replacing the stored intent makes later getIntent calls return this tag rather than the
		// one that launched the activity.
		setIntent(intent);
		resolveIntent(intent);
	}

	@TargetApi(9)
	void resolveIntent(Intent intent) {
		if (AidooConstants.SUPPORTS_GINGERBREAD) {
			String action = intent.getAction();

			// Only ACTION_TECH_DISCOVERED is handled; any other action, or a missing message
			// array, shows the bad-tag toast and finishes.
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
				Parcelable[] rawMsgs = intent
						.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
				if (rawMsgs != null && rawMsgs.length >= 1) {
					// Only the first record of the first message is read; further messages and
					// records are ignored.
					NdefRecord ndef = ((NdefMessage) rawMsgs[0]).getRecords()[0];
					// new String(byte[]) decodes with the platform default charset.
					String idTag = new String(ndef.getId());
					String payload = new String(ndef.getPayload());
					treatNFC(idTag, getShopIdFor(payload));
				} else {
					Toast.makeText(this, getString(R.string.badNfcTag),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Toast.makeText(this, getString(R.string.badNfcTag),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	private void treatNFC(final String tagKey, final long idShop) {
		// -1 here means no action is running.
		long idRunning = ActionManager.getCurrentActionId(getApplicationContext());
		if (idRunning == -1) {
			if (!ConfigManager.isScanToStartEnabled(getApplicationContext())) {
				finish();
			} else {
				QrNfcActionListDialogFragment actionListDialog = QrNfcActionListDialogFragment
						.newInstance(tagKey,idShop);
				QrNfcActionListDialogFragment.QrNfcActionListDialogFragmentListener listener = new QrNfcActionListDialogFragment.QrNfcActionListDialogFragmentListener() {

					@Override
					public void onCancel() {
						finish();
					}

					@Override
					public void onStartAction(long id) {
						// startAction reports -1 when OK was pressed with nothing picked;
						// rerunning treatNFC then shows a fresh picker for the same tag and shop.
						if(id==-1){
							treatNFC(tagKey, idShop);
						}else{
							// Show the started action
							Intent i = new Intent(NfcActivity.this,
									ActionActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.setAction("EXTRA_ACTION_ADD_RESULT");
							i.putExtra("EXTRA_DO_ACTION",2);
							i.putExtra("EXTRA_NEWID", id);
							startActivity(i);
							finish();
						}
					}

				};
				actionListDialog.setQrNfcActionListDialogFragmentListener(listener);
				actionListDialog.show(getSupportFragmentManager(), "actionListPicker");
			}
		} else {
			if (!ConfigManager.isScanToStopEnabled(getApplicationContext())) {
				finish();
			} else {
				// Fetches the running action's shop id so it can be compared with the shop on the
				// tag.
				Cursor c=getContentResolver().query(MTAidoo.Actions.CONTENT_URI, 
						new String[]{"Societe_Id"}, 
						"_id=?", 
						new String[]{""+idRunning}, null);
				long societeId=-1;
				if(c.moveToFirst()){
					societeId=c.getLong(c.getColumnIndex("Societe_Id"));
				}
				c.close();
				Intent i=new Intent(NfcActivity.this,ActionDetailsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("EXTRA_ID_ACTION",idRunning);
				i.setAction("EXTRA_ACTION_STOP_FROM_NFC");
				i.putExtra("EXTRA_TAG_KEY",tagKey);
				// Example: running action with Societe_Id 5 and tag shop 7 gives false; if both
				// are -1 (no action row, no matching shop) it stays true.
				i.putExtra("EXTRA_SAME_SHOP", true);
				if(societeId!=idShop){
					i.putExtra("EXTRA_SAME_SHOP", false);
				}
				startActivity(i);
				finish();
			}
		}
	}
	
	/**
	 * Returns the _id of the first Shop whose shopRef equals the tag payload, or -1 when none
	 * matches.
	 */
	private long getShopIdFor(String shopRef){
		long id=-1;
		Cursor c=getContentResolver().query(MTAidoo.Shop.CONTENT_URI,
				new String[]{"_id","Name"},
				"shopRef=?",
				new String[]{shopRef},null);
		if (c.moveToFirst()){
			id=c.getLong(c.getColumnIndex("_id"));
		}
		c.close();
		return id;
	}

}
