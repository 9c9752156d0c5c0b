package com.zalvezo.aidoo.UI.report.workorder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.zalvezo.aidoo.UI.client.ClientDetailsGeneralFragment;
import com.zalvezo.aidoo.adapters.ReportDetailPagerAdapterSinglePane;

/**
 * Pages of the single-pane work order screen: the work order, its client (optional tab) and its
 * jobs.
 */
public class WorkorderDetailPagerAdapterSinglePane extends ReportDetailPagerAdapterSinglePane {

	private final long mIdShop;

	public WorkorderDetailPagerAdapterSinglePane(FragmentActivity activity, ActionBar actionBar, ViewPager pager, long idWorkorder, long idShop) {
		super(activity, actionBar, pager, idWorkorder);
		mIdShop = idShop;
	}

	@Override
	public Fragment getItem(int position) {
		if (isTab(position, WorkorderDetailsFragment.class)) {
			return WorkorderDetailsFragment.newInstance(mId);
		}
		if (isTab(position, ClientDetailsGeneralFragment.class)) {
			return ClientDetailsGeneralFragment.newInstance(mIdShop, true);
		}
		return WorkorderJobListFragment.newInstance(mId);
	}
}
