/*
 * Writes timestamped lines to one log file per day in the app's private files directory, and reads
 * the current day's file back. A single lazily created instance holds the current file name, the
 * File and a writer. Each log() call compares today's name with the stored one and switches files
 * when the date has changed. When a day's file does not exist yet, every file whose name starts
 * with the prefix is deleted first, so earlier days' logs are dropped as the new day begins.
 */
package com.zalvezo.location.utils;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocaLibLog {
	private static final String LOG_DELIMITER = " : ";
	
	private static final String DATE_FORMAT_PATTERN = "HH:mm:ss";

    public static final String LOG_FILE_NAME_PREFIX = "tracking";
    public static final String LOG_FILE_NAME_SUFFIX = ".log";
    
	private SimpleDateFormat mDateFormat;

	private PrintWriter mActivityWriter;
	private File mLogFile;
	private String mFileName;

	private final Context mContext;
	
	private static LocaLibLog sLogFileInstance = null;
	
	public static final String DEFAULT_TAG = "EmixisTracking";
	
	/**
	 * The name is the prefix, then the date as yyyy_MM_dd in the default time zone, then ".log".
	 * No separator comes between the prefix and the date.
	 */
	public static String getTodayFileName() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
		String date = dateFormat.format(new Date());
		return LOG_FILE_NAME_PREFIX + date + LOG_FILE_NAME_SUFFIX;
	}

	public static String getPathToFiles(Context context) {
		File todayFile = new File(context.getFilesDir(), getTodayFileName());
		return todayFile.getAbsolutePath();
	}
	
	/**
	 * This method is not synchronized. The context given on the first call is kept for the life of
	 * the instance, and contexts passed later are ignored.
	 */
	public static LocaLibLog getInstance(Context context) {
		if (sLogFileInstance == null) {
			sLogFileInstance = new LocaLibLog(context);
		}
		return sLogFileInstance;
	}
	
	private LocaLibLog(Context context) {
		mContext = context;

		try {
			mDateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance();
		} catch (Exception e) {
			Log.e("TagTracking", "Data format error");
		}
		mDateFormat.applyPattern(DATE_FORMAT_PATTERN);
		mDateFormat.applyLocalizedPattern(mDateFormat.toLocalizedPattern());

		mFileName = getTodayFileName(); 
		// This can delete older log files, because createLogFile wipes prefixed files whenever
		// today's file is missing.
		mLogFile = createLogFile(mFileName);
	}
	
	public void log(String strToLog) {
		String todayFileName = getTodayFileName();
		// Rollover is checked on every call, so the first line written after midnight starts the
		// new day's file.
		if (!todayFileName.equals(mFileName)) {
			mFileName = todayFileName;
			mLogFile = createLogFile(mFileName);
		}
		// The writer is closed and reopened in append mode on each call, so it always targets the
		// current mLogFile, even right after a switch.
		initLogWriter();
		String dateTime = mDateFormat.format(new Date());
		StringBuilder builder = new StringBuilder();
		builder.append(dateTime).append(LOG_DELIMITER).append(strToLog);
		String line = builder.toString();

		mActivityWriter.println(line);
		// Flushing after each line puts it on disk at once, so loadLogFile can read it.
		mActivityWriter.flush();
		i(strToLog);
	}
	
	/**
	 * Only the current day's file is read. If that file does not exist, the result is an empty
	 * list. Each line is wrapped unchanged as a SpannedString.
	 */
	public List<Spanned> loadLogFile() throws IOException {

		List<Spanned> data = new ArrayList<Spanned>();
		if (mLogFile.exists()) {
			BufferedReader reader = new BufferedReader(new FileReader(mLogFile));
			String line = "";
			while ((line = reader.readLine()) != null) {
				data.add(new SpannedString(line));
			}
			reader.close();
		}

		return data;
	}

	private void initLogWriter() {
		try {
			if (mActivityWriter != null) {
				mActivityWriter.close();
			}
			mActivityWriter = new PrintWriter(new FileWriter(mLogFile, true));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean removeLogFiles() {
		File toRemove;
		boolean isAllClear = true;
		for (File file : mContext.getFilesDir().listFiles()) {
			// Matching is by prefix only, so today's file is deleted too if it exists. A failed
			// delete is logged, the loop goes on, and the result becomes false.
			if (file.getName().startsWith(LOG_FILE_NAME_PREFIX)) {
				toRemove = file;
				if (!toRemove.delete()) {
					String msg = new StringBuilder(toRemove.getAbsolutePath()).append(LOG_DELIMITER).append(toRemove.getName()).toString();

					Log.e(DEFAULT_TAG, msg);
					isAllClear = false;
				}
			}
		}
		return isAllClear;
	}

	private File createLogFile(String fileName) {
		File toRet;
		toRet = new File(mContext.getFilesDir(), fileName);
		// The file itself is not created here; FileWriter creates it on the first log() call. The
		// wipe runs only when the file is not there yet, which happens on first use of a new day.
		if (!toRet.exists()) {
			removeLogFiles();
		}
		String msg = new StringBuilder(toRet.getAbsolutePath()).append(LOG_DELIMITER).append(toRet.getName()).toString();
		d(msg);
        return toRet;
	}

    public static void i(String msg) {
    }

    public static void d(String msg) {
    }

    public static void w(String msg) {
    }
    
    public static void e(String msg) {
    }
}
