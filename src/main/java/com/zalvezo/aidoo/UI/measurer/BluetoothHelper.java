/*
 * Coordinates one measuring device at a time through a lazily created singleton. initUsingMeasurer
 * stores the host activity and action id. beginMeasurer lets the user pick a device in
 * DeviceListDialogFragment, builds the matching MeasurerStrategy from the device's type and name,
 * and asks it to connect. resumed and paused follow the activity lifecycle: they register with the
 * event bus and forward to the strategy, and the bus subscription records whether listening should
 * restart on the next resume. A separate static path reads a measurement that an external app left
 * on the clipboard, or prompts the user to open that app.
 */
package com.zalvezo.aidoo.UI.measurer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.measurer.euroindex.EuroIndexMeasureUtils;
import com.zalvezo.aidoo.UI.measurer.euroindex.EurolyzerSTeMeasurerStrategy;
import com.zalvezo.aidoo.UI.measurer.euroindex.MultilyzerSTeLEMeasurerStrategy;
import com.zalvezo.aidoo.UI.measurer.testo.TestoMeasurerStrategy;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.event.BusProvider;
import com.zalvezo.aidoo.utils.event.MeasurerConnectedEvent;
import com.zalvezo.aidoo.utils.event.MeasurerValuesEvent;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class BluetoothHelper {
	private final static String		TAG	= "Measurer";

	/**
	 * Request code given to startActivityForResult by enableBt; the host activity's
	 * onActivityResult must match on it to see the user's answer.
	 */
	public static final int			REQUEST_ENABLE_BT	= 0;

	/**
	 * Set only by initUsingMeasurer; beginMeasurer, enableBt and the listening calls dereference
	 * it, so they need that call first.
	 */
	private FragmentActivity		mActivity;

	/**
	 * Gate for beginMeasurer, set by initUsingMeasurer and never reset here.
	 */
	private boolean					mWantToUseMeasurer	= false;

	/**
	 * Strategy for the last device picked, replaced on each new pick; null until then, and every
	 * forwarding method checks it for null first.
	 */
	private MeasurerStrategy		mMeasurer;

	private static BluetoothHelper	sInstance;
	
	/**
	 * Set or cleared by bus connection events and cleared by stopListeningMeasurer; resumed reads
	 * it to decide whether to start listening again.
	 */
	private boolean mIsListeningMeasurer = false;
	
	/**
	 * The shop id is looked up from this action through ActionManager each time a strategy is
	 * built or starts listening, not cached.
	 */
	private long mActionId;

	/**
	 * Creates the shared instance on the first call; its state then lasts across activities until
	 * initUsingMeasurer overwrites it.
	 */
	public static BluetoothHelper getInstance() {
		if (sInstance == null) {
			sInstance = new BluetoothHelper();
		}
		return sInstance;
	}

	private BluetoothHelper() {

	}

	/**
	 * getDefaultAdapter returns null on hardware without Bluetooth, which is the only case that
	 * yields false.
	 */
	public static boolean isBluetoothSupported() {
		if (BluetoothAdapter.getDefaultAdapter() != null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isBluetoothOn() {
		return BluetoothAdapter.getDefaultAdapter().isEnabled();
	}

	/**
	 * This need to be called once to use the measurer, before beginMeasurer.
	 * 
	 * @param activity
	 */
	public void initUsingMeasurer(FragmentActivity activity, long actionId) {
		mActivity = activity;
		mWantToUseMeasurer = true;
		// Replaces any earlier action id, so later shop lookups follow the newest caller.
		mActionId = actionId;
	}

	public void resumed() {
		// Registration here and unregistration in paused keep bus events arriving only between
		// resume and pause, so the two calls must stay paired.
		BusProvider.getInstance().register(this);
		if (mMeasurer != null) {
			mMeasurer.resumed();
			// Listening restarts only if the last connection event set the flag and
			// stopListeningMeasurer has not cleared it since.
			if(mIsListeningMeasurer) {
				mMeasurer.startListeningMeasurer(ActionManager.getShopIdFor(mActivity, mActionId));
			}
		}
	}

	public void paused() {
		BusProvider.getInstance().unregister(this);
		if (mMeasurer != null) {
			mMeasurer.paused();
		}
		// Drops queued Crouton messages so none appear after the activity is paused.
		Crouton.cancelAllCroutons();
	}

	public void enableBt() {
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// The user's answer returns to the activity's onActivityResult under REQUEST_ENABLE_BT.
		mActivity.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
	}

	/**
	 * Call this method when you user choose to pair :P
	 */
	public void beginMeasurer() {
		// Without a prior initUsingMeasurer nothing is shown.
		if (mWantToUseMeasurer) {
			// Lauch dialog that list and search for devices

			DeviceListDialogFragment deviceList = DeviceListDialogFragment.newInstance();
			deviceList.setListener(new DeviceListDialogFragment.DeviceListDialogListener() {

				@Override
				public void onChooseDevice(BluetoothDevice device) {
					// A null device is how the dialog reports cancel, back or a discovery that
					// found nothing, so the user just gets an info message.
					if (device == null) {
						Crouton.makeText(mActivity, R.string.noDevice, Style.INFO).show();
					} else {

						if (mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
							// LE
							AidooLog.d(TAG, "Device" + device.getName() + " " + device.getAddress() + " LE?"
									+ (device.getType() == BluetoothDevice.DEVICE_TYPE_LE));
						} else {
							AidooLog.d(TAG, "Device" + device.getName() + " " + device.getAddress() + " LE?NO!!!");
						}

						// The LE strategy is chosen only when all three hold:
						// SUPPORTS_JELLYBEAN_MR2 is true, the phone has the LE feature, and the
						// picked device reports DEVICE_TYPE_LE. Any other case, such as a
						// dual-mode device whose type is not LE, takes the classic branch.
						if (!AidooConstants.SUPPORTS_JELLYBEAN_MR2 || !mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
								|| device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
							// Pick the classic Bluetooth measurer by device name
							if ((device.getName()==null)||(device.getName().toLowerCase().contains("testo"))) {
								AidooLog.d(TAG, "Testo");
								mMeasurer = new TestoMeasurerStrategy(mActivity, ActionManager.getShopIdFor(mActivity, mActionId));
							} else {
								AidooLog.d(TAG, "Euro Index EurolyzerSTe");
								mMeasurer = new EurolyzerSTeMeasurerStrategy(mActivity, ActionManager.getShopIdFor(mActivity, mActionId));
							}
						} else {
							// it's a Multilyzer LE
							AidooLog.d(TAG, "Euro Index MultilyzerSTe");
							mMeasurer = new MultilyzerSTeLEMeasurerStrategy(mActivity, ActionManager.getShopIdFor(mActivity, mActionId));
						}

						if (mMeasurer == null) {
							Crouton.makeText(mActivity, "Device not compatible", Style.ALERT).show();
						} else {
							// The boolean that connectMeasurer returns is not checked; listening
							// state is instead tracked by onMeasurerConnectedEvent.
							mMeasurer.connectMeasurer(device);
						}

					}
				}
			});

			deviceList.show(mActivity.getSupportFragmentManager(), "deviceList");
		}
	}

	public void stopListeningMeasurer() {
		if (mMeasurer != null) {
			mIsListeningMeasurer = false;
			mMeasurer.stopListeningMeasurer();
		}
	}

	/**
	 * This does not set mIsListeningMeasurer; the flag becomes true only when a bus event with
	 * state 4 arrives.
	 */
	public void startListeningMeasurer() {
		if (mMeasurer != null) {
			mMeasurer.startListeningMeasurer(ActionManager.getShopIdFor(mActivity, mActionId));
		}
	}

	public MeasureValueAndSku getValueAndSkuIdFrom(MeasurerValuesEvent measureValue) {
		// Returns null while no device has been chosen, so callers must handle null.
		return mMeasurer == null ? null : mMeasurer.getValueAndSkuIdFrom(measureValue);
	}

	@Subscribe
	public void onMeasurerConnectedEvent(MeasurerConnectedEvent event) {
		// State 4 marks listening as active and states 0 and 1 clear it; any other state leaves
		// the flag unchanged.
		if (event.getState() == 4) {
			mIsListeningMeasurer = true;			
		} else if (event.getState() == 0 || event.getState() == 1) {
			mIsListeningMeasurer = false;	
		}
	}

	/**
	 * Uses the values Eurosoft left in the clipboard, or asks the user to launch Eurosoft.
	 * @param activity
	 */
	public static void lauchEuroSoft(final FragmentActivity activity) {
		// Static, so it works from the activity passed in and needs no initUsingMeasurer.
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData primaryClip = clipboard.getPrimaryClip();
		// The clip is used only if its description label equals the literal checked here; a
		// missing clip, description or label leads to the prompt instead.
		if ((primaryClip == null) || (primaryClip.getDescription() == null) || (primaryClip.getDescription().getLabel() == null)
				|| !primaryClip.getDescription().getLabel().equals("EuroSoft")) {
			// Eurosoft not done, instruct user to use Eurosoft

			AidooStatusDialogFragment dialog = AidooStatusDialogFragment.newInstance(1,
					-1, activity.getString(R.string.useEuroSoft),
					-1, activity.getString(R.string.useEuroSoftHowTo), true, activity.getString(R.string.ok),
					false, "", true, activity.getString(R.string.cancel));
			// Only button 0 of the prompt opens the external app; other buttons only close it.
			dialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {

				@Override
				public void doAction(int typeDialog, int button) {
					// Only button 0 launches Eurosoft; other actions just close the dialog.
					if (button == 0) {
						try {
							// getLaunchIntentForPackage returns null when the package has no
							// launch activity, and the NullPointerException branch covers that
							// case. Both failure branches fall back to opening the app's store
							// page in a viewer.
							activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.systronik.EurosoftMobile"));
						} catch (ActivityNotFoundException e) {
							// No Eurosoft, link to GooglePlay
							Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.systronik.EurosoftMobile");
							activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));

						} catch (NullPointerException e) {
							// No Eurosoft, link to GooglePlay
							Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.systronik.EurosoftMobile");
							activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}

					}

				}
			});
			dialog.show(activity.getSupportFragmentManager(), "confirmEuroSoftLaunch");
		} else {
			// Use the ClipData
			String euroIndexValueFromEurosoft = primaryClip.getItemAt(0).getText().toString();
			// erase the clipboard
			clipboard.setPrimaryClip(ClipData.newPlainText("", ""));

			// Only the first item's text reaches the handler; any further items in the clip are
			// ignored.
			EuroIndexMeasureUtils.handleMeasurerValues(euroIndexValueFromEurosoft);
		}

	}
}
