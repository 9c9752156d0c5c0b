package com.zalvezo.aidoo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.UI.attachment.ActionDetailsAttachmentFragment;
import com.zalvezo.aidoo.UI.client.ClientDetailsContactListFragment;
import com.zalvezo.aidoo.UI.client.ClientDetailsGeneralFragment;
import com.zalvezo.aidoo.UI.client.ClientDetailsJobFragment;
import com.zalvezo.aidoo.business.ConfigManager;

/**
 * Pages of the single-pane client screen by position: details, contacts, jobs and attachments.
 * Each tab selection is also passed to the host's listener.
 */
public class ClientDetailPagerAdapterSinglePane extends ReportDetailPagerAdapterSinglePane {

	public interface ClientTabListenerSinglePane {
		void onTabSelected(ActionBar.Tab tab);
	}

	private final ClientTabListenerSinglePane mListener;

	// The client's extra fields are editable only where the client may be modified.
	private final boolean mReadOnly;

	public ClientDetailPagerAdapterSinglePane(FragmentActivity activity, ActionBar actionBar, ViewPager pager, long idClient,
			ClientTabListenerSinglePane listener) {
		super(activity, actionBar, pager, idClient);
		mListener = listener;
		mReadOnly = !(AidooConstants.isInStandaloneMode(activity) || ConfigManager.isClientModificationEnabled(activity));
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return ClientDetailsGeneralFragment.newInstance(mId, mReadOnly);
		case 1:
			return ClientDetailsContactListFragment.newInstance(mId, false);
		case 2:
			return ClientDetailsJobFragment.newInstance(mId, false);
		default:
			// The shop's attachments, not those of an action or order.
			return ActionDetailsAttachmentFragment.newInstance(-1, false, mId, -1);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		super.onTabSelected(tab, ft);
		mListener.onTabSelected(tab);
	}
}
