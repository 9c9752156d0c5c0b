/*
 * Feeds the pager with assignment fragments from an id array, wrapping positions so paging can
 * continue past either end.
 */
package com.zalvezo.aidoo.UI.measures_tasks;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MeasurePointViewPagerFragmentAdapter extends FragmentPagerAdapter {
    
	private long[] mpa;
    private long idOrder;
    private boolean readOnly;
    
	public MeasurePointViewPagerFragmentAdapter(FragmentManager fm, long id, long[] mpa, long idOrder, boolean readOnly) {
		super(fm);
		this.mpa = mpa;
        this.idOrder = idOrder;
        this.readOnly = readOnly;
        MeasurePointViewPagerFragment.newInstance(id, idOrder, readOnly);
	}

	@Override
	public int getCount() {
        // A single point gives one page. Otherwise the count is effectively endless and positions
        // wrap in getItem.
        return (mpa.length == 1)? mpa.length : Integer.MAX_VALUE;
	}
	
    @Override
    public Fragment getItem(int position) {
        // Maps a position onto the array by remainder, for example position 7 with three ids gives
        // index 1.
        return MeasurePointViewPagerFragment.newInstance(mpa[position % mpa.length], idOrder, readOnly);
    }
}
