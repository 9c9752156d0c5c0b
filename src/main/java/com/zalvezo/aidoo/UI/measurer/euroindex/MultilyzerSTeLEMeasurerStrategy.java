/*
 * Drives a Bluetooth LE measurer through the Brsp library and turns its callbacks into event-bus
 * posts made on the activity's UI thread. connectMeasurer starts a connection. At connection state
 * 2 the shop's SKU external id is stored and a connected event is posted. When the Brsp state
 * reaches 1, a request string is written to the device. Incoming bytes are split into lines,
 * parsed by EuroIndexMeasureUtils and posted as MeasurerValuesEvent. getValueAndSkuIdFrom later
 * resolves each of these with the stored external id.
 */
package com.zalvezo.aidoo.UI.measurer.euroindex;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.blueradios.Brsp;
import com.blueradios.BrspCallback;
import com.zalvezo.aidoo.UI.measurer.MeasureValueAndSku;
import com.zalvezo.aidoo.UI.measurer.MeasurerStrategy;
import com.zalvezo.aidoo.UI.measurer.testo.MeasureItem;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.event.BusProvider;
import com.zalvezo.aidoo.utils.event.MeasurerConnectedEvent;
import com.zalvezo.aidoo.utils.event.MeasurerValuesEvent;

public class MultilyzerSTeLEMeasurerStrategy implements MeasurerStrategy {
	private FragmentActivity mActivity;
	private Context mContext;
	//Bluetooth low energy (BLE) associated fields
	private Brsp mBrsp;
	private long mShopId;
	//Contain the current sku external id (after translating the shop type if necessary)
	private String currentSkuExtId = "";
	
	/**
	 * Registers on the bus at once through resumed(), so the caller has to pair it with paused().
	 * mBrspCallback is already set when Brsp is built, because field initializers run before the
	 * constructor body.
	 */
	public MultilyzerSTeLEMeasurerStrategy(FragmentActivity activity, long shopId){
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
    	mShopId = shopId;
		mBrsp = new Brsp(mBrspCallback, 10000, 10000);
		resumed();
	}
	
	private BrspCallback mBrspCallback = new BrspCallback() {
		
		@Override
	    public void onSendingStateChanged(Brsp brsp) {
	        AidooLog.d(EuroIndexMeasureUtils.TAG,"Sending state changed");
	    }

	    /// Called when connecting or disconnecting a device
	    @Override
	    public void onConnectionStateChanged(Brsp brsp) {
	        // Only states 2 and 0 reach the UI: state 2 also refreshes currentSkuExtId before
	        // announcing the connection, and state 0 announces the disconnect. States 1 and 3 are
	        // only logged.
	        int state = brsp.getConnectionState ();
	        if (state == 2) {
	        	AidooLog.i(EuroIndexMeasureUtils.TAG, "state=STATE_CONNECTED");
	        	if (mActivity != null) {
	    			mActivity.runOnUiThread(new Runnable() {
	    				@Override
	    				public void run() {
	    					getCurrentSkuExternalId();
	    					BusProvider.getInstance().post(new MeasurerConnectedEvent(3));
	    				}
	    			});
	    		}
	        }
	        else if (state == 1) {
	        	AidooLog.i(EuroIndexMeasureUtils.TAG, "state=STATE_CONNECTING");
	        }
	        else if (state == 0) {
	        	AidooLog.i(EuroIndexMeasureUtils.TAG, "state=STATE_DISCONNECTED");
	        	if (mActivity != null) {
	        		mActivity.runOnUiThread(new Runnable() {
	        			@Override
	        			public void run() {
	        				BusProvider.getInstance().post(new MeasurerConnectedEvent(0));
	        			}
	        		});
	        	}
	        }
	        else if (state == 3) {
	        	AidooLog.i(EuroIndexMeasureUtils.TAG, "state=STATE_DISCONNECTING");
	        }
	        	
	    }

	    @Override
	    public void onDataReceived(Brsp brsp) {
	        // Each chunk is decoded with the platform default charset and split on newlines. A
	        // line the parser rejects still leads to a post, and its item is null.
	        byte [] data = brsp.readBytes ();
	        if (data == null)
	            return;

	        String datas = new String(data);
	        
	        String [] dataTab = datas.split("\n");
	        for (String value : dataTab) {
	            AidooLog.i(EuroIndexMeasureUtils.TAG,value);
	        	if (value != null && !"".equals(value)) {
	        		final MeasureItem measureItem = EuroIndexMeasureUtils.getMeasureItemFromValue(value);
	  	            if (mActivity != null) {
	  	            	mActivity.runOnUiThread(new Runnable() {
	 					
	  	            		@Override
	  	            		public void run() {
	  	            			BusProvider.getInstance().post(new MeasurerValuesEvent(measureItem));
	  	            		}
	  	            	});
	  	            }
	        	}
	        }
	    }
	    
	    

	    /// Called on state machine state changes, including input data processing engine
	    @Override
	    public void onBrspStateChanged(Brsp brsp) {
	    	AidooLog.d(EuroIndexMeasureUtils.TAG,"onBrspStateChanged");
	        super.onBrspStateChanged(brsp);
	        int state = brsp.getBrspState ();
	        AidooLog.d(EuroIndexMeasureUtils.TAG,"state=" + state);
	        brsp.readRssi ();
	        // Brsp state 1 is logged as ready to send, so the device is asked for data here as
	        // well as in startListeningMeasurer.
	        if ( brsp.getBrspState() == 1) {
	        	AidooLog.i(EuroIndexMeasureUtils.TAG, "Ready to send datas");
	        	if (mActivity != null) {
	        		mActivity.runOnUiThread(new Runnable() {
	        			@Override
	        			public void run() {
	        				BusProvider.getInstance().post(new MeasurerConnectedEvent(4));
	        			}
	        		});
	        	}
	            sendData("DATA1\1");
	        }
	    }
	};
	
