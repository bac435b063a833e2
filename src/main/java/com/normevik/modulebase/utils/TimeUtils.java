/*
 * Formats times for display and storage, and works out ages and whole days. Every pattern is
 * formatted by a new SimpleDateFormat in Locale.US, so digits are always ASCII. Times are shown in
 * the device's default time zone. Patterns that take a separator quote it as literal text.
 */
package com.normevik.modulebase.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * The number of milliseconds in one day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static String format(String pattern, long time) {
        // A new formatter for each call means no formatter state is shared between threads.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** Full years since a "yyyy-MM-dd" birthday. */
    public static int getAge(String birthday) throws ParseException {
        return getAge(birthday, Calendar.getInstance());
    }

    /** Full years from a "yyyy-MM-dd" birthday to the day now: one more on each birthday's month and day. */
    public static int getAge(String birthday, Calendar now) throws ParseException {
        Calendar birth = Calendar.getInstance();
        // A string that does not parse as "yyyy-MM-dd" throws ParseException to the caller.
        birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        // The age drops by one while this year's birthday is still ahead. For example, born
        // 2000-03-15 and now 2024-03-10 gives 24, then month 0 and 10 < 15, so 23. On 2024-03-15
        // the result is 24.
        if (month < 0 || month == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /** The day key of a time: "yyyy-MM-dd". */
    public static String getTimeDayAll(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** Whole days in a duration. */
    public static String longtoDay(long duration) {
        // Negative durations count as 0. Integer division drops the remainder: 90,000,000 ms gives
        // "1".
        return String.valueOf(Math.max(0, duration) / DAY);
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String getTimeMinuteAll(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** A duration in seconds as "HH:mm:ss". */
    public static String getTimeHMS(long seconds) {
        // Hours do not wrap at 24. For example, 3725 gives "01:02:05" and 90000 gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The time of day: "HH" + separator + "mm". */
    public static String getTimeMin(long time, String separator) {
        // The separator is wrapped in quotes so the formatter prints it as literal text.
        // getTimeMin(t, ".") gives e.g. "14.05".
        return format("HH'" + separator + "'mm", time);
    }

    /** The date and time, the date parts joined by the separator: "yyyy-MM-dd HH:mm:ss". */
    public static String getTimeMS(long time, String separator) {
        return format("yyyy'" + separator + "'MM'" + separator + "'dd HH:mm:ss", time);
    }

    /** Month and day joined by the separator: "MM/dd". */
    public static String getTimeDay(long time, String separator) {
        return format("MM'" + separator + "'dd", time);
    }
}
