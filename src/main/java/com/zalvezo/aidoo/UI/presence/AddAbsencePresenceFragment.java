/*
 * Edits one presence or absence record (an availability row) tied to a parent action, for the
 * personnel checked in PresenceCursorAdapter, and writes it through the content provider. With no
 * availability id the fragment is in create mode. onActivityCreated copies the parent action's
 * dates and times and inserts a temporary availability row for the first checked person, whose id
 * is kept in idTempAvailability and used by the data controls. Saving turns that row into the real
 * record and copies it to the other checked people; onDestroy deletes it if it was never saved.
 * With an availability id the fragment loads that row, saves it back together with its mirror
 * action, and can delete it. Dates and times are held as yyyy-MM-dd and HH:mm strings, which the
 * picker listeners keep in order and updateButtons shows. The host activity must implement
 * AddAbsencePresenceListener to be told when to finish.
 */
package com.zalvezo.aidoo.UI.presence;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.UI.dialog.TimeDialogFragment;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.adapters.PresenceCursorAdapter;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ActionTypeManager;
import com.zalvezo.aidoo.business.AvailabilitiesManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.PersonnelManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.DataControlsLoader;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;
import com.zalvezo.aidoo.utils.SynchroManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds its state in string and id fields that are written to the Availabilities and Actions
 * tables; every date and time handler ends in updateButtons so the buttons match the fields.
 */
public class AddAbsencePresenceFragment extends Fragment {
	/*
	 * Caller must implement this interface
	 */
	public static interface AddAbsencePresenceListener {
		/**
		 * Called after a save or a confirmed delete, once the provider writes, and for saves the
		 * full synchronization request, are done.
		 */
		public void finishAddAbsencePresence();
	}

