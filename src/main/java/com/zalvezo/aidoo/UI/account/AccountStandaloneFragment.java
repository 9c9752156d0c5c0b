/*
 * Inflates the standalone account screen and wires its one button to ask the hosting activity to
 * show its managed dialog number 2 through Activity.showDialog; this fragment holds no state and
 * takes no other action.
 */
package com.zalvezo.aidoo.UI.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalvezo.aidoo.R;

public class AccountStandaloneFragment extends Fragment {

	private Button btnGoToEnterprise;
	
	
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_account_standalone, container, false);
		
	    btnGoToEnterprise = (Button) v.findViewById(R.id.btnGoToEnterprise);
	    btnGoToEnterprise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog id 2 is handled by the hosting activity
				getActivity().showDialog(2);
			}
		});

		return v;
	}

}
