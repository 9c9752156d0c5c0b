package com.zalvezo.aidoo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.zalvezo.aidoo.UI.report.ReportDetailsGeneralFragment;
import com.zalvezo.aidoo.UI.report.ReportDetailsMapFragment;

import java.util.ArrayList;

/**
 * ViewPager adapter of the single-pane report details screen, bound to the action bar tabs. The
 * asset, work order and client details adapters extend it and only build other pages.
 */
public class ReportDetailPagerAdapterSinglePane extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, ActionBar.TabListener {

	// Class names of the added tabs, indexed by tab position
	protected final ArrayList<String> mTabs = new ArrayList<String>();

	private final ViewPager mViewPager;

	private final ActionBar mActionBar;

	// Id of the row shown: the availability here, the asset, work order or shop in subclasses
	protected final long mId;

	public ReportDetailPagerAdapterSinglePane(FragmentActivity activity, ActionBar actionBar, ViewPager pager, long idAvail) {
		super(activity.getSupportFragmentManager());
		mActionBar = actionBar;
		mViewPager = pager;
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
		mId = idAvail;
	}

	/**
	 * Tabs must be added in position order. The class tells getItem which page to build.
	 */
	public void addTab(ActionBar.Tab tab, Class<?> clz) {
		mTabs.add(clz.getName());
		mActionBar.addTab(tab.setTabListener(this));
		notifyDataSetChanged();
	}

	/**
	 * True when the tab at this position was added with the given class.
	 */
	protected boolean isTab(int position, Class<?> clz) {
		return mTabs.get(position).equals(clz.getName());
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		// The map tab is optional, so it is found by class rather than by position.
		if (isTab(position, ReportDetailsMapFragment.class)) {
			return ReportDetailsMapFragment.newInstance(mId);
		}
		return ReportDetailsGeneralFragment.newInstance(mId);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the action bar tab in step with a swipe.
		mActionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
