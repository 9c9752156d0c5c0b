package com.zalvezo.aidoo.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * An observer to watch for changes to the MTAidoo content provider. When a
 * change is detected, this class tells the {@link com.zalvezo.aidoo.widget.AidooWidgetProvider}
 * to reload the widget's information.
 */
class AidooDataProviderObserver extends ContentObserver {

    private AppWidgetManager mAppWidgetManager;
    private Context mContext;

    /**
     * The handler decides which thread runs onChange. The widget provider passes its worker
     * handler, so the refresh and its queries run off the main thread.
     */
    AidooDataProviderObserver(AppWidgetManager mgr, Handler h,Context context) {
        super(h);
        mAppWidgetManager = mgr;
        mContext = context;
    }

    /**
     * Every change notification triggers a full rebuild, including self changes, because
     * selfChange is ignored.
     */
    @Override
    public void onChange(boolean selfChange) {
        // The data has changed, so refresh the widget content.
    	AidooWidgetProvider.updateWidgetContent(mContext, mAppWidgetManager);
    }
}
