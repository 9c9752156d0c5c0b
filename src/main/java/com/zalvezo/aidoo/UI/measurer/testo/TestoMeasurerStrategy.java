/*
 * Talks to a Testo instrument over Bluetooth: the helper posts link state, write and read messages
 * to mHandler, and a LightWeightTimer calls run() as the periodic tick. When the link comes up,
 * the handler sets mCheckIdent. The next tick sends the identification command, and the reply
 * chooses which ITestoInstrument implementation handles every later read. On later ticks run()
 * posts new measure items on the event bus, drives the online-reader refresh and handles timeouts.
 * getValueAndSkuIdFrom turns a posted item into a SKU row id and value, using the external id
 * taken from the shop label when the link came up.
 */
package com.zalvezo.aidoo.UI.measurer.testo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zalvezo.aidoo.UI.measurer.MeasureValueAndSku;
import com.zalvezo.aidoo.UI.measurer.MeasurerStrategy;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.ShopManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;
import com.zalvezo.aidoo.utils.event.BusProvider;
import com.zalvezo.aidoo.utils.event.MeasurerConnectedEvent;
import com.zalvezo.aidoo.utils.event.MeasurerValuesEvent;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

public class TestoMeasurerStrategy implements MeasurerStrategy, Runnable {

	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;

	private static final String TESTO_NO_NUMBER = "----";
	private static final String TESTO_NO_NUMBER_BIS = "-";
	
	private long mShopId;
	private ITestoCommandWriter mBluetoothHelper;

	private Context mContext;
	private FragmentActivity mActivity;
	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Set when a link comes up or after a timeout; the next tick sends the identification command
	 * and clears it.
	 */
	private boolean mCheckIdent;
	/**
	 * True from sending the identification command until its reply arrives, so that reply picks
	 * the instrument instead of being passed to one.
	 */
	private boolean mResolveIdent;
	/**
	 * -1 means no reply is awaited; a write sets it to 0 and each tick without an instrument adds
	 * one, and the read handler logs it times 10 as milliseconds, so 25 ticks log 250 msec.
	 */
	private int mTimeoutTicks = -1;
	/**
	 * -1 while idle, otherwise the ticks left before the next online-reader update.
	 */
	private int mOnlineCounter = -1;
	private ITestoInstrument mTestoInstrument;
	private LightWeightTimer mTimer;
	private boolean mConnected;
	
	//TODO this should be set using Shop param
	private String currentSkuExtId = "";

