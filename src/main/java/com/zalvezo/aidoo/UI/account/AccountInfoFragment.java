/*
 * Shows account and device settings read from two private SharedPreferences files, plus two GPS
 * counters from AidooLocalisationManager, each in its own TextView. onCreateView binds the views
 * and wires the reset button, and onActivityCreated fills them afterwards, so the views must
 * already exist. Keys that are missing show as empty text.
 */
package com.zalvezo.aidoo.UI.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;

public class AccountInfoFragment extends Fragment {
	private TextView tvLogin; 		
	private TextView deviceIdSync; 	
	private TextView deviceIdApp; 	
	private TextView langSelected; 	
	private TextView currentAppVersion; 
	private TextView uaid; 			
	private TextView serverIp; 		
	private TextView serverIpGPS; 
	private TextView nbrOfGPSPositionsNotSent;
	private TextView nbrOfGPSPositionsSendingRetry;
	
	private Button btnResetDatabases;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_account_infos, container, false);
		
		tvLogin = (TextView)v.findViewById(R.id.tvLogin);
		deviceIdSync = (TextView)v.findViewById(R.id.deviceIdSync);
		deviceIdApp = (TextView)v.findViewById(R.id.deviceIdApp);
		langSelected = (TextView)v.findViewById(R.id.langSelected);
		currentAppVersion = (TextView)v.findViewById(R.id.currentAppVersion);
		uaid = (TextView)v.findViewById(R.id.uaid);
		serverIp = (TextView)v.findViewById(R.id.serverIp);
		serverIpGPS = (TextView)v.findViewById(R.id.serverIpGPS);
		nbrOfGPSPositionsNotSent = (TextView)v.findViewById(R.id.nbrOfGPSPositions);
		nbrOfGPSPositionsSendingRetry = (TextView)v.findViewById(R.id.nbrOfRetryGPSPosition);
		btnResetDatabases = (Button)v.findViewById(R.id.btnResetDatabases);
		btnResetDatabases.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks the host activity to show its managed dialog with id 1; what that dialog
				// does is decided by the activity's dialog handling.
				getActivity().showDialog(1);
				
			}
		});
		return v;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        SharedPreferences syncPrefs = 
				getActivity().getSharedPreferences("SyncPrefs", 
						Context.MODE_PRIVATE);
        
        // The GPS server address comes from a separate preferences file, LOCATION_PREFS, not from
        // SyncPrefs.
        SharedPreferences locationPrefs = 
        		getActivity().getSharedPreferences("LOCATION_PREFS",
        				Context.MODE_PRIVATE);
		
		// Every key defaults to an empty string, so an unset value blanks its field instead of
		// failing.
		String login = syncPrefs.getString("PREF_LOGIN", "");		
		String deviceIdSync = syncPrefs.getString("PREF_DEVID_MTSYNC", ""); 	
		String deviceIdApp = syncPrefs.getString("PREF_DEVID_APP", ""); 	
		String appVersion = syncPrefs.getString("PREF_APP_VERSION", ""); 
		String language = syncPrefs.getString("PREF_LANGUAGE", ""); 	
		String uaid = syncPrefs.getString("PREF_USERID", ""); 			
		String serverIp = syncPrefs.getString("PREF_IP", ""); 		
		String serverIpGPS = locationPrefs.getString("PREF_IP_ADDRESS_GPS", "");
		
		tvLogin.setText(login);
		// The locals reuse the field names, so this. is required to reach the TextViews; without
		// it the call would target the local String and not compile.
		this.deviceIdSync.setText(deviceIdSync);
		this.deviceIdApp.setText(deviceIdApp);
		langSelected.setText(language);
		currentAppVersion.setText(appVersion);
		this.uaid.setText(uaid);
		this.serverIp.setText(serverIp);
		this.serverIpGPS.setText(serverIpGPS);
		// The counts are turned into text by concatenating them with an empty string.
		nbrOfGPSPositionsNotSent.setText(""+AidooLocalisationManager.getNumberOfPositionNotSent(getActivity()));
		nbrOfGPSPositionsSendingRetry.setText(""+AidooLocalisationManager.getMaxNumberOfRetryForSendingAPosition(getActivity()));
	}
}
