/*
 * Wires two buttons to step an integer in a text field up or down by one per tap. A long press
 * starts a MileageHandler that keeps stepping every 80 ms until the button is released. Text that
 * is not an integer counts as 0, and the value never goes below 0.
 */
package com.zalvezo.aidoo.UI.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class MileageManagerInitializer {
	
	private static final int ADD_MILEAGE_DELAY = 80;
	
	public MileageManagerInitializer() {
	}
	
	public static void initialize(final Button buttonAdd, final Button buttonRemove, final EditText editTextMileage) {
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int currentValue = 0;
				// If the text is not an integer, e.g. "abc", it is reset to "0" and the step
				// starts from 0, so the field ends at "1".
				try {
					currentValue = Integer.parseInt(editTextMileage.getText().toString());
				} catch (Exception e) {
					editTextMileage.setText("0");
				}
				editTextMileage.setText("" + (currentValue+1));
			}
		});
		buttonAdd.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				new MileageHandler(editTextMileage, buttonAdd, buttonRemove).startAddMileage();
				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}
		});	    
		buttonRemove.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				int currentValue = 0;
				try {
					currentValue = Integer.parseInt(editTextMileage.getText().toString());
				} catch (Exception e) {
					editTextMileage.setText("0");
				}
				// Values at or below 0, including text just reset by a parse failure, stay
				// unchanged.
				if (currentValue>0)
					editTextMileage.setText("" + (currentValue-1));
			}
		});
		buttonRemove.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				new MileageHandler(editTextMileage, buttonAdd, buttonRemove).startRemoveMileage();
				return true;
			}
		});
	}
	
	/**
	 * Each long press creates its own handler, bound to the looper of the thread running the
	 * listener. It reposts its message while the matching button reports isPressed, so releasing
	 * the button ends the loop.
	 */
	private static class MileageHandler extends Handler {

	    private static final int ADD_MESSAGE = 1;
	    private static final int REMOVE_MESSAGE = 2;
	    private EditText editTextMileage;
		private Button buttonAdd;
		private Button buttonRemove;

	    public MileageHandler(EditText editTextMileage, Button buttonAdd, Button buttonRemove) {
	        this.editTextMileage = editTextMileage;
	        this.buttonAdd = buttonAdd;
	        this.buttonRemove = buttonRemove;
	    }

	    @Override
	    public void handleMessage(Message msg) {
			int currentValue = 0;
			try {
				currentValue = Integer.parseInt(editTextMileage.getText().toString());
			} catch (Exception e) {
				editTextMileage.setText("0");
			}
			switch (msg.what) {
		        case ADD_MESSAGE:
		        	editTextMileage.setText("" + (currentValue+1));
		        	// keep repeating while the button is held down
		    		if (buttonAdd.isPressed()) {
		    			sendMessageDelayed(obtainMessage(ADD_MESSAGE), ADD_MILEAGE_DELAY);
		    		}
	                break;
		        case REMOVE_MESSAGE:
		        	if (currentValue>0)
						editTextMileage.setText("" + (currentValue-1));
		        	if (buttonRemove.isPressed()) {
		        		sendMessageDelayed(obtainMessage(REMOVE_MESSAGE), ADD_MILEAGE_DELAY);
		        	}
	                break;
	        }
	    }

	    public void startAddMileage() {
	    	removeMessages(0);
	        // The first step is sent without delay; later steps are reposted from handleMessage.
	        sendMessage(obtainMessage(ADD_MESSAGE));
	    }

	    public void startRemoveMileage() {
	    	removeMessages(0);
	        sendMessage(obtainMessage(REMOVE_MESSAGE));
	    }
	}
}
