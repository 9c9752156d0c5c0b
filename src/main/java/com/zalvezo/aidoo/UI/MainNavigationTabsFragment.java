/*
 * Shows a tab bar of four image buttons and marks the tab that belongs to the hosting activity.
 * onCreateView inflates and binds the views, then shows or hides the clients button and its
 * separator according to ConfigManager. onActivityCreated runs afterwards, once the buttons exist.
 * It checks the host's type, swaps that tab to its selected icon, and gives each of the other tabs
 * a listener that starts the matching activity. The host's own tab gets no listener, so tapping it
 * does nothing.
 */
package com.zalvezo.aidoo.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.client.ClientActivity;
import com.zalvezo.aidoo.UI.contact.ContactActivity;
import com.zalvezo.aidoo.UI.report.ReportDashboardActivity;
import com.zalvezo.aidoo.business.ConfigManager;

public class MainNavigationTabsFragment extends Fragment {
	
	private ImageButton btnActions;
	private ImageButton btnClients;
	private ImageButton btnContacts;
	private ImageButton btnReports;
	private ImageView sepClient;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//set icon for current activity
		if(getActivity() instanceof ActionActivity) {
			btnActions.setImageResource(R.drawable.action_add_plan_orange_tab);
		} else if(getActivity() instanceof ClientActivity){
			btnClients.setImageResource(R.drawable.ic_action_clients_selected_tab);
		} else if(getActivity() instanceof ContactActivity){
			btnContacts.setImageResource(R.drawable.tab_contacts_tab);
		} else if(getActivity() instanceof ReportDashboardActivity){
			btnReports.setImageResource(R.drawable.ic_action_reports_selected_tab);
		} 
		
		//set onclick for not current activity
		if(!(getActivity() instanceof ActionActivity)){
			btnActions.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// No intent flags are set here, so each tap starts the target with a plain
					// intent.
					startActivity(new Intent(getActivity(), ActionActivity.class));
				}
			});
		}
		if(!(getActivity() instanceof ClientActivity)){
			btnClients.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), ClientActivity.class));
				}
			});
		}
		if(!(getActivity() instanceof ContactActivity)){
			btnContacts.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), ContactActivity.class));
				}
			});
		}
		if(!(getActivity() instanceof ReportDashboardActivity)){
			btnReports.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), ReportDashboardActivity.class));
					
				}
			});
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.fragment_navigation_bar, container, false);
		btnActions = (ImageButton) v.findViewById(R.id.actListBtnJob);
		btnClients = (ImageButton) v.findViewById(R.id.actListBtnCli);
		btnContacts = (ImageButton) v.findViewById(R.id.actListBtnContact);
		btnReports = (ImageButton) v.findViewById(R.id.actListBtnReport);
		sepClient = (ImageView) v.findViewById(R.id.actListSeparatorCli);
		// GONE removes the clients tab and its separator from the layout entirely. A listener may
		// still be attached below, but the hidden button cannot be tapped.
		boolean showClient = ConfigManager.isClientVisible(getActivity());
		if(showClient){
			btnClients.setVisibility(View.VISIBLE);
			sepClient.setVisibility(View.VISIBLE);
		} else {
			btnClients.setVisibility(View.GONE);
			sepClient.setVisibility(View.GONE);
		}
		
		return v;
	}

}
