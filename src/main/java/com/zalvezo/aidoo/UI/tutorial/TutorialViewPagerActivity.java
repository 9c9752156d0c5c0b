package com.zalvezo.aidoo.UI.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.zalvezo.aidoo.R;

/**
 * Tutorial shown as swipeable pages. Each page's close button ends it.
 */
public class TutorialViewPagerActivity extends ActionBarActivity {

	// Title, subtitle and picture of each page, in page order
	private static final int[][] PAGES = {
			{ R.string.tutorialTitleJobs, R.string.tutorialSubTitleJobs, R.drawable.ic_action_list },
			{ R.string.tutorialTitleStart, R.string.tutorialSubTitleStart, R.drawable.ic_action_start },
			{ R.string.tutorialTitleTasks, R.string.tutorialSubTitleTasks, R.drawable.tab_tasks },
			{ R.string.tutorialTitleSync, R.string.tutorialSubTitleSync, R.drawable.ic_action_sync } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();

		ViewPager pager = new ViewPager(this);
		// The pager adapter tags its pages with the pager's id, so it needs one.
		pager.setId(R.id.pager);
		setContentView(pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public Fragment getItem(int position) {
				return TutorialViewPagerFragment.newInstance(PAGES[position][0], PAGES[position][1], PAGES[position][2]);
			}
		});
	}
}
