package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionDetailsAssetListFragment;
import com.zalvezo.aidoo.UI.ActionDetailsGeneralFragment;
import com.zalvezo.aidoo.UI.ActionDetailsTaskFragment;
import com.zalvezo.aidoo.UI.client.ClientDetailsGeneralFragment;
import com.zalvezo.aidoo.UI.item.PickingListFragment;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.ItemManager;

import java.util.ArrayList;

/**
 * This class is dedicated to detailed screen viewPager adapter
 */
public class ActionDetailPagerAdapterSinglePane extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, ActionBar.TabListener {

	// Class names of the added tabs, indexed by tab position
	private final ArrayList<String> mTabs = new ArrayList<String>();

	// Store a reference to the ViewPager to which this ActionBar is bound
	private final ViewPager mViewPager;

	// Store a reference to the ActionBar
	private final ActionBar mActionBar;
	
	private Context mContext;
	private FragmentManager mFragmentManager;

	private boolean mDualPane;

	private boolean mReadOnly;
	
	private long mIdAction;
	private long mIdShop;
	
	// Position of fragment
	public static int JOB_DETAILS_POSITION = 0;
	public static int CLIENT_DETAILS_POSITION = 1;
	public static int TASKS_POSIITON = 2;
	public static int ASSETS_LIST_POSITION = 3;
	public static int PICKING_LIST_POSITION = 4;
	
	// If is asset visible in tab
	private boolean mIsAssetVisible;
	
	// If is picking visible in tab
	private boolean mIsPickingVisible;

	/**
	 * Binds itself to the pager as adapter and page listener. The asset and picking flags are read
	 * once here, while client visibility is re-read from ConfigManager on every position lookup.
	 */
	public ActionDetailPagerAdapterSinglePane(FragmentActivity activity, ActionBar actionBar, ViewPager pager, long idAction,
			boolean dualPane, long idShop, boolean readOnly) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
		mFragmentManager = activity.getSupportFragmentManager();
		mActionBar = actionBar;
		mViewPager = pager;
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
		mDualPane = dualPane;
		mReadOnly = readOnly;
		mIdAction = idAction;
		mIdShop = idShop;
		
		// init if asset and picking is visible
		mIsAssetVisible = ConfigManager.isAssetListVisible(mContext);
		mIsPickingVisible = ItemManager.isThereItemForThisAction(mContext, idAction);
	}

	/**
	 * Tabs must be added in position order and only for visible tabs. getCount is the number of
	 * added tabs, and getItem maps positions with the shifted getters below.
	 */
	public void addTab(ActionBar.Tab tab, Class<?> clz) {
		mTabs.add(clz.getName());
		mActionBar.addTab(tab.setTabListener(this));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Stays null when the position matches no visible tab. With no client tab, tasks move to 1
		// and assets to 2. Picking moves to 3, or to 2 if assets are hidden too.
		Fragment result = null;
		
		if (position == JOB_DETAILS_POSITION) {
			result = ActionDetailsGeneralFragment.newInstance(mIdAction, mDualPane, mReadOnly, false, false);
		}
		else if (position == getClientTabPosition()) {
			result = ClientDetailsGeneralFragment.newInstance(mIdShop, mReadOnly);
		}
		else if (position == getTasksTabPosition()) {
			// Read-only passes 3, otherwise 1.
			result = ActionDetailsTaskFragment.newInstance(mIdAction, mDualPane, ((mReadOnly) ? 3 : 1));
		}
		else if (position == getAssetTabPosition() && mIsAssetVisible) {
			result = ActionDetailsAssetListFragment.newInstance(mIdAction, mDualPane, mReadOnly);
		}
		else if (position == getPickingTabPosition() && mIsPickingVisible) {
			result = PickingListFragment.newInstance(-1L, mIdAction);
		}

		return result;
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
		// Keeps the action bar tab in step with a swipe. onTabSelected then asks the pager for the
		// page it is already on.
		mActionBar.setSelectedNavigationItem(position);

		if (position == getTasksTabPosition()) {
			// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
			// this lookup only works while the pager's id is R.id.pager. The pager keeps created
			// fragments, so swiping back does not run their onResume. It is called here to refresh
			// the task list.
			ActionDetailsTaskFragment fTasks = (ActionDetailsTaskFragment) mFragmentManager.findFragmentByTag("android:switcher:" + R.id.pager + ":" + getTasksTabPosition());
			if (fTasks != null && fTasks.getView() != null) {
				fTasks.onResume();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Return position of ClientDetail Tab, if not visible return -1
	 */
	private int getClientTabPosition() {
		// A shop id of -1 means no client, and -1 is never a pager position, so the client branch
		// in getItem cannot match.
		return ((mIdShop != -1 && ConfigManager.isClientVisible(mContext)) ? CLIENT_DETAILS_POSITION : -1);
	}

	/**
	 * Return position of TaskList Tab
	 */
	private int getTasksTabPosition() {
		// The task tab position depends on whether the client tab is visible
		return ((mIdShop != -1 && ConfigManager.isClientVisible(mContext)) ? TASKS_POSIITON : TASKS_POSIITON -1);
	}

	/**
	 * Return the position of AssetList tab
	 */
	private int getAssetTabPosition() {
		// The asset tab position depends on whether the client tab is visible
		return  ((mIdShop != -1 && ConfigManager.isClientVisible(mContext)) ? ASSETS_LIST_POSITION : ASSETS_LIST_POSITION -1);	
	}
	
	/**
	 * Return the position of picking list tab
	 */
	private int getPickingTabPosition() {
		// The picking tab position depends on whether the client and asset tabs are visible
		int pos = PICKING_LIST_POSITION;
		// Each hidden tab before picking moves it left by one. No client with assets visible gives
		// 3, and both hidden gives 2.
		pos = (mIdShop != -1 && ConfigManager.isClientVisible(mContext)) ? pos : pos -1;
		pos = (mIsAssetVisible) ? pos : pos -1;
		
		return pos;
	}
	
	/**
	 * Set the flag error for an order
	 * @param orderId order id
	 * @param isDone
	 */
	public void setErrorForOrder(long orderId, boolean isDone) {
		// Does nothing if the task fragment has not been created yet or its view is gone.
		ActionDetailsTaskFragment fTasks = (ActionDetailsTaskFragment) mFragmentManager.findFragmentByTag("android:switcher:" + R.id.pager + ":" + getTasksTabPosition());
		if (fTasks != null && fTasks.getView() != null) {
			fTasks.setErrorForOrder(orderId, isDone);
		}
	}
	
	public void activityResultFrom(long orderId) {
		
		ActionDetailsTaskFragment fTasks = (ActionDetailsTaskFragment) mFragmentManager.findFragmentByTag("android:switcher:" + R.id.pager + ":" + getTasksTabPosition());
		if (fTasks != null && fTasks.getView() != null) {
			fTasks.activityResultFrom(orderId);
		}
	}

	/**
	 * Return AssetListFragment Object. Return null if is not visible
	 * @return AssetListFragment object or null
	 */
	public ActionDetailsAssetListFragment getAssetListFragment() {
		// Null when assets are hidden, or the asset fragment has not been created or has no view.
		ActionDetailsAssetListFragment fAsset = mIsAssetVisible ? (ActionDetailsAssetListFragment) mFragmentManager.findFragmentByTag("android:switcher:" + R.id.pager + ":" + getAssetTabPosition()) : null;
		if (fAsset == null || fAsset.getView() == null) {
			fAsset = null;
		}
		
		return fAsset;
	}
	
}
