package com.zalvezo.aidoo.adapters;

import android.content.Context;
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

	private final Context mContext;
	private final ClientTabListenerSinglePane mListener;

	public ClientDetailPagerAdapterSinglePane(FragmentActivity activity, ActionBar actionBar, ViewPager pager, long idClient,
			ClientTabListenerSinglePane listener) {
		super(activity, actionBar, pager, idClient);
		mContext = activity;
		mListener = listener;
	}

	/**
	 * The client page at a tab position. ClientActivity shows the same pages in its dual pane.
	 */
	public static Fragment newClientPage(Context context, long idClient, int position, boolean dualPane) {
		switch (position) {
		case 0:
			// The client's extra fields are editable only where the client may be modified.
			return ClientDetailsGeneralFragment.newInstance(idClient,
					!(AidooConstants.isInStandaloneMode(context) || ConfigManager.isClientModificationEnabled(context)));
		case 1:
			return ClientDetailsContactListFragment.newInstance(idClient, dualPane);
		case 2:
			return ClientDetailsJobFragment.newInstance(idClient, dualPane);
		default:
			// The shop's attachments, not those of an action or order.
			return ActionDetailsAttachmentFragment.newInstance(-1, false, idClient, -1);
		}
	}

	@Override
	public Fragment getItem(int position) {
		return newClientPage(mContext, mId, position, false);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		super.onTabSelected(tab, ft);
		mListener.onTabSelected(tab);
	}
}