	/**
	 * The Bluetooth helper is given this handler; the no-argument Handler constructor binds it to
	 * the looper of the thread that builds this object.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				Log.i("Testo", "MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				// Link up: flag identification for the next tick, refresh the SKU external id and
				// announce state 4.
				case 4:
					mCheckIdent = true;
					mConnected = true;
					getCurrentSkuExternalId();
					BusProvider.getInstance().post(new MeasurerConnectedEvent(4));
					break;
				// Either state drops the instrument, but the disconnect event is posted only once
				// because mConnected guards it.
				case 2:
				case 0:
					if (mConnected) {
						mTestoInstrument = null;
						mConnected = false;
						BusProvider.getInstance().post(new MeasurerConnectedEvent(0));
					}
					break;
				case 1:
					// forget the stored measurer address
					SharedPreferences.Editor editorSave = mContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE).edit();
					editorSave.putString("MEASURER_TESTO_MAC_ADRESS", "");
					// With the stored address empty, startListeningMeasurer skips reconnecting.
					PlatformSpecificImplementationFactory.getSharedPreferenceSaver(mContext).savePreferences(editorSave, false);
					BusProvider.getInstance().post(new MeasurerConnectedEvent(1));
					break;
				}
				break;
			case MESSAGE_WRITE:
				mTimeoutTicks = 0;
				break;
			case MESSAGE_READ:
				int[] readBuf = (int[]) msg.obj;

				Log.i("Testo",
						"response time " + Integer.toString(mTimeoutTicks * 10)
								+ " msec");
				// Clearing the counter stops the run() timeout count for this request.
				mTimeoutTicks = -1;

				// the first response after connecting identifies the instrument
				if (mResolveIdent) {
					mTestoInstrument = null;
					mResolveIdent = false;
					
					if (readBuf.length == 6) {
						// Worked example: readBuf[4]=75 and readBuf[5]=1 give 256+75 = 331, which
						// the first branch matches. A reply that matches no branch leaves
						// mTestoInstrument null, and the else branch below then drops every later
						// read.
						int shortIdent = 256 * (int)readBuf[5] + (int)readBuf[4];
						if ((int)readBuf[0] == 0 && (int)readBuf[1] == 0 && (int)readBuf[2] == 0 && (int)readBuf[3] == 0 && shortIdent == 331) {
							
							Log.i("Testo","connected to testo 330 FL");
	
							// 330, 320 and 350 share Testo330Facelift and are told apart by the
							// number passed in; 327 has its own class.
							mTestoInstrument = new Testo330Facelift(mBluetoothHelper, "ENG", 330);
							mTestoInstrument.InitOnlineReader();
						}
						else if ((int)readBuf[0] == 0 && (int)readBuf[1] == 0 && (int)readBuf[2] == 0 && (int)readBuf[3] == 0 && shortIdent == 320) {
							
							Log.i("Testo","connected to testo 320");
	
							mTestoInstrument = new Testo330Facelift(mBluetoothHelper, "ENG", 320);
							mTestoInstrument.InitOnlineReader();
						}
						else if ((int)readBuf[0] == 0 && (int)readBuf[1] == 0 && (int)readBuf[2] == 0 && (int)readBuf[3] == 0 && shortIdent == 327) {
							
							Log.i("Testo","connected to testo 327");
		
							mTestoInstrument = new Testo327(mBluetoothHelper, "ENG");
							mTestoInstrument.InitOnlineReader();
						}
						else if ((int)readBuf[0] == 0 && (int)readBuf[1] == 0 && (int)readBuf[2] == 0 && (int)readBuf[3] == 0 && shortIdent == 350) {
							
							Log.i("Testo","connected to testo 350 (2011) box");
		
							mTestoInstrument = new Testo330Facelift(mBluetoothHelper, "ENG", 350);
							mTestoInstrument.InitOnlineReader();
						}
					}
	                else if (readBuf.length == 9) {
						// Nine-value replies are matched on values 4 to 8 instead; the last
						// constructor argument is true only for the second pattern.
						if ((int)readBuf[4] == 84 && (int)readBuf[5] == 51 && (int)readBuf[6] == 51 && (int)readBuf[7] == 48 && (int)readBuf[8] == 0) {
	
							Log.i("Testo","connected to testo 330 2004");
						
							mTestoInstrument = new Testo330_2004(mBluetoothHelper, "ENG", false);
							mTestoInstrument.InitOnlineReader();
						}
						else if ((int)readBuf[4] == 84 && (int)readBuf[5] == 51 && (int)readBuf[6] == 52 && (int)readBuf[7] == 48 && (int)readBuf[8] == 0) {
							
							Log.i("Testo","connected to testo 340");
		
							mTestoInstrument = new Testo330_2004(mBluetoothHelper, "ENG", true);
							mTestoInstrument.InitOnlineReader();
						}
	                }
					Log.i("Testo", "Length " + Integer.toString(readBuf.length));
					
				} else {
					// Reads that arrive with no identified instrument are ignored.
					if (mTestoInstrument != null)
						mTestoInstrument.HandleResponse(readBuf);
				}
				break;
			}
		}
	};

	//TODO: THIS SHOULD BE REFACTORED. IT'S THE CONTROLLER OF THE APP, NOT A STRATEGY
	public TestoMeasurerStrategy(FragmentActivity activity, long shopId) {
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mShopId = shopId;
		
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mBluetoothHelper = new TestoBluetoothHelper();
		mBluetoothHelper.setHandler(mHandler);
		mTimer = new LightWeightTimer(100, this);
		mTimer.start();
		resumed();
	}
	
	@Override
	public void resumed() {
		BusProvider.getInstance().register(this);
	}

	@Override
	public void paused() {
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public boolean connectMeasurer(BluetoothDevice device) {
		mBluetoothHelper.connect(device);
		return true;
	}

	// periodic tick driven by the timer
	@Override
	public void run() {

		// GetIdent is called only here, so the link-up handler just sets the flag and the write
		// happens on the timer tick.
		if (mCheckIdent)
			GetIdent();

		if (mTestoInstrument != null) {
			// The error state is checked on every tick, so an alert appears on each tick while it
			// stays set.
			switch (mTestoInstrument.getErrorState()) {
			case NoError:
				break;
			case InvalidResponse:
				Crouton.makeText(mActivity,
						"Communication error",
						Style.ALERT).show();
				break;
			case Timeout:
				Crouton.makeText(mActivity, "Timeout",
						Style.ALERT).show();
				break;
			default:
				Crouton.makeText(mActivity,
						"Unknow error",
						Style.ALERT).show();
				break;
			}
			Log.i("Testo", "Measuring: " + mTestoInstrument.getFuel());
			
			// Values are posted only when the instrument reports new data. The null event goes
			// first so listeners can clear old values, and getValueAndSkuIdFrom returns null for
			// it.
			if (mTestoInstrument.IsDirty()) {
				// getting measure items
				ArrayList<MeasureItem> measureItems = mTestoInstrument.GetMeasureItems();
				// if more than one, new measurer, reset previous values
				if (measureItems.size() > 0) {
					BusProvider.getInstance().post(new MeasurerValuesEvent(null));
					for (MeasureItem measureItem : measureItems) {
						if (measureItem != null) {
							BusProvider.getInstance().post(new MeasurerValuesEvent(measureItem));
						}
					}
				}
			}

			// Trace: with the counter at -1 and the reading complete, it is set to 10 and drops to
			// 9 on the same tick. The update runs on the tenth tick, when the counter reaches 0.
			// The next tick takes it to -1, and only then can a completed reading start another
			// cycle.
			if (mOnlineCounter < 0 && mTestoInstrument.IsOnlineReadingComplete())
				mOnlineCounter = 10;
			// online reader update
			if (mOnlineCounter >= 0) {
				mOnlineCounter--;
				if (mOnlineCounter == 0)
					mTestoInstrument.UpdateOnlineReader();
			}
		} else {
			// With no instrument, ticks are counted after a write. Past 500 ticks the instrument
			// is dropped and identification is requested again on the next tick.
			if (mTimeoutTicks >= 0) {
				mTimeoutTicks++;
				if (mTimeoutTicks > 500) // timeout 5 sec
				{
					Crouton.makeText(mActivity, "Timeout", Style.ALERT)
							.show();
					mTestoInstrument = null;
					mCheckIdent = true;
					mTimeoutTicks = -1;
				}
			}
		}
	}

	/**
	 * Sets mResolveIdent so the handler treats the next read as the identification reply rather
	 * than a measurement.
	 */
	private void GetIdent() {
		Log.i("Testo", "GetIdent");

		mCheckIdent = false;
		int[] byIdent = new int[] { 66 }; // "B"
		mBluetoothHelper.write(byIdent);
		mResolveIdent = true;
	}
	
