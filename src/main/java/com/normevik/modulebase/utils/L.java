/*
 * Thin static wrappers over android.util.Log, using the fixed "elink" tag for the one-argument and
 * JSON forms.
 */
package com.normevik.modulebase.utils;

import android.util.Log;

import com.google.gson.Gson;

/** 日志 */
public class L {
    private static final String TAG = "elink";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void iw(String tag, String msg) {
        // Writes at warning level.
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Logs an object as JSON, e.g. a server answer. */
    public static void writeJson(Object object, Class<?> cls) {
        // cls only supplies the label: writeJson(device, Device.class) logs "Device: " followed by
        // Gson's JSON of device.
        Log.i(TAG, cls.getSimpleName() + ": " + new Gson().toJson(object));
    }
}
