/*
 * Shows the screen for starting, pausing, resuming and stopping a travel inside a prestation.
 * While idTravel is -1 it shows the start layout, where the user picks a reason and a
 * transportation mean from label spinner dialogs; the start button then checks mileage according
 * to ConfigManager and calls startTravel. Once a travel id is known, the stop layout is shown and
 * refreshed each minute by a Handler runnable. Pause and resume store a flag in the
 * "LOCATION_PREFS" SharedPreferences, and updateButtons reads that flag to pick which buttons are
 * visible. Ids come from the arguments written by newInstance, and the picks survive recreation
 * through onSaveInstanceState.
 */
package com.zalvezo.aidoo.UI.travel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.business.entity.Travel;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.MTUtils;
import com.zalvezo.aidoo.utils.PlatformSpecificImplementationFactory;

public class ActionDetailsTravelInPrestationEditFragment extends Fragment {
	/**
	 * Child mileage-input fragment. onActivityCreated only finds or adds it when travel is enabled
	 * and none of the three start/stop-day mileage modes is on; otherwise it stays null. The start
	 * handler only uses it under that same condition.
	 */
	private TravelFragment frameMileage;

	private Button btnStart, btnSpiReason, btnSpiTransport;
	private LinearLayout layoutStart, layoutStop;

	private TextView tvReason, tvTransportation, tvStart, tvCurrent, tvDuration;
	private Button btnPause, btnResume, btnStop;
	private Handler mHandler = new Handler();

	/**
	 * Refreshes the UI, then posts itself again 60 * 1000 ms later, so the current time and
	 * duration on the stop layout change once a minute. onResume starts the chain and onDestroy
	 * removes it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			updateUi();
			mHandler.postDelayed(this, 60 * 1000);
		}
	};

	/**
	 * The four ids are stored under the keys that onActivityCreated reads back. An idTravel of -1
	 * opens the start layout.
	 */
	public static ActionDetailsTravelInPrestationEditFragment newInstance(long idTravel, long idAction, long idOrder, long idShop) {
		ActionDetailsTravelInPrestationEditFragment f = new ActionDetailsTravelInPrestationEditFragment();
		Bundle args = new Bundle();
		args.putLong("EXTRA_TRAVELID", idTravel);
		args.putLong("EXTRA_ACTIONID", idAction);
		args.putLong("EXTRA_ORDERID", idOrder);
		args.putLong("EXTRA_SHOPID", idShop);
		f.setArguments(args);
		return f;
	}