	//TODO: THIS SHOULD BE REFACTORED. IT'S THE CONTROLLER OF THE APP, NOT A STRATEGY
	private void getCurrentSkuExternalId() {
		// The upper-cased label is checked for BRU, then WAL, then AND. If none matches,
		// currentSkuExtId keeps its earlier value, which starts empty.
		String shopName = LabelManager.getHierarchyLabelText(mContext, ShopManager.getShopType(mContext, mShopId));
		if (shopName.toUpperCase().contains("BRU"))
			currentSkuExtId = "BXL";
		else if (shopName.toUpperCase().contains("WAL"))
			currentSkuExtId = "WAL";
		else if (shopName.toUpperCase().contains("AND"))
			currentSkuExtId = "VL";
	}
	
	@Override
	public boolean startListeningMeasurer(long shopId) {
		boolean result = false;
		mShopId = shopId;
		mTimer.stop();
		mTimer.start();
		if (mBluetoothHelper != null) {
			// reconnect to the last stored measurer, if any
            String adress = mContext.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE).getString("MEASURER_TESTO_MAC_ADRESS", "");
			// The method returns true whenever the helper exists, even if no address is stored and
			// nothing gets connected.
			if(!"".equals(adress)) {
	       		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(adress);
	       		mBluetoothHelper.connect(device);
            }
			result = true;
		}
		return result;
	}

	@Override
	public boolean stopListeningMeasurer() {
		mTimer.stop();
		if (mBluetoothHelper != null)
			mBluetoothHelper.stop();
		return true;
	}

	//TODO: THIS SHOULD BE REFACTORED. IT IS HARD CODED TO TESTO STRATEGY
	@Override
	public MeasureValueAndSku getValueAndSkuIdFrom(MeasurerValuesEvent measureValue) {
		MeasureValueAndSku result = null;
		// The null event posted before a new batch yields a null result.
		if (measureValue.getMeasureValue() != null) {
			Cursor c = mContext.getContentResolver().query(
					MTAidoo.Skus.CONTENT_URI, new String[] {
							"_id" }, "barcode=? AND externalId=?",
					new String[] { measureValue.getMeasureValue().IdentName, this.currentSkuExtId }, null);
			// -1 stands for no SKU with this barcode and externalId.
			long skuId = -1;
			if (c.moveToFirst()) {
				skuId = c.getLong(c.getColumnIndex("_id"));
			}
			c.close();
			String measureVal = measureValue.getMeasureValue().ValueAsString;
			// Either placeholder reading becomes an empty value.
			if (measureVal.equals(TESTO_NO_NUMBER) || measureVal.equals(TESTO_NO_NUMBER_BIS)) {
				measureVal = "";
			}
			result = new MeasureValueAndSku(skuId, measureVal);
		}
		return result;
	}
}
