package com.zalvezo.aidoo.utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.zalvezo.aidoo.db.MTAidooProvider;

/**
 * Loads the result of a raw SQL query on the Aidoo database (joins the provider URIs cannot
 * express). The cursor is not refreshed on data changes: callers restart the loader.
 */
public class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

	private final String rawQuery;
	private final String[] args;
	private Cursor lastCursor;

	public SQLiteCursorLoader(Context context, String rawQuery, String[] args) {
		super(context);
		this.rawQuery = rawQuery;
		this.args = args;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = MTAidooProvider.getDBHandler(getContext()).rawQuery(rawQuery, args);
		// Fills the cursor window here, on the background thread
		cursor.getCount();
		return cursor;
	}

	@Override
	public void deliverResult(Cursor cursor) {
		if (isReset()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		Cursor oldCursor = lastCursor;
		lastCursor = cursor;
		if (isStarted()) {
			super.deliverResult(cursor);
		}
		if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
			oldCursor.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (lastCursor != null) {
			deliverResult(lastCursor);
		}
		if (takeContentChanged() || lastCursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (lastCursor != null && !lastCursor.isClosed()) {
			lastCursor.close();
		}
		lastCursor = null;
	}
}