	/**
	 * Used only for the button labels; the date fields themselves stay in tsDbDate form.
	 */
	private SimpleDateFormat tsButtonDate = new SimpleDateFormat("dd/MM/yyyy",
			Locale.ENGLISH);
	/**
	 * Matches the strftime("%Y-%m-%d") text read from the provider, so the same formatter parses
	 * the loaded strings and formats the picked ones.
	 */
	private SimpleDateFormat tsDbDate = new SimpleDateFormat("yyyy-MM-dd",
			Locale.ENGLISH);
	/**
	 * Matches strftime("%H:%M"); parsing gives that time on the epoch day, which is why the
	 * handlers combine hours with the separate date strings before comparing.
	 */
	private SimpleDateFormat tsTime = new SimpleDateFormat("HH:mm",
			Locale.ENGLISH);
	/**
	 * Parses currentDateStart + " " + currentStartTime when a type's default duration is added;
	 * saved rows store the same text followed by ":00".
	 */
	private SimpleDateFormat tsDbDateTime = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.ENGLISH);
	/**
	 * Empty until onActivityCreated loads them; an empty string fails to parse, and the click
	 * listeners answer that by opening the pickers at the current time.
	 */
	private String currentDateStart = "", currentDateStop = "";
	private String currentStartTime = "", currentStopTime = "";
	/**
	 * Selected action type id (a Libelle_Ordre value from createQuery), or -1 while none is
	 * chosen; an absence cannot be saved while it is -1.
	 */
	private int currentTypeId = -1;
	/**
	 * Id of the provider row inserted in create mode before saving, or -1 when there is none. It
	 * survives recreation through the saved state, so no second row is inserted, and onDestroy
	 * deletes it unless a save has reset it.
	 */
	private long idTempAvailability = -1L;
	/**
	 * When true, onActivityCreated gives the header a title line and the upper-cased presence or
	 * absence title.
	 */
	private boolean dualPane = false;

	private Button btnDateStart, btnDateStop;
	private Button btnHourStart, btnHourStop;
	private LinearLayout llAbsenceType;
	private Button btnAbsenceType;
	private EditText etComm;
	private Button btnSave, btnDelete;
	private LinearLayout linLayDataControls;
	private DataControlsLoader dcLoader;
	private HeaderFragment header;
	private View headerView;

	// Caller activity shall implement this listener
	private AddAbsencePresenceListener aapl;
	/**
	 * Parent action the availability belongs to; it is written as ParentId and used for the shop
	 * id lookup and the worksite checks.
	 */
	private long idAction;
	/**
	 * Availability being edited, or -1 in create mode. This choice decides the loading path, the
	 * save path, the row the data controls bind to, and whether Delete is shown.
	 */
	private long idAvailability;
	private int typeOfAvailabilities; // -1 unknown || 1 for presence action || 2 for absence action

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Takes the finish callback from the host activity; hosts must implement
			// AddAbsencePresenceListener for the save and delete handlers to reach
			// finishAddAbsencePresence.
			aapl = (AddAbsencePresenceListener) activity;
		} catch (ClassCastException e) {
		}
	}

	/**
	 * Creates a new instance with the given arguments
	 */
	public static AddAbsencePresenceFragment newInstance(long idAction,
			int typeOfAvailabilities, long idAvailability, boolean dualPane) {
		// Packs the four values under the keys onCreateView reads back; without arguments,
		// onCreateView falls back to -1, -1, -1 and false.
		AddAbsencePresenceFragment f = new AddAbsencePresenceFragment();

		Bundle args = new Bundle();
		args.putLong("EXTRA_ACTIONID", idAction);
		args.putLong("EXTRA_AVAILABILITYID", idAvailability);
		args.putInt("EXTRA_TYPE", typeOfAvailabilities);
		args.putBoolean("EXTRA_DUALPANE", dualPane);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_add_presence_absence,
				container, false);
		// currentTypeId and idTempAvailability are restored here, before onActivityCreated runs,
		// so its create-mode branch sees the existing temporary row and does not insert another
		// one.
		if (savedInstanceState != null) {
			currentTypeId = savedInstanceState.getInt("currentTypeId");
			idTempAvailability = savedInstanceState
					.getLong("idTempAvailability");
		}

		// Missing arguments give -1 ids and a -1 type, the same values that mean create mode and
		// an unknown type.
		idAction = getArguments() != null ? getArguments().getLong(
				"EXTRA_ACTIONID") : -1L;
		idAvailability = getArguments() != null ? getArguments().getLong(
				"EXTRA_AVAILABILITYID") : -1L;
		typeOfAvailabilities = getArguments() != null ? getArguments().getInt(
				"EXTRA_TYPE") : -1;
		dualPane = getArguments() != null ? getArguments().getBoolean(
				"EXTRA_DUALPANE") : false;
		// When editing, the stored row decides the type and overrides the EXTRA_TYPE argument: an
		// action type of -100 is a presence and anything else is an absence. Presence rows are
		// written with that same -100 on save.
		if (idAvailability != -1L) {
			typeOfAvailabilities = AvailabilitiesManager.getActionTypeFor(
					getActivity(), idAvailability) == -100L ? AddAbsencePresenceActivity.EXTRA_TYPE_PRESENCE : AddAbsencePresenceActivity.EXTRA_TYPE_ABSENCE;
		}

		headerView = (View) v.findViewById(R.id.rootHeaderLayout);

		llAbsenceType = (LinearLayout) v
				.findViewById(R.id.presenceLlAbsenceType);
		btnAbsenceType = (Button) v.findViewById(R.id.presenceBtnAbsenceType);
		// Opens a single-choice dialog of the action types from createQuery, with the current type
		// preselected when one is set.
		btnAbsenceType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = -1;
				// Finds the index of currentTypeId among the query rows so the dialog can mark it.
				// The loader below runs the same query with the same arguments, so the index
				// refers to the same row order.
				if (currentTypeId != -1) {
					String query = createQuery();
					// The first parameter fills the LIKE on Libelle_Objet_intitule and the second
					// the language stored in SyncPrefs, "EN" when none is stored.
					String[] args = { "ACTION_TYPE",
							""
									+ getActivity()
											.getSharedPreferences(
													"SyncPrefs", 0)
											.getString(
													"PREF_LANGUAGE",
													"EN") };

					SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());
					Cursor c = sqliteDB.rawQuery(query, args);
					// Example: rows with _id 4, 7 and 9 and a currentTypeId of 7 give position 1;
					// if no row matches, position stays -1 and nothing is preselected.
					if (c.moveToFirst()) {
						int i = 0;
						do {
							int statId = c.getInt(c.getColumnIndex("_id"));
							if (currentTypeId == statId) {
								position = i;
								break;
							}
							i++;
						} while (c.moveToNext());
					}
					c.close();
				}

				String query = createQuery();
				String[] args = { "ACTION_TYPE",
						""
								+ getActivity()
										.getSharedPreferences(
												"SyncPrefs", 0)
										.getString("PREF_LANGUAGE",
												"EN") };

				SQLiteCursorLoader loader = new SQLiteCursorLoader(
						getActivity(), query, args);
				AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment
						.newInstance(1, getString(R.string.type),
								false);
				// The dialog shows the Libelle_intitule column and reports the row's _id, which is
				// the Libelle_Ordre alias.
				spinnerDialog.setSQLiteCursorLoader(loader,
						"Libelle_intitule");
				AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener() {
					@Override
					public void onItemClick(int id, int callerId) {
						// The picked id becomes the type, and its label is looked up for the
						// button text, falling back to the prompt when the lookup is null or
						// empty.
						currentTypeId = id;
						String answer = LabelManager.getIntituleFor(
								getActivity(), "ACTION_TYPE",
								"" + currentTypeId);
						if (answer == null || answer.equals("")) {
							answer = getString(R.string.promptType);
						}
						btnAbsenceType.setText(answer);

						// Worksite actions keep their stop time; for other actions the stop is
						// recomputed from the new type's default duration.
						if (!ActionManager.isWorksiteAction(getActivity(),
								idAction)) {
							updateStopTimeWithDuration(currentTypeId);
						}
					}
				};
				spinnerDialog.setSpinnerDialogFragmentListener(listener,
						v.getId());

				if (position != -1) {
					int[] positions = { position };
					spinnerDialog.setSelectedItemsPositions(positions);
				}
				spinnerDialog.show(getActivity().getSupportFragmentManager(),
						"spinnerPicker");
			}
		});

		btnDateStart = (Button) v.findViewById(R.id.presenceBtnDateStart);
		btnDateStart.setOnClickListener(dateStartClickListener);
		btnDateStop = (Button) v.findViewById(R.id.presenceBtnDateStop);
		btnDateStop.setOnClickListener(dateStopClickListener);

		btnHourStart = (Button) v.findViewById(R.id.presenceBtnStartTime);
		btnHourStart.setOnClickListener(startTimeClickListener);
		btnHourStop = (Button) v.findViewById(R.id.presenceBtnStopTime);
		btnHourStop.setOnClickListener(stopTimeClickListener);

		etComm = (EditText) v.findViewById(R.id.presenceEtComm);
		btnSave = (Button) v.findViewById(R.id.presenceBtnAdd);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A save needs at least one checked person; with none, only an OK dialog is shown
				// and nothing is written.
				if (PresenceCursorAdapter.getAllCheckedPresence().size() <= 0) {
					AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment
							.newInstance(1, -1,
									getString(R.string.presence), -1,
									getString(R.string.noPersonneSelectedError),
									true, getString(R.string.ok), false, "",
									false, getString(R.string.cancel));
					AidooStatusDialogFragment.OnStatusDialogAction listener = new AidooStatusDialogFragment.OnStatusDialogAction() {
						@Override
						public void doAction(int typeDialog, int button) {
						}
					};

					aidooDialog.setListener(listener);
					aidooDialog.show(getActivity()
							.getSupportFragmentManager(), "dialog");
				} else if (currentTypeId == -1
						&& typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_ABSENCE) {
					// An absence cannot be saved without a type, while a presence is written with
					// the fixed -100 type, so only absences reach this check.
					AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment
							.newInstance(1, -1,
									getString(R.string.presence), -1,
									getString(R.string.noActionTypeError),
									true, getString(R.string.ok), false, "",
									false, getString(R.string.cancel));
					AidooStatusDialogFragment.OnStatusDialogAction listener = new AidooStatusDialogFragment.OnStatusDialogAction() {
						@Override
						public void doAction(int typeDialog, int button) {
						}
					};

					aidooDialog.setListener(listener);
					aidooDialog.show(getActivity()
							.getSupportFragmentManager(), "dialog");
				} else {
					// Create mode: the first checked person gets the temporary row and every
					// further person gets a copy of it.
					if (idAvailability == -1) {
						SparseIntArray checkPresence = PresenceCursorAdapter
								.getAllCheckedPresence();
						if (checkPresence != null && checkPresence.size() > 0) {
							ContentValues values = new ContentValues();
							// Each stored value is the date, a space, the HH:mm time and ":00";
							// for example, a start time of 08:30 is stored as the start date
							// followed by " 08:30:00".
							values.put(
									"StartTime",
									currentDateStart + " " + currentStartTime
											+ ":00");
							values.put("Action_Date",
									currentDateStart + " " + currentStartTime
											+ ":00");
							values.put("StopTime",
									currentDateStop + " " + currentStopTime
											+ ":00");
							values.put("Action_Date_Fin",
									currentDateStop + " " + currentStopTime
											+ ":00");
							values.put("Action_Commentaire",
									etComm.getText().toString());
							// The save writes 1048579 here, where the temporary insert in
							// onActivityCreated wrote 0, so a saved row and a temporary row differ
							// in Action_Ordre.
							values.put("Action_Ordre",
									Integer.valueOf(1048579));

							values.put(
									"Societe_Id",
									Long.valueOf(ActionManager.getShopIdFor(getActivity(),
											idAction)));
							values.put("ParentId",
									Long.valueOf(idAction));

							// SparseIntArray keeps its keys in ascending order, so index 0 is the
							// checked personnel id with the lowest value, and that person's UAID
							// goes on the row written first.
							int personnelId = checkPresence.keyAt(0);
							long uaid = PersonnelManager
									.getUAIDOfPersonnelId(getActivity(),
											personnelId);
							values.put("Action_Par", Long.valueOf(uaid));
							if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_PRESENCE) {
								values.put("Action_Objet",
										getString(R.string.presence));
								values.put(
										"Action_Type",
										Integer.valueOf(-100));
							} else if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_ABSENCE) {
								values.put("Action_Objet",
										getString(R.string.absence));
								values.put(
										"Action_Type",
										Integer.valueOf(currentTypeId));
							}

							// Updates the temporary row when it still exists. Otherwise, including
							// when idTempAvailability is -1 because nobody was checked at load
							// time, it inserts a new row and records its id from the last segment
							// of the returned URI.
							Cursor c = getActivity()
									.getContentResolver()
									.query(MTAidoo.Availabilities.CONTENT_URI,
											new String[] { "_id" },
											"_id=?",
											new String[] { ""
													+ idTempAvailability }, null);
							if (c.getCount() > 0) {
								getActivity()
										.getContentResolver()
										.update(MTAidoo.Availabilities.CONTENT_URI,
												values,
												"_id = ? ",
												new String[] { ""
														+ idTempAvailability });
							} else {
								Uri idTemp = getActivity()
										.getContentResolver()
										.insert(MTAidoo.Availabilities.CONTENT_URI,
												values);
								idTempAvailability = Integer.parseInt(idTemp
										.getLastPathSegment());
							}
							c.close();

							// Only presences get a mirror action, and its id then serves as the
							// template copied for every further person.
							long actionToCopyId = -1L;
							if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_PRESENCE) {
								actionToCopyId = ActionManager
										.createMirrorActionOfAvailability(
												getActivity(), idAction,
												idTempAvailability);
							}

							// Now continue for duplicate only actions and avail
							for (int i = 1; i < checkPresence.size(); i++) {
								// Each pass handles one further checked person, starting at index
								// 1 because index 0 was written above. For example, three checked
								// people give the saved row plus two inserted copies, each with
								// its own Action_Par.
								int uaidChild = PersonnelManager
										.getUAIDOfPersonnelId(getActivity(),
												checkPresence.keyAt(i));

								// Each copy starts from the values duplicateAvailability returns
								// for the saved row; only Action_Par and Action_Ordre are replaced
								// here.
								values = AvailabilitiesManager
										.duplicateAvailability(getActivity(),
												idTempAvailability);
								values.put("Action_Par",
										Integer.valueOf(uaidChild));
								values.put("Action_Ordre",
										Integer.valueOf(1048579));
								getActivity()
										.getContentResolver()
										.insert(MTAidoo.Availabilities.CONTENT_URI,
												values);

								if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_PRESENCE) {
									values = ActionManager.duplicateAction(
											getActivity(), actionToCopyId);
									values.put("Action_Par",
											Integer.valueOf(uaidChild));
									values.put("Action_ordre",
											Integer.valueOf(1048579));
									values.put(
											"StartTime",
											currentDateStart + " "
													+ currentStartTime + ":00");
									values.put(
											"StopTime",
											currentDateStop + " "
													+ currentStopTime + ":00");
									values.put(
											"parentId",
											Long.valueOf(idAction));

									// An existing presence action of this person under the same
									// parent is updated instead of a second one being added; -1
									// means none exists.
									long childAction = ActionManager
											.getPresenceActionOfSelectedPersonnel(
													getActivity(), idAction,
													uaidChild);
									if (childAction == -1) {
										getActivity()
												.getContentResolver()
												.insert(MTAidoo.Actions.CONTENT_URI,
														values);
									} else {
										getActivity()
												.getContentResolver()
												.update(MTAidoo.Actions.CONTENT_URI,
														values,
														"_id = ?",
														new String[] { ""
																+ childAction });
									}
								}
							}
						}

						// Clearing the id hands the row over as a saved record, so onDestroy no
						// longer deletes it.
						idTempAvailability = -1L;
					} else {
						// Edit mode: this local idAction is the mirror action of the availability
						// and shadows the field of the same name.
						long idAction = AvailabilitiesManager
								.getMirrorActionOfThisAvailability(
										getActivity(), idAvailability);

						ContentValues values = new ContentValues();
						values.put("StartTime",
								currentDateStart + " " + currentStartTime
										+ ":00");
						values.put("Action_Date",
								currentDateStart + " " + currentStartTime
										+ ":00");
						values.put("StopTime",
								currentDateStop + " " + currentStopTime + ":00");
						values.put("Action_Date_Fin",
								currentDateStop + " " + currentStopTime + ":00");
						values.put("Action_Commentaire",
								etComm.getText().toString());
						values.put("Action_Ordre",
								Integer.valueOf(1048579));
						// The type is only rewritten for absences; a presence keeps its stored
						// type.
						if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_ABSENCE) {
							values.put("Action_Type",
									Integer.valueOf(currentTypeId));
						}

						getActivity().getContentResolver().update(
								MTAidoo.Availabilities.CONTENT_URI, values,
								"_id = ? ",
								new String[] { "" + idAvailability });

						// Copy this in action table
						ContentValues values1 = new ContentValues();
						// The mirror action receives the same times, comment and, for absences,
						// type as the availability, so both tables describe the record alike.
						values1.put("StartTime",
								currentDateStart + " " + currentStartTime
										+ ":00");
						values1.put("Action_Date",
								currentDateStart + " " + currentStartTime
										+ ":00");
						values1.put("StopTime",
								currentDateStop + " " + currentStopTime + ":00");
						values1.put("Action_Date_Fin",
								currentDateStop + " " + currentStopTime + ":00");
						values1.put("Action_Commentaire",
								etComm.getText().toString());
						values1.put("Action_ordre",
								Integer.valueOf(1048579));
						if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_ABSENCE) {
							values1.put("Action_Type",
									Integer.valueOf(currentTypeId));
						}

						getActivity().getContentResolver().update(
								MTAidoo.Actions.CONTENT_URI, values1,
								"_id = ? ",
								new String[] { "" + idAction });
					}

					// A full synchronization is requested after all the provider writes above, and
					// only then is the host told to finish.
					SynchroManager.makeSynchroFull(getActivity()
							.getApplicationContext());
					aapl.finishAddAbsencePresence();
				}
			}
		});
		btnDelete = (Button) v.findViewById(R.id.presenceBtnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation title follows the record's type.
				String title = getString(R.string.presence);
				if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_ABSENCE) {
					title = getString(R.string.absence);
				}
				AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment
						.newInstance(1, -1, title, -1,
								getString(R.string.confirmDelete), true,
								getString(R.string.ok), false, "", true,
								getString(R.string.cancel));
				AidooStatusDialogFragment.OnStatusDialogAction listener = new AidooStatusDialogFragment.OnStatusDialogAction() {
					@Override
					public void doAction(int typeDialog, int button) {
						// type = 0 || 1
						if (button == 0) {
							// Button 0 confirms. The mirror action is looked up by the
							// availability id, so it is fetched before that availability row is
							// deleted.
							long childAction = AvailabilitiesManager
									.getMirrorActionOfThisAvailability(
											getActivity(), idAvailability);
							getActivity().getContentResolver().delete(
									MTAidoo.Availabilities.CONTENT_URI,
									"_id = ?",
									new String[] { "" + idAvailability });

							// For presences, the mirror action and the parent id go to
							// deleteOrUpdateActionIfNotLastForThisPersonnel; an absence only loses
							// its availability row.
							if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_PRESENCE) {
								ActionManager
										.deleteOrUpdateActionIfNotLastForThisPersonnel(
												getActivity(), childAction,
												idAction);
							}

							aapl.finishAddAbsencePresence();
						}
					}
				};

				aidooDialog.setListener(listener);
				aidooDialog.show(getActivity()
						.getSupportFragmentManager(), "dialog");
			}
		});

		// Delete applies only to a stored record, so it is hidden in create mode.
		if (idAvailability != -1L) {
			btnDelete.setVisibility(View.VISIBLE);
		} else {
			btnDelete.setVisibility(View.GONE);
		}

		linLayDataControls = (LinearLayout) v.findViewById(R.id.layoutDc);

		return v;
	}

	/**
	 * Lists the action types with defaultstate 1 and an SRS other than 3, labelled in one
	 * language. The Libelle_Ordre alias serves as _id, the column cursor adapters require, and
	 * DISTINCT keeps one row per id and label.
	 */
	private String createQuery() {
		String libelleTN = "libelles";
		String atTN = "actiontypes";
		String query = "SELECT DISTINCT l.Libelle_Ordre as _id, l.Libelle_intitule FROM "
				+ libelleTN
				+ " l INNER JOIN "
				+ atTN
				+ " a ON a.typeid = l.Libelle_Ordre AND a.SRS <> 3 AND a.defaultstate = 1 "
				+ " WHERE l.Libelle_Objet_intitule LIKE ? AND Libelle_Langue = ?";
		return query;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		header = HeaderFragment.initializeLayout(getActivity(), headerView);
		headerView.setBackgroundResource(R.color.backgroundGrey);

		// Only in dual pane does the header get a title line and show the record type as its
		// title.
		if (dualPane) {
			header.setTitleLineVisible();
			header.setTitleHeight(50);
			header.setTitleGravity(Gravity.CENTER_VERTICAL);

			if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_ABSENCE) {
				header.setTitle(getString(R.string.absence).toUpperCase(
						Locale.ENGLISH));
			} else {
				header.setTitle(getString(R.string.presence).toUpperCase(
						Locale.ENGLISH));
			}
		}

		// For presences, data controls are rebuilt in onResume, so any views left in the container
		// are dropped first.
		linLayDataControls.removeAllViews();
		super.onActivityCreated(savedInstanceState);

		// The type chooser row is made visible only for absences.
		if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_ABSENCE) {
			llAbsenceType.setVisibility(View.VISIBLE);
		}

		ContentResolver cr = getActivity().getContentResolver();
		int actionType = -1;
		// Create mode reads the parent action; strftime returns the date as yyyy-MM-dd and the
		// time as HH:mm, the forms the formatters expect.
		if (idAvailability == -1L) {
			Cursor c = cr
					.query(MTAidoo.Actions.CONTENT_URI,
							new String[] {
									"strftime(\"%Y-%m-%d\",Action_Date)",
									"strftime(\"%Y-%m-%d\",Action_Date_Fin)",
									"strftime(\"%H:%M\",StartTime)",
									"strftime(\"%H:%M\",StopTime)",
									"Action_Type" },
							"_id=?",
							new String[] { "" + idAction }, null);
			if (c.moveToFirst()) {
				currentDateStart = c.getString(0);
				currentDateStop = c.getString(1);
				currentStartTime = c.getString(2);
				currentStopTime = c.getString(3);
				actionType = c.getInt(4);
			}
			c.close();

			// For non-worksite actions, the start hour comes from ConfigPrefs as a millisecond
			// value (DEFAULT_START_TIME_PRESENCE when unset), and only its HH:mm in the device
			// time zone is kept. For presences the stop follows from the parent action type's
			// duration; absences ignore that parameter, and with no type yet the stop equals the
			// start.
			if (!ActionManager.isWorksiteAction(getActivity(), idAction)) {
				Date date = new Date(getActivity().getSharedPreferences(
						"ConfigPrefs", 0).getLong(
						"CONFIG_HOUR_OF_START_FOR_PRESENCE", AidooConstants.DEFAULT_START_TIME_PRESENCE));
				currentStartTime = tsTime.format(date);
				updateStopTimeWithDuration(actionType);
			}

			SparseIntArray checkPresence = PresenceCursorAdapter
					.getAllCheckedPresence();
			// A temporary row is inserted only when someone is already checked and no temporary
			// row exists yet, which keeps a recreated fragment from adding a second one.
			if (checkPresence != null && checkPresence.size() > 0
					&& idTempAvailability == -1L) {
				int uaid = PersonnelManager.getUAIDOfPersonnelId(getActivity(),
						checkPresence.keyAt(0));
				ContentValues values = new ContentValues();
				values.put("StartTime",
						currentDateStart + " " + currentStartTime + ":00");
				values.put("Action_Date",
						currentDateStart + " " + currentStartTime + ":00");
				values.put("StopTime",
						currentDateStop + " " + currentStopTime + ":00");
				values.put("Action_Date_Fin",
						currentDateStop + " " + currentStopTime + ":00");
				values.put("Action_Commentaire", etComm
						.getText().toString());
				values.put("Action_Ordre",
						Integer.valueOf(0));

				values.put("Societe_Id",
						Long.valueOf(ActionManager.getShopIdFor(getActivity(), idAction)));
				values.put("Action_Par", Integer.valueOf(uaid));
				values.put("ParentId", Long.valueOf(idAction));
				if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_PRESENCE) {
					values.put("Action_Objet",
							getString(R.string.presence));
					values.put("Action_Type",
							Integer.valueOf(-100));
				} else if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_ABSENCE) {
					values.put("Action_Objet",
							getString(R.string.absence));
					values.put("Action_Type",
							Integer.valueOf(currentTypeId));
				}

				// Insert temporary availability
				Uri idTemp = getActivity().getContentResolver().insert(
						MTAidoo.Availabilities.CONTENT_URI, values);
				// The provider returns the row URI, whose last path segment is the new id;
				// displayDataControls binds to that id before the record is saved.
				idTempAvailability = Integer.parseInt(idTemp
						.getLastPathSegment());
			}
		} else {
			// Edit mode loads the stored row, including its comment and type, in the same string
			// forms.
			Cursor c = cr.query(
					MTAidoo.Availabilities.CONTENT_URI,
					new String[] { "strftime(\"%Y-%m-%d\",Action_Date)",
							"strftime(\"%Y-%m-%d\",Action_Date_Fin)",
							"strftime(\"%H:%M\",StartTime)",
							"strftime(\"%H:%M\",StopTime)",
							"Action_Commentaire",
							"Action_Type" },
					"_id=?",
					new String[] { "" + idAvailability }, null);
			if (c.moveToFirst()) {
				currentDateStart = c.getString(0);
				currentDateStop = c.getString(1);
				currentStartTime = c.getString(2);
				currentStopTime = c.getString(3);
				etComm.setText(c.getString(4));
				currentTypeId = c.getInt(5);
			}
			c.close();
		}

		// READ FROM SAVED INSTANCE STATE
		if (savedInstanceState != null) {
			// Saved values override what was just loaded, so picker changes made before a
			// configuration change survive; the comment text is restored by the EditText's own
			// saved state.
			currentDateStart = savedInstanceState.getString("currentDateStart");
			currentDateStop = savedInstanceState.getString("currentDateStop");
			currentStartTime = savedInstanceState.getString("currentStartTime");
			currentStopTime = savedInstanceState.getString("currentStopTime");
			currentTypeId = savedInstanceState.getInt("currentTypeId");
		}

		updateButtons(false);
	}

	/**
	 * Sets the stop to the start plus the type's default duration in minutes. Example: a 09:00
	 * start with a 90-minute duration gives a 10:30 stop on the start date, and a 23:30 start with
	 * 60 minutes gives 00:30 on the next date. Presences use the typeId passed in and keep the
	 * stop when it is -1. Absences use currentTypeId and, without one, set the stop equal to the
	 * start. A parse failure leaves the stop as it was.
	 */
	private void updateStopTimeWithDuration(int typeId) {
		if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_PRESENCE) {
			if (typeId != -1) {
				// CHECK DURATION FOR TYPE AND UPDATE STOPTIME HOUR
				int defaultDuration = ActionTypeManager.getDefaultDurationFor(
						getActivity(), typeId);
				String fullDate = currentDateStart + " " + currentStartTime;

				try {
					// Compute end of duration
					Calendar cal = Calendar.getInstance();
					Date date = tsDbDateTime.parse(fullDate);
					cal.setTime(date);
					cal.add(Calendar.MINUTE, defaultDuration);
					date = cal.getTime();

					currentDateStop = tsDbDate.format(date);
					currentStopTime = tsTime.format(date);
				} catch (ParseException e) {
				}
			}
		} else if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_ABSENCE) {
			if (currentTypeId != -1) {
				int defaultDuration = ActionTypeManager.getDefaultDurationFor(
						getActivity(), currentTypeId);
				String fullDate = currentDateStart + " " + currentStartTime;

				try {
					// Compute end of duration
					Calendar cal = Calendar.getInstance();
					Date date = tsDbDateTime.parse(fullDate);
					cal.setTime(date);
					cal.add(Calendar.MINUTE, defaultDuration);
					date = cal.getTime();

					currentDateStop = tsDbDate.format(date);
					currentStopTime = tsTime.format(date);
				} catch (ParseException e) {
				}
			} else {
				currentDateStop = currentDateStart;
				currentStopTime = currentStartTime;
			}
		}
		// Ends by refreshing the buttons; updateButtons(false) does not call back into this
		// method, so the two cannot loop.
		updateButtons(false);
	}

	@Override
	public void onDestroy() {
		// The temporary row is removed when the fragment goes away for good. During a
		// configuration change it is kept, because its id is restored from the saved state.
		if (idTempAvailability != -1L
				&& !getActivity().isChangingConfigurations()) {
			getActivity()
					.getContentResolver()
					.delete(MTAidoo.Availabilities.CONTENT_URI,
							"_id = ?",
							new String[] { "" + idTempAvailability });
			idTempAvailability = -1L;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Dismiss date/time pickers left open
		DateDialogFragment ddf = (DateDialogFragment) getFragmentManager()
				.findFragmentByTag("datePicker");
		// Open pickers are closed here because their listeners are attached only by this
		// fragment's click handlers, and a picker restored by the fragment manager has not passed
		// through them.
		if (ddf != null) {
			ddf.dismiss();
		}

		TimeDialogFragment tdf = (TimeDialogFragment) getFragmentManager()
				.findFragmentByTag("timePicker");
		if (tdf != null) {
			tdf.dismiss();
		}

		// Data controls are shown only for presences; they are rebuilt on each resume and cleared
		// again in onPause.
		if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_PRESENCE) {
			displayDataControls();
		}
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys are read back in onCreateView (type and temporary row) and in
		// onActivityCreated (dates, times and type).
		outState.putInt("currentTypeId", currentTypeId);
		outState.putLong("idTempAvailability", idTempAvailability);
		outState.putString("currentDateStart", currentDateStart);
		outState.putString("currentDateStop", currentDateStop);
		outState.putString("currentStartTime", currentStartTime);
		outState.putString("currentStopTime", currentStopTime);
	}

	@Override
	public void onPause() {
		super.onPause();
		linLayDataControls.removeAllViews();
	}

	private View.OnClickListener dateStartClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Seek for the date saved or set to now
			Calendar date = tsDbDate.getCalendar();
			// A stop date that does not parse, for example one that is still empty, opens the
			// picker at the current date.
			try {
				date.setTime(tsDbDate.parse(currentDateStart));
			} catch (ParseException e) {
				e.printStackTrace();
				date = Calendar.getInstance();
			}

			DateDialogFragment dateDialog = DateDialogFragment.newInstance(
					getActivity(), date);
			dateDialog.setDateDialogFragmentListener(new DateStartDialogListener());
			dateDialog.show(getActivity().getSupportFragmentManager(),
					"datePicker");
		}
	};

	private View.OnClickListener dateStopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Seek for the date saved or set to now
			Calendar date = tsDbDate.getCalendar();
			// Same lookup for the stop date; the picked date goes to DateStopDialogListener.
			try {
				date.setTime(tsDbDate.parse(currentDateStop));
			} catch (ParseException e) {
				e.printStackTrace();
				date = Calendar.getInstance();
			}

			DateDialogFragment dateDialog = DateDialogFragment.newInstance(
					getActivity(), date);
			dateDialog.setDateDialogFragmentListener(new DateStopDialogListener());
			dateDialog.show(getActivity().getSupportFragmentManager(),
					"datePicker");
		}
	};

	private View.OnClickListener startTimeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Seek for the date saved or set to now
			Calendar date = tsTime.getCalendar();
			// The time pickers open at the stored HH:mm, parsed onto the epoch day, where only the
			// hour and minute matter.
			try {
				date.setTime(tsTime.parse(currentStartTime));
			} catch (ParseException e) {
				e.printStackTrace();
				date = Calendar.getInstance();
			}

			TimeDialogFragment timeDialog = TimeDialogFragment.newInstance(
					getActivity(), date);
			timeDialog.setTimeDialogFragmentListener(new StartTimeDialogListener());
			timeDialog.show(getActivity().getSupportFragmentManager(),
					"timePicker");
		}
	};

	private View.OnClickListener stopTimeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Seek for the date saved or set to now
			Calendar date = tsTime.getCalendar();
			try {
				date.setTime(tsTime.parse(currentStopTime));
			} catch (ParseException e) {
				e.printStackTrace();
				date = Calendar.getInstance();
			}

			TimeDialogFragment timeDialog = TimeDialogFragment.newInstance(
					getActivity(), date);
			timeDialog.setTimeDialogFragmentListener(new StopTimeDialogListener());
			timeDialog.show(getActivity().getSupportFragmentManager(),
					"timePicker");
		}
	};

	/**
	 * Puts the stop one hour after the start time. roll changes only the hour field and wraps
	 * within 0 to 23, so 10:30 gives 11:30, and 23:30 gives 00:30 with the stop date moved to the
	 * day after the given one.
	 */
	private void moveStopOneHourAfterStart(Date day, Date hourStart) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(hourStart);
		cal.roll(Calendar.HOUR_OF_DAY, true);
		currentStopTime = tsTime.format(cal.getTime());
		if (cal.get(Calendar.HOUR_OF_DAY) == 0) {
			cal.setTime(day);
			cal.add(Calendar.DATE, 1);
			currentDateStop = tsDbDate.format(cal.getTime());
		}
	}

	/**
	 * Copies the fields onto the buttons, converting dates from yyyy-MM-dd to dd/MM/yyyy; if
	 * either date fails to parse, both date buttons are blanked. With changeStartTime true, which
	 * only the start time picker passes, a non-worksite record also has its stop recomputed: a
	 * presence from the parent action's type, an absence from currentTypeId.
	 */
	private void updateButtons(boolean changeStartTime) {
		try {
			btnDateStart.setText(tsButtonDate.format(tsDbDate
					.parse(currentDateStart)));
			btnDateStop.setText(tsButtonDate.format(tsDbDate
					.parse(currentDateStop)));
		} catch (ParseException e) {
			btnDateStart.setText("");
			btnDateStop.setText("");
		}

		if (changeStartTime
				&& !ActionManager.isWorksiteAction(getActivity(), idAction)) {
			if (typeOfAvailabilities == AddAbsencePresenceActivity.EXTRA_TYPE_PRESENCE) {
				long typeId = ActionManager.getActionTypeFor(getActivity(),
						idAction);
				// The long type id goes through its string form to become the int that
				// updateStopTimeWithDuration takes.
				updateStopTimeWithDuration(Integer.parseInt("" + typeId));
			} else {
				updateStopTimeWithDuration(currentTypeId);
			}
		}
		btnHourStart.setText(currentStartTime);
		btnHourStop.setText(currentStopTime);

		// A type id whose label comes back empty shows the prompt instead.
		String oldAnswer = LabelManager.getIntituleFor(getActivity(),
				"ACTION_TYPE", "" + currentTypeId);
		if (oldAnswer.equals(""))
			oldAnswer = getString(R.string.promptType);
		btnAbsenceType.setText(oldAnswer);
	}

	/**
	 * Applies a new start date, pushes the stop forward when needed, and warns the user when the
	 * stop was moved.
	 */
	private class DateStartDialogListener implements
			DateDialogFragment.DateDialogFragmentListener {
		@Override
		public void dateDialogFragmentDateSet(Calendar date) {
			boolean stopTimeChanged = false;
			Date d = date.getTime();
			currentDateStart = tsDbDate.format(d);

			// If the stop date fails to parse, the comparison below uses the current time instead.
			Date dateStop = new Date();
			try {
				dateStop = tsDbDate.parse(currentDateStop);
			} catch (ParseException e1) {
			}

			// A start after the stop date drags the stop date to the same day; for example, moving
			// the start to the 12th while the stop is on the 10th puts both on the 12th.
			if (d.after(dateStop)) {
				stopTimeChanged = true;
				currentDateStop = tsDbDate.format(d);
			}

			// The picked Calendar may carry a time of day, so a start on the stop's own day can
			// test as after it. Matching year, month and day clears the flag so that case shows no
			// warning.
			if (d.getYear() == dateStop.getYear()
					&& d.getMonth() == dateStop.getMonth()
					&& d.getDate() == dateStop.getDate()) {
				stopTimeChanged = false;
			}

			// Do the same with time if dd = ds
			try {
				dateStop = tsDbDate.parse(currentDateStop);
			} catch (ParseException e) {
			}

			// On a single-day range, a stop hour before the start hour becomes start + 1 h.
			if (d.compareTo(dateStop) == 0) {
				Date hourStart = new Date();
				Date hourStop = new Date();
				try {
					hourStart = tsTime.parse(currentStartTime);
					hourStop = tsTime.parse(currentStopTime);
				} catch (ParseException e) {
				}

				// Example: a 15:00 start and a 14:00 stop on the same day make the stop 16:00.
				if (hourStop.before(hourStart)) {
					moveStopOneHourAfterStart(d, hourStart);
					stopTimeChanged = true;
				}
			}

			updateButtons(false);

			// One warning covers both a moved stop date and a moved stop hour.
			if (stopTimeChanged) {
				AidooStatusDialogFragment dateChange = AidooStatusDialogFragment
						.newInstance(1, -1, "", -1,
								getString(R.string.warningChangingTimeStop),
								true, getString(R.string.ok), false, "", false,
								"");
				dateChange.show(getActivity().getSupportFragmentManager(),
						"dateChange");
			}
		}
	}

	/**
	 * Mirrors the start handler: a stop date before the start pulls the start date back to it and
	 * shows a warning at once.
	 */
	private class DateStopDialogListener implements
			DateDialogFragment.DateDialogFragmentListener {
		@Override
		public void dateDialogFragmentDateSet(Calendar date) {
			Date d = date.getTime();
			currentDateStop = tsDbDate.format(d);

			Date dateStart = new Date();
			try {
				dateStart = tsDbDate.parse(currentDateStart);
			} catch (ParseException e) {
			}

			if (d.before(dateStart)) {
				currentDateStart = tsDbDate.format(d);

				AidooStatusDialogFragment dateChange = AidooStatusDialogFragment
						.newInstance(1, -1, "", -1,
								getString(R.string.warningChangingTimeStart),
								true, getString(R.string.ok), false, "", false,
								"");
				dateChange.show(getActivity().getSupportFragmentManager(),
						"dateChange");
			}

			// Do the same with time if dd = ds
			try {
				dateStart = tsDbDate.parse(currentDateStart);
			} catch (ParseException e) {
			}

			// The stop is parsed again from its string, so both sides are midnight values and
			// compareTo matches on equal days.
			try {
				d = tsDbDate.parse(currentDateStop);
			} catch (ParseException e) {
			}

			if (d.compareTo(dateStart) == 0) {
				Date hourStart = new Date();
				Date hourStop = new Date();
				try {
					hourStart = tsTime.parse(currentStartTime);
					hourStop = tsTime.parse(currentStopTime);
				} catch (ParseException e) {
				}

				// Same single-day rule as the start handler: a stop hour before the start hour
				// becomes the start plus one hour, with its own warning.
				if (hourStop.before(hourStart)) {
					moveStopOneHourAfterStart(d, hourStart);

					AidooStatusDialogFragment dateChange = AidooStatusDialogFragment
							.newInstance(1, -1, "", -1,
									getString(R.string.warningChangingTimeStop),
									true, getString(R.string.ok), false, "",
									false, "");
					dateChange.show(getActivity().getSupportFragmentManager(),
							"dateChange");
				}
			}

			updateButtons(false);
		}
	}

	/**
	 * Builds full start and stop instants from the date strings plus hours and minutes; a start
	 * after the stop moves the stop to exactly the start. Example: with equal dates, a 10:00 stop
	 * and a new 11:00 start, the stop becomes 11:00, and updateButtons(true) may then extend it by
	 * the type's default duration for non-worksite records.
	 */
	private class StartTimeDialogListener implements
			TimeDialogFragment.TimeDialogFragmentListener {
		@Override
		public void timeDialogFragmentDateSet(Calendar date) {
			Date d = date.getTime();
			currentStartTime = tsTime.format(d);

			Date dateStart = new Date();
			Date dateStop = new Date();
			Date hourStop = new Date();
			try {
				dateStart = tsDbDate.parse(currentDateStart);
				dateStop = tsDbDate.parse(currentDateStop);
				hourStop = tsTime.parse(currentStopTime);
			} catch (ParseException e1) {
			}

			// setHours and setMinutes work in the default time zone, the same one the formatters
			// use, so the combined instants compare consistently.
			dateStart.setHours(d.getHours());
			dateStart.setMinutes(d.getMinutes());
			dateStop.setHours(hourStop.getHours());
			dateStop.setMinutes(hourStop.getMinutes());

			if (dateStart.after(dateStop)) {
				dateStop = dateStart;
				currentDateStop = tsDbDate.format(dateStop);
				currentStopTime = tsTime.format(dateStop);

				AidooStatusDialogFragment dateChange = AidooStatusDialogFragment
						.newInstance(1, -1, "", -1,
								getString(R.string.warningChangingTimeStop),
								true, getString(R.string.ok), false, "", false,
								"");
				dateChange.show(getActivity().getSupportFragmentManager(),
						"dateChange");
			}

			updateButtons(true);
		}
	}

	/**
	 * Symmetric to the start handler: a stop before the start pulls the start back to the same
	 * instant, and updateButtons(false) then leaves the stop as chosen, with no duration
	 * recomputation.
	 */
	private class StopTimeDialogListener implements TimeDialogFragment.TimeDialogFragmentListener {
		@Override
		public void timeDialogFragmentDateSet(Calendar date) {
			Date d = date.getTime();
			currentStopTime = tsTime.format(d);

			Date dateStart = new Date();
			Date dateStop = new Date();
			Date hourStart = new Date();
			try {
				dateStart = tsDbDate.parse(currentDateStart);
				dateStop = tsDbDate.parse(currentDateStop);
				hourStart = tsTime.parse(currentStartTime);
			} catch (ParseException e1) {
			}

			dateStop.setHours(d.getHours());
			dateStop.setMinutes(d.getMinutes());
			dateStart.setHours(hourStart.getHours());
			dateStart.setMinutes(hourStart.getMinutes());

			if (dateStop.before(dateStart)) {
				dateStart = dateStop;
				currentDateStart = tsDbDate.format(dateStart);
				currentStartTime = tsTime.format(dateStart);

				AidooStatusDialogFragment dateChange = AidooStatusDialogFragment
						.newInstance(1, -1, "", -1,
								getString(R.string.warningChangingTimeStart),
								true, getString(R.string.ok), false, "", false,
								"");
				dateChange.show(getActivity().getSupportFragmentManager(),
						"dateChange");
			}

			updateButtons(false);
		}
	}

	/**
	 * In create mode the controls are bound to the temporary row, which is why that row exists
	 * before saving; in edit mode they use the stored availability. The view is added only when
	 * the loader reports controls.
	 */
	private void displayDataControls() {
		linLayDataControls.removeAllViews();

		if (idAvailability == -1) {
			dcLoader = new DataControlsLoader("Availabilities",
					idTempAvailability, getActivity(), false, getActivity()
							.getSupportFragmentManager());
		} else {
			dcLoader = new DataControlsLoader("Availabilities",
					idAvailability, getActivity(), false, getActivity()
							.getSupportFragmentManager());
		}
		if (dcLoader.isDataControlsAvailable()) {
			linLayDataControls.addView(dcLoader.getView(false));
		}
	}
}
