/*
 * Displays the sync feed entries stored in the SyncFeedPrefs preferences as one block of text, one
 * entry per line.
 */
package com.zalvezo.aidoo.UI.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvezo.aidoo.R;

public class AccountLogsFragment extends Fragment {
	private TextView tvSyncInfos;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_account_logs, container, false);
		
		tvSyncInfos = (TextView)v.findViewById(R.id.tvSyncInfos);
		
		return v;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        SharedPreferences prefsFeed = getActivity().getSharedPreferences("SyncFeedPrefs", 
				Context.MODE_PRIVATE);
        // The count key says how many entries exist: with 3 the loop reads SYNCFEED_FEED_2, then
        // _1, then _0, and with 0 or no key the view is left empty. A missing entry still adds an
        // empty line.
        int nbFeed = prefsFeed.getInt("SYNCFEED_NB_FEED", 0);
        String feed = "";
        // most recent feed entry first
        for(int i = nbFeed - 1; i >= 0; i--) {
        	feed += prefsFeed.getString("SYNCFEED_FEED_"+i, "")+"\n";
        }
        tvSyncInfos.setText(feed);
	}
}
