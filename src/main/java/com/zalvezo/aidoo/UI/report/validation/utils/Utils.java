package com.zalvezo.aidoo.UI.report.validation.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class Utils {
    public static final int MONDAY_BEFORE_JULIAN_EPOCH = 2440585;
    public static final int DAY_PER_WEEK = 7;

    /**
     * Every formatDateRange call shares this buffer and formatter. The formatter writes into mSB.
     */
    private static StringBuilder mSB = new StringBuilder(50);
    private static Formatter mF = new Formatter(mSB, Locale.getDefault());

    private final static float SATURATION_ADJUST = 1.3f;
    private final static float INTENSITY_ADJUST = 0.8f;

    // Takes a number of weeks since the epoch and calculates the Julian day of
    // the Monday for that week.
    public static int getJulianMondayFromWeeksSinceEpoch(int week) {
        return MONDAY_BEFORE_JULIAN_EPOCH + (week * 7);
    }

    // Takes a julian day and the week start day and calculates the week since
    // the epoch starting on firstDayOfWeek.
    public static int getWeeksSinceEpochFromJulianDay(int julianDay, int firstDayOfWeek) {
        // Example: firstDayOfWeek 0 gives diff 4 and refDay 2440584. With 5, diff is -1, wraps to
        // 6, and refDay is 2440582.
        int diff = Time.THURSDAY - firstDayOfWeek;
        if (diff < 0) {
            diff += DAY_PER_WEEK;
        }
        int refDay = 2440588 - diff;
        return (julianDay - refDay) / 7; // Integer division
    }

    // Formats a date or a time range according to the local conventions.
    public static String formatDateRange(Context context, long startMillis,
                                         long endMillis, int flags) {
        String date;
        String tz = Time.getCurrentTimezone();
        // The shared formatter appends to mSB, so clear it first
        mSB.setLength(0);
        date = DateUtils.formatDateRange(context, mF, startMillis, endMillis,
                flags, tz).toString();
        // toString copies the text, so later calls that reset mSB don't change the returned
        // string.
        return date;
    }

    // Formats the month and year of the given time.
    public static String formatMonthYear(Context context, Time time) {
        long millis = time.toMillis(true /* use isDst */);
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR;
        return formatDateRange(context, millis, millis, flags);
    }

    // Returns the first day of the week
    public static int getFirstDayOfWeek(Context context) {
        // Ignores context and always returns Calendar.SUNDAY.
        return Calendar.SUNDAY;
    }

    public static int getDisplayColorFromColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Saturation is multiplied by 1.3 and capped at 1. Example: 0.9 becomes 1.0 and 0.5
        // becomes 0.65. Value is multiplied by 0.8.
        hsv[1] = Math.min(hsv[1] * SATURATION_ADJUST, 1.0f);
        hsv[2] *= INTENSITY_ADJUST;
        // HSVToColor without an alpha argument returns an opaque color, so the input's alpha is
        // dropped.
        return Color.HSVToColor(hsv);
    }
}
