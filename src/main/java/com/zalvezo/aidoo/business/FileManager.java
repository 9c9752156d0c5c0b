/*
 * Records attachments and removes generated offline report PDFs. Adding a URL or a byte array is a
 * two-step write through the content resolver. A Files row is inserted first, and the id taken
 * from its returned URI is stored in an Attachments row that points either to an order or to a
 * shop. The value -1 marks the id that is not used, and the Action/Shop wrappers only choose which
 * of the two ids gets -1. The removal methods also work on disk: one deletes an order's previous
 * report from both tables and from its directory, the other sweeps the external report folder by a
 * date prefix.
 */
package com.zalvezo.aidoo.business;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager {

	private FileManager() {
	}

	public static boolean addUrlToAction(Context context, String url, long idAction) {
		return addUrlToDb(context, url, idAction, -1);
	}

	public static boolean addUrlToShop(Context context, String url, long idShop) {
		return addUrlToDb(context, url, -1, idShop);
	}

	/**
	 * A URL is stored as a text/plain file whose path and name are both the URL, and no content
	 * bytes are written. When idAction is not -1 the attachment gets only OrderId and idShop is
	 * ignored. The method returns true on every path that returns.
	 */
	public static boolean addUrlToDb(Context context, String url, long idAction, long idShop) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();

		values.put("FileMimeType", "text/plain");
		values.put("FilePath", url);
		values.put("FileName", url);
		values.put("ModifieLe", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));

		Uri uriInserted = cr.insert(MTAidoo.Files.CONTENT_URI, values);

		values = new ContentValues();
		// The new file's id is the last path segment of the URI returned by the first insert, so
		// the Files row has to be written before the attachment that references it.
		values.put("FileId", uriInserted.getLastPathSegment());
		if (idAction != -1) {
			values.put("OrderId", idAction);
		} else {
			values.put("ShopId", idShop);
		}

		cr.insert(MTAidoo.Attachments.CONTENT_URI, values);
		return true;
	}

	public static boolean addFileToAction(Context context, byte[] file, String fileName, String mimeType, long idAction) {
		return addFileToDb(context, file, fileName, mimeType, idAction, -1);
	}

	public static boolean addFileToShop(Context context, byte[] file, String fileName, String mimeType, long idShop) {
		return addFileToDb(context, file, fileName, mimeType, -1, idShop);
	}

	/**
	 * Uses the same two-step insert as addUrlToDb, but stores the bytes in FileAttached and their
	 * count in FileSize, so file must not be null. For a 2048-byte array, FileSize is 2048.
	 */
	public static boolean addFileToDb(Context context, byte[] file, String fileName, String mimeType, long idOrder, long idShop) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();

		values.put("FileMimeType", mimeType);
		values.put("FileAttached", file);
		values.put("FileName", fileName);
		values.put("FileSize", file.length);
		values.put("FileDescr", "Add from aidoo mobile Android");
		values.put("ModifieLe", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));

		Uri uriInserted = cr.insert(MTAidoo.Files.CONTENT_URI, values);

		values = new ContentValues();
		values.put("FileId", uriInserted.getLastPathSegment());
		if (idOrder != -1) {
			values.put("OrderId", idOrder);
		} else {
			values.put("ShopId", idShop);
		}

		cr.insert(MTAidoo.Attachments.CONTENT_URI, values);
		return true;
	}

	/**
	 * Remove the offline report already generated if exists.
	 * The purpose is to keep only the last report generated.
	 * @param context to interract with db
	 * @param pictureNamePrefix prefix of the offline report file name
	 * @param idOrder the order id
	 * @param directory all pdf are saved on that directory 
	 */
	public static void removePreviousOfflineReport(Context context, String pictureNamePrefix, long idOrder, String directory) {

		ContentResolver cr = context.getContentResolver();
		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(context);
		long idFile = -1, idAttach = -1;
		String fileName = "";

		final String FILE_TABLE_NAME = "files";
		final String ATTACHMENT_TABLE_NAME = "attachments";

		// Joins attachments to their files and keeps only rows that meet four conditions: neither
		// the file nor the attachment has SRS equal to 3, the file name starts with the prefix,
		// and the attachment belongs to idOrder. The prefix is matched with LIKE and gets a
		// trailing %, so a % or _ inside it also acts as a wildcard.
		final String libelleQuery = "SELECT " + FILE_TABLE_NAME + "." + "_id" + ","
				+ ATTACHMENT_TABLE_NAME + "." + "_id" + ", " + FILE_TABLE_NAME + "."
				+ "FileName" + " FROM " + ATTACHMENT_TABLE_NAME + " INNER JOIN " + FILE_TABLE_NAME + " ON "
				+ FILE_TABLE_NAME + "." + "_id" + " = " + ATTACHMENT_TABLE_NAME + "."
				+ "FileId" + " AND " + FILE_TABLE_NAME + "." + "SRS" + " <> "
				+ 3 + " AND " + FILE_TABLE_NAME + "." + "FileName" + " like ? "
				+ " WHERE " + ATTACHMENT_TABLE_NAME + "." + "OrderId" + " = ? " + " AND "
				+ ATTACHMENT_TABLE_NAME + "." + "SRS" + " <> " + 3 + " ";

		final String[] libelleargs = { pictureNamePrefix + "%", idOrder + "" };
		Cursor c = sqliteDB.rawQuery(libelleQuery, libelleargs);
		// Only the first matching row is used. If nothing matches, both ids stay -1 and fileName
		// stays empty, and the two deletes below run with -1 as the key.
		if (c.moveToFirst()) {
			idFile = c.getLong(0);
			idAttach = c.getLong(1);
			fileName = c.getString(2);
		}
		c.close();
		int nbDelete = cr.delete(MTAidoo.Files.CONTENT_URI, "_id" + " = ?", new String[] { idFile + "" });
		
		nbDelete += cr.delete(MTAidoo.Attachments.CONTENT_URI, "_id" + " = ?", new String[] { idAttach + "" });

		// The PDF is deleted from disk only when at least one of the two deletes removed a row,
		// and its name comes from the joined FileName.
		if (nbDelete > 0) {
			File pdf = new File(directory, fileName);
			pdf.delete();
		}
	}

	/**
	 * Deletes the offline reports that were not generated today.
	 * @param context the context
	 */
	public static void removeAllPreviousOfflineReport(Context context) {

		File offlineReportDirectory = new File(Environment.getExternalStorageDirectory() + "/" + "AidooOfflineReport");

		final Date today = new Date();

		SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd");

		// Only files starting with AidooOfflineReport_ in the AidooOfflineReport folder under
		// external storage are considered. Those whose name continues with today's date in
		// yyyy-MM-dd form are kept, and every other prefixed file is deleted.
		if (offlineReportDirectory.isDirectory()) {
			String[] children = offlineReportDirectory.list();
			for (int i = 0; i < children.length; i++) {
				if (children[i].startsWith("AidooOfflineReport_")
						&& !children[i].startsWith("AidooOfflineReport_" + timestampFormat.format(today))) {
					File pdf = new File(offlineReportDirectory, children[i]);
					pdf.delete();
				}
			}
		}
	}
}
