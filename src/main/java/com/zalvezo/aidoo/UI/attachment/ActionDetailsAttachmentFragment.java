/*
 * Lists the files attached to an order or a shop and opens a tapped file in another app. A raw SQL
 * loader joins files with attachments and feeds a cursor adapter, whose binder turns each MIME
 * type into an icon. openAttachment looks up the name and type, then resolves a path under the
 * external storage folder. If that file is empty it writes the stored blob there or falls back to
 * a stored URL, and it launches ACTION_VIEW only if some activity resolves. For an order list
 * holding exactly one file, the file is opened at once, and when the viewer returns the host is
 * asked to finish. activityStarted and the static onlyOneFile coordinate that sequence.
 */
package com.zalvezo.aidoo.UI.attachment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ActionDetailsAttachmentFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Request code checked in onActivityResult to recognise the viewer's return.
	 */
	private static final int OPEN_ATTACHMENT = 1;

	/**
	 * Folder name relative to the external storage root; it is used both as the directory to
	 * create and as the base that file names must stay inside.
	 */
	public final static String FILENAME = "AidooMobileAttachments/";

	private SimpleCursorAdapter scAdapter;
	private ContentResolver cr;
	/**
	 * Set true after an automatic open; once true, openAttachment no longer launches any viewer,
	 * tapped rows included. It is saved and restored across recreation.
	 */
	private boolean activityStarted = false;
	/**
	 * Static, so its value is shared by every instance and outlives recreation; onActivityResult
	 * clears it.
	 */
	private static boolean onlyOneFile = false;
	/**
	 * Holds the folder after createAttachmentRepository and the resolved file after
	 * openAttachment.
	 */
	private File aidooAttachments;
	private boolean displayTitle = false;

	/**
	 * -1 selects the order query in onCreateLoader, and only then is single-file auto-open
	 * allowed.
	 */
	private long idShop;
	private long idOrder;

	private TextView tvTitle;
	private LinearLayout linTitleLayout;
	
	private OnActionDetailsAttachmentListener attachmentListener;

	/**
	 * Packs all four values into the arguments so that onActivityCreated can read them back after
	 * recreation.
	 */
	public static ActionDetailsAttachmentFragment newInstance(long idAction,
			boolean displayTitle, long idShop, long idOrder) {
		ActionDetailsAttachmentFragment f = new ActionDetailsAttachmentFragment();
		Bundle args = new Bundle();
		args.putLong(ActionDetailsAttachmentActivity.EXTRA_ACTIONID, idAction);
		args.putBoolean(
				ActionDetailsAttachmentActivity.EXTRA_DISPLAY_TITLE,
				displayTitle);
		args.putLong(ActionDetailsAttachmentActivity.EXTRA_SHOPID, idShop);
		args.putLong(ActionDetailsAttachmentActivity.EXTRA_ORDERID, idOrder);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("activityStarted", activityStarted);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// id is the row's _id, because the loader query selects f._id first.
		openAttachment(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.fragment_action_details_attachments, container, false);

		linTitleLayout = (LinearLayout) v.findViewById(R.id.titleLayout);
		// Stays hidden unless onActivityCreated finds a non-empty order subject with displayTitle
		// set.
		linTitleLayout.setVisibility(View.GONE);
		tvTitle = (TextView) v.findViewById(R.id.titleLayoutText);

		return v;
	}

	/**
	 * mkdirs also creates missing parents; its result is not checked, so a failure only shows up
	 * later when the file is written.
	 */
	private void createAttachmentRepository() {
		aidooAttachments = new File(Environment.getExternalStorageDirectory(),
				FILENAME);
		aidooAttachments.mkdirs();
	}

	/**
	 * Canonical paths remove ".." and links, so a name such as "../x" resolving outside the folder
	 * gives null, as does an IOException. The appended separator stops a sibling like
	 * "AidooMobileAttachmentsX" from passing the prefix test.
	 */
	private File resolveAttachmentFile(String filename) {
		File base = new File(Environment.getExternalStorageDirectory(), FILENAME);
		File file = new File(base, filename);
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(basePath)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without arguments, both ids fall back to -1 and the title stays off.
		long idAction = getArguments() != null ? getArguments().getLong(
				ActionDetailsAttachmentActivity.EXTRA_ACTIONID) : -1;
		this.idShop = getArguments() != null ? getArguments().getLong(
				ActionDetailsAttachmentActivity.EXTRA_SHOPID) : -1;
		this.idOrder = getArguments() != null ? getArguments().getLong(
				ActionDetailsAttachmentActivity.EXTRA_ORDERID) : -1;
		this.displayTitle = getArguments() != null ? getArguments().getBoolean(
				ActionDetailsAttachmentActivity.EXTRA_DISPLAY_TITLE) : false;

		cr = getActivity().getContentResolver();

		createAttachmentRepository();

		// Reset first so that a fresh start never inherits a stale value; a restored state then
		// brings back the saved flag.
		activityStarted = false;
		if (savedInstanceState != null) {
			// restore whether a viewer was already started
			activityStarted = savedInstanceState.getBoolean("activityStarted");
		}
		// FileMimeType is routed to the icon view, but the binder draws it instead of setting
		// text.
		String[] from = new String[] { "FileName",
				"ModifieLe", "FileMimeType" };
		int[] to = new int[] { R.id.listAttachmentItemDescr,
				R.id.listAttachmentItemModificationDate,
				R.id.listAttachmentIcon };
		scAdapter = new SimpleCursorAdapter(getActivity(),
				R.layout.list_attachment_item, null, from, to, 0);

		AttachmentViewBinder vb = new AttachmentViewBinder();
		scAdapter.setViewBinder(vb);

		setListAdapter(scAdapter);

		// Loader id 0 is the same one onResume restarts.
		getLoaderManager().initLoader(0, null, this);

		String orderSubject = "";
		// Reads the subject of the first order whose TargetId is this action and whose WorkOrder
		// equals the bound "16".
		Cursor c = cr.query(MTAidoo.Orders.CONTENT_URI, new String[] {
				"_id", "OrderSubject" },
				"TargetId = ? AND WorkOrder = ?", new String[] {
						idAction + "", "16"},
				null);

		if (c.moveToFirst()) {
			orderSubject = c.getString(c
					.getColumnIndex("OrderSubject"));
		}
		c.close();

		// With displayTitle false, the layout keeps the GONE state set in onCreateView.
		if (displayTitle) {
			if (orderSubject != null && !orderSubject.equals("")) {
				linTitleLayout.setVisibility(View.VISIBLE);
				tvTitle.setText(orderSubject.toUpperCase());
			} else {
				linTitleLayout.setVisibility(View.GONE);
			}
		}
	}

	private void openAttachmentIfOnlyOneFile(Cursor cursor) {
		int fileId = -1;
		// Because onResume restarts the loader, this runs again when the viewer returns;
		// activityStarted is then true, so openAttachment does not start a second viewer.
		if (idShop == -1 && cursor.getCount() == 1) {
			onlyOneFile = true;
			// Directly open attachment
			if (cursor.moveToFirst()) {
				// If no row can be read, fileId stays -1, and openAttachment then finds nothing
				// and shows the no-file-name error.
				fileId = cursor.getInt(cursor
						.getColumnIndex("_id"));
			}
			openAttachment(fileId);
			activityStarted = true;
		}
	}

	/**
	 * Restarting on each resume re-runs the query, refreshing the list and the single-file check.
	 */
	@Override
	public void onResume() {
		// force data reload
		getLoaderManager().restartLoader(0, null, this);

		super.onResume();
	}

	/**
	 * Errors are shown in a dialog and end the method. A non-empty cached file is reused as is;
	 * otherwise the blob is written to disk, or else the row's FilePath URL is opened.
	 */
	private void openAttachment(long idClicked) {
		byte[] txtBytes = null;
		String mimetype = "";
		String filename = "";
		String url = "";
		Cursor cursor;
		// At least one resolving activity (more than zero) is required before launching.
		final int noMatchTrace = 0;

		// the error
		AlertDialog.Builder error = new AlertDialog.Builder(getActivity())
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

		// read filename and type
		cursor = cr.query(MTAidoo.Files.CONTENT_URI, new String[] {
				"FileMimeType", "FileName" },
				BaseColumns._ID + "=?", new String[] { idClicked + "" }, null);

		// An id with no row leaves both values empty, which hits the file-name error first.
		if (cursor.moveToFirst()) {
			mimetype = cursor.getString(cursor
					.getColumnIndex("FileMimeType"));
			filename = cursor.getString(cursor
					.getColumnIndex("FileName"));
		}

		cursor.close();

		if (filename == null || filename.length() == 0) {
			error.setMessage(R.string.noFileNameError);
			error.create();
			error.show();
			return;
		}

		if (mimetype == null || mimetype.equals("")) {
			error.setMessage(R.string.noTypeError);
			error.create();
			error.show();
			return;
		}

		// Also rejects names that resolve outside the attachment folder.
		aidooAttachments = resolveAttachmentFile(filename);
		if (aidooAttachments == null) {
			error.setMessage(R.string.noFileNameError);
			error.create();
			error.show();
			return;
		}
		// File.length() returns 0 for a missing file, so both a missing file and an empty file
		// take this branch.
		if (aidooAttachments.length() <= 0) {

			cursor = cr.query(MTAidoo.Files.CONTENT_URI,
					new String[] { "FileAttached" },
					"_id=?",
					new String[] { idClicked + "" },
					null);

			if (cursor.moveToFirst()) {
				txtBytes = cursor.getBlob(cursor
						.getColumnIndex("FileAttached"));
			}

			cursor.close();

			// A blob must be longer than one byte; null or a one-byte blob falls through to the
			// URL lookup.
			if (txtBytes != null && txtBytes.length > 1) {
				DataOutputStream dos = null;
				try {
					/* Create a new directory */
					createAttachmentRepository();

					// Resolved again after the folder is created, with the same containment check.
					aidooAttachments = resolveAttachmentFile(filename);
					if (aidooAttachments == null) {
						error.setMessage(R.string.noFileNameError);
						error.create();
						error.show();
						return;
					}
					// Writing over the resolved file caches it, so the next open skips the
					// database blob.
					dos = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(aidooAttachments)));
					dos.write(txtBytes);
					dos.close();
				} catch (FileNotFoundException e1) {
					error.setMessage(R.string.noFileError);
					error.create();
					error.show();
					return;
				} catch (IOException e) {
					// The message embeds the exception's toString because no string resource
					// covers generic IO errors.
					error.setMessage("Exception : " + e);
					error.create();
					error.show();
					return;
				} finally {
					if (dos != null) {
						try {
							dos.close();
						} catch (IOException ignored) {
						}
					}
				}
			} else {

				cursor = cr.query(MTAidoo.Files.CONTENT_URI,
						new String[] { "FilePath" },
						"_id=?",
						new String[] { idClicked + "" },
						null);

				if (cursor.moveToFirst()) {
					url = cursor.getString(cursor
							.getColumnIndex("FilePath"));
				}

				cursor.close();

				if (url == null || url.equals("")) {
					error.setMessage(R.string.noFileError);
					error.create();
					error.show();
					return;
				}

				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
			}
		}

		Intent intent;
		// url is still empty whenever a local file is used, whether cached or freshly written.
		if (url.equals("")) {

			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.fromFile(aidooAttachments),
					mimetype);
		} else { // external URL
			// No MIME type is set here, so apps are matched by the URL alone.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}

		// the viewer is cleared from the task when the task is reset
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		// check if the adequate application is installed
		PackageManager pm = getActivity().getPackageManager();
		// MATCH_DEFAULT_ONLY limits matches to activities accepting CATEGORY_DEFAULT, which
		// implicit startActivity requires.
		List<ResolveInfo> resolvedApp = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);

		if (resolvedApp.size() > noMatchTrace) {
			// Skipped silently when a viewer was already auto-started.
			if (!activityStarted) {
				startActivityForResult(intent, OPEN_ATTACHMENT);
			}
		} else {
			error.setMessage(R.string.noApplicationMatch);
			error.create();
			error.show();
		} // end if app installed
	}

	/**
	 * Returning false for every other column lets the adapter bind FileName and ModifieLe as plain
	 * text.
	 */
	private class AttachmentViewBinder implements SimpleCursorAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Cursor cursor,
				int columnIndex) {
			boolean result = false;

			ImageView iv;
			// Used for any unmatched type; for example, "image/png" gets icon_image but
			// "video/mp4" keeps icon_unknown.
			int icon = R.drawable.icon_unknown;

			if (columnIndex == cursor
					.getColumnIndex("FileMimeType")) {
				String type = cursor
						.getString(cursor
								.getColumnIndex("FileMimeType"));
				if (type == null)
					type = "";

				if (type
						.equals("application/msword")
						|| type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
					icon = R.drawable.icon_doc;
				} else if (type.equals("text/plain")) {
					icon = R.drawable.icon_txt;
				} else if (type.equals("application/pdf")) {
					icon = R.drawable.icon_pdf;
				} else if (type
						.equals("application/vnd.ms-excel") || type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
					icon = R.drawable.icon_xls;
				} else if (type.startsWith("image/")) {
					icon = R.drawable.icon_image;
				}

				iv = (ImageView) view.findViewById(R.id.listAttachmentIcon);
				iv.setImageResource(icon);

				result = true;
			}

			return result;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String query = "SELECT f._id,f.FileName, f.ModifieLe, f.FileMimeType FROM ";
		String fileTN = "files";
		String attachmentTN = "attachments";

		SQLiteCursorLoader loader;

		// Both branches differ only in the join column; rows whose att.SRS is 3 are excluded, and
		// the id is bound as a parameter.
		if (idShop != -1) { // shop attachments
			query += fileTN
					+ " f,"
					+ attachmentTN
					+ " att "
					+ "WHERE att."
					+ "FileId"
					+ " = f."
					+ BaseColumns._ID
					+ " AND att."
					+ "ShopId"
					+ "=? AND att."
					+ "SRS"
					+ " != " + 3;

			loader = new SQLiteCursorLoader(getActivity(), query,
					new String[] { idShop + "" });
		} else { // order attachments
			query += fileTN
					+ " f,"
					+ attachmentTN
					+ " att "
					+ "WHERE att."
					+ "FileId"
					+ " = f."
					+ BaseColumns._ID
					+ " AND att."
					+ "OrderId"
					+ "=? AND att."
					+ "SRS"
					+ " != " + 3;

			loader = new SQLiteCursorLoader(getActivity(), query,
					new String[] { idOrder + "" });
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The list shows the new rows before the single-file check runs on the same cursor.
		scAdapter.swapCursor(data);

		// if there is only one file and this file is not a shop attachment, open it
		openAttachmentIfOnlyOneFile(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference so the loader's cursor is no longer read.
		scAdapter.swapCursor(null);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A host not implementing the interface leaves the listener null, so the screen is not
			// closed after an auto-opened file.
			attachmentListener = (OnActionDetailsAttachmentListener) activity;
		} catch (ClassCastException e) {
			
		}
		
	}
	
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		switch (requestCode) {
		case OPEN_ATTACHMENT:
			// Only an auto-opened single file closes the screen; clearing the flag keeps later
			// viewer returns from doing so.
			if (onlyOneFile && attachmentListener != null) {
				// the single attachment was shown, close the screen
				attachmentListener.finishActivity();
			}
			onlyOneFile = false;
			break;
		}
	}

	public interface OnActionDetailsAttachmentListener {
		public void finishActivity();
	}
}
