/*
 * Holds one static switch set by init; i writes to Log.i under the tag greenDAO only while the
 * switch is on, and i can be called only from inside this package.
 */
package com.normevik.greendaolib.utils;

import android.util.Log;

/**
 * Logging of the database layer, off unless init(true) is called.
 */
public class DbLog {
    private static boolean sLog;

    public static void init(boolean isLog) {
        sLog = isLog;
    }

    static void i(String msg) {
        if (sLog) {
            Log.i("greenDAO", msg);
        }
    }
}
