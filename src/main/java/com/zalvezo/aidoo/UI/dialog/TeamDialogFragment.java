package com.zalvezo.aidoo.UI.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.PersonnelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Display a dialog that allow to specified the list of person that form the
 * team
 * 
 */
public class TeamDialogFragment extends DialogFragment {
	
	// Listener for the selected team
	public interface TeamDialogFragmentListener {
		public void teamDialogFragmentTeamSet(String listUaid, String initList);
	}
	
	/**
	 * These fields are static, so every instance shares them. The latest newInstance call sets the
	 * list and team that any open dialog reads and edits.
	 */
	static TeamDialogFragmentListener sListener;
	static Context sContext;
	static String sUaidList;

	static List<Integer> sListTeam;

	/**
	 * Create a new structure for the dialog fragment
	 * 
	 * @param uaidList
	 *            Technician list in string with UAID or UDID coma separated
	 * @return
	 */
	public static TeamDialogFragment newInstance(Context context,
			String uaidList, String team) {
		TeamDialogFragment dialog = new TeamDialogFragment();
		sContext = context.getApplicationContext();
		sUaidList = uaidList;
		sListTeam = initialTeam(uaidList, team);

		Bundle args = new Bundle();
		args.putString("uaidList", uaidList);
		args.putString("team", team);
		dialog.setArguments(args);

		return dialog;
	}

	/**
	 * Initial team: the given team, or everyone in the list. Both strings must be comma-separated
	 * integers without spaces, or parseInt throws; empty tokens are skipped. Example: uaidList
	 * "3,7,9" with no team starts as [3,7,9]; team "7" starts as [7].
	 */
	private static List<Integer> initialTeam(String uaidList, String team) {
		List<Integer> members = new ArrayList<Integer>();
		String[] teamMembers = (team != null && team.length() != 0 ? team : uaidList).split(",");
		for (String m : teamMembers)
			if (m.length() != 0)
				members.add(Integer.parseInt(m));
		return members;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		setCancelable(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Get a layout instead of creating each textview by programming
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_team, null);
		LinearLayout teamLayout = (LinearLayout) v
				.findViewById(R.id.teamLayout);

		// Rebuild the shared state from the arguments if it was lost
		if (sUaidList == null) {
			sUaidList = getArguments().getString("uaidList");
			sListTeam = initialTeam(sUaidList, getArguments().getString("team"));
		}

		// Display the list of technician object with synchronized technician
		String[] persons = sUaidList.split(",");

		SharedPreferences settings = getActivity().getSharedPreferences(
				"SyncPrefs", 0);
		if (persons.length > 0) {
			for (String p : persons) {
				if (p.length() == 0)
					continue;
				int uaid = Integer.parseInt(p);
				// Only display technician if is not myself
				if (!settings.getString("PREF_USERID", "").equals("" + uaid)) {
					View v2 = getActivity().getLayoutInflater().inflate(
							R.layout.datacontrols_field_team_member, null);

					CheckBox cb = ((CheckBox) v2
							.findViewById(R.id.dcFieldCheck));
					// The checkbox id is the UAID, which the listener reads back to edit
					// sListTeam.
					cb.setId(uaid);
					cb.setText(PersonnelManager.getCompleteNameByUAID(
							getActivity(), uaid));
					// Add listener
					cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// The contains check keeps the team free of duplicates.
								if (!sListTeam.contains(buttonView.getId()))
									sListTeam.add(buttonView.getId());
							} else {
								// Cast to Integer so remove() deletes by value rather than by
								// index.
								sListTeam.remove((Integer) buttonView.getId());
							}
						}
					});

					// Set the teams previously checked
					cb.setChecked(sListTeam.contains(uaid));

					teamLayout.addView(v2);
				}
			}
		}

		builder.setView(v);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Joined in sListTeam order. Example: [7,3] gives "7,3", and an empty team gives
				// "".
				String team = "";
				for (int uaid : sListTeam) {
					if (!team.equals(""))
						team += ",";
					team += uaid;
				}
				// The first argument is the chosen team; the second is the full candidate list.
				// The listener must be set before OK is pressed.
				sListener.teamDialogFragmentTeamSet(team, sUaidList);
				getDialog().dismiss();
			}
		});

		return builder.create();
	}

	public void setTeamDialogFragmentListener(TeamDialogFragmentListener listener) {
		sListener = listener;
	}

}
