/*
 * Formats epoch milliseconds as a calendar date in the device's default time zone, so 0 gives
 * 1970-01-01 in UTC but 1969-12-31 west of it.
 */
package com.normevik.elink.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** The date the account will be removed: "yyyy-MM-dd". */
    public static String getStopUserDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
