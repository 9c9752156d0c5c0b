package com.zalvezo.aidoo.UI.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that tells a listener each time it scrolls.
 */
public class ObservableListView extends ListView {

	public interface Callbacks {
		public void onScrollChanged();
	}

	private Callbacks mCallbacks;

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallbacks(Callbacks listener) {
		mCallbacks = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged();
		}
	}
}
