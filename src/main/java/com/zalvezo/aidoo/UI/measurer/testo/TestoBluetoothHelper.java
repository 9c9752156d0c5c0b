package com.zalvezo.aidoo.UI.measurer.testo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Classic Bluetooth (RFCOMM, serial port profile) link to a testo instrument. Commands and
 * responses are framed by Transmitter; each complete response goes to the handler as an int[] in
 * a MESSAGE_READ message.
 */
public class TestoBluetoothHelper implements ITestoCommandWriter {

	private static final String TAG = "Testo";

	// Serial Port Profile
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private Handler mHandler;
	private int mState = STATE_NONE;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private final Transmitter mTransmitter = new Transmitter();

	@Override
	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	@Override
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Drops any link and waits for the next connect.
	 */
	@Override
	public synchronized void start() {
		cancelThreads();
		setState(STATE_LISTEN);
	}

	@Override
	public synchronized void stop() {
		cancelThreads();
		setState(STATE_NONE);
	}

	/**
	 * Takes the BluetoothDevice to connect to.
	 */
	@Override
	public synchronized void connect(Object obj) {
		cancelThreads();
		mConnectThread = new ConnectThread((BluetoothDevice) obj);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	/**
	 * Sends one command; it is dropped when no instrument is connected.
	 */
	@Override
	public void write(int[] send) {
		ConnectedThread connected;
		synchronized (this) {
			if (mState != STATE_CONNECTED)
				return;
			connected = mConnectedThread;
		}
		mTransmitter.Write(connected.mOutStream, send);
		mHandler.obtainMessage(MESSAGE_WRITE, -1, -1, send).sendToTarget();
	}

	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		private volatile BluetoothSocket mSocket;

		ConnectThread(BluetoothDevice device) {
			mDevice = device;
		}

		@Override
		public void run() {
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			try {
				mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				mSocket.connect();
				synchronized (TestoBluetoothHelper.this) {
					// stop() or a new connect() came first
					if (mConnectThread != this)
						throw new IOException("connect cancelled");
					mConnectedThread = new ConnectedThread(mSocket);
					mConnectThread = null;
					mConnectedThread.start();
					setState(STATE_CONNECTED);
				}
			} catch (IOException e) {
				Log.e(TAG, "connect failed", e);
				cancel();
				synchronized (TestoBluetoothHelper.this) {
					if (mConnectThread == this) {
						mConnectThread = null;
						setState(STATE_FAILED);
					}
				}
			}
		}

		void cancel() {
			try {
				if (mSocket != null)
					mSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private final InputStream mInStream;
		private final OutputStream mOutStream;

		ConnectedThread(BluetoothSocket socket) throws IOException {
			mSocket = socket;
			mInStream = socket.getInputStream();
			mOutStream = socket.getOutputStream();
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			try {
				while (true) {
					int bytes = mInStream.read(buffer);
					if (bytes < 0)
						throw new IOException("end of stream");
					int[] response = mTransmitter.ReceivedData(buffer, bytes);
					if (response != null)
						mHandler.obtainMessage(MESSAGE_READ, response.length, -1, response).sendToTarget();
				}
			} catch (IOException e) {
				Log.i(TAG, "connection lost", e);
				synchronized (TestoBluetoothHelper.this) {
					if (mConnectedThread == this)
						start();
				}
			}
		}

		void cancel() {
			try {
				mSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}
}
