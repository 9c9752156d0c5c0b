/*
 * Lists the pictures captured on the day of one availability record, whose id comes from the
 * arguments. onCreate turns that id into a yyyy-mm-dd date. The loader then queries pictures on
 * that date, excluding ReferenceTableId 4, newest first. The view binder decodes image blobs and
 * turns order ids into client names through two more lookups. Row clicks are passed to the host
 * activity, which must implement OnReportDetailsPictureListener.
 */
package com.zalvezo.aidoo.UI.report;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;

public class ReportDetailsPictureFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private boolean dualPane = false;
	private OnReportDetailsPictureListener ocdp;
	private SimpleCursorAdapter scAdapter;
	/**
	 * Stays empty unless onCreate finds the availability row. The loader filters on whatever value
	 * it holds.
	 */
	private String dateSelect = "";

	public interface OnReportDetailsPictureListener {
		public abstract void onPictureClick(long id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast makes a host that lacks the listener interface fail at attach time rather
			// than on the first click.
			this.ocdp = (OnReportDetailsPictureListener) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnReportDetailsPictureListener");
		}
	}

	public static ReportDetailsPictureFragment newInstance(long idAvail) {
		ReportDetailsPictureFragment f = new ReportDetailsPictureFragment();

		// Supply the availability id as an argument.
		Bundle args = new Bundle();
		args.putLong("id", idAvail);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id is -1 when no arguments were supplied.
		long idAvailability = (getArguments() != null) ? getArguments().getLong(
				"id") : -1;
		// Get availability date to filter pictures
		Cursor cur = getActivity().getContentResolver().query(
				MTAidoo.Availabilities.CONTENT_URI,
				new String[] { "strftime(\"%Y-%m-%d\",StartTime)" },
				"_id=?",
				new String[] { idAvailability + "" }, null);
		if (cur.moveToFirst()) {
			dateSelect = cur.getString(0);
		}
		cur.close();
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		// The checked state shows only in single-choice mode, which is enabled when dualPane is
		// set.
		getListView().setItemChecked(position, true);
		ocdp.onPictureClick(id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		scAdapter = new SimpleCursorAdapter(getActivity(),
				R.layout.list_report_picture_item, null, new String[] {
						"description", "imagebin", "OrderId" },
				new int[] { R.id.listPictItemDescr, R.id.listPictItemImg,
						R.id.listPictItemCliName }, 0);
		scAdapter.setViewBinder(new PictureViewBinder());
		setListAdapter(scAdapter);
		setEmptyText(getString(R.string.noPictureForDate));
		getLoaderManager().initLoader(0, null, this);
		// setDualPane must be called before this runs for single-choice mode to apply.
		if (dualPane)
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public void onResume() {
		// The loader is restarted on every resume, so the list re-queries each time the fragment
		// returns.
		getLoaderManager().restartLoader(0, null, this);
		super.onResume();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = new CursorLoader(getActivity(),
				MTAidoo.Pictures.CONTENT_URI, new String[] { "_id",
						"description", "imagebin", "OrderId" },
				"date(CaptureDate)==? AND ReferenceTableId!=4",
				new String[] { dateSelect }, "CaptureDate DESC");
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		scAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		scAdapter.swapCursor(null);
	}

	private class PictureViewBinder implements
			SimpleCursorAdapter.ViewBinder {
		@Override
		public boolean setViewValue(View view, Cursor cursor,
				int columnIndex) {
			boolean bind = false;

			// Returns true only for the image and OrderId columns. Description returns false, so
			// the adapter's default text binding fills it.
			if (columnIndex == cursor
					.getColumnIndex("imagebin")) {
				byte[] imgByte = cursor.getBlob(cursor
						.getColumnIndex("imagebin"));
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes at a quarter of the width and height, one sixteenth
				// of the pixels.
				options.inSampleSize = 4;
				Bitmap bm = BitmapFactory.decodeByteArray(imgByte, 0,
						imgByte.length, options);
				((ImageView) view).setImageBitmap(bm);
				bind = true;
			} else if (columnIndex == cursor.getColumnIndex("OrderId")) {
				String cliName = "";
				int orderId = cursor.getInt(cursor
						.getColumnIndex("OrderId"));
				ContentResolver cResolver = getActivity().getContentResolver();
				// Resolves the order's TargetId, then that id's ActionAddrName in Actions. If the
				// order is not found, cliId stays -1 and the name is blank.
				Cursor cOrder = cResolver.query(MTAidoo.Orders.CONTENT_URI,
						new String[] { "TargetId" }, "_id=?",
						new String[] { orderId + "" }, null);
				int cliId = -1;
				if (cOrder.moveToFirst()) {
					cliId = cOrder.getInt(cOrder
							.getColumnIndex("TargetId"));
				}
				cOrder.close();
				if (cliId != -1) {
					Cursor cCli = cResolver.query(MTAidoo.Actions.CONTENT_URI,
							new String[] { "ActionAddrName" }, "_id=?",
							new String[] { cliId + "" }, null);
					if (cCli.moveToFirst()) {
						cliName = cCli.getString(cCli
								.getColumnIndex("ActionAddrName"));
					}
					cCli.close();
				}
				TextView tv = (TextView) view;
				tv.setText(cliName);
				bind = true;
			}
			return bind;
		}
	}

	public void setDualPane() {
		this.dualPane = true;
	}
}
