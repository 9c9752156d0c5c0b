package com.zalvezo.aidoo.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its visible children out in a grid of equal cells, as many columns as fit, with the free
 * space shared evenly between and around the cells. Each child is centred in its cell.
 */
public class DashboardLayout extends ViewGroup {

	private int mColumns = 1;
	private int mCellWidth;
	private int mCellHeight;

	public DashboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);

		mCellWidth = 0;
		mCellHeight = 0;
		int visible = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(childWidthSpec, childHeightSpec);
				mCellWidth = Math.max(mCellWidth, child.getMeasuredWidth());
				mCellHeight = Math.max(mCellHeight, child.getMeasuredHeight());
				visible++;
			}
		}

		// As many columns as fit the width, at least one and no more than there are children.
		mColumns = Math.max(1, visible);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && mCellWidth > 0) {
			mColumns = Math.max(1, Math.min(mColumns, width / mCellWidth));
		}
		int rows = (visible + mColumns - 1) / mColumns;

		setMeasuredDimension(resolveSize(mColumns * mCellWidth, widthMeasureSpec),
				resolveSize(rows * mCellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int visible = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != GONE) {
				visible++;
			}
		}
		if (visible == 0) {
			return;
		}
		int rows = (visible + mColumns - 1) / mColumns;
		int hSpace = Math.max(0, (r - l - mColumns * mCellWidth) / (mColumns + 1));
		int vSpace = Math.max(0, (b - t - rows * mCellHeight) / (rows + 1));

		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int left = hSpace + (index % mColumns) * (mCellWidth + hSpace) + (mCellWidth - child.getMeasuredWidth()) / 2;
			int top = vSpace + (index / mColumns) * (mCellHeight + vSpace) + (mCellHeight - child.getMeasuredHeight()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			index++;
		}
	}
}
