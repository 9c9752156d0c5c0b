package com.zalvezo.aidoo.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a Cursor with an _id column, which gives the stable item ids.
 * Subclasses bind one row per call, with the cursor already moved to it.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	private Cursor mCursor;
	private final ContentObserver mChangeObserver;

	public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
		mChangeObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				onContentChanged();
			}
		};
		setHasStableIds(true);
		swapCursor(cursor);
	}

	public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

	/**
	 * Called when the content behind the cursor changes. The cursor is not requeried: a loader
	 * is expected to deliver a new one.
	 */
	protected abstract void onContentChanged();

	@Override
	public int getItemCount() {
		return mCursor != null ? mCursor.getCount() : 0;
	}

	@Override
	public long getItemId(int position) {
		if (mCursor != null && mCursor.moveToPosition(position)) {
			return mCursor.getLong(mCursor.getColumnIndexOrThrow("_id"));
		}
		return RecyclerView.NO_ID;
	}

	@Override
	public void onBindViewHolder(VH viewHolder, int position) {
		if (!mCursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		onBindViewHolder(viewHolder, mCursor);
	}

	/**
	 * Swaps in a new cursor and returns the old one, which is not closed (a loader owns it).
	 */
	public Cursor swapCursor(Cursor newCursor) {
		if (newCursor == mCursor) {
			return null;
		}
		Cursor oldCursor = mCursor;
		if (oldCursor != null) {
			oldCursor.unregisterContentObserver(mChangeObserver);
		}
		mCursor = newCursor;
		if (mCursor != null) {
			mCursor.registerContentObserver(mChangeObserver);
		}
		notifyDataSetChanged();
		return oldCursor;
	}
}
