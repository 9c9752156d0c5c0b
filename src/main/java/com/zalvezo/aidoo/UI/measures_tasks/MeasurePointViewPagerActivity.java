/*
 * Shows one measure point affectation at a time and lets the user step through all the
 * affectations of the same workorder and CT by swiping. onCreate resolves the workorder from the
 * start id, loads the ordered id list and finds the start position in it. The hosted fragment
 * calls swipeLeft or swipeRight, which move the shared index with wrap-around and swap in a new
 * fragment. Order id and read-only flag are passed unchanged to every fragment.
 */
package com.zalvezo.aidoo.UI.measures_tasks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.WorkOrderManager;

public class MeasurePointViewPagerActivity extends ActionBarActivity implements MeasurePointViewPagerFragment.MoveToNextMeasurePointListener {

	/**
	 * Ordered affectation ids to cycle through; currentSelection is always used as an index into
	 * it.
	 */
	private long[] mpaIds;
	private int currentSelection = 0;
	Context mContext = this;
	private long idOrder = -1;
	private long id = -1;
	private long idCt = -1;

	private boolean readOnly = false;

	public static final String EXTRA_MPA_ID = "EXTRA_MPA_ID";
	public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
	public static final String EXTRA_CTID = "EXTRA_CTID";
	public static final String EXTRA_READ_ONLY = "EXTRA_READ_ONLY";
	private static final String STATE_CURRENT_SELECTION = "STATE_CURRENT_SELECTION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measures_tasks_pager);

		final Bundle extras = getIntent().getExtras();
		readOnly = ((extras != null) ? extras.getBoolean(EXTRA_READ_ONLY)
				: false);
		// Without extras the ids fall back to -1; with extras but a missing key, getLong returns
		// 0.
		id = ((extras != null) ? extras.getLong(EXTRA_MPA_ID) : -1);
		idOrder = ((extras != null) ? extras.getLong(EXTRA_ORDER_ID) : -1);
		idCt = ((extras != null) ? extras.getLong(EXTRA_CTID) : -1);

		// find id of order: 
		long idWo = WorkOrderManager.getWorkorderIdOfMeasurePointAffectations(this, id);

		// receive ids of mp affect in ct for this order
		mpaIds = WorkOrderManager.getAllMeasurePointAffectationsForThisWorkorder(this, idWo, idCt);

		// get current selection in this array
		for (int i = 0; i < mpaIds.length; i++) {
			if(mpaIds[i] == id)
			{
				currentSelection = i;
				break;
			}
		}

		// After recreation the fragment manager restores the shown fragment, so only the index is
		// read back and no new fragment is added.
		if (savedInstanceState != null) {
			currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION, currentSelection);
		} else {
			MeasurePointViewPagerFragment f = MeasurePointViewPagerFragment.newInstance(id, idOrder, readOnly);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content, f, "currentFragment");
			ft.commit();
		}

		getSupportActionBar().setTitle(R.string.measurepoint);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void swipeLeft() {
		// With zero or one id, swiping does nothing. Example: with 3 ids, index 2 becomes 3 and
		// wraps to 0.
		if (mpaIds.length > 1) {
			currentSelection++;
			if (currentSelection >= mpaIds.length)
				currentSelection = 0;
			MeasurePointViewPagerFragment f = MeasurePointViewPagerFragment.newInstance(mpaIds[currentSelection], idOrder, readOnly);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
			ft.replace(R.id.content, f, "currentFragment");
			ft.commit();
		}
	}

	@Override
	public void swipeRight() {

		if (mpaIds.length > 1) {
			// Example: with 3 ids, index 0 becomes -1 and wraps to 2.
			currentSelection--;
			if (currentSelection < 0)
				currentSelection = mpaIds.length -1;

			MeasurePointViewPagerFragment f = MeasurePointViewPagerFragment.newInstance(mpaIds[currentSelection], idOrder, readOnly);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_right_in,
					R.anim.slide_right_out);
			ft.replace(R.id.content, f, "currentFragment");
			ft.commit();
		}
	}

}
