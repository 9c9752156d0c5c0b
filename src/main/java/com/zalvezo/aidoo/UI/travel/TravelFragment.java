package com.zalvezo.aidoo.UI.travel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.utils.MileageManagerInitializer;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;

/**
 * A dialog fragment to get the mileage info
 */
public class TravelFragment extends DialogFragment  {

	/**
	 * Result codes of isValid(). Only TRAVEL_VALID_MILEAGE saves, and
	 * TRAVEL_NEED_TO_CONFIRM_MILEAGE asks the user before saving.
	 */
	public static final int TRAVEL_VALID_MILEAGE = 0;
	public static final int TRAVEL_INVALID_MILEAGE = 1;
	public static final int TRAVEL_NEED_TO_CONFIRM_MILEAGE = 2;
	public static final int MAX_MILEAGE_VALUE = 999999;

	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor editor;

	private EditText etTravel;
	private TextView oldMileage;
	private TextView promptMileage;
	private Button btnPlus;
	private Button btnMinus;
	private boolean canValidateBadMileage = false;
	

	public static TravelFragment newInstance() {
		TravelFragment f = new TravelFragment();
		Bundle args = new Bundle();

		f.setArguments(args);
		return f;
	}

	/**
	 * @see android.support.v4.app.DialogFragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the fragment is shown as a dialog, its view is built in onCreateDialog. Inflating
		// here as well would make getViewElements point the fields at a second, unused set of
		// views.
		View v = null;
		if (getDialog() != null) {
			return v;
		}
		v = inflater.inflate(R.layout.fragment_travel, container, false);

		getViewElements(v);

		return v;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
		setCancelable(false);
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_travel, null);
		getViewElements(v);
		builder.setView(v);
		// no listener on the ok for the moment. Waiting for the dialog to
		// appears. Else the button will not exist
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancel();
			}
		});

		return builder.create();
	}

	private void getViewElements(View v) {
		etTravel = (EditText) v.findViewById(R.id.mileAgeNewValue);
		oldMileage = (TextView) v.findViewById(R.id.mileageOld);
		promptMileage = (TextView) v.findViewById(R.id.promptMileage);
		btnPlus = (Button) v.findViewById(R.id.mileagePlus);
		btnMinus = (Button) v.findViewById(R.id.mileageMinus);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Initialize
		sharedPrefs = getActivity().getSharedPreferences("AidooPrefs", Activity.MODE_PRIVATE);
		editor = sharedPrefs.edit();

		oldMileage.setText(sharedPrefs.getInt("TRAVEL_MILEAGE", 0) + "");
		// set the latest encoded value, you re in a new travel. He doesn't want
		// to
		// recopy the same value each time.
		// USE case: - travel start - cancel saisie kilometrage (DON'T SAVE THE
		// VALUE)
		// -if you travel again, it will take the value of stored mileage.
		int newValue = sharedPrefs.getInt("TRAVEL_MILEAGE_ENCODED", 0);
		// The field is prefilled with the larger of the last encoded value and the stored mileage.
		// For example, encoded 1200 and stored 1500 shows 1500.
		if (newValue < sharedPrefs.getInt("TRAVEL_MILEAGE", 0)) {
			newValue = sharedPrefs.getInt("TRAVEL_MILEAGE", 0);
		}
		etTravel.setText(newValue + "");

		MileageManagerInitializer.initialize(btnPlus, btnMinus, etTravel);

		// This runs after the prefill so that text typed before a recreation (saved in
		// onSaveInstanceState) replaces it.
		if (savedInstanceState != null) {
			etTravel.setText(savedInstanceState.getString("travel"));
		}

		// This only relaxes the lower bound, and only when isValid is called with day true.
		canValidateBadMileage = AvailabilitiesManager.isFirstStartOfDay(getActivity());

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(true);
			getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

				// Cancelling dismisses without saving, so TRAVEL_MILEAGE_ENCODED keeps its
				// previous value.
				public void onCancel(DialogInterface dialog) {
					cancel();
				};
			});
			getDialog().setOnShowListener(new DialogInterface.OnShowListener() {

				public void onShow(DialogInterface dialog) {
					// The OK listener is replaced here so that a click no longer dismisses the
					// dialog by itself. The dialog closes only when the mileage is accepted.
					Button btnOk = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
					btnOk.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							// In the start/stop-day modes, isValid(false) returns valid at once,
							// so the check is repeated with day true.
							int validity = isValid(false);

							if (ConfigManager.isTravelWithMandatoryMileageOnStartStopDay(getActivity()) || ConfigManager.isTravelWithOptionalMileageOnStartStopDay(getActivity())) {
								validity = isValid(true);
							}
							if (validity == TRAVEL_VALID_MILEAGE) {
								// saveEncodedMileage checks again with isValid(false). In the
								// start/stop-day modes that check always passes, so the result
								// from isValid(true) decides.
								saveEncodedMileage();
								if (getDialog() != null) {
									getDialog().dismiss();
								}
							} else if (validity == TRAVEL_NEED_TO_CONFIRM_MILEAGE) {
								AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment
										.newInstance(1, -1, "",
												-1, getString(R.string.confirmSameMileageMandatory),
												true, getString(R.string.ok), false, "", true, getString(R.string.cancel));
								aidooDialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {

									// click OK
									@Override
									public void doAction(int typeDialog, int button) {
										// Only 0 saves and closes. Any other value leaves the
										// mileage dialog open for editing.
										if (button == 0) {
											saveEncodedMileage();
											if (getDialog() != null) {
												getDialog().dismiss();
											}
										}
									}
								});
								aidooDialog.show(getChildFragmentManager(), "dialog");
							}
						}
					});
				}
			});
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("travel", etTravel.getText().toString());
	}

	public void onBackPressed() {
		cancel();
	}

	private void cancel() {
		if (getDialog() != null) {
			getDialog().dismiss();
		}

	}

	/**
	 * if value == -1 => encoded mileage mandatory
	 */
	public int getMileageValue() {
		// Returns -1 when no mileage mode is configured or the field is empty. Text that does not
		// parse, such as "12a" or a number beyond int range, gives 0 and then fails the
		// lower-bound check.
		int value = -1;
		String valueSt = etTravel.getText().toString();
		if (promptMileAge() && !valueSt.equals("")) {
			value = 0;
			try {
				value = Integer.parseInt(valueSt);
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	/**
	 * is valid mileage ?
	 */
	public int isValid(boolean day) {
		// This also turns the prompt red for every rejection and black otherwise, so it has a
		// visible side effect each time it is called.
		if (ConfigManager.isTravelWithoutMileage(getActivity())) {
			return TRAVEL_VALID_MILEAGE;
		}

		if (!day && (ConfigManager.isTravelWithMandatoryMileageOnStartStopDay(getActivity()) || ConfigManager.isTravelWithOptionalMileageOnStartStopDay(getActivity()))) {
			return TRAVEL_VALID_MILEAGE;
		}

		promptMileage.setTextColor(Color.BLACK);

		// if the mileage is empty and if the mileage field is mandatory or not.
		if (ConfigManager.isTravelWithMandatoryMileage(getActivity())
					||
				(	ConfigManager.isTravelWithMandatoryMileageOnStartStopDay(getActivity())
						)) {
			if (getMileageValue() == -1) {
				promptMileage.setTextColor(Color.RED);
				return TRAVEL_INVALID_MILEAGE;
			}
			// validate the mileage if its bigger than the old one

			// if the new mileage is smaller than the old one (data error)
			if (getMileageValue() <= sharedPrefs.getInt("TRAVEL_MILEAGE", 0)) {
				// accepted on the first start of the day
				if (day && canValidateBadMileage) {
					return TRAVEL_VALID_MILEAGE;
				}
				promptMileage.setTextColor(Color.RED);
				if (getMileageValue() == sharedPrefs.getInt("TRAVEL_MILEAGE", 0)) {
					// For this specific case, a warning is shown, to validate
					return TRAVEL_NEED_TO_CONFIRM_MILEAGE;
				} 
				return TRAVEL_INVALID_MILEAGE;
			}
			// if the new mileage is too big (data error)
		    else if (getMileageValue() > MAX_MILEAGE_VALUE) {
		    	promptMileage.setTextColor(Color.RED);
				return TRAVEL_INVALID_MILEAGE;
			}
		}

		// if mileage is not empty
		if (ConfigManager.isTravelWithOptionalMileage(getActivity())	|| 
				ConfigManager.isTravelWithOptionalMileageOnStartStopDay(getActivity())
				) {
			if (getMileageValue() != -1) {
				// validate the mileage if its bigger than the old one
				if (getMileageValue() < sharedPrefs.getInt("TRAVEL_MILEAGE", 0)) {
					// accepted on the first start of the day
					if (day && canValidateBadMileage) {
						return TRAVEL_VALID_MILEAGE;
					}
					promptMileage.setTextColor(Color.RED);
					return TRAVEL_INVALID_MILEAGE;
				}
				//or the the mileage has biggest bad value...
				else if (getMileageValue() > MAX_MILEAGE_VALUE) {
					promptMileage.setTextColor(Color.RED);
					return TRAVEL_INVALID_MILEAGE;
				}
			}
		}

		return TRAVEL_VALID_MILEAGE;
	}

	/**
	 * save mileage encoded
	 */
	public void saveEncodedMileage() {
		// is mileage valid ? if so we save it
		if (isValid(false) != TRAVEL_INVALID_MILEAGE) {
			// This stores the value the next dialog opens with (see onActivityCreated). It does
			// not change TRAVEL_MILEAGE.
			editor.putInt("TRAVEL_MILEAGE_ENCODED", getMileageValue());
			PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity()).savePreferences(editor, false);
		}
	}

	private boolean promptMileAge() {
		return ConfigManager.isTravelWithOptionalMileage(getActivity()) || ConfigManager.isTravelWithMandatoryMileage(getActivity())
			|| ConfigManager.isTravelWithOptionalMileageOnStartStopDay(getActivity()) || ConfigManager.isTravelWithMandatoryMileageOnStartStopDay(getActivity());
	}

	public EditText getMileageET() {
		return etTravel;
	}
}
