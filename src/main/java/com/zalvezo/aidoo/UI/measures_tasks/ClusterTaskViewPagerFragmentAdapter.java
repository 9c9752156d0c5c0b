package com.zalvezo.aidoo.UI.measures_tasks;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ClusterTaskViewPagerFragmentAdapter extends FragmentPagerAdapter{

	private long[] ct = null;
	private boolean readOnly = false;
	private long idOrder = -1;
	private long idWorkorder = -1;
	private long idAction=-1;
	
	public ClusterTaskViewPagerFragmentAdapter(FragmentManager fm, long idct,long[] ct, long idOrder,boolean readOnly,long idWorkorder, long idAction) {
		super(fm);
		this.ct = ct;
		this.idOrder = idOrder;
		this.idWorkorder = idWorkorder;
		this.readOnly= readOnly;
		this.idAction = idAction;
		
		ClusterTaskViewPagerFragment.newInstance(idct, idOrder,readOnly, idWorkorder,idAction);
		
	}

	/**
	 * TOTAL NUMBER of items in virtual scroll of the pager : it has to be very high in order to be able to scroll infinitly
	 */
	@Override
	public int getCount() {
		// Integer.MAX_VALUE pages make the pager look endless. getItem folds every position back
		// onto the task list.
		return Integer.MAX_VALUE;
	}

	/**
	 * We have to return, in case, the pager fragment that is correspondinga the page to be displayed
	 * uses modulo function so that number of pages displayed are infinite but based on the list of ClusterTasks !
	 */
	@Override
	public Fragment getItem(int position) {
		// Needs at least one id. Example with 3 tasks: position 7 shows ct[7 % 3] = ct[1].
		return ClusterTaskViewPagerFragment.newInstance(this.ct[position%this.ct.length], this.idOrder,readOnly,this.idWorkorder,idAction);
	}

}
