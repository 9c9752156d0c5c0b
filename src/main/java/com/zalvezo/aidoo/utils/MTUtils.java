package com.zalvezo.aidoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvezo.aidoo.AidooConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The shared SimpleDateFormat fields are not thread-safe, so concurrent format or parse calls on
 * them need outside synchronization.
 */
public class MTUtils {

	// Date db storage format "2012-04-15 00:24:46"
	public static final SimpleDateFormat SQL_SIMPLE_DATE_FORMAT=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	// Date display format in application "15/04/2012 00:24:46"
	public static final SimpleDateFormat APPLICATION_SIMPLE_DATE_FORMAT=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");


	/**
	 * Returns current agent uaid provided by SharedPreferences file
	 * 
	 * @param c - Application Context
	 * @return - User uaid from SharedPreferences file
	 */
	public static String getUaid(Context c) {
		SharedPreferences syncPrefs = c.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);
		// Returns "-1" when no user id is stored.
		return syncPrefs.getString("PREF_USERID", "-1");
	}
	
	/** Current date and time formatted with AidooConstants.MYSQL_TIMESTAMP */
	public static String getDateTime() {
		return AidooConstants.MYSQL_TIMESTAMP.format(new Date());
	}

	/**<p>Used to display the current time inside Aidoo.</p>
	 * <p>Returns the current time formatted as HH:mm</p>
	 *
	 * @return current time formatted for display
	 */
	public static String getDisplayableCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date());
	}
	
	/**
	 * Converts a duration in seconds to "HH:mm".
	 * 
	 * @param dur - duration in seconds
	 */
	public static String secondsToHoursMinutes(int dur) {

		String houTxt; // "11" ==> h = 11 
		String minTxt; // ":22" ==> m = 22 min,

		// For example, 40320 s gives h=11 and m=12, so "11:12". Leftover seconds are dropped and
		// hours do not wrap, so 90000 s gives "25:00".
		int h = dur/3600;
		int m = (dur % 3600) / 60;

		minTxt = (m < 10) ? ":0"+m : ":"+m; // ==> m = ":22"
		houTxt = (h < 10) ? "0"+h : ""+h; // ==> h = "11"
		
		String strtim = houTxt+minTxt;
		return strtim;
	}
	
	/**
	 * Reads fixed positions of "yyyy-MM-dd HH:mm:ss". A part that is not a number is skipped and
	 * keeps the current date's value. A string shorter than 19 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static Date MTServerDateTimeFromString(String ymdhms, boolean bLocalTimeCorrection){
		int y,d,H,M,S;
		Calendar cal = Calendar.getInstance();
		TimeZone gmt = TimeZone.getTimeZone("Europe/Brussels");
		try {
			y = Integer.parseInt(ymdhms.substring(0, 4));
			cal.set(Calendar.YEAR, y);
		} catch (NumberFormatException e) {}
		try {
			y = Integer.parseInt(ymdhms.substring(5, 7));
			cal.set(Calendar.MONTH, y-1);//Because MONTH index begins on 0 (y-1)
		} catch (NumberFormatException e) {}
		try {
			d = Integer.parseInt(ymdhms.substring(8, 10));
			cal.set(Calendar.DATE, d);
		} catch (NumberFormatException e) {}
		try {
			H = Integer.parseInt(ymdhms.substring(11, 13));
			cal.set(Calendar.HOUR_OF_DAY, H);
		} catch (NumberFormatException e) {}
		try {
			M = Integer.parseInt(ymdhms.substring(14, 16));
			cal.set(Calendar.MINUTE, M);
		} catch (NumberFormatException e) {}
		try {
			S = Integer.parseInt(ymdhms.substring(17, 19));
			cal.set(Calendar.SECOND, S);
		} catch (NumberFormatException e) {}
		cal.set(Calendar.MILLISECOND, 0);
		cal.setTimeZone(gmt);
		 
		// remove the daylight saving offset when requested
		if (gmt.inDaylightTime(cal.getTime())&&bLocalTimeCorrection)
		{
			cal.add(Calendar.MILLISECOND, -(gmt.getDSTSavings()));
		}
		
		return cal.getTime();
	}

	public final static String asUpperCaseFirstChar(final String target) {
		// Null or empty input gives an empty string rather than an exception.
		if ((target == null) || (target.length() == 0)) {
			return "";
		}
		return Character.toUpperCase(target.charAt(0))
				+ (target.length() > 1 ? target.substring(1) : "");
	}
	
	// Pad single-digit numbers with a leading zero
	public static String pad(int c) {
	    // Values 0 to 9 get a leading zero, so 7 becomes "07"; 10 and above are unchanged.
	    return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	   /**
     * The default buffer size to use.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     * Gets the contents of an <code>InputStream</code> as a byte[].
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * <code>BufferedInputStream</code>.
     * 
     * @param input
     *            the <code>InputStream</code> to read from
     * @return the requested byte array
     * @throws NullPointerException
     *             if the input is null
     * @throws IOException
     *             if an I/O error occurs
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }


    /**
     * Copies bytes from an <code>InputStream</code> to an
     * <code>OutputStream</code>.
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * <code>BufferedInputStream</code>.
     * <p>
     * Large streams (over 2GB) will return a bytes copied value of
     * <code>-1</code> after the copy has completed since the correct number of
     * bytes cannot be returned as an int. For large streams use the
     * <code>copyLarge(InputStream, OutputStream)</code> method.
     * 
     * @param input
     *            the <code>InputStream</code> to read from
     * @param output
     *            the <code>OutputStream</code> to write to
     * @return the number of bytes copied, or -1 if &gt; Integer.MAX_VALUE
     * @throws NullPointerException
     *             if the input or output is null
     * @throws IOException
     *             if an I/O error occurs
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Copies bytes from an <code>InputStream</code> to an
     * <code>OutputStream</code>.
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * <code>BufferedInputStream</code>.
     * 
     * @param input
     *            the <code>InputStream</code> to read from
     * @param output
     *            the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws NullPointerException
     *             if the input or output is null
     * @throws IOException
     *             if an I/O error occurs
     */
    public static long copyLarge(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n = 0;
        // read returns -1 only at end of stream. A 0-byte read writes nothing and loops again.
        // Neither stream is closed here.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
