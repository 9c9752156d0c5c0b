package com.zalvezo.aidoo.UI.report.asset;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.zalvezo.aidoo.UI.client.ClientDetailsGeneralFragment;
import com.zalvezo.aidoo.adapters.ReportDetailPagerAdapterSinglePane;

/**
 * Pages of the single-pane asset screen: the asset, its client (optional tab) and its jobs.
 */
public class AssetDetailPagerAdapterSinglePane extends ReportDetailPagerAdapterSinglePane {

	private final long mIdShop;

	public AssetDetailPagerAdapterSinglePane(FragmentActivity activity, ActionBar actionBar, ViewPager pager, long idAsset, long idShop) {
		super(activity, actionBar, pager, idAsset);
		mIdShop = idShop;
	}

	@Override
	public Fragment getItem(int position) {
		if (isTab(position, AssetDetailsFragment.class)) {
			return AssetDetailsFragment.newInstance(mId, true);
		}
		if (isTab(position, ClientDetailsGeneralFragment.class)) {
			return ClientDetailsGeneralFragment.newInstance(mIdShop, true);
		}
		return AssetJobListFragment.newInstance(mId);
	}
}
