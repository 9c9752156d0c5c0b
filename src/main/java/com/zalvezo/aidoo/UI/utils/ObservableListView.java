package com.zalvezo.aidoo.UI.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView whose scroll listener implements Callbacks.
 */
public class ObservableListView extends ListView {

	public interface Callbacks {
		public void onScrollChanged();
	}

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