	@Override
	public boolean connectMeasurer(BluetoothDevice device) {
		boolean connected = false;
	    // Returns false without connecting when LE is unsupported, or when the connection state is
	    // anything but 0.
	    if (!EuroIndexMeasureUtils.canMeasureWithLE(mActivity)) {
        	return connected;
        }
	    if (mBrsp.getConnectionState() == 0) {
	    	connected = mBrsp.connect (mContext, device);
        	AidooLog.d(EuroIndexMeasureUtils.TAG,"Connect result:" + connected);
        }
	    return connected;
	}

	@Override
	public boolean startListeningMeasurer(long shopId) {
	    if (!EuroIndexMeasureUtils.canMeasureWithLE(mActivity)) {
        	return false;
        }
		
	    AidooLog.i(EuroIndexMeasureUtils.TAG,"start Listening");
	    // sendData drops the request unless the connection state is 2, but true is returned
	    // whenever LE is supported.
	    sendData("DATA1\1");
	    
		return true;
	}
	
	@Override
	public boolean stopListeningMeasurer() {
		if (!EuroIndexMeasureUtils.canMeasureWithLE(mActivity)) {
        	return false;
        }
		AidooLog.i(EuroIndexMeasureUtils.TAG,"stop Listening");
		// Disconnects only when not already disconnected; the state-0 callback then posts the
		// disconnected event.
		if (mBrsp != null && mBrsp.getConnectionState() != 0) {
			mBrsp.disconnect();
		}
		//Do not update Ui until state changed callback is called
		return true;
	}

	/**
	 * Writes only while the connection state is 2. A Brsp state of 0 is logged but does not stop
	 * the write.
	 */
	private void sendData (String toSend) {
		if (toSend == null || mBrsp.getConnectionState() != 2)
			return;
		if (mBrsp.getBrspState() == 0)
			AidooLog.i(EuroIndexMeasureUtils.TAG,"not ready");
		mBrsp.writeBytes (toSend.getBytes());        
	}

	@Override
	public MeasureValueAndSku getValueAndSkuIdFrom(MeasurerValuesEvent measureValue) {
		// currentSkuExtId stays empty until a connection has reached state 2, so lookups before
		// that use an empty external id.
		return EuroIndexMeasureUtils.getValueAndSkuIdFrom(mContext, measureValue, currentSkuExtId);
	}
	
	private void getCurrentSkuExternalId() {
		currentSkuExtId = EuroIndexMeasureUtils.getCurrentSkuExternalId(mContext, mShopId);
	}

	@Override
	public void resumed() {
		BusProvider.getInstance().register(this);
	}

	@Override
	public void paused() {
		BusProvider.getInstance().unregister(this);
	}
}