	/**
	 * -1 means "none" for every field below. checkStartBtn, the start handler and updateUi all
	 * test against it.
	 */
	private long idTravel = -1;
	private long idOrder = -1, idShop = -1;
	private long idAction = -1;
	private int ordreReason = -1, ordreTransportationMean = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_action_details_travelinprestation_edit, container, false);

		layoutStart = (LinearLayout) v.findViewById(R.id.travelInPrestEditlayoutStartTravel);
		layoutStop = (LinearLayout) v.findViewById(R.id.travelInPrestEditlayoutStopTravel);

		btnSpiReason = (Button) v.findViewById(R.id.travelInPrestEditSpiReason);
		btnSpiReason.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shows the label for the current pick before the dialog opens.
				btnSpiReason.setText(LabelManager.getIntituleFor(getActivity(), "TRAVELS", "Reason", "" + ordreReason));

				// Libelle_Ordre is aliased to _id, so the id passed to onItemClick is the label's
				// order value, not a row id. Rows are sorted by their text.
				CursorLoader loader = new CursorLoader(getActivity(), MTAidoo.Libelle.CONTENT_URI, new String[] {
						"Libelle_Ordre AS _id", "Libelle_intitule" },
						"libelle_objet_type LIKE ? AND Libelle_Objet_intitule LIKE ?", new String[] { "TRAVELS",
								"Reason" }, "Libelle_intitule");

				AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment.newInstance(1,
						getString(R.string.travelGoal));
				spinnerDialog.setCursorLoader(loader, "Libelle_intitule");
				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener() {

					@Override
					public void onItemClick(int id, int callerId) {
						// Because of the _id alias, this id is an ordre value, and it is stored as
						// one.
						ordreReason = id;
						btnSpiReason.setText(LabelManager.getIntituleFor(getActivity(), "TRAVELS", "Reason", "" + ordreReason));
						checkStartBtn();
					}

				};
				spinnerDialog.setSpinnerDialogFragmentListener(listener, v.getId());

				// Preselects the current pick when it is found among the labels. A position of -1,
				// for example while ordreReason is still -1, leaves the dialog with no selection.
				int position = LabelManager.getIntitulePositionFor(getActivity(), "TRAVELS", "Reason", ordreReason);
				if (position != -1) {
					int[] positions = { position };
					spinnerDialog.setSelectedItemsPositions(positions);
				}
				spinnerDialog.show(getFragmentManager(), "spinnerPicker");

			}
		});

		btnSpiTransport = (Button) v.findViewById(R.id.travelInPrestEditSpiTransport);
		btnSpiTransport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				btnSpiTransport.setText(LabelManager.getIntituleFor(getActivity(), "TRAVELS", "TransportationMean", "" + ordreTransportationMean));

				// Same query as for the reason, filtered on "TransportationMean" instead.
				CursorLoader loader = new CursorLoader(getActivity(), MTAidoo.Libelle.CONTENT_URI, new String[] {
						"Libelle_Ordre AS _id", "Libelle_intitule" },
						"libelle_objet_type LIKE ? AND Libelle_Objet_intitule LIKE ?", new String[] { "TRAVELS",
								"TransportationMean" }, "Libelle_intitule");

				AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment.newInstance(1,
						getString(R.string.conveyance));
				spinnerDialog.setCursorLoader(loader, "Libelle_intitule");
				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener() {

					@Override
					public void onItemClick(int id, int callerId) {
						ordreTransportationMean = id;
						btnSpiTransport.setText(LabelManager.getIntituleFor(getActivity(), "TRAVELS", "TransportationMean", ""
								+ ordreTransportationMean));
						checkStartBtn();
					}

				};
				spinnerDialog.setSpinnerDialogFragmentListener(listener, v.getId());

				// Same preselection rule as for the reason dialog.
				int position = LabelManager.getIntitulePositionFor(getActivity(), "TRAVELS", "TransportationMean", ordreTransportationMean);
				if (position != -1) {
					int[] positions = { position };
					spinnerDialog.setSelectedItemsPositions(positions);
				}
				spinnerDialog.show(getFragmentManager(), "spinnerPicker");

			}
		});

		btnStart = (Button) v.findViewById(R.id.travelInPrestEditBtnStart);
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both picks are needed to start. If one is missing, a single-button status dialog
				// is shown instead.
				if (ordreReason != -1 && ordreTransportationMean != -1) {

					boolean doUpdate = false;
					int mileage = -1;
					// If travel is disabled, or any start/stop-day mileage mode is on, the travel
					// starts at once with mileage -1. Otherwise the child fragment must validate
					// the entered mileage.
					if (ConfigManager.isTravelEnabled(getActivity())) {
						if (ConfigManager.isTravelWithoutMileage(getActivity())
								|| ConfigManager.isTravelWithOptionalMileageOnStartStopDay(getActivity())
								|| ConfigManager.isTravelWithMandatoryMileageOnStartStopDay(getActivity())) {
							doUpdate = true;
						} else {
							// Any result other than 0 or 2 leaves doUpdate false, so nothing
							// starts.
							int validity = frameMileage.isValid(true);
							// 0: mileage valid, 2: same mileage as before, needs confirmation
							if (validity == 0) {
								doUpdate = true;
								mileage = frameMileage.getMileageValue();
							} else if (validity == 2) {
								// The dialog is asynchronous. For that reason, confirming with
								// button 0 calls startTravel directly instead of going through
								// doUpdate, which stays false here.
								AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment
										.newInstance(1, -1, "", -1, getString(R.string.confirmSameMileageMandatory),
												true, getString(R.string.ok), false, "", true, getString(R.string.cancel));
								aidooDialog.setListener(new AidooStatusDialogFragment.OnStatusDialogAction() {

									@Override
									public void doAction(int type, int button) {
										if (button == 0) {
											startTravel(frameMileage.getMileageValue());
										}
									}
								});
								aidooDialog.show(getChildFragmentManager(), "dialog");
							}
						}

					} else {
						doUpdate = true;
					}
					if (doUpdate) {
						startTravel(mileage);
					}

				} else {
					AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(1, -1, "", -1,
							getString(R.string.confirmDelete), true, getString(R.string.ok), false, "", false, "");
					aidooDialog.show(getFragmentManager(), "dialog");
				}
			}
		});

		tvReason = (TextView) v.findViewById(R.id.travelInPrestEditTvReason);
		tvTransportation = (TextView) v.findViewById(R.id.travelInPrestEditTvTransportation);
		tvStart = (TextView) v.findViewById(R.id.travelInPrestEditTvStart);
		tvCurrent = (TextView) v.findViewById(R.id.travelInPrestEditTvCurrent);
		tvDuration = (TextView) v.findViewById(R.id.travelInPrestEditTvDuration);

		btnStop = (Button) v.findViewById(R.id.travelInPrestEditBtnStop);
		btnStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stop dialog collects a price and a mileage. On confirm, the travel is
				// stopped and the order is set to status 2, where a start sets it to 1.
				StopTravelInPrestationDialogFragment stopTimeDialog = StopTravelInPrestationDialogFragment.newInstance(idTravel);
				stopTimeDialog.setListener(new StopTravelInPrestationDialogFragment.StopTravelDialogListener() {

					@Override
					public void onConfirm(double price, double mileage) {
						TravelManager.stopTravelInPrestation(getActivity(), TravelManager.getTravel(getActivity(), idTravel), price, mileage);
						OrderManager.updateOrderIsDone(getActivity(), idOrder, 2);

						// Position gathering is ended and started again after the travel is
						// stopped, as is also done on start, pause and resume.
						AidooLocalisationManager.endGettingPositions(getActivity(), false);
						AidooLocalisationManager.beginGettingPositions(getActivity());

						// Reloads the travel, so the stop layout shows the stopped state.
						updateUi();
					}

				});
				stopTimeDialog.show(getFragmentManager(), "dialogStop");

			}
		});

		btnPause = (Button) v.findViewById(R.id.travelInPrestEditBtnPause);
		btnPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Persists the pause flag that updateButtons reads. Because of this, button
				// visibility follows the stored state and not a field of this fragment.
				SharedPreferences locationPrefs = getActivity().getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE);
				SharedPreferences.Editor editorLocation = locationPrefs.edit();
				editorLocation.putBoolean("PREF_TRAVEL_PAUSED", true);
				PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity()).savePreferences(editorLocation, false);

				AidooLocalisationManager.endGettingPositions(getActivity(), false);
				AidooLocalisationManager.beginGettingPositions(getActivity());

				updateButtons();
			}
		});

		btnResume = (Button) v.findViewById(R.id.travelInPrestEditBtnResume);
		btnResume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the same flag that pause sets.
				SharedPreferences locationPrefs = getActivity().getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE);
				SharedPreferences.Editor editorLocation = locationPrefs.edit();
				editorLocation.putBoolean("PREF_TRAVEL_PAUSED", false);
				PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity()).savePreferences(editorLocation, false);

				AidooLocalisationManager.endGettingPositions(getActivity(), false);
				AidooLocalisationManager.beginGettingPositions(getActivity());

				updateButtons();
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are read here rather than in onCreateView. A missing bundle leaves every id at
		// -1.
		idTravel = (getArguments() != null) ? getArguments().getLong("EXTRA_TRAVELID") : -1;
		idAction = (getArguments() != null) ? getArguments().getLong("EXTRA_ACTIONID") : -1;
		idShop = (getArguments() != null) ? getArguments().getLong("EXTRA_SHOPID") : -1;
		idOrder = (getArguments() != null) ? getArguments().getLong("EXTRA_ORDERID") : -1;

		// A saved idTravel overrides the argument. A travel started on this screen sets idTravel
		// at runtime, and the arguments still hold the old value.
		if (savedInstanceState != null) {
			idTravel = savedInstanceState.getLong("idTravel");

			ordreReason = savedInstanceState.getInt("ordreReason");
			ordreTransportationMean = savedInstanceState.getInt("ordreTransportationMean");
		}

		if (ConfigManager.isTravelEnabled(getActivity())) {
			// After recreation, the child manager restores the mileage fragment, so it is looked
			// up first. A new one is added only when none exists, which avoids a duplicate.
			frameMileage = (TravelFragment) getChildFragmentManager().findFragmentById(R.id.travelInPrestEditMileage);
			if (frameMileage == null && !ConfigManager.isTravelWithoutMileage(getActivity())
					&& !ConfigManager.isTravelWithOptionalMileageOnStartStopDay(getActivity())
					&& !ConfigManager.isTravelWithMandatoryMileageOnStartStopDay(getActivity())) {
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				frameMileage = TravelFragment.newInstance();
				ft.add(R.id.travelInPrestEditMileage, frameMileage);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
			}
		}
	}

	@Override
	public void onResume() {
		// Refreshes at once, then removes any pending callback before posting, so only one refresh
		// chain runs. The first tick comes after 100 ms and later ones every minute.
		updateUi();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops the minute refresh once the fragment is gone.
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only idTravel and the two picks are saved. The other ids are read from the arguments
		// again.
		outState.putLong("idTravel", idTravel);
		outState.putInt("ordreReason", ordreReason);
		outState.putInt("ordreTransportationMean", ordreTransportationMean);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The start button is visible only while both picks are set.
	 */
	private void checkStartBtn() {
		if (ordreReason != -1 && ordreTransportationMean != -1) {
			btnStart.setVisibility(View.VISIBLE);
		} else {
			btnStart.setVisibility(View.GONE);
		}
	}

	private void updateUi() {

		if (idTravel == -1) {
			layoutStart.setVisibility(View.VISIBLE);
			layoutStop.setVisibility(View.GONE);

			// When exactly one label exists for a category, it is chosen automatically. For
			// example, with a single TransportationMean label, its ordre is taken, and the start
			// button can appear without opening the dialog.
			if (ordreReason == -1) {
				if (LabelManager.getNbIntituleFor(getActivity(), "TRAVELS", "Reason") == 1) {
					ordreReason = LabelManager.getFirstOrdreFor(getActivity(), "TRAVELS", "Reason");
				}
			}
			if (ordreTransportationMean == -1) {
				if (LabelManager.getNbIntituleFor(getActivity(), "TRAVELS", "TransportationMean") == 1) {
					ordreTransportationMean = LabelManager.getFirstOrdreFor(getActivity(), "TRAVELS", "TransportationMean");
				}
			}
			// With a pick of -1, the text comes from whatever LabelManager returns for "-1".
			btnSpiReason.setText(LabelManager.getIntituleFor(getActivity(), "TRAVELS", "Reason", "" + ordreReason));
			btnSpiTransport.setText(LabelManager.getIntituleFor(getActivity(), "TRAVELS", "TransportationMean", "" + ordreTransportationMean));

			checkStartBtn();
		} else {
			layoutStart.setVisibility(View.GONE);
			layoutStop.setVisibility(View.VISIBLE);

			// In this branch a travel exists, so its stored reason and transportation mean are
			// displayed, not the local picks.
			Travel active = TravelManager.getTravel(getActivity(), idTravel);

			tvReason.setText(LabelManager.getIntituleFor(getActivity(), "TRAVELS", "Reason", "" + active.getReason()));
			tvTransportation.setText(LabelManager.getIntituleFor(getActivity(), "TRAVELS", "TransportationMean", "" + active.getTransportationMean()));

			tvStart.setText(active.getDisplayableStartTime());
			tvCurrent.setText(MTUtils.getDisplayableCurrentTime());
			tvDuration.setText(active.getDisplayableDuration());

			// bit 2 of processed: travel already stopped, no more stop or pause
			if (active.getProcessed() != -1 && (active.getProcessed() & 2) >= 1) {
				btnStop.setVisibility(View.GONE);
				btnPause.setVisibility(View.GONE);
			} else {
				updateButtons();
			}

		}
	}

	private void updateButtons() {
		// While paused, only resume is shown. Stop is hidden, so a travel has to be resumed before
		// it can be stopped.
		if (getActivity().getSharedPreferences("LOCATION_PREFS", Context.MODE_PRIVATE).getBoolean("PREF_TRAVEL_PAUSED", false)) {

			btnResume.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.GONE);
			btnStop.setVisibility(View.GONE);
		} else {
			btnResume.setVisibility(View.GONE);
			btnPause.setVisibility(View.VISIBLE);
			btnStop.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Setup must run before start, because startTravelInPrestation gets only the mileage and not
	 * the ids or picks. Mileage is -1 when it was not captured.
	 */
	private void startTravel(int mileage) {
		TravelManager.setupNewTravelInPrestation(getActivity(), idAction, idShop, idOrder, ordreReason, ordreTransportationMean);
		Travel travelStarted = TravelManager.startTravelInPrestation(getActivity(), mileage);
		OrderManager.updateOrderIsDone(getActivity(), idOrder, 1);

		// Setting idTravel switches updateUi to the stop layout, and onSaveInstanceState keeps it
		// across recreation.
		idTravel = travelStarted.getId();
		AidooLocalisationManager.beginGettingPositions(getActivity());
		updateUi();
	}

}
