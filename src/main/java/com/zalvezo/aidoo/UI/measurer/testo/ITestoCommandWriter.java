package com.zalvezo.aidoo.UI.measurer.testo;

import android.os.Handler;

/**
 * Defines the interface for the Command-Writer providing the interface to
 * the TESTO Measuring instrument.
 */
public interface ITestoCommandWriter {

	// Message types sent from the Command Writer Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Message codes this writer sends to the Handler passed to setHandler.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the Command Writer Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	/**
	 * Values returned by getState. They are numbered differently from the BRSP connection states,
	 * where 2 means connected.
	 */
	public static final int STATE_NONE = 0; // we're doing nothing
	public static final int STATE_FAILED = 1; // connection failed
	public static final int STATE_LISTEN = 2; // now listening for incoming
												// connections
	public static final int STATE_CONNECTING = 3; // now initiating an outgoing
													// connection
	public static final int STATE_CONNECTED = 4; // now connected to a remote
													// device

	public int getState();

	public void write(int[] send);

	public void start();

	public void stop();

	public void setHandler(Handler mHandler);

	/**
	 * The argument is typed Object, so each implementation decides what it accepts.
	 */
	public void connect(Object obj);
}
