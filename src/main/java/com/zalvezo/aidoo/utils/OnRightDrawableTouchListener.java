package com.zalvezo.aidoo.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a TextView whose right compound drawable acts as a button: onDrawableTouch
 * runs when a touch ends on that drawable. Other touches are left to the view.
 */
public abstract class OnRightDrawableTouchListener implements View.OnTouchListener {

	private final TextView mView;

	public OnRightDrawableTouchListener(TextView view) {
		mView = view;
	}

	/**
	 * @return true if the touch was consumed
	 */
	public abstract boolean onDrawableTouch(MotionEvent event);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Index 2 is the right drawable.
		Drawable right = mView.getCompoundDrawables()[2];
		if (event.getAction() == MotionEvent.ACTION_UP && right != null
				&& event.getX() >= mView.getWidth() - mView.getPaddingRight() - right.getBounds().width()) {
			return onDrawableTouch(event);
		}
		return false;
	}
}
