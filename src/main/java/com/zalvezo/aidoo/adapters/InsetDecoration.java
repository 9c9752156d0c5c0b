package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same small gap around every item of a RecyclerView.
 */
public class InsetDecoration extends RecyclerView.ItemDecoration {

	private final int mInset;

	public InsetDecoration(Context context) {
		// 4dp in pixels
		mInset = Math.round(4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(mInset, mInset, mInset, mInset);
	}
}
